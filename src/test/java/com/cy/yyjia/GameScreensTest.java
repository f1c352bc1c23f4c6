/*
 * Robolectric tests that log a newly registered user in through the real login screen and then act
 * on the game page as a player would. They cover the WebView's cookies, bridge and hooks, the pay
 * pages, role upload, the real-name and phone dialogs, the float ball and the SDK's web pages. The
 * PostingWebView shadow keeps the last postUrl call in static fields, which the @Before method
 * clears. postedInfo decodes that body with the sign key, so tests can check the signed order
 * fields. Bridge calls go through the SdkJs object registered as "SDK", and outgoing intents are
 * read one by one from the activity's shadow with next.
 */
package com.cy.yyjia;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.webkit.*;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.*;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.HttpConstants;
import com.cy.yyjia.sdk.dialog.BindPhoneDialog;
import com.cy.yyjia.sdk.dialog.PayWayDialog;
import com.cy.yyjia.sdk.floatball.FloatBall;
import com.cy.yyjia.sdk.js.PayJs;
import com.cy.yyjia.sdk.js.SdkJs;
import com.cy.yyjia.sdk.listener.PayListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import stubs.server.AppHost;
import stubs.server.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The game page, its bridge, pay, role, real name, phone, float ball and web pages, as a player meets them. */
@org.robolectric.annotation.Config(shadows = GameScreensTest.PostingWebView.class)
public class GameScreensTest extends AppTest {

    /**
     * One back-key press, shared by the tests that call onKeyDown directly.
     */
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    /** The platform WebView's shadow keeps no postUrl; the X5 pay views post through it. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so that tests can read the last post without reaching the shadow instance; each
         * new post overwrites both fields.
         */
        static String url, body;

