package com.sytenia.yimi.nativeui.model;

import java.io.Serializable;

/**
 * One player log entry of a watched stream.
 */
public class TrackLiveStreamPlayerlog implements Serializable {
    public String live_uid = "";
    public String live_id = "";
    public String live_type = "";
    public String bitrate = "";
    public String buf_d = "";
    public String buf_t = "";
    public String connect = "";
    public String domain = "";
    public String height = "";
    public String width = "";
    public String cip = "";
    public String optimize = "";
    public String server = "";
    public String start_time = "";
    public String end_time = "";
    public String status = "";
    public String pz_buff = "";
    public String pz_diff = "";
    public String stream_type = "";
    public String enter = "";
    public String action = "";
    public String player_buff = "";
    public String custom = "";
}
