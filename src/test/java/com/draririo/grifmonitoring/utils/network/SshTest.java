package com.draririo.grifmonitoring.utils.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draririo.grifmonitoring.utils.ProgressDisplayer;
import com.jcraft.jsch.JSchException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.time.Duration;
import java.util.List;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.nativefs.NativeFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the SSH classes against an SSH server inside this JVM, on the local file system and shell.
 */
class SshTest {
    /**
     * Static because startServer writes known_hosts into it before any test runs.
     */
    @TempDir
    static Path dir;
    static SshServer server;
    /**
     * Filled in by startServer and copied field by field for the unknown-host test.
     */
    static SShConnexionCfg cfg = new SShConnexionCfg();
    /**
     * Shared by every test and closed in stopServer.
     */
    static SshSessionProvider sessions;
    static SftpFileTransfertProvider sftp;

    /** Keeps what the transfer reports. */
    static class Progress implements ProgressDisplayer {
        /**
         * The last values passed in, which tests read once a transfer is over.
         */
        double current, maximum;
        public void setIndeterminate(boolean b) { }
        public void setMaximumProgress(double max) { maximum = max; }
        public void setCurrentProgress(double cur) { current = cur; }
        public double getCurrentProgress() { return current; }
        public double getMaximumProgress() { return maximum; }
        public void setNote(String s) { }
        public void setDisplayString(String s) { }
        public String getDisplayString() { return null; }
    }

    @BeforeAll
    static void startServer() throws Exception {
        server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        // Generates a host key at start; its public half goes into known_hosts below.
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Any user name passes as long as the password is secret.
        server.setPasswordAuthenticator((user, password, session) -> "secret".equals(password));
        // Commands run as local processes, so echo and ls execute on this machine.
        server.setCommandFactory(ProcessShellCommandFactory.INSTANCE);
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // SFTP paths map straight onto the local file system.
        server.setFileSystemFactory(NativeFileSystemFactory.INSTANCE);
        server.start();
        // Takes the first key pair the provider loads.
        KeyPair key = server.getKeyPairProvider().loadKeys(null).iterator().next();
        // Bracketed host and port form, as known_hosts needs for a port other than 22; the port is
        // read after start, once the server listens.
        Path knownHosts = Files.writeString(dir.resolve("known_hosts"),
                "[127.0.0.1]:" + server.getPort() + " " + PublicKeyEntry.toString(key.getPublic()) + "\n");
        cfg.host = "127.0.0.1";
        cfg.port = String.valueOf(server.getPort());
        cfg.login = "dev";
        cfg.passwd = "secret";
        cfg.knownHostPath = knownHosts.toString();
        sessions = new SshSessionProvider(cfg);
        // The transfer provider gets a separate executor over the same sessions.
        sftp = new SftpFileTransfertProvider(sessions, new SshActionScriptExecutor(sessions));
    }

    @AfterAll
    static void stopServer() throws IOException {
        sessions.close();
        server.stop();
    }

    /**
     * Writes text to path, creating missing parents, and returns the path.
     */
    private static Path file(Path path, String text) throws IOException {
        Files.createDirectories(path.getParent());
        return Files.writeString(path, text);
    }

    @Test
    void execReturnsStdoutAndAddsUpTheOutputs() throws Exception {
        SshActionScriptExecutor executor = new SshActionScriptExecutor(sessions);
        // With true, exec returns the command's stdout and throws IOException if the command
        // fails.
        assertEquals("one\n", executor.exec("echo one", true));
        executor.exec("echo two", true);
        // getStdOut holds the output of every exec on this executor, not only the last one.
        assertEquals("one\ntwo\n", executor.getStdOut());

        // With false a failing command gives empty stdout instead of an exception.
        assertEquals("", executor.exec("ls " + dir.resolve("missing1"), false));
        executor.exec("ls " + dir.resolve("missing2"), false);
        // Both failed ls calls left a line in the accumulated stderr.
        assertEquals(2, executor.getStdError().lines().filter(line -> line.contains("missing")).count());
        assertThrows(IOException.class, () -> executor.exec("ls " + dir.resolve("missing3"), true));
    }

    @Test
    void sendFilesSendsOneFileAsItIsAndSeveralThroughAZip() throws Exception {
        Path a = file(dir.resolve("local/a.txt"), "A");
        Path b = file(dir.resolve("local/b.txt"), "B");
        Path one = dir.resolve("one");
        Progress progress = new Progress();
        // A lone file is uploaded as it is, into a target directory that did not exist yet.
        sftp.sendFiles(progress, one.toString(), a.toFile());
        assertEquals(List.of(one.resolve("a.txt")), Files.list(one).toList());
        assertEquals(2., progress.current);

        Path several = dir.resolve("several");
        progress = new Progress();
        sftp.sendFiles(progress, several.toString(), a.toFile(), b.toFile());
        assertEquals("A", Files.readString(several.resolve("a.txt")));
        assertEquals("B", Files.readString(several.resolve("b.txt")));
        // Only a.txt and b.txt remain, so the zip used for the transfer is not left in the target.
        assertEquals(2, Files.list(several).count());
        // For two files sendFiles sets the maximum to 5 and progress ends there.
        assertEquals(5., progress.current);
        assertEquals(5., progress.maximum);
    }

