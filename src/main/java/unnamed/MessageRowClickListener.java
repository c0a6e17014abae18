/*
 * A tap on a global chat posting (code 0) opens the poster's details; the more/less button
 * (code 1) shows the whole posting or its preview. The row is found from the tapped view.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import datee.mobi.MessageBoardFragment;
import datee.mobi.UserDetailsInterface;

public final class MessageRowClickListener implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public final int code;

    public MessageRowClickListener(MultiTypeAdapter adapter, int code) {
        this.adapter = adapter;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        MessageBoardFragment board = (MessageBoardFragment) this.adapter.source;
        MessageViewHolder holder = MultiTypeAdapter.findMessageHolder(view);
        if (holder == null || holder.position >= board.postings.size()) {
            return;
        }
        String record = (String) board.postings.get(holder.position);
        if (this.code == 0) {
            Intent intent = new Intent(board.getActivity(), UserDetailsInterface.class);
            intent.putExtra("dateeRecord", board.buildRecordString(record));
            intent.putExtra("type", "1");
            board.startActivity(intent);
            board.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return;
        }
        String[] fields = record.split(board.fieldDelimiter);
        if (fields.length < 8) {
            return;
        }
        // As on the page's own rows: a stored true means the row was expanded, so this tap
        // collapses it.
        boolean wasExpanded = Boolean.TRUE.equals(board.expandedStates.get(holder.position));
        board.expandedStates.put(holder.position, !wasExpanded);
        String text = board.buildPreview(DateeUtils.hexDecode(fields[5]), DateeUtils.hexDecode(fields[6]), wasExpanded);
        holder.moreLessButton.setText(wasExpanded ? "more..." : "less...");
        holder.messageText.setText(app.datee.core.DateeUtils.fromHtml(text));
        holder.row.requestLayout();
    }
}
