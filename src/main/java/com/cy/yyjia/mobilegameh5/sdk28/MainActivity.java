package com.cy.yyjia.mobilegameh5.sdk28;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.yyjia.mobilegameh5.sdk28.dialog.onDialogClickListener;
import com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle1;
import com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle2;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ThirdPayUtils;

public class MainActivity extends Activity
{
    public LinearLayout mLlTipContent;
    public TextView mTvText;
    public TextView mTvTitle;
    private Activity mActivity;

    private long mLastPressTime = 0;
    /**
     *  Web
     */
    private WebView mWebView;
    private Object webViewObj;

    private ImageView ivSplash;

    //容器
    private FrameLayout flContent;


    /**
     * 点击同意隐私协议
     */
    private void clickAgreePrivacy() {
        SdkManager.getInstance().agreement();
    }

    /**
     * 创建 WebView
     */
    private void createWebView() {
        if (mWebView != null) {
            flContent.removeView(mWebView);
            mWebView.destroy();
        }
        mWebView = new WebView(mActivity);
        mWebView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        flContent.addView(mWebView);
        SdkManager.getInstance().addJavaScript(mWebView);
    }

    private void exitGame() {
        SdkManager.getInstance().exitGame(mActivity);
    }

    /**
     * 初始化SDK
     */
    private void initSDK() {
        //开启调试信息
        LogUtils.sDebug = true;

        /* 设置初始化接口 */
        SdkManager.getInstance().setInitListener(new InitListener() {

            @Override
            public void onSuccess() {

                //初始化成功后进行登录
                SdkManager.getInstance().login();
            }

            @Override
            public void onError(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void showPermissionView(int type) {
                showPermissionTip(type);
            }


            @Override
            public void showAgreementDialog() {
                MainActivity.this.showAgreementDialog();
            }
        });

        /* 设置登录接口 */
        SdkManager.getInstance().setLoginListener(new LoginListener() {

            @Override
            public void onError(String msg) {
                Log.i("cyp206",msg);
            }

            @Override
            public void onSuccess() {
                createWebView();
                initWebView();
                ivSplash.setVisibility(View.GONE);
            }

            @Override
            public void onCancel() {
                Log.i("cyp206","cancel");
            }
        });

        /* 设置支付结果接口 */
        SdkManager.getInstance().setPayListener(new PayListener() {

            @Override
            public void onSuccess(String orderId, String found) {
                //支付成功回调
            }

            @Override
            public void onError() {
                //支付失败回调
            }

            @Override
            public void onCancel() {
                //支付取消回调
            }
        });

        /* 设置注销接口 */
        SdkManager.getInstance().setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                ivSplash.setVisibility(View.VISIBLE);
                if (mWebView != null) {
                    mWebView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {
                //注销登录失败回调
            }

            @Override
            public void onCancel() {
                //注销登录取消时回调
            }
        });

        /* 设置退出游戏接口 */
        SdkManager.getInstance().setExitGameListener(new ExitGameListener() {

            @Override
            public void onSuccess() {
                //退出游戏
                finish();
            }

            @Override
            public void onCancel() {
                //取消退出游戏
            }
        });

        /* 设置修改密码接口 */
        SdkManager.getInstance().setChangePasswordListener(new ChangePasswordListener() {
            @Override
            public void onSuccess() {
                //修改密码后已退出登录
            }
        });

        // 关闭调试模式
        SdkManager.getInstance().setDebug(false);

        /* 初始化接口 */
        SdkManager.getInstance().init(mActivity);

        //生命周期
        SdkManager.getInstance().onCreate(mActivity);

        //如果用户已同意隐私协议
        if (SPModel.getIsAgree(mActivity)) {
            clickAgreePrivacy();
        }
    }

