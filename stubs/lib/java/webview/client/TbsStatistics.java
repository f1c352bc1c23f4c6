// Stand-in for the other TBS build's statistics reporter, as TbsWebViewClientAdapter uses it. Reports
// go to the log only.
package webview.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import tbsutils.TbsLog;

public class TbsStatistics {
    private static TbsStatistics instance;

    public boolean started;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized TbsStatistics getInstance(Context context) {
        if (instance == null) {
            instance = new TbsStatistics();
        }
        return instance;
    }

    public void report(int type, TbsStatisticsEntry entry) {
        TbsLog.info("TbsStatistics", "report " + type + " code=" + entry.errorCode + " " + entry.failDetail);
    }

    public static class TbsStatisticsEntry {
        int errorCode;
        String failDetail;

        public void setErrorCode(int errorCode) {
            this.errorCode = errorCode;
        }

        public void setFailDetail(String failDetail) {
            this.failDetail = failDetail;
        }
    }
}
