/*
 * Models an initialization result: an update flag and URL, agreement and privacy-policy values, a
 * nested BaseInfo and four lists of options. Accessors store and return references directly, so a
 * list obtained from a getter is the same object held here, and changes to it show up in this
 * instance. A member that was never set stays null rather than empty.
 */
package com.cy.yyjia.sdk.bean;

import java.util.List;

public class SdkInitInfo {

    /**
     * isUpdate is kept as a string, so callers compare text rather than test a boolean.
     */
    private String isUpdate;
    private String updateUrl;
    private String agreement;
    private String privacyPolicy;
    private BaseInfo baseInfo;
    /**
     * No list is copied or wrapped, so editing a list after passing it to a setter changes what
     * the matching getter returns.
     */
    private List<PayType> payTypes;
    private List<ShareType> shareTypes;
    private List<LoginType> loginTypes;
    private List<MobileArea> mobileAreas;

    public String getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(String isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(BaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    public List<PayType> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(List<PayType> payTypes) {
        this.payTypes = payTypes;
    }

    public List<ShareType> getShareTypes() {
        return shareTypes;
    }

    public void setShareTypes(List<ShareType> shareTypes) {
        this.shareTypes = shareTypes;
    }

    public List<LoginType> getLoginTypes() {
        return loginTypes;
    }

    public void setLoginTypes(List<LoginType> loginTypes) {
        this.loginTypes = loginTypes;
    }

    public List<MobileArea> getMobileAreas() {
        return mobileAreas;
    }

    public void setMobileAreas(List<MobileArea> mobileAreas) {
        this.mobileAreas = mobileAreas;
    }
}
