package com.draririo.grifmonitoring.repository;

import com.draririo.grifmonitoring.model.User;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

/**
 * Codes should be unique. createConnection asserts one match at most and inserts the user when
 * there is none.
 */
@Repository
public interface UserRepository extends JpaRepository<User, Long> {
    /**
     * Obtient une liste d'utilisateurs pour un code utilisateur donné
     * @param code (le code utilisateur)
     * @return liste des utilisateurs
     */
    List<User> findByCode(String code);
}
