// Stand-in for the maker's tracking SDK: turns events into JSON and posts them to the upload URL.
package com.quavatro.ingkee.tracker;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quavatro.ingkee.tracker.annotation.Track;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Trackers {
    public static final Trackers INSTANCE = new Trackers();
    public static final Gson GSON = new Gson();

    public TrackerConfig config;
    public boolean enable = true;
    /** Events made since start, newest last (the last 100). */
    public final List<String> events = new ArrayList<>();
    public OkHttpClient client;

    public static Trackers getInstance() {
        return INSTANCE;
    }

    public void init(Application application, TrackerConfig trackerConfig) {
        config = trackerConfig;
        OkHttpClient c = trackerConfig.getOkHttpClient();
        client = c != null ? c : new OkHttpClient();
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void sendTrackData(Object event) {
        Track track = event.getClass().getAnnotation(Track.class);
        JsonObject body = GSON.toJsonTree(event).getAsJsonObject();
        send(body, track != null ? track.md_eid() : event.getClass().getSimpleName(),
                track != null ? track.md_etype().name() : "", track != null && track.isRealTime());
    }

    public void sendTrackData(Map<String, Object> fields, String eid, String etype, boolean realTime) {
        send(GSON.toJsonTree(fields).getAsJsonObject(), eid, etype, realTime);
    }

    public void send(JsonObject body, String eid, String etype, boolean realTime) {
        body.addProperty("md_eid", eid);
        body.addProperty("md_etype", etype);
        TrackerConfig c = config;
        if (c != null) {
            body.addProperty("uid", c.getUid());
            body.addProperty("cv", c.getCv());
        }
        String json = body.toString();
        synchronized (events) {
            events.add(json);
            if (events.size() > 100) {
                events.remove(0);
            }
        }
        Log.d("Trackers", json);
        if (!enable || c == null || TextUtils.isEmpty(c.getUploadUrl())) {
            return;
        }
        Request request = new Request.Builder().url(c.getUploadUrl())
                .post(RequestBody.create(MediaType.parse("application/json"), "[" + json + "]")).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("Trackers", "upload failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
