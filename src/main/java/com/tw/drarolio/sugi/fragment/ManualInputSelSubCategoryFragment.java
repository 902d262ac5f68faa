/*
 * Shows the child categories of one parent category as a grid inside a dialog, and hands the
 * tapped child back to the target fragment. newInstance must run before the dialog is shown,
 * because onCreateView reads the parent id and title it stores. The grid's rows come from the
 * accounting_category content provider, filtered by parentid and ordered by sort. A tap re-reads
 * that row by _id and puts its id, title and pic into the hosting activity's intent. It then calls
 * the target's onActivityResult with result code 0 and dismisses the dialog.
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
import com.tw.drarolio.sugi.adapter.InputSubCategoryCursorAdapter;
import com.tw.drarolio.sugi.api.DataModel.Snippet;

public class ManualInputSelSubCategoryFragment extends DialogFragment {
	
	GridView gv;
	TextView tv_title;
	CursorAdapter cadapter = null;
	/**
	 * These are static, so they are shared by every instance; the latest newInstance call decides
	 * which parent any instance lists.
	 */
	static int instance_id;
	static String instance_title;
	
    static ManualInputSelSubCategoryFragment newInstance(int categoryId, String categoryTitle) {
    	ManualInputSelSubCategoryFragment f = new ManualInputSelSubCategoryFragment();
        instance_id = categoryId;
        instance_title = categoryTitle;

      return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// requestFeature has to be called before the dialog's content is added, which is why it
    	// comes before inflating the layout.
    	getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.fragment_sel_subcategory, container, false);
        
        gv = (GridView) v.findViewById(R.id.sub_page_gridview);
        tv_title = (TextView) v.findViewById(R.id.sub_page_title);
        tv_title.setText(instance_title);
        SettingCategoryButttons(instance_id);
        
        return v;
    }
	private void SettingCategoryButttons(int id){
		String[] projection = Snippet.accounting_category.PROJECTION_ALL;
		// The parent id is turned into a string to bind the single "parentid = ?" placeholder.
		String[] mSelectionArgs={Integer.toString(id)};
		Cursor cCategorySelect =getActivity().getContentResolver().query(
				Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category"),
				projection,
				"parentid = ?",
				mSelectionArgs,
				"sort ASC"
				);
		
		cadapter = new InputSubCategoryCursorAdapter(
				getActivity(),
				cCategorySelect
				);
		
		gv.setAdapter(cadapter);
		
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The id argument is the clicked row's _id, supplied by the cursor adapter. It is
				// narrowed to int here and in the bundle.
				Cursor cCategorySelect =getActivity().getContentResolver().query(
						Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category"),
						projection,
						"_id = ?",
						new String[] {Integer.toString((int)id)},
						"sort ASC"
						);
				// These defaults are sent back as empty strings when the query returns null.
				String title = "";
				String pic_path = "";
				if (cCategorySelect != null)
				{
					title = cCategorySelect.getString
							(cCategorySelect.getColumnIndex("title"));
					 pic_path = cCategorySelect.getString
							(cCategorySelect.getColumnIndex("pic"));
				}
				// The result is passed back through the activity's intent
				Intent parentIntent = getActivity().getIntent();
				Bundle bundle = new Bundle();
				bundle.putInt("FromCategoryId", (int)id);
				bundle.putString("FromCategoryName", title);
				bundle.putString("FromCategoryPicture", pic_path);
				parentIntent.putExtras(bundle);
				// Result code 0 equals Activity.RESULT_CANCELED, which is the value the target's
				// subcategory branch checks for.
				getTargetFragment().onActivityResult(getTargetRequestCode(), 0, parentIntent);  
				dismiss();//Fragment 關掉
			}
        	
        });
	}
    @Override
    public void onDestroy() {
        //Be sure to close the cursor
    	if (cadapter != null)
        if (cadapter.getCursor() != null) {
            cadapter.getCursor().close();
        }

      super.onDestroy();
    }
}
