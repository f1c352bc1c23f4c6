/*
 * Bridges the platform WebViewClient callbacks to a ClientCallbacks receiver. Each forwarded
 * callback passes the SDK WebView held here in place of the platform view, and wraps platform
 * requests, responses, errors and handlers in the callbacks package's types. onPageFinished also
 * does extra work: a one-time write-back of the force-system-webview state, a finished-page count,
 * a page-view counter for one host package, and a once-per-process background thread. That thread
 * decides whether to query for a core and download one, records outcome codes in TbsDownloadRecord
 * and TbsDownloadPrefs, and posts messages to TbsDownloader.handler. Both URL-loading overrides
 * first filter through TbsWebViewInternals.isHandledUrl. The shared state is held in static fields
 * of TbsWebViewInternals, TbsShareInternals and TbsDownloader, and in checkedFlag.
 */
package webview.client;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.WebView;

import callbacks.ClientCertBase;
import callbacks.ErrorInfoBase;
import callbacks.HttpAuthCallback;
import callbacks.InterceptedResponse;
import callbacks.RequestInfo;
import callbacks.SslCallback;
import callbacks.SslErrorHandler2;
import tbsutils.ForceSystemWebviewState;
import tbsutils.ReflectionUtil;
import tbsutils.StorageUtil;
import tbsutils.TbsDeviceInfo;
import tbsutils.TbsLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"NewApi","Override"})
public final class TbsWebViewClientAdapter extends WebViewClient {

    // The SDK WebView that every forwarded callback hands to the client in place of the platform
    // view argument. The platform view is used only for its Context, in onPageFinished.
    public WebView webView;
    // Receiver of all forwarded callbacks. Each callback calls it without a null check, so it must
    // be set before the adapter is installed.
    public ClientCallbacks client;

