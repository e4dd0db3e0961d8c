/*
 * Declares the operations a modeler offers for linking documents to references: attaching and
 * detaching them, listing the connections, references and documents on either side of a link,
 * creating a document, and converting id lists between the PLM and M1 forms. Most operations come
 * in overloads that take either an entity object or a plain string id, and some add a Context;
 * several of the Context overloads declare throws Exception.
 */
package com.lanvebex.vplm.modeler.dmt.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

public interface IDMTOperations {
	String getModelerName();

	String getModelerPackageName();

	PLMxConnectionEntity attachDocToReference(PLMxReferenceEntity reference,
			PLMxEntityDef document, boolean flag);

	List getPointingDocConnections(PLMxEntityDef document);

	List getPointingDocConnections(String documentId);

	List getPointedDocs(PLMxEntityDef reference);

	/**
	 * The selects argument is a raw List, so the compiler does not check its element type; the
	 * same holds for the raw List results throughout this interface.
	 */
	List getPointedDocs(Context context, PLMxEntityDef reference, List selects);

	PLMxRepresentationEntity createDocument(String documentType, Hashtable attributes, String documentName,
			boolean flag);

	int detachDocFromReference(PLMxReferenceEntity reference, PLMxEntityDef document);

	int detachDocFromReference(PLMxReferenceEntity reference, String documentId);

	String[] convertPLMID2M1ID(List plmIds) throws Exception;

	String[] convertM1ID2PLMID(List m1Ids) throws Exception;

	List getPointingReferenceIDs(PLMxEntityDef document);

	List getPointingReferenceIDs(String documentId);

	PLMxConnectionEntity attachDocToReference(PLMxReferenceEntity reference, String documentId,
			boolean flag);

	/**
	 * The Set passes each reference id at most once, and the result maps string keys to lists of
	 * strings; unlike the single-reference getPointedDocs overloads, this one declares throws
	 * Exception.
	 */
	HashMap<String, List<String>> getPointedDocs(Context context, Set<String> referenceIds) throws Exception;

	List getDocConnectionsToReference(String referenceId);

	List getPointedDocsExp(Context context, PLMxEntityDef reference, List selects) throws Exception;

	List getPointedDocsExp(Context context, PLMxEntityDef reference, List selects,
			HashMap options) throws Exception;

	PLMxConnectionEntity attachDocToReferenceExp(Context context, PLMxReferenceEntity reference,
			String documentId, boolean flag) throws Exception;

	int detachDocFromReference(Context context, PLMxReferenceEntity reference, String documentId)
			throws Exception;
}
