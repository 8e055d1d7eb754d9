// Stand-in for the in-house media SDK's StreamParser: the parameters carried in a stream URL's query
// (ikPath = link path, ikKnSlot = Kronos slot, ikKnRoomID = Kronos room, width/height/bitrate (kbps)/fps = the video
// params to push with); absent ones keep their defaults ("" for text).
package com.quavatro.meelivevideo;

import android.net.Uri;

import java.util.HashMap;

public class StreamParser {
    public String url;
    public final HashMap<String, String> params = new HashMap<>();

    public void parse(String url) {
        this.url = url;
        params.clear();
        if (url == null) {
            return;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
            }
        }
    }

    public int intParam(String key, int def) {
        try {
            return params.containsKey(key) ? Integer.parseInt(params.get(key)) : def;
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public String getDomain() { return url == null ? null : Uri.parse(url).getHost(); }
    public int getLinkPath() { return intParam("ikPath", 0); }
    public int getSlot() { return intParam("ikKnSlot", 0); }
    public float getAlScale() { return 0; }
    public float getSlowChaseRate() { return 0; }
    public float getFastChaseRate() { return 0; }
    public int getMinDelayForChase() { return 0; }
    public int getMaxDelayForChase() { return 0; }
    public int getEnableHardWareDecoder() { return 0; }
    public int getPullHevc() { return 0; }
    public long getIkPlayerAOut() { return 0; }
    public String getBackUrl() { return ""; }
    public boolean getOptimize() { return false; }
    public int getWidth() { return intParam("width", 0); }
    public int getHeight() { return intParam("height", 0); }
    public int getBitrate() { return intParam("bitrate", 0); }
    public int getFps() { return intParam("fps", 0); }
    public int getKrnsFecLevel() { return 0; }
    public int getUseOpus() { return 0; }
    public int getAacBitrate() { return 0; }
    public int getIkVAD() { return 0; }
    public int getSoftAACLev() { return 0; }
    public boolean isUseIQA() { return false; }
    public boolean isEnableSpeechEngine() { return false; }
    public boolean isEnableDRC() { return false; }
    public boolean getIkFour() { return false; }
    public long getSdkSplitSSRC() { return 0; }
    public String getSdkSplitClsNode() { return ""; }
    public String getForwardUrl() { return ""; }
    public String getMixBackgroundImgId() { return ""; }
    public int getIkOldBWE() { return 0; }
}
