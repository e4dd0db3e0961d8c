/*
 * Runs PLMQL SELECT searches, property reads and PLMQL messages through a core provider, opens
 * stream storages for an object, derives VVS paths and document descriptions from stream
 * descriptors, and converts identifiers between formats. Most calls fetch the provider with
 * getPLMxProviderAccess from the inherited _modelerKeyAccess, so a null key leaves them without a
 * provider. Document retrieval chains getDocument to internalDocumentsInfo, then searchRefOrRep,
 * then a PLMxStorageProvider stream. getVVSPaths asks for its provider with true and is the one
 * caller that stops it afterwards. Some methods log failures and return null, while others wrap
 * them in PLMxModelerException with a short code.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.PLMJCoreData.data.PLMJResultSet;
import com.lanvebex.PLMJCoreData.data.error.PLMCoreProviderError;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.PLMJCoreProvider.interfaces.PLMJCoreAccessItf;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.vplm.data.PLMxDocumentInformation;
import com.lanvebex.vplm.data.PLMxJExpAttrFilterCriterion;
import com.lanvebex.vplm.data.PLMxJExpandAttributeFilter;
import com.lanvebex.vplm.data.PLMxJExpandNode;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.PLMxStreamHolder;
import com.lanvebex.vplm.data.VVSPathsType;
import com.lanvebex.vplm.data.format.FormatTypes;
import com.lanvebex.vplm.data.format.StreamFormat;
import com.lanvebex.vplm.data.interfaces.IPLMActionIdentifier;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.interfaces.IPLMxStreamStorage;
import com.lanvebex.vplm.data.query.PLMxQuerySelect;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.data.service.PLMQLAnalyser;
import com.lanvebex.vplm.data.service.PLMQLSelectClause;
import com.lanvebex.vplm.data.service.SplitStringService;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.provider.PLMxProvider;
import com.lanvebex.vplm.provider.PLMxProviderServices;
import com.lanvebex.vplm.provider.storage.PLMxStorageProvider;
import com.lanvebex.vplm.provider.storage.PLMxStorageProviderEx;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;
import com.matrixone.event.EventListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * <ul>
 * <li>
 * PLMCoreAccess is the Java front-end service for PLM CORE
 * 
 * <li>
 * The main purpose of this Modeler is to make access to needed services on the
 * PLM CORE Infrastructure.
 * </ul>
 */
public final class PLMCoreAccess extends PLMCoreAbstractModeler implements IPLMxCoreAccess, IPLMCoreExpand {

	/**
	 * Documents of a Representation together with its name and PLMID.
	 */
	private static final class PLMxRepDocumentsInfo {
		/**
		 * Descriptor array built by internalDocumentsInfo; it holds no entries when a Reference
		 * has no matching Representation, and then the name and PLMID are null.
		 */
		private PLMxDocumentInformation[] _array;
		private String _repname;
		private String _plmid;

		public PLMxRepDocumentsInfo(PLMxDocumentInformation[] array, String repname, String plmid) {
			_array = array;
			_repname = repname;
			_plmid = plmid;
		}

		public PLMxDocumentInformation[] getArray() {
			return _array;
		}

		public String getRepName() {
			return _repname;
		}

		public String getRepPLMID() {
			return _plmid;
		}
	}

	/**
	 * Logger used by the catch blocks that swallow failures, so those failures show up only in the
	 * log.
	 */
	private final XLogger _logger = XLoggerFactory.getXLogger(getClass());

	public String getModelerName() {
		return "PLM CORE ACCESS";
	}

	public String getModelerPackageName() {
		return "PLM Core Access Modeler";
	}

	protected IPLMSecurityToken getSecurityToken() {
		return PLMxCoreAccessSecurityToken.token;
	}

	/**
	 * Strict search: rejects the statement with a coded PLMxModelerException unless it is a
	 * single-table SELECT ending in ";" whose table has core type 3 or 1; provider failures and
	 * error statuses are also turned into exceptions.
	 */
	@Override
	public PLMxJResultSet searchRefOrRep(final String plmqlSearch, final boolean bForwardOnly, final int iBlockBufferSize,
			final int iMaxBufferSize) throws PLMxModelerException {
		PLMxJResultSet pResultSet = null;
		PLMJCoreAccessItf pProvider = getPLMxProviderAccess(false);
		try {
			// Only this trimmed copy is checked and sent, so surrounding whitespace cannot defeat
			// the startsWith and endsWith tests.
			final String search = plmqlSearch.trim();

			PLMQLSelectClause[] select = PLMQLAnalyser.extractSelectClauseFromSearch(search);
			if (select == null) {
				throw new PLMxModelerException("PLMQLAnalyser error [" + search + "]", "001");
			} else if (select.length > 1) {
				throw new PLMxModelerException("Search on several tables not supported [" + search + "]", "002");
			}
			// The statement must start with SELECT, and no SELECT may appear from the first ";"
			// onward. With no ";" at all, indexOf returns -1, the scan starts at 0 and finds the
			// leading SELECT, so that input fails here with 003 before the 004 check.
			if (!(search.startsWith("SELECT") && search.indexOf("SELECT", search.indexOf(";")) == -1)) {
				throw new PLMxModelerException("Search only SELECT supported [" + search + "]", "003");
			}
			if (!search.endsWith(";")) {
				throw new PLMxModelerException("Search Missing ; at the end of the statement[" + search + "]", "004");
			}
			// The table name in the single select clause is looked up in the dictionary; -1 means
			// the dictionary does not know it.
			final int type = PLMDictionaryServices.getCoreType(getContext(), select[0].getTableName());
			if (type == -1) {
				throw new PLMxModelerException("Unknown type in 'from' clause", "006");
			}
			// 3: representation, 1: reference
			if (!(type == 3 || type == 1)) {
				throw new PLMxModelerException("Only Search on Reference & on Representation are supported", "005");
			}
			// The cast assumes the provider hands back a PLMxJResultSet; a null provider or a
			// failed cast lands in the Throwable branch as code 008.
			pResultSet = (PLMxJResultSet) pProvider.search(null, search, bForwardOnly, iBlockBufferSize, iMaxBufferSize);
			if (pResultSet != null) {
				if (pResultSet.isErrorStatus()) {
					throw new PLMxModelerException("SearchWS Error : " + pResultSet.getErrorStatus(), "007");
				}
			}
		} catch (PLMxModelerException e) {
			// Coded validation errors are rethrown unchanged so the generic handler below does not
			// rewrap them as 008.
			throw e;
		} catch (Throwable t) {
			t.printStackTrace();
			throw new PLMxModelerException("SearchWS Error : " + t.getMessage(), "008");
		}
		return pResultSet;
	}

