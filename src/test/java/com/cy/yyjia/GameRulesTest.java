/*
 * Robolectric tests that drive the SDK's lower layers directly: the result listeners fed raw
 * server replies, init parsing, the resource hook that serves bundled scripts, the signed common
 * parameters and the contact-code request, file download with MD5 and the storage permission, and
 * the speed menu. The answer tests share the got list. feed clears it, and each listener's
 * onSuccess or onError then appends one entry through success or error, so every assertion
 * compares the full sequence of outcomes in feed order. Tests that need the server start it with
 * SdkServer.start() and wait for asynchronous answers with idle.
 */
package com.cy.yyjia;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebResourceResponse;

import com.cy.yyjia.mobilegameh5.sdk28.*;
import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.center.PermissionUtil;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.http.HttpClient;
import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.http.result.*;
import com.cy.yyjia.sdk.interfaces.DownloadListener;
import com.cy.yyjia.sdk.model.HttpModel;
import com.cy.yyjia.sdk.model.HttpResultModel;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.MD5Util;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.SdkServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the game screens: answers, init parsing, hooked scripts, common params, download, speed menu. */
public class GameRulesTest extends AppTest {

    /**
     * One entry per outcome: the passed string on success, or the code, a space and the message on
     * error.
     */
    private final List<String> got = new ArrayList<>();

    /**
     * Clears got first, so each assertion sees only this call's replies; the assertions follow
     * without idling, so each setResponse call is expected to report before it returns.
     */
    private void feed(HttpResultListener<String> result, String... responses) {
        got.clear();
        for (String response : responses) {
            result.setResponse(app(), response);
        }
    }

    private void success(String result) {
        got.add(result);
    }

    private void error(int code, String message) {
        got.add(code + " " + message);
    }

    @Test
    public void encodedResultsFollowTheStatusAndReadNothingFromUnreadableAnswers() throws Exception {
        // ok carries both data and a message, and no has the error status; the third reply has an
        // empty status, to show that only "success" counts.
        String ok = "{\"status\":\"success\",\"message\":\"done\",\"data\":{\"a\":1}}", no = "{\"status\":\"error\",\"message\":\"no\"}";
        List<String> answers = new ArrayList<>();
        for (String json : new String[]{ok, no, "{\"status\":\"\",\"message\":\"blank\"}"}) { // as the server sends them
            // Each reply is encoded with authcodeEncode under Config.SIGN_KEY and then
            // URL-encoded, which is the form the listeners decode before they read the status.
            answers.add(URLEncoder.encode(AuthcodeUtils.authcodeEncode(json, Config.SIGN_KEY), "UTF-8"));
        }
        // Two replies that do not decode, a word and an empty string, and both are expected to
        // give the unreadable-data error.
        answers.addAll(List.of("garbage", ""));
        String[] all = answers.toArray(new String[0]);
        // Code 1001 with the server-data error string is what every unreadable reply yields, for
        // all three listener kinds.
        String unreadable = "1001 " + string("yyj_sdk_return_data_error_from_server");
        feed(new CodeDataResult() { public void onSuccess(String r) { success(r); }
            public void onError(int c, String m, Exception e) { error(c, m); } }, all);
        // CodeDataResult passes on only the data object as text; the error status and the blank
        // status both give 1001 with the reply's own message.
        assertEquals(List.of("{\"a\":1}", "1001 no", "1001 blank", unreadable, unreadable), got);
        feed(new CodeMsgResult() { public void onSuccess(String r) { success(r); }
            public void onError(int c, String m, Exception e) { error(c, m); } }, all);
        // CodeMsgResult passes the message "done" instead of the data.
        assertEquals(List.of("done", "1001 no", "1001 blank", unreadable, unreadable), got);
        feed(new DataResult() { public void onSuccess(String r) { success(r); }
            public void onError(int c, String m, Exception e) { error(c, m); } }, all);
        // DataResult passes the whole decoded JSON on success and, unlike the other two, also on
        // the error status; only the blank status fails.
        assertEquals(List.of(ok, no, "1001 blank", unreadable, unreadable), got);
    }

    @Test
    public void plainResultsSucceedOnlyOnTheirSuccessCodes() {
        String unreadable = "1001 " + string("yyj_sdk_return_data_error_from_server");
        feed(new CommonResult() { public void onSuccess(String r) { success(r); }
            public void onError(int c, String m, Exception e) { error(c, m); } },
                "{\"code\":200,\"data\":\"d\"}", "{\"code\":500,\"data\":\"d\"}", "garbage", "");
        // CommonResult reads plain JSON: code 200 gives its data, while code 500 is reported as
        // unreadable and not with a message of its own.
        assertEquals(List.of("d", unreadable, unreadable, unreadable), got);
        feed(new ContentMsgResult() { public void onSuccess(String r) { success(r); }
            public void onError(int c, String m, Exception e) { error(c, m); } },
                "{\"status\":1,\"content\":\"c1\"}", "{\"status\":200,\"content\":\"c2\"}", "{\"status\":0,\"content\":\"c3\"}", "garbage");
        // ContentMsgResult accepts both status 1 and status 200 and passes content; status 0 and
        // unreadable text fail alike.
        assertEquals(List.of("c1", "c2", unreadable, unreadable), got);
    }

