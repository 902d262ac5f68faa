// Stand-in for MPAndroidChart v2's PieChart (the library is not served by a registry): a View that
// draws one slice per entry of its data set, sized by the entry values and coloured with the data
// set's colours, starting at the rotation angle (degrees clockwise from 3 o'clock), with the centre
// hole when enabled. A tap (ACTION_UP) on a slice selects it (drawn shifted out by the data set's
// selection shift) and calls onValueSelected; a tap outside the pie or in the hole clears the
// selection and calls onNothingSelected. The other styling setters do nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.Collections;
import java.util.List;

public class PieChart extends View {

    private PieData mData;
    private String mNoDataText = "";
    private boolean mDrawHoleEnabled;
    /** In percent of the pie's radius. */
    private float mHoleRadius;
    private float mTransparentCircleRadius;
    private float mRotationAngle;
    private final Legend mLegend = new Legend();
    private OnChartValueSelectedListener mListener;
    /** Index of the selected slice in the data set's entries, or -1. */
    private int mSelected = -1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHoleEnabled = enabled;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    /** Drawn at once: there is no animation. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setDrawSliceText(boolean enabled) {
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mListener = listener;
    }

    public void setData(PieData data) {
        mData = data;
        mSelected = -1;
        invalidate();
    }

    /** Selects the slices of the given x indexes (the stand-in draws the first); null selects none. */
    public void highlightValues(Highlight[] highlights) {
        mSelected = -1;
        if (highlights != null && highlights.length > 0) {
            List<Entry> entries = entries();
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).getXIndex() == highlights[0].getXIndex()) {
                    mSelected = i;
                    break;
                }
            }
        }
        invalidate();
    }

    public void clear() {
        mData = null;
        mSelected = -1;
        invalidate();
    }

    private List<Entry> entries() {
        if (mData == null || mData.getDataSet() == null) {
            return Collections.emptyList();
        }
        return mData.getDataSet().getYVals();
    }

    private static float total(List<Entry> entries) {
        float total = 0f;
        for (Entry entry : entries) {
            total += entry.getVal();
        }
        return total;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
    }

    private float selectionShiftPx() {
        return mData == null ? 0f
                : mData.getDataSet().getSelectionShift() * getResources().getDisplayMetrics().density;
    }

    /** The pie's radius, leaving room for a selected slice to move out. */
    private float radius() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0f, Math.min(width, height) / 2f - selectionShiftPx());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Entry> entries = entries();
        float total = total(entries);
        float cx = centerX();
        float cy = centerY();
        if (total <= 0f) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(14f * getResources().getDisplayMetrics().density);
            canvas.drawText(mNoDataText, cx, cy, mPaint);
            return;
        }
        float radius = radius();
        float shift = selectionShiftPx();
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getVal() / total * 360f;
            float dx = 0f;
            float dy = 0f;
            if (i == mSelected) {
                double middle = Math.toRadians(angle + sweep / 2f);
                dx = (float) (shift * Math.cos(middle));
                dy = (float) (shift * Math.sin(middle));
            }
            mOval.set(cx - radius + dx, cy - radius + dy, cx + radius + dx, cy + radius + dy);
            mPaint.setColor(mData.getDataSet().getColor(i));
            canvas.drawArc(mOval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mDrawHoleEnabled) {
            mPaint.setColor(Color.WHITE);
            mPaint.setAlpha(100);
            canvas.drawCircle(cx, cy, radius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * mHoleRadius / 100f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
            mSelected = sliceAt(event.getX(), event.getY());
            invalidate();
            if (mListener != null) {
                if (mSelected < 0) {
                    mListener.onNothingSelected();
                } else {
                    Entry entry = entries().get(mSelected);
                    mListener.onValueSelected(entry, 0, new Highlight(entry.getXIndex()));
                }
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** The index of the slice under (x, y), or -1 outside the pie or in its hole. */
    private int sliceAt(float x, float y) {
        List<Entry> entries = entries();
        float total = total(entries);
        if (total <= 0f) {
            return -1;
        }
        float radius = radius();
        float dx = x - centerX();
        float dy = y - centerY();
        double distance = Math.hypot(dx, dy);
        if (distance > radius || (mDrawHoleEnabled && distance < radius * mHoleRadius / 100f)) {
            return -1;
        }
        double angle = Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle;
        angle = (angle % 360 + 360) % 360;
        float end = 0f;
        for (int i = 0; i < entries.size(); i++) {
            end += entries.get(i).getVal() / total * 360f;
            if (angle < end) {
                return i;
            }
        }
        return entries.size() - 1;
    }
}
