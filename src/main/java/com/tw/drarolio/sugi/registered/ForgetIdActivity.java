/*
 * Sends a forgotten-password request for an account identified by an email address or a phone
 * number typed into one field. The button handler classifies the input, fills the query parameter
 * fields and calls requestPasswordReset. That method sends a GET request and reports the server's
 * reply only through toasts, so the screen layout never changes.
 */
package com.tw.drarolio.sugi.registered;

import com.tw.drarolio.sugi.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.JsonObjectJsonObjectRequest;
import com.tw.drarolio.sugi.registered.Utilities.Utilities;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetIdActivity extends AppCompatActivity {

    private Button mButtonEnter ;
    private EditText mEditTextphoneemail;
    private String mSid;
    private IRestfulServiceProvider mRestfulServiceProvider;
    private Boolean mIsEmail;
    private Boolean mIsPhone;
    private String mType;

    private String mIpass;
    private String mIacc;
    private String mIiD;
    private String mIapi;
    private String mIformaction;
    private String mItype;
    private String mIphone_m;
    private String mIemail;
    private String mIname;
    private long mIcreatetime;
    private long mItime;
    private String mIgender;
    private String mIbirthday;

    private GoogleApiClient client;
    private static final String TAG = "ForgetIdActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_activity_registered_forgetid);
        mRestfulServiceProvider = Application.getRestfulService();
        mEditTextphoneemail = (EditText) findViewById(R.id.hi_registered_forgetId_EditText_enter_phoneEmail);
        mButtonEnter = (Button) findViewById(R.id.hi_registered_forgetId_Button_enter);
        mButtonEnter.setOnClickListener(myListner);
    }

    private View.OnClickListener myListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hi_registered_forgetId_Button_enter:
                    // Blank input is rejected with a toast, and nothing is sent.
                    if(!"".equals(mEditTextphoneemail.getText().toString().trim().trim())){
                        mSid = mEditTextphoneemail.getText().toString();//get user input info
                        mIsEmail = Utilities.isValidEmail(mSid);//check the data is legal
                        mIsPhone = Utilities.isValidLoginPhone(mSid);

                        if (mIsEmail) {
                            mItype = "4";
                            mIemail = mSid;
                        }
                        // When the input passes both checks, the phone branch runs last, so type 1
                        // and phone_m are used. The email branch uses type 4.
                        if (mIsPhone) {
                            mItype = "1";
                            mIphone_m = mSid;
                        }
                        // The parameter fields keep their values from earlier taps. For example,
                        // an email entered before a phone number is still sent as the email
                        // parameter on the later request.
                        mIapi = "users";
                        mIformaction = "forgotpass";
                        requestPasswordReset();
                    } else {
                        Toast toast = Toast.makeText(ForgetIdActivity.this, getString(R.string.Enter_Err), Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
            }
        }
    };

    //                忘記密碼API
    private void requestPasswordReset() {
        //傳送到網路的內容
        String requestUrl = Configuration.SERVER_URL + "?";
        // The query is built from the fields assigned in the click handler.
        requestUrl += "api=" + mIapi + "&formaction=" + mIformaction + "&type=" + mItype + "&email=" + mIemail + "&phone_m="
                + mIphone_m + "&acc=" + mIacc + "&";
        Log.d( "I OUT" , requestUrl );

        JsonObjectJsonObjectRequest forgotPassRequest = new JsonObjectJsonObjectRequest(IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.GET, requestUrl, null,
                new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                    @Override
                    public void onRequestResponse(JSONObject response) {
                        if (response != null) {
                            Log.d( TAG, "email : " + response );
                            String status = response.optString("status", ""); //server 回傳的資訊
                            //判斷status 成功 與否
                            if (status.equals("success")) {
                                Log.d( TAG, "response : " + response.toString() );
                                // On success, one confirmation toast is shown for each non-null
                                // object in the data array. Two objects give two toasts, and an
                                // empty or missing array gives none.
                                if (response.has("data")) {
                                    JSONArray dataArray = response.optJSONArray( "data" );
                                    if (dataArray != null) {
                                        for (int i = 0; i < dataArray.length(); i++) {
                                            JSONObject object = dataArray.optJSONObject( i );
                                            if (object != null) {
                                                Toast.makeText(getApplicationContext(), getString(R.string.NemPassToYou), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                }

                            } else {
                                // Any other status shows the server's message text, or an empty
                                // toast if the reply has no message.
                                Toast.makeText(getApplicationContext(), response.optString("message", ""), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }, new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
            @Override
            public void onRequestError(int statusCode, byte[] errorBody) { // 若error發生 對error的處理
                // Request failures log the status code and show a generic failure toast.
                Log.d( TAG, "status code : " + statusCode );
                Toast.makeText( getApplicationContext(), getString(R.string.Failed_to_send), Toast.LENGTH_SHORT ).show();
            }
        });
        // execute receives this activity along with the request, and results arrive only through
        // the listeners above.
        mRestfulServiceProvider.execute(forgotPassRequest, this);
    }
}
