/*
 * Shows an account-and-password registration form in a BaseDialog and looks up every view, string
 * and drawable by name through ResourceUtils. initView wires each control. The register button
 * runs a chain of checks, then calls HttpModel.register behind the shared LoadingDialog, and on
 * success stores the credentials in SPModel and opens LoginActivity. The agreement image toggles
 * the isChecked field, which the register handler reads. Two links open WebViewActivity with URLs
 * from SdkManager's config. The dismiss and back icons share the dialog's own onClick; the other
 * controls use anonymous listeners.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;

public class CommonRegisterDialog extends BaseDialog implements View.OnClickListener {

    private ImageView ivDismiss;
    private ImageView ivBack;
    private EditText etUsername;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private Button btnRegister;
    private Button btnSaveScreen;
    private LinearLayout llPanel;
    private TextView tvChangeTel;
    private ImageView ivAgree;
    private TextView tvAgreement;
    private TextView tvPrivacy;

    /**
     * Agreement consent flag. It starts false and only the ivAgree listener flips it; registration
     * is refused while it is false.
     */
    private boolean isChecked;

    @Override
    public String inflateLayoutName() {
        // Layout name handed back to BaseDialog; initView looks up its child views in it by id
        // name.
        return "yyj_sdk_dialog_common_register";
    }

    @Override
    public void initView(View view) {
        // Ids are resolved from strings at runtime, so renaming an id in the layout is not caught
        // at compile time.
        ivBack = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_back"));
        ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        etUsername = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_account"));
        etPassword = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_password"));
        etConfirmPassword = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_repeat_password"));
        // The register button uses the layout id btn_enter_game.
        btnRegister = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_enter_game"));
        btnSaveScreen = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_save_screen"));
        llPanel = (LinearLayout) view.findViewById(ResourceUtils.getIdById(mActivity, "ll_register_panel"));
        tvChangeTel = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_change_tel_register"));
        ivAgree = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));
        tvPrivacy = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_privacy"));
        ivBack.setOnClickListener(this);
        ivDismiss.setOnClickListener(this);
        tvChangeTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current dialog is closed before the phone-number registration dialog opens,
                // so only one form is shown at a time.
                dismissDialog();
                new TelRegisterDialog().showDialog(mActivity);//手机号注册
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order and stop at the first failure, each with its own
                // toast: username format, password present, password format, confirmation present,
                // confirmation format, agreement ticked, then the two passwords equal.
                if(!Utils.validateUsername(etUsername.getText().toString())){
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity,"yyj_sdk_common_account_input_tip"));
                    return;
                }
                if(TextUtils.isEmpty(etPassword.getText().toString())){
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity,"yyj_sdk_input_password"));
                    return;
                }
                if(!Utils.validatePass(etPassword.getText().toString())){
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity,"yyj_sdk_password_input_tip"));
                    return;
                }
                if(TextUtils.isEmpty(etConfirmPassword.getText().toString())){
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity,"yyj_sdk_confirm_new_password"));
                    return;
                }
                if(!Utils.validatePass(etConfirmPassword.getText().toString())){
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity,"yyj_sdk_password_input_tip"));
                    return;
                }
                if(!isChecked){
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity,"yyj_sdk_please_consent_to_registration_agreement"));
                    return;
                }
                // Equality is checked last. For example, two well-formed but different passwords
                // with the agreement unticked get the consent toast, not this one.
                if(!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())){
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity,"yyj_sdk_password_different"));
                    return;
                }
                // The loading dialog starts before the request and each callback stops it, so both
                // paths must reach stopDialog.
                LoadingDialog.startDialog(mActivity);
                // Registers with type Constants.REGISTER_ACCOUNT and the three other string
                // arguments empty. Username and password are read from the fields at click time.
                HttpModel.register(mActivity, etUsername.getText().toString(), etPassword.getText().toString(), "", Constants.REGISTER_ACCOUNT, "", "", new CodeDataResult() {
                    @Override
                    public void onError(int code, String msg, Exception e) {
                        ToastUtils.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                    }

                    @Override
                    public void onSuccess(String msg) {
                        // The credentials are read from the fields again when the response
                        // arrives, so what gets saved is whatever the fields hold at that moment.
                        SPModel.setUserName(mActivity, etUsername.getText().toString());
                        SPModel.setPassword(mActivity, etPassword.getText().toString());

                        ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity,"yyj_sdk_register_success"));
                        dismissDialog();
                        LoadingDialog.stopDialog();
                        // After a successful registration the user is sent to LoginActivity.
                        mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    }
                });
            }
        });
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps the drawable and flips isChecked together, which keeps the image
                // and the flag in step.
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
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity,"yyj_sdk_registration_agreement"));
                // The URL is taken from the config SdkManager holds at click time.
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getAgreement());
                mActivity.startActivity(intent);
            }
        });
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", ResourceUtils.getStringByString(mActivity,"yyj_sdk_registration_privacy"));
                intent.putExtra("url", SdkManager.getInstance().getConfigInfo().getPrivacyPolicy());
                mActivity.startActivity(intent);
            }
        });
        btnSaveScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures the registration panel as a bitmap and saves it to the gallery. The
                // success toast follows saveImageToGallery without checking any result.
                Bitmap b = Utils.loadBitmapFromView(llPanel);
                Utils.saveImageToGallery(mActivity,b);
                ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity,"yyj_sdk_save_screen_success"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicked ids are compared with names resolved again on each click. iv_dismiss only closes
        // the dialog; iv_back closes it and opens LoginActivity.
        if (id == ResourceUtils.getIdById(mActivity, "iv_dismiss")) {
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "iv_back")) {
            dismissDialog();
            mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
        }

    }
}
