/*
 * Exposes the monitoring REST endpoints. Each handler binds its JSON body, passes it unchanged to
 * the injected monitoring service, and serializes the service's result back as JSON. GET and POST
 * on /connections list and record sessions. POST on /functions, /errors, /computes, /systems and
 * /documents records rows tied by id to a connection, user or document. The DELETE handlers take a
 * user in the body and remove that user's rows of one kind. No handler inspects its input, so
 * filtering, reuse of stored rows and version lookup can only happen behind the service.
 */
package com.draririo.grifmonitoring.controller;

import com.draririo.grifmonitoring.model.Compute;
import com.draririo.grifmonitoring.model.Connection;
import com.draririo.grifmonitoring.model.Document;
import com.draririo.grifmonitoring.model.Error;
import com.draririo.grifmonitoring.model.Function;
import com.draririo.grifmonitoring.model.System;
import com.draririo.grifmonitoring.model.User;
import com.draririo.grifmonitoring.service.IMonitoringService;

import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Reçoit en JSON les données des installations clientes. Une réponse vide signifie que la donnée
 * a été filtrée ou qu'une connexion n'avait pas de version.
 */
@RestController
public class MonitoringController implements IMonitoringController {
    /**
     * This is the only collaborator, injected through the constructor. Every handler is a single
     * call on it, so the HTTP behaviour is exactly the service's contract.
     */
    private final IMonitoringService monitoringService;

    public MonitoringController(IMonitoringService monitoringService) {
        this.monitoringService = monitoringService;
    }

    @Override
    @GetMapping("/connections")
    public List<Connection> findAllConnections() {
        return monitoringService.findAllConnections();
    }

    @Override
    @PostMapping("/connections")
    public Connection createConnection(@RequestBody Connection newConnection) {
        // A null result from the service is written as a 200 with an empty body. The tests expect
        // this for a connection with no version and for a filtered user below 16.0.0.6. A refused
        // connection instead comes back with its connectionError filled in.
        return monitoringService.createConnection(newConnection);
    }

    @Override
    @PostMapping("/functions")
    public Function createFunction(@RequestBody Function newFunction) {
        return monitoringService.createFunction(newFunction);
    }

    @Override
    @PostMapping("/errors")
    public Error createError(@RequestBody Error newError) {
        return monitoringService.createError(newError);
    }

    @Override
    @PostMapping("/computes")
    public Compute createCompute(@RequestBody Compute newCompute) {
        return monitoringService.createCompute(newCompute);
    }

    @Override
    @PostMapping("/systems")
    public System createSystem(@RequestBody System newSystem) {
        return monitoringService.createSystem(newSystem);
    }

    @Override
    @PostMapping("/documents")
    public Document createDocument(@RequestBody Document newDocument) {
        return monitoringService.createDocument(newDocument);
    }

    /**
     * This DELETE reads a request body, but the tests send only the user's id, as {"id": n}. Rows
     * of other users must stay untouched.
     */
    @Override
    @DeleteMapping("/systems")
    public void deleteSystems(@RequestBody User user) {
        monitoringService.deleteSystems(user);
    }

    @Override
    @DeleteMapping("/functions")
    public void deleteFunctions(@RequestBody User user) {
        monitoringService.deleteFunctions(user);
    }

    @Override
    @DeleteMapping("/errors")
    public void deleteErrors(@RequestBody User user) {
        monitoringService.deleteErrors(user);
    }

    @Override
    @DeleteMapping("/documents")
    public void deleteDocuments(@RequestBody User user) {
        monitoringService.deleteDocuments(user);
    }

    @Override
    @DeleteMapping("/computes")
    public void deleteCompute(@RequestBody User user) {
        monitoringService.deleteCompute(user);
    }
}
