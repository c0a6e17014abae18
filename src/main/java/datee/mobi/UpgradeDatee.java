/*
 * Shows the upgrade_datee layout full screen, with transparent cutout blocks sized to the system
 * bars and an update button handled by an ActionClickListener.
 */
package datee.mobi;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import unnamed.DateeUtils;
import app.datee.core.DialogResultListener;
import unnamed.ActionClickListener;
import unnamed.Activity2;

public class UpgradeDatee extends Activity2 implements DialogResultListener {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onDialogResult(String buttonTag, boolean hide, CharSequence newText){
        // The tag is parsed, but no id leads to any action, so alert results never change this
        // screen.
        if (!hide && buttonTag.startsWith("alert:")) {
            try {
                Integer.parseInt(buttonTag.split(":")[1]);
            } catch (Exception ignore) {}
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Show layout
        setContentView(R.layout.upgrade_datee);

        // Set fullscreen
        DateeUtils.hideSystemUi(UpgradeDatee.this);

        // Adjust window following window inset changes
        findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;
        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.TRANSPARENT);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.TRANSPARENT);

        // Enable update button
        View.OnClickListener updateListener = new ActionClickListener(18, this);
        findViewById(R.id.updateButton).setOnClickListener(updateListener);

    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();

        // Set fullscreen
        DateeUtils.hideSystemUi(this);
    }

}
