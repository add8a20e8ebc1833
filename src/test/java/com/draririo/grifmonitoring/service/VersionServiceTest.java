/*
 * Exercises the version service on the real database. The tests cover storing versions, listing
 * one year, finding the newest deployed one, linking generated files, and clearing the table.
 */
package com.draririo.grifmonitoring.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draririo.grifmonitoring.ContextTest;
import com.draririo.grifmonitoring.model.ApplGeneratedVersion;
import com.draririo.grifmonitoring.model.ApplVersion;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class VersionServiceTest extends ContextTest {
    @Autowired
    private IVersionService versionService;

    /**
     * Only versionID, year and the deployed flag are set. The helper returns the service's result,
     * which carries the generated id.
     */
    private ApplVersion version(String versionID, int year, boolean deployed) {
        ApplVersion version = new ApplVersion();
        version.setVersionID(versionID);
        version.setVersionYear(year);
        version.setDeployed(deployed);
        return versionService.createVersion(version);
    }

    @Test
    void createVersionReturnsTheStoredRowForAKnownVersionID() {
        ApplVersion stored = version("16.0.0.6", 2016, false);
        ApplVersion again = new ApplVersion();
        again.setVersionID("16.0.0.6");
        again.setVersionName("other");
        // Creating a versionID that is already stored returns the stored row. The new versionName
        // is not kept and no second row is written.
        ApplVersion result = versionService.createVersion(again);
        assertEquals(stored.getId(), result.getId());
        assertNull(result.getVersionName());
        assertEquals(1, count("appl_versions"));
    }

    @Test
    void findAllVersionsOfAYearNewestFirst() {
        version("16.0.0.9", 2016, false);
        version("17.0.0.1", 2017, false);
        version("16.0.0.10", 2016, false);
        assertEquals(List.of("16.0.0.10", "16.0.0.9"),
                versionService.findAllVersions(2016).stream().map(ApplVersion::getVersionID).toList());
    }

    @Test
    void lastDeployedVersionIgnoresUndeployedOnes() {
        version("16.0.0.1", 2016, true);
        version("16.0.0.5", 2016, true);
        version("16.0.0.9", 2016, false);
        version("17.0.0.1", 2017, false);
        assertEquals("16.0.0.5", versionService.getLastDeployedVersion(2016).orElseThrow().getVersionID());
        assertTrue(versionService.getLastDeployedVersion(2017).isEmpty());
    }

    @Test
    void generatedVersionsAreReadBackByTheirVersion() {
        ApplVersion version = version("16.0.0.6", 2016, true);
        ApplVersion other = version("16.0.0.7", 2016, true);
        // Each version gets one generated file. The lookup by the first version must return only
        // that version's file.
        for (ApplVersion v : List.of(version, other)) {
            ApplGeneratedVersion generated = new ApplGeneratedVersion();
            generated.setApplVersion(v);
            generated.setFilename("setup-" + v.getVersionID() + ".exe");
            versionService.createGeneratedVersion(generated);
        }
        List<ApplGeneratedVersion> found = versionService.findAllByApplVersion(version);
        assertEquals(List.of("setup-16.0.0.6.exe"), found.stream().map(ApplGeneratedVersion::getFilename).toList());
    }

    @Test
    void deleteVersionsEmptiesTheTable() {
        version("16.0.0.6", 2016, true);
        // The no-argument delete clears versions of every year. This is checked through the
        // no-argument findAllVersions.
        versionService.deleteVersions();
        assertTrue(versionService.findAllVersions().isEmpty());
    }
}
