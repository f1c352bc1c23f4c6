/*
 * Shows a web page inside the SDK: the launching intent supplies a title and URL, the channel
 * suffix is appended, the stored cookies are synced for that URL and the page is loaded. A
 * JavaScript bridge object is exposed to the page under the name SDK. Each followed link is
 * checked for an op=logout parameter; when one is found, a message is posted to the handler, which
 * logs out, reports success to the change-password listener and closes the activity. The back key
 * and the dismiss icon step back through web history and finish only when there is none left.
 */
package com.cy.yyjia.sdk.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;
import com.cy.yyjia.sdk.widget.CenterShowHorizontalScrollView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private String mUrl;
    private String mTitle;
    private TextView tvTitle;
    private TextView tvBack;
    private ImageView ivDismiss;
    private CenterShowHorizontalScrollView scrollView;
    private List<String> list;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 9001: the loaded page requested a logout
            if (msg.what == 9001) {
                SdkCenter.getInstance().logout();
                // Logout runs before the listener is told, and getChangePasswordListener must
                // return a non-null listener whenever a logout link is followed.
                SdkCenter.getInstance().getChangePasswordListener().onSuccess();
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(ResourceUtils.getIdByLayout(this, "yyj_sdk_activity_web_view"));

        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra("title");
            mUrl = getIntent().getStringExtra("url");
            // The suffix is added once here, and shouldOverrideUrlLoading adds it again to every
            // link the page follows.
            mUrl += Globals.URL_CHANNEL;
        }

        initView();
        initData();
    }

    private void initData() {

        String cookie = SPModel.getCookies(mActivity);

        // Cookies are synced before loadUrl so that the first request already carries the saved
        // session.
        Utils.synCookies(mActivity, mUrl, cookie);
        webView.loadUrl(mUrl);

        tvTitle.setText(mTitle);
    }

    private void initView() {
        tvTitle = findViewById(ResourceUtils.getIdById(mActivity, "tv_title"));

        webView = findViewById(ResourceUtils.getIdById(mActivity, "web_view"));

        tvBack = findViewById(ResourceUtils.getIdById(mActivity, "tv_back_game"));
        ivDismiss = findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        scrollView = findViewById(ResourceUtils.getIdById(mActivity, "scrollView"));

        // The bridge is registered before the settings are applied and before loadUrl, so scripts
        // on the first page can call it; setWebView gives the bridge a handle back to this view.
        SdkJs sdkJs = new SdkJs(mActivity);
        webView.addJavascriptInterface(sdkJs, "SDK");
        sdkJs.setWebView(webView);

        initWebView();

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The iv_back icon steps back through page history, while tv_back_game closes the activity
        // at once.
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String web_url = url + Globals.URL_CHANNEL;
                LogUtils.E("----web view  url----:" + web_url);
                // For example, a link ending in ?op=logout still matches after the suffix is
                // added; the logout is only queued, and the navigation itself still goes through
                // the default handling.
                if (web_url.indexOf("op=logout") != -1) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = 9001;
                    mHandler.sendMessage(msg);
                }
                return super.shouldOverrideUrlLoading(view, web_url);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Closes any loading dialog still showing once a page has finished loading.
                LoadingDialog.stopDialog();
                super.onPageFinished(webView, url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript has to be on for the page to reach the SDK bridge; DOM storage, file access
        // and multiple windows are also enabled for the pages loaded here.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to goBack, but false is returned for every key, so no key is reported as
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    private void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
