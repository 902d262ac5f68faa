/*
 * Shows three theme tiles and lets the user pick one, moving a highlight between them and keeping
 * the pending pick in mStyleThemeInt. The Select button compares that pick with the theme stored
 * in UserInfoManager: if they are the same it leaves the page, and otherwise it sends an update
 * request to the server. Only a success response leads to saveDataToLocal, which stores the index
 * and then applies it through ThemeUtils. Requests are tagged with this fragment so that onStop
 * can cancel any that are still pending.
 */
package com.tw.drarolio.sugi.fragment;

import com.tw.drarolio.sugi.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.JsonObjectJsonObjectRequest;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.utilities.ThemeUtils;

import org.json.JSONObject;

/**
 * Settings page for choosing one of three themes, indices 0, 1 and 2. The chosen index is stored
 * locally only after the server accepts it.
 */
public class SelectThemeFragment extends BaseFragment {
    private static final String TAG = "SelectThemeFragment";

    RelativeLayout mDefaultThemeLayout;
    RelativeLayout mTheme2Layout;
    RelativeLayout mTheme3Layout;
    /**
     * The one check-mark image currently shown on a tile; resetSelectedLayout detaches it before
     * addSelectedImage creates a new one, so at most one tile carries a mark.
     */
    ImageView mSelectedImageView;
    /**
     * Pending theme index, 0 to 2. It starts at the stored value, so pressing Select without
     * tapping a tile counts as no change.
     */
    int mStyleThemeInt;
    private IRestfulServiceProvider mRestfulServiceProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestfulServiceProvider = Application.getRestfulService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.fragment_select_theme, null, false);
        findViews(returnView);
        checkSelectedTheme();
        return returnView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the requests registered under this fragment's tag in sendDataToServer, so their
        // callbacks do not show toasts or change the theme after the page has stopped.
        mRestfulServiceProvider.cancelAll(this);
    }

    @Override
    protected String onCreatePageTitle() {
        return getString(R.string.toolbar_title_select_theme);
    }

    private void findViews(View rv) {
        mDefaultThemeLayout = (RelativeLayout) rv.findViewById(R.id.tf_theme);
        mTheme2Layout = (RelativeLayout) rv.findViewById(R.id.tf_theme2);
        mTheme3Layout = (RelativeLayout) rv.findViewById(R.id.tf_theme3);

        mDefaultThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStyleThemeInt = 0;
                addSelectedImage(mDefaultThemeLayout);
            }
        });

        mTheme2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStyleThemeInt = 1;
                addSelectedImage(mTheme2Layout);
            }
        });

        mTheme3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStyleThemeInt = 2;
                addSelectedImage(mTheme3Layout);
            }
        });

        View cancelButton = rv.findViewById(R.id.sel_theme_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without saving: mStyleThemeInt is a field only, so the pending pick is
                // dropped and the stored theme stays as it was.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        View selectButton = rv.findViewById(R.id.sel_theme_select_btn);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "mStyleThemeInt : " + mStyleThemeInt);
                Log.d(TAG, "UserInfoManager.getUSelectTheme() : " + UserInfoManager.getUSelectTheme());
                // Same index as stored means nothing to send, so the page closes with a toast and
                // no request is made.
                if (mStyleThemeInt == UserInfoManager.getUSelectTheme()) {
                    Toast.makeText(getActivity(), "資料未更動", Toast.LENGTH_SHORT).show();
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    sendDataToServer(mStyleThemeInt);
                }
            }
        });
    }

    private void checkSelectedTheme() {
        int themeId = UserInfoManager.getUSelectTheme();
        // Seeds the pending pick from storage before any highlight is drawn, so it matches the
        // tile that is marked.
        mStyleThemeInt = themeId;
        switch (themeId) {
            case 1:
                mTheme2Layout.setBackgroundResource(R.drawable.theme_choosed);
                addSelectedImage(mTheme2Layout);
                break;
            case 2:
                mTheme3Layout.setBackgroundResource(R.drawable.theme_choosed);
                addSelectedImage(mTheme3Layout);
                break;
            // Any stored value other than 1 or 2, including 0, highlights the default tile.
            default:
                mDefaultThemeLayout.setBackgroundResource(R.drawable.theme_choosed);
                addSelectedImage(mDefaultThemeLayout);
        }
    }

    private void addSelectedImage(RelativeLayout layout) {
        // Clears all three backgrounds and removes the previous mark first, so only the tapped
        // tile stays highlighted.
        resetSelectedLayout();

        Drawable draw = getContext().getResources().getDrawable(R.drawable.theme_choosed);
        TypedValue outValue = new TypedValue();
        // With resolveRefs set to true, outValue.resourceId holds the color resource behind the
        // theme attribute, so the tint follows whichever theme is active now.
        getContext().getTheme().resolveAttribute(R.attr.colorTheme_02, outValue, true);
        draw.setColorFilter(getResources().getColor(outValue.resourceId), PorterDuff.Mode.SRC_ATOP);
        layout.setBackgroundDrawable(draw);

        // A fresh ImageView is made on each call; because it is aligned to the parent's right and
        // bottom, it sits in the tile's lower right corner.
        mSelectedImageView = new ImageView(getContext());
        mSelectedImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.theme_choosed2));
        RelativeLayout.LayoutParams secImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        secImageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        secImageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(mSelectedImageView, secImageParams);
    }

    private void resetSelectedLayout() {
        mDefaultThemeLayout.setBackgroundResource(0);
        mTheme2Layout.setBackgroundResource(0);
        mTheme3Layout.setBackgroundResource(0);
        // The field is still null on the first highlight from checkSelectedTheme, and nothing is
        // removed then.
        if (mSelectedImageView != null) {
            ((ViewManager) mSelectedImageView.getParent()).removeView(mSelectedImageView);
        }
    }

    private void sendDataToServer(final int themeId) {
        String requestUrl = Configuration.SERVER_URL + "?api=users&formaction=update";

        // The user is identified by type: type 1 adds the encoded phone and the country code,
        // types 2 and 3 add the openid, and type 4 adds the encoded email. Any other type sends
        // only type and theme. For example, type 2 choosing tile 3 yields
        // "...&type=2&openid=<id>&theme=2".
        requestUrl += "&type=" + UserInfoManager.getUserType();
        switch (UserInfoManager.getUserType()) {
            case "1":
                requestUrl += "&phone_m=" + Uri.encode(UserInfoManager.getUserPhone());
                requestUrl += "&phone=" + UserInfoManager.getPhoneCountryCode();
                break;
            case "2":
            case "3":
                requestUrl += "&openid=" + UserInfoManager.getUserOpenid();
                break;
            case "4":
                requestUrl += "&email=" + Uri.encode(UserInfoManager.getUserEmail());
                break;
        }

        requestUrl += "&theme=" + themeId;

        JsonObjectJsonObjectRequest updateUser = new JsonObjectJsonObjectRequest(IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.GET,
                requestUrl,
                null,
                new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                    @Override
                    public void onRequestResponse(JSONObject response) {
                        // A null response returns without a toast and without storing anything.
                        if (response != null) {
                            if (response.optString("status", "").equalsIgnoreCase("success")) {
                                Toast.makeText(mParentActivity, "更新完成", Toast.LENGTH_SHORT).show();
                                // Only a success is stored; any other answer leaves the local theme unchanged.
                                saveDataToLocal(themeId);
                            } else {
                                // A failure shows the server's message field, or "error" when that
                                // field is absent.
                                Toast.makeText(mParentActivity, response.optString("message", "error"), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                },
                new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
                    @Override
                    public void onRequestError(int statusCode, byte[] errorBody) {
                        // The error listener also leaves the stored theme untouched; the user
                        // stays on the page and can press Select again.
                        Toast.makeText(mParentActivity, "更新失敗，請確認網路狀態！！！", Toast.LENGTH_SHORT).show();
                    }
                }
        );

        // Passing this as the tag is what links the request to cancelAll in onStop.
        mRestfulServiceProvider.execute(updateUser, this);
    }

    private void saveDataToLocal(int themeId) {
        // The index is stored before the theme is applied, so code that reads UserInfoManager
        // afterwards sees the new value.
        UserInfoManager.setUSelectTheme(themeId);
        ThemeUtils.changeToTheme(getActivity(), themeId);
    }

}
