/*
 * Checks inputs for manufacturing responsibility connection operations on process objects, then
 * hands the real work to the base manager. Each check finds an object's type through its Oxid
 * (getType calls getOxid) and asks the shared dictionary whether that type is a kind of the
 * process type or the connection type. A failed check throws CommonWebException. Creation requires
 * a process source and passes the connection type name to the base class. Removal and the two
 * queries that start from connections require every given object to be a connection, while the
 * queries from sources or targets are forwarded unchanged.
 */
package com.lanvebex.vplm.ProcessMfgResp.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.MfgResponsibility.MfgResponsibilityBaseMgt;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IProcessResponsibilityAuthAndNavItf;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Extended services for Process Responsibility management:
 */
public class ProcessMfgResponsibilityMgt extends MfgResponsibilityBaseMgt implements IProcessResponsibilityAuthAndNavItf {


	/**
	 * Per-instance logger that records the arguments and results of create and remove.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
  /**
   * Dictionary created once when the class loads and shared by all instances; every type check in
   * this class goes through it.
   */
  private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
  static private final String _typeProcess = "DELLmiAbstractProductionEntity";
  /**
   * Also passed to the base class as the type of connection that creation makes.
   */
  static private final String _typeMfgResp = "DELMfgResponsibilityCnx";

  public LinkOutputAndErrorInfo createMfgResponsibilityCnx(final Context iContext, final INavBusObject iRespMgtObj, final INavBusObject iOutput, final Hashtable<IPLMDictionaryPublicAttributeItf,Object> iAttrs) throws CommonWebException, Exception {
	  _log.entry(iContext, iRespMgtObj, iOutput, iAttrs);
	  LinkOutputAndErrorInfo response = null;
	  // All four arguments must be non-null; any null skips creation and throws the bad-input
	  // error in the else branch.
	  if (null != iContext && null != iRespMgtObj && null != iOutput && null != iAttrs) {
      String typeObj = getType(iRespMgtObj);
      IPLMDictionaryPublicClassItf typeObjCls = _dico.getClass(iContext, typeObj);
      // isKindOf accepts subtypes of the process type as well as the type itself.
      if (!typeObjCls.isKindOf(iContext, _typeProcess)) {
        throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IProcessResponsibilityAuthAndNavItf.createMfgResponsibilityCnx only Process reference as input argument is allowed");
      }
      response = super.createMfgResponsibilityCnx(iContext,iRespMgtObj, iOutput, iAttrs, _typeMfgResp);
		} else {
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IProcessResponsibilityAuthAndNavItf.createMfgResponsibilityCnx null input arguments");
		}
		_log.exit(response);
		return response;
	}

	@Override
	public LinkOutputAndErrorInfo removeMfgResponsibilityCnx(final Context iContext, final INavBusObject iResponsibilityCnx) throws CommonWebException, Exception {
	  _log.entry(iContext, iResponsibilityCnx);
	  LinkOutputAndErrorInfo response = null;
    // The type check runs before the null check below, so a null connection fails inside getOxid
    // with its own message rather than the null-arguments one.
    String typeObj = getType(iResponsibilityCnx);
    IPLMDictionaryPublicClassItf typeObjCls = _dico.getClass(iContext, typeObj);
    if (!typeObjCls.isKindOf(iContext, _typeMfgResp)) {
      throw new CommonWebException(CommonWebException.badInput_ErrorCode, "ProcessMfgResponsibilityMgt.removeMfgResponsibilityCnx only " + _typeMfgResp + " as input argument is allowed");
    }
    if (null != iContext && null != iResponsibilityCnx) {
      response = super.removeMfgResponsibilityCnx(iContext, iResponsibilityCnx);
    } else {
      throw new CommonWebException(CommonWebException.badInput_ErrorCode, "IProcessResponsibilityAuthAndNavItf.removeMfgResponsibilityCnx null input arguments");
    }
    _log.exit(response);
    return response;
 	}