    @Test
    public void initResultParsesEveryPartAndIsNullWhenAKeyIsMissing() throws Exception {
        // A complete init reply, written in the lenient key syntax that org.json accepts, with
        // every part the parser reads.
        JSONObject init = new JSONObject("{isUpdate:'no',updateUrl:'',agreement:'A',privacyPolicy:'P',baseInfo:{bindPhone:'tips',"
                + "floatBall:{gift:'yes'}},mobileAddr:[{code:'86'}],share:[],login:[{type:'weixin'}],payInfo:[{type:'alipay'}]}");
        SdkInitInfo info = HttpResultModel.parseSdkInitResult(init.toString());
        // One string joins a value from each part, so a single comparison proves every section was
        // parsed into its bean.
        assertEquals("A P tips yes 86 weixin alipay", info.getAgreement() + " " + info.getPrivacyPolicy() + " "
                + info.getBaseInfo().getBindPhone() + " " + info.getBaseInfo().getFloatBallInfo().getGift() + " "
                + info.getMobileAreas().get(0).getCode() + " " + info.getLoginTypes().get(0).getType() + " " + info.getPayTypes().get(0).getType());
        // Dropping one key makes the whole parse return null rather than a partial object; text
        // that isn't JSON does the same.
        init.remove("privacyPolicy");
        assertNull(HttpResultModel.parseSdkInitResult(init.toString()));
        assertNull(HttpResultModel.parseSdkInitResult("not json"));
    }

    private static String script(String url) throws Exception {
        // A new interceptor for each call; the result is the mime type and body of the served
        // asset, or null when the interceptor leaves the url alone.
        WebResourceResponse response = new ResourceHookInterceptor(app()).interceptUrl(url);
        return response == null ? null : response.getMimeType() + " " + new String(response.getData().readAllBytes());
    }

    @Test
    public void resourceHookServesItsAssetsForTheUrlsItNamesAndNullForOthers() throws Exception {
        assertTrue(script("https://applyapi.600uu.com/asset/game/newshangjing/js/aes.js?v=2").startsWith("application/javascript /*\nCryptoJS v3.1.2"));
        assertTrue(script("https://sdk.lbwan.com/static/js/jquery/jquery-3.3.1.min.js").contains("jQuery v3.3.1"));
        assertTrue(script("https://applyapi.ggxx.net/asset/game/daofeng-h5/js/jquery.js").contains("jQuery v1.10.2"));
        // The cc.js url is served when it carries a query but gives null without one, so matching
        // depends on more than the path.
        assertTrue(script("https://res.xxh5.z7xz.com/xxh5dev/cc.js?t=1").contains("timeHook.txt"));
        assertNull(script("https://res.xxh5.z7xz.com/xxh5dev/cc.js"));
        // A pay page is not served, but it sets Utils.isOnPayPage as a side effect, and the next
        // non-pay url clears the flag again.
        assertNull(script("https://wx.tenpay.com/cgi-bin/pay"));
        assertTrue(Utils.isOnPayPage);
        assertNull(script("https://www.game-portal.example/index.php?ac=play&id=1001"));
        assertFalse(Utils.isOnPayPage);
        // The game url on the test server is not hooked either.
        assertNull(script(SdkServer.start() + "index.php?ac=play&id=1001"));
    }

    private static JSONObject commonParams() throws Exception {
        // Builds the pay params with fixed values; the result is "params=" followed by the encoded
        // JSON, which is stripped and decoded with the same key so the common fields can be read.
        String params = HttpModel.getPayParams(app(), "1001", "u1", "0", "s", "r", "g", "n", "1", "c", "e");
        return new JSONObject(AuthcodeUtils.authcodeDecode(params.substring("params=".length()), Config.SIGN_KEY));
    }

