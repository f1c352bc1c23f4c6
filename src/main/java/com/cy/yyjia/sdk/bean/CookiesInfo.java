package com.cy.yyjia.sdk.bean;

/**
 * One cookie of a login answer's "cookies" array: {"name": ..., "value": ...}.
 */
public class CookiesInfo {

    /**
     * Getters only; nothing in this class sets name or value.
     */
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
