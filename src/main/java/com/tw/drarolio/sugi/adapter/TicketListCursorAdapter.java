/*
 * Binds each row of a ticket item cursor to a list item showing title, count, unit amount, their
 * product, and either a stored picture or a default text. newView inflates the row and keeps a
 * ViewHolder in its tag, and bindView fills that holder from the cursor's current row. The cursor
 * needs title, count, amount and pic columns.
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
import com.tw.drarolio.sugi.utilities.DecimalUtils;

/**
 * Adapter for showing ticket list
 * 
 */
public class TicketListCursorAdapter extends CursorAdapter {

    /**
     * view holder for saving all items
     */
    public static class ViewHolder {
        public TextView mTitleTextView;
        public TextView mCountTextView;
        public TextView mAmountTextView;
        public ImageView mDetailItemImageView;
        public TextView mSumTextView;
        public View mDetailLayout;
        public TextView mPicTextView;
    }
    
    /**
     * Overwritten in every newView and bindView call, so it only holds the holder of the view
     * currently being handled.
     */
    private ViewHolder holder;

    public TicketListCursorAdapter(Context ct, Cursor c) {
        // Flags 0 means no automatic requery and no content observer registration.
        super(ct, c, 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated against parent without attaching, so the parent's layout params apply while the
        // list adds the row itself.
        View v = LayoutInflater.from(context).inflate(
                R.layout.fragment_ticket_list_item, parent, false);
        holder = new ViewHolder();
        
        holder.mDetailItemImageView = (ImageView) v.findViewById(R.id.ti_image);
        holder.mTitleTextView = (TextView) v.findViewById(R.id.ti_title);
        holder.mCountTextView = (TextView) v.findViewById(R.id.ti_count);
        holder.mAmountTextView = (TextView) v.findViewById(R.id.ti_amount);
        holder.mSumTextView = (TextView) v.findViewById(R.id.ti_sum);
        holder.mPicTextView=(TextView)v.findViewById(R.id.ti_text);
        holder.mDetailLayout=v.findViewById(R.id.detail_layout);
        v.setTag(holder);

        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        
        holder = (ViewHolder) view.getTag();
        holder.mTitleTextView.setText(cursor.getString(cursor
                .getColumnIndex("title")));
        
        // Count and amount are shown as stored strings, while the sum multiplies their values:
        // count 0.5 and amount 110 show 55.
        holder.mCountTextView.setText(context.getString(R.string.ticket_list_count_text)
                + cursor.getString(cursor
                        .getColumnIndex("count")));
        
        holder.mAmountTextView.setText(context.getString(R.string.ticket_list_amount_text)
        + cursor.getString(cursor
                .getColumnIndex("amount")));

        // result first holds this formatted sum and is reused below for the picture file name once
        // the sum text has been set.
        String result=DecimalUtils.getDecimalString(cursor.getDouble(cursor
                .getColumnIndex("count"))* cursor.getDouble(cursor
                        .getColumnIndex("amount")));
        
        holder.mSumTextView.setText(context.getString(R.string.ticket_list_sum_text)
                +result);

        // A null or empty pic shows the default text in place of the image; any other value names
        // a file under the app's files directory.
        if (cursor.getString(cursor.getColumnIndexOrThrow("pic"))!=null)
        {
            if(cursor.getString(cursor.getColumnIndexOrThrow("pic")).equals("")){
                holder.mPicTextView.setText(context
                        .getString(R.string.ticket_default_pic));
                // Both views get a visibility in each branch because a recycled row may arrive
                // with the other view showing.
                holder.mPicTextView.setVisibility(View.VISIBLE);
                holder.mDetailItemImageView.setVisibility(View.GONE);
            }else{
                // load the stored picture from the app's files directory
                result = cursor.getString(cursor
                        .getColumnIndexOrThrow("pic"));
                // createFromPath returns null when the file is missing or cannot be decoded, which
                // leaves the image view blank but visible.
                Drawable d = Drawable.createFromPath(context.getFilesDir()+"/"+ result);
                holder.mDetailItemImageView.setImageDrawable(d);
                holder.mDetailItemImageView.setVisibility(View.VISIBLE);
                holder.mPicTextView.setVisibility(View.GONE);
            }
        }else{
            // no picture stored, show the default text instead
            holder.mPicTextView.setText(context
                    .getString(R.string.ticket_default_pic));
            holder.mPicTextView.setVisibility(View.VISIBLE);
            holder.mDetailItemImageView.setVisibility(View.GONE);
        }
        
    }
}
