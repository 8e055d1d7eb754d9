package cn.zenbedex.android.core.probe;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SensorPayload
 */
public class SensorPayload extends Payload {

    public static final String KEY_FIRST = decodeString("", 51);
    public static final String KEY_SECOND = decodeString("", 93);

    public JSONObject axes = new JSONObject();
    public JSONObject meta = new JSONObject();

    public void setAxes(float x, float y, float z) {
        try {
            axes.put(decodeString("", 88), x);
            axes.put(decodeString("", 68), y);
            axes.put(decodeString("", 92), z);
        } catch (JSONException ignored) {

        }
    }

    @Override
    public String serialize() {
        JSONObject payload = new JSONObject();
        try {
            payload.put(KEY_FIRST, meta);
            payload.put(KEY_SECOND, axes);
            return payload.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Decodes a hex-encoded, XOR-chained string using the given key.
     */
    public static String decodeString(String source, int key) {
        try {
            int len = source.length() / 2;
            char ch[] = source.toCharArray();
            byte[] val = new byte[len];
            for (int i = 0; i < val.length; ++i) {
                val[i] = (byte) ((("").indexOf(ch[i * 2]) << 4) | ("").indexOf(ch[i * 2 + 1]));
            }

            byte bKey = (byte) (key ^ 0x67);
            int len2 = val.length;
            val[0] = (byte) (val[0] ^ 0x1a);
            byte pre = val[0];
            for (int i = 1; i < len2; ++i) {
                byte tmp = val[i];
                val[i] = (byte) (pre ^ val[i] ^ bKey);
                pre = tmp;
            }
            String res = new String(val, "");
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
