/*
 * Shows one photo full screen. onCreate reads an image Uri or URL from the launching Intent and
 * finishes at once if neither is present. Otherwise it has Glide load the image as a Drawable into
 * the regular ImageView, with a PhotoLoadCallback attached. Around the image it sizes the cutout
 * blocks and wires the close button, a double-tap detector, a translucent overlay and a
 * TouchListener on the zoomable TouchImageView. System UI is hidden in onCreate and again on each
 * resume.
 */
package datee.mobi.common;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.a;

import datee.mobi.R;

import app.datee.core.DialogResultListener;
import unnamed.ActionClickListener;
import unnamed.Activity2;
import unnamed.DateeUtils;
import unnamed.DoubleTapListener;
import unnamed.ImageRequestBuilder;
import unnamed.ImageRequestManager;
import unnamed.OverlayConfig;
import unnamed.OverlayHelper;
import unnamed.OverlayTapListener;
import unnamed.PhotoLoadCallback;
import unnamed.TouchListener;

public class FullSizePhotoView extends Activity2 implements DialogResultListener, View.OnClickListener {
    public static final int DEFAULT_STATE = 0;
    public Uri imageUri = null;
    public String imageUrl = "";
    public TouchImageView imageView;
    public ProgressBar progressBar;
    public GestureDetector gestureDetector;

    @Override
    public final void onDialogResult(String tag, boolean positive, CharSequence cancelable) {
        // Positive results return here, so only negative ones reach the tag parsing.
        if(positive){
            return;
        }
        if (tag.startsWith("alert:")) {
            String[] tagComps = tag.split(":");
            int closeActivityAfterClick = -1;
            try {
                // A tag such as "alert:1" yields 1, while a missing or non-numeric part leaves -1.
                closeActivityAfterClick = Integer.parseInt(tagComps[1]);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image);
        DateeUtils.hideSystemUi(this);

        findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;

        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.parseColor("#f5f5f5"));
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.parseColor("#f5f5f5"));

        findViewById(R.id.close).setOnClickListener(new ActionClickListener(3, this));
        ((Button) findViewById(R.id.close)).setTypeface(DateeUtils.fontMaterialIcons);

        // The plain SimpleOnGestureListener handles nothing itself, and double taps go to
        // DoubleTapListener.
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener());
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));

        OverlayConfig oc = new OverlayConfig();
        oc.color = Color.BLACK;
        oc.alpha = 0.25f;
        oc.relativeWidth = 0.18f;
        oc.numOfColors = 3;
        oc.dispatchTouches = true;
        // The later assignments to relativeWidth, color and alpha replace the earlier ones, so the
        // overlay uses #bb000000 at alpha 0.4. For example, flagCount 24 on a 720 dp tall screen
        // gives (24 + 48) / 720 = 0.1.
        oc.relativeWidth = (DateeUtils.flagCount + 48f) / DateeUtils.screenHeightDp;
        oc.color = Color.parseColor("#bb000000");
        oc.alpha = 0.4f;
        oc.overlayOnClickListener = new OverlayTapListener(11, this);
        OverlayHelper.apply(this, oc);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        ImageView regularImageView = (ImageView) findViewById(R.id.regularImageView);
        imageView = (TouchImageView) findViewById(R.id.image);
        // A View holds a single OnTouchListener, so this replaces the one TouchImageView sets on
        // itself in its constructor.
        imageView.setOnTouchListener(new TouchListener(1, this));

        Intent intent = getIntent();
        this.imageUri = intent.getParcelableExtra("imageViewUri");
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Only the URL comes from extras, and the null check keeps imageUrl non-null for the
            // isEmpty test below.
            this.imageUrl = extras.getString("imageViewURL", "");
            if (this.imageUrl == null) {
                this.imageUrl = "";
            }
        }

        // With no source there is nothing to show, so the activity closes before any Glide request
        // is built.
        if(this.imageUri == null && this.imageUrl.isEmpty()){
            this.finish();
            return;
        }

        // The Uri wins when both are given, and either type goes straight to load.
        Object imagePath = this.imageUri != null ? this.imageUri : this.imageUrl;
        // The request targets regularImageView rather than the TouchImageView, and
        // PhotoLoadCallback is given state 0 and that same view.
        ImageRequestManager requestManager = a.b(this).b(this);
        ((ImageRequestBuilder) new ImageRequestBuilder(requestManager.glide, requestManager, Drawable.class, requestManager.context)
                .load(imagePath)
                .applyOptions())
                .listener(new PhotoLoadCallback(this, 0, regularImageView))
                .into(regularImageView);
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
        DateeUtils.hideSystemUi(this);
    }
}
