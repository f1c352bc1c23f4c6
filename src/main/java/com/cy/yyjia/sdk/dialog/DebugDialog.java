/*
 * Shows a read-only text dump of the user state stored in SPModel, with a close icon. The per-user
 * values (real name, ID card, age, verification, phone binding) are looked up with the stored
 * username as key. They therefore reflect whichever username SPModel currently holds.
 */
package com.cy.yyjia.sdk.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.model.SPModel;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class DebugDialog extends BaseDialog {

    private ImageView ivDismiss;
    private TextView tvContent;
    // 设计稿宽度
    private int designWidth = 350;
    // 设计稿高度
    private int designHeight = 270;

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_debug";
    }

    @Override
    public void initView(View view) {
        ivDismiss = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_dismiss"));
        tvContent = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_content"));
        ivDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        // Values are read once in initView, so the text does not refresh while the dialog stays
        // open.
        String username = SPModel.getUserName(mActivity);
        boolean isLogin = SPModel.getLoginStatus(mActivity);
        String auth = SPModel.getSessionId(mActivity);
        String uid = SPModel.getAccountId(mActivity);
        String realname = SPModel.getRealName(mActivity, SPModel.getUserName(mActivity));
        String identityCard = SPModel.getIDCard(mActivity, SPModel.getUserName(mActivity));
        String age = SPModel.getAge(mActivity, SPModel.getUserName(mActivity));
        boolean isVerify = SPModel.isAuthentication(mActivity, SPModel.getUserName(mActivity));
        boolean isBindingPhone = SPModel.isBindingPhone(mActivity, SPModel.getUserName(mActivity));
        // Each entry gets its own line. Booleans print as true or false, and a null string prints
        // as the text null.
        String content = "用户名：" + username + "\n" +
                "登录状态：" + isLogin + "\n" +
                "AUTH：" + auth + "\n" +
                "UID：" + uid + "\n" +
                "真实姓名：" + realname + "\n" +
                "身份证号：" + identityCard + "\n" +
                "年龄：" + age + "\n" +
                "是否实名：" + isVerify + "\n" +
                "是否绑定手机号：" + isBindingPhone + "\n"
                ;
        tvContent.setText(content);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
