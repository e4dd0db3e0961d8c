/*
 * A checked exception reporting why an officialize or reject step on a change was refused. It
 * carries a code from a fixed enum, plus an optional check report and an optional list of
 * piling-up reports that are attached through setters after construction. The code is either given
 * by the caller or translated from a configuration applicability synchronization exception. In
 * that case each known type maps to one code, and any unmapped type makes the constructor itself
 * throw.
 */
package com.lanvebex.vplm.modeler.chg.interfaces;

import com.lanvebex.vplm.config.authoring.interfaces.modeler.CfgChangeApplicabilitySynchronizationException;
import com.lanvebex.vplm.config.nav.interfaces.services.IConfigObjectServices;
import com.lanvebex.vplm.modeler.chg.implementation.ChangePilingUpChecksServices;

import java.util.List;

public class PLMJECAOfficializeRejectException extends Exception
{
	private static final long serialVersionUID = 1L;

	
	/**
	 * Most codes mirror a CFG_ or CHG_ synchronization type that is translated below.
	 * E_CHECK_FAILED has no such source and can be set only through the constructors that take a
	 * code.
	 */
	public static enum OfficializeRejectErrorCode {
		E_CHECK_FAILED,
		E_ECAREJECTED,
		E_ECAOFFICIALIZED,
		E_PILED_ON_ECA,
		E_VALIDITY_DOMAIN_OVERFLOW,
		E_NOCHGVALIDATIONACTIVE,
		E_UNSET_APPLICABILITY_EXPRESSION,
		E_ECA_ACCESS,
		E_GET_IMPACTED_OBJ_FAILED,
		E_SYNCRHRONIZE_OBJ_FAILED,
		E_APPLICABILITY_UPDATE_MSGISSUE,
	}
	
	/**
	 * Stays null unless setCheckReport is called after construction.
	 */
	private IConfigObjectServices.CheckOfficializeReport checkReport = null;
	/**
	 * Stays null until setPiledOnEcas is called. The list reference is stored as given, not
	 * copied.
	 */
	private List<ChangePilingUpChecksServices.PilingUpCheckReport> piledOnEcas = null;
	
	
	/**
	 * Can be null only if a code-taking constructor receives null. The translating constructor
	 * either sets it or throws.
	 */
	private OfficializeRejectErrorCode errorCode = null;
	

	/**
	 * No message or cause is given, so getMessage returns null for this form.
	 */
	public PLMJECAOfficializeRejectException(OfficializeRejectErrorCode iErrorCode)
	{
		errorCode = iErrorCode ;
	}
	
	

	public PLMJECAOfficializeRejectException(String message, OfficializeRejectErrorCode iErrorCode) {
		super(message);
		errorCode = iErrorCode ;
	}
	
	

	/**
	 * The cause is kept through super, so the original trace stays reachable through getCause. For
	 * example, a CHG_E_PILED_ON_ECA input yields E_PILED_ON_ECA.
	 */
	public PLMJECAOfficializeRejectException(CfgChangeApplicabilitySynchronizationException applicabilityException) throws Exception {
		super(applicabilityException);
		switch (applicabilityException.getExceptionType()) {
		case CFG_E_APPLICABILITY_UPDATE_MSGISSUE:
			errorCode = OfficializeRejectErrorCode.E_APPLICABILITY_UPDATE_MSGISSUE;
			break;
		case CFG_E_ECA_ACCESS:
			errorCode = OfficializeRejectErrorCode.E_ECA_ACCESS;
			break;
		case CFG_E_GET_IMPACTED_OBJ_FAILED:
			errorCode = OfficializeRejectErrorCode.E_GET_IMPACTED_OBJ_FAILED;
			break;
		case CFG_E_SYNCHRONIZE_OBJ_FAILED:
			errorCode = OfficializeRejectErrorCode.E_SYNCRHRONIZE_OBJ_FAILED;
			break;
		case CFG_E_UNSET_APPLICABILITY_EXPRESSION:
			errorCode = OfficializeRejectErrorCode.E_UNSET_APPLICABILITY_EXPRESSION;
			break;
		case CHG_E_ECAOFFICIALIZED:
			errorCode = OfficializeRejectErrorCode.E_ECAOFFICIALIZED;
			break;
		case CHG_E_ECAREJECTED:
			errorCode = OfficializeRejectErrorCode.E_ECAREJECTED;
			break;
		case CHG_E_PILED_ON_ECA:
			errorCode = OfficializeRejectErrorCode.E_PILED_ON_ECA;
			break;
		case CHG_E_VALIDITY_DOMAIN_OVERFLOW:
			errorCode = OfficializeRejectErrorCode.E_VALIDITY_DOMAIN_OVERFLOW;
			break;
		case CHG_E_NOCHGVALIDATIONACTIVE:
			errorCode = OfficializeRejectErrorCode.E_NOCHGVALIDATIONACTIVE;
			break;
		default:
			// An unlisted type aborts construction with a plain Exception, so the caller receives
			// that instead of this exception. Each new synchronization type needs a case here.
			throw new Exception("Unknown error status while creating exception "+applicabilityException.getExceptionType());
		}
	}

	

	public OfficializeRejectErrorCode getErrorCode()
	{
		return errorCode ;
	}



	public IConfigObjectServices.CheckOfficializeReport getCheckReport() {
		return checkReport;
	}



	public void setCheckReport(IConfigObjectServices.CheckOfficializeReport checkReport) {
		this.checkReport = checkReport;
	}



	public List<ChangePilingUpChecksServices.PilingUpCheckReport> getPiledOnEcas() {
		return piledOnEcas;
	}



	/**
	 * Replaces any earlier list, and passing null clears it.
	 */
	public void setPiledOnEcas(List<ChangePilingUpChecksServices.PilingUpCheckReport> piledOnEcas) {
		this.piledOnEcas = piledOnEcas;
	}

}
