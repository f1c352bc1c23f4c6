/*
 * Callbacks for the init flow: agreement prompt, permission view, success and error.
 */
package com.cy.yyjia.sdk.listener;

public interface InitListener {

    void showAgreementDialog();

    void showPermissionView(int code);

    void onSuccess();

    void onError(String errorMsg);

}
