/*
 * Runs a full-screen camera preview with a barcode detector that looks only for QR codes, and
 * returns the first code it reads to the screen that started it. The launching intent carries the
 * raw value back under EXTRACT_DATA, with RESULT_OK, and then the activity finishes. onResume
 * calls init to build a new detector and camera source. The surface callback starts the camera
 * when the surface appears and stops it when the surface goes away. onPause releases the camera
 * source and onDestroy releases the detector. The callback and init share the surfaceAlive flag,
 * and isFound guards against returning a second result.
 */
package com.sysalin.malaysia.add.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.sysalin.malaysia.BaseActivity;
import com.sysalin.malaysia.CommonUtil;
import com.sysalin.malaysia.R;
import com.sysalin.malaysia.utilities.TypefaceUtility;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import timber.log.Timber;

public class ScanActivity extends BaseActivity {
    public static final String EXTRACT_DATA = "extract_data";
    /**
     * Becomes true on the first accepted detection, so frames that still reach the processor after
     * finish() is called are ignored.
     */
    private boolean isFound = false;
    private CameraSource cameraSource;
    private SurfaceView surfaceView;
    private TextView mTxtHeader;
    private ImageView mImgback;
    private BarcodeDetector barcodeDetector;
    private LinearLayout mainLayout;
    /**
     * Set by the surface callback and read by init. A surface that outlived a pause does not fire
     * surfaceCreated again, so init must start the camera itself.
     */
    private boolean surfaceAlive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_scan);
        surfaceView = this.findViewById(R.id.surfaceView);
        setupToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, not once in onCreate, because onPause releases the camera
        // source. Each resume builds a new detector and camera source, and starts it at once when
        // the surface outlived the pause.
        init();
    }

    @Override
    protected void onPause() {
        // Releasing the camera on pause gives it up while the screen is hidden. The next onResume
        // rebuilds and restarts it through init.
        if (cameraSource != null) {
            cameraSource.release();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (barcodeDetector != null) {
            barcodeDetector.release();
        }
        super.onDestroy();
    }

    private void setupToolbar() {
        mTxtHeader = this.findViewById(R.id.headerTxt);
        mImgback = this.findViewById(R.id.backImg);
        mImgback.setOnClickListener(v -> finish());
        //for set apply font
        Typeface tf = Typeface.createFromAsset(getAssets(), CommonUtil.SEMIBOLD_FONT);
        TypefaceUtility.SetTypefaceOfView(mTxtHeader, tf);
    }

    private void init() {
        // Only QR_CODE is enabled, so other barcode formats never reach receiveDetections.
        barcodeDetector = new BarcodeDetector.Builder(this).setBarcodeFormats(Barcode.QR_CODE).build();
        // When the detector is not operational, init returns before a camera source, surface
        // callback or processor is set up for this resume.
        if (!barcodeDetector.isOperational()) {
            Timber.d("Barcode could not setup");
            return;
        }

        // Asks for a 1920x1080 preview with autofocus. The camera source feeds its frames to
        // barcodeDetector.
        cameraSource = new CameraSource.Builder(this, barcodeDetector).setRequestedPreviewSize(1920, 1080)
                .setAutoFocusEnabled(true).build();

        SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                surfaceAlive = true;
                try {
                    // The CAMERA permission is only checked here, not requested. Without it the
                    // preview is not started.
                    if (ActivityCompat.checkSelfPermission(ScanActivity.this, Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    cameraSource.start(surfaceView.getHolder());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                surfaceAlive = false;
                if (cameraSource != null) {
                    cameraSource.stop();
                }
            }
        };
        surfaceView.getHolder().addCallback(callback);
        // The holder already has a live surface, so surfaceCreated is called by hand to start the
        // new camera source on it.
        if (surfaceAlive) {
            callback.surfaceCreated(surfaceView.getHolder());
        }

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {}

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                // Only the item at index 0 of the SparseArray is taken, which is the one with the
                // lowest key. A batch with several codes still yields one result.
                if (barcodes.size() > 0 && !isFound) {
                    final Barcode barCode = barcodes.valueAt(0);
                    if (barCode == null) {
                        return;
                    }
                    isFound = true;
                    // The launching intent is reused as the result, so the caller gets back its
                    // own extras plus EXTRACT_DATA.
                    Intent intent = getIntent();
                    intent.putExtra(EXTRACT_DATA, barCode.rawValue);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
