package com.cy.yyjia.sdk.listener;

/**
 * Callbacks for payment; on success the page reports a status and the order id.
 */
public interface PayListener {

    /**
     * status is the page's own text; onSuccess alone does not tell its value.
     */
    void onSuccess(String status, String orderId);

    void onError();

    void onCancel();

}
