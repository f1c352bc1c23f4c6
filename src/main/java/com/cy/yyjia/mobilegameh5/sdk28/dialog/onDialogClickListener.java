/*
 * Callback that a privacy dialog invokes when its confirm or cancel button is pressed.
 */
package com.cy.yyjia.mobilegameh5.sdk28.dialog;

public interface onDialogClickListener {
    //点击弹窗的确认
    void clickOk();
    //点击弹窗的取消
    void clickCancel();
}
