package datee.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import unnamed.CameraFrame;
import unnamed.DateeUtils;

/** Onboarding (IncompleteProfile) step by step, and the camera screen with its face check. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends ProfileHarness {

    @Test
    public void completesEachStepThatRuns() throws Exception {
        IncompleteProfile screen = (IncompleteProfile) login(false, IncompleteProfile.class);
        // E-mail: not validated, so Next stays off. The resend button shows once the countdown
        // from the last request has run out.
        assertEquals(IncompleteProfile.E_ONBOARDING_EMAIL_VALIDATION, screen.onboardingStep);
        assertFalse(screen.nextButton.isEnabled());
        DateeUtils.lastSyncTime = 0;
        until(() -> screen.resendValidationButton.getVisibility() == View.VISIBLE);
        screen.resendValidationButton.performClick();
        untilServer(u -> u.emailValidated == 1);
        assertEquals(View.INVISIBLE, screen.resendValidationButton.getVisibility());
        assertTrue(screen.resendCounterLabel.getText().toString().startsWith("request again in "));
        // The server's push tells the app that the link was followed.
        Bundle push = new Bundle();
        push.putString("params", DateeUtils.hexEncode("emailvalid_ping:" + me.uid));
        Robolectric.buildService(FcmListenerService.class, new Intent().putExtras(push)).create().startCommand(0, 1);
        until(() -> screen.nextButton.isEnabled());
        screen.nextButton.performClick();

        // Gender: the choice is uploaded, and the step's check keeps it.
        assertEquals(IncompleteProfile.E_ONBOARDING_GENDER_SELF_AND_OTHER, screen.onboardingStep);
        screen.genderSelfWomanButton.performClick();
        untilServer(u -> "w".equals(u.profile.get("gender_self")) && "m".equals(u.profile.get("gender_other")));
        assertTrue(screen.nextButton.isEnabled());
        assertEquals("w", DateeUtils.profileFields.get("gender_self"));
        screen.nextButton.performClick();

        // Basic details: Next stays off with a field missing, and also once all are filled, as
        // the step's check also asks for the height, which this screen doesn't.
        View altNext = screen.findViewById(R.id.altNextButton);
        assertEquals(IncompleteProfile.E_ONBOARDING_BASIC_DETAILS, screen.onboardingStep);
        screen.firstNameField.setText("Ann");
        screen.occupationField.setText("Nurse");
        screen.aboutMeField.setText("Hi there");
        assertFalse(altNext.isEnabled());
        screen.birthdayButton.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 6, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "Jul 4, 1990".equals(screen.birthdayButton.getText().toString()));
        assertFalse(altNext.isEnabled());
        // Leaving the step saves what was typed.
        screen.findViewById(R.id.altPrevButton).performClick();
        untilServer(u -> "7/4/1990".equals(u.profile.get("birthday")) && DateeUtils.hexEncode("Ann").equals(u.profile.get("first_name"))
                && DateeUtils.hexEncode("Nurse").equals(u.profile.get("occ")) && DateeUtils.hexEncode("Hi there").equals(u.profile.get("about_me")));

        // The later steps, shown as updateStep shows them once Next leads there.
        shadowOf(app.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        LocationManager locations = (LocationManager) app.application.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DateeUtils.locationMode = 0;
        screen.onboardingStep = IncompleteProfile.E_ONBOARDING_GPS_READY;
        screen.updateStep();
        assertFalse(screen.nextButton.isEnabled());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.7);
        fix.setLongitude(-73.9);
        fix.setAccuracy(20);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        untilServer(u -> "40.7,-73.9".equals(u.profile.get("gps_location")));

        screen.onboardingStep = IncompleteProfile.E_ONBOARDING_PHOTO_READY;
        screen.updateStep();
        assertFalse(screen.nextButton.isEnabled());
        screen.takePhotoButton.performClick();
        ProfileCameraPhoto gallery = (ProfileCameraPhoto) until(() -> ((ProfileCameraPhoto) top()).takenPhotoConfirmationOverlay.getVisibility() == View.VISIBLE);
        gallery.findViewById(R.id.btnUse).performClick();
        untilServer(u -> u.photo != null);
        until(() -> "1".equals(DateeUtils.profileFields.get("has_photo")) && screen.photoUploaded);

        screen.onboardingStep = IncompleteProfile.E_ONBOARDING_SELFIE_READY;
        screen.updateStep();
        assertFalse(screen.nextButton.isEnabled());
        screen.takeSelfieButton.performClick();
        ProfileCameraPhoto camera = (ProfileCameraPhoto) until(() -> ((ProfileCameraPhoto) top()).continueButtonVisible);
        assertTrue(camera.cameraMode);
        camera.findViewById(R.id.takePhotoButton).performClick();
        until(() -> camera.takenPhotoConfirmationOverlay.getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.btnUse).performClick();
        untilServer(u -> u.selfie != null);
        until(() -> "1".equals(DateeUtils.profileFields.get("has_selfie")) && screen == top());
        // The selfie shows in the selfie step's own view.
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.selfieView)).getDrawable());
        assertTrue(DateeUtils.isStepDone(IncompleteProfile.E_ONBOARDING_SELFIE_READY, screen));

        // Every step but the basic details is done; that one keeps the hub closed.
        assertEquals(IncompleteProfile.E_ONBOARDING_BASIC_DETAILS, DateeUtils.getFirstIncompleteStep(screen));
        assertFalse(DateeUtils.isProfileComplete(screen));
        assertEquals(1, app.stack.size());
        // With a height (as My Profile sets it) the details count: the last alert leads to the hub.
        DateeUtils.profileFields.put("hgt", DateeUtils.hexEncode("5,9"));
        screen.updateStep();
        answer("Thank you for completing", DialogInterface.BUTTON_POSITIVE);
        until(() -> top() instanceof FrontPage);
    }

    @Test
    public void cameraGuidesTheFaceAndRetakes() throws Exception {
        IncompleteProfile screen = (IncompleteProfile) login(true, IncompleteProfile.class);
        shadowOf(app.application).grantPermissions(Manifest.permission.CAMERA);
        // A face far from the camera: the hint says so and the take-photo button stays hidden.
        CameraFrame.scene = scene(0xFFE0E0E0, 36, 48, 240, 300);
        screen.onboardingStep = IncompleteProfile.E_ONBOARDING_PHOTO_READY;
        screen.updateStep();
        screen.altSelfieButton.performClick();
        ProfileCameraPhoto camera = (ProfileCameraPhoto) until(() -> ((ProfileCameraPhoto) top()).description.getText().toString().startsWith("TOO FAR"));
        assertFalse(camera.continueButtonVisible);
        CameraFrame.scene = null;
        until(() -> camera.continueButtonVisible);
        // The fade has ended with the button shown in full.
        View button = camera.findViewById(R.id.takePhotoButtonHolder);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(1f, button.getAlpha(), 0f);
        camera.findViewById(R.id.takePhotoButton).performClick();
        until(() -> camera.takenPhotoConfirmationOverlay.getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.btnRetake).performClick();
        assertEquals(View.GONE, camera.takenPhotoConfirmationOverlay.getVisibility());
        until(() -> camera.continueButtonVisible);
        camera.findViewById(R.id.takePhotoButton).performClick();
        until(() -> camera.takenPhotoConfirmationOverlay.getVisibility() == View.VISIBLE);
        camera.findViewById(R.id.btnUse).performClick();
        until(() -> screen == top() && screen.selfieUploading);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The upload went with the picture the camera took, as a JPEG.
        untilServer(u -> u.selfie != null && u.selfie.length > 2 && (u.selfie[0] & 0xff) == 0xff && (u.selfie[1] & 0xff) == 0xd8);
    }

    @Test
    public void galleryPhotoNeedsLightAndOneFace() throws Exception {
        IncompleteProfile screen = (IncompleteProfile) login(true, IncompleteProfile.class);
        // Each rejected picture brings an alert whose OK opens the picker again.
        picked = scene(Color.rgb(20, 20, 20), 1, 1);
        screen.onboardingStep = IncompleteProfile.E_ONBOARDING_PHOTO_READY;
        screen.updateStep();
        screen.takePhotoButton.performClick();
        answer("too dark", DialogInterface.BUTTON_POSITIVE);
        picked = scene(0xFFE0E0E0, 1, 1);
        answer("No faces detected", DialogInterface.BUTTON_POSITIVE);
        picked = scene(0xFFE0E0E0, 60, 90, 120, 300, 360, 300);
        answer("Multiple faces", DialogInterface.BUTTON_POSITIVE);
        picked = CameraFrame.currentScene();
        ProfileCameraPhoto gallery = (ProfileCameraPhoto) until(() -> ((ProfileCameraPhoto) top()).takenPhotoConfirmationOverlay.getVisibility() == View.VISIBLE);
        assertFalse(gallery.cameraMode);
        assertEquals("RESELECT", ((android.widget.Button) gallery.findViewById(R.id.btnRetake)).getText().toString());
        assertNotNull(DateeUtils.placeholderBitmap);
        // Leaving without a photo clears it and reports a cancel.
        gallery.findViewById(R.id.exit).performClick();
        until(() -> screen == top());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
        assertNull(DateeUtils.placeholderBitmap);
        assertFalse(screen.photoUploading);
    }
}