	/**
	 * Lenient search: no trimming, no ";" or core type check, and every failure is only logged, so
	 * the caller gets null on error instead of an exception.
	 */
	@Override
	public PLMxJResultSet search(final String plmqlSearch, final boolean bForwardOnly, final int iBlockBufferSize,
			final int iMaxBufferSize) {
		PLMxJResultSet pResultSet = null;
		PLMJCoreAccessItf pProvider = getPLMxProviderAccess(false);
		try {
			PLMQLSelectClause[] select = PLMQLAnalyser.extractSelectClauseFromSearch(plmqlSearch);
			// A null select array passes this check; only several tables, a missing leading SELECT
			// or a second SELECT from the first ";" onward are rejected.
			if ((select != null && select.length > 1) || !plmqlSearch.startsWith("SELECT")
					|| plmqlSearch.indexOf("SELECT", plmqlSearch.indexOf(";")) != -1) {
				throw new PLMxModelerException("PLMCoreAccess : PLMQueryStatement", "001");
			}
			PLMJResultSet resultSet = pProvider.search(null, plmqlSearch, bForwardOnly, iBlockBufferSize, iMaxBufferSize);
			// A result of any other type, including null, is replaced by an empty PLMxJResultSet,
			// so success always returns a non-null set.
			if (resultSet instanceof PLMxJResultSet) {
				pResultSet = (PLMxJResultSet) resultSet;
			} else {
				pResultSet = new PLMxJResultSet(getContext());
			}
		} catch (Throwable t) {
			_logger.catching(t);
		}
		return pResultSet;
	}

	/**
	 * Returns null when no modeler key is set; callers cast or dereference the result without
	 * checking it, so their own catch blocks handle that case.
	 */
	private PLMJCoreAccessItf getPLMxProviderAccess(final boolean cc) {
		PLMJCoreAccessItf pProvider = null;
		if (_modelerKeyAccess != null) {
			pProvider = PLMxProviderServices.getPLMxProvider(this, _modelerKeyAccess, cc);
		}
		return pProvider;
	}

	@Override
	public PLMxStreamStorage getAssociatedStream(final String plmid, final int index) {
		// Construction failure is logged and null is returned; the cast from PLMxStorageProvider
		// to PLMxStreamStorage relies on that class hierarchy.
		PLMxStorageProvider pStream = null;
		try {
			pStream = new PLMxStorageProvider(_modelerKeyAccess, plmid, index);
		} catch (Exception e) {
			_logger.catching(e);
		}
		return (PLMxStreamStorage) pStream;
	}

	@Override
	public PLMxStreamStorage getAssociatedStream(final String plmid, final String domain) {
		PLMxStorageProvider pStream = null;
		try {
			pStream = new PLMxStorageProvider(_modelerKeyAccess, plmid, domain);
		} catch (Exception e) {
			_logger.catching(e);
		}
		return (PLMxStreamStorage) pStream;
	}

	@Override
	public IPLMxStreamStorage getAssociatedStreamEx(final String plmid, final StreamFormat format) {
		// Same contract as getAssociatedStream: a failure to build the storage is logged and the
		// caller receives null.
		PLMxStorageProviderEx pStream = null;
		try {
			pStream = new PLMxStorageProviderEx(_modelerKeyAccess, plmid, format);
		} catch (Exception e) {
			_logger.catching(e);
		}
		return (IPLMxStreamStorage) pStream;
	}

	@Override
	public PLMxJResultSet getProperties(final String prop) {
		return getProperties(new String[] { prop });
	}

	@Override
	public PLMxJResultSet getProperties(final String[] prop) {
		return getProperties(prop, null);
	}

	/**
	 * Reads the properties with the fixed "PUBLIC/READ" argument; an empty name array
	 * short-circuits to an empty result set without calling the provider.
	 */
	@Override
	public PLMxJResultSet getProperties(final String[] prop, final String options) {
		PLMJResultSet rs = null;
		try {
			if (prop.length == 0) {
				return new PLMxJResultSet(getContext());
			}
			rs = ((PLMxProvider) getPLMxProviderAccess(false)).getProperties(null, prop, "PUBLIC/READ", options);
		} catch (Exception e) {
			_logger.catching(e);
		}
		// A failure, a null result or a result of another type all end as null, so callers must
		// test for null.
		if (!(rs instanceof PLMxJResultSet)) {
			rs = null;
		}
		return (PLMxJResultSet) rs;
	}

	@Override
	public void sendPLMQLMessage(final String type, final String buff, final EventListener[] listeners) {
		// Fire-and-forget variant: replies go to the given listeners, and any failure, including a
		// null provider, is only logged.
		PLMxProvider pProvider = (PLMxProvider) getPLMxProviderAccess(false);
		try {
			pProvider.sendPLMQLMessage(null, _modelerKeyAccess, type, buff, null, listeners, true, false);
		} catch (Exception e) {
			_logger.catching(e);
		}
	}

