/*
 * Registers a phone account in two requests: sendPhoneCode with purpose "reg" and area "86", then
 * HttpModel.register with type "phone". Like ResetPasswordDialog, it resolves views by resource
 * name, locks the send-code button with a 60-second CountDownTimer cancelled in onDestroy, and
 * shows LoadingDialog around each request. After a successful register, the typed number and
 * password overwrite SPModel's user_name and password before LoginActivity is started.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 手机号注册：手机号、验证码、密码。On success the phone number and password are stored as
 * the login account and the login screen opens, as CommonRegisterDialog does.
 */
public class TelRegisterDialog extends BaseDialog {

    private ImageView ivDismiss;
    private EditText etTel;
    private EditText etCode;
    private EditText etPassword;
    private Button btnSendCode;
    private Button btnRegister;

    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, e.g. 42,700 ms gives "42s", and keeps the button disabled
            // until onFinish.
            btnSendCode.setText((int) (millisUntilFinished / 1000) + "s");
            btnSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnSendCode.setEnabled(true);
            btnSendCode.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_get_code"));
        }
    };

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_tel_register";
    }

    @Override
    public void initView(View view) {
        ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etTel = view.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
        etCode = view.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        etPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        btnSendCode = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
        btnRegister = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_register"));

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void sendCode() {
        if (TextUtils.isEmpty(etTel.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }
        LoadingDialog.startDialog(mActivity);
        // Started with the request rather than on success, so the button stays locked for 60 s
        // either way.
        countDownTimer.start();
        // The code requested here is the one the user types into etCode for register.
        HttpModel.sendPhoneCode(mActivity, "86", etTel.getText().toString(), "reg", new CodeMsgResult() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showShortToast(mActivity, result);
                LoadingDialog.stopDialog();
            }

            @Override
            public void onError(int code, String message, Exception e) {
                ToastUtils.showShortToast(mActivity, message);
                LoadingDialog.stopDialog();
            }
        });
    }

    private void register() {
        // Read once into finals so the success callback saves exactly what was submitted, even if
        // the fields change while the request runs.
        final String tel = etTel.getText().toString();
        final String password = etPassword.getText().toString();
        // The phone is checked first, then the code, then the password, so only the first problem
        // is shown.
        if (TextUtils.isEmpty(tel)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
            return;
        }
        // Only the password gets a format check; phone and code are checked just for emptiness.
        if (!Utils.validatePass(password)) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
            return;
        }
        LoadingDialog.startDialog(mActivity);
        // Arguments: the phone number as user name, password, code, type "phone", then two empty
        // strings for fields this form does not collect.
        HttpModel.register(mActivity, tel, password, etCode.getText().toString(), "phone", "", "", new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                // Saved before the dialog closes, replacing any remembered user_name and password.
                SPModel.setUserName(mActivity, tel);
                SPModel.setPassword(mActivity, password);
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_register_success"));
                // Close this dialog, hide the loading dialog, then open LoginActivity from the
                // host activity.
                dismissDialog();
                LoadingDialog.stopDialog();
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
            }

            @Override
            public void onError(int code, String message, Exception e) {
                // On error the dialog stays open with its input so the user can retry.
                ToastUtils.showShortToast(mActivity, message);
                LoadingDialog.stopDialog();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no tick writes to btnSendCode after the dialog is destroyed.
        countDownTimer.cancel();
    }
}
