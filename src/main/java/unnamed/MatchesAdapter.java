/*
 * Feeds two kinds of RecyclerView list from one ScreenFragment, chosen by viewType. Type 0 shows
 * one avatar cell per entry of the fragment's matchIds. Any other value shows a conversation list
 * whose position 0 is a header and whose later positions render messages entries. The header holds
 * its own nested type-0 adapter in a horizontal list, so both lists read the same fragment state.
 * Binding also writes back into the fragment (headerViewHolder, pendingIndex, matchIndexes) and
 * binds nothing further while the fragment's enabled flag is true.
 */
package unnamed;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datee.mobi.R;

import java.util.Date;

public final class MatchesAdapter extends RecyclerView.Adapter {
    public final ScreenFragment matchesFragment;
    public final int viewType;

    public MatchesAdapter(ScreenFragment screenFragment, int i) {
        this.viewType = i;
        this.matchesFragment = screenFragment;
    }

    @Override
    public final long getItemId(int i) {
        switch (this.viewType) {
            case 0:
                return 0L;
            default:
                return 0L;
        }
    }

    @Override
    public final int getItemViewType(int i) {
        switch (this.viewType) {
            case 0:
                return 0;
            default:
                // In the conversation list only position 0 has the header type; every later row is
                // type 1.
                return i == 0 ? 0 : 1;
        }
    }

