package com.cy.yyjia.sdk.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.sdk.utils.Utils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import webview.client.o_2;
import webview.client.r_2;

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
        o_2 settings = webView.getSettings();
        settings.a();
        settings.i();
        settings.l(true);
        settings.d();
        settings.m();
        settings.k();
        settings.b();
        settings.e();
        settings.h();
        settings.f();
        settings.g();
        settings.c();

        //h5游戏 缓存 和 定位
        final String appCachePath = mActivity.getDir("appcache", Context.MODE_PRIVATE).getPath();
        boolean isSystemWebView = settings.b;
        WebSettings systemSettings;
        if (!isSystemWebView && (systemSettings = settings.a) != null) {
            systemSettings.setAppCachePath(appCachePath);
        }

        final String geoLocationPath = mActivity.getDir("geolocation", Context.MODE_PRIVATE).getPath();
        boolean isSystemWebView1 = settings.b;
        WebSettings systemSettings1;
        if (!isSystemWebView1 && (systemSettings1 = settings.a) != null) {
            systemSettings1.setGeolocationDatabasePath(geoLocationPath);
        }
        settings.j();
    }

    private void initData() {
        String cookies = SPModel.getCookies(mActivity);
        Utils.synCookies(mActivity, "", cookies);
        webView.loadUrl(SdkCenter.getInstance().getConfigInfo().getNoticeUrl());
        webView.setWebChromeClient(new WebChromeClient() {
        });

        webView.setWebViewClient(new r_2() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                LogUtils.D("FloatView WebView = " + s);
                final int length = s.indexOf(".apk");

                if (s.contains("ac=dismiss")) {
                    dismissDialog();
                    return true;
                }

                int index_intent = s.indexOf("mqqopensdkapi");

                // 在webview中跳转到QQ，直接调起手机中的QQ
                if (index_intent != -1) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(s));
                    try {
                        mActivity.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });

    }
}
