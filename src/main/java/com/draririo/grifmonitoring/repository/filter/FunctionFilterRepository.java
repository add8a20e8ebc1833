package com.draririo.grifmonitoring.repository.filter;

import com.draririo.grifmonitoring.model.filter.FunctionFilter;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Any row for the code means the function is filtered. Callers only test whether the list is
 * empty.
 */
@Repository
public interface FunctionFilterRepository extends JpaRepository<FunctionFilter, Long> {
    /**
     * Retourne l'enregistrement s'il est présent
     * @param funCode (code de la fonction)
     * @return L'enregistrement — non vide si présent
     */
    List<FunctionFilter> findByFunCode(String funCode);
}
