package com.tw.drarolio.sugi.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * CameraManager
 * Opens the back camera, shows its preview on a SurfaceHolder and hands single preview frames
 * to a Handler.
 */
@SuppressWarnings("deprecation")
public class CameraManager {
    /**
     * Largest preview size picked, in pixels, so one frame decodes quickly.
     */
    private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;

    private final int mDisplayRotation;
    private Camera mCamera;
    private boolean mPreviewing;
    private Point mPreviewSize;
    private Point mAdjustedSurfaceResolution;

    /**
     * @param context         the scanner activity
     * @param displayRotation Display.getRotation() of the scanner's window
     */
    public CameraManager(Context context, int displayRotation) {
        mDisplayRotation = displayRotation;
    }

    public boolean isOpen() {
        return mCamera != null;
    }

    /**
     * Opens the back camera and shows its preview in holder. The preview size is the largest one
     * up to MAX_PREVIEW_PIXELS, and the adjusted surface resolution is that size turned like the
     * display and scaled to cover a view of viewWidth x viewHeight (or left unscaled while the
     * view has no size yet).
     */
    public void openDriver(SurfaceHolder holder, int viewWidth, int viewHeight) throws IOException {
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            throw new IOException("No back-facing camera");
        }
        mCamera = Camera.open(cameraId);

        int displayOrientation = (info.orientation - mDisplayRotation * 90 + 360) % 360;
        mCamera.setDisplayOrientation(displayOrientation);

        Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size best = parameters.getPreviewSize();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int pixels = size.width * size.height;
                if (pixels <= MAX_PREVIEW_PIXELS && pixels > best.width * best.height) {
                    best = size;
                }
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);
        mPreviewSize = new Point(best.width, best.height);

        // Frames come in the sensor's orientation; on the display they are turned by
        // displayOrientation.
        boolean turned = displayOrientation % 180 != 0;
        int surfaceWidth = turned ? best.height : best.width;
        int surfaceHeight = turned ? best.width : best.height;
        if (viewWidth > 0 && viewHeight > 0) {
            float scale = Math.max((float) viewWidth / surfaceWidth, (float) viewHeight / surfaceHeight);
            surfaceWidth = Math.round(surfaceWidth * scale);
            surfaceHeight = Math.round(surfaceHeight * scale);
        }
        mAdjustedSurfaceResolution = new Point(surfaceWidth, surfaceHeight);

        mCamera.setPreviewDisplay(holder);
    }

    /**
     * @return the size the preview surface should get, set by openDriver.
     */
    public Point getAdjustedSurfaceResolution() {
        return mAdjustedSurfaceResolution;
    }

    public void closeDriver() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
            mPreviewing = false;
        }
    }

    public void startPreview() {
        if (mCamera != null && !mPreviewing) {
            mCamera.startPreview();
            mPreviewing = true;
        }
    }

    public void stopPreview() {
        if (mCamera != null && mPreviewing) {
            mCamera.stopPreview();
            mPreviewing = false;
        }
    }

    /**
     * Sends the next preview frame to handler as a message with what = message, arg1 = width,
     * arg2 = height and obj = the frame's bytes (NV21; its first width * height bytes are the
     * luminance).
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (mCamera != null && mPreviewing) {
            final Point size = mPreviewSize;
            mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Message.obtain(handler, message, size.x, size.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * Turns the torch on or off, where the camera has one.
     */
    public void setTorch(boolean on) {
        if (mCamera == null) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        String flashMode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
            mCamera.setParameters(parameters);
        }
    }
}
