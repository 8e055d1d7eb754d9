package cn.zenbedex.android.core.probe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MotionSegment
 */
public class MotionSegment extends JsonEvent {

    public final MotionTrace owner;

    public int timestamp;
    public int duration;
    public int start;
    public int end;
    public int step;
    public int extra;

    public MotionSegment(MotionTrace parent, int timestamp, int duration, int start, int end, int step, int extra) {
        super(parent);
        this.owner = parent;
        this.timestamp = timestamp;
        this.duration = duration;
        this.start = start;
        this.end = end;
        this.step = step;
        this.extra = extra;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (timestamp != -1) {
                json.put(MotionTrace.decodeString("", 54), timestamp);
            }
            if (duration != Integer.MAX_VALUE) {
                json.put(MotionTrace.decodeString("", 40), duration);
            }
            if (start != Integer.MAX_VALUE) {
                json.put(MotionTrace.decodeString("", 31), start);
            }
            if (end != 0) {
                json.put(MotionTrace.decodeString("", 103), end);
            }
            if (extra != Integer.MIN_VALUE) {
                json.put(MotionTrace.decodeString("", 41), extra);
            }
            json.put(MotionTrace.decodeString("", 45), MotionTrace.decodeString("", 71));
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
