// Stand-in for the in-house Kronos SDK's room (a UDP relay handshake with Kronos servers). No server is reached:
// a play or info request is answered on the main looper with status 0, SSRCs numbered from the slot, and the relay
// address set in relayHost/relayPort.
package com.quavatro.meelivevideo;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class KronosRoom {
    public static String userId;
    public static Object krnsEnv;
    public static String relayHost = "localhost";
    public static int relayPort = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final KronosPlayerStreamInfoGet playerInfoGet;
    public final KronosLiveStreamInfoGet liveInfoGet;
    public final HashMap<Integer, Object> params = new HashMap<>();
    public String roomId, streamId, uid;
    public int slot, appUiSlot, seq;
    public boolean initialized, playing, gettingInfo, released;

    public KronosRoom(KronosPlayerStreamInfoGet infoGet) {
        playerInfoGet = infoGet;
        liveInfoGet = null;
    }

    public KronosRoom(KronosLiveStreamInfoGet infoGet) {
        playerInfoGet = null;
        liveInfoGet = infoGet;
    }

    public static void kronosSetUserID(String id) { userId = id; }

    public static void kronosSetKrnsEnv(Object env) { krnsEnv = env; }

    public void initRoomManager(String room, String user, int role) {
        roomId = room;
        uid = user;
        initialized = true;
    }

    public void unInitRoomManager() { initialized = false; }

    public void release() { released = true; playing = false; gettingInfo = false; }

    public void kronosStartPlay(String room, final int playSlot, final String targetUserId) {
        roomId = room;
        playing = true;
        final int reqSeq = ++seq;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playing && !released && playerInfoGet != null && playerInfoGet.playerListener != null) {
                    long local = 2L * (playSlot + 1) * 1000;
                    playerInfoGet.playerListener.StreamInfoCallback(reqSeq, 0, local, local + 2, relayHost, relayPort, targetUserId);
                }
            }
        });
    }

    public void kronosStopPlay() { playing = false; }

    public void kronosRedispatch(boolean force, long ssrc) { }

    public void kronosSetRoomInfo(String stream, String room, int streamSlot, int uiSlot) {
        streamId = stream;
        roomId = room;
        slot = streamSlot;
        appUiSlot = uiSlot;
    }

    public void kronosStartGetInfo() {
        gettingInfo = true;
        final int reqSeq = ++seq;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gettingInfo && !released && liveInfoGet != null && liveInfoGet.liveStreamListener != null) {
                    long a = 2L * (slot + 1) * 1000;
                    liveInfoGet.liveStreamListener.StreamInfoCallback(reqSeq, 0, a, a + 2, relayHost, relayPort);
                }
            }
        });
    }

    public void kronosStopGetInfo() { gettingInfo = false; }

    public void kronosSetIntParam(int value, int key) { params.put(key, value); }

    public void kronosSetStrParam(String value, int key) { params.put(key, value); }

    public void postEventForStart(String room, String selfStream, String[] peers, int family) { }

    public void kronosPostEventForEnd(String room, int type) { }
}
