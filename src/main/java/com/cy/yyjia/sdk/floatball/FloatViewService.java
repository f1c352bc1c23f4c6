/*
 * Bound service that owns the floating balls, one FloatBall per Activity, held in a LinkedHashMap.
 * Clients bind, take the service from the binder, and must call init first, because init creates
 * the map used by showFloat, hideFloat and destroyFloat. New balls are created on a handler after
 * a delay. Each pending creation is tokened by its Activity so destroyFloat can cancel it.
 */
package com.cy.yyjia.sdk.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressLint("Registered")
public class FloatViewService extends Service {
    private Activity mActivity;

    private FloatBall mFloatView;
    private Map<Activity, FloatBall> floatMap;
    private boolean isInitSuccess;
    /**
     * Read only by init to choose show or hide for the first ball; hideFloat sets it to false.
     */
    private boolean isShow;
    private final Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent) {
        // Hands callers the service instance itself, so they call its methods directly in the same
        // process.
        return new FloatViewServiceBinder();
    }

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system will not recreate this service on its own after killing it; it lives through
        // binding.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Releases the ball created by init; balls added later by showFloat are released through
        // destroyFloat.
        if (mFloatView != null) {
            mFloatView.destroy();
        }
        super.onDestroy();
    }

    public void init(Activity activity) {
        mActivity = activity;
        // A fresh map on each call drops entries from any earlier init without destroying them.
        floatMap = new LinkedHashMap<>();
        mFloatView = FloatBall.getInstance(activity);
        floatMap.put(activity, mFloatView);
        if (isShow) {
            mFloatView.show();
        } else {
            mFloatView.hide();
        }
        isInitSuccess = true;
    }

    public void showFloat(final Activity activity) {
        if (floatMap.containsKey(activity)) {
            floatMap.get(activity).show();
        } else {
            // For an activity not yet in the map the ball is created and shown after 400 ms; a
            // second call within that window replaces the pending creation, so one ball is made.
            mHandler.removeCallbacksAndMessages(activity);
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    FloatBall floatBall = FloatBall.getInstance(activity).newInstance(activity);
                    floatBall.show();
                    floatMap.put(activity, floatBall);
                }
            }, activity, SystemClock.uptimeMillis() + 400);

        }

    }

    public void hideFloat(Activity activity) {
        isShow = false;
        // Only a ball already in the map is hidden; a creation still pending from showFloat still
        // runs and shows its ball.
        if (floatMap.containsKey(activity)) {
            floatMap.get(activity).hide();
        }
    }

    public void destroyFloat(Activity activity) {
        // Cancels a pending showFloat creation first, so a ball is not created after this activity
        // is torn down.
        mHandler.removeCallbacksAndMessages(activity);
        if (floatMap.containsKey(activity)) {
            floatMap.get(activity).destroy();
            floatMap.remove(activity);
        }
    }

}
