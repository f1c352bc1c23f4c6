// Stand-in for the other TBS build's download status, as TbsWebViewClientAdapter uses it.
package webview.client;

import android.app.Application;
import android.content.Context;

public class TbsDownloadStatus {
    public static boolean enabled;

    public static String getProcessName(Context context) {
        return Application.getProcessName();
    }
}
