/*
 * Stands in for CameraX's ImageAnalysis. Once bound, the camera hands a frame of what it sees to
 * the holder's analyzer on the holder's executor every 100 ms, only after the previous frame was
 * closed (keep-only-latest), until the owner activity finishes.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Frames come from one shared daemon timer rather than a camera; each tick reads the analyzer and
 * executor from analyzerHolder, skips while a frame is open, and cancels the schedule once the
 * owner is gone or finishing, or the executor rejects a frame.
 */
public final class FrameAnalysis extends CameraUseCase {
    public interface Analyzer {
        void analyze(CameraFrame frame);
    }

    private static final ScheduledExecutorService CAMERA_CLOCK = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "camera-frames");
        thread.setDaemon(true);
        return thread;
    });

    public final Object lock = new Object();
    public final AnalysisConfig config;
    public final AnalyzerHolder analyzerHolder = new AnalyzerHolder();
    public Analyzer analyzer;
    public Executor analyzerExecutor;
    public boolean active;
    private CameraFrame frameInUse;
    private ScheduledFuture<?> frames;

    public FrameAnalysis(AnalysisConfig config) {
        this.config = config;
    }

    public void notifyActive() {
        active = true;
    }

    @Override
    protected void onBound() {
        frames = CAMERA_CLOCK.scheduleWithFixedDelay(this::nextFrame, 100, 100, TimeUnit.MILLISECONDS);
    }

    private void nextFrame() {
        Activity activity = owner;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            frames.cancel(false);
            return;
        }
        Analyzer target;
        Executor executor;
        synchronized (analyzerHolder.lock) {
            target = analyzerHolder.analyzer;
            executor = analyzerHolder.executor;
        }
        CameraFrame frame;
        synchronized (lock) {
            if (target == null || executor == null || frameInUse != null) {
                return;
            }
            frame = new CameraFrame(CameraFrame.currentScene(), this::frameClosed);
            frameInUse = frame;
        }
        try {
            executor.execute(() -> target.analyze(frame));
        } catch (RejectedExecutionException e) {
            frames.cancel(false);
        }
    }

    private void frameClosed() {
        synchronized (lock) {
            frameInUse = null;
        }
    }
}
