// Stand-in for the cast helper library v1 (not published): the exception its calls declare.
package com.google.sample.castcompanionlibrary.cast.exceptions;

public class CastException extends Exception {
    public CastException() {
    }

    public CastException(String message) {
        super(message);
    }

    public CastException(String message, Throwable cause) {
        super(message, cause);
    }
}
