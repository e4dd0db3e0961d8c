/*
 * Navigates implement links between MBOM (process) objects and product objects, and reports for
 * each MBOM item the product paths it points at and their statuses. The entity-based calls
 * (getImplemented, getImplementing, getComponents) expand from one object through navigateIL. They
 * read the two semantic relations stored in each connection's V_SRs attribute, match one side
 * against the caller's path and turn the other side into entities. The list-based calls work on
 * physical ids in batches through NavigationTemplates and fill MBOMILRelationInformation records.
 * Most list-based calls start the context when no transaction is active, and debug printing is
 * switched by a static flag read once from the environment.
 */
package com.lanvebex.vplm.fctProcessNav.implementation;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.services.BrowseServicesProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.MdIDBaseServices;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.PPRBase.implementation.VPLMPPRBase;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IFilterableOccurencesServices;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.fctProcessNav.interfaces.IVPLMFctProcessImplementLinkNav;
import com.lanvebex.vplm.fctProcessNav.services.VPLMFctProcessNavServices;
import com.lanvebex.vplm.fctProcessNav.utility.MBOMILRelationInformation;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMxFctProcessSecurityToken;
import com.lanvebex.vplm.modeler.VPLMImplementLinkServices;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.entity.VPLMILEntityFactory;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.Relationship;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Modeler entry point for implement-link navigation. It relies on the base class for getContext,
 * getModeler, buildPLMIDFromListOfMapOfIDAttributes and the instance lookups. Its only fields are
 * the logger and static constants, so each method builds its own maps and lists and calls do not
 * share state.
 */
public class VPLMFctProcessImplementLinkNav extends VPLMPPRBase implements IVPLMFctProcessImplementLinkNav {
	/**
	 * Used by the list-based methods for entry, exit and trace logging; the expand-based methods
	 * print to standard output instead, and only when _debugTraces is set.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	/**
	 * Shared by all instances and set at most once, by the static block at class load. It is read
	 * before every debug print in getImplementing and getComponents.
	 */
	private static boolean _debugTraces = false;
	/**
	 * Select keys for the physical, logical and major id, the proxy stamp and the type. They serve
	 * both as keys into the maps returned by NavigationTemplates and as select expressions in the
	 * reroute query, and the same constants key the per-candidate info maps, so renaming one
	 * changes how all three line up.
	 */
	private static final String _PID = "physicalid";
	private static final String _LID = "logicalid";
	private static final String _MID = "majorid";
	private static final String _USTAMP = "proxystamp";
	private static final String _TYPE = "type";
	/**
	 * Select keys for the two ends of a relationship. In the reroute search a candidate's to end
	 * must equal the next candidate's from end for the two to chain.
	 */
	private static final String _TOPID = "to.physicalid";
	private static final String _FROMPID = "from.physicalid";

	static {
		// The variable is read once per class load. Only a value equal to true ignoring case, such
		// as TRUE, turns tracing on; an absent variable or any other value, such as 1, leaves it
		// off, and changing the environment afterwards has no effect.
		String envv = System.getenv("vplm_ildebug");
		if (null != envv) {
		    if(envv.equalsIgnoreCase("true"))
			_debugTraces = true;
		}
	}

	/**
	 * Direction of navigation. It selects navigateDownstream or navigateUpstream and decides which
	 * of a link's two semantic relations is matched against the input and which one becomes the
	 * returned path.
	 */
	protected enum implLinkNavDirMode {
		downstream, upstream
	};

