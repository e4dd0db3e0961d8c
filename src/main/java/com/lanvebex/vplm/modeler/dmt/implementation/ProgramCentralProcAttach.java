/*
 * Routes commands to handlers. doInvoke takes a session id and two string arrays: the first names
 * a class, a method and parameter names, and the second holds the target object id and the
 * parameter values. From these it calls a private handler for folders (workspace vaults), team
 * workspaces, documents and their files, or for lookups of projects, workspaces and tasks. Around
 * each handler call it opens the modeler session, pushes a database context, starts a fresh
 * transaction and checks a license; a finally block then closes the session, commits, shuts the
 * context down and pops it. Handlers mostly answer with a status string (S_OK or an error code)
 * plus a payload array, often of PLMID objects.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.vplm.commit.CommitRecord;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.procQL.JavaInvocationWrapper;
import com.lanvebex.vplmpolicy.chooser.DefaultConditionedObject;
import com.lanvebex.vplmpolicy.chooser.PLMChooserType;
import com.lanvebex.vplmpolicy.chooser.PLMPolicyChooser;
import com.matrixone.apps.change.util.ECMUtil;
import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.common.Person;
import com.matrixone.apps.common.Task;
import com.matrixone.apps.common.Workspace;
import com.matrixone.apps.common.WorkspaceVault;
import com.matrixone.apps.common.util.ComponentsUtil;
import com.matrixone.apps.common.util.DocumentUtil;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.AccessUtil;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.FrameworkUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.PersonUtil;
import com.matrixone.apps.domain.util.PropertyUtil;
import com.matrixone.apps.framework.ui.UIUtil;
import com.matrixone.plmql.cmd.PLMID;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessType;
import matrix.db.Context;
import matrix.db.Group;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Role;
import matrix.db.Vault;
import matrix.util.DateFormatUtil;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;
import matrix.util.StringUtils;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The only state kept between calls is arrErrorList; all other data flows through parameters and
 * the returned two-element arrays.
 */
public class ProgramCentralProcAttach extends JavaInvocationWrapper {
	
	/**
	 * Failure entries gathered while mirroring a folder tree, shared by every recursive
	 * navigateThroughStructure call of one root. doInvoke assigns a new list only in the
	 * generateTeamWorkspaceStructure branch, and that method clears it before each root, so its
	 * size after a root separates S_OK from S_FALSE. Entries are pipe-joined, e.g. LOCKED|F2|Root
	 * or FAILED_TO_ATTACH|Part1|F2|Root.
	 */
	private ArrayList arrErrorList;

	/**
	 * Shared refusal result for operations that need the license. The exception is created only so
	 * that printStackTrace logs where the refusal came from. Callers return the array as is, so
	 * the status is License_Error and the payload is empty.
	 */
	protected Object[] licenseError() {
		Exception e = new Exception();
		e.printStackTrace();
		return new Object[] { "License_Error", new Object[] {} };
	}

	/**
	 * Builds the two-element result in four steps: it splits the inputs, chooses a handler from
	 * the method name (and, for vault and workspace creation, also from the class name), and takes
	 * the handler's array as the result. Any exception a handler lets through becomes a status
	 * string with a fixed prefix instead of being rethrown. The status slot stays null when the
	 * first array has fewer than two entries and no earlier step has set it.
	 */
	@Override
	protected Object[] doInvoke(String strSessionId, Object[] iInputValues, boolean[] abIsAllWS) throws Exception {

		VPLMCBPTraceUtil.traceIn(">>ProgramCentralProcAttach.doInvoke");
		
		String changeActionId="";

		// A first array of the form {className, "doInvoke", ...} hands the whole request to
		// another JavaInvocationWrapper subclass, found through loadSubclass and called
		// reflectively with the untouched inputs. This happens before any session or context is
		// opened here, so the delegate does its own setup, and its array is returned directly.
		if (iInputValues[0] instanceof String[] && ((String[]) iInputValues[0]).length >= 2
				&& "doInvoke".equals(((String[]) iInputValues[0])[1])) {
			final Class<?> cmdClass = loadSubclass(((String[]) iInputValues[0])[0], JavaInvocationWrapper.class);
			final Object cmdInst = cmdClass.newInstance();
			final Method doInvoke = cmdClass.getDeclaredMethod("doInvoke", String.class, Object[].class, boolean[].class);
			doInvoke.setAccessible(true);
			return (Object[]) doInvoke.invoke(cmdInst, strSessionId, iInputValues, abIsAllWS);
		}

		// Default result: a handler or an error branch fills the status, and the payload stays an
		// empty array unless a handler replaces the whole array.
		Object oRetour[] = new Object[2];
		oRetour[1] = new Object[] {};
		String matrixId = null;
		String subParameters[] = null;
		boolean licenceIsAvailable = true;

		PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSession(strSessionId);
		session.openSession();

		PLMSessionManager sessionManager = PLMSessionManager
				.getPLMSessionManager();
		// Every handler uses the frame context of the pushed M1 context. If it is null, the
		// session is closed and the context popped at once, in the same order as the finally block
		// below, and a fixed error string is returned.
		Context ctx = sessionManager.pushM1Context(strSessionId)
				.getFrameContext("");
		if (ctx == null) {
			session.closeSession(true);
			sessionManager.popM1Context(strSessionId);
			return new Object[] { "Null Context Error", new Object[] {} };
		}

		// A transaction left open on the context is committed first, so each request runs in a
		// transaction of its own started here; the finally block commits it again.
		if (ctx.isTransactionActive()) {
			ctx.commit();
			ctx.start(true);
		} else {
			ctx.start(true);
		}

		// A missing license is not an error by itself. It only clears licenceIsAvailable, and the
		// handlers refuse Project Space and deliverable operations when that flag is false.
		try {
			ComponentsUtil.checkLicenseReserved(ctx, "ENO_PRF_TP");
		} catch (Exception ex) {
			licenceIsAvailable = false;
		}

		// The second array carries the target object id in element 0 and the values after it. For
		// {"id7","F1","desc"}, matrixId is "id7" and subParameters is {"F1","desc"}. If the array
		// is missing or empty, an error status is set, but dispatch below may still run with
		// subParameters left null.
		if (iInputValues.length
				> 1
				&& iInputValues[1] instanceof String[]
				&& ((String[]) iInputValues[1]).length
				>= 1) {
			matrixId = ((String[]) iInputValues[1])[0];
			int nbParams = ((String[]) iInputValues[1]).length;
			subParameters = new String[nbParams - 1];
			for (int i = 1; i < nbParams; i++) {
				subParameters[i - 1] = ((String[]) iInputValues[1])[i];
			}
		} else {
			oRetour[0] = "ProgramCentralProcAttachErrorInputs";
		}

		try {
			ctx.setApplication("VPLM");
			if (iInputValues[0] instanceof String[]
					&& ((String[]) iInputValues[0]).length
					>= 2) {
				
				// ---- remove ChangeActionId from input list
				ArrayList clean = new ArrayList();
				// Any entry containing ChangeActionID_ is taken out of the first array, and its
				// second underscore-separated field becomes the change action id; for example,
				// ChangeActionID_abc gives abc. Removing the entry keeps the class at index 0, the
				// method at 1 and the parameter names from 2 on, wherever the token was placed.
				for(String s: (String[])iInputValues[0])
				{
					if(s.contains("ChangeActionID_"))
					{
						changeActionId=s.split("_")[1]; // get ChangeActionId from input list
					}
					else
							clean.add(s); // push other elements
				}
				// The cleaned array replaces the input, so later lookups by index, such as the
				// destroy flag at index 2 for deleteVersion, see the shifted positions.
				iInputValues[0] = clean.toArray(new String[clean.size()]);
				
				String strclass = ((String[]) iInputValues[0])[0];
				String strmethod = ((String[]) iInputValues[0])[1];

				// Vault creation pairs the parameter names from index 2 of the first array with
				// subParameters by position. With first array {WorkspaceVault, create, name,
				// description} and second {parentId, F1, notes}, InsertNewWV gets names {name,
				// description}, values {F1, notes} and parent parentId. Unequal lengths are
				// rejected there.
				if (strclass
						.equals("com.matrixone.apps.common.WorkspaceVault")
						&& (strmethod.equals("create") || strmethod
								.equals("createSubVault"))) {
					int nbParams = ((String[]) iInputValues[0]).length - 2;
					String parameters[] = new String[nbParams];
					for (int i = 0; i < nbParams; i++) {
						parameters[i] = ((String[]) iInputValues[0])[i + 2];
					}
					oRetour = InsertNewWV(ctx, strmethod, matrixId,
							parameters, subParameters, licenceIsAvailable);
				} else if (strclass.equals("com.matrixone.apps.common.Workspace") && strmethod.equals("createTeamWorkspace")) {
					int nbParams = ((String[]) iInputValues[0]).length - 2;
					String parameters[] = new String[nbParams];
					for (int i = 0; i < nbParams; i++) {
						parameters[i] = ((String[]) iInputValues[0])[i + 2];
					}
					oRetour = createNewTeamWorkspace(ctx, parameters,
							subParameters);
				} else if (strclass.equals("com.matrixone.apps.common.Workspace") && strmethod.equals("deleteTeamWorkspaces")) {
					String parameters[] = (String[]) iInputValues[1];
					oRetour = deleteTeamWorkspaces(ctx, parameters);
				} else if (strmethod.equals("deleteObjects")) {
					oRetour = DeleteWVs(ctx, subParameters,
							licenceIsAvailable);
				} else if (strmethod.equals("moveFolders")) {
					oRetour = MoveWVs(ctx, matrixId,
							subParameters, licenceIsAvailable);
				} else if (strmethod.equals("clone")) {
					oRetour = CloneWVs(ctx, matrixId,
							subParameters, licenceIsAvailable);
				} else if (strmethod.equals("removeItems")
						|| strmethod.equals("removeDeliverable")) {
					// removeDeliverable always needs the license; removeItems needs it only when
					// the target's root is a Project Space. Because of short-circuit evaluation,
					// getRootType runs only when the license is missing and the method is
					// removeItems.
					if (!licenceIsAvailable && (strmethod.equals("removeDeliverable") || getRootType(ctx, matrixId).equals("Project Space"))) {
						oRetour = licenseError();
					} else {
						oRetour = remove(ctx, matrixId, subParameters,
								strclass, strmethod, true);
					}
				} else if (strmethod.equals("removeItemsNoDelete")
						|| strmethod.equals("removeDeliverableNoDelete")) {
					if (!licenceIsAvailable && (strmethod.equals("removeDeliverableNoDelete") || getRootType(ctx, matrixId).equals("Project Space"))) {
						oRetour = licenseError();
					} else {
						// Same license rule as the deleting variants. canDelete is false here, so
						// documents are only detached and never deleted.
						oRetour = remove(ctx, matrixId, subParameters,
								strclass, strmethod, false);
					}
				} else if (strmethod.equals("addItems") || strmethod
						.equals("addDeliverable") || strmethod
						.equals("addDocs")) {
					// addDeliverable always needs the license; addItems and addDocs need it only
					// under a Project Space root.
					if (!licenceIsAvailable && (strmethod.equals("addDeliverable") || getRootType(ctx, matrixId).equals("Project Space"))) {
						oRetour = licenseError();
					} else {
						oRetour = add(iInputValues, ctx,
								matrixId, subParameters, strclass,
								strmethod);
					}
				} else if (strmethod.equals("createDocument")
						|| strmethod.equals("createCBPDocument")) {
					// Layout for document creation: subParameters[0..n-1] are the values for the n
					// attribute names found at index 2 on of the first array. Type, language,
					// docName and parent type follow at n..n+3. Index n+4 is not read, and from
					// n+5 on, file names and check-in reasons alternate. With n = 2 and 11 values,
					// files sit at 7 and 9 and reasons at 8 and 10, giving (11-7)/2 = 2 of each.
					int nbParams = ((String[]) iInputValues[0]).length - 2;
					HashMap map = new HashMap();
					for (int i = 0; i < nbParams; i++) {
						map.put(((String[]) iInputValues[0])[i + 2], subParameters[i]);
					}
					String docType = subParameters[nbParams];
					String language = subParameters[nbParams + 1];
					String docName = subParameters[nbParams + 2];
					String parentType = subParameters[nbParams + 3];

					int iStartArg = nbParams + 5;
					boolean checkin = false;
					// Only createDocument checks files in. createCBPDocument creates and links the
					// document but sends checkin false, so the file lists are not used.
					if (strmethod.equals("createDocument")) {
						checkin = true;
					}

					int nbArgs = subParameters.length;
					int nbArgsFile = (nbArgs-iStartArg)/2;
					String fileNames[] = new String[nbArgsFile];
					String checkinReasons[] = new String[nbArgsFile];

					// The loop steps two at a time through the pairs: i = iStartArg fills
					// fileNames[0], i + 1 fills checkinReasons[0], and so on. The number of values
					// after iStartArg is expected to be even.
					for (int i = iStartArg; i < nbArgs; i++) {
						fileNames[(i - iStartArg) / 2] = subParameters[i];
						i++;
						checkinReasons[(i - (iStartArg+1))/2] = subParameters[i];
					}
					oRetour = createDocument(ctx,
							matrixId, parentType, map, docType, language,
							docName, changeActionId, fileNames,
							checkinReasons, checkin, licenceIsAvailable);
				} else if (strmethod.equals("reviseDocument")) {
					// Fixed layout: language, document name, the file to revise, the new file name
					// and the check-in reason.
					String language = subParameters[0];
					String docName = subParameters[1];
					String fileName = subParameters[2];
					String newFileName = subParameters[3];
					String checkinReason = subParameters[4];
					
					oRetour = reviseDocument(ctx, matrixId,
							language, docName, fileName,
							newFileName, checkinReason, changeActionId);
				} else if (strmethod.equals("addFilesToDocument")) {
					String language = subParameters[0];
					String docName = subParameters[1];

					int nbArgs = subParameters.length;
					// After the language and document name, names and reasons alternate. With 6
					// values there are (6-2)/2 = 2 files: indexes 2 and 4 are names, and 3 and 5
					// are their reasons, stored at (3-3)/2 = 0 and (5-3)/2 = 1.
					int nbArgsFile = (nbArgs-2)/2;
					String fileNames[] = new String[nbArgsFile];
					String checkinReasons[] = new String[nbArgsFile];
					for (int i = 2; i < nbArgs; i++) {
						fileNames[(i - 2)/2] = subParameters[i];
						i++;
						checkinReasons[(i - 3)/2] = subParameters[i];
					}

					oRetour = addFilesToDocument(ctx, matrixId, language, docName, fileNames, checkinReasons, changeActionId);

				} else if (strmethod.equals("deleteVersion")) {
					// The destroy flag is the text "true" at index 2 of the cleaned first array.
					// subParameters hold version ids or file names, depending on whether the
					// document type is versionable.
					oRetour = deleteVersion(ctx, matrixId,
							subParameters, (((String[]) iInputValues[0])[2].equals("true")), changeActionId);
				} else if (strmethod.equals("checkout")) {
					oRetour = checkout(ctx, matrixId,
							subParameters);
				} else if (strmethod.equals("undoCheckout")) {
					oRetour = undoCheckout(ctx, matrixId);
				} else if (strmethod.equals("getStoreForFileUpload")) {
					// A failed store lookup leaves an empty status; the payload keeps the empty
					// array set at the start.
					oRetour[0] = "";
					try {
						oRetour[0] = getStoreForFileUpload(ctx, "Document");
					} catch (Exception e) {};
				} else if (strmethod.equals("getProjects")) {
					oRetour = getProjects(ctx);
				} else if (strmethod.equals("getWorkspaces")) {
					oRetour = getWorkspaces(ctx);
				} else if (strmethod.equals("getMyTasks")) {
					oRetour = getMyTasks(ctx);
				} else if (strmethod.equals("getAttachableModelerList")) {
					oRetour = getAttachableModelerList(ctx, matrixId);
				} else if (strmethod.equals("getListFilesCheckedOut")) {
					oRetour = getListFilesCheckedOut(ctx, matrixId);
				} else if (strmethod.equals("deleteOrphanDocument")) {
					// Here only documents under a Project Space root need the license. The early
					// return still passes through the finally block, so the session and context
					// are closed as on the normal path, but traceOut below is skipped.
					if (getRootType(ctx, matrixId).equals("Project Space") && !licenceIsAvailable) {
						return licenseError();
					}
					oRetour = deleteOrphanDocument(ctx, matrixId);
				} else if(strmethod.equals("generateTeamWorkspaceStructure")){
					VPLMCBPTraceUtil.trace("lStrclass ="+strclass+";");
					VPLMCBPTraceUtil.trace("lStrmethod ="+strmethod+";");
						
					// The optional third entry SharedBookmark selects the shared root layout. A
					// new arrErrorList is created for this request, and every element of the
					// second array, including the first, is treated as a root folder id.
					boolean shared = false;
					if(((String[]) iInputValues[0]).length == 3){
						shared = ((String[]) iInputValues[0])[2].equals("SharedBookmark");
					}
					arrErrorList = new ArrayList();
					int arrInputLength = ((String[]) iInputValues[1]).length;
					VPLMCBPTraceUtil.trace("((String[])iInputValues[1]) ="+arrInputLength);
					String lParams[] = new String[arrInputLength];
					for (int i = 0; i < lParams.length ; i++)
					{
						lParams[i] = ((String[]) iInputValues[1])[i];
						VPLMCBPTraceUtil.trace("lParams[i] ="+lParams[i]+";");
					}										
					oRetour = generateTeamWorkspaceStructure(ctx, lParams, session, shared);
				}
				else
					oRetour[0] = "ProgramCentralProcAttachUnknownOp " + strmethod;
			}

		} catch (InvocationTargetException e) {
			e.printStackTrace();
			String errorMessage = "";
			Throwable realException = e.getTargetException();
			if (realException != null) {
				errorMessage = realException.getLocalizedMessage();
				if (errorMessage == null) {
					errorMessage = "";
				}
				// Long wrapped messages are cut by 29 characters at each end. A 100-character
				// message keeps characters 29 to 70; messages shorter than 58 characters are kept
				// whole.
				int len = errorMessage.length();
				if (len >= 58) {
					errorMessage = errorMessage.substring(29, len - 29);
				}
			}
			oRetour[0] = "ProgramCentralProcAttachInvocationException "
					+ errorMessage;
		} catch (FrameworkException fe) {
			fe.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachFrameworkException "
					+ fe.getLocalizedMessage();
		} catch (ClassNotFoundException e) {
			e
					.printStackTrace();
			// getException returns the exception wrapped at creation. For the one thrown by
			// loadSubclass it is null, so the status then carries the prefix only.
			Throwable realException = e
					.getException();
			String errorMessage = "";
			if (realException != null) {
				errorMessage = realException.getLocalizedMessage();
			}
			oRetour[0] = "ProgramCentralProcAttachClassNotFoundException "
					+ errorMessage;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachNoSuchMethodException "
					+ e.getLocalizedMessage();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachIllegalAccessException "
					+ e.getLocalizedMessage();
		} catch (InstantiationException e) {
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachIllegalInstantiationException "
					+ e.getLocalizedMessage();
		} catch (MatrixException e) {
			// MatrixException is reported with toString, so the exception class name comes before
			// its message.
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachMatrixException "
					+ e.toString();
		} catch (Exception e) {
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachException "
					+ e.getLocalizedMessage();
		} finally {
			// The cleanup order is fixed: modeler session closed, open transaction committed,
			// context shut down, M1 context popped. The commit covers whatever the handlers left
			// in the transaction, also when they reported an error code instead of throwing.
			session.closeSession(true);
			if (ctx.isTransactionActive()) {
				ctx.commit();
			}
			ctx.shutdown();
			sessionManager.popM1Context(strSessionId);
		}

		VPLMCBPTraceUtil.traceOut("<<ProgramCentralProcAttach.doInvoke");
		return oRetour;
	}

