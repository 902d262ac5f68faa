/*
 * A customised lock screen built on the lollipin library's AppLockActivity that shows this app's
 * own layout and prompt texts. On creation it reads the lock type from the launch intent,
 * defaulting to unlock, and clears the PIN buffers and the app lock's cancelled flag. It then
 * shows the configured logo when there is one, hides the forgot-PIN text and fills the step prompt
 * for that type. Back presses are honoured only for the types in getBackableTypes(). Leaving the
 * unlock step this way marks the challenge cancelled and sends a local ACTION_CANCEL broadcast.
 */
package com.tw.drarolio.sugi.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.AppLockActivity;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.github.orangegangsters.lollipin.lib.views.KeyboardView;
import com.github.orangegangsters.lollipin.lib.views.PinCodeRoundView;
import com.tw.drarolio.sugi.R;

public class PasswordLockActivity extends AppLockActivity {

    private static final String TAG = PasswordLockActivity.class.getSimpleName();

    protected TextView mFingerprintTextView;
    protected ImageView mFingerprintImageView;
    /**
     * Bound in initLayout; setStepText writes the prompt for the current mType into it.
     */
    protected TextView mStepTextView;
    /**
     * Filled with getForgotText() but hidden in initLayout.
     */
    protected TextView mForgotTextView;
    protected KeyboardView mKeyboardView;
    protected PinCodeRoundView mPinCodeRoundView;

    /**
     * Reads mType, so it is only meaningful after initLayout has taken the type from the intent.
     */
    private void setStepText() {
        mStepTextView.setText(getStepText(mType));
    }

    @Override
    public String getStepText(int reason) {
        // Stays null for any type outside the five cases below, so an unknown type gives a null
        // prompt.
        String msg = null;

        // reason: 0 create, 1 disable, 2 change, 3 confirm, 4 unlock
        switch (reason) {
            case AppLock.ENABLE_PINLOCK:
                // Each message receives getPinLength() as its format argument, so a 4-digit PIN
                // puts 4 into the string's placeholder.
                msg = getString(R.string.pin_code_step_create, getPinLength());
                break;
            case AppLock.DISABLE_PINLOCK:
                msg = getString(R.string.pin_code_step_disable, getPinLength());
                break;
            case AppLock.CHANGE_PIN:
                msg = getString(R.string.pin_code_step_change, getPinLength());
                break;
            case AppLock.CONFIRM_PIN:
                msg = getString(R.string.pin_code_step_enable_confirm, getPinLength());
                break;
            case AppLock.UNLOCK_PIN:
                msg = getString(R.string.pin_code_step_unlock, getPinLength());
                break;
            default:
                break;
        }
        return msg;
    }

    @Override
    public int getContentView() {

        // Layout resource handed to the base class in place of the library's default screen.
        return R.layout.activity_password_lock;
    }

    @Override
    public void onPinSuccess(int attempts) {

    }

    @Override
    public void onPinFailure(int attempts) {

    }

    @Override
    public void showForgotDialog() {

    }

    @Override
    public void onBackPressed() {
        // Make sure the activity type is backable
        if (getBackableTypes().contains(mType)) {
            // For the unlock step the cancelled flag is set before super.onBackPressed(), so
            // anything checking the app lock or listening for the broadcast sees the cancel as the
            // screen closes.
            if (AppLock.UNLOCK_PIN == getType()) {
                mLockManager.getAppLock().setPinChallengeCancelled(true);
                // LocalBroadcastManager delivers only to receivers registered inside this app's
                // process.
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent().setAction(ACTION_CANCEL));
            }
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout setup runs after the base onCreate and takes its settings from the launching
        // intent.
        initLayout(getIntent());
    }

    private void initLayout(Intent intent) {
        // GINGERBREAD_MR1 is API 10, so on API 11 and above the open transition is replaced by the
        // "nothing" animations.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            overridePendingTransition(R.anim.nothing, R.anim.nothing);

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A bundle without a "type" key gives UNLOCK_PIN; with no extras at all mType keeps
            // the value it already had.
            mType = bundle.getInt("type", AppLock.UNLOCK_PIN);
        }

        mLockManager = LockManager.getInstance();
        // Both PIN buffers start empty so entry always begins from scratch on this screen.
        mPinCode = "";
        mOldPinCode = "";
        // Reset so that a cancel from an earlier back press does not carry over into this
        // challenge.
        mLockManager.getAppLock().setPinChallengeCancelled(false);

        mStepTextView = (TextView) findViewById(R.id.pin_code_step_textview);
        mForgotTextView = (TextView) findViewById(R.id.pin_code_forgot_textview);

        int logoId = mLockManager.getAppLock().getLogoId();
        ImageView logoImage = (ImageView) findViewById(R.id.pin_code_logo_imageview);

        // -1 means no logo is set; in that case the ImageView keeps whatever visibility the layout
        // gives it.
        if (logoId != -1) {
            logoImage.setVisibility(View.VISIBLE);
            logoImage.setImageResource(logoId);
        }

        mForgotTextView.setText(getForgotText());
        mForgotTextView.setVisibility(View.GONE);
        setStepText();

    }


}
