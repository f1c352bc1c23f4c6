/*
 * Loading dialog shown during a login request, with the user name under a rotating loading image
 * and a change-account button. The button calls the listener directly, so setSwitchAccountListener
 * must be called before the dialog is shown.
 */
package com.cy.yyjia.sdk.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public class LoginLoadingDialog extends BaseDialog implements
        View.OnClickListener {

    private Button btnChangeAccount;
    private TextView tvTip;
    private ImageView ivLoading;

    private String username;


    /**
     * The name is only stored here and is put into the tip text when initView runs.
     */
    @SuppressLint("ValidFragment")
    public LoginLoadingDialog(String username) {
        this.username = username;
    }

    /**
     * Leaves username null, so the tip text is set to null.
     */
    public LoginLoadingDialog() {
    }

    @Override
    public String inflateLayoutName() {
        return "yyj_sdk_dialog_login_loading";
    }

    @Override
    public void initView(View v) {
        btnChangeAccount = (Button) v.findViewById(ResourceUtils.getIdById(mActivity, "btn_change"));
        tvTip = (TextView) v.findViewById(ResourceUtils.getIdById(mActivity, "tv_loading_tip"));
        ivLoading = (ImageView) v.findViewById(ResourceUtils.getIdById(mActivity, "iv_loading"));

        // The rotation animation is looked up by name among the anim resources and starts as soon
        // as the view is built.
        Animation animation = AnimationUtils.loadAnimation(mActivity,
                ResourceUtils.getIdByName(mActivity, "anim", "yyj_sdk_loading_rotate"));
        ivLoading.startAnimation(animation);

        tvTip.setText(username);

        btnChangeAccount.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtils.getIdById(mActivity, "btn_change")) {
            switchAccountListener.switchAccount();
        }
    }

    /**
     * LoginDialogBak sets this to close the login flow and log out.
     */
    private SwitchAccountListener switchAccountListener;

    public void setSwitchAccountListener(SwitchAccountListener switchAccountListener) {
        this.switchAccountListener = switchAccountListener;
    }

    public interface SwitchAccountListener {
        void switchAccount();
    }


}
