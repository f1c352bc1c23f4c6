// Stand-in for the other TBS build's storage helper (tbsutils), as TbsWebViewClientAdapter uses it.
package tbsutils;

import android.content.Context;

public class StorageUtil {

    public static boolean hasEnoughFreeSpace(Context context) {
        return context.getFilesDir().getUsableSpace() > 0;
    }
}
