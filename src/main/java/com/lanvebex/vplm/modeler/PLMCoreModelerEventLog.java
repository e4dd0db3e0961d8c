/*
 * Keeps pending PLMxOperation objects in insertion order and submits them to a provider as one
 * transaction. The modeler adds, removes, finds and counts operations through package-private
 * methods. commitLog and flushLog look up a provider by name and share one private path that
 * differs only in the flush flag. When a designer workspace ID is set, that path first enforces a
 * proposal-log rule. After any transaction attempt the log is emptied, whether it succeeded or
 * not. An empty log makes flush fail but makes commit issue a plain provider commit.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.PLMJCoreCom.interfaces.PLMJOperationItf;
import com.lanvebex.PLMJCoreCom.save.PLMSaveReport;
import com.lanvebex.PLMJCoreData.data.error.PLMCoreProviderError;
import com.lanvebex.PLMJCoreProvider.interfaces.PLMJCoreExecuteTransactionItf;
import com.lanvebex.enoperformanceprobes.pcsprofilermarker.PCSProfilerMarker;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.operation.PLMxOperation;
import com.lanvebex.vplm.provider.PLMxProvider;
import com.lanvebex.vplm.provider.PLMxProviderServices;
import com.lanvebex.vplm.transaction.PLMxTransactionParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMCoreModelerEventLog
{
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	private Vector _events;
	private Context _context;

	PLMCoreModelerEventLog(Context context)
	{
		_context = context;
		_events = new Vector(9);
		_events.ensureCapacity(5);
	}

	final void addEvent(PLMxOperation operation)
	{
		_events.addElement(operation);
	}

	final boolean removeEvent(PLMxOperation operation)
	{
		return _events.removeElement(operation);
	}

	/**
	 * @param operationType the operation Type
	 * @param plmObjectIdentifier the PLM object Identifier
	 * @return the operation matching to the parameters if exists in the log
	 * null otherwise
	 */
	final PLMxOperation retrieveOperation(int operationType, String plmObjectIdentifier)
	{
		PLMxOperation aOp = null;
		if((_events != null) && (plmObjectIdentifier != null))
		{
			int sizeElements = _events.size();
			int index = 0;
			// Linear scan that stops at the first operation whose type and identifier both match,
			// so the earliest added one wins; a null identifier returns null without scanning.
			while ((index < sizeElements) && (aOp == null))
			{
				PLMxOperation op = (PLMxOperation)_events.get(index);
				if((op.getOperationType() == operationType) && (plmObjectIdentifier.equals(op.getPLMObjectIdentifier())))
				{
					aOp = op;
				}
				index++;
			}
		}
		return aOp;
	}
	
	/**
	 * Returns null rather than an empty array when nothing is logged. The array is a copy, so
	 * clearing the vector later leaves it intact.
	 */
	final PLMJOperationItf[] getOperations()
	{
		PLMJOperationItf[] operations = null;
		int numoperations = _events.size();

		if (numoperations > 0)
		{
			operations = new PLMJOperationItf[numoperations];
			_events.copyInto(operations);
		}

		return operations;
	}

	final void clear()
	{
		_events.clear();
	}

	final int getSize()
	{
		return _events.size();
	}

	/**
	 * Provider is resolved by name and cast to the transaction interface; flush is false.
	 */
	public CommitReport commitLog(String eventLogDescription, String providerName, PLMxTransactionParameter transactionParameters) throws PLMxModelerException
	{
		PLMJCoreExecuteTransactionItf provider = (PLMJCoreExecuteTransactionItf)PLMxProviderServices.getPLMxProvider(this,providerName);
		return this.commitLog(provider, transactionParameters, false);
	}

	/**
	 * Same as commitLog with flush true, which also turns an empty log into error C001.
	 */
	public CommitReport flushLog(String eventLogDescription, String providerName, PLMxTransactionParameter transactionParameters) throws PLMxModelerException
	{
		PLMJCoreExecuteTransactionItf provider = (PLMJCoreExecuteTransactionItf) PLMxProviderServices.getPLMxProvider(this,providerName);
		return this.commitLog(provider, transactionParameters, true);
	}

	private CommitReport commitLog(PLMJCoreExecuteTransactionItf provider, PLMxTransactionParameter transactionParameters, boolean flush) throws PLMxModelerException
	{		
		// The matching stop sits in the finally block, so the marker closes on every exit,
		// including exceptions.
		PCSProfilerMarker.start("commitLog");
		try
		{
		PCSProfilerMarker.addStepData("commitLog",
                PCSProfilerMarker.createStepData().addBlnStepAttribute("Flush", flush));
		CommitReport commitReturn = null;
		
		PLMJOperationItf[] operations = getOperations();

		if (operations != null && operations.length > 0)
		{
			PCSProfilerMarker.addStepData("commitLog",
                    PCSProfilerMarker.createStepData().addIntStepAttribute("Operations", operations.length));

			try
			{
				PLMSaveReport report = null;
										
				//Check if VPMProposalLog operation is forbidden in context of Designer Workspace
				if((transactionParameters != null) && (transactionParameters.getWorkspaceID() != null))
				{	
					// Under a workspace ID the batch is forbidden by default. The only allowed
					// case is exactly one update operation whose type inherits
					// LPPrivateRepReference and whose stored V_discipline is "VPMProposalLog".
					boolean isProposalLogForbidden = true;
					
					if(operations.length == 1 && operations[0] instanceof PLMCoreOperationUpdate)
					{//we focus on update operation only
						String[] plmIDs = new String[1];
						plmIDs[0] =((PLMCoreOperationUpdate)operations[0]).getPLMObjectIdentifier();
						if(PLMDictionaryServices.inheritFromType(_context,PLMIDAnalyser.getTypeName(plmIDs[0]), "LPPRIVATEREP/LPPrivateRepReference"))
						{
							try
							{
								// Asks the provider for the object's V_discipline and accepts the
								// result only when exactly one row comes back.
								String query = "SELECT T0.V_discipline FROM LPPRIVATEREP/LPPrivateRepReference T0 WHERE T0.PLMID IN ["+ plmIDs[0] + "] ;";
	
								PLMxJResultSet rs = (PLMxJResultSet) ((PLMxProvider) provider).search(null, query);
								if (rs != null && rs.getTotalRows() == 1 && rs.next())
								{
									
									//shall query discipline attribute
									List<String> listAtt = new ArrayList<String>(1);
							        listAtt.add("V_discipline");
							        Map attributesDiscipline = PLMCoreModelerServices.getEntityAttributes(rs, listAtt);
									Object discipline = attributesDiscipline.get("V_discipline");
									
									if ("VPMProposalLog".equals(discipline))
									{
										isProposalLogForbidden= false;
									}
								}																
							} 
							catch (Exception e)
							{
								_log.catching(e);						
								// Any lookup failure keeps the batch forbidden instead of letting
								// it through.
								isProposalLogForbidden = true;
							}
						}
					}
															
					if (isProposalLogForbidden)
					{
						String p = "Operation forbidden in context of a Designer Workspace";
						// This is thrown inside the outer try, so it is caught below, the log is
						// cleared and it is rewrapped as C002.
						throw new PLMxModelerException("VPMProposalLog Check" , p);
					}
				}
				
				report = provider.executeTransaction(operations, transactionParameters, flush);

				commitReturn = new CommitReport(report);
			}
			catch(Exception error)
			{
				_log.catching(error);			
				// Clearing before rethrow discards failed operations, so a later commit does not
				// resend them.
				this.clear();
				throw new PLMxModelerException(error,"PLMCoreModelerEventLog error : Error during transaction", "C002");
			}
			// A successful transaction also empties the log, so a caller can reuse it for the next
			// batch.
			this.clear();
		}
		else
		{
			if (flush)
			{
				throw new PLMxModelerException("PLMCoreModelerEventLog error : Log is empty", "C001");
			}
			else
			{
				_log.debug("commitLog with empty log let's do a commit");
				// do a commit even if the transaction is empty
				try
				{
					// An empty commit goes straight to the provider's own commit, whose
					// CommitReport is returned unchanged.
					commitReturn = ((PLMxProvider) provider).commit();
				}
				catch (PLMCoreProviderError error)
				{
					_log.catching(error);
					// Provider commit failures are reported as C003, separate from the transaction
					// failures reported as C002.
					throw new PLMxModelerException(error, "matrix commit in  commitLog with empty log failed ", "C003");
				}
			}
		}
		return commitReturn;
		}
		finally
		{
			PCSProfilerMarker.stop("commitLog");
		}
	}
}
