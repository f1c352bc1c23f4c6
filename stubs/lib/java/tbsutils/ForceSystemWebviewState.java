// Stand-in for the other TBS build's force-system-WebView state (tbsutils), as TbsWebViewClientAdapter
// uses it. Nothing in this app creates one, so instance stays null.
package tbsutils;

import java.io.File;

public class ForceSystemWebviewState {
    public static ForceSystemWebviewState instance;

    public boolean forceUseSystemWebview;
    public boolean systemWebviewForceUsed;
    public File configFile;

    public File getConfigFile() {
        return configFile;
    }
}
