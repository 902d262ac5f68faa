/*
 * Runs a sign-in screen where the user signs in with a typed ID and password, with Facebook, or
 * with Google+, and all three paths end in signInToServer. Each path first fills the shared mI*
 * fields, and signInToServer then copies them into a form POST. On a "success" reply, the returned
 * account data is stored through UserInfoManager, UpdateService and RegistrationIntentService are
 * started, and MainActivity replaces this task. mBooleanStartshow records which of two panels is
 * visible: the credential and social login panel, or the email/phone choice panel. The social
 * buttons only work once the agree checkbox has set mNY. off() and mViewOff show and hide a
 * progress dialog and a dim overlay around each wait.
 */
package com.tw.drarolio.sugi.registered;

import com.tw.drarolio.sugi.Configuration;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.activities.MainActivity;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.FormUrlEncodedJsonObjectRequest;
import com.tw.drarolio.sugi.registered.SinglePage.HalamoneyTermsOfUseActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.registered.Utilities.Utilities;
import com.tw.drarolio.sugi.services.RegistrationIntentService;
import com.tw.drarolio.sugi.utilities.DateUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Google+ sign-in runs on the GoogleApiClient callbacks below: onStart connects, onConnected and
 * onConnectionFailed react to the outcome, and onStop disconnects.
 */
