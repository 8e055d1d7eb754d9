package cn.zenbedex.android.bugly.report;

import android.os.Build;
import android.text.TextUtils;
import android.util.StringBuilderPrinter;

import cn.zenbedex.android.bugly.app.AppInfo;
import cn.zenbedex.android.bugly.util.ByteEncoder;
import cn.zenbedex.android.bugly.util.IoUtils;
import cn.zenbedex.android.bugly.util.TextEncoder;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceReporter {

    public static String requestMethod = deEncodeBase64("", 125);

    // 服务器返回码 成功
    public static int responseOkCode = 200;

    // Report type used by postDeviceInfoWithType
    public static int reportType = 2;

    // Report type used by postDeviceInfo
    public static int decodeKey = 3;

    public static boolean postDeviceInfo(String url, String signature) {
        boolean ret = false;
        Map mapFinal = null;
        try {
            mapFinal = DeviceReporter.buildDeviceInfo(signature, decodeKey);
            ret = postForm(url, mapFinal);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static HashMap buildDeviceInfo(String signature, int reportType) throws UnsupportedEncodingException {
        Map map = new HashMap(15);
        map.put(deEncodeBase64("", 116), AppInfo.getSdkTag());
        map.put(deEncodeBase64("", 42), AppInfo.getAppId());
        map.put(deEncodeBase64("", 69), AppInfo.getPackageName());
        map.put(deEncodeBase64("", 89), AppInfo.getVersionName());
        map.put(deEncodeBase64("", 67), deEncodeBase64("", 122));
        map.put(deEncodeBase64("", 50), Build.BRAND);
        map.put(deEncodeBase64("", 117), Build.MODEL);
        map.put(deEncodeBase64("", 8), String.valueOf(Build.VERSION.SDK_INT));
        String cpuAbi = AppInfo.getCpuAbis();
        map.put(deEncodeBase64("", 73), cpuAbi);
        String fingerprint = TextEncoder.encode(Build.FINGERPRINT);
        map.put(deEncodeBase64("", 81), fingerprint); // encoded build.fingerprint

        map.put(deEncodeBase64("", 59), String.valueOf(AppInfo.getAppFlag()));

        map.put(deEncodeBase64("", 63), String.valueOf(reportType));

        long timeStamp = System.currentTimeMillis();
        map.put(deEncodeBase64("", 96), String.valueOf(timeStamp));

        String devId = IoUtils.getDeviceId();
        map.put(deEncodeBase64("", 28), devId);

        StringBuilder before = new StringBuilder();
        StringBuilderPrinter sbp = new StringBuilderPrinter(before);

        sbp.println(fingerprint + deEncodeBase64("", 55) + devId);
        sbp.println(Build.BRAND + deEncodeBase64("", 14) + Build.MODEL + deEncodeBase64("", 119) + Build.VERSION.RELEASE + deEncodeBase64("", 81) + cpuAbi);
        sbp.println(signature);

        String siBOE = new String(ByteEncoder.encode(before.toString().getBytes()), deEncodeBase64("", 69));
        map.put(deEncodeBase64("", 43), siBOE);
        return (HashMap) map;
    }

    public static boolean postForm(String url, Map params) {
        boolean ret = false;

        StringBuilder sb = new StringBuilder();
        Iterator iterator = params.entrySet().iterator();
        Map.Entry pair;
        while (iterator.hasNext()) {
            pair = (Map.Entry) iterator.next();
            String value = (String) pair.getValue();
            if (!TextUtils.isEmpty(value)) {
                try {
                    value = URLEncoder.encode(value, deEncodeBase64("", 10));
                } catch (Throwable th) {
                }
                sb.append((String) pair.getKey()).append(deEncodeBase64("", 53)).append(value).append(deEncodeBase64("", 116));
            }
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }

        try {
            URL u = new URL(url);
            ret = sendRequest(u, requestMethod, sb.toString().getBytes(deEncodeBase64("", 15)));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public static boolean sendRequest(URL url, String method, byte[] out) {
        boolean ret = false;
        OutputStream outputStream = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod(method);
            outputStream = conn.getOutputStream();
            outputStream.write(out);
            outputStream.flush();

            int code = conn.getResponseCode();
            if (code == responseOkCode) {
                ret = true;
            }
            conn.disconnect();
        } catch (Throwable th) {
        }
        IoUtils.closeQuietly(outputStream);
        return ret;
    }

    public static boolean postDeviceInfoWithType(String url, String signature) {
        boolean ret = false;
        Map mapFinal = null;
        try {
            mapFinal = DeviceReporter.buildDeviceInfo(signature, reportType);
            ret = postForm(url, mapFinal);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret;
    }

    // Decodes a hex string, then undoes a chained XOR derived from the key.
    public static String deEncodeBase64(String base64, int key) {
        String ret = "";
        try {
            int len = base64.length();
            int byteLen = len / 2;
            char[] encrypted = base64.toCharArray();
            byte[] encryptedBytes = new byte[byteLen];

            int index = 0;
            while (index < byteLen) {
                encryptedBytes[index] = (byte) ((byte) (("".indexOf(encrypted[index * 2]) << 4) | "".indexOf(encrypted[index * 2 + 1])));
                index++;
            }

            byte deutils = (byte) (key ^ 0x5b);
            int blockSize = encryptedBytes.length;
            encryptedBytes[0] = (byte) (encryptedBytes[0] ^ 0x35);
            byte pre = encryptedBytes[0];
            index = 1;

            while (index < blockSize) {
                byte cur = encryptedBytes[index];
                encryptedBytes[index] = (byte) (encryptedBytes[index] ^ pre ^ deutils);
                pre = cur;
                index++;
            }
            ret = new String(encryptedBytes, "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }
}
