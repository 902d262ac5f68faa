/*
 * Hosts the app's main screen: a toolbar with a navigation drawer, a single fragment container
 * whose content is swapped by the navigation methods, and an action-bar pet widget showing rank
 * and experience progress. Navigation requests from drawer items, the pet widget and fragments
 * calling the interface methods go through setMainFragment, which adds the first fragment and
 * replaces later ones onto the back stack. The back-stack listener then switches the toolbar
 * between drawer toggle and up arrow, locking or unlocking the drawer to match. Scanner, speech
 * and share results arrive in onActivityResult; share results post a reward request whose reply
 * updates stored experience before an experience animation plays and the pet widget is refreshed.
 */
package com.tw.drarolio.sugi.activities;

import com.tw.drarolio.sugi.Configuration;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.tw.drarolio.sugi.Application;
import com.tw.drarolio.sugi.R;
import com.tw.drarolio.sugi.api.DataProcess;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.FormUrlEncodedJsonObjectRequest;
import com.tw.drarolio.sugi.fragment.CategorySortFragment;
import com.tw.drarolio.sugi.fragment.HomeFragment;
import com.tw.drarolio.sugi.fragment.ManualInputFragment;
import com.tw.drarolio.sugi.fragment.ManualInputTicketListFragment;
import com.tw.drarolio.sugi.fragment.MonsterDetailFragment;
import com.tw.drarolio.sugi.fragment.PieChartInfoFragment;
import com.tw.drarolio.sugi.fragment.ProfileSettingFragment;
import com.tw.drarolio.sugi.fragment.SearchFragment;
import com.tw.drarolio.sugi.fragment.SelectMonsterFragment;
import com.tw.drarolio.sugi.fragment.SelectThemeFragment;
import com.tw.drarolio.sugi.fragment.SettingFragment;
import com.tw.drarolio.sugi.fragment.SubCategorySortFragment;
import com.tw.drarolio.sugi.model.MonsterRankExpManager;
import com.tw.drarolio.sugi.registered.SinglePage.HalamoneyTermsOfUseActivity;
import com.tw.drarolio.sugi.registered.StartActivity;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.registered.Utilities.Utilities;
import com.tw.drarolio.sugi.utilities.ProgressBarAnimation;
import com.tw.drarolio.sugi.utilities.ShareUtils;
import com.tw.drarolio.sugi.utilities.ThemeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements InteractiveActivity so hosted fragments can navigate, set the title and trigger
 * experience animations through this activity.
 */
public class MainActivity extends BaseActivity implements InteractiveActivity {
    private static final String TAG = "MainActivity";
    public static final int QRCODE_SCANNING_REQUEST_CODE = 11;
    public static final int SPEECH_RECOGNIZE_REQUEST_CODE = 12;
    public static final int SHARE_LINE_REQUEST_CODE = 21;
    public static final int SHARE_EMAIL_REQUEST_CODE = 22;
    public static final int SHARE_SMS_REQUEST_CODE = 23;
    public static final int SHARE_GOOGLE_REQUEST_CODE = 24;
    /**
     * Selects which icon startGetExpAnimation shows for the action that earned experience.
     */
    public enum AnimationType {VOICE, QRCODE, MANUAL, CHART}

    private CallbackManager mCallbackManager;
    private IRestfulServiceProvider mRestfulServiceProvider;

