/*
 * Exposes the SDK's public entry points as one process-wide object. Every method passes its
 * arguments unchanged to the SdkCenter singleton and returns its result, so SdkManager holds no
 * state of its own. Callers get it through getInstance, register listeners and call actions such
 * as init, login or pay, while SdkCenter decides what order those calls need and when listeners
 * fire. onCreate, onResume, onPause, onDestroy and requestPermission carry the host Activity's
 * callback arguments through to SdkCenter.
 */
package com.cy.yyjia.sdk.center;

import android.app.Activity;
import android.content.Context;

import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.interfaces.SdkListener;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.ExtraListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

public class SdkManager implements SdkListener {

    /**
     * Initialization-on-demand holder: INSTANCE is built when getInstance first touches this
     * class, and the JVM's class-initialization lock makes that creation happen once even when
     * first calls run concurrently.
     */
    public static final class SingletonHolder {
        private static final SdkManager INSTANCE = new SdkManager();

        private SingletonHolder() {
        }
    }

    /**
     * SdkManager declares no constructor, so other instances can still be made with new. They
     * behave the same because each one delegates to the same SdkCenter.getInstance().
     */
    public static SdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void init(Context context) {
        SdkCenter.getInstance().init(context);
    }

    @Override
    public void login() {
        SdkCenter.getInstance().login();
    }

    @Override
    public void pay(String server, String role, String goodsId, String goodsName, String money, String cpOrderId, String ext) {
        SdkCenter.getInstance().pay(server, role, goodsId, goodsName, money, cpOrderId, ext);
    }

    @Override
    public void switchAccount(LogoutDialog dialog) {
        SdkCenter.getInstance().switchAccount(dialog);
    }

    @Override
    public void uploadRole(String roleId, String roleName, String roleLevel, String server) {
        SdkCenter.getInstance().uploadRole(roleId, roleName, roleLevel, server);
    }

    @Override
    public void logout() {
        SdkCenter.getInstance().logout();
    }

    @Override
    public void exitGame(Activity activity) {
        SdkCenter.getInstance().exitGame(activity);
    }

    @Override
    public void exitDialog() {
        SdkCenter.getInstance().exitDialog();
    }

    @Override
    public void showFloatView(Activity activity) {
        SdkCenter.getInstance().showFloatView(activity);
    }

    @Override
    public void hideFloatView(Activity activity) {
        SdkCenter.getInstance().hideFloatView(activity);
    }

    @Override
    public void agreement() {
        // agreement maps onto SdkCenter.Agree, so the names differ between the two classes.
        SdkCenter.getInstance().Agree();
    }

    @Override
    public void realNameAuthentication() {
        SdkCenter.getInstance().realNameAuthentication();
    }

    @Override
    public String getUserName() {
        return SdkCenter.getInstance().getUserName();
    }

    @Override
    public String getUid() {
        return SdkCenter.getInstance().getUid();
    }

    public String getRealName() {
        return SdkCenter.getInstance().getRealName();
    }

    public String getIDCard() {
        return SdkCenter.getInstance().getIDCard();
    }

    public String getAge() {
        return SdkCenter.getInstance().getAge();
    }

    /**
     * Reads SdkCenter.getAuthentication and returns its boolean unchanged.
     */
    public boolean isAuthentication() {
        return SdkCenter.getInstance().getAuthentication();
    }

    @Override
    public String getGameUrl() {
        return SdkCenter.getInstance().getGameUrl();
    }

    @Override
    public String getSplashUrl() {
        return SdkCenter.getInstance().getSplashUrl();
    }

    @Override
    public String getSessionId() {
        return SdkCenter.getInstance().getSessionId();
    }

    @Override
    public String getCookies(Context context) {
        return SdkCenter.getInstance().getCookies(context);
    }

    @Override
    public int getGameId() {
        return SdkCenter.getInstance().getGameId();
    }

    @Override
    public void test() {
        SdkCenter.getInstance().test();
    }

    @Override
    public void setDebug(boolean debug) {
        SdkCenter.getInstance().setDebug(debug);
    }

    @Override
    public void setInitListener(InitListener initListener) {
        // Listener setters hand the listener to SdkCenter without keeping a copy here, so
        // SdkCenter decides whether a second call replaces the first.
        SdkCenter.getInstance().setInitListener(initListener);
    }

    @Override
    public void setLoginListener(LoginListener loginListener) {
        SdkCenter.getInstance().setLoginListener(loginListener);
    }

    @Override
    public void setSwitchAccountListener(ChangeAccountListener switchAccountListener) {
        SdkCenter.getInstance().setSwitchAccountListener(switchAccountListener);
    }

    @Override
    public void setPayListener(PayListener payListener) {
        SdkCenter.getInstance().setPayListener(payListener);
    }

    @Override
    public void setLogoutListener(LogoutListener logoutListener) {
        SdkCenter.getInstance().setLogoutListener(logoutListener);
    }

    @Override
    public void setExitGameListener(ExitGameListener exitGameListener) {
        SdkCenter.getInstance().setExitGameListener(exitGameListener);
    }

    @Override
    public void setExtraListener(ExtraListener extraListener) {
        SdkCenter.getInstance().setExtraListener(extraListener);
    }

    @Override
    public void onCreate(Activity activity) {
        SdkCenter.getInstance().onCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        SdkCenter.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        SdkCenter.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        SdkCenter.getInstance().onDestroy(activity);
    }

    @Override
    public void requestPermission(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards under the name onRequestPermissionsResult. A request made with
        // PermissionUtil.requestStoragePermissions arrives here with requestCode 10002 only if the
        // host Activity passes its result on.
        SdkCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setChangePasswordListener(ChangePasswordListener changePasswordListener) {
        SdkCenter.getInstance().setChangePasswordListener(changePasswordListener);
    }

    @Override
    public void addJavaScript(Object object) {
        // The object is handed to SdkCenter as is, with no type or null check here.
        SdkCenter.getInstance().addJavaScript(object);
    }

    @Override
    public ConfigInfo getConfigInfo() {
        // Returns whatever ConfigInfo SdkCenter gives back, and SdkManager makes no copy of its
        // own.
        return SdkCenter.getInstance().getConfigInfo();
    }
}
