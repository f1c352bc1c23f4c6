/*
 * Turns the SDK init response body into an SdkInitInfo, reading top-level fields with org.json and
 * handing nested sections to JsonUtils for bean and list conversion.
 */
package com.cy.yyjia.sdk.model;

import android.util.Log;

import com.cy.yyjia.sdk.bean.BaseInfo;
import com.cy.yyjia.sdk.bean.LoginType;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.bean.PayType;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.bean.ShareType;
import com.cy.yyjia.sdk.utils.JsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResultModel {

    /**
     * All nine keys are read with getString, which throws when one is missing, so a body lacking
     * any of them, or content that is not a JSON object, yields null rather than a partial
     * SdkInitInfo; callers must handle null.
     */
    public static SdkInitInfo parseSdkInitResult(String content) {
        SdkInitInfo sdkInitInfo;
        try {
            JSONObject object = new JSONObject(content);
            String isUpdate = object.getString("isUpdate");
            String updateUrl = object.getString("updateUrl");
            String agreement = object.getString("agreement");
            String privacyPolicy = object.getString("privacyPolicy");
            // getString returns a nested object or array as its JSON text, and that text is what
            // JsonUtils parses into the bean or list.
            BaseInfo baseInfo = JsonUtils.GsonToBean(object.getString("baseInfo"), BaseInfo.class);
            Log.e("", "parseSdkInitResult: baseInfo=" + object.getString("baseInfo"));
            List<MobileArea> mobileAreas = JsonUtils.jsonToList(object.getString("mobileAddr"), MobileArea.class);
            List<ShareType> shareTypes = JsonUtils.jsonToList(object.getString("share"), ShareType.class);
            List<LoginType> loginTypes = JsonUtils.jsonToList(object.getString("login"), LoginType.class);
            List<PayType> payTypes = JsonUtils.jsonToList(object.getString("payInfo"), PayType.class);

            sdkInitInfo = new SdkInitInfo();
            sdkInitInfo.setIsUpdate(isUpdate);
            sdkInitInfo.setUpdateUrl(updateUrl);
            sdkInitInfo.setMobileAreas(mobileAreas);
            sdkInitInfo.setShareTypes(shareTypes);
            sdkInitInfo.setLoginTypes(loginTypes);
            sdkInitInfo.setPayTypes(payTypes);
            sdkInitInfo.setBaseInfo(baseInfo);
            sdkInitInfo.setAgreement(agreement);
            sdkInitInfo.setPrivacyPolicy(privacyPolicy);
            return sdkInitInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