        @Implementation
        protected void postUrl(String to, byte[] data) {
            url = to;
            // The body is read as text in the default charset; postedInfo expects it to begin with
            // params=.
            body = new String(data);
        }
    }

    @Before
    public void freshProcess() {
        // Clears the statics so that a post from an earlier test cannot satisfy this test's
        // checks.
        PostingWebView.url = PostingWebView.body = null;
    }

    /** A new user logged in through the login screen: the game page's WebView. */
    private WebView game() {
        LoginActivity login = launchToLogin();
        loginWithPassword(login, registerUser("secret12"), "secret12");
        ViewGroup content = main.findViewById(R.id.fl_content);
        // After login the game WebView is the last child of fl_content, so the newest child is
        // taken.
        return (WebView) content.getChildAt(content.getChildCount() - 1);
    }

    private static WebView inner(View root) {
        // Pay screens and page screens use X5 WebViews; getView returns the platform WebView
        // behind one, which the shadows can inspect.
        return (WebView) ((com.tencent.smtt.sdk.WebView) find(root, "web_view")).getView();
    }

    private static View dialogWith(String id) {
        // Passing null as before lets any showing dialog that holds the id match.
        return root(dialogWith(null, id));
    }

    private static SdkJs js(WebView web) {
        return (SdkJs) shadowOf(web).getJavascriptInterface("SDK");
    }

    private static Intent next(Activity from) {
        // getNextStartedActivity consumes the intent, so each call reads the next started screen
        // in order.
        return shadowOf(from).getNextStartedActivity();
    }

    private static JSONObject postedInfo() throws Exception {
        assertTrue(PostingWebView.body.startsWith("params="));
        // Decodes the body after params= with the sign key and returns only its info object.
        return new JSONObject(AuthcodeUtils.authcodeDecode(PostingWebView.body.substring("params=".length()), Config.SIGN_KEY)).getJSONObject("info");
    }

    @Test
    public void job06_gamePageWithCookiesBridgeHooksPayLinksLogoutAndBack() throws Exception {
        WebView web = game();
        String url = SdkManager.getInstance().getGameUrl();
        // The game url comes from the server's config, and the page must have loaded exactly that
        // url.
        assertTrue(url.endsWith("index.php?ac=play&id=1001"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The yyj_auth cookie for the game url carries the current session id.
        assertTrue(CookieManager.getInstance().getCookie(url).contains("yyj_auth=" + SdkManager.getInstance().getSessionId()));
        assertTrue(shadowOf(web).getJavascriptInterface("SDK") instanceof SdkJs);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A WebResourceRequest proxy in which every method returns this Uri, so getUrl gives the
        // script address.
        WebResourceRequest script = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> Uri.parse("https://37.com.cn/js-analytics/rosefinch.js"));
        // The hooked analytics script is answered with a bundled asset whose text names
        // rosefinch.txt.
        assertTrue(new String(client.shouldInterceptRequest(web, script).getData().readAllBytes()).contains("rosefinch.txt"));

        install("com.eg.android.AlipayGphone");
        // With the pay app installed, both pay schemes are kept out of the WebView and started as
        // intents that carry the same url.
        for (String pay : new String[]{"alipays://platformapi/startapp?orderNo=P1", "weixin://wap/pay?orderNo=P1"}) {
            assertTrue(client.shouldOverrideUrlLoading(web, pay));
            assertEquals(pay, next(main).getDataString());
        }
        shadowOf(web).setCanGoBack(true);
        // Back while the page has history goes back one step instead of leaving.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // A logout link clears the login flag, the stored cookies and the WebView cookie, shows
        // the splash again and starts LoginActivity.
        client.shouldOverrideUrlLoading(web, "http://www.game-portal.example/index.php?ac=logout&refer=" + SdkServer.start());
        assertFalse(SPModel.getLoginStatus(app()));
        assertEquals("", SPModel.getCookies(app()));
        assertNull(CookieManager.getInstance().getCookie(url));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_splash).getVisibility());
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));

        shadowOf(web).setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(main.getString(R.string.toast_exit_app), toast());
        // The first back without history only shows the exit toast; a second press right after it
        // exits with status 0, which AppHost turns into an AppExit exception.
        assertEquals(0, assertThrows(AppHost.AppExit.class, () -> main.onKeyDown(KeyEvent.KEYCODE_BACK, BACK)).status);
    }

    @Test
    public void job07a_bridgeAccountCalls() {
        WebView web = game();
        SdkJs sdk = js(web);
        // Bridge calls change the stored flags and the float ball at once, with no looper run in
        // between.
        sdk.onAutoLoginAction(false);
        assertFalse(SPModel.getAutoLoginStatus(app()));
        SdkManager.getInstance().showFloatView(main);
        assertEquals(View.VISIBLE, FloatBall.getInstance(main).getVisibility());
        sdk.onFloatStatusAction(false);
        assertEquals(View.GONE, FloatBall.getInstance(main).getVisibility());

        // A float page is loaded first, so that the change button can be seen to bring back the
        // game url.
        web.loadUrl(SdkServer.start() + "index.php?ac=float&op=my");
        sdk.onAccountLogoutAction();
        // The logout dialog's change button reloads the game url; its ok button logs out and opens
        // LoginActivity.
        click(dialogWith("btn_change"), "btn_change");
        assertEquals(SdkManager.getInstance().getGameUrl(), shadowOf(web).getLastLoadedUrl());
        sdk.onAccountLogoutAction();
        click(dialogWith("btn_ok"), "btn_ok");
        assertFalse(SPModel.getLoginStatus(app()));
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));
        // switchAccount and logout each start the login screen again.
        sdk.switchAccount();
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));
        sdk.logout();
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));
    }

    @Test
    public void job07b_bridgeHandOffsToBrowserBoxAppQqAndWeChat() {
        SdkJs sdk = js(game());
        // While the Config.APP_PACKAGE_NAME app is missing, pay and deal links open through view
        // intents, and onGamePlayAction sends the app's download page with channelUid 0 instead of
        // the game.
        sdk.onPayAction("https://box.example/pay");
        assertEquals("https://box.example/pay", next(main).getDataString());
        sdk.openAppTransactionDetail("https://box.example/deal", "T1");
        assertEquals("https://box.example/deal", next(main).getDataString());
        sdk.onGamePlayAction("https://box.example/game", "com.other.game");
        assertEquals("https://app-site.example/index.php?ac=app&channelUid=0", next(main).getDataString());
        // joinQQGroup and openQQChart return true once they start their scheme intents;
        // openWeiXinPay only shows a toast until com.tencent.mm is installed.
        assertTrue(sdk.joinQQGroup("K1") && next(main).getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
        assertTrue(sdk.openQQChart("10001"));
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001", next(main).getDataString());
        sdk.openWeiXinPay("https://wx.example/pay");
        assertEquals("请先安装微信", toast());

        // With the Config.APP_PACKAGE_NAME app installed, onGamePlayAction opens that app directly
        // and passes the game url as the "url" extra.
        install(Config.APP_PACKAGE_NAME);
        sdk.onGamePlayAction("https://box.example/game", "com.other.game");
        Intent detail = next(main);
        assertEquals(Config.APP_PACKAGE_NAME + " https://box.example/game", detail.getComponent().getPackageName() + " " + detail.getStringExtra("url"));

        install("com.tencent.mm");
        sdk.openWeiXinPay("https://wx.example/pay");
        WeiXinPayActivity wx = openStarted(WeiXinPayActivity.class);
        // WeiXinPayActivity's content holds the X5 WebView as its first child.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) ((ViewGroup) wx.findViewById(android.R.id.content)).getChildAt(0)).getView();
        assertEquals("https://wx.example/pay", shadowOf(page).getLastLoadedUrl());
        // The weixin scheme link is started outside the page, and the pay screen then finishes
        // itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "weixin://wap/pay?prepay=1"));
        assertEquals("weixin://wap/pay?prepay=1", next(wx).getDataString());
        assertTrue(wx.isFinishing());
    }

    @Test
    public void job10a_payPostsSignedOrderLinksGoOutResultReportedBackCancels() throws Exception {
        game();
        List<String> paid = new ArrayList<>();
        SdkManager.getInstance().setPayListener(new PayListener() {
            public void onSuccess(String status, String orderId) { paid.add(status + " " + orderId); }
            public void onError() { paid.add("error"); }
            public void onCancel() { paid.add("cancel"); }
        });
        // pay opens SdkPayActivity, which posts the signed order to URL_PAY; the money, goods
        // name, cp order id and uid are read back from the post body.
        SdkManager.getInstance().pay("s1", "r1", "g1", "60钻石", "6", "cp-1", "x");
        SdkPayActivity pay = openStarted(SdkPayActivity.class);
        assertEquals(HttpConstants.URL_PAY, PostingWebView.url);
        JSONObject info = postedInfo();
        assertEquals("6 60钻石 cp-1 " + SdkManager.getInstance().getUid(), info.getString("money") + " "
                + info.getString("goodsName") + " " + info.getString("cpOrderId") + " " + info.getString("uid"));
        // The session cookie is also set for the pay url.
        assertTrue(CookieManager.getInstance().getCookie(HttpConstants.URL_PAY).contains("yyj_auth="));

        WebView web = inner(pay.getWindow().getDecorView());
        install("com.tencent.mm");
        install("com.eg.android.AlipayGphone");
        for (String link : new String[]{"weixin://wap/pay?orderNo=P1", "alipays://platformapi/startapp?orderNo=P1"}) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            assertEquals(link, next(pay).getDataString());
        }
        SdkJs sdk = js(web);
        // Success shows a toast and reports the status and order id to the listener; fail shows
        // the server's message and reports onError; back on the pay screen then reports cancel and
        // finishes it.
        sdk.payCompletion("success", "P1", "");
        assertEquals(string("yyj_sdk_pay_success"), toast());
        sdk.payCompletion("fail", "", "订单参数错误");
        assertEquals("订单参数错误", toast());
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(List.of("success P1", "error", "cancel"), paid);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void job10b_payWayDialogPostsOrderAndPayJsClosesIt() throws Exception {
        game();
        // The pay-way dialog posts the same kind of order from inside a dialog rather than from a
        // screen.
        new PayWayDialog(main, "s1", "r1", "g2", "月卡", "30", "cp-2", "").showDialog(main);
        View dialog = dialogWith("web_view");
        assertEquals(HttpConstants.URL_PAY, PostingWebView.url);
        assertEquals("30", postedInfo().getString("money"));
        WebView web = inner(dialog);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?orderNo=P2"));
        assertEquals("weixin://wap/pay?orderNo=P2", next(main).getDataString());
        ((PayJs) shadowOf(web).getJavascriptInterface("SDK")).payCompletion("success");
        assertEquals(string("yyj_sdk_pay_success"), toast());
        assertTrue(idle(() -> !dialog.isShown()));
    }

    @Test
    public void job10b_payWayDialogRecreatedWithTheScreenPostsTheSameOrder() throws Exception {
        game();
        new PayWayDialog(main, "s1", "r1", "g2", "月卡", "30", "cp-2", "").showDialog(main);
        dialogWith("web_view");
        // Cleared so that only a post made after recreate counts; the recreated dialog must post
        // the same order again.
        PostingWebView.body = null;
        main.recreate();
        assertTrue(idle(() -> PostingWebView.body != null));
        assertEquals("30 cp-2", postedInfo().getString("money") + " " + postedInfo().getString("cpOrderId"));
    }

    @Test
    public void job11_uploadRoleReachesTheServer() {
        game();
        // An empty role id and name are refused with a toast.
        SdkManager.getInstance().uploadRole("", "", "1", "s1");
        assertTrue(idle(() -> "角色信息不完整".equals(toast())));
        SdkManager.getInstance().uploadRole("1001", "Hero", "10", "s1");
        // The complete role produces no second toast within 1.5 seconds, so no error message is
        // shown.
        assertFalse(idle(() -> ShadowToast.shownToastCount() > 1, 1500));
    }

    @Test
    public void job12_realNameDialogVerifiesOnTheServer() {
        game();
        SdkManager.getInstance().realNameAuthentication();
        View dialog = dialogWith("btn_submit");
        type(dialog, "et_user_name", "张三");
        // The first id number is refused with the error toast and the dialog stays open; the
        // second is accepted.
        type(dialog, "et_id_num", "110105194912310021");
        click(dialog, "btn_submit");
        assertTrue(idle(() -> "姓名或身份证号码不正确".equals(toast())));
        type(dialog, "et_id_num", "11010519491231002X");
        click(dialog, "btn_submit");
        assertTrue(idle(() -> string("yyj_sdk_verify_successful").equals(toast())));
        SdkManager sdk = SdkManager.getInstance();
        // After success the SDK holds the verification, the name, the id number and an age of at
        // least 18.
        assertTrue(sdk.isAuthentication());
        assertEquals("张三 11010519491231002X", sdk.getRealName() + " " + sdk.getIDCard());
        assertTrue(Integer.parseInt(sdk.getAge()) >= 18);
        assertFalse(dialog.isShown());
    }

    @Test
    public void job13_bindPhoneSendsCodeAndBinds() {
        game();
        new BindPhoneDialog().showDialog(main);
        View dialog = dialogWith("btn_send_code");
        // The phone number is built from the uid, padded to 8 digits after 139, so each user gets
        // its own number on the shared server; uid 42 gives 13900000042.
        String phone = String.format("139%08d", Integer.parseInt(SdkManager.getInstance().getUid()));
        type(dialog, "et_tel", phone);
        click(dialog, "btn_send_code");
        assertTrue(idle(() -> ("验证码已发送至" + phone).equals(toast())));
        // The send button stays disabled after a code has been sent.
        assertFalse(find(dialog, "btn_send_code").isEnabled());
        // SdkServer.lastCode returns the code the server sent to that number.
        type(dialog, "et_identifying_code", SdkServer.lastCode(phone));
        click(dialog, "btn_verification_complete");
        assertTrue(idle(() -> string("yyj_sdk_binding_successful").equals(toast())));
        assertTrue(SPModel.isBindingPhone(app(), SdkManager.getInstance().getUserName()));
        assertFalse(dialog.isShown());
    }

    private static void touch(View view, int action, float x) {
        // Only the raw x varies; y stays at 300 and the event time at 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 300, 0));
    }

    @Test
    public void job16_floatBallShowHideSnapTuckAndMenuBar() {
        LoginActivity login = launchToLogin();
        FloatBall ball = FloatBall.getInstance(main);
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // A pause and resume before login leave the ball hidden; after login, resume shows it and
        // pause hides it.
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        assertEquals(View.GONE, ball.getVisibility());
        loginWithPassword(login, registerUser("secret12"), "secret12");
        host.callActivityOnPause(main);
        host.callActivityOnResume(main);
        assertEquals(View.VISIBLE, ball.getVisibility());
        host.callActivityOnPause(main);
        assertEquals(View.GONE, ball.getVisibility());
        host.callActivityOnResume(main);
        shadowOf(Looper.getMainLooper()).idle();

        View handle = find(ball, "fl_float_view"), icon = find(ball, "iv_floatball_view");
        touch(handle, MotionEvent.ACTION_DOWN, 20);
        touch(handle, MotionEvent.ACTION_MOVE, 300);
        touch(handle, MotionEvent.ACTION_UP, 300);
        // Dragging to x 300 and letting go snaps the ball's window to the screen width, which is
        // the right edge.
        assertEquals(main.getResources().getDisplayMetrics().widthPixels, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((FrameLayout.LayoutParams) icon.getLayoutParams()).rightMargin);
        // The icon is fully shown right after the drop and then, within 8 seconds, tucks half its
        // width past the edge; an icon 48 pixels wide ends with rightMargin -24.
        assertTrue(idle(() -> icon.getWidth() > 0 && ((FrameLayout.LayoutParams) icon.getLayoutParams()).rightMargin == -icon.getWidth() / 2, 8000));

        ViewGroup bar = (ViewGroup) ((ViewGroup) find(ball, "ll_menu")).getChildAt(0);
        // Each tag opens WebViewActivity on the float url whose op sits at the same index;
        // float_pay_log, for example, opens ac=float&op=paylog.
        String[] tags = {"game_gift", "pay_log", "personal_news", "customer_service", "personal_center"};
        String[] ops = {"gift", "paylog", "news", "kefu", "my"};
        for (int i = 0; i < tags.length; i++) {
            bar.findViewWithTag("float_" + tags[i]).performClick();
            assertTrue(AppHost.started(main, WebViewActivity.class, 1000).getStringExtra("url").endsWith("ac=float&op=" + ops[i]));
        }
        // The logout entry opens the change/ok dialog instead of a page.
        bar.findViewWithTag("float_logout").performClick();
        assertNotNull(dialogWith("btn_change"));
    }

    /** The finger pressed at raw x 10, then at rawX, and let go there; it stays over the ball, whose window follows it. */
    private static void press(View handle, float rawX) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN ? 10 : rawX, 10, 0);
            // The local position stays at 10,10 while the raw x changes, as if the window had
            // moved along with the finger.
            event.setLocation(10, 10);
            handle.dispatchTouchEvent(event);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void job16_aDragOpensNoPageAndExitRightAfterItLeavesNoHideTick() {
        game();
        FloatBall ball = FloatBall.getInstance(main);
        View handle = find(ball, "fl_float_view");
        android.app.Dialog before = latestDialog();
        // A press that moves 290 pixels counts as a drag and opens no dialog; a press released
        // where it began counts as a click and opens the web page dialog.
        press(handle, 300);
        assertSame(before, latestDialog());
        press(handle, 10);
        find(root(latestDialog()), "web_view");

        press(handle, 300);
        // Exiting right after a drag must leave no message with what 100 queued on the ball's
        // timer handler.
        SdkManager.getInstance().exitGame(main);
        assertFalse(ball.mTimerHandler.hasMessages(100));
    }

    @Test
    public void job16_floatBallPageRecreatedWithTheScreenLoadsItsAddressAgain() {
        game();
        find(FloatBall.getInstance(main), "fl_float_view").performClick();
        String url = shadowOf(inner(dialogWith("web_view"))).getLastLoadedUrl();
        // The float page loads an address under URL_FLOATBAR_WEBVIEW, and after recreate the
        // showing dialog's page must load that same address.
        assertTrue(url.startsWith(HttpConstants.URL_FLOATBAR_WEBVIEW));
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, shadowOf(inner(showingWith("web_view"))).getLastLoadedUrl());
    }

    @Test
    public void job16_floatBallPageTabsSelectAndOnlyBackStepsItsHistory() {
        game();
        click(FloatBall.getInstance(main), "fl_float_view");
        View page = dialogWith("tv_webview_fuli");
        click(page, "tv_webview_fuli");
        TextView fuli = (TextView) find(page, "tv_webview_fuli"), wode = (TextView) find(page, "tv_webview_wode");
        assertTrue(fuli.isSelected() && !wode.isSelected());
        // The selected tab is drawn in 0xFFFF7A00 and the other one in white.
        assertEquals(0xFFFF7A00, fuli.getCurrentTextColor());
        assertEquals(0xFFFFFFFF, wode.getCurrentTextColor());
        WebView web = inner(page);
        shadowOf(web).setCanGoBack(true);
        android.app.Dialog dialog = latestDialog();
        // The volume key passes through untouched; only back steps the page history, and the
        // dialog stays open.
        for (int key : new int[] {KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_BACK}) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void job17_webPageTitleCookiesBackAndLogoutLink() {
        game();
        String url = SdkManager.getInstance().getConfigInfo().getFloatBall().getMyUrl();
        Intent open = new Intent(main, WebViewActivity.class).putExtra("title", "个人中心").putExtra("url", url);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertEquals("个人中心", ((TextView) find(page.getWindow().getDecorView(), "tv_title")).getText().toString());
        WebView web = inner(page.getWindow().getDecorView());
        // WebViewActivity appends &channelUid=0 to the given url before loading it.
        assertEquals(url + "&channelUid=0", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url).contains("yyj_auth=" + SdkManager.getInstance().getSessionId()));
        shadowOf(web).setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Back with history steps the page back and keeps the screen open; the bridge's webBack
        // finishes the screen.
        assertFalse(page.isFinishing());
        js(web).webBack();
        assertTrue(page.isFinishing());
        // The logout link on this page logs out asynchronously and then starts LoginActivity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SdkServer.start() + "index.php?ac=float&op=logout");
        assertTrue(idle(() -> !SPModel.getLoginStatus(app())));
        assertNotNull(AppHost.started(main, LoginActivity.class, 1000));
    }
}
