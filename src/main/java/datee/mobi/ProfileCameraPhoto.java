/*
 * Gets a profile photo either from the front camera, with a live face-alignment guide, or from the
 * system picker, then returns it to the caller through DateeUtils.placeholderBitmap and a
 * RESULT_OK or RESULT_CANCELED result. In camera mode, onCreate chains CameraX initialization on
 * shared provider futures, and its main-thread completion listener receives the provider future.
 * bindPreview sends preview, frame analysis and capture to the single cameraExecutor. The shared
 * flag skipImageAnalysis pauses analysis and freezes the take-photo button while a capture or
 * review is in progress. Gallery mode goes through openGallery and then onActivityResult. Alerts
 * carry their code in an "alert:<code>" tag, and onDialogResult reads it back to decide the next
 * step.
 */
package datee.mobi;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Trace;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.lifecycle.a;
import androidx.camera.view.PreviewView;

import com.google.mlkit.vision.face.internal.FaceDetectorImpl;

import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AnalyzerHolder;
import unnamed.ContextExecutors;
import unnamed.ChainedFuture;
import unnamed.CameraProviderImpl;
import unnamed.AnalysisConfig;
import unnamed.ProviderFunction;
import unnamed.FutureListenerRunnable;
import unnamed.HandlerExecutor;
import unnamed.CameraExecutors;
import unnamed.CameraCoordinator;
import unnamed.CameraUseCase;
import unnamed.ApiHelper;
import unnamed.BaseDialogFragment;
import unnamed.PendingFuture;
import unnamed.CameraRuntime;
import unnamed.DateeUtils;
import unnamed.DetectionTask;
import unnamed.CameraRepositories;
import unnamed.PhotoCallback;
import unnamed.FragmentManagerCompat;
import unnamed.CameraProviderHolder;
import unnamed.ConfirmationClickListener;
import unnamed.PhotoCapture;
import unnamed.ConfigBundle;
import unnamed.ContinueButtonAnimationListener;
import unnamed.PhotoCaptureConfig;
import unnamed.DirectExecutor;
import unnamed.FaceDetectionOptions;
import unnamed.FaceDetectorTask;
import unnamed.DispatchAdapter;
import unnamed.InitFunction;
import unnamed.CameraFactoryImpl;
import unnamed.FutureUtils;
import unnamed.ComponentRegistry;
import unnamed.TraceNames;
import app.datee.core.DialogResultListener;
import unnamed.ResetRunnable;
import unnamed.UseCaseBundle;
import unnamed.TransformedFuture;
import unnamed.PreviewUseCase;
import unnamed.FaceImage;
import unnamed.FaceDetectorFactory;
import unnamed.LensSelector;
import unnamed.PreviewConfig;
import unnamed.InitCallback;
import unnamed.OutputConfigs;
import unnamed.TransactionHelper;
import unnamed.EmptyCollections;
import unnamed.OverlayAnimatorListener;
import unnamed.PhotoCapturedCallback;
import unnamed.CaptureBuilder;
import unnamed.BackgroundPhotoTask;
import unnamed.ErrorReporter;
import unnamed.CameraInitializer;
import unnamed.AnalysisBuilder;
import unnamed.ProviderReadyRunnable;
import unnamed.Activity2;
import unnamed.ArrayHelper;
import unnamed.HeightPickerDialog;
import unnamed.FrameAnalysis;
import unnamed.LensFacingFilter;
import unnamed.TaskExecutorHolder;
import unnamed.MutableOptions;
import unnamed.OutlineLayoutListener;

public class ProfileCameraPhoto extends Activity2 implements View.OnClickListener, DialogResultListener {

    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    public boolean continueButtonVisible = false; // whether the take photo button is currently shown
    public boolean cancelled = false; // Whether this activity has already been cancelled and should do nothing any more
    public boolean continueButtonAnimating = false; // whether the take photo button is currently being animated
    public final Rect faceBounds = new Rect(0, 0, 0, 0);
    public boolean skipImageAnalysis = false; // Whether the ImageAnalysis frames should be skipped (e.g. while the photo is being taken)
    public long lastAnimated = 0; // System time when the take photo button was last shown (so that animation is not too often, blinky, annoying)
    public final String message = "Please align your head with the oval outline and a green 'take photo' button will appear."; // the message displayed in the photo DescriptionBar
    public boolean galleryInitiated = false;
    /**
     * Assigned only in bindPreview and dereferenced in onClick, so the take-photo button must not
     * be usable before the use cases are bound.
     */
    public PhotoCapture imageCapture;

