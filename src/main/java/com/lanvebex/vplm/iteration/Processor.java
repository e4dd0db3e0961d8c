package com.lanvebex.vplm.iteration;

import com.matrixone.ipml.util.chooser.ChooserServices;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeoutException;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.DateFormatUtil;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Main processor to be used to run the different main jobs
 */
class Processor implements AutoCloseable
{
    ///////////////////////////////////////////////////////////
    //
    //  ATTRIBUTES
    //
    ///////////////////////////////////////////////////////////
    
    /** The attribute for modification date */
    private static final String ModifDateAttrName = 
            "attribute[" + (MappingManager.nameMapping() ? "VPLMatt/ItfSnapshotOfIteration/V_originalIterationDate" : "ItfSnapshotOfIteration.V_originalIterationDate") + "]";

    /** Same as previous one, but with .generic suffix */
    private static final String ModifDateAttrSelectable = ModifDateAttrName + ".generic";

    /** The physicalid m1 attribute */
    private static final String PhysicalIDAttrName = "physicalid";

    /** The attribute for storing the iteration origin */
    private static final String CreatedFromAttrName = 
            "attribute[" + (MappingManager.nameMapping() ? "VPLMatt/ItfSnapshotOfIteration/V_originalPhysicalid" : "ItfSnapshotOfIteration.V_originalPhysicalid") + "]";
    
    /** The name of the iteration reason attribute */
    private static final String IterationReasonAttrName =
            "attribute[" + (MappingManager.nameMapping() ? "VPLMatt/ItfSnapshotOfIteration/V_iterationReason" : "ItfSnapshotOfIteration.V_iterationReason") + "]";

    /** The value for ODT */
    private static final String IterationReasonODT = "ODT";

    /** The value for Automatic setting */
    private static final String IterationReasonAutomatic = "Automatic";

    /** The name of the interface to be filtered */
    private static final String InterfaceName =
        MappingManager.nameMapping() ?  "VPLMitf/ItfSnapshotOfIteration" : "ItfSnapshotOfIteration";

    /** The M1 type for PlmReference */
    private static final String M1Type = 
            MappingManager.nameMapping() ? "VPLMtyp/PLMReference" : "PLMReference";
    
    /** The vplm type */
    private static final String VPLMType = "PLMReference";

    /**
     * This heuristic can be changed but must be adjusted depending on the 
     * underlying version of the application
     */
    private static final short HEURISTIC_PAGE_SIZE = 2500;

    /** The format for date handled by 3DExperience server */
    private static final DateFormat DATE_FORMAT = DateFormatUtil.getGenericDateFormat();

    /** The context to be used for getting the query iterator */
    private Context _context;

    /**  The period in milliseconds */
    private long _period;

    /** The upper bound used as now */
    private long _now;

    /** The boolean flag for ODT vs Automatic =>true =>ODT, false => Automatic*/
    private boolean _isODT;

    /** An instance of the logger */
    private Logger _logger;

    /** The string representing the declared VPLM archive vaults */
    private String _vaults = null;

    /** Boolean flag to indicate that the operation is a dummy one, no real deletion is to done */
    private boolean _isSimulation;

    /**
     * Holds the deletion transactions; it is shut down by close().
     */
    private DeleteSet _deleteSet;

    /**
     * The deadline for processing
     */
    private long _endTime;
    

    ///////////////////////////////////////////////////////////
    //
    //  CONSTRUCTORS
    //
    ///////////////////////////////////////////////////////////

    /**
     * Constructor
     * @param context the context to be used in this instance
     * @param period the length in milliseconds of one age unit
     * @param isODT the boolean value for ODT vs Automatic operation mode =>true =>ODT, false => Automatic
     * @param logger an instance of the logger used to print messages
     * @param now the upper bound instant for the whole process
     * @param isSimulation the boolean value to enable simulation mode
     * @param commitPeriod the number of deletions per transaction, ignored if not positive
     * @param endTime the date after which it should immediately stop
     * @throws MatrixException
     */
    public Processor(Context context,
            long period,
            boolean isODT,
            Logger logger,
            long now,
            boolean isSimulation,
            int commitPeriod,
            long endTime) throws MatrixException
    {
        _context = context;
        _period = period;
        _now = now;
        _isODT = isODT;
        _logger = logger;
        // Every query is restricted to the archive vaults declared for the PLMReference type.
        _vaults = ChooserServices.getArchiveVaults(_context, VPLMType);
        _isSimulation = isSimulation;
        _endTime = endTime;
        _deleteSet = new DeleteSet(context, isSimulation, logger);
        // A commit period of zero or less keeps the DeleteSet default of 100.
        if (commitPeriod > 0)
            _deleteSet.setCommitPeriod(commitPeriod);
    }

    
    ///////////////////////////////////////////////////////////
    //
    //  PUBLIC METHODS
    //
    ///////////////////////////////////////////////////////////


