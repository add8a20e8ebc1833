package com.draririo.grifmonitoring.service;

import com.draririo.grifmonitoring.model.ApplGeneratedVersion;
import com.draririo.grifmonitoring.model.ApplVersion;

import java.util.List;
import java.util.Optional;

/**
 * Version identifiers are treated as unique, so createVersion returns the existing row instead of
 * inserting a second one. getLastDeployedVersion is empty when no version of that year is
 * deployed.
 */
public interface IVersionService {
    /**
     * Obtient les versions
     * @return La liste des versions
     */
    List<ApplVersion> findAllVersions();

    /**
     * Obtient les versions d'une année
     * @return La liste des versions
     */
    List<ApplVersion> findAllVersions(Integer versionYear);

    /**
     * Obtient la plus petite version déployée selon ApplVersionComparator
     * @param versionYear (l'année de la version applicative)
     * @return La plus petite version déployée
     */
    Optional<ApplVersion> getLastDeployedVersion(Integer versionYear);

    /**
     * Crée une ligne en base pour une version
     * @param version (version applicative liée utilisateur)
     * @return version (version applicative liée utilisateur)
     */
    ApplVersion createVersion(ApplVersion version);


    /**
     * Supprime toutes les versions
     * <p>
     * DANGER! À utiliser uniquement à des fins de maintenance :
     * Supprimer l'ensemble des versions
     */
    void deleteVersions();

    /**
     * Crée une ligne en base pour une version générée
     * @param generatedVersion (version applicative générée à partir d'une version applicative)
     * @return La version applicative générée en base
     */
    ApplGeneratedVersion createGeneratedVersion(ApplGeneratedVersion generatedVersion);

    /**
     * Obtient les versions générées à partir d'une version applicative
     * @param applVersion (la version applicative)
     * @return La liste des versions générées
     */
    List<ApplGeneratedVersion> findAllByApplVersion(ApplVersion applVersion);

}
