/*
 * Shows one month of accounting records in an elastic expandable list, with that month's total and
 * date above it. mCurrentCalendar holds the shown month and is the shared state. Pulling the
 * header past 50dp moves it a month forward, pulling the footer moves it a month back, and the
 * calendar picker sets it directly. Each change calls refreshDateAndPrice, which starts or
 * restarts loader 1000. The loader's background load reads mCurrentCalendar when it runs, and its
 * cursor is handed to the adapter. onResume must set mLoaderManager before the first refresh, and
 * the tab buttons open other screens and log a press code.
 */
package com.tw.drarolio.sugi.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.activities.QRCodeScannerActivity;
import com.tw.drarolio.sugi.activities.SpeechRecognizerActivity;
import com.tw.drarolio.sugi.adapter.ExpandableListAdapter;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.calendarpicker.CalendarPicker;
import com.tw.drarolio.sugi.calendarpicker.DateSelectedListener;
import com.tw.drarolio.sugi.calendarpicker.SelectMode;
import com.tw.drarolio.sugi.lujun.androidelasticview.ElasticListView;
import com.tw.drarolio.sugi.lujun.androidelasticview.listener.OnOffsetChangedListener;
import com.tw.drarolio.sugi.utilities.DateUtils;
import com.tw.drarolio.sugi.utilities.DecimalUtils;
import com.tw.drarolio.sugi.utilities.Utilities;

import java.util.Calendar;

/**
 * This fragment show user a home page.
 */

