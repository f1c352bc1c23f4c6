// Stand-in for the members of the other build's com.tencent.smtt.sdk.WebView that the served tbssdk
// jar lacks (its page counter, the page-view file stream and count, its page-finished hook and its
// own-URL check), as TbsWebViewClientAdapter uses them.
package webview.client;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class TbsWebViewInternals {
    public static int pageFinishedCount;
    public static FileOutputStream pvStream;

    /** The count stored as "PV=<count>" in tbs/core_private/pv.db, or -1. */
    public static int readPageViews(Context context) {
        File file = new File(new File(context.getDir("tbs", Context.MODE_PRIVATE), "core_private"), "pv.db");
        try (FileInputStream in = new FileInputStream(file)) {
            String text = new String(in.readAllBytes()).trim();
            return Integer.parseInt(text.substring(text.indexOf('=') + 1));
        } catch (Exception e) {
            return -1;
        }
    }

    public static void afterPageFinished() {
    }

    /** No URL is handled by the WebView itself here; all reach the client. */
    public static boolean isHandledUrl(WebView webView, String url) {
        return false;
    }
}
