/*
 * Screen that shows the chosen image with a placeholder bitmap and an optional story text entry.
 * StoryClickListener variants 0 to 3 handle the submit, close, skip and add-story buttons.
 * setStoryEntryVisible switches between the entry block and the bottom button block, and shows or
 * hides the soft keyboard to match. Every way out goes through finishWithStory, which returns
 * RESULT_OK with a "storyText" extra.
 */
package datee.mobi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import unnamed.Activity2;
import app.datee.core.DialogResultListener;
import unnamed.DateeUtils;
import unnamed.LocalBroadcaster;
import unnamed.DateeBroadcastReceiver;
import unnamed.StoryClickListener;
import unnamed.WindowHelper;

public class GalleryPhotoStoryEntry extends Activity2 implements DialogResultListener {
	public static final int defaultValue = 0;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.galleryphotostoryentry);
		WindowHelper.apply(this);
		DateeUtils.hideSystemUi(this);
		
		((View)findViewById(R.id.topCutoutBlock)).getLayoutParams().height = DateeUtils.unreadCount;
		((View)findViewById(R.id.bottomCutoutBlock)).getLayoutParams().height = DateeUtils.visibleCount;
		((View)findViewById(R.id.topCutoutBlock)).setBackgroundColor(Color.TRANSPARENT);
		((View)findViewById(R.id.bottomCutoutBlock)).setBackgroundColor(Color.TRANSPARENT);
		
		((Button)findViewById(R.id.submitButton)).setTypeface(DateeUtils.fontFiveSolid);
		
		((Button)findViewById(R.id.submitButton)).setOnClickListener(new StoryClickListener(this, 0));
		((ImageView)findViewById(R.id.selectedImageView)).setImageBitmap(DateeUtils.placeholderBitmap);
		// Starts with the entry block hidden and the keyboard dismissed.
		setStoryEntryVisible(false);
		
		findViewById(R.id.closeView).setOnClickListener(new StoryClickListener(this, 1));
		((Button)findViewById(R.id.closeView)).setTypeface(DateeUtils.fontMaterialIcons);
		findViewById(R.id.btnSkip).setOnClickListener(new StoryClickListener(this, 2));
		findViewById(R.id.btnAddStory).setOnClickListener(new StoryClickListener(this, 3));
		
	}
	
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			
			// Back first closes an open entry block; only a second press leaves the screen.
			if (findViewById(R.id.storyEntryBlock).getVisibility() == View.VISIBLE) {
				setStoryEntryVisible(false);
			} else {
				// Leaving with an empty story still returns RESULT_OK, so callers tell a skip
				// apart by the empty text, not by the result code.
				finishWithStory("");
			}
			
			return true;
		}
		// Other keys are reported as unhandled, without passing them to super.
		return false;
	}
	
	@Override
	public final void onDestroy() {
		LocalBroadcaster.getInstance(this).unregisterReceiver(storyReceiver);
		super.onDestroy();
	}
	
	public final void finishWithStory(String storyText) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("storyText", storyText);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
	
	public final void setStoryEntryVisible(boolean visible) {
		findViewById(R.id.storyEntryBlock).setVisibility(visible ? View.VISIBLE : View.GONE);
		// INVISIBLE keeps the bottom block's space in the layout while the entry shows, while the
		// entry block uses GONE and takes no space when hidden.
		findViewById(R.id.bottomBlock).setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
		if (visible) {
			EditText editText = (EditText) findViewById(R.id.storyEntryTextview);
			// The keyboard is requested only if the text field actually takes focus.
			if (editText.requestFocus()) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		} else {
			DateeUtils.hideKeyboard(this);
		}
	}
	
	@Override
	public final void onDialogResult(String fullEvent, boolean isDelayed, CharSequence msg) {
		// Same handling as in the other alert listeners: the field after "alert:" is parsed, and a
		// parse failure is caught and ignored.
		if (!isDelayed && fullEvent.startsWith("alert:")) {
			try {
				Integer.parseInt(fullEvent.split(":")[1]);
			} catch (Exception e) {
			}
		} else if (isDelayed && fullEvent.startsWith("alert:")) {
			try {
				Integer.parseInt(fullEvent.split(":")[1]);
			} catch (Exception e) {
			}
		}
	}
	
	public final DateeBroadcastReceiver storyReceiver = new DateeBroadcastReceiver(1, null);
	
}
