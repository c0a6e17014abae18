/*
 * Help screen that loads a support page into a WebView with JavaScript and zoom enabled. The top
 * and bottom cutout blocks take their heights from DateeUtils, and only the top block gets the
 * primary colour. The back button finishes the activity.
 */
package datee.mobi;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.attrs.ExternalLinkClient;
import unnamed.Activity2;
import unnamed.DateeUtils;

public class Faq extends Activity2 implements View.OnClickListener {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web);
        DateeUtils.hideSystemUi(this);

        /*
         * Set height of top and bottom cutout block views
         */
        ((View)findViewById(R.id.topCutoutBlock)).getLayoutParams().height = DateeUtils.unreadCount;
        ((View)findViewById(R.id.bottomCutoutBlock)).getLayoutParams().height = DateeUtils.visibleCount;
        ((View)findViewById(R.id.topCutoutBlock)).setBackgroundColor(DateeUtils.getPrimaryColor(this));

        ((TextView) findViewById(R.id.title)).setText("Datee Help");
        findViewById(R.id.back).setOnClickListener(this);
        webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        ExternalLinkClient client = new ExternalLinkClient(this);
        webView.setWebViewClient(client);
        // Loaded after the client is set, so page navigation goes through ExternalLinkClient.
        webView.loadUrl("https://helpdesk.example/support.php");
    }

    /**
     * Assigned in onCreate; null before that.
     */
    public WebView webView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
