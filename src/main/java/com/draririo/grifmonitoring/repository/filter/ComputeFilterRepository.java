package com.draririo.grifmonitoring.repository.filter;

import com.draririo.grifmonitoring.model.filter.ComputeFilter;

import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * There should be one filter per compute type at most. A second row for the same type makes the
 * Optional lookup fail.
 */
@Repository
public interface ComputeFilterRepository extends JpaRepository<ComputeFilter, Long> {
    /**
     * Retourne l'enregistrement s'il est présent
     * @param computeType (type de calcul)
     * @return L'enregistrement du type de calcul
     */
    Optional<ComputeFilter> findByComputeType(String computeType);
}
