/*
 * Builds the horizontal menu bar of the floating ball and handles taps on its items. During
 * construction the SDK config is read and one item is inflated per enabled feature, each tagged
 * with a string key. A tap uses that key to pick a branch in onClick: open the matching web page,
 * or show the logout dialog. The bar then hides itself. The constructor must receive an Activity,
 * because pages and dialogs are launched from it.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.WebViewActivity;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.ConfigInfo;
import com.cy.yyjia.sdk.dialog.LogoutDialog;
import com.cy.yyjia.sdk.dialog.WebViewPortraitDialog;
import com.cy.yyjia.sdk.interfaces.ActionBarlistener;
import com.cy.yyjia.sdk.listener.ChangeAccountListener;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;

import java.util.ArrayList;
import java.util.List;

public class FloatViewBar extends LinearLayout implements View.OnClickListener {
    /**
     * Set in init from getContext() before initData runs, because every resource lookup in addView
     * and initData depends on it.
     */
    private Context mContext;
    private ActionBarlistener mListener;
    private ConfigInfo configInfo;
    /**
     * Collects the label of every item added, in the same order as the child views.
     */
    private List<String> listStr;
    private Activity mActivity;

    /**
     * The context must be an Activity, or the cast below throws ClassCastException. listStr is
     * created before init because initData appends to it.
     */
    public FloatViewBar(Context context, ActionBarlistener listener) {
        super(context);
        mListener = listener;
        listStr = new ArrayList<>();
        mActivity = (Activity) context;
        init();
    }

    /**
     * Overloads the inherited addView(View) and ends by calling it, so items are laid out left to
     * right in call order. Inflating with a null root discards the item layout's own layout_*
     * attributes, so the bar's default child params apply. The tag must match one of the keys
     * tested in onClick, or a tap only hides the bar.
     */
    private void addView(int resImageId, String text, String tag) {

        View item = LayoutInflater.from(mContext).inflate(ResourceUtils.getIdByLayout(mContext, "yyj_sdk_item_float_view_bar"), null);
        ImageView iv_icon = item.findViewById(ResourceUtils.getIdById(mContext, "iv_icon"));
        TextView tv_name = item.findViewById(ResourceUtils.getIdById(mContext, "tv_name"));
        iv_icon.setImageResource(resImageId);
        tv_name.setText(text);
        item.setTag(tag);
        item.setOnClickListener(this);
        addView(item);
    }

    private void init() {
        mContext = getContext();
        // Cached once at construction, so later config changes do not add or remove items;
        // initData dereferences it, so it must already be non-null.
        configInfo = SdkManager.getInstance().getConfigInfo();
        setOrientation(HORIZONTAL);
        initData();
    }

    /**
     * Items are added in a fixed order: gift, recharge, news, customer service, personal center,
     * logout. A feature shows only when its flag equals exactly "yes", so null, "no" or "YES" all
     * skip it.
     */
    private void initData() {
        if (configInfo.getFloatBall() != null) {
            if (configInfo.getFloatBall().getGift() != null && configInfo.getFloatBall().getGift().equals("yes")) {
                addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_gift"), ResourceUtils.getStringByString(mContext, "yyj_sdk_gift"), "float_game_gift");
                listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_gift"));
            }

            if (configInfo.getFloatBall().getPaylog() != null && configInfo.getFloatBall().getPaylog().equals("yes")) {
                addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_recharge"), ResourceUtils.getStringByString(mContext, "yyj_sdk_recharge"), "float_pay_log");
                listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_recharge"));
            }
            if (configInfo.getFloatBall().getNews() != null && configInfo.getFloatBall().getNews().equals("yes")) {
                addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_news"), ResourceUtils.getStringByString(mContext, "yyj_sdk_news"), "float_personal_news");
                listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_news"));
            }
            if (configInfo.getFloatBall().getKefu() != null && configInfo.getFloatBall().getKefu().equals("yes")) {
                addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_customer_service"), ResourceUtils.getStringByString(mContext, "yyj_sdk_customer_service"), "float_customer_service");
                listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_customer_service"));
            }
            if (configInfo.getFloatBall().getMy() != null && configInfo.getFloatBall().getMy().equals("yes")) {
                addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_personal_center"), ResourceUtils.getStringByString(mContext, "yyj_sdk_personal_center"), "float_personal_center");
                listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_personal_center"));
            }
            // Logout is added whenever floatBall config exists, with no flag check. If floatBall
            // is null the bar has no items, yet it still gets the background and padding below.
            addView(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_float_view_logout"), ResourceUtils.getStringByString(mContext, "yyj_sdk_logout"), "float_logout");
            listStr.add(ResourceUtils.getStringByString(mContext, "yyj_sdk_logout"));
        }

        setBackgroundResource(ResourceUtils.getIdByDrawable(mContext, "yyj_sdk_shape_bg_float_view_bar"));
        // 20 dp of horizontal padding on each side, converted to pixels for the current density.
        setPadding(Utils.dip2px(mContext, 20), 0, Utils.dip2px(mContext, 20), 0);
    }

    /**
     * Chooses the UI by the activity's current orientation. In portrait, WebViewActivity starts
     * with "title" and "url" extras. In landscape, a WebViewPortraitDialog is shown with the url
     * only, so the title is not passed.
     */
    private void showWebView(Configuration configuration, String url, String title) {

        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
        } else {
            new WebViewPortraitDialog(mActivity, url).showDialog(mActivity);
        }
    }

    @Override
    public void onClick(View v) {
        // Every child added by addView carries a String tag, so this cast holds for this bar's
        // items.
        String tag = (String) v.getTag();
        PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                LogUtils.D("PopupWindow Close");

            }
        };
        Configuration configuration = mActivity.getResources().getConfiguration();
        // The tags are distinct, so at most one of these branches runs per tap. URLs are read from
        // the cached config at tap time.
        if (tag.equals("float_game_gift")) {
            showWebView(configuration, configInfo.getFloatBall().getGiftUrl(), ResourceUtils.getStringByString(mContext, "yyj_sdk_gift"));
        }
        if (tag.equals("float_customer_service")) {
            showWebView(configuration, configInfo.getFloatBall().getKefuUrl(), ResourceUtils.getStringByString(mContext, "yyj_sdk_customer_service"));
        }
        if (tag.equals("float_personal_center")) {
            showWebView(configuration, configInfo.getFloatBall().getMyUrl(), ResourceUtils.getStringByString(mContext, "yyj_sdk_personal_center"));
        }
        if (tag.equals("float_personal_news")) {
            showWebView(configuration, configInfo.getFloatBall().getNewsUrl(), ResourceUtils.getStringByString(mContext, "yyj_sdk_news"));
        }
        if (tag.equals("float_pay_log")) {
            showWebView(configuration, configInfo.getFloatBall().getPaylogUrl(), ResourceUtils.getStringByString(mContext, "yyj_sdk_recharge"));
        }
        if (tag.equals("float_logout")) {
            // Choosing to change account in the dialog calls SdkCenter's showSubsidiaryView.
            LogoutDialog dialogFragment = new LogoutDialog();
            dialogFragment.setChangeAccountListener(new ChangeAccountListener() {
                @Override
                public void changeSmallAccount() {
                    SdkCenter.getInstance().showSubsidiaryView();
                }
            });
            dialogFragment.showDialog(mActivity);
        }

        // Runs after every branch, including logout, so the bar closes as soon as any item is
        // tapped.
        setVisibility(View.GONE);
    }
}
