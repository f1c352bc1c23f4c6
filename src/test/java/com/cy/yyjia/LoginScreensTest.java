/*
 * Robolectric tests of LoginActivity's tabbed login dialog and of logins that arrive from outside
 * it. These cover password and phone-code login, quick registration, WeChat through the companion
 * app, the forgotten-password reset, a login handed to AppLoginActivity, a token result and a
 * cancelled result. Phones and accounts are created on the stub SdkServer, whose lastCode gives
 * the code it issued. After each login the tests check SdkManager's current user and the SPModel
 * preferences. Tab indices are 0 one-key login, 1 phone, 2 password and 3 quick register, as the
 * titles asserted below show.
 */
package com.cy.yyjia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cy.yyjia.mobilegameh5.sdk28.Utils;
import com.cy.yyjia.sdk.activity.AppLoginActivity;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.SPModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.AppHost;
import stubs.server.SdkServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's tabs, and a login handed in by the companion app or a token. */
public class LoginScreensTest extends AppTest {

    /**
     * Seeded from nanoTime, so each run starts at a different value below one million.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 1000000));

    /** A phone number no other test has used in this JVM. */
    static String newPhone() {
        // The prefix 1372 plus the counter padded to seven digits, so a counter of 42 gives
        // 13720000042, an 11-digit number.
        return String.format("1372%07d", PHONES.incrementAndGet());
    }

