package com.wellara.qa_test.utils;

import android.os.Build;

import java.util.Locale;

/**
 * The phone's brand, model, language and system, for the QA CSV header.
 */
public class EquipmentUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemDevice() {
        return Build.DEVICE;
    }

    public static String getDeviceBoand() {
        return Build.BOARD;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }
}
