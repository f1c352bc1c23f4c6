/*
 * Fragment version of the login screen that resolves the same login layout through ResourceUtils
 * with mContext, while data setup, view wiring and click handling do nothing.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public class LoginDialogFragment extends BaseFragment implements View.OnClickListener {
    private androidx.fragment.app.FragmentActivity mActivity;

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getIdByLayout(mContext, "yyj_sdk_dialog_login");
    }

    @Override
    public void initDatas() {

    }

    @Override
    public void configViews() {

    }

    @Override
    public void attachView() {

    }

    @Override
    public void onClick(View v) {

    }
}
