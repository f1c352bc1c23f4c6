/*
 * Holds SDK-wide settings; the non-final fields can be reassigned at runtime, while ROOT_DIR and
 * MEDIATOR_SDK_APK_NAME are fixed once the class loads.
 */
package com.cy.yyjia.sdk.constants;

import android.os.Environment;

public class Config {

    public static int APPKEY = 123;

    /**
     * HttpConstants copies API_URL when that class loads, so any new value must be set before
     * then.
     */
    public static String API_URL = "https://www.sdk.example/";
    public static String SDKVERSION = "1.0";
    public static String SIGN_KEY = "123";

    public static String APP_PACKAGE_NAME = "com.cy.yyjia.zhe28";
    public static String APP_DOWN_URL = "com.cy.yyjia.zhe28";
    public static String MEDIATOR_SDK_PACKAGE_NAME = "cn.cy.sdk.zhe28";
    
    /**
     * SD卡根目录
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory() + "/";
    /**
     * 中介SDK安装包名称
     */
    public static final String MEDIATOR_SDK_APK_NAME = "MediatorSDK.apk";
    
}
