// Stand-in for Google Play services vision: runs detection on frames and hands the results to a processor.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.util.SparseArray;

public abstract class Detector<T> {
    private Processor<T> processor;

    /** Finds the items in one frame, keyed by an id. */
    protected abstract SparseArray<T> detect(Bitmap frame);

    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Releases the processor too; later frames are ignored. */
    public void release() {
        Processor<T> p = processor;
        processor = null;
        if (p != null) p.release();
    }

    /** Called by CameraSource for each frame. */
    void receiveFrame(Bitmap frame) {
        Processor<T> p = processor;
        if (p == null) return;
        p.receiveDetections(new Detections<>(detect(frame)));
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
