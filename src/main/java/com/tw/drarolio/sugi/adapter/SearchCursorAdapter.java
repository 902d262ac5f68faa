/*
 * Binds each row of a search result cursor to a list item that shows date, amount, a description
 * and either a stored picture or a default text. newView inflates the layout and stores a
 * ViewHolder in the view's tag; bindView reads it back and fills it from the cursor's current row.
 * The cursor needs paydate, amount, context, title and pic columns.
 */
package com.tw.drarolio.sugi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.utilities.DateUtils;
import com.tw.drarolio.sugi.utilities.DecimalUtils;

/**
 * Adapter for showing search item content
 * 
 */
public class SearchCursorAdapter extends CursorAdapter {
    /**
     * view holder for saving the view of lab, sub category, timestamp price
     */
    public static class ViewHolder {
        public TextView tv_date;
        public TextView tv_amount;
        public TextView tv_subcategory;
        public ImageView iv_subcategory;
        public TextView mPicTextView;
    }

    /**
     * Overwritten by every newView and bindView call; it only carries the holder of the view
     * handled in that call.
     */
    private ViewHolder holder;

    public SearchCursorAdapter(Context ct, Cursor c) {
        // Flags 0 means no automatic requery and no content observer registration.
        super(ct, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated against parent without attaching, so the parent's layout params apply while the
        // list adds the row itself.
        View v = LayoutInflater.from(context).inflate(
                R.layout.fragment_search_item, parent, false);
        holder = new ViewHolder();

        holder.iv_subcategory = (ImageView) v.findViewById(R.id.si_image);
        holder.tv_date = (TextView) v.findViewById(R.id.si_date);
        holder.tv_amount = (TextView) v.findViewById(R.id.si_amount);
        holder.tv_subcategory = (TextView) v.findViewById(R.id.si_category);
        holder.mPicTextView=(TextView)v.findViewById(R.id.si_text);
        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        holder = (ViewHolder) view.getTag();
        holder.tv_date.setText(DateUtils.getFormattedDate(cursor.getLong(cursor
                .getColumnIndex("paydate"))));
        // The amount is formatted by DecimalUtils and followed by a fixed unit suffix; a cursor
        // without an amount column throws IllegalArgumentException here.
        holder.tv_amount.setText(DecimalUtils.getDecimalString(cursor.getDouble(cursor
                .getColumnIndexOrThrow("amount")))
                + "元");
        String zone = "";
        // An empty or null context falls back to the title column.
        if (TextUtils.isEmpty(cursor.getString(cursor
                        .getColumnIndex("context")))) {
            zone = cursor.getString(cursor
                    .getColumnIndex("title"));
        } else {
            zone = cursor.getString(cursor
                    .getColumnIndex("context"));
        }
        holder.tv_subcategory.setText(zone);
        
        
        // A null or empty pic shows the default text and hides the image; any other value is used
        // as a file name under the app's files directory.
        if (cursor.getString(cursor.getColumnIndexOrThrow("pic"))!=null)
        {
            if(cursor.getString(cursor.getColumnIndexOrThrow("pic")).equals("")){
                holder.mPicTextView.setText(context
                        .getString(R.string.ticket_default_pic));
                // Both views get a visibility in every branch because a recycled row may arrive
                // showing the other one.
                holder.mPicTextView.setVisibility(View.VISIBLE);
                holder.iv_subcategory.setVisibility(View.GONE);
            }else{
                // load the stored picture from the app's files directory
                String result = cursor.getString(cursor
                        .getColumnIndexOrThrow("pic"));
                // createFromPath returns null when the file is missing or cannot be decoded, which
                // leaves the image view blank but visible.
                Drawable d = Drawable.createFromPath(context.getFilesDir()+"/"+ result);
                holder.iv_subcategory.setImageDrawable(d);
                holder.iv_subcategory.setVisibility(View.VISIBLE);
                holder.mPicTextView.setVisibility(View.GONE);
            }
        }else{
            // no picture stored, show the default text instead
            holder.mPicTextView.setText(context
                    .getString(R.string.ticket_default_pic));
            holder.mPicTextView.setVisibility(View.VISIBLE);
            holder.iv_subcategory.setVisibility(View.GONE);
        }
        
        
    }

}
