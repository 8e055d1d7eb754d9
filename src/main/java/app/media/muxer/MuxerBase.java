package app.media.muxer;

import android.media.MediaFormat;

import java.nio.ByteBuffer;

/** An MP4 writer: tracks are added, then encoded samples are written until finish. */
public abstract class MuxerBase {
    public boolean videoEnabled;
    public boolean audioEnabled;

    public abstract boolean open(String outputFilename);

    public abstract void addVideoTrack(MediaFormat videoFormat, int orientationHint);

    public abstract void addAudioTrack(MediaFormat audioFormat);

    public abstract void writeVideoData(ByteBuffer videoData, int flags, long presentationTimeUs);

    public abstract void writeAudioData(ByteBuffer audioData, int flags, long presentationTimeUs);

    public abstract void clearPending();

    public abstract void finish(long presentationTimeUs);
}
