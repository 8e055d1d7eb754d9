// Stand-in for the maker's logger SDK (IKLog): lenient message formatting.
package com.quavatro.ingkee.logger.utils;

import java.util.Arrays;

public class StringUtils {

    /** Formats with String.format; arguments a format cannot place are appended. */
    public static String format(String format, Object... args) {
        if (format == null) {
            format = "null";
        }
        if (args == null || args.length == 0) {
            return format;
        }
        if (format.contains("%")) {
            try {
                return String.format(format, args);
            } catch (RuntimeException ignored) {
            }
        }
        return format + " " + Arrays.deepToString(args);
    }
}
