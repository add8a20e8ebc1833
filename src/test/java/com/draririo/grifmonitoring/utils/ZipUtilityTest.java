/*
 * Checks the round trip through ZipUtility: compress takes a directory and a loose file together,
 * unCompressDir extracts every entry into a target directory and returns what it wrote, and
 * unCompressFile writes the single entry of an archive to a chosen file. Archives with more than
 * one entry are an IOException for unCompressFile. An entry whose name climbs out of the
 * destination makes unCompressDir throw before anything lands outside it.
 */
package com.draririo.grifmonitoring.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ZipUtilityTest {
    /**
     * JUnit gives each test a fresh directory and deletes it afterwards.
     */
    @TempDir
    Path dir;

    /**
     * Writes text to a path under dir, creating missing parents, and returns it as a File.
     */
    private File file(String name, String text) throws IOException {
        Path path = dir.resolve(name);
        Files.createDirectories(path.getParent());
        return Files.writeString(path, text).toFile();
    }

    @Test
    void filesAndADirectoryComeBackWithTheirContents() throws IOException {
        file("in/a.txt", "A");
        file("in/b.txt", "B");
        File c = file("c.txt", "C");
        File zip = dir.resolve("all.zip").toFile();
        // The directory's files are expected at the top of the extraction next to c.txt, not under
        // an in folder.
        ZipUtility.compress(List.of(dir.resolve("in").toFile(), c), zip.getPath());

        File out = dir.resolve("out").toFile();
        // Three entries come back: a and b from the directory, c from the loose file.
        assertEquals(3, ZipUtility.unCompressDir(zip, out).size());
        for (String name : List.of("a", "b", "c")) {
            assertEquals(name.toUpperCase(), Files.readString(out.toPath().resolve(name + ".txt")));
        }
    }

    @Test
    void unCompressFileTakesOneEntryOnly() throws IOException {
        File zip = dir.resolve("one.zip").toFile();
        ZipUtility.compress(file("a.txt", "A"), zip.getPath());
        // A bare name, which has no parent directory.
        File single = new File("unzipped-single.txt");
        // This path is relative to the working directory, outside the JUnit directory, so it is
        // removed when the JVM exits.
        single.deleteOnExit();
        ZipUtility.unCompressFile(zip, single);
        assertEquals("A", Files.readString(single.toPath()));

        File two = dir.resolve("two.zip").toFile();
        ZipUtility.compress(List.of(file("a.txt", "A"), file("b.txt", "B")), two.getPath());
        assertThrows(IOException.class, () -> ZipUtility.unCompressFile(two, dir.resolve("x.txt").toFile()));
    }

    @Test
    void entryOutsideTheDestinationIsRefused() throws IOException {
        File zip = dir.resolve("evil.zip").toFile();
        // Written with ZipOutputStream directly so that the entry name ../x, one level above the
        // destination, is stored as it stands.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../x"));
            out.write('x');
        }
        assertThrows(IOException.class, () -> ZipUtility.unCompressDir(zip, dir.resolve("out").toFile()));
        // Nothing was written next to out, so the check happens before the entry is extracted.
        assertFalse(Files.exists(dir.resolve("x")));
    }
}
