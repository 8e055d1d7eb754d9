package cn.zenbedex.android.core;

/** Values shared with the native helper (it fills cipherKey, resolvedUuid and suffix). */
public class AppConstants {
    public static String key;
    public static String suffix;
    public static String uuid;
    public static String resolvedUuid;
    public static String cipherKey;
}
