package com.lanvebex.vplm.provider.storage;

import com.lanvebex.vplm.data.format.FormatTypes;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.stream.PLMxStreamException;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.service.PLMKeyServices;
import com.lanvebex.vplm.provider.PLMxContextServices;
import com.lanvebex.vplm.provider.PLMxWContext;
import com.lanvebex.vplm.provider.exception.PLMxException;
import com.matrixone.client.fcs.FcsClient;
import com.matrixone.fcs.mcs.Checkout;
import com.matrixone.jsystem.util.FileUtils;
import com.matrixone.jsystem.util.Sys;
import com.matrixone.vplm.fcs.vvs.IVVSServerSide;
import com.matrixone.vplm.fcs.vvs.VVSFCSTicketServices;
import com.matrixone.vplm.fcs.vvs.VVSServerSideAccess;
import com.matrixone.vplm.fcs.vvs.VVSTransactionCtx;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.FcsSupport;
import matrix.db.FileList;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Defines PLMxStorage provider
 *
 */
public class PLMxStorageProvider implements PLMxStreamStorage {

	/** The logger. */
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	PLMxWContext _wContext = null;
	Context _context = null;
	String _plmid = null;
	String _storagetype = null;
	int _storageId = -1;

	BusinessObject businessObj = null;

	FileList files = null;
	String open = null;
	java.util.Vector readStorage = null;
	String _PLMxKeyAccess = null;

	/**
	 * constructor with working context.
	 * 
	 * @param iWContext to be used
	 * @param plmid     to be used
	 * @param iStorage  to be used
	 */
	public PLMxStorageProvider(PLMxWContext iWContext, String plmid, int iStorage) {
		// The int is turned into a string so numeric and named storages share one lookup.
		this(iWContext, plmid, "" + iStorage);
	}

	/**
	 * constructor with working context.
	 * 
	 * @param iWContext to be used
	 * @param plmid     to be used
	 * @param iStorage  to be used (storage index or storage name)
	 */
	public PLMxStorageProvider(PLMxWContext iWContext, String plmid, String iStorage) {
		_wContext = iWContext;
		_plmid = plmid;
		_storagetype = iStorage;
		try {
			// look if setting a match to defined pipe
			if (Integer.parseInt(iStorage) < FormatTypes.storageId.length) {
				_storageId = FormatTypes.storageId[Integer.parseInt(iStorage)];
				_storagetype = FormatTypes.storageName[Integer.parseInt(iStorage)];
			} else {
				_log.error("PLMxStorageProvider constructor iStorageType out of index :{}", iStorage);
			}
		} catch (NumberFormatException e) {
			// try to match a pipe from name
			for (int i = 0; i < FormatTypes.storageName.length; i++) {
				if (FormatTypes.storageName[i].equalsIgnoreCase(iStorage)) {
					_storageId = FormatTypes.storageId[i];
					break;
				}
			}
			// if invalid pipe
			if (_storageId == -1) {
				_storageId = 1;
			}
		}
	}

	/**
	 * constructor with plmKey.
	 * 
	 * @param plmKey   to be used
	 * @param plmid    to be used
	 * @param iStorage to be used
	 * @exception PLMxException
	 */
	public PLMxStorageProvider(String plmKey, String plmid, int iStorage) throws PLMxException {
		this(PLMxContextServices.getContextFromPLMKey(plmKey), plmid, "" + iStorage);

	}

	/**
	 * constructor with plmKey.
	 * 
	 * @param plmKey   to be used
	 * @param plmid    to be used
	 * @param iStorage to be used
	 * @exception PLMxException
	 */
	public PLMxStorageProvider(String plmKey, String plmid, String iStorage) throws PLMxException {
		this(PLMxContextServices.getContextFromPLMKey(plmKey), plmid, iStorage);
	}

	// ***************************** Object Access *************************************


	/**
	 * constructor with plmKey.
	 * 
	 * @param plmKey to be used
	 * @param plmid  to be used
	 * @exception PLMxException
	 */
	public PLMxStorageProvider(String plmKey, String plmid) throws PLMxException {
		// This constructor leaves _storagetype null and _storageId -1.
		_wContext = PLMxContextServices.getContextFromPLMKey(plmKey);
		_plmid = plmid;
	}

	// **********************************************************************************

