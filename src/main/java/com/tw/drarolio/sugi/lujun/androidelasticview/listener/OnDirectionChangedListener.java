/*
 * Callback told whether the current direction is vertical or not.
 */
package com.tw.drarolio.sugi.lujun.androidelasticview.listener;

public interface OnDirectionChangedListener {
    void onDirectionChanged(boolean vertical);
}
