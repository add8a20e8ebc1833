/*
 * Receives each log message with one of seven levels, SEVERE to FINEST.
 */
package com.draririo.grifmonitoring.utils;

public interface ILogger {

    enum Level {
        SEVERE,
        WARNING,
        INFO,
        CONFIG,
        FINE,
        FINER,
        FINEST
    }

    void log(Level level, String msg);

}
