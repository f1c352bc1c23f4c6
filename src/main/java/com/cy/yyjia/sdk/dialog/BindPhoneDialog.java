/*
 * Binds a phone number to the stored user id. The send-code button checks that the phone field is
 * not empty, shows loading, starts a 60-second lockout and requests a code. The bind button checks
 * both fields, sends the binding request, and on success records the bound state, shows a toast
 * and dismisses the dialog. Errors from the server are shown as toasts. The close icon is visible
 * only when the config's bindPhone value is "tips". Because BaseDialog makes the dialog
 * non-cancelable, otherwise only a successful binding closes it.
 */
package com.cy.yyjia.sdk.dialog;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;

public class BindPhoneDialog extends BaseDialog {

    private EditText edtPhone, edtCode;
    private Button btnSendCode, btnBinding;
    private ImageView ivDismiss;
    private int designWidth = 350;
    private int designHeight = 270;

    /**
     * The timer runs 60 s in 1 s ticks. The label is the whole number of seconds left, so 42500 ms
     * shows "42s". The button stays disabled on every tick until onFinish enables it again and
     * restores its text.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            btnSendCode.setText((int) (millisUntilFinished / 1000) + "s");
            btnSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            btnSendCode.setEnabled(true);
            btnSendCode.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_get_code"));
        }
    };

    private void done() {

        // The phone field is checked before the code field. An empty phone returns before any
        // request is made and before the loading dialog is shown.
        if (TextUtils.isEmpty(edtPhone.getText().toString())) {

            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }

        if (TextUtils.isEmpty(edtCode.getText().toString())) {

            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
            return;
        }

        LoadingDialog.startDialog(mActivity);

        // The user id comes from SPModel. Here the country code is passed as "86", while sendCode
        // passes "+86".
        HttpModel.bindingPhone(mActivity, SPModel.getUid(mActivity), edtPhone.getText().toString(), "86", edtCode.getText().toString(), "false", new CodeDataResult() {
            @Override
            public void onSuccess(String data) {
                LoadingDialog.stopDialog();
                // The bound flag is saved together with the user name currently stored in SPModel.
                SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_binding_successful"));
                dismissDialog();
            }

            @Override
            public void onError(int code, String message, Exception e) {
                // Every error path stops the loading dialog and keeps this dialog open, so the
                // user can correct the input and try again.
                LoadingDialog.stopDialog();
                ToastUtils.showShortToast(mActivity, message);
            }
        });

    }

    private void sendCode() {

        if (TextUtils.isEmpty(edtPhone.getText().toString())) {
            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
            return;
        }

        LoadingDialog.startDialog(mActivity);
        // The countdown starts when the request is sent, not when it succeeds, so after an error
        // the button still stays locked until the timer ends.
        countDownTimer.start();

        HttpModel.sendPhoneCode(mActivity, "+86", edtPhone.getText().toString(), "code", new CodeMsgResult() {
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


    public BindPhoneDialog() {

    }

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_bind_phone";
    }

    @Override
    public void initView(View view) {

        ivDismiss = view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        edtPhone = view.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
        edtCode = view.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        btnSendCode = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
        btnBinding = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_verification_complete"));

        // getBindPhone() must not be null here. Any value other than "tips" makes the icon
        // INVISIBLE, which hides it but keeps its space in the layout.
        if (SdkCenter.getInstance().getConfigInfo().getBindPhone().equals("tips")) {
            ivDismiss.setVisibility(View.VISIBLE);
        } else {
            ivDismiss.setVisibility(View.INVISIBLE);
        }
        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });

        btnBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });

        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its callbacks from updating the button after the dialog has
        // been destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onResume() {

        super.onResume();

    }
}
