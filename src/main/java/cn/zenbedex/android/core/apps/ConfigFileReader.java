package cn.zenbedex.android.core.apps;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 读取配置文件，返回配置文件内容
 */
public class ConfigFileReader {

	/**
	 * 读取配置信息，返回key-value对应的Map。
	 * 
	 * @param key 配置文件路径
	 * @param searchStrings 需要查询的key的集合，用以过滤配置文件中的一些无用内容。
	 * @param delimiter 配置信息的分割符
	 * @return Map对象，若没有从配置文件中读取到信息，则返回空的Map。
	 */
    public static Map readConfigMap(String key, List searchStrings, String delimiter) {
    	Map rtnVal = new HashMap();
    	if (key == null | searchStrings == null){
    		return rtnVal;
    	}
    	
    	File file = new File(key);
    	if (!file.exists()) {
    		return rtnVal;
    	}

    	BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(key), decode("", 117)));
            for (String line; (line = reader.readLine()) != null;) {
            	if (!StringHelper.isEmpty(delimiter)) {
            		List arr = StringHelper.split(line, delimiter);
            		if (!arr.isEmpty()) {
            			String currentKey = ((String)arr.get(0)).trim();
            			if (currentKey.length() != 0 && searchStrings.contains(currentKey)) {
            				if (arr.size() > 1) {
            					rtnVal.put(currentKey, ((String)arr.get(1)).trim());
            				}
            			}
            		}
            	}
            	else {
            		Iterator it = searchStrings.iterator();
            		while (it.hasNext()) {
            			String searchKey = (String)it.next();
            			if (line.contains(searchKey)) {
            				rtnVal.put(searchKey, line);
            			}
            		}
            	}
            }
            reader.close();
        } catch (Exception e) {
        	// 读取失败时返回已读到的内容
        } finally {
        	if (null != reader) {
	        	try {
					reader.close();
				} catch (IOException ioe) {
					// 忽略关闭异常
				}
        	}
        }
        
        return rtnVal;
    }

	/**
	 * 读取指定路径文件的全部内容并去掉换行符；
	 * 文件不存在、不可读或读取失败时返回null，文件为空时返回空字符串。
	 * @param value 文件路径
	 * @return 文件内容
	 */
	public static String readFileText(String value) {
		final File file = new File(value);
		final ByteArrayOutputStream bos = new ByteArrayOutputStream();

		if (!file.exists() || !file.canRead()) {
			return null;
		}
		
		try {
			FileInputStream fis = new FileInputStream(file);
			int len = 0;
			byte[] buf = new byte[1024];
			while ((len = fis.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			byte[] data = bos.toByteArray();
			fis.close();
			bos.close();
			if (data == null || data.length == 0) {
				return new String("");
			} else {
				return new String(data, decode("", 20)).replaceAll(decode("", 86), "").replaceAll(decode("", 50), "");
			}
		} catch (Exception e) {
			return null;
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
			byte mask = (byte) (key ^ 0x1d);
			int count = bytes.length;
			bytes[0] ^= 0x20;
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
