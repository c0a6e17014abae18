/*
 * Stands in for CameraX's PreviewView: shows the frame that the preview hands to its surface
 * provider (on the preview's surface executor, the main thread by default).
 */
package androidx.camera.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.PreviewUseCase;

public class PreviewView extends FrameLayout {
    private final PreviewUseCase.SurfaceProvider surfaceProvider =
            frame -> setBackground(new BitmapDrawable(getResources(), frame));

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewUseCase.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }
}
