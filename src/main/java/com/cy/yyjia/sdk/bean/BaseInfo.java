/*
 * Carries one block of settings as a plain bean: eight text values plus a nested FloatBallInfo.
 * Each getter and setter reads or replaces its field directly with no checks, so an unset value is
 * null. Flag-like values such as autoPass or quickReg are kept as strings, which leaves any
 * comparison to the caller.
 */
package com.cy.yyjia.sdk.bean;

public class BaseInfo {

    private String autoPass;
    private String bindPhone;
    private String bindAuthentication;
    private FloatBallInfo floatBall;
    private String notice;
    private String noticeUrl;
    private String quickReg;
    private String quickName;
    private String checkloginTime;

    public String getAutoPass() {
        return autoPass;
    }

    public void setAutoPass(String autoPass) {
        this.autoPass = autoPass;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getBindAuthentication() {
        return bindAuthentication;
    }

    public void setBindAuthentication(String bindAuthentication) {
        this.bindAuthentication = bindAuthentication;
    }


    /**
     * The accessor pair is named FloatBallInfo while the field is floatBall, so a mapper that
     * binds by field sees the key floatBall and one that binds by bean property sees
     * floatBallInfo.
     */
    public FloatBallInfo getFloatBallInfo() {
        return floatBall;
    }

    public void setFloatBallInfo(FloatBallInfo floatBall) {
        this.floatBall = floatBall;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public String getQuickReg() {
        return quickReg;
    }

    public void setQuickReg(String quickReg) {
        this.quickReg = quickReg;
    }

    public String getQuickName() {
        return quickName;
    }

    public void setQuickName(String quickName) {
        this.quickName = quickName;
    }

    public String getCheckloginTime() {
        return checkloginTime;
    }

    public void setCheckloginTime(String checkloginTime) {
        this.checkloginTime = checkloginTime;
    }
}
