package com.sytenia.yimi.business.push.track;

import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;

import java.io.Serializable;

@Track(isRealTime = true, md_eid = "push_click", md_etype = LogType.Action)
public class TrackPushClick implements Serializable {
    public String task_id = "";
    public String busi_type = "";
    public String type = "";
    public String linke = "";
}
