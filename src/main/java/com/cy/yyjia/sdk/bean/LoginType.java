package com.cy.yyjia.sdk.bean;

/**
 * One entry of the init answer's "login" list, e.g. {"type": "weixin", "name": "微信登录"}.
 */
public class LoginType {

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
