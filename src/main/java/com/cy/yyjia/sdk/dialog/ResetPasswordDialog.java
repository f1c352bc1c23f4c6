/*
 * Drives two server calls from one form: sendPhoneCode with purpose "reset", then resetPassword
 * with the code, contact and new password. Both pass area code "86" whatever the contact field
 * holds. A 60-second CountDownTimer locks the send-code button between sends and is cancelled in
 * onDestroy. Each request raises the shared LoadingDialog and lowers it in both callbacks.
 */
package com.cy.yyjia.sdk.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 忘记密码：向手机（或邮箱）发送验证码，再设置新密码。
 */
public class ResetPasswordDialog extends BaseDialog {

    private ImageView ivDismiss;
    private EditText etContact;
    private EditText etCode;
    private EditText etPassword;
    private Button btnSendCode;
    private Button btnSubmit;

    /**
     * 60 s countdown on the send-code button, as in BindPhoneDialog.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates: 59,400 ms left shows "59s".
            btnSendCode.setText((int) (millisUntilFinished / 1000) + "s");
            // Disabled on every tick; onFinish is the only place that enables it again.
            btnSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnSendCode.setEnabled(true);
            // Puts back the resource label that the ticks overwrote.
            btnSendCode.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_get_code"));
        }
    };

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_reset_password";
    }

    @Override
    public void initView(View view) {
        // Ids are resolved by resource name, so these strings must match the layout's ids.
        ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etContact = view.findViewById(ResourceUtils.getIdById(mActivity, "et_contact"));
        etCode = view.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        etPassword = view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        btnSendCode = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
        btnSubmit = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_submit"));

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

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    private void sendCode() {
        // Only emptiness is checked; no format check runs before sending.
        if (TextUtils.isEmpty(etContact.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }
        LoadingDialog.startDialog(mActivity);
        // The timer starts before the answer arrives, so a failed send still locks the button for
        // the full minute.
        countDownTimer.start();
        // "reset" sets the code's purpose; TelRegisterDialog sends "reg" through the same call.
        HttpModel.sendPhoneCode(mActivity, "86", etContact.getText().toString(), "reset", new CodeMsgResult() {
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

    private void reset() {
        if (TextUtils.isEmpty(etContact.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
            return;
        }
        // The password check runs last, so an empty contact or code is reported first.
        if (!Utils.validatePass(etPassword.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_password_input_tip"));
            return;
        }
        LoadingDialog.startDialog(mActivity);
        // Order is area code, contact, new password, then code; swapping the last two would send
        // the code as the password.
        HttpModel.resetPassword(mActivity, "86", etContact.getText().toString(), etPassword.getText().toString(),
                etCode.getText().toString(), new CodeMsgResult() {
            @Override
            public void onSuccess(String result) {
                // On success the loading dialog stops before this one closes; on error the form
                // stays open for another try.
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(mActivity, result);
                dismissDialog();
            }

            @Override
            public void onError(int code, String message, Exception e) {
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(mActivity, message);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise keep writing to btnSendCode after the dialog is
        // destroyed.
        countDownTimer.cancel();
    }
}
