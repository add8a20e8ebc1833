/*
 * Drives the monitoring endpoints through MockMvc against the real context, then checks the
 * database with JDBC. Each test builds single-quoted JSON, posts it through send, pulls ids out of
 * the answer with JsonPath, and asserts on counts or foreign-key columns. Together the tests pin
 * the service's rules: reuse of users, systems and documents, version lookup, the user, function
 * and compute filters, and per-user deletes.
 */
package com.draririo.grifmonitoring.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.draririo.grifmonitoring.ContextTest;
import com.draririo.grifmonitoring.model.ApplVersion;
import com.draririo.grifmonitoring.model.User;
import com.draririo.grifmonitoring.service.IMonitoringService;
import com.draririo.grifmonitoring.service.IVersionService;
import com.jayway.jsonpath.JsonPath;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

class MonitoringControllerTest extends ContextTest {
    /**
     * Statistic fragment appended to every compute post. The compute test expects one statistiques
     * row for each compute that is kept.
     */
    private static final String STATISTIC = "'statistic':{'caParams':'p','time':1,'detailledTimes':'d','config':'c'}";

    @Autowired
    private MockMvc mvc;
    @Autowired
    private IMonitoringService monitoringService;
    @Autowired
    private IVersionService versionService;

    /** Sends the JSON, written with single quotes, and returns the body of the 200 answer. */
    private String send(MockHttpServletRequestBuilder request, String json) throws Exception {
        // Single quotes are turned into double quotes on the whole string, so no value may itself
        // contain either kind of quote. A 200 is expected even when the item is filtered.
        return mvc.perform(request.contentType(MediaType.APPLICATION_JSON).content(json.replace('\'', '"')))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    }

    private long id(String body, String path) {
        // JsonPath returns an Integer or a Long depending on the value's size, so the result is
        // read as a Number and then widened.
        return ((Number) JsonPath.read(body, path)).longValue();
    }

    private String connection(String userCode, String fields) throws Exception {
        // Every connection carries the same module value. The fields argument must start with a
        // comma, and an empty string sends a connection with no version at all.
        return send(post("/connections"), "{'user':{'code':'" + userCode + "'},'module':'GRIF'" + fields + "}");
    }

    private Long column(String sql, long id) {
        // Returns null when the column holds SQL NULL. The delete test relies on this to see a
        // cleared system_id.
        return jdbc.queryForObject(sql, Long.class, id);
    }

    /**
     * The body names the user only by code. The second post must therefore resolve to the row
     * stored by the first, leaving two connections and one user.
     */
    @Test
    void createConnectionStoresANewUserOnceAndReusesIt() throws Exception {
        long first = id(connection("U1", ",'grifVersion':'16.0.0.6'"), "$.user.id");
        long second = id(connection("U1", ",'grifVersion':'16.0.0.6'"), "$.user.id");
        assertEquals(first, second);
        assertEquals(1, count("users"));
        assertEquals(2, count("connections"));
    }

    @Test
    void createConnectionReusesAnEqualSystemAndAddsADifferentOne() throws Exception {
        // The systems carry no id, and System leaves id out of equals. The second linux system
        // matches the stored one, while windows adds a second row.
        long first = id(connection("U1", ",'grifVersion':'16.0.0.6','system':{'data':'linux'}"), "$.system.id");
        long second = id(connection("U1", ",'grifVersion':'16.0.0.6','system':{'data':'linux'}"), "$.system.id");
        long other = id(connection("U1", ",'grifVersion':'16.0.0.6','system':{'data':'windows'}"), "$.system.id");
        assertEquals(first, second);
        assertNotEquals(first, other);
        assertEquals(2, count("systems"));
    }

    @Test
    void createConnectionResolvesTheVersion() throws Exception {
        ApplVersion stored = new ApplVersion();
        stored.setVersionID("16.0.0.6");
        // The version is stored through the version service first, so that the connection's
        // versionID can be matched to an appl_versions row and its id.
        stored = versionService.createVersion(stored);
        String known = connection("U1", ",'applVersion':{'versionID':'16.0.0.6'}");
        assertEquals("16.0.0.6", JsonPath.read(known, "$.grifVersion"));
        assertEquals(stored.getId(), id(known, "$.applVersion.id"));

        // An unknown versionID is still copied into grifVersion, but the applVersion link comes
        // back null.
        String unknown = connection("U1", ",'applVersion':{'versionID':'17.1'}");
        assertEquals("17.1", JsonPath.read(unknown, "$.grifVersion"));
        assertNull(JsonPath.read(unknown, "$.applVersion"));
    }

