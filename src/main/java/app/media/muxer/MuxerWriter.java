/*
 * Writes encoded audio and video into an MP4 through MediaMuxer, which exists only from API 18, so
 * every method returns early below that level. Calls go open, then addVideoTrack and/or
 * addAudioTrack, then writeVideoData/writeAudioData, then finish. Samples written before the muxer
 * starts are queued in pendingSamples. flushPending starts the muxer once the needed tracks exist,
 * replays the queue and sets started, after which writes go straight to the muxer. finish stops
 * and releases the muxer and clears started, so recording again needs a new open.
 */
package app.media.muxer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Muxer(复用器)
 * 使用 MediaMuxer 将编码后的音视频数据封装成 mp4 文件
 * 复用开始之前收到的数据先缓存在 pendingSamples 中
 */

public class MuxerWriter extends MuxerBase {
    public MediaMuxer muxer = null;
    /**
     * -1 means no track. Each field is set by addTrack and reset to -1 if starting the muxer
     * fails.
     */
    public int videoTrack = -1;
    public int audioTrack = -1;
    public boolean started = false;

    /**
     * Holds only references to the callers' buffers, so their contents must stay unchanged until
     * flushPending writes them.
     */
    public ArrayList<PendingSample> pendingSamples = null;

    public MediaCodec.BufferInfo bufferInfo = null;

    public MuxerWriter() {
        super();
        muxer = null;
        pendingSamples = new ArrayList<PendingSample>();
    }


    @Override
    public void finalize() throws Throwable {
        muxer = null; // 手动释放 muxer 对象
        super.finalize();
    }

    /**
     * Muxing starts as soon as the video track is added if audio is off (open leaves audioEnabled
     * false) or the audio track already exists. Otherwise samples keep queueing until
     * addAudioTrack is called.
     */
    @Override
    public void addVideoTrack(MediaFormat video_format, int orientationHint) {
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }
        if (video_format == null) {
            return;
        }
        if (muxer == null) {
            return;
        }

        videoTrack = muxer.addTrack(video_format);
        // 0 means no rotation, so only a nonzero hint is passed to the muxer.
        if (orientationHint != 0) {
            muxer.setOrientationHint(orientationHint);
        }

