package com.tw.drarolio.sugi.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.tw.drarolio.sugi.camera.CameraManager;

/**
 * ViewfinderView
 * Drawn over the camera preview: it darkens the preview outside a centred frame wide enough for
 * the two QR codes of an invoice side by side, and can draw a line across the frame for bar codes.
 */
public class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.WHITE;
    private static final int LINE_COLOR = Color.RED;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mFrame = new Rect();
    private CameraManager mCameraManager;
    private boolean mIsShowBarCodeLine;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.mCameraManager = cameraManager;
        invalidate();
    }

    /**
     * @param isShowBarCodeLine true draws a line across the middle of the frame (bar code mode).
     */
    public void setIsShowBarCodeLine(boolean isShowBarCodeLine) {
        this.mIsShowBarCodeLine = isShowBarCodeLine;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to frame until the scanner has a camera.
        if (mCameraManager == null) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        int frameWidth = width * 9 / 10;
        int frameHeight = Math.min(frameWidth / 2, height * 9 / 10);
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        mFrame.set(left, top, left + frameWidth, top + frameHeight);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, width, mFrame.bottom, mPaint);
        canvas.drawRect(0, mFrame.bottom, width, height, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(FRAME_COLOR);
        canvas.drawRect(mFrame, mPaint);

        if (mIsShowBarCodeLine) {
            mPaint.setColor(LINE_COLOR);
            canvas.drawLine(mFrame.left, mFrame.centerY(), mFrame.right, mFrame.centerY(), mPaint);
        }
    }
}
