package cn.zenbedex.android.core.probe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;

public class JsonEntryPayload extends Payload {
	public List entries = new ArrayList();

	public boolean addEntry(String first, String second, int value) {
		return this.entries.add(new JsonEntry(this, first, second, value));
	}

	public String serialize() {
		JSONArray array = new JSONArray();
		Iterator iterator = this.entries.iterator();

		while(iterator.hasNext()) {
			JsonEntry entry = (JsonEntry)iterator.next();
			array.put(entry.toJson());
		}

		return array.toString();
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

			byte mask = (byte)(key ^ 8);
			int byteCount = bytes.length;
			bytes[0] = (byte)(bytes[0] ^ 109);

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
