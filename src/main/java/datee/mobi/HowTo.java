/*
 * Walks the user through a fixed list of tutorial pages one at a time. onCreate binds the views,
 * gives the skip, next and previous buttons HowToClickListener instances and renders the first
 * page with showPage. currentIndex is the shared state: whatever changes it must call showPage
 * again, which clamps the index into range before reading pageEntries and updates the image, texts
 * and button states. The back key finishes the activity.
 */
package datee.mobi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.datee.core.KeyboardResizer;
import unnamed.Activity2;
import unnamed.DateeBroadcastReceiver;
import unnamed.DateeUtils;
import unnamed.HowToClickListener;
import unnamed.LocalBroadcaster;

public class HowTo extends Activity2 {

	final public static int defaultCode = 0;
	public boolean destroyed = false;
	/**
	 * Position in pageEntries; showPage clamps it into 0 to size - 1.
	 */
	public int currentIndex = 0;
	public TextView topTitle;
	public TextView actionText;
	public Button skipButton;
	public Button nextButton;
	public Button prevButton;
	public ImageView mainImage;
	
	/**
	 * Each entry is a drawable resource id, a title and a body text joined by "::"; showPage
	 * splits on that separator.
	 */
	public final ArrayList<String> pageEntries = new ArrayList<>(Arrays.asList(new String[] {
			"2131231077::Let’s find you a perfect match!::If you like someone, tap the 'Like' button.",
			"2131231082::Let’s find you a perfect match!::If you dislike a profile, tap the “Skip” button.",
			"2131231083::You matched!::You match when they like you back!",
			"2131231084::You matched!::After you match, you can start communicating directly via “Messages”.",
			"2131231085::Find love!::Discuss your likes, hobbies, shared interests—anything you wish!\n\nThen set up a date and… who knows, maybe fall in love!\n",
			"2131231086::Get more matches!::The key to success is pressing the “Like” button whenever you find someone appealing. The more you like, the more likely you are to match!",
			"2131231087::Explore possibilities!::Have a minute to spare? Scroll through the Photo Feed and like the gallery photos that appeal to you, or like the profiles of the people who posted them.",
			"2131231088::Communicate!::\nCheck out the Global Chat messages, or send your own message.",
			"2131231089::Want to get the best dates?::Want to impress your crush?\nSend her (or him) flowers!",
			"2131231078::Want to get the best dates?::\nDon’t wait to be liked back—send a direct Super Message!",
			"2131231079::Not getting enough likes?::\nMake sure to add more details to your Profile / About Me section.",
			"2131231080::Important!::Also, make sure your push notifications are turned on for Datee!",
			"2131231081::Ready to fall in love?::\n\nKeep pressing that “Like” button!!!",
			
	}));
	
	public final DateeBroadcastReceiver responseReceiver = new DateeBroadcastReceiver(8, this);
	
	public void onClick(final View view) {
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to);
		KeyboardResizer.attach(this);
		DateeUtils.hideSystemUi(this);
		View view = findViewById(R.id.topCutoutBlock);
		// Both spacer heights come from DateeUtils fields, and both spacers are made transparent
		// below.
		view.getLayoutParams().height = DateeUtils.unreadCount;
		view = findViewById(R.id.bottomCutoutBlock);
		view.getLayoutParams().height = DateeUtils.visibleCount;
		findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.TRANSPARENT);
		findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.TRANSPARENT);
		
		topTitle = findViewById(R.id.topTitle);
		actionText = findViewById(R.id.actionText);
		skipButton = findViewById(R.id.skipHowTo);
		nextButton = findViewById(R.id.btnNext);
		prevButton = findViewById(R.id.btnPrev);
		skipButton.setOnClickListener(new HowToClickListener(this, 0));
		nextButton.setOnClickListener(new HowToClickListener(this, 1));
		prevButton.setOnClickListener(new HowToClickListener(this, 2));
		// The first page has no previous page, so the button starts hidden.
		prevButton.setVisibility(View.GONE);
		mainImage = findViewById(R.id.mainImage);
		// The soft keyboard is kept hidden while the tutorial is shown.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		showPage();
	}
	
	@Override
	public final void onDestroy() {
		destroyed = true;
		LocalBroadcaster.getInstance(this).unregisterReceiver(responseReceiver);
		super.onDestroy();
	}
	
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes the tutorial without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public final void onResumeFragments() {
		super.onResumeFragments();
		DateeUtils.hideSystemUi(this);
	}

	public final void showPage() {
		// With 13 entries an index of 13 becomes 12 and -1 becomes 0, so out-of-range navigation
		// stays on the first or last page.
		if (currentIndex < 0) {
			currentIndex = 0;
		} else if (currentIndex >= pageEntries.size()){
			currentIndex = pageEntries.size() - 1;
		}
		String title = "";
		String actionTextText = "";
		int drawable = 0;
		final String selectedEntry = pageEntries.get(currentIndex);
		// split drops trailing empty strings, so an entry lacking a title or text yields fewer
		// parts and the missing fields fall back to "".
		final String [] selectedEntrySplit = selectedEntry.split("::");
		drawable = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, selectedEntrySplit[0]);
		title = selectedEntrySplit.length > 1 ? selectedEntrySplit[1] : "";
		actionTextText = selectedEntrySplit.length > 2 ? selectedEntrySplit[2] : "";
		
		mainImage.setImageDrawable(getDrawable(drawable));
		topTitle.setText(title);
		actionText.setText(actionTextText);
		
		// Only the last page, index 12 of 13, shows "Let's go!" on the next button.
		nextButton.setText(currentIndex < pageEntries.size() - 1 ? "Next" : "Let's go!");
		// The previous button is hidden only on index 0.
		prevButton.setVisibility(currentIndex < 1 ? View.GONE : View.VISIBLE);
	}
	
}
