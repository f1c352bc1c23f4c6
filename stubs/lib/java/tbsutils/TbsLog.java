// Stand-in for the other TBS build's log (tbsutils), as TbsWebViewClientAdapter uses it: plain logcat.
package tbsutils;

import android.content.Context;
import android.util.Log;

public class TbsLog {

    public static void initialize(Context context) {
    }

    public static void attachContext(Context context, String tag) {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
