/*
 * Packs one of five small UI actions into a Runnable. Each action takes one int plus a target
 * whose type depends on kind, and run() casts target to the type its kind expects, so a kind
 * paired with the wrong target fails with a ClassCastException. Kind 3 posts a message
 * notification. Kinds 6 and 7 highlight a swiped list row and ask whether to delete it.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.core.content.ContextCompat;

import datee.mobi.FrontPage;
import datee.mobi.IncompleteProfile;
import datee.mobi.R;

public final class SwitchRunnable implements Runnable {
	public final int kind;
	public final Object target;
	public final int value;

  	/**
  	 * General constructor; note that the int comes first and the kind second.
  	 */
  	public SwitchRunnable(int value, int kind, Object target) {
		this.kind = kind;
		this.target = target;
		this.value = value;
  	}

  	@Override
  	public final void run() {
    	int position;
    	switch (kind) {
      	case 3:
        	FrontPage frontPage = (FrontPage) target;
        	// Example: a count of 1 gives the singular title and fixed text; a count of 3 gives
        	// "New Messages" and text that formatCount builds around 3.
        	final int count = value;
        	int state = FrontPage.DEFAULT_STATE;
        	boolean single = count == 1;
        	String title = single ? "New Message" : "New Messages";
        	String message = single ? "You've received a new message." : IntentFactory.formatCount("You've received ", count, " new messages.");
        	// pendingFlag picks the message channel over the main one. The flag is cleared at the
        	// end of this case whether or not anything is shown.
        	NotificationBuilder builder = new NotificationBuilder(frontPage, DateeUtils.pendingFlag ? frontPage.messageChannelId : frontPage.mainChannelId);
        	CharSequence limitedTitle = NotificationBuilder.limit(title);
        	builder.title = limitedTitle;
        	CharSequence limitedText = NotificationBuilder.limit(message);
        	builder.text = limitedText;
        	Notification notification = builder.notification;
        	notification.icon = R.mipmap.ic_launcher;
        	builder.number = count;
        	Notification build = builder.build();
        	// Nothing is posted or cleared unless the permission check returns 0, the value
        	// Android uses for granted.
        	if (ContextCompat.checkSelfPermission(frontPage, "android.permission.POST_NOTIFICATIONS") == 0) {
          		NotificationHelper mgr = new NotificationHelper(frontPage);
          		// A count of zero or less clears all notifications through the platform manager
          		// instead of posting one.
          		if (count > 0) {
            		int requestCode = frontPage.notificationRequestCode;
            		BaseBundle notificationExtras = build.extras;

            		// If the extras ask for the side channel, the notification goes to the shared
            		// SideChannelManager, which is created once under sLock, and the platform copy
            		// with the same id is cancelled. Otherwise it is posted directly under
            		// requestCode.
            		if (notificationExtras != null && notificationExtras.getBoolean("android.support.useSideChannel")) {
              			String pkgString = frontPage.getPackageName();
              			NotifyTask sideChannelTask = new NotifyTask(pkgString, requestCode, build);
              			Object lock = NotificationHelper.sLock;
              			synchronized (lock) {
                			if (NotificationHelper.sSideChannelManager == null) {
                  				Context applicationContext = frontPage.getApplicationContext();
                  				NotificationHelper.sSideChannelManager = new SideChannelManager(applicationContext);
							}
                			SideChannelManager manager = NotificationHelper.sSideChannelManager;
                			Handler handler = manager.handler;
                			Message obtained = handler.obtainMessage(0, sideChannelTask);
                			obtained.sendToTarget();
						}
              			mgr.platform.cancel(null, requestCode);
            		} else {
              			mgr.platform.notify(null, requestCode, build);
            		}
				} else {
            		mgr.platform.cancelAll();
				}
			}
        	DateeUtils.pendingFlag = false;
        	return;
      	case 4:
        	HotOrNotFragment photoBlockData = (HotOrNotFragment) target;
        	// Example: a value of 0 or less hides the view; a value of 1 or more shows it.
        	position = value;
        	View childView = photoBlockData.redDotMessages;
        	int visibility = View.VISIBLE;
        	if (position <= 0)
          		visibility = View.GONE;
        	childView.setVisibility(visibility);
        	return;
      	case 5:
        	IncompleteProfile incompleteProfile = (IncompleteProfile) target;
        	position = value;
        	// A value equal to a pending upload's request code ends that upload's in-progress
        	// state. Both checks run, so one value clears both uploads if their codes are equal.
        	// Views are refreshed only while the profile is not finished.
        	if (!incompleteProfile.finished) {
          		if (incompleteProfile.photoUploading && !incompleteProfile.photoUploaded) {
            		int requestCode = incompleteProfile.photoRequestCode;
            		if (position == requestCode)
              			incompleteProfile.photoUploading = false;
				}
          		if (incompleteProfile.selfieUploading && !incompleteProfile.selfieUploaded) {
            		int requestCode = incompleteProfile.selfieRequestCode;
            		if (position == requestCode)
              			incompleteProfile.selfieUploading = false;
				}
          		incompleteProfile.updatePhotoViews();
        	}
        	return;
      	case 6:
        	MatchesAdapter matchesAdapter = (MatchesAdapter) target;
        	position = value;
        	ScreenFragment screenFragment = matchesAdapter.matchesFragment;
        	screenFragment.touchHelper.attachToRecyclerView(null);
        	screenFragment.touchHelper.attachToRecyclerView(screenFragment.contactsListView);
        	int first = screenFragment.layoutManager.findFirstVisibleItemPosition();
        	// Converts the adapter position to a child index: position 7 with first visible item 5
        	// gives child 2. A row that is off screen gives null, so no prompt appears.
        	int childIndex = position - first;
        	View cv = screenFragment.contactsListView.getChildAt(childIndex);
        	if (cv != null && cv.getTag() instanceof ConversationViewHolder) {
          		final ConversationViewHolder holder = (ConversationViewHolder) cv.getTag();
          		View rootview = holder.rootView;
          		int parsedColor = Color.parseColor("#ffcccc");
          		rootview.setBackgroundColor(parsedColor);
          		ScreenFragment screenFragment1 = matchesAdapter.matchesFragment;
          		// The row position is stored on the fragment before the alert with code 77 is
          		// shown.
          		screenFragment1.selectedPosition = position;
          		screenFragment1.showAlert(77, "Delete this conversation?", true);
			}
        	return;
      	case 7:
        	MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) target;
        	position = value;
        	PeopleListFragment peopleListFragment = (PeopleListFragment) multiTypeAdapter.source;
        	peopleListFragment.swipeHelper.attachToRecyclerView(null);
        	peopleListFragment.swipeHelper.attachToRecyclerView(peopleListFragment.recyclerView);
        	int firstVisible = peopleListFragment.layoutManager.findFirstVisibleItemPosition();
			int offset = position - firstVisible;
        	View child = peopleListFragment.recyclerView.getChildAt(offset);
			if (child != null) {
          		PhotoFeedViewHolder holder = (PhotoFeedViewHolder) child.getTag();
          		View rootview2 = holder.backgroundOverlay;
          		int parsedColor2 = Color.parseColor("#ffaaaa");
          		rootview2.setBackgroundColor(parsedColor2);
          		String dialogMessage = "";
          		int mode = peopleListFragment.displayMode;
          		// Resolved mode 1 asks about a conversation, 2 about a fan and 3 about unblocking;
          		// any other mode leaves the message empty.
          		int resolvedMode = QueryBuilder.enumOrdinal(mode);
          		if (resolvedMode != 1) {
            		if (resolvedMode != 2) {
              			if (resolvedMode == 3)
                			dialogMessage = "Unblock this user?";
					} else {
              			dialogMessage = "Delete this fan?";
					}
				} else
            		dialogMessage = "Delete this conversation?";

          		PeopleListFragment peopleListFragment1 = (PeopleListFragment) multiTypeAdapter.source;
          		peopleListFragment1.pendingPosition = position;
          		peopleListFragment1.showAlert(77, dialogMessage, true);
			}
        	return;
    	}
  	}
}
