/*
 * Dialog with one button that asks SdkCenter to request permissions and then closes itself.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.Button;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class PermissionDialog extends BaseDialog {

    private Button btnPermission;

    @Override
    public String inflateLayoutName() {
        // The layout is looked up by this name, and initView expects it to contain a button with
        // the id btn_permission.
        return "yyj_sdk_dialog_permission";
    }

    @Override
    public void initView(View view) {
        btnPermission = view.findViewById(ResourceUtils.getIdById(mActivity, "btn_permission"));
        btnPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkCenter.getInstance().requestPermissions();
                dismissDialog();
            }
        });

    }
}
