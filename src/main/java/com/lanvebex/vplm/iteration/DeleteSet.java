package com.lanvebex.vplm.iteration;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Helper class managing the deletion of target BO
 */
class DeleteSet implements AutoCloseable
{
    ///////////////////////////////////////////////////////////
    //
    //  ATTRIBUTES
    //
    ///////////////////////////////////////////////////////////

    /** A default value for the number of deletion to be done in a transaction */
    private final int DEFAULT_COMMIT_PERIOD = 100;

    /** The context to be used */
    private Context _context;

    /** Boolean flag to indicate that the operation is a dummy one, no real deletion is to done */
    private boolean _isSimulation;

    /** The number of deletion to be done in a transaction */
    private int _commitPeriod = DEFAULT_COMMIT_PERIOD;
    
    /** The logger */
    private Logger _logger;

    /** The number of pending lines */
    private int _pendingItemSize = 0;

    /** Signal any problem in deleting */
    private boolean _isSuccess = true;


    ///////////////////////////////////////////////////////////
    //
    //  CONSTRUCTORS
    //
    ///////////////////////////////////////////////////////////

    
    /**
     * Constructor
     * @param context the context to be used
     * @param isSimulation the boolean value to enable simulation mode
     * @param logger the logger
     * @throws MatrixException 
     */
    public DeleteSet(Context context, boolean isSimulation, Logger logger) throws MatrixException
    {
        // Deletions use a context derived from the caller's one, so their transactions start and
        // commit apart from the read transaction that the caller keeps open on its own context.
        _context = context.getFrameContext(null);
        _isSimulation = isSimulation;
        _logger = logger;
    }

    
    ///////////////////////////////////////////////////////////
    //
    //  PUBLIC METHODS
    //
    ///////////////////////////////////////////////////////////

    
    /**
     * Sets the number of deletion to be done in a single transaction
     * @param period the number of deletion to be done in a single transaction
     */
    public void setCommitPeriod(int period)
    {
        _commitPeriod = period;
    }


    /**
     * The method to delete a target BO
     * @param id the physicalid of the BO to be deleted
     * @param report the current run report
     */
    public void deleteBO(String id, Report report)
    {
        // In simulation mode no transaction is started and the pending count stays zero, so only
        // the log line is produced.
        if (!_isSimulation) 
        {
            _logger.log(2, "Deleting " + id);
            try 
            {
                // A transaction is opened on the first deletion after each commit or abort, so
                // several removals share one transaction.
                checkAndStartContext();
                new BusinessObject(id).remove(_context);
                _pendingItemSize++;
            } 
            catch (MatrixException me) 
            {
                // A failed removal marks the whole run as unsuccessful, counts one deletion
                // failure, then commits what is pending and resets the pending count.
                _isSuccess = false;
                _logger.error("Deletion of " + id + " failed.");
                _logger.logException(me);
                report.addFailureWhileDeleting(1);
                flush(report);
            }

            // A commit happens every _commitPeriod deletions: with the default of 100, the 100th
            // removal triggers it. With a period of zero or less, every deletion would commit.
            if (_pendingItemSize >= _commitPeriod)
                flush(report);
        }
        else
            _logger.log(2, "Deleting " + id + " [SIMULATION]");
    }
    
    /**
     * Starts an update transaction only if none is open, so repeated calls within one batch reuse
     * it.
     */
    private void checkAndStartContext() throws MatrixException
    {
        if (!_context.isTransactionActive())
           _context.start(true);
    }

    
    /**
     * This method commits a transaction
     * @param report the current run report
     */
    public void flush(Report report)
    {
        _logger.log(2, "Committing transaction");
        try 
        {
            // With no open transaction, as in simulation mode or after an abort, flushing only
            // resets the pending count.
            if (_context.isTransactionActive())
                _context.commit();
            
        } 
        catch (MatrixException me3)
        {
            _isSuccess = false;
            _logger.error("Error while committing transaction.");
            _logger.logException(me3);
            // Every item pending in the failed transaction is counted as a commit failure before
            // the transaction is aborted.
            report.addFailureInCommitting(_pendingItemSize);
            abort();
        }
        finally
        {
            _pendingItemSize = 0;
        }
    }

    
    /**
     * This method aborts a transaction
     */
    public void abort()
    {
        _logger.log(2, "Aborting transaction: " + _pendingItemSize + " items");
        try
        {
            if (_context.isTransactionActive())
                _context.abort();
        } 
        catch (MatrixException me2) 
        {
            _isSuccess = false;
            _logger.error("Error while aborting transaction");
            _logger.logException(me2);
        }
        finally
        {
            _pendingItemSize = 0;
        }
    }
    
    
    /**
     * Checks if the run was successful without any error
     * @return true if no error occurred
     */
    public boolean isSuccessful()
    {
        return _isSuccess;
    }
    
    
    /**
     * Closes properly all ressources used by the instance
     */
    @Override
    public void close() throws MatrixException
    {
        // Only the derived context is shut down here.
        _context.shutdown();
    }
}
