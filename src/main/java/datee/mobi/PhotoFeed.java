/*
 * Shows a paged feed of photos in a vertical RecyclerView, loaded through "fetch_photo_feed" local
 * broadcasts. fetchPhotoFeed sends the current lastTimestamp, a region flag and a gender value,
 * and the loading flag allows only one request to be in flight. handleFeedResponse parses a
 * response off the main thread: it appends entries, lowers lastTimestamp to the oldest timestamp
 * seen and fills userNames from a "names:" line. It sets hasMore to false when a page brings no
 * entries. inUsa is worked out once from location in onCreate and decides both the request flag
 * and the region button text.
 */
package datee.mobi;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.DateeUtils;
import unnamed.WindowHelper;
import unnamed.DateeBroadcastReceiver;
import unnamed.AdapterObserver;
import app.datee.core.DialogResultListener;
import unnamed.MultiTypeAdapter;
import unnamed.ReloadRunnable;
import unnamed.Activity2;
import unnamed.DispatchRunnable2;
import unnamed.LocalBroadcaster;
import unnamed.FeedClickListener;

public class PhotoFeed extends Activity2 implements DialogResultListener {
    public static final int mode = 0;

    public RecyclerView feedGrid;

    public RelativeLayout progressHolder;
    public TextView loadingText;

    public MultiTypeAdapter feedAdapter;
    public final ArrayList photoEntries = new ArrayList();
    /**
     * requestId is fixed per screen and sent with every page request.
     */
    public String requestId = "";

    public final int maxWidthPx = DateeUtils.dpToPx(550);

    /**
     * A value of 0 means no page has been seen yet. After that it holds the smallest entry
     * timestamp, which the next request sends as last_t.
     */
    public long lastTimestamp = 0L;
    /**
     * hasMore becomes false once a response yields no entries.
     */
    public boolean hasMore = true, loading = false; // loading only allows 1 request at a time
    public int pageCount = 0;

    public final HashMap userNames = new HashMap(); // map user id to name