	/**
	 * For each root folder id, this method clears arrErrorList, mirrors the tree through
	 * navigateThroughStructure, saves the trace report as a document, and appends one status
	 * segment ending in |REPORT|, the report name and |. The segment starts with S_OK when the
	 * root was created and nothing below it failed, S_FALSE when it was created with failures, and
	 * E_FAIL when no root result came back. Two roots give, e.g., S_OK|REPORT|A|E_FAIL|REPORT|B|.
	 * The payload holds the PLMID arrays of created roots only, so it can be shorter than the
	 * input.
	 */
	private Object[] generateTeamWorkspaceStructure(Context iContext, String[] iFolderIdFromCBP, PLMCoreModelerSession iModelerSession, boolean iSharedBookmark){
		VPLMCBPTraceUtil.traceIn(">>ProgramCentralProcAttach.generateTeamWorkspaceStructure");
		Object oRetour[] = new Object[2];
		oRetour[1] = new Object[] {};
		try{
			int noOfInputs = iFolderIdFromCBP.length;
			String errCodeDtls = "";

			ArrayList returnArrForPLMIDs = new ArrayList();
			for(int pFolderCount =0; pFolderCount < noOfInputs; pFolderCount++){
				VPLMCBPTraceUtil.traceReport("******** START ********");
				String errCode = "";
				// Clearing the list per root keeps the failures of one tree out of the next tree's
				// status.
				arrErrorList.clear();
				Object[] oTeamFolderStructTree = new Object[2];
				// Navigate through each sub level till end occurs and create WorkspaceVault
				 oTeamFolderStructTree = navigateThroughStructure(iContext, null, iFolderIdFromCBP[pFolderCount], iModelerSession, "", iSharedBookmark);
				if ("S_OK".equals(oTeamFolderStructTree[0])) {
					returnArrForPLMIDs.add((Object[]) oTeamFolderStructTree[1]);
				} 
				VPLMCBPTraceUtil.traceReport("******** STOP ********");
				// The report is saved once per root. Its name comes from VPLMCBPTraceUtil, after
				// navigateThroughStructure passed the root's external id to setDocumentName.
				VPLMCBPTraceUtil.SaveReportAsDocument(iContext);
				String strReportDockName = VPLMCBPTraceUtil.getDocumentName();
							
				errCode = errCode + "|REPORT|"+strReportDockName+"|";
				int iErrArrLength = arrErrorList.size();
				String errorDtls = "";
				if (oTeamFolderStructTree[1] != null)
				{
					if (iErrArrLength == 0) 
						errorDtls = "S_OK";
					else
						errorDtls = "S_FALSE";			
				}else 
				{
					errorDtls = "E_FAIL";
				}
				
				errCodeDtls = errCodeDtls + errorDtls + errCode;
			}
		
			oRetour[0] = errCodeDtls;
			oRetour[1] = returnArrForPLMIDs.toArray();
		}catch (Exception e) {
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachFrameworkException "+ e.getLocalizedMessage();
		}
		VPLMCBPTraceUtil.traceOut("<<ProgramCentralProcAttach.generateTeamWorkspaceStructure");
		return oRetour;
	}
	
	/**
	 * This method is to navigate through Folder structure From VPLM and rebuild same structure in Workspace Vault in ENOVIA contaning same attached Objects
	 * @param iContext - Context
	 * @param iWorkspaceVaultId - Id of the parent Workspace Vault, null for the root folder
	 * @param iFolderId - Object Id of Folder
	 * @param iModelerSession - Modeler Session
	 * @param iRootAttachedCBPFolderName - Name of the root folder, used in the error details
	 * @param iSharedBookmark - Selects the attributes used to create the root Workspace
	 * @return status and PLMIDs of the created root Workspace
	 * @throws MatrixException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws Exception
	 */
	private Object[] navigateThroughStructure(Context iContext, String iWorkspaceVaultId, String iFolderId, PLMCoreModelerSession iModelerSession, String iRootAttachedCBPFolderName, boolean iSharedBookmark)
			throws MatrixException, InvocationTargetException, ClassNotFoundException, InstantiationException, Exception {
		VPLMCBPTraceUtil.traceIn(">>ProgramCentralProcAttach.navigateThroughStructure");
		Object[] oRetour = new Object[2];
		String strCutChar = "|";
		try {
			MQLCommand mqlc = new MQLCommand();
			String strExternalId = "";
			String strType = "";
			String strReserved = "";
			String strReservedBy = "";
			String objectWorkspaceVaultId = "";

			String strPLMexternalIdQuery = "attribute[PLM_ExternalID]";
			// One print command reads the folder's external id, type, reserved flag, owner and
			// reserver, with fields joined by |. From a first line F2|Folder|TRUE|u1|u2, the code
			// takes F2, Folder and TRUE, skips u1, and reads u2 only when reserved is TRUE.
			// StringTokenizer drops empty fields, so an empty value shifts the later ones. If the
			// command fails, all fields stay empty and the folder counts as unreserved.
			String strselect = "print bus $1" + " select $2" + " $3" + " $4" + " $5" + " $6" + " dump $7";
			if (mqlc.executeCommand(iContext, strselect, new String[] { iFolderId, strPLMexternalIdQuery, "type","reserved","owner","reservedby", "|" })) {
				String st = mqlc.getResult();
				StringTokenizer stParser = new StringTokenizer(st, "\n");
				String strM1 = stParser.nextToken();
				StringTokenizer stParser1 = new StringTokenizer(strM1, "|");
				strExternalId = stParser1.nextToken();
				strType = stParser1.nextToken();
				strReserved = stParser1.nextToken();
				stParser1.nextToken();
				if ("TRUE".equals(strReserved)) {
					strReservedBy = stParser1.nextToken();
				}
			}
			String strUser = iContext.getUser();
			boolean isRootFolder = false;
			// A null parent vault id marks the root call of a tree.
			if(iWorkspaceVaultId == null){
				isRootFolder = true;
			}
			String sExternalId = strExternalId;
			if(isRootFolder){
				VPLMCBPTraceUtil.setDocumentName(sExternalId);
			}
			// check whether folder is locked by other user or not, if it is by other user throw error message otherwise continue...
			
			if ("TRUE".equals(strReserved) && !strReservedBy.equals(strUser)) {
				// A folder reserved by another user is logged and recorded as LOCKED. Nothing is
				// created for it, and its subfolders are not visited, since the recursion sits in
				// the else branch.
				if (isRootFolder) {
					VPLMCBPTraceUtil.traceReport("INFO : FAIL => Failed To Create Workspace as Root Folder named > " + strExternalId + " is Locked By other user");
				} else {
					VPLMCBPTraceUtil.traceReport("INFO : FAIL => Failed To Create Workspace Vault named > " + strExternalId + ", as Folder is Locked By other user");
				}
				arrErrorList.add("LOCKED" + strCutChar + strExternalId + strCutChar
						+ iRootAttachedCBPFolderName);
			} else {
				
				// Creation commits or aborts its own work and then starts a new transaction, so
				// the attachments below run in a fresh one.
				Object[] oTeamFolderStructTree = createMappedM1ObjectFromVPLM(iContext, iWorkspaceVaultId, iFolderId, strExternalId, strType, iSharedBookmark);
				if ("S_OK".equals(oTeamFolderStructTree[0])) {
					Object oarr[] = (Object[]) oTeamFolderStructTree[1];
					if (oarr.length > 0) {
						PLMID plmid = (PLMID) oarr[0];
						// Stays empty when creation failed. That empty id is then what the
						// attachments and, except under the root, the subfolders below get as
						// their parent.
						objectWorkspaceVaultId = plmid.getPid();						
					}
					// Only the root call fills the returned array with the creation result. In
					// subfolder calls the array is later overwritten by attachment results, and
					// the recursive caller does not read it.
					if (isRootFolder) {
						iRootAttachedCBPFolderName = strExternalId;
						oRetour[0] = oTeamFolderStructTree[0];
						oRetour[1] = oTeamFolderStructTree[1];
					}
				}
	
				// Attachments are copied for subfolders only; the root's own attachments are not.
				// The folder's M1 id is turned into a PLM id, the entity is read through the core
				// access modeler (the last row read wins), and the modeler lists the entities
				// attached to it, keyed by connection with an id string as value.
				if (!isRootFolder) {
					PLMxDMT plmSession = (PLMxDMT) iModelerSession
							.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
					StringList slWorkspacePath = new StringList();
					slWorkspacePath.addElement(iFolderId);
					String[] arr = plmSession
							.convertM1ID2PLMID(slWorkspacePath);
					PLMxEntityDef cbpObject = null;
					IPLMxCoreAccess ce = (IPLMxCoreAccess) iModelerSession
							.getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
					if (ce != null) {
						PLMxJResultSet rsrs = ce.getProperties(arr[0]);
						if (rsrs != null) {
							while (rsrs.next()) {
								cbpObject = rsrs
										.extractEntityFromRow();
							}
						}
					}
					Hashtable attachedobjects = plmSession
							.getEntitiesAttachedToFolder(
									(PLMxReferenceEntity) cbpObject);
					attachedobjects.size();
					Iterator it = attachedobjects.keySet().iterator();
					Set<String> attachObjectSet = new HashSet<String>();
					while (it.hasNext()) {
						PLMxConnectionEntity entity = (PLMxConnectionEntity) it
								.next();
						// The value is converted to a PLMID, whose pid is the object id used for
						// naming, de-duplication and attaching.
						String vaultID = (String) attachedobjects.get(entity);
						String arraId[] = new String[1];
						arraId[0] = vaultID;
						com.lanvebex.vplm.data.interfaces.PLMIDInterface plmid = PLMIDService.convertToPLMID(vaultID);
						String activeObjectPLMId = plmid.getPid();
						String activeObjectName = "";
						// The display name is the V_Name attribute, or the object name when V_Name
						// is empty. It only feeds the report and the error entries.
						String query = "print bus $1 select $2 dump";
						String arr1[] = new String[2];
						arr1[0] = activeObjectPLMId;
						arr1[1] = "attribute[V_Name]";
						if (mqlc.executeCommand(iContext, query, arr1)) {
							activeObjectName = mqlc.getResult().trim();
							if (activeObjectName.equals("")) {
								arr1[1] = "name";
								if (mqlc.executeCommand(iContext, query, arr1)) {
									activeObjectName = mqlc.getResult().trim();
								}
							}
						}
	
						// attachObjectSet is local to this folder. An object reached twice under
						// the same folder is reported and skipped, while the same object under
						// another folder is still attached.
						if (attachObjectSet.contains(activeObjectPLMId)) {
							VPLMCBPTraceUtil.traceReport("INFO : FAIL => Trying to attach Object " + activeObjectName + " which is already attached under Workspace Vault named " + strExternalId);
							continue;
						}
	
						try {
							attachObjectSet.add(activeObjectPLMId);
							String oParamsWsV2M1[] = new String[1];
							oParamsWsV2M1[0] = activeObjectPLMId;
							// Each attachment goes through add with addItems on the vault just
							// created. It is committed alone on S_OK and aborted otherwise, so one
							// failing object does not undo the others.
							oRetour = add(null, iContext,
									objectWorkspaceVaultId, oParamsWsV2M1,
									"com.matrixone.apps.common.WorkspaceVault",
									"addItems");
	
							if ("S_OK".equals(oRetour[0])) {
								iContext.commit();
								VPLMCBPTraceUtil.traceReport("INFO : SUCCESS => " + activeObjectName + " added under Workspace Vault named > " + strExternalId+ " successfully");
							}else {
								String sTmpDetailOfFailure = "FAILED_TO_ATTACH" + strCutChar + activeObjectName + strCutChar + strExternalId + strCutChar + iRootAttachedCBPFolderName;
								arrErrorList.add(sTmpDetailOfFailure);
								VPLMCBPTraceUtil.traceReport("INFO : FAIL => Failed to attach " + activeObjectName + " under Workspace Vault named > " + strExternalId);
								iContext.abort();
							}
						} catch (MatrixException e) {
							iContext.abort();
							String sTmpDetailOfFailure = "FAILED_TO_ATTACH" + strCutChar + activeObjectName + strCutChar + strExternalId + strCutChar + iRootAttachedCBPFolderName;
							arrErrorList.add(sTmpDetailOfFailure);							
							VPLMCBPTraceUtil.traceReport("INFO : FAIL => Failed to attach " + activeObjectName + " under Workspace Vault named > " + strExternalId);
							e.printStackTrace();
							oRetour[0] = "ProgramCentralProcAttachMatrixException "
									+ e.toString();
						}
	
						// A new transaction is started after every object, whether it followed a
						// commit, an abort or a caught MatrixException.
						iContext.start(true);
	
					}
				}
	
				// Each line of the expand output is one child row, split on |. The second field is
				// taken as the relationship name and the fourth as the child object id.
				String objectsRelatedtoFolder = getFirstLevelSubFolderIDs(iContext, iFolderId);
				StringTokenizer stSubParser = new StringTokenizer(objectsRelatedtoFolder, "\n");
	
				// When the root got no vault id, the loop ends before reading a child, so nothing
				// below a failed root is built. Below a failed subfolder, the children are still
				// visited with the empty parent id.
				while (!(isRootFolder && "".equals(objectWorkspaceVaultId)) && stSubParser.hasMoreTokens()) {
					String tempSt = stSubParser.nextToken();
					StringTokenizer stParser1 = new StringTokenizer(tempSt, "|");
					stParser1.nextToken();
					String relationshipName = stParser1.nextToken();
					stParser1.nextToken();
					String busId = stParser1.nextToken();
					stParser1.nextToken();
	
					// Only relationships whose class is a kind of ENOFLD_FolderInstance lead to a
					// recursive call; other instance rows are skipped. The recursion depth equals
					// the depth of the folder tree, and every level shares the same arrErrorList.
					if (new IPLMDictionaryPublicFactory().getDictionary().getRelationClass(iContext, relationshipName)
							.isKindOf(iContext, "ENOFLD_FolderInstance")) {
						navigateThroughStructure(iContext, objectWorkspaceVaultId, busId, iModelerSession, iRootAttachedCBPFolderName, iSharedBookmark);
					}
				}
			}
		}catch (MatrixException exp){
			exp.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachMatrixException "+ exp.toString();
		}catch (InvocationTargetException e) {
			e.printStackTrace();
			String errorMessage = "";
			Throwable realException = e.getTargetException();
			if (realException != null) {
				errorMessage = realException.getLocalizedMessage();
				if (errorMessage == null) {
					errorMessage = "";
				}
				int len = errorMessage.length();
				if (len >= 58) {
					errorMessage = errorMessage.substring(29, len - 29);
				}
			}
			oRetour[0] = "ProgramCentralProcAttachInvocationException "+ errorMessage;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Throwable realException = e.getException();
			String errorMessage = "";
			if (realException != null) {
				errorMessage = realException.getLocalizedMessage();
			}
			oRetour[0] = "ProgramCentralProcAttachClassNotFoundException "+ errorMessage;
		} catch (InstantiationException e) {
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachIllegalInstantiationException "+ e.getLocalizedMessage();
		} catch (Exception e) {
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachException "+ e.getLocalizedMessage();
		}

		VPLMCBPTraceUtil.traceOut("<<ProgramCentralProcAttach.navigateThroughStructure");
		return oRetour;
	}

	/**
	 * This method is to get the First Level Sub Folders from VPLM by passing Current folder Id as input param Used to Rebuild Navigation Structure of Team Folder Tree Struct
	 * @param iContext - Context
	 * @param iFolderId - Object Id of the current folder
	 * @return String - First Level Folder Ids
	 * @throws MatrixException
	 */
	private String getFirstLevelSubFolderIDs(Context iContext, String iFolderId) throws MatrixException {
		VPLMCBPTraceUtil.traceIn(">>ProgramCentralProcAttach.navigateThroughStructure");

		// A null id is rejected before any command runs. That exception reaches the caller, unlike
		// the command failures below, which are returned as text.
		if (iFolderId == null)
			throw new MatrixException("ERROR: input id is null!");

		String result = "";
		try {
			String strIdQuery = "id";
			// The printed id is not used; only whether this lookup throws matters.
			MqlUtil.mqlCommand(iContext, "print businessobject $1 select $2 dump", new String[] { iFolderId, strIdQuery });
			StringBuffer sbMQLCommand = new StringBuffer();
			String delimiter = "|";
			String PLMInstance = "PLMInstance";
			// Expands the folder one level along PLMInstance relationships, printing relationship
			// ids with | as the field delimiter. The result is the raw output with one row per
			// line, an empty string when the command reports failure, or the error text when it
			// throws a MatrixException.
			sbMQLCommand.append("expand bus $1 relationship \"$2\" from terse select relationship \"$3\" dump $4");
			MQLCommand mqlCmd = new MQLCommand();
			if (mqlCmd.executeCommand(iContext, sbMQLCommand.toString(),
					new String[] { iFolderId, PLMInstance, strIdQuery, delimiter })) {
				result = mqlCmd.getResult();
			}
		} catch (MatrixException mexp) {
			mexp.printStackTrace();
			result = "ProgramCentralProcAttachMatrixException " + mexp.toString();
		}
		VPLMCBPTraceUtil.traceOut("<<ProgramCentralProcAttach.generateTeamWorkspaceStructure");
		return result;
	}
	
