package com.sytenia.yimi.business.push.track;

import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;

import java.io.Serializable;

@Track(isRealTime = true, md_eid = "push_switch_monitor", md_etype = LogType.Action)
public class TrackPushSwitchMonitor implements Serializable {
    public String status = "";
}
