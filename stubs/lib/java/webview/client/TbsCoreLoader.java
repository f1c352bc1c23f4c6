// Stand-in for the other TBS build's core loader, as TbsWebViewClientAdapter uses it. No X5 core is
// installed here, so every version is 0.
package webview.client;

import android.content.Context;

import java.io.File;

public class TbsCoreLoader {
    public static TbsCoreLoader instance;

    public static synchronized TbsCoreLoader getInstance() {
        if (instance == null) {
            instance = new TbsCoreLoader();
        }
        return instance;
    }

    public static int getCoreVersion(Context context) {
        return 0;
    }

    public int getLocalVersion(Context context) {
        return 0;
    }

    public File getCoreDir(Context context, Context coreContext) {
        return coreContext.getDir("tbs", Context.MODE_PRIVATE);
    }
}
