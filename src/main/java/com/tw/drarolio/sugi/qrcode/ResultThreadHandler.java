package com.tw.drarolio.sugi.qrcode;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.activities.QRCodeScannerActivity;
import com.tw.drarolio.sugi.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * ResultThreadHandler
 * Runs on the main thread. It asks the camera for one preview frame at a time; a decode thread
 * reads every QR code in the frame and the codes found are handed to
 * QRCodeScannerActivity.handleDecode. A frame without a code asks for the next one.
 */
public class ResultThreadHandler extends Handler {

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final QRCodeScannerActivity mActivity;
    private final CameraManager mCameraManager;
    private final HandlerThread mDecodeThread;
    private final Handler mDecodeHandler;
    private final QRCodeMultiReader mReader = new QRCodeMultiReader();
    private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);
    private State mState;

    public ResultThreadHandler(QRCodeScannerActivity activity, Collection<BarcodeFormat> decodeFormats,
                               String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.mActivity = activity;
        this.mCameraManager = cameraManager;
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            mHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            mHints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }

        mDecodeThread = new HandlerThread("decode");
        mDecodeThread.start();
        mDecodeHandler = new Handler(mDecodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == R.id.decode) {
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                }
            }
        };

        mState = State.SUCCESS;
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            mState = State.SUCCESS;
            mActivity.handleDecode((Result[]) message.obj, null, 1.0f);
        } else if (message.what == R.id.decode_failed) {
            if (mState == State.PREVIEW) {
                mCameraManager.requestPreviewFrame(mDecodeHandler, R.id.decode);
            }
        }
    }

    /**
     * Stops the preview and the decode thread, and drops the results not yet handed on.
     */
    public void quitSynchronously() {
        mState = State.DONE;
        mCameraManager.stopPreview();
        mDecodeThread.quit();
        try {
            mDecodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        if (mState == State.SUCCESS) {
            mState = State.PREVIEW;
            mCameraManager.requestPreviewFrame(mDecodeHandler, R.id.decode);
        }
    }

    /**
     * Runs on the decode thread. The whole frame is read, since the two codes of an invoice sit
     * side by side.
     */
    private void decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result[] results = mReader.decodeMultiple(bitmap, mHints);
            Message.obtain(this, R.id.decode_succeeded, results).sendToTarget();
        } catch (NotFoundException e) {
            Message.obtain(this, R.id.decode_failed).sendToTarget();
        } finally {
            mReader.reset();
        }
    }
}