	@Override
	public String sendPLMQLMessage(final String type, final String buff) {
		String res = null;
		// Synchronous variant returning the provider's reply, or null when the call fails.
		PLMxProvider pProvider = (PLMxProvider) getPLMxProviderAccess(false);
		try {
			res = pProvider.sendPLMQLMessage(null, _modelerKeyAccess, type, buff, null, true, false);
		} catch (Exception e) {
			_logger.catching(e);
		}
		return res;
	}

	@Override
	public PLMxReferenceEntity getChildrenInstances(PLMxReferenceEntity entity, boolean verbose)
			throws PLMxModelerException {
		return getChildrenInstances(entity, null, verbose);
	}

	/*
	 * returns the children instances of this entity.
	 */
	@Override
	public PLMxReferenceEntity getChildrenInstances(PLMxReferenceEntity entity, String[] plmFilters, boolean verbose)
			throws PLMxModelerException {
		// Both overloads end in the inherited getInstances; the one without filters passes null
		// for plmFilters.
		return getInstances(entity, plmFilters, verbose);
	}
	
	// splits the input PLMIDs into references and representations
	private boolean extractRefRepListFromPLMIDs(String[] inputPLMIDs, ArrayList refs, ArrayList reps) throws PLMxModelerException {
		// Returns false only for null or empty input; PLMIDs whose type has neither core type 3
		// nor core type 1 are dropped without notice.
		if (inputPLMIDs == null || inputPLMIDs.length == 0) {
			return false;
		}
		int size = inputPLMIDs.length;
		for (int i=0; i<size; i++) {
			String tname = PLMIDAnalyser.getTypeName(inputPLMIDs[i]);
			// The dictionary lookup runs twice for a PLMID that is not core type 3; the order of
			// the two tests decides which list gets it.
			if (PLMDictionaryServices.getCoreType(this.getContext(), tname) == 3) {
				reps.add(inputPLMIDs[i]);
			} else if (PLMDictionaryServices.getCoreType(this.getContext(), tname) == 1) {
				refs.add(inputPLMIDs[i]);
			}
		}
		return true;
	}
	
	// groups the PLMIDs in comma separated lists of at most 500 entries
	private boolean buildRequestToExtractStreamDesc(ArrayList plmids, ArrayList requests) {
		// The batch limit keeps each IN list of the stream descriptor query at 500 PLMIDs or
		// fewer.
		if (plmids == null || plmids.size() == 0) {
			return false;
		}
		int size = plmids.size();
		int request_size = 0;
		StringBuffer sb = new StringBuffer("");
		for (int i=0; i<size; i++) {
			// The flush runs at the start of the next item, so a list of exactly 500 yields a
			// single request. Example: 1200 PLMIDs give three requests of 500, 500 and 200
			// entries.
			if (request_size == 500) {
				request_size = 0;
				requests.add(sb.toString());
				sb = new StringBuffer("");
			}
			String plmid = (String) plmids.get(i);
			if (request_size > 0) {
				sb.append(",");
			}
			sb.append(plmid);
			request_size++;
		}
		// Flushes the last partial batch; the loop never adds it.
		if (sb.length() > 0) {
			requests.add(sb.toString());
		}
		return true;
	}

