/*
 * Tip dialog that inflates the login tip layout and binds nothing.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;

public class LoginTipDialog extends BaseDialog {
    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_login_tip";
    }

    @Override
    public void initView(View v) {

    }
}
