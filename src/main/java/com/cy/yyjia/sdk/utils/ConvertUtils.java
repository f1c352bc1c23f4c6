package com.cy.yyjia.sdk.utils;

import android.content.Context;

import com.cy.yyjia.mobilegameh5.sdk28.Utils;

/**
 * Thin wrapper; the result is exactly that of Utils.dip2px.
 */
public class ConvertUtils {

    /**
     * dp to pixels at the screen density, rounded: 320dp at density 3.0 gives 960.
     */
    public static int dp2px(Context context, float dpValue) {
        return Utils.dip2px(context, dpValue);
    }
}
