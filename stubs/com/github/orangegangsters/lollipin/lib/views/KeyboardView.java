/*
 * Stand-in for the lollipin PIN lock library: the PIN keypad, digit keys 1-9 and 0 and a key that
 * deletes the last digit, in four rows of three. Each press goes to the OnKeyboardClickListener.
 */
package com.github.orangegangsters.lollipin.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class KeyboardView extends LinearLayout {

    public static final int KEY_CLEAR = -1;
    private static final int KEY_NONE = -2;
    private static final int[][] ROWS = {{1, 2, 3}, {4, 5, 6}, {7, 8, 9}, {KEY_NONE, 0, KEY_CLEAR}};

    /**
     * This stub passes each press as an int key code, with -1 for delete, while lollipin's
     * keyboard listener receives a KeyboardButtonEnum.
     */
    public interface OnKeyboardClickListener {
        void onKeyboardClick(int key);
    }

    private OnKeyboardClickListener mListener;

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int[] keys : ROWS) {
            LinearLayout row = new LinearLayout(context);
            for (final int key : keys) {
                View view;
                if (key == KEY_NONE) {
                    view = new View(context);
                } else {
                    Button button = new Button(context);
                    button.setText(key == KEY_CLEAR ? "⌫" : String.valueOf(key));
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onKeyboardClick(key);
                            }
                        }
                    });
                    view = button;
                }
                row.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        mListener = listener;
    }
}
