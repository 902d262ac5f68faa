package com.tw.drarolio.sugi.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.tw.drarolio.sugi.activities.MainActivity;

/**
 * Base of the screens hosted by MainActivity: keeps the host and puts the page title on the toolbar.
 */
public abstract class BaseFragment extends Fragment {

    protected MainActivity mParentActivity;

    protected abstract String onCreatePageTitle();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mParentActivity = (MainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        mParentActivity.setActionbarTitle(onCreatePageTitle());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mParentActivity = null;
    }
}
