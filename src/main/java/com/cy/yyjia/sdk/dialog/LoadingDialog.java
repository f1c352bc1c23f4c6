/*
 * Keeps one static loading Dialog for the whole process. startDialog builds a new non-cancelable
 * dialog with a rotating image for the given activity. stopDialog dismisses it and clears both
 * static fields. A second start while one is showing replaces the first dialog.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.yyjia.sdk.utils.ResourceUtils;

/**
 * 加载loading
 */
public class LoadingDialog {

    /**
     * Static state shared by all callers; at most one loading dialog is referenced at a time.
     */
    private static Dialog mDialog;
    private static Activity mActivity;

    private static void initDialog() {
        mDialog = new Dialog(mActivity, ResourceUtils.getIdByStyle(mActivity, "yyj_sdk_dialog_loading_style"));
        View view = View.inflate(mActivity, ResourceUtils.getIdByLayout(mActivity, "yyj_sdk_dialog_loading"), null);
        // Not cancelable, so the back key does not close it; only stopDialog does.
        mDialog.setCancelable(false);
        mDialog.setContentView(view);
        ImageView ivLoading = (ImageView) view.findViewById(ResourceUtils.getIdById(mActivity, "iv_loading"));
        TextView tvHint = (TextView) view.findViewById(ResourceUtils.getIdById(mActivity, "tv_loading_hint"));
        // The hint text is hidden each time a dialog is built.
        tvHint.setVisibility(View.GONE);
        Animation animation = AnimationUtils.loadAnimation(mActivity,
                ResourceUtils.getIdByName(mActivity, "anim", "yyj_sdk_loading_rotate"));
        ivLoading.startAnimation(animation);
    }

    /**
     * 开始加载框
     */
    public static void startDialog(Activity activity) {
        // One started earlier and not stopped yet is dismissed first; one whose activity is
        // destroyed has already gone with that activity's windows.
        if (mActivity != null && !mActivity.isDestroyed()) {
            stopDialog();
        }
        mActivity = activity;
        initDialog();
        mDialog.show();
    }

    /**
     * 结束加载框
     */
    public static void stopDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        // Both fields are cleared even when no dialog exists, so a repeated stopDialog does
        // nothing further.
        mDialog = null;
        mActivity = null;
    }

}
