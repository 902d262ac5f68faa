package com.tw.drarolio.sugi.lujun.androidelasticview.listener;

/**
 * Callback that receives the pull type (0 header, 1 footer) and the new offset after each change.
 */
public interface OnOffsetChangedListener {
    void onOffsetChanged(int type, int offset);
}