    /**
     * This method deletes all snapshots of iteration older than
     * a given date
     * @throws MatrixException
     * @throws TimeoutException
     */
    public void runFlushing(int days, Report report) throws MatrixException, TimeoutException
    {
        int nbDeleted = 0;
        report.start();
        if (_isSimulation)
            _logger.log(0, "Running flushing [SIMULATION MODE]");
        else
            _logger.log(0, "Running flushing");

        Query query = new Query();
        // The cutoff is now minus days periods. For example, with 30 days and a one-day period of
        // 86,400,000 ms, only snapshots dated before 30 days ago match. The product is computed as
        // a long because _period is a long.
        query.setWhereExpression(buildWhereClause(null, new Date(_now - days * _period)));
        query.setBusinessObjectType(M1Type);
        query.setVaultPattern(_vaults);

        StringList sel = new StringList(1);
        sel.addElement(PhysicalIDAttrName);

        // Read transaction on the caller's context, held open for the whole iteration. Deletions
        // run in the DeleteSet's own transactions.
        _context.start(false);

        QueryIterator qi = null;

        try
        {
            // Results are fetched in pages of HEURISTIC_PAGE_SIZE (2500) objects.
            qi = query.getIterator(_context, sel, HEURISTIC_PAGE_SIZE);

            while (qi.hasNext())
            {
                checkTime();

                // Every visited item is counted, including simulated ones, so the reported count
                // is the number of candidates.
                nbDeleted++;
                BusinessObjectWithSelect bows = qi.next();
                _deleteSet.deleteBO(bows.getSelectData(PhysicalIDAttrName), report);
            }
            
            // Commits the last partial batch. In simulation mode nothing is pending.
            if (!_isSimulation)
                _deleteSet.flush(report);

            // Nulling the iterator after closing it keeps the catch block from closing it a second
            // time.
            qi.close();
            qi = null;
            _context.commit();

        } 
        catch (MatrixException |TimeoutException me)
        {
            // On a failure or timeout, both the read transaction and the pending deletions are
            // aborted before rethrowing. The finally block still records the end time and the
            // count.
            if (qi != null) qi.close();
            _context.abort();
            _deleteSet.abort();
            throw me;
        }
        finally
        {
            report.end();
            report.setCount(nbDeleted);
            query.close(_context);
        }
    }


	public void checkTime() throws TimeoutException
    {
        // An end time of zero or less disables the deadline. Because the check runs before each
        // item, an item already being processed is finished before the stop.
        if ((_endTime > 0) && (System.currentTimeMillis() >= _endTime))
        {
            throw new TimeoutException();
        }
    }
	

	/**
     * This method deletes needless snapshots of iteration
     * @param days the age of the oldest snapshot kept
     * @param level the number of snapshots kept per origin and age
     * @throws MatrixException
     * @throws TimeoutException
     */
    public void runKeeping(int days, int level, Report report) throws MatrixException, TimeoutException
    {
        if (_isSimulation)
            _logger.log(0, "Running keeping [SIMULATION MODE]");
        else
            _logger.log(0, "Running keeping");
        
        // Only snapshots dated at or after fromTime are examined, with no upper bound. Within each
        // origin and age unit, level snapshots are kept.
        long fromTime = _now - (days * _period);
        limitByPeriod(new Date(fromTime), null, level, report);
    }
    
    
    /**
     * This method deletes needless snapshots of iteration
     * @param toDays the age of the upper bound date
     * @param fromDays the age of the lower bound date
     * @throws MatrixException
     * @throws TimeoutException
     */
    public void runPacking(int toDays, int fromDays, Report report) throws MatrixException, TimeoutException
    {
        if (_isSimulation)
            _logger.log(0, "Running packing [SIMULATION MODE]");
        else
            _logger.log(0, "Running packing");
        
        // The window runs from fromDays periods ago up to toDays periods ago, excluded, so
        // fromDays must exceed toDays for it to be non-empty. For example, toDays 7 and fromDays
        // 30 select snapshots aged between 7 and 30 periods, and one per origin and age unit is
        // kept.
        long fromTime = _now - (fromDays * _period);
        long toTime = _now - (toDays * _period);
        limitByPeriod(new Date(fromTime), new Date(toTime), 1, report);
    }


