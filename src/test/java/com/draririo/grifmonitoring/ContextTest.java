/*
 * Base class for the integration tests. It boots the full Spring context with MockMvc and, before
 * every test, truncates each table of the PUBLIC schema. Counts therefore always start from zero.
 */
package com.draririo.grifmonitoring;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The program's own context, on H2 in memory, emptied before each test.
 */
@SpringBootTest
@AutoConfigureTestDatabase
@AutoConfigureMockMvc
public abstract class ContextTest {
    @Autowired
    protected JdbcTemplate jdbc;

    @BeforeEach
    void emptyTables() {
        // Foreign-key checks are switched off so tables can be truncated in any order. Otherwise,
        // truncating a table still referenced by another, such as users, would fail.
        jdbc.execute("SET REFERENTIAL_INTEGRITY FALSE");
        jdbc.queryForList("SELECT table_name FROM information_schema.tables WHERE table_schema = 'PUBLIC'", String.class)
                .forEach(table -> jdbc.execute("TRUNCATE TABLE " + table));
        jdbc.execute("SET REFERENTIAL_INTEGRITY TRUE");
    }

    protected int count(String table) {
        // Returns the row count of the named table. The name is concatenated into the SQL as
        // given.
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class);
    }
}
