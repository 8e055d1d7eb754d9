package cn.zenbedex.android.core.apps;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class StorageInfoCollector {
    public static final String rootMarkerPath = decodeText("", 119);
    public static final String primaryMarkerPath = decodeText("", 98);
    public static final String dataPathA = decodeText("", 79);
    public static final String dataPathB = decodeText("", 76);
    public static final String sharedPathA = decodeText("", 67);
    public static final String sharedPathB = decodeText("", 103);
    public static final String suspectFilePath = decodeText("", 43);

    public static String collectStorageInfo(Context context) {
        JSONObject json = new JSONObject();
        if ("".equals(Environment.getExternalStorageState()) && PermissionUtils.hasPermission(context, "")) {
            try {
                File primary = new File(primaryMarkerPath);
                File root = new File(rootMarkerPath);
                if (primary.exists() || root.exists()) {
                    JSONObject root_item = new JSONObject();
                    root_item.put(decodeText("", 3), 1);
                    json.put(decodeText("", 93), root_item);
                }
                long modifiedB = 0;
                File dataA = new File(dataPathA);
                File dataB = new File(dataPathB);
                long modifiedA = dataA.exists() ? dataA.lastModified() : 0;
                if (dataB.exists()) {
                    modifiedB = dataB.lastModified();
                }
                if (modifiedA > 0 || modifiedB > 0) {
                    JSONObject json_item = new JSONObject();
                    json_item.put(decodeText("", 84), 1);
                    json_item.put(decodeText("", 81), modifiedA + decodeText("", 35) + modifiedB);
                    json.put(decodeText("", 16), json_item);
                }
                File sharedRoot = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + decodeText("", 106));
                File sharedA = new File(sharedPathA);
                File sharedB = new File(sharedPathB);
                long sharedAStamp = sharedA.exists() ? sharedA.lastModified() : 0;
                long sharedBStamp = sharedB.exists() ? sharedB.lastModified() : 0;
                if (sharedRoot.exists() || sharedAStamp > 0 || sharedBStamp > 0) {
                    JSONObject shared_item = new JSONObject();
                    JSONObject shared_detail = new JSONObject();
                    if (sharedRoot.exists()) {
                        shared_detail.put(decodeText("", 119), 1);
                    }
                    if (sharedAStamp > 0 || sharedBStamp > 0) {
                        shared_detail.put(decodeText("", 43), sharedAStamp + decodeText("", 16) + sharedBStamp);
                    }
                    shared_item.put(decodeText("", 73), shared_detail);
                    json.put(decodeText("", 77), shared_item);
                }
                File suspectFile = new File(suspectFilePath);
                boolean findSuspectPath = suspectFile.exists();
                boolean targetLine = false;
                BufferedReader bufferedReader = null;
                // Scan the file line by line for the marker text.
                try {
                    bufferedReader = new BufferedReader(new FileReader(decodeText("", 79)));
                    while (true) {
                        String targetPath = bufferedReader.readLine();
                        if (targetPath == null) {
                            break;
                        } else if (targetPath.contains(decodeText("", 101))) {
                            targetLine = true;
                            break;
                        }
                    }
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (Exception e) {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException ignored) {
                        }
                    }
                } catch (Throwable t) {
                    if (bufferedReader != null) {
                        try {
                            bufferedReader.close();
                        } catch (IOException ignored) {
                        }
                    }
                    throw t;
                }
                if (findSuspectPath || targetLine) {
                    JSONObject target_item = new JSONObject();
                    JSONObject target_item_detail = new JSONObject();
                    if (findSuspectPath) {
                        target_item_detail.put(decodeText("", 96), 1);
                    }
                    if (targetLine) {
                        target_item_detail.put(decodeText("", 89), 1);
                    }
                    target_item.put(decodeText("", 83), target_item_detail);
                    json.put(decodeText("", 57), target_item);
                }
            } catch (Exception e) {
            }
        }
        return json.toString();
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
            byte key = (byte) (i ^ 79);
            int length2 = bytes.length;
            bytes[0] = (byte) (bytes[0] ^ 14);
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
