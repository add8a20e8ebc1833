/*
 * Records monitoring data sent by application clients (connections, users, systems, functions,
 * errors, documents and computations) and removes a user's data by entity kind. createConnection
 * checks expiry and user filters, resolves the version against stored ApplVersion rows, and reuses
 * an existing user and system before saving. The other create methods swap incoming related
 * objects for references fetched by identifier, so each save links to existing rows. Filter
 * repositories decide whether a user, function or computation is skipped, and every public method
 * runs inside the class-wide transaction.
 */
package com.draririo.grifmonitoring.service;

import com.draririo.grifmonitoring.StatisticRepository;
import com.draririo.grifmonitoring.exception.ExpiredGrifVersionException;
import com.draririo.grifmonitoring.exception.FilteredUserException;
import com.draririo.grifmonitoring.model.ApplVersion;
import com.draririo.grifmonitoring.model.Compute;
import com.draririo.grifmonitoring.model.Connection;
import com.draririo.grifmonitoring.model.Document;
import com.draririo.grifmonitoring.model.Error;
import com.draririo.grifmonitoring.model.Function;
import com.draririo.grifmonitoring.model.System;
import com.draririo.grifmonitoring.model.User;
import com.draririo.grifmonitoring.model.filter.ComputeFilter;
import com.draririo.grifmonitoring.repository.ApplVersionRepository;
import com.draririo.grifmonitoring.repository.ComputeRepository;
import com.draririo.grifmonitoring.repository.ConnectionRepository;
import com.draririo.grifmonitoring.repository.DocumentRepository;
import com.draririo.grifmonitoring.repository.ErrorRepository;
import com.draririo.grifmonitoring.repository.FunctionRepository;
import com.draririo.grifmonitoring.repository.SystemRepository;
import com.draririo.grifmonitoring.repository.UserRepository;
import com.draririo.grifmonitoring.repository.filter.ComputeFilterRepository;
import com.draririo.grifmonitoring.repository.filter.FunctionFilterRepository;
import com.draririo.grifmonitoring.repository.filter.UserFilterRepository;
import com.draririo.grifmonitoring.utils.GRIFVersions;

