/*
 * Lets the user create, edit or delete one accounting item. When the "account_id" argument is
 * nonzero, the form is filled from stored rows. Otherwise it starts on today's date and leads the
 * user from a category dialog to a subcategory dialog and then to a calculator dialog. Each dialog
 * reports back through onActivityResult, using request codes that match the showDialog constants,
 * and the results land in shared fields such as mCategoryId, mAmountString and mSelectDateLong.
 * Saving builds one ContentValues, sends it as query parameters in a POST, and writes the row
 * through the content provider only inside the response or error callback. Deleting sends a delete
 * request and removes the local row and its detail rows straight away.
 */
package com.tw.drarolio.sugi.fragment;

import com.tw.drarolio.sugi.Configuration;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.api.DataModel.Snippet;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.api.NetDataProcess;
import com.tw.drarolio.sugi.calendarpicker.CalendarPicker;
import com.tw.drarolio.sugi.calendarpicker.DateSelectedListener;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.JsonObjectJsonObjectRequest;
import com.tw.drarolio.sugi.fragment.dialog.DialogFragmentSpeechRecognize;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.utilities.DateUtils;
import com.tw.drarolio.sugi.utilities.DecimalUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualInputFragment extends BaseFragment {

    private TextView mDateSelectTextView;
    private ImageView mSelectedDateImageView;
    private ImageView mVoiceToContextImageView;
    private TextView mCategoryTextView;
    private ImageView mCategoryImageView;
    private TextView mAmountTextView;
    /**
     * Raw amount text from the calculator dialog or the stored row; the amount TextView shows a
     * formatted copy, and saving sends and stores this raw string, or "0" when it is null or
     * empty.
     */
    private String mAmountString;
    private EditText mContextEditText;
    private EditText mTicketEditText;
    /**
     * Hidden together with mTicketEditText in onCreateView and shown only when AccountingIDLoad
     * reads isticket "1"; both views open the ticket detail screen through btn_ticket_LS.
     */
    private ImageView mTicketImageViewt;
    private TextView mStoreTextView;
    private TextView mDeleteTextView;
    /**
     * Fetched again from Application.getRestfulService() just before each save or delete request,
     * so it holds whichever instance the last request used.
     */
    private IRestfulServiceProvider mRestfulServiceProvider;
    private Button btn_test;
    private Button btn_test_t;
    private Button btn_test_clear;
    /**
     * Id of the item being edited, taken from the "account_id" argument. 0 means a new entry; it
     * decides insert versus update when saving, and only a value above 0 makes the delete button
     * touch stored data.
     */
    private int accounting_id=0;
    /**
     * Subcategory id saved as acid. It starts at 1, is set first by the category dialog and then
     * replaced by the subcategory dialog's result, or it is read from the stored row when editing.
     */
    private int mCategoryId=1;
    /**
     * Milliseconds on which the calendar picker opens. It is set by setDateTime, AccountingIDLoad
     * or the picker itself. Saving reads the date from mDateSelectTextView instead, so every
     * writer keeps the two in step.
     */
    private long mSelectDateLong=0;
    /**
     * Set only by AccountingIDLoad; an update sends it back unchanged as createtime, while an
     * insert uses the current time instead.
     */
    private long mCreateTimeLong;
    /**
     * True when the loaded row has isticket "1"; while true, taps on the category or amount show a
     * lock toast instead of opening a dialog.
     */
    private boolean mIsTicket=false;
    /**
     * True for a new entry until the calculator returns an amount; while it is true, finishing the
     * subcategory dialog opens the calculator automatically.
     */
    private boolean mFirstInput = false;
    /**
     * Written by each save callback just before it is copied into is_exp; it becomes true only on
     * a "success" status.
     */
    private boolean IS_EXP = false;
    /**
     * Last dialog opened by showDialog; onActivityResult opens the subcategory dialog through a
     * local variable of the same name, not this field.
     */
    DialogFragment dialogFrag;

    /**
     * Save handler: refuses to save while no category text is shown, then builds one set of values
     * that serves three purposes: the server query parameters, the log string, and the row written
     * locally.
     */
    private View.OnClickListener mStoreTextViewLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every tap is logged with this code, even one that is then refused for lack of a
            // category.
            DataProcess.InsertPressLogs("8-13");
            try {
                if ( mCategoryTextView.getText().toString().equals("")) {
                    Toast.makeText(getContext(), getContext().getString(R.string.manual_input_no_category_text), Toast.LENGTH_SHORT).show();
                }else {
                    // An amount that was never entered is saved as "0" rather than blocking the
                    // save.
                    if ( mAmountString == null || mAmountString.equals("")) {
                        mAmountString = "0";
                    }
                    // 付款時間使用所選日期加上當前時間
                    Date curDate=new Date(System.currentTimeMillis()) ;// 獲取當前時間
                    // Current time in milliseconds, used as modifytime and, for a new entry, as
                    // createtime.
                    long s_time_value = curDate.getTime();
                    // Only the time of day is used from here; it is appended to the date text
                    // below. It must fit the kk:mm:ss part of the pattern, or parse throws
                    // ParseException and the whole save stops at the outer catch.
                    String str=DateUtils.getFormattedTime(curDate);

                    java.text.DateFormat formatter ;
                    Date date ;
                    formatter = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss");
                    // The date text comes from setDateTime (yyyy/MM/dd) or from
                    // DateUtils.getFormattedDate, so both must fit this pattern. For example, a
                    // shown date plus " 14:05:09" gives that day at 14:05:09 local time.
                    date = formatter.parse(mDateSelectTextView.getText().toString() + " " + str);

                    // Local-time milliseconds of the chosen day at the current clock time; stored
                    // as paydate and sent as ai_paydate.
                    long unixTime = date.getTime();
                    final ContentValues cv = new ContentValues();
                    cv.put("paydate", unixTime);
                    cv.put("amount", mAmountString);
                    cv.put("context", mContextEditText.getText().toString());
                    cv.put("ticket_no", mTicketEditText.getText().toString());
                    cv.put("modifytime", s_time_value);
                    cv.put("acid", mCategoryId);
                    cv.put("monster_id", UserInfoManager.getMonsterId());
                    cv.put("uid", UserInfoManager.getUserId());
                    //找到大類別名稱
                    String ParentCategory = DataProcess.getAccountCategoryParent(getContext(), cv.getAsString("acid"));
                    // Added only for the request; every callback removes category before the
                    // provider write.
                    cv.put("category", ParentCategory);

                    // Nonzero id: the form was opened on a stored item, so the row is updated by
                    // _id. Otherwise a new row is inserted.
                    if(accounting_id != 0)
                    {
                        // The update keeps the createtime that AccountingIDLoad read and sends the
                        // existing _id, so the server and the provider both address the same item.
                        cv.put("createtime", mCreateTimeLong);
                        cv.put("_id", accounting_id);
                        mRestfulServiceProvider = Application.getRestfulService();
                        // Only the context value below goes through URLEncoder; the other values
                        // are appended as the strings ContentValues returns. ai_lan, ai_lat and
                        // ai_detail are sent empty.
                        String requestUrl = REQUESTFUL
                                + "api=" + POST_API_ACCOUNTDATAINPUT
                                + "&formaction=" + POST_FORMACTION_ACCOUNTDATAUPDATE
                                + "&ai_id=" + cv.getAsString("_id")
                                + "&ai_paydate=" + cv.getAsString("paydate")
                                + "&ai_amount=" + cv.getAsString("amount")
                                + "&ai_ticketno=" + cv.getAsString("ticket_no")
                                + "&ai_lan=&ai_lat="
                                + "&ai_users_id=" + cv.getAsString("uid")
                                + "&ai_devices_id=" + UserInfoManager.getRegisterId()
                                + "&ai_createtime=" + cv.getAsString("createtime")
                                + "&ai_modifytime=" + cv.getAsString("modifytime")
                                +"&category=" + cv.getAsString("category")
                                +"&subcategory=" + cv.getAsString("acid")
                                +"&monster=" + cv.getAsString("monster_id")
                                +"&ai_detail="
                                +"&";
                        try {
                            // UTF-8 is supported on every Java platform, so the catch only prints.
                            // The context parameter comes last and keeps a trailing &.
                            requestUrl += "ai_context=" + URLEncoder.encode(cv.getAsString("context"), "UTF-8") + "&";
                        } catch (UnsupportedEncodingException e1) {
                            System.err.println("UnsupportedEncodingException");
                        }
                        // Built before any callback changes cv, so the log string holds the values
                        // as they were sent, before is_exp is added or category removed.
                        final String jsonLog = NetDataProcess.createLogContent(cv);
                        Log.d("FB", requestUrl);
                        // Update request. Its callbacks capture cv, jsonLog and accounting_id, and
                        // they run after this click handler has returned.
                        final JsonObjectJsonObjectRequest UpdateAccountData =
                                new JsonObjectJsonObjectRequest(IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.POST,
                                        requestUrl,
                                        null,
                                        new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                                            @Override
                                            public void onRequestResponse(JSONObject response) {
                                                // A null response runs neither branch, so no local
                                                // write happens and the screen stays open.
                                                if(response != null)
                                                {
                                                    Log.d("TAG_TEST", String.valueOf(response));
                                                    // Any status other than "success", including a
                                                    // missing one, goes to the else branch, which saves
                                                    // with is_exp false.
                                                    if(response.optString("status", "").equals("success"))
                                                    {
                                                        try{
                                                            // Server totals are copied into UserInfoManager. A
                                                            // missing key throws JSONException, which skips the
                                                            // remaining assignments and the animation but not
                                                            // the log and local write after the try.
                                                            JSONObject dataObject= response.optJSONObject("data");

                                                            UserInfoManager.setUserExp(dataObject.getInt("exp"));
                                                            UserInfoManager.setMonsterExp01(dataObject.getInt("exp_01"));
                                                            UserInfoManager.setMonsterExp02(dataObject.getInt("exp_02"));
                                                            UserInfoManager.setMonsterExp03(dataObject.getInt("exp_03"));
                                                            // mParentActivity can be null, for example once the
                                                            // fragment has been detached, so the animation is
                                                            // skipped then; add_exp from the response is passed
                                                            // to it.
                                                            if (mParentActivity != null) mParentActivity.startGetExpAnimation(MainActivity.AnimationType.MANUAL,dataObject.getInt("add_exp"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                        // Success path: logged as LOGTYPE_UPDATE with the
                                                        // second flag 1, using the createtime and modifytime
                                                        // that were sent.
                                                        NetDataProcess.SetLogs(Application.getInstance(), cv.getAsString("uid"), 0, LOGTYPE_UPDATE, jsonLog, 1, cv.getAsString("createtime"), cv.getAsString("modifytime"));
                                                        IS_EXP = true;
                                                        cv.remove("category");
                                                        // true marks that the server accepted this save.
                                                        cv.put("is_exp", IS_EXP);
                                                        String Selection = "_id=? ";
                                                        String[] SelectionArgs = {String.valueOf(accounting_id)};
                                                        Application.getInstance().getContentResolver().update(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"), cv, Selection, SelectionArgs);
                                                        // Leaves the form only after the local write above
                                                        // has run, and only if the user has not left it.
                                                        if (isAdded()) getActivity().onBackPressed();
                                                    }else
                                                    {
                                                        // The server answered without "success": the same
                                                        // log call is made, and the row is still updated
                                                        // locally, with is_exp false.
                                                        NetDataProcess.SetLogs(Application.getInstance(), cv.getAsString("uid"), 0, LOGTYPE_UPDATE, jsonLog, 1, cv.getAsString("createtime"), cv.getAsString("modifytime"));
                                                        IS_EXP = false;
                                                        cv.remove("category");
                                                        cv.put("is_exp", IS_EXP);
                                                        String Selection = "_id=? ";
                                                        String[] SelectionArgs = {String.valueOf(accounting_id)};
                                                        Application.getInstance().getContentResolver().update(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"), cv, Selection, SelectionArgs);
                                                        if (isAdded()) getActivity().onBackPressed();
                                                    }

                                                }
                                            }
                                        },
                                        new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
                                            @Override
                                            public void onRequestError(int statusCode, byte[] errorBody) {
                                                // Request failed: logged with CONNECTED_BACK_FAIL
                                                // and status 0, and the local row is still updated
                                                // with is_exp false so the edit is not lost.
                                                NetDataProcess.SetLogs(Application.getInstance(), cv.getAsString("uid"), CONNECTED_BACK_FAIL, LOGTYPE_INSERT, jsonLog, 0, cv.getAsString("createtime"), cv.getAsString("modifytime"));
                                                IS_EXP = false;
                                                cv.remove("category");
                                                cv.put("is_exp", IS_EXP);
                                                String Selection = "_id=? ";
                                                String[] SelectionArgs = {String.valueOf(accounting_id)};
                                                Application.getInstance().getContentResolver().update(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"), cv, Selection, SelectionArgs);
                                                if (isAdded()) getActivity().onBackPressed();
                                            }
                                        }
                                );
                        // Nothing is written locally until one of the callbacks runs. Every
                        // outcome (success, server refusal, network error) writes the row, through the
                        // application so that it is written even after the user has left the screen,
                        // and then leaves the screen if it is still shown. Only is_exp and the log
                        // status differ between them.
                        mRestfulServiceProvider.execute(UpdateAccountData, null);
                    }else //新增
                    {
                        /**
                         * 新增時多新增一個ISTICKET(1為有、0為無)
                         * API新增ISTICKET狀態
                         */
                        cv.put("createtime", s_time_value);
                        // Manual entries are always saved with isticket "0", so reopening one
                        // never locks category or amount.
                        cv.put("isticket", "0");
                        // Set only on insert; an update leaves the stored is_netcheck as it is,
                        // because the provider update writes only the keys present in cv.
                        cv.put("is_netcheck", 1);

                        mRestfulServiceProvider = Application.getRestfulService();
                        // Differs from the update URL by formaction insert, plus ai_eticket taken
                        // from isticket and ai_network=1; ai_id is built from cv, which has no _id
                        // on this path.
                        String requestUrl = REQUESTFUL
                                + "api=" + POST_API_ACCOUNTDATAINPUT
                                + "&formaction=" + POST_FORMACTION_ACCOUNTDATAINPUT
                                + "&ai_id=" + cv.getAsString("_id")
                                + "&ai_paydate=" + cv.getAsString("paydate")
                                + "&ai_amount=" + cv.getAsString("amount")
                                + "&ai_ticketno=" + cv.getAsString("ticket_no")
                                + "&ai_lan=&ai_lat="
                                + "&ai_users_id=" + cv.getAsString("uid")
                                + "&ai_devices_id=" + UserInfoManager.getRegisterId()
                                + "&ai_createtime=" + cv.getAsString("createtime")
                                + "&ai_modifytime=" + cv.getAsString("modifytime")
                                +"&ai_eticket=" + cv.getAsString("isticket")
                                +"&category=" + cv.getAsString("category")
                                +"&subcategory=" + cv.getAsString("acid")
                                +"&monster=" + cv.getAsString("monster_id")
                                +"&ai_network=1"
                                +"&ai_detail="
                                +"&";
                        try {
                            requestUrl += "ai_context=" + URLEncoder.encode(cv.getAsString("context"), "UTF-8") + "&";
                        } catch (UnsupportedEncodingException e1) {
                            System.err.println("UnsupportedEncodingException");
                        }
                        // Log string snapshot taken before the callbacks add is_exp and remove
                        // category.
                        final String jsonLog = NetDataProcess.createLogContent(cv);
                        final JsonObjectJsonObjectRequest InsertAccountData =
                                new JsonObjectJsonObjectRequest(IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.POST,
                                        requestUrl,
                                        null,
                                        new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                                            @Override
                                            public void onRequestResponse(JSONObject response) {
                                                if(response != null)
                                                {
                                                    Log.d("TAG_TEST", String.valueOf(response));
                                                    // Success path: UserInfoManager and the animation
                                                    // get the same treatment as in the update request.
                                                    if(response.optString("status", "").equals("success"))
                                                    {
                                                        try{
                                                            JSONObject dataObject= response.optJSONObject("data");

                                                            UserInfoManager.setUserExp(dataObject.getInt("exp"));
                                                            UserInfoManager.setMonsterExp01(dataObject.getInt("exp_01"));
                                                            UserInfoManager.setMonsterExp02(dataObject.getInt("exp_02"));
                                                            UserInfoManager.setMonsterExp03(dataObject.getInt("exp_03"));
                                                            if (mParentActivity != null) mParentActivity.startGetExpAnimation(MainActivity.AnimationType.MANUAL,dataObject.getInt("add_exp"));
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                        // Insert logs use LOGTYPE_INSERT; a success passes 1
                                                        // as the second flag, and a refusal or a failure
                                                        // passes 0.
                                                        NetDataProcess.SetLogs(Application.getInstance(), cv.getAsString("uid"), 0, LOGTYPE_INSERT, jsonLog, 1, cv.getAsString("createtime"), cv.getAsString("modifytime"));
                                                        IS_EXP = true;
                                                        cv.remove("category");
                                                        cv.put("is_exp", IS_EXP);
                                                        // Each outcome inserts exactly one row, so a save
                                                        // the server refused, or one that failed on the
                                                        // network, is still kept on the device with is_exp
                                                        // false.
                                                        Application.getInstance().getContentResolver().insert(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"), cv);
                                                        if (isAdded()) getActivity().onBackPressed();
                                                    }else
                                                    {
                                                        // Refused by the server: log status 0, and the row
                                                        // is inserted with is_exp false.
                                                        NetDataProcess.SetLogs(Application.getInstance(), cv.getAsString("uid"), 0, LOGTYPE_INSERT, jsonLog, 0, cv.getAsString("createtime"), cv.getAsString("modifytime"));
                                                        IS_EXP = false;
                                                        cv.remove("category");
                                                        cv.put("is_exp", IS_EXP);
                                                        Application.getInstance().getContentResolver().insert(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"), cv);
                                                        if (isAdded()) getActivity().onBackPressed();
                                                    }

                                                }
                                            }
                                        },
                                        new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
                                            @Override
                                            public void onRequestError(int statusCode, byte[] errorBody) {
                                                // Network or HTTP failure: logged with
                                                // CONNECTED_BACK_FAIL, and the row is inserted with
                                                // is_exp false.
                                                NetDataProcess.SetLogs(Application.getInstance(), cv.getAsString("uid"), CONNECTED_BACK_FAIL, LOGTYPE_INSERT, jsonLog, 0, cv.getAsString("createtime"), cv.getAsString("modifytime"));
                                                IS_EXP = false;
                                                cv.remove("category");
                                                cv.put("is_exp", IS_EXP);
                                                Application.getInstance().getContentResolver().insert(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"), cv);
                                                if (isAdded()) getActivity().onBackPressed();
                                            }
                                        }
                                );
                        // As with the update, inserting and leaving the screen happen only in the
                        // callbacks above.
                        mRestfulServiceProvider.execute(InsertAccountData, null);
                    }
                }
            } catch (ParseException e) {
                // Reached when the date text plus time does not match yyyy/MM/dd kk:mm:ss; nothing
                // is sent or saved, and the form stays open.
                e.printStackTrace();
            }
        }
    };
    /**
     * Base address of every request; each URL appends its name=value pairs after the ?.
     */
    private String REQUESTFUL = Configuration.SERVER_URL + "?";
    /**
     * Value of the api parameter in the save and delete requests.
     */
    private String POST_API_ACCOUNTDATAINPUT = "account";
    private String POST_FORMACTION_ACCOUNTDATAINPUT = "insert";
    private String POST_FORMACTION_ACCOUNTDATAUPDATE = "update";

    private String POST_FORMACTION_ACCOUNTDATADELETE = "delete";

    /**
     * CONNECTED_BACK_FAIL is passed to NetDataProcess.SetLogs from the request-error callbacks;
     * LOGTYPE_* values pass the log type.
     */
    private final int CONNECTED_BACK_SUCCESS = 1;
    private final int CONNECTED_BACK_FAIL = 0;
    private final int LOGTYPE_INSERT = 7;
    private final int LOGTYPE_UPDATE = 8;
    private final int LOGTYPE_DELETE = 19;

    /**
     * Id 0 opens an empty form for a new entry; any other id is loaded in onCreateView. The
     * "FromCategory" text read by setDateTime is not set here.
     */
    public static ManualInputFragment newInstance(int AccountId) {
        ManualInputFragment f = new ManualInputFragment();
        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("account_id", AccountId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments accounting_id stays 0, and the form opens as a new entry.
        Bundle args = getArguments();
        if (args != null) {
            accounting_id = getArguments().getInt("account_id");
        }
    }

    /**
     * Starts a new entry on today's date and sets mSelectDateLong so the picker opens on today.
     * The category text is taken from the "FromCategory" argument; without one it stays empty, so
     * the form still asks for a category.
     */
    public void setDateTime() {
        // Uses the same yyyy/MM/dd pattern that the save handler parses, so the date shown here
        // saves without a ParseException.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        mSelectDateLong = System.currentTimeMillis();
        Date curDate=new Date(mSelectDateLong) ;//獲取當前時間
        String str=formatter.format(curDate);
        Bundle bundle = this.getArguments();
        if(bundle != null)
            mCategoryTextView.setText(bundle.getString("FromCategory", ""));
        mDateSelectTextView.setText(str);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; findViews must run before the branch below, which writes into
        // the views.
        View returnView = inflater.inflate(R.layout.fragment_manual_input, null, false);
        findViews(returnView);
        // Ticket views start hidden; AccountingIDLoad shows them only for a row with isticket "1".
        mTicketEditText.setVisibility( View.GONE  );
        mTicketImageViewt.setVisibility(View.GONE);

        // Editing loads the stored values. A new entry fills today's date and opens the category
        // dialog, which leads to the subcategory dialog and, since mFirstInput is true, to the
        // calculator.
        if(accounting_id != 0)
        {
            AccountingIDLoad();
        }else {
            setDateTime();
            mFirstInput = true;
            showDialog(SELECT_CATEGORY_DIALOG_FRAGMENT);
        }

        return returnView;
    }

    @Override
    protected String onCreatePageTitle() {
        return getString(R.string.toolbar_title_manual_input);
    }

    /**
     * Binds every view and listener by id; must run before setDateTime or AccountingIDLoad, since
     * both write into these views.
     */
    private void findViews(View v) {
        mDateSelectTextView = (TextView) v.findViewById(R.id.textview_dateselected);
        mCategoryTextView = (TextView) v.findViewById(R.id.accountinput_maincategory);
        mAmountTextView = (TextView) v.findViewById(R.id.textview_amount);
        mContextEditText = (EditText) v.findViewById(R.id.accountinput_context);
        mTicketEditText=(EditText)v.findViewById(R.id.man_input_ticket);
        mStoreTextView = (TextView) v.findViewById(R.id.button_store);
        mDeleteTextView = (TextView) v.findViewById(R.id.button_delete);
        btn_test=(Button)v.findViewById(R.id.button_testparameters);
        btn_test_t=(Button)v.findViewById(R.id.button_testparameters_t);
        btn_test_clear = (Button) v.findViewById(R.id.button_testparameters_c);
        mCategoryImageView = (ImageView) v.findViewById(R.id.mCategoryImageView);
        mTicketImageViewt=(ImageView) v.findViewById(R.id.man_input_ticket_list);

        // The date text and the date icon share one listener, so either opens the same picker.
        mDateSelectTextView.setOnClickListener(btn_dateselectLS);
        mCategoryTextView.setOnClickListener(btn_categoryLS);
        mAmountTextView.setOnClickListener(btn_amountLS);
        mStoreTextView.setOnClickListener(mStoreTextViewLS);
        mDeleteTextView.setOnClickListener(mDeleteTextViewLS);
        btn_test.setOnClickListener(btn_testLS);
        btn_test_t.setOnClickListener(btn_test_tLS);
        btn_test_clear.setOnClickListener(btn_test_cLS);
        // Logs "8-8" only when the context field gains focus, not when it loses it.
        mContextEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    DataProcess.InsertPressLogs("8-8");
                }
            }
        });

        // Both the ticket number field and its icon open the ticket detail screen.
        mTicketEditText.setOnClickListener(btn_ticket_LS);
        mTicketImageViewt.setOnClickListener(btn_ticket_LS);

        mSelectedDateImageView = (ImageView) v.findViewById(R.id.image_dateselected);
        mSelectedDateImageView.setOnClickListener(btn_dateselectLS);
        mVoiceToContextImageView = (ImageView) v.findViewById(R.id.imageview_voice_btn);
        mVoiceToContextImageView.setOnClickListener(btn_voiceLS);

    }

    /**
     * Request codes passed to setTargetFragment; onActivityResult switches on the same values, so
     * they must stay distinct. Being final with constant initialisers lets them serve as case
     * labels.
     */
    public final int SELECT_CATEGORY_DIALOG_FRAGMENT = 0;
    public final int CALCULATOR_DIALOG_FRAGMENT = 1;
    public final int SELECT_SUBCATEGORY_DIALOG_FRAGMENT = 2;

    /**
     * Blocked while mIsTicket is true, so a loaded row with isticket "1" keeps its category.
     */
    private View.OnClickListener btn_categoryLS = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("8-3");
            if(mIsTicket) // 為true時有發票
            {
                Toast.makeText(getContext() ,getContext().getString(R.string.manual_input_category_lock), Toast.LENGTH_SHORT).show();
            }else
            {
                showDialog(SELECT_CATEGORY_DIALOG_FRAGMENT);

            }
        }
    };


    /**
     * Same lock as for the category: the calculator opens only when mIsTicket is false.
     */
    private View.OnClickListener btn_amountLS = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("8-6");
            if(mIsTicket)
            {
                Toast.makeText(getContext() ,getContext().getString(R.string.manual_input_money_lock), Toast.LENGTH_SHORT).show();
            }else
            {
                showDialog(CALCULATOR_DIALOG_FRAGMENT);

            }
        }
    };
    /**
     * 日期選擇器
     */
    private View.OnClickListener btn_dateselectLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("8-1");
            final CalendarPicker calendarPicker = new CalendarPicker();

            DateSelectedListener listener = new DateSelectedListener() {
                @Override
                public void onDateSelectedListener(int year, int month, int dayOfMonth) {
                    Calendar cal = Calendar.getInstance();
                    cal.set(cal.YEAR,year);
                    cal.set(cal.MONTH,month-1);
                    cal.set(cal.DATE,dayOfMonth);
                    // Kept so the next opening of the picker starts on the chosen day; the text
                    // below is what the save handler parses.
                    mSelectDateLong =cal.getTimeInMillis();
                    mDateSelectTextView.setText(DateUtils.getFormattedDate(mSelectDateLong));
                    calendarPicker.dismiss();
                }
            };

            calendarPicker.setDateSelectedListenr(listener);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(mSelectDateLong);
            // Opens on mSelectDateLong, which setDateTime or AccountingIDLoad set in onCreateView
            // before any tap.
            calendarPicker.setDate(cal.get(Calendar.YEAR) , cal.get(Calendar.MONTH)+1 ,cal.get(Calendar.DATE));
            calendarPicker.show(getFragmentManager(),"calendarDialog");

        }
    };
    /**
     * 刪除按鈕
     */
    private View.OnClickListener mDeleteTextViewLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("8-12");
            // Only stored items, with an id above 0, are removed; for a new entry the button just
            // closes the form.
            if(accounting_id>0)
            {
                String Selection = "_id = ?";
                String[] SelectionArgs = {String.valueOf(accounting_id)};
                // This cursor stays open until a callback of the delete request closes it.
                final Cursor c = getContext().getContentResolver().query(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"),
                        Snippet.accounting_item.PROJECTION_ALL,
                        "_id = ? ",
                        SelectionArgs,
                        null);
                mRestfulServiceProvider = Application.getRestfulService();
                // The delete URL takes _id, paydate, uid and createtime from the stored row, not
                // from the form fields.
                String requestUrl = REQUESTFUL
                        + "api=" + POST_API_ACCOUNTDATAINPUT
                        + "&formaction=" + POST_FORMACTION_ACCOUNTDATADELETE
                        + "&ai_id=" + c.getString(c.getColumnIndex("_id"))
                        + "&ai_paydate=" + c.getString(c.getColumnIndex("paydate"))
                        + "&ai_users_id=" + c.getString(c.getColumnIndex("uid"))
                        + "&ai_devices_id=" + UserInfoManager.getRegisterId()
                        + "&ai_createtime=" + c.getString(c.getColumnIndex("createtime"))
                        + "&";
                Log.d("FB", requestUrl);
                final JsonObjectJsonObjectRequest DeleteAccountData =
                        new JsonObjectJsonObjectRequest(IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.POST,
                                requestUrl,
                                null,
                                new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                                    @Override
                                    public void onRequestResponse(JSONObject response) {
                                        if(response != null)
                                        {
                                            Log.d("TAG_DELETE_TEST", String.valueOf(response));
                                            if(response.optString("status", "").equals("success"))
                                            {
                                                c.close();
                                            }else
                                                c.close();
                                        }
                                    }
                                },
                                new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
                                    @Override
                                    public void onRequestError(int statusCode, byte[] errorBody) {
                                        c.close();
                                    }
                                }
                        );
                // The request is only queued here; the local row is deleted on the next line
                // without waiting, and the callbacks just close the cursor.
                mRestfulServiceProvider.execute(DeleteAccountData, null);
                getContext().getContentResolver().delete(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"), Selection, SelectionArgs);

                // Detail rows are keyed by aid, which equals the item id; SelectionArgs still
                // holds that id.
                Selection = "aid = ?";
                Cursor c2 = getContext().getContentResolver().query(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item_detail2"),
                        Snippet.accounting_item_detail.PROJECTION_ALL,
                        "aid = ? ",
                        SelectionArgs,
                        null);
                // Deletes detail rows only when the query finds any.
                if (c2.getCount() > 0) {
                    getContext().getContentResolver().delete(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item_detail2"), Selection, SelectionArgs);
                }
                c2.close();

            }
            // Leaves the form in both cases, right after the local deletes.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    };

    private View.OnClickListener btn_ticket_LS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("8-10");
            // Opens the ticket detail screen in the parent activity for the current accounting_id,
            // which is 0 on a new entry.
            mParentActivity.fragmentTicketDetail(accounting_id);
        }
    };

    private View.OnClickListener btn_testLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Inserts sample items through DataProcess.
            DataProcess.insertSampleItems(getContext());
        }
    };
    private View.OnClickListener btn_test_cLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Runs a provider query on the gettest path with no projection, selection or sort
            // order.
            getActivity().getContentResolver().query(Uri.parse("content://com.tw.drarolio.sugi.api/gettest"),
                    null,
                    null,
                    null,
                    null);
        }
    };

    private View.OnClickListener btn_test_tLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            /**
             * 測試
             */

            ContentValues cv = new ContentValues();
            // Adds three fixed ticket rows through DataProcess.InsertTicket, with paydate as
            // millisecond strings; each row's detail rows are added only when its insert returns a
            // positive id.
            cv.put("paydate", "1455728400000");
            cv.put("amount", "1098");
            cv.put("ticket_no", "123456");
            cv.put("buyer_invoice", "12345678");
            cv.put("sell_invoice", "87654321");
            cv.put("raw", "fjqv4mu85-m3438v-,,034u5840-m6-363,6u348um34-345,-45vm8430m3v06m3");
            cv.put("is_netcheck", false);
            int ad = DataProcess.InsertTicket(getContext(), cv);

            // A positive id counts as a successful insert and becomes the aid of each detail row.
            if (ad > 0) {
                ContentValues cv1 = new ContentValues();
                cv1.put("title", "洗髮乳");
                cv1.put("amount", "799");
                cv1.put("count", "1");
                cv1.put("aid", ad);
                cv1.put("category_id", "11");
                DataProcess.InsertTicket_Detail(getContext(),cv1);



                ContentValues cv2 = new ContentValues();
                cv2.put("title", "洗面乳");
                cv2.put("amount", "299");
                cv2.put("count", "1");
                cv2.put("aid", ad);
                cv2.put("category_id", "12");
                DataProcess.InsertTicket_Detail(getContext(),cv2);


                // Logs for the first ticket are written only after both of its detail rows.
                DataProcess.InsertTicketLogs(getContext(),ad);

            }

            ContentValues cv1 = new ContentValues();
            cv1.put("paydate", "1455728400000");
            cv1.put("amount", "2000");
            cv1.put("ticket_no", "654321");
            cv1.put("buyer_invoice", "12345678");
            cv1.put("sell_invoice", "87654321");
            cv1.put("raw", "fjqv4mu85-m3438v-,,034u5840-m6-363,6u348um34-345,-45vm8430m3v06m3");
            ad = DataProcess.InsertTicket(getContext(), cv1);

            if (ad > 0) {
                ContentValues cv2 = new ContentValues();
                cv2.put("title", "洗髮乳");
                cv2.put("amount", "500");
                cv2.put("count", "2");
                cv2.put("aid", ad);
                cv2.put("category_id", "13");
                DataProcess.InsertTicket_Detail(getContext(), cv2);


                ContentValues cv3 = new ContentValues();
                cv3.put("title", "洗面乳");
                cv3.put("amount", "200");
                cv3.put("count", "5");
                cv3.put("aid", ad);

                DataProcess.InsertTicket_Detail(getContext(), cv3);


                // Same order for the second ticket: detail rows first, then InsertTicketLogs.
                DataProcess.InsertTicketLogs(getContext(), ad);

            }
