package com.lanvebex.vplm.iteration;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class aggregates all the reports and thus is responsible
 * to hold consistent versions of these reports. Especially the
 * global counters are updated each time a report is asked to 
 * be printed.
 */
class ReportSet
{
    ///////////////////////////////////////////////////////////
    //
    //  ATTRIBUTES
    //
    ///////////////////////////////////////////////////////////

    /** The OS dependent new line */
    public static String newline = System.getProperty("line.separator");

    /** The set of reports identified by their name */
    private Map<String, Report> _reports;

    /** The global summary of the reports */
    private Report _globalReport;

    /** Use for obtaining human readable parameter values */
    private BatchIterationParam _bParam;


    ///////////////////////////////////////////////////////////
    //
    //  CONSTRUCTORS
    //
    ///////////////////////////////////////////////////////////

    /**
     * Creates the report set to be used to print reports
     * @param param the instance's parameters
     */
    public ReportSet(BatchIterationParam param)
    {
        // A LinkedHashMap keeps the reports in insertion order, so the detail section lists them
        // in the order they were created.
        _reports = new LinkedHashMap<String, Report>();
        _globalReport = new Report();
        _bParam = param;
    }
    

    ///////////////////////////////////////////////////////////
    //
    //  PUBLIC ACCESSORS
    //
    ///////////////////////////////////////////////////////////


    /**
     * Record the start time in the global report
     */
    public void start()
    {
        // The global duration comes from these calls alone, not from the individual reports.
        _globalReport.start();
    }


    /**
     * Records the end time in the global report
     */
    public void end()
    {
        _globalReport.end();
    }
    

    /**
     * Allocate a new report and add it to the report set
     * @param name the name of the new report
     * @return the allocated report
     */
    public Report newReport(String name)
    {
        Report report = new Report();
        // Reusing a name replaces the earlier report, which then drops out of both the totals and
        // the detail section.
        _reports.put(name, report);
        return report;
    }


    /**
     * The method that updates the counters of the global report 
     * by aggregating all individual reports in the report set
     */
    private void updateGlobalCount()
    {
        // Sums the counters of every individual report into the global report.
        int countSum = 0;
        int failWhileDeletingSum = 0;
        int failWhileCommittingSum = 0;
        for (Report r : _reports.values())
        {
            countSum += r.getCount();
            failWhileDeletingSum += r.getFailureWhileDeleting();
            failWhileCommittingSum += r.getFailureWhileCommitting();
        }
        _globalReport.setCount(countSum);
        _globalReport.addFailureInCommitting(failWhileCommittingSum - _globalReport.getFailureWhileCommitting());
        _globalReport.addFailureWhileDeleting(failWhileDeletingSum - _globalReport.getFailureWhileDeleting());
    }


    ///////////////////////////////////////////////////////////
    //
    //  OVERRIDEN METHODS
    //
    ///////////////////////////////////////////////////////////


    /**
     * The method that prints all reports in the report set
     * and update the global counters before printing
     */
    @Override
    public String toString()
    {
        updateGlobalCount();
        StringBuilder sb = new StringBuilder();
        sb.append(newline);
        sb.append("#####################################################");
        sb.append(newline); sb.append(newline);
        // The parameters are printed first so each report records the settings it ran with.
        sb.append(_bParam.toString());
        sb.append(newline); sb.append(newline);
        sb.append("#####################################################");
        sb.append(newline); sb.append(newline);
        sb.append("Overview:");
        sb.append(newline);
        sb.append(_globalReport.toString());
        sb.append(newline);
        sb.append("Detail:"); sb.append(newline);
        for (Map.Entry<String, Report> e : _reports.entrySet())
        {
            sb.append("    "); sb.append(e.getKey()); sb.append(": ");
            sb.append(e.getValue().toString());
            sb.append(newline);
        }
        sb.append("#####################################################");
        return sb.toString();
    }
}