    private ActionBarDrawerToggle mToggle;
    /**
     * Last slide offset reported by the drawer, from 0 when closed to 1 when fully open;
     * isDrawOpen treats any non-zero value as open, so a drawer mid-slide counts.
     */
    private float mDrawOffset = 0;
    /**
     * Custom action view of the pet menu item; it is null until onCreateOptionsMenu runs, and
     * refreshActionbarMonster reads views from it.
     */
    private View mPetItemLayout;
    /**
     * Fires only if the callback manager receives the activity result, which onActivityResult
     * forwards; a successful share requests the reward with share type 1.
     */
    private FacebookCallback<Sharer.Result> mFacebookShareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            getShareExp(1);
            Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "取消分享", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(FacebookException e) {
            Log.d(TAG, "onError : " + e);
        }
    };
    /**
     * Runs after each push or pop so the toolbar icon and drawer lock always follow the back-stack
     * depth.
     */
    private FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            setNavIcon();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme is applied before super.onCreate and setContentView, the point at which it
        // must be set for inflated views to use it.
        ThemeUtils.onActivityCreateSetTheme(this, 0);
        super.onCreate(savedInstanceState);
        // Requests run through this provider are executed with this activity, and onStop cancels
        // by the same activity.
        mRestfulServiceProvider = Application.getRestfulService();

        //記錄自動更新的service是否正在執行
        Log.v(TAG, "isServiceRunning:" + isServiceRunning());


        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Registered before the first fragment is added; that first add is not on the back stack,
        // so the listener does not fire for it.
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        // The toggle draws the drawer icon on the toolbar; setNavIcon calls syncState again when
        // the back stack empties.
        mToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(mToggle);
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                mDrawOffset = slideOffset;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                //插入log
                DataProcess.InsertPressLogs("1-1");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                //插入log
                DataProcess.InsertPressLogs("1-1");
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        mToggle.syncState();
        assert toolbar != null;         //for null type checking
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fragments on the back stack the navigation icon is an up arrow and acts as
                // back; otherwise it toggles the drawer.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    onBackPressed();

                } else {
                    int drawerLockMode = drawer.getDrawerLockMode(GravityCompat.START);
                    // Closing is skipped when the drawer is locked open, and opening is skipped
                    // when setNavIcon has locked it closed.
                    if (drawer.isDrawerVisible(GravityCompat.START) && (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_OPEN)) {
                        drawer.closeDrawer(GravityCompat.START);
                    } else if (drawerLockMode != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                        drawer.openDrawer(GravityCompat.START);
                    }
                }
            }
        });

        // One shared listener serves every direct child of the drawer item layout and dispatches
        // on the clicked view's id.
        NavClickListener navClickListener = new NavClickListener();
        ViewGroup navItemView = (ViewGroup) findViewById(R.id.nav_item_layout);
        if ((navItemView != null) && (navItemView.getChildCount() > 0)) {
            for (int i = 0; i < navItemView.getChildCount(); i++) {
                View itemView = navItemView.getChildAt(i);
                itemView.setOnClickListener(navClickListener);
            }
        }
        // On recreation the fragment manager restores the container itself, so Home is only added
        // on a fresh start.
        if (savedInstanceState == null) {
            fragmentHome();
        }
        // Created here and handed to the share dialog; onActivityResult forwards every result to
        // it.
        mCallbackManager = CallbackManager.Factory.create();

        //初始化sql變數
        DataProcess.initSQLDatabase(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // cancelAll receives the same activity that getShareExp passes to execute, pairing
        // requests started here with this cleanup.
        mRestfulServiceProvider.cancelAll(MainActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the switch and for every request code so the Facebook share result
        // reaches mFacebookShareCallback.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
            case QRCODE_SCANNING_REQUEST_CODE:

                // Needs RESULT_OK and a non-null intent; when isExpCheck is false the animation
                // still plays with 0, which hides the experience text.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        int addExp = data.getIntExtra("addExp", 0);
                        Boolean isExpCheck = data.getBooleanExtra("isExpCheck", false);
                        if (isExpCheck){
                            startGetExpAnimation(AnimationType.QRCODE, addExp);
                        }else{
                            startGetExpAnimation(AnimationType.QRCODE,0);
                        }
                    }
                }
                break;
            case SPEECH_RECOGNIZE_REQUEST_CODE:

                // Same handling as scanning, with the microphone icon; for example addExp 5 with
                // isExpCheck true shows the experience text for 5.
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        int addExp = data.getIntExtra("addExp", 0);
                        Boolean isExpCheck = data.getBooleanExtra("isExpCheck", false);
                        if (isExpCheck){
                            startGetExpAnimation(AnimationType.VOICE, addExp);
                        }else{
                            startGetExpAnimation(AnimationType.VOICE,0);
                        }
                    }
                }
                break;

            case SHARE_LINE_REQUEST_CODE:
                // A reward is requested only while a network connection is available; the share
                // type value is what the server receives.
                if (Utilities.checkNetworkConnected()){
                    getShareExp(3);
                }
                break;

            case SHARE_EMAIL_REQUEST_CODE:
                if (Utilities.checkNetworkConnected()) {
                    getShareExp(4);
                }
                    break;

            case SHARE_SMS_REQUEST_CODE:
                    if (Utilities.checkNetworkConnected()){
                        getShareExp(5);
                    }
                    break;

            case SHARE_GOOGLE_REQUEST_CODE:
                    if (Utilities.checkNetworkConnected()){
                        getShareExp(2);
                    }
                    break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the drawer first, then pops one fragment, and only with an empty back stack
        // falls through to the default behaviour.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The pet item uses a custom action view, so its clicks are handled by this listener
        // rather than by onOptionsItemSelected.
        mPetItemLayout = menu.findItem(R.id.action_pet).getActionView();
        mPetItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //插入log
                DataProcess.InsertPressLogs("1-2    ");
                fragmentPetDetail();
            }
        });
        // Fills the widget as soon as its views exist, since refreshActionbarMonster depends on
        // mPetItemLayout.
        refreshActionbarMonster();

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The pet item id is consumed here; its real click handling is on the action view.
        if (id == R.id.action_pet) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class NavClickListener implements View.OnClickListener {
        /**
         * Looked up when the listener is constructed, which happens in onCreate after
         * setContentView, so the drawer view exists.
         */
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.nav_message:
                    Toast.makeText(getApplicationContext(), "nav_message", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.nav_feedback:
                    Toast.makeText(getApplicationContext(), "nav_feedback", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.nav_budget:
                    Toast.makeText(getApplicationContext(), "nav_budget", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.nav_phone_number:
                    Toast.makeText(getApplicationContext(), "nav_phone_number", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.nav_setting:
                    //插入log
                    DataProcess.InsertPressLogs("2-1");
                    setMainFragment(new SettingFragment());
                    break;
                case R.id.nav_keep_it_up:
                    //插入log
                    DataProcess.InsertPressLogs("2-2");
                    // Tries the store app through a market URI first and falls back to the store
                    // web page when no activity handles it.
                    final String appPackageName = getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    break;

                case R.id.nav_share:
                    //插入log
                    DataProcess.InsertPressLogs("2-3");
                    // A Facebook share reports through mFacebookShareCallback; other share
                    // channels return through the share request codes in onActivityResult.
                    ShareUtils.shareDialog(MainActivity.this,
                            getString(R.string.share_title),
                            getString(R.string.share_content),
                            getString(R.string.share_link),
                            mCallbackManager,
                            mFacebookShareCallback);
                    break;

                case R.id.nav_term_of_use:
                    //插入log
                    DataProcess.InsertPressLogs("2-4");
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, HalamoneyTermsOfUseActivity.class);
                    startActivity(intent);
                    break;
                case R.id.nav_logout:
                    //插入log
                    DataProcess.InsertPressLogs("2-5");
                    // Clears the stored user info, then the app lock and its stored password,
                    // before returning to the start screen.
                    UserInfoManager.remove();

                    //登出時一併清除app鎖
                    LockManager<PasswordLockActivity> lockManager = LockManager.getInstance();
                    lockManager.disableAppLock();
                    UserInfoManager.deletePWDLock(getApplicationContext());

                    Intent logoutIntent = new Intent();
                    logoutIntent.setClass(MainActivity.this, StartActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this activity and the rest of the task, so
                    // back cannot return to the logged-out main screen.
                    logoutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(logoutIntent);
                    break;
                default:
                    break;
            }
            // Runs after every item, including those that start another activity.
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * Null is ignored; an empty container gets the fragment added without a back-stack entry, so
     * that root is never popped. A different class replaces the current fragment and is pushed on
     * the back stack; the same class is a no-op even with different arguments. Example: Home
     * shown, fragmentSearch pushes Search (count 1, up arrow, drawer locked); calling it again
     * changes nothing.
     */
    private void setMainFragment(Fragment mainFragment){
        if (mainFragment != null){
            if (getSupportFragmentManager().findFragmentById(R.id.main_fragment_container) == null){
                getSupportFragmentManager().beginTransaction().add(R.id.main_fragment_container, mainFragment).commit();
            } else if (!mainFragment.getClass().equals(getCurrentFragment().getClass())) {
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, mainFragment).addToBackStack(null).commit();
            }
        }
    }


    private Fragment getCurrentFragment(){
        return getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }


    /**
     * Count above zero shows the up arrow and locks the drawer closed; at zero the drawer is
     * unlocked and syncState restores the drawer icon.
     */
    protected void setNavIcon() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        int count = getSupportFragmentManager().getBackStackEntryCount();
        if (count > 0) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mToggle.syncState();
        }
    }

    /**
     * Lets a hosted fragment install its own toolbar as the action bar.
     */
    public void setActionBar(Toolbar toolbar){
        setSupportActionBar(toolbar);
    }

    /**
     * A null title leaves the current toolbar text unchanged.
     */
    public void setActionbarTitle(String title){
        if (title != null){
            TextView toolbarTitle = (TextView)findViewById(R.id.toolbar_title);
            toolbarTitle.setText(title);
        }

    }

    /**
     * A resource id of zero or below resolves to null, so the title is left as it is.
     */
    public void setActionbarTitle(int titleRes){
        String title = null;
        if (titleRes > 0){
            title = getString(titleRes);
        }

        setActionbarTitle(title);
    }

    @Override
    public void fragmentHome() {
        setMainFragment(new HomeFragment());

    }

    @Override
    public void fragmentManualInput() {
        setMainFragment(new ManualInputFragment());
    }

    @Override
    public void fragmentManualInput(int accountId) {
        // Because setMainFragment compares only classes, this does nothing while a
        // ManualInputFragment is already shown, whatever its account id.
        setMainFragment(ManualInputFragment.newInstance(accountId));
    }

    @Override
    public void fragmentPieChartInfo() {
        setMainFragment(new PieChartInfoFragment());
    }

    @Override
    public void fragmentSearch() {
        setMainFragment(new SearchFragment());
    }

    @Override
    public void fragmentTicketDetail(int ticketId) {
        setMainFragment(ManualInputTicketListFragment.newInstance(ticketId));
    }

    @Override
    public void fragmentSelectMonster() {
        setMainFragment(new SelectMonsterFragment());
    }

    @Override
    public void fragmentPetDetail() {
        setMainFragment(new MonsterDetailFragment());
    }

    /**
     * Depends on mPetItemLayout, which onCreateOptionsMenu assigns before its first call here.
     */
    @Override
    public void refreshActionbarMonster() {

        int monsterExp = MonsterRankExpManager.getCurrentMonsterExp();
        int currentRank = MonsterRankExpManager.getCurrentMonsterRank();
        int rankExp = MonsterRankExpManager.getCurrentRankExp(currentRank);

        ImageView mMonsterImage = (ImageView)mPetItemLayout.findViewById(R.id.image_pet);
        TextView mRankTextView = (TextView)mPetItemLayout.findViewById(R.id.rank);
        ProgressBar mProgressBar = (ProgressBar)mPetItemLayout.findViewById(R.id.progress_bar);
        // Progress is an integer percentage of the current rank's experience, animated up from 0;
        // for example 30 of 120 gives 30 * 100 / 120 = 25.
        ProgressBarAnimation finalAnim = new ProgressBarAnimation(mProgressBar, 0, monsterExp * 100/rankExp);
        finalAnim.setDuration(1000);
        mProgressBar.startAnimation(finalAnim);
        mMonsterImage.setImageResource(MonsterRankExpManager.getActionBarMonsterDrawable());

        // The rank text animates each time the widget is refreshed, including after every
        // experience animation.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.rank_animation);
        mRankTextView.startAnimation(anim);
        mRankTextView.setText(String.valueOf(currentRank));
    }

    @Override
    public void fragmentProfileSetting() {
        setMainFragment(new ProfileSettingFragment());
    }

    @Override
    public void fragmentSelectTheme() {
        setMainFragment(new SelectThemeFragment());

    }

    @Override
    public void fragmentCategorySort() {
        setMainFragment(new CategorySortFragment());
    }

    @Override
    public void fragmentSubCategorySort(int itemId, String itemTitle) {
        setMainFragment(SubCategorySortFragment.newInstance(itemId, itemTitle));
    }

    @Override
    public boolean isDrawOpen() {
        if (Math.abs(mDrawOffset) > 0){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void startGetExpAnimation(AnimationType animType, int exp) {
        // Views are looked up on each call; if the image or experience text is absent from the
        // current layout the method returns without animating.
        ImageView animImage = (ImageView)findViewById(R.id.animation_image);
        TextView animExp = (TextView)findViewById(R.id.experience);
        final View animView = findViewById(R.id.animation_view);

        if (animImage == null || animExp == null){
            return;
        }
        switch (animType){
            case VOICE:
                animImage.setImageResource(R.drawable.img_microphone);
                break;
            case QRCODE:
                animImage.setImageResource(R.drawable.icon_scanning);
                break;
            case MANUAL:
                animImage.setImageResource(R.drawable.icon_enter);
                break;
            case CHART:
                animImage.setImageResource(R.drawable.icon_chart);
                break;
        }

        // With exp 0 the experience text is hidden, though it is still filled in.
        animExp.setVisibility(exp == 0 ? View.GONE : View.VISIBLE);
        animExp.setText(getString(R.string.plus_prefix, String.valueOf(exp)));
        Animation getExpAnim = AnimationUtils.loadAnimation(this, R.anim.get_exp_animation);
        // The overlay becomes visible when the animation starts and is hidden at its end, and only
        // then is the pet widget refreshed, so new experience shows after the animation.
        getExpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animView.setVisibility(View.GONE);
                refreshActionbarMonster();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The offline notice is only informational; the animation plays either way.
        if (!Utilities.checkNetworkConnected()){
            Toast.makeText(this, "目前沒有網路，經驗值無法在離線時增加", Toast.LENGTH_SHORT).show();
        }
        animView.startAnimation(getExpAnim);
    }

    /**
     * Scans every running service for the update service's class name; the result is only logged
     * in onCreate.
     */
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if ("com.tw.drarolio.sugi.registered.UpdateService".equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a form-encoded sharing request for the current user, monster and device; shareType is
     * the value chosen by the caller, from 1 for Facebook to 5 for SMS.
     */
    private void getShareExp(int shareType){
        String url = Configuration.SERVER_URL;
        Map<String, String> params = new HashMap<>();
        params.put("api", "users");
        params.put("formaction", "sharing");
        params.put("u_id", UserInfoManager.getUserId());
        params.put("monster", String.valueOf(UserInfoManager.getMonsterId()));
        params.put("share_type", String.valueOf(shareType));
        params.put("devices_id",UserInfoManager.getRegisterId());
        FormUrlEncodedJsonObjectRequest getShareExpRequest = new FormUrlEncodedJsonObjectRequest(
                IRestfulServiceProvider.AbstractBaseRequest.RequestMethod.POST,
                url,
                params,
                new IRestfulServiceProvider.AbstractBaseRequest.RequestResponseListener<JSONObject>() {
                    @Override
                    public void onRequestResponse(JSONObject response) {
                        // Stored experience and the animation change only when status equals
                        // success ignoring case and a data object is present; any other status
                        // shows the server message.
                        if (response != null){
                            String responseStatus = response.optString("status", "");
                            if (responseStatus.equalsIgnoreCase("success")){
                                JSONObject responseData = response.optJSONObject("data");
                                if (responseData != null){
                                    int addExp = responseData.optInt("add_exp",0);
                                    //經驗值更新
                                    int exp_01, exp_02, exp_03;
                                    // Each experience value is stored only when non-zero, because
                                    // optInt returns 0 both for a missing key and for a real zero,
                                    // so a zero never overwrites the stored value.
                                    exp_01 = responseData.optInt("exp_01", 0);
                                    if (exp_01!=0) {
                                        UserInfoManager.setMonsterExp01(exp_01);
                                    }
                                    exp_02 = responseData.optInt("exp_02", 0);
                                    if (exp_02!=0) {
                                        UserInfoManager.setMonsterExp02(exp_02);
                                    }
                                    exp_03 = responseData.optInt("exp_03", 0);
                                    if (exp_03!=0) {
                                        UserInfoManager.setMonsterExp03(exp_03);
                                    }

                                    int user_exp = responseData.optInt("exp",0);
                                    if (user_exp!=0)
                                        UserInfoManager.setUserExp(user_exp);

                                    // Share rewards use the chart icon; an add_exp of 0 or missing
                                    // plays the animation without the experience text.
                                    startGetExpAnimation(AnimationType.CHART, addExp);
                                }

                            }else{
                                //send message to user about fail reason
                                Toast.makeText(getApplication(),response.optString("message",""),Toast.LENGTH_SHORT).show();

                            }
                        }
                    }

                },
                new IRestfulServiceProvider.AbstractBaseRequest.RequestErrorListener() {
                    @Override
                    public void onRequestError(int errorCode, byte[] errorResponse) {
                        // Any request error shows the same failure message, whatever the code or
                        // response body.
                        Toast.makeText(getApplication(), getString(R.string.Failed_to_send), Toast.LENGTH_SHORT).show();
                    }
                });
        // Executed with this activity, the same object onStop passes to cancelAll.
        mRestfulServiceProvider.execute(getShareExpRequest, false, this);
    }
}
