// Stand-in for the other TBS build's config store, as TbsWebViewClientAdapter uses it.
package webview.client;

import android.content.Context;

import java.util.Properties;

public class TbsConfigStore {
    public static TbsConfigStore instance;

    public final Properties properties = new Properties();

    public static synchronized TbsConfigStore getInstance(Context context) {
        if (instance == null) {
            instance = new TbsConfigStore();
        }
        return instance;
    }
}
