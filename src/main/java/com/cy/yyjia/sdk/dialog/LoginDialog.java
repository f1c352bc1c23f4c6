/*
 * Shows a login dialog whose body is a four-page ViewPager linked to a SlidingTabLayout, with
 * pages for quick login, phone login, password login and quick registration. getLayoutResId stores
 * the host activity, and initView then uses it to look up view ids, title strings, colors and
 * drawables by name through ResourceUtils. Titles in mList and pages in fragmentList are added in
 * the same order, and the inner adapter reads both, so index i names and shows the same page. Tab
 * backgrounds are painted by hand: the selected tab has none, the two end tabs get left or right
 * drawables, and the middle tabs get a flat color.
 */
package com.cy.yyjia.sdk.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cy.yyjia.sdk.utils.ResourceUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class LoginDialog extends BaseDialogFragment {
    private FragmentActivity mActivity;
    private String []titles;
    /**
     * Pages in tab order; its size sets the adapter's page count, while onTabSelect's loop assumes
     * exactly four.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Tab titles in the same order as fragmentList; initTitle appends to it, so each call adds
     * four more entries.
     */
    private List<String> mList = new ArrayList<>();
    private SlidingTabLayout loginTablayout;//自定义tab 随ViewPager联动
    private ViewPager viewPager;
    private CustomViewpagerAdapter customViewpagerAdapter;


    public LoginDialog(){

    }
    /**
     * mActivity is needed for resource lookups; getLayoutResId takes it from the fragment, so a
     * dialog the system recreates through the no-argument constructor has it too.
     */
    @SuppressLint("ValidFragment")
    public LoginDialog(FragmentActivity mActivity){
        this.mActivity=mActivity;
    }
    @Override
    public void attachView() {

    }

    @Override
    public int getLayoutResId() {
        // Takes the activity from the fragment on each call, replacing whatever the constructor
        // stored.
        mActivity = getActivity();
        return ResourceUtils.getIdByLayout(mActivity,"yyj_sdk_dialog_login_tap");
    }

    /**
     * Appends the four titles, looked up by string-resource name, in the same order initView adds
     * the pages.
     */
    private List<String> initTitle() {
        mList.add(ResourceUtils.getStringByString(mActivity,"yyj_sdk_login_quicklogin"));
        mList.add(ResourceUtils.getStringByString(mActivity,"yyj_sdk_login_phonelogin"));
        mList.add(ResourceUtils.getStringByString(mActivity,"yyj_sdk_login_passwordlogin"));
        mList.add(ResourceUtils.getStringByString(mActivity,"yyj_sdk_login_reg"));
        return mList;
    }
    @Override
    public void initView(View view) {
        initTitle();
        titles = mList.toArray(new String[mList.size()]);

        viewPager = (ViewPager) view.findViewById(ResourceUtils.getIdById(mActivity,"yyjia_sdk_loginViewPage"));
        loginTablayout = (SlidingTabLayout) view.findViewById(ResourceUtils.getIdById(mActivity,"yyjia_sdk_loginTablayout"));

        fragmentList.add(new QuickLoginDialog());//一键登录
        fragmentList.add(new TelLoginDialogFragment(this));//手机登录
        fragmentList.add(new PasswordLoginDialogFragment(this));//密码登录
        fragmentList.add(new QuickRegisterDialog());//快速注册

        // Uses the child fragment manager because the pages live inside this dialog fragment's own
        // view.
        customViewpagerAdapter = new CustomViewpagerAdapter(getChildFragmentManager(),fragmentList);
        viewPager.setAdapter(customViewpagerAdapter);
        loginTablayout.setViewPager(viewPager);
        // Tab 0 starts selected, so only tabs 1 to 3 get unselected backgrounds below; tab 0 is
        // left bare, which is how onTabSelect marks a selected tab.
        loginTablayout.setCurrentTab(0);
        // The tab's title view sits inside a tab container, and that parent is what gets painted;
        // the cast requires it to be a RelativeLayout.
        RelativeLayout parent = (RelativeLayout) loginTablayout.getTitleView(1).getParent();
        parent.setBackgroundResource(ResourceUtils.getIdByColor(mActivity,"yyj_sdk_tap_bg"));
        RelativeLayout parent2 = (RelativeLayout) loginTablayout.getTitleView(2).getParent();
        parent2.setBackgroundResource(ResourceUtils.getIdByColor(mActivity,"yyj_sdk_tap_bg"));
        RelativeLayout parent3 = (RelativeLayout) loginTablayout.getTitleView(3).getParent();
        parent3.setBackgroundResource(ResourceUtils.getIdByDrawable(mActivity,"yyj_sdk_dialog_tap_bg_right"));
        loginTablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Bound is fixed at four tabs. For example, selecting position 2 clears tab 2,
                // gives tab 0 the left drawable, tab 3 the right drawable and tab 1 the flat
                // color.
                for (int i=0;i<4;i++){
                    RelativeLayout tabParent = (RelativeLayout) loginTablayout.getTitleView(i).getParent();
                    if (i!=position){
                        int resId=0;
                        if (i==0){
                            resId=ResourceUtils.getIdByDrawable(mActivity,"yyj_sdk_dialog_tap_bg_left");
                        }else if (i==3){
                            resId=ResourceUtils.getIdByDrawable(mActivity,"yyj_sdk_dialog_tap_bg_right");
                        }else {
                            resId=ResourceUtils.getIdByColor(mActivity,"yyj_sdk_tap_bg");
                        }
                        tabParent.setBackgroundResource(resId);
                    }else{
                        // A resource id of 0 removes the background, which marks the selected tab.
                        tabParent.setBackgroundResource(0);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }
    /**
     * Serves a fixed list of fragments created in advance; getItem hands back the same instance
     * for a position each time rather than building a new one.
     */
    public class CustomViewpagerAdapter extends FragmentPagerAdapter{
        private List<Fragment> fragments;
        public CustomViewpagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments=fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from the titles array, so it must hold at least as many entries as
            // fragments and be filled before the tab layout is bound.
            return titles[position];
        }

    }

}
