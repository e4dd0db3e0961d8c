/*
 * Implements a product navigation modeler on top of the abstract core modeler: it expands physical
 * product roots, builds reverse expansion and where-used as one navigate query, computes instance
 * position matrices, and opens instances and references in bulk from physical IDs. The bulk
 * openers turn IDs into oxids, fetch attribute maps in one call, sort them by tree order, convert
 * them to PLM attributes and PLM identifiers, and hand them to the entity factory. Every
 * dictionary and database call uses the context from getContext(). The single PRODUCT_CUSTO
 * package is the fallback whenever a package defines no type for a needed core type code.
 */
package com.lanvebex.vplm.productNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.implement.AttributesAccess;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.services.BrowseServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.query.PLMxQuerySelect;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreEntityFactory;
import com.lanvebex.vplm.modeler.PLMxProductSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Product modeler implementation. <br/>
 *
 *<br/><br/>
 *This class uses the implementation of the abstract modeler {@link com.lanvebex.vplm.modeler.PLMCoreAbstractModeler}<br/>
 *Other function, like reverse expand, is implemented below  <br/>
 *
 * @see com.lanvebex.vplm.productNav.interfaces.IVPLMProductNav the following entry point for more details
 */
@Deprecated
public class VPLMProductNav extends PLMCoreAbstractModeler implements IVPLMProductNav, IPLMCoreExpand {

	/**
	 * One logger per instance; only the two bulk open methods use it, for debug traces of their
	 * input ID lists.
	 */
	private final XLogger _xlog = XLoggerFactory.getXLogger(VPLMProductNav.class);

	/**
	 * Single-entry array so it can be passed as-is to the base class instance loaders. Its only
	 * element also serves as the modeler package name and as the fallback package in
	 * reverseExpand.
	 */
	public static final String[] PRODUCT_CUSTO = { "PRODUCTCFG" };
	/**
	 * Keys into the attribute maps returned by the bulk services and by the M1-to-PLM converters.
	 * getPLMIdentifier needs all four to build an identifier.
	 */
	public static final String ATTR_PHYSICALID = "physicalid";
	public static final String ATTR_LOGICALID = "logicalid";
	public static final String ATTR_MAJORID = "majorid";
	public static final String ATTR_TYPE = "type";
	public static final String TYPE_PLMREFERENCE = "PLMReference";

	public String getModelerPackageName() {
		return PRODUCT_CUSTO[0];
	}

	public String getModelerName() {
		return "Product Modeler";
	}