	/**
	 * Returns the URL and checkout ticket needed to enable direct access to the
	 * storage for reading the payload Only read access
	 * 
	 * @param plmID the VVS URL to get the parameters for
	 * @return Map which contains the elements :
	 *         url|__fcs__jobTicket|store|Filename0
	 * @throws PLMxStreamException when the VVS URL is invalid
	 */
	public Map getCheckOutParameters(String plmID) throws PLMxStreamException {
		return getCheckInCheckOutParameters(plmID, false);
	}

	/**
	 * Returns the URL and checkin ticket needed to enable direct access to the
	 * storage for writting the payload Only write access
	 * 
	 * @param plmID the VVS URL to get the parameters for
	 * @return Map which contains the elements :
	 *         url|__fcs__jobTicket|store|Filename0
	 * @throws PLMxStreamException when the VVS URL is invalid
	 */
	public Map getCheckInParameters(String plmID) throws PLMxStreamException {
		return getCheckInCheckOutParameters(plmID, true);
	}

	/**
	 * Builds the checkin or checkout parameters for the given VVS URL.
	 * 
	 * @param plmID     the VVS URL
	 * @param isCheckin true for checkin tickets, false for checkout tickets
	 * @return the parameters map
	 * @throws PLMxStreamException
	 */
	private Map getCheckInCheckOutParameters(String plmID, boolean isCheckin) throws PLMxStreamException {
		if (plmID == null) {
			throw new PLMxStreamException("PLMxStorageProvider.getCheckInCheckOutParameters", "Input null");
		}
		Map returnedMap = new HashMap();
		final Vector vvsURLsV = new Vector();
		vvsURLsV.add(plmID);

		String mcsURL = null;
		// mcsURL stays null when ODTEnoviaServer is not set.
		String enoviaServer = Sys.getEnv("ODTEnoviaServer");
		if (enoviaServer != null) {
			mcsURL = "http://" + enoviaServer + "/ematrix";
		}
		_log.debug("MCS URL : {}", mcsURL);
		Vector ticketAV = new Vector();
		Vector vaultAV = new Vector();
		Vector vvsURLsAV = new Vector();
		// Ticket errors are logged and raised as a PLMxStreamException.
		try {
			if (isCheckin) {
				VVSFCSTicketServices.getPreCheckinTickets(_context, mcsURL, vvsURLsV, ticketAV, vaultAV, vvsURLsAV);
			} else {
				VVSFCSTicketServices.getCheckoutTickets(vvsURLsV, _context, mcsURL, ticketAV, vaultAV);
			}
		} catch (Exception e) {
			_log.catching(e);
			throw new PLMxStreamException(e, "PLMxStorageProvider.getCheckInCheckOutParameters", "Unable to retrieve tickets");
		}
		// Only one url/ticket pair is kept. If several tickets come back, the last one wins, and
		// the same holds for store below.
		for (int i = 0; i < ticketAV.size(); i++) {
			matrix.db.TicketWrapper ticket = (TicketWrapper) ticketAV.get(i);
			_log.debug("### ticket = \n {}", ticket);
			String urlStr = ticket.getActionURL();
			String ticketID = ticket.getExportString();
			returnedMap.put("url", urlStr);
			returnedMap.put("__fcs__jobTicket", ticketID);
			_log.debug("### url = {}", urlStr);
			_log.debug("### ticket = {}", ticketID);
		}
		for (int i = 0; i < vaultAV.size(); i++) {
			String vaultStr = (String) vaultAV.get(i);
			_log.debug("### store = {}", vaultStr);
			returnedMap.put("store", vaultStr);
		}
		for (int i = 0; i < vvsURLsAV.size(); i++) {
			_log.debug("### vvsURLsAV = {}", vvsURLsAV.get(i));
		}

		String physicalId = com.lanvebex.vplm.modeler.service.PLMIDService.convertToPLMID(_plmid).getPid();
		String fidelity = "''";
		String filename = null;
		int indexx = 0;
		int storageId = 0;
		try {
			// The storage id is the single character right after "/SDV0(", which is six characters
			// long. A URL containing "/SDV0(3," gives 3, and only one digit is ever read.
			indexx = plmID.indexOf("/SDV0(");
			storageId = Integer.parseInt(plmID.substring(indexx + 6, indexx + 7));
		} catch (NumberFormatException e) {
			throw new PLMxStreamException("PLMxStorageProvider.getCheckInParameters", "Invalid VVS URL : " + plmID);
		}
		plmID.substring(plmID.lastIndexOf(",") + 1, plmID.length() - 1);
		// The name comes from _plmid rather than from plmID, and the fidelity part is literally
		// two single quotes. For pid ABC and storage 3 the name is ABC_''.3.
		filename = physicalId + "_" + fidelity + "." + storageId;
		returnedMap.put("Filename0", filename);

		_log.debug("# filename = {}", filename);
		return returnedMap;

	}

