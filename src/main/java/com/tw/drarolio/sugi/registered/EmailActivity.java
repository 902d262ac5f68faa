/*
 * Email sign-up reuses the PhoneActivity screen: it shows the email icon in place of the phone one
 * and reads the same text field as the account.
 */
package com.tw.drarolio.sugi.registered;

import android.view.View;
import android.widget.Toast;

import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.registered.Utilities.Utilities;

/**
 * 電子郵件註冊：與手機註冊同一頁面，帳號改為輸入的電子郵件 (type 4)。
 */
public class EmailActivity extends PhoneActivity {

    @Override
    protected void showAccount() {
        mrelativelayout_icon_email.setVisibility(View.VISIBLE);
        mrelativelayout_icon_phone.setVisibility(View.GONE);
    }

    @Override
    protected boolean setAccount() {
        mIemail = mEditTextPhone.getText().toString().trim();
        // An invalid address shows a toast and returns false before mItype is touched, so the type
        // stays as it was.
        if (!Utilities.isValidEmail(mIemail)) {
            Toast.makeText(this, getString(R.string.EnterFillEmailPhone), Toast.LENGTH_LONG).show();
            return false;
        }
        mItype = "4";
        return true;
    }
}
