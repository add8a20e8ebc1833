/*
 * Declares the monitoring operations that MonitoringService implements: listing all users and
 * connections, saving each kind of recorded entity, and removing a given user's data one entity
 * kind at a time.
 */
package com.draririo.grifmonitoring.service;

import com.draririo.grifmonitoring.model.Compute;
import com.draririo.grifmonitoring.model.Connection;
import com.draririo.grifmonitoring.model.Document;
import com.draririo.grifmonitoring.model.Error;
import com.draririo.grifmonitoring.model.Function;
import com.draririo.grifmonitoring.model.System;
import com.draririo.grifmonitoring.model.User;

import java.util.List;

public interface IMonitoringService {
    List<User> findAllUsers();
    List<Connection> findAllConnections();

    Connection createConnection(Connection connection);

    User createUser(User user);

    Function createFunction(Function function);

    Error createError(Error error);

    System createSystem(System system);

    Document createDocument(Document document);

    Compute createCompute(Compute compute);

    /**
     * The implementation keys every delete on the user's identifier, and deleteSystems and
     * deleteDocuments first detach the references that point at the rows being removed.
     */
    void deleteSystems(User user);
    void deleteFunctions(User user);
    void deleteErrors(User user);
    void deleteDocuments(User user);
    void deleteCompute(User user);
}
