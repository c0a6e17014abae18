/*
 * Screen offering direct-message options that counts down to the next free daily message. onCreate
 * reads the dateeRecord extra and registers a receiver for "DateeServiceResponse". If
 * rateLimitTime is less than an hour old it goes straight to refreshFreeMessages; otherwise it
 * stamps the time and starts a background request. refreshFreeMessages waits for onResume, works
 * out nextDropTime, updates the text and starts the tick and refresh runnables once. Any path that
 * reaches a free message calls openMessagingInterface, which broadcasts and finishes the activity.
 */
package datee.mobi;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;

import unnamed.Activity2;
import app.datee.core.DialogResultListener;
import unnamed.AnimationEndListener;
import unnamed.CallbackRunnable;
import unnamed.CountdownRunnable;
import unnamed.DateeBroadcastReceiver;
import unnamed.DateeUtils;
import unnamed.LocalBroadcaster;
import unnamed.OptionClickListener;
import unnamed.ScrollListener3;
import unnamed.StringUtils;
import app.datee.core.KeyboardResizer;

public class DirectMessageOptions extends Activity2 implements View.OnClickListener, DialogResultListener {
	public static final int defaultValue = 0;

	public ProgressBar progressBar;
	public RelativeLayout orLineLayout;
	public TextView option1TextView;

	/**
	 * Set on every path that finishes this activity.
	 */
	public boolean exitRequested = false;

	public String dateeRecord = "";

