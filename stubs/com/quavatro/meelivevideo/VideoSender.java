// Stand-in for the in-house media SDK's VideoSender (encodes and sends video): keeps its sending state and the
// stream it was given; encodes and sends nothing.
package com.quavatro.meelivevideo;

public class VideoSender {
    public static int qualityReports;

    public Object target;
    public boolean sending;
    public float speed = 1.0f;
    public String kronosStream, kronosIp;
    public int kronosPort, pkEvents;
    public final H264Encoder encoder = new H264Encoder();

    public static void submitQualityInfo(boolean finish) { qualityReports++; }

    public static void beginQualityAssurance() { }

    public void setKronosInfo(String stream, String ip, int port, long sessionA, long sessionB, int fec, int oldBwe) {
        kronosStream = stream;
        kronosIp = ip;
        kronosPort = port;
    }

    public void startSend(Object target) {
        this.target = target;
        sending = true;
    }

    public void stopSend() { sending = false; }

    public boolean isSending() { return sending; }

    public Object getHWEncoder() { return encoder; }

    public void setVideoSpeed(float s) { speed = s; }

    public void postEventAI(int type, String body, int length, int flag) { pkEvents++; }

    public void notifyPKStart() { }

    public void notifyPKEnd() { }

    public void senderH264Data(int a, int b) { }
}
