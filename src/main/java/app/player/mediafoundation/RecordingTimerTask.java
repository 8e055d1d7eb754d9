/*
 * TimerTask whose run method does nothing, so scheduling it has no effect.
 */
package app.player.mediafoundation;

import java.util.TimerTask;

public class RecordingTimerTask extends TimerTask {


    public RecordingTimerTask() {

    }

    // no scheduled work
    public void run() {

    }


}
