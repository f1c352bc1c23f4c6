// Stand-in for the other TBS build's download settings, as TbsWebViewClientAdapter uses it: a
// SharedPreferences file, with values staged in editValues until commit.
package webview.client;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class TbsDownloadPrefs {
    private static TbsDownloadPrefs instance;

    public final SharedPreferences preferences;
    public final Map<String, Object> editValues = new HashMap<>();

    private TbsDownloadPrefs(Context context) {
        preferences = context.getSharedPreferences("tbs_download_config", Context.MODE_PRIVATE);
    }

    public static synchronized TbsDownloadPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new TbsDownloadPrefs(context);
        }
        return instance;
    }

    public synchronized void commit() {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : editValues.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        editor.commit();
        editValues.clear();
    }

    public void setInterruptCode(int code) {
        editValues.put("tbs_download_interrupt_code", code);
        commit();
    }

    /** Seconds between update checks; one day unless stored. */
    public long getRetryInterval() {
        return preferences.getLong("retry_interval", 86400);
    }
}
