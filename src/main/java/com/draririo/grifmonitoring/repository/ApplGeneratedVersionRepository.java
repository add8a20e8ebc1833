package com.draririo.grifmonitoring.repository;

import com.draririo.grifmonitoring.model.ApplGeneratedVersion;
import com.draririo.grifmonitoring.model.ApplVersion;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Access to generated versions. Matching is on the given version's identifier, so pass a version
 * that is already stored.
 */
@Repository
public interface ApplGeneratedVersionRepository extends JpaRepository<ApplGeneratedVersion, Long> {
    /**
     * Obtient les versions générées à partir d'une version
     * @param applVersion (la version applicative)
     * @return liste des versions générées
     */
    List<ApplGeneratedVersion> findAllByApplVersion(ApplVersion applVersion);
}
