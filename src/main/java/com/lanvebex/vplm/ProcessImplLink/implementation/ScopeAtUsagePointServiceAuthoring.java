package com.lanvebex.vplm.ProcessImplLink.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.ISRService;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.I3DxScopeAtUsagePointServiceAuthoringItf;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * 
 * Authoring of Scope connection between Service Work plan or Service Header work plan on reference model and Service Work plan or Service Header work plan or QualityControl Process on Manufacturing Production planning
 * 
 */
public class ScopeAtUsagePointServiceAuthoring extends ScopeAtUsagePointServiceNavigation implements I3DxScopeAtUsagePointServiceAuthoringItf {

	private final XLogger _log = XLoggerFactory.getXLogger(getClass());
	private static final IPLMDictionaryPublicItf _dico = (new IPLMDictionaryPublicFactory()).getDictionary();
	/**
	 * Read once at class load. Creation runs the business logic check only when this variable is
	 * defined, whatever its value.
	 */
	private static final String _ScopeUsagePointCreation = System.getenv("ScopeUsagePointCreation");
	/**
	 * Read once at class load. Deletion runs the business logic check only when this variable is
	 * defined, whatever its value.
	 */
	private static final String _ScopeUsagePointDeletion = System.getenv("ScopeUsagePointDeletion");
	private static final String _semanticTarget = "Reference3";
	private static final String _roleTarget = "PLM_AssignmentFilter_Target";
	/**
	 * Role and semantics joined into one string, used as the relation name on deletion. Creation
	 * passes role and semantics as separate tables.
	 */
	private static final String _roleTargetSemantics = _roleTarget + _semanticTarget;
	
	/**
	 *
	 * Set Service Work plan or Service Header work plan or QualityControl Process on Manufacturing Production planning as target
	 * 
	 * @param context
	 *            current 3DSpace context
	 * @param iTargetPathFromProcess
	 *            Manufacturing Production planning source of the scope connection
	 * @param iPPRPathOfInstances
	 *            Path of instances to the Service item occurrence set as target, must not be empty
	 * @return status of the operation that create scope con between process and Service Work plan or Service Header work plan
	 * @exception Exception
	 *                in case of an unexpected error
	 */
	public ScopeLinkOutputInfo setUsagePointTarget(final Context context, final INavBusObject iTargetPathFromProcess,
			final List<INavBusConnection> iPPRPathOfInstances) throws CommonWebException, Exception {

		_log.entry(context, iTargetPathFromProcess, iPPRPathOfInstances);

		ScopeLinkOutputInfo oScopeLinkOutputInfo = null;
		String iMsgToLog = null;
		String iNlsMessageInfos = null;
		int iRC = 0;

		final List<String> lLsValues = new ArrayList<>();

		// Check Input arguments are not null or empty
		if (context == null || iTargetPathFromProcess == null || iPPRPathOfInstances == null || (1 > iPPRPathOfInstances.size())) {

			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"I3DxScopeAtUsagePointServiceAuthoringItf.setUsagePointTarget null or empty or mismatched input arguments");
		}

		// Input Type connection check
		boolean bIsTypeConnectionOK = false;
		// The path of instances is checked against the function reference type first. A false
		// result ends in a bad input exception before the process is examined.
		bIsTypeConnectionOK = private_checkOccurrenceType(context, iPPRPathOfInstances, "DELFmiFunctionReference");

