/*
 * Shows the payment page in a JavaScript-enabled WebView built in code and inspects the
 * navigations the page asks to override.
 */
package com.cy.yyjia.sdk.activity;

import android.os.Bundle;

import com.cy.yyjia.mobilegameh5.sdk28.Utils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 微信 H5 支付：打开 SdkJs.openWeiXinPay 传入的 "url"，页面跳到 weixin:// 时交给微信并关闭本页。
 */
public class WeiXinPayActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.D("---weixin pay url---" + url);
                if (url.startsWith("weixin://")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
