/*
 * Part of the stand-in SDK server (see SdkServer), for Robolectric runs: points the app at it by
 * setting the manifest meta-data BASE_HOST_NAME, as a build for a real host would.
 */
package stubs.server;

import android.content.Context;

import static org.robolectric.Shadows.shadowOf;

public class PointAppAtServer {

    /**
     * Call before the first SdkCenter.init of the sandbox: HttpConstants copies the URL once. The
     * server is one per JVM, so its URL stays the same. Returns the URL.
     */
    public static String point(Context context) {
        String url = SdkServer.start();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("BASE_HOST_NAME", url);
        return url;
    }
}
