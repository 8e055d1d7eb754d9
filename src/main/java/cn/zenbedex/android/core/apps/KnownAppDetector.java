package cn.zenbedex.android.core.apps;

import android.content.pm.PackageManager;

public class KnownAppDetector {
    public static final String probePackageC = decode("", 6);
    public static final String probePackageD = decode("", 18);
    public static final String probePackageE = decode("", 40);
    public static final String probePackageF = decode("", 55);
    public static final String probePackageG = decode("", 97);

	/**
	 * 检查列表中的App是否已安装不少于3个
	 * 
	 * @param packageManager PackageManager
	 * @return true: 不少于3个 
	 */
	public static boolean hasEnoughKnownApps(PackageManager packageManager) {
		int applen = knownPackages.length;
		int count = 0;
		for (int i = 0; i < applen; i++) {
			if (DeviceUtils.getPackageInfoSafe(packageManager, knownPackages[i]) != null) {
				count++;
			}
		}
		return count >= 3;
	}

	public static final String knownPackages[] = {
		probePackageC,
		probePackageD,
		probePackageE,
		probePackageF,
		probePackageG
	};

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
			byte mask = (byte) (key ^ 0x2c);
			int count = bytes.length;
			bytes[0] ^= 0x70;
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
