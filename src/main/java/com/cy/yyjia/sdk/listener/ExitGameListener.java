package com.cy.yyjia.sdk.listener;

/**
 * Callbacks for leaving the game: confirmed or cancelled.
 */
public interface ExitGameListener {

    void onSuccess();

    /**
     * The player chose to stay; compare onSuccess for a confirmed exit.
     */
    void onCancel();

}
