/*
 * Translates provider calls (search, property lookup, expand, navigate, batched save operations
 * and identifier conversions) into PLMQL text. It runs that text against the database Context
 * bound to a session key and wraps the text or bytes that come back in result-set, expand-set or
 * save-report objects. The only state shared between calls is the key in _PLMxKeyAccess, resolved
 * again on every call by getWorkingContext. Most calls end in the private sendPLMQLMessage, which
 * connects the Context and starts a transaction when the context is unmanaged. It then picks a
 * parser from the statement's leading keyword and finally commits, aborts or leaves the
 * transaction open. The identifier conversion methods repeat the same connect-and-start sequence
 * themselves, and most of them commit in a finally block.
 */
package com.lanvebex.vplm.provider;

import com.lanvebex.PLMJCoreCom.interfaces.PLMJOperationItf;
import com.lanvebex.PLMJCoreCom.save.PLMSaveReport;
import com.lanvebex.PLMJCoreData.data.PLMJResultSet;
import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.PLMJCoreData.data.error.PLMCoreProviderError;
import com.lanvebex.PLMJCoreData.data.query.PLMQueryRelation;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.PLMJCoreProvider.interfaces.PLMJCoreAccessItf;
import com.lanvebex.PLMJCoreProvider.interfaces.PLMJCoreExecuteTransactionItf;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxJExpandAttributeFilter;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJExpandVolumeFilter;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxJReverseExpandNode;
import com.lanvebex.vplm.data.PLMxJReverseExpandSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreDictionaryServices;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.service.PLMKeyServices;
import com.lanvebex.vplm.operation.IPLMxContextOp;
import com.lanvebex.vplm.operation.PLMxOperation;
import com.lanvebex.vplm.operation.PLMxOperationCreateRep;
import com.lanvebex.vplm.operation.PLMxOperationUpdateStream;
import com.lanvebex.vplm.provider.exception.PLMxException;
import com.lanvebex.vplm.provider.interfaces.PLMxCoreNavigationItf;
import com.lanvebex.vplm.provider.storage.PLMxStorageProvider;
import com.lanvebex.vplm.provider.storage.PLMxStorageProviderEx;
import com.lanvebex.vplm.transaction.PLMxSaveReport;
import com.lanvebex.vplm.transaction.PLMxTransactionParameter;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.event.EventListener;
import com.matrixone.jsystem.util.StringUtils;
import com.matrixone.plmql.cmd.ErrorManager;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.plmql.cmd.VPLMAbortException;
import com.matrixone.plmql.cmd.stream.NullOutputStream;
import com.matrixone.plmql.parser.autoname.AutoNameQLParser;
import com.matrixone.plmql.parser.changecontrol.ChangeControlQLParser;
import com.matrixone.plmql.parser.check.PLMQLCheckParser;
import com.matrixone.plmql.parser.cloneversion.CloneVersionQLParser;
import com.matrixone.plmql.parser.deletereference.DeleteReferenceQLParser;
import com.matrixone.plmql.parser.expand.ExpandQLParser;
import com.matrixone.plmql.parser.lockunlock.LockUnlockQLParser;
import com.matrixone.plmql.parser.maturity.MaturityQLParser;
import com.matrixone.plmql.parser.navigate.NavigateQLParser;
import com.matrixone.plmql.parser.origin.EditParser;
import com.matrixone.plmql.parser.origin.PLMQLParser;
import com.matrixone.plmql.parser.query.QueryQLParser;
import com.matrixone.plmql.parser.save.PLMQLSaveParser;
import com.matrixone.plmql.parser.srm.PLMQLImportParser;
import com.matrixone.plmql.parser.workspace.WorkspaceQLParser;
import com.matrixone.vplm.computeLinks;
import com.matrixone.vplm.fcs.FCSMetadataServices;
import com.matrixone.vplm.restrictedservices.PLMCoreServices;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.TransactionParameters;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Holds no Context of its own: each public call looks the working context up again from the key,
 * so a key that becomes invalid between calls is noticed on the next call.
 */
public class PLMxProvider implements PLMJCoreAccessItf, PLMJCoreExecuteTransactionItf	, PLMxCoreNavigationItf {

	/**
	 * Session key used by getWorkingContext. Stop sets it to null in long TS mode, after which
	 * getWorkingContext finds no context for any later call on this instance.
	 */
	String _PLMxKeyAccess;
	/**
	 * Chosen at construction and never changed. Only Stop reads it: when true, Stop may commit and
	 * then unregisters the session; when false, Stop does nothing.
	 */
	boolean _longTS=false;
	private static final XLogger _logger = XLoggerFactory.getXLogger(PLMxProvider.class);

	/**
	 * Short TS mode by default, so Stop on an instance built here neither commits nor unregisters.
	 */
	PLMxProvider(String iPLMxKeyAccess) {
		this(iPLMxKeyAccess, false);
	}

	PLMxProvider(String iPLMxKeyAccess, boolean longTS) {
		_PLMxKeyAccess = iPLMxKeyAccess;
		_longTS = longTS;
	}


	/**
	 * This method commits all changes made using PLM object model.
	 */
	public com.lanvebex.vplm.commit.CommitReport commit() throws PLMCoreProviderError {

		// Commits only when a transaction is already active. With no active transaction nothing is
		// sent, and the same SUCCEEDED report is still returned.
		try {

			PLMxWContext context = getWorkingContext(_PLMxKeyAccess);
			// A null context means the key is null or unknown to both lookups in
			// getWorkingContext.
			if (context==null) throw new PLMCoreProviderError("PLMProvider_Commit_0002", "Key session is not valid");

			// Reads the Context held by the working context; the commit closes the transaction
			// that sendPLMQLMessage left open when it ran with iManageTransaction set to true.
			Context previousContext = context.getContext();
			if (previousContext.isTransactionActive())
				previousContext.commit();

		} catch (MatrixException mx) {
			_logger.catching(mx);
			throw new PLMCoreProviderError(mx,"PLMProvider_Commit_0002","M1_ERROR");
		} catch (PLMxException plmx) {
			_logger.catching(plmx);
			throw new PLMCoreProviderError(plmx,"PLMProvider_Commit_0003","PLM_ERROR");			
		}

		return new CommitReport(CommitReport.SUCCEEDED);
	}

	/**
	 * Stops the current PLM session. Commits changes depending 
	 * on a parameter.
	 * If this method is called in a long TS mode, then
	 * context is unregistered.
	 * In a short TS mode, this method has no effect.
	 */
	public void Stop(boolean iCommit)
	throws PLMCoreProviderError{

		// In short TS mode the whole body is skipped and the key stays valid, so the provider can
		// still be used afterwards.
		if (_longTS) {

			try {

				PLMxWContext context = getWorkingContext(_PLMxKeyAccess);
				if (context==null) throw new PLMCoreProviderError("PLMProvider_Stop_0002", "Key session is not valid");
				Context previousContext = context.getContext();
				// Without iCommit no commit is issued here before the session is unregistered.
				if (iCommit)
					previousContext.commit();

				// The session is unregistered before the key is cleared, so the registry lookup
				// still uses the current key.
				PLMSessionManager.getPLMSessionManager().unregisterSession(_PLMxKeyAccess,true);	
				// After this, every method that resolves the working context gets null and fails
				// or returns according to its own null handling.
				_PLMxKeyAccess = null;	

			} catch (MatrixException mx) {
				_logger.catching(mx);
				throw new PLMCoreProviderError(mx,"PLMProvider_Stop_0002","M1_ERROR");
			} catch (PLMxException plmx) {
				_logger.catching(plmx);
				throw new PLMCoreProviderError(plmx,"PLMProvider_Stop_0003","PLM_ERROR");
			}			

		}
	}	