	@Override
	public VVSPathsType[] getVVSPaths(String[] plmids) throws PLMxModelerException {
		// Null input returns null, while an empty array continues and returns an empty array after
		// the provider is opened and stopped.
		if (plmids == null) {
			return null;
		}
		ArrayList refs = new ArrayList();
		ArrayList reps = new ArrayList();
		if (extractRefRepListFromPLMIDs(plmids, refs, reps)) {
			_logger.info("*********** getVVSPaths refList size={}" , refs.size());
			_logger.info("*********** getVVSPaths repList size={}" , reps.size());
		}
		// This provider is opened with true and must be stopped in the finally block below, even
		// when a step throws.
		PLMxProvider pLMProvider = (PLMxProvider) getPLMxProviderAccess(true);
		VVSPathsType vvspath = null;
		// A HashSet gathers the results, so the returned array has no defined order and equal
		// VVSPathsType entries collapse according to that class's equals.
		Set vecVVSPAth = new HashSet();
		int max = refs.size();
		Context _context = getContext();
		try {
		// References are handled one at a time, each with its own navigation request.
		for (int iref = 0; iref < max; iref++) {
			String refid = (String) refs.get(iref);
			String typename = PLMIDAnalyser.getTypeName(refid);
			PLMQuerySelect[] selectClauses = null;
			// The three select clauses read the stream descriptors from PLMCoreRepReference,
			// PLMConnection and PLMPort rows; V_isOnceInstantiable is read for the filter below.
			PLMQuerySelect instClause = new PLMxQuerySelect("PLMCORE", getModelerName(), "PLMCoreRepReference");
			instClause.setVPMType("PLMCoreRepReference");
			instClause.addAttribute("PLM_ExternalID");
			instClause.addAttribute("V_isOnceInstantiable");
			instClause.addAttribute("V_StreamDescriptors");
			PLMQuerySelect instClause2 = new PLMxQuerySelect("PLMCORE", getModelerName(), "PLMConnection");
			instClause2.setVPMType("PLMConnection");
			instClause2.addAttribute("PLM_ExternalID");
			instClause2.addAttribute("V_Owner");
			instClause2.addAttribute("V_StreamDescriptors");
			PLMQuerySelect instClause3 = new PLMxQuerySelect("PLMCORE", getModelerName(), "PLMPort");
			instClause3.setVPMType("PLMPort");
			instClause3.addAttribute("PLM_ExternalID");
			instClause3.addAttribute("V_Owner");
			instClause3.addAttribute("V_StreamDescriptors");
			selectClauses = new PLMQuerySelect[] {instClause, instClause2, instClause3};

			// The relation list pairs each navigated type with an "ISOWNEDBY" or "IsInstanceOf"
			// entry; it is built from the reference's own type name on each pass.
			PLMxNavigateRelation[] relationNames = new PLMxNavigateRelation[] {
					new PLMxNavigateRelation(0, typename, "PLMCORE/PLMCoreRepInstance", 10),
					new PLMxNavigateRelation(20, "ISOWNEDBY", null), 
					new PLMxNavigateRelation(1, "PLMCORE/PLMCoreRepInstance", "PLMCORE/PLMCoreRepReference", 11),
					new PLMxNavigateRelation(20, "IsInstanceOf", null),
					new PLMxNavigateRelation(2, typename, "PLMCORE/PLMConnection", 10),
					new PLMxNavigateRelation(20, "ISOWNEDBY", null),
					new PLMxNavigateRelation(2, typename, "PLMCORE/PLMPort", 10),
					new PLMxNavigateRelation(20, "ISOWNEDBY", null) };

			PLMxJExpandSet navSet = null;
			try {
				// Navigation errors become code 001, and a null result becomes code 005, ending
				// the whole call.
				navSet = navigate(refid, selectClauses, relationNames, 1);
			} catch (Exception e) {
				throw new PLMxModelerException(e,"PLMCoreAbstractModeler : getAssemblyVVSPaths", "001");
			}
			if (navSet == null) {
				throw new PLMxModelerException("PLMCoreAbstractModeler : getAssemblyVVSPaths", "005");
			}
			// Only the direct children of the navigation root are visited.
			Enumeration elems = ((IPLMxExpandNode) navSet.getRoot()).getChildren();
			while (elems.hasMoreElements()) {
				IPLMxExpandNode child = (IPLMxExpandNode) elems.nextElement();
				int type = PLMDictionaryServices.getCoreType(_context,
						PLMIDAnalyser.getTypeName(child.getInstPLMID()));
				// core type 4 entries are only kept when once instantiable
				if (type == 4 && !"true".equalsIgnoreCase((String) child.getRefAttributeValue("V_isOnceInstantiable"))) {
					continue;
				}
				String exitValue = null;
				Object sds;
				// For core type 4 the child's own PLMID and its reference-side descriptors are
				// used; for every other type the instance PLMID and the instance-side descriptors
				// are used.
				if (type == 4) {
					exitValue = child.getPLMID();
					sds = child.getRefAttributeValue("V_StreamDescriptors");
				} else {
					exitValue = child.getInstPLMID();
					sds = child.getInstAttributeValue("V_StreamDescriptors");
				}
				List prerequisites = new ArrayList(2);
				List exitvalues = new ArrayList(2);
				try {
					// The two lists start empty for each child and are filled by the provider
					// through getVVSPathsFromSDs.
					getVVSPathsFromSDs(pLMProvider, sds, prerequisites, exitvalues);
					if (exitValue != null) {
						vvspath = new VVSPathsType(exitValue, exitvalues, prerequisites);
						vecVVSPAth.add(vvspath);
					}
				} catch (Exception e) {
					throw new PLMxModelerException(e,"PLMCoreAbstractModeler : getAssemblyVVSPaths", "004");
				}
			}
		}
		// run our second query for the Representations
		ArrayList dsRequest = new ArrayList();
		// Representations are read with one batched SELECT per group of at most 500 PLMIDs instead
		// of a navigation per object.
		if (reps.size() > 0) {
			if (buildRequestToExtractStreamDesc(reps, dsRequest)) {
				int dssize = dsRequest.size();
				for (int idx=0; idx<dssize; idx++) {
					StringBuffer sb = new StringBuffer("SELECT T0.PLMID, T0.V_StreamDescriptors FROM PLMCORE/PLMCoreRepReference T0 WHERE T0.PLMID IN [");
					sb.append((String) dsRequest.get(idx));
					sb.append("];");				
					try {
						// A null result set is skipped; each row adds one VVSPathsType keyed by
						// its row ID.
						PLMxJResultSet rs = (PLMxJResultSet) pLMProvider.search(null, sb.toString(), false, 0, -1);
						String exitValue = null;
						if (rs != null) {
							while (rs.next()) {
								exitValue = rs.getRowID();
								// The column key is built from the result set's own table name,
								// followed by ".V_StreamDescriptors".
								Object sds = rs.getRowValue(rs.getTableName()+".V_StreamDescriptors");
								List prerequisites = new ArrayList(2);
								List exitvalues = new ArrayList(2);
								try {
									getVVSPathsFromSDs(pLMProvider, sds, prerequisites, exitvalues);
									vvspath = new VVSPathsType(exitValue, exitvalues, prerequisites);
									vecVVSPAth.add(vvspath);
								} catch (Exception e) {
									throw new PLMxModelerException(e, "PLMCoreAbstractModeler : getAssemblyVVSPaths", "007");
								}
							}
						}
					} catch (Exception e) {
						// This catch also receives the code 007 exception thrown inside the row
						// loop, so it reaches the caller rewrapped with code 006.
						throw new PLMxModelerException(e,"PLMCoreAbstractModeler : getAssemblyVVSPaths", "006");
					}
				}
			} else {
				_logger.info("*********** getVVSPaths repList buildRequestToExtractStreamDesc No data");
			}
		}
		} finally {
		try {
			// A failure while stopping is only logged, so it neither hides an earlier exception
			// nor blocks the normal return.
			pLMProvider.Stop(false);
		} catch (Exception e) {
			_logger.catching(e);
			_logger.warn("WARNING Provider stopped");
		}
		}
		return (VVSPathsType[]) vecVVSPAth.toArray(new VVSPathsType[vecVVSPAth.size()]);
	}
	