    /**
     * Null until onCreate looks it up, and most methods here touch it, so none of them may run
     * before onCreate.
     */
    public RelativeLayout progressOverlay = null;

    // the screen size in px
    public int widthPx = 1;
    /**
     * Starting at 1 rather than 0 keeps Bitmap.createBitmap in drawFaceContour valid, since that
     * call rejects non-positive sizes.
     */
    public int heightPx = 1;

    public FaceDetectorImpl faceDetector;
    public PreviewView cameraView;
    public TextView description;

    public RelativeLayout takenPhotoConfirmationOverlay;
    public ImageView takenPhotoPreview;

    /**
     * One thread serves both the frame analyzer and the capture callback, so they never run at the
     * same time as each other, and neither runs on the UI thread.
     */
    public final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();

    /**
     * An incoming "cameraMode" extra equal to this value selects the camera; any other integer
     * selects gallery mode.
     */
    private static final int CAMERA_MODE = 1;

    /**
     * Request code that onActivityResult matches to recognise the picker's answer.
     */
    private static final int SELECT_PHOTO = 8118;

    /**
     * These codes travel inside the dialog tag "alert:<code>" and are parsed back in
     * onDialogResult; code 1, used for dark camera photos, has no case there, so confirming it only
     * closes the dialog.
     */
    private static final int ALERT_PROPERTY_INVALID_PHOTO = 2;
    private static final int ALERT_PROPERTY_ERROR = 3;

    /**
     * Reset to null before each decode, so a failed decode is caught by the null check instead of
     * reusing an older bitmap.
     */
    public Bitmap resultBmp = null; // bitmap selected from the gallery

    public ProfileCameraPhoto() {
        resultBmp = null;
    }

    // Whether this is in camera mode (true) or gallery selection mode (false)
    public boolean cameraMode = true;

    // Whether to skip face detection and the darkness check
    public boolean skipFaceDetection = false;

    // minimum average brightness of a photo
    public final float darknessDurability = 0.15f;

