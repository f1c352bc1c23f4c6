// Stand-in for the other TBS build's app/device info helper (tbsutils), as TbsWebViewClientAdapter
// uses it: the host app's version name, version code and meta-data.
package tbsutils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class TbsDeviceInfo {

    public static String getAppVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName : null;
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    public static String getAppMetadata(Context context) {
        return String.valueOf(context.getApplicationInfo().metaData);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
