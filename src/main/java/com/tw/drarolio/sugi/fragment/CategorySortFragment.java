/*
 * Shows the main categories in a drag-sortable list and saves each new order. The list is backed
 * by a cursor from DataProcess, and each row shows the title column in two text views. A drop
 * reorders the adapter first, then saves the move through DataProcess using the item IDs of the
 * dragged row and the target row. Tapping a row's title or image opens the sub-category sort
 * screen with that category's id and shown title. setAdapter builds a fresh adapter and cursor
 * each time the view is created, and onDestroy closes whichever cursor the adapter holds last.
 */
package com.tw.drarolio.sugi.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.api.DataProcess;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

/**
 * This fragment show user a category sort page.
 */
public class CategorySortFragment extends BaseFragment {

    /**
     * Drag hint text
     */
    TextView mCategorySortTextView;

    /**
     * Main Layout
     */
    DragSortListView mCategorySortListView;

    /**
     * Main category adapter
     */
    SimpleDragSortCursorAdapter mCategorySortCursorAdapter = null;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so its layout params come only from the layout
        // file.
        View returnView = inflater.inflate(R.layout.fragment_categorysort, null, false);
        // The views must be found before setAdapter, which sets the adapter and drop listener on
        // mCategorySortListView.
        findViews(returnView);
        setAdapter();
        return returnView;
    }

    @Override
    protected String onCreatePageTitle() {
        return getContext().getString(R.string.toolbar_title_category_sort);
    }

    private void findViews(View v) {
        mCategorySortTextView = (TextView) v.findViewById(R.id.drag_text);
        mCategorySortListView = (DragSortListView) v.findViewById(R.id.drag_list);
    }

    public void setAdapter() {
        // The same "title" column is mapped twice, once to csi_text and once to csi_title, so both
        // views show the category title.
        String[] cols = {"title", "title"};
        // A view made again, back from the sub-category screen, gets a new adapter and cursor, so
        // the previous adapter's cursor is closed here.
        if (mCategorySortCursorAdapter != null) mCategorySortCursorAdapter.changeCursor(null);
        Cursor c = DataProcess.getMainCategoryList(getContext());
        mCategorySortCursorAdapter = new MAdapter(getActivity(),
                R.layout.fragment_categorysort_item, c,
                cols,
                new int[]{R.id.csi_text, R.id.csi_title}, 0);
        // The drop listener is set after the adapter, and it reads mCategorySortCursorAdapter when
        // a drop happens, so a drop always uses the current adapter.
        mCategorySortListView.setAdapter(mCategorySortCursorAdapter);
        mCategorySortCursorAdapter.changeCursor(c);
        mCategorySortListView.setDropListener(mOnDrop);

    }

    @Override
    public void onDestroy() {
        // Closes the cursor the adapter holds at destroy time; earlier cursors are released in
        // setAdapter.
        if (mCategorySortCursorAdapter != null && mCategorySortCursorAdapter.getCursor() != null) {
            mCategorySortCursorAdapter.getCursor().close();
        }
        super.onDestroy();
    }

    private DragSortListView.DropListener mOnDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Both IDs are read before adapter.drop reorders its positions, so they still name the
            // dragged row and the row it was dropped on. For example, dragging position 4 onto
            // position 1 saves the IDs that sat at 4 and 1 before the move.
            long id_from = mCategorySortCursorAdapter.getItemId(from);
            long id_to = mCategorySortCursorAdapter.getItemId(to);
            mCategorySortCursorAdapter.drop(from, to);
            // IDs are narrowed to int for DataProcess; an ID above Integer.MAX_VALUE would wrap.
            DataProcess.doCategorySort(getContext(), (int) id_from, (int) id_to);
        }
    };

    /**
     * Adds click handling to each recycled row view built by SimpleDragSortCursorAdapter.
     */
    private class MAdapter extends SimpleDragSortCursorAdapter {

        private Context mContext;

        /**
         * The last int is passed unchanged to the superclass; it is 0 here.
         */
        public MAdapter(Context ctxt, int rmid, Cursor c, String[] cols, int[] ids, int something) {
            super(ctxt, rmid, c, cols, ids, something);
            mContext = ctxt;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            View tv = v.findViewById(R.id.csi_title);
            // A new listener is attached on every getView call, so a recycled view always carries
            // the position it was last bound to.
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getChildAt counts only visible rows, so the first visible position is
                    // subtracted. For example, position 7 with first visible position 5 reads
                    // child 2.
                    TextView txt = (TextView) parent.getChildAt(position - mCategorySortListView.getFirstVisiblePosition())
                            .findViewById(R.id.csi_title);
                    String keyword = txt.getText().toString();
                    mParentActivity.fragmentSubCategorySort((int) mCategorySortCursorAdapter.getItemId(position), keyword);
                }
            });
            // The image area opens the same sub-category screen as the title, using the same id
            // and keyword.
            tv = v.findViewById(R.id.csi_image_layout);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView txt = (TextView) parent.getChildAt(position - mCategorySortListView.getFirstVisiblePosition())
                            .findViewById(R.id.csi_title);
                    String keyword = txt.getText().toString();
                    mParentActivity.fragmentSubCategorySort((int) mCategorySortCursorAdapter.getItemId(position), keyword);
                }
            });
            return v;
        }
    }
}
