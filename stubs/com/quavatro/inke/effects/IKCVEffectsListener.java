// Stand-in for the in-house effects SDK's listener (IKCVEffectsListener), which can't be had.
package com.quavatro.inke.effects;

public interface IKCVEffectsListener {
    void onTriggered(String str);

    void onInfoReport(String str);

    void onEffectPlayEnd(String str);

    void onGamePlay(String str);
}
