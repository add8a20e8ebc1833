package com.draririo.grifmonitoring.utils.network;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;
import com.draririo.grifmonitoring.utils.ILogger;
import com.draririo.grifmonitoring.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Owns a single SSH session, created lazily and reconnected on demand, shared by the transfer and
 * exec classes. It also accumulates traced stdout and stderr.
 */
public class SshSessionProvider {


    private final SShConnexionCfg _connectionCfg;

    /*
     * Session ssh pour ouvrir un executeur ssh ou un channel sftp afin de interagir avec le serveur distant
     */
    private Session _session; // session ssh


    // StringBuffer, because exec may trace from several threads at once.
    private StringBuffer _stdErr = new StringBuffer();
    private StringBuffer _stdOut = new StringBuffer();

    public SshSessionProvider(SShConnexionCfg cfg) {
        _connectionCfg = cfg;
    }


    /**
     * Retourne la session SSH.
     * L'appelant peut utiliser la session pour ouvrir une nouvelle ChannelExec
     * @return La session du executeur, initialisee si necessaire. Ne retourne jamais null.
     * @throws JSchException Si la connexion ne peut etre initialisee pour quelque raison que ce soit.
     */
    private synchronized Session getInternInstance() throws JSchException {
        if (_session == null) {
            Logger.log(ILogger.Level.FINEST, "Creating session");
            _session = createSession(_connectionCfg);
        }
        assert (_session != null);

        // A session that was never connected, or has dropped, is connected with a 10 s timeout. On
        // failure a new session is built and connected once, and a second failure propagates.
        if (!_session.isConnected()) {
            Logger.log(ILogger.Level.FINEST, "Session not connected. Try to connect...");
            try {
                _session.connect(10000);
            } catch (Exception e) {
                // Retry to create new session;
                Logger.log(ILogger.Level.FINEST, "Session expired. New session must be initialised");
                _session = createSession(_connectionCfg);
                _session.connect(10000);
            }
            Logger.log(ILogger.Level.FINEST, "Session connected.");
        }
        return _session;
    }

    /**
     * Clearing the field makes the next getSession build a new session.
     */
    private synchronized void closeInternInstance() {
        if (_session != null) {
            Logger.log(ILogger.Level.FINEST, "Session disconnected.");
            _session.disconnect();
            _session = null;
        }
    }

    /**
     * Retourne la session SSH.
     * @return La session du executeur, initialisee si necessaire. Ne retourne jamais null.
     * @throws JSchException Si la connexion ne peut etre initialisee pour quelque raison que ce soit.
     */
    public synchronized Session getSession() throws JSchException {
        return getInternInstance();
    }

    /**
     * Fermer la session et clore la connexion
     */
    public synchronized void close() {
        closeInternInstance();
    }

    private static Session createSession(SShConnexionCfg cfg) throws JSchException {
        Session session;

        JSch jsch = new JSch();

        // The configuration is verified first, so bad settings fail before any network access.
        cfg.verify();

        if(cfg.connectWithPrivateKey){
            jsch.addIdentity(new File(cfg.privateKeyPath).getAbsolutePath());
        }
        // Known hosts are loaded for every login mode, not only key login.
        jsch.setKnownHosts(cfg.knownHostPath);

        session = jsch.getSession(cfg.login, cfg.host, cfg.getPort());
        // Non-interactive answers: promptYesNo returns false, so any question such as accepting an
        // unknown host key is refused and only logged.
        UserInfo ui = new UserInfo() {
            @Override
            public void showMessage(String message) {
                Logger.log(ILogger.Level.INFO, message);
            }

            @Override
            public boolean promptYesNo(String message) {
                Logger.log(ILogger.Level.SEVERE, message);
                return false;
            }

            @Override
            public boolean promptPassphrase(String message) {
                // Returning true lets JSch go on to use getPassphrase and getPassword from the
                // configuration.
                return true;
            }

            @Override
            public boolean promptPassword(String message) {
                return true;
            }

            @Override
            public String getPassphrase() {
                return cfg.passPhrase;
            }

            @Override
            public String getPassword() {
                return cfg.passwd;
            }
        };
        session.setUserInfo(ui);

        return session;
    }

    public void traceStdOut(String stdMsg) {
        _stdOut.append(stdMsg);
    }

    /**
     * Error output is also logged at SEVERE each time it is traced.
     */
    public void traceStdErr(String stdErr) {
        _stdErr.append(stdErr);
        Logger.log(ILogger.Level.SEVERE, stdErr);
    }

    /**
     * Manual check that connects with a private key and runs pwd.
     */
    public static void main(String[] args) throws JSchException, IOException {
        SShConnexionCfg cfg = new SShConnexionCfg();
        cfg.host = "sftp.example";
        cfg.login = "dev";
        cfg.privateKeyPath = "C:\\Users\\someuser\\.ssh\\id_rsa";
        cfg.knownHostPath = "C:\\Users\\someuser\\.ssh\\known_hosts";
        cfg.connectWithPrivateKey = true;
        SshSessionProvider sshSessionProvider = new SshSessionProvider(cfg);
        SshActionScriptExecutor sshExec = new SshActionScriptExecutor(sshSessionProvider);
        String result = sshExec.exec("pwd", true);

        System.out.println("Result = "+result);
        sshSessionProvider.close();
    }
}
