/*
 * Shows one ticket: a header with its date, amount, number and net-check state, and a list of its
 * detail rows. Tapping a row's image or text opens a category dialog. Its result opens a
 * subcategory dialog, and that result changes the row's category_id. The change is written to the
 * local database and posted to the server, and the outcome is logged with a success or fail flag.
 * On success the user and monster experience values are updated. mDetailIdLong carries the chosen
 * row's _id from the tap to the later onActivityResult call. cadapter owns the list's cursor,
 * which is swapped after each update and closed in onDestroy.
 */
package com.tw.drarolio.sugi.fragment;

import com.tw.drarolio.sugi.Configuration;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.adapter.TicketListCursorAdapter;
import com.tw.drarolio.sugi.api.DataModel.Snippet;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.api.NetDataProcess;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.JsonObjectJsonObjectRequest;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.utilities.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ManualInputTicketListFragment extends BaseFragment {
    private ListView mTicketListView;
    private TextView mTickTextView;
    private ImageView mTickImageView;
    /**
     * This screen's ticket id; onCreate sets it from the "someVerA" argument.
     */
    private int mTicketDetailId;
    CursorAdapter cadapter = null;
    /**
     * This is reassigned from Application.getRestfulService() each time a subcategory is applied,
     * just before the request is built.
     */
    private static IRestfulServiceProvider mRestfulServiceProvider;
    /**
     * This is the base of the request URL; the query parameters are appended in onActivityResult.
     */
    private String REQUESTFUL = Configuration.SERVER_URL + "?";     //  Web服務的URL
    private String POST_API_ACCOUNTDATAINPUT = "account";
    private String POST_FORMACTION_ACCOUNTAIDCATEGORYUPDATE = "aid_category_update";
    /**
     * This is passed to NetDataProcess.SetLogs as the log type for every category-update log
     * written here.
     */
    private int LOGTYPE_DETAILCATEGORYUPDATE = 18;
    /**
     * These are the status flags given to SetLogs: 1 only when the server answers with status
     * "success", and 0 for any other answer or a request error.
     */
    private final int CONNECTED_BACK_SUCCESS = 1;
    private final int CONNECTED_BACK_FAIL = 0;

    /**
     * These request codes are set with setTargetFragment and tell the two dialog results apart in
     * onActivityResult.
     */
    public static final int SELECT_CATEGORY_DIALOG_FRAGMENT = 1;
    public static final int SELECT_SUBCATEGORY_DIALOG_FRAGMENT = 2;
    DialogFragment dialogFrag;
    long mDetailIdLong;

    public static ManualInputTicketListFragment newInstance(int itemId){
        ManualInputTicketListFragment f = new ManualInputTicketListFragment();
        Bundle bundle = new Bundle();
        // The id is kept in the fragment arguments so onCreate can read it back, including after
        // the system recreates the fragment.
        bundle.putInt("someVerA",itemId);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTicketDetailId = getArguments().getInt("someVerA");
    }

    @Override
    protected String onCreatePageTitle() {
        return getContext().getString(R.string.toolbar_title_ticket_detail_list);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ticket_list, null, false);

        mTickTextView = (TextView) v.findViewById(R.id.detail_ticket_text);
        mTickTextView.setOnClickListener(ticket_text_LS);
        mTickImageView = (ImageView) v.findViewById(R.id.detail_ticket_image);
        mTickImageView.setOnClickListener(ticket_image_LS);

        mTicketListView = (ListView) v.findViewById(R.id.detail_ticket_list);

        // The header reads below require that the ticket row exists once the cursor is on its
        // first row.
        Cursor cTicket = DataProcess.getTicketAccounting(getContext(),  mTicketDetailId);
        cTicket.moveToFirst();

        // 日期、金額、號碼，以及是否已網路查核
        String result = getContext().getString(R.string.ticket_detail_list_date)+ DateUtils.getFormattedDate(cTicket.getLong(cTicket.getColumnIndex("paydate")))+"\n"+
        		getContext().getString(R.string.ticket_detail_list_amount)+cTicket.getString(cTicket.getColumnIndex("amount"))+ getContext().getString(R.string.ticket_detail_list_unit) + "\n" +
                getContext().getString(R.string.ticket_detail_list_invoice)+cTicket.getString(cTicket.getColumnIndex("ticket_no"));
        // A net-check line is added only when is_netcheck is non-null. "1" shows the checked text,
        // any other value shows the not-checked text, and null adds no line.
        if(!(cTicket.getString(cTicket.getColumnIndex("is_netcheck")) == null)) {
            if (cTicket.getString(cTicket.getColumnIndex("is_netcheck")).equals("1")) {
                result += "\n" + getContext().getString(R.string.ticket_net_checked);
            } else {
                result += "\n" + getContext().getString(R.string.ticket_net_not_checked);
            }
        }
        mTickTextView.setText(result);

        // The list gets its own detail cursor. The header cursor can be closed right after,
        // because its values are already copied into the text.
        setAdapter();

        cTicket.close();
        return v;
    }

    public void setAdapter()
    {
        // Each call builds a new adapter over a fresh detail cursor for this ticket.
        Cursor c = DataProcess.getTicketAccountingDetail(getContext(),mTicketDetailId);
        cadapter = new MaAdapter(
                getActivity(),
                c);
        mTicketListView.setAdapter(cadapter);
    }

    //按鈕
    private View.OnClickListener ticket_text_LS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each header tap only records a press code; it does not change any data.
            DataProcess.InsertPressLogs("11-1");
        }
    };
    private View.OnClickListener ticket_image_LS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("11-2");
        }
    };

    /**
     * This adapter adds per-row click handling on top of the row views built by
     * TicketListCursorAdapter.
     */
    private class MaAdapter extends TicketListCursorAdapter
    {
        public MaAdapter(Context ct, Cursor c) {
            super(ct, c);
            mContext = ct;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v;
            // Listeners are attached again on every call, so a recycled row view always refers to
            // its current position.
            v = super.getView(position, convertView, parent);

            View imageView = v.findViewById(R.id.ti_image);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataProcess.InsertPressLogs("11-3");
                    // A new category dialog is made on each tap. The target fragment and request
                    // code route its result to the SELECT_CATEGORY_DIALOG_FRAGMENT case.
                    dialogFrag = new ManualInputSelCategoryFragment();
                    dialogFrag.setTargetFragment(ManualInputTicketListFragment.this, SELECT_CATEGORY_DIALOG_FRAGMENT);
                    // The row's _id is kept in mDetailIdLong because the subcategory result arrives
                    // later, through onActivityResult, and this field is the only link back to the
                    // row.
                    mDetailIdLong = cadapter.getItemId(position);
                    dialogFrag.show(getFragmentManager(), "dialog");
                }
            });

            View text_tv = v.findViewById(R.id.ti_text);
            text_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This does the same as the image tap, but it records no press code.
                    dialogFrag = new ManualInputSelCategoryFragment();
                    dialogFrag.setTargetFragment(ManualInputTicketListFragment.this, SELECT_CATEGORY_DIALOG_FRAGMENT);
                    mDetailIdLong = cadapter.getItemId(position);
                    dialogFrag.show(getFragmentManager(), "dialog");
                }
            });

            View detailLayout = v.findViewById(R.id.detail_layout);            

            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the rest of the row only records a press code.
                    DataProcess.InsertPressLogs("11-4");
                }
            });

            return v;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) //比對是哪一個Fragment的回傳結果
        {
            case SELECT_CATEGORY_DIALOG_FRAGMENT:
            {
                // The category dialog must report result code 0 (RESULT_CANCELED) for the second
                // step to open. Any other code does nothing.
                if (resultCode == Activity.RESULT_CANCELED) {
                    //新增第二層

                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    ft.addToBackStack(null);
                    // The parent id and title come from the "FromCategoryId" and
                    // "FromCategoryTitle" extras. The new dialog targets this fragment with the
                    // subcategory request code.
                    DialogFragment dialogFrag = ManualInputSelSubCategoryFragment.newInstance(
                            data.getExtras().getInt("FromCategoryId"),
                            data.getExtras().getString("FromCategoryTitle"));
                    dialogFrag.setTargetFragment(this, SELECT_SUBCATEGORY_DIALOG_FRAGMENT);
                    dialogFrag.show(getFragmentManager(), "dialog");

                }

                break;
            }
            case SELECT_SUBCATEGORY_DIALOG_FRAGMENT: {
                // The subcategory dialog always reports 0, which equals RESULT_CANCELED, so this
                // branch runs for every subcategory it returns.
                if (resultCode == Activity.RESULT_CANCELED) {
                    // The same values, the new category_id and the current unix time, are written
                    // twice: once through DataProcess and once through the accounting_item_detail2
                    // provider. Both writes are keyed by mDetailIdLong.
                    ContentValues cv = new ContentValues();
                    cv.put("category_id", data.getExtras().getInt("FromCategoryId"));
                    cv.put("modifytime",DateUtils.get_unixtime());
                    DataProcess.UpdateTicket_Detail(getContext(), cv, String.valueOf(mDetailIdLong));

                    //發json上去
                    String[] mSelectionArgs = {
                            String.valueOf(mDetailIdLong) //比對的字串
                    };
                    getContext().getContentResolver().update(  //更新指定DB資料
                            Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item_detail2"),
                            cv, //帶新值
                            "_id = ? ",//比對資料
                            mSelectionArgs //比對的字串
                    );
                    //發logs 記錄系統流程
                    mRestfulServiceProvider = Application.getRestfulService();
                    // The row is read back after the update so the request and logs carry the new
                    // category_id and modifytime. The cursor is final so the callbacks can use it,
                    // and it has to stay open until a callback reads it.
                    final Cursor c= getContext().getContentResolver().query( //從contentProvider取資料
                            Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item_detail2"), //uri
                            Snippet.accounting_item_detail.PROJECTION_ALL, //回傳欄位
                            "_id = ? ",
                            mSelectionArgs,//限制比對字串
                            null
                    );

                    // The request is a POST with a null body, so all the data travels in the query
                    // string. category is the value DataProcess.getAccountCategoryParent returns
                    // for category_id, subcategory is category_id itself, and ai_detail is sent
                    // empty.
                    final String requestUrl = REQUESTFUL + "api=" + POST_API_ACCOUNTDATAINPUT + "&formaction=" + POST_FORMACTION_ACCOUNTAIDCATEGORYUPDATE +
                            "&ai_id=" + c.getString(c.getColumnIndex("aid")) + 	//帳本id
                            "&aid_id=" + c.getString(c.getColumnIndex("_id")) +						//這筆id
                            "&aid_users_id=" + c.getString(c.getColumnIndex("uid")) +	//使用者
                            "&aid_createtime="+c.getString(c.getColumnIndex("createtime"))+	//新增時間
                            "&category=" + DataProcess.getAccountCategoryParent(Application.getInstance(), c.getString(c.getColumnIndex("category_id"))) +	//大類
                            "&subcategory=" + c.getString(c.getColumnIndex("category_id")) + //小類
                            "&monster=" + UserInfoManager.getMonsterId() +		//怪獸id
                            "&ai_detail=&";
                    // The log payload is built once, before sending, so the success log and the
                    // failure log store the same JSON.
                    final String jsonLog = NetDataProcess.createLog_DetailCategoryUpdate(c);
                    Log.d("FB",requestUrl);
                    JsonObjectJsonObjectRequest TicketCategoryUpdate = new JsonObjectJsonObjectRequest(
                            IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.POST,
                            requestUrl,
                            null,
                            new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                                @Override
                                public void onRequestResponse(JSONObject response) {
                                    // When the response is null, no log is written.
                                    if (response != null) {
                                        Log.d("TAG_TEST", String.valueOf(response));
                                        // optString defaults to "", so a response without a status
                                        // field is logged with the fail flag.
                                        if (response.optString("status", "").equals("success")) { //若回傳狀態為success有寫入DB log寫入DB
                                            Log.d("TAG_TEST", String.valueOf(response));

                                            NetDataProcess.SetLogs(Application.getInstance(), c.getString(c.getColumnIndex("uid")), 0, LOGTYPE_DETAILCATEGORYUPDATE, jsonLog, CONNECTED_BACK_SUCCESS,
                                                    c.getString(c.getColumnIndex("createtime")),		//新增時間
                                                    c.getString(c.getColumnIndex("modifytime")));		//修改時間

                                            JSONObject dataObject = null;
                                            try {
                                                // If any of these keys is missing, the JSONException
                                                // jumps to the catch block. That skips the remaining
                                                // setters and the animation, but the success log
                                                // above is already written.
                                                dataObject = response.optJSONObject("data");
                                                UserInfoManager.setUserExp(dataObject.getInt("exp"));
                                                UserInfoManager.setMonsterExp01(dataObject.getInt("exp_01"));
                                                UserInfoManager.setMonsterExp02(dataObject.getInt("exp_02"));
                                                UserInfoManager.setMonsterExp03(dataObject.getInt("exp_03"));
                                                // The animation is started with the add_exp value
                                                // from the same data object.
                                                mParentActivity.startGetExpAnimation(MainActivity.AnimationType.MANUAL, dataObject.getInt("add_exp"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            c.close();
                                        } else { //沒有傳回success 將json記錄於DB ok=0
                                            NetDataProcess.SetLogs(Application.getInstance(), c.getString(c.getColumnIndex("uid")), 0, LOGTYPE_DETAILCATEGORYUPDATE, jsonLog, CONNECTED_BACK_FAIL,
                                                    c.getString(c.getColumnIndex("createtime")),		//新增時間
                                                    c.getString(c.getColumnIndex("modifytime")));		//修改時間
                                            c.close();
                                        }
                                    }
                                }
                            },
                            new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
                                @Override
                                public void onRequestError(int statusCode, byte[] errorBody) {
                                    // The status code and error body are not used; only the fail
                                    // flag is logged.
                                    NetDataProcess.SetLogs(Application.getInstance(), c.getString(c.getColumnIndex("uid")), 0, LOGTYPE_DETAILCATEGORYUPDATE, jsonLog, CONNECTED_BACK_FAIL,
                                            c.getString(c.getColumnIndex("createtime")),		//新增時間
                                            c.getString(c.getColumnIndex("modifytime")));		//修改時間
                                    c.close();
                                }
                            }
                    );
                    // The list is refreshed right after this call, without waiting for the
                    // server's answer.
                    mRestfulServiceProvider.execute(TicketCategoryUpdate, null);

                    Cursor c_update = DataProcess.getTicketAccountingDetail(getContext(),mTicketDetailId);
                    // swapCursor returns the previous cursor without closing it, so it is closed
                    // here once the new one is in place.
                    Cursor c_old = cadapter.swapCursor(c_update);
                    cadapter.notifyDataSetChanged();
                    c_old.close();
                }
            }
        }
    }

    /**
     * This closes only the adapter's current cursor; the cursor held by a pending request is
     * closed by that request's callbacks.
     */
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
