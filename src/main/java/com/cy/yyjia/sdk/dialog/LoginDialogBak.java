/*
 * Shows the account-and-password login dialog, runs logins through HttpModel and stores the
 * results in SPModel. The constructor checks the stored login state before showing the dialog:
 * when auto-login is on and the last login was not a third-party one, it starts a login with the
 * saved name and password. initView binds the views, then uses the server config's login type list
 * to set the Constants registration fields and show or hide login rows; onActivityCreated fills
 * the fields and the saved-account dropdown. onClick sends each button to login, registration,
 * password reset or a toggle. login shows a LoginLoadingDialog while the request runs, and on
 * success finishes the host activity after two seconds.
 */
package com.cy.yyjia.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cy.yyjia.sdk.adapter.SpinnerListAdapter;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面dialog
 */
public class LoginDialogBak extends BaseDialog implements
        View.OnClickListener{
    /**
     * Arrow that shows or hides lvAccountList on each tap.
     */
    private ImageView ivAccountList;


    /**
     * Dropdown of saved account names built in onActivityCreated; picking, deleting or clearing an
     * entry hides it again.
     */
    private ListView lvAccountList;
    private EditText etAccount;
    private EditText etPassword;

    private TextView tvForgetPassword;
    private ImageView ivAutoLogin;
    private ImageView ivShowPassword;

    private LinearLayout llTouristLogin;
    private LinearLayout llWXLogin;
    private LinearLayout llQQLogin;

    private LinearLayout llWeiboLogin;

    /**
     * Keys of the saved login map in iteration order, with one "clear record" label added at the
     * end, so onItemClick treats the last index as the clear action.
     */
    private List<String> loginUserList;

    /**
     * A new dialog is made for each login attempt; it is kept here so onError can dismiss it.
     */
    private LoginLoadingDialog loginLoadingDialog;
    /**
     * Time of the last recorded key press in milliseconds; onKeyDown replaces it only after more
     * than 100 ms have passed.
     */
    private long mLastPressTime = 0;


    /**
     * Decides on auto-login before showing. A stored login state with auto-login on and a
     * non-third-party last login starts login with the saved user name and password. Every other
     * path sets the login status to false, so a stale flag does not carry over into this session.
     */
    @SuppressLint("ValidFragment")
    public LoginDialogBak(Activity activity) {
        this.mActivity = activity;
        Log.i("test","LoginDialogBak LoginStatus ="+SPModel.getLoginStatus(activity));
        if (SPModel.getLoginStatus(activity)) {
            if ( SPModel.getAutoLoginStatus(activity)
                    && !SPModel.isThirdLogin(activity)) {
                    this.login(SPModel.getUserName(mActivity),
                            SPModel.getPassword(mActivity));
            } else {
                SPModel.setLoginStatus(mActivity, false);
            }
        } else {
            SPModel.setLoginStatus(mActivity, false);
        }

        // The login dialog is shown on every path, including after an auto-login request has
        // already started.
        showDialog(activity);
    }

    /**
     * 安装apk
     */

    private void installApk(File file, String authority) {
        try {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(mActivity,
                        authority + ".fileprovider", //与清单文件中provider中的authorities对应
                        file);
                // 授予目录临时共享权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                List<ResolveInfo> resInfoList = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    mActivity.grantUriPermission(packageName, uri,
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

            } else {//小于N原来的获取uri的形式
                uri = Uri.fromFile(file);

            }

            // The APK MIME type routes the intent to the system package installer.
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // Any failure, such as a provider authority that matches no provider or no activity to
            // handle the intent, is only printed, and the method returns normally.
            e.printStackTrace();
        }
    }

    /**
     * Leaves mActivity unset and skips the saved-login check and showDialog that the Activity
     * constructor performs.
     */
    public LoginDialogBak() {
    }

    /**
     * 登录
     */
    private void login(final String username, final String password) {
        // Utils.checkUserName returns a non-empty string for a rejected name. Any such result ends
        // the attempt with the empty-name toast, whatever text was returned.
        if (!TextUtils.isEmpty(Utils
                .checkUserName(mActivity, username))) {
            ToastUtils.showShortToast(
                    mActivity,
                    ResourceUtils.getStringByString(
                            mActivity,
                            "yyj_sdk_user_name_is_empty"));
            return;
        }

        // A password that fails validatePass stops here, before any dialog is shown or request
        // sent.
        if (!Utils.validatePass(password)) {
            ToastUtils.showShortToast(
                    mActivity,
                    ResourceUtils.getStringByString(
                            mActivity,
                            "yyj_sdk_password_input_tip"));

            return;
        }

        // The loading dialog shows the user name being logged in.
        loginLoadingDialog = new LoginLoadingDialog(username);
        // Choosing to switch account during loading closes this dialog, finishes the host activity
        // and logs out through SdkManager.
        loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
            @Override
            public void switchAccount() {
                dismissDialog();
                mActivity.finish();
                SdkManager.getInstance().logout();
            }
        });
        loginLoadingDialog.showDialog(mActivity);


        // Sent with the login type "account" and empty strings for the five remaining parameters.
        HttpModel.login(mActivity, username, password, "account", "",
                "", "", "", "", new CodeDataResult() {

                    @Override
                    public void onSuccess(String json) {
                        LoadingDialog.stopDialog();
                        try {
                            // The response must carry a "cookies" value that parses into
                            // CookiesInfo items and a "userInfo" object string. A missing key
                            // throws JSONException and goes to the catch branch.
                            JSONObject cookiesObject = new JSONObject(json);

                            String cookiesJsonSring = cookiesObject
                                    .getString("cookies");

                            List<CookiesInfo> cookiesInfoList = JsonUtils
                                    .jsonToList(cookiesJsonSring,
                                            CookiesInfo.class);
                            String cookies = "";

                            // Each cookie whose name contains "auth" overwrites the session id, so
                            // the last match wins. All cookies are joined as name=value followed
                            // by ";&". For example, a=1 and b_auth=2 give "a=1;&b_auth=2;&" with
                            // session id 2.
                            for (CookiesInfo cookiesInfo : cookiesInfoList) {
                                if (cookiesInfo.getName().contains("auth")) {
                                    SPModel.setSessionId(
                                            mActivity,
                                            cookiesInfo.getValue());
                                }
                                cookies += cookiesInfo.getName() + "="
                                        + cookiesInfo.getValue() + ";&";
                            }
                            SPModel.setCookies(mActivity, cookies);

                            String userJsonSring = cookiesObject
                                    .getString("userInfo");
                            // 其中包括最近登录用户的信息
                            JSONObject userInfoObject = new JSONObject(
                                    userJsonSring);
                            // All five userInfo fields are read with getString, so one missing
                            // field aborts through the catch branch. The cookies and session id
                            // stored above are already saved by then, but none of the account
                            // fields below are.
                            String uid = userInfoObject.getString("uid");
                            String realName = userInfoObject
                                    .getString("realName");
                            String idCard = userInfoObject
                                    .getString("idCard");
                            String age = userInfoObject.getString("age");
                            String telphone = userInfoObject
                                    .getString("telphone");


                            // The typed credentials, not values from the server, become the
                            // current user and are added to the saved-user list. The login is
                            // marked as non-third-party, which lets the constructor auto-login
                            // next time.
                            SPModel.setUid(mActivity, uid);
                            SPModel.setUserName(mActivity, username);
                            SPModel.setPassword(mActivity, password);
                            SPModel.setLoginStatus(mActivity, true);
                            SPModel.setThirdLogin(mActivity, false);
                            SPModel.setLoginUser(mActivity, username, password);
                            // Phone binding, authentication, real name, ID card and age are stored
                            // per user name, read back from SPModel right after setUserName has
                            // stored it.
                            if (TextUtils.isEmpty(telphone)) {
                                SPModel.setBindingPhone(mActivity, false,
                                        SPModel.getUserName(mActivity));
                            } else {
                                SPModel.setBindingPhone(mActivity, true,
                                        SPModel.getUserName(mActivity));
                            }
                            // Authentication counts as done whenever the ID card string is
                            // non-empty.
                            if (TextUtils.isEmpty(idCard)) {
                                SPModel.setAuthentication(mActivity, false,
                                        SPModel.getUserName(mActivity));
                            } else {
                                SPModel.setAuthentication(mActivity, true,
                                        SPModel.getUserName(mActivity));
                            }
                            SPModel.setRealName(mActivity, realName,
                                    SPModel.getUserName(mActivity));
                            SPModel.setIDCard(mActivity, idCard,
                                    SPModel.getUserName(mActivity));
                            SPModel.setAge(mActivity, age,
                                    SPModel.getUserName(mActivity));

                            // isInit is set true here on success and false in onError.
                            SdkCenter.getInstance().isInit = true;
                            dismissDialog();
                            // The dialog is dismissed at once. After a 2000 ms delay the activity
                            // is finished and SdkCenter shows its subsidiary view. The Handler is
                            // bound to the looper of the thread running this callback.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    dismissDialog();
                                    mActivity.finish();
                                    SdkCenter.getInstance().showSubsidiaryView();
                                }
                            }, 2000);

                        } catch (JSONException e) {
                            // On malformed data the dialog and activity close and the exception
                            // text goes to the login listener's onError.
                            e.printStackTrace();
                            dismissDialog();
                            mActivity.finish();
                            SdkCenter.getInstance().getLoginListener().onError(e.toString());
                        }
                    }

                    @Override
                    public void onError(int code, String content, Exception error) {
                        // A failed request sends content to the listener and a toast, then undoes
                        // the login state: cookies in Utils, the login flag, the float view, the
                        // stored cookies and session id, and isInit.
                        SdkCenter.getInstance().getLoginListener().onError(content);
                        ToastUtils.showShortToast(mActivity, content);
                        loginLoadingDialog.dismissDialog();
                        Utils.removeAllCookie(mActivity);
                        SPModel.setLoginStatus(mActivity, false);
                        SdkManager.getInstance().hideFloatView(mActivity);
                        SPModel.setCookies(mActivity, "");
                        SPModel.setSessionId(mActivity, "");
                        SdkCenter.getInstance().isInit = false;

                    }
                });
    }

    @Override
    public String inflateLayoutName() {
        // The same layout name that LoginDialogFragment resolves.
        return "yyj_sdk_dialog_login";
    }

    @Override
    public void initView(View v) {
        // Views are looked up by resource name through ResourceUtils. onClick compares click ids
        // against ids resolved from these same names.
        ImageView ivDismiss = (ImageView) v.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etAccount = (EditText) v.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        ivAccountList = (ImageView) v.findViewById(ResourceUtils.getIdById(mActivity, "iv_account_list"));

        etPassword = (EditText) v.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        ivShowPassword = (ImageView) v.findViewById(ResourceUtils.getIdById(mActivity, "iv_show_password"));
        Button btnLogin = (Button) v.findViewById(ResourceUtils.getIdById(mActivity, "btn_login"));
        tvForgetPassword = (TextView) v.findViewById(ResourceUtils.getIdById(mActivity, "tv_forget_password"));
        Button tvRegisterNow = (Button) v.findViewById(ResourceUtils.getIdById(mActivity, "tv_register_now"));
        ivAutoLogin = (ImageView) v.findViewById(ResourceUtils.getIdById(mActivity, "iv_auto_login"));

        llTouristLogin = (LinearLayout) v.findViewById(ResourceUtils.getIdById(mActivity, "ll_tourist_login"));
        llWXLogin = (LinearLayout) v.findViewById(ResourceUtils.getIdById(mActivity, "ll_wx_login"));
        llQQLogin = (LinearLayout) v.findViewById(ResourceUtils.getIdById(mActivity, "ll_qq_login"));
        llWeiboLogin=v.findViewById(ResourceUtils.getIdById(mActivity, "ll_sina_login"));
        lvAccountList = (ListView) v.findViewById(ResourceUtils.getIdById(mActivity, "lv_account_list"));
        ivDismiss.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        tvForgetPassword.setOnClickListener(this);
        tvRegisterNow.setOnClickListener(this);
        ivShowPassword.setOnClickListener(this);
        llTouristLogin.setOnClickListener(this);
        llWXLogin.setOnClickListener(this);
        llQQLogin.setOnClickListener(this);
        llWeiboLogin.setOnClickListener(this);
        ivAccountList.setOnClickListener(this);
        ivAutoLogin.setOnClickListener(this);

        //判断登录类型
        if(SdkManager.getInstance().getConfigInfo().getLoginTypeList()!=null){
            // Each configured login type is matched case-insensitively, and the matched string is
            // stored in that type's Constants field. "phone" and "account" also set the register
            // flags that onClick reads, and "weixin" shows the weixin row. This code only ever
            // sets those flags to true.
            for(int i=0;i<SdkManager.getInstance().getConfigInfo().getLoginTypeList().size();i++){
                if(SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("phone")){
                    Constants.REGISTER_PHONE=SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.isCanPhoneRegister=true;
                }
                if(SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("account")){
                    Constants.REGISTER_ACCOUNT=SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                    Constants.isCanAccountRegister=true;
                }
                if(SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("try")){
                    Constants.REGISTER_TRY=SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                }
                if(SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("weixin")){
                    Constants.REGISTER_WEIXIN=SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                   llWXLogin.setVisibility(View.VISIBLE);
                }
                if(SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType().equalsIgnoreCase("qq")){
                    Constants.REGISTER_QQ=SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i).getType();
                }
            }
        }
        // The tourist row is shown only when the config's quick-register value equals "yes"
        // exactly.
        if (SdkManager.getInstance().getConfigInfo() != null) {

            if (SdkManager.getInstance().getConfigInfo().getQuickRes() != null && SdkManager.getInstance().getConfigInfo().getQuickRes().equals("yes")) {
                llTouristLogin.setVisibility(View.VISIBLE);
            }

        }

        // The checkbox image mirrors the stored auto-login flag; onClick flips both together.
        if (SPModel.getAutoLoginStatus(mActivity)) {
            ivAutoLogin.setImageResource(ResourceUtils
                    .getIdByDrawable(mActivity,
                            "yyj_sdk_ic_check"));
        } else {
            ivAutoLogin.setImageResource(ResourceUtils
                    .getIdByDrawable(mActivity,
                            "yyj_sdk_ic_uncheck"));
        }



    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);



        // Saved credentials prefill the fields only when the last login was not a third-party one.
        if (!TextUtils.isEmpty(SPModel.getUserName(mActivity)) && !SPModel.isThirdLogin(mActivity)){
            etAccount.setText(SPModel.getUserName(mActivity));
        }

        if (!TextUtils.isEmpty(SPModel.getPassword(mActivity)) && !SPModel.isThirdLogin(mActivity)){
            etPassword.setText(SPModel.getPassword(mActivity));
        }


        // Rebuilt from the saved user map each time the activity is created. The clear-record
        // label is appended last so onItemClick can find it by index.
        loginUserList = new ArrayList<>();
        final Map<String, String> map = SPModel.getLoginUserList(mActivity);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            loginUserList.add(entry.getKey());
        }
        loginUserList.add(ResourceUtils.getStringByString(mActivity, "yyj_sdk_clear_record"));
        SpinnerListAdapter adapter = new SpinnerListAdapter(mActivity, loginUserList);
        lvAccountList.setAdapter(adapter);
        // Delete removes the saved entry under "username_" plus the list position. If the deleted
        // name matches the typed account, it also clears both fields and the stored current
        // credentials. The entry is then dropped from loginUserList and the dropdown is hidden.
        adapter.setDeleteListener(new SpinnerListAdapter.MyItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                SPModel.removeUserByUserName(mActivity, "username_" + position);
                if (loginUserList.get(position).equals
                        (etAccount.getText().toString())) {
                    etAccount.setText("");
                    etPassword.setText("");
                    SPModel.removeUserName(mActivity);
                    SPModel.removeUserPassword(mActivity);
                }
                loginUserList.remove(position);
                lvAccountList.setVisibility(View.GONE);
            }
        });
        lvAccountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The last position is the clear-record entry: it wipes every saved user and the
                // current credentials and empties the list. Any other position logs in at once
                // with that name and the password held for it in map.
                if (position == loginUserList.size() - 1) {
                    lvAccountList.setVisibility(View.GONE);
                    SPModel.removeAllUserName(mActivity);
                    SPModel.removeUserName(mActivity);
                    SPModel.removeUserPassword(mActivity);
                    etAccount.setText("");
                    etPassword.setText("");
                    loginUserList.clear();
                    lvAccountList.setVisibility(View.GONE);
                } else {
                    login(loginUserList
                            .get(position), map.get(loginUserList.get(position)));
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on each click and checked in order. The first match wins, and a
        // view matching no branch does nothing.
        int id = v.getId();
        // Closing reports onCancel to the login listener and finishes the host activity.
        if (id == ResourceUtils.getIdById(mActivity, "iv_dismiss")) {
            dismissDialog();
            SdkCenter.getInstance().getLoginListener().onCancel();
            mActivity.finish();
        } else if (id == ResourceUtils.getIdById(mActivity, "btn_login")) {
            login(etAccount .getText() .toString() ,etPassword.getText().toString());

        } else if (id == ResourceUtils.getIdById(mActivity, "tv_forget_password")) {
            // Each screen change shows the new dialog before dismissing this one.
            BaseDialog dialog = new ResetPasswordDialog();
            dialog.showDialog(mActivity);
            dismissDialog();

        } else if (id == ResourceUtils.getIdById(mActivity, "tv_register_now")) {
            // With both phone and account registration enabled, the phone register dialog opens;
            // with only account, the common register dialog opens. In every other case, including
            // neither flag set, the phone dialog opens.
            if(Constants.isCanPhoneRegister==true&&Constants.isCanAccountRegister==true){
                BaseDialog dialog=new TelRegisterDialog();
                dialog.showDialog(mActivity);
                dismissDialog();
            }else{
                BaseDialog dialog;
                if(Constants.isCanAccountRegister==true){
                    dialog = new CommonRegisterDialog();
                }else{
                    dialog = new TelRegisterDialog();
                }
                dialog.showDialog(mActivity);
                dismissDialog();
            }


        } else if (id == ResourceUtils.getIdById(mActivity, "iv_auto_login")) {
            // The image is set to the opposite of the stored flag, which is then flipped, so image
            // and flag stay in step.
            boolean autoLogin = SPModel.getAutoLoginStatus(mActivity);
            ivAutoLogin.setImageResource(ResourceUtils.getIdByDrawable(mActivity, (autoLogin ? "yyj_sdk_ic_uncheck" :
                    "yyj_sdk_ic_check")));
            SPModel.setAutoLoginStatus(mActivity, !autoLogin);
        }
        else if (id == ResourceUtils.getIdById(mActivity, "iv_show_password")) {
            // Only an exact text-password input type counts as hidden, so any other input type is
            // switched to hidden. On a field with a different starting type, the first tap hides
            // the password rather than showing it.
            if (etPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_show_password"));

            } else {
                etPassword.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ivShowPassword.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_hide_password"));

            }

        } else if (id == ResourceUtils.getIdById(mActivity, "ll_tourist_login")) {
            // Tourist login opens OneRegisterDialog in place of this one.
            BaseDialog dialog = new OneRegisterDialog();
            dialog.showDialog(mActivity);
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "ll_wx_login")) {
            // Passes the type string stored in initView; if no "weixin" entry was configured it is
            // whatever Constants already held.
            thirdPartyLogin(Constants.REGISTER_WEIXIN);
        } else if(id == ResourceUtils.getIdById(mActivity, "iv_account_list")){
           // Each tap flips the dropdown between visible and gone.
           if(lvAccountList.getVisibility()==View.VISIBLE) {
               lvAccountList.setVisibility(View.GONE);
           }
            else
           {
               lvAccountList.setVisibility(View.VISIBLE);

           }

        }
    }
    /**
     * 第三方登录
     */

    private void thirdPartyLogin(String type) {

    }
    @Override
public void onKeyDown() {
        // Runs the base key handling first, then records the press time.
        super.onKeyDown();
        if (System.currentTimeMillis() - mLastPressTime > 100) {
            mLastPressTime = System.currentTimeMillis();
        }
    }

}
