/*
 * Runs a two-step phone verification on one screen: the user picks a calling code and enters a
 * number, which is normalised and checked for that country and then sent by requestSmsCode. The
 * server's reply carries an SMS code and an expiry time. On success the screen switches to a
 * code-entry layout, and a 30-second countdown locks the resend and re-confirm buttons. The
 * code-confirm button checks the typed code and its expiry, saves the phone and country code to
 * UserInfoManager, and opens PhoneActivity. The startshow flag tracks which layout is active and
 * drives the back key.
 */
package com.tw.drarolio.sugi.registered;

import com.tw.drarolio.sugi.Configuration;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.JsonObjectJsonObjectRequest;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.registered.Utilities.Utilities;

import org.json.JSONObject;

public class EnterPhoneActivity extends AppCompatActivity {

    private Button btnDo ;
    private TextView textviewPhone ;
    private TextView editTextPhone ;
    private TextView editTextCode ;
    private Button butre ;
    private Button butcenter ;

    private int mIntCountry;

    private LinearLayout lLfirst;
    private LinearLayout lLlater;

    private String mphone;

    private RelativeLayout rLPasswordIVB;
    private RelativeLayout rLPhoneIVB;

    private int smsCode;

    /**
     * True while the phone-entry layout is showing. The countdown ticks set it to false after a
     * send attempt, and onKeyDown reads it to choose between restoring that layout and finishing.
     */
    private Boolean startshow;
    private String userEntDigital;

    private IRestfulServiceProvider mRestfulServiceProvider;
    private Spinner sCountry;

    /**
     * Calling codes shown in the spinner. Their order must match the position switch in the
     * selection listener, which maps position 0 to 886, 1 to 852, 2 to 86 and 3 to 1.
     */
    String[] Call={"+886","+852","+86","+1"};//國家化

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
    private String mIphone;
    private String mIbirthday;

    /**
     * Code and expiry from the last successful send. Both stay null until a send succeeds, and a
     * resend overwrites them, so only the newest code is compared.
     */
    private String mIsms_code;
    private String mIvalid_time;

    private SharedPreferences settings;

    private static final String data = "DATA";
    private static final String phone = "000000000";

    private GoogleApiClient client;
    private static final String TAG = "EnterPhoneActivity";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestfulServiceProvider = Application.getRestfulService();
        setContentView(R.layout.hi_activity_registered_enter_phone);
        textviewPhone = (TextView) findViewById(R.id.hi_registered_enter_phone_TextView_phone);
        editTextPhone = (EditText) findViewById(R.id.hi_activity_registered_enter_phone_EditText_phone);
        editTextCode = (EditText) findViewById(R.id.hi_activity_registered_enter_phone_EditText_password);
        rLPasswordIVB = (RelativeLayout) findViewById(R.id.hi_activity_registered_enter_phone_RelativeLayout_password_all);
        rLPhoneIVB = (RelativeLayout) findViewById(R.id.hi_activity_registered_enter_phone_RelativeLayout_phone_all);
        sCountry = (Spinner)findViewById(R.id.hi_registered_enter_phone_Spinner_country);
        btnDo = (Button) findViewById(R.id.hi_registered_enter_phone_Button_determine);
        btnDo.setOnClickListener(myListner);
        butre = (Button)findViewById(R.id.hi_registered_enter_phone_Button_repeat);
        butre.setOnClickListener(myListner);
        butcenter = (Button)findViewById(R.id.hi_registered_enter_phone_Button_determine2);
        butcenter.setOnClickListener(myListner);


        // Start in the phone-entry state: the phone field and country spinner are visible, and the
        // code field and the resend and code-confirm buttons are hidden. onKeyDown repeats these
        // changes when leaving the code step.
        textviewPhone.setVisibility(View.GONE);
        butre.setVisibility(View.GONE);
        butcenter.setVisibility(View.GONE);
        editTextPhone.setVisibility(View.VISIBLE);
        sCountry.setVisibility(View.VISIBLE);
        editTextCode.setVisibility(View.INVISIBLE);
        rLPhoneIVB.setVisibility(View.VISIBLE);
        rLPasswordIVB.setVisibility(View.GONE);

