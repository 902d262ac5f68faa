package com.tw.drarolio.sugi.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * Adapter for showing the sub category grid of manual input, with the same cells as the
 * category grid
 *
 */
public class InputSubCategoryCursorAdapter extends InputCategoryCursorAdapter {

    public InputSubCategoryCursorAdapter(Context ct, Cursor c) {
        super(ct, c);
    }

}
