/*
 * Singleton HTTP layer over OkHttp, handling form POSTs, token POSTs and file downloads. init must
 * run once before any request, because it builds the OkHttpClient and stores the application
 * context. POST results move from OkHttp's worker threads to a static Handler: successes go as
 * messages carrying an HttpResult, network errors as posted runnables. Download callbacks skip the
 * handler and run on OkHttp's threads.
 */
package com.cy.yyjia.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cy.yyjia.sdk.interfaces.DownloadListener;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.FileIOUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {

    private OkHttpClient mOkHttpClient;
    /**
     * Application context stored by init; both the static handler and the error strings read it,
     * so it stays null until init runs.
     */
    private static Context mContext;
    /**
     * Created without a Looper, so it binds to the looper of the thread that first initializes
     * this class. Listener callbacks run there, not on network threads.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            if (object instanceof HttpResult) {
                HttpResult httpResult = (HttpResult) object;
                HttpResultListener httpResultListener = (HttpResultListener) httpResult.listener;
                int status = httpResult.status;
                // Only status 1 reaches the listener here; errors are posted to this handler as
                // runnables.
                if (status == 1) {
                    String response = httpResult.response;
                    httpResultListener.setResponse(mContext, response);
                }
            }
        }
    };


    /**
     * Both listener callbacks run directly on OkHttp's callback thread, so they must not touch
     * views without switching threads.
     */
    public void download(String url, final String filePath, final DownloadListener downloadListener) {
        Request.Builder builder = new Request.Builder();
        builder.method("GET", null);
        builder.url(url);
        Request request = builder.build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadListener.onFailure();
            }


            @Override
            public void onResponse(Call call, Response response) {

                // && short-circuits, so a non-2xx response is never written to disk and goes
                // straight to onFailure.
                boolean success = response.isSuccessful() && FileIOUtils.writeFileFromIS(filePath, response.body().byteStream());
                if (success) {
                    //下载完成
                    downloadListener.onSuccess();
                } else {
                    downloadListener.onFailure();
                }
            }
        });


    }

    private HttpClient() {

    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        final Map<String, List<Cookie>> cookieStore = new HashMap<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // loadForRequest looks cookies up by host and returns an empty list when none are stored,
        // since OkHttp expects a non-null list.
        builder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url.host());
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        });
        mOkHttpClient = builder.build();
    }

    /**
     * Each parameter goes into the form body as given. The query-style string is built only for
     * the log: {a=1, b=2} logs url + "&a=1&b=2".
     */
    public void post(String url, Map<String, String> params, final HttpResultListener httpResultListener) {
        FormBody.Builder form = new FormBody.Builder();
        StringBuilder requestUrl = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            form.add(key, value);
            params.put(entry.getKey(), entry.getValue());
            requestUrl.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        LogUtils.D("---request-url----:" + url + requestUrl.toString());
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("POST", form.build());
        // Stored cookies are sent in a custom "cookies" header, separate from the CookieJar above.
        String cookie = SPModel.getCookies(mContext);
        builder.addHeader("cookies", cookie);
        Request netRequest = builder.build();
        mOkHttpClient.newCall(netRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network failures report code 1002, posted to the handler like successes.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpResultListener.onError(1002, ResourceUtils.getStringByString(mContext, "yyj_sdk_net_work_error"), e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response netResponse) throws IOException {

                // Reading the body blocks, so it runs here on OkHttp's thread. Any HTTP status,
                // including error codes, arrives with status 1 and its raw body.
                String response = netResponse.body().string();
                HttpResult httpResult = new HttpResult();
                httpResult.listener = httpResultListener;
                httpResult.response = response;
                httpResult.status = 1;
                Message msg = Message.obtain();
                msg.obj = httpResult;
                mHandler.sendMessage(msg);
            }
        });
    }

    public void postToken(String url, String token, final HttpResultListener httpResultListener) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.method("POST", new FormBody.Builder().build());
        // The token is sent as a bearer credential: token "abc" gives the header "bearer abc". The
        // form body is empty.
        String authorization = "bearer " + token;
        builder.addHeader("Authorization", authorization);
        Request netRequest = builder.build();
        mOkHttpClient.newCall(netRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        httpResultListener.onError(1002, ResourceUtils.getStringByString(mContext, "yyj_sdk_net_work_error"), e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response netResponse) throws IOException {
                String response = netResponse.body().string();
                HttpResult httpResult = new HttpResult();
                httpResult.listener = httpResultListener;
                httpResult.response = response;
                httpResult.status = 1;
                Message msg = Message.obtain();
                msg.obj = httpResult;
                mHandler.sendMessage(msg);
            }
        });
    }

    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class. JVM class
     * initialization makes that lazy and happens once.
     */
    public static final class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();

        private SingletonHolder() {
        }
    }

}
