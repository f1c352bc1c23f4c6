/*
 * Checks the rules the flows rest on, through the same launcher and stub server. It covers which
 * permission answers quit and which go on, and what each login-state poll result does to the
 * stored login, SdkCenter's mTimer and the screen. It also covers how stored cookies become the
 * session id and the WebView cookies on auto-login. Polls go through poll(), which records the
 * timer so that it is cancelled after each test.
 */
package com.cy.yyjia;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.CookieManager;

import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.model.SPModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import stubs.server.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the SDK's flows rest on: permission answers, login-state statuses, session cookies. */
public class SdkRulesTest extends SdkTestBase {

    /**
     * Grant results written into the result arrays passed to onRequestPermissionsResult.
     */
    private static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;

    @Test
    public void rules_permissionAnswers_anythingButAFullGrantQuits_aFullGrantAsksForWhatIsStillMissing() {
        launch();
        latestDialog().findViewById(R.id.btn_ok).performClick();
        idleFor(1);
        String[] both = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        // 10002 is the request code the SDK answers to; a partial grant quits.
        assertThrows(AppHost.AppExit.class, () -> main.onRequestPermissionsResult(10002, both, new int[]{GRANTED, DENIED}));
        // Empty result arrays, as Android passes when a request is interrupted, also quit.
        assertThrows(AppHost.AppExit.class, () -> main.onRequestPermissionsResult(10002, new String[0], new int[0]));
        assertThrows(AppHost.AppExit.class, () -> AppHost.answerPermissions(main, false));
        // A request code other than 10002 is ignored: even two denials do not quit.
        main.onRequestPermissionsResult(1, both, new int[]{DENIED, DENIED}); // not the SDK's request

        // Granting storage alone is a full grant of that request, so the tip stays up and only
        // phone state is asked next.
        AppHost.answerPermissions(main, true); // storage granted, phone state still missing
        assertEquals(View.VISIBLE, main.mLlTipContent.getVisibility());
        idleFor(1);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void rules_checkLogin_realNamePromptKeepsPolling_aMinorIsClosed() {
        loggedIn();
        Dialog before = latestDialog();
        poll();
        // The real-name prompt opens the verification form and keeps the poll timer running.
        assertTrue(idle(() -> "根据国家规定，游戏需实名认证".equals(toast())));
        dialogWith(before, "et_id_num");
        assertNotNull(ReflectionHelpers.getField(SdkCenter.getInstance(), "mTimer"));

        // The ID card makes the account ten years old, so the next poll treats it as a minor.
        verifyRealName(idCard(LocalDate.now().minusYears(10)));
        poll();
        assertTrue(idle(() -> "未成年人当前时段不可游戏".equals(toast())));
        assertFalse(SdkCenter.getInstance().isInit);
        // For the minor the SDK shuts down: isInit turns false, one service connection is unbound
        // and the timer is dropped.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        assertNull(ReflectionHelpers.getField(SdkCenter.getInstance(), "mTimer"));
    }

    @Test
    public void rules_checkLogin_noSessionLogsOut_phonePromptKeepsPolling() {
        LoginActivity login = launchToLogin();
        poll(); // before any login: the server knows no session
        assertTrue(idle(() -> "登录已失效，请重新登录".equals(toast())));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_splash).getVisibility());
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));
        // An ended session logs out, shows the splash and LoginActivity, and drops the timer.
        assertNull(ReflectionHelpers.getField(SdkCenter.getInstance(), "mTimer"));

        loginWithPassword(login, registerUser(PASSWORD), PASSWORD);
        verifyRealName(idCard(LocalDate.of(1990, 1, 1)));
        Dialog before = latestDialog();
        poll();
        assertTrue(idle(() -> "为了账号安全，请绑定手机号".equals(toast())));
        // The phone-binding prompt opens the phone form but keeps the login and the timer.
        dialogWith(before, "et_tel");
        assertTrue(SPModel.getLoginStatus(app()));
        assertNotNull(ReflectionHelpers.getField(SdkCenter.getInstance(), "mTimer"));
    }

    @Test
    public void rules_autoLoginJoinsTheCookiesAndKeepsTheAuthCookieAsSession_anEndedSessionFallsBackToLogin() throws JSONException {
        String user = loggedIn();
        launch();
        assertTrue(idle(this::gameShown));
        Map<String, String> sent = new HashMap<>();
        // The stored cookies are a JSON array of objects with name and value, read here into a
        // name-to-value map.
        JSONArray cookies = new JSONArray(SPModel.getCookieStr(app()));
        for (int i = 0; i < cookies.length(); i++) {
            JSONObject cookie = cookies.getJSONObject(i);
            sent.put(cookie.getString("name"), cookie.getString("value"));
        }
        String session = sent.get("yyj_auth"), uid = sent.get("yyj_uid");
        // getCookies joins exactly the stored yyj_auth and yyj_uid values, and the auth value
        // serves as the session id.
        assertEquals("yyj_auth=" + session + ";&yyj_uid=" + uid + ";&", SdkManager.getInstance().getCookies(app()));
        assertEquals(session, SdkManager.getInstance().getSessionId());
        String inGame = CookieManager.getInstance().getCookie(SdkManager.getInstance().getGameUrl());
        assertTrue(inGame, inGame.contains("yyj_auth=" + session) && inGame.contains("yyj_uid=" + uid));

        signInElsewhere(user);
        // The stored session was ended by the sign-in elsewhere, so auto-login falls back to
        // LoginActivity and clears the login status, cookies and session id.
        launch();
        assertNotNull(AppHost.started(main, LoginActivity.class, 10000));
        assertFalse(SPModel.getLoginStatus(app()));
        assertEquals("", SdkManager.getInstance().getCookies(app()));
        assertEquals("", SdkManager.getInstance().getSessionId());
    }
}
