package com.lanvebex.vplm.iteration;

/**
 * Class Report summarizing the report of a process to be presented to the user
 */
class Report
{    
    ///////////////////////////////////////////////////////////
    //
    //  ATTRIBUTES
    //
    ///////////////////////////////////////////////////////////

    /** The OS dependent new line */
    public static String newline = System.getProperty("line.separator");

    /**  The total number of processed objects */
    private int _nbObject = 0;

    /** The total number of deleted objects */
    private int _nbSuccess;

    /** The number of non committed deletions */
    private int _nbFailureWhileCommitting = 0;

    /** The number of failed deletion */
    private int _nbFailureWhileDeleting = 0;

    /** The start date of the run */
    private long _startDate = -1;
    
    /** The end date */
    private long _endDate = -1;

    
    ///////////////////////////////////////////////////////////
    //
    //  CONSTRUCTOR
    //
    ///////////////////////////////////////////////////////////


    /**
     * The default void constructor
     */
    public Report()
    {
    }

    
    ///////////////////////////////////////////////////////////
    //
    //  PUBLIC ACCESSORS
    //
    ///////////////////////////////////////////////////////////


    /**
     * The time elapsed in milliseconds for deleting the kept snapshots
     * @return the time elapsed for deleting the kept snapshots
     */
    public long getDuration()
    {
        // With assertions disabled, an unset date stays at -1 and the returned duration is
        // meaningless.
        assert(_startDate>0) : "Start date not set";
        assert(_endDate>0) : "End date not set";

        return _endDate - _startDate;
    }

    
    ///////////////////////////////////////////////////////////
    //
    //  PUBLIC METHODS
    //
    ///////////////////////////////////////////////////////////
    

    private void appendDuration(StringBuilder sb)
    {
        long duration = getDuration();

        // For example, 125,432 ms gives 2 minutes, 5 seconds and 432 ms. The seconds value is the
        // whole seconds minus those already counted in full minutes.
        long ms = duration % 1000;
        long seconds = duration / 1000 - 60 * (duration / 60000);
        long minutes = duration / 60000;

        // Minutes are shown only when non-zero. Seconds and milliseconds are always shown.
        if (minutes != 0) sb.append(minutes).append("min ");
        sb.append(seconds).append("s ");
        sb.append(ms).append("ms");
    }
        
    
    /**
     * This method creates a readable report of the run
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(newline);
        // The success count subtracts commit and deletion failures from the processed count.
        sb.append("    "); sb.append(_nbObject - _nbFailureWhileCommitting - _nbFailureWhileDeleting); 
        sb.append(" of "); sb.append(_nbObject); 
        sb.append(" iterations successfully deleted in ");
        appendDuration(sb);
        sb.append(newline);
        if (_nbFailureWhileDeleting > 0) 
        {
            sb.append("    "); sb.append(_nbFailureWhileDeleting); sb.append(" deletion failed while deleting");
            sb.append(newline);
        }
        if (_nbFailureWhileCommitting > 0) 
        {
            sb.append("    "); sb.append(_nbFailureWhileCommitting); sb.append(" deletion failed while committing");
            sb.append(newline);
        }
        return sb.toString();
    }

    
    /**
     * Sets the date at which the process is started
     */
    public void start()
    {
        _startDate = System.currentTimeMillis();
    }
    

    /**
     * Sets the date at which the process is ended
     */
    public void end()
    {
        _endDate = System.currentTimeMillis();
    }

    
    /**
     * The total number of matching items
     * @param nbObject the total number of matching items
     */
    public void setCount(int nbObject)
    {
        // The count is replaced, not added to.
        _nbObject = nbObject;
    }
    
    
    /**
     * The number of matching items
     * @return the number of matching items
     */
    public int getCount()
    {
        return _nbObject;
    }


    /**
     * Get the number of non committed items
     * @return the number of items not committed in DB
     */
    public int getFailureWhileCommitting()
    {
        return _nbFailureWhileCommitting;
    }

    
    /**
     * Get the number of failed deletions
     * @return the number of items whose deletion failed
     */
    public int getFailureWhileDeleting()
    {
        return _nbFailureWhileDeleting;
    }
    

    /**
     * Increase the number of non committed items
     * @param count the increasing amount of non committed items
     */
    public void addFailureInCommitting(int count)
    {
        // Failure counters accumulate across calls.
        _nbFailureWhileCommitting += count;
    }


    /**
     * Increase the number of failed deletions
     * @param count the increasing amount of failed deletions
     */
    public void addFailureWhileDeleting(int count)
    {
        _nbFailureWhileDeleting += count;
    }
}
