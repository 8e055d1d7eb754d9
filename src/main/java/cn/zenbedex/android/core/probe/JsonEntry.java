package cn.zenbedex.android.core.probe;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntry {

	// owning instance
	public final JsonEntryPayload verifier;
	public String name;
	public String value;
	public int type;

	public JsonEntry(JsonEntryPayload verifier_, String name_, String value_,
			int type_) {
		name = "";
		value = "";
		verifier = verifier_;
		this.name = name_;
		this.value = value_;
		this.type = type_;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put(JsonEntryPayload.decodeString("", 115), name);
			json.put(JsonEntryPayload.decodeString("", 99), type);
			json.put(JsonEntryPayload.decodeString("", 45), value);

		} catch (JSONException e) {
			return null;
		}
		return json;
	}

}
