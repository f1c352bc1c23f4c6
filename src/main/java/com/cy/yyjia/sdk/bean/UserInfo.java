/*
 * Read-only holder of the real-name fields; with no setters or constructor, only reflection, as in
 * a JSON parser, fills them.
 */
package com.cy.yyjia.sdk.bean;

/**
 * The real-name answer's data: {"realName": ..., "idCard": ..., "age": ...}.
 */
public class UserInfo {

    private String realName;
    private String idCard;
    private String age;

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getAge() {
        return age;
    }
}
