package cn.zenbedex.android.core.probe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: MotionSpan
 */
public class MotionSpan extends JsonEvent {

    public final MotionTrace owner;
    
    public int duration;
    public int timestamp;
    public int start;
    public int end;
    public int step;
    public int extra;

    public MotionSpan(MotionTrace parent, int duration, int timestamp, int start, int end, int step, int extra) {
        super(parent);
        this.owner = parent;
        this.duration = duration;
        this.timestamp = timestamp;
        this.start = start;
        this.end = end;
        this.step = step;
        this.extra = extra;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(MotionTrace.decodeString("", 40), duration);
            json.put(MotionTrace.decodeString("", 109), timestamp);
            json.put(MotionTrace.decodeString("", 22), start);
            if (end != Integer.MAX_VALUE && step != Integer.MAX_VALUE) {
                json.put(MotionTrace.decodeString("", 37), end);
                json.put(MotionTrace.decodeString("", 14), step);
            }
            if (extra != Integer.MIN_VALUE) {
                json.put(MotionTrace.decodeString("", 46), extra);
            }
            json.put(MotionTrace.decodeString("", 7), MotionTrace.decodeString("", 102));
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
