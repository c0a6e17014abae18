/*
 * Shows one other user's full profile, fetched by broadcasting a "full_userinfo" request and
 * filled in once a response has been stored on this activity's public fields. onCreate registers
 * the response receiver, sends the request, starts the main photo load and starts populateDetails,
 * which defers work until dataReady is set. Once detailsLoaded is set, it renders name, age,
 * location and extra fields a single time. Like and message buttons, the back key and numbered
 * alerts act on the same shared state, and the subscription screen's result refreshes the like
 * button.
 */
package datee.mobi;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import unnamed.BuilderUtils;
import unnamed.StringUtils;
import unnamed.BaseDialogFragment;
import unnamed.DateeUtils;
import app.datee.core.KeyboardResizer;
import unnamed.FragmentManagerCompat;
import unnamed.LayoutListener;
import app.datee.core.DialogResultListener;
import unnamed.QueryBuilder;
import unnamed.OverlayCallback;
import unnamed.TransactionHelper;
import unnamed.UserDetailsClickListener;
import unnamed.OverlayHelper;
import unnamed.UserDetailsReceiver;
import unnamed.UserDetailsTask;
import unnamed.OverlayConfig;
import unnamed.Activity2;
import unnamed.PhotoLoadCallback;
import unnamed.LocalBroadcaster;
import unnamed.HeightPickerDialog;
import unnamed.IntentFactory;

/**
 * Fields are public so the receiver, task and callback objects constructed with this activity can
 * read and set them; populateDetails reads dataReady, detailsLoaded, userRecord, photoVerified and
 * photoLoadState.
 */
public class UserDetailsInterface extends Activity2 implements View.OnClickListener, DialogResultListener {
    /**
     * Static, so it is shared by every instance and keeps the last opened user's id; onCreate sets
     * it from the first "#,#" field of the dateeRecord extra.
     */
    public static String userId = "";
    public ImageView mainPhotoView,underPhotoView;
    public boolean closing = false;
    public ScrollView detailsBox=null;
    /**
     * Set in onCreate from DateeUtils.requestCounter and sent with the full_userinfo request.
     */
    public int requestId = -1;
    public RelativeLayout photoVerifiedHolder;
    /**
     * Only when this is true does populateDetails hide the loading overlay and render userRecord.
     */
    public boolean detailsLoaded = false;
    /**
     * Starts empty, so code reading it before details arrive sees zero fields.
     */
    public String[] userRecord = new String[0];
    public int photoLoadState = 0;//1: loading, 2: load failed
    public boolean dataReady = false;
    /**
     * Read from the "type" extra with a default of 1; the value 2 hides the like and message
     * buttons.
     */
    public int viewType = 1;
    public Button likeButton,messagingButton,exitButton;
    /**
     * Ensures the detail views are filled only once even though populateDetails is called
     * repeatedly.
     */
    public boolean detailsPopulated = false;
    public boolean photoVerified = false;

    /**
     * The tag "alert:" plus alertType is what onDialogResult later parses to decide the follow-up
     * action. If showing the dialog throws, the exception is swallowed and no alert appears.
     */
    public final void showAlert(int alertType, int layoutId, boolean placeOnTop)
    {
        BaseDialogFragment dialog = HeightPickerDialog.newViewAlert("",layoutId, placeOnTop,false);
        try
        {
            FragmentManagerCompat fragmentStack = getFragmentHost();
            TransactionHelper transaction = new TransactionHelper(fragmentStack);
            dialog.show(transaction, "alert:" + alertType);
        }
        catch(Exception ignored){}
    }