public class StartActivity extends Activity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Log tag used by isServiceRunning when it lists running services.
     */
    private static final String TAG = "StartActivity";
    /**
     * Only off() creates or dismisses this dialog; dialogShowing records whether it is on screen.
     */
    private ProgressDialog dialog;
    private Button mButtonStart, mButtonRegister, mButtonEmail, mButtonPhone, mButtonCancel;
    private ImageButton mImageButtonGooglelogin, mImageButtonfb_login;
    private IRestfulServiceProvider mRestfulServiceProvider;
    private TextView mTextViewForgetId, mTextViewEditText, mTextViewPassword, mTextViewSelect, mTextViewOoo;
    private LinearLayout mLinearLayoutLv1, mLinearLayoutLv2, mLinearLayoutagree;
    private RelativeLayout mRelativeLayoutIconId, mRelativeLayoutIconPassword;
    private EditText mEditTexttid,mEditTextPassword;
    private String mStringId,mStringPassword;
    private TextView test;
    private CheckBox mCheckBoxAgree;
    private View mViewOff;
    /**
     * mBooleanStartshow is true while the login panel shows and false while the email/phone choice
     * panel shows; onKeyDown reads it to decide what the back key does.
     */
    private Boolean mBooleanStartshow, mBooleanEmail, mBooleanPhone;
    // google
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set while a Google resolution activity is open, so onConnectionFailed does not launch a
     * second one until onActivityResult clears it.
     */
    private boolean mIntentInProgress;
    /**
     * Only set by the Google button, so a failure from the automatic connect in onStart is stored
     * but not turned into a prompt.
     */
    private boolean mSignInClicked;
    /**
     * Request code for the Google resolution activity; onActivityResult matches results against
     * it.
     */
    private int RC_SIGN_IN = 0;
    /**
     * Filled by onConnectionFailed and read by resolveSignInError, which is only called after it
     * is stored.
     */
    private ConnectionResult mConnectionResult;
    // fb

    private CallbackManager mCallbackManager;
    private FacebookCallback mFacebookCallback;
    private AccessToken mAccessToken;
    // API
    private String mIapi, mIformaction, mIiD, mIacc,
            mIemail, mIphone_m, mItype, mIgender,mIname,mIpass;
    /**
     * The mI* fields hold the request values that signInToServer sends. Each sign-in path sets
     * only some of them, so a field it skips keeps what an earlier attempt in this activity left,
     * or stays null or 0.
     */
    private long mIbirthday,mItime,mIcreatetime;
    /**
     * mNY mirrors the agree checkbox and gates both social buttons. dialogShowing starts false, so
     * off(false) does nothing before a dialog has been shown.
     */
    private Boolean mNY = false,dialogShowing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hi_activity_registered_start_main);
        // element() must run first, because listner() and show() use the views it looks up.
        element();
        listner();
        show();
        //FB
        mCallbackManager = CallbackManager.Factory.create();
        // google
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).addApi(AppIndex.API).build();

        // Matches the panel that show() has just made visible.
        mBooleanStartshow = true;// 註冊登入轉換
        // Looks up the same two edit fields that element() already bound.
        initComponent();

        // Pre-fills the ID with the user id that a previous successful sign-in stored through
        // UserInfoManager.
        mEditTexttid.setText(UserInfoManager.getUserId());

        // Assigned after the views are wired, but signInToServer only uses it from click or login
        // callbacks, which run after onCreate returns.
        mRestfulServiceProvider = Application.getRestfulService();
    }

    /**
     * mTextViewEditText and mEditTexttid use the same view id, as do mTextViewPassword and
     * mEditTextPassword, so showing or hiding the TextView fields also shows or hides the input
     * fields.
     */
    public void element() {
        mImageButtonGooglelogin = (ImageButton)findViewById(R.id.hi_registered_star_ImageButton_glogin);
        mImageButtonfb_login = (ImageButton)findViewById(R.id.hi_registered_star_ImageButton_fblogin);
        mButtonStart = (Button)findViewById(R.id.hi_registered_star_Button_register);
        mButtonRegister = (Button)findViewById(R.id.hi_registered_star_Button_login);
        mButtonEmail = (Button)findViewById(R.id.hi_registered_star_Button_email);
        mButtonPhone = (Button)findViewById(R.id.hi_registered_star_Button_phone);
        mButtonCancel = (Button)findViewById(R.id.hi_registered_star_Button_select_cancel);
        mTextViewForgetId = (TextView)findViewById(R.id.hi_registered_star_TextView_forgetId);
        mTextViewEditText = (TextView)findViewById(R.id.hi_registered_star_EditText_Id);
        mTextViewPassword = (TextView)findViewById(R.id.hi_registered_star_EditText_password);
        mTextViewSelect = (TextView)findViewById(R.id.hi_registered_star_TextView_select);
        mTextViewOoo = (TextView)findViewById(R.id.hi_registered_star_TextView_ooo);
        mEditTexttid = (EditText)findViewById(R.id.hi_registered_star_EditText_Id);
        mEditTextPassword = (EditText)findViewById(R.id.hi_registered_star_EditText_password);
        mLinearLayoutLv2 = (LinearLayout)findViewById(R.id.hi_registered_star_LinearLayout_select_cancel);
        mLinearLayoutLv1 = (LinearLayout)findViewById(R.id.hi_registered_star_LinearLayout_loginRegister);
        mLinearLayoutagree = (LinearLayout)findViewById(R.id.hi_registered_star_LinearLayout_agree);
        mRelativeLayoutIconId = (RelativeLayout)findViewById(R.id.hi_registered_star_RelativeLayout_loginTop);
        mRelativeLayoutIconPassword = (RelativeLayout)findViewById(R.id.hi_registered_star_RelativeLayout_loginBelow);
        mCheckBoxAgree = (CheckBox)findViewById(R.id.hi_registered_star_CheckBox_agree);
        mCheckBoxAgree.setVisibility(View.VISIBLE);

        View view = findViewById(R.id.hi_registered_star_FrameLayout_off);
        // An alpha of 100 out of 255 makes the overlay background partly see-through. The same
        // view is then kept as mViewOff and hidden until a wait begins.
        view.getBackground().setAlpha(100);
        mViewOff = findViewById(R.id.hi_registered_star_FrameLayout_off);
        mViewOff.setVisibility(View.GONE);
        off(false);
    }

    public void listner() {
        mImageButtonGooglelogin.setOnClickListener(onClickListener);
        mImageButtonfb_login.setOnClickListener(onFbListner);
        mButtonStart.setOnClickListener(myListner);
        mButtonRegister.setOnClickListener(myListner);
        mButtonEmail.setOnClickListener(myListner);
        mButtonPhone.setOnClickListener(myListner);
        mButtonCancel.setOnClickListener(myListner);
        mTextViewForgetId.setClickable(true);
        mTextViewForgetId.setFocusable(true);


        // Opens the forgotten-ID screen; this activity stays underneath it.
        mTextViewForgetId.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(StartActivity.this, ForgetIdActivity.class);
                startActivity(intent);
            }

        });

        mTextViewOoo.setClickable(true);
        mTextViewOoo.setFocusable(true);


        // Opens the terms-of-use page that the agree checkbox refers to.
        mTextViewOoo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(StartActivity.this, HalamoneyTermsOfUseActivity.class);
                startActivity(intent);
            }

        });

        // The checkbox state is copied into mNY, which the Google and Facebook click handlers
        // check before doing anything.
        mCheckBoxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    mNY = true;
                } else {
                    mNY = false;
                }

            }
        });
    }

    /**
     * Sets up the login panel and hides the choice panel. The cancel case and the back key repeat
     * the same visibility set to return to this state.
     */
    public void show() {
        mLinearLayoutagree.setVisibility(View.VISIBLE);
        mTextViewForgetId.setVisibility(View.VISIBLE);
        mTextViewEditText.setVisibility(View.VISIBLE);
        mTextViewPassword.setVisibility(View.VISIBLE);
        mLinearLayoutLv1.setVisibility(View.VISIBLE);
        mRelativeLayoutIconId.setVisibility(View.VISIBLE);
        mRelativeLayoutIconPassword.setVisibility(View.VISIBLE);
        mImageButtonfb_login.setVisibility(View.VISIBLE);
        mImageButtonGooglelogin.setVisibility(View.VISIBLE);
        mButtonEmail.setVisibility(View.GONE);
        mButtonPhone.setVisibility(View.GONE);
        mLinearLayoutLv2.setVisibility(View.GONE);
        mTextViewSelect.setVisibility(View.GONE);
    }

    /**
     * Dispatches on view id. mButtonStart is bound to hi_registered_star_Button_register, which
     * the last case treats as a credential sign-in; mButtonRegister is bound to
     * hi_registered_star_Button_login, which opens the email/phone choice panel.
     */
    private View.OnClickListener myListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hi_registered_star_Button_email: {

                    // Hands off to EmailActivity; this activity stays in the back stack.
                    Intent intent = new Intent();
                    intent.setClass(StartActivity.this, EmailActivity.class);
                    startActivity(intent);

                    break;
                }

                case R.id.hi_registered_star_Button_phone: {

                    Intent intent = new Intent();
                    intent.setClass(StartActivity.this, EnterPhoneActivity.class);
                    startActivity(intent);

                    break;
                }

                // Returns to the login panel and sets the flag back, so the next back press
                // follows the double-press exit rule.
                case R.id.hi_registered_star_Button_select_cancel: {
                    mButtonEmail.setVisibility(View.GONE);
                    mButtonPhone.setVisibility(View.GONE);
                    mLinearLayoutLv2.setVisibility(View.GONE);
                    mTextViewSelect.setVisibility(View.GONE);
                    mLinearLayoutagree.setVisibility(View.VISIBLE);
                    mTextViewForgetId.setVisibility(View.VISIBLE);
                    mTextViewEditText.setVisibility(View.VISIBLE);
                    mTextViewPassword.setVisibility(View.VISIBLE);
                    mLinearLayoutLv1.setVisibility(View.VISIBLE);
                    mRelativeLayoutIconId.setVisibility(View.VISIBLE);
                    mRelativeLayoutIconPassword.setVisibility(View.VISIBLE);
                    mImageButtonfb_login.setVisibility(View.VISIBLE);
                    mImageButtonGooglelogin.setVisibility(View.VISIBLE);

                    mBooleanStartshow = true;
                    break;
                }

                case R.id.hi_registered_star_Button_login: {
                    // The choice panel only opens while a network is connected; otherwise a toast
                    // is shown and the panel stays as it was.
                    if(Utilities.checkNetworkConnected()==true) {
                        mButtonEmail.setVisibility(View.VISIBLE);
                        mButtonPhone.setVisibility(View.VISIBLE);
                        mLinearLayoutLv2.setVisibility(View.VISIBLE);
                        mTextViewSelect.setVisibility(View.VISIBLE);
                        mLinearLayoutagree.setVisibility(View.GONE);
                        mTextViewForgetId.setVisibility(View.GONE);
                        mTextViewEditText.setVisibility(View.GONE);
                        mTextViewPassword.setVisibility(View.GONE);
                        mLinearLayoutLv1.setVisibility(View.GONE);
                        mRelativeLayoutIconId.setVisibility(View.GONE);
                        mRelativeLayoutIconPassword.setVisibility(View.GONE);
                        mImageButtonfb_login.setVisibility(View.GONE);
                        mImageButtonGooglelogin.setVisibility(View.GONE);

                        // With the flag false, the back key returns to the login panel instead of
                        // counting toward exit.
                        mBooleanStartshow = false;
                        break;
                    }else if(Utilities.checkNetworkConnected()==false) {
                        Toast.makeText(getApplicationContext(), getString(R.string.No_Network), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case R.id.hi_registered_star_Button_register: {

                    if(Utilities.checkNetworkConnected()==true) {

                        if(mEditTexttid.getText().toString().equalsIgnoreCase("")&&mEditTextPassword.getText().toString().equalsIgnoreCase("")){

                            Toast toast = Toast.makeText(StartActivity.this, getString(R.string.IdRoPassword), Toast.LENGTH_LONG);
                            toast.show();

                        }else {

                            mStringId = mEditTexttid.getText().toString();
                            mStringPassword = mEditTextPassword.getText().toString();
                            mIpass=mStringPassword;
                            mIformaction = "signin";
                            mIapi = "users";


                            // Email is checked first, so an ID that passes both checks is sent as
                            // type 4. The codes follow the API comment in signInToServer: 1 is
                            // phone and 4 is email, while "0" marks an ID that is neither and is
                            // rejected here.
                            mBooleanEmail = Utilities.isValidEmail(mStringId);
                            mBooleanPhone = Utilities.isValidLoginPhone(mStringId);

                            if (mBooleanEmail == true) {
                                mItype = "4";
                            } else if (mBooleanPhone == true) {
                                mItype = "1";
                            } else {
                                mItype = "0";
                            }


                                // Types "4" and "1" each set their own field and post the request.
                                // Any other type shows a prompt and clears the password without
                                // contacting the server.
                                switch (mItype) {


                                    case "4":


                                        mIemail = mStringId;
                                        signInToServer();

                                        break;
                                    case "1":


                                        mIphone_m = mStringId;
                                        signInToServer();

                                        break;
                                    default:
                                        Toast toast = Toast.makeText(StartActivity.this, getString(R.string.EnterFillEmailPhone), Toast.LENGTH_LONG);
                                        toast.show();
                                        mEditTextPassword.setText("");
                                        break;
                                }
                        }
                    } else if (Utilities.checkNetworkConnected() == false) {
                        Toast.makeText(getApplicationContext(), getString(R.string.No_Network), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }

        }
    };

    // google
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The agreement check comes before the network check, so without the checkbox ticked
            // nothing else happens.
            if(mNY){
                if(Utilities.checkNetworkConnected()==true){
                    mViewOff.setVisibility(View.VISIBLE);
                    off(true);
                    // Marks this as a user-requested sign-in, so onConnectionFailed will try to
                    // resolve a failure with a prompt.
                    mSignInClicked = true;
                    // When the client is already connected, no new connect starts here, and
                    // onConnected has already run for that connection.
                    if (!mGoogleApiClient.isConnected()) {
                        mGoogleApiClient.connect();
                    }
                }else if(Utilities.checkNetworkConnected()==false) {
                    Toast.makeText(getApplicationContext(), getString(R.string.No_Network), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(), getString(R.string.No_NY), Toast.LENGTH_SHORT).show();
            }


        }
    };
    // FB
    private View.OnClickListener onFbListner = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(mNY){
                if(Utilities.checkNetworkConnected()==true){

                    // Starts the Facebook login with these read permissions. The result comes back
                    // later through onActivityResult and mCallbackManager, after this handler has
                    // registered the callback in Fblogin().
                    LoginManager.getInstance().logInWithReadPermissions(StartActivity.this, Arrays.asList("public_profile", "email", "user_birthday"));
                    mViewOff.setVisibility(View.VISIBLE);
                    off(true);
                    Fblogin();

                }else if(Utilities.checkNetworkConnected()==false) {
                    Toast.makeText(getApplicationContext(), getString(R.string.No_Network), Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(getApplicationContext(), getString(R.string.No_NY), Toast.LENGTH_SHORT).show();
            }


        }


    };

    /**
     * Each call registers a new callback on the same mCallbackManager. On success, it reads the
     * profile through an asynchronous Graph "me" request and then posts a type "2" sign-in.
     */
    public void Fblogin() {
        mFacebookCallback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                mAccessToken = loginResult.getAccessToken();
                GraphRequest request = GraphRequest.newMeRequest(mAccessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                // The profile request failed: close the wait as onError does.
                                if (object == null) {
                                    mViewOff.setVisibility(View.GONE);
                                    off(false);
                                    return;
                                }
                                // optString returns "" for a missing field, so an absent id or
                                // email is sent as an empty value rather than "null".
                                mIiD = object.optString("id");


                                mIname = object.optString("name");
                                mIemail = object.optString("email");

                                //get birthday
                                mIbirthday= DateUtils.getFormattedMMddYYYYUnixTime(object.optString("birthday")) ;
                                //gender
                                if("male".equals(object.optString("gender"))){
                                    mIgender = "1";
                                }else if("female".equals(object.optString("gender"))){
                                    mIgender = "2";
                                }else{
                                    mIgender = "0";
                                }


                                mIapi = "users";
                                mIformaction = "social";
                                // Per the API comment, type 2 marks a Facebook account, with mIiD
                                // sent as the openid.
                                mItype = "2";

                                mIcreatetime = System.currentTimeMillis();

                                // Ends the Facebook SDK session once the profile has been copied
                                // into the fields.
                                LoginManager.getInstance().logOut();
                                signInToServer();
                                mViewOff.setVisibility(View.GONE);
                                off(false);
                            }

                        });

                // Limits the Graph response to these profile fields, out of which id, name, email,
                // birthday and gender are read above.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,link,email,birthday,gender");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                mViewOff.setVisibility(View.GONE);
                off(false);
            }

            @Override
            public void onError(FacebookException e) {
                mViewOff.setVisibility(View.GONE);
                off(false);
            }
        };
        LoginManager.getInstance().registerCallback(mCallbackManager, mFacebookCallback);

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Tells the Facebook app-events logger that the app is no longer in the foreground.
        AppEventsLogger.deactivateApp(this);

    }

    /**
     * Time of the last back press that showed the leave prompt. It starts at 0, so the first back
     * press always shows the prompt.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In the choice panel, back returns to the login panel. In the login panel, two presses
        // within 2000 ms exit: a press at t shows the prompt, and a press at t+1500 ends the app,
        // while a press at t+2500 only prompts again and resets exitTime.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mViewOff.setVisibility(View.GONE);
            off(false);
            if (mBooleanStartshow == false) {

                mButtonEmail.setVisibility(View.GONE);
                mButtonPhone.setVisibility(View.GONE);
                mLinearLayoutLv2.setVisibility(View.GONE);
                mTextViewSelect.setVisibility(View.GONE);
                mLinearLayoutagree.setVisibility(View.VISIBLE);
                mTextViewForgetId.setVisibility(View.VISIBLE);
                mTextViewEditText.setVisibility(View.VISIBLE);
                mTextViewPassword.setVisibility(View.VISIBLE);
                mLinearLayoutLv1.setVisibility(View.VISIBLE);
                mRelativeLayoutIconId.setVisibility(View.VISIBLE);
                mRelativeLayoutIconPassword.setVisibility(View.VISIBLE);
                mImageButtonfb_login.setVisibility(View.VISIBLE);
                mImageButtonGooglelogin.setVisibility(View.VISIBLE);
                mBooleanStartshow = true;
                mViewOff.setVisibility(View.GONE);
                off(false);
            } else if (mBooleanStartshow == true) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(this, getString(R.string.determined_to_leave),
                            Toast.LENGTH_SHORT).show();

                    exitTime = System.currentTimeMillis();
                    mViewOff.setVisibility(View.GONE);
                    off(false);
                } else {
                    // Finishes the activity and then ends the whole process.
                    this.finish();
                    System.exit(0);
                    android.os.Process.killProcess(android.os.Process.myPid());
                    mViewOff.setVisibility(View.GONE);
                    off(false);
                }
            }

        } else {
            // Any other key clears the wait state and falls back to the default key handling.
            mViewOff.setVisibility(View.GONE);
            off(false);
            return super.onKeyDown(keyCode, event);
        }
        // Returning true consumes the back key, so the system's default back action never runs.
        return true;
    }

    /**
     * Opens the resolution screen (such as account choice or consent) from the stored result. Its
     * outcome returns to onActivityResult under RC_SIGN_IN.
     */
    private void resolveSignInError() {
        if (mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(this, RC_SIGN_IN);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent. Return to the
                // default
                // state and attempt to connect to get an updated
                // ConnectionResult.
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failure with no resolution only shows the Play services error dialog, whatever
        // mSignInClicked is.
        if (!result.hasResolution()) {
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this,
                    0).show();
            return;
        }
        // While a resolution screen is already open, a new failure is ignored and not even stored.
        if (!mIntentInProgress) {
            // Store the ConnectionResult for later usage
            mConnectionResult = result;

            if (mSignInClicked) {
                // The user has already clicked 'sign-in' so we attempt to
                // resolve all
                // errors until the user is signed in, or they cancel.
                resolveSignInError();
            }
        }

    }

    /**
     * This runs for every successful connect, including the automatic one from onStart, and each
     * time it posts a type "3" sign-in and then revokes access.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
        mViewOff.setVisibility(View.GONE);
        off(false);
        // The account's profile is unavailable: fail the sign-in and let the next press choose again.
        if (currentPerson == null) {
            // Revoking here also clears the chosen account, so the next press of the Google button
            // starts with a new account choice.
            Toast.makeText(getApplicationContext(), "登入失敗", Toast.LENGTH_SHORT).show();
            signOutFromGplus();
            return;
        }

        mIiD = currentPerson.getId();
        mIname = currentPerson.getDisplayName();
        // The Google account name is sent as the email field.
        mIemail = Plus.AccountApi.getAccountName(mGoogleApiClient);

        mIapi = "users";
        mIformaction = "social";
        mItype = "3";


        // signInToServer builds its parameter map from the fields at once, so revoking access
        // straight afterwards does not change what is sent.
        signInToServer();
        signOutFromGplus();

    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects whenever the connection to Play services is suspended.
        mGoogleApiClient.connect();
    }

    /**
     * Clears the default account, revokes the app's access, and disconnects only after the revoke
     * result arrives; it does nothing when the client is not connected.
     */
    private void signOutFromGplus() {
        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);

            ResultCallback<Status> onAccessRevoked = new ResultCallback<Status>() {
                @Override
                public void onResult(Status status) {
                    mGoogleApiClient.disconnect();
                }
            };
            Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
                    .setResultCallback(onAccessRevoked);
        }
    }

    /**
     * Every result, whatever its request code, is also passed to the Facebook callback manager at
     * the end.
     */
    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            // A result other than OK (for example, the user backing out of the account chooser)
            // clears mSignInClicked, so the failure from the reconnect below is stored but does
            // not open the chooser again.
            if (responseCode != RESULT_OK) {
                mSignInClicked = false;
                Toast.makeText(getApplicationContext(), "登入失敗", Toast.LENGTH_SHORT).show();
                mViewOff.setVisibility(View.GONE);
                off(false);
            }
            mIntentInProgress = false;

            // Reconnects unless a connect is already under way, so an OK result leads to
            // onConnected.
            if (!mGoogleApiClient.isConnecting()) {
                mGoogleApiClient.connect();
                mViewOff.setVisibility(View.GONE);
                off(false);
            }
        }
        super.onActivityResult(requestCode, responseCode, intent);
        mCallbackManager.onActivityResult(requestCode, responseCode, intent);

    }

    public void initComponent() {
        mEditTexttid = (EditText) findViewById(R.id.hi_registered_star_EditText_Id);
        mEditTextPassword = (EditText)findViewById(R.id.hi_registered_star_EditText_password);



    }

    /**
     * Shows the wait state, posts the form to Configuration.SERVER_URL, and handles the reply
     * asynchronously through the two listeners.
     */
    private void signInToServer() {
        mViewOff.setVisibility(View.VISIBLE);
        off(true);

        String accUrl = Configuration.SERVER_URL;
        // Sent as a form body, so the password stays out of the URL; null values are sent as "null".
        Map<String, String> params = new HashMap<>();
        /*
         * 帳號管理 API
         * acc			提供值: 帳號
         * pass		提供值: 密碼
         * openid     提供值: 登入用的OpenID(SNS登入時記得填寫)
         * type 		提供值(一定要填): 1.手機 2.Facebook 3.Google+ 4.Email
         * phone_m		提供值: 手機號碼
         * email 		提供值: 帳號(Email)
         * birthday	提供值: 生日 ,使用unixtimestamp
         * gender      use   0 , 1	,  2
         * createtime  observe         Timestamp
         */
        params.put("api", String.valueOf(mIapi));
        // Every value is taken from the shared mI* fields at the moment of the call.
        params.put("formaction", String.valueOf(mIformaction));
        params.put("type", String.valueOf(mItype));
        params.put("openid", String.valueOf(mIiD));
        params.put("acc", String.valueOf(mIacc));
        params.put("pass", String.valueOf(mIpass));
        params.put("email", String.valueOf(mIemail));
        params.put("phone_m", String.valueOf(mIphone_m));
        params.put("birthday", String.valueOf(mIbirthday));
        params.put("gender", String.valueOf(mIgender));
        params.put("createtime", String.valueOf(mIcreatetime));
        FormUrlEncodedJsonObjectRequest signInRequest = new FormUrlEncodedJsonObjectRequest(
                IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.POST, accUrl,
                params, new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
            //抓伺服器の資料


            @Override
            public void onRequestResponse(JSONObject response) {

                // A null response does nothing. A "success" status with a "data" array stores each
                // entry; an empty or missing array ends with no message and no navigation.
                if (response != null) {
                    if (response.optString("status", "").equals("success")) {
                        if(response.has("data")){
                            JSONArray dataArray = response.optJSONArray("data");

                            if (dataArray != null) {
                                for (int index = 0; index < dataArray.length(); index++) {
                                    JSONObject dataObject = dataArray.optJSONObject(index);

                                    if (dataObject != null) {

                                        // Missing values get the defaults shown. With several
                                        // entries in the array, the last one written is what stays
                                        // in UserInfoManager.
                                        UserInfoManager.setUserId(dataObject.optString("id", ""));//使用者編號
                                        UserInfoManager.setUserEmail(dataObject.optString("email", ""));//使用者 email
                                        UserInfoManager.setMonsterId(dataObject.optInt("monster",0));//怪物編號
                                        UserInfoManager.setUserPhone(dataObject.optString("phone_m", ""));//手機號碼
                                        UserInfoManager.setPhoneCountryCode(dataObject.optInt("phone",0));//國別碼
                                        UserInfoManager.setUserBirthday(dataObject.optLong("birthday", 0));//生日
                                        UserInfoManager.setUserGender(dataObject.optString("gender", "0"));//性別
                                        UserInfoManager.setUSelectTheme(dataObject.optInt("theme",0));//主題
                                        UserInfoManager.setUserType(dataObject.optString("type", ""));//註冊類型
                                        UserInfoManager.setUserOpenid(dataObject.optString("openid", ""));//OpenID
                                        UserInfoManager.setUserLevel(dataObject.optString("level", ""));//等級
                                        UserInfoManager.setUserExp(dataObject.optInt("exp", 0));//經驗值
                                        UserInfoManager.setMonsterExp01(dataObject.optInt("exp_01",0));//怪物等級
                                        UserInfoManager.setMonsterExp02(dataObject.optInt("exp_02",0));//怪物等級
                                        UserInfoManager.setMonsterExp03(dataObject.optInt("exp_03",0));//怪物等級

                                        // Starts UpdateService to load the account only when
                                        // isServiceRunning finds no instance already running; the
                                        // wait state is cleared only in this branch.
                                        if (!isServiceRunning()) {

                                            Intent i = new Intent();
                                            i.setClass(StartActivity.this, UpdateService.class);
                                            i.putExtra("mIaiusersid",UserInfoManager.getUserId() );
                                            i.putExtra("mIapi", "account");
                                            i.putExtra("mIformaction", "getaccount");
                                            i.putExtra("mIendtime", "");
                                            i.putExtra("mIstarttime", "");

                                            startService(i);

                                            mViewOff.setVisibility(View.GONE);
                                            off(false);
                                        }

                                        // NEW_TASK with CLEAR_TASK removes this activity from the
                                        // back stack. The push registration service is started
                                        // just before MainActivity opens, once per data entry.
                                        Intent intent = new Intent();
                                        intent.setClass(StartActivity.this, MainActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        sendRegisterIdToServer();
                                        startActivity(intent);


                                    }
                                }
                            }}
                    }  else {
                        // A status other than "success" shows the server's message, or an empty
                        // toast if none is given.
                        Toast.makeText(getApplicationContext(), response.optString("message", ""), Toast.LENGTH_SHORT).show();


                    }}}
         }
                , new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
            @Override
            public void onRequestError(int errorCode, byte[] data) {//顯示資訊跟提示
                // Any transport or server error shows only a generic send-failure message.
                Toast.makeText(getApplicationContext(), getString(R.string.Failed_to_send), Toast.LENGTH_SHORT).show();


            }
        }
        );

        mViewOff.setVisibility(View.GONE);
        off(false);
        // The provider runs the request with this activity as context; the listeners above run
        // when the reply arrives.
        mRestfulServiceProvider.execute(signInRequest, this);

    }


    @Override
    protected void onStop() {
        super.onStop();

        if (mGoogleApiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Starts RegistrationIntentService; the only caller is the success path, just before
     * MainActivity opens.
     */
    private void sendRegisterIdToServer() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        mGoogleApiClient.connect();
    }

    /**
     * Scans the running services and compares each class name with UpdateService, logging every
     * entry it checks.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.d(TAG, "service : " + service);
            if (UpdateService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * off(true) dismisses any dialog still showing before it creates a new one, so at most one is
     * ever held; off(false) only dismisses when dialogShowing says one is showing, which also
     * keeps the still-null dialog from being touched before the first show.
     */
    public void off(boolean show){
        if(show == true){
            // close a dialog that is still showing so it cannot be left behind
            if(dialogShowing){
                dialog.dismiss();
            }
            dialog =   ProgressDialog.show(this, "登入中", "請稍後...", true);
            dialogShowing = true;
        }else{
            if(dialogShowing){
                dialog.dismiss();
                dialogShowing = false;

            }
        }
    }
}
