/*
 * An abstract DialogFragment base for the SDK dialogs. Subclasses give a layout name and an
 * initView. onCreateView resolves that name to a layout id, inflates it, sets mActivity, calls
 * initView and installs a key listener. onResume makes the dialog non-cancelable, gives it a
 * transparent background and sets the dim amount to zero, which subclasses raise after calling
 * super.
 */
package com.cy.yyjia.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.cy.yyjia.sdk.utils.ResourceUtils;

public abstract class BaseDialog extends DialogFragment {

    public Activity mActivity;

    /***
     * 返回布局文件的名字
     * @return 布局文件名字
     */
    public abstract String inflateLayoutName();

    /***
     * 初始化View
     * @param view 由布局文件加载生成的View
     */
    public abstract void initView(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();

        // The layout id is looked up by name. The view is inflated without a parent container and
        // handed to initView before the dialog window is configured.
        View view = inflater.inflate(ResourceUtils.getIdByLayout(mActivity, inflateLayoutName()), null);

        initView(view);

        // This removes the dialog's title bar. It has to run before the dialog's content is set,
        // which is why it sits in onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // 两次按键事件间隔不超过500毫秒时回调onKeyDown()
                if ((System.currentTimeMillis() - mKeyDownTime) > 500) {
                    mKeyDownTime = System.currentTimeMillis();
                } else {
                    onKeyDown();
                }
                return false;
            }
        });

        return view;
    }

    /**
     * This starts at 0, so the first key event always just records its time.
     */
    private long mKeyDownTime = 0L;

    /**
     * A hook with no default behaviour, which subclasses can override.
     */
    public void onKeyDown() {

    }

    public void dismissDialog() {
        if (getDialog() != null) {
            dismiss();
        }
    }

    public void showDialog(Activity activity) {
        // The fragment is tagged with toString() and committed even after the activity has saved
        // its state, so the call does not throw at that point.
        activity.getFragmentManager().beginTransaction().add(this, toString()).commitAllowingStateLoss();
    }

    public void showDialog(FragmentManager manager) {
        this.show(manager, toString());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Run on every resume, this stops the user from cancelling the dialog, so it only closes
        // through dismiss() or dismissDialog().
        getDialog().setCancelable(false);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.dimAmount = 0f;
        windowParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(windowParams);

    }
}
