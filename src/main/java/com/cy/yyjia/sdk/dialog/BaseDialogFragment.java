package com.cy.yyjia.sdk.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

/**
 * androidx 版对话框基类（LoginDialog），以 show(FragmentManager, tag) 显示。Like BaseDialog it has
 * no title and is not closed by the back key or outside touches.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /***
     * 返回布局文件的 id
     */
    public abstract int getLayoutResId();

    /***
     * 初始化View
     * @param view 由布局文件加载生成的View
     */
    public abstract void initView(View view);

    public abstract void attachView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog can then be closed only through dismissDialog or dismiss.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This must come before the content is set. The dialog exists here but has no content yet.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(getLayoutResId(), container, false);
        // initView runs before attachView, so attachView can use the views it found.
        initView(view);
        attachView();
        return view;
    }

    public void dismissDialog() {
        // getDialog is null before the dialog is created and after its view is destroyed; then
        // this does nothing.
        if (getDialog() != null) {
            dismiss();
        }
    }
}