	// input : SDs, output: prerequisites and exit values to fill
	private void getVVSPathsFromSDs(PLMxProvider pLMProvider, Object sds, List prerequisites, List exitvalues) throws Exception{
		// Values that are not a String[] are ignored and leave both lists empty; any descriptor
		// that cannot be parsed throws, which aborts the whole batch.
		if ((sds != null) && sds instanceof String[]) {
			if (prerequisites != null && exitvalues != null) {
				String[] desc = (String[]) sds;
				int max = desc.length;
				ArrayList vvsURIs = new ArrayList(max);
				for (int id = 0; id < max; id++) {
					String tmp = desc[id];
					int indexURI = tmp.indexOf("fcs://");
					if (indexURI > 0) {
						int indexSDV = tmp.indexOf("/SDV", indexURI);
						if (indexSDV > 0) {
							int endIndex = tmp.indexOf(")", indexSDV)+1;
							String vvsuri = tmp.substring(indexURI, endIndex);
							vvsURIs.add(vvsuri);
						} else
							throw new PLMxModelerException("ExpandError : invalid VVSURI missing SDV part", "003");
					} else
						throw new PLMxModelerException("ExpandError : no VVSURIs for stream desc", "002");
				}
				// The provider is called only when at least one URI was found, and it fills both
				// output lists in a single call.
				if (vvsURIs.size() > 0) {
					pLMProvider.getVVSPaths(vvsURIs, prerequisites, exitvalues);
				}
			}
		}
	}

	/**
	 * Extract all description of the documents associated to a Representation.
	 * 
	 * If a Representation PLMID is provided, all documents from that representation are returned
	 * If a Reference is provided, the documents from the first representation found are returned
	 * 
	 * @param cesId
	 *            plmid of the reference or representation
	 */
	@Override
	public PLMxDocumentInformation[] getDocumentsInfo(final String cesId) throws PLMxModelerException {
		// Thin wrapper that drops the Representation name and PLMID kept by internalDocumentsInfo.
		return internalDocumentsInfo(cesId).getArray();
	}

