package com.cy.yyjia.sdk.listener;

/**
 * Called after a web page logged the user out, for example after the password was changed.
 */
public interface ChangePasswordListener {

    /**
     * Carries no reason; it fires for any logout the page performs.
     */
    void onSuccess();

}
