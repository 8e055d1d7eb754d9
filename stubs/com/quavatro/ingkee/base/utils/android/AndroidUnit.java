// Stand-in for the maker's in-house unit converter (in-house SDK, not available): dp to px on this display.
package com.quavatro.ingkee.base.utils.android;

import android.content.res.Resources;
import android.util.TypedValue;

public enum AndroidUnit {
    DP(TypedValue.COMPLEX_UNIT_DIP);

    final int unit;

    AndroidUnit(int unit) {
        this.unit = unit;
    }

    public float toPx(float value) {
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }
}