	/**
	 * A Representation (core type 3) is read directly; a Reference (core type 1) is expanded and
	 * the method recurses on the first child of core type 3. Any other type, or a PLMID with no
	 * readable type name, throws.
	 */
	private PLMxRepDocumentsInfo internalDocumentsInfo(final String cesId) throws PLMxModelerException {
		PLMxDocumentInformation pLMxInfo[] = null;
		String _repname = null;
		String _repplmid = null;
		int repType = -1;
		final String repTypeStr = PLMIDAnalyser.getTypeName(cesId);
		if (repTypeStr != null) {
			Context _context = getContext();
			repType = PLMDictionaryServices.getCoreType(_context, repTypeStr);
			// representation
			if (repType == 3) {

				// The stamp column is written in lower or upper case depending on the dictionary's
				// mapping mode, and the IN list holds the single input PLMID.
				final String statement = "SELECT T0.C_updatestamp, T0.V_isVPLMControlled, T0."
						+ (VPLMCoreDictionaryFactory.createInstance().getDictionary().isNoBasicMappingMode() ? "cestamp" : "CESTAMP")
						+ ", T0.V_hasConfigContext, T0.PLMID, T0.PLM_ExternalID, T0.V_StreamDescriptors FROM "
						+ repTypeStr + " T0 WHERE T0.PLMID IN [" + cesId + "] ; ";

				// The strict search is used, so a statement that fails its checks throws a coded
				// exception instead of returning null.
				final PLMxJResultSet resultSet = searchRefOrRep(statement, false, 0, -1);
				// Anything but exactly one row is treated as a missing Representation, so the
				// while loop below runs at most once.
				if (resultSet.getTotalRows() != 1) {
					throw new PLMxModelerException("PLMCoreAccess : getDocumentsInfo",
							"Impossible to find the Representation");
				}
				while (resultSet.next()) {
					_repname = (String) resultSet.getRowValue(resultSet.getTableName() + ".PLM_ExternalID");
					_repplmid = cesId;
					final String[] sd = (String[]) resultSet.getRowValue(resultSet.getTableName() + ".V_StreamDescriptors");
					// A null descriptor column yields an empty information array rather than null.
					int sdsize = (sd == null ? 0 : sd.length);
					pLMxInfo = new PLMxDocumentInformation[sdsize];
					for (int iuv = 0; iuv < sdsize; iuv++) {
						final PLMxDocumentInformation pdI = new PLMxDocumentInformation();
						final String streamDesc = sd[iuv];
						// Index of the extension field: 5 for the "SDv2(" form, 2 for "SDV0(" and
						// "SD(". As in the fcs test, a marker at position 0 counts as absent.
						int indexSDV2 = 5; // position of the extension in an SDv2 descriptor
						int indexSDV2Beg = streamDesc.indexOf("SDv2(");
						if (indexSDV2Beg <= 0) {
							indexSDV2 = 2;
							indexSDV2Beg = streamDesc.indexOf("SDV0(");
							if (indexSDV2Beg <= 0) {
								indexSDV2Beg = streamDesc.indexOf("SD(");
								if (indexSDV2Beg <= 0) {
									throw new PLMxModelerException("PLMCoreAccess : getDocumentsInfo", "001");
								}
							}
						}
						// The descriptor body ends at the first ")" after its opening marker.
						final int indexSDV2End = streamDesc.indexOf(")", indexSDV2Beg);
						if (indexSDV2End <= 0) {
							throw new PLMxModelerException("PLMCoreAccess : getDocumentsInfo", "002");
						}
						final String streamDSV2 = streamDesc.substring(indexSDV2Beg, indexSDV2End + 1);
						// Only the text between the parentheses is split on commas. Example:
						// "SDv2(1,a,b,c,d,\"pdf\")" gives ["1","a","b","c","d","\"pdf\""], so the
						// category is userVisibility[1] and the extension is "pdf".
						final List info = SplitStringService.split(streamDSV2.substring(streamDSV2.indexOf("(") + 1,
								streamDSV2.length() - 1), ",");
						try {
							// A non-numeric or out-of-range first field becomes code 003 instead
							// of a raw runtime exception.
							final int visu = Integer.parseInt((String) info.get(0));
							pdI.setCategory(FormatTypes.userVisibility[visu]);
						} catch (Exception e) {
							throw new PLMxModelerException(e, "PLMCoreAccess : getDocumentsInfo", "003");
						}
						final String extension = (String) info.get(indexSDV2);
						// A quoted extension loses its first and last characters; an unquoted one
						// is kept as is.
						if (extension.startsWith("\"")) {
							pdI.setExtension(extension.substring(1, extension.length() - 1));
						} else {
							pdI.setExtension(extension);
						}

						// The servlet URL is built only when a modeler key exists; it carries the
						// key, the Base64 of the PLMID bytes in the platform charset and the
						// category.
						if (_modelerKeyAccess != null) {
						final StringBuffer urlServlet = new StringBuffer("plmdocumentservlet?key=");
						urlServlet.append(_modelerKeyAccess);
						urlServlet.append("&id=");
						// The input PLMID is encoded here; in the recursive call that is the
						// Representation's PLMID, not the original Reference's.
						final byte[] idByte = cesId.getBytes();
						urlServlet.append(CATBase64Utils.encode(idByte));
						urlServlet.append("&cat=");
						urlServlet.append(pdI.getCategory());
							pdI.setUrl(urlServlet.toString());
						}
						pLMxInfo[iuv] = pdI;
					}
				}
			// reference
			} else if (repType == 1) {
				final String[] classesUS = new String[] { "PLMCORE" };
				final IPLMExpandFilter[] filterUS = new IPLMExpandFilter[1];
				final PLMxJExpAttrFilterCriterion[] anAttFltry = new PLMxJExpAttrFilterCriterion[1];
				anAttFltry[0] = new PLMxJExpAttrFilterCriterion("PLMCORE/PLMCoreRepReference",
						"V_isOnceInstantiable", PLMxJExpAttrFilterCriterion.EQUALS, "TRUE");
				filterUS[0] = new PLMxJExpandAttributeFilter(PLMxJExpandAttributeFilter.OR, anAttFltry);
				// The filter keeps PLMCoreRepReference entries whose V_isOnceInstantiable equals
				// TRUE.
				final PLMxJExpandSet pExpandResult = internalExpand(cesId, classesUS, filterUS, 2, 2);
				if (pExpandResult != null) {
					final PLMxJExpandNode root = (PLMxJExpandNode) pExpandResult.getRoot();
					if (root != null) {
						final Enumeration nodesE = root.getChildren();
						if (nodesE != null) {
							while (nodesE.hasMoreElements()) {
								final PLMxJExpandNode node = (PLMxJExpandNode) nodesE.nextElement();
								if (PLMDictionaryServices.getCoreType(_context, PLMIDAnalyser.getTypeName(node.getPLMID())) == 3) {
									// Returns at the first child of core type 3; later
									// Representations are ignored.
									return internalDocumentsInfo(node.getPLMID());
								}
							}
						}
					}
					// No matching Representation gives an empty result rather than an error;
					// getDocument then fails with "Invalid category".
					return new PLMxRepDocumentsInfo(new PLMxDocumentInformation[0], null, null);
				} else {
					throw new PLMxModelerException("PLMCoreAccess : getDocumentsInfo", "004");
				}
			} else {
				throw new PLMxModelerException("PLMCoreAccess : getDocumentsInfo",
						"Input identifier does not match with a Representation or a Reference");
			}
		} else {
			throw new PLMxModelerException("PLMCoreAccess : getDocumentsInfo", "Invalid input Identifier");
		}
		// Reached only by the Representation branch, with the array built from the single row.
		return new PLMxRepDocumentsInfo(pLMxInfo, _repname, _repplmid);
	}