    // Runs its steps in a fixed order: the one-time state write-back, the page count, the client
    // callback, the page-view counter, logging, TbsWebViewInternals.afterPageFinished, the
    // download check and the statistics start. The client therefore sees the event before the
    // page-view and download work begins.
    @Override
    public final void onPageFinished(android.webkit.WebView view, String url) {
        BufferedInputStream bufferedInputStream = null;
        OutputStream outputStream = null;

        // Repeats on each page until a ForceSystemWebviewState instance exists. Once one has been
        // handled, checkedFlag is set even if the write below failed, so later pages skip this
        // block.
        if (checkedFlag == null) {
            ForceSystemWebviewState forceSystemWebviewState;
            // The static instance is read under the class lock, and the local copy is then used
            // outside it.
            synchronized (ForceSystemWebviewState.class) {
                forceSystemWebviewState = ForceSystemWebviewState.instance;
            }
            if (forceSystemWebviewState != null) {
                // Set before the properties are written, so the stored
                // result_systemWebviewForceUsed value is always "true".
                forceSystemWebviewState.systemWebviewForceUsed = true;
                try {
                    File configFile = forceSystemWebviewState.getConfigFile();
                    // Works as a null check: a null config file throws NullPointerException here,
                    // the catch below takes it, and nothing is written.
                    configFile.getClass();
                    FileInputStream input = new FileInputStream(configFile);
                    bufferedInputStream = new BufferedInputStream(input);
                    // The existing properties are loaded before the FileOutputStream is opened,
                    // because opening it truncates the file. The store then keeps every other key
                    // and replaces only the two set here.
                    Properties props = new Properties();
                    props.load(bufferedInputStream);
                    props.setProperty("setting_forceUseSystemWebview",
                                      Boolean.toString(forceSystemWebviewState.forceUseSystemWebview));
                    props.setProperty("result_systemWebviewForceUsed",
                                      Boolean.toString(forceSystemWebviewState.systemWebviewForceUsed));
                    FileOutputStream output = new FileOutputStream(configFile);
                    outputStream = new BufferedOutputStream(output);
                    props.store(outputStream, null);
                }
                catch (Throwable e) {
                    e.printStackTrace();
                }
                finally {
                    // Each stream is closed in its own try. A failure closing the input, including
                    // a null input when opening failed, therefore still lets the output be closed.
                    try {
                        bufferedInputStream.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        outputStream.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                checkedFlag = Boolean.toString(true);
            }
        }

        // Counts finished pages for the whole process across all adapters. It is incremented
        // before the client sees the event.
        TbsWebViewInternals.pageFinishedCount++;
        client.onPageFinished(webView, url);

        // A page-view counter is kept only when the host app's package name equals one fixed
        // value.
        if ("com.qzone".equals(view.getContext().getApplicationInfo().packageName)) {
            WebView webView = this.webView;
            Context context = view.getContext();
            webView.getClass();

            // Page view counter stored as "PV=<count>" in core_private/pv.db
            String pvContent = null;
            // readPageViews returns -1 when no count can be read, and the counter then restarts at
            // 1. Otherwise the count is incremented: a stored 7 writes "PV=8".
            int pageViews = TbsWebViewInternals.readPageViews(context);
            if (pageViews != -1) {
                pvContent = "PV=" + (pageViews + 1);
            }
            else {
                pvContent = "PV=1";
            }

            // The target is core_private/pv.db under the app's private "tbs" directory. mkdirs
            // creates the folder on first use, and opening with append false replaces the old
            // content with the single new entry.
            File file = context.getDir("tbs", Context.MODE_PRIVATE);
            File pvDbFile = new File(file + File.separator + "core_private", "pv.db");
            try {
                pvDbFile.getParentFile().mkdirs();
                if (!pvDbFile.isFile() || !pvDbFile.exists()) {
                    pvDbFile.createNewFile();
                }
                // The stream is kept in the static TbsWebViewInternals.pvStream and is flushed in
                // the finally block. Every I/O error is ignored, so the rest of the page-finished
                // work still runs.
                TbsWebViewInternals.pvStream = new FileOutputStream(pvDbFile, false);
                TbsWebViewInternals.pvStream.write(pvContent.getBytes());
            }
            catch (Throwable e) {}
            finally {
                try {
                    if (TbsWebViewInternals.pvStream != null)
                        TbsWebViewInternals.pvStream.flush();
                }
                catch (Throwable e) {}
            }

        }
        // Logging is tied to this view's Context after the client and the counter have run.
        TbsLog.attachContext(view.getContext(), "SystemWebViewClient");

        TbsWebViewInternals.afterPageFinished();

        // The download check runs at most once per process, because the static flag is set before
        // the thread starts. It needs a non-null WebView Context and a host that isThirdPartyApp
        // accepts.
        if (!TbsShareInternals.downloadCheckStarted && this.webView.getContext() != null && TbsShareInternals
            .isThirdPartyApp(this.webView.getContext())) {
            TbsShareInternals.downloadCheckStarted = true;
            // The whole download decision runs on this new thread, not the caller's. Its outcome
            // shows only through preference codes, messages posted to TbsDownloader.handler, and
            // the final startDownload call.
            new Thread(new Runnable() {
                @Override
                public final void run() {
                    boolean needDownload = false;

                    Context context = webView.getContext();
                    boolean sharedCoreFound = false;
                    if (context != null) {
                        TbsCoreLoader.getInstance();
                        // Looks up the version of a shared core installed under one fixed package
                        // name. A value of 0 or less means none was found, and the download path
                        // below runs.
                        int coreVersion = TbsShareInternals.getSharedCoreVersion(context, "com.tencent.tbs");
                        // A core version above 0 is recorded and marks the check done (sharedCoreFound).
                        // Then no download is considered at all.
                        if (coreVersion > 0) {
                            // Records the version, that package name, the core directory resolved
                            // through that package's Context, and the flag "1".
                            TbsShareInternals.writeCoreInfo(context,
                                                      Integer.toString(coreVersion),
                                                      "com.tencent.tbs",
                                                      TbsCoreLoader
                                                      .getInstance()
                                                      .getCoreDir(null, TbsShareInternals.getPackageContext(context,
                                                              "com.tencent.tbs", true)).getAbsolutePath(),
                                                      "1");
                            sharedCoreFound = true;
                        }
                    }

                    if (!sharedCoreFound) {
                        Context downloadContext = webView.getContext();
                        // The log includes the process name and a stack trace built from a fresh
                        // Throwable; it does not mean an error occurred.
                        TbsLog.info("TbsDownload",
                                 "needDownload,process=" + TbsDownloadStatus.getProcessName(downloadContext) + "stack=" + Log.getStackTraceString(new Throwable()));
                        // The cached TbsDownloadRecord instance is cleared under its class lock
                        // just before getInstance is called with this Context.
                        synchronized (TbsDownloadRecord.class) {
                            TbsDownloadRecord.instance = null;
                        }
                        TbsDownloadRecord download = TbsDownloadRecord.getInstance(downloadContext);
                        // Each outcome code is put and then flushed at once. Code 140 is written
                        // on entering this path, and every later exit overwrites
                        // tbs_needdownload_code or sets tbs_needdownload_return.
                        download.values.put("tbs_needdownload_code", 140);
                        download.flush();
                        TbsLog.info("TbsDownload",
                                 "[TbsDownloader.needDownload] oversea=" + false + ",isDownloadForeground=" + false);
                        TbsLog.initialize(downloadContext);
                        TbsLog.attachContext(downloadContext, "TbsDownload");
                        TbsDownloader.appContext = downloadContext.getApplicationContext();
                        TbsDownloadPrefs statusPrefs = TbsDownloadPrefs.getInstance(
                            TbsDownloader.appContext);
                        // The interrupt code starts at -100 here. Each exit below sets its own
                        // code, so the last value stored tells which exit was taken.
                        statusPrefs.setInterruptCode(-100);
                        TbsDownloadPrefs prefs = TbsDownloadPrefs.getInstance(
                            TbsDownloader.appContext);
                        // is_oversea is written as false only when the key is absent, so a stored
                        // value is never replaced here. TbsDownloader.isOversea is set only in
                        // that same case.
                        if (!prefs.preferences.contains("is_oversea")) {
                            prefs.editValues.put("is_oversea", false);
                            prefs.commit();
                            TbsDownloader.isOversea = false;
                            TbsLog.info("TbsDownload",
                                     "needDownload-first-called--isoversea = " + TbsDownloader.isOversea);
                        }

                        boolean downloadAllowed = true;
                        // When isOverseaRestricted is true, the download is refused with interrupt
                        // code -103. Otherwise a stored CPU ABI containing i686, mips or x86_64
                        // refuses it with -104: "x86_64" matches, "arm64-v8a" does not. A missing
                        // or empty ABI skips the test.
                        if (!TbsDownloader.isOverseaRestricted(
                            TbsDownloader.appContext)) {
                            TbsDownloader.cpuAbi = prefs.preferences.getString("device_cpuabi", null);
                            if (!TextUtils.isEmpty(TbsDownloader.cpuAbi)) {
                                Matcher matcher = null;
                                try {
                                    matcher = Pattern.compile("i686|mips|x86_64")
                                        .matcher(TbsDownloader.cpuAbi);
                                }
                                catch (Exception ignored) {

                                }
                                if (matcher != null && matcher.find()) {
                                    TbsLog.error("TbsDownload", "can not support x86 devices!!");
                                    prefs.setInterruptCode(-104);
                                    downloadAllowed = false;
                                }
                            }
                        }
                        else {
                            TbsLog.info("TbsDownload",
                                     "needDownload- return false,  because of  version is " + Build.VERSION.SDK_INT + ", and overea");
                            prefs.setInterruptCode(-103);
                            downloadAllowed = false;
                        }

                        // A refusal records need-download code 141 and return code 172, each
                        // flushed. The thread then ends without a query or a download.
                        if (!downloadAllowed) {
                            TbsLog.info("TbsDownload",
                                     "[TbsDownloader.needDownload]#2,return false");
                            download.values.put("tbs_needdownload_code", 141);
                            download.flush();
                            download.values.put("tbs_needdownload_return", 172);
                            download.flush();
                        }
                        else {
                            // disabled is read right after checkState. When it is set, codes 142
                            // and 173 are recorded with interrupt -105 and nothing more is done.
                            TbsDownloader.checkState();
                            if (TbsDownloader.disabled) {
                                statusPrefs.setInterruptCode(-105);
                                TbsLog.info("TbsDownload", "[TbsDownloader.needDownload]#3,return false");
                                download.values.put("tbs_needdownload_code", 142);
                                download.flush();
                                download.values.put("tbs_needdownload_return", 173);
                                download.flush();
                            }
                            else {
                                TbsDownloadPrefs prefs2 = TbsDownloadPrefs.getInstance(
                                    TbsDownloader.appContext);
                                // The version name, code and metadata are read both as stored at
                                // the last check and as currently on the device. The branch
                                // further down can then tell whether the app changed since then.
                                String oldVersionName = prefs2.preferences.getString("app_versionname", null);
                                int oldVersionCode = prefs2.preferences.getInt("app_versioncode", 0);
                                String oldMetadata = prefs2.preferences.getString("app_metadata", null);
                                String versionName = TbsDeviceInfo.getAppVersionName(TbsDownloader.appContext);
                                int versionCode = TbsDeviceInfo.getAppVersionCode(TbsDownloader.appContext);
                                String metadata = TbsDeviceInfo.getAppMetadata(TbsDownloader.appContext);
                                TbsLog.info("TbsDownload",
                                         "[TbsDownloader.needSendQueryRequest] appVersionName=" + versionName + " oldAppVersionName=" + oldVersionName + " appVersionCode=" + versionCode + " oldAppVersionCode=" + oldVersionCode + " appMetadata=" + metadata + " oldAppVersionMetadata=" + oldMetadata);
                                String failDetail = null;
                                boolean needSendRequest = true;
                                long timeNow = System.currentTimeMillis();
                                // Missing timestamps and counts read as 0. On a first run
                                // timeLastCheck is 0, so timeNow minus 0 far exceeds the window
                                // and a query is sent.
                                long timeLastCheck = prefs2.preferences.getLong("last_check", 0);
                                TbsLog.info("TbsDownload",
                                         "[TbsDownloader.needSendQueryRequest] timeLastCheck=" + timeLastCheck + " timeNow=" + timeNow);
                                long timeLastRequestSuccess = prefs2.preferences.getLong("last_request_success",
                                                                               0);
                                long countReqFail = prefs2.preferences.getLong("count_request_fail_in_24hours",
                                                                     0);
                                long retryInterval = prefs2.getRetryInterval();
                                TbsLog.info("TbsDownload", "retryInterval = " + retryInterval + " s");
                                synchronized (TbsConfigStore.class) {
                                    TbsConfigStore.instance = null;
                                }
                                TbsConfigStore store = TbsConfigStore
                                    .getInstance(TbsDownloader.appContext);
                                int emergentCoreVersion;
                                synchronized (store) {
                                    try {
                                        // emergent_core_version is stored as a string. A missing
                                        // or empty value gives 0, and a non-numeric value is
                                        // caught and also gives 0. With 0, the emergent test below
                                        // passes for any core version of 0 or more.
                                        String storedVersion = (String) store.properties.get(
                                            "emergent_core_version");
                                        if (!TextUtils.isEmpty(storedVersion)) {
                                            emergentCoreVersion = Integer.parseInt(storedVersion);
                                        }
                                        else {
                                            emergentCoreVersion = 0;
                                        }
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                        emergentCoreVersion = 0;
                                    }
                                }

                                int downloadVersion = TbsDownloadPrefs.getInstance(
                                    TbsDownloader.appContext).preferences.getInt("tbs_download_version", 0);
                                // The freshness check only runs when the last check is within the
                                // retry interval. retryInterval is in seconds, so 86400 s allows
                                // 86,400,000 ms. Outside that window needSendRequest stays true and
                                // a query is always sent.
                                if (timeNow - timeLastCheck <= retryInterval * 1000) {
                                    TbsCoreLoader.getInstance();
                                    // Inside the window, the query can be skipped only if this
                                    // test holds. The stored emergent version must not exceed both
                                    // the loaded core version and the downloaded version. For a
                                    // third-party host, the last successful request must also be
                                    // absent or recent, or the failures must have reached 11.
                                    // Example: emergent 5, core 3 and downloaded 4 fail the first
                                    // test, so a query is sent.
                                    if ((emergentCoreVersion <= TbsCoreLoader.getCoreVersion(
                                        TbsDownloader.appContext) || emergentCoreVersion <= downloadVersion) && (!TbsShareInternals.isThirdPartyApp(
                                        TbsDownloader.appContext) || timeLastRequestSuccess <= 0 || timeNow - timeLastRequestSuccess <= retryInterval * 1000 || countReqFail >= 11)) {
                                        // A third-party host with no shared core found, and no
                                        // same-host request wanted, clears tbs_local_installation
                                        // in tbs.conf. needSendRequest stays true, so a query is
                                        // still sent.
                                        if (TbsShareInternals.isThirdPartyApp(
                                            TbsDownloader.appContext) && TbsShareInternals.findCoreForThirdPartyApp(TbsDownloader.appContext) == 0 && !TbsDownloader.sendRequestWithSameHostCoreVersion()) {

                                            // tbs.conf is loaded before its FileOutputStream
                                            // truncates the file, so only tbs_local_installation
                                            // changes. Any failure here is swallowed by the
                                            // surrounding catch.
                                            BufferedInputStream bufferedInputStream;
                                            OutputStream outputStream;
                                            try {
                                                File coreDir = TbsCoreLoader.getInstance().getCoreDir(null, TbsDownloader.appContext);
                                                File tbsConf = new File(coreDir, "tbs.conf");
                                                Properties prop = new Properties();
                                                bufferedInputStream = null;
                                                outputStream = null;
                                                try {
                                                    FileInputStream input = new FileInputStream(tbsConf);
                                                    bufferedInputStream = new BufferedInputStream(
                                                        input);
                                                    prop.load(bufferedInputStream);
                                                    FileOutputStream output = new FileOutputStream(tbsConf);
                                                    outputStream = new BufferedOutputStream(output);
                                                    prop.setProperty("tbs_local_installation",
                                                                     "false");
                                                    prop.store(outputStream, null);
                                                }
                                                catch (Throwable ignored) {
                                                }
                                                finally {
                                                    try {
                                                        if (outputStream != null)
                                                            outputStream.close();
                                                    }
                                                    catch (IOException ignored) {
                                                    }
                                                    if (bufferedInputStream != null)
                                                        bufferedInputStream.close();

                                                }
                                            }
                                            catch (Throwable e) {}
                                        }

                                        else if (versionName != null && versionCode != 0 && metadata != null) {
                                            // A query is skipped only when version name, version
                                            // code and metadata all equal the values stored on the
                                            // last check. Any change, including a first run with
                                            // nothing stored, keeps needSendRequest true.
                                            if (versionName.equals(oldVersionName) && versionCode == oldVersionCode && metadata.equals(oldMetadata)) {
                                                needSendRequest = false;

                                            }
                                        }

                                        else {
                                            // Reached when the version name, code or metadata
                                            // could not be read: a null name, a null metadata or a
                                            // code of 0. No query is sent, and for a third-party
                                            // host the values are gathered into failDetail for the
                                            // -119 report below.
                                            if (TbsShareInternals.isThirdPartyApp(
                                                TbsDownloader.appContext)) {
                                                failDetail = "timeNow - timeLastCheck is " + (timeNow - timeLastCheck) + " TbsShareManager.findCoreForThirdPartyApp(sAppContext) is " + TbsShareInternals.findCoreForThirdPartyApp(TbsDownloader.appContext) + " sendRequestWithSameHostCoreVersion() is " + TbsDownloader.sendRequestWithSameHostCoreVersion() + " appVersionName is " + versionName + " appVersionCode is " + versionCode + " appMetadata is " + metadata + " oldAppVersionName is " + oldVersionName + " oldAppVersionCode is " + oldVersionCode + " oldAppVersionMetadata is " + oldMetadata;
                                            }
                                            needSendRequest = false;
                                        }
                                    }
                                }
                                // -119 stays as the interrupt code when no download is needed and
                                // message 103 is not posted; posting 103 changes it to -121.
                                int interruptCode = -119;
                                // Only a third-party host that skips the query reports an entry
                                // with error -119. Its failDetail is null unless the last branch
                                // above built it.
                                if (!needSendRequest && TbsShareInternals.isThirdPartyApp(
                                    TbsDownloader.appContext)) {
                                    TbsStatistics statistics = TbsStatistics.getInstance(
                                        TbsDownloader.appContext);
                                    statistics.getClass();
                                    TbsStatistics.TbsStatisticsEntry tbsStatisticsEntry = new TbsStatistics.TbsStatisticsEntry();
                                    tbsStatisticsEntry.setErrorCode(-119);
                                    tbsStatisticsEntry.setFailDetail(failDetail);
                                    TbsStatistics.getInstance(
                                        TbsDownloader.appContext).report(1, tbsStatisticsEntry);
                                }

                                TbsLog.info("TbsDownload",
                                         "[TbsDownloader.needDownload],needSendRequest=" + needSendRequest);
                                if (needSendRequest) {
                                    TbsLog.info("TbsDownload", "[TbsDownloader.queryConfig]");
                                    // Any pending message 100 is removed first, so a waiting query
                                    // is replaced and not joined by a second one. The new message
                                    // carries arg1 0 and arg2 1, and the interrupt code becomes
                                    // -114.
                                    TbsDownloader.handler.removeMessages(100);


                                    Message queryMessage = Message.obtain(TbsDownloader.handler, 100);
                                    queryMessage.arg1 = 0;
                                    queryMessage.arg2 = 1;
                                    queryMessage.sendToTarget();
                                    statusPrefs.setInterruptCode(-114);
                                }
                                else {
                                    // When no query is sent, need-download code 143 is recorded
                                    // and the interrupt code is left unchanged.
                                    download.values.put("tbs_needdownload_code", 143);
                                    download.flush();
                                }

                                // Message 102 is posted on every path that reaches this point,
                                // after any pending copy is removed.
                                TbsDownloader.handler.removeMessages(102);
                                Message.obtain(TbsDownloader.handler, 102).sendToTarget();


                                needDownload = TbsDownloadStatus.enabled;

                                // The stored tbs_needdownload flag decides the result when the key
                                // exists or the host is third-party, and it defaults to false. A
                                // host that is neither gets true.
                                boolean hasNeedDownloadKey = statusPrefs.preferences.contains("tbs_needdownload");
                                TbsLog.info("TbsDownload",
                                         "[TbsDownloader.needDownload] hasNeedDownloadKey=" + hasNeedDownloadKey);
                                if (hasNeedDownloadKey ||
                                    TbsShareInternals.isThirdPartyApp(downloadContext)) {
                                    needDownload = statusPrefs.preferences.getBoolean("tbs_needdownload", false);
                                }
                                else {
                                    needDownload = true;
                                }

                                TbsLog.info("TbsDownload",
                                         "[TbsDownloader.needDownload]#4,needDownload=" + needDownload + ",hasNeedDownloadKey=" + hasNeedDownloadKey);
                                if (!needDownload) {
                                    // With no download needed, message 103 is still posted when a
                                    // query was sent or no local core exists (version 0 or less).
                                    // arg1 is 0 only for no local core with no query, else 1.
                                    // Example: local version 0 and no query gives arg1 0 and
                                    // interrupt -121.
                                    int tbsLocalVersion = TbsCoreLoader.getInstance().getLocalVersion(
                                        TbsDownloader.appContext);
                                    TbsLog.info("TbsDownload",
                                             "[TbsDownloader.needDownload]#7,tbsLocalVersion=" + tbsLocalVersion + ",needSendRequest=" + needSendRequest);
                                    if (needSendRequest || tbsLocalVersion <= 0) {
                                        TbsDownloader.handler.removeMessages(103);

                                        if (tbsLocalVersion <= 0 && !needSendRequest) {
                                            Message.obtain(TbsDownloader.handler, 103, 0, 0,
                                                           TbsDownloader.appContext).sendToTarget();
                                        }

                                        else {
                                            Message.obtain(TbsDownloader.handler, 103, 1, 0,
                                                           TbsDownloader.appContext).sendToTarget();

                                        }
                                        interruptCode = -121;
                                    }
                                    statusPrefs.setInterruptCode(interruptCode);
                                }
                                else {

                                    TbsDownloadPrefs prefs3 = TbsDownloadPrefs.getInstance(
                                        TbsDownloader.appContext);

                                    // Stays true unless one of the limits below is hit. Each limit
                                    // sets its own interrupt code, and the branch after the checks
                                    // then turns needDownload false.
                                    boolean needStartDownload = true;
                                    int retryTimes = prefs3.preferences.getInt("tbs_download_success_retrytimes", 0);
                                    int maxRetryTimes;
                                    synchronized (prefs3) {
                                        // A stored maximum of 0 counts as unset and gives 3.
                                        // Example: 3 recorded success retries against the default
                                        // of 3 stops with -115.
                                        maxRetryTimes = prefs3.preferences.getInt("tbs_download_success_max_retrytimes", 0);
                                        if (maxRetryTimes == 0) {
                                            maxRetryTimes = 3;
                                        }
                                    }
                                    if (retryTimes >= maxRetryTimes) {
                                        TbsLog.info("TbsDownload",
                                                 "[TbsDownloader.needStartDownload] out of success retrytimes");
                                        prefs3.setInterruptCode(-115);
                                        needStartDownload = false;

                                    }
                                    else {
                                        retryTimes = prefs3.preferences.getInt("tbs_download_failed_retrytimes", 0);
                                        synchronized (prefs3) {
                                            // Same rule for failed retries, where an unset maximum
                                            // gives 100. For example, 100 failures stop the
                                            // download with -116.
                                            maxRetryTimes = prefs3.preferences.getInt("tbs_download_failed_max_retrytimes", 0);
                                            if (maxRetryTimes == 0) {
                                                maxRetryTimes = 100;
                                            }
                                        }

                                        if (retryTimes >= maxRetryTimes) {
                                            TbsLog.info("TbsDownload",
                                                     "[TbsDownloader.needStartDownload] out of failed retrytimes");
                                            prefs3.setInterruptCode(-116);
                                            needStartDownload = false;

                                        }
                                        else if (!StorageUtil.hasEnoughFreeSpace(
                                            TbsDownloader.appContext)) {
                                            TbsLog.info("TbsDownload",
                                                     "[TbsDownloader.needStartDownload] local rom freespace limit");
                                            prefs3.setInterruptCode(-117);
                                            needStartDownload = false;

                                        }
                                        else if (System.currentTimeMillis() - prefs3.preferences.getLong("tbs_downloadstarttime", 0) > DateUtils.DAY_IN_MILLIS) {}

                                        else {
                                            // Within a day, the bytes already downloaded are
                                            // compared with a maximum given in MiB. An unset 0
                                            // gives 20, that is 20 times 1024 times 1024 =
                                            // 20,971,520 bytes, so a flow of 21,000,000 stops with
                                            // -120.
                                            long flow = prefs3.preferences.getLong("tbs_downloadflow", 0);
                                            TbsLog.info("TbsDownload",
                                                     "[TbsDownloader.needStartDownload] downloadFlow=" + flow);
                                            long maxFlowBytes;
                                            synchronized (prefs3) {
                                                int maxFlow = prefs3.preferences.getInt("tbs_download_maxflow", 0);
                                                if (maxFlow == 0) {
                                                    maxFlow = 20;
                                                }
                                                maxFlowBytes = maxFlow * 1024 * 1024L;
                                            }
                                            if (flow >= maxFlowBytes) {
                                                TbsLog.info("TbsDownload",
                                                         "[TbsDownloader.needStartDownload] failed because you exceeded max flow!");
                                                prefs3.setInterruptCode(-120);
                                                needStartDownload = false;
                                            }
                                        }
                                    }
                                    // Passing every limit keeps needDownload true and sets
                                    // interrupt -118. Failing one makes needDownload false.
                                    if (needStartDownload) {
                                        statusPrefs.setInterruptCode(-118);
                                        TbsLog.info("TbsDownload", "[TbsDownloader.needDownload]#6");
                                    }
                                    else {
                                        TbsLog.info("TbsDownload",
                                                 "[TbsDownloader.needDownload]#5,set needDownload = " + needStartDownload);
                                        needDownload = needStartDownload;
                                    }

                                }

                                TbsLog.info("TbsDownload", "[TbsDownloader.needDownload] needDownload=" + needDownload);
                                if (needDownload) {
                                    // Return code 170 or 174 records the final decision and is
                                    // flushed once for both cases. startDownload then runs with
                                    // the WebView's Context as read at that moment.
                                    download.values.put("tbs_needdownload_return", 170);
                                }

                                else {
                                    download.values.put("tbs_needdownload_return", 174);
                                }
                                download.flush();
                                if (needDownload) {
                                    TbsDownloader.startDownload(
                                        webView.getContext());
                                }
                            }
                        }
                    }
                }
            }).start();
        }
        // Statistics start only while the instance reports started as false. The flag is set
        // before message 601 is sent, so later pages skip this step.
        if (this.webView.getContext() != null && !TbsStatistics.getInstance(this.webView.getContext())
            .started) {
            TbsStatistics.getInstance(this.webView.getContext()).started = true;
            TbsStatistics.getInstance(this.webView.getContext()).handler.sendEmptyMessage(601);
        }

    }

    // Builds a RequestInfo carrying only the URL and the main-frame flag and asks the client for a
    // response. A non-null result is rebuilt as a platform WebResourceResponse with its headers
    // and status. A null request or a null client result returns null, so the WebView loads the
    // resource itself.
    @Override
    public final WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                            WebResourceRequest webResourceRequest) {
        if (webResourceRequest == null) return null;
        String url = null;
        boolean hasRedirect = false,isForMainFrame,hasGesture;
        String method = null;
        Map<String,String> headers = null;
        // From API 24 on, isRedirect is read through reflection. A non-Boolean result leaves it
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Object result = ReflectionUtil
                .invoke("isRedirect",
                   webResourceRequest);
            if (result instanceof Boolean) {
                hasRedirect = ((Boolean)result).booleanValue();
            }
        }
        url = webResourceRequest.getUrl().toString();
        isForMainFrame = webResourceRequest.isForMainFrame();
        hasGesture = webResourceRequest.hasGesture();
        method = webResourceRequest.getMethod();
        headers = webResourceRequest.getRequestHeaders();

        RequestInfo requestInfo = new UrlRequest(url,isForMainFrame);

        InterceptedResponse interceptedResponse = client.shouldInterceptRequest(webView,requestInfo);
        if (interceptedResponse == null) return null;
        // The client must return a ResponseWrapper here; any other InterceptedResponse subclass
        // fails the cast with ClassCastException.
        ResponseWrapper rs = (ResponseWrapper)interceptedResponse;
        WebResourceResponse response = new WebResourceResponse(rs.response.getMimeType(),rs.response.getEncoding(),rs.response.getData());
        response.setResponseHeaders(rs.response.getResponseHeaders());
        int code = rs.response.getStatusCode();
        String phrase = rs.response.getReasonPhrase();
        // The status and reason phrase are copied only when they differ from the new response's
        // own values. A wrapped 404 against a different reported code is copied, while equal
        // values skip the call.
        if (code != response.getStatusCode() || (phrase != null && !phrase.equals(response.getReasonPhrase()))) {
            response.setStatusCodeAndReasonPhrase(code, phrase);
        }
        return response;

    }

