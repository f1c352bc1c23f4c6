/*
 * Groups the details of one purchase request as text: goods name and id, amount, the caller's
 * order id, role, server and an extra value. Implementing Serializable lets an instance travel
 * through Java object streams or an Intent extra, and since every field is a String each one
 * serializes without further work.
 */
package com.cy.yyjia.sdk.bean;

import java.io.Serializable;

public class PayInfo implements Serializable {

    private String goodsName;
    /**
     * The amount is stored as text, with no parsing or range check.
     */
    private String money;
    private String cpOrderId;
    private String role;
    private String server;
    private String goodsId;
    private String ext;

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
