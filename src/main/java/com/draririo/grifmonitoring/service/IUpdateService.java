package com.draririo.grifmonitoring.service;

import com.draririo.grifmonitoring.model.Update;

import java.util.List;

/**
 * findAllUpdatesWeb returns updates from every year, with no filter.
 */
public interface IUpdateService {
    /**
     * Obtient les compatibilités des versions
     * @return La liste des compatibilités des versions
     */
    List<Update> findAllUpdatesWeb();

    /**
     * Obtient les compatibilités des versions pour une année
     * @return La liste des compatibilités des versions pour une année
     */
    List<Update> findAllUpdates(Integer versionYear);

    /**
     * Saves the update as given, with no duplicate check, unlike version creation.
     */
    Update createUpdate(Update update);


    /**
     * Supprime toutes les compatibilités de versions
     * <p>
     * DANGER! À utiliser uniquement à des fins de maintenance :
     * Supprimer l'ensemble des compatibilités de versions
     */
    void deleteUpdates();
}
