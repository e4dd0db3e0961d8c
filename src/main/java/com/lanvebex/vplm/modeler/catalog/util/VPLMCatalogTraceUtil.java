/*
 * Provides console tracing with a nesting depth, a plain-text report file in the JVM temp
 * directory, per-library MQL script files, and a step that stores the report as a Document object
 * linked to a library. All state is static and shared by every caller: the depth, the activation
 * flags, the report path, and the library id, name and catalog recorded by saveLibraryID. A run
 * calls saveLibraryID, then traceReport for each report line, then SaveReportAsDocument, which
 * checks the file in and resets the shared state. traceMql builds its file name from the saved
 * library name, so saveLibraryID has to come first for that name to apply.
 */
package com.lanvebex.vplm.modeler.catalog.util;

import com.matrixone.apps.common.CommonDocument;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMCatalogTraceUtil {

	/**
	 * Current indent level. It starts at 1 so the first traceIn prints one marker; traceIn raises
	 * it and traceOut lowers it.
	 */
	static int depth = 1;
	/**
	 * Activation is decided on the first trace or traceIn call and then cached, so later changes
	 * to the environment are not picked up.
	 */
	static boolean isInitialized = false;
	static boolean isActive = false;
	/**
	 * Library context set by saveLibraryID. It is read when the report document is titled and
	 * linked, and when the MQL file name is built; an empty string means nothing was saved.
	 */
	static String _libraryM1Id = "";
	static String _libraryName = "";
	static String _catalogName = "";
	
	/**
	 * Empty until traceReport first writes. Once set, it holds the temp directory rather than the
	 * full file path, and its non-empty value shows that the report banner has already been
	 * written.
	 */
	static String ReportPath   = "";

	/**
	 * Sets isActive without setting isInitialized, so the first static trace call still re-reads
	 * the environment.
	 */
	public VPLMCatalogTraceUtil() {
		isActive = traceIsActive();
	}

	/**
	 * Prints depth '>' markers before the text, then raises depth. From depth 1 it prints ">text"
	 * and leaves depth at 2, so a following trace prints "..text".
	 */
	public static void traceIn(String s) {
	
		int i;
		if (!isInitialized) {
			isActive = traceIsActive();
			isInitialized = true;
		}
		if (isActive) {
			for (i = 0; i < depth; i++)
				System.out.print(">");
			System.out.println(s);
			depth++;
		}
	} // end function traceIn

	public static void trace(String s) {
		
		int i;
		if (!isInitialized) {
			isActive = traceIsActive();
			isInitialized = true;
		}
		if (isActive) {
			for (i = 0; i < depth; i++)
				System.out.print(".");
			System.out.println(s);
		}
	} // end function trace
	/**
	 * The context argument is not used; the output is the same as trace(String).
	 */
	public static void trace(Context context, String s) {
		
		int i;
		if (!isInitialized) {
			isActive = traceIsActive();
			isInitialized = true;
		}
		if (isActive) {
			for (i = 0; i < depth; i++)
				System.out.print(".");
			System.out.println(s);
		}
	} // end function trace

	/**
	 * Lowers depth before printing, so a traceOut paired with a traceIn prints the same number of
	 * markers: from depth 2 it prints "<text" and returns depth to 1. It does not initialize the
	 * flag, so before any other call it prints nothing.
	 */
	public static void traceOut(String s) {
		
		int i;
		if (isActive) {
			depth--;
			for (i = 0; i < depth; i++)
				System.out.print("<");
			System.out.println(s);
		}
	} // end function traceOut

	/**
	 * Tracing is active when JPDA is exactly "jpda", or otherwise when DEBUG_OPTS has any
	 * non-empty value. The value that decided it is echoed to standard output.
	 */
	private static boolean traceIsActive() {
		boolean result = false;
		String jpda = System.getenv("JPDA");
		if ((jpda != null) && jpda.equals("jpda")) {
			System.out.println("VPLMCatalogTraceUtil.traceIsActive() ,JPDA =" + jpda + ";");
			result = true;
		} else {
			String debugOpts = System.getenv("DEBUG_OPTS");
			if ((debugOpts != null) && (debugOpts.length() > 0)) {
				System.out.println("VPLMCatalogTraceUtil.traceIsActive() ,DEBUG_OPTS =" + debugOpts + ";");
				result = true;
			}
		}
		return result;
	}
	
	public static void saveLibraryID(String libraryM1Id, 
			                         String libraryName,
			                         String catalogName) {
		
		// Logs the previous values before overwriting them, then logs the new ones.
		trace("input saveLibraryID :_libraryM1Id =" + _libraryM1Id
	                           +  " ,_libraryName =" + _libraryName 
	                           +  " ,_catalogName =" + _catalogName);
		
		_libraryM1Id = libraryM1Id;
		_libraryName = libraryName;
		_catalogName = catalogName;
		
		trace("output saveLibraryID :_libraryM1Id =" + _libraryM1Id
	                            +  " ,_libraryName =" + _libraryName 
	                            +  " ,_catalogName =" + _catalogName);
}
	
	/**
	 * Appends one line to REPORT.txt in the temp directory, ending it with a carriage return plus
	 * the platform line separator. I/O errors are traced and swallowed, so callers never see a
	 * failure.
	 */
	public static void traceReport(String s) {
		
		String repFile ="";
 		
		try {

			// On the first call of a run, the old report is deleted and recreated empty,
			// ReportPath is set, and a three-line banner is written before the line itself.
			if (ReportPath.equals("")) {
				repFile = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "REPORT.txt";
				File file = new File(repFile);

				if(!file.exists()){		
					trace("traceReport :! file.exists");
					file.createNewFile();
				} else {			
					trace("traceReport :file.exists");

					file.delete();
					file.createNewFile();
				}
				
				ReportPath = System.getProperty("java.io.tmpdir"); 
				trace("traceReport :ReportPath =" + ReportPath);				
				
				FileWriter fw = new FileWriter(repFile, true);
				BufferedWriter bw = new BufferedWriter(fw);

				bw.newLine();
			
				String titol = "";
				
		        titol = "*****************************************************************************************************"  + "\r";
				bw.write(titol);
				bw.newLine();

				titol = "                                  NEW LIBRARY FROM CATALOG REPORT                                    "  + "\r";
				bw.write(titol);
				bw.newLine();

				titol = "*****************************************************************************************************" + "\r";
				bw.write(titol);
				bw.newLine();

				bw.close();
			} else {
				trace("traceReport ,! ReportPath.equals");
			}
			
			// The path is rebuilt from the temp directory on every call, independently of
			// ReportPath.
			repFile = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + "REPORT.txt";
			FileWriter fw = new FileWriter(repFile, true);
			BufferedWriter bw = new BufferedWriter(fw);

			bw.write(s + "\r");
			bw.newLine();

			bw.close();
			
		} catch (IOException ex) {
			trace("VPLMCatalogTraceUtil.traceReport ,IOException =" + ex.getMessage());
		} catch (Exception ex) {
			trace("VPLMCatalogTraceUtil.traceReport ,Exception =" + ex.getMessage());
		}
	} // end function traceReport

	
	/**
	 * Stores the report file as a Document in its own committed transaction and links it to the
	 * saved library. It then clears the shared report and library state, so the next run starts a
	 * new file.
	 */
	public static void SaveReportAsDocument(Context context) {
		
		traceIn("VPLMCatalogTraceUtil.SaveReportAsDocument");

		try {
			// Commits whatever the caller had open first, so the document is created in a fresh
			// transaction.
			if (context.isTransactionActive()) {
				context.commit();
				trace("after commit");
				context.start(true);
			}
			else {
				context.start(true);
			}

			//New Document
			String lType     = "Document";
			String lName     = "";
			String lRevision = "1"; 

			String lPolicy        = "Document Release";
			String lDescription   = "New Library from VPMCatalog Report";			
			String lToVault       = context.getVault().getName();			
			// The title comes from the saved library name; it is empty when saveLibraryID was not
			// called.
			String lTitle 		  = _libraryName;
			String lLanguage      = "English";			
			String lFormatType    = null;			
			String lFormatVersion = null;			
			String lFormatFile	  = null;			
			String lRep           = null;
			
			CommonDocument lDocument = new CommonDocument();
			
			lDocument.createAndConnect(context, lType, lName, lRevision, lPolicy, lDescription, lToVault, lTitle, lLanguage, lFormatType, lFormatVersion, lFormatFile, lRep);
			
			trace("lDocument.createAndConnect ,_libraryName =" + _libraryName); 
			//addFile
			String lFormat   = "generic";
			String lFileName = "REPORT.txt";
			
			String lChekinReason = "Report";
	        Map lInputMap = new HashMap();
	        lInputMap.put(CommonDocument.ATTRIBUTE_CHECKIN_REASON, lChekinReason);
	        
	        String lCheckinId = lDocument.createVersion(context, lDescription, lFileName, lInputMap);

		    trace("after lDocument.createVersion ,checkinId ="+ lCheckinId);
			
			// Checks in REPORT.txt from the directory held in ReportPath, so traceReport must have
			// run earlier in this process.
			lDocument.checkinFile(context, false, true, null, lFormat, lFileName, ReportPath);

			trace("after lDocument.checkinFile ,_libraryM1Id =" + _libraryM1Id);
			
			// A failed link is traced and printed but does not stop the commit, so the document is
			// kept without the link.
			if (!_libraryM1Id.equals("")) {				
				//link to the library
				DomainObject lLibrayObj = new DomainObject(_libraryM1Id);
				DomainObject lDocumentObj = new DomainObject(lDocument.getObjectId());

				try {
					lLibrayObj.open(context);				
					DomainRelationship.connect(context, lLibrayObj, "Reference Document", lDocumentObj);				

					trace("after DomainRelationship.connect");
				} catch (Exception e) {
					trace("VPLMCatalogTraceUtil.saveReportAsDocument ,Exception connect =" + e.getMessage());
					e.printStackTrace();
				}					
			} else {
				trace("error :_libraryM1Id == null");
			}

			context.commit();
			trace("after commit"); 
			context.start(true);
			
			// The local file is kept when tracing is active and deleted otherwise.
			if (!traceIsActive()) {				
				String repFile = ReportPath + System.getProperty("file.separator") + "REPORT.txt";
				File file = new File(repFile);

				if(file.exists()) {		
					trace("file.delete");
					file.delete();
					ReportPath = "";
				}						
		    }
									
			ReportPath   = "";
			_libraryM1Id = "";
			_libraryName = "";
			_catalogName = "";			
		} catch (MatrixException ex) {
			trace("VPLMCatalogTraceUtil.saveReportAsDocument ,MatrixException =" + ex.getMessage());
			ex.printStackTrace();
			try {
				if (context.isTransactionActive()) {
					context.abort();
				}
				context.start(true);
			} catch (MatrixException e) {
				trace("VPLMCatalogTraceUtil.saveReportAsDocument ,MatrixException abort =" + e.getMessage());
			}
			
			ReportPath = "";
		} catch (Exception ex) {
			trace("VPLMCatalogTraceUtil.saveReportAsDocument ,Exception =" + ex.getMessage());
			ex.printStackTrace();
		}
		traceOut("VPLMCatalogTraceUtil.SaveReportAsDocument");
	} // end function SaveReportAsDocument

	/**
	 * Appends s to a file named after the saved library. An empty tp first deletes any existing
	 * file, so a call with "" starts a fresh script and later calls append to it.
	 */
	public static void traceMql(String tp, String s) {
		
		String mqlFile ="";
 		
		try {

				// Every character other than a letter, digit, underscore, hyphen or dot becomes an
				// underscore, so "My Lib/1" gives "My_Lib_1.mql". With no library saved, the file
				// name is just ".mql".
				String libraryFileName = _libraryName.replaceAll("[^a-zA-Z0-9_\\-\\.]", "_");
				 mqlFile = System.getProperty("java.io.tmpdir") + System.getProperty("file.separator") + libraryFileName + ".mql";
				
				if (tp.equals("")) {
					File file = new File(mqlFile);
					if(file.exists()){		
						trace("file.delete");
						file.delete();
					} 
				} 
			
			FileWriter fw = new FileWriter(mqlFile, true);
			BufferedWriter bw = new BufferedWriter(fw);

			bw.write(s + "\r");
			bw.newLine();

			bw.close();
			
		} catch (IOException ex) {
			trace("VPLMCatalogTraceUtil.traceMql ,IOException =" + ex.getMessage());
		} catch (Exception ex) {
			trace("VPLMCatalogTraceUtil.traceMql ,Exception =" + ex.getMessage());
		}
	} // end function traceMql


} // end class VPLMCatalogTraceUtil
