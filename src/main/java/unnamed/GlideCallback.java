/*
 * Finishes a photo load that a screen or list row started through the image loader; the kind
 * picks whose views it settles. The loading indicator goes away either way, and a failed load
 * shows the "no photo" mark that the caller hid before loading. Kinds 4 and 5 (avatars in the
 * messages list) have neither view, and kind 11 fades in the user-details under-photo that the
 * screen made transparent before loading.
 */
package unnamed;

import android.view.View;

import datee.mobi.FrontPage;
import datee.mobi.MessagingInterface;
import datee.mobi.R;
import datee.mobi.UserDetailsInterface;

public final class GlideCallback implements ResultCallback {
    public final int kind;
    public final Object owner;

    public GlideCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onSuccess(Object drawable) {
        settle(false);
    }

    @Override
    public final void onCancelled() {
        settle(true);
    }

    private void settle(boolean failed) {
        int noPhoto = failed ? View.VISIBLE : View.INVISIBLE;
        switch (this.kind) {
            case 0: {
                MatchViewHolder2 holder = (MatchViewHolder2) this.owner;
                holder.pulsingDotHolder.setVisibility(View.GONE);
                holder.noPhotoHolder.setVisibility(noPhoto);
                return;
            }
            case 1:
                ((FrontPage) this.owner).noPhotoLogoView.setVisibility(failed ? View.VISIBLE : View.GONE);
                return;
            case 2: {
                LikesYouViewHolder holder = (LikesYouViewHolder) this.owner;
                holder.pulsingDotHolder.setVisibility(View.GONE);
                holder.noPhotoHolder.setVisibility(noPhoto);
                return;
            }
            case 3: {
                MessageViewHolder holder = (MessageViewHolder) this.owner;
                holder.loadingHolder.setVisibility(View.GONE);
                holder.noPhotoLogo.setVisibility(noPhoto);
                return;
            }
            case 6: {
                MessagingInterface screen = (MessagingInterface) this.owner;
                screen.findViewById(R.id.photoLoadingSpinner).setVisibility(View.GONE);
                screen.findViewById(R.id.missingUserPhotoTopHeader).setVisibility(noPhoto);
                return;
            }
            case 8: {
                PhotoFeedViewHolder holder = (PhotoFeedViewHolder) this.owner;
                holder.loadingHolder.setVisibility(View.GONE);
                holder.noPhotoHolder.setVisibility(noPhoto);
                return;
            }
            case 9:
                // Without a poster photo the poster's frame is hidden, as for a post with no poster.
                if (failed) {
                    ((PhotoFeedAdapter) this.owner).posterPhotoHolder.setVisibility(View.GONE);
                }
                return;
            case 10: {
                SingleMatchViewHolder holder = (SingleMatchViewHolder) this.owner;
                holder.pulsingDotHolder.setVisibility(View.GONE);
                holder.noPhotoHolder.setVisibility(noPhoto);
                return;
            }
            case 11: {
                UserDetailsInterface screen = (UserDetailsInterface) ((PhotoLoadCallback) this.owner).second;
                screen.underPhotoView.animate().alpha(1f).setDuration(300);
                return;
            }
            default:
                return;
        }
    }
}