	/**
	 * writes data in batch mode for faster writing (use FCS MassiveSend) Only write
	 * access
	 * 
	 * @param iStreamData the list of stream builder corresponding to the iData
	 * @param vvsURL      the vvs Urls for each iData
	 * @throws PLMxStreamException when internal error is generated
	 * @see PLMxStreamStorage#write(List, List)
	 */
	public void write(List iStreamData, List vvsURL) throws PLMxStreamException {
		// Both lists must be non-null and of equal size. An empty pair passes this check and sends
		// nothing.
		if (iStreamData == null || vvsURL == null || iStreamData.size() != vvsURL.size()) {
			throw new PLMxStreamException("PLMxStorageProvider.write", "Invalid inputs");
		}
		int size = iStreamData.size();
		File tempDir = FileUtils.getTempDir();

		// Binding datas for all files
		Vector filesNames = new Vector(size);
		Vector vvsAccessURLs = new Vector(size);
		List<File> listFiles = new ArrayList<File>(size);
		for (IPLMStreamData iData : (List<IPLMStreamData>) iStreamData) {

			int storageId = -1;
			try {
				// The storage is resolved as in the constructor, except that an out-of-range
				// number throws here instead of only being logged.
				int indx = Integer.parseInt(iData.getStreamFormat());
				if (indx < FormatTypes.storageId.length)
					storageId = FormatTypes.storageId[indx];
				else
					throw new PLMxStreamException("PLMxStorageProvider.write", "StorageType out of index : " + iData.getStreamFormat());
			} catch (NumberFormatException e) {
				for (int i = 0; i < FormatTypes.storageName.length; i++) {
					if (FormatTypes.storageName[i].equalsIgnoreCase(iData.getStreamFormat())) {
						storageId = FormatTypes.storageId[i];
						break;
					}
				}
				if (storageId == -1)
					storageId = 1;
			}
			String vvsURLMatch = null;
			// URLs are matched by the storage id in their "/SDV0(" digit, not by list position.
			// The first URL whose digit equals the item's storage id is used, so items sharing a
			// storage id also share that URL.
			Iterator iterator = vvsURL.iterator();
			while (iterator.hasNext() && vvsURLMatch == null) {
				String tmpVVS = (String) iterator.next();
				int indexVVS = tmpVVS.indexOf("/SDV0(");
				try {
					if (Integer.parseInt(tmpVVS.substring(indexVVS + 6, indexVVS + 7)) == storageId)
						vvsURLMatch = tmpVVS;
				} catch (NumberFormatException e) {
					throw new PLMxStreamException("PLMxStorageProvider.write", "Invalid VVS URL : " + tmpVVS);
				}

			}
			if (vvsURLMatch == null) {
				for (File prevFile : listFiles) {
					prevFile.delete();
				}
				throw new PLMxStreamException("PLMxStorageProvider.write", "Unable to find VVS URL for storage [" + storageId + "]");
			}

			File tmpFile = null;

			try {

				// Temporary file
				int idx = _plmid.indexOf(",");
				// _plmid must start with "PLMIDv0(" and contain a comma. The physical id is the
				// text between them, so "PLMIDv0(ABC,..." gives ABC.
				String physicalId = _plmid.substring("PLMIDv0(".length(), idx);
				String fidelity = "''";
				// The temporary name depends only on _plmid and the storage id, so two items with
				// the same storage id get the same path.
				String filename = physicalId + "_" + fidelity + "." + storageId;
				tmpFile = new File(tempDir.getAbsolutePath() + File.separator + filename);
				// deleteOnExit is a backup. The finally block below deletes every temporary file
				// whether or not the send succeeded.
				tmpFile.deleteOnExit();
				FileOutputStream fos = new FileOutputStream(tmpFile);

				int ptr = 0;
				int total = 0;
				int chunkSize = 64 * 1024;
				int read = chunkSize;
				byte[] buffer = new byte[chunkSize];
				// The loop goes on only while each read fills a whole 64 KiB chunk. For 150 KiB of
				// data the reads return 64, 64 and 22 KiB, and the short last read ends the loop.
				while (read != -1 && read >= chunkSize) {
					read = iData.read(buffer, ptr, chunkSize);
					if (read == -1) {
						break;
					}
					fos.write(buffer, 0, read);
					total = total + read;
					// ptr holds the number of bytes read so far and is passed to iData.read as the
					// offset.
					ptr = total;
				}
				fos.flush();
				fos.close();
			} catch (IOException ioe) {
				if (tmpFile != null) {
					tmpFile.delete();
				}
				for (File prevFile : listFiles) {
					prevFile.delete();
				}
				throw new PLMxStreamException("PLMxStorageProvider:write", "Cannot create temporary file");
			}
			listFiles.add(tmpFile);
			vvsAccessURLs.add(vvsURLMatch);
			filesNames.add(tmpFile.getAbsolutePath());
			_log.debug("Temporary File : {}", tmpFile.getName());
			_log.debug("Created in Dir : {}", tmpFile.getParent());
			_log.debug("File URL : {}", tmpFile.getAbsolutePath());
		}

		Vector vvsTxAV = new Vector(1);
		String mcsURL = null;
		String enoviaServer = Sys.getEnv("ODTEnoviaServer");
		if (enoviaServer != null) {
			mcsURL = "http://" + enoviaServer + "/ematrix";
		}
		_log.debug("MCS URL : {}", mcsURL);
		// All files go through one transaction context.
		vvsTxAV.add(new VVSTransactionCtx(_context, mcsURL));

		IVVSServerSide vvsFCSaccess = VVSServerSideAccess.getVVSFCSAccess(tempDir.getAbsolutePath());

		Hashtable retHash = new Hashtable();
		try {
			// CommitFCS uses the same URLs and the retHash filled by massiveSend, so it must run
			// after the send.
			vvsFCSaccess.massiveSend(vvsTxAV, filesNames, vvsAccessURLs, retHash);
			vvsFCSaccess.CommitFCS(_context, vvsAccessURLs, retHash);
		} catch (Exception e1) {
			_log.catching(e1);
			throw new PLMxStreamException(e1, "PLMxStorageProvider:write", "Error in massiveSend");
		} finally {
			for (File tmpFile : listFiles) {
				tmpFile.delete();
			}
		}
	}

