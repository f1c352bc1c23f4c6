/*
 * Runs the phone-number login page shown inside a parent LoginDialog. Sending a code starts a
 * 60-second countdown on the send button and requests an SMS code. Logging in checks the phone,
 * the code and the agreement checkbox, shows a loading dialog while hiding the parent, then calls
 * phoneLogin. On success it writes cookies and user details to SPModel, notifies the SDK login
 * listener and finishes the activity; on failure it restores the parent dialog. The isChecked flag
 * is shared between the checkbox toggle and the login check, and the timer is cancelled in
 * onDestroy.
 */
package com.cy.yyjia.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.http.result.CodeMsgResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机登录
 */
@SuppressLint("ValidFragment")
public class TelLoginDialogFragment extends BaseFragment implements View.OnClickListener {

    private EditText etTel;
    private EditText etIdentifyingCode;
    private TextView btnSendCode;
    private Button btnLogin;
    /**
     * Starts false, so login is refused until the user taps the agreement icon at least once.
     */
    private boolean isChecked;
    private ImageView ivAgree;
    private TextView tvAgreement;
    private TextView tvPrivacy;
    private int pos = 0;
    /**
     * Whatever the constructor stores here is replaced in configViews by the parent fragment, so
     * this page must be nested as a child of a LoginDialog.
     */
    private LoginDialog loginDialog;
    /**
     * A new instance is created on every login tap; onError dismisses the most recent one.
     */
    private LoginLoadingDialog loginLoadingDialog;

    /**
     * The framework recreates fragments through a public no-argument constructor, so this one must
     * stay.
     */
    public TelLoginDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public TelLoginDialogFragment(LoginDialog loginDialog) {
        this.loginDialog = loginDialog;
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getIdByLayout(mContext, "yyj_sdk_dialog_tel_login");
    }

