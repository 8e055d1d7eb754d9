package com.sytenia.yimi;

/**
 * An error reported by the Dart side, carried to the crash reporter with the Dart stack.
 */
public class FlutterException extends RuntimeException {
    public final String context;
    public final boolean silent;
    public final String stack;

    public FlutterException(String exception, String context, boolean silent, String stack) {
        super(exception + (context == null ? "" : " (" + context + ")") + (stack == null ? "" : "\n" + stack));
        this.context = context;
        this.silent = silent;
        this.stack = stack;
    }
}
