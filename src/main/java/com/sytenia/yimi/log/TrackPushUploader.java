/*
 * Reports a push-issue result string as a real-time action event: sendResult wraps the string in a
 * TrackPushIssueResult and hands it to the shared Trackers instance, whose @Track metadata names
 * the event.
 */
package com.sytenia.yimi.log;

import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;

import java.io.Serializable;

public class TrackPushUploader {

    public static void sendResult(String result) {
        TrackPushIssueResult trackPushIssueResult = new TrackPushIssueResult();
        trackPushIssueResult.result = result;
        Trackers.getInstance().sendTrackData(trackPushIssueResult);
    }


    @Track(isRealTime = true,md_eid = "push_issue_result",md_etype = LogType.Action)
    public static class TrackPushIssueResult implements Serializable {

        /**
         * Starts as an empty string, but sendResult always overwrites it, so a null argument is
         * sent as null.
         */
        public String result = "";
    }
}
