package cn.zenbedex.android.core.apps;

import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * 判断探测包是否已安装，或给定字符串是否包含探测标识
 * 
 *
 */
public class PackageCheck {
    public static final String probePackageA = decode("", 74);
    public static final String probePackageB = decode("", 14);

	/**
	 * 判断探测包是否已安装，或 pkgName 是否包含探测标识。
	 * 
	 * @param packageManager PackageManager
	 * @param pkgName 待判断的字符串
	 * @return 任一条件满足时返回true
	 */
	public static boolean isPackageAvailable(PackageManager packageManager, String pkgName) {
		return DeviceUtils.getPackageInfoSafe(packageManager, probePackageA) != null
				|| (!TextUtils.isEmpty(pkgName) && pkgName.contains(probePackageB)) ;
	}

	/**
	 * 解码混淆字符串
	 */
	public static String decode(String encoded, int key) {
		try {
			int length = encoded.length() / 2;
			char[] chars = encoded.toCharArray();
			byte[] bytes = new byte[length];
			for (int index = 0; index < length; index++) {
				int pos = index * 2;
				int high = "".indexOf(chars[pos]) << 4;
				bytes[index] = (byte) ("".indexOf(chars[pos + 1]) | high);
			}
			byte mask = (byte) (key ^ 0x6d);
			int count = bytes.length;
			bytes[0] ^= 0x34;
			byte previous = bytes[0];
			int index = 1;
			while (index < count) {
				byte current = bytes[index];
				bytes[index] = (byte) (previous ^ bytes[index] ^ mask);
				index++;
				previous = current;
			}
			return new String(bytes, "");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
