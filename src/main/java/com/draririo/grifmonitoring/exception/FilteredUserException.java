/*
 * Unchecked exception, built with or without a message, needing no throws clause.
 */
package com.draririo.grifmonitoring.exception;

public class FilteredUserException extends RuntimeException{
    public FilteredUserException(String message) {
        super(message);
    }

    public FilteredUserException() {
    }
}
