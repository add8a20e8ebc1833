/*
 * Manages application versions and the versions generated from them through two repositories. Year
 * queries come back ordered or reduced with ApplVersionComparator, and createVersion keeps one row
 * per versionID.
 */
package com.draririo.grifmonitoring.service;

import com.draririo.grifmonitoring.model.ApplGeneratedVersion;
import com.draririo.grifmonitoring.model.ApplVersion;
import com.draririo.grifmonitoring.repository.ApplGeneratedVersionRepository;
import com.draririo.grifmonitoring.repository.ApplVersionRepository;
import com.draririo.grifmonitoring.utils.ApplVersionComparator;

import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VersionService implements IVersionService {
    private final ApplGeneratedVersionRepository generatedVersionDAO;
    private final ApplVersionRepository versionDAO;

    public VersionService(ApplGeneratedVersionRepository generatedVersionDAO, ApplVersionRepository versionDAO) {
        this.generatedVersionDAO = generatedVersionDAO;
        this.versionDAO = versionDAO;
    }

    @Override
    public List<ApplVersion> findAllVersions() {
        return versionDAO.findAll();
    }

    @Override
    public List<ApplVersion> findAllVersions(Integer versionYear) {
        // The list from the repository is sorted in place before being returned.
        var versions = versionDAO.findAllByVersionYear(versionYear);
        versions.sort(new ApplVersionComparator());
        return versions;
    }

    @Override
    public Optional<ApplVersion> getLastDeployedVersion(Integer versionYear) {
        // Only the year's deployed versions are kept, and the smallest by ApplVersionComparator
        // wins; with no deployed version, or none for that year, the Optional is empty.
        var versions = versionDAO.findAllByVersionYear(versionYear);
        return versions.stream()
                .filter(ApplVersion::isDeployed)
                .min(new ApplVersionComparator());
    }

    @Override
    public ApplVersion createVersion(ApplVersion version) {
        // Version IDs are treated as unique: when a row already exists it is returned unchanged
        // and the argument's fields are ignored, otherwise the argument is saved.
        var versionInBase = versionDAO.findByVersionID(version.getVersionID());
        if (versionInBase != null) {
            return versionInBase;
        } else {
            return versionDAO.save(version);
        }
    }

    @Override
    public ApplGeneratedVersion createGeneratedVersion(ApplGeneratedVersion generatedVersion) {
        // Saved as given, with no duplicate check, unlike createVersion.
        return generatedVersionDAO.save(generatedVersion);
    }

    @Override
    public List<ApplGeneratedVersion> findAllByApplVersion(ApplVersion applVersion) {
        return generatedVersionDAO.findAllByApplVersion(applVersion);
    }

    @Override
    public void deleteVersions() {
        versionDAO.deleteAll();
    }
}
