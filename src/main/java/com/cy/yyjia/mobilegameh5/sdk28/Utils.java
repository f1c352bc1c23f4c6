package com.cy.yyjia.mobilegameh5.sdk28;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public class Utils
{    public static Boolean isOnPayPage = false;





    public static boolean isInstallApp(Context context, String packageName)
    {
        boolean installed = true;
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            installed = false;
        }
        return installed;
    }

    public static void startThirdPartyApp(final Activity activity, final String url) {

            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                return;
            }

    }

    public static void synCookies(Context context, String url, String cookies) {
        CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();// 移除
        String[] split = cookies.split("&");
        for(int i=0;i<split.length;i++){
            cookieManager.setCookie(url, split[i]);
        }
        CookieManager.getInstance().flush();
    }

    // 以下供 SDK 使用

    public static int checkInt(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // 读取清单 meta-data 中的渠道值
    public static String getChannelId(Context context, String key) {
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void removeAllCookie(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // 返回错误提示，账号可用时返回 ""
    public static String checkUserName(Context context, String userName) {
        if (TextUtils.isEmpty(userName)) {
            return ResourceUtils.getStringByString(context, "yyj_sdk_user_name_is_empty");
        }
        return "";
    }

    // 账号：6-20 位字母或数字
    public static boolean validateUsername(String userName) {
        return userName.matches("[A-Za-z0-9]{6,20}");
    }

    // 密码：6-20 位，不含空白
    public static boolean validatePass(String password) {
        return password.matches("\\S{6,20}");
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void openApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public static void openAppDetail(Activity activity, String packageName, String activityName, String url) {
        openAppPage(activity, packageName, activityName, "detail", "url", url);
    }

    public static void openAppPay(Activity activity, String packageName, String activityName) {
        openAppPage(activity, packageName, activityName, "pay", "url", "");
    }

    public static void openAppTransactionDetail(Activity activity, String packageName, String activityName, String transactionNo) {
        openAppPage(activity, packageName, activityName, "transaction", "transactionNo", transactionNo);
    }

    // 打开盒子 APP 的指定页面，type 说明页面
    private static void openAppPage(Activity activity, String packageName, String activityName, String type, String key, String value) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activityName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("packageName", activity.getPackageName());
            intent.putExtra("type", type);
            intent.putExtra(key, value);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // 保存到系统相册
    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "yyj_" + System.currentTimeMillis(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
