/*
 * Supplies empty-string defaults for the result-update and status-query URLs of a LogUploadConfig,
 * ignoring the config argument.
 */
package e.j.b.l.a.logupload;

import com.quavatro.ingkee.log.upload.manager.LogUploadConfig;

public final class LogUploadConfigDefaults {
    public static String $default$getResultUpdateUrl(LogUploadConfig logUploadConfig) {
        return "";
    }

    public static String $default$getStatusQueryUrl(LogUploadConfig logUploadConfig) {
        return "";
    }
}
