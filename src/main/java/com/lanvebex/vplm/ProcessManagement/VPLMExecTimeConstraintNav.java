/*
 * Finds execution time constraint relations around operation or work order references. Each public
 * method first checks every input object. An object must be non-null and carry an Oxid whose type
 * the dictionary resolves to a class that is kind of one of two operation classes. Otherwise a
 * CommonWebException ends the call before any query runs. Once the list passes, the expand service
 * is asked for connections of one relation class: getConnectionsTo in one method,
 * getConnectionsFrom in the other. The dictionary is fetched once into a static field shared by
 * all calls.
 */
package com.lanvebex.vplm.ProcessManagement;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMExecTimeConstraintNav;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class VPLMExecTimeConstraintNav implements IVPLMExecTimeConstraintNav {

	/**
	 * defining a private attributte for the dictionary
	 */
	private static final IPLMDictionaryPublicItf _dico = (new IPLMDictionaryPublicFactory()).getDictionary();


	@Override
	public Map<INavBusObject, List<INavBusConnection>> getTimeConstraintRelationsFromConstrainedOpe(Context ctx,
			List<INavBusObject> iBOs) throws CommonWebException, Exception {
		// The whole list is checked before the query, so one bad element fails the call with no
		// partial result, while an empty list goes straight to the service.
		for (int i = 0; i < iBOs.size(); i++) {
			INavBusObject iBO = iBOs.get(i);
			if (iBO == null) {
				throw new CommonWebException(
						"ICommonImplementLinkNavigationItf.getImplementedFromListOfConnection : null input argument");
			}
			String iBOType = getType(iBO);
			IPLMDictionaryPublicClassItf iPLMDictionaryPublicClassItf = _dico.getClass(ctx, iBOType);
			// Only failing both kind checks throws; for example, a work order reference type gives
			// false for the first check and true for the second, so it passes.
			if (!iPLMDictionaryPublicClassItf.isKindOf(ctx, "DELLmiOperationUPRReference") && !iPLMDictionaryPublicClassItf.isKindOf(ctx, "DELLmiWorkOrderReference")) {
				throw new CommonWebException(
						"ICommonImplementLinkNavigationItf.getImplementedFromListOfConnection : input argument is not of right type");
			}
		}
		// Calling getConnectionsTo here is the only difference from the constraining method, which
		// passes the same list and relation class to getConnectionsFrom.
		return MdExpandBaseServicesProvider.getMdExpandBaseServices().getConnectionsTo(ctx, iBOs,
				_dico.getRelationClass(ctx, "DELLmiExecTimeConstraintRelation"));
	}


	@Override
	public Map<INavBusObject, List<INavBusConnection>> getTimeConstraintRelationsFromConstrainingOpe(Context ctx,
			List<INavBusObject> iBOs) throws CommonWebException, Exception {
		// The checks repeat those of the constrained method, so a change to the allowed types must
		// be made in both loops.
		for (int i = 0; i < iBOs.size(); i++) {
			INavBusObject iBO = iBOs.get(i);
			if (iBO == null) {
				throw new CommonWebException(
						"ICommonImplementLinkNavigationItf.getImplementedFromListOfConnection : null input argument");
			}
			String iBOType = getType(iBO);
			IPLMDictionaryPublicClassItf iPLMDictionaryPublicClassItf = _dico.getClass(ctx, iBOType);
			if (!iPLMDictionaryPublicClassItf.isKindOf(ctx, "DELLmiOperationUPRReference") && !iPLMDictionaryPublicClassItf.isKindOf(ctx, "DELLmiWorkOrderReference")) {
				throw new CommonWebException(
						"ICommonImplementLinkNavigationItf.getImplementedFromListOfConnection : input argument is not of right type");
			}
		}
		return MdExpandBaseServicesProvider.getMdExpandBaseServices().getConnectionsFrom(ctx, iBOs,
				_dico.getRelationClass(ctx, "DELLmiExecTimeConstraintRelation"));
	}
	
	/**
	 * Method to get oxid of busNav
	 * 
	 * @param busNav the navigation object
	 * @return the Oxid of busNav
	 */
	private Oxid getOxid(INavBus busNav) throws CommonWebException {
		Oxid oxidObj = null;
		// A null busNav or one that is not IOxIdentifiable leaves oxidObj null, so it ends in the
		// same exception as a null Oxid.
		if (null != busNav && busNav instanceof IOxIdentifiable) {
			oxidObj = ((IOxIdentifiable) busNav).getOxid();
		}
		if (null == oxidObj) {
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return oxidObj;
	}
	
	/**
	 * Method to get TypeName of busNav
	 * 
	 * @param busNav the navigation object
	 * @return the type name taken from the Oxid of busNav
	 */
	private String getType(INavBus busNav) throws CommonWebException {
		Oxid currentOxid = getOxid(busNav);
		// No null check is needed because getOxid throws rather than returning null.
		return currentOxid.getType();
	}


}
