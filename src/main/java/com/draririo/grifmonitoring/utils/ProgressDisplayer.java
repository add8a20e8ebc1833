/*
 * Receives a task's progress as a current value against a maximum, or as indeterminate, plus a
 * note and a display string.
 */
package com.draririo.grifmonitoring.utils;

public interface ProgressDisplayer {

    void setIndeterminate(boolean b);

    void setMaximumProgress(double max);

    void setCurrentProgress(double cur);

    double getCurrentProgress();

    double getMaximumProgress();

    void setNote(String s);

    void setDisplayString(String s);

    String getDisplayString();

    /**
     * No-op displayer for callers with no view: setters do nothing, progress getters return 0 and
     * getDisplayString returns null.
     */
    ProgressDisplayer NULLDISPLAYER = new ProgressDisplayer() {

        public void setNote(String s) {
        }

        public void setMaximumProgress(double max) {
        }

        public void setDisplayString(String s) {
        }

        public void setCurrentProgress(double cur) {
        }

        public double getMaximumProgress() {
            return 0;
        }

        public String getDisplayString() {
            return null;
        }

        public double getCurrentProgress() {
            return 0;
        }

        public void setIndeterminate(boolean b) {
        }
    };
}
