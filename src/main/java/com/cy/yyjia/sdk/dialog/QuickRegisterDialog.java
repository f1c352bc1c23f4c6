/*
 * Shows the quick-register form, pre-fills the account from the SDK init response, and registers
 * through a login call. configViews finds the views, starts the init request, optionally fills a
 * random password, and wires every click handler. Register is blocked until four checks pass:
 * account, non-empty password, password format and agreement ticked. On success the cookies and
 * user fields are written to SPModel, keyed by the new user name. The hosting activity is then
 * finished and the subsidiary view shown.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.HttpResultModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;

import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The base fragment drives the lifecycle; all setup runs in configViews.
 */
public class QuickRegisterDialog extends BaseFragment implements View.OnClickListener {


    private EditText etAccount;
    private EditText etPassword;
    private Button btnRegister;
    private SdkInitInfo mSdkInitInfo;
    private ImageView ivAgree;
    private TextView tvAgreement;
    private TextView tvPrivacy;

    /**
     * Starts false, so the user must tap the agreement icon once before registering.
     */
    private boolean isChecked;
    /**
     * Starts false, matching the masked password field; each tap on the eye icon flips it.
     */
    private boolean isPasswordVisible = false;
    private ImageView ivPasswordShow;


    @Override
    public int getLayoutResId() {
        // Layout and view ids are looked up by resource name at runtime rather than through R
        // constants.
        return ResourceUtils.getIdByLayout(mContext, "yyj_sdk_dialog_quick_register");
    }

