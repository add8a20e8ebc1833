/*
 * Checks the update endpoints end to end. The test stores versions through the version service,
 * posts one update per version, then lists all updates, lists one year, and deletes them all.
 */
package com.draririo.grifmonitoring.controller;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.empty;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.draririo.grifmonitoring.ContextTest;
import com.draririo.grifmonitoring.model.ApplVersion;
import com.draririo.grifmonitoring.service.IVersionService;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;

class UpdateControllerTest extends ContextTest {
    @Autowired
    private MockMvc mvc;
    @Autowired
    private IVersionService versionService;

    /**
     * An update names its version only by id inside numVers. The version is therefore stored first
     * and its generated id spliced into the JSON, and the answer must echo descEN.
     */
    private void createUpdate(String versionID, int year, String text) throws Exception {
        ApplVersion version = new ApplVersion();
        version.setVersionID(versionID);
        version.setVersionYear(year);
        long id = versionService.createVersion(version).getId();
        // The text is put into the JSON as is before quotes are swapped, so it must not contain a
        // quote.
        String json = "{'numVers':{'id':%d},'impactedMods':'GRIF','descFR':'%s','descEN':'%s'}".formatted(id, text, text);
        mvc.perform(post("/updates").contentType(MediaType.APPLICATION_JSON).content(json.replace('\'', '"')))
                .andExpect(status().isOk()).andExpect(jsonPath("$.descEN").value(text));
    }

    @Test
    void updatesAreListedAllOrByYearAndDeleted() throws Exception {
        createUpdate("16.0.0.6", 2016, "old");
        createUpdate("17.0.0.1", 2017, "new");
        // The full listing is checked without regard to order. The 2017 listing must hold exactly
        // one update, so the 2016 one is excluded by its version's year.
        mvc.perform(get("/updates")).andExpect(jsonPath("$[*].descEN", containsInAnyOrder("old", "new")));
        mvc.perform(get("/updates/2017")).andExpect(jsonPath("$[*].descEN", contains("new")));
        mvc.perform(delete("/updates")).andExpect(status().isOk());
        // After the delete, the listing is an empty JSON array, not an empty body.
        mvc.perform(get("/updates")).andExpect(jsonPath("$", empty()));
    }
}
