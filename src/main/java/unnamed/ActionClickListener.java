/*
 * Each click is sent to one handler chosen by actionId, and that handler casts payload to the
 * fragment, adapter, view holder or activity it expects. Whoever builds the listener must pair
 * each id with a payload of the matching type. Handlers for list rows take the row position from
 * the clicked view's tag; other handlers use only the payload. The handlers send a top-bar
 * broadcast, finish an activity with an OK result, move a selection, open a profile, or open a
 * store page.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import datee.mobi.HowToPage;
import datee.mobi.Icebreakers;
import datee.mobi.MyGallery;
import datee.mobi.PhotoFeed;
import datee.mobi.TopTodayFragment;
import datee.mobi.UpgradeDatee;
import datee.mobi.UserDetailsInterface;
import datee.mobi.common.FullSizePhotoView;
import datee.mobi.common.MyProfile;
import datee.mobi.common.SubscriptionDetails;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

// Click listener shared by several screens; actionId selects which handler runs on the payload.
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the switch case in onClick; any id without its own case, such as 2, 7 or 14, runs the
     * default case.
     */
    public final int actionId;
    /**
     * Its runtime type depends on actionId, because every case casts it to a type of its own.
     */
    public final Object payload;

    public ActionClickListener(int actionId, Object payload) {
        this.actionId = actionId;
        this.payload = payload;
    }

    @Override
    public final void onClick(View variable) {
        switch (this.actionId) {
            // Cases 1, 8 and 17 send the same local broadcast, a top-bar tap with eventType 1,
            // each through the activity of a different fragment.
            case 1 -> LocalBroadcaster.getInstance(((CurrentlyOnlineFragment) payload).getActivity())
                .sendBroadcast(new Intent("FrameTopBarButtonTapped").putExtra("eventType", 1));
            case 3 -> { int superLevel = FullSizePhotoView.DEFAULT_STATE; ((FullSizePhotoView) payload).finish(); }
            case 4 -> {
                HowToPage host = (HowToPage) payload;
                int resultOk = HowToPage.defaultCode;
                // The result is set before finish so that the calling activity receives RESULT_OK
                // with an empty intent.
                host.setResult(Activity.RESULT_OK, new Intent());
                host.finish();
            }
            case 5 -> {
                // move the selection highlight to the tapped icebreaker
                Icebreakers host = ((IcebreakerAdapter) payload).host;
                int resultOk = Icebreakers.INITIAL_INDEX;
                IcebreakerViewHolder viewHolder = (IcebreakerViewHolder) variable.getTag();
                // The previous selection's layout is held only weakly, so it can be gone once its
                // row is recycled; then nothing is hidden.
                if (host.activityRef != null) {
                    RelativeLayout previousRoot = (RelativeLayout) host.activityRef.get();
                    if (previousRoot != null) previousRoot.setVisibility(View.INVISIBLE);
                }
                int tappedIndex = viewHolder.getAdapterPosition();
                RelativeLayout newRoot = viewHolder.selectionLayout;
                // The index and the weak reference are updated before updateSendButtons so the
                // buttons reflect the new selection.
                host.selectedProfileIndex = tappedIndex;
                newRoot.setVisibility(View.VISIBLE);
                host.activityRef = new WeakReference<>(newRoot);
                host.updateSendButtons();
            }
            // Delegates to the adapter's source, which this case requires to be a
            // LikesYouFragment.
            case 6 -> ((LikesYouFragment) ((MultiTypeAdapter) payload).source).openSubscriptionSelector();
            case 8 -> LocalBroadcaster.getInstance(((ScreenFragment) payload).getActivity())
                .sendBroadcast(new Intent("FrameTopBarButtonTapped").putExtra("eventType", 1));
            case 9 -> {
                MatchesAdapter cr = (MatchesAdapter) payload;
                MatchViewHolder viewHolder = (MatchViewHolder) variable.getTag();
                // A view with no tag does nothing.
                if (viewHolder != null) {
                    int matchIndex = viewHolder.rowPosition;
                    ScreenFragment processor = cr.matchesFragment;
                    HashMap<String, String> contactMap = processor.userInfoMap;
                    // A profile opens only when the fragment's enabled flag is false and the row
                    // is within matchIds; the id is then mapped through userInfoMap, and an id
                    // missing from the map opens nothing.
                    if (!processor.enabled && matchIndex < processor.matchIds.size()) {
                        String contactId = (String) processor.matchIds.get(matchIndex);
                        if (contactMap.containsKey(contactId))
                            processor.openProfile((String) contactMap.get(contactId));
                    }
                }
            }
            case 10 -> {
                // each conversation entry keeps the record in its second line
                MatchesAdapter cr = (MatchesAdapter) payload;
                ConversationViewHolder viewHolder = (ConversationViewHolder) variable.getTag();
                if (viewHolder != null) {
                    // Rows are offset by one from the messages list, so row position 1 reads
                    // messages[0] and position 0 gives -1, which the range check below skips.
                    int positionCandidate = viewHolder.position - 1;
                    ScreenFragment processor = cr.matchesFragment;
                    ArrayList<String> conversations = processor.messages;
                    String personId = "";
                    if (positionCandidate >= 0 && positionCandidate < conversations.size()) {
                        String[] parts = conversations.get(positionCandidate).split("\n");
                        if (parts.length >= 2) personId = DateeUtils.extractOtherRecord(parts[1]);
                    }
                    // An empty id, from an out-of-range row or an entry with fewer than two lines,
                    // opens no profile.
                    if (!"".equals(personId)) processor.openProfile(personId);
                }
            }
            case 11 -> {
                ConversationViewHolder viewHolder = (ConversationViewHolder) payload;
                int positionCandidate = viewHolder.position - 1;
                ScreenFragment processor = viewHolder.adapter.matchesFragment;
                ArrayList<String> conversations = processor.messages;
                // Leaves without doing anything if the row does not map to a message entry or the
                // entry has no second line.
                if (positionCandidate < 0 || positionCandidate >= conversations.size()) return;
                String[] parts = conversations.get(positionCandidate).split("\n");
                if (parts.length < 2) return;
                String recordId = DateeUtils.extractOtherRecord(parts[1]);
                // Starts the details screen with the record id and type 1, then replaces the
                // default transition with a fade.
                Intent intent = new Intent(processor.getActivity(), UserDetailsInterface.class);
                intent.putExtra("dateeRecord", recordId);
                intent.putExtra("type", 1);
                processor.startActivity(intent);
                processor.getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            // Opens the camera through the gallery screen that owns the header's adapter.
            case 12 -> { int superLevel = MyGallery.mode; ((MyGallery) ((GalleryHeaderViewHolder) payload).adapter.source).openCameraIfLoggedIn(); }
            case 13 -> {
                // the view id encodes the option's row and column
                MyProfile host = (MyProfile) payload;
                // Any toggle marks the profile as changed before the option is flipped.
                host.isDirty = true;
                int encodedKey = ((RelativeLayout) variable).getId();
                // For id 3050 the column is (3050 % 1000) / 10 = 5, and the row is (3050 - 50) /
                // 1000 = 3.
                int column = (encodedKey % 1000) / 10;
                int row = (encodedKey - column * 10) / 1000;
                boolean isCurrentlyChecked = host.isOptionSelected(row, column);
                // Selects the option if it was unselected and clears it if it was selected.
                host.setOptionSelected(row, column, !isCurrentlyChecked, true);
            }
            case 15 -> {
                PhotoFeed host = (PhotoFeed) ((PhotoFeedEmptyViewHolder) payload).adapter.source;
                int resultOk = PhotoFeed.mode;
                // Asks listeners to switch to view type "14", then closes this feed with an OK
                // result.
                Intent changeIntent = IntentFactory.create("ChangeView", "viewType", "14");
                LocalBroadcaster.getInstance(host).sendBroadcast(changeIntent);
                host.setResult(Activity.RESULT_OK, new Intent());
                host.finish();
            }
            case 16 -> {
                // open the Play Store subscription page for the selected membership
                SubscriptionRowViewHolder host = (SubscriptionRowViewHolder) payload;
                SubscriptionDetails activity = host.activity;
                int index = host.position;
                ArrayList<MembershipLevel> subs = activity.subscriptions;
                // A position past the end of the subscriptions list, or a level with no store
                // entry, does nothing and leaves the screen open.
                if (index < subs.size()) {
                    MembershipLevel member = subs.get(index);
                    IabLevel iabLevel = (IabLevel) Membership.iabLevels.get(member);
                    if (iabLevel != null) {
                        String iabId = iabLevel.iabId;
                        String packageName = activity.getPackageName();
                        try {
                            // The store link carries the level's iabId as sku and this app's
                            // package name.
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/account/subscriptions?sku="
                                + iabId + "&package=" + packageName)));
                        } catch (Exception e) { /* ignore */ }
                        // Exceptions from opening the link are swallowed, so exitRequested is set
                        // and the screen finishes whether or not the link opened.
                        activity.exitRequested = true;
                        activity.finish();
                    }
                }
            }
            case 17 -> LocalBroadcaster.getInstance(((TopTodayFragment) payload).getActivity())
                .sendBroadcast(new Intent("FrameTopBarButtonTapped").putExtra("eventType", 1));
            default -> {
                // open the app's store page, falling back to the web store
                Context activity = (UpgradeDatee) payload;
                int superLevel = UpgradeDatee.DEFAULT_VALUE;
                String packageName = activity.getPackageName();
                try {
                    // Tries the market: scheme first; if no activity handles it, the same package
                    // is opened at the https store address.
                    activity.startActivity(
                        new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException exception) {
                    activity.startActivity(
                        new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        }
    }
}