    @Test
    void sendDirRecreatesTheTreeAgainAndReportsAFailedFile() throws Exception {
        Path tree = dir.resolve("tree");
        file(tree.resolve("a.txt"), "A");
        file(tree.resolve("sub/b.txt"), "B");
        Path dest = dir.resolve("tree-copy");
        sftp.sendDir(ProgressDisplayer.NULLDISPLAYER, dest.toString(), tree.toFile());
        assertEquals("A", Files.readString(dest.resolve("a.txt")));
        assertEquals("B", Files.readString(dest.resolve("sub/b.txt")));

        // The second send finds sub already there.
        file(tree.resolve("sub/b.txt"), "B2");
        // The second send must cope with sub already existing and overwrite b.txt.
        sftp.sendDir(ProgressDisplayer.NULLDISPLAYER, dest.toString(), tree.toFile());
        assertEquals("B2", Files.readString(dest.resolve("sub/b.txt")));

        // A directory on the server where a file goes makes that file's upload fail.
        file(tree.resolve("sub/c.txt"), "C");
        Files.createDirectories(dest.resolve("sub/c.txt"));
        // The failed upload surfaces as an IOException from sendDir instead of being skipped.
        assertThrows(IOException.class, () -> sftp.sendDir(ProgressDisplayer.NULLDISPLAYER, dest.toString(), tree.toFile()));
    }

    @Test
    void getFileFetchesAFile() throws Exception {
        Path remote = file(dir.resolve("remote.txt"), "remote");
        Path local = dir.resolve("fetched.txt");
        // The remote path comes first, then the local one.
        sftp.getFile(remote.toString(), local.toString());
        assertEquals("remote", Files.readString(local));
    }

    @Test
    void existFilesKeepsOnlyExistingFiles() throws Exception {
        Path present = file(dir.resolve("exist/present.txt"), "x");
        // Of a file, a directory and an absent path, only the file is returned.
        var found = sftp.existFiles(present.toString(), present.getParent().toString(), dir.resolve("absent").toString());
        assertEquals(1, found.size());
        Path relative = Path.of(found.iterator().next());
        assertFalse(relative.isAbsolute());
        // The returned path is relative, and resolving it against the JVM's working directory
        // gives back the absolute file.
        assertEquals(present, Path.of("").toAbsolutePath().resolve(relative).normalize());
    }

    @Test
    void mkDirThenRemoveDirOnATree() throws Exception {
        // Two depths, so that the tree never lies just one level below the channel's start.
        for (Path top : List.of(dir.resolve("made"), dir.resolve("deeper/made"))) {
            // One call creates both missing levels, x and y.
            sftp.mkDir(top.resolve("x/y").toString());
            assertTrue(Files.isDirectory(top.resolve("x/y")));
            file(top.resolve("x/y/f.txt"), "f");
            // removeDir deletes the whole tree, the file inside included.
            sftp.removeDir(top.toString());
            assertFalse(Files.exists(top));
        }
    }

    @Test
    void unknownHostIsRefusedAndEachRefusalFreesItsExecSlot() throws Exception {
        SShConnexionCfg unknown = new SShConnexionCfg();
        unknown.host = cfg.host;
        unknown.port = cfg.port;
        unknown.login = cfg.login;
        unknown.passwd = cfg.passwd;
        // An existing but empty known_hosts, so the server's key matches no entry.
        unknown.knownHostPath = Files.createFile(dir.resolve("empty_known_hosts")).toString();
        // getSession refuses the host with JSchException.
        assertThrows(JSchException.class, () -> new SshSessionProvider(unknown).getSession());
        // Ten commands at most run at once: an eleventh would wait forever if refusals kept their slots.
        SshActionScriptExecutor executor = new SshActionScriptExecutor(new SshSessionProvider(unknown));
        // assertTimeoutPreemptively runs the loop in another thread and aborts it after 20
        // seconds, so a blocked exec fails the test instead of hanging it.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
            for (int i = 0; i < 11; i++) {
                // Every call must fail with the connection error rather than block.
                assertThrows(JSchException.class, () -> executor.exec("pwd", true));
            }
        });
    }

    @Test
    void verifyReportsEveryProblemAtOnce() {
        SShConnexionCfg bad = new SShConnexionCfg();
        // Four faults in one config: a blank host, a port above 65535, key login with a missing
        // key file, and a missing known_hosts.
        bad.host = " ";
        bad.port = "70000";
        bad.connectWithPrivateKey = true;
        bad.privateKeyPath = dir.resolve("no_key").toString();
        bad.knownHostPath = dir.resolve("no_known_hosts").toString();
        String message = assertThrows(JSchException.class, bad::verify).getMessage();
        // verify gathers all four messages, one per line in this order, into a single
        // JSchException instead of stopping at the first.
        assertEquals(List.of("No host provided", "Invalid port:70000",
                "Private key file does not exist:\"" + bad.privateKeyPath + "\"",
                "Known host file does not exist:\"" + bad.knownHostPath + "\""), message.lines().toList());
    }
}
