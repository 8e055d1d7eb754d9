package cn.zenbedex.android.core.apps;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences操作辅助类。
 *
 */
public class PrefsHelper {
	// SharedPreferences 文件名称
	public static final String prefsName = decode("", 50);
	
	/**
	 * 取得默认的SharedPreferences文件中的值
	 */
	public static Object getDefaultPreferenceValue(Context context, String key, Object defaultValue) {
		return getPreferenceValueFrom(context, prefsName, key, defaultValue);
	}

	/**
	 * 向默认的SharedPreferences文件中存入String
	 */
	public static void putStringInDefaultPrefs(Context context, String key, String value) {
		putStringInPrefs(context, prefsName, key, value);
	}

	/**
	 * 向指定的SharedPreferences文件中存入String
	 */
	public static void putStringInPrefs(Context context, String name, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		putPreferenceValue(editor, key, value);
		editor.commit();
	}
	
	/**
	 * 向默认的SharedPreferences文件中存入Long
	 */
	public static void putLongInDefaultPrefs(Context context, String key, long value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/**
	 * 从SharedPreferences文件中读取值
	 */
    public static Object getPreferenceValueFrom(Context context, String name, String key, Object defaultValue){
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return getPreferenceValue(prefs, key, defaultValue);
    }

	public static Object getPreferenceValue(SharedPreferences prefs, String key, Object defaultValue) {
        if(defaultValue instanceof Boolean){
            return Boolean.valueOf(prefs.getBoolean(key, ((Boolean)defaultValue).booleanValue()));
        } else
        if(defaultValue instanceof Integer){
            return Integer.valueOf(prefs.getInt(key, ((Integer)defaultValue).intValue()));
        } else
        if(defaultValue instanceof Float){
            return Float.valueOf(prefs.getFloat(key, ((Float)defaultValue).floatValue()));
        } else
        if(defaultValue instanceof Long){
            return Long.valueOf(prefs.getLong(key, ((Long)defaultValue).longValue()));
        } else
        if(defaultValue instanceof String){
            return prefs.getString(key, (String)defaultValue);
        } else {
        	return null;
        }
	}

	public static void putPreferenceValue(SharedPreferences.Editor editor, String key, Object value){
        if(value instanceof Boolean){
        	editor.putBoolean(key, ((Boolean)value).booleanValue());
        } else
        if(value instanceof Integer){
        	editor.putInt(key, ((Integer)value).intValue());
        } else
        if(value instanceof Float){
        	editor.putFloat(key, ((Float)value).floatValue());
        } else
        if(value instanceof Long){
        	editor.putLong(key, ((Long)value).longValue());
        } else
        if(value instanceof String){
        	editor.putString(key, (String)value);
        }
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
			byte mask = (byte) (key ^ 0x16);
			int count = bytes.length;
			bytes[0] ^= 0x24;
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