	/**
	 * Token of the functional-process modeler, read from the static field of
	 * PLMxFctProcessSecurityToken, so every instance returns the same object.
	 */
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxFctProcessSecurityToken.token;
	}

	/**
	 * Passed as the package argument of the connection query built in navigateDownstream and
	 * navigateUpstream.
	 */
	public String getModelerPackageName() {
		return "VPLMFctProcessImplementLinknav";
	}

	/**
	 * Passed to VPLMImplementLinkServices.extractSemanticRelations when decoding V_SRs. It is a
	 * different string from getModelerPackageName, so the two are not interchangeable.
	 */
	public String getModelerName() {
		return "VPLMFctProcessImplementLinkNav";
	}

	/**
	 * Follows links from the source side. The input is matched against each link's source semantic
	 * relation and the target-side paths are returned, one array per matching link; null means no
	 * match or a failure that was swallowed.
	 */
	public PLMxEntityDef[][] getImplemented(implLinkNavPathMode pathMode, PLMxEntityDef[] entities)
			throws PLMxModelerException {
		return getComponents(implLinkNavDirMode.downstream, pathMode, entities);
	}

	/**
	 * Follows links from the target side. The input is matched against each link's target relation
	 * and the source-side paths are returned, with the same input checks and null results as
	 * getImplemented.
	 */
	public PLMxEntityDef[][] getImplementing(implLinkNavPathMode pathMode, PLMxEntityDef[] entities)
			throws PLMxModelerException {
		return getComponents(implLinkNavDirMode.upstream, pathMode, entities);
	}

	/**
	 * Same algorithm as getComponents in upstream mode, but the input is a path of PLMID strings
	 * rather than entity objects, so no type checks are made and leaf mode is not limited to one
	 * element. The target of basePath is navigated from, and any exception, including one raised
	 * while building entities, is printed and turns into a null result.
	 */
	public PLMxEntityDef[][] getImplementing(implLinkNavPathMode pathMode, PLMxEntityPath basePath)
			throws PLMxModelerException {
		PLMxEntityDef[][] ret_paths = null;

		int base_path_length = basePath.length();

		// An empty path has nothing to navigate from, so null is returned before any query.
		if (1 > base_path_length)
			return ret_paths;

		PLMxEntityDef[] fct_reference_path = null;
		PLMxEntityDef[][] fct_paths = null;
		String plm_id;
		ArrayList<PLMxEntityDef[]> fct_paths_list = new ArrayList<PLMxEntityDef[]>();

		int i;

		// Navigation starts from the last element of the path; the earlier elements are only used
		// below to filter links by their full path.
		plm_id = basePath.getTarget();

		implLinkNavDirMode aMode = implLinkNavDirMode.upstream;

		PLMxJExpandSet aJExpandSet;
		try {
			// navigateIL swallows its own errors and returns null, so a failed query and an empty
			// answer both end here with a null result.
			aJExpandSet = navigateIL(aMode, plm_id);
			if (null == aJExpandSet) {
				return ret_paths;
			}

			PLMJExpandNodeIF aRoot = aJExpandSet.getRoot();
			if (null == aRoot) {
				return ret_paths;
			}

			String root_name = aRoot.getName();
			String root_plmid = aRoot.getPLMID();

			if (_debugTraces)
				System.out.println("VPLMImplementLinkNav.getComponents - Root node name is " + root_name);
			if (_debugTraces)
				System.out.println("VPLMImplementLinkNav.getComponents - Root node PLMID is " + root_plmid);

			// Each child of the root is one implement-link connection found from the start object;
			// its V_SRs attribute carries the encoded semantic relations that give both ends of
			// the link.
			Enumeration<?> aChildren = aRoot.getChildren();
			ArrayList<PLMxSemanticRelation> aSRs = new ArrayList<PLMxSemanticRelation>();
			if (null != aChildren) {
				if (aChildren.hasMoreElements()) {
					IPLMxExpandNode aNode = null;

					while (aChildren.hasMoreElements()) {

						aNode = (IPLMxExpandNode) aChildren.nextElement();
						Object aPLMxData = aNode.getInstAttributeValue("V_SRs");
						PLMxSemanticRelation[] aSRArray = VPLMImplementLinkServices.extractSemanticRelations(getContext(),
								aPLMxData, getModelerName());
						// Only connections holding exactly two relations are used below; any other
						// count skips the connection without error, so it simply does not appear
						// in the result.
						int nb_sr = aSRArray.length;

						if (_debugTraces) {
							System.out.println("VPLMImplementLinkNav.getComponents - SR nb = " + nb_sr);
						}

						// an implement link holds a source and a target semantic relation

						if (2 == nb_sr) {
							boolean isValid = false;
							PLMxSemanticRelation aSR = aSRArray[0];
							PLMxSemanticRelation aSR_other = aSRArray[1];

							if (_debugTraces)
								System.out.println("VPLMImplementLinkNav.getComponents - Check source SR");
							if (null != aSR) {
								if (_debugTraces)
									System.out.println("VPLMImplementLinkNav.getComponents - Check source SR ok");
								// The two relations are not read in a fixed order. If the first
								// one has the target role they are swapped, so aSR ends up holding
								// the non-target relation and aSR_other the target one.
								String role = aSR.getRole();
								if (role.equals("PLM_ImplementLink_Target")) {
									aSR = aSRArray[1];
									aSR_other = aSRArray[0];
								}

								PLMxEntityPath myPath = null;
								PLMxEntityPath myPath_other = null;

								// In upstream mode myPath is the target-side path, which is
								// compared with the input, and myPath_other is the source-side
								// path, which is returned; downstream swaps the two. Example:
								// going upstream from P over a link whose source path is [M1,M2]
								// and target path is [P], [P] is checked and [M1,M2] is returned.
								if (implLinkNavDirMode.downstream == aMode) {
									myPath = aSR.getEntityPath();
									myPath_other = aSR_other.getEntityPath();
								} else if (implLinkNavDirMode.upstream == aMode) {
									myPath_other = aSR.getEntityPath();
									myPath = aSR_other.getEntityPath();
								}
								if (null != myPath && null != myPath_other) {
									String[] strPathElems = myPath.getFullPathIDs();
									String[] strPathElems_other = myPath_other.getFullPathIDs();

									if (null != strPathElems && null != strPathElems_other) {
										int path_length = strPathElems.length; // 1st level to consider here
										int path_length_other = strPathElems_other.length; // last level to consider here

										if (_debugTraces)
											System.out
													.println("VPLMImplementLinkNav.getComponents - check path length = "
															+ path_length);
										if (_debugTraces)
											System.out
													.println("VPLMImplementLinkNav.getComponents - return path length = "
															+ path_length_other);
										// Complete mode with a one-element input, or leaf mode,
										// accepts every link found. Otherwise the link's matched
										// path must have the input's length and the same ID at
										// each position: input [A,B] accepts [A,B], rejects [A,C]
										// at the second position and rejects [A,B,C] on length.
										if ((pathMode == implLinkNavPathMode.complete && base_path_length == 1)
												|| pathMode == implLinkNavPathMode.leaf) {
											isValid = true;
										} else if (path_length == base_path_length) {
											isValid = true;
											for (i = 0; i < path_length && true == isValid; i++) {
												if (!(strPathElems[i].equals(basePath.get(i))))
													isValid = false;
											}
										}

										if (true == isValid) {
											// The returned array follows the order of the other
											// side's IDs, first to last, with one slot per ID
											// filled below.
											PLMxEntityDef[] returnPath = new PLMxEntityDef[path_length_other];
											for (i = 0; i < path_length_other; i++) {
												// we store entity path versus path to return
												// following path direction
												String str_plmid = strPathElems_other[i];
												// The type carried in the PLMID decides how the
												// element is built. Dictionary CBP types are rebuilt
												// from database attributes into a plain class or
												// relation-class entity; every other type is loaded
												// through openEntity.
												PLMIDInterface anIDInterface = PLMIDService.convertToPLMID(str_plmid);

												String allKindType = anIDInterface.getTypeName();
												boolean isCBPType = PLMDictionaryServices.isCBPType(allKindType);
												// for Class & RelationClass, we return only
												// a normal PLMxClassEntity or PLMxRelationClassEntity
												// not an FctXXX
												if (isCBPType) {
													Context myContext = getContext();

													String objattr_sValue;
													Attribute anAttribute;

													AttributeList anAttributeList = null;

													Hashtable<String, String> myAttributeHash = new Hashtable<String, String>();

													String namedAllKind = "";
													String namedType = allKindType;
													String name = "";

													// Class types are read as business objects and
													// RelationClass types as relationships, both by
													// physical id. A CBP type matching neither prefix
													// leaves the kind empty and the attribute list null,
													// so the factory receives an empty attribute table.
													if (allKindType.startsWith("Class")) {
														namedAllKind = "Class";
														BusinessObject aBO = new BusinessObject(anIDInterface.getPid());
														anAttributeList = aBO.getAttributes(myContext).getAttributes();
														aBO.open(myContext);
														name = aBO.getName();
														namedType = aBO.getTypeName();
														aBO.close(myContext);

													} else if (allKindType.startsWith("RelationClass")) {
														namedAllKind = "RelationClass";
														Relationship aREL = new Relationship(anIDInterface.getPid());
														anAttributeList = aREL.getAttributes(myContext);
														aREL.open(myContext);
														name = aREL.getName();
														namedType = aREL.getTypeName();
														aREL.close(myContext);

													}

													// Every attribute is copied by name, and the object
													// name is then stored under the key name. An
													// attribute that is itself called name is therefore
													// overwritten by the object name.
													if (null != anAttributeList) {
														AttributeItr aAttrItr = new AttributeItr(anAttributeList);
														while (aAttrItr.next()) {
															anAttribute = aAttrItr.obj();
															objattr_sValue = anAttribute.getName();
															String value = anAttribute.getValue();
															if (_debugTraces)
																System.out.println(
																		"                                     Attr "
																				+ objattr_sValue + " = " + value);
															myAttributeHash.put(objattr_sValue, value);
														}
														if (_debugTraces)
															System.out.println(
																	"                                     Attr name = "
																			+ name);
														myAttributeHash.put("name", name);
													}

													PLMxEntityDef theEntity = VPLMILEntityFactory.createEntity(namedAllKind,
															namedType, str_plmid, myAttributeHash);
													returnPath[i] = theEntity;
												} else {
													// openEntity returns null on any failure, so a slot
													// can hold null while the path is still added.
													returnPath[i] = openEntity(str_plmid);
												}
											}
											fct_paths_list.add(returnPath);
										}
									}
								}
							}
						}
					}
				}
			}

			// When no link matched, fct_paths stays null, so callers get null rather than an empty
			// array.
			if (null != fct_paths_list) {
				fct_paths_list.trimToSize();
				int anArraySize = fct_paths_list.size();
				if (anArraySize > 0) {
					fct_paths = new PLMxEntityDef[anArraySize][];
					for (i = 0; i < anArraySize; i++)
						fct_paths[i] = fct_paths_list.get(i);
				}
			}
			ret_paths = fct_paths;

		} catch (Exception e) {
			e.printStackTrace();
			return ret_paths;
		}

		return ret_paths;
	}

	/**
	 * Shared by getImplemented and getImplementing. Input checks run in this order: an empty array
	 * or any null element returns null; leaf mode with more than one element throws; any element
	 * that is not a reference, instance, connection or port entity throws. The last element is
	 * then navigated from, and the whole array is used to filter links by path.
	 */
	protected PLMxEntityDef[][] getComponents(implLinkNavDirMode iMode, implLinkNavPathMode pathMode,
			PLMxEntityDef[] entities) throws PLMxModelerException {
		PLMxEntityDef[][] ret_paths = null;
		String method_name = null;

		// Only used to label the exceptions thrown for bad input.
		if (implLinkNavDirMode.downstream == iMode) {
			method_name = "VPLMImplementLinkNav::getImplemented";
		} else if (implLinkNavDirMode.upstream == iMode) {
			method_name = "VPLMImplementLinkNav::getImplementing";
		}

		int iSize = entities.length;
		if (1 > iSize)
			return ret_paths;

		for (int i = 0; i < iSize; i++) {
			if (null == entities[i])
				return ret_paths;
		}

		if (pathMode == implLinkNavPathMode.leaf && 1 != iSize) {
			throw new PLMxModelerException(method_name, "Incompatible input values");
		}

		boolean valid_inputs = true;
		// The loop stops at the first element that fails the type test, so valid_inputs ends true
		// only if every element is one of the four entity kinds. Example: [reference, port]
		// passes, while [reference, other] leaves it false and throws.
		for (int i = 0; i < iSize && true == valid_inputs; i++) {
			valid_inputs = false;
			if (entities[i] instanceof PLMxReferenceEntity || entities[i] instanceof PLMxRefInstanceEntity
					|| entities[i] instanceof PLMxConnectionEntity || entities[i] instanceof PLMxPortEntity) {
				valid_inputs = true;
			}
		}

		if (false == valid_inputs)
			throw new PLMxModelerException(method_name, "Invalid input PLM types");

		if (!(entities[iSize - 1] instanceof PLMxReferenceEntity)
				&& !(entities[iSize - 1] instanceof PLMxRefInstanceEntity)
				&& !(entities[iSize - 1] instanceof PLMxConnectionEntity)
				&& !(entities[iSize - 1] instanceof PLMxPortEntity)) {
			throw new PLMxModelerException(method_name, "Invalid input PLM types");
		}

		PLMxEntityDef[] fct_reference_path = null;
		PLMxEntityDef[][] fct_paths = null;
		// Valid inputs
		String plm_id;
		ArrayList<PLMxEntityDef[]> fct_paths_list = new ArrayList<PLMxEntityDef[]>();

		int i;

		// The navigation start is the last entity; earlier ones only take part in the path
		// comparison.
		plm_id = entities[iSize - 1].getPLMIdentifier();

		PLMxJExpandSet aJExpandSet;
		try {
			// From here the processing repeats getImplementing(PLMxEntityPath). The direction
			// comes from iMode and the input IDs are read from each entity's identifier.
			aJExpandSet = navigateIL(iMode, plm_id);
			if (null == aJExpandSet) {
				return ret_paths;
			}

			PLMJExpandNodeIF aRoot = aJExpandSet.getRoot();
			if (null == aRoot) {
				return ret_paths;
			}

			String root_name = aRoot.getName();
			String root_plmid = aRoot.getPLMID();

			if (_debugTraces)
				System.out.println("VPLMImplementLinkNav.getComponents - Root node name is " + root_name);
			if (_debugTraces)
				System.out.println("VPLMImplementLinkNav.getComponents - Root node PLMID is " + root_plmid);

			Enumeration<?> aChildren = aRoot.getChildren();
			ArrayList<PLMxSemanticRelation> aSRs = new ArrayList<PLMxSemanticRelation>();
			if (null != aChildren) {
				if (aChildren.hasMoreElements()) {
					IPLMxExpandNode aNode = null;

					while (aChildren.hasMoreElements()) {

						aNode = (IPLMxExpandNode) aChildren.nextElement();
						Object aPLMxData = aNode.getInstAttributeValue("V_SRs");
						PLMxSemanticRelation[] aSRArray = VPLMImplementLinkServices.extractSemanticRelations(getContext(),
								aPLMxData, getModelerName());
						int nb_sr = aSRArray.length;

						if (_debugTraces) {
							System.out.println("VPLMImplementLinkNav.getComponents - SR nb = " + nb_sr);
						}

						// an implement link holds a source and a target semantic relation

						if (2 == nb_sr) {
							boolean isValid = false;
							PLMxSemanticRelation aSR = aSRArray[0];
							PLMxSemanticRelation aSR_other = aSRArray[1];

							if (_debugTraces)
								System.out.println("VPLMImplementLinkNav.getComponents - Check source SR");
							if (null != aSR) {
								if (_debugTraces)
									System.out.println("VPLMImplementLinkNav.getComponents - Check source SR ok");
								String role = aSR.getRole();
								if (role.equals("PLM_ImplementLink_Target")) {
									aSR = aSRArray[1];
									aSR_other = aSRArray[0];
								}

								PLMxEntityPath myPath = null;
								PLMxEntityPath myPath_other = null;

								if (implLinkNavDirMode.downstream == iMode) {
									myPath = aSR.getEntityPath();
									myPath_other = aSR_other.getEntityPath();
								} else if (implLinkNavDirMode.upstream == iMode) {
									myPath_other = aSR.getEntityPath();
									myPath = aSR_other.getEntityPath();
								}
								if (null != myPath && null != myPath_other) {
									String[] strPathElems = myPath.getFullPathIDs();
									String[] strPathElems_other = myPath_other.getFullPathIDs();

									if (null != strPathElems && null != strPathElems_other) {
										int path_length = strPathElems.length; // 1st level to consider here
										int path_length_other = strPathElems_other.length; // last level to consider here

										if (_debugTraces)
											System.out
													.println("VPLMImplementLinkNav.getComponents - check path length = "
															+ path_length);
										if (_debugTraces)
											System.out
													.println("VPLMImplementLinkNav.getComponents - return path length = "
															+ path_length_other);
										// A link passes when complete mode has a single input, or
										// when leaf mode is used (then iSize is 1 by the earlier
										// check). Otherwise its matched path must equal the
										// entities' identifiers position by position. Example:
										// entities [R1,I2] accept a matched path [R1,I2] and
										// reject [R1] on length.
										if ((pathMode == implLinkNavPathMode.complete && iSize == 1)
												|| pathMode == implLinkNavPathMode.leaf) {
											isValid = true;
										} else if (path_length == iSize) {
											isValid = true;
											for (i = 0; i < path_length && true == isValid; i++) {
												if (!(strPathElems[i].equals(entities[i].getPLMIdentifier())))
													isValid = false;
											}
										}

										if (true == isValid) {
											// Elements are built by the same rules as in
											// getImplementing: CBP types become factory entities
											// filled from database attributes, and other types are
											// opened through the core-access modeler.
											PLMxEntityDef[] returnPath = new PLMxEntityDef[path_length_other];
											for (i = 0; i < path_length_other; i++) {
												// we store entity path versus path to return
												// following path direction
												String str_plmid = strPathElems_other[i];
												PLMIDInterface anIDInterface = PLMIDService.convertToPLMID(str_plmid);

												String allKindType = anIDInterface.getTypeName();
												boolean isCBPType = PLMDictionaryServices.isCBPType(allKindType);
												// for Class & RelationClass, we return only
												// a normal PLMxClassEntity or PLMxRelationClassEntity
												// not an FctXXX
												if (isCBPType) {
													Context myContext = getContext();

													String objattr_sValue;
													Attribute anAttribute;

													AttributeList anAttributeList = null;

													Hashtable<String, String> myAttributeHash = new Hashtable<String, String>();

													String namedAllKind = "";
													String namedType = allKindType;
													String name = "";

													if (allKindType.startsWith("Class")) {
														namedAllKind = "Class";
														BusinessObject aBO = new BusinessObject(anIDInterface.getPid());
														anAttributeList = aBO.getAttributes(myContext).getAttributes();
														aBO.open(myContext);
														name = aBO.getName();
														namedType = aBO.getTypeName();
														aBO.close(myContext);

													} else if (allKindType.startsWith("RelationClass")) {
														namedAllKind = "RelationClass";
														Relationship aREL = new Relationship(anIDInterface.getPid());
														anAttributeList = aREL.getAttributes(myContext);
														aREL.open(myContext);
														name = aREL.getName();
														namedType = aREL.getTypeName();
														aREL.close(myContext);

													}

													if (null != anAttributeList) {
														AttributeItr aAttrItr = new AttributeItr(anAttributeList);
														while (aAttrItr.next()) {
															anAttribute = aAttrItr.obj();
															objattr_sValue = anAttribute.getName();
															String value = anAttribute.getValue();
															if (_debugTraces)
																System.out.println(
																		"                                     Attr "
																				+ objattr_sValue + " = " + value);
															myAttributeHash.put(objattr_sValue, value);
														}
														if (_debugTraces)
															System.out.println(
																	"                                     Attr name = "
																			+ name);
														myAttributeHash.put("name", name);
													}

													PLMxEntityDef theEntity = VPLMILEntityFactory.createEntity(namedAllKind,
															namedType, str_plmid, myAttributeHash);
													returnPath[i] = theEntity;
												} else {
													returnPath[i] = openEntity(str_plmid);
												}
											}
											fct_paths_list.add(returnPath);
										}
									}
								}
							}
						}
					}
				}
			}
			// An empty result list maps to null, the same as finding no link or hitting a failure.
			if (null != fct_paths_list) {
				fct_paths_list.trimToSize();
				int anArraySize = fct_paths_list.size();
				if (anArraySize > 0) {
					fct_paths = new PLMxEntityDef[anArraySize][];
					for (i = 0; i < anArraySize; i++)
						fct_paths[i] = fct_paths_list.get(i);
				}
			}
			ret_paths = fct_paths;
		} catch (Exception e) {
			e.printStackTrace();
			return ret_paths;
		}

		return ret_paths;

	}

	/**
	 * Chooses the navigation for the direction. Any exception from it is printed and turned into
	 * null, so callers cannot tell a failure from an empty result.
	 */
	protected PLMxJExpandSet navigateIL(implLinkNavDirMode iMode, String inPlmID) throws PLMxModelerException {
		PLMxJExpandSet aJExpandSet = null;

		try {
			if (implLinkNavDirMode.downstream == iMode) {
				aJExpandSet = navigateDownstream(inPlmID);
			} else if (implLinkNavDirMode.upstream == iMode) {
				aJExpandSet = navigateUpstream(inPlmID);
			} else
				aJExpandSet = null;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return aJExpandSet;
	}

	/**
	 * Builds one query select on the implement connection type with the attributes needed later,
	 * then navigates from inPlmID through the relation list. In each pair, the first entry names a
	 * start kind (core reference, core instance or port) together with the connection type. The
	 * second names Reference5 with the PLM_ImplementLink_Source role. The numeric arguments are
	 * passed through as they stand.
	 */
	protected PLMxJExpandSet navigateDownstream(String inPlmID) throws PLMxModelerException {
		PLMxJExpandSet toReturn = null;

		PLMQuerySelect side1Implementing = new PLMQuerySelect("DELFmiFunctionalModelImplementCnx",
				getModelerPackageName(), "PLMConnection");
		side1Implementing.setVPMType("DELFmiProcessImplementCnx");
		side1Implementing.addAttribute("PLMID");
		side1Implementing.addAttribute("PLM_ExternalID");
		side1Implementing.addAttribute("V_Owner");
		// V_SRs must be selected because getImplementing and getComponents read it from every
		// child node to find the link ends.
		side1Implementing.addAttribute("V_SRs");

		PLMxNavigateRelation[] aRelArray = new PLMxNavigateRelation[] {
				new PLMxNavigateRelation(0, "PLMCORE/PLMCoreReference",
						"DELFmiFunctionalModelImplementCnx/DELFmiProcessImplementCnx", 10),

				new PLMxNavigateRelation(20, "Reference5", "PLM_ImplementLink_Source"),

				new PLMxNavigateRelation(2, "PLMCORE/PLMCoreInstance",
						"DELFmiFunctionalModelImplementCnx/DELFmiProcessImplementCnx", 10),

				new PLMxNavigateRelation(20, "Reference5", "PLM_ImplementLink_Source"),

				new PLMxNavigateRelation(2, "PLMCORE/PLMPort",
						"DELFmiFunctionalModelImplementCnx/DELFmiProcessImplementCnx", 10),

				new PLMxNavigateRelation(20, "Reference5", "PLM_ImplementLink_Source") };

		PLMxJExpandSet aJExpandSet = navigate(inPlmID, new PLMQuerySelect[] { side1Implementing }, aRelArray, 1);
		toReturn = aJExpandSet;
		return toReturn;
	}

	/**
	 * Mirror of navigateDownstream using Reference3 and the PLM_ImplementLink_Target role. In
	 * place of the port entry it lists class and relation-class start kinds, whose names carry
	 * literal double quotes inside the string.
	 */
	protected PLMxJExpandSet navigateUpstream(String inPlmID) throws PLMxModelerException {
		PLMxJExpandSet toReturn = null;

		PLMQuerySelect side2Implementing = new PLMQuerySelect("DELFmiFunctionalModelImplementCnx",
				getModelerPackageName(), "PLMConnection");
		side2Implementing.setVPMType("DELFmiProcessImplementCnx");
		side2Implementing.addAttribute("PLMID");
		side2Implementing.addAttribute("PLM_ExternalID");
		side2Implementing.addAttribute("V_Owner");
		side2Implementing.addAttribute("V_SRs");

		PLMxNavigateRelation[] aRelArray = new PLMxNavigateRelation[] {
				new PLMxNavigateRelation(0, "PLMCORE/PLMCoreReference",
						"DELFmiFunctionalModelImplementCnx/DELFmiProcessImplementCnx", 10),

				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),

				new PLMxNavigateRelation(2, "PLMCORE/PLMCoreInstance",
						"DELFmiFunctionalModelImplementCnx/DELFmiProcessImplementCnx", 10),

				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),

				new PLMxNavigateRelation(2, "\"Class/Part\"",
						"DELFmiFunctionalModelImplementCnx/DELFmiProcessImplementCnx", 10),

				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target"),

				new PLMxNavigateRelation(2, "\"RelationClass/EBOM\"",
						"DELFmiFunctionalModelImplementCnx/DELFmiProcessImplementCnx", 10),

				new PLMxNavigateRelation(20, "Reference3", "PLM_ImplementLink_Target") };

		PLMxJExpandSet aJExpandSet = navigate(inPlmID, new PLMQuerySelect[] { side2Implementing }, aRelArray, 1);
		toReturn = aJExpandSet;
		return toReturn;
	}

	/**
	 * Loads one entity by PLMID through the core-access modeler, looked up by class name. Only the
	 * first row is used; a missing modeler, a null or empty result set, or any exception gives
	 * null.
	 */
	protected PLMxEntityDef openEntity(String plmid) {
		PLMxEntityDef entity = null;
		try {
			IPLMxCoreAccess coreAccessService = (IPLMxCoreAccess) getModeler(
					"com.lanvebex.vplm.modeler.PLMCoreAccess");
			if (coreAccessService == null) {
				return null;
			}
			PLMxJResultSet aResultSet = coreAccessService.getProperties(plmid);
			if (aResultSet != null) {
				if (aResultSet.next()) {
					entity = aResultSet.extractEntityFromRow();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return entity;
	}

	/**
	 * Batch form: one query for all IDs, giving one entity per returned row in row order. The
	 * result is null, not an empty array, when nothing comes back or anything fails. Rows are not
	 * matched back to input positions, so a missing ID shortens the array.
	 */
	protected PLMxEntityDef[] openEntity(String[] theIDs) throws PLMxModelerException {
		PLMxEntityDef[] aEntityDefs = null;

		try {
			IPLMxCoreAccess coreAccessService = (IPLMxCoreAccess) getModeler(
					"com.lanvebex.vplm.modeler.PLMCoreAccess");
			if (coreAccessService == null) {
				return null;
			}

			PLMxJResultSet aResultSet = coreAccessService.getProperties(theIDs);
			if (aResultSet != null) {
				ArrayList<PLMxEntityDef> allEntities = new ArrayList<PLMxEntityDef>();
				if (null != allEntities) {
					while (aResultSet.next()) {
						allEntities.add(aResultSet.extractEntityFromRow());
					}
					allEntities.trimToSize();
					int size = allEntities.size();
					if (size >= 1) {
						aEntityDefs = new PLMxEntityDef[size];
						for (int i = 0; i < size; i++) {
							aEntityDefs[i] = allEntities.get(i);
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return aEntityDefs;
	}

	/**
	 * Returns the base-class result as is; no filtering is added at this level.
	 */
	@Override
	protected PLMxRefInstanceEntity[] getInstances(String plmid) throws Exception {
		PLMxRefInstanceEntity[] toReturn = null;

		toReturn = super.getInstances(plmid);

		return toReturn;
	}

	@Override
	protected String[] getInstancesByPLMID(String plmid) throws PLMxModelerException {
		String[] aInstancePLMIDs = null;
		aInstancePLMIDs = super.getInstancesByPLMID(plmid);
		return aInstancePLMIDs;
	}

	/**
	 * Collects one PLMID per child of the root: the instance PLMID when instancePLMID is true, the
	 * node PLMID otherwise. The result is null when there is no expand set, no root or no child. A
	 * child without a PLMID still contributes a null entry, keeping one slot per node.
	 */
	protected String[] extractPLMIDs(PLMxJExpandSet plmJExpandSet, boolean instancePLMID) throws PLMxModelerException {
		String[] plmIDs = null;
		if (plmJExpandSet != null) {
			PLMJExpandNodeIF rootNode = plmJExpandSet.getRoot();
			if (rootNode != null) {
				Enumeration<?> children = rootNode.getChildren();
				if (children != null) {
					if (children.hasMoreElements()) {
						Vector<String> vIDs = new Vector<String>();
						while (children.hasMoreElements()) {
							IPLMxExpandNode node = (IPLMxExpandNode) children.nextElement();
							if (null != node) {
								String plmid = null;
								if (instancePLMID) {
									plmid = node.getInstPLMID();
								} else {
									plmid = node.getPLMID();
								}
								vIDs.add(plmid);
							}
						}
						plmIDs = vIDs.toArray(new String[vIDs.size()]);
					}
				}
			}
		}
		return plmIDs;
	}

	/*
	 * For each input PLMID, finds the references scoping it through an implement
	 * link connexion. Return: map from input PLMID to the PLMIDs of the scoping
	 * references. In case of failure: exception
	 */

	public Map<String, List<String>> getScopingReferencesFromList(List<String> iMBOMInstancesPLMIDList)
			throws PLMxModelerException {
		// The lookup goes both ways over physical ids. First it finds the implement connections
		// whose target relation points at each input object. Then, in one batch, it finds the
		// objects those connections reach through the source relation, and finally maps the
		// results back to the caller's PLMIDs. Inputs with no such connection get no key in the
		// returned map.
		_log.entry(new Object[] { iMBOMInstancesPLMIDList });

		/* V6 classic parameters */
		Context context = getContext();
		/* Here context is not started */
		try {
			// The context is started only when no transaction is active; a failure to start is
			// logged and raised as a PLMxModelerException before any query runs.
			if (!context.isTransactionActive()) {
				context.start(true);
			}
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteImplementLinks]",
					"Exception Error: Context is not strated");
		}
		try {
			Map<String, List<String>> mapMBOMPLMIDTopPresRefPlmIDList = new HashMap<String, List<String>>();
			/*
			 * Compute object PIDs from input PLMIDs
			 */
			List<String> MBOMObjectPids = new ArrayList<String>();
			/* Associate PID to PLMID */
			Map<String, String> mapMBOMPidPLMID = new HashMap<String, String>();
			// Two input PLMIDs with the same physical id share one map entry, with the later PLMID
			// winning, so results are reported under that PLMID.
			for (String mbomInstanceAtt : iMBOMInstancesPLMIDList) {
				String mbomObjectPid = MdIDBaseServices.getPhysicalIDfromPLMId(mbomInstanceAtt);
				/* Stored PID in list and mapping from PID to PLMID */
				MBOMObjectPids.add(mbomObjectPid);
				mapMBOMPidPLMID.put(mbomObjectPid, mbomInstanceAtt);
				_log.trace("[getScopingReferencesFromList]: Physical id from Product PLMID {} is {}", mbomInstanceAtt,
						mbomObjectPid);
			}
			/*
			 * Compute Connection PIDs pointing on the Product PIDs
			 */
			List<String> connexionPids = new ArrayList<String>();
			/* mapping from connection PID to Product PID */
			Map<String, String> mapConnectionProductPID = new HashMap<String, String>();
			_log.debug("[getScopingReferencesFromList]: get scope connexions from Product references");
			for (int i = 0; i < MBOMObjectPids.size(); i++) {
				List<String> MBOMObjectPid = new ArrayList<String>();
				String currentMBOMObjectPID = MBOMObjectPids.get(i);
				_log.trace("[getScopingReferencesFromList]: Product PLMID: {}", currentMBOMObjectPID);
				// Null or empty physical ids are skipped, so such inputs get no connections and no
				// result entry.
				if (currentMBOMObjectPID != null && !currentMBOMObjectPID.isEmpty()) {
					MBOMObjectPid.add(currentMBOMObjectPID);
					// One query per input object looks for DELFmiProcessImplementCnx objects whose
					// path ends with the target semantic relation pointing at that object.
					List<Map<String, Object>> navigationData = NavigationTemplates
							.getPointingThroughPath_fromBusOrRel(context, MBOMObjectPid,
									PathQuery.ENDS_WITH_SEQUENCE,
									"SemanticRelation|PLM_ImplementLink_TargetReference3", "DELFmiProcessImplementCnx");

					/* Store each connection PID and link to its Product PID */
					for (int j = 0; j < navigationData.size(); j++) {
						Map<String, Object> connectionData = navigationData.get(j);
						if (connectionData != null) {
							String currentConnectionPid = (String) connectionData.get(_PID);
							// If one connection is returned for two inputs, the later input wins
							// in this map, while connexionPids keeps both copies.
							mapConnectionProductPID.put(currentConnectionPid, currentMBOMObjectPID);
							connexionPids.add(currentConnectionPid);
							_log.trace("[getScopingReferencesFromList]: scope connexion PID: {}", currentConnectionPid);
						}
					}
				}
			}
			/*
			 * Get the MBOM references pointed by the scope connexions
			 */
			_log.debug("[getScopingReferencesFromList]: get MBOM references from scope connexions");
			// A single batched call for all connections returns, per connection PID, the paths
			// reached through the source relation; each path is a list of id maps.
			Map<String, List<List<Map<String, Object>>>> currentMBOMTopPresRef = NavigationTemplates
					.getPointedThroughPath_fromBusinessObjectsMap(context, connexionPids,
							"SemanticRelation|PLM_ImplementLink_SourceReference5");
			/* Stored result for each connection */
			for (int i = 0; i < connexionPids.size(); i++) {
				_log.trace("[getScopingReferencesFromList]: connexion PID: {}", connexionPids.get(i));
				List<String> connectionRef = new ArrayList<String>();
				List<List<Map<String, Object>>> currentConnexionRefPlmIDs = currentMBOMTopPresRef
						.get(connexionPids.get(i));
				String currentProductPID = mapConnectionProductPID.get(connexionPids.get(i));
				String currentProductPLM = mapMBOMPidPLMID.get(currentProductPID);
				_log.trace("[getScopingReferencesFromList]: Product scope PID: {}", currentProductPID);
				_log.trace("[getScopingReferencesFromList]: Product scope PLMID: {}", currentProductPLM);
				/* scope PLMIDs collected over the connexions of this product */
				List<String> mbomScopePLMIDs = mapMBOMPLMIDTopPresRefPlmIDList.containsKey(currentProductPLM)
						? mapMBOMPLMIDTopPresRefPlmIDList.get(currentProductPLM) : new ArrayList<String>();
				for (int j = 0; j < currentConnexionRefPlmIDs.size(); j++) {
					int numberOfReferencedReferences = currentConnexionRefPlmIDs.get(j).size();
					_log.trace("[getScopingReferencesFromList]: number : {}", currentProductPLM);
					/* check that the connection points only on one element */
					if (numberOfReferencedReferences == 1) {
						List<Map<String, Object>> attList = currentConnexionRefPlmIDs.get(j);
						if (attList.get(0).get("kind").equals(BaseKind.businessobject.toString())) {
							List<String> plmIdElement = super
									.buildPLMIDFromListOfMapOfIDAttributes(attList, context);
							connectionRef.addAll(plmIdElement);
						}
					}
				}
				mbomScopePLMIDs.addAll(connectionRef);
				mapMBOMPLMIDTopPresRefPlmIDList.put(currentProductPLM, mbomScopePLMIDs);
				_log.trace("[getScopingReferencesFromList]: MBOM scope PLMIDs: {}", mbomScopePLMIDs);
			}
			_log.exit();
			return mapMBOMPLMIDTopPresRefPlmIDList;
		} catch (Exception e) {
			// Any failure is logged and raised as one PLMxModelerException with a generic message;
			// no partial map is returned.
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException("[VPLMImplementLinkNav::getScopingReferencesFromList]", "Exception Error");
		}
	}

	/*
	 * This method returns for each PLMID of MBOM instance the implemented paths
	 * and their statuses. Parameters: List of PLMIDs of MBOM instances, flags
	 * selecting the computed statuses {solved, synchro, effectivity synchro,
	 * candidates to reroute}. In case of failure: exception
	 */
	public Map<String, MBOMILRelationInformation> getImplementedInstancesPathsFromList(
			List<String> iMBOMInstancesPLMIDList, boolean[] iComputeValidFlag) throws PLMxModelerException {
		// Thin wrapper that returns only the RelationInfos entry of the internal result, dropping
		// the two checksum maps. iComputeValidFlag needs at least four entries. An empty input
		// list makes the internal call return a map without that entry, so this method then
		// returns null.
		_log.entry(new Object[] { iMBOMInstancesPLMIDList, iComputeValidFlag });
		Map<String, MBOMILRelationInformation> mapMBOMPLMIDTopProdValENList = new HashMap<String, MBOMILRelationInformation>();
		Map<String, Object> tempInfo = internalGetImplementedInstancesPathsFromList(iMBOMInstancesPLMIDList,
				iComputeValidFlag);
		mapMBOMPLMIDTopProdValENList = (Map<String, MBOMILRelationInformation>) tempInfo.get("RelationInfos");
		{
			_log.exit();
			return mapMBOMPLMIDTopProdValENList;
		}
	}

	protected Map<String, Object> internalGetImplementedInstancesPathsFromList(List<String> iMBOMInstancesPLMIDList,
			boolean[] iComputeValidFlag) throws PLMxModelerException {
		// Returns a map with three entries: RelationInfos, checkSumOnPath and checkSumOnMBOM.
		// RelationInfos holds the MBOMILRelationInformation per input PLMID, checkSumOnPath the
		// checksum per solved path key, and checkSumOnMBOM the checksum per MBOM physical id. The
		// flags select the work: [0] solved status, [1] stamp synchronization, [2] effectivity
		// synchronization, [3] reroute candidates. All data is gathered in batches first, then
		// each input's record is assembled in the final loop.
		_log.entry(new Object[] { iMBOMInstancesPLMIDList, iComputeValidFlag });
		Map<String, Object> mapMBOMPLMIDTopProdValENList = new HashMap<String, Object>();
		Map<String, MBOMILRelationInformation> mapMBOMPLMIDTopProdVEListLinkTypes = new HashMap<String, MBOMILRelationInformation>();
		Map<String, String> mapTypeRelationAlkpackageName = new HashMap<String, String>();

		// An empty input returns an empty map, with none of the three entries, before the context
		// is touched.
		if (iMBOMInstancesPLMIDList.size() == 0) {
			// then return empty map
			_log.exit();
			return mapMBOMPLMIDTopProdValENList;
		}
		try {
			Context context = getContext();
			try {
				if (!context.isTransactionActive()) {
					context.start(true);
				}
			} catch (Exception e) {
				_log.catching(e);
				throw new PLMxModelerException(
						"[VPLMImplementLinkNav::getImplementedInstancesPathsFromList]",
						"Exception Error: Context is not started");
			}
			/*
			 * In order to compute effectivity synchronization, we have to know where the
			 * checksum is stored
			 */
			Map<String, String> propMap = new HashMap<String, String>();
			String custoExtensionPackage = "";
			String custoAttributeExtension = "";
			String custoAttributeName = "";
			// The checksum attribute location comes from a properties resource on the class path,
			// chosen by whether the PPRSynchroEffectivityManagement variable exists. A missing or
			// unreadable resource is only logged here; the key check below then fails the call.
			if (iComputeValidFlag[2]) {
				_log.debug(
						"[internalGetImplementedInstancesPathsFromList]: get the custo attribute on which we can find the checksum of effectivity on MBOM instance");
				Properties properties = new Properties();
				InputStream inputStream = null;
				try {
					inputStream = null;
					if (System.getenv("PPRSynchroEffectivityManagement") != null) {
						inputStream = this.getClass()
								.getResourceAsStream("/ODT_MBOMEffectivitySynchronizationStatus.properties");
						_log.debug(
								"[internalGetImplementedInstancesPathsFromList]: ODT_MBOMEffectivitySynchronizationStatus.properties is found");
					} else {
						inputStream = this.getClass()
								.getResourceAsStream("/MBOMEffectivitySynchronizationStatus.properties");
						_log.debug(
								"[internalGetImplementedInstancesPathsFromList]: MBOMEffectivitySynchronizationStatus.properties is found");
					}
					properties.load(inputStream);
				} catch (Exception e) {
					_log.debug(
							"[internalGetImplementedInstancesPathsFromList]: ERROR - Unable to read MBOMEffectivitySynchronizationStatus.properties property file. ");
					_log.catching(e);
				} finally {
					if (null != inputStream) {
						try {
							inputStream.close();
						} catch (Exception e) {
							_log.catching(e);
						}
					}
				}
				/* store properties into hashMap */
				/* get all properties */
				Set<Map.Entry<Object, Object>> propLst = properties.entrySet();
				for (Map.Entry<Object, Object> property : propLst) {
					String key = (String) property.getKey();
					String value = (String) property.getValue();
					if (key != null)
						propMap.put(key, value);
				}
			}
			// Effectivity status needs all three keys to be non-empty; if any is missing, the
			// whole call fails before any path query. Example: a file defining only the Package
			// and Extension keys throws here.
			if (iComputeValidFlag[2]) {
				if (propMap != null) {
					custoExtensionPackage = propMap.get("checksumAttribute.Package");
					custoAttributeExtension = propMap.get("checksumAttribute.Extension");
					custoAttributeName = propMap.get("checksumAttribute.Name");
				}
				_log.trace("[internalGetImplementedInstancesPathsFromList]: custoExtensionPackage: {}",
						custoExtensionPackage);
				_log.trace("[internalGetImplementedInstancesPathsFromList]: custoAttributeExtension: {}",
						custoAttributeExtension);
				_log.trace("[internalGetImplementedInstancesPathsFromList]: custoAttributeName: {}",
						custoAttributeName);
				if (custoExtensionPackage == null || custoExtensionPackage.isEmpty()
						|| custoAttributeExtension == null || custoAttributeExtension.isEmpty()
						|| custoAttributeName == null || custoAttributeName.isEmpty()) {
					if (iComputeValidFlag[2]) {
						_log.debug(
								"[internalGetImplementedInstancesPathsFromList]: You are asking for an effectivity synchro status but no custo attribute is defined");
						_log.exit();
						throw new PLMxModelerException("[VPLMImplementLinkNav::getImplementedInstancesPathsFromList]",
								"You are asking for an effectivity synchro status but no custo attribute is defined");
					}
				}
			}
			// The configuration services modeler is used later only to compute occurrence
			// checksums, when flag [2] is set.
			IFilterableOccurencesServices _IFOS = (IFilterableOccurencesServices) getModeler(
					"com.lanvebex.vplm.config.authoring.implementation.services.ConfigurationAuthoringServices");
			BrowseServicesProvider.getAttributesAccessServices();
			IdentificationServicesProvider.getOxidService();
			/* Check that input is a list of MBOM instance */
			try {
				// The throw for a non-MBOM input sits inside this try, so the catch below replaces
				// it and callers see the while checking inputs message for that case as well.
				Boolean product = VPLMFctProcessNavServices.areAllPLMIDsAMBOMinstance(context,
						iMBOMInstancesPLMIDList);
				if (product == null || !product) {
					_log.debug(
							"[internalGetImplementedInstancesPathsFromList]: At least one Inputs is not an MBOM instance");
					_log.exit();
					throw new PLMxModelerException("[VPLMImplementLinkNav::getImplementedInstancesPathsFromList]",
							"At least one Inputs is not an MBOM instance");
				}
			} catch (Exception e) {
				_log.catching(e);
				_log.debug(
						"[internalGetImplementedInstancesPathsFromList]: Problem in getImplementedInstancesPathsFromList while checking inputs");
				_log.exit();
				throw new PLMxModelerException(
						"[VPLMImplementLinkNav::getImplementedInstancesPathsFromList]",
						"Problem in getImplementedInstancesPathsFromList while checking inputs");
			}
			_log.debug("[internalGetImplementedInstancesPathsFromList]: Get Implemented Paths");
			/* Compute MBOM PIDS */
			List<String> mbomobjectPids = new ArrayList<String>();
			/* store map MBOM PID/MBOM PLMID */
			Map<String, String> mapMBOMPidPLMID = new HashMap<String, String>();
			// Physical ids are taken from the parsed PLMID, and mapMBOMPidPLMID maps them back;
			// duplicate physical ids keep the later PLMID.
			for (String mbomInstanceAtt : iMBOMInstancesPLMIDList) {
				PLMIDInterface productPlmid = PLMIDService.convertToPLMID(mbomInstanceAtt);
				String mbomObjectPid = productPlmid.getPid();
				mbomobjectPids.add(mbomObjectPid);
				mapMBOMPidPLMID.put(mbomObjectPid, mbomInstanceAtt);
				_log.trace(
						"[internalGetImplementedInstancesPathsFromList]: store mapMBOMPidPLMID = PID: {}, PLMID: {}",
						mbomObjectPid, mbomInstanceAtt);
			}
			try {
				String syr_Implement_Target_Type = "SemanticRelation|PLM_ImplementLink_TargetReference3";
				_log.trace(
						"[internalGetImplementedInstancesPathsFromList]: Get Implemented Paths for PIDs: {}",
						mbomobjectPids);
				// One batched query gives every implemented path per MBOM physical id. Each path
				// is a list of id maps, one per path element, holding physicalid, logicalid,
				// majorid, type and proxystamp. An id missing from the map, or mapped to an empty
				// list, counts as not linked.
				Map<String, List<List<Map<String, Object>>>> implementedInstancesMap = NavigationTemplates
						.getPointedThroughPath_fromRelationshipsMap(context, mbomobjectPids,
								syr_Implement_Target_Type);
				// The dictionary supplies the package of each relation type so that PLMIDs can be
				// rebuilt as package/type. Lookups are cached per type in
				// mapTypeRelationAlkpackageName for the whole call.
				IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
				IPLMDictionaryPublicItf dictionary = factory.getDictionary();

				/*
				 * mapMBOMPLMID_IsLinked contains information about MBOM element based on its
				 * PLMID and indicates if it is linked
				 */
				Map<String, Boolean> mapMBOMPLMID_IsLinked = new HashMap<String, Boolean>();
				/*
				 * mapPathSources contains the implemented paths given from MBOM PLMID
				 */
				Map<String, List<PLMxEntityPath>> mapPathSources = new HashMap<String, List<PLMxEntityPath>>();
				/*
				 * listLIDs: logical ids of path elements, used to query the candidates to
				 * reroute
				 */
				List<String> listLIDs = new ArrayList<String>();
				/*
				 * listMBOM_PID:
				 */
				List<String> listMBOM_PID = new ArrayList<String>();
				/* physical ids of path elements, used to check their existence */
				List<String> listElementPID = new ArrayList<String>();
				// PLMIDs of path elements found to exist; filled by the existence check and used
				// to fetch update stamps.
				List<String> listExistingPLMIDs = new ArrayList<String>();
				/**************************************** New structure */
				/*
				 * for each path element: key = PLMID of elem, value = proxystamp of elem
				 */
				Map<String, String> mapMBOMProxyPathTMP = new HashMap<String, String>();
				/*
				 * map used for path existence: key = PLMID of path element, value = boolean to
				 * indicate if element exists
				 */
				Map<String, Boolean> mapExistingPathTMP = new HashMap<String, Boolean>();
				/*
				 * key = PLMID of path elem, value = pid of elem
				 */
				Map<String, String> mapPLMIDPathTMP = new HashMap<String, String>();
				/*
				 * key = pid of path elem, value = PLMID of elem
				 */
				Map<String, String> mapPIDPLMIDPathTMP = new HashMap<String, String>();
				/*
				 * key = PLMID of path elem, value = lid
				 */
				Map<String, String> mapLIDPathTMP = new HashMap<String, String>();

				// All distinct paths over all inputs; effectivity checksums are computed once per
				// solved path from this list.
				List<PLMxEntityPath> listPath = new ArrayList<PLMxEntityPath>();
				/* for list of status */
				Map<String, Boolean> mapMBOMstrPathElemsStatus = new HashMap<String, Boolean>();
				// Per path key (the PID string from getPIDElementsListFromPath), the element
				// PLMIDs; the map above holds the solved flag per key. Both are shared by inputs
				// that implement the same path.
				Map<String, List<String>> mapMBOMstrPathElems = new HashMap<String, List<String>>();
				/**************************************** End New structure */
				/* for each MBOM instance */
				for (int i = 0; i < mbomobjectPids.size(); i++) {
					String currentMBOMPID = mbomobjectPids.get(i);
					String currentMBOMPLMID = mapMBOMPidPLMID.get(currentMBOMPID);
					listMBOM_PID.add(currentMBOMPID);
					_log.trace("[internalGetImplementedInstancesPathsFromList]: MBOMPID: {}", currentMBOMPID);
					_log.trace("[internalGetImplementedInstancesPathsFromList]: MBOMPLMID: {}", currentMBOMPLMID);
					List<PLMxEntityPath> listPathsPLMIDMBOMO = new ArrayList<PLMxEntityPath>();
					/* Get implemented path */
					if (implementedInstancesMap.containsKey(currentMBOMPID)) {
						List<List<Map<String, Object>>> upstreamLinkIn = implementedInstancesMap
								.get(currentMBOMPID);
						// An empty path list gets the same empty record as an id missing from the
						// map, plus false in mapMBOMPLMID_IsLinked, so the final loop skips this
						// input.
						if (upstreamLinkIn.size() == 0) {
							/*
							 * no implement link, store empty information
							 */
							mapMBOMPLMID_IsLinked.put(currentMBOMPLMID, false);
							ArrayList<Boolean> listEmpty1 = new ArrayList<Boolean>();
							ArrayList<Boolean> listEmpty2 = new ArrayList<Boolean>();
							ArrayList<Boolean> listEmpty3 = new ArrayList<Boolean>();
							ArrayList<PLMxEntityPath> listEmpty4 = new ArrayList<PLMxEntityPath>();
							ArrayList<List<PLMxEntityPath>> listEmpty5 = new ArrayList<List<PLMxEntityPath>>();
							mapMBOMPLMIDTopProdVEListLinkTypes.put(currentMBOMPLMID,
									new MBOMILRelationInformation(listEmpty4, listEmpty1, listEmpty2, listEmpty3,
											listEmpty5));
							_log.trace(
									"[internalGetImplementedInstancesPathsFromList]: no Implement Link on MBOM instance: {}",
									currentMBOMPLMID);
						} else {
							mapMBOMPLMID_IsLinked.put(currentMBOMPLMID, true);
							_log.trace(
									"[internalGetImplementedInstancesPathsFromList]: there is an existing Implement Link on MBOM instance: {}",
									currentMBOMPLMID);
							/*
							 * for each path (list of relation links) found through implementing
							 * instance(relationship:VPMInstance)
							 */
							for (int j = 0; j < upstreamLinkIn.size(); j++) {
								List<Map<String, Object>> listSRActive = upstreamLinkIn.get(j);
								List<String> listPathPLMID = new ArrayList<String>();
								for (int k = 0; k < listSRActive.size(); k++) {
									Map<String, Object> singleRelation = listSRActive.get(k);
									String relationEndPid = (String) singleRelation.get(_PID);
									String relationEndLid = (String) singleRelation.get(_LID);
									String relationEndMid = (String) singleRelation.get(_MID);
									String relationEndType = (String) singleRelation.get(_TYPE);
									String relationEndUStamp = (String) singleRelation.get(_USTAMP);
									_log.debug(
											"[internalGetImplementedInstancesPathsFromList]: element of the path");
									_log.trace(
											"[internalGetImplementedInstancesPathsFromList]: pid of path elem: {}",
											relationEndPid);
									_log.trace(
											"[internalGetImplementedInstancesPathsFromList]: lid of path elem: {}",
											relationEndLid);
									_log.trace(
											"[internalGetImplementedInstancesPathsFromList]: mid of path elem: {}",
											relationEndMid);
									_log.trace(
											"[internalGetImplementedInstancesPathsFromList]: type of path elem: {}",
											relationEndType);
									_log.trace(
											"[internalGetImplementedInstancesPathsFromList]: proxystamp of path elem: {}",
											relationEndUStamp);
									/* Compute PLMID of path elem */
									String typePacakgeNameELEM = "";
									// Package names are looked up once per relation type and then
									// reused, which saves one dictionary call per element.
									if (mapTypeRelationAlkpackageName.containsKey(relationEndType)) {
										typePacakgeNameELEM = mapTypeRelationAlkpackageName.get(relationEndType);
									} else {
										typePacakgeNameELEM = dictionary.getRelationClass(context, relationEndType)
												.getPackageName(context);
										mapTypeRelationAlkpackageName.put(relationEndType, typePacakgeNameELEM);
									}
									// The element PLMID is rebuilt from package/type and the three
									// ids. Example: type T in package P gives kind P/T, which is
									// converted with the element's pid, lid and mid into PLMQL
									// form.
									String relAllKind = typePacakgeNameELEM + "/" + relationEndType;
									PLMIDInterface plmIdInterface = PLMIDService.convertToPLMID(relAllKind,
											relationEndPid, relationEndLid, relationEndMid);
									String plmIDPath = plmIdInterface.toPLMQLFormat();
									listPathPLMID.add(plmIDPath);
									_log.trace(
											"[internalGetImplementedInstancesPathsFromList]: PLMID of path elem: {}",
											plmIDPath);
									/*
									 * for list of status
									 */
									if (!listLIDs.contains(relationEndLid)) {
										listLIDs.add(relationEndLid);
									}
									if (!listElementPID.contains(relationEndPid)) {
										listElementPID.add(relationEndPid);
									}
									// The per-element maps keep the first value seen for a PLMID
									// or pid; later paths through the same element do not change
									// them.
									if (!mapMBOMProxyPathTMP.containsKey(plmIDPath)) {
										mapMBOMProxyPathTMP.put(plmIDPath, relationEndUStamp);
									}
									if (!mapPLMIDPathTMP.containsKey(plmIDPath)) {
										mapPLMIDPathTMP.put(plmIDPath, relationEndPid);
									}
									if (!mapPIDPLMIDPathTMP.containsKey(relationEndPid)) {
										mapPIDPLMIDPathTMP.put(relationEndPid, plmIDPath);
									}
									if (!mapLIDPathTMP.containsKey(plmIDPath)) {
										mapLIDPathTMP.put(plmIDPath, relationEndLid);
									}

								}
								/* Build the PLMxEntityPath from the PLMIDs of the path elements */
								int size = listPathPLMID.size();
								String[] plmIDPathArray = new String[size];
								for (int k = 0; k < size; k++) {
									plmIDPathArray[k] = listPathPLMID.get(k);
								}
								// Duplicate paths are dropped through PLMxEntityPath equality,
								// both in the global list and in the per-input list.
								PLMxEntityPath entityPath = new PLMxEntityPath(plmIDPathArray);

								if (!listPath.contains(entityPath)) {
									listPath.add(entityPath);
								}
								if (!listPathsPLMIDMBOMO.contains(entityPath)) {
									listPathsPLMIDMBOMO.add(entityPath);
								}
							}
							mapPathSources.put(currentMBOMPLMID, listPathsPLMIDMBOMO);
						}
					} else {
						mapMBOMPLMID_IsLinked.put(currentMBOMPLMID, false);
						ArrayList<Boolean> listEmpty1 = new ArrayList<Boolean>();
						ArrayList<Boolean> listEmpty2 = new ArrayList<Boolean>();
						ArrayList<Boolean> listEmpty3 = new ArrayList<Boolean>();
						ArrayList<PLMxEntityPath> listEmpty4 = new ArrayList<PLMxEntityPath>();
						ArrayList<List<PLMxEntityPath>> listEmpty5 = new ArrayList<List<PLMxEntityPath>>();
						mapMBOMPLMIDTopProdVEListLinkTypes.put(currentMBOMPLMID,
								new MBOMILRelationInformation(listEmpty4, listEmpty1, listEmpty2, listEmpty3,
										listEmpty5));
						_log.trace("[internalGetImplementedInstancesPathsFromList]: No Implement Link on MBOM instance: {}",
								currentMBOMPLMID);
					}
				}
				/* check existence */
				if (iComputeValidFlag[0] || iComputeValidFlag[1] || iComputeValidFlag[2] || iComputeValidFlag[3]) {
					Map<String, Boolean> mapExistance = VPLMFctProcessNavServices.AreExistingRelationship(context,
							listElementPID, "VPMInstance");
					// Existing elements are recorded once in listExistingPLMIDs, and
					// mapExistingPathTMP keeps the first answer per PLMID.
					for (int i = 0; i < listElementPID.size(); i++) {
						String currentPID = listElementPID.get(i);
						String pLMIDPath = mapPIDPLMIDPathTMP.get(currentPID);
						Boolean isExisting = mapExistance.get(currentPID);
						if (isExisting) {
							/* add element to list so that we don't check it another time */
							if (!listExistingPLMIDs.contains(pLMIDPath)) {
								listExistingPLMIDs.add(pLMIDPath);
								_log.trace("[internalGetImplementedInstancesPathsFromList]: element {} is existing", pLMIDPath);
							}
						} else {
							_log.trace("[internalGetImplementedInstancesPathsFromList]: element {} is NOT existing", pLMIDPath);
						}
						if (!mapExistingPathTMP.containsKey(pLMIDPath)) {
							mapExistingPathTMP.put(pLMIDPath, isExisting);
						}
					}
					/*
					 * complete map that indentify if path is broken or not : key=path string
					 * Computation is done per MBOM
					 */
					for (int i = 0; i < iMBOMInstancesPLMIDList.size(); i++) {
						String currentPPRMBOBPLMID = iMBOMInstancesPLMIDList.get(i);
						if (mapPathSources.containsKey(currentPPRMBOBPLMID)) {
							List<PLMxEntityPath> listPathsPLMIDMBOMO = mapPathSources.get(currentPPRMBOBPLMID);
							for (PLMxEntityPath path : listPathsPLMIDMBOMO) {
								if (path != null) {
									Boolean computeStatus = true;
									String[] strPathElems = path.getFullPathIDs();
									String pIDPathStr = VPLMFctProcessNavServices.getPIDElementsListFromPath(path);
									List<String> listPathPID = new ArrayList<String>();
									for (int j = 0; j < strPathElems.length; j++) {
										/* loop through elements of path */
										String currentPathElementID = strPathElems[j];
										listPathPID.add(currentPathElementID);
										if (computeStatus) {
											if (mapExistingPathTMP.containsKey(currentPathElementID)
													&& mapExistingPathTMP.get(currentPathElementID)) {
												/*
												 * if element is there, validate statusPath
												 */
												computeStatus = true;
											} else {
												/* element is missing, statusPath should be KO */
												computeStatus = false;
												_log.trace("[internalGetImplementedInstancesPathsFromList]: computeStatus is false for path {}", pIDPathStr);
											}
										} else {
											_log.trace("[internalGetImplementedInstancesPathsFromList]: computeStatus is true for path {}", pIDPathStr);
										}
									}
									/*
									 * store only result of status
									 */
									mapMBOMstrPathElemsStatus.put(pIDPathStr, computeStatus);
									mapMBOMstrPathElems.put(pIDPathStr, listPathPID);
								}
							}
						}
					}
				}
				/* Get update stamp for existing path element */
				Map<String, String> mapPathElem_ustamp = new HashMap<String, String>();
				// Synchro status compares each element's current updatestamp with the proxystamp
				// stored on the path. Stamps are fetched in one call for existing elements only,
				// and a count mismatch stops the whole call with an exception.
				if (iComputeValidFlag[1]) {
					_log.debug("[internalGetImplementedInstancesPathsFromList]: we ask for synchro status");
					Boolean isConnectQLToUse = true;
					List<String> listAttName = new ArrayList<String>();
					String custoAttributeName_updatestamp = "updatestamp";
					listAttName.add(custoAttributeName_updatestamp);
					_log.debug(
							"[internalGetImplementedInstancesPathsFromList]: get updatestamp attribute on list of elements constituing the different implemented paths");
					Map<String, Map<String, String>> mapElementIDAttMap = VPLMFctNavProtectedServices
							.getAttributes(context, listExistingPLMIDs, listAttName, isConnectQLToUse);
					/* check attribute existence */
					if (mapElementIDAttMap.size() == listExistingPLMIDs.size()) {
						for (String plmidPathElem : listExistingPLMIDs) {
							Map<String, String> mapAtt = mapElementIDAttMap.get(plmidPathElem);
							String stamp = mapAtt.get(custoAttributeName_updatestamp);
							mapPathElem_ustamp.put(plmidPathElem, stamp);
							_log.trace(
									"[internalGetImplementedInstancesPathsFromList]: store mapPLMIDElemUpdateStamp = update stamp for PLMID element {} is {}",
									new Object[] { plmidPathElem, stamp });
						}
					} else {
						_log.debug(
								"[internalGetImplementedInstancesPathsFromList]: number of updatestamp attributes retrieved is different from number of elements");
						_log.debug(
								"[internalGetImplementedInstancesPathsFromList]: we can't continue to analyze");
						_log.exit();
						throw new PLMxModelerException("[PPRModeler]",
								"Problem in getImplementedInstancesPathsFromList while retrieving updatestamp");
					}
				}
				/* Compute effectivity status */
				List<PLMxEntityPath> listPathProductAndComponent = new ArrayList<PLMxEntityPath>();
				Map<String, Object> mapPathKey_OcurrenceEffChecksum = new HashMap<String, Object>();
				Map<String, Object> mapMBOMkey_OcurrenceEffChecksum = new HashMap<String, Object>();

				// Checksums are computed only for solved paths, in one call whose answers are
				// matched to the paths by position, so a different count throws.
				if (iComputeValidFlag[2]) {
					_log.debug(
							"[internalGetImplementedInstancesPathsFromList]: we ask for effectivity synchro status");
					/* filter lists to get only solved path */
					List<PLMxEntityPath> solvedPathProdCompo = new ArrayList<PLMxEntityPath>();
					for (PLMxEntityPath path : listPath) {
						String pIDPathStr = VPLMFctProcessNavServices.getPIDElementsListFromPath(path);
						if (mapMBOMstrPathElemsStatus.containsKey(pIDPathStr)
								&& mapMBOMstrPathElemsStatus.get(pIDPathStr)) {
							solvedPathProdCompo.add(path);
						}
					}
					_log.trace("[internalGetImplementedInstancesPathsFromList]: list of implemented paths that are solved {}",
							solvedPathProdCompo);
					_log.debug(
							"[internalGetImplementedInstancesPathsFromList]: get checksum for each solved implemented path");
					List<String> occurencesEffectivitiesChecksum = _IFOS
							.getOccurencesEffectivitiesChecksum(context, solvedPathProdCompo);
					if (occurencesEffectivitiesChecksum.size() == solvedPathProdCompo.size()) {
						for (int i = 0; i < occurencesEffectivitiesChecksum.size(); i++) {
							String pIDPathStr = VPLMFctProcessNavServices
									.getPIDElementsListFromPath(solvedPathProdCompo.get(i));
							mapPathKey_OcurrenceEffChecksum.put(pIDPathStr, occurencesEffectivitiesChecksum.get(i));
							_log.trace("[internalGetImplementedInstancesPathsFromList]: checksum for path {} is {}",
									pIDPathStr, occurencesEffectivitiesChecksum.get(i));
						}
					} else {
						_log.debug(
								"[internalGetImplementedInstancesPathsFromList]: number of checksum is different from number of implemented path");
						_log.debug("[internalGetImplementedInstancesPathsFromList]: we can't continue to analyse");
						_log.exit();
						throw new PLMxModelerException("[VPLMImplementLinkNav::getImplementedInstancesPathsFromList]",
								"Problem in getImplementedInstancesPathsFromList while dealing with effectivities synchronization");
					}

					// The MBOM-side checksum is read from the attribute named Extension.Name on
					// each input relationship. An empty answer, or an exception for a missing
					// attribute, stores an empty string, which later yields an undefined
					// effectivity status.
					if (custoExtensionPackage != null && !custoExtensionPackage.isEmpty()
							&& custoAttributeExtension != null && !custoAttributeExtension.isEmpty()
							&& custoAttributeName != null && !custoAttributeName.isEmpty()) {
						_log.debug(
								"[internalGetImplementedInstancesPathsFromList]: custo attribute to store check sum is defined in a properties file");
						try {
							_log.debug("[internalGetImplementedInstancesPathsFromList]: get checksum of MBOM");
							List<String> attList = new ArrayList<>();
							String fullCustoAu = custoAttributeExtension + "." + custoAttributeName;
							attList.add(fullCustoAu);
							/* Get attribute of MBOM */
							for (String mbom : iMBOMInstancesPLMIDList) {
								String physicalIDfromPLMId = MdIDBaseServices.getPhysicalIDfromPLMId(mbom);
								try {
									Map<String, String> mapMBOMProdProxyCheckSumTmp = MdNavigationBaseServices
											.getAttributesFromRelationship(context, physicalIDfromPLMId,
													attList);
									if (null != mapMBOMProdProxyCheckSumTmp
											&& !mapMBOMProdProxyCheckSumTmp.isEmpty()) {
										String value = mapMBOMProdProxyCheckSumTmp.get(fullCustoAu);
										mapMBOMkey_OcurrenceEffChecksum.put(physicalIDfromPLMId, value);
										_log.trace("[internalGetImplementedInstancesPathsFromList]: checksum of MBOM {} is {}", mbom, value);
									} else {
										mapMBOMkey_OcurrenceEffChecksum.put(physicalIDfromPLMId, "");
										_log.trace("[internalGetImplementedInstancesPathsFromList]: (custo attribute is empty) checksum of MBOM {} is {}", mbom, "");
									}
								} catch (Exception e) {
									/*
									 * This exception is caught when the attribute does not exist: store
									 * "" as checksum value
									 */
									mapMBOMkey_OcurrenceEffChecksum.put(physicalIDfromPLMId, "");
									_log.trace("[internalGetImplementedInstancesPathsFromList]: (custo attribute not existing on MBOM)checksum of MBOM {} is {}", mbom, "");
								}
							}
						} catch (Exception e) {
							_log.catching(e);
							_log.exit();
							throw new PLMxModelerException("[VPLMImplementLinkNav::getImplementedInstancesPathsFromList]",
									"Problem in getImplementedInstancesPathsFromList while retrieving checksum attribute");
						}
					}
				}
				// Both checksum maps are stored even when flag [2] is off, in which case they are
				// empty.
				mapMBOMPLMIDTopProdValENList.put("checkSumOnPath", mapPathKey_OcurrenceEffChecksum);
				mapMBOMPLMIDTopProdValENList.put("checkSumOnMBOM", mapMBOMkey_OcurrenceEffChecksum);

				/* complete following maps: */
				Map<String, Map<String, String>> mapIDmapAssociatedInfos = new HashMap<String, Map<String, String>>();
				Map<String, List<String>> mapLIDAssociatedPIDs = new HashMap<String, List<String>>();

				/*
				 * fill infos for identify candidates to reroute
				 */
				if (iComputeValidFlag[3] && listLIDs.size() > 0) {
					_log.debug(
							"[internalGetImplementedInstancesPathsFromList]:  we ask for candidate for reroute: fill infos for identify candidates to reroute");
					_log.debug("[internalGetImplementedInstancesPathsFromList]:  get for potential candidates to reroute");
					RelationshipQuery aQuery = new RelationshipQuery();
					aQuery.setRelationshipType("VPMInstance");
					aQuery.setVaultPattern("*");
					String aWhereExpression = "";
					for (int i = 0; i < listLIDs.size(); i++) {
						String currentStr = listLIDs.get(i);
						if (i == 0) {
							aWhereExpression = "logicalid matchlist '" + currentStr;
						} else {
							aWhereExpression += "," + currentStr;
						}
					}
					aWhereExpression += "' ','";
					aQuery.setWhereExpression(aWhereExpression);
					_log.trace("[internalGetImplementedInstancesPathsFromList]: WhereClause : {}", aWhereExpression);

					// ---------------SELECT------------------------------//
					StringList objectSelect = new StringList();
					objectSelect.addElement("physicalid");
					objectSelect.addElement("logicalid");
					objectSelect.addElement("majorid");
					objectSelect.addElement("type");
					String anExpandObjectRel = "to." + _PID;
					String anExpandObjectRel2 = "from." + _PID;
					objectSelect.addElement(anExpandObjectRel);
					objectSelect.addElement(anExpandObjectRel2);
					short anIteratorExpand = (short) 20;
					RelationshipQueryIterator queryIterator = aQuery.getIterator(context, objectSelect,
							anIteratorExpand);

					RelationshipWithSelect anRelWithSelect = null;
					_log.debug("[internalGetImplementedInstancesPathsFromList]: After query");
					while (queryIterator.hasNext()) {
						_log.debug("[internalGetImplementedInstancesPathsFromList]: Get Data");
						anRelWithSelect = queryIterator.next();
						if (anRelWithSelect != null) {
							_log.debug("[internalGetImplementedInstancesPathsFromList]: we get the relation ship with select");
						} else {
							_log.debug("[internalGetImplementedInstancesPathsFromList]: PROBLEM with the relation ship with select");
						}

						// Get data
						String pidCandidate = anRelWithSelect.getSelectData(_PID);
						_log.trace("[internalGetImplementedInstancesPathsFromList]: get pidCandidate : {}", pidCandidate);
						String lidCandidate = anRelWithSelect.getSelectData(_LID);
						_log.trace("[internalGetImplementedInstancesPathsFromList]: get lidCandidate : {}", lidCandidate);
						String midCandidate = anRelWithSelect.getSelectData(_MID);
						_log.trace("[internalGetImplementedInstancesPathsFromList]: get midCandidate : {}", midCandidate);
						String typeCandidate = anRelWithSelect.getSelectData(_TYPE);
						_log.trace("[internalGetImplementedInstancesPathsFromList]: get typeCandidate : {}", typeCandidate);
						String toCandidate = anRelWithSelect.getSelectData(_TOPID);
						_log.trace("[internalGetImplementedInstancesPathsFromList]: get toCandidate : {}", toCandidate);
						String fromCandidate = anRelWithSelect.getSelectData(_FROMPID);
						_log.trace("[internalGetImplementedInstancesPathsFromList]: get fromCandidate : {}", fromCandidate);
						// fill map
						if (!mapIDmapAssociatedInfos.containsKey(pidCandidate)) {
							_log.debug(
									"[internalGetImplementedInstancesPathsFromList]: store these infos in mapPIDmapAssociatedInfos");
							Map<String, String> mapAssociatedInfos = new HashMap<String, String>();
							mapAssociatedInfos.put(_LID, lidCandidate);
							mapAssociatedInfos.put(_MID, midCandidate);
							mapAssociatedInfos.put(_TYPE, typeCandidate);
							mapAssociatedInfos.put(_TOPID, toCandidate);
							mapAssociatedInfos.put(_FROMPID, fromCandidate);
							mapIDmapAssociatedInfos.put(pidCandidate, mapAssociatedInfos);
						}

						// fill list
						List<String> listOfMatchingPIDsInLIDList = null;
						if (!mapLIDAssociatedPIDs.containsKey(lidCandidate)) {
							listOfMatchingPIDsInLIDList = new ArrayList<String>();
							listOfMatchingPIDsInLIDList.add(pidCandidate);
							mapLIDAssociatedPIDs.put(lidCandidate, listOfMatchingPIDsInLIDList);
						} else {
							listOfMatchingPIDsInLIDList = mapLIDAssociatedPIDs.get(lidCandidate);
							listOfMatchingPIDsInLIDList.add(pidCandidate);
						}
						_log.debug("[internalGetImplementedInstancesPathsFromList]: All data get");
					}
					/* Close iterator */
					_log.debug("[internalGetImplementedInstancesPathsFromList]: End of iterator on query");
					if (null != queryIterator) {
						queryIterator.close();
						_log.debug("[internalGetImplementedInstancesPathsFromList]: Close query");
					}
				}
				/************* Start new status build */
				_log.debug("[internalGetImplementedInstancesPathsFromList]: All infos are ready");
				_log.debug("[internalGetImplementedInstancesPathsFromList]: Manage each MBOM instance");
				// Unlinked inputs already received an empty record above. Only linked ones are
				// assembled here, with one list entry per implemented path in listPathsSources
				// order.
				for (int i = 0; i < mbomobjectPids.size(); i++) {
					String currentPPRMBOBPlMID = mbomobjectPids.get(i);
					String currentPPRMBOBPLMID = mapMBOMPidPLMID.get(currentPPRMBOBPlMID);
					_log.trace("[internalGetImplementedInstancesPathsFromList]: MBOMPID {}", currentPPRMBOBPlMID);
					_log.trace("[internalGetImplementedInstancesPathsFromList]: MBOMPLMID {}", currentPPRMBOBPLMID);
					if (mapMBOMPLMID_IsLinked.get(currentPPRMBOBPLMID)) {
						List<PLMxEntityPath> listPathsSources = mapPathSources.get(currentPPRMBOBPLMID);
						List<Boolean> tmpAllValidate = new ArrayList<Boolean>();
						List<Boolean> tmpSynchroValidate = new ArrayList<Boolean>();
						List<Boolean> tmpEffSynchroValidate = new ArrayList<Boolean>();
						List<List<PLMxEntityPath>> tmpAvailableReroutes = new ArrayList<List<PLMxEntityPath>>();
						/******************************************/
						String currentProdProxyCheckSum = "";
						// The MBOM checksum is looked up by physical id, which is how
						// checkSumOnMBOM was keyed.
						if (iComputeValidFlag[2]) {
							currentProdProxyCheckSum = (String) mapMBOMkey_OcurrenceEffChecksum.get(currentPPRMBOBPlMID);
							_log.trace("[internalGetImplementedInstancesPathsFromList]: checksum retrieved on MBOMPID {} is {}", currentPPRMBOBPlMID,
									currentProdProxyCheckSum);
						}
						/******************************************/
						for (int j = 0; j < listPathsSources.size(); j++) {
							PLMxEntityPath currentPath = listPathsSources.get(j);
							String[] strPathElems = currentPath.getFullPathIDs();
							int numberSize = strPathElems.length;
							String strPathElem = VPLMFctProcessNavServices.getPIDElementsListFromPath(currentPath);
							_log.trace("[internalGetImplementedInstancesPathsFromList]: path implemented by MBOMPID {} is {}", currentPPRMBOBPlMID, strPathElem);
							// Solved status is read from the per-path map; a path missing from
							// that map counts as broken.
							if (iComputeValidFlag[0]) {

								/* Compute Valid flag using map mapMBOMstrPathElemsStatus: */
								if (mapMBOMstrPathElemsStatus.containsKey(strPathElem)
										&& mapMBOMstrPathElemsStatus.get(strPathElem)) {
									tmpAllValidate.add(true);
									_log.debug("[internalGetImplementedInstancesPathsFromList]: path is solved");
								} else {
									tmpAllValidate.add(false);
									_log.debug("[internalGetImplementedInstancesPathsFromList]: path is broken");
								}
							}

							// A solved path is synchro only if every element's updatestamp equals
							// its stored proxystamp, and the loop stops at the first difference. A
							// broken path gets null, meaning unknown. Example: stamps s1,s2
							// against proxies s1,s9 give false.
							if (iComputeValidFlag[1]) {
								_log.debug("[internalGetImplementedInstancesPathsFromList]: manage synchro status");
								if (mapMBOMstrPathElemsStatus.containsKey(strPathElem)
										&& mapMBOMstrPathElemsStatus.get(strPathElem)) {
									/* compute synchro status */
									Boolean synchro = true;
									List<String> listPathElem = mapMBOMstrPathElems.get(strPathElem);
									int sizePathElements = listPathElem.size();
									for (int k = 0; (k < sizePathElements) && synchro; k++) {
										String currentPathElementPLM = listPathElem.get(k);
										_log.trace("[internalGetImplementedInstancesPathsFromList]: PLMID of path elem: {}", currentPathElementPLM);
										String updateStamp = mapPathElem_ustamp.get(currentPathElementPLM);
										_log.trace("[internalGetImplementedInstancesPathsFromList]: updatestamp of path elem: {}", updateStamp);
										String proxyStampStr = mapMBOMProxyPathTMP.get(currentPathElementPLM);
										_log.trace("[internalGetImplementedInstancesPathsFromList]: proxyStamp of path elem: {} stored on path",
												proxyStampStr);
										if (!updateStamp.equals(proxyStampStr)) {
											/* terminate processing, one is false */
											synchro = false;
											_log.trace("[internalGetImplementedInstancesPathsFromList]: path is not synchro");
										}
									}
									if (synchro) {
										_log.trace("[internalGetImplementedInstancesPathsFromList]: path is synchro");
									}
									tmpSynchroValidate.add(synchro);
								} else {
									tmpSynchroValidate.add(null);
									_log.debug("[internalGetImplementedInstancesPathsFromList]: path is broken, we can not determine synchro status");
								}
							}

							// Effectivity status has three values. It is true when the path
							// checksum equals a non-empty MBOM checksum, and false when they
							// differ. It is null when the MBOM checksum is empty or the path is
							// broken. Example: path X with MBOM X gives true, an empty MBOM
							// checksum gives null, and MBOM Y gives false.
							if (iComputeValidFlag[2]) {
								_log.debug("[internalGetImplementedInstancesPathsFromList]: manage synchro effectivity status");
								if (mapMBOMstrPathElemsStatus.containsKey(strPathElem)
										&& mapMBOMstrPathElemsStatus.get(strPathElem)) {
									String prodProxyCheckSum = (String) mapPathKey_OcurrenceEffChecksum
											.get(strPathElem);
									_log.trace("[internalGetImplementedInstancesPathsFromList]: checksum retrieved on Path {} is {}", strPathElem,
											prodProxyCheckSum);
									/* Compute effectivity synchro validation */
									if (prodProxyCheckSum.equals(currentProdProxyCheckSum)
											&& !currentProdProxyCheckSum.isEmpty()) {
										tmpEffSynchroValidate.add(true);
										_log.trace("[internalGetImplementedInstancesPathsFromList]: Path {} is synchro on effectivity", strPathElem);
									} else {
										/*
										 * if current checksum is empty, it means validation is undefined
										 */
										if (currentProdProxyCheckSum.isEmpty()) {
											tmpEffSynchroValidate.add(null);
											_log.trace("[internalGetImplementedInstancesPathsFromList]: we can 't defined if Path {} is synchro on effectivity", strPathElem);
										} else {
											tmpEffSynchroValidate.add(false);
											_log.trace("[internalGetImplementedInstancesPathsFromList]: Path {} is not synchro on effectivity", strPathElem);
										}
									}
								} else {
									tmpEffSynchroValidate.add(null);
									_log.trace("[internalGetImplementedInstancesPathsFromList]: Path is broken. We can 't defined if Path {} is synchro on effectivity", strPathElem);
								}

							}

							/* Compute from new map */
							if (iComputeValidFlag[3] && listLIDs.size() > 0) {
								_log.debug(
										"[internalGetImplementedInstancesPathsFromList]: manage canadidates to reroute");
								/*
								 * mapPreviousElementSuccessorElements: key = pid of a candidate element,
								 * value = pids of the compatible candidates for the next element
								 */
								Map<String, List<String>> mapPreviousElementSuccessorElements = new HashMap<String, List<String>>();
								/*
								 * mapElementCandidates: key = pid of path element, value = pids of the
								 * elements sharing its logical id
								 */
								Map<String, List<String>> mapElementCandidates = new HashMap<String, List<String>>();
								// Maps each element's pid to the pids that share its logical id.
								// Elements with no match are left out, which leaves that position
								// without candidates.
								for (int f = 0; f < numberSize; f++) {

									/* loop through elements of path */
									String currentPathElementPLM = strPathElems[f];
									String currentPathElementPIDNoType = mapPLMIDPathTMP
											.get(currentPathElementPLM);

									/*
									 * for each element identify list of potential rerouting elements
									 */
									String mlid = mapLIDPathTMP.get(currentPathElementPLM);
									List<String> matchListMLID = mapLIDAssociatedPIDs.get(mlid);

									if (matchListMLID != null && currentPathElementPIDNoType != null) {
										mapElementCandidates.put(currentPathElementPIDNoType, matchListMLID);
										_log.trace("[internalGetImplementedInstancesPathsFromList]: list of pid of elements with same pid as element {} are {}", currentPathElementPIDNoType, matchListMLID);
									}
								}
								/*
								 * link each candidate of an element to the candidates of the next element
								 * it is connected to
								 */
								for (int f = 0; f < numberSize - 1; f++) {
									List<String> listPredecessors = mapElementCandidates
											.get(mapPLMIDPathTMP.get(strPathElems[f]));
									_log.trace("[internalGetImplementedInstancesPathsFromList]: list of potential predecessors {}",
											listPredecessors);
									List<String> listSuccessors = mapElementCandidates
											.get(mapPLMIDPathTMP.get(strPathElems[f + 1]));
									_log.trace("[internalGetImplementedInstancesPathsFromList]: list of potential successors {}",
											listSuccessors);
									int numberOfPredecessors = (listPredecessors != null) ? listPredecessors.size() : 0;
									int numberOfSuccessors = (listSuccessors != null) ? listSuccessors.size() : 0;
									for (int p = 0; p < numberOfPredecessors; p++) {
										String candidate = listPredecessors.get(p);
										_log.trace("[internalGetImplementedInstancesPathsFromList]: potential candidate {}",
												candidate);
										String candidateTo = mapIDmapAssociatedInfos.get(candidate).get(_TOPID);
										_log.trace("[internalGetImplementedInstancesPathsFromList]: pid of successor of potential candidate {}",
												candidateTo);
										for (int n = 0; n < numberOfSuccessors; n++) {
											String successorCandidate = listSuccessors.get(n);
											_log.trace("[internalGetImplementedInstancesPathsFromList]: potential successor candidate {}",
													successorCandidate);
											String successorFrom = mapIDmapAssociatedInfos.get(successorCandidate)
													.get(_FROMPID);
											_log.trace("[internalGetImplementedInstancesPathsFromList]: pid of predecessor of potential successor candidate {}",
													successorFrom);
											if (Objects.equals(successorFrom, candidateTo)) {
												_log.trace("[internalGetImplementedInstancesPathsFromList]: candidate {} and successor candidate {} are compatible",
														candidate, successorCandidate);
												if (!mapPreviousElementSuccessorElements.containsKey(candidate)) {
													List<String> listCompatibleSuccessors = new ArrayList<String>();
													listCompatibleSuccessors.add(successorCandidate);
													mapPreviousElementSuccessorElements.put(candidate,
															listCompatibleSuccessors);
												} else {
													List<String> listCompatibleSuccessors = mapPreviousElementSuccessorElements
															.get(candidate);
													if (!listCompatibleSuccessors.contains(successorCandidate)) {
														listCompatibleSuccessors.add(successorCandidate);
													}
												}
											}
										}
									}
								}
								/* Build potential Reroute path from: */
								/* mapPreviousElementSuccessorElements */
								/*
								 * starting from first element of strPathElems
								 */
								List<List<String>> listPaths = new ArrayList<List<String>>();
								// Candidate paths start from every candidate of the first element,
								// the element itself included, and completePath extends them to
								// full paths of the current length.
								if (numberSize > 0) {
									_log.debug("[internalGetImplementedInstancesPathsFromList]: Build potential candidate reroute path from mapPreviousElementSuccessorElements starting from first element of strPathElems");
									String firstPathElement = strPathElems[0];
									firstPathElement = mapPLMIDPathTMP.get(firstPathElement);
									_log.trace("[internalGetImplementedInstancesPathsFromList]: first element of path PLMID: {}", strPathElems[0]);
									/* pids of the current path, used to discard it from the candidates */
									List<String> listOfStrPathElem = new ArrayList<String>();
									for (int k = 0; k < numberSize; k++) {
										listOfStrPathElem.add(mapPLMIDPathTMP.get(strPathElems[k]));
									}
									/* Declare each candidate of the first element as start of a path */
									List<String> listSingleStrPathElem = mapElementCandidates.get(firstPathElement);
									_log.trace("[internalGetImplementedInstancesPathsFromList]: list of candidates for first element: {}", listSingleStrPathElem);
									int numberOfSingle = 0;
									if (listSingleStrPathElem != null) {
										numberOfSingle = listSingleStrPathElem.size();
									}

									for (int k = 0; k < numberOfSingle; k++) {
										List<String> currentListTest = new ArrayList<String>();
										currentListTest.add(listSingleStrPathElem.get(k));
										listPaths.add(currentListTest);
									}
									/* complete list of paths with successors */
									_log.trace("[internalGetImplementedInstancesPathsFromList]: number of elements in the currnt path {}", numberSize);
									_log.debug(
											"[internalGetImplementedInstancesPathsFromList]: complete path");
									listPaths = completePath(mapPreviousElementSuccessorElements, listPaths,
											numberSize);
									/*
									 * clean listPaths from path which is exactly same as current one
									 */
									_log.debug(
											"[internalGetImplementedInstancesPathsFromList]: Clean list listCompletePaths from the path which is exactely the same as the current one");
									// Scanning from the end, paths of another length are removed.
									// The first path equal to the current one element by element
									// is removed too, and the scan stops there.
									Boolean differOn_All = false;
									numberOfSingle = (listPaths != null) ? listPaths.size() : 0;
									for (int k = numberOfSingle - 1; k >= 0 && !differOn_All; k--) {
										/* verify that current path different from current */
										List<String> currentListTest = listPaths.get(k);
										int sizePathElements = (currentListTest != null)
												? currentListTest.size()
												: 0;
										if (sizePathElements != numberSize) {
											/* different, then remove current list from list of paths */
											listPaths.remove(k);
										} else {
											/* size equals, so we have to compare elements */
											Boolean differOn_One = false;
											for (int g = 0; g < sizePathElements && !differOn_All
													&& !differOn_One; g++) {
												if (!(currentListTest.get(g).equals(listOfStrPathElem.get(g)))) {
													differOn_One = true;
												}
											}
											/*
											 * No difference found: this is the current path, remove it
											 */
											if (!differOn_One) {
												differOn_All = true;
												listPaths.remove(k);
											}
										}
									}
									/*
									 * Build various PLMxEntityPath from listPaths and store them in
									 * listOfCandidateReroutePaths
									 */
									_log.debug(
											"[internalGetImplementedInstancesPathsFromList]: Build PLMxEntityPaths from listPaths and store them in CandidateReroutePaths");
									// Each remaining candidate path is turned back into PLMIDs
									// from the stored type, lid and mid and the cached package
									// name, the same way path elements were built.
									Map<String, String> mapPathSingle = null;
									int numberPLMIDs = (listPaths != null) ? listPaths.size() : 0;
									int numberMIDs = 0;
									List<PLMxEntityPath> listOfCandidateReroutePaths = new ArrayList<PLMxEntityPath>();
									/* numberPLMIDs is the number of new candidates */
									for (List<String> listSinglePath : listPaths) {
										numberMIDs = (listSinglePath != null) ? listSinglePath.size() : 0;
										List<String> listPlmIDElements = new ArrayList<String>();
										for (String currentStringPID : listSinglePath) {
											mapPathSingle = mapIDmapAssociatedInfos.get(currentStringPID);
											String allKindType = mapPathSingle.get(_TYPE);
											String mlid = mapPathSingle.get(_LID);
											String mmid = mapPathSingle.get(_MID);
											String typePacakgeNameELEM = "";
											if (mapTypeRelationAlkpackageName.containsKey(allKindType)) {
												typePacakgeNameELEM = mapTypeRelationAlkpackageName
														.get(allKindType);
											} else {
												typePacakgeNameELEM = dictionary
														.getRelationClass(context, allKindType)
														.getPackageName(context);
												mapTypeRelationAlkpackageName.put(allKindType,
														typePacakgeNameELEM);
											}
											String relAllKind = typePacakgeNameELEM + "/" + allKindType;
											PLMIDInterface plmIdInterface = PLMIDService.convertToPLMID(relAllKind,
													currentStringPID, mlid, mmid);
											String plmIDPath = plmIdInterface.toPLMQLFormat();
											_log.trace("[internalGetImplementedInstancesPathsFromList]: new element of path candidate {}", plmIDPath);
											listPlmIDElements.add(plmIDPath);
										}
										if (null != listPlmIDElements && listPlmIDElements.size() > 0) {
											/*
											 * create Path entity and add it to response
											 */
											String[] plmIDPathArray = new String[listPlmIDElements.size()];
											plmIDPathArray = listPlmIDElements.toArray(plmIDPathArray);
											PLMxEntityPath candidatePlmEntityPath = new PLMxEntityPath(
													plmIDPathArray);
											listOfCandidateReroutePaths.add(candidatePlmEntityPath);
										}
									}
									// A path with no candidate adds an empty list here. So
									// tmpAvailableReroutes stays index-aligned with
									// listPathsSources, like the three status lists.
									if (null != listOfCandidateReroutePaths) {
										tmpAvailableReroutes.add(listOfCandidateReroutePaths);
									}
								}
							}
						}
						// The lists of the record are index-aligned with listPathsSources for each
						// requested flag; lists for flags that were not requested stay empty.
						mapMBOMPLMIDTopProdVEListLinkTypes.put(currentPPRMBOBPLMID,
								new MBOMILRelationInformation(listPathsSources, tmpAllValidate, tmpSynchroValidate,
										tmpEffSynchroValidate, tmpAvailableReroutes));
					}
				}
				/********************** end build ***********/
			} catch (Exception e) {
				// Any failure while gathering or assembling ends here and is raised with one
				// generic message, so no partial result is returned.
				_log.catching(e);
				_log.exit();
				throw new PLMxModelerException(
						"[VPLMImplementLinkNav::getImplementedInstancesPathsFromList]",
						"Problem in getImplementedInstancesPathsFromList while getting implemented paths");
			}
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException(
					"[VPLMImplementLinkNav::getImplementedInstancesPathsFromList]",
					"Problem in getImplementedInstancesPathsFromList while getting implemented paths");
		}
		mapMBOMPLMIDTopProdValENList.put("RelationInfos", mapMBOMPLMIDTopProdVEListLinkTypes);
		_log.exit();
		return mapMBOMPLMIDTopProdValENList;
	}

	/*
	 * Extends each path with the successors of its last element, recursively;
	 * paths without successor are kept only when they have the requested size.
	 */
	private List<List<String>> completePath(Map<String, List<String>> iSuccessorsElements,
			List<List<String>> iListPaths, int requestedSize) throws PLMxModelerException {
		// Depth-first extension. Every path whose last pid has successors is replaced by one copy
		// per successor, and the new set is extended again; a path without successors is kept only
		// if it has requestedSize elements. Example: seed [x0] with x0→x1 and x1→x2 and size 3
		// gives [[x0,x1,x2]], while size 4 gives an empty result. Any exception yields null.
		_log.entry(new Object[] {});
		List<List<String>> listResult = new ArrayList<List<String>>();
		try {
			int numberOfPaths = iListPaths.size();
			_log.trace("[completePath]: number of current paths: {}", numberOfPaths);
			for (int a = numberOfPaths - 1; a >= 0; a--) {
				List<String> currentPath = iListPaths.get(a);
				_log.trace("[completePath]: current Path: {}", currentPath);
				int numberOfElement = currentPath.size();
				_log.trace("[completePath]: number of elements incurrent path: {}", numberOfElement);
				String lastElementOfCurrentPath = currentPath.get(currentPath.size() - 1);
				_log.trace("[completePath]: last element of current Path: {}", lastElementOfCurrentPath);
				if (iSuccessorsElements.containsKey(lastElementOfCurrentPath)) {
					List<String> listOfSuccessors = iSuccessorsElements.get(lastElementOfCurrentPath);
					int numberOfSuccessors = listOfSuccessors.size();
					_log.trace("[completePath]: list of possible successors: {}", listOfSuccessors);
					for (String successor : listOfSuccessors) {
						_log.trace("[completePath]: possible successors: {}", successor);
						List<String> tmpCurrentPath = new ArrayList<String>();
						tmpCurrentPath.addAll(currentPath);
						tmpCurrentPath.add(successor);
						listResult.add(tmpCurrentPath);
					}
					if (numberOfSuccessors > 0) {
						_log.debug("[completePath]: recursive complete path: {}");
						listResult = completePath(iSuccessorsElements, listResult, requestedSize);
					}
				} else {
					if (numberOfElement == requestedSize) {
						_log.trace("[completePath]: candidate path: {}", currentPath);
						/* add current path to list of results */
						listResult.add(currentPath);
					}
				}
			}
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			return null;
		}
		_log.exit();
		return listResult;
	}

	public Map<PLMxEntityPath, List<String>> getImplementingInstancesFromList(
			List<PLMxEntityPath> iProductInstancesPaths) throws PLMxModelerException {
		_log.entry(new Object[] { iProductInstancesPaths });
		Map<PLMxEntityPath, List<String>> mapVPPRProdConnectedToMBOMGraphObjects = new HashMap<PLMxEntityPath, List<String>>();
		_log.exit();
		return mapVPPRProdConnectedToMBOMGraphObjects;
	}

	/* PPR Modeler api */
	public List<List<Map<String, Object>>> getImplementingInstancesFromList(Context iContext,
			List<List<String>> iProductInstancesPaths) throws MatrixException {
		// Context-taking variant: for each product path, it returns the DELFmiFunctionInstance
		// objects whose path ends with the target relation pointing at that path.
		_log.entry(new Object[] { iProductInstancesPaths });
		List<List<Map<String, Object>>> result = internalGetImplementingInstancesFromList(iContext,
				iProductInstancesPaths);
		_log.exit();
		return result;
	}

	private List<List<Map<String, Object>>> internalGetImplementingInstancesFromList(Context iContext,
			List<List<String>> iProductInstancesPaths) throws MatrixException {
		List<List<Map<String, Object>>> result = null;
		List<Map<String, Object>> listProdValENList = null;

		// Paths with no pointing object add nothing, so the result is not index-aligned with the
		// input, and null is returned when no path has a match. A null or empty input, or any
		// navigation failure, raises MatrixException.
		if (null == iProductInstancesPaths || iProductInstancesPaths.size() <= 0)
			throw new MatrixException("[VPLMImplementLinkAuthoring.internalGetImplementingInstancesFromList: "
					+ "iProductInstancesPaths should not be null or empty");
		else {
			for (List<String> currentPath : iProductInstancesPaths) {
				try {
					listProdValENList = null;
					listProdValENList = NavigationTemplates.getPointingThroughPath_fromBusOrRel(iContext, currentPath,
							PathQuery.ENDS_WITH_SEQUENCE,
							"SemanticRelation|PLM_ImplementLink_TargetReference3", "DELFmiFunctionInstance");
					if (listProdValENList != null && listProdValENList.size() > 0) {
						if (null == result)
							result = new ArrayList<List<Map<String, Object>>>();
						result.add(listProdValENList);
					}
				} catch (Exception e) {
					_log.catching(e);
					_log.exit();
					throw (new MatrixException(
							"[VPLMImplementLinkAuthoring.internalGetImplementingInstancesFromList: " + e.getMessage()));
				}
			}
		}
		return result;
	}

	public Map<String, MBOMILRelationInformation> getScopedReferencesFromList(List<String> iMBOMInstancesPLMID,
			boolean[] iComputeValidFlag) throws PLMxModelerException {
		// For each input PLMID, this takes the first implement connection pointing at it through
		// the source relation, then the first path that connection reaches through the target
		// relation, which must end on a business object. Here the flags mean [0] existence, [1]
		// stamp synchro, [2] reroute candidates, an order different from
		// internalGetImplementedInstancesPathsFromList. Each input gets a record with at most one
		// path.
		_log.entry(new Object[] { iMBOMInstancesPLMID, iComputeValidFlag });

		/* V6 classic */
		Context context = getContext();
		/* Here context is not started */
		try {
			if (!context.isTransactionActive()) {
				context.start(true);
			}
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException("[VPLMImplementLinkAuthoring::deleteImplementLinks]",
					"Exception Error: Context is not strated");
		}
		try {
			/**
			 * Dictionary used to get the package of the scoped types
			 */
			IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
			IPLMDictionaryPublicItf dictionary = factory.getDictionary();
			Map<String, MBOMILRelationInformation> mapMBOMPLMIDProdPLMIDList = new HashMap<String, MBOMILRelationInformation>();

			/*
			 * Compute MBOM object PIDS relatively to MBOM PLMID
			 */
			_log.debug("[getScopedReferencesFromList]: Get the PIDs from the PLMIDs");
			List<String> MBOMObjectPids = new ArrayList<String>();
			/* Associate MBOM PID to MBOM PLMID */
			Map<String, String> mapMBOMPidPLMID = new HashMap<String, String>();
			for (String mbomInstanceAtt : iMBOMInstancesPLMID) {
				String mbomObjectPid = MdIDBaseServices.getPhysicalIDfromPLMId(mbomInstanceAtt);
				/* Stored PID in list and mapping from PID to PLMID */
				MBOMObjectPids.add(mbomObjectPid);
				mapMBOMPidPLMID.put(mbomObjectPid, mbomInstanceAtt);
				_log.trace("[getScopedReferencesFromList]: Physical id from MBOM PLMID {} is {}", mbomInstanceAtt,
						mbomObjectPid);
			}
			/*
			 * Compute Connection PIDs relatively to MBOM PLMID (DELFmiProcessImplementCnx)
			 */
			_log.debug("[getScopedReferencesFromList]: get scope connexions from MBOM references PLMIDs");
			List<String> connexionPids = new ArrayList<String>();
			/* mapping from connection PID to MBOM PID */
			Map<String, String> mapConnectionMBOMPID = new HashMap<String, String>();
			for (int i = 0; i < MBOMObjectPids.size(); i++) {
				/* Create list to have the good footprint for API */
				List<String> currentConnexionPid = new ArrayList<String>();
				currentConnexionPid.add(MBOMObjectPids.get(i));
				List<Map<String, Object>> navigationData = NavigationTemplates
						.getPointingThroughPath_fromBusOrRel(context, currentConnexionPid,
								PathQuery.ENDS_WITH_SEQUENCE,
								"SemanticRelation|PLM_ImplementLink_SourceReference5", "DELFmiProcessImplementCnx");
				/*
				 * only the first connexion found for the MBOM object is kept
				 */
				if (!navigationData.isEmpty()) {
					// Only the first connection is used; any further connections on the same
					// object are ignored.
					mapConnectionMBOMPID.put((String) navigationData.get(0).get(_PID), MBOMObjectPids.get(i));
					connexionPids.add((String) navigationData.get(0).get(_PID));
					_log.trace("[getScopedReferencesFromList]: connexion on MBOM {} is {}", MBOMObjectPids.get(i),
							(String) navigationData.get(0).get(_PID));
				}
				/*
				 * no connexion: store empty information for the MBOM
				 */
				else {
					ArrayList<PLMxEntityPath> listEmpty1 = new ArrayList<PLMxEntityPath>();
					ArrayList<Boolean> listEmpty2 = new ArrayList<Boolean>();
					ArrayList<Boolean> listEmpty3 = new ArrayList<Boolean>();
					ArrayList<Boolean> listEmpty4 = new ArrayList<Boolean>();
					ArrayList<List<PLMxEntityPath>> listEmpty5 = new ArrayList<List<PLMxEntityPath>>();
					MBOMILRelationInformation initialRelInfo = new MBOMILRelationInformation(listEmpty1, listEmpty2,
							listEmpty3, listEmpty4, listEmpty5);
					String currentMBOMPLMIDTmp = mapMBOMPidPLMID.get(MBOMObjectPids.get(i));
					mapMBOMPLMIDProdPLMIDList.put(currentMBOMPLMIDTmp, initialRelInfo);
					_log.trace("[getScopedReferencesFromList]: no scope connexion on MBOM {}", currentMBOMPLMIDTmp);
				}
			}
			_log.debug("[getScopedReferencesFromList]: get Product references pointed by the scope connexionx");
			// One batched call returns, per connection PID, the paths reached through the target
			// relation.
			Map<String, List<List<Map<String, Object>>>> currentMBOMTopPresRef = NavigationTemplates
					.getPointedThroughPath_fromBusinessObjectsMap(context, connexionPids,
							"SemanticRelation|PLM_ImplementLink_TargetReference3");

			// Package names are cached separately for class and relation types, across all inputs
			// of the call.
			Map<String, String> mapTypeClassPackageName = new HashMap<String, String>();
			Map<String, String> mapTypeRelationPackageName = new HashMap<String, String>();
			for (int i = 0; i < connexionPids.size(); i++) {
				List<List<Map<String, Object>>> allPathFromCurrentConnection = currentMBOMTopPresRef
						.get(connexionPids.get(i));
				String currentMBOMPLM = mapConnectionMBOMPID.get(connexionPids.get(i));
				String currentMBOMPLMID = mapMBOMPidPLMID.get(currentMBOMPLM);
				/*
				 * Store flag to indicate that MBOM instance is not pointing on any product
				 */
				if (allPathFromCurrentConnection.size() == 0) {
					ArrayList<PLMxEntityPath> listEmpty1 = new ArrayList<PLMxEntityPath>();
					ArrayList<Boolean> listEmpty2 = new ArrayList<Boolean>();
					ArrayList<Boolean> listEmpty3 = new ArrayList<Boolean>();
					ArrayList<Boolean> listEmpty4 = new ArrayList<Boolean>();
					ArrayList<List<PLMxEntityPath>> listEmpty5 = new ArrayList<List<PLMxEntityPath>>();
					MBOMILRelationInformation initialRelInfo = new MBOMILRelationInformation(listEmpty1, listEmpty2,
							listEmpty3, listEmpty4, listEmpty5);
					mapMBOMPLMIDProdPLMIDList.put(currentMBOMPLMID, initialRelInfo);
					_log.trace("[getScopedReferencesFromList]: no scope pointed by connexion on MBOM {}", currentMBOMPLMID);
				}
				/* get only first result */
				else if (!allPathFromCurrentConnection.isEmpty()) {
					List<PLMxEntityPath> listPathWithUniqueProduct = new ArrayList<PLMxEntityPath>();
					List<Boolean> listSolvedStatus = new ArrayList<Boolean>();
					List<Boolean> listSynchroStatus = new ArrayList<Boolean>();
					List<Boolean> listEffSynchroStatus = new ArrayList<Boolean>();
					List<List<PLMxEntityPath>> listCandidateRoutePath = new ArrayList<List<PLMxEntityPath>>();
					Map<String, String> mapMBOMProdProxyCheckSumTmp = new HashMap<String, String>();

					List<Map<String, Object>> pathElemMapIdFormat = allPathFromCurrentConnection.get(0);
					if (pathElemMapIdFormat.isEmpty()) {
						_log.trace("[getScopedReferencesFromList]: no scope pointed by connexion on MBOM {}", currentMBOMPLMID);
						MBOMILRelationInformation initialRelInfo = new MBOMILRelationInformation(
								listPathWithUniqueProduct, listSolvedStatus, listSynchroStatus, listEffSynchroStatus,
								listCandidateRoutePath);
						mapMBOMPLMIDProdPLMIDList.put(currentMBOMPLMID, initialRelInfo);
					} else {
						/* Check that last element of path is a product reference */
						int sizeOfPathElementList = pathElemMapIdFormat.size();
						if (!pathElemMapIdFormat.get(sizeOfPathElementList - 1).get("kind")
								.equals(com.lanvebex.platform.model.BaseKind.businessobject.toString())) {

							_log.trace("[getScopedReferencesFromList]: scope pointed by connexion on MBOM {} is not a product reference, corrupted model", currentMBOMPLMID);
							MBOMILRelationInformation initialRelInfo = new MBOMILRelationInformation(
									listPathWithUniqueProduct, listSolvedStatus, listSynchroStatus,
									listEffSynchroStatus, listCandidateRoutePath);
							mapMBOMPLMIDProdPLMIDList.put(currentMBOMPLMID, initialRelInfo);
						} else {
							_log.debug("[getScopedReferencesFromList]: build PLMID of Product scope");
							Map<String, Object> pathElemMapID = pathElemMapIdFormat.get(sizeOfPathElementList - 1);
							// buildPLMIDFromListOfMapOfIDAttributes converts the whole path, and
							// only its first PLMID is kept as the scope. Existence and stamps are
							// read from the last element's map.
							List<String> plmIDOnly = super
									.buildPLMIDFromListOfMapOfIDAttributes(pathElemMapIdFormat, context);
							/*
							 * Because we know that Path end with a product, we take only the first element
							 */
							String[] plmIDStringArray = new String[1];
							plmIDStringArray[0] = plmIDOnly.get(0);
							_log.trace("[getScopedReferencesFromList]: PLMID of Product scope {}", plmIDStringArray);
							/*
							 * Stored entity path on unique Product
							 */
							listPathWithUniqueProduct.add(new PLMxEntityPath(plmIDStringArray));
							/* Get attributes of path */
							if (iComputeValidFlag[0]) {
								/*
								 * check that the scoped Product reference exists
								 */
								BusinessObject test = new BusinessObject((String) pathElemMapID.get(_PID));
								if (test != null) {
									if (!test.exists(context)) {
										listSolvedStatus.add(false);
										_log.trace("[getScopedReferencesFromList]: solved status of path: false");
									} else {
										listSolvedStatus.add(true);
										_log.trace("[getScopedReferencesFromList]: solved status of path: true");
									}
								}
							}
							// The updatestamp is read through the scope PLMID and compared with
							// the proxystamp held on the path element. Objects.equals makes two
							// missing values count as synchronised and a single missing one as
							// not.
							if (iComputeValidFlag[1]) {
								_log.debug("[getScopedReferencesFromList]: get the updatestamp to check if the relation is synchronised");
								String custoAttributeName_updatestamp = "updatestamp";
								List<String> listAttName = new ArrayList<String>();
								listAttName.add(custoAttributeName_updatestamp);
								Boolean isConnectQLToUse = true;
								Map<String, Map<String, String>> mapRefPLMIDRefAttMap = VPLMFctNavProtectedServices
										.getAttributes(context, plmIDOnly, listAttName, isConnectQLToUse);
								/*
								 * Stored attribute in proxy stamp after conversion
								 */
								for (String productPlmIDtmp : plmIDOnly) {
									Map<String, String> currentAttMap = mapRefPLMIDRefAttMap.get(productPlmIDtmp);
									String att_updatestamp = currentAttMap.get(custoAttributeName_updatestamp);
									mapMBOMProdProxyCheckSumTmp.put(currentMBOMPLMID, att_updatestamp);
									_log.trace("[getScopedReferencesFromList]: update stamp of Product {} to report on MBOM {} is {}", productPlmIDtmp, currentMBOMPLMID,
											att_updatestamp);
								}
								/*
								 * Comparison of update stamp of Product and proxy stamp stored on the path
								 */
								String currentProdUpdateStamp = mapMBOMProdProxyCheckSumTmp.get(currentMBOMPLMID);
								_log.trace("[getScopedReferencesFromList]: update stamp for MBOM {} is {}", currentMBOMPLMID, currentProdUpdateStamp);
								String currentProdProxyStamp = (String) pathElemMapID.get("proxystamp");
								_log.trace("[getScopedReferencesFromList]: proxy stamp for MBOM {} is {}", currentMBOMPLMID, currentProdProxyStamp);
								if (!Objects.equals(currentProdUpdateStamp, currentProdProxyStamp)) {
									listSynchroStatus.add(false);
									_log.trace("[getScopedReferencesFromList]: synchro status for MBOM {} is false", currentMBOMPLMID);
								} else {
									listSynchroStatus.add(true);
									_log.trace("[getScopedReferencesFromList]: synchro status for MBOM {} is true", currentMBOMPLMID);
								}
							}
							/* candidate for reroute */
							if (iComputeValidFlag[2]) {
								_log.debug("[getScopedReferencesFromList]: we ask for candidates for reroute");
								Map<String, List<String>> mapLIDAssociatedPIDs = new HashMap<String, List<String>>();
								Map<String, Map<String, String>> mapIDmapAssociatedInfos = new HashMap<String, Map<String, String>>();
								Map<String, String> mapElementPID_PLMID = new HashMap<String, String>();
								Map<String, String> mapPLMID_PID = new HashMap<String, String>();
								Map<String, String> mapPIDLID = new HashMap<String, String>();
								Map<String, String> mapUniqueProd_ustamp = new HashMap<String, String>();
								List<String> listLIDs = new ArrayList<String>();
								List<String> listProductPID = new ArrayList<String>();
								// Reroute candidates for a scope are the other VPMReference
								// objects with the same logical id. The scope's ids go into small
								// maps local to this input, which only ever hold this one scope.
								String uniqueProdPID = (String) pathElemMapID.get(_PID);
								String uniqueProdLID = (String) pathElemMapID.get(_LID);
								String uniqueProdMID = (String) pathElemMapID.get(_MID);
								String uniqueProdAllKindType = (String) pathElemMapID.get(_TYPE);
								String uniqueProdUStamp = (String) pathElemMapID.get(_USTAMP);

								_log.debug("[getScopedReferencesFromList]: infos on current Product scope");
								_log.trace("[getScopedReferencesFromList]: pid: {}", uniqueProdPID);
								_log.trace("[getScopedReferencesFromList]: lid: {}", uniqueProdLID);
								_log.trace("[getScopedReferencesFromList]: mid: {}", uniqueProdMID);
								_log.trace("[getScopedReferencesFromList]: type: {}", uniqueProdAllKindType);
								_log.trace("[getScopedReferencesFromList]: proxystamp: {}", uniqueProdUStamp);

								String typePacakgeNamePROD = "";
								BusinessObject boRelation = new BusinessObject(uniqueProdPID);
								List<String> listOfMatchingPIDsInLIDList = null;
								if (null == boRelation) {
									if (mapTypeRelationPackageName.containsKey(uniqueProdAllKindType)) {
										typePacakgeNamePROD = mapTypeRelationPackageName
												.get(uniqueProdAllKindType);
									} else {
										typePacakgeNamePROD = dictionary.getRelationClass(context, uniqueProdAllKindType)
												.getPackageName(context);
										mapTypeRelationPackageName.put(uniqueProdAllKindType, typePacakgeNamePROD);
									}
								} else {
									if (mapTypeClassPackageName.containsKey(uniqueProdAllKindType)) {
										typePacakgeNamePROD = mapTypeClassPackageName.get(uniqueProdAllKindType);
									} else {
										typePacakgeNamePROD = dictionary.getClass(context, uniqueProdAllKindType)
												.getPackageName(context);
										mapTypeClassPackageName.put(uniqueProdAllKindType, typePacakgeNamePROD);
									}
								}
								String currentProdKind = typePacakgeNamePROD + "/" + uniqueProdAllKindType;
								_log.trace("[getScopedReferencesFromList]: complex type: {}", currentProdKind);
								PLMIDInterface plmIdInterfaceProd = PLMIDService.convertToPLMID(currentProdKind,
										uniqueProdPID, uniqueProdLID, uniqueProdMID);
								String currentProdPLMID = plmIdInterfaceProd.toPLMQLFormat();
								_log.trace("[getScopedReferencesFromList]: PLMID: {}", currentProdPLMID);

								if (!listLIDs.contains(uniqueProdLID)) {
									listLIDs.add(uniqueProdLID);
								}
								if (!listProductPID.contains(uniqueProdPID)) {
									listProductPID.add(uniqueProdPID);
								}
								if (!mapUniqueProd_ustamp.containsKey(currentProdPLMID)) {
									mapUniqueProd_ustamp.put(currentProdPLMID, uniqueProdUStamp);
								}
								if (!mapElementPID_PLMID.containsKey(currentProdPLMID)) {
									mapElementPID_PLMID.put(currentProdPLMID, uniqueProdPID);
								}
								if (!mapPLMID_PID.containsKey(uniqueProdPID)) {
									mapPLMID_PID.put(uniqueProdPID, currentProdPLMID);
								}
								if (!mapPIDLID.containsKey(currentProdPLMID)) {
									mapPIDLID.put(currentProdPLMID, uniqueProdLID);
								}

								if (iComputeValidFlag[2]) {
									_log.debug("[getScopedReferencesFromList]: query for Products with same logical ID");
									// The where clause holds the single logical id; example: L1
									// gives logicalid matchlist 'L1' ','.
									Query aQuery = new Query();
									aQuery.setBusinessObjectType("VPMReference");
									aQuery.setVaultPattern("*");
									String aWhereExpression = "";
									int sizePIDProd = listLIDs.size();
									for (int j = 0; j < sizePIDProd; j++) {
										String currentStringPID = listLIDs.get(j);
										if (j == 0) {
											aWhereExpression = "logicalid matchlist '" + currentStringPID;
										} else {
											aWhereExpression += "," + currentStringPID;
										}
									}
									aWhereExpression += "' ','";
									_log.trace("[getScopedReferencesFromList]: whercaluse: {}", aWhereExpression);
									aQuery.setWhereExpression(aWhereExpression);

									// ---------------SELECT------------------------------//
									StringList aSelect = new StringList();
									aSelect.addElement("physicalid");
									aSelect.addElement("logicalid");
									aSelect.addElement("majorid");
									aSelect.addElement("type");
									short filter = (short) 0;

									QueryIterator anIterator = aQuery.getIterator(context, aSelect, filter);

									BusinessObjectWithSelect anWithSelect = null;
									while (anIterator.hasNext()) {

										anWithSelect = anIterator.next();

										// Get data
										String curentPIDProd = anWithSelect.getSelectData("physicalid");
										String curentLIDProd = anWithSelect.getSelectData("logicalid");
										String curentMIDProd = anWithSelect.getSelectData("majorid");
										String curentALKTypeProd = anWithSelect.getSelectData("type");
										_log.trace("[getScopedReferencesFromList]: pid candidate: {}", curentPIDProd);
										_log.trace("[getScopedReferencesFromList]: lid candidate: {}", curentLIDProd);
										_log.trace("[getScopedReferencesFromList]: mid candidate: {}", curentMIDProd);
										_log.trace("[getScopedReferencesFromList]: type candidate: {}",
												curentMIDProd);
										/* Compute map and list info */
										Map<String, String> mapIDmapAssociatedInfosTmp = null;
										// store infos
										if (!mapIDmapAssociatedInfos.containsKey(curentPIDProd)) {
											mapIDmapAssociatedInfosTmp = new HashMap<String, String>();
											mapIDmapAssociatedInfosTmp.put(_LID, curentLIDProd);
											mapIDmapAssociatedInfosTmp.put(_MID, curentMIDProd);
											mapIDmapAssociatedInfosTmp.put(_TYPE, curentALKTypeProd);
											mapIDmapAssociatedInfos.put(curentPIDProd, mapIDmapAssociatedInfosTmp);
											_log.debug("[getScopedReferencesFromList]: store mapPIDmapAssociatedInfos");
											_log.trace("[getScopedReferencesFromList]: store pidCandidate: {}", curentPIDProd);
											_log.trace("[getScopedReferencesFromList]: store lidCandidate: {}", curentLIDProd);
											_log.trace("[getScopedReferencesFromList]: store midCandidate: {}", curentMIDProd);
											_log.trace("[getScopedReferencesFromList]: store typeCandidate: {}", curentALKTypeProd);
										}
										listOfMatchingPIDsInLIDList = null;
										if (!mapLIDAssociatedPIDs.containsKey(curentLIDProd)) {
											listOfMatchingPIDsInLIDList = new ArrayList<String>();
											listOfMatchingPIDsInLIDList.add(curentPIDProd);
											mapLIDAssociatedPIDs.put(curentLIDProd, listOfMatchingPIDsInLIDList);
											_log.debug("[getScopedReferencesFromList]: store mapLIDAssociatedPIDs");
											_log.trace("[getScopedReferencesFromList]: store lidCandidate: {}", curentLIDProd);
											_log.trace("[getScopedReferencesFromList]: store typeCandidate: {}", curentPIDProd);
										} else {
											mapLIDAssociatedPIDs.get(curentLIDProd).add(curentPIDProd);
											_log.debug("[getScopedReferencesFromList]: store mapLIDAssociatedPIDs");
											_log.trace("[getScopedReferencesFromList]: store lidCandidate: {}", curentLIDProd);
											_log.trace("[getScopedReferencesFromList]: store typeCandidate: {}", curentPIDProd);
										}
									}
									/* Close iterator */
									if (null != anIterator) {
										anIterator.close();
									}
								}
								_log.debug("[getScopedReferencesFromList]: get candidate to reroute");
								List<PLMxEntityPath> currentReroutePaths = new ArrayList<PLMxEntityPath>();
								Map<String, String> currentProdRermap = new HashMap<String, String>();
								String mlid = "";
								List<String> MIDList = new ArrayList<String>();
								String scopePLMID = plmIDStringArray[0];
								String productPIDREFID = mapElementPID_PLMID.get(scopePLMID);
								mlid = mapPIDLID.get(scopePLMID);
								_log.trace("[getScopedReferencesFromList]: PLMID of current Product scope: {}", scopePLMID);
								_log.trace("[getScopedReferencesFromList]: PID of current Product scope: {}", productPIDREFID);
								_log.trace("[getScopedReferencesFromList]: LID of current Product scope: {}", mlid);
								List<String> listPROD_PIDWithMatchingLID = mapLIDAssociatedPIDs.get(mlid);
								if (null == listPROD_PIDWithMatchingLID) {
									listPROD_PIDWithMatchingLID = new ArrayList<String>();
								}
								// The current scope is removed from its own logical-id group, so
								// only other objects remain. Example: group [p1,p2] with current
								// p1 leaves [p2], which gives one candidate path.
								listPROD_PIDWithMatchingLID.remove(productPIDREFID);
								_log.trace("[getScopedReferencesFromList]: Liste of PID of product with same LID: {}",
										(Object) listPROD_PIDWithMatchingLID);
								String candidateIDAlkType = "";
								String candidateAllTypePackage = "";
								String plmIDPath = "";
								String[] plmIDPathArray = new String[1];

								for (int j = 0; j < listPROD_PIDWithMatchingLID.size(); j++) {

									currentProdRermap = mapIDmapAssociatedInfos.get(listPROD_PIDWithMatchingLID.get(j));
									candidateIDAlkType = currentProdRermap.get(_TYPE);
									String currentProdLID = currentProdRermap.get(_LID);
									String currentProdMID = currentProdRermap.get(_MID);
									_log.trace("[getScopedReferencesFromList]: Candidate scope product for MBOM {}", currentMBOMPLMID);
									_log.trace("[getScopedReferencesFromList]: Type of candidate Product scope: {}", candidateIDAlkType);
									_log.trace("[getScopedReferencesFromList]: LID of candidate Product scope: {}", currentProdLID);
									_log.trace("[getScopedReferencesFromList]: MID of candidate Product scope: {}", currentProdMID);
									boRelation = new BusinessObject(listPROD_PIDWithMatchingLID.get(j));
									if (null == boRelation) {
										if (mapTypeRelationPackageName.containsKey(candidateIDAlkType)) {
											candidateAllTypePackage = mapTypeRelationPackageName
													.get(candidateIDAlkType);
										} else {
											candidateAllTypePackage = dictionary
													.getRelationClass(context, candidateIDAlkType)
													.getPackageName(context);
											mapTypeRelationPackageName.put(candidateIDAlkType,
													candidateAllTypePackage);
										}
									} else {
										if (mapTypeClassPackageName.containsKey(candidateIDAlkType)) {
											candidateAllTypePackage = mapTypeClassPackageName
													.get(candidateIDAlkType);
										} else {
											candidateAllTypePackage = dictionary
													.getClass(context, candidateIDAlkType).getPackageName(context);
											mapTypeClassPackageName.put(candidateIDAlkType,
													candidateAllTypePackage);
										}
									}
									// The candidate's PLMID is built as package/type with its own
									// pid, lid and mid, using the class package cache.
									currentProdKind = candidateAllTypePackage + "/" + candidateIDAlkType;
									_log.trace("[getScopedReferencesFromList]: complex Type of candidate Product scope: {}", currentProdKind);
									PLMIDInterface plmIdInterface = PLMIDService.convertToPLMID(currentProdKind,
											listPROD_PIDWithMatchingLID.get(j), currentProdLID, currentProdMID);
									plmIDPath = plmIdInterface.toPLMQLFormat();
									_log.trace("[getScopedReferencesFromList]: PLMID of candidate Product scope: {}", plmIDPath);
									plmIDPathArray[0] = plmIDPath;

									currentReroutePaths.add(new PLMxEntityPath(plmIDPathArray));

								}
								// One candidate list per input, aligned with the single scope
								// path.
								listCandidateRoutePath.add(currentReroutePaths);

							}
							MBOMILRelationInformation initialRelInfo = new MBOMILRelationInformation(
									listPathWithUniqueProduct, listSolvedStatus, listSynchroStatus,
									listEffSynchroStatus, listCandidateRoutePath);
							mapMBOMPLMIDProdPLMIDList.put(currentMBOMPLMID, initialRelInfo);
						}
					}
				}
			}
			_log.exit();
			return mapMBOMPLMIDProdPLMIDList;
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException("[VPLMImplementLinkNav::getScopedReferencesFromList]", "Exception Error");
		}
	}

	protected String getTypeOfEntity(String entity_plmid) throws PLMxModelerException {

		// Returns the part of the PLMID's type name after the first slash. Example: P/T gives T,
		// and a type without a slash is returned whole because indexOf gives -1. The result is
		// null for a missing type or any parse failure.
		_log.entry(new Object[] { entity_plmid });

		try {
			PLMIDInterface plmidInterface = PLMIDService.convertToPLMID(entity_plmid);
			String allKindType = plmidInterface.getTypeName();
			if (null != allKindType) {
				_log.trace("[getTypeOfEntity]: Type of object is : {}", allKindType);
				String typeFromAllKindType = allKindType.substring(allKindType.indexOf("/") + 1);
				_log.exit(typeFromAllKindType);
				return typeFromAllKindType;
			} else {
				_log.exit();
				return null;
			}
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			return null;
		}
	}

	/**
	 * Retrieve the ids of product references scoped by MBOM References.
	 * 
	 * @param iContext The Context.
	 * @param iAims    The MBOM References PIDs.
	 * @return : in case of success, for each MBOM Reference PID, the scoped
	 *         Product References. In case of failure : exception
	 * @throws PLMxModelerException
	 */

	public Map<String, List<Map<String, Object>>> getScopedProductReferencePIDsFromMBOMReferencePIDsList(
			Context iContext, List<String> iAims) throws PLMxModelerException {
		// Each input pid is wrapped as a one-element path, and one batched call navigates through
		// DELFmiProcessImplementCnx from the source relation to the target relation. Only pointed
		// paths made of exactly one non-empty map are kept, and inputs with nothing kept get no
		// key. A pid given twice adds its references twice.
		_log.entry(new Object[] { iAims });
		Map<String, List<Map<String, Object>>> result = new HashMap<String, List<Map<String, Object>>>();

		/*
		 * Context & Auth control
		 */
		try {
			// A null context ends in the catch through the start call and is reported as null or
			// not started.
			if (iContext == null || !iContext.isTransactionActive()) {
				iContext.start(true);
			}
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException(
					"[VPLMFctProcessImplementLinkNav::getScopedProductReferencePIDsFromMBOMReferencePIDsList]",
					"Exception Error: Context is null or not started");
		}
		/* Main processing */
		try {
			/*
			 * For each mbom reference, we get the scoped product references :
			 */
			List<List<String>> aims = new ArrayList<List<String>>();
			for (String aimPid : iAims) {
				List<String> aim = new ArrayList<String>();
				aim.add(aimPid);
				aims.add(aim);
			}
			// Get Pids
			Map<String, List<List<Map<String, Object>>>> pointedProductComponentsMap = NavigationTemplates
					.NavigateFromPIDs_ToPIDS_ThroughIRPCConnection(iContext, aims,
							"DELFmiProcessImplementCnx",
							"SemanticRelation|PLM_ImplementLink_SourceReference5",
							"SemanticRelation|PLM_ImplementLink_TargetReference3");

			for (String aimPid : iAims) {
				List<List<Map<String, Object>>> pointedProductComponents = null;
				List<Map<String, Object>> currentScopedProductReferences = null;
				/*
				 * Initiate full scopings arrays associated to the mbom reference Plm Id
				 */
				if (result.containsKey(aimPid))
					currentScopedProductReferences = result.get(aimPid);
				else
					currentScopedProductReferences = new ArrayList<Map<String, Object>>();
				/*
				 * Retrieve the pointed Products and fill buffered scopings
				 */
				if (pointedProductComponentsMap.containsKey(aimPid)) {
					pointedProductComponents = pointedProductComponentsMap.get(aimPid);
					if (pointedProductComponents != null && !pointedProductComponents.isEmpty()) {
						for (List<Map<String, Object>> pointedProductComponent : pointedProductComponents) {
							if (pointedProductComponent.size() == 1) {
								for (Map<String, Object> compocomp : pointedProductComponent) {
									if (compocomp != null && !compocomp.isEmpty()) {
										currentScopedProductReferences.add(compocomp);
									}
								}
							}
						}
					}
				}
				if (!currentScopedProductReferences.isEmpty()) {
					result.put(aimPid, currentScopedProductReferences);
				}
			}
			return result;
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException(
					"[VPLMFctProcessImplementLinkNav::getScopedProductReferencePIDsFromMBOMReferencePIDsList]",
					"Exception Error");
		}
	}

	/**
	 * Retrieve the ids of MBOM References pointing at input Product References
	 * through an Implement Link connection.
	 * 
	 * @param iContext    The Context.
	 * @param iComponents The Products References PIDs.
	 * @return for each Product Reference PID, the scoping MBOM References
	 * @throws PLMxModelerException
	 */

	public Map<String, List<Map<String, Object>>> getScopingMBOMReferencePIDsFromProductReferencePIDsList(
			Context iContext, List<String> iComponents) throws PLMxModelerException {
		// Reverse of the previous method: the same connection type is crossed from the target
		// relation to the source relation. It applies the same one-element filter and handles
		// repeated or unmatched inputs the same way.
		_log.entry(new Object[] { iComponents });
		Map<String, List<Map<String, Object>>> result = new HashMap<String, List<Map<String, Object>>>();

		/* Context & Auth control */
		try {
			if (iContext == null || !iContext.isTransactionActive()) {
				iContext.start(true);
			}
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException(
					"[VPLMFctProcessImplementLinkNav::getScopingMBOMReferencePIDsFromProductReferencePIDsList]",
					"Exception Error: Context is null or not started");
		}
		/* Main processing */
		try {

			List<List<String>> components = new ArrayList<List<String>>();
			for (String compoPid : iComponents) {
				List<String> components_tmp = new ArrayList<String>();
				components_tmp.add(compoPid);
				components.add(components_tmp);
			}
			Map<String, List<List<Map<String, Object>>>> pointedProductComponentsMap = NavigationTemplates
					.NavigateFromPIDs_ToPIDS_ThroughIRPCConnection(iContext, components,
							"DELFmiProcessImplementCnx",
							"SemanticRelation|PLM_ImplementLink_TargetReference3",
							"SemanticRelation|PLM_ImplementLink_SourceReference5");

			for (String componentPid : iComponents) {
				List<List<Map<String, Object>>> pointedMBOMComponents = null;
				List<Map<String, Object>> currentScopingMBOMReferences = null;
				/*
				 * Initiate scoping arrays associated to the component Plm Id
				 */
				if (result.containsKey(componentPid))
					currentScopingMBOMReferences = result.get(componentPid);
				else
					currentScopingMBOMReferences = new ArrayList<Map<String, Object>>();
				/*
				 * Retrieve the pointers'
				 */
				if (pointedProductComponentsMap.containsKey(componentPid)) {
					pointedMBOMComponents = pointedProductComponentsMap.get(componentPid);
					if (pointedMBOMComponents != null && !pointedMBOMComponents.isEmpty()) {
						for (List<Map<String, Object>> pointedProductComponent : pointedMBOMComponents) {
							if (pointedProductComponent.size() == 1) {
								for (Map<String, Object> compocomp : pointedProductComponent) {
									if (compocomp != null && !compocomp.isEmpty()) {
										currentScopingMBOMReferences.add(compocomp);
									}
								}
							}
						}
					}
				}
				if (!currentScopingMBOMReferences.isEmpty()) {
					result.put(componentPid, currentScopingMBOMReferences);
				}
			}
			return result;
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException(
					"[VPLMFctProcessImplementLinkNav::getScopingMBOMReferencePIDsFromProductReferencePIDsList]",
					"Exception Error");
		}
	}

	public Map<String, List<List<Map<String, Object>>>> getImplementedProductOccurrencePIDsFromMBOMInstancePIDsList(
			Context iContext, List<String> iMBOMInstancesPIDs) throws PLMxModelerException {
		// Unlike the other list methods, this one does not start the context. An input keeps its
		// whole list of paths, empty ones included, once any path has a non-empty first element,
		// and inputs without one get no key. Example: paths [[], [m]] keep both entries, while
		// [[]] drops the input.
		Map<String, List<List<Map<String, Object>>>> result = new HashMap<String, List<List<Map<String, Object>>>>();
		try {
			/* Compute MBOM object Links : Product Occurrence paths relatively to */
			/*
			 * PLMCoreSyntheticRelation class footprint with predicate Implement Link entry
			 */
			String syr_Implement_Target_Type = "SemanticRelation|PLM_ImplementLink_TargetReference3";
			_log.trace("[internalGetImplementedInstancesPathsFromList]: Get Implemented Paths for PIDs: {}",
					iMBOMInstancesPIDs);
			Map<String, List<List<Map<String, Object>>>> implementedPaths = NavigationTemplates
					.getPointedThroughPath_fromRelationshipsMap(iContext, iMBOMInstancesPIDs,
							syr_Implement_Target_Type);
			for (Map.Entry<String, List<List<Map<String, Object>>>> entry : implementedPaths.entrySet()) {
				String key = entry.getKey();
				List<List<Map<String, Object>>> value = entry.getValue();
				if (value != null && !value.isEmpty()) {
					for (int i = 0; i < value.size(); i++) {
						List<Map<String, Object>> linkPath = value.get(i);
						if (linkPath != null && !linkPath.isEmpty()) {
							Map<String, Object> firstElem = linkPath.get(0);
							if (firstElem != null && !firstElem.isEmpty()) {
								result.put(key, value);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			_log.catching(e);
			_log.exit();
			throw new PLMxModelerException(
					"[VPLMFctProcessImplementLinkNav::getImplementedProductOccurrencePIDsFromMBOMInstancePIDsList]",
					"Exception Error");
		}
		return result;
	}
}
