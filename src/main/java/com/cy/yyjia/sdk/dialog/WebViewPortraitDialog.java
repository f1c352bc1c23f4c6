/*
 * Shows a web page in a dialog that fills the screen height and 90% of its width, pinned to the
 * left edge, with four text tabs above it and a JavaScript bridge named "SDK". The URL travels
 * through the fragment arguments to onCreateView. initView then finds the views, binds the bridge,
 * configures the WebView and tab listeners, and loads the page with stored cookies. A navigation
 * whose URL contains "op=logout" posts message 9001 to mHandler, which logs out through SdkCenter,
 * notifies the change-password listener and closes the dialog. Back steps through web history
 * before dismissing. onResume sizes the window, and onDestroyView destroys the WebView.
 */
package com.cy.yyjia.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;


import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 通用竖屏对话框
 */
public class WebViewPortraitDialog extends DialogFragment {
    /**
     * The four tabs, each looked up by its own view id in initView.
     */
    private TextView tvWode;
    /**
     * Found in initView from the inflated layout and used afterwards by initData, goBack and the
     * WebView callbacks, so these assume onCreateView has already run.
     */
    private WebView webView;
    private String webUrl;
    /**
     * Set by the constructors but replaced in onCreateView with the attached activity, so resource
     * lookups use the current host even after the no-argument constructor.
     */
    private Activity mActivity;

    private TextView tvYouxi;
    private TextView tvFuli;
    private TextView tvHotGame;

    /**
     * Time of the back event that opened the current 500 ms window; starting at 0 makes the first
     * event always just store the time.
     */
    private long mKeyDownTime = 0L;

    /**
     * Used when the system recreates the fragment; the URL is then read back from the arguments in
     * onCreateView.
     */
    public WebViewPortraitDialog() {
    }

    @SuppressLint("ValidFragment")
    public WebViewPortraitDialog(Activity activity) {
        this.mActivity = activity;
    }

    @SuppressLint("ValidFragment")
    public WebViewPortraitDialog(Activity activity, String url) {
        this.mActivity = activity;
        // Appends Globals.URL_CHANNEL to the given URL and keeps it in the arguments, so a dialog
        // the system recreates through the no-argument constructor loads it again; with the
        // one-argument constructor webUrl stays null and initView passes null to initData.
        webUrl = url + Globals.URL_CHANNEL;
        Bundle args = new Bundle();
        args.putString("url", webUrl);
        setArguments(args);
    }

    /**
     * 获取加载的内容的布局资源文件名称
     *
     * @return
     */
    private String inflateLayoutName() {
        // Resolved to a layout id by name in onCreateView, so the host resources must contain a
        // layout with exactly this name.
        return "yyj_sdk_portrait_web_view";
    }

    /**
     * 处理页面事件
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only 9001, sent from shouldOverrideUrlLoading, is acted on. Logout runs before the
            // listener is told, and the dialog is dismissed last.
            if (msg.what == 9001) {
                SdkCenter.getInstance().logout();
                //修改密码退出登录
                SdkCenter.getInstance().getChangePasswordListener().onSuccess();
                dismiss();
            }
        }
    };

    /**
     * 关闭对话框
     */
    public void dismissDialog() {
        // Without a dialog, for example before the fragment is shown, the call does nothing.
        if (getDialog() != null) {
            dismiss();
        }
    }

    /**
     * 初始化UI
     *
     * @param contentView
     */
    public void initView(View contentView) {
        // Views are looked up by resource name through ResourceUtils, so a name missing from the
        // layout leaves the matching field null.
        tvWode = (TextView) contentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_wode"));
        webView = (WebView) contentView.findViewById(ResourceUtils.getIdById(mActivity, "web_view"));

        tvYouxi = (TextView) contentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_youxi"));
        tvFuli = (TextView) contentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_fuli"));
        tvHotGame = (TextView) contentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_webview_hot_game"));

        // The bridge keeps the WebView so page scripts calling window.SDK can act on it. initData
        // runs last, so the bridge and clients are in place before the first load.
        SdkJs sdkJs = new SdkJs(mActivity);
        sdkJs.setWebView(webView);
        webView.addJavascriptInterface(sdkJs, "SDK");
        //初始化
        initWebView();
        initListener();
        initData(webUrl);
    }

    /**
     * 设置选中的tv和其他tv的状态
     *
     * @param tv1
     * @param tv2
     * @param tv3
     * @param tv4
     */
    private void allTvSetting(TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
        // The first argument becomes the selected tab and the other three are reset to white, so
        // argument order in each listener decides which tab is highlighted.
        setTvSetting(tv1, true, ResourceUtils.getIdByColor(mActivity, "yyj_sdk_webview_text_selected"));
        setTvSetting(tv2, false, ResourceUtils.getIdByColor(mActivity, "white"));
        setTvSetting(tv3, false, ResourceUtils.getIdByColor(mActivity, "white"));
        setTvSetting(tv4, false, ResourceUtils.getIdByColor(mActivity, "white"));
    }