    public RelativeLayout mainPageHolder;
    public Button regionSelectorButton;
    /**
     * inUsa is false when no location is available.
     */
    public Boolean inUsa = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photofeed);
        WindowHelper.apply(this);

        // fix scaling based on notch size
        DateeUtils.updateCutoutHeights(this);
        findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;
        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.WHITE);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.WHITE);

        getIntent().getExtras();

        // grid container
        mainPageHolder = (RelativeLayout) findViewById(R.id.mainPageHolderView);
        inUsa = DateeUtils.hasValidLocation() && DateeUtils.isInExcludedRegion(DateeUtils.latitude, DateeUtils.longitude);

        feedGrid = (RecyclerView) findViewById(R.id.feedGridView);
        feedGrid.setHasFixedSize(false);
        feedGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        feedAdapter = new MultiTypeAdapter(6, this);
        feedGrid.setAdapter(feedAdapter);
        feedAdapter.registerAdapterDataObserver(new AdapterObserver(this, 1));

        progressHolder = (RelativeLayout) findViewById(R.id.progressBarHolder);
        loadingText = (TextView) findViewById(R.id.loadingText);

        findViewById(R.id.closeView).setOnClickListener(new FeedClickListener(this, 0));
        ((Button) findViewById(R.id.closeView)).setTypeface(DateeUtils.fontMaterialIcons);

        regionSelectorButton = (Button) findViewById(R.id.regionSelectorButton);
        // The button names the other region: "Global" when the feed is USA-only, and "USA only"
        // otherwise.
        regionSelectorButton.setText(inUsa ? "Global" : "USA only");
        regionSelectorButton.setOnClickListener(new FeedClickListener(this , 1));

        requestId = "" + (++DateeUtils.requestCounter);

        // register receiver to handle response from Datee service
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("DateeServiceResponse");
        LocalBroadcaster.getInstance(this).registerReceiver(serviceReceiver, intentfilter);
        DateeUtils.updateDeviceId();
		DateeUtils.updateDeviceLocation();
		// The spinner shows until the first page is handled.
		this.showProgress(true);

        // The first request goes out with lastTimestamp 0.
        fetchPhotoFeed();
    }

    @Override
    public final void onDestroy() {
        LocalBroadcaster.getInstance(this).unregisterReceiver(serviceReceiver);
        super.onDestroy();
    }

    public final void fetchPhotoFeed() {
        // Repeated calls return early while loading is true, and this method never resets it to
        // false.
        if(loading) return;
        loading = true;

        String regionCode = inUsa ? "1" : "0";
        String gender = (String) DateeUtils.profileFields.getOrDefault("gender_other", "");

        Intent requestIntent = new Intent("DateeHttpRequest");
        requestIntent.putExtra("requestType", "fetch_photo_feed");
        // For example, a first page in the USA with no gender gives "last_t=0&in_usa=1&g=".
        requestIntent.putExtra("paramStr", "last_t="+lastTimestamp+"&in_usa="+regionCode+"&g="+gender);
        requestIntent.putExtra("requestId", requestId);
        LocalBroadcaster.getInstance(this).sendBroadcast(requestIntent);
    }

    public final void handleFeedResponse(String response) {
        String[] tokens;

        // The screen finishes only when the marker is missing and nothing has been loaded yet.
        // With entries already present, parsing goes on as normal.
        if(!response.contains("photo_feed") && photoEntries.isEmpty()) {
            // close the feed screen
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }

        // On the main thread this only starts a worker with DispatchRunnable2, and off it the
        // parsing below runs.
        if (DateeUtils.isMainThread()) {
            new Thread(new DispatchRunnable2(this, 27, response)).start();
        } else {
            tokens = response.split("\n");
            int currentPageCount = 0;

            for (String str : tokens) {
                String[] fields = str.split("\t");
                int numTokens = fields.length;
                if (numTokens >= 4) {
                    currentPageCount++;
                    photoEntries.add(str);

                    // track last timestamp for continuous scrolling behavior
                    long t = DateeUtils.parseLongClamped(fields[2], 0, 0, Long.MAX_VALUE);
                    // The value below 1 catches the unset state. For example, timestamps 500, 300
                    // and 700 in turn leave lastTimestamp at 500, then 300, then 300.
                    if(lastTimestamp < 1 || lastTimestamp > t) lastTimestamp = t;
                }
                else if(str.startsWith("names:")) {
                    str = str.replaceFirst("names:", "");
                    String[] userNameTokens = str.split("##");

                    for(String pairStr : userNameTokens) {
                        // user id and name separated by ':'
                        final String DELIM = ":";
                        String[] params = pairStr.split(DELIM);
                        if(params.length < 2) continue;

                        String userId = params[0];
                        // Only the text up to the next ':' is kept, so a name that contains a
                        // colon is cut short there. A repeated user id overwrites the earlier
                        // name.
                        String firstName = params[1];

                        if(!userId.isEmpty() && !firstName.isEmpty()) userNames.put(userId, firstName);
                    }
                }
            }

            // A page with no entries ends further paging.
            if(currentPageCount == 0) hasMore = false;
            runOnUiThread(new ReloadRunnable(3, this));
        }
    }

    public final void showProgress(boolean show) {
        // show/hide progress bar
        if(progressHolder != null) progressHolder.setVisibility(show ? View.VISIBLE : View.GONE);
        // The loading text is always cleared, whatever the value of show.
        if(loadingText != null) loadingText.setText("");
    }

    @Override
    public final void onDialogResult(String id, boolean skipAd, CharSequence text) {
        if(!skipAd && id.startsWith("alert:")) {
            try {
                String[] tokens = id.split(":");
                Integer.parseInt(tokens[1]);
            }
            catch(Exception e) { }
        }
        else if(skipAd && id.startsWith("alert:")) {
            try {
                String[] tokens = id.split(":");
                Integer.parseInt(tokens[1]);
            }
            catch(Exception e) { }
        }
    }

    /**
     * The receiver is built when the activity is constructed, so it exists before onCreate
     * registers it.
     */
    public final DateeBroadcastReceiver serviceReceiver = new DateeBroadcastReceiver(20, this);
}
