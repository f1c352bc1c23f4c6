/*
 * A dialog on top of BaseDialog that shows a cancel and an OK text view. Cancel only dismisses it.
 * OK starts the loading dialog and then dismisses this one. On resume it dims the screen behind it
 * to half strength, replacing the zero dim that BaseDialog sets.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cy.yyjia.sdk.http.result.ContentMsgResult;
import com.cy.yyjia.sdk.interfaces.AccountMgr;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class AddSubsidiaryDialog extends BaseDialog {
    private TextView tvCancel;
    private TextView tvOK;
    private AccountMgr accountMgr;

    public AddSubsidiaryDialog() {
    }

    private void addAccount(String subAccount) {
        HttpModel.subsidiaryAccount(mActivity, "add", "", SPModel.getUid(mActivity), subAccount, new ContentMsgResult() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(int code, String message, Exception e) {
            }
        });
    }

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_add_subsidiary";
    }

    @Override
    public void initView(View view) {

        // mActivity is already set here, because BaseDialog.onCreateView assigns it before calling
        // initView.
        tvCancel = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_cancel"));
        tvOK = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_ok"));

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.startDialog(mActivity);
                dismissDialog();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // super.onResume runs first and sets dimAmount to 0. Writing 0.5 after it is what makes
        // this dialog darken the activity behind it to half.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0.5f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

    }

    public void setAccountMgr(AccountMgr accountMgr) {
        this.accountMgr = accountMgr;
    }
}
