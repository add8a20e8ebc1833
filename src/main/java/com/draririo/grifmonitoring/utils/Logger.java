/*
 * Routes log messages either to one ILogger installed process-wide through installLogger or, when
 * none is installed, to an SLF4J logger named after a given class. The seven levels fold onto
 * SLF4J's five: FINEST to trace, FINE and FINER to debug, INFO and CONFIG to info, WARNING to
 * warn, SEVERE to error.
 */
package com.draririo.grifmonitoring.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.slf4j.LoggerFactory;

public abstract class Logger {

    private static ILogger _specificLogger = null;

    public static void installLogger(ILogger logger) {
        _specificLogger = logger;
    }

    public static void log(ILogger.Level level, String msg) {
        log(level, msg, Logger.class);
    }

    public static void log(ILogger.Level level, String msg, Class<? extends Object> clazz) {
        if (_specificLogger != null)
            _specificLogger.log(level, msg);
        else {
            org.slf4j.Logger loggerSL4J = LoggerFactory.getLogger(clazz);
            switch (level) {
            case FINEST:
                loggerSL4J.trace(msg);
                break;
            case FINER:
            case FINE:
                loggerSL4J.debug(msg);
                break;
            case CONFIG:
            case INFO:
                loggerSL4J.info(msg);
                break;
            case WARNING:
                loggerSL4J.warn(msg);
                break;
            case SEVERE:
                loggerSL4J.error(msg);
                break;
            }
        }
    }

    /**
     * Logs the full stack trace as one SEVERE message, built by printing it into a string.
     */
    public static void log(Throwable e) {
        StringWriter out = new StringWriter();
        PrintWriter printer = new PrintWriter(out);

        e.printStackTrace(printer);
        printer.flush();
        printer.close();
        log(ILogger.Level.SEVERE, out.toString());
    }

}