	@Override
  public List<List<INavBusObject>> getResponsibilityCnxsFromSources(final Context iContext, final List<INavBusObject> iSources) throws CommonWebException, Exception {
    // No type validation here: sources and the result shape are left entirely to the base class.
    return super.getResponsibilityCnxsFromSources(iContext, iSources);
	}

	@Override
	public List<List<INavBusObject>> getResponsibilityCnxsFromTargets(final Context iContext, final List<INavBusObject> iTargets) throws CommonWebException, Exception {
    // Same as the source query: targets are forwarded without any check.
    return super.getResponsibilityCnxsFromTargets(iContext, iTargets);
	}

	@Override
	public List<LinkRelationInformation> getTargetsFromResponsibilityCnxs(final Context iContext, final List<INavBusObject> iResponsibilityCnxs, final boolean[] iFlags) throws CommonWebException, Exception {
    // Every element is validated before delegating, so one null or wrong-typed entry aborts the
    // whole call with nothing returned. An empty list goes straight to the base class.
    for (int i=0; i<iResponsibilityCnxs.size(); i++) {
      final INavBusObject busObj = iResponsibilityCnxs.get(i);
      if ( busObj == null ) {
        // These messages name the base class, not this one, although the checks run here.
        throw new CommonWebException("MfgResponsibilityBaseMgt.getTargetsFromResponsibilityCnxs : null input argument");
      } else {
        String typeObj = getType(busObj);
        IPLMDictionaryPublicClassItf typeObjCls = _dico.getClass(iContext, typeObj);
        if (!typeObjCls.isKindOf(iContext, _typeMfgResp)) {
          throw new CommonWebException("MfgResponsibilityBaseMgt.getTargetsFromResponsibilityCnxs : input argument is not of right type");
        }
      }
    }
		// iFlags is passed through untouched; its meaning is defined by the base class.
		return super.getTargetsFromResponsibilityCnxs(iContext,iResponsibilityCnxs,iFlags);
	}

	@Override
	public List<INavBusObject> getSourcesFromResponsibilityCnxs(final Context iContext, final List<INavBusObject> iResponsibilityCnxs) throws CommonWebException, Exception {
    // Same per-element validation as the target query, with messages naming this class.
    for (int i=0; i<iResponsibilityCnxs.size(); i++) {
      final INavBusObject busObj = iResponsibilityCnxs.get(i);
      if ( busObj == null ) {
        throw new CommonWebException("ProcessMfgResponsibilityMgt.getSourcesFromResponsibilityCnxs : null input argument");
      } else {
        String typeObj = getType(busObj);
        IPLMDictionaryPublicClassItf typeObjCls = _dico.getClass(iContext, typeObj);
        if (!typeObjCls.isKindOf(iContext, _typeMfgResp)) {
          throw new CommonWebException("ProcessMfgResponsibilityMgt.getSourcesFromResponsibilityCnxs : input argument is not of right type");
        }
      }
    }

	  return super.getSourcesFromResponsibilityCnxs(iContext,iResponsibilityCnxs);
	}

  /**
   * Returns an Oxid only when the bus implements IOxIdentifiable and supplies a non-null Oxid. A
   * null bus, any other implementation, or a null Oxid all raise the same exception, so callers
   * never receive null.
   */
  private static Oxid getOxid(INavBus iBus) throws CommonWebException {
    Oxid busOxid = null;
    if ( null != iBus && iBus instanceof IOxIdentifiable ) {
      busOxid = ((IOxIdentifiable)iBus).getOxid();
    }
    if (null == busOxid) throw new CommonWebException("Unable to get the Oxid of input object");
    return busOxid;
  }

  /**
   * The type name read from the Oxid is the key every dictionary lookup above depends on.
   */
  private static String getType(INavBus iBus) throws CommonWebException {
    return getOxid(iBus).getType();
  }
}
