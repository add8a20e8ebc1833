package com.draririo.grifmonitoring.repository;

import com.draririo.grifmonitoring.model.Document;

import java.util.List;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Each code and user pair should have one document at most. findByCodeAndUserId fails if several
 * rows share a pair.
 */
@Repository
public interface DocumentRepository extends JpaRepository<Document, Long> {
    /**
     * Supprime une liste de documents en fonction de l'identifiant d'un utilisateur donné
     * @param userId (l'identifiant de l'utilisateur)
     */
    List<Document> removeByUserId(Long userId);

    /**
     * The same code can exist for several users, so this returns a list.
     */
    List<Document> findByCode(String code);

    /**
     * Obtient un document en fonction de son code et de l'identifiant d'un utilisateur
     * @param code (code du document)
     * @param userId (l'identifiant de l'utilisateur)
     * @return le document s'il existe
     */
    Optional<Document> findByCodeAndUserId(String code, Long userId);
}
