package app.media.muxer;

import java.nio.ByteBuffer;

/** A sample received before the muxer started; trackType 0 is video, -1 audio. */
public class PendingSample {
    public ByteBuffer data;
    public int flags;
    public long presentationTimeUs;
    public int trackType;
}
