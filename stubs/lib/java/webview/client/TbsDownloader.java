// Stand-in for the other TBS build's core downloader, as TbsWebViewClientAdapter uses it. Nothing is
// downloaded here: the handler takes the queued query messages and does nothing with them.
package webview.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TbsDownloader {
    public static Context appContext;
    public static boolean isOversea;
    public static boolean disabled;
    public static String cpuAbi;
    public static Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isOverseaRestricted(Context context) {
        return isOversea;
    }

    public static void checkState() {
    }

    public static boolean sendRequestWithSameHostCoreVersion() {
        return false;
    }

    public static void startDownload(Context context) {
    }
}
