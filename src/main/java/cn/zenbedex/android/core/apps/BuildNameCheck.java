package cn.zenbedex.android.core.apps;

import android.os.Build;

/**
 * 判断设备的Product或Device名称是否与指定名称一致
 * 
 */
public class BuildNameCheck {
    public static final String targetBuildName = decode("", 0);

	/**
	 * 根据Product的名称和Device的名称进行判断，
	 * 若这两个值有一个与指定名称一致，那么返回true。
	 * 
	 * @return 任一名称一致时返回true；否则返回false。
	 */
	public static boolean isBuildNameMatched(){
		String product = Build.PRODUCT;
		String device = Build.DEVICE;
		return targetBuildName.equals(product) || targetBuildName.equals(device);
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
			byte mask = (byte) (key ^ 0x3c);
			int count = bytes.length;
			bytes[0] ^= 0x61;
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
