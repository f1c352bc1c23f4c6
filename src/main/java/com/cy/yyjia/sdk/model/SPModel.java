/*
 * Wraps one private SharedPreferences file in static getters and setters; the shared readers
 * default to "" for strings and false for flags, so a missing key and an empty value look the
 * same. Writes go through apply, so later reads in the same process see them at once while the
 * disk write happens in the background. The saved-login list is a dense run of indexed keys,
 * rebuilt whole by saveLoginUsers whenever it changes, with each password in a separate per-user
 * key.
 */
package com.cy.yyjia.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * SDK 本地存储（一个 SharedPreferences 文件）。
 * Values of one account (real name, ID card, age, phone binding, real-name state) are keyed by
 * user name. The saved login users are kept as "username_0", "username_1", ... in order, each
 * one's password under "password_" + user name.
 */
public class SPModel {

    /**
     * Changing this name starts a fresh, empty store; nothing saved under the old name is carried
     * over.
     */
    private static final String SP_NAME = "yyj_sdk";

    /**
     * The file is looked up on each call; the framework caches SharedPreferences instances per
     * name, so repeated calls are cheap.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply updates memory at once and disk in the background, so a getString right after sees
        // the new value.
        sp(context).edit().putString(key, value).apply();
    }

    private static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getIsAgree(Context context) {
        return getBoolean(context, "is_agree");
    }

    public static void setIsAgree(Context context, boolean agree) {
        putBoolean(context, "is_agree", agree);
    }

    public static boolean getLoginStatus(Context context) {
        return getBoolean(context, "login_status");
    }

    public static void setLoginStatus(Context context, boolean status) {
        putBoolean(context, "login_status", status);
    }

    public static boolean getAutoLoginStatus(Context context) {
        return getBoolean(context, "auto_login");
    }

    public static void setAutoLoginStatus(Context context, boolean status) {
        putBoolean(context, "auto_login", status);
    }

    public static boolean isThirdLogin(Context context) {
        return getBoolean(context, "third_login");
    }

    public static void setThirdLogin(Context context, boolean thirdLogin) {
        putBoolean(context, "third_login", thirdLogin);
    }

    public static void setHideFloatBall(Context context, boolean status) {
        putBoolean(context, "hide_float_ball", status);
    }

    // "name=value;&" 形式的 cookie 串，未登录时为 ""
    public static String getCookies(Context context) {
        return getString(context, "cookies");
    }

    public static void setCookies(Context context, String cookies) {
        putString(context, "cookies", cookies);
    }

    // 服务器返回的 cookies JSON 数组原文
    public static String getCookieStr(Context context) {
        return getString(context, "cookie_str");
    }

    public static void setCookieStr(Context context, String cookieStr) {
        putString(context, "cookie_str", cookieStr);
    }

    public static String getSessionId(Context context) {
        return getString(context, "session_id");
    }

    public static void setSessionId(Context context, String sessionId) {
        putString(context, "session_id", sessionId);
    }

    public static String getUid(Context context) {
        return getString(context, "uid");
    }

    public static void setUid(Context context, String uid) {
        putString(context, "uid", uid);
    }

    // 选中的小号 ID；未选小号时为主账号 uid
    public static String getAccountId(Context context) {
        // The default is read at call time: if account_id was never set and uid is "1001", this
        // returns "1001"; once account_id is set to any value, that value wins.
        return sp(context).getString("account_id", getUid(context));
    }

    public static void setAccountId(Context context, String accountId) {
        putString(context, "account_id", accountId);
    }

    public static String getUserName(Context context) {
        return getString(context, "user_name");
    }

    public static void setUserName(Context context, String userName) {
        putString(context, "user_name", userName);
    }

    public static void removeUserName(Context context) {
        // After removal, getUserName returns "" again.
        sp(context).edit().remove("user_name").apply();
    }

    public static String getPassword(Context context) {
        return getString(context, "password");
    }

    public static void setPassword(Context context, String password) {
        putString(context, "password", password);
    }

    public static void removeUserPassword(Context context) {
        sp(context).edit().remove("password").apply();
    }

    public static String getRealName(Context context, String userName) {
        // Keys are the prefix plus the user name, e.g. "real_name_alice" for user "alice".
        return getString(context, "real_name_" + userName);
    }

    public static void setRealName(Context context, String realName, String userName) {
        putString(context, "real_name_" + userName, realName);
    }

    public static String getIDCard(Context context, String userName) {
        return getString(context, "id_card_" + userName);
    }

    public static void setIDCard(Context context, String idCard, String userName) {
        putString(context, "id_card_" + userName, idCard);
    }

    public static String getAge(Context context, String userName) {
        return getString(context, "age_" + userName);
    }

    public static void setAge(Context context, String age, String userName) {
        putString(context, "age_" + userName, age);
    }

    public static boolean isBindingPhone(Context context, String userName) {
        return getBoolean(context, "binding_phone_" + userName);
    }

    public static void setBindingPhone(Context context, boolean binding, String userName) {
        putBoolean(context, "binding_phone_" + userName, binding);
    }

    public static boolean isAuthentication(Context context, String userName) {
        return getBoolean(context, "authentication_" + userName);
    }

    public static void setAuthentication(Context context, boolean authentication, String userName) {
        putBoolean(context, "authentication_" + userName, authentication);
    }

    private static List<String> loginUsers(SharedPreferences sp) {
        List<String> users = new ArrayList<>();
        // Reading stops at the first missing index, so the list must stay gap-free: with
        // username_0 and username_2 present, only username_0 is read.
        for (int i = 0; sp.contains("username_" + i); i++) {
            users.add(sp.getString("username_" + i, ""));
        }
        return users;
    }

    private static void saveLoginUsers(SharedPreferences sp, List<String> users) {
        SharedPreferences.Editor editor = sp.edit();
        // Every existing indexed key is removed on this editor and the new list is written over
        // it, so going from three users to two drops username_2 while username_0 and username_1
        // take their new values.
        for (int i = 0; sp.contains("username_" + i); i++) {
            editor.remove("username_" + i);
        }
        for (int i = 0; i < users.size(); i++) {
            editor.putString("username_" + i, users.get(i));
        }
        // One apply commits both the removals and the rewrite together.
        editor.apply();
    }

    // 记住登录过的账号及密码
    public static void setLoginUser(Context context, String userName, String password) {
        List<String> users = loginUsers(sp(context));
        // A user already in the list keeps its position; only the password is refreshed.
        if (!users.contains(userName)) {
            users.add(userName);
            saveLoginUsers(sp(context), users);
        }
        // The password is written for new and existing users alike, in its own apply after the
        // list.
        putString(context, "password_" + userName, password);
    }

    // 账号 -> 密码，按保存顺序
    public static Map<String, String> getLoginUserList(Context context) {
        // LinkedHashMap keeps username_N order, so the earliest saved user comes first.
        Map<String, String> map = new LinkedHashMap<>();
        for (String user : loginUsers(sp(context))) {
            map.put(user, getString(context, "password_" + user));
        }
        return map;
    }

    // key 为 "username_" + 位置；后面的账号前移一位
    public static void removeUserByUserName(Context context, String key) {
        List<String> users = loginUsers(sp(context));
        // key names the indexed slot, not the user; an unknown key gives null, and remove(null)
        // returns false because the list holds no nulls, so nothing changes. Removing username_1
        // from [a, b, c] leaves [a, c], rewritten as username_0=a and username_1=c.
        String userName = sp(context).getString(key, null);
        if (users.remove(userName)) {
            sp(context).edit().remove("password_" + userName).apply();
            saveLoginUsers(sp(context), users);
        }
    }

    public static void removeAllUserName(Context context) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Passwords are removed using the current list before the list keys are cleared, since
        // afterwards the names could no longer be found.
        for (String user : loginUsers(sp(context))) {
            editor.remove("password_" + user);
        }
        editor.apply();
        // Saving an empty list removes every username_N key and writes none.
        saveLoginUsers(sp(context), new ArrayList<String>());
    }
}
