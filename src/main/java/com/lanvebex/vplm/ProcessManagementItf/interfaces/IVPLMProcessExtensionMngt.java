/*
 * Declares the contract for adding, setting, removing and querying extensions on process objects
 * and connections. It also holds three nested enums that select a quantity magnitude, a
 * minimum-start-date kind or a send-ahead measure. Every method takes a matrix.db.Context first
 * and declares both CommonWebException and the broader Exception, so callers must handle the
 * general case. Most methods take an INavBusObject. The pin-info interface, operation-filtering,
 * ratio and service-role methods take an INavBusConnection, and the rich-text methods take
 * INavBus. Many extensions come as a set of add or set, remove, and an is or retrieve query over
 * the same argument.
 */
package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;

import matrix.db.Context;

/**
 * Process Extension Management interface.
 */
public interface IVPLMProcessExtensionMngt {

	/**
	 * Passed as the mof argument to the quantity, resource-quantity, scrap and lot-size setters,
	 * and returned by the scrap and lot-size retrieve methods, so the same constants are both
	 * written and read back.
	 */
	enum ProcessQuantityMagnitude {
		Each_Mag, Weight_Mag, Volume_Mag, Length_Mag, Area_Mag
	}

	/**
	 * Only setMinStartDateExtension takes this type.
	 */
	enum MinStartDateType {
		User, RawMaterial, SemiFinished, Auto
	}

	/**
	 * Used by the three send-ahead methods; unlike the other remove methods, the send-ahead remove
	 * also takes a value of this type.
	 */
	enum SendAheadQtyEnum {
		EACH, AREA, LENGTH, MASS, VOLUME
	}

	/**
	 * Shares its parameter list with addDELLmiRscQty, setQuantityExtensionOnExecOperation and
	 * setQuantityExtensionOnWorkOrder, each choosing the magnitude through mof.
	 */
	void setQuantityToBeProducedExtension(Context context, final INavBusObject obj, final ProcessQuantityMagnitude mof) throws CommonWebException, Exception;

	void addDELLmiRscQty(Context context, final INavBusObject obj, final ProcessQuantityMagnitude mof) throws CommonWebException, Exception;

	void setAdditionalTimeExtension(Context context, final INavBusObject obj) throws CommonWebException, Exception;

	/**
	 * This and removePinInfoItfExtension work on a connection, while setPinInfoExtension below
	 * works on a bus object.
	 */
	void setPinInfoItfExtension(Context context, final INavBusConnection obj) throws CommonWebException, Exception;

	void removePinInfoItfExtension(Context context, final INavBusConnection obj) throws CommonWebException, Exception;

	void setPinInfoExtension(Context context, final INavBusObject obj) throws CommonWebException, Exception;

	void setQuantityExtensionOnExecOperation(Context context, final INavBusObject obj, final ProcessQuantityMagnitude mof) throws CommonWebException, Exception;

	void setQuantityExtensionOnWorkOrder(Context context, final INavBusObject obj, final ProcessQuantityMagnitude mof) throws CommonWebException, Exception;

	void setGanttColorExtension(Context context, final INavBusObject obj) throws CommonWebException, Exception;

	void setAPSDataExtension(Context context, final INavBusObject obj) throws CommonWebException, Exception;

	void setMESDataExtension(Context context, final INavBusObject obj) throws CommonWebException, Exception;

	void setTimeZoneExtension(Context context, final INavBusObject obj) throws CommonWebException, Exception;

	/**
	 * The only method that takes a MinStartDateType, which selects the start-date kind to apply.
	 */
	void setMinStartDateExtension(Context context, final INavBusObject obj, final MinStartDateType minStartDateType)
			throws CommonWebException, Exception;

	void setEstimatedTimeExtension(Context context, final INavBusObject obj) throws CommonWebException, Exception;

	void setRelativePositionExtension(Context context, final INavBusObject grInt) throws CommonWebException, Exception;

	void setLogisticExtension(Context context, final INavBusObject workorder) throws CommonWebException, Exception;

	void setOnHoldExtension(Context context, final INavBusObject workorder) throws CommonWebException, Exception;

	/**
	 * Add, remove and IsDELLmiOperationFilteringExtAdded work on the same connection; the query's
	 * name starts with a capital I, unlike the other is methods, so callers must spell it that
	 * way.
	 */
	void addDELLmiOperationFilteringExt(Context context, final INavBusConnection connOperationFiltering)
			throws CommonWebException, Exception;