    private void limitByPeriod(Date fromDate, Date toDate, int level, Report report) throws MatrixException, TimeoutException
    {
        report.start();
        int nbDeleted = 0;
        
        Query query = new Query();
        query.setWhereExpression(buildWhereClause(fromDate, toDate));
        query.setBusinessObjectType(M1Type);
        query.setVaultPattern(_vaults);

        StringList sel = new StringList(3);
        sel.addElement(PhysicalIDAttrName);
        sel.addElement(CreatedFromAttrName);
        sel.addElement(ModifDateAttrSelectable);

        // Sorting by origin ascending, then by date descending, puts the newest snapshot of each
        // group first. The loop below only compares each item with the previous one, so it depends
        // on this order.
        StringList order = new StringList(2);
        order.addElement("+" + CreatedFromAttrName);
        order.addElement("-" + ModifDateAttrName);

        // A -1 age and a null origin differ from the first item's values, so the first item always
        // starts a new group.
        long prevAge = -1;
        String prevCreatedFrom = null;
        int count = 0;

        _context.start(false);

        QueryIterator qi = null;

        try
        {
            qi = query.getIterator(_context, sel, HEURISTIC_PAGE_SIZE, order);
            while (qi.hasNext())
            {
                checkTime();
        		
                BusinessObjectWithSelect bows = qi.next();

                String createdFrom = bows.getSelectData(CreatedFromAttrName);
                Date dateo = DateFormatUtil.parseGeneric(bows.getSelectData(ModifDateAttrSelectable));
                // Age is counted in whole periods, truncated. With a one-day period, a snapshot 36
                // hours old has age 1.
                long curAge = (_now - dateo.getTime()) / _period;

                if (!createdFrom.equals(prevCreatedFrom))
                {
                    count = 0;
                    prevCreatedFrom = createdFrom;
                    _logger.log(1, "Processing items created from " + createdFrom);
                }

                // The counter restarts whenever the origin or the age unit changes, so each group
                // is one origin within one age unit.
                if (curAge != prevAge)
                {
                    count = 0;
                    prevAge = curAge;
                    _logger.log(1, "Processing items aged " + curAge);
                }

                count++;

                // The first level items of each group, which are the newest, are kept and the rest
                // are deleted. For example, with level 2 and four snapshots of the same origin and
                // age, the two oldest are deleted.
                if (count > level)
                {
                    _deleteSet.deleteBO(bows.getSelectData(PhysicalIDAttrName), report);
                    nbDeleted++;
                }
            }

            qi.close();
            qi = null;
            _context.commit();

        } 
        catch (MatrixException|TimeoutException me)
        {
            _logger.logException(me);
            _logger.log(0, "Exception caught, aborting...");
            _context.abort();
            _deleteSet.abort();
            throw me;
        }
        finally
        {
            if (!_isSimulation)
                _deleteSet.flush(report);
            if (qi != null) qi.close();
            query.close(_context);
        }
        // Unlike runFlushing, the end time and count are recorded only when the loop completes
        // without an exception.
        report.end();
        report.setCount(nbDeleted);
    }


    /**
     * This method builds the query's "where" clause to reduce the number of candidates
     * with the intent to speedup the the search
     * @param fromDate the optional lower bound date (no item is older than the date if it is not null) 
     * @param toDate the optional upper bound date (all items are older if it is not null)
     * @return the string representation of the "where" clause
     * @throws MatrixException
     */
    private String buildWhereClause(Date fromDate, Date toDate) throws MatrixException
    {
        // The result has the form "interface[...] == TRUE AND reason == 'ODT' or 'Automatic'",
        // followed by a lower date bound (>=) when fromDate is given and an upper bound (<) when
        // toDate is given.
        StringBuilder sb = new StringBuilder();
        sb.append("interface[" + InterfaceName + "] == TRUE");
        // Only snapshots whose iteration reason matches the operation mode are ever candidates.
        if (_isODT)
            sb.append(" AND " + IterationReasonAttrName +".value == '" + IterationReasonODT + "'");
        else
            sb.append(" AND " + IterationReasonAttrName +".value == '" + IterationReasonAutomatic + "'");
        if (fromDate != null)
        {
            String dateFrom = DATE_FORMAT.format(fromDate);
            sb.append(" AND " + ModifDateAttrName);
            if (toDate != null)
                sb.append(".value");
            sb.append(" >= '");
            sb.append(dateFrom);
            sb.append("'");
        }
        if (toDate != null)
        {
            String dateTo = DATE_FORMAT.format(toDate);
            sb.append(" AND " + ModifDateAttrName +" < '");
            sb.append(dateTo);
            sb.append("'");
        }
        
        String rc = sb.toString();
        _logger.log(2, "Generated WHERE clause: " + "\"" + rc + "\"");
        return rc;
    }
    
    
    /**
     * Becomes false once any deletion, commit or abort in this processor has failed.
     */
    public boolean isSuccessful()
    {
        return _deleteSet.isSuccessful();
    }
    
    
    /**
     * The context passed to the constructor is not shut down here.
     */
    @Override
    public void close() throws MatrixException
    {
        _deleteSet.close();
    }
}
