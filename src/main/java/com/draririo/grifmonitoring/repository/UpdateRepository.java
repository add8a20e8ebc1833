package com.draririo.grifmonitoring.repository;

import com.draririo.grifmonitoring.model.Update;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Follows the path numVers.versionYear, so updates are filtered by the year of their linked
 * version.
 */
@Repository
public interface UpdateRepository extends JpaRepository<Update, Long> {
    /**
     * Obtient les compatibilités en base pour une année
     * @param versionYear (l'année de la version)
     * @return liste des compatibilités présentes en base
     */
    List<Update> findByNumVersVersionYear(Integer versionYear);
}
