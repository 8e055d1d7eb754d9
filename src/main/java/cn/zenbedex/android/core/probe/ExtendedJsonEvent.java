package cn.zenbedex.android.core.probe;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedJsonEvent extends JsonEvent {

	public int eventId;
	public int eventType;
	public int time;
	public int count;
	public int flags;
	public int delta;
	// host instance
	public final MotionTrace verifier;

	public ExtendedJsonEvent(MotionTrace verifier_, int eventId_,
			int eventType_, int aTime_, int unitsCount_, int pressure_,
			int size_) {
		super(verifier_);
		verifier = verifier_;
		this.eventId = eventId_;
		this.eventType = eventType_;
		this.time = aTime_;
		this.count = unitsCount_;
		this.flags = pressure_;
		this.delta = size_;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			if (-1 != eventId) {
				json.put(MotionTrace.decodeString("", 59), eventId);
			}

			json.put(MotionTrace.decodeString("", 18), eventType);
			json.put(MotionTrace.decodeString("", 27), time);

			if (0 != count) {
				json.put(MotionTrace.decodeString("", 48), count);
			}

			if (0 != flags) {
				json.put(MotionTrace.decodeString("", 124), flags);
			}

			if (Integer.MIN_VALUE != delta) {
				json.put(MotionTrace.decodeString("", 2), delta);
			}

			json.put(MotionTrace.decodeString("", 122),MotionTrace.decodeString("", 69));

		} catch (JSONException e) {
			return null;
		}
		return json;
	}

}