	/**
	 * Checks in the Statement if some information is missing, and completes
	 * the SelectClause with default informations (PLMIds, Timestamp, ...)
	 * @param iStatement a PLMQL statement
	 * @return the completed PLMQL Statement
	 * @throws PLMxException if the working context cannot be retrieved
	 */
	private String checkStatement(String iStatement)
	throws PLMxException {

		// Despite its name, select holds the offset just after " FROM ", that is, the start of the
		// type clause, so the range 0..select covers the SELECT list. Example: "SELECT T0.name
		// FROM VPMReference T0 WHERE ..." has " FROM " at 14, so select is 20 and points at
		// "VPMReference".
		int select 		= Math.max(0,iStatement.indexOf(" FROM ")+6);
		// Points at the space before WHERE. In the example WHERE starts at 36, so from is 35 and
		// the clause below is "VPMReference T0". The statement needs a WHERE: without one, from is
		// -2 and the substring below throws, which search reports as a search error.
		int from 		= iStatement.indexOf("WHERE") - 1;
		// COUNT is only tested inside the SELECT list (0..select), while the history and
		// workspace-mapping paths are tested inside the type clause (select..from).
		int pbcount 	= iStatement.indexOf("COUNT");		
		int pbhistory 	= iStatement.indexOf("HISTORY/HistoryEntry");	
		int pbwsp 		= iStatement.indexOf("WSPMAPPING/WspTableEntry");

		// Statement does not need to be completed, directly returns
		if (belongsTo(pbcount, 0, select) || belongsTo(pbhistory, select, from) || belongsTo(pbwsp, select, from))
			return iStatement;
				
		// The clause must be "<type> <alias>", separated by a space. The first word feeds the
		// dictionary lookup, and the rest becomes the column prefix.
		String clause = iStatement.substring(select, from);
		String type = clause.substring(0, clause.indexOf(" "));
		
		Context context = getWorkingContext(_PLMxKeyAccess).getContext();		
		// The core type decides which configuration columns apply to this statement; the
		// dictionary is queried with the same Context the statement will later run on.
		int coreType = PLMDictionaryServices.getCoreType(context,type);

		// Each flag is true when the column name is not found between 0 and select. indexOf
		// returns -1 when a name is absent, and that falls outside the range. Because indexOf
		// matches substrings, a selected C_updatestamp also makes the plain updatestamp count as
		// present.
		boolean sourceInfo = ! belongsTo(iStatement.indexOf("PLMID"), 0, select);
		boolean sourceInfoTS = ! belongsTo(iStatement.indexOf("C_updatestamp"), 0, select);
		boolean sourceInfoTS2 = ! belongsTo(iStatement.indexOf("updatestamp"), 0, select);
		boolean sourceInfoCtrl = ! belongsTo(iStatement.indexOf("V_isVPLMControlled"), 0, select);
		// The spelling of this column depends on the dictionary's isNoBasicMappingMode, and the
		// same test picks the spelling again when the column is appended.
		boolean sourceInfoTS3 =!belongsTo(iStatement.indexOf(VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode()?"cestamp":"CESTAMP"),0,select);
		boolean sourceInfoWID = ! belongsTo(iStatement.indexOf("workspaceid"), 0, select);		
		// The configuration columns also depend on core type: config context and effectivity kind
		// apply to REFERENCE and REPRESENTATION. Effectivity, static mapping, compiled form and
		// instance-of apply to REFINSTANCE and REPINSTANCE. Owner applies to those two plus
		// CONNECTION and PORT.
		boolean sourceInfoContextVA = ! belongsTo(iStatement.indexOf("V_hasConfigContext"), 0, select) &&
										(coreType==PLMDictionaryServices.REFERENCE || coreType==PLMDictionaryServices.REPRESENTATION);
		boolean sourceInfoEffectivityKindVA = ! belongsTo(iStatement.indexOf("V_EffectivityKind"), 0, select) &&
											(coreType==PLMDictionaryServices.REFERENCE || coreType==PLMDictionaryServices.REPRESENTATION);
		boolean sourceInfoCfgEffectiviyVA = ! belongsTo(iStatement.indexOf("V_hasConfigEffectivity"), 0, select) &&
											(coreType==PLMDictionaryServices.REFINSTANCE || coreType==PLMDictionaryServices.REPINSTANCE);
		boolean sourceInfoCompiledEffectivityVA = ! belongsTo(iStatement.indexOf("V_EffectivityCompiledForm"), 0, select) &&
												(coreType==PLMDictionaryServices.REFINSTANCE || coreType==PLMDictionaryServices.REPINSTANCE);
		boolean sourceInfoStaticMappingVA = ! belongsTo(iStatement.indexOf("V_hasConfigStaticMapping"), 0, select) &&
											(coreType==PLMDictionaryServices.REFINSTANCE || coreType==PLMDictionaryServices.REPINSTANCE);
		boolean sourceInfoOwnerVA = ! belongsTo(iStatement.indexOf("V_Owner"), 0, select) &&
									(coreType==PLMDictionaryServices.REFINSTANCE || coreType==PLMDictionaryServices.REPINSTANCE||coreType==PLMDictionaryServices.CONNECTION||coreType==PLMDictionaryServices.PORT);
		boolean sourceInfoInstanceOfVA = ! belongsTo(iStatement.indexOf("V_InstanceOf"), 0, select) &&
										(coreType==PLMDictionaryServices.REFINSTANCE || coreType==PLMDictionaryServices.REPINSTANCE);
		
		// There are information that must be added
		if (sourceInfo || sourceInfoTS || sourceInfoTS2 || sourceInfoCtrl 
				|| sourceInfoContextVA	|| sourceInfoEffectivityKindVA 
				|| sourceInfoCfgEffectiviyVA || sourceInfoStaticMappingVA ) {

			StringBuffer select2Add = new StringBuffer();
			// Everything after the type, trimmed and followed by a dot. For "VPMReference T0" the
			// prefix is "T0.", so columns come out as "T0.PLMID".
			String prefix = clause.substring(clause.indexOf(" ")).trim();
			prefix += ".";
			
			if (sourceInfo) select2Add.append(prefix+"PLMID, ");
			if (sourceInfoTS) select2Add.append(prefix+"C_updatestamp, ");
			if (sourceInfoTS2) select2Add.append(prefix+"updatestamp, ");
			if (sourceInfoCtrl) select2Add.append(prefix+"V_isVPLMControlled, ");
			if (sourceInfoTS3) select2Add.append(prefix+(VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode()==true?"cestamp, ":"CESTAMP, "));
			if (sourceInfoWID) select2Add.append(prefix+"workspaceid, ");						
			if (sourceInfoContextVA ) select2Add.append(prefix+"V_hasConfigContext, ");
			if (sourceInfoEffectivityKindVA ) select2Add.append(prefix+"V_EffectivityKind, ");
			if (sourceInfoCfgEffectiviyVA ) select2Add.append(prefix+"V_hasConfigEffectivity, ");
			if (sourceInfoStaticMappingVA ) select2Add.append(prefix+"V_hasConfigStaticMapping, ");
			if (sourceInfoCompiledEffectivityVA ) select2Add.append(prefix+"V_EffectivityCompiledForm, ");
			if (sourceInfoOwnerVA ) select2Add.append(prefix+"V_Owner, ");
			if (sourceInfoInstanceOfVA ) select2Add.append(prefix+"V_InstanceOf, ");
			
			// Columns are inserted right after "SELECT ", each with its own trailing ", " that
			// joins it to the original list. Example: "SELECT T0.name FROM ..." becomes "SELECT
			// T0.PLMID, T0.C_updatestamp, ..., T0.name FROM ...".
			int offset = iStatement.indexOf("SELECT ") + 7;
			StringBuffer completedStatement = new StringBuffer(iStatement.substring(0, offset));
			completedStatement.append(select2Add);
			completedStatement.append(iStatement.substring(offset));

			return completedStatement.toString();
		}

		return iStatement;
	}

	/**
	 * Evaluates a given PLMQL Statement.
	 * @param iStatement PLMQL Statement
	 * @return A JResultSet, that can be navigated in order
	 * to get values
	 */
	public com.lanvebex.PLMJCoreData.data.PLMJResultSet search(com.lanvebex.catjsystem.CATSession iCATSession, java.lang.String iStatement) throws PLMCoreProviderError {
		// Begin 0 and -1 items are the values for which the result set keeps its default indexes.
		return search(iCATSession, iStatement, false, 0, -1);
	}

	public com.lanvebex.PLMJCoreData.data.PLMJResultSet search(com.lanvebex.catjsystem.CATSession iCATSession, java.lang.String iStatement, boolean iLazy,int iBegin, int iNbItems) throws PLMCoreProviderError {

		PLMJResultSet result = null;

		// Sent ahead of the SELECT text with no separator, because the SELECT branch of
		// sendPLMQLMessage concatenates prefix and statement directly.
		String setContext = "SET CONTEXT (MaxSupportedSRVersion='1');";
		
		try {

			String PLMQLResult = null;
			// The completed statement is used both for sending and for building the result set, so
			// the result set is given the statement that includes the added columns.
			String tmstatement = checkStatement(iStatement);

			// iManageTransaction is true, so after a successful SELECT the transaction is left
			// open and not committed.
			PLMQLResult = sendPLMQLMessage(null, _PLMxKeyAccess, tmstatement, setContext, null,true,false);

			PLMxWContext context = getWorkingContext(_PLMxKeyAccess);
			result = new PLMxJResultSet(context.getContext(),PLMQLResult, tmstatement); 
			// Paging is applied only when the caller changed the defaults. For example, begin 10
			// with 20 items calls setIndexes(10,20).
			if (iNbItems!=-1 || iBegin!=0)
				((PLMxJResultSet)result).setIndexes(iBegin,iNbItems);
		} catch (Exception e) {
			_logger.catching(e);
			throw new PLMCoreProviderError(e, "PLMx_ERROR_S002", "Error during Search operation");
		}
		return result;
	}

	/**
	 * This method returns the PLM properties of the indicated PLMID(s). The
	 * properties have to be registered in the PLM Dictionary, and returned in
	 * accordance with the mask.-
	 * @param iPLMIds The PLMIDs of the objects, all of the same PLM type.	 
	 * @param iMask The selected lookup mask (from PLM Dictionary.-
	 * @param iApplicativeType Optional extension of the customization, may be null.
	 * @return A JResultSet which can be navigated in order to get the requested properties.
	 */
	public com.lanvebex.PLMJCoreData.data.PLMJResultSet 
	getProperties(com.lanvebex.catjsystem.CATSession iCATSession, java.lang.String[] iPLMIds,java.lang.String iMask, java.lang.String iApplicativeType) 
	throws PLMCoreProviderError , PLMxException {

		// A null array gives null, while an empty array gives an empty PLMxJResultSet built on the
		// working context.
		if(iPLMIds == null) return null;

		Context cxt = getWorkingContext(_PLMxKeyAccess).getContext();		

		// Group the PLMIDs by type
		Map<String, Set<String>> objectsByTypes = new HashMap<String, Set<String>>();
		int len = iPLMIds.length;

		try {
			if(len == 0) {
				return new PLMxJResultSet(cxt);
			}
		} catch (Exception e) {
			_logger.catching(e);
			throw new PLMCoreProviderError("PLMx_ERROR_P000", "Error to create PLMxJResultSet");
		}

		// IDs are grouped by the type name that PLMIDAnalyser extracts. A HashSet per type means a
		// duplicated PLMID appears only once in the IN list, and the order inside the list is not
		// the input order.
		for(int i=0;i<len;i++) {
			String str = PLMIDAnalyser.getTypeName(iPLMIds[i]);

			if (str == null) {
				throw new PLMCoreProviderError("PLMx_ERROR_P004: Invalid input PLMID '" + iPLMIds[i] + "'" ,"Invalid input PLMID [" + iPLMIds[i] + "]");
			}
			Set<String> list = objectsByTypes.get(str);
			if(list == null){
				list = new HashSet<String>();
				objectsByTypes.put(str, list);
			}
			list.add(iPLMIds[i]);
		}
		//Prepare request
		if(objectsByTypes.size()>1)
		{
			throw new PLMCoreProviderError("PLMx_ERROR_P003", "Input PLMIDs have different PLM types.");
		}

		StringBuffer s = new StringBuffer("SELECT ");
		StringBuffer s2 = new StringBuffer(" FROM ");
		StringBuffer s3 = new StringBuffer(" WHERE ");
		int i = 0;

		for(Iterator<String> iter = objectsByTypes.keySet().iterator(); iter.hasNext();)
		{
			String type = iter.next();
			// The type name must have the form "custo/vpmType". The applicative extension is added
			// only to the customization passed to the dictionary, while the FROM clause below uses
			// the unmodified type.
			int index = type.indexOf("/");

			if(index==-1){
				throw new PLMCoreProviderError("PLMx_ERROR_P001",
				"Error during Properties operation");
			}
			String custo = type.substring(0, index);
			if(iApplicativeType!=null){
				custo = custo+".Ext("+iApplicativeType+")";
			}
			String vpmType = type.substring(index+1);

			List<String> attr = null;
			// Mask rules: a null mask or one starting with neither PUBLIC nor MODELER is rejected.
			// A mask ending in READ selects read attributes. Any other ending, such as READWRITE,
			// selects read-write attributes, or level 2 versus 1 for MODELER.
			if(iMask==null)
			{
				throw new PLMCoreProviderError("PLMx_ERROR_P003", "Input Mask is null");        
			}
			else if(iMask.startsWith("PUBLIC"))
			{
				if(iMask.endsWith("READ"))
				{
					attr = PLMCoreDictionaryServices.getReadAttributes(cxt,custo, vpmType);
				}else//READWRITE
				{
					attr = PLMCoreDictionaryServices.getReadWriteAttributes(cxt, custo, vpmType);
				}
			}
			else if(iMask.startsWith("MODELER"))
			{
				if(iMask.endsWith("READ"))
				{
					attr = PLMCoreDictionaryServices.getAttributes(cxt,custo, vpmType,
					2);
				}else//READWRITE
				{
					attr = PLMCoreDictionaryServices.getAttributes(cxt,custo, vpmType,
					1);
				}
			}else{
				throw new PLMCoreProviderError("PLMx_ERROR_P003", "Invalid Mask");
			}
			// An empty attribute list is refused, because the SELECT list would otherwise be
			// empty.
			if(attr == null || attr.isEmpty()) {
				throw new PLMCoreProviderError("PLMx_ERROR_P002", 
				"Error during Properties operation");
			}

			// Each attribute is appended as "T0.<name>,". The trailing comma is cut off after the
			// loop.
			for(Iterator<String> itr = attr.iterator();itr.hasNext();) {
				String s4 = itr.next();
				s.append("T");
				s.append(i);
				s.append(".");
				s.append(s4);
				s.append(",");
			}

			s2.append(type);
			s2.append(" T");
			s2.append(i);
			s2.append(",");

			s3.append("T");
			s3.append(i);
			// Produces " WHERE T0.PLMID IN [id1,id2] OR ". deleteCharAt removes the comma after
			// the last ID before the bracket is closed.
			s3.append(".PLMID IN ["); 
			Set<String> set = objectsByTypes.get(type);
			for( Iterator<String>  iter2 = set.iterator(); iter2.hasNext(); )
			{
				s3.append(iter2.next());
				s3.append(",");
			}
			s3.deleteCharAt(s3.length()-1);
			s3.append("] OR ");
			i++;
		}

		// Trims the last "," from the SELECT and FROM parts and the final "OR " from the WHERE
		// part. Example result: "SELECT T0.a,T0.b FROM custo/type T0 WHERE T0.PLMID IN [id1,id2]
		// ;".
		String sel = s.substring(0, s.length()-1);
		String frm = s2.substring(0, s2.length()-1);
		String whr = s3.substring(0, s3.length()-3);
		StringBuffer b = new StringBuffer(sel);
		b.append(frm);
		b.append(whr);
		b.append(";");
		// Goes through search, so checkStatement also adds PLMID, timestamp and configuration
		// columns that the mask did not ask for.
		return this.search(iCATSession, b.toString());
	}

