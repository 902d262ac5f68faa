/*
 * Sends bookkeeping records, button-press counts and category requests to the server at
 * Configuration.SERVER_URL, and records the outcome through the app's content provider. Each
 * upload method builds its parameters in one of two ways: as a form map (ticket and press uploads)
 * or as a query string on REQUESTFUL. It wraps them in a request object with response and error
 * listeners and hands it to the restful service provider, which it fetches from Application on
 * every call into the shared static field. When a reply arrives, account uploads write an
 * accounting_log row through SetLogs. That row's content is the JSON text from createLogContent,
 * and its status is CONNECTED_BACK_SUCCESS or CONNECTED_BACK_FAIL. getCategoryData stores the
 * server's categories locally and starts picture downloads on the Volley queue through
 * getCategoryPics, and every network call returns before any reply arrives.
 */
package com.tw.drarolio.sugi.api;

import com.tw.drarolio.sugi.Configuration;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.api.DataModel.Snippet;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider.AbstractBaseRequest;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.FormUrlEncodedJsonObjectRequest;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.JsonObjectJsonObjectRequest;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, and the constructor holds no state, so creating an instance adds
 * nothing.
 */
public class NetDataProcess {
	private static final String TAG = NetDataProcess.class.getSimpleName();

	private static SharedPreferences settings;

	/**
	 * Written into the status column of accounting_log: 0 when the server did not report success,
	 * 1 when it did. Callers also pass CONNECTED_BACK_FAIL as the login_type argument of SetLogs.
	 */
	private static final int CONNECTED_BACK_FAIL    = 0;
	private static final int CONNECTED_BACK_SUCCESS = 1;
	
	/**
	 * Values stored in the log_type column by SetLogs: voice uploads use 5, manual and ticket
	 * inserts use 7, and updates use 8.
	 */
	private static final int LOGTYPE_VOICE_INSERT   = 5;
	private static final int LOGTYPE_QRCODE_INSERT  = 6;
	private static final int LOGTYPE_INSERT         = 7;
	private static final int LOGTYPE_UPDATE         = 8;
	/**
	 * Shared by every upload method. Each one overwrites it with Application.getRestfulService()
	 * before building its request, so it holds whatever the latest call fetched.
	 */
	private static IRestfulServiceProvider mRestfulServiceProvider;

	/**
	 * Base for query-string requests: the server URL followed by '?', so appended text such as
	 * 'api=account&formaction=insert' becomes the query.
	 */
	private static String REQUESTFUL = Configuration.SERVER_URL + "?";
	/**
	 * Values of the api and formaction parameters that select the server operation: 'account'
	 * pairs with 'insert', 'update' or 'getaccountcategory', and 'users' pairs with
	 * 'press_tracing'.
	 */
	private static String POST_API_ACCOUNTDATAINPUT = "account";
	private static String POST_API_USER = "users";
	private static String POST_FORMACTION_ACCOUNTDATAINPUT = "insert";
	private static String POST_FORMACTION_ACCOUNTDATAUPDATE = "update";
	private static String GET_FORMACTION_CATEGORYDATA = "getaccountcategory";
	private static String POST_FORMACTION_PRESSTRACING = "press_tracing";

	public NetDataProcess() {

	}

