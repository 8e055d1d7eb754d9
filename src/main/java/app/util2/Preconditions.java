/*
 * Debug-only assertions: each check throws AssertionError on a false condition only while DEBUG is
 * set, and does nothing otherwise.
 */
package app.util2;

import app.common.base.global.context.AppContext;

public class Preconditions {
	/**
	 * Read once when the class loads, so a later change to the debug setting has no effect.
	 */
	public final static boolean DEBUG = AppContext.isDebug();

	// Only formats the message; the result is not used.
	public static void checkFormat(boolean expression, String format, Object... args) {
		if (DEBUG && expression) {
			String.format(format, args);
		}
	}

	public static void checkState(boolean expression) {
		if (DEBUG) if (!expression) throw new AssertionError();
	}

	public static void checkArgument(boolean expression) {
		if (DEBUG) if (!expression) throw new AssertionError();
	}

	public static void checkTrue(boolean expression) {
		if (DEBUG) if (!expression) throw new AssertionError();
	}

	/**
	 * Returns the reference unchanged so it can wrap an argument inline; outside debug a null is
	 * returned as is.
	 */
	public static <T> T checkNotNull(T reference) {
		checkTrue(reference != null);
		return reference;
	}

}
