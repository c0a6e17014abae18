/*
 * Background task for a profile screen, with its behavior chosen by mode. Mode 0 posts a command
 * to the server, derives selectionCount from the response lines, and then shows that count in the
 * heart counter view. Any other mode waits until no request, upload or save is in progress, then
 * sets the activity result from whether the profile changed and finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.datee.core.AsyncTaskBase;

import datee.mobi.R;
import datee.mobi.common.MyProfile;

import java.util.HashMap;

public final class ProfileHeartTask extends AsyncTaskBase {
	public final int mode;

	public final MyProfile profile;

	public ProfileHeartTask(MyProfile profile, int mode) {
		this.mode = mode;
		this.profile = profile;
	}

	@Override
	public final Object doInBackground(final Object[] objects) {
		switch(this.mode) {
			case 0: {
				String cmd = ((String[])objects)[0];

				if(cmd != null) {
					String url = NumberFormatter.appendAll(new StringBuilder("http://"), DateeUtils.serverDomain, "");
					HashMap parameters = new HashMap();
					parameters.put("", cmd);
					parameters.put("", "1");
					String response = DateeUtils.sendHttpRequest("POST", url, parameters, null, "");
					String[] lines = response.split("\n");

					// Lines starting with request_id: or params: are skipped, as are lines with
					// fewer than three colon-separated fields. Each remaining line overwrites
					// selectionCount, so the last one wins.
					for(String line : lines) {

						if(line == null) continue;

						if(line.startsWith("request_id:")) continue;

						if(line.startsWith("params:")) continue;

						String[] fields = line.split(":");
						if(fields.length < 3) continue;

						int level = DateeUtils.parseIntClamped(0, 0, Integer.MAX_VALUE, fields[2]);
						int version = DateeUtils.parseIntClamped(0, Integer.MIN_VALUE, Integer.MAX_VALUE, fields[1]);

						// Example: a second field of 40 and a third of 60 give (40 + 60) * 0.5f =
						// 50. The sum is int arithmetic, so it wraps before scaling if it exceeds
						// Integer.MAX_VALUE.
						profile.selectionCount = (int)((version + level) * 0.5f);
					}
				}
				return "";
			}

			default: {
				// wait until all pending profile operations are done
				while(DateeUtils.requestInProgress || DateeUtils.uploadInProgress || DateeUtils.saveInProgress) {
					SystemClock.sleep(10L);
				}
				return "";
			}
		}
	}

	@Override
	public final void onPostExecute(final Object object) {
		switch(this.mode) {
			case 0: {
				String ignored = (String)object;

				ProgressBar progressBar = (ProgressBar)profile.findViewById(R.id.heartCounterLoadingProgressIndicator);
				progressBar.setVisibility(View.INVISIBLE);

				String text;
				// Counts of 1000 or more are divided by 1000 as a float before formatting, so 1500
				// becomes 1.5f.
				if(profile.selectionCount >= 1000) {
					text = String.format("", (float)profile.selectionCount / 1000f);
				} else {
					text = "" + profile.selectionCount;
				}

				// This check runs after the text is built, so a count of 0 always shows as a dash.
				if(profile.selectionCount == 0) {
					text = "-";
				}

				TextView counterView = profile.heartCounterView;
				String html = IntentFactory.wrap("", text, "</font>");
				int width = DateeUtils.screenWidth;
				counterView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
				return;
			}

			default: {
				String response = (String)object;

				Intent intent = new Intent();
				// Either isDirty or photoChanged is enough to report RESULT_OK to the caller.
				if(!profile.isDirty && !profile.photoChanged) {
					profile.setResult(Activity.RESULT_CANCELED, intent);
				} else {
					profile.setResult(Activity.RESULT_OK, intent);
				}
				profile.finish();
				return;
			}
		}
	}
}
