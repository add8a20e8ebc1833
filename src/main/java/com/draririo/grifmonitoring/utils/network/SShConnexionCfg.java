package com.draririo.grifmonitoring.utils.network;

import com.jcraft.jsch.JSchException;

import java.io.File;

/**
 * Mutable connection settings whose fields are read directly by SshSessionProvider. The port is
 * kept as text and parsed each time it is used.
 */
public class SShConnexionCfg {
    public boolean connectWithPrivateKey = false;
    /*
     * IP du server.
     */
    public String host = "";
    public String port = "22";
    /*
     * Username qui sera utilise pour se connecter au server.
     */
    public String login = "";
    /*
     * Password associe a l'username de connexion.
     */
    public String passwd = "";

    /**
     * Chemin de la clef de chiffrement si la méthode utilise une clef plutôt que le mot de passe
     */
    public String privateKeyPath = "";
    /*
     * Clef de chiffrement si vous utilisez une clef qui en possede une.
     */
    public String passPhrase = "";

    /**
     * Verifie que la configuration de connexion est exploitable.
     * @throws JSchException Si la configuration contient des erreurs
     */
    public void verify() throws JSchException {

        // Every problem is collected, so a single exception reports them all.
        StringBuilder errors = new StringBuilder();
        if(host == null || host.isBlank()) {
            errors.append("No host provided\n");
        }
        try {
            int intPort = Integer.parseInt(port);
            if(intPort < 1 || intPort > 65535) {
                errors.append("Invalid port:").append(port).append("\n");
            }
        }catch(Exception e) {
            errors.append("Port must be between 1 and 65535:").append(port).append("\n");
        }

        // The key and known-hosts files are checked only for key-based login.
        if(connectWithPrivateKey){
            if(!(new File(privateKeyPath).exists())) {
                errors.append("Private key file does not exist:\"").append(privateKeyPath).append("\"\n");
            }
            if(!(new File(knownHostPath).exists())) {
                errors.append("Known host file does not exist:\"").append(knownHostPath).append("\"\n");
            }
        }

        // StringBuilder.isEmpty comes from CharSequence and needs Java 15 or later.
        if(!errors.isEmpty()) {
            throw new JSchException(errors.toString());
        }
    }

    public String knownHostPath = "";

    /**
     * A port that is not a number falls back to 22, so "abc" gives 22. An out-of-range number such
     * as 70000 is returned as is, and only verify() rejects it.
     */
    public int getPort() {
        int intPort;
        try {
            intPort = Integer.parseInt(port);
        } catch (Exception e) {
            intPort = 22;
        }
        return intPort;
    }

    @Override
    public String toString() {
        StringBuilder cfg = new StringBuilder();
        cfg.append(login);
        if (passwd != null && !passwd.isEmpty()) {
            cfg.append(":" + passwd);
        }
        cfg.append("@");
        cfg.append(host);
        cfg.append(":");
        cfg.append(port);

        if (privateKeyPath != null) {
            cfg.append("[");
            cfg.append("private-key-path:");
            cfg.append(privateKeyPath);
            cfg.append("]");
        }
        return cfg.toString();
    }
}
