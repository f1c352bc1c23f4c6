package com.cy.yyjia.sdk.listener;

/**
 * Callbacks for login: success, failure with a message, or the user closing the login screen.
 */
public interface LoginListener {

    void onSuccess();

    void onError(String msg);

    /**
     * The user closed the screen. This is distinct from onError, which carries a message.
     */
    void onCancel();

}
