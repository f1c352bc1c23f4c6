/*
 * Lets a payment page's JavaScript report its result. For "success" it toasts the pay-success
 * resource text, and for any other non-empty value it toasts the page's own message. It then
 * always dismisses the dialog given at construction.
 */
package com.cy.yyjia.sdk.js;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.cy.yyjia.sdk.dialog.BaseDialog;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;

public class PayJs {

	private Activity mActivity;
	private BaseDialog dialogFragment;

	public PayJs(Activity activity, BaseDialog baseDialog) {
		this.mActivity = activity;
		this.dialogFragment = baseDialog;
	}

	@JavascriptInterface
	public void payCompletion(final String msg) {
		// JavascriptInterface calls arrive off the UI thread, so the toast and the dismissal are
		// posted to it.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if("success".equals(msg)) {
					ToastUtils.showShortToast(mActivity, ResourceUtils.getStringByString(mActivity,"yyj_sdk_pay_success"));
				} else if(!TextUtils.isEmpty(msg)){
					ToastUtils.showShortToast(mActivity, msg);
				}
				dialogFragment.dismissDialog();
			}
		});
	}

}
