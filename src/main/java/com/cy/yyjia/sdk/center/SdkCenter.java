/*
 * Serves as a single shared hub that a game host drives through the SdkListener methods. init
 * reads the app's manifest meta-data into fields and globals, and onCreate binds the floating-ball
 * service. The other calls open login, pay, agreement, real-name and exit screens, or forward to
 * SdkManager. Startup runs in this order: agreement, then runtime permissions, then server init in
 * requestLoginKeyParam, which fills the static ConfigInfo and reports to the InitListener. Login
 * state, cookies and user details live in SPModel preferences, which login, authLogin, logout and
 * the checkLogin timer read and reset. init must run before onCreate, and onCreate before any
 * screen opens.
 */
package com.cy.yyjia.sdk.center;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.SdkPayActivity;
import com.cy.yyjia.sdk.bean.BaseInfo;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.bean.FloatBallInfo;
import com.cy.yyjia.sdk.bean.PayInfo;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.dialog.AgreementDialog;
import com.cy.yyjia.sdk.dialog.BindPhoneDialog;
import com.cy.yyjia.sdk.dialog.CouponTipDialog;
import com.cy.yyjia.sdk.dialog.DebugDialog;
import com.cy.yyjia.sdk.dialog.ExitDialog;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.dialog.LoginLoadingDialog;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.dialog.RealNameDialog;
import com.cy.yyjia.sdk.floatball.FloatViewService;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.http.result.DataResult;
import com.cy.yyjia.sdk.interfaces.SdkListener;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.HttpResultModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sdk 功能中心
 *
 */
public class SdkCenter implements SdkListener {

    /**
     * Request code matched in onRequestPermissionsResult; results that arrive with any other code
     * fall through the switch and are ignored.
     */
    private static final int PERMISSION_CODE = 10002;

    private LoginLoadingDialog loginLoadingDialog;
    private ChangePasswordListener mChangePasswordListener;
    private int mGameId;
    private String mChannelId;
    private String mediatorPkgName;
    private String mApiUrl;
    private String baseHostName;
    private String mFromTypeId;
    /**
     * Shared config: created in init only when the package lookup succeeds, and filled only after
     * server init succeeds, so getConfigInfo returns null before init.
     */
    private static ConfigInfo configInfo;
    /**
     * Set true after a successful server init or auto-login, and cleared by onDestroy, logout,
     * exit and a failed auto-login. The auto-login callbacks reach it through getInstance().
     */
    public boolean isInit = false;
    private CouponTipDialog couponTipDialog;

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches this class, so creation
     * is lazy and made thread-safe by the JVM's class initialization.
     */
    public static final class SingletonHolder {
        private static final SdkCenter INSTANCE = new SdkCenter();

        private SingletonHolder() {
        }
    }

    public static SdkCenter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Non-null only between onServiceConnected and either a disconnect or exit; every float call
     * checks it, so those calls do nothing before the binding completes.
     */
    private FloatViewService mFloatViewService;
    private SdkInitInfo mSdkInitInfo;
    private LoginListener mLoginListener;
    private PayListener mPaylistener;
    private Context mContext;
    private Activity mActivity;
    private Timer mTimer;
    private LogoutListener mLogoutListener;
    private ChangeAccountListener mChangeAccountListener;
    private InitListener mInitListener;
    private boolean mVerticalScreen; //得到是否竖屏
    private ExitGameListener mExitGameListener;
    private ExtraListener mExtraListener;

    private String dumpUrl;
    private String yhqPopupPic;

    /**
     * Becomes 1 once bindService returns true, and is reset to 0 in exit, where it decides whether
     * an unbind is attempted.
     */
    private int isConnectionService = 0;
    @Override
    public void onCreate(Activity activity) {
        LogUtils.D(" sdkCenter onCreate");
        mActivity = activity;
        // startService binds through mContext, so init must already have run or this throws.
        startService();
    }

    @Override
    public void onResume(Activity activity) {
        LogUtils.D(" sdkCenter onResume");
        // Uses the mActivity saved in onCreate rather than the activity passed in; the same holds
        // for onPause.
        SdkManager.getInstance().showFloatView(mActivity);
    }

