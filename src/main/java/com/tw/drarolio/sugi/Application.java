/*
 * Holds the process-wide Application instance and lazily builds shared networking objects: one
 * Volley request queue, an image loader with a bitmap LRU cache over that queue, and a REST
 * service provider wrapping the same queue. onCreate must run before any getter, because
 * getRequestQueue calls getInstance, which throws IllegalStateException while the instance is
 * unset. onCreate also initializes the Facebook SDK and turns on the PIN lock screen when the
 * stored lock value is non-empty.
 */
package com.tw.drarolio.sugi;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.facebook.FacebookSdk;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.tw.drarolio.sugi.activities.PasswordLockActivity;
import com.tw.drarolio.sugi.dependencies.IRestfulServiceProvider;
import com.tw.drarolio.sugi.dependencies.restfulserviceprovider.RestfulServiceProvider;
import com.tw.drarolio.sugi.registered.Utilities.UserInfoManager;
import com.tw.drarolio.sugi.utilities.BitmapLruCache;

public class Application extends android.app.Application {
    private static final String TAG = Application.class.getSimpleName();
    private static final boolean DEBUG = true;

    private static Application sInstance = null;

    private static volatile RequestQueue sRequestQueue = null;

    private static volatile ImageLoader sImageLoader = null;

    private static volatile IRestfulServiceProvider sRestfulService = null;

    private static final String USER = "userInfo";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by
        // anything onCreate touches.
        MultiDex.install(this);
    }

    public static Application getInstance() {
        checkInstance();
        return sInstance;
    }

    private static void checkInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(
                    "Application not created yet! (onCreate() not called yet)");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "Application OnCreate() called");

        // Set first so the static getters and getUserSharedPreference work for the rest of
        // startup.
        sInstance = this;

        //---------- Facebook ----------
        FacebookSdk.sdkInitialize(getApplicationContext());

        //---------- PWDLock ----------
        if (!UserInfoManager.getPWDLock(getBaseContext()).equals("")) {
            // Reached only when the stored lock string is non-empty, so users without a saved lock
            // never see PasswordLockActivity.
            LockManager<PasswordLockActivity> lockManager = LockManager.getInstance();
            lockManager.enableAppLock(this, PasswordLockActivity.class);
        }
    }

    public static IRestfulServiceProvider getRestfulService() {
        // Double-checked locking: the volatile field lets other threads see the finished object,
        // and the inner check stops two threads from each building one.
        if (sRestfulService == null) {
            synchronized (IRestfulServiceProvider.class) {
                if (sRestfulService == null) {
                    sRestfulService = new RestfulServiceProvider(getRequestQueue());
                }
            }
        }
        return sRestfulService;
    }

    public static final RequestQueue getRequestQueue() {
        if (sRequestQueue == null) {
            synchronized (RequestQueue.class) {
                if (sRequestQueue == null) {
                    sRequestQueue = Volley.newRequestQueue(getInstance());
                }
            }
        }
        return sRequestQueue;
    }

    public static ImageLoader getImageLoader() {
        if (sImageLoader == null) {
            synchronized (ImageLoader.class) {
                if (sImageLoader == null) {
                    sImageLoader = new ImageLoader(getRequestQueue(), new BitmapLruCache());
                }
            }
        }
        return sImageLoader;
    }

    /**
     * Reads sInstance without checkInstance, so calling this before onCreate fails with
     * NullPointerException rather than IllegalStateException.
     */
    public static SharedPreferences getUserSharedPreference(){
        return sInstance.getSharedPreferences(USER, Context.MODE_PRIVATE);
    }

}