    /**
     * The order matters: views and the progress overlay are looked up and showCamera sets the
     * per-mode visibility before the mode branch, so gallery mode starts with the camera UI
     * already hidden.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_camera_photo);
        DateeUtils.hideSystemUi(this);

        // read the passed parameters
        Bundle extras = getIntent().getExtras();
        if(null != extras) {
            // A missing extra falls back to CAMERA_MODE, so camera mode is the default; only an
            // explicit 1 in "skipFaceDetection" skips the checks.
            cameraMode = extras.getInt("cameraMode", CAMERA_MODE)==CAMERA_MODE ? true : false;
            skipFaceDetection = extras.getInt("skipFaceDetection", 0)==1 ? true : false;
        }

        // The cutout blocks take their heights from DateeUtils.unreadCount and visibleCount and
        // are made fully transparent (colour int 0). The confirmation overlay is padded by the
        // same values, so its content keeps clear of the same strips.
        findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
        findViewById(R.id.bottomCutoutBlock).getLayoutParams().height = DateeUtils.visibleCount;
        findViewById(R.id.topCutoutBlock).setBackgroundColor(0);
        findViewById(R.id.bottomCutoutBlock).setBackgroundColor(0);
        findViewById(R.id.takenPhotoConfirmationOverlay).setPadding(0, DateeUtils.unreadCount, 0, DateeUtils.visibleCount);

        cameraView = (PreviewView) findViewById( R.id.cameraX);
        takenPhotoConfirmationOverlay = (RelativeLayout) findViewById( R.id.takenPhotoConfirmationOverlay);
        takenPhotoPreview = (ImageView) findViewById( R.id.takenPhotoPreview);

        // prepare the screen size
        widthPx = getResources().getDisplayMetrics().widthPixels;
        // Full display size in pixels; drawFaceContour sizes its overlay bitmap from these, so
        // contour rects are in screen coordinates.
        heightPx = getResources().getDisplayMetrics().heightPixels;

        // create the face detector with the default options
        FaceDetectionOptions options = new FaceDetectionOptions();
        FaceDetectorFactory detectorFactory = (FaceDetectorFactory) ComponentRegistry.getInstance().get(FaceDetectorFactory.class);
        // The same default options object is used both as the key into the factory's detectorCache
        // and as the detector's own options.
        faceDetector = new FaceDetectorImpl((FaceDetectorTask) detectorFactory.detectorCache.get(options), detectorFactory.executorSelector, options);

        findViewById(R.id.exit).setOnClickListener(this);
        ((Button)findViewById( R.id.exit)).setTypeface(DateeUtils.fontFiveSolid);
        findViewById(R.id.takePhotoButton).setOnClickListener(this);
        ((Button)findViewById( R.id.takePhotoButton)).setTypeface(DateeUtils.fontFiveSolid);

        ((TextView)findViewById( R.id.photoProgressLogo)).setTypeface(DateeUtils.fontFiveSolid);
        progressOverlay = (RelativeLayout) findViewById( R.id.photoProgressOverlay);

        findViewById( R.id.faceOutline).addOnLayoutChangeListener(new OutlineLayoutListener(3, this));

        description = (TextView)findViewById( R.id.placeFaceDescription);
        description.setText(message);

        ((Button)findViewById( R.id.btnRetake)).setText(cameraMode ? "RETAKE" : "RESELECT");

        ((Button)findViewById( R.id.btnRetake)).setOnClickListener(new ConfirmationClickListener(this, 0));
        ((Button)findViewById( R.id.btnUse)).setOnClickListener(new ConfirmationClickListener(this, 1));

        setContinueButtonVisible(false);

        // Applies the per-mode visibility before the branch below; in gallery mode this hides
        // every camera view.
        showCamera();

        // Gallery mode returns before any CameraX work, so no camera is ever bound in that mode.
        if(cameraMode==false) {
            openGallery();
            return;
        }

        // obtain the camera provider (initializing CameraX once) and bind the use cases when it is ready
        CameraProviderImpl providerImpl = CameraProviderHolder.instance.impl;
        PendingFuture initFuture;
        // Everything up to the end of this block runs under the provider's lock, so concurrent
        // callers see one repository assignment and at most one initialization chain.
        synchronized (providerImpl.lock) {
            Object initializer = CameraInitializer.INSTANCE;
            // From API 34 the repository key is the context's device id; on older systems every
            // caller shares key 0.
            int deviceId = Build.VERSION.SDK_INT >= 34 ? ApiHelper.getDeviceId(this) : 0;
            LinkedHashMap repositories = CameraRepositories.repositories;
            a repository;
            synchronized (repositories) {
                Integer key = deviceId;
                Object existing = repositories.get(key);
                // The first request for a key creates and stores a repository; later requests
                // reuse that same instance.
                if (existing == null) {
                    existing = new a();
                    repositories.put(key, existing);
                }
                repository = (a) existing;
            }
            providerImpl.cameraRepository = repository;
            initFuture = (ChainedFuture) providerImpl.initFuture;
            // A stored initFuture means initialization has already been chained on this provider,
            // and it is reused; only the first caller builds the chain.
            if (initFuture == null) {
                CameraRuntime runtime = new CameraRuntime(this, null);
                PendingFuture shutdownFuture = (PendingFuture) providerImpl.shutdownFuture;
                // Initialization is chained onto the provider's shutdownFuture, which is wrapped
                // in a ChainedFuture first when it is not one already, so transformAsync can chain
                // from it.
                ChainedFuture shutdownChain = shutdownFuture instanceof ChainedFuture ? (ChainedFuture) shutdownFuture : new ChainedFuture(shutdownFuture);
                InitFunction initFunction = new InitFunction(11, runtime);
                TransformedFuture initialized = FutureUtils.transformAsync(shutdownChain, initFunction, CameraExecutors.directExecutor());
                InitCallback initCallback = new InitCallback(1, providerImpl, runtime, this);
                DirectExecutor directExecutor = CameraExecutors.directExecutor();
                ChainedFuture configured = FutureUtils.transformAsync(initialized, initCallback, directExecutor);
                // Stored before the lock is released, so a later onCreate takes the reuse path
                // above instead of starting a second chain.
                providerImpl.initFuture = configured;
                ResetRunnable resetRunnable = new ResetRunnable(12, providerImpl);
                DirectExecutor listenerExecutor = CameraExecutors.directExecutor();
                configured.addListener(new FutureListenerRunnable(configured, 0, resetRunnable), listenerExecutor);
                // This activity holds only the nonCancelling wrapper; the configured future itself
                // stays stored on the provider.
                initFuture = FutureUtils.nonCancelling(configured);
            }
        }
        ProviderFunction providerFunction = new ProviderFunction(6);
        DirectExecutor directExecutor = CameraExecutors.directExecutor();
        ChainedFuture providerFuture = FutureUtils.transformAsync(initFuture, providerFunction, directExecutor);
        // The listener runs on the main executor, so whatever it does with this activity and its
        // views happens on the UI thread.
        providerFuture.addListener(new ProviderReadyRunnable(this, 3, providerFuture), ContextExecutors.mainExecutor(this));
    }

    // hide keyboard, make sure the user has permissions and use the Photos or Files app to choose the picture
    public final void openGallery() {
        DateeUtils.hideKeyboardFromFocus(this);

        // Below Android 10 the picker waits for storage permission; when
        // DateeUtils.requestPermissions reports false the method returns, and the picker is not
        // opened here.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) // Files permission is not needed for Android 10+
        {
            String[] perm = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
            if (!DateeUtils.requestPermissions(this, perm, 1)) {
                return;
            }
        }

        progressOverlay.setVisibility(View.GONE);

        Intent photoPickerIntent = new Intent( Intent.ACTION_GET_CONTENT);
        photoPickerIntent.setType("image/*");
        try {
            // The chosen image comes back through onActivityResult under SELECT_PHOTO.
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Your Profile Photo"), SELECT_PHOTO);
        }
        catch(Exception e)
        {
            progressOverlay.setVisibility(View.GONE);
            // Confirming this ALERT_PROPERTY_ERROR alert cancels the activity through
            // onDialogResult.
            showAlertFragment( ALERT_PROPERTY_ERROR, "Unable to open Photo Albums.");
        }
    }

    // checks the brightness of the photo and looks for faces in it
    public final void analyzeTakenPhoto(Bitmap bitmap) {
        // A null bitmap sends the user back to the live camera without an alert.
        if (bitmap == null) {
            showCamera();
            return;
        }
        if (skipFaceDetection) {
            showTakenPhoto(bitmap);
            return;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long redSum = 0;
        long greenSum = 0;
        long blueSum = 0;
        int samples = 0;
        // sample every 4th pixel
        for (int i = 0; i < pixelCount; i += 4) {
            int pixel = pixels[i];
            redSum += Color.red(pixel);
            greenSum += Color.green(pixel);
            blueSum += Color.blue(pixel);
            samples++;
        }
        // average relative luminance
        float brightness = (float) ((blueSum * 0.0722 + (greenSum * 0.7152 + redSum * 0.2126)) / (samples * 255.0F));
        if (brightness < darknessDurability) {
            showCamera();
            // The dark-photo alert uses code 1 in camera mode, which only closes the dialog, and
            // code 2 in gallery mode, which reopens the picker on confirm.
            showAlertFragment(cameraMode ? 1 : ALERT_PROPERTY_INVALID_PHOTO, "This photo is too dark. Please turn the lights on.");
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        FaceImage faceImage = new FaceImage(bitmap);
        FaceImage.logCreation(-1, 1, elapsedRealtime, bitmap.getHeight(), bitmap.getWidth(), bitmap.getAllocationByteCount(), 0);
        // The returned DetectionTask reports back on the main thread: success goes to a
        // DispatchAdapter that carries the bitmap, and failure goes to PhotoCallback(this, 1).
        DetectionTask detection = faceDetector.g(faceImage);
        DispatchAdapter successListener = new DispatchAdapter(this, 12, bitmap);
        HandlerExecutor mainThread = TaskExecutorHolder.mainThread;
        detection.addOnSuccessListener(mainThread, successListener);
        detection.addOnFailureListener(mainThread, new PhotoCallback(this, 1));
        detection.addOnCompleteListener(new ErrorReporter(17));
    }

    @Override
    public final void onActivityResult( int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Only SELECT_PHOTO is handled; any other request code is ignored after the super call.
        switch(requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    // The progress overlay is shown while the file is decoded and is hidden again
                    // on every failure path below.
                    progressOverlay.setVisibility(View.VISIBLE);

                    if( imageReturnedIntent!=null && imageReturnedIntent.getData()!=null ) {
                        resultBmp = null;
                        try {
                            InputStream imageStream = getContentResolver().openInputStream(imageReturnedIntent.getData());
                            // Decoding is bounded by DateeUtils.maxBitmapSize on each side; any
                            // exception is swallowed and ends up as the null check below.
                            resultBmp = DateeUtils.decodeScaledBitmap(imageStream, DateeUtils.maxBitmapSize, DateeUtils.maxBitmapSize);
                        }
                        catch(Exception e) {
                        }
                        if(resultBmp==null) {
                            progressOverlay.setVisibility(View.GONE);
                            // Couldn't make sense of the input file, display alert to check the file/format
                            showAlertFragment( ALERT_PROPERTY_INVALID_PHOTO, "The selected photo file is unreadable. Please try another one.");
                            return;
                        }
                        // On success the progress overlay is left visible and processing continues
                        // in BackgroundPhotoTask.
                        new BackgroundPhotoTask(1, this).execute(new Void[0]);
                        return;
                    }
                    else {
                        // no file data returned
                        progressOverlay.setVisibility(View.GONE);
                        showAlertFragment( ALERT_PROPERTY_INVALID_PHOTO, "Empty file selected...");
                        return;
                    }
                }
                else {
                    // the selection has been canceled by the user
                    progressOverlay.setVisibility(View.GONE);
                    showCamera();
                    // A cancelled picker ends the whole activity with RESULT_CANCELED instead of
                    // returning to a camera screen.
                    cancelled = true;
                    returnSelectedPhoto(null);
                }
                break;
        }
    }

    @Override
    public final void onConfigurationChanged( Configuration newConfig ) {
        // Rotation changes the display metrics, so the oval is resized from the new values.
        super.onConfigurationChanged( newConfig );
        // reposition the face capture overlay
        updateFaceOutlineSize();
    }

    /**
     * Also the reset path after a rejected photo: in camera mode it restores the guidance views
     * and clears skipImageAnalysis so frame analysis and button toggling resume.
     */
    public final void showCamera() {
        if (cameraMode) {
            findViewById( R.id.takePhotoButtonHolder).setVisibility(View.VISIBLE);
            findViewById( R.id.descriptionHolder).setVisibility(View.VISIBLE);
            findViewById( R.id.faceOutline).setVisibility(View.VISIBLE);
            progressOverlay.setVisibility(View.GONE);
            skipImageAnalysis = false;
            cameraView.setVisibility(View.VISIBLE);
            updateFaceOutlineSize();
        } else {
            findViewById( R.id.takePhotoButtonHolder).setVisibility(View.GONE);
            findViewById( R.id.descriptionHolder).setVisibility(View.GONE);
            findViewById( R.id.faceOutline).setVisibility(View.GONE);
            progressOverlay.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            cameraView.setVisibility(View.GONE);
        }
    }

