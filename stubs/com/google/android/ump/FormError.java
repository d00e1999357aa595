package com.google.android.ump;

/**
 * Stand-in for UMP's form error (see UserMessagingPlatform): only its message is read.
 */
public class FormError {
    private final String message;

    /**
     * Drops the code; UMP keeps it.
     */
    public FormError(int errorCode, String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static final class ErrorCode {
        public static final int INTERNET_ERROR = 2;
    }
}
