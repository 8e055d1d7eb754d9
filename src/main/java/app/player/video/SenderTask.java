/*
 * Timer task that calls senderH264Data(0, 0) on its VideoSender each run, until release drops the
 * sender.
 */
package app.player.video;

import com.quavatro.meelivevideo.VideoSender;

import java.util.TimerTask;

public class SenderTask extends TimerTask {
    public VideoSender sender;

    public SenderTask(VideoSender vs ) {
        sender = vs;
    }

    public void release() {
        sender = null;
    }

    @Override
    public void run() {
        // Reads the field once, so a release between the check and the call cannot cause a null
        // dereference.
        VideoSender sender = this.sender;
        if (sender != null) {
            sender.senderH264Data(0,0);
        }
    }
}
