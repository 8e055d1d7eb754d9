// Stand-in for the in-house effects SDK's face-detect result (CheetahResult), which can't be had.
package com.quavatro.inke.effects;

public class CheetahResult {
}
