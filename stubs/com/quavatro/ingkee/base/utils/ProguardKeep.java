// Stand-in for the maker's in-house keep marker (in-house SDK, not available): classes that must keep their names.
package com.quavatro.ingkee.base.utils;

public interface ProguardKeep {
}
