/*
 * Shows a keyword-and-date-range search over accounting records, with a sum line and a result list
 * whose rows open the parent activity's manual input screen for that row id. onCreateView loads
 * the keyword history from shared preferences, wires views and listeners in findViews, and sets a
 * default 30-day range. The two date pickers and the search button all end in SetAdapter, which
 * queries DataProcess with criteria that fall back step by step and puts a new SearchCursorAdapter
 * on the list. The start and end fields are shared by both pickers and by SetAdapter. The history
 * set grows with each new keyword searched and is written back in onStop.
 */
package com.tw.drarolio.sugi.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.adapter.SearchCursorAdapter;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.calendarpicker.CalendarPicker;
import com.tw.drarolio.sugi.calendarpicker.DateSelectedListener;
import com.tw.drarolio.sugi.utilities.DateUtils;
import com.tw.drarolio.sugi.utilities.DecimalUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class SearchFragment extends BaseFragment {

    ListView mSearchResultListView;
    CursorAdapter mSearchCursorAdapter = null;

    TextView mDateTextView;

    TextView mSumAmountTextView;

    ImageView mStartDateImageView;

    ImageView mEndDateImageView;

    ImageView mSearchButtonImageView;

    AutoCompleteTextView mSearchKeyTextView;

    ImageView mClearButtonImageView;

    TextView mSearchClickTextView;

    /**
     * Start of the search range in epoch milliseconds, set by initDateRange or the start picker
     * and read by SetAdapter on every search.
     */
    private long mSearchStartDateLong;

    private long mSearchEndDateLong;

    public static final String PREFS_NAME = "SearchHistory_log";
    public static final String PREFS_SEARCH_HISTORY = "SearchHistory";
    private SharedPreferences mSettingSharedPreferences;
    /**
     * Keywords offered as auto-complete suggestions: loaded in onCreateView, grown by
     * addSearchInput and saved by savePrefs, so it must be loaded before either of the others
     * runs.
     */
    private Set<String> history;

    //set a auto complete keyword in autocompletetext view
    private void setAutoCompleteSource(View v) {
        // Each call builds a fresh adapter from a snapshot array of history, so suggestions
        // reflect later additions only once this is called again, as addSearchInput does.
        AutoCompleteTextView et_search = (AutoCompleteTextView) v.findViewById(R.id.search_text);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),R.layout.fragment_search_log,history.toArray(new String[history.size()]));
        et_search.setAdapter(adapter);
    }

    //also put it in the list when searching
    private void addSearchInput(View v, String input){
        // A keyword already in the set is skipped, so the adapter is rebuilt only when the history
        // actually changes.
        if( !history.contains(input)){
            history.add(input);
            setAutoCompleteSource(v);
        }
    }

    //save it in shared preference
    private void savePrefs(){
        SharedPreferences settings = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(PREFS_SEARCH_HISTORY,history);
        // commit writes synchronously, so the history is stored by the time onStop returns.
        editor.commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_search, null, false);
        //read shared preference
        mSettingSharedPreferences = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The stored set is copied, so later additions change only this fragment's copy and not
        // the set the preferences object returned; a missing key gives an empty set.
        history = new HashSet<>(mSettingSharedPreferences.getStringSet(PREFS_SEARCH_HISTORY, new HashSet<String>()));

        // findViews must run before initDateRange, which writes into mDateTextView, and history
        // must already be set before setAutoCompleteSource turns it into an array.
        findViews(v);
        setAutoCompleteSource(v);

        initDateRange();

        return v;
    }

    @Override
    public void onStop() {
        super.onStop();
        savePrefs();    //save the search history
    }

    @Override
    protected String onCreatePageTitle() {
        return getString(R.string.toolbar_title_search);
    }

    //將日期區間設定為最後一個月 (將現在的時間 - 30天)起到現在日期的迄日
    public void initDateRange() {
        // The L suffix keeps the product in long arithmetic: 30*86400*1000 is 2,592,000,000, above
        // the int maximum of 2,147,483,647, so in int arithmetic it would overflow to a negative
        // offset.
        mSearchStartDateLong = DateUtils.convertstarttime(DateUtils.get_unixtime() - 30L *86400 *1000);
        mSearchEndDateLong = DateUtils.convertendtime(DateUtils.get_unixtime());
        mDateTextView.setText(DateUtils.getFormattedDate(mSearchStartDateLong)+" ~ "+DateUtils.getFormattedDate(mSearchEndDateLong));
    }

    public void findViews(View v) {
        mSearchResultListView   = (ListView) v.findViewById(R.id.searchresult_view);
        mSearchResultListView.setEmptyView(v.findViewById(R.id.emptyview));
        mDateTextView           = (TextView) v.findViewById(R.id.date_view);
        mDateTextView.setOnClickListener(iv_date_text_LS);

        mStartDateImageView     =   (ImageView) v.findViewById(R.id.start_date);

        //修改日期icon color
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getActivity().getTheme();
        theme.resolveAttribute(R.attr.colorTheme_01, typedValue, true);
        int color = typedValue.data;
        Drawable d = getResources().getDrawable(R.drawable.icon_dateselect02);
        // Tints the icon with the colour resolved from colorTheme_01; SRC_ATOP keeps the icon's
        // shape and replaces its colour.
        d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        mStartDateImageView.setImageDrawable(d);

        mEndDateImageView       =   (ImageView) v.findViewById(R.id.end_date);

        //修改日期icon color
        TypedValue typedValue1 = new TypedValue();
        theme.resolveAttribute(R.attr.colorTheme_01, typedValue1, true);
        color = typedValue1.data;
        // The same Drawable object d is handed to both image views, so this filter applies to what
        // both of them show.
        d.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        mEndDateImageView.setImageDrawable(d);

        mSearchButtonImageView  =   (ImageView) v.findViewById(R.id.search_button);
        mStartDateImageView.setOnClickListener(iv_startdate_LS);
        mEndDateImageView.setOnClickListener(iv_enddate_LS);
        mSearchKeyTextView      =   (AutoCompleteTextView) v.findViewById(R.id.search_text);
        // A threshold of 1 shows history suggestions after the first typed character.
        mSearchKeyTextView.setThreshold(1);
        mSearchKeyTextView.setOnFocusChangeListener(iv_search_key_LS);
        mSumAmountTextView      =   (TextView) v.findViewById(R.id.search_accounting_sum);
        mSumAmountTextView.setOnClickListener(iv_search_accounting_sum_LS);
        mClearButtonImageView   =   (ImageView) v.findViewById(R.id.clear_button);
        mClearButtonImageView.setOnClickListener(iv_clear_LS);
        mSearchClickTextView    =   (TextView) v.findViewById(R.id.search_click);
        mSearchClickTextView.setOnClickListener(tv_searchLS);
    }

    // general code for search action
    public void SetAdapter() {
        // The key is recorded before querying, so a search that falls back to other criteria still
        // adds its key to the history.
        addSearchInput(getView(),mSearchKeyTextView.getText().toString());   //put it in the list when searching

        String s = mSearchKeyTextView.getText().toString()+"%";
        // First try: rows in the date range matching the typed key with a trailing % appended, so
        // a key of "tea" is sent as "tea%".
        Cursor c = DataProcess.getSearchAccounting(getContext(), mSearchStartDateLong, mSearchEndDateLong,
                mSearchKeyTextView.getText().toString()+"%");
        if(c.getCount() > 0 ){
            // With an empty key the pattern is just "%", so the sum uses the key-free overload
            // over the date range.
            if(mSearchKeyTextView.getText().toString().equals("")){
                mSumAmountTextView.setText(getContext().getString(R.string.search_sum_amount) +  DecimalUtils.getDecimalString(DataProcess.getSearchAccountingSum(getContext(),
                        mSearchStartDateLong, mSearchEndDateLong))+ getContext().getString(R.string.dollar));
            }else{
                mSumAmountTextView.setText(getContext().getString(R.string.search_sum_amount) +  DecimalUtils.getDecimalString(DataProcess.getSearchAccountingSum(getContext(),
                        mSearchStartDateLong, mSearchEndDateLong,  mSearchKeyTextView.getText().toString()+"%"))+ getContext().getString(R.string.dollar));
            }
        }else{
            // Second try: keep the date range and drop the key by passing "%" alone.
            c = DataProcess.getSearchAccounting(getContext(), mSearchStartDateLong, mSearchEndDateLong,
                    "%");
            if(c.getCount()>0){
                mSumAmountTextView.setText(getContext().getString(R.string.search_sum_amount) +  DecimalUtils.getDecimalString(DataProcess.getSearchAccountingSum(getContext(),
                        mSearchStartDateLong, mSearchEndDateLong))+ getContext().getString(R.string.dollar));
            }else{
                // Third try: drop the date range and keep the key pattern; a sum is shown here
                // only when the key is non-empty.
                c = DataProcess.getSearchAccounting(getContext(), mSearchKeyTextView.getText().toString()+"%");
                if(c.getCount()>0 && !mSearchKeyTextView.getText().toString().equals("")){
                    mSumAmountTextView.setText(getContext().getString(R.string.search_sum_amount) +  DecimalUtils.getDecimalString(DataProcess.getSearchAccountingSum(getContext(),
                            mSearchKeyTextView.getText().toString()+"%"))+ getContext().getString(R.string.dollar));
                }else{
                    // Last resort: the query with neither key nor range, and a message in place of
                    // a sum. For example, key "tea" with no rows at all in the range and no "tea%"
                    // rows anywhere ends up here.
                    c = DataProcess.getSearchAccounting(getContext());
                    mSumAmountTextView.setText(getContext().getString(R.string.search_sum_no_merge));
                }
            }
        }

        // The adapter built last is kept in mSearchCursorAdapter so that onDestroy can close its
        // cursor.
        CursorAdapter searchAdapter = new SearchCursorAdapter(getActivity(), c);
        mSearchCursorAdapter = searchAdapter;
        mSearchResultListView.setAdapter(searchAdapter);

        mSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataProcess.InsertPressLogs("10-8");
                // The row id from the cursor is narrowed to int and handed to the parent
                // activity's manual input screen.
                mParentActivity.fragmentManualInput((int) id);
            }
        });
    }

    //清空searchtext欄位
    private View.OnClickListener iv_clear_LS = new View
        .OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the text is cleared; the list and sum keep showing the last search until
            // another one runs.
            mSearchKeyTextView.setText("");
        }
    };

    //search
    private View.OnClickListener tv_searchLS = new View
        .OnClickListener() {
        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("10-2", mSearchKeyTextView.getText().toString());
            hideKeyboard(getContext());
            SetAdapter();
        }
    };

    //選擇起始日期的行為
    private View.OnClickListener iv_startdate_LS = new View
        .OnClickListener() {
        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("10-3");
            final CalendarPicker calendarPicker = new CalendarPicker();
            calendarPicker.setDateSelectedListenr(new DateSelectedListener() {
                @Override
                public void onDateSelectedListener(int YearDate, int MonthDate, int DayDate) {

                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, YearDate);
                    // The picker reports months starting at 1 while Calendar counts from 0, so
                    // March arrives as 3 and is stored as 2; the time-of-day fields still hold the
                    // current time until convertstarttime is applied.
                    cal.set(Calendar.MONTH, MonthDate-1);
                    cal.set(Calendar.DATE, DayDate);
                    mSearchStartDateLong = cal.getTimeInMillis();

                    mSearchStartDateLong = DateUtils.convertstarttime(mSearchStartDateLong);

                    // If the new start is past the current end, or no end is set, the end is
                    // recomputed from the new start with convertendtime.
                    if( mSearchEndDateLong < mSearchStartDateLong   || mSearchEndDateLong == 0){
                        mSearchEndDateLong = DateUtils.convertendtime(mSearchStartDateLong);
                    }
                    mDateTextView.setText(DateUtils.getFormattedDate(mSearchStartDateLong) +" ~ "+DateUtils.getFormattedDate(mSearchEndDateLong));

                    calendarPicker.dismiss();
                    // Each pick re-runs the search right away with the new range.
                    SetAdapter();
                }
            });

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mSearchStartDateLong);
            // Opens the picker on the current start, adding 1 to convert back to the picker's
            // 1-based month.
            calendarPicker.setDate(cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH)+1), cal.get(Calendar.DAY_OF_MONTH));

            calendarPicker.show(getFragmentManager(), "calendarDialog");
        }
    };

    //選擇迄日日期的行為
    private View.OnClickListener iv_enddate_LS = new View
        .OnClickListener() {
        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("10-6");
            final CalendarPicker calendarPicker = new CalendarPicker();
            calendarPicker.setDateSelectedListenr(new DateSelectedListener() {
                @Override
                public void onDateSelectedListener(int YearDate, int MonthDate, int DayDate) {

                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.YEAR, YearDate);
                    cal.set(Calendar.MONTH, MonthDate-1);
                    cal.set(Calendar.DATE, DayDate);
                    mSearchEndDateLong = cal.getTimeInMillis();

                    mSearchEndDateLong = DateUtils.convertendtime(mSearchEndDateLong);

                    // This mirrors the start picker: an end before the start, or an unset start,
                    // makes the start be recomputed from the new end with convertstarttime.
                    if( mSearchEndDateLong < mSearchStartDateLong   || mSearchStartDateLong == 0){
                        mSearchStartDateLong = DateUtils.convertstarttime(mSearchEndDateLong);
                    }
                    mDateTextView.setText(DateUtils.getFormattedDate(mSearchStartDateLong) +" ~ "+DateUtils.getFormattedDate(mSearchEndDateLong));

                    calendarPicker.dismiss();
                    SetAdapter();
                }
            });

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mSearchEndDateLong);
            calendarPicker.setDate(cal.get(Calendar.YEAR),(cal.get(Calendar.MONTH)+1), cal.get(Calendar.DAY_OF_MONTH));

            calendarPicker.show(getFragmentManager(), "calendarDialog");
        }
    };

    //dateview tvview的點擊行為
    private View.OnClickListener iv_date_text_LS = new View
            .OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only logs the tap; the range is changed through the two date icons.
            DataProcess.InsertPressLogs("10-4");
        }
    };

    //搜尋金額合計欄位的點擊行為
    private View.OnClickListener iv_search_accounting_sum_LS = new View
            .OnClickListener() {
        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("10-7");
        }
    };

    //搜尋欄位取得焦點的行為
    private View.OnFocusChangeListener iv_search_key_LS = new View
            .OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                DataProcess.InsertPressLogs("10-1");
            }
        }
    };

    @Override
    public void onDestroy() {
        // Closes the cursor of the most recent search adapter; before any search the adapter is
        // null and nothing is closed.
        if (mSearchCursorAdapter != null && mSearchCursorAdapter.getCursor() != null) {
            mSearchCursorAdapter.getCursor().close();
        }
        super.onDestroy();
        hideKeyboard(getContext());
    }

    //hide keyboard
    public static void hideKeyboard(Context ctx) {
        InputMethodManager inputManager = (InputMethodManager) ctx
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // check if no view has focus:
        View v =  ((Activity) ctx).getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (v == null) return;

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
