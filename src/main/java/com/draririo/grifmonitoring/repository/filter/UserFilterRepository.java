package com.draririo.grifmonitoring.repository.filter;

import com.draririo.grifmonitoring.model.filter.UserFilter;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Any row for the code marks the user as filtered. Callers only test whether the list is empty.
 */
@Repository
public interface UserFilterRepository extends JpaRepository<UserFilter, Long> {
    /**
     * Retourne l'enregistrement s'il est présent
     * @param userCode (code de l'utilisateur)
     * @return Les filtres de l'utilisateur — non vide si présent
     */
    List<UserFilter> findByUserCode(String userCode);
}