    @Test
    void createConnectionWithoutVersionOrModuleStoresNothing() throws Exception {
        // A connection with neither grifVersion nor applVersion answers with an empty body. One
        // without module is refused by bean validation, and the message check ties the refusal to
        // the module property.
        assertEquals("", connection("U1", ",'system':{'data':'linux'}"));
        Exception refused = assertThrows(Exception.class, () -> send(post("/connections"),
                "{'user':{'code':'U1'},'grifVersion':'16.0.0.6','system':{'data':'linux'}}"));
        assertTrue(refused.getMessage().contains("propertyPath=module"), refused.getMessage());
        // Neither request may leave a user, a system or a connection row behind.
        assertEquals(0, count("users") + count("systems") + count("connections"));
    }

    @Test
    void expiredConnectionComesBackWithItsErrorAndIsNotStored() throws Exception {
        // A timeLimit of 0 gives an expiry message built from new Date(0), so the limit has
        // already passed. The connection is answered with that error and nothing is stored.
        String body = connection("U1", ",'grifVersion':'16.0.0.6','timeLimit':0,'system':{'data':'linux'}");
        assertEquals("Expired GRIF version " + new java.util.Date(0), JsonPath.read(body, "$.connectionError.message"));
        assertEquals(0, count("users") + count("systems") + count("connections"));
    }

    @Test
    void filteredUserIsRefusedFrom16006AndDroppedBelow() throws Exception {
        // Filters are plain rows, so the test inserts one directly. The userCode field maps to the
        // user_code column.
        jdbc.update("INSERT INTO user_filters (user_code) VALUES (?)", "U9");
        String refused = connection("U9", ",'grifVersion':'16.0.0.6'");
        assertEquals("Filtered user U9", JsonPath.read(refused, "$.connectionError.message"));
        assertEquals("", connection("U9", ",'grifVersion':'16.0.0.5'"));
        assertEquals("", connection("U9", ""));
        assertEquals(0, count("users") + count("connections"));
    }

    @Test
    void createUserSkipsFilteredCodes() {
        jdbc.update("INSERT INTO user_filters (user_code) VALUES (?)", "U9");
        User filtered = new User();
        filtered.setCode("U9");
        // This calls the service directly. A filtered code yields null, and only the unfiltered
        // user gets a stored id.
        assertNull(monitoringService.createUser(filtered));
        User other = new User();
        other.setCode("U1");
        assertNotNull(monitoringService.createUser(other).getId());
        assertEquals(1, count("users"));
    }

    @Test
    void filteredFunctionIsNotStored() throws Exception {
        // PRINT is filtered, so its post answers empty. OPEN is stored and linked by connection_id
        // to the connection given only by id.
        jdbc.update("INSERT INTO function_filters (fun_code) VALUES (?)", "PRINT");
        long connection = id(connection("U1", ",'grifVersion':'16.0.0.6'"), "$.id");
        assertEquals("", send(post("/functions"), "{'code':'PRINT','connection':{'id':" + connection + "}}"));
        long function = id(send(post("/functions"), "{'code':'OPEN','connection':{'id':" + connection + "}}"), "$.id");
        assertEquals(1, count("functions"));
        assertEquals(connection, column("SELECT connection_id FROM functions WHERE id = ?", function));
    }

    @Test
    void computeUnderItsFilterIsNotStored() throws Exception {
        // The threshold is 5 for type MC. Complexity 4 is dropped and exactly 5 is kept, so only
        // values strictly below the threshold are filtered. Type FT has no filter row and is kept.
        jdbc.update("INSERT INTO compute_filters (compute_type, complexe) VALUES (?, ?)", "MC", 5);
        assertEquals("", send(post("/computes"), "{'computeType':'MC','complexe':4," + STATISTIC + "}"));
        long atThreshold = id(send(post("/computes"), "{'computeType':'MC','complexe':5," + STATISTIC + "}"), "$.statistic.id");
        send(post("/computes"), "{'computeType':'FT','complexe':1," + STATISTIC + "}");
        assertEquals(2, count("computes"));
        // Each stored compute brings its own statistic row. The one at the threshold points at its
        // statistic through statistic_id.
        assertEquals(2, count("statistiques"));
        assertEquals(atThreshold, column("SELECT statistic_id FROM computes WHERE complexe = ?", 5));
    }

