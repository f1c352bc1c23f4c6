/*
 * Drives the SDK's user-facing flows end to end through the launcher activity `main` against the
 * SdkServer stub. Each test starts with launch() or a helper that goes further (launchToLogin,
 * loggedIn), then clicks the dialogs it finds with latestDialog, dialogWith or showingWith. It
 * then checks SPModel preferences, SdkManager and SdkCenter state, toasts and started activities.
 * Order inside a test matters: consent comes before the permission requests, and init and
 * LoginActivity come only after both permissions are granted. A quit is seen as AppHost.AppExit
 * thrown out of the click that causes it.
 */
package com.cy.yyjia;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle1;
import com.cy.yyjia.mobilegameh5.sdk28.dialog.privacyDialogStyle2;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.model.SPModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.util.List;

import stubs.server.AppHost;
import stubs.server.SdkServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK's flows, run from the launcher against the stand-in server: privacy, permissions, init, auto-login,
 * logout, exit, login-state polling, coupon, debug dialog, getters.
 */
public class SdkFlowTest extends SdkTestBase {

    @Test
    public void job01a_privacyOkRecordsConsentAndStartsTheFlow_linkOpensThePage() {
        // A fresh launch shows privacyDialogStyle1 before anything else, so latestDialog() is that
        // dialog.
        launch();
        Dialog first = latestDialog();
        assertTrue(first instanceof privacyDialogStyle1 && first.isShowing());
        TextView content = first.findViewById(R.id.tvPrivacyContent);
        // The link is found by where the agreement title sits in the text: getSpans(at, at + 1)
        // returns the spans covering its first character, and the test clicks the first of them.
        int at = content.getText().toString().indexOf("《28手游用户协议》");
        ((Spanned) content.getText()).getSpans(at, at + 1, ClickableSpan.class)[0].onClick(content);
        // Following the link starts WebViewActivity with the page in the "url" extra but leaves
        // the dialog open, so OK is then clicked on the same instance.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(privacyDialogStyle1.URL_APP_AGREEMENT, page.getStringExtra("url"));

        // OK closes the dialog, stores consent and shows the permission tip before any permission
        // is requested.
        first.findViewById(R.id.btn_ok).performClick();
        assertFalse(first.isShowing());
        assertTrue(SPModel.getIsAgree(app()));
        assertEquals(View.VISIBLE, main.mLlTipContent.getVisibility());
        // The permission request shows up only after idleFor(1) has run, not at the moment the tip
        // appears.
        idleFor(1);
        assertNotNull(shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void job01b_privacyCancelShowsSecondDialog_okGoesOn_cancelQuits() {
        launch();
        Dialog first = latestDialog();
        // Cancel on the first dialog does not quit; it replaces the first dialog with
        // privacyDialogStyle2.
        first.findViewById(R.id.btn_cancel).performClick();
        Dialog second = latestDialog();
        assertTrue(second instanceof privacyDialogStyle2 && second.isShowing());
        assertFalse(first.isShowing());
        // Cancel on the second dialog quits, and consent is never stored.
        assertThrows(AppHost.AppExit.class, () -> second.findViewById(R.id.btn_cancel).performClick());
        assertFalse(SPModel.getIsAgree(app()));

        // Since no consent was stored, a new launch starts again from the first dialog.
        launch();
        latestDialog().findViewById(R.id.btn_cancel).performClick();
        Dialog again = latestDialog();
        // OK on the second dialog does the same as OK on the first: it stores consent and shows
        // the tip.
        again.findViewById(R.id.btn_ok).performClick();
        assertFalse(again.isShowing());
        assertTrue(SPModel.getIsAgree(app()));
        assertEquals(View.VISIBLE, main.mLlTipContent.getVisibility());

        // built without a listener, as their constructors allow: cancel only closes them
        for (Dialog plain : new Dialog[]{new privacyDialogStyle1(main, null), new privacyDialogStyle2(main, null)}) {
            plain.show();
            plain.findViewById(R.id.btn_cancel).performClick();
            assertFalse(plain.isShowing());
        }
    }

    @Test
    public void job02_permissionTipShowsWhileStorageThenPhoneAreAsked_fullGrantGoesOnToInit() {
        launch();
        latestDialog().findViewById(R.id.btn_ok).performClick();
        // The titles are listed in the order the permissions are asked, storage first, then phone
        // state; step moves through them with the loop.
        String[] titles = {"需要申请储存权限", "需要申请设备信息权限"};
        int step = 0;
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}) {
            assertEquals(View.VISIBLE, main.mLlTipContent.getVisibility());
            assertEquals(titles[step++], main.mTvTitle.getText().toString());
            // The tip's body text repeats the title at its start.
            assertTrue(main.mTvText.getText().toString().startsWith(main.mTvTitle.getText().toString()));
            idleFor(1);
            // Each request asks for exactly one permission, never both at once.
            assertArrayEquals(new String[]{permission}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
            // A full grant answers the current request; after the second grant the tip hides and
            // init runs.
            AppHost.answerPermissions(main, true);
        }
        assertEquals(View.GONE, main.mLlTipContent.getVisibility());
        // Init goes over the network, so the test waits up to 10000 for LoginActivity to start.
        assertNotNull(AppHost.started(main, LoginActivity.class, 10000));
    }

    @Test
    public void job03a_initPutsTheServerConfigIntoConfigInfoThenOpensLogin() {
        // launchToLogin runs consent, both grants and init, and stops once the login screen is
        // open.
        launchToLogin();
        ConfigInfo config = SdkManager.getInstance().getConfigInfo();
        assertTrue(SdkCenter.getInstance().isInit);
        // The expected values are what SdkServer returns for this game; the poll interval is kept
        // as the string "5".
        assertEquals("5", config.getCheckloginTime());
        assertEquals("tips", config.getBindAuthentication());
        // The agreement URL is built on SdkServer.start(), which the concatenation shows is the
        // server's base URL.
        assertEquals(SdkServer.start() + "index.php?ac=help&op=agreement", config.getAgreement());
        assertEquals(4, config.getLoginTypeList().size());
        assertEquals("yes", config.getFloatBall().getStatus());
        // A successful init also switches auto-login on.
        assertTrue(SPModel.getAutoLoginStatus(app()));
    }

    @Test
    public void job03b_initRejectedByTheServerToastsAndCallsOnError() {
        // a build whose GAME_ID the server does not know
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("GAME_ID", "-1");
        // The launch comes after the metadata change, so init sends GAME_ID "-1".
        launch();
        latestDialog().findViewById(R.id.btn_ok).performClick();
        // Two grants, storage then phone state; init starts after the second.
        answerNextPermission(true);
        answerNextPermission(true);
        // Two toasts come out of the rejected init: the SDK's own toast with the server's message,
        // and the one from MainActivity's onError.
        assertTrue(idle(() -> ShadowToast.shownToastCount() == 2));
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // The SDK's toast uses a custom view, so its text is read from R.id.text rather than from
        // the toast.
        assertEquals("游戏不存在", ((TextView) toasts.get(0).getView().findViewById(R.id.text)).getText().toString());
        assertEquals("游戏不存在", ShadowToast.getTextOfLatestToast()); // MainActivity's onError
        assertFalse(SdkCenter.getInstance().isInit);
        // A short wait of 500 is enough to show that LoginActivity never opens after the failure.
        assertNull(AppHost.started(main, LoginActivity.class, 500));
    }

    @Test
    public void job03c_initWithTheServerDownToastsTheNetworkErrorAndCallsOnError() {
        launch();
        latestDialog().findViewById(R.id.btn_ok).performClick();
        answerNextPermission(true);
        // The server goes down between the two grants, so only the init call fails; the finally
        // block brings it back up even if an assertion throws.
        SdkServer.down(true);
        try {
            answerNextPermission(true);
            assertTrue(idle(() -> ShadowToast.shownToastCount() == 2));
        } finally {
            SdkServer.down(false);
        }
        // With no server reply, onError receives the SDK's network-error string resource.
        assertEquals(string("yyj_sdk_net_work_error"), ShadowToast.getTextOfLatestToast()); // MainActivity's onError
        assertFalse(SdkCenter.getInstance().isInit);
    }

    @Test
    public void job05_autoLoginFromStoredCookiesShowsLoadingDialog_switchAccountLogsOut() {
        // loggedIn leaves cookies and the login status stored, so the next launch takes the
        // auto-login path.
        String user = loggedIn();
        launch();
        assertTrue(idle(this::gameShown));
        Dialog loading = latestDialog();
        // The loading dialog shows the stored user name in tv_loading_tip while the auto-login
        // runs.
        assertEquals(user, text(root(loading), "tv_loading_tip"));
        // The dialog is dismissed once the game shows, yet its view is kept and clicked below.
        assertTrue(shadowOf(loading).hasBeenDismissed());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(SPModel.getLoginStatus(app()));

        // btn_change logs out: it clears the login status and the cookies, then opens
        // LoginActivity.
        click(root(loading), "btn_change");
        assertFalse(SPModel.getLoginStatus(app()));
        assertEquals("", SPModel.getCookies(app()));
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));
    }

    @Test
    public void job08_logoutClearsSessionAndCookies_tellsTheGame_showsLoginAgain() {
        // The password login has set session cookies for the game URL in the WebView's
        // CookieManager.
        loggedIn();
        String url = SdkManager.getInstance().getGameUrl();
        assertNotNull(CookieManager.getInstance().getCookie(url));
        // Logout clears the stored login, the cookies, the session id and the WebView cookies,
        // shows the splash and opens LoginActivity again.
        SdkManager.getInstance().logout();
        assertFalse(SPModel.getLoginStatus(app()));
        assertEquals("", SdkManager.getInstance().getCookies(app()));
        assertEquals("", SdkManager.getInstance().getSessionId());
        assertNull(CookieManager.getInstance().getCookie(url));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_splash).getVisibility());
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));
    }

    @Test
    public void job09a_exitDialogClosesOrExitsTheGame() {
        launchToLogin();
        // The current dialog is kept so that dialogWith can pick out the exit dialog that
        // exitDialog() opens after it.
        Dialog before = latestDialog();
        SdkManager.getInstance().exitDialog();
        Dialog exit = dialogWith(before, "btn_exit_game");
        click(root(exit), "bnt_close");
        assertTrue(idle(() -> !exit.isShowing()));
        // Closing the exit dialog only dismisses it; the SDK stays initialised.
        assertTrue(SdkCenter.getInstance().isInit);

        SdkManager.getInstance().exitDialog();
        Dialog again = dialogWith(exit, "btn_exit_game");
        // The exit button quits the app and resets SdkCenter's isInit.
        assertThrows(AppHost.AppExit.class, () -> click(root(again), "btn_exit_game"));
        assertFalse(SdkCenter.getInstance().isInit);
    }

    @Test
    public void job09b_refusingTheSdkAgreementExits() {
        launch();
        Dialog privacy = latestDialog();
        // The SDK agreement dialog opens on top of the still-showing privacy dialog.
        SdkCenter.getInstance().showAgreementDialog();
        Dialog agreement = dialogWith(privacy, "tv_no");
        // Refusing the agreement quits without storing consent.
        assertThrows(AppHost.AppExit.class, () -> click(root(agreement), "tv_no"));
        assertFalse(SPModel.getIsAgree(app()));
    }

    @Test
    public void job09c_exitAndAgreementDialogsRecreatedWithTheScreenStillExit() {
        launch();
        Dialog privacy = latestDialog();
        SdkCenter.getInstance().showAgreementDialog();
        SdkManager.getInstance().exitDialog();
        dialogWith(privacy, "btn_exit_game");
        // After recreate() the exit and agreement dialogs are showing again, found by showingWith,
        // and their buttons must still quit.
        main.recreate();
        idleFor(1);
        assertThrows(AppHost.AppExit.class, () -> click(showingWith("btn_exit_game"), "btn_exit_game"));
        assertThrows(AppHost.AppExit.class, () -> click(showingWith("tv_no"), "tv_no"));
    }

    @Test
    public void job14_pollingLogsOutWhenTheAccountSignedInElsewhere() {
        // signInElsewhere makes the server start a new session for the user, so the session stored
        // on the device is no longer valid.
        signInElsewhere(loggedIn());
        // One checkLogin call, whose answer is the signed-in-elsewhere status.
        poll();
        assertTrue(idle(() -> "账号已在别处登录或密码已修改，请重新登录".equals(toast())));
        assertFalse(SPModel.getLoginStatus(app()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_splash).getVisibility());
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));
    }

    @Test
    public void job15_couponPopupShowsItsPictureAndCloses() {
        loggedIn();
        Dialog before = latestDialog();
        SdkCenter.getInstance().isShowCoupon();
        Dialog coupon = dialogWith(before, "iv_coupon_bg");
        // The coupon picture loads asynchronously, so the test waits until the ImageView has a
        // drawable.
        assertTrue(idle(() -> ((ImageView) find(root(coupon), "iv_coupon_bg")).getDrawable() != null));
        main.recreate(); // the system recreates the popup with its screen: it shows the same picture
        assertTrue(idle(() -> showingWith("iv_coupon_bg") != null && ((android.graphics.drawable.BitmapDrawable)
                ((ImageView) find(showingWith("iv_coupon_bg"), "iv_coupon_bg")).getDrawable()).getBitmap() != null));
        // iv_close is clicked on the popup instance opened by isShowCoupon(), which then stops
        // showing.
        click(root(coupon), "iv_close");
        assertTrue(idle(() -> !coupon.isShowing()));
    }

    @Test
    public void job18_debugDialogShowsTheAccount_orAsksForLogin() {
        LoginActivity login = launchToLogin();
        // Before any login, test() only toasts the login-first string and opens no dialog.
        SdkManager.getInstance().test();
        assertEquals(string("yyj_sdk_login_first"), toast());

        String user = registerUser(PASSWORD);
        loginWithPassword(login, user, PASSWORD);
        idleFor(2); // the login screen closes, the real-name prompt shows
        Dialog before = latestDialog();
        SdkManager.getInstance().test();
        String content = text(root(dialogWith(before, "tv_content")), "tv_content");
        // The content lists the user name, the login state and AUTH as the stored session id, in
        // that order and at the start; the UID line comes later.
        assertTrue(content, content.startsWith("用户名：" + user + "\n登录状态：true\nAUTH：" + SPModel.getSessionId(app())));
        assertTrue(content, content.contains("UID：" + SdkManager.getInstance().getUid() + "\n"));
    }

    @Test
    public void job19_gettersGiveTheLoggedInAccount() {
        String user = loggedIn();
        // A fixed birth date gives a valid ID card and an age the test can compute.
        LocalDate birth = LocalDate.of(1990, 1, 1);
        Dialog before = latestDialog();
        // realNameAuthentication opens the form; submitting a name and an ID card for that birth
        // date verifies the account on the server.
        SdkManager.getInstance().realNameAuthentication();
        View form = root(dialogWith(before, "et_id_num"));
        type(form, "et_user_name", "张三");
        type(form, "et_id_num", idCard(birth));
        click(form, "btn_submit");
        // The verification is a server call, so the test waits until isAuthentication() turns
        // true.
        assertTrue(idle(() -> SdkManager.getInstance().isAuthentication()));

        SdkManager sdk = SdkManager.getInstance();
        assertEquals(user, sdk.getUserName());
        assertEquals("张三", sdk.getRealName());
        assertEquals(idCard(birth), sdk.getIDCard());
        // Period.between counts only completed years, so a birthday later in the current year is
        // not counted yet; getAge() returns that count as a string.
        assertEquals(String.valueOf(Period.between(birth, LocalDate.now()).getYears()), sdk.getAge());
        assertTrue(sdk.getUid().matches("\\d+"));
        assertTrue(sdk.getSessionId().length() > 8);
        // getCookies joins the session cookies as name=value;& pairs, auth first, then uid.
        assertEquals("yyj_auth=" + sdk.getSessionId() + ";&yyj_uid=" + sdk.getUid() + ";&", sdk.getCookies(app()));
        // The same id 1001 appears in the game URL's id parameter.
        assertEquals(1001, sdk.getGameId());
        assertEquals(SdkServer.start() + "index.php?ac=play&id=1001", sdk.getGameUrl());
        assertEquals("5", sdk.getConfigInfo().getCheckloginTime());
    }
}
