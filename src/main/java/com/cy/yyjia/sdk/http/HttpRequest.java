/*
 * Collects request parameters in insertion order and URL-encodes each value as UTF-8 on insert, so
 * "a b" is stored as "a+b". getParams returns a new map copy, and edits to it leave the stored
 * parameters unchanged.
 */
package com.cy.yyjia.sdk.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    private Map<String, String> mParams;

    public HttpRequest() {
        mParams = new LinkedHashMap<>();
    }

    public Map getParams() {
        Map params = new LinkedHashMap<String, String>();
        for(Map.Entry<String, String> entry : mParams.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    public void put(String key, String value) {
        try {
            // A null value makes URLEncoder.encode throw, so callers must pass non-null strings.
            mParams.put(key, URLEncoder.encode(value, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
