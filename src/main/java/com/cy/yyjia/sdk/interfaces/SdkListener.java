/*
 * Declares the operations the SDK offers a host game. These cover setup (init, agreement,
 * setDebug), account actions (login, logout, switchAccount, real-name authentication), payment and
 * role reporting, and float view visibility. It also takes forwarded Activity lifecycle calls and
 * permission results, gives read access to session and configuration values, and has setters that
 * register the listeners the SDK calls back.
 */
package com.cy.yyjia.sdk.interfaces;

import android.app.Activity;
import android.content.Context;

import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

public interface SdkListener {

    void init(Context context);

    void agreement();

    void setDebug(boolean debug);

    void login();

    void showFloatView(Activity activity);

    void hideFloatView(Activity activity);

    void switchAccount(LogoutDialog dialog);

    void test();

    void logout();

    void exitGame(Activity activity);

    void onCreate(Activity activity);

    void exitDialog();

    void realNameAuthentication();

    /**
     * Every payment value, money included, is passed as a string, so no numeric type or format is
     * enforced at this boundary.
     */
    void pay(String server, String role, String goodsId, String goodsName, String money, String cpOrderId, String ext);

    void uploadRole(String roleId, String roleName, String roleLevel, String server);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    /**
     * The parameters match Activity.onRequestPermissionsResult, so a host can forward that
     * callback unchanged.
     */
    void requestPermission(int requestCode, String[] permissions, int[] grantResults);

    String getUserName();

    String getSessionId();

    String getUid();

    String getGameUrl();

    String getCookies(Context context);

    String getSplashUrl();

    ConfigInfo getConfigInfo();

    void setSwitchAccountListener(ChangeAccountListener listener);

    void setLoginListener(LoginListener loginListener);

    void setLogoutListener(LogoutListener logoutListener);

    void setChangePasswordListener(ChangePasswordListener changePasswordListener);

    void setPayListener(PayListener payListener);

    void setExitGameListener(ExitGameListener exitGameListener);

    void addJavaScript(Object object);

    void setInitListener(InitListener initListener);

    int getGameId();

    void setExtraListener(ExtraListener extraListener);
}
