/*
 * Lists share channels from two parallel sources: the names held by the ArrayAdapter and the icon
 * resource ids in an int array, both read at the same position in getView.
 */
package com.tw.drarolio.sugi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;

import java.util.ArrayList;

/**
 * Adapter for the share channels: row i shows icon i and name i.
 */
public class ShareListArrayAdapter extends ArrayAdapter<String> {

    /**
     * Indexed by row position, so it needs at least as many entries as the names list.
     */
    private final int[] mIconIds;

    public ShareListArrayAdapter(Activity context, ArrayList<String> names, int[] iconIds) {
        super(context, R.layout.item_share_list, names);
        this.mIconIds = iconIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // Inflates a row only when no recycled one is given.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(R.layout.item_share_list, parent, false);
        }
        ((ImageView) row.findViewById(R.id.share_icon)).setImageResource(mIconIds[position]);
        ((TextView) row.findViewById(R.id.share_name)).setText(getItem(position));
        return row;
    }
}
