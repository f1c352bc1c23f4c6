// Stand-in for the other TBS build's download record, as TbsWebViewClientAdapter uses it: values put
// into it are written to its SharedPreferences on flush.
package webview.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class TbsDownloadRecord {
    public static TbsDownloadRecord instance;

    public final Map<String, Integer> values = new HashMap<>();
    private final SharedPreferences preferences;

    private TbsDownloadRecord(Context context) {
        preferences = context.getSharedPreferences("tbs_download_stat", Context.MODE_PRIVATE);
    }

    public static synchronized TbsDownloadRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TbsDownloadRecord(context);
        }
        return instance;
    }

    public synchronized void flush() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            editor.putInt(entry.getKey(), entry.getValue());
        }
        editor.commit();
        values.clear();
    }
}
