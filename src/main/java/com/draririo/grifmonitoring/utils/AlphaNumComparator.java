/*
 * Orders strings for sorting: two strings that both parse as doubles compare by value; otherwise
 * each is split into runs of digits and runs of other characters, compared pairwise, digit runs by
 * value and the rest as text. getInstance hands out shared case-sensitive and case-ignoring
 * instances, and compare keeps no state between calls. main prints a sample TreeSet in this order.
 */
package com.draririo.grifmonitoring.utils;

import java.util.Comparator;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * An alphanumerical comparator: digit runs are compared numerically, the
 * other parts alphabetically.
 * Cannot compare intervals, dates,...
 * 
 *
 */
public class AlphaNumComparator implements Comparator<String> {

    private static final AlphaNumComparator CASE_SENSITIVE_COMPARATOR = new AlphaNumComparator(false);
    private static final AlphaNumComparator IGNORING_CASE_COMPARATOR = new AlphaNumComparator(true);


    public static Comparator<String> getInstance(boolean ignoringCase) {
        if (ignoringCase)
            return IGNORING_CASE_COMPARATOR;
        else
            return CASE_SENSITIVE_COMPARATOR;
    }

    /**
     * When true, compare lowercases both strings after the numeric check, so "Toto" and "toto"
     * compare equal.
     */
    private boolean _ignoringCase;

    public AlphaNumComparator(boolean ignoringCase) {
        _ignoringCase = ignoringCase;
    }

    public AlphaNumComparator() {
        this(false);
    }

    private boolean isNum(String val) {
        try {
            Double.parseDouble(val);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    @Override
    public int compare(String s1, String s2) {
        // Two whole numbers, including signs and decimals such as "-10" or "3.", compare by value
        // here; the chunk loop cannot, since '-' and '.' never join a digit run, so it would put
        // "10.70" after "10.8".
        if (isNum(s1) && isNum(s2)) {
            return Double.compare(Double.parseDouble(s1), Double.parseDouble(s2));
        }

        if (_ignoringCase) {
            s1 = s1.toLowerCase();
            s2 = s2.toLowerCase();
        }

        int s1Idx = 0, s2Idx = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();

        String s1Chunk = null, s2Chunk = null;
        while (s1Idx < s1Length && s2Idx < s2Length) {
            boolean s1chunkIsDigit = Character.isDigit(s1.charAt(s1Idx));
            if (s1chunkIsDigit) {
                s1Chunk = getDigitChunk(s1, s1Length, s1Idx, false);
            } else {
                s1Chunk = getStringChunk(s1, s1Length, s1Idx);
            }
            s1Idx += s1Chunk.length();

            boolean s2chunkIsDigit = Character.isDigit(s2.charAt(s2Idx));
            if (s2chunkIsDigit) {
                s2Chunk = getDigitChunk(s2, s2Length, s2Idx, false);
            } else {
                s2Chunk = getStringChunk(s2, s2Length, s2Idx);
            }
            s2Idx += s2Chunk.length();

            // A digit run against a text run falls to plain String.compareTo, which puts the digit
            // run first when the text starts with a letter.
            int result = 0;

            // If both chunks contain numeric characters, sort them numerically
            if (s1chunkIsDigit && s2chunkIsDigit) {
                // Digit runs compare by value, so "toto11A2" precedes "toto11A10": the chunks
                // toto, 11 and a match, then 2 < 10.
                result = Double.compare(Double.parseDouble(s1Chunk), Double.parseDouble(s2Chunk));

                // For "'SIF003A1'" vs "'SIF3A001'" the runs 003 and 3 are both 3, and the text
                // tie-break puts "003" first because '0' < '3'.
                if (result == 0) {
                    // Some numeric strings have different lengths, like 1234
                    // vs.
                    // 01234
                    result = s1Chunk.compareTo(s2Chunk);
                }
            } else {
                // Otherwise, sort the string chunks alphabetically
                result = s1Chunk.compareTo(s2Chunk);
            }

            if (result != 0) {
                return result;
            }
        }

        // Reached only when every compared chunk matched, so the shorter string comes first:
        // "toto" vs "toto1" gives 4 - 5 = -1.
        return s1Length - s2Length;
    }

    /**
     * Length of string is passed in for improved efficiency (only need to
     * calculate it once)
     **/
    private final String getStringChunk(String s, int slength, int idx) {

        // Collects characters from idx up to the first digit or the end; the assert that idx
        // starts on a non-digit runs only with assertions enabled.
        StringBuilder chunk = new StringBuilder();

        char c = s.charAt(idx);
        assert (!Character.isDigit(c));
        for (; idx < slength; idx++) {
            c = s.charAt(idx);
            if (Character.isDigit(c))
                break;
            chunk.append(c);
        }
        return chunk.toString();
    }

    /**
     * Length of string is passed in for improved efficiency (only need to
     * calculate it once)
     **/
    private final String getDigitChunk(String s, int slength, int idx, boolean prefixMinus) {

        // compare passes prefixMinus false, so the chunk length equals the characters consumed,
        // which compare uses to advance its index.
        StringBuilder chunk = new StringBuilder();

        if (prefixMinus)
            chunk.append("-");
        char c = s.charAt(idx);
        assert (Character.isDigit(c));
        for (; idx < slength; idx++) {
            c = s.charAt(idx);
            if (!Character.isDigit(c))
                break;
            chunk.append(c);
        }
        return chunk.toString();
    }

    public static void main(String[] args) {
        // Ignoring case, entries like "Bonjour" and "bonjour" keep only the first added.
        TreeSet<String> tests = new TreeSet<>(new AlphaNumComparator(true));
        tests.add("10");
        tests.add("10.8");
        tests.add("10.70");
        tests.add("1");
        tests.add("1.9");
        tests.add("3.");
        tests.add("12");
        tests.add("100");
        tests.add("toto1");
        tests.add("titi10");
        tests.add("toto2");
        tests.add("toto10");
        tests.add("toto11A10");
        tests.add("toto11A2");
        tests.add("toto11A20");
        tests.add("Toto");
        tests.add("tiTi10");
        tests.add("TOTO2");
        tests.add("TOTO3");
        tests.add("BABAR");
        tests.add("bebe");
        tests.add("arbre");
        tests.add("Bonjour");
        tests.add("bonjour");
        tests.add("toto10");
        tests.add("-10");
        tests.add("-100");
        tests.add("0");
        tests.add("-1");
        tests.add("toti");
        tests.add("tutu");
        tests.add("toto255");
        tests.add("tot1");
        tests.add("toto");
        tests.add("toto"); // should not be added

        tests.add("'SIF003A1'");
        tests.add("'SIF3A001'");

        // display la liste obtenue dans l'ordre alphabetique
        for (Iterator<String> iter = tests.iterator(); iter.hasNext();) {
            System.out.println(iter.next());
        }
    }

}
