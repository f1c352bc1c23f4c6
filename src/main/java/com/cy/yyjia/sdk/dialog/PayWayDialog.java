/*
 * Shows a payment page in a Tencent X5 WebView inside a dialog. The order details come in through
 * the constructor and are also copied into the fragment arguments. From that Bundle,
 * onActivityCreated builds the POST body with HttpModel.getPayParams, copies the saved cookie
 * string into the WebView for the pay URL and posts the body. mWebView must already be set by
 * initView at that point. initView attaches a PayJs bridge named "SDK" and a client that hands
 * payment-app URL schemes to outside apps; onResume makes the dialog full screen and undimmed.
 */
package com.cy.yyjia.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.js.PayJs;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

public class PayWayDialog extends BaseDialog {

    private WebView mWebView;
    private TextView tvTitle;
    private ImageView ivBack;

    private String mTitle;

    private String money;
    private String server;
    private String role;
    private String goodsId;
    private String goodName;
    private String cpOrderId;
    private String ext;

    /**
     * Set by the constructor, then replaced by the host activity in onActivityCreated.
     */
    private Context mContext;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        // The arguments Bundle is read without a null check, so the dialog must have been created
        // through the constructor that sets it.
        Bundle args = getArguments();
        server = args.getString("server");
        role = args.getString("role");
        goodsId = args.getString("goodsId");
        goodName = args.getString("goodName");
        money = args.getString("money");
        cpOrderId = args.getString("cpOrderId");
        ext = args.getString("ext");
        // The timestamp is the current time in whole seconds (1,700,000,123,456 ms becomes
        // 1700000123); GAME_ID becomes a string by concatenation.
        String params = HttpModel.getPayParams(mContext,  "" + Globals.GAME_ID, SPModel.getAccountId(mContext),
                "" + System.currentTimeMillis() / 1000, server, role, goodsId, goodName, money, cpOrderId, ext);

        // Cookies are synced before the post so the pay page receives the logged-in session.
        Utils.synCookies(mContext, HttpConstants.URL_PAY, SPModel.getCookies(mContext));
        // The body is encoded with the platform default charset.
        mWebView.postUrl(HttpConstants.URL_PAY, params.getBytes());
    }

    public PayWayDialog() {
    }

    /**
     * Stores the order both in fields and in a Bundle, so the values survive re-creation through
     * getArguments.
     */
    @SuppressLint("ValidFragment")
    public PayWayDialog(Context context, String server, String role,
                        String goodsId, String goodName, String money, String cpOrderId, String ext) {
        this.mContext = context;
        this.server = server;
        this.role = role;
        this.goodsId = goodsId;
        this.goodName = goodName;
        this.money = money;
        this.cpOrderId = cpOrderId;
        this.ext = ext;
        Bundle args = new Bundle();
        args.putString("server", server);
        args.putString("role", role);
        args.putString("goodsId", goodsId);
        args.putString("goodName", goodName);
        args.putString("money", money);
        args.putString("cpOrderId", cpOrderId);
        args.putString("ext", ext);
        setArguments(args);
    }


    private void initWebView() {

        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.D("----payweb-url-------" + url);
                if (url.startsWith("weixin://wap/pay?")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                } else if ((url.startsWith("alipays:") || url.startsWith("alipay"))
                        && Utils.isInstallApp(mActivity, "com.eg.android.AlipayGphone")) {
                    Utils.startThirdPartyApp(mActivity, url);
                    return true;
                }


                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {});

        WebSettings webSettings = mWebView.getSettings();

        // JavaScript must be enabled for the page to reach the bridge registered as "SDK".
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_pay";
    }

    @Override
    public void initView(View view) {
        mWebView = view.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));
        ivBack = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });


        PayJs payJs = new PayJs(mActivity, PayWayDialog.this);
        // Page scripts reach PayJs under the name SDK; PayJs receives this dialog as well as the
        // activity.
        mWebView.addJavascriptInterface(payJs, "SDK");
        initWebView();
    }

    @Override
    public void onResume() {
        super.onResume();

        //解决背景模糊
        this.getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The window fills the screen so the web page can use it all.
        this.getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;//去掉后面的模糊度
        // FLAG_DIM_BEHIND stays set, but with dimAmount 0 the content behind is not darkened.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The WebView is destroyed with the view, so onActivityCreated must run again before any
        // new post.
        mWebView.destroy();
    }

}
