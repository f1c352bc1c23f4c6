// Stand-in for FlycoTabLayout's com.flyco.tablayout.SlidingTabLayout (no registry serves
// FlycoTabLayout): a plain tab strip bound to a ViewPager, only the members LoginDialog calls.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's SlidingTabLayout, a scrolling HorizontalScrollView that draws an indicator
 * and reads its styling attributes, this is a plain LinearLayout of equal-width tabs that ignores
 * those attributes and draws no indicator.
 */
public class SlidingTabLayout extends LinearLayout {
    private final List<TextView> titleViews = new ArrayList<>();
    private ViewPager viewPager;
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One title per page of the pager's adapter; paging moves the selection. */
    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        removeAllViews();
        titleViews.clear();
        // A null adapter gives a NullPointerException here, whereas the library throws
        // IllegalStateException.
        PagerAdapter adapter = vp.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            RelativeLayout tab = new RelativeLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            title.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tab.addView(title, lp);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titleViews.add(title);
        }
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection(position);
            }
        });
        updateSelection(vp.getCurrentItem());
    }

    public void setCurrentTab(int position) {
        viewPager.setCurrentItem(position);
        updateSelection(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public TextView getTitleView(int position) {
        return titleViews.get(position);
    }

    private void updateSelection(int position) {
        for (int i = 0; i < titleViews.size(); i++) {
            titleViews.get(i).setSelected(i == position);
        }
    }
}
