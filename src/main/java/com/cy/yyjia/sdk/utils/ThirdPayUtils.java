package com.cy.yyjia.sdk.utils;

import android.app.Activity;
import android.net.Uri;

import com.cy.yyjia.mobilegameh5.sdk28.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 第三方支付：支付宝网页支付交给支付宝 APP。
 */
public class ThirdPayUtils {

    private static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * An http(s) page on an alipay.com host is opened in the Alipay app (its H5 container, app id
     * 20000067) when that app is installed. Returns true when the url was handed over, so the
     * calling WebView (platform or X5, whichever is given) does not load it.
     */
    public static boolean aliPayInterceptor(Activity activity, android.webkit.WebView webView,
                                            com.tencent.smtt.sdk.WebView x5WebView, String url) {
        // Uri.parse does not throw on odd input. A url without a host gives null, and the check
        // below then returns false.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (!url.startsWith("http") || host == null || !host.endsWith("alipay.com")
                || !Utils.isInstallApp(activity, ALIPAY_PACKAGE)) {
            return false;
        }
        try {
            // The whole page url is URL-encoded, so its own query string travels as the value of
            // the single url parameter.
            Utils.startThirdPartyApp(activity, "alipays://platformapi/startApp?appId=20000067&url=" + URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // The UTF-8 charset is always present in Java, so this branch only keeps the checked
            // exception satisfied.
            return false;
        }
        return true;
    }
}
