/*
 * Shows a logout prompt with three buttons. Confirm dismisses the dialog and then asks SdkManager
 * to log out. Cancel only dismisses it. Change dismisses it and calls changeSmallAccount on the
 * listener given to setChangeAccountListener, so that listener has to be set before the change
 * button is tapped.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.utils.ConvertUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class LogoutDialog extends BaseDialog implements View.OnClickListener {

    private Button btnOK;

    private Button btnCancel;

    private Button btnChange;

    private ChangeAccountListener changeAccountListener;

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_logout";
    }

    @Override
    public void initView(View view) {
        btnOK = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_ok"));
        btnCancel = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_cancel"));
        btnChange = (Button) view.findViewById(ResourceUtils.getIdById(mActivity, "btn_change"));

        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnChange.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch looks up the button id by name at runtime, the same way initView does. In
        // every branch the dialog is dismissed before the follow-up action runs.
        if (id == ResourceUtils.getIdById(mActivity, "btn_ok")) {
            dismissDialog();
            SdkManager.getInstance().logout();
        } else if (id == ResourceUtils.getIdById(mActivity, "btn_cancel")) {
            dismissDialog();
        } else if (id == ResourceUtils.getIdById(mActivity, "btn_change")) {
            dismissDialog();
            changeAccountListener.changeSmallAccount();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The window is configured in onResume because the dialog window exists by then. A
        // transparent background lets the layout's own background show, the width is fixed at 320
        // dp converted to pixels, and the height wraps the content.
        getDialog().getWindow().setBackgroundDrawableResource(ResourceUtils.getIdByColor(mActivity, "transparent"));
        getDialog().getWindow().setLayout(ConvertUtils.dp2px(mActivity, 320), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setChangeAccountListener(ChangeAccountListener changeAccountListener) {
        this.changeAccountListener = changeAccountListener;
    }
}
