package com.lanvebex.vplm.config.nav.implementation.modeler.deletechecks;

import com.lanvebex.plm.xrevisionadmin.itf.xRevisionStrings;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.lanvebex.vplm.config.util.ConfigUtil;
import com.matrixone.apps.domain.util.PropertyUtil;

import java.util.Arrays;
import java.util.Iterator;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.Relationship;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Decides whether a configuration object or link may be deleted by looking for effectivities that
 * reference it, directly or through related objects. It keeps only the context, so one instance
 * can serve several checks made with that context.
 */
public class ConfigDeleteOperationCheckerEffectivity 
{
	private static final String TRACE_CHECKER_EFF = "CFG_NAVSERVICES_TRACES";

	private Context context;
	
	/**
	 * 
	 * Constructor
	 * 
	 * @param context : 			ENOVIA context
	 * 
	 */
	public ConfigDeleteOperationCheckerEffectivity(Context context)
	{
		this.context = context;
	}
	
	/**
	 * 
	 * Checks if the object is used or not using other types of objects (evaluating their own effectivity)
	 * E.g To delete a Configuration Feature with a "Multiple" selection type, we need to check if all its Options could be deleted
	 * Or to delete a Build, we have to check if the Model attached to it is used
	 * 
	 * @param select :				object to check
	 * @return ConfigDeleteOperationResult : 	result of the usage calculated
	 * 
	 * @throws Exception
	 * 
	 */
	private ConfigDeleteOperationResult getUsageObjectUsedInEffectivityFromOtherObjects ( BusinessObjectWithSelect select ) throws Exception
	{
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "getUsageObjectUsedInEffectivityFromOtherObjects" );
		
		String boType 	 			= select.getSelectData("type");
		String objectPhysicalID 	= select.getSelectData("physicalid");
		
		String selectionType 		= select.getSelectData("attribute[Configuration Selection Type]");
		
		
		// Only Builds and Multiple-selection Configuration Features are judged through other
		// objects; any other type returns OBJECT_NOT_CONCERNED. A Build whose model is not used,
		// or a feature whose options are all free, falls through to OBJECT_NOT_USED.
		if ( ConfigInfraDicoAccess.isKindOfType(this.context, boType, "Builds") )
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Analyzing the model attached to the build...");
			ConfigDeleteOperationResult res = getUsageModelFromBuildObject(select);
			
