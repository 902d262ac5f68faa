/*
 * IntentService that reads an api, formaction, user id and time range from its start intent and
 * sends them to the server as a GET query. On a "success" reply it stores each returned accounting
 * record, and the detail lines of newly inserted ones, through DataProcess, then records the
 * update time in UserInfoManager. onHandleIntent fills the public fields, and
 * getAccountsFromNetwork reads them when building the URL.
 */
package com.tw.drarolio.sugi.registered;

import com.tw.drarolio.sugi.Configuration;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.JsonObjectJsonObjectRequest;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateService extends IntentService {
    private static final String TAG = "UpdateService";
    public IRestfulServiceProvider mRestfulServiceProvider;
    public String mIapi;
    public String mIformaction;
    public String mIstarttime;
    public String mIendtime;
    public String mIaiusersid;
    public String mIphone;
    public String mIpass;
    public String mIemail;
    public String mIphone_m;
    public String mIbirthday;
    public String mIgender;
    public long mItime;
    public String mIacc;
    public String mItype;
    public String mIcreatetime;

    public UpdateService() {
        super("UpdateService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // IntentService calls onCreate before onHandleIntent, so the provider is ready before any
        // request is built.
        mRestfulServiceProvider = Application.getRestfulService();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The start intent must carry extras, or the getString calls below run on a null bundle.
        Bundle bundle = intent.getExtras();

        mIapi = bundle.getString("mIapi");
        mIformaction = bundle.getString("mIformaction");
        mIaiusersid = bundle.getString("mIaiusersid");
        mIstarttime = bundle.getString("mIstarttime");
        mIendtime = bundle.getString("mIendtime");
        getAccountsFromNetwork();
    }

    @Override
    public void onDestroy() {
        Log.d("UpdateServiceUpdate" , "onDestroy");
        super.onDestroy();
    }

    private void getAccountsFromNetwork() {
        // For example, api A, formaction F, id U, start S and end E give
        // "SERVER_URL?api=A&formaction=F&ai_users_id=U&starttime=S&endtime=E&". A missing extra
        // becomes the text "null" through string concatenation.
        String mAddress = Configuration.SERVER_URL + "?";
        mAddress += "api=" + mIapi + "&formaction=" + mIformaction + "&ai_users_id=" + mIaiusersid + "&starttime=" +
                mIstarttime + "&endtime=" + mIendtime + "&";

        JsonObjectJsonObjectRequest getAccountRequest = new JsonObjectJsonObjectRequest(
                IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.GET,
                mAddress,
                null,
                new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
            @Override
            public void onRequestResponse(JSONObject response) {
                if (response == null) {
                    return;
                }
                if (response.optString("status", "").equals("success")) {
                    JSONArray dataArray = response.optJSONArray("data");
                    if (dataArray != null) {
                        for (int x = 0; x < dataArray.length(); x++) {
                            ContentValues cv = new ContentValues();
                            JSONObject dataObject = dataArray.optJSONObject(x);
                            // Records with an empty or missing createtime are skipped entirely,
                            // details included.
                            if (!dataObject.optString("createtime", "").equalsIgnoreCase("")) {
                                cv.put("paydate", dataObject.optString("paydate", ""));
                                cv.put("amount", dataObject.optString("amount", ""));
                                // Server keys are renamed to local columns: ticketno to ticket_no,
                                // subcategory to acid, users_id to uid, eticket to isticket and
                                // network to is_netcheck.
                                cv.put("ticket_no", dataObject.optString("ticketno", ""));
                                cv.put("context", dataObject.optString("context", ""));
                                cv.put("acid", dataObject.optString("subcategory", ""));
                                cv.put("uid", dataObject.optString("users_id", ""));
                                cv.put("createtime", dataObject.optString("createtime", ""));
                                cv.put("modifytime", dataObject.optString("modifytime", ""));
                                cv.put("isticket", dataObject.optString("eticket", ""));
                                cv.put("is_netcheck", dataObject.optString("network", ""));
                                // Detail lines are stored only when this returns a positive id.
                                // Each line is linked to its record through aid.
                                int mAccountId = DataProcess.insertAccountingIfNew(UpdateService.this, cv);
                                if (dataObject.optJSONArray("detail") != null && mAccountId > 0) {
                                    // One ContentValues is reused for every detail line. Each pass
                                    // puts the same keys, so no value carries over from the
                                    // previous line.
                                    ContentValues cvd = new ContentValues();
                                    JSONArray detail = dataObject.optJSONArray("detail");
                                    for (int s = 0; s < detail.length(); s++) {
                                        JSONObject detailItem = detail.optJSONObject(s);
                                        cvd.put("title", detailItem.optString("description", ""));
                                        cvd.put("amount", detailItem.optString("unitprice", ""));
                                        cvd.put("count", detailItem.optString("quantity", ""));
                                        cvd.put("uid", detailItem.optString("users_id", ""));
                                        cvd.put("createtime", detailItem.optString("createtime", ""));
                                        cvd.put("modifytime", detailItem.optString("modifytime", ""));
                                        cvd.put("aid", mAccountId);
                                        cvd.put("category_id", detailItem.optString("subcategory", ""));
                                        DataProcess.insertAccountingDetail(UpdateService.this, cvd);
                                    }
                                }
                            }
                        }
                        // Recorded once per success reply with a data array, even if it was empty
                        // or every row was skipped. It is not recorded when the status is not
                        // "success" or data is absent.
                        UserInfoManager.setUpdatetime(System.currentTimeMillis());
                    }
                }
            }
        },
                new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
            @Override
            public void onRequestError(int statusCode, byte[] responseBody) {
                // The status code and body are not used, and nothing is written locally on
                // failure.
                Toast.makeText(getApplicationContext(), getString(R.string.Failed_to_send), Toast.LENGTH_SHORT).show();
            }
        });
        mRestfulServiceProvider.execute(getAccountRequest, this);
    }
}