	/**
	 * Get a particular document from the input "identifier" as an OutputStream.
	 * 
	 * If the identifier is a Representation PLMID, return a document that
	 * corresponds to the input "category"
	 * 
	 * If the identifier is a Reference, the document is retrieved on the first
	 * found Representation.
	 * 
	 * Method not supported for CATParts.
	 */
	@Override
	public PLMxStreamHolder getDocument(final String cesId, final String category) throws Exception {
		// Null PLMID or category returns null without any lookup.
		if (cesId != null && category != null) {
			final PLMxRepDocumentsInfo pRepInfos = internalDocumentsInfo(cesId);
			final PLMxDocumentInformation[] informations = pRepInfos.getArray();
			if (informations == null) {
				throw new PLMxModelerException("PLMCoreAccess : getDocument",
						"Unable to get information from identifier");
			}

			String extension = null;
			// The loop stops at the first descriptor whose category matches case-insensitively,
			// and a CATPart extension on that match throws at once.
			for (int i = 0; i < informations.length && extension == null; i++) {
				if (category.equalsIgnoreCase(informations[i].getCategory())) {
					extension = informations[i].getExtension();
					if ("CATPart".equalsIgnoreCase(extension)) {
						throw new PLMxModelerException("PLMCoreAccess : getDocument",
								"CATParts are not accessible through this service");
					}
				}
			}
			if (extension == null) {
				throw new PLMxModelerException("PLMCoreAccess : getDocument", "Invalid category");
			}
			String domain = null;
			int userVisIndex = 0;
			// userVisibility and storageFromUserVis are read as parallel arrays, so the same index
			// picks the storage domain for a category.
			for (userVisIndex = 0; userVisIndex < FormatTypes.userVisibility.length && domain == null; userVisIndex++) {
				if (category.equalsIgnoreCase(FormatTypes.userVisibility[userVisIndex])) {
					domain = FormatTypes.storageFromUserVis[userVisIndex];
				}
			}
			if (domain == null) {
				throw new PLMxModelerException("PLMCoreAccess : getDocument", "Invalid category");
			}
			// The stream is opened on the Representation PLMID, which differs from cesId when a
			// Reference was passed.
			final PLMxStreamStorage stream = (PLMxStreamStorage) new PLMxStorageProvider(_modelerKeyAccess, pRepInfos.getRepPLMID(), domain);
			final ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The stream is opened before the try block, so a failure in open skips the close in
			// finally.
			stream.open("r");
			try {
				final int indexSize = stream.getIndexsize();
				// An index size of zero or less means the domain holds no document, which is
				// reported as an error rather than an empty stream.
				if (indexSize <= 0) {
					throw new PLMxModelerException("PLMCoreAccess : getDocument", "No document found for this category");
				}
				// Only the document at index 0 is copied into the in-memory buffer.
				stream.readStream(baos, 0);
			} catch (Exception e) {
				throw e;
			} finally {
				stream.close();
			}
			// The for loop increments the index once more after the match before it stops, so one
			// is subtracted. Example: a match at index 2 leaves userVisIndex at 3 and gives
			// "<repname>_2.<extension>".
			final String oName = pRepInfos.getRepName() + "_" + (userVisIndex - 1) + "." + extension;
			return new PLMxStreamHolder(baos, oName);
		}
		return null;
	}

	/** PLM Expand
	 * 
	 */
	public PLMxJExpandSet expand(final String cesObject, final int expandLevel, final int maxObjects) {
		// Delegates without a filter and without class types; error handling is up to the
		// inherited internalExpand.
		return internalExpand(cesObject, expandLevel, maxObjects);
	}

	/**
	 * Expand with a Filter
	 */
	public PLMxJExpandSet expand(String cesId, IPLMExpandFilter[] filter, int expandLevel,
	        int maxObjects) {
		PLMxJExpandSet pExpandResult = null;
		try {
			// Failures are logged and null is returned, unlike the five-argument overload, which
			// lets them propagate.
			pExpandResult = this.expand(cesId, null, filter, expandLevel, maxObjects);
		} catch (Exception e) {
			_logger.catching(e);
		}
		return pExpandResult;
	}

	public PLMxJExpandSet expand(final String cesId, final String[] classTypes, final IPLMExpandFilter[] filter, final int expandLevel, final int maxObjects) throws Exception {
		return internalExpand(cesId, classTypes, filter, expandLevel, maxObjects);
	}

	@Override
	public PLMxJResultSet getHistoryFromAction(IPLMActionIdentifier plmAction) throws PLMxModelerException {
		// The action identifier is placed in the IN list as given.
		if (plmAction == null) {
			throw new PLMxModelerException("PLMCoreAccess : getHistoryFromAction", "Input null");
		}
		StringBuffer sb = new StringBuffer("SELECT T0.CompPLMID, T0.ActionID, T0.CompCES, ");
		sb.append("T0.User, T0.Role, T0.Project, T0.ModificationDate, T0.Operation, T0.OperationData ");
		sb.append("FROM HISTORY/HistoryEntry T0 WHERE T0.ACTIONID IN [");
		sb.append(plmAction.getPLMIdentifier());
		sb.append("] ;");
		PLMJCoreAccessItf pProvider = getPLMxProviderAccess(false);
		try {
			// The cast assumes the provider returns a PLMxJResultSet; only PLMCoreProviderError is
			// wrapped, so other runtime failures reach the caller unchanged.
			PLMJResultSet resultSet = pProvider.search(null, sb.toString(), false, 0, -1);
			return (PLMxJResultSet) resultSet;
		} catch (PLMCoreProviderError e) {
			throw new PLMxModelerException(e,"PLMCoreAccess : getHistoryFromAction", "Internal error");
		}
	}

	@Override
	public PLMxJResultSet getHistoryFromComponent(final String plmid) throws PLMxModelerException {
		// Always throws, so no history is ever returned for a component.
		throw new PLMxModelerException("PLMCoreAccess : getHistoryFromComponent",
				"This method is deprecated since ChangeLog on Flattable activation.");
	}

	@Override
	public byte[][] convertPLMIDinXID(final String[] plmid) throws PLMxModelerException {
		// The null check covers only the array; the provider conversion handles its elements.
		if (plmid == null) {
			throw new PLMxModelerException("PLMCoreAccess : convertPLMIDinXID", "Input null");
		}
		PLMxProvider pProvider = (PLMxProvider) getPLMxProviderAccess(false);
		try {
			return pProvider.PLMID2XID(plmid);
		} catch (Exception e) {
			throw new PLMxModelerException(e,"PLMCoreAccess : convertPLMIDinXID", "Internal error");
		}
	}

