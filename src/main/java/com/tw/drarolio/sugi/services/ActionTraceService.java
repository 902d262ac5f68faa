/*
 * Uploads logged button presses each time the service receives an intent. It reads the press-log
 * rows through the content provider and takes type and u_id from the first row. It adds the device
 * register id and the JSON array built by NetDataProcess.getPressTraceingLogs, then sends one
 * form-encoded POST through the app's REST provider. When the response status is "success", it
 * deletes the rows up to the last _id it read and records the upload time through
 * UserInfoManager.setActionLogTime. Errors are ignored, so unsent rows remain for the next intent.
 */
package com.tw.drarolio.sugi.services;

import com.tw.drarolio.sugi.Configuration;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.api.DataModel.Snippet;
import com.tw.drarolio.sugi.api.NetDataProcess;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.FormUrlEncodedJsonObjectRequest;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * {@link IntentService} that uploads the stored press tracing logs to the server.
 */
public class ActionTraceService extends IntentService {

    /**
     * Fetched again from Application on every upload.
     */
    public IRestfulServiceProvider mRestfulServiceProvider;

    public long mItime;
    public String mIapi;
    public String mIformaction;
    public String mItype;
    public String mIstarttime;
    public String mIendtime;
    public String mIacc;
    public String mIaiusersid;
    public String mIbirthday;
    public String mIgender;
    public String mIphone_m;
    public String mIemail;
    public String mIcreatetime;
    public String mIpass;
    public String mIphone;

    /**
     * These are sent as the "api" and "formaction" form fields of every upload.
     */
    private static String POST_API_USER = "users";
    private static String POST_FORMACTION_PRESSTRACING = "press_tracing";


    /**
     * IntentService uses this name for its worker thread.
     */
    public ActionTraceService() {
        super("ActionTraceService");
    }

    @Override
    public void onDestroy() {

        Log.d("onDestory>>Update", "onDestroy");
        super.onDestroy();

    }


    @Override
    protected void onHandleIntent(Intent intent) {

        // IntentService calls this on its worker thread, one intent at a time, so two uploads from
        // this service never overlap.
        setActionLogsToServer();
    }

    private void setActionLogsToServer() {

        //取得SQLite PressLog內的資料
        Cursor c = Application.getInstance().getContentResolver().query(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_press_log"),
            Snippet.accounting_press_log.PROJECTION_ALL, null, null, null);

        // When the table is empty nothing is sent, and control falls through to the close below.
        if (c.getCount() > 0) {
            // Only the first row supplies type and u_id, so the whole batch is sent under that
            // row's values.
            c.moveToFirst();

            //SET API ARRAY
            Map<String, String> map = new HashMap<>();
            map.put("api", POST_API_USER);
            map.put("formaction", POST_FORMACTION_PRESSTRACING);
            map.put("type", c.getString(c.getColumnIndex("type")));
            map.put("u_id", c.getString(c.getColumnIndex("u_id")));
            map.put("devices_id", UserInfoManager.getRegisterId());
            // The button payload comes from a separate call rather than from this cursor; a null
            // result is sent as an empty string.
            JSONArray jsonArray = NetDataProcess.getPressTraceingLogs();
            Log.d("TAG_JSON", String.valueOf(jsonArray));
            map.put("button", jsonArray == null ? "" : jsonArray.toString());
            // The last row read bounds the delete below, so presses logged meanwhile stay.
            c.moveToLast();
            final String lastId = c.getString(c.getColumnIndex("_id"));
            // The cursor is closed before the network request, so it is not held open while
            // waiting for the server.
            c.close();

            mRestfulServiceProvider = Application.getRestfulService();
            // All uploads go to the single server URL from Configuration.
            String requestUrl = Configuration.SERVER_URL;
            //SEND the logs; on success clear them and record the upload time.
            FormUrlEncodedJsonObjectRequest SetPressLogs = new FormUrlEncodedJsonObjectRequest(
                IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.POST, requestUrl,
                map,
                new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                    @Override
                    public void onRequestResponse(final JSONObject response) {
                        if (response != null) {
                            // The status is compared ignoring case; a missing status becomes an
                            // empty string and nothing is deleted.
                            if (response.optString("status", "").equalsIgnoreCase("success")) {
                                Log.d("TAG_TEST", String.valueOf(response));

                                // Deletes the rows up to the last one read before sending.
                                Application.getInstance().getContentResolver().delete(
                                    Uri.parse("content://com.tw.drarolio.sugi.api/accounting_press_log"), "_id <= ?", new String[] { lastId });
                                // The time is stored in the default preferences, where
                                // UserInfoManager.getActionLogTime reads it.
                                UserInfoManager.setActionLogTime(ActionTraceService.this,System.currentTimeMillis());
                            }
                        }

                    }
                }, new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
                // Nothing is deleted on failure, so the same rows are sent again on the next
                // intent.
                @Override
                public void onRequestError(int statusCode, byte[] errorBody) {

                }
            });
            // The result arrives only through the two listeners above.
            mRestfulServiceProvider.execute(SetPressLogs, null);
        }
        // This close also releases the cursor when the table was empty.
        c.close();
    }
}
