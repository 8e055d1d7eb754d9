// Stand-in for the in-house media SDK's RecordAudioManager: the audio-power listener type.
package com.quavatro.meelivevideo;

public class RecordAudioManager {
    public interface SpectrumListenr {
        void AudioPower(int power, long ms);
    }
}