    // set the photo as placeholderBitmap and finish.
    public final void returnSelectedPhoto(Bitmap bmp) {
        // Set even when bmp is null, which clears any photo that showTakenPhoto stored earlier;
        // the caller reads the photo from here, since the result Intent carries no data.
        DateeUtils.placeholderBitmap = bmp;
        if(bmp==null) {
            Intent dataHolder = new Intent();
            setResult(RESULT_CANCELED, dataHolder);
            finish();
        }
        else {
            Intent dataHolder = new Intent();
            setResult(RESULT_OK, dataHolder);
            finish();
        }
    }

    /**
     * Calls are dropped while the button is already in the wanted state, while an animation is
     * running or while analysis is paused, so overlapping requests are lost, not queued.
     */
    public final void setContinueButtonVisible(boolean visible) {
        if (continueButtonVisible == visible || continueButtonAnimating || skipImageAnalysis) {
            return;
        }
        if (visible) {
            // A hide request within 750 ms of the last show is ignored. For example, shown at
            // t=1000 and hidden at t=1500 gives 500 < 750, so the button stays; at t=1800 it may
            // hide.
            lastAnimated = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - lastAnimated < 750) {
            // don't hide the button too soon after it was shown
            return;
        }
        // Stays true until ContinueButtonAnimationListener is done with the 250 ms fade, which
        // blocks every other call in the meantime.
        continueButtonAnimating = true;
        RelativeLayout container = (RelativeLayout) findViewById( R.id.takePhotoButtonHolder);
        RelativeLayout descriptionHolder = (RelativeLayout) findViewById( R.id.descriptionHolder);
        float alphaFrom = visible ? 0f : 1f;
        float alphaTo = visible ? 1f : 0f;
        container.setAlpha(alphaFrom);
        // In both directions the container is made visible and the description hidden at the
        // start; the listener gets both views to settle their final state.
        container.setVisibility(View.VISIBLE);
        descriptionHolder.setVisibility(View.GONE);

        container.clearAnimation();
        AlphaAnimation alphaAnim = new AlphaAnimation(alphaFrom, alphaTo);
        alphaAnim.setDuration(250);
        alphaAnim.setAnimationListener(new ContinueButtonAnimationListener(this, visible, descriptionHolder, container));
        container.startAnimation(alphaAnim);
    }

