package com.cy.yyjia.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 登录页签的基类。mActivity and mContext are set on attach and mActivity is cleared on detach, so
 * late callbacks can tell the page is gone. The view is looked up through parentView.
 */
public abstract class BaseFragment extends Fragment {

    public FragmentActivity mActivity;
    public Context mContext;
    public View parentView;

    /***
     * 返回布局文件的 id
     */
    public abstract int getLayoutResId();

    public abstract void attachView();

    public abstract void initDatas();

    /***
     * 查找并设置 parentView 中的 View
     */
    public abstract void configViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // parentView is set here, before onViewCreated runs the setup steps that look views up in
        // it.
        parentView = inflater.inflate(getLayoutResId(), container, false);
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // configViews runs last, so it can use what attachView and initDatas set up.
        attachView();
        initDatas();
        configViews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // mContext is kept. Async callbacks must check mActivity for null before using it.
        mActivity = null;
    }
}
