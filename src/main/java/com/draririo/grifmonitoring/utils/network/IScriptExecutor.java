package com.draririo.grifmonitoring.utils.network;

/**
 * Runs a command on the remote server. The getters return the output of every call so far, not
 * just the last one.
 */
public interface IScriptExecutor {
    /**
     * Execute une commande sur un serveur distant.
     * @param cmd Commande à exécuter sur le serveur.
     * @param checkExitStatus Indique si le valeur de retour de la commande doit être remontée.
     * @return Le résultat de la demande.
     */
    public String exec(String cmd, boolean checkExitStatus) throws Exception;
    /**
     * Retourne le cumul des sorties stdError rencontrées lors des exécutions successives de commandes réalisées.
     */
    public String getStdError();
    /**
     * Retourne le cumul des sorties stdOut rencontrées lors des exécutions successives de commandes réalisées.
     */
    public String getStdOut();
}
