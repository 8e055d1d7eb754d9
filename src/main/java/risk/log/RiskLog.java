/*
 * Sends messages to IKLog under the tag "IKRisk". report either throws or logs, depending on the
 * fatal flag.
 */
package risk.log;

import com.quavatro.ingkee.logger.IKLog;

public class RiskLog {
    public static void error(String message) {
        IKLog.e("IKRisk", message);
    }

    public static void info(String message) {
        IKLog.i("IKRisk", message);
    }

    public static void warn(String message) {
        IKLog.w("IKRisk", message);
    }

    /**
     * A fatal report throws a RuntimeException, keeping the throwable as its cause when given. A
     * non-fatal report logs at error level, with the throwable's toString on a new line: ("x",
     * false, new IOException("y")) logs "x\njava.io.IOException: y".
     */
    public static void report(String message, boolean fatal, Throwable throwable) {
        if (fatal) {
            if (throwable == null) {
                throw new RuntimeException(message);
            } else {
                throw new RuntimeException(message, throwable);
            }
        } else {
            String content = message;
            if (throwable == null) {
                content += "";
            } else {
                content += "\n" + throwable.toString();
            }

            error(content);
        }
    }

    /**
     * Same as the three-argument form with no throwable.
     */
    public static void report(String message, boolean fatal) {
        report(message, fatal, null);
    }
}
