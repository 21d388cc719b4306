// Stand-in for the cast helper library v1 (not published): the exception its calls declare.
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class TransientNetworkDisconnectionException extends Exception {
    public TransientNetworkDisconnectionException() {
    }

    public TransientNetworkDisconnectionException(String message) {
        super(message);
    }

    public TransientNetworkDisconnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
