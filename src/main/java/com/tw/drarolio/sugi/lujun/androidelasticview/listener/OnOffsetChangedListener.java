package com.tw.drarolio.sugi.lujun.androidelasticview.listener;

/**
 * Callback that receives the new x and y offsets after each change.
 */
public interface OnOffsetChangedListener {
    void onOffsetChanged(int x, int y);
}
