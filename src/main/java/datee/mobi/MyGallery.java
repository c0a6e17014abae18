/*
 * Shows the signed-in user's gallery photos in a vertical RecyclerView and lets them add a photo
 * from the camera or delete one. onCreate registers serviceReceiver for "DateeServiceResponse" and
 * "CloseLikesYou" local broadcasts, then sends a "fetch_gallery_info" request tagged with
 * requestId. loadGalleryInfo parses a response string into photoEntries off the main thread and
 * hands control back to the UI through GalleryUiRunnable. A camera result goes through
 * onActivityResult to scaleAndSavePhoto, which writes a temporary JPEG. Its path, kept in
 * tempImagePath, is sent in a "save_gallery_photo" request when the upload result arrives. A
 * delete marks the photo id in deletedIds, refreshes its adapter row and sends
 * "delete_gallery_photo".
 */
package datee.mobi;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BaseDialogFragment;
import app.datee.core.SettingsStore;
import unnamed.DateeUtils;
import unnamed.WindowHelper;
import unnamed.GalleryUiRunnable;
import unnamed.DateeBroadcastReceiver;
import unnamed.MyGalleryClickListener;
import unnamed.AdapterObserver;
import app.datee.core.DialogResultListener;
import unnamed.ScrollListener4;
import unnamed.TransactionHelper;
import unnamed.MultiTypeAdapter;
import unnamed.Activity2;
import unnamed.DispatchRunnable2;
import unnamed.LocalBroadcaster;
import unnamed.HeightPickerDialog;

/**
 * Dialog results come back through onDialogResult with tags of the form "alert:<n>", built by
 * showAlertDialog.
 */
public class MyGallery extends Activity2 implements DialogResultListener {
    public static final int mode = 0;

    public RecyclerView galleryGrid;
    public RelativeLayout altUploadBlock;

    public RelativeLayout progressHolder;
    public TextView loadingText;

    public MultiTypeAdapter photoAdapter;
    /**
     * Holds raw gallery lines that have at least four tab-separated fields; onDialogResult reads the
     * first field as the photo id. Entries are added on a background thread and are never cleared
     * here.
     */
    public final ArrayList photoEntries = new ArrayList();
    /**
     * requestId is fixed for the life of the screen and is reused for both the fetch request and
     * the upload request.
     */
    public String requestId = "", lastAlertText = "";
    /**
     * These request codes tell the camera result apart from the upload result in onActivityResult.
     */
    public final int cameraRequestCode = 29037, uploadRequestCode = 29040;
    /**
     * tempImagePath is reset to "" at the start of each save and stays empty when no bitmap was
     * written. storyText comes from the upload result extras.
     */
    public String tempImagePath = "", storyText = "";

    public final int maxWidthPx = DateeUtils.dpToPx(550);

    public int currentIndex = 0; // index into photoEntries of the gallery photo selected for deletion
    
    /**
     * Records the ids of photos whose deletion was requested, always with the value 1. The entry
     * is made before the delete request is sent.
     */
    public final HashMap deletedIds = new HashMap();