    @Override
    public void configViews() {
        etAccount = (EditText) parentView.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        etPassword = (EditText) parentView.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        btnRegister = (Button) parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_register"));
        ivAgree = (ImageView) parentView.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = (TextView) parentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));
        tvPrivacy = (TextView) parentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_privacy"));
        // The loading dialog is shown before the init request, and both the success and error
        // callbacks stop it.
        LoadingDialog.startDialog(mActivity);
        HttpModel.initSDK(mActivity, new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                mSdkInitInfo = HttpResultModel.parseSdkInitResult(data);
                // Pre-fills the account with the server-suggested quick name, so the user can
                // usually just tap register.
                String quickName = mSdkInitInfo.getBaseInfo().getQuickName();
                etAccount.setText(quickName);
                // Moves the cursor to the end of the pre-filled name so typing appends to it.
                etAccount.setSelection(etAccount.getText().length());
            }

            @Override
            public void onError(int errorCode, String msg, Exception e) {
                LoadingDialog.stopDialog();
            }
        });
        // Only a config value of exactly "yes" enables the generated password; any other value,
        // including null, takes the else branch.
        if ("yes".equals(SdkManager.getInstance().getConfigInfo().getAutoPass())){
            // 每个账号一个随机密码（10 位十六进制，合 Utils.validatePass）
            etPassword.setText(UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        }else {
            // The field is left empty, so the user has to type a password or the non-empty check
            // below stops the request.
            etPassword.setText("");
        }
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and the first failure shows its toast and returns, so
                // only one message appears per tap.
                if (!Utils.validateUsername(etAccount.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString
                            (mActivity, "yyj_sdk_common_account_input_tip"));
                    return;
                }
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString
                            (mActivity, "yyj_sdk_input_password"));
                    return;
                }
                if (!Utils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }
                // Agreement consent is checked last, so a valid form is still refused until the
                // icon has been ticked.
                if (!isChecked) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
                    return;
                }
                LoadingDialog.startDialog(mActivity);
                // Registration goes through the login endpoint with the type "quickreg" and empty
                // strings for the remaining optional arguments.
                HttpModel.login(mActivity, etAccount.getText().toString(), etPassword.getText().toString(),
                        "quickreg", "", "", "", "", "", new CodeDataResult() {
                    @Override
                    public void onSuccess(String data) {
                        // The loading dialog is stopped first so it closes even if parsing below
                        // throws.
                        LoadingDialog.stopDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            /**
                             * cookies 数据处理
                             */
                            String cookies = jsonObject.getString("cookies");
                            // The raw cookie JSON is stored before it is parsed.
                            SPModel.setCookieStr(mActivity, cookies);
                            List<CookiesInfo> cookiesInfos = JsonUtils.jsonToList(cookies, CookiesInfo.class);
                            // The list is flattened as name=value followed by ";&"; for example
                            // cookies a_auth=x and b=y give "a_auth=x;&b=y;&".
                            String httpCookies = "";
                            for (CookiesInfo cookiesInfo : cookiesInfos) {
                                // Any cookie whose name contains "auth" is saved as the session
                                // id; if several match, the last one in the list wins.
                                if (cookiesInfo.getName().contains("auth")) {
                                    SPModel.setSessionId(mActivity, cookiesInfo.getValue());
                                }
                                httpCookies += cookiesInfo.getName() + "=" + cookiesInfo.getValue() + ";&";
                            }
                            SPModel.setCookies(mActivity, httpCookies);
                            /**
                             * userInfo数据处理
                             */

                            JSONObject userInfoObject = new JSONObject(jsonObject.getString("userInfo"));
                            // Each getString call throws JSONException when its key is absent,
                            // which sends control to the catch block below.
                            String uid = userInfoObject.getString("uid");
                            String realName = userInfoObject.getString("realName");
                            String idcard = userInfoObject.getString("idCard");
                            String age = userInfoObject.getString("age");
                            String telphone = userInfoObject.getString("telphone");

                            SPModel.setUid(mActivity, uid);
                            // The user name must be stored before the getUserName calls below,
                            // because those per-user flags are keyed by it.
                            SPModel.setUserName(mActivity,etAccount.getText().toString());
                            // The password is saved as an empty string rather than the typed
                            // value, and setLoginUser stores the account with an empty password
                            // too.
                            SPModel.setPassword(mActivity,"");
                            SPModel.setLoginStatus(mActivity, true);
                            SPModel.setThirdLogin(mActivity, false);
                            SPModel.setLoginUser(mActivity, etAccount.getText().toString(), "");

                            // Phone binding is true only when the returned telphone is non-empty.
                            if (TextUtils.isEmpty(telphone)) {
                                SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
                            } else {
                                SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
                            }
                            // Authentication is true only when the returned id card is non-empty.
                            if (TextUtils.isEmpty(idcard)) {
                                SPModel.setAuthentication(mActivity, false, SPModel.getUserName(mActivity));
                            } else {
                                SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));
                            }
                            SPModel.setRealName(mActivity, realName, SPModel.getUserName(mActivity));
                            SPModel.setIDCard(mActivity, idcard, SPModel.getUserName(mActivity));
                            SPModel.setAge(mActivity, age, SPModel.getUserName(mActivity));
                            // Marks the SDK as initialised before the subsidiary view is shown.
                            SdkCenter.getInstance().isInit = true;
                            // After a 200 ms delay the hosting activity is finished and then the
                            // subsidiary view is shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.finish();
                                    SdkCenter.getInstance().showSubsidiaryView();

                                }
                            }, 200);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // On a parse failure the activity is still closed, and the error text
                            // is reported through the login listener.
                            mActivity.finish();
                            SdkCenter.getInstance().getLoginListener().onError(e.toString());
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg, Exception e) {
                        // On a server error the dialog stays open, so the user can correct the
                        // input and tap register again.
                        ToastUtils.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                    }
                });
            }
        });

        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps the check icon and flips isChecked, which the register handler
                // reads.
                if (isChecked) {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck_new"));
                    isChecked = false;
                } else {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check_new"));
                    isChecked = true;
                }
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the registration agreement in WebViewActivity, passing its title and the
                // URL from the config as extras.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the agreement link, but it loads the privacy policy URL.
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_privacy"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getPrivacyPolicy());
                mActivity.startActivity(intent);
            }
        });

        ivPasswordShow = (ImageView) parentView.findViewById(ResourceUtils.getIdById(mContext, "iv_seepassword"));
        ivPasswordShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When visible, the field goes back to masked; otherwise
                // HideReturnsTransformationMethod shows the password as plain text.
                if (isPasswordVisible) {
                    Drawable nowDrawable = getResources().getDrawable(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_bukejian_icon"));
                    ivPasswordShow.setImageDrawable(nowDrawable);
                    isPasswordVisible = false;
                    etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    Drawable nowDrawable = getResources().getDrawable(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_kejian_icon"));
                    ivPasswordShow.setImageDrawable(nowDrawable);
                    isPasswordVisible = true;
                    etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

    }

    @Override
    public void attachView() {
    }

    @Override
    public void initDatas() {

    }

    /**
     * Clicks are handled by the anonymous listeners set up in configViews.
     */
    @Override
    public void onClick(View v) {

    }

}
