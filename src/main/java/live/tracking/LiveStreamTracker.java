/*
 * Turns JSON event strings from the live stream into tracking records and caches the latest
 * publish settings. trackLive and trackStreamEvent feed dispatchTrackJson, which picks a branch by
 * the lower-cased keyname. For multimediasendbitrate it updates the cached width, height, bitrate,
 * encoder and raw JSON, then sends one push record. For playerlog it parses the PlayerLog array
 * and sends one player-log record per entry. The shared instance is created on the first
 * getInstance call, and its cached fields stay -1 or null until a publish status arrives.
 */
package live.tracking;

import android.text.TextUtils;

import com.sytenia.yimi.nativeui.model.LivePublishStatusModel;
import com.sytenia.yimi.nativeui.model.PlayerLogModel;
import com.sytenia.yimi.nativeui.model.TrackLiveStreamPlayerlog;
import com.sytenia.yimi.nativeui.model.TrackLiveStreamPush;
import com.quavatro.ingkee.tracker.Trackers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import lib.core.base.utils.common.text.StringUtils2;
import app.net.JsonUtils;
import user.session.UserManager;

import java.util.List;
import java.util.Locale;

public class LiveStreamTracker {
    public static LiveStreamTracker instance;

    /**
     * -1 means no publish status has been parsed yet.
     */
    public int width = -1;
    public int height = -1;
    public int bitrate = -1;
    public int encoder = -1;
    public String multimediaSendBitrateJson;

    public static LiveStreamTracker getInstance() {
        if (instance == null) {
            instance = new LiveStreamTracker();
        }
        return instance;
    }

