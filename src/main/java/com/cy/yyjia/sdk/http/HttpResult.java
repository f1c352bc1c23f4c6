package com.cy.yyjia.sdk.http;

/**
 * A finished request passed from the HTTP worker thread to HttpClient's handler.
 */
public class HttpResult {

    /**
     * Typed Object, so the receiver must cast it back to the listener type it expects.
     */
    public Object listener;
    public String response;
    public int status;
}
