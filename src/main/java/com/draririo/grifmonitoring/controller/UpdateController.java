/*
 * Serves the changelog entries over REST: all of them, those of one version year, adding one, and
 * clearing them all. Each handler is a single call to the injected update service.
 */
package com.draririo.grifmonitoring.controller;

import com.draririo.grifmonitoring.model.Update;
import com.draririo.grifmonitoring.service.IUpdateService;

import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class UpdateController implements IUpdateController {
    private final IUpdateService updateService;

    public UpdateController(IUpdateService updateService) {
        this.updateService = updateService;
    }

    /**
     * Every update, whatever the year of its version.
     */
    @Deprecated
    @Override
    @GetMapping("/updates")
    public List<Update> findAllUpdates() {
        // This handler calls the service's web listing, not the year-filtered one. The test
        // expects updates of every version year in the answer.
        return updateService.findAllUpdatesWeb();
    }

    /**
     * The updates whose version has the year given in the path.
     */
    @Override
    @GetMapping("/updates/{year}")
    public List<Update> findAllUpdates(@PathVariable("year") Integer versionYear) {
        // The year path segment is bound to an Integer. A non-numeric segment therefore fails
        // binding before the service is reached.
        return updateService.findAllUpdates(versionYear);
    }

    @Override
    @PostMapping("/updates")
    public Update createUpdate(@RequestBody Update newUpdate) {
        return updateService.createUpdate(newUpdate);
    }

    @Override
    @DeleteMapping("/updates")
    public void deleteUpdates() {
        // Takes no body and no filter, and every update is removed.
        updateService.deleteUpdates();
    }
}
