package push.route;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quavatro.ingkee.logger.IKLog;
import com.sytenia.yimi.business.push.base.passthrough.PushModel;
import com.sytenia.yimi.business.push.base.passthrough.PushTransActivity;

import org.json.JSONObject;

import app.common.base.global.context.AppContext;
import app.push.bootstrap.PushTracker;
import app.net.JsonUtils;
import push.notify.NotificationPoster;

/**
 * Turns a pushed message (JSON: taskid, type, link, busi_type, title, content) into a
 * notification; tapping it opens PushTransActivity with the message as PUSH_MODEL.
 */
public class PushRouter {
    public static void routeMessage(String json, String source) {
        IKLog.i("PushRouter routeMessage source=" + source + " " + json);
        PushModel model;
        String title;
        String content;
        try {
            model = JsonUtils.fromJson(json, PushModel.class);
            JSONObject object = new JSONObject(json);
            title = object.optString("title");
            content = object.optString("content");
        } catch (Exception e) {
            IKLog.e("PushRouter bad message: " + json);
            return;
        }
        if (model == null || model.link == null) {
            return;
        }
        PushTracker.trackPushArrive(model, source, "");

        Context context = AppContext.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationPoster.getInstance().createChannels();
            builder = new Notification.Builder(context, NotificationPoster.CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, PushTransActivity.class);
        intent.putExtra("PUSH_MODEL", model);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        int id = json.hashCode();
        PendingIntent pending = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                        : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify(id, builder.build());
        PushTracker.trackPushShow(model);
    }
}
