/*
 * Shows every tutorial page at once in a scrolling RelativeLayout. onCreate turns each
 * "::"-separated entry of pageEntries into a block holding a title, an image and a text, places
 * each block below the previous one, and ends with an empty spacer. previousTitle carries the last
 * title from one iteration to the next, so consecutive pages with the same heading show it only
 * once. The close button is handled by ActionClickListener, and the back key finishes with
 * RESULT_OK.
 */
package datee.mobi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import app.datee.core.KeyboardResizer;
import unnamed.ActionClickListener;
import unnamed.Activity2;
import app.datee.core.DialogResultListener;
import unnamed.DateeUtils;

public class HowToPage extends Activity2 implements DialogResultListener {

	public RelativeLayout scrollLayout;
	final public static int defaultCode = 0;
	
	/**
	 * Carries the title of the previous block across loop iterations in onCreate.
	 */
	public String previousTitle = "";
	/**
	 * Same format as in HowTo: drawable resource id, title and body text separated by "::".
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
			"2131231081::Ready to fall in love?::\nKeep pressing that “Like” button!!!",
			
	}));
	
	@Override
	public final void onDialogResult(String tag, boolean cancelled, CharSequence result) {
		if (!cancelled && tag.startsWith("alert:")) {
			// alert not canceled
			try {
				Integer.parseInt(tag.split(":")[1]);
			} catch (Exception exp) {
			}
		} else if (cancelled && tag.startsWith("alert:")) {
			// alert cancelled
			try {
				Integer.parseInt(tag.split(":")[1]);
			} catch (Exception exp) {
			}
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.how_to_page);
		KeyboardResizer.attach(this);
		DateeUtils.hideSystemUi(this);
		View view = findViewById(R.id.topCutoutBlock);
		view.getLayoutParams().height = DateeUtils.unreadCount;
		view = findViewById(R.id.bottomCutoutBlock);
		view.getLayoutParams().height = DateeUtils.visibleCount;
		// Unlike HowTo, the spacers here are painted white.
		findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.WHITE);
		findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.WHITE);
		findViewById(R.id.closeView).setOnClickListener(new ActionClickListener(4, this));
		((Button) findViewById(R.id.closeView)).setTypeface(DateeUtils.fontMaterialIcons);
		scrollLayout = (RelativeLayout) findViewById(R.id.scrollViewInner);
		
		this.getIntent().getExtras();
		View lastLayout = null;
		for (final String entry : pageEntries) {
			final String [] entryParts = entry.split("::");
			// The first field becomes the resource id passed to getDrawable further down.
			final int imgRes = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, entryParts[0]);
			final String currentTitle = entryParts.length > 1 ? entryParts[1] : "";
			final String text = entryParts.length > 2 ? entryParts[2] : ""; 
			final RelativeLayout.LayoutParams params;
			
			view = new RelativeLayout(this);
			// Generated ids are needed so the BELOW rules of later views can refer to this one.
			view.setId(View.generateViewId());
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The first block has no BELOW rule and sits at the top; each later block stacks under
			// its predecessor.
			if (lastLayout != null) {
				params.addRule(RelativeLayout.BELOW, lastLayout.getId());
			}
			// Blocks get 10dp side margins and a 30dp gap above each one.
			params.setMargins(DateeUtils.dpToPx(10), DateeUtils.dpToPx(30), DateeUtils.dpToPx(10), 0);
			view.setLayoutParams(params);
			((RelativeLayout) view).setGravity(Gravity.LEFT);
			scrollLayout.addView(view);
			
			final TextView title = new TextView(this);
			title.setId(View.generateViewId());
			final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			title.setGravity(Gravity.CENTER);
			// Entries 0 and 1 share the heading "Let’s find you a perfect match!", so the second
			// block gets an empty title and a 0dp top margin, while entry 2, "You matched!", gets
			// its title and a 60dp margin.
			title.setText(previousTitle.equals(currentTitle) ? "" : currentTitle);
			// The first block also gets no extra margin, since nothing sits above it.
			final float topMargin = previousTitle.equals(currentTitle) || lastLayout == null ? 0 : 60;
			titleParams.setMargins(DateeUtils.dpToPx(20), DateeUtils.dpToPx(topMargin), DateeUtils.dpToPx(20), 0);
			title.setTextColor(Color.parseColor("#000000"));
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
			title.setTypeface(DateeUtils.fontSansSerifMedium);
			title.setLayoutParams(titleParams);
			((RelativeLayout) view).addView(title);
			// Updated only after the comparison above so the next block is checked against this
			// one.
			previousTitle = currentTitle;
			
			final ImageView image = new ImageView(this);
			image.setId(View.generateViewId());
			// A 310dp square image centred horizontally below the title.
			final RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(DateeUtils.dpToPx(310), DateeUtils.dpToPx(310));
			imageParams.setMargins(0, DateeUtils.dpToPx(30), 0, 0);
			imageParams.addRule(RelativeLayout.BELOW, title.getId());
			imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			image.setLayoutParams(imageParams);
			image.setImageDrawable(getDrawable(imgRes));
			((RelativeLayout) view).addView(image);
			
			final TextView textView = new TextView(this);
			final RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textView.setGravity(Gravity.CENTER);
			// The text sits below the image; it gets no id because no later view refers to it.
			textParams.addRule(RelativeLayout.BELOW, image.getId());
			textParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			textParams.setMargins(DateeUtils.dpToPx(30), DateeUtils.dpToPx(20), DateeUtils.dpToPx(30), 0);
			textView.setText(text);
			textView.setTextColor(Color.parseColor("#000000"));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			textView.setTypeface(DateeUtils.fontSansSerif);
			textView.setLayoutParams(textParams);
			((RelativeLayout) view).addView(textView);
			// The next block will be placed below this one.
			lastLayout = view;
			
		}
		// bottom spacer below the last page
		view = new RelativeLayout(this);
		view.setId(View.generateViewId());
		// Leaves 60dp of empty space below the last block's text at the end of the scroll content.
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DateeUtils.dpToPx(60));
		if (lastLayout != null) {
			params.addRule(RelativeLayout.BELOW, lastLayout.getId());
		}
		view.setLayoutParams(params);
		scrollLayout.addView(view);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns RESULT_OK to the caller before closing.
			setResult(RESULT_OK, new Intent());
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
}
