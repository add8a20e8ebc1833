package com.draririo.grifmonitoring.repository;

import com.draririo.grifmonitoring.model.ApplVersion;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * findByVersionID returns null when no row matches and fails if several rows share the identifier.
 * VersionService.createVersion relies on that null to decide whether to insert.
 */
@Repository
public interface ApplVersionRepository extends JpaRepository<ApplVersion, Long> {
    /**
     * Obtient une version avec son identifiant
     * @param versionId (identifiant de la version)
     * @return une version
     */
    ApplVersion findByVersionID(String versionId);

    /**
     * Obtient les versions en base pour une année
     * @param versionYear (l'année de la version)
     * @return liste des versions présentes en base
     */
    List<ApplVersion> findAllByVersionYear(Integer versionYear);
}
