package com.cy.yyjia.sdk.bean;

/**
 * One entry of the init answer's "share" list, e.g. {"type": "weixin", "name": "微信"}.
 */
public class ShareType {

    /**
     * Getters only; nothing in this class sets type or name.
     */
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
