/*
 * Lists of the icebreaker screen. Kind 0 is the grid of stored profiles, shown newest first:
 * position i is entry length-1-i of Icebreakers.getProfileEntries(), the order sendMessage counts
 * in. Each entry is ":<id>:<hex of "name, age">"; the cell shows the user's photo and the decoded
 * label, and a tap selects it (ActionClickListener 5). Kind 1 lists the question prompts; a tap
 * makes the prompt the suggestion (IcebreakerClickListener 5).
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.a;

import datee.mobi.Icebreakers;
import datee.mobi.R;

public final class IcebreakerAdapter extends RecyclerView.Adapter<IcebreakerViewHolder> {
    public final Icebreakers host;
    public final int kind;

    public IcebreakerAdapter(Icebreakers host, int kind) {
        this.host = host;
        this.kind = kind;
    }

    @Override
    public IcebreakerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View cell = LayoutInflater.from(host).inflate(kind == 0 ? R.layout.cell_icebreaker : R.layout.cell_question, parent, false);
        IcebreakerViewHolder holder = new IcebreakerViewHolder(cell);
        cell.setTag(holder);
        cell.setOnClickListener(kind == 0 ? new ActionClickListener(5, this) : new IcebreakerClickListener(host, 5));
        return holder;
    }

    @Override
    public void onBindViewHolder(IcebreakerViewHolder holder, int position) {
        if (kind != 0) {
            holder.questionText.setText(host.suggestions[position]);
            return;
        }
        String[] entries = Icebreakers.getProfileEntries();
        String[] parts = entries[entries.length - 1 - position].replaceAll("^:", "").split(":");
        holder.label.setText(parts.length >= 2 ? DateeUtils.hexDecode(parts[1]) : "");
        holder.selectionLayout.setVisibility(position == host.selectedProfileIndex ? View.VISIBLE : View.INVISIBLE);
        String photoUrl = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + parts[0] + ":");
        a.b(host).b(host).loadUrl(photoUrl).applyDefaults().into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return kind == 0 ? Icebreakers.getProfileEntries().length : host.suggestions.length;
    }
}