	/**
	 * Opens the stream in read or write mode The plmid and PLMxKey of the stream
	 * must never change on an opened stream
	 * 
	 * @param iAccessMode opening mode for the storage read or write
	 * @throws PLMxStreamException when any internal error is generated (see error
	 *                             for more detail)
	 * @see PLMxStreamStorage#open(String)
	 */
	public void open(String iAccessMode) throws PLMxStreamException {

		// The PLMID is checked before any connection is made.
		PLMIDInterface plmInterface = PLMIDService.convertToPLMID(_plmid);
		if (plmInterface == null) {
			throw new PLMxStreamException("PLMxStorageProvider:Open001", "PLMID not valid [" + _plmid + "]");
		}
		String oid = null;
		try {
			// Get the working context
			_log.debug("sendPLMQLMessage start");
			_log.debug("sendPLMQLMessage getWorkingContext()={}", _wContext);
			_context = _wContext.getContext();
			_log.debug("sendPLMQLMessage workingContext={}", _context);

			boolean loadManaged = _wContext.isManaged();
			_log.debug("sendPLMQLMessage isManaged={}", Boolean.valueOf(loadManaged));
			try {
				if (!_context.isConnected()) {
					_log.debug("*****************PLM1Provider before connect GetRole={}", _context.getRole());
					_context.connect();
					_log.debug("*****************PLM1Provider after connect GetRole={}", _context.getRole());
					// The role is taken from the PLMxKey info only right after a fresh connect,
					// and only when that connect left the role empty.
					if (_PLMxKeyAccess != null) {
						if ((_context.getRole() == null) || _context.getRole().length() == 0) {
							String role = (String) PLMKeyServices.getPLMKeyInfos(_PLMxKeyAccess).get("context");
							if (role != null && role.length() > 0) {
								_context.setRole(role);
							}
							_log.debug("*****************PLM1Provider call setRole={}", _context.getRole());
						}
					} else {
						_log.debug("*****************PLM1Provider called with M1 Context");
					}

				}
				// A transaction is started only for a context that is not managed and has none
				// active. A managed context is left as it is.
				if (!loadManaged && !_context.isTransactionActive()) {
					_log.debug("*****************PLM1Provider before start GetRole={}", _context.getRole());
					_context.start(true);
					_log.debug("*****************PLM1Provider after start GetRole={}", _context.getRole());
				}
			} catch (Exception e) {
				_log.catching(e);
				throw new PLMxStreamException(e, "PLMxStorageProvider:Open001", "Error during Context initialization");
			}
			// Getting the business object
			oid = getOid(_context, plmInterface);
			this.businessObj = new BusinessObject(oid);
			businessObj.open(_context);

			// Only modes starting with "r" load the files, filtered by this provider's storage id.
			// An empty result closes the business object before failing.
			if (iAccessMode.startsWith("r")) {// pointer on files concerning requested type
				_log.debug("getfiles file on bus : {}", businessObj.getObjectId());
				files = businessObj.getFiles(_context, "" + _storageId);
				if (files == null || files.isEmpty()) {
					businessObj.close(_context);
					throw new PLMxStreamException("PLMxStorageProvider:Open003", "Storage type[" + _storagetype + "] not found");
				}
			}

			// A null storage type skips this check. This is the case after the two-argument
			// constructor.
			if (_storagetype != null && !checkValidFormat(iAccessMode)) {
				businessObj.close(_context);
				throw new PLMxStreamException("PLMxStorageProvider:Open006", "Storage type[" + _storagetype + "] invalid");
			}
			// open is set only after every step succeeded. close, getIndexsize and readStream
			// refuse to run until then.
			open = iAccessMode;

		} catch (Exception e) {
			_log.catching(e);

			throw new PLMxStreamException(e, "PLMxStorageProvider:Open002", "Impossible to access the business object");
		}
	}

