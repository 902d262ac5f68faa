/*
 * Shows a fixed-size dialog holding a grid of accounting categories read from the app's content
 * provider, and hands the tapped category back to the fragment that opened it. onCreateView sizes
 * the window and fills the grid, the click handler returns the choice and dismisses the dialog,
 * and onDestroy closes the cursor the adapter still holds.
 */
package com.tw.drarolio.sugi.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.adapter.InputCategoryCursorAdapter;
import com.tw.drarolio.sugi.api.DataModel.Snippet;

public class ManualInputSelCategoryFragment extends DialogFragment {
    GridView mSelCategoryGridView;
    CursorAdapter cadapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);//选择是否显示Title
        View v = inflater.inflate(R.layout.fragment_sel_category, container, false);

        // Both window dimensions come from dimension resources and are applied with setLayout once
        // the dialog exists.
        int dmWidth = getResources().getDimensionPixelSize(R.dimen.input_gridview_layout_width);//获取dimens.xml中数据
        int dmHeight = getResources().getDimensionPixelSize(R.dimen.input_gridview_sublayout_width);

        getDialog().getWindow().setLayout(dmWidth, dmHeight);

        mSelCategoryGridView = (GridView)v.findViewById(R.id.main_page_gridview);

        SettingCategoryButttons();
        return v;
    }

    /**
     * Queries rows whose flagtype is "0", ordered by the sort column ascending, and binds the
     * resulting cursor to the grid through the adapter.
     */
    private void SettingCategoryButttons() {

        String[] projection = Snippet.accounting_category.PROJECTION_ALL;
        String[] mSelectionArgs={"0"};
        String sSortOrder = "sort ASC" ;

        Cursor cCategorySelect = getActivity().getContentResolver().query(
                Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category"),
                projection,
                "flagtype = ?",
                mSelectionArgs,
                sSortOrder
        );

        cadapter = new InputCategoryCursorAdapter(getActivity(), cCategorySelect);
        mSelCategoryGridView.setAdapter(cadapter);
        mSelCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Returns the tapped cell's label under "FromCategoryTitle" and its row id under
            // "FromCategoryId", with result code 0. getChildAt counts only cells on screen, so the
            // first visible position is subtracted: position 12 with 8 cells scrolled off is child
            // 4.
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                //取得點擊按鈕上的文字
                TextView txt = (TextView)parent
                        .getChildAt(position - mSelCategoryGridView.getFirstVisiblePosition())
                        .findViewById(R.id.textview_sel_mcategory);
                String keyword = txt.getText().toString();
                //註冊訊息標題與內容
                Intent intent = getActivity().getIntent();
                Bundle bundle = new Bundle();
                // id is the row id the CursorAdapter takes from the cursor's _id column, narrowed
                // to int.
                bundle.putInt("FromCategoryId", (int)id);
                bundle.putString("FromCategoryTitle", keyword);
                intent.putExtras(bundle);
                //設定回傳值
                getTargetFragment().onActivityResult(getTargetRequestCode(), 0, intent);
                //關閉Fragment
                dismiss();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes the query cursor held by the adapter; cadapter stays null if the view was never
        // created.
        if( cadapter != null){
            if ( cadapter.getCursor() != null){
                cadapter.getCursor().close();
            }
        }

        super.onDestroy();
    }
}
