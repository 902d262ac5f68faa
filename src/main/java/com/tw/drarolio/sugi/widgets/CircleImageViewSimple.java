/*
 * Draws its image as a circle. It replaces ImageView's own drawing with a white circle plus a
 * circle painted through a bitmap shader. The view size comes from onSizeChanged and the drawable
 * from the two setters. The shader is built once both are known, by whichever of these calls
 * arrives second. Both circles use half the width as their radius, so the view is meant to be
 * square.
 */
package com.tw.drarolio.sugi.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.tw.drarolio.sugi.R;

/**
 * 圓形ImageView
 */
public class CircleImageViewSimple extends ImageView {
    private String TAG = "CircleImageView";
    private Drawable mDrawable;
    /**
     * View size in pixels. It stays 0 until the first layout and is read by prepareFillPaint.
     */
    private float mCanvasWidth;
    private float mCanvasHeight;
    private Paint mBackgroundPaint;
    private Paint mFillPaint;

    public CircleImageViewSimple(Context context) {
        super(context);
    }

    public CircleImageViewSimple(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public CircleImageViewSimple(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The size is stored before prepareFillPaint runs, because the shader scale is computed
        // from these fields.
        mCanvasWidth = w;
        mCanvasHeight = h;
        if (mDrawable != null) {
            prepareFillPaint();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        mDrawable = drawable;
        // Before the first layout the size is still 0. Building the shader then would divide by
        // zero, so onSizeChanged builds it later instead.
        if (mDrawable != null && mCanvasWidth > 0 && mCanvasHeight > 0) {
            prepareFillPaint();
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        // super runs first so that getDrawable returns the drawable that was just loaded from the
        // resource.
        super.setImageResource(resId);
        mDrawable = getDrawable();
        if (mDrawable != null && mCanvasWidth > 0 && mCanvasHeight > 0) {
            prepareFillPaint();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Super.onDraw is not called, so scaleType and padding have no effect. A drawable with no
        // intrinsic size reports -1, which still passes this check.
        if (mDrawable != null
                && mDrawable.getIntrinsicWidth() != 0
                && mDrawable.getIntrinsicHeight() != 0) {
            //邊框
            canvas.drawCircle(mCanvasWidth * 0.5f, mCanvasHeight * 0.5f, mCanvasWidth * 0.5f - 1, mBackgroundPaint);
            //圖片
            canvas.drawCircle(mCanvasWidth * 0.5f, mCanvasHeight * 0.5f, mCanvasWidth * 0.5f, mFillPaint);
        }
    }

    /**
     * Scales the bitmap to the view through the shader matrix, e.g. a 100px-wide bitmap in a 200px
     * view gets scale 2. A drawable without an intrinsic size, such as a colour, is drawn at the
     * view's size.
     */
    private void prepareFillPaint() {
        mFillPaint = new Paint();
        //非BitmapDrawable時先繪製成Bitmap
        Bitmap bitmap;
        if (mDrawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) mDrawable).getBitmap();
        } else {
            // A drawable that is not a BitmapDrawable is drawn into a new ARGB_8888 bitmap. A
            // ColorDrawable, for example, reports -1 and is drawn at the view's size. setBounds
            // also changes the bounds of the caller's drawable.
            bitmap = Bitmap.createBitmap(mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : (int) mCanvasWidth,
                    mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : (int) mCanvasHeight, Bitmap.Config.ARGB_8888);
            Canvas bitmapcanvas = new Canvas(bitmap);
            mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            mDrawable.draw(bitmapcanvas);
        }
        BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix localShaderMatrix = new Matrix();
        // The two axes are scaled separately, so the image is stretched rather than cropped. For
        // example, a 100x50 bitmap in a 200x200 view gets scale 2 horizontally and 4 vertically.
        // CLAMP repeats the edge pixels past the bitmap.
        localShaderMatrix.setScale(mCanvasWidth / bitmap.getWidth(), mCanvasHeight / bitmap.getHeight());
        mBitmapShader.setLocalMatrix(localShaderMatrix);
        mFillPaint.setAntiAlias(true);
        mFillPaint.setShader(mBitmapShader);

        //背景邊框
        mBackgroundPaint = new Paint();
        // A filled white circle one pixel smaller than the image circle, drawn underneath it.
        mBackgroundPaint.setColor(getResources().getColor(R.color.white));
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setStrokeWidth(0);
        mBackgroundPaint.setAntiAlias(true);
    }
}
