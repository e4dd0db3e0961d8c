/*
 * Wraps the XML text of a commit (save) result and answers questions about it on demand. It reads
 * the overall status and error details, the first REPORT of each record, the new PLMID that
 * replaced a temporary one, stream descriptor URLs, and naming results. Each query parses _stream
 * again with CATXMLNode.createNode and walks the root's children; only the global status fields
 * are kept between calls, and getGlobalStatus fills them all at once. The PLMID and URL lookups
 * first group the records by NAME, then pick the group matching the requested type, then search
 * that group for the record whose PLMID matches a temporary id. A report built from a bare status
 * string has no XML, so every XML query on it returns null.
 */
package com.lanvebex.vplm.commit;

import com.lanvebex.PLMJCoreCom.save.PLMSaveReport;
import com.lanvebex.catjsystem.CATXMLNode;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class CommitReport
{
    /**
     * Status values offered to callers; nothing in this class compares against them, since
     * getGlobalStatus returns the raw STATUS attribute as found.
     */
    public static String FAILED    = "FAILED";
    public static String SUCCEEDED = "SUCCEEDED";

    /**
     * Raw XML text of the save report; null for a report built from a status string, and every
     * extraction method checks it before parsing.
     */
    String               _stream;
    /**
     * Besides holding the status, a non-null value tells the lazy getters below that parsing is
     * done (or not needed), so they stop calling getGlobalStatus.
     */
    String               _globalStatus;
    String               _globalDiag;
    /**
     * Contents of the DIAGNOSTIC_PARAM children, in document order; null until parsed or when no
     * DIAGNOSTIC_PARAM element exists.
     */
    String[]             _diagParams;
    String               _errorCode;
    String               _severity;
    String               _errorCatalog;

    private final XLogger _log    = XLoggerFactory.getXLogger(getClass());

    /**
     * The value of report.getGlobalStatus() is stored as the XML stream, not as the status; the
     * status itself is only read from that XML later by getGlobalStatus.
     */
    public CommitReport(PLMSaveReport report)
    {
        _stream = report.getGlobalStatus();
        // Member initialization is done here
        _globalStatus = null;
        _globalDiag   = null;
        _diagParams   = null;
        _errorCode    = null;
        _severity     = null;
        _errorCatalog = null;
    }

    /**
     * Status-only report: with _stream null, getGlobalStatus returns this value directly and every
     * other getter returns null.
     */
    public CommitReport(String globalStatus)
    {
        _globalStatus = globalStatus;
        // Member initialization is done here
        _stream       = null;
        _globalDiag   = null;
        _diagParams   = null;
        _errorCode    = null;
        _severity     = null;
        _errorCatalog = null;
    }

    /**
     * Vectors of CATXMLNode (XML <RECORD>), grouped by the "NAME" attribute of each <RECORD>
     */
    private Vector[] getOperationReports()
    {
        if (_stream != null)
        {
            // The whole string is turned into bytes and parsed again on every call; no parsed tree
            // is kept between calls.
            final InputStreamReader reader = new InputStreamReader(
                    new ByteArrayInputStream(_stream.getBytes()));
            final CATXMLNode node = CATXMLNode.createNode(reader);
            if (node != null)
            {
                // Keys are NAME values and values are Vectors of RECORD nodes, so records of the
                // same type end up in one group; RECORD children without a NAME are dropped.
                final Map map = new HashMap();
                final Enumeration iter = node.getChildren();
                CATXMLNode child = null;
                while (iter.hasMoreElements())
                {
                    child = (CATXMLNode) iter.nextElement();
                    if (child != null)
                    {
                        final String tag = child.getTag();
                        if (tag != null)
                        {
                            // The RECORD tag match is case-sensitive here, while REPORT matching
                            // elsewhere ignores case.
                            if (tag.equals("RECORD"))
                            {
                                final String name = child.getAttributeValue("NAME");
                                if (name != null)
                                {
                                    Vector vector = (Vector) map.get(name);
                                    if (vector == null)
                                    {
                                        vector = new Vector();
                                        map.put(name, vector);
                                    }
                                    vector.add(child);
                                }
                            }
                        }
                    }
                }
                // Groups come out in HashMap order, not document order. The result is an empty
                // array when the XML has no named RECORD, and null when there is no stream or the
                // parse gives no node.
                Vector[] returns = new Vector[map.size()];
                returns = (Vector[]) map.values().toArray(returns);
                return returns;
            }
        }
        return null;
    }

    /**
     * Extracts the first <REPORT> of each <RECORD>.
     * @return CommitRecord[]
     */
    public CommitRecord[] getErrorRecords()
    {
        // Stays null when no REPORT is found, so callers get null rather than an empty array and
        // must check for it.
        CommitRecord[] records = null;
        final Vector vector = new Vector();
        if (_stream != null)
        {
            final InputStreamReader reader = new InputStreamReader(
                    new ByteArrayInputStream(_stream.getBytes()));
            final CATXMLNode node = CATXMLNode.createNode(reader);
            if (node != null)
            {
                final Enumeration iter = node.getChildren();
                CATXMLNode child = null;
                while (iter.hasMoreElements())
                {
                    child = (CATXMLNode) iter.nextElement();
                    if (child != null)
                    {
                        final String tag = child.getTag();
                        if (tag != null)
                        {
                            if (tag.equals("RECORD"))
                            {
                                // PLMID may be null if the attribute is missing; it is passed to
                                // CommitRecord unchanged.
                                final String plmid = child.getAttributeValue("PLMID");
                                final Enumeration recordChildren = child.getChildren();
                                CATXMLNode recordChild = null;
                                boolean found = false;
                                // The found flag stops after the first REPORT child, so a RECORD
                                // with several REPORTs contributes exactly one CommitRecord and
                                // one without any contributes none.
                                while (recordChildren.hasMoreElements() && !found)
                                {
                                    recordChild = (CATXMLNode) recordChildren.nextElement();
                                    final String recordTag = recordChild.getTag();
                                    if (recordTag != null)
                                        if (recordTag.equalsIgnoreCase("REPORT"))
                                        {
                                            _log.debug("Extract REPORT");
                                            vector.addElement(new CommitRecord(plmid, recordChild));
                                            found = true;
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (vector.size() > 0)
        {
            records = new CommitRecord[vector.size()];
            vector.toArray(records);
        }
        return records;
    }

    /**
     * Extracts the first <REPORT> of each <RECORD> and <RECORDUPDATE>.
     * @return CommitRecord[]
     */
    public CommitRecord[] getErrorRecordsAndUpdates()
    {
        // Same walk as getErrorRecords, including the null result when nothing is found; the only
        // difference is the wider tag test below.
        CommitRecord[] records = null;
        final Vector vector = new Vector();
        if (_stream != null)
        {
            final InputStreamReader reader = new InputStreamReader(
                    new ByteArrayInputStream(_stream.getBytes()));
            final CATXMLNode node = CATXMLNode.createNode(reader);
            if (node != null)
            {
                final Enumeration iter = node.getChildren();
                CATXMLNode child = null;
                while (iter.hasMoreElements())
                {
                    child = (CATXMLNode) iter.nextElement();
                    if (child != null)
                    {
                        final String tag = child.getTag();
                        if (tag != null)
                        {
                            // RECORDUPDATE elements are treated exactly like RECORD ones, so their
                            // first REPORT is collected too.
                            if (tag.equals("RECORD") || tag.equals("RECORDUPDATE"))
                            {
                                final String plmid = child.getAttributeValue("PLMID");
                                final Enumeration recordChildren = child.getChildren();
                                CATXMLNode recordChild = null;
                                boolean found = false;
                                while (recordChildren.hasMoreElements() && !found)
                                {
                                    recordChild = (CATXMLNode) recordChildren.nextElement();
                                    final String recordTag = recordChild.getTag();
                                    if (recordTag != null)
                                        if (recordTag.equalsIgnoreCase("REPORT"))
                                        {
                                            _log.debug("Extract REPORT");
                                            vector.addElement(new CommitRecord(plmid, recordChild));
                                            found = true;
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (vector.size() > 0)
        {
            records = new CommitRecord[vector.size()];
            vector.toArray(records);
        }
        return records;
    }

    /**
     * Vectors of CATXMLNode (XML <RECORD>)
     */
    private Vector getOperationReport(final String name)
    {
        // Parses the stream again; vectors is null when there is no stream, which the loop
        // condition handles by doing no iterations.
        final Vector[] vectors = getOperationReports();
        Vector report = null;
        // Stops at the first group whose NAME equals the requested type ignoring case; returns
        // null when no group matches.
        for (int i = 0; report == null && vectors != null && i < vectors.length; i++)
            if (getName(vectors[i]).equalsIgnoreCase(name))
                report = vectors[i];
        return report;
    }

    private String getName(final Vector vector)
    {
        if (vector != null)
        {
            // Index 0 always exists because getOperationReports only creates a Vector when adding
            // a record to it, and every record in the Vector shares the same NAME.
            final CATXMLNode node = (CATXMLNode) vector.get(0);
            return node.getAttributeValue("NAME");
        }
        return null;
    }

    private String getNewPLMID(final String tempID, final Vector vector)
    {
        // tempID must be non-null and hold at least two commas. For "A,B,C", devID is "A" and
        // tempIDEnd is ",C" (from the second comma on), so a record PLMID such as "A,X,C" matches.
        // With a single comma the second indexOf gives -1 and substring throws.
        final int sepIndex0 = tempID.indexOf(",");
        final String devID = tempID.substring(0, sepIndex0);
        final String tempIDEnd = tempID.substring(tempID.indexOf(",", sepIndex0 + 1));

        // 1er parcours d'éléments de type RECORD
        if (vector == null)
            return null;
        CATXMLNode node = null;
        final Iterator iter = vector.iterator();
        // The first record whose PLMID starts with devID and ends with tempIDEnd wins; later
        // matches are ignored.
        while (iter.hasNext() && node == null)
        {
            final CATXMLNode child = (CATXMLNode) iter.next();
            final String oid = child.getAttributeValue("PLMID");
            if (oid != null && oid.startsWith(devID) && oid.endsWith(tempIDEnd))
                node = child;
        }

        // 2eme parcours si RECORD trouve
        if (node != null)
        {
            Enumeration iter2 = node.getChildren();
            while (iter2.hasMoreElements())
            {
                CATXMLNode elt = (CATXMLNode) iter2.nextElement();
                // Looks inside every ATTRIBUTES child of the matched record for a VAL whose NAME
                // is PLMID.
                if (elt != null && elt.getTag().equalsIgnoreCase("ATTRIBUTES"))
                {
                    Enumeration iter3 = elt.getChildren();
                    while (iter3.hasMoreElements())
                    {
                        CATXMLNode subElt = (CATXMLNode) iter3.nextElement();
                        // A VAL-level child with no tag or no NAME attribute makes the test throw
                        // NullPointerException; the catch skips that child and carries on with its
                        // siblings.
                        try
                        {
                            boolean isPLMIDchildFound = subElt.getTag().equalsIgnoreCase("VAL")
                                                        && subElt.getAttributeValue("NAME").equalsIgnoreCase("PLMID");
                            if (isPLMIDchildFound)
                            {
                                // Returns the first matching VAL's text; the method falls through
                                // to null when no record matches or no such VAL exists.
                                return subElt.getContent();
                            }
                        } catch (final NullPointerException e)
                        {
                            _log.debug("# CommitReport : Exception caught. Current node is simply ignored.");
                            continue;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Get newly return PLMID related to temporary PLMID.
     *
     * @param tempID
     *            Temporary PLMID used for example in product creation.
     * @param cible
     *            Type (for instance "V_Master") that you're interested in as a string.
     * @return Newly return PLMID related to temporary PLMID with the same type (Ex: V_Master).
     */
    public String getNewPLMID(final String tempID, final String cible)
    {
        // Chains the two lookups: first the record group for the requested type, then the record
        // inside it that matches tempID.
        return getNewPLMID(tempID, getOperationReport(cible));
    }

    private List getVVSURLs(final String tempID, final Vector vector)
    {
        // Same tempID split and first-match record search as getNewPLMID, with the same two-comma
        // precondition.
        final int sepIndex0 = tempID.indexOf(",");
        final String devID = tempID.substring(0, sepIndex0);
        final String tempIDEnd = tempID.substring(tempID.indexOf(",", sepIndex0 + 1));
        if (vector == null)
            return null;
        CATXMLNode node = null;
        final Iterator iter = vector.iterator();
        while (iter.hasNext() && node == null)
        {
            final CATXMLNode child = (CATXMLNode) iter.next();
            final String oid = child.getAttributeValue("PLMID");
            if (oid != null && oid.startsWith(devID) && oid.endsWith(tempIDEnd))
                node = child;
        }

        // 2ème parcours si RECORD trouvé
        if (node != null)
        {
            // An empty list means the record was found but holds no usable descriptor; null
            // (below) means no record matched.
            final List vvsURLs = new ArrayList();

            final Enumeration iter2 = node.getChildren();
            while (iter2.hasMoreElements())
            {
                final CATXMLNode child = (CATXMLNode) iter2.nextElement();
                // Only SET children named exactly V_StreamDescriptors (case-sensitive) are read;
                // the SET tag itself is compared ignoring case.
                if (child != null && child.getTag().equalsIgnoreCase("SET") && "V_StreamDescriptors".equals(child.getAttributeValue("NAME")))
                    {
                        final Enumeration iter3 = child.getChildren();
                        while (iter3.hasMoreElements())
                        {
                            final CATXMLNode subChild = (CATXMLNode) iter3.nextElement();
                            if (subChild != null && subChild.getTag().equalsIgnoreCase("VAL"))
                            {
                                String sdAnurl = subChild.getContent();
                                if (sdAnurl == null)
                                    continue;
                                if (sdAnurl.startsWith("SDANDURL("))
                                {
                                    // Drops the 9-character "SDANDURL(" prefix and the last
                                    // character, which is taken to be the closing parenthesis.
                                    sdAnurl = sdAnurl.substring(9, sdAnurl.length() - 1);
                                    final int startIndex = sdAnurl.indexOf("fcs://");
                                    final int endIndex = sdAnurl.indexOf("/SDV", startIndex);
                                    if (startIndex >= 0 && endIndex > 0)
                                        vvsURLs.add(sdAnurl.substring(startIndex, sdAnurl.indexOf(")", endIndex) + 1));
                                }
                            }
                        }
                    }
            }
            return vvsURLs;
        }
        return null;

    }

    /**
     * Get VVS URLs related to temporary PLMID.
     *
     * @param tempID
     *            Temporary PLMID used for example in product creation.
     * @param cible
     *            Type (for instance "V_Master") that you're interested in as a string.
     * @return List of vault URLs related to temporary PLMID with the same type (Ex: V_Master).
     */
    public List getVVSURLs(final String tempID, final String cible)
    {
        // Public entry: chooses the record group by type, then collects descriptor URLs from the
        // record matching tempID.
        return getVVSURLs(tempID, getOperationReport(cible));
    }

    private List<String> getVVSURLsEx(final String tempID, final Vector vector)
    {
        // Same tempID split and record matching as getVVSURLs; only the URL extraction below
        // differs.
        final int sepIndex0 = tempID.indexOf(",");
        final String devID = tempID.substring(0, sepIndex0);
        final String tempIDEnd = tempID.substring(tempID.indexOf(",", sepIndex0 + 1));
        if (vector == null)
            return null;
        CATXMLNode node = null;
        final Iterator iter = vector.iterator();
        while (iter.hasNext() && node == null)
        {
            final CATXMLNode child = (CATXMLNode) iter.next();
            final String oid = child.getAttributeValue("PLMID");
            if (oid != null && oid.startsWith(devID) && oid.endsWith(tempIDEnd))
                node = child;
        }

        // 2ème parcours si RECORD trouvé
        if (node != null)
        {
            final List vvsURLs = new ArrayList();

            final Enumeration iter2 = node.getChildren();
            while (iter2.hasMoreElements())
            {
                final CATXMLNode child = (CATXMLNode) iter2.nextElement();
                if (child != null && child.getTag().equalsIgnoreCase("SET") && "V_StreamDescriptors".equals(child.getAttributeValue("NAME")))
                    {
                        final Enumeration iter3 = child.getChildren();
                        while (iter3.hasMoreElements())
                        {
                            final CATXMLNode subChild = (CATXMLNode) iter3.nextElement();
                            if (subChild != null && subChild.getTag().equalsIgnoreCase("VAL"))
                            {
                                String sdAnurl = subChild.getContent();
                                if (sdAnurl == null)
                                    continue;
                                if (sdAnurl.startsWith("SDANDURL("))
                                {
                                    sdAnurl = sdAnurl.substring(9, sdAnurl.length() - 1);
                                    final int startIndex = sdAnurl.indexOf("fcs://");
                                    // Accepts a lowercase "/SDv" marker when "/SDV" is absent; the
                                    // marker is only used as a presence test here.
                                    int endIndex = sdAnurl.indexOf("/SDV", startIndex);
                                    if (endIndex == -1)
                                        endIndex = sdAnurl.indexOf("/SDv", startIndex);
                                    if (startIndex >= 0 && endIndex > 0)
                                        vvsURLs.add(sdAnurl.substring(startIndex));
                                }
                            }
                        }
                    }
            }
            return vvsURLs;
        }
        return null;

    }

    /**
     * Variant of getVVSURLs with the looser marker test and untrimmed URL tail; its null and
     * empty-list results mean the same as there.
     */
    public List<String> getVVSURLsEx(final String tempID, final String cible)
    {
        return getVVSURLsEx(tempID, getOperationReport(cible));
    }

    public List getNamingResults()
    {
        if (_stream != null)
        {
            final InputStreamReader reader = new InputStreamReader(new ByteArrayInputStream(_stream.getBytes()));
            final CATXMLNode node = CATXMLNode.createNode(reader);
            if (node != null)
            {
                // Naming results use a different XML shape, whose root itself must be NAMINGRESULT
                // (any case); for any other root, or no stream, the method returns null.
                if ("NAMINGRESULT".equalsIgnoreCase(node.getTag()))
                {
                    List vector = new ArrayList();

                    final Enumeration iterNames = node.getChildren();
                    CATXMLNode child = null;
                    while (iterNames.hasMoreElements())
                    {
                        child = (CATXMLNode) iterNames.nextElement();
                        if (child != null)
                        {
                            final String tag = child.getTag();
                            if (tag != null)
                            {
                                if ("NAME".equalsIgnoreCase(tag))
                                {
                                    final String type = child.getAttributeValue("PLMTYPE");
                                    final String discipline = child.getAttributeValue("DISCIPLINE");
                                    final String usage = child.getAttributeValue("USAGE");
                                    final Enumeration valChildren = child.getChildren();
                                    // Only the first child of each NAME element is read as its
                                    // value node; NAME elements with no children are skipped.
                                    CATXMLNode val = valChildren.hasMoreElements() ? (CATXMLNode) valChildren.nextElement() : null;
                                    if (val != null)
                                    {
                                        final String mode = val.getAttributeValue("MODE");
                                        final String value = val.getContent();
                                        vector.add(new NamingResult(type, discipline, usage, mode, value));
                                    }
                                }
                            }
                        }
                    }
                    // May be empty when the NAMINGRESULT root holds no usable NAME entries.
                    return vector;
                }
            }
        }
        return null;
    }

    public String getGlobalStatus()
    {
        // Parses only while no status is known; a report built with a status string skips parsing
        // and returns that string.
        if (_stream != null && _globalStatus == null)
        {
            final InputStreamReader reader = new InputStreamReader(
                    new ByteArrayInputStream(_stream.getBytes()));
            final CATXMLNode node = CATXMLNode.createNode(reader);
            // An empty enumeration stands in when parsing gives no node, so the loop is skipped
            // and the status stays null; the next call then parses again.
            final Enumeration iter = node != null ? node.getChildren() : new Vector().elements();
            CATXMLNode child = null;
            // Stops once a STATUS has been read; a GLOBALREPORT without a STATUS attribute leaves
            // the loop running, and a later GLOBALREPORT can overwrite the error fields.
            while (iter.hasMoreElements() && _globalStatus == null)
            {
                child = (CATXMLNode) iter.nextElement();
                if (child.getTag().equalsIgnoreCase("GLOBALREPORT"))
                {
                    // All global fields are filled in one pass, so the getters below only need
                    // this method run once to get their values.
                    _globalStatus = child.getAttributeValue("STATUS");
                    _errorCode = child.getAttributeValue("ERRORCODE");
                    _severity = child.getAttributeValue("SEVERITY");
                    _errorCatalog = child.getAttributeValue("ERRORCATALOG");
                    final Enumeration children = child.getChildren();
                    CATXMLNode subChild = null;
                    String tag = null;
                    while (children.hasMoreElements())
                    {
                        subChild = (CATXMLNode) children.nextElement();
                        tag = subChild.getTag();
                        // If several DIAGNOSTIC children exist, the last one's text is kept; the
                        // same holds for DIAGNOSTIC_PARAM lists.
                        if (tag.equalsIgnoreCase("DIAGNOSTIC"))
                            _globalDiag = subChild.getContent();
                        else if (tag.equalsIgnoreCase("DIAGNOSTIC_PARAM"))
                        {
                            final Enumeration params = subChild.getChildren();
                            final Vector vector = new Vector();
                            while (params.hasMoreElements())
                                vector.add(((CATXMLNode) params.nextElement()).getContent());
                            _diagParams = new String[vector.size()];
                            vector.toArray(_diagParams);
                        }
                    }
                }
            }
        }
        return _globalStatus;
    }

    public String getGlobalDiagnostic()
    {
        // The lazy check also needs _globalStatus to be null: once a status is known, a missing
        // diagnostic stays null without reparsing. The same pattern repeats in the getters below.
        if (_stream != null && _globalDiag == null && _globalStatus == null)
            getGlobalStatus();
        return _globalDiag;
    }
    
    public String getErrorCode()
    {
        if (_stream != null && _errorCode == null && _globalStatus == null)
            getGlobalStatus();
        return _errorCode;
    }

    public String[] getGlobalDiagParams()
    {
        if (_stream != null && _diagParams == null && _globalStatus == null)
            getGlobalStatus();
        return _diagParams;
    }

    public String getSeverity()
    {
        if (_stream != null && _severity == null && _globalStatus == null)
            getGlobalStatus();
        return _severity;
    }

    public String getErrorCatalog()
    {
        if (_stream != null && _errorCatalog == null && _globalStatus == null)
            getGlobalStatus();
        return _errorCatalog;
    }

    @Override
    public String toString()
    {
    	// Every getter call may trigger getGlobalStatus, and getErrorRecords at the end parses the
    	// stream again, so this method can be costly on large reports.
    	StringBuffer toPrint = new StringBuffer("Commit Report");
    	toPrint.append(" [Global Status = ");
    	toPrint.append(getGlobalStatus());

    	// The error catalog is printed only alongside an error code, even if it is set on its own.
    	if (getErrorCode() != null)
    	{
            toPrint.append(" ; Error Code = ");
            toPrint.append(getErrorCode());
            toPrint.append(" ; Error Catalog = ");
            toPrint.append(getErrorCatalog());
    	}
    	
    	if(getSeverity() != null)
    	{
    		toPrint.append(" ; Severity = ");
    		toPrint.append(getSeverity());
    	}
    	
    	toPrint.append("]");
		String[] params = getGlobalDiagParams();
		// The diagnostic line is written when either the params or the text exist, so it can print
		// "null" for a missing diagnostic text.
		if (params != null || getGlobalDiagnostic() != null)
		{
			toPrint.append("\n              Global Diagnostic = ");
			toPrint.append(getGlobalDiagnostic());
			if (params != null)
			{
				for (int i = 0; i < params.length; i++)
				{
					toPrint.append("\n              Diagnostic param = ");
					toPrint.append(params[i]);
				}
			}
		}
		
	    // Appends each record's text on its own line; nothing is added when getErrorRecords
	    // returns null.
	    CommitRecord[] recs = getErrorRecords();
	    if (recs != null)
	    {
	    	for (int i = 0; i < recs.length; i++)
	    	{
	    		toPrint.append("\n");
	    		toPrint.append(recs[i].toString());
	    	}
	    }
        return toPrint.toString();
    }
    
    /**
     * Inner (non-static) class, so each instance keeps a reference to its CommitReport; its
     * package-private constructor leaves getNamingResults or same-package code to build it.
     */
    public class NamingResult
    {
        String _type;
        String _discipline;
        String _usage;
        String _mode;
        String _val;

        /**
         * Any argument may be null: attributes missing from the NAME element, or the MODE and
         * content of its first child.
         */
        NamingResult(String type, String discipline, String usage, String mode, String value)
        {
            _type = type;
            _discipline = discipline;
            _usage = usage;
            _mode = mode;
            _val = value;
        }
        
        public String getType()
        {
            return _type;
        }
        
        public String getDiscipline()
        {
            return _discipline;
        }
        
        public String getUsage()
        {
            return _usage;
        }
        
        public String getMode()
        {
            return _mode;
        }

        public String getValue()
        {
            return _val;
        }
    }
        
}
