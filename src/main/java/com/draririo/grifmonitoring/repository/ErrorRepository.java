package com.draririo.grifmonitoring.repository;

import com.draririo.grifmonitoring.model.Error;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Deletion goes through connection.user.id, while lookup goes through document.user.id. An error
 * can be reached by either path.
 */
@Repository
public interface ErrorRepository extends JpaRepository<Error, Long> {
    /**
     * Supprime des données d'erreur de connexion en fonction de l'identifiant d'un utilisateur
     * @param userId (l'identifiant de l'utilisateur)
     */
    List<Error> removeByConnectionUserId(Long userId);

    /**
     * Obtient les données d'erreurs liées aux documents d'un utilisateur
     * @param userId (l'utilisateur lié au document)
     */
    List<Error> findByDocumentUserId(Long userId);
}