    /**
     * 初始化 View
     */
    private void initView() {
        // 初始化容器
        ivSplash = findViewById(R.id.iv_splash);
        flContent = findViewById(R.id.fl_content);
        mTvTitle = findViewById(R.id.tvTitle);
        mTvText = findViewById(R.id.tvText);
        mLlTipContent = findViewById(R.id.llTipContent);
    }

    /**
     * 初始化 WebView
     */
    private void initWebView() {

        mWebView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }

            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse resourceResponse = new ResourceHookInterceptor(view.getContext()).interceptUrl(request.getUrl().toString());
                if (resourceResponse != null) {
                    return resourceResponse;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url) {

                if(url.contains("http://www.game-portal.example/index.php?ac=logout&refer=")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SdkManager.getInstance().logout();
                        }
                    });
                }

                if (ThirdPayUtils.aliPayInterceptor(mActivity, webView, null, url)) {
                    return true;
                }

                // 微信支付链接，或已安装支付宝时的支付宝链接，交给外部应用打开
                if (url.startsWith("weixin://wap/pay?") || (url.startsWith("alipays:") || url.startsWith("alipay"))
                        && Utils.isInstallApp(mActivity, "com.eg.android.AlipayGphone")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        Utils.synCookies(mActivity,SdkManager.getInstance().getGameUrl(),SdkManager.getInstance().getCookies(mActivity));

        Log.e("5555",SdkManager.getInstance().getGameUrl());

        //给 WebView 添加JavaScript接口
        SdkManager.getInstance().addJavaScript(mWebView);
        mWebView.loadUrl(SdkManager.getInstance().getGameUrl());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断webView是否能后退 能就直接返回,不能下一步
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mLastPressTime) > 2000) {
                Toast.makeText(mActivity, R.string.toast_exit_app, Toast.LENGTH_SHORT).show();
                mLastPressTime = System.currentTimeMillis();
            } else {
                MainActivity.this.finish();
            }
        }
        return false;
    }

    /**
     * 显示第二次隐私协议
     */
    private void show2Dialog() {

        Dialog dia = new privacyDialogStyle2(mActivity, new onDialogClickListener() {
            @Override
            public void clickOk() {
                clickAgreePrivacy();
            }

            @Override
            public void clickCancel() {
                System.exit(0);
            }
        });
        dia.setCancelable(false);
        dia.show();
    }

    /**
     * 显示第一次隐私协议
     */
    private void showAgreementDialog() {
        if (SPModel.getIsAgree(mActivity)) {
            return;
        }
        Dialog dia = new privacyDialogStyle1(mActivity, new onDialogClickListener() {
            @Override
            public void clickOk() {
                clickAgreePrivacy();
            }

            @Override
            public void clickCancel() {
                show2Dialog();
            }
        });
        dia.setCancelable(false);
        dia.show();
    }

    /**
     * 更新隐私提示信息
     */
    private void showPermissionTip(int type) {
        String title;
        String text;

        //申请权限步骤
        switch (type) {
            case 1:
                //申请设备权限
                title = "需要申请设备信息权限";
                text = "需要申请设备信息权限，读取Android-id、IMEI，目的为保护帐号安全。拒绝或取消授权不影响使用其他服务。";
                break;
            default:
                //申请存储权限
                title = "需要申请储存权限";
                text = "需要申请储存权限，目的为实现帐号、图片的缓存和使用，图片保存与分享。拒绝或取消授权不影响使用其他服务。";
                break;
        }
        mLlTipContent.setVisibility(type > 2 ? View.GONE : View.VISIBLE);
        mTvTitle.setText(title);
        mTvText.setText(text);
    }

    @Override
    public void finish() {
        super.finish();
        System.exit(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!isTaskRoot()) { // 判断该Activity是不是任务栈的根Activity
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_main);
        mActivity = this;
        initView();
        showAgreementDialog();
        initSDK();

    }

    @Override
    public void onDestroy() {
        SdkManager.getInstance().onDestroy(mActivity);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(mActivity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkManager.getInstance().requestPermission(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume(mActivity);

    }
}
