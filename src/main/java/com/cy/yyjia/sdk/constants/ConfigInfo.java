/*
 * Plain holder for configuration data: several string settings, a FloatBallInfo and lists of pay,
 * login, share and mobile-area entries, each read and written through its own getter and setter
 * with no checks.
 */
package com.cy.yyjia.sdk.constants;

import com.cy.yyjia.sdk.bean.FloatBallInfo;
import com.cy.yyjia.sdk.bean.LoginType;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.bean.PayType;
import com.cy.yyjia.sdk.bean.ShareType;

import java.util.List;

public class ConfigInfo {

	/**
	 * Every setting here is kept as a raw String, including checkloginTime, so any parsing into
	 * numbers or flags is left to the caller.
	 */
	private String noticeUrl;
	private String autoPass;
	private String bindAuthentication;
	private String bindPhone;
	private String agreement;
	private String privacyPolicy;
	private String quickRes;
	private String notice;
	private String checkloginTime;
	
	/**
	 * A field that was never set stays null, so a caller must check before use; for example,
	 * iterating getPayTypeList() on a fresh instance would throw a NullPointerException.
	 */
	private FloatBallInfo floatBall;
	private List<PayType> payTypeList;
	private List<LoginType> loginTypeList;
	private List<ShareType> shareTypeList;
	private List<MobileArea> mobileAreaList;

	public String getAgreement() {
		return agreement;
	}

	public String getAutoPass() {
		return autoPass;
	}

	public String getBindAuthentication() {
		return bindAuthentication;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public String getCheckloginTime() {
		return checkloginTime;
	}

	public FloatBallInfo getFloatBall() {
		return floatBall;
	}

	public List<LoginType> getLoginTypeList() {
		return loginTypeList;
	}

	public List<MobileArea> getMobileAreaList() {
		return mobileAreaList;
	}

	public String getNotice() {
		return notice;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public List<PayType> getPayTypeList() {
		return payTypeList;
	}

	public String getPrivacyPolicy() {
		return privacyPolicy;
	}

	public String getQuickRes() {
		return quickRes;
	}

	public List<ShareType> getShareTypeList() {
		return shareTypeList;
	}

	public void setAgreement(String agreement) {
		this.agreement = agreement;
	}

	public void setAutoPass(String autoPass) {
		this.autoPass = autoPass;
	}

	public void setBindAuthentication(String bindAuthentication) {
		this.bindAuthentication = bindAuthentication;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public void setCheckloginTime(String checkloginTime) {
		this.checkloginTime = checkloginTime;
	}

	public void setFloatBall(FloatBallInfo floatBall) {
		this.floatBall = floatBall;
	}

	/**
	 * The list is stored by reference, not copied, so later changes to the caller's list show
	 * through getLoginTypeList(), and changes through the getter show in the caller's list.
	 */
	public void setLoginTypeList(List<LoginType> loginTypeList) {
		this.loginTypeList = loginTypeList;
	}

	public void setMobileAreaList(List<MobileArea> mobileAreaList) {
		this.mobileAreaList = mobileAreaList;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	public void setPayTypeList(List<PayType> payTypeList) {
		this.payTypeList = payTypeList;
	}

	public void setPrivacyPolicy(String privacyPolicy) {
		this.privacyPolicy = privacyPolicy;
	}

	public void setQuickRes(String quickRes) {
		this.quickRes = quickRes;
	}

	public void setShareTypeList(List<ShareType> shareTypeList) {
		this.shareTypeList = shareTypeList;
	}

}
