package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;

import java.util.List;

import matrix.db.Context;

/**
 * Authoring of serialization links between a flat Schedule element and ProcessPlanning objects.
 * All three methods also destroy the serialized objects they replace or unlink, so callers must
 * not delete those objects separately. setNewSerializationLink creates each serial from the type
 * held in its BO.
 */
public interface IVPLMProcessAndWorkOrderAuth {

	/**
	 * set a serialized link between the given flat Schedule and a ProcessPlanning object. methods takes care of destroying serialized objects as well.
	 *
	 * @param context the current business context.
	 * @param pPlanning   the flat Schedule object, flat element
	 * @param pSerialization a list of the serialized or re-useable objects. Multi-values.
	 * @throws Exception
	 */
	void setSerializationLink(Context context, INavBus pPlanning, List<INavBus> pSerialization) throws CommonWebException, Exception;

	/**
	 * set a new serialized link between the given flat Schedule and a ProcessPlanning object. methods takes care of destroying serialized objects as well.
	 *
	 * @param context the current business context.
	 * @param pPlanning the flat Schedule object, flat element
	 * @param pSerializeds a list of the serialized or re-useable objects. Multi-values. Each serial to create is given by the type in the BO.
	 * @throws Exception
	 */
	void setNewSerializationLink(Context context, INavBus pPlanning, List<IUniversalNavBus> pSerializeds) throws CommonWebException, Exception;

	/**
	 * remove the serialized link between the given flat Schedule and a ProcessPlanning object. methods takes care of destroying serialized objects as well.
	 *
	 * @param context the current business context.
	 * @param pCnx a list of the serialized Cnx to delete.
	 * @throws Exception
	 */
	void deleteSerializationLinks(Context context, List<INavBus> pCnx) throws CommonWebException, Exception;
}