    @Test
    public void requestsCarryTheCommonParamsAndTypeAContactByItsAt() throws Exception {
        launch();
        // The Android ID is given a known value so that the imei fallback can be checked by that
        // value.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        SPModel.setCookieStr(app(), "[{\"name\":\"yyj_auth\",\"value\":\"s1\"}]");
        JSONObject params = commonParams();
        // time is in seconds, and a 60-second margin allows for slow runs.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - params.getLong("time")) < 60);
        assertEquals("android app 1001 0", params.getString("osType") + " " + params.getString("apiType") + " "
                + params.getJSONObject("gameInfo").getString("gameId") + " " + params.getJSONObject("gameInfo").getString("channelId"));
        assertEquals("aid-1", params.getJSONObject("mobileInfo").getString("imei")); // no phone-state permission
        assertEquals("s1", params.getJSONArray("cookies").getJSONObject(0).getString("value"));
        // Granting the permission and giving the shadow TelephonyManager an id switches imei to
        // that id; an empty cookie string then leaves out the cookies key.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000001");
        SPModel.setCookieStr(app(), "");
        params = commonParams();
        assertEquals("860000001", params.getJSONObject("mobileInfo").getString("imei"));
        assertFalse(params.has("cookies"));

        // The mail is unique for each run because the server outlives every test; the contact's
        // kind follows its at sign, so the address and the digits get a code while text with
        // neither is answered with 1001.
        String mail = "m" + System.nanoTime() + "@mailhost";
        for (String contact : new String[]{mail, "13912345678", "m-mailhost"}) {
            HttpModel.sendPhoneCode(app(), "+86", contact, "code", new CodeMsgResult() { public void onSuccess(String r) { success(r); }
                public void onError(int c, String m, Exception e) { error(c, m); } });
            // The request is asynchronous, so idle runs the looper until the single outcome
            // arrives, and remove(0) empties got for the next contact.
            assertTrue(idle(() -> got.size() == 1));
            assertEquals(contact.startsWith("m-") ? "1001 请输入正确的手机号或邮箱" : "验证码已发送至" + contact, got.remove(0));
        }
    }

    @Test
    public void job23_downloadWritesTheFileMd5IsHexAndPermissionUtilAsksWithItsCode() throws Exception {
        // The client needs a context before it can download.
        HttpClient.getInstance().init(app());
        AtomicReference<String> result = new AtomicReference<>();
        DownloadListener listener = new DownloadListener() {
            public void onSuccess() { result.set("ok"); }
            public void onFailure() { result.set("failed"); }
        };
        File file = new File(app().getCacheDir(), "coupon/pic.png");
        HttpClient.getInstance().download(SdkServer.start() + "index.php?ac=yhqpic", file.getPath(), listener);
        assertTrue(idle(() -> result.get() != null));
        // Bytes 1 to 3 of a PNG file read "PNG", so this checks that real image data was written
        // to the file.
        assertEquals("ok PNG", result.get() + " " + new String(Files.readAllBytes(file.toPath()), 1, 3));
        result.set(null);
        // A directory cannot be opened as the target file, so the listener hears onFailure.
        HttpClient.getInstance().download(SdkServer.start() + "index.php?ac=yhqpic", app().getCacheDir().getPath(), listener);
        assertTrue(idle(() -> result.get() != null));
        assertEquals("failed", result.get());
        // a download the server answers with 404 writes no file and fails
        File missing = new File(app().getCacheDir(), "coupon/missing.png");
        result.set(null);
        HttpClient.getInstance().download(SdkServer.start() + "missing.png", missing.getPath(), listener);
        assertTrue(idle(() -> result.get() != null));
        assertEquals("failed " + false, result.get() + " " + missing.exists());

        // MD5Util gives the digest as 32 lowercase hex characters; this is the standard digest of
        // "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.toMD5("abc"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity holds no storage permission at first, so the check reports denied.
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionUtil.checkWriteStoragePermission(activity));
        PermissionUtil.requestStoragePermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // The request goes out with request code 10002.
        assertEquals(10002, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Granting through the application's shadow is enough to flip the activity's check to
        // granted.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(PackageManager.PERMISSION_GRANTED, PermissionUtil.checkWriteStoragePermission(activity));
    }

    @Test
    public void job24_speedMenuButtonsStepTheSpeedResetAndConfirmIt() {
        List<Double> speeds = new ArrayList<>();
        ResultCallBack callback = speeds::add;
        Dialog dialog = new Dialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.show();
        // Button index 1 reports a speed and closes the dialog in the same click.
        new DialogButtonListener(callback, dialog, 1).onClick(null);
        assertFalse(dialog.isShowing());
        FloatMenu menu = new FloatMenu(callback);
        // Index 0 steps the speed up and index 1 steps it down, and each step is reported through
        // the same callback.
        FloatMenuClickListener up = new FloatMenuClickListener(menu, 0), down = new FloatMenuClickListener(menu, 1);
        up.onClick(null);
        up.onClick(null);
        for (int i = 0; i < 4; i++) {
            down.onClick(null);
        }
        dialog.show();
        new DialogButtonListener(callback, dialog, 0).onClick(null);
        // Traced: the reset button reports 1.0; two ups give 1.5 and 2.0; four downs give 1.5,
        // 1.0, 0.5 and then 0.5 again, because the speed stops at 0.5; the confirm button reports
        // 0.5, the speed last reached.
        assertEquals(List.of(1.0, 1.5, 2.0, 1.5, 1.0, 0.5, 0.5, 0.5), speeds);
        assertFalse(dialog.isShowing());
    }
}