    // draws the face contour oval into the overlay, or clears it when there is no rect
    public final void drawFaceContour(Rect rect) {
        Bitmap contour;
        if (rect != null) {
            // A new full-screen bitmap is made on each call. The oval is a 360-degree arc without
            // a centre, inscribed in rect.
            contour = Bitmap.createBitmap(widthPx, heightPx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(contour);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#aaaaaa"));
            canvas.drawArc(rect.left, rect.top, rect.right, rect.bottom, 0.0F, 360.0F, false, paint);
        } else {
            // A null rect sets a null image, which clears the overlay.
            contour = null;
        }
        ((ImageView) findViewById(R.id.transparentFaceContourOverlay)).setImageBitmap(contour);
    }

    // shows the taken photo for confirmation
    public final void showTakenPhoto(Bitmap bitmap) {
        takenPhotoPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        takenPhotoPreview.setImageBitmap(bitmap);
        takenPhotoConfirmationOverlay.setAlpha(0.0F);
        takenPhotoConfirmationOverlay.setVisibility(View.VISIBLE);
        // The overlay fades in over 200 ms from alpha 0.
        takenPhotoConfirmationOverlay.animate().alpha(1.0F).setDuration(200).setListener(new OverlayAnimatorListener(15, this));
        // From this point placeholderBitmap holds the shown photo, and a later
        // returnSelectedPhoto(null) clears it.
        DateeUtils.placeholderBitmap = bitmap;
    }

    public final void updateFaceOutlineSize() {
        RelativeLayout faceOutlineContainer = (RelativeLayout) findViewById( R.id.faceOutline);
        float edgeFactor = 0.45f;
        float w = edgeFactor * (float)getResources().getDisplayMetrics().widthPixels;
        // The oval is 45% of the screen width with a 2:3 width-to-height ratio, shrunk to fit
        // within 45% of the height. On a 1080x1920 screen this gives 486x729. On 1920x1080 the
        // height 1296 is capped to 486, giving 324x486.
        float h = w * 1.5f;
        if(h > edgeFactor*(float)getResources().getDisplayMetrics().heightPixels) {
            h = edgeFactor * (float) getResources().getDisplayMetrics().heightPixels;
            w = h / 1.5f;
        }
        // 40% of the leftover height goes above the oval, placing it slightly above centre:
        // (1920-729)*0.4 = 476 px.
        float offsetY = 0.4f * (((float)getResources().getDisplayMetrics().heightPixels)-h);
        RelativeLayout.LayoutParams spands = new RelativeLayout.LayoutParams((int)w,(int)h);
        spands.addRule(RelativeLayout.CENTER_HORIZONTAL);
        spands.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        spands.setMargins(0, (int)offsetY, 0, 0);
        faceOutlineContainer.setLayoutParams(spands);
        faceOutlineContainer.requestLayout();
    }

    // binds the preview, the frame analysis and the photo capture to the front camera
    public final void bindPreview(CameraProviderHolder cameraProvider) {
        MutableOptions previewOptions = new MutableOptions();
        PreviewConfig previewConfig = new PreviewConfig(ConfigBundle.from(previewOptions));
        OutputConfigs.validate(previewConfig);
        PreviewUseCase preview = new PreviewUseCase(previewConfig);
        preview.surfaceExecutor = PreviewUseCase.DEFAULT_EXECUTOR;
        // The lens selector holds a single LensFacingFilter(0).
        LinkedHashSet lensFilters = new LinkedHashSet<>();
        int operatingMode = 0;
        Integer zero = 0;
        lensFilters.add(new LensFacingFilter(0));
        LensSelector lensSelector = new LensSelector(lensFilters);
        AnalysisBuilder analysisBuilder = new AnalysisBuilder();
        analysisBuilder.config.insert(AnalysisConfig.BACKPRESSURE_STRATEGY, zero);
        AnalysisConfig analysisConfig = new AnalysisConfig(ConfigBundle.from(analysisBuilder.config));
        OutputConfigs.validate(analysisConfig);
        FrameAnalysis frameAnalysis = new FrameAnalysis(analysisConfig);
        ExecutorService executor = cameraExecutor;
        PhotoCallback analyzer = new PhotoCallback(this, 0);
        // Under the analysis lock, an existing analyzer holder receives the analyzer and
        // executor under its own lock. notifyActive fires only when no analyzer was set before,
        // and then the analyzer and executor are stored.
        synchronized (frameAnalysis.lock) {
            AnalyzerHolder holder = frameAnalysis.analyzerHolder;
            if (holder != null) {
                synchronized (holder.lock) {
                    holder.analyzer = analyzer;
                    holder.executor = executor;
                }
            }
            if (frameAnalysis.analyzer == null) {
                frameAnalysis.notifyActive();
            }
            frameAnalysis.analyzerExecutor = executor;
            frameAnalysis.analyzer = analyzer;
        }
        CaptureBuilder captureBuilder = new CaptureBuilder(12);
        ((MutableOptions) captureBuilder.config).insert(PhotoCaptureConfig.CAPTURE_MODE, zero);
        // The target rotation is taken once, from the display rotation at bind time.
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        ((MutableOptions) captureBuilder.config).insert(OutputConfigs.TARGET_ROTATION, rotation);
        imageCapture = captureBuilder.build();
        preview.setSurfaceProvider(cameraView.getSurfaceProvider());
        CameraUseCase[] useCases = {preview, frameAnalysis, imageCapture};
        CameraProviderImpl providerImpl = cameraProvider.impl;
        // The bound list keeps the order preview, analysis, capture.
        CameraUseCase[] useCasesCopy = Arrays.copyOf(useCases, 3);
        Trace.beginSection(TraceNames.section("CX:bindToLifecycle"));
        try {
            CameraRuntime runtime = (CameraRuntime) providerImpl.cameraX;
            if (runtime != null) {
                CameraFactoryImpl cameraFactory = runtime.cameraFactory;
                // A runtime without a camera factory is treated as uninitialized and throws. With
                // no runtime at all, operatingMode stays 0 and binding goes ahead.
                if (cameraFactory == null) {
                    throw new IllegalStateException("CameraX not initialized yet.");
                }
                CameraCoordinator coordinator = (CameraCoordinator) cameraFactory.coordinator;
                synchronized (coordinator.lock) {
                    operatingMode = coordinator.operatingMode;
                }
            }
            // Mode 2 refuses a single-camera bind. Otherwise the provider is switched to mode 1
            // and the use cases are bound to this activity's lifecycle.
            if (operatingMode == 2) {
                throw new UnsupportedOperationException("bindToLifecycle for single camera is not supported in concurrent camera mode, call unbindAll() first");
            }
            CameraProviderImpl.setOperatingMode(providerImpl, 1);
            CameraProviderImpl.bindInternal(providerImpl, this, lensSelector, new UseCaseBundle(ArrayHelper.listOf(useCasesCopy), EmptyCollections.EMPTY_LIST));
        } finally {
            // The trace section is closed even when either exception above is thrown.
            Trace.endSection();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cameraExecutor.shutdown();
    }

    @Override
    public final void onResumeFragments()
    {
        super.onResumeFragments();

        // Hides the system bars again each time fragments resume, for example after the picker or
        // a dialog.
        DateeUtils.hideSystemUi(this);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Walks the parallel arrays. Each granted CAMERA or WRITE_EXTERNAL_STORAGE entry under
        // request code 2900 calls openGallery once.
        for(int i=0; i<permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if(permission.equals(Manifest.permission.CAMERA) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                if(grantResult == PackageManager.PERMISSION_GRANTED && requestCode==2900) {
                    openGallery();
                }
            }
        }
    }

    // Show the user an alert dialog describing the error
    public final void showAlertFragment(int alertPropertyCode, String messageDesc) {
        // Any exception while building or showing the dialog is swallowed, and the alert is then
        // not shown.
        try {
            BaseDialogFragment alertFragment = HeightPickerDialog.newMessageAlert("",
                    messageDesc, true, false);

            FragmentManagerCompat fragmentManager = getFragmentHost();
            TransactionHelper ft = new TransactionHelper(fragmentManager);

            // The tag holds the code that onDialogResult parses back, for example "alert:2".
            alertFragment.show(ft, "alert:"+alertPropertyCode);
        }
        catch (Exception e) {

        }
    }

    // DialogResultListener implementation
    @Override
    public final void onDialogResult(String tag, boolean cancelled, CharSequence message)
    {
        // Only confirmed alerts act. "alert:2" parses to 2, and a tag with no number after the
        // colon falls to -1 and returns.
        if(!cancelled && tag.startsWith("alert:"))
        {
            int alertPropertyCode = -1;
            try {
                alertPropertyCode = Integer.parseInt(tag.split(":")[1]);
            }
            catch (Exception e) {
                alertPropertyCode = -1;
            }
            if(alertPropertyCode<0)
                return;

            switch(alertPropertyCode) {
                case ALERT_PROPERTY_INVALID_PHOTO:
                    // let the user select another photo
                    showCamera();
                    openGallery();
                    break;
                case ALERT_PROPERTY_ERROR:
                    // The parameter named cancelled shadows the field, so the field is set through
                    // this.
                    this.cancelled = true;
                    returnSelectedPhoto(null);
                    break;
            }
        }
        else if (cancelled && tag.startsWith("alert:")) {
            try {
                Integer.parseInt(tag.split(":")[1]);
            }
            catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.exit)
        {
            cancelled = true;
            returnSelectedPhoto(null);
        }
        else if (view.getId()==R.id.takePhotoButton) {
            findViewById( R.id.takePhotoButtonHolder).setVisibility(View.GONE);
            findViewById( R.id.descriptionHolder).setVisibility(View.GONE);
            findViewById( R.id.faceOutline).setVisibility(View.GONE);
            progressOverlay.setVisibility(View.VISIBLE);
            // Stops frame analysis and blocks setContinueButtonVisible until showCamera clears the
            // flag; the capture result is delivered to PhotoCapturedCallback on cameraExecutor.
            skipImageAnalysis = true;
            PhotoCapture capture = imageCapture;
            PhotoCapturedCallback capturedCallback = new PhotoCapturedCallback(15, this);
            capture.takePicture(cameraExecutor, capturedCallback);
        }
    }

    // True while the one detected face is centered in the outline and of the right size.
    public boolean busy = false;
}
