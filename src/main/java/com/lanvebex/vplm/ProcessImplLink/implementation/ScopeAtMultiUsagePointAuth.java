/*
 * Creates and deletes usage points on a scope connection and keeps implement link connections tied
 * to them through symbolic IDs. Each usage point is stored as a semantic relation with the
 * PLM_UsagePoint role and Reference semantic, and carries its own symbolic ID attribute. The
 * public methods check their arguments, resolve the scope's source reference, and then call
 * private_setUsagePointTargets or the private_unsetUsagePointTargets routines. Those routines
 * create or delete relations in batches and return one status per input, in input order. Implement
 * links store the IDs they are assigned to as a separator-joined attribute, which the two
 * private_*SymbolicIDsAttrOnImplLinkCnxs methods extend or trim. A scope still holding one legacy
 * single usage point is converted into a multi usage point before new assignments, and optional
 * business-logic checks run only when their environment variables are set.
 */
package com.lanvebex.vplm.ProcessImplLink.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.PathHolder;
import com.lanvebex.platform.model.SRHolder;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusPath;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.SemanticRelationsServices;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkAuthoringItf;
import com.lanvebex.vplm.ImplLinkManagementItf.interfaces.ICommonImplementLinkNavigationItf;
import com.lanvebex.vplm.ImplLinkManagementItf.services.CommonImplementLinkProvider;
import com.lanvebex.vplm.ProcessImplLink.services.ScopeAtMultiUsagePointNavProvider;
import com.lanvebex.vplm.ProcessImplLink.services.ScopeAtUsagePointServiceAuthoringProvicer;
import com.lanvebex.vplm.ProcessImplLink.services.links.UsagePointLinkInfo;
import com.lanvebex.vplm.ProcessImplLink.services.links.UsagePointOutputInfo;
import com.lanvebex.vplm.ProcessImplLink.services.links.UsagePointSymbolicLinkImpactDiagnosis;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.I3DxScopeAtUsagePointServiceAuthoringItf;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IScopeAtMultiUsagePointAuthItf;
import com.lanvebex.vplm.ProcessImplLinkItf.interfaces.IScopeAtMultiUsagePointNavItf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.UUID;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Apart from final service handles and constants, this class holds no state. Every public method
 * gets the navigation service again from its provider and reads the usage points again from the
 * database, so nothing stays cached between calls.
 */
public class ScopeAtMultiUsagePointAuth implements IScopeAtMultiUsagePointAuthItf {

	private final XLogger _logger = XLoggerFactory.getXLogger(getClass());
	/**
	 * Dictionary handle used by the connection-type and source-type checks. It is looked up once
	 * per instance, while _dicoServices below serves the occurrence-type and interface-kind
	 * checks.
	 */
	private final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
	/**
	 * Only whether this variable is set matters, never its value. When non-null, the establishment
	 * business-logic check runs before usage points are created, both in
	 * private_setUsagePointTargets and in private_checkProposedUPTargetPathsAreValid. Being static
	 * final, it is read once when the class loads.
	 */
	private final static String _ScopeUsagePointCreation = System.getenv("ScopeUsagePointCreation");
	/**
	 * Same presence rule for deletion. The deletion business logic also needs the caller to pass
	 * iCheckBL true, and the physical-ID deletion routine never consults this variable.
	 */
	private final static String _ScopeUsagePointDeletion = System.getenv("ScopeUsagePointDeletion");
	/**
	 * Role and semantic (next constant) that identify usage point relations. Creation, the
	 * deletion holders and both business-logic calls in this class all use this same pair.
	 */
	private final static String _roleTarget = "PLM_UsagePoint";
	private final static String _semanticTarget = "Reference";
	/**
	 * Extension added to each created usage point relation. Its attribute, the qualified name two
	 * lines below, stores the symbolic ID that implement links refer to.
	 */
	private final static String _SymbolicIDForScope = "SymbolicIDForScope";
	/**
	 * Second extension added to each created usage point relation, after its symbolic ID is set.
	 */
	private final static String _SRGroupIndexExt = "SRGroupIndexExt";
	/**
	 * Attributes are addressed as extension name, a dot, then attribute name. This is the form
	 * passed to the modeler attribute read and write calls here.
	 */
	private final static String _V_SymbolicIDForScope = _SymbolicIDForScope + "." + "V_SymbolicIDForScope";
	/**
	 * Extension expected on implement link connections. Its qualified attribute holds the symbolic
	 * IDs of the usage points the link is assigned to.
	 */
	private final static String _SymbolicLinkForUsagePoints = "SymbolicLinkForUsagePoints";
	private final static String _V_SymbolicLinkForUsagePoints = _SymbolicLinkForUsagePoints + "." + "V_SymbolicLinkForUsagePoints";
	/**
	 * Key read from each map returned by getDeletedPointedObjects when usage points are matched by
	 * physical ID.
	 */
	private final static String _PID = "physicalid";
	
	private final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();

	/**
	 * Creates one usage point per path in iUsagePointTargets. Each path is a list of instance
	 * connections: the first connection's From must be the scope's implemented reference, and the
	 * last connection's To is the target occurrence. After the null, connection-type and
	 * source-type checks, the work goes to private_setUsagePointTargets with no preset IDs and
	 * iLinkIDsAreSymbolic false. Every path is therefore validated, paths that already exist are
	 * refused, and fresh UUID symbolic IDs are generated. Invalid paths come back as statuses, not
	 * exceptions.
	 */
	@Override
	public List<UsagePointOutputInfo> setUsagePointTargets(final Context iCtx, final INavBusObject iScopeCnx, final List<List<INavBusConnection>> iUsagePointTargets) throws CommonWebException, MatrixException {
		_logger.entry("setUsagePointTargets",iCtx,iScopeCnx,iUsagePointTargets);
		if (iCtx == null || iScopeCnx == null || iUsagePointTargets == null) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"null"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets null input argument");
		if (!private_checkScopeCnxType(iCtx, iScopeCnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iScopeCnx"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets scope connection isn't expected type");
		
		INavBus scopeSource = null;
		try {
			// The source is the first object of the first path that implementing-link navigation
			// returns for the scope. An empty level there throws, and the exception is rewrapped
			// as serviceFailed.
			scopeSource = private_getScopeSourceRef(iCtx, iScopeCnx);
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets failed to get scope connection source",iExcep);
		}
		// Only scopes whose source is a kind of one of the three references tested in
		// private_checkScopeCnxSourceType are accepted.
		if (!private_checkScopeCnxSourceType(iCtx, scopeSource)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iScopeCnx Source Reference"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets scope connection source type isn't supported");
		_logger.trace("setUsagePointTargets : input args are ok");
		
		return private_setUsagePointTargets(iCtx, iScopeCnx, scopeSource, iUsagePointTargets, null, false);
	}

	/**
	 * Deletes the given usage points and removes their symbolic IDs from the implement links that
	 * use them. Each input path is first matched against the usage points now on the scope.
	 * Unmatched paths get noUPToDelete and are dropped. The rest have their symbolic IDs resolved
	 * and are deleted with impact information and business-logic checks enabled. The returned list
	 * has one entry per input, in input order.
	 */
	@Override
	public List<UsagePointOutputInfo> unsetUsagePointTargets(final Context iCtx, final INavBusObject iScopeCnx, final List<List<INavBusConnection>> iUsagePointTargets) throws CommonWebException, MatrixException {
		_logger.entry("unsetUsagePointTargets",iCtx,iScopeCnx,iUsagePointTargets);
		if (iCtx == null || iScopeCnx == null || iUsagePointTargets == null) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"null"}, "IScopeAtMultiUsagePointAuthItf.unsetUsagePointTargets null input argument");
		
		ScopeAtMultiUsagePointNav navService = null;
		try {
			navService = (ScopeAtMultiUsagePointNav)ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav"}, "IScopeAtMultiUsagePointAuthItf.unsetUsagePointTargets failed to initialize an authoring or navigation service",iExcep);
		}
		
		if (!private_checkScopeCnxType(iCtx, iScopeCnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iScopeCnx"}, "IScopeAtMultiUsagePointAuthItf.unsetUsagePointTargets scope connection isn't expected type");
		
		INavBus scopeSource = null;
		try {
			scopeSource = private_getScopeSourceRef(iCtx, iScopeCnx);
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets failed to get scope connection source",iExcep);
		}
		if (!private_checkScopeCnxSourceType(iCtx, scopeSource)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iScopeCnx Source Reference"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets scope connection source type isn't supported");
		
		// Current usage points are read once. These three false flags differ from the all-true
		// flags used elsewhere in this class. Only the first list is kept, since a single scope is
		// passed.
		List<UsagePointLinkInfo> usagePointsOnScope = navService.getUsagePointTargets(iCtx, Arrays.asList(iScopeCnx), new boolean[] {false,false,false}).get(0);
		List<Boolean> existingUPs = private_doUsagePointsExist(iCtx, iScopeCnx, iUsagePointTargets, usagePointsOnScope);
		// True when the scope still holds exactly one legacy single usage point. In that case the
		// deletion below is handed to the single-usage-point service instead of the relation
		// batch.
		boolean oldUPRemoved = private_checkOldUsagePointOnScope(usagePointsOnScope);
		
		// Pre-filled with nulls so rejected entries can be set by index and the remaining slots
		// filled later, in order.
		List<UsagePointOutputInfo> finalStatus = new ArrayList<UsagePointOutputInfo>(Collections.nCopies(iUsagePointTargets.size(), null));
		List<List<INavBusConnection>> UPsMarkedForDeletion = new ArrayList<List<INavBusConnection>>(iUsagePointTargets.size());
		
		// Example: inputs [P0, P1, P2] where only P1 is missing give finalStatus [null,
		// noUPToDelete, null] and UPsMarkedForDeletion [P0, P2].
		for (int u = 0; u < existingUPs.size(); u++) {
			if (!existingUPs.get(u)) {
				_logger.trace("unsetUsagePointTargets : usage point doesn't exist");
				finalStatus.set(u, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.noUPToDelete, iScopeCnx));
			} else {
				UPsMarkedForDeletion.add(iUsagePointTargets.get(u));
			}
		}
		
		// Symbolic IDs are resolved only for the marked paths. This keeps correspondingIDs aligned
		// with UPsMarkedForDeletion, which private_unsetUsagePointTargets indexes by position.
		List<String> correspondingIDs = navService.getUsagePointsSymbolicIds(iCtx, Arrays.asList(iScopeCnx), Arrays.asList(UPsMarkedForDeletion), Arrays.asList(usagePointsOnScope)).get(0);
		
		List<UsagePointOutputInfo> status = private_unsetUsagePointTargets(iCtx, iScopeCnx, scopeSource, UPsMarkedForDeletion, correspondingIDs, oldUPRemoved, true, true);
		
		// Merge step: u walks the inputs while k walks the deletion results, and each null slot
		// takes the next result. Continuing the example, status [s0, s2] turns finalStatus into
		// [s0, noUPToDelete, s2].
		int k = 0;
		for (int u = 0; u < finalStatus.size(); u++) {
			if (finalStatus.get(u) == null) {
				finalStatus.set(u, status.get(k++));
			}
		}
		_logger.exit(finalStatus);
		return finalStatus;
	}
	
