/*
 * Parses a plain JSON reply and treats a "status" of 1 or 200 as success, handing the "content"
 * field to onSuccess. Every other outcome reports code 1001 with the generic server-error text
 * through onError.
 */
package com.cy.yyjia.sdk.http.result;

import android.content.Context;
import android.text.TextUtils;

import com.cy.yyjia.sdk.http.HttpResultListener;
import com.cy.yyjia.sdk.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContentMsgResult extends HttpResultListener<String> {

	@Override
	public void setResponse(Context context, String response) {
		int code = 1001;
		String message;
		Exception exception = null;

		if (!TextUtils.isEmpty(response)) {

			try {
				JSONObject datas = new JSONObject(response);
				int status = datas.getInt("status");
				// Status 0 or 500 fails, while either accepted value gives the same onSuccess
				// call. A missing or non-numeric status throws JSONException.
				if ((status == 1) || (status == 200)) {
					onSuccess(datas.getString("content"));
					return;
				} else {
					message = ResourceUtils.getStringByString(context, "yyj_sdk_return_data_error_from_server");
					exception = new Exception();
					onError(code, message, exception);
					return;
				}
			} catch (JSONException e) {
				exception = e;
				message = ResourceUtils.getStringByString(context, "yyj_sdk_return_data_error_from_server");
			}
		} else {
			message = ResourceUtils.getStringByString(context, "yyj_sdk_return_data_error_from_server");
			exception = new Exception();
		}
		onError(code, message, exception);
	}
}
