/*
 * The buttons of a Likes You card, by code: 0 opens the user's details, 1 skips the fan, 2 matches
 * the fan, 3 sends flowers, 4 likes, 5 opens messaging. A skipped or matched fan is recorded with
 * the time in seconds for the FrontPage's next sync and leaves the list.
 */
package unnamed;

import android.view.View;

import app.datee.core.SettingsStore;

import java.util.HashMap;

public final class LikesYouClickListener implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public final LikesYouViewHolder holder;
    public final int code;

    public LikesYouClickListener(MultiTypeAdapter adapter, LikesYouViewHolder holder, int code) {
        this.adapter = adapter;
        this.holder = holder;
        this.code = code;
    }

    @Override
    public final void onClick(View view) {
        LikesYouFragment page = (LikesYouFragment) this.adapter.source;
        String userId = this.holder.userId;
        String record = page.getTrimmedRecord(userId);
        switch (this.code) {
            case 0:
                PersonalizedMatchClickListener.openDetails(page, record);
                break;
            case 1:
            case 2:
                if ("".equals(userId)) {
                    return;
                }
                HashMap decisions = this.code == 1 ? DateeUtils.skippedFansMap : DateeUtils.matchedFansMap;
                decisions.put(userId, System.currentTimeMillis() / 1000L);
                if (this.code == 1) {
                    SettingsStore.saveSkippedFans();
                } else {
                    SettingsStore.saveMatchedFans();
                }
                for (int i = 0; i < page.likes.size(); i++) {
                    if (((String) page.likes.get(i)).startsWith(userId + "#,#")) {
                        page.likes.remove(i);
                        break;
                    }
                }
                page.refreshView();
                break;
            case 3:
                PersonalizedMatchClickListener.sendFlowers(page.getActivity(), userId, record);
                break;
            case 4:
                PersonalizedMatchClickListener.like(page.getHostActivity(), userId);
                break;
            default:
                PersonalizedMatchClickListener.openMessaging(page, page.requestId, record);
        }
    }
}
