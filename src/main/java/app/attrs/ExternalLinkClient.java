/*
 * Handles links in a WebView. mailto links open an email app with a prefilled message, tel links
 * open the dialer, and every other URL loads in the same view. The mailto path appends "(Android)"
 * to a matching subject and adds the app's version name to the body. When no app can handle an
 * email or dial intent, a short toast is shown instead.
 */
package app.attrs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class ExternalLinkClient extends WebViewClient {

    public Activity activity;
    String packageName;

    public ExternalLinkClient(Activity activity) {
        super();
        this.activity = activity;
        this.packageName = this.activity.getPackageName();
    }

    /**
     * Returns true for every URL, so the WebView never loads a link by itself. Plain links are
     * loaded explicitly through loadUrl.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("mailto:")) {

            MailTo mt = MailTo.parse(url);
            Intent i = new Intent(Intent.ACTION_SEND);
            // Only the first recipient from the mailto link is used.
            i.putExtra(Intent.EXTRA_EMAIL, new String[]{mt.getTo()});

            String subject = mt.getSubject();
            String body = mt.getBody();

            // The subject is changed only when present, and a missing body becomes "" so the
            // append below works.
            if (subject != null) {
                subject = subject.replace("Datee problem report", "Datee problem report (Android)");
            }
            if (body == null) {
                body = "";
            }

            // attempt to get Datee version
            String version = "";
            // If the package lookup fails, the version text stays "".
            try {
                PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }

            // append name of service and version
            body = body.replaceAll("\\[please specify", "\n\n[please specify") + "\n\n--" + "\n" + "Datee " + version + "\n" + "\n";

            i.putExtra(Intent.EXTRA_SUBJECT, subject);
            i.putExtra(Intent.EXTRA_TEXT, body);
            // This MIME type limits the chooser to apps that accept email messages.
            i.setType("message/rfc822");

            try {
                activity.startActivity(i);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(activity, "Email is not configured on this device", Toast.LENGTH_SHORT).show();
            }

        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(activity, "No dialer is available on this device", Toast.LENGTH_SHORT).show();
            }
        } else {
            view.loadUrl(url);
        }
        return true;
    }

}
