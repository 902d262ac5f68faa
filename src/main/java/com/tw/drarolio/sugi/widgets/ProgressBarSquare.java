/*
 * Keeps the progress bar square by measuring both sides with the same MeasureSpec.
 */
package com.tw.drarolio.sugi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class ProgressBarSquare extends ProgressBar {
	public ProgressBarSquare(Context context) {
		super(context);
	}

	public ProgressBarSquare(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressBarSquare(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Use one spec for both dimensions to stay square: width unless it is zero
		int chosenDimension =0;
		// The whole spec is reused, mode included, not only its size. A width spec of size 0 falls
		// back to the height spec.
		if(View.MeasureSpec.getSize(widthMeasureSpec) == 0)
		{
			chosenDimension = heightMeasureSpec;
		}
		else
		{
			chosenDimension = widthMeasureSpec;
		}

		// When the width spec is EXACTLY 120, both sides resolve to 120 whatever height the parent
		// offered.
		super.onMeasure(chosenDimension, chosenDimension);
	}
}
