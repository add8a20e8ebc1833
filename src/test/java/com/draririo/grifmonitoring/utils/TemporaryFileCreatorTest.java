/*
 * Checks that createTempFile and createTempDir both create directly inside the directory named by
 * the TemporaryFileCreator.PROP_TMP_DIR system property, and that a file made with prefix a gets a
 * name beginning atmp_.
 */
package com.draririo.grifmonitoring.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The build sets grif.dir.tmp for the whole test JVM, since the directory is read only once.
 */
class TemporaryFileCreatorTest {

    @Test
    void filesAndDirectoriesLandInTheConfiguredDirectory() throws IOException {
        // The property is only read here, so new File throws NullPointerException if the build
        // leaves it unset.
        File configured = new File(System.getProperty(TemporaryFileCreator.PROP_TMP_DIR));
        File file = TemporaryFileCreator.createTempFile("a", ".txt");
        File directory = TemporaryFileCreator.createTempDir("dir");
        assertEquals(configured, file.getParentFile());
        assertEquals(configured, directory.getParentFile());
        assertTrue(file.getName().startsWith("atmp_") && file.isFile());
        assertTrue(directory.isDirectory());
    }
}