	/**
	 * Returns one shared static token, not a per-call object, so every call on this modeler gets
	 * the same security token.
	 */
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxProductSecurityToken.token;
	}

	/**
	 * Check the root type is a physical type
	 *
	 * @param iTypeName
	 */
	private boolean checkExpandRoot(String iTypeName) {
		// Starts false, so a dictionary failure leaves the root rejected.
		boolean status = false;

		try {
			// A root is accepted when its type inherits from either of the two physical abstract
			// types: the reference one or the 3D representation reference one. Inheriting from one
			// is enough.
			if ((PLMDictionaryServices.inheritFromType(getContext(), iTypeName, "PHYSICALABSTRACT/PHYSICALAbstractReference")) || (PLMDictionaryServices.inheritFromType(getContext(), iTypeName, "PHYSICALABSTRACT/PHYSICALAbstract3DRepReference")))
				status = true;
		} catch (PLMxModelerException theException) {
			// The dictionary error is only printed; callers just see false and report the ID as
			// not a product.
			theException.printStackTrace();
			status = false;
		}

		return status;
	}

	/**
	 * Implement Expand Operation without Expand Filtering
	 */
	public PLMxJExpandSet expand(String iRootID, int iDepth, int iFilterType) {
		// The root's type is read from the ID itself, so the check needs no database fetch.
		if (!checkExpandRoot(PLMIDAnalyser.getTypeName(iRootID))) {
			System.err.println("# ERROR : object ID in parameter does not correspond to a PRODUCT");
			// A non-product root yields null, not an exception, so callers must test for null.
			return null;
		}
		return internalExpand(iRootID, iDepth, iFilterType);
	}

	/**
	 * Implement Expand Operation with Expand Filtering
	 */
	public PLMxJExpandSet expand(String iRootID, IPLMExpandFilter[] iExpandFilter, int iDepth, int iFilterType) {
		// Delegates with no additional attributes, so this overload gets the same root check and
		// the PLMIDv1 shortcut as the full version.
		return expand(iRootID, null, iExpandFilter, iDepth, iFilterType);
	}

	/**
	 * Implement Expand Operation with Expand Filtering and additional attributes (see also IPLMxCoreAccess)
	 */
	public PLMxJExpandSet expand(String iRootID, String[] iAdditionalAttributes, IPLMExpandFilter[] iExpandFilter, int iDepth, int iFilterType) {
		// IDs whose first seven characters are PLMIDv1 skip the product-type check entirely. Other
		// IDs must pass checkExpandRoot.
		if (!"PLMIDv1".equals(iRootID.substring(0, 7)) && !checkExpandRoot(PLMIDAnalyser.getTypeName(iRootID))) {
			System.err.println("# ERROR : object ID in parameter does not correspond to a PRODUCT");
			return null;
		}
		return internalExpand(iRootID, iAdditionalAttributes, iExpandFilter, iDepth, iFilterType);
	}

	/**
	 * Implement Reverse navigation
	 * Its navigates to the parents of a specified node.
	 */
	public PLMxJExpandSet reverseExpand(String iRootID, int iLevels) throws PLMxModelerException {
		// Core type codes: 1 reference, 2 instance, 3 representation reference, 4 representation instance
		String type = PLMIDAnalyser.getTypeName(iRootID);
		// The type name is expected in package/type form, and the part before the first slash is
		// taken as the package. For a type ABC/Foo, package_list_txt becomes ABC.
		String package_list_txt = type.substring(0, type.indexOf("/"));
		// Fallback package used whenever the root's own package defines no type for a needed core
		// type code.
		String base_package_list_txt = PRODUCT_CUSTO[0];
		PLMxQuerySelect attributes_rev_rep_instance = null, attributes_rev_rep_references = null;

		// For a representation-reference root, the root's package is kept only if it also defines
		// a reference type. Otherwise every later lookup starts from the base package.
		if (PLMDictionaryServices.getCoreType(getContext(), type) == 3) {
			// Verifies inside this package exist a reference type
			// otherwise uses the base package
			if (PLMDictionaryServices.getPLMType(getContext(), package_list_txt, 1) == null) {
				package_list_txt = base_package_list_txt;
			}
		}

		// Reference Types
		String entity_package = package_list_txt;
		// Reference type for the parent level. If package ABC has no code-1 type, both the package
		// and the type switch to PRODUCTCFG, so the select and the root relation below stay
		// consistent.
		String type_instance = PLMDictionaryServices.getPLMType(getContext(), entity_package, 1);
		if (type_instance == null) {
			entity_package = base_package_list_txt;
			type_instance = PLMDictionaryServices.getPLMType(getContext(), entity_package, 1);
		}
		// Select for the parent references the navigation climbs to. It reads the external ID plus
		// every read attribute the dictionary lists for that package and type.
		PLMxQuerySelect attributes_rev_instances = new PLMxQuerySelect(entity_package, getModelerPackageName(), "PLMCoreReference");
		attributes_rev_instances.setVPMType(type_instance);
		attributes_rev_instances.addAttribute("PLM_ExternalID");
		List<String> base_attributes = PLMCoreDictionaryServices.getReadAttributes(getContext(), entity_package, type_instance);
		for (String attribut : base_attributes)
			attributes_rev_instances.addAttribute(attribut);

		// Instance Types
		String core_package = package_list_txt;
		// Same fallback rule as above, for the instance type (code 2).
		String core_type_instance = PLMDictionaryServices.getPLMType(getContext(), core_package, 2);
		if (core_type_instance == null) {
			core_package = base_package_list_txt;
			core_type_instance = PLMDictionaryServices.getPLMType(getContext(), core_package, 2);
		}
		PLMxQuerySelect core_attributes_rev_instance = new PLMxQuerySelect(core_package, getModelerPackageName(), "PLMCoreInstance");
		core_attributes_rev_instance.setVPMType(core_type_instance);
		// V_Owner and V_InstanceOf are requested explicitly because the ISOWNEDBY and IsInstanceOf
		// hops need them on instances.
		core_attributes_rev_instance.addAttribute("V_Owner");
		core_attributes_rev_instance.addAttribute("V_InstanceOf");
		core_attributes_rev_instance.addAttribute("PLM_ExternalID");
		base_attributes = PLMCoreDictionaryServices.getReadAttributes(getContext(), core_package, core_type_instance);
		for (String attribut : base_attributes)
			core_attributes_rev_instance.addAttribute(attribut);

		// Matrix (not Modeler Attribute name)
		for (int i = 1; i <= 12; i++) {
			// Adds V_matrix_1 through V_matrix_12, the twelve position-matrix values, so each
			// returned instance carries its full placement.
			core_attributes_rev_instance.addAttribute("V_matrix_" + i);
		}

		// The representation selects are built only for representation-reference roots. For other
		// roots they stay null, and only two selects go to navigate.
		if (PLMDictionaryServices.getCoreType(getContext(), type) == 3) {

			String rep_ref_package = package_list_txt;
			// Representation reference type (code 3), falling back to the base package when the
			// chosen package lacks one.
			String type_rep_reference = PLMDictionaryServices.getPLMType(getContext(), rep_ref_package, 3);
			if (type_rep_reference == null) {
				rep_ref_package = base_package_list_txt;
				type_rep_reference = PLMDictionaryServices.getPLMType(getContext(), rep_ref_package, 3);
			}
			attributes_rev_rep_references = new PLMxQuerySelect(rep_ref_package, getModelerPackageName(), "PLMCoreRepReference");
			attributes_rev_rep_references.setVPMType(type_rep_reference);
			attributes_rev_rep_references.addAttribute("PLM_ExternalID");
			base_attributes = PLMCoreDictionaryServices.getReadAttributes(getContext(), rep_ref_package, type_rep_reference);
			for (String attribut : base_attributes)
				attributes_rev_rep_references.addAttribute(attribut);

			String rep_package = package_list_txt;
			// Representation instance type (code 4). It gets the same owner, instance-of and
			// external ID attributes as ordinary instances.
			String core_type_rep_instance = PLMDictionaryServices.getPLMType(getContext(), rep_package, 4);
			if (core_type_rep_instance == null) {
				rep_package = base_package_list_txt;
				core_type_rep_instance = PLMDictionaryServices.getPLMType(getContext(), rep_package, 4);
			}
			attributes_rev_rep_instance = new PLMxQuerySelect(rep_package, getModelerPackageName(), "PLMCoreRepInstance");
			attributes_rev_rep_instance.setVPMType(core_type_rep_instance);
			attributes_rev_rep_instance.addAttribute("V_Owner");
			attributes_rev_rep_instance.addAttribute("V_InstanceOf");
			attributes_rev_rep_instance.addAttribute("PLM_ExternalID");
			base_attributes = PLMCoreDictionaryServices.getReadAttributes(getContext(), rep_package, core_type_rep_instance);
			for (String attribut : base_attributes)
				attributes_rev_rep_instance.addAttribute(attribut);
		}

		// Root package for the rep-instance branch: the root's package if it defines a code-3
		// type, otherwise PRODUCTCFG. It is computed separately from the branch above, so it is
		// also set for non-representation roots.
		String rep_root_package = PLMDictionaryServices.getPLMType(getContext(), package_list_txt, 3) != null ? package_list_txt : base_package_list_txt;
		// Relation codes: 0 root entity, 1 core link, 2 root 3D rep entity, 20 up core link; 10 path, 11 reverse owner
		return this.navigate(
				iRootID,
				attributes_rev_rep_references == null ? new PLMxQuerySelect[] { core_attributes_rev_instance, attributes_rev_instances }
						: new PLMxQuerySelect[] { core_attributes_rev_instance, attributes_rev_instances, attributes_rev_rep_instance, attributes_rev_rep_references },
				new PLMxNavigateRelation[] {
						// INSTANCE
						new PLMxNavigateRelation(0, entity_package + "/" + type_instance, "PRODUCTCFG/VPMInstance", 10),
						new PLMxNavigateRelation(20, "IsInstanceOf", null),
						new PLMxNavigateRelation(1, "PRODUCTCFG/VPMInstance", "PRODUCTCFG/VPMReference", 11),
						new PLMxNavigateRelation(20, "ISOWNEDBY", null),

						// REPINSTANCE
						new PLMxNavigateRelation(2, rep_root_package + "/" + PLMDictionaryServices.getPLMType(getContext(), rep_root_package, 3), "PRODUCTCFG/VPMRepInstance", 10),
						new PLMxNavigateRelation(20, "IsInstanceOf", null),
						new PLMxNavigateRelation(1, "PRODUCTCFG/VPMRepInstance", "PRODUCTCFG/VPMReference", 11),
						new PLMxNavigateRelation(20, "ISOWNEDBY", null), }, iLevels);
	}// end of reverseExpand

	/**
	 * Implement Here Where Used Operation
	 */
	public PLMxJExpandSet whereUsed(String iRootID) throws PLMxModelerException {
		// Where-used is reverse expansion limited to one level, so only direct parents are
		// returned.
		return reverseExpand(iRootID, 1);
	}

	/**
	 * Implements Interface IPLMCoreExpand
	 */

	public String[] getBusinessObjectIdentifiers(List iListOfPLMID) throws Exception {
		// Both identifier conversions delegate to the base class helpers. They take raw lists, so
		// element types are not checked here.
		return PLMID2M1ID(iListOfPLMID);
	}

	public String[] getPLMObjectIdentifiers(List iListOfM1ID) throws Exception {
		return M1ID2PLMID(iListOfM1ID);
	}

	/**
	 * Provided Optional Behavior
	 */
	public PLMxRelativeMatrix getInstancePositionMatrix(PLMxRefInstanceEntity iRefInstance) throws PLMxModelerException {

		// BUILD INSTANCE POSITION MATRIX WITH DEFAULT DISTANCE UNITS
		final double toMeterScale = 1000;

		// A null instance is rejected before any attribute access.
		if (iRefInstance == null)
			throw new PLMxModelerException("getInstancePosition", "Instance is null ");

		// If the position matrix is not loaded, retrieve modeler attributes including position matrix
		PLMxRelativeMatrix posMatrix = (PLMxRelativeMatrix) iRefInstance.getAttributes().get("V_matrix");
		// When the instance was loaded without modeler attributes, it is reopened by its PLM
		// identifier and the matrix is read from the fresh entity. The caller's object is left
		// untouched.
		if (posMatrix == null) {
			try {
				iRefInstance = (PLMxRefInstanceEntity) openProductEntityWithModelerAttributes(iRefInstance.getPLMIdentifier());

				posMatrix = (PLMxRelativeMatrix) iRefInstance.getAttributes().get("V_matrix");
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any load failure, including a failed cast to an instance entity, becomes a
				// modeler exception, and the original is kept as the cause.
				throw new PLMxModelerException(ex, "moveProductInstance", "Load Entity Failed");
			}
		}

		// Scale the translation part of the matrix
		Double matrixValues[] = new Double[12];
		for (int i = 0; i < matrixValues.length; i++) {
			// Copies the first twelve values into a new array so scaling never changes the matrix
			// held in the entity's attributes.
			matrixValues[i] = posMatrix.getValues()[i];
		}
		// Only entries 9 to 11, the translation part, are multiplied by 1000. A stored 0.25
		// becomes 250, while the nine rotation entries stay unchanged.
		matrixValues[9] *= toMeterScale;
		matrixValues[10] *= toMeterScale;
		matrixValues[11] *= toMeterScale;
		posMatrix = new PLMxRelativeMatrix(matrixValues);

		return posMatrix;

	}

	@Override
	public PLMxRelativeMatrix getInstancePositionMatrix(IPLMxExpandNode iInst) throws PLMxModelerException {
		// BUILD INSTANCE POSITION MATRIX WITH DEFAULT DISTANCE UNITS
		final double toMeterScale = 1000;
		Double matrixValue[] = new Double[12];
		// Holds each parsed value; boxed into the Double array below.
		double matrixVal = 0;

		int i;
		for (i = 0; i < 12; i++) {
			// Reads V_Matrix_1 to V_Matrix_12 from the expand node as strings. A missing or
			// non-numeric value makes parseDouble throw an unchecked exception out of this method.
			matrixVal = (Double.parseDouble((String) iInst.getInstAttributeValue("V_Matrix" + "_" + (i + 1))));
			matrixValue[i] = Double.valueOf(matrixVal);
		}

		// Same translation scaling as the entity overload: entries 9 to 11 times 1000.
		matrixValue[9] *= toMeterScale;
		matrixValue[10] *= toMeterScale;
		matrixValue[11] *= toMeterScale;

		// Fill relative matrix
		try {
			// If the matrix constructor rejects the values, the error is printed and the method
			// returns null instead of throwing.
			PLMxRelativeMatrix relMatrix = new PLMxRelativeMatrix(matrixValue);
			return relMatrix;
		} catch (PLMxModelerException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Provided Optional Behavior
	 */

	@Override
	public List<PLMxRefInstanceEntity> getOrderedChildrenInstances(PLMxReferenceEntity parent) throws PLMxModelerException {
		// The base class loads the parent's instances in their stored order for the PRODUCTCFG
		// package and returns the filled reference.
		PLMxReferenceEntity entities = super.getOrderedInstances(parent, PRODUCT_CUSTO, false);
		PLMxRefInstanceEntity[] refInstances = entities.getRefInstances();
		if (refInstances == null) {
			// No instances gives an empty list, never null.
			return new LinkedList<PLMxRefInstanceEntity>();
		} else {
			// Arrays.asList gives a fixed-size view over the entity's array, so callers cannot add
			// or remove elements.
			return Arrays.asList(refInstances);
		}
	}

	/********************************************
	 *
	 * Public Services
	 *
	 ********************************************/

	/*
	 * Returns a set of Product Entities, based on physical identifiers for objects and a list of selected attributes returned in the Entity Attributes map. Modeler
	 * Attributes are attributes depending on the modeler itself. Examples are Relative Matrix for product modeler, Driving States for fonctional modeler. The modeler
	 * builds attribute names based on its environment configuration and therefore requires the correct type : modeler attribute names are usecase specific. This
	 * method is the one that should be used in all your requirements dealing with modeler attributes.
	 *
	 * Parameter String array containing list of physical identifiers to be opened String containing a physical type or logical type or NULL (default type => root
	 * type)
	 *
	 * Return ArrayList containing a set of Entities : Extended type is derived thanks to first parameter
	 *
	 * Exception PLMxModelerException summarizing all occurring error/warning.
	 *
	 * Example of extended attributes : PRODUCT_CUSTO = PRODUCT ATTR_SELECT_ATTR = ((PRODUCT_CUSTO == "my_custo") ? attr_custo1 : attr_custo2)
	 */
	@SuppressWarnings("unchecked")
	public List<PLMxEntityDef> openProductEntitiesWithModelerAttributes(String[] iPhysicalObjectIdentifiers, String iLogicalType) throws PLMxModelerException {
		// Entities are collected in result-set order, which need not match the order of the input
		// IDs.
		List<PLMxEntityDef> newentityList = new ArrayList<PLMxEntityDef>();

		// Goes through this modeler's own getProperties, which is what brings in the
		// modeler-specific attributes.
		PLMxJResultSet rs = getProperties(iPhysicalObjectIdentifiers, iLogicalType);
		if (rs == null)
			throw new PLMxModelerException("openProductEntity", "getProperties error - null resultset");
		if (rs.isErrorStatus())
			throw new PLMxModelerException("openProductEntity", "getProperties error : " + rs.getErrorStatus());
		// The row count must equal the ID count exactly. One unknown or duplicated ID fails the
		// whole batch, not just that ID.
		if (rs.getTotalRows() != iPhysicalObjectIdentifiers.length)
			throw new PLMxModelerException("openProductEntity", "getProperties error : wrong number of rows:" + rs.getTotalRows());

		while (rs.next()) {
			newentityList.add(rs.extractEntityFromRow());
		}
		return newentityList;
	}

	/**
	 * Fills in the complete list of instances of one reference and returns the reference. Instances may need to be ordered afterwards via
	 * the core feature.
	 *
	 * @throws PLMxModelerException
	 */
	public PLMxReferenceEntity expandProductInstancesWithModelerAttributes(PLMxReferenceEntity ioEntity) throws PLMxModelerException {
		// Fills the given reference in place and returns it; ordering is not applied here (last
		// argument false).
		return getInstances(ioEntity, PRODUCT_CUSTO, false);
	}

	protected PLMxEntityDef openProductEntityWithModelerAttributes(String iPhysicalID, String iDesiredLogicalType, boolean iDefault) throws PLMxModelerException {
		PLMxEntityDef theObject = null;
		// With iDefault true, the desired type is ignored and the root type is used directly.
		if (iDefault == true) {
			theObject = openProductEntityWithModelerAttributes(iPhysicalID, null);
			return theObject;
		}
		try {
			// Tries the desired logical type first. Any exception falls back to the root type, and
			// a failure there propagates.
			theObject = openProductEntityWithModelerAttributes(iPhysicalID, iDesiredLogicalType);
		} catch (Exception e) {
			theObject = openProductEntityWithModelerAttributes(iPhysicalID, null);
		}
		return theObject;
	}

	protected PLMxEntityDef openProductEntityWithModelerAttributes(String iPhysicalID) throws PLMxModelerException {
		// Convenience overload that opens with the root type (null logical type).
		return openProductEntityWithModelerAttributes(iPhysicalID, null);
	}

	protected PLMxEntityDef openProductEntityWithModelerAttributes(String iPhysicalIdentifiers, String iLogicalType) throws PLMxModelerException {
		String obid[] = { iPhysicalIdentifiers };
		List<PLMxEntityDef> rs = openProductEntitiesWithModelerAttributes(obid, iLogicalType);
		// The batch method guarantees one row per ID, so a single ID yields exactly one entity at
		// index 0.
		PLMxEntityDef theEntity = rs.get(0);
		return theEntity;
	}

	protected PLMxEntityDef openProductEntityWithPublicAttributes(String iPhysicalIdentifiers) throws PLMxModelerException {
		PLMxEntityDef theEntity = null;
		try {
			// Uses the core access modeler instead of this one, so the entity carries public
			// attributes rather than product modeler attributes.
			IPLMxCoreAccess aCoreAccess = (IPLMxCoreAccess) getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
			if (aCoreAccess == null)
				throw new PLMxModelerException("openProductEntity", "IPLMxCoreAccess could not be retrieved");

			String obid[] = { iPhysicalIdentifiers };
			PLMxJResultSet rs = aCoreAccess.getProperties(obid, null);

			if (rs == null)
				throw new PLMxModelerException("openProductEntity", "getProperties error - null resultset");

			if (rs.isErrorStatus())
				throw new PLMxModelerException("openProductEntity", "getProperties error : " + rs.getErrorStatus());

			// Exactly one row is required for the single ID requested.
			if (rs.getTotalRows() != 1)
				throw new PLMxModelerException("openProductEntity", "getProperties error : wrong number of rows:" + rs.getTotalRows());

			if (rs.next()) {
				theEntity = rs.extractEntityFromRow();
			}
		} catch (PLMxModelerException e) {
			e.printStackTrace();
			// The stack trace is printed and the same exception is rethrown unchanged.
			throw e;
		}
		return theEntity;
	}

	public PLMxReferenceEntity openProductInstancesWithModelerAttributes(PLMxReferenceEntity iEntity, List<String> iPLMIdentifierInstances) throws PLMxModelerException {
		// Parameter controls
		if (iEntity == null) {
			throw new PLMxModelerException(VPLMProductNav.class.getName(), " The input iFather is not defined ");
		}

		// Nothing to open: the reference is returned as is, with no service calls.
		if ((iPLMIdentifierInstances == null) || (iPLMIdentifierInstances.isEmpty())) {
			return iEntity;
		}

		// All IDs are validated before any lookup, so one null or empty ID rejects the whole call.
		for (String currentInst : iPLMIdentifierInstances) {
			if ((currentInst == null) || (currentInst.isEmpty())) {
				throw new PLMxModelerException(VPLMProductNav.class.getName(), " Input physical id is not valid");
			}
		}

		_xlog.debug("Call openProductInstancesWithModelerAttributes with the following list of instances : {} ", Arrays.toString(iPLMIdentifierInstances.toArray()));

		try {
			// Built instances are attached to this local alias, which is the same object as
			// iEntity, so the returned reference is the filled input.
			PLMxReferenceEntity localFather = iEntity;
			IOxidService idServices = IdentificationServicesProvider.getOxidService();
			AttributesAccess attributesAccess = (AttributesAccess) BrowseServicesProvider.getAttributesAccessServices();

			List<BaseKind> listOfKindForRel = new ArrayList<BaseKind>();
			// One connection kind per ID, keeping the kinds list parallel to the ID list as the
			// oxid lookup pairs them by position.
			for (String currentInst : iPLMIdentifierInstances) {
				listOfKindForRel.add(BaseKind.connection);
			}

			List<Oxid> listOfOxids = idServices.getOxidsFromPidsAndKinds(getContext(), iPLMIdentifierInstances, listOfKindForRel);

			// One bulk fetch returns a map of modeler attributes per relationship.
			List<Map<String, Object>> listOfRels = attributesAccess.getModelerAttributes_bulk(getContext(), listOfOxids);

			// Now need sort of the list of relations based on the TREE ORDER
			Collections.sort(listOfRels, new Comparator<Map<String, Object>>() {
				// Uses the instance tree order when present, else the representation instance tree
				// order. Values are compared as doubles, so 10 sorts after 9 rather than before it
				// as text would.
				public int compare(Map<String, Object> map1, Map<String, Object> map2) {
					String TREE_ORDER_KEY_INST = "PLMInstance.V_TreeOrder";
					String TREE_ORDER_KEY_REP = "PLMRepInstance.V_TreeOrder";

					double treeOrder1 = 0;
					double treeOrder2 = 0;

					if (map1.containsKey(TREE_ORDER_KEY_INST)) {
						treeOrder1 = Double.parseDouble(map1.get(TREE_ORDER_KEY_INST).toString());

					} else if (map1.containsKey(TREE_ORDER_KEY_REP)) {
						treeOrder1 = Double.parseDouble(map1.get(TREE_ORDER_KEY_REP).toString());

					} else {
						// A map with neither tree order key sorts after every map that has one,
						// and compares equal to another map without one.
						return (map2.containsKey(TREE_ORDER_KEY_INST) || map2.containsKey(TREE_ORDER_KEY_REP)) ? 1 : 0;
					}

					if (map2.containsKey(TREE_ORDER_KEY_INST)) {
						treeOrder2 = Double.parseDouble(map2.get(TREE_ORDER_KEY_INST).toString());

					} else if (map2.containsKey(TREE_ORDER_KEY_REP)) {
						treeOrder2 = Double.parseDouble(map2.get(TREE_ORDER_KEY_REP).toString());

					} else {
						// map1 has a tree order but map2 has none, so map1 sorts first.
						return -1;
					}

					if (treeOrder1 > treeOrder2)
						return 1;
					else if (treeOrder1 < treeOrder2)
						return -1;
					else
						return 0;
				}
			});

			// Physical IDs of the relationships, in sorted order, used to find the references they
			// point to.
			List<String> listOfChildRef = new LinkedList<String>();
			for (Map<String, Object> currentRel : listOfRels) {
				String currentChildRef = currentRel.get(ATTR_PHYSICALID).toString();
				listOfChildRef.add(currentChildRef);
			}

			// Retrieve the child references pointed by the instances
			List<Map<String, Object>> listOfChildRefM1 = NavigationTemplates.getToBusinessObjects_fromRelationships(getContext(),
					listOfChildRef,
					TYPE_PLMREFERENCE,
					Arrays.asList(new String[] { ATTR_PHYSICALID, ATTR_LOGICALID, ATTR_MAJORID, ATTR_TYPE }));

			int idx = 0;
			for (Map<String, Object> currentRel : listOfRels) {
				// Pairs the idx-th sorted relationship with the idx-th child returned by the
				// navigation template, so the two lists must line up one to one.
				Map<String, Object> currentChild = listOfChildRefM1.get(idx);

				// The child's PLM identifier is built from its M1 physical, logical and major IDs
				// and its type, through the dictionary lookup in getPLMIdentifier.
				String childRefPLMExternalID = getPLMIdentifier(getContext(), currentChild.get(ATTR_PHYSICALID).toString(),
						currentChild.get(ATTR_LOGICALID).toString(),
						currentChild.get(ATTR_MAJORID).toString(),
						currentChild.get(ATTR_TYPE).toString()).toPLMQLFormat();

				// Converts the relationship's M1 attributes to PLM attribute names. The converted
				// map supplies the identifier fields and is stored on the built instance.
				Hashtable<String, String> PLMRel = VPLMProductNavMQLServices.convertM1AttributesToPLMAttributes(getContext(), currentRel.get(ATTR_TYPE).toString(), currentRel);

				String relInstancePLMExternalID = getPLMIdentifier(getContext(), PLMRel.get(ATTR_PHYSICALID).toString(),
						PLMRel.get(ATTR_LOGICALID).toString(),
						PLMRel.get(ATTR_MAJORID).toString(),
						PLMRel.get(ATTR_TYPE).toString()).toPLMQLFormat();
				// A VPMInstance yields a reference child and a VPMRepInstance a representation
				// child. Each is built as a bare entity and linked to the father with the
				// converted attributes.
				if (currentRel.get(ATTR_TYPE).toString().equals("VPMInstance")) {
					PLMxReferenceEntity ioChild = PLMCoreEntityFactory.buildReference(getContext(), childRefPLMExternalID, null);
					PLMCoreEntityFactory.buildInstance(getContext(), localFather, ioChild, relInstancePLMExternalID, PLMRel);
				} else if (currentRel.get(ATTR_TYPE).toString().equals("VPMRepInstance")) {
					PLMxRepresentationEntity ioChild = PLMCoreEntityFactory.buildRepReference(getContext(), childRefPLMExternalID, null);
					PLMCoreEntityFactory.buildRepInstance(getContext(), localFather, ioChild, relInstancePLMExternalID, PLMRel);
				}

				// Advanced for every relationship, including ones of other types that build
				// nothing, so the index stays aligned with the child list.
				idx++;
			}

			return iEntity;

		} catch (CommonWebException cwe) {
			cwe.printStackTrace();
			// Service and database errors are printed, then rethrown as modeler exceptions that
			// carry only the message text.
			throw new PLMxModelerException(VPLMProductNav.class.getName(), " Common Web Exception Error : " + cwe.getMessage());
		} catch (MatrixException matrixE) {
			matrixE.printStackTrace();
			throw new PLMxModelerException(VPLMProductNav.class.getName(), " Internal Matrix Error :  " + matrixE.getMessage());
		}
	}

	public List<PLMxReferenceEntity> openProductReferencesWithModelerAttributes(List<String> iPlmIdentifierReferences) throws PLMxModelerException {
		// Validates every ID up front; a null or empty one rejects the whole call before any
		// service is used.
		for (String currentInst : iPlmIdentifierReferences) {
			if ((currentInst == null) || (currentInst.isEmpty())) {
				throw new PLMxModelerException(VPLMProductNav.class.getName(), " Input physical id is not valid");
			}
		}

		_xlog.debug("Call openProductReferencesWithModelerAttributes with the following list of references : {} ", Arrays.toString(iPlmIdentifierReferences.toArray()));

		List<PLMxReferenceEntity> listOfEntityChildRef = new ArrayList<PLMxReferenceEntity>();

		try {
			IOxidService idServices = IdentificationServicesProvider.getOxidService();
			AttributesAccess attributesAccess = (AttributesAccess) BrowseServicesProvider.getAttributesAccessServices();

			List<BaseKind> listOfKindForRef = new ArrayList<BaseKind>();
			// One business object kind per ID, parallel to the ID list.
			for (String currentInst : iPlmIdentifierReferences) {
				listOfKindForRef.add(BaseKind.businessobject);
			}

			List<Oxid> listOfOxids = idServices.getOxidsFromPidsAndKinds(getContext(), iPlmIdentifierReferences, listOfKindForRef);

			List<Map<String, Object>> listOfChildRef = attributesAccess.getModelerAttributes_bulk(getContext(), listOfOxids);

			// Now need sort of the list of relations based on the TREE ORDER
			Collections.sort(listOfChildRef, new Comparator<Map<String, Object>>() {
				// Orders only when both maps carry the instance tree order. Otherwise the pair
				// compares equal, and because Collections.sort is stable, such maps keep the order
				// the bulk fetch returned.
				public int compare(Map<String, Object> map1, Map<String, Object> map2) {
					String TREE_ORDER_KEY_INST = "PLMInstance.V_TreeOrder";

					double treeOrder1 = 0;
					double treeOrder2 = 0;

					if (map1.containsKey(TREE_ORDER_KEY_INST) && map2.containsKey(TREE_ORDER_KEY_INST)) {
						treeOrder1 = Double.parseDouble(map1.get(TREE_ORDER_KEY_INST).toString());
						treeOrder2 = Double.parseDouble(map2.get(TREE_ORDER_KEY_INST).toString());

						if (treeOrder1 > treeOrder2)
							return 1;
						else if (treeOrder1 < treeOrder2)
							return -1;
					}

					return 0;
				}
			});

			for (Map<String, Object> currentChildMap : listOfChildRef) {
				// Unlike the instance path, the conversion here uses the entity factory's
				// converter. The converted map both feeds the identifier and is stored on the
				// built reference.
				Hashtable<String, String> PLMRel = PLMCoreEntityFactory.convertM1AttributesToPLMAttributes(getContext(),
						currentChildMap.get(ATTR_TYPE).toString(),
						currentChildMap);

				String childRefPLMExternalID = getPLMIdentifier(getContext(), PLMRel.get(ATTR_PHYSICALID).toString(),
						PLMRel.get(ATTR_LOGICALID).toString(),
						PLMRel.get(ATTR_MAJORID).toString(),
						PLMRel.get(ATTR_TYPE).toString()).toPLMQLFormat();

				// References are returned in the sorted order, each built with its converted
				// attributes.
				listOfEntityChildRef.add(PLMCoreEntityFactory.buildReference(getContext(), childRefPLMExternalID, PLMRel));
			}

			return listOfEntityChildRef;
		} catch (CommonWebException cwe) {
			cwe.printStackTrace();
			throw new PLMxModelerException(VPLMProductNav.class.getName(), " Common Web Exception Error : " + cwe.getMessage());
		} catch (MatrixException matrixE) {
			matrixE.printStackTrace();
			throw new PLMxModelerException(VPLMProductNav.class.getName(), " Internal Matrix Error :  " + matrixE.getMessage());
		}
	}

	protected static IPLMDictionaryPublicClassItf retrieveDicClassFromEntity(Context iContext, PLMxEntityDef iProductEntity) throws PLMxModelerException {
		String iPLMPrefixedType = iProductEntity.getPLMType();

		// EXTRACT TYPE AND PACKAGE FROM INTERNAL PLM TYPE
		int slashPosition = iPLMPrefixedType.indexOf("/");
		// Splits a prefixed type at the first slash, for example PRODUCTCFG/VPMReference into
		// package PRODUCTCFG and class VPMReference. Only the class part is used for the
		// dictionary lookup.
		String thePackage = iPLMPrefixedType.substring(0, slashPosition);
		String theBOClass = iPLMPrefixedType.substring(slashPosition + 1);

		IPLMDictionaryPublicFactory dicFac = new IPLMDictionaryPublicFactory();
		IPLMDictionaryPublicItf dico = dicFac.getDictionary();
		IPLMDictionaryPublicClassItf clazz = null;

		// A null class and any dictionary exception both surface as the same modeler exception.
		try {
			clazz = dico.getClass(iContext, theBOClass);
			if (clazz == null)
				throw new PLMxModelerException("ProductNav", "dico.getClass failed");
		} catch (Exception badClass) {
			throw new PLMxModelerException("ProductNav", "dico.getClass failed");
		}

		return clazz;
	}

	protected static PLMIDInterface getPLMIdentifier(Context iContext, String physicalID, String logicalID, String majorID, String type) throws PLMxModelerException {
		// An empty or null type is rejected before the dictionary is consulted.
		if ((type == null) || type.isEmpty())
			throw new PLMxModelerException("ProductNav", "Type is not defined");

		IPLMDictionaryPublicFactory dicFac = new IPLMDictionaryPublicFactory();
		IPLMDictionaryPublicItf dico = dicFac.getDictionary();
		IPLMDictionaryPublicClassItf clazz = null;
		try {
			clazz = dico.getClass(iContext, type);
			if (clazz == null)
				throw new PLMxModelerException("ProductNav", " The type : [" + clazz + "] is not found in the dictionary.");

			// The package comes from the dictionary, not from the caller. If the dictionary gives
			// package P for type VPMInstance, the identifier is built for P/VPMInstance.
			String pkg = clazz.getPackageName(iContext);
			return PLMIDService.convertToPLMID(pkg + "/" + type, physicalID, logicalID, majorID);

		} catch (Exception theEx) {
			throw new PLMxModelerException("ProductNav", "dico.getClass failed");
		}
	}

}// end of class
