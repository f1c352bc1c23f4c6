/*
 * Handles a reply whose body is URL-decoded as UTF-8, then passed through
 * AuthcodeUtils.authcodeDecode with Config.SIGN_KEY, then parsed as JSON. A "status" of exactly
 * "success" sends the "data" field to onSuccess. Any other status sends the server's "message" to
 * onError. An empty reply or a decode or parse error also ends in onError.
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

public abstract class CodeDataResult extends HttpResultListener<String> {

	@Override
	public void setResponse(Context context, String response) {

		// 1001 is the only code reported, so callers can only tell failures apart by message and
		// exception.
		int code = 1001;
		String message;
		Exception exception = null;

		if (!TextUtils.isEmpty(response)) {
			try {
				String res = AuthcodeUtils.authcodeDecode(URLDecoder.decode(response, "UTF-8"),Config.SIGN_KEY);
				LogUtils.Debug("___RES___>>" + res);
				JSONObject datas = new JSONObject(res);
				String statusCode = datas.getString("status");
				if (!TextUtils.isEmpty(statusCode)) {
					if (statusCode.equals("success")) {
						onSuccess(datas.getString("data"));
						return;
					} else {
						exception = new Exception();
						message = datas.getString("message");
						onError(code, message, exception);
						return;
					}
				} else {
					exception = new Exception();
					message = datas.getString("message");
					onError(code, message, exception);
					return;
				}
			} catch (UnsupportedEncodingException e) {
				LogUtils.D("---UnsupportedEncodingException---" + e);
				e.printStackTrace();
				exception = e;
			} catch (JSONException e) {
				LogUtils.E("---JSONException---" + e);
				e.printStackTrace();
				exception = e;
			}
			// Reached only after a catch. A missing "status", "data" or "message" key also throws
			// JSONException, so it ends here with the generic resource text instead of a server
			// message.
			message = ResourceUtils.getStringByString(context, "yyj_sdk_return_data_error_from_server");
		} else {
			message = ResourceUtils.getStringByString(context, "yyj_sdk_return_data_error_from_server");
			exception = new Exception();
		}
		onError(code, message, exception);
	}
}