    @Override
    public void onPause(Activity activity) {
        LogUtils.D(" sdkCenter onPause");
        SdkManager.getInstance().hideFloatView(mActivity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtils.D(" sdkCenter onDestroy");
        // Only the flag is cleared; the float service stays bound until exit runs.
        isInit = false;
    }


    @Override
    public void init(Context context) {
        LogUtils.D("init");
        // The stored context is used for binding, preferences and permission checks, and is later
        // cast to Activity in startGetPermission and showAgreementDialog.
        mContext = context;
        //初始化网络客户端
        HttpClient.getInstance().init(mContext);
        try {
            String packageName = mContext.getPackageName();
            PackageManager manager = this.mContext.getPackageManager();
            android.content.pm.ApplicationInfo info = manager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // Values come from the application's manifest <meta-data>; only NameNotFoundException
            // is caught, so a manifest with no meta-data block fails here uncaught.
            mGameId = Utils.checkInt(info.metaData.get("GAME_ID"));
            // A debug_logcat entry equal to 1 turns on LogUtils.showBack; any other value or a
            // missing entry turns it off.
            LogUtils.showBack = Utils.checkInt(info.metaData.get("debug_logcat")) == 1;
            mediatorPkgName = info.metaData.getString("MEDIATOR_SDK_PACKAGE_NAME");
            // Both the channel id and the tgplatform id are read through Utils.getChannelId under
            // these two keys, then copied into Globals below.
            mChannelId = Utils.getChannelId(mContext, "CHANNEL");
            mFromTypeId = Utils.getChannelId(mContext, "tgplatform");
            Log.e("", "init: channelID = " + mChannelId);
            Log.e("", "init: tgplatform = " + mFromTypeId);
            // The BASE_HOST_NAME entry becomes Config.API_URL, which is global and not held only
            // in this object.
            mApiUrl = info.metaData.getString("BASE_HOST_NAME");
            //保存渠道ID
            Globals.GAME_ID = mGameId;
            Config.API_URL = mApiUrl;
            Globals.CHANNEL_ID = mChannelId;
            Globals.FROM_TYPE_ID = mFromTypeId;
            configInfo = new ConfigInfo();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startService() {
        LogUtils.D("startService");
        LogUtils.D("mContext ===" + mContext);
        // BIND_AUTO_CREATE starts the service if needed. The connection callback comes later, so
        // mFloatViewService stays null until onServiceConnected runs.
        if (mContext.bindService(new Intent(mContext, FloatViewService.class), mServiceConnection, Context.BIND_AUTO_CREATE)) {
            isConnectionService = 1;
        }
    }

    //绑定服务
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFloatViewService = ((FloatViewService.FloatViewServiceBinder) service).getService();
            // The service is set up with mActivity, which onCreate assigned before it bound the
            // service.
            mFloatViewService.init(mActivity);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtils.D("onServiceDisconnected");
            mFloatViewService = null;
        }
    };

    @Override
    public void setLoginListener(LoginListener listener) {
        mLoginListener = listener;
    }

    public LoginListener getLoginListener() {
        return mLoginListener;
    }

    @Override
    public void setLogoutListener(LogoutListener listener) {
        mLogoutListener = listener;
    }

    public LogoutListener getLogoutListener() {
        return mLogoutListener;
    }

    @Override
    public void setInitListener(InitListener listener) {
        mInitListener = listener;
    }

    @Override
    public String getGameUrl() {
        // Appends the game id to the constant with "&"; with mGameId 12 the result ends in
        // "&id=12".
        return HttpConstants.URL_GET_GAME_URL + "&id=" + mGameId;
    }

    @Override
    public void setPayListener(PayListener listener) {
        mPaylistener = listener;
    }

    public PayListener getPayListener() {
        return mPaylistener;
    }

    @Override
    public void setSwitchAccountListener(ChangeAccountListener listener) {
        mChangeAccountListener = listener;
    }

    @Override
    public void switchAccount(LogoutDialog logoutDialog) {
        // The listener is forwarded only when the game set one; otherwise the dialog is left
        // unchanged.
        if (null != mChangeAccountListener) {
            logoutDialog.setChangeAccountListener(mChangeAccountListener);
        }
    }

    /**
     * 退出游戏
     *
     * @param activity
     */
    private void exit(final Activity activity) {
        // Tears down the floating ball and the service binding. Any exception is only logged, so a
        // caller cannot tell whether the teardown finished.
        LogUtils.D("exit");
        try {
            // Both branches reset the flags; the second unbinds only a connection that was bound,
            // as unbinding one that never was throws.
            if (mFloatViewService != null) {
                LogUtils.D("exit222");
                mFloatViewService.destroyFloat(activity);
                mFloatViewService.stopSelf();
                mFloatViewService = null;
                mContext.unbindService(mServiceConnection);
                isConnectionService = 0;
                isInit = false;
            } else {
                LogUtils.D("exit3333");
                mFloatViewService = null;
                if (isConnectionService == 1) {
                    mContext.unbindService(mServiceConnection);
                }
                isConnectionService = 0;
                isInit = false;
            }
        } catch (Exception e) {
            LogUtils.D("exit:" + e.toString());
        }
    }

    @Override
    public String getSessionId() {
        // This and the following getters read the saved login data from SPModel preferences
        // through the stored context.
        return SPModel.getSessionId(mContext);
    }

    @Override
    public String getCookies(Context context) {
        return SPModel.getCookies(context);
    }

    @Override
    public String getUserName() {
        return SPModel.getUserName(mContext);
    }

    @Override
    public String getUid() {
        return SPModel.getAccountId(mContext);
    }

    @Override
    public int getGameId() {
        return mGameId;
    }

    @Override
    public String getSplashUrl() {
        // Always returns null.
        return null;
    }

    @Override
    public void addJavaScript(Object object) {
        // Registers the bridge under the name "SDK" on either a Tencent X5 WebView or a platform
        // WebView. Any other object only gets setWebView.
        SdkJs sdkJs = new SdkJs(mActivity);
        sdkJs.setWebView(object);
        if (object instanceof WebView) {
            ((WebView) object).addJavascriptInterface(sdkJs, "SDK");
        }
        if (object instanceof android.webkit.WebView) {
            ((android.webkit.WebView) object).addJavascriptInterface(sdkJs, "SDK");
        }
    }

    @Override
    public void login() {
        String cookies = SPModel.getCookies(mContext);
        // Auto-login needs three things: the stored login flag, the auto-login flag that a
        // successful server init sets, and non-empty cookies. If any is missing, the login screen
        // opens.
        if (SPModel.getLoginStatus(mContext) && SPModel.getAutoLoginStatus(mActivity) && !cookies.equals("")) {
            authLogin();
        } else {
            Intent intent = new Intent(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void logout() {
        LogUtils.D("logout");
        try {
            Utils.removeAllCookie(mActivity);
            SPModel.setLoginStatus(mActivity, false);
            SdkManager.getInstance().hideFloatView(mActivity);
            SPModel.setCookies(mActivity, "");
            SPModel.setSessionId(mActivity, "");
            // Logging out clears cookies and the session first, then tells the game, then reopens
            // login. If anything throws part way, the listener is told of the error. A null
            // logout listener throws inside the catch as well.
            mLogoutListener.onSuccess();
            // login now finds the login flag false, so it opens LoginActivity instead of trying
            // auto-login.
            SdkCenter.getInstance().login();
            isInit = false;
        } catch (Exception e) {
            mLogoutListener.onError();
        }
    }

    //自动登录
    public void authLogin() {
        // Shows a loading dialog whose switch-account action logs out, then asks the server to
        // restore the session from the stored credentials.
        String userName = SPModel.getUserName(mContext);
        loginLoadingDialog = new LoginLoadingDialog(userName);
        loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
            @Override
            public void switchAccount() {
                SdkManager.getInstance().logout();
            }
        });
        loginLoadingDialog.showDialog(mActivity);
        HttpModel.authLogin(mContext, new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LogUtils.D("authLogin----" + data);
                loginLoadingDialog.dismissDialog();
                try {
                    JSONObject json = new JSONObject(data);
                    // cookies holds a JSON array; it is stored raw and also reformatted. For
                    // example, [{name:"auth_x",value:"v1"},{name:"lang",value:"zh"}] sets the
                    // session id to "v1" and the cookies to "auth_x=v1;&lang=zh;&". If several
                    // names contain "auth", the last one wins.
                    String cookies = json.getString("cookies");
                    SPModel.setCookieStr(mActivity, cookies);
                    List<CookiesInfo> cookieList = JsonUtils.jsonToList(cookies, CookiesInfo.class);
                    String formatCookie = "";
                    for (CookiesInfo cookie : cookieList) {
                        if (cookie.getName().contains("auth")) {
                            SPModel.setSessionId(mActivity, cookie.getValue());
                        }
                        formatCookie += cookie.getName() + "=" + cookie.getValue() + ";&";
                    }
                    SPModel.setCookies(mActivity, formatCookie);
                    // userInfo is itself a JSON string. getString throws JSONException on any
                    // missing key, which sends the whole response to the reset path below.
                    String userInfo = json.getString("userInfo");
                    JSONObject userJson = new JSONObject(userInfo);
                    String uid = userJson.getString("uid");
                    String realName = userJson.getString("realName");
                    String idCard = userJson.getString("idCard");
                    String telphone = userJson.getString("telphone");
                    String userName = userJson.getString("userName");
                    SPModel.setUid(mActivity, uid);
                    SPModel.setUserName(mActivity, userName);
                    SPModel.setLoginStatus(mActivity, true);
                    SPModel.setThirdLogin(mActivity, false);
                    SPModel.setLoginUser(mActivity, userName, "");
                    // The phone-binding and authentication flags are stored per user name: an
                    // empty phone or id card stores false, anything else true.
                    if (TextUtils.isEmpty(telphone)) {
                        SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
                    } else {
                        SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
                    }
                    if (TextUtils.isEmpty(idCard)) {
                        SPModel.setAuthentication(mActivity, false, SPModel.getUserName(mActivity));
                    } else {
                        SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));
                    }
                    SPModel.setRealName(mActivity, realName, SPModel.getUserName(mActivity));
                    SPModel.setIDCard(mActivity, idCard, SPModel.getUserName(mActivity));
                    // Marks the SDK ready and shows the float before telling the game, so the game
                    // sees the new state inside onSuccess.
                    SdkCenter.getInstance().isInit = true;
                    SdkManager.getInstance().showFloatView(mActivity);
                    SdkCenter.getInstance().getLoginListener().onSuccess();
                } catch (JSONException e) {
                    // An unreadable response is handled like a rejected session: state is cleared,
                    // then login() opens LoginActivity because the login flag is now false.
                    Utils.removeAllCookie(mActivity);
                    SPModel.setLoginStatus(mActivity, false);
                    SdkManager.getInstance().hideFloatView(mActivity);
                    SPModel.setCookies(mActivity, "");
                    SPModel.setSessionId(mActivity, "");
                    SdkCenter.getInstance().isInit = false;
                    login();
                }
            }

            @Override
            public void onError(int code, String content, Exception error) {
                // On a server or network error, the dialog is dismissed and the same cleanup and
                // fallback to the login screen run as for an unreadable response.
                loginLoadingDialog.dismissDialog();
                Utils.removeAllCookie(mActivity);
                SPModel.setLoginStatus(mActivity, false);
                SdkManager.getInstance().hideFloatView(mActivity);
                SPModel.setCookies(mActivity, "");
                SPModel.setSessionId(mActivity, "");
                SdkCenter.getInstance().isInit = false;
                login();
                LogUtils.E("===============" + code);
            }
        });
    }

    @Override
    public void uploadRole(String roleId, String roleName, String roleLevel, String server) {
        // Sends the role with a fixed "1" argument for the current uid. Success is ignored; on
        // error the server's message is shown as a toast.
        HttpModel.uploadRole(mActivity, SPModel.getUid(mActivity), "1", roleId, roleName, roleLevel, server, new CodeMsgResult() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onError(int code, String content, Exception error) {
                ToastUtils.showShortToast(mActivity, content);
            }
        });
    }

    @Override
    public void pay(String server, String role, String goodsId, String goodsName, String money, String cpOrderId, String ext) {
        // Packs the order fields into a PayInfo and passes it to SdkPayActivity under the extra
        // key "PAY_INFO"; the payment itself runs there.
        PayInfo payInfo = new PayInfo();
        payInfo.setServer(server);
        payInfo.setRole(role);
        payInfo.setGoodsId(goodsId);
        payInfo.setGoodsName(goodsName);
        payInfo.setMoney(money);
        payInfo.setCpOrderId(cpOrderId);
        payInfo.setExt(ext);

        Intent intent = new Intent(mActivity, SdkPayActivity.class);
        intent.putExtra("PAY_INFO", payInfo);
        mActivity.startActivity(intent);
    }

    @Override
    public void agreement() {
        Agree();
    }

    @Override
    public void realNameAuthentication() {
        // The dialog opens only when logged in and the config's bind-authentication value is set
        // and not "no". This reads configInfo, so init must have run.
        if (SPModel.getLoginStatus(mActivity)) {
            if (getInstance().getConfigInfo().getBindAuthentication() == null || getInstance().getConfigInfo().getBindAuthentication().equals("no")) {
                return;
            }
            showRealNameDialog();
        } else {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_first"));
        }
    }

    @Override
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        SdkManager.getInstance().requestPermission(requestCode, permissions, grantResults);
    }

    /**
     * perms is the full set checked at startup; perms1 covers storage alone and perms2 covers
     * phone state alone, so they can be asked for one group at a time.
     */
    public String[] perms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    public String[] perms1 = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public String[] perms2 = new String[]{Manifest.permission.READ_PHONE_STATE};

    public String getAge() {
        // Age, real name, ID card and authentication are all read under the current user name as
        // the key.
        return SPModel.getAge(mActivity, SPModel.getUserName(mContext));
    }

    public String getRealName() {
        return SPModel.getRealName(mActivity, SPModel.getUserName(mContext));
    }

    public String getIDCard() {
        return SPModel.getIDCard(mActivity, SPModel.getUserName(mContext));
    }

    public boolean getAuthentication() {
        return SPModel.isAuthentication(mActivity, SPModel.getUserName(mContext));
    }

    public void requestPermissions() {
        requestBasePermission();
    }


    private void requestBasePermission() {
        // Runtime permissions apply only from Android M, so older devices go straight to server
        // init. From M, a missing storage permission is asked first (view type 2), otherwise phone
        // state (type 1). This happens only when an InitListener is set; with none, nothing
        // proceeds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !checkPermission(perms)) {
            if (!checkPermission(perms1)) {
                if (mInitListener != null) {
                    startGetPermission(perms1, 2);
                }
            } else if (!checkPermission(perms2)) {
                if (mInitListener != null) {
                    startGetPermission(perms2, 1);
                }
            }
        } else {
            requestLoginKeyParam();
        }
    }

    /**
     * True only when every entry is granted. It stops at the first missing one, throws on a null
     * entry, and returns true for an empty array.
     */
    public boolean checkPermission(String[] permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (permission == null) {
                throw new IllegalArgumentException("permission is null");
            }
            // Checks against this process's own pid and uid, so the result is for the running app.
            if (mContext.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return granted;
    }

    private void requestLoginKeyParam() {
        LogUtils.D("---requestLoginKeyParam----");
        //初始化
        HttpModel.initSDK(mContext, new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                // A null parse result means the response could not be read; the listener gets a
                // localized error and isInit stays false.
                mSdkInitInfo = HttpResultModel.parseSdkInitResult(data);
                if (mSdkInitInfo == null) {
                    mInitListener.onError(ResourceUtils.getStringByString(mActivity, "yyj_sdk_return_data_error_from_server"));
                } else {
                    isInit = true;
                    BaseInfo baseInfo = mSdkInitInfo.getBaseInfo();
                    FloatBallInfo floatBallInfo = baseInfo.getFloatBallInfo();
                    // Copies server settings into the static configInfo, which init must have
                    // created; later checks such as realNameAuthentication and checkLogin read it
                    // from there.
                    configInfo.setMobileAreaList(mSdkInitInfo.getMobileAreas());
                    configInfo.setFloatBall(floatBallInfo);
                    configInfo.setLoginTypeList(mSdkInitInfo.getLoginTypes());
                    configInfo.setShareTypeList(mSdkInitInfo.getShareTypes());
                    configInfo.setPayTypeList(mSdkInitInfo.getPayTypes());
                    configInfo.setQuickRes(baseInfo.getQuickReg());
                    configInfo.setAutoPass(baseInfo.getAutoPass());
                    configInfo.setNotice(baseInfo.getNotice());
                    configInfo.setBindPhone(baseInfo.getBindPhone());
                    configInfo.setBindAuthentication(baseInfo.getBindAuthentication());
                    configInfo.setAgreement(mSdkInitInfo.getAgreement());
                    configInfo.setPrivacyPolicy(mSdkInitInfo.getPrivacyPolicy());
                    configInfo.setNoticeUrl(baseInfo.getNoticeUrl());
                    configInfo.setCheckloginTime(baseInfo.getCheckloginTime());
                    // Also sets the auto-login flag, so a later login() can try authLogin instead
                    // of opening the login screen.
                    mInitListener.onSuccess();
                    SPModel.setAutoLoginStatus(mActivity, true);
                }
            }

            @Override
            public void onError(int code, String content, Exception error) {
                ToastUtils.showShortToast(mActivity, content);
                // A failed init shows the server message and passes the same text to the listener;
                // isInit is not changed.
                mInitListener.onError(content);
            }
        });
    }

    public ExitGameListener getExitGameListener() {
        return mExitGameListener;
    }

    @Override
    public void setExitGameListener(ExitGameListener exitGameListener) {
        this.mExitGameListener = exitGameListener;
    }

    @Override
    public void setExtraListener(ExtraListener extraListener) {
        this.mExtraListener = extraListener;
    }

    @Override
    public void hideFloatView(Activity activity) {
        LogUtils.D(" hideFloatView ");
        // Does nothing until the service is bound.
        if (mFloatViewService != null) {
            mFloatViewService.hideFloat(activity);
        }
    }

    @Override
    public void showFloatView(Activity activity) {
        LogUtils.D(" showFloatView ");
        // The float shows only when the service is bound and a user is logged in.
        if (mFloatViewService != null && SPModel.getLoginStatus(activity)) {
            mFloatViewService.showFloat(activity);
        }
    }

    @Override
    public void exitDialog() {
        // The dialog is shown on mActivity, not on a caller-supplied activity.
        LogUtils.D("exitDialog");
        ExitDialog exitDialog = new ExitDialog();
        exitDialog.show(mActivity); //退出对话框
    }

    @Override
    public void exitGame(Activity activity) {
        LogUtils.D("exitGame");
        // exit unbinds the service and clears isInit; it does not finish the activity itself.
        exit(activity);
    }

    @Override
    public void test() {
        // The debug dialog is offered only to a logged-in user; otherwise a login-first toast
        // appears.
        if (SPModel.getLoginStatus(mActivity)) {
            DebugDialog debugDialog = new DebugDialog();
            debugDialog.showDialog(mActivity);
        } else {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_login_first"));
        }

    }

    public void showAgreementDialog() {
        // First startup step: until consent is stored, a dialog that cannot be cancelled is shown
        // on mContext, which must be an Activity. After consent, the permission step runs.
        if (!SPModel.getIsAgree(mContext)) {
            AgreementDialog agreementDialog = new AgreementDialog();
            agreementDialog.show((Activity) mContext);
            agreementDialog.setCancelable(false);
        } else {
            requestBasePermission();
        }
    }

    private void showRealNameDialog() {
        if (SPModel.getLoginStatus(mActivity)) {
            RealNameDialog realNameDialog = new RealNameDialog();
            realNameDialog.showDialog(mActivity);
        }
    }

    /**
     * Reached from agreement(). It stores consent and then continues along the same permission
     * path as showAgreementDialog.
     */
    public void Agree() {
        SPModel.setIsAgree(mActivity, true);
        requestBasePermission();
    }

    @TargetApi(23)
    private void startGetPermission(String[] permissions, int type) {
        // The permission view for type (2 storage, 1 phone state) is shown first, and the system
        // dialog is posted one second later on mHandler. mContext must be an Activity for the
        // cast to hold.
        mInitListener.showPermissionView(type);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.requestStoragePermissions((Activity) mContext, permissions);
            }
        }, 1000);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 系统请求权限回调
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        switch (requestCode) {
            case PERMISSION_CODE:
                // grantResults is read in step with permissions, so each name is sorted by its own
                // result.
                for (int i = 0; i < permissions.length; ++i) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(permissions[i]);
                    } else {
                        denied.add(permissions[i]);
                    }
                }
                // With at least one result and no denial, the full set is checked again. If
                // complete, view 3 is shown and server init starts; if not, the next group is
                // asked. For example, if storage is granted but phone state is not, the phone
                // request follows. Any denial or an empty result ends the process.
                if (granted.size() != 0 && denied.size() == 0) {
                    if (checkPermission(perms)) {
                        if (mInitListener != null) {
                            mInitListener.showPermissionView(3);
                        }
                        requestLoginKeyParam();
                    } else {
                        requestPermissions();
                    }
                } else {
                    System.exit(0);
                }
                break;
        }
    }

    @Override
    public ConfigInfo getConfigInfo() {
        return configInfo;
    }


    @Override
    public void setDebug(boolean debug) {
        // Controls LogUtils.sDebug, which is separate from the showBack flag init reads from the
        // manifest.
        LogUtils.sDebug = debug;
    }

    @Override
    public void setChangePasswordListener(ChangePasswordListener changePasswordListener) {
        this.mChangePasswordListener = changePasswordListener;
    }

    public ChangePasswordListener getChangePasswordListener() {
        return mChangePasswordListener;
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the singleton. It carries the delayed permission request and the coupon message "100".
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj.equals("100")) {
                SdkCenter.getInstance().showCouponDialog();
            }
        }
    };

    public void isShowCoupon() {
        // Saves the coupon link and picture, then sends message "100" so the coupon dialog is
        // built on mHandler's thread. Errors are ignored, and the loading dialog is stopped only
        // on success.
        HttpModel.checkYhq(mActivity, SPModel.getUid(mContext), new CodeDataResult() {
            @Override
            public void onError(int code, String content, Exception error) {

            }

            @Override
            public void onSuccess(String response) {
                LoadingDialog.stopDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String showPopup = jsonObject.getString("showpopup");
                    dumpUrl = jsonObject.getString("dumpUrl");
                    yhqPopupPic = jsonObject.getString("yhqPopupPic");
                    if (showPopup.equals("true")) {
                        Message message = Message.obtain();
                        message.obj = "100";
                        mHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //检测登陆状态
    public void checkLogin() {
        // A daemon timer, so it does not keep the process alive. Each call cancels an earlier
        // timer before it replaces the field.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer(true);
        TimerTask task = new TimerTask() {
            public void run() {
                // On each tick the server is asked about the session. Code "1184" or status
                // "logout" logs out, "close" runs exit, and those three outcomes stop the timer.
                // "idcord", "phone" and "tips" only prompt or toast and keep polling. Other codes
                // are ignored, and JSON errors are swallowed.
                HttpModel.checkLogin(mContext, new DataResult() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getString("code").equals("1184")) {
                                logout();
                                ToastUtils.showShortToast(mContext, jsonObject.getString("message"));
                                mTimer.cancel();
                                mTimer = null;
                            } else if (jsonObject.getString("code").equals("0")) {
                                JSONObject dataJson = new JSONObject(jsonObject.getString("data"));
                                if (dataJson.getString("status").equals("logout")) {
                                    logout();
                                    ToastUtils.showShortToast(mContext, dataJson.getString("tips"));
                                    mTimer.cancel();
                                    mTimer = null;
                                } else if (dataJson.getString("status").equals("close")) {
                                    exit(mActivity);
                                    ToastUtils.showShortToast(mContext, dataJson.getString("tips"));
                                    mTimer.cancel();
                                    mTimer = null;
                                } else if (dataJson.getString("status").equals("idcord")) {
                                    showRealNameDialog();
                                    ToastUtils.showShortToast(mContext, dataJson.getString("tips"));
                                } else if (dataJson.getString("status").equals("phone")) {
                                    new BindPhoneDialog().showDialog(mActivity);
                                    ToastUtils.showShortToast(mContext, dataJson.getString("tips"));
                                } else if (dataJson.getString("status").equals("tips")) {
                                    ToastUtils.showShortToast(mContext, dataJson.getString("tips"));
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }

                    @Override
                    public void onError(int code, String content, Exception error) {
                        LogUtils.E("===============" + code);
                    }
                });
            }
        };
        // The first check runs at once; the period is the config value in minutes, so "5" gives
        // 300000 ms. A non-numeric value throws NumberFormatException, and zero or a negative
        // value makes schedule throw. Values above 35791 overflow int.
        mTimer.schedule(task, 0, Integer.valueOf(configInfo.getCheckloginTime()) * 60 * 1000);
    }

    /**
     * Applies only when logged in. If the user is authenticated or the config says "no", it goes
     * to login(); otherwise the real-name dialog opens.
     */
    public void showSubsidiaryView() {
        if (SPModel.getLoginStatus(mActivity)) {
            if (SPModel.isAuthentication(mActivity, SPModel.getUserName(mActivity)) || "no".equals(SdkCenter.getInstance().getConfigInfo().getBindAuthentication())) {
                login();
            } else {
                showRealNameDialog();
            }
        }
    }

    public void showCouponDialog() {
        // Builds the dialog from the link and picture that isShowCoupon stored, and replaces any
        // earlier dialog held in the field.
        couponTipDialog = new CouponTipDialog(mActivity, dumpUrl, yhqPopupPic);
    }

}
