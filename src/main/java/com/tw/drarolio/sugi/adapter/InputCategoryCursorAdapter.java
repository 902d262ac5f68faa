/*
 * Binds each cursor row to a grid cell that shows a title and a picture loaded from the app's
 * files directory. newView inflates a cell once and stores its two views in a ViewHolder tag.
 * bindView runs for new and recycled cells alike, so it only reads the views back from the tag and
 * refills them.
 */
package com.tw.drarolio.sugi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;

/**
 * Adapter for showing the category grid of manual input
 *
 */
public class InputCategoryCursorAdapter extends CursorAdapter {

    /**
     * view holder for saving the category picture and title
     */
    public static class ViewHolder {
        public ImageView mCategoryImageView;
        public TextView mTitleTextView;
    }

    public InputCategoryCursorAdapter(Context ct, Cursor c) {
        // Flags 0 registers no content observer, so new data only shows when a new cursor is
        // swapped in.
        super(ct, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.fragment_sel_category_item, parent, false);
        ViewHolder holder = new ViewHolder();

        holder.mCategoryImageView = (ImageView) v.findViewById(R.id.mCategoryImageView);
        holder.mTitleTextView = (TextView) v.findViewById(R.id.textview_sel_mcategory);
        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder holder = (ViewHolder) view.getTag();
        holder.mTitleTextView.setText(cursor.getString(cursor
                .getColumnIndex("title")));

        // pic is the file name of the category picture saved in the app's files directory
        String pic = cursor.getString(cursor.getColumnIndex("pic"));
        Drawable d = null;
        // A null or empty name sets a null drawable, which also clears any picture a recycled cell
        // still shows.
        if (pic != null && !pic.equals("")) {
            d = Drawable.createFromPath(context.getFilesDir() + "/" + pic);
        }
        holder.mCategoryImageView.setImageDrawable(d);
    }

}