    @Test
    public void job04a_passwordLoginWithAWrongPasswordShowsTheErrorAndTheLoginAgain() {
        LoginActivity login = launchToLogin();
        String user = registerUser("secret12");
        View page = loginPage(login, 2);
        com.flyco.tablayout.SlidingTabLayout tabs = (com.flyco.tablayout.SlidingTabLayout) find(
                login.getSupportFragmentManager().findFragmentByTag("loginDialog").getView(), "yyjia_sdk_loginTablayout");
        // The four tab titles are read in index order and joined with spaces.
        assertEquals("一键登录 手机登录 密码登录 快速注册", tabs.getTitleView(0).getText() + " " + tabs.getTitleView(1).getText()
                + " " + tabs.getTitleView(2).getText() + " " + tabs.getTitleView(3).getText());
        // After loginPage moved to tab 2, that tab's cell has no background while tab 0's keeps
        // one.
        assertNull(((View) tabs.getTitleView(2).getParent()).getBackground());
        assertNotNull(((View) tabs.getTitleView(0).getParent()).getBackground());
        type(page, "et_account", user);
        type(page, "et_password", "wrong123");
        click(page, "btn_login");
        assertTrue(idle(() -> "账户或密码错误，请重试".equals(toast())));
        // A failed login must leave the login dialog on screen for another try.
        assertTrue(((androidx.fragment.app.DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("loginDialog")).getDialog().isShowing());
        assertFalse(SPModel.getLoginStatus(app()));
        // No session is stored after the failed login, so the session id reads as an empty string.
        assertEquals("", SPModel.getSessionId(app()));
        assertFalse(gameShown());
    }

    @Test
    public void job04a_aLoginScreenRecreatedByTheSystemStillLogsIn() {
        LoginActivity login = launchToLogin();
        String user = registerUser("secret12");
        loginPage(login, 2);
        login.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The old activity's references are stale after recreate, so the restored fragment is
        // reached through the owner activity of the newest dialog; page 2 is the password page.
        Fragment restored = ((FragmentActivity) latestDialog().getOwnerActivity()).getSupportFragmentManager().getFragments().get(0);
        View page = restored.getChildFragmentManager().getFragments().get(2).getView();
        type(page, "et_account", user);
        type(page, "et_password", "secret12");
        click(page, "btn_login");
        assertTrue(idle(this::gameShown));
    }

    @Test
    public void job04a_passwordLoginKeepsNoPasswordInThePreferences() {
        loginWithPassword(launchToLogin(), registerUser("secret12"), "secret12");
        // Every value in the yyj_sdk preferences is scanned, so the password must not be stored
        // under any key.
        assertFalse(app().getSharedPreferences("yyj_sdk", Context.MODE_PRIVATE).getAll().containsValue("secret12"));
    }

    @Test
    public void job04b_phoneLoginSendsACodeCountsDownAndLogsInWithIt() {
        LoginActivity login = launchToLogin();
        String phone = newPhone();
        View page = loginPage(login, 1);
        type(page, "et_tel", phone);
        click(page, "btn_send_code");
        assertTrue(idle(() -> ("验证码已发送至" + phone).equals(toast())));
        // The countdown may already have ticked once when the text is read, so both 60s and 59s
        // are accepted.
        assertTrue(text(page, "btn_send_code").matches("(59|60)s"));
        assertFalse(find(page, "btn_send_code").isEnabled());
        // Advancing 61 seconds runs past the 60-second countdown, after which the button is
        // enabled and shows its original label again.
        idleFor(61);
        assertTrue(find(page, "btn_send_code").isEnabled());
        assertEquals(string("yyj_sdk_get_code"), text(page, "btn_send_code"));

        type(page, "et_identifying_code", SdkServer.lastCode(phone));
        // The agreement must be ticked or the login is refused, as LoginRulesTest shows.
        click(page, "iv_read_agreement");
        click(page, "btn_login");
        assertTrue(idle(this::gameShown));
        assertEquals(phone, SdkManager.getInstance().getUserName());
        assertTrue(SPModel.getLoginStatus(app()));
        assertFalse(SPModel.getSessionId(app()).isEmpty());
        // A phone login also marks that phone as bound for the account.
        assertTrue(SPModel.isBindingPhone(app(), phone));
    }

    @Test
    public void job04c_quickRegisterCreatesTheSuggestedAccountAndAsksForTheRealName() {
        LoginActivity login = launchToLogin();
        View page = loginPage(login, 3);
        assertTrue(idle(() -> text(page, "et_account").startsWith("yx")));
        String name = text(page, "et_account");
        String password = text(page, "et_password"); // auto-pass: a password of the rule's, one per account
        assertTrue(Utils.validatePass(password));
        click(page, "iv_read_agreement");
        click(page, "btn_register");
        assertTrue(idle(() -> SPModel.getLoginStatus(app())));
        assertEquals(name, SPModel.getUserName(app()));
        // The session cookie is stored with yyj_auth first.
        assertTrue(SPModel.getCookies(app()).startsWith("yyj_auth="));
        // The generated password is not kept in the preferences either.
        assertFalse(app().getSharedPreferences("yyj_sdk", Context.MODE_PRIVATE).getAll().containsValue(password));
        // The login activity finishes after a short delay, so 300 ms are run before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(login.isFinishing());
        // A newly registered account is shown the real-name dialog, identified by its et_id_num
        // field.
        assertNotNull(find(root(latestDialog()), "et_id_num"));
        // A fresh LoginActivity's quick-register page proposes a different password than the one
        // just used.
        assertNotEquals(password, text(loginPage(Robolectric.buildActivity(LoginActivity.class).setup().get(), 3), "et_password"));
    }

    @Test
    public void job04c_quickRegisterPageMadeTwiceBeforeItsAnswerLeavesNoLoadingDialog() {
        LoginActivity login = launchToLogin();
        com.flyco.tablayout.SlidingTabLayout tabs = (com.flyco.tablayout.SlidingTabLayout) find(
                login.getSupportFragmentManager().findFragmentByTag("loginDialog").getView(), "yyjia_sdk_loginTablayout");
        for (int tab : new int[]{2, 1, 2}) { // the page beside tab 2 is made, dropped and made again
            ((View) tabs.getTitleView(tab).getParent()).performClick();
        }
        // The loading dialog is visible at first and must disappear once the answer arrives, even
        // though the page that asked for it was dropped.
        assertNotNull(showingWith("iv_loading"));
        assertTrue(idle(() -> showingWith("iv_loading") == null));
    }

    @Test
    public void job04d_weChatLoginThroughTheCompanionAppAndTheAppLoginButton() {
        LoginActivity login = launchToLogin();
        View page = loginPage(login, 0);
        assertEquals(View.VISIBLE, find(page, "btn_wechat_login").getVisibility());
        click(page, "btn_wechat_login");
        // The WeChat button asks the companion app for a result, passing the login type wx.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(Config.APP_PACKAGE_NAME, asked.intent.getComponent().getPackageName());
        assertEquals("wx", asked.intent.getStringExtra("type"));

        String uid = "o" + System.nanoTime();
        // The companion app's reply is simulated with request code 1000 and action onComplete.
        login.onActivityResult(1000, Activity.RESULT_OK, new Intent().putExtra("action", "onComplete")
                .putExtra("uid", uid).putExtra("openid", "open" + uid).putExtra("unionid", "u").putExtra("name", "微信用户"));
        assertTrue(idle(this::gameShown));
        // A WeChat login gets the uid prefixed with wx_ as its user name.
        assertEquals("wx_" + uid, SdkManager.getInstance().getUserName());
        assertTrue(SPModel.isThirdLogin(app()));

        click(page, "btn_app_login");
        // Without the companion app installed, the app login button only shows this toast.
        assertEquals("请先安装APP，再尝试快捷登录", toast());
        install(Config.APP_PACKAGE_NAME);
        click(page, "btn_app_login");
        Intent opened = shadowOf(login).getNextStartedActivity();
        assertEquals(Config.APP_PACKAGE_NAME, opened.getComponent().getPackageName());
        // Once the app is installed, it is opened with login type 2 and the login activity
        // finishes.
        assertEquals(2, opened.getIntExtra("loginType", 0));
        assertTrue(login.isFinishing());

        // without "weixin" among init's login types the WeChat button stays hidden
        SdkManager.getInstance().getConfigInfo().getLoginTypeList().removeIf(t -> t.getType().equals("weixin"));
        // A new LoginActivity reads the changed configuration, so its WeChat button stays hidden.
        View again = loginPage(Robolectric.buildActivity(LoginActivity.class).setup().get(), 0);
        assertEquals(View.GONE, find(again, "btn_wechat_login").getVisibility());
    }

    @Test
    public void job04e_forgotPasswordSetsANewPasswordThatThenLogsIn() {
        LoginActivity login = launchToLogin();
        String phone = newPhone();
        // The phone is registered through HttpModel first, using a code sent for reg, so it has an
        // old password to reset.
        answer(r -> HttpModel.sendPhoneCode(app(), "86", phone, "reg", r));
        answer(r -> HttpModel.register(app(), phone, "oldpass1", SdkServer.lastCode(phone), "phone", "", "", r));

        View page = loginPage(login, 2);
        // The current dialog is kept so the wait below can tell when the reset dialog has replaced
        // it.
        android.app.Dialog tabs = latestDialog();
        click(page, "tv_forgetpassword");
        assertTrue(idle(() -> latestDialog() != tabs));
        View reset = root(latestDialog());
        type(reset, "et_contact", phone);
        click(reset, "btn_send_code");
        assertTrue(idle(() -> ("验证码已发送至" + phone).equals(toast())));
        assertFalse(find(reset, "btn_send_code").isEnabled());
        type(reset, "et_identifying_code", SdkServer.lastCode(phone));
        type(reset, "et_password", "newpass1");
        click(reset, "btn_submit");
        assertTrue(idle(() -> "密码已重置".equals(toast())));
        // After the reset succeeds, the reset dialog is no longer showing.
        assertFalse(latestDialog().isShowing());

        // Logging in with the new password proves the reset reached the server.
        loginWithPassword(login, phone, "newpass1");
        assertEquals(phone, SdkManager.getInstance().getUserName());
    }

    @Test
    public void job20a_theCompanionAppHandsInItsLogin() {
        launchToLogin();
        // The cookie extra is a JSON list of name and value pairs.
        Intent handed = new Intent(app(), AppLoginActivity.class).putExtra("userName", "box7").putExtra("userId", "777")
                .putExtra("phone", "13700000000").putExtra("idCard", "").putExtra("realName", "").putExtra("age", "")
                .putExtra("cookie", "[{\"name\":\"yyj_auth\",\"value\":\"s7\"},{\"name\":\"yyj_uid\",\"value\":\"777\"}]");
        AppLoginActivity appLogin = Robolectric.buildActivity(AppLoginActivity.class, handed).setup().get();
        assertTrue(idle(this::gameShown));
        assertEquals("box7", SdkManager.getInstance().getUserName());
        assertEquals("s7", SdkManager.getInstance().getSessionId());
        // The cookies are stored flattened as name=value;& for each pair, in the order given.
        assertEquals("yyj_auth=s7;&yyj_uid=777;&", SPModel.getCookies(app()));
        assertTrue(SPModel.isThirdLogin(app()) && SPModel.getLoginStatus(app()));
        // The account handed in counts as having a bound phone, but without an ID card it is not
        // authenticated.
        assertTrue(SPModel.isBindingPhone(app(), "box7"));
        assertFalse(SPModel.isAuthentication(app(), "box7"));
        // AppLoginActivity finishes after a delay, so 1500 ms are run before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(appLogin.isFinishing());
    }

    @Test
    public void job20b_aTokenTheHostCannotCheckEndsTheSessionAndShowsLoginAgain() {
        LoginActivity login = launchToLogin();
        loginWithPassword(login, registerUser("secret12"), "secret12");
        // Request code 2000 carries a token, which here cannot be checked and ends the session.
        login.onActivityResult(2000, Activity.RESULT_OK, new Intent().putExtra("token", "t0ken"));
        assertTrue(idle(() -> !SPModel.getLoginStatus(app())));
        // The wait here is longer because the session is ended before login is shown again.
        assertNotNull(AppHost.started(main, LoginActivity.class, 10000));
        assertEquals("", SPModel.getSessionId(app()));
        // Both the session id and the cookies are cleared to empty strings.
        assertEquals("", SPModel.getCookies(app()));
    }

    @Test
    public void job20c_aLoginNotCompletedShowsTheDismissedLoginDialogAgain() {
        LoginActivity login = launchToLogin();
        // The login dialog is dismissed first, so the cancelled result must bring it back.
        login.dismissDialog();
        shadowOf(Looper.getMainLooper()).idle();
        login.onActivityResult(1000, Activity.RESULT_CANCELED, new Intent().putExtra("action", "onCancel"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.getSupportFragmentManager().findFragmentByTag("loginDialog").isAdded());
    }
}