	/**
	 * Variant of unsetUsagePointTargets where each usage point path is a list of physical ID
	 * strings instead of connections. Existence is matched through the deleted-pointed-object maps
	 * of each usage point. Symbolic IDs come from getUsagePointsSymbolicIdsWithPIDs, and deletion
	 * runs with impact information but without any business-logic check.
	 */
	@Override
	public List<UsagePointOutputInfo> unsetUsagePointTargetsWithPhysicalIDs(Context iCtx, INavBusObject iScopeCnx, List<List<String>> iUsagePointTargets) throws CommonWebException, MatrixException {
		_logger.entry("unsetUsagePointTargetsWithPhysicalIDs",iCtx,iScopeCnx,iUsagePointTargets);
		if (iCtx == null || iScopeCnx == null || iUsagePointTargets == null) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"null"}, "IScopeAtMultiUsagePointAuthItf.unsetUsagePointTargets null input argument");
		
		ScopeAtMultiUsagePointNav navService = null;
		try {
			navService = (ScopeAtMultiUsagePointNav)ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav"}, "IScopeAtMultiUsagePointAuthItf.unsetUsagePointTargets failed to initialize an authoring or navigation service",iExcep);
		}
		
		if (!private_checkScopeCnxType(iCtx, iScopeCnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iScopeCnx"}, "IScopeAtMultiUsagePointAuthItf.unsetUsagePointTargets scope connection isn't expected type");
		
		INavBus scopeSource = null;
		try {
			scopeSource = private_getScopeSourceRef(iCtx, iScopeCnx);
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets failed to get scope connection source",iExcep);
		}
		if (!private_checkScopeCnxSourceType(iCtx, scopeSource)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iScopeCnx Source Reference"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets scope connection source type isn't supported");
		
		// All three flags are true here. The physical-ID matcher reads getDeletedPointedObjects
		// from these results.
		List<UsagePointLinkInfo> usagePointsOnScope = navService.getUsagePointTargets(iCtx, Arrays.asList(iScopeCnx), new boolean[] {true,true,true}).get(0);
		List<Boolean> existingUPs = private_doUsagePointsExistWithPIDs(iCtx, iScopeCnx, iUsagePointTargets, usagePointsOnScope);
		boolean oldUPRemoved = private_checkOldUsagePointOnScope(usagePointsOnScope);
		
		List<UsagePointOutputInfo> finalStatus = new ArrayList<UsagePointOutputInfo>(Collections.nCopies(iUsagePointTargets.size(), null));
		List<List<String>> UPsMarkedForDeletion = new ArrayList<List<String>>(iUsagePointTargets.size());
		
		for (int u = 0; u < existingUPs.size(); u++) {
			if (!existingUPs.get(u)) {
				_logger.trace("unsetUsagePointTargetsWithPhysicalIDs : usage point doesn't exist");
				finalStatus.set(u, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.noUPToDelete, iScopeCnx));
			} else {
				UPsMarkedForDeletion.add(iUsagePointTargets.get(u));
			}
		}
		
		// Same alignment as in the connection variant: IDs are resolved only for the retained
		// physical-ID paths.
		List<String> correspondingIDs = navService.getUsagePointsSymbolicIdsWithPIDs(iCtx, Arrays.asList(iScopeCnx), Arrays.asList(UPsMarkedForDeletion), Arrays.asList(usagePointsOnScope)).get(0);
		
		// This routine takes no iCheckBL argument, so _ScopeUsagePointDeletion has no effect on
		// this path.
		List<UsagePointOutputInfo> status = private_unsetUsagePointTargetsWithPIDs(iCtx, iScopeCnx, scopeSource, UPsMarkedForDeletion, correspondingIDs, oldUPRemoved, true);
		
		// Same ordered merge as in unsetUsagePointTargets: null slots take deletion results in
		// turn.
		int k = 0;
		for (int u = 0; u < finalStatus.size(); u++) {
			if (finalStatus.get(u) == null) {
				finalStatus.set(u, status.get(k++));
			}
		}
		_logger.exit(finalStatus);
		return finalStatus;
	}

	/**
	 * Moves usage points from one scope connection to another, pairing iOldUsagePointTargets[i]
	 * with iNewUsagePointTargets[i]. Each pair passes three checks in order, and only the first
	 * failure is recorded. The old path must exist on the old scope, the new path must be valid
	 * (type, placement, establishment business logic), and the new path must not already exist on
	 * the new scope. Surviving pairs have their old usage point deleted without touching implement
	 * links, then recreated on the new scope with the same symbolic ID. Each pair ends as
	 * rerouteOK or a failure status.
	 */
	@Override
	public List<UsagePointOutputInfo> rerouteUsagePoints(final Context iCtx, final INavBusObject iOldScopeCnx, final List<List<INavBusConnection>> iOldUsagePointTargets, final INavBusObject iNewScopeCnx, final List<List<INavBusConnection>> iNewUsagePointTargets) throws CommonWebException, MatrixException {
		// Set once any pair fails a precheck. While it stays false, the full input lists are used
		// as they are instead of filtered copies.
		boolean hasFailed = false;

		if(iCtx == null || iOldScopeCnx == null || iOldUsagePointTargets == null || iNewScopeCnx == null || iNewUsagePointTargets == null) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String []{"null"}, "IScopeAtMultiUsagePointAuthItf.rerouteUsagePointsWithPhysicalIDs null input argument");
		}
		// One slot per pair, with null meaning still pending. Each phase below writes only into
		// null slots, so the first recorded failure is the one reported.
		List<UsagePointOutputInfo> finalOutput = new ArrayList<UsagePointOutputInfo>(Collections.nCopies(iOldUsagePointTargets.size(), null));
		// The lists pair up by index, so differing lengths are rejected before any usage point is
		// read.
		if (iOldUsagePointTargets.size() != iNewUsagePointTargets.size()) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iOldUsagePointTargets iNewUsagePointTargets"}, "IScopeAtMultiUsagePointAuthItf.rerouteUsagePointsWithPhysicalIDs usage point input lists have different lengths");

		if(!private_checkScopeCnxType(iCtx, iOldScopeCnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] {"iOldScopeCnx"}, "IScopeAtMultiUsagePointAuthItf.rerouteUsagePointsWithPhysicalIDs scope connection isn't expected type");
		if(!private_checkScopeCnxType(iCtx, iNewScopeCnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] {"iNewScopeCnx"}, "IScopeAtMultiUsagePointAuthItf.rerouteUsagePointsWithPhysicalIDs scope connection isn't expected type");

		INavBus scopeOldBus = null;
		INavBus scopeNewBus = null;

		try {
			scopeOldBus = private_getScopeSourceRef(iCtx, iOldScopeCnx);
		} catch (Exception iEx) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointAuthItf.rerouteUsagePointsWithPhysicalIDs failed to get old scope connection source", iEx);
		}

		try {
			scopeNewBus = private_getScopeSourceRef(iCtx, iNewScopeCnx);
		} catch (Exception iEx) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointAuthItf.rerouteUsagePointsWithPhysicalIDs failed to get new scope connection source", iEx);
		}

		ScopeAtMultiUsagePointNav scopeMultiUsagePointNavService = null;
		try {
			scopeMultiUsagePointNavService = (ScopeAtMultiUsagePointNav)ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
		} catch (Exception iEx) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"ScopeAtMultiUsagePointNav"}, "IScopeAtMultiUsagePointAuthItf.rerouteUsagePointsWithPhysicalIDs failed to initialize an authoring or navigation service", iEx);
		}

		// Old usage points are read with all flags true. This list is reused below for the
		// same-scope case and for resolving symbolic IDs.
		List<UsagePointLinkInfo> oldUPs = scopeMultiUsagePointNavService.getUsagePointTargets(iCtx, Arrays.asList(iOldScopeCnx), new boolean[] {true, true, true}).get(0);
		//Check that old UP to reroute exist
		List<Boolean> oldExistingUPs = private_doUsagePointsExist(iCtx, iOldScopeCnx, iOldUsagePointTargets, oldUPs);
		
		for(int i = 0; i < oldExistingUPs.size(); i++) {
			if(oldExistingUPs.get(i) == false) {
				hasFailed = true;
				finalOutput.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.noUPToReroute));
			}
		}

		//Check that new target UP path are valid with BL and system constraints (correct type of instance in path)
		List<UPRerouteBLErrorStatus> newTargetPathsAreValid = private_checkProposedUPTargetPathsAreValid(iCtx, iNewScopeCnx, iNewUsagePointTargets, true, scopeNewBus);
		// A non-null entry is a rejection. Business-logic rejections (failedInBL,
		// notAuthorizedByBL) keep their message, return code and NLS data, while other statuses
		// are reported on their own. Business logic runs here, so the creation call later passes
		// iLinkIDsAreSymbolic true and does not run it again.
		for(int i = 0; i < newTargetPathsAreValid.size(); i++) {
			if(newTargetPathsAreValid.get(i) != null && finalOutput.get(i) == null) {
				hasFailed = true;
				UsagePointOutputInfo tmp = null;
				UPRerouteBLErrorStatus tmpBlStatus = newTargetPathsAreValid.get(i);
				if(tmpBlStatus.status != UsagePointOutputInfo.errorStatus.failedInBL && tmpBlStatus.status != UsagePointOutputInfo.errorStatus.notAuthorizedByBL) tmp = new UsagePointOutputInfo(newTargetPathsAreValid.get(i).status);
				else tmp = new UsagePointOutputInfo(tmpBlStatus.status, tmpBlStatus.messageBL, tmpBlStatus.rc, tmpBlStatus.nlsMessageInfosBL);
				finalOutput.set(i, tmp);
			}
		}

		//Reuse old usage points if new scope cnx is the same as old scope cnx
		List<UsagePointLinkInfo> newUPs = null;
		// If the old and new scope connections have equal Oxid values, the list already read is
		// reused. A pair whose new path equals its old path is then reported UPAlreadyExisting,
		// because the old path is found in that same list.
		if(iOldScopeCnx.getOxid().equals(iNewScopeCnx.getOxid())) {
			newUPs = oldUPs;
		} else {
			newUPs = scopeMultiUsagePointNavService.getUsagePointTargets(iCtx, Arrays.asList(iNewScopeCnx), new boolean[] {true, true, true}).get(0);
		}

		// Here a match is a failure, the reverse of the old-path check.
		List<Boolean> newExistingUPs = private_doUsagePointsExist(iCtx, iNewScopeCnx, iNewUsagePointTargets, newUPs);
		for(int i = 0; i < newExistingUPs.size(); i++) {
			if(newExistingUPs.get(i) == true && finalOutput.get(i) == null) {
				hasFailed = true;
				finalOutput.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.UPAlreadyExisting));
			}
		}

		// Example: with three pairs where pair 1 failed, oldUPsToDelete is [old0, old2], and the
		// deletion results come back in that compacted order.
		List<List<INavBusConnection>> oldUPsToDelete = null;
		if(!hasFailed) {
			oldUPsToDelete = iOldUsagePointTargets;
		} else {
			oldUPsToDelete = new ArrayList<>();
			for(int i = 0; i < finalOutput.size(); i++) {
				if(finalOutput.get(i) == null) {
					oldUPsToDelete.add(iOldUsagePointTargets.get(i));
				}
			}
		}

		//Delete old usage points
		boolean iOldScopeHasSingleUP = private_checkOldUsagePointOnScope(oldUPs);
		// The legacy-single flag reflects the old scope before any deletion. Symbolic IDs are
		// resolved for the compacted list against the old usage points read earlier.
		List<String> symbolicLinkIDs = scopeMultiUsagePointNavService.getUsagePointsSymbolicIds(iCtx, Arrays.asList(iOldScopeCnx), Arrays.asList(oldUPsToDelete), Arrays.asList(oldUPs)).get(0);
		// Both impact information and deletion business logic are off. Implement link attributes
		// are left unchanged, so the IDs reused below still match what the links store.
		List<UsagePointOutputInfo> oldUPDeletionInfo = private_unsetUsagePointTargets(iCtx, iOldScopeCnx, scopeOldBus, oldUPsToDelete, symbolicLinkIDs, iOldScopeHasSingleUP, false, false);	

		boolean deletionFailed = false;
		// i walks all pairs and i1 walks the compacted deletion results. Only deleteOKNoILImpacts
		// counts as success; any other status marks the pair failed and keeps it out of creation.
		for(int i = 0, i1 = 0; i < finalOutput.size(); i++) {
			if(finalOutput.get(i) == null) {
				if(oldUPDeletionInfo.get(i1).getErrorStatus() != UsagePointOutputInfo.errorStatus.deleteOKNoILImpacts) {
					deletionFailed = true;
					finalOutput.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.failed));
				}
				i1++;
			}
		}

		//Create usage points on new scope
		List<List<INavBusConnection>> UPsToCreate = null;
		// The list is rebuilt after deletion, so pairs whose old usage point could not be removed
		// are not recreated.
		if(!hasFailed && !deletionFailed) {
			UPsToCreate = iNewUsagePointTargets;
		} else {
			UPsToCreate = new ArrayList<>();
			for(int i = 0; i < finalOutput.size(); i++) {
				if(finalOutput.get(i) == null) {
					UPsToCreate.add(iNewUsagePointTargets.get(i));
				}
			}
		}
		
		// The symbolic ID of every deletion result, in compacted deletion order, is collected and
		// handed to creation as the preset IDs.
		List<String> symbolicLinkIDsForSetUPs = oldUPDeletionInfo.stream().map(UsagePointOutputInfo::getSymbolicId).collect(Collectors.toList());

		// iLinkIDsAreSymbolic true skips validation, the duplicate check and business logic in
		// private_setUsagePointTargets, since all were done above. Each non-null preset ID is used
		// instead of a new UUID.
		List<UsagePointOutputInfo> newUPCreationInfo = private_setUsagePointTargets(iCtx, iNewScopeCnx, scopeNewBus, UPsToCreate, symbolicLinkIDsForSetUPs, true);
		
		// Same two-cursor walk over the pending pairs. A createOK result becomes rerouteOK,
		// carrying the new scope, the created path and its symbolic ID.
		for(int i = 0, i1 = 0; i < finalOutput.size(); i++) {
			if(finalOutput.get(i) == null) {
				if(newUPCreationInfo.get(i1).getErrorStatus() == UsagePointOutputInfo.errorStatus.createOK) {
					finalOutput.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.rerouteOK, iNewScopeCnx, UPsToCreate.get(i1), symbolicLinkIDsForSetUPs.get(i1)));
				} else {
					finalOutput.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.failed));
				}
				i1++;
			}
		}

		return finalOutput;
	}
	
	/**
	 * Same flow as rerouteUsagePoints, except that the old usage points are named by physical-ID
	 * paths. Their existence is matched through private_doUsagePointsExistWithPIDs, their symbolic
	 * IDs come from getUsagePointsSymbolicIdsWithPIDs, and deletion goes through
	 * private_unsetUsagePointTargetsWithPIDs. New targets are still connection paths and are
	 * validated and created exactly as in the connection variant.
	 */
	@Override
	public List<UsagePointOutputInfo> rerouteUsagePointsWithPhysicalIDs(final Context iCtx, final INavBusObject iOldScopeCnx, final List<List<String>> iOldUsagePointTargets, final INavBusObject iNewScopeCnx, final List<List<INavBusConnection>> iNewUsagePointTargets) throws CommonWebException, MatrixException {
		boolean hasFailed = false;

		if(iCtx == null || iOldScopeCnx == null || iOldUsagePointTargets == null || iNewScopeCnx == null || iNewUsagePointTargets == null) {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String []{"null"}, "IScopeAtMultiUsagePointAuthItf.rerouteUsagePointsWithPhysicalIDs null input argument");
		}
		List<UsagePointOutputInfo> finalOutput = new ArrayList<UsagePointOutputInfo>(Collections.nCopies(iOldUsagePointTargets.size(), null));
		
		if (iOldUsagePointTargets.size() != iNewUsagePointTargets.size()) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iOldUsagePointTargets iNewUsagePointTargets"}, "IScopeAtMultiUsagePointAuthItf.rerouteUsagePointsWithPhysicalIDs usage point input lists have different lengths");

		if(!private_checkScopeCnxType(iCtx, iOldScopeCnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] {"iOldScopeCnx"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets scope connection isn't expected type");
		if(!private_checkScopeCnxType(iCtx, iNewScopeCnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[] {"iNewScopeCnx"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets scope connection isn't expected type");

		INavBus scopeOldBus = null;
		INavBus scopeNewBus = null;

		try {
			scopeOldBus = private_getScopeSourceRef(iCtx, iOldScopeCnx);
		} catch (Exception iEx) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets failed to get old scope connection source", iEx);
		}

		try {
			scopeNewBus = private_getScopeSourceRef(iCtx, iNewScopeCnx);
		} catch (Exception iEx) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointAuthItf.setUsagePointTargets failed to get new scope connection source", iEx);
		}

		ScopeAtMultiUsagePointNav scopeMultiUsagePointNavService = null;
		try {
			scopeMultiUsagePointNavService = (ScopeAtMultiUsagePointNav)ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
		} catch (Exception iEx) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[] {"ScopeAtMultiUsagePointNav"}, "IScopeAtMultiUsagePointAuthItf.unsetUsagePointTargets failed to initialize an authoring or navigation service", iEx);
		}

		List<UsagePointLinkInfo> oldUPs = scopeMultiUsagePointNavService.getUsagePointTargets(iCtx, Arrays.asList(iOldScopeCnx), new boolean[] {true, true, true}).get(0);
		// Each old path is compared, position by position, with the physical IDs in each usage
		// point's deleted-pointed-object maps.
		List<Boolean> oldExistingUPs = private_doUsagePointsExistWithPIDs(iCtx, iOldScopeCnx, iOldUsagePointTargets, oldUPs);
		
		for(int i = 0; i < oldExistingUPs.size(); i++) {
			if(oldExistingUPs.get(i) == false) {
				hasFailed = true;
				finalOutput.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.noUPToReroute));
			}
		}

		//Check that new target UP path are valid with BL and system constraints (correct type of instance in path)
		List<UPRerouteBLErrorStatus> newTargetPathsAreValid = private_checkProposedUPTargetPathsAreValid(iCtx, iNewScopeCnx, iNewUsagePointTargets, true, scopeNewBus);
		for(int i = 0; i < newTargetPathsAreValid.size(); i++) {
			if(newTargetPathsAreValid.get(i) != null && finalOutput.get(i) == null) {
				hasFailed = true;
				UsagePointOutputInfo tmp = null;
				UPRerouteBLErrorStatus tmpBlStatus = newTargetPathsAreValid.get(i);
				if(tmpBlStatus.status != UsagePointOutputInfo.errorStatus.failedInBL && tmpBlStatus.status != UsagePointOutputInfo.errorStatus.notAuthorizedByBL) tmp = new UsagePointOutputInfo(newTargetPathsAreValid.get(i).status);
				else tmp = new UsagePointOutputInfo(tmpBlStatus.status, tmpBlStatus.messageBL, tmpBlStatus.rc, tmpBlStatus.nlsMessageInfosBL);
				finalOutput.set(i, tmp);
			}
		}

		//Reuse old usage points if new scope cnx is the same as old scope cnx
		List<UsagePointLinkInfo> newUPs = null;
		if(iOldScopeCnx.getOxid().equals(iNewScopeCnx.getOxid())) {
			newUPs = oldUPs;
		} else {
			newUPs = scopeMultiUsagePointNavService.getUsagePointTargets(iCtx, Arrays.asList(iNewScopeCnx), new boolean[] {true, true, true}).get(0);
		}

		// New targets are connection paths, so the connection-based matcher applies here even
		// though the old side used physical IDs.
		List<Boolean> newExistingUPs = private_doUsagePointsExist(iCtx, iNewScopeCnx, iNewUsagePointTargets, newUPs);
		for(int i = 0; i < newExistingUPs.size(); i++) {
			if(newExistingUPs.get(i) == true && finalOutput.get(i) == null) {
				hasFailed = true;
				finalOutput.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.UPAlreadyExisting));
			}
		}

		// The list is filtered by pending slots as in the connection variant, so deletion results
		// come back in compacted order.
		List<List<String>> oldUPsToDelete = null;
		if(!hasFailed) {
			oldUPsToDelete = iOldUsagePointTargets;
		} else {
			oldUPsToDelete = new ArrayList<>();
			for(int i = 0; i < finalOutput.size(); i++) {
				if(finalOutput.get(i) == null) {
					oldUPsToDelete.add(iOldUsagePointTargets.get(i));
				}
			}
		}

		//Delete old usage points
		boolean iOldScopeHasSingleUP = private_checkOldUsagePointOnScope(oldUPs);
		List<String> symbolicLinkIDs = scopeMultiUsagePointNavService.getUsagePointsSymbolicIdsWithPIDs(iCtx, Arrays.asList(iOldScopeCnx), Arrays.asList(oldUPsToDelete),  Arrays.asList(oldUPs)).get(0);
		// This deletion runs no business logic and collects no impact information (last argument
		// false).
		List<UsagePointOutputInfo> oldUPDeletionInfo = private_unsetUsagePointTargetsWithPIDs(iCtx, iOldScopeCnx, scopeOldBus, oldUPsToDelete, symbolicLinkIDs, iOldScopeHasSingleUP, false);	

		boolean deletionFailed = false;
		// Only deleteOKNoILImpacts counts as a removal; anything else fails the pair and keeps it
		// out of creation.
		for(int i = 0, i1 = 0; i < finalOutput.size(); i++) {
			if(finalOutput.get(i) == null) {
				if(oldUPDeletionInfo.get(i1).getErrorStatus() != UsagePointOutputInfo.errorStatus.deleteOKNoILImpacts) {
					deletionFailed = true;
					finalOutput.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.failed));
				}
				i1++;
			}
		}

		//Create usage points on new scope
		List<List<INavBusConnection>> UPsToCreate = null;
		// Pairs that failed a check or a deletion are dropped here, so creation only sees pending
		// slots.
		if(!hasFailed && !deletionFailed) {
			UPsToCreate = iNewUsagePointTargets;
		} else {
			UPsToCreate = new ArrayList<>();
			for(int i = 0; i < finalOutput.size(); i++) {
				if(finalOutput.get(i) == null) {
					UPsToCreate.add(iNewUsagePointTargets.get(i));
				}
			}
		}
		
		List<String> symbolicLinkIDsForSetUPs = oldUPDeletionInfo.stream().map(UsagePointOutputInfo::getSymbolicId).collect(Collectors.toList());

		// Creation reuses the symbolic IDs taken from the deletion results and skips the checks
		// already run above.
		List<UsagePointOutputInfo> newUPCreationInfo = private_setUsagePointTargets(iCtx, iNewScopeCnx, scopeNewBus, UPsToCreate, symbolicLinkIDsForSetUPs, true);
		
		// Pending slots become rerouteOK on createOK and failed otherwise, with i1 walking the
		// creation results.
		for(int i = 0, i1 = 0; i < finalOutput.size(); i++) {
			if(finalOutput.get(i) == null) {
				if(newUPCreationInfo.get(i1).getErrorStatus() == UsagePointOutputInfo.errorStatus.createOK) {
					finalOutput.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.rerouteOK, iNewScopeCnx, UPsToCreate.get(i1), symbolicLinkIDsForSetUPs.get(i1)));
				} else {
					finalOutput.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.failed));
				}
				i1++;
			}
		}

		return finalOutput;
	}

	/**
	 * Adds the symbolic ID of one usage point to several implement link connections. The scope and
	 * every link must pass the connection-type check, and every link's owner must be the scope's
	 * source reference. Every link's implemented path must also start under the scope, and the
	 * usage point must already exist. Any failure throws before anything is written. A legacy
	 * single usage point on the scope is converted first and the list read again, so the ID
	 * resolved belongs to the converted usage point.
	 */
	@Override
	public void assignManyImplementLinksToUsagePoint(final Context iCtx, final INavBusObject iPofICnx,
										  final List<INavBusConnection> iUsagePointTarget,
										  final List<INavBusObject> iListImplLinkCnx) throws CommonWebException, MatrixException {
		if (iCtx == null || iPofICnx == null || iUsagePointTarget == null || iListImplLinkCnx == null) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"null"}, "IScopeAtMultiUsagePointAuthItf.assignManyImplementLinksToUsagePoint null input argument");
		
		if (!private_checkScopeCnxType(iCtx, iPofICnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iScopeCnx"}, "IScopeAtMultiUsagePointAuthItf.assignManyImplementLinksToUsagePoint scope connection isn't expected type");
		
		for (INavBusObject ilCnx : iListImplLinkCnx) {
			// Implement link connections go through the same MfgProductionPlanning kind test as
			// the scope connection.
			if (!private_checkScopeCnxType(iCtx, ilCnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iListImplLinkCnx"}, "IScopeAtMultiUsagePointAuthItf.assignManyImplementLinksToUsagePoint an impl link connection isn't expected type");
		}
		
		boolean checkOwners = false;
		try {
			// Any exception from the owner or placement lookups, including an empty navigation
			// result, is rewrapped as internalDefault.
			checkOwners = private_checkScopeAndILOwnersAreSame(iCtx, iPofICnx, iListImplLinkCnx);
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "assignManyImplementLinksToUsagePoint : check scope and impl link owners failed",iExcep);
		}
		
		if (!checkOwners) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iScopeCnx or iListImplLinkCnx"}, "assignManyImplementLinksToUsagePoint : one impl link doesn't have the same owner as scope");
		
		List<Boolean> checkIL = null;
		try {
			checkIL = private_checkILIsValidUnderScope(iCtx, iPofICnx, iListImplLinkCnx);
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "assignManyImplementLinksToUsagePoint : check impl links valid under scope failed",iExcep);
		}
		
		// checkIL has one entry per link, and a single false rejects the whole call.
		if (checkIL.contains(false)) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iImplLinkCnx"}, "assignManyImplementLinksToUsagePoint : one impl link isn't valid under input scope");
		
		List<UsagePointLinkInfo> usagePointsOnScope = private_getUsagePointsOnScope(iCtx, iPofICnx);
		// The single path is wrapped in a list so the multi-path existence matcher can be reused.
		if (!private_areAllUsagePointsValid(iCtx, iPofICnx, Arrays.asList(iUsagePointTarget), usagePointsOnScope)) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iUsagePointTarget"}, "assignManyImplementLinksToUsagePoint : at least one input usage point isn't valid under input scope");
		
		// Conversion deletes and recreates a relation, so the list read above is stale and must be
		// read again before the symbolic ID is resolved.
		if (private_checkAndRemoveOldUsagePointOnScope(iCtx, iPofICnx, usagePointsOnScope)) {
			usagePointsOnScope = private_getUsagePointsOnScope(iCtx, iPofICnx);
		}
		
		ScopeAtMultiUsagePointNav navService = null;
		try {
			navService = (ScopeAtMultiUsagePointNav)ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav"}, "assignManyImplementLinksToUsagePoint failed to initialize an authoring or navigation service",iExcep);
		}
		
		// One scope and one path, so the ID sits at index [0][0].
		String symbolicID = navService.getUsagePointsSymbolicIds(iCtx, Arrays.asList(iPofICnx), Arrays.asList(Arrays.asList(iUsagePointTarget)), Arrays.asList(usagePointsOnScope)).get(0).get(0);
		
		// The single ID is placed before each link's stored IDs.
		private_setSymbolicIDsAttrOnImplLinkCnxs(iCtx,Arrays.asList(symbolicID),iListImplLinkCnx);
	}

	/**
	 * Mirror of assignManyImplementLinksToUsagePoint: one implement link receives the symbolic IDs
	 * of several usage points on the scope. The same ownership, placement and existence checks
	 * apply, all before any write, and a legacy single usage point is converted first.
	 */
	@Override
	public void assignImplementLinkToManyUsagePoints(final Context iCtx, final INavBusObject iPofICnx,
										  final INavBusObject iImplLinkCnx,
										  final List<List<INavBusConnection>> iListUsagePointTargets) throws CommonWebException, MatrixException {
		if (iCtx == null || iPofICnx == null || iListUsagePointTargets == null || iImplLinkCnx == null) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"null"}, "assignImplementLinkToManyUsagePoints : an input arg is null");
		
		if (!private_checkScopeCnxType(iCtx, iPofICnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iScopeCnx"}, "IScopeAtMultiUsagePointAuthItf.assignImplementLinkToManyUsagePoints scope connection isn't expected type");
		
		if (!private_checkScopeCnxType(iCtx, iImplLinkCnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iImplLinkCnx"}, "IScopeAtMultiUsagePointAuthItf.assignImplementLinkToManyUsagePoints an impl link connection isn't expected type");
		
		boolean checkOwners = false;
		try {
			checkOwners = private_checkScopeAndILOwnersAreSame(iCtx, iPofICnx, Arrays.asList(iImplLinkCnx) );
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "assignImplementLinkToManyUsagePoints : check scope and impl link owners failed",iExcep);
		}
		
		if (!checkOwners) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iScopeCnx or iImplLinkCnx"}, "assignImplementLinkToManyUsagePoints : one impl link doesn't have the same owner as scope");
		
		List<Boolean> checkIL = null;
		try {
			checkIL = private_checkILIsValidUnderScope(iCtx, iPofICnx, Arrays.asList(iImplLinkCnx) );
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "assignImplementLinkToManyUsagePoints : check impl link valid under scope failed",iExcep);
		}
		
		if (checkIL.contains(false)) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iImplLinkCnx"}, "assignImplementLinkToManyUsagePoints : impl link isn't valid under input scope");
		
		List<UsagePointLinkInfo> usagePointsOnScope = private_getUsagePointsOnScope(iCtx, iPofICnx);
		// Each path must match a distinct usage point. A path repeated in the list fails the
		// second time unless the scope holds two identical usage points, because each existing
		// usage point can be matched only once.
		if (!private_areAllUsagePointsValid(iCtx, iPofICnx, iListUsagePointTargets, usagePointsOnScope)) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iListUsagePointTargets"}, "assignImplementLinkToManyUsagePoints : at least one input usage point isn't valid under input scope");
		
		if (private_checkAndRemoveOldUsagePointOnScope(iCtx, iPofICnx, usagePointsOnScope)) {
			usagePointsOnScope = private_getUsagePointsOnScope(iCtx, iPofICnx);
		}
		
		ScopeAtMultiUsagePointNav navService = null;
		try {
			navService = (ScopeAtMultiUsagePointNav)ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav"}, "assignImplementLinkToManyUsagePoints failed to initialize an authoring or navigation service",iExcep);
		}
		
		// One symbolic ID per input path, in input order, all written to the single link.
		List<String> symbolicIDs = navService.getUsagePointsSymbolicIds(iCtx, Arrays.asList(iPofICnx), Arrays.asList(iListUsagePointTargets), Arrays.asList(usagePointsOnScope)).get(0);
		
		private_setSymbolicIDsAttrOnImplLinkCnxs(iCtx,symbolicIDs,Arrays.asList(iImplLinkCnx));
	}

	/**
	 * Defaults iDeleteILIfEmpty to true, so a link whose ID list becomes empty is deleted.
	 */
	@Override
	public List<UsagePointSymbolicLinkImpactDiagnosis> unassignManyImplementLinksFromUsagePoint(
			final Context iCtx, final INavBusObject iPofICnx, final List<INavBusConnection> iUsagePointTarget,
			final List<INavBusObject> iListImplLinkCnx) throws CommonWebException, MatrixException {
		return unassignManyImplementLinksFromUsagePoint(iCtx, iPofICnx, iUsagePointTarget, iListImplLinkCnx, true);
	}

	/**
	 * Removes one usage point's symbolic ID from each listed implement link. The checks match the
	 * assign variant, but no legacy single usage point is converted. The returned list follows
	 * iListImplLinkCnx order, looking up each link's diagnosis by physical ID; a link that
	 * received no diagnosis yields null.
	 */
	@Override
	public List<UsagePointSymbolicLinkImpactDiagnosis> unassignManyImplementLinksFromUsagePoint(
			final Context iCtx, final INavBusObject iPofICnx, final List<INavBusConnection> iUsagePointTarget,
			final List<INavBusObject> iListImplLinkCnx, final boolean iDeleteILIfEmpty)
					throws CommonWebException, MatrixException {
		if (iCtx == null || iPofICnx == null || iUsagePointTarget == null || iListImplLinkCnx == null) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"null"}, "IScopeAtMultiUsagePointAuthItf.unassignManyImplementLinksFromUsagePoint null input argument");

		if (!private_checkScopeCnxType(iCtx, iPofICnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iScopeCnx"}, "IScopeAtMultiUsagePointAuthItf.assignManyImplementLinksToUsagePoint scope connection isn't expected type");
		
		for (INavBusObject ilCnx : iListImplLinkCnx) {
			if (!private_checkScopeCnxType(iCtx, ilCnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iListImplLinkCnx"}, "IScopeAtMultiUsagePointAuthItf.assignManyImplementLinksToUsagePoint an impl link connection isn't expected type");
		}
		
		boolean checkOwners = false;
		try {
			checkOwners = private_checkScopeAndILOwnersAreSame(iCtx, iPofICnx, iListImplLinkCnx);
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "assignManyImplementLinksToUsagePoint : check scope and impl link owners failed",iExcep);
		}
		
		if (!checkOwners) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iScopeCnx or iListImplLinkCnx"}, "assignManyImplementLinksToUsagePoint : one impl link doesn't have the same owner as scope");
		
		List<Boolean> checkIL = null;
		try {
			checkIL = private_checkILIsValidUnderScope(iCtx, iPofICnx, iListImplLinkCnx);
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "assignManyImplementLinksToUsagePoint : check impl links valid under scope failed",iExcep);
		}
		
		if (checkIL.contains(false)) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iImplLinkCnx"}, "assignManyImplementLinksToUsagePoint : one impl link isn't valid under input scope");
		
		List<UsagePointLinkInfo> usagePointsOnScope = private_getUsagePointsOnScope(iCtx, iPofICnx);
		if (!private_areAllUsagePointsValid(iCtx, iPofICnx, Arrays.asList(iUsagePointTarget), usagePointsOnScope)) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iUsagePointTarget"}, "assignManyImplementLinksToUsagePoint : at least one input usage point isn't valid under input scope");
				
		ScopeAtMultiUsagePointNav navService = null;
		try {
			navService = (ScopeAtMultiUsagePointNav)ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav"}, "unassignManyImplementLinksFromUsagePoint failed to initialize an authoring or navigation service",iExcep);
		}
		
		// Unlike the assign methods, null is passed here in place of the usage point list read
		// above. Only the ID list for the single scope is kept.
		List<String> symbolicIDBase = navService.getUsagePointsSymbolicIds(iCtx, Arrays.asList(iPofICnx), Arrays.asList(Arrays.asList(iUsagePointTarget)), null).get(0);
		
		// The whole link list forms one group with one ID list, so every link loses the same ID.
		// If symbolicIDBase is empty, the group is skipped and every returned entry is null.
		Map<String, UsagePointSymbolicLinkImpactDiagnosis> specifiedIDDiagnosis = private_removeSymbolicIDsAttrOnImplLinkCnxs(iCtx, Arrays.asList(symbolicIDBase), Arrays.asList(iListImplLinkCnx), iDeleteILIfEmpty);
		
		List<UsagePointSymbolicLinkImpactDiagnosis> ret = new ArrayList<UsagePointSymbolicLinkImpactDiagnosis>(iListImplLinkCnx.size());
		for (int i = 0 ; i < iListImplLinkCnx.size() ;  ++i) {
			// Diagnoses are keyed by physical ID, so a link listed twice gets the same diagnosis
			// twice.
			ret.add(specifiedIDDiagnosis.get(iListImplLinkCnx.get(i).getOxid().getId()));
		}
		
		return ret;
	}

	/**
	 * Defaults iDeleteILIfEmpty to true. The arguments are forwarded in swapped order: this
	 * overload's iScopeCnx lands in the next overload's iPofICnx parameter, and its iPofICnx in
	 * iScopeCnx, matching the roles that overload gives them.
	 */
	@Override
	public UsagePointSymbolicLinkImpactDiagnosis unassignImplementLinkFromManyUsagePoints(final Context iCtx,
			final INavBusObject iScopeCnx, final INavBusObject iPofICnx,
			final List<List<INavBusConnection>> iUsagePointTargets) throws CommonWebException, MatrixException {
		return unassignImplementLinkFromManyUsagePoints(iCtx, iScopeCnx, iPofICnx, iUsagePointTargets, true);
	}

	/**
	 * Removes the symbolic IDs of several usage points from one implement link. In this overload
	 * iPofICnx plays the scope role and iScopeCnx the implement-link role. Ownership, placement,
	 * usage point existence and the symbolic ID lookup all run against iPofICnx, and the IDs are
	 * removed from iScopeCnx. Returns that link's diagnosis, or null if none was produced.
	 */
	@Override
	public UsagePointSymbolicLinkImpactDiagnosis unassignImplementLinkFromManyUsagePoints(final Context iCtx,
			final INavBusObject iPofICnx, final INavBusObject iScopeCnx, final List<List<INavBusConnection>> iUsagePointTargets, final boolean iDeleteILIfEmpty) 
					throws CommonWebException, MatrixException {
		if (iCtx == null || iPofICnx == null || iUsagePointTargets == null || iScopeCnx == null) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"null"}, "IScopeAtMultiUsagePointAuthItf.unassignImplementLinkFromManyUsagePoints null input argument");

		if (!private_checkScopeCnxType(iCtx, iPofICnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iScopeCnx"}, "IScopeAtMultiUsagePointAuthItf.assignImplementLinkToManyUsagePoints scope connection isn't expected type");
		
		if (!private_checkScopeCnxType(iCtx, iScopeCnx)) throw new CommonWebException(CommonWebException.unsupportedType_ErrorCode, new String[]{"iImplLinkCnx"}, "IScopeAtMultiUsagePointAuthItf.assignImplementLinkToManyUsagePoints an impl link connection isn't expected type");
		
		boolean checkOwners = false;
		try {
			checkOwners = private_checkScopeAndILOwnersAreSame(iCtx, iPofICnx, Arrays.asList(iScopeCnx) );
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "assignImplementLinkToManyUsagePoints : check scope and impl link owners failed",iExcep);
		}
		
		if (!checkOwners) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iScopeCnx or iImplLinkCnx"}, "assignImplementLinkToManyUsagePoints : one impl link doesn't have the same owner as scope");
		
		List<Boolean> checkIL = null;
		try {
			checkIL = private_checkILIsValidUnderScope(iCtx, iPofICnx, Arrays.asList(iScopeCnx) );
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "assignImplementLinkToManyUsagePoints : check impl link valid under scope failed",iExcep);
		}
		
		if (checkIL.contains(false)) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iImplLinkCnx"}, "assignImplementLinkToManyUsagePoints : impl link isn't valid under input scope");
		
		if (!private_areAllUsagePointsValid(iCtx, iPofICnx, iUsagePointTargets, private_getUsagePointsOnScope(iCtx, iPofICnx))) throw new CommonWebException(CommonWebException.badInput_ErrorCode, new String[]{"iListUsagePointTargets"}, "assignImplementLinkToManyUsagePoints : at least one input usage point isn't valid under input scope");
		
		ScopeAtMultiUsagePointNav navService = null;
		try {
			navService = (ScopeAtMultiUsagePointNav)ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav"}, "unassignImplementLinkFromManyUsagePoints failed to initialize an authoring or navigation service",iExcep);
		}
		
		List<String> symbolicIDBase = navService.getUsagePointsSymbolicIds(iCtx, Arrays.asList(iPofICnx), Arrays.asList(iUsagePointTargets), null).get(0); 
		
		// One group: all the usage points' IDs are removed from the single link at once. The link
		// is deleted if no ID remains and iDeleteILIfEmpty is true.
		Map<String, UsagePointSymbolicLinkImpactDiagnosis> specifiedIDDiagnosis = private_removeSymbolicIDsAttrOnImplLinkCnxs(iCtx, Arrays.asList(symbolicIDBase), Arrays.asList(Arrays.asList(iScopeCnx)), iDeleteILIfEmpty);
		return specifiedIDDiagnosis.get(iScopeCnx.getOxid().getId());
	}
	
	/*****************************************************************************************************************************
	 * Implementation
	 *****************************************************************************************************************************/
	
	private List<UsagePointOutputInfo> private_setUsagePointTargets(final Context iCtx, final INavBusObject iScopeCnx, INavBus iScopeCnxSource, final List<List<INavBusConnection>> iUsagePointTargets, final List<String> iLinkIDsForScope, boolean iLinkIDsAreSymbolic) throws CommonWebException, MatrixException {
		// Shared creation routine. With iLinkIDsAreSymbolic false it validates type and placement,
		// refuses paths already on the scope, converts a legacy single usage point the first time
		// it is needed, and runs establishment business logic when enabled. With true it skips all
		// of this and creates every path; reroute and legacy conversion use this mode. Accepted
		// paths are created in one batch and tagged. The result has one status per input, in input
		// order, with createOK for each created path.
		_logger.entry("private_setUsagePointTargets",iCtx,iScopeCnx,iUsagePointTargets,iLinkIDsAreSymbolic);
		
		// A null source is resolved here. Callers that already resolved it pass it in, which saves
		// a second navigation.
		if (null == iScopeCnxSource) {
			try {
				iScopeCnxSource = private_getScopeSourceRef(iCtx, iScopeCnx);
			} catch (Exception iExcep) {
				throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointAuthItf.private_setUsagePointTargets failed to get scope connection source",iExcep);
			}
		}
		
		List<UsagePointOutputInfo> status = new ArrayList<UsagePointOutputInfo>(Collections.nCopies(iUsagePointTargets.size(), null));
		
		List<List<INavBusConnection>> nonUniqueUPTargets = new ArrayList<List<INavBusConnection>>();
		List<String> linkIDs = new ArrayList<String>();
		
		if (!iLinkIDsAreSymbolic) {
			// Business logic is not run inside this check (false, null). It runs in the loop
			// below, so it applies only to paths that are not duplicates.
			List<UPRerouteBLErrorStatus> validTargets = private_checkProposedUPTargetPathsAreValid(iCtx, iScopeCnx, iUsagePointTargets, false, null);
			
			for (int i = 0 ; i < validTargets.size() ; ++i) {
				if (validTargets.get(i) != null) {
					status.set(i, new UsagePointOutputInfo(validTargets.get(i).status));
				}
			}
		}
		
		List<UsagePointLinkInfo> validUPsOnScope = private_getUsagePointsOnScope(iCtx, iScopeCnx);
		// oldUPRemoved starts false only when a legacy single usage point is present. The
		// conversion below then happens at most once per call, and only if some path actually
		// reaches creation.
		boolean oldUPRemoved = ! private_checkOldUsagePointOnScope(validUPsOnScope);
		// Existence is computed against the list read before any conversion.
		List<Boolean> existingUPs  = private_doUsagePointsExist(iCtx, iScopeCnx, iUsagePointTargets, validUPsOnScope);
		
		for (int i = 0 ; i < iUsagePointTargets.size() ; ++i) {
			final List<INavBusConnection> usagePointTarget = iUsagePointTargets.get(i);
			
			// Paths already rejected by validation keep their status and are skipped.
			if (status.get(i) != null) continue;
			
			// Reads the last connection. In symbolic mode paths are not validated, so an empty
			// path fails here with an index exception.
			_logger.trace("private_setUsagePointTargets : considering usage point target {} with last instance {} (PID = {})",usagePointTarget,usagePointTarget.get(usagePointTarget.size()-1).toString(),usagePointTarget.get(usagePointTarget.size()-1).getOxid().getId());
			
			boolean addUsagePointTarget = false;
			
			if (!iLinkIDsAreSymbolic) {
				// A path matching an existing usage point gets a status and is not created again.
				if (existingUPs.get(i)) {
					status.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.UPAlreadyExisting));
				} else {
					if (!oldUPRemoved) {
						private_removeOldUsagePointOnScope(iCtx,iScopeCnx,validUPsOnScope);
						oldUPRemoved = true;
					}
					
					// As elsewhere, only the presence of the environment variable matters.
					boolean BLEnabled = ((_ScopeUsagePointCreation != null) ? true : false);
					boolean BLPassed = false;
					
					if (BLEnabled) {
						_logger.trace("private_setUsagePointTargets : running BL checks");
						// The check runs against the scope source reference, with that same
						// reference as the only list element, plus a copy of the path.
						MdAuthoringBaseServices.BLoutput runBLCheck = MdAuthoringBaseServices.runEstablishmentBL(iCtx, _roleTarget, iScopeCnxSource, Arrays.asList(iScopeCnxSource), new ArrayList<INavBusConnection>(usagePointTarget));
						if (runBLCheck == null) {
							status.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.failed));
						} else {
							int BLrc = runBLCheck.getRc();
							String BLMessage = runBLCheck.getMessage();
							String BLNlsMessageInfos = runBLCheck.getNlsMessageInfos();
							
							// Return codes: a negative value gives failedInBL, 2 gives
							// notAuthorizedByBL, and any other value passes. A null result is
							// reported as failed.
							if (BLrc < 0) {
								status.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.failedInBL, BLMessage, BLrc, BLNlsMessageInfos));
							} else if (BLrc == 2) {
								status.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.notAuthorizedByBL, BLMessage, BLrc, BLNlsMessageInfos));
							} else {
								_logger.trace("private_setUsagePointTargets : BL checks successful");
								BLPassed = true;
							}
						}
					}
					
					if (!BLEnabled || BLPassed) {
						_logger.trace("private_setUsagePointTargets : usage point target can be added (checks passed)");
						addUsagePointTarget = true;
					}
				}
			} else {
				_logger.trace("private_setUsagePointTargets : usage point target can be added (checks skipped)");
				addUsagePointTarget = true;
			}
			
			if (addUsagePointTarget) {
				nonUniqueUPTargets.add(usagePointTarget);
				// A preset ID is used when the list is given and its entry at input index i is
				// non-null; otherwise a fresh UUID hex string is used. linkIDs grows in step with
				// nonUniqueUPTargets, so position k pairs each accepted path with its ID.
				if (iLinkIDsForScope != null && iLinkIDsForScope.get(i) != null) {
					linkIDs.add(iLinkIDsForScope.get(i));
				} else {
					linkIDs.add(UUID.getNewUUIDHEXString());
				}
				
				_logger.trace("private_setUsagePointTargets : usage point symbolicId will be {}",linkIDs.get(linkIDs.size()-1));
			}
		}
		
		_logger.trace("private_setUsagePointTargets : creating usage point SRs");
		
		List<?> output = null;
		// One batch call gets or creates the relations for every accepted path, each with role
		// PLM_UsagePoint and semantic Reference. The role and semantic lists repeat the constants
		// to match the path count.
		output = MdAuthoringBaseServices.getOrCreateSRsWithPathsOfInstances(iCtx, iScopeCnx.getOxid(), nonUniqueUPTargets, Collections.nCopies(nonUniqueUPTargets.size(), _semanticTarget), Collections.nCopies(nonUniqueUPTargets.size(), _roleTarget));
		
		// Results are read by position, so a count mismatch aborts with an exception instead of
		// tagging the wrong relations.
		if (output.size() != nonUniqueUPTargets.size()) throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "IScopeAtMultiUsagePointAuthItf.private_setUsagePointTargets Not all usage points were created");
		
		_logger.trace("private_setUsagePointTargets : usage point SRs created");
		MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(iCtx, "SR PLM_UsagePoint created", iScopeCnx, null, null, false, null);
		
		// Each relation first gets the symbolic ID extension, which the attribute set next belongs
		// to. Its ID attribute then takes linkIDs at the same position, and the group index
		// extension is added last.
		for (int i = 0 ; i < output.size() ; ++i) {
			final INavBusPath path = (INavBusPath) output.get(i);
			
			_logger.trace("private_setUsagePointTargets : adding extensions on usage point SRs");
			
			MdAuthoringBaseServices.addInterfaceOnNavBus(iCtx, _SymbolicIDForScope, path);
			
			Map<String,Object> link_ID = new HashMap<String,Object>(1);
			link_ID.put(_V_SymbolicIDForScope, linkIDs.get(i));
			
			_logger.trace("private_setUsagePointTargets : usage point [{}] symbolicId set to {}",i,linkIDs.get(i));
			
			MdAuthoringBaseServices.setNavBusModelerAttributes(iCtx, path, link_ID);
			
			MdAuthoringBaseServices.addInterfaceOnNavBus(iCtx, _SRGroupIndexExt, path);
			
			_logger.trace("private_setUsagePointTargets : added extensions on usage point SRs");
		}
		
		// Every still-null slot is filled with createOK, in order, while k walks the accepted
		// paths. Example: statuses [UPAlreadyExisting, null, null] with accepted [P1, P2] give
		// createOK for P1 at slot 1 and for P2 at slot 2.
		for (int i = 0, k = 0 ; i < status.size() ; ++i) {
			if (status.get(i) == null) {
				status.set(i, new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.createOK,iScopeCnx, nonUniqueUPTargets.get(k), linkIDs.get(k)));
				++k;
			}
		}
		
		_logger.trace("Usage point creation status: " + status.stream().map(UsagePointOutputInfo::getErrorStatus).collect(Collectors.toList()).toString());
		
		_logger.exit(status);
		return status;
	}
	
	/**
	 * Separator between the symbolic IDs stored in an implement link's attribute. Reads split on
	 * it with limit -1, so empty trailing segments are kept.
	 */
	private static final String _explodedIDSeparator = "\007";
	
	/**
	 * Deletion routine for connection paths. With iRemoveSingleUP true, each input only triggers
	 * the single-usage-point service's unset on the scope, one call per input. Otherwise each path
	 * may first pass deletion business logic; rejected paths get their status at once. The rest
	 * are deleted together by the six-argument overload, which can also collect the impact on
	 * implement links. The result has one entry per input, in input order.
	 */
	private List<UsagePointOutputInfo> private_unsetUsagePointTargets(final Context iCtx, final INavBusObject iScopeCnx, INavBus iScopeCnxSource, final List<List<INavBusConnection>> iUsagePointTargets, final List<String> iLinkIDsForScope, boolean iRemoveSingleUP, boolean iReturnImpactInformation, boolean iCheckBL) throws CommonWebException, MatrixException {
		ScopeAtMultiUsagePointNav navService = null;
		try {
			navService = (ScopeAtMultiUsagePointNav)ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav"}, "IScopeAtMultiUsagePointAuthItf.private_unsetUsagePointTargets failed to initialize an authoring or navigation service",iExcep);
		}
		if (null == iScopeCnxSource) {
			try {
				iScopeCnxSource = private_getScopeSourceRef(iCtx,iScopeCnx);
			} catch (Exception iExcep) {
				throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointAuthItf.private_unsetUsagePointTargets failed to get scope connection source",iExcep);
			}
		}
		
		List<UsagePointOutputInfo> validUsagePoints = new ArrayList<UsagePointOutputInfo>(iUsagePointTargets.size());
		List<SRHolder> tmpCandidateSRHolder = new ArrayList<SRHolder>();
		List<List<INavBusConnection>> candidateTargets = new ArrayList<>();
		List<String> candidateLinkIDs = new ArrayList<>();
		
		// These are declared outside the loop and reset before each check. A null business-logic
		// result therefore leaves rc at 0 and counts as passed.
		int BLrc = 0;
		String BLmessage = null;
		String BLnls = null;
		
		for (int i = 0 ; i < iUsagePointTargets.size() ; ++i) {
			final List<INavBusConnection> usagePointTarget = iUsagePointTargets.get(i);
			_logger.trace("private_unsetUsagePointTargets : considering usage point {}",usagePointTarget);
			if (iRemoveSingleUP) {
				I3DxScopeAtUsagePointServiceAuthoringItf oldScopeServiceAuth = null;
				try {
					oldScopeServiceAuth = ScopeAtUsagePointServiceAuthoringProvicer.getScopeAtUsagePointServiceAuthoringItf();
				} catch (Exception iExcep) {
					throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav"}, "IScopeAtMultiUsagePointAuthItf.private_unsetUsagePointTargets failed to initialize an authoring or navigation service",iExcep);
				}
				ScopeLinkOutputInfo removeSinglePoint = null;
				try {
					removeSinglePoint = oldScopeServiceAuth.unsetUsagePointTarget(iCtx,iScopeCnx);
				} catch (Exception iExcep) {
					throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav unsetUsagePointTarget()"}, "IScopeAtMultiUsagePointAuthItf.private_unsetUsagePointTargets failed unset old usage point ",iExcep);
				}
				validUsagePoints.add(new UsagePointOutputInfo(removeSinglePoint));
			} else {
				// Deletion business logic needs both the environment variable and iCheckBL.
				// Reroute passes false, so reroutes never run it.
				boolean BLEnabled = ((_ScopeUsagePointDeletion != null && iCheckBL) ? true : false);
				boolean BLpassed = false;
				
				if (BLEnabled) {
					BLrc = 0;
					BLmessage = null;
					BLnls = null;
					MdAuthoringBaseServices.BLoutput BLstatus = MdAuthoringBaseServices.runDeletionCheckBL(iCtx, _roleTarget, iScopeCnxSource, Arrays.asList(iScopeCnxSource), new ArrayList<INavBusConnection>(usagePointTarget));
					if (BLstatus != null) {
						BLrc = BLstatus.getRc();
						BLmessage = BLstatus.getMessage();
						BLnls = BLstatus.getNlsMessageInfos();
					}
					
					if (BLrc < 0) {
						validUsagePoints.add(new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.failedInBL, BLmessage, BLrc, BLnls));
					} else if (BLrc == 2) {
						validUsagePoints.add(new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.notAuthorizedByBL, BLmessage, BLrc, BLnls));
					} else {
						_logger.trace("private_unsetUsagePointTargets : usage point BL check successful");
						BLpassed = true;
					}
				}
				
				// Accepted paths get a null placeholder. They are also added to three parallel
				// lists (holder, path and the symbolic ID at the same input index), which the
				// batch call and the merge below rely on.
				if (!BLEnabled || !iCheckBL || BLpassed) {
					_logger.trace("private_unsetUsagePointTargets : usage point can be removed");
					PathHolder ph = new PathHolder(new ArrayList<INavBusConnection>(usagePointTarget));
					tmpCandidateSRHolder.add(new SRHolder(Arrays.asList(ph), _semanticTarget, _roleTarget));
					validUsagePoints.add(null);
					candidateTargets.add(usagePointTarget);
					// iLinkIDsForScope is indexed by input position, so it must align with
					// iUsagePointTargets.
					candidateLinkIDs.add(iLinkIDsForScope.get(i));
				}
			}
		}
		
		if (!iRemoveSingleUP) {
			List<List<INavBusObject>> connectionLists = null;
			if (iReturnImpactInformation) {
				// Implement links are looked up for each candidate path before the relations are
				// deleted.
				connectionLists = navService.getImplementLinksFromUsagePoints(iCtx, Arrays.asList(iScopeCnx), Arrays.asList(candidateTargets)).get(0);
			}
			// Only the candidates are deleted, and their results come back in candidate order.
			List<UsagePointOutputInfo> rawOutput = private_unsetUsagePointTargets(iCtx,iScopeCnx,tmpCandidateSRHolder,connectionLists,candidateLinkIDs,iReturnImpactInformation);
			// Each null placeholder takes the next batch result, while business-logic rejections
			// stay in place.
			for (int i = 0, k = 0 ; i < validUsagePoints.size() ; ++i) {
				if (validUsagePoints.get(i) == null) {
					validUsagePoints.set(i, rawOutput.get(k++));
				}
			}
		}
		
		_logger.exit(validUsagePoints);
		return validUsagePoints;
	}
	
	/**
	 * Physical-ID counterpart of the deletion routine. There is no business-logic check, and every
	 * path becomes a candidate built from its ID array. With iRemoveSingleUP true, each input
	 * again triggers the single-usage-point unset. Otherwise the batch result replaces the output
	 * list whole, since every slot is a candidate.
	 */
	private List<UsagePointOutputInfo> private_unsetUsagePointTargetsWithPIDs(final Context iCtx, final INavBusObject iScopeCnx, INavBus iScopeCnxSource, final List<List<String>> iUsagePointTargets, final List<String> iLinkIDsForScope, boolean iRemoveSingleUP, boolean iReturnImpactInformation) throws CommonWebException, MatrixException {
		List<UsagePointOutputInfo> finalOutput = null;
		ScopeAtMultiUsagePointNav navService = null;
		try {
			navService = (ScopeAtMultiUsagePointNav)ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav"}, "IScopeAtMultiUsagePointAuthItf.private_unsetUsagePointTargetsWithPIDs failed to initialize an authoring or navigation service",iExcep);
		}
		if (null == iScopeCnxSource) {
			try {
				iScopeCnxSource = private_getScopeSourceRef(iCtx,iScopeCnx);
			} catch (Exception iExcep) {
				throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ICommonImplementLinkNavigationItf"}, "IScopeAtMultiUsagePointAuthItf.private_unsetUsagePointTargetsWithPIDs failed to get scope connection source",iExcep);
			}
		}
		
		finalOutput = new ArrayList<UsagePointOutputInfo>(iUsagePointTargets.size());
		List<SRHolder> tmpCandidateSRHolder = new ArrayList<SRHolder>();
		
		for (int i = 0 ; i < iUsagePointTargets.size() ; ++i) {
			final List<String> usagePointTarget = iUsagePointTargets.get(i);
			_logger.trace("private_unsetUsagePointTargetsWithPIDs : considering usage point {}",usagePointTarget);
			if (iRemoveSingleUP) {
				I3DxScopeAtUsagePointServiceAuthoringItf oldScopeServiceAuth = null;
				try {
					oldScopeServiceAuth = ScopeAtUsagePointServiceAuthoringProvicer.getScopeAtUsagePointServiceAuthoringItf();
				} catch (Exception iExcep) {
					throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav"}, "IScopeAtMultiUsagePointAuthItf.private_unsetUsagePointTargetsWithPIDs failed to initialize an authoring or navigation service",iExcep);
				}
				ScopeLinkOutputInfo removeSinglePoint = null;
				try {
					removeSinglePoint = oldScopeServiceAuth.unsetUsagePointTarget(iCtx,iScopeCnx);
				} catch (Exception iExcep) {
					throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode, new String[]{"ScopeAtMultiUsagePointNav unsetUsagePointTarget()"}, "IScopeAtMultiUsagePointAuthItf.private_unsetUsagePointTargetsWithPIDs failed unset old usage point ",iExcep);
				}
				finalOutput.add(new UsagePointOutputInfo(removeSinglePoint));
			} else {
				_logger.trace("private_unsetUsagePointTargetsWithPIDs : usage point can be removed");
				
				String[] PIDs = usagePointTarget.toArray(new String[0]);
				PathHolder ph = new PathHolder(PIDs);
				tmpCandidateSRHolder.add(new SRHolder(Arrays.asList(ph), _semanticTarget, _roleTarget));
				finalOutput.add(null);
			}
		}
		
		if (!iRemoveSingleUP) {
			List<List<INavBusObject>> connectionLists = null;
			if (iReturnImpactInformation) {
				// The impact lookup uses the physical-ID paths as given.
				connectionLists = navService.getImplementLinksFromUsagePointsWithPIDs(iCtx, Arrays.asList(iScopeCnx), Arrays.asList(iUsagePointTargets)).get(0);
			}
			finalOutput = private_unsetUsagePointTargets(iCtx,iScopeCnx,tmpCandidateSRHolder,connectionLists,iLinkIDsForScope,iReturnImpactInformation);
		}
		
		_logger.exit(finalOutput);
		return finalOutput;
	}
	
	/**
	 * Deletes every relation in iUsagePointTargets in one call and logs the event. With impact
	 * information, each deleted usage point's symbolic ID is removed from the implement links
	 * found for it, and links left with no IDs are deleted. Each status is then NoILImpacts,
	 * WithILImpacts, or deleteFailedAtImpacts if any link's deletion or unassignment failed, with
	 * the link diagnoses attached. Without impact information, every entry is deleteOKNoILImpacts
	 * carrying its symbolic ID. iConnectionLists and iLinkIDsForScope must align with
	 * iUsagePointTargets by index.
	 */
	private List<UsagePointOutputInfo> private_unsetUsagePointTargets(final Context iCtx, final INavBusObject iScopeCnx, final List<SRHolder> iUsagePointTargets, final List<List<INavBusObject>> iConnectionLists, final List<String> iLinkIDsForScope, final boolean iReturnImpactInformation) throws CommonWebException, MatrixException {
		List<UsagePointOutputInfo> finalOutput = new ArrayList<UsagePointOutputInfo>(iUsagePointTargets.size());
		
		_logger.trace("private_unsetUsagePointTargets : deleting usage point SRs");
		
		SemanticRelationsServices.getSRServices().deleteSR(iCtx, iScopeCnx.getOxid(), iUsagePointTargets);
		MdEventLogServicesWithUserFactManagement.logUpdateEventWithUserFactManagement(iCtx, "SR PLM_UsagePoint deleted", iScopeCnx, null, null, false, null);
		
		Map<String, UsagePointSymbolicLinkImpactDiagnosis> unassignmentDiagnosis = null;
		
		if (iReturnImpactInformation) {
			List<List<INavBusObject>> candidateConnectionLists = new ArrayList<List<INavBusObject>>();
			List<List<String>> candidateLinkIds = new ArrayList<List<String>>();
			// Usage points with no implement links are left out. Each remaining one forms its own
			// group holding one ID, and its links appear in the map under their physical IDs.
			for (int i = 0 ; i < iUsagePointTargets.size() ; ++i) {
				if (iConnectionLists.get(i).isEmpty()) continue;
				
				candidateConnectionLists.add(iConnectionLists.get(i));
				candidateLinkIds.add(Arrays.asList(iLinkIDsForScope.get(i)));
			}
			
			unassignmentDiagnosis = private_removeSymbolicIDsAttrOnImplLinkCnxs(iCtx, candidateLinkIds, candidateConnectionLists, true);
		}

		for (int i = 0; i < iUsagePointTargets.size(); i++) {
			if (!iReturnImpactInformation) {
				finalOutput.add(new UsagePointOutputInfo(UsagePointOutputInfo.errorStatus.deleteOKNoILImpacts, iScopeCnx, iLinkIDsForScope.get(i)));
			} else {
				final List<INavBusObject> currentConnectionList = iConnectionLists.get(i);
				int currentConnectionListSize = currentConnectionList.size();

				UsagePointOutputInfo.errorStatus currentErrorStatus = UsagePointOutputInfo.errorStatus.deleteOKNoILImpacts;
				// Example: two links, one unassigned and one deleteFailed, give
				// deleteFailedAtImpacts with both diagnoses attached.
				if (currentConnectionListSize != 0) currentErrorStatus = UsagePointOutputInfo.errorStatus.deleteOKWithILImpacts;

				List<UsagePointSymbolicLinkImpactDiagnosis> impactInformation = new ArrayList<>();

				for (int k = 0; k < currentConnectionListSize; k++) {
					// A link reached from two deleted usage points is processed in both groups,
					// and the map keeps the diagnosis from the later group.
					UsagePointSymbolicLinkImpactDiagnosis currentDiagnosis = unassignmentDiagnosis.get(currentConnectionList.get(k).getOxid().getId());
					if (currentDiagnosis.getImpactStatusValue() == UsagePointSymbolicLinkImpactDiagnosis.impactStatus.deleteFailed || currentDiagnosis.getImpactStatusValue() == UsagePointSymbolicLinkImpactDiagnosis.impactStatus.unassignFailed) {
						currentErrorStatus = UsagePointOutputInfo.errorStatus.deleteFailedAtImpacts;
					}
					impactInformation.add(currentDiagnosis);
				}

				finalOutput.add(new UsagePointOutputInfo(currentErrorStatus, iScopeCnx, impactInformation));
			}
		}

		_logger.exit(finalOutput);
		return finalOutput;
	}
	
	/**
	 * Rejection record for one proposed path. The validity check uses null for accepted paths, so
	 * an instance always means the path was rejected. The business-logic message, return code and
	 * NLS data are filled only by the four-argument constructor.
	 */
	private class UPRerouteBLErrorStatus {
		public UsagePointOutputInfo.errorStatus status = null;
		public String messageBL = null;
		public String nlsMessageInfosBL = null;
		public int rc = 0;
		
		public UPRerouteBLErrorStatus(UsagePointOutputInfo.errorStatus iStatus) {
			status = iStatus;
			messageBL = null;
			nlsMessageInfosBL = null;
			rc = 0;
		}
		
		public UPRerouteBLErrorStatus(UsagePointOutputInfo.errorStatus iStatus, String iMessageBL, int irc, String iNlsMessageInfosBL) {
			status = iStatus;
			messageBL = iMessageBL;
			rc = irc;
			nlsMessageInfosBL = iNlsMessageInfosBL;
		}
	}
	
	/**
	 * Checks each proposed path in order. The last connection's target must be a kind of the
	 * service create reference, and the first connection's source must be the scope's implemented
	 * reference. When iCheckBL is true and the creation variable is set, the establishment
	 * business logic must also pass, using iScopeCnxBus. Every path adds exactly one entry, null
	 * when accepted, so the result lines up with the input. Lookup exceptions become failed
	 * instead of propagating.
	 */
	private List<UPRerouteBLErrorStatus> private_checkProposedUPTargetPathsAreValid(final Context iCtx, final INavBusObject iScopeCnx, final List<List<INavBusConnection>> iUsagePointTargets, boolean iCheckBL, INavBus iScopeCnxBus) throws CommonWebException{
		List<UPRerouteBLErrorStatus> finalOutput = new ArrayList<UPRerouteBLErrorStatus>();
		
		for (int u = 0 ; u < iUsagePointTargets.size() ; ++u) {
			List<INavBusConnection> usagePointTarget = iUsagePointTargets.get(u);
			_logger.trace("private_checkProposedUPTargetPathsAreValid : considering usage point target {}",usagePointTarget);
			
			boolean PofIValid = false;
			boolean terminalTypeValid = false;
			
			try {
				// An empty path returns false here and becomes invalidTargetOccurrence before the
				// placement check would read its first element.
				terminalTypeValid = private_checkTargetOccurrenceType(iCtx,usagePointTarget);
			} catch (Exception iExcep) {
				finalOutput.add(new UPRerouteBLErrorStatus(UsagePointOutputInfo.errorStatus.failed));
				continue;
			}
			
			if (!terminalTypeValid) {
				finalOutput.add(new UPRerouteBLErrorStatus(UsagePointOutputInfo.errorStatus.invalidTargetOccurrence));
				continue;
			}
			
			try {
				PofIValid = private_checkPofIIsValidUnderScope(iCtx,iScopeCnx,Arrays.asList(usagePointTarget)).get(0);
			} catch (Exception iExcep) {
				finalOutput.add(new UPRerouteBLErrorStatus(UsagePointOutputInfo.errorStatus.failed));
				continue;
			}
			
			if (!PofIValid) {
				finalOutput.add(new UPRerouteBLErrorStatus(UsagePointOutputInfo.errorStatus.invalidTargetOccurrence));
				continue;
			}
			
			if (iCheckBL) {
				boolean BLEnabled = ((_ScopeUsagePointCreation != null) ? true : false);
				boolean BLPassed = false;
				
				if (BLEnabled) {
					_logger.trace("private_checkProposedUPTargetPathsAreValid : running BL checks");
					// Return codes are read as in private_setUsagePointTargets: negative, 2, and
					// any other value as a pass.
					MdAuthoringBaseServices.BLoutput runBLCheck = MdAuthoringBaseServices.runEstablishmentBL(iCtx, _roleTarget, iScopeCnxBus, Arrays.asList(iScopeCnxBus), new ArrayList<INavBusConnection>(usagePointTarget));
					if (runBLCheck == null) {
						finalOutput.add(new UPRerouteBLErrorStatus(UsagePointOutputInfo.errorStatus.failed));
					} else {
						int BLrc = runBLCheck.getRc();
						String BLMessage = runBLCheck.getMessage();
						String BLNlsMessageInfos = runBLCheck.getNlsMessageInfos();
						
						if (BLrc < 0) {
							finalOutput.add(new UPRerouteBLErrorStatus(UsagePointOutputInfo.errorStatus.failedInBL, BLMessage, BLrc, BLNlsMessageInfos));
						} else if (BLrc == 2) {
							finalOutput.add(new UPRerouteBLErrorStatus(UsagePointOutputInfo.errorStatus.notAuthorizedByBL, BLMessage, BLrc, BLNlsMessageInfos));
						} else {
							_logger.trace("private_checkProposedUPTargetPathsAreValid : BL checks successful");
							BLPassed = true;
						}
					}
				}
				
				if (!BLEnabled || BLPassed) {
					_logger.trace("private_checkProposedUPTargetPathsAreValid : usage point target can be added (checks passed)");
					finalOutput.add(null);
				}
			} else {
				finalOutput.add(null);
			}
		}
		
		return finalOutput;
	}
	
	/**
	 * Used for both scope connections and implement link connections. The connection's type must
	 * be known to the dictionary and be a kind of MfgProductionPlanning; an unknown type yields
	 * false.
	 */
	private boolean private_checkScopeCnxType(Context iCtx, INavBusObject iScopeCnx) throws MatrixException {
		String type = iScopeCnx.getOxid().getType();
		
		IPLMDictionaryPublicClassItf scopeCnxType = _dico.getClass(iCtx, type);
		
		return scopeCnxType != null && scopeCnxType.isKindOf(iCtx, "MfgProductionPlanning");
	}
	
	/**
	 * Accepts a source whose class is a kind of any one of the three references listed.
	 */
	private boolean private_checkScopeCnxSourceType(Context iCtx, INavBus iSource) throws MatrixException {
		IPLMDictionaryPublicClassItf scopeType = _dico.getClass(iCtx, iSource.getOxid().getType());
		return (scopeType.isKindOf(iCtx, "DELLmiServiceWorkPlanSystemReference") || scopeType.isKindOf(iCtx, "DELLmiServiceHeaderWorkPlanReference") || scopeType.isKindOf(iCtx,"DELLmiQtyControlProcessReference"));
	}
	
	/**
	 * Takes the first object of the first path of the first result of
	 * getImplementingFromListOfLinks, and any empty level throws for callers to wrap. The
	 * placement check uses getImplementedFromListOfLinks instead.
	 */
	private INavBus private_getScopeSourceRef(Context iCtx, INavBusObject iScopeCnx) throws CommonWebException, Exception {
		return (INavBus) CommonImplementLinkProvider.getCommonImplementLinkNavigationItf().getImplementingFromListOfLinks(iCtx, Arrays.asList(iScopeCnx), new boolean [] {false, false, false}).get(0).getPointedObjects().get(0).get(0);
	}
	
	/**
	 * True when every owner returned for the links has the same physical ID as the scope source.
	 * An empty owner list gives true.
	 */
	private boolean private_checkScopeAndILOwnersAreSame(Context iCtx, final INavBusObject iScope, final List<INavBusObject> iILs) throws CommonWebException, Exception {
		INavBus scopeSource = private_getScopeSourceRef(iCtx, iScope);
		List<INavBusObject> ILOwner = MdExpandBaseServicesProvider.getMdExpandBaseServices().getOwnerFromPLMConnectionList(iCtx, iILs);
		
		String scopeSourceID = scopeSource.getOxid().getId();
		
		for (INavBusObject curIL : ILOwner) {
			if (!scopeSourceID.equals(curIL.getOxid().getId())) return false;
		}
		return true;
	}
	
	/**
	 * Turns each link's first implemented path into a connection list, casting each element, then
	 * checks that the path starts under the scope. Returns one Boolean per link.
	 */
	private List<Boolean> private_checkILIsValidUnderScope(Context iCtx, final INavBusObject iScope, final List<INavBusObject> iILs) throws CommonWebException, Exception {
		List<LinkRelationInformation> ILs = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf().getImplementedFromListOfLinks(iCtx, iILs, new boolean[] {false,false,false});
		List<List<INavBusConnection>> connections = new ArrayList<List<INavBusConnection>>();
		for (int i = 0; i < ILs.size(); i++) {
			List<INavBusObject> tmp = ILs.get(i).<INavBusObject>getPointedObjects().get(0);
			List<INavBusConnection> curMapping = new ArrayList<INavBusConnection>(tmp.size());
			for (int k = 0; k < tmp.size(); k++) {
				curMapping.add((INavBusConnection) tmp.get(k));
			}
			connections.add(curMapping);
		}
		
		return private_checkPofIIsValidUnderScope(iCtx, iScope, connections);
	}
	
	/**
	 * Every entry starts true and becomes false when the scope's implemented reference is
	 * unresolved or differs from the From of the path's first connection. The reference counts as
	 * resolved only when navigation returns exactly one result with exactly one non-empty path;
	 * otherwise every entry becomes false. An empty path throws on get(0).
	 */
	private List<Boolean> private_checkPofIIsValidUnderScope(final Context iCtx, final INavBusObject iScope, final List<List<INavBusConnection>> iPofIs) throws CommonWebException, Exception {
		List<Boolean> output = new ArrayList<Boolean>(Collections.nCopies(iPofIs.size(), true));
		
		ICommonImplementLinkNavigationItf implService = CommonImplementLinkProvider.getCommonImplementLinkNavigationItf();
		
		INavBus scopeSourceRef = null;
		
		List<LinkRelationInformation> scopeSource = null;
		scopeSource = implService.getImplementedFromListOfLinks(iCtx, Arrays.asList(iScope), new boolean [] {false, false, false});
		
		if (scopeSource != null && scopeSource.size() == 1 && scopeSource.get(0) != null && scopeSource.get(0).getPointedObjects().size() == 1 && scopeSource.get(0).getPointedObjects().get(0) != null && !scopeSource.get(0).getPointedObjects().get(0).isEmpty()) scopeSourceRef = (INavBus) scopeSource.get(0).getPointedObjects().get(0).get(0);
		else scopeSourceRef = null;
		
		for (int i = 0; i < iPofIs.size(); i++) {
			INavBusObject pofiSource = iPofIs.get(i).get(0).getFrom();
			if (scopeSourceRef == null || !scopeSourceRef.equals(pofiSource)) {
				output.set(i, false);
			} 		
		}

		return output;
	}
	
	/**
	 * Checks the To end of the last connection, the occurrence the usage point targets. An empty
	 * path gives false.
	 */
	private boolean private_checkTargetOccurrenceType(final Context iCtx, List<INavBusConnection> iTarget) throws Exception {
		if (!iTarget.isEmpty()) {
			return _dicoServices.isKindOf(iCtx, iTarget.get(iTarget.size()-1).getTo().getOxid().getType(), "DELFmiFunctionPPRServiceCreateReference");
		}
		return false;
	}
	
	/**
	 * Reads the current usage points with all flags true and returns the list for the single scope
	 * passed.
	 */
	private List<UsagePointLinkInfo> private_getUsagePointsOnScope(Context iCtx, INavBusObject iScopeCnx) throws CommonWebException {
		IScopeAtMultiUsagePointNavItf navService = null;
		try {
			navService = ScopeAtMultiUsagePointNavProvider.getScopeAtMultiUsagePointServiceNavItf();
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode,new String[] {"IScopeAtMultiUsagePointNavItf"},"private_getUsagePointsOnScope failed to initialize an authoring or navigation service",iExcep);
		}

		List<UsagePointLinkInfo> usagePointTargets = navService.getUsagePointTargets(iCtx, Arrays.asList(iScopeCnx), new boolean[] {true,true,true}).get(0);
		
		return usagePointTargets;
	}
	
	/**
	 * True when every path matches a distinct existing usage point. An empty list of paths gives
	 * true.
	 */
	boolean private_areAllUsagePointsValid(final Context iCtx, final INavBusObject iScopeCnx, List<List<INavBusConnection>> iUsagePointsToValidate, List<UsagePointLinkInfo> iUsagePointsOnScope) throws CommonWebException {
		List<Boolean> output = private_doUsagePointsExist(iCtx, iScopeCnx, iUsagePointsToValidate, iUsagePointsOnScope);
		return !output.contains(false);
	}
	
	/**
	 * Greedy one-to-one matching. For each input path, it claims the first unused usage point
	 * whose pointed objects have the same length and the same ID at every position, compared from
	 * last to first. Usage points that are null, have no pointed objects or contain a null are
	 * skipped. Example: inputs [[A,B],[A,B]] with one usage point [A,B] yield [true, false].
	 */
	private List<Boolean> private_doUsagePointsExist(final Context iCtx, final INavBusObject iScopeCnx, List<List<INavBusConnection>> iUsagePointsToValidate, List<UsagePointLinkInfo> iUsagePointsOnScope) {
		List<Boolean> output = new ArrayList<Boolean>(iUsagePointsToValidate.size());
		
		List<Boolean> impactedUPs = new ArrayList<Boolean>(Collections.nCopies(iUsagePointsOnScope.size(), false));
		
		for (int i = 0 ; i < iUsagePointsToValidate.size() ;  ++i) {
			List<INavBusConnection> UPToValidate = iUsagePointsToValidate.get(i);
			boolean verifiedUP = false;
			
			for (int u = 0 ; u < iUsagePointsOnScope.size() && !verifiedUP ; ++u) {
				if (impactedUPs.get(u)) continue;
				
				UsagePointLinkInfo curUp = iUsagePointsOnScope.get(u);
				if (curUp == null) continue;
				
				List<INavBus> upPointedObjects = curUp.getPointedObjects();
				if (upPointedObjects.isEmpty() || upPointedObjects.contains(null) || upPointedObjects.size() != UPToValidate.size()) continue;
				
				boolean upsAreSame = true;
				
				for (int u1 = upPointedObjects.size() -1 ; u1 >= 0 && upsAreSame ; --u1) {
					if (!upPointedObjects.get(u1).getOxid().getId().equals(UPToValidate.get(u1).getOxid().getId())) {
						upsAreSame = false;
					}
				}
				
				verifiedUP = upsAreSame;
				if (verifiedUP) impactedUPs.set(u, true);
			}
			
			output.add(verifiedUP);
		}
		return output;
	}
	
	/**
	 * Same matching as private_doUsagePointsExist, but it compares the physicalid entry of each
	 * deleted-pointed-object map with the input string at the same position. Usage points whose
	 * map list is null or empty are skipped.
	 */
	private List<Boolean> private_doUsagePointsExistWithPIDs(final Context iCtx, final INavBusObject iScopeCnx, List<List<String>> iUsagePointsToValidate, List<UsagePointLinkInfo> iUsagePointsOnScope) {
		
		List<Boolean> output = new ArrayList<Boolean>(iUsagePointsToValidate.size());
		
		
		List<Boolean> impactedUPs = new ArrayList<Boolean>(Collections.nCopies(iUsagePointsOnScope.size(), false));
		
		for (int i = 0 ; i < iUsagePointsToValidate.size() ;  ++i) {
			List<String> UPToValidate = iUsagePointsToValidate.get(i);
			boolean verifiedUP = false;
			
			for (int u = 0 ; u < iUsagePointsOnScope.size() && !verifiedUP ; ++u) {
				if (impactedUPs.get(u)) continue;
				
				UsagePointLinkInfo curUp = iUsagePointsOnScope.get(u);
				if (curUp == null) continue;
				
				List<Map<String, Object>> upPointedObjects = curUp.getDeletedPointedObjects();
				if (upPointedObjects == null || upPointedObjects.isEmpty()  || upPointedObjects.size() != UPToValidate.size()) continue;
				
				boolean upsAreSame = true;
				
				for (int u1 = upPointedObjects.size() -1 ; u1 >= 0 && upsAreSame ; --u1) {
					Map<String, Object> curPID = upPointedObjects.get(u1);
					
					String curUPPID = (String) curPID.get(_PID);
					
					if (!curUPPID.equals(UPToValidate.get(u1))) {
						upsAreSame = false;
					}
				}
				
				verifiedUP = upsAreSame;
				if (verifiedUP) impactedUPs.set(u, true);
			}
			
			output.add(verifiedUP);
		}
		return output;
	}
	
	/**
	 * Detects the legacy layout: exactly one usage point, non-null and typed SingleUsagePoint. Any
	 * other count, including zero, gives false.
	 */
	private boolean private_checkOldUsagePointOnScope(final List<UsagePointLinkInfo> iUsagePointsOnScope) {
		return iUsagePointsOnScope.size() == 1 && iUsagePointsOnScope.get(0) != null && iUsagePointsOnScope.get(0).getTypeOfUsagePoint() == UsagePointLinkInfo.TypeOfUsagePoint.SingleUsagePoint;
	}
	
	/**
	 * Returns whether a conversion happened, so callers know to read the usage points again.
	 */
	private boolean private_checkAndRemoveOldUsagePointOnScope(final Context iCtx, final INavBusObject iScopeCnx, List<UsagePointLinkInfo> iUsagePointsOnScope) throws CommonWebException, MatrixException {
		boolean res = private_checkOldUsagePointOnScope(iUsagePointsOnScope);
		
		if (res) {
			private_removeOldUsagePointOnScope(iCtx,iScopeCnx,iUsagePointsOnScope);
		}
		
		return res;
	}
	
	/**
	 * Converts the legacy single usage point. Its pointed objects are cast to connections, the
	 * single-usage-point service unsets it, and the same path is recreated as a multi usage point.
	 * Requires a non-empty list. Throws unless unset reports ok and the recreation reports
	 * createOK.
	 */
	private void private_removeOldUsagePointOnScope(final Context iCtx, final INavBusObject iScopeCnx, List<UsagePointLinkInfo> iUsagePointsOnScope) throws CommonWebException, MatrixException {
		List<INavBusConnection> UPTarget = iUsagePointsOnScope.get(0).getPointedObjects().stream().map(bus -> (INavBusConnection) bus).collect(Collectors.toList());
		
		I3DxScopeAtUsagePointServiceAuthoringItf authService = null;
		try {
			authService = ScopeAtUsagePointServiceAuthoringProvicer.getScopeAtUsagePointServiceAuthoringItf();
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceNotFound_ErrorCode,new String[] {"I3DxScopeAtUsagePointServiceAuthoringItf"},"private_checkAndRemoveOldUsagePointOnScope failed to initialize an authoring or navigation service",iExcep);
		}
		
		ScopeLinkOutputInfo output = null;
		try {
			output = authService.unsetUsagePointTarget(iCtx, iScopeCnx);
		} catch (Exception iExcep) {
			throw new CommonWebException(CommonWebException.serviceFailed_ErrorCode,"private_checkAndRemoveOldUsagePointOnScope : unsetUsagePointTarget threw exception",iExcep);
		}
		
		if (output == null || output.getErrorStatusValue() != ScopeLinkOutputInfo.errorStatus.ok) throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,"private_checkAndRemoveOldUsagePointOnScope : unsetUsagePointTarget returned unexpected value");
		
		// Symbolic mode with null IDs skips validation and business logic and assigns a fresh UUID
		// symbolic ID.
		UsagePointOutputInfo tmpStatus = private_setUsagePointTargets(iCtx, iScopeCnx, null, Arrays.asList(UPTarget), null, true).get(0);
		if (tmpStatus.getErrorStatus() != UsagePointOutputInfo.errorStatus.createOK) throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,"private_checkAndRemoveOldUsagePointOnScope : setUsagePointTargets returned unexpected status value");
			
		return;
	}
	
	/**
	 * Makes sure each link carries an extension of the SymbolicLinkForUsagePoints kind, checking
	 * existing interfaces by kind and adding the base one if none matches. It then rewrites the ID
	 * attribute as the new IDs followed by the stored ones. Example: stored IDs a and b plus input
	 * [c] write [c, a, b]. A link missing from the read map, or lacking the value there, aborts
	 * the whole call before the batch write.
	 */
	private void private_setSymbolicIDsAttrOnImplLinkCnxs(Context iCtx, final List<String> iSymbolicIDs, final List<INavBusObject> iImplLinkCnxs) throws CommonWebException, MatrixException {
		
		for (INavBusObject implLinkCnx : iImplLinkCnxs) {
			BusinessObject sourceBO = new BusinessObject(implLinkCnx.getOxid().getId());
			BusinessInterfaceList interfaces = sourceBO.getBusinessInterfaces(iCtx);
			boolean alreadyContainsInterface = false;
			if (null != interfaces) {
				String curExt = null;
				for (int i = 0 ; i < interfaces.size() ; ++i) {
					curExt = ((BusinessInterface)interfaces.get(i)).getName();
					if (_dicoServices.isKindOf(iCtx, curExt, _SymbolicLinkForUsagePoints)) {
						alreadyContainsInterface = true;
						break;
					}
				}
			}
			if (!alreadyContainsInterface) {
				MdAuthoringBaseServices.addInterfaceOnNavBus(iCtx,_SymbolicLinkForUsagePoints, implLinkCnx);
			}
		}
		
		Map<INavBusObject, Map<String, Object>> attributeWriteMap = new HashMap<INavBusObject, Map<String,Object>>();
		// Attributes are read only after the interfaces are in place.
		Map<INavBusObject, Map<String, Object>> attributeReadMap = MdNavigationBaseServices.getNavBusModelerAttributes(iCtx, new ArrayList<INavBusObject>(iImplLinkCnxs), Arrays.asList(_V_SymbolicLinkForUsagePoints));
		for (INavBusObject cnx : iImplLinkCnxs) {
			if (attributeReadMap.containsKey(cnx)) {
				Map<String,Object> curMap = attributeReadMap.get(cnx);
				if (curMap.containsKey(_V_SymbolicLinkForUsagePoints)) {
					String currentBaseString = (String) curMap.get(_V_SymbolicLinkForUsagePoints);
					List<String> finalIDList = new ArrayList<String>(iSymbolicIDs);
					// A non-empty stored string is split with limit -1, and the list, not a joined
					// string, is written back.
					if (!currentBaseString.isEmpty()) finalIDList.addAll(Arrays.asList(currentBaseString.split(_explodedIDSeparator,-1)));
					Map<String,Object> collec = new HashMap<String,Object>();
					collec.put(_V_SymbolicLinkForUsagePoints, finalIDList);
					attributeWriteMap.put(cnx, collec);
				} else {
					throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,"private_setSymbolicIDsAttrOnImplLinkCnxs : didn't find V_SymbolicLinkForUsagePoints attr value in map");
				}
			} else {
				throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,"private_setSymbolicIDsAttrOnImplLinkCnxs : didn't find impl link cnx navbus in map");
			}
		}
		
		// All links are written in one call.
		MdAuthoringBaseServices.setNavBusModelerAttributes(iCtx, attributeWriteMap);
	}
	
	/**
	 * Groups are handled by index: the IDs in iSymbolicIDs[i] are removed from every link in
	 * iImplLinkCnxs[i], and groups with no IDs are skipped. A link left with no IDs is deleted
	 * when iDeleteILIfEmpty is true (diagnosis deleted or deleteFailed); otherwise its remaining
	 * list is written back (unassigned). Results are keyed by link physical ID, later groups
	 * overwriting earlier ones. Example: with a and b stored, removing {a} writes [b], while
	 * removing {a, b} deletes the link.
	 */
	private Map<String,UsagePointSymbolicLinkImpactDiagnosis> private_removeSymbolicIDsAttrOnImplLinkCnxs(Context iCtx, final List<List<String>> iSymbolicIDs, final List<List<INavBusObject>> iImplLinkCnxs, final boolean iDeleteILIfEmpty) throws CommonWebException, MatrixException {
		Map<String,UsagePointSymbolicLinkImpactDiagnosis> output = new HashMap<String,UsagePointSymbolicLinkImpactDiagnosis>();
			
		for (int i = 0 ; i < iImplLinkCnxs.size() ; ++i) {
			if (iSymbolicIDs.get(i).size() > 0) {
				List<INavBusObject> implLinkCnxsForCurrentID = iImplLinkCnxs.get(i);
				
				Map<INavBusObject,Map<String,Object>> attributeWriteMap = new HashMap<INavBusObject, Map<String,Object>>();
				Map<INavBusObject, Map<String, Object>> attributeReadMap = MdNavigationBaseServices.getNavBusModelerAttributes(iCtx, new ArrayList<INavBusObject>(implLinkCnxsForCurrentID), Arrays.asList(_V_SymbolicLinkForUsagePoints));
				
				Map<Integer,INavBusObject> associatedImplLinkCnxs = new HashMap<Integer,INavBusObject>(implLinkCnxsForCurrentID.size());
				List<Integer> impactedImplLinkCnx = new ArrayList<Integer>();
				
				// A set gives fast membership tests and ignores duplicate IDs in the request.
				Set<String> IDsToRemove = new HashSet<String>(iSymbolicIDs.get(i));
				
				ICommonImplementLinkAuthoringItf authServ = null;
				try {
					authServ = CommonImplementLinkProvider.getCommonImplementLinkAuthoringItf();
				} catch (Exception iExcep) {
					throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,"private_removeSymbolicIDsAttrOnImplLinkCnxs : coudln't load auth service");
				}
				
				for (int u = 0 ; u < implLinkCnxsForCurrentID.size() ; ++u) {
					INavBusObject curCnx = implLinkCnxsForCurrentID.get(u);
					String curCnxPID = curCnx.getOxid().getId();
					
					if (attributeReadMap.containsKey(curCnx)) {
						Map<String,Object> curReadMap = attributeReadMap.get(curCnx);
						if (curReadMap.containsKey(_V_SymbolicLinkForUsagePoints)) {
							String concatenatedIDs = (String) curReadMap.get(_V_SymbolicLinkForUsagePoints);
							String[] allIDs = concatenatedIDs.split(_explodedIDSeparator, -1);
							
							List<String> impactedIDList= new ArrayList<String>(allIDs.length -1);
							for (String tmp : allIDs) {
								if (!IDsToRemove.contains(tmp)) impactedIDList.add(tmp);
							}
							
							// With iDeleteILIfEmpty false, an emptied list is written back like
							// any other.
							if (impactedIDList.isEmpty() && iDeleteILIfEmpty) {
								LinkOutputAndErrorInfo output1 = null;
								try {
									output1 = authServ.deleteImplementConnection(iCtx, curCnx);
									if (output1.getStatusValue() == LinkOutputAndErrorInfo.status.succeeded) {
										output.put(curCnxPID, new UsagePointSymbolicLinkImpactDiagnosis(UsagePointSymbolicLinkImpactDiagnosis.impactStatus.deleted,output1));
									} else {
										output.put(curCnxPID, new UsagePointSymbolicLinkImpactDiagnosis(UsagePointSymbolicLinkImpactDiagnosis.impactStatus.deleteFailed,output1));
									}
								} catch (Exception iExcep) {
									// output1 is null if the delete call itself threw.
									output.put(curCnxPID, new UsagePointSymbolicLinkImpactDiagnosis(UsagePointSymbolicLinkImpactDiagnosis.impactStatus.deleteFailed,output1));
								}
								
							} else {
								Map<String, Object> curWriteMap = new HashMap<String, Object>();
								curWriteMap.put(_V_SymbolicLinkForUsagePoints, impactedIDList);
								
								attributeWriteMap.put(curCnx, curWriteMap);
								
								associatedImplLinkCnxs.put(u, curCnx);
								
								// Positions are recorded so a failed batch write can mark exactly
								// these links.
								impactedImplLinkCnx.add(u);
								
								output.put(curCnxPID, new UsagePointSymbolicLinkImpactDiagnosis(UsagePointSymbolicLinkImpactDiagnosis.impactStatus.unassigned, curCnx));
							}
						} else {
							throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,"private_removeSymbolicIDsAttrOnImplLinkCnxs : didn't find V_SymbolicLinkForUsagePoints attr value in map");
						}
					} else {
						throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,"private_removeSymbolicIDsAttrOnImplLinkCnxs : didn't find impl link cnx navbus in map");
					}
				}
				
				// Writes happen once per group, after every link is examined. Deletions above have
				// already happened one by one and are not undone if this write fails.
				if (!attributeWriteMap.isEmpty()) {
					try {
						MdAuthoringBaseServices.setNavBusModelerAttributes(iCtx, attributeWriteMap);
					} catch (Exception iExcep) {
						// A failed write turns every unassigned diagnosis of this group into
						// unassignFailed.
						for (Integer implPos : impactedImplLinkCnx) {
							INavBusObject failedCnx = associatedImplLinkCnxs.get(implPos);
							output.put(failedCnx.getOxid().getId(), new UsagePointSymbolicLinkImpactDiagnosis(UsagePointSymbolicLinkImpactDiagnosis.impactStatus.unassignFailed, failedCnx));
						}
					}
				}		
			}
		}
		
		return output;
	}
}
