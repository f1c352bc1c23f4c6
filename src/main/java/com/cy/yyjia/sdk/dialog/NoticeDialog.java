/*
 * Shows a notice page, loaded from the configured notice URL, inside a Tencent WebView. initView
 * wires the two buttons and then calls initData, which syncs the stored cookies, starts the load
 * and installs the clients; after that, initWebView applies the settings. The page can close the
 * dialog by navigating to a URL containing ac=dismiss. QQ open-SDK links are handed to the system
 * as an intent instead of being loaded.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

public class NoticeDialog extends BaseDialog {

    private ImageView ivBack;

    private ImageView ivDismiss;

    private WebView webView;

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_notice";
    }

    @Override
    public void initView(View view) {
        ivBack = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        webView = (WebView) view.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
        // The back arrow starts hidden. When it is shown and tapped, it steps back through the web
        // history and closes the dialog only when no earlier page remains.
        ivBack.setVisibility(View.GONE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    dismissDialog();
                }
            }
        });

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        initData();
        initWebView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDisplayZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setGeolocationEnabled(true);

        //h5游戏 缓存 和 定位
        final String appCachePath = mActivity.getDir("appcache", Context.MODE_PRIVATE).getPath();
        // getDir creates each directory if it does not exist; MODE_PRIVATE keeps it readable only
        // by this app.
        settings.setAppCachePath(appCachePath);

        final String geoLocationPath = mActivity.getDir("geolocation", Context.MODE_PRIVATE).getPath();
        settings.setGeolocationDatabasePath(geoLocationPath);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    private void initData() {
        String cookies = SPModel.getCookies(mActivity);
        // The cookies stored in preferences are copied into the web view's cookie store before
        // loadUrl, so the notice request carries them.
        Utils.synCookies(mActivity, "", cookies);
        webView.loadUrl(SdkCenter.getInstance().getConfigInfo().getNoticeUrl());
        webView.setWebChromeClient(new WebChromeClient() {
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.D("FloatView WebView = " + url);

                // Returning true stops the web view from loading the URL. Any URL containing
                // ac=dismiss, such as a link ending in ?ac=dismiss, closes the dialog instead.
                if (url.contains("ac=dismiss")) {
                    dismissDialog();
                    return true;
                }

                int qqIndex = url.indexOf("mqqopensdkapi");

                // 在webview中跳转到QQ，直接调起手机中的QQ
                if (qqIndex != -1) {
                    // Any URL containing mqqopensdkapi is passed to startActivity as intent data.
                    // If starting the activity throws, false lets the web view handle the URL
                    // itself.
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    try {
                        mActivity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                // All other URLs fall through to the default handling.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

    }
}
