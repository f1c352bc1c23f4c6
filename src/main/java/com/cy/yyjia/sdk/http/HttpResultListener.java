package com.cy.yyjia.sdk.http;

import android.content.Context;

/**
 * Receives a request's answer. HttpClient hands the raw response to setResponse, which each
 * result type (http.result) parses and turns into onSuccess or onError.
 */
public abstract class HttpResultListener<T> {

    /**
     * Each subclass must end in exactly one call of onSuccess or onError.
     */
    public abstract void setResponse(Context context, String response);

    public abstract void onSuccess(T result);

    public abstract void onError(int code, String message, Exception e);
}
