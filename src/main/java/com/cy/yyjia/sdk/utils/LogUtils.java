package com.cy.yyjia.sdk.utils;

import android.util.Log;

public class LogUtils {
    /**
     * Defaults to false, so nothing is logged until a caller sets it to true.
     */
    public static boolean sDebug = false;
    public static boolean showBack= false;
    public static String sLogTag = "YYJ_SDK_LOG";
    public static String logcat = "_YYJ_SDK_RES_";
    public static void E(String message) {
        if (sDebug)
            Log.e(sLogTag, message);
    }

    public static void E(String message, Throwable throwable) {
        if (sDebug)
            Log.e(sLogTag, message, throwable);
    }

    public static void D(String message) {
        if (sDebug)
            Log.d(sLogTag, message);
    }

    public static void D(String message, Throwable throwable) {
        if (sDebug)
            Log.d(sLogTag, message, throwable);
    }

    public static void I(String message) {
        if (sDebug)
            Log.i(sLogTag, message);
    }

    public static void I(String message, Throwable throwable) {
        if (sDebug)
            Log.i(sLogTag, message, throwable);
    }

    public static void Debug(String message){
        if(sDebug && showBack )
            Log.d(logcat,message);
    }
}
