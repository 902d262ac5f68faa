/*
 * Stand-in for the lollipin PIN lock library: the PIN screen the app subclasses. It shows
 * getContentView(), takes getPinLength() digits from the KeyboardView and then, by type:
 * ENABLE_PINLOCK asks for the PIN again (CONFIRM_PIN) and stores it and enables the lock when both
 * match; DISABLE_PINLOCK removes the PIN and disables the lock when it matches; UNLOCK_PIN only
 * checks it. A match calls onPinSuccess and finishes with RESULT_OK; a miss calls onPinFailure and
 * clears the entry (a create miss starts over).
 */
package com.github.orangegangsters.lollipin.lib.managers;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.github.orangegangsters.lollipin.lib.views.KeyboardView;
import com.github.orangegangsters.lollipin.lib.views.PinCodeRoundView;
import com.tw.drarolio.sugi.R;

import java.util.Arrays;
import java.util.List;

public abstract class AppLockActivity extends AppCompatActivity implements KeyboardView.OnKeyboardClickListener {

    public static final String ACTION_CANCEL = AppLockActivity.class.getName() + ".actionCancelled";

    protected int mType = AppLock.UNLOCK_PIN;
    protected LockManager mLockManager;
    protected String mPinCode = "";
    protected String mOldPinCode = "";

    private int mAttempts = 1;
    private TextView mStepView;
    private PinCodeRoundView mPinCodeRoundView;

    public abstract String getStepText(int reason);

    public abstract int getContentView();

    public abstract void onPinSuccess(int attempts);

    public abstract void onPinFailure(int attempts);

    public abstract void showForgotDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        mLockManager = LockManager.getInstance();
        mType = getIntent().getIntExtra(AppLock.EXTRA_TYPE, AppLock.UNLOCK_PIN);
        mStepView = (TextView) findViewById(R.id.pin_code_step_textview);
        mPinCodeRoundView = (PinCodeRoundView) findViewById(R.id.pin_code_round_view);
        mPinCodeRoundView.refresh(0, getPinLength());
        ((KeyboardView) findViewById(R.id.pin_code_keyboard_view)).setOnKeyboardClickListener(this);
    }

    public int getPinLength() {
        return 4;
    }

    public int getType() {
        return mType;
    }

    // Back leaves only the change and switch-off screens.
    public List<Integer> getBackableTypes() {
        return Arrays.asList(AppLock.CHANGE_PIN, AppLock.DISABLE_PINLOCK);
    }

    // The "forgot" link has no text of its own here.
    public String getForgotText() {
        return "";
    }

    @Override
    public void onKeyboardClick(int key) {
        if (key == KeyboardView.KEY_CLEAR) {
            if (mPinCode.length() > 0) {
                setPinCode(mPinCode.substring(0, mPinCode.length() - 1));
            }
        } else if (mPinCode.length() < getPinLength()) {
            setPinCode(mPinCode + key);
            if (mPinCode.length() == getPinLength()) {
                onPinCodeEntered();
            }
        }
    }

    private void setPinCode(String pinCode) {
        mPinCode = pinCode;
        mPinCodeRoundView.refresh(mPinCode.length(), getPinLength());
    }

    private void setType(int type) {
        mType = type;
        mStepView.setText(getStepText(mType));
    }

    private void onPinCodeEntered() {
        AppLock appLock = mLockManager.getAppLock();
        switch (mType) {
            case AppLock.ENABLE_PINLOCK:
                mOldPinCode = mPinCode;
                setPinCode("");
                setType(AppLock.CONFIRM_PIN);
                break;
            case AppLock.CONFIRM_PIN:
                if (mPinCode.equals(mOldPinCode)) {
                    appLock.setPasscode(this, mPinCode);
                    appLock.enable(getClass());
                    pinSuccess(appLock);
                } else {
                    mOldPinCode = "";
                    setType(AppLock.ENABLE_PINLOCK);
                    pinFailure();
                }
                break;
            case AppLock.DISABLE_PINLOCK:
                if (mPinCode.equals(appLock.getPasscode(this))) {
                    appLock.setPasscode(this, null);
                    appLock.disable();
                    pinSuccess(appLock);
                } else {
                    pinFailure();
                }
                break;
            default:
                if (mPinCode.equals(appLock.getPasscode(this))) {
                    pinSuccess(appLock);
                } else {
                    pinFailure();
                }
                break;
        }
    }

    private void pinSuccess(AppLock appLock) {
        // The screen below resumes as just used, so it does not lock again at once.
        appLock.setLastActive();
        onPinSuccess(mAttempts);
        setResult(RESULT_OK);
        finish();
    }

    private void pinFailure() {
        onPinFailure(mAttempts++);
        setPinCode("");
    }
}
