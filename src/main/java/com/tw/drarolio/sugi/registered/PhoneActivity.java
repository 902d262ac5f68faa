/*
 * Phone-number sign-up screen. It shows the stored phone number with its country code as a
 * read-only account, and collects a password, its confirmation, a gender choice and agreement to
 * the terms. On submit it checks these in a fixed order, fills the signup fields and POSTs them as
 * a form. On a "success" reply it copies each returned user record into UserInfoManager and opens
 * MainActivity in a fresh task. Gender and agreement are kept in fields by their listeners and
 * read only when Carry On is pressed.
 */
package com.tw.drarolio.sugi.registered;

import com.tw.drarolio.sugi.Configuration;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.FormUrlEncodedJsonObjectRequest;
import com.tw.drarolio.sugi.registered.SinglePage.HalamoneyTermsOfUseActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.registered.Utilities.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * showAccount, setAccount, mItype and mIemail are protected, so a subclass can change how the
 * account is shown and which type and phone values are sent, without touching validation or the
 * request.
 */
public class PhoneActivity extends AppCompatActivity {
    private static final String TAG = "EmailActivity";
    protected RelativeLayout mrelativelayout_icon_email;
    protected RelativeLayout mrelativelayout_icon_phone;
    protected EditText mEditTextPhone;
    private EditText mEditTextPassword;
    private EditText mEditTextCPassword;
    private Button mButtonCarryOn;
    private Button mButtonCancel;
    private RadioGroup mRadioGroupSex;
    private CheckBox mCheckBoxAgree;
    private IRestfulServiceProvider mRestfulServiceProvider;
    private TextView mTextViewOoo;
    /**
     * Mirrors the terms checkbox. Submission continues only while it is true.
     */
    private Boolean mNY;

    /**
     * Holds "0", "1" or "2" once a radio button is picked. It starts as "4", which the submit
     * check rejects, so a gender must be chosen.
     */
    private String mIgender;
    private String mIphone;
    private String mIpass;
    protected String mIemail;
    private String mIphone_m;
    private String mIapi;
    private String mIformaction;
    /**
     * Milliseconds at the moment of a valid submit, sent as createtime.
     */
    private long mItime;
    protected String mItype;
    private String mIacc;
    private String mIcreatetime;
    private String mIbirthday;

    private String mStringPhone;
    private String mStringPassword;
    private String mStringCPassword;
    private boolean mYNEmail;
    private boolean mYNPassword;

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void onCreate(Bundle savedInstanceState) {
        // Set before the checkbox listener exists, so an untouched box counts as not agreed.
        mNY = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_activity_registered_end);

        // Fetched once here and used by every signUpToServer call.
        mRestfulServiceProvider = Application.getRestfulService();

        mButtonCancel = (Button)findViewById(R.id.hi_registered_email_Button_Cancel);
        mButtonCancel.setOnClickListener(myListner);
        mButtonCarryOn = (Button)findViewById(R.id.hi_registered_email_Button_CarryOn);
        mButtonCarryOn.setOnClickListener(myListner);

        mEditTextPhone = (EditText)findViewById(R.id.hi_registered_email_EditText_enterephone);
        mEditTextPassword = (EditText)findViewById(R.id.hi_registered_email_EditText_NPassword);
        mEditTextCPassword = (EditText)findViewById(R.id.hi_registered_email_EditText_CNPassword);
        mrelativelayout_icon_phone = (RelativeLayout)findViewById(R.id.relativelayout_icon_phone);
        mrelativelayout_icon_email = (RelativeLayout)findViewById(R.id.relativelayout_icon_email);
        mRadioGroupSex = (RadioGroup)findViewById(R.id.hi_registered_email_RadioGroup_sexgroup);
        mRadioGroupSex.setOnCheckedChangeListener(listener);
        mCheckBoxAgree = (CheckBox)findViewById(R.id.hi_registered_email_CheckBox_agree);
        mTextViewOoo = (TextView) findViewById(R.id.hi_registered_email_TextView_ooo);

        // The "4" sentinel must be set before any click can reach the gender check.
        mIgender = "4";
        // Reads UserInfoManager immediately, so a phone number must already be stored when this
        // screen opens.
        showAccount();

