/*
 * Finds out the device ROM and its version from system properties, and caches both each property
 * lookup and the final result. getRomInfo builds one RomInfo from Build.BRAND, Build.MODEL and
 * getRomVersion. getRomVersion checks a fixed set of vendor version properties through
 * getCachedProperty. That method first tries reflection on android.os.SystemProperties and, if
 * that gives nothing, runs the getprop command. If no vendor property has a value, the result is
 * "ANDROID" with the SDK level.
 */
package com.sytenia.yimi.business.push.platform.registation;

import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import lib.common.base.utils.android.collection.CollectionUtils;
import lib.common.base.utils.android.io.IoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * 读取系统属性，识别 ROM 名称与版本
 */
public class BuildProps {


    /**
     * Set by getRomInfo and volatile so other threads see the stored object. On a first call two
     * threads may both build it, and one write simply replaces the other.
     */
    public static volatile RomInfo cachedRomInfo;
    /**
     * Maps a property name to the value looked up for it, including empty or null results, so an
     * unset property is not probed again. Access is guarded by cacheLock.
     */
    public static final Map<String, String> propertyCache = new HashMap<String, String>();
    public static final Object cacheLock = new Object();

    static {
        Pattern.compile("(\\d+)");
    }

    public static Pair<String, String> getRomVersion() {
        // The first entry whose property has a non-empty value decides the result as a pair of
        // (label, property value). For example, a value "V12" under the MIUI key gives ("MIUI",
        // "V12").
        final Map<String, String> propertyMap = CollectionUtils.toMap(
                CollectionUtils.toPair("ro.build.version.emui", "EMUI"),
                CollectionUtils.toPair("ro.miui.ui.version.name", "MIUI"),
                CollectionUtils.toPair("ro.build.version.opporom", "OPPO"),
                CollectionUtils.toPair("ro.vivo.os.version", "VIVO")
        );
        final Set<Map.Entry<String, String>> entrySet = propertyMap.entrySet();
        String propName;
        String propValue;
        String key;
        String value;
        for (Map.Entry<String, String> prop : entrySet) {
            propName = prop.getKey();
            propValue = prop.getValue();
            value = getCachedProperty(propName);
            if (!TextUtils.isEmpty(value)) {
                return CollectionUtils.toPair(propValue, value);
            }
        }
        key = "ANDROID";
        // Fallback example: with SDK_INT 30 the pair is ("ANDROID", "V30").
        value = "V" + Build.VERSION.SDK_INT;

        return CollectionUtils.toPair(key, value);
    }

    public static RomInfo getRomInfo() {
        if (cachedRomInfo != null) {
            return cachedRomInfo;
        }
        final String brand = Build.BRAND;
        final String model = Build.MODEL;
        final Pair<String, String> romVersion = getRomVersion();
        final String rom = romVersion.first;
        final String version = romVersion.second;
        cachedRomInfo = new RomInfo(brand, model, rom, version);
        return cachedRomInfo;
    }

    public static final class RomInfo implements ProguardKeep {
        /**
         * 手机品牌
         */
        public final String brand;
        /**
         * 手机型号
         */
        public final String model;
        /**
         * ROM名称
         */
        public final String rom;
        /**
         * ROM版本，
         */
        public final String version;

        public RomInfo(final String brand, final String model, final String rom, final String version) {
            this.brand = brand;
            this.model = model;
            this.rom = rom;
            this.version = version;
        }
    }


    /**
     * 通过 getprop 命令读取系统属性
     */
    public static String readGetProp(String property) {

        String value = null;

        BufferedReader reader = null;
        try {
            // Runs the shell getprop tool and keeps only the first output line. Empty output makes
            // readLine return null, while an exception gives an empty string.
            Process process = Runtime.getRuntime().exec("getprop " + property);
            process.waitFor();
            reader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 1024);
            value = reader.readLine();
        } catch (final IOException e) {
            e.printStackTrace();
            value = "";
        } catch (InterruptedException e) {
            e.printStackTrace();
            value = "";
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return value;
    }


    /**
     * 通过反射 android.os.SystemProperties 读取系统属性
     */
    public static String getSystemProperty(String propName) {

        String line;

        try {
            // Calls the hidden platform API by reflection as get(name, ""), so an unset property
            // returns "". Any failure, such as a missing class or method, is caught and also gives
            // "".
            Class sysProp = Class.forName("android.os.SystemProperties");
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = String.class;
            Method get = sysProp.getMethod("get", paramTypes);

            Object[] params = new Object[2];
            params[0] = propName;
            params[1] = "";

            line = (String) get.invoke(null, params);
        } catch (Throwable ex) {
            ex.printStackTrace();
            line = "";
        }
        return line;
    }

    /**
     * The cache is checked and filled in two separate locked sections, so the slow lookup runs
     * outside the lock. Two threads asking for the same name may both look it up, and the later
     * put just overwrites the earlier one.
     */
    public static String getCachedProperty(final String name) {
        synchronized (cacheLock) {
            if (propertyCache.containsKey(name)) {
                return propertyCache.get(name);
            }
        }

        String value = getSystemProperty(name);

        // The getprop process runs only when reflection returns nothing. An unset property
        // therefore costs both lookups once and is then served from the cache.
        if (TextUtils.isEmpty(value)) {
            value = readGetProp(name);
        }
        synchronized (cacheLock) {
            propertyCache.put(name, value);
        }
        return value;
    }
}
