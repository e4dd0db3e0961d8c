/*
 * Checks that the root reference in a representation's mapping table carries the expected 3DExpId,
 * and can rewrite it. Only DCXCADRepRef objects apply. Assembly reps and 3DPart shapes must match
 * their father's logical id; every other rep must match its own logical id. fix reuses check to
 * confirm the edited table before writing it back with setMappingTable and committing. Its finally
 * block aborts any transaction still active on the way out.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADJSONTranslator;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADModelerServices;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADReference;
import com.lanvebex.platform.model.xcad.mapping.MappingXCADTable;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.DCXCADQueries;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Implements the Detection and Correction of the Mapping: the irrelevant 3DExpIDs
 * 
 
 */
public class DCXCADRuleMapping3DExpIdError extends DCXCADRuleMapping {

	private static String ErrorCode = "ERR_MAPPINGTABLES_3DEXP_IDENTIFIER_ERROR";
	private static String ErrorMessage = "The V_PSMappingTable parameter of "
			+ "the XCADRepExtension has irrelevant 3DExpIds";
	private static IDCXCADInternalRules.Severity ErrSeverity = IDCXCADInternalRules.Severity.Error;

	public DCXCADRuleMapping3DExpIdError() {
		super();

	}


	@Override
	public ReturnCode check(Context iContext, DCXCADObject iInstanceList) {
		_xlog.debug("Check the Object {}", iInstanceList.getNavBus());

		if (iInstanceList instanceof DCXCADRepRef) {
			MappingXCADTable mt = ((DCXCADRepRef) iInstanceList).getV_PSMappingTable();
			String exp3DId = mt.getRootReference().get3DExpId();
			_xlog.debug("3DEXPID " + exp3DId , iInstanceList.getNavBus());

			DCXCADRepRef tmpRepRef = (DCXCADRepRef) iInstanceList;

			// Example: type XCADAssemblyRepReference, father logical id "A" and root 3DExpId "B"
			// give KO. If the father id is null or empty, the father test is skipped and the
			// result is OK.
			boolean isAssembly = tmpRepRef.getType().equals("XCADAssemblyRepReference");
			// A 3DShape counts as a part only when its usage is exactly "3DPart"; any other
			// 3DShape falls to the own-LID test below.
			boolean is3DPart = tmpRepRef.getType().equals("3DShape") && tmpRepRef.getUsage().equals("3DPart");
			boolean isOther = !isAssembly && !is3DPart;
			if (isAssembly || is3DPart) {
				String fatherLogicalId = tmpRepRef.getFatherLogicalId();
				if (null != fatherLogicalId && !fatherLogicalId.isEmpty() && !exp3DId.equals(fatherLogicalId)) {
					_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ",
							iInstanceList.getNavBus());
					return ReturnCode.KO;
				}
			}
			// For reps that are neither assemblies nor 3DPart shapes, the root 3DExpId must equal
			// the rep's own logical id.
			if (isOther && !exp3DId.equals(tmpRepRef.getLID())) {
				_xlog.info("Error detected {} " + ErrorCode + " " + ErrorMessage + " ",
						iInstanceList.getNavBus());
				return ReturnCode.KO;
			}
			return ReturnCode.OK;
		} else
			return ReturnCode.NA;

	}

	@Override
	public ReturnCode fix(Context iContext, DCXCADObject object) {
		// The fix runs only when this environment variable is defined, and its value is never
		// read. When it is unset, the method returns NA without touching the database.
		String fix = System.getenv("XCAD_DATACHECKER_FIX_3DEXP_STRUCTURE");
		if (fix != null) {
			_xlog.debug("Fix the Object {}", object.getNavBus());
			if (object instanceof DCXCADRepRef) {
				try {
					DCXCADQueries.startROTransaction(iContext);
					DCXCADQueries.startWriteTransaction(iContext);
					MappingXCADTable mt = ((DCXCADRepRef) object).getV_PSMappingTable();
					MappingXCADReference root = mt.getRootReference();
					String exp3DId = root.get3DExpId();
					_xlog.debug("3DEXPID " + exp3DId, object.getNavBus());

					DCXCADRepRef tmpRepRef = (DCXCADRepRef) object;

					boolean isAssembly = tmpRepRef.getType().equals("XCADAssemblyRepReference");
					boolean is3DPart = tmpRepRef.getType().equals("3DShape") && tmpRepRef.getUsage().equals("3DPart");
					boolean isOther = !isAssembly && !is3DPart;
					MappingXCADJSONTranslator trans = new MappingXCADJSONTranslator();
					// If the father id is missing, empty or already equal, neither branch returns,
					// and the method ends with NA after the finally block runs.
					if (isAssembly || is3DPart) {

						if (tmpRepRef.getFatherLogicalId() != null && !tmpRepRef.getFatherLogicalId().isEmpty() && !(exp3DId.equals(tmpRepRef.getFatherLogicalId()))) {
							// After its id changes, the root is unregistered and registered again,
							// and the object receives both the edited table and its translated
							// string form.
							root.set3DExpId(tmpRepRef.getFatherLogicalId());
							mt.unregister(mt.getRootReference());
							mt.register(root);
							((DCXCADRepRef) object).setV_PSMappingTable(mt);
							((DCXCADRepRef) object).setV_PStringMT(
									MappingXCADJSONTranslator.decompressMappingTableIfNecessary(trans.translate(mt)));
							// Re-running check on the edited object decides whether anything is
							// written. A KO here returns without committing, and the finally block
							// aborts the open transaction.
							if (this.check(iContext, object) == ReturnCode.OK) {
								MappingXCADModelerServices.setMappingTable(iContext, object.getNavBus(),
										((DCXCADRepRef) object).getV_PSMappingTable());
								// The commit comes only after setMappingTable. The finally block
								// aborts only if a transaction is still active after this point.
								iContext.commitWithCheck();
								return ReturnCode.OK;
							} else
								return ReturnCode.KO;

						}
					} else if (isOther && !(exp3DId.equals(tmpRepRef.getLID()))) {

						// Same edit as the branch above, except that the root id becomes the rep's
						// own logical id.
						root.set3DExpId(tmpRepRef.getLID());
						mt.unregister(mt.getRootReference());
						mt.register(root);
						((DCXCADRepRef) object).setV_PSMappingTable(mt);
						((DCXCADRepRef) object).setV_PStringMT(
								MappingXCADJSONTranslator.decompressMappingTableIfNecessary(trans.translate(mt)));
						if (this.check(iContext, object) == ReturnCode.OK) {
							MappingXCADModelerServices.setMappingTable(iContext, object.getNavBus(),
									((DCXCADRepRef) object).getV_PSMappingTable());
							iContext.commitWithCheck();
							return ReturnCode.OK;
						} else
							return ReturnCode.KO;
					}
				} catch (CommonWebException e) {
					// Each exception type is reported as KO, and the finally block then aborts any
					// open transaction.
					e.printStackTrace();
					return ReturnCode.KO;
				} catch (MatrixException e) {
					e.printStackTrace();
					return ReturnCode.KO;
				} catch (VPMDataCheckerException e) {
					e.printStackTrace();
					return ReturnCode.KO;
				} catch (Exception e) {
					e.printStackTrace();
					return ReturnCode.KO;
				} finally {
					try {
						// A failure while aborting is only printed, so it cannot replace the
						// result already being returned.
						if (iContext.isTransactionActive())
							iContext.abort();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return ReturnCode.NA;
	}

	@Override
	public String getErrorCode() {
		return ErrorCode;
	}


	@Override
	public Severity getSeverity() {
		return ErrSeverity;
	}


	@Override
	public String getErrorMessage() {
		return ErrorMessage;
	}

}