        lLfirst = (LinearLayout) findViewById(R.id.hi_registered_enter_phone_LinearLayout_first);
        lLlater = (LinearLayout) findViewById(R.id.hi_registered_enter_phone_LinearLayout_later);

        startshow = true;
        //國家化
        ArrayAdapter<String> adapterCall=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,Call);
        adapterCall.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sCountry.setAdapter(adapterCall);

        mRestfulServiceProvider = Application.getRestfulService();

        editTextPhone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // places the cursor as usual.
                editTextPhone.requestLayout();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
                return false;
            }
        });

        sCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Maps the spinner position to the numeric calling code used for validation and
                // sent as the phone parameter. Until a position is selected, mIntCountry keeps its
                // default of 0, which matches no validator below.
                switch (position){
                    case 0:
                        mIntCountry = 886 ;
                        break;
                    case 1:
                        mIntCountry = 852 ;
                        break;
                    case 2:
                        mIntCountry = 86 ;
                        break;
                    case 3:
                        mIntCountry = 1 ;
                        break;
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * One handler serves all three buttons and dispatches by view id: send the number, resend the
     * code, or check the entered code.
     */
    private View.OnClickListener myListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
//                電話登入 確定
                case R.id.hi_registered_enter_phone_Button_determine:
                    if (Utilities.checkNetworkConnected()) {
                        // Blank or all-space input gets the same toast as an invalid number.
                        if(!"".equals(editTextPhone.getText().toString().trim())) {
                            mphone = editTextPhone.getText().toString() ;
                            // Only for Taiwan is a single leading zero dropped, so 0912345678
                            // becomes 912345678 before it is validated and sent. Other countries
                            // keep the text as typed.
                            if (mIntCountry == 886) {
                                if( mphone.substring( 0, 1 ).equalsIgnoreCase( "0" ) ) {//if first word is zero
                                    mphone = mphone.substring( 1, mphone.length() );//get substring from 1 to end
                                } else {
                                    mphone = mphone;//original phone number
                                }
                                Log.d( TAG, "mphone.length() : " + mphone.length() );
                                if (!mphone.isEmpty()) {
                                    Log.d( TAG, "第一個字: " + mphone.substring( 0, 1 ) );
                                }
                            }

                            // Each calling code is paired with its own validator. A number that
                            // fails its country's check, or a calling code outside these four,
                            // ends in the invalid-number toast and sends no request.
                            if ((mIntCountry == 886 && Utilities.isValidMSISDN(mphone)) ||
                                    (mIntCountry == 86 && Utilities.isValidChinaPhone(mphone)) ||
                                    (mIntCountry == 852 && Utilities.isValidHongkongPhone(mphone)) ||
                                    (mIntCountry == 1 && Utilities.isValidUSAPhone(mphone))) {

                                // These fields become query parameters in requestSmsCode: the
                                // calling code goes out as phone and the local number as phone_m.
                                mIapi = "users";
                                mIformaction = "sendsms";
                                mIphone = String.valueOf(mIntCountry) ;
                                mIphone_m = mphone ;
                                mItype = "1";
                                mIcreatetime = System.currentTimeMillis();
                                requestSmsCode();

                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.Phone_err_not), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.Phone_err_not), Toast.LENGTH_SHORT).show();
                        }
                    } else if(!Utilities.checkNetworkConnected()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.No_Network), Toast.LENGTH_SHORT).show();
                    }
                    break;

                //      二階驗證 重發資訊
                case R.id.hi_registered_enter_phone_Button_repeat:
                    // Resend reuses the parameter fields set by the last valid press of the
                    // confirm-phone button, so it always sends that same number.
                    if (Utilities.checkNetworkConnected()) {
                        mIcreatetime = System.currentTimeMillis();
                        requestSmsCode();
                    } else if(!Utilities.checkNetworkConnected()) {
                        Toast.makeText(getApplicationContext(), getString(R.string.No_Network), Toast.LENGTH_SHORT).show();
                    }
                    break;

                //        中間確認驗證碼
                case R.id.hi_registered_enter_phone_Button_determine2:
                    if (Utilities.checkNetworkConnected()) {
                        if (!"".equals(editTextCode.getText().toString().trim())) {
                            userEntDigital = editTextCode.getText().toString();
                            // Case-insensitive match against the code from the last successful
                            // send. Before any send, mIsms_code is null and equalsIgnoreCase
                            // returns false, so the incorrect-code toast shows.
                            if (userEntDigital.equalsIgnoreCase(mIsms_code)) {
                                // valid_time is read as seconds and scaled to milliseconds before
                                // it is compared with the clock. For example, a value of 100
                                // becomes 100000 ms, and the code counts as expired once the
                                // current time reaches that.
                                if (Long.parseLong(mIvalid_time) * 1000 > System.currentTimeMillis()) {
                                    // Only a matching, unexpired code reaches this point. The
                                    // phone saved is mphone, which for Taiwan has already had its
                                    // leading zero removed.
                                    UserInfoManager.setUserPhone(mphone);
                                    UserInfoManager.setPhoneCountryCode(mIntCountry);

                                    Intent intent = new Intent();
                                    intent.setClass(EnterPhoneActivity.this, PhoneActivity.class);
                                    startActivity(intent);
                                    // Finishing removes this screen from the back stack, so Back
                                    // from PhoneActivity does not return to the verification
                                    // steps.
                                    finish();
                                } else {
                                    Toast.makeText(v.getContext(), getString(R.string.over_time), Toast.LENGTH_SHORT).show();
                                }
                                //簡訊認證碼跟使用者輸入的不同
                            } else {
                                Toast.makeText(v.getContext(), getString(R.string.code_is_incorrect), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(v.getContext(), getString(R.string.not_enter_password), Toast.LENGTH_SHORT).show();
                        }
                    } else if(!Utilities.checkNetworkConnected()) {
                        Toast.makeText(getApplicationContext(), "發送失敗", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

//                當透過手機號碼登入按下背景時為倒退按鈕
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here, and it is always consumed by the return true below.
        // Other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In the code step, Back restores the phone-entry layout instead of leaving, and
            // re-shows the confirm-phone button and first layout that the send hid. A countdown
            // that is still running keeps updating the labels and sets startshow to false again on
            // its next tick, so a later Back takes this branch again.
            if(!startshow) {
                textviewPhone.setVisibility(View.GONE);
                editTextPhone.setVisibility(View.VISIBLE);
                sCountry.setVisibility(View.VISIBLE);
                editTextCode.setVisibility(View.INVISIBLE);
                btnDo.setVisibility(View.VISIBLE);
                rLPhoneIVB.setVisibility(View.VISIBLE);
                rLPasswordIVB.setVisibility(View.GONE);
                butre.setVisibility(View.GONE);
                butcenter.setVisibility(View.GONE);
                lLfirst.setVisibility(View.VISIBLE);
                startshow = true;
            } else if(startshow) {
                // In the phone step, Back closes the activity.
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

//                發送簡訊API
    private void requestSmsCode() {
            //傳送到網路的內容
            String requestUrl = Configuration.SERVER_URL + "?";
            // The query is built from the fields set by the click handler, so those must be
            // assigned before this method runs.
            requestUrl += "api=" + mIapi + "&formaction=" + mIformaction + "&type=" + mItype + "&email=" + mIemail + "&phone_m="
                    + mIphone_m + "&acc=" + mIacc + "&phone=" + mIphone + "&";

        // The response listener handles both success and server-side failure replies. The error
        // listener covers request failures and leaves the layout and buttons unchanged.
        JsonObjectJsonObjectRequest smsCodeRequest = new JsonObjectJsonObjectRequest(IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.GET, requestUrl, null,
                    new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                        @Override
                        public void onRequestResponse(JSONObject response) {
                            // A null response is ignored without any message.
                            if (response != null) {
                                String status = response.optString("status", ""); //server 回傳的資訊
                                if (status.equals("success")) {
                                    String data = response.optString("data", "");
                                    if (data != null) {
                                        // The data member must be a JSON object. If it is missing
                                        // or of another type, optJSONObject yields null and
                                        // nothing changes on screen.
                                        JSONObject dataObject = response.optJSONObject("data");
                                        if (dataObject != null) {
                                            // Missing keys become empty strings.
                                            mIsms_code = dataObject.optString("sms_code", "");
                                            mIvalid_time = dataObject.optString("valid_time", "");

                                            // Switch to the code-entry layout, the inverse of the
                                            // phone-entry state set in onCreate and onKeyDown.
                                            editTextPhone.setVisibility(View.GONE);
                                            sCountry.setVisibility(View.GONE);
                                            editTextCode.setVisibility(View.VISIBLE);
                                            btnDo.setVisibility(View.GONE);
                                            rLPhoneIVB.setVisibility(View.GONE);
                                            rLPasswordIVB.setVisibility(View.VISIBLE);
                                            butre.setVisibility(View.VISIBLE);
                                            butcenter.setVisibility(View.VISIBLE);
                                            lLfirst.setVisibility(View.GONE);
                                            textviewPhone.setVisibility(View.VISIBLE);
                                            // Shows the number as sent: for example, country 886
                                            // and mphone 912345678 give +886912345678 after the
                                            // prompt text.
                                            textviewPhone.setText(getString(R.string.you_enter_phone) + "+" + mIntCountry + mphone);

                                            // Runs for thirty seconds and ticks each second. While
                                            // it runs, the resend and re-confirm-phone buttons are
                                            // disabled, greyed by a multiply colour filter and
                                            // labelled with the seconds left (29500 ms left shows
                                            // 29). onFinish re-enables them and clears the filter.
                                            new CountDownTimer(30000, 1000) {//確定跟重發驗證碼按鈕
                                                public void onTick(long millisUntilFinished) {//每一段時間後重複表示現在倒數幾秒
                                                    butre.setText("重發驗證碼(" + millisUntilFinished / 1000 + ")");
                                                    butre.setEnabled(false);
                                                    butre.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                                    // Setting startshow to false on each tick marks the
                                                    // code step as active for the back key.
                                                    startshow = false;
                                                    btnDo.setText("重新確認手機(" + millisUntilFinished / 1000 + ")");
                                                    btnDo.setEnabled(false);
                                                    btnDo.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                                }

                                                public void onFinish() {
                                                    butre.setText("重發驗證碼");
                                                    butre.setEnabled(true);
                                                    butre.getBackground().setColorFilter(null);
                                                    btnDo.setText("重新確認手機");
                                                    btnDo.setEnabled(true);
                                                    btnDo.getBackground().setColorFilter(null);
                                                }
                                            }.start();
                                        }
                                    }
                                } else {
                                    // A non-success status shows the server's message and starts
                                    // the same 30-second lock with a different resend label, but
                                    // the layout stays in the phone-entry state. startshow still
                                    // becomes false, so Back then re-shows the phone layout rather
                                    // than closing.
                                    Toast.makeText(getApplicationContext(), response.optString("message", ""), Toast.LENGTH_SHORT).show();
                                    new CountDownTimer(30000, 1000) {//確定跟重發驗證碼按鈕
                                        public void onTick(long millisUntilFinished) {//每一段時間後重複表示現在倒數幾秒
                                            butre.setText("伺服器重整中(" + millisUntilFinished / 1000 + ")");
                                            butre.setEnabled(false);
                                            butre.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                            startshow = false;
                                            btnDo.setText("重新確認手機(" + millisUntilFinished / 1000 + ")");
                                            btnDo.setEnabled(false);
                                            btnDo.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                                        }

                                        public void onFinish() {
                                            butre.setText("重發驗證碼");
                                            butre.setEnabled(true);
                                            butre.getBackground().setColorFilter(null);
                                            btnDo.setText("重新確認手機");
                                            btnDo.setEnabled(true);
                                            btnDo.getBackground().setColorFilter(null);
                                        }
                                    }.start();
                                }
                            }
                        }
                    }, new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
                        @Override
                        public void onRequestError(int statusCode, byte[] errorBody) { // 若error發生 對error的處理
                            // Every request failure gets the same toast, whatever the status code.
                            Toast.makeText(getApplicationContext(), getString(R.string.Failed_to_send), Toast.LENGTH_SHORT).show();
                        }
                    });
        // execute receives this activity along with the request. The listeners above, not this
        // method, apply the outcome to the screen.
        mRestfulServiceProvider.execute(smsCodeRequest, this);
        }

}