	/**
	 * Inserts one row into the accounting_log table of the app's content provider, storing
	 * modeifytime under the column name modifytime. Nothing is returned, so callers cannot tell
	 * whether the insert succeeded.
	 */
	public static void SetLogs(Context ct,String user_id,int login_type,int log_type,String content,int status,String createtime,String modeifytime)
	{
		ContentValues cv = new ContentValues();
		cv.put("u_id",user_id);
		cv.put("login_type",login_type);
		cv.put("log_type",log_type);
		cv.put("content",content);
		cv.put("status",status);
		cv.put("createtime",createtime);
		cv.put("modifytime",modeifytime);
		ct.getContentResolver().insert(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_log"), cv);
	}

	/**
	 * Builds the log text by plain string concatenation, not with a JSON library. Every value is
	 * placed inside quotes as text, and a key missing from cv appears as "null"; for example,
	 * amount 120 gives "amount":"120". ticket_no and the two location keys are always empty, and
	 * devices_id comes from UserInfoManager.getRegisterId(), not from cv.
	 */
	public static String createLogContent(ContentValues cv)
	{
		String mJSONItemString;
		mJSONItemString = new String("{"+
				"\"paydate\":"+"\"" +cv.getAsString("paydate")+"\""+","+
				"\"amount\":"+"\""+cv.getAsString("amount")+"\""+","+
				"\"ticket_no\":"+"\""+"\""+","+
				"\"'lan\":"+"\""+"\""+","+
				"\"'lat\":"+"\""+"\""+","+
				"\"uid\":"+"\""+cv.getAsString("uid")+"\""+","+
				"\"devices_id\":"+"\""+ UserInfoManager.getRegisterId()+"\""+","+
				"\"isticket\":"+"\""+cv.getAsString("isticket")+"\""+","+
				"\"is_netcheck\":"+"\""+cv.getAsString("is_netcheck")+"\""+","+
				"\"createtime\":"+"\""+cv.getAsString("createtime")+"\""+","+
				"\"modifytime\":"+"\""+cv.getAsString("modifytime")+"\""+","+
				"\"_id\":"+"\""+cv.getAsString("_id")+"\""+
                "}");
		return mJSONItemString;
	}

	/**
	 * Produces the same layout as the ContentValues version but reads from the cursor's current
	 * row, so the cursor must already be positioned on a row.
	 */
	public static String createLogContent(Cursor c)
	{
		String mJSONItemString;
		mJSONItemString = new String("{"+
				"\"paydate\":"+"\"" +c.getString(c.getColumnIndex("paydate"))+"\""+","+
				"\"amount\":"+"\""+c.getString(c.getColumnIndex("amount"))+"\""+","+
				"\"ticket_no\":"+"\""+"\""+","+
				"\"'lan\":"+"\""+"\""+","+
				"\"'lat\":"+"\""+"\""+","+
				"\"uid\":"+"\""+c.getString(c.getColumnIndex("uid"))+"\""+","+
				"\"devices_id\":"+"\""+UserInfoManager.getRegisterId()+"\""+","+
				"\"isticket\":"+"\""+c.getString(c.getColumnIndex("isticket"))+"\""+","+
				"\"is_netcheck\":"+"\""+c.getString(c.getColumnIndex("is_netcheck"))+"\""+","+
				"\"createtime\":"+"\""+c.getString(c.getColumnIndex("createtime"))+"\""+","+
				"\"modifytime\":"+"\""+c.getString(c.getColumnIndex("modifytime"))+"\""+","+
				"\"_id\":"+"\""+c.getString(c.getColumnIndex("_id"))+"\""+
                "}");
		return mJSONItemString;
	}

	/**
	 * Produces JSON text for a detail row. aid and _id come straight from the cursor, category is
	 * the parent that DataProcess.getAccountCategoryParent looks up from category_id, and
	 * subcategory is category_id itself.
	 */
	public static String createLog_DetailCategoryUpdate(Cursor c)
	{
		String mJSONItemString;
		mJSONItemString = new String("{"+
				"\"aid\":"+"\"" +c.getString(c.getColumnIndex("aid"))+"\""+","+
				"\"_id\":"+"\""+c.getString(c.getColumnIndex("_id"))+"\""+","+
				"\"category\":"+"\""+DataProcess.getAccountCategoryParent(Application.getInstance(),c.getString(c.getColumnIndex("category_id")))+"\""+","+
				"\"subcategory\":"+"\""+c.getString(c.getColumnIndex("category_id"))+"\""+
                "}");
		return mJSONItemString;
	}
	/**
	 * Uses the same four keys as createLog_DetailCategoryUpdate, but looks up the parent category
	 * from the acid column while subcategory still reads category_id, so the cursor needs both
	 * columns.
	 */
	public static String createLog_Delete(Cursor c)
	{
		String mJSONItemString;
		mJSONItemString = new String("{"+
				"\"aid\":"+"\"" +c.getString(c.getColumnIndex("aid"))+"\""+","+
				"\"_id\":"+"\""+c.getString(c.getColumnIndex("_id"))+"\""+","+
				"\"category\":"+"\""+DataProcess.getAccountCategoryParent(Application.getInstance(),c.getString(c.getColumnIndex("acid")))+"\""+","+
				"\"subcategory\":"+"\""+c.getString(c.getColumnIndex("category_id"))+"\""+
                "}");
		return mJSONItemString;
	}
	/**
	 * Collects every accounting_item_detail2 row whose aid equals ai_id into a JSONArray, renaming
	 * columns to the server's aid_ names and sending _id as ai_id. Returns null instead of an
	 * empty array when nothing matches; the caller turns that into an empty ai_detail value.
	 */
	private static JSONArray getTicketDetailArray(Context ct,int ai_id)
	{
		Cursor c;
		String[] projection = Snippet.accounting_item_detail.PROJECTION_ALL;
		String[] mSelectionArgs = {String.valueOf(ai_id)};
		String   mSelection = "aid = ? ";
		c = ct.getContentResolver().query(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item_detail2"),
				projection, mSelection, mSelectionArgs, null);
		JSONArray JArray = new JSONArray();
		if(c.getCount()>0)
		{
			// Reads the current row, then calls moveToNext after each object, so count iterations
			// visit count rows. A row whose put throws JSONException is left out, but the loop
			// still advances.
			for(int cursor_row=0;cursor_row<c.getCount();cursor_row++)
			{
				JSONObject JObject = new JSONObject();
				try {
					JObject.put("ai_id",c.getString(c.getColumnIndex("_id")));
					JObject.put("aid_id",c.getString(c.getColumnIndex("aid")));
					JObject.put("aid_description",c.getString(c.getColumnIndex("title")));
					JObject.put("aid_unitprice",c.getString(c.getColumnIndex("amount")));
					JObject.put("aid_quantity",c.getString(c.getColumnIndex("count")));
					JObject.put("aid_users_id",c.getString(c.getColumnIndex("uid")));
					JObject.put("aid_createtime",c.getString(c.getColumnIndex("createtime")));
					JObject.put("aid_modifytime",c.getString(c.getColumnIndex("modifytime")));
					JArray.put(JObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				c.moveToNext();
			}
		}
		else
		{
			JArray = null;
		}
		return JArray;
	}

	/**
	 * Reads every row of accounting_press_log, with no selection, into objects carrying u_id,
	 * button_id, click_times, createtime and the device id from UserInfoManager. Returns null when
	 * the table is empty, and closes the cursor in both branches.
	 */
	public static JSONArray getPressTraceingLogs()
	{
		Cursor c = Application.getInstance().getContentResolver().query(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_press_log"),
				Snippet.accounting_press_log.PROJECTION_ALL, null, null, null);
		JSONArray JArray = new JSONArray();
		if(c.getCount()>0)
		{
			for(int cursor_row=0;cursor_row<c.getCount();cursor_row++)
			{
				JSONObject JObject = new JSONObject();
				try {
					JObject.put("u_id",c.getString(c.getColumnIndex("u_id")));
					JObject.put("devices_id",UserInfoManager.getRegisterId());
					JObject.put("button_id",c.getString(c.getColumnIndex("button_id")));
					JObject.put("click_times",c.getString(c.getColumnIndex("click_times")));
					JObject.put("createtime",c.getString(c.getColumnIndex("createtime")));
					JArray.put(JObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				c.moveToNext();
			}
			c.close();
		}
		else
		{
			c.close();
			JArray = null;
		}
		return JArray;
	}

	/**
	 * Uploads one ticket record as a form-encoded POST to SERVER_URL, with its detail rows as a
	 * JSON array string in ai_detail. The cursor stays open after this method returns, because the
	 * listeners later read uid and createtime from it and close it when the reply or error
	 * arrives.
	 */
	public static void insertTicketAccountDataToServer(final Context ct,final int ai_id)
	{
		mRestfulServiceProvider = Application.getRestfulService();
		String requestUrl = Configuration.SERVER_URL;

		Cursor c;
		String[] projection = Snippet.accounting_item.PROJECTION_ALL;
		// Both _id and uid must match, so a record stored under another user id yields no row.
		String[] mSelectionArgs = {String.valueOf(ai_id),UserInfoManager.getUserId()};
		String   mSelection = "_id = ? AND uid = ? ";
		c = ct.getContentResolver().query(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_item2"),
				projection, mSelection, mSelectionArgs, null);
		c.getLong(c.getColumnIndex("createtime"));
		ContentValues cv = new ContentValues();
		cv.put("_id",c.getString(c.getColumnIndex("_id")));
		cv.put("paydate",c.getString(c.getColumnIndex("paydate")));
		cv.put("amount",c.getString(c.getColumnIndex("amount")));
		cv.put("ticket_no",c.getString(c.getColumnIndex("ticket_no")));
		cv.put("uid",c.getString(c.getColumnIndex("uid")));
		cv.put("monster_id",c.getString(c.getColumnIndex("monster_id")));
		cv.put("createtime",c.getString(c.getColumnIndex("createtime")));
		cv.put("modifytime",c.getString(c.getColumnIndex("modifytime")));
		cv.put("isticket",c.getString(c.getColumnIndex("isticket")));
		cv.put("isticket",c.getString(c.getColumnIndex("isticket")));

		// Form fields are taken from the cursor's current row. category is the parent of acid
		// looked up through DataProcess, and subcategory is acid itself.
		Map<String, String> map = new HashMap<String, String>();
		map.put("api",POST_API_ACCOUNTDATAINPUT);
		map.put("formaction",POST_FORMACTION_ACCOUNTDATAINPUT);
		map.put("ai_id",c.getString(c.getColumnIndex("_id")));
		map.put("ai_paydate",c.getString(c.getColumnIndex("paydate")));
		map.put("ai_amount",c.getString(c.getColumnIndex("amount")));
		map.put("ai_ticketno",c.getString(c.getColumnIndex("ticket_no")));
		map.put("ai_lan","");
		map.put("ai_lat","");
		map.put("ai_users_id",c.getString(c.getColumnIndex("uid")));
		map.put("ai_devices_id",UserInfoManager.getRegisterId());
		map.put("ai_createtime",c.getString(c.getColumnIndex("createtime")));
		map.put("ai_modifytime",c.getString(c.getColumnIndex("modifytime")));
		map.put("ai_eticket",c.getString(c.getColumnIndex("isticket")));
		map.put("ai_network",c.getString(c.getColumnIndex("is_netcheck")));
		map.put("ai_context",c.getString(c.getColumnIndex("context")));
		map.put("monster",c.getString(c.getColumnIndex("monster_id")));
		map.put("subcategory",c.getString(c.getColumnIndex("acid")));
		map.put("category", DataProcess.getAccountCategoryParent(Application.getInstance(),c.getString(c.getColumnIndex("acid"))));
		// A null result, meaning no detail rows, is sent as an empty string rather than left out.
		JSONArray jsonArray = getTicketDetailArray(ct,ai_id);
		map.put("ai_detail",jsonArray==null?"":jsonArray.toString());
		Log.d("TAG_TEST",String.valueOf(map));

		// Built before the request is executed, so the log text reflects the row as it was when
		// sent.
		final String jsonLog = createLogContent(c);
		FormUrlEncodedJsonObjectRequest InsertTicketData =new FormUrlEncodedJsonObjectRequest( AbstractBaseRequest.RequestMethod.POST,requestUrl,map
				, new AbstractBaseRequest.RequestResponseListener<JSONObject>(){
			@Override
			public void onRequestResponse(JSONObject response)
			{
				if (response != null) {
					// Matched case-insensitively here, unlike the query-string uploads, which
					// require exactly 'success'.
					if(response.optString("status", "").equalsIgnoreCase("success"))
					{
						Log.d("TAG_TEST",String.valueOf(response));
						try
						{
							// On success, the server's exp, exp_01, exp_02 and exp_03 overwrite
							// the locally stored user and monster experience. A missing key throws
							// JSONException, which is printed. Values set before the failing key
							// keep their new values, and the log row is still written afterwards.
							JSONObject dataObject = response.optJSONObject("data");
							UserInfoManager.setUserExp(dataObject.getInt("exp"));
							UserInfoManager.setMonsterExp01(dataObject.getInt("exp_01"));
							UserInfoManager.setMonsterExp02(dataObject.getInt("exp_02"));
							UserInfoManager.setMonsterExp03(dataObject.getInt("exp_03"));
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						// The success path logs status 1 with the current user id from
						// UserInfoManager, while the other two paths take uid from the row.
						// createtime fills both time columns in every path.
						SetLogs(Application.getInstance(),UserInfoManager.getUserId(),CONNECTED_BACK_FAIL,LOGTYPE_INSERT,jsonLog,1,c.getString(c.getColumnIndex("createtime")),c.getString(c.getColumnIndex("createtime")));
						c.close();
					}
					else
					{
						SetLogs(Application.getInstance(),c.getString(c.getColumnIndex("uid")),CONNECTED_BACK_FAIL,LOGTYPE_INSERT,jsonLog,CONNECTED_BACK_FAIL,c.getString(c.getColumnIndex("createtime")),c.getString(c.getColumnIndex("createtime")));
						c.close();
					}
				}
			}
		}
				,new AbstractBaseRequest.RequestErrorListener() {
			@Override
			public void onRequestError(int statusCode, byte[] errorBody) {

				// Transport or HTTP errors are logged with status 0, the same as a rejected reply,
				// and the cursor is closed here too.
				SetLogs(Application.getInstance(),c.getString(c.getColumnIndex("uid")),CONNECTED_BACK_FAIL,LOGTYPE_INSERT,jsonLog,CONNECTED_BACK_FAIL,c.getString(c.getColumnIndex("createtime")),c.getString(c.getColumnIndex("createtime")));
				c.close();
			}
		});

		mRestfulServiceProvider.execute(InsertTicketData,null);
	}

	/**
	 * Sends all pending button-press rows in one form POST, together with type and u_id from cv.
	 * On a 'success' reply every row of accounting_press_log is deleted, so the next call sends
	 * only presses recorded after that. Any other reply, or an error, leaves the rows for a later
	 * call.
	 */
	public static void insertPressActionToLog(ContentValues cv)
	{
		mRestfulServiceProvider = Application.getRestfulService();
		String requestUrl = Configuration.SERVER_URL;

		Map<String, String> map = new HashMap<String, String>();
		map.put("api",POST_API_USER);
		map.put("formaction",POST_FORMACTION_PRESSTRACING);

		map.put("type",cv.getAsString("type"));
		map.put("u_id",cv.getAsString("u_id"));
		map.put("devices_id",UserInfoManager.getRegisterId());

		JSONArray jsonArray = getPressTraceingLogs();
		Log.d("TAG_JSON",String.valueOf(jsonArray));


		// An empty table is sent as an empty button value.
		map.put("button",jsonArray==null?"":jsonArray.toString());
		FormUrlEncodedJsonObjectRequest SetPressLogs =new FormUrlEncodedJsonObjectRequest( AbstractBaseRequest.RequestMethod.POST,requestUrl,map
				, new AbstractBaseRequest.RequestResponseListener<JSONObject>(){
			@Override
			public void onRequestResponse(JSONObject response)
			{
				if (response != null) {
					if(response.optString("status", "").equalsIgnoreCase("success"))
					{
						Log.d("TAG_TEST",String.valueOf(response));
						Application.getInstance().getContentResolver().delete(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_press_log"), null, null);
					}
				}
			}
		}
				,new AbstractBaseRequest.RequestErrorListener() {
			@Override
			public void onRequestError(int statusCode, byte[] errorBody) {

			}
		});

		mRestfulServiceProvider.execute(SetPressLogs,null);
	}

	/**
	 * Sends a voice-entered record with all fields in the URL query string and no body. Only
	 * context is URL-encoded; every other value is appended as it is. ticket_no is sent empty,
	 * ai_network is fixed at 1, and isexp carries is_exp from cv.
	 */
	public static void insertVoiceAccountDataToServer(final Context ct,final ContentValues cv)
	{
		mRestfulServiceProvider = Application.getRestfulService();

		String requestString = REQUESTFUL + "api=" + POST_API_ACCOUNTDATAINPUT + "&formaction=" + POST_FORMACTION_ACCOUNTDATAINPUT
				+  "&ai_id=" + cv.getAsString("_id")
				+ "&ai_paydate=" + cv.getAsString("paydate")
				+ "&ai_amount=" + cv.getAsString("amount")
				+ "&ai_ticketno=" + ""
				+ "&ai_lan=" + ""
				+ "&ai_lat=" + ""
				+ "&ai_users_id=" + cv.getAsString("uid")
				+ "&ai_devices_id=" + UserInfoManager.getRegisterId()
				+ "&ai_createtime=" + cv.getAsString("createtime")
				+ "&ai_modifytime=" + cv.getAsString("modifytime")
				+ "&ai_eticket=" + cv.getAsString("isticket")
				+ "&ai_network=" + "1"
				+ "&monster=" + cv.getAsString("monster_id")
				+ "&isexp=" + cv.getAsString("is_exp")
				+ "&subcategory="+cv.getAsString("acid")
				+ "&ai_detail=" + "&";
		// ai_context is appended after the trailing '&' of ai_detail. If encoding throws, the URL
		// simply ends with '&' and no context is sent.
		try {
			requestString += "ai_context="+URLEncoder.encode(cv.getAsString("context"), "UTF-8")+"&";
		} catch (UnsupportedEncodingException e1) {
			System.err.println("UnsupportedEncodingException");
		}

		final String jsonLog = createLogContent(cv);
		Log.d("FB", requestString);
		JsonObjectJsonObjectRequest InsertAccountData = new JsonObjectJsonObjectRequest(
				AbstractBaseRequest.RequestMethod.POST, requestString, null,
				new AbstractBaseRequest.RequestResponseListener<JSONObject>() {
					@Override
					public void onRequestResponse(JSONObject response) {
						if (response != null) {
							Log.d("TAG_TEST", String.valueOf(response));
							// The reply decides the logged status: 1 for 'success' and 0 for
							// anything else. A null reply writes no log row.
							if (response.optString("status", "").equals("success")) {
								SetLogs(ct,cv.getAsString("uid"),CONNECTED_BACK_FAIL,LOGTYPE_VOICE_INSERT,jsonLog,CONNECTED_BACK_SUCCESS,cv.getAsString("createtime"),cv.getAsString("modifytime"));
							} else {
								SetLogs(ct,cv.getAsString("uid"),CONNECTED_BACK_FAIL,LOGTYPE_VOICE_INSERT,jsonLog,CONNECTED_BACK_FAIL,cv.getAsString("createtime"),cv.getAsString("modifytime"));
							}
						}
					}
				}
				, new AbstractBaseRequest.RequestErrorListener() {
			// Transport errors are ignored: no log row is written, unlike in the ticket upload.
			@Override
			public void onRequestError(int statusCode, byte[] errorBody) {

			}
		});
		mRestfulServiceProvider.execute(InsertAccountData, null);
	}

	/**
	 * Performs the same query-string upload as the voice version, but sends ticket_no and category
	 * from cv and leaves out monster and isexp.
	 */
	public static void insertManualInputAccountDataToServer(final Context ct,ContentValues cv)
	{
		mRestfulServiceProvider = Application.getRestfulService();

		String requestString = REQUESTFUL + "api=" + POST_API_ACCOUNTDATAINPUT + "&formaction=" + POST_FORMACTION_ACCOUNTDATAINPUT
				+  "&ai_id=" + cv.getAsString("_id")
				+ "&ai_paydate=" + cv.getAsString("paydate")
				+ "&ai_amount=" + cv.getAsString("amount")
				+ "&ai_ticketno=" + cv.getAsString("ticket_no")
				+ "&ai_lan=" + ""
				+ "&ai_lat=" + ""
				+ "&ai_users_id=" + cv.getAsString("uid")
				+ "&ai_devices_id=" + UserInfoManager.getRegisterId()
				+ "&ai_createtime=" + cv.getAsString("createtime")
				+ "&ai_modifytime=" + cv.getAsString("modifytime")
				+ "&ai_eticket=" + cv.getAsString("isticket")
				+ "&category=" + cv.getAsString("category")
				+ "&subcategory="+cv.getAsString("acid")
				+ "&ai_network=" + "1"
				+ "&ai_detail=" + "&";
		try {
			requestString += "ai_context="+URLEncoder.encode(cv.getAsString("context"), "UTF-8")+"&";
		} catch (UnsupportedEncodingException e1) {
			System.err.println("UnsupportedEncodingException");
		}

		final String jsonLog = createLogContent(cv);
		Log.d("FB", requestString);
		JsonObjectJsonObjectRequest InsertAccountData = new JsonObjectJsonObjectRequest(
				AbstractBaseRequest.RequestMethod.POST, requestString, null,
				new AbstractBaseRequest.RequestResponseListener<JSONObject>() {
					@Override
					public void onRequestResponse(JSONObject response) {
						if (response != null) {
							Log.d("TAG_TEST", String.valueOf(response));
							if (response.optString("status", "").equals("success")) {
								SetLogs(ct,cv.getAsString("uid"),CONNECTED_BACK_FAIL,LOGTYPE_INSERT,jsonLog,CONNECTED_BACK_SUCCESS,cv.getAsString("createtime"),cv.getAsString("modifytime"));
								// The user earns experience for each character of the note
								String mContextString = cv.getAsString("context");
								// For example, a stored exp of 10 and the note 'lunch' (5
								// characters) give 15, and an empty note adds nothing. The sum
								// starts from the locally stored value, not from anything in the
								// server reply.
								if(mContextString.length()>0)
								{
									int mUserExp = UserInfoManager.getUserExp();
									UserInfoManager.setUserExp(mUserExp+mContextString.length());
								}
							} else {
								SetLogs(ct,cv.getAsString("uid"),CONNECTED_BACK_FAIL,LOGTYPE_INSERT,jsonLog,CONNECTED_BACK_FAIL,cv.getAsString("createtime"),cv.getAsString("modifytime"));
							}
						}
					}
				}
				, new AbstractBaseRequest.RequestErrorListener() {
			@Override
			public void onRequestError(int statusCode, byte[] errorBody) {

			}
		});
		mRestfulServiceProvider.execute(InsertAccountData, null);
	}

	/**
	 * Uses formaction=update and sends modifytime, but not createtime, eticket or network; it adds
	 * monster. The log row still takes createtime from cv, so cv should carry it for the log.
	 */
	public static void updateManualInputAccountDataToServer(final Context ct,ContentValues cv)
	{
		mRestfulServiceProvider = Application.getRestfulService();

		String requestString = REQUESTFUL + "api=" + POST_API_ACCOUNTDATAINPUT + "&formaction=" + POST_FORMACTION_ACCOUNTDATAUPDATE
				+  "&ai_id=" + cv.getAsString("_id")
				+ "&ai_paydate=" + cv.getAsString("paydate")
				+ "&ai_amount=" + cv.getAsString("amount")
				+ "&ai_ticketno=" + cv.getAsString("ticket_no")
				+ "&ai_lan=" + ""
				+ "&ai_lat=" + ""
				+ "&ai_users_id=" + cv.getAsString("uid")
				+ "&ai_devices_id=" + UserInfoManager.getRegisterId()
				+ "&ai_modifytime=" + cv.getAsString("modifytime")
				+ "&category=" + cv.getAsString("category")
				+ "&subcategory="+cv.getAsString("acid")
				+ "&monster="+cv.getAsString("monster_id")
				+ "&ai_detail=" + "&";
		try {
			requestString += "ai_context="+URLEncoder.encode(cv.getAsString("context"), "UTF-8")+"&";
		} catch (UnsupportedEncodingException e1) {
			System.err.println("UnsupportedEncodingException");
		}

		final String jsonLog = createLogContent(cv);
		Log.d("FB", requestString);
		JsonObjectJsonObjectRequest UpdateAccountData = new JsonObjectJsonObjectRequest(
				AbstractBaseRequest.RequestMethod.POST, requestString, null,
				new AbstractBaseRequest.RequestResponseListener<JSONObject>() {
					@Override
					public void onRequestResponse(JSONObject response) {
						if (response != null) {
							Log.d("TAG_TEST", String.valueOf(response));
							if (response.optString("status", "").equals("success")) {
								SetLogs(ct,cv.getAsString("uid"),CONNECTED_BACK_FAIL,LOGTYPE_UPDATE,jsonLog,CONNECTED_BACK_SUCCESS,cv.getAsString("createtime"),cv.getAsString("modifytime"));
							} else {
								SetLogs(ct,cv.getAsString("uid"),CONNECTED_BACK_FAIL,LOGTYPE_UPDATE,jsonLog,CONNECTED_BACK_FAIL,cv.getAsString("createtime"),cv.getAsString("modifytime"));
							}
						}
					}
				}
				, new AbstractBaseRequest.RequestErrorListener() {
			@Override
			public void onRequestError(int statusCode, byte[] errorBody) {

			}
		});
		mRestfulServiceProvider.execute(UpdateAccountData, null);
	}


	/**
	 * Requests the category list and inserts one accounting_category row per array element, with
	 * title, flagtype, parentid, sort and pic. Rows are only inserted here and nothing is removed
	 * first, so how repeated calls behave depends on the provider.
	 */
	public static void getCategoryData(final Context ct) {
		mRestfulServiceProvider = Application.getRestfulService();
		String requestString = REQUESTFUL + "api=" + POST_API_ACCOUNTDATAINPUT + "&formaction=" + GET_FORMACTION_CATEGORYDATA
				+"&";
		Log.d("FB", requestString);
		JsonObjectJsonObjectRequest GetCategoryData = new JsonObjectJsonObjectRequest(
				AbstractBaseRequest.RequestMethod.POST, requestString, null,
				new AbstractBaseRequest.RequestResponseListener<JSONObject>() {
					@Override
					public void onRequestResponse(JSONObject response) {
						if (response != null) {
							Log.d("TAG_TEST", String.valueOf(response));
							if (response.optString("status", "").equals("success")) {
								try {
									JSONArray mCategoryJSONArray = response.getJSONArray("data");
									// A JSONException on any element ends the loop, and rows
									// already inserted stay in place.
									for (int category_num = 0; category_num < mCategoryJSONArray.length();category_num++) {
										JSONObject categoryObject = mCategoryJSONArray.getJSONObject(category_num);
										ContentValues cv = new ContentValues();

										cv.put("title",categoryObject.getString("title"));
										cv.put("flagtype",categoryObject.getString("flagtype"));
										cv.put("parentid",categoryObject.getString("parentid"));
										cv.put("sort",categoryObject.getString("sort"));

										// A non-empty pic is treated as a URL. getCategoryPics
										// starts the download and returns the file name at once,
										// so the row can be saved before the file is written.
										if(!categoryObject.getString("pic").equals(""))
										{
											//抓取圖片
											String mPicName = getCategoryPics(ct,categoryObject.getString("pic"));
											cv.put("pic",mPicName);
										}
										else
										{
											cv.put("pic","");
										}
										ct.getContentResolver().insert(Uri.parse("content://com.tw.drarolio.sugi.api/accounting_category"), cv);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
				, new AbstractBaseRequest.RequestErrorListener() {
			@Override
			public void onRequestError(int statusCode, byte[] errorBody) {

			}
		});
		mRestfulServiceProvider.execute(GetCategoryData, null);
	}

	// Downloads the picture into the app's private files and returns its file name
	public static String getCategoryPics(final Context ctx,String mCategoryURLString)
	{
		String mUrl = mCategoryURLString;

		// The file name is the text after the last '/': 'a/b/food.png' gives 'food.png'. Java's
		// split drops trailing empty parts, so 'a/b/' gives 'b'.
		String bits[] = mUrl.split("/");
		String lastOne = bits[bits.length-1];

		InputStreamVolleyRequest request = new InputStreamVolleyRequest(Request.Method.GET, mUrl,
				new Response.Listener<byte[]>() {
					@Override
					public void onResponse(byte[] response) {
						if (response!=null) {

							try {
								// Recomputed inside the listener from the same URL, so the file
								// written matches the name the method returned.
								String bits[] = mUrl.split("/");
								String lastOne = bits[bits.length-1];

								// MODE_PRIVATE replaces any existing file of that name in the
								// app's private storage.
								FileOutputStream outputStream = ctx.openFileOutput( lastOne, Context.MODE_PRIVATE);
								outputStream.write(response);
								outputStream.close();
							} catch (Exception e) {
								Log.d("KEY_ERROR", "UNABLE TO DOWNLOAD FILE");
								e.printStackTrace();
							}
						}
					}
				} ,new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		}, null);

		// Picture downloads go through the shared Volley queue from Application, not through the
		// restful service provider that the uploads use.
		RequestQueue mRequestQueue;
		mRequestQueue = Application.getRequestQueue();
		mRequestQueue.add(request);

		// Returned as soon as the request is queued. A failed download is only printed, and the
		// caller still gets this name.
		return lastOne;
	}

	public static void getRequest(AbstractBaseRequest.RequestResponseListener onRequestListener,AbstractBaseRequest.RequestErrorListener onErrorListerner)
	{
	}
}
