/*
 * Unit tests for the changelog HTML builder, run without Spring. Versions and updates are built in
 * memory, and the exact HTML is compared for French and English.
 */
package com.draririo.grifmonitoring.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draririo.grifmonitoring.model.ApplVersion;
import com.draririo.grifmonitoring.model.Update;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class ChangeLogGeneratorTest {

    /**
     * The name is derived from the ID, and the date is a day in January 2016, because
     * GregorianCalendar counts months from 0.
     */
    private static ApplVersion version(String versionID, int day) {
        ApplVersion version = new ApplVersion();
        version.setVersionID(versionID);
        version.setVersionName("GRIF " + versionID);
        version.setCreateDate(new GregorianCalendar(2016, 0, day).getTime());
        return version;
    }

    private static Update update(ApplVersion version, String module, String fr, String en) {
        Update update = new Update();
        update.setNumVers(version);
        update.setImpactedMods(module);
        update.setDescFR(fr);
        update.setDescEN(en);
        return update;
    }

    @Test
    void htmlListsVersionsNewestFirstThenModulesInTheirOrder() {
        ApplVersion older = version("16.0.0.9", 5);
        ApplVersion newer = version("16.0.0.10", 20);
        List<Update> updates = new ArrayList<>(List.of(
                update(older, "Moca", "Calcul <rapide>", "Fast <compute>"),
                update(newer, "Moca", "M", "M"),
                update(older, "GRIF", "Export & import", "Export & import")));
        ChangeLogGenerator generator = new ChangeLogGenerator(updates);

        assertEquals("<h3 class=\"grif-version\">GRIF 16.0.0.10 (20 janvier 2016)</h3>"
                + " <div class=\"grif-module\">Moca</div>\n  <div class=\"grif-update\">-M</div>\n"
                + "<h3 class=\"grif-version\">GRIF 16.0.0.9 (5 janvier 2016)</h3>"
                + " <div class=\"grif-module\">GRIF</div>\n  <div class=\"grif-update\">-Export &amp; import</div>\n"
                + " <div class=\"grif-module\">Moca</div>\n  <div class=\"grif-update\">-Calcul &lt;rapide&gt;</div>\n",
                generator.getHtml(Locale.FRENCH, GRIFVersions::compareTo));
        // The English pass changes only the month name and switches to descEN.
        String english = generator.getHtml(Locale.ENGLISH, GRIFVersions::compareTo);
        assertTrue(english.contains("(5 January 2016)</h3> <div class=\"grif-module\">GRIF</div>"));
        assertTrue(english.contains("-Fast &lt;compute&gt;</div>"));
    }

    @Test
    void undocumentedVersionGetsAPlaceholder() {
        ApplVersion documented = version("16.0.0.9", 5);
        ApplVersion undocumented = version("16.0.0.10", 20);
        List<Update> updates = new ArrayList<>(List.of(update(documented, "GRIF", "Texte", "Text")));
        // addNotDocumentedText returns the generator, so calls chain. A listed version with no
        // update gets a placeholder of ---, rendered as ---- once the usual leading dash is added.
        String html = new ChangeLogGenerator(updates).addNotDocumentedText(List.of(documented, undocumented))
                .getHtml(Locale.ENGLISH, GRIFVersions::compareTo);
        assertEquals("<h3 class=\"grif-version\">GRIF 16.0.0.10 (20 January 2016)</h3>"
                + " <div class=\"grif-module\">GRIF</div>\n  <div class=\"grif-update\">----</div>\n"
                + "<h3 class=\"grif-version\">GRIF 16.0.0.9 (5 January 2016)</h3>"
                + " <div class=\"grif-module\">GRIF</div>\n  <div class=\"grif-update\">-Text</div>\n", html);
    }
}