	/**
	 * Closes a stream Any opened stream must be closed
	 * 
	 * @throws PLMxStreamException when any internal error is generated (see error
	 *                             for more detail)
	 * @see PLMxStreamStorage#close()
	 */
	public void close() throws PLMxStreamException {
		this.close(true);
	}

	// closes the business object and, if commitContext is set, commits the
	// transaction (restarting it when the context is managed)
	public void close(boolean commitContext) throws PLMxStreamException {
		if (open == null) {
			throw new PLMxStreamException("PLMxStorageProvider:close", "Stream is not opened");
		}
		try {
			if (businessObj != null)
				businessObj.close(_context);

			
			// After the commit, a managed context gets a new transaction at once, so it stays
			// inside one. close(false) only closes the business object.
			if (commitContext) {
				if (!_wContext.isManaged()) {
					_context.commit();
				} else {
					_context.commit();
					_context.start(true);
				}

			
			}

		} catch (Exception e) {
			throw new PLMxStreamException(e, "PLMxStorageProvider:close002", "Impossible to close the business object");
		}
	}

	/**
	 * Returns the number of stream indexes available for reading on the stream in
	 * this storage Only read access
	 * 
	 * @return the number of files for reading
	 * @throws PLMxStreamException when any internal error is generated (see error
	 *                             for more detail)
	 * @see PLMxStreamStorage#getIndexsize()
	 */
	public int getIndexsize() throws PLMxStreamException {
		if (open == null) {
			throw new PLMxStreamException("PLMxStorageProvider:getIndexsize", "Stream is not opened");
		}
		int returnValue = 0;
		// files is loaded only in read modes, so a stream opened for writing reports 0.
		if (files != null) {
			returnValue = files.size();
		}
		return returnValue;
	}