public class HomeFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Debug tag
     */
    private static String TAG = "HomeFragment";

    /**
     * Main Views
     */
    private TextView mDateText;
    private TextView mSumText;
    private ImageView mCalendarImage;
    ElasticListView mExpandableListView;
    private View mHeaderView;
    private View mFooterView;

    ExpandableListAdapter mExpandableListAdapter;

    /**
     * Other Variables
     */
    LoaderManager mLoaderManager;
    private int mListViewTopPosition = 0;
    private int mListViewIndexPosition = 0;
    /**
     * Shown month. The loader reads it at load time and refreshDateAndPrice reads it directly;
     * pull gestures and the picker change it.
     */
    private Calendar mCurrentCalendar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter starts with no cursor; rows appear once onLoadFinished supplies one.
        mExpandableListAdapter = new ExpandableListAdapter(null, mParentActivity);
        // The shown month starts at the current time.
        mCurrentCalendar = Calendar.getInstance();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.fragment_home, null, false);
        View reportBtn = returnView.findViewById(R.id.report_btn);
        View voiceBtn = returnView.findViewById(R.id.voice_btn);
        View scannerBtn = returnView.findViewById(R.id.scanner_btn);
        View inputBtn = returnView.findViewById(R.id.input_btn);
        View searchBtn = returnView.findViewById(R.id.search_btn);
        mCalendarImage = (ImageView) returnView.findViewById(R.id.calendar);
        mDateText = (TextView) returnView.findViewById(R.id.date);
        mSumText = (TextView) returnView.findViewById(R.id.sum);
        // The header and footer each hold an R.id.text hint that the offset listener shows once a
        // pull passes the threshold.
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.view_header, null, false);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.view_footer, null, false);

        mExpandableListView = (ElasticListView) returnView.findViewById(R.id.list);

        mExpandableListView.addCustomHeader(mHeaderView);
        mExpandableListView.addCustomFooter(mFooterView);

        mExpandableListView.setAdapter(mExpandableListAdapter);

        mExpandableListView.setErrorContainerNum(3);

        mExpandableListView.setOffsetChangeListener(new OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(int type, int offset) {
                // The pull threshold is 50dp converted to pixels, so it covers the same physical
                // distance on every screen density.
                float myOffset = Utilities.dp2px(getActivity(), 50);
                Log.d(TAG, "offset : " + offset + " height : " + myOffset);
                Log.d(TAG, "isUP : " + mExpandableListView.isUp());
                // type 0: header pulled, type 1: footer pulled
                if (type == 0) {
                    // The magnitude is compared, so the sign of the offset does not affect the
                    // threshold test.
                    if (Math.abs(offset) >= myOffset) {
                        mHeaderView.findViewById(R.id.text).setVisibility(View.VISIBLE);
                        // The month changes only when isUp is true, and it is scheduled 400 ms
                        // later instead of applied at once. The drawer state is checked when the
                        // delayed task runs, not when it is posted.
                        if (mExpandableListView.isUp()) {
                            mExpandableListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mParentActivity.isDrawOpen()) {
                                        // Calendar.add rolls the year, so December plus one month
                                        // becomes January of the next year.
                                        mCurrentCalendar.add(Calendar.MONTH, 1);
                                        refreshDateAndPrice();
                                    }
                                }
                            }, 400);
                        }
                    } else {
                        mHeaderView.findViewById(R.id.text).setVisibility(View.INVISIBLE);
                    }
                } else if (type == 1) {
                    if (Math.abs(offset) >= myOffset) {
                        mFooterView.findViewById(R.id.text).setVisibility(View.VISIBLE);
                        if (mExpandableListView.isUp()) {
                            mExpandableListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mParentActivity.isDrawOpen()) {
                                        // One month back; January minus one becomes December of
                                        // the previous year.
                                        mCurrentCalendar.add(Calendar.MONTH, -1);
                                        refreshDateAndPrice();
                                    }
                                }
                            }, 400);
                        }
                    } else {
                        mFooterView.findViewById(R.id.text).setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only rows tagged with a GroupViewHolder are handled. An itemId above 0 opens
                // manual input for that item and returns true, which consumes the click so the
                // group does not expand. Otherwise the click is logged as "1-5" and false lets the
                // list expand or collapse the group.
                if(v != null && v.getTag() instanceof ExpandableListAdapter.GroupViewHolder) {
                    int itemId = ((ExpandableListAdapter.GroupViewHolder) v.getTag()).itemId;
                    if (itemId > 0) {
                        mParentActivity.fragmentManualInput(itemId);
                        return true;
                    } else {
                        DataProcess.InsertPressLogs("1-5");
                    }
                }
                return false;
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Same rule for child rows: a positive itemId opens ticket detail and consumes the
                // click. Otherwise the click is logged as "1-7" and falls through.
                if(v != null && v.getTag() instanceof ExpandableListAdapter.ChildViewHolder) {
                    int itemId = ((ExpandableListAdapter.ChildViewHolder) v.getTag()).itemId;
                    if (itemId > 0) {
                        mParentActivity.fragmentTicketDetail(itemId);
                        return true;
                    } else {
                        DataProcess.InsertPressLogs("1-7");
                    }
                }
                return false;
            }
        });

        /**
         * Calendar click listener to pick a month
         */
        mCalendarImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final CalendarPicker calendarPicker = new CalendarPicker();
                calendarPicker.setSelectMode(SelectMode.MONTH);
                // Calendar.MONTH is zero-based, so 1 is added to pass the month as 1 to 12.
                calendarPicker.setDate(mCurrentCalendar.get(Calendar.YEAR), mCurrentCalendar.get(Calendar.MONTH) + 1, 0);
                calendarPicker.setDateSelectedListenr(new DateSelectedListener() {
                    @Override
                    public void onDateSelectedListener(int year, int month, int dayOfMonth) {
                        // Calendar is lenient by default, so day 0 resolves to the last day of the
                        // previous month. A 1-based month m then lands on zero-based month m-1;
                        // for example, set(y, 3, 0) gives March 31.
                        mCurrentCalendar.set(year, month, 0);
                        refreshDateAndPrice();
                        calendarPicker.dismiss();
                    }
                });
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                calendarPicker.show(getChildFragmentManager(), "calendarDialog");
                DataProcess.InsertPressLogs("1-3");
            }
        });

        reportBtn.setOnClickListener(mTabClickListener);
        voiceBtn.setOnClickListener(mTabClickListener);
        scannerBtn.setOnClickListener(mTabClickListener);
        inputBtn.setOnClickListener(mTabClickListener);
        searchBtn.setOnClickListener(mTabClickListener);
        return returnView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader manager is taken from the activity, so loader id 1000 lives at activity
        // scope. It must be set before refreshDateAndPrice, which uses it at once.
        mLoaderManager = getActivity().getSupportLoaderManager();
        refreshDateAndPrice();
    }

    @Override
    public void onStop() {
        super.onStop();
        // for closing all groups
        if (mExpandableListView != null && mExpandableListAdapter != null) {
            // Collapses every group when the fragment stops, so the list shows no expanded groups
            // when it is shown again.
            int count = mExpandableListAdapter.getGroupCount();
            for (int index = 0; index < count; index++) {
                mExpandableListView.collapseGroup(index);
            }
        }
    }

    @Override
    protected String onCreatePageTitle() {
        return getString(R.string.toolbar_title_home);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Overrides loadInBackground to query DataProcess instead of a content URI. The month is
        // read from mCurrentCalendar on the worker thread when the load runs, so a restart picks
        // up the latest month. The month passed is zero-based.
        CursorLoader cursorLoader = new CursorLoader(mParentActivity) {
            @Override
            public Cursor loadInBackground() {
                return DataProcess.getMonthAccountingList(getActivity(), mCurrentCalendar.get(Calendar.MONTH),
                        mCurrentCalendar.get(Calendar.YEAR));
            }
        };
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter takes the loaded cursor as its group data.
        mExpandableListAdapter.setGroupCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter's cursor when the loader resets, so no rows are left pointing at the
        // old data.
        mExpandableListAdapter.setGroupCursor(null);
    }

    /**
     * Tab Click Listener to change tab fragments
     */
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case opens its screen through the parent activity, then logs that button's
            // press code.
            switch (v.getId()) {
                case R.id.report_btn:
                    mParentActivity.fragmentPieChartInfo();
                    DataProcess.InsertPressLogs("1-11");
                    break;
                case R.id.voice_btn:
                    Intent speechIntent = new Intent();
                    speechIntent.setClass(mParentActivity, SpeechRecognizerActivity.class);
                    // Started from the parent activity with a request code, so the result returns
                    // to that activity rather than this fragment.
                    mParentActivity.startActivityForResult(speechIntent, MainActivity.SPEECH_RECOGNIZE_REQUEST_CODE);
                    DataProcess.InsertPressLogs("1-8");
                    break;
                case R.id.scanner_btn:
                    Intent intent = new Intent();
                    intent.setClass(mParentActivity, QRCodeScannerActivity.class);
                    mParentActivity.startActivityForResult(intent, MainActivity.QRCODE_SCANNING_REQUEST_CODE);
                    DataProcess.InsertPressLogs("1-9");
                    break;
                case R.id.input_btn:
                    mParentActivity.fragmentManualInput();
                    DataProcess.InsertPressLogs("1-10");
                    break;
                case R.id.search_btn:
                    mParentActivity.fragmentSearch();
                    DataProcess.InsertPressLogs("1-12");
                    break;
                default:
                    break;
            }
        }
    };

    private void refreshDateAndPrice() {
        /**
         * Data for calendar period
         */
        Loader loader = mLoaderManager.getLoader(1000);
        if (loader == null) {
            mLoaderManager.initLoader(1000, null, this);
        } else {
            mExpandableListAdapter.notifyDataSetInvalidated();
            mLoaderManager.restartLoader(1000, null, this);
        }

        // The sum is queried directly on the calling thread, outside the loader, and formatted
        // into the nt_dollar_prefix string.
        mSumText.setText(getString(R.string.nt_dollar_prefix,
                DecimalUtils.getDecimalString(DataProcess.getMonthAccountingSum(mParentActivity,
                        mCurrentCalendar.get(Calendar.MONTH), mCurrentCalendar.get(Calendar.YEAR)))));
        // The date label is formatted from the calendar's current time in milliseconds.
        mDateText.setText(DateUtils.getFormattedSimpleDateFormatYYYYMM(mCurrentCalendar.getTimeInMillis()));
    }
}
