package cn.zenbedex.android.core.probe;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class SharedState{

	public int id;
	public Class[] paramTypes;
	public String className;
	public String methodName;

	public static final List descriptors;
	public static String foundNames = "";
	public Map valuesByKey = new HashMap();

	static {
		descriptors = new ArrayList();
		descriptors.add(new SharedState(0, Settings.System.class.getName(), decodeString("", 53), new Class[] {ContentResolver.class, String.class}));
		descriptors.add(new SharedState(1, SharedPreferences.Editor.class.getName(), decodeString("", 70), new Class[] {String.class, String.class}));
		descriptors.add(new SharedState(3, TelephonyManager.class.getName(), decodeString("", 11), new Class[] {}));
		descriptors.add(new SharedState(4, TelephonyManager.class.getName(), decodeString("", 91), new Class[] {}));
		descriptors.add(new SharedState(5, TelephonyManager.class.getName(), decodeString("", 37), new Class[] {}));
		descriptors.add(new SharedState(6, TelephonyManager.class.getName(), decodeString("", 106), new Class[] {}));
		descriptors.add(new SharedState(7, TelephonyManager.class.getName(), decodeString("", 124), new Class[] {}));
		descriptors.add(new SharedState(8, TelephonyManager.class.getName(), decodeString("", 125), new Class[] {}));
		descriptors.add(new SharedState(9, TelephonyManager.class.getName(), decodeString("", 59), new Class[] {}));
		descriptors.add(new SharedState(10, TelephonyManager.class.getName(), decodeString("", 75), new Class[] {}));
		descriptors.add(new SharedState(11, TelephonyManager.class.getName(), decodeString("", 47), new Class[] {}));
		descriptors.add(new SharedState(12, TelephonyManager.class.getName(), decodeString("", 35), new Class[] {}));
		descriptors.add(new SharedState(13, TelephonyManager.class.getName(), decodeString("", 117), new Class[] {}));
		descriptors.add(new SharedState(14, TelephonyManager.class.getName(), decodeString("", 4), new Class[] {}));
		descriptors.add(new SharedState(15, WifiInfo.class.getName(), decodeString("", 71), new Class[] {}));
		descriptors.add(new SharedState(16, WifiInfo.class.getName(), decodeString("", 55), new Class[] {}));
		descriptors.add(new SharedState(17, WifiInfo.class.getName(), decodeString("", 79), new Class[] {}));
		descriptors.add(new SharedState(18, WifiInfo.class.getName(), decodeString("", 8), new Class[] {}));
		descriptors.add(new SharedState(19, WifiManager.class.getName(), decodeString("", 118), new Class[] {}));
		descriptors.add(new SharedState(20, WifiManager.class.getName(), decodeString("", 14), new Class[] {}));
		descriptors.add(new SharedState(21, WifiManager.class.getName(), decodeString("", 81), new Class[] {}));
		descriptors.add(new SharedState(22, NetworkInterface.class.getName(), decodeString("", 86), new Class[] {}));
		descriptors.add(new SharedState(23, "android.net.Proxy", decodeString("", 25), new Class[] {Context.class}));
		descriptors.add(new SharedState(24, "android.net.Proxy", decodeString("", 23), new Class[] {Context.class}));
		descriptors.add(new SharedState(25, java.lang.System.class.getName(), decodeString("", 70), new Class[] {String.class}));
		descriptors.add(new SharedState(26, PackageManager.class.getName(), decodeString("", 39), new Class[] {String.class}));
		descriptors.add(new SharedState(27, PackageManager.class.getName(), decodeString("", 2), new Class[] {String.class, int.class}));
		descriptors.add(new SharedState(28, PackageManager.class.getName(), decodeString("", 121), new Class[] {int.class}));
		descriptors.add(new SharedState(29, File.class.getName(), decodeString("", 38), new Class[] {}));
		descriptors.add(new SharedState(30, ActivityManager.class.getName(), decodeString("", 43), new Class[] {int.class}));
		descriptors.add(new SharedState(31, ComponentName.class.getName(), decodeString("", 118), new Class[] {}));
		descriptors.add(new SharedState(32, "java.lang.reflect.Modifier", decodeString("", 110), new Class[] {int.class}));
		descriptors.add(new SharedState(33, Debug.class.getName(), decodeString("", 91), new Class[] {}));
		descriptors.add(new SharedState(34, "android.os.Process", decodeString("", 38), new Class[] {}));
		descriptors.add(new SharedState(35, TimeZone.class.getName(), decodeString("", 52), new Class[] {}));
		descriptors.add(new SharedState(36, TimeZone.class.getName(), decodeString("", 40), new Class[] {}));
		descriptors.add(new SharedState(37, Locale.class.getName(), decodeString("", 81), new Class[] {}));
		descriptors.add(new SharedState(38, Intent.class.getName(), decodeString("", 77), new Class[] {String.class}));
		if (Build.VERSION.SDK_INT < 28) {
			descriptors.add(new SharedState(39, Intent.class.getName(), decodeString("", 41), new Class[] {String.class}));
			descriptors.add(new SharedState(2, decodeString("", 26), decodeString("", 34), new Class[] {String.class, String.class}));
			descriptors.add(new SharedState(63, decodeString("", 53), decodeString("", 83), new Class[] {String.class}));
		}

		descriptors.add(new SharedState(40, Intent.class.getName(), decodeString("", 49), new Class[] {String.class, boolean.class}));
		descriptors.add(new SharedState(41, Intent.class.getName(), decodeString("", 22), new Class[] {String.class, byte.class}));
		descriptors.add(new SharedState(42, Intent.class.getName(), decodeString("", 109), new Class[] {String.class, short.class}));
		descriptors.add(new SharedState(43, Intent.class.getName(), decodeString("", 60), new Class[] {String.class, char.class}));
		descriptors.add(new SharedState(44, Intent.class.getName(), decodeString("", 106), new Class[] {String.class, int.class}));
		descriptors.add(new SharedState(45, Intent.class.getName(), decodeString("", 102), new Class[] {String.class, long.class}));
		descriptors.add(new SharedState(46, Intent.class.getName(), decodeString("", 95), new Class[] {String.class, float.class}));
		descriptors.add(new SharedState(47, Intent.class.getName(), decodeString("", 73), new Class[] {String.class, double.class}));
		descriptors.add(new SharedState(48, Intent.class.getName(), decodeString("", 29), new Class[] {String.class}));
		descriptors.add(new SharedState(49, Display.class.getName(), decodeString("", 36), new Class[] {}));
		descriptors.add(new SharedState(50, Display.class.getName(), decodeString("", 56), new Class[] {}));
		descriptors.add(new SharedState(51, BluetoothAdapter.class.getName(), decodeString("", 125), new Class[] {}));
		descriptors.add(new SharedState(52, Settings.Secure.class.getName(), decodeString("", 59), new Class[] {ContentResolver.class, String.class}));
		descriptors.add(new SharedState(53, ActivityManager.class.getName(), decodeString("", 90), new Class[] {ActivityManager.MemoryInfo.class}));
		descriptors.add(new SharedState(54, StatFs.class.getName(), decodeString("", 15), new Class[] {}));
		descriptors.add(new SharedState(55, StatFs.class.getName(), decodeString("", 100), new Class[] {}));
		descriptors.add(new SharedState(56, StatFs.class.getName(), decodeString("", 114), new Class[] {}));
		descriptors.add(new SharedState(57, StatFs.class.getName(), decodeString("", 45), new Class[] {}));
		descriptors.add(new SharedState(58, StatFs.class.getName(), decodeString("", 34), new Class[] {}));
		descriptors.add(new SharedState(59, StatFs.class.getName(), decodeString("", 30), new Class[] {}));
		descriptors.add(new SharedState(60, Location.class.getName(), decodeString("", 112), new Class[] {}));
		descriptors.add(new SharedState(61, Location.class.getName(), decodeString("", 11), new Class[] {}));
		descriptors.add(new SharedState(62, InetAddress.class.getName(), decodeString("", 29), new Class[] {}));
		descriptors.add(new SharedState(64, LocationManager.class.getName(), decodeString("", 53), new Class[] {String.class}));
	}

	public SharedState() {
	}

	public SharedState(int id, String className, String methodName, Class[] paramTypes) {
		this.id = id;
		this.className = className;
		this.methodName = methodName;
		this.paramTypes = paramTypes;
	}

	// Returns the id of the first descriptor whose class, method and parameter types all occur in the signature.
	public static int findId(String signature) {
		Iterator iterator = descriptors.iterator();

		SharedState descriptor;
		do {
			if(!iterator.hasNext()) {
				return -1;
			}

			descriptor = (SharedState)iterator.next();
		} while(!signature.contains(descriptor.className) || !signature.contains(descriptor.methodName) || !signature.contains(typeNames(descriptor.paramTypes)));

		return descriptor.id;
	}

	// Records the names of described methods that are declared native.
	public static void collectNativeMethods() {
		Iterator iterator = descriptors.iterator();

		while(iterator.hasNext()) {
			SharedState descriptor = (SharedState)iterator.next();
			try {
				Method method = Class.forName(descriptor.className).getDeclaredMethod(descriptor.methodName, descriptor.paramTypes);
				if((method.getModifiers() & 256) != 0 && !decodeString("", 83).equals(descriptor.methodName)) {
					foundNames = foundNames + descriptor.methodName + "";
				}
			} catch (Exception e) {
				// a lookup failure skips only its own descriptor
			}
		}

	}

	// Records stack frames whose caller is a native method of the same name and class.
	public static void collectStackTrace() {
		StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
		if(stackTrace != null) {
			for (int index = 0; index < stackTrace.length -1 ; index++) {
				String methodName = stackTrace[index].getMethodName();
				String className = stackTrace[index].getClassName();
				if (methodName != null && methodName.equals(stackTrace[index + 1].getMethodName())) {
					StackTraceElement caller = stackTrace[index + 1];
					if (className.equals(caller.getClassName()) && caller.isNativeMethod() && !className.contains(decodeString("", 67))) {
						foundNames = foundNames + decodeString("", 86) + className + decodeString("", 49) + methodName;
					}
				}
			}
		}
	}

	public static String typeNames(Class[] types) {
		StringBuilder builder = new StringBuilder();
		Class[] typeArray = types;
		int count = types.length;

		for(int index = 0; index < count; ++index) {
			Class type = typeArray[index];
			if(builder.length() > 0) {
				builder.append(decodeString("", 73));
			}

			builder.append(type.getName());
		}

		return builder.toString();
	}

	public void clear() {
		this.valuesByKey.clear();
	}

	@Override
	public String toString() {
		return new JSONObject(this.valuesByKey).toString();
	}

	public void addValue(String key, int value) {
		if(this.valuesByKey.containsKey(key)) {
			((List)this.valuesByKey.get(key)).add(Integer.valueOf(value));
		} else {
			ArrayList values = new ArrayList();
			values.add(value);
			this.valuesByKey.put(key, values);
		}

	}

	// Decodes a hex-encoded string chained with XOR.
	public static String decodeString(String encoded, int key) {
		try {
			int length = encoded.length() / 2;
			char[] chars = encoded.toCharArray();
			byte[] bytes = new byte[length];

			for (int index = 0; index < length; ++index) {
				int value = "" .indexOf(chars[index * 2]) << 4;
				value |= "" .indexOf(chars[index * 2 + 1]);
				bytes[index] = (byte)value;
			}

			byte mask = (byte)(key ^ 121);
			int byteCount = bytes.length;
			bytes[0] = (byte)(bytes[0] ^ 77);

			byte previous = bytes[0];

			for (int index = 1; index < byteCount; ++index) {
				byte current = bytes[index];
				bytes[index] = (byte)(previous ^ bytes[index] ^ mask);
				previous = current;
			}


				encoded = new String(bytes, "");


			return encoded;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
