package cn.zenbedex.android.core.apps;

import android.text.TextUtils;

import cn.zenbedex.android.core.AppConstants;
import cn.zenbedex.android.core.annotation.Label;
import cn.zenbedex.android.core.config.Config;
import cn.zenbedex.android.core.crypto.KeyProvider;
import cn.zenbedex.android.core.device.ConfigLoader;
import cn.zenbedex.android.core.probe.Payload;
import cn.zenbedex.android.core.probe.ProbeResults;
import cn.zenbedex.android.core.probe.SharedState;
import cn.zenbedex.android.core.probe.StateHolder;
import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadBuilder {
    public static final String valueKey = decodeText("", 119);
    public static final String typeKey = decodeText("", 117);
    public static final String[] trimKeys = new String[]{decodeText("", 78), decodeText("", 25), decodeText("", 96), decodeText("", 125), decodeText("", 100), decodeText("", 75), decodeText("", 15), decodeText("", 2)};
    public static final String[] removeKeys = new String[]{decodeText("", 11), decodeText("", 16), decodeText("", 55), decodeText("", 19), decodeText("", 2), decodeText("", 70), decodeText("", 90), decodeText("", 65), decodeText("", 37), decodeText("", 23), decodeText("", 10), decodeText("", 33), decodeText("", 39), decodeText("", 13), decodeText("", 54), decodeText("", 94)};

    public static byte[] buildPayload(ProbeResults probes, String type, int max) throws IllegalAccessException, JSONException, UnsupportedEncodingException {
        JSONObject payloadObj = new JSONObject();
        JSONObject errorObj = new JSONObject();
        for (Field declaredField : probes.getClass().getDeclaredFields()) {
            if (declaredField.isAnnotationPresent(Label.class)) {
                declaredField.setAccessible(true);
                Label label2 = declaredField.getAnnotation(Label.class);
                StateHolder holder = (StateHolder) declaredField.get(probes);
                if (holder == null) {
                    payloadObj.put(label2.value(), "");
                } else if (holder.enabled) {
                    Object value = holder.value;
                    if (value instanceof Payload) {
                        String payload = ((Payload) value).serialize();
                        if (payload != null) {
                            payloadObj.put(label2.value(), payload);
                        }
                    } else if (value instanceof String) {
                        payloadObj.put(label2.value(), holder.value);
                    } else if (value instanceof Map) {
                        String payloadType = (String) ((Map) value).get(typeKey);
                        String payloadValue = (String) ((Map) holder.value).get(valueKey);
                        String labelKey = label2.value();
                        if (!type.equals(typeKey)) {
                            payloadType = payloadValue;
                        }
                        payloadObj.put(labelKey, payloadType);
                    } else if (value != null) {
                        payloadObj.put(label2.value(), holder.value);
                    }
                } else if (!StringHelper.isEmpty(holder.label)) {
                    errorObj.put(label2.value(), holder.label);
                }
            }
        }
        int startTime = payloadObj.optInt(decodeText("", 77));
        long endTime = payloadObj.optLong(decodeText("", 65));
        if (endTime != 0) {
            payloadObj.put(decodeText("", 36), ((long) startTime) ^ endTime);
        }
        payloadObj.put(decodeText("", 62), SharedState.foundNames);
        SharedState.foundNames = "";
        errorObj.put(decodeText("", 57), CollectorError.getErrorMsg());
        payloadObj.put(decodeText("", 68), errorObj.toString());
        String fullPayload = payloadObj.toString();
        if (type.equals(typeKey)) {
            payloadObj.put(decodeText("", 26), ConfigLoader.getConfigValue(ConfigLoader.getInstance()));
            return trimPayload(payloadObj, max).getBytes(decodeText("", 40));
        }

        AppConstants.key = KeyProvider.getKey(36);
        HelperJNI.exprot(2, 0);
        BoxUtil.stamp = System.currentTimeMillis();
        String fullSuffix = BoxUtil.stamp + AppConstants.suffix;
        String fullSuffix2 = (fullSuffix + decodeText("", 47)) + (fullSuffix.length() + 1);
        return (fullPayload + fullSuffix2).getBytes(decodeText("", 13));
    }

    // Shrinks the payload below a size derived from the given limit: first drops removeKeys, then cuts down trimKeys.
    public static String trimPayload(JSONObject json, int length) throws JSONException {
        int maxPayloadSize = (int) (((length * 3 / 4 - 1024) * 3 / 4 - 16) / 0.7d);
        if (maxPayloadSize < 1024) {
            maxPayloadSize = 1024;
        }
        if (json.toString().length() < maxPayloadSize) {
            return json.toString();
        }
        Iterator<String> it = json.keys();
        List<String> arrayList = new ArrayList<>();
        while (it.hasNext()) {
            String next = it.next();
            arrayList.add(next);
        }
        int i = 0;
        while (true) {
            if (i >= removeKeys.length) {
                break;
            }
            if (arrayList.contains(removeKeys[i])) {
                json.remove(removeKeys[i]);
            }
            if (json.toString().length() < maxPayloadSize) {
                return json.toString();
            }
            i++;
        }
        int i2 = 0;
        while (true) {
            String[] keys = trimKeys;
            if (i2 < keys.length) {
                try {
                    String key = keys[i2];
                    if (json.toString().length() < maxPayloadSize) {
                        return json.toString();
                    }
                    if (arrayList.contains(key)) {
                        if (decodeText("", 122).equals(key)) {
                            String oldJson = json.optString(key);
                            if (!TextUtils.isEmpty(oldJson)) {
                                json.put(key, takeFirst(new JSONArray(oldJson), 3).toString());
                            }
                        } else {
                            if (decodeText("", 9).equals(key)) {
                                String oldJson2 = json.optString(key);
                                if (!TextUtils.isEmpty(oldJson2)) {
                                    if (oldJson2.contains(decodeText("", 35))) {
                                        String[] arr = oldJson2.trim().split(decodeText("", 50));
                                        json.put(key, takeFirst(new JSONArray(arr[0] + decodeText("", 58)), 1).toString() + decodeText("", 28) + takeFirst(new JSONArray(decodeText("", 42) + arr[1]), 1).toString());
                                    } else if (json != null) {
                                        String oldJson3 = json.optString(key);
                                        if (!TextUtils.isEmpty(oldJson3)) {
                                            json.put(key, takeFirst(new JSONArray(oldJson3), 1).toString());
                                        }
                                    }
                                }
                            } else if (decodeText("", 98).equals(key)) {
                                truncateSegments(json, key);
                            } else {
                                json.put(key, "");
                            }
                        }
                    }
                } catch (Exception e) {
                    CollectorError.addError(CollectorError.TYPE.ERROR_DEMOTION_JSON, e.getMessage());
                }
                i2++;
            } else {
                return json.toString();
            }
        }
    }

    // Keeps the value up to a cut point computed from its first three non-empty segments.
    public static void truncateSegments(JSONObject json, String key) throws JSONException {
        int segmentCount = 0;
        String oldJson = json.optString(key);
        if (TextUtils.isEmpty(oldJson)) {
            json.remove(key);
            return;
        }
        String[] arr = oldJson.split(decodeText("", 50));
        int end = 0;
        for (int i = 0; i < arr.length; i++) {
            if (!"".equals(arr[i])) {
                end = (arr[i].length() * (segmentCount + 1)) + i;
                segmentCount++;
                if (segmentCount == 3) {
                    break;
                }
            }
        }
        if (segmentCount == 0) {
            json.remove(key);
        } else {
            json.put(key, oldJson.substring(0, end));
        }
    }

    public static JSONArray takeFirst(JSONArray arr, int number) throws JSONException {
        JSONArray result = new JSONArray();
        int len = arr.length();
        for (int i = 0; i < len && i < number; i++) {
            result.put(arr.get(i));
        }
        return result;
    }

    // Decodes a hex-encoded, XOR-chained string.
    public static String decodeText(String str, int i) {
        try {
            int l = str.length() / 2;
            char[] charArray = str.toCharArray();
            byte[] bytes = new byte[l];
            for (int i2 = 0; i2 < l; i2++) {
                bytes[i2] = (byte) ((strtab.indexOf(charArray[i2 * 2]) << 4) | strtab.indexOf(charArray[i2 * 2 + 1]));
            }
            byte key = (byte) (i ^ 86);
            int length2 = bytes.length;
            bytes[0] = (byte) (bytes[0] ^ 110);
            byte previous = bytes[0];
            for (int j = 1; j < length2; j++) {
                byte tmp = bytes[j];
                bytes[j] = (byte) (previous ^ (bytes[j] ^ key));
                previous = tmp;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static final String strtab = "";
}