        mTextViewOoo.setClickable(true);
        mTextViewOoo.setFocusable(true);
        mTextViewOoo.setOnClickListener(new TextView.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PhoneActivity.this, HalamoneyTermsOfUseActivity.class);
                startActivity(intent);
            }
        });

        mCheckBoxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    mNY = true;
                }else{
                    mNY  = false;
                }
            }
        });
    }

    // 手機註冊：帳號是上一頁驗證過的手機號碼
    protected void showAccount() {
        mrelativelayout_icon_phone.setVisibility(View.VISIBLE);
        mrelativelayout_icon_email.setVisibility(View.GONE);
        mEditTextPhone.setEnabled(false);

        // The stored phone must be non-empty, because substring(0,1) needs at least one character.
        // For example, "0912345678" with country code 886 displays as "+886912345678". "912345678"
        // is shown unchanged after the same prefix.
        if(UserInfoManager.getUserPhone().substring(0,1).equalsIgnoreCase("0")){
            mStringPhone = UserInfoManager.getUserPhone().substring(1,UserInfoManager.getUserPhone().length());
        }else{
            mStringPhone = UserInfoManager.getUserPhone();
        }
        Log.d(TAG, "UserInfoManager.getUserPhone().length() : " + UserInfoManager.getUserPhone().length());
        Log.d(TAG, "第一個字: " + UserInfoManager.getUserPhone().substring(0,1));
        mEditTextPhone.setText("+" + UserInfoManager.getPhoneCountryCode() + mStringPhone);
    }

    /**
     * Unlike the display, phone_m keeps the stored number as is, leading zero included, and phone
     * carries only the country code as text. It always returns true here, so the gate before
     * signUpToServer passes unless a subclass overrides it.
     */
    protected boolean setAccount() {
        mItype = "1";
        mIphone_m = UserInfoManager.getUserPhone();
        mIphone = String.valueOf(UserInfoManager.getPhoneCountryCode());
        return true;
    }

    private View.OnClickListener myListner = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.hi_registered_email_Button_Cancel: // 取消按鈕關閉此頁面
                    finish();
                    break;
                case R.id.hi_registered_email_Button_CarryOn: // 送出按鈕
                    // Checks run in this order: network, both fields empty, password rule, match,
                    // agreement, gender. Only the first failure is reported.
                    if (Utilities.checkNetworkConnected() == true) {

                        mStringPassword = mEditTextPassword.getText().toString();
                        mStringCPassword = mEditTextCPassword.getText().toString();
                        mYNPassword = Utilities.isValidPassword(mStringPassword);

                        // Only the both-empty case gets this message. If one field is empty, the
                        // password rule and match checks handle it.
                        if (mStringPassword.equals("") && mStringCPassword.equals("")) {
                            Toast toast = Toast.makeText(PhoneActivity.this, getString(R.string.Enter_Err), Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            // The password fields are cleared on a rule or mismatch failure. They
                            // are kept when only agreement or gender is missing.
                            if (mYNPassword) {
                                if (mStringPassword.equals(mStringCPassword)) {
                                    if(mNY){
                                        Log.d(TAG, "gender : " + mIgender);
                                        // Rejects the initial "4", which means no radio button was
                                        // picked.
                                        if(mIgender.equals("0")||mIgender.equals("1")||mIgender.equals("2")){
                                            mIapi = "users";
                                            mIformaction = "signup";
                                            mIpass = mStringPassword;
                                            mItime = System.currentTimeMillis();
                                            // The signup fields must be filled before
                                            // signUpToServer runs, since it only reads them.
                                            if (setAccount()) {
                                                signUpToServer();
                                            }
                                        }else{
                                            Toast toast = Toast.makeText(PhoneActivity.this, getString(R.string.Sex_Err), Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    }else{
                                        Toast toast = Toast.makeText(PhoneActivity.this, getString(R.string.No_NY), Toast.LENGTH_LONG);
                                        toast.show();
                                    }

                                } else {
                                    Toast toast = Toast.makeText(PhoneActivity.this, getString(R.string.Pass_Err), Toast.LENGTH_LONG);
                                    toast.show();
                                    mEditTextPassword.setText("");
                                    mEditTextCPassword.setText("");
                                }
                            } else {
                                Toast toast = Toast.makeText(PhoneActivity.this, getString(R.string.account_illegal), Toast.LENGTH_LONG);
                                toast.show();
                                mEditTextPassword.setText("");
                                mEditTextCPassword.setText("");
                            }
                        }
                    } else if (Utilities.checkNetworkConnected() == false) {
                        Toast.makeText(getApplicationContext(), getString(R.string.No_Network), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps the buttons to the values the server gets: man "1", woman "2", unspecified "0".
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.hi_registered_email_RadioButton_sexman:
                    mIgender = "1";
                    break;
                case R.id.hi_registered_email_RadioButton_sexwoman:
                    mIgender = "2";
                    break;
                case R.id.hi_registered_email_RadioButton_sexno:
                    mIgender = "0";
                    break;
            }
        }
    };

    /**
     * The acc and birthday fields are sent as empty strings, whatever mIacc or mIbirthday hold.
     */
    private void signUpToServer() {
        String mAddress = Configuration.SERVER_URL;
        // Sent as a form body, so the password stays out of the URL; null values are sent as "null".
        Map<String, String> params = new HashMap<>();
        params.put("api", mIapi);
        params.put("formaction", mIformaction);
        params.put("type", mItype);
        params.put("acc", "");
        params.put("pass", mIpass);
        params.put("email", String.valueOf(mIemail));
        params.put("phone_m", String.valueOf(mIphone_m));
        params.put("phone", String.valueOf(mIphone));
        params.put("birthday", "");
        params.put("gender", mIgender);
        params.put("createtime", String.valueOf(mItime));
        // 密碼不寫入 Log
        Log.d("FB", mAddress);
        FormUrlEncodedJsonObjectRequest signUpRequest = new FormUrlEncodedJsonObjectRequest(
                IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.POST,
                mAddress,
                params,
                new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                    @Override
                    public void onRequestResponse(JSONObject response) {
                        // A null reply is ignored silently, so the user stays on this screen.
                        if (response == null) {
                            return;
                        }
                        Log.d(TAG, "email : " + response);
                        // Any status other than "success" shows the server's message, which is
                        // empty if the reply has none.
                        if (response.optString("status", "").equals("success")) {
                            Log.d(TAG, "response : " + response.toString());
                            // A success without a data array changes nothing and leaves the user
                            // on this screen.
                            if (response.has("data")) {
                                JSONArray mArray = response.optJSONArray("data");
                                if (mArray == null) {
                                    return;
                                }
                                // Each object writes the same UserInfoManager fields and starts
                                // MainActivity. With several entries, the values of the last one
                                // remain.
                                for (int s = 0; s < mArray.length(); s++) {
                                    JSONObject mInfo = mArray.optJSONObject(s);
                                    // Non-object entries are skipped instead of failing the loop.
                                    if (mInfo == null) {
                                        continue;
                                    }

                                    UserInfoManager.setUserId(mInfo.optString("id", ""));
                                    UserInfoManager.setUserEmail(mInfo.optString("email", ""));
                                    // Missing numeric fields fall back to 0, and missing text
                                    // fields fall back to "". Gender is the exception: it defaults
                                    // to "0", the unspecified value.
                                    UserInfoManager.setMonsterId(mInfo.optInt("monster", 0));
                                    UserInfoManager.setUserPhone(mInfo.optString("phone_m", ""));
                                    UserInfoManager.setPhoneCountryCode(mInfo.optInt("phone", 0));
                                    UserInfoManager.setUserBirthday(mInfo.optLong("birthday", 0));
                                    UserInfoManager.setUserGender(mInfo.optString("gender", "0"));
                                    UserInfoManager.setUSelectTheme(mInfo.optInt("theme", 0));
                                    UserInfoManager.setUserType(mInfo.optString("type", ""));
                                    UserInfoManager.setUserOpenid(mInfo.optString("openid", ""));
                                    UserInfoManager.setUserLevel(mInfo.optString("level", ""));
                                    UserInfoManager.setUserExp(mInfo.optInt("exp", 0));
                                    UserInfoManager.setMonsterExp01(mInfo.optInt("exp_01", 0));
                                    UserInfoManager.setMonsterExp02(mInfo.optInt("exp_02", 0));
                                    UserInfoManager.setMonsterExp03(mInfo.optInt("exp_03", 0));


                                    Intent intent = new Intent();
                                    intent.setClass(PhoneActivity.this, MainActivity.class);
                                    // Clearing the task removes the registration screens, so Back
                                    // does not return to them.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), response.optString("message", ""), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
                    @Override
                    public void onRequestError(int statusCode, byte[] responseBody) {
                        // The status code and body are not used. Every failure shows the same
                        // message.
                        Toast.makeText(getApplicationContext(), getString(R.string.Failed_to_send), Toast.LENGTH_SHORT).show();
                    }
                });

        mRestfulServiceProvider.execute(signUpRequest, this);
    }

}
