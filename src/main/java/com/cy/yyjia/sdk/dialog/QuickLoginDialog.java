/*
 * Offers quick login through a companion app in the package Config.APP_PACKAGE_NAME instead of a
 * password. The app-login button opens that app's MainActivity when the package is installed. The
 * weixin button is hidden by default and appears only when the server config lists a "weixin"
 * login type. Both paths pass the calling package name in a Bundle. The app path finishes the
 * current activity; the weixin path waits for a result with request code 2000.
 */
package com.cy.yyjia.sdk.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import com.cy.yyjia.sdk.bean.LoginType;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.constants.Config;
import com.cy.yyjia.sdk.constants.Constants;
import com.cy.yyjia.sdk.utils.LogUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.cy.yyjia.mobilegameh5.sdk28.ToastUtils;
import com.cy.yyjia.mobilegameh5.sdk28.Utils;

import java.io.File;
import java.util.List;

/**
 * 快速登录窗口
 */

public class QuickLoginDialog extends BaseFragment {

    private Button btnAppLogin;
    private LinearLayout btnWechatLogin;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getIdByLayout(mContext, "yyj_sdk_dialog_quick_login");
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {
        btnAppLogin = parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_app_login"));
        btnWechatLogin = parentView.findViewById(ResourceUtils.getIdById(mActivity, "btn_wechat_login"));

        btnWechatLogin.setOnClickListener(new View.OnClickListener() {  // 微信登录
            @Override
            public void onClick(View v) {
                //微信登录
                thirdPartyLogin(Constants.REGISTER_WEIXIN);
            }
        });

        // The button starts hidden; the config loop below makes it visible.
        btnWechatLogin.setVisibility(View.GONE);

        btnAppLogin.setOnClickListener(new View.OnClickListener() {  // 通过APP快捷登录
            @Override
            public void onClick(View v) {
                // The install check comes first, so a missing app gets a toast instead of a failed
                // launch.
                if (Utils.isInstallApp(mActivity, Config.APP_PACKAGE_NAME)) {
                    openAppAuth(mContext, Config.APP_PACKAGE_NAME, "com.cy.yyjia.zhe28.activity.MainActivity");
                } else {
                    ToastUtils.showLongToast(mContext, "请先安装APP，再尝试快捷登录");
                }
            }
        });

        // The type is matched ignoring case, and Constants.REGISTER_WEIXIN is overwritten with the
        // server's spelling (e.g. "WeiXin"); the click handler reads it at click time.
        if (SdkManager.getInstance().getConfigInfo().getLoginTypeList() != null) {
            for (int i = 0; i < SdkManager.getInstance().getConfigInfo().getLoginTypeList().size(); i++) {
                LoginType loginType = SdkManager.getInstance().getConfigInfo().getLoginTypeList().get(i);
                if (loginType.getType().equalsIgnoreCase("weixin")) {
                    Constants.REGISTER_WEIXIN = loginType.getType();
                    btnWechatLogin.setVisibility(View.VISIBLE);
                }
            }
        }


    }

    /**
     * Sends the caller's package, type "wx" and the SDK version; the result returns to the host
     * activity's onActivityResult with request code 2000.
     */
    private void thirdPartyLogin(String type) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(Config.APP_PACKAGE_NAME, "com.cy.yyjia.zhe28.activity.MainActivity"));

        Bundle bundle = new Bundle();

        bundle.putString("packageName", mActivity.getPackageName());
        bundle.putString("type", "wx");
        bundle.putString("sdkVersion", Config.SDKVERSION);
        LogUtils.E("QuickLoginDialog  packageName  " + mActivity.getPackageName());

        intent.putExtras(bundle);

        mActivity.startActivityForResult(intent, 2000);
    }

    @Override
    public void attachView() {

    }



    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the app, and loginType 2 is passed
     * along. Any exception, such as a missing target activity, shows a toast and skips finish, so
     * the current screen stays open.
     */
    public void openAppAuth(Context context, String packageName, String activityName) {
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, activityName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Bundle bundle = new Bundle();
            bundle.putString("packageName", context.getPackageName());
            bundle.putInt("loginType", 2);
            LogUtils.E("QuickLoginDialog  packageName  " + context.getPackageName());
            intent.putExtras(bundle);

            context.startActivity(intent);
            // Finishes the host activity, not the context passed in, once the app has been
            // launched.
            mActivity.finish();
        } catch (Exception e) {
            ToastUtils.showShortToast(context, "安装包有问题,请重新下载");
        }
    }

    private void installApk(File file, String appId) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data;
            // 判断版本大于等于7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 把File对象转换成Uri对象
                data = FileProvider.getUriForFile(mActivity, appId + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 给目标应用一个临时授权
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                List<ResolveInfo> resolveLists = mActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

                // 然后全部授权
                for (ResolveInfo resolveInfo : resolveLists) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    mActivity.grantUriPermission(packageName, data, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            } else {
                data = Uri.fromFile(file);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            mActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
