/*
 * Holds one public, non-final static SDK version string that any caller can read or reassign.
 */
package com.quavatro.meelivevideo.quality.maidian;

public class SDkVersion {
    public static String sdk_cv = "20210811_@sdk_ng/BusinessLine/qianxi_android_patch_0811@a48db1cce194e25e103994c8dfdd31556401d6d0@1.0.0.78-mediafoundation-0811";
}
