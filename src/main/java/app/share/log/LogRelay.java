/*
 * Forwards log calls to the logger held by ShareConfig, so it throws if the config was never set.
 */
package app.share.log;

import app.share.ShareConfig;

public final class LogRelay {

    public static void log(String tag, String message) {
        ShareConfig.getLogger().log(tag, message);
    }

}
