/*
 * Exposes native actions to web pages through @JavascriptInterface methods. These launch or
 * download apps, open QQ chats and WeChat payment, log out or switch accounts, store auto-login
 * and float-ball flags, and pass payment results to the listener held by SdkCenter. Methods that
 * touch views, dialogs or the activity post their work to the UI thread, because bridge calls do
 * not arrive there. The account-switch reload in onAccountLogoutAction only reaches web views
 * registered through setWebView.
 */
package com.cy.yyjia.sdk.js;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.activity.WeiXinPayActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.dialog.BaseDialog;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.floatball.FloatBall;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;

public class SdkJs {

    private BaseDialog mDialogFragment;
    private Activity mActivity;
    /**
     * oWebView holds a platform WebView and webView a com.tencent.smtt.sdk WebView. setWebView
     * fills whichever type matches, and both can be set at once.
     */
    private WebView oWebView;
    private com.tencent.smtt.sdk.WebView webView;

    @JavascriptInterface
    public void onGamePlayAction(String url, String packageName) {
        Log.e("webview", packageName + "  " + url);
        // Tries three targets in order. First the game's own package if installed. Next the app
        // named by Config.APP_PACKAGE_NAME, opened on its MainActivity with the url. Last the
        // download page with Globals.URL_CHANNEL appended, handed to Utils.startThirdPartyApp.
        if (Utils.isInstallApp(mActivity, packageName)) { //判断app是否安装
            Utils.openApp(mActivity, packageName); //打开app
        } else if (Utils.isInstallApp(mActivity, Config.APP_PACKAGE_NAME)) { //判断app是否安装
            Utils.openAppDetail(mActivity, Config.APP_PACKAGE_NAME, "com.cy.yyjia.zhe28.activity.MainActivity", url); //打开app
        } else {
            String appDownloadUrl = "https://app-site.example/index.php?ac=app";
            String thirdPartyUrl = appDownloadUrl + Globals.URL_CHANNEL;
            Utils.startThirdPartyApp(mActivity, thirdPartyUrl);
        }
    }

    public SdkJs(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        // The key is appended unescaped after an already percent-encoded group link, so it must
        // only hold characters that are valid in that query.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // Any exception, not only a missing handler, is reported to the page as false.
        try {
            mActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    @JavascriptInterface
    public void logout() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDialogFragment != null) {
                    mDialogFragment.dismissDialog();
                }
                // Runs after any set dialog is dismissed, so the logout never starts with that
                // dialog still showing.
                SdkCenter.getInstance().logout();
            }
        });
    }

    @JavascriptInterface
    public void onAccountLogoutAction() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatBall.getInstance(mActivity).dismissDialog();
                LogoutDialog dialog = new LogoutDialog();
                // changeSmallAccount reloads SdkCenter's game URL into every web view registered
                // through setWebView. If none was registered, nothing reloads.
                dialog.setChangeAccountListener(new ChangeAccountListener() {
                    @Override
                    public void changeSmallAccount() {
                        if (webView != null) {
                            webView.loadUrl(SdkCenter.getInstance().getGameUrl());
                        }
                        if (oWebView != null) {
                            oWebView.loadUrl(SdkCenter.getInstance().getGameUrl());
                        }
                    }
                });
                dialog.showDialog(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void onAutoLoginAction(boolean autoLogin) {
        Log.e("webviewAL", "" + autoLogin);
        // No UI work is needed, so the flag is stored directly on the bridge thread.
        SPModel.setAutoLoginStatus(mActivity,autoLogin);
    }

    @JavascriptInterface
    public void onFloatStatusAction(boolean status) {
        Log.e("webviewF", "" + status);
        // Only a false status triggers hiding, and a true status leaves the float view as it is.
        // The flag is stored right after posting, on the bridge thread, so it may be saved before
        // the hide runs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!status){
                    SdkManager.getInstance().hideFloatView(mActivity);
                }
            }
        });
        SPModel.setHideFloatBall(mActivity,status);
    }

    @JavascriptInterface
    public void onPayAction(String url) {
        Log.e("webview", url + "  ");
        // If the app named by Config.APP_PACKAGE_NAME is installed, it opens through
        // Utils.openAppPay and the url is not used. Otherwise the url goes to
        // Utils.startThirdPartyApp.
        if (Utils.isInstallApp(mActivity, Config.APP_PACKAGE_NAME)) { //判断app是否安装
            Utils.openAppPay(mActivity, Config.APP_PACKAGE_NAME, "com.cy.yyjia.zhe28.activity.MainActivity"); //打开app
        } else {
            Utils.startThirdPartyApp(mActivity, url);
        }
    }

    @JavascriptInterface
    public void openAppTransactionDetail(String url, String transactionNo) {
        Log.e("webview", url + "  ");
        // Same fallback as onPayAction, except the installed app receives transactionNo instead of
        // the url.
        if (Utils.isInstallApp(mActivity, Config.APP_PACKAGE_NAME)) { //判断app是否安装
            Utils.openAppTransactionDetail(mActivity, Config.APP_PACKAGE_NAME, "com.cy.yyjia.zhe28.activity.MainActivity", transactionNo); //打开app
        } else {
            Utils.startThirdPartyApp(mActivity, url);
        }
    }

    @JavascriptInterface
    public boolean openQQChart(String qq) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mActivity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }


    @JavascriptInterface
    public void openWeiXinPay(String url) {
        Log.i("", "openWeiXinPay:");
        // Without WeChat installed, the page only gets a toast. Otherwise WeiXinPayActivity starts
        // with the url under the "url" extra.
        if (!Utils.isInstallApp(mActivity, "com.tencent.mm")) {
            ToastUtils.showShortToast(mActivity, "请先安装微信");
            return;
        }
        Intent intent = new Intent(mActivity, WeiXinPayActivity.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    @JavascriptInterface
    public void payCompletion(final String status, final String orderId, final String msg) {
        LogUtils.E("---status----:" + status);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "success" counts. Any other non-empty status toasts the
                // page's msg and calls onError, while a null or empty status does nothing.
                if ("success".equals(status)) {

                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_pay_success"));
                    // The listener is fetched from SdkCenter at call time, so one must be
                    // registered before the page reports a result.
                    SdkCenter.getInstance().getPayListener().onSuccess(status, orderId);
                } else if (!TextUtils.isEmpty(status)) {
                    ToastUtils.showShortToast(mActivity, msg);

                    SdkCenter.getInstance().getPayListener().onError();
                }
            }
        });
    }

    public void setWebView(Object webView) {
        // Objects of any other type are ignored, and a later call with the same type replaces the
        // earlier view.
        if (webView instanceof WebView) {
            oWebView = (WebView) webView;
        } else if (webView instanceof com.tencent.smtt.sdk.WebView) {
            this.webView = (com.tencent.smtt.sdk.WebView) webView;
        }
    }

    @JavascriptInterface
    public void switchAccount() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike logout, this goes through SdkManager and dismisses no dialog first.
                SdkManager.getInstance().logout();
            }
        });
    }

    @JavascriptInterface
    public void webBack() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The page closes only when the hosting activity is a WebViewActivity; any other
                // host ignores the call.
                if (mActivity != null && mActivity instanceof WebViewActivity) {
                    mActivity.finish();
                }
            }
        });
    }
}