    public final int thumbSizePx = DateeUtils.dpToPx(400); // 400dp

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mygallery);
        WindowHelper.apply(this);

        // fix scaling based on notch size
        DateeUtils.updateCutoutHeights(this);
        // These heights are read from DateeUtils, so updateCutoutHeights must run first.
        findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;
        findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.WHITE);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.WHITE);
        
        getIntent().getExtras();

        // alt upload photo button
        altUploadBlock = (RelativeLayout) findViewById(R.id.altUploadButtonBlock);
            TextView altButtonLogo = (TextView) findViewById(R.id.altButtonLogo);
            altButtonLogo.setTypeface(DateeUtils.fontFiveSolid);
            Button altUploadButton = (Button) findViewById(R.id.altBtnUploadToGallery);
            altUploadButton.setOnClickListener(new MyGalleryClickListener(this, 0));

        // grid container
        galleryGrid = (RecyclerView) findViewById(R.id.galleryGridView);
        galleryGrid.setHasFixedSize(false);
        galleryGrid.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        photoAdapter = new MultiTypeAdapter(4, this);
        galleryGrid.setAdapter(photoAdapter);
        galleryGrid.addOnScrollListener(new ScrollListener4(4, this));
        photoAdapter.registerAdapterDataObserver(new AdapterObserver(this, 0));

        progressHolder = (RelativeLayout) findViewById(R.id.progressBarHolder);
        loadingText = (TextView) findViewById(R.id.loadingText);

        findViewById(R.id.closeView).setOnClickListener(new MyGalleryClickListener(this, 1));
        ((Button) findViewById(R.id.closeView)).setTypeface(DateeUtils.fontMaterialIcons);

        // The shared counter is pre-incremented, so each screen instance gets an id that no
        // earlier request has used.
        requestId = "" + (++DateeUtils.requestCounter);

        // register receiver to handle response from Datee service
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("DateeServiceResponse");
        intentfilter.addAction("CloseLikesYou");
        // The receiver is registered before the fetch broadcast below is sent, so it is already
        // listening when a reply arrives.
        LocalBroadcaster.getInstance(this).registerReceiver(serviceReceiver, intentfilter);
    	DateeUtils.updateDeviceId();
		DateeUtils.updateDeviceLocation();
		// The spinner shows with no text while the fetch is pending.
		this.showProgress("", true);

        // fetch gallery photos
        Intent requestIntent = new Intent("DateeHttpRequest");
        requestIntent.putExtra("requestType", "fetch_gallery_info");
        requestIntent.putExtra("paramStr", "user_id="+DateeUtils.userId);
        requestIntent.putExtra("requestId", "" + requestId);
        LocalBroadcaster.getInstance(this).sendBroadcast(requestIntent);
    }

    @Override
    public final void onDestroy() {
        // This matches the registration in onCreate, so the shared broadcaster does not keep a
        // receiver for a destroyed screen.
        LocalBroadcaster.getInstance(this).unregisterReceiver(serviceReceiver);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is handled here only while the fragment overlay is visible. Otherwise the default
        // key handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK && findViewById(R.id.fragmentContainerOverlay).getVisibility() == View.VISIBLE) {
            // close currently showing fragment
            ((RelativeLayout) findViewById(R.id.fragmentContainerOverlay)).removeAllViews();
            findViewById(R.id.fragmentContainerOverlay).setVisibility(View.GONE);
            return true;
        }

        return super.onKeyUp(keyCode, event);

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A resultCode of 0 is Activity.RESULT_CANCELED, so nothing is saved.
        if(requestCode == cameraRequestCode && resultCode == 0) {
            // user canceled camera capture
            return;
        }
        else if(requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            // user took photo! save the photo to gallery
            Bitmap scaledBitmap =  DateeUtils.placeholderBitmap;
            scaleAndSavePhoto(scaledBitmap);
        }
        else if(requestCode == uploadRequestCode) {
            // The shared bitmap is cleared for any upload result code, including a cancel.
            DateeUtils.placeholderBitmap = null;
            if(resultCode != RESULT_OK) return;

            Bundle extras = data.getExtras();
            // storyText falls back to "" when there are no extras or the key is missing.
            storyText = (extras != null && extras.containsKey("storyText")) ? extras.getString("storyText", "") : "";

            showProgress("uploading photo...", true);

            // submit upload photo request to service
            Intent requestIntent = new Intent("DateeHttpRequest");
            requestIntent.putExtra("requestType", "save_gallery_photo");
            requestIntent.putExtra("paramStr", "user_id="+DateeUtils.userId);
            requestIntent.putExtra("extraStr", "imagePath="+tempImagePath);
            requestIntent.putExtra("requestId", requestId);
            LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(requestIntent);
        }
    }

    /**
     * When called on the main thread, this only starts a new thread with DispatchRunnable2 and
     * returns. The scaling and file work in the else branch runs only when the method is called
     * off the main thread.
     */
    public final void scaleAndSavePhoto(Bitmap bitmap) {
        if (DateeUtils.isMainThread()) {
            // do the bitmap work on a background thread
            new Thread(new DispatchRunnable2(this, 26, bitmap)).start();
        } else {
            // Both values start at null or empty, so a null or empty input bitmap gives a null
            // result and an empty path rather than stale data.
            Bitmap scaledBitmap = null;
            tempImagePath = "";

            try {
                if (bitmap != null && !DateeUtils.isEmptyBitmap(bitmap)) {
                    // scale bitmap down to at most 1200px
                    float maxWidth = 1200, maxHeight = 1200;
                    float bitmapWidth = bitmap.getWidth() * 1.0f;
                    float bitmapHeight = bitmap.getHeight() * 1.0f;
                    float widthScale = maxWidth / bitmapWidth;
                    float heightScale = maxHeight / bitmapHeight;
                    // The smaller ratio keeps the aspect ratio. For example, 3000x2000 gives
                    // ratios 0.4 and 0.6, so scale is 0.4 and the output is 1200x800.
                    float scale = Math.min(widthScale, heightScale);

                    // Scales of 0.95 or more keep the original bitmap, and images are never scaled
                    // up. For example, 1250x900 gives a scale of 0.96 and stays 1250 wide, while
                    // 1000x800 gives 1.2 and is kept as is.
                    if (scale < 0.95f) {
                        // scale down the image
                        scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * scale), (int) (bitmapHeight * scale), false);
                    } else scaledBitmap = bitmap;
                }

                if (scaledBitmap != null) {
                    // Each user gets a folder under the storage dir. mkdirs has no effect when the
                    // folder already exists.
                    File imagePathDir = new File(DateeUtils.getPhotoCacheDir(this), DateeUtils.formatExpiryPrefix(DateeUtils.userId));
                    imagePathDir.mkdirs();

                    // The file name depends only on the user id, so each capture overwrites the
                    // previous temporary file.
                    String imgFileName = "temp_gallery_photo." + DateeUtils.userId + ".1.jpg";

                    tempImagePath = imagePathDir.getAbsolutePath() + File.separator + imgFileName;
                    SettingsStore.saveBitmap(scaledBitmap, tempImagePath);
                }
            } catch (Exception e) {
                scaledBitmap = null;
                tempImagePath = "";
                // free memory on failure
                System.gc();
            }

            // pass scaled bitmap back onto main ui thread
            runOnUiThread(new GalleryUiRunnable(this, scaledBitmap));
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // permissions and grantResults are parallel arrays. If both CAMERA and
        // WRITE_EXTERNAL_STORAGE are granted in one result, openCamera runs once for each.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int result = grantResults[i];

            if(permission.equals(Manifest.permission.CAMERA) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if(result == PackageManager.PERMISSION_GRANTED) {
                    // open the camera
                    openCamera();
                }
            }
        }
    }

    public final void openCamera() {
        // make sure permissions are all granted
        if(Build.VERSION.SDK_INT < 29 &&
                !DateeUtils.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1))

            return;

        // open the camera screen
        Intent intent = new Intent(this, ProfileCameraPhoto.class);
        intent.putExtra("cameraMode", 0);
        intent.putExtra("skipFaceDetection", 1);
        // CLEAR_TOP with SINGLE_TOP reuses a camera screen that is already on top of the stack
        // instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The outcome arrives in onActivityResult under cameraRequestCode.
        startActivityForResult(intent, cameraRequestCode);
    }

    public final void openCameraIfLoggedIn() {
        // A logged-out user gets the login screen if an account exists, or signup otherwise, plus
        // an alert. The camera is not opened.
        if(!DateeUtils.hasLoginCredentials()) {
            if(DateeUtils.hasSession()) {
                // prompt user to login to datee account
                DateeUtils.startLoginScreen(this);
            }
            else {
                // create account!
                DateeUtils.startLoginScreen(this);
            }

            showAlertDialog(1, "Please login to your Datee account.", false);
            return;
        }

        openCamera();
    }

    /**
     * The tag "alert:"+id is what onDialogResult later splits on ':'. Any failure to show the dialog
     * is ignored.
     */
    public final void showAlertDialog(int id, String dialogText, boolean hasNegativeButton) {
        try {
            BaseDialogFragment dialog = HeightPickerDialog.newMessageAlert("", dialogText, true, hasNegativeButton);
            dialog.show(new TransactionHelper(getFragmentHost()), "alert:"+id);
        }
        catch(Exception e) { }
    }

    /**
     * Only lines with at least four tab-separated fields become entries. A line with three tabs,
     * such as "id\ta\tb\tc", is kept, while shorter lines are dropped.
     */
    public final void loadGalleryInfo(String response) {
        String[] tokens;

        // A response without the "gallery_info" marker finishes the screen with RESULT_OK.
        if(!response.contains("gallery_info")) {
            // close the gallery screen
            setResult(RESULT_OK, new Intent());
            finish();
            return;
        }

        // The same call runs twice: on the main thread it only starts a worker with
        // DispatchRunnable2, and off it the parsing below runs.
        if (DateeUtils.isMainThread()) {
            new Thread(new DispatchRunnable2(this, 25, response)).start();
        } else {
            tokens = response.split("\n");
            for (String str : tokens) {
                // String.split drops trailing empty strings, so "a\tb\t\t" counts as two fields
                // and is skipped.
                int numTokens = str.split("\t").length;
                if (numTokens >= 4) {
                    photoEntries.add(str);
                }
            }

            // The new count is written as a string into the shared userInfo map, so other screens
            // reading it see the size after this load.
            DateeUtils.profileFields.put("n_gallery_photos", "" + photoEntries.size());
            runOnUiThread(new GalleryUiRunnable(this));
        }
    }

    /**
     * The null checks let this run before the views have been looked up in onCreate.
     */
    public final void showProgress(String text, boolean show) {
        // show/hide progress bar
        if(progressHolder != null) progressHolder.setVisibility(show ? View.VISIBLE : View.GONE);
        if(loadingText != null) loadingText.setText(text);
    }

    @Override
    public final void onDialogResult(String id, boolean skipAd, CharSequence inputtext) {
        // Only non-skipped results with an "alert:" tag act here. The number after the colon picks
        // the action, for example "alert:2" gives buttonIndex 2. A missing or non-numeric part
        // leaves it at -1, so nothing happens.
        if(!skipAd && id.startsWith("alert:")) {
            int buttonIndex = -1;

            try {
                String[] tokens = id.split(":");
                buttonIndex = Integer.parseInt(tokens[1]);
            }
            catch(Exception e) { }

            if(buttonIndex >= 0) {
                if(buttonIndex == 2) {
                    // delete photo
                    int photoEntryIndex = currentIndex+1;
                    // The photo id is the first tab-separated field of the selected entry.
                    String photoId = ((String) photoEntries.get(currentIndex)).split("\t")[0];

                    // An empty id sends no request and leaves deletedIds unchanged.
                    if(!photoId.isEmpty()) {
                        deletedIds.put(photoId, 1);
                        photoAdapter.notifyItemChanged(photoEntryIndex);

                        // submit delete photo request to service
                        Intent requestIntent = new Intent("DateeHttpRequest");
                        requestIntent.putExtra("requestType", "delete_gallery_photo");
                        requestIntent.putExtra("paramStr", "user_id="+DateeUtils.userId+"&photo_id="+photoId);
                        // Here the photo id itself is the request id, not the screen's requestId.
                        requestIntent.putExtra("requestId", photoId);
                        LocalBroadcaster.getInstance(Datee.appContext).sendBroadcast(requestIntent);
                    }
                }
            }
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
     * The receiver is built as a field when the activity is constructed, so it exists before
     * onCreate registers it.
     */
    public final DateeBroadcastReceiver serviceReceiver = new DateeBroadcastReceiver(15, this);
}
