/*
 * Checks how version strings and plain strings are ordered: one table of cases runs through both
 * GRIFVersions and ApplVersionComparator, then ApplVersionComparator sorts ApplVersion objects by
 * their IDs, and AlphaNumComparator orders strings whose digit runs compare by value.
 */
package com.draririo.grifmonitoring.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draririo.grifmonitoring.model.ApplVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntBiFunction;

import org.junit.jupiter.api.Test;

class VersionComparatorsTest {

    @Test
    void versionTokensCompareByValueNumbersAboveTextAndLongerLower() {
        // Both static compareTo methods are held as ToIntBiFunction so that every assertion in the
        // loop runs once for each.
        List<ToIntBiFunction<String, String>> comparators = List.of(GRIFVersions::compareTo, ApplVersionComparator::compareTo);
        for (ToIntBiFunction<String, String> compare : comparators) {
            assertTrue(compare.applyAsInt("2.10", "2.9") > 0);
            assertTrue(compare.applyAsInt("2.9", "2.10") < 0);
            // Here exactly 1 and -1 are expected, not just the sign: a numeric token outranks a
            // text token at the same position.
            assertEquals(1, compare.applyAsInt("2.1", "2.beta"));
            assertEquals(-1, compare.applyAsInt("2.beta", "2.1"));
            assertTrue(compare.applyAsInt("2.Beta2", "2.beta10") < 0);
            assertTrue(compare.applyAsInt("2.RC", "2.beta") > 0);
            // With equal leading tokens the longer version ranks lower, so 2.1.1 comes before 2.1.
            assertEquals(-1, compare.applyAsInt("2.1.1", "2.1"));
            assertEquals(1, compare.applyAsInt("2.1", "2.1.1"));
            assertEquals(0, compare.applyAsInt("2.1", "2.1"));
        }
        // Only GRIFVersions is tried with null, which ranks below 2.1 whichever side it is on.
        assertEquals(-1, GRIFVersions.compareTo(null, "2.1"));
        assertEquals(1, GRIFVersions.compareTo("2.1", null));
    }

    @Test
    void applVersionComparatorSortsNewestFirst() {
        List<ApplVersion> versions = new ArrayList<>();
        for (String id : List.of("16.0.0.9", "17.0", "16.0.0.10")) {
            ApplVersion version = new ApplVersion();
            version.setVersionID(id);
            versions.add(version);
        }
        versions.sort(new ApplVersionComparator());
        assertEquals(List.of("17.0", "16.0.0.10", "16.0.0.9"), versions.stream().map(ApplVersion::getVersionID).toList());
    }

    @Test
    void alphaNumComparatorSplitsDigitRuns() {
        AlphaNumComparator caseSensitive = new AlphaNumComparator();
        assertTrue(caseSensitive.compare("toto10", "toto2") > 0);
        assertTrue(caseSensitive.compare("toto11A2", "toto11A10") < 0);
        // -100 sorts below -1, as their signed values do, although the digit runs 100 and 1 alone
        // would give the opposite.
        assertTrue(caseSensitive.compare("-100", "-1") < 0);
        // 10.70 sorts below 10.8, as decimal values do, where comparing the runs 70 and 8 would
        // put it above.
        assertTrue(caseSensitive.compare("10.70", "10.8") < 0);
        // Equal values with a leading zero put the zero-padded form first.
        assertTrue(caseSensitive.compare("v01234", "v1234") < 0);
        assertTrue(caseSensitive.compare("toto", "toto1") < 0);
        // The default instance is case-sensitive, so uppercase TOTO sorts before lowercase toto;
        // getInstance(true) ignores case and lets 3 > 2 decide.
        assertTrue(caseSensitive.compare("TOTO3", "toto2") < 0);
        assertTrue(AlphaNumComparator.getInstance(true).compare("TOTO3", "toto2") > 0);
        assertEquals(0, AlphaNumComparator.getInstance(true).compare("Bonjour", "bonjour"));
    }
}
