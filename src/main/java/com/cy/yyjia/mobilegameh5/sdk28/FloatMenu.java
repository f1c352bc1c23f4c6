/*
 * One static speed is shared by every FloatMenu and handler; each handler reports the value right
 * after changing it, and only confirm and reset dismiss the dialog.
 */
package com.cy.yyjia.mobilegameh5.sdk28;

import android.app.Dialog;
import android.view.View;

/**
 * 变速菜单：加速、减速按钮改变倍速并马上生效，确定按钮应用当前倍速，重置按钮恢复 1 倍；
 * 倍速都经 ResultCallBack.callback(speed) 交给调用方。
 */
public class FloatMenu {

    // 当前倍速
    public static double speed = 1.0;

    public final ResultCallBack callback;

    public FloatMenu(ResultCallBack callback) {
        this.callback = callback;
    }

    public static void confirmSpeedCallback(ResultCallBack callback, Dialog dialog, View view) {
        callback.callback(speed);
        dialog.dismiss();
    }

    public static void resetSpeedCallback(ResultCallBack callback, Dialog dialog, View view) {
        speed = 1.0;
        callback.callback(speed);
        dialog.dismiss();
    }

    public static void speedUp(FloatMenu menu, View view) {
        // No upper bound: from 1.0, three taps give 2.5.
        speed += 0.5;
        menu.callback.callback(speed);
    }

    // 最低 0.5 倍
    public static void slowDown(FloatMenu menu, View view) {
        // From 0.5, 0.5 - 0.5 is 0.0, so max keeps 0.5.
        speed = Math.max(0.5, speed - 0.5);
        menu.callback.callback(speed);
    }
}
