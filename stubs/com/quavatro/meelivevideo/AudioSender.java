// Stand-in for the in-house media SDK's AudioSender (microphone capture, encoding, sending, music mixing, recording
// to WAV/M4A): keeps its state; records and sends nothing, its voice power is 0 (no microphone).
package com.quavatro.meelivevideo;

public class AudioSender {
    public RecordAudioManager.SpectrumListenr spectrumListener;
    public boolean sending, sendMp4, drc, speechEngine, wavePaused, m4aPaused;
    public int bits, sampleRate, channels, sendLink, agcMode, fmMode;
    public float speed = 1.0f, eleMask, eleNs;
    public String cacertPath, wavePath, m4aPath, effectParams, musicPath;
    public long musicPos;

    public AudioSender() { }

    public AudioSender(VideoEngine engine) { }

    public void setSpectrumLister(RecordAudioManager.SpectrumListenr l) { spectrumListener = l; }
    public void setAudioParams(int bits, int sampleRate, int channels) { this.bits = bits; this.sampleRate = sampleRate; this.channels = channels; }
    public void startSend(int mode, int sendMode, int option) { sending = true; }
    public void stopSend() { sending = false; }
    public void release() { sending = false; }
    public void setWaveFilePath(String path, int spectrumMs) { wavePath = path; }
    public void setM4aFilePath(String path, int spectrumMs) { m4aPath = path; }
    public void pauseRecordWaveFile(boolean pause) { wavePaused = pause; }
    public void pauseRecordM4aFile(boolean pause) { m4aPaused = pause; }
    public void setAudioEffectParams(String p) { effectParams = p; }
    public void setEleMaskvalue(float mask, float ns) { eleMask = mask; eleNs = ns; }
    public void setSendLink(int link) { sendLink = link; }
    public void setEnableSpeechEngine(boolean b) { speechEngine = b; }
    public void setEnableDrc(boolean b) { drc = b; }
    public void setAudioSpeed(float s) { speed = s; }
    public void setSendMP4() { sendMp4 = true; }
    public void setCacertPath(String p) { cacertPath = p; }
    public void setKrnsKnFmMode(int m) { fmMode = m; }
    public void setAgcMode(int m) { agcMode = m; }
    public void playMusic(String path, long pos) { musicPath = path; musicPos = pos; }
    public int getVoicePower() { return 0; }
}