    // URL-only variant: passes the URL string to the client and rebuilds only the MIME type,
    // encoding and data. Headers and status from the wrapped response are not copied.
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public final WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                            String url) {
        InterceptedResponse interceptedResponse = client.shouldInterceptRequest(webView,url);
        if (interceptedResponse == null) return null;
        ResponseWrapper rs = (ResponseWrapper)interceptedResponse;
        WebResourceResponse response = new WebResourceResponse(rs.response.getMimeType(),rs.response.getEncoding(),rs.response.getData());
        return response;
    }

    // Stores both references as given. The callbacks below rely on both being non-null when they
    // run.
    public TbsWebViewClientAdapter(WebView webView, ClientCallbacks client) {
        this.client = client;
        this.webView = webView;
    }

    @Override
    public final void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
        // getClass() on webView works as a null check: a null webView throws NullPointerException
        // before the client is called. The same line opens most of the forwarding callbacks below.
        webView.getClass();
        client.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public final void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
        webView.getClass();
        client.onFormResubmission(webView, dontResend, resend);
    }

    @Override
    public final void onLoadResource(android.webkit.WebView view, String url) {
        webView.getClass();
        client.onLoadResource(webView, url);
    }

    @Override
    public final void onPageCommitVisible(android.webkit.WebView view, String url) {
        webView.getClass();
        client.onPageCommitVisible(webView, url);
    }

    @Override
    public final void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
        webView.getClass();
        client.onPageStarted(webView, url, favicon);
    }

    // The platform parameter here is named webView and hides the field, so the field is reached
    // through this.webView. The request is wrapped so the client receives the callbacks type.
    @Override
    public final void onReceivedClientCertRequest(android.webkit.WebView webView,
                                                  ClientCertRequest clientCertRequest) {
        this.webView.getClass();
        ClientCertBase certRequest = new ClientCertRequestWrapper(clientCertRequest);
        this.client.onReceivedClientCertRequest(this.webView, certRequest);
    }


    @Override
    public final void onReceivedError(android.webkit.WebView view, int errorCode,
                                      String description, String failingUrl) {
        webView.getClass();
        client.onReceivedError(webView, errorCode, description, failingUrl);
    }

    // A null request or a null error is passed on as null. Otherwise each is wrapped, as
    // RequestWrapper and ResourceErrorInfo.
    @Override
    public final void onReceivedError(android.webkit.WebView webView, WebResourceRequest webResourceRequest,
                                      WebResourceError webResourceError) {
        this.webView.getClass();
        RequestInfo request = null;
        if (webResourceRequest != null) {
            request = new RequestWrapper(webResourceRequest);
        }
        ErrorInfoBase errorInfo = null;
        if (webResourceError != null) {
            errorInfo = new ResourceErrorInfo(
                webResourceError);
        }
        this.client.onReceivedError(this.webView, request, errorInfo);
    }

    @Override
    public final void onReceivedHttpAuthRequest(android.webkit.WebView view,
                                                HttpAuthHandler httpAuthHandler, String host, String realm) {
        webView.getClass();
        // The platform handler is wrapped in an HttpAuthCallback and handed on with the host and
        // realm unchanged.
        client.onReceivedHttpAuthRequest(webView, new HttpAuthHandlerWrapper(httpAuthHandler), host, realm);
    }

    @Override
    public final void onReceivedHttpError(android.webkit.WebView view,
                                          WebResourceRequest webResourceRequest,
                                          WebResourceResponse webResourceResponse) {
        // Both platform objects are wrapped, response first, and forwarded as a pair.
        webView.getClass();
        ResponseWrapper response = new ResponseWrapper(webResourceResponse);
        RequestWrapper request = new RequestWrapper(webResourceRequest);
        client.onReceivedHttpError(webView, request, response);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public final void onReceivedLoginRequest(android.webkit.WebView view, String realm, String account,
                                             String args) {
        webView.getClass();
        client.onReceivedLoginRequest(webView, realm, account, args);
    }

    // Forwards a wrapper of the platform handler and a new EmptyCallback to the client. The
    // SslError argument itself is not passed on.
    @Override
    @TargetApi(Build.VERSION_CODES.FROYO)
    public final void onReceivedSslError(android.webkit.WebView view, SslErrorHandler sslErrorHandler,
                                         SslError sslError) {
        webView.getClass();
        SslErrorHandler2 errorHandler = new SslErrorHandlerWrapper(sslErrorHandler);
        SslCallback sslCallback = new EmptyCallback();
        client.onReceivedSslError(webView, errorHandler, sslCallback);
    }

    @Override
    public final void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
        webView.getClass();
        client.onScaleChanged(webView, oldScale, newScale);
    }

    @Override
    public final void onTooManyRedirects(android.webkit.WebView view, Message cancelMsg, Message continueMsg) {
        webView.getClass();
        client.onTooManyRedirects(webView, cancelMsg, continueMsg);
    }

    @Override
    public final void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent keyEvent) {
        webView.getClass();
        client.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent keyEvent) {
        webView.getClass();
        return client.shouldOverrideKeyEvent(webView, keyEvent);
    }

    // Returning true stops the WebView loading the URL, and false lets it load. The client's
    // answer is used only for URLs that pass the isHandledUrl filter.
    @Override
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
        String url = null;
        // A null request or URL gives a null url. Loading is then overridden by returning true.
        if (request != null) {
            Uri uri = request.getUrl();
            if (uri != null) {
                url = uri.toString();
            }
        }

        // URLs that TbsWebViewInternals.isHandledUrl accepts are consumed here and never reach the client.
        if (url != null && !TbsWebViewInternals.isHandledUrl(webView, url)) {
            this.webView.getClass();
            boolean isRedirect = false;
            String requestUrl = null;
            boolean isForMainFrame = false;
            boolean hasGesture = false;
            String method = null;
            Map headers = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Object result = ReflectionUtil
                    .invoke("isRedirect",
                       request);
                if (result instanceof Boolean) {
                    isRedirect = ((Boolean)result).booleanValue();
                }
            }

            // request is non-null here, because a null request leaves url null and takes the else
            // branch.
            requestUrl = request.getUrl().toString();
            isForMainFrame = request.isForMainFrame();
            hasGesture = request.hasGesture();
            method = request.getMethod();
            headers = request.getRequestHeaders();
            // The client receives only the URL and the main-frame flag.
            RequestInfo urlRequest = new UrlRequest(requestUrl, isForMainFrame);
            return this.client.shouldOverrideUrlLoading(this.webView, urlRequest);
        } else {
            return true;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
        // A null URL, or one accepted by TbsWebViewInternals.isHandledUrl, is consumed without reaching the client.
        if (url == null || TbsWebViewInternals.isHandledUrl(webView, url)) {
            return true;
        }
        webView.getClass();

        return client.shouldOverrideUrlLoading(webView, url);
    }

    // Carries a platform WebResourceResponse through the callbacks types. onReceivedHttpError
    // creates it, and both shouldInterceptRequest methods unwrap it.
    public static final class ResponseWrapper extends InterceptedResponse {
        public WebResourceResponse response;
        public ResponseWrapper(WebResourceResponse webResourceResponse) {
            this.response = webResourceResponse;
        }
    }

    // Exposes a platform WebResourceRequest's URL and main-frame flag by delegation. A null
    // request makes either call throw.
    public static final class RequestWrapper implements RequestInfo {
        public WebResourceRequest request;

        public RequestWrapper(WebResourceRequest request) {
            this.request = request;
        }

        @Override
        public final Uri getUrl() {
            return request.getUrl();
        }

        @Override
        public final boolean isForMainFrame() {
            return request.isForMainFrame();
        }
    }

    // A non-static inner class, so each instance belongs to an adapter. getUrl parses the stored
    // string again on every call.
    public final class UrlRequest implements RequestInfo {
        public String url;
        public boolean mainFrame;

        public UrlRequest(String url,boolean mainFrame) {
            this.url = url;
            this.mainFrame = mainFrame;
        }

        @Override
        public final Uri getUrl() {
            return Uri.parse(this.url);
        }

        @Override
        public final boolean isForMainFrame() {
            return this.mainFrame;
        }
    }


    // Holds the platform request given to the constructor and declares no methods of its own.
    public static final class ClientCertRequestWrapper extends ClientCertBase {
        public ClientCertRequest request;

        public ClientCertRequestWrapper(ClientCertRequest request) {
            this.request = request;
        }
    }

    // Holds the platform handler given to the constructor and declares no methods of its own.
    public static final class HttpAuthHandlerWrapper implements HttpAuthCallback {
        public HttpAuthHandler handler;

        public HttpAuthHandlerWrapper(HttpAuthHandler handler) {
            this.handler = handler;
        }
    }

    // Declares no members. A new instance is passed as the SslCallback on each SSL error.
    public static final class EmptyCallback implements SslCallback {
    }

    // Holds the platform SSL handler given to the constructor and declares no methods of its own.
    public static final class SslErrorHandlerWrapper implements SslErrorHandler2 {
        public SslErrorHandler handler;

        public SslErrorHandlerWrapper(SslErrorHandler handler) {
            this.handler = handler;
        }
    }
    // Set once the force-system-webview state has been written back to its config file
    public static String checkedFlag;
}