	public String[] getAvailableTransitions(com.lanvebex.catjsystem.CATSession session, String iPLMid)
	throws PLMCoreProviderError {

		// The applicative type serves both to build the query and to name the result column
		// "<type>.MATURITY_EventList".
		String applicativeType = PLMIDService.convertToPLMID(iPLMid).getTypeName();
		String query = PLMxGeneratePLMQL.getGetTransitionsMessage(applicativeType,iPLMid);		
		PLMxJResultSet rs=null;
		String[] result=null;

		try {
			String PLMQLResult = null;
			// iManageTransaction is true, so a successful query leaves the transaction open.
			PLMQLResult = sendPLMQLMessage(null, _PLMxKeyAccess, query,null,null,true,false);
			rs=new PLMxJResultSet(getWorkingContext(_PLMxKeyAccess).getContext(),PLMQLResult, query);
		} catch (Exception e) {
			_logger.catching(e);
			throw new PLMCoreProviderError(e,"PLMx_ERROR_A001","Error during GetAvailableTransitions operation");
		}

		// With no row the method returns null. A row whose event-list value is missing or not a
		// String[] raises PLMx_ERROR_A002.
		if(rs!=null && rs.next()){
			Object attr = rs.getRowValue(applicativeType+".MATURITY_EventList");
			if(attr!= null && attr instanceof String[]){
				result = (String[])attr;
			}else{
				throw new PLMCoreProviderError("PLMx_ERROR_A002", "Error during GetAvailableTransitions operation");
			}
		}

		return result;
	}

	public com.lanvebex.PLMJCoreData.data.PLMJExpandSet expand(com.lanvebex.catjsystem.CATSession iCATSession, String iKeyAccess, int iBegin, int iNbItems) throws PLMCoreProviderError {
		throw new PLMCoreProviderError("PLMx_ERROR_E00X","This method is not supported");
	}


	public com.lanvebex.PLMJCoreData.data.PLMJExpandSet expand(com.lanvebex.catjsystem.CATSession iCATSession, java.lang.String iPLMid, PLMQuerySelect[] iSelects, java.lang.String iFilter, PLMQueryRelation[] iRelations, int iIter) throws PLMCoreProviderError {

		// Delegates with no expand filters and passes the depth through unchanged.
		return expand(iCATSession,iPLMid,iSelects,null, iIter);
	}
	public com.lanvebex.PLMJCoreData.data.PLMJExpandSet expand(com.lanvebex.catjsystem.CATSession iCATSession, java.lang.String iPLMid, PLMQuerySelect[] iSelects, IPLMExpandFilter[] iFilters,int iIter) throws PLMCoreProviderError {
		// No select means nothing to expand, so null is returned before any PLMQL is built.
		if(iSelects == null || iSelects.length == 0){
			return null;
		}
		//EXPAND
		StringBuffer atts=new StringBuffer("");
		StringBuffer types=new StringBuffer("");
		Map<String,String> typed_Aliases = new HashMap<String,String>();
		int size=iSelects.length;
		// Select i gets the alias T<i>. Two selects give atts "T0.a, T0.b, T1.c" and types "c1/t1
		// T0, c2/t2 T1". typed_Aliases maps "c1/t1" to "T0" so that filters can refer to the right
		// alias.
		for(int i=0;i<size;i++){
			boolean isFirst=true;
			for (Enumeration<String> e=iSelects[i].getAttributes();e!=null && e.hasMoreElements();){
				if (isFirst){
					isFirst=false;
				}else{
					atts.append(", ");
				}
				String att=String.valueOf(e.nextElement());
				atts.append("T"+i+"."+att);
			}
			String typed=iSelects[i].getCusto()+"/"+iSelects[i].getVPMType();
			types.append(typed+" T"+i);
			if(i<size-1){
				atts.append(", ");
				types.append(", ");
			}           
			typed_Aliases.put(typed, "T"+i);
		}
		StringBuffer plmql=new StringBuffer("EXPAND ");
		plmql.append(atts);
		plmql.append(" FROM ");
		plmql.append(types);
		// Only one root PLMID is placed between the brackets.
		plmql.append(" FROM_ROOTS ["+iPLMid+"] ");
		//WITH
		//At most one filter of each kind: attribute, volume, other
		if (iFilters !=null &&  iFilters.length>0){
			if ( iFilters.length>3)
			{
				throw new PLMCoreProviderError("PLMx_ERROR_E004","Invalid number of filters");
			}
			plmql.append("WITH ");
			int NbFiltOfType1 = 0;
			int NbFiltOfType2 = 0;
			int NbFiltOfType3 = 0;
			for ( int i=0; i<iFilters.length;i++)
			{
				if (iFilters[i]instanceof PLMxJExpandAttributeFilter  )
				{
					NbFiltOfType1++;
				}
				else if (iFilters[i]instanceof PLMxJExpandVolumeFilter )
				{
					NbFiltOfType2++;
				}
				else
				{
					NbFiltOfType3++;
				}
				// Each filter renders its own PLMQL using the type-to-alias map built above.
				plmql.append(iFilters[i].toPLMQLFormat(typed_Aliases));
				plmql.append(" ");
			}
			if (NbFiltOfType1 >1 || NbFiltOfType2 >1 || NbFiltOfType3 >1)
			{
				throw new PLMCoreProviderError("PLMx_ERROR_E005","Two different filters have the same type");
			}

		}
		// Limits the expand depth; -1 leaves the depth unset.
		if(iIter!=-1){
			// Example: iIter 2 appends " DEPTH=2" after the optional WITH part.
			plmql.append(" DEPTH="+iIter);
		}

		plmql.append(";");

		try {
			String PLMQLResult =null;
			// iManageTransaction is true, so a successful expand leaves the transaction open. The
			// response string is handed over as bytes in the platform default charset.
			PLMQLResult = sendPLMQLMessage(null, _PLMxKeyAccess, plmql.toString(), null, null,true,false);
			return new PLMxJExpandSet(getWorkingContext(_PLMxKeyAccess).getContext(),PLMQLResult.getBytes(), plmql.toString());
		} catch (Exception e) {
			_logger.catching(e);
			throw new PLMCoreProviderError(e, "PLMx_ERROR_E003", "Error during Expand operation");
		}
	}

	public com.lanvebex.vplm.data.PLMxJExpandSet navigate(java.lang.String PLMID, PLMQuerySelect[] iSelects, PLMxNavigateRelation[] iRelations, int iIter) throws PLMCoreProviderError {

		// Navigates without the SET CONTEXT prefix.
		return this.navigate(PLMID, iSelects, iRelations, iIter, false);
	}
	
	public com.lanvebex.vplm.data.PLMxJExpandSet navigate(java.lang.String PLMID, PLMQuerySelect[] iSelects, PLMxNavigateRelation[] iRelations, int iIter ,boolean  useEnv) throws PLMCoreProviderError {

			// Both selects and relations are required; if either is missing or empty, the method
			// returns null before touching the context.
			if(iSelects == null || iSelects.length == 0 || iRelations == null || iRelations.length == 0){
			return null;
		}

			//NAVIGATE
			StringBuffer atts=new StringBuffer("");
			StringBuffer types=new StringBuffer("");
			Context cx = null;
			try {
				cx= getWorkingContext(_PLMxKeyAccess).getContext();
			} catch (PLMxException e1) {
				throw new PLMCoreProviderError(e1,"PLMx_ERROR_N001","Cannot retrieve context from PLMxKeyAccess");
			}

			int size=iSelects.length;
			for(int i=0;i<size;i++){
				PLMQuerySelect querySelect = iSelects[i];

				// Surrounding quotes are removed before the dictionary lookup. The full
				// "custo/type" is quoted again only if it contains a space, so the FROM clause
				// stays parseable.
				String typefull=querySelect.getVPMType();
				if(typefull!=null){
					if(typefull.startsWith("\"") && typefull.endsWith("\""))
						typefull = typefull.substring(1,typefull.length()-1);
				}
				String type=querySelect.getCusto()+"/"+typefull;
				int coretype = PLMDictionaryServices.getCoreType(cx, type);

				if(type.contains(" "))
					type="\""+type+"\"";
				// For CLASS and RELATIONCLASS the caller's select object is reordered in place so
				// that it starts physicalid, logicalid, majorid, type. Each name is removed first
				// so it appears only once. The insertions run in reverse order because each one
				// goes to the front.
				if(coretype ==PLMDictionaryServices.CLASS || coretype ==PLMDictionaryServices.RELATIONCLASS){
					querySelect.removeAttribute("physicalid");
					querySelect.removeAttribute("logicalid");

					querySelect.removeAttribute("type");
					querySelect.addAttributeInFirst("type");

					querySelect.removeAttribute("majorid");
					querySelect.addAttributeInFirst("majorid");

					querySelect.addAttributeInFirst("logicalid");
					querySelect.addAttributeInFirst("physicalid");

				}else{
					// Every other core type gets PLMID moved to the front, so the node parsing can
					// find an identifier first.
					querySelect.removeAttribute("PLMID");
					querySelect.addAttributeInFirst("PLMID");
				}

				// Connections always carry V_Owner, even when the caller did not select it; it is
				// appended at the end of the list.
				if(coretype == PLMDictionaryServices.CONNECTION && !querySelect.containsAttribute("V_Owner")){
					querySelect.addAttribute("V_Owner");
				}

				Enumeration<String> e=querySelect.getAttributes();
				if(e!=null){
					while(e.hasMoreElements()){
						String att=String.valueOf(e.nextElement());
						atts.append("T"+i+"."+att);
						atts.append(", ");
					}
					// Removes the ", " left after the last attribute of this select; the separator
					// before the next select is added just below.
					atts.delete(atts.length()-2, atts.length());
				}
				types.append(type+" T"+i);
				if(i<size-1){
					atts.append(", ");
					types.append(", ");
				}           
			}
			StringBuffer plmql;
			plmql=new StringBuffer("NAVIGATE ");
			plmql.append(atts);
			plmql.append(" FROM ");
			plmql.append(types);
			// The statement is split around the root ID: the head ends with "FROM_ROOTS [" and
			// NAVIGATEEnd holds "] <relations>ITER=1 ;". Each request is head + PLMID + end, so
			// every call navigates exactly one level.
			plmql.append(" FROM_ROOTS [");
			StringBuffer NAVIGATEEnd = new StringBuffer("] ");
			int L = iRelations.length ;
			for(int i = 0; i<L ; i++)
			{
				PLMxNavigateRelation Relation = iRelations[i];
				NAVIGATEEnd.append(Relation.toPLMQLFormat());
			}
			NAVIGATEEnd.append("ITER=");
			NAVIGATEEnd.append(1);
			NAVIGATEEnd.append(" ;");
			try {
				String PLMQLResult =null;

				// Only the root-level request carries the SET CONTEXT prefix; the recursive
				// requests below are sent without it.
				if(useEnv){
					String Env=null;
					Env = "SET CONTEXT (MaxSupportedSRVersion='1');";

					PLMQLResult = sendPLMQLMessage(null, _PLMxKeyAccess, plmql.toString()+PLMID+NAVIGATEEnd.toString(), Env,null,true,false);
				}else{
					PLMQLResult = sendPLMQLMessage(null, _PLMxKeyAccess, plmql.toString()+PLMID+NAVIGATEEnd.toString(), null,null,true,false);
				}
				// The root node is built from the first-level response; deeper levels are attached
				// to its children afterwards.
				PLMxJReverseExpandNode root = new PLMxJReverseExpandNode(getWorkingContext(_PLMxKeyAccess).getContext(),PLMID,PLMQLResult);

				// Remaining depth is iIter-1. For iIter 3, the children are navigated with 2 and
				// the grandchildren with 1, and a call with 0 stops, giving three levels. With 0
				// or a negative value the counter never reaches 0, so navigation continues until
				// no node has children.
				if(iIter!=1){
					for(Enumeration<PLMxJReverseExpandNode> RootChildrens = root.getChildren() ;
					RootChildrens.hasMoreElements();){
						internalIterativeNavigate(plmql.toString() , RootChildrens.nextElement() , NAVIGATEEnd.toString() , iIter-1 , true);
					}    
				}

				// Recorded statement is the root-level request only, not the deeper ones.
				plmql.append(PLMID);
				plmql.append(NAVIGATEEnd);

				PLMxJReverseExpandSet RevExpSet  = new PLMxJReverseExpandSet(getWorkingContext(_PLMxKeyAccess).getContext(), root , plmql.toString());
				// The set is always given style sheet 2 before being returned.
				RevExpSet.setStyleSheet(2);
				return RevExpSet;
			} catch (Exception e) {
				_logger.catching(e);
				throw new PLMCoreProviderError(e, "PLMx_ERROR_N001", "Error during Navigate operation");
			}
		}

