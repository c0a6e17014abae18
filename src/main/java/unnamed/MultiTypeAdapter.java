/*
 * Feeds ten different scrolling lists through one RecyclerView adapter. The constructor's type
 * picks which screen object source is cast to, and every override switches on that type.
 * getItemCount and getItemViewType size each list from the source's live collections.
 * onCreateViewHolder inflates a row and wires its click listeners once. onBindViewHolder, or a
 * bind helper it calls, fills the row from delimiter-separated strings and starts an image load.
 * The refresh methods reuse the same bind helpers to redraw rows already on screen. Both paths
 * read the source's fields and the shared DateeUtils state at the moment of the call.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import datee.mobi.MessageBoardFragment;
import datee.mobi.MyGallery;
import datee.mobi.PhotoFeed;
import datee.mobi.R;
import datee.mobi.Subscription_Selector;
import datee.mobi.TopTodayFragment;
import datee.mobi.common.SubscriptionDetails;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public final class MultiTypeAdapter extends RecyclerView.Adapter {
    /**
     * Selects the list behaviour everywhere in the class. 0 is CurrentlyOnlineFragment, 1
     * HotOrNotFragment, 2 LikesYouFragment, 3 MessageBoardFragment, 4 MyGallery, 5 PeopleListFragment,
     * 6 PhotoFeed, 7 SubscriptionDetails and 8 Subscription_Selector. Any other value takes the
     * TopTodayFragment paths. It is final, so one adapter instance serves exactly one list for
     * its whole life.
     */
    public final int type;
    /**
     * Must be an instance of the class that type maps to. Every switch casts it without checking,
     * so a mismatched pair fails with ClassCastException on the first getItemCount or bind call.
     */
    public final Object source;

    /**
     * Stores the pair as given and does no other work. Nothing is read from source until
     * RecyclerView first asks for the item count.
     */
    public MultiTypeAdapter(int type, Object source) {
        this.type = type;
        this.source = source;
    }

    @Override
    public final int getItemCount() {
        // Each count is read live from the source, so the source must call a notify method after
        // its list changes. Otherwise RecyclerView may bind positions the list no longer has.
        switch (type) {
            case 0: return ((CurrentlyOnlineFragment) source).matches.size();
            case 1: {
                HotOrNotFragment view = (HotOrNotFragment) source;
                // Row 0 is always the viewer's own photo. With galleryCount below 1 the count
                // is fixed at 2, which keeps one extra row for the upload prompt bound at position
                // 1. Otherwise it is extraPhotoCount plus that leading row. For example, count 0
                // gives 2 rows, and extraPhotoCount 3 gives 4 rows.
                return view.galleryCount < 1 ? 2 : view.extraPhotoCount + 1;
            }
            case 2: return ((LikesYouFragment) source).likes.size();
            case 3: {
                MessageBoardFragment view = (MessageBoardFragment) source;
                // Adds one trailing row while hasMore is set. onBindViewHolder treats any
                // position at or past messages.size() as that loading row.
                return view.postings.size() + (view.hasMore ? 1 : 0);
            }
            // One header row plus at least one body row, so an empty gallery still has two rows:
            // the header and the "no photos" placeholder. Five photos give 6 rows.
            case 4: return 1 + Math.max(1, ((MyGallery) source).photoEntries.size());
            case 5: return ((PeopleListFragment) source).people.size();
            // An empty feed that is not loading gives one row, the empty placeholder. Otherwise
            // the photos are followed by one loading row while hasMore is set. Example: 4
            // photos and loading gives 5 rows, the last being the loading row.
            case 6: return Math.max(1, ((PhotoFeed) source).photoEntries.size() + (((PhotoFeed) source).hasMore ? 1 : 0));
            case 7: return ((SubscriptionDetails) source).subscriptions.size();
            case 8: return ((Subscription_Selector) source).availableSkus.size();
        }
        // Default for every type not listed above, including values outside 0 to 8.
        return ((TopTodayFragment) source).userIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        switch (type) {
            // Only types 4 and 6 use more than one view type. In the gallery, 0 is the header at
            // position 0, and 2 is the placeholder at position 1 when photos is empty. Every other
            // row is a photo row, type 1. These numbers must stay in step with the inner switch of
            // onCreateViewHolder case 4.
            case 4: return position == 0 ? 0 : (position == 1 && ((MyGallery) source).photoEntries.isEmpty() ? 2 : 1);
            // An empty feed makes every position type 0, the empty row. Otherwise positions inside
            // the photo list are 1, and the one row past its end is 2, the loading row that
            // triggers fetchPhotoFeed when bound.
            case 6: return ((PhotoFeed) source).photoEntries.isEmpty() ? 0 : (position < ((PhotoFeed) source).photoEntries.size() ? 1 : 2);
        }
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // Every listed type reports id 0 for every row. Types 1 and 7 defer to the base class.
        // Value 9 is listed even though onBindViewHolder handles it through the default branch.
        switch (type) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9: return 0L;
        }
        return super.getItemId(position);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (type) {
            case 0: {
                // The root is cast to RelativeLayout, so the single_personalized_match layout must
                // keep a RelativeLayout at its top.
                RelativeLayout photoView = (RelativeLayout) IntentFactory.inflate(parent, R.layout.single_personalized_match, parent, false);
                MatchViewHolder2 viewHolder = new MatchViewHolder2(photoView);
                viewHolder.matchHolder = (RelativeLayout) photoView.findViewById(R.id.singleMatchHolder);
                viewHolder.nameAge = (TextView) photoView.findViewById(R.id.nameAge);
                viewHolder.noPhotoHolder = (RelativeLayout) photoView.findViewById(R.id.noPhotoHolder);
                viewHolder.noPhotoLogo = (TextView) photoView.findViewById(R.id.noPhotoLogo);
                viewHolder.photo = (AppCompatImageView) photoView.findViewById(R.id.photo);
                RelativeLayout photoBlock = (RelativeLayout) photoView.findViewById(R.id.photoBlock);
                viewHolder.pulsingDot = (CardView) photoView.findViewById(R.id.pulsingDot);
                viewHolder.pulsingDotHolder = (RelativeLayout) photoView.findViewById(R.id.pulsingDotHolder);
                viewHolder.location = (TextView) photoView.findViewById(R.id.location);
                viewHolder.commonInterests = (TextView) photoView.findViewById(R.id.commonInterests);
                // Starts empty and is replaced on every bind. The listeners built below hold this
                // holder and read userId only when clicked.
                viewHolder.userId = "";
                viewHolder.photo.setImageDrawable(null);
                viewHolder.photoCardView = (CardView) photoView.findViewById(R.id.photoCardView);
                viewHolder.messagingButton = (Button) photoView.findViewById(R.id.btn_messaging);
                viewHolder.messagingButton.setTypeface(DateeUtils.fontFiveSolid);
                viewHolder.likeButton = (Button) photoView.findViewById(R.id.btn_like);
                viewHolder.likeButton.setTypeface(DateeUtils.fontFiveSolid);
                viewHolder.flowersButton = (Button) photoView.findViewById(R.id.btn_flowers);
                viewHolder.userDetailsButton = (Button) photoView.findViewById(R.id.userDetailsButton);
                viewHolder.noPhotoLogo.setTypeface(DateeUtils.fontFiveSolid);
                // Storing the holder as the root view's tag is what lets refreshVisibleItems
                // recover it with getTag(). A row root without its tag would make the cast there
                // fail.
                photoView.setTag(viewHolder);

                // One listener class serves all four buttons, and the trailing integer selects the
                // action. The holder is passed so the listener can reach the row's current userId.
                viewHolder.userDetailsButton.setOnClickListener(new PersonalizedMatchClickListener(this, viewHolder, 0));
                viewHolder.messagingButton.setOnClickListener(new PersonalizedMatchClickListener(this, viewHolder, 1));
                viewHolder.likeButton.setOnClickListener(new PersonalizedMatchClickListener(this, viewHolder, 2));
                viewHolder.flowersButton.setOnClickListener(new PersonalizedMatchClickListener(this, viewHolder, 3));

                return viewHolder;
            }
            case 1: {
                RelativeLayout newView = (RelativeLayout) IntentFactory.inflate(parent, R.layout.photo_view_block, parent, false);
                PhotoBlockViewHolder viewHolder = new PhotoBlockViewHolder(newView);

                viewHolder.mainPhoto = (ImageView) newView.findViewById(R.id.mainPhoto);
                viewHolder.nextPhoto = (ImageView) newView.findViewById(R.id.nextPhoto);
                viewHolder.underPhoto = (ImageView) newView.findViewById(R.id.underPhoto);
                viewHolder.noPhotoHolder = (RelativeLayout) newView.findViewById(R.id.noPhotoHolder);
                viewHolder.noPhotoLabel = (TextView) newView.findViewById(R.id.noPhotoLabel);
                viewHolder.loadingHolder = (RelativeLayout) newView.findViewById(R.id.photoloadingProgressBarHolder);
                viewHolder.uploadButton = (Button) newView.findViewById(R.id.btnUploadToGallery);
                viewHolder.likeButton = (Button) newView.findViewById(R.id.btnGalleryPhotoLike);
                viewHolder.buttonLogo = (TextView) newView.findViewById(R.id.buttonLogo);
                viewHolder.uploadPhotosHolder = (RelativeLayout) newView.findViewById(R.id.uploadPhotosHolder);
                viewHolder.buttonLogo.setTypeface(DateeUtils.fontFiveSolid);
                viewHolder.likeButton.setTypeface(DateeUtils.fontFiveRegular);
                // GalleryClickListener separates the upload button (0), the like button (1) and a
                // tap on the whole block (2) only by this code. The holder is not passed and is
                // reachable through the root view's tag set below.
                viewHolder.uploadButton.setOnClickListener(new GalleryClickListener(this, 0));
                viewHolder.likeButton.setOnClickListener(new GalleryClickListener(this, 1));

                newView.setTag(viewHolder);
                newView.setOnClickListener(new GalleryClickListener(this, 2));

                return viewHolder;

            }
            case 2: {
                // Same field wiring as type 0, plus a second pulsing dot, two alternative button
                // sets, and the blur controls that bindLikesYou toggles according to membership.
                RelativeLayout photoView = (RelativeLayout) IntentFactory.inflate(parent, R.layout.likes_you_element, parent, false);
                LikesYouViewHolder viewHolder = new LikesYouViewHolder(photoView);
                viewHolder.matchHolder = (RelativeLayout) photoView.findViewById(R.id.singleMatchHolder);
                viewHolder.nameAge = (TextView) photoView.findViewById(R.id.nameAge);
                viewHolder.noPhotoHolder = (RelativeLayout) photoView.findViewById(R.id.noPhotoHolder);
                viewHolder.noPhotoLogo = (TextView) photoView.findViewById(R.id.noPhotoLogo);
                viewHolder.photo = (AppCompatImageView) photoView.findViewById(R.id.photo);
                RelativeLayout photoBlock = (RelativeLayout) photoView.findViewById(R.id.photoBlock);
                viewHolder.pulsingDot = (CardView) photoView.findViewById(R.id.pulsingDot);
                viewHolder.pulsingDotHolder = (RelativeLayout) photoView.findViewById(R.id.pulsingDotHolder);
                viewHolder.pulsingBottomDot = (CardView) photoView.findViewById(R.id.pulsingBottomDot);
                viewHolder.pulsingBottomDotHolder = (RelativeLayout) photoView.findViewById(R.id.pulsingBottomDotHolder);
                viewHolder.location = (TextView) photoView.findViewById(R.id.location);
                viewHolder.commonInterests = (TextView) photoView.findViewById(R.id.commonInterests);
                viewHolder.userId = "";
                viewHolder.photo.setImageDrawable(null);
                viewHolder.photoCardView = (CardView) photoView.findViewById(R.id.photoCardView);
                viewHolder.underlayerCard = (CardView) photoView.findViewById(R.id.underlayerRoundedCorners);
                viewHolder.buttonSetA = (RelativeLayout) photoView.findViewById(R.id.buttonSetA);
                viewHolder.buttonSetB = (RelativeLayout) photoView.findViewById(R.id.buttonSetB);
                viewHolder.skipButton = (Button) photoView.findViewById(R.id.btn_skip);
                viewHolder.skipButton.setTypeface(DateeUtils.fontFiveSolid);
                viewHolder.matchButton = (Button) photoView.findViewById(R.id.btn_match);
                viewHolder.likeButton = (Button) photoView.findViewById(R.id.btn_like);
                viewHolder.flowersButton = (Button) photoView.findViewById(R.id.btn_flowers);
                viewHolder.messagingButton = (Button) photoView.findViewById(R.id.btn_messaging);
                viewHolder.likeButton.setTypeface(DateeUtils.fontFiveSolid);
                viewHolder.messagingButton.setTypeface(DateeUtils.fontFiveSolid);
                viewHolder.userDetailsButton = (Button) photoView.findViewById(R.id.userDetailsButton);
                viewHolder.blurButton = (Button) photoView.findViewById(R.id.blurButton);
                viewHolder.noPhotoLogo.setTypeface(DateeUtils.fontFiveSolid);
                photoView.setTag(viewHolder);

                // LikesYouClickListener codes 0 to 5 map to details, skip, match, flowers, like
                // and messaging. The blur button instead uses ActionClickListener with code 6 and
                // the adapter only, not the holder.
                viewHolder.userDetailsButton.setOnClickListener(new LikesYouClickListener(this, viewHolder, 0));
                viewHolder.skipButton.setOnClickListener(new LikesYouClickListener(this, viewHolder, 1));
                viewHolder.matchButton.setOnClickListener(new LikesYouClickListener(this, viewHolder, 2));
                viewHolder.flowersButton.setOnClickListener(new LikesYouClickListener(this, viewHolder, 3));
                viewHolder.likeButton.setOnClickListener(new LikesYouClickListener(this, viewHolder, 4));
                viewHolder.messagingButton.setOnClickListener(new LikesYouClickListener(this, viewHolder, 5));
                viewHolder.blurButton.setOnClickListener(new ActionClickListener(6, this));

                return viewHolder;
            }
            case 3: {
                RelativeLayout rowView = (RelativeLayout) IntentFactory.inflate(parent, R.layout.message_row, parent, false);
                MessageViewHolder viewHolder = new MessageViewHolder(rowView);
                viewHolder.row = (RelativeLayout) rowView.findViewById(R.id.row);
                viewHolder.messageText = (TextView) rowView.findViewById(R.id.messageText);
                // Removes any line cap, so the text's length is controlled entirely by the preview
                // string that bind builds, not by the TextView.
                viewHolder.messageText.setMaxLines(Integer.MAX_VALUE);
                viewHolder.nameAgeLocation = (TextView) rowView.findViewById(R.id.nameAgeLocation);
                viewHolder.genderSelfView = (TextView) rowView.findViewById(R.id.genderSelfView);
                viewHolder.genderOtherView = (TextView) rowView.findViewById(R.id.genderOtherView);
                viewHolder.genderSelfView.setTypeface(DateeUtils.fontMaterialRound);
                viewHolder.genderOtherView.setTypeface(DateeUtils.fontMaterialRound);
                viewHolder.timeSincePosted = (TextView) rowView.findViewById(R.id.timeSincePosted);
                viewHolder.loadingHolder = (RelativeLayout) rowView.findViewById(R.id.photoloadingProgressBarHolder);
                viewHolder.noPhotoLogo = (TextView) rowView.findViewById(R.id.noPhotoLogo);
                viewHolder.noPhotoLogo.setTypeface(DateeUtils.fontFiveSolid);
                viewHolder.photo = (ImageView) rowView.findViewById(R.id.photo);
                viewHolder.photo.setImageDrawable(null);
                viewHolder.flagButton = (Button) rowView.findViewById(R.id.flagButton);
                viewHolder.likeButton = (Button) rowView.findViewById(R.id.likeButton);
                viewHolder.messageButton = (Button) rowView.findViewById(R.id.messageButton);
                viewHolder.flowersButton = (Button) rowView.findViewById(R.id.flowersButton);
                viewHolder.likedCheckmark = (TextView) rowView.findViewById(R.id.likedCheckmark);
                RelativeLayout photoBlock = (RelativeLayout) rowView.findViewById(R.id.photoBlock);
                viewHolder.moreLessButton = (Button) rowView.findViewById(R.id.moreLessButton);
                viewHolder.loadingOverlay = (RelativeLayout) rowView.findViewById(R.id.loadingOverlay);
                viewHolder.matchEmoji = (TextView) rowView.findViewById(R.id.matchEmoji);
                rowView.setTag(viewHolder);

                // Row taps (code 0) and the more/less button (code 1) share
                // MessageRowClickListener. The holder is not captured, so the listener has to find
                // it from the clicked view; findMessageHolder below walks up parents to the tag
                // set above.
                rowView.setOnClickListener(new MessageRowClickListener(this, 0));
                viewHolder.likeButton.setOnClickListener(new MessageActionClickListener(this, 0));
                viewHolder.messageButton.setOnClickListener(new MessageActionClickListener(this, 1));
                viewHolder.flowersButton.setOnClickListener(new MessageActionClickListener(this, 2));
                viewHolder.likedCheckmark.setTypeface(DateeUtils.fontFiveSolid);
                viewHolder.flagButton.setOnClickListener(new MessageActionClickListener(this, 3));
                viewHolder.moreLessButton.setOnClickListener(new MessageRowClickListener(this, 1));

                return viewHolder;
            }
            case 4: {
                // viewType comes from getItemViewType case 4: 0 is the header, 2 is the
                // empty-gallery placeholder, and the default is a photo row. Header and photo
                // holders receive the adapter; the placeholder does not.
                RecyclerView.ViewHolder viewHolder;
                switch (viewType) {
                    case 0: {
                        View rowView = IntentFactory.inflate(parent, R.layout.mygallery_header_row, parent, false);
                        viewHolder = new GalleryHeaderViewHolder(this, rowView);
                        rowView.setTag(viewHolder);
                        break;
                    }
                    case 2: {
                        View rowView = IntentFactory.inflate(parent, R.layout.mygallery_nophotos_row, parent, false);
                        viewHolder = new GalleryEmptyViewHolder(rowView);
                        rowView.setTag(viewHolder);
                        break;
                    }
                    default: {
                        View rowView = IntentFactory.inflate(parent, R.layout.mygallery_photo_row, parent, false);
                        viewHolder = new GalleryPhotoViewHolder(this, rowView);
                        rowView.setTag(viewHolder);
                        break;
                    }
                }
                return viewHolder;
            }
            case 5: {
                // Person rows for PeopleListFragment. The left section and delete checkbox serve
                // its edit mode, and bindPersonRow shows them only while editMode is set.
                RelativeLayout rowView = (RelativeLayout) IntentFactory.inflate(parent, R.layout.person_row, parent, false);
                PhotoFeedViewHolder viewHolder = new PhotoFeedViewHolder(rowView);
                viewHolder.row = (RelativeLayout) rowView.findViewById(R.id.row);
                viewHolder.backgroundOverlay = (RelativeLayout) rowView.findViewById(R.id.backgroundOverlay);
                viewHolder.photo = (ImageView) rowView.findViewById(R.id.photo);
                viewHolder.photo.setImageDrawable(null);
                viewHolder.nameAge = (TextView) rowView.findViewById(R.id.nameAge);
                viewHolder.location = (TextView) rowView.findViewById(R.id.location);
                viewHolder.lastMessage = (TextView) rowView.findViewById(R.id.lastMessage);
                viewHolder.redDot = (RelativeLayout) rowView.findViewById(R.id.redDot);
                viewHolder.noPhotoHolder = (RelativeLayout) rowView.findViewById(R.id.noPhotoHolder);
                viewHolder.noPhotoLogo = (TextView) rowView.findViewById(R.id.noPhotoLogo);
                viewHolder.loadingHolder = (RelativeLayout) rowView.findViewById(R.id.photoloadingProgressBarHolder);
                viewHolder.leftSection = (RelativeLayout) rowView.findViewById(R.id.leftSection);
                viewHolder.deleteCheckbox = (AppCompatCheckBox) rowView.findViewById(R.id.delete_checkbox);
                viewHolder.userDetailsButton = (Button) rowView.findViewById(R.id.userDetailsButton);
                viewHolder.messageLogo = (TextView) rowView.findViewById(R.id.messageLogo);
                viewHolder.loadingTopOverlay = (RelativeLayout) rowView.findViewById(R.id.loadingTopOverlay);
                viewHolder.messageButtonLabel = (TextView) rowView.findViewById(R.id.messageButtonLabel);
                viewHolder.photoCardView = (CardView) rowView.findViewById(R.id.photoCardView);
                viewHolder.messageLogo.setTypeface(DateeUtils.fontFiveSolid);
                viewHolder.noPhotoLogo.setTypeface(DateeUtils.fontFiveSolid);
                viewHolder.userDetailsButton.setOnClickListener(new PersonClickListener(this, 0));
                // The checkbox reports through CheckedChangeAdapter with code 1 and this adapter.
                // Its state is written in bindPersonRow from cache.
                viewHolder.leftSection.setOnClickListener(new PersonRowClickListener());
                viewHolder.deleteCheckbox.setOnCheckedChangeListener(new CheckedChangeAdapter(1, this));
                rowView.setTag(viewHolder);

                // Both the details button (code 0) and the whole row (code 1) go through
                // PersonClickListener. The code tells them apart.
                rowView.setOnClickListener(new PersonClickListener(this, 1));

                return viewHolder;
            }
            case 6: {
                // Matches getItemViewType case 6: 0 is the empty feed, 1 is a photo, and any other
                // value is the trailing loading row.
                RecyclerView.ViewHolder viewHolder;
                switch (viewType) {
                    case 0: {
                        View rowView = IntentFactory.inflate(parent, R.layout.photofeed_nophotos_row, parent, false);
                        viewHolder = new PhotoFeedEmptyViewHolder(this, rowView);
                        rowView.setTag(viewHolder);
                        break;
                    }
                    case 1: {
                        View rowView = IntentFactory.inflate(parent, R.layout.photofeed_photo_row, parent, false);
                        // PhotoFeedAdapter serves here as the view holder for photo rows;
                        // onBindViewHolder reads its likeCount, photo and caption views.
                        viewHolder = new PhotoFeedAdapter(this, rowView);
                        rowView.setTag(viewHolder);
                        break;
                    }
                    default: {
                        View rowView = IntentFactory.inflate(parent, R.layout.photofeed_loading_row, parent, false);
                        viewHolder = new PhotoFeedLoadingViewHolder(rowView);
                        rowView.setTag(viewHolder);
                        break;
                    }
                }
                return viewHolder;
            }
            case 7: {
                SubscriptionDetails view = (SubscriptionDetails) source;
                // The only branch that inflates through the source's own LayoutInflater. The
                // holder receives the SubscriptionDetails object itself rather than this adapter.
                View layout = view.getLayoutInflater().inflate(R.layout.subscription_row, parent, false);
                SubscriptionRowViewHolder viewHolder = new SubscriptionRowViewHolder(view, layout);
                layout.setTag(viewHolder);
                // The click listener gets the row layout, not the holder. The holder is reachable
                // from it through the tag set just above.
                layout.setOnClickListener(new ClickActionListener2(10, layout));
                return viewHolder;
            }
            case 8: {
                RelativeLayout layout = (RelativeLayout) IntentFactory.inflate(parent, R.layout.subscription_option_typea, parent, false);
                SubscriptionOptionViewHolder viewHolder = new SubscriptionOptionViewHolder(this, layout);
                layout.setTag(viewHolder);

                viewHolder.planCard = (CardView) layout.findViewById(R.id.planCardView);
                viewHolder.subscriptionCell = (RelativeLayout) layout.findViewById(R.id.subscriptionCell);
                viewHolder.planLogo = (TextView) layout.findViewById(R.id.planLogo);
                Subscription_Selector view = (Subscription_Selector) source;
                // The accent colour is applied only when a holder is created. A later change to
                // accentColor reaches only holders created after it, because onBindViewHolder
                // never sets this colour again.
                viewHolder.planLogo.setTextColor(view.accentColor);
                viewHolder.planTerm = (TextView) layout.findViewById(R.id.planTerm);
                viewHolder.planSavings = (TextView) layout.findViewById(R.id.planSavings);
                viewHolder.planPrice = (TextView) layout.findViewById(R.id.planPrice);
                viewHolder.totalPrice = (TextView) layout.findViewById(R.id.totalPrice);
                viewHolder.savingsCard = (CardView) layout.findViewById(R.id.planSavingsCardView);
                viewHolder.planCheckmark = (TextView) layout.findViewById(R.id.planCheckmark);
                viewHolder.planCheckmark.setTypeface(DateeUtils.fontMaterialRound);
                viewHolder.planCheckmark.setTextColor(view.accentColor);

                return viewHolder;
            }
        }

        // Same layout as type 0, but the three action views are held as TextView, and the listener
        // classes differ: SingleMatchClickListener for details and ClickHandler codes 0 to 2 for
        // messaging, like and flowers.
        View photoView = (RelativeLayout) IntentFactory.inflate(parent, R.layout.single_personalized_match, parent, false);
        SingleMatchViewHolder viewHolder = new SingleMatchViewHolder(photoView);
        viewHolder.matchHolder = (RelativeLayout) photoView.findViewById(R.id.singleMatchHolder);
        viewHolder.nameAge = (TextView) photoView.findViewById(R.id.nameAge);
        viewHolder.noPhotoHolder = (RelativeLayout) photoView.findViewById(R.id.noPhotoHolder);
        viewHolder.noPhotoLogo = (TextView) photoView.findViewById(R.id.noPhotoLogo);
        viewHolder.photo = (AppCompatImageView) photoView.findViewById(R.id.photo);
        RelativeLayout photoBlock = (RelativeLayout) photoView.findViewById(R.id.photoBlock);
        viewHolder.pulsingDot = (CardView) photoView.findViewById(R.id.pulsingDot);
        viewHolder.pulsingDotHolder = (RelativeLayout) photoView.findViewById(R.id.pulsingDotHolder);
        viewHolder.location = (TextView) photoView.findViewById(R.id.location);
        viewHolder.commonInterests = (TextView) photoView.findViewById(R.id.commonInterests);
        viewHolder.userId = "";
        viewHolder.photo.setImageDrawable(null);
        viewHolder.photoCardView = (CardView) photoView.findViewById(R.id.photoCardView);
        viewHolder.messagingButton = (TextView) photoView.findViewById(R.id.btn_messaging);
        viewHolder.messagingButton.setTypeface(DateeUtils.fontFiveSolid);
        viewHolder.likeButton = (TextView) photoView.findViewById(R.id.btn_like);
        viewHolder.likeButton.setTypeface(DateeUtils.fontFiveSolid);
        viewHolder.flowersButton = (TextView) photoView.findViewById(R.id.btn_flowers);
        viewHolder.userDetailsButton = (Button) photoView.findViewById(R.id.userDetailsButton);
        viewHolder.noPhotoLogo.setTypeface(DateeUtils.fontFiveSolid);
        photoView.setTag(viewHolder);

        viewHolder.userDetailsButton.setOnClickListener(new SingleMatchClickListener(this, viewHolder, 2));
        viewHolder.messagingButton.setOnClickListener(new ClickHandler(this, viewHolder, 0));
        viewHolder.likeButton.setOnClickListener(new ClickHandler(this, viewHolder, 1));
        viewHolder.flowersButton.setOnClickListener(new ClickHandler(this, viewHolder, 2));
        // Layout parameters are applied once at creation and again on every bind in the default
        // branch.
        SingleMatchViewHolder.applyLayoutParams(viewHolder);

        return viewHolder;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        switch (type) {
            case 7:
                SubscriptionRowViewHolder viewHolder1 = (SubscriptionRowViewHolder) holder;
                break;
        }
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (type) {
            case 0: {
                MatchViewHolder2 viewHolder = (MatchViewHolder2) holder;
                CurrentlyOnlineFragment view = (CurrentlyOnlineFragment) source;
                // The photo is sized to 80% of half the grid width. For example, width 1080 gives
                // 1080 / 2 = 540 and 0.8 × 540 = 432 pixels square. Before the grid is measured
                // its width is 0, so the size stays whatever the layout defines.
                int gridWidth = view.matchesGrid.getMeasuredWidth();
                int categorySize = (int) ((0.8 * (int) (gridWidth / 2f)));
                if (categorySize > 0) {
                    viewHolder.photo.getLayoutParams().width = categorySize;
                    viewHolder.photo.getLayoutParams().height = categorySize;
                }
                String id = "";
                // A position past the list leaves the id empty rather than throwing.
                if (position < view.matches.size()) {
                    id = (String) view.matches.get(position);
                }
                // An entry needs at least eight comma-separated fields, and the first is the user
                // id. For example, "42,a,b,c,d,e,f,g" yields "42". Fewer fields clear the id, so
                // bindPersonalizedMatch finds no details and loads the empty-id photo URL.
                String[] components = id.split(",");
                viewHolder.userId = components.length < 8 ? "" : components[0];
                MatchViewHolder2.applyLayoutParams(viewHolder);

                bindPersonalizedMatch(viewHolder);

                break;
            }
            case 1: {
                HotOrNotFragment view = (HotOrNotFragment) source;
                // The viewer's own id is read through a static method, not from the fragment
                // instance.
                String getId = HotOrNotFragment.getCurrentUserId();

                PhotoBlockViewHolder viewHolder = (PhotoBlockViewHolder) holder;
                // The views are wrapped in weak references so the asynchronous
                // PhotoBlockLoadCallback can hold them without keeping them reachable. Most uses
                // below check get() for null.
                WeakReference<ImageView> mainWeakReference = new WeakReference<>(viewHolder.mainPhoto);
                WeakReference<ImageView> nextWeakReference = new WeakReference<>(viewHolder.nextPhoto);
                WeakReference<Button> likeButtonReference = new WeakReference<>(viewHolder.likeButton);
                WeakReference<RelativeLayout> noPhotoWeakReference = new WeakReference<>(viewHolder.noPhotoHolder);
                WeakReference<ImageView> underWeakReference = new WeakReference<>(viewHolder.underPhoto);
                WeakReference<TextView> overlayWeakReference = new WeakReference<>(viewHolder.noPhotoLabel);

                // The upload prompt appears only on row 1 when the gallery has no photos, matching
                // the two-row count from getItemCount.
                viewHolder.uploadPhotosHolder.setVisibility(position == 1 && view.galleryCount == 0 ? View.VISIBLE : View.GONE);
                if (likeButtonReference.get() != null) {
                    likeButtonReference.get().setVisibility(View.INVISIBLE);
                }
                view.setVerifiedVisible(position);
                WeakReference<RelativeLayout> photoLoadingHolderReference = new WeakReference<>(viewHolder.loadingHolder);
                if (photoLoadingHolderReference.get() != null) {
                    // The spinner is shown on every bind. Hiding it is left to code outside this
                    // method, which receives photoLoadingHolderReference.
                    photoLoadingHolderReference.get().setVisibility(View.VISIBLE);
                }
                // The no-photo label is made visible only on row 0, the viewer's own photo block.
                overlayWeakReference.get().setVisibility(position == 0 ? View.VISIBLE : View.GONE);
                String selfId = getId;
                // Without a known own id, no URL can be built. The images and the no-photo view
                // are hidden and no request is made.
                if ("".equals(selfId)) {
                    if (mainWeakReference.get() != null) {
                        mainWeakReference.get().setVisibility(View.INVISIBLE);
                    }
                    if (underWeakReference.get() != null) {
                        underWeakReference.get().setVisibility(View.INVISIBLE);
                    }
                    if (noPhotoWeakReference.get() != null) {
                        noPhotoWeakReference.get().setVisibility(View.INVISIBLE);
                    }
                } else {
                    String imageUrl = "";
                    if (position == 0) {
                        // Row 0 loads the viewer's profile photo through the shared URL builder,
                        // keyed by "user_id" and the own id.
                        imageUrl = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + selfId + ":");
                    } else {
                        ArrayList<String> arrayList = view.galleryInfos;
                        if (view.galleryCount != 0 && !selfId.isEmpty()) {
                            // Gallery rows start at position 1, so position 1 maps to gallery
                            // entry 0.
                            int photoIndex = position - 1;
                            if (arrayList.isEmpty()) {
                                // Gallery details are requested once and arrive asynchronously
                                if (!view.galleryReset) {
                                    // The flag is set before sending, so the binds that follow
                                    // skip the request while the reply is pending. Until the
                                    // fragment fills galleryInfos, these rows keep an empty URL
                                    // and load nothing. requestId travels with the broadcast so
                                    // the reply can be matched to this fragment.
                                    view.galleryReset = true;
                                    Intent intent = IntentFactory.createIntent("DateeHttpRequest", "requestType", "fetch_gallery_info");
                                    intent.putExtra("paramStr", "user_id=".concat(selfId));
                                    intent.putExtra("requestId", view.requestId);
                                    LocalBroadcaster.getInstance(view.getContext()).sendBroadcast(intent);
                                }
                            } else if (photoIndex >= 0 && photoIndex < arrayList.size()) {
                                // A gallery entry is tab-separated with the photo id first. The
                                // URL joins that id with the own id, for example "/gf/" + id + ":"
                                // + selfId + ".jpg" on the image server.
                                String[] components = ((String) arrayList.get(photoIndex)).split("\t");
                                String photoID = components[0];
                                imageUrl = "https://" + DateeUtils.getImageServer() + "/gf/" + photoID + ":" + selfId + ".jpg";
                            }
                        }
                    }
                    if (mainWeakReference.get() != null && underWeakReference.get() != null) {
                        mainWeakReference.get().setVisibility(View.VISIBLE);
                        underWeakReference.get().setVisibility(View.VISIBLE);
                        // Both images start almost transparent. Nothing in this method raises the
                        // alpha again, so what shows after loading depends on
                        // PhotoBlockLoadCallback, which receives the same references and the
                        // position.
                        mainWeakReference.get().setAlpha(0.01f);
                        underWeakReference.get().setAlpha(0.01f);
                        // An empty URL (the gallery not yet fetched, or an index out of range)
                        // sends no request. The row keeps its near-transparent images and visible
                        // spinner.
                        if (!imageUrl.isEmpty()) {
                            ((ImageRequest) com.bumptech.glide.a.d(view).j(imageUrl).e())
                                    .listener(new PhotoBlockLoadCallback(view, underWeakReference, noPhotoWeakReference, mainWeakReference, nextWeakReference, photoLoadingHolderReference, imageUrl, likeButtonReference, position))
                                    .into(mainWeakReference.get());
                        }
                    }
                }
                break;
            }
            case 2: {
                LikesYouViewHolder viewHolder = (LikesYouViewHolder) holder;
                LikesYouFragment view = (LikesYouFragment) source;
                int gridWidth = view.recyclerView.getMeasuredWidth();
                int categorySize = (int) ((0.8 * (int) (gridWidth / 2f)));
                if (categorySize > 0) {
                    viewHolder.photo.getLayoutParams().width = categorySize;
                    viewHolder.photo.getLayoutParams().height = categorySize;
                }
                String id = "";
                if (position < view.likes.size()) {
                    id = (String) view.likes.get(position);
                }
                // Entries here are split on "#,#", not on the comma that type 0 uses. They still
                // need at least eight fields before the first is taken as the user id.
                String[] components = id.split("#,#");
                viewHolder.userId = components.length < 8 ? "" : components[0];
                LikesYouViewHolder.applyLayoutParams(viewHolder);

                // Passing true makes bindLikesYou reset the photo views and start an image load.
                // refreshLikesYou can pass false to update only the text.
                bindLikesYou(viewHolder, true);

                break;
            }
            case 3: {
                MessageViewHolder viewHolder = (MessageViewHolder) holder;
                // Non-recyclable holders are never returned to RecyclerView's pool, so the
                // position stored on the holder stays tied to this row's view.
                // MessageRowClickListener and trackView depend on it.
                viewHolder.setIsRecyclable(false);
                viewHolder.position = position;

                MessageBoardFragment view = (MessageBoardFragment) source;

                if (position < view.postings.size()) {
                    // While the source is detached, a row in range is left exactly as it was last
                    // drawn; neither its text nor its images are cleared.
                    if (!view.detached && viewHolder.position < view.postings.size()) {

                        // A message needs at least ten fields: 0 the timestamp in seconds, 1 the
                        // sender id, 2 the hex name, 3 the hex HTML location, 4 the age, 5 and 6
                        // the hex sent and received text, 7 "lat,lon", and 8 and 9 the two gender
                        // codes. Shorter entries leave the row untouched.
                        String[] components = ((String) view.postings.get(viewHolder.position)).split(view.fieldDelimiter);

                        if (components.length >= 10) {
                            viewHolder.row.setVisibility(View.VISIBLE);
                            // Even and odd positions alternate between two background colours.
                            viewHolder.row.setBackgroundColor(viewHolder.position % 2 == 0 ? Color.parseColor("#FAFAFA") : Color.parseColor("#FFFFFF"));

                            long timestamp = DateeUtils.parseLongClamped(components[0], 0, 0, Long.MAX_VALUE);
                            String userId = components[1];
                            String name = DateeUtils.hexDecode(components[2]);
                            String locationDecoded = DateeUtils.hexDecode(components[3]);
                            String location = Html.fromHtml(locationDecoded, Html.FROM_HTML_MODE_LEGACY).toString();
                            int age = DateeUtils.parseIntClamped(0, 0, 200, components[4]);
                            String sent = DateeUtils.hexDecode(components[5]);
                            String rcvd = DateeUtils.hexDecode(components[6]);
                            String[] latLon = components[7].split(",");

                            if (latLon.length >= 2) {
                                float latitude = DateeUtils.parseCoordinate(latLon[0]);
                                float longitude = DateeUtils.parseCoordinate(latLon[1]);
                            }

                            // A code equal to "w" selects the first glyph and, below, the first
                            // colour. Any other value, including an empty field, selects the
                            // second.
                            String genderSymbol = "w".equals(components[8]) ? "\uE13E" : "\uE4eb";
                            String otherGenderSymbol = "w".equals(components[9]) ? "\uE13E" : "\uE4eb";

                            int pink = Color.parseColor("#FFB6C1");
                            int blue = Color.parseColor("#81d4fa");
                            int genderSymbolColor = "w".equals(components[8]) ? pink : blue;
                            int otherGenderSymbolColor = "w".equals(components[9]) ? pink : blue;

                            // Ages of 16 or under are treated as unknown. Name "X", age 25 and
                            // location "Oslo" give "X, 25,  Oslo" with two spaces before the
                            // location. Age 0 with location "Oslo" gives just "Oslo", dropping the
                            // name. Age 0 with no location leaves only the name.
                            String ageLoc = name;
                            if (age > 16 && !"".equals(location)) {
                                ageLoc += ", " + age + ",  " + location;
                            } else if (age > 16) {
                                ageLoc += ", " + age;
                            } else if (!"".equals(location)) {
                                ageLoc = location;
                            }

                            SpannableStringBuilder ssb = new SpannableStringBuilder(ageLoc);
                            ssb.setSpan(new FontSpan(DateeUtils.fontSansSerifLight), 0, ageLoc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, ageLoc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            viewHolder.nameAgeLocation.setText(ssb);

                            viewHolder.genderSelfView.setText(genderSymbol);
                            viewHolder.genderSelfView.setTextColor(genderSymbolColor);
                            viewHolder.genderOtherView.setText(otherGenderSymbol);
                            viewHolder.genderOtherView.setTextColor(otherGenderSymbolColor);

                            // Elapsed time is measured in whole seconds against the field-0
                            // timestamp. A zero or negative gap reads "just now". 90 s reads "1
                            // min" and 30 s reads "0 min". 7,200 s becomes 120 min, then 2 hours.
                            // 432,000 s becomes 5 days. The over-30-days test comes first, so any
                            // gap beyond 30 days reads "1+ month".
                            long secondsElapsed = (System.currentTimeMillis() / 1000) - timestamp;
                            String timeString = "just now";
                            if (secondsElapsed > 0) {
                                long minutesElapsed = secondsElapsed / 60;
                                if (minutesElapsed < 60) {
                                    timeString = minutesElapsed + " min";
                                } else {
                                    long hoursElapsed = minutesElapsed / 60;
                                    if (hoursElapsed == 1) {
                                        timeString = "1 hour";
                                    } else if (hoursElapsed < 24) {
                                        timeString = hoursElapsed + " hours";
                                    } else {
                                        long daysElapsed = hoursElapsed / 24;
                                        if (daysElapsed > 30) {
                                            timeString = "1+ month";
                                        } else if (daysElapsed == 1) {
                                            timeString = daysElapsed + " day";
                                        } else if (daysElapsed < 100) {
                                            timeString = daysElapsed + " days";
                                        } else {
                                            long monthsElapsed = daysElapsed / 30;
                                            if (monthsElapsed == 1) {
                                                timeString = "1 month";
                                            } else if (monthsElapsed < 12) {
                                                timeString = monthsElapsed + " months";
                                            } else {
                                                long yearsElapsed = daysElapsed / 365;
                                                if (yearsElapsed == 1) {
                                                    timeString = "1 year";
                                                } else {
                                                    timeString = yearsElapsed + " years";
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            viewHolder.timeSincePosted.setText(timeString);

                            String sentrcvd = sent + rcvd;
                            // More/less is offered only when the raw sent and received text
                            // together are longer than maxTextLength.
                            boolean showMoreLess = (sentrcvd.length() > view.maxTextLength);
                            boolean showLess = true;
                            Integer thisId = viewHolder.position;
                            // expandedStates is keyed by adapter position. True there means the row was
                            // expanded, so the full text is shown and the button reads "less...".
                            // A missing or false entry keeps the shortened preview.
                            if (view.expandedStates.containsKey(thisId) && (Boolean) view.expandedStates.get(thisId)) {
                                showLess = false;
                            }
                            String rcvdSent = view.buildPreview(sent, rcvd, showLess);
                            viewHolder.moreLessButton.setText(showLess ? "more..." : "less...");
                            viewHolder.moreLessButton.setVisibility(showMoreLess ? View.VISIBLE : View.GONE);
                            String dispText = rcvdSent;
                            // The preview is parsed as HTML, so markup produced by buildPreview is
                            // rendered, not shown literally.
                            viewHolder.messageText.setText(Html.fromHtml(dispText, Html.FROM_HTML_MODE_LEGACY));

                            // Registers the bound holder with the message list; how it is used is
                            // decided there.
                            view.trackView(viewHolder);

                            // Own messages get no reply button
                            if (viewHolder.position < view.postings.size() && !view.detached) {
                                // A row whose message was sent by the viewer hides the button and
                                // also sets its width to 0. INVISIBLE alone would keep the
                                // button's space in the RelativeLayout.
                                boolean mostRecentSentByThisUser = false;
                                String lastSenderId = view.extractUserId((String) view.postings.get(viewHolder.position));
                                String selfId = DateeUtils.userId;
                                if (selfId != null && selfId.equals(lastSenderId)) {
                                    mostRecentSentByThisUser = true;
                                }
                                // The text is one icon character, two spaces and "reply", 8
                                // characters in all. Spans 0 to 1 style the icon in the primary
                                // colour at 1.2× size, and spans 1 to 8 give the spaces and word a
                                // grey sans-serif look.
                                SpannableString replyText = new SpannableString("\uE15E  reply");
                                replyText.setSpan(new FontSpan(DateeUtils.fontMaterialRound), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                replyText.setSpan(new ForegroundColorSpan(DateeUtils.getPrimaryColor(view.getContext())), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                replyText.setSpan(new FontSpan(DateeUtils.fontSansSerif), 1, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                replyText.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 1, 8, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                replyText.setSpan(new RelativeSizeSpan(1.2f), 0, 1, 0);
                                viewHolder.messageButton.setText(replyText);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.messageButton.getLayoutParams();
                                if (mostRecentSentByThisUser) {
                                    viewHolder.messageButton.setVisibility(View.INVISIBLE);
                                    params.width = 0;
                                } else {
                                    viewHolder.messageButton.setVisibility(View.VISIBLE);
                                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                }
                                viewHolder.messageButton.setLayoutParams(params);
                            }
                            // Own messages get no flowers button
                            if (viewHolder.position < view.postings.size() && !view.detached) {
                                boolean mostRecentSentByThisUser = false;
                                String lastSenderId = view.extractUserId((String) view.postings.get(viewHolder.position));
                                String selfId = DateeUtils.userId;
                                if (selfId != null && selfId.equals(lastSenderId)) {
                                    mostRecentSentByThisUser = true;
                                }
                                // The first character takes two UTF-16 units, so the text is 2 + 2
                                // spaces + "flowers" = 11 units long. Spans from 2 to 11 style the
                                // label, and the 1.2× size covers units 0 to 2.
                                SpannableString flowersText = new SpannableString("\uD83C\uDF39  flowers");
                                flowersText.setSpan(new FontSpan(DateeUtils.fontSansSerif), 2, 2 + 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                flowersText.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 2, 2 + 9, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                flowersText.setSpan(new RelativeSizeSpan(1.2f), 0, 2, 0);
                                viewHolder.flowersButton.setText(flowersText);
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.flowersButton.getLayoutParams();
                                if (mostRecentSentByThisUser) {
                                    viewHolder.flowersButton.setVisibility(View.INVISIBLE);
                                    params.width = 0;
                                } else {
                                    viewHolder.flowersButton.setVisibility(View.VISIBLE);
                                    params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                                }
                                viewHolder.flowersButton.setLayoutParams(params);
                            }

                            String selfId = DateeUtils.userId;
                            // The flag button is hidden for messages whose field-1 sender id
                            // equals the viewer's id. With no own id known, every row shows it.
                            boolean selfMessage = selfId != null && selfId.equals(userId);
                            viewHolder.flagButton.setVisibility(selfMessage ? View.INVISIBLE : View.VISIBLE);
                            // The spinner is shown and the old bitmap cleared before the sender's
                            // profile photo is requested. GlideCallback code 3 receives the holder
                            // to finish the row when loading ends.
                            viewHolder.loadingHolder.setVisibility(View.VISIBLE);
                            viewHolder.noPhotoLogo.setVisibility(View.INVISIBLE);
                            viewHolder.photo.setImageBitmap(null);
                            String imageUrl = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + userId + ":");
                            ((ImageRequest) com.bumptech.glide.a.d(view).j(imageUrl).e())
                                    .listener(new GlideCallback(3, viewHolder)).into(viewHolder.photo);
                        }
                    }
                } else {
                    // Positions past the message list are the loading row. Only the text is
                    // cleared, and the overlay below is made visible.
                    viewHolder.messageText.setText("");
                }

                viewHolder.loadingOverlay.setVisibility(position < view.postings.size() ? View.GONE : View.VISIBLE);

                break;
            }
            case 4: {
                // Only photo rows are filled here. Header and placeholder holders get nothing from
                // this method.
                if (holder instanceof GalleryPhotoViewHolder) {
                    GalleryPhotoViewHolder viewHolder = (GalleryPhotoViewHolder) holder;
                    MyGallery view = (MyGallery) source;
                    // The header takes position 0, so photo rows are offset by one. get has no
                    // bounds check and relies on getItemViewType giving photo rows only when the
                    // list is non-empty and position is within it.
                    int photoIndex = position - 1;
                    ArrayList<String> photos = view.photoEntries;
                    HashMap<String, ?> dimmedPhotos = view.deletedIds;
                    String photo = (String) photos.get(photoIndex);
                    // Gallery entries are tab-separated: 0 the photo id, 2 the hex list of likers,
                    // 3 the like count. With fewer than four fields the row shows 0 likes and
                    // builds its URL with the id "none".
                    String[] photoInfo = photo.split("\t");
                    int likeCount = 0;
                    String photoId = "none";
                    String photoLikers = "";
                    if (photoInfo.length >= 4) {
                        photoId = photoInfo[0];
                        photoLikers = photoInfo[2];
                        likeCount = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, photoInfo[3]);
                    }
                    // Plural only for counts other than one: 1 gives "1 like", while 0 and 3 give
                    // "0 likes" and "3 likes".
                    String likesText = likeCount + " like";
                    likesText = likeCount != 1 ? likesText.concat("s") : likesText;
                    TextView likeCountTextView = viewHolder.likeCount;
                    TextView likedByTextView = viewHolder.likedBy;
                    AppCompatImageView photoImageView = viewHolder.photo;
                    likeCountTextView.setText(likesText);
                    likedByTextView.setVisibility(photoLikers.isEmpty() ? View.GONE : View.VISIBLE);
                    if (!photoLikers.isEmpty()) {
                        likedByTextView.setText(DateeUtils.hexDecode(photoLikers));
                    }
                    // A photo id present in deletedIds is drawn at 20% opacity and loses its
                    // like button. Any other photo is fully opaque with the button shown.
                    photoImageView.setAlpha(dimmedPhotos.containsKey(photoId) ? 0.2f : 1f);
                    viewHolder.likeButton.setVisibility(dimmedPhotos.containsKey(photoId) ? View.GONE : View.VISIBLE);
                    viewHolder.noPhotoView.setVisibility(View.GONE);
                    viewHolder.loadingView.setVisibility(View.VISIBLE);
                    photoImageView.setImageBitmap(null);
                    // The gallery URL uses the photo id and the global DateeUtils.userId.
                    // ImageLoadCallback receives the photo id to finish the row.
                    String imageUrl = BuilderUtils.append(new StringBuilder("https://").append(DateeUtils.getImageServer()).append("/gf/").append(photoId)
                            .append(":"), DateeUtils.userId, ".jpg");
                    ((ImageRequest) com.bumptech.glide.a.b(view).b(view).j(imageUrl).e())
                            .listener(new ImageLoadCallback(this, viewHolder, photoId)).into(photoImageView);
                }
                break;
            }
            case 5: {
                PhotoFeedViewHolder viewHolder = (PhotoFeedViewHolder) holder;
                viewHolder.setIsRecyclable(false);
                viewHolder.position = position;
                PeopleListFragment view = (PeopleListFragment) source;
                // displayMode 4 changes the label to "unblock" and the glyph. Both branches use the
                // same text colour, and bindPersonRow also clears the last message and red dot for
                // that list.
                viewHolder.messageButtonLabel.setText(view.displayMode == 4 ? "unblock" : "message");
                if (view.displayMode == 4) {
                    viewHolder.messageLogo.setTextColor(Color.parseColor("#3e51a3"));
                    viewHolder.messageLogo.setText("\uF09C");
                } else {
                    viewHolder.messageLogo.setTextColor(Color.parseColor("#3e51a3"));
                    viewHolder.messageLogo.setText("\uF086");
                }
                bindPersonRow(viewHolder);

                break;
            }
            case 6: {
                PhotoFeed view = (PhotoFeed) source;
                if (holder instanceof PhotoFeedAdapter) {
                    PhotoFeedAdapter viewHolder1 = (PhotoFeedAdapter) holder;
                    ArrayList<String> photos = view.photoEntries;
                    HashMap<String, String> captionsLookup = view.userNames;
                    String photo = (String) photos.get(position);
                    String[] photoInfo = photo.split("\t");
                    String photoId = "none", userId = "";
                    String photoLikers = "";
                    int likeCount = 0;
                    // Feed entries need five tab-separated fields: 0 the photo id, 1 the poster's
                    // user id, 3 the hex likers, 4 the like count. With fewer fields there is no
                    // poster, and the poster photo holder is hidden below.
                    if (photoInfo.length >= 5) {
                        photoId = photoInfo[0];
                        userId = photoInfo[1];
                        photoLikers = photoInfo[3];
                        likeCount = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, photoInfo[4]);
                    }
                    String likesText = likeCount + " like";
                    likesText = likeCount != 1 ? likesText.concat("s") : likesText;
                    TextView likeCountTextView = viewHolder1.likeCount;
                    ImageView posterImageView = viewHolder1.posterPhoto;
                    AppCompatImageView photoImageView = viewHolder1.photo;
                    TextView likedByTextView = viewHolder1.likedBy;
                    likeCountTextView.setText(likesText);
                    // The like button disappears for any photo id already in the global
                    // likedGalleryPhotos map.
                    viewHolder1.likeButton.setVisibility(DateeUtils.likedGalleryPhotos.containsKey(photoId) ? View.GONE : View.VISIBLE);
                    // Captions are looked up by the poster's user id, then hex-decoded, trimmed
                    // and passed through trimToEmpty. No poster, or no caption stored, gives an
                    // empty caption.
                    String hexCaption = !userId.isEmpty() && captionsLookup.containsKey(userId) ? (String) captionsLookup.get(userId) : "";
                    String caption = org.apache.commons.lang3.StringUtils.trimToEmpty(DateeUtils.hexDecode(hexCaption).trim());
                    viewHolder1.caption.setText(caption);
                    likedByTextView.setVisibility(photoLikers.isEmpty() ? View.GONE : View.VISIBLE);
                    if (!photoLikers.isEmpty()) {
                        likedByTextView.setText(DateeUtils.hexDecode(photoLikers));
                    }
                    viewHolder1.noPhotoView.setVisibility(View.GONE);
                    viewHolder1.loadingView.setVisibility(View.VISIBLE);
                    photoImageView.setImageBitmap(null);
                    viewHolder1.statusView.setVisibility(View.GONE);
                    // The feed photo URL joins the photo id with the poster's id, unlike the
                    // gallery, which uses the viewer's id.
                    String imageUrl = "https://" + DateeUtils.getImageServer() + "/gf/" + photoId + ":" + userId + ".jpg";
                    ((ImageRequest) com.bumptech.glide.a.b(view).b(view).j(imageUrl).e())
                            .listener(new PhotoLoadCallback(this, 4, viewHolder1)).into(photoImageView);
                    viewHolder1.posterPhotoHolder.setVisibility(userId.isEmpty() ? View.GONE : View.VISIBLE);
                    posterImageView.setImageBitmap(null);
                    if (!userId.isEmpty()) {
                        String imageUrl1 = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + userId + ":");
                        // A constant "&t=1" suffix makes this avatar URL string differ from the
                        // plain avatar URL built elsewhere in this class. GlideCallback code 9
                        // then finishes the poster image.
                        imageUrl1 += "&t=" + 1;
                        ((ImageRequest) com.bumptech.glide.a.b(view).b(view).j(imageUrl1).e())
                                .listener(new GlideCallback(9, viewHolder1)).into(posterImageView);
                    }
                } else if (holder instanceof PhotoFeedEmptyViewHolder) {
                    View childLayout = ((PhotoFeedEmptyViewHolder) holder).container;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) childLayout.getLayoutParams();
                    // The empty-feed placeholder is stretched to the screen height minus 100 dp,
                    // so it fills roughly one screen.
                    int margins = DateeUtils.dpToPx(100f);
                    params.height = DateeUtils.screenHeight - margins;
                    childLayout.setLayoutParams(params);
                } else if (holder instanceof PhotoFeedLoadingViewHolder) {
                    // Binding the trailing loading row is what asks the feed for more photos.
                    // Every bind of that row calls fetchPhotoFeed again, so any guard against repeated
                    // requests must live in PhotoFeed.
                    view.fetchPhotoFeed();
                }
                break;
            }
            case 7: {
                SubscriptionRowViewHolder viewHolder = (SubscriptionRowViewHolder) holder;
                viewHolder.setIsRecyclable(false);
                viewHolder.position = position;
                SubscriptionDetails view = (SubscriptionDetails) source;
                ArrayList<MembershipLevel> planList = view.subscriptions;
                if (viewHolder.position < planList.size()) {
                    MembershipLevel level = (MembershipLevel) planList.get(viewHolder.position);
                    // Rows whose level has no entry in Membership.details are left blank, because
                    // the holder is freshly bound and nothing below runs.
                    MembershipDetails details = (MembershipDetails) Membership.details.get(level);
                    if (details != null) {
                        int rowColor = Membership.getAccentColor(level);
                        String label = Membership.getLevelName(level);

                        // The name shown is a fixed prefix plus the level text. GoldOriginal gets
                        // its own wording instead of labelOf. Name and accent label share the
                        // level's colour.
                        String planLevelText = level == MembershipLevel.GoldOriginal ? "Gold Original" : label;
                        String planLevelPrefix = "Lumio ".concat(planLevelText);
                        viewHolder.planName.setText(planLevelPrefix);
                        viewHolder.planName.setTextColor(rowColor);
                        viewHolder.accentLabel.setTextColor(rowColor);

                        String planStatusLabel = "";
                        String planExpiryPrefix = "";
                        if (Membership.statusByLevel.containsKey(level) && Membership.statusByLevel.get(level) != null) {
                            // Labels follow the enum's declaration order: ordinal 1 is expired, 2
                            // cancelled, 3 cancelled with an "expires" date, and 4 active with a
                            // "renews" date. Ordinal 0 or any other ordinal leaves both blank, and
                            // reordering SubscriptionStatus constants changes these labels.
                            switch (((SubscriptionStatus) Membership.statusByLevel.get(level)).ordinal()) {
                                case 1:
                                    planStatusLabel = "expired";
                                    break;
                                case 2:
                                    planStatusLabel = "cancelled";
                                    break;
                                case 3:
                                    planStatusLabel = "cancelled";
                                    planExpiryPrefix = "expires";
                                    break;
                                case 4:
                                    planStatusLabel = "active";
                                    planExpiryPrefix = "renews";
                                    break;
                            }
                        }
                        String planExpiryDateText = "";
                        if (Membership.expiryByLevel.containsKey(level) && Membership.expiryByLevel.get(level) != null) {
                            // The expiry is stored in seconds and converted to milliseconds. A
                            // date is shown only when it is positive and a prefix was chosen,
                            // which means statuses 3 and 4. It is formatted as the prefix, a
                            // space, the abbreviated month and the day in the default locale.
                            long expiry = (Long) Membership.expiryByLevel.get(level);
                            if (expiry > 0 && !"".equals(planExpiryPrefix)) {
                                planExpiryDateText = QueryBuilder.newBuilder(planExpiryPrefix, " ")
                                        .append(new SimpleDateFormat("MMM d").format(new Date(expiry * 1000L)))
                                        .toString();
                            }
                        }
                        viewHolder.statusLabel.setText(planStatusLabel);
                        viewHolder.expiryLabel.setText(planExpiryDateText);
                    }
                }

                break;
            }
            case 8: {
                SubscriptionOptionViewHolder viewHolder = (SubscriptionOptionViewHolder) holder;
                Subscription_Selector view = (Subscription_Selector) source;

                // While destroyed is set, the holder keeps whatever the previous bind drew.
                if (!view.destroyed) {
                    // Price of the single-unit plan, used as the baseline for savings
                    float highestPricePerWeek = 99.99f;
                    for (int i2 = 0; i2 < view.availableSkus.size(); i2++) {
                        String optionDetails = (String) view.availableSkus.get(i2);
                        // Options are "::"-separated: 0 the plan name, 1 the currency code, 2 the
                        // pretax price, 3 the number of months with any "x" removed, 4 the term
                        // text, 5 the logo text. Missing fields read as empty strings.
                        String[] parts = optionDetails.split("::");
                        String pricePretax = parts.length > 2 ? parts[2] : "";
                        String months = parts.length > 3 ? parts[3].replace("x", "") : "";
                        float pricePerWeek = 0;
                        int numMonths = 0;
                        if (pricePretax.length() > 0) {
                            try {
                                pricePerWeek = Float.parseFloat(pricePretax);
                                numMonths = Integer.parseInt(months);
                            } catch (Exception e) {
                                numMonths = 0;
                            }
                        }
                        if (numMonths == 1 && pricePerWeek > 0.01f) {
                            highestPricePerWeek = pricePerWeek;
                        }
                    }
                    // Positions past the option list stop here, before any view is touched.
                    if (position >= view.availableSkus.size()) {
                        break;
                    }
                    // The first card has outer padding on the left and inner padding on the right.
                    // The last has them reversed, and middle cards have inner padding on both
                    // sides. A single-option list is treated as first only.
                    int padLeft = view.paddingLarge;
                    int padRight = view.paddingSmall;
                    if (position != 0) {
                        if (position == view.availableSkus.size() - 1) {
                            padLeft = view.paddingSmall;
                            padRight = view.paddingLarge;
                        } else {
                            padLeft = view.paddingSmall;
                        }
                    }
                    viewHolder.subscriptionCell.setPadding(padLeft, 0, padRight, 0);
                    if (position == view.selectedIndex) {
                        // The selected card's border follows subscriptionClass's ordinal: 1 and 3 use
                        // the gold border, 2 the basic one and 4 the ultimate one. Other ordinals
                        // leave the background as it was.
                        switch (view.subscriptionClass.ordinal()) {
                            case 1:
                                viewHolder.planCard.setBackgroundResource(R.drawable.round_border_gold_12dp);
                                break;
                            case 2:
                                viewHolder.planCard.setBackgroundResource(R.drawable.round_border_basic_12dp);
                                break;
                            case 3:
                                viewHolder.planCard.setBackgroundResource(R.drawable.round_border_gold_12dp);
                                break;
                            case 4:
                                viewHolder.planCard.setBackgroundResource(R.drawable.round_border_ultimate_12dp);
                                break;
                        }
                        viewHolder.planCheckmark.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.planCard.setBackgroundResource(R.drawable.round_border_12dp);
                        viewHolder.planCheckmark.setVisibility(View.GONE);
                    }
                    String optionDetails = (String) view.availableSkus.get(position);
                    String[] parts = optionDetails.split("::");
                    String planName = parts.length > 0 ? parts[0] : "";
                    String currency = parts.length > 1 ? parts[1] : "";
                    String pricePretax = parts.length > 2 ? parts[2] : "";
                    String months = parts.length > 3 ? parts[3].replace("x", "") : "";
                    String termText = parts.length > 4 ? parts[4] : "";
                    String logoText = parts.length > 5 ? parts[5] : "";
                    // The total line is cleared and hidden on every bind, and shown again only for
                    // multi-month INR plans.
                    viewHolder.totalPrice.setText("");
                    viewHolder.totalPrice.setVisibility(View.INVISIBLE);
                    boolean isINR = currency.equals("INR");
                    currency = isINR ? "\u20b9" : currency;
                    float pricePerWeek = 0;
                    int numMonths = 0;
                    if (!pricePretax.isEmpty()) {
                        try {
                            numMonths = Integer.parseInt(months);
                            if (numMonths > 0) {
                                // The shown price is the pretax price divided by the month count.
                                // For example, 39.99 over 3 gives 13.33. A count of 0 leaves it at
                                // 0, and no price is shown.
                                pricePerWeek = Float.parseFloat(pricePretax) / numMonths;
                            }
                            // A result of 1 or more that works out to whole units is reduced by
                            // one cent. For example, 30 over 3 gives 10.00, and 10.00 becomes
                            // 9.99.
                            if (pricePerWeek >= 1.0f && Math.round(pricePerWeek * 100) % 100 == 0) {
                                pricePerWeek -= 0.01f;
                            }
                        } catch (Exception e) {
                        }
                    }
                    if (pricePerWeek > 0.01f) {
                        // Rounded to cents and formatted with the default locale. "$", the pound
                        // sign and the rupee sign are placed before the amount, and any other
                        // currency follows it. For example, 9.99 with "EUR" gives "9.99EUR/wk".
                        String roundedPrice = String.format("%.2f", Math.round(pricePerWeek * 100) / 100f);
                        String weekAmount = roundedPrice.concat(currency);
                        if (currency.equals("$") || currency.equals("\u00a3") || currency.equals("\u20b9")) {
                            weekAmount = currency.concat(roundedPrice);
                        }
                        viewHolder.planPrice.setText(weekAmount.concat("/wk"));

                        if (isINR && numMonths > 1) {
                            // The pretax total uses the rupee sign that replaced "INR" above.
                            String pricePretaxText = Subscription_Selector.formatPrice(pricePretax, currency);
                            viewHolder.totalPrice.setText(pricePretaxText.concat(" total"));
                            viewHolder.totalPrice.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewHolder.planPrice.setText("");
                    }
                    if (logoText.length() > 0) {
                        viewHolder.planLogo.setText(logoText);
                    } else {
                        viewHolder.planLogo.setText("");
                    }
                    if (termText.length() > 0) {
                        viewHolder.planTerm.setText(termText);
                    } else {
                        viewHolder.planTerm.setText("");
                    }
                    // Savings are measured against the reference price B as (B − p) / B. B = 10
                    // and p = 7.5 give 0.25, shown as "Save 25%". Values of 0.5% or less, or a
                    // price not below B, hide the savings card.
                    float pctSaved = -1f;
                    if (pricePerWeek > 0.1f && highestPricePerWeek > 0.1f) {
                        if (pricePerWeek < highestPricePerWeek) {
                            pctSaved = (highestPricePerWeek - pricePerWeek) * 1f / highestPricePerWeek;
                        }
                    }
                    if (pctSaved > 0.005f && pctSaved < 1f) {
                        viewHolder.planSavings.setText("Save " + Math.round(pctSaved * 100) + "%");
                        viewHolder.savingsCard.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.planSavings.setText("");
                        viewHolder.savingsCard.setVisibility(View.GONE);
                    }
                }

                break;
            }
            default: {
                // The default type uses each userIds entry as the user id directly, with no field
                // splitting.
                SingleMatchViewHolder viewHolder = (SingleMatchViewHolder) holder;
                TopTodayFragment view = (TopTodayFragment) source;
                int gridWidth = view.matchesGrid.getMeasuredWidth();
                int categorySize = (int) ((0.8 * (int) (gridWidth / 2f)));
                if (categorySize > 0) {
                    viewHolder.photo.getLayoutParams().width = categorySize;
                    viewHolder.photo.getLayoutParams().height = categorySize;
                }
                String id = "";
                if (position < view.userIds.size()) {
                    id = (String) view.userIds.get(position);
                }
                viewHolder.userId = id;
                SingleMatchViewHolder.applyLayoutParams(viewHolder);

                bindSingleMatch(viewHolder);

                break;
            }
        }
    }

    /**
     * Shared by onBindViewHolder and refreshVisibleItems. It draws name, age, location and common
     * ties from the fragment's userDetails entry for holder.userId, then reloads the photo. An
     * inactive fragment returns before anything is drawn, so the row keeps its previous content.
     */
    public void bindPersonalizedMatch(MatchViewHolder2 holder) {
        CurrentlyOnlineFragment view = (CurrentlyOnlineFragment) source;
        HashMap<String, String> userDetailsMap = view.userInfoCache;
        if (view.viewDestroyed) {
            return;
        }

        // Pulsing online indicator
        if (holder.pulsingDot.getAnimation() == null) {
            // An animation is built only when the dot has none, so rebinding the same holder does
            // not restart its pulse. It scales from 1.0 to 1.4 around the centre over 500 ms and
            // reverses forever.
            ScaleAnimation anim = new ScaleAnimation(
                    1.0f, 1.4f,
                    1.0f, 1.4f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setInterpolator(new PulseInterpolator(1));
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            // The start time is the current wall-clock second plus one. For example, 12,345 ms
            // gives 12,000 + 1,000 = 13,000.
            long startTime = (System.currentTimeMillis() / 1000) * 1000 + 1000;
            anim.setStartTime(startTime);
            holder.pulsingDot.startAnimation(anim);
        }

        long ts = 0;

        String[] personDetails = new String[0];
        if (userDetailsMap.containsKey(holder.userId)) {
            String creationDetail = (String) userDetailsMap.get(holder.userId);
            // Details are "#,#"-separated: 1 the birth time in seconds, 2 the hex name, 3 the hex
            // HTML location, 4 and 5 the coordinates, 6 the gender. Fields from index 7 onward are
            // profile pairs read further down. With fewer than 7 fields everything stays empty.
            personDetails = creationDetail.split("#,#");
        }

        String dob = "";
        String name = "";
        String location = "";

        if (personDetails.length >= 7) {
            dob = personDetails[1];
            name = DateeUtils.hexDecode(personDetails[2]).trim();
            String locationDecoded = DateeUtils.hexDecode(personDetails[3]);
            location = Html.fromHtml(locationDecoded, Html.FROM_HTML_MODE_LEGACY).toString();
            String lat = personDetails[4];
            String lng = personDetails[5];
            String gender = DateeUtils.hexDecode(personDetails[6]);
        }

        try {
            // A missing or non-numeric birth time leaves ts at 0, so no age is computed. Any value
            // whose absolute size is over 1 is read as seconds, including negative times.
            ts = Long.parseLong(dob);
        } catch (Exception e) {
        }
        String age = "";
        if (Math.abs(ts) > 1) {
            age = DateeUtils.computeAge(new Date(ts * 1000));
        }

        // "X" with age 30 gives "X, 30", and no name gives "30". A name without an age leaves the
        // trailing ", ".
        String nameAge = name;
        if (nameAge.length() > 0) {
            nameAge += ", ";
        }
        nameAge += age;
        holder.nameAge.setText(nameAge);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(location);
        stringBuilder.setSpan(new FontSpan(DateeUtils.fontSansSerifLight), 0, location.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, location.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.location.setText(stringBuilder);

        String[] ties = new String[0];
        String userId = holder.userId;
        if (userDetailsMap.containsKey(userId)) {
            String creationDetail = (String) userDetailsMap.get(userId);
            String[] userDetails = creationDetail.split("#,#");
            List<String> tiesList = new ArrayList<>();
            // Only these nine keys can produce ties. Their labels are used as the tie text for the
            // two kids keys.
            HashMap<String, String> displayNames = new HashMap<>();
            displayNames.put("occ", "occupation");
            displayNames.put("rel", "relationship");
            displayNames.put("hkd", "has kids");
            displayNames.put("wkd", "wants kids");
            displayNames.put("msc", "music");
            displayNames.put("srt", "sports");
            displayNames.put("ins", "interests");
            displayNames.put("plt", "politics");
            displayNames.put("etn", "ethnicity");
            // Both profiles keep values hex-encoded, so the "n/a" marker is encoded once and
            // compared in that form.
            String undefVal = DateeUtils.hexEncode("n/a");
            for (int i = 7; i < userDetails.length; i++) {
                String detail = userDetails[i];
                // Each profile field is "key-:!:-value" with a hex value. Exactly two non-empty
                // parts are required, and "n/a" values are skipped.
                String[] components = detail.split("-:!:-");
                if (components.length == 2 && components[0].length() > 0 && components[1].length() > 0 && !components[1].equals(undefVal)) {
                    String key = components[0];
                    String value = components[1];
                    // A tie also needs the viewer's own profile to hold the same key with a real
                    // value.
                    if (displayNames.containsKey(key) && DateeUtils.profileFields.containsKey(key) && !undefVal.equals(DateeUtils.profileFields.get(key))) {
                        String label = displayNames.get(key);
                        if (key.equals("hkd") || key.equals("wkd")) {
                            // For the kids keys a tie is counted only when both profiles hold
                            // exactly "1".
                            if ("1".equals(DateeUtils.profileFields.get(key)) && value.equals(DateeUtils.profileFields.get(key))) {
                                tiesList.add(label);
                            }
                        } else if (key.equals("rel")) {
                            // Relationship ties need identical encoded values. Any decoded text
                            // containing "complicated" is shown as "complicated relationship".
                            if (value.equals(DateeUtils.profileFields.get(key))) {
                                String relDesc = DateeUtils.hexDecode(value);
                                if (relDesc.contains("complicated")) {
                                    relDesc = "complicated relationship";
                                }
                                tiesList.add(relDesc);
                            }
                        } else {
                            // Words of at least four letters shared with the own profile
                            value = DateeUtils.hexDecode(value).toLowerCase();
                            String myValue = DateeUtils.hexDecode((String) DateeUtils.profileFields.get(key)).toLowerCase();
                            ArrayList<String> codedVocab = new ArrayList<>();
                            // Non-letters become spaces and runs of spaces collapse. For example,
                            // "Rock & Roll, jazz" against an own value of "jazz, blues" leaves
                            // only "jazz" in common. A word repeated in the other profile is added
                            // once per repeat, and empty strings from leading spaces fail the
                            // four-letter test.
                            myValue = myValue.replaceAll("[^a-zA-Z]", " ");
                            myValue = myValue.replaceAll("[ ]+", " ");
                            value = value.replaceAll("[^a-zA-Z]", " ");
                            value = value.replaceAll("[ ]+", " ");
                            String[] words = value.split(" ");
                            String[] myWords = myValue.split(" ");
                            HashMap<String, Integer> myWordsMap = new HashMap<>();
                            for (String word : myWords) {
                                myWordsMap.put(word, 1);
                            }
                            for (String word : words) {
                                if (myWordsMap.containsKey(word) && word.length() >= 4) {
                                    codedVocab.add(word);
                                }
                            }
                            for (String term : codedVocab) {
                                tiesList.add(term);
                            }
                        }
                    }
                }
            }
            ties = tiesList.toArray(new String[0]);
        }
        if (ties.length > 0) {
            // The ties are rendered through Html.fromHtml, so the bold heading is drawn as
            // formatting.
            String tiesStr = "<strong>Ties:</strong> " + StringUtils.joinArray(", ", ties);
            holder.commonInterests.setText(Html.fromHtml(tiesStr, Html.FROM_HTML_MODE_LEGACY));
            holder.commonInterests.setVisibility(View.VISIBLE);
        } else {
            holder.commonInterests.setText("");
            holder.commonInterests.setVisibility(View.GONE);
        }

        // The photo card is reset and cleared before a new load. GlideCallback code 0 receives the
        // holder to finish the image.
        holder.pulsingDotHolder.setVisibility(View.VISIBLE);
        holder.noPhotoHolder.setVisibility(View.INVISIBLE);
        holder.photoCardView.setVisibility(View.VISIBLE);
        holder.photo.setImageBitmap(null);

        String imageUrl = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + holder.userId + ":");
        ((ImageRequest) com.bumptech.glide.a.d(view).j(imageUrl).e())
                .listener(new GlideCallback(0, holder)).into(holder.photo);
    }

    /**
     * Shared by onBindViewHolder and refreshLikesYou. changeImageView decides whether the photo
     * views are reset and reloaded, and refreshLikesYou passes its own flag so a refresh can skip
     * the reload. Unlike the other match binders, this one ends by asking the fragment to load
     * missing profiles, on every call.
     */
    public void bindLikesYou(LikesYouViewHolder holder, boolean changeImageView) {
        LikesYouFragment view = (LikesYouFragment) source;
        HashMap<String, String> userDetailsMap = view.parsedCache;
        if (view.loading) {
            return;
        }

        // Exactly one of the two button sets is visible, chosen by the fragment's showButtonSetB.
        holder.buttonSetA.setVisibility(view.hasPhotoLikes.booleanValue() ? View.GONE : View.VISIBLE);
        holder.buttonSetB.setVisibility(view.hasPhotoLikes.booleanValue() ? View.VISIBLE : View.GONE);

        if (holder.pulsingDot.getAnimation() == null) {
            ScaleAnimation anim = new ScaleAnimation(
                    1.0f, 1.4f,
                    1.0f, 1.4f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setInterpolator(new PulseInterpolator(1));
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            long startTime = (System.currentTimeMillis() / 1000) * 1000 + 1000;
            anim.setStartTime(startTime);
            holder.pulsingDot.startAnimation(anim);
        }

        // The bottom dot gets the same pulse set-up, built only when it has no animation yet.
        if (holder.pulsingBottomDot.getAnimation() == null) {
            ScaleAnimation anim = new ScaleAnimation(
                    1.0f, 1.4f,
                    1.0f, 1.4f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setInterpolator(new PulseInterpolator(1));
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            long startTime = (System.currentTimeMillis() / 1000) * 1000 + 1000;
            anim.setStartTime(startTime);
            holder.pulsingBottomDot.startAnimation(anim);
        }

        // Without Gold the profile photo stays blurred
        boolean hasMembership = Membership.hasLevel(MembershipLevel.Gold);
        holder.blurButton.setVisibility(hasMembership ? View.GONE : View.VISIBLE);

        // The render-effect blur needs Android 12 (API 31). Older versions show only the blur
        // button, and the underlayer stays unblurred. Gold passes null, which removes the effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            holder.underlayerCard.setRenderEffect(hasMembership ? null : BlurEffectFactory.create());
        }

        long ts = 0;

        String[] personDetails = new String[0];
        if (userDetailsMap.containsKey(holder.userId)) {
            String creationDetail = (String) userDetailsMap.get(holder.userId);
            personDetails = creationDetail.split("#,#");
        }

        String dob = "";
        String name = "";
        String location = "";

        if (personDetails.length >= 7) {
            dob = personDetails[1];
            name = DateeUtils.hexDecode(personDetails[2]).trim();
            // The decoded location is used as is here, without the HTML conversion that
            // bindPersonalizedMatch applies.
            location = DateeUtils.hexDecode(personDetails[3]);
            String lat = personDetails[4];
            String lng = personDetails[5];
            String gender = DateeUtils.hexDecode(personDetails[6]);

            // The bottom dot shows only while this user's details are missing or too short.
            holder.pulsingBottomDotHolder.setVisibility(View.INVISIBLE);
        } else {
            holder.pulsingBottomDotHolder.setVisibility(View.VISIBLE);
        }

        try {
            ts = Long.parseLong(dob);
        } catch (Exception e) {
        }
        String age = "";
        if (Math.abs(ts) > 1) {
            age = DateeUtils.computeAge(new Date(ts * 1000));
        }

        String nameAge = name;
        if (nameAge.length() > 0) {
            nameAge += ", ";
        }
        nameAge += age;
        holder.nameAge.setText(nameAge);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(location);
        stringBuilder.setSpan(new FontSpan(DateeUtils.fontSansSerifLight), 0, location.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, location.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.location.setText(stringBuilder);

        String[] ties = new String[0];
        String userId = holder.userId;
        if (userDetailsMap.containsKey(userId)) {
            String creationDetail = (String) userDetailsMap.get(userId);
            String[] userDetails = creationDetail.split("#,#");
            List<String> tiesList = new ArrayList<>();
            HashMap<String, String> displayNames = new HashMap<>();
            displayNames.put("occ", "occupation");
            displayNames.put("rel", "relationship");
            displayNames.put("hkd", "has kids");
            displayNames.put("wkd", "wants kids");
            displayNames.put("msc", "music");
            displayNames.put("srt", "sports");
            displayNames.put("ins", "interests");
            displayNames.put("plt", "politics");
            displayNames.put("etn", "ethnicity");
            String undefVal = DateeUtils.hexEncode("n/a");
            for (int i = 7; i < userDetails.length; i++) {
                String detail = userDetails[i];
                String[] components = detail.split("-:!:-");
                if (components.length == 2 && components[0].length() > 0 && components[1].length() > 0 && !components[1].equals(undefVal)) {
                    String key = components[0];
                    String value = components[1];
                    if (displayNames.containsKey(key) && DateeUtils.profileFields.containsKey(key) && !undefVal.equals(DateeUtils.profileFields.get(key))) {
                        String label = displayNames.get(key);
                        if (key.equals("hkd") || key.equals("wkd")) {
                            if ("1".equals(DateeUtils.profileFields.get(key)) && value.equals(DateeUtils.profileFields.get(key))) {
                                tiesList.add(label);
                            }
                        } else if (key.equals("rel")) {
                            if (value.equals(DateeUtils.profileFields.get(key))) {
                                String relDesc = DateeUtils.hexDecode(value);
                                if (relDesc.contains("complicated")) {
                                    relDesc = "complicated relationship";
                                }
                                tiesList.add(relDesc);
                            }
                        } else {
                            value = DateeUtils.hexDecode(value).toLowerCase();
                            String myValue = DateeUtils.hexDecode((String) DateeUtils.profileFields.get(key)).toLowerCase();
                            ArrayList<String> codedVocab = new ArrayList<>();
                            myValue = myValue.replaceAll("[^a-zA-Z]", " ");
                            myValue = myValue.replaceAll("[ ]+", " ");
                            value = value.replaceAll("[^a-zA-Z]", " ");
                            value = value.replaceAll("[ ]+", " ");
                            String[] words = value.split(" ");
                            String[] myWords = myValue.split(" ");
                            HashMap<String, Integer> myWordsMap = new HashMap<>();
                            for (String word : myWords) {
                                myWordsMap.put(word, 1);
                            }
                            for (String word : words) {
                                if (myWordsMap.containsKey(word) && word.length() >= 4) {
                                    codedVocab.add(word);
                                }
                            }
                            for (String term : codedVocab) {
                                tiesList.add(term);
                            }
                        }
                    }
                }
            }
            ties = tiesList.toArray(new String[0]);
        }
        if (ties.length > 0) {
            String tiesStr = "<strong>Ties:</strong> " + StringUtils.joinArray(", ", ties);
            holder.commonInterests.setText(Html.fromHtml(tiesStr, Html.FROM_HTML_MODE_LEGACY));
            holder.commonInterests.setVisibility(View.VISIBLE);
        } else {
            holder.commonInterests.setText("");
            holder.commonInterests.setVisibility(View.GONE);
        }

        if (changeImageView) {
            holder.pulsingDotHolder.setVisibility(View.VISIBLE);
            holder.noPhotoHolder.setVisibility(View.INVISIBLE);
            holder.photoCardView.setVisibility(View.VISIBLE);
            holder.photo.setImageBitmap(null);
            String imageUrl = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + holder.userId + ":");
            ((ImageRequest) com.bumptech.glide.a.d(view).j(imageUrl).e())
                    .listener(new GlideCallback(2, holder)).into(holder.photo);
        }

        // Called after every bind, and so once per visible row during a refresh.
        view.loadMissingProfiles();
    }

    /**
     * Runs from onBindViewHolder for type 5. holder.position must already be set, and a position
     * past the row list returns leaving the row unchanged. Each row entry is newline-separated,
     * and its second line carries "-:#:-"-separated fields.
     */
    public void bindPersonRow(PhotoFeedViewHolder holder) {
        PeopleListFragment view = (PeopleListFragment) source;
        ArrayList<String> users = view.people;
        if (view.loading) {
            return;
        }

        if (holder.position >= users.size()) {
            return;
        }
        String userDetails = (String) users.get(holder.position);

        holder.loadingTopOverlay.setVisibility(View.GONE);
        if (!view.loading) {
            String userId = "";
            String age = "";
            String name = "";
            String location = "";

            String[] rowValues = userDetails.split("\n");
            // An entry with fewer than two lines becomes empty. It then yields fewer than nine
            // fields, so the id, name and age stay empty.
            userDetails = rowValues.length >= 2 ? rowValues[1] : "";

            holder.row.setVisibility(View.VISIBLE);

            // Alternating overlay by position; see getRowColor.
            holder.backgroundOverlay.setBackgroundColor(getRowColor(holder.position));
            holder.leftSection.setVisibility(view.editMode ? View.VISIBLE : View.GONE);
            // cache is keyed by adapter position, so selections follow positions, not users.
            boolean isChecked = view.cache.containsKey(new Integer(holder.position));
            holder.deleteCheckbox.setChecked(isChecked);
            holder.userId = "";

            int maxOnlineBoxWidth = DateeUtils.screenWidth;

            rowValues = userDetails.split("-:#:-");
            if (rowValues.length >= 9) {
                // Field 0 carries a "user_id:" prefix that is stripped off. The name in field 3 is
                // used as is, not hex-decoded. Field 4 is a birth time in seconds, and field 5 an
                // HTML location.
                userId = rowValues[0].replace("user_id:", "");
                holder.userId = userId;
                name = rowValues[3];
                String locationDecoded = rowValues[5];
                location = Html.fromHtml(locationDecoded, Html.FROM_HTML_MODE_LEGACY).toString();
                String dob = rowValues[4];
                long ts2 = 0;
                try {
                    ts2 = Long.parseLong(dob);
                } catch (Exception e) {
                }
                if (Math.abs(ts2) > 1) {
                    age = DateeUtils.computeAge(new Date(ts2 * 1000));
                }
            }
            String nameAge = name;

            // Unlike the match binders, the comma is added only when both a name and an age exist.
            if (!"".equals(age)) {
                if (!"".equals(nameAge)) {
                    nameAge += ", ";
                }
                nameAge += age;
            }
            holder.nameAge.setText(nameAge);

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(location);
            stringBuilder.setSpan(new FontSpan(DateeUtils.fontSansSerifLight), 0, location.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, location.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.location.setText(stringBuilder);

            boolean outgoing = true;
            String lastMessage = "";
            // recentMessages is keyed by the numeric id, so empty or non-numeric ids (parsed as 0)
            // skip the lookup. Entries are ":"-separated: field 0 "1" marks an outgoing message,
            // and field 2 is the hex text. With no entry the row stays outgoing with empty text.
            int userIdInt = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, userId);
            if (userIdInt > 0 && DateeUtils.recentMessages.containsKey(userIdInt)) {
                String lastMessageDetails = (String) DateeUtils.recentMessages.get(userIdInt);
                String[] chatDetails = lastMessageDetails.split(":");
                if (chatDetails.length >= 3) {
                    outgoing = "1".equals(chatDetails[0]);
                    lastMessage = DateeUtils.hexDecode(chatDetails[2]);
                }
            }

            // Messages starting with "#mms:" show a fixed description instead of their text.
            // emptyPattern chooses between the flowers wording and the photo wording, and the
            // direction picks the sent or received form.
            if (lastMessage.startsWith("#mms:")) {
                if (DateeUtils.emptyPattern.matcher(lastMessage).find()) {
                    lastMessage = outgoing ? "flowers sent" : "\uD83C\uDF39 A bouquet of flowers";
                } else {
                    lastMessage = outgoing ? "photo sent" : "photo received";
                }
            }
            if (view.displayMode == 4) {
                lastMessage = "";
            }

            holder.lastMessage.setText(lastMessage);
            // Outgoing text is grey and incoming text is blue.
            holder.lastMessage.setTextColor(Color.parseColor(outgoing ? "#888888" : "#0000ff"));
            // An empty last message gets height 0 so the line takes no space.
            holder.lastMessage.getLayoutParams().height = "".equals(lastMessage) ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;

            // Red dot when a like arrived after the latest message
            boolean unreadsExist = false;
            HashMap<String, String> userLikedTS = DateeUtils.likedMap;
            if (userLikedTS.containsKey(userId)) {
                String tsStr = (String) userLikedTS.get(userId);
                // Both times default to -1 when absent or unparseable. A positive like time with
                // no message time therefore shows the dot. For example, a like at 5,000 against a
                // latest message at 4,000 shows it, and one at 3,000 does not.
                long likedMS = DateeUtils.parseLongClamped(tsStr, -1, 0, Long.MAX_VALUE);
                long latestMessageMS = -1;
                HashMap<String, String> allTimestamps = DateeUtils.messagingTimestamps;
                if (allTimestamps.containsKey(userId)) {
                    tsStr = (String) allTimestamps.get(userId);
                    latestMessageMS = DateeUtils.parseLongClamped(tsStr, -1, 0, Long.MAX_VALUE);
                }
                if (likedMS > 0 && likedMS > latestMessageMS) {
                    unreadsExist = true;
                }
            }

            holder.redDot.setVisibility(unreadsExist ? View.VISIBLE : View.INVISIBLE);
            if (view.displayMode == 4) {
                holder.redDot.setVisibility(View.INVISIBLE);
            }
            holder.loadingHolder.setVisibility(View.VISIBLE);
            holder.noPhotoHolder.setVisibility(View.INVISIBLE);
            holder.photoCardView.setVisibility(View.VISIBLE);
            holder.photo.setImageBitmap(null);

            // GlideCallback code 8 finishes the person photo. The URL uses the id parsed above,
            // which is empty when the row had too few fields.
            String imageUrl = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + holder.userId + ":");
            ((ImageRequest) com.bumptech.glide.a.d(view).j(imageUrl).e())
                    .listener(new GlideCallback(8, holder)).into(holder.photo);
        }
    }

    /**
     * Runs from onBindViewHolder's default branch and refreshVisibleItems. It does the same
     * drawing as bindPersonalizedMatch, but checks no inactive flag and uses the decoded location
     * without HTML conversion. GlideCallback code 10 finishes the image.
     */
    public void bindSingleMatch(SingleMatchViewHolder holder) {
        TopTodayFragment view = (TopTodayFragment) source;
        HashMap<String, String> userDetailsMap = view.userRecords;

        if (holder.pulsingDot.getAnimation() == null) {
            ScaleAnimation anim = new ScaleAnimation(
                    1.0f, 1.4f,
                    1.0f, 1.4f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setInterpolator(new PulseInterpolator(1));
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.REVERSE);
            long startTime = (System.currentTimeMillis() / 1000) * 1000 + 1000;
            anim.setStartTime(startTime);
            holder.pulsingDot.startAnimation(anim);
        }

        long ts = 0;

        String[] personDetails = new String[0];
        if (userDetailsMap.containsKey(holder.userId)) {
            String creationDetail = (String) userDetailsMap.get(holder.userId);
            personDetails = creationDetail.split("#,#");
        }

        String dob = "";
        String name = "";
        String location = "";

        if (personDetails.length >= 7) {
            dob = personDetails[1];
            name = DateeUtils.hexDecode(personDetails[2]).trim();
            location = DateeUtils.hexDecode(personDetails[3]);
            String lat = personDetails[4];
            String lng = personDetails[5];
            String gender = DateeUtils.hexDecode(personDetails[6]);
        }

        try {
            ts = Long.parseLong(dob);
        } catch (Exception e) {
        }
        String age = "";
        if (Math.abs(ts) > 1) {
            age = DateeUtils.computeAge(new Date(ts * 1000));
        }

        String nameAge = name;
        if (nameAge.length() > 0) {
            nameAge += ", ";
        }
        nameAge += age;
        holder.nameAge.setText(nameAge);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(location);
        stringBuilder.setSpan(new FontSpan(DateeUtils.fontSansSerifLight), 0, location.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0, location.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        holder.location.setText(stringBuilder);

        String[] ties = new String[0];
        String userId = holder.userId;
        if (userDetailsMap.containsKey(userId)) {
            String creationDetail = (String) userDetailsMap.get(userId);
            String[] userDetails = creationDetail.split("#,#");
            List<String> tiesList = new ArrayList<>();
            HashMap<String, String> displayNames = new HashMap<>();
            displayNames.put("occ", "occupation");
            displayNames.put("rel", "relationship");
            displayNames.put("hkd", "has kids");
            displayNames.put("wkd", "wants kids");
            displayNames.put("msc", "music");
            displayNames.put("srt", "sports");
            displayNames.put("ins", "interests");
            displayNames.put("plt", "politics");
            displayNames.put("etn", "ethnicity");
            String undefVal = DateeUtils.hexEncode("n/a");
            for (int i = 7; i < userDetails.length; i++) {
                String detail = userDetails[i];
                String[] components = detail.split("-:!:-");
                if (components.length == 2 && components[0].length() > 0 && components[1].length() > 0 && !components[1].equals(undefVal)) {
                    String key = components[0];
                    String value = components[1];
                    if (displayNames.containsKey(key) && DateeUtils.profileFields.containsKey(key) && !undefVal.equals(DateeUtils.profileFields.get(key))) {
                        String label = displayNames.get(key);
                        if (key.equals("hkd") || key.equals("wkd")) {
                            if ("1".equals(DateeUtils.profileFields.get(key)) && value.equals(DateeUtils.profileFields.get(key))) {
                                tiesList.add(label);
                            }
                        } else if (key.equals("rel")) {
                            if (value.equals(DateeUtils.profileFields.get(key))) {
                                String relDesc = DateeUtils.hexDecode(value);
                                if (relDesc.contains("complicated")) {
                                    relDesc = "complicated relationship";
                                }
                                tiesList.add(relDesc);
                            }
                        } else {
                            value = DateeUtils.hexDecode(value).toLowerCase();
                            String myValue = DateeUtils.hexDecode((String) DateeUtils.profileFields.get(key)).toLowerCase();
                            ArrayList<String> codedVocab = new ArrayList<>();
                            myValue = myValue.replaceAll("[^a-zA-Z]", " ");
                            myValue = myValue.replaceAll("[ ]+", " ");
                            value = value.replaceAll("[^a-zA-Z]", " ");
                            value = value.replaceAll("[ ]+", " ");
                            String[] words = value.split(" ");
                            String[] myWords = myValue.split(" ");
                            HashMap<String, Integer> myWordsMap = new HashMap<>();
                            for (String word : myWords) {
                                myWordsMap.put(word, 1);
                            }
                            for (String word : words) {
                                if (myWordsMap.containsKey(word) && word.length() >= 4) {
                                    codedVocab.add(word);
                                }
                            }
                            for (String term : codedVocab) {
                                tiesList.add(term);
                            }
                        }
                    }
                }
            }
            ties = tiesList.toArray(new String[0]);
        }
        if (ties.length > 0) {
            String tiesStr = "<strong>Ties:</strong> " + StringUtils.joinArray(", ", ties);
            holder.commonInterests.setText(Html.fromHtml(tiesStr, Html.FROM_HTML_MODE_LEGACY));
            holder.commonInterests.setVisibility(View.VISIBLE);
        } else {
            holder.commonInterests.setText("");
            holder.commonInterests.setVisibility(View.GONE);
        }

        holder.pulsingDotHolder.setVisibility(View.VISIBLE);
        holder.noPhotoHolder.setVisibility(View.INVISIBLE);
        holder.photoCardView.setVisibility(View.VISIBLE);
        holder.photo.setImageBitmap(null);

        String imageUrl = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + holder.userId + ":");
        ((ImageRequest) com.bumptech.glide.a.d(view).j(imageUrl).e())
                .listener(new GlideCallback(10, holder)).into(holder.photo);
    }

    /**
     * Redraws rows already laid out without notifying RecyclerView. It calls the bind helper on
     * each holder found through its root view's tag, using the userId stored at the last
     * onBindViewHolder. If userIds has changed, a notify call is needed instead.
     */
    public void refreshVisibleItems() {
        switch (type) {
            case 0: {
                CurrentlyOnlineFragment view = (CurrentlyOnlineFragment) source;
                if (view.busy) {
                    // While the fragment is busy, the refresh is retried on the main thread 100 ms
                    // later through DispatchRunnable. It keeps retrying as long as busy stays set.
                    new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(5, this), 100);
                } else {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) view.matchesGrid.getLayoutManager();
                    // Every index in userIds is tried. Only indexes for which the layout manager
                    // returns a view are rebound, then laid out again.
                    for (int i = 0; i < view.matches.size(); i += 1) {
                        View iteratedView = layoutManager.findViewByPosition(i);
                        if (iteratedView != null) {
                            MatchViewHolder2 holder = (MatchViewHolder2) iteratedView.getTag();
                            bindPersonalizedMatch(holder);
                            holder.matchHolder.requestLayout();
                        }
                    }
                }
                break;
            }
            default: {
                TopTodayFragment view = (TopTodayFragment) source;
                if (view.scrolling) {
                    // Same retry-and-rebind path for every type other than 0, which are cast to
                    // TopTodayFragment.
                    new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(29, this), 100);
                } else {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) view.matchesGrid.getLayoutManager();
                    for (int i = 0; i < view.userIds.size(); i += 1) {
                        View iteratedView = layoutManager.findViewByPosition(i);
                        if (iteratedView != null) {
                            SingleMatchViewHolder holder = (SingleMatchViewHolder) iteratedView.getTag();
                            bindSingleMatch(holder);
                            holder.matchHolder.requestLayout();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Rebinds the visible Likes You rows in place. updateDistance is passed on as changeImageView,
     * so false redraws only text and buttons and skips the relayout. A busy fragment retries after
     * 100 ms with the same flag.
     */
    public void refreshLikesYou(boolean updateDistance) {
        LikesYouFragment view = (LikesYouFragment) source;
        if (view.busy) {
            new Handler(Looper.getMainLooper()).postDelayed(new RefreshLikesYouRunnable(1, this, updateDistance), 100);
        } else {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) view.recyclerView.getLayoutManager();
            for (int iterationIndex = 0; iterationIndex < view.likes.size(); iterationIndex += 1) {
                View iteratedView = layoutManager.findViewByPosition(iterationIndex);
                if (iteratedView != null) {
                    LikesYouViewHolder holder = (LikesYouViewHolder) iteratedView.getTag();
                    bindLikesYou(holder, updateDistance);
                    if (updateDistance) {
                        holder.matchHolder.requestLayout();
                    }
                }
            }
        }
    }

    /**
     * Standard #AARRGGBB colours: even positions get alpha 00, fully transparent, and odd
     * positions get black at alpha 0x0A out of 0xFF.
     */
    public static int getRowColor(int position) {
        if (position % 2 == 0) {
            return Color.parseColor("#00FFFFFF");
        } else {
            return Color.parseColor("#0A000000");
        }
    }

    /**
     * Checks the given view and then its ancestors for a MessageViewHolder tag, five views at
     * most. A view whose parent is null is not checked, which ends the walk. Callers get null when
     * nothing is found.
     */
    public static MessageViewHolder findMessageHolder(View targetView) {
        int attempts = 0;
        while (attempts < 5 && targetView.getParent() != null) {
            if (targetView.getTag() != null && targetView.getTag() instanceof MessageViewHolder) {
                return (MessageViewHolder) targetView.getTag();
            }
            attempts += 1;
            targetView = (View) targetView.getParent();
        }
        return null;
    }

    /**
     * Same bounded upward search as findMessageHolder, but for the PhotoFeedViewHolder tags that
     * person rows set on their root.
     */
    public static PhotoFeedViewHolder findPersonHolder(View targetView) {
        int attempts = 0;
        while (attempts < 5 && targetView.getParent() != null) {
            if (targetView.getTag() != null && targetView.getTag() instanceof PhotoFeedViewHolder) {
                return (PhotoFeedViewHolder) targetView.getTag();
            }
            attempts += 1;
            targetView = (View) targetView.getParent();
        }
        return null;
    }

    /**
     * Sets horizontal margins in pixels on a gallery photo row. The like count gets hMargin on the
     * left, the like button hMargin plus 8 dp on the right, and the likers line hMargin on both
     * sides. Each changed LayoutParams object is set back on its view.
     */
    public static void applyGalleryMargins(MultiTypeAdapter adapter, GalleryPhotoViewHolder holder, int hMargin) {
        RelativeLayout.LayoutParams layoutParams;
        RelativeLayout.LayoutParams margin;
        layoutParams = (RelativeLayout.LayoutParams) holder.likeCount.getLayoutParams();
        margin = layoutParams;
        margin.setMargins(hMargin, 0, 0, 0);
        holder.likeCount.setLayoutParams(margin);
        layoutParams = (RelativeLayout.LayoutParams) holder.likeButton.getLayoutParams();
        margin = layoutParams;
        margin.setMargins(0, 0, hMargin + DateeUtils.dpToPx(8f), 0);
        holder.likeButton.setLayoutParams(margin);
        layoutParams = (RelativeLayout.LayoutParams) holder.likedBy.getLayoutParams();
        margin = layoutParams;
        margin.setMargins(hMargin, 0, hMargin, 0);
        holder.likedBy.setLayoutParams(margin);
    }
}