    /**
     * 设置tv的颜色和选中状态
     *
     * @param tv
     * @param status
     * @param colorId
     */
    private void setTvSetting(TextView tv, boolean status, int colorId) {
        // getColor turns the resource id from ResourceUtils into the actual colour value.
        tv.setTextColor(mActivity.getResources().getColor(colorId));
        tv.setSelected(status);
    }

    /**
     * 初始化点击事件
     */
    private void initListener() {
        // Each listener passes its own tab first to allTvSetting and the other three after it.
        tvWode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvWode, tvYouxi, tvFuli, tvHotGame);
                initData("");
            }
        });

        tvYouxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvYouxi, tvWode, tvFuli, tvHotGame);
                initData("");
            }
        });

        tvFuli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvFuli, tvWode, tvYouxi, tvHotGame);
                initData("");
            }
        });

        tvHotGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allTvSetting(tvHotGame, tvWode, tvYouxi, tvFuli);
                initData("");
            }
        });
    }

    /**
     * 加载网页
     *
     * @param url
     */
    private void initData(String url) {
        // Cookies saved in SPModel are copied into the WebView cookie store for this URL before
        // loadUrl, so the first request already carries them.
        String cookies = SPModel.getCookies(mActivity);
        Utils.synCookies(mActivity, url, cookies);

        webView.loadUrl(url);
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The channel suffix is appended before logging and before the logout check. A URL
                // with op=logout in its query still matches, because the match can occur anywhere
                // in the string.
                String channelUrl = url + Globals.URL_CHANNEL;
                LogUtils.E("----web view  url----:" + channelUrl);
                if (channelUrl.indexOf("op=logout") != -1) {

                    Message msg = mHandler.obtainMessage();
                    msg.what = 9001;
                    mHandler.sendMessage(msg);
                }
                return super.shouldOverrideUrlLoading(view, channelUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Closes the LoadingDialog each time a page finishes loading.
                LoadingDialog.stopDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
        });

        // JavaScript must stay enabled for the SDK bridge. Zoom is supported with built-in
        // controls but the on-screen buttons are hidden, which leaves pinch zoom.
        WebSettings mWebSettings = webView.getSettings();

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportMultipleWindows(true);
        mWebSettings.setAppCacheEnabled(true);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // Arguments exist only when the URL constructor was used.
        if (getArguments() != null) {
            webUrl = getArguments().getString("url");
        }
        // Inflated without a parent; the window size and position are applied separately in
        // onResume.
        View contentView = inflater.inflate(ResourceUtils.getIdByLayout(mActivity, inflateLayoutName()), null);
        initView(contentView);

        // Allowed here because onCreateView runs before the DialogFragment sets the dialog's
        // content view.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only back is handled here; other keys (volume) keep their default handling.
                // The key listener sees both down and up events, so a single press yields two
                // callbacks; only a second event within 500 ms of the stored time triggers back,
                // e.g. down at 1000 ms stores 1000, up at 1080 ms gives 80 ms and calls onKeyDown.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                long duration = System.currentTimeMillis() - mKeyDownTime;
                if (duration > 500) {
                    mKeyDownTime = System.currentTimeMillis();
                } else {
                    onKeyDown();
                }
                // Back is consumed, so it steps through web history and goBack closes the dialog
                // only once none is left.
                return true;
            }
        });
        return contentView;
    }

    /**
     * 返回键按下事件
     */
    public void onKeyDown() {
        // Public entry point for back handling, reached from the key listener after the 500 ms
        // check.
        goBack();
    }

    /**
     * 返回
     */
    private void goBack() {
        // While the page has history, back only navigates it; the dialog closes once it is at its
        // first page.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        dismissDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the navigation and status bars in sticky immersive mode. This is reapplied on
        // every resume because the system can clear these flags.
        View decorView = getDialog().getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getDialog().setCancelable(true);

        // A transparent background with zero padding lets the layout reach the window edges.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // On a 1080×2340 display the window is 972 wide and 2340 high. Left gravity pins it to the
        // left edge, and FLAG_DIM_BEHIND darkens the exposed strip on the right.
        params.height = (int) (display.getHeight() * 1.0);
        params.width = (int) (display.getWidth() * 0.9);
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.gravity = Gravity.LEFT;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroys the WebView along with the view hierarchy; the field is not cleared, so it must
        // not be used after this.
        webView.destroy();
    }

    /**
     * commitAllowingStateLoss lets this run even after the activity has saved its state.
     * toString() gives each instance its own tag.
     */
    public void showDialog(Activity activity) {
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(this, toString()).commitAllowingStateLoss();
    }

    /**
     * show() commits normally, which throws IllegalStateException if the manager has already saved
     * its state.
     */
    public void showDialog(FragmentManager manager) {
        show(manager, toString());
    }

}