		/**
		 * Navigates one level from the given node, then recursively from its
		 * children, until iIter levels have been done. Errors are only logged.
		 */
		private void internalIterativeNavigate(String iNavigateStatement, PLMxJReverseExpandNode root, String iNAVIGATEEnd, int iIter, boolean isPhysicalIDPlmql)
		{
			try {
				// A null node, a node without a PLMID or a depth of 0 ends this branch without a
				// request.
				if(iIter!=0 && root!=null && root.getPLMID()!=null){
				String nodeChildPlmql = sendPLMQLMessage(null, _PLMxKeyAccess, iNavigateStatement+root.getPLMID()+iNAVIGATEEnd, null,null,true,false);
				// The response is parsed into children of this node, so the enumeration below
				// walks the nodes just added.
				root.addChildren(nodeChildPlmql);
				
				for(Enumeration<PLMxJReverseExpandNode> ChildrenEnumeration = root.getChildren() ; ChildrenEnumeration.hasMoreElements();){

					internalIterativeNavigate(iNavigateStatement, ChildrenEnumeration.nextElement(), iNAVIGATEEnd, iIter-1, false);
				}
			}
			} catch (Exception e) {
				_logger.catching(e);
			}
		}


	public PLMSaveReport executeTransaction(PLMJOperationItf[] operations, Object parameters, boolean noCommit)
	throws PLMCoreOperationError {

		// Null and empty arrays are rejected with code 200 before the context is looked up.
		if(operations== null) {
			throw new PLMCoreOperationError("PLMxProvider_T0001", "Operation parameter is null", 200);
		}
		int size = operations.length;
		if(size== 0) {
			throw new PLMCoreOperationError("PLMxProvider_T0002", "Operation parameter is empty", 200);
		}

		PLMxSaveReport report = null;

		//Build the transaction
		StringBuffer statement = new StringBuffer("");
		List<PLMxOperation> newCAS = new ArrayList<PLMxOperation>();
		String ctx_string = null;
		Context context = null;
		try {
			context = getWorkingContext(_PLMxKeyAccess).getContext();
		} catch (PLMxException e1) {
			throw new PLMCoreOperationError("PLMxProvider_T0003", "Cannot retrieve context from PLMxKeyAccess", 200);
		}
		try {
			// Set saving context
			context.setCustomData("WebCoreContext", "true");
			for(int i=0;i<size;i++)
			{
				// All operations are concatenated into a single PLMQL message and sent in one
				// call, so they succeed or fail together at the PLMQL level.
				statement.append(PLMxGeneratePLMQL.getPLMQLMessage(context,operations[i]));

				/** Save of CAS attached to the newly created objects or updated **/
				if(operations[i] instanceof PLMxOperationCreateRep || operations[i] instanceof PLMxOperationUpdateStream){
					newCAS.add((PLMxOperation)operations[i]);
				}
				if(operations[i] instanceof IPLMxContextOp ){

					// Context strings are concatenated in operation order and sent as the message
					// prefix. The prefix stays null when no operation supplies one.
					if(ctx_string == null){
						ctx_string = ((IPLMxContextOp)operations[i]).getContext();
					}else{
						ctx_string += ((IPLMxContextOp)operations[i]).getContext();
					}
				}
			}
			String PLMQLMessage = statement.toString();

			if(PLMQLMessage != null)
			{
				// parameters must be a PLMxTransactionParameter or null; any other type fails the
				// cast and ends as PLMx_ERROR_T003. noCommit is passed as iManageTransaction: true
				// leaves the transaction open after success, false commits it.
				String PLMQLResult = sendPLMQLMessage(null, _PLMxKeyAccess, PLMQLMessage,ctx_string,(PLMxTransactionParameter) parameters, noCommit, false);

				report = new PLMxSaveReport(PLMQLResult);

			}else{
				throw new PLMCoreOperationError("PLMx_ERROR_T004", "PLMQL Message is not valid", 200);
			}

			CommitReport commitReport = new  CommitReport(report);
			/** Save of CAS attached to the newly created objects or updated **/
			if(newCAS.size()>0 && CommitReport.SUCCEEDED.equals(commitReport.getGlobalStatus())){
				for(PLMxOperation o: newCAS){
					//PhysicalID for CreateRep/UpdateStream
					String physicalID = o.getPLMObjectIdentifier();					
					// The operation type indexes saveReportNames to give the name under which the
					// report lists this object's URLs.
					String saveType = PLMxOperation.saveReportNames[o.getOperationType()];
					List<String> CreateRepParameters=null;
					List<String> CreateRepParametersEx=null;
					//CAS values
					if(o instanceof PLMxOperationCreateRep){
						CreateRepParameters= ((PLMxOperationCreateRep)o).getStreamList();
						CreateRepParametersEx= ((PLMxOperationCreateRep)o).getStreamExList();
					}else if(o instanceof PLMxOperationUpdateStream){
						CreateRepParameters= ((PLMxOperationUpdateStream)o).getStreamList();
						CreateRepParametersEx= ((PLMxOperationUpdateStream)o).getStreamExList();
					}

					//URLs after commit of PLM objects
					List<String> listURLs= commitReport.getVVSURLs(physicalID, saveType);
					List<String> listEXURLs= commitReport.getVVSURLsEx(physicalID, saveType);	
					// Ex URLs that already appear in the main list are dropped, so the same URL is
					// not written by both storage providers.
					listEXURLs.removeAll(listURLs);
					
					PLMxStorageProvider sp = new PLMxStorageProvider(_PLMxKeyAccess, o.getPLMObjectIdentifier());
					sp.open("w");
					// Main streams are written before Ex streams. On a write failure the storage
					// is closed with false and the exception is rethrown, which skips the
					// remaining operations and ends in PLMx_ERROR_T003.
					try {
						sp.write(CreateRepParameters,listURLs);
					} catch (Exception ex) {
						sp.close(false);
						throw ex;
					}
					// Closing with !noCommit keeps the storage in step with the PLMQL transaction:
					// when noCommit left it open, the storage is closed with false.
					sp.close(!noCommit);
					PLMxStorageProviderEx spex = new PLMxStorageProviderEx(_PLMxKeyAccess, o.getPLMObjectIdentifier());
					spex.open("w");
					try {
						spex.write(CreateRepParametersEx,listEXURLs);
					} catch (Exception ex) {
						spex.close(false);
						throw ex;
					}
					spex.close(!noCommit);
				}
			}

		} catch (Exception e) {
			// The failed statement is logged at debug level only; the error is raised with code 2,
			// unlike the code 200 used for input checks.
			_logger.debug("executeTransaction fails with command = {} ",statement);			
			throw new PLMCoreOperationError(e, "PLMx_ERROR_T003", "Error during Transaction operation", 2);
		}

		return report;
		
	}

