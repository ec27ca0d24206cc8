// Stand-in for Google Play services vision camera: reads frames from the image file named by the
// system property "camera.frame" and feeds them to the detector on the main looper, about ten a second.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class CameraSource {
    private static final long FRAME_INTERVAL_MS = 100;

    private final Detector<?> detector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            Bitmap frame = readFrame();
            if (frame != null) detector.receiveFrame(frame);
            if (running) handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };
    private volatile boolean running;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /** Fails like a camera that cannot open when the frame file is not set or cannot be decoded. */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        String path = System.getProperty("camera.frame");
        if (path == null) throw new IOException("No camera: system property camera.frame is not set");
        if (readFrame() == null) throw new IOException("Could not decode camera frame " + path);
        stop();
        running = true;
        handler.post(nextFrame);
        return this;
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    public void release() {
        stop();
    }

    /** Reads the bytes first: BitmapFactory.decodeFile needs JDK module access that test JVMs may not grant. */
    private static Bitmap readFrame() {
        String path = System.getProperty("camera.frame");
        if (path == null) return null;
        try {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException e) {
            return null;
        }
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            if (detector == null) throw new IllegalArgumentException("No detector supplied.");
            this.detector = detector;
        }

        /** Frames come from a file at its own size, so the preview size is not used. */
        public Builder setRequestedPreviewSize(int width, int height) {
            return this;
        }

        /** A file has nothing to focus, so this is not used. */
        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
