/*
 * Declares a lookup of all connections, create operations that each take and return one monitoring
 * record, and per-user deletion of systems, functions, errors, documents and compute records.
 */
package com.draririo.grifmonitoring.controller;

import com.draririo.grifmonitoring.model.Compute;
import com.draririo.grifmonitoring.model.Connection;
import com.draririo.grifmonitoring.model.Document;
import com.draririo.grifmonitoring.model.Function;
import com.draririo.grifmonitoring.model.User;

import java.util.List;

public interface IMonitoringController {
    List<Connection> findAllConnections();

    Connection createConnection(Connection newConnection);

    Function createFunction(Function newFunction);

    /**
     * Error is fully qualified here so it does not resolve to java.lang.Error.
     */
    com.draririo.grifmonitoring.model.Error createError(com.draririo.grifmonitoring.model.Error newError);

    Compute createCompute(Compute newCompute);

    /**
     * Fully qualified to avoid java.lang.System, which Java imports implicitly.
     */
    com.draririo.grifmonitoring.model.System createSystem(com.draririo.grifmonitoring.model.System newSystem);

    Document createDocument(Document newDocument);

    void deleteSystems(User user);
    void deleteFunctions(User user);
    void deleteErrors(User user);
    void deleteDocuments(User user);
    void deleteCompute(User user);
}
