package com.cy.yyjia.sdk.utils;

import android.content.Context;

public class ConvertUtils {

    /**
     * dp to pixels at the screen density, rounded: 320dp at density 3.0 gives 960.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
