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
        mRestfulServiceProvider = Application.getRestfulService();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle bundle = intent.getExtras();

        mIapi = bundle.getString("mIapi");
        mIformaction = bundle.getString("mIformaction");
        mIaiusersid = bundle.getString("mIaiusersid");
        mIstarttime = bundle.getString("mIstarttime");
        mIendtime = bundle.getString("mIendtime");
        getInvoiceDetailFromNetwork();
    }

    @Override
    public void onDestroy() {
        Log.d("UpdateServiceUpdate" , "onDestroy");
        super.onDestroy();
    }

    private void getInvoiceDetailFromNetwork() {
        String mAddress = Configuration.SERVER_URL + "?";
        mAddress += "api=" + mIapi + "&formaction=" + mIformaction + "&ai_users_id=" + mIaiusersid + "&starttime=" +
                mIstarttime + "&endtime=" + mIendtime + "&";

        JsonObjectJsonObjectRequest getInvoiceDetail = new JsonObjectJsonObjectRequest(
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
                    JSONArray status1 = response.optJSONArray("data");
                    if (status1 != null) {
                        for (int x = 0; x < status1.length(); x++) {
                            ContentValues cv = new ContentValues();
                            JSONObject status2 = status1.optJSONObject(x);
                            if (!status2.optString("createtime", "").equalsIgnoreCase("")) {
                                cv.put("paydate", status2.optString("paydate", ""));
                                cv.put("amount", status2.optString("amount", ""));
                                cv.put("ticket_no", status2.optString("ticketno", ""));
                                cv.put("context", status2.optString("context", ""));
                                cv.put("acid", status2.optString("subcategory", ""));
                                cv.put("uid", status2.optString("users_id", ""));
                                cv.put("createtime", status2.optString("createtime", ""));
                                cv.put("modifytime", status2.optString("modifytime", ""));
                                cv.put("isticket", status2.optString("eticket", ""));
                                cv.put("is_netcheck", status2.optString("network", ""));
                                int mAccountId = DataProcess.insertAccountingIfNew(UpdateService.this, cv);
                                if (status2.optJSONArray("detail") != null && mAccountId > 0) {
                                    ContentValues cvd = new ContentValues();
                                    JSONArray detail = status2.optJSONArray("detail");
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
                        UserInfoManager.setUpdatetime(System.currentTimeMillis());
                    }
                }
            }
        },
                new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
            @Override
            public void onRequestError(int statusCode, byte[] responseBody) {
                Toast.makeText(getApplicationContext(), getString(R.string.Failed_to_send), Toast.LENGTH_SHORT).show();
            }
        });
        mRestfulServiceProvider.execute(getInvoiceDetail, this);
    }
}
