// Stand-in for the camera driver of the app's own fork of the ZXing scanner (not published as a
// library): opens and closes android.hardware.Camera, runs the preview, hands preview frames to a
// callback and gives the framing rectangle in which frames are decoded.
package com.google.zxing.client.android.camera;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class CameraManager {

    private Camera camera;
    private Point previewSize;
    private Rect framingRect;
    private boolean previewing;
    // Kept after close, so that a caller can still turn its flash state off while paused.
    private List<String> flashModes;

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the back camera and shows its preview on the holder's surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("no back-facing camera");
        }
        try {
            opened.setPreviewDisplay(holder);
            Camera.Parameters parameters = opened.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null
                    && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                opened.setParameters(parameters);
            }
            Camera.Size size = opened.getParameters().getPreviewSize();
            previewSize = new Point(size.width, size.height);
            List<String> modes = opened.getParameters().getSupportedFlashModes();
            flashModes = modes == null || modes.isEmpty() ? null : new ArrayList<String>(modes);
        } catch (IOException | RuntimeException e) {
            opened.release();
            throw e;
        }
        camera = opened;
        // A centred square, three quarters of the preview's shorter side.
        int side = Math.min(previewSize.x, previewSize.y) * 3 / 4;
        int left = (previewSize.x - side) / 2;
        int top = (previewSize.y - side) / 2;
        framingRect = new Rect(left, top, left + side, top + side);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
            framingRect = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Every preview frame (NV21) goes to the callback from now on; null stops the frames. */
    public synchronized void setPreviewCallback(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setPreviewCallback(callback);
        }
    }

    /** The frame area decoded, in preview pixels; null while the camera is closed. */
    public synchronized Rect getFramingRect() {
        return framingRect;
    }

    /** The preview's width (x) and height (y); null before the camera was first opened. */
    public synchronized Point getPreviewSize() {
        return previewSize;
    }

    /** The camera's flash modes, or null when it has none. */
    public synchronized List<String> getSupportedFlashModes() {
        return flashModes;
    }

    public synchronized void setFlashMode(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
