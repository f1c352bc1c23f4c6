// Stand-in for the callbacks-package resource request type of the other WebView build.
package callbacks;

import android.net.Uri;

public interface RequestInfo {
    Uri getUrl();

    boolean isForMainFrame();
}