	@Override
	public String[] convertXIDinPLMID(final byte[][] xid) throws PLMxModelerException {
		if (xid == null) {
			throw new PLMxModelerException("PLMCoreAccess : convertPLMIDinXID", "Input null");
		}
		PLMxProvider pProvider = (PLMxProvider) getPLMxProviderAccess(false);
		try {
			return pProvider.XID2PLMID(xid);
		} catch (Exception e) {
			throw new PLMxModelerException(e,"PLMCoreAccess : convertXIDinPLMID", "Internal error");
		}
	}

	@Override
	public byte[] convertPLMIDinXID(final String plmid) throws PLMxModelerException {
		// Single-value wrapper: returns the first converted entry, or null when the batch call
		// yields nothing.
		byte[][] xid = convertPLMIDinXID(new String[] { plmid });
		if (xid != null && xid.length > 0) {
			return xid[0];
		}
		return null;
	}

	@Override
	public String convertXIDinPLMID(final byte[] xid) throws PLMxModelerException {
		// Single-value wrapper around the batch conversion, with the same first-entry-or-null
		// rule.
		String[] res = convertXIDinPLMID(new byte[][] { xid });
		if (res != null && res.length > 0) {
			return res[0];
		}
		return null;
	}

	@Override
	public String[] convertM1IDinPLMID(String[] m1id) throws PLMxModelerException {
            String[] strArray = null;
            try {
                // A null array makes Arrays.asList throw, which is caught and rethrown as
                // PLMxModelerException carrying the original message.
                List<String> plmIdM1IdList = Arrays.asList(m1id);
                strArray = M1ID2PLMID(plmIdM1IdList);
            }catch(Exception ex){
                _logger.catching(ex);
                throw new  PLMxModelerException("PLMCoreAccess : convertM1IDinPLMID", ex.getMessage());
            }
                
            return strArray;
	}

	@Override
	public String[] convertM1IDinPLMID(String[] m1id, int mode) throws PLMxModelerException {
                String[] strArray = null;
                try {
                    // Same handling as the overload above; the mode is passed unchanged to the
                    // inherited M1ID2PLMID.
                    List<String> plmIdM1IdList = Arrays.asList(m1id);
                    strArray = M1ID2PLMID(plmIdM1IdList, mode);
                }catch(Exception ex){
                    _logger.catching(ex);
                    throw new  PLMxModelerException("PLMCoreAccess : convertM1IDinPLMID", ex.getMessage());
                }            
            return strArray;
	}

	@Override
	public String[] convertPLMIDinM1ID(String[] plmid) throws PLMxModelerException {
                String[] strArray = null;
                try {
                    // The array is wrapped as a fixed-size list view and passed to the inherited
                    // PLMID2M1ID; failures are logged and rethrown.
                    List<String> plmIdList = Arrays.asList(plmid);
                    strArray = PLMID2M1ID(plmIdList);
                }catch(Exception ex){
                    _logger.catching(ex);
                    throw new  PLMxModelerException("PLMCoreAccess : convertPLMIDinM1ID", ex.getMessage());
                }            
            return strArray;
	}

	// not supported
	@Override
	public Map getFCSDownloadServletParameters(final String cesObject, final String fileName) throws PLMxModelerException {
		// Returns null whatever the input.
		return null;
	}

	// not supported
	@Override
	public Map getFCSUploadServletParameters(final String cesObject, final String fileName, final String externalId) throws PLMxModelerException {
		return null;
	}

	// not supported
	@Override
	public void commitFCSUploadTransaction(final String plmid, final String streamName, final String domain, final String externalID, final String xml, final String CGRId) throws PLMxModelerException {
	}

	@Override
	public String[] convertPLMIDinUUID(List<String> plmidList)
			throws PLMxModelerException {
		try {
			PLMxProvider pProvider = (PLMxProvider) getPLMxProviderAccess(false);
			// The list is copied into an array for the provider call; a null list or a null
			// provider surfaces as a wrapped PLMxModelerException.
			String[] plmids = new String[plmidList.size()];
			plmids = plmidList.toArray(plmids);
			return pProvider.PLMID2UUID(plmids);
		} catch (Exception e) {
			_logger.catching(e);
			throw new PLMxModelerException("PLMCoreAccess : convertPLMIDinUUID", e.getMessage());
		}
	}

	@Override
	public String[] convertUUIDinPLMID(List<String> uuids)
			throws PLMxModelerException {
		try {
			PLMxProvider pProvider = (PLMxProvider) getPLMxProviderAccess(false);
			// Same copy-and-convert pattern as convertPLMIDinUUID, in the opposite direction.
			String[] _uuids = new String[uuids.size()];
			_uuids = uuids.toArray(_uuids);
			return pProvider.UUID2PLMID(_uuids);
		} catch (Exception e) {
			_logger.catching(e);
			throw new PLMxModelerException("PLMCoreAccess : convertUUIDinPLMID", e.getMessage());
		}
	}

	@Override
	public String[] convertObjectinPLMID(Object[] objectId)
			throws PLMxModelerException {
		String[] plmIds = null;
		
		try {
				// Delegates to the inherited Object2PLMID; any failure is logged and rethrown with
				// its message.
				plmIds = Object2PLMID(objectId);
		} catch (Exception e) {
			_logger.catching(e);
			throw new PLMxModelerException("PLMCoreAccess : convertObjectinPLMID", e.getMessage());
		}
		return plmIds;
	}

	@Override
	public String[] convertObjectinPLMID(Object[] objectId, int mode)
			throws PLMxModelerException {
		String[] plmIds = null;
		
		try {
				// The mode is passed unchanged to the inherited Object2PLMID, with the same
				// log-and-rethrow handling.
				plmIds = Object2PLMID(objectId, mode);
		} catch (Exception e) {
			_logger.catching(e);
			throw new PLMxModelerException("PLMCoreAccess : convertObjectinPLMID", e.getMessage());
		}
		return plmIds;
	}
	
}
