// Stand-in for the in-house media SDK's Mp4Processor: the close listener type.
package com.quavatro.meelivevideo.mp4processor;

public class Mp4Processor {
    public interface OnCloseMp4Listener {
        void onMp4Close();
    }
}
