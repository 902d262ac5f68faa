/*
 * An Animation that, on each frame, sets a ProgressBar's progress by interpolating linearly
 * between two values.
 */
package com.tw.drarolio.sugi.utilities;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

/**
 * Moves a progress bar from one value to another.
 */
public class ProgressBarAnimation extends Animation {

    private final ProgressBar mProgressBar;
    private final float mFrom;
    private final float mTo;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        this.mProgressBar = progressBar;
        this.mFrom = from;
        this.mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // With a plain interpolator, interpolatedTime runs from 0 to 1; for example, from 20 to 70
        // at 0.5 gives 20 + 50 × 0.5 = 45, truncated to an int.
        mProgressBar.setProgress((int) (mFrom + (mTo - mFrom) * interpolatedTime));
    }
}
