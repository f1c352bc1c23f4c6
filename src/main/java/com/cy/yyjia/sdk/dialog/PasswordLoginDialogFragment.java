/*
 * Shows the account-and-password login form inside a parent LoginDialog and runs the login
 * request. configViews wires up the form and prefills saved credentials. If saved state says the
 * user is logged in with auto-login on and not through a third party, it calls login straight
 * away. login validates input locally, swaps the parent dialog for a LoginLoadingDialog and calls
 * HttpModel.login. On success the callback stores cookies and user info from the JSON reply in
 * SPModel, marks the SDK initialised and closes the activity after a delay; on error it restores
 * the form and clears the stored session.
 */
package com.cy.yyjia.sdk.dialog;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号密码登录窗口
 */

@SuppressLint("ValidFragment")
public class PasswordLoginDialogFragment extends BaseFragment {
    private EditText etAccount;
    private EditText etPassword;
    private TextView tvForgetPassword;
    private Button btnLogin;

    /**
     * Parent dialog whose Dialog is hidden while a login runs and shown again on error;
     * configViews reassigns it from getParentFragment, replacing whatever the constructor stored.
     */
    private LoginDialog loginDialog;


    private ImageView ivPasswordShow;
    /**
     * Starts false, so the first tap on the eye icon reveals the password.
     */
    private boolean isPasswordVisible = false;

    /**
     * A new instance is created on each login call; the error callback dismisses it.
     */
    private LoginLoadingDialog loginLoadingDialog;

    /**
     * No-argument constructor for framework re-creation; loginDialog is then filled in by
     * configViews.
     */
    public PasswordLoginDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public PasswordLoginDialogFragment(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    //登录
    private void login(final String userName, final String password) {
        // Utils.checkUserName returns a non-empty message when the name is rejected; that message
        // is shown as is and no request is sent.
        String userNameError = Utils.checkUserName(mActivity, userName);
        if(!TextUtils.isEmpty(userNameError)){
            ToastUtils.showShortToast(mActivity, userNameError);
            return;
        }

        // A password that fails Utils.validatePass shows the tip string looked up by resource
        // name, and no request is sent.
        if (!Utils.validatePass(password)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip") );
            return;
        }

        // The loading dialog shows the username and offers switching accounts, which finishes the
        // host activity and logs out through SdkManager.
        loginLoadingDialog = new LoginLoadingDialog(userName);
        loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
            @Override
            public void switchAccount() {
                mActivity.finish();
                SdkManager.getInstance().logout();
            }
        });
        loginLoadingDialog.showDialog(mActivity);
        // The parent dialog is hidden rather than dismissed, so onError can show it again with the
        // typed values still in place.
        loginDialog.getDialog().hide();

