/*
 * Checks one function-instance relationship for a broken implement-link target path stored
 * directly on it, and reports the result as a pattern code in the caller's StringBuilder. A single
 * such path is tested with isPathBroken, several paths give PTRNCHKD_PATTERNUNDEFINED, and none
 * gives no finding. Any flagged code adds the instance details and repair hints from the inherited
 * helpers.
 */
package com.lanvebex.vplm.DatamodelCheckers.FctProcess;

import com.matrixone.vplm.m1mapping.MappingManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst
		extends VPLMJDatamodelPatternCheckerForFctProcessImplLinkFromCnx {

	protected static String PTRNCHKD_I_BROKEN = "PTRNCHKD_I_BROKEN";

	private boolean bWithFullInfos = false;

	@Override
	protected List<String> internGetListOfPatternsChecked() {
		return Arrays.asList(PTRNCHKD_I_BROKEN);
	}

	/**
	 * Constructor
	 * 
	 * @param oDataSource
	 * @param context
	 * @param bWithFullInfos
	 */
	public VPLMJDatamodelPatternCheckerForFctProcessImplLinkInstOccSRonInst(Object oDataSource, Context context,
			boolean bWithFullInfos) {
		super(oDataSource, context);
		this.bWithFullInfos = bWithFullInfos;
	}

	@Override
	protected void internCheckForPatterns(Object oDataSource, Context context, StringBuilder cgp,
			StringBuilder StringBuilder_DeletionCommands) throws Exception {
		// A null source, or a missing to-side object, leaves cgp untouched.
		RelationshipWithSelect select = (RelationshipWithSelect) oDataSource;
		if (null == select)
			return;

		String currPID = (String) select.getSelectData("physicalid");
		String idInst = (String) select.getSelectData("to.id");

		boolean bBroken = false;
		StringList objectListToFctInst = null;
		StringList lstSel_To = null;
		StringList objectList = null;

		try {
			BusinessObject busInst = new BusinessObject(idInst);
			if (busInst.exists(context)) {
				busInst.open(context);
				try {
				lstSel_To = new StringList();

				ArrayList pathsFromCasAttribute = null;

				lstSel_To.addElement("physicalid");
				// The external ID selectable depends on whether name mapping is enabled in
				// MappingManager.
				lstSel_To.addElement(MappingManager.nameMapping() ? "VPLMatt/PLMEntity/PLM_ExternalID"
						: "PLMEntity.PLM_ExternalID");
				StringList lstSelCurr = getAttributeValueFromBusinessObject(busInst, lstSel_To, context);
				objectListToFctInst = getConnexionsPointingExactlyObjectWithIdWithSRRole(currPID,
						"PLM_ImplementLink_Target", context);
				pathsFromCasAttribute = getSRPathsWithRole("PLM_ImplementLink_Target", select, context);

				int numberOfPath = pathsFromCasAttribute.size();
				// Only a single path is tested for breakage; with several paths, the count itself
				// is the finding and breakage is not checked.
				if (numberOfPath == 1) {
					// Pattern PTRNCHKD_I_BROKEN
					bBroken = isPathBroken((Path) pathsFromCasAttribute.get(0), context);
				}

				objectList = getConnexionsPointingExactlyObjectWithIdWithSRRole(
						(String) lstSelCurr.elementAt(0),
						"PLM_ImplementLink_Target", context);

				if (numberOfPath > 1) {
					cgp.append(PTRNCHKD_PATTERNUNDEFINED);
					this.addVerboseInfo("Subcase is : On instance only");
					this.addVerboseInfo("Number of Impl Links on instance is : " + numberOfPath);
				} else {
					if (bBroken) {
						cgp.append(PTRNCHKD_I_BROKEN);
					}
				}

				// Ajout PTRNFND_NOPATTERNFOUND
				if (cgp.toString().equals(""))
					cgp.append(PTRNFND_NOPATTERNFOUND);
				else if (!cgp.toString().equals("") && !cgp.toString().equals(PTRNFND_NOPATTERNFOUND)) {
					// Reached only for PTRNCHKD_PATTERNUNDEFINED or PTRNCHKD_I_BROKEN when cgp
					// started empty; the repair output lists the paths read from the relationship.
					Relationship rel = new Relationship(currPID);
					this.addVerboseInfo("CURRENT INSTANCE");
					this.printInstanceInfos(rel, context, true, true, true);

					/** Attempt to repair **/
					if (pathsFromCasAttribute != null && !pathsFromCasAttribute.isEmpty()) {
						this.printBasicSRInfoForRepairing(pathsFromCasAttribute);
						this.printBrokenTargetPathIdWithNotMigratedInstanceToBeRemoved(pathsFromCasAttribute, context);
					}

				}
				} finally {
					busInst.close(context);
				}
			}


		} catch (MatrixException e) {
			// Matrix errors are printed and rethrown, and busInst is still closed by the inner
			// finally.
			e.printStackTrace();
			throw e;
		}

	}

}
