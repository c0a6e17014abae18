/*
 * Drives the screens reached from the hub. Each test logs in a seeded user through openHub, opens
 * a screen with a ChangeView broadcast or a button, clicks its views, and lets until step the
 * looper. It stops once the screen, the shared DateeUtils statics or the server state show the
 * expected result. Profile text values are compared in their hexEncode form, the form the server
 * keeps them in. Option buttons are found by id arithmetic on the group key that group looks up.
 * Server data is seeded and read only inside synchronized (server).
 */
package datee.mobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import datee.mobi.common.FullSizePhotoView;
import datee.mobi.common.MyProfile;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import server.DateeServer;
import unnamed.CameraFrame;
import unnamed.DateeUtils;
import unnamed.LocalBroadcaster;

/**
 * The screens opened from the hub: my profile, my gallery, the photo feed and the search filters.
 * The hub stays open under them (its request for the onboarding screen is dropped: the seeded
 * profiles are incomplete).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest extends ProfileHarness {
    /**
     * keepHub makes step drop the hub's request for IncompleteProfile. The wait then lasts until
     * the first ProfileInfoReceivedAndProcessed broadcast has been counted, so profileReloads
     * starts at 1 for the test body.
     */
    private FrontPage openHub(String... profile) throws Exception {
        keepHub = true;
        FrontPage hub = (FrontPage) login(true, FrontPage.class, profile);
        until(() -> profileReloads == 1);
        return hub;
    }

    /** Opens a screen the way the side menu and the other pages do. */
    private Activity open(String viewType, Class<? extends Activity> screen) throws Exception {
        // The app starts the screen itself. until keeps stepping, so step picks up the started
        // intent and pushes the new activity, and the condition holds once that activity is on
        // top.
        LocalBroadcaster.getInstance(app.application).sendBroadcast(new Intent("ChangeView").putExtra("viewType", viewType));
        return until(() -> screen.isInstance(top()));
    }

    /**
     * Returns the key of the first entry whose value starts with the code plus two underscores.
     * The code "rel" matches a value "rel__..." but not "rela__...". A missing code fails the
     * test, with the code as its message.
     */
    private static int group(Map<Integer, String> groups, String code) {
        for (Map.Entry<Integer, String> e : groups.entrySet()) {
            if (e.getValue().startsWith(code + "__")) {
                return e.getKey();
            }
        }
        throw new AssertionError(code);
    }

    /**
     * Encodes the current camera scene as JPEG at quality 90. Each call returns a new array, which
     * lets editMyProfile tell a replaced server photo by reference.
     */
    private static byte[] jpeg() {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        CameraFrame.currentScene().compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /**
     * Text fields such as names, about_me and rel are stored and compared in this encoding.
     * Birthday and the gender codes are put in plain.
     */
    private static String hex(String text) {
        return DateeUtils.hexEncode(text);
    }

    @Test
    public void editMyProfile() throws Exception {
        // The birthday is month/day/year ("7/4/1990" shows as "July 4, 1990"), and rel starts as
        // "single", which the screen shows as option 0 of its group.
        openHub("first_name", hex("Ann"), "about_me", hex("Hello"), "birthday", "7/4/1990", "gender_self", "w", "gender_other", "m", "rel", hex("single"));
        byte[] oldPhoto = jpeg();
        // The photo is seeded before the screen opens, so the screen finds one and hasPhoto can
        // become true.
        synchronized (server) {
            me.photo = oldPhoto;
        }
        MyProfile screen = (MyProfile) open("91", MyProfile.class);
        // profileReloads == 2 is the broadcast after this screen opened; the hub's own reload made
        // it 1.
        until(() -> screen.isLoading && profileReloads == 2 && screen.hasPhoto);
        EditText firstName = screen.findViewById(R.id.first_name);
        int rel = group(screen.optionsByGroup, "rel");
        assertEquals("Ann", firstName.getText().toString());
        assertEquals("July 4, 1990", ((Button) screen.findViewById(R.id.birthday)).getText().toString());
        assertTrue(screen.isOptionSelected(rel, 0));

        firstName.setText("Anna");
        // Option buttons have id group * 1000 + 10 for option index 1, as the isOptionSelected
        // checks show. Clicking it in rel clears option 0, and on leaving the server gets
        // "married".
        screen.findViewById(rel * 1000 + 10).performClick();
        assertFalse(screen.isOptionSelected(rel, 0));
        // The same offset in the hai group makes the server store "brown".
        screen.findViewById(group(screen.optionsByGroup, "hai") * 1000 + 10).performClick();
        // This button leads to gender_other becoming "w" on the server; it was seeded as "m".
        screen.findViewById(R.id.button_2_2).performClick();
        screen.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (1991, 1, 3) is February 3, 1991. It is saved as
        // "02/03/1991" and shown again as "February 3, 1991".
        picker.updateDate(1991, 1, 3);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The height row opens the height picker; its answer comes back to this screen.
        Button height = screen.findViewById(2000 + screen.optionIdBase.get("hgt"));
        height.performClick();
        // The height dialog is waited for rather than read at once, because it only appears after
        // the looper runs.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog heightDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) heightDialog.findViewById(R.id.height_feet_selector)).setValue(6);
        ((NumberPicker) heightDialog.findViewById(R.id.height_inch_selector)).setValue(1);
        // Feet 6 and inches 1 come back as the text "6,1", which the server later stores
        // hex-encoded under hgt.
        heightDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "6,1".equals(height.getText().toString()));
        // The first photo tap shows the upload rules; after OK the photo shown can be removed, and
        // the next tap picks a new one.
        screen.findViewById(R.id.profilePhotoButton).performClick();
        // Both alerts follow the one tap: after OK on the upload rules comes the remove prompt for
        // the photo already shown.
        answer("sexually explicit", DialogInterface.BUTTON_POSITIVE);
        answer("Remove this photo?", DialogInterface.BUTTON_POSITIVE);
        until(() -> !screen.hasPhoto && screen.addPhotoLabel.getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.profilePhotoButton).performClick();
        // step answers the chooser intent with the harness's picked bitmap. The cast inside the
        // lambda throws until ProfileCameraPhoto is on top, and until treats that as not yet.
        ProfileCameraPhoto gallery = (ProfileCameraPhoto) until(() -> ((ProfileCameraPhoto) top()).takenPhotoConfirmationOverlay.getVisibility() == View.VISIBLE);
        gallery.findViewById(R.id.btnUse).performClick();
        // ProfileCameraPhoto was started with a request code, so when it finishes step hands its
        // result to the activity below and resumes that activity.
        until(() -> screen == top() && screen.photoChanged && screen.hasPhoto);

        screen.findViewById(R.id.exitButton).performClick();
        // Leaving saves the profile. The photo check is by reference, so it holds once the server
        // keeps any array other than the seeded one.
        untilServer(u -> u.photo != oldPhoto && hex("Anna").equals(u.profile.get("first_name")));
        until(() -> screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        synchronized (server) {
            assertEquals(hex("married"), me.profile.get("rel"));
            assertEquals("w", me.profile.get("gender_other"));
            assertEquals("02/03/1991", me.profile.get("birthday"));
            assertEquals(hex("6,1"), me.profile.get("hgt"));
            assertEquals(hex("brown"), me.profile.get("hai"));
        }

        // Shown again on the next start, from the server (the local copy is dropped).
        DateeUtils.saveLocalProfileInfo(app.application, "");
        MyProfile again = (MyProfile) open("91", MyProfile.class);
        // No profileReloads count is checked here; hasPhoto shows that the server photo arrived.
        until(() -> again.isLoading && again.hasPhoto);
        assertEquals("Anna", ((EditText) again.findViewById(R.id.first_name)).getText().toString());
        assertEquals("February 3, 1991", ((Button) again.findViewById(R.id.birthday)).getText().toString());
        assertEquals("6,1", ((Button) again.findViewById(2000 + again.optionIdBase.get("hgt"))).getText().toString());
        // Option index 1 in rel and in hai matches the "married" and "brown" saved above.
        assertTrue(again.isOptionSelected(group(again.optionsByGroup, "rel"), 1));
        assertTrue(again.isOptionSelected(group(again.optionsByGroup, "hai"), 1));
        assertNotNull(again.profilePhotoView.getDrawable());

        // Removing the photo asks first; on leaving, the server drops it.
        again.findViewById(R.id.profilePhotoButton).performClick();
        answer("Remove this photo?", DialogInterface.BUTTON_POSITIVE);
        // photoChanged marks the removal as pending until the screen is left.
        until(() -> !again.hasPhoto && again.photoChanged);
        assertEquals(View.VISIBLE, again.addPhotoLabel.getVisibility());
        again.findViewById(R.id.exitButton).performClick();
        // With the photo removed before leaving, the server clears it, and the shared
        // profileFields record has_photo as "0".
        untilServer(u -> u.photo == null);
        assertEquals("0", DateeUtils.profileFields.get("has_photo"));
    }

    @Test
    public void galleryAddsWithStoryAndDeletes() throws Exception {
        openHub("first_name", hex("Ann"), "gender_self", "w", "gender_other", "m");
        synchronized (server) {
            DateeServer.Photo beach = new DateeServer.Photo();
            // The pid is a string made from the clock. The photo's owner is set to me so that it
            // is listed in my gallery.
            beach.pid = "" + System.nanoTime() % 1000000;
            beach.owner = me.uid;
            beach.time = 1700000000L;
            beach.storyHex = hex("beach");
            beach.jpeg = new byte[]{1};
            server.photos.put(beach.pid, beach);
        }
        MyGallery gallery = (MyGallery) open("14", MyGallery.class);
        // Child 0 of the grid is not a photo row: entries start at child 1, as the later counts of
        // 2 entries and 3 children show.
        until(() -> gallery.galleryGrid.getChildAt(1).findViewById(R.id.likeCount) != null);
        assertEquals("0 likes", ((TextView) gallery.galleryGrid.getChildAt(1).findViewById(R.id.likeCount)).getText().toString());

        // Add: pick a photo (no face check here), write its story, upload.
        gallery.galleryGrid.findViewById(R.id.btnUploadToGallery).performClick();
        ProfileCameraPhoto picker = (ProfileCameraPhoto) until(() -> ((ProfileCameraPhoto) top()).takenPhotoConfirmationOverlay.getVisibility() == View.VISIBLE);
        // The picker opened from the gallery runs with face detection off.
        assertTrue(picker.skipFaceDetection);
        picker.findViewById(R.id.btnUse).performClick();
        GalleryPhotoStoryEntry story = (GalleryPhotoStoryEntry) until(() -> top() instanceof GalleryPhotoStoryEntry);
        assertNotNull(((android.widget.ImageView) story.findViewById(R.id.selectedImageView)).getDrawable());
        // The story field stays hidden until btnAddStory is tapped.
        assertEquals(View.GONE, story.findViewById(R.id.storyEntryBlock).getVisibility());
        story.findViewById(R.id.btnAddStory).performClick();
        ((EditText) story.findViewById(R.id.storyEntryTextview)).setText(" Sunset ");
        story.findViewById(R.id.submitButton).performClick();
        // The upload is prepended, so photoEntries.get(0) is the new photo and child 1 is its row.
        until(() -> gallery.photoEntries.size() == 2 && gallery.galleryGrid.getChildCount() == 3);
        // Each entry is a tab-separated string whose first field is the photo id.
        String added = ((String) gallery.photoEntries.get(0)).split("\t")[0];
        synchronized (server) {
            // The story was typed as " Sunset " and is stored trimmed.
            assertEquals(hex("Sunset"), server.photos.get(added).storyHex);
            assertEquals(me.uid, server.photos.get(added).owner);
        }
        // The shared count covers the seeded photo plus the new one.
        assertEquals("2", DateeUtils.profileFields.get("n_gallery_photos"));

        // Delete the new photo: it dims while the server removes it, then leaves the list.
        gallery.galleryGrid.getChildAt(1).findViewById(R.id.deleteButton).performClick();
        answer("Remove this photo?", DialogInterface.BUTTON_POSITIVE);
        // While the server deletes, the id sits in deletedIds (the row is dimmed). Once the server
        // answers, the id leaves both deletedIds and photoEntries.
        until(() -> gallery.deletedIds.containsKey(added));
        until(() -> gallery.photoEntries.size() == 1 && gallery.deletedIds.isEmpty());
        synchronized (server) {
            assertFalse(server.photos.containsKey(added));
        }
        // The count drops back to the seeded photo alone.
        assertEquals("1", DateeUtils.profileFields.get("n_gallery_photos"));
    }

    @Test
    public void galleryDeletionRefusedKeepsThePhoto() throws Exception {
        openHub("first_name", hex("Ann"));
        String pid = "" + System.nanoTime() % 1000000;
        synchronized (server) {
            DateeServer.Photo photo = new DateeServer.Photo();
            photo.pid = pid;
            photo.owner = me.uid;
            photo.jpeg = new byte[]{1};
            server.photos.put(pid, photo);
        }
        MyGallery gallery = (MyGallery) open("14", MyGallery.class);
        until(() -> gallery.galleryGrid.getChildAt(1).findViewById(R.id.deleteButton) != null);
        // Gone from the server meanwhile: the server refuses, the row comes back with an alert.
        synchronized (server) {
            // The photo is removed after its row is shown, so the app still lists it but the
            // server refuses to delete it.
            server.photos.remove(pid);
        }
        gallery.galleryGrid.getChildAt(1).findViewById(R.id.deleteButton).performClick();
        answer("Remove this photo?", DialogInterface.BUTTON_POSITIVE);
        answer("Photo deletion failed", DialogInterface.BUTTON_POSITIVE);
        // After the refusal nothing is pending, the entry stays, and the row's like button shows
        // again.
        assertTrue(gallery.deletedIds.isEmpty());
        assertEquals(1, gallery.photoEntries.size());
        assertEquals(View.VISIBLE, gallery.galleryGrid.getChildAt(1).findViewById(R.id.likeButton).getVisibility());
    }

    @Test
    public void photoFeedPagesLikesAndZooms() throws Exception {
        DateeServer.User bob;
        synchronized (server) {
            // Bob gets 25 photos with times 1600000000 to 1600000024, more than one 20-photo page.
            bob = server.addUser("bob" + System.nanoTime() + "@example.com", "");
            bob.profile.put("gender_self", "m");
            bob.profile.put("first_name", hex("Bob"));
            bob.profile.put("gps_location", "40.7,-73.9");
            for (int k = 0; k < 25; k++) {
                DateeServer.Photo photo = new DateeServer.Photo();
                photo.pid = "" + (System.nanoTime() % 100000000);
                photo.owner = bob.uid;
                photo.time = 1600000000L + k;
                photo.jpeg = jpeg();
                server.photos.put(photo.pid, photo);
            }
        }
        openHub("first_name", hex("Ann"), "gender_self", "w", "gender_other", "m");
        // Location known, in the USA, where Bob is too.
        DateeUtils.locationMode = 1;
        DateeUtils.latitude = 40.7;
        DateeUtils.longitude = -73.9;
        PhotoFeed feed = (PhotoFeed) open("15", PhotoFeed.class);
        // A page holds 20 photos; the loading row at its end asks for the next, until one is empty.
        until(() -> !feed.hasMore && !feed.loading);
        assertEquals(25, feed.photoEntries.size());
        assertEquals(1600000000L, feed.lastTimestamp);
        // The first page holds times 1600000024 down to 1600000005, so the next request asks from
        // last_t=1600000005. The second page brings the remaining 5, ending at 1600000000, and the
        // empty page after it clears hasMore. in_usa=1 follows from the location, and g=m matches
        // Ann's gender_other.
        assertTrue(requests.contains("fetch_photo_feed last_t=1600000005&in_usa=1&g=m"));
        View row = feed.feedGrid.getChildAt(0);
        // The newest photo is the first entry, and its id is the entry's first tab-separated
        // field.
        String newest = ((String) feed.photoEntries.get(0)).split("\t")[0];
        assertEquals("Bob", ((TextView) row.findViewById(R.id.caption)).getText().toString());

        row.findViewById(R.id.likeButton).performClick();
        // The lambda ignores its user and reads server.photos, which untilServer does under the
        // server lock.
        untilServer(u -> server.photos.get(newest).likes.containsKey(me.uid));
        assertEquals("1 like", ((TextView) feed.feedGrid.getChildAt(0).findViewById(R.id.likeCount)).getText().toString());
        // After a like, the count reads "1 like" in the singular and the like button is hidden.
        assertEquals(View.GONE, feed.feedGrid.getChildAt(0).findViewById(R.id.likeButton).getVisibility());

        feed.feedGrid.getChildAt(0).findViewById(R.id.posterPhotoHolder).performClick();
        Activity poster = until(() -> top() instanceof UserDetailsInterface);
        // The poster screen gets Bob's record as one "#,#"-joined string with his name
        // hex-encoded. The test pins the exact string.
        assertEquals(bob.uid + "#,#0#,#" + hex("Bob") + "#,##,#m#,#w", poster.getIntent().getStringExtra("dateeRecord"));
        // Finishing the poster lets step pop it and restart and resume the feed below it.
        poster.finish();
        until(() -> feed == top());

        feed.feedGrid.getChildAt(0).findViewById(R.id.photoFrame).performClick();
        FullSizePhotoView full = (FullSizePhotoView) until(() -> ((FullSizePhotoView) top()).imageView.getDrawable() != null);
        // The full-size URL ends with "/gf/" plus photo id, a colon, the owner's uid and ".jpg".
        assertTrue(full.imageUrl + " " + newest + " " + bob.uid, full.imageUrl.endsWith("/gf/" + newest + ":" + bob.uid + ".jpg"));
        assertEquals(View.VISIBLE, full.imageView.getVisibility());
        // Pinching out zooms in, up to 4x; pinching in zooms out again.
        pinch(full.imageView, 40, 400);
        float zoom = full.imageView.currentZoom;
        assertTrue(zoom > 1.5f);
        pinch(full.imageView, 40, 400);
        assertEquals(4f, full.imageView.currentZoom, 0.01f);
        pinch(full.imageView, 400, 100);
        assertTrue(full.imageView.currentZoom < 4f);
    }

    /**
     * Plays a two-finger pinch centred on the view. The first finger goes down alone, then the
     * second, then both move in 11 steps 20 ms apart while their horizontal gap goes from fromGap
     * to toGap, and then they lift in reverse order. Both fingers keep the centre's y, so only the
     * distance changes.
     */
    private void pinch(View view, float fromGap, float toGap) {
        long now = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        for (int i = 0; i <= 10; i++) {
            // Half the gap goes on each side of the centre. For 40 to 400 at i = 5: (40 + 360 *
            // 0.5) / 2 = 110, so the fingers sit at cx - 110 and cx + 110.
            float gap = (fromGap + (toGap - fromGap) * i / 10f) / 2f;
            MotionEvent.PointerCoords a = new MotionEvent.PointerCoords(), b = new MotionEvent.PointerCoords();
            a.x = cx - gap;
            b.x = cx + gap;
            a.y = b.y = cy;
            // POINTER_DOWN carries pointer index 1 in its index bits, shifted by
            // ACTION_POINTER_INDEX_SHIFT, so the second finger is the one going down.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (i == 0) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{ids[0]}, new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, 2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
            if (i == 10) {
                // The second finger lifts at 220 ms and the first at 240 ms, after the last move
                // at 200 ms.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, new MotionEvent.PointerCoords[]{a, b}, 0, 0, 1, 1, 0, 0, 0, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now + 240, MotionEvent.ACTION_UP, 1, new MotionEvent.PointerProperties[]{ids[0]}, new MotionEvent.PointerCoords[]{a}, 0, 0, 1, 1, 0, 0, 0, 0));
            }
        }
    }

    @Test
    public void searchFiltersGoWithTheNextCardFetch() throws Exception {
        // Both women share validation, a photo, birthday, genders and place, so only rel tells
        // them apart under a filter.
        DateeServer.User married, single;
        synchronized (server) {
            married = server.addUser("m" + System.nanoTime() + "@example.com", "");
            single = server.addUser("s" + System.nanoTime() + "@example.com", "");
            for (DateeServer.User u : new DateeServer.User[]{married, single}) {
                u.emailValidated = 1;
                u.photo = new byte[]{1};
                u.profile.put("gender_self", "w");
                u.profile.put("gender_other", "m");
                u.profile.put("birthday", "1/2/1990");
                u.profile.put("gps_location", "40.7,-73.9");
            }
            married.profile.put("first_name", hex("Mia"));
            married.profile.put("rel", hex("married"));
            single.profile.put("first_name", hex("Sue"));
            single.profile.put("rel", hex("single"));
        }
        // Max has no gender fields: the hub asks for women's cards, as for a man.
        FrontPage hub = openHub("first_name", hex("Max"), "birthday", "1/2/1992");
        hub.findViewById(R.id.filteringButton).performClick();
        // The cast throws until SearchFiltering is on top, and until retries.
        SearchFiltering filters = (SearchFiltering) until(() -> ((SearchFiltering) top()).resetAllowsChange);
        int rel = group(filters.optionDetails, "rel"), kids = group(filters.optionDetails, "hkd");
        // Set, clear the group, set again; a choice in another group goes with "reset all".
        filters.findViewById(rel * 1000 + 10).performClick();
        assertTrue(filters.isOptionSelected(rel, 1));
        // Per the comment above, 201500 + group is that group's clear button; it unsets option 1
        // of rel.
        filters.findViewById(201500 + rel).performClick();
        assertFalse(filters.isOptionSelected(rel, 1));
        filters.findViewById(kids * 1000 + 10).performClick();
        filters.findViewById(R.id.filteringResetAllButton).performClick();
        // "Reset all" drops the hkd choice, so after the rel choice is set again only rel remains.
        assertFalse(filters.isOptionSelected(kids, 1));
        filters.findViewById(rel * 1000 + 10).performClick();
        filters.findViewById(R.id.exit).performClick();
        until(() -> hub == top());
        // The screen reports a change in its result intent, and the hub uses it to reload its
        // cards.
        assertEquals(1, shadowOf(filters).getResultIntent().getIntExtra("filteringChanged", 0));
        // Saved filters are the group code, the separator "-:!:-", the hex value and a newline,
        // for each group set.
        String filtering = "rel-:!:-" + hex("married") + "\n";
        assertEquals(filtering, DateeUtils.searchFiltering);
        // The hub reloads its cards; the fetch carries the filters and only Mia passes them.
        until(() -> requests.stream().anyMatch(r -> r.startsWith("dateeMatchesNearby") && r.contains("filtering-:!:-" + hex(filtering) + "\n")));
        // Only Mia passes, so the pending list holds one card, and that card starts with her uid.
        until(() -> DateeUtils.pendingList.size() == 1);
        assertTrue(String.valueOf(DateeUtils.pendingList.get(0)).startsWith(married.uid + "#,#"));
    }
}
