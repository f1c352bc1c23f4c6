/*
 * Base activity that gives its screens a white status bar with dark icons before the subclass
 * builds its layout. onCreate must set mActivity first, because setStatusBarColor reads the color
 * through it; the color id is found by ResourceUtils under the name "white".
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public class BaseActivity extends Activity {
    public Activity mActivity;

    /**
     * 可设置状态栏背景颜色
     *
     * @param color 颜色
     */
    public void setStatusBarColor(int color) {
        // Errors such as an unknown color id are printed, not thrown, and leave the bar as
        // onCreate had set it.
        try {
            Window window = getWindow();
            //取消设置Window半透明的Flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor( mActivity.getColor(color));
            } else {
                window.setStatusBarColor( mActivity.getResources().getColor(color));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // With dark=true the light-status-bar flag is added, which draws dark icons. Either branch
        // replaces all earlier system UI flags, because setSystemUiVisibility sets the whole
        // value.
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mActivity = this;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(flag);
        // Translucent status is added here, but setStatusBarColor below clears it again, so the
        // bar ends up opaque white unless that call fails.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        setStatusBarColor(ResourceUtils.getIdByColor(mActivity, "white"));
        // This replaces the STABLE|FULLSCREEN flags set above with FULLSCREEN plus the light
        // status bar flag.
        setAndroidNativeLightStatusBar(mActivity, true);
        super.onCreate(savedInstanceState);
    }

}