    @Override
    public void configViews() {
        // The cast throws if the parent fragment is some other type, and a missing parent leaves
        // loginDialog null for the later getDialog calls.
        loginDialog = (LoginDialog) getParentFragment();
        // Views are looked up by resource name strings, which must match the ids in the layout
        // named above.
        etTel = parentView.findViewById(ResourceUtils.getIdById(mActivity, "et_tel"));
        etIdentifyingCode = parentView.findViewById(ResourceUtils.getIdById(mActivity, "et_identifying_code"));
        btnSendCode = parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_send_code"));
        btnLogin = parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_login"));
        ivAgree = parentView.findViewById(ResourceUtils.getIdById(mActivity, "iv_read_agreement"));
        tvAgreement = parentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_agreement"));
        tvPrivacy = parentView.findViewById(ResourceUtils.getIdById(mActivity, "tv_privacy"));


        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", "隐私政策");
                intent.putExtra("url", "https://sdk-portal.example/help/privacyPolicy.htm");
                mActivity.startActivity(intent);
            }
        });

        tvAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                intent.putExtra("title", "用户协议");
                intent.putExtra("url", "https://sdk-portal.example/help/agreement.htm");
                mActivity.startActivity(intent);
            }
        });

        // The icon and the flag are flipped together, so the drawable shown always matches
        // isChecked.
        ivAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked) {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_uncheck_new"));
                    isChecked = false;
                } else {
                    ivAgree.setImageResource(ResourceUtils.getIdByDrawable(mActivity, "yyj_sdk_ic_check_new"));
                    isChecked = true;
                }
            }
        });

        btnSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only emptiness is checked here; the number's format is left for the server to
                // judge.
                if (TextUtils.isEmpty(etTel.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
                    return;
                }
                LoadingDialog.startDialog(mActivity);
                // The countdown starts when the request is sent, whatever its outcome, so the
                // button stays disabled for the full minute even if sending fails.
                countDownTimer.start();
                // The request passes the fixed country code "86" and the purpose "reg" along with
                // the typed number.
                HttpModel.sendPhoneCode(mActivity, "86", etTel.getText().toString(), "reg", new CodeMsgResult() {
                    @Override
                    public void onSuccess(String result) {
                        ToastUtils.showShortToast(mActivity, result);
                        LoadingDialog.stopDialog();
                    }

                    @Override
                    public void onError(int httpCode, String msg, Exception e) {
                        ToastUtils.showShortToast(mActivity, msg);
                        LoadingDialog.stopDialog();
                    }
                });
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: phone, then code, then agreement. The first one that
                // fails shows its toast and stops the login.
                if (TextUtils.isEmpty(etTel.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_phone_is_empty"));
                    return;
                }
                if (TextUtils.isEmpty(etIdentifyingCode.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_identifying_code_is_empty"));
                    return;
                }
                if (!isChecked) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_please_consent_to_registration_agreement"));
                    return;
                }
                // Two dialogs are used: the generic LoadingDialog and a LoginLoadingDialog that
                // displays the phone number being logged in.
                LoadingDialog.startDialog(mActivity);
                loginLoadingDialog = new LoginLoadingDialog(etTel.getText().toString());
                loginLoadingDialog.setSwitchAccountListener(new LoginLoadingDialog.SwitchAccountListener() {
                    @Override
                    public void switchAccount() {
                        mActivity.finish();
                        SdkManager.getInstance().logout();
                    }
                });
                loginLoadingDialog.showDialog(mActivity);
                // The parent is hidden rather than dismissed, so onError can show it again with
                // the typed values still in place.
                loginDialog.getDialog().hide();
                HttpModel.phoneLogin(mActivity, etTel.getText().toString(), etIdentifyingCode.getText().toString(), new CodeDataResult() {
                    @Override
                    public void onSuccess(String result) {
                        LoadingDialog.stopDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String cookies = jsonObject.getString("cookies");
                            // The raw cookies JSON is stored as it is, then parsed into a list to
                            // build the session id and the joined cookie string.
                            SPModel.setCookieStr(mActivity, cookies);
                            List<CookiesInfo> cookiesList = JsonUtils.jsonToList(cookies, CookiesInfo.class);
                            String cookie = "";
                            for (CookiesInfo info : cookiesList) {
                                // Any cookie whose name contains "auth" becomes the session id; if
                                // several match, the last one wins.
                                if (info.getName().contains("auth")) {
                                    SPModel.setSessionId(mActivity, info.getValue());
                                }
                                // Each pair ends in ";&", so cookies a=1 and b=2 give
                                // "a=1;&b=2;&".
                                cookie += info.getName() + "=" + info.getValue() + ";&";
                            }
                            SPModel.setCookies(mActivity, cookie);
                            // userInfo arrives as a string holding JSON and is parsed a second
                            // time. A missing key makes getString throw, which ends in the catch
                            // below.
                            String userInfo = jsonObject.getString("userInfo");
                            JSONObject userInfoObject = new JSONObject(userInfo);
                            String uid = userInfoObject.getString("uid");
                            String realName = userInfoObject.getString("realName");
                            String idCard = userInfoObject.getString("idCard");
                            String age = userInfoObject.getString("age");
                            String telphone = userInfoObject.getString("telphone");
                            SPModel.setUid(mActivity, uid);
                            // The typed phone number serves as the stored user name, and the
                            // password is stored empty because this login has none.
                            SPModel.setUserName(mActivity, etTel.getText().toString());
                            SPModel.setPassword(mActivity, "");
                            SPModel.setLoginStatus(mActivity, true);
                            SPModel.setThirdLogin(mActivity, false);
                            SPModel.setLoginUser(mActivity, etTel.getText().toString(), "");

                            // The bound-phone flag is true only when the server sent a non-empty
                            // telphone. It is keyed by the user name just saved, which is the
                            // phone number.
                            if (TextUtils.isEmpty(telphone)) {
                                SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
                            } else {
                                SPModel.setBindingPhone(mActivity, true, SPModel.getUserName(mActivity));
                            }
                            // Real-name authentication is treated as done only when idCard is
                            // non-empty.
                            if (TextUtils.isEmpty(idCard)) {
                                SPModel.setAuthentication(mActivity, false, SPModel.getUserName(mActivity));
                            } else {
                                SPModel.setAuthentication(mActivity, true, SPModel.getUserName(mActivity));
                            }
                            SPModel.setRealName(mActivity, realName, SPModel.getUserName(mActivity));
                            SPModel.setIDCard(mActivity, idCard, SPModel.getUserName(mActivity));
                            SPModel.setAge(mActivity, age, SPModel.getUserName(mActivity));

                            // The login listener is notified at once, but the activity closes 1500
                            // ms later.
                            SdkCenter.getInstance().isInit = true;
                            SdkCenter.getInstance().getLoginListener().onSuccess();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mActivity.finish();
                                }
                            }, 1500);

                        } catch (JSONException e) {
                            // A parse failure closes the activity at once and passes the exception
                            // text to the login listener's onError.
                            e.printStackTrace();
                            mActivity.finish();
                            SdkCenter.getInstance().getLoginListener().onError(e.toString());
                        }

                    }

                    @Override
                    public void onError(int httpCode, String msg, Exception e) {
                        // The server message is shown, both loading dialogs are closed and the
                        // parent dialog is shown again so the user can retry.
                        ToastUtils.showShortToast(mActivity, msg);
                        loginLoadingDialog.dismissDialog();
                        LoadingDialog.stopDialog();
                        loginDialog.getDialog().show();
                    }
                });
            }
        });

        etTel.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of Enter is handled: it toggles the soft keyboard and consumes
                // the event, while other keys return false and pass through.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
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
     * Counts down 60000 ms in 1000 ms steps. The views are first touched on a tick, which can only
     * happen after configViews has assigned them.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining time is shown in whole seconds, e.g. 59500 ms becomes "59s". The button is
            // disabled again on every tick.
            btnSendCode.setText((int) (millisUntilFinished / 1000) + "s");
            btnSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Without an activity the string lookup has no context, so nothing is touched; the
            // timer is cancelled in onDestroy, before the fragment loses its activity.
            if (mActivity == null) {
                return;
            }
            btnSendCode.setEnabled(true);
            btnSendCode.setText(ResourceUtils.getStringByString(mActivity, "yyj_sdk_get_code"));
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks or onFinish calls from reaching this fragment's views
        // after it is destroyed.
        countDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {

    }
}
