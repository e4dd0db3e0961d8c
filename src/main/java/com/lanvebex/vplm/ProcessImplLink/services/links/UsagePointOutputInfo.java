/*
 * Carries the outcome of a usage point operation back to the caller. It holds an errorStatus value
 * and, depending on which constructor is used, a scope connection object, a business-logic message
 * with return code and NLS info, a symbolic id, a target instance path, and a list of impact
 * diagnoses. Fields that a constructor does not set stay null or 0. The constructor taking a
 * ScopeLinkOutputInfo maps that type's older status enum onto this one through
 * convertOldUPStatusToNewUPStatus. The getters return the stored lists themselves, so callers
 * share them.
 */
package com.lanvebex.vplm.ProcessImplLink.services.links;

import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * DTO between the service and the client code
 */
public class UsagePointOutputInfo {

	/**
	 * For capturing error messages, warnings, ...
	 */
	public enum errorStatus {

		UPAlreadyExisting, noUPToDelete, noUPToReroute,

		createOK, rerouteOK,

		notAuthorizedByBL, failedInBL, failed,

		deleteOKNoILImpacts,

		deleteOKWithILImpacts,

		deleteFailedAtImpacts,
		
		invalidTargetOccurrence;
	};

	private List<UsagePointSymbolicLinkImpactDiagnosis> _impactDiagnosisList;
	
	private errorStatus _errorStatus;
	private INavBusObject _scopeConnection;
	private String _messageFromBL;
	private String _nlsMessageInfosFromBL;
	private int _BLrc;
	
	private List<INavBusConnection> _targetPathOfInstance; 
	private String _symbolicId;

	/**
	 * Lists not passed in start empty, so getImpactDiagnosisList and getTargetPathOfInstance
	 * return a non-null list for this constructor.
	 */
	public UsagePointOutputInfo(errorStatus status) {
		this._impactDiagnosisList = new ArrayList<UsagePointSymbolicLinkImpactDiagnosis>();
		this._errorStatus = status;
		this._targetPathOfInstance = new ArrayList<>();
	}

	public UsagePointOutputInfo(errorStatus status, INavBusObject object) {
		this._impactDiagnosisList = new ArrayList<UsagePointSymbolicLinkImpactDiagnosis>();
		this._errorStatus = status;
		this._scopeConnection = object;
		this._targetPathOfInstance = new ArrayList<>();
	}
	
	public UsagePointOutputInfo(errorStatus status, INavBusObject object, String symbolicId) {
		this._impactDiagnosisList = new ArrayList<UsagePointSymbolicLinkImpactDiagnosis>();
		this._errorStatus = status;
		this._scopeConnection = object;
		this._targetPathOfInstance = new ArrayList<>();
		this._symbolicId = symbolicId;
	}

	/**
	 * The given diagnosis list is stored as is, not copied; later changes by the caller show
	 * through getImpactDiagnosisList, and a null argument makes that getter return null.
	 */
	public UsagePointOutputInfo(errorStatus status, INavBusObject object,
			List<UsagePointSymbolicLinkImpactDiagnosis> impactDiagnosisList) {
		this._impactDiagnosisList = impactDiagnosisList;
		this._errorStatus = status;
		this._scopeConnection = object;
		this._targetPathOfInstance = new ArrayList<>();
	}
	
	/**
	 * The target path list is stored as passed, so a null argument here leaves
	 * getTargetPathOfInstance returning null.
	 */
	public UsagePointOutputInfo(errorStatus status, INavBusObject object, List<INavBusConnection> targetPathOfInstance, String symbolicId) {
		this._impactDiagnosisList = new ArrayList<UsagePointSymbolicLinkImpactDiagnosis>();
		this._errorStatus = status;
		this._scopeConnection = object;
		this._targetPathOfInstance = targetPathOfInstance;
		this._symbolicId = symbolicId;
	}

	/**
	 * Used for outcomes reported by business logic; the scope connection and symbolic id stay null
	 * with this constructor.
	 */
	public UsagePointOutputInfo(errorStatus status, String messageFromBL, int blrc, String nlsMessageInfosFromBL) {
		this._impactDiagnosisList = new ArrayList<UsagePointSymbolicLinkImpactDiagnosis>();
		this._errorStatus = status;
		this._messageFromBL = messageFromBL;
		this._BLrc = blrc;
		this._nlsMessageInfosFromBL = nlsMessageInfosFromBL;
		this._targetPathOfInstance = new ArrayList<>();
	}
	
	/**
	 * The status goes through convertOldUPStatusToNewUPStatus. Message, return code, NLS info and
	 * connection are copied across, while the symbolic id stays null.
	 */
	public UsagePointOutputInfo(ScopeLinkOutputInfo info) {
		this._impactDiagnosisList = new ArrayList<UsagePointSymbolicLinkImpactDiagnosis>();
		this._errorStatus = convertOldUPStatusToNewUPStatus(info.getErrorStatusValue());
		this._messageFromBL = info.getMessageFromBL();
		this._BLrc = info.getBLrc();
		this._nlsMessageInfosFromBL = info.getNlsMessageInfosFromBL();
		this._targetPathOfInstance = new ArrayList<>();
		this._scopeConnection = info.getConnection();
	}

	public List<UsagePointSymbolicLinkImpactDiagnosis> getImpactDiagnosisList() {
		return this._impactDiagnosisList;
	}

	public errorStatus getErrorStatus() {
		return this._errorStatus;
	}

	public INavBusObject getScopeConnection() {
		return this._scopeConnection;
	}

	public String getMessageFromBL() {
		return this._messageFromBL;
	}

	public String getNlsMessageInfosFromBL() {
		return this._nlsMessageInfosFromBL;
	}

	public int getBLrc() {
		return this._BLrc;
	}
	
	public List<INavBusConnection> getTargetPathOfInstance (){
		return this._targetPathOfInstance;
	}
	
	public String getSymbolicId() {
		return this._symbolicId;
	}
	
	/**
	 * Maps ok to deleteOKNoILImpacts, and maps failedInBL and notAuthorizedByBL to the values of
	 * the same name. Any other old status matches no case and keeps the initial failed. A null
	 * status throws NullPointerException at the switch.
	 */
	private errorStatus convertOldUPStatusToNewUPStatus(ScopeLinkOutputInfo.errorStatus status) {
		errorStatus error = errorStatus.failed;
		switch(status) {
		case ok:
			error = errorStatus.deleteOKNoILImpacts;
			break;
		case failedInBL:
			error = errorStatus.failedInBL;
			break;
		case notAuthorizedByBL:
			error = errorStatus.notAuthorizedByBL;
			break;
		}
		return error;
	}

}
