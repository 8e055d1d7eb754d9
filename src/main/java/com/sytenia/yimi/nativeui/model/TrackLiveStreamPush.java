package com.sytenia.yimi.nativeui.model;

import java.io.Serializable;

/**
 * A sample of the broadcast stream's send statistics.
 */
public class TrackLiveStreamPush implements Serializable {
    public String live_id = "";
    public String timestamp = "";
    public String bitrate = "";
    public String encoder = "";
    public String connect = "";
    public String stream_type = "";
    public String server_ip = "";
    public String domain = "";
    public String resolution = "";
    public String fps = "";
    public String delaytime = "";
    public String capturefps = "";
    public String expos_value = "";
    public String expos_point = "";
}
