/*
 * Stores and reads version compatibility rows through UpdateRepository, with each public method
 * running in its own transaction.
 */
package com.draririo.grifmonitoring.service;

import com.draririo.grifmonitoring.model.Update;
import com.draririo.grifmonitoring.repository.UpdateRepository;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class UpdateService implements IUpdateService {
    private final UpdateRepository updateDAO;

    public UpdateService(UpdateRepository updateDAO) {
        this.updateDAO = updateDAO;
    }

    @Override
    public List<Update> findAllUpdatesWeb() {
        return updateDAO.findAll();
    }

    @Override
    public List<Update> findAllUpdates(Integer versionYear) {
        return updateDAO.findByNumVersVersionYear(versionYear);
    }

    @Override
    public Update createUpdate(Update update) {
        return updateDAO.save(update);
    }

    @Override
    public void deleteUpdates() {
        updateDAO.deleteAll();
    }
}
