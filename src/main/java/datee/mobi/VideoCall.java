/*
 * Runs a one-to-one WebRTC video call screen. A caller starts signalling at once, while a callee
 * first sees answer and decline buttons and joins the room only after answering. initMedia builds
 * the local camera and microphone tracks, and once CallManager reports the channel ready a
 * PeerConnection is created. The initiator makes an offer and the other side answers, with SDP and
 * ICE candidates passing through CallManager's listener callbacks, most of which hand their work
 * to runOnUiThread. callState and the finished, ending, declined and connectionFailed flags pick
 * the status text and buttons, while main-looper timers fail an unconnected call and end any call
 * after an hour.
 */
package datee.mobi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.transition.TransitionManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import unnamed.LocalBroadcaster;
import unnamed.Activity2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

import unnamed.DateeUtils;

/**
 * Receives signalling events through CallManager.CallListener; the callbacks at the end of the
 * class mostly post their work to the UI thread before touching views or the peer connection.
 */
public class VideoCall extends Activity2 implements
   View.OnClickListener,
   CallManager.CallListener
{

   /**
    * CALLING and ANSWERING are the only states checkTimeout treats as still unconnected; FAILED
    * and ASKING_TO_ANSWER are the only states in which the left button does anything.
    */
   private enum CallState
   {
      CALLING,
      ASKING_TO_ANSWER,
      ANSWERING,
      CONNECTED,
      FAILED,
      FINISHED
   }

   private enum ButtonSide
   {
      LEFT,
      RIGHT
   }

   /**
    * Controls only the left button and its title; the right button stays visible throughout.
    */
   private enum ButtonState
   {
      REVEAL,
      HIDE
   }

   /**
    * setButton maps each value to a card and symbol colour; TRANSPARENT makes both fully
    * transparent, so the button vanishes without changing the layout.
    */
   private enum ButtonColor
   {
      RED,
      WHITE,
      GREEN,
      GRAY,
      TRANSPARENT
   }

   TextView statusText;
   ConstraintLayout rootLayout;
   /**
    * Stays null until onCreate (callee) or startCall (caller) assigns it.
    */
   CallState callState;
   SurfaceViewRenderer localView;
   SurfaceViewRenderer remoteView;
   VideoRenderer localRenderer;
   VideoRenderer remoteRenderer;
   VideoCapturer videoCapturer;
   CardView rightButton;
   CardView leftButton;
   TextView rightButtonTitle;
   TextView leftButtonTitle;
   /**
    * Null before createConnectionIfReady runs and again after closeConnection or finishCall;
    * onRemoteIceCandidate checks for null before using it.
    */
   PeerConnection peerConnection;
   EglBase eglBase;
   /**
    * Set true at the end of initMedia and false in releaseMedia; the "got user media" signal is
    * sent only while it is true.
    */
   boolean capturing;
   PeerConnectionFactory peerConnectionFactory;
   MediaConstraints audioConstraints;
   MediaConstraints offerConstraints;
   VideoSource videoSource;
   VideoTrack localVideoTrack;
   VideoTrack remoteVideoTrack;
   AudioSource audioSource;
   AudioTrack audioTrack;

   /**
    * The caller gets a fresh id from initMedia on each attempt, and the callee takes it from the
    * launching intent; startCall joins "room_" plus this value.
    */
   String roomId = "";
   /**
    * Taken once per activity from the shared counter in onCreate, and reused as requestId by every
    * broadcast this screen sends.
    */
   private int requestNumber = 0;
   String toUserId = "";
   String toUserFirstName = "";
   /**
    * Becomes false only when the launching intent carries a room_id extra.
    */
   boolean isCaller = true;
   /**
    * Set by endCall and onDestroy; the receiver, both timers and the ICE state callback check it
    * so late events do nothing once the call is over.
    */
   boolean finished = false;
   /**
    * How long an unconnected call waits before checkTimeout may switch it to the failed state.
    */
   int timeoutSeconds = 60;
   /**
    * Tells startCall whether initMedia has already run for the current attempt; showCalling clears
    * it after releaseMedia so a retry rebuilds the media.
    */
   boolean initialized = false;
   /**
    * Set on remote hangup so finishCall shows "Ending call..." instead of "Call ended"; declined
    * and connectionFailed override either text.
    */
   boolean ending = false;
   boolean declined = false;
   /**
    * The last value passed to setPipMode; layoutButtons reapplies it after a rotation.
    */
   boolean pipMode = false;
   /**
    * Set from display width versus height in bindViews and from the configuration on rotation; it
    * drives the button margin and the preview's shape.
    */
   boolean landscape = false;
   /**
    * Set only on the callee when the remote side reports failure; it stops onRemoteHangup from
    * ending the call and selects the failure message in finishCall.
    */
   boolean connectionFailed = false;

   /**
    * startRingtone releases any earlier player before creating a new one, while stopRingtone only
    * stops it.
    */
   private MediaPlayer ringtonePlayer = null;

   /**
    * A dedicated handler lets startCall cancel a previous timeout on retry without touching the
    * one-hour timer, which is posted to a separate Handler.
    */
   private final Handler timeoutHandler = new Handler(Looper.getMainLooper());

   /**
    * Filled by initIceServers in onCreate and passed to the RTCConfiguration in
    * createPeerConnection.
    */
   List<PeerConnection.IceServer> iceServers = new ArrayList<>();


   /**
    * Rebuilds the list from scratch, one IceServer per URL, each requiring a secure TLS
    * certificate policy; it must run before createPeerConnection reads iceServers.
    */
   private void initIceServers()
   {
      iceServers.clear();
      final String[] urls = new String[1];
      urls[0] = "stun:stun.videochat.example:4478";
      for(int i = 0; i < urls.length; i++ ) {
         PeerConnection.IceServer.Builder b = PeerConnection.IceServer.builder(urls[i]);
         b.setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE);
         PeerConnection.IceServer s = b.createIceServer();
         iceServers.add(s);
      }
   }
   /**
    * Registered in onCreate and unregistered in onDestroy. It ignores everything after the call
    * finishes and anything other than the push-message action, passing that action's two extras to
    * onPushMessage.
    */
   private BroadcastReceiver callReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         if (finished) {
            return;
         }
         String action = intent.getAction();
         if (action == null) {
            return;
         }
         if (action.equals("VideoChatPushMessage")) {
            String fromUserId = intent.getStringExtra("videochat_info");
            String messageText = intent.getStringExtra("vc_message");
            onPushMessage(fromUserId, messageText);
         }
      }
   };

   /**
    * The left button's effect depends on callState. The right button always goes to declineCall,
    * which sends a decline notice only while the callee is still being asked and otherwise just
    * ends the call.
    */
   @Override
   public void onClick(final View v)
   {
      switch (v.getId()) {
         case R.id.leftButton: {
            onLeftButtonClick();
            break;
         }
         case R.id.rightButton: {
            declineCall();
            break;
         }
      }
   }

   /**
    * Marks the call finished before anything else so that pending timers, the receiver and ICE
    * callbacks stop acting. finishCall updates the status and tears down the connection, and the
    * activity closes only after delayMs so the final message stays readable; onCallDeclined, for
    * example, passes 2000 ms.
    */
   private void endCall(int delayMs)
   {
      finished = true;
      callState = CallState.FINISHED;
      runOnUiThread(() -> finishCall());
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
      {
         @Override
         public void run()
         {
            finish();
         }
      }, delayMs);
   }

   /**
    * Creates the shared EGL context that both renderers and, later, the codec factories in
    * initMedia use, so it must run after bindViews and before initMedia. The local view is set as
    * a media overlay so it draws above the remote view.
    */
   private void initRenderers()
   {
      eglBase = EglBase.create();
      localView.init(eglBase.getEglBaseContext(), null);
      remoteView.init(eglBase.getEglBaseContext(), null);
      localView.setZOrderMediaOverlay(true);
      remoteView.setZOrderMediaOverlay(false);
   }

   /**
    * Must run after setContentView. The title fields are looked up before the first setButton
    * calls because setButton writes through them, and the initial text depends on isCaller, which
    * onCreate sets first.
    */
   private void bindViews()
   {
      leftButton = findViewById(R.id.leftButton);
      rightButton = findViewById(R.id.rightButton);

      ((TextView) leftButton.findViewById(R.id.leftButtonSymbol))
          .setTypeface(DateeUtils.fontSolid);
      ((TextView) rightButton.findViewById(R.id.rightButtonSymbol))
          .setTypeface(DateeUtils.fontSolid);
      leftButton.setOnClickListener(this);
      rightButton.setOnClickListener(this);

      leftButtonTitle = findViewById(R.id.leftButtonTitle);
      rightButtonTitle = findViewById(R.id.rightButtonTitle);
      rootLayout = findViewById(R.id.rootConstraintLayout);
      statusText = findViewById(R.id.statusText);
      statusText.setTypeface(DateeUtils.fontSansSerifLight);
      if (isCaller) {
         setStatusText(
                 "".equals(toUserFirstName)
                 ? "Calling..."
                   : "Calling " + toUserFirstName + "..."
         );
      } else {
         setStatusText(
                 "".equals(toUserFirstName)
                   ? "Video call"
                   : "Video call from " + toUserFirstName
         );
      }
      setButton(ButtonSide.LEFT, "", ButtonColor.WHITE, "\uf00d");
      setButton(ButtonSide.RIGHT, "end call", ButtonColor.RED, "\uf00d");
      localView = findViewById(R.id.local_gl_surface_view);
      remoteView = findViewById(R.id.remote_gl_surface_view);

      // Width greater than or equal to height counts as landscape, so a square display is treated
      // as landscape.
      landscape = DateeUtils.getDisplaySize(this).x >= DateeUtils.getDisplaySize(this).y;

      layoutButtons();
   }

   /**
    * ORs the bits in or masks them out of the current window flags, then writes the attributes
    * back so the change takes effect.
    */
   private void setWindowFlag(final int bits, boolean on)
   {
      final Window win = getWindow();
      final WindowManager.LayoutParams winParams = win.getAttributes();
      if (on) {
         winParams.flags |= bits;
      } else {
         winParams.flags &= ~bits;
      }
      win.setAttributes(winParams);
   }

   /**
    * On API 19 and 20 it uses translucent bars. On 19 and up the layout draws behind the status
    * and navigation bars. On 21 and up the translucent flags are cleared and both bars are given
    * transparent colours instead.
    */
   private void hideSystemUi()
   {
      if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
         setWindowFlag(
                 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                     | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
             true
         );
      }
      if (Build.VERSION.SDK_INT >= 19) {
         getWindow().getDecorView()
             .setSystemUiVisibility(
                     View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                         | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                         | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      }
      if (Build.VERSION.SDK_INT >= 21) {
         setWindowFlag(
                 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                     | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
             false
         );
         getWindow().setStatusBarColor(Color.TRANSPARENT);
         getWindow().setNavigationBarColor(Color.TRANSPARENT);
      }
   }
   /**
    * Uses the smaller component of the navigation bar size as the bottom margin in portrait, or 5
    * dp in landscape, plus 35 dp. For example, a bar size of (1080, 144) gives resBg 144, and in
    * portrait the margin is 144 + dpToPx(35). It ends by reapplying the current picture-in-picture
    * layout.
    */
   private void layoutButtons()
   {
      Point size = DateeUtils.getNavigationBarSize(this);

      int resBg = size.y < size.x ? size.y : size.x;

      int bottomMargin = landscape
                           ? DateeUtils.dpToPx(5)
                           : resBg;

      int marginAbsolute = bottomMargin + DateeUtils.dpToPx(35);

      //Anchor both buttons to the bottom of the root layout
      ConstraintSet set = new ConstraintSet();

      set.clone(rootLayout);
      set.connect(
          R.id.rightButton,
          ConstraintSet.BOTTOM,
          R.id.rootConstraintLayout,
          ConstraintSet.BOTTOM,
          marginAbsolute
      );
      set.connect(
              R.id.leftButton,
              ConstraintSet.BOTTOM,
              R.id.rootConstraintLayout,
              ConstraintSet.BOTTOM,
              marginAbsolute
      );
      set.applyTo(rootLayout);

      setPipMode(pipMode);
   }

   /**
    * Creates a looping player on the ring stream. If the ring volume is 0 it returns before
    * preparing, so nothing plays. Any exception is swallowed, so a ringtone that fails to load
    * just leaves the call silent.
    */
   private void startRingtone()
   {
      try {
         Uri notification = RingtoneManager.getDefaultUri(
             RingtoneManager.TYPE_RINGTONE);
         if (ringtonePlayer != null) {
            ringtonePlayer.release();
         }
         ringtonePlayer = new MediaPlayer();
         ringtonePlayer.setDataSource(this, notification);
         AudioManager audioManager
             = (AudioManager) getSystemService(AUDIO_SERVICE);
         if (audioManager.getStreamVolume(android.media.AudioManager.STREAM_RING) == 0) {
            // Ringer is set to silent. Do not play.
            return;
         }
         ringtonePlayer.setAudioStreamType(android.media.AudioManager.STREAM_RING);
         ringtonePlayer.setLooping(true);
         ringtonePlayer.prepare();
         ringtonePlayer.start();
      } catch (Exception ex) {
         //Failed to load ringtone
         return;
      }
   }
   
   /**
    * setStatusText calls this, so any status change silences the ring. The player is not released
    * here; the next startRingtone releases it.
    */
   private void stopRingtone()
   {
      if (ringtonePlayer != null) {
         ringtonePlayer.stop();
      }
   }

   /**
    * Stops capture and disposes of the tracks and sources before the factory that created them,
    * nulling each field so a later initMedia can rebuild. It leaves the peer connection alone;
    * closeConnection and finishCall handle that.
    */
   private void releaseMedia()
   {
      if (videoCapturer != null) {
         try {
            videoCapturer.stopCapture();
         } catch (InterruptedException e) {
            e.printStackTrace();
         }
         videoCapturer.dispose();
         videoCapturer = null;
      }
      if (localVideoTrack != null) {
         localVideoTrack.dispose();
         localVideoTrack = null;
      }
      if (videoSource != null) {
         videoSource.dispose();
         videoSource = null;
      }
      if (audioTrack != null) {
         audioTrack.dispose();
         audioTrack = null;
      }
      if (audioSource != null) {
         audioSource.dispose();
         audioSource = null;
      }
      if (peerConnectionFactory != null) {
         peerConnectionFactory.dispose();
         peerConnectionFactory = null;
      }
      capturing = false;
   }

   /**
    * Close errors are ignored, and the reference is cleared either way so createConnectionIfReady
    * can later build a new connection. Signalling is disconnected and the local preview returns to
    * full screen.
    */
   private void closeConnection()
   {
      try {
         if (peerConnection != null) {
            peerConnection.close();
         }
      } catch (Exception e) {
         //close connection error
      }
      peerConnection = null;
      CallManager.getInstance().disconnect();
      setPipMode(false);
   }
   /**
    * Starts from "Ending call..." or "Call ended", and each later check overrides the text, so a
    * connection failure beats a decline. It then greys out the right button and closes the
    * connection in the same way closeConnection does, printing any error.
    */
   private void finishCall()
   {
      try {
         String newStatusText = ending
                                  ? "Ending call..."
                                  : "Call ended";

         //Some cases display a different message
         if (declined) {
            newStatusText = "Video chat declined";
         }
         if (connectionFailed) {
            newStatusText =
                "Connection failed. Try a different WiFi or cellular network."
            ;
         }

         setStatusText(newStatusText);
         setButton(ButtonSide.RIGHT, "", ButtonColor.GRAY, "\uf00d");

         if (peerConnection != null) {
            peerConnection.close();
         }
         peerConnection = null;
         CallManager.getInstance().disconnect();
         setPipMode(false);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
   /**
    * Stops the ringtone on every call. An empty string fades the label out over 250 ms; any other
    * text fades it in.
    */
   private void setStatusText(String status)
   {
      stopRingtone();
      statusText.animate().alpha("".equals(status) ? 0.0f : 1.0f)
              .setDuration(250).start();
      statusText.setText(status);
   }

   /**
    * The symbol view is looked up by id on each call, but the title comes from the cached fields,
    * so those must already be bound. The symbol argument is a glyph rendered in the solid icon
    * font set in bindViews.
    */
   private void setButton(
       ButtonSide bid,
       String title,
       ButtonColor color,
       String symbolIn
   )
   {
      boolean leftSide = bid == ButtonSide.LEFT;

      CardView b = leftSide ? leftButton : rightButton;
      TextView iconTxt = findViewById(
          (leftSide ? R.id.leftButtonSymbol : R.id.rightButtonSymbol));
      TextView txt = leftSide ? leftButtonTitle : rightButtonTitle;

      switch (color) {
         case RED:
            b.setCardBackgroundColor(Color.parseColor("#ff0000"));
            iconTxt.setTextColor(Color.parseColor("#ffffff"));
            break;
         case WHITE:
            b.setCardBackgroundColor(Color.parseColor("#ffffff"));
            iconTxt.setTextColor(Color.parseColor("#000000"));
            break;
         case GREEN:
            b.setCardBackgroundColor(Color.parseColor("#00ff00"));
            iconTxt.setTextColor(Color.parseColor("#ffffff"));
            break;
         case GRAY:
            b.setCardBackgroundColor(Color.parseColor("#888888"));
            iconTxt.setTextColor(Color.parseColor("#000000"));
            break;
         case TRANSPARENT:
            b.setCardBackgroundColor(Color.parseColor("#00ffffff"));
            iconTxt.setTextColor(Color.parseColor("#00ffffff"));
            break;
         default:
            b.setCardBackgroundColor(Color.parseColor("#ffffff"));
            break;
      }

      iconTxt.setText(symbolIn);
      txt.setText(title);
   }

   /**
    * Shows the callee's prompt with green answer and red decline buttons, and restarts the
    * ringtone after setStatusText has stopped it.
    */
   private void showIncoming()
   {
      setStatusText(
              "".equals(toUserFirstName)
                ? "Video call"
                : "Video call from " + toUserFirstName
      );

      startRingtone();
      setButtonState(ButtonState.REVEAL);
      setButton(ButtonSide.LEFT, "answer", ButtonColor.GREEN, "\uf095");
      setButton(ButtonSide.RIGHT, "decline", ButtonColor.RED, "\uf00d");
   }
   /**
    * Handles a retry from the failed state. It releases the old media and clears initialized so
    * startCall runs initMedia again, which gives a caller a new room id. A callee retrying sees
    * "Answering" text instead of "Calling".
    */
   private void showCalling()
   {
      if (isCaller) {
         setStatusText(
                 "".equals(toUserFirstName)
                   ? "Calling..."
                   : "Calling " + toUserFirstName + "..."
         );
      } else {
         setStatusText(
                 "".equals(toUserFirstName)
                   ? "Answering..."
                   : "Answering " + toUserFirstName + "..."
         );
      }
      startRingtone();
      setButtonState(ButtonState.HIDE);
      setButton(ButtonSide.LEFT, "", ButtonColor.TRANSPARENT, "");
      setButton(ButtonSide.RIGHT, "end call", ButtonColor.RED, "\uf00d");
      releaseMedia();
      initialized = false;
      startCall();
   }
   /**
    * Runs when the callee taps answer. Media was already set up in onCreate, so startCall skips
    * initMedia and only joins the room and starts the timers.
    */
   private void showAnswering()
   {
      setStatusText(
         "".equals(toUserFirstName)
           ? "Answering..."
           : "Answering " + toUserFirstName + "..."
      );
      setButtonState(ButtonState.HIDE);
      setButton(ButtonSide.LEFT, "", ButtonColor.TRANSPARENT, "");
      setButton(ButtonSide.RIGHT, "end call", ButtonColor.RED, "\uf00d");
      startCall();
   }

   /**
    * Does nothing until rootLayout is bound. On API 19 and up it applies the change through a
    * ConstraintSet inside a delayed transition so the button animates; the title then copies the
    * button's resulting visibility.
    */
   private void setButtonState(ButtonState state)
   {
      if (rootLayout == null) {
         return;
      }

      //Animate reveal on API 19 and up, otherwise set visibility
      if (Build.VERSION.SDK_INT >= 19) {
         ConstraintSet set = new ConstraintSet();
         set.clone(rootLayout);
         set.setVisibility(
                 R.id.leftButton,
                 state == ButtonState.REVEAL
                   ? androidx.constraintlayout.widget.ConstraintSet.VISIBLE
                   : androidx.constraintlayout.widget.ConstraintSet.GONE
         );
         TransitionManager.beginDelayedTransition(rootLayout);
         set.applyTo(rootLayout);
      } else {
         leftButton.setVisibility(
                 (state == ButtonState.REVEAL)
                     ? View.VISIBLE
                     : View.GONE
         );
      }

      leftButtonTitle.setVisibility(leftButton.getVisibility());
   }

   /**
    * Sets initialized first. A caller gets a new room id on every run. The factories share the EGL
    * context from initRenderers. Capture runs at the screen size and 30 fps, a front camera is
    * preferred, and with no camera only the audio track exists, so every later video use checks
    * for null.
    */
   public void initMedia()
   {
      initialized = true;

      if (isCaller) roomId = DateeUtils.generateRoomId();

      PeerConnectionFactory.initialize(
          PeerConnectionFactory.InitializationOptions
              .builder(this)
              .setEnableVideoHwAcceleration(true)
              .createInitializationOptions()
      );
      PeerConnectionFactory.Options options
          = new PeerConnectionFactory.Options();
      VideoEncoderFactory encoderFactory
          = new DefaultVideoEncoderFactory(
          eglBase.getEglBaseContext(),
          true,
          true
      );
      VideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(
          eglBase.getEglBaseContext());
      peerConnectionFactory = new PeerConnectionFactory(options,
          encoderFactory, decoderFactory
      );
      videoCapturer = createCapturer(new Camera1Enumerator(false));
      audioConstraints = new MediaConstraints();
      MediaConstraints videoConstraints = new MediaConstraints();
      Point size = DateeUtils.getScreenSize(this);
      int width = size.x;
      int height = size.y;
      if (videoCapturer != null) {
         videoSource = peerConnectionFactory.createVideoSource(videoCapturer);
         localVideoTrack = peerConnectionFactory.createVideoTrack("100",
                 videoSource
         );
      }
      audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
      audioTrack = peerConnectionFactory.createAudioTrack("101", audioSource);
      if (videoCapturer != null) videoCapturer.startCapture(width, height, 30);
      localView.setVisibility(View.VISIBLE);
      localRenderer = new VideoRenderer(localView);
      if (localVideoTrack != null) localVideoTrack.addRenderer(localRenderer);
      localView.setMirror(true);
      remoteView.setMirror(true);
      capturing = true;
   }

   /**
    * Joins the signalling room and sets the state. Only the initiator triggers onReadyToConnect
    * right away; a callee waits for CallManager's callback. Each call cancels the previous timeout
    * but not an earlier one-hour timer, which relies on the finished check instead.
    */
   public void startCall()
   {
      if (!initialized) {
         initMedia();
      }
      CallManager.getInstance().joinRoom(
          this,
          "room_" + roomId
      );
      // Assigns isCaller to CallManager's isInitiator and branches on the value just stored.
      if (CallManager.getInstance().isInitiator = isCaller) {
         callState = CallState.CALLING;
      } else {
         callState = CallState.ANSWERING;
      }
      if (CallManager.getInstance().isInitiator) {
         onReadyToConnect();
      }
      //If the call is not answered after X seconds, set state to failed
      timeoutHandler.removeCallbacksAndMessages(null);
      timeoutHandler.postDelayed(new Runnable()
      {
         @Override
         public void run()
         {
            // Posted timers may still fire after the call finished, so each one checks finished
            // before acting. 60 s default gives 60000 ms here.
            if (!finished) {
               checkTimeout();
            }
         }
      }, timeoutSeconds * 1000);
      //End the call after one hour
      new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
      {
         @Override
         public void run()
         {
            if (!finished) {
               endCall(0);
            }
         }
      }, 60 * 60 * 1000);
   }

   /**
    * A decline notice goes out only while the callee is still being asked. The paramStr holds one
    * key-:!:-value pair per line, with "call declined" as vc_message. The call then ends after 250
    * ms in every state.
    */
   private void declineCall()
   {
      if (callState == CallState.ASKING_TO_ANSWER) {
         // Falls back to an empty name when the profile has no first_name or it is empty.
         String firstName = DateeUtils.profileFields.containsKey("first_name")
             && DateeUtils.profileFields.get("first_name").length() > 0
                            ? DateeUtils.profileFields.get("first_name")
                            : "";

         //Send decline message
         Intent i = new Intent("DateeHttpRequest");
         i.putExtra("requestType", "send_videochat_message");
         i.putExtra(
                 "paramStr", "user_id-:!:-" + DateeUtils.userId
                               + "\nfirst_name-:!:-" + firstName
                               + "\nto_user_id-:!:-" + toUserId
                               + "\nroom_id-:!:-" + roomId
                               + "\nvc_message-:!:-call declined"
         );
         i.putExtra("requestId", "" + requestNumber);
         LocalBroadcaster.getInstance(this).sendBroadcast(i);
      }
      endCall(250);
   }
   /**
    * Moves to FAILED so the left button becomes retry. The connection is closed, but local media
    * is kept until showCalling releases it on retry.
    */
   private void onConnectionFailed()
   {
      callState = CallState.FAILED;
      closeConnection();
      setStatusText(
          "Connection failed. Try a different WiFi or cellular network."
      );
      setButtonState(ButtonState.REVEAL);
      setButton(ButtonSide.LEFT, "retry", ButtonColor.WHITE, "\uf01e");
      setButton(ButtonSide.RIGHT, "end call", ButtonColor.GRAY, "\uf00d");
   }

   /**
    * Only a call still in CALLING or ANSWERING is failed; a connected, failed or finished call is
    * left as it is.
    */
   private void checkTimeout()
   {
      if (finished) {
         return;
      }
      if (callState == CallState.CALLING ||
          callState == CallState.ANSWERING)
      {
         onConnectionFailed();
      }
   }

   /**
    * Any exception is printed, including one raised when remoteVideoTrack is null, so a missing
    * remote track leaves the remote view empty instead of crashing.
    */
   private void attachRemoteRenderer()
   {
      try {
         remoteRenderer = new VideoRenderer(remoteView);
         remoteView.setVisibility(View.VISIBLE);
         remoteVideoTrack.addRenderer(remoteRenderer);
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }
   /**
    * Needs at least three blocks: a user id, a hex-encoded first name and a room id; anything
    * shorter is ignored. It acts only when the sender is the user being called, the text is "call
    * declined" and this side is the caller.
    */
   private void onPushMessage(String videoChatInfo, String messageText)
   {
      String[] parts = videoChatInfo.split(app.datee.core.DateeUtils.blockSeparator);
      String userId = null;
      String firstName = null;
      String roomId = null;
      if (parts.length < 3) return;
      userId = parts[0];
      firstName = DateeUtils.hexDecode(parts[1]);
      roomId = parts[2];
      if (userId.equals(toUserId)
              && "call declined".equals(messageText)
              && isCaller)
      {
         runOnUiThread(() -> onCallDeclined());
      }
   }
   /**
    * Allows 2000 ms for "Video chat declined" to stay on screen before the activity closes.
    */
   private void onCallDeclined()
   {
      declined = true;
      endCall(2000);
   }

   /**
    * Bundles the audio track, plus the video track when a camera was found, into one local stream
    * on the current peer connection, so it must run after createPeerConnection.
    */
   private void addLocalStream()
   {
      MediaStream mediaStream = peerConnectionFactory
              .createLocalMediaStream("102");
      mediaStream.addTrack(audioTrack);
      if (localVideoTrack != null) mediaStream.addTrack(localVideoTrack);
      peerConnection.addStream(mediaStream);
   }
   /**
    * A non-initiator that has not started yet creates its connection first. Because this runs on
    * the UI thread, runOnUiThread inside onReadyToConnect executes immediately, so peerConnection
    * exists before setRemoteDescription. The offer text comes from the "sdp" key.
    */
   private void onRemoteOffer(final JSONObject partnerIceCandidate)
   {
      if (!(CallManager.getInstance().isInitiator || CallManager.getInstance().isStarted)) {
         onReadyToConnect();
      }
      try {
         peerConnection.setRemoteDescription(
                 new SdpObserver("localSetRemote"),
                new SessionDescription(
                        SessionDescription.Type.OFFER,
                        partnerIceCandidate.getString("sdp")
                )
         );
         createAnswer();
         setPipMode(true);
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   /**
    * If the callee's connection has already failed, onRemoteConnectionFailed has scheduled the end
    * with the failure message, so this does not end the call again.
    */
   private void onRemoteHangup()
   {
      ending = true;
      if (!connectionFailed) endCall(1250);
   }
   /**
    * A connection is created only when none has started, local audio exists (so initMedia has run)
    * and the signalling channel is ready. Setting isStarted blocks a second connection from
    * repeated ready signals, and only the initiator then makes an offer.
    */
   private void createConnectionIfReady()
   {
      boolean ready = true;

      if (CallManager.getInstance().isStarted || audioTrack == null || !CallManager.getInstance().isChannelReady) ready = false;

      if (ready) {
         createPeerConnection();
         CallManager.getInstance().isStarted = true;
         if (CallManager.getInstance().isInitiator) createOffer();
      }
   }
   /**
    * In picture-in-picture the preview is a quarter of the screen in each direction. A 1080x1920
    * portrait screen gives width 270 and height 480; in landscape the values swap. Full screen
    * replaces the params with new MATCH_PARENT ones, which also drops the picture-in-picture
    * margins.
    */
   private void applyLayout(boolean pip)
   {
      RelativeLayout.LayoutParams params
          = (RelativeLayout.LayoutParams) localView.getLayoutParams();
      if (pip) {
         Point size = DateeUtils.getScreenSize(this);
         int minSize = size.x < size.y ? size.x : size.y;
         int maxSize = size.x > size.y ? size.x : size.y;
         int height = landscape ? minSize / 4 : maxSize / 4;
         int width = landscape ? maxSize / 4 : minSize / 4;
         params.height = height;
         params.width = width;
         int topMargin = DateeUtils.unreadCount
                             + DateeUtils.dpToPx(2.0f);
         params.setMargins(DateeUtils.dpToPx(10.0f), topMargin, 0, 0);
      } else {
         params = new RelativeLayout.LayoutParams(
             RelativeLayout.LayoutParams.MATCH_PARENT,
             RelativeLayout.LayoutParams.MATCH_PARENT
         );
      }
      localView.setLayoutParams(params);
   }
   /**
    * Records the flag at once and applies the layout on the UI thread, so it can be called from
    * any thread.
    */
   private void setPipMode(boolean pip)
   {
      pipMode = pip;
      runOnUiThread(() -> applyLayout(pip));
   }

   /**
    * Retry restarts the call from FAILED, and answer starts the callee's side from
    * ASKING_TO_ANSWER; other states ignore the tap.
    */
   private void onLeftButtonClick()
   {
      if (callState == CallState.FAILED) {
         runOnUiThread(() -> showCalling());
      }
      if (callState == CallState.ASKING_TO_ANSWER) {
         runOnUiThread(() -> showAnswering());
      }
   }

   /**
    * Re-derives landscape from the new orientation, then re-anchors the buttons, which also
    * resizes the picture-in-picture preview.
    */
   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      landscape = false;
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
         landscape = true;
      }
      runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            layoutButtons();
         }
      });
   }

   /**
    * Keeps the first video track of the remote stream and attaches its renderer on the UI thread.
    */
   private void onRemoteStream(MediaStream mediaStream)
   {
      remoteVideoTrack = mediaStream.videoTracks.get(0);
      runOnUiThread(() -> attachRemoteRenderer());
   }

   /**
    * Tries every front-facing camera before any other, returning the first capturer that can be
    * created; it returns null when none works, which initMedia treats as audio only.
    */
   private VideoCapturer createCapturer(CameraEnumerator enumerator)
   {
      final String[] deviceNames = enumerator.getDeviceNames();

      for (String deviceName : deviceNames) {
         if (enumerator.isFrontFacing(deviceName)) {
            CameraVideoCapturer videoCapturer
                = enumerator.createCapturer(deviceName, null);
            if (videoCapturer != null) {
               return videoCapturer;
            }
         }
      }
      for (String deviceName : deviceNames) {
         if (!enumerator.isFrontFacing(deviceName)) {
            CameraVideoCapturer videoCapturer
                = enumerator.createCapturer(deviceName, null);
            if (videoCapturer != null) {
               return videoCapturer;
            }
         }
      }
      return null;
   }

   /**
    * Builds the connection with TCP candidates disabled, one bundled transport, RTCP multiplexing
    * required, continuous candidate gathering and ECDSA certificates. offerConstraints is stored
    * because createOffer reuses it. The observer forwards remote streams and local candidates and
    * moves ICE state changes to the UI thread. The local stream is added last, once peerConnection
    * is assigned.
    */
   private void createPeerConnection()
   {
      PeerConnection.RTCConfiguration configuration
          = new PeerConnection.RTCConfiguration(iceServers);
      configuration.tcpCandidatePolicy
          = PeerConnection.TcpCandidatePolicy.DISABLED;
      configuration.bundlePolicy
          = PeerConnection.BundlePolicy.MAXBUNDLE;
      configuration.rtcpMuxPolicy
          = PeerConnection.RtcpMuxPolicy.REQUIRE;
      configuration.continualGatheringPolicy
          = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
      configuration.keyType = PeerConnection.KeyType.ECDSA;
      offerConstraints = new MediaConstraints();
      offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
          "offerToReceiveAudio", "true"
      ));
      offerConstraints.mandatory.add(new MediaConstraints.KeyValuePair(
          "offerToReceiveVideo", "true"
      ));
      peerConnection = peerConnectionFactory.createPeerConnection(
          configuration, offerConstraints,
          new PeerObserver("localPeerCreation")
          {
             // Clearing the status text also stops the ringtone, and the stats broadcast records
             // both users, the room and whether this side called.
             private void onIceConnected()
             {
                callState = CallState.CONNECTED;
                setButtonState(ButtonState.HIDE);
                setButton(ButtonSide.LEFT, "", ButtonColor.TRANSPARENT, "");
                setButton(ButtonSide.RIGHT, "end call", ButtonColor.RED, "\uf00d");
                setStatusText("");

                //Post stats to server
                Intent i = new Intent("DateeHttpRequest");
                i.putExtra("requestType", "videochat_stats");
                i.putExtra(
                        "paramStr",
                       "from_user_id-:!:-" + DateeUtils.userId
                           + "\nto_user_id-:!:-" + toUserId
                           + "\nroom_id-:!:-" + roomId
                           + "\nis_caller-:!:-" + (isCaller ? "1" : "0")
                );
                i.putExtra("requestId", "" + requestNumber);
                LocalBroadcaster.getInstance(VideoCall.this).sendBroadcast(i);
             }
             // Tells the peer the connection failed before showing the local retry state.
             private void onIceFailed()
             {
                CallManager.getInstance().sendMessage("connection failed");
                onConnectionFailed();
             }
             @Override
             public void onAddStream(final MediaStream mediaStream)
             {
                super.onAddStream(mediaStream);
                onRemoteStream(mediaStream);
             }

             @Override
             public void onIceCandidate(final IceCandidate iceCandidate)
             {
                super.onIceCandidate(iceCandidate);
                VideoCall.this.sendIceCandidate(iceCandidate);
             }
             @Override
             public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState)
             {
                if (finished) return;
                if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                   runOnUiThread(() -> onIceConnected());
                }
                if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
                   runOnUiThread(() -> onIceFailed());
                }
             }
          }
      );
      addLocalStream();
   }

   /**
    * On success it applies the answer locally and sends it through CallManager. The answer uses
    * empty constraints, while the offer side uses offerConstraints.
    */
   private void createAnswer()
   {
      peerConnection.createAnswer(new SdpObserver("localCreateAns")
      {
         @Override
         public void onCreateSuccess(SessionDescription sessionDescription)
         {
            super.onCreateSuccess(sessionDescription);
            peerConnection.setLocalDescription(
                new SdpObserver("localSetLocal"),
                sessionDescription
            );
            CallManager.getInstance().sendSessionDescription(sessionDescription);
         }
      }, new MediaConstraints());
   }

   /**
    * The offer asks to receive both audio and video through offerConstraints; on success it is
    * applied locally and then sent to the peer.
    */
   private void createOffer()
   {
      peerConnection.createOffer(new SdpObserver("localCreateOffer")
      {
         @Override
         public void onCreateSuccess(SessionDescription sessionDescription)
         {
            super.onCreateSuccess(sessionDescription);
            peerConnection.setLocalDescription(
                new SdpObserver("localSetLocalDesc"),
                sessionDescription
            );
            CallManager.getInstance().sendSessionDescription(sessionDescription);
         }
      }, offerConstraints);
   }

   public void sendIceCandidate(IceCandidate iceCandidate)
   {
      CallManager.getInstance().sendIceCandidate(iceCandidate);

   }
   /**
    * The title feature is requested before setContentView, as Android requires. Views are bound
    * before the renderers are initialised and the receiver is registered before any call starts. A
    * callee runs initMedia at once, so its camera preview is live while the answer prompt shows.
    */
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      super.onCreate(savedInstanceState);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      hideSystemUi();
      setContentView(R.layout.video_call);

      Bundle args = getIntent().getExtras();
      if (args != null) {
         // If the extra is absent this becomes null, and onPushMessage's userId comparison then
         // never matches.
         toUserId = args.getString("toUserIdStr");
         if (args.getString("room_id") != null)
         {
            isCaller = false;
            roomId = args.getString("room_id");
         }
         if (args.getString("toUserFirstName") != null) {
            toUserFirstName = args.getString("toUserFirstName");
         }
      }
      // Takes the next value from the shared counter, so each call screen uses its own request id.
      requestNumber = ++DateeUtils.requestCounter;
      bindViews();
      initRenderers();
      initIceServers();

      IntentFilter i = new IntentFilter();
      i.addAction("VideoChatPushMessage");
      LocalBroadcaster.getInstance(this).registerReceiver(callReceiver, i);
      startRingtone();
      if (isCaller) {
         startCall();
      } else {
         callState = CallState.ASKING_TO_ANSWER;
         initMedia();
         showIncoming();
      }
   }

  /**
   * Leaving the foreground ends the call immediately and closes the activity.
   */
  @Override
  protected void onPause() {
      endCall(0);

    super.onPause();

  } 
  @Override
  protected void onResume()
  {
    super.onResume();

  }
   /**
    * Sets finished before teardown so late callbacks stay inactive. Media and renderers are
    * released before the EGL context they were created with.
    */
   @Override
   protected void onDestroy()
   {
      finished = true;
      LocalBroadcaster.getInstance(this).unregisterReceiver(callReceiver);
      CallManager.getInstance().disconnect();
      releaseMedia();
      localView.release();
      remoteView.release();
      eglBase.release();
      super.onDestroy();
   }

    /**
     * The hangup message text is not used; any hangup goes through onRemoteHangup on the UI
     * thread.
     */
    @Override
    public void onHangup(String message) {
        runOnUiThread(() -> onRemoteHangup());
    }
    /**
     * Unlike the other signalling callbacks, this sets the remote description directly rather than
     * on the UI thread. The SDP type is lowercased to match the canonical form that
     * fromCanonicalForm expects.
     */
    @Override
    public void onAnswer(JSONObject sdpObject) {
      try {
         peerConnection.setRemoteDescription(new SdpObserver("localSetRemote"),
                 new SessionDescription(
                         SessionDescription.Type
                             .fromCanonicalForm(sdpObject.getString("type").toLowerCase()),
                         sdpObject.getString("sdp")
                 ));
         setPipMode(true);
      } catch (JSONException e) {
         e.printStackTrace();
      }
    }

    @Override
    public void onOffer(final JSONObject partnerIceCandidate) {
        runOnUiThread(() -> onRemoteOffer(partnerIceCandidate));
    }

    /**
     * The JSON fields id, label and candidate map to sdpMid, sdpMLineIndex and sdp. Candidates
     * that arrive before peerConnection exists are dropped.
     */
    @Override
    public void onRemoteIceCandidate(JSONObject iceObject) {
      runOnUiThread(() -> {
      if (peerConnection == null) return;
      try {
         peerConnection.addIceCandidate(new IceCandidate(iceObject.getString("id"),
                 iceObject.getInt("label"),
                 iceObject.getString("candidate")
         ));
      } catch (JSONException e) {
         e.printStackTrace();
      }
      });
    }

    /**
     * After creating the room, this side signals that media is ready and broadcasts a notification
     * with the room id so the other user can join. Unlike declineCall, no vc_message is included.
     */
    @Override
    public void onRoomCreated() {
       //Our end is ready - send signal to server
       if (capturing) CallManager.getInstance().sendMessage("got user media");

       String firstName = DateeUtils.profileFields.containsKey("first_name")
           && DateeUtils.profileFields.get("first_name").length() > 0
                          ? DateeUtils.profileFields.get("first_name")
                          : "";
      
      //Send notification
      Intent i = new Intent("DateeHttpRequest");
      i.putExtra("requestType", "send_videochat_message");
      i.putExtra(
              "paramStr", "user_id-:!:-" + DateeUtils.userId
                            + "\nfirst_name-:!:-" + firstName
                            + "\nto_user_id-:!:-" + toUserId
                            + "\nroom_id-:!:-" + roomId
      );
      i.putExtra("requestId", "" + requestNumber);
      LocalBroadcaster.getInstance(this).sendBroadcast(i);
    }

    /**
     * Tells the peer about the failure first, then shows the retry state on the UI thread.
     */
    @Override
    public void onConnectionError() {
      CallManager.getInstance().sendMessage("connection failed");
      runOnUiThread(() -> onConnectionFailed());
    } 
    /**
     * Only the callee reacts. connectionFailed is set before endCall so finishCall shows the
     * failure text, and the 5000 ms delay keeps it on screen.
     */
    @Override 
    public void onRemoteConnectionFailed() 
    {
        if (!isCaller)
        {
           connectionFailed = true;
           endCall(5000);
        }
    }
    /**
     * Routes to createConnectionIfReady, whose checks make extra ready signals harmless.
     */
    @Override
    public void onReadyToConnect() {
        runOnUiThread(() -> createConnectionIfReady());
    }
    /**
     * Only a callee with active capture announces its media on joining; the caller announces in
     * onRoomCreated and onPeerJoined.
     */
    @Override
    public void onRoomJoined() {
        if (!isCaller && capturing) {
            CallManager.getInstance().sendMessage("got user media");
        }
    }
    /**
     * Repeats the media-ready signal when a peer joins, so a peer arriving after the first
     * announcement still receives it.
     */
    @Override
    public void onPeerJoined() {
        if (capturing) {
            CallManager.getInstance().sendMessage("got user media");
        }
    }
}
