/*
 * Callback that receives a gesture state as a plain int code.
 */
package com.tw.drarolio.sugi.lujun.androidelasticview.listener;

public interface OnGestureChangedListener {
    void onGestureChanged(int state);
}
