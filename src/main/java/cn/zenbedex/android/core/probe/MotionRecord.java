package cn.zenbedex.android.core.probe;

import org.json.JSONException;
import org.json.JSONObject;

public class MotionRecord extends JsonEvent {
	public final MotionTrace owner;
	public int end;
	public int duration;
	public int start;
	public int step;
	public int extra;
	public int timestamp;

	public MotionRecord(MotionTrace owner, int end, int duration, int timestamp, int start, int step, int extra) {
		super(owner);
		this.owner = owner;
		this.end = end;
		this.duration = duration;
		this.timestamp = timestamp;
		this.start = start;
		this.step = step;
		this.extra = extra;
	}

	@Override
	public JSONObject toJson() {
		JSONObject object = new JSONObject();

		try {
			if(this.end != -1) {
				object.put(MotionTrace.decodeString("", 114), this.end);
			}

			object.put(MotionTrace.decodeString("", 11), this.duration);
			object.put(MotionTrace.decodeString("", 74), this.timestamp);
			if(this.start != 0) {
				object.put(MotionTrace.decodeString("", 86), this.start);
			}

			if(this.step != 0) {
				object.put(MotionTrace.decodeString("", 83), this.step);
			}

			if(this.extra != Integer.MIN_VALUE) {
				object.put(MotionTrace.decodeString("", 41), this.extra);
			}

			object.put(MotionTrace.decodeString("", 105), MotionTrace.decodeString("", 45));
			return object;
		} catch (JSONException e) {
			return null;
		}
	}
}
