/*
 * Feeds an ExpandableListView from a group cursor, querying a content provider for each group's
 * detail rows as its child cursor. CursorTreeAdapter drives the flow: newGroupView and
 * newChildView inflate a row and store a holder in its tag, bindGroupView and bindChildView fill
 * that holder from the cursor's current row, and getGroupView attaches an expand/collapse click
 * handler to the group's subject. Group rows show date, subject, subcategory, description and
 * price, and show an indicator only when the childnum column is nonzero. Child rows show title
 * with count, unit price and item type. Clicking a group's e-invoice icon opens its ticket detail
 * through the hosting InteractiveActivity.
 */
package com.tw.drarolio.sugi.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.activities.InteractiveActivity;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.utilities.DateUtils;
import com.tw.drarolio.sugi.utilities.DecimalUtils;

/**
 * The Adapter to display the grouped Items
 */
public class ExpandableListAdapter extends CursorTreeAdapter {
    private static final String TAG = "ExpandableListAdapter";
    /**
     * Holder of the group view most recently returned by getGroupView; it is overwritten on each
     * call, so it refers to whichever row was handed out last rather than to a particular group.
     */
    private GroupViewHolder cache;
    /**
     * Holder of the child view most recently bound; it is replaced on each bindChildView call.
     */
    private ChildViewHolder childCache;
    private Context mContext;
    /**
     * Target of the e-invoice click handler; assigned only in the constructor below, which casts
     * the context, so that context must be an InteractiveActivity or the cast throws
     * ClassCastException.
     */
    private InteractiveActivity mInteractiveActivity;

    /**
     * Construction
     * 
     * @param groupCursor
     * @param context
     */
    public ExpandableListAdapter(Cursor groupCursor, Context context) {
        super(groupCursor, context);
        mInteractiveActivity = (InteractiveActivity) context;
        mContext = context;
    }

    /**
     * @param cursor
     * @param context
     * @param autoRequery
     */
    public ExpandableListAdapter(Cursor cursor, Context context,
            boolean autoRequery) {
        super(cursor, context, autoRequery);
        mContext = context;
    }

