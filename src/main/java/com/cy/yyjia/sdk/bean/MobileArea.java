package com.cy.yyjia.sdk.bean;

/**
 * One entry of the init answer's "mobileAddr" list: phone area code, area name and sort order,
 * e.g. {"code": "86", "name": "中国", "orderBy": "1"}.
 */
public class MobileArea {

    private String code;
    private String name;
    /**
     * orderBy is text, so as strings "10" sorts before "2". Only code has a getter.
     */
    private String orderBy;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
