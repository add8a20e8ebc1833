package com.draririo.grifmonitoring.utils.network;

import com.draririo.grifmonitoring.utils.ProgressDisplayer;

import java.io.File;
import java.util.Collection;

/**
 * Contrat de transfert de fichiers sur le serveur.
 */
public interface IFileTransfert {
    /**
     * Envoie un ou plusieurs fichiers sur le serveur.
     * @param progress Observeur de progression de la transmission
     * @param destAbsolutePath Chemin absolu sur le serveur distant du dossier dans lequel sera stocké le fichier.
     * @param files Tableau de fichiers locaux à envoyer.
     */
    public void sendFiles(ProgressDisplayer progress, String destAbsolutePath, File... files) throws Exception;

    /**
     * Récupère un fichier depuis le serveur distant.
     * @param src Chemin absolu du fichier distant.
     * @param dest Chemin absolu du fichier local à créer.
     */
    public void getFile(String src, String dest) throws Exception;

    /**
     * Retourne les fichiers trouvés parmis ceux recherchés.
     * @param destAbsolutePaths Liste des fichiers à rechercher. (chemin absolu des fichiers sur le serveur)
     * @return Liste des noms des fichiers trouvés. (chemin absolu des fichiers sur le serveur)
     */
    public Collection<String> existFiles(String... destAbsolutePaths) throws Exception;
}
