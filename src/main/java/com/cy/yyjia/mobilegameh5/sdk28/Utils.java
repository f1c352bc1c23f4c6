package com.cy.yyjia.mobilegameh5.sdk28;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class Utils
{    public static Boolean isOnPayPage = false;





    public static boolean isInstallApp(Context paramContext, String paramString)
    {
        boolean bool = true;
        PackageInfo info = null;
        try {
            info = paramContext.getPackageManager().getPackageInfo(paramString, 0);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            bool = false;
        }
        return bool;
    }

    public static void startThirdPartyApp(final Activity activity, final String str) {

            try {
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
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

}
