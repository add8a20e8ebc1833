package com.draririo.grifmonitoring.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * A utility that compresses or decompresses files or directories using the zip algorithm.
 *
 */
public class ZipUtility {

    /**
     * Buffer size in bytes for every copy loop in this class.
     */
    static final int BUFFER = 4096;

    /**
     * Drops every non-ASCII character instead of replacing it, so "café" becomes "caf". Names
     * differing only in such characters produce the same entry name.
     */
    public static String unAccent(String s) {

        return s.replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * url is a file path. Returns null if the file cannot be opened; otherwise the caller must
     * close the stream.
     */
    public static ZipInputStream getZipInputStreamFromURL(String url) {

        FileInputStream fis;
        try {
            fis = new FileInputStream(url);
            return new ZipInputStream(fis);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return null;

        }

    }

    public static ZipOutputStream getZipOutputStreamFromURL(String url) {

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(url);
            return getZipOutputStream(fos);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            return null;

        }

    }

    public static ZipOutputStream getZipOutputStream(final OutputStream stream) {
        // Data flows zip, then buffer, then checksum, then the target; closing the zip stream
        // closes all of them, including the caller's stream.
        CheckedOutputStream checksum = new CheckedOutputStream(stream, new Adler32());
        BufferedOutputStream buff = new BufferedOutputStream(checksum);
        ZipOutputStream zos = new ZipOutputStream(buff);
        zos.setMethod(ZipOutputStream.DEFLATED);
        zos.setLevel(Deflater.DEFAULT_COMPRESSION);
        return zos;
    }

    /**
     * Compresses a file.
     * @param fileToZip file to be zipped
     * @param zipFile The target zip file.
     */
    public static void compress(File fileToZip, String zipFile) {
        List<File> list = new ArrayList<>();
        list.add(fileToZip);
        compress(list, zipFile);
    }

    /**
     * Compresses files.
     * @param sourceFiles the files to be zipped
     * @param zipFile The target zip file.
     */
    public static void compress(List<File> sourceFiles, String zipFile) {
        // A target that cannot be opened is logged and nothing is written or thrown.
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(zipFile);
            compress(sourceFiles, fos);
        } catch (FileNotFoundException e) {

            Logger.log(e);
        }
    }

    /**
     * A root directory gets no entry of its own, so its children sit at the top of the archive.
     * Every entry name is the bare file name, without any parent path.
     */
    private static void compress(File file, ZipOutputStream out, boolean isRoot) throws IOException {

        if (!isRoot || !file.isDirectory()) {
            final ZipEntry entry = new ZipEntry(unAccent(file.getName()));
            out.putNextEntry(entry);
        }

        if (file.isDirectory()) {
            final File[] childs = file.listFiles();
            // Unreadable children are skipped without notice.
            for (File child : childs) {
                if (child.canRead())
                    compress(child, out, false);
            }
        } else {
            byte[] data = new byte[BUFFER];
            FileInputStream fi = new FileInputStream(file);
            BufferedInputStream buffi = new BufferedInputStream(fi, BUFFER);
            try {
                int count;
                while ((count = buffi.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
            } finally {
                buffi.close();
            }
        }

        out.closeEntry();
    }

    /**
     * Compresses files.
     * @param sourceFiles a list of files to be zipped.
     * @param stream The target stream.
     */
    public static void compress(final List<File> sourceFiles, final OutputStream stream) {

        // The first IOException stops the loop and is logged; the stream is still closed in
        // finally.
        ZipOutputStream out = null;
        try {
            out = getZipOutputStream(stream);

            for (int i = 0; i < sourceFiles.size(); i++) {
                File file = sourceFiles.get(i);
                compress(file, out, true);
            }

        } catch (IOException e) {

            Logger.log(e);
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }

    /**
     * Unzip a file.
     * @param zipFile the zip file to read
     * @param destDirOfFile the destination directory, or the destination file if useAsDestFile is set
     * @param useAsDestFile whether destDirOfFile is the single destination file
     */
    private static Collection<File> unCompressFiles(final File zipFile, final File destDirOfFile, final boolean useAsDestFile) throws IOException {
        final Collection<File> files = new ArrayList<>();
        FileInputStream fis = new FileInputStream(zipFile);
        BufferedInputStream buffi = new BufferedInputStream(fis);
        ZipInputStream zis = new ZipInputStream(buffi);
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            byte[] data = new byte[BUFFER];
            // write the files to the disk
            File destFile;
            // In single-file mode every entry is written to the same file, each replacing the
            // last. More than one entry is rejected only after all of them are written.
            if (useAsDestFile) {
                destFile = destDirOfFile;
            } else {
                // Canonical paths resolve ".." and links before the prefix check. The appended
                // separator keeps a sibling such as "/out2" from passing for "/out".
                final String destDirPath = destDirOfFile.getCanonicalPath();
                final StringBuilder sb = new StringBuilder(64);
                sb.append(destDirPath);
                sb.append(File.separator);
                sb.append(entry.getName());
                destFile = new File(sb.toString());
                // reject entries that would be written outside the destination directory
                if (!destFile.getCanonicalPath().startsWith(destDirPath + File.separator)) {
                    zis.close();
                    throw new IOException("Zip entry is outside of the destination directory: " + entry.getName());
                }
            }

            // Creates the parent directories that nested entry paths need.
            destFile.getAbsoluteFile().getParentFile().mkdirs();
            files.add(destFile);

            // Directory entries are also listed in the returned collection.
            if (entry.isDirectory()) {
                destFile.mkdir();
                continue;
            } else {
                destFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(destFile);
            BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);
            int count;
            while ((count = zis.read(data, 0, BUFFER)) != -1) {
                dest.write(data, 0, count);
            }
            // close the output streams
            dest.flush();
            dest.close();
        }
        zis.close();
        if (files.size() > 1 && useAsDestFile) {
           throw new IOException("Unzip file is not possible with directory");
        }
        return files;
    }

    /**
     * Unzip a file.
     * @param zipFile the zip file to read
     * @param destFile the destination file
     */
    public static Collection<File> unCompressFile(final File zipFile, final File destFile) throws IOException {
        return unCompressFiles(zipFile, destFile, true);
    }

    /**
     * Unzip a file.
     * @param zipFile the zip file to read
     * @param destDir the destination directory
     */
    public static Collection<File> unCompressDir(final File zipFile, final File destDir) throws IOException {
        return unCompressFiles(zipFile, destDir, false);
    }

    /**
     * Unzip a stream.
     * @param input Input stream.
     * @param destFile Destination file.
     */
    public static void uncompress(InputStream input, File destFile) throws IOException {

        // Only the first entry is extracted; any others are ignored. Errors are printed, then
        // thrown, and closing zis also closes input.
        try {
            ZipInputStream zis = new ZipInputStream(input);
            byte[] data = new byte[BUFFER];
            FileOutputStream fos = new FileOutputStream(destFile);
            BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER);

            zis.getNextEntry();
            int count;
            while ((count = zis.read(data, 0, BUFFER)) != -1) {
                dest.write(data, 0, count);
            }

            dest.flush();
            dest.close();
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

    }
}
