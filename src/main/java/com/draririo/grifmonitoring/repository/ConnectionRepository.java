package com.draririo.grifmonitoring.repository;

import com.draririo.grifmonitoring.model.Connection;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

/**
 * removeByUserId loads the user's connections, deletes them one by one and returns the removed
 * rows. It needs a running transaction.
 */
@Repository
public interface ConnectionRepository extends JpaRepository<Connection, Long> {
    /**
     * Supprime une liste de connexions à l'application pour n'importe quel identifiant utilisateur donné
     * @param userId (l'identifiant de l'utilisateur)
     */
    List<Connection> removeByUserId(Long userId);

    /**
     * Bulk update that unlinks the system from every connection of the user and returns the row
     * count. clearAutomatically empties the persistence context, so later reads see no stale
     * system link.
     */
    @Modifying(clearAutomatically = true)
    @Query("update Connection set system = null where user.id=:id")
    int removeSystemsByUserId(@Param("id") Long userId);
}
