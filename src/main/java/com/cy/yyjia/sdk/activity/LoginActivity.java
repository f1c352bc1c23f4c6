/*
 * Hosts the SDK login dialog and finishes logins that come back as activity results. Request code
 * 1000 carries a third-party sign-in: on "onComplete", thirdPartyLogin logs in through
 * HttpModel.login and stores cookies and profile in SPModel; otherwise the login dialog is shown
 * again. Any other result with a "token" extra is exchanged through HttpModel.authLoginForToken
 * for a cookie set. Success hands over to SdkCenter.authLogin, while failure clears the stored
 * login state and restarts SdkCenter.login. Back presses do nothing here.
 */
package com.cy.yyjia.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.dialog.LoadingDialog;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CommonResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity {
    private LoginActivity mActivity;
    /**
     * Created once in onCreate and reused when a third-party attempt ends without "onComplete".
     */
    private LoginDialog loginDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = LoginActivity.this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loginDialog = new LoginDialog(mActivity);
        // The dialog is shown as a fragment under the tag "loginDialog", the same tag used when it
        // is shown again after a third-party result.
        loginDialog.show(getSupportFragmentManager(), "loginDialog");
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Lets other code close the dialog through this activity; it does nothing if onCreate has not
     * created the dialog yet.
     */
    public void dismissDialog(){
        if (loginDialog!=null){
            loginDialog.dismissDialog();
        }
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        return super.dispatchKeyEvent(event);
    }

    // 处理第三方登录回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This method treats 1000 as the third-party sign-in request; the result's "action" extra
        // chooses between finishing the login and going back to the dialog.
        if (requestCode == 1000) {
            String action = data.getStringExtra("action");
            // The loading dialog is stopped before either branch, and thirdPartyLogin stops it
            // again on its own outcomes.
            LoadingDialog.stopDialog();
            if (action.equals("onComplete")) {
                thirdPartyLogin(requestCode, resultCode, data);
            } else {
                // A fragment that is still attached is revealed with a show transaction, because
                // calling DialogFragment.show on an added fragment throws; a detached one is shown
                // anew.
                if (loginDialog.isAdded()) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.show(loginDialog);
                    transaction.commit();
                } else {
                    loginDialog.show(getSupportFragmentManager(), "loginDialog");
                }
            }
        } else {
            // Any other request code is handled only when the result carries a "token" extra;
            // results without one are ignored.
            if (data != null && data.getStringExtra("token") != null) {
                String loginToken = data.getStringExtra("token");
                HttpModel.authLoginForToken(this, loginToken, new CommonResult() {
                    @Override
                    public void onError(int code, String message, Exception e) {
                        LoadingDialog.stopDialog();
                        Utils.removeAllCookie(mActivity);
                        SPModel.setLoginStatus(mActivity, false);
                        //下架 悬浮窗
                        SdkManager.getInstance().hideFloatView(mActivity);
                        SPModel.setCookies(mActivity, "");
                        SPModel.setSessionId(mActivity, "");
                        // isInit is reset before SdkCenter.login, so the new login starts from an
                        // uninitialised state. The same teardown runs below when the success data
                        // cannot be parsed.
                        SdkCenter.getInstance().isInit = false;
                        SdkCenter.getInstance().login();
                        LogUtils.E("===============" + code);
                    }

                    @Override
                    public void onSuccess(String data) {
                        LoadingDialog.stopDialog();
                        try {
                            // A missing "cookie" field makes org.json throw JSONException, which
                            // takes the teardown path in the catch block.
                            String cookie = new JSONObject(data).getString("cookie");
                            SPModel.setCookieStr(mActivity, cookie);
                            String formatCookie = "";
                            List<CookiesInfo> list = JsonUtils.jsonToList(cookie, CookiesInfo.class);
                            // Same flattening as the other login paths: the last entry whose name
                            // contains "auth" becomes the session id, and entries are joined as
                            // name=value;&, for example "sid=1;&auth=xyz;&".
                            for (CookiesInfo info : list) {
                                if (info.getName().contains("auth")) {
                                    SPModel.setSessionId(mActivity, info.getValue());
                                }
                                formatCookie += info.getName() + "=" + info.getValue() + ";&";
                            }
                            SPModel.setCookies(mActivity, formatCookie);
                            // authLogin runs only after the cookies are stored, and then the
                            // activity finishes at once, with no delay as in thirdPartyLogin.
                            SdkCenter.getInstance().authLogin();
                            finish();
                        } catch (JSONException e) {
                            Utils.removeAllCookie(mActivity);
                            SPModel.setLoginStatus(mActivity, false);
                            //下架 悬浮窗
                            SdkManager.getInstance().hideFloatView(mActivity);
                            SPModel.setCookies(mActivity, "");
                            SPModel.setSessionId(mActivity, "");
                            SdkCenter.getInstance().isInit = false;
                            SdkCenter.getInstance().login();
                        }
                    }
                });
            }
        }
    }

    /**
     * Handles a finished third-party sign-in only when resultCode is RESULT_OK. The uid extra is
     * URL-encoded to build both the password and the login name, which is prefixed "wx_": uid "a
     * b" gives password "a+b" and user name "wx_a+b". A non-empty uid with action "onComplete"
     * calls HttpModel.login with type Constants.REGISTER_WEIXIN. Otherwise the loading dialog is
     * stopped and the activity finishes.
     */
    private void thirdPartyLogin(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String action = data.getStringExtra("action");
            String uid = data.getStringExtra("uid");
            String openId = data.getStringExtra("openid");
            String unionId = data.getStringExtra("unionid");
            String portrait = data.getStringExtra("iconurl");
            String name = data.getStringExtra("name");
            data.getStringExtra("loginWay");
            //通过转码，把中文转成URL格式传输
            String password;
            String userName;
            try {
                password = URLEncoder.encode(uid, "UTF-8");
                userName = "wx_" + URLEncoder.encode(uid, "UTF-8");
                if ("onComplete".equals(action) && !TextUtils.isEmpty(uid)) {
                    if (action.equals("onComplete")) {
                        String openIdName = "wx_" + URLEncoder.encode(uid, "UTF-8");
                        HttpModel.login(mActivity, openIdName, URLEncoder.encode(uid, "UTF-8"), Constants.REGISTER_WEIXIN, uid, openId, unionId, name, portrait, new CodeDataResult() {
                            @Override
                            public void onError(int code, String message, Exception e) {
                                // A server error goes to the login listener and to a toast, and
                                // the activity closes without showing the dialog again.
                                SdkCenter.getInstance().getLoginListener().onError(message);
                                ToastUtils.showShortToast(mActivity, message);
                                LoadingDialog.stopDialog();
                                mActivity.finish();
                            }

                            @Override
                            public void onSuccess(String data) {
                                try {
                                    JSONObject json = new JSONObject(data);
                                    // The response must have "cookies" (plural here, unlike
                                    // "cookie" in the token path) and a "userInfo" string that is
                                    // itself JSON. Any missing key throws JSONException, which
                                    // finishes the activity and passes the exception text to
                                    // onError.
                                    String cookies = json.getString("cookies");

                                    SPModel.setCookieStr(mActivity, cookies);
                                    String formatCookie = "";
                                    List<CookiesInfo> list = JsonUtils.jsonToList(cookies, CookiesInfo.class);
                                    for (CookiesInfo info : list) {
                                        if (info.getName().contains("auth")) {
                                            SPModel.setSessionId(mActivity, info.getValue());
                                        }
                                        formatCookie += info.getName() + "=" + info.getValue() + ";&";
                                    }
                                    SPModel.setCookies(mActivity, formatCookie);

                                    String userInfo = json.getString("userInfo");

                                    JSONObject jsonObject = new JSONObject(userInfo);
                                    String uid = jsonObject.getString("uid");
                                    String realName = jsonObject.getString("realName");
                                    String idCard = jsonObject.getString("idCard");
                                    String age = jsonObject.getString("age");
                                    String phone = jsonObject.getString("telphone");

                                    SPModel.setUid(mActivity, uid);
                                    // The user name and password come from the encoded uid built
                                    // before the request, while the uid stored above comes from
                                    // userInfo.
                                    SPModel.setUserName(mActivity, userName);
                                    SPModel.setPassword(mActivity,"");
                                    SPModel.setLoginStatus(mActivity, true);
                                    SPModel.setThirdLogin(mActivity, true);
                                    SPModel.setLoginUser(mActivity, userName, password);
                                    // The bound and verified flags depend only on whether telphone
                                    // and idCard are empty, and are keyed by the stored user name.
                                    if (TextUtils.isEmpty(phone)){
                                        SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
                                    }else {
                                        SPModel.setBindingPhone(mActivity, true,SPModel.getUserName(mActivity));
                                    }
                                    if (TextUtils.isEmpty(idCard)){
                                        SPModel.setAuthentication(mActivity, false,SPModel.getUserName(mActivity));
                                    }else {
                                        SPModel.setAuthentication(mActivity, true,SPModel.getUserName(mActivity));
                                    }
                                    SPModel.setRealName(mActivity,realName,SPModel.getUserName(mActivity));
                                    SPModel.setIDCard(mActivity,idCard,SPModel.getUserName(mActivity));
                                    SPModel.setAge(mActivity,age,SPModel.getUserName(mActivity));
                                    SdkCenter.getInstance().isInit = true;
                                    SdkCenter.getInstance().getLoginListener().onSuccess();
                                    // The finish is delayed 1500 ms after onSuccess fires, the
                                    // same as in AppLoginActivity.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mActivity.finish();
                                        }
                                    }, 1500);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mActivity.finish();
                                    SdkCenter.getInstance().getLoginListener().onError("" + e);
                                }
                                // Runs after both the success and the parse-error outcomes, so the
                                // loading dialog is stopped in each case once the response is
                                // handled.
                                LoadingDialog.stopDialog();
                            }
                        });
                    }
                } else {
                    LoadingDialog.stopDialog();
                    mActivity.finish();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            LogUtils.D("thirdPartyLogin onComplete");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Back does nothing here; the handlers above close the activity with finish.
     */
    @Override
    public void onBackPressed() {

    }
}
