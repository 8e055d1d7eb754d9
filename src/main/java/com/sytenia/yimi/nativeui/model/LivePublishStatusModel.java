/*
 * Carries one publish-side streaming status report and builds it from a JSON event. from accepts
 * only events whose keyname is multimediasendbitrate. It parses the nested JSON held as a string
 * under value and adds device_identifier, client_version and os_version. Gson then maps that JSON
 * onto the public fields, and the enriched JSON text is kept in multimediaSendBitrateJson. The
 * static getResolution turns a level code into a width*height string.
 */
package com.sytenia.yimi.nativeui.model;

import android.os.Build;
import android.text.TextUtils;

import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.logger.IKLog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.common.base.global.context.AppContext;
import lib.kit.base.global.app.util.AppVersionUtils;
import lib.core.base.utils.common.text.StringUtils2;
import e.j.b.m.channel.ChannelConstants;

import java.util.Locale;

public class LivePublishStatusModel extends BaseModel {
    public int bitrate;
    /**
     * Starts as an empty string so the value is non-null when the parsed JSON lacks this key,
     * because Gson builds the object through its no-argument constructor, which runs these
     * initialisers; the same holds for fps, delaytime and multimediaSendBitrateJson.
     */
    public String capturefps = "";
    public int connect;
    public String custom;
    public String domain;
    public int encoder;
    public String exposure_point;
    public int exposure_value;
    public String fps = "";
    public String server_ip;
    public String streamid;
    public int timestamp;
    public String resolution;
    public String stream_type;
    public int optimal_status;
    public String delaytime = "";
    public String multimediaSendBitrateJson = "";

    /**
     * Plain accessors; from fills the fields directly through Gson reflection by field name, so
     * renaming a field changes which JSON key it reads.
     */
    public int getBitrate() {
        return this.bitrate;
    }

    public String getCapturefps() {
        return this.capturefps;
    }

    public int getConnect() {
        return this.connect;
    }

    public String getCustom() {
        return this.custom;
    }

    public String getDelaytime() {
        return this.delaytime;
    }

    public String getDomain() {
        return this.domain;
    }

    public int getEncoder() {
        return this.encoder;
    }

    public String getExposure_point() {
        return this.exposure_point;
    }

    public int getExposure_value() {
        return this.exposure_value;
    }

    public String getFps() {
        return this.fps;
    }

    public String getMultimediaSendBitrateJson() {
        return this.multimediaSendBitrateJson;
    }

    public int getOptimal_status() {
        return this.optimal_status;
    }

    public String getResolution() {
        return this.resolution;
    }

    public String getServer_ip() {
        return this.server_ip;
    }

    public String getStream_type() {
        return this.stream_type;
    }

    public String getStreamid() {
        return this.streamid;
    }

    public int getTimestamp() {
        return this.timestamp;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCapturefps(String capturefps) {
        this.capturefps = capturefps;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public void setDelaytime(String delaytime) {
        this.delaytime = delaytime;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEncoder(int encoder) {
        this.encoder = encoder;
    }

    public void setExposure_point(String exposure_point) {
        this.exposure_point = exposure_point;
    }

    public void setExposure_value(int exposure_value) {
        this.exposure_value = exposure_value;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public void setMultimediaSendBitrateJson(String multimediaSendBitrateJson) {
        this.multimediaSendBitrateJson = multimediaSendBitrateJson;
    }

    public void setOptimal_status(int optimal_status) {
        this.optimal_status = optimal_status;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public void setStreamid(String streamid) {
        this.streamid = streamid;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Static overload, separate from the instance getter above: maps the codes "0", "1" and "2" to
     * "368*640", "448*800" and "576*1024", and anything else, including null or empty, to an empty
     * string.
     */
    public static String getResolution(String resolution) {
        if (TextUtils.isEmpty(resolution)) {
            return "";
        }
        // 65535 is the no-match marker and stays when the input is none of the three codes.
        char index = 65535;
        // Switching on hashCode and then confirming with equals works because a one-character
        // string's hashCode is its char value: "1" hashes to 49, passes equals, sets index 1 and
        // returns "448*800", while "10" hashes to none of 48, 49 or 50 and yields "".
        int hashCode = resolution.hashCode();
        if (hashCode != 48) {
            if (hashCode != 49) {
                if (hashCode == 50 && resolution.equals("2")) {
                    index = 2;
                }
            } else if (resolution.equals("1")) {
                index = 1;
            }
        } else if (resolution.equals("0")) {
            index = 0;
        }
        // Only index 0 reaches the final return.
        if (index != 0) {
            if (index == 1) {
                return "448*800";
            }
            if (index != 2) {
                return "";
            }
            return "576*1024";
        }
        return "368*640";
    }

    /**
     * Returns null for input that is not a JSON object, lacks keyname or has an empty one, has any
     * other keyname, or lacks a non-empty value.
     */
    public static LivePublishStatusModel from(String json) {
        LivePublishStatusModel livePublishStatusModel = null;
        Gson gson;
        boolean isSendBitrate;
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
            if (jsonObject != null && jsonObject.has("keyname")) {
                String keyName = jsonObject.get("keyname").getAsString();
                if (StringUtils2.isEmpty(keyName)) {
                    return null;
                }
                // Locale.ROOT keeps the case-insensitive match the same in every device locale, so
                // "MultimediaSendBitrate" matches.
                String lowerCase = keyName.toLowerCase(Locale.ROOT);
                gson = new Gson();
                isSendBitrate = "multimediasendbitrate".equals(lowerCase);
            } else {
                return null;
            }
            if (!isSendBitrate || !jsonObject.has("value")) {
                return null;
            }
            // value holds JSON as a string, so it is parsed a second time; a value that is not
            // text or not a JSON object throws and lands in the catch.
            String value = jsonObject.get("value").getAsString();
            if (StringUtils2.isEmpty(value)) {
                return null;
            }
            JsonObject valueObject = jsonParser.parse(value).getAsJsonObject();
            // These three keys are added before mapping, so they also appear in the JSON text
            // stored below.
            valueObject.addProperty("device_identifier", ChannelConstants.sdkVersion);
            valueObject.addProperty("client_version", AppVersionUtils.getVersionName(AppContext.getContext()));
            valueObject.addProperty("os_version", "android_" + Integer.toString(Build.VERSION.SDK_INT));
            livePublishStatusModel = gson.fromJson(valueObject, LivePublishStatusModel.class);
            if (livePublishStatusModel != null && valueObject != null) {
                // Stores the enriched JSON, not the raw input string.
                livePublishStatusModel.setMultimediaSendBitrateJson(valueObject.toString());
            }
            return livePublishStatusModel;
        } catch (Throwable throwable) {
            IKLog.e(throwable.getMessage() + "--str--" + json);
            return livePublishStatusModel;
        }
    }
}
