/*
 * Runs a one-to-one chat screen. onCreate reads the partner's "#,#"-separated record from the
 * launching intent and fills the header. It then asks for the first page of messages and the
 * partner's full profile by sending "DateeHttpRequest" local broadcasts tagged with requestId,
 * while receiver listens for replies, incoming messages and sent flowers. Every date header, text,
 * photo and flower bouquet is built by hand as views stacked in messageBox: createMessageLayout
 * chains each new container BELOW the previous one, using one of two id counters. exitMessaging
 * records the send time, asks for the partner to be added to contacts when a message was sent, and
 * finishes the activity.
 */
package datee.mobi;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.a;

import datee.mobi.common.ScrollViewOverscroll;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import unnamed.BouquetSize;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.MembershipLevel;
import app.datee.core.SettingsStore;
import unnamed.DateeUtils;
import unnamed.DataHolder;
import unnamed.Membership;
import app.datee.core.KeyboardResizer;
import unnamed.ImageRequestBuilder;
import unnamed.DateeBroadcastReceiver;
import unnamed.MessagingScrollListener;
import unnamed.MessagingTask;
import unnamed.MessagingEditorListener;
import app.datee.core.DialogResultListener;
import unnamed.InputFocusListener;
import unnamed.MessagingClickListener;
import unnamed.PhotoSaveTask;
import unnamed.GlideCallback;
import unnamed.LayoutListener;
import unnamed.ImageLoadCallback2;
import unnamed.FadeInListener;
import unnamed.InputTextWatcher;
import unnamed.BubbleView;
import unnamed.OverlayHelper;
import unnamed.CacheSignature;
import unnamed.OverlayConfig;
import unnamed.Activity2;
import unnamed.PhotoLoadCallback;
import unnamed.DrawableRequestBuilder;
import unnamed.LocalBroadcaster;
import unnamed.PhotoUpdateTask;

public class MessagingInterface extends Activity2 implements View.OnClickListener, DialogResultListener {
              // Create variables for chat conversation interface ..................
              public RelativeLayout messageBox = null;
              /**
               * Id counter for the non-historical chain. The loading layout, every container and
               * every bubble tail built by createMessageLayout take the next value, so a tail's id
               * is always its container's id plus one. Its start is 500000 below idCounterRight,
               * so the two chains do not collide until one of them has used that many ids.
               */
              public int idCounter = 367001;
              /**
               * Last view id of the non-historical chain; the next container goes BELOW it. The
               * first createMessageLayout call sets it to the loading layout's id, so this chain
               * starts under the loader.
               */
              public int lastLeftContainerId = 0;
              /**
               * Id counter for the chain built when isHistorical is true; it works like idCounter
               * but over its own range.
               */
              public int idCounterRight = 867001;
              /**
               * Last view id of the historical chain. It is 0 until the first historical container
               * is built, and afterwards holds the id of the last container or tail added there.
               */
              public int lastRightContainerId = 0;

              /**
               * Set in createMessageLayout to the id of the container placed directly under the
               * loading layout, that is, when the chain's last id equals loadingViewId.
               */
              public int firstMessageId = 0;

              /**
               * Time in seconds of the last date header in the historical chain. The value -1
               * means no header yet; addMessageLine then uses the smaller 5 dp top margin, and any
               * positive timestamp is more than 3600 above it, so the first dated message always
               * gets a header.
               */
              public long lastLeftTimestamp = -1L;
              /**
               * Id of the "loading more messages" layout, taken from idCounter once, when
               * createMessageLayout first runs.
               */
              public int loadingViewId = 0;
              /**
               * Same as lastLeftTimestamp, but for the non-historical chain, which includes the
               * lines drawn for messages just sent.
               */
              public long lastRightTimestamp = -1L;
              /**
               * Time in milliseconds of the last back press that onKeyDown acted on; presses
               * within 250 ms of it are swallowed.
               */
              public long lastBackPressTime = 0L;

              /**
               * Static, so it can be read without an instance; true from onStart or onResume until
               * onStop.
               */
              public static boolean isVisible;
              /**
               * Suffix for temporary files named "tmp_photo_N.jpg". takePhoto and savePhoto both
               * take the next value, so the two never pick the same name within one instance.
               */
              public int photoCounter = 0;

              /**
               * Maps an image view id (container id plus 100000) to the local Uri it was loaded
               * from, for photos picked or taken on this screen. Raw HashMap, so the int keys are
               * boxed to Integer.
               */
              public final HashMap uriByViewId = new HashMap();
              /**
               * Maps an image view id to the server link its photo was loaded from, for images
               * that arrived as "#mms:" messages.
               */
              public final HashMap urlByViewId = new HashMap();

              public ScrollViewOverscroll messageScroll = null;
              public boolean canLoadMore = false;
              /**
               * Offset of the first message to ask for; onCreate passes it to requestMessages,
               * which sends it as the "from" value of a 20-message page.
               */
              public int startIndex = 0;
              /**
               * Holds the loading text and progress bar. It stays null until the first
               * createMessageLayout call, and that null check keeps the loader from being built
               * twice.
               */
              public RelativeLayout loadingLayout = null;

              /**
               * Pixel size of the BubbleView tail under each text or image bubble. The constructor
               * sets 42 by 13, and createMessageLayout and updateBubbleColor both use it for the
               * tail's layout size.
               */
              public final int bubbleWidth;
              public final int bubbleHeight;

              // Camera action ..................
              public Uri pendingPhotoUri;

              // Messaging view additional elements ..................
              public EditText inputBox;
              /**
               * sendButton, cancelButton, inputBox and sendButtonUnderlay are looked up in
               * onCreate. updateSendButton changes them only when inputBox, cancelButton and the
               * underlay were all found.
               */
              public Button sendButton;
              public Button cancelButton;
              public CardView sendButtonUnderlay;

              public boolean isLocationShared = false;
              /**
               * firstName and userLocation come from named extras or from hex-decoded record
               * fields, and populateUserHeader shows them. Both start empty, so the header shows
               * empty text when neither source gives a value.
               */
              public String firstName = "";
              public String userLocation = "";
              /**
               * The raw "dateeRecord" extra. Its first "#,#" field becomes currentUserId, and
               * exitMessaging forwards the whole string with "CreateNewOtherAndAddToContacts".
               */
              public String recordString = "";
              public static String currentUserId = "";
              public RelativeLayout bottomCutoutBlock;

              /**
               * Shows the still bitmap taken by updateScreenshot on top of the message list.
               */
              public ImageView screenshotOverlay;
              /**
               * Taken from DateeUtils.requestCounter in onCreate and sent as the "requestId"
               * string extra with every request from this screen, so replies can be matched to it.
               */
              public int requestId = 0;
              /**
               * Set first thing in exitMessaging. From then on addImageMessage returns 0 without
               * building any views.
               */
              public boolean isClosing = false;
              public boolean messageSent = false; // set once a message was sent, adds the user to the contacts on exit
              /**
               * Maps the key returned by DateeUtils.sendMessage, turned into a string, to the
               * value addMessageLine returned for the local copy of that message: the container
               * id, or -1 when no view was built.
               */
              public final HashMap viewIdByKey = new HashMap();
              /**
               * The constructor sets it to true. exitMessaging appends the exit time to
               * DateeUtils.rateLimitLog only when this flag and messageSent are both true.
               */
              public boolean shouldRecordHistory;
              public String[] extraKeys;

