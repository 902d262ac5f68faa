/*
 * Builds an Android screen where a signed-in user edits password, email, phone with country code,
 * birthday and gender, and sends the changes to the server. onCreateView binds the views and
 * listeners, and onStart fills them once from UserInfoManager and shows or locks fields by the
 * user's type. Pressing the fix button runs checkProfile, which validates every field; only if all
 * pass does sendProfileToServer post a form request. A success response leads to saveDataToLocal,
 * which copies the edited values back into UserInfoManager and pops the fragment. The picker and
 * radio listeners share state with these steps through mBirthday and mGender, which stay unset
 * until the user changes them.
 */
package com.tw.drarolio.sugi.fragment;

import com.tw.drarolio.sugi.Configuration;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.calendarpicker.CalendarPicker;
import com.tw.drarolio.sugi.calendarpicker.DateSelectedListener;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.FormUrlEncodedJsonObjectRequest;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.registered.Utilities.Utilities;
import com.tw.drarolio.sugi.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the edits in its own fields and views, and only writes them to UserInfoManager after the
 * server reports success.
 */
public class ProfileSettingFragment extends BaseFragment {

    private static final String TAG = ProfileSettingFragment.class.getSimpleName();
    private EditText   mOldPasswordEditText;
    private EditText   mNewPasswordEditText;
    private EditText   mConfirmPasswordEditText;
    private View       mOldPasswordLayout;
    private View       mNewPasswordLayout;
    private View       mConfirmPasswordLayout;
    private EditText   mEmailEditText;
    private EditText   mPhoneEditText;
    private Spinner    mCountryCodeSpinner;
    private TextView   mBirthDayTextView;
    private View       mBirthDayView;
    private RadioGroup mGenderRadioGroup;
    private ImageView  mBoyIcon;
    private ImageView  mGrilIcon;
    private ImageView  mHideGenderIcon;

    /**
     * Set by sendProfileToServer when at least one changed value is added to the request; when it
     * is false the request is built but not executed.
     */
    private Boolean mIsUpdate = false;

    // The first check comes from restoring the saved gender in onStart, so it is not a user change.
    private Boolean mFirstCheck = true;
    /**
     * The birthday the user picked, in epoch seconds; 0 means nothing was picked, so neither the
     * request nor the local save includes a birthday.
     */
    private long mBirthday;
    /**
     * Gender code the user picked: "1" for the male button, "2" for female and "0" for none. It
     * stays null until the user changes the selection, so an untouched gender is never sent.
     */
    private String mGender;
    // Set once onStart has filled the current view, so a later start keeps the user's unsaved edits.
    private boolean mFilled;

    IRestfulServiceProvider mIRestfulServiceProvider;

    /**
     * The order matters: checkProfile picks a phone validator by spinner position, so index 0 to 3
     * must stay in step with these four entries.
     */
    private ArrayList<String> countryCodeArray = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIRestfulServiceProvider = Application.getRestfulService();

        countryCodeArray.add("+886");
        countryCodeArray.add("+852");
        countryCodeArray.add("+86");
        countryCodeArray.add("+1");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root layout params are not applied against the
        // container.
        View returnView = inflater.inflate(R.layout.fragment_profile_setting, null, false);
        // A new view starts empty, so onStart must fill it even if an earlier view of this
        // fragment was already filled.
        mFilled = false;

        mOldPasswordEditText     = (EditText) returnView.findViewById(R.id.old_password);
        mNewPasswordEditText     = (EditText) returnView.findViewById(R.id.new_password);
        mConfirmPasswordEditText = (EditText) returnView.findViewById(R.id.confirm_new_password);

        mOldPasswordLayout     = returnView.findViewById(R.id.old_password_layout);
        mNewPasswordLayout     = returnView.findViewById(R.id.new_password_layout);
        mConfirmPasswordLayout = returnView.findViewById(R.id.confirm_new_password_layout);

        mEmailEditText       = (EditText) returnView.findViewById(R.id.email);
        mPhoneEditText       = (EditText) returnView.findViewById(R.id.phone_number);
        mCountryCodeSpinner  = (Spinner)  returnView.findViewById(R.id.country_code_spinner);
        mBirthDayView        = returnView.findViewById(R.id.birthday_layout);
        mBirthDayTextView    = (TextView) returnView.findViewById(R.id.birthday);
        mBoyIcon = (ImageView) returnView.findViewById(R.id.boy_icon);
        mGrilIcon = (ImageView) returnView.findViewById(R.id.girl_icon);
        mHideGenderIcon = (ImageView) returnView.findViewById(R.id.hide_gender_icon);

        mBirthDayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CalendarPicker calendarPicker = new CalendarPicker();
                Calendar calendar = Calendar.getInstance();
                // The picker opens on January 1 twenty years before the current year when no
                // birthday is stored. Otherwise it opens on a newly picked birthday if there is
                // one, and on the stored one if not. Stored values are seconds, hence the
                // multiplication by 1000.
                if (UserInfoManager.getUserBirthday() == 0) {
                    calendar.set(calendar.get(Calendar.YEAR) - 20, Calendar.JANUARY, 1);
                } else if (mBirthday != 0) {
                    calendar.setTimeInMillis(mBirthday * 1000);
                } else {
                    calendar.setTimeInMillis(UserInfoManager.getUserBirthday() * 1000);
                }
                // The picker takes a 1-based month, while Calendar.MONTH is 0-based, so January
                // (0) is passed as 1.
                calendarPicker.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
                calendarPicker.setDateSelectedListenr(new DateSelectedListener() {
                    @Override
                    public void onDateSelectedListener(int year, int month, int dayOfMonth) {
                        Calendar calendar = Calendar.getInstance();
                        // The picker's month is turned back to 0-based. The time of day is left as
                        // the current time, so mBirthday holds that moment on the chosen date, in
                        // seconds.
                        calendar.set(year, month - 1, dayOfMonth);
                        mBirthday = calendar.getTimeInMillis() / 1000;
                        mBirthDayTextView.setText(DateUtils.getFormattedDate(calendar.getTimeInMillis()));
                        calendarPicker.dismiss();
                    }
                });
                calendarPicker.show(getFragmentManager(), "calendarDialog");
            }
        });

        mGenderRadioGroup = (RadioGroup) returnView.findViewById(R.id.gender_radio_group);
        mGenderRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each button is mapped to a gender code. An id not listed clears the choice, and
                // that empty choice is then skipped when sending.
                switch (checkedId) {
                    case R.id.male:
                        if (!mFirstCheck) {
                            mGender = "1";
                        }
                        break;
                    case R.id.female:
                        if (!mFirstCheck) {
                            mGender = "2";
                        }
                        break;
                    case R.id.none:
                        if (!mFirstCheck) {
                            mGender = "0";
                        }
                        break;
                    default:
                        if (!mFirstCheck) {
                            mGender = null;
                        }
                        break;
                }
                // Cleared after any event, so only the very first change is ignored, whichever
                // button it comes from.
                mFirstCheck = false;
            }
        });

        Button fixButton   = (Button) returnView.findViewById(R.id.fix_btn);
        Button cancelButton = (Button) returnView.findViewById(R.id.cancel_btn);

        fixButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkProfile();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen without saving anything; the edits exist only in the views and
                // fields.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        colorfulIcon();
        setSpinnerItem(countryCodeArray);
        return returnView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, before the mFilled check, so the fields are shown or locked by the
        // current user type each time. Types "2" and "3" hide all password rows, type "4" locks
        // the email field and type "1" locks the phone field.
        if (UserInfoManager.getUserType().equalsIgnoreCase("2")
                || UserInfoManager.getUserType().equalsIgnoreCase("3")) {
            mOldPasswordLayout.setVisibility(View.GONE);
            mNewPasswordLayout.setVisibility(View.GONE);
            mConfirmPasswordLayout.setVisibility(View.GONE);
        } else if (UserInfoManager.getUserType().equalsIgnoreCase("4")){
            mEmailEditText.setEnabled(false);
        } else if (UserInfoManager.getUserType().equalsIgnoreCase("1")){
            mPhoneEditText.setEnabled(false);
        }
        // After the first fill, later starts with the same view keep what the user typed instead
        // of reloading the stored values.
        if (mFilled) {
            return;
        }
        mFilled = true;

        mPhoneEditText.setText(UserInfoManager.getUserPhone());
        mEmailEditText.setText(UserInfoManager.getUserEmail());
        // A stored birthday of 0 means none is saved, so the text is left blank instead of showing
        // the epoch date.
        mBirthDayTextView.setText(UserInfoManager.getUserBirthday() != 0
                ? DateUtils.getFormattedDate(UserInfoManager.getUserBirthday() * 1000) : "");

        // Setting a button here fires the radio listener. mFirstCheck makes that event leave
        // mGender null, so only a real change by the user is sent. Any gender other than "1" or
        // "2" selects none.
        switch (UserInfoManager.getUserGender()) {
            case "1":
                ((RadioButton) mGenderRadioGroup.findViewById(R.id.male)).setChecked(true);
                break;
            case "2":
                ((RadioButton) mGenderRadioGroup.findViewById(R.id.female)).setChecked(true);
                break;
            default:
                ((RadioButton)mGenderRadioGroup.findViewById(R.id.none)).setChecked(true);
                break;
        }

        // The stored numeric code gets a "+" to match the spinner entries; for example 852 becomes
        // "+852", which is index 1. A code of 0 keeps index 0, the first entry.
        int index = 0;
        if (UserInfoManager.getPhoneCountryCode() != 0) {
            index = countryCodeArray.indexOf("+" + UserInfoManager.getPhoneCountryCode());
        }
        mCountryCodeSpinner.setSelection(index);

    }

    @Override
    public void onStop() {
        // Hides the soft keyboard through the window token of one of this fragment's views before
        // the fragment stops.
        InputMethodManager imm = (InputMethodManager)mParentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mBirthDayView.getWindowToken(), 0);
        super.onStop();
        // Passes this fragment to cancelAll, the same object given to execute in
        // sendProfileToServer, so requests still pending when the screen stops are dropped along
        // with their callbacks.
        mIRestfulServiceProvider.cancelAll(this);
    }

    @Override
    protected String onCreatePageTitle() {
        return this.getString(R.string.toolbar_title_profile_setting);
    }

    private void colorfulIcon() {
        // Reads the colour from the theme attribute colorTheme_01, so the icons follow the
        // activity's theme instead of a fixed colour.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.colorTheme_01, typedValue, true);
        int color = typedValue.data;

        Drawable editDrawable = getResources().getDrawable(R.drawable.icon_enter01);
        Drawable boyDrawable = getResources().getDrawable(R.drawable.icon_boy);
        Drawable girlDrawable = getResources().getDrawable(R.drawable.icon_girl);
        Drawable hideGenderDrawable = getResources().getDrawable(R.drawable.icon_hide);

        // SRC_ATOP paints the colour only over the icon's own pixels, so its shape stays and only
        // the colour changes.
        editDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        boyDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        girlDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        hideGenderDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // One tinted edit drawable is set on all six text fields, so all of them show the same
        // icon.
        mOldPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, editDrawable, null);
        mNewPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, editDrawable, null);
        mConfirmPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, editDrawable, null);

        mPhoneEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, editDrawable, null);
        mEmailEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, editDrawable, null);
        mBirthDayTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, editDrawable, null);

        mBoyIcon.setImageDrawable(boyDrawable);
        mGrilIcon.setImageDrawable(girlDrawable);
        mHideGenderIcon.setImageDrawable(hideGenderDrawable);
    }

    /**
     * Checks password, email and phone one after another, without stopping at the first failure.
     * Each failed check shows its own toast, so several may appear for one press. The request is
     * sent only when all three pass.
     */
    private void checkProfile() {
        Boolean isCheckPasswordValidation = false;
        Boolean isAllPasswordEmpty = false;
        Boolean isPasswordOK = false;
        Boolean isCheckEmailValidation = false;
        Boolean isEmailOK = false;
        Boolean isCheckPhoneValidation = false;
        Boolean isPhoneOK = false;

        String oldPassword      = mOldPasswordEditText.getText().toString();
        String newPassword      = mNewPasswordEditText.getText().toString();
        String confirmPassword  = mConfirmPasswordEditText.getText().toString();

        // Leaving all three password fields empty means the password is not being changed, and
        // that counts as valid.
        if(TextUtils.isEmpty(oldPassword)
                && TextUtils.isEmpty(newPassword)
                && TextUtils.isEmpty(confirmPassword)){
            isAllPasswordEmpty = true;
        }

        if (!isAllPasswordEmpty) {
            // A password change passes only if the new password is not empty, differs from the old
            // one, and matches the confirmation. The old and new comparison ignores case, so old
            // "abc" with new "ABC" is rejected even when the confirmation is "ABC".
            if (!oldPassword.equalsIgnoreCase(newPassword)
                    && !TextUtils.isEmpty(newPassword)
                    && newPassword.equals(confirmPassword)) {
                isCheckPasswordValidation = true;
            }
        } else {
            isCheckPasswordValidation = true;
        }

        if (!isCheckPasswordValidation) {
            Toast.makeText(mParentActivity, "新舊密碼不能相同或新密碼和再次輸入密碼不相同", Toast.LENGTH_SHORT).show();
        }

        // isCheckPasswordValidation is already true whenever every field is empty, so this result
        // is the same as that flag.
        isPasswordOK = (isCheckPasswordValidation || isAllPasswordEmpty);

        String newEmail = mEmailEditText.getText().toString();
        // An empty email is allowed and skips the format check. Only a non-empty email that fails
        // Utilities.isValidEmail blocks saving.
        if (!TextUtils.isEmpty(newEmail)) {
            if (Utilities.isValidEmail(newEmail)) {
                isCheckEmailValidation = true;
            }
        }

        if (!TextUtils.isEmpty(newEmail) && !isCheckEmailValidation) {
            Toast.makeText(mParentActivity, "Email格式錯誤", Toast.LENGTH_SHORT).show();
        }

        // An empty phone is treated the same way: only a non-empty number that fails its validator
        // blocks saving.
        isEmailOK = (TextUtils.isEmpty(newEmail) || isCheckEmailValidation);

        String newPhone = mPhoneEditText.getText().toString();
        if (!TextUtils.isEmpty(newPhone)) {
            // The validator is chosen by spinner position, not by the code text, so each case
            // lines up with the order of countryCodeArray. A position outside 0 to 3 leaves the
            // check false.
            switch (mCountryCodeSpinner.getSelectedItemPosition()) {
                case 0:
                    isCheckPhoneValidation = Utilities.isValidMSISDN(newPhone);
                    break;
                case 1:
                    isCheckPhoneValidation = Utilities.isValidHongkongPhone(newPhone);
                    break;
                case 2:
                    isCheckPhoneValidation = Utilities.isValidChinaPhone(newPhone);
                    break;
                case 3:
                    isCheckPhoneValidation = Utilities.isValidUSAPhone(newPhone);
                    break;
            }
        }

        if (!TextUtils.isEmpty(newPhone) && !isCheckPhoneValidation) {
            Toast.makeText(mParentActivity, "電話格式錯誤", Toast.LENGTH_SHORT).show();
        }

        isPhoneOK = (TextUtils.isEmpty(newPhone) || isCheckPhoneValidation);

        // Only the final decision combines the three results, so a valid email does not hide a
        // phone error and both toasts can show at once.
        if (isPasswordOK && isEmailOK && isPhoneOK) {
            sendProfileToServer();
        }
    }

    private void sendProfileToServer() {
        // The parameters go into a form-encoded POST body, and "api" with "formaction" select the
        // update action on the single server URL.
        String requestUrl = Configuration.SERVER_URL;
        // Sent as a form body, so the passwords stay out of the URL.
        Map<String, String> params = new HashMap<>();
        params.put("api", "users");
        params.put("formaction", "update");
        String countryCode = (String) mCountryCodeSpinner.getSelectedItem();
        // The server uses the user type to know which identifying field to expect, so each type in
        // the switch below adds a different key.
        params.put("type", UserInfoManager.getUserType());

        // A field that the type locked in onStart is sent from its stored value, not from the
        // view. A field the user can edit is added only when it is non-empty and differs from the
        // stored value, ignoring case, and adding it sets mIsUpdate.
        switch (UserInfoManager.getUserType()) {
            case "1":
                // For type "1", the phone and its country code are always sent, but only a new
                // email or a password change marks the request as an update.
                params.put("phone_m", UserInfoManager.getUserPhone());
                params.put("phone", countryCode.replace("+", ""));
                if (!TextUtils.isEmpty(mEmailEditText.getText().toString())
                        && !mEmailEditText.getText().toString().equalsIgnoreCase(UserInfoManager.getUserEmail())) {
                    mIsUpdate = true;
                    params.put("email", mEmailEditText.getText().toString());
                }
                if (!TextUtils.isEmpty(mOldPasswordEditText.getText().toString())) {
                    mIsUpdate = true;

                    params.put("pass", mOldPasswordEditText.getText().toString());
                    params.put("pass_new", mNewPasswordEditText.getText().toString());
                }

                break;
            case "2":
            case "3":
                // Types "2" and "3" are identified by openid and have no password fields, so only
                // phone and email can change here.
                params.put("openid", UserInfoManager.getUserOpenid());
                if (!TextUtils.isEmpty(mPhoneEditText.getText().toString())
                        && !mPhoneEditText.getText().toString().equalsIgnoreCase(UserInfoManager.getUserPhone())) {
                    mIsUpdate = true;

                    params.put("phone_m", mPhoneEditText.getText().toString());
                    params.put("phone", countryCode.replace("+", ""));
                }
                if (!TextUtils.isEmpty(mEmailEditText.getText().toString())
                        && !mEmailEditText.getText().toString().equalsIgnoreCase(UserInfoManager.getUserEmail())) {
                    mIsUpdate = true;
                    params.put("email", mEmailEditText.getText().toString());
                }
                break;
            case "4":
                // Type "4" is identified by the stored email. The phone and password can change,
                // and the phone keeps its country code without the "+".
                params.put("email", UserInfoManager.getUserEmail());
                if (!TextUtils.isEmpty(mPhoneEditText.getText().toString())
                        && !mPhoneEditText.getText().toString().equalsIgnoreCase(UserInfoManager.getUserPhone())) {
                    mIsUpdate = true;

                    params.put("phone_m", mPhoneEditText.getText().toString());
                    params.put("phone", countryCode.replace("+", ""));
                }
                if (!TextUtils.isEmpty(mOldPasswordEditText.getText().toString())) {
                    mIsUpdate = true;

                    params.put("pass", mOldPasswordEditText.getText().toString());
                    params.put("pass_new", mNewPasswordEditText.getText().toString());
                }
                break;
        }
        // Birthday and gender are added for every type, but only once the user has picked them,
        // because mBirthday is non-zero and mGender non-empty only after a real change.
        if (mBirthday != 0) {
            mIsUpdate = true;
            params.put("birthday", String.valueOf(mBirthday));
        }

        if (!TextUtils.isEmpty(mGender)) {
            mIsUpdate = true;
            params.put("gender", mGender);
        }

        // The request is built before the mIsUpdate check, but it is only executed when something
        // changed.
        FormUrlEncodedJsonObjectRequest updateUser = new FormUrlEncodedJsonObjectRequest(
                IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.POST,
                requestUrl,
                params,
                new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                    @Override
                    public void onRequestResponse(JSONObject response) {
                        // On success the local copy is updated and the screen closes. Any other
                        // status shows the server's message, or "error" when there is none. A null
                        // response shows nothing.
                        if (response != null) {
                            if (response.optString("status", "").equalsIgnoreCase("success")) {
                                Toast.makeText(mParentActivity, "更新完成", Toast.LENGTH_SHORT).show();
                                saveDataToLocal();
                            } else {
                                Toast.makeText(mParentActivity, response.optString("message", "error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
                    @Override
                    public void onRequestError(int statusCode, byte[] errorBody) {
                        Toast.makeText(mParentActivity, "更新失敗，請確認網路狀態！！！", Toast.LENGTH_SHORT).show();
                    }
                }
        );
        // When nothing differs from the stored data, a toast is shown and no request is sent.
        if (!mIsUpdate) {
            Toast.makeText(mParentActivity, "資料尚未更動", Toast.LENGTH_SHORT).show();
        } else {
            mIRestfulServiceProvider.execute(updateUser, this);
        }
    }

    private void saveDataToLocal() {
        // Only non-empty fields are copied, so clearing a field in the form keeps the old stored
        // value.
        if (!TextUtils.isEmpty(mPhoneEditText.getText().toString())) {
            String countryCode = (String) mCountryCodeSpinner.getSelectedItem();
            UserInfoManager.setUserPhone(mPhoneEditText.getText().toString());
            // Integer.valueOf accepts the leading plus sign, so "+886" is stored as 886. onStart
            // adds the "+" back when it matches the spinner entry.
            UserInfoManager.setPhoneCountryCode(Integer.valueOf(countryCode));
        }

        if (!TextUtils.isEmpty(mEmailEditText.getText().toString())) {
            UserInfoManager.setUserEmail(mEmailEditText.getText().toString());
        }

        // Birthday and gender are saved under the same conditions used when building the request,
        // so the local copy matches what was sent.
        if (mBirthday != 0) {
            UserInfoManager.setUserBirthday(mBirthday);
        }

        if (!TextUtils.isEmpty(mGender)) {
            UserInfoManager.setUserGender(mGender);
        }
        // Closes the screen only after a successful save. On failure the screen stays open so the
        // user can try again.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void setSpinnerItem(ArrayList<String> nameArrayList) {
        // The collapsed spinner uses the platform's simple item layout, while the open list uses
        // the app's spinner_subject_item layout.
        ArrayAdapter<String> subjectListAdapter = new ArrayAdapter<String>(mParentActivity, android.R.layout.simple_spinner_item, nameArrayList);
        subjectListAdapter.setDropDownViewResource(R.layout.spinner_subject_item);
        mCountryCodeSpinner.setAdapter(subjectListAdapter);
    }



}
