/*
 * Adapts two single-method callback interfaces onto one class, where the constructor-supplied
 * kind picks which body a shared callback runs and receiver and captured carry the two objects
 * that body needs. Each interface method casts those two fields to the types its branch expects,
 * so a wrong kind/argument pairing fails with a ClassCastException at call time. Branches cover
 * face-position checks, closing camera frames and review prompts. No state is shared between
 * calls beyond the three final fields.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import android.util.Size;
import android.widget.TextView;

import datee.mobi.FrontPage;
import datee.mobi.ProfileCameraPhoto;

import java.util.List;

public final class DispatchAdapter implements SuccessListener, TaskCompleteListener {
    // Selects which callback body runs for this instance.
    public final int kind;
    /**
     * The primary object a callback acts on; its type depends on kind and on which interface
     * method is called.
     */
    public final Object receiver;
    /**
     * The second object a callback needs, such as a listener, list, key or size; its type also
     * depends on kind.
     */
    public final Object captured;

    public DispatchAdapter(Object receiver, int kind, Object captured) {
        this.kind = kind;
        this.receiver = receiver;
        this.captured = captured;
    }

    /**
     * Fixes kind to 13, so onSuccess takes its default branch and runs the live-preview face check
     * against this size.
     */
    public DispatchAdapter(ProfileCameraPhoto photo, Size size, int variant) {
        this.kind = 13;
        this.receiver = photo;
        this.captured = size;
    }

    @Override
    public final void onSuccess(Object obj) {
        int alertType = 1;
        switch (this.kind) {
            case 12:
                Bitmap bitmap = (Bitmap) this.captured;
                List faces = (List) obj;
                ProfileCameraPhoto photo = (ProfileCameraPhoto) this.receiver;
                int defaultValue = ProfileCameraPhoto.DEFAULT_STATE;
                int faceCount = faces.size();
                // Exactly one face shows the taken bitmap; zero or several faces show an alert
                // instead.
                if (faceCount == 1) {
                    photo.showTakenPhoto(bitmap);
                    return;
                }
                photo.showCamera();
                // The alert type is 1 in camera mode and 2 otherwise.
                if (!photo.cameraMode) {
                    alertType = 2;
                }
                if (faceCount == 0) {
                    photo.showAlertFragment(alertType, "No faces detected on this photo. Please try another one.");
                    return;
                } else {
                    photo.showAlertFragment(alertType, "Multiple faces appear in this photo, but there should be only one—yours. Please try another one.");
                    return;
                }
            default:
                Size previewSize = (Size) this.captured;
                List detected = (List) obj;
                ProfileCameraPhoto cameraPhoto = (ProfileCameraPhoto) this.receiver;
                int previewDefault = ProfileCameraPhoto.DEFAULT_STATE;
                int detectedCount = detected.size();
                Rect outline = null;
                // Anything other than exactly one detected face clears the outline and hides the
                // capture button, handled after this block.
                if (detectedCount == 1) {
                    DetectedFace face = (DetectedFace) detected.get(0);
                    // busy is reset before the checks and set again below only when the face is
                    // both centered and sized correctly.
                    cameraPhoto.busy = false;
                    int width = previewSize.getWidth();
                    int height = previewSize.getHeight();
                    Rect bounds = face.bounds;
                    int originalLeft = bounds.left;
                    // Mirror the box horizontally within the preview width.
                    bounds.left = width - bounds.right;
                    // Example: preview width 480 with a box from 100 to 200 becomes 280 to 380,
                    // because the original left edge is saved first.
                    bounds.right = width - originalLeft;
                    float scaleX = (cameraPhoto.widthPx * 1.0f) / (width * 1.0f);
                    float scaleY = (cameraPhoto.heightPx * 1.0f) / (height * 1.0f);
                    // Scaling is skipped when the screen-to-preview ratio is within 2% of 1; for
                    // example a 1080 screen over a 480 preview gives 2.25, so x is scaled.
                    if (scaleX < 0.98f || scaleX > 1.02f) {
                        bounds.left = (int) (bounds.left * scaleX);
                        bounds.right = (int) (bounds.right * scaleX);
                    }
                    if (scaleY < 0.98f || scaleY > 1.02f) {
                        bounds.top = (int) (bounds.top * scaleY);
                        bounds.bottom = (int) (bounds.bottom * scaleY);
                    }
                    Rect guide = cameraPhoto.faceBounds;
                    int guideLeft = guide.left;
                    int guideRight = guide.right;
                    int faceLeft = bounds.left;
                    int faceRight = bounds.right;
                    // The face's horizontal center must lie between the guide's quarter and
                    // three-quarter points; with a guide from 100 to 500 the center must fall in
                    // 200..400.
                    boolean centeredX = ((int) ((((float) faceLeft) * 0.5f) + (((float) faceRight) * 0.5f))) >= ((int) ((((float) guideLeft) * 0.75f) + (((float) guideRight) * 0.25f))) && ((int) ((((float) faceLeft) * 0.5f) + (((float) faceRight) * 0.5f))) <= ((int) ((((float) guideLeft) * 0.25f) + (((float) guideRight) * 0.75f)));
                    int guideTop = guide.top;
                    int guideBottom = guide.bottom;
                    int faceTop = bounds.top;
                    int faceBottom = bounds.bottom;
                    // The same quarter-point test is applied vertically, and both axes must pass.
                    boolean centered = centeredX && ((int) ((((float) faceTop) * 0.5f) + (((float) faceBottom) * 0.5f))) >= ((int) ((((float) guideTop) * 0.75f) + (((float) guideBottom) * 0.25f))) && ((int) ((((float) faceTop) * 0.5f) + (((float) faceBottom) * 0.5f))) <= ((int) ((((float) guideTop) * 0.25f) + (((float) guideBottom) * 0.75f)));
                    // Guide area divided by face area: a 400x400 guide over a 200x200 face gives
                    // 4.0, which counts as too far.
                    float areaRatio = (((float) ((guideBottom - guideTop) * (guideRight - guideLeft))) * 1.0f) / (((float) ((faceBottom - faceTop) * (faceRight - faceLeft))) * 1.0f);
                    // The face is accepted in size when its area is between half and twice the
                    // guide's area.
                    boolean sizeOk = areaRatio >= 0.5f && areaRatio <= 2.0f;
                    cameraPhoto.busy = centered && sizeOk;
                    // Size hints appear only for a centered face; a face that is neither centered
                    // nor sized shows the generic placement message, and only an off-center face
                    // of good size gets the off-center hint.
                    if (centered && !sizeOk) {
                        TextView textView = cameraPhoto.description;
                        if (areaRatio >= 2.0f) {
                            textView.setText("TOO FAR. Please move the camera closer to your face.");
                        } else {
                            textView.setText("TOO CLOSE. Please move the camera away from your face.");
                        }
                    } else if (!sizeOk || centered) {
                        cameraPhoto.description.setText(cameraPhoto.message);
                    } else {
                        cameraPhoto.description.setText("OFF-CENTER. Please center your face with the dotted outline.");
                    }
                    // While capturing, null is passed so no outline is drawn over the face.
                    if (!cameraPhoto.skipImageAnalysis) {
                        outline = bounds;
                    }
                    cameraPhoto.drawFaceContour(outline);
                    cameraPhoto.setContinueButtonVisible(cameraPhoto.busy);
                    return;
                }
                cameraPhoto.drawFaceContour(null);
                cameraPhoto.setContinueButtonVisible(false);
                return;
        }
    }

    @Override
    public final void onTaskComplete(TaskHandle task) {
        switch (this.kind) {
            case 7:
                FrontPage frontPage = (FrontPage) this.receiver;
                ReviewPrompt reviewPrompt = (ReviewPrompt) this.captured;
                int defaultState = FrontPage.DEFAULT_STATE;
                // A failed task skips the prompt silently; on success the returned token launches
                // the review flow with this page as host.
                if (task.isSuccessful()) {
                    reviewPrompt.launch(frontPage, (ReviewToken) task.getResult()).addCompleteListener(new TokenListener(22));
                    return;
                }
                return;
            case 8:
                HotOrNotFragment hotOrNotFragment = (HotOrNotFragment) this.receiver;
                ReviewPrompt fragmentPrompt = (ReviewPrompt) this.captured;
                if (task.isSuccessful()) {
                    ReviewToken token = (ReviewToken) task.getResult();
                    // The fragment's host activity, not the fragment itself, is passed to launch
                    // the prompt.
                    fragmentPrompt.launch(hotOrNotFragment.getHostActivity(), token).addCompleteListener(new TokenListener(29));
                    return;
                }
                return;
            default:
                CameraFrame frame = (CameraFrame) this.receiver;
                Image image = (Image) this.captured;
                int frameDefault = ProfileCameraPhoto.DEFAULT_STATE;
                // The frame is closed before the underlying image it was built around.
                frame.close();
                image.close();
                return;
        }
    }
}
