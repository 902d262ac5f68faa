/*
 * Shows the subcategories of one parent category as a drag-sortable list. newInstance places the
 * category id and the parent's title in the arguments, onCreate reads them, and setAdapter fills
 * the list from a DataProcess cursor. After each drop, the row moves in the adapter and then the
 * new order is saved in the database. onDestroy closes the adapter's cursor.
 */
package com.tw.drarolio.sugi.fragment;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.api.DataProcess;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;

public class SubCategorySortFragment extends BaseFragment {

    DragSortListView mCategorySortListView;
    TextView mCategorySortTextView;

    SimpleDragSortCursorAdapter mCategorySortCursorAdapter = null;
    /**
     * Stays 0 when the fragment was created without arguments, for example not through
     * newInstance.
     */
    private int category_id = 0;
    private String mParentTitle = "";
    public static SubCategorySortFragment newInstance(int CategoryId, String Title) {
        SubCategorySortFragment f = new SubCategorySortFragment();

        Bundle args = new Bundle();
        args.putInt("category_id", CategoryId);
        // 上一個 title 種類名稱
        // 此部分是用來顯示 Toolbar上的title
        args.putString("category_title", Title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            category_id = getArguments().getInt("category_id");
            mParentTitle = getArguments().getString("category_title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.fragment_categorysort, null, false);
        findViews(returnView);
        setAdapter();
        return returnView;
    }

    @Override
    protected String onCreatePageTitle() {

        // Toolbar title is the fixed subcategory-sort label followed by the parent category's
        // title; without arguments the title part is empty.
        return getContext().getString(R.string.toolbar_title_subcategory_sort) + mParentTitle;
    }

    private void findViews(View v) {
        mCategorySortTextView = (TextView) v.findViewById(R.id.drag_text);
        mCategorySortListView = (DragSortListView) v.findViewById(R.id.drag_list);
    }

    public void setAdapter() {
        String[] cols = {"pic", "title"};
        // The cursor must contain "pic" and "title" columns, which are bound to csi_image and
        // csi_title in each row.
        Cursor c = DataProcess.getSubCategoryList(getContext(), category_id);
        mCategorySortCursorAdapter = new MAdapter(getActivity(),
                R.layout.fragment_subcategorysort_item, c, cols,
                new int[]{R.id.csi_image, R.id.csi_title}, 0);
        mCategorySortListView.setAdapter(mCategorySortCursorAdapter);
        mCategorySortCursorAdapter.changeCursor(c);
        mCategorySortListView.setDropListener(mOnDrop);
    }

    @Override
    public void onDestroy() {
        // 移除Cursor
        if (mCategorySortCursorAdapter != null && mCategorySortCursorAdapter.getCursor() != null)
            mCategorySortCursorAdapter.getCursor().close();
        super.onDestroy();
    }

    // Drag drop function

    private DragSortListView.DropListener mOnDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {

            // Both ids are read before the adapter reorders its rows; after the drop, the
            // positions would point at different rows. For example, dragging row 0 to row 2 saves
            // the ids of the rows that were at 0 and 2 before the move.
            long id_from = mCategorySortCursorAdapter.getItemId(from);
            long id_to = mCategorySortCursorAdapter.getItemId(to);
            // 先做View上的更動
            mCategorySortCursorAdapter.drop(from, to);
            // 再做資料庫的更動
            DataProcess.doCategorySort(getContext(), (int) id_from, (int) id_to);
        }
    };

    // Adapter

    private class MAdapter extends SimpleDragSortCursorAdapter {
        private Context mContext;

        public MAdapter(Context ctxt, int rmid, Cursor c, String[] cols,
                        int[] ids, int something) {
            super(ctxt, rmid, c, cols, ids, something);
            mContext = ctxt;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The empty listeners still make the title and image area clickable, so taps on them
            // are handled by those child views.
            View v = super.getView(position, convertView, parent);
            View tv = v.findViewById(R.id.csi_title);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            tv = v.findViewById(R.id.csi_image_layout);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return v;
        }

        // pic holds a file name in the app's files directory, where the category pictures are
        // downloaded, not a resource id or uri.
        @Override
        public void setViewImage(ImageView v, String value) {
            v.setImageDrawable(Drawable.createFromPath(mContext.getFilesDir() + "/" + value));
        }

    }
}