    @Override
    protected Cursor getChildrenCursor(Cursor groupCursor) {
        // Reads the _id of the group the cursor is positioned on, which CursorTreeAdapter arranges
        // before asking for its children.
        int groupId = groupCursor.getInt(groupCursor
                .getColumnIndex("_id"));
        Log.d(TAG, "getChildrenCursor is called group id " + groupId);

        Cursor c = null;

        // Ids of zero or less get a null cursor, which CursorTreeAdapter treats as a group with no
        // children.
        if (groupId > 0) {
            // The group id is passed as the selection string with no selection arguments, leaving
            // the provider at this URI to interpret it.
            c = mContext.getContentResolver().query(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item_detail"), null, String.valueOf(groupId), null, null);
        }

        return c;
    }

    @Override
    protected View newGroupView(Context context, Cursor cursor,
            boolean isExpanded, ViewGroup parent) {
        // Inflated with a null parent, so the inflater does not apply layout params from the row's
        // root element.
        View view = LayoutInflater.from(context).inflate(
                R.layout.listviewrow_group_home, null);
        GroupViewHolder cacheHolder = new GroupViewHolder();
        cacheHolder.indicatorImage = (ImageView) view
                .findViewById(R.id.indicator_image);
        cacheHolder.dateText = (TextView) view.findViewById(R.id.date);
        cacheHolder.price = (TextView) view.findViewById(R.id.price);
        cacheHolder.context = (TextView) view.findViewById(R.id.content);
        cacheHolder.subject = (TextView) view.findViewById(R.id.subject);
        cacheHolder.subjectText = (TextView) view
                .findViewById(R.id.sub_category_text);
        cacheHolder.invoiceImage = view.findViewById(R.id.e_invoice);
        // The holder goes in the tag so that getGroupView and bindGroupView reach the row's views
        // without repeating findViewById.
        view.setTag(cacheHolder);
        return view;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded,
            View convertView, final ViewGroup parent) {

        // The superclass creates or reuses the view and binds it, so the holder is already filled
        // when the listener is attached below.
        View view = super.getGroupView(groupPosition, isExpanded, convertView,
                parent);

        cache = (GroupViewHolder) view.getTag();

        // A new listener replaces the previous one on each call, so the captured groupPosition and
        // isExpanded match the row as last laid out; parent must be the ExpandableListView this
        // adapter serves, or the cast inside throws.
        cache.subject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataProcess.InsertPressLogs("1-4");
                // Uses the expanded state from when the view was produced: an expanded group
                // collapses, and a collapsed one expands with animation.
                if (isExpanded) {
                    ((ExpandableListView) parent).collapseGroup(groupPosition);
                } else {
                    ((ExpandableListView) parent).expandGroup(groupPosition,
                            true);
                }
            }
        });

        return view;
    }

    @Override
    protected void bindGroupView(View view, Context context, Cursor cursor,
            boolean isExpanded) {

        GroupViewHolder cache = (GroupViewHolder) view.getTag();
        // childnum comes from the group cursor itself and only decides whether the indicator
        // shows, independent of what getChildrenCursor later returns.
        int childCount = cursor.getInt(cursor.getColumnIndex("childnum"));

        // Without children the indicator is hidden and loses any click listener a reused view
        // might carry.
        if (childCount == 0) {
            cache.indicatorImage.setVisibility(View.GONE);
            cache.indicatorImage.setOnClickListener(null);
        } else {

            // The icon is resolved through theme attributes so each theme supplies its own
            // drawable: the icon_less_theme one when expanded, the icon_plus_theme one when
            // collapsed.
            if (isExpanded) {
                TypedValue typedvalueattr = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.icon_less_theme,
                        typedvalueattr, true);
                cache.indicatorImage.setImageResource(typedvalueattr.resourceId);
            } else {
                TypedValue typedvalueattr = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.icon_plus_theme,
                        typedvalueattr, true);
                cache.indicatorImage.setImageResource(typedvalueattr.resourceId);
            }

            // Set visible explicitly because a reused view may have been hidden by an earlier row
            // with no children.
            cache.indicatorImage.setVisibility(View.VISIBLE);
        }

        // Get the item id
        cache.itemId = cursor.getInt(cursor
                .getColumnIndex("_id"));

        // Set the subject
        String subject = cursor.getString(cursor
                .getColumnIndex("f_title"));
        cache.subject.setText(subject);

        // Get the sub category
        String zone="";
        // A subject of the single character 電 replaces the title column with a fixed label, and
        // the same test below shows the invoice icon.
        if (subject.equalsIgnoreCase("電")) {
            zone = "電子發票";
        } else {
        	zone = cursor.getString(cursor
                    .getColumnIndex("title"));
        }
        cache.subjectText.setText(zone);

        // Format the date
        String date = DateUtils.getFormattedSimpleDate(cursor.getLong(cursor
                .getColumnIndex("paydate")));
        // The raw paydate timestamp is kept in the holder alongside the formatted text.
        cache.date = cursor.getLong(cursor
                .getColumnIndex("paydate"));
        // The last two characters of the date use the std_font_subtitle size; getDimension gives
        // pixels, so dividing by density and passing dip=true restores roughly that size, e.g.
        // 25px at density 2.0 truncates to 12 dp and draws at 24px. A date shorter than two
        // characters makes setSpan throw.
        SpannableString spannableContent = new SpannableString(date);
        spannableContent
                .setSpan(new AbsoluteSizeSpan(
                        (int) (mContext.getResources()
                                .getDimension(R.dimen.std_font_subtitle) / mContext
                                .getResources().getDisplayMetrics().density),
                        true), date.length() - 2, date.length(),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        cache.dateText.setText(spannableContent);

        // Get the context, falling back to the title
        String context_text= "";
        // An empty or null context column falls back to the title column.
        if (TextUtils.isEmpty(cursor.getString(cursor
                .getColumnIndex("context")))) {
        	context_text = cursor.getString(cursor
                    .getColumnIndex("title"));
        } else {
        	context_text = cursor.getString(cursor
                    .getColumnIndex("context"));
        }
        
        cache.context.setText(context_text);

        // Get the price
        double price = cursor.getDouble(cursor
                .getColumnIndex("amount"));

        // The amount is formatted by DecimalUtils and then inserted into the nt_dollar_postfix
        // format string.
        cache.price.setText(mContext.getString(R.string.nt_dollar_postfix,
                DecimalUtils.getDecimalString(price)));

        // GONE for every other subject, so a reused view does not keep the icon from an earlier
        // row.
        cache.invoiceImage.setVisibility(subject.equalsIgnoreCase("電")
                ? View.VISIBLE
                : View.GONE);

        // The listener reads itemId from this view's holder at click time, so it opens the ticket
        // detail of whichever row was last bound into the view.
        cache.invoiceImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mInteractiveActivity.fragmentTicketDetail(cache.itemId);
                DataProcess.InsertPressLogs("1-6");
            }
        });
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        // Delegates unchanged; child rows get no extra listener, unlike group rows.
        return super.getChildView(groupPosition, childPosition, isLastChild,
                convertView, parent);
    }

    @Override
    protected View newChildView(Context context, Cursor cursor,
            boolean isLastChild, ViewGroup parent) {
        // Inflated without a parent, like the group rows.
        View view = LayoutInflater.from(context).inflate(
                R.layout.listviewrow_item_home, null);
        ChildViewHolder cacheHolder = new ChildViewHolder();
        cacheHolder.title = (TextView) view.findViewById(R.id.content);
        cacheHolder.price = (TextView) view.findViewById(R.id.price);
        cacheHolder.item = (TextView) view.findViewById(R.id.item);
        view.setTag(cacheHolder);
        return view;
    }

    @Override
    protected void bindChildView(View view, Context context, Cursor cursor,
            boolean isLastChild) {
        childCache = (ChildViewHolder) view.getTag();

        // Count is read as a double, so concatenation prints it with a decimal point: title Rice
        // with count 2 gives Rice(2.0).
        String title = cursor.getString(cursor.getColumnIndex("title"))
                + "(" + cursor.getDouble(cursor.getColumnIndex("count")) + ")";
        childCache.title.setText(title);

        double price = cursor.getDouble(cursor.getColumnIndex("amount"));

        // The unit_price label is placed before the same currency format used for group prices.
        String pr = mContext.getString(R.string.unit_price)
                + mContext.getString(R.string.nt_dollar_postfix,
                        DecimalUtils.getDecimalString(price));

        childCache.price.setText(pr);

        String itemType = cursor
                .getString(cursor.getColumnIndex("f_title"));
        childCache.item.setText(itemType);

        // The child's id comes from the aid column rather than _id.
        childCache.itemId = cursor.getInt(cursor.getColumnIndex("aid"));
    }

    /**
     * The child item holder
     */
    public static final class ChildViewHolder {
        /**
         * Title and count
         */
        public TextView title;

        /**
         * Price
         */
        public TextView price;

        /**
         * Item id
         */
        public int itemId;

        /**
         * Item
         */
        public TextView item;
    }

    /**
     * The group item holder
     */
    public static final class GroupViewHolder {
        /**
         * Indicator image
         */
        public ImageView indicatorImage;

        /**
         * Price
         */
        public TextView price;

        /**
         * Subject
         */
        public TextView subject;

        /**
         * Context
         */
        public TextView context;

        /**
         * Subject text
         */
        public TextView subjectText;

        /**
         * Date
         */
        public long date;

        /**
         * Date text
         */
        public TextView dateText;

        /**
         * E-invoice image
         */
        public View invoiceImage;

        /**
         * Item id
         */
        public int itemId;
    }
}
