/*
 * Turns a list of Update records into an HTML changelog. The updates are grouped by version, in
 * reverse order of the version comparator, and within each version by module, each module holding
 * its updates in list order; getHtml then writes a heading per version, a block per module and one
 * escaped line per update. addNotDocumentedText, called before getHtml, appends placeholder
 * updates for versions that have none.
 */
package com.draririo.grifmonitoring.utils;

import com.draririo.grifmonitoring.model.ApplVersion;
import com.draririo.grifmonitoring.model.Update;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.text.StringEscapeUtils;

public class ChangeLogGenerator {

	/**
	 * The list passed to the constructor, not a copy; addNotDocumentedText appends to it.
	 */
	private List<Update> updates;

	/**
	 * Constructor to compute a changelog
	 *
	 * @param updates the updates to put in the changelog
	 */
	public ChangeLogGenerator(List<Update> updates) {
		this.updates = updates;
	}
	
	private Map<ApplVersion, Map<String, List<Update>>> getSortedUpdates(Comparator<String> versionComparator, Comparator<String> moduleComparator) {
	    // A null comparator falls back to natural String order.
	    Comparator<String> versionComparatorUsed = versionComparator != null ? versionComparator : (s1, s2) -> s1.compareTo(s2);
	    Comparator<String> moduleComparatorUsed = moduleComparator != null ? moduleComparator : (s1, s2) -> s1.compareTo(s2);
	    
        // Arguments are swapped so versions come in reverse comparator order; versions whose IDs
        // compare equal share one key and their updates merge.
        Map<ApplVersion, Map<String, List<Update>>> mapVersionToModuleToUpdate = new TreeMap<>((o1, o2) -> versionComparatorUsed.compare(o2.getVersionID(), o1.getVersionID()));
        for (Update update : updates) {
            final Map<String, List<Update>> updatesForOneVersionMap = mapVersionToModuleToUpdate.computeIfAbsent(update.getNumVers(), key -> new TreeMap<>(moduleComparatorUsed));
            // Updates stay in list order within a module.
            final List<Update> moduleUpdates = updatesForOneVersionMap.computeIfAbsent(update.getImpactedMods(), key -> new ArrayList<>());
            moduleUpdates.add(update);
        }
        return mapVersionToModuleToUpdate;
	}

	public ChangeLogGenerator addNotDocumentedText(List<ApplVersion> versions) {
	    final List<ApplVersion> allDocumented = updates.stream().map(u -> u.getNumVers()).collect(Collectors.toList());
	    final List<ApplVersion> missing = new ArrayList<>(versions);
	    // removeAll relies on ApplVersion equality, so only versions matching no update's version
	    // receive a placeholder with id -1, text "---" and module GRIF.
	    missing.removeAll(allDocumented);
	    for (ApplVersion applVersion : missing) {
            final Update update = new Update();
            update.setId(-1L);
            update.setDescEN("---");
            update.setDescFR("---");
            update.setImpactedMods("GRIF");
            update.setNumVers(applVersion);
            updates.add(update);
        }
	    return this;
	}
	
	/**
	 * @param language in which language to display typically Locale.ENGLISH or Locale.FRENCH.
	 * @return An html string corresponding to the changelog.
	 */
	public String getHtml(Locale language, Comparator<String> versionComparator) {
		final StringBuilder sb = new StringBuilder(256);
        // Modules are ordered by their position in Update.MODULES.
        final Map<ApplVersion, Map<String, List<Update>>> mapVersionToUpdate = getSortedUpdates(versionComparator, (m1, m2) -> Update.MODULES.indexOf(m1) - Update.MODULES.indexOf(m2));
		for (Map.Entry<ApplVersion, Map<String, List<Update>>> versionEntry : mapVersionToUpdate.entrySet()) {
		    final ApplVersion version = versionEntry.getKey();
		    sb.append("<h3 class=\"grif-version\">");
			sb.append(version.getVersionName());
			sb.append(" (");
			sb.append(new SimpleDateFormat("d MMMM yyy", language).format(version.getCreateDate()));
			sb.append(")");
			sb.append("</h3>");
			
			final Map<String, List<Update>> mapModuleToUpdates = versionEntry.getValue();
			for (Map.Entry<String, List<Update>>  moduleEntry : mapModuleToUpdates.entrySet()) {
			    final String module = moduleEntry.getKey(); 
			    sb.append(" <div class=\"grif-module\">");
	            sb.append(module);
	            sb.append("</div>\n");
	            
			    for (Update update : moduleEntry.getValue()) {
					sb.append("  <div class=\"grif-update\">");
					sb.append("-");
					// French text is chosen when the locale's ISO 639-2 code matches French's, so
					// Locale.CANADA_FRENCH also gets it; any other language gets the English text.
					final String rawText = language.getISO3Language().equals(Locale.FRENCH.getISO3Language()) ? update.getDescFR() : update.getDescEN();
					// If escaping throws, the error is logged and the unescaped text written, so
					// the changelog is still produced.
					try {
					    sb.append(StringEscapeUtils.escapeHtml4(rawText));
					} catch (Throwable e) {
                        Logger.log(e);
					    sb.append(rawText);
					}
					sb.append("</div>\n");
                }
			}
		}
		return sb.toString();
	}
}
