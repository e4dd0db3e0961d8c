/*
 * Resource authoring modeler that enforces resource rules and then hands the actual creation,
 * update and deletion work to the product authoring modeler, which each method fetches again
 * through getModeler. Reference creation checks the functional type and the resource extension
 * against the dictionary, fills V_discipline and a default V_MTBF, then calls the product modeler
 * with a closed template context. Instance creation reads V_discipline from both references, maps
 * the short names back to the keys of buildAggregationRules and asks the inherited
 * checkAggregationRule before delegating. Deletion clears connections that point at an instance
 * before removing it. Several entry points first require isPPRAuthoringWebcoreAuthorized.
 */
package com.lanvebex.vplm.ResourceAuthoring.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.vplm.PLMxResource;
import com.lanvebex.vplm.ResourceAuthoring.interfaces.IVPLMResourceAuthoring;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/*
 *  RESOURCE MODELER
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class VPLMResourceAuthoring extends PLMxResource implements IVPLMResourceAuthoring{
    // Used for entry, exit, trace and catching logs; methods that use it call exit before each
    // throw so every logged entry is paired.
    private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
	
    // The package name and the modeler name below return the same literal.
    @Override
	public String getModelerPackageName() {
		return "VPLMResourceAuthoring"; //$NON-NLS-1$
	}
	
	@Override
	public String getModelerName() {
		return "VPLMResourceAuthoring"; //$NON-NLS-1$
	}

	// Rejects a null or empty table and a null entity, writes every entry onto the entity one by
	// one, and only then asks the product modeler to refresh the entity's public attributes, so
	// that refresh sees all new values.
	@Override
	public void updateAttributes(PLMxEntityDef iEntityDef, Hashtable iAttributes) throws PLMxModelerException
	{
		if(iAttributes==null ||  iAttributes.size()==0)
			throw new PLMxModelerException("iAttributes","null"); //$NON-NLS-1$ //$NON-NLS-2$
		if(iEntityDef==null){
			throw new PLMxModelerException("iEntityDef","null"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Enumeration theKeys = iAttributes.keys();
		Object currentKey;
		
		while(theKeys.hasMoreElements()){
			currentKey = theKeys.nextElement();
			// The value is fetched with the key's toString; for String keys this is the same entry
			// as the key itself.
			iEntityDef.updateAttribute(currentKey.toString(), iAttributes.get(currentKey.toString()));
		}
		// The product modeler is resolved by its full class name and cast; every delegation in
		// this class obtains it the same way.
		VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
		productModeler.updatePublicAttributes(iEntityDef);
		
	}
	
	/**
	 * Builds aggregation rules
	 * @return the authorized child types per aggregating type
	 */
	protected Hashtable<String, List<String>> buildAggregationRules(){
		// A new table is built on each call, so callers may not share or cache changes between
		// calls.
		List<String> aggregationRules = new ArrayList<>();
		Hashtable<String, List<String>> rules = new Hashtable<>();
		// Seventeen child types; Organizational and ResourceArea share this single list as their
		// allowed children.
		List<String> classicAggregations = Arrays.asList(new String[] {"Organizational", "Robot", "Worker", "NCMachine", "Inspect", "ToolDevice", "Storage", "Transport", "Conveyor", "ControlDevice", "UserDefined", "LogicController", "Sensor", "IndustrialMachine",
				"ResourceArea", "DELRmiPathway","ResourceManufacturingSetup"});
		rules.put("Organizational", classicAggregations);
		rules.put("ResourceArea", classicAggregations);
		// An NCMachine may aggregate another NCMachine, a ToolDevice or a UserDefined resource.
		rules.put("NCMachine", Arrays.asList(new String[] {"NCMachine","ToolDevice","UserDefined"}));
		// This list object is shared by Inspect and ToolDevice; the variable is reassigned just
		// below, which leaves those two entries pointing at the two-element list.
		List<String> restrictedAggregations=Arrays.asList(new String[] {"ToolDevice","UserDefined"});
		rules.put("Inspect", restrictedAggregations);
		rules.put("ToolDevice", restrictedAggregations);
		// Storage, Transport, ControlDevice and UserDefined all get this one-element list, so they
		// may only aggregate UserDefined children.
		restrictedAggregations=Arrays.asList(new String[] {"UserDefined"});
		rules.put("Storage", restrictedAggregations);
		rules.put("Transport", restrictedAggregations);
		rules.put("ControlDevice", restrictedAggregations);
		rules.put("UserDefined", restrictedAggregations);
		// IndustrialMachine may nest ToolDevice and further IndustrialMachine children.
		rules.put("IndustrialMachine", Arrays.asList(new String[] {"ToolDevice", "IndustrialMachine" }));
		// The same sixteen types as the classic list minus DELRmiPathway, so a manufacturing setup
		// cannot aggregate a pathway.
		rules.put("ResourceManufacturingSetup", Arrays.asList(new String[] {"Organizational", "Robot", "Worker", "NCMachine", "Inspect", "ToolDevice", "Storage", "Transport", "Conveyor", "ControlDevice", "UserDefined", "LogicController", "Sensor", "IndustrialMachine",
				"ResourceArea","ResourceManufacturingSetup"}));
		return rules;
	}

	/**
	 * Builds the forbidden aggregation rules for the resource extension authoring.
	 * @return the forbidden child types per aggregating type
	 */
	protected Hashtable<String, List<String>> buildForbiddenAggregationRules(){
		List<String> aggregationRules = new ArrayList<>();
		Hashtable<String, List<String>> rules = new Hashtable<>();
		// All eleven parent types below share this one single-element list.
		List<String> forbiddenAggregations=Arrays.asList(new String[] {""});
		rules.put("Organizational", forbiddenAggregations);
		rules.put("ResourceArea", forbiddenAggregations);
		rules.put("NCMachine", forbiddenAggregations);
		rules.put("Inspect", forbiddenAggregations);
		rules.put("ToolDevice", forbiddenAggregations);
		rules.put("Storage", forbiddenAggregations);
		rules.put("Transport", forbiddenAggregations);
		rules.put("ControlDevice", forbiddenAggregations);
		rules.put("UserDefined", forbiddenAggregations);
		rules.put("IndustrialMachine", forbiddenAggregations);
		rules.put("ResourceManufacturingSetup", forbiddenAggregations);
		return rules;
	}
	
	// Validates the aggregating type and answers from a freshly built rules table through the
	// inherited getAggregationRulesFromRules; a null type throws before any lookup and an empty
	// string is rejected separately.
	@Override
	public List<String>getAggregationRules(String iAggregatingFuncType) throws PLMxModelerException {
		System.out.println("[VPLMResourceAuthoring::getAggregationRules]--> Getting aggregation rules for : " + iAggregatingFuncType);
		if(null == iAggregatingFuncType) throw new PLMxModelerException("[VPLMResourceAuthoring::getAggregationRules]","iAggregatingFuncType cannot be null");
		if(iAggregatingFuncType.isEmpty()) throw new PLMxModelerException("[VPLMResourceAuthoring::getAggregationRules]","iAggregatingFuncType cannot be empty");

		// What the inherited lookup returns for a type with no entry, such as Robot or Sensor, is
		// decided there, not here.
		List<String> ret = super.getAggregationRulesFromRules(getContext(),iAggregatingFuncType,buildAggregationRules());
		
		return ret;
	}
	
	// Builds a product reference of the given functional type after setting PLM_ExternalID and,
	// when an extension is supplied, a default V_MTBF and a V_discipline; no authorization or type
	// check is made here.
	@Override
	@Deprecated
	public PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf iFunctionalType, String iExtension, String iPLMExternalID, Hashtable iAttributes) throws Exception{

		PLMxReferenceEntity reference = null;
		
		VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
		// The caller's table is copied so the added keys do not leak back; a null iAttributes
		// makes the Hashtable copy constructor throw NullPointerException.
		Hashtable attributes = new Hashtable(iAttributes);
		
		// Hashtable rejects null values, so a null iPLMExternalID throws NullPointerException
		// here.
		attributes.put("PLM_ExternalID", iPLMExternalID);
		if (iExtension != null) {
			// The key reads like Ext(Pkg/Robot).V_MTBF; a caller value for it is kept and only a
			// missing one defaults to 0.0. V_discipline below is the text after the first slash,
			// so Pkg/Robot gives Robot, and with no slash indexOf is -1 and the whole string is
			// used.
			String extension = "Ext(" + iExtension + ").V_MTBF";				
			if(!attributes.containsKey(extension)){
				attributes.put(extension, 0.0);
			}
	
			// V_discipline
			attributes.put("V_discipline", iExtension.substring(iExtension.indexOf("/")+1));
		}
		// The template context is made from the product modeler and closed before being passed to
		// the creation call, the same order every creation path here follows.
		IPLMTemplateContext context = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler)productModeler);
		context.close();
		reference = productModeler.createVPLMProductReferenceFromType(iFunctionalType, context, attributes);
		return reference;
	}

	// Same attribute defaults as the previous overload, but the functional type is always the
	// dictionary class VPMReference and the extension is mandatory.
	@Override
	@Deprecated
	public PLMxReferenceEntity createReferenceFromType(String iExtension, Hashtable iAttributes) throws PLMxModelerException{

		if( ! isPPRAuthoringWebcoreAuthorized() )
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized"); //$NON-NLS-1$

		PLMxReferenceEntity reference = null;
		if(iExtension==null)
			throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "extension is mandatory"); //$NON-NLS-1$ //$NON-NLS-2$
		try{
			VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
			
			Context context = getContext();
			// A MatrixException from the dictionary lookup or the creation is printed and rethrown
			// as a PLMxModelerException carrying only the text MatrixException.
			IPLMDictionaryPublicClassItf functionalType=new IPLMDictionaryPublicFactory().getDictionary().getClass(context, "VPMReference");
			Hashtable attributes = new Hashtable(iAttributes);
			String extension = "Ext(" + iExtension + ").V_MTBF";				
			if(!attributes.containsKey(extension))
				attributes.put(extension, 0.0);

			// V_discipline
			attributes.put("V_discipline", iExtension.substring(iExtension.indexOf("/")+1));
			IPLMTemplateContext iContext = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler)productModeler);
			iContext.close();
			reference = productModeler.createVPLMProductReferenceFromType(functionalType, iContext, attributes);
		}catch(matrix.util.MatrixException e){
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]","MatrixException");
		}
		return reference;
	}
	
	// Validates a resource reference before creating it: the functional type must be a
	// VPMReference kind, the named extension must exist and be a Resource kind, attribute keys may
	// name no other Resource extension, and V_discipline is derived from the extension's kind
	// rather than taken from the caller.
	@Override
	@Deprecated
	public PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf iFunctionalType, String iExtension, Hashtable iAttributes)
			throws PLMxModelerException {
		_log.entry(iFunctionalType, iExtension, iAttributes);

		if (!isPPRAuthoringWebcoreAuthorized()) {
			_log.exit();
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized");
		}

		PLMxReferenceEntity reference = null;
		if (iExtension == null) {
			_log.exit();
			throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "extension is mandatory");
		}
		try {
			Context context = getContext();
			IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
			IPLMDictionaryPublicItf dictionary = factory.getDictionary();
			// Copy of the caller's table, so the derived V_discipline and default V_MTBF are not
			// written back into it.
			Hashtable attributes = new Hashtable(iAttributes);
			// functional Type check
			if (iFunctionalType.isKindOf(context, "VPMReference")) {
				// Resource extension Type check
				String extension = iExtension.substring(iExtension.indexOf("/") + 1);
				_log.trace("[VPLMResourceAuthoring::createReferenceFromType] --> Looking for extension : {}", extension);
				IPLMDictionaryPublicInterfaceItf resourceExtension = dictionary.getInterface(context, extension);
				if (resourceExtension == null) {
					_log.exit();
					throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "Extension " + extension + " not found");
				}
				if (!resourceExtension.isKindOf(context, "Resource")) {
					_log.exit();
					throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "Extension is not a Resource extensinon");
				}

				// check if more than 1 resource Extension is set
				Set<String> keys = (Set<String>) attributes.keySet();
				// Scans every attribute key once before anything is written, so an invalid key
				// fails the call with no creation attempted.
				Iterator<String> iterator = keys.iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// A key Ext(Pkg/Robot).V_MTBF splits on the slash into Ext(Pkg and
					// Robot).V_MTBF, then on the closing parenthesis into Robot and .V_MTBF,
					// giving Robot; a key without exactly one slash or one parenthesis is skipped.
					// Any other key containing the text v_discipline is rejected so callers cannot
					// choose the discipline.
					if (key.startsWith("Ext(")) {
						String[] part = key.split("/");
						if (part.length == 2) {
							String[] ext = part[1].split("\\)");
							if (ext.length == 2) {
								String localExtension = ext[0];
								IPLMDictionaryPublicInterfaceItf localResourceExtension = dictionary.getInterface(context, localExtension);
								if (localResourceExtension == null) {
									_log.exit();
									throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "Extension " + localExtension + " not found");
								}
								// Non-resource extensions named in keys are allowed; a second
								// Resource extension different from the input one is refused.
								if (localResourceExtension.isKindOf(context, "Resource") && !extension.equals(localExtension)) {
									_log.exit();
									throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]",
											"You try to set attributes on another Resource extension: " + localExtension
													+ " than the one given in input: " + extension);
								}
							}
						}
					} else if (key.contains("v_discipline")) {
						_log.exit();
						throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "You have no right to set v_discipline attribute");
					}
				}
				// Extension type check
				if (resourceExtension.isKindOf(context, "Worker")) {
					if (iFunctionalType.isKindOf(context, "ErgoHuman")) {
						attributes.put("V_discipline", "ErgoHuman");
					} else {
						_log.exit();
						throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "Extension Worker is only authorized on ErgoHuman");
					}
				} else if (resourceExtension.isKindOf(context, "ResourceArea")) {
					attributes.put("V_discipline", "Area");
				} else if (resourceExtension.isKindOf(context, "ResourceManufacturingSetup")) {
					attributes.put("V_discipline", "ManufacturingSetup");
				} else if (resourceExtension.isKindOf(context, "ToolDevice")) {
					attributes.put("V_discipline", "ToolDevice");
				} else if (resourceExtension.isKindOf(context, "NCMachine")) {
					attributes.put("V_discipline", "NCMachine");
				} else if (resourceExtension.isKindOf(context, "Transport")) {
					attributes.put("V_discipline", "Transport");
				} else if (resourceExtension.isKindOf(context, "ControlDevice")) {
					attributes.put("V_discipline", "ControlDevice");
				} else if (resourceExtension.isKindOf(context, "UserDefined")) {
					attributes.put("V_discipline", "UserDefined");
				} else if (resourceExtension.isKindOf(context, "Robot")) {
					attributes.put("V_discipline", "Robot");
				} else if (resourceExtension.isKindOf(context, "Organizational")) {
					attributes.put("V_discipline", "Organizational");
				} else if (resourceExtension.isKindOf(context, "Inspect")) {
					attributes.put("V_discipline", "Inspect");
				} else if (resourceExtension.isKindOf(context, "Storage")) {
					attributes.put("V_discipline", "Storage");
				} else if (resourceExtension.isKindOf(context, "Worker")) {
					attributes.put("V_discipline", "Worker");
				} else if (resourceExtension.isKindOf(context, "Conveyor")) {
					attributes.put("V_discipline", "Conveyor");
				} else if (resourceExtension.isKindOf(context, "LogicController")) {
					attributes.put("V_discipline", "LogicController");
				} else if (resourceExtension.isKindOf(context, "Sensor")) {
					attributes.put("V_discipline", "Sensor");
				} else if (resourceExtension.isKindOf(context, "DELRmiPathway")) {
					attributes.put("V_discipline", "DELRmiPathway");
				} else if (resourceExtension.isKindOf(context, "IndustrialMachine")) {
					attributes.put("V_discipline", "IndustrialMachine");
				} else {
					_log.exit();
					throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "Extension is not a Resource extensinon");
				}
				// The variable now holds the full V_MTBF key built from the whole iExtension, not
				// the short name checked above.
				extension = "Ext(" + iExtension + ").V_MTBF";
				if (!attributes.containsKey(extension)) {
					attributes.put(extension, 0.0);
				}
				VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
				// creation of PLMxTemplateContext
				IPLMTemplateContext context1 = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler) productModeler);
				context1.close();
				// CheckOrSetPolicy is applied with the resource extension on the closed context
				// before creation; its returned access name is only logged here.
				String accessName = CheckOrSetPolicy(resourceExtension, context1);
				_log.trace("[VPLMResourceAuthoring::createReferenceFromType] --> policy applied:  {}", accessName);
				// Creation happens only inside the VPMReference branch; the else branch throws
				// without creating anything.
				reference = productModeler.createVPLMProductReferenceFromType(iFunctionalType, context1, attributes);
			} else {
				_log.exit();
				throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "iFunctionalType: " + iFunctionalType.getName() + " is not a kind of VPMReference.");
			}
		} catch (matrix.util.MatrixException e) {
			e.printStackTrace();
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "MatrixException");
		}
		return reference;
	}
	
	// Deprecated path: compares the raw V_discipline values of both references against the
	// aggregation table without the ErgoHuman, Area and ManufacturingSetup mapping used by the
	// other overloads, and throws a plain Exception when the rule fails. No authorization check is
	// made.
	@Override
	@Deprecated
	public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity iParentReference, PLMxReferenceEntity iChildReference, String iPLMExternalID, Hashtable iAttributes) throws Exception{

		if(!super.checkAggregationRule(getContext(),(String)iParentReference.getAttributes().get("V_discipline"), (String)iChildReference.getAttributes().get("V_discipline"), buildAggregationRules(),new Hashtable<>(),true))
			throw new Exception("Instantiation not authorized"); //$NON-NLS-1$
		
		PLMxRefInstanceEntity instance=null;
		
		VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
		// Writes PLM_ExternalID straight into the caller's table, which is then passed as is to
		// the instance creation.
		iAttributes.put("PLM_ExternalID", iPLMExternalID); //$NON-NLS-1$
		IPLMTemplateContext context = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler)productModeler);
		context.close();
		//creation of new instance
		System.out.println("[VPLMResourceAuthoring::createInstanceFromType]--> Aggregation authorized"); //$NON-NLS-1$

		instance= productModeler.createVPLMProductInstance(iParentReference, iChildReference,context, iAttributes);
		
		return instance;
	}
	
	// Requires authorization, maps both disciplines back to aggregation-rule keys, checks the rule
	// and creates the instance with the caller's attributes unchanged.
	@Override
	@Deprecated
	public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity iParentReference, PLMxReferenceEntity iChildReference, Hashtable iAttributes) throws PLMxModelerException{

		if( ! isPPRAuthoringWebcoreAuthorized() )
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized"); //$NON-NLS-1$

		Context context = getContext();
		// Stored values ErgoHuman, Area and ManufacturingSetup become Worker, ResourceArea and
		// ResourceManufacturingSetup, the keys used in buildAggregationRules; a reference without
		// V_discipline makes equals throw NullPointerException.
		String parentVDisc = (String) iParentReference.getAttributes().get("V_discipline");
		if (parentVDisc.equals("ErgoHuman"))
			parentVDisc = "Worker";
		if (parentVDisc.equals("Area"))
			parentVDisc = "ResourceArea";
		if (parentVDisc.equals("ManufacturingSetup"))
			parentVDisc = "ResourceManufacturingSetup";
		String childVDisc = (String) iChildReference.getAttributes().get("V_discipline");
		if (childVDisc.equals("ErgoHuman"))
			childVDisc = "Worker";
		if (childVDisc.equals("Area"))
			childVDisc = "ResourceArea";
		if (childVDisc.equals("ManufacturingSetup"))
			childVDisc = "ResourceManufacturingSetup";

		
		// The rule check passes the parent type, the child type, the allowed table and an empty
		// second table to the inherited checkAggregationRule.
		if(!super.checkAggregationRule(context,parentVDisc, childVDisc, buildAggregationRules(),new Hashtable<>(),true))
			throw new PLMxModelerException("[VPLMResourceAuthoring::deleteInstance]", "Instantiation not authorized"); //$NON-NLS-1$
		
		PLMxRefInstanceEntity instance=null;
		
		VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
		IPLMTemplateContext iContext = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler)productModeler);
		iContext.close();
		//creation of new instance
		System.out.println("[VPLMResourceAuthoring::createInstanceFromType]--> Aggregation authorized"); //$NON-NLS-1$

		instance = productModeler.createVPLMProductInstance(iParentReference, iChildReference,iContext, iAttributes);
		
		return instance;
	}
	
	// Requires authorization, then lets the product modeler delete the reference as a part.
	@Override
	public void deleteReference(PLMxReferenceEntity iReference) throws PLMxModelerException{
		if( ! isPPRAuthoringWebcoreAuthorized() )
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized"); //$NON-NLS-1$
		VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
		productModeler.deletePart(iReference);
	}

	// Before the instance is deleted, every connection whose semantic relations contain it is
	// either deleted or trimmed, so no connection keeps a path through the removed instance.
	@Override
	public void deleteInstance(PLMxRefInstanceEntity iLink) throws PLMxModelerException{
		if( ! isPPRAuthoringWebcoreAuthorized() )
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized"); //$NON-NLS-1$

		 System.out.println("[VPLMResourceAuthoring::deleteInstance]--> Checking Connections pointing to the instance before deleting it");
		Context context=getContext();
		// Only these three relation types are searched, each mapped to Reference.
		Map<String, Object> mapTypeRel=new HashMap<>();
		mapTypeRel.put("DEL_LinkToWhereObject", "Reference");
		mapTypeRel.put("DEL_LinkToWithObjects", "Reference");
		mapTypeRel.put("DEL_LinkToRelativeObject", "Reference");
		PLMxConnectionEntity [] connections;
		try {
			// A null result means no connection to clean and the loop is skipped.
			connections = super.getConnectionsWhichHaveSRContainingInstance(iLink,mapTypeRel , context);
			if(connections!=null){
				for(PLMxConnectionEntity connection : connections){
					// Two or fewer semantic relations means the instance is in the last one
					// besides the target, so the whole connection goes; with three or more, only
					// the relations holding the instance are removed and the connection keeps its
					// other paths.
					PLMxSemanticRelation[] SRs = super.getSRsFromEntity(connection.getPLMIdentifier());
					//Delete the connection if this instance is the latest instance in SR (i.e. excepting the target)
					if(SRs.length <= 2){
						//Delete Connection
						 System.out.println("[VPLMResourceAuthoring::deleteInstance]--> Connection pointing to the instance found (last SR, excepted Target) and deleted : " + connection.getPLMIdentifier());
						super.delete(connection);
					}else{
						//Delete only SR(s) containing the instance to delete - The connection will continue to point to the path where the instance is used.
						System.out.println("[VPLMResourceAuthoring::deleteInstance]--> Connection pointing to the instance found but not last SR. Removing only SR(s) pointing to instance.");
						// The IDs are those of relations containing the instance across the same
						// relation types; a null or empty array removes nothing.
						String[] iDof = super.getIDofSRsContainingInstance(iLink,mapTypeRel,context);
						if(iDof!=null && iDof.length>0) {
							System.out.println("[VPLMResourceAuthoring::deleteInstance]--> Removing " + iDof.length + " SR(s) pointing to instance.");
							super.removePathsByID(iDof,context);
							}
					}
				}
			}
		} catch (MatrixException e) {
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMResourceAuthoring::deleteInstance]","MatrixException");
		}
		// The instance itself is removed only after the connection cleanup succeeded; a
		// MatrixException above stops the method before this point.
		VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
		productModeler.deletePartInstance(iLink);
		System.out.println("[VPLMResourceAuthoring::deleteInstance]--> SUCCEEDED");

	}
	
	// Expands the reference with the PRODUCTCFG filter, collects child references and instances
	// through collectRecursive, deletes all instances first and then all references, and returns
	// their identifiers in that order.
	@Override
	public List deleteDeep(PLMxReferenceEntity iResourceRef) throws PLMxModelerException{
		if( ! isPPRAuthoringWebcoreAuthorized() )
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized"); //$NON-NLS-1$
		System.out.println("[VPLMResourceAuthoring::deleteDeep]--> Searching children...");
		try {
		 // The single filter string and the numeric arguments are passed to the expand call as
		 // they stand.
		 String [] filter={"PRODUCTCFG"};
		 IPLMxExpandNode expandableRoot=(IPLMxExpandNode)((IPLMCoreExpand) this).expand(iResourceRef.getPLMIdentifier(),filter, null, 0, 1).getRoot();

		 List<String> foundChildren = new ArrayList<String>();
		 List<String> childrenRefs = new ArrayList<String>();
		 List<String> childrenInst = new ArrayList<String>();

		 // Fills the two lists from the expanded tree; the counts are printed before any deletion.
		 collectRecursive(expandableRoot, childrenRefs, childrenInst);
		
		 System.out.println("[VPLMResourceAuthoring::deleteDeep]--> "+childrenRefs.size()+" Ref(s) to delete and "+childrenInst.size() + " Inst(s) to delete. ");
		 // Each instance goes through deleteInstance, so its connection cleanup and authorization
		 // check run again per child.
		 for(String irpc:childrenInst){
				PLMxEntityDef entity = openEntity(irpc);
				if(entity instanceof PLMxRefInstanceEntity){
					foundChildren.add(entity.getPLMIdentifier());
					deleteInstance((PLMxRefInstanceEntity)entity);
				}else
					throw new PLMxModelerException("[VPLMResourceAuthoring::deleteDeep]","Unexpected IRPC type: Should be an instance");
			}
		 // Each collected ID must open as a reference; any other entity type aborts the loop,
		 // leaving the deletions already done in place.
		 for(String irpc:childrenRefs){
				PLMxEntityDef entity = openEntity(irpc);
				if(entity instanceof PLMxReferenceEntity){
					foundChildren.add(entity.getPLMIdentifier());
					deleteReference((PLMxReferenceEntity)entity);
				}else
					throw new PLMxModelerException("[VPLMResourceAuthoring::deleteDeep]","Unexpected IRPC type: Should be a reference");
			}
		 System.out.println("[VPLMResourceAuthoring::deleteDeep]--> SUCCEEDED");
		return foundChildren;
		} catch (Exception e) {
			// Every exception, including the type errors thrown above, is replaced by a
			// PLMxModelerException whose message is only Exception.
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMResourceAuthoring::deleteDeep]","Exception");
		}
	}
	
	// Links a new resource reference to its origin after checking that both are resources and that
	// the origin does not already list the new reference among its source objects.
	@Override
	@Deprecated
	public PLMxConnectionEntity createHistorizationLink(PLMxReferenceEntity iNewReference, PLMxReferenceEntity iOriginReference) throws PLMxModelerException{
		if( ! isPPRAuthoringWebcoreAuthorized() )
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized"); //$NON-NLS-1$

		try {
			Context context = getContext();
			//Check if the new ref is resource
			if(!isRefAResource(context, iNewReference))
				throw new PLMxModelerException("[VPLMResourceAuthoring::createHistorizationLink]","iNewReference is not a Resource");
			//Check if the origi ref is resource
			if(!isRefAResource(context, iOriginReference))
				throw new PLMxModelerException("[VPLMResourceAuthoring::createHistorizationLink]","iOriginReference is not a Resource");
			//check that link doesn't already exist
			PLMxReferenceEntity[] historicalNewRefs=getUPRSourceObjects(iOriginReference);
			// A null result from getUPRSourceObjects means no existing link and the duplicate
			// check is skipped.
			if(historicalNewRefs!=null){
				for(int i=0; i<historicalNewRefs.length; i++){
					String newHistoricalRefID = historicalNewRefs[i].getPLMIdentifier();
					if(iNewReference.getPLMIdentifier().equals(newHistoricalRefID))
						throw new PLMxModelerException("[VPLMResourceAuthoring::createHistorizationLink]","Historization link already exists");
				}
			}
     		// Creation is done by the inherited method once all checks pass.
     		return super.createHistorizationLink(iNewReference, iOriginReference);
		}catch(Exception e) {
			// The catch also wraps the check failures thrown inside the try, so callers see only
			// the message Exception, not which check failed.
			e.printStackTrace();
			throw new PLMxModelerException("[VPLMResourceAuthoring::createHistorizationLink]","Exception");
		}
	}
	
	// Deletes a connection only if its dictionary class, looked up by the type name without
	// package, is a kind of HistorizationLinkRefRef.
	@Override
	@Deprecated
	public void deleteHistorizationLink(PLMxConnectionEntity iHistoLinkCnx) throws PLMxModelerException{
		_log.entry(iHistoLinkCnx);
		if( ! isPPRAuthoringWebcoreAuthorized() ) {
			_log.exit();
			throw new PLMxModelerException("[PPRModeler]", "PPR Authoring Webcore not authorized"); //$NON-NLS-1$
		}
		try {
			Context context = getContext();
			IPLMDictionaryPublicFactory dicfact = new IPLMDictionaryPublicFactory();
			// The type name is stripped of its package before the dictionary lookup.
			IPLMDictionaryPublicClassItf connectionType = dicfact.getDictionary().getClass(context, super.getTypeWithoutPackage(iHistoLinkCnx));
			if(!connectionType.isKindOf(context, "HistorizationLinkRefRef"))
				throw new PLMxModelerException("[VPLMResourceAuthoring::deleteHistorizationLink]","iHistoLinkCnx is not a HistorizationLinkRefRef");
			super.deleteConnection(iHistoLinkCnx);
		}catch(Exception e) {
			e.printStackTrace();
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException("[VPLMResourceAuthoring::deleteHistorizationLink]","Exception");
		}
	}
	
	// Reordering has no resource-specific rule and is delegated entirely to the product modeler.
	@Override
	public List<PLMxEntityDef> persistChildrenOrder(List<PLMxEntityDef> iParentsToReorder, List<PLMxEntityDef> iNewOrder) throws PLMxModelerException {
		VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
		return productModeler.persistChildrenOrder(iParentsToReorder, iNewOrder);
				
	}
	
	// Updates attributes by identifier through MdAuthoringBaseServices; any failure is logged and
	// rethrown with the original message kept.
	@Override
	public void updateAttributes(String iIdentifier, Hashtable iAttributes) throws PLMxModelerException {
		_log.entry(iIdentifier,iAttributes);

		try {
			Context context = getContext();
			MdAuthoringBaseServices.updateAttributes(context,iIdentifier, iAttributes);
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException("[VPLMResourceAuthoring::updateAttributes]", e.getMessage());
		}

	}
	
	// Creates a resource reference from a primary type and a resource secondary type: the
	// secondary type must be a Resource kind, Worker and ErgoHuman must go together, the primary
	// type must be a VPMReference kind, and neither iExtensions nor attribute keys may name
	// another Resource extension. V_discipline is set on the created reference afterwards.
	@Override
	public PLMxReferenceEntity createReferenceFromType(IPLMDictionaryPublicClassItf iFunctionalType, IPLMDictionaryPublicInterfaceItf iSecondaryType, List<String> iExtensions, Hashtable iAttributes)
			throws PLMxModelerException {
		_log.entry(iFunctionalType, iSecondaryType, iExtensions, iAttributes);
		PLMxReferenceEntity reference = null;
		try {
			if (null != iSecondaryType) {
				_log.trace("[VPLMResourceAuthoring::createReferenceFromType] --> Looking for extension : {}", iSecondaryType.getName());
			} else {
				_log.trace("[VPLMResourceAuthoring::createReferenceFromType] --> iSecondaryType is null");
			}
			if (null != iFunctionalType) {
				_log.trace("[VPLMResourceAuthoring::createReferenceFromType] --> Looking for primary type : {}", iFunctionalType.getName());
			} else {
				_log.trace("[VPLMResourceAuthoring::createReferenceFromType] --> iFunctionalType is null");
			}

			Context context = getContext();
			// A null secondary type fails here with its name reported as null, before any
			// dictionary lookup.
			if ((iSecondaryType == null) || (!iSecondaryType.isKindOf(context, "Resource"))) {
				_log.exit();
				throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "Extension define by iSecondaryType: " + (iSecondaryType == null ? null : iSecondaryType.getName()) + " is not a kind of Resource.");
			}
			IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
			IPLMDictionaryPublicItf dictionary = factory.getDictionary();

			// Worker requires an ErgoHuman primary type, and an ErgoHuman primary type is refused
			// with any other resource extension.
			if (iSecondaryType.isKindOf(context, "Worker")) {
				if (!iFunctionalType.isKindOf(context, "ErgoHuman"))
					throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "iFunctionalType: " + iFunctionalType.getName() + " is not a kind of ErgoHuman.");

			} else if (iFunctionalType.isKindOf(context, "ErgoHuman")) {
				throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]",
				"iFunctionalType: " + iFunctionalType.getName() + " is a kind of ErgoHuman and must not.");
			}
			if (!iFunctionalType.isKindOf(context, "VPMReference"))
				throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "iFunctionalType: " + iFunctionalType.getName() + " is not a kind of VPMReference.");
			// Names from iExtensions only; names found later in attribute keys are not added to
			// this set.
			Set<String> extensions = new HashSet<String>();
			String value;
			int nbExt = 0;
			if (iExtensions != null)
				nbExt = iExtensions.size();
			for (int k = 0; k < nbExt; k++) {
				value = iExtensions.get(k);
				_log.trace("Extension in iExtensions: {}", value);
				IPLMDictionaryPublicInterfaceItf resourceExtension = dictionary.getInterface(context, value);
				// Any Resource kind in iExtensions is refused, since the only resource extension
				// allowed is iSecondaryType.
				if (resourceExtension.isKindOf(context, "Resource")) {
					throw new PLMxModelerException("[VPLMPPRBase::createInstanceFromType]",
							"Another resource Extension: " + value + " is specified in iExtensions");
				}

				// A HashSet already ignores duplicates, so a repeated name is stored once either
				// way.
				if (!extensions.contains(value)) {
					extensions.add(value);
				}

			}

			Map attrs = new HashMap();
			if (iAttributes != null) {
				Set<String> keys = (Set<String>) iAttributes.keySet();
				for (String key : keys) {

					// Keys are parsed as in the other overloads, for example Ext(Pkg/Robot).V_MTBF
					// gives Robot; keys containing the text v_discipline are refused.
					if (key.startsWith("Ext(")) {
						String[] part = key.split("/");
						if (part.length == 2) {
							String[] ext = part[1].split("\\)");
							if (ext.length == 2) {
								String extension = ext[0];
								_log.trace("Extension in attribute definition: {}", extension);
								// When the caller passed a list, new names are appended to that
								// same list object.
								if (iExtensions == null && !extension.equals(iSecondaryType.getName())) {
									iExtensions = new ArrayList<String>();
									iExtensions.add(extension);
								} else if (iExtensions != null && !iExtensions.contains(extension) && !extension.equals(iSecondaryType.getName()))
									iExtensions.add(extension);
								// An extension named only in a key, not in iExtensions and not the
								// secondary type, is looked up; if it exists and is a Resource
								// kind the call fails.
								if (!extension.equals(iSecondaryType.getName()) && !extensions.contains(extension)) {
									IPLMDictionaryPublicInterfaceItf attrExtension = dictionary.getInterface(context, extension);
									if (attrExtension != null && attrExtension.isKindOf(context, "Resource")) {
										throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]",
												"Another resource Extension: " + extension + " is specified in iAttributes");
									}
								}
							}

						}
					} else if (key.contains("v_discipline")) {
						_log.exit();
						throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "You have no right to set v_discipline attribute");
					}

					// Each value is cast to String, so a non-String value, such as a Double,
					// throws ClassCastException.
					value = (String) iAttributes.get(key);
					attrs.put(key, value);
				}
			}
			// creation of PLMxTemplateContext
			VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
			// The context is marked with operation New and detail Create before it is closed and
			// passed on.
			IPLMTemplateContext iContext = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler) productModeler);
			iContext.setOperationId("New");
			iContext.setOperationDetail("Create");
			iContext.close();

			// After creation, kinds are tested in array order and the containsKey guard skips the
			// update once the reference's attributes hold V_discipline. Worker is stored as
			// ErgoHuman and the Resource prefix is dropped, so ResourceArea becomes Area, matching
			// the values the instance overloads map back.
			reference = productModeler.createProductReferenceEntityFromType(iFunctionalType, iSecondaryType, extensions, attrs, iContext);
			// V_discipline, read by createInstance, named after the resource extension as the other overloads name it
			for (String kind : new String[] { "Worker", "ResourceArea", "ResourceManufacturingSetup", "ToolDevice", "NCMachine", "Transport", "ControlDevice", "UserDefined",
					"Robot", "Organizational", "Inspect", "Storage", "Conveyor", "LogicController", "Sensor", "DELRmiPathway", "IndustrialMachine" })
				if (!reference.getAttributes().containsKey("V_discipline") && iSecondaryType.isKindOf(context, kind))
					reference.updateAttribute("V_discipline", kind.equals("Worker") ? "ErgoHuman" : kind.replace("Resource", ""));
		} catch (matrix.util.MatrixException e) {
			e.printStackTrace();
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "MatrixException");
		} catch (PLMxModelerException e) {
			// A modeler exception is logged and rethrown unchanged, keeping its original message.
			e.printStackTrace();
			_log.catching(e);
			_log.exit();
			throw e;
		}

		return reference;
	}
	
	// Checks the aggregation rule from both references' disciplines, collects extension names from
	// the attribute keys, and creates the instance through the product modeler with those
	// extensions and string attributes.
	@Override
	public PLMxRefInstanceEntity createInstance(PLMxReferenceEntity iParentReference, PLMxReferenceEntity iChildReference, List<String> iExtensions, Hashtable iAttributes) throws PLMxModelerException {

		//		Check aggregation rule on parent and child from type		
		Context context = getContext();
		// Same mapping as the deprecated overload: ErgoHuman, Area and ManufacturingSetup become
		// the aggregation-rule keys Worker, ResourceArea and ResourceManufacturingSetup.
		String parentVDisc = (String) iParentReference.getAttributes().get("V_discipline");
		if (parentVDisc.equals("ErgoHuman"))
			parentVDisc = "Worker";
		if (parentVDisc.equals("Area"))
			parentVDisc = "ResourceArea";
		if (parentVDisc.equals("ManufacturingSetup"))
			parentVDisc = "ResourceManufacturingSetup";
		String childVDisc = (String) iChildReference.getAttributes().get("V_discipline");
		if (childVDisc.equals("ErgoHuman"))
			childVDisc = "Worker";
		if (childVDisc.equals("Area"))
			childVDisc = "ResourceArea";
		if (childVDisc.equals("ManufacturingSetup"))
			childVDisc = "ResourceManufacturingSetup";

		// The rule is checked before any attribute is read, so a refused aggregation fails even
		// with invalid attributes.
		if (!super.checkAggregationRule(context, parentVDisc, childVDisc, buildAggregationRules(), new Hashtable<>(), true)) {
			throw new PLMxModelerException("[VPLMResourceAuthoring::createInstance]", "Instantiation not authorized");
		}

		// check attributes extensions
		String value;
		Map attrs = new HashMap();
		if (iAttributes != null) {
			Set<String> keys = (Set<String>) iAttributes.keySet();
			for (String key : keys) {

				// Unlike reference creation, every extension named in a key is added here,
				// resource or not; for example a null iExtensions and the key
				// Ext(Pkg/Robot).V_MTBF give the list [Robot].
				if (key.startsWith("Ext(")) {
					String[] part = key.split("/");
					if (part.length == 2) {
						String[] ext = part[1].split("\\)");
						if (ext.length == 2) {
							String extension = ext[0];
							_log.trace("Extension in attribute definition: {}", extension);
							// When the caller passed a list, names are appended to that same list
							// object.
							if (iExtensions == null) {
								iExtensions = new ArrayList<String>();
								iExtensions.add(extension);
							} else if (iExtensions != null && !iExtensions.contains(extension))
								iExtensions.add(extension);
						}

					}
				} else if (key.contains("v_discipline")) {
					_log.exit();
					throw new PLMxModelerException("[VPLMResourceAuthoring::createReferenceFromType]", "You have no right to set v_discipline attribute");
				}

				// Values are cast to String, so a non-String value throws ClassCastException.
				value = (String) iAttributes.get(key);
				attrs.put(key, value);
			}
		}

		// format extensions
		Set<String> extensions = null;
		// The set is built after the attribute scan, so it includes names taken from keys; with no
		// names at all it stays null and null is passed on.
		if (iExtensions != null && iExtensions.size() > 0) {
			extensions = new HashSet<String>();
			int nbExt = iExtensions.size();
			for (int k = 0; k < nbExt; k++) {
				value = iExtensions.get(k);
				if (!extensions.contains(value)) {
					extensions.add(value);
				}
			}
		}
		VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
		IPLMTemplateContext iContext = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler) productModeler);
		iContext.setOperationId("New");

		iContext.setOperationDetail("Create");

		iContext.close();

		// creation of new instance
		PLMxRefInstanceEntity instance = null;
		// The final null argument is passed as is to the product modeler.
		instance = productModeler.createProductInstanceEntity(iParentReference, iChildReference, extensions, attrs, iContext, null);

		return instance;
	}
	
	// Position changes have no resource-specific check and are delegated directly to the product
	// modeler.
	public void setInstancePositionMatrix(PLMxRefInstanceEntity iInstance, PLMxRelativeMatrix iMatrix) throws PLMxModelerException {
		VPLMProductAuthoring productModeler = (VPLMProductAuthoring) getModeler("com.lanvebex.vplm.productAuthoring.implementation.VPLMProductAuthoring");
		productModeler.setInstancePositionMatrix(iInstance,iMatrix);
	}
}