    public String getMultimediaSendBitrateJson() {
        return multimediaSendBitrateJson;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getEncoder() {
        return encoder;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public final void updatePublishStatus(LivePublishStatusModel studioModel) {
        if (studioModel == null) {
            return;
        }
        try {
            // Resolution is expected as "width*height"; for example "720*1280" gives width 720 and
            // height 1280. A string without a star, or one starting with a star, leaves the size
            // unchanged.
            String resolution = LivePublishStatusModel.getResolution(studioModel.getResolution());
            int splitIndex = resolution.indexOf("*");
            if (splitIndex > 0) {
                String resolutionString = LivePublishStatusModel.getResolution(studioModel.getResolution());
                if (!TextUtils.isEmpty(resolutionString)) {
                    this.width = Integer.parseInt(resolution.substring(0, splitIndex));
                    this.height = Integer.parseInt(resolution.substring(splitIndex + 1, resolution.length()));
                }
            }

            // A failed size parse jumps to the catch, so bitrate, encoder and the JSON are not
            // updated either.
            this.bitrate = studioModel.getBitrate();
            this.encoder = studioModel.getEncoder();
            this.multimediaSendBitrateJson = studioModel.getMultimediaSendBitrateJson();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 以"live"作为入口上报埋点
     */
    public void trackLive(String json) {
        trackStreamEvent(json, "live");
    }

    /**
     * 直播流信息的事件
     */
    public void trackStreamEvent(String json, String enterStation) {
        // Null or empty input is ignored before any parsing.
        if (StringUtils2.isEmpty(json)) {
            return;
        }
        try {
            // Parse errors from dispatchTrackJson are caught and printed here, so callers of this
            // method never see them.
            dispatchTrackJson(json, enterStation, UserManager.getInstance().getUid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传推流数据信息
     */
    public final void reportMultimediaBitrate(JsonObject json) {
        Gson mapper = new Gson();
        // The value member must be a JSON string that itself holds the publish-status JSON; Gson
        // decodes that string into the model.
        LivePublishStatusModel studioModel = mapper.fromJson(json.get("value").getAsString(), LivePublishStatusModel.class);
        TrackLiveStreamPush push = new TrackLiveStreamPush();
        push.live_id = String.valueOf(studioModel.getStreamid());
        // The timestamp is the send time in epoch milliseconds, not a time taken from the payload.
        push.timestamp = String.valueOf(System.currentTimeMillis());
        push.bitrate = String.valueOf(studioModel.getBitrate());
        push.encoder = String.valueOf(studioModel.getEncoder());
        push.connect = String.valueOf(studioModel.getConnect());
        push.stream_type = studioModel.getStream_type();
        push.server_ip = studioModel.getServer_ip();
        push.domain = studioModel.getDomain();
        push.resolution = studioModel.getResolution();
        push.fps = studioModel.getFps();
        push.delaytime = studioModel.getDelaytime();
        push.capturefps = studioModel.getCapturefps();
        push.expos_value = String.valueOf(studioModel.getExposure_value());
        push.expos_point = studioModel.getExposure_point();
        Trackers.getInstance().sendTrackData(push);
    }

    /**
     * 播放log埋点
     */
    public final void reportPlayerLogs(List<PlayerLogModel> models, String enter, String action, long currentUid) {
        // A null or empty list sends nothing; null entries inside the list are skipped.
        if (models == null || models.size() < 1) {
            return;
        }
        for (int i = 0; i < models.size(); i++) {
            PlayerLogModel model = models.get(i);
            if (model != null) {
                TrackLiveStreamPlayerlog playerlog = new TrackLiveStreamPlayerlog();
                // The owner uid is filled in only when positive, so a zero or negative uid leaves
                // the field unset.
                if (currentUid > 0) {
                    playerlog.live_uid = String.valueOf(currentUid);
                }
                playerlog.live_id = model.id;
                // Every record gets live type 1 and an empty client IP.
                playerlog.live_type = "1";
                playerlog.bitrate = String.valueOf(model.bitrate);
                playerlog.buf_d = String.valueOf(model.buf_d);
                playerlog.buf_t = String.valueOf(model.buf_t);
                playerlog.connect = String.valueOf(model.conn);
                playerlog.domain = String.valueOf(model.domain);
                playerlog.height = String.valueOf(model.height);
                playerlog.width = String.valueOf(model.width);
                playerlog.cip = "";
                playerlog.optimize = String.valueOf(model.optimize);
                playerlog.server = model.server;
                playerlog.start_time = String.valueOf(model.start);
                playerlog.end_time = String.valueOf(model.finish);
                playerlog.status = String.valueOf(model.status);
                playerlog.pz_buff = String.valueOf(model.pz_buff);
                playerlog.pz_diff = String.valueOf(model.pz_diff);
                playerlog.stream_type = model.stream_type;
                playerlog.enter = enter;
                playerlog.action = action;
                playerlog.player_buff = String.valueOf(model.player_buff);
                playerlog.custom = model.custom;
                Trackers.getInstance().sendTrackData(playerlog);
            }
        }
    }

    /**
     * 分发track埋点的Json数据
     */
    public final void dispatchTrackJson(String json, String enterStation, long currentUid) {
        // Input that is not a JSON object throws here; trackStreamEvent catches it, but direct
        // callers get the exception.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        if (jsonObject == null || !jsonObject.has("keyname")) {
            return;
        }
        String keyname = jsonObject.get("keyname").getAsString();
        if (TextUtils.isEmpty(keyname)) {
            return;
        }
        // 目前都是用keyName进行判断的
        keyname = keyname.toLowerCase(Locale.ROOT);
        if ("multimediasendbitrate".equals(keyname) && jsonObject.has("value")) {
            // 多媒体推流信息
            updatePublishStatus(LivePublishStatusModel.from(json));
            // The cache is updated from the whole JSON before the push record is built from its
            // value member.
            reportMultimediaBitrate(jsonObject);
        } else if ("playerlog".equals(keyname) && jsonObject.has("PlayerLog")) {
            // 播放的日志埋点信息
            JsonArray playerLogArray = jsonObject.getAsJsonArray("PlayerLog");
            // An empty array sends nothing.
            if (playerLogArray == null || playerLogArray.size() < 1) {
                return;
            }
            List<PlayerLogModel> models = JsonUtils.parseList(playerLogArray.toString(), PlayerLogModel.class);
            // Player logs from this path always use action 2 and the caller's enter station.
            reportPlayerLogs(models, enterStation, "2", currentUid);
        }
    }
}
