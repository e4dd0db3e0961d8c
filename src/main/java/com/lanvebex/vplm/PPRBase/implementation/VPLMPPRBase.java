/*
 * Provides shared helpers for PPR modelers built on PLMCoreAbstractModeler: converting database
 * identifiers into PLMIDs, opening entities in bulk, reading attributes, and navigating instances,
 * connections and semantic relations. Many methods share one conversion step. A row holding type,
 * physicalid, logicalid and majorid is mapped through the dictionary to a "Class/"-prefixed or
 * package-qualified type, and then to a PLMQL-formatted PLMID. The bulk openers drop empty PLMIDs,
 * group the rest by type, run one query per type and merge the entities into a map keyed by PLMID.
 * The navigation helpers start a transaction on the modeler context only when none is active, and
 * commit it in their finally block, so a caller's own transaction is left alone.
 */
package com.lanvebex.vplm.PPRBase.implementation;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationAutoName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Base class for PPR base modelers.
 */
abstract public class VPLMPPRBase extends PLMCoreAbstractModeler
{


    // The logger
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());


	/** Static definition of the prefix to add to the role to characterize a semantics relation (Role) */
	private static final String _PREFIX_SR = "SemanticRelation|";
	
	/**
	 * Prepended to a business type whose package is an ER package: type "Foo" becomes "Class/Foo".
	 * Any other package yields "PKG/Foo" instead.
	 */
	private static final String _PREFIX_CLASS = "Class/";
	
	/**
	 * Used in place of the class prefix in getSRsFromEntity when a path element is not a business
	 * object, giving "RelationClass/Foo" for an ER package.
	 */
	private static final String _PREFIX_RELATIONCLASS = "RelationClass/";

	/**
	 * These four keys read the id attributes out of each navigation result map.
	 * getAggregatedConnectionsFromReference also passes them as the attributes to fetch.
	 */
	protected static final String _PID = "physicalid";
	protected static final String _LID = "logicalid";
	protected static final String _MID = "majorid";
	protected static final String _TYPE = "type";
            
	
	/**
	 * Always returns true here; since it is protected and not final, a subclass can override it to
	 * return something else.
	 */
	protected boolean			isPPRAuthoringWebcoreAuthorized()									{ return true; }
	

    /**
     * Reads only the direct children of the root node, so the result covers one level. It returns
     * null, not an empty array, when the set, its root or the root's children are missing or
     * empty. With extractPLMInstances true each child's instance PLMID is taken, otherwise its
     * reference PLMID. Null nodes are skipped, but a null PLMID from a node is kept.
     */
    protected String[] extractPLMIDs(PLMxJExpandSet iExpandSet, boolean extractPLMInstances) throws PLMxModelerException
    {
    	if (iExpandSet == null) return null;
    	
    	PLMJExpandNodeIF rootExpandNode = iExpandSet.getRoot();
    	if (rootExpandNode == null) return null;
    	
    	Enumeration enumOfInstances = rootExpandNode.getChildren();
    	if (enumOfInstances == null || !enumOfInstances.hasMoreElements()) return null;

    	// The Vector keeps the children in enumeration order, and the returned array follows that
    	// order.
    	Vector vectorOfPLMID = new Vector();
        while (enumOfInstances.hasMoreElements())
        {
            IPLMxExpandNode node = (IPLMxExpandNode) enumOfInstances.nextElement();
            if (null != node)
            {
                String plmid = null;
                if (extractPLMInstances){
                	plmid = node.getInstPLMID();
                }
                else{
                	plmid = node.getPLMID();
                }
                vectorOfPLMID.add(plmid);
            }
        }
		return (String[])vectorOfPLMID.toArray(new String[vectorOfPLMID.size()]);
	}
	
	/** The PLMIDs of the objects given by their id attributes (type, physicalid, logicalid, majorid), in order. */
	@SuppressWarnings("rawtypes")
	protected List<String> buildPLMIDFromListOfMapOfIDAttributes(List<? extends Map> iListAttr, Context ctx) throws Exception {
		// The dictionary is asked for each element's class and package without caching. The type
		// becomes "Class/" + type for an ER package, else package + "/" + type. For example, "Foo"
		// in package "PKG" gives "PKG/Foo". The result list has one entry per input map, in the
		// same order.
		List<String> plmIDs = new ArrayList<String>();
		IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
		for (Map elt : iListAttr) {
			String type = (String) elt.get(_TYPE);
			String thePackage = dictionary.getClass(ctx, type).getPackageName(ctx);
			String vplmType = dictionary.isERPackage(ctx, thePackage) ? _PREFIX_CLASS + type : thePackage + "/" + type;
			plmIDs.add(PLMIDService.convertToPLMID(vplmType, (String) elt.get(_PID), (String) elt.get(_LID), (String) elt.get(_MID)).toPLMQLFormat());
		}
		return plmIDs;
	}

	/** Whether, from its last instance up, each instance of the occurrence path stands in the reference the instance before it instantiates. */
	protected boolean checkOccurrenceIntegrity(PLMxEntityPath iOccurrence) throws PLMxModelerException {
		try {
			// getFullPath returns the occurrence as a chain of entity definitions from top to
			// bottom.
			PLMxEntityDef[] path = iOccurrence.getFullPath(getContext());
			int i = path.length - 1;
			// For a path [I1, I2, R] ending on a reference, i drops from 2 to 1. I2 is then
			// opened, and the instances of its owner reference must include I1.
			if (!isEntityDefAnInst(path[i])) i--; // the path may end on a reference or a connection
			// Stops at i > 0 because path[0] has no predecessor; it is only checked as a member of
			// its successor's owner instances.
			for (; i > 0; i--) {
				PLMxRefInstanceEntity instance = (PLMxRefInstanceEntity) openEntity(path[i].getPLMIdentifier());
				PLMxRefInstanceEntity[] ownerInstances = getInstances(instance.getOwnerPLMIdentifier());
				// A null instance list or a missing predecessor ends the check with false at the
				// first broken link.
				if (ownerInstances == null || !Arrays.asList(ownerInstances).contains(path[i - 1])) return false;
			}
			return true;
		} catch (Exception e) {
			// Any failure, including an empty path (index -1), is rethrown as a
			// PLMxModelerException carrying the original message.
			throw new PLMxModelerException("VPLMPPRBase:checkOccurrenceIntegrity", e.getMessage());
		}
	}

	/** Whether each relation of the path starts where the one before it ends. */
	protected boolean checkRelationshipsPathIntegrity(PLMxEntityPath iRelationsPath, Context context) throws PLMxModelerException {
		try {
			// Each path element is converted to a PLMID, and its physical id opens a database
			// relationship. Relationship i's "to" end must equal relationship i+1's "from" end. A
			// path with zero or one element returns true without opening anything.
			for (int i = 0; i < iRelationsPath.length() - 1; i++) {
				matrix.db.Relationship first = new matrix.db.Relationship(PLMIDService.convertToPLMID(iRelationsPath.get(i)).getPid());
				matrix.db.Relationship second = new matrix.db.Relationship(PLMIDService.convertToPLMID(iRelationsPath.get(i + 1)).getPid());
				first.open(context);
				second.open(context);
				// Returns false at the first pair whose ends do not meet; later pairs are not
				// opened.
				if (!first.getTo().equals(second.getFrom())) return false;
			}
			return true;
		} catch (MatrixException e) {
			// Only MatrixException is wrapped here; other runtime failures propagate unchanged.
			throw new PLMxModelerException("VPLMPPRBase:checkRelationshipsPathIntegrity", e.getMessage());
		}
	}

	/**
	 * Generates a value for PLM_ExternalID through the autonaming service,
	 * retrying once when the first attempt fails.
	 */
	protected String generateID(  String sType 
								  , String sPrefix
								  , String sSuffix
	                              ) throws Exception{
		String newName = "";
		// One name is reserved per request, so exactly one naming result is expected back.
		int reserveCount = 1;
		// Verifying that prefix and suffix are not null
		String strPrefix = sPrefix;
		// Null prefix or suffix is replaced by an empty string before being passed to the naming
		// request.
		if ( strPrefix == null ) strPrefix = ""; 
		String strSuffix = sSuffix;
		if ( strSuffix == null ) strSuffix = ""; 
		String strForbiddenMins = "";
		PLMxOperationAutoName autoName = new PLMxOperationAutoName();
		//try to autoname in short tx: 
		autoName.addNamingRequest(sType, strPrefix, strSuffix, strForbiddenMins, reserveCount);

		// The naming request is committed in its own short transaction, and the report carries
		// both the global status and the reserved names.
		CommitReport cReport = commitShortTrans(autoName);

		// Retry once when autonaming fails
		if( !CommitReport.SUCCEEDED.equals(cReport.getGlobalStatus()) || cReport.getNamingResults().size()==0 ) {
			System.out.println("[VPLMJPPRDuplicate::generateAutoID] --> Autonumbering failed on first try, trying again for :" +sType +","+sPrefix+","+sSuffix );
			cReport = commitShortTrans(autoName);
		}

		if( CommitReport.SUCCEEDED.equals(cReport.getGlobalStatus()) && cReport.getNamingResults().size()!=0 ) {
			List<CommitReport.NamingResult> lstNamingResult = cReport.getNamingResults();
			CommitReport.NamingResult lstNamingResultItem = null;
			// With reserveCount 1 the loop runs once and keeps the item at index 0.
			for (int i=0;i<reserveCount;i++) {
				lstNamingResultItem = lstNamingResult.get(i);
			}
			newName = lstNamingResultItem.getValue();
		} else {
			System.out.println("[VPLMJPPRDuplicate::generateAutoID] --> Autonumbering failed for :" +sType +","+sPrefix+","+sSuffix );
			// Reached when both attempts fail; the caller receives a plain Exception and no name.
			throw new Exception("Error 001");
		}
		return newName;
	}

	/** A resource carries an extension that is a kind of Resource. */
	protected boolean isRefAResource(Context context, PLMxReferenceEntity reference) throws Exception
	{
		// Selects the "interface" values (the extensions) of the business object whose physical id
		// comes from the reference's PLMID.
		matrix.util.StringList selects = new matrix.util.StringList();
		selects.add("interface");
		IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
		// Each extension name is looked up in the dictionary. The method returns true at the first
		// one that is a kind of "Resource", and false when none is, including when there are no
		// extensions.
		for (String extension : new matrix.db.BusinessObject(PLMID2M1ID(reference.getPLMIdentifier())).select(context, selects).getSelectDataList("interface")) {
			com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf itf = dictionary.getInterface(context, extension);
			if (itf != null && itf.isKindOf(context, "Resource"))
				return true;
		}
		return false;
	}

	/** Collects the reference and instance identifiers of every node under the node. */
	protected void collectRecursive(IPLMxExpandNode node, List<String> references, List<String> instances)
	{
		// Depth-first pre-order walk that does not add the starting node itself. Both lists grow
		// together, so index k in each refers to the same node. For root→A→B the lists are [A, B]
		// and [A's instance, B's instance].
		for (Enumeration children = node.getChildren(); children.hasMoreElements();) {
			IPLMxExpandNode child = (IPLMxExpandNode) children.nextElement();
			references.add(child.getPLMID());
			instances.add(child.getInstPLMID());
			collectRecursive(child, references, instances);
		}
	}

	/** The connections of these types that the reference aggregates. */
	protected PLMxConnectionEntity[] getConnectionsOfTypes(PLMxReferenceEntity iReference, String[] iConnectionTypes) throws PLMxModelerException {
		// getConnections returns an entity that is cast back to a reference, whose connection
		// array is read; it can be null when nothing matches.
		return ((PLMxReferenceEntity) getConnections(iReference, iConnectionTypes)).getConnections();
	}

	/** The historization links of the old instance's owner that point at it are pointed at the new one. */
	protected void rerouteHistorizationLinks(PLMxRefInstanceEntity iOld, PLMxRefInstanceEntity iNew) throws Exception {
		// The historization links hang on the reference that owns the old instance, so that owner
		// is opened first.
		PLMxReferenceEntity owner = (PLMxReferenceEntity) openEntity(iOld.getOwnerPLMIdentifier());
		PLMxConnectionEntity[] cnxs = getConnectionsOfTypes(owner, new String[] { "HistorizationLinkRefRef" });
		// A null connection array skips the loop, leaving nothing rerouted.
		for (int i = 0; cnxs != null && i < cnxs.length; i++)
			for (PLMxSemanticRelation sr : getSRsFromEntity(cnxs[i].getPLMIdentifier())) {
				PLMxEntityDef[] path = sr.getPath();
				// Only relations whose path ends on the old instance are changed; empty paths and
				// other endpoints are skipped.
				if (path.length == 0 || !path[path.length - 1].getPLMIdentifier().equals(iOld.getPLMIdentifier()))
					continue;
				// The path is cloned so that the original relation keeps its own path when it is
				// deleted.
				PLMxEntityDef[] newPath = path.clone();
				newPath[path.length - 1] = iNew;
				// The new relation copies the role and semantics, and differs only in its last
				// path element.
				PLMxSemanticRelation rerouted = new PLMxSemanticRelation(getContext(), sr.getRole(), sr.getSemantic());
				rerouted.setPath(newPath);
				// The old relation is removed from the connection before the rerouted one is
				// added, one relation at a time.
				deleteRelationsOnExistingConnection(cnxs[i].getPLMIdentifier(), new PLMxSemanticRelation[] { sr });
				addRelationsOnExistingConnection(cnxs[i].getPLMIdentifier(), new PLMxSemanticRelation[] { rerouted });
			}
	}

	/** persistChildrenOrder on identifiers: the children instances first, then their grandparents; the identifiers ordered. */
	protected List<String> persistChildrenOrderFromID(List<String> iChildrenInstanceIDs, List<String> iGrandParentIDs) throws Exception {
		// Each ID is opened with openEntity, which yields null for an ID it cannot open; such
		// nulls are passed along as they are.
		List<PLMxEntityDef> parents = new ArrayList<PLMxEntityDef>();
		List<PLMxEntityDef> children = new ArrayList<PLMxEntityDef>();
		for (String id : iGrandParentIDs)
			parents.add(openEntity(id));
		for (String id : iChildrenInstanceIDs)
			children.add(openEntity(id));
		List<String> ordered = new ArrayList<String>();
		// The returned identifiers follow the order of the entities that persistChildrenOrder
		// returns.
		for (PLMxEntityDef child : persistChildrenOrder(parents, children))
			ordered.add(child.getPLMIdentifier());
		return ordered;
	}

	/** A reference template of the class, with the extensions (package/name) and the attributes given. */
	@SuppressWarnings("rawtypes")
	protected com.lanvebex.vplm.modeler.PLMxReferenceTemplate createReferenceTemplateFromType(IPLMDictionaryPublicClassItf iType, List<String> iExtensionNames,
			java.util.Hashtable iAttributes) throws PLMxModelerException {
		// The template is created from the class with a new factory context bound to this modeler.
		// The cast assumes the factory returns a reference template for this class.
		com.lanvebex.vplm.modeler.PLMxReferenceTemplate template = (com.lanvebex.vplm.modeler.PLMxReferenceTemplate) com.lanvebex.vplm.modeler.PLMxTemplateFactory
				.createTemplate(iType, com.lanvebex.vplm.modeler.PLMxTemplateFactory.newContext(this));
		// Extensions are added in list order; a null extension list or null attribute table is
		// skipped.
		for (int i = 0; iExtensionNames != null && i < iExtensionNames.size(); i++)
			template.addExtension(iExtensionNames.get(i));
		if (iAttributes != null)
			template.setAttributes(iAttributes);
		return template;
	}

	/**
	 * Asks the core-access modeler for the properties of one PLMID and returns the entity built
	 * from the first row. It returns null when the modeler is unavailable, when no row comes back,
	 * or on any exception (after printing its stack trace), so callers must handle null.
	 */
	protected PLMxEntityDef openEntity(String iPLMID) {
        PLMxJResultSet rs = null;
        try {
    		
    		IPLMxCoreAccess iplmcs = (IPLMxCoreAccess)getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");	
    		if (iplmcs==null) return null;
            rs = iplmcs.getProperties(iPLMID);   
            if (rs == null) return null;
            if (!rs.next()) return null;
            
            return rs.extractEntityFromRow();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
	}
	
	/**
	 * Works on a copy, so the caller's list is not modified, and drops null and empty entries
	 * before grouping.
	 */
	private String[] removeEmptyPLMIDs(List<String> plmids){
		List<String> list = new ArrayList<String>(plmids);
        Iterator<String> iter = list.iterator();
        while (iter.hasNext()){
        	String plmid = iter.next();
            if (plmid == null || plmid.isEmpty()){
                iter.remove();
            }
        }
        
        return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Groups PLMIDs by the type name that PLMIDAnalyser reads from each one. Input order is kept
	 * within a group, but the HashMap gives no order across types.
	 */
	private HashMap<String, String[]> sortByType(String[] plmids){
		HashMap<String, List<String>> mapTypeToPLMIDs = new HashMap<String, List<String>>();
        for(String plmid : plmids){
        	String type = PLMIDAnalyser.getTypeName(plmid);
        	if (mapTypeToPLMIDs.containsKey(type)){
            	List<String> return_plmids = mapTypeToPLMIDs.get(type);
            	return_plmids.add(plmid);
            }
            else{
            	List<String> return_plmids = new ArrayList<String>();
            	return_plmids.add(plmid);
            	mapTypeToPLMIDs.put(type, return_plmids);
            }
        }
        
        // The lists are turned into arrays because the per-type openers take String[].
        HashMap<String, String[]> mapTypeToReturn = new HashMap<String, String[]>();
        for (Map.Entry<String, List<String>> entry : mapTypeToPLMIDs.entrySet()) {
        	List<String> plmids_of_type = entry.getValue();
        	String[] tabPLMIDs = plmids_of_type.toArray(new String[plmids_of_type.size()]);
        	mapTypeToReturn.put(entry.getKey(), tabPLMIDs);
        }
        return mapTypeToReturn;
	}
	
	/**
	 * Each group holds PLMIDs of a single type, so it can be opened with one getProperties call. A
	 * group whose open returns null is skipped. Null entries are ignored.
	 */
	protected HashMap<String, PLMxEntityDef> openEntities(List<String> plmids) throws Exception{
		String[] return_plmids = removeEmptyPLMIDs(plmids);
		
		HashMap<String, String[]> mapTypeToPLMIDs = sortByType(return_plmids);
        
        HashMap<String, PLMxEntityDef> mapToReturn = new HashMap<String, PLMxEntityDef>();
        for(String[] tempPLMIDs : mapTypeToPLMIDs.values()){
        	PLMxEntityDef[] entities = openEntities(tempPLMIDs);
        	if (entities == null){
        		continue;
        	}
        	for (int i = 0; i < entities.length; i++){
        		if (entities[i] == null) continue;
				String plmidFromEntityDef = entities[i].getPLMIdentifier();
				// Results are keyed by the PLMID each entity reports. When two entities report the
				// same PLMID, the first is kept and the repeat is only logged.
				if (!mapToReturn.containsKey(plmidFromEntityDef)){
					mapToReturn.put(plmidFromEntityDef, entities[i]);
				}
				else{
					_log.debug("WARNING: plmid is already contained in map");
				}
			}
        }
        
        return mapToReturn;
	}
	
	 /**
	  * One getProperties call for the whole array. Slots are filled in the order rows arrive, not
	  * input order. The array is sized to the input, so fewer rows leave trailing null slots.
	  */
	 protected PLMxEntityDef[] openEntities(String[] iPLMid) throws Exception {
	    IPLMxCoreAccess iplmcs = (IPLMxCoreAccess)getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");	
		if (iplmcs==null) return null;
        PLMxJResultSet rs = iplmcs.getProperties(iPLMid);
        if (rs == null) return null;
        
        int idx = 0;
        PLMxEntityDef[] tabDef = new PLMxEntityDef[iPLMid.length];
        while (rs.next()){
        	tabDef[idx++] = rs.extractEntityFromRow();
        }
        return tabDef;            
	}
	
	/**
	 * Same pattern as openEntities on an array, but through the inherited getProperties that also
	 * takes an extension name, so the rows include it.
	 */
	protected PLMxEntityDef[] openEntitiesWithModelerAttributesAndExtension(String[] iPLMid, String extension) throws Exception {
        PLMxJResultSet rs = getProperties(iPLMid, extension);        
        if (rs == null) return null;
        
        int idx = 0;
        PLMxEntityDef[] tabDef = new PLMxEntityDef[iPLMid.length];
        while (rs.next()){
        	tabDef[idx++] = rs.extractEntityFromRow();
        }
        return tabDef;            
	}

	
	private static final char[] hexchar = "0123456789ABCDEF".toCharArray();
	private static final String MX_Role_ATTR = "Role";
	private static final String MX_Semantics_ATTR = "Semantics";
	private static final String MX_RoleSemantics_ATTR = "RoleSemantics";
	private static final String MX_Semantics_SELECTABLE = "attribute[Semantics]";
	private static final String MX_Role_SELECTABLE = "attribute[Role]";
	private static final String MX_RoleSemantics_SELECTABLE = "attribute[RoleSemantics]";
	private static final String _MATCHLIST_SEPARATOR = ",";
	private static final String _BEGIN_MATCHLIST_ = " matchlist '";
	private static final String _END_MATCHLIST_ = "' ','";

	/**
	 * Turns each byte into two uppercase hex digits, high nibble first. For example, 0x3C gives
	 * "3C", and -1 gives "FF" because each nibble is masked with 0x0f.
	 */
	private static String hexa(byte[] inarray) {
		int i, j, in;
		int n = inarray.length;
		char[] outarray = new char[n * 2];
		for (i = j = 0; i < n; ++i) {
			in = inarray[i];
			outarray[j++] = hexchar[(in >> 4) & 0x0f];
			outarray[j++] = hexchar[(in) & 0x0f];
		}
		return new String(outarray);
	}
	
	/**
	 * Same grouping and merging as openEntities on a list, except that each type group is first
	 * checked against the requested core type. Groups of another nature return null and are
	 * skipped.
	 */
	protected HashMap<String, PLMxEntityDef> openEntitiesWithAllExtensions(List<String> plmids, int boNatureId) throws Exception{
		String[] return_plmids = removeEmptyPLMIDs(plmids);
		
		HashMap<String, String[]> mapTypeToPLMIDs = sortByType(return_plmids);
        
        HashMap<String, PLMxEntityDef> mapToReturn = new HashMap<String, PLMxEntityDef>();
        for(String[] tempPLMIDs : mapTypeToPLMIDs.values()){
        	PLMxEntityDef[] entities = openEntitiesWithAllExtensions(tempPLMIDs, boNatureId);
        	if (entities == null){
        		continue;
        	}
        	for (int i = 0; i < entities.length; i++){
        		if (entities[i] == null) continue;
				String plmidFromEntityDef = entities[i].getPLMIdentifier();
				if (!mapToReturn.containsKey(plmidFromEntityDef)){
					mapToReturn.put(plmidFromEntityDef, entities[i]);
				}
				else{
					_log.debug("WARNING: plmid is already contained in map");
				}
			}
        }
        
        return mapToReturn;
	}
	
	private PLMxEntityDef[] openEntitiesWithAllExtensions(String[] iPLMid, int boNatureId) throws Exception {
		_log.entry(iPLMid, boNatureId);
        PLMxEntityDef[] tabDef = new PLMxEntityDef[iPLMid.length];
        
        // An empty group yields an empty array without any query.
        if (iPLMid.length == 0) return tabDef;
        
    	// Get the type from the plmid
		String completeTypeName = PLMIDAnalyser.getTypeName(iPLMid[0]);
        // The whole array is assumed to share one type, which sortByType guarantees, so the first
        // PLMID gives the type for all of them.
        _log.debug("[VPLMJPPRBase::openEntitiesWithAllExtensions] : completeTypeName: " + completeTypeName);
        // Splits "PKG/Type" at the first slash into package "PKG" and type "Type" for the
        // attribute lookups.
        int slashIndex = completeTypeName.indexOf('/');
        final String packageInDico = completeTypeName.substring(0, slashIndex);
        final String typeInDico    = completeTypeName.substring(slashIndex + 1, completeTypeName.length());
        
        // A type whose core type differs from boNatureId gives null, which tells the caller to
        // skip the group.
        int boCoreType = PLMDictionaryServices.getCoreType(getContext(), completeTypeName);
        if( boCoreType != boNatureId)
        {
        	return null;
        }
        
        // get Public and Modeler attributes
        List<String> listOfAttributes = getPublicAttributes(packageInDico, typeInDico);
		List<String> modelerAttributes = getModelerAttributes(packageInDico, typeInDico);
		// Public and modeler attributes are selected together, with the modeler ones after the
		// public ones.
		listOfAttributes.addAll(modelerAttributes);
        
        // generate the query
        StringBuffer moQuery = new StringBuffer("SELECT T0.PLM_ExternalID, ");
        
        String prefix = "T0.";
        String separator = ", ";
        // Every attribute is followed by ", ", which the trailing extension selector relies on.
        // For attributes a and b and PLMIDs p1 and p2 the query reads "SELECT T0.PLM_ExternalID,
        // T0.a, T0.b,  T0.Ext(*).* FROM PKG/Type T0 WHERE T0.PLMID IN [p1,p2] ;".
        for (String attribute : listOfAttributes) {
            moQuery.append(prefix);
            moQuery.append(attribute);
            moQuery.append(separator);
        }

        moQuery.append(" T0.Ext(*).*");
        moQuery.append(" FROM ");
        moQuery.append(completeTypeName);
        moQuery.append(" T0 WHERE T0.PLMID IN [");
		// All but the last PLMID are followed by a comma, and the last is appended alone so the
		// list closes cleanly.
		for(int i = 0; i < iPLMid.length - 1; i++){
	        moQuery.append(iPLMid[i]);
	        moQuery.append(",");
		}
		moQuery.append(iPLMid[iPLMid.length - 1]);
		moQuery.append("] ;");
        PLMxJResultSet rs = search(moQuery.toString(), false, 0, -1);        
		if (rs == null) {
			_log.debug("[VPLMJPPRBase::openEntitiesWithAllExtensions] : resultSet is null... ");
			return null;
		}

		// Entities are stored in row order, which need not match the order of iPLMid.
		int i = 0;
        while (rs.next()){
        	_log.debug("[VPLMJPPRBase::openEntitiesWithAllExtensions] : resultSet found");
        	tabDef[i++] = rs.extractEntityFromRow();
        }
        _log.exit();
        return tabDef;           
    }
	
    protected String[] queryConnections( String reference, String packageFilter, String filterConnectPathOnTypes, String matchListType, String matchListRole) throws PLMxModelerException{

        // Starts as an empty array, which is the result for an empty reference or when navigation
        // finds nothing.
        String[] tabConnectedSolution = new String[] { };
        
        Context ctx = getContext();
        boolean startedTransaction = false;
        try{
        	if (reference == null || reference.isEmpty()) return tabConnectedSolution;
        	
        	// A transaction is started only when none is active. The finally block commits only
        	// that transaction, and it also runs for the early returns inside the try.
        	if (!ctx.isTransactionActive()){
        		startedTransaction = true; 
        		ctx.start(false);
        		
        	}
        	PLMIDInterface plmInterface = PLMIDService.convertToPLMID(reference);
        	List<String> physicalIds = new ArrayList<String>();
        	// Navigation starts from the physical id of the reference.
        	physicalIds.add(plmInterface.getPid());
        	
        	String resultingSolutionMatchList = null;
        	// The match list is built only when both role and type are given. Role "R" and type
        	// "T" give "SemanticRelation|RT". Otherwise null is passed and no such filter is
        	// built.
        	if (matchListRole != null && matchListType != null){
        		resultingSolutionMatchList = _PREFIX_SR + matchListRole + matchListType;
        	}
        	
    		// Finds objects that point at the reference through paths ending with the matched
    		// sequence, optionally limited to the given connection types.
    		List<Map<String, String>> listAttr = NavigationTemplates.getPointingThroughPath_fromBusOrRel(ctx, physicalIds, PathQuery.ENDS_WITH_SEQUENCE, resultingSolutionMatchList, filterConnectPathOnTypes);
        	
        	if (listAttr == null || listAttr.isEmpty()) return tabConnectedSolution;
        	
        	tabConnectedSolution = new String[listAttr.size()];
        	
        	String type, physicalId, logicalId, majorId;
        	
        	// Caches the package per type for this call, so each type is looked up in the
        	// dictionary once.
        	Map<String, String> mapTypeToPackage = new HashMap<String, String>();
        	IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
        	for (int j = 0; j < listAttr.size(); j++){
        		Map<String, String> elt = listAttr.get(j);
        		// A null or empty row is skipped, leaving a null slot at that index in the result.
        		if (elt == null || elt.isEmpty()) continue;

    			type = elt.get(_TYPE);
    			String thePackage = null;
    			if (mapTypeToPackage.containsKey(type)){
    				thePackage = mapTypeToPackage.get(type);
    			}
    			else{
    				IPLMDictionaryPublicClassItf twoDClass = dictionary.getClass(ctx, type);
    				thePackage = twoDClass.getPackageName(ctx);
    				mapTypeToPackage.put(type, thePackage);
    			}
    			
    			
    			String vplmType;
    			if (dictionary.isERPackage(ctx, thePackage))
    			{
    				vplmType = _PREFIX_CLASS + type;
    			}else{
    				vplmType = thePackage + "/" +type;
    			}
    			
        		physicalId = elt.get(_PID);
        		logicalId  = elt.get(_LID);
        		majorId    = elt.get(_MID);
        		
        		tabConnectedSolution[j] = PLMIDService.convertToPLMID(vplmType, physicalId, logicalId, majorId).toPLMQLFormat();
        	}        	

        }catch (Exception e) {
        	e.printStackTrace();
        	throw new PLMxModelerException("[VPLMPPRBase::queryConnections]","Exception Error"); 
        }finally{
        	if (startedTransaction){
            	try {
					ctx.commit();
				} catch (MatrixException e) {
					e.printStackTrace();
		        	throw new PLMxModelerException("[VPLMPPRBase::queryConnections]","Commit context failed");
				}
            }
        }     
        return tabConnectedSolution;
    }
    
    protected Object getAttributeValue(PLMxEntityDef iEntity, String iAttributeName) {
        // A missing attribute and one stored as null look the same. Both print a stack trace and
        // return null, and the caller is not interrupted.
        Map mapAtts = iEntity.getAttributes();
        Object newObj = mapAtts.get(iAttributeName);
        if (newObj == null) {
            try {
                throw new Exception("Attribute does not exist");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newObj;
        }

        return newObj;
    }
    
    /**
     * Runs a PLMQL query and returns only the entity from the first row. It returns null for no
     * result, no row, or any exception.
     */
    protected PLMxEntityDef search(String query) {
       
        PLMxJResultSet rs2 = null;
        try {           
            rs2 = search(query,false,0,-1);
            if (rs2 == null) return null;
            if (!rs2.next()) return null;
            
            return rs2.extractEntityFromRow();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    protected PLMxEntityDef openEntityWithAllExtensions(PLMxEntityDef ioActionEntity, int boNatureId) {
        try {      
        	// The PLM type of the entity is the FROM clause, and the package before the first
        	// slash of its PLMID's type name selects the attributes.
        	String name = ioActionEntity.getPLMType();
        	String plmIdentifier = ioActionEntity.getPLMIdentifier();
        	String packageInDicoAdm = PLMIDAnalyser.getTypeName(plmIdentifier);
        	packageInDicoAdm = packageInDicoAdm.substring(0, packageInDicoAdm.indexOf('/'));
        	// get Public and Modeler attributes
            List<String> listOfAttributes = getPublicAttributes(packageInDicoAdm, boNatureId);
    		List<String> modelerAttributes = getModelerAttributes(packageInDicoAdm, boNatureId);
    		listOfAttributes.addAll(modelerAttributes);

            // generate the query
            StringBuffer moQuery = new StringBuffer("SELECT T0.PLM_ExternalID, ");

            String prefix = "T0.";
            String separator = ", ";
            for (String attribute : listOfAttributes) {
                moQuery.append(prefix);
                moQuery.append(attribute);
                moQuery.append(separator);
            }

            moQuery.append(" T0.Ext(*).*");
            moQuery.append(" FROM ");
            moQuery.append(name);
            moQuery.append(" T0 WHERE T0.PLMID IN [");
            // The query names a single PLMID, so at most one row is expected and search keeps the
            // first.
            moQuery.append(ioActionEntity.getPLMIdentifier());
            moQuery.append("] ;");

            PLMxEntityDef entity = search(moQuery.toString());

            return entity;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns, for each PLMID, an array of values in the order of the requested names. For
     * {"A","B"} this is [value of A, value of B], with null where an entity lacks a name. PLMIDs
     * are grouped by type first, and a PLMID seen twice keeps its last entry.
     */
    protected HashMap<String, Object[]> getAttributes(List<String> listOfPLMID, String[] attributes) throws Exception{
    	String[] return_plmids = removeEmptyPLMIDs(listOfPLMID);
		
		HashMap<String, String[]> mapTypeToPLMIDs = sortByType(return_plmids);
        
        HashMap<String, Object[]> mapToReturn = new HashMap<String, Object[]>();
        for(String[] tempPLMIDs : mapTypeToPLMIDs.values()){
        	PLMxEntityDef[] entities = getEntitiesWithAttributes(tempPLMIDs, attributes);
        	if (entities == null){
        		continue;
        	}
        	for (int i = 0; i < entities.length; i++){
        		if (entities[i] == null) continue;
				String plmidFromEntityDef = entities[i].getPLMIdentifier();
				Object[] attributeValues = new Object[attributes.length];
				int j = 0;
				for(String currentAttributeName : attributes){
					Object value = entities[i].getAttributes().get(currentAttributeName);
					attributeValues[j++] = value;
				}
				mapToReturn.put(plmidFromEntityDef, attributeValues);
			}
        }
        
        return mapToReturn;
    }
    
    /**
     * Selects only the requested attributes for PLMIDs of one type. For A and B on p1 and p2 the
     * query reads "SELECT T0.A, T0.B FROM type T0 WHERE T0.PLMID IN [p1,p2] ;".
     */
    private PLMxEntityDef[] getEntitiesWithAttributes(String[] plmids, String[] attributes) throws Exception{

    	PLMxEntityDef[] tabDef = new PLMxEntityDef[plmids.length];
        if (plmids.length == 0) return tabDef;
        
        String type = PLMIDAnalyser.getTypeName(plmids[0]);
        // generate the query
        StringBuffer moQuery = new StringBuffer("SELECT ");
        // The flag suppresses the separator before the first attribute, and every later one gets
        // ", " before it.
        boolean addComa = true;
        String prefix = "T0.";
        String separator = ", ";
        for (String attribute: attributes) {
        	if(addComa) addComa = false;
	        else moQuery.append(separator);
	        
        	moQuery.append(prefix);
        	moQuery.append(attribute);
        }
        moQuery.append(" FROM ");
        moQuery.append(type);
        moQuery.append(" T0 WHERE T0.PLMID IN [");
		for(int i = 0; i < plmids.length - 1; i++){
	        moQuery.append(plmids[i]);
	        moQuery.append(",");
		}
		moQuery.append(plmids[plmids.length - 1]);
		moQuery.append("] ;");
        
		PLMxJResultSet rs = null;
		// A failed search is logged and printed, then treated like an empty result, so the method
		// returns null and the caller skips that type.
		try {
			rs = search(moQuery.toString(), false, 0, -1);
		}
		catch (Exception e) { 
			_log.debug(attributes.toString() + " does not exist for type " + type);
			e.printStackTrace();
		}
		if (rs == null) return null;
		
		int i = 0;
        while (rs.next()){
        	tabDef[i++] = rs.extractEntityFromRow();
        }
        return tabDef;           
    }

	/**
	 * Keeps positions aligned with the input: element i gives the physical id of its PLMID, and a
	 * null element stays null. Each element's toString() is what gets parsed.
	 */
	protected String[] PLMID2M1ID(List list) throws Exception {
        String[] lidList = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                lidList[i] = (PLMIDService.convertToPLMID(list.get(i).toString())).getPid();
            } else {
                lidList[i] = null;
            }
        }
        return lidList;
    }
	
	/**
	 * A null PLMID returns null; anything else is parsed and only its physical id kept.
	 */
	protected String PLMID2M1ID(String plmID) throws Exception {
		if (plmID == null) return null;
        return (PLMIDService.convertToPLMID(plmID)).getPid();          
    }
	
	/**
	 * Null entities become null ids at the same index, and the rest go through PLMID2M1ID on the
	 * list.
	 */
	protected String[] Entity2M1ID(PLMxEntityDef[] tabEntity) throws Exception {
       List list = new ArrayList();
       String plmid=null;
        for (int i = 0; i < tabEntity.length; i++) {
        	plmid=null;
        	if (tabEntity[i]!=null){plmid=tabEntity[i].getPLMIdentifier();}
            list.add(plmid);
        }
        return PLMID2M1ID(list);
    }
	
	
	protected String getOwner(String plmid) throws PLMxModelerException
	{

        // The PLMID must name a connection, because the opened entity is cast to
        // PLMxConnectionEntity before its owner is read.
        PLMxConnectionEntity pirep = (PLMxConnectionEntity)openEntity(plmid);
        return pirep.getOwner();
    }
    
    protected boolean comparePath(PLMxEntityDef[] c1, PLMxEntityDef[] c2)
    {
		// Paths match only when they have the same length and equal elements at every index; two
		// empty paths match.
		if ( c1.length != c2.length ) return false;
		for ( int i = 0; i < c1.length; ++i )
		{
			if ( ! c1[i].equals(c2[i]) ) return false;
		}
		return true;	
	}
    
    protected boolean isEntityDefARef(PLMxEntityDef ioEntityDef) {
		boolean result = false;
		try {
			// An entity counts as a reference when its type inherits from
			// PLMCORE/PLMCoreReference. A dictionary error is printed and yields false.
			if (PLMDictionaryServices.inheritFromType(getContext(), ioEntityDef.getPLMType(), "PLMCORE/PLMCoreReference"))
			{
				result = true;
			}else{
				result = false;
			}
		} catch (PLMxModelerException e) {
			e.printStackTrace();
		}
		
        return result;
    }
	
	protected boolean isEntityDefAnInst(PLMxEntityDef ioEntityDef) {
		boolean result = false;
		try {
			// Same test against PLMCORE/PLMCoreInstance; checkOccurrenceIntegrity uses it to
			// decide whether the last path element is an instance.
			if (PLMDictionaryServices.inheritFromType(getContext(), ioEntityDef.getPLMType(), "PLMCORE/PLMCoreInstance"))
			{
				result = true;
			}else{
				result = false;
			}
		} catch (PLMxModelerException e) {
			e.printStackTrace();
		}
		
		return result;
    }
	
	 protected PLMxRefInstanceEntity[] getInstances(String iPLMIDReference) throws Exception
    {

    	// A null reference throws instead of returning an empty array.
    	if( null == iPLMIDReference )
    	{
    		 throw new Exception("iPLMIDReference must not be null");
        }
    	
        String[] tabPLMIDs = getInstancesByPLMID(iPLMIDReference);

        // A null list of instance PLMIDs from navigation returns null, not an empty array.
        if( null == tabPLMIDs )
    	{
    		 return null;
    	}
        PLMxRefInstanceEntity[] tabInstEntities = new PLMxRefInstanceEntity[tabPLMIDs.length];

        for( int i = 0; i < tabInstEntities.length; ++i )
        {
        	// Each instance is opened separately. An entry is null where openEntity fails, and the
        	// cast requires an instance entity.
        	PLMxEntityDef def = openEntity(tabPLMIDs[i]);
        	tabInstEntities[i] = (PLMxRefInstanceEntity)def;
        }

        return tabInstEntities;

    }
	 
	 protected String[] getInstancesByPLMID(String plmid) throws PLMxModelerException
		{
			try {
				
			
		    	// Get the type from the plmid
				String completeTypeName = PLMIDAnalyser.getTypeName(plmid);
		        // Only the part after the first slash of the type name is used for the dictionary
		        // lookup.
		        int slashIndex = completeTypeName.indexOf("/");
		        final String typeInDico    = completeTypeName.substring(slashIndex + 1, completeTypeName.length());
		        
				String vStrTypeName = null;
		        String vStrPackageName = null;
		        Context ctx = getContext();
		        IPLMDictionaryPublicItf dicoPublicItf = new IPLMDictionaryPublicFactory().getDictionary();
		        IPLMDictionaryPublicClassItf bucls = dicoPublicItf.getClass(ctx, typeInDico);

				// A DELFmiFunctionReference class has its instances looked up as
				// DELFmiFunctionInstance in DELFmiFunctionalModel. Any other class asks the
				// dictionary for its instance relation class.
				if ((bucls != null) && (bucls.isKindOf(ctx, "DELFmiFunctionReference")))
				{
					vStrTypeName = "DELFmiFunctionInstance";
					vStrPackageName = "DELFmiFunctionalModel";
				}
		        
				else
		            {
		                  IPLMDictionaryPublicRelationClassItf elem = dicoPublicItf.retrieveTypeInstance(ctx, typeInDico, null);
						String tmpInternalName = elem.getName();

						// Takes the relation class name after the first slash.
						vStrTypeName = tmpInternalName.substring(tmpInternalName.indexOf("/") + 1, tmpInternalName.length());
						vStrPackageName = elem.getPackageName(ctx);
		            }	
				PLMSessionManager.getPLMSessionManager().popM1Context(_modelerKeyAccess);	
				// Strips everything up to the first slash of the package name. "A/B" gives "B",
				// and "B" stays "B" because indexOf returns -1.
				final String stPackageName = vStrPackageName.substring(vStrPackageName.indexOf("/") + 1, vStrPackageName.length());
				final String stInstanceName = stPackageName + "/" + vStrTypeName;
				PLMQuerySelect qsel=new PLMQuerySelect(stPackageName, null, null);
				qsel.setVPMType(vStrTypeName);
				qsel.addAttribute("PLMID");
				// Navigation runs one level from the reference, and extractPLMIDs then reads the
				// instance PLMID of each child found.
				PLMxNavigateRelation rel1 = new PLMxNavigateRelation(0, completeTypeName, stInstanceName, 10);
				PLMxNavigateRelation rel2 = new PLMxNavigateRelation(20, "IsInstanceOf", null);
				PLMxJExpandSet eset=navigate(plmid, new PLMQuerySelect[]{qsel},new PLMxNavigateRelation[]{rel1,rel2}, 1);
				return extractPLMIDs(eset, true);	
			} catch (Exception e) {
				// Any failure surfaces as a PLMxModelerException with a fixed message.
				throw new PLMxModelerException("getInstancesByPLMID","error");
			}	
	
		}

	    protected PLMxConnectionEntity[] getConnectionsOfTypeV2(PLMxReferenceEntity iRef, String iSemanticsOrRoleID) throws Exception{
	    	
	    	// Fetches all connections of the reference, then filters them in memory by dictionary
	    	// kind instead of filtering in the query.
	    	PLMxReferenceEntity resultRefEntity = (PLMxReferenceEntity)getConnections(iRef);
	    	PLMxConnectionEntity[] connectionEnt = resultRefEntity.getConnections();
	        // No connections gives an empty array, not null.
	        if (connectionEnt == null) {
	            _log.debug("[VPLMPPRBase::getConnectionsOfTypes]--> No connection found.");
	            return new PLMxConnectionEntity[0];
	        }
	        
		    // Extracting the type from the complete type name
		    final String realType = iSemanticsOrRoleID.contains("/") ? iSemanticsOrRoleID.substring(iSemanticsOrRoleID.indexOf("/")+1) : iSemanticsOrRoleID;
		    // 2DClasses
	        Context ctx = getContext();
	        // The dictionary lookup keys on the class name after the first slash. "PKG/Conn"
	        // becomes "Conn", and a name without a slash is used whole.
	        IPLMDictionaryPublicItf dicoPublicItf = new IPLMDictionaryPublicFactory().getDictionary();
	        
	        ArrayList<PLMxConnectionEntity> listOfCnx = new ArrayList<PLMxConnectionEntity>();
	        IPLMDictionaryPublicClassItf connectionClass = null;
	        // Caches classes per connection type for this call, so each class is fetched once.
	        Map<String, IPLMDictionaryPublicClassItf> mapOfClass = new HashMap<String, IPLMDictionaryPublicClassItf>();
	        String typeInDico;
	        for( int i = 0; i < connectionEnt.length; ++i )
	        {
	        	typeInDico = connectionEnt[i].getPLMType();
	        	String stClass = typeInDico.substring(typeInDico.indexOf("/")+1);
	        	connectionClass = null;
        		if (mapOfClass.containsKey(stClass)){
        			connectionClass = mapOfClass.get(stClass);
        		}else{
        			connectionClass = dicoPublicItf.getClass(ctx, stClass);
        			mapOfClass.put(stClass, connectionClass);
        		}
        		
        		
	        	 // Keeps connections whose class is the requested kind or inherits from it.
	        	 if( connectionClass.isKindOf(ctx, realType) )
	            {
	                listOfCnx.add(connectionEnt[i]);
	            }
	        }
	        
	        if (listOfCnx.isEmpty()){
	        	return new PLMxConnectionEntity[0];
	        }

	        return listOfCnx.toArray(new PLMxConnectionEntity[listOfCnx.size()]);
	    }
	    
	    protected PLMxConnectionEntity[] getConnectionsOfType( PLMxReferenceEntity iRef, String iSemanticsOrRoleID)
	    {
	    	 try {
	    		 // Takes the part after the first slash. A name without a slash is kept whole,
	    		 // because indexOf returns -1 and the substring starts at 0.
	    		 String realType = iSemanticsOrRoleID.substring(iSemanticsOrRoleID.indexOf("/")+1, iSemanticsOrRoleID.length());
	    		 // The connection PLMIDs come from navigation over the reference's ownership
	    		 // links, filtered on the type.
	    		 String[] result_plmids = getAggregatedConnectionsFromReference(iRef, realType);
		         PLMxConnectionEntity[] tabPLMXCnxEntity = null;
		         try{
		        	 List<String> listOfAllReferences = new ArrayList<String>(Arrays.asList(result_plmids));
			         HashMap<String, PLMxEntityDef> mapOfAllReferences = openEntities(listOfAllReferences);
			         // The values come from a HashMap, so their order does not follow the query.
			         // The array is sized to the number of IDs found, so entries beyond the opened
			         // entities stay null.
			         tabPLMXCnxEntity = mapOfAllReferences.values().toArray(new PLMxConnectionEntity[listOfAllReferences.size()]);
		         }
		         catch (Exception e){
		        	 e.printStackTrace();
		        	 throw new PLMxModelerException("[VPLMPPRBase::getConnectionsOfType]","openEntities failed"); 
		         }
	             
	             if (tabPLMXCnxEntity == null) return null; 
	           
	            // Copies into a fresh array of the same length, and any exception in the method
	            // returns null.
	            PLMxConnectionEntity[] tabCnxEntity = new PLMxConnectionEntity[tabPLMXCnxEntity.length];
	            for (int jj = 0; jj < tabPLMXCnxEntity.length; jj++){
	            	tabCnxEntity[jj] = tabPLMXCnxEntity[jj];
	            }
	            return tabCnxEntity;
	        	 
	        } catch (Exception e) {
	            e.printStackTrace();
	            return null;
	        }
	    }	
	    
	    
	    protected PLMxSemanticRelation[] getSRsFromEntity(String physicalid) throws PLMxModelerException{

	    	ArrayList<PLMxSemanticRelation> tabTempSr = new ArrayList<PLMxSemanticRelation>();
	    	Context ctx = getContext();
	    	boolean startedTransaction = false;
	    	// Four per-call caches hold the package and dictionary class of business types and of
	    	// relation types, keyed by type name.
	    	Map<String, String> mapTypeToPackage = new HashMap<String, String>();
	    	Map<String, IPLMDictionaryPublicClassItf> mapTypeToClass = new HashMap<String, IPLMDictionaryPublicClassItf>();
	    	Map<String, String> mapTypeToPackageRelation = new HashMap<String, String>();
	    	Map<String, IPLMDictionaryPublicRelationClassItf> mapTypeToRelationClass = new HashMap<String, IPLMDictionaryPublicRelationClassItf>();
	        try{
	        	IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
	        	
	        	// A null or empty id gives an empty array before any transaction is started.
	        	if (physicalid == null || physicalid.isEmpty()) return new PLMxSemanticRelation[0];

	        	if (!ctx.isTransactionActive()){
	        		startedTransaction = true; 
	        		ctx.start(false);	        		
	        	}
	        	
	        	String pid = PLMIDService.convertToPLMID(physicalid).getPid();
	        	List<List<Map<String,String>>> listListAttr = new ArrayList<List<Map<String,String>>>();
	        	List<String> listOfReferences = new ArrayList<String>();
	        	// Fills two parallel lists: one path of id rows per semantic relation pointing at
	        	// the object, and the matching connection-reference string at the same index.
	        	NavigationTemplates.getPointedThroughAllPaths_fromBusinessObject(ctx, pid, listListAttr, listOfReferences);
	        	
	        	if(listListAttr != null && !listListAttr.isEmpty()){
	        		for (int i = 0; i < listListAttr.size(); i++){
	        			// The string is split at the first "Reference". "abcReferencedef" gives
	        			// "abc" as the first constructor argument and "Referencedef" as the
	        			// second.
	        			String connectionReference = listOfReferences.get(i);
	        			connectionReference = connectionReference.substring(0, connectionReference.indexOf("Reference"));
	        			String semanticsOrRoleType = listOfReferences.get(i).substring(listOfReferences.get(i).indexOf("Reference"), listOfReferences.get(i).length());
	        			
	        			List<Map<String,String>> listAttr = listListAttr.get(i);
	        			if (listAttr == null || listAttr.isEmpty()) continue;
	        			
	        			int nbElements = listAttr.size();
	        			String[] tabPath = new String[nbElements];
	        			
	        			for (int j = 0; j < nbElements; j++){
	        				Map<String, String> elt = listAttr.get(j);
	        				// A skipped row leaves a null PLMID at that position of the path.
	        				if (elt == null || elt.isEmpty()) continue;

	        				
	        				String type = elt.get(_TYPE);
	        				String kind = elt.get("kind");
		        			
	        				String thePackage = null;
	        				IPLMDictionaryPublicClassItf twoDClass = null;
	        				IPLMDictionaryPublicRelationClassItf twoDRelationClass = null;
	        				String prefix = null;
	        				// Business objects are resolved as classes with the "Class/" prefix;
	        				// any other kind is resolved as a relation class with
	        				// "RelationClass/".
	        				if (kind.equals(BaseKind.businessobject.toString())){
	        					if (mapTypeToClass.containsKey(type)){
	        						twoDClass = mapTypeToClass.get(type);
	        					}
	        					else{
	        						twoDClass = dictionary.getClass(ctx, type);
	        						mapTypeToClass.put(type, twoDClass);
	        					}
	        					if (mapTypeToPackage.containsKey(type)){
	        			    		thePackage = mapTypeToPackage.get(type);
	        			    	}
	        			    	else{
	        			    		thePackage = twoDClass.getPackageName(ctx);
	        						mapTypeToPackage.put(type, thePackage);
	        			    	}
	        					prefix = _PREFIX_CLASS;
	        				}
	        				else{
	        					
	        					if (mapTypeToRelationClass.containsKey(type)){
	        						twoDRelationClass = mapTypeToRelationClass.get(type);
	        					}
	        					else{
	        						twoDRelationClass = dictionary.getRelationClass(ctx, type);
	        						mapTypeToRelationClass.put(type, twoDRelationClass);
	        					}
	        					if (mapTypeToPackageRelation.containsKey(type)){
	        			    		thePackage = mapTypeToPackageRelation.get(type);
	        			    	}
	        			    	else{
	        			    		thePackage = twoDRelationClass.getPackageName(ctx);
	        			    		mapTypeToPackageRelation.put(type, thePackage);
	        			    	}
	        					prefix = _PREFIX_RELATIONCLASS;
	        				}	        				
	        				
	        				String vplmType;
	        				// The ER package check applies the kind's prefix, as in the other
	        				// conversions, and otherwise qualifies the type with its package.
	        				if (dictionary.isERPackage(ctx, thePackage))
	        				{
	        					vplmType = prefix +  type;
	        				}else{
	        					vplmType = thePackage + "/" + type;
	        				}

		        			String physicalId = elt.get(_PID);
		        			String logicalId  = elt.get(_LID);
		        			String majorId    = elt.get(_MID);		        			
		        			
		        			tabPath[j] = PLMIDService.convertToPLMID(vplmType, physicalId, logicalId, majorId).toPLMQLFormat();	        			
	        			}
	        			// The path keeps the navigation order of its elements, and each relation
	        			// is added in the order its path was returned.
	        			PLMxEntityPath path = new PLMxEntityPath(tabPath);
	        			PLMxSemanticRelation sr = new PLMxSemanticRelation(ctx, connectionReference, semanticsOrRoleType);
	        			sr.setPath(path);
	        			tabTempSr.add(sr);
	        		}
	        	}
	        	
	        	
	        }
	        catch(MatrixException e){
	        	e.printStackTrace();
	        	throw new PLMxModelerException("[VPLMPPRBase::getSRsFromEntity]","Exception Error: Navigation query failed"); 
	        }finally {
	        	if (startedTransaction){
	            	try {
						ctx.commit();
					} catch (MatrixException e) {
						e.printStackTrace();
			        	throw new PLMxModelerException("[VPLMPPRBase::getSRsFromEntity]","Exception Error: Commit context failed");
					}
	            }            
	        }  
 
	        // An empty array is returned when no relation points at the object.
	        PLMxSemanticRelation[] tabSr = new PLMxSemanticRelation[0];
	        return tabTempSr.toArray(tabSr);
	    }
	    
	    protected String[] getAggregatedConnectionsFromReference(PLMxReferenceEntity ioReferenceEntity, String matchListType) throws PLMxModelerException{
			String[] tabTempConnectedSolution = new String[0];
	        
	        boolean startedTransaction = false;
	        Context ctx = getContext();
	        try{

	        	// A null reference returns the empty array without starting a transaction.
	        	if (ioReferenceEntity != null)
	        	{
		        	if (!ctx.isTransactionActive()){
		        		startedTransaction = true; 
		        		ctx.start(false);	        		
		        	}
		        	String pid = PLMIDService.convertToPLMID(ioReferenceEntity.getPLMIdentifier()).getPid();
		        	// Follows owner relationships of this name from the reference to the business
		        	// objects that match the type filter, fetching only the four id attributes.
		        	String matchListForRelationship = "VPLMrel/PLMConnection/V_Owner";
		        	List<String> toAttributes = new ArrayList<String>();
		        	toAttributes.add(_PID);
		        	toAttributes.add(_LID);
		        	toAttributes.add(_MID);
		        	toAttributes.add(_TYPE);
		        	
		    		List<Map<String, String>> listAttr = NavigationTemplates.getDirectBusinessObjectToBusinessObjects(ctx, pid, matchListForRelationship, matchListType, toAttributes);
		    		
		    		if (listAttr == null || listAttr.isEmpty()) return tabTempConnectedSolution;
		        	
		    		tabTempConnectedSolution = new String[listAttr.size()];
		        	
		        	String type, physicalId, logicalId, majorId;
		        	
		        	// Caches packages per type for this call, the same way queryConnections does.
		        	Map<String, String> mapTypeToPackage = new HashMap<String, String>();
		        	IPLMDictionaryPublicItf dictionary = new IPLMDictionaryPublicFactory().getDictionary();
		        	for (int i = 0; i < listAttr.size(); i++){
		        		Map<String, String> elt = listAttr.get(i);
		        		// A null or empty row leaves a null slot at that index.
		        		if (elt == null || elt.isEmpty()) continue;
	        			type = elt.get(_TYPE);
		    			String thePackage = null;
		    			if (mapTypeToPackage.containsKey(type)){
		    				thePackage = mapTypeToPackage.get(type);
		    			}
		    			else{
		    				IPLMDictionaryPublicClassItf twoDClass = dictionary.getClass(ctx, type);
		    				thePackage = twoDClass.getPackageName(ctx);
		    				mapTypeToPackage.put(type, thePackage);
		    			}
		    			
		    			
		    			String vplmType;
		    			if (dictionary.isERPackage(ctx, thePackage))
		    			{
		    				vplmType = _PREFIX_CLASS + type;
		    			}else{
		    				vplmType = thePackage + "/" +type;
		    			}
	        					
		        		physicalId = elt.get(_PID);
		        		logicalId  = elt.get(_LID);
		        		majorId    = elt.get(_MID);
		        		// Each row becomes a PLMQL PLMID through the same ER-package rule as the
		        		// other navigation helpers.
		        		tabTempConnectedSolution[i] = PLMIDService.convertToPLMID(vplmType, physicalId, logicalId, majorId).toPLMQLFormat();
		        	}
	        	}       	

	        }
	        catch(MatrixException e){
	        	e.printStackTrace();
	        	throw new PLMxModelerException("[VPLMPPRBase::getAggregatedConnectionsFromReference]","Exception Error: Navigation query failed"); 
	        }finally {
	        	if (startedTransaction){
	            	try {
						ctx.commit();
					} catch (MatrixException e) {
						e.printStackTrace();
			        	throw new PLMxModelerException("[VPLMPPRBase::getAggregatedConnectionsFromReference]","Exception Error: Commit context failed");
					}
	            }            
	        }     
	        return tabTempConnectedSolution;
	    }

}
