/*
 * Builds and sends the SDK's account, login, payment, phone-binding and role requests. Nearly
 * every method starts from necessaryParams, which gathers a timestamp, device fields, game ids and
 * stored cookies into one JSON object. Call-specific fields are then nested under "info" or
 * "userInfo". The whole object is serialized, passed through AuthcodeUtils.authcodeEncode with
 * Config.SIGN_KEY, and posted as the single field "params" through the HttpClient singleton, which
 * reports to the caller's HttpResultListener. getPayParams stops before sending and returns the
 * "params=" string, and authLoginForToken skips the common parameters entirely; no state is kept
 * between calls.
 */
package com.cy.yyjia.sdk.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Globals;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.HttpRequest;
import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.DeviceUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpModel {

    /**
     * Sends only the common parameters, with no call-specific block, to URL_VERSION; the listener
     * receives the outcome.
     */
    public static void initSDK(Context context, HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        String signResult = AuthcodeUtils.authcodeEncode(necessaryParams(context).toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_VERSION, request.getParams(), httpResultListener);
    }


    /**
     * Same payload as initSDK; only the endpoint differs (URL_AUTH).
     */
    public static void authLogin(Context context, HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);

        LogUtils.E("--->authLogin requesr");
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_AUTH, request.getParams(), httpResultListener);
    }


    /**
     * Like authLogin but posted to URL_CHECKLOGIN; neither carries user fields beyond the common
     * ones, which include the stored cookies array.
     */
    public static void checkLogin(Context context, HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);

        LogUtils.E("--->checkLogin requesr");
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_CHECKLOGIN, request.getParams(), httpResultListener);
    }


    /**
     * Hands the token by itself to HttpClient.postToken with a fixed URL, so unlike the other
     * calls there is no common-parameter object and no encoded "params" field.
     */
    public static void authLoginForToken(Context context, String token, HttpResultListener httpResultListener) {
        HttpClient.getInstance().postToken("https://mobile.sdkhost.example/api/v1/home/cookies", token, httpResultListener);
    }


    /**
     * Builds the payment payload without sending it: order fields go under "info" beside the
     * common parameters, and the return value is a ready body of the form "params=<encoded text>"
     * that the caller submits. Values are stored exactly as given, so an amount of "6.00" stays
     * "6.00". The order's own time is separate from the common "time" set in necessaryParams.
     */
    public static String getPayParams(Context context, String gameId, String uid, String time, String serverId, String roleId,
                                      String productId, String productName, String amount, String cpOrderId, String callBackParams) {
        JSONObject jsonParams = necessaryParams(context);
        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("gameId", gameId);
            jsonInfo.put("uid", uid);
            jsonInfo.put("time", time);
            // Argument names differ from the keys sent: serverId becomes server, roleId role,
            // productId goodsId, productName goodsName, amount money and callBackParams ext.
            jsonInfo.put("server", serverId);
            jsonInfo.put("role", roleId);
            jsonInfo.put("goodsId", productId);
            jsonInfo.put("goodsName", productName);
            jsonInfo.put("money", amount);
            jsonInfo.put("cpOrderId", cpOrderId);
            jsonInfo.put("ext", callBackParams);
            jsonParams.put("info", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        return "params=" + signResult;
    }

    /**
     * Password login and third-party login share this one "userInfo" block; userName and password
     * must be non-null because both are trimmed, while uid, openId, unionId, nickName and avatar
     * are passed through untouched and regType is whatever the caller supplies.
     */
    public static void login(Context context, String userName, String password, String regType, String uid, String openId, String unionId,
                             String nickName, String avatar, HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);
        try {
            JSONObject jsonInfo = new JSONObject();
            // Trimming turns " admin " into "admin"; register, QuickReg and resetPassword trim
            // passwords the same way, so entered and stored values are treated alike.
            jsonInfo.put("userName", userName.trim());
            jsonInfo.put("password", password.trim());
            jsonInfo.put("regType", regType);
            jsonInfo.put("uid", uid);
            jsonInfo.put("openId", openId);
            jsonInfo.put("unionId", unionId);
            jsonInfo.put("nickName", nickName);
            jsonInfo.put("avatar", avatar);
            // login, phoneLogin, register and QuickReg nest their fields under "userInfo", whereas
            // the remaining calls use "info".
            jsonParams.put("userInfo", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.D("--->login requesr");
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_LOGIN, request.getParams(), httpResultListener);

    }

    /**
     * Code login by phone: same endpoint as login, but regType is fixed to "phone" and a code
     * replaces the password; phone is trimmed so it must not be null, while code is sent as given.
     */
    public static void phoneLogin(Context context, String phone, String code, HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);
        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("userName", phone.trim());
            jsonInfo.put("code", code);
            jsonInfo.put("regType", "phone");
            jsonParams.put("userInfo", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.D("--->phoneLogin requesr");
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_LOGIN, request.getParams(), httpResultListener);

    }

    /**
     * Registration sends the credentials, verification code and real-name fields together; only
     * userName and password are trimmed, idCard and realName go in as passed.
     */
    public static void register(Context context, String userName, String password, String code, String regType,
                                String idCard, String realName, HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);
        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("userName", userName.trim());
            jsonInfo.put("password", password.trim());
            jsonInfo.put("code", code);
            jsonInfo.put("regType", regType);
            jsonInfo.put("idCard", idCard);
            jsonInfo.put("realName", realName);
            jsonParams.put("userInfo", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.D("--->register requesr");
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_REGISTER, request.getParams(), httpResultListener);

    }

    /**
     * Quick registration sends just the trimmed user name and password to URL_QUICKREG, with no
     * code or regType.
     */
    public static void QuickReg(Context context, String userName, String password, HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);
        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("userName", userName.trim());
            jsonInfo.put("password", password.trim());
            jsonParams.put("userInfo", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtils.D("--->QuickReg requesr");
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_QUICKREG, request.getParams(), httpResultListener);

    }

    /**
     * Binds a phone number to uid; op is fixed to "phone" and the other fields, checkOld included,
     * are forwarded verbatim.
     */
    public static void bindingPhone(Context context, String uid, String to, String telArea, String code, String checkOld,
                                    HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);

        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("uid", uid);
            jsonInfo.put("op", "phone");
            jsonInfo.put("to", to);
            jsonInfo.put("telArea", telArea);
            jsonInfo.put("code", code);
            jsonInfo.put("checkOld", checkOld);
            jsonParams.put("info", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_BINDING_PHONE, request.getParams(), httpResultListener);

    }


    /**
     * The game id comes from Globals.GAME_ID rather than the caller and is put with its own type,
     * whereas necessaryParams turns it into a string by prefixing "".
     */
    public static void checkYhq(Context context, String uid, HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);

        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("uid", uid);
            jsonInfo.put("gameId", Globals.GAME_ID);
            jsonParams.put("info", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_CHECKYHQ, request.getParams(), httpResultListener);

    }


    /**
     * Resets a password using a phone or email code; the channel is inferred from contact, not
     * passed in, so contact must be non-null.
     */
    public static void resetPassword(Context context, String telArea, String contact, String password, String code,
                                     HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);

        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("op", "reset");
            jsonInfo.put("type", contact.contains("@") ? "email" : "phone");
            jsonInfo.put("contact", contact);
            jsonInfo.put("code", code);
            jsonInfo.put("telArea", telArea);
            jsonInfo.put("password", password.trim());
            jsonParams.put("info", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_RESET_PASSWORD, request.getParams(), httpResultListener);

    }


    public static void sendPhoneCode(Context context, String telArea, String contact, String codeType, HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);
        try {
            JSONObject jsonInfo = new JSONObject();
            // Same "@" test as resetPassword, so a contact used here and later for a reset gets
            // the same type in both requests.
            jsonInfo.put("type", contact.contains("@") ? "email" : "phone");
            jsonInfo.put("codeType", codeType);
            jsonInfo.put("contact", contact);
            jsonInfo.put("telArea", telArea);
            jsonParams.put("info", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_GET_CODE, request.getParams(), httpResultListener);

    }

    /**
     * 副账号相关
     *
     * @param op              （detail = 详情，add = 添加，edit = 修改）
     * @param id              副账号id，op为detail或edit时必选
     * @param uid             主账号uid
     * @param name            副账号名称，op为add或edit时必选
     */
    public static void subsidiaryAccount(Context context, String op, String id, String uid, String name,
                                         HttpResultListener httpResultListener) {
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);
        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("op", op);
            // op is compared by calling equals on it, so a null op throws before anything is sent.
            // For "detail" info holds op, id and uid; for "add" op, uid and name; for "edit" all
            // four; any other op yields only op and uid.
            if (op.equals("detail") || op.equals("edit")) {
                jsonInfo.put("id", id);
            }
            jsonInfo.put("uid", uid);
            if (op.equals("add") || op.equals("edit")) {
                jsonInfo.put("name", name);
            }
            jsonParams.put("info", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_GET_ACCOUNT_INFO, request.getParams(), httpResultListener);
    }

    /**
     * 角色相关接口
     *
     * @param uid           主账号uid
     * @param accountId     副账号ID
     * @param roleId        角色ID
     * @param roleName      角色名称
     * @param roleLevel     角色等级
     * @param server        区服信息
     */
    public static void uploadRole(Context context, String uid, String accountId, String roleId, String roleName,
                                  String roleLevel, String server, HttpResultListener httpResultListener) {
        // All six role fields go through unchanged to URL_GET_ROLE; none is checked or trimmed
        // here.
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);
        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("uid", uid);
            jsonInfo.put("accountId", accountId);
            jsonInfo.put("roleId", roleId);
            jsonInfo.put("roleName", roleName);
            jsonInfo.put("roleLevel", roleLevel);
            jsonInfo.put("server", server);
            jsonParams.put("info", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_GET_ROLE, request.getParams(), httpResultListener);
    }

    public static void realNameVerify(Context context, String uid, String realName, String idCard,
                                      HttpResultListener httpResultListener) {
        // Sends realName and idCard for uid to URL_ID_CARD; unlike register, nothing is trimmed
        // here.
        HttpRequest request = new HttpRequest();
        JSONObject jsonParams = necessaryParams(context);

        try {
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("uid", uid);
            jsonInfo.put("realName", realName);
            jsonInfo.put("idCard", idCard);
            jsonParams.put("info", jsonInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String signResult = AuthcodeUtils.authcodeEncode(jsonParams.toString(), Config.SIGN_KEY);
        request.put("params", signResult);
        HttpClient.getInstance().post(HttpConstants.URL_ID_CARD, request.getParams(), httpResultListener);

    }

    /**
     * 通用参数封装
     */

    private static JSONObject necessaryParams(Context context) {
        // Built afresh for every request, so time, IP and cookies reflect the moment of the call.
        // Top-level keys are time, ip, osType, apiType, gameInfo, mobileInfo, tgplatform and
        // cookies.
        JSONObject jsonParams = new JSONObject();
        String imei = "";
        // The permission check applies only when the device runs API 23 or later and the app also
        // targets 23 or later; otherwise getDeviceId is used directly. When the permission is
        // denied, imei and androidid hold the same value.
        if (Build.VERSION.SDK_INT >= 23 && context.getApplicationContext().getApplicationInfo().targetSdkVersion >= 23) {
            // without READ_PHONE_STATE the Android ID stands in for the device id
            if (ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                imei = DeviceUtils.getAndroidID(context);
            } else {
                imei = DeviceUtils.getDeviceId(context);
            }
        } else {
            imei = DeviceUtils.getDeviceId(context);
        }
        // The IP read here is a separate read from the top-level ip field below.
        JSONObject jsonMobile = new JSONObject();
        try {
            jsonMobile.put("model", DeviceUtils.getModel());
            jsonMobile.put("manufacturer", DeviceUtils.getManufacturer());
            jsonMobile.put("osversion", DeviceUtils.getSDKVersionName());
            jsonMobile.put("androidid", DeviceUtils.getAndroidID(context));
            jsonMobile.put("ip", DeviceUtils.getIPAddress(context));
            jsonMobile.put("imei", imei);
            jsonMobile.put("imsi", DeviceUtils.getIMSI(context));
            jsonMobile.put("mac", DeviceUtils.getMacAddress(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Each group has its own try, so a JSONException in one is printed and the other groups
        // are still added.
        JSONObject jsonGame = new JSONObject();
        try {
            // Game, channel and game version ids become strings by prefixing "", while versionCode
            // keeps the type returned by Utils.getVersionCode.
            jsonGame.put("gameId", "" + Globals.GAME_ID);
            jsonGame.put("channelId", "" + Globals.CHANNEL_ID);
            jsonGame.put("versionCode", Utils.getVersionCode(context));
            jsonGame.put("gameVersion", "" + Globals.GAME_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Seconds since the epoch as a string; integer division drops the milliseconds, e.g.
            // 5999 ms gives "5".
            jsonParams.put("time", "" + System.currentTimeMillis() / 1000);
            jsonParams.put("ip", DeviceUtils.getIPAddress(context));
            jsonParams.put("osType", "android");
            jsonParams.put("apiType", "app");
            jsonParams.put("gameInfo", jsonGame);
            jsonParams.put("mobileInfo", jsonMobile);
            jsonParams.put("tgplatform", Globals.FROM_TYPE_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The stored cookie string must parse as a JSON array; if it does not, the exception
            // is printed and the cookies key is simply absent while the rest is still returned.
            jsonParams.put("cookies", new JSONArray(SPModel.getCookieStr(context)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParams;

    }


}
