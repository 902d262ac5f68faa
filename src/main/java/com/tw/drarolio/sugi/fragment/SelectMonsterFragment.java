/*
 * Lets the user pick one of three monster images in a ViewPager, with a row of dot indicators
 * beneath it, and sends the choice to the server. The image ids come from an instance initializer
 * and the captions are added in onCreateView; the dots are built in onActivityCreated, before the
 * pager jumps to the monster id stored in UserInfoManager. When a network is available, the select
 * button sends a GET update; a success response stores the id locally, refreshes the activity's
 * action bar and pops this fragment off the back stack. Requests are tagged with the fragment so
 * that onDestroy can cancel them.
 */
package com.tw.drarolio.sugi.fragment;

import com.tw.drarolio.sugi.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.adapter.SelectMonsterPagerAdapter;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.JsonObjectJsonObjectRequest;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.registered.Utilities.Utilities;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 進會員資料裡面
 * 選擇怪獸
 */
public class SelectMonsterFragment extends BaseFragment {

    private ViewPager mViewPager;

    private int[] mImageIdArray;
    private ImageView[] mLittle;
    private ArrayList<String> mContentList;
    private ViewGroup mUnderLittle;

    private IRestfulServiceProvider mRestfulServiceProvider;

    {
        // Runs at construction, before onCreate, copying the three drawable ids into
        // mImageIdArray; its length fixes the number of pages and dots, and a page's index is the
        // monster id sent to the server.
        ArrayList<Integer> list = new ArrayList<>();
        list.add(R.drawable.monster_01_1);
        list.add(R.drawable.monster_02_1);
        list.add(R.drawable.monster_03_1);
        mImageIdArray = new int[list.size()];
        for(int i = 0;i<mImageIdArray.length;i++){
            mImageIdArray[i] = list.get(i);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRestfulServiceProvider = Application.getRestfulService();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.fragment_select_monster, null, false);
        // Captions by page position, one per image and in the same order.
        mContentList = new ArrayList<>();
        mContentList.add("第一隻怪獸");
        mContentList.add("第二隻怪獸");
        mContentList.add("第三隻怪獸");
        mUnderLittle = (ViewGroup) returnView.findViewById(R.id.indicator_layout);
        mViewPager = (ViewPager) returnView.findViewById(R.id.viewpager);

        mViewPager.setAdapter(new SelectMonsterPagerAdapter(mImageIdArray, mContentList, mParentActivity));

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot row in step with the swiped page.
                setImageBackground(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        View cancelButton = returnView.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the page without sending anything.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        View selectButton = returnView.findViewById(R.id.select_btn);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection only a toast is shown and nothing is sent.
                if(Utilities.checkNetworkConnected()){
                    sendDataToServer(mViewPager.getCurrentItem());
                }else{
                    Toast.makeText(mParentActivity, "目前無網路，請開啟網路", Toast.LENGTH_SHORT).show();
                }
            }
        });



        return returnView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dots must exist before setCurrentItem, whose page change calls setImageBackground; a
        // stored id of 0 already matches the first dot being focused by default.
        setIndicator();
        mViewPager.setCurrentItem(UserInfoManager.getMonsterId());
    }

    /**
     * Requests are cancelled by the same tag, this fragment, that sendDataToServer passes to
     * execute.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // An answer that comes after the page is gone has no page to update.
        mRestfulServiceProvider.cancelAll(this);
    }

    @Override
    protected String onCreatePageTitle() {
        return getString(R.string.toolbar_title_select_monster);
    }

    private void setImageBackground(int selectItems) {
        // Guards against page changes that arrive before setIndicator has built the dots.
        if (mLittle == null) {
            return;
        }
        // Only the dot at selectItems gets the focused theme background and every other dot gets
        // the unfocused one, with both attributes resolved to resource ids through the activity
        // theme.
        for (int i = 0; i < mLittle.length; i++) {
            if (i == selectItems) {
                TypedValue outValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.page_indicator_focused_theme, outValue, true);
                mLittle[i].setBackgroundResource(outValue.resourceId);
            } else {
                TypedValue outValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.page_indicator_unfocused_theme, outValue, true);
                mLittle[i].setBackgroundResource(outValue.resourceId);
            }
        }
    }

    private void setIndicator() {

        mLittle = new ImageView[mImageIdArray.length];

        for (int i = 0; i < mLittle.length; i++) {
            ImageView imageView = new ImageView(mParentActivity);
            // The layout params passed to addView below replace these 10x10 ones.
            imageView.setLayoutParams(new RadioGroup.LayoutParams(10, 10));
            //默认选中第一张图片
            mLittle[i] = imageView;
            if (i == 0) {
                TypedValue outValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.page_indicator_focused_theme, outValue, true);
                mLittle[i].setBackgroundResource(outValue.resourceId);
            } else {
                TypedValue outValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.page_indicator_unfocused_theme, outValue, true);
                mLittle[i].setBackgroundResource(outValue.resourceId);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            // Each dot is added as wrap-content with 5-pixel margins on both sides.
            mUnderLittle.addView(imageView, layoutParams);
        }
    }

    private void sendDataToServer(final int monsterId){

        // Builds a GET query; for type "4" on the third page, for example, it carries type=4, the
        // encoded email and then monster=2.
        String url = Configuration.SERVER_URL + "?api=users&formaction=update";

        url += "&type="+UserInfoManager.getUserType();

        // The user type chooses the identity parameters: 1 sends the encoded mobile number and the
        // country code, 2 and 3 the openid, 4 the encoded email, and any other type sends only
        // type and monster.
        switch (UserInfoManager.getUserType()){
            case "1":
                url += "&phone_m="+Uri.encode(UserInfoManager.getUserPhone());
                url += "&phone="+UserInfoManager.getPhoneCountryCode();
                break;
            case "2":
            case "3":
                url += "&openid="+UserInfoManager.getUserOpenid();
                break;
            case "4":
                url += "&email="+Uri.encode(UserInfoManager.getUserEmail());
                break;
            default:
                break;
        }

        url += "&monster="+monsterId;

        JsonObjectJsonObjectRequest post = new JsonObjectJsonObjectRequest(
                IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.GET, url, null, new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
            @Override
            public void onRequestResponse(JSONObject response) {
                // A null response is ignored. A status of "success" in any letter case counts as
                // success; otherwise the server's message, or "error" if there is none, is shown
                // in a toast.
                if(response!=null) {

                    if (response.optString("status", "").equalsIgnoreCase("success")) {
                        Toast.makeText(mParentActivity, "更新完成", Toast.LENGTH_SHORT).show();
                        // Local state changes only after the server confirms the update.
                        saveDataToLocal(monsterId);
                    } else {
                        Toast.makeText(mParentActivity, response.optString("message", "error"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }, new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
            @Override
            public void onRequestError(int errorResponseCode, byte[] errorAllRespondBytes) {
                Toast.makeText(mParentActivity, "更新失敗，請確認網路狀態！！！", Toast.LENGTH_SHORT).show();
            }
        });

        // Tagging the request with this lets onDestroy cancel it.
        mRestfulServiceProvider.execute(post, this);
    }

    private void saveDataToLocal(int monsterId){
        // Stores the id, which onActivityCreated uses as the starting page next time, then
        // refreshes the activity's action bar and pops this page.
        UserInfoManager.setMonsterId(monsterId);
        mParentActivity.refreshActionbarMonster();

        getActivity().getSupportFragmentManager().popBackStack();
    }
}
