package com.prisavan.nextcare.parents.data.api.http.exception;

/**
 * Every failure of an API call reaches the view models as this: a failure status from the
 * server with its message, or a transport or parse error with a message of its own.
 */
public class ResponseException extends RuntimeException {

    private final String errorMessage;

    /**
     * cause is null for a server failure status. It is set for transport and parse errors.
     */
    public ResponseException(String errorMessage, Throwable cause) {
        super(errorMessage, cause);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
