package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.player.mediafoundation.PlayerController;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.quavatro.meelivevideo.KronosPlayerStreamInfoGet;
import com.quavatro.meelivevideo.KronosRoom;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.LogcatHelper;

public class MediaFoundationPlayerKronosImp extends MediaFoundationPlayerIJKImp implements KronosPlayerStreamInfoGet.PlayerStreamInfoListener{

    /**
     * Created once per player. A startPlayback that has no handshake in use binds a new KronosRoom
     * to it.
     */
    public KronosPlayerStreamInfoGet streamInfoGet;

    public  MediaFoundationPlayerKronosImp(Context context) {
        super( context);
        streamInfoGet = new KronosPlayerStreamInfoGet();
    }

    /**
     * Any status other than 0 returns with nothing changed, so streamInfoReady stays false and the
     * next startPlayback builds a new room.
     */
    @Override
    public void StreamInfoCallback(int req_seq, int status, long local_ssrc, long dst_ssrc, String cls_srv_ip, int port, String remoteUserID){
        Log.e("player streamInfoCallback reqSeq:" + req_seq + " status:" + status + " local_ssrc:" + local_ssrc + " dst_ssrc:" + dst_ssrc
                + " cls_srv_ip:" + cls_srv_ip + " port:" + port);
        if(status!=0){   //握手不成功
            return;
        }
        PlayerController controller = getLegacyContext();
        if (controller == null) {
            Log.e("streamInfoCallback mLegacyContext is null");
            return;
        }

        // Everything after the first '?' in coreInfo.url is appended to the new URL. For a url
        // ending in "?a=1", playParams is "a=1"; with no '?' it stays empty, which leaves a
        // trailing '&'.
        String playParams = "";
        if( playerLegacy.get().coreInfo.url.contains("?")){
            playParams = playerLegacy.get().coreInfo.url.substring(playerLegacy.get().coreInfo.url.indexOf("?") + 1);
        }
        KrnsInfo krnsInfo = controller.kronosInfo;
        krnsInfo.streamInfoReady = true;
        krnsInfo.syncOffset = dst_ssrc;
        krnsInfo.streamUrl = "krns://" + cls_srv_ip + ":" + port + "/channel/" +"fakeLiveId" + "?" + "L_SSRC_A=" + local_ssrc + "&L_SSRC_V=" + (local_ssrc + 1) + "&R_SSRC_A=" +
                dst_ssrc + "&R_SSRC_V=" + (dst_ssrc + 1) + "&ikKnRoomID=" +playerLegacy.get().kronosInfo.roomId + "&ikKnSlot="+playerLegacy.get().kronosInfo.slot +"&"+playParams;

        playerContext.player.setRemoteUserID(remoteUserID);
        LogcatHelper.getInstance(controller.coreInfo.context).addLogString("mStreamUrlKrns:" + controller.kronosInfo.streamUrl);
        // The parent start runs on the main looper, whatever thread delivered the callback.
        // Calling it through MediaFoundationPlayerKronosImp.super skips this class's override, so
        // it does not loop back into the handshake.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                MediaFoundationPlayerKronosImp.super.startPlayback();
            }});
    }


    @Override
    public MediaFoundationConfig.ResultCode startPlayback() {
        if (playerLegacy == null) {
            Log.e("startPlayback mLegacyContext is null");
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        PlayerController controller = playerLegacy.get();
        if (controller == null) {
            Log.e("startPlayback mLegacyContext is null");
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        // The user id is handed to KronosRoom before the KrnsInfo null check, so it is set even
        // when the call then fails.
        KronosRoom.kronosSetUserID( playerLegacy.get().coreInfo.userId);
        if (controller.kronosInfo == null) {
            Log.e("startPlayback mKrnsInfo is null");
            return MediaFoundationConfig.ResultCode.GenericError;
        }
        streamInfoGet.setPlayerListener(this);

        // A new room is created before the parameter check, so it is stored even when the call
        // returns ParameterInvalid; the previous one is stopped and released first. A room whose
        // handshake is in use (streamInfoReady) is kept.
        if (controller.kronosInfo.kronosRoom == null || !controller.kronosInfo.streamInfoReady) {
            if (controller.kronosInfo.kronosRoom != null) {
                try {
                    controller.kronosInfo.kronosRoom.kronosStopPlay();
                    controller.kronosInfo.kronosRoom.release();
                } catch(Exception e){
                    Log.e("KronosRoom is release e=" + e.toString());
                }
            }
            controller.kronosInfo.kronosRoom = new KronosRoom(streamInfoGet);
        }

        KrnsInfo krnsInfo = controller.kronosInfo;
        if (TextUtils.isEmpty(krnsInfo.roomId) || krnsInfo.targetUserId == null || krnsInfo.slot < 0) {
            Log.e("startPlayback ParameterInvalid krnsRoomID:"+krnsInfo.roomId + ",targetUserID:"+krnsInfo.targetUserId+",krnsSlot="+krnsInfo.slot
                    +",targetUserID="+krnsInfo.targetUserId);
            return MediaFoundationConfig.ResultCode.ParameterInvalid;
        }

        if (!krnsInfo.initialized && !TextUtils.isEmpty(krnsInfo.roomId)) {
            krnsInfo.kronosRoom.initRoomManager(krnsInfo.roomId, playerLegacy.get().coreInfo.userId, 0);
        }

        // A finished handshake skips the room step and starts the parent player directly.
        if(krnsInfo.streamInfoReady ==true){
            return super.startPlayback();
        }

        if(controller.coreInfo.useLocalStream == true){
            int startIndexA = 0,startIndexV = 0;
            long peer_audio_ssrc = 0, orgAudioSSRC = 0;
            String orgLocalIP = "";
            int upPort = 0;
            String liveUrl = playerLegacy.get().coreInfo.url;
            if(liveUrl !=null && liveUrl.length()>0) {
                startIndexA = liveUrl.indexOf("L_SSRC_A=") + 9;
                startIndexV = liveUrl.indexOf("&L_SSRC_V=");
                orgAudioSSRC = Long.valueOf(liveUrl.substring(startIndexA, startIndexV)); //本地服务分配的AudioSSRC

                startIndexA  = liveUrl.indexOf("R_SSRC_A=") + 9;
                startIndexV = liveUrl.indexOf("&R_SSRC_V=");
                peer_audio_ssrc = Long.valueOf(liveUrl.substring(startIndexA, startIndexV)); //远端的AudioSSRC

                startIndexA = liveUrl.indexOf("krns://") + 7;
                startIndexV = liveUrl.lastIndexOf(":");
                orgLocalIP = liveUrl.substring(startIndexA, startIndexV); //本地服务的ip

                upPort = Integer.valueOf(liveUrl.substring(startIndexV+1, liveUrl.indexOf("/live")));  //本地服务的端口

            }
            // The parsed values take the same callback path as a room handshake, with status 0 and
            // an empty remote user id, so playback starts without calling kronosStartPlay.
            StreamInfoCallback(0, 0, orgAudioSSRC, peer_audio_ssrc, orgLocalIP, upPort, "");

        }else {
            // The room was built with streamInfoGet, whose listener is this player, so a handshake
            // result is expected back through StreamInfoCallback, which starts the parent player.
            krnsInfo.kronosRoom.kronosStartPlay(krnsInfo.roomId, krnsInfo.slot, krnsInfo.targetUserId);
        }
        // OK means the start was requested; on both paths the parent player is started later by
        // the task posted in StreamInfoCallback.
        return MediaFoundationConfig.ResultCode.OK;

    }

    /**
     * Without a room this returns GenericError, and the parent player is not stopped.
     */
    @Override
    public MediaFoundationConfig.ResultCode stopPlayback() {
        if (playerLegacy == null) {
            Log.e("stopPlayback mLegacyContext is null");
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        PlayerController controller = playerLegacy.get();
        if (controller == null ) {
            Log.e("stopPlayback mLegacyContext is null");
            return MediaFoundationConfig.ResultCode.GenericError;
        }

            KrnsInfo krnsInfo = controller.kronosInfo;
            if (krnsInfo == null){
                return MediaFoundationConfig.ResultCode.GenericError;
            }

            if (krnsInfo.kronosRoom != null) {
                try {
                    krnsInfo.kronosRoom.kronosStopPlay();
                    krnsInfo.kronosRoom.release();
                } catch(Exception e){
                    Log.e("KronosRoom is release e=" + e.toString());
                }


                // Clearing streamInfoReady makes the next startPlayback replace the room and
                // repeat the handshake instead of restarting the parent directly.
                krnsInfo.streamInfoReady = false;
            }else{
                return MediaFoundationConfig.ResultCode.GenericError;
            }

            return super.stopPlayback();
    }
}