    @Override
    public final int getItemCount() {
        ScreenFragment screenFragment;
        switch (this.viewType) {
            case 0:
                screenFragment = this.matchesFragment;
                return screenFragment.matchIds.size();
            default:
                screenFragment = this.matchesFragment;
                // The extra row is the header, so an empty messages list still yields a count of
                // 1.
                return screenFragment.messages.size() + 1;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder matchViewHolder;
        switch (this.viewType) {
            case 0:
                View matchView = IntentFactory.inflate(viewGroup, R.layout.match_element, viewGroup, false);
                MatchViewHolder matchViewHolder2 = new MatchViewHolder(this, matchView);
                matchView.setTag(matchViewHolder2);
                matchView.setOnClickListener(new ActionClickListener(9, this));
                matchViewHolder = matchViewHolder2;
                break;
            default:
                if (i == 0) {
                    View headerView = IntentFactory.inflate(viewGroup, R.layout.messages_header_row, viewGroup, false);
                    HeaderViewHolder headerViewHolder = new HeaderViewHolder(headerView);
                    // The layout manager stays null until onBindViewHolder fills in the nested
                    // list.
                    headerViewHolder.layoutManager = null;
                    headerViewHolder.recyclerView = (RecyclerView) headerView.findViewById(R.id.matchesGrid);
                    headerViewHolder.noMatchesHolder = (RelativeLayout) headerView.findViewById(R.id.noMatchesHolder);
                    // The fragment keeps only the latest header holder, so creating another header
                    // replaces the reference.
                    this.matchesFragment.headerViewHolder = headerViewHolder;
                    headerView.setTag(headerViewHolder);
                    matchViewHolder = headerViewHolder;
                    break;
                } else {
                    View rowView = IntentFactory.inflate(viewGroup, R.layout.conversation_row, viewGroup, false);
                    ConversationViewHolder conversationViewHolder = new ConversationViewHolder(this, rowView);
                    rowView.setTag(conversationViewHolder);
                    rowView.setOnClickListener(new ActionClickListener(10, this));
                    matchViewHolder = conversationViewHolder;
                    break;
                }
        }
        return matchViewHolder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        switch (this.viewType) {
            case 0:
                MatchViewHolder matchViewHolder = (MatchViewHolder) viewHolder;
                // The position is stored before the enabled check, so it stays current even when
                // nothing else is bound.
                matchViewHolder.rowPosition = i;
                if (!this.matchesFragment.enabled) {
                    AppCompatImageView appCompatImageView = matchViewHolder.avatarView;
                    // Positions beyond the end of matchIds are left unbound.
                    if (i < this.matchesFragment.matchIds.size()) {
                        String matchId = (String) this.matchesFragment.matchIds.get(i);
                        // Without cached user info, the fragment gets this row as pendingIndex and
                        // is asked to refresh; with cached info, only the holder refreshes.
                        if (!this.matchesFragment.userInfoMap.containsKey(matchId)) {
                            ScreenFragment screenFragment = this.matchesFragment;
                            screenFragment.pendingIndex = i;
                            screenFragment.refresh();
                        } else {
                            matchViewHolder.refresh();
                        }
                        String reviewKey = IntentFactory.concat(":", matchId, "_");
                        // Visibility values are View constants: 0 is visible, 4 is invisible with
                        // its space kept, and 8 is gone.
                        matchViewHolder.likedIcon.setVisibility(DateeUtils.listContains(reviewKey, DateeUtils.reviewedNewMatches) ? 0 : 4);
                        matchViewHolder.onlineIcon.setVisibility(0);
                        matchViewHolder.newIcon.setVisibility(4);
                        appCompatImageView.setVisibility(0);
                        // Clearing the bitmap first keeps a recycled cell from showing the
                        // previous user's avatar while Glide loads the new one.
                        appCompatImageView.setImageBitmap(null);
                        String buildImageUrl = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + matchId + ":");
                        ((ImageRequest) com.bumptech.glide.a.d(this.matchesFragment).j(buildImageUrl).e())
                                .addListener(new GlideCallback(4, matchViewHolder)).into(appCompatImageView);
                        return;
                    }
                    return;
                }
                return;
            default:
                if (viewHolder instanceof HeaderViewHolder) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                    RecyclerView recyclerView = headerViewHolder.recyclerView;
                    if (recyclerView != null) {
                        // Each header bind builds a fresh nested type-0 adapter and a horizontal
                        // (orientation 0) layout manager over the same fragment.
                        headerViewHolder.matchesAdapter = new MatchesAdapter(this.matchesFragment, 0);
                        headerViewHolder.layoutManager = new LinearLayoutManager(recyclerView.getContext(), 0, false);
                        recyclerView.setLayoutManager(headerViewHolder.layoutManager);
                        recyclerView.setAdapter(headerViewHolder.matchesAdapter);
                        recyclerView.addOnScrollListener(new ScrollListener4(1, headerViewHolder));
                        int scrollTo = this.matchesFragment.scrollTo;
                        // The saved position is restored only when it indexes an existing match;
                        // for example, scrollTo -1, or 5 with three matches, leaves the list where
                        // it is.
                        if (scrollTo >= 0 && scrollTo < this.matchesFragment.matchIds.size()) {
                            recyclerView.scrollToPosition(this.matchesFragment.scrollTo);
                        }
                        // With no matches the grid turns invisible but keeps its space, while the
                        // empty-state holder switches from gone to visible.
                        int gridVisibility = 4;
                        if (this.matchesFragment.matchIds.size() > 0) {
                            gridVisibility = 0;
                        }
                        recyclerView.setVisibility(gridVisibility);
                        headerViewHolder.noMatchesHolder.setVisibility(this.matchesFragment.matchIds.size() > 0 ? 8 : 0);
                        return;
                    }
                    return;
                }
                ConversationViewHolder conversationViewHolder = (ConversationViewHolder) viewHolder;
                conversationViewHolder.position = i;
                if (!this.matchesFragment.enabled) {
                    AppCompatImageView avatarView = conversationViewHolder.avatar;
                    TextView textView = conversationViewHolder.previewView;
                    // Row 0 is the header, so conversation row i reads messages entry i - 1.
                    int rowIndex = i - 1;
                    if (rowIndex < this.matchesFragment.messages.size()) {
                        String[] lines = ((String) this.matchesFragment.messages.get(rowIndex)).split("\n");
                        String rowData;
                        // Only the second newline-separated line carries row data; a single-line
                        // entry falls through with empty data and every field blank.
                        if (lines.length >= 2) {
                            rowData = lines[1];
                        } else {
                            rowData = "";
                        }
                        conversationViewHolder.newBadge.setVisibility(0);
                        String[] fields = rowData.split("-:#:-");
                        String userId;
                        String title;
                        String message;
                        String age;
                        // At least nine fields split on -:#:- are required. Field 0, minus its
                        // user_id: prefix, is the user id; field 3 is the title, field 4 a
                        // timestamp in seconds and field 5 HTML message text.
                        if (fields.length >= 9) {
                            userId = fields[0].replace("user_id:", "");
                            // matchIndexes maps the user id to this row index, overwriting any
                            // earlier row stored for the same id.
                            this.matchesFragment.matchIndexes.put(userId, Integer.valueOf(rowIndex));
                            title = fields[3];
                            message = Html.fromHtml(fields[5], 0).toString();
                            long timestamp = 0L;
                            try {
                                // An unparsable timestamp stays 0.
                                timestamp = Long.parseLong(fields[4]);
                            } catch (Exception ignored) {
                            }
                            // The values -1, 0 and 1 count as missing; any other value is in
                            // seconds and is scaled by 1000 to milliseconds for Date.
                            if (Math.abs(timestamp) > 1) {
                                age = DateeUtils.computeAge(new Date(timestamp * 1000));
                            } else {
                                age = "";
                            }
                        } else {
                            title = "";
                            age = "";
                            userId = "";
                            message = "";
                        }
                        // The computeAge result is joined after a comma only when both parts are
                        // present; for example, title T with 29 gives T, 29, and an empty title
                        // gives just 29.
                        if (!"".equals(age)) {
                            if (!"".equals(title)) {
                                title = title + ", ";
                            }
                            title = title + age;
                        }
                        conversationViewHolder.nameView.setText(title);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
                        // Flag 18 is SPAN_INCLUSIVE_INCLUSIVE, and both spans cover the whole
                        // message.
                        spannableStringBuilder.setSpan(new FontSpan(DateeUtils.fontSansSerifLight), 0, message.length(), 18);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("")), 0, message.length(), 18);
                        conversationViewHolder.messageView.setText(spannableStringBuilder);
                        int parseIntClamped = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, userId);
                        boolean sentByMe;
                        String preview;
                        // A preview needs a positive parsed id that is a key in recentMessages;
                        // otherwise the row counts as sent by me with no preview.
                        if (parseIntClamped <= 0 || !DateeUtils.recentMessages.containsKey(parseIntClamped)) {
                            sentByMe = true;
                            preview = "";
                        } else {
                            // Entries are colon-separated. Part 0 equal to 1 marks the message as
                            // sent by me, and part 2 holds the hex-encoded text; fewer than three
                            // parts fall back to the defaults.
                            String[] parts = ((String) DateeUtils.recentMessages.get(parseIntClamped)).split(":");
                            if (parts.length >= 3) {
                                sentByMe = "1".equals(parts[0]);
                                preview = DateeUtils.hexDecode(parts[2]);
                            } else {
                                sentByMe = true;
                                preview = "";
                            }
                        }
                        // A media preview starting with #mms: is replaced by a label, chosen by
                        // whether emptyPattern matches and by who sent it.
                        if (preview.startsWith("#mms:")) {
                            if (DateeUtils.emptyPattern.matcher(preview).find()) {
                                if (sentByMe) {
                                    preview = "flowers sent";
                                } else {
                                    preview = "\ud83c\udf39 A bouquet of flowers";
                                }
                            } else if (sentByMe) {
                                preview = "photo sent";
                            } else {
                                preview = "photo received";
                            }
                        }
                        textView.setText(preview);
                        textView.setTextColor(Color.parseColor(sentByMe ? "" : ""));
                        // A height of 0 collapses the preview line when it is empty; -2 is
                        // WRAP_CONTENT.
                        textView.getLayoutParams().height = "".equals(preview) ? 0 : -2;
                        boolean unread;
                        if (DateeUtils.likedMap.containsKey(userId)) {
                            long likedAt = DateeUtils.parseLongClamped((String) DateeUtils.likedMap.get(userId), -1L, 0L, Long.MAX_VALUE);
                            long messagedAt = DateeUtils.messagingTimestamps.containsKey(userId)
                                    ? DateeUtils.parseLongClamped((String) DateeUtils.messagingTimestamps.get(userId), -1L, 0L, Long.MAX_VALUE)
                                    : -1L;
                            // A like counts as unread only when its timestamp is positive and
                            // later than the last messaging timestamp, which is -1 when none is
                            // stored. For example, liked 500 and messaged 400 shows the icon,
                            // while messaged 600 hides it.
                            unread = likedAt > 0 && likedAt > messagedAt;
                        } else {
                            unread = false;
                        }
                        conversationViewHolder.unreadIcon.setVisibility(unread ? 0 : 4);
                        // These three icons get the same fixed states on every bind.
                        conversationViewHolder.sentIcon.setVisibility(0);
                        conversationViewHolder.deliveredIcon.setVisibility(4);
                        conversationViewHolder.onlineDot.setVisibility(0);
                        // As in the match grid, the avatar is cleared before the Glide load
                        // starts.
                        avatarView.setImageBitmap(null);
                        String buildImageUrl2 = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + userId + ":");
                        ((ImageRequest) com.bumptech.glide.a.d(this.matchesFragment).j(buildImageUrl2).e())
                                .addListener(new GlideCallback(5, conversationViewHolder)).into(avatarView);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