              /**
               * Sets the window up, hides the system UI, sizes the cutout blocks and shows the
               * dimmed overlay. It then reads the partner's id, name and location, wires every
               * control, registers receiver, and sends the first message-page and profile requests
               * before loading the header photo. The order matters: receiver is registered before
               * any request goes out, so no reply arrives unheard.
               */
              @Override
              public final void onCreate(Bundle savedInstanceState) {
                              super.onCreate(savedInstanceState);
                              setContentView(R.layout.messaging_interface);
                              KeyboardResizer.attach(this);
                              DateeUtils.hideSystemUi(this);
                              OverlayConfig config;
                              bottomCutoutBlock = findViewById(R.id.bottomCutoutBlock);
                              // The top and bottom cutout blocks take their heights from
                              // DateeUtils.unreadCount and DateeUtils.visibleCount, and both are
                              // made fully transparent.
                              findViewById(R.id.topCutoutBlock).getLayoutParams().height = DateeUtils.unreadCount;
                              bottomCutoutBlock.getLayoutParams().height = DateeUtils.visibleCount;
                              findViewById(R.id.topCutoutBlock).setBackgroundColor(Color.parseColor("#00000000"));
                              findViewById(R.id.bottomCutoutBlock).setBackgroundColor(Color.parseColor("#00000000"));

                              // Only mode and enabled keep their first values; the
                              // statements after this block replace color, dimAmount and
                              // heightFraction.
                              config = new OverlayConfig();
                              config.color = Color.BLACK;
                              config.dimAmount = 0.25f;
                              config.heightFraction = 0.18f;
                              config.mode = 3;
                              config.enabled = true;

                              // The height fraction is a fraction of the screen height in dp. For example,
                              // with DateeUtils.flagCount 0 and screenHeightDp 800, it is 48 / 800
                              // = 0.06.
                              config.heightFraction = (48.0f + (float) DateeUtils.flagCount) / DateeUtils.screenHeightDp;
                              config.color = Color.parseColor("#bb000000");
                              config.dimAmount = 0.4f;
                              config.callback = new DataHolder(15, this);
                              OverlayHelper.apply(this, config);

                              Bundle extras = getIntent().getExtras();

                              if (extras != null) {
                                              // The record is split on "#,#". Field 0 is the
                                              // partner id, field 2 the hex-encoded first name and
                                              // field 3 the hex-encoded location; field 1 is not
                                              // read here.
                                              recordString = extras.getString("dateeRecord");
                                              String[] splitRecord = recordString.split("#,#");
                                              currentUserId = splitRecord[0];

                                              // A named extra wins over the record field. The
                                              // length checks stop a short record from indexing
                                              // past its end, leaving the empty default in place.
                                              if (extras.getString("user_first_name") != null) {
                                                              firstName = extras.getString("user_first_name");
                                              } else {
                                                              if (splitRecord.length >= 3) firstName = DateeUtils.hexDecode(splitRecord[2]);
                                              }

                                              if (extras.getString("user_location") != null) {
                                                              userLocation = extras.getString("user_location");
                                              } else {
                                                              if (splitRecord.length >= 4) userLocation = DateeUtils.hexDecode(splitRecord[3]);
                                              }

                                              if (extras.getString("gps_position_available") != null) {
                                                              isLocationShared = "1".equals(extras.getString("gps_position_available"));
                                              }
                              }

                              // If we have no user ID we close the view ..................
                              if (currentUserId.length() == 0) {
                                              // finish() only schedules the close, so the rest of
                                              // onCreate still runs with an empty id.
                                              // currentUserId is static, and it keeps the previous
                                              // screen's value when there are no extras at all.
                                              finish();
                              }

                              // Shows the progress bar and hides the bottom bar until
                              // setLoadingState(false) reverses both.
                              setLoadingState(true);

                              sendButton = findViewById(R.id.sendMessageButton);
                              cancelButton = findViewById(R.id.cancelText);
                              inputBox = findViewById(R.id.inputBox);
                              sendButtonUnderlay = findViewById(R.id.sendMessageButtonUnderlay);

                              // The three input listeners are attached only when all three views
                              // were found, the same condition updateSendButton checks.
                              if (inputBox != null && cancelButton != null && sendButtonUnderlay != null) {
                                              inputBox.setOnEditorActionListener(new MessagingEditorListener(this));
                                              inputBox.addTextChangedListener(new InputTextWatcher(this, 2));
                                              inputBox.setOnFocusChangeListener(new InputFocusListener());
                              }

                              // Update control states
                              updateSendButton();

                              CardView viewWrapper = findViewById(R.id.messagingViewWrapperRoundCorners);
                              // One MessagingClickListener class serves several controls, told
                              // apart by the mode number: 0 for the header photo, 1 for blocking,
                              // 2 for flowers, and elsewhere 3 for the gold notice and 4 for image
                              // taps.
                              findViewById(R.id.userPhotoButton).setOnClickListener(new MessagingClickListener(this, 0));
                              findViewById(R.id.blockUserButton).setOnClickListener(new MessagingClickListener(this, 1));
                              RelativeLayout rootView = findViewById(R.id.rootMessagingView);
                              // The global layout listener gets rootView as well as this activity,
                              // and it fires on every layout pass of the root.
                              rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, rootView));
                              // These four buttons, and later the camera overlay and its two
                              // buttons, are sent to onClick, which tells them apart by view id.
                              findViewById(R.id.addPhoto).setOnClickListener(this);
                              cancelButton.setOnClickListener(this);
                              sendButton.setOnClickListener(this);
                              findViewById(R.id.exitMessagingButton).setOnClickListener(this);
                              findViewById(R.id.sendFlowersButton).setOnClickListener(new MessagingClickListener(this, 2));
                              ((TextView) findViewById(R.id.missingUserPhotoTopHeader)).setTypeface(DateeUtils.fontSolid);
                              ((Button) findViewById(R.id.exitMessagingButton)).setTypeface(DateeUtils.fontSolid);
                              sendButton.setTypeface(DateeUtils.fontMaterialRound);
                              cancelButton.setTypeface(DateeUtils.fontMaterialRound);
                              ((Button) findViewById(R.id.addPhoto)).setTypeface(DateeUtils.fontMaterialRound);
                              messageScroll = findViewById(R.id.messageBoxHolder);
                              messageScroll.setScrollViewListener(new MessagingScrollListener(14, this));
                              screenshotOverlay = findViewById(R.id.messageViewScreenshotOverlay);
                              messageBox = findViewById(R.id.messageBox);

                              // Everything that needs the message container waits on this check.
                              // When messageBox is missing, no receiver is registered and no
                              // request is sent.
                              if (messageBox != null) {
                                              // Register for receive broadcast messages ..................
                                              IntentFilter iFilter = new IntentFilter();
                                              // The receiver hears replies to this screen's
                                              // requests, newly received messages and flower
                                              // sends.
                                              iFilter.addAction("DateeServiceResponse");
                                              iFilter.addAction("MessageReceived");
                                              iFilter.addAction("FlowersSent");
                                              LocalBroadcaster.getInstance(this).registerReceiver(receiver, iFilter);

                                              (new Thread(new MessagingTask(this, 2))).start();

                                              // Get last 20 messages
                                              requestId = ++DateeUtils.requestCounter;
                                              // The first page starts at startIndex, which is
                                              // still 0 here.
                                              requestMessages(startIndex);
                                              populateUserHeader();

                                              // Query information about the user ..................
                                              // Also download the profile photo for top header view
                                              Intent fullInfoIntent = new Intent("DateeHttpRequest");
                                              // Profile requests use "key-:!:-value" pairs
                                              // separated by newlines. "requested_by" names this
                                              // screen as the origin of the request.
                                              fullInfoIntent.putExtra("requestType", "full_userinfo");
                                              fullInfoIntent.putExtra("paramStr", "user_id-:!:-" + currentUserId + '\n' + "requested_by-:!:-messaging_interface");
                                              fullInfoIntent.putExtra("requestId", "" + requestId); // Keep track of callback requests
                                              LocalBroadcaster.getInstance(this).sendBroadcast(fullInfoIntent);

                                              // The photo link is built from the same key-value
                                              // form, ending in ':'. The spinner stays visible,
                                              // and the placeholder hidden, while the load runs
                                              // with GlideCallback mode 6 as its listener.
                                              String imgLink = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-" + currentUserId + ':');
                                              ImageView userPhotoImage = findViewById(R.id.userPhotoTopHeader);
                                              findViewById(R.id.photoLoadingSpinner).setVisibility(View.VISIBLE);
                                              findViewById(R.id.missingUserPhotoTopHeader).setVisibility(View.INVISIBLE);

                                              if (userPhotoImage != null) {
                                                              ((DrawableRequestBuilder) a.b(this).b(this).loadUrl(imgLink).applyDefaults())
                                                                              .listener(new GlideCallback(6, this)).into(userPhotoImage);
                                              }
                              }
              }

              /**
               * Keeps the send controls in step with the input text. With empty text the cancel
               * button is gone, send is disabled, its text colour is set to "#888888" and the
               * underlay is transparent. Any other text, including only spaces, shows cancel and
               * enables send on the primary colour from DateeUtils.getPrimaryColor.
               */
              public final void updateSendButton() {
                              if (inputBox != null && cancelButton != null && sendButtonUnderlay != null) {
                                              boolean inputBoxEmpty = inputBox.getText().toString().equals("");
                                              cancelButton.setVisibility(inputBoxEmpty ? View.GONE : View.VISIBLE);
                                              sendButton.setEnabled(!inputBoxEmpty);
                                              sendButton.setTextColor(Color.parseColor(inputBoxEmpty ? "#888888" : "#ffffff"));
                                              sendButtonUnderlay.setCardBackgroundColor(inputBoxEmpty ? Color.parseColor("#00ffffff") : DateeUtils.getPrimaryColor(this));
                              }
              }

              /**
               * Routes taps by view id. The camera overlay registers itself as a target, so a tap
               * on it outside its two buttons hides it. Send ignores only empty text: whitespace
               * alone is still sent.
               */
              @Override
              public void onClick(View v) {
                              if (v.getId() == R.id.cancelText) {
                                              if (inputBox != null) {
                                                              inputBox.setText("");
                                              }
                              } else if (v.getId() == R.id.sendMessageButton) {
                                              if (!inputBox.getText().toString().equals("")) sendTextMessage(inputBox.getText().toString());
                              } else if (v.getId() == R.id.addPhoto) {
                                              // Listeners for the overlay and its buttons are
                                              // attached again each time it opens; setting a click
                                              // listener replaces the old one, so nothing stacks.
                                              RelativeLayout overlay = findViewById(R.id.cameraGalleryButtonsOverlay);
                                              if (overlay != null) {
                                                              overlay.setVisibility(View.VISIBLE);
                                                              overlay.setOnClickListener(this);
                                                              Button cameraButton = findViewById(R.id.cameraButton);
                                                              Button galleryButton = findViewById(R.id.galleryButton);

                                                              if (cameraButton != null && galleryButton != null) {
                                                                              cameraButton.setOnClickListener(this);
                                                                              galleryButton.setOnClickListener(this);
                                                              }

                                                              RelativeLayout galleryPhotoHolder = findViewById(R.id.photoGalleryHolder);
                                                              RelativeLayout cameraPhotoHolder = findViewById(R.id.cameraPhotoHolder);

                                                              if (galleryPhotoHolder != null && cameraPhotoHolder != null) {
                                                                              // Both photo holders fade in from alpha 0 to 1
                                                                              // together over 250 ms, each with its own
                                                                              // FadeInListener mode, 4 or 5.
                                                                              ObjectAnimator gpAnim = ObjectAnimator.ofFloat(galleryPhotoHolder, View.ALPHA, 0.0F, 1.0F);
                                                                              gpAnim.addListener(new FadeInListener(galleryPhotoHolder, 4));
                                                                              ObjectAnimator cpAnim = ObjectAnimator.ofFloat(cameraPhotoHolder, View.ALPHA, 0.0F, 1.0F);
                                                                              cpAnim.addListener(new FadeInListener(cameraPhotoHolder, 5));
                                                                              AnimatorSet animatorSet = new AnimatorSet();
                                                                              animatorSet.playTogether(gpAnim, cpAnim);
                                                                              int screenWidth = DateeUtils.screenWidth;
                                                                              animatorSet.setDuration(250L);
                                                                              animatorSet.start();
                                                              }
                                              }
                              } else if (v.getId() == R.id.exitMessagingButton) {
                                              exitMessaging();
                              } else if (v.getId() == R.id.cameraGalleryButtonsOverlay) {
                                              hideCameraOverlay();
                              } else if (v.getId() == R.id.cameraButton) {
                                              takePhoto();
                              } else if (v.getId() == R.id.galleryButton) {
                                              pickImage();
                              }
              }

              /**
               * Hands the text to DateeUtils.sendMessage, clears the input, then draws a local
               * copy. The copy is a line in the same "seconds\tsender\thex text" form used for
               * loaded history, with this user's id as sender, so addMessageLine places it on the
               * right of the non-historical chain. For example, at second 1000 with myUserId "7",
               * the line is "1000\t7\t" followed by the hex form of the text.
               */
              public final void sendTextMessage(String text) {
                              int messageKey = DateeUtils.sendMessage(currentUserId, text);

                              if (inputBox != null) {
                                              inputBox.setText("");
                              }

                              String encodedText = DateeUtils.hexEncode(text);
                              long now = System.currentTimeMillis() / 1000L;
                              int viewId = addMessageLine("" + now + "\t" + DateeUtils.userId + "\t" + encodedText, false, true);
                              // Records which view shows this message, under its send key;
                              // messageSent then makes exitMessaging add the partner to contacts.
                              viewIdByKey.put(messageKey + "", viewId);
                              messageSent = true;
              }

              /**
               * Hides the camera/gallery overlay if it is showing; takePhoto and pickImage both
               * call it first, so the overlay is gone before another screen opens.
               */
              public final void hideCameraOverlay() {
                              RelativeLayout overlay = findViewById(R.id.cameraGalleryButtonsOverlay);
                              if (overlay != null) {
                                              if (overlay.getVisibility() == View.VISIBLE) {
                                                              overlay.setVisibility(View.GONE);
                                              }
                              }
              }

              public final void takePhoto() {
                              hideCameraOverlay();

                              if (!DateeUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 2)) {
                                              return;
                              }

                              final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                              File cacheDir = DateeUtils.getPhotoCacheDir(this);
                              File photo = new File(cacheDir, "tmp_photo_" + (photoCounter++) + ".jpg");
                              pendingPhotoUri = Uri.fromFile(photo);

                              // wrap File object into a content provider
                              final Context applicationContext = getApplicationContext();
                              // If the file lies under none of the provider's roots, or its path
                              // cannot be resolved, the failure is logged and the camera is not
                              // opened.
                              Uri contentUri;
                              try {
                                              contentUri = FileProvider.getUriForFile(applicationContext, applicationContext.getPackageName() + ".provider", photo);
                              } catch (IllegalArgumentException e) {
                                              Logger.log(e.getMessage());
                                              return;
                              }
                              intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                              intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                              // The same request code is matched in onActivityResult to show the
                              // captured photo.
                              startActivityForResult(intent, 4337);
              }

              /**
               * Opens the system image picker with request code 4999. Below Android Q it first
               * asks for WRITE_EXTERNAL_STORAGE with request code 1, and stops when
               * DateeUtils.requestPermissions returns false; on Q and later it never asks.
               */
              public final void pickImage() {
                              hideCameraOverlay();

                              if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !DateeUtils.requestPermissions(this,
                                              new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1)) {
                                              return;
                              }

                              Intent intent = new Intent(Intent.ACTION_PICK);
                              intent.setType("image/*");
                              startActivityForResult(intent, 4999);
              }

              /**
               * Handles the picker (4999) and camera (4337) results. A cancelled result (0) for
               * either code returns at once. On RESULT_OK (-1) the picked Uri or pendingPhotoUri
               * is shown as this user's image message, non-historical, with the gold flag set.
               * Other request codes pass through with no effect.
               */
              @Override
              public final void onActivityResult(int requestCode, int resultCode, Intent data) {
                              super.onActivityResult(requestCode, resultCode, data);

                              // User aborted process
                              if (!((requestCode != 4999 && requestCode != 4337) || resultCode != 0)) {
                                              return;
                              }

                              if (requestCode == 4999 && resultCode == -1) {
                                              Uri imageUri = data.getData();
                                              addImageMessage(true, imageUri, "", false, true);
                              }

                              if (requestCode == 4337 && resultCode == -1) {
                                              if (pendingPhotoUri != null) {
                                                              addImageMessage(true, pendingPhotoUri, "", false, true);
                                              }
                              }

                              int ySize = DateeUtils.screenWidth;
              }

              /**
               * For each permission result, a granted (0) CAMERA or WRITE_EXTERNAL_STORAGE reopens
               * pickImage when the request code is 2900, or takePhoto when it is 2901. Other codes
               * are ignored. The arrays are read by the same index, so they must have equal
               * length.
               */
              @Override
              public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                              super.onRequestPermissionsResult(requestCode, permissions, grantResults);

                              for (int i = 0; i < permissions.length; i++) {
                                              String permission = permissions[i];
                                              int grantResult = grantResults[i];

                                              if ((permission.equals(Manifest.permission.CAMERA) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                                              && grantResult == 0) {
                                                              if (requestCode == 2900) {
                                                                              pickImage();
                                                              } else if (requestCode == 2901) {
                                                                              takePhoto();
                                                              }
                                              }
                              }
              }

              /**
               * Each time the screen returns to the front, it hides the system UI again, focuses
               * the input and asks for the soft keyboard with SHOW_IMPLICIT.
               */
              @Override
              public final void onResume() {
                              super.onResume();

                              isVisible = true;
                              DateeUtils.hideSystemUi(this);

                              if (inputBox != null && inputBox != null) {
                                              inputBox.requestFocus();
                                              InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                              imm.showSoftInput(inputBox, InputMethodManager.SHOW_IMPLICIT);
                              }
              }

              @Override
              public final void onStart() {
                              super.onStart();
                              isVisible = true;
              }

              /**
               * isVisible is cleared before the superclass stop runs.
               */
              @Override
              public final void onStop() {
                              isVisible = false;
                              super.onStop();
              }

              /**
               * Removes the receiver registered in onCreate, so broadcasts stop reaching a
               * destroyed screen.
               */
              @Override
              public final void onDestroy() {
                              LocalBroadcaster.getInstance(this).unregisterReceiver(receiver);
                              super.onDestroy();
              }

              /**
               * Back is always consumed. A press more than 250 ms after the last handled one first
               * hides a visible camera overlay; otherwise it exits the chat. For example, presses
               * at 1000 ms and 1200 ms: the second is ignored and lastBackPressTime stays 1000,
               * while one at 1300 ms is handled.
               */
              @Override
              public final boolean onKeyDown(int keyCode, KeyEvent event) {
                              if (keyCode == KeyEvent.KEYCODE_BACK) {
                                              final long nowTime = System.currentTimeMillis();

                                              if (nowTime > lastBackPressTime + 250) {
                                                              lastBackPressTime = nowTime;
                                                              RelativeLayout overlay = findViewById(R.id.cameraGalleryButtonsOverlay);

                                                              if (overlay != null) {
                                                                              if (overlay.getVisibility() == View.VISIBLE) {
                                                                                              overlay.setVisibility(View.GONE);
                                                                                              return true;
                                                                              }
                                                              }

                                                              exitMessaging();
                                              }

                                              return true;
                              } else {
                                              return super.onKeyDown(keyCode, event);
                              }
              }

              // closes the conversation and notifies the contacts ..................
              public final void exitMessaging() {
                              // isClosing is set first, so image messages that arrive during the
                              // exit are not built. The steps that follow send broadcasts and
                              // start a MessagingTask (mode 1) thread before finish().
                              isClosing = true;

                              // Append the current time to the list of send timestamps
                              if (messageSent && shouldRecordHistory) {
                                              // The history is a colon-separated list of seconds.
                                              // After trimming and stripping ':' at the ends,
                                              // "100:200" with now = 300 becomes "100:200:300",
                                              // and an empty history becomes just "300".
                                              int screenWidth = DateeUtils.screenWidth;
                                              long now = System.currentTimeMillis() / 1000L;
                                              String history = StringUtils.strip(DateeUtils.rateLimitLog.trim(), ":");
                                              ArrayList<String> timestamps = new ArrayList<>();

                                              if (!history.isEmpty()) {
                                                              timestamps = new ArrayList<>(Arrays.asList(history.split(":")));
                                              }

                                              timestamps.add("" + now);
                                              DateeUtils.rateLimitLog = String.join(":", timestamps);
                              }

                              // Create new conversation on this user
                              if (messageSent) {
                                              // The partner's full record goes with this
                                              // broadcast, but only when something was sent in
                                              // this session.
                                              Intent createNewOtherIntent = new Intent("CreateNewOtherAndAddToContacts");
                                              createNewOtherIntent.putExtra("dateeRecord", recordString);
                                              LocalBroadcaster.getInstance(this).sendBroadcast(createNewOtherIntent);
                              }

                              (new Thread(new MessagingTask(this, 1))).start();

                              // Contacts are refreshed on every exit, whether or not a message was
                              // sent.
                              Intent value = new Intent("refreshContacts");
                              LocalBroadcaster.getInstance(this).sendBroadcast(value);
                              DateeUtils.hideKeyboardFromFocus(this);
                              finish();
              }

              /**
               * Alert tags look like "alert:<number>". A confirmed alert numbered 1781 sends the
               * block_user request, broadcasts BlockUser with the partner id, and closes the chat.
               * A tag that does not parse leaves alertId at -1, so nothing happens; the dismissed
               * branch parses the number and does nothing with it.
               */
              @Override
              public final void onDialogResult(String alertTag, boolean dismissed, CharSequence input) {
                              if (!dismissed && alertTag.startsWith("alert:")) {
                                              int alertId = -1;

                                              try {
                                                              alertId = Integer.parseInt(alertTag.split(":")[1]);
                                              } catch (Exception e) {
                                              }

                                              // Block this user and close the conversation
                                              if (alertId >= 0 && alertId == 1781) {
                                                              Intent blockRequestIntent = new Intent("DateeHttpRequest");
                                                              blockRequestIntent.putExtra("requestType", "block_user");
                                                              blockRequestIntent.putExtra("paramStr", "user_id-:!:-" + currentUserId);
                                                              LocalBroadcaster.getInstance(this).sendBroadcast(blockRequestIntent);
                                                              Intent blockUserIntent = new Intent("BlockUser");
                                                              blockUserIntent.putExtra("userIdStr", currentUserId);
                                                              LocalBroadcaster.getInstance(this).sendBroadcast(blockUserIntent);
                                                              exitMessaging();
                                              }
                              } else if (dismissed && alertTag.startsWith("alert:")) {
                                              try {
                                                              Integer.parseInt(alertTag.split(":")[1]);
                                              } catch (Exception e) {
                                              }
                              }
              }

              /**
               * Created in the constructor with mode 14, registered in onCreate for three actions
               * and unregistered in onDestroy.
               */
              public final DateeBroadcastReceiver receiver;

              /**
               * Shows the header's inner holder and fills in the name and location. The local
               * TextView names hide the fields of the same names, hence this.firstName and
               * this.userLocation. Both spans cover the whole location text, with the
               * typeface span carrying the light font, so an empty location gets spans of zero
               * length.
               */
              public final void populateUserHeader() {
                              RelativeLayout inner1 = findViewById(R.id.holderInner1);

                              if (inner1 != null) {
                                              inner1.setVisibility(View.VISIBLE);
                              }

                              TextView firstName = findViewById(R.id.userFirstName);

                              if (firstName != null) {
                                              firstName.setText(this.firstName);
                              }

                              TextView userLocation = findViewById(R.id.userLocation);

                              if (userLocation != null) {
                                              String locValue = this.userLocation;
                                              SpannableStringBuilder value = new SpannableStringBuilder(locValue);
                                              app.datee.core.DateeUtils.CustomTypefaceSpan clickableSpan = new app.datee.core.DateeUtils.CustomTypefaceSpan("", DateeUtils.fontSansSerifLight);
                                              value.setSpan(clickableSpan, 0, locValue.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                                              final int pos = Spanned.SPAN_INCLUSIVE_INCLUSIVE;
                                              ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#aaaaaa"));
                                              value.setSpan(foregroundColorSpan, 0, locValue.length(), pos);
                                              userLocation.setText(value);
                              }
              }

              // opens the subscription selector for users without gold membership ..................
              public final void showGoldUpsell() {
                              // Only users below the Gold level see the subscription selector.
                              // CLEAR_TOP with SINGLE_TOP reuses an open selector instead of
                              // stacking a new one, and the result comes back under
                              // DateeUtils.subscriptionRequestCode.
                              if (!Membership.hasLevel(MembershipLevel.Gold)) {
                                              Intent intent = new Intent(this, Subscription_Selector.class);
                                              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                              intent.putExtra("SubscriptionClass", 3);
                                              intent.putExtra("topTitle", "Unlock unlimited conversations with Amora Gold!");
                                              startActivityForResult(intent, DateeUtils.subscriptionRequestCode);
                                              overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                              }
              }

              // requests 20 messages from the server, starting at startIndex ..................
              public final void requestMessages(int startIndex) {
                              // Clears canLoadMore, then asks for one page in query-string form.
                              // With startIndex 20, the parameters are
                              // "user_id=<id>&from=20&n_messages=20". The page size is fixed at
                              // 20.
                              canLoadMore = false;
                              Intent messagesRequestedIntent = new Intent("DateeHttpRequest");
                              messagesRequestedIntent.putExtra("requestType", "read_messages");
                              messagesRequestedIntent.putExtra("paramStr", "user_id=" + currentUserId + "&from=" + startIndex + "&n_messages=20");
                              messagesRequestedIntent.putExtra("requestId", "" + requestId); // Keep track of callback requests
                              LocalBroadcaster.getInstance(MessagingInterface.this).sendBroadcast(messagesRequestedIntent);
              }

              /**
               * The bottom bar goes INVISIBLE rather than GONE, so it keeps its space and the
               * layout does not jump when loading ends.
               */
              public final void setLoadingState(final boolean visible) {
                              ProgressBar progressBar = findViewById(R.id.progressBar);
                              RelativeLayout bottomBar = findViewById(R.id.bottomBar);

                              if (progressBar != null) {
                                              progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                              }

                              if (bottomBar != null) {
                                              bottomBar.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
                              }
              }

              // shows a still image of the message list on top of it, or hides it ..................
              public final void updateScreenshot(final boolean visible) {
                              // The drawing cache is switched on only long enough to copy it into
                              // a new Bitmap. Hiding only changes visibility, so the last bitmap
                              // stays in the overlay until the next show replaces it.
                              if (visible) {
                                              messageScroll.setDrawingCacheEnabled(true);
                                              Bitmap screenshot = Bitmap.createBitmap(messageScroll.getDrawingCache());
                                              messageScroll.setDrawingCacheEnabled(false);
                                              screenshotOverlay.setImageBitmap(screenshot);
                              }

                              screenshotOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
              }

              // used to scroll the views elements ..................
              public final void scrollToBottom() {
                              // Posts MessagingTask mode 0 to the scroll view's queue, so it runs
                              // on the UI thread after the current pass, once the views just added
                              // can be laid out. Nothing is posted while messageScroll is null.
                              if (messageScroll != null) {
                                              messageScroll.post(new MessagingTask(this, 0));
                              }
              }

              /**
               * Does nothing until createMessageLayout has built the loader. When hidden, it is
               * INVISIBLE with a 1-pixel height, so it takes almost no room; when shown, it wraps
               * its content.
               */
              public final void setLoadingVisible(final boolean visible) {
                              if (loadingLayout == null) return;
                              loadingLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

                              if (visible) {
                                              loadingLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                              } else {
                                              loadingLayout.getLayoutParams().height = 1;
                              }
              }

              /**
               * Draws one "seconds\tsenderId\thex text" line. It may first add a date header, then
               * adds a text bubble, an image bubble for "#mms:" text, or a flower bouquet card.
               * isHistorical picks which id chain and timestamp the views join. It returns the
               * message container's id, or -1 for a short line or an unknown bouquet size.
               * Non-historical lines also scroll to the bottom.
               */
              public final int addMessageLine(final String recordLine, final boolean isHistorical, final boolean isGoldPlusMessage) {
                              String[] splitLine = recordLine.split("\t");

                              // Lines with fewer than three tab-separated fields draw nothing and
                              // return -1.
                              if (splitLine.length < 3) {
                                              if (!isHistorical) scrollToBottom();
                                              return -1;
                              }

                              // An unreadable timestamp becomes 0, which skips the date header
                              // below.
                              long dateTime;
                              try {
                                              dateTime = Long.parseLong(splitLine[0]);
                              } catch (Exception e) {
                                              dateTime = 0L;
                              }

                              String senderId = splitLine[1];
                              String messageValue = DateeUtils.hexDecode(splitLine[2]);

                              // to distinguish message from a flower bouquet
                              boolean isFlowerBouquet = DateeUtils.emptyPattern.matcher(messageValue).find();
                              boolean aligned = senderId.equals(currentUserId); // sent by the other user, shown on the left

                              int idValue = -1;
                              // The header's top margin is 5 dp when the chain has had no header
                              // yet, and 15 dp otherwise.
                              final int delta = (isHistorical ? lastLeftTimestamp : lastRightTimestamp) < 0 ? 5 : 15;

                              if (dateTime > 0) {
                                              final long date = isHistorical ? lastLeftTimestamp : lastRightTimestamp;

                                              // A header is added when more than an hour has
                                              // passed since the chain's last header. For example,
                                              // with the last header at 1000 and a message at
                                              // 4700, the gap of 3700 exceeds 3600, so a header is
                                              // drawn and 4700 becomes the new reference.
                                              if (dateTime - date > 3600) { // add timestamp header
                                                              if (isHistorical) {
                                                                              lastLeftTimestamp = dateTime;
                                                              } else {
                                                                              lastRightTimestamp = dateTime;
                                                              }

                                                              // Headers are centred, transparent containers
                                                              // without a tail. The text is
                                                              // "<strong>date,</strong> time" from
                                                              // formatTimestamp, and addTextMessage parses it as
                                                              // HTML because it is centred.
                                                              RelativeLayout dateLayout = createMessageLayout(true, false, delta, 0, 10, isHistorical, false, BouquetSize.NONE);
                                                              addTextMessage(dateLayout, formatTimestamp(splitLine[0], true), true, false);
                                              }
                              }

                              // Text messages are drawn on the right when the sender is not the
                              // partner, so this user's own lines sit on the right.
                              if (!messageValue.startsWith("#mms:")) {
                                              RelativeLayout layout = createMessageLayout(false, !aligned, 10, 0, 10, isHistorical, isGoldPlusMessage, BouquetSize.NONE);
                                              idValue = layout.getId();
                                              addTextMessage(layout, messageValue, false, !aligned);
                              } else {
                                              if (!isFlowerBouquet) {
                                                              // A "#mms:" value that is not a bouquet is loaded as
                                                              // a server image, with the whole value passed as the
                                                              // file name.
                                                              idValue = addImageMessage(!aligned, null, messageValue, isHistorical, false);
                                              } else {
                                                              BouquetSize bouquetSize = BouquetSize.NONE;

                                                              // The size is read from a substring, tested in this
                                                              // order, and the first match wins. A bouquet value
                                                              // with none of the three substrings draws nothing
                                                              // and leaves idValue at -1.
                                                              if (messageValue.contains(".1001.")) {
                                                                              bouquetSize = BouquetSize.LARGE;
                                                              } else if (messageValue.contains(".1002.")) {
                                                                              bouquetSize = BouquetSize.MEDIUM;
                                                              } else if (messageValue.contains(".1003.")) {
                                                                              bouquetSize = BouquetSize.SMALL;
                                                              }

                                                              if (bouquetSize != BouquetSize.NONE) {
                                                                              final int ol = DateeUtils.dpToPx(20);
                                                                              RelativeLayout layout = createMessageLayout(false, !aligned, 10, 20, 5, isHistorical, false, bouquetSize);
                                                                              final int containerId = layout.getId();
                                                                              final int paddingValue = DateeUtils.dpToPx(4);
                                                                              final int margin = DateeUtils.dpToPx(10);
                                                                              final int size;

                                                                              // Create a new image holder and position it in the center of the new layout
                                                                              ImageView newImageHolder = new ImageView(this);
                                                                              newImageHolder.setId(View.generateViewId());

                                                                              // The image width follows the size's ordinal: 1
                                                                              // gives a third of the screen, 2 a half and 3 two
                                                                              // thirds. With screenWidth 1080, that is 360, 540 or
                                                                              // 720 px, and the image is square.
                                                                              int screenWidth = DateeUtils.screenWidth / 3;
                                                                              int sizeIndex = bouquetSize.ordinal();

                                                                              switch (sizeIndex) {
                                                                                              case 1: screenWidth = DateeUtils.screenWidth / 3; break;
                                                                                              case 2: screenWidth = DateeUtils.screenWidth / 2; break;
                                                                                              case 3: screenWidth = DateeUtils.screenWidth * 2 / 3; break;
                                                                              }

                                                                              size = screenWidth;
                                                                              RelativeLayout.LayoutParams placement = new RelativeLayout.LayoutParams(size, size);
                                                                              placement.addRule(RelativeLayout.CENTER_HORIZONTAL, messageBox.getId());
                                                                              newImageHolder.setLayoutParams(placement);
                                                                              newImageHolder.setImageBitmap(null);
                                                                              newImageHolder.setClipToOutline(true);
                                                                              newImageHolder.setBackgroundResource(R.drawable.message_image_background_round_corners);
                                                                              placement.setMargins(margin, margin, margin, margin);
                                                                              layout.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                                                                              layout.setGravity(Gravity.CENTER);
                                                                              layout.addView(newImageHolder);

                                                                              // Add image loading spinner in the center of the image-holder div
                                                                              ProgressBar loadingProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                                                                              // The bar's id is derived from the container's id
                                                                              // plus 12351, rather than taken from either counter.
                                                                              loadingProgress.setId(layout.getId() + 12351);

                                                                              RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(DateeUtils.dpToPx(60), DateeUtils.dpToPx(4));
                                                                              lps.addRule(RelativeLayout.CENTER_HORIZONTAL, messageBox.getId());
                                                                              lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                                                                              // The bar is pinned to the top and pushed down by
                                                                              // half the image plus the margin, which puts it at
                                                                              // the image's vertical middle. For example, a 360 px
                                                                              // image with a 30 px margin gives 210.
                                                                              lps.topMargin = (size / 2) + margin;
                                                                              loadingProgress.setLayoutParams(lps);
                                                                              loadingProgress.setIndeterminate(true);
                                                                              layout.addView(loadingProgress);

                                                                              // The bouquet image comes from the server's
                                                                              // "/inapp/" folder, with the file chosen by the same
                                                                              // ordinal as the width.
                                                                              String link = "https://" + DateeUtils.serverDomain + "/inapp/";

                                                                              switch (bouquetSize.ordinal()) {
                                                                                              case 1: link += "bouquet_small.jpg"; break;
                                                                                              case 2: link += "bouquet_medium.jpg"; break;
                                                                                              case 3: link += "bouquet_large.jpg"; break;
                                                                              }

                                                                              ((DrawableRequestBuilder) a.b(this).b(this).loadUrl(link).applyDefaults())
                                                                                              .listener(new PhotoLoadCallback(this, 2, loadingProgress)).into(newImageHolder);

                                                                              // The single-element array holds the display name,
                                                                              // which defaults to "flowers" when the ordinal
                                                                              // matches none of the cases.
                                                                              String[] bouquetName = new String[]{"flowers"};
                                                                              switch (bouquetSize.ordinal()) {
                                                                                              case 1: bouquetName[0] = "Thinking about You"; break;
                                                                                              case 2: bouquetName[0] = "Falling for You"; break;
                                                                                              case 3: bouquetName[0] = "Love and Passion"; break;
                                                                              }

                                                                              TextView textView1 = new TextView(this);
                                                                              textView1.setId(View.generateViewId());

                                                                              RelativeLayout.LayoutParams textParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                                              int bubbleColor = bubbleColor(bouquetSize);
                                                                              // The caption's background uses the same size colour
                                                                              // as the container, from bubbleColor.
                                                                              textView1.setBackgroundColor(bubbleColor);

                                                                              textParams1.addRule(RelativeLayout.CENTER_HORIZONTAL, messageBox.getId());
                                                                              textParams1.addRule(RelativeLayout.BELOW, newImageHolder.getId());
                                                                              textView1.setGravity(Gravity.CENTER);
                                                                              textView1.setLayoutParams(textParams1);
                                                                              textView1.setTextColor(Color.parseColor("#000000"));
                                                                              textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                                                                              textView1.setTypeface(DateeUtils.fontSansSerif);
                                                                              textView1.setText(Html.fromHtml("Flower bouquet: <strong>" + bouquetName[0] + "</strong>", 0));
                                                                              textParams1.setMargins(margin, 0, margin, margin);
                                                                              layout.addView(textView1);

                                                                              // Add a label next to the bouquet giving the user sent / received text and date-time ..................
                                                                              String timeString = formatTimestamp(splitLine[0], false);
                                                                              final boolean inbound = !aligned;
                                                                              // The label reads "sent" for this user's bouquets
                                                                              // and "received" for the partner's, followed by the
                                                                              // time. If the timestamp cannot be formatted, the
                                                                              // time part is empty.
                                                                              String str = (inbound ? "sent" : "received") + " " + timeString;
                                                                              Spanned dateText = Html.fromHtml(str, 0);

                                                                              TextView message = new TextView(this);
                                                                              message.setId(View.generateViewId());
                                                                              RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                                                              // The label is added to messageBox, not to the card.
                                                                              // It sits BELOW the card, right-aligned with it, and
                                                                              // its negative top margin of 20 dp pulls it up over
                                                                              // the card's bottom edge. It is not added to either
                                                                              // id chain.
                                                                              containerParams.topMargin = -ol;
                                                                              containerParams.addRule(RelativeLayout.BELOW, containerId);
                                                                              containerParams.addRule(RelativeLayout.ALIGN_RIGHT, layout.getId());
                                                                              message.setGravity(Gravity.CENTER);
                                                                              message.setLayoutParams(containerParams);
                                                                              message.setTextColor(Color.parseColor("#aaaaaa"));
                                                                              message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                                                              message.setTypeface(DateeUtils.fontSansSerifLight);
                                                                              message.setText(dateText);
                                                                              messageBox.addView(message);

                                                                              // scroll to end when view is loaded
                                                                              if (!isHistorical) scrollToBottom();
                                                                              idValue = layout.getId();
                                                              }
                                              }
                              }

                              // Every non-historical line ends with a scroll, so a bouquet posts
                              // two scroll tasks.
                              if (!isHistorical) scrollToBottom();

                              return idValue;
              }

              /**
               * Formats epoch seconds as a locale date (MEDIUM) and time (SHORT), using the
               * configuration's first locale. A date ending in ", <current year>" loses that
               * suffix, and a comma is then appended. With strong true, the date part is wrapped
               * in <strong> for HTML display. An unparsable string gives "".
               */
              public final String formatTimestamp(final String timestampString, boolean strong) {
                              try {
                                              final long timestamp = Long.parseLong(timestampString);
                                              Calendar calendar = Calendar.getInstance();
                                              calendar.setTimeInMillis(timestamp * 1000L);
                                              LocaleList locales = getResources().getConfiguration().getLocales();
                                              Locale locale = locales.get(0);
                                              DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
                                              DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
                                              String datePart = dateFormat.format(calendar.getTime());
                                              String timePart = timeFormat.format(calendar.getTime());
                                              String yearPart = ", " + Calendar.getInstance().get(Calendar.YEAR);
                                              // replaceAll takes a regular expression, but the
                                              // year is only digits, so it matches literally.
                                              // Formats that do not write ", year" keep their
                                              // year.
                                              datePart = datePart.replaceAll(yearPart, ""); // remove year part if its current year
                                              if (datePart.length() > 0) datePart = datePart + ","; // add trailing comma if there is a date part
                                              return strong ? "<strong>" + datePart + "</strong> " + timePart : (datePart + ' ') + timePart;
                              } catch (Exception e) {
                                              return "";
                              }
              }

              public static int[] computeImageSize(float width, float height) {
                              // at least one pixel on each side
                              if (width < 1) {
                                              // Both sides are clamped to at least 1, which keeps
                                              // the divisions below from dividing by zero or
                                              // producing negative sizes.
                                              width = 1;
                              }

                              if (height < 1) {
                                              height = 1;
                              }

                              // calculate target width and height, retaining an aspect ratio
                              float x1 = DateeUtils.screenWidth * 0.67f;
                              // The width starts at 67% of the screen, and the height follows the
                              // aspect ratio. For example, screenWidth 1080 with a 1 by 1 image
                              // gives 723.6 by 723.6.
                              float y1 = x1 * 1.0f * height / (width * 1.0f);

                              // limit the height to a third of the screen
                              float maxHeight = DateeUtils.screenHeight * 0.33f;

                              // Tall results are capped at 33% of the screen height, and the width
                              // is rescaled to keep the ratio. With screenHeight 1920 the cap is
                              // 633.6, so the example above becomes 633.6 by 633.6 and rounds to
                              // 634 by 634.
                              if (y1 > maxHeight) {
                                              x1 = maxHeight * 1.0f * width / (height * 1.0f);
                                              y1 = maxHeight;
                              }

                              int roundedWidth = Math.round(x1);
                              int roundedHeight = Math.round(y1);

                              // Rounding can give 0 for extreme ratios, so each side is raised to
                              // at least 1 px.
                              return new int[]{roundedWidth < 1 ? 1 : roundedWidth, roundedHeight < 1 ? 1 : roundedHeight};
              }

              /** saves the photo to a temporary file, scaled to at most 1024 pixels on the longer side.
                        When DateeUtils.isMainThread() holds, the work is moved to a new thread. */
              public final void savePhoto(final int viewId, final Object photoMap, final boolean openJustSaved) {
                              // On the main thread, the same arguments go to a PhotoSaveTask on a
                              // new thread and this call returns at once. The scaling and file
                              // writing below therefore run only off the main thread.
                              if (DateeUtils.isMainThread()) {
                                              (new Thread(new PhotoSaveTask(this, photoMap, viewId, openJustSaved))).start();
                                              return;
                              }

                              // A bitmap with a zero side is skipped entirely: no file is written
                              // and no update is posted.
                              Bitmap bitmap = DateeUtils.extractBitmap(photoMap);
                              int width = bitmap.getWidth();
                              int height = bitmap.getHeight();

                              if (width >= 1 && height >= 1) {
                                              File cacheDir = DateeUtils.getPhotoCacheDir(this);
                                              File photo = new File(cacheDir, "tmp_photo_" + (photoCounter++) + ".jpg");
                                              String path = photo.getAbsolutePath();
                                              final int MAX_WIDTH = 1024;
                                              int largestSide = Math.max(width, height);

                                              if (width > 0 && height > 0) {
                                                              float factor = 1.0f;

                                                              // Only images larger than 1024 px are scaled. For
                                                              // example, 4000 by 3000 gives a factor of 1024 /
                                                              // 4000 = 0.256 and a result of 1024 by 768, while
                                                              // 800 by 600 keeps a factor of 1.
                                                              if (largestSide > MAX_WIDTH) {
                                                                              factor = MAX_WIDTH / (float) largestSide;
                                                              }

                                                              Matrix matrix = new Matrix();
                                                              matrix.postScale(factor, factor);

                                                              // Scale down if larger than requested
                                                              boolean filter = true;
                                                              // Filtering is on, so the downscaled copy is
                                                              // smoothed rather than sampled pixel by pixel.
                                                              Bitmap canvasBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, filter);
                                                              SettingsStore.saveBitmap(canvasBitmap, photo.getAbsolutePath());

                                                              // When requested, PhotoUpdateTask gets the saved
                                                              // path and viewId and runs on the UI thread, because
                                                              // views must be touched there.
                                                              if (openJustSaved) {
                                                                              runOnUiThread(new PhotoUpdateTask(this, path, viewId));
                                                              }
                                              }
                              }
              }

              /**
               * Gives the colour for a bouquet size's ordinal, used for both the card and its
               * caption. Ordinals other than 1 to 3, NONE included, get "#ffffff".
               */
              public static int bubbleColor(BouquetSize size) {
                              switch (size.ordinal()) {
                                              case 1: return Color.parseColor("#b9d8ec");
                                              case 2: return Color.parseColor("#f98da8");
                                              case 3: return Color.parseColor("#f6d894");
                              }

                              return Color.parseColor("#ffffff");
              }

              /**
               * Redraws a bubble tail in a new colour. idValue must be the tail's id:
               * createMessageLayout gives the tail the id right after its container's, so the
               * container is found at idValue - 1. The old tail is removed and a new right-side
               * BubbleView with the same id is added under the container, aligned to its right
               * edge. If either view is missing, nothing changes.
               */
              public final void updateBubbleColor(int idValue, int color) {
                              BubbleView view1 = messageBox.findViewById(idValue);
                              RelativeLayout container = messageBox.findViewById(idValue - 1);
                              final int margin = DateeUtils.dpToPx(0);

                              if (view1 == null || container == null) return;
                              messageBox.removeView(view1);

                              final BubbleView bubble = new BubbleView(this, color, bubbleWidth, bubbleHeight, true);
                              bubble.setId(idValue);

                              RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(bubbleWidth, bubbleHeight);
                              layout.addRule(RelativeLayout.BELOW, container.getId());
                              layout.addRule(RelativeLayout.ALIGN_RIGHT, container.getId());
                              layout.setMargins(4, 0, 4, margin);

                              bubble.setLayoutParams(layout);
                              messageBox.addView(bubble);
              }

              /**
               * Creates and adds one message container, plus a tail for ordinary bubbles, placed
               * BELOW the last view of the chain chosen by isHistorical. On the first call it also
               * builds the loader at the top. It returns the container; its id is the value
               * callers use for derived child ids.
               */
              public final RelativeLayout createMessageLayout(final boolean centered, final boolean right, final int topMargin,
                                              final int bottomMargin, final int padding, final boolean isHistorical, final boolean isGoldPlusMessage, BouquetSize bouquetSize) {
                              int containerId;
                              final int lastId;
                              int color;

                              // Add a fixed-size pre-loader that will be used to load more messages into the box
                              // Only add this when at the top of all messages in View
                              if (lastLeftContainerId == 0 && loadingLayout == null) {
                                              // The loader takes an id from idCounter and becomes
                                              // the non-historical chain's first link, so every
                                              // later non-historical container stacks under it.
                                              idCounter++;
                                              loadingViewId = idCounter;
                                              lastLeftContainerId = idCounter;
                                              loadingLayout = new RelativeLayout(this);
                                              loadingLayout.setId(loadingViewId);

                                              RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(
                                                              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                              // RelativeLayout treats a non-zero subject for
                                              // boolean rules such as CENTER_HORIZONTAL as true.
                                              // Passing an id here therefore just switches the
                                              // rule on; the same holds for the alignment rules
                                              // below.
                                              loadingLp.addRule(RelativeLayout.CENTER_HORIZONTAL, loadingViewId);
                                              loadingLp.bottomMargin = 5;
                                              loadingLp.topMargin = 5;
                                              loadingLayout.setLayoutParams(loadingLp);
                                              messageBox.addView(loadingLayout);
                                              setLoadingVisible(false); // by default collapsed
                                              TextView loadingText = new TextView(this);
                                              // The loading text uses a fixed resource id, and the
                                              // progress bar inflated next is placed BELOW it by
                                              // that id.
                                              loadingText.setId(R.id.messageViewId);
                                              RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
                                                              ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                              loadingLayoutParams.setMargins(0, 20, 0, 0);
                                              loadingText.setGravity(Gravity.CENTER);
                                              loadingText.setLayoutParams(loadingLayoutParams);
                                              loadingText.setTextColor(Color.parseColor("#3F51B5"));
                                              loadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                                              loadingText.setTypeface(DateeUtils.fontSansSerifLight);
                                              loadingText.setText("loading more messages...");
                                              loadingLayout.addView(loadingText);

                                              ProgressBar loadingBar3 = (ProgressBar) getLayoutInflater().inflate(R.layout.horizontal_progress_bar, null);

                                              RelativeLayout.LayoutParams loadingLps3 = new RelativeLayout.LayoutParams(
                                                              ViewGroup.LayoutParams.MATCH_PARENT, DateeUtils.dpToPx(2));
                                              loadingLps3.setMargins(50, 20, 50, 10);
                                              loadingLps3.addRule(RelativeLayout.BELOW, loadingText.getId());
                                              loadingBar3.setLayoutParams(loadingLps3);
                                              loadingLayout.addView(loadingBar3);
                              }

                              // Add a new list of elements to the layout
                              if (!isHistorical) {
                                              // Non-historical containers use idCounter and the
                                              // left chain; historical ones use idCounterRight and
                                              // the right chain. Only the matching last-id field
                                              // is updated at the end.
                                              idCounter++;
                                              containerId = idCounter;
                                              lastId = lastLeftContainerId;
                              } else {
                                              idCounterRight++;
                                              containerId = idCounterRight;
                                              lastId = lastRightContainerId;
                              }

                              // The container placed straight under the loader is remembered as
                              // firstMessageId.
                              if (lastId == loadingViewId) {
                                              firstMessageId = containerId;
                              }

                              final int finalMargin = DateeUtils.dpToPx(bottomMargin);
                              int topMargin0 = DateeUtils.dpToPx(topMargin);

                              RelativeLayout messageLayout = new RelativeLayout(this);
                              messageLayout.setId(containerId);
                              RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
                                              RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                              messageParams.addRule(RelativeLayout.BELOW, lastId);
                              messageLayout.setBackgroundResource(R.drawable.rounded_corners);

                              // The cast requires rounded_corners to inflate as a
                              // GradientDrawable, whose fill colour is then set per message kind.
                              // mutate() gives this container its own drawable state, so the
                              // colour does not change every bubble loaded from the resource.
                              GradientDrawable background = (GradientDrawable) messageLayout.getBackground().mutate();
                              color = Color.parseColor("#ffffff");

                              // The colour and alignment depend on the kind of message. Headers
                              // are transparent and centred, and bouquets are centred in their
                              // size colour. Right-side bubbles are "#077DFF", or the
                              // datee_gold_text colour when the gold flag is set. Left-side
                              // bubbles are "#E6E5EB".
                              if (centered) {
                                              messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, lastId);
                                              color = Color.parseColor("#00FFFFFF");
                              } else if (bouquetSize != BouquetSize.NONE) {
                                              messageParams.addRule(RelativeLayout.CENTER_HORIZONTAL, lastId);
                                              color = bubbleColor(bouquetSize);
                              } else if (right) {
                                              messageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, lastId);
                                              if (!isGoldPlusMessage) {
                                                              color = Color.parseColor("#077DFF");
                                              } else {
                                                              Resources resources = getResources();
                                                              color = resources.getColor(R.color.datee_gold_text, null);
                                              }
                              } else {
                                              messageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, lastId);
                                              color = Color.parseColor("#E6E5EB");
                              }

                              background.setColor(color);

                              // Only headers and bouquets carry the bottom margin on the
                              // container; ordinary bubbles put it on their tail instead.
                              if (centered || bouquetSize != BouquetSize.NONE) {
                                              messageParams.bottomMargin = finalMargin;
                              }

                              messageParams.topMargin = topMargin0;
                              messageLayout.setLayoutParams(messageParams);
                              int verticalPadding = DateeUtils.dpToPx(5);
                              int padding0 = DateeUtils.dpToPx(padding);
                              messageLayout.setPadding(padding0, verticalPadding, padding0, verticalPadding);
                              messageBox.addView(messageLayout);

                              // The tail takes the next id of the same chain, which is the
                              // container id plus one and the id updateBubbleColor relies on. It
                              // hangs BELOW the container, aligned to the bubble's side.
                              if (!centered && bouquetSize == BouquetSize.NONE) {

                                              BubbleView bubbleView = new BubbleView(this, color, bubbleWidth, bubbleHeight, right);

                                              if (!isHistorical) {
                                                              idCounter++;
                                                              containerId = idCounter;
                                              } else {
                                                              idCounterRight++;
                                                              containerId = idCounterRight;
                                              }

                                              bubbleView.setId(containerId);

                                              // Add the layout of the bubble
                                              RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(bubbleWidth, bubbleHeight);
                                              bubbleParams.addRule(RelativeLayout.BELOW, messageLayout.getId());
                                              bubbleParams.addRule(right ? RelativeLayout.ALIGN_RIGHT : RelativeLayout.ALIGN_LEFT, messageLayout.getId());
                                              bubbleParams.setMargins(4, 0, 4, finalMargin);
                                              bubbleView.setLayoutParams(bubbleParams);
                                              messageBox.addView(bubbleView);
                              }

                              // the next element of this chain goes below the last added view
                              if (isHistorical) {
                                              // The chain advances to the tail when one exists,
                                              // otherwise to the container, so the next message
                                              // goes below whichever was added last.
                                              lastRightContainerId = containerId;
                              } else {
                                              lastLeftContainerId = containerId;
                              }

                              return messageLayout;
              }

              public final void addTextMessage(RelativeLayout layout, String text, boolean centered, boolean right) {
                              // The text id is the container id plus 150000; for example,
                              // container 367005 gives text 517005.
                              final int textViewId = layout.getId() + 150000;
                              // Only centred texts containing "Gold Subscription" count as the
                              // gold notice. It is drawn in "#FF0000"; other texts are white on
                              // right-side bubbles and black elsewhere.
                              final boolean isGoldNotice = centered && text.contains("Gold Subscription");
                              int textColor = Color.parseColor(right && !centered ? "#ffffff" : "#000000");
                              int color = isGoldNotice ? Color.parseColor("#FF0000") : textColor;

                              TextView textView = new TextView(this);
                              textView.setId(textViewId);
                              RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                                              RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                              textView.setGravity(Gravity.CENTER);
                              textView.setLayoutParams(textParams);
                              textView.setTextColor(color);
                              textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, centered ? 14 : 13);
                              textView.setTypeface(DateeUtils.fontSansSerifLight);
                              CharSequence plainText = text;
                              // Centred texts such as date headers are parsed as HTML. Message
                              // text is set as-is, so markup typed by a user shows literally.
                              textView.setText(centered ? Html.fromHtml(text, 0) : plainText);
                              layout.addView(textView);

                              // Cover the gold notice with a clickable button
                              if (isGoldNotice) {
                                              // A transparent button covers the notice and
                                              // overhangs it by 10 dp on each side, so the tap
                                              // area is larger than the text. Taps go to
                                              // MessagingClickListener mode 3.
                                              final int overhang = -DateeUtils.dpToPx(10);
                                              Button goldButton = new Button(this);
                                              RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                                                              RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                              buttonParams.addRule(RelativeLayout.ALIGN_LEFT, textViewId);
                                              buttonParams.addRule(RelativeLayout.ALIGN_RIGHT, textViewId);
                                              buttonParams.addRule(RelativeLayout.ALIGN_TOP, textViewId);
                                              buttonParams.addRule(RelativeLayout.ALIGN_BOTTOM, textViewId);
                                              buttonParams.setMargins(overhang, overhang, overhang, overhang);
                                              goldButton.setBackgroundResource(R.drawable.btn_transparent_semiwhite);
                                              goldButton.setLayoutParams(buttonParams);
                                              layout.addView(goldButton);
                                              goldButton.setOnClickListener(new MessagingClickListener(this, 3));
                              }
              }

              // Adds an image bubble, loads the image into it and returns the container id ..................
              public final int addImageMessage(final boolean me, final Uri uri, final String fileName, boolean isHistorical, boolean isGoldPlusAcknowledge) {
                              // Once the screen is closing, no views are built and 0 is returned.
                              if (isClosing) return 0;

                              int containerId = 0;

                              // Create the message and image container
                              RelativeLayout layout = createMessageLayout(false, me, 10, 0, 5, isHistorical, isGoldPlusAcknowledge, BouquetSize.NONE);
                              // The child ids are derived from the container id: plus 100000 for
                              // the image and plus 200000 for the progress bar. For example,
                              // container 367005 gives image 467005 and bar 567005.
                              // ImageLoadCallback receives the bar's id so it can find it.
                              final int imageViewId = layout.getId() + 100000;
                              final int progressBarId = layout.getId() + 200000;
                              final int width;

                              int[] arr;
                              // The holder starts as a square from computeImageSize(1, 1), since
                              // the photo's real size is not known before loading.
                              arr = computeImageSize(1, 1);
                              width = arr[0];
                              int height = arr[1];

                              // Create a new image holder and position it in the center of the new layout
                              ImageView newImageHolder = new ImageView(this);
                              newImageHolder.setId(imageViewId);

                              RelativeLayout.LayoutParams placement = new RelativeLayout.LayoutParams(width, height);
                              newImageHolder.setLayoutParams(placement);
                              newImageHolder.setImageBitmap(null);
                              newImageHolder.setClipToOutline(true);
                              newImageHolder.setBackgroundResource(R.drawable.message_image_background_round_corners);
                              int paddingDp = DateeUtils.dpToPx(2);
                              layout.setPadding(paddingDp, paddingDp, paddingDp, paddingDp);
                              layout.addView(newImageHolder);

                              // Add image loading spinner in the center of the image-holder div
                              ProgressBar loadingProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                              loadingProgress.setId(progressBarId);
                              RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(DateeUtils.dpToPx(60), DateeUtils.dpToPx(4));
                              lps.addRule(RelativeLayout.CENTER_IN_PARENT);
                              loadingProgress.setLayoutParams(lps);
                              loadingProgress.setIndeterminate(true);
                              loadingProgress.setVisibility(View.VISIBLE);
                              layout.addView(loadingProgress);

                              // Every image holder sends taps to MessagingClickListener mode 4.
                              newImageHolder.setOnClickListener(new MessagingClickListener(this, 4));

                              containerId = layout.getId();

                              // Load the image from the local uri or from the server
                              if ((uri != null || fileName.contains("#mms")) && containerId >= 1) {

                                              // Target the image-holder we just created
                                              final int imageViewId1 = layout.getId() + 100000;

                                              // The holder is found by id through the activity
                                              // because its container was already added to
                                              // messageBox, which is part of the content view.
                                              if (imageViewId1 > 1) {
                                                              final ImageView photo = (ImageView) findViewById(imageViewId1);

                                                              if (photo != null) {
                                                                              final String link = "https://" + DateeUtils.serverDomain + "/mms.1." + fileName.replace("#mms:", "");
                                                                              final boolean isUri = uri != null;
                                                                              final Object path = isUri ? uri : link;
                                                                              final int progressBarId1 = layout.getId() + 200000;
                                                                              ImageRequestBuilder requestManager = a.b(this).b(this);
                                                                              DrawableRequestBuilder requestBuilder = (DrawableRequestBuilder) new DrawableRequestBuilder(requestManager.glide,
                                                                                              requestManager, Drawable.class, requestManager.context).load(path).applyDefaults();

                                                                              if (isUri) {
                                                                                              // Local images get a signature from the current
                                                                                              // time, so each display loads the file anew instead
                                                                                              // of reusing a cached result for the same Uri.
                                                                                              requestBuilder = (DrawableRequestBuilder) requestBuilder.signature(new CacheSignature(System.currentTimeMillis()));
                                                                                              uriByViewId.put(imageViewId1, uri);
                                                                              } else {
                                                                                              urlByViewId.put(imageViewId1, link);
                                                                              }

                                                                              // ImageLoadCallback gets everything it needs to
                                                                              // finish the bubble: the bar id, the image view, the
                                                                              // container id and the flags.
                                                                              requestBuilder.listener(new ImageLoadCallback2(this, progressBarId1, photo, isHistorical, isUri, containerId, isGoldPlusAcknowledge))
                                                                                              .into(photo);

                                                                              // Scroll to bottom
                                                                              if (!isHistorical) scrollToBottom();

                                                                              // The return value is the container id in both
                                                                              // cases. When nothing is loaded, the empty holder
                                                                              // and its spinner are still left in place.
                                                                              return layout.getId();
                                                              }
                                              }
                              }

                              return containerId;
              }

              /**
               * Sets the final tail size and the starting flags, and creates receiver here because
               * it needs a reference to this activity.
               */
              public MessagingInterface() {
                              bubbleWidth = 42;
                              bubbleHeight = 13;
                              shouldRecordHistory = true;
                              extraKeys = new String[0];
                              receiver = new DateeBroadcastReceiver(14, this);
              }
}