	/**
	 * This method creates the Workspace (root folder) or the Workspace Vault mapped to a VPLM folder
	 * @param iContext - Context
	 * @param iWorkspaceVaultId - Id of the parent Workspace Vault, null for the root folder
	 * @param iFolderId - Current Tree folder Object id
	 * @param iFolderName - Name given to the created object
	 * @param iFolderObjType - Type of the VPLM folder
	 * @param iSharedBookmark - Selects the attributes used to create the root Workspace
	 * @throws MatrixException
	 * @throws InvocationTargetException
	 * @throws ClassNotFoundException
	 * @throws InstantiationException
	 * @throws Exception
	 */
	private Object[] createMappedM1ObjectFromVPLM(Context iContext, String iWorkspaceVaultId, String iFolderId, String iFolderName, String iFolderObjType, boolean iSharedBookmark)
			throws MatrixException, InvocationTargetException, ClassNotFoundException, InstantiationException, Exception {

		VPLMCBPTraceUtil.traceIn(">>ProgramCentralProcAttach.createMappedM1ObjectFromVPLM");
		Object[] oRetour = new Object[2];
		String scallBackClass = "";
		try {
			// A null parent means the root folder, which becomes a team workspace. The shared
			// layout sends only name and description, so createNewTeamWorkspace falls back to its
			// default type and policy. Otherwise, Folder Classification Bookmark and type
			// Workspace are added.
			if (iWorkspaceVaultId == null) {

				String attrName[] = { null };
				String attrValue[] = { null };
				if(iSharedBookmark){
					String attrdNewTeam[] = { "name", "description" };
					attrName = attrdNewTeam;
					String newTeamAttributes[] = { iFolderName, iFolderName };
					attrValue = newTeamAttributes;
				}else{
					String attrdNewTeam[] = { "name", "description", "Folder Classification", "type" };
					attrName = attrdNewTeam;
					String newTeamAttributes[] = { iFolderName, iFolderName, "Bookmark","Workspace" };
					attrValue = newTeamAttributes;
				}
				oRetour = createNewTeamWorkspace(iContext, attrName, attrValue);
				scallBackClass = "Workspace";

			} else {
				
				String strReturnPathMethodName = "createSubVault";
				MQLCommand mqlc = new MQLCommand();
				
				String pWorkspaceOrWS = new String();
				String select = "print bus $1 select $2 dump $3";
				if (mqlc.executeCommand(iContext, select, new String[] { iWorkspaceVaultId, "type", "|" })) {
					pWorkspaceOrWS = mqlc.getResult().trim();
				}
				// The parent's type picks the creation method: directly under a Workspace the
				// vault is made with create, and under anything else as a sub vault.
				if (pWorkspaceOrWS.equals("Workspace")) {
					strReturnPathMethodName = "create";
				}
				// Names and values pair by position. revision carries the parent vault id and is
				// taken out of the attribute map by InsertNewWV. The Default User Access value
				// Viewer is also what InsertNewWV grants the current user. Passing licenseVal true
				// means there is no license refusal here.
				String atrribute[] = { "name", "description", "revision",
						"Default User Access", "Access Type", "type", "policy" };
				String atrributeValue[] = { iFolderName, iFolderName,
						iWorkspaceVaultId, "Viewer", "Inherited",
						"Workspace Vault", "Workspace" };

				oRetour = InsertNewWV(iContext,
						strReturnPathMethodName, iWorkspaceVaultId,
						atrribute, atrributeValue, true);
	
				scallBackClass = "Workspace Vault";
			}
			
			// Each created object is committed or aborted on its own, so a failure at one folder
			// leaves the folders already made in place.
			if ("S_OK".equals(oRetour[0])) {
				VPLMCBPTraceUtil.traceReport("INFO : SUCCESS => " + scallBackClass + " named >" + iFolderName + " has been successfully created.");
				iContext.commit();
			}else{
				VPLMCBPTraceUtil.traceReport("INFO : FAIL => Failed to cretae "+scallBackClass+" named >" + iFolderName);
				iContext.abort();
			}
			
			// Start a new transaction for the caller
			iContext.start(true);
			
		}catch (MatrixException e) {
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachMatrixException "+ e.toString();
		}catch (InvocationTargetException e) {
			e.printStackTrace();
			String errorMessage = "";
			Throwable realException = e.getTargetException();
			if (realException != null) {
				errorMessage = realException.getLocalizedMessage();
				if (errorMessage == null)
					errorMessage = "";
				int len = errorMessage.length();
				if (len >= 58)
					errorMessage = errorMessage.substring(29, len - 29);

			}
			oRetour[0] = "ProgramCentralProcAttachInvocationException "+ errorMessage;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Throwable realException = e.getException();
			String errorMessage = "";
			if (realException != null) {
				errorMessage = realException.getLocalizedMessage();
			}
			oRetour[0] = "ProgramCentralProcAttachClassNotFoundException "+ errorMessage;
		} catch (InstantiationException e) {
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachIllegalInstantiationException "+ e.getLocalizedMessage();
		} catch (Exception e) {
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachException "+ e.getLocalizedMessage();
		}
		
		VPLMCBPTraceUtil.traceOut("<<ProgramCentralProcAttach.createMappedM1ObjectFromVPLM");
		return oRetour;
	}
	
	// Delete Document 
	private Object[] deleteOrphanDocument(Context iContext, String iObjectId) throws FrameworkException {
		// The document is purged through CommonDocument, then its business object is deleted by a
		// delete command, and the transaction is committed. Failures carrying the access-denied
		// code map to E_DOC_NO_DELETE_ACCESS.
		String retour = "S_OK";
		try {
			CommonDocument document = (CommonDocument) DomainObject.newInstance(iContext, "Document");
			document.setId(iObjectId);
			document.purge(iContext, null);
			String c2 = "delete bus $1";
			String arr2[] = new String[1];
			arr2[0] = iObjectId;
			MqlUtil.mqlCommand(iContext, c2, arr2);
			ContextUtil.commitTransaction(iContext);
		} catch (FrameworkException fe) {
			fe.printStackTrace();
			if(isAccessDenied(fe)){
				retour = "E_DOC_NO_DELETE_ACCESS";
			} else {
				retour = "ProgramCentralProcAttachFrameworkException "
					+ fe.getLocalizedMessage();
			}
			
		}
		Object[] oRetour = new Object[] { retour, new Object[] {} };
		return oRetour;
	}

	// Remove links or deliverables; documents no longer pointed to are deleted when canDelete is set
	private Object[] remove(Context iContext, String iObjectId,
			String oParamsWsV2M1[], String strClass, String strMethod, boolean canDelete)
			throws InvocationTargetException, FrameworkException,
			ClassNotFoundException, NoSuchMethodException, MatrixException,
			IllegalAccessException, InstantiationException, Exception {
		String retour = "S_OK";

		// The NoDelete suffix is dropped so the reflective call below uses removeItems or
		// removeDeliverable; only canDelete keeps the difference.
		if (strMethod.contains("NoDelete")) {
			strMethod = strMethod.replace("NoDelete", "");
		}

		PLMCoreModelerSession session = PLMCoreModelerSession
				.getPLMCoreModelerSessionFromContext(iContext);
		session.openSession();
		PLMxDMT dmtModeler = (PLMxDMT) session.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");

		String strTypeRel = "";
		boolean bRemoveItems = false;

		// removeItems uses the content relationship of the target's root (see
		// getRelationShipType); removeDeliverable uses Task Deliverable.
		if (strMethod.equals("removeItems")) {
			bRemoveItems = true;
			try
			{
				strTypeRel = getRelationShipType(iContext, iObjectId);
			}
			catch(Exception e1)
			{
				throw e1;
			}
		} else if (strMethod.equals("removeDeliverable")) {
			strTypeRel = "Task Deliverable";
			bRemoveItems = false;
		}

		StringList slDocUnderWsv = new StringList();
		StringList slInstances = new StringList();
		StringList slOther = new StringList();

		ArrayList slObjectIds = new ArrayList();
		for (int i = 0; i < oParamsWsV2M1.length; i++) {
			slObjectIds.add(oParamsWsV2M1[i]);
		}
		// PLM ids are converted before the loop, in input order, so arrPLMIds[i] still belongs to
		// the input id that the loop replaces in place.
		String[] arrPLMIds = dmtModeler.convertM1ID2PLMID(slObjectIds);

		for (int i = 0; i < oParamsWsV2M1.length; i++) {

			String actType0 = MqlUtil.mqlCommand(iContext, "print businessobject $1 select $2 dump", true,
					new String[] { oParamsWsV2M1[i], "type" });

			// Finds the connection from the container to this object and keeps the text after "id
			// = " as the connection id; a line ending in "id = 12.34" makes the entry 12.34. From
			// here on the array holds connection ids, not object ids.
			String tempId = MqlUtil.mqlCommand(iContext,
					"expand businessobject $1 from relationship '$2' select rel id where 'to.physicalid==$3'", true,
					new String[] { iObjectId, strTypeRel, oParamsWsV2M1[i] });
			oParamsWsV2M1[i] = tempId.substring(tempId.indexOf("id = ") + 5);
			// Documents are split between those to delete and those to detach only
			if (isDocument(iContext, actType0)) {
				// A document is deleted only when no other document connection points to it and
				// canDelete is set; with canDelete false it is always only detached. Non-documents
				// go to the container's own remove method.
				if (0 == dmtModeler.getPointingDocConnections(arrPLMIds[i]).size() && true == canDelete) {
					slDocUnderWsv.addElement(oParamsWsV2M1[i]);
				} else {
					slInstances.addElement(oParamsWsV2M1[i]);
				}
			}
			else {
				slOther.addElement(oParamsWsV2M1[i]);
			}
		}

		// The container is reopened through the class named by the caller, with its id resolved by
		// a print command.
		if (slOther.size() > 0) {
			String cmd = "print businessobject $1 select $2 dump";
			String arr1[] = new String[2];
			arr1[0] = iObjectId;
			arr1[1] = "id";
			String id = MqlUtil.mqlCommand(iContext, cmd, arr1);

			Object oFolder = getOpenedObject(iContext, strClass, id);
			Class oClass = oFolder.getClass();

			String oParamsWsV3M1[] = new String[slOther.size()];
			for (int i = 0; i < slOther.size(); i++) {
				oParamsWsV3M1[i] = (String) slOther.get(i);
			}
			invokeMethod(iContext, oParamsWsV3M1, strMethod, bRemoveItems, oFolder, oClass);
		}

		// Both removal passes run even if the first one fails. When both fail, the status keeps
		// the code of the later failure.
		if (slDocUnderWsv.size() > 0) {
			String docsToDelete[] = new String[slDocUnderWsv.size()];
			for (int i = 0; i < slDocUnderWsv.size(); i++) {
				docsToDelete[i] = (String) slDocUnderWsv.get(i);
			}
			try {
				CommonDocument.removeDocuments(iContext, docsToDelete, true);
			} catch (Exception e) {
				e.printStackTrace();
				if(isAccessDenied(e)){
					retour = "E_DOC_NO_DELETE_ACCESS";
				} else {
					retour = "ProgramCentralProcAttachRemoveDocument " + e.getLocalizedMessage();
				}
			}
		}

		if (slInstances.size() > 0) {
			String docsToDetach[] = new String[slInstances.size()];
			for (int i = 0; i < slInstances.size(); i++) {
				docsToDetach[i] = (String) slInstances.get(i);
			}
			try {
				CommonDocument.removeDocuments(iContext, docsToDetach, false);
			} catch (Exception e) {
				e.printStackTrace();
				if(isAccessDenied(e)){
					retour = "E_DOC_NO_DETACH_ACCESS";
				} else {
					retour = "ProgramCentralProcAttachRemoveDocument " + e.getLocalizedMessage();
				}
			}
		}

		Object[] oRetour = new Object[] { retour, new Object[] {} };
		return oRetour;
	}

	private void invokeMethod(Context iContext, String[] oParamsWsV2M1,
			String strMethod, boolean bRemoveItems, Object oFolder, Class oClass)
			throws InvocationTargetException, NoSuchMethodException,
			IllegalAccessException, MatrixException {
		// removeItems is called once with the whole id array. Any other method is looked up with a
		// single String id and called once per id. getMethod finds public methods only, inherited
		// ones included.
		if (bRemoveItems) {
			// Invoke removeItems method
			Method m = oClass.getMethod(strMethod, new Class[] { Context.class,
					String[].class });
			m.invoke(oFolder, new Object[] { iContext, oParamsWsV2M1 });
		} else {
			Method m = oClass.getMethod(strMethod, new Class[] { Context.class,
					String.class });

			// The method takes a single object id, so it is invoked once per id
			for (int i = 0; i < oParamsWsV2M1.length; i++) {
				m.invoke(oFolder, new Object[] { iContext, oParamsWsV2M1[i] });
			}
		}
	}

	private Object getOpenedObject(Context iContext, String strClass, String id)
			throws InvocationTargetException, ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException,
			InstantiationException, MatrixException {
		// The class must extend DomainObject and have a public no-argument constructor; the
		// instance gets the id and is opened before it is returned.
		Class oClass = loadSubclass(strClass, DomainObject.class);
		// Create a new instance of the element
		Object oFolder = oClass.newInstance();
		Method m = oClass.getMethod("setId", new Class[] { String.class });
		m.invoke(oFolder, new Object[] { id });
		oClass.getMethod("open", new Class[] { Context.class }).invoke(
				oFolder, new Object[] { iContext });
		return oFolder;
	}