			if ( res == ConfigDeleteOperationResult.OBJECT_USED )
			{
				ConfigTrace.Trace(TRACE_CHECKER_EFF , "The " + boType + " (PID: " + objectPhysicalID + " is used");
				ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
				return ConfigDeleteOperationResult.OBJECT_USED;
			}
		}
		else if ( ConfigInfraDicoAccess.isKindOfType(this.context, boType, "Configuration Feature" ) &&
				  "Multiple".equalsIgnoreCase(selectionType) )
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Analyzing the Configuration Options / Variability Options attached to the " + boType + "...");
			
			//Get all options and check effectivity for each relationship. If any is used then the feature can't be deleted, will stay used as it is.
			boolean canBeDeleted = canAllOptionsFromFeatureBeDeleted( objectPhysicalID );
			
			if ( !canBeDeleted )
			{
				ConfigTrace.Trace(TRACE_CHECKER_EFF , "The " + boType + " is being used since one or many of its options are used in effectivities");
				ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
				return ConfigDeleteOperationResult.OBJECT_USED;
			}
		}
		else
		{
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
			return ConfigDeleteOperationResult.OBJECT_NOT_CONCERNED;
		}
		
		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
		return ConfigDeleteOperationResult.OBJECT_NOT_USED;
	}
	
	/**
	 * 
	 * Checks if the object is used or not through its Configuration Options link(s)
	 * For a Configuration Feature, all its child Configuration Options links are checked
	 * For a Configuration Option, only the Configuration Options link pointing to it is checked
	 * 
	 * @param select :		root object to check
	 * @return ConfigDeleteOperationResult : 	result of the usage calculated
	 * 
	 * @throws Exception
	 */
	private ConfigDeleteOperationResult getUsageObjectUsedInEffectivityFromRelationship ( BusinessObjectWithSelect select ) throws Exception
	{
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "getUsageObjectUsedInEffectivityFromRelationship" );
		String boType = select.getSelectData("type");
		
		ConfigTrace.Trace(TRACE_CHECKER_EFF , "boType : "+boType);
		
		ConfigDeleteOperationResult res;
		if ( ConfigInfraDicoAccess.isKindOfType(this.context, boType, "Configuration Feature" ) ) 
		{
			// Every child Configuration Options link is checked; null or empty IDs are skipped,
			// and the first used link makes the whole feature used.
			StringList relPIDs = select.getSelectDataList("from[Configuration Options].physicalid");
			
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "relPIDs : "+relPIDs);
			
			if ( null != relPIDs )
			{
				for( String relPID : relPIDs )
				{
					// check child relationship of the feature
					if ( null != relPID && !relPID.isEmpty() )
					{
						res = getUsageRelationshipUsedInEffectivity(relPID);
						if (res == ConfigDeleteOperationResult.REL_USED)
						{
							ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
							return ConfigDeleteOperationResult.OBJECT_USED;
						}
					}
				}
			}
		}
		else if ( ConfigInfraDicoAccess.isKindOfType(this.context, boType, "Configuration Option") )
		{
			// check child relationship of this option only
			String relPID = select.getSelectData("to[Configuration Options].physicalid");
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "relPID : "+relPID);
			
			// Without an incoming Configuration Options link there is nothing to check, and the
			// option is not used by this step.
			if ( null != relPID && !relPID.isEmpty() )
			{
				res = getUsageRelationshipUsedInEffectivity(relPID);
				if (res == ConfigDeleteOperationResult.REL_USED)
				{
					ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
					return ConfigDeleteOperationResult.OBJECT_USED;
				}
			}
		}
		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);		
		return ConfigDeleteOperationResult.OBJECT_NOT_USED;
	}
	
	/*************************** Object to check *******************************/
	
	/**
	 * 
	 * Checks if the object is used or not in effectivities ( xRevision / ER / Semantic Relation )
	 * This method checks recursively if the object is used, evaluating other objects / link
	 * 
	 * @param objectPhysicalID : 				object to check
	 * @return ConfigDeleteOperationResult : 	result of checker
	 * 
	 * @throws Exception
	 * 
	 */
	public ConfigDeleteOperationResult getUsageObjectUsedInEffectivity ( String objectPhysicalID ) throws Exception
	{
		// skipEffLocatedInModel defaults to false, so effectivities on Configuration Options and
		// Configuration Rules links count as usage.
		return getUsageObjectUsedInEffectivity(objectPhysicalID,false);
	}
	
	/**
	 * 
	 * Checks if the object is used or not in effectivities ( xRevision / ER / Semantic Relation )
	 * This method checks recursively if the object is used, evaluating other objects / link
	 * 
	 * @param objectPhysicalID : 				object to check
	 * @return ConfigDeleteOperationResult : 	result of checker
	 * 
	 * @throws Exception
	 * 
	 */
	public ConfigDeleteOperationResult getUsageObjectUsedInEffectivity ( String objectPhysicalID, boolean skipEffLocatedInModel ) throws Exception
	{
		// Trace In
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "getUsageObjectUsedInEffectivity" );
		
		// Get object from physical ID
		StringList objSelect = new StringList();
		// The select built here must carry everything the sub-checks read from it: type,
		// physicalid, the Configuration Selection Type attribute and the EffectivityUsage selects.
		ConfigDeleteOperationSelectSupplier selectSupplier = new ConfigDeleteOperationSelectSupplier(this.context);
		
		// Select clauses for object adding
		selectSupplier.addBasicSelectClausesForObject(objSelect);
		selectSupplier.addSelectClausesForEffectivityUsageObj(objSelect);
		
		BusinessObjectWithSelectList boList = BusinessObject.getSelectBusinessObjectData(this.context, new String[] { objectPhysicalID }, objSelect, false);
		// An ID that resolves to no object is reported as not used, so it never blocks the delete.
		if ( boList.isEmpty() )
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Object PID = " + objectPhysicalID + " should not be empty... Delete Operation checking aborted" );	
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);	
			return ConfigDeleteOperationResult.OBJECT_NOT_USED;
		}	

		BusinessObjectWithSelect select = (BusinessObjectWithSelect) boList.firstElement();
		ConfigDeleteOperationResult usageRes =  this.getUsageObjectUsedInEffectivity(select, skipEffLocatedInModel);
		
		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);	
		return usageRes;
	}

	
	/**
	 * 
	 * Checks if the object is used or not in effectivities ( xRevision / ER / Semantic Relation )
	 * This method checks recursively if the object is used, evaluating other objects / link
	 * 
	 * @param select : 							object to check
	 * @return ConfigDeleteOperationResult	 : 	result of checker
	 * 
	 * @throws Exception
	 * 
	 */
	public ConfigDeleteOperationResult getUsageObjectUsedInEffectivity ( BusinessObjectWithSelect select ) throws Exception
	{
		// skipEffLocatedInModel defaults to false, as in the ID-based overload.
		return getUsageObjectUsedInEffectivity(select,false);
	}
	
	/**
	 * 
	 * Checks if the object is used or not in effectivities ( xRevision / ER / Semantic Relation )
	 * This method checks recursively if the object is used, evaluating other objects / link
	 * 
	 * @param select : 							object to check
	 * @return ConfigDeleteOperationResult	 : 	result of checker
	 * 
	 * @throws Exception
	 * 
	 */
	public ConfigDeleteOperationResult getUsageObjectUsedInEffectivity ( BusinessObjectWithSelect select, boolean skipEffLocatedInModel ) throws Exception
	{
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "getUsageObjectUsedInEffectivity" );
		ConfigTrace.Trace(TRACE_CHECKER_EFF,"Parameter skipEffLocatedInModel = "+skipEffLocatedInModel);
		// Traces up to 15 caller frames, since this check is reached from several entry points and
		// recursively through Builds.
		ConfigTrace.StackTrace(TRACE_CHECKER_EFF,15);
		
		// Checks run in this order: xRevision, EffectivityUsage, IRPC semantic relations, other
		// objects, own links. The first OBJECT_USED returns at once, so later checks run only when
		// the earlier ones find nothing.
		ConfigDeleteOperationResult res;

		res = getUsageObjectUsedInxRevEff(select);
		if (res == ConfigDeleteOperationResult.OBJECT_USED)
		{
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
			return res;
		}
		
		res = getUsageObjectUsedInEffectivityERorModel(select,skipEffLocatedInModel);
		if ( res == ConfigDeleteOperationResult.OBJECT_USED)
		{
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
			return res;
		}
		
		res = getUsageObjectUsedInEffectivityIRPC(select);
		if ( res == ConfigDeleteOperationResult.OBJECT_USED )
		{
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
			return res;
		}
		
		// OBJECT_NOT_CONCERNED, returned for types other than Builds and Multiple-selection
		// features, is neither traced nor returned; checking goes on with the links.
		res = getUsageObjectUsedInEffectivityFromOtherObjects(select);
		if (res == ConfigDeleteOperationResult.OBJECT_USED)
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "The object is used in an effectivity through other objects.");
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
			return res;
		}
		else if (res == ConfigDeleteOperationResult.OBJECT_NOT_USED)
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "The object is not used in an effectivity through other objects.");
		
		// For a Multiple-selection Configuration Feature its Configuration Options links were
		// already checked through canAllOptionsFromFeatureBeDeleted; here they are checked for
		// every Configuration Feature, whatever its selection type.
		res = getUsageObjectUsedInEffectivityFromRelationship(select);
		if ( res == ConfigDeleteOperationResult.OBJECT_USED)
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "The object is used in an effectivity through its link(s).");
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
			return res;
		}
		else if (res == ConfigDeleteOperationResult.OBJECT_NOT_USED)
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "The object is not used in an effectivity through its link(s).");

		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
		return ConfigDeleteOperationResult.OBJECT_NOT_USED;
	}

	/**
	 * Determines if an object is used in an IntentToRePlaceCandidate effectivity
	 * @param select : The business object
	 * @return Whether the object is used/not-used in an effectivity.
	 * @throws Exception
	 */
	private ConfigDeleteOperationResult getUsageObjectUsedInEffectivityIRPC(BusinessObjectWithSelect select) throws Exception
	{
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "getUsageObjectUsedInEffectivityIRPC" );
		
		String objectPhysicalID = select.getSelectData("physicalid");
		String objectType = select.getSelectData("type");
		
		// Elements of the xRevision type are reported not used without querying semantic
		// relations.
		if (objectType != null && objectType.equals(xRevisionStrings.revisionType))
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "An xRevisionElement cannot be used in a semantic relation of an IRPC effectivity");
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);	
			return ConfigDeleteOperationResult.OBJECT_NOT_USED;
		}
		
		PathQuery query = new PathQuery();

		//Set the vault query criteria
		query.setVaultPattern("*");
		// Set path type query criteria
		query.setPathType("SemanticRelation");
		// A Model is searched with both roles, other objects with the candidate role only
		if(ConfigInfraDicoAccess.isKindOfType(this.context, objectType, "Model"))
			query.setWhereExpression("attribute[Role]==337 OR attribute[Role]==339");
		else
			query.setWhereExpression("attribute[Role]==337");
		// ENDS_WITH_ANY matches paths whose last element is this object, so the object must be the
		// end of the semantic relation.
		query.setCriterion(PathQuery.QueryKind.ENDS_WITH_ANY, Arrays.asList(objectPhysicalID));
		StringList pathSelectables = new StringList();

		pathSelectables.add("owner.physicalid");
		
		Object owner = null;
		
		ConfigDeleteOperationResult res = ConfigDeleteOperationResult.OBJECT_NOT_USED;

		PathQueryIterator pathIter = query.getIterator(this.context, pathSelectables, (short) 60, null, false);
		
		// One matching path is enough to mark the object used, so only the first is read; its
		// owner is the effectivity reported in the trace.
		if (pathIter.hasNext())
		{
			PathWithSelect pathWithSelect = pathIter.next();
			owner = pathWithSelect.getSelectData("owner.physicalid");
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Object PID = " + objectPhysicalID + " is used because it has at least 1 Semantic Relation pointing from an effectivity" );
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Effectivity PID = " + owner );
			res = ConfigDeleteOperationResult.OBJECT_USED;
		}
		
		// Iterator and query are closed on both outcomes so that neither stays open after the
		// check.
		if(null!=pathIter){
			pathIter.close();
		}

		// Release the query
		query.close(this.context);

		if (res == ConfigDeleteOperationResult.OBJECT_NOT_USED)
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Object PID = " + objectPhysicalID + " is not used in any SemanticRelation" );	

		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);	
		return res;
	}
	
	
	/**
	 * @param select
	 *            : the business object checked
	 * @return Whether the object is used/not-used in effectivity.
	 * @throws Exception
	 */
	private ConfigDeleteOperationResult getUsageObjectUsedInxRevEff(BusinessObjectWithSelect select)
			throws Exception {

		// Trace In
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF,
				"getUsageObjectUsedInxRevEff");

		ConfigDeleteOperationResult res = ConfigDeleteOperationResult.OBJECT_NOT_USED;

		// The xRevision check runs only when the CFG_X_REVISION flag is enabled; otherwise this
		// step reports the object not used.
		boolean bbxRevActivated = ConfigCommonServicesFactory
				.getConfigFlagManager(
						IConfigFlagManager.ConfigFlagEnum.CFG_X_REVISION)
				.isParameterEnabled(context);

		if (bbxRevActivated) {

			String objId = select.getPhysicalId(this.context);

			RelationshipQuery query = new RelationshipQuery();
			query.setVaultPattern("*");
			query.setRelationshipType(xRevisionStrings.relEffectivityExprCriteria);

			// Matches EffectivityExprCriteria links whose target-PID attribute equals the object's
			// physical ID. A page size of 1 is enough since the first non-null hit ends the loop.
			String wherExp = "attribute[" + xRevisionStrings.attrEffExprCriteriaTargetPID + "]==" + objId;
			query.setWhereExpression(wherExp);
			ConfigTrace.Trace(TRACE_CHECKER_EFF, "query where expr for allocations : " + wherExp);

			StringList selectables = new StringList();
			selectables.add("physicalid");

			RelationshipQueryIterator iter = null;
			try {

				iter = query.getIterator(this.context, selectables, (short) 1,
						null, false);
				while (iter.hasNext()) {

					RelationshipWithSelect rel = iter.next();
					if (rel != null) {

						String relPID = rel.getSelectData("physicalid");
						ConfigTrace.Trace(TRACE_CHECKER_EFF, "Object PID : "
										+ objId
										+ " is used because it has at least 1 xRevision effectivity");
						ConfigTrace.Trace(TRACE_CHECKER_EFF, "Rel PID : " + relPID);
						res = ConfigDeleteOperationResult.OBJECT_USED;
						break;
					}
				}

			} catch (MatrixException e) {
				// The MatrixException is replaced by a plain Exception naming the object; the
				// finally block still runs after the rethrow.
				query.close(this.context);
				throw new Exception(
						"Error during the query to get the children allocations of " + objId);
			} finally {
					if(null!=iter){
						iter.close();
					}
					query.close(this.context);
			}

		}
		// Returning expected result
		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
		return res;
	}

	/**
	 * 
	 * Checks if the object is used or not in Effectivities / ER / Model
	 * 
	 * @param select : object to check
	 * 
	 * @param skipEffLocatedInModel
	 * 		If true, effectivities located on Configuration Options / Configuration Rules links are not taken into account.
	 * 
	 * @return ConfigDeleteOperationResult : result of checker
	 * 
	 * @throws Exception
	 * 
	 */
	private ConfigDeleteOperationResult getUsageObjectUsedInEffectivityERorModel ( BusinessObjectWithSelect select, boolean skipEffLocatedInModel ) throws Exception
	{
		// Trace In
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "getUsageObjectUsedInEffectivityERorModel" );
		
		// Calculate usage type
		String usageSelect = "to["+PropertyUtil.getSchemaProperty(this.context, "relationship_EffectivityUsage")+"]";
		// The relationship name is resolved through the schema property, so every select built
		// from usageSelect follows the name the schema maps it to.
		String usageType = select.getSelectData(usageSelect);
		StringList usagePidsList = select.getSelectDataList(usageSelect+".physicalid");
		
		String objectPhysicalID = select.getPhysicalId(this.context);
		
		ConfigDeleteOperationResult res = ConfigDeleteOperationResult.OBJECT_NOT_USED;
		// The to[...] select yields "true" or "false"; only "true" means at least one
		// EffectivityUsage link ends on the object, and a null value counts as not used.
		if ( null != usageType && "true".equalsIgnoreCase(usageType) )
		{
			StringList fromRelTypesSelect = select.getSelectDataList(usageSelect+".fromrel.type");
			StringList fromRelIdsSelect= select.getSelectDataList(usageSelect+".fromrel.physicalid");
			
			// The three lists read from the same EffectivityUsage select are treated as parallel,
			// so index i must address the same usage in each. The loop never breaks: every usage
			// is traced, and once res is OBJECT_USED it stays so.
			for ( int i=0; i<usagePidsList.size(); i++ )
			{
				if (ConfigInfraDicoAccess.isKindOfRelationClass(this.context, fromRelTypesSelect.get(i), "Configuration Options") || ConfigInfraDicoAccess.isKindOfRelationClass(this.context, fromRelTypesSelect.get(i), "Configuration Rules") )
				{
					ConfigTrace.Trace(TRACE_CHECKER_EFF , "Object PID = " + objectPhysicalID + " is pointed by an effectivity on a "+fromRelTypesSelect.get(i)+" link (PID: "+fromRelIdsSelect.get(i)+")" );	
					// With skipEffLocatedInModel set, only usages coming from Configuration
					// Options or Configuration Rules links are ignored; a usage from any other
					// link still marks the object as used.
					if ( skipEffLocatedInModel )
					{
						ConfigTrace.Trace(TRACE_CHECKER_EFF , "The parameter skipEffLocatedInModel is set to true, therefore we do not take into account this effectivity and we continue the checking");
					}
					else
					{
						res = ConfigDeleteOperationResult.OBJECT_USED;
					}
				}
				else
				{
					ConfigTrace.Trace(TRACE_CHECKER_EFF , "Object PID = " + objectPhysicalID + " is used because it has an EffectivityUsage relationship pointing towards it (Eff. usage rel PID = " + usagePidsList.get(i) + ")" );
					res = ConfigDeleteOperationResult.OBJECT_USED;					
				}
			}
		}
		else
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Object PID = " + objectPhysicalID + " is not used in any Effectivity Usage relationship" );	
			res = ConfigDeleteOperationResult.OBJECT_NOT_USED;
		}
		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
		return res;
	}
	
	
	/**************************** Relationship to check *****************************/
	
	/**
	 * 
	 * Checks if the relationship is used or not in effectivities (Semantic Relation / ER)
	 * 
	 * @param relPid : 							relationship to check
	 * 
	 * @return ConfigDeleteOperationResult : 	result of the checking
	 * 
	 * @throws Exception
	 * 
	 */
	private ConfigDeleteOperationResult getUsageRelationshipUsedInEffectivity ( String relPid ) throws Exception
	{
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "getUsageRelationshipUsedInEffectivity" );
		
		StringList relSelect = new StringList();
		ConfigDeleteOperationSelectSupplier selectSupplier = new ConfigDeleteOperationSelectSupplier(this.context);
		
		// Select clauses for rel adding
		selectSupplier.addBasicSelectClausesForRelationship(relSelect);
		// The link read here must carry physicalid, type and the tomid EffectivityUsage selects
		// used by the ER check.
		selectSupplier.addSelectClausesForEffectivityUsageRel(relSelect);
		
		RelationshipWithSelectList relList = Relationship.getSelectRelationshipData(this.context, new String[]{relPid}, relSelect, false);

		// Same rule for links: an unresolved relationship ID is reported as not used.
		if ( relList.isEmpty() )
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Relationship PID = " + relPid + " should not be empty... Delete Operation checking aborted" );	
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);	
			return ConfigDeleteOperationResult.REL_NOT_USED;
		}
		
		RelationshipWithSelect select = (RelationshipWithSelect) relList.firstElement();
		ConfigDeleteOperationResult usageRes = getUsageRelationshipUsedInEffectivity(select);
		
		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);	
		return usageRes;
	}

	/**
	 * 
	 * Checks if the relationship is used or not in effectivities
	 * 
	 * @param select : 							relationship to check
	 * 
	 * @return ConfigDeleteOperationResult : 	result of the checking
	 * 
	 * @throws Exception
	 * 
	 */
	public ConfigDeleteOperationResult getUsageRelationshipUsedInEffectivity ( RelationshipWithSelect select ) throws Exception
	{
		// Trace In
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "getUsageRelationshipUsedInEffectivity" );
		
		ConfigDeleteOperationResult res;
		
		// EffectivityUsage links are checked first; IRPC semantic relations are queried only when
		// none was found.
		res = getUsageRelationshipUsedInEffectivityER(select);
		if (res == ConfigDeleteOperationResult.REL_USED)
		{
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
			return res;
		}
		
		res = getUsageRelationshipUsedInEffectivityIRPC(select);
		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
		return res;
	}
	
	/**
	 * Determines if an intent to replace candidate between two object is used in
	 * an effectivity or not
	 * @param select The relationship to check
	 * @return Whether the relationship is used/not-used in an effectivity.
	 * @throws MatrixException
	 */
	private ConfigDeleteOperationResult getUsageRelationshipUsedInEffectivityIRPC(RelationshipWithSelect select) throws MatrixException
	{
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "getUsageRelationshipUsedInEffectivityIRPC" );
		
		String relPID = select.getSelectData("physicalid");
		String relType = select.getSelectData("type");
		
		ConfigDeleteOperationResult res = ConfigDeleteOperationResult.REL_NOT_USED;
		
		PathQuery query = new PathQuery();
		query.setVaultPattern("*");
		query.setPathType("SemanticRelation");
		// CONTAINS_ANY matches the relationship at any position in the path, not only at its end;
		// only the single role value is searched, whatever the link type.
		query.setCriterion(PathQuery.QueryKind.CONTAINS_ANY, Arrays.asList(relPID));
		query.setWhereExpression("attribute[Role]==337");
		StringList pathSelectables = new StringList("owner.physicalid");
		PathQueryIterator pathIter = query.getIterator(this.context, pathSelectables, (short) 60, null, false);
		
		// All matching paths are walked so that every owning effectivity gets traced; the result
		// is REL_USED as soon as one path exists.
		while(pathIter.hasNext())
		{
			PathWithSelect pathWithSelect = pathIter.next();
			res = ConfigDeleteOperationResult.REL_USED;
			
			StringList owners = pathWithSelect.getSelectDataList("owner.physicalid");
			
			// owners holds every effectivity owning this path; its size is the count written to
			// the trace.
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Rel PID = " + relPID + " of type = " + relType + " is used because it is pointed by " + owners.size() + " Effectivities: " );	
			for ( String owner : owners )
			{
				ConfigTrace.Trace(TRACE_CHECKER_EFF , "Effectivity PID = " + owner );
			}
		}
		
		if(null != pathIter){
			pathIter.close();
		}
		
		query.close(this.context);
		
		if (res == ConfigDeleteOperationResult.REL_NOT_USED)
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Object PID = " + relPID + " is not used in any SemanticRelation" );
		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
		return res;
	}

	

	
	/**
	 * Reports a relationship as used when at least one EffectivityUsage link points at it.
	 */
	private ConfigDeleteOperationResult getUsageRelationshipUsedInEffectivityER ( RelationshipWithSelect select ) throws MatrixException
	{
		// Trace In
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "getUsageRelationshipUsedInEffectivityER" );

		// tomid lists the EffectivityUsage links that end on this relationship itself rather than
		// on one of its objects.
		String toMIDEffUsageSelect = "tomid[" + PropertyUtil.getSchemaProperty(this.context, "relationship_EffectivityUsage") + "]";
		String relPID = select.getSelectData("physicalid");
		String relType = select.getSelectData("type");
		
		StringList relPIDs = select.getSelectDataList(toMIDEffUsageSelect+".physicalid");
				
		ConfigDeleteOperationResult res = ConfigDeleteOperationResult.REL_NOT_USED;
		// A null or empty list means no such link; a single entry is enough to make the
		// relationship used.
		if ( null != relPIDs && !relPIDs.isEmpty() )
		{
			res = ConfigDeleteOperationResult.REL_USED;
						
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Rel PID = " + relPID + " of type = " + relType + " is used because it is pointed by " + relPIDs.size() + " Effectivity Usage relationship(s): " );	
			
			for ( String relPIDFound : relPIDs )
			{
				ConfigTrace.Trace(TRACE_CHECKER_EFF , "Effectivity Usage PID = " + relPIDFound );				
			}
		}
		else
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Rel PID = " + relPID + " is not used in any Effectivity Usage relationship" );
		}
		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
		return res;
	}

	
	/**************************** Configuration Feature *****************************/
	
	/**
	 * 
	 * Checks if all the options linked to the feature as children can be deleted
	 * 
	 * @param featurePid :  the physical ID of the feature to check
	 * 
	 * @return boolean :    true if can be deleted, false if can not
	 * 
	 * @throws Exception
	 * 
	 */
	private boolean canAllOptionsFromFeatureBeDeleted( String featurePid ) throws Exception
	{    
		// Trace In
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "canAllOptionsFromFeatureBeDeleted" );
		
		StringList fromOptionsSelectables = new StringList();
		fromOptionsSelectables.add("from[Configuration Options]");
		fromOptionsSelectables.add("from[Configuration Options].to.physicalid");
		fromOptionsSelectables.add("from[Configuration Options].physicalid");

		BusinessObjectWithSelectList boList = BusinessObject.getSelectBusinessObjectData(this.context, new String[]{featurePid}, fromOptionsSelectables, false);
		// Unlike the other lookups, an unknown feature counts as not deletable here, so the caller
		// reports the feature as used.
		if ( boList.isEmpty() )
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "The Configuration Feature / Variability Group " + featurePid + " has not been found..." );
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
			return false;
		}
		
		BusinessObjectWithSelect select = (BusinessObjectWithSelect) boList.firstElement();
				
		// Only the literal "false" returns true at once; any other value, null included, goes on
		// to read the links.
		String hasOptions = select.getSelectData("from[Configuration Options]");
		
		//If does not have any options, then everything is fine
		if ( "false".equalsIgnoreCase(hasOptions) )
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "The Configuration Feature / Variability Group " + featurePid + " does not have any Variability Options..." );
			ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
			return true;
		}
				
		StringList relSelect = new StringList();
		ConfigDeleteOperationSelectSupplier selectSupplier = new ConfigDeleteOperationSelectSupplier(this.context);
		
		// Select clauses for rel adding
		selectSupplier.addBasicSelectClausesForRelationship(relSelect);
		selectSupplier.addSelectClausesForEffectivityUsageRel(relSelect);

		// Although named optionPids, these are the physical IDs of the Configuration Options
		// links, which is why they are read as relationships below.
		StringList optionPids = select.getSelectDataList("from[Configuration Options].physicalid");

		RelationshipWithSelectList relList = Relationship.getSelectRelationshipData(this.context, optionPids, relSelect, false);
		
		Iterator relListItr = relList.iterator();
		RelationshipWithSelect relSel = null;

		ConfigDeleteOperationResult res;
        // Any used link makes the feature undeletable; an empty link list leaves the result true.
        while(relListItr.hasNext())
        {
    		relSel = (RelationshipWithSelect) relListItr.next();

			String relPID = relSel.getSelectData("physicalid");
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "Checking relationship "+relPID);

			res = getUsageRelationshipUsedInEffectivity(relSel);
			
			if (res == ConfigDeleteOperationResult.REL_USED)
			{
				ConfigTrace.Trace(TRACE_CHECKER_EFF , "The Configuration Option / Variability Option " + relPID + " is used in effectivities");
				ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
				return false;
			}
        }

        ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
		return true;
	}
	
	
	/**
	 * Judges a Build by the Model that owns it through Model Build: the Build is used when that
	 * Model is used in effectivities.
	 */
	private ConfigDeleteOperationResult getUsageModelFromBuildObject ( BusinessObjectWithSelect select ) throws Exception
	{
		// Trace In
		ConfigTrace.TraceIn(TRACE_CHECKER_EFF , "getUsageModelFromBuildObject" );
		
		String selectModelPIDfromBuild = "to[Model Build].from.physicalid";
		String modelPID = select.getSelectData(selectModelPIDfromBuild);
		
		ConfigDeleteOperationResult res = ConfigDeleteOperationResult.OBJECT_NOT_USED;
		// A Build with no Model Build link is standalone and counts as not used here.
		if ( ConfigUtil.isNotNullAndNotEmpty(modelPID) )
		{
			// The model goes through the public entry point, so the outer skipEffLocatedInModel is
			// not passed on and the model is always checked with it false.
			res = getUsageObjectUsedInEffectivity(modelPID);
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "The Model attached to the Build is "+( res == ConfigDeleteOperationResult.OBJECT_NOT_USED?"not ":"")+"used in effectivities" );
		}
		else
		{
			ConfigTrace.Trace(TRACE_CHECKER_EFF , "The Build is standalone and is not attached to any Model. Nothing to check anymore here" );
		}
		ConfigTrace.TraceOut(TRACE_CHECKER_EFF);
		return res;
	}	
}
