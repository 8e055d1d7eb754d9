package cn.zenbedex.android.core.apps;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 扫描已安装应用包名。
 */
public class InstalledAppScanner {
    public static final String probePackage0 = decode("", 73);
    public static final String probePackage1 = decode("", 6);
    public static final String probePackage2 = decode("", 70);
    public static final String probePackage3 = decode("", 57);
    public static final String probePackage4 = decode("", 74);
    public static final String probePackage5 = decode("", 41);
    public static final String probePackage6 = decode("", 10);
    public static final String probePackage7 = decode("", 24);
    public static final String probePackage8 = decode("", 84);
    public static final String probePackage9 = decode("", 88);
    public static final String probePackage10 = decode("", 14);
    public static final String probePackage11 = decode("", 26);

	/** 单例（需在包名常量之后初始化） */
	public static final InstalledAppScanner instance = new InstalledAppScanner();

	/** 待扫描的包名列表 */
	public List packageNames = null;

	public InstalledAppScanner() {
		this.packageNames = new ArrayList();
		this.packageNames.add(probePackage0);
		this.packageNames.add(probePackage1);
		this.packageNames.add(probePackage2);
		this.packageNames.add(probePackage3);
		this.packageNames.add(probePackage4);
		this.packageNames.add(probePackage5);
		this.packageNames.add(probePackage6);
		this.packageNames.add(probePackage7);
		this.packageNames.add(probePackage8);
		this.packageNames.add(probePackage9);
		this.packageNames.add(probePackage10);
		this.packageNames.add(probePackage11);
	}

	/**
	 * 获取单例对象
	 * @return 单例对象
	 */
	public static InstalledAppScanner getInstance() {
		return instance;
	}

	/**
	 * 返回已安装应用在包名列表中的下标
	 * @param packageManager PackageManager
	 * @return 下标组成的JSON数组字符串
	 */
	public String findInstalledPackages(PackageManager packageManager) {
		JSONArray result = new JSONArray();
		if (this.packageNames != null) {
			for (int i = 0, len = this.packageNames.size(); i < len; i++) {
				String pkg = (String)this.packageNames.get(i);
				if (DeviceUtils.getPackageInfoSafe(packageManager, pkg) != null) {
					result.put(i);
				}
			}
		}
		return result.toString();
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
			byte mask = (byte) (key ^ 0x70);
			int count = bytes.length;
			bytes[0] ^= 0x3c;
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
