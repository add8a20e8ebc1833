/*
 * Spring Data repository for Statistic entities keyed by a Long id.
 */
package com.draririo.grifmonitoring;

import com.draririo.grifmonitoring.model.Statistic;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface StatisticRepository extends JpaRepository<Statistic, Long> {
    /**
     * Derived delete query that returns the entities it removed for that id.
     */
    List<Statistic> removeById(Long id);

}
