package com.draririo.grifmonitoring.repository;

import com.draririo.grifmonitoring.model.System;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SystemRepository extends JpaRepository<System, Long> {
    /**
     * Used before saving, to reuse a stored system equal to the incoming one instead of adding a
     * duplicate.
     */
    List<System> findByUserId(Long id);
    /**
     * Supprime une liste d'informations matérielles associées pour n'importe quel id utilisateur donné
     * @param userId (l'identifiant de l'utilisateur)
     */
    List<System> removeByUserId(Long userId);
}