	/**
	 * This method returns an array of Strings which are the M1ID
	 * associated with the input ids (i.e. the Nth string returned in the
	 * array is the M1id associated to the Nth input PLMID).
	 * An Exception is thrown if an error occurs.
	 */
	public String[] PLMID2M1ID(List plmids)throws Exception{

		// The connect, role and start steps here appear again in the other conversion methods. The
		// role is read from the key's "context" entry only when the context has none after
		// connecting. A transaction is started only for unmanaged contexts, and those are
		// committed in the finally block even after a failure.
		PLMxWContext workingContext = getWorkingContext(_PLMxKeyAccess);
		if (workingContext==null) throw new Exception("Session Key is not valid");

		_logger.debug("sendPLMQLMessage getWorkingContext()={}",workingContext);
		Context cx = workingContext.getContext();
		_logger.debug("sendPLMQLMessage workingContext={}",cx);

		boolean isManaged =  workingContext.isManaged();
		_logger.debug("sendPLMQLMessage isManaged={}",isManaged);

		try {

			if(cx.isConnected() == false)
			{
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************PLM1Provider before connect GetRole={}",cx.getRole());
				}
				cx.connect();
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************PLM1Provider after connect GetRole={}",cx.getRole());
				}
				if (_PLMxKeyAccess!=null ) {
					if(cx.getRole()==null||cx.getRole().length()==0){
						String rol = (String) PLMKeyServices.getPLMKeyInfos(_PLMxKeyAccess).get("context");
						if(rol!=null && rol.length()>0){
							cx.setRole(rol);
						}
						if(_logger.isDebugEnabled()) {
							_logger.debug("*****************PLM1Provider call setRole={}",cx.getRole());
						}
					}
				} else {
					_logger.debug("*****************PLM1Provider called with M1 Context");
				}
			}
			if(isManaged == false)
			{
				if(cx.isTransactionActive() == false)
				{
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************PLM1Provider before start GetRole={}",cx.getRole());
					}
					cx.start(true);
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************PLM1Provider after start GetRole={}",cx.getRole());
					}
				}
			}

			// Each string is parsed with PLMID.buildFromString into a list that keeps the input
			// order. A malformed entry throws, and the exception is rethrown after logging.
			List ret = new ArrayList(plmids.size());
			for (Iterator iter = plmids.iterator(); iter.hasNext();) {
				String plmid = (String)iter.next();
				ret.add(PLMID.buildFromString(plmid));
			}


			return PLMCoreServices.PLMID2M1ID(cx, ret);
		} catch (Exception mx1) {
			_logger.catching(mx1);
			throw mx1;
		} finally {
			// A failed commit is only logged, so it neither replaces the returned array nor hides
			// the original exception.
			if(isManaged == false)
			{
				try {
					_logger.debug("sendPLMQLMessage workingContext commit");
					cx.commit();
				} catch (MatrixException mx) {
					_logger.catching(mx);
				}
			}

		}

	}

	/**
	 * 
	 * This method returns an array of PLMIDs which are the PLMID
	 * associated with the input M1 ids (i.e. the Nth string returned in the
	 * array is the PLMID associated to the Nth input M1ID).
	 * An Exception is thrown if an error occurs.
	 * 
	 */
	public String[] M1ID2PLMID(List mids, int format)throws Exception{

		PLMxWContext workingContext = getWorkingContext(_PLMxKeyAccess);
		if (workingContext==null) throw new Exception("Session Key is not valid");

		_logger.debug("M1ID2PLMID getWorkingContext()={}",workingContext);
		Context cx = workingContext.getContext();
		_logger.debug("M1ID2PLMID workingContext={}",cx);
		boolean isManaged =  workingContext.isManaged();

		// The whole debug dump is skipped when debug logging is off. A failure in getApplication
		// is only logged and does not stop the conversion.
		if(_logger.isDebugEnabled()){
			_logger.debug("M1ID2PLMID isManaged={}",isManaged);
			_logger.debug("M1ID2PLMID isConnected={}",cx.isConnected());
			_logger.debug("M1ID2PLMID Role={}",cx.getRole());
			if (mids!=null) {
				_logger.debug("M1ID2PLMID Input list:");
				for (int i=0; i<mids.size(); i++) {
					_logger.debug("M1ID2PLMID Input list[{}]=[{}]",i,mids.get(i));
				}
			} else {
				_logger.debug("M1ID2PLMID Input list is null!");
			}
			try {
				_logger.debug("M1ID2PLMID Application={}",cx.getApplication());
			} catch (Exception e) {
				_logger.catching(e);
			}
		}

		String[] result = null;

		
		try {
			
			if (!cx.isConnected()) {
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************M1ID2PLMID PLM1Provider before connect GetRole={}",cx.getRole());
				}
				cx.connect();
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************M1ID2PLMID PLM1Provider after connect GetRole={}",cx.getRole());
				}
				if (_PLMxKeyAccess!=null ) {
					if(cx.getRole()==null||cx.getRole().length()==0){
						String rol = (String) PLMKeyServices.getPLMKeyInfos(_PLMxKeyAccess).get("context");
						if(rol!=null && rol.length()>0){
							cx.setRole(rol);
						}
						if(_logger.isDebugEnabled()) {
							_logger.debug("*****************M1ID2PLMID PLM1Provider call setRole={}",cx.getRole());
						}
					}
				} else {
					_logger.debug("*****************M1ID2PLMID PLM1Provider called with M1 Context");
				}
			}
			if(isManaged == false) {
				if(cx.isTransactionActive() == false)
				{
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************M1ID2PLMID PLM1Provider before start GetRole={}",cx.getRole());
					}
					cx.start(true);
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************M1ID2PLMID PLM1Provider after start GetRole={}",cx.getRole());
					}
				}
			}

			_logger.debug("*****************M1ID2PLMID PLMCoreServices.M1ID2PLMID call");
            // format is passed to the conversion unchanged.
            List list = PLMCoreServices.M1ID2PLMID(cx, mids,format);
			_logger.debug("*****************M1ID2PLMID PLMCoreServices.M1ID2PLMID result={}",list);

			// A null list from the conversion gives a null result. Otherwise each element is cast
			// to PLMID and rendered in PLMQL format at the same index.
			if(list != null)
			{
				int size = list.size();
				result = new String[size];
				for(int i = 0; i < size; i++)
				{
					String str = ((PLMID)list.get(i)).toPLMQLFormat();
					result[i] = str;

				}
			}

		} catch (Exception e) {
			_logger.catching(e);
			throw e;
		} finally {
			if(isManaged == false)
			{
				try {
					_logger.debug("M1ID2PLMID sendPLMQLMessage workingContext commit");
					cx.commit();
				} catch (MatrixException mx) {
					_logger.catching(mx);
				}
			}
		}

		return result;
	}
	/**
	 * This method returns an array of XIDs which are the xids
	 * associated with the input PLMIDs (i.e. the Nth byte array returned in the
	 * array is the xid associated to the Nth input PLMID).
	 * An Exception is thrown if an error occurs.
	 */
	public byte[][] PLMID2XID(String[] iplmids) throws Exception {

		PLMxWContext workingContext = getWorkingContext(_PLMxKeyAccess);
		if (workingContext==null) throw new Exception("Session Key is not valid");

		_logger.debug("sendPLMQLMessage getWorkingContext()={}",workingContext);
		Context cx = workingContext.getContext();
		_logger.debug("sendPLMQLMessage workingContext={}",cx);

		boolean isManaged =  workingContext.isManaged();
		_logger.debug("sendPLMQLMessage isManaged={}",isManaged);

		byte[][] result = null;
		
		try {
	
		if (!cx.isConnected()) {
			if(_logger.isDebugEnabled()) {
				_logger.debug("*****************PLM1Provider before connect GetRole={}",cx.getRole());
			}
			cx.connect();
			if(_logger.isDebugEnabled()) {
				_logger.debug("*****************PLM1Provider after connect GetRole={}",cx.getRole());
			}
			if (_PLMxKeyAccess!=null ) {
				if(cx.getRole()==null||cx.getRole().length()==0){
					String rol = (String) PLMKeyServices.getPLMKeyInfos(_PLMxKeyAccess).get("context");
					if(rol!=null && rol.length()>0){
						cx.setRole(rol);
					}
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************PLM1Provider call setRole={}",cx.getRole());
					}
				}
			} else {
				_logger.debug("*****************PLM1Provider called with M1 Context");
			}
		}
		if(isManaged == false) {
			if(cx.isTransactionActive() == false)
			{
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************PLM1Provider before start GetRole={}",cx.getRole());
				}
				cx.start(true);
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************PLM1Provider after start GetRole={}",cx.getRole());
				}
			}
		}

		// Two steps: the PLMID strings become PIDs without using the context, and the PIDs become
		// XIDs through the context.
		result =PLMCoreServices.convertPIDinXID(cx, PLMCoreServices.convertPLMIDinPID(iplmids));

		} catch (Exception e) {
			_logger.catching(e);
			throw e;
		} finally {
			if(isManaged == false)
			{
				try {
					_logger.debug("sendPLMQLMessage workingContext commit");
					cx.commit();
				} catch (MatrixException mx) {
					_logger.catching(mx);
				}
			}
		}

		return result;

	}

	/**
	 * This method returns an array of PLMIDs which are the PLMIDs
	 * associated with the input XIDs (i.e. the Nth string returned in the
	 * array is the PLMID associated to the Nth input XID).
	 * An Exception is thrown if an error occurs.
	 */

	public String[] XID2PLMID(byte[][] iXids) throws Exception {

		PLMxWContext workingContext = getWorkingContext(_PLMxKeyAccess);
		if (workingContext==null) throw new Exception("Session Key is not valid");

		_logger.debug("XID2PLMID getWorkingContext()={}",workingContext);
		Context cx = workingContext.getContext();
		_logger.debug("XID2PLMID workingContext={}",cx);

		boolean isManaged =  workingContext.isManaged();
		_logger.debug("XID2PLMID isManaged={}",isManaged);

		if(_logger.isDebugEnabled()) {
			_logger.debug("XID2PLMID isConnected={}",cx.isConnected());
		}
		if(_logger.isDebugEnabled()) {
			_logger.debug("XID2PLMID Role={}",cx.getRole());
		}

		try {
			if(_logger.isDebugEnabled()) {
				_logger.debug("XID2PLMID Application={}",cx.getApplication());
			}
		} catch (Exception e) {
			_logger.catching(e);
		}

		String[] result = null;
		
		try {
			if(!cx.isConnected())
			{
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************XID2PLMID PLM1Provider before connect GetRole={}",cx.getRole());
				}
				cx.connect();
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************XID2PLMID PLM1Provider after connect GetRole={}",cx.getRole());
				}
				if (_PLMxKeyAccess!=null ) {
					if(cx.getRole()==null||cx.getRole().length()==0){
						String rol = (String) PLMKeyServices.getPLMKeyInfos(_PLMxKeyAccess).get("context");
						if(rol!=null && rol.length()>0){
							cx.setRole(rol);
						}
						if(_logger.isDebugEnabled()) {
							_logger.debug("*****************XID2PLMID PLM1Provider call setRole={}",cx.getRole());
						}
					}
				} else {
					_logger.debug("*****************XID2PLMID PLM1Provider called with M1 Context");
				}

			}
			if(isManaged == false) {
				if(!cx.isTransactionActive()) {
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************XID2PLMID PLM1Provider before start GetRole={}",cx.getRole());
					}
					cx.start(true);
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************XID2PLMID PLM1Provider after start GetRole={}",cx.getRole());
					}
				}
			}
			// Reverse of PLMID2XID: the context turns XIDs into PIDs, and then PIDs into PLMID
			// strings.
			result = PLMCoreServices.convertPIDinPLMID(cx, PLMCoreServices.convertXIDinPID(cx, iXids));

		} catch (Exception e) {
			_logger.catching(e);
			throw e;
		} finally {
			if(isManaged == false) {
				try {
					_logger.debug("M1ID2PLMID sendPLMQLMessage workingContext commit");
					cx.commit();
				} catch (MatrixException mx) {
					_logger.catching(mx);
				}
			}
		}

		return result;
	}

	/**
	 * PLMID2UUID
	 * This methods converts the array of iplmids to VPM UUIDs
	 * @param iplmids
	 * @return Array of VPM UUIDS
	 * @throws Exception
	 */
	public String[] PLMID2UUID(String[] iplmids) throws Exception {
		PLMxWContext workingContext = getWorkingContext(_PLMxKeyAccess);
		if (workingContext==null) throw new Exception("Session Key is not valid");

		_logger.debug("M1ID2PLMID getWorkingContext()={}",workingContext);
		Context cx = workingContext.getContext();
		_logger.debug("M1ID2PLMID workingContext={}",cx);

		boolean isManaged =  workingContext.isManaged();
		_logger.debug("M1ID2PLMID isManaged={}",isManaged);

		if(_logger.isDebugEnabled()) {
			_logger.debug("M1ID2PLMID isConnected={}",cx.isConnected());
		}
		if(_logger.isDebugEnabled()) {
			_logger.debug("M1ID2PLMID Role={}",cx.getRole());
		}

		try {
			if(_logger.isDebugEnabled()) {
				_logger.debug("M1ID2PLMID Application={}",cx.getApplication());
			}
		} catch (Exception e) {
			_logger.catching(e);
		}

		String[] result = null;
		
		try {
			if(!cx.isConnected())
			{
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************XID2PLMID PLM1Provider before connect GetRole={}",cx.getRole());
				}
				cx.connect();
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************XID2PLMID PLM1Provider after connect GetRole={}",cx.getRole());
				}
				if (_PLMxKeyAccess!=null ) {
					if(cx.getRole()==null||cx.getRole().length()==0){
						String rol = (String) PLMKeyServices.getPLMKeyInfos(_PLMxKeyAccess).get("context");
						if(rol!=null && rol.length()>0){
							cx.setRole(rol);
						}
						if(_logger.isDebugEnabled()) {
							_logger.debug("*****************XID2PLMID PLM1Provider call setRole={}",cx.getRole());
						}
					}
				} else {
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************XID2PLMID PLM1Provider called with M1 Context");
					}
				}

			}
			if(isManaged == false) {
				if(!cx.isTransactionActive()) {
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************XID2PLMID PLM1Provider before start GetRole={}",cx.getRole());
					}
					cx.start(true);
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************XID2PLMID PLM1Provider after start GetRole={}",cx.getRole());
					}
				}
			}

			// The strings returned here as UUIDs are the PIDs from convertPLMIDinPID, which takes
			// no context, although the connect, start and commit steps still run around it.
			result = PLMCoreServices.convertPLMIDinPID(iplmids);

		} catch (Exception e) {
			_logger.catching(e);
			throw e;
		} finally {
			if(isManaged == false) {
				try {
					_logger.debug("M1ID2PLMID sendPLMQLMessage workingContext commit");
					cx.commit();
				} catch (MatrixException mx) {
					_logger.catching(mx);
				}
			}
		}

		return result;
	}

	/**
	 * UUID2PLMID
	 * This methods converts the array of UUIDs to PLMIDs
	 * @param iuuids
	 * @return Array of PLMIDS
	 * @throws Exception
	 */
	public String[] UUID2PLMID(String[] iuuids) throws Exception {
		PLMxWContext workingContext = getWorkingContext(_PLMxKeyAccess);
		if (workingContext==null) throw new Exception("Session Key is not valid");

		_logger.debug("M1ID2PLMID getWorkingContext()={}",workingContext);
		Context cx = workingContext.getContext();
		_logger.debug("M1ID2PLMID workingContext={}",cx);

		boolean isManaged =  workingContext.isManaged();
		_logger.debug("M1ID2PLMID isManaged={}",isManaged);

		if(_logger.isDebugEnabled()) {
			_logger.debug("M1ID2PLMID isConnected={}",cx.isConnected());
		}
		if(_logger.isDebugEnabled()) {
			_logger.debug("M1ID2PLMID Role={}",cx.getRole());
		}

		try {
			if(_logger.isDebugEnabled()) {
				_logger.debug("M1ID2PLMID Application={}",cx.getApplication());
			}
		} catch (Exception e) {
			_logger.catching(e);
		}

		String[] result = null;

		try {
			if(cx.isConnected() == false)
			{
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************XID2PLMID PLM1Provider before connect GetRole={}",cx.getRole());
				}
				cx.connect();
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************XID2PLMID PLM1Provider after connect GetRole={}",cx.getRole());
				}
				if (_PLMxKeyAccess!=null ) {
					if(cx.getRole()==null||cx.getRole().length()==0){
						String rol = (String) PLMKeyServices.getPLMKeyInfos(_PLMxKeyAccess).get("context");
						if(rol!=null && rol.length()>0){
							cx.setRole(rol);
						}
						if(_logger.isDebugEnabled()) {
							_logger.debug("*****************XID2PLMID PLM1Provider call setRole={}",cx.getRole());
						}
					}
				} else {
					_logger.debug("*****************XID2PLMID PLM1Provider called with M1 Context");
				}

			}
			if(isManaged == false) {
				if(!cx.isTransactionActive()) {
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************XID2PLMID PLM1Provider before start GetRole={}",cx.getRole());
					}
					cx.start(true);
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************XID2PLMID PLM1Provider after start GetRole={}",cx.getRole());
					}
				}
			}

			// The incoming UUID strings are handed to convertPIDinPLMID as PIDs, so UUID2PLMID
			// accepts what PLMID2UUID returns.
			result = PLMCoreServices.convertPIDinPLMID(cx, iuuids);

		} catch (Exception e) {
			_logger.catching(e);
			throw e;
		} finally {
			if(isManaged == false) {
				try {
					_logger.debug("M1ID2PLMID sendPLMQLMessage workingContext commit");
					cx.commit();
				} catch (MatrixException mx) {
					_logger.catching(mx);
				}
			}
		}

		return result;
	}

	/**
	 * Results are added to the caller's modes and names lists and do not replace their contents.
	 * Unlike the conversion methods there is no finally block, so a transaction started here for
	 * an unmanaged context is not committed by this method.
	 */
	public void getVVSPaths(ArrayList vvsURLs, List modes, List names) throws Exception {
		PLMxWContext workingContext = getWorkingContext(_PLMxKeyAccess);
		if (workingContext==null) throw new Exception("Session Key is not valid");

		_logger.debug("sendPLMQLMessage getWorkingContext()={}",workingContext);
		Context cx = workingContext.getContext();
		_logger.debug("sendPLMQLMessage workingContext={}",cx);

		boolean isManaged =  workingContext.isManaged();
		_logger.debug("sendPLMQLMessage isManaged={}",isManaged);


		try {

			if(cx.isConnected() == false)
			{
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************PLM1Provider before connect GetRole={}",cx.getRole());
				}
				cx.connect();
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************PLM1Provider after connect GetRole={}",cx.getRole());
				}
				if (_PLMxKeyAccess!=null ) {
					if(cx.getRole()==null||cx.getRole().length()==0){
						String rol = (String) PLMKeyServices.getPLMKeyInfos(_PLMxKeyAccess).get("context");
						if(rol!=null && rol.length()>0){
							cx.setRole(rol);
						}
						if(_logger.isDebugEnabled()) {
							_logger.debug("*****************PLM1Provider call setRole={}",cx.getRole());
						}
					}
				} else {
					_logger.debug("*****************PLM1Provider called with M1 Context");
				}

			}
			if(isManaged == false)
			{
				if(cx.isTransactionActive() == false)
				{
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************PLM1Provider before start GetRole={}",cx.getRole());
					}
					cx.start(true);
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************PLM1Provider after start GetRole={}",cx.getRole());
					}
				}
			}

			// The source list is built from the URLs; the other two lists are sized to the URL
			// count and filled by getStreamPath before being appended to the caller's lists.
			StringList ssrcs = new StringList(vvsURLs);

			StringList sress = new StringList(vvsURLs.size());
			StringList ssrcstorages = new StringList(vvsURLs.size());


			FCSMetadataServices.getStreamPath(cx, ssrcs, sress, ssrcstorages);


			modes.addAll(sress);
			names.addAll(ssrcstorages);


		} catch (Exception mx1) {
			_logger.catching(mx1);
			throw mx1;
		}

	}


	/**
	 * Tries PLMxContextServices first and the session manager's registry second. A null key or two
	 * misses returns null after logging an error, so callers either test for null or fail when
	 * they dereference the result.
	 */
	private PLMxWContext getWorkingContext(String iPLMxKeyAccess) throws PLMxException {

		PLMxWContext result = null;
		if(iPLMxKeyAccess != null) {

			result = PLMxContextServices.getContextFromPLMKey(iPLMxKeyAccess);	
			if(null == result) {
				_logger.error("PLMxProvider - Working Context could not be retrieved from PLMxContextServices");

				result = PLMSessionManager.getPLMSessionManager().getRegisteredContext(iPLMxKeyAccess);
				if(null == result) {
					_logger.error("PLMxProvider - Working Context could not be retrieved from PLMSessionManager");
				}
			}
		} else {
			_logger.error("PLMxProvider - Working Context could not be retrieved as PLMKey is null");
		}

		return result;
	}

	/**
	 * Sends a PLMQL Message and returns its answer.
	 * SELECT, EXPAND and NAVIGATE statements are evaluated directly; the other
	 * commands are handled by the matching parser, wrapped in a transaction block
	 * when a transaction parameter is given.
	 * @param ctx a working context, or null to use the one of iPLMxKeyAccess
	 * @param iPLMxKeyAccess a PLMxKeyAccess
	 * @param iPLMQLMessage PLMQL Statement to be sent
	 * @return a PLMQL message
	 */
	public String sendPLMQLMessage(PLMxWContext ctx, String iPLMxKeyAccess, String iPLMQLMessage, String iPLMQLPrefix, PLMxTransactionParameter iParameter, boolean iManageTransaction, boolean fromCustomerAPI)throws PLMxException{

		// Output is collected in memory and returned as UTF-8 text; the result objects are built
		// from this text.
		OutputStream response = new ByteArrayOutputStream();
		return sendPLMQLMessage(ctx, iPLMxKeyAccess, iPLMQLMessage, iPLMQLPrefix, iParameter, response, null, iManageTransaction,fromCustomerAPI);
	}

	/**
	 * Output is discarded and only the event listeners observe the result. Listeners are passed on
	 * only by the EXPAND and NAVIGATE branches.
	 */
	public void sendPLMQLMessage(PLMxWContext ctx, String iPLMxKeyAccess, String iPLMQLMessage, String iPLMQLPrefix, PLMxTransactionParameter iParameter, EventListener[] eventListeners, boolean iManageTransaction, boolean fromCustomerAPI)throws PLMxException{

		OutputStream response = new NullOutputStream();
		sendPLMQLMessage(ctx, iPLMxKeyAccess, iPLMQLMessage, iPLMQLPrefix, iParameter, response, eventListeners, iManageTransaction,fromCustomerAPI);
	}

	/**
	 * Errors from the command itself are held in errorOccured and isSuccessful rather than thrown,
	 * so that error processing and the commit or abort still run before the method decides whether
	 * to throw.
	 */
	private String sendPLMQLMessage(PLMxWContext ctx, String iPLMxKeyAccess, String iPLMQLMessage,
			String iPLMQLPrefix, PLMxTransactionParameter iParameter,
			OutputStream response, EventListener[] listeners, boolean iManageTransaction, boolean fromCustomerAPI)
	throws PLMxException {

		String PLMQLResponse = null;
		ErrorManager errorManager = null;
		EditParser parser = null;

		boolean isSuccessful = true;
		Exception errorOccured = null;

		_logger.debug("sendPLMQLMessage start");
		PLMxWContext workingContext=null;

		// An explicit ctx takes precedence over the key. If the key resolves to no context, the
		// getContext call below throws NullPointerException, which is not wrapped.
		if(ctx != null) {
			workingContext = ctx;
		} else if (iPLMxKeyAccess==null) {
			throw new PLMxException("PLMx_Error_Send0004", "No context");
		} else {
			workingContext = getWorkingContext(iPLMxKeyAccess);
		}
		_logger.debug("sendPLMQLMessage getWorkingContext()={}",workingContext);
		Context cx = workingContext.getContext();

		_logger.debug("sendPLMQLMessage workingContext={}",cx);

		if(_logger.isDebugEnabled()) {
			_logger.debug("sendPLMQLMessage workingContext.getUser={}",cx.getUser());
		}
		if(_logger.isDebugEnabled()) {
			_logger.debug("sendPLMQLMessage workingContext.getRole={}",cx.getRole());
		}
		if(_logger.isDebugEnabled()) {
			_logger.debug("sendPLMQLMessage workingContext.getVault={}",cx.getVault());
		}
		// getTransactionType is read here only for logging, and a failure is logged without
		// stopping the send.
		try {    
			if(_logger.isDebugEnabled()) {
				_logger.debug("sendPLMQLMessage workingContext.getTransactionType={}",cx.getTransactionType());
			}
		}catch (Exception ex) {
		    _logger.catching(ex);
			 _logger.error("Error while calling sendPLMQLMessage workingContext.getTransactionType");
		}

		boolean isManaged =  workingContext.isManaged();
		_logger.debug("sendPLMQLMessage isManaged={}",isManaged);
		_logger.debug("sendPLMQLMessage iPLMQLMessage={}",iPLMQLMessage);

		try {

			if(cx.isConnected() == false)
			{
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************PLM1Provider before connect GetRole={}",cx.getRole());
				}
				cx.connect();
				if(_logger.isDebugEnabled()) {
					_logger.debug("*****************PLM1Provider after connect GetRole={}",cx.getRole());
				}
				// The role is restored from the field _PLMxKeyAccess, not from the iPLMxKeyAccess
				// parameter. A failed connect or start ends the call as PLMx_Error_Send0001 before
				// anything is parsed.
				if (_PLMxKeyAccess!=null ) {
					if(cx.getRole()==null||cx.getRole().length()==0){
						String rol = (String) PLMKeyServices.getPLMKeyInfos(_PLMxKeyAccess).get("context");
						if(rol!=null && rol.length()>0){
							cx.setRole(rol);
						}
						if(_logger.isDebugEnabled()) {
							_logger.debug("*****************PLM1Provider call setRole={}",cx.getRole());
						}
					}
				} else {
					_logger.debug("*****************PLM1Provider called with M1 Context");
				}

			}
			if(isManaged == false)
			{
				if(cx.isTransactionActive() == false)
				{
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************PLM1Provider before start GetRole={}",cx.getRole());
					}
					cx.start(true);
					if(_logger.isDebugEnabled()) {
						_logger.debug("*****************PLM1Provider after start GetRole={}",cx.getRole());
					}
				}
			}
		} catch (Exception mx) {
			_logger.catching(mx);
			throw new PLMxException(mx, "PLMx_Error_Send0001","Error during the Send/Receive message ["+mx.getMessage()+"]");
		}

		try {
			// The branch order matters. The leading keyword is tested first, and CREATE or UPDATE
			// is matched anywhere in the text only after all the keyword tests. A "DELETE ..."
			// message that contains "UPDATE " therefore still takes the DELETE branch.
			if(iPLMQLMessage.startsWith("SELECT"))
			{				
				StringBuffer sb;
				// The prefix is joined with no separator. For example, search sends "SET CONTEXT
				// (MaxSupportedSRVersion='1');SELECT ...", while EXPAND and NAVIGATE put a newline
				// between the two.
				if(iPLMQLPrefix != null){
					sb = new StringBuffer(iPLMQLPrefix);
				}else{
					sb = new StringBuffer();					
				}
				sb.append(iPLMQLMessage);
				if(_logger.isDebugEnabled()) {
					_logger.debug("PLMQLMessage SELECT={}",sb.toString());
				}
				// SELECT, EXPAND and NAVIGATE use static parse calls and leave parser null. No
				// error manager is consulted for them, so their success depends only on whether an
				// exception was thrown.
				QueryQLParser.parse(cx, stringToStream(sb.toString()), response);

			}else if(iPLMQLMessage.startsWith("EXPAND"))
			{
				String PLMQLMessage = iPLMQLMessage;
				// The prefix, if any, is sent on its own line before the EXPAND statement
				if(iPLMQLPrefix != null) {
					StringBuffer sb = new StringBuffer(iPLMQLPrefix);
					sb.append('\n');
					sb.append(iPLMQLMessage);
					PLMQLMessage = sb.toString();
				}
				_logger.debug("PLMQLMessage EXPAND={}",PLMQLMessage);
				ExpandQLParser.parse(cx, stringToStream(PLMQLMessage), response, listeners);
			}else if(iPLMQLMessage.startsWith("NAVIGATE"))
			{
				String PLMQLMessage = iPLMQLMessage;

				if(iPLMQLPrefix != null) {
					StringBuffer sb = new StringBuffer(iPLMQLPrefix);
					sb.append('\n');
					sb.append(iPLMQLMessage);
					PLMQLMessage = sb.toString();
				}
				_logger.debug("PLMQLMessage NAVIGATE={}",PLMQLMessage);
				NavigateQLParser.parse(cx, stringToStream(PLMQLMessage), response, listeners);
			} else if(iPLMQLMessage.startsWith("LOCK") || iPLMQLMessage.startsWith("UNLOCK"))
			{
				// Parser-based commands always end with "EOM;". With a transaction parameter the
				// text becomes "BEGIN_TRANSACTION USING <param>;<message>END_TRANSACTION;EOM;".
				// The TransactionParameters given to init is always a new default object, so the
				// parameter reaches the parser only through this text.
				StringBuffer sb = new StringBuffer("");
				if(iParameter != null) {
					sb.append("BEGIN_TRANSACTION USING ");
					sb.append(iParameter.toString());
					sb.append(";");
					sb.append(iPLMQLMessage);
					sb.append("END_TRANSACTION;");
					_logger.debug("PLMQLMessage LOCK/UNLOCK={}",iPLMQLMessage);					
					// The encoding name matches the UTF8 bytes produced by stringToStream.
					parser = new LockUnlockQLParser(stringToStream(sb.toString()+"EOM;"), "UTF8");
				} else {
					_logger.debug("PLMQLMessage LOCK/UNLOCK={}",iPLMQLMessage);
					parser = new LockUnlockQLParser(stringToStream(iPLMQLMessage+"EOM;"), "UTF8");
				}
				parser.init(cx, response, new TransactionParameters());
				isSuccessful = parser.parse();

			} else if(iPLMQLMessage.startsWith("APPLYEVENT"))
			{				
				StringBuffer sb = new StringBuffer("");
				if(iParameter != null) {
					sb.append("BEGIN_TRANSACTION USING ");
					sb.append(iParameter.toString());
					sb.append(";");
					sb.append(iPLMQLMessage);
					sb.append("END_TRANSACTION;");
					_logger.debug("PLMQLMessage APPLYEVENT={}",iPLMQLMessage);
					parser = new MaturityQLParser(stringToStream(sb.toString()+"EOM;"), "UTF8");
				} else {
					_logger.debug("PLMQLMessage APPLYEVENT={}",iPLMQLMessage);					
					parser = new MaturityQLParser(stringToStream(iPLMQLMessage+"EOM;"), "UTF8");
				}
				parser.init(cx, response, new TransactionParameters());
				isSuccessful = parser.parse();

			}else if (iPLMQLMessage.startsWith("DELETE"))
			{
				_logger.debug("PLMQLMessage DELETE={}",iPLMQLMessage);

				// DELETE_USING_SAVE is rewritten to DELETE and sent to the save parser; a plain
				// DELETE goes to the delete-reference parser.
				if (-1 != iPLMQLMessage.indexOf("DELETE_USING_SAVE"))
				{
					//calls the right parser
					String iPLMQLMessageTemp = iPLMQLMessage;
					iPLMQLMessageTemp  = StringUtils.replace(iPLMQLMessageTemp, "DELETE_USING_SAVE", "DELETE");

					StringBuffer sb = new StringBuffer("");
					if(iParameter != null) {
						sb.append("BEGIN_TRANSACTION USING ");
						sb.append(iParameter.toString());
						sb.append(";");
						sb.append(iPLMQLMessageTemp);
						sb.append("END_TRANSACTION;");
						parser = new PLMQLSaveParser(stringToStream(sb.toString()+"EOM;"), "UTF8");	
					} else {
						parser = new PLMQLSaveParser(stringToStream(iPLMQLMessageTemp+"EOM;"), "UTF8");
					}
					parser.init(cx, response, new TransactionParameters());
					isSuccessful = parser.parse();

				} else {
					//DELETE
					StringBuffer sb = new StringBuffer("");
					if(iParameter != null) {
						sb.append("BEGIN_TRANSACTION USING ");
						sb.append(iParameter.toString());
						sb.append(";");
						sb.append(iPLMQLMessage);
						sb.append("END_TRANSACTION;");
						parser = new DeleteReferenceQLParser(stringToStream(sb.toString()+"EOM;"), "UTF8");	
					} else {
						parser = new DeleteReferenceQLParser(stringToStream(iPLMQLMessage+"EOM;"), "UTF8");
					}
					parser.init(cx, response, new TransactionParameters());
					isSuccessful = parser.parse();
				}
			} 
			else if(iPLMQLMessage.startsWith("NEWVERSION") || iPLMQLMessage.startsWith("CLONE"))
			{
				// The prefix is prepended before wrapping, so it ends up in front of
				// BEGIN_TRANSACTION rather than inside the transaction block.
				if(iPLMQLPrefix != null) {
					iPLMQLMessage = iPLMQLPrefix + iPLMQLMessage;
				}
				StringBuffer sb = new StringBuffer("");
				if(iParameter != null) {
					sb.append("BEGIN_TRANSACTION USING ");
					sb.append(iParameter.toString());
					sb.append(";");
					sb.append(iPLMQLMessage);
					sb.append("END_TRANSACTION;");
					_logger.debug("PLMQLMessage NEWVERSION/CLONE={}",iPLMQLMessage);					
					parser = new CloneVersionQLParser(stringToStream(sb.toString()+"EOM;"), "UTF8");
				} else {
					_logger.debug("PLMQLMessage NEWVERSION/CLONE={}",iPLMQLMessage);
					parser = new CloneVersionQLParser(stringToStream(iPLMQLMessage+"EOM;"), "UTF8");		
				}
				parser.init(cx, response, new TransactionParameters());
				isSuccessful = parser.parse();
			}
			else if(iPLMQLMessage.startsWith("CHANGECONTROL") )
			{
				StringBuffer sb = new StringBuffer("");
				if(iParameter != null) {
					sb.append("BEGIN_TRANSACTION USING ");
					sb.append(iParameter.toString());
					sb.append(";");
					sb.append(iPLMQLMessage);
					sb.append("END_TRANSACTION;");
					_logger.debug("PLMQLMessage CHANGECONTROL={}",iPLMQLMessage);
					parser = new ChangeControlQLParser(stringToStream(sb.toString()+"EOM;"), "UTF8");
				} else {
					_logger.debug("PLMQLMessage CHANGECONTROL={}",iPLMQLMessage);
					parser = new ChangeControlQLParser(stringToStream(iPLMQLMessage+"EOM;"), "UTF8");
				}
				parser.init(cx, response, new TransactionParameters());
				isSuccessful = parser.parse();
			}
			else if(iPLMQLMessage.startsWith("AUTONAME") )
			{
				_logger.debug("PLMQLMessage AUTONAME={}",iPLMQLMessage);
				// AUTONAME and the workspace commands below use neither the prefix nor the
				// transaction parameter.
				parser = new AutoNameQLParser(stringToStream(iPLMQLMessage+"EOM;"), "UTF8");
				parser.init(cx, response, new TransactionParameters());
				isSuccessful = parser.parse();
			}else if(iPLMQLMessage.startsWith("SYNC_") || iPLMQLMessage.startsWith("DELIV_") )
			{
				_logger.debug("PLMQLMessage WORKSPACE={}",iPLMQLMessage);
				parser = new WorkspaceQLParser(stringToStream(iPLMQLMessage+"EOM;"), "UTF8");
				parser.init(cx, response, new TransactionParameters());
				isSuccessful = parser.parse();
			}else if(iPLMQLMessage.startsWith("IMPORT CREATED"))
			{
				// Always sent with the import save mode, whatever prefix or transaction parameter
				// was supplied.
				StringBuffer buf = new StringBuffer("SET CONTEXT (SAVEMODE='PLMSAVE_IMPORT');");
				buf.append(iPLMQLMessage);
				buf.append("EOM;");
				_logger.debug("PLMQLMessage IMPORT CREATED={}",buf);

				parser = new PLMQLImportParser(stringToStream(buf.toString()), "UTF8");
                                      
                parser.init(cx, response, new TransactionParameters());
                isSuccessful = parser.parse();
			}
			else if(iPLMQLMessage.indexOf("CREATE ") != -1 || iPLMQLMessage.indexOf("UPDATE ") != -1)
			{
				StringBuffer sb;
				if(iPLMQLPrefix != null) {
					sb = new StringBuffer(iPLMQLPrefix);
				} else {
					// A supplied prefix replaces this default, so the stream integrity test is
					// skipped only when the caller gives no prefix.
					sb =new StringBuffer("SET CONTEXT (skip_stream_integrity_test='1');");
				}
				if(iParameter != null) {
					sb.append("BEGIN_TRANSACTION USING ");
					sb.append(iParameter.toString());
					sb.append(";");
					sb.append(iPLMQLMessage);
					sb.append("END_TRANSACTION;");
				} else {
					sb.append(iPLMQLMessage);
				}
				sb.append("EOM;");
				_logger.debug("PLMQLMessage SAVE="+sb.toString());
				// The routing tests the full text including the prefix. DELETE_USING_SAVE anywhere
				// leads to the save parser after the rewrite, and PLMSAVE_CHECKANDPREPARE anywhere
				// selects the check parser. Everything else goes to the save parser unchanged.
				if (-1 != sb.toString().indexOf("DELETE_USING_SAVE"))
				{

					String iPLMQLMessageTemp = sb.toString();
					iPLMQLMessageTemp  = StringUtils.replace(iPLMQLMessageTemp, "DELETE_USING_SAVE", "DELETE");

					//calls the right parser
					parser = new PLMQLSaveParser(stringToStream(iPLMQLMessageTemp), "UTF8");
					parser.init(cx, response, new TransactionParameters());
					isSuccessful = parser.parse();

				}
				else if (sb.toString().indexOf("PLMSAVE_CHECKANDPREPARE")!=-1)
				{
					//calls the right parser
					parser = new PLMQLCheckParser(stringToStream(sb.toString()), "UTF8");
					parser.init(cx, response,new TransactionParameters());
					isSuccessful = parser.parse();
				} else
				{
					//calls the right parser
					parser = new PLMQLSaveParser(stringToStream(sb.toString()), "UTF8");
					parser.init(cx, response,new TransactionParameters());
					isSuccessful = parser.parse();

				}

			}  else {
				_logger.debug("PLMQLMessage UNKNOWN={}",iPLMQLMessage);
				//any other message
				parser = new PLMQLParser(stringToStream(iPLMQLMessage+"EOM;"), "UTF8");
				parser.init(cx, response,new TransactionParameters());
				isSuccessful = parser.parse();

			}

		} catch (Exception e) {
			_logger.catching(e);
			// The exception is recorded instead of thrown so that the finally block and the
			// transaction handling below still run.
			errorOccured = e;
			isSuccessful = false;
		} finally {

			if (parser!=null) {
				errorManager = parser.getErrorManager();

				if (errorManager!=null) {

					try {
						// Error processing that fails throws PLMx_Error_Send0003 from inside
						// finally. That replaces any recorded exception and skips the commit or
						// abort below, so the transaction is left as it is.
						parser.processErrors();
						errorManager.flushErrorLog();
					} catch (Exception e) {
						throw new PLMxException(e, "PLMx_Error_Send0003","Error during the Send/Receive message ["+e.getMessage()+"]");
					}
				}
			}

			// Only the ByteArrayOutputStream overload yields a response string. The
			// NullOutputStream overload leaves PLMQLResponse null, which is not taken as a
			// failure below.
			if (response instanceof ByteArrayOutputStream) {
				try {
					// Decodes with the same UTF8 charset used to encode the request.
					PLMQLResponse = ((ByteArrayOutputStream)response).toString("UTF8");
				} catch (UnsupportedEncodingException e) {
					_logger.catching(e);
				}
			}
		}

		try {

			// Rollback path: the parser reported an aborted transaction, or no response text
			// exists for an output collected in memory. A managed context gets a
			// fresh transaction straight after the abort, so its owner still finds one active.
			if(isVPLMTransactionAborted(errorManager, isSuccessful) || (PLMQLResponse==null && response instanceof ByteArrayOutputStream))
			{
				if(! isManaged){
					_logger.debug("sendPLMQLMessage workingContext.abort()");
					cx.abort();
				}
				else 
				{
					cx.abort();
					cx.start(true);
				}
			} else {
				// Even after a successful parse, a transaction type of 3 is rolled back exactly
				// like an aborted one.
				if (cx.getTransactionType()==3) {
					if(! isManaged){
						_logger.debug("sendPLMQLMessage workingContext.abort()");
						cx.abort();
					}
					else 
					{
						cx.abort();
						cx.start(true);
					}
				} else {

					// With iManageTransaction true, a successful transaction is left open for the
					// caller. With false it is committed, and a managed context immediately gets a
					// new transaction.
					if (!iManageTransaction)
					{
						if(! isManaged){
							_logger.debug("sendPLMQLMessage workingContext.commit()");
							cx.commit();
						}
						else 
						{
							cx.commit();
							cx.start(true);
						}
					}
				}
			}
		} catch (MatrixException mx) {
			// A commit or abort failure is reported as PLMx_Error_Send0004 and takes precedence
			// over any recorded parse exception.
			_logger.catching(mx);
			throw new PLMxException(mx, "PLMx_Error_Send0004", "Error during the Send/Receive message ["+mx.getMessage()+"]");
		}

		_logger.debug("response PLMQL={}",PLMQLResponse);

		// Any exception other than a VPLMAbortException is rethrown
		if (errorOccured != null && !(errorOccured instanceof VPLMAbortException)) {
			// A VPLMAbortException has already caused the abort above and is not rethrown, so the
			// caller receives the response text, or null, as a normal return.
			_logger.debug("sendPLMQLMessage catch an non VPLMAbortException we with rethrow an Exception");
			throw new PLMxException(errorOccured, "PLMx_Error_Send0004", "Error during the Send/Receive message ["+errorOccured.getMessage()+"]");
		}

		return PLMQLResponse;

	}

	/**
	 * When a parser with an error manager exists, the error manager alone decides, whatever parse
	 * returned. Without one, the abort decision falls back to isSuccessful.
	 */
	private static boolean isVPLMTransactionAborted(ErrorManager errorManager, boolean isSuccessful) {
		if (errorManager == null) {
			return !isSuccessful;
		} else {
			return errorManager.isTransactionAborted();
		}
	}
	/**
	 * A null command gives a null stream. Requests are always encoded as UTF8, matching the
	 * charset name passed to each parser.
	 */
	private InputStream stringToStream(String cmd){
		if(cmd == null)
			return null;

		InputStream in = null;
		try {
			in = new ByteArrayInputStream(cmd.getBytes("UTF8"));
		} catch (UnsupportedEncodingException e) {
			_logger.catching(e);
		}
		return in;
	}

	/**
	 * Returns a stream storage for the given type and stream, or null when
	 * there is no key access.
	 * @param iType type of the stream owner
	 * @param iStream stream to be accessed
	 * @return PLMxStreamStorage giving access to the stream
	 */
	public PLMxStreamStorage getStreamStorage(String iType, String iStream) throws PLMxException {

		// The storage is bound to the current key. A null key, for example after Stop in long TS
		// mode, returns null instead of throwing.
		PLMxStorageProvider accessProvider = null;

		if(_PLMxKeyAccess != null) {
			accessProvider = new PLMxStorageProvider(_PLMxKeyAccess, iType, iStream); 
		}

		return accessProvider;
	}


	/**
	 * Both ends are inclusive, and a -1 from indexOf falls outside every range that starts at 0.
	 * Example: belongsTo(14, 0, 20) is true, and belongsTo(-1, 0, 20) is false.
	 */
	private boolean belongsTo(int index, int from, int to) {
		return index >= from && index <= to;
	}

	/**
	 * Unlike the other conversion methods, this one neither connects nor starts a transaction. It
	 * requires a connected context with an active transaction, throws otherwise, and does not
	 * commit.
	 */
	public String[] Object2PLMID(Object[] iObjects,int format) throws Exception{
		
		PLMxWContext workingContext = getWorkingContext(_PLMxKeyAccess);
		if (workingContext==null) throw new Exception("Session Key is not valid");
	
		if (iObjects==null){
			throw new Exception("Object2PLMID Input iObjects is null!");
		}
	
		_logger.debug("Object2PLMID getWorkingContext()={}",workingContext);
		Context cx = workingContext.getContext();
		_logger.debug("Object2PLMID workingContext={}",cx);
	
		try {
			if(_logger.isDebugEnabled()){
				_logger.debug("Object2PLMID isConnected={}",cx.isConnected());
			}
			if(_logger.isDebugEnabled()){
				_logger.debug("Object2PLMID Role={}",cx.getRole());
			}
			if(_logger.isDebugEnabled()){
				_logger.debug("Object2PLMID Application={}",cx.getApplication());
			}    
		} catch (Exception e) {
			_logger.catching(e);
		}
	
		if (!cx.isConnected()) {
			throw new Exception("Object2PLMID workingContext is not connected!");
		}
		if (!cx.isTransactionActive()) {
			throw new Exception("Object2PLMID transaction is not active!");
		}
	
		String[] result = null;
	
		try {
	
			_logger.debug("*****************Object2PLMID computeLinks.PlmIdOf call");
            List plmidList = new LinkedList();
            // Objects are converted one at a time with the caller's format, and the list keeps
            // input order, so result[i] belongs to iObjects[i].
            for (Object iObject : iObjects){
                plmidList.add(computeLinks.PlmIdOf(cx, iObject, format));
            }
			_logger.debug("*****************Object2PLMID computeLinks.PlmIdOf result={}",plmidList);
            
			if(plmidList != null) {
				int size = plmidList.size();
				result = new String[size];
				for(int i = 0; i < size; i++) {
					// Each converted value is cast to PLMID before it is rendered in PLMQL format.
					String str = ((PLMID)plmidList.get(i)).toPLMQLFormat();
					result[i] = str;
				}
			}
			
		} catch (Exception e) {
			// Conversion failures are logged and rethrown unchanged; nothing is committed or
			// aborted here.
			_logger.catching(e);
			throw e;
		}
	
		return result;
		}

}
