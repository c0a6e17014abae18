/*
 * The buttons of a global chat posting, by code: 0 likes the poster, 1 replies to the posting,
 * 2 sends the poster flowers, 3 reports the posting (the reason is asked in alert 4). The row is
 * found from the tapped view.
 */
package unnamed;

import android.view.View;

import datee.mobi.MessageBoardFragment;

public final class MessageActionClickListener implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public final int code;

    public MessageActionClickListener(MultiTypeAdapter adapter, int code) {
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
        int position = holder.position;
        String record = (String) board.postings.get(position);
        String posterId = board.extractUserId(record);
        switch (this.code) {
            case 0:
                PersonalizedMatchClickListener.like(board.getHostActivity(), posterId);
                holder.likedCheckmark.setVisibility(View.VISIBLE);
                break;
            case 1:
                board.replyToPosting(position);
                break;
            case 2:
                PersonalizedMatchClickListener.sendFlowers(board.getActivity(), posterId, board.buildRecordString(record));
                break;
            default:
                board.selectedPosition = position;
                if (board.checkCanInteract()) {
                    board.showFlaggedAlert(4, "Reporting", "Inappropriate photo::Offensive message", false, true);
                }
        }
    }
}
