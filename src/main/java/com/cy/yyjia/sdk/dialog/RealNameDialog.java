/*
 * Collects a real name and an ID card number and submits them for verification for the stored uid.
 * On success the returned details are saved per user and login runs again. The close icon shows
 * only in the "tips" config mode. Another button logs out instead. In landscape, onStart sizes the
 * window to a fraction of the screen and removes the dim.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.cy.yyjia.sdk.bean.UserInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.http.result.CodeDataResult;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;

public class RealNameDialog extends BaseDialog {


    private EditText etUserName, etIdCardNum;
    private Button btnSubmit;
    private ImageView ivDismiss;
    /**
     * Both sizes stay at -1 unless onStart runs in landscape and computes them.
     */
    private int mDialogWid = -1;
    private int mDialogHeight = -1;

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_realname";
    }

    @Override
    public void initView(View view) {

        etUserName = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_user_name"));
        etIdCardNum = (EditText) view.findViewById(ResourceUtils.getIdById(mActivity, "et_id_num"));
        btnSubmit = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_submit"));
        ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        // Only the "tips" mode lets the user close the dialog; INVISIBLE hides the icon but keeps
        // its space in the layout.
        if ("tips".equals(SdkCenter.getInstance().getConfigInfo().getBindAuthentication())){
            ivDismiss.setVisibility(View.VISIBLE);
        }else {
            ivDismiss.setVisibility(View.INVISIBLE);
        }
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty name returns early; an empty ID number shows its toast through the else
                // branch instead.
                if (TextUtils.isEmpty(etUserName.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_input_name"));
                    return;
                }
                if (TextUtils.isEmpty(etIdCardNum.getText().toString())) {
                    ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_id_card"));
                } else {
                    LoadingDialog.startDialog(mActivity);
                    // The uid saved at login identifies whose real-name details are sent.
                    HttpModel.realNameVerify(mActivity, SPModel.getUid(mActivity), etUserName.getText().toString(), etIdCardNum.getText().toString(), new CodeDataResult() {
                        @Override
                        public void onSuccess(String data) {
                            LoadingDialog.stopDialog();
                            ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity, "yyj_sdk_verify_successful"));
                            // The response is parsed into UserInfo, and each field is stored under
                            // the current user name from SPModel.
                            UserInfo userInfo = JsonUtils.GsonToBean(data, UserInfo.class);
                            SPModel.setAuthentication(mActivity,true,SPModel.getUserName(mActivity));
                            SPModel.setRealName(mActivity, userInfo.getRealName(),SPModel.getUserName(mActivity));
                            SPModel.setIDCard(mActivity, userInfo.getIdCard(),SPModel.getUserName(mActivity));
                            SPModel.setAge(mActivity, userInfo.getAge(),SPModel.getUserName(mActivity));
                            // The dialog is closed before login is called again, now with
                            // authentication marked true.
                            dismissDialog();
                            SdkManager.getInstance().login();
                        }

                        @Override
                        public void onError(int errorCode, String msg, Exception e) {
                            LoadingDialog.stopDialog();
                            // On failure the dialog stays open with the server message so the user
                            // can retry.
                            ToastUtils.showShortToast(mActivity, msg);

                        }
                    });
                }
            }
        });

        view.findViewById(ResourceUtils.getIdById(mActivity, "btn_change")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs out first, then closes this dialog.
                SdkManager.getInstance().logout();
                dismissDialog();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // 横屏时， 设置 dialog宽高
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Window window = getDialog().getWindow();
            if (window != null) {

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // A dimAmount of 0 leaves the screen behind the dialog undimmed.
                layoutParams.dimAmount = 0F;
                window.setAttributes(layoutParams);
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // For example, a 1920x1080 landscape screen gives a height of 972 and a width of
                // 1305, since 1305.6 is truncated.
                mDialogHeight = (int) (dm.heightPixels * 0.9);
                mDialogWid = (int) (dm.widthPixels * 0.68);
                window.setLayout(mDialogWid, mDialogHeight);
            }
        }

    }
}
