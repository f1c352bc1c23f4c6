/*
 * Decodes the reply like the other authcode results: URL-decode as UTF-8, then
 * AuthcodeUtils.authcodeDecode with Config.SIGN_KEY, then JSON. Unlike them, it hands the whole
 * decoded JSON text to onSuccess rather than a single field. Failures report code 1001 through
 * onError.
 */
package com.cy.yyjia.sdk.http.result;

import android.content.Context;
import android.text.TextUtils;

import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.utils.AuthcodeUtils;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DataResult extends HttpResultListener<String> {

    @Override
    public void setResponse(Context context, String response) {

        int code = 1001;
        String message;
        Exception exception = null;
        if (!TextUtils.isEmpty(response)) {
            try {
                String res = AuthcodeUtils.authcodeDecode(URLDecoder.decode(response, "UTF-8"), Config.SIGN_KEY);
                JSONObject datas = new JSONObject(res);
                LogUtils.Debug("___RES___>>" + datas);
                String status = datas.getString("status");
                // Any non-empty status passes this check, including a failure value such as
                // "error". Deciding success is therefore left to the onSuccess implementation.
                // Only an empty status string goes to onError, with the server's message.
                if (!TextUtils.isEmpty(status)) {
                    onSuccess(res);
                    return;
                } else {
                    exception = new Exception();
                    message = datas.getString("message");
                    onError(code, message, exception);
                    return;
                }
            } catch (UnsupportedEncodingException |
                    JSONException e) {
                e.printStackTrace();
                message = ResourceUtils.getStringByString(context, "yyj_sdk_return_data_error_from_server");
                exception = e;
            }
        } else {
            message = ResourceUtils.getStringByString(context, "yyj_sdk_return_data_error_from_server");
            exception = new Exception();
        }
        onError(code, message, exception);
    }
}
