/*
 * Completes a login whose account data arrives as Intent extras. It stores the raw cookie JSON, a
 * flattened cookie string and any auth session value, then saves the profile fields and flags
 * through SPModel, keyed by the user name. After marking SdkCenter as initialised and firing the
 * login listener's onSuccess, it finishes itself 1.5 seconds later. Back presses do nothing on
 * this screen.
 */
package com.cy.yyjia.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.cy.yyjia.sdk.bean.CookiesInfo;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.dialog.LoginDialog;
import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.JsonUtils;

import java.util.List;

public class AppLoginActivity extends FragmentActivity {
    private AppLoginActivity mActivity;
    private LoginDialog loginDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = AppLoginActivity.this;
        if (getIntent() != null){
            String username = getIntent().getStringExtra("userName");
            getIntent().getStringExtra("password");
            String uid = getIntent().getStringExtra("userId");
            String phone = getIntent().getStringExtra("phone");
            String idCard = getIntent().getStringExtra("idCard");
            String realName = getIntent().getStringExtra("realName");
            String age = getIntent().getStringExtra("age");
            String cookie = getIntent().getStringExtra("cookie");

            // The raw JSON is kept unchanged before parsing, and the loop below derives two more
            // stored values from it.
            SPModel.setCookieStr(mActivity, cookie);
            String formatCookie = "";
            List<CookiesInfo> list = JsonUtils.jsonToList(cookie, CookiesInfo.class);
            // Each entry whose name contains "auth" overwrites the session id, so the last such
            // entry wins. Every entry is appended as name=value;&, so auth_t=abc followed by
            // lang=en gives "auth_t=abc;&lang=en;&".
            for (CookiesInfo info : list) {
                if (info.getName().contains("auth")) {
                    SPModel.setSessionId(mActivity, info.getValue());
                }
                formatCookie += info.getName() + "=" + info.getValue() + ";&";
            }
            SPModel.setCookies(mActivity, formatCookie);

            SPModel.setUid(mActivity, uid);
            SPModel.setUserName(mActivity, username);
            // The stored password is blanked here, and setLoginUser also gets an empty one, so
            // this path keeps no credential.
            SPModel.setPassword(mActivity,"");
            SPModel.setLoginStatus(mActivity, true);
            SPModel.setThirdLogin(mActivity, true);
            SPModel.setLoginUser(mActivity, username, "");
            // Phone and ID card set the bound and verified flags only by whether they are empty;
            // these flags and the profile values below are stored under the user name saved just
            // above.
            if (TextUtils.isEmpty(phone)){
                SPModel.setBindingPhone(mActivity, false, SPModel.getUserName(mActivity));
            }else {
                SPModel.setBindingPhone(mActivity, true,SPModel.getUserName(mActivity));
            }
            if (TextUtils.isEmpty(idCard)){
                SPModel.setAuthentication(mActivity, false,SPModel.getUserName(mActivity));
            }else {
                SPModel.setAuthentication(mActivity, true,SPModel.getUserName(mActivity));
            }
            SPModel.setRealName(mActivity,realName,SPModel.getUserName(mActivity));
            SPModel.setIDCard(mActivity,idCard,SPModel.getUserName(mActivity));
            SPModel.setAge(mActivity,age,SPModel.getUserName(mActivity));
            // isInit is set before onSuccess, so code run from the listener already sees the SDK
            // marked as initialised.
            SdkCenter.getInstance().isInit = true;
            SdkCenter.getInstance().getLoginListener().onSuccess();
            // The screen stays up for 1500 ms after success is reported, and this delayed finish
            // is what closes it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mActivity.finish();
                }
            }, 1500);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {

    }
}