/**
 * 香菸
 */
            ContentValues cv2 = new ContentValues();
            cv2.put("paydate", "1464234671000");
            cv2.put("amount", "55");
            cv2.put("ticket_no", "HH654321");
            cv2.put("buyer_invoice", "12345678");
            cv2.put("sell_invoice", "87654321");
            cv2.put("raw", "fjqv4mu85-m3438v-,,034u5840-m6-363,6u348um34-345,-45vm8430m3v06m3");
            ad = DataProcess.InsertTicket(getContext(), cv2);

            if (ad > 0) {
                ContentValues cv3 = new ContentValues();
                cv3.put("title", "香菸");
                cv3.put("amount", "55");
                cv3.put("count", "1");
                cv3.put("aid", ad);
                cv3.put("category_id", "12");
                // Only this detail row carries a uid value.
                cv3.put("uid", UserInfoManager.getUserId());

                DataProcess.InsertTicket_Detail(getContext(), cv3);

            }

        }
    };

    private View.OnClickListener btn_voiceLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("8-9");
            // The recognised text replaces the whole context field, then the dialog is dismissed;
            // it is shown in the child fragment manager.
            final DialogFragmentSpeechRecognize dialogFragment = (DialogFragmentSpeechRecognize) DialogFragmentSpeechRecognize.newInstance();
            DialogFragmentSpeechRecognize.MySpeechRecognizeResultListener listener = new DialogFragmentSpeechRecognize.MySpeechRecognizeResultListener() {
                @Override
                public void onResult(String text) {
                    mContextEditText.setText(text);
                    dialogFragment.dismiss();
                }
            };
            dialogFragment.setMySpeechRecognizeResultListener(listener);
            dialogFragment.show(getChildFragmentManager(),"dialogFragment");
        }
    };


    /**
     * Only the category and calculator types open a dialog; any other value, including
     * SELECT_SUBCATEGORY_DIALOG_FRAGMENT, does nothing, because the subcategory dialog needs the
     * chosen category and is opened from onActivityResult.
     */
    void showDialog(int type) {


        switch (type){
            case SELECT_CATEGORY_DIALOG_FRAGMENT :
                dialogFrag = new ManualInputSelCategoryFragment();
                // The target fragment and request code route the dialog's result to
                // onActivityResult below.
                dialogFrag.setTargetFragment(ManualInputFragment.this, SELECT_CATEGORY_DIALOG_FRAGMENT);
                // 利用 getFragmentManager 取得 Fragment.
                dialogFrag.show(getFragmentManager(), "dialog");
                break;
            case CALCULATOR_DIALOG_FRAGMENT:
                dialogFrag = new ManualInputCalculatorFragment();
                dialogFrag.setTargetFragment(ManualInputFragment.this, CALCULATOR_DIALOG_FRAGMENT);
                // 利用 getFragmentManager 取得 Fragment.
                dialogFrag.show(getFragmentManager(), "dialog");
                break;
            default:
                break;
        }

    }

    // 對話框以 resultCode 0 回傳選擇結果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The codes chain the dialogs: category leads to subcategory, which leads to the
        // calculator while mFirstInput is true. A resultCode other than 0 leaves the fields
        // unchanged.
        switch (requestCode) {
            case SELECT_CATEGORY_DIALOG_FRAGMENT:
                if (resultCode == 0) {
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    // Provisional id; the subcategory result below replaces it before any save.
                    mCategoryId = data.getExtras().getInt("FromCategoryId");
                    String s_gettitle = data.getExtras().getString("FromCategoryTitle");
                    ft.addToBackStack(null);


                    // The subcategory dialog receives the chosen category's id and title and
                    // reports back under SELECT_SUBCATEGORY_DIALOG_FRAGMENT.
                    DialogFragment dialogFrag = ManualInputSelSubCategoryFragment.newInstance(mCategoryId, s_gettitle);
                    dialogFrag.setTargetFragment(ManualInputFragment.this, SELECT_SUBCATEGORY_DIALOG_FRAGMENT);
                    // 利用 getFragmentManager 取得 Fragment.
                    dialogFrag.show(getFragmentManager(), "dialog");
                }
                break;
            case CALCULATOR_DIALOG_FRAGMENT:
                if (resultCode == 0) {
                    // The raw string is kept for saving. For example, "1098" is parsed to 1098.0
                    // for display only, and a non-numeric string would throw
                    // NumberFormatException.
                    mAmountString = data.getExtras().getString("FromCalculator");
                    mAmountTextView.setText(DecimalUtils.getDecimalString(Double.valueOf(mAmountString).doubleValue()));
                    // Cleared so that changing the subcategory later does not reopen the
                    // calculator.
                    mFirstInput = false;
                }
                break;
            case SELECT_SUBCATEGORY_DIALOG_FRAGMENT:
                if (resultCode == 0) {
                    mCategoryId = data.getExtras().getInt("FromCategoryId");
                    String result = data.getExtras().getString("FromCategoryName");
                    mCategoryTextView.setText(result);
                    result = data.getExtras().getString("FromCategoryPicture");
                    // The picture name is a file inside the app's files directory, for example
                    // files dir + "/" + name.
                    Drawable d = Drawable.createFromPath(getContext().getFilesDir() + "/"+ result);
                    mCategoryImageView.setImageDrawable(d);
                    // Opens the calculator only on the first pass through a new entry.
                    if(mFirstInput)
                    {
                        showDialog(CALCULATOR_DIALOG_FRAGMENT);
                    }
                }
                break;

            default:
                break;
        }


    }
    /**
     * Fills the form for an existing item from two provider queries: accounting_item supplies the
     * category title and picture, and accounting_item2 supplies the item's own columns. Runs after
     * findViews, from onCreateView.
     */
    void AccountingIDLoad() {
        String[] projection=Snippet.accounting_item.PROJECTION_ALL;
        String[] SelectionArgs = {String.valueOf(accounting_id)};
        Cursor c=getActivity().getContentResolver().query(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item"),
                projection,
                "accounting_item._id=" + accounting_id,
                null,
                null);
        if (c != null) {
            mCategoryTextView.setText(c.getString(c.getColumnIndex("title")));
            String result = c.getString(c.getColumnIndex("pic"));
            Drawable d = Drawable.createFromPath(getContext().getFilesDir() + "/"+ result);
            mCategoryImageView.setImageDrawable(d);


            // The second query uses the same projection against accounting_item2, with _id bound
            // as an argument.
            c=getActivity().getContentResolver().query(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"),
                    projection,
                    "_id=? ",
                    SelectionArgs,
                    null);

            // createtime is kept in a field for an update, which sends it unchanged.
            mCreateTimeLong = c.getLong(c.getColumnIndex("createtime"));
            // paydate both fills the date text and seeds the picker.
            mSelectDateLong=c.getLong(c.getColumnIndex("paydate"));
            mDateSelectTextView.setText(DateUtils.getFormattedDate(mSelectDateLong));
            // acid is read as text and parsed; a non-numeric value throws NumberFormatException.
            mCategoryId=Integer.parseInt(c.getString(c.getColumnIndex("acid")));
            mAmountString = c.getString(c.getColumnIndex("amount"));
            mAmountTextView.setText(DecimalUtils.getDecimalString(Double.valueOf(mAmountString).doubleValue()));
            mContextEditText.setText(c.getString(c.getColumnIndex("context")));
            mTicketEditText.setText(c.getString(c.getColumnIndex("ticket_no")));
            // isticket is compared as the text "1". This form always writes "0", so only rows
            // written elsewhere show the ticket views and lock category and amount.
            if ( c.getString(c.getColumnIndex("isticket")).equals("1")) {
                mTicketEditText.setVisibility( View.VISIBLE  );
                mTicketImageViewt.setVisibility(View.VISIBLE );
                // Not focusable, so a tap goes to btn_ticket_LS instead of editing the number.
                mTicketEditText.setFocusable(false);
                mIsTicket = true;
            }

        }
        c.close();
    }
}
