package com.draririo.grifmonitoring.repository;

import com.draririo.grifmonitoring.model.Compute;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Both queries follow relations. The remove follows connection.user.id and loads each match before
 * deleting it. The find follows document.user.id.
 */
@Repository
public interface ComputeRepository extends JpaRepository<Compute, Long> {
    /**
     * Supprime des données de calcul en fonction de l'identifiant d'un utilisateur
     * @param userId (l'identifiant de l'utilisateur)
     */
    List<Compute> removeByConnectionUserId(Long userId);

    /**
     * Obtient les données de calcul liées aux documents d'un utilisateur
     * @param userId (l'identifiant de l'utilisateur)
     */
    List<Compute> findByDocumentUserId(Long userId);
}
