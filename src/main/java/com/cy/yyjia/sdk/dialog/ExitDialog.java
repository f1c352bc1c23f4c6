/*
 * Exit-confirmation dialog built directly on the platform DialogFragment rather than BaseDialog.
 * show(Activity) keeps the activity and adds the fragment through its fragment manager.
 * onCreateView inflates the layout by name and wires three buttons to onClick, and onResume sizes
 * the window. Only the exit button does more than close: it calls SdkCenter.exitGame and then the
 * registered exit listener's onSuccess.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.utils.ConvertUtils;
import com.cy.yyjia.sdk.utils.ResourceUtils;

public class ExitDialog extends DialogFragment implements View.OnClickListener {

    private View viewExitGame;
    private View ivClose;
    private View btnOk;
    private Activity mActivity;

    private void initView(View view) {
        ivClose = view.findViewById(ResourceUtils.getIdById(getActivity(), "bnt_close"));
        btnOk = view.findViewById(ResourceUtils.getIdById(getActivity(), "btn_ok"));
        viewExitGame = view.findViewById(ResourceUtils.getIdById(getActivity(), "btn_exit_game"));
        ivClose.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        viewExitGame.setOnClickListener(this);
    }

    public void dismissDialog() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceUtils.getIdById(getActivity(), "bnt_close")) {
            dismissDialog();
        } else if (viewId == ResourceUtils.getIdById(getActivity(), "btn_ok")) {
            dismissDialog();
        } else if (viewId == ResourceUtils.getIdById(getActivity(), "btn_exit_game")) {
            dismissDialog();
            // The dialog is dismissed first, then the game exits, then the listener gets onSuccess
            // with no result taken from exitGame.
            SdkCenter.getInstance().exitGame(mActivity);
            SdkCenter.getInstance().getExitGameListener().onSuccess();
        } else if (viewId == ResourceUtils.getIdById(getActivity(), "dialog_logoutButton")) {
            dismissDialog();
            SdkManager.getInstance().logout();

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mActivity is reset from getActivity() here, so it refers to the attached activity even
        // when show(Activity) was not the entry point.
        mActivity = getActivity();
        View contentView = inflater.inflate(ResourceUtils.getIdByLayout(mActivity, "yyj_sdk_dialog_exit"), null);
        initView(contentView);
        // The title feature is requested while the view is created, before the dialog shows its
        // content.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setBackgroundDrawableResource(ResourceUtils.getIdByColor(mActivity, "transparent"));
        // The size is set in onResume, once the dialog window exists: 320dp converted to pixels
        // wide, height wrapping content.
        getDialog().getWindow().setLayout(ConvertUtils.dp2px(mActivity, 320.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(Activity mActivity) {
        this.mActivity = mActivity;
        // The fragment tag is this.toString(), so each instance gets its own tag.
        show(mActivity.getFragmentManager(), this.toString());
    }
}
