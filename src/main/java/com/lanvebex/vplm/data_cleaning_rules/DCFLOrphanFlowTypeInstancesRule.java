/*
 * Finds relationships of the configured flow type whose from-object is a kind of the aggregating
 * reference type and checks, for each one, whether a SemanticRelation path with the expected role
 * contains its physical id. Each relationship that no such path contains is written to the error
 * file as a record carrying its PLMID, type and connection id. init must run before check, because
 * check reads the type name and verbose flag set there; check in turn sets the static aggregating
 * type and role that its helper and where clause read. fix reads the connection id back from a
 * record and deletes that connection through MQL.
 */
package com.lanvebex.vplm.data_cleaning_rules;

import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;
import com.matrixone.plmql.cmd.PLMID;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCMappingMngt;
import com.matrixone.vplm.dataChecker.DCRuleIRPC;
import com.matrixone.vplm.dataChecker.IDCRule;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;
import com.matrixone.vplm.m1mapping.MappingManager;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.Hashtable;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DCFLOrphanFlowTypeInstancesRule extends DCRuleIRPC implements
		IDCRule {

	/**
	 * Evaluated once when the class loads; when true, type, relationship and attribute names carry
	 * the VPLMtyp/, VPLMrel/ and VPLMatt/ prefixes, otherwise the dotted attribute forms are used.
	 */
	private static final boolean isStillNameMapping = MappingManager.nameMapping();
	
	private static final String m_relationshipTypePrefix = (isStillNameMapping ? "VPLMrel/" : "");
	private static final String m_businessObjectTypePrefix = (isStillNameMapping ? "VPLMtyp/" : "");
	/**
	 * Set by check on each run from the type name and then read by the where clause and the path
	 * role filter; being static, this value and the role below are shared by all instances of the
	 * rule.
	 */
	private static String m_aggregatingReferenceTypeName = null;
	private static String m_PortRelationRoleValue = null;
	/**
	 * Key that fix looks up first in an error record to find the connection id to delete.
	 */
	private static final String MX_ID_TAG = "MX_ID";

	private static final String _PATH_TYPE_AS_STRING_    = "SemanticRelation";
	private static final String _REL_TYPE_AS_STRING_     = m_relationshipTypePrefix + "VPMSemanticRelation";

	private static final String MX_Path_Role_ATTR        = "Role";
	private static final String MX_Role_ATTR             = (isStillNameMapping ?    "VPLMatt/VPMSemanticRelation/V_Role" :  "VPMSemanticRelation.V_Role");
	private static final String MX_TargetPIDs_ATTR       = (isStillNameMapping ? "VPLMatt/VPMSemanticRelation/V_TargetPIDs" : "VPMSemanticRelation.V_TargetPIDs");
	private static final String MX_PLMExternalID_ATTR    = (isStillNameMapping ? "VPLMatt/PLMEntity/PLM_ExternalID" : "PLMEntity.PLM_ExternalID" );

	private static final String MX_ID_SELECTABLE                    = "id";
	private static final String MX_Path_Role_SELECTABLE             = "attribute[" + MX_Path_Role_ATTR + "]";
	private static final String MX_Role_SELECTABLE                  = "attribute[" + MX_Role_ATTR + "]";
	private static final String MX_TargetPIDs_SELECTABLE            = "attribute[" + MX_TargetPIDs_ATTR + "]";
	private static final String MX_PLMExternalID_SELECTABLE         = "attribute[" + MX_PLMExternalID_ATTR + "]";

	/**
	 * Stays true until init replaces it with the checker's global verbose setting.
	 */
	private static boolean m_verboseMode           = true;

	/**
	 * The error name, type name and full-check flag are stored in the base class before its init
	 * runs, so that setup sees them.
	 */
	public void init(String errorName, String typeName, boolean fullCheck)
	throws VPMDataCheckerException {

		super.setErrorName(errorName);

		super.setTypeName(typeName);

		super.setfullCheck(fullCheck);

		super.init();

		m_verboseMode = VPMDataChecker.getVerboseMode();
	}

	public void check(Context ctx, BufferedWriter bufferW)
	throws VPMDataCheckerException {

		// Example: with name mapping on and type RFLVPMSystemTypeInstance, the queried
		// relationship type is VPLMrel/RFLVPMSystemTypeInstance.
		String relationshipTypeName = m_relationshipTypePrefix + getTypeName();

		if ( m_verboseMode ) {
			System.out.println("type to analyze = " + relationshipTypeName);
		}

		/**
		 * DCL for flowtype instance to be deleted are identical all
		 * only the aggregating reference type and the role value are different
		 */
		if ( getTypeName().equalsIgnoreCase("RFLVPMSystemTypeInstance")) {
			m_aggregatingReferenceTypeName             = m_businessObjectTypePrefix + "RFLVPMLogicalReference";
			m_PortRelationRoleValue                    = "176";
		}
		else {
			// Any type name other than RFLVPMSystemTypeInstance, in any letter case, takes the
			// functional reference type and role 4.
			m_aggregatingReferenceTypeName             = m_businessObjectTypePrefix + "RFLPLMFunctionalReference";
			m_PortRelationRoleValue                    = "4";
		}

		RelationshipQuery   relQ                       = new RelationshipQuery();
		RelationshipQueryIterator relQI                = null;
		boolean startedTransaction                     = false;

		try {

			relQ.open(ctx);

			// typique
			relQ.setVaultPattern("*");

			relQ.setRelationshipType(relationshipTypeName);

			// selectable from detection file
			StringList selectList                      = getDetectSelectList();

			// specific selectable
			selectList.add(MX_ID_SELECTABLE);

			// further filtering
			String from2tovpmReferenceClause           = "from.type.kindof[" + m_aggregatingReferenceTypeName + "]" + "==" + "true";
			// Keeps only relationships whose from-object is a kind of the aggregating reference
			// chosen above.
			String whereClause                         = from2tovpmReferenceClause;

			relQ.setWhereExpression(whereClause);

			// A transaction is started only when none is active, and the flag lets the finally
			// block abort only a transaction opened here.
			if (false == ctx.isTransactionActive() ) {
				ctx.start(false);				
				startedTransaction = true;
			}

			relQI = relQ.getIterator(ctx, selectList, (short) 0);

			while ( relQI.hasNext() ) {
				RelationshipWithSelect rel = (RelationshipWithSelect) (Object) relQI.next();

				String mxid       = rel.getSelectData(MX_ID_SELECTABLE);
				String relPID     = rel.getSelectData("physicalid");
				String plmExtId   = rel.getSelectData(MX_PLMExternalID_SELECTABLE);

				// The relationship's own physical id is what the path must contain; when no path
				// with the chosen role contains it, the instance is reported for deletion.
				boolean bInstanceIsInTargetPIDs = isInstancePointedByRelation(ctx, relPID, m_PortRelationRoleValue);
				
				if (false == bInstanceIsInTargetPIDs) {

					IVPLMCoreDictionaryType dicoType = DCMappingMngt.mapM1Rel( rel.getSelectData("type") );

					String typePath = dicoType.getModeler(VPMDataChecker.getCtx()).getName(VPMDataChecker.getCtx()) + "/" + dicoType.getName(VPMDataChecker.getCtx());

					String    PLMID_physicalid       = relPID;
					String    PLMID_ID               = rel.getSelectData("logicalid");
					String    PLMID_majorid          = rel.getSelectData("majorid");
					// An empty majorid is replaced by the physical id before the PLMID is built.
					if (0 == PLMID_majorid.length()) {
						PLMID_majorid                = PLMID_physicalid;
					}

					PLMID plmid                      =   new PLMID(typePath,
																	PLMID_physicalid,
																	PLMID_ID,
																	PLMID_majorid);

					// The error counter is raised before the record is written.
					oneMoreErrorFound();

					// write PLMID of object
					startWriteError(bufferW);
					bufferW.write("\tPLMID=" + "\"" + plmid.toPLMQLFormat() + "\"" + "\n");

					// not required but...
					bufferW.write("\tTYPE=" + "\"" + normalize(relationshipTypeName) + "\"" + "\n");

					// Both the MX_ID tag and the ATTRIBUTE/VALUE pair carry the connection id; fix
					// reads the tag and uses the pair only when the tag is absent.
					bufferW.write("\t" + MX_ID_TAG + "=" + "\"" + mxid + "\"" + "\n");
					bufferW.write("\tATTRIBUTE=" + "\"" + normalize("MX_ID") + "\"" + "\n");
					bufferW.write("\tVALUE=" + "\"" + normalize(mxid) + "\"" + "\n");
					bufferW.write("\t" + ">" + "\n");

					if ( m_verboseMode ) {
						System.out.println("===> Object (PLMExternalID = " + plmExtId + ", mxid = " + mxid + ") must be deleted.");
					}

					endWriteError(bufferW);
				} // if (false == bInstanceIsInTargetPIDs)
				else {
					if ( m_verboseMode ) {
						System.out.println("===> Object (PLMExternalID = " + plmExtId + ", mxid = " + mxid + ") is valid.");
					}
				}
			} // while ( relQI.hasNext() )

		} catch (IOException e) {
			// Only the first failure's code is kept: 20 for write errors, 26 for database errors,
			// and neither overwrites a code that is already non-zero.
			if (0 == VPMDataChecker.getGlobalRc()) {
				VPMDataChecker.setGlobalRc(20);
			}
			e.printStackTrace(System.err);
			throw new VPMDataCheckerException(e.getMessage());
		} catch (MatrixException e) {
			if (0 == VPMDataChecker.getGlobalRc()) {
				VPMDataChecker.setGlobalRc(26);
			}
			e.printStackTrace(System.err);
			throw new VPMDataCheckerException(e.getMessage());
		} finally {
			// The iterator is closed before the query that produced it.
			if (null != relQI) {
				relQI.close();
				relQI = null;
			}

			try {
				relQ.close(ctx);
				relQ = null;
				if (startedTransaction) {
					// Abort is enough here because check only reads, and it runs only for a
					// transaction this method started.
					ctx.abort();
				}
				if (null != ctx) {
					ctx.resume();
				}
			} catch (MatrixException e) {
				if (0 == VPMDataChecker.getGlobalRc()) {
					VPMDataChecker.setGlobalRc(26);
				}
				e.printStackTrace(System.err);
				// An exception thrown from this finally block replaces any exception already
				// leaving the try block.
				throw new VPMDataCheckerException(e.getMessage());
			}
		} // finally
	} // check


	/**
	 * 
	 * Check if the instance identified by the objectPid is pointed by PortRelation identified by the relationRole
	 * 
	 * return true if the instance is pointed by the MatrixRelation via TargetPIDs
	 * 
	 * Ex of relationRole : 4 or 176
	 * 
	 */
	private boolean isInstancePointedByRelation(Context ctx, String objectPid, String relationRole) throws MatrixException {

		// Only existence matters: one matching path is enough to make the result true.
		boolean pointedByMatrixRelation = false;    

		StringList istrVPMReferencePID  = new StringList(1);
		istrVPMReferencePID.add(objectPid);

		// construct the query for Path
		PathQuery pathQuery = new PathQuery();
		pathQuery.setPathType(_PATH_TYPE_AS_STRING_);
		// Paths are matched on whether they include the given physical id.
		pathQuery.setCriterion(PathQuery.CONTAINS, istrVPMReferencePID);

		// set where clause for final filtering on the path role
		StringBuffer portPersistentInstanceWhereClause = new StringBuffer();
		// Example: role 176 gives the filter attribute[Role].value==176.
		portPersistentInstanceWhereClause.append(MX_Path_Role_SELECTABLE + ".value==" + relationRole);
		pathQuery.setWhereExpression(portPersistentInstanceWhereClause.toString());

		StringList slSelects = new StringList();
		slSelects.add(MX_TargetPIDs_SELECTABLE);

		PathQueryIterator pathQueryIterator = null;
		try {
			pathQueryIterator = pathQuery.getIterator(ctx, slSelects, (short) 0, null, false);

			if ( pathQueryIterator.hasNext() ) {
				pointedByMatrixRelation = true;            
			}
		} finally {
			// Both the iterator and the query are closed even when getIterator throws.
			if (null != pathQueryIterator) {
				pathQueryIterator.close();
			}
			pathQuery.close(ctx);
		}

		return pointedByMatrixRelation;
	} // isInstancePointedByRelation()

	public void fix(Context ctx, DCError error)
	throws VPMDataCheckerException {

		// Holds the fields parsed from one error record written by check.
		Hashtable                       hr = error.getHashtableError();

		String                   subjectID = (String) hr.get(MX_ID_TAG);

		// Without an MX_ID key, the VALUE entry is used only when ATTRIBUTE equals MX_ID ignoring
		// case; otherwise subjectID stays null.
		if ( null == subjectID ) {
			String attributeStrParm            = (String) hr.get("ATTRIBUTE");
			String subjectIDStrParm            = (String) hr.get("VALUE");

			if (attributeStrParm.equalsIgnoreCase(MX_ID_TAG)) {
				subjectID          = subjectIDStrParm;
			}
		}

		MQLCommand mqlCmd         = new MQLCommand();

		try {

			boolean rc = false;

			mqlCmd.open(ctx);

			try {
				// The connection id is bound to $1 as a parameter rather than joined into the
				// command text.
				rc = mqlCmd.executeCommand(ctx, "delete connection $1",
										new String[] { subjectID });
			} finally {
				// The command is closed before the result is examined, whether or not the
				// execution threw.
				mqlCmd.close(ctx);
			}

			if (m_verboseMode) {
				if (rc) {
					System.out.println("Relationship instance identified by mxid = " + subjectID
							+ " sucessfully deleted");
				}
				else {
					System.out.println("Unable to delete the relationship instance identified by mxid = " + subjectID);
				}
			}

			// A false result becomes an exception, so the caller learns of the failed delete even
			// when verbose output is off.
			if ( !rc) {
				throw new VPMDataCheckerException("Unable to delete the relationship instance identified by mxid = " + subjectID);
			}

		} catch (MatrixException e) {

			// Database failures set code 26 only when no earlier code is set, as in check.
			if (0 == VPMDataChecker.getGlobalRc()) {
				VPMDataChecker.setGlobalRc(26);
			}
			e.printStackTrace(System.err);
			throw new VPMDataCheckerException(e.getMessage());
		}
	}
}
