/*
 * Pairs an impactStatus with the connection object of an impacted link, its
 * LinkOutputAndErrorInfo, or both, depending on the constructor chosen. UsagePointOutputInfo keeps
 * a list of these objects as its impact diagnoses.
 */
package com.lanvebex.vplm.ProcessImplLink.services.links;

import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;

public class UsagePointSymbolicLinkImpactDiagnosis {
	
	public enum impactStatus {
		unassigned,
	    deleted,
	    deleteFailed,
	    unassignFailed;
	}
		
	private impactStatus _impactStatus;
	private LinkOutputAndErrorInfo _impactedILInfo;
	private INavBusObject implLinkCnx;
	
	
	/**
	 * Each two-argument constructor leaves the other field, implLinkCnx or _impactedILInfo, null,
	 * so getter callers must handle null; only the three-argument form fills both.
	 */
	public UsagePointSymbolicLinkImpactDiagnosis(impactStatus status, INavBusObject implLinkCnx) {
		this._impactStatus = status;
		this.implLinkCnx = implLinkCnx;
	}
	
	public UsagePointSymbolicLinkImpactDiagnosis(impactStatus status, LinkOutputAndErrorInfo info) {
		this._impactStatus = status;
		this._impactedILInfo = info;
	}
	
	public UsagePointSymbolicLinkImpactDiagnosis(impactStatus status, INavBusObject implLinkCnx, LinkOutputAndErrorInfo info) {
		this._impactStatus = status;
		this._impactedILInfo = info;
		this.implLinkCnx = implLinkCnx;
	}
	
	public impactStatus getImpactStatusValue() {
		return this._impactStatus;
	}
	
	public LinkOutputAndErrorInfo getImpactedILInfo() {
		return this._impactedILInfo;
	}
	
	public INavBusObject getImplLinkCnx() {
		return this.implLinkCnx;
	}

}