	/**
	 * Reads stream data and writes it to the specified output stream Only read
	 * access
	 * 
	 * @param oStreamData output stream receiving the data
	 * @param index       index of the file to read
	 * @throws PLMxStreamException when any internal error is generated (see error
	 *                             for more detail)
	 */
	public void readStream(OutputStream oStreamData, int index) throws PLMxStreamException {
		if (open == null) {
			throw new PLMxStreamException("PLMxStorageProvider:readStream", "Stream is not opened");
		}
		if (index < this.getIndexsize()) {
			matrix.db.File matrixFile = (matrix.db.File) files.get(index);
			try {
				String stringTicketFromServer = null;
				ArrayList DSOList = new ArrayList();
				DSOList.add(new BusinessObjectProxy(businessObj.getObjectId(), "" + _storageId, matrixFile.getName(), false, false));
				// There is a single proxy in the list, so the checkout is never a batch.
				boolean isBatch = DSOList.size() > 1;
				String comments = null;
				boolean updateReferenceCount = false;
				boolean retrieveCheckoutTicket = true;
				TicketWrapper checkoutTicket = com.matrixone.fcs.mcs.Checkout.doItFromServer(_context, isBatch, stringTicketFromServer,
						_context.getSession().getConnectString(), comments, DSOList, updateReferenceCount, retrieveCheckoutTicket);
				String cookie = null;
				try {
					cookie = _context.getSession().getCookieString();
				} catch (Exception e) {
					// cookie is optional
				}

				// The server-side checkout only produces a ticket. The data itself is streamed
				// into oStreamData by the FCS client.
				com.matrixone.client.fcs.FcsClient.checkout(checkoutTicket.getExportString(), checkoutTicket.getActionURL(), cookie, null,
						new FcsSupport.AdkOutputStreamSource(oStreamData), _context.getSession().getConnectString());
			} catch (Exception e) {
				throw new PLMxStreamException(e, "PLMxStorageProvider:readStream003", "Impossible to checkout the file");
			}
		} else {
			throw new PLMxStreamException("PLMxStorageProvider:readStream002", "File Index Out Of Bound");
		}
	}

	public byte[] readStream(int index) throws PLMxStreamException {
		// The whole file is held in memory.
		ByteArrayOutputStream oStreamData = new ByteArrayOutputStream();
		readStream(oStreamData, index);
		return oStreamData.toByteArray();
	}

	/**
	 * Write stream data to the specified storage Only write access
	 * 
	 * @param iStreamData to be written
	 * @param iAppend     if in open a, the iAppend boolean specify if the current
	 *                    stream shall be accept or delete existing stream else the
	 *                     parameter shall be ignored
	 * @throws PLMxStreamException when any internal error is generated (see error
	 *                             for more detail)
	 * @see PLMxStreamStorage#writeStream(IPLMStreamData, boolean)
	 */
	public void writeStream(IPLMStreamData iStreamData, boolean iAppend) throws PLMxStreamException {

		// The access mode must end with "w".
		if ((open == null) || !(open.endsWith("w"))) {
			throw new PLMxStreamException("PLMxStorageProvider:writeStream", "Stream is not opened in write mode");
		}
		File tempDir = FileUtils.getTempDir();
		File tmpFile = null;

		try {
			// The data format must name this provider's storage. A number is resolved through
			// storageName, and a name is compared ignoring case.
			int id = Integer.parseInt(iStreamData.getStreamFormat());
			if (!FormatTypes.storageName[id].equalsIgnoreCase(_storagetype)) {
				throw new PLMxStreamException("PLMxStorageProvider:writeStream", "Invalid IPLMStreamData format");
			}
		} catch (NumberFormatException e) {
			if (!iStreamData.getStreamFormat().equalsIgnoreCase(_storagetype)) {
				throw new PLMxStreamException("PLMxStorageProvider:writeStream", "Invalid IPLMStreamData format");
			}
		}
		try {

			// Temporary file
			int idx = _plmid.indexOf(",");
			String physicalId = _plmid.substring("PLMIDv0(".length(), idx);
			String fidelity = "''";
			String filename = physicalId + "_" + fidelity + "." + _storageId;
			String storage_file = tempDir.getAbsolutePath() + File.separator + filename;
			_log.debug("######## storage_file={}", storage_file);
			tmpFile = new File(storage_file);
			tmpFile.deleteOnExit();
			FileOutputStream fos = new FileOutputStream(tmpFile);

			int ptr = 0;
			int total = 0;
			int chunkSize = 64 * 1024;
			int read = chunkSize;
			byte[] buffer = new byte[chunkSize];
			if (iStreamData != null) {
				_log.debug("######## iStream len={} readlen={} append={}", Integer.valueOf(iStreamData.available()), Integer.valueOf(chunkSize),
						Boolean.valueOf(iAppend));
			}
			while (read != -1 && read >= chunkSize) {
				read = iStreamData.read(buffer, ptr, chunkSize);
				if (read == -1) {
					break;
				}
				fos.write(buffer, 0, read);
				total = total + read;
				ptr = total;
			}
			fos.flush();
			fos.close();
		} catch (IOException ioe) {
			if (tmpFile != null) {
				tmpFile.delete();
			}
			throw new PLMxStreamException("PLMxStorageProvider:writeStream", "Cannot create temporary file");
		}

		_log.debug("Temporary File : {}", tmpFile.getName());
		_log.debug("Created in Dir : {}", tmpFile.getParent());
		try {
			String strHostname = "localhost";

			_log.debug("checkin file {} on bus : {}", tmpFile.getName(), businessObj.getObjectId());
			_log.debug("tmpFile.getParent()={}", tmpFile.getParent());
			// The file is checked in under format "plmx" with the storage id as file type. iAppend
			// decides whether existing files are kept.
			businessObj.checkinFile(_context, true, iAppend, strHostname, "" + _storageId, "plmx", tmpFile.getName(), tmpFile.getParent());
		} catch (Exception e) {
			throw new PLMxStreamException(e, "PLMxStorageProvider:writeStream", "Error during Checkin");
		} finally {
			// The temporary file is removed whether or not the checkin succeeded.
			if (tmpFile != null) {
				tmpFile.delete();
			}
		}

	}