    @Test
    void createErrorAndCreateSystemLinkTheirRowsById() throws Exception {
        String connection = connection("U1", ",'grifVersion':'16.0.0.6'");
        long connectionId = id(connection, "$.id");
        long userId = id(connection, "$.user.id");
        // The error and the system are posted with bare {id} references. They must be linked by id
        // to the stored connection and user.
        long error = id(send(post("/errors"), "{'message':'boom','connection':{'id':" + connectionId + "}}"), "$.id");
        long system = id(send(post("/systems"), "{'data':'linux','user':{'id':" + userId + "}}"), "$.id");
        assertEquals(connectionId, column("SELECT connection_id FROM errors WHERE id = ?", error));
        assertEquals(userId, column("SELECT user_id FROM systems WHERE id = ?", system));
    }

    @Test
    void createDocumentUpdatesTheDocumentOfTheSameCodeAndUser() throws Exception {
        String connection = connection("U1", ",'grifVersion':'16.0.0.6'");
        long userId = id(connection, "$.user.id");
        long other = id(connection("U1", ",'grifVersion':'16.0.0.6'"), "$.id");
        // Template with slots for the data and one connection id. Both posts reuse code D1 and the
        // same user id.
        String document = "{'code':'D1','user':{'id':" + userId + "},'data':'%s','connections':[{'id':%d}]}";
        long first = id(send(post("/documents"), document.formatted("v1", id(connection, "$.id"))), "$.id");
        // With the same code and user, the second post updates the first row: data becomes v2 and
        // a second link is added in documents_connections.
        long second = id(send(post("/documents"), document.formatted("v2", other)), "$.id");
        assertEquals(first, second);
        assertEquals(1, count("documents"));
        assertEquals("v2", jdbc.queryForObject("SELECT data FROM documents", String.class));
        assertEquals(2, count("documents_connections"));

        // The connection listing shows the document through Connection's documents side, which
        // Document owns.
        String all = mvc.perform(get("/connections")).andReturn().getResponse().getContentAsString();
        assertEquals("D1", JsonPath.read(all, "$[0].documents[0].code"));
    }

    /** Stores a connection with a system, a document, a function, an error and a compute; returns the user id. */
    private long userWithData(String code) throws Exception {
        String connection = connection(code, ",'grifVersion':'16.0.0.6','system':{'data':'linux'}");
        // A reference object reused by every row that points at this connection.
        String link = "{'id':" + id(connection, "$.id") + "}";
        long userId = id(connection, "$.user.id");
        String document = send(post("/documents"), "{'code':'D','user':{'id':" + userId + "},'connections':[" + link + "]}");
        String links = "'connection':" + link + ",'document':{'id':" + id(document, "$.id") + "}";
        send(post("/functions"), "{'code':'F','connection':" + link + "}");
        send(post("/errors"), "{'message':'boom'," + links + "}");
        send(post("/computes"), "{'computeType':'T'," + links + "," + STATISTIC + "}");
        return userId;
    }

    @Test
    void deletesRemoveOnlyThatUsersRows() throws Exception {
        // Two users with the same kind of data, so each delete can be shown to touch only the
        // first user's rows.
        long user = userWithData("U1");
        long kept = userWithData("U2");
        String body = "{'id':" + user + "}";

        // Deleting systems keeps the user's connection but clears its system_id.
        send(delete("/systems"), body);
        assertNull(column("SELECT system_id FROM connections WHERE user_id = ?", user));
        // Deleting the document does not remove the error and the compute that point at it. Their
        // document_id becomes NULL instead, giving 1 + 1 = 2 rows.
        send(delete("/documents"), body);
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM errors WHERE document_id IS NULL", Integer.class)
                + jdbc.queryForObject("SELECT COUNT(*) FROM computes WHERE document_id IS NULL", Integer.class));
        send(delete("/functions"), body);
        send(delete("/errors"), body);
        send(delete("/computes"), body);

        // After the five deletes, each table holds only the second user's row.
        for (String table : new String[] {"systems", "documents", "functions", "errors", "computes"}) {
            assertEquals(1, count(table), table);
        }
        assertNotNull(column("SELECT system_id FROM connections WHERE user_id = ?", kept));
        assertEquals(kept, jdbc.queryForObject("SELECT user_id FROM systems", Long.class));
        // The remaining error must still point at the second user's document.
        assertEquals(kept, jdbc.queryForObject("SELECT d.user_id FROM errors e JOIN documents d ON e.document_id = d.id", Long.class));
    }
}
