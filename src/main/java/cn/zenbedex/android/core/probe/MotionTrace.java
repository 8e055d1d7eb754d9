package cn.zenbedex.android.core.probe;

import org.json.JSONArray;

/**
 * @ClassName: MotionTrace
 */
public class MotionTrace extends Payload {

    public JSONArray records = new JSONArray();
    public int mode;

    public void addRecord(int sequence, int... args) {
        if (args[0] != Integer.MAX_VALUE) {
            mode = sequence;
            if (sequence == 0 && args.length == 6) {
                records.put(new ExtendedJsonEvent(this, args[0], args[1], args[2], args[3], args[4], args[5]).toJson());
            } else if (sequence == 0 && args.length == 3) {
                records.put(new ExtendedJsonEvent(this, -1, args[0], args[1], 0, 0, args[2]).toJson());
            } else if (sequence == 1 && args.length == 6) {
                records.put(new MotionSpan(this, args[0], args[1], args[2], args[3], args[4], args[5]).toJson());
            } else if (sequence == 2 && args.length == 6) {
                records.put(new MotionRecord(this, args[0], args[1], args[2], args[3], args[4], args[5]).toJson());
            } else if (sequence == 2 && args.length == 3) {
                records.put(new MotionRecord(this, -1, args[0], args[1], 0, 0, args[2]).toJson());
            } else if (sequence == 3 && args.length == 6) {
                records.put(new MotionSegment(this, args[0], args[1], args[2], args[3], args[4], args[5]).toJson());
            } else if (sequence == 3 && args.length == 3) {
                records.put(new MotionSegment(this, -1, args[0], args[1], 0, 0, args[2]).toJson());
            } else if (sequence == 0 && args.length == 5) {
                records.put(new ExtendedJsonEvent(this, args[0], args[1], args[2], args[3], args[4], Integer.MIN_VALUE).toJson());
            } else if (sequence == 0 && args.length == 2) {
                records.put(new ExtendedJsonEvent(this, -1, args[0], args[1], 0, 0, Integer.MIN_VALUE).toJson());
            } else if (sequence == 1 && args.length == 5) {
                records.put(new MotionSpan(this, args[0], args[1], args[2], args[3], args[4], Integer.MIN_VALUE).toJson());
            } else if (sequence == 2 && args.length == 5) {
                records.put(new MotionRecord(this, args[0], args[1], args[2], args[3], args[4], Integer.MIN_VALUE).toJson());
            } else if (sequence == 2 && args.length == 2) {
                records.put(new MotionRecord(this, -1, args[0], args[1], 0, 0, Integer.MIN_VALUE).toJson());
            } else if (sequence == 3 && args.length == 5) {
                records.put(new MotionSegment(this, args[0], args[1], args[2], args[3], args[4], Integer.MIN_VALUE).toJson());
            } else if (sequence == 3 && args.length == 2) {
                records.put(new MotionSegment(this, -1, args[0], args[1], 0, 0, Integer.MIN_VALUE).toJson());
            }
        }
    }

    @Override
    public String serialize() {
        return records.toString();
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
            byte bKey = (byte) (key ^ 0x53);
            int len2 = val.length;
            val[0] = (byte) (val[0] ^ 0x7f);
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