	// Add Items
	private Object[] add(Object iInputValues[], Context iContext,
			String iObjectId, String oParamsWsV2M1[], String strClass,
			String strMethod) throws MatrixException,
			Exception {
		String retour = "S_OK";
		// For addItems, the vault's content relationship comes from its root type and stays
		// Vaulted Objects if that lookup throws; the third argument to addItems is false.
		if (strMethod.equals("addItems")) {
			WorkspaceVault oWorkspaceVault = new WorkspaceVault(iObjectId);
			oWorkspaceVault.open(iContext);
			String relType = "Vaulted Objects";
			try
			{
				relType = getRelationShipType(iContext,iObjectId);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			oWorkspaceVault.setContentRelationshipType(relType);
			try {
				oWorkspaceVault.addItems(iContext,oParamsWsV2M1,false);
			}catch(Exception e) {
				e.printStackTrace();
				if(isAccessDenied(e)){
					retour = "E_DOC_NO_ATTACH_ACCESS";
				} else {
					retour = "ProgramCentralProcAttachAddItems "
						+ e.getLocalizedMessage();
				}
				
			}
			
		} else if (strMethod.equals("addDeliverable")) {
			Task iObject = new Task(iObjectId);
			iObject.open(iContext);
			try {
				// One addDeliverable call per id. The first failure ends the loop, and
				// deliverables added before it stay in the open transaction.
				for (int i = 0; i < oParamsWsV2M1.length; i++) { 
				iObject.addDeliverable(iContext, oParamsWsV2M1[i]); }
			} 
			catch (Exception e) {
				e.printStackTrace();
				retour = "ProgramCentralProcAttachAddDeliverable "
					+ e.getLocalizedMessage();
			}
		} else if (strMethod.equals("addDocs")) {
			DomainObject iObject = new DomainObject(iObjectId);
			iObject.open(iContext);
			String typerel = "Reference Document";
			try {
				// addDocs connects all ids in one call with the root-based relationship, or with
				// Reference Document when the lookup throws.
				typerel = getRelationShipType(iContext, iObjectId);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				DomainRelationship.connect(iContext, iObject, typerel, true, oParamsWsV2M1);
			}catch(Exception e) {
				e.printStackTrace();
				if(isAccessDenied(e)){
					retour = "E_DOC_NO_ATTACH_ACCESS";
				} else {
					retour = "ProgramCentralProcAttachAddItems "
						+ e.getLocalizedMessage();
				}
				
			}
		}

		Object[] oRetour = new Object[] { retour, new Object[] {} };
		return oRetour;
	}

	// Create a Team Workspace
	private Object[] createNewTeamWorkspace(Context iContext,
			String attr[], String attrVal[]) throws InvocationTargetException,
			ClassNotFoundException, InstantiationException, MatrixException,
			Exception, FrameworkException {

		Object[] oRetour = new Object[2];
		oRetour[0] = "S_OK";
		oRetour[1] = new Object[] {};
		// Names and values must pair one to one; otherwise nothing is created.
		if (attr.length != attrVal.length) {
			oRetour[0] = "E_CREATE_TWS_ATTRLENGTH";
			return oRetour;
		}
		boolean bNameTitle = false;
		String strUser = iContext.getUser();
		iContext.getVault().getName();
		String strName = new String();
		String strDescription = new String();
		String strPolicy = new String();
		String strTWSType = new String();

		HashMap hmAttr = new HashMap();
		for (int i = 0; i < attr.length; i++) {
			hmAttr.put(attr[i], attrVal[i]);

		}
		

		// The method accepts two input styles. With a name or Title key, both go to the Title
		// attribute (Title wins when both are given), description, policy and type are taken out,
		// and timestamp values are converted. Without either key, only PLM_ExternalID (as Title)
		// and V_description are used, and every other pair is dropped.
		if (hmAttr.containsKey("name") || hmAttr.containsKey("Title")) {
			bNameTitle = true;
		}
		if (bNameTitle) {
			if (hmAttr.containsKey("name")) {
				strName = (String) hmAttr.get("name");
				hmAttr.remove("name");
				hmAttr.put(Workspace.ATTRIBUTE_TITLE, strName);
			}

			if (hmAttr.containsKey("Title")) {
				strName = (String) hmAttr.get("Title");
				hmAttr.remove("Title");
				hmAttr.put(Workspace.ATTRIBUTE_TITLE, strName);
			}

			if (hmAttr.containsKey("description")) {
				strDescription = (String) hmAttr.get("description");
				hmAttr.remove("description");
			}

			if (hmAttr.containsKey("policy")) {
				strPolicy = (String) hmAttr.get("policy");
				hmAttr.remove("policy");
			}

			if (hmAttr.containsKey("type")) {
				strTWSType = (String) hmAttr.get("type");
				hmAttr.remove("type");
			}

			formalizeAttributesOfDateType(iContext, hmAttr, strTWSType,
					new ArrayList());
		} else {
			hmAttr.clear();
			for (int i = 0; i < attr.length; i++) {
				if (attr[i].equals("PLM_ExternalID")) {
					strName = attrVal[i];
					hmAttr.put(Workspace.ATTRIBUTE_TITLE, strName);
				} else if (attr[i].equals("V_description")) {
					strDescription = attrVal[i];
				}
			}
		}

		if (strName.equals("")) {
			oRetour[0] = "E_CREATE_TWS_NONAME";
			return oRetour;
		}

		String typeWorkspace = "";
		// An empty type or policy falls back to Workspace.TYPE_PROJECT and
		// Workspace.POLICY_PROJECT.
		if (strTWSType.equals("")) {
			strTWSType = Workspace.TYPE_PROJECT;
		}
		typeWorkspace = strTWSType;
		if (strPolicy.equals("")) {
			strPolicy = Workspace.POLICY_PROJECT;
		}

		
		com.lanvebex.enovia.workspace.modeler.Workspace oInnerWorkspace = null;

		oInnerWorkspace = new com.lanvebex.enovia.workspace.modeler.Workspace();
		String oWorkspaceId = "";
		try {
			// A creation failure returns E_CREATE_TWS_DEFAULT at once with an empty payload; the
			// exception is not logged.
			oInnerWorkspace.create(iContext, typeWorkspace, null,
					strPolicy, hmAttr, strDescription);
			oWorkspaceId = oInnerWorkspace.getObjectId(iContext);
		} catch (Exception e) {
			oRetour[0] = "E_CREATE_TWS_DEFAULT";
			return oRetour;
		}
		oInnerWorkspace.close(iContext);

		new AccessUtil().setWorkspaceLead(strUser);
		ArrayList slWorkspacePath = new ArrayList();
		slWorkspacePath.add(oWorkspaceId);
		PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(iContext);
		session.openSession();
		PLMxDMT dmtModeler = (PLMxDMT) session.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
		// The new workspace's M1 id is converted to a PLM id and wrapped in a PLMID, which is the
		// only payload element. If the wrapping fails, the status says so and the payload is
		// empty.
		String[] arrPLMIds = dmtModeler.convertM1ID2PLMID(slWorkspacePath);
		
		ArrayList slM1IDs = new ArrayList();
		String plmId = arrPLMIds[0];
		try {
			slM1IDs.add(new PLMID(plmId));

		} catch (Exception e) {
			oRetour[0] = "E_CREATE_TWS_PLMID_EXP";
			e.printStackTrace();
		}
		oRetour[1] = slM1IDs.toArray();

		return oRetour;
	}

	private Object[] deleteTeamWorkspaces(Context iContext, String[] iTeamWorkspaces) throws InvocationTargetException, ClassNotFoundException, InstantiationException, MatrixException, Exception {
		
		// Each id gets its own status, and the statuses are joined with #DELIM#. For three ids
		// where the user does not own the second, the result is
		// S_TWS_DEL_OK#DELIM#E_TWS_DEL_NOTOWNER#DELIM#S_TWS_DEL_OK. When every id succeeds, the
		// joined text is replaced by S_TWS_DEL_OK for one id or S_TWS_DEL_ALL_OK for more.
		String strReturnVal = "";
		int nbParams = iTeamWorkspaces.length;
		int nSucceeded = 0;
		
		if(nbParams < 1) {
			return new java.lang.Object[] {"E_TWS_DEL_NOPID", new java.lang.Object[0]};
		}
							
		for(int j=0; j < nbParams; j++) {
			
			String tmpStatus = "S_TWS_DEL_OK";
			
			String strTsWPLMPSID = iTeamWorkspaces[j];
			String strTsWId = "";
			try {
				strTsWId = MqlUtil.mqlCommand(iContext, "print businessobject $1 select $2 dump",new String[] { strTsWPLMPSID, "id" });
			} catch (FrameworkException exp) {
				exp.printStackTrace();
				tmpStatus = "E_TWS_DEL_FWK_EXP "+exp.getLocalizedMessage();
			}
			
			// An empty id, including the one left when the lookup threw, gives E_TWS_NOEXIST,
			// which replaces the lookup's error status.
			if("".equals(strTsWId)) {
				tmpStatus = "E_TWS_NOEXIST";
			} else {	
				BusinessObject boTsW = new BusinessObject(strTsWId);
				boTsW.open(iContext);
				String strUser = iContext.getUser();
        		String strTsWOwner = boTsW.getOwner(iContext).getName();
        		boTsW.close(iContext);
        		// Only the owner of a workspace may delete it; anyone else gets E_TWS_DEL_NOTOWNER
        		// and no delete is attempted.
        		if (strUser.equals(strTsWOwner)) {
					try {
						Workspace tw = (Workspace) DomainObject.newInstance(iContext, DomainConstants.TYPE_WORKSPACE, "Team");
						Workspace.workspaceDelete(iContext, strTsWId);
					} catch (Exception e) {
						e.printStackTrace();
						if (isAccessDenied(e)) {
							tmpStatus = "E_TWS_NO_DELETE_ACCESS";
						} else {
							tmpStatus = "ProcDeleteWorkspaceError" + e.getLocalizedMessage();
						}
					}
				} else {
					tmpStatus = "E_TWS_DEL_NOTOWNER";
				}
			}
			
			String sConcat = "";
			if( j > 0) {
				sConcat = "#DELIM#";
			}
			strReturnVal = strReturnVal+sConcat+tmpStatus;
			
			if("S_TWS_DEL_OK".equals(tmpStatus)) {
				nSucceeded +=1;
			}
		}
					    		
		if(nSucceeded == nbParams) {
		    if(1 == nSucceeded) {
				return new java.lang.Object[] {"S_TWS_DEL_OK", new java.lang.Object[0]};
			} else if (nSucceeded > 1) {
		    	return new java.lang.Object[] {"S_TWS_DEL_ALL_OK", new java.lang.Object[0]};
		    }
		}
		
	    return new java.lang.Object[] {strReturnVal, new java.lang.Object[0]};
	}
	
	// -----------------------------------------------------------------------------------
	// Builds the Default User Access XML of a PRG Workspace Vault.
	// Default User Access is a custom XML format which can contain multiple
	// roles; all available roles get the same permission.
	// @param strAccess String to be used to build normalized access
	// @return String formatted as normalized access string
	// ------------------------------------------------------------------------------------
	private String assignAccessToRolePRGWV(Context context, String strAccess)
			throws MatrixException {

		String ROOT_XML_ENTITY = "VaultAccess";
		String AccessMap_XMLTag = "AccessMap";
		String Role_XMLTag = "Role";
		String Access_XMLTag = "Access";

		try {

			// Roles come from the choices of the Project Role attribute, and each chosen role maps
			// to strAccess.
			Map roleAccessMap = new HashMap();
			StringList slAvailableRole = new StringList();

			// Get the role from Access_choices
			AttributeType attributeType = new AttributeType(
				DomainConstants.ATTRIBUTE_PROJECT_ROLE);
			attributeType.open(context);
			StringList slAllRoles = attributeType.getChoices(context);

			attributeType.close(context);
			String showRDORoles = EnoviaResourceBundle.getProperty(context,
					"emxProgramCentral.showRDORoles");

			/**
			 * The presentation table can display Access for RDO roles and non-RDO roles.
			 * By default it will not. In order for Role based Access to be shown, the "emxProgramCentral.showRDORoles" property must set to true.
			 */
			if (isNotNullString(showRDORoles) && "true".equalsIgnoreCase(showRDORoles.trim())) {
				// Add all the roles to the list
				slAvailableRole.addAll((List) slAllRoles);
			} else {
				// Do not add roles with 'role_' prefix 
				for(int count=0; count < slAllRoles.size(); count++){
					String currentRole = (String)slAllRoles.get(count);
				 	if ((currentRole != null && !currentRole.startsWith("role_")) || "".equals(currentRole)){
				 		slAvailableRole.add(currentRole);
				 	}
				}
			}

			// Blank and "null" roles are filtered out by isNotNullString before the map is filled.
			for (Iterator itrRole = slAvailableRole.iterator(); itrRole
					.hasNext();) {
				String strRole = (String) itrRole.next();
				if (isNotNullString(strRole))
					roleAccessMap.put(strRole, strAccess);
			}

			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();

			// The XML has a VaultAccess root with one AccessMap element per role, carrying Role
			// and Access attributes, e.g. <AccessMap Access="Read" Role="Lead"/>. Element order
			// follows HashMap iteration, so it is not fixed.
			Document document = factory.newDocumentBuilder().newDocument();
			Element root = document.createElement(ROOT_XML_ENTITY);
			document.appendChild(root);
			Iterator iterator;
			Set keys = roleAccessMap.keySet();
			iterator = keys.iterator();
			while (iterator.hasNext()) {
				String role = (String) iterator.next();
				String access = (String) roleAccessMap.get(role);
				Element currentRoleAccess = document
						.createElement(AccessMap_XMLTag);
				currentRoleAccess.setAttribute(Role_XMLTag, role);
				currentRoleAccess.setAttribute(Access_XMLTag, access);
				root.appendChild(currentRoleAccess);
			}
			// Next we serialize the DOM tree using a transformer
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			// The default transformer writes the document into memory, XML declaration included;
			// toString decodes it with the platform charset.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(stream);
			DOMSource source = new DOMSource(document);
			transformer.transform(source, result);

			return stream.toString();
		} catch (DOMException e) {
			// Every XML failure is rethrown as MatrixException, so callers see a single exception
			// type.
			throw new MatrixException(e);
		} catch (TransformerConfigurationException e) {
			throw new MatrixException(e);
		} catch (ParserConfigurationException e) {
			throw new MatrixException(e);
		} catch (TransformerFactoryConfigurationError e) {
			throw new MatrixException(e);
		} catch (TransformerException e) {
			throw new MatrixException(e);
		}
	}

	private static Class<?> loadSubclass(String className, Class<?> baseClass)
			throws ClassNotFoundException {
		// The class is loaded with this class's loader and without running static initializers. A
		// class that is not a subtype of baseClass is reported as ClassNotFoundException, so a
		// wrong name and a wrong type look the same to callers.
		Class<?> loaded = Class.forName(className, false,
				ProgramCentralProcAttach.class.getClassLoader());
		if (!baseClass.isAssignableFrom(loaded)) {
			throw new ClassNotFoundException(className);
		}
		return loaded;
	}

	private boolean isNotNullString(String str) {
		boolean result = false;
		// Returns false for null, for blank text and for "null" in any case, after trimming; e.g.
		// " NULL " gives false.
		if (null != str && !"null".equalsIgnoreCase(str.trim())
				&& !"".equalsIgnoreCase(str.trim())) {
			result = true;
		}
		return result;
	}

	// Create a Workspace Vault under a Workspace / Project Space, or a sub vault under a Workspace Vault
	private Object[] InsertNewWV(Context iContext, String strMethod,
			String iWorkspaceVaultId, String attr[], String attrVal[], boolean licenseVal)
			throws InvocationTargetException, ClassNotFoundException,
			InstantiationException, MatrixException, Exception {

		// The parent's root type gates the license: under a Project Space root, an unlicensed call
		// is refused before anything else.
		String pType = getRootType(iContext, iWorkspaceVaultId);

		if (pType.equals("Project Space")) {
			if (!licenseVal) {
				return licenseError();
			}
		}

		Object[] oRetour = new Object[2];
		oRetour[0] = "S_OK";
		oRetour[1] = new Object[] {};
		com.lanvebex.enovia.workspace.modeler.WorkspaceVault oInnerWorkspace = null;
		String workspaceId = "";
		String q1 = "print businessobject $1 select $2 dump";
		String arr1[] = new String[2];
		arr1[0] = iWorkspaceVaultId;
		arr1[1] = "id";

		// The parent objects built below use the id that the print command returns for
		// iWorkspaceVaultId.
		workspaceId = MqlUtil.mqlCommand(iContext, q1, arr1);

		if (attr.length != attrVal.length) {
			oRetour[0] = "ProcInsertWVErrorAttributes";
			return oRetour;
		}

		String strName = "";
		String strDescription = "";
		String strPolicy = "";
		String strRevision = "";

		HashMap hmAttr = new HashMap();
		for (int i = 0; i < attr.length; i++) {
			hmAttr.put(attr[i], attrVal[i]);

		}
		

		// name and Title both land in the Title attribute, and Title wins when both are given.
		// description and policy leave the map and are passed separately, with policy defaulting
		// to WorkspaceVault.POLICY_WORKSPACE_VAULT.
		if (hmAttr.containsKey("name")) {
			strName = (String) hmAttr.get("name");
			hmAttr.remove("name");
			hmAttr.put(Workspace.ATTRIBUTE_TITLE, strName);
		}

		if (hmAttr.containsKey("Title")) {
			strName = (String) hmAttr.get("Title");
			hmAttr.remove("Title");
			hmAttr.put(Workspace.ATTRIBUTE_TITLE, strName);
		}

		if (hmAttr.containsKey("description")) {
			strDescription = (String) hmAttr.get("description");
			hmAttr.remove("description");
		}

		if (hmAttr.containsKey("policy")) {
			strPolicy = (String) hmAttr.get("policy");
			hmAttr.remove("policy");
		}

		if (strPolicy.equals("")) {
			strPolicy = WorkspaceVault.POLICY_WORKSPACE_VAULT;
		}

		String typeWorkspaceVault = "";
		// The type, whether explicit or the default Workspace Vault type, only steers the
		// timestamp conversion below; create passes the fixed Workspace Vault type constant.
		if (hmAttr.containsKey("type")) {
			typeWorkspaceVault = (String) hmAttr.get("type");
			hmAttr.remove("type");
		} else {
			typeWorkspaceVault = DomainObject.TYPE_WORKSPACE_VAULT;
		}

		// No name means no creation. Policy and type have already been taken out of the map before
		// this check.
		if (strName.equals("")) {
			oRetour[0] = "ProcInsertWVErrorName";
			return oRetour;
		}

		// revision leaves the map so that it is not written as an attribute.
		if (hmAttr.containsKey("revision")) {
			strRevision = (String) hmAttr.get("revision");
			hmAttr.remove("revision");
		}

		formalizeAttributesOfDateType(iContext, hmAttr, typeWorkspaceVault,
				new ArrayList());

		if (strMethod.equals("create")) {
			oInnerWorkspace = new com.lanvebex.enovia.workspace.modeler.WorkspaceVault();

			String wsVPLMType = "";
			// The parent object is built by reflection as a ProjectSpace when its root is a
			// Project Space and as a Workspace otherwise, then opened with the resolved id.
			if (pType.equals("Project Space")) {
				wsVPLMType = "com.matrixone.apps.program.ProjectSpace";
			} else {
				wsVPLMType = "com.matrixone.apps.common.Workspace";
			}
			Object oworkspaceVault = null;
			oworkspaceVault = (DomainObject) Class.forName(wsVPLMType)
					.newInstance();
			((DomainObject) oworkspaceVault).setId(workspaceId);
			((DomainObject) oworkspaceVault).open(iContext);

			try {
				oInnerWorkspace.create(iContext,
						WorkspaceVault.TYPE_WORKSPACE_VAULT, null, strPolicy,
						(DomainObject) oworkspaceVault, hmAttr, strDescription, false);
			} catch (Exception e) {
				e.printStackTrace();
				if(isAccessDenied(e)){
					oRetour[0] = "E_WSV_NO_CREATE_ACCESS";
				} else {
					oRetour[0] = "ProgramCentralProcAttachCreateWV "
						+ e.getLocalizedMessage();
				}
				return oRetour;
			}

		} else if (strMethod.equals("createSubVault")) {

			com.lanvebex.enovia.workspace.modeler.WorkspaceVault mlt = new com.lanvebex.enovia.workspace.modeler.WorkspaceVault(
					workspaceId);
			mlt.open(iContext);
			com.lanvebex.enovia.workspace.modeler.WorkspaceVault oParent = new com.lanvebex.enovia.workspace.modeler.WorkspaceVault(
					mlt);
			try {
				// For a sub vault, the parent is opened as a modeler WorkspaceVault and the new
				// vault is created under it. The generic failure text comes from the English
				// bookmark resource bundle.
				oInnerWorkspace = oParent.createSubVault(iContext, null,
						strPolicy, hmAttr, strDescription, null, false);
			} catch (Exception e) {
				e.printStackTrace();
				String genericErrMessage = ResourceBundle.getBundle("emxBookmarkStringResource_en").getString("emxBookmark.Failed.CreateBookmark");
				if(isAccessDenied(e)){
					oRetour[0] = "E_WSV_NO_CREATE_SUBVAULT_ACCESS";
				} else {
					oRetour[0] = genericErrMessage+" " + e.getLocalizedMessage();
				}
				return oRetour;
			}
		}

		System.out.println("After setting attribute Default User Access : "+ oInnerWorkspace.getAttributeValue(iContext,"Default User Access"));
		System.out.println("After setting attribute Access Type : "+ oInnerWorkspace.getAttributeValue(iContext, "Access Type"));
		System.out.println("Before setting permissions : "+ oInnerWorkspace.getUserPermissions(iContext, true));
		try {
			// The current user gets the input's Default User Access value as permission; when the
			// input has none, the value is null. Failures here are only printed and do not change
			// the status.
			Map m = new HashMap();
			m.put(iContext.getUser(), hmAttr.get("Default User Access"));
			oInnerWorkspace.setUserPermissions(iContext, m);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
		}
		System.out.println("After setting permissions : "+ oInnerWorkspace.getUserPermissions(iContext, true));
		String oWorkspaceVaultId = oInnerWorkspace.getObjectId(iContext);
		PLMCoreModelerSession plmCoreSession = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(iContext);
		plmCoreSession.openSession();
		PLMxDMT dmtModeler = (PLMxDMT) plmCoreSession.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");

		ArrayList slWorkspacePath = new ArrayList();
		slWorkspacePath.add(oWorkspaceVaultId);

		// The preallocated array is replaced by the converter's result, and the first PLM id
		// becomes the single PLMID of the payload.
		String[] arrPLMIds = new String[10];
		arrPLMIds = dmtModeler.convertM1ID2PLMID(slWorkspacePath);

		ArrayList slM1IDs = new ArrayList();
		String id1 = arrPLMIds[0];
		try {
			slM1IDs.add(new PLMID(id1));
		} catch (Exception e) {
			oRetour[0] = "ProcInsertWVGetPLMIDError";
			e.printStackTrace();
		}
		oRetour[1] = slM1IDs.toArray();

		return oRetour;

	}

	// DeleteWorkspaceVault
	private Object[] DeleteWVs(Context iContext, String[] iWorkspaceVaultIds, boolean licenseVal)
		throws MatrixException, Exception {
		Object[] retour = new Object[2];
		retour[0] = "S_OK";
		retour[1] = new Object[] {};
		StringList slSelectable = new StringList();
		slSelectable.add("id");
		// Every id is checked before anything is deleted. An unlicensed Project Space root returns
		// at once, and a vault with at least one sub vault stops the loop with
		// RemoveWorkspaceVaultFailedSubVaults, so no vault in the list is deleted.
		for (int i = 0; i < iWorkspaceVaultIds.length; i++) {
			String pType = getRootType(iContext, iWorkspaceVaultIds[i]);

			if (pType.equals("Project Space")) {
				if (!licenseVal) {
					return licenseError();
				}
			}
			WorkspaceVault wsV = new WorkspaceVault(iWorkspaceVaultIds[i]);
			wsV.open(iContext);

			MapList mapDelObj = (((WorkspaceVault) wsV).getSubVaults(
					iContext, slSelectable, 1));
			if (!mapDelObj.isEmpty()) {
				mapDelObj.clear();
				retour[0] = "RemoveWorkspaceVaultFailedSubVaults";
				break;
			}
		}
		if (retour[0].equals("S_OK")) {
			try{
			// All ids are deleted in one call, and only when every check passed.
			WorkspaceVault.deleteObjects(iContext, iWorkspaceVaultIds);
			}catch(Exception e){
				e.printStackTrace();
				if(isAccessDenied(e)){
					retour[0] = "E_WSV_NO_DELETE_ACCESS";
				} else {
					retour[0] = "ProgramCentralProcAttachDeleteWV "
						+ e.getLocalizedMessage();
				}
				
			}
		}

		return retour;

	}

	// Move Workspace Vaults
	private Object[] MoveWVs(Context iContext, String iWorkspaceVaultId,
			String iWorkspaceVaultIds[], boolean licenseVal) throws MatrixException,
			Exception {
		Object[] oRetour = new Object[2];
		oRetour[0] = "S_OK";
		oRetour[1] = new Object[] {};
		
		String pType = getRootType(iContext, iWorkspaceVaultId);

		if (pType.equals("Project Space")) {
			if (!licenseVal) {
				return licenseError();
			}
		}		
		
		// The target and every moved vault are checked for the license first. Then each moved
		// vault must have the same root type as the target; otherwise the status is the localized
		// cut-and-paste refusal text from the resource bundle and nothing moves.
		for(int i=0; i < iWorkspaceVaultIds.length; i++){
			String pType1 = getRootType(iContext, iWorkspaceVaultIds[i]);

			if (pType1.equals("Project Space")) {
				if (!licenseVal) {
					return licenseError();
				}
			}
		}
		
		for(int i=0; i < iWorkspaceVaultIds.length; i++){
			if (!getRootType(iContext, iWorkspaceVaultIds[i]).equals(getRootType(iContext, iWorkspaceVaultId))) {
				oRetour[0] = ResourceBundle.getBundle("emxDocumentReferenceStringResource").getString("emxDocumentReference.NoAccess.cutPasteFolder");
				return oRetour;
			}
		}

		try {
			WorkspaceVault.moveFolders(iContext, iWorkspaceVaultId,
					iWorkspaceVaultIds);
		} catch(Exception e) {
			e.printStackTrace();
			oRetour[0] = "ProgramCentralProcAttachMoveWV "+e.getLocalizedMessage();
		}

		return oRetour;

	}

	// ----------------------------------------------------------------------------------------------
	// --------------------------------------------- UTILS ------------------------------------------
	// ----------------------------------------------------------------------------------------------

	// Converts the values of timestamp attributes, given in seconds, to the context date format.
	private void formalizeAttributesOfDateType(Context iContext, HashMap attributes, String type,
		java.util.List vecAttrConversionComplete) throws InvocationTargetException, MatrixException, ClassNotFoundException, NoSuchMethodException, Exception
	{
		// Empty maps are left unchanged. Otherwise conversion runs in two passes, and every
		// converted name goes into vecAttrConversionComplete so that no value is converted twice.
		if(false == attributes.isEmpty())
		{
			String Delim = ",";
			String valueDump = "print type \"$1\" select $2 dump";
			// The type's attribute names and types come back as comma-separated lists that pair by
			// position. The first pass runs only when both lists are non-empty and of equal
			// length.
			String attributeNamesArray[] = StringUtils.split(MqlUtil.mqlCommand(iContext, valueDump, true,
					new String[] { type, "attribute.name" }), Delim);
			int attributesSize = attributeNamesArray.length;

			String attributeTypesArray[] = StringUtils.split(MqlUtil.mqlCommand(iContext, valueDump, true,
					new String[] { type, "attribute.type" }), Delim);
			int attributeTypesSize = attributeTypesArray.length;

			if(0 < attributesSize && attributeTypesSize == attributesSize)
			{
				int i = 0;
				do
				{
					if(i >= attributeTypesSize)
						break;
				
					// A timestamp attribute present in the map has its value read as seconds:
					// 86400 becomes that instant in the context date format, while 0 or a negative
					// value becomes an empty string. Non-numeric values, or numbers beyond int
					// range, make parseInt throw.
					if(true == attributeTypesArray[i].equals("timestamp"))
					{
						String currentAttr = attributeNamesArray[i];
						boolean attrIsConverted = vecAttrConversionComplete.contains(currentAttr);
						if(vecAttrConversionComplete.isEmpty() || !attrIsConverted)
						{
							if(attributes.containsKey(currentAttr))
							{
								String value = (String)attributes.get(currentAttr);
								int attrValue = Integer.parseInt(value);
								String tmpDate = "";
								if(attrValue>0) {
									tmpDate = formatValuesOfDateAttributes(iContext, attrValue);
								}
								attributes.put(currentAttr, tmpDate);
								vecAttrConversionComplete.add(currentAttr);
							}
						}
					}
					i++;
				} while(true);
			}
			// The second pass asks for each remaining key's attribute type, so timestamp
			// attributes not defined on the type are converted too. Here 0 is formatted rather
			// than emptied.
			Iterator iter = attributes.entrySet().iterator();
			do
			{
				if(!iter.hasNext())
					break;
				java.util.Map.Entry entry = (java.util.Map.Entry)iter.next();
				String currentAtributeName = (String)entry.getKey();
				if(!vecAttrConversionComplete.contains(currentAtributeName))
				{
					String query = MqlUtil.mqlCommand(iContext, "print attribute \"$1\" select type dump", true,
							new String[] { currentAtributeName });
					if(true == query.equals("timestamp"))
					{
						String strAttrValue = (String)attributes.get(currentAtributeName);
						int intgrtedAttrValue = Integer.parseInt(strAttrValue);
						attributes.put(currentAtributeName, formatValuesOfDateAttributes(iContext, intgrtedAttrValue));
						vecAttrConversionComplete.add(currentAtributeName);
					}
				}
			} while(true);
		}
	}

	// Formats a date given in seconds with the context date format.
	private String formatValuesOfDateAttributes(Context iContext, int attrValue)
		throws InvocationTargetException, MatrixException, ClassNotFoundException, NoSuchMethodException, 
			   Exception
	{		
		SimpleDateFormat format = DateFormatUtil.initDateFormat(iContext);
		// Seconds are widened to long before multiplying by 1000: 2000000000 gives 2000000000000
		// milliseconds, which an int product would overflow.
		Date date = new Date((long)attrValue * (long)1000);
		String formattedDate = format.format(date);
		return formattedDate;
	}

	// Create Document
	private Object[] createDocument(Context iContext, String iFolderId,
			String strParentType, HashMap attributes, String type, String language, String docName,
			String changeAction, String filesToCheckin[], String checkinReason[], boolean checkin, boolean licenseVal)
			throws InvocationTargetException, MatrixException, ClassNotFoundException, NoSuchMethodException, 
					Exception
	{
		// When a change action id is given, the operations are recorded under that change
		if (UIUtil.isNullOrEmpty(changeAction) == false) {
			// objects under change
			ECMUtil.setChangeOnTransaction(iContext, changeAction);
		}
		
		// policy is taken out of the attribute map and stays null when absent. objectName stays
		// empty and revision stays null for the creation calls below.
		String policy = (String) null;
		if (attributes.containsKey("policy")) {
			policy = (String) attributes.get("policy");
			attributes.remove("policy");
		}
		String objectName = "";
		String description = (String) null;
		String docTitle = (String) null;
		String revision = (String) null;
		String docLanguage = "English";
		java.util.List vecAttrConversionComplete = new ArrayList();

		// Created On and Version Date are converted from seconds here and listed in
		// vecAttrConversionComplete, so formalizeAttributesOfDateType skips them. Unlike in that
		// method, a value of 0 is still formatted.
		if (attributes.containsKey("Created On")) {
			SimpleDateFormat format = DateFormatUtil.initDateFormat(iContext);
			long lcreatedOnSeconds = Integer.parseInt((String)attributes.get("Created On"))*(long)1000;
			Date date = new Date(lcreatedOnSeconds);
			String formattedDate = format.format(date);
			attributes.put("Created On", formattedDate);
			vecAttrConversionComplete.add("Created On");
		}
		if (attributes.containsKey("Version Date")) {
			SimpleDateFormat format = DateFormatUtil.initDateFormat(iContext);
			long lcreatedOnSeconds = Integer.parseInt((String)attributes.get("Version Date"))*(long)1000;
			Date date = new Date(lcreatedOnSeconds);
			String formattedDate = format.format(date);
			attributes.put("Version Date", formattedDate);
			vecAttrConversionComplete.add("Version Date");
		}

		// name is dropped from the attributes. description, Title and Language are taken out and
		// passed separately, with Language defaulting to English.
		if (attributes.containsKey("name")) {
			attributes.remove("name");
		}

		if (attributes.containsKey("description")) {
			description = (String) attributes.get("description");
			attributes.remove("description");
		}

		if (attributes.containsKey("Title")) {
			docTitle = (String) attributes.get("Title");
			attributes.remove("Title");
		}

		if (attributes.containsKey("Language")) {
			docLanguage = (String) attributes.get("Language");
			attributes.remove("Language");
		}

		formalizeAttributesOfDateType(iContext, attributes, type, vecAttrConversionComplete);
		
		String objectId = "";
		DomainObject iObject = null;
		boolean folderExist = true;
		// A null, empty or "null" (any case) folder id means the document is created without a
		// parent.
		if(iFolderId == null) {
			folderExist = false;
		} else {
			if(iFolderId.equals("") || "".equals(iFolderId) || "null".equalsIgnoreCase(iFolderId)){
				folderExist = false;
			}
		}

		String relationship_language_zero = "";
		if (folderExist) {
			// The parent's kind sets the relationship: a workspace vault uses its root-based
			// relationship (left empty if the lookup throws), a task uses Task Deliverable, and a
			// documented entity uses Reference Document. A parent of any other type leaves iObject
			// null, which later sends the attachment through the PLM modeler instead.
			if (isWorkspaceVault(iContext, strParentType)) {
				iObject = new WorkspaceVault(iFolderId);
				iObject.open(iContext);
				// Get the relationship
				try {
					relationship_language_zero = getRelationShipType(
						iContext, iFolderId);
				} catch (Exception e) {
					// The relationship stays empty
				}
			} else if (isTask(iContext, strParentType)) {	
				iObject = new Task(iFolderId);
				iObject.open(iContext);
				relationship_language_zero = "Task Deliverable";
			} else if (isDocumentedPCEntity(iContext, strParentType)) {
				iObject = new DomainObject(iFolderId);
				iObject.open(iContext);
				relationship_language_zero = "Reference Document";
			}
			
			// Check if the type is Task or Vaulted Docs
			if ("Task Deliverable".equals(relationship_language_zero) || "Vaulted Documents Rev2".equals(relationship_language_zero)) {
				// Task Deliverable and Vaulted Documents Rev2 links need the license; other links
				// do not.
				if (!licenseVal)
					return licenseError();
			}
		} else {
			iObject = null;
		}

		Object commonDocument = null;
		try {
			// Generic documents are created and linked by the emxGenericDocument program, using
			// the first approver it returns and a fixed vault. Any other type goes through
			// CommonDocument.createAndConnect, in the vault the policy chooser gives for that type
			// or in the context vault when it gives none.
			if (type.equals("Generic Document")) {
				StringList approvers = (StringList) JPO.invoke(iContext,
						"emxGenericDocument", null, "getApprovers", null,
						StringList.class);
				String approverName = (String) approvers.get(0);
				String vault = "vplm";
				HashMap hmParams = new HashMap();
				hmParams.put("type", type);
				hmParams.put("name", objectName);
				hmParams.put("revision", revision);
				hmParams.put("description", description);
				hmParams.put("policy", policy);
				hmParams.put("vault", vault);
				hmParams.put("approverName", approverName);
				hmParams.put("map", attributes);
				hmParams.put("relationshipName", relationship_language_zero);
				hmParams.put("parentId", iFolderId);
				commonDocument = JPO.invoke(iContext, "emxGenericDocument", null, "createAndConnect", JPO.packArgs(hmParams), CommonDocument.class);
			} else {
				DefaultConditionedObject defaultConditionedObject = new DefaultConditionedObject(type);
				defaultConditionedObject.setAttributes(iContext);
				String vault = PLMPolicyChooser.getVault(iContext,
						defaultConditionedObject, PLMChooserType.TYPE_VAULT);
				if (null == vault || vault.length() == 0)
					vault = iContext.getVault().getName();
				commonDocument = new CommonDocument();
				((CommonDocument)commonDocument).createAndConnect(iContext, type, objectName, revision,
					policy, description, vault, docTitle, docLanguage,
					iObject, relationship_language_zero, "true", attributes);
				// Under a change action, the creation is logged against the new document's
				// physical id.
				if (UIUtil.isNullOrEmpty(changeAction) == false) {
					// objects under change
					ECMUtil.applyChangeLog(iContext,((DomainObject)commonDocument).getPhysicalId(iContext), false, "Create",
							"", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			String errorCode = "";
			if(isAccessDenied(e)){
				errorCode = "E_DOC_NO_CREATE_ACCESS";
			} else {
				errorCode = "ProgramCentralProcAttachCreateDoc "+e.getLocalizedMessage();
			}
			Object[] oRetour = new Object[] { errorCode, new Object[] {} };
			return oRetour;
		}
		if(null == commonDocument){
			Object[] oRetour = new Object[] { "ProcCreateDocError", new Object[] {} };
			return oRetour;
		}
		objectId = ((DomainObject)commonDocument).getObjectId();
		int nbDocs = filesToCheckin.length;

		// Files are checked in only when checkin is set, there is at least one and docName is
		// non-empty.
		if (checkin && nbDocs != 0 && !"".equals(docName)) {
			StringList slDocFileToCheckin = new StringList(nbDocs);
			StringList slAttachExistingDoc = new StringList(nbDocs);
			StringList slFormatOfFiles = new StringList(nbDocs);
			String tmpFileName = "";
			String tmpCheckinReason = "";
			// For each file, the three lists get the document id, the generic format and the file
			// name, and a version is created for names that are neither empty nor "null". Any
			// failure deletes the whole new document and returns the error.
			for (int i = 0; i < nbDocs; i++) {
				tmpFileName = filesToCheckin[i];
				tmpCheckinReason = checkinReason[i];
				slDocFileToCheckin.addElement(objectId);
				slAttachExistingDoc.addElement("generic");
				slFormatOfFiles.addElement(tmpFileName);
				HashMap hmAttrCheckin = new HashMap();
				String strCheckinParam = CommonDocument.ATTRIBUTE_CHECKIN_REASON;
				hmAttrCheckin.put(strCheckinParam, tmpCheckinReason);
				if (tmpFileName != null && !"".equals(tmpFileName) && !"null".equals(tmpFileName)) {
					try{
					((CommonDocument)commonDocument).createVersion(iContext, description, tmpFileName, hmAttrCheckin);
					}catch(Exception e){
						e.printStackTrace();
						String pErrorCode = "ProgramCentralProcAttachCreateVersion "
								+ e.getLocalizedMessage();
						String itemsToDelte[] = {objectId};
						CommonDocument.deleteDocuments(iContext,itemsToDelte);
						Object[] oRetour = new Object[] { pErrorCode, new Object[] {} };
						return oRetour;
					}
				}
			}
			try{
				// All files are checked in by one call, and its failure also deletes the new
				// document.
				DocumentUtil.checkinUpdate(iContext, slDocFileToCheckin, language, slAttachExistingDoc, slFormatOfFiles, docName, null, null, true);
			}catch(Exception e){
				e.printStackTrace();
				String pErrorCode = "ProgramCentralProcAttachCheckinUpdate "
						+ e.getLocalizedMessage();
				String itemsToDelte[] = {objectId};
				CommonDocument.deleteDocuments(iContext,itemsToDelte);
				Object[] oRetour = new Object[] { pErrorCode, new Object[] {} };
				return oRetour;
			}
		}

        PLMCoreModelerSession plmcoresession = PLMCoreModelerSession
                .getPLMCoreModelerSessionFromContext(iContext);
        plmcoresession.openSession();
        PLMxDMT plmdmt = (PLMxDMT) plmcoresession
                .getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");

        // Get Document PLM Id by converting M1 Id to PLM Id

        ArrayList oParamsWsV2M1 = new ArrayList();
        // The document id goes first and the parent id second, so arrPLMIds[0] and arrPLMIds[1]
        // map to them.
        oParamsWsV2M1.add(objectId); // Doc M1 Id

        if (folderExist) {
            oParamsWsV2M1.add(iFolderId); // Folder M1 Id
        }

        String[] arrPLMIds = new String[10];

        arrPLMIds = plmdmt.convertM1ID2PLMID(oParamsWsV2M1);

        ArrayList slM1IDs = new ArrayList();
        String f1 = "S_OK";

        String docPLMId = arrPLMIds[0]; // PLM Id of Doc

        try {
            slM1IDs.add(new PLMID(docPLMId));
        } catch (Exception e) {
            f1 = "ProcCreateDocGetPLMIDError";
            e.printStackTrace();
        }
        // The modeler attachment runs only for a parent of none of the known kinds, that is, when
        // iObject stayed null; the other parents were passed to the creation call above.
        if (folderExist) {
        	if(iObject == null) {
	            // Attach Doc to folder
	            try {
	
	                String folderPLMId = arrPLMIds[1]; // PLM Id of Folder
	
	                PLMxEntityDef cbpObject = null;
	                IPLMxCoreAccess ce = (IPLMxCoreAccess) plmcoresession
	                        .getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
	                if (ce != null) {
	                    PLMxJResultSet rsrs = ce.getProperties(folderPLMId);
	                    if (rsrs != null) {
	                        while (rsrs.next()) {
	                            cbpObject = rsrs.extractEntityFromRow();
	                        }
	                    }
	                }
	                // The document is attached to the parent reference entity, and the modeler
	                // session is committed to apply the attachment.
	                plmdmt.attachDocToReference(
	                        (PLMxReferenceEntity) cbpObject, docPLMId, true);
	
	                CommitReport commitReport = null;
	                commitReport = plmcoresession.commitSession(true);
	
	                // On a failed commit, the status is the error code of the first record that
	                // did not succeed or, when none gives one, the global diagnostic. The document
	                // is deleted in both cases.
	                if (!commitReport.getGlobalStatus().equals("SUCCEEDED")) {
	                    String tmpErrorCode = "";
	                    CommitRecord crs[] = 
	                    		commitReport.getErrorRecords();
	                    if (crs != null) {
	                        for (int c = 0; c < crs.length; c++) {
	                            CommitRecord record = crs[c];
	                            // Take the error code of the first record not SUCCEEDED
	                            if (!CommitReport.SUCCEEDED
	                                    .equals(crs[c]
	                                            .getStatus())) {
	                                tmpErrorCode = record
	                                        .getErrorCode();
	                                break;
	                            }
	                        }
	                    }
	
	                    if ("".equals(tmpErrorCode)) {
	                        String pErrorCode = "ProgramCentralProcAttachDocAttachToRef  "
	                                + commitReport
	                                        .getGlobalDiagnostic();
	                        tmpErrorCode = pErrorCode;
	                    }
	                    String itemsToDelte[] = {objectId};
	                    CommonDocument.deleteDocuments(iContext,itemsToDelte);
	                    Object[] oRetour = new Object[] {
	                            tmpErrorCode, new Object[] {} };
	                    return oRetour;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	                String pErrorCode = "ProgramCentralProcAttachDocAttachToRef "
	                        + e.getLocalizedMessage();
	                String itemsToDelte[] = {objectId};
	                CommonDocument.deleteDocuments(iContext,itemsToDelte);
	                Object[] oRetour = new Object[] { pErrorCode,
	                        new Object[] {} };
	                return oRetour;
	            }
        	}
        }

        if (UIUtil.isNullOrEmpty(changeAction) == false) {
        	// objects under change
        	ECMUtil.unsetChangeOnTransaction(iContext);
        }
        // On success the status is S_OK unless wrapping the document's PLM id failed, and the
        // payload holds that PLMID.
        Object[] oRetour = new Object[] { f1, slM1IDs.toArray() };
		return oRetour;
	}

	// Revise a file of a document
	private Object[] reviseDocument(Context iContext, String iObjectId,
			String language, String docName, String fileName, String newFileName, String checkinReason, String changeAction)
		throws InstantiationException, MatrixException, Exception
	{
		if (UIUtil.isNullOrEmpty(changeAction) == false) {
			// objects under change
			ECMUtil.setChangeOnTransaction(iContext, changeAction);
		}
		
		String retour = "S_OK";
		
		CommonDocument doc = new CommonDocument(iObjectId);
		doc.open(iContext);

		StringList slDocFileToCheckin = new StringList(1);
		StringList slAttachExistingDoc = new StringList(1);
		StringList slFormatOfFiles = new StringList(1);
		slDocFileToCheckin.addElement(iObjectId);
		slAttachExistingDoc.addElement("generic");
		slFormatOfFiles.addElement(newFileName);

		// Versionable documents are revised by version: the file must be among the active
		// versions, and its version object must be locked.
		boolean bversionnable = isVersionnable(iContext, iObjectId);

		if (bversionnable) {

			// Get the active file if its locked
			StringList selects = new StringList(2);
			selects.add(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
			selects.add(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);
			Map mapDoc = doc.getInfo(iContext, selects);
			StringList slfiles = (StringList) mapDoc.get(CommonDocument.SELECT_FILE_NAMES_OF_ACTIVE_VERSION);
			StringList slIds = (StringList) mapDoc.get(CommonDocument.SELECT_ACTIVE_FILE_VERSION_ID);

			String strObjFileId = "";
			// File names and version ids are read as parallel lists, so the index of fileName in
			// one picks the id in the other. A name that is not found gives
			// ProcReviseDocFileNotFound.
			int nbFile = slfiles.indexOf(fileName);
			if (-1 != nbFile && slIds.size() >= nbFile) {
				strObjFileId = (String) slIds.get(nbFile);
			}
			if (strObjFileId.equals("")) {
				retour = "ProcReviseDocFileNotFound";
				Object[] oRetour = new Object[] { retour, new Object[] {} };
				return oRetour;
			} else {
				DomainObject dobject = DomainObject.newInstance(iContext,
						strObjFileId);
				String strlocked = dobject.getInfo(iContext,"locked");
				Boolean blocked = new Boolean(strlocked);
				if (!blocked.booleanValue()) {
					retour = "ProcReviseDocFileNotCO";
					Object[] oRetour = new Object[] { retour, new Object[] {} };
					return oRetour;
				}
			}
		} else {
			// Non-versionable documents are matched by file name only. When newFileName is already
			// present, the flow goes on to reviseVersion below; otherwise the result of
			// addFilesToDocument is returned.
			boolean bFileNameExist = false;
			StringList sfileName = new StringList(1);
			sfileName.addElement("format.file.name");
			Map mfileName = doc.getInfo(iContext, sfileName);
			StringList slfileformat = (StringList) mfileName
					.get("format.file.name");
			if(slfileformat != null) {
				int nbFileformat = slfileformat.indexOf(newFileName);
				if (-1 != nbFileformat && slfileformat.size() >= nbFileformat) {
					bFileNameExist = true;
				}
			}
			// The new file is not on the document yet: replace the old file by it
			if (!bFileNameExist) {
				doc.deleteFile(iContext, fileName, "generic");
				String[] tab = new String[1];
				tab[0] = checkinReason;
				String[] tab1 = new String[1];
				tab1[0] = newFileName;
				Object[] oRetour = addFilesToDocument(iContext, iObjectId,
						language, docName, tab1, tab,changeAction);
				return oRetour;
			}
		}

		HashMap hmAttrCheckin = new HashMap();
		String cmtAttributeName = CommonDocument.ATTRIBUTE_CHECKIN_REASON;
		hmAttrCheckin.put(cmtAttributeName, checkinReason);
		
		try {
			// The version is revised, then the check-in of the new file is updated, and under a
			// change action a FILEUPDATED entry is logged. The finally block releases the change
			// action whatever the outcome.
			doc.reviseVersion(iContext, fileName, newFileName, hmAttrCheckin);
			DocumentUtil.checkinUpdate(iContext, slDocFileToCheckin, language,slAttachExistingDoc, slFormatOfFiles, docName,		null, null, true);
			
			if (UIUtil.isNullOrEmpty(changeAction) == false) {
				// objects under change
				ECMUtil.applyChangeLog(iContext, doc.getPhysicalId(iContext),
						false, "Update",
						"{\"Operation\":\"FILEUPDATED\"}", newFileName);

			}
			
			
		} catch (Exception e) {
				String errorCode = "";
				e.printStackTrace();
				if(isAccessDenied(e)){
					errorCode = "E_DOC_NO_REVISE_VERSION_ACCESS";
				} else {
					errorCode = "ProgramCentralProcAttachReviseVersion "+e.getLocalizedMessage();
				}
				retour = errorCode;
			
		}finally{
			if (UIUtil.isNullOrEmpty(changeAction) == false) {
				// objects under change
				ECMUtil.unsetChangeOnTransaction(iContext);
			}
		}
		
		Object[] oRetour = new Object[] { retour, new Object[] {} };
		return oRetour;

	}

	// Add File to Document
	private Object[] addFilesToDocument(Context iContext, String iObjectId,
		String language, String docName, String fileNames[], String checkinReasons[],String changeAction)
		throws MatrixException, Exception
	{
		if (UIUtil.isNullOrEmpty(changeAction) == false) {
			// objects under change
			ECMUtil.setChangeOnTransaction(iContext, changeAction);
		}
		
		CommonDocument doc = new CommonDocument(iObjectId);
		doc.open(iContext);

		int nbDocs = fileNames.length;
		StringList slDocFileToCheckin = new StringList(nbDocs);
		StringList slAttachExistingDoc = new StringList(nbDocs);
		StringList slFormatOfFiles = new StringList(nbDocs);

		String tmpFileName = "";
		String tmpCheckinReason = "";
		ArrayList createdVersionIds = new ArrayList();

		// For each file, the three check-in lists get the document id, the generic format and the
		// file name. The version id returned by createVersion is kept for a possible rollback.
		for (int i = 0; i < nbDocs; i++) {
			tmpFileName = fileNames[i];
			tmpCheckinReason = checkinReasons[i];

			slDocFileToCheckin.addElement(iObjectId);
			slAttachExistingDoc.addElement("generic");
			slFormatOfFiles.addElement(tmpFileName);

			HashMap hmAttrCheckin = new HashMap();
			String cmtAttributeName = CommonDocument.ATTRIBUTE_CHECKIN_REASON;
			hmAttrCheckin.put(cmtAttributeName, tmpCheckinReason);
			
			// Under a change action, a FILEADDED entry is logged for every file before its version
			// is created, and also for empty names.
			if (UIUtil.isNullOrEmpty(changeAction) == false) {
				// objects under change
				ECMUtil.applyChangeLog(iContext, doc.getPhysicalId(iContext),
						false, "Update",
						"{\"Operation\":\"FILEADDED\"}", tmpFileName);

			}

			// Empty or "null" names get no version. The first createVersion failure returns its
			// code at once, leaving the versions made before it.
			if (tmpFileName != null && !"".equals(tmpFileName) && !"null".equals(tmpFileName)) {
				try
				{
				createdVersionIds.add(doc.createVersion(iContext,tmpCheckinReason, tmpFileName,hmAttrCheckin));
				}
				catch (Exception e) {
					String errorCode = "";
					e.printStackTrace();
					if(isAccessDenied(e)){
						errorCode = "E_DOC_NO_ADDFILE_ACCESS";
					} else {
						errorCode = "ProgramCentralProcAttachCreateVersion "+e.getLocalizedMessage();
					}
					//Error return
					Object[] oRetour = new Object[] { errorCode, new Object[] {} };
					return oRetour;
							
				}
			}
		}

		try {
			DocumentUtil.checkinUpdate(iContext, slDocFileToCheckin, language,
					slAttachExistingDoc, slFormatOfFiles, docName, null,
					null, true);
		} catch (Exception e) {
			// The versions created above are removed again before returning, by version id for
			// versionable documents and by file name otherwise.
			String errorCode = "";
			e.printStackTrace();
			if(isAccessDenied(e)){
				errorCode = "E_DOC_NO_CI_UPDATE_ACCESS";
			} else {
				errorCode = "ProgramCentralProcAttachCheckinUpdate "+e.getLocalizedMessage();
			}
			
			// Remove the versions created above
			deleteVersion(iContext, iObjectId, isVersionnable(iContext, iObjectId) ? (String[]) createdVersionIds.toArray(new String[0]) : fileNames, false,  changeAction);
			//Error return
			Object[] oRetour = new Object[] { errorCode, new Object[] {} };
			return oRetour;
			
		}finally{
			if (UIUtil.isNullOrEmpty(changeAction) == false) {
				// objects under change
				ECMUtil.unsetChangeOnTransaction(iContext);
			}
		}
		String retour = "S_OK";
		//success return
		Object[] oRetour = new Object[] { retour, new Object[] {} };		
		return oRetour;
	}

	// Delete Version
	private Object[] deleteVersion(Context iContext, String iObjectId,
			String iFileIDs[], boolean destroy, String changeAction) throws MatrixException, Exception {
		String retour = "S_OK";
		CommonDocument doc = new CommonDocument(iObjectId);
		doc.open(iContext);

		if (UIUtil.isNullOrEmpty(changeAction) == false) {
			// objects under change
			ECMUtil.setChangeOnTransaction(iContext, changeAction);
		}
		
		// Versionable documents are handled by version id: destroy is passed through, and a
		// FILEREMOVED entry is logged per id under a change action. Other documents are handled by
		// file name in the generic format. In both cases the first failure returns its code and
		// earlier deletions stay; for {v1, v2} with v2 failing, v1 is already gone.
		boolean bversionnable = isVersionnable(iContext,iObjectId);
		if (bversionnable) {
			boolean bDestroy = destroy;
			int nbDocs = iFileIDs.length;
			for (int i = 0; i < nbDocs; i++) {
				String tmpObjectId = iFileIDs[i];
				try {
					doc.deleteVersion(iContext, tmpObjectId,bDestroy);
					if (UIUtil.isNullOrEmpty(changeAction) == false) {
						// objects under change
						ECMUtil
								.applyChangeLog(iContext, doc.getPhysicalId(iContext), false, "Update",
										"{\"Operation\":\"FILEREMOVED\"}", tmpObjectId);
					}
				} catch (Exception e) {
					String pErrorCode = "";
					e.printStackTrace();
					if(isAccessDenied(e)){
						pErrorCode = "E_DOC_NO_DELVERSION_ACCESS";
					} else {
						pErrorCode = "ProgramCentralProcAttachDeleteVersion "
							+ e.getLocalizedMessage();
					}
					retour = pErrorCode;
					Object[] oRetour = new Object[] { retour, new Object[] {} };
					return oRetour;
				}
			}
		} else {
			int nbDocs = iFileIDs.length;
			for (int i = 0; i < nbDocs; i++) {
				String tmpObjectId = iFileIDs[i];
				try {
					doc.deleteFile(iContext, tmpObjectId, "generic");
				} catch (Exception e) {
					String pErrorCode = "";
					e.printStackTrace();
					if(isAccessDenied(e)){
						pErrorCode = "E_DOC_NO_DELFILE_ACCESS";
					} else {
						pErrorCode = "ProgramCentralProcAttachDeleteFile "
							+ e.getLocalizedMessage();
					}
					retour = pErrorCode;
					Object[] oRetour = new Object[] { retour, new Object[] {} };
					return oRetour;
				} finally {
					// In the file branch, the change action is released after the last file, or as
					// soon as a failure has set the status.
					if (UIUtil.isNullOrEmpty(changeAction) == false && (i == nbDocs - 1 || !"S_OK".equals(retour))) {
						// objects under change
						ECMUtil.unsetChangeOnTransaction(iContext);
					}
				}
			}
		}
		
		
		//success return
		Object[] oRetour = new Object[] { retour, new Object[] {} };
		return oRetour;
	}

	// Check Out Files
	private Object[] checkout(Context iContext, String iObjectId,
			String iFileIDs[]) throws MatrixException, Exception {
		try
		{
			java.util.HashMap paramMap = new HashMap();
			paramMap.put("objectId", iObjectId);
			// The emxCommonDocument program decides check-out access. A false answer gives the
			// access error code, and any exception gives E_FAIL, before any file is touched.
			Boolean invokeResult = (Boolean) JPO.invoke(iContext, "emxCommonDocument", null, "hasDocumentCheckOutAccess", JPO.packArgs(paramMap), Boolean.class);
			if(!invokeResult.booleanValue()){
				String errorCode = "E_DOC_NO_DOCFILE_CO_ACCESS";
				Object[] oRetour = new Object[] { errorCode, new Object[] {} };
				return oRetour;
			}
		}catch(Exception e){
			e.printStackTrace();
			Object[] oRetour = new Object[] { "E_FAIL", new Object[] {} };
			return oRetour;
		}
		int nbFiles = iFileIDs.length;
		// An empty file list means every file of the document, as listed by getListFileName.
		if (nbFiles == 0)
			iFileIDs = getListFileName(iContext, iObjectId);

		nbFiles = iFileIDs.length;
		CommonDocument doc = new CommonDocument(iObjectId);
		doc.open(iContext);
		
		try {
		
			for(int i=0; i< nbFiles; i++){
				doc.checkout(iContext, "checkout", iFileIDs[i], "generic", "undefined");
			}
			
		} catch (Exception e) {
			String errorCode = "";
			e.printStackTrace();
			if(isAccessDenied(e)){
				errorCode = "E_DOC_NO_DOCFILE_CO_ACCESS";
			} else {
				errorCode = "E_FAIL";
			}
			Object[] oRetour = new Object[] { errorCode, new Object[] {} };
			return oRetour;
		}

		// On success the answer is the list of locked files, e.g. status a.txt,b.txt, with an
		// empty payload.
		return getListFilesCheckedOut(iContext, iObjectId);

	}
	
	
	// Undo Checkout
	private Object[] undoCheckout(Context iContext, String iObjectId) throws MatrixException, Exception {
		Object[] oRetour;
		com.matrixone.apps.common.Document doc = new com.matrixone.apps.common.Document(iObjectId);
		doc.open(iContext);
		try{
			// Undo works on the whole document; any failure returns its message with a fixed
			// prefix.
			doc.undoCheckout(iContext);
		}catch(Exception e)
		{
			e.printStackTrace();
			String errorCode = "ProgramCentralProcAttachUncheckout "	+ e.getLocalizedMessage();
			oRetour = new Object[] { errorCode, new Object[] {} };
			return oRetour;
		}
		
		String retour = "S_OK";
		//Success return
		oRetour = new Object[] { retour, new Object[] {} };
		return oRetour;
	}

	// Clone
	private Object[] CloneWVs(Context iContext, String iTargetFolderID,
			String iFolderIDs[], boolean licenseVal) throws Exception {
		// The status starts as WSV_CCP_ALL_FAIL, which is also what an empty folder list returns.
		Object[] oRetour = new Object[2];
		oRetour[0] = "WSV_CCP_ALL_FAIL";
		oRetour[1] = new Object[] {};
		int failNum = 0;
		int nbFolder = iFolderIDs.length;
		
		String pType = getRootType(iContext, iTargetFolderID);

		if (pType.equals("Project Space")) {
			if (!licenseVal) {
				return licenseError();
			}
		}
		
		for(int i=0; i < nbFolder; i++){
			// Every source must share the target's root type; a single mismatch returns the
			// localized cut-and-paste refusal before anything is cloned.
			if (!getRootType(iContext, iFolderIDs[i]).equals(getRootType(iContext, iTargetFolderID))) {
				oRetour[0] = ResourceBundle.getBundle("emxDocumentReferenceStringResource").getString("emxDocumentReference.NoAccess.cutPasteFolder");
				return oRetour;
			}
		}
		BusinessObject targetObject = new BusinessObject(iTargetFolderID);
		targetObject.open(iContext);
		String targetType = targetObject.getTypeName();
	
		// Only a Workspace Vault or Workspace target accepts clones, and each source structure is
		// cloned under it with the third argument true. An exception from cloneStructure is
		// rethrown, leaving the clones made before it in the open transaction.
		if (targetType.equals("Workspace Vault")
				|| targetType.equals("Workspace")) {

			WorkspaceVault destFolder = (WorkspaceVault) DomainObject.newInstance(iContext, DomainConstants.TYPE_WORKSPACE_VAULT,"Team");
			// Paste the folders under current Workspace Vault
			try {
				for(int i=0; i < nbFolder; i++){
					if (getRootType(iContext, iFolderIDs[i]).equals("Project Space")) {
						if (!licenseVal) {
							failNum++;
						} else {
							WorkspaceVault srcFolder = (WorkspaceVault) DomainObject.newInstance(iContext, DomainConstants.TYPE_WORKSPACE_VAULT,"Team");
							srcFolder.setId(iFolderIDs[i]);
							destFolder.setId(iTargetFolderID);
							srcFolder.cloneStructure(iContext, destFolder, true);
						}
					} else {
						WorkspaceVault srcFolder = (WorkspaceVault) DomainObject.newInstance(iContext, DomainConstants.TYPE_WORKSPACE_VAULT,"Team");
						srcFolder.setId(iFolderIDs[i]);
						destFolder.setId(iTargetFolderID);
						srcFolder.cloneStructure(iContext, destFolder, true);
					}
				}
			} catch (Exception e) {
				throw e;
			}
		} else {
			// Nothing can be cloned under any other target type.
			failNum = nbFolder;
		}

		// The status comes from the counts: 1 of 1 failed gives WSV_CCP_FAIL, all of several
		// failed gives WSV_CCP_ALL_FAIL, some of several gives WSV_CCP_NOT_ALL_SUCCESS, and none
		// failed gives WSV_CCP_SUCCESS.
		if (nbFolder >= 1) {
			if (failNum >= 1) {
				if (nbFolder == 1) {
					oRetour[0] = "WSV_CCP_FAIL";
				} else if (nbFolder == failNum) {
					oRetour[0] = "WSV_CCP_ALL_FAIL";
				} else if (nbFolder > 1) {
					oRetour[0] = "WSV_CCP_NOT_ALL_SUCCESS";
				}
			} else {
				oRetour[0] = "WSV_CCP_SUCCESS";
			}
		}
		return oRetour;
	}
	
	// GetProjects
	Object[] getProjects(Context iContext) throws InvocationTargetException,
		ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
		MatrixException
	{
		// ProjectSpace and Person are reached by reflection. getProjects is static, so the object
		// passed to invoke is ignored.
		Class clazzRetour = Class.forName("com.matrixone.apps.program.ProjectSpace");
		// The capacity 2 is only a size hint; five keys are selected.
		StringList objectSelects = new StringList(2);
		objectSelects.addElement("physicalid");
		objectSelects.addElement("logicalid");
		objectSelects.addElement("Name");
		objectSelects.addElement("Revision");
		objectSelects.addElement("type");

		Class clazzParam = Class.forName("com.matrixone.apps.common.Person");
		Object oParam = clazzParam.getMethod("getPerson",new Class[] { Context.class }).invoke(null,new Object[] { iContext });
		
		MapList matrixRetour = (MapList) clazzRetour.getMethod("getProjects",
				new Class[] { Context.class, clazzParam, StringList.class,
						StringList.class, String.class, String.class }).invoke(
				"getProjects", new Object[] { iContext, oParam, objectSelects,
						DomainConstants.EMPTY_STRINGLIST, "", "" });

		ArrayList slM1IDs = new ArrayList();
		String f1 = "S_OK";

		try {

			ListIterator liProjects = matrixRetour.listIterator();
			
			while (liProjects.hasNext()) {
				Map mapProject = (Map) liProjects.next();
				String strProjectId = (String)mapProject.get("type");
				String strPhysicalId = (String)mapProject.get("physicalid");
				DomainObject dom = new DomainObject(strPhysicalId);
				// Experiments, matched by exact type or by kind, fall into the empty branch and
				// are left out. Every other project becomes a PLMID of class Class/Project Space
				// built from its physical and logical ids.
				if(strProjectId.equals(PropertyUtil.getSchemaProperty("type_Experiment"))
					|| dom.isKindOf(iContext, PropertyUtil.getSchemaProperty("type_Experiment"))){
				}else{
					slM1IDs.add(new PLMID("Class/Project Space",(String)mapProject.get("physicalid"),(String)mapProject.get("logicalid") ));
				} 
			}
		} catch (Exception e) {
			e.printStackTrace();
			String pErrorCode = "ProgramCentralProcAttachGetProjects "+e.getLocalizedMessage();
			Object[] oRetour = new Object[] { pErrorCode, new Object[] {} };
			return oRetour;
		}
		Object[] oRetour = new Object[] { f1, slM1IDs.toArray() };
		return oRetour;
	}
	
	// Get Workspaces
	Object[] getWorkspaces(Context iContext) throws InvocationTargetException,
		ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
		MatrixException
	{
		MapList strRetour;
		Class clazzParam = Class.forName("com.matrixone.apps.common.Person");
		clazzParam.getMethod("getPerson",new Class[] { Context.class }).invoke(null,new Object[] { iContext });
		try {
			// All states are requested from getWorkspacesForOwner.
			strRetour = getWorkspacesForOwner(iContext, "All");
		} catch (Exception e) {
			e.printStackTrace();
			String pErrorCode = "ProgramCentralProcAttachGetWSPFWException "+e.getLocalizedMessage();
			Object[] oRetour = new Object[] { pErrorCode, new Object[] {} };
			return oRetour;
		}

		ArrayList slTargetDeviceM1IDs = new ArrayList();
		ArrayList slM1IDs = new ArrayList();
		String f1 = "S_OK";
		try {
			PLMCoreModelerSession plmCoreSession = PLMCoreModelerSession
					.getPLMCoreModelerSessionFromContext(iContext);
			plmCoreSession.openSession();
			PLMxDMT dmtModeler = (PLMxDMT) plmCoreSession
					.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");
			ListIterator liTeams = strRetour.listIterator();
			while (liTeams.hasNext()) {
				Map mapTeam = (Map) liTeams.next();
				String TeamWorkspaceId = (String) mapTeam.get("id");
				slTargetDeviceM1IDs.add(TeamWorkspaceId);
			}

			// All ids are converted in one call, and the resulting String array becomes the single
			// payload element, so callers receive Object[]{String[]} rather than PLMID objects.
			Object[] o1 = dmtModeler.convertM1ID2PLMID(slTargetDeviceM1IDs);
			slM1IDs.add(o1);
		} catch (Exception e) {
			e.printStackTrace();
			String pErrorCode = "ProgramCentralProcAttachGetWorkspaces "+e.getLocalizedMessage();
			Object[] oRetour = new Object[] { pErrorCode, new Object[] {} };
			return oRetour;
		}
		Object[] oRetour = new Object[] { f1, slM1IDs.toArray() };
		return oRetour;
	}

	// Get Tasks
	Object[] getMyTasks(Context iContext) throws InvocationTargetException,
			ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, MatrixException {
		MapList strRetour;
		try {

			strRetour = getTasksAssignedToUser(iContext);

		} catch (Exception e) {
			e.printStackTrace();
			String pErrorCode = "ProgramCentralProcAttachGetMyTasksFWException "+e.getLocalizedMessage();
			Object[] oRetour = new Object[] { pErrorCode, new Object[] {} };
			return oRetour;
		}

		try {
			ListIterator liTasks = strRetour.listIterator();
			while (liTasks.hasNext()) {
				Map mapTask = (Map) liTasks.next();
				String taskId = (String) mapTask.get("id");
				String taskName = (String) mapTask.get("name");
			}
		} catch (Exception e) {
			e.printStackTrace();
			String tmpSt = "ProgramCentralProcAttachGetMyTasks "+e.getLocalizedMessage();
			Object[] oRetour = new Object[] { tmpSt, new Object[] {} };
			return oRetour;
		}

		ArrayList slTargetDeviceM1IDs = new ArrayList();
		ArrayList slM1IDs = new ArrayList();
		String f1 = "S_OK";
	
		try {
			PLMCoreModelerSession plmCoreSession = PLMCoreModelerSession
					.getPLMCoreModelerSessionFromContext(iContext);
			plmCoreSession.openSession();
			PLMxDMT dmtModeler = (PLMxDMT) plmCoreSession
					.getModeler("com.lanvebex.vplm.modeler.dmt.implementation.PLMxDMT");

			ListIterator liTeams = strRetour.listIterator();
			while (liTeams.hasNext()) {
				Map mapTeam = (Map) liTeams.next();
				String TeamWorkspaceId = (String) mapTeam.get("id");
				slTargetDeviceM1IDs.add(TeamWorkspaceId);
			}

			// Task ids are converted the same way as workspace ids: the payload is one String
			// array of PLM ids, in task list order.
			Object[] o1 = dmtModeler.convertM1ID2PLMID(slTargetDeviceM1IDs);
			slM1IDs.add(o1);
		} catch (Exception e) {
			e.printStackTrace();
			String tmpSt = "ProgramCentralProcAttachGetMyTasks "+e.getLocalizedMessage();
			Object[] oRetour = new Object[] { tmpSt, new Object[] {} };
			return oRetour;
		}

		Object[] oRetour = new Object[] { f1, slM1IDs.toArray() };
		return oRetour;
	}

	static MapList getTasksAssignedToUser(Context iContext)
			throws FrameworkException {

		try {

			// Selectables and schema names are built first; several of them are resolved from
			// symbolic names through PropertyUtil at call time.
			final String ATTRIBUTE_SCHEDULED_COMPLETION_DATE = "attribute["
					+ DomainConstants.ATTRIBUTE_SCHEDULED_COMPLETION_DATE + "]";
			final String ATTRIBUTE_ACTUAL_COMPLETION_DATE = "attribute["
					+ DomainConstants.ATTRIBUTE_ACTUAL_COMPLETION_DATE + "]";
			final String ATTRIBUTE_ROUTE_INSTRUCTIONS = "attribute["
					+ DomainConstants.ATTRIBUTE_ROUTE_INSTRUCTIONS + "]";
			final String ATTRIBUTE_TITLE = "attribute["
					+ DomainConstants.ATTRIBUTE_TITLE + "]";

			final String ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE = "attribute["
					+ DomainConstants.ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE+ "]";

			final String ATTRIBUTE_TASK_ACTUAL_FINISH_DATE = "attribute["
					+ DomainConstants.ATTRIBUTE_TASK_ACTUAL_FINISH_DATE+ "]";

			final String ATTRIBUTE_ROUTE_ACTION = "attribute["
					+ DomainConstants.ATTRIBUTE_ROUTE_ACTION + "]";

			final String RELATIONSHIP_WORKFLOW_TASK = PropertyUtil
					.getSchemaProperty(iContext, "relationship_WorkflowTask");

			final String POLICY_WORKFLOWTASK = PropertyUtil
					.getSchemaProperty(iContext, "policy_WorkflowTask");

			final String RELATIONSHIP_WORKFLOW_TASK_ASSIGNEE = PropertyUtil
					.getSchemaProperty(iContext, "relationship_WorkflowTaskAssignee");

			final String SELECT_STATE_INBOX_TASK_REVIEW = PropertyUtil.getSchemaProperty(iContext, "policy",
					DomainObject.POLICY_INBOX_TASK, "state_Review");

			final String SELECT_STATE_INBOX_TASK_COMPLETE = PropertyUtil.getSchemaProperty(iContext, "policy",
					DomainObject.POLICY_INBOX_TASK, "state_Complete");

			final String SELECT_STATE_WORKFLOWTASK_COMPLETED = PropertyUtil.getSchemaProperty(iContext, "policy",
					POLICY_WORKFLOWTASK, "state_Completed");

			final String STATE_PROJECT_TASK_COMPLETE = PropertyUtil.getSchemaProperty(iContext, "policy",
					DomainObject.POLICY_PROJECT_TASK, "state_Complete");

			final String SELECT_STATE_WORKFLOWTASK_STARTED = PropertyUtil.getSchemaProperty(iContext, "policy",
					POLICY_WORKFLOWTASK, "state_Started");

			final String SELECT_ROUTETASKID = "relationship["
					+ DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.id";			

			final String SELECT_ROUTETASKTYPE = "relationship["
					+ DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.type";

			final String SELECT_ROUTETASKNAME = "relationship["
					+ DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.name";

			final String SELECT_ROUTETASKOWNER = "relationship["
					+ DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.owner";
			
			final String SELECT_ROUTETASKCONTEXTOBJECTNAME = "relationship["
					+ DomainObject.RELATIONSHIP_ROUTE_TASK + "].to.to["
					+ DomainObject.RELATIONSHIP_ROUTE_SCOPE + "].from.name";

			final String SELECT_ROUTETASKCONTEXTOBJECTSCOPEID = "relationship["
					+ DomainObject.RELATIONSHIP_ROUTE_TASK
					+ "].to.to["
					+ DomainObject.RELATIONSHIP_ROUTE_SCOPE + "].from.id";

			final String SELECT_WORKFLOWTASKFROMID = "relationship["
					+ RELATIONSHIP_WORKFLOW_TASK
					+ "].from.id";

			final String SELECT_WORKFLOWTASKFROMNAME = "relationship["
					+ RELATIONSHIP_WORKFLOW_TASK
					+ "].from.name";

			final String SELECT_WORKFLOWTASKFROMTYPE = "relationship["
					+ RELATIONSHIP_WORKFLOW_TASK
					+ "].from.type";

			final String SELECT_TASK_DUE_DATE = "attribute["
					+ PropertyUtil.getSchemaProperty(
							iContext, "attribute_DueDate") + "]";

			final String TYPE_WORKFLOWTASK = PropertyUtil
					.getSchemaProperty(iContext, "type_WorkflowTask");

			DomainObject domPerson = PersonUtil.getPersonObject(iContext);

			StringList objectSelects = new StringList();
			StringList relationshipSelects = new StringList();

			objectSelects.add(DomainConstants.SELECT_NAME);
			objectSelects.add(DomainConstants.SELECT_ID);
			objectSelects.add(DomainConstants.SELECT_DESCRIPTION);
			objectSelects.add(DomainConstants.SELECT_OWNER);
			objectSelects.add(DomainConstants.SELECT_CURRENT);

			objectSelects.add(ATTRIBUTE_ROUTE_ACTION);
			objectSelects.add(ATTRIBUTE_SCHEDULED_COMPLETION_DATE);
			objectSelects.add(ATTRIBUTE_ACTUAL_COMPLETION_DATE);
			objectSelects.add(ATTRIBUTE_ROUTE_INSTRUCTIONS);
			objectSelects.add(ATTRIBUTE_TITLE);
			objectSelects.add(SELECT_ROUTETASKCONTEXTOBJECTSCOPEID);
			objectSelects.add(SELECT_ROUTETASKCONTEXTOBJECTNAME);
			objectSelects.add(SELECT_ROUTETASKID);
			objectSelects.add(SELECT_ROUTETASKNAME);
			objectSelects.add(SELECT_ROUTETASKOWNER);
			objectSelects.add(DomainConstants.SELECT_TYPE);
			objectSelects.add(SELECT_ROUTETASKTYPE);
			objectSelects.add(SELECT_WORKFLOWTASKFROMID);
			objectSelects.add(SELECT_WORKFLOWTASKFROMNAME);
			objectSelects.add(SELECT_WORKFLOWTASKFROMTYPE);
			objectSelects.add(SELECT_TASK_DUE_DATE);
			
			objectSelects.add(ATTRIBUTE_TASK_ESTIMATED_FINISH_DATE);
			objectSelects.add(ATTRIBUTE_ACTUAL_COMPLETION_DATE);
			objectSelects.add(ATTRIBUTE_TASK_ACTUAL_FINISH_DATE);


			Pattern relPattern = new Pattern(DomainObject.RELATIONSHIP_PROJECT_TASK);
			relPattern.addPattern(DomainObject.RELATIONSHIP_ASSIGNED_TASKS);
			relPattern.addPattern(RELATIONSHIP_WORKFLOW_TASK_ASSIGNEE);

			Pattern objPattern = new Pattern(DomainObject.TYPE_INBOX_TASK);
			objPattern.addPattern(DomainObject.TYPE_TASK);
			objPattern.addPattern(TYPE_WORKFLOWTASK);

			// Only open tasks are kept: project tasks not Complete, inbox tasks neither Complete
			// nor in Review, and workflow tasks not Completed.
			String objectWhere = "("
					+ DomainConstants.SELECT_TYPE + "=='" + DomainConstants.TYPE_TASK + "' && "
					+ "current!='" + STATE_PROJECT_TASK_COMPLETE + "') || ("
					+ DomainConstants.SELECT_TYPE + "=='" + DomainConstants.TYPE_INBOX_TASK + "' && "
					+ "current!='" + SELECT_STATE_INBOX_TASK_COMPLETE + "' && "
					+ "current!='" + SELECT_STATE_INBOX_TASK_REVIEW + "') || ("
					+ DomainConstants.SELECT_TYPE + "=='" + TYPE_WORKFLOWTASK + "' && "
					+ "current!='" + SELECT_STATE_WORKFLOWTASK_COMPLETED + "')";

			// Reads the tasks linked to the person by project-task, assigned-task or
			// workflow-assignee relationships, in both directions and one level deep.
			MapList taskList = domPerson.getRelatedObjects(iContext, relPattern
					.getPattern(), objPattern.getPattern(), objectSelects,
					relationshipSelects, true, true, (short) 1, objectWhere, null);
			
			MQLCommand mqlCommand = new MQLCommand();

			String retValue = DomainObject.EMPTY_STRING;			
			String taskCntxtObjectType = "";
			String taskCntxtObjectName = "";			
			String taskCntxtObjectId = "";
			MapList finalTasksList = new MapList();
			
			for(Iterator itr = taskList.iterator(); itr.hasNext();){

				Map mapTask = (Map) itr.next();
				mapTask.put("level", "1");

				String type = (String) mapTask.get(DomainConstants.SELECT_TYPE);

				if (DomainObject.TYPE_TASK.equalsIgnoreCase(type)) {

					// For a project task, the Subtask relationship is expanded in the to direction
					// to the end. The fourth, fifth and seventh |-fields of the first output row
					// become the context object's type, name and id.
					if(mqlCommand.executeCommand(iContext, "expand bus " + (String) mapTask.get(DomainConstants.SELECT_ID) + " to rel " +DomainObject.RELATIONSHIP_SUBTASK + " recurse to end select bus id dump |" )){

						retValue = mqlCommand.getResult().trim();

						if (retValue != null && !"".equals(retValue) ){

							StringTokenizer strTokens = new StringTokenizer(retValue, "|");
							strTokens.nextToken();
							strTokens.nextToken();
							strTokens.nextToken();
							taskCntxtObjectType = strTokens.nextToken();
							taskCntxtObjectName = strTokens.nextToken();
							strTokens.nextToken();
							taskCntxtObjectId = strTokens.nextToken();
							
							mapTask.put("Context Object Type", taskCntxtObjectType);
							mapTask.put("Context Object Name", taskCntxtObjectName);
							mapTask.put("Context Object Id", taskCntxtObjectId);
						}

					}
					// ValidApprovalStatusAction is set per type: WBS-Complete for project tasks;
					// IT-Approve or IT-Complete for inbox tasks, by route action; WFT-Accept for
					// started workflow tasks and WFT-Complete for other workflow tasks. Any other
					// type aborts the whole query.
					mapTask.put("ValidApprovalStatusAction", "WBS-Complete");
				}else if(DomainObject.TYPE_INBOX_TASK.equalsIgnoreCase(type)){

					retValue = (String) mapTask.get(ATTRIBUTE_ROUTE_ACTION);

					if ("Approve".equals(retValue)){
						mapTask.put("ValidApprovalStatusAction", "IT-Approve");
					}else{
						mapTask.put("ValidApprovalStatusAction", "IT-Complete");
					}

				}else if(TYPE_WORKFLOWTASK.equalsIgnoreCase(type)){
					retValue = (String) mapTask.get("current");
					if(SELECT_STATE_WORKFLOWTASK_STARTED.equals(retValue)){
						mapTask.put("ValidApprovalStatusAction", "WFT-Accept");
					}else{
						mapTask.put("ValidApprovalStatusAction", "WFT-Complete");
					}
				}else{
					throw new Exception("Invalid type of task");
				}
				finalTasksList.add(mapTask);
			}
			
			// Get InboxTasks & Time Based Tasks assigned to the user's roles and groups
			Vector personAssList = PersonUtil.getAssignments(iContext);
			// Working on a copy leaves the Vector returned by PersonUtil unchanged when the user's
			// own name is removed.
			personAssList=(Vector)personAssList.clone();
			personAssList.remove(iContext.getUser());
			
			StringList assignedRolesNGroup = new StringList();
			assignedRolesNGroup.addAll(personAssList); //contains user's assigned roles and groups
			//get all parent roles and groups
			StringList superRoles = new StringList();			
			Role role = null;
			Group grp = null;
			StringList templist = null;
			// The parent roles and groups of every assignment are added; an assignment that fails
			// to open is skipped.
			for(Iterator itr = assignedRolesNGroup.iterator(); itr.hasNext();){
				String assignment = (String)itr.next();
				try{
					if(isRoleOrGroup(iContext, "Role", assignment)){
						role = new Role(assignment);
						role.open(iContext);						
						templist = role.getParents(iContext, true);
						if(templist != null)
							superRoles.addAll((List) templist);
						role.close(iContext);						
					}else if(isRoleOrGroup(iContext, "Group", assignment)){
						grp = new Group(assignment);
						grp.open(iContext);						
						templist = grp.getParents(iContext, true);
						if(templist != null)
							superRoles.addAll((List) templist);
						grp.close(iContext);																	
					}
				} catch(MatrixException me){
					continue;
				}
			}
									
			assignedRolesNGroup.addAll((List) superRoles);
			// Inbox and workflow tasks owned by any of those roles or groups are added with
			// IT-Accept or WFT-Accept, without checking for tasks already in the list.
			String whereOwner = DomainConstants.SELECT_OWNER + " matchlist \"" + FrameworkUtil.join(assignedRolesNGroup, ",") + "\" \",\"";						
			Pattern typePattern2 = new Pattern(DomainObject.TYPE_INBOX_TASK);
			typePattern2.addPattern(TYPE_WORKFLOWTASK);
			MapList InboxNTimeBasedTasksMapList = DomainObject.findObjects(iContext, typePattern2.getPattern(), null, whereOwner,
					objectSelects);			
			
			for(Iterator itr2 = InboxNTimeBasedTasksMapList.iterator(); itr2.hasNext(); )
			{
				Map m = (Map)itr2.next();
				
				m.put("level", "1");
				if (DomainObject.TYPE_INBOX_TASK.equals((String) m.get(DomainConstants.SELECT_TYPE)))
				{
					m.put("ValidApprovalStatusAction", "IT-Accept");
				}
				else if (TYPE_WORKFLOWTASK.equals((String) m.get(DomainConstants.SELECT_TYPE)))
				{
					m.put("ValidApprovalStatusAction", "WFT-Accept");               
				}         
			}			
			finalTasksList.addAll(InboxNTimeBasedTasksMapList);

			Map tempmap = null;
			int counter=0;
			// serialNumber numbers the combined list from 0, in list order.
			for (Iterator it = finalTasksList.iterator(); it.hasNext();) {
				tempmap = (Map) it.next();				
				tempmap.put("serialNumber",String.valueOf(counter));				
				counter++;
			}
			return finalTasksList;
		} catch (Exception exp) {
			throw new FrameworkException(exp);
		}
	}
	static boolean isRoleOrGroup(Context ctx, String role_or_group, String assignment) throws MatrixException {
		boolean ret = true;
		StringBuffer q = new StringBuffer(80);
		q.append("list $1 '$2'");
		MQLCommand mql = new MQLCommand();
		// Lists the named role or group; an empty listing means it does not exist as that kind.
		mql.executeCommand(ctx, q.toString(), new String[]{role_or_group,assignment});
		if(mql.getResult().trim().equals("")){
			ret = false;
		}
		return ret;
	}
	static MapList getWorkspacesForOwner(Context context, String isSelectList) throws Exception {
		Person person = Person.getPerson(context);
		String AccessBasedSecurity = "true";
		try {
			// The security property defaults to true and stays true if reading it fails.
			AccessBasedSecurity = EnoviaResourceBundle.getProperty(context,"emxComponents.NewSecurityModel");
		} catch (Exception exec) {	}
		StringList objectSelect = new StringList();
		objectSelect.add(DomainConstants.SELECT_TYPE);
		objectSelect.add(DomainConstants.SELECT_NAME);
		objectSelect.add(DomainConstants.SELECT_ID);
		objectSelect.add(DomainConstants.SELECT_DESCRIPTION);
		objectSelect.add(DomainConstants.SELECT_OWNER);
		objectSelect.add(DomainConstants.SELECT_CURRENT);
		objectSelect.add(DomainConstants.SELECT_POLICY);

		String sWhereClause = "";
		String slocalCmd = "";
		MapList objectList = new MapList();

		StringList relationshipSelects = new StringList();
		relationshipSelects.add(DomainConstants.SELECT_ID);
		relationshipSelects.add(DomainConstants.SELECT_TYPE);
		relationshipSelects.add(DomainConstants.SELECT_NAME);

		// With the property false, the first part of the list is the projects reached through the
		// person's membership relationships, two levels deep, that are owned by the person or
		// Active (only Active for the Active selection); the query below then takes Active
		// projects. Otherwise the list starts empty, and the query's states follow isSelectList:
		// Active; six states for All; Active or Create for addLinkWorkspace; an empty clause for
		// other values.
		if (AccessBasedSecurity != null
				&& "false".equals(AccessBasedSecurity)) {
			sWhereClause = "('current' == 'Active')";
			if (isSelectList.equals("Active"))
				slocalCmd = "('current' == 'Active')";
			else
				slocalCmd = "('owner' == '" +person.getName()+ "' || 'current' == 'Active')";

			Pattern typePattern = new Pattern(
					DomainConstants.TYPE_PROJECT_MEMBER);
			typePattern.addPattern(DomainConstants.TYPE_PROJECT);

			Pattern relPattern = new Pattern(
					DomainConstants.RELATIONSHIP_PROJECT_MEMBERSHIP);
			relPattern.addPattern(DomainConstants.RELATIONSHIP_PROJECT_MEMBERS);

			Pattern relPattern1 = new Pattern(DomainConstants.TYPE_PROJECT);

			Pattern typePattern1 = new Pattern(
					DomainConstants.RELATIONSHIP_PROJECT_MEMBERS);

			objectList = person.getRelatedObjects(context, relPattern
					.getPattern(), typePattern.getPattern(), relationshipSelects,
					null, true, true, (short) 2, slocalCmd, "", relPattern1,
					typePattern1, null);
		} else {
			if (isSelectList.equals("Active")) {
				sWhereClause = "('current' == 'Active')";
			}else if(isSelectList.equals("All")) {
				sWhereClause = "('current' == 'Create' || 'current' == 'Assign' || 'current' == 'Active' || 'current' == 'Review' || 'current' == 'Complete' || 'current' == 'Archive' )";
			}else if(isSelectList.equals("addLinkWorkspace")) {
				sWhereClause = "('current' == 'Active' || 'current' == 'Create' )";
			}
		}
		sWhereClause =FrameworkUtil.getWhereExpressionForMql(context, sWhereClause, DomainConstants.TYPE_PROJECT);
		MapList allProjects = DomainObject.querySelect(context,	DomainConstants.TYPE_PROJECT, "*", "*", "*", "*", sWhereClause, true, relationshipSelects, null, true);

		Iterator itrMemberObj = objectList.iterator();
		Iterator itrAllProj = allProjects.iterator();
		
		StringList existingList = new StringList();
		// The merge puts member rows first, stripped of their relationship and level keys, then
		// the queried projects whose id is not yet present. With members {P1} and query {P1, P2},
		// the result is P1 then P2.
		while (itrMemberObj.hasNext()) {
			Map mObj = (Map) itrMemberObj.next();
			String mID = (String)mObj.get("id");
			mObj.remove("relationship");
			mObj.remove("level");
			existingList.addElement(mID);
		}
		
		while (itrAllProj.hasNext()) {
			Map pObj = (Map) itrAllProj.next();
			String pID = (String)pObj.get("id");
			if(!existingList.contains(pID)) {
				existingList.addElement(pID);
				objectList.add(pObj);
			}
		}
		return objectList;
	} 	

	// Returns the target type of the given relationship
	private Object[] getAttachableModelerList(Context iContext,
			String iRelationshipId) throws InvocationTargetException,
			FrameworkException, MatrixException, ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException {
		// The relationship's target type is returned in the status slot, with an empty payload.
		String strRelationshipTargetType = MqlUtil.mqlCommand(iContext,
				"print rel '$1' select $2 dump", new String[] { iRelationshipId,
						"totype" });
		Object[] oRetour = new Object[] { strRelationshipTargetType,new Object[] {} };
		return oRetour;
	}

	// List files checked out
	private Object[] getListFilesCheckedOut(Context iContext, String iObjectId)
			throws MatrixException, Exception {
		com.matrixone.apps.common.Document doc = new com.matrixone.apps.common.Document(iObjectId);
		String strRetour = "";
		String strCheckoutUser = "locked";
		boolean bversionnable = isVersionnable(iContext, iObjectId);
		// For versionable documents, the titles of locked active version objects are listed, each
		// followed by a comma, e.g. a.doc,b.doc,. Otherwise the document's own lock decides, and
		// if it is locked every file name is listed the same way. An empty string means nothing is
		// locked.
		if (bversionnable) {
			// Collect the titles of the locked active versions
			StringList selectStmts = new StringList(2);
			selectStmts.add(com.matrixone.apps.common.Document.SELECT_TITLE);
			selectStmts.add(strCheckoutUser);
			String fNS= com.matrixone.apps.common.Document.RELATIONSHIP_ACTIVE_VERSION;
			String pOS=com.matrixone.apps.common.Document.TYPE_DOCUMENTS;
			MapList fListOfFiles =  doc.getRelatedObjects(iContext,fNS,pOS,selectStmts,null,false, true, (short)1,"","", 0);
			Iterator listiter = fListOfFiles.iterator();
			while (listiter.hasNext()) {
				Map map = (Map) listiter.next();
				String temp = (String) map
						.get(com.matrixone.apps.common.Document.SELECT_TITLE);
				boolean bLocked = ((String) map.get(strCheckoutUser)).equals("TRUE");
				if (bLocked) {
					strRetour += temp;
					strRetour += ",";
				}

			}

		} else {
			StringList selectStmts = new StringList(2);
			selectStmts.addElement(strCheckoutUser);
			selectStmts.addElement("format.file.name");
		
			Map m = doc.getInfo(iContext, selectStmts);
			String strLock = (String) m.get(strCheckoutUser);
			StringList listOfFiles = (StringList) m.get("format.file.name");

			boolean bLocked = strLock.equals("TRUE");
			if (bLocked && listOfFiles != null) {
				int size = listOfFiles.size();
				for (int i = 0; i < size; i++) {
					strRetour += (String) listOfFiles.elementAt(i);
					strRetour += ",";
				}
			}
		}
		Object[] oRetour = new Object[] { strRetour, new Object[] {} };
		return oRetour;
	}

	// ----------------------------------------------------------------------------------------------
	// --------------------------------------------- UTILS ------------------------------------------
	// ----------------------------------------------------------------------------------------------

	// ------------------------------------------------------------------------------------
	// Check if iType is instance of Document.
	//
	// @param iType String of a type of object
	// @param MatrixException
	// ------------------------------------------------------------------------------------
	private boolean isDocument(Context iContext, String iType)
			throws MatrixException {
		boolean bIsDocument = false;

		// Walks the type's ancestry in a fixed vault, depth first through each parent, and returns
		// true as soon as any ancestor is named DOCUMENTS. A type whose parents cannot be read
		// counts as having none.
		Vault vault = new Vault("vplm", (short) (0));
		BusinessType bType = new BusinessType(iType, vault);
		matrix.util.StringList parentList;
		try {
			parentList = bType.getParents(iContext);
		} catch (Exception e) {
			parentList = new matrix.util.StringList();

		}
		int i = 0;
		while (false == bIsDocument && i < parentList.size()) {
			String currentParent = (String) parentList.get(i);
			if (currentParent.equals("DOCUMENTS")) {
				bIsDocument = true; 
			} else {
				bIsDocument = isDocument(iContext, currentParent);
			}
			i++;
		}
		return bIsDocument;
	}

	// ------------------------------------------------------------------------------------
	// Check if the type of the given object is versionable.
	//
	// @param objectId id of the object
	// @param MatrixException
	// ----------------------------------------------------------------------------------
	private boolean isVersionnable(Context iContext, String objectId)
			throws MatrixException {
		String type = MqlUtil.mqlCommand(iContext, "print businessobject $1 select $2 dump", true,
				new String[] { objectId, "type" });
		return CommonDocument.checkVersionableType(iContext, type);
	}

	private String getRootType(Context iContext, String iObjectId)
			throws MatrixException, Exception {

		WorkspaceVault iObject;
		try {
			iObject = new WorkspaceVault(iObjectId);
		} catch (Exception e) {
			throw e;
		}
		iObject.open(iContext);

		String relations = WorkspaceVault.RELATIONSHIP_WORKSPACE_VAULTS + ","
				+ WorkspaceVault.RELATIONSHIP_SUB_VAULTS;
		Map tempMap;

		StringList selMapList = new StringList();
		selMapList.add("id");

		// Follows Workspace Vaults and Sub Vaults relationships in the to direction with recursion
		// level 0 and takes the last returned row as the root. With no rows, the object is its own
		// root, so the answer is its own type.
		MapList mapList = iObject.getRelatedObjects(iContext, relations, "*",
				selMapList, null, true, // toward
				// direction
				false, // from direction
				(short) 0, // recursionLevel
				null, // object WHERE
				null); // relationship WHERE

		int nbRows = mapList.size();

		if (mapList.size() > 0) {
			nbRows--;
			tempMap = (Map) mapList.get(nbRows);
		} else {
			tempMap = iObject.getInfo(iContext, selMapList);
		}

		String sPhysicalId = (String) tempMap
				.get(DomainConstants.SELECT_ID);

		BusinessObject rootObj = new BusinessObject(sPhysicalId);
		rootObj.open(iContext);

		return rootObj.getTypeName();
	}

	private String getRelationShipType(Context iContext, String iObjectId)
			throws MatrixException, Exception {

		String rootType = "";
		try {
			rootType = getRootType(iContext, iObjectId);
		} catch (Exception e) {

			throw e;
		}

		// The content relationship depends on the root type. Workspace or Project Space roots use
		// Vaulted Objects. Internal Core Material, Internal Covering Material, Part, EBOM,
		// Requirement, General Class and General Library use Reference Document. Any other root,
		// e.g. a Workspace Vault, uses Vaulted Documents Rev2.
		String strRel = "Vaulted Documents Rev2";
		if (rootType.equals("Workspace") || rootType.equals("Project Space")) {
			strRel = "Vaulted Objects";
		}
		// check for PLM products
		if (rootType.equals("Internal Core Material")
				|| rootType.equals("Internal Covering Material")
				|| rootType.equals("Part") || rootType.equals("EBOM")
				|| rootType.equals("Requirement")
				|| rootType.equals("General Class")
				|| rootType.equals("General Library")) {
			strRel = "Reference Document";
		}
		return strRel;
	}

	private boolean isAccessDenied(Exception e){
		boolean isAccessDenied = false;
		// String.valueOf turns a null message into the text "null", so both checks are null-safe;
		// a match of the fixed code in either message counts as access denied.
		String localizedMessage = String.valueOf(e.getLocalizedMessage());
		String message = String.valueOf(e.getMessage());
		String strAccessDenied="1500028";
		int indexOfAccessDeniedString = localizedMessage.indexOf(strAccessDenied);
		int indexOfAccessDeniedStringForMessage = message.indexOf(strAccessDenied);
		if(-1 != indexOfAccessDeniedString || -1 != indexOfAccessDeniedStringForMessage) {
			isAccessDenied = true;
		}
		return isAccessDenied;
	}
	
	
	/**
	 * Purpose: Check if iType is instance of WorkspaceVault. @param iType String of a type of object @param
	 * MatrixException
	 */
	private boolean isWorkspaceVault(Context iContext, String iType) throws MatrixException {
		// The exact type name is checked first, then its parents recursively in a fixed vault.
		if (iType.equals("Workspace Vault"))
			return true;
		boolean bIsWorkspaceVault = false;

		Vault vault = new Vault("vplm", (short) 0);
		BusinessType bType = new BusinessType(iType, vault);
		matrix.util.StringList parentList;
		try {
			// When the parents cannot be read, the current transaction is committed and a new one
			// is started before going on with no parents. Work done so far in that transaction is
			// therefore committed at this point.
			parentList = bType.getParents(iContext);
		} catch (Exception e) {
			// Restart the context transaction
			iContext.commit();
			iContext.start(true);
			parentList = new matrix.util.StringList();

		}
		int i = 0;
		while (false == bIsWorkspaceVault && i < parentList.size()) {
			String currentParent = (String) parentList.get(i);
			if (currentParent.equals("Workspace Vault"))
				bIsWorkspaceVault = true; 
			else
				bIsWorkspaceVault = isWorkspaceVault(iContext, currentParent);
			i++;
		}
		return bIsWorkspaceVault;
	}
	
	
	private boolean isTask(Context iContext, String iType) throws MatrixException {

		boolean isTask = false;

		// Returns true when any ancestor in a fixed vault is named Task Management. As in
		// isWorkspaceVault, a failed parent lookup commits and restarts the transaction.
		Vault vault = new Vault("vplm", (short) 0);
		BusinessType bType = new BusinessType(iType, vault);
		matrix.util.StringList parentList;
		try {
			parentList = bType.getParents(iContext);
		} catch (Exception e) {
			// Restart the context transaction
			iContext.commit();
			iContext.start(true);
			parentList = new matrix.util.StringList();

		}
		int i = 0;
		while (false == isTask && i < parentList.size()) {
			String currentParent = (String) parentList.get(i);
			if (currentParent.equals("Task Management"))
				isTask = true;
			else
				isTask = isTask(iContext, currentParent);
			i++;
		}
		return isTask;
	}

	private boolean isDocumentedPCEntity(Context iContext, String iType)
			throws MatrixException {
		// The type itself is checked against the list first. Among its parents, one named Internal
		// Core Material, Internal Covering Material or Part ends the search. Any other parent is
		// checked recursively, which applies the full list to it, so Requirement, General Class or
		// General Library ancestors also count.
		if (iType.equals("Internal Core Material")
            || iType.equals("Internal Covering Material")
            || iType.equals("Part")
            || iType.equals("Requirement")
            || iType.equals("General Class")
            || iType.equals("General Library")) {
            return true;
        }
		boolean bIsDocumentedPCEntity = false;

				Vault vault = new Vault("vplm", (short) (0));
		BusinessType bType = new BusinessType(iType, vault);
		matrix.util.StringList parentList;
		try {
			parentList = bType.getParents(iContext);
		} catch (Exception e) {
			parentList = new matrix.util.StringList();

		}
		int i = 0;
		while (false == bIsDocumentedPCEntity && i < parentList.size()) {
			String currentParent = (String) parentList.get(i);
			if (currentParent.equals("Internal Core Material")
                    || currentParent.equals("Internal Covering Material")
                    || currentParent.equals("Part")
                    || iType.equals("Requirement")
                    || iType.equals("General Class")
                    || iType.equals("General Library"))
				bIsDocumentedPCEntity = true; 
			else
				bIsDocumentedPCEntity = isDocumentedPCEntity(iContext,currentParent);
			i++;
		}
		return bIsDocumentedPCEntity;
	}
	
	
	
	// File names of the document
	private String[] getListFileName(Context iContext, String iObjectId)
			throws MatrixException, Exception {
		String strRetour[] = null;
		 DomainObject doc =   new com.matrixone.apps.common.Document(iObjectId);
		StringList strFileNameList = new StringList();

		boolean bversionnable = isVersionnable(iContext, iObjectId);

		// Versionable documents list the titles of their active versions; other documents list the
		// file names on the document itself. A missing list gives an empty array.
		if (bversionnable) {
			StringList selectStmts = new StringList(1);
			selectStmts.addElement(com.matrixone.apps.common.Document.SELECT_TITLE);
			String fNS= com.matrixone.apps.common.Document.RELATIONSHIP_ACTIVE_VERSION;
			String pOS=com.matrixone.apps.common.Document.TYPE_DOCUMENTS;
			MapList fListOfFiles=doc.getRelatedObjects(iContext,fNS,pOS,selectStmts,null,false, true, (short)1,"","", 0);
			Iterator listiter = fListOfFiles.iterator();
			while (listiter.hasNext()) {
				Map map = (Map) listiter.next();
				String temp = (String) map.get(com.matrixone.apps.common.Document.SELECT_TITLE);
				strFileNameList.add(temp);
			}

		} else {
			StringList selectStmts = new StringList(1);
			selectStmts.addElement("format.file.name");

			Map m = doc.getInfo(iContext, selectStmts);
			strFileNameList = (StringList) m.get("format.file.name");
		}

		if (strFileNameList == null)
			return new String[0];
		int size = strFileNameList.size();

		strRetour = new String[size];

		for (int i = 0; i < size; i++) {
			strRetour[i] = (String) strFileNameList.elementAt(i);
		}

		return strRetour;
	}

	private static String getStoreForFileUpload(Context ctx, String type)
		{
			String store = "";
			try
			{
				// The store is chosen in steps: first the one DocumentUtil.getStoreFromBL gives
				// for the type, then the company store of the context person, then further
				// fallbacks ending in the literal STORE. Any exception returns the value reached
				// so far.
				store = DocumentUtil.getStoreFromBL(ctx, type);
				
				if (store.equals("")) {
					// The user has a context object
					Person person = Person.getPerson(ctx);
					store = person.getInfo(ctx, CommonDocument.SELECT_COMPANY_STORE);
					// No store for context.user: fall back to the default store
					if (store.equals("")) {
						PropertyUtil.getSchemaProperty(ctx, EnoviaResourceBundle.getProperty(ctx, "emxComponents.DefaultPolicy."+type));

						store = PropertyUtil.getSchemaProperty(ctx, store); 
						if (store.equals("")) {
							store = "STORE";
							}
					}

				}
			} catch (Exception e) {
			}
				return store;
		}

	private static String autoRevision(Context context, String arg1,
			String arg2, String arg3, String arg4) throws MatrixException {
		MQLCommand mql = new MQLCommand();
		mql.open(context);
		// Runs the revision generator program with four arguments; its output is expected as
		// status|value. Empty output throws, and for 0|A the result is A.
		mql.executeCommand(context,
				"execute program $1 \"$2\" \"$3\" \"$4\" \"$5\"",
				new String[] {
						"eServicecommonRevisionGenerator.tcl", arg1, arg2, arg3, arg4} );
		mql.getError();
		String msResult = mql.getResult();
		mql.close(context);
		msResult = msResult.trim();
		if (0 == msResult.length()) {
			throw new MatrixException("No results returned");

		}
		StringTokenizer st = new StringTokenizer(msResult, "|", false);
		String sStatus = st.nextToken();
		// Status 1 builds a MatrixException that is caught and printed right here, so the method
		// still returns the second field.
		if (sStatus.trim().equals("1")) {
			try {
				String sErrorMessage = new String(
						"emxTeamCentral.TeamUtil.ErrorCreatingObjectType");
				throw new MatrixException(sErrorMessage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String autopromote = st.nextToken().trim();
		return autopromote;
	}

	
}
