/*
 * Stand-in for the lollipin PIN lock library: shows how many PIN digits are typed, one filled dot
 * per typed digit and one empty dot per digit still to type.
 */
package com.github.orangegangsters.lollipin.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class PinCodeRoundView extends TextView {

    public PinCodeRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refresh(int typed, int length) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < length; i++) {
            dots.append(i < typed ? '●' : '○');
        }
        setText(dots);
    }
}
