/*
 * Provides static console tracing and a plain-text report kept in the system temp directory.
 * traceIn, trace and traceOut print messages behind a depth prefix only when tracing is on. That
 * setting is read once from environment variables and then kept. traceIn raises the depth and
 * traceOut lowers it, so the two calls are meant to be paired. traceReport appends lines to
 * REPORT.txt and recreates the file with a banner while ReportPath is empty. SaveReportAsDocument
 * stores that file as a new document object, then deletes it and clears ReportPath so the next
 * report starts fresh. All state is static and shared by every caller in the JVM.
 */
package com.lanvebex.vplm.modeler.dmt.implementation;

import com.matrixone.apps.common.CommonDocument;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The <code>VPLMCBPTraceUtil</code> a static accessor class.
 */
public class VPLMCBPTraceUtil {

	/**
	 * Starts at 1, so the first traceIn prints one marker. Example: traceIn("a") prints ">a" and
	 * sets depth to 2. trace("b") then prints "..b", and traceOut("c") sets depth to 1 and prints
	 * "<c".
	 */
	static int depth = 1;
	/**
	 * Set on the first trace or traceIn call, so the environment is read only once after that.
	 */
	static boolean isInitialized = false;
	static boolean isActive = false;
	static String _libraryId = "";
	/**
	 * Holds the temp directory once the report file exists. SaveReportAsDocument resets it after
	 * deleting the file.
	 */
	static String ReportPath ="";
	static String _strDocumentName="";
	
	/**
	 * Sets isActive without setting isInitialized, so the next static trace or traceIn call reads
	 * the environment again.
	 */
	public VPLMCBPTraceUtil() {
		isActive = traceIsActive();
	} 
	
	/**
	 * traceIn: This function increment the trace depth, out : reset the trace
	 * depth.
	 * 
	 * @param message
	 *            for inputs values
	 */
	public static void traceIn(String message) {
		if (isInitialized == false) {
			isActive = traceIsActive();
			isInitialized = true;
		}
		if (isActive) {
			for (int i = 0; i < depth; i++) {
				System.out.print(">");
			}
			System.out.println(message);
			depth++;
		}
	}

	/**
	 * trace: This function write trace in the console.
	 * 
	 * @param message
	 *            for inputs values
	 */
	public static void trace(String message) {
		if (isInitialized == false) {
			isActive = traceIsActive();
			isInitialized = true;
		}
		if (isActive) {
			for (int i = 0; i < depth; i++) {
				System.out.print(".");
			}
			System.out.println(message);
		}
	}

	/**
	 * traceOut: reset the trace depth.
	 * 
	 * @param message
	 *            for outputs values
	 */
	public static void traceOut(String message) {
		// No lazy initialization here. If neither trace, traceIn nor the constructor has run,
		// isActive is still false and nothing prints. Depth also changes only while tracing is
		// active.
		if (isActive) {
			depth--;
			for (int i = 0; i < depth; i++) {
				System.out.print("<");
			}
			System.out.println(message);
		}
	}

