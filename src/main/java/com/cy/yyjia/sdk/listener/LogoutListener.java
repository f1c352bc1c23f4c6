package com.cy.yyjia.sdk.listener;

/**
 * Callbacks for logout.
 */
public interface LogoutListener {

    void onSuccess();

    /**
     * Unlike LoginListener.onError, no message is given.
     */
    void onError();

    void onCancel();

}
