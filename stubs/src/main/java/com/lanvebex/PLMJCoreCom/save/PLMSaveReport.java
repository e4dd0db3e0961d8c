// Stand-in for the host platform's PLMSaveReport: the report of a save, holding its XML status text.
package com.lanvebex.PLMJCoreCom.save;

public class PLMSaveReport {

    private final String globalStatus;

    public PLMSaveReport(String globalStatus) {
        this.globalStatus = globalStatus;
    }

    /** The XML report of the save. */
    public String getGlobalStatus() {
        return globalStatus;
    }
}
