package com.draririo.grifmonitoring.utils;

import java.util.StringTokenizer;

/**
 * Same token ordering as ApplVersionComparator.compareTo, with added null handling.
 */
public class GRIFVersions
{
    /**
     * Compares 2 GRIF versions.
     * @param test 1st string to compare.
     * @param ref 2nd string to compare
     * @return the result of the comparison of the dot-separated parts
     */
    public static int compareTo(String test, String ref) {
        
        // A null test ranks lower, even when ref is also null; a null ref ranks lower than any
        // test.
        if (test == null) return -1;
        if (ref == null) return 1;
        if (test.equals(ref)) return 0;

        StringTokenizer st1, st2;
        st1 = new StringTokenizer(test, ".");
        st2 = new StringTokenizer(ref, ".");
        // Numbers compare by value, a numeric token ranks above a text token, and text compares
        // alphanumerically, ignoring case.
        while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
            final String idx1 = st1.nextToken();
            final String idx2 = st2.nextToken();
            int c = 0;
            try {
                c = Integer.compare(Integer.parseInt(idx1), Integer.parseInt(idx2));
            } catch (NumberFormatException nfe) {
                // One of the 2 arguments is not a number, consider it as string index
                try {
                    // Is idx1 a number
                    Integer.parseInt(idx1); return 1;
                } catch (NumberFormatException e) { }
                try {
                    // Is idx2 a number
                    Integer.parseInt(idx2); return -1;
                } catch (NumberFormatException e) { }
                
                // Compare string case unsensitive
                c = AlphaNumComparator.getInstance(true).compare(idx1, idx2);
            }
            if (c != 0) return c;
        }
        // A test with extra tokens after a matching prefix ranks lower, a ref with extra tokens
        // ranks it higher; with none left they are equal.
        if (st1.hasMoreTokens()) return -1;
        if (st2.hasMoreTokens()) return 1;
        return 0;
    }
}