		if (true != bIsTypeConnectionOK) {

			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"I3DxScopeAtUsagePointServiceAuthoringItf.setUsagePointTarget Invalid Input service item occurrence type check FAILED !!.");
		}

		// Check input types
		OutputResult oResultCheck = private_checkInputArgsTypes(context, iTargetPathFromProcess);

		// The process must implement exactly one Service Work plan, Service Header work plan or
		// QualityControl Process. The sourceList.get(0) calls below rely on this size of 1.
		if ((null == oResultCheck) || (true != oResultCheck.bIsTypeCheckOK) || (null == oResultCheck.sourceClassItf) || (null == oResultCheck.sourceList)
				|| (1 != oResultCheck.sourceList.size())) {

			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"I3DxScopeAtUsagePointServiceAuthoringItf.setUsagePointTarget Invalid Input type connection or coupling types ie source or target.");
		}

		// Computed for every source type but enforced only for work plans. A QualityControl
		// Process source accepts any path that passed the first type check.
		final boolean bIsPPRCreateReference = private_checkOccurrenceType(context, iPPRPathOfInstances, "DELFmiFunctionPPRServiceCreateReference");

		// PPR Create Input check for a Service Work plan
		if ((true == oResultCheck.sourceClassItf.isKindOf(context, "DELLmiServiceWorkPlanSystemReference"))
				|| (true == oResultCheck.sourceClassItf.isKindOf(context, "DELLmiServiceHeaderWorkPlanReference"))) {

			if (true != bIsPPRCreateReference) {
				// Service Work plan or Service Header work plan not children of PPR occurrence => Create Service Work plan or Service Header work plan from manufacturing
				// architecture not supported
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"I3DxScopeAtUsagePointServiceAuthoringItf.setUsagePointTarget Source of scope connection is Service work plan or Service Header work plan. But input iUsagePointTargetPathOfInstances is not of type Service item occurrence.");
			}
		}

		// Check if Scope target (ie. object implemented by iTargetPathFromProcess) is the origin of the first instance of
		// iPPRPathOfInstances
		INavBusObject firstPathTargetInstance = iPPRPathOfInstances.get(0).getFrom();

		// Stays null unless the implemented-from lookup returns exactly one link with exactly one
		// pointed list. A null value ends in the mismatch exception below.
		INavBus oImplLinkTarget = null;
		final ICommonImplementLinkNavigationItf oCommonImplementLinkNavigationItf = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();

		if (null != oCommonImplementLinkNavigationItf) {

			List<INavBusObject> linputListSource = new ArrayList<>(1);
			linputListSource.add(iTargetPathFromProcess);

			List<LinkRelationInformation> loutputListLinks = oCommonImplementLinkNavigationItf.getImplementedFromListOfLinks(context, linputListSource, new boolean[] {
					false, false, false });

			// Check if output list contains unique element
			if ((null != loutputListLinks) && (1 == loutputListLinks.size()) && (null != loutputListLinks.get(0)) && (loutputListLinks.get(0).getPointedObjects().size() == 1)
					&& ((List<INavBus>) loutputListLinks.get(0).getPointedObjects().get(0) != null)) {

				// First element of the single pointed list. It must equal the origin of the first
				// path connection for the scope to be created.
				oImplLinkTarget = ((List<INavBus>) loutputListLinks.get(0).getPointedObjects().get(0)).get(0);
			}
		}

		// The mismatch check comes before the existence check. A wrong path throws bad input even
		// when a usage point target already exists.
		if ((oImplLinkTarget != null) && (oImplLinkTarget.equals(firstPathTargetInstance))) {

			// Check if Usage point target "PLM_AssignmentFilter_Target" already exists for iTargetPathFromProcess

			OutPutResultForUsagePointTargetAlreadyExists oResultForUsagePointTargetAlreadyExists = private_checkUsagePointTargetAlreadyExists(context, iTargetPathFromProcess);

			// A null lookup result falls to the else branch and is answered like an existing link,
			// with SLAlreadyExistingSolved rather than an error.
			if ((null != oResultForUsagePointTargetAlreadyExists) && (false == oResultForUsagePointTargetAlreadyExists.bIsUsagePointTargetAlreadyExists)) {

				// Stays true when business logic is disabled, when it returns null, or when it
				// returns any RC other than a negative value or 2.
				boolean consummer = true;

				// Business logic check only when enabled through environment variable
				if (null != _ScopeUsagePointCreation) {

					// Keep non null instances of the path
					List<INavBus> lPathOfInstances = new ArrayList<>(iPPRPathOfInstances.size());
					// Null connections are dropped only from the business logic input. The link
					// itself is created with the full path.
					for (int i = 0; i < iPPRPathOfInstances.size(); i++) {
						INavBus oInstance = iPPRPathOfInstances.get(i);
						if (null != oInstance) {
							lPathOfInstances.add(oInstance);
						}
					}

					// 1- Run establishment business logic check
					Object oMsgObj = MdAuthoringBaseServices.runEstablishmentBL(context, _roleTarget, oResultCheck.sourceList.get(0), oResultCheck.sourceList, lPathOfInstances);

					// 2- Extract RC from output of authorization check
					if (null != oMsgObj) {

						MdAuthoringBaseServices.BLoutput oBLOutput = (MdAuthoringBaseServices.BLoutput) oMsgObj;
						iRC = oBLOutput.getRc();
						iMsgToLog = oBLOutput.getMessage();
						iNlsMessageInfos = oBLOutput.getNlsMessageInfos();
					}

					// 3- In case of error (RC<0) or not authorized (RC=2) set the corresponding error status in output
					if (iRC < 0) {

						consummer = false;
						// On refusal nothing is created, and the output carries the RC and
						// messages from the check.
						oScopeLinkOutputInfo = new ScopeLinkOutputInfo(lLsValues, ScopeLinkOutputInfo.errorStatus.failedInBL, iMsgToLog, iRC, iNlsMessageInfos);
					} else if (2 == iRC) {
						consummer = false;
						oScopeLinkOutputInfo = new ScopeLinkOutputInfo(lLsValues, ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL, iMsgToLog, iRC, iNlsMessageInfos);
					}
				}

				if (consummer) {

					// Creating scope link between Process instance and target
					INavBusObject firstPathSourceInstance = iTargetPathFromProcess;

					List<String> liSemanticTable = new ArrayList<>(1);
					liSemanticTable.add(_semanticTarget);

					List<String> liRoleTable = new ArrayList<>(1);
					liRoleTable.add(_roleTarget);

					List<List<INavBusConnection>> liPathTable = new ArrayList<>(1);
					liPathTable.add(iPPRPathOfInstances);

					// Parallel one-element tables: the path, semantics and role at the same index
					// describe one relation.
					MdAuthoringBaseServices.CreateSRsWithPathsOfInstances(context, firstPathSourceInstance, liPathTable, liSemanticTable, liRoleTable);
					// The event is logged on the process only after the relation has been created.
					MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(context, "SR " + _roleTarget + " created", firstPathSourceInstance, null,
							null, false, new Hashtable<>());

					// Fill output
					oScopeLinkOutputInfo = new ScopeLinkOutputInfo(lLsValues, ScopeLinkOutputInfo.errorStatus.ok, iTargetPathFromProcess);

				}
			} else {
				// An existing target is not an error. The call succeeds without creating a second
				// link.
				oScopeLinkOutputInfo = new ScopeLinkOutputInfo(lLsValues, ScopeLinkOutputInfo.errorStatus.SLAlreadyExistingSolved);
			}
		} else {

			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"I3DxScopeAtUsagePointServiceAuthoringItf.setUsagePointTarget Scope target does not match first instance of path of instances.");
		}

		_log.exit(oScopeLinkOutputInfo);
		return oScopeLinkOutputInfo;
	}

	/**
	 *
	 * Unset Service Work plan or Service Header work plan or QualityControl Process on Manufacturing Production planning as target
	 * 
	 * @param context
	 *            current 3DSpace context
	 * @param iUsagePointTargetPathOfInstances
	 *            Manufacturing Production planning source of the scope connection
	 * @return status of the operation that remove scope con between process and Service Work plan or Service Header work plan
	 * @exception Exception
	 *                in case of an unexpected error
	 */
	@Override
	public ScopeLinkOutputInfo unsetUsagePointTarget(final Context context, final INavBusObject iUsagePointTargetPathOfInstances) throws CommonWebException, Exception {

		_log.entry(context, iUsagePointTargetPathOfInstances);

		ScopeLinkOutputInfo oScopeLinkOutputInfo = null;
		String iMsgToLog = null;
		String iNlsMessageInfos = null;
		int iRC = 0;

		final List<String> lLsValues = new ArrayList<>();

		// Check Input arguments are not null or empty
		if (context == null || iUsagePointTargetPathOfInstances == null) {

			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"I3DxScopeAtUsagePointServiceAuthoringItf.unsetUsagePointTarget null or empty or mismatched input arguments");
		}

		// Check input types
		OutputResult oResultCheck = private_checkInputArgsTypes(context, iUsagePointTargetPathOfInstances);

		// Runs before the existence lookup. A process without a single implemented work plan or
		// QualityControl Process fails with bad input even if no link exists.
		if ((null == oResultCheck) || (true != oResultCheck.bIsTypeCheckOK) || (null == oResultCheck.sourceClassItf) || (null == oResultCheck.sourceList)
				|| (1 != oResultCheck.sourceList.size())) {

			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"I3DxScopeAtUsagePointServiceAuthoringItf.setUsagePointTarget Invalid Input type connection or coupling types ie source or target.");
		}

		// Check if Usage point target "PLM_AssignmentFilter_Target" already exists for iUsagePointTargetPathOfInstances
		OutPutResultForUsagePointTargetAlreadyExists oResultForUsagePointTargetAlreadyExists = private_checkUsagePointTargetAlreadyExists(context,
				iUsagePointTargetPathOfInstances);

		// Deletion proceeds only when the lookup found a link. A null result or no link returns
		// noILToDelete.
		if ((null != oResultForUsagePointTargetAlreadyExists) && (true == oResultForUsagePointTargetAlreadyExists.bIsUsagePointTargetAlreadyExists)) {

			boolean consummer = true;

			// Business logic check only when enabled through environment variable
			if (null != _ScopeUsagePointDeletion) {

				// 1- Run deletion business logic check
				Object oMsgObj = MdAuthoringBaseServices.runDeletionCheckBL(context, _roleTarget, oResultCheck.sourceList.get(0), oResultCheck.sourceList,
						oResultForUsagePointTargetAlreadyExists.targetList);

				// 2- Extract RC from output of authorization check
				if (null != oMsgObj) {

					// RC, message and NLS infos keep their initial values when the check returns
					// null, so deletion then proceeds.
					MdAuthoringBaseServices.BLoutput oBLOutput = (MdAuthoringBaseServices.BLoutput) oMsgObj;
					iRC = oBLOutput.getRc();
					iMsgToLog = oBLOutput.getMessage();
					iNlsMessageInfos = oBLOutput.getNlsMessageInfos();
				}

				// 3- In case of error (RC<0) or not authorized (RC=2) set the corresponding error status in output
				if (iRC < 0) {

					consummer = false;
					oScopeLinkOutputInfo = new ScopeLinkOutputInfo(lLsValues, ScopeLinkOutputInfo.errorStatus.failedInBL, iMsgToLog, iRC, iNlsMessageInfos);
				} else if (2 == iRC) {
					consummer = false;
					oScopeLinkOutputInfo = new ScopeLinkOutputInfo(lLsValues, ScopeLinkOutputInfo.errorStatus.notAuthorizedByBL, iMsgToLog, iRC, iNlsMessageInfos);
				}
			}

			if (consummer) {

				final ISRService srService = SemanticRelationsServices.getSRServices();
				// Without an SR service nothing is deleted, no event is logged, and the method
				// returns null.
				if (null != srService) {

					// Deletes by the process object id and the combined role and semantics string.
					srService.deleteSR(context, getOxid(iUsagePointTargetPathOfInstances), _roleTargetSemantics);
					MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(context, "SR " + _roleTarget + " deleted", iUsagePointTargetPathOfInstances,
							null, null, false, new Hashtable<>());
					oScopeLinkOutputInfo = new ScopeLinkOutputInfo(lLsValues, ScopeLinkOutputInfo.errorStatus.ok, iUsagePointTargetPathOfInstances);
				}
			}
		} else {
			oScopeLinkOutputInfo = new ScopeLinkOutputInfo(lLsValues, ScopeLinkOutputInfo.errorStatus.noILToDelete);
		}

		_log.exit(oScopeLinkOutputInfo);
		return oScopeLinkOutputInfo;
	}

	/**
	 *
	 * Check if Usage point target "PLM_AssignmentFilter_Target" already exists for iAssignmentOfUsagePointTarget
	 * 
	 * @param context
	 *            current 3DSpace context
	 * @param iAssignmentOfUsagePointTarget
	 *            iAssignmentOfUsagePointTarget
	 * @return OutPutResultForUsagePointTargetAlreadyExists output result
	 * @exception Exception
	 *                in case of an unexpected error
	 */
	private OutPutResultForUsagePointTargetAlreadyExists private_checkUsagePointTargetAlreadyExists(final Context context, final INavBusObject iAssignmentOfUsagePointTarget)
			throws CommonWebException, Exception {

		boolean bIsUsagePointTargetAlreadyExists = false;
		List<INavBus> loutputListPointedObjectsOfLink = null;
		List<INavBus> laReturnedNavBus = null;

		// Nothing to check without context or input object
		if ((null == context) || (null == iAssignmentOfUsagePointTarget)) {
			// Null input reports no existing link instead of throwing.
			return new OutPutResultForUsagePointTargetAlreadyExists(bIsUsagePointTargetAlreadyExists, laReturnedNavBus);
		}

		// Create check of Usage point target "PLM_AssignmentFilter_Target"
		boolean[] checkindirections = { true, true, true };
		List<INavBusObject> linputListSource = new ArrayList<>(1);
		linputListSource.add(iAssignmentOfUsagePointTarget);

		if (1 != linputListSource.size()) {
			return new OutPutResultForUsagePointTargetAlreadyExists(bIsUsagePointTargetAlreadyExists, laReturnedNavBus);
		}

		// All direction flags are true here, while the implement link lookups pass all false.
		List<LinkRelationInformation> loutputListLinks = getUsagePointTarget(context, linputListSource, checkindirections);

		// Check if output list contains unique element
		if ((null != loutputListLinks) && (1 == loutputListLinks.size())) {

			LinkRelationInformation oLinkExits = loutputListLinks.get(0);

			// Check if output list is not null returned object not null list of pointed object not null and size equal to 1
			if ((oLinkExits != null) && (oLinkExits.getPointedObjects() != null) && (oLinkExits.getPointedObjects().size() == 1)) {

				// Exactly one link with exactly one pointed list counts as existing. Zero or
				// several links count as none, so unset reports noILToDelete and set may create
				// another.
				bIsUsagePointTargetAlreadyExists = true;
				laReturnedNavBus = new ArrayList<>(oLinkExits.getPointedObjects().get(0).size());
				loutputListPointedObjectsOfLink = oLinkExits.getPointedObjects().get(0);
			}
		}

		// Return output result
		return new OutPutResultForUsagePointTargetAlreadyExists(bIsUsagePointTargetAlreadyExists, loutputListPointedObjectsOfLink);
	}

	/**
	 * 
	 * Check that the input is a Manufacturing Production planning and return the Service Work plan, Service Header work plan or QualityControl Process
	 * it implements
	 * 
	 * @param context
	 *            : current 3DSpace context
	 * @param iAssignmentOfUsagePointTarget
	 *            Manufacturing Production planning to check
	 * @return OutputResult, null if no valid implemented object is found
	 * @exception Exception
	 *                in case of an unexpected error
	 */
	private static OutputResult private_checkInputArgsTypes(final Context context, final INavBusObject iAssignmentOfUsagePointTarget) throws CommonWebException, Exception {

		// Stays null when no navigation interface is available, when the implementing lookup is
		// not unique, or when it yields another type. Callers treat null as bad input.
		OutputResult oResult = null;
		String strTypeOfTarget = "";
		List<INavBus> loutputListPointedObjectOfLink = null;

		if ((context == null) || (iAssignmentOfUsagePointTarget == null)) {

			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"I3DxScopeAtUsagePointServiceAuthoringItf.setUsagePointTarget null or empty or mismatched input arguments");
		}

		strTypeOfTarget = getType(iAssignmentOfUsagePointTarget);

		// Check iAssignmentOfUsagePointTarget is Process
		IPLMDictionaryPublicClassItf oIPLMDictionaryPublicClassItf = _dico.getClass(context, strTypeOfTarget);

		// An input that is not a production planning throws here instead of returning null.
		if ((oIPLMDictionaryPublicClassItf == null) || (true != oIPLMDictionaryPublicClassItf.isKindOf(context, "MfgProductionPlanning"))) {

			throw new CommonWebException(CommonWebException.badInput_ErrorCode,
					"I3DxScopeAtUsagePointServiceAuthoringItf.setUsagePointTarget Invalid Input type connection.");
		}

		// Get path from iAssignmentOfUsagePointTarget to Service Header work plan or Service Work plan or QualityControlProcess
		ICommonImplementLinkNavigationItf oCommonImplementLinkNavigationItf = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();

		if (null != oCommonImplementLinkNavigationItf) {

			List<INavBusObject> linputListSource = new ArrayList<>(1);
			linputListSource.add(iAssignmentOfUsagePointTarget);
			List<LinkRelationInformation> loutputListLinks = oCommonImplementLinkNavigationItf.getImplementingFromListOfLinks(context, linputListSource, new boolean[] { false, false,
					false });

			// Check if output list contains unique element
			if ((null != loutputListLinks) && (1 == loutputListLinks.size()) && (null != loutputListLinks.get(0))
					&& (loutputListLinks.get(0).getPointedObjects().size() == 1)
					&& loutputListLinks.get(0).getPointedObjects().get(0) != null) {

				loutputListPointedObjectOfLink = loutputListLinks.get(0).getPointedObjects().get(0);
				// Only the first pointed object decides the type. The whole pointed list is
				// returned as sourceList.
				strTypeOfTarget = getType(loutputListPointedObjectOfLink.get(0));

				oIPLMDictionaryPublicClassItf = _dico.getClass(context, strTypeOfTarget);

				if ((oIPLMDictionaryPublicClassItf != null)
						&& ((true == oIPLMDictionaryPublicClassItf.isKindOf(context, "DELLmiServiceWorkPlanSystemReference"))
								|| (true == oIPLMDictionaryPublicClassItf.isKindOf(context, "DELLmiServiceHeaderWorkPlanReference"))
								|| (true == oIPLMDictionaryPublicClassItf.isKindOf(context, "DELLmiQtyControlProcessReference")))) {

					// The flag is always true when a result is built. A failed check is expressed
					// by returning null.
					oResult = new OutputResult(true, oIPLMDictionaryPublicClassItf, loutputListPointedObjectOfLink);
				}
			}
		}

		return oResult;
	}

}
