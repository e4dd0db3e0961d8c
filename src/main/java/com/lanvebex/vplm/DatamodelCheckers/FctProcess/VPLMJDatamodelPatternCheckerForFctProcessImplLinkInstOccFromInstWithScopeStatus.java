/*
 * Checks one function-instance relationship, given as a RelationshipWithSelect, for an implement
 * link whose owner lies outside the scope links found above the instance, and reports the outcome
 * as a pattern code in the caller's StringBuilder. internCheckForPatterns finds the implement
 * link's owner through semantic-relation paths. It then asks retrieveListOfScopeFromInstance for
 * scope links, which climbs DELFmiFunctionInstance parents when a level has none. The
 * stopAtOneLevel flag, fixed at construction, is read by both methods: a missing scope link then
 * yields no finding, and the climb stops after the first level. When a pattern is flagged, verbose
 * details and possibly deletion commands are appended for a later repair.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.Relationship;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus extends VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx {

	/**
	 * Pattern code appended when the implement link's owner is not among the parent functions
	 * found from the scope links.
	 */
	protected static String PTRNCHKD_I_OUTOFSCOPELINK = "PTRNCHKD_I_OUTOFSCOPELINK";
	/**
	 * Pattern code appended when stopAtOneLevel is false and no scope link, or no parent found
	 * from one, exists.
	 */
	protected static String PTRNCHKD_I_NO_UPPER_SCOPELINK = "PTRNCHKD_I_NO_UPPER_SCOPELINK";

	private static final String _PATH_TYPE_AS_STRING_ = "SemanticRelation";
	private static final String PATHS_SELECTABLE = "paths[" + _PATH_TYPE_AS_STRING_ + "]";
	private static final String PATH_SUBSELECTABLE = ".path";
	private static final String PATHS_PATH_ = PATHS_SELECTABLE + PATH_SUBSELECTABLE + ".";
	private static final String PATH_ROLE = "attribute[RoleSemantics]";
	private static final String ID = "id";
	private static final String ELT_PID = "element.physicalid";
	private static final String PID = "physicalid";

	/**
	 * When true, only the from-side object of the instance is searched for scope links, and a
	 * missing scope link yields no finding instead of PTRNCHKD_I_NO_UPPER_SCOPELINK.
	 */
	private boolean stopAtOneLevel = false;

	private static final String PLM_EXTERNALID = "PLMEntity.PLM_ExternalID";

	private static final String FUNCTION_INST_TYPE = "DELFmiFunctionInstance";

	/**
	 * Lists the two codes specific to this checker; PTRNFND_NOPATTERNFOUND, also appended here, is
	 * not among them.
	 */
	@Override
	protected List<String> internGetListOfPatternsChecked() {
		return Arrays.asList(PTRNCHKD_I_OUTOFSCOPELINK, PTRNCHKD_I_NO_UPPER_SCOPELINK);
	}

	/**
	 * Constructor, with particular boolean for change scope management
	 * 
	 * @param oDataSource
	 * @param context
	 * @param stopAtOneLevel=true allow to check only two levels scope links
	 *                               (ex. instance-instance)
	 */
	public VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccFromInstWithScopeStatus(Object oDataSource,
			Context context, boolean stopAtOneLevel) {
		super(oDataSource, context);
		this.stopAtOneLevel = stopAtOneLevel;
	}

	@Override
	protected void internCheckForPatterns(Object oDataSource, Context context, StringBuilder cgp,
			StringBuilder StringBuilder_DeletionCommands) throws Exception {
		// A null data source leaves cgp untouched, so the caller gets no code at all.
		RelationshipWithSelect select = (RelationshipWithSelect) oDataSource;
		if (null == select)
			return;

		String currPID = (String) select.getSelectData(PID);
		BusinessObjectWithSelect BOSelectLinkOwner = null;
		BusinessObjectWithSelect BOSelectLinkPointed = null;
		String idInst = (String) select.getSelectData("to.id");

		int nbPath_with_SRLINK = 0;

		boolean bBroken = false;
		boolean bMissingSRToFct = false;
		Path path = null;

		try {
			BusinessObject busInst = new BusinessObject(idInst);
			// If the to-side object is missing, the whole check is skipped and cgp stays as it
			// was.
			if (busInst.exists(context)) {
				busInst.open(context);
				try {
				StringList lstSel_To = new StringList();

				ArrayList pathsFromCasAttribute = null;
				StringList objectList = null;

				lstSel_To.addElement(PID);
				lstSel_To.addElement(PLM_EXTERNALID);
				// Source-role connections on this relationship are the implement links checked
				// below; the target-role list is used only to decide whether deletion commands are
				// emitted.
				objectList = getConnexionsPointingExactlyObjectWithIdWithSRRole(currPID,
						"PLM_ImplementLink_Source", context);
				StringList objectListToFctInst = getConnexionsPointingExactlyObjectWithIdWithSRRole(currPID,
						"PLM_ImplementLink_Target", context);
				// Target-role semantic-relation paths held directly on the relationship, as
				// opposed to those reached through the source-role connections.
				pathsFromCasAttribute = getSRPathsWithRole("PLM_ImplementLink_Target", select, context);

				/**
				 * boolean true si il existe une implementlink soit sur l'instance soit sur le
				 * cas d'utilisation
				 */
				if (objectList.size() > 0 || pathsFromCasAttribute.size() > 0) {
					// Only ever reaches 1, and each branch of the later test already requires a
					// list of size one, which makes it non-zero.
					nbPath_with_SRLINK++;
				}

				// Flags a broken target path on any connection, and also a connection with no
				// target path at all; path keeps the last value assigned.
				for (int i = 0; i < objectList.size(); i++) {

					BusinessObject FnIBusObj = new BusinessObject((String) objectList.elementAt(i));
					if (FnIBusObj.exists(context)) {

						/**
						 * On remonte le chemin SR de l'objet relié par l'implementlink
						 */
						StringList objectSelects = new StringList();
						objectSelects.addElement(PID);
						objectSelects.addElement(PLM_EXTERNALID);
						objectSelects.addElement("paths[SemanticRelation].path.id");
						objectSelects.addElement("paths[SemanticRelation].path.attribute[RoleSemantics]");
						objectSelects.addElement("paths[SemanticRelation].path.element.physicalid");

						BusinessObjectWithSelect FnIBusObjWithSelect = FnIBusObj.select(context, objectSelects);
						path = getSRPathWithRole("PLM_ImplementLink_Target", FnIBusObjWithSelect, context);
						if (isPathBroken(path, context))
							bBroken = true;
						if (path == null) {
							bMissingSRToFct = true;
						}
					}

				}

				// Overwrites path again, so when direct paths exist the owner below is taken from
				// the last of them rather than from a connection.
				for (int i = 0; i < pathsFromCasAttribute.size(); i++) {
					path = (Path) pathsFromCasAttribute.get(i);
					if (isPathBroken(path, context))
						bBroken = true;
				}

				// Goes on only for exactly one source connection with an intact, present target
				// path, or for exactly one direct target path with nothing broken; zero or several
				// links leave cgp unchanged here.
				if (((objectList.size() == 1) && (nbPath_with_SRLINK > 0) && (!bBroken)
						&& (!bMissingSRToFct))/* cas d'une ImplementLink valide */
						|| ((pathsFromCasAttribute.size() == 1) && (nbPath_with_SRLINK > 0) && (!bBroken))) {

					// The owner is found in three hops: the first path element's physicalid, the
					// relationship it names, then that relationship's from-side object. A failed
					// hop leaves the id empty, and an empty id matches no parent.
					String id_1stElt_of_Path = "";
					if (null != path) {
						id_1stElt_of_Path = getPIDOfFirstElementOfPath(path, context);
					}
					String sIdLinkOwner = "";
					if (!id_1stElt_of_Path.equals("")) {
						RelationshipWithSelect relOwner = openRelationshipFromPID(id_1stElt_of_Path, context);
						if (null != relOwner) {
							BusinessObjectWithSelect BOSelectOwnerRef = openBOFromM1ID(relOwner.getSelectData("from.id"),
									context);
							if (null != BOSelectOwnerRef) {
								sIdLinkOwner = BOSelectOwnerRef.getSelectData(PID);
							}
						}
					}

					StringList lstScopeLinks = retrieveListOfScopeFromInstance(select, context);

					// On n'a pas de scope link lie a l'instance fonction possedee
					if (lstScopeLinks.isEmpty() && !stopAtOneLevel) {
						cgp.append(PTRNCHKD_I_NO_UPPER_SCOPELINK);
					} else if (lstScopeLinks.isEmpty() && stopAtOneLevel) {
						cgp.append(PTRNFND_NOPATTERNFOUND);
					} else {
						String sIdLinkPointed = "";
						String sScopeFonctionParent = "";
						ArrayList lstScopeLinksFonctionParent = new ArrayList();

						/**
						 * On parcours la liste de tous les scopelinks N-1 de l'instance possedee
						 */
						for (int l = 0; l < lstScopeLinks.size(); l++) {

							// Reset for each scope link, so a link whose object is missing adds
							// nothing rather than repeating the previous parent.
							sScopeFonctionParent = "";
							// On remonte la Fonction-Instance du scope status link du niveau n-1
							BusinessObject busInstScop = new BusinessObject((String) lstScopeLinks.elementAt(l));
							if (busInstScop.exists(context)) {
								StringList objectSelectsScop = new StringList();
								objectSelectsScop.addElement(PID);
								objectSelectsScop.addElement(PLM_EXTERNALID);
								objectSelectsScop.addElement("paths[SemanticRelation].path.id");
								objectSelectsScop.addElement("paths[SemanticRelation].path.attribute[RoleSemantics]");
								objectSelectsScop.addElement("paths[SemanticRelation].path.element.physicalid");

								BusinessObjectWithSelect FnIBusObjWithSelectScop = busInstScop.select(context,
										objectSelectsScop);
								path = getSRPathWithRole("PLM_ImplementLink_Target",
										FnIBusObjWithSelectScop, context);

								// The parent function is the first element of the scope link's own
								// target path.
								sScopeFonctionParent = getPIDOfFirstElementOfPath(path, context);

							}
							// On ne prend que les scope link possedees par des instances
							// A scope link without a target path gives null and no parent.
							if ((null != sScopeFonctionParent) && (!sScopeFonctionParent.equalsIgnoreCase("")) && (new BusinessObject(sScopeFonctionParent)
									.exists(context))) {
								lstScopeLinksFonctionParent.add(sScopeFonctionParent);
							}
						}

						// Pas de scopestatuslink N-1 lie a l'instance fonction
						if (lstScopeLinksFonctionParent.isEmpty() && !stopAtOneLevel) {
							cgp.append(PTRNCHKD_I_NO_UPPER_SCOPELINK);
						} else if (lstScopeLinksFonctionParent.isEmpty() && stopAtOneLevel) {
							cgp.append(PTRNFND_NOPATTERNFOUND);
						} else {
							boolean bOutOfScope = false;
							boolean bIsScopeFound = false;
							int indexForRemove = -1;
							int p = 0;

							// On parcourt la liste de tous les scope status N-1 correspondants aux scope
							// n-1
							while ((p < lstScopeLinksFonctionParent.size()) && (!bIsScopeFound)) {

								if (((String) lstScopeLinksFonctionParent.get(p)).equals(sIdLinkOwner))
									bIsScopeFound = true;
								p++;
							}

							if ((p == lstScopeLinksFonctionParent.size()) && (!bIsScopeFound)) {
								// On revient sur la fonction niveau n pour savoir quel est le niveau du scope
								// status link out of scope
								bOutOfScope = true;
								indexForRemove = p - 1;
								// The pointed id is the last parent in the list; with parents [A,
								// B] it is B.
								sIdLinkPointed = (String) lstScopeLinksFonctionParent.get(indexForRemove);
							}
							if (bOutOfScope) {
								cgp.append(PTRNCHKD_I_OUTOFSCOPELINK);

								/**
								 ** INFORMATION FOR CORRECTION SECTION
								 **/

								{
									// Selects the same identity attributes on the owner and the
									// pointed object; they are used only for the verbose report
									// below.
									BusinessObject owner = new BusinessObject(sIdLinkOwner);
									StringList lst = new StringList();
									lst.addElement(PLM_EXTERNALID);
									lst.addElement(PID);
									lst.addElement("logicalid");
									lst.addElement("majorid");
									lst.addElement("majorrevision");
									lst.addElement("minorrevision");
									BOSelectLinkOwner = owner.select(context, lst);

									BusinessObject pointed = new BusinessObject(sIdLinkPointed);
									BOSelectLinkPointed = pointed.select(context, lst);
								}
							}
						}
					}
				}

				// Ajout PTRNFND_NOPATTERNFOUND
				if (cgp.toString().equals(""))
					cgp.append(PTRNFND_NOPATTERNFOUND);
				else if (!cgp.toString().equals("") && !cgp.toString().equals(PTRNFND_NOPATTERNFOUND)) {
					// Reached for any non-empty cgp other than no finding, which, when cgp started
					// empty, is one of this checker's two codes.
					Relationship rel = new Relationship(currPID);
					this.addVerboseInfo("CURRENT INSTANCE");
					this.printInstanceInfos(rel, context, true, true, true);

					if (cgp.toString().equals(PTRNCHKD_I_NO_UPPER_SCOPELINK)
							|| cgp.toString().equals(PTRNCHKD_I_OUTOFSCOPELINK)) {
						// Both are set only in the out-of-scope branch, so a missing-scope finding
						// prints no scope references.
						if (BOSelectLinkOwner != null && BOSelectLinkPointed != null) {
							this.addVerboseInfo(" Scope link Owner");
							this.printScopeReferenceInfos(BOSelectLinkOwner, context, true);
							this.addVerboseInfo(" Scope link Pointed");
							this.printScopeReferenceInfos(BOSelectLinkPointed, context, true);
						}
					}

					// Deletion commands are written only when the relationship has no target-role
					// connections: one delete bus for each source-role connection id, then delete
					// connection for the relationship's own physicalid.
					if (null != objectList && null != objectListToFctInst) {
						if (objectListToFctInst.size() <= 0) {
							for (int i = 0; i < objectList.size(); i++) {
								StringBuilder_DeletionCommands.append("delete bus" + " ");
								StringBuilder_DeletionCommands.append((String) objectList.get(i));
								StringBuilder_DeletionCommands.append(" ;\n");
							}
							StringBuilder_DeletionCommands.append("delete connection" + " ");
							StringBuilder_DeletionCommands.append(currPID);
							StringBuilder_DeletionCommands.append(" ;");
						}
					}
				}

				} finally {
					busInst.close(context);
				}
			}

		} catch (MatrixException e) {
			// Matrix errors are printed and rethrown, and other exceptions propagate without
			// printing; busInst is closed by the inner finally either way.
			e.printStackTrace();
			throw e;
		}

	}

	/** find all scope link recursively up to nth level **/
	private StringList retrieveListOfScopeFromInstance(RelationshipWithSelect instWithSelect, Context context) throws Exception {
		// Collects source-role connections on the object at the from side of the given
		// relationship. If there are none and stopAtOneLevel is false, it climbs through every
		// DELFmiFunctionInstance relationship whose to side is that object and merges the parents'
		// results. Returns an empty list on a null, empty or missing id; an error reaches the caller.
		StringList lstScopeLinks = new StringList();
		// Reads the from side: on the first call that is the object owning the instance, and on
		// recursive calls it is the parent end of a DELFmiFunctionInstance relationship.
		String idInstWithSelect = (String) instWithSelect.getSelectData("from.id");

		if (idInstWithSelect != null && !idInstWithSelect.equals("")) {

			try {
				BusinessObject busInstWithSelect = new BusinessObject(idInstWithSelect);

				if (busInstWithSelect != null && busInstWithSelect.exists(context)) {
					busInstWithSelect.open(context);
					try {
					StringList lstSel = new StringList();
					String currentPID = null;
					String sCurrentDiscipline = "";
					lstSel.addElement(PID);
					lstSel.addElement("PLMEntity.V_discipline");
					// Values come back in the order of lstSel, so index 0 is the physicalid and
					// index 1 the discipline.
					StringList lstSelCurr = getAttributeValueFromBusinessObject(busInstWithSelect, lstSel, context);
					currentPID = (String) lstSelCurr.get(0);
					sCurrentDiscipline = (String) lstSelCurr.get(1);

					// With stopAtOneLevel, an object whose discipline is DELAsmElementaryEndItem
					// yields an empty list without any lookup.
					if (!stopAtOneLevel || !sCurrentDiscipline.equalsIgnoreCase("DELAsmElementaryEndItem")) {
						if (currentPID != null && !currentPID.equals("")) {

							lstScopeLinks = getConnexionsPointingExactlyObjectWithIdWithSRRole(currentPID,
									"PLM_ImplementLink_Source", context);
							// Stops at the first level that has source-role connections, so
							// ancestors above it are not searched.
							if (!lstScopeLinks.isEmpty() || stopAtOneLevel) {
								return lstScopeLinks;
							} else {
								/**
								 * look for parent function instance in case scope link might be on parent
								 * function of not changed instance
								 **/
								RelationshipQuery query = new RelationshipQuery();
								query.setRelationshipType(FUNCTION_INST_TYPE);
								query.setVaultPattern("*");
								query.setWhereExpression("to.id == " + idInstWithSelect);
								StringList lstSelOccurrence = new StringList();
								lstSelOccurrence.addElement(PID);
								lstSelOccurrence.addElement("to.id");
								lstSelOccurrence.addElement("from.id");

								ArrayList lstParent = new ArrayList();
								// Fetches matching relationships in pages of 20 and collects all
								// of them, and the iterator is closed before any recursive query
								// starts.
								RelationshipQueryIterator relItr = query.getIterator(context, lstSelOccurrence,
										(short) 20);
								while (relItr.hasNext()) {
									RelationshipWithSelect instParentWithSelect = (RelationshipWithSelect) relItr
											.next();
									lstParent.add(instParentWithSelect);
								}
								if (relItr != null) {
									relItr.close();
								}
								if (!lstParent.isEmpty()) {
									StringList lstScopeLinksParent = new StringList();
									RelationshipWithSelect idInstParent = null;
									for (int j = 0; j < lstParent.size(); j++) {
										idInstParent = (RelationshipWithSelect) lstParent.get(j);
										// Each parent's links are appended in order, so the same
										// id reached through two parents appears twice.
										lstScopeLinksParent = retrieveListOfScopeFromInstance(idInstParent, context);
										if (!lstScopeLinksParent.isEmpty()) {
											for (int k = 0; k < lstScopeLinksParent.size(); k++) {
												lstScopeLinks.addElement((String) lstScopeLinksParent.get(k));
											}
										}
									}
								}
							}
						}
					}
					} finally {
						// Closes the opened object on every way out of the try, including the
						// early return above.
						busInstWithSelect.close(context);
					}
				}
			} catch (Exception e) {
				throw e;
			}

		}
		return lstScopeLinks;
	}

}