	public boolean resumed = false;
	/**
	 * Epoch time in seconds when the next free message becomes available; updateFreeMessageText
	 * subtracts the current time from it.
	 */
	public long nextDropTime = 0;
	/**
	 * Stops refreshFreeMessages from posting the two runnables more than once when it runs again.
	 */
	public boolean countdownStarted = false;
	public final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Variants 0 and 1 are posted on the main looper in refreshFreeMessages and removed in
	 * onDestroy.
	 */
	public final CountdownRunnable tickRunnable = new CountdownRunnable(this, 0);
	public final CountdownRunnable refreshRunnable = new CountdownRunnable(this, 1);

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.direct_message_options);
		KeyboardResizer.attach(this);
		DateeUtils.hideSystemUi(this);

		((View) findViewById(R.id.topCutoutBlock)).getLayoutParams().height = DateeUtils.unreadCount;
		((View) findViewById(R.id.bottomCutoutBlock)).getLayoutParams().height = DateeUtils.visibleCount;
		((View) findViewById(R.id.topCutoutBlock)).setBackgroundColor(Color.WHITE);
		((View) findViewById(R.id.bottomCutoutBlock)).setBackgroundColor(Color.WHITE);

		progressBar = (ProgressBar) findViewById(R.id.serverCheckProgressBar);
		orLineLayout = (RelativeLayout) findViewById(R.id.orLine1);
		option1TextView = (TextView) findViewById(R.id.option1Text);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			dateeRecord = extras.getString("dateeRecord");
		}

		findViewById(R.id.exitButton).setOnClickListener(this);
		((Button) findViewById(R.id.exitButton)).setTypeface(DateeUtils.fontMaterialIcons);
		findViewById(R.id.btnFlowers).setOnClickListener(new OptionClickListener(this, 0));
		findViewById(R.id.btnUltimate).setOnClickListener(new OptionClickListener(this, 1));

		// Register broadcast receiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("DateeServiceResponse");
		LocalBroadcaster.getInstance(this).registerReceiver(responseReceiver, filter);

		// Seconds, the same unit as rateLimitTime and the 3600 limit below.
		long currentTime = System.currentTimeMillis() / 1000;
		long elapsed = currentTime - DateeUtils.rateLimitTime;
		// For example, a stamp 1000 s old gives elapsed 1000 < 3600, so cached values are used
		// with no network call; a stamp two hours old restamps and refetches.
		if (elapsed < 3600) {
			refreshFreeMessages();
		} else {
			DateeUtils.rateLimitTime = currentTime;
			// The request runs on its own thread; ScrollListener3 with variant 14 receives the
			// result.
			new Thread(new CallbackRunnable("u=" + DateeUtils.userId, 28, new ScrollListener3(14, this))).start();
		}
	}

	@Override
	public final void onDestroy() {
		// Unregistering the receiver and removing the runnables keeps broadcasts and countdown
		// ticks from reaching a destroyed activity.
		LocalBroadcaster.getInstance(this).unregisterReceiver(responseReceiver);

		handler.removeCallbacks(tickRunnable);
		handler.removeCallbacks(refreshRunnable);

		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			exitRequested = true;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onResume() {
		super.onResume();

		/*
		 * Hide status bar and bottom menu when activity displays
		 */
		DateeUtils.hideSystemUi(this);

		resumed = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exitButton:
			exitRequested = true;
			finish();
		}
	}

	@Override
	public final void onDialogResult(String fullEvent, boolean isDelayed, CharSequence msg) {
		// Parses the second colon-separated field of an "alert:" event; a missing field or
		// non-numeric text throws, and the catch ignores it.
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

	/**
	 * force_send is sent as "1" with the record; the activity finishes right after broadcasting.
	 */
	public final void openMessagingInterface() {
		Intent intent = new Intent("OpenMessagingInterface");
		intent.putExtra("dateeRecord", dateeRecord);
		intent.putExtra("force_send", "1");
		LocalBroadcaster.getInstance(this).sendBroadcast(intent);
		exitRequested = true;
		finish();
	}

	/**
	 * Splits the remaining seconds into parts. For example, 3725 s gives 1 h, 2 m and 5 s, shown
	 * as "1h 2m 5s". 45 s gives "45s". 3600 s gives "1h 0s", because seconds are always appended.
	 * A count of zero shows the loading text instead.
	 */
	public final void updateFreeMessageText() {
		String headline;
		String subline = "";
		boolean shouldOpen = false;

		if (DateeUtils.rateLimitCount > 0) {
			// A count of 1 gives "DM"; 2 or more gives "DMs".
			String plural = (DateeUtils.rateLimitCount < 2) ? "" : "s";
			long now = System.currentTimeMillis() / 1000;
			long remaining = nextDropTime - now;

			if (remaining <= 0) {
				subline = "Your next one is here! \ud83c\udf89";
				shouldOpen = true;
			} else {
				long hours = remaining / 3600;
				long minutes = (remaining % 3600) / 60;
				long seconds = remaining % 60;

				StringBuilder sb = new StringBuilder();
				if (hours > 0) sb.append(hours).append("h ");
				if (minutes > 0) sb.append(minutes).append("m ");
				sb.append(seconds).append("s");

				subline = "Your next one drops in " + sb + "... \ud83d\ude04";
			}

			headline = "You get " + DateeUtils.rateLimitCount + " free DM" + plural + " every day.\n" + subline;
		} else {
			headline = "Loading free daily messages...";
		}

		option1TextView.setText(headline);

		// Runs after the text is set, so the first call that finds remaining <= 0 finishes the
		// screen.
		if (shouldOpen) {
			openMessagingInterface();
		}
	}

	public final void refreshFreeMessages() {
		// Until onResume sets resumed, this re-posts itself every 100 ms through CountdownRunnable
		// variant 2.
		if (!resumed) {
			new Handler(Looper.getMainLooper()).postDelayed(new CountdownRunnable(this, 2), 100);
			return;
		}

		// When DateeUtils.isUnderRateLimit() returns true, the countdown is skipped and the messaging
		// interface opens at once.
		if (DateeUtils.isUnderRateLimit()) {
			openMessagingInterface();
			return;
		}

		long now = System.currentTimeMillis() / 1000;
		long elapsed = now - DateeUtils.rateLimitTime;

		// With no valid stamp within 24 h, or no allowance, the next drop is set 24 h minus one
		// second from now.
		if (elapsed > 24 * 3600 || DateeUtils.rateLimitCount == 0) {
			nextDropTime = now + (24 * 3600) - 1;
		} else {
			// freeMessageTimes is a colon-separated list of timestamps; the trailing colon is
			// stripped so split yields no empty last element.
			String timeString = StringUtils.stripTrailing(DateeUtils.rateLimitLog.trim(), ":");
			long[] times = new long[0];
			if (!timeString.isEmpty()) {
				String[] timeStrings = timeString.split(":");
				times = new long[timeStrings.length];
				for (int i = 0; i < timeStrings.length; i++) {
					times[i] = DateeUtils.parseLongClamped(timeStrings[i], -1, -1, now);
				}
				// Sorted ascending, so the countdown below is indexed from the newest entries.
				Arrays.sort(times);
			}

			// For example, with count 2 and times [100, 200, 300], times[3 - 2] = 200 gives
			// nextDropTime 200 + 86400. With fewer times than the count, now - 1 makes the
			// remaining time negative, which opens messaging.
			if (times.length >= DateeUtils.rateLimitCount) {
				nextDropTime = times[times.length - DateeUtils.rateLimitCount] + (24 * 3600);
			} else {
				nextDropTime = now - 1;
			}
		}

		updateFreeMessageText();

		if (!countdownStarted) {
			countdownStarted = true;
			handler.post(tickRunnable);
			handler.post(refreshRunnable);
		}

		// Fades the progress bar out over 250 ms; AnimationEndListener variant 2 handles the end
		// of the fade.
		progressBar.animate()
				.alpha(0f)
				.setDuration(250)
				.setListener(new AnimationEndListener(2, this));

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) orLineLayout.getLayoutParams();
		lp.setMargins(0, DateeUtils.dpToPx(25.0f), 0, 0);
		orLineLayout.setLayoutParams(lp);
	}

	/**
	 * Field initializers run before onCreate, so this receiver already exists when it is
	 * registered there.
	 */
	public final DateeBroadcastReceiver responseReceiver = new DateeBroadcastReceiver(4, this);
}
