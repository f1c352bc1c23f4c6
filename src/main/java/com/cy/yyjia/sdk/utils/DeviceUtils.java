/*
 * Reads device identity and network facts from Build, Settings.Secure, TelephonyManager,
 * WifiManager and the network interfaces, and returns each as a string. getAndroidID, getIMSI and
 * getMacAddress turn a null value into an empty string. getIMSI, getMacAddress and getIPAddress
 * also return an empty string when the read throws. getDeviceId instead falls back to getAndroidID
 * when the telephony read throws or gives no id. The methods share no state and can be called in
 * any order.
 */
package com.cy.yyjia.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with every request. A value the app may not read (no permission, no
 * service) comes back as "", and the device id falls back to the Android ID.
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public class DeviceUtils {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID setting yields null from getString; callers get an empty string
        // instead.
        return id == null ? "" : id;
    }

    // 第一个非回环的 IPv4 地址
    public static String getIPAddress(Context context) {
        try {
            // Interfaces are walked in the order the platform lists them, and the first IPv4
            // address that isn't loopback wins, so with several active networks the result follows
            // that order; IPv6 addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when no interface has a non-loopback IPv4 address or the enumeration threw.
        return "";
    }

    public static String getDeviceId(Context context) {
        String id = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing permission or a null manager makes this throw; the catch only logs it, so
            // id stays "".
            id = tm.getDeviceId();
        } catch (Exception e) {
            LogUtils.D("getDeviceId: " + e);
        }
        // TextUtils.isEmpty treats null as empty, so both null and "" go to the Android ID;
        // without phone-state permission the imei sent with requests becomes that ID.
        return TextUtils.isEmpty(id) ? getAndroidID(context) : id;
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            LogUtils.D("getIMSI: " + e);
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // A null WifiManager or connection info throws NullPointerException here and ends in
            // the catch, which returns "".
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            LogUtils.D("getMacAddress: " + e);
            return "";
        }
    }
}
