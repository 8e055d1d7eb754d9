/*
 * Turns a PushModel into arrive, show and click tracking events and sends them through Trackers.
 * It also reports whether notifications are switched on. Arrive and show strip '/' and ':' from
 * the link, while click sends the link unchanged. Arrive also records the notification switch as
 * "1" or "0".
 */
package app.push.bootstrap;

import androidx.core.app.NotificationManagerCompat;

import com.sytenia.yimi.business.push.base.passthrough.PushModel;
import com.sytenia.yimi.business.push.track.TrackPushArrive;
import com.sytenia.yimi.business.push.track.TrackPushClick;
import com.sytenia.yimi.business.push.track.TrackPushShow;
import com.sytenia.yimi.business.push.track.TrackPushSwitchMonitor;
import com.quavatro.ingkee.tracker.Trackers;

import app.common.base.global.context.AppContext;

public class PushTracker {

    public static void trackPushArrive(PushModel pushModel, String status, String code) {
        if (pushModel == null) return;

        String task_id = pushModel.taskid;
        String type = pushModel.type;
        String link = pushModel.link;

        link = link.replace("/", "").replace(":", "");

        TrackPushArrive arrive = new TrackPushArrive();
        arrive.task_id = task_id;
        arrive.busi_type = pushModel.busi_type;
        arrive.type = type;
        arrive.linke = link;
        arrive.is_notify = getNotificationStatus();

        Trackers.getInstance().sendTrackData(arrive);
    }

    //true表示开启，false: 关闭
    public static boolean isNotificationEnabled(){

        try {
            return NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled();
        } catch (NoSuchMethodError exception) {
            return false;
        }
    }

    public static void trackPushSwitch(){

        boolean isOpen = isNotificationEnabled();

        TrackPushSwitchMonitor trackPushSwitchMonitor = new TrackPushSwitchMonitor();
        // Only the disabled case gets the "off" status.
        trackPushSwitchMonitor.status = isOpen ? "" : "off";

        Trackers.getInstance().sendTrackData(trackPushSwitchMonitor);
    }

    public static void trackPushShow(PushModel pushModel) {
        // Same null rule and link stripping as trackPushArrive, but no notification status.
        if (pushModel == null) return;

        String task_id = pushModel.taskid;
        String type = pushModel.type;
        String link = pushModel.link;

        link = link.replace("/", "").replace(":", "");

        TrackPushShow show = new TrackPushShow();
        show.task_id = task_id;
        show.busi_type = pushModel.busi_type;
        show.type = type;
        show.linke = link;

        Trackers.getInstance().sendTrackData(show);
    }

    public static String getNotificationStatus() {
        // Encodes the switch as "1" for on and "0" for off.
        return isNotificationEnabled() ? "1" : "0";
    }

    public static void trackPushClick(PushModel pushModel) {
        // There is no null check here, so pushModel must be non-null. The link is sent without
        // stripping.
        String task_id = pushModel.taskid;
        String type = pushModel.type;
        String link = pushModel.link;

        TrackPushClick track = new TrackPushClick();
        track.task_id = task_id;
        track.busi_type = pushModel.busi_type;
        track.type = type;
        track.linke = link;
        Trackers.getInstance().sendTrackData(track);
    }
}
