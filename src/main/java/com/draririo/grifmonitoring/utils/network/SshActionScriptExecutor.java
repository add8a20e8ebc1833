/*
 * Runs shell commands over SSH exec channels opened on the session from a shared
 * SshSessionProvider, with at most ten channels open at once through a counter guarded by a lock.
 * exec sends the command's stdout through checkAck into a buffer until the channel closes, then
 * passes both streams to the provider's trace methods. Only calls that do not throw also append
 * their output to this instance's accumulators, which getStdOut and getStdError return.
 */
package com.draririo.grifmonitoring.utils.network;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.draririo.grifmonitoring.utils.ILogger;
import com.draririo.grifmonitoring.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshActionScriptExecutor implements IScriptExecutor {

    /**
     * Gestionnaires de mot de passe et password pour l'acces SFTP
     **/
    private final SshSessionProvider _sshSessionProvider;

    /**
     * Grow with every completed exec and are never cleared here; StringBuffer because exec itself
     * is not synchronized and may run on several threads.
     */
    private StringBuffer _execStdErr = new StringBuffer();
    private StringBuffer _execStdOut = new StringBuffer();

    public SshActionScriptExecutor(SshSessionProvider connection) {
        _sshSessionProvider = connection;
    }

    private Session getSession() throws JSchException {
        return _sshSessionProvider.getSession();
    }

    private Object lock = new Object();
    /**
     * Number of exec calls holding a slot, from the increment before the session is fetched to the
     * decrement in the finally block.
     */
    private int execChannelCount = 0;

    @Override
    public final String exec(String cmd, boolean checkExitStatus) throws JSchException, IOException {

        Logger.log(ILogger.Level.INFO, cmd);

        synchronized(lock) {
            // A loop rather than a single wait, because a woken thread must recheck the count; an
            // interrupt is swallowed and the thread waits again.
            while (execChannelCount >= 10) {
                // Attendre s'il y a beaucoup d'execution en cours
                try {
                    lock.wait();
                } catch (InterruptedException ex) {}
            }
            execChannelCount++;
        }

        ChannelExec channel = null;
        ByteArrayOutputStream errStream = new ByteArrayOutputStream();
        ByteArrayOutputStream myOutStream = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            // Inside the try, so that a session or channel that fails still frees its slot.
            Session session = getSession();

            channel = (ChannelExec) session.openChannel("exec");
            channel.setCommand(cmd);
            channel.setInputStream(null);
            channel.setErrStream(errStream);
            in = channel.getInputStream();

            channel.connect();

            int res;
            // Check that command was successfull
            res = checkAck(channel, in, myOutStream);
            // When checkExitStatus is false, a nonzero exit code is ignored and the captured
            // stdout is still returned.
            if (checkExitStatus && res != 0) {
                throw new IOException("Error [" + res + "] while sending cmd " + cmd + "\n" + "errStream : "
                        + errStream.toString() + "\n" + "outStream : " + myOutStream.toString() + "\n" + "end.\n");
            }
        } finally {
            if (myOutStream.size() > 0) {
                _sshSessionProvider.traceStdOut(myOutStream.toString());
            }
            if (errStream.size() > 0) {
                _sshSessionProvider.traceStdErr(errStream.toString());
            }
            try {
                if (in != null)
                    in.close();
            } catch (Exception e) {}
            if (channel != null)
                channel.disconnect();
            synchronized (lock) {
                execChannelCount--;
                // One exec released one slot, so waking a single waiter is enough.
                lock.notify();
            }
        }
        // Decoded with the platform default charset.
        String stdOutForExec = new String(myOutStream.toByteArray());
        errStream.close();
        myOutStream.close();

        _execStdErr.append(errStream.toString());
        _execStdOut.append(stdOutForExec);

        return stdOutForExec;
    }

    /**
     * Polls every 500 ms, so a result can arrive up to half a second after the command ends. If
     * the channel is closed but bytes are still buffered, the loop drains them before reading the
     * exit status, so trailing output is kept.
     */
    private int checkAck(ChannelExec channel, InputStream in, OutputStream out)
            throws IOException, JSchException {
        // Copie la sortie de la commande jusqu'a la fermeture du canal
        // puis retourne le code de sortie de la commande
        int exitStatus;

        byte[] tmp = new byte[1024];
        while (true) {
            while (in.available() > 0) {
                int i = in.read(tmp, 0, tmp.length);
                if (i < 0)
                    break;
                out.write(tmp, 0, i);
            }
            if (channel.isClosed()) {
                if (in.available() > 0)
                    continue;
                exitStatus = channel.getExitStatus();
                break;
            }
            try {
                Thread.sleep(500);
            } catch (Exception ee) {
            }
        }
        return exitStatus;
    }

    @Override
    public String getStdError() {
        return _execStdErr.toString();
    }

    @Override
    public String getStdOut() {
        return _execStdOut.toString();
    }
}
