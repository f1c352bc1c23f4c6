/*
 * Shows a payment page in a Tencent X5 WebView. onCreate inflates the layout, configures the web
 * view with its "SDK" JavaScript bridge, then POSTs order parameters built from the PayInfo extra.
 * Stored cookies are passed to Utils.synCookies for the pay URL before the POST. Payment-app links
 * from the page go to installed apps instead of being loaded. Leaving by the back button, or by
 * the back key when the page has no history, reports onCancel to the pay listener.
 */
package com.cy.yyjia.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.ThirdPayUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 支付界面
 */
public class SdkPayActivity extends BaseActivity {
    /**
     * Hides BaseActivity.mActivity; both fields end up pointing at this activity.
     */
    private Activity mActivity;
    private ImageView ivBack;
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = SdkPayActivity.this;
        // Layout and view ids are looked up by name through ResourceUtils. initView must run
        // before initData, because initData posts to the web view that initView finds.
        setContentView(ResourceUtils.getIdByLayout(SdkPayActivity.this, "yyj_sdk_activity_pay"));
        initView();
        initData();
    }

    private void initData() {
        // The timestamp is in Unix seconds: 1700000000123 ms gives "1700000000".
        PayInfo payInfo = (PayInfo) getIntent().getSerializableExtra("PAY_INFO");
        String params = HttpModel.getPayParams(
                mActivity,
                Globals.GAME_ID + "",
                SPModel.getAccountId(mActivity),
                System.currentTimeMillis() / 1000 + "",
                payInfo.getServer(),
                payInfo.getRole(),
                payInfo.getGoodsId(),
                payInfo.getGoodsName(),
                payInfo.getMoney(),
                payInfo.getCpOrderId(),
                payInfo.getExt()
        );
        Utils.synCookies(mActivity, HttpConstants.URL_PAY, SPModel.getCookies(mActivity));
        // The form body is the bytes of params in the platform's default charset.
        mWebView.postUrl(HttpConstants.URL_PAY, params.getBytes());
    }

    private void initWebView() {
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.D("---web url-------"+url);
                if (ThirdPayUtils.aliPayInterceptor(mActivity, null, view, url)) {
                    return true;
                }
                if (url.startsWith("weixin://wap/pay?")){
                    if (Utils.isInstallApp(mActivity, "com.tencent.mm")) {
                        Utils.startThirdPartyApp(mActivity, url);
                    }
                    return true;
                }
                // Unlike the weixin case, an alipay link whose package is not installed falls
                // through to the default handling.
                if ((url.startsWith("alipays:") || url.startsWith("alipay"))
                        && Utils.isInstallApp(mActivity, "com.eg.android.AlipayGphone")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
               super.onPageFinished(webView, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
        });
        WebSettings webSetting = mWebView.getSettings();

        //基本设置
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDomStorageEnabled(true);

        /**sdk专用用户缓存目录**/
        String cachePath = getDir("appcache", MODE_PRIVATE).getPath();
        webSetting.setAppCachePath(cachePath);
        /**sdk专用用户缓存目录**/
        /**sdk专用用户数据库目录**/
        String dbPath = getDir("databases", MODE_PRIVATE).getPath();
        webSetting.setDatabasePath(dbPath);
        /**sdk专用用户数据库目录**/
        /**sdk专用用户定位数据**/
        String locationGeo = getDir("geolocation", MODE_PRIVATE).getPath();

        webSetting.setGeolocationDatabasePath(locationGeo);
        /**sdk专用用户定位数据**/
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    private void initView() {
        mWebView = findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
        ivBack = findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        initWebView();
        SdkJs sdkJs = new SdkJs(mActivity);
        // The bridge object is exposed to page scripts as window.SDK; JavaScript was enabled in
        // initWebView, which runs first.
        mWebView.addJavascriptInterface(sdkJs, "SDK");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkCenter.getInstance().getPayListener().onCancel();
                finish();
            }
        });

    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back walks the page history first, and only with no history left does it report
            // cancel and finish. Every key returns false without calling super.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                SdkCenter.getInstance().getPayListener().onCancel();
                finish();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The web view is destroyed before super.onDestroy runs.
        mWebView.destroy();
        super.onDestroy();
    }
}
