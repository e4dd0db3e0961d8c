/*
 * Builds the database searches that collect PGP-extended objects, instances and semantic
 * relations, and writes a single attribute back onto one object. The two select-list helpers
 * supply the columns the searches request: the reference list wraps names in attribute[...] for
 * Query, while the instance list uses bare names for MdNavigationBaseServices.queryRel.
 * queryPGPData and getSRPGP hand back open iterators for the caller to walk, whereas
 * queryPGPInstance returns every matching row in one list. fix never starts a transaction; it
 * commits or aborts only one that is already active on the context.
 */
package com.lanvebex.vplm.data_cleaning_rules.pgp;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.vplm.data_cleaning_rules.DCDataScope;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

public abstract class DCPGPQueries {

	/**
	 * Shared by the reference select list and the search filter in queryPGPData, so both name the
	 * same two attributes.
	 */
	private static String ExternalID="attribute[PLMEntity.PLM_ExternalID]";
	private static String VName="attribute[PLMEntity.V_Name]";

	/**
	 * Passed to Query.getIterator in queryPGPData; the seven PGP attributes are requested whether
	 * or not an object carries them.
	 */
	public static StringList getSelectAttributesForPGPRef() {
		StringList SlSelect = new StringList();
		SlSelect.add("physicalid");
		SlSelect.add("type");
		SlSelect.add("attribute[PGPShowExtension.V_PGP_Show]");
		SlSelect.add("attribute[PGPPickExtension.V_PGP_Pick]");
		SlSelect.add("attribute[PGPColorExtension.V_PGP_ColorRGB]");
		SlSelect.add("attribute[PGPOpacityExtension.V_PGP_Opacity]");
		SlSelect.add("attribute[PGPWidthExtension.V_PGP_Width]");
		SlSelect.add("attribute[PGPLineTypeExtension.V_PGP_LineType]");
		SlSelect.add("attribute[PGPInheritanceExtension.V_PGP_Inheritance]");
		SlSelect.add(ExternalID);
		return SlSelect;	
	}

	/**
	 * The same seven PGP attributes plus id, type and the instance external ID, written without
	 * the attribute[...] wrapper.
	 */
	public static StringList getSelectAttributesForPGPInst() {
		StringList SlSelect = new StringList();
		SlSelect.add("physicalid");
		SlSelect.add("type");
		SlSelect.add("PGPShowExtension.V_PGP_Show");
		SlSelect.add("PGPPickExtension.V_PGP_Pick");
		SlSelect.add("PGPColorExtension.V_PGP_ColorRGB");
		SlSelect.add("PGPOpacityExtension.V_PGP_Opacity");
		SlSelect.add("PGPWidthExtension.V_PGP_Width");
		SlSelect.add("PGPLineTypeExtension.V_PGP_LineType");
		SlSelect.add("PGPInheritanceExtension.V_PGP_Inheritance");
		SlSelect.add("PLMInstance.PLM_ExternalID");
		return SlSelect;	
	}

	/**
	 * Runs one relationship query for VPMRepInstance and one for VPMInstance with the same filter
	 * and columns, then concatenates the two results. A null or empty search string leaves only
	 * the type condition. Each query is capped at 1000000 rows, so the list can hold up to twice
	 * that.
	 */
	public static List<Map<String,Object>> queryPGPInstance(Context iContext, String iVaultPattern, String iSearchString) throws MatrixException, CommonWebException  {
		String vpmInstanceWhereClause="";
		// searchstring on ExternalID
		if ((iSearchString!=null) && !iSearchString.isEmpty()) {
			// The leading && lets this clause follow the type test; for example, search "Bolt"
			// yields "type==VPMRepInstance&&PLMInstance.PLM_ExternalID~~Bolt".
			vpmInstanceWhereClause+="&&";
			vpmInstanceWhereClause+="PLMInstance.PLM_ExternalID~~"+iSearchString;
		}
		List<Map<String,Object>> returnMapInstanceRel = new ArrayList<Map<String,Object>>();
		StringList SlSelect = getSelectAttributesForPGPInst();
		final String sQueryOnRepInstance = "type=="+"VPMRepInstance"+vpmInstanceWhereClause;
		final int hLimitNumberInstances = 1000000;
		final String typePattern="VPMRepInstance";		
		// Rep-instance rows come first in the returned list, followed by the instance rows from
		// the second query.
		returnMapInstanceRel.addAll(MdNavigationBaseServices.queryRel(iContext,typePattern,sQueryOnRepInstance,SlSelect,"*",hLimitNumberInstances,null,null));
		final String sQueryOnInstance = "type=="+"VPMInstance"+vpmInstanceWhereClause;
		final String typePatternV="VPMInstance";		
		returnMapInstanceRel.addAll(MdNavigationBaseServices.queryRel(iContext,typePatternV,sQueryOnInstance,SlSelect,"*",hLimitNumberInstances,null,null));
    	return returnMapInstanceRel;
	}

