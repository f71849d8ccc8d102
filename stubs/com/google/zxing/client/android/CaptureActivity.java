// Stand-in for the app's own fork of the ZXing scanner screen (the ZXing client app is not
// published as a library). A non-final Activity with hooks for a subclass: an overlay view over
// the camera preview, camera set-up once the surface exists, and each decoded code handed to
// onScanResult. Frames are decoded with zxing core on the thread that delivers them.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.albetra.sora.oned.BlurryMultiFormatOneDReader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class CaptureActivity extends Activity {

    /** Pause before scanning goes on after onScanResult handled a code. */
    private static final long RESTART_DELAY_MS = 1500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SurfaceCallback surfaceCallback = new SurfaceCallback();
    private final Camera.PreviewCallback frameCallback = new FrameCallback();
    private final Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            startDecoding();
        }
    };

    private SurfaceView surfaceView;
    private boolean hasSurface;
    private CameraManager cameraManager;
    private boolean decoding;
    private MultiFormatReader twoDReader;
    private BlurryMultiFormatOneDReader oneDReader;
    private boolean beepEnabled = true;
    private boolean vibrationEnabled;
    private ToneGenerator toneGenerator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        surfaceView = new SurfaceView(this);
        container.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View overlay = onCreateOverlayView(container, savedInstanceState);
        if (overlay != null) {
            container.addView(overlay);
        }
        setContentView(container);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX));
        twoDReader = new MultiFormatReader();
        twoDReader.setHints(hints);
        oneDReader = new BlurryMultiFormatOneDReader();
    }

    /** The view shown over the camera preview; none by default. */
    protected View onCreateOverlayView(ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager();
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            onInitializeCamera(holder);
        } else {
            holder.addCallback(surfaceCallback);
        }
    }

    /** Called once the preview surface exists. By default opens the camera and starts decoding. */
    protected void onInitializeCamera(SurfaceHolder holder) {
        if (openCamera(holder)) {
            startDecoding();
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(restartRunnable);
        decoding = false;
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        super.onPause();
    }

    /** Opens the camera onto the holder's surface; false when it cannot be opened. */
    public boolean openCamera(SurfaceHolder holder) {
        if (cameraManager == null) {
            return false;
        }
        try {
            cameraManager.openDriver(holder);
            return true;
        } catch (IOException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** Starts the preview and decodes its frames until a code is found. */
    public void startDecoding() {
        if (cameraManager == null || !cameraManager.isOpen()) {
            return;
        }
        cameraManager.startPreview();
        decoding = true;
        cameraManager.setPreviewCallback(frameCallback);
    }

    public void restartPreviewAfterDelay(long delayMs) {
        handler.removeCallbacks(restartRunnable);
        handler.postDelayed(restartRunnable, delayMs);
    }

    /**
     * Called on the main thread with each decoded code: SCAN_RESULT and SCAN_RESULT_FORMAT in the
     * intent, and the framed part of the preview (may be null). Return true when handled; scanning
     * then goes on after a short pause. By default the result is returned to the caller.
     */
    protected boolean onScanResult(Intent intent, Bitmap barcode) {
        setResult(RESULT_OK, intent);
        finish();
        return false;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /** The camera's flash modes; null when it has none or was never opened. */
    public List<String> getSupportedFlashModes() {
        return cameraManager == null ? null : cameraManager.getSupportedFlashModes();
    }

    public void setFlashMode(String mode) {
        if (cameraManager != null) {
            cameraManager.setFlashMode(mode);
        }
    }

    public void setBeepEnabled(boolean enabled) {
        beepEnabled = enabled;
    }

    public void setVibrationEnabled(boolean enabled) {
        vibrationEnabled = enabled;
    }

    private void decodeFrame(byte[] data) {
        if (!decoding || cameraManager == null) {
            return;
        }
        Point size = cameraManager.getPreviewSize();
        Rect rect = cameraManager.getFramingRect();
        if (data == null || size == null || rect == null || data.length < size.x * size.y) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.x, size.y,
                rect.left, rect.top, rect.width(), rect.height(), false);
        Result result;
        try {
            result = twoDReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            result = null;
        } finally {
            twoDReader.reset();
        }
        if (result == null) {
            result = oneDReader.decode(source);
        }
        if (result == null) {
            return;
        }
        decoding = false;
        cameraManager.setPreviewCallback(null);

        final Intent intent = new Intent(getIntent().getAction());
        intent.putExtra("SCAN_RESULT", result.getText());
        intent.putExtra("SCAN_RESULT_FORMAT", result.getBarcodeFormat().toString());
        final Bitmap barcode = frameBitmap(source);
        if (beepEnabled) {
            beep();
        }
        if (vibrationEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(200L);
            }
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(intent, barcode);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(intent, barcode);
                }
            });
        }
    }

    private void deliver(Intent intent, Bitmap barcode) {
        if (onScanResult(intent, barcode)) {
            restartPreviewAfterDelay(RESTART_DELAY_MS);
        }
    }

    private static Bitmap frameBitmap(PlanarYUVLuminanceSource source) {
        try {
            byte[] luminance = source.getMatrix();
            int[] pixels = new int[luminance.length];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xff000000 | (luminance[i] & 0xff) * 0x010101;
            }
            return Bitmap.createBitmap(pixels, source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (RuntimeException | OutOfMemoryError e) {
            return null;
        }
    }

    private void beep() {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            // No audio output free for the beep; the scan goes on silently.
            toneGenerator = null;
        }
    }

    private final class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (!hasSurface) {
                hasSurface = true;
                onInitializeCamera(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            hasSurface = false;
        }
    }

    private final class FrameCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            decodeFrame(data);
        }
    }
}