        // Login type "account", with empty strings in the five remaining string arguments.
        HttpModel.login(mActivity, userName, password, "account", "", "", "", "", "", new CodeDataResult() {
            @Override
            public void onError(final int code, String msg, Exception e) {
                // The SDK login listener gets the raw server message before it is replaced by the
                // default text used for the toast.
                SdkCenter.getInstance().getLoginListener().onError(msg);
                // Null, empty or the literal text "null" all count as no message and are replaced
                // with a generic wrong-account-or-password text.
                if(msg == null || msg.length() <= 0 || "null".equals(msg)){
                    msg = "账户或密码错误，请重试";
                }

                // The host activity may be gone when the response arrives; in that case no UI or
                // stored state is touched.
                if(mActivity == null){
                    return;
                }

                ToastUtils.showShortToast(mActivity, msg);
                LoadingDialog.stopDialog();
                loginLoadingDialog.dismissDialog();

                loginDialog.getDialog().show();

                // Clears every sign of a session: webview cookies, login flag, floating view,
                // stored cookie string, session id and the isInit flag, so a failed attempt leaves
                // the SDK logged out.
                Utils.removeAllCookie(mActivity);
                SPModel.setLoginStatus(mActivity, false);
                SdkManager.getInstance().hideFloatView(mActivity);
                SPModel.setCookies(mActivity, "");
                SPModel.setSessionId(mActivity, "");
                SdkCenter.getInstance().isInit = false;
            }

            @Override
            public void onSuccess(String data) {
                // The shared loading dialog is stopped before the activity check, so it closes
                // even when the activity is gone.
                LoadingDialog.stopDialog();
                try {
                    if(mActivity == null){
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(data);
                    // getString throws JSONException if "cookies" is absent; the catch below then
                    // finishes the activity and reports the error.
                    String cookiesStr = jsonObject.getString("cookies");

                    SPModel.setCookieStr(mActivity, cookiesStr);

                    // The cookies field is itself a JSON array string, parsed into CookiesInfo
                    // entries.
                    List<CookiesInfo> list = JsonUtils.jsonToList(cookiesStr, CookiesInfo.class);
                    StringBuilder cookies = new StringBuilder();
                    for (CookiesInfo info : list) {
                        // Any cookie whose name contains "auth" becomes the session id; if several
                        // match, the last one wins.
                        if (info.getName().contains("auth")) {
                            SPModel.setSessionId(mActivity, info.getValue());
                        }

                        // Each cookie is appended as name=value followed by ";&". For example,
                        // cookies a=1 and b=2 give "a=1;&b=2;&", the string PayWayDialog later
                        // passes to Utils.synCookies.
                        cookies.append(info.getName()).append("=").append(info.getValue()).append(";&");
                    }

                    SPModel.setCookies(mActivity, cookies.toString());

                    // userInfo is a nested object serialized as a string, hence the second parse;
                    // each field read below must be present, or the catch branch runs.
                    String info = jsonObject.getString("userInfo");
                    JSONObject jsonInfo = new JSONObject(info);

                    String uid = jsonInfo.getString("uid");
                    //真实姓名
                    String realName = jsonInfo.getString("realName");
                    String idCard = jsonInfo.getString("idCard");
                    String age = jsonInfo.getString("age");
                    String telphone = jsonInfo.getString("telphone");
                    SPModel.setUid(mActivity, uid);
                    SPModel.setUserName(mActivity, userName);
                    // The stored password is cleared after success, so configViews leaves the
                    // password field empty next time.
                    SPModel.setPassword(mActivity, "");
                    SPModel.setLoginStatus(mActivity, true);
                    SPModel.setThirdLogin(mActivity, false);
                    SPModel.setLoginUser(mActivity, userName, "");

                    // Phone-binding and authentication flags are keyed by the stored username and
                    // set from whether telphone and idCard are empty.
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
                    SPModel.setAge(mActivity, age, SPModel.getUserName(mActivity));

                    // isInit true marks a logged-in SDK; onError sets it back to false.
                    SdkCenter.getInstance().isInit = true;

                    SdkCenter.getInstance().getLoginListener().onSuccess();

                    // The no-argument Handler posts to the looper of the thread running this
                    // callback. After 2000 ms it finishes the activity if it still exists, and it
                    // shows the subsidiary view either way.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(mActivity != null){
                                mActivity.finish();
                            }
                            SdkCenter.getInstance().showSubsidiaryView();
                        }
                    }, 2000);
                } catch (JSONException e) {
                    // A malformed reply finishes the activity without restoring the login dialog
                    // and passes the exception text to the login listener.
                    e.printStackTrace();
                    if(mActivity != null){
                        mActivity.finish();
                    }
                    SdkCenter.getInstance().getLoginListener().onError(e.toString());
                }
            }
        });
    }


    @Override
    public int getLayoutResId() {
        // The layout id is resolved by name at runtime through ResourceUtils, as are all view ids
        // below.
        return ResourceUtils.getIdByLayout(mContext, "yyj_sdk_dialog_password_login");
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        // The parent fragment must be a LoginDialog, or the cast throws.
        loginDialog = (LoginDialog) getParentFragment();
        //判断账号密码是否登陆
        boolean loginStatus = SPModel.getLoginStatus(mActivity);
        boolean autoLoginStatus = SPModel.getAutoLoginStatus(mActivity);
        // Auto-login runs before the views are looked up and uses the stored username and
        // password, not the form fields.
        if (loginStatus && autoLoginStatus&& !SPModel.isThirdLogin(mActivity)) {
            login(SPModel.getUserName(mActivity), SPModel.getPassword(mActivity));
        }

        etAccount = parentView.findViewById(ResourceUtils.getIdById(mContext,"et_account"));
        etPassword = parentView.findViewById(ResourceUtils.getIdById(mContext,"et_password"));
        tvForgetPassword = parentView.findViewById(ResourceUtils.getIdById(mContext,"tv_forgetpassword"));
        btnLogin = parentView.findViewById(ResourceUtils.getIdById(mContext,"btn_login"));

        //忘记密码
        tvForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重置密码
                new ResetPasswordDialog()
                        .showDialog(mActivity);
            }
        });
        //登录
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at click time, so login validates whatever text is currently
                // typed.
                login(etAccount.getText().toString(), etPassword.getText().toString());
            }
        });

        // Saved credentials are prefilled only when the last login was not a third-party one.
        if(!TextUtils.isEmpty(SPModel.getUserName(mActivity)) && !SPModel.isThirdLogin(mActivity)){
            etAccount.setText(SPModel.getUserName(mActivity));
        }

        if(!TextUtils.isEmpty(SPModel.getPassword(mActivity)) && !SPModel.isThirdLogin(mActivity)){
            etPassword.setText(SPModel.getPassword(mActivity));
        }

        ivPasswordShow = parentView.findViewById(ResourceUtils.getIdById(mContext,"iv_seepassword"));

        ivPasswordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible state switches to the other drawable and the masking
                // PasswordTransformationMethod; the hidden state switches drawables and uses
                // HideReturnsTransformationMethod, which shows characters as typed.
                if(isPasswordVisible){
                    int id = ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_bukejian_icon");
                    ivPasswordShow.setImageDrawable(getResources().getDrawable(id));
                    isPasswordVisible = false;
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else{
                    int id = ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_kejian_icon");
                    ivPasswordShow.setImageDrawable(getResources().getDrawable(id));
                    isPasswordVisible = true;
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });
    }


    @Override
    public void attachView() {

    }
}
