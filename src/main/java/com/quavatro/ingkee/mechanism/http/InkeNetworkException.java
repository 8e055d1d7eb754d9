package com.quavatro.ingkee.mechanism.http;

import java.io.IOException;

/**
 * A request failed: no answer, or an answer that could not be read.
 */
public class InkeNetworkException extends IOException {

    public InkeNetworkException(Throwable cause) {
        super(cause);
    }

    public InkeNetworkException(String message) {
        super(message);
    }
}
