/*
 * A HorizontalScrollView that adds only the two-argument constructor that layout inflation calls;
 * all scrolling behaviour is the platform's own.
 */
package com.cy.yyjia.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * WebViewActivity 顶部可横向滚动的栏目条（布局中的 "scrollView"）。
 */
public class CenterShowHorizontalScrollView extends HorizontalScrollView {

    public CenterShowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
