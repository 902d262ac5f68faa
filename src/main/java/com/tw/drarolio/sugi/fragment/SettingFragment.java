/*
 * Settings menu page. Each navigation row calls one page-switching method on mParentActivity and
 * records a press-log code. The switch controls a PIN app lock: turning it on with no stored PIN
 * opens PasswordLockActivity, and turning it off disables the lock and deletes the stored PIN. The
 * switch starts checked when a PIN is already stored.
 */
package com.tw.drarolio.sugi.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.activities.PasswordLockActivity;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;

public class SettingFragment extends BaseFragment {
    private static final String TAG = "SettingFragment";
    /**
     * Matches the PIN-enable request in the switch listener to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_ENABLE = 11;

    SwitchCompat mSwitchButton;
    LinearLayout mThemeSelectLayout;
    LinearLayout mCategorySortLayout;
    View mSelectMonsterView;
    View mProfileSettingView;
    View mPasswordView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.fragment_setting, null, false);
        findViews(returnView);
        SetListener();

        return returnView;
    }

    @Override
    protected String onCreatePageTitle() {
        return getString(R.string.toolbar_title_setting);
    }

    private void findViews(View v) {
        mCategorySortLayout = (LinearLayout) v.findViewById(R.id.category_sort_layout);
        mThemeSelectLayout = (LinearLayout) v.findViewById(R.id.theme_select_layout);
        mSelectMonsterView = v.findViewById(R.id.monster_select_layout);
        mProfileSettingView = v.findViewById(R.id.user_data_layout);
        mPasswordView = v.findViewById(R.id.pwd_lock_layout);
        mSwitchButton = (SwitchCompat) v.findViewById(R.id.switch_button);
        Drawable thumbDrawable = mSwitchButton.getThumbDrawable();
        // Multiplies the thumb by white; the switch listener applies the same filter again on
        // every toggle.
        thumbDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        mSwitchButton.setThumbDrawable(thumbDrawable);
    }

    private void SetListener() {
        mCategorySortLayout.setOnClickListener(mCategorySortLS);
        mThemeSelectLayout.setOnClickListener(mThemeSelectLS);
        mSelectMonsterView.setOnClickListener(mMonsterSelectLS);
        mProfileSettingView.setOnClickListener(mProfileSettingLS);
        mPasswordView.setOnClickListener(mPasswordSettingLS);
        mSwitchButton.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Because the listener is registered first, this call also runs it: it logs press 3-5, and
        // since a PIN exists it starts no activity.
        if (!UserInfoManager.getPWDLock(getContext()).equals("")) {
            mSwitchButton.setChecked(true);
        }
    }

    /**
     * Every row listener below follows the same pattern: it navigates through mParentActivity and
     * then logs its code. The exception is the password row, which only logs.
     */
    private View.OnClickListener mMonsterSelectLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mParentActivity.fragmentSelectMonster();
            DataProcess.InsertPressLogs("3-2");
        }
    };

    private View.OnClickListener mCategorySortLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mParentActivity.fragmentCategorySort();
            DataProcess.InsertPressLogs("3-1");
        }
    };

    private View.OnClickListener mThemeSelectLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mParentActivity.fragmentSelectTheme();
            DataProcess.InsertPressLogs("3-6");
        }
    };

    private View.OnClickListener mProfileSettingLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mParentActivity.fragmentProfileSetting();
            DataProcess.InsertPressLogs("3-3");
        }
    };

    private View.OnClickListener mPasswordSettingLS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataProcess.InsertPressLogs("3-4");
        }
    };

    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            DataProcess.InsertPressLogs("3-5");
            // Reapplies the white thumb filter after each state change, matching the setup in
            // findViews.
            Drawable thumbDrawable = mSwitchButton.getThumbDrawable();
            thumbDrawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
            mSwitchButton.setThumbDrawable(thumbDrawable);
            if (isChecked) {
                // The enable screen opens only when no PIN is stored, so re-checking with an
                // existing PIN does nothing more.
                if (UserInfoManager.getPWDLock(getContext()).equals("")) {
                    Intent intent = new Intent(getActivity(), PasswordLockActivity.class);
                    intent.putExtra(AppLock.EXTRA_TYPE, AppLock.ENABLE_PINLOCK);
                    startActivityForResult(intent, REQUEST_CODE_ENABLE);
                }
            } else {
                // Unchecking both disables the lock in LockManager and clears the stored PIN, so
                // the next check opens the enable screen again.
                LockManager<PasswordLockActivity> lockManager = LockManager.getInstance();
                lockManager.disableAppLock();
                UserInfoManager.deletePWDLock(getContext());
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ENABLE:
                LockManager<PasswordLockActivity> lockManager = LockManager.getInstance();
                // This runs for any result code on this request, including one where the user
                // backed out of PIN setup.
                lockManager.getAppLock().setTimeout(1000);
                break;
        }
    }
}