	/**
	 * traceIsActive: Check the environment variables to know if we are in
	 * traces mode.
	 * 
	 * @return boolean status.
	 */
	private static boolean traceIsActive() {
		// Tracing is on if JPDA is exactly "jpda" or if DEBUG_OPTS is set to anything non-empty.
		String debugOpts = System.getenv("JPDA");
		if (debugOpts != null && debugOpts.equals("jpda")) {
			return true;
		}
		debugOpts = System.getenv("DEBUG_OPTS");
		if (debugOpts != null && debugOpts.length() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * for report
	 */
	public static void saveLibraryID(String LibraryID) {
		_libraryId = LibraryID;
	}
	
	public static void setDocumentName(String DocumentName) {
		_strDocumentName = DocumentName;
	}
	
	public static String getDocumentName() {
		return _strDocumentName;
	}

	public static void traceReport(String Message) {
		String empty = "";
		try {
			// True on the first call and after each successful save. The existing file is deleted
			// and recreated, so earlier report content is discarded.
			if(empty.equals(ReportPath)){
				String fileName = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "REPORT.txt";
				File file = new File(fileName);
				
				if (!file.exists()) {
				    file.createNewFile();
				} else {
					file.delete();
					file.createNewFile();
				}

				// Stores the directory, not the file path. Check-in and delete both join it with
				// REPORT.txt.
				ReportPath = System.getProperty("java.io.tmpdir");
				trace("ReportPath =" + ReportPath);
				
				FileWriter fstream = new FileWriter(fileName, true);
				BufferedWriter out = new BufferedWriter(fstream);
				
				//START TO WRITE IN THE FILE
				out.newLine();
				String valueDateTime = "";
				out.write("*****************************************************************************************************");
				out.newLine();
				out.write("                                  NEW WORKSPACE FROM ROOTFOLDER REPORT                                    ");
				out.newLine();
				out.write("*****************************************************************************************************");
				out.newLine();
				out.close();
			}
			// Every message opens the file in append mode and closes it again, so each line
			// reaches disk before the method returns.
			String fileName = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "REPORT.txt";
			FileWriter fstream = new FileWriter(fileName, true);
			BufferedWriter out = new BufferedWriter(fstream);
			
			out.write(Message);//body
			out.newLine();
			out.close();
		}
		catch (IOException e){
	    	// An IOException is only traced, so the message is lost without notice. Other
	    	// exceptions are rethrown.
	    	trace("VPLMCBPTraceUtil.traceReport, IOException");
	    }
		catch (Exception e){
			trace("VPLMCBPTraceUtil.traceReport, Exception");
			throw e;
	    }
	}
	
	public static void SaveReportAsDocument(Context iContext) {
		CommonDocument lDocument = new CommonDocument();;
		try{

			// Commits any open transaction, including pending work of the caller, and then starts
			// a fresh update transaction for the document creation.
			if(iContext.isTransactionActive()){
				iContext.commit();
				iContext.start(true);
			}else{
				iContext.start(true); 
			}
			
			long current = System.currentTimeMillis(); 
		    Date date = new Date(current); 
		    DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM); 
		    String datetime = df.format(date); 
		    System.out.println("datetime=" + datetime);
			String sDocType = "Document";
			String sPolicy="Document Release";
			String sPrefix="";
			String sRevision="1";
			String docTitle ="New Workspace from Rootfolder Report";
			// Takes whatever setDocumentName last stored, so that call must come first.
			String sDocName=getDocumentName();
			String sLanguage="English";
			String sVault=iContext.getVault().getName();
			String sCheckinReason="Report";			
			String fileName = "REPORT.txt";
			lDocument.createAndConnect(iContext,sDocType,sPrefix,sRevision,sPolicy,docTitle,sVault,sDocName,sLanguage,null,null,null,null);		
			HashMap lcheckinMap = new HashMap();
			lcheckinMap.put(CommonDocument.ATTRIBUTE_CHECKIN_REASON, sCheckinReason);
			lDocument.createVersion(iContext, docTitle, fileName, lcheckinMap);
			// Checks in REPORT.txt from the ReportPath directory. That file must exist, which
			// means at least one traceReport has run since the last save.
			lDocument.checkinFile(iContext, false, true, null, "generic", "REPORT.txt", ReportPath);
			System.out.println("after lDocument.checkinFile");
			// Commits the new document, then starts a new transaction so the caller still has an
			// active one.
			iContext.commit();		
			iContext.start(true);
			String DocFileonWin= ReportPath +System.getProperty("file.separator")+"REPORT.txt";
			final File lFileDocWin = new File(DocFileonWin);
			// ReportPath is cleared only when the file was found and deleted. Otherwise the next
			// traceReport appends to the old path without a new banner.
			if(lFileDocWin.exists()){
				lFileDocWin.delete(); 
				ReportPath = "";
			} 
 
		} catch (MatrixException e) {
			// Aborts any open transaction and starts a new one. The report file and ReportPath are
			// left as they were, so later traceReport calls keep appending to the same file.
			trace("VPLMCBPTraceUtil.saveReportAsDocument, MatrixException");
			try {
				if (iContext.isTransactionActive()) {
					iContext.abort();
				}
				iContext.start(true);
			} catch (MatrixException e1) {
				trace("VPLMCBPTraceUtil.saveReportAsDocument, MatrixException abort");
			}
		} catch (Exception e) {
			trace("VPLMCBPTraceUtil.saveReportAsDocument, Exception");
			throw e;
		}
	}
}