	/**
	 * Searches every type in every vault for objects with at least one PGP attribute set. It can
	 * also narrow the hits to those whose name, V_Name or external ID contains the search string.
	 * The iterator's page size comes from DCDataScope.getNbElements.
	 */
	public static QueryIterator queryPGPData(Context iContext, String iVaultPattern, String iSearchString) throws MatrixException {
		Query query=new Query();  
		query.open(iContext);  
		query.setBusinessObjectType("*");
		query.setVaultPattern("*");
		String queryWhere="((attribute[PGPShowExtension.V_PGP_Show]!=NULL) || (attribute[PGPPickExtension.V_PGP_Pick]!=NULL) || (attribute[PGPColorExtension.V_PGP_ColorRGB]!=NULL) || (attribute[PGPOpacityExtension.V_PGP_Opacity]!=NULL) || (attribute[PGPWidthExtension.V_PGP_Width]!=NULL) || (attribute[PGPLineTypeExtension.V_PGP_LineType]!=NULL) || (attribute[PGPInheritanceExtension.V_PGP_Inheritance]!=NULL) )";
		// searchstring on name, V_Name and ExternalID
		if ((iSearchString!=null) && !iSearchString.isEmpty()) {
			if (!queryWhere.isEmpty()) queryWhere+=" && ";
			// For search "abc" this appends "(name ~~ '*abc*' || attribute[PLMEntity.V_Name] ~~
			// '*abc*'|| attribute[PLMEntity.PLM_ExternalID] ~~ '*abc*')" after &&, so an object
			// must match both the PGP test and the text.
			queryWhere+="(name ~~ '*"+iSearchString+"*' || "+VName+" ~~ '*"+iSearchString+"*'|| "+ExternalID+" ~~ '*"+iSearchString+"*')";
		}
		if (!queryWhere.isEmpty()) {
			query.setWhereExpression(queryWhere);  
			DCPGPChecker._xlog.info("whereClause["+queryWhere+"]",3);	        	
		}

		StringList SLSelectRef=getSelectAttributesForPGPRef();
		StringList sl=new StringList("majorid");
		QueryIterator qi;
		qi = query.getIterator(iContext, SLSelectRef, (short)DCDataScope.getNbElements(), sl);		
		return qi;
	}		

	/**
	 * Walks SemanticRelation paths in the vplm vault whose Role attribute matches 476. Each row
	 * carries the relation id, element and owner ids, IDRel, LastPIDAndRole, owner type and
	 * external ID, role, and the seven PGP attributes.
	 */
	public static PathQueryIterator getSRPGP(Context iContext, String iVaultPattern, String iSearchString) throws MatrixException {
		StringBuffer sb = new StringBuffer("attribute[Role]");
		sb.append(" matchlist '");
		sb.append("476");//SR for PGP
		// Without a search string the clause reads "attribute[Role] matchlist '476' ','". With
		// search "X" it becomes "attribute[Role] matchlist '476' ',' &&
		// owner.attribute[PLMInstance.PLM_ExternalID] matchlist '*X*' ','".
		if ((iSearchString!=null) && !iSearchString.isEmpty()) {
			System.out.println(iSearchString);
			sb.append("' ','");
			sb.append(" && owner.attribute[PLMInstance.PLM_ExternalID] matchlist '");
			sb.append("*"+iSearchString+"*");
		}
		// Closes the last matchlist value and supplies its ',' separator argument; both branches
		// above rely on this closing step.
		sb.append("' ','");
		
		StringList list = new StringList();
		list.add("element.physicalid");
		list.add("owner.physicalid");		
		list.add("id");
        list.add("attribute[LastPIDAndRole]");
        list.add("owner.type");                
		list.add("attribute[IDRel]");        
		list.add("owner.attribute[PLMInstance.PLM_ExternalID]");
        list.add("attribute[Role]");        
        list.add("attribute[PGPShowExtension.V_PGP_Show]");
        list.add("attribute[PGPPickExtension.V_PGP_Pick]");
        list.add("attribute[PGPColorExtension.V_PGP_ColorRGB]");
        list.add("attribute[PGPOpacityExtension.V_PGP_Opacity]");
        list.add("attribute[PGPWidthExtension.V_PGP_Width]");
        list.add("attribute[PGPLineTypeExtension.V_PGP_LineType]");
        list.add("attribute[PGPInheritanceExtension.V_PGP_Inheritance]");

		PathQuery query = new PathQuery();
		query.setPathType("SemanticRelation");
		query.setWhereExpression(sb.toString());
		query.setVaultPattern("vplm");
		StringList empty = new StringList();
		return query.getIterator(iContext, list, (short)0, empty, false);				
	}

	// do the fix of the given object
	public static void fix(Context context,DCXCADObject entry, String key, String value) throws Exception  {
        String pid = entry.getPID();
		try {
			String[] oids = { pid };
			
	           Map<String, String> pams = new HashMap<String,String>();
	            pams.put(key, value);
					MdAuthoringBaseServices.setNavBusModelerAttributes(context, entry.getNavBus(), pams);            
		}
		catch (MatrixException e) {
			e.printStackTrace();
			// The abort must come before the rethrow; otherwise the finally block could commit a
			// partly applied change.
			if (null != context && context.isTransactionActive()) {
				context.abort();
			}
			throw e;
		} finally {
			try {
				if (null != context && null != pid && context.isTransactionActive()) {
					context.commitWithCheck();
				}
			}catch (MatrixException o_ae) {
				o_ae.printStackTrace(System.err);
				// The return code is set to 18 only while it is still 0, so an earlier recorded
				// failure keeps its code. The commit failure then surfaces as a
				// VPMDataCheckerException carrying the same message.
				if(0 == VPMDataChecker.getGlobalRc()) {
					VPMDataChecker.setGlobalRc(18);
				}
				throw new VPMDataCheckerException(o_ae.getMessage());
			}
		}
	}

}
