/*
 * Shows a width-filling, untitled consent dialog that links the user agreement and the privacy
 * policy inside its text and reports the user's choice. The constructor builds everything through
 * init, which wires both buttons and has initPrivacy attach the two spans from addClickablePart. A
 * tapped title goes through openUrl to WebViewActivity, with the addresses taken from
 * privacyDialogStyle1.
 */
package com.cy.yyjia.mobilegameh5.sdk28.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.sdk.activity.WebViewActivity;

public class privacyDialogStyle2 extends Dialog implements View.OnClickListener {
	private Activity mActivity;
	private Button btnOK;
	private Button mBtnCancel;
	private CheckBox mCheckBox;
	private View btnCancel;
	private View mLlAgreement;
	private onDialogClickListener listener;

	public int colorClickable = Color.parseColor("#8C7BFD");

	public privacyDialogStyle2(Activity activity, onDialogClickListener listener) {
		super(activity, R.style.custom_dialog);
		this.mActivity = activity;
		this.listener = listener;
		init();
	}

	/**
	 * Adds two links. The first 《…》 is 《28手游用户协议》, which opens the agreement, and the last is
	 * 《28手游隐私政策》, which opens the privacy page. Text with no 《 would make setSpan throw on the -1
	 * index.
	 */
	private SpannableStringBuilder addClickablePart(String wholeTxt) {

		SpannableStringBuilder ssb = new SpannableStringBuilder(wholeTxt);

		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openUrl(privacyDialogStyle1.URL_APP_AGREEMENT);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				//设置颜色
				ds.setColor(colorClickable);
				ds.setUnderlineText(false);//去掉下划线
			}
		}, wholeTxt.indexOf("《"), wholeTxt.indexOf("》")+ "》".length(), 0);


		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openUrl(privacyDialogStyle1.URL_PRIVACY);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				//设置颜色
				ds.setColor(colorClickable);
				ds.setUnderlineText(false);//去掉下划线
			}
		}, wholeTxt.lastIndexOf("《"), wholeTxt.lastIndexOf("》")+ "》".length(), 0);


		return ssb;
	}
	
	
	private void init(){
		Window window = getWindow();
		// The feature is requested on the window before setContentView, which Android requires.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(mActivity, R.layout.dialog_get_permission_style_3, null);
		setContentView(view);
		// The window fills the width but is only as tall as its content, unlike the full-screen
		// window of style 1.
		WindowManager.LayoutParams params = window.getAttributes();
		params.width=WindowManager.LayoutParams.MATCH_PARENT;
		params.height=WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		//确定
		btnOK = view.findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(this);

		//设置隐私协议样式
		initPrivacy(view);


		//取消
		mBtnCancel = view.findViewById(R.id.btn_cancel);
		mBtnCancel.setOnClickListener(this);
	}

	private void initPrivacy(View view){

		TextView tvPrivacyContent = view.findViewById(R.id.tvPrivacyContent);
		tvPrivacyContent.setMovementMethod(LinkMovementMethod.getInstance());

		 // The order of the two titles decides which URL each one gets, because addClickablePart
		 // finds them by the first and last bracket, not by name.
		 String privacyText ="您需要同意用户协议与隐私政策后才能使28手游App。\n\n" +
						"如您不同意,很遗憾我们无法为您提供后续服务。\n\n" +
						"您可以通过阅读完整的《28手游用户协议》《28手游隐私政策》来了解详细信息。";


		tvPrivacyContent.setText(addClickablePart(privacyText), TextView.BufferType.SPANNABLE);//设置文字一致样式，并且支持点击
	}

	/**
	 * 跳转
	 */
	public void openUrl(String url){
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		Intent intent = new Intent(mActivity, WebViewActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_ok) {//点击确定
			// When mCheckBox is non-null and unticked, confirm shows a toast and returns early,
			// which leaves the dialog open.
			if (mCheckBox != null && !mCheckBox.isChecked()) {
				ToastUtils.showShortToast(mActivity,"请勾选同意协议");
				return;
			}
			if (listener != null){
				listener.clickOk();
			}
		} else if (id == R.id.btn_cancel) {//点击取消
			if (listener != null){
				this.listener.clickCancel();
			}
		} else {
			return;
		}

		dismiss();

	}
}
