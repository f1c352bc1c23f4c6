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

import n2.a0_2;
import n2.d_2;
import n2.e_2;
import n2.j_2;
import n2.k_2;
import n2.p_2;
import n2.r_2;
import n2.s;
import n2.v_2;
import n2.x_2;
import n2.y_2;

public class HttpClient {

    private v_2 mOkHttpClient;
    /**
     * Static so the static handler can pass it to listeners; holds the application context to
     * avoid keeping an activity alive.
     */
    private static Context mContext;
    /**
     * Created on the class-loading thread's looper; responses are delivered on that thread, which
     * is the main thread only if the class is first loaded there.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Object object = msg.obj;
            if (object instanceof HttpResult) {
                HttpResult httpResult = (HttpResult) object;
                HttpResultListener httpResultListener = (HttpResultListener) httpResult.listener;
                int status = httpResult.status;
                // Only status 1 reaches the listener; no error path is routed through this
                // handler.
                if (status == 1) {
                    String response = httpResult.response;
                    httpResultListener.setResponse(mContext, response);
                }
            }
        }
    };


    /**
     * The callback runs on the HTTP client's worker thread, not the main thread, so the listener
     * must not touch views directly.
     */
    public void download(String url, final String filePath, final DownloadListener downloadListener) {
        y_2.a_2 builder = new y_2.a_2();
        builder.c("GET", null);
        builder.e(url);
        y_2 request = builder.a();
        x_2.c(mOkHttpClient, request, false).a(new e_2() {
            @Override
            public void onFailure(d_2 call, IOException e) {
                downloadListener.onFailure();
            }


            @Override
            public void onResponse(d_2 call, a0_2 response) {

                boolean success = FileIOUtils.writeFileFromIS(filePath, response.h.q().n());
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
        // Nothing ever stores into this map because saveFromResponse is empty, so loadForRequest
        // always returns an empty list.
        final Map<String, List<j_2>> cookieStore = new HashMap<>();
        v_2.b builder = new v_2.b();
        builder.h = new k_2() {
            @Override
            public void saveFromResponse(s url, List<j_2> cookies) {

            }

            @Override
            public List<j_2> loadForRequest(s url) {
                List<j_2> cookies = cookieStore.get(url.d);
                return cookies != null ? cookies : new ArrayList<j_2>();
            }
        };
        mOkHttpClient = new v_2(builder);
    }

    /**
     * Requires init first; mOkHttpClient and mContext are null before it.
     */
    public void post(String url, Map<String, String> params, final HttpResultListener httpResultListener) {
        List<String> mEncodedNames = new ArrayList<>();
        List<String> mEncodedValues = new ArrayList<>();
        StringBuilder mRequestUrl = new StringBuilder();
        // Keys and values are percent-encoded for the form body; the log line uses them as given.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String mkey = entry.getKey();
            String mvalue = entry.getValue();
            mEncodedNames.add(s.a(mkey, 0, mkey.length(),
                    " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, null));
            mEncodedValues.add(s.a(mvalue, 0, mvalue.length(),
                    " \"':;<=>@[]^`{}|/\\?#&!$(),~", false, false, true, true, null));
            // Puts an existing key back with its own value, so the map is not changed structurally
            // during iteration.
            params.put(entry.getKey(), entry.getValue());
            mRequestUrl.append("&").append(entry.getKey()).append("=").append(entry.getValue());
        }
        LogUtils.D("---request-url----:" + url + mRequestUrl.toString());
        y_2.a_2 builder = new y_2.a_2();
        builder.e(url);
        builder.c("POST", new p_2(mEncodedNames, mEncodedValues));
        // The stored cookie string is sent in a header named "cookies".
        String cookie = SPModel.getCookies(mContext);
        r_2.a_2 headers = builder.c;
        r_2.a_2.b("cookies", cookie);
        headers.a("cookies", cookie);
        y_2 netRequest = builder.a();
        x_2.c(mOkHttpClient, netRequest, false).a(new e_2() {
            @Override
            public void onFailure(d_2 call, IOException e) {
                // Network failures report code 1002 and are called on the worker thread, unlike
                // successes, which go through the handler.
                httpResultListener.onError(1002, ResourceUtils.getStringByString(mContext, "yyj_sdk_net_work_error"), e);
            }

            @Override
            public void onResponse(d_2 call, a0_2 netResponse) {

                // Any HTTP status, including error codes, is treated as success and passed on with
                // status 1.
                String response = netResponse.h.r();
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

    /**
     * Sends an empty form body; the token goes only in the Authorization header with a "bearer "
     * prefix.
     */
    public void postToken(String url, String token, final HttpResultListener httpResultListener) {
        List<String> mEncodedNames = new ArrayList<>();
        List<String> mEncodedValues = new ArrayList<>();
        y_2.a_2 builder = new y_2.a_2();
        builder.e(url);
        builder.c("POST", new p_2(mEncodedNames, mEncodedValues));
        String mToken = "bearer " + token;
        r_2.a_2 headers = builder.c;
        r_2.a_2.b("Authorization", mToken);
        headers.a("Authorization", mToken);
        y_2 netRequest = builder.a();
        x_2.c(mOkHttpClient, netRequest, false).a(new e_2() {
            @Override
            public void onFailure(d_2 call, IOException e) {
                httpResultListener.onError(1002, ResourceUtils.getStringByString(mContext, "yyj_sdk_net_work_error"), e);
            }

            @Override
            public void onResponse(d_2 call, a0_2 netResponse) {
                String response = netResponse.h.r();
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

    /**
     * Holder class defers creating the single instance until first use; the JVM's class
     * initialization makes that thread-safe.
     */
    public static HttpClient getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static final class SingletonHolder {
        private static final HttpClient INSTANCE = new HttpClient();

        private SingletonHolder() {
        }
    }

}
