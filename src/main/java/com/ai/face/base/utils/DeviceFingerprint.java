/*
 * Builds a comma-separated device string from Build fields: manufacturer, product, model, board
 * and OS release, in that order.
 */
package com.ai.face.base.utils;

import android.os.Build;
import android.util.Log;

public class DeviceFingerprint {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    //获取主板型号
    public static String getBoard() {
        return Build.BOARD;
    }

    //获取设备厂商 如小米
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    //获取手机型号 如MI2SC
    public static String getModel() {
        return Build.MODEL;
    }

    //获取系统定制商
    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * Logs the string at error level under the FaceVerify tag on every call, then returns it
     * unchanged.
     */
    public static String getDeviceFingerprint() {
        String fingerprint = getManufacturer() + "," + getProduct() + "," + getModel() + "," + getBoard()+ "," + getOsVersion();
        Log.e("FaceVerify", "\n" +
                " \n" +
                "设备指纹DeviceFingerprint： " + fingerprint + "\n" +
                " \n");
        return fingerprint;
    }
}
