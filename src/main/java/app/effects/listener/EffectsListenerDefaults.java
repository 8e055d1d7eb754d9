/*
 * Four static callbacks matching IKCVEffectsListener events. Each takes the listener and a string
 * and does nothing, so calling one has no effect.
 */
package app.effects.listener;

import com.quavatro.inke.effects.IKCVEffectsListener;

public final class EffectsListenerDefaults {

    public static void onTriggered(IKCVEffectsListener iKCVEffectsListener, String str) {
    }

    public static void onInfoReport(IKCVEffectsListener iKCVEffectsListener, String str) {
    }

    public static void onEffectPlayEnd(IKCVEffectsListener iKCVEffectsListener, String str) {
    }

    public static void onGamePlay(IKCVEffectsListener iKCVEffectsListener, String str) {
    }
}
