/*
 * Checks that a logger installed with Logger.installLogger receives each plain message as its
 * level and text, and each logged exception at SEVERE as its stack trace; installLogger(null) is
 * called after every test.
 */
package com.draririo.grifmonitoring.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class LoggerTest {

    @AfterEach
    void restoreSlf4j() {
        Logger.installLogger(null);
    }

    @Test
    void installedLoggerReceivesLevelsAndStackTraces() {
        List<String> received = new ArrayList<>();
        Logger.installLogger((level, msg) -> received.add(level + " " + msg));
        Logger.log(ILogger.Level.INFO, "hello");
        Logger.log(new IllegalStateException("boom"));
        assertEquals("INFO hello", received.get(0));
        // The exception's toString comes first, then frames that name this test class.
        assertTrue(received.get(1).startsWith("SEVERE java.lang.IllegalStateException: boom"));
        assertTrue(received.get(1).contains("at com.draririo.grifmonitoring.utils.LoggerTest"));
    }
}
