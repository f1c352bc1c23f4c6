// Stand-in for the other TBS build's com.tencent.smtt.sdk.b (its shared-core manager), which the
// served tbssdk jar does not offer, as TbsWebViewClientAdapter uses it. This app is no third-party
// host of a shared X5 core, so no shared core is found.
package webview.client;

import android.content.Context;

public class TbsShareInternals {
    public static boolean downloadCheckStarted;

    public static boolean isThirdPartyApp(Context context) {
        return false;
    }

    public static int findCoreForThirdPartyApp(Context context) {
        return 0;
    }

    public static int getSharedCoreVersion(Context context, String packageName) {
        return 0;
    }

    public static Context getPackageContext(Context context, String packageName, boolean checkInstalled) {
        return context;
    }

    public static void writeCoreInfo(Context context, String version, String packageName, String coreDir,
                                     String flag) {
    }
}