	/**
	 * returns the oid corresponding the the PLMId
	 * 
	 * @param ctx       defines the context to be used
	 * @param plmidInfo defines the PLMId to be queried
	 * @return the string corresponding to the oid, or null if not found
	 * @throws MatrixException
	 */
	private String getOid(Context ctx, PLMIDInterface plmidInfo) throws MatrixException {
		String oid = null;
		boolean needToCreateTX = false;
		QueryIterator boIterator = null;
		Query query = null;
		try {
			// A read-only transaction is started only when none is active. It is always aborted
			// afterwards, so a lookup never commits anything.
			if (!_context.isTransactionActive()) {
				needToCreateTX = true;
				ctx.start(false);
			}
			String vaultRegx = "vplm";
			StringBuffer where = new StringBuffer("physicalid");
			where.append(" == '");
			where.append(plmidInfo.getPid());
			where.append("'");

			query = new Query();
			query.open(ctx);
			// The search covers vault "vplm" and any type, including derived types. Only the first
			// object returned is used.
			query.setVaultPattern(vaultRegx);
			query.setBusinessObjectType("*");
			query.setWhereExpression(where.toString());
			query.setExpandType(true); // bring On Derived types

			StringList selects = new StringList();
			boIterator = (QueryIterator) query.getIterator(ctx, selects, (short) 1);
			if (boIterator.hasNext()) {
				BusinessObjectWithSelect bos = (BusinessObjectWithSelect) boIterator.next();
				oid = bos.getObjectId();
			}

		} catch (Exception e) {
			// Any exception will raise a null oid - error will be raised outside
			_log.catching(e);

		} finally {
			if (boIterator != null) {
				boIterator.close();
			}
			if (query != null) {
				query.close(ctx);
			}
			if (needToCreateTX) {
				ctx.abort();
			}
		}
		return oid;

	}

	/**
	 * Check if the storage type and the opening mode is valid
	 * 
	 * @param mode defines the opening mode to be used (r,w,ra,wa)
	 * @return true if the access in allowed on this storage/
	 */
	private boolean checkValidFormat(String mode) {
		return checkValidFormat(_storagetype, mode);
	}

	/**
	 * Check if the storage type and the opening mode is valid static access method
	 * 
	 * @param istorage the storage type name
	 * @param mode     defines the opening mode to be used (r,w,ra,wa)
	 * @return true if the access in allowed on this storage/
	 */
	public static boolean checkValidFormat(String istorage, String mode) {
		boolean returnValue = true;
		// A null storage or mode is refused. Names are compared ignoring case, and a storage not
		// listed here is allowed in any mode.
		if (istorage != null && mode != null) {
			// storages 0 and 1 are never accessible
			if (istorage.equalsIgnoreCase(FormatTypes.storageName[0])) {
				returnValue = false;
			} else if (istorage.equalsIgnoreCase(FormatTypes.storageName[1])) {
				returnValue = false;
			} else if (istorage.equalsIgnoreCase(FormatTypes.storageName[11])) {
				if (mode.endsWith("w")) {
					// storage 11 only for read
					returnValue = false;
				}
			}
		} else {
			returnValue = false;
		}
		return returnValue;
	}
}
