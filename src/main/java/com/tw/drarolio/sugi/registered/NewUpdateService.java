/*
 * Started service that logs a counter once a second. Each start posts showTime on the handler
 * after one second, and showTime logs x, reposts itself and then increments x. Binding is not
 * supported, because onBind returns null.
 */
package com.tw.drarolio.sugi.registered;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class NewUpdateService extends Service {

    private int x = 0;
    private Handler handler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i("服務","建立");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.i("服務","銷毀");
        // Drops pending posts of showTime, which ends the loop. Without this, the handler would
        // keep firing after the service is destroyed.
        handler.removeCallbacks(showTime);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 使用handler物件每秒印出一次Log

        Log.i("服務","執行");
        handler.postDelayed(showTime, 1000);
        Log.v("test", "x : " + x);
        return super.onStartCommand(intent, flags, startId);
    }

    /*使用 Handler 物件每秒呼叫 showTime 物件，印出計數 x 後再加一*/
    private Runnable showTime = new Runnable() {
        public void run() {
            Log.v("test", "x : " + x);
            handler.postDelayed(this, 1000);

            x++;
        }
    };

}
