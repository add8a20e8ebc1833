package com.draririo.grifmonitoring.controller;

import com.draririo.grifmonitoring.model.Update;

import java.util.List;

public interface IUpdateController {
    /**
     * Overload kept for older callers; new code should pass versionYear.
     */
    @Deprecated
    List<Update> findAllUpdates();
    List<Update> findAllUpdates(Integer versionYear);

    Update createUpdate(Update newUpdate);

    void deleteUpdates();
}
