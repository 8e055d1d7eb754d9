// Stand-in for the Cocos2d-x engine's spine event entry (SpineEventManager), which can't be had: event 1 plays the
// bundle at a path with its avatar heads (nothing is drawn; the animation ends at once and the engine reports it to
// the Cocos2dxHelper listener), 2 shuts the engine down, 3 stops the animation.
package org.cocos2dx.lib;

import java.util.List;

public class SpineEventManager {
    public static final SpineEventManager instance = new SpineEventManager();

    public int lastEvent;
    public String playing;
    public List<SpineHeadEntity> heads;

    public static SpineEventManager ins() {
        return instance;
    }

    public void postEvent(int event) {
        postEvent(event, null, null);
    }

    public void postEvent(int event, String path, List<SpineHeadEntity> heads) {
        lastEvent = event;
        if (event != 1) {
            playing = null;
            return;
        }
        playing = path;
        this.heads = heads;
        Cocos2dxHelper.Cocos2dxHelperListener listener = Cocos2dxHelper.listener;
        if (listener != null) {
            playing = null;
            listener.animComplete(path);
        }
    }
}
