package com.cy.yyjia.sdk.bean;

/**
 * One entry of the init answer's "payInfo" list, e.g. {"type": "alipay", "name": "支付宝"}.
 */
public class PayType {

    /**
     * Getters only; type and name are read, never set, here.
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
