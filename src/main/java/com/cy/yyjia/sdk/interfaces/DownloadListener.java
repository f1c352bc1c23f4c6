package com.cy.yyjia.sdk.interfaces;

/**
 * Result of HttpClient.download; called on the HTTP worker thread.
 */
public interface DownloadListener {

    /**
     * Runs off the main thread; post to the main thread before touching views.
     */
    void onSuccess();

    void onFailure();

}