        // 未启用音频，或者已经加入了音轨，则开始复用
        if ((audioEnabled == false) || (audioTrack >= 0)) {
            flushPending();
        }
    }

    /**
     * Mirrors addVideoTrack: adding the audio track starts muxing when video is off or the video
     * track already exists.
     */
    @Override
    public void addAudioTrack(MediaFormat audio_format) {
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }
        if (audio_format == null) {
            return;
        }

        if (muxer == null) {
            return;
        }
        // 添加音轨
        audioTrack = muxer.addTrack(audio_format);

        // 未启用视频，或者已经加入了视轨，则开始复用
        if ((videoEnabled == false) || (videoTrack >= 0)) {
            flushPending();
        }
    }

    @Override
    public void writeVideoData(ByteBuffer videoData, int flags, long presentationTimeUs) {
        try {
            // 老版本 sdk 不支持 MediaMuxer，直接返回
            if (Build.VERSION.SDK_INT < 18) {
                return;
            }
            // 未添加视轨，写入无效
            if (videoTrack < 0) {
                return;
            }

            // 复用器不存在，写入没有意义
            if (muxer == null) {
                return;
            }
            if (videoData == null) {
                return;
            }
            // Codec config buffers are dropped because MediaMuxer takes that data from the format
            // given to addTrack.
            if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {
                // Codec config info.
                return;
            }
            // 复用尚未开始，先缓存数据
            if (started == false) {
                PendingSample sample = new PendingSample();
                sample.data = videoData;
                sample.flags = flags;
                sample.presentationTimeUs = presentationTimeUs;
                sample.trackType = 0;  // video track
                pendingSamples.add(sample);

                return;
            }
            // 将媒体数据写入复用器
            bufferInfo.set(0, videoData.limit(), presentationTimeUs, flags);
            muxer.writeSampleData(videoTrack, videoData, bufferInfo);
        } catch (Exception e) {
            // Any error while writing is swallowed, so that sample is dropped without notice.
            return;
        }

    }

    @Override
    public void writeAudioData(ByteBuffer audioData, int flags, long presentationTimeUs) {
        try {
            // 老版本 sdk 不支持 MediaMuxer，直接返回
            if (Build.VERSION.SDK_INT < 18) {
                return;
            }
            // 复用器不存在，写入没有意义
            if (muxer == null) {
                return;
            }
            if (audioData == null) {
                return;
            }
            // 未添加音轨，写入无效
            if (audioTrack < 0) {
                return;
            }
            if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) > 0) {
                // Codec config info.
                return;
            }
            // 复用尚未开始，先缓存数据
            if (started == false) {
                PendingSample sample = new PendingSample();
                sample.data = audioData;
                sample.flags = flags;
                sample.presentationTimeUs = presentationTimeUs;
                // flushPending treats any negative trackType as audio; video samples use 0.
                sample.trackType = -1;  // audio track
                pendingSamples.add(sample);

                return;
            }
            // 将媒体数据写入复用器
            bufferInfo.set(0, audioData.limit(), presentationTimeUs, flags);
            muxer.writeSampleData(audioTrack, audioData, bufferInfo);
        } catch (Exception e) {
            return;
        }

    }

    @Override
    public void clearPending() {
        pendingSamples.clear();
    }

    //结束
    @Override
    public void finish(long presentationTimeUs) {
        // Only a started muxer with at least one track is stopped; in any other case finish
        // returns without touching the muxer.
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }

        if ((started == false) || (muxer == null)) {
            return;
        }

        if ((audioTrack < 0) && (videoTrack < 0)) {
            return;
        }

        // 标记复用结束
        try {
            muxer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept in a separate try block so that release still runs when stop throws.
        try {
            muxer.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        muxer = null;

        // Cleared even when stop throws; the muxer is released and set to null either way, so
        // later writes return early.
        started = false;
    }

    @Override
    public boolean open(String outputFilename) {
        if (Build.VERSION.SDK_INT < 18) {
            return false;
        }

        try {
            muxer = new MediaMuxer(outputFilename, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        // Both flags start false here, so the first track added starts muxing unless the other
        // flag is set true before then.
        videoEnabled = false;
        audioEnabled = false;
        bufferInfo = new MediaCodec.BufferInfo();

        return true;
    }


    public void flushPending() {
        if (Build.VERSION.SDK_INT < 18) {
            return;
        }

        // Runs once per muxer: after a successful start, started blocks any further call.
        if ((started == true) || (muxer == null)) {
            return;
        }

        if ((audioTrack < 0) && (videoTrack < 0)) {
            return;
        }

        // 开始
        try {
            // On failure the tracks are reset and the queue is dropped, so later writes return at
            // the track check and nothing more is queued.
            muxer.start();
        } catch(Exception e) {
            e.printStackTrace();
            // Clear resource and return.
            videoTrack = -1;
            audioTrack = -1;
            pendingSamples.clear();
            return;
        }

        // 将缓存的数据写入复用器
        for (int i=0; i < pendingSamples.size(); ++i) {
            PendingSample sample = pendingSamples.get(i);
            bufferInfo.set(0, sample.data.limit(), sample.presentationTimeUs, sample.flags);
            // 根据标记得知 是音频，还是视频
            if (sample.trackType < 0) {
                // audio
                muxer.writeSampleData(audioTrack, sample.data, bufferInfo);
            } else {
                // video
                muxer.writeSampleData(videoTrack, sample.data, bufferInfo);
            }
        }
        pendingSamples.clear();
        // started is set only after the queue has been replayed, so every write from this point
        // goes straight to the muxer.
        started = true;
    }
}
