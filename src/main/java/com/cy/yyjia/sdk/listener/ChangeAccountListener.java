package com.cy.yyjia.sdk.listener;

/**
 * Called when the user chooses to change to another (sub) account in the logout dialog.
 */
public interface ChangeAccountListener {

    /**
     * Carries no account id; only the request to switch is signalled.
     */
    void changeSmallAccount();

}
