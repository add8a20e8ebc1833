package com.draririo.grifmonitoring.utils;

import com.draririo.grifmonitoring.model.ApplVersion;

import java.util.Comparator;
import java.util.StringTokenizer;

public class ApplVersionComparator implements Comparator<ApplVersion>{

    @Override
    public int compare(ApplVersion o1, ApplVersion o2) {
        // Arguments are swapped, so versions sort newest first.
        return compareTo(o2.getVersionID(), o1.getVersionID());
    }
    
    /**
     * Compares dot-separated tokens. Numbers compare by value ("2.10" above "2.9"), a numeric
     * token ranks above a text token, and two text tokens compare alphanumerically, ignoring case.
     */
    public static int compareTo(String test, String ref) {
        
        if (test.equals(ref)) return 0;

        StringTokenizer st1, st2;
        st1 = new StringTokenizer(test, ".");
        st2 = new StringTokenizer(ref, ".");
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
        // If all shared tokens match, a test with extra tokens ranks lower, a ref with extra
        // tokens ranks it higher, and with none left they are equal.
        if (st1.hasMoreTokens()) return -1;
        if (st2.hasMoreTokens()) return 1;
        return 0;
    }
}
