/*
 * Declares one access contract for a PLM repository: queries, property reads, stream and document
 * retrieval, history lookups, FCS servlet transfer parameters, and conversions between PLM ids and
 * other id forms. Searches, property reads and history lookups return a PLMxJResultSet. Methods
 * that work on entities take PLM id strings or a PLMxReferenceEntity. Most methods declare
 * PLMxModelerException, so callers must handle that checked failure.
 */
package com.lanvebex.vplm.interfaces.access;

import com.lanvebex.vplm.data.PLMxDocumentInformation;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxStreamHolder;
import com.lanvebex.vplm.data.VVSPathsType;
import com.lanvebex.vplm.data.format.StreamFormat;
import com.lanvebex.vplm.data.interfaces.IPLMActionIdentifier;
import com.lanvebex.vplm.data.interfaces.IPLMxStreamStorage;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.matrixone.event.EventListener;

import java.util.List;
import java.util.Map;

public abstract interface IPLMxCoreAccess
{
	/**
	 * Modes for the convertM1IDinPLMID and convertObjectinPLMID overloads that take an int; the
	 * interface leaves the mode used by the overloads without it to implementations.
	 */
	public static final int VPM_RESOLUTION_MODE = 0;
	public static final int CBP_RESOLUTION_MODE = 1;
	public static final int VPM_CBP_RESOLUTION_MODE = 2;

	/**
	 * Only this query method declares the checked PLMxModelerException; search declares no checked
	 * exception.
	 */
	public abstract PLMxJResultSet searchRefOrRep(String query, boolean flag, int firstValue, int secondValue)
			throws PLMxModelerException;

	public abstract PLMxJResultSet search(String query, boolean flag, int firstValue, int secondValue);

	public abstract PLMxJResultSet getProperties(String plmId);

	public abstract PLMxJResultSet getProperties(String[] plmIds);

	public abstract PLMxJResultSet getProperties(String[] plmIds, String attributes);

	/**
	 * The listener overload returns nothing, while the two-argument overload hands back a String
	 * directly.
	 */
	public abstract void sendPLMQLMessage(String message, String context, EventListener[] listeners);

	public abstract String sendPLMQLMessage(String message, String context);

	/**
	 * The format can be given as an int code, a String or a StreamFormat; only the Ex variant
	 * returns the IPLMxStreamStorage interface type.
	 */
	public abstract PLMxStreamStorage getAssociatedStream(String plmId, int format);

	public abstract PLMxStreamStorage getAssociatedStream(String plmId, String format);

	public abstract IPLMxStreamStorage getAssociatedStreamEx(String plmId, StreamFormat format);

	public abstract PLMxReferenceEntity getChildrenInstances(PLMxReferenceEntity reference, boolean flag)
			throws PLMxModelerException;

	public abstract PLMxReferenceEntity getChildrenInstances(PLMxReferenceEntity reference, String[] attributes,
			boolean flag) throws PLMxModelerException;

	public abstract VVSPathsType[] getVVSPaths(String[] plmIds) throws PLMxModelerException;

	public abstract PLMxDocumentInformation[] getDocumentsInfo(String plmId) throws PLMxModelerException;

	/**
	 * Declares plain Exception, broader than the other methods, so callers must catch Exception
	 * itself.
	 */
	public abstract PLMxStreamHolder getDocument(String plmId, String fileName) throws Exception;

	public abstract PLMxJResultSet getHistoryFromAction(IPLMActionIdentifier action) throws PLMxModelerException;

	public abstract PLMxJResultSet getHistoryFromComponent(String plmId) throws PLMxModelerException;

	/**
	 * XIDs travel as raw byte arrays, so the batch forms use byte[][].
	 */
	public abstract byte[][] convertPLMIDinXID(String[] plmIds) throws PLMxModelerException;

	public abstract byte[] convertPLMIDinXID(String plmId) throws PLMxModelerException;

	public abstract String[] convertXIDinPLMID(byte[][] xids) throws PLMxModelerException;

	public abstract String convertXIDinPLMID(byte[] xid) throws PLMxModelerException;

	public abstract String[] convertM1IDinPLMID(String[] m1Ids) throws PLMxModelerException;

	public abstract String[] convertM1IDinPLMID(String[] m1Ids, int resolutionMode) throws PLMxModelerException;

	public abstract String[] convertPLMIDinM1ID(String[] plmIds) throws PLMxModelerException;

	/**
	 * The raw Map type means callers must cast keys and values themselves.
	 */
	public abstract Map getFCSDownloadServletParameters(String firstValue, String secondValue) throws PLMxModelerException;

	public abstract Map getFCSUploadServletParameters(String firstValue, String secondValue, String thirdValue) throws PLMxModelerException;

	public abstract void commitFCSUploadTransaction(String firstValue, String secondValue, String thirdValue, String fourthValue, String fifthValue,
			String sixthValue) throws PLMxModelerException;

	/**
	 * Unlike the other batch conversions, the UUID forms take a List of strings instead of an
	 * array.
	 */
	public abstract String[] convertPLMIDinUUID(List<String> plmIds) throws PLMxModelerException;

	public abstract String[] convertUUIDinPLMID(List<String> uuids) throws PLMxModelerException;

	public abstract String[] convertObjectinPLMID(Object[] objects) throws PLMxModelerException;

	public abstract String[] convertObjectinPLMID(Object[] objects, int resolutionMode) throws PLMxModelerException;
}
