package com.draririo.grifmonitoring.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Helper class to create temporary files in a common directory in order to
 * simplify clean up.
 */
public abstract class TemporaryFileCreator {

    /**
     * System property naming a directory that replaces java.io.tmpdir for every file made here.
     */
    public static final String PROP_TMP_DIR = "grif.dir.tmp";

    /** a common directory to create this object temporary files */
    private static File __tmpDir;

    private TemporaryFileCreator() {
    }

    /**
     * create a new tempory file with a given suffix, deleted on exit.
     *
     * @return a tempory file reference.
     */
    public static File createTempFile(String prefix, String suffix) throws IOException {
        return createTempFile(prefix, suffix, true);
    }

    /**
     * create a new tempory file with a given suffix.
     *
     * @return a tempory file reference.
     */
    public static File createTempFile(String prefix, String suffix, boolean deleteOnExit) throws IOException {
        final File dir = getTmpDir();
        // The mkdirs result is ignored; if the directory cannot be made, the create call below
        // throws IOException.
        if (!dir.exists())
            dir.mkdirs();
        // File.createTempFile rejects prefixes under three characters, so short or blank ones get
        // "tmp_" appended, e.g. "a" becomes "atmp_".
        if (prefix.trim().length() < 3)
            prefix += "tmp_";
        final File tmp = File.createTempFile(prefix, suffix, dir);
        // deleteOnExit runs only on normal JVM termination.
        if (deleteOnExit)
            tmp.deleteOnExit();
        return tmp;
    }
    /**
     * create a new tempory directory.
     *
     * @return a tempory file reference.
     */
    public static File createTempDir(String prefix) throws IOException {
        final File dir = getTmpDir();
        if (!dir.exists())
            dir.mkdirs();
        // The directory is not marked for deletion on exit; callers remove it.
        final Path newTmpDir = Files.createTempDirectory(dir.toPath(), prefix);
        return newTmpDir.toFile();
    }

    /**
     * Gets tmp dir. This directory is the GRIF tmp directory (if
     * defined by the grif.dir.tmp property) or the default platform tmp directory.
     *
     * @return the tmp dir
     */
    public static synchronized File getTmpDir() {
        // Resolved once and cached, so later property changes have no effect. Synchronized so
        // concurrent first calls resolve only once.
        if (__tmpDir == null) {

            final String specificTmpDir = System.getProperty(PROP_TMP_DIR);

            // An empty property is treated as unset.
            if ((specificTmpDir != null) && !specificTmpDir.isEmpty()) {

                __tmpDir = new File(specificTmpDir);
            } else {

                final String tmpDir = System.getProperty("java.io.tmpdir");

                if (tmpDir != null) {
                    __tmpDir = new File(tmpDir);
                } else {
                    // should never happen
                    __tmpDir = new File("/tmp");
                }
            }
        }
        return __tmpDir;
    }
}
