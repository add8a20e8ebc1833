/*
 * Unchecked exception, built with or without a message, needing no throws clause.
 */
package com.draririo.grifmonitoring.exception;

public class ExpiredGrifVersionException extends RuntimeException{
    public ExpiredGrifVersionException(String message) {
        super(message);
    }

    public ExpiredGrifVersionException() {
    }
}