import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class MonitoringService implements IMonitoringService {
    private final ApplVersionRepository versionDAO;
    private final ComputeRepository computeDAO;
    private final ComputeFilterRepository computeFilterDAO;
    private final ConnectionRepository connectionDAO;
    private final DocumentRepository documentDAO;
    private final ErrorRepository errorDAO;
    private final FunctionRepository functionDAO;
    private final FunctionFilterRepository functionFilterDAO;
    /**
     * Repository for the Statistic held by a Compute; createCompute saves the statistic through it
     * just before saving the compute itself.
     */
    private final StatisticRepository statisticsDAO;
    private final SystemRepository systemDAO;
    private final UserRepository userDAO;
    private final UserFilterRepository userFilterDAO;

    public MonitoringService(ApplVersionRepository versionDAO, ComputeRepository computeDAO, ComputeFilterRepository computeFilterDAO, ConnectionRepository connectionDAO, DocumentRepository documentDAO, ErrorRepository errorDAO, FunctionRepository functionDAO, FunctionFilterRepository functionFilterDAO, StatisticRepository statisticsDAO, SystemRepository systemDAO, UserRepository userDAO, UserFilterRepository userFilterDAO) {
        this.computeDAO = computeDAO;
        this.computeFilterDAO = computeFilterDAO;
        this.connectionDAO = connectionDAO;
        this.documentDAO = documentDAO;
        this.errorDAO = errorDAO;
        this.functionDAO = functionDAO;
        this.functionFilterDAO = functionFilterDAO;
        this.statisticsDAO = statisticsDAO;
        this.systemDAO = systemDAO;
        this.userDAO = userDAO;
        this.userFilterDAO = userFilterDAO;
        this.versionDAO = versionDAO;
    }

    @Override
    public List<User> findAllUsers() {
        return userDAO.findAll();
    }

    @Override
    public List<Connection> findAllConnections() {
        return connectionDAO.findAll();
    }

    /**
     * Returns a saved connection, an unsaved connection carrying a connectionError, or null when
     * nothing is recorded; the user must be set, since its code drives both filtering and lookup.
     */
    @Override
    public Connection createConnection(Connection connection) {
        String grifVersion = connection.getGrifVersion();
        /* check if grif version has expired */
        if (connection.getTimeLimit() != null && connection.getTimeLimit().before(new Date())) {
            // An expired time limit stops processing here: the connection is returned with an
            // ExpiredGrifVersionException and is not saved, and no user, version or system lookup
            // happens.
            connection.setConnectionError(new ExpiredGrifVersionException("Expired GRIF version " + connection.getTimeLimit()));
            return connection;
        }
        /* check if user is filtered */
        User user = connection.getUser();
        // Any UserFilter row for the user's code marks the user as filtered, whatever that row
        // contains.
        var filters = userFilterDAO.findByUserCode(user.getCode());
        if (!filters.isEmpty()) {
            if (grifVersion != null && GRIFVersions.compareTo(grifVersion, "16.0.0.6") >= 0) {
                connection.setConnectionError(new FilteredUserException("Filtered user " + user.getCode()));
                return connection;
            } else {
                // utilisateur filtré sans version ou avec une version antérieure à 16.0.0.6 : rien n'est enregistré
                return null;
            }
        }
        ApplVersion userVersion = connection.getApplVersion();
        ApplVersion baseVersion;
        if (userVersion != null) {
            baseVersion = versionDAO.findByVersionID(userVersion.getVersionID());
        } else {
            baseVersion = versionDAO.findByVersionID(connection.getGrifVersion());
        }
        // The version string prefers the stored row's ID, then the sent ApplVersion's ID, then the
        // raw string. applVersion is later set to the stored row only, so a version unknown to the
        // base leaves applVersion null while its ID is still kept as grifVersion.
        if (baseVersion != null) {
            grifVersion = baseVersion.getVersionID();
        } else if (userVersion != null) {
            grifVersion = userVersion.getVersionID();
        } else {
            grifVersion = connection.getGrifVersion();
        }
        // no version available: nothing is saved
        if (grifVersion == null) {
            return null;
        }
        /* check if user exists */
        var users = userDAO.findByCode(user.getCode());
        if (!users.isEmpty()) {
            // Only one user per code is expected; the assert checks this only when assertions are
            // enabled, and otherwise the first match is used.
            assert users.size() == 1;
            user = users.getFirst();
        } else {
            user = userDAO.save(user);
        }
        /* reuse the user's system if it already exists */
        System system = connection.getSystem();
        if (system != null) {
            system.setUser(user);
            // An incoming system equal to one already stored for this user is replaced by the
            // stored instance, so saving updates that row instead of adding a duplicate; equality
            // is whatever System.equals defines.
            List<System> systems = systemDAO.findByUserId(user.getId());
            for (System sys : systems) {
                if (sys.equals(system)) {
                    system = sys;
                    break;
                }
            }
            system = createSystem(system);
        }
        connection.setGrifVersion(grifVersion);
        connection.setApplVersion(baseVersion);
        connection.setUser(user);
        connection.setSystem(system);
        return connectionDAO.save(connection);
    }

    @Override
    public User createUser(User user) {
        var filters = userFilterDAO.findByUserCode(user.getCode());
        if (filters == null || filters.isEmpty()) {
            return userDAO.save(user);
        } else {
            return null;
        }
    }

    @Override
    public Function createFunction(Function function) {
        // Functions are filtered by code in the same way. A non-filtered function's connection is
        // replaced by a reference obtained by identifier, so only the link is stored and the
        // connection is not loaded.
        var filters = functionFilterDAO.findByFunCode(function.getCode());
        if (filters == null || filters.isEmpty()) {
            if (function.getConnection() != null) {
                function.setConnection(connectionDAO.getReferenceById(function.getConnection().getId()));
            }
            return functionDAO.save(function);
        } else {
            return null;
        }
    }

    @Override
    public Compute createCompute(Compute compute) {
        if (compute == null) {
            return null;
        }

        Optional<ComputeFilter> optComputeFilter = computeFilterDAO.findByComputeType(compute.getComputeType());

        // Vérifier si un filtre existe pour ce type de calcul
        if (optComputeFilter.isPresent()) {
            ComputeFilter computeFilter = optComputeFilter.get();
            // Example: with a filter threshold of 5 for this type, a compute of complexity 3
            // returns null and one of 5 is saved; types without a filter are always saved.
            if (compute.getComplexe() < computeFilter.getComplexe()) {
                return null; // complexité inférieure au seuil du filtre : le calcul n'est pas enregistré
            }
        }

        // Gestion de la connexion
        if (compute.getConnection() != null) {
            // Connection and document are swapped for references by identifier, as in
            // createFunction.
            compute.setConnection(connectionDAO.getReferenceById(compute.getConnection().getId()));
        }

        // Gestion du document
        if (compute.getDocument() != null) {
            Document document = documentDAO.getReferenceById(compute.getDocument().getId());
            compute.setDocument(document);
        }

        // Sauvegarde des statistiques
        statisticsDAO.save(compute.getStatistic());

        // Sauvegarde du calcul
        return computeDAO.save(compute);
    }




    @Override
    public Error createError(Error error) {
        // Both links are optional; each one present is replaced by a reference fetched by
        // identifier before the error is saved.
        if (error.getConnection() != null) {
            error.setConnection(connectionDAO.getReferenceById(error.getConnection().getId()));
        }
        if (error.getDocument() != null) {
            error.setDocument(documentDAO.getReferenceById(error.getDocument().getId()));
        }
        return errorDAO.save(error);
    }

    @Override
    public System createSystem(System system) {
        if (system.getUser() != null) {
            system.setUser(userDAO.getReferenceById(system.getUser().getId()));
        }
        return systemDAO.save(system);
    }

    @Override
    public Document createDocument(Document document) {
        // Documents are unique per code and user, so the user must be set, and a match is updated
        // rather than duplicated.
        var existing = documentDAO.findByCodeAndUserId(document.getCode(), document.getUser().getId());
        if (existing.isEmpty()) {
            return documentDAO.save(document);
        } else {
            Document doc = existing.get();
            // An existing document takes the new data and gains the incoming connections as
            // references; its earlier connections are kept, since none are removed.
            doc.setData(document.getData());
            for (Connection c : document.getConnections()) {
                doc.addConnection(connectionDAO.getReferenceById(c.getId()));
            }
            return documentDAO.save(doc);
        }
    }

    @Override
    public void deleteSystems(User user) {
        // Connections are detached from the user's systems first, so no connection still points at
        // a removed system; clearAutomatically clears the persistence context after the bulk
        // update so stale connection entities are not reused.
        connectionDAO.removeSystemsByUserId(user.getId());
        systemDAO.removeByUserId(user.getId());
    }

    @Override
    public void deleteFunctions(User user) {
        // Removes functions reached through their connection's user; deleteErrors and
        // deleteCompute use the same path.
        functionDAO.removeByConnectionUserId(user.getId());
    }

    @Override
    public void deleteErrors(User user) {
        errorDAO.removeByConnectionUserId(user.getId());
    }

    @Override
    public void deleteDocuments(User user) {
        // Errors and computes that refer to the user's documents lose that reference first. The
        // transaction writes these changes on the managed entities, so the documents can then be
        // removed with no rows pointing at them.
        var errors = errorDAO.findByDocumentUserId(user.getId());
        errors.forEach(error -> error.setDocument(null));
        var computes = computeDAO.findByDocumentUserId(user.getId());
        computes.forEach(compute -> compute.setDocument(null));
        documentDAO.removeByUserId(user.getId());
    }

    @Override
    public void deleteCompute(User user) {
        computeDAO.removeByConnectionUserId(user.getId());
    }
}
