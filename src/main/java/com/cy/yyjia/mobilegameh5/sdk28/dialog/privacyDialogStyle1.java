/*
 * Shows a full-screen, untitled privacy consent dialog whose text holds tappable document titles.
 * The constructor builds it at once through init, which wires both buttons to onClick and has
 * initPrivacy fill the text view with the spans from addClickablePart. A tapped title calls
 * openUrl, which opens WebViewActivity. onClick closes the dialog and passes the choice to the
 * optional listener.
 */
package com.cy.yyjia.mobilegameh5.sdk28.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.cy.yyjia.mobilegameh5.sdk28.R;
import com.cy.yyjia.sdk.activity.WebViewActivity;

public class privacyDialogStyle1 extends Dialog implements View.OnClickListener {
	private Activity mActivity;
	private Button btnOK;
	private Button mBtnCancel;
	private onDialogClickListener listener;
	//API_URL
	public static final String API_URL                       = "http://www.gameportal.example/";
	/**
	 * The agreement and third-party addresses are built on API_URL, while the privacy and
	 * permission-rule addresses are absolute; privacyDialogStyle2 reads URL_APP_AGREEMENT and
	 * URL_PRIVACY from here.
	 */
	public static final String URL_APP_AGREEMENT             = API_URL + "help/agreement.htm";
	public static final String URL_PRIVACY                   = "http://promo.gamehelp.example/index.php?ac=apphelp&op=tgyyszc";
	public static final String URL_THIRD_INFO                = API_URL + "index.php?ac=help&op=thirdinfo";
	public static final String URL_USE_RULES                 = "http://promo.gamehelp.example/index.php?ac=apphelp&op=tgyyyqx";

	//设置隐私协议的颜色
	public int colorClickable = Color.parseColor("#8C7BFD");

	/**
	 * The listener may be null: the buttons then only close the dialog.
	 */
	public privacyDialogStyle1(Activity activity, onDialogClickListener listener) {
		super(activity, R.style.custom_dialog);
		this.mActivity = activity;
		this.listener = listener;
		init();
	}

	/**
	 * Marks five title ranges as links, each keeping the default link paint but with
	 * colorClickable and no underline. Every title must appear in wholeTxt, because a missing one
	 * makes indexOf return -1 and setSpan throw IndexOutOfBoundsException.
	 */
	private SpannableStringBuilder addClickablePart(String wholeTxt) {

		SpannableStringBuilder ssb = new SpannableStringBuilder(wholeTxt);

		// The first 《 and the first 》 bound 《28手游隐私政策》 in the fourth paragraph, so it opens the
		// privacy page. Adding the length of 》 keeps the closing bracket inside the link.
		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openUrl(URL_PRIVACY);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				//设置颜色
				ds.setColor(colorClickable);
				ds.setUnderlineText(false);//去掉下划线
			}
		}, wholeTxt.indexOf("《"), wholeTxt.indexOf("》")+ "》".length(), 0);


		// Found by its full title, so only its first occurrence is linked, wherever it sits in the
		// text.
		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openUrl(URL_APP_AGREEMENT);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				//设置颜色
				ds.setColor(colorClickable);
				ds.setUnderlineText(false);//去掉下划线
			}
		}, wholeTxt.indexOf("《28手游用户协议》"), wholeTxt.indexOf("《28手游用户协议》") + "《28手游用户协议》".length(), 0);


		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openUrl(URL_THIRD_INFO);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				//设置颜色
				ds.setColor(colorClickable);
				ds.setUnderlineText(false);//去掉下划线
			}
		},wholeTxt.indexOf("《第三方信息共享清单》"), wholeTxt.indexOf("《第三方信息共享清单》") + "《第三方信息共享清单》".length(), 0);


		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openUrl(URL_USE_RULES);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				//设置颜色
				ds.setColor(colorClickable);
				ds.setUnderlineText(false);//去掉下划线
			}
		}, wholeTxt.indexOf("《应用权限使用规则》"), wholeTxt.indexOf("《应用权限使用规则》") + "《应用权限使用规则》".length(), 0);


		// The last 《 and the last 》 pick the repeated 《28手游隐私政策》 in the final paragraph, which
		// gives the privacy page a second link.
		ssb.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openUrl(URL_PRIVACY);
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
		// This must run before setContentView, because Android rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = View.inflate(mActivity, R.layout.dialog_get_permission_style_1, null);
		setContentView(view);
		//透明背景
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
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
		// Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
		tvPrivacyContent.setMovementMethod(LinkMovementMethod.getInstance());

		 // The titles in 《》 must match the strings that addClickablePart searches for, so renaming
		 // one here alone breaks its span range.
		 String privacyText ="在您使用28手游App功能时，我们将收集您的设备信息、操作日志及浏览记录等信息。\n\n" +
				" 在您使用28手游App其中的内容上传、游戏下载、游戏预约、分享、评论、收藏、安全风控、一键登录、 设备识别服务（例如IMEI、IMSI、与设备序列号）时 我们需要获取您设备的相机权限、相册权限、日历权限、设备存储权限、电话权限。\n\n"+
		 "您可以在相关页面访问、修改、删除您的个人信息或管理您的授权。\n\n"+
		 "您可以通过阅读完整的《28手游隐私政策》、《28手游用户协议》、《第三方信息共享清单》、《应用权限使用规则》来了解详细信息\n\n" +

		"《28手游隐私政策》可在我的页面,点击设置按钮，进入设置页面的关于我们，找到隐私政策入口。";


		tvPrivacyContent.setText(addClickablePart(privacyText), TextView.BufferType.SPANNABLE);//设置文字一致样式，并且支持点击
	}

	/**
	 * 跳转
	 */
	public void openUrl(String url){
		// Hands the address to WebViewActivity under the "url" key and starts it from the host
		// activity; it does not dismiss the dialog.
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		Intent intent = new Intent(mActivity, WebViewActivity.class);
		intent.putExtras(bundle);
		mActivity.startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Confirm closes the dialog before it notifies the listener, while cancel notifies first
		// and then closes; any other id is ignored.
		if (id == R.id.btn_ok) {//点击确定
			dismiss();
			if(null != listener){
				listener.clickOk();
			}
		} else if (id == R.id.btn_cancel) {//点击取消
			if(null != listener){
				listener.clickCancel();
			}
			dismiss();
		}
	}
}
