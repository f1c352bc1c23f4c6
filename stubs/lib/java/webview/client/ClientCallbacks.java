// Stand-in for the other WebView build's client type (webview.client.ClientCallbacks) that
// TbsWebViewClientAdapter forwards the platform callbacks to: does nothing, like a bare WebViewClient.
package webview.client;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.smtt.sdk.WebView;

import callbacks.ClientCertBase;
import callbacks.ErrorInfoBase;
import callbacks.HttpAuthCallback;
import callbacks.InterceptedResponse;
import callbacks.RequestInfo;
import callbacks.SslCallback;
import callbacks.SslErrorHandler2;

public class ClientCallbacks {

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onPageCommitVisible(WebView view, String url) {
    }

    public void onLoadResource(WebView view, String url) {
    }

    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }

    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
    }

    public void onReceivedClientCertRequest(WebView view, ClientCertBase request) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public void onReceivedError(WebView view, RequestInfo request, ErrorInfoBase error) {
    }

    public void onReceivedHttpAuthRequest(WebView view, HttpAuthCallback handler, String host, String realm) {
    }

    public void onReceivedHttpError(WebView view, RequestInfo request, InterceptedResponse response) {
    }

    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
    }

    public void onReceivedSslError(WebView view, SslErrorHandler2 handler, SslCallback error) {
    }

    public void onScaleChanged(WebView view, float oldScale, float newScale) {
    }

    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
    }

    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, RequestInfo request) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public InterceptedResponse shouldInterceptRequest(WebView view, RequestInfo request) {
        return null;
    }

    public InterceptedResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }
}
