package com.draririo.grifmonitoring.repository;

import com.draririo.grifmonitoring.model.Function;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Deletes the functions of every connection that belongs to the user. Returns the removed rows, or
 * an empty list when there are none.
 */
@Repository
public interface FunctionRepository extends JpaRepository<Function, Long> {
    /**
     * Supprime des données de fonctionnalités en fonction de l'identifiant d'un utilisateur
     * @param userId (l'identifiant de l'utilisateur)
     */
    List<Function> removeByConnectionUserId(Long userId);
}