	void removeDELLmiOperationFilteringExt(Context context, final INavBusConnection connOperationFiltering)
			throws CommonWebException, Exception;

	boolean IsDELLmiOperationFilteringExtAdded(Context context, final INavBusConnection connOperationFiltering)
			throws CommonWebException, Exception;

	/**
	 * The setter takes a magnitude, the matching remove takes none, and retrieve hands the
	 * magnitude back as a ProcessQuantityMagnitude.
	 */
	void setScrapQuantityExtnOnExecOperation(Context context, final INavBusObject operation,
			final ProcessQuantityMagnitude mof) throws CommonWebException, Exception;

	void removeScrapQuantityExtnOnExecOperation(Context context, final INavBusObject operation)
			throws CommonWebException, Exception;

	ProcessQuantityMagnitude retrieveScrapQuantityExtnOnExecOperation(Context context, final INavBusObject operation)
			throws CommonWebException, Exception;

	/**
	 * The WIP-ratio and scrap-ratio methods follow the same add, remove and boolean-query pattern
	 * on a product-to-operation connection.
	 */
	void setWIPQuantityRatioExtn(Context context, final INavBusConnection product2opConn)
			throws CommonWebException, Exception;

	void removeWIPQuantityRatioExtn(Context context, final INavBusConnection product2opConn)
			throws CommonWebException, Exception;

	boolean isDELLmiWIPQuantityRatioExtnAdded(Context context, final INavBusConnection product2opConn)
			throws CommonWebException, Exception;

	void setScrapQuantityRatioExtn(Context context, final INavBusConnection product2opConn)
			throws CommonWebException, Exception;

	void removeScrapQuantityRatioExtn(Context context, final INavBusConnection product2opConn)
			throws CommonWebException, Exception;

	boolean isDELLmiScrapQuantityRatioExtnAdded(Context context, final INavBusConnection product2opConn)
			throws CommonWebException, Exception;

	void addDELLmiSendAheadQuantityExtn(Context context, final INavBusObject workorder,
			final SendAheadQtyEnum sendaheadQty) throws CommonWebException, Exception;

	/**
	 * Reads back the send-ahead measure as a SendAheadQtyEnum for the given work order.
	 */
	SendAheadQtyEnum retrieveDELLmiSendAheadQuantityExtn(Context context, final INavBusObject workorder)
			throws CommonWebException, Exception;

	void removeDELLmiSendAheadQuantityExtn(Context context, final INavBusObject workorder,
			final SendAheadQtyEnum sendaheadQty) throws CommonWebException, Exception;

	void addImplicitFilteringExtn(Context context, final INavBusObject operation)
			throws CommonWebException, Exception;

	void removeImplicitFilteringExtn(Context context, final INavBusObject operation)
			throws CommonWebException, Exception;

	/**
	 * Returns a String, unlike the scrap and lot-size retrieve methods, which return an enum.
	 */
	String retrieveImplicitFilteringExtn(Context context, final INavBusObject operation)
			throws CommonWebException, Exception;

	/**
	 * Mirrors the scrap-quantity methods: set with a magnitude, read it back with retrieve, remove
	 * without one.
	 */
	void addDELLotSizeSpecificationExtn(Context context, final INavBusObject operation,
			final ProcessQuantityMagnitude mof) throws CommonWebException, Exception;

	ProcessQuantityMagnitude retrieveDELLotSizeSpecificationExtn(Context context, final INavBusObject operation)
			throws CommonWebException, Exception;

	void removeDELLotSizeSpecificationExtn(Context context, final INavBusObject operation)
			throws CommonWebException, Exception;

	/**
	 * The rich-text methods take INavBus rather than INavBusObject or INavBusConnection.
	 */
	void addRichTextExtn(Context context, final INavBus operation) throws CommonWebException, Exception;

	void removeRichTextExtn(Context context, final INavBus operation) throws CommonWebException, Exception;

	boolean isRichTextExtnAdded(Context context, final INavBus operation) throws CommonWebException, Exception;

	/**
	 * Add, remove and a boolean query all work on the same class-to-process connection.
	 */
	void addServiceProcessRoleExtn(Context context, final INavBusConnection classToProcessConn)
			throws CommonWebException, Exception;

	void removeServiceProcessRoleExtn(Context context, final INavBusConnection classToProcessConn)
			throws CommonWebException, Exception;

	boolean isServiceProcessRoleExtnAdded(Context context, final INavBusConnection classToProcessConn)
			throws CommonWebException, Exception;

}
