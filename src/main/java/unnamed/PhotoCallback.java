/*
 * Face detection of the camera screen. Kind 0 analyses each live camera frame: the faces found
 * go to DispatchAdapter's live guide check (kind 13) on the main thread, and the frame is closed
 * once the detection completes. Kind 1 receives a failed detection of a taken photo and returns
 * to the camera.
 */
package unnamed;

import android.util.Size;

import datee.mobi.ProfileCameraPhoto;

public final class PhotoCallback implements FrameAnalysis.Analyzer, FailureListener {
    public final ProfileCameraPhoto activity;
    public final int kind;

    public PhotoCallback(ProfileCameraPhoto activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void analyze(CameraFrame frame) {
        if (activity.skipImageAnalysis || activity.isFinishing()) {
            frame.close();
            return;
        }
        DetectionTask detection = activity.faceDetector.g(new FaceImage(frame.toBitmap()));
        detection.addOnSuccessListener(TaskExecutorHolder.mainThread, new DispatchAdapter(activity, new Size(frame.getWidth(), frame.getHeight()), 0));
        detection.addOnCompleteListener(new DispatchAdapter(frame, 13, frame.getImage()));
    }

    @Override
    public final void onFailure(Exception exception) {
        activity.showCamera();
    }
}
