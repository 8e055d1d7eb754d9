package cn.zenbedex.android.core.device;

/** Interface names and map keys of DeviceInfoUtil.getNetworkInterfaceInfo. */
public class DeviceInfo {
    public static String primaryKey = "wlan0";
    public static String primaryMaskKey = "wlan0_mask";
    public static String secondaryKey = "eth0";
    public static String secondaryMaskKey = "eth0_mask";
    public static String networkKey = "ips";
    public static String tertiaryKey = "interfaces";
}