    @Override
    public final void onDialogResult(String tag, boolean isEnd, CharSequence data)
    {
        // End events and tags not produced by showAlert are ignored.
        if(isEnd||!tag.startsWith("alert:"))
        {
            return;
        }
        int alertNum = -1;
        try
        {
            // Takes the number after the colon; a missing or non-numeric part leaves -1, and the
            // method returns.
            alertNum = Integer.parseInt(tag.split(":")[1]);
        }
        catch(Exception ignored){}
        if(alertNum < 0)
        {
            return;
        }
        // Alert 3 only broadcasts a ChangeView with viewType "91" and opens nothing else.
        if(alertNum==3)
        {
            Intent pushIntent = IntentFactory.create("ChangeView","viewType","91");
            LocalBroadcaster.getInstance(this).sendBroadcast(pushIntent);
            return;
        }
        if(alertNum==49)//email not validated yet!
        {
            // The dialog reports taps on embedded buttons as "embeddedButton:" followed by the
            // view id, which is compared with the layout ids below.
            if(data.toString().startsWith("embeddedButton:"))
            {
                int embeddedId = -1;
                try
                {
                    embeddedId = Integer.parseInt(data.toString().replace("embeddedButton:",""));
                }
                catch(Exception ignored){}
                if(embeddedId == R.id.btnMyProfile)
                {
                    Intent pushIntent = IntentFactory.create("ChangeView","viewType","91");
                    LocalBroadcaster.getInstance(this).sendBroadcast(pushIntent);
                }
                else if(embeddedId == R.id.btnResend)
                {
                    // Times are in seconds, and a resend is sent only if more than 180 have passed
                    // and the email is still unvalidated. For example, last 1000 and now 1150
                    // gives 150, so no request is sent, yet the confirmation dialog below still
                    // appears.
                    long currentTimestamp = System.currentTimeMillis()/1000;
                    long lastClickTimestamp = DateeUtils.lastResendTime;
                    if((currentTimestamp-lastClickTimestamp)>180&&!DateeUtils.emailValidated)
                    {
                        DateeUtils.lastResendTime = currentTimestamp;
                        Intent pushIntent = IntentFactory.create("DateeHttpRequest","requestType", "resend_validation_email");
                        // The counter is bumped first so this request carries its own id.
                        DateeUtils.requestCounter++;
                        pushIntent.putExtra("requestId",""+DateeUtils.requestCounter);
                        LocalBroadcaster.getInstance(this).sendBroadcast(pushIntent);
                    }
                    // Tagged "alert:8", which onDialogResult returns on, so closing it triggers
                    // nothing further.
                    BaseDialogFragment resendConfirmDialog = HeightPickerDialog.newMessageAlert("", "A validation link has been emailed to you. Please check your Junk/Spam email folders if you don't see an email from Heartly in your Inbox in the next 5 minutes.", true, false);
                    try
                    {
                        FragmentManagerCompat fragmentStack = getFragmentHost();
                        TransactionHelper transaction = new TransactionHelper(fragmentStack);
                        resendConfirmDialog.show(transaction, "alert:8");
                    }
                    catch (Exception ignored) {}
                }
            }
            return;
        }
        else if(alertNum!=7863)
        {
            return;
        }
        //alert 7863 (over the likes limit) leads to the subscription selector
        Intent subscribeIntent = new Intent(this,Subscription_Selector.class);
        // Any other number, and alert 49 after its embedded-button handling, returns before this
        // point.
        subscribeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        subscribeIntent.putExtra("SubscriptionClass",2);
        subscribeIntent.putExtra("topTitle","Get unlimited likes with Heartly Basic!");
        // The result comes back to onActivityResult under subscriptionRequestCode, which refreshes
        // the like button in case the like limit changed.
        startActivityForResult(subscribeIntent, DateeUtils.subscriptionRequestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are passed to the superclass only.
        if(requestCode == DateeUtils.subscriptionRequestCode)
        {
            updateLikeButton();
        }
    }

    @Override
    public void onClick(View view)
    {
        // Messaging requires, in order, a validated email and then a valid location; failing
        // either sends a broadcast and stops there.
        if(view.getId() == R.id.btn_messaging)
        {
            if(!DateeUtils.emailValidated)
            {
                //send email verification alert
                Intent pushIntent = IntentFactory.create("DateeHttpRequest","requestType", "check_email_validated");
                // A fresh validation check is requested while the alert is shown, so a later
                // validation can be picked up elsewhere.
                pushIntent.putExtra("requestId",requestId);
                LocalBroadcaster.getInstance(this).sendBroadcast(pushIntent);
                showAlert(49,R.layout.email_validation_alert, false);
                return;
            }
            if(!DateeUtils.hasValidLocation())
            {
                Intent pushIntent = new Intent("RequestGPSLocation");
                LocalBroadcaster.getInstance(this).sendBroadcast(pushIntent);
                return;
            }
            // Only the first six record fields are forwarded. Arrays.copyOf pads with null entries
            // when userRecord is shorter, for example before details load.
            String profileStr = StringUtils.join("#,#",Arrays.copyOf(userRecord, 6));
            Intent pushIntent = IntentFactory.create("OpenMessagingInterface","dateeRecord",profileStr);
            LocalBroadcaster.getInstance(this).sendBroadcast(pushIntent);
            // Setting closing before finish makes any later like click do nothing.
            closing = true;
            finish();
        }
        else if(view.getId() == R.id.btn_like)
        {
            // Ignored while closing or when no user id was received.
            if(closing||"".equals(userId))return;
            if(!DateeUtils.markLiked(this, userId))
            {
                // markLiked returning false is treated as over the likes limit, and its alert
                // routes to the subscription screen. The button is refreshed in both cases.
                showAlert(7863,R.layout.over_likes_limit_alert, true);
            }
            updateLikeButton();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_details_interface);

        KeyboardResizer.attach(this);

        // The top and bottom cutout spacers take their heights from DateeUtils.unreadCount and
        // visibleCount and are made transparent.
        DateeUtils.hideSystemUi(this);
        (findViewById(R.id.topCutoutBlock)).getLayoutParams().height = DateeUtils.unreadCount;
        (findViewById(R.id.bottomCutoutBlock)).getLayoutParams().height = DateeUtils.visibleCount;
        (findViewById(R.id.topCutoutBlock)).setBackgroundColor(Color.TRANSPARENT);
        (findViewById(R.id.bottomCutoutBlock)).setBackgroundColor(Color.TRANSPARENT);

        //overlay effect
        OverlayConfig config = new OverlayConfig();
        config.color = Color.BLACK;
        config.dimAmount = 0.25f;
        config.heightFraction = 0.18f;
        config.mode = 3;
        config.enabled = true;
        // Later assignments override the earlier color, dimAmount and heightFraction. The fraction is
        // (flagCount + 48) over the screen height in dp, so 24 and 800 give 72 / 800 = 0.09.
        config.heightFraction = (DateeUtils.flagCount + 48.0f) / DateeUtils.screenHeightDp;
        config.color = Color.parseColor("#bb000000");
        config.dimAmount = 0.4f;
        config.callback =  new OverlayCallback(this);
        OverlayHelper.apply(this, config);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            String dateeStr = extras.getString("dateeRecord");
            // The record is "#,#"-separated with the user id at index 0.
            String[] dateeRecord = dateeStr.split("#,#");
            userId = dateeRecord[0];
            if(dateeRecord.length>=4)
            {
                DateeUtils.hexDecode(dateeRecord[2]);
            }
            // Defaults to 1 when no "type" extra is present.
            viewType = extras.getInt("type", 1);
        }
        // Without a user id the activity finishes.
        if(userId.length()==0)
        {
            finish();
        }
        detailsBox = (ScrollView)findViewById(R.id.detailsBoxHolder);
        // The overlay stays up until populateDetails sees detailsLoaded.
        setLoading(true);

        likeButton = (Button)detailsBox.findViewById(R.id.btn_like);
        messagingButton = (Button)detailsBox.findViewById(R.id.btn_messaging);

        exitButton = (Button)findViewById(R.id.exitButton);
        exitButton.setOnClickListener(new UserDetailsClickListener(this,0));
        exitButton.setTypeface(DateeUtils.fontMaterialIcons);
        messagingButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        // Same view as messagingButton, looked up again to set its font.
        Button startMessaging = (Button) detailsBox.findViewById(R.id.btn_messaging);
        startMessaging.setTypeface(DateeUtils.fontSolid);
        likeButton.setTypeface(DateeUtils.fontSolid);
        TextView verifiedCheckmarkView = (TextView) findViewById(R.id.photoVerifiedCheckmark);
        verifiedCheckmarkView.setTypeface(DateeUtils.fontMaterialIcons);
        photoVerifiedHolder = (RelativeLayout) findViewById(R.id.photoVerifiedHolder);
        mainPhotoView = (ImageView)findViewById(R.id.mainPhoto);
        underPhotoView = (ImageView)findViewById(R.id.underPhoto);
        findViewById(R.id.photoScrollViewButton).setOnClickListener(new UserDetailsClickListener(this,1));
        IntentFilter filter = new IntentFilter();
        filter.addAction("DateeServiceResponse");
        // Registered before the request is broadcast so the response cannot arrive unheard;
        // onDestroy unregisters it.
        LocalBroadcaster.getInstance(this).registerReceiver(responseReceiver, filter);
        //retrieve info about this user
        DateeUtils.requestCounter++;
        requestId = DateeUtils.requestCounter;
        ViewTreeObserver vto = detailsBox.getViewTreeObserver();
        // The numeric argument selects which action LayoutListener runs for this activity.
        vto.addOnGlobalLayoutListener(new LayoutListener(6, this));
        detailsLoaded = false;
        userRecord = new String[0];
        Intent pushIntent = IntentFactory.create("DateeHttpRequest","requestType", "full_userinfo");
        // Parameters are "key-:!:-value" pairs separated by newlines; requested_by marks the
        // caller as the details view.
        String userInfoQuery = "user_id-:!:-"+userId+"\nrequested_by-:!:-details_view";
        pushIntent.putExtra("paramStr",userInfoQuery);
        // Sent as a string, unlike the int requestId put on the check_email_validated request in
        // onClick.
        pushIntent.putExtra("requestId",""+requestId);
        LocalBroadcaster.getInstance(this).sendBroadcast(pushIntent);
        //set main photo
        photoLoadState = 1;
        // The image query uses the same "key-:!:-value" form, followed by a trailing colon.
        String photoUrl = app.datee.core.DateeUtils.buildImageUrl("user_id-:!:-"+userId+":");
        // The under-photo starts fully transparent.
        underPhotoView.setAlpha(0);
        a.b(this).b(this)
                .j(photoUrl)
                .e()
                .z(new PhotoLoadCallback(this,5,photoUrl))
                .y(mainPhotoView);
        populateDetails();

        // Type 2 shows the profile without like or message actions.
        if(viewType==2)
        {
            messagingButton.setVisibility(View.GONE);
            likeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onDestroy()
    {
        // Pairs with the registration in onCreate.
        LocalBroadcaster.getInstance(this).unregisterReceiver(responseReceiver);
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Marks closing so pending like clicks are dropped, then consumes the key.
        if(keyCode==KeyEvent.KEYCODE_BACK)
        {
            closing = true;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Index 0 handles service responses on the local broadcaster. Index 1 handles system
     * configuration changes and is registered only between onStart and onStop.
     */
    public final UserDetailsReceiver responseReceiver = new UserDetailsReceiver(this,0);
    public final UserDetailsReceiver configReceiver = new UserDetailsReceiver(this,1);

    @Override
    public final void onStart()
    {
        super.onStart();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(configReceiver, filter);
    }

    @Override
    public final void onStop()
    {
        if(configReceiver!=null)unregisterReceiver(configReceiver);
        super.onStop();
    }

    /**
     * Re-applies the hidden system UI after the base class refreshes it.
     */
    @Override
    public final void onResumeFragments()
    {
        super.onResumeFragments();
        DateeUtils.hideSystemUi(this);
    }

    /**
     * Builds one HTML paragraph for a profile field: row1 is the title, row2 the other user's
     * value and row3 the viewer's own value. Location and relationship rows are bolded whole only
     * on an exact match. Other rows highlight the viewer's words inside the value.
     */
    public static String buildDetailRow(String row1, String row2, String row3)
    {
        StringBuilder details = new StringBuilder();
        details.append("<p>");
        if(row1.toLowerCase().equals("location") || row1.toLowerCase().equals("relationship"))
        {
            if(row2.equals(row3))
            {
                row2 = IntentFactory.concat("<b>",row2,"</b>");
            }
        }
        else
        {
            // Non-letters become spaces and runs of spaces collapse, so "Hiking, Reading & TV"
            // becomes "Hiking Reading TV".
            row3 = row3.replaceAll("[^a-zA-Z]", " ").replaceAll("[ ]+", " ");
            HashMap<String, Integer> rowWords = new HashMap<String, Integer>();
            for (String t : row3.split(" "))
            {
                // The map removes duplicate words. In the example, "TV" is dropped unless row2
                // itself is under four characters.
                if (t.length() >= 4 || (row2.length() < 4))//only words at least 4 characters long, unless the value itself is shorter
                {
                    rowWords.put(t, 1);
                }
            }
            for (String t : rowWords.keySet())
            {
                row2 = row2.replaceAll(QueryBuilder.concat("(?i)", t), "<font color=\"#3e51a3\"><b>" + t + "</b></font>");
            }
        }
        // The grey "title:" label and a non-breaking space precede the value, with the "<p>"
        // builder and closing "</p>" passed along.
        return BuilderUtils.append(details, "<font color=\"#888888\">" + row1 + ":</font>&nbsp;" + row2, "</p>");
    }

    /**
     * A user already liked or pending gets a disabled grey button, with a different glyph for
     * pending than for liked. Otherwise the button is enabled in red.
     */
    public final void updateLikeButton()
    {
        if(DateeUtils.likesMap.containsKey(userId) || DateeUtils.pendingMap.containsKey(userId))
        {
            likeButton.setEnabled(false);
            likeButton.setText(DateeUtils.pendingMap.containsKey(userId)?"\uD83D\uDC9E":"\uF00C");
            likeButton.setTextColor(Color.parseColor("#cccccc"));
        }
        else
        {
            likeButton.setEnabled(true);
            likeButton.setText("\uf004");
            likeButton.setTextColor(Color.parseColor("#aa0000"));
        }

    }

    /**
     * Until dataReady is true, this only posts UserDetailsTask on the main looper after 100 ms and
     * returns without touching any views.
     */
    public final void populateDetails()
    {
        if(!dataReady)
        {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new UserDetailsTask(0,this),100);
            return;
        }
        if(detailsLoaded)
        {
            setLoading(false);
            if(!detailsPopulated)//the details have been loaded, now update the UI
            {
                detailsPopulated = true;
                String userName = "";
                String userBirthDate = "",userAboutMe="";
                // Fields need at least seven entries: [1] birth time in seconds, then hex-encoded
                // [2] name, [3] location and [6] about-me text.
                if(userRecord.length>=7)
                {
                    userBirthDate = userRecord[1];
                    userName = DateeUtils.hexDecode(userRecord[2]);
                    DateeUtils.hexDecode(userRecord[3]);
                    String userGenderS = userRecord[4];
                    String userOrientationS = userRecord[5];
                    userAboutMe = DateeUtils.hexDecode(userRecord[6]);
                }
                for(int i=0; i<userRecord.length; i++)
                {
                    if(userRecord[i].contains(":~:"))
                    {
                        String[] photoVerPhotoLockDist = userRecord[i].split(":~:");
                        if(photoVerPhotoLockDist.length==4)
                        {
                            float latCompare = DateeUtils.parseCoordinate(photoVerPhotoLockDist[2]);
                            float lnCompare = DateeUtils.parseCoordinate(photoVerPhotoLockDist[3]);
                        }
                    }
                }
                TextView nameAgeView = (TextView) detailsBox.findViewById(R.id.nameAgeView);
                long birthDateL = 0;
                try
                {
                    // An unparsable birth time stays 0, and no age is shown.
                    birthDateL = Long.parseLong(userBirthDate);
                }
                catch(Exception ignored){}
                String userAge = "";
                if(Math.abs(birthDateL)>1)
                {
                    // Seconds are multiplied by 1000 because Date takes milliseconds.
                    userAge = DateeUtils.computeAge(new Date(birthDateL*1000));
                }
                // Yields "Name, age", or just the age when the name is empty.
                nameAgeView.setText(((userName.length() > 0) ? (userName+", ") : "")+userAge);
                TextView userAboutMeView = (TextView) detailsBox.findViewById(R.id.about_me);
                userAboutMeView.setText(userAboutMe);

                String userLocationS = "";
                if(userRecord.length>=7)
                {
                    userLocationS = DateeUtils.hexDecode(userRecord[3]);
                }
                SpannableStringBuilder userLocationText = new SpannableStringBuilder(userLocationS);
                // Both spans cover the whole string, so an empty location gets zero-length spans.
                userLocationText.setSpan(new app.datee.core.DateeUtils.CustomTypefaceSpan("", DateeUtils.fontSansSerif), 0, userLocationS.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                userLocationText.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#aaaaaa")),
                        0,
                        userLocationS.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                );
                TextView locationTextView = (TextView) findViewById(R.id.location);
                locationTextView.setText(userLocationText);
                TextView additionalDetailsTextView = (TextView) findViewById(R.id.additionalDetails);
                // The additional details are filled only if the layout has this view.
                if(additionalDetailsTextView != null)
                {
                    //field definitions come as "type::key::title"; map key -> "type::title"
                    ArrayList<String> allDetails = app.datee.core.DateeUtils.defaultPreferenceList();
                    HashMap<String, String> fieldsMap = new HashMap<String, String>();
                    for (String t : allDetails)
                    {
                        String[] f = t.split("::");
                        // Definitions without exactly three "::" parts are skipped.
                        if (f.length == 3)
                        {
                            fieldsMap.put(f[1], f[0] + "::" + f[2]);
                        }
                    }
                    String userDetailsStr = "";
                    // Values equal to the encoded "n/a" are treated as unset and not shown.
                    String nullVal = DateeUtils.hexEncode("n/a");
                    // From index 7 on, each field is "key-:!:-value" and is shown only when both
                    // parts are non-empty and the key has a definition.
                    for (int i = 7; i < userRecord.length; i++)
                    {
                        String[] fKeyVal = userRecord[i].split("-:!:-");
                        if (fKeyVal.length == 2)
                        {
                            if (fKeyVal[0].length() > 0 && fKeyVal[1].length() > 0 && !fKeyVal[1].equals(nullVal))
                            {
                                String fKey = fKeyVal[0];
                                String fVal = fKeyVal[1];
                                if (fieldsMap.containsKey(fKey))
                                {
                                    String[] h = fieldsMap.get(fKey).split("::");
                                    if (h.length >= 2)
                                    {
                                        String t = h[0];
                                        // For example, "have_kids" becomes "have kids" and then
                                        // "has kids".
                                        String bigTitle = h[1].replace("_", " ").toLowerCase();
                                        bigTitle = bigTitle.replace("affiliation", "political affiliation").replace("have kids", "has kids").replace("want kids", "wants kids");
                                        // Non-"chk" values are hex-decoded. "chk" fields store "1"
                                        // for yes and anything else for no.
                                        if (!t.equals("chk"))
                                        {
                                            fVal = DateeUtils.hexDecode(fVal);
                                            // Yes, No and Occasionally are lowercased so they
                                            // match the viewer's value for highlighting regardless
                                            // of case.
                                            if (fVal.equalsIgnoreCase("Yes") || fVal.equalsIgnoreCase("No") || fVal.equalsIgnoreCase("Occasionally"))
                                            {
                                                fVal = fVal.toLowerCase();
                                            }
                                            String myRecVal = "";
                                            if (DateeUtils.profileFields.containsKey(fKey))
                                            {
                                                myRecVal = DateeUtils.hexDecode(DateeUtils.profileFields.get(fKey));
                                            }
                                            // The height field is never compared, so it gets no
                                            // highlighting.
                                            if ("hgt".equals(fKey))
                                            {
                                                myRecVal = "";
                                            }
                                            userDetailsStr += buildDetailRow(bigTitle, fVal, myRecVal);
                                        }
                                        else
                                        {
                                            //is a checkbox
                                            fVal = fVal.equals("1") ? "yes" : "no";
                                            String myRecVal = "";
                                            if (DateeUtils.profileFields.containsKey(fKey))
                                            {
                                                myRecVal = "1".equals(DateeUtils.profileFields.get(fKey)) ? "yes" : "no";
                                            }
                                            userDetailsStr += buildDetailRow(bigTitle, fVal, myRecVal);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Mode 0 is the legacy HTML parsing mode.
                    additionalDetailsTextView.setText(Html.fromHtml(userDetailsStr, 0));
               }
            }
        }
        else
        {
            // Data is ready but details are not yet loaded, so the overlay stays up.
            setLoading(true);
        }
        // These updates run on every call past the dataReady check, loaded or not.
        updateLikeButton();
        photoVerifiedHolder.setVisibility(photoVerified?View.VISIBLE:View.GONE);
        // Once the photo is no longer loading, the spinner hides and the no-photo placeholder
        // shows only for state 2.
        if(photoLoadState>1)
        {
            ProgressBar loadingProgressbar = (ProgressBar) detailsBox.findViewById(R.id.photoloadingProgress);
            loadingProgressbar.setVisibility(View.INVISIBLE);
            RelativeLayout noPhotoHolderRL = (RelativeLayout) findViewById(R.id.noPhotoHolder);
            noPhotoHolderRL.setVisibility(photoLoadState==2?View.VISIBLE:View.INVISIBLE);
        }
    }

    /**
     * The loading overlay and the data holder are always shown opposite to each other.
     */
    public final void setLoading(boolean isLoading)
    {
        findViewById(R.id.loadingOverlay).setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        findViewById(R.id.dataViewHolder).setVisibility(!isLoading ? View.VISIBLE : View.INVISIBLE);
    }
}
