/*
 * One-key registration. On opening, it fetches SDK init info and prefills the username with the
 * server's quick name. It fills the password with a random value when the config's autoPass is
 * "yes". Registration needs a username, a password accepted by Utils.validatePass, and a ticked
 * agreement box. The agreement and privacy links open WebViewActivity, and the save button stores
 * an image of the panel in the gallery. A successful register saves the name and password to
 * preferences, finishes the host activity and starts SDK login.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.HttpResultModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;

import java.util.UUID;

public class OneRegisterDialog extends BaseDialog {

    private ImageView ivBack;

    private TextView tvTitle;

    private EditText etUserName;

    private EditText etPassword;

    private Button btnRegister;
    private Button btnSaveScreen;

    private LinearLayout llPanel;

    private ImageView ivAgree;

    private TextView tvAgreement;

    private TextView tvPrivacy;

    /**
     * Agreement checkbox state. It is false until ivAgree is tapped, each tap flips it along with
     * the icon, and the register button refuses to proceed while it is false.
     */
    private boolean isChecked;

    private SdkInitInfo mSdkInitInfo;

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_one_key_register";
    }

    @Override
    public void initView(View view) {
        ivBack = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        tvTitle = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_title"));
        etUserName = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_user_name"));
        etPassword = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        btnRegister = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_register"));
        btnSaveScreen = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_save_screen"));
        llPanel = (LinearLayout) view.findViewById(ResourceUtils.getIdById(mActivity, "ll_onekey_panel"));
        ivAgree = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));
        tvPrivacy = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_privacy"));

        // The spinner runs until the init request answers. On error the username field is left
        // empty for the user to fill in, and mSdkInitInfo stays null.
        LoadingDialog.startDialog(mActivity);
        HttpModel.initSDK(mActivity, new CodeDataResult() {
            @Override
            public void onError(int code, String msg, Exception e) {
                LoadingDialog.stopDialog();
            }

            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                mSdkInitInfo = HttpResultModel.parseSdkInitResult(data);
                String quickName = mSdkInitInfo.getBaseInfo().getQuickName();
                etUserName.setText(quickName);
                // Puts the cursor at the end of the prefilled name so the user can edit or extend
                // it.
                etUserName.setSelection(etUserName.getText().length());
            }
        });

        String autoPass = SdkManager.getInstance().getConfigInfo().getAutoPass();
        // Any value other than "yes" leaves the password empty for the user to type.
        if (autoPass.equals("yes")) {
            // 每个账号一个随机密码（10 位十六进制，合 Utils.validatePass），用户可截图保存
            etPassword.setText(UUID.randomUUID().toString().replace("-", "").substring(0, 10));
        } else {
            etPassword.setText("");
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this dialog and opens LoginActivity again rather than just returning
                // to the previous screen.
                dismissDialog();
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            }
        });

        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked) {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck"));
                    isChecked = false;
                } else {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check"));
                    isChecked = true;
                }
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_agreement"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }
        });

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity, "yyj_sdk_registration_privacy"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getPrivacyPolicy());
                mActivity.startActivity(intent);
            }
        });

        btnSaveScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders llPanel, with its fields as currently shown, into a bitmap and writes it
                // to the gallery through Utils. The success toast follows the call.
                Bitmap bitmap = Utils.loadBitmapFromView(llPanel);
                Utils.saveImageToGallery(mActivity, bitmap);
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_save_screen_success"));
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: empty username, then a password that fails
                // Utils.validatePass, then an unticked agreement. The first failure shows its
                // toast and returns before the spinner starts or any request is sent.
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_user_name_is_empty"));
                    return;
                }
                if (!Utils.validatePass(etPassword.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
                    return;
                }

                if (!isChecked) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
                    return;
                }
                LoadingDialog.startDialog(mActivity);
                // The request is sent with Constants.REGISTER_TRY as the registration type and
                // empty strings in the other three extra slots.
                HttpModel.register(mActivity, etUserName.getText().toString(), etPassword.getText().toString(), "", Constants.REGISTER_TRY, "", "", new CodeDataResult() {
                    @Override
                    public void onError(int code, String msg, Exception e) {
                        LoadingDialog.stopDialog();
                        ToastUtils.showShortToast(mActivity, msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        LoadingDialog.stopDialog();
                        // The field values are read again when the reply arrives and stored as the
                        // saved login name and password.
                        SPModel.setUserName(mActivity, etUserName.getText().toString());
                        SPModel.setPassword(mActivity, etPassword.getText().toString());

                        ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));
                        dismissDialog();
                        // After saving, the third-party-login flag is set to false, the host
                        // activity is finished, and SdkCenter login is started, in that order.
                        SPModel.setThirdLogin(mActivity, false);
                        mActivity.finish();
                        SdkCenter.getInstance().login();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
