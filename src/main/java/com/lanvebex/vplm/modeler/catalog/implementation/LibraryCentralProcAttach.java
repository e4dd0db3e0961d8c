package com.lanvebex.vplm.modeler.catalog.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicDimensionItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicUnitItf;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMSessionManager;
import com.lanvebex.vplm.modeler.catalog.interfaces.PLMxCatalogAttribute;
import com.lanvebex.vplm.modeler.catalog.interfaces.PLMxCatalogAttributeValue;
import com.lanvebex.vplm.modeler.catalog.services.VPLMJCatalogConstants;
import com.lanvebex.vplm.modeler.catalog.util.VPLMCatalogTraceUtil;
import com.lanvebex.vplm.modeler.catalog.util.VPLMxCatalogPublicUtilities;
import com.lanvebex.vplm.modeler.catalog.util.VPMUtil;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.procQL.JavaInvocationWrapper;
import com.matrixone.apps.common.util.ComponentsUtil;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.framework.ui.UIUtil;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * doInvoke is the entry point. The instance fields carry the mode flag, the classification usage
 * and the error marker through the nested calls of one request. The static maps are shared by
 * every instance, so they are filled and read only while conversionLock is held.
 */
public class LibraryCentralProcAttach extends JavaInvocationWrapper
{

        /**
         * Resource bundle name passed to every getMessage call that builds a localized report
         * line.
         */
        public static final String bundleName = "emxCatalogSynchroStringResource";
        /**
         * Appended to trace and console messages only; no logic reads it.
         */
        String buildTimestamp = "15:07:07";
        /**
         * Characters allowed in the attribute group name. copyKeywordsOnClassWhenExport replaces
         * every other character of the catalog external id with '?' when ClgUseGlobalAttrGroup is
         * empty.
         */
        String ValidCharactersForName = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_0123456789.-: ()/+";
        /**
         * Set to "E_FAIL" by any step that fails but lets the conversion go on. doInvoke clears it
         * before each catalog and, when it is set, puts it in place of "S_OK" in that catalog's
         * response.
         */
        String intermediateError = "";
        /**
         * Cleared per catalog by doInvoke. For each keyword that could not become an attribute,
         * copyKeywordsOnClassWhenExport passes the current value to traceMql and then sets it to
         * "E_FAIL".
         */
        String gloalKwError = "";
        /**
         * doInvoke sets this to the text "ClgUseGlobalAttrGroup" before any conversion.
         * copyKeywordsOnClassWhenExport compares it with that text when it picks the keywords that
         * go into the attribute group.
         */
        String ClgUseGlobalAttrGroup = "";
        /**
         * Holds "true" or "false" once a NewLibraryFromCatalog request has read option [2].
         * createMatrixObjectFromVPLM copies keywords only when it is not "true".
         */
        String ClgSkipAttributes = "";
        /**
         * Classification usage from option [4]. When [4] is missing or empty, the value from an
         * earlier request of this instance is kept. It is passed to createObject and
         * addClassifiedItems, and it decides where updateKeywordValues writes the values.
         */
        String classificationUsage = "";
        /**
         * Static, so shared by every instance. A value of 1 suppresses keyword copying until a
         * create request without the skip option, or initializeConnections during a
         * ProcessOnlyFeatures request, resets it.
         */
        static int SkipAttrIndicator = 0;
        /**
         * Raw keyword mapping XML last received in option [2]; it is only parsed into kwCAMap.
         */
        static String KwCAMappingfromfile = "";
        /**
         * Keyword to attribute mapping. Keys start as "LibraryPath:KwName:KwType" and are rekeyed
         * to "classId:KwName:KwType" once the class at that path exists. Values are attribute
         * names.
         */
        static Map<String, String> kwCAMap = new HashMap<>();

        /**
         * Maps a library path, as built in Libsb (for example "Lib\A\B"), to the id of the object
         * created for it. Cleared before each catalog.
         */
        static Map<String, String> pathClassIDMap = new HashMap<>();
        /**
         * Reverse of pathClassIDMap. copyKeywordsOnClassWhenExport uses it to find the path of a
         * class and the paths of its ancestors.
         */
        static Map<String, String> classIDPathMap = new HashMap<>();

        /**
         * External id of the root catalog in the current create run; set only for the root
         * library.
         */
        String catalogName = "";

        /**
         * Raw feature mapping XML last received in option [3].
         */
        static String mFeatureMapping = "";
        /**
         * Maps a feature id to its mapped object, from option [3]. It is cleared only at the start
         * of a NewLibraryFromCatalog request, so a later ProcessOnlyFeatures request still sees
         * the last map parsed.
         */
        static Map<String, String> mFeatureMap = new HashMap<>();
        /**
         * Held by doInvoke for the whole conversion, so two conversions never fill and read the
         * static fields above at the same time.
         */
        static final ReentrantLock conversionLock = new ReentrantLock();
        /**
         * Collects "|" plus the PLM identifier of each feature that the first phase leaves
         * unclassified. doInvoke appends it to the create response.
         */
        StringBuffer featurePLMIDs = null;

        /**
         * Mode flag: empty in create mode, "ProcessOnlyFeatures" in connect mode. Most methods
         * below branch on it.
         */
        String ProcessOnlyFeatures = "";

        /**
         * Paired by index with llibPortM1Id. This list holds feature connection ids and
         * llibPortM1Id holds library port ids, both from the pairs a ProcessOnlyFeatures request
         * sends. Both lists are rebuilt for every request.
         */
        StringList lconnFeatM1Id = null;
        StringList llibPortM1Id = null;

        /**
         * Returns a one-element array. On normal paths results[0] is a String[] holding one
         * response string. On a license failure or a MatrixException it is a plain String, a null
         * context returns the bare "Null Context Error" string, and an unusable second input
         * leaves it null, so callers must check the element type.
         */
        @Override
        protected Object[] doInvoke(final String iRepMap, final Object[] iInputValues,
                        final boolean[] iReturnEntityFlags) throws Exception
        {
                /*
                 * input arrays :
                 * - iInputValues[0] = PLM ids of the input objects
                 * - iInputValues[1] = operation name followed by its options
                 */

                VPLMCatalogTraceUtil.traceIn(">>LibraryCentralProcAttach.doInvoke " + buildTimestamp);

                Object results[] = new Object[1];

                int i;

                // Reset once per request, not per catalog; the catalog loop appends its whole
                // content after each catalog's response.
                featurePLMIDs = new StringBuffer();

                // The session is opened here; closeSession runs on the null-context return and in
                // the finally block.
                PLMCoreModelerSession modelerSession = PLMCoreModelerSession.getPLMCoreModelerSession(iRepMap);
                modelerSession.openSession();
                PLMSessionManager plmSessionManager = PLMSessionManager.getPLMSessionManager();

                // Pushes the M1 context for this repository map. Every return from here on pops
                // it, either directly or through the finally block.
                Context localCtx = plmSessionManager.pushM1Context(iRepMap).getFrameContext("");
                if (localCtx == null) {
                        modelerSession.closeSession(true);
                        plmSessionManager.popM1Context(iRepMap);
                        return new Object[] {
                                        "Null Context Error"
                        };
                }
                // A transaction already open on the frame context is committed first, so its work
                // is made permanent before the conversion starts a transaction of its own.
                if (localCtx.isTransactionActive()) {
                        localCtx.commit();
                        VPLMCatalogTraceUtil.trace("after commit");
                        localCtx.start(true);
                }
                else {
                        localCtx.start(true);
                }
                try {
                        // A missing license reservation ends the request with a localized message
                        // before any input is read.
                        ComponentsUtil.checkLicenseReserved(localCtx, "ENO_LBC_TP");
                }
                catch (Exception e) {
                        e.printStackTrace();
                        results[0] = EnoviaResourceBundle.getFrameworkStringResourceProperty(localCtx, "emxFramework.Common.LicenseError.NotAssigned", localCtx.getLocale());
                        plmSessionManager.popM1Context(iRepMap);
                        return results;
                }
                VPLMCatalogTraceUtil.trace("iInputValues.length =" + iInputValues.length);
                String errOut[] = null;
                Vector InputVplmId = new Vector();
                String lCatalogsM1Id[] = null;
                // iInputValues[0] must hold at least one PLM id. All ids are converted to M1 ids
                // in one call and stored as lCatalogsM1Id. Any other shape returns E_FAIL at once.
                if (iInputValues.length > 0 && ((Object[]) iInputValues[0]).length >= 1) {
                        Object ctg[] = (Object[]) iInputValues[0];
                        if (ctg.length != 0) {
                                for (i = 0; i < ctg.length; i++) {
                                        InputVplmId.addElement(ctg[i].toString());
                                }
                                lCatalogsM1Id = ((PLMxCatalog) modelerSession.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog")).PLMIDtoM1ID(InputVplmId);
                        }
                }
                else {
                        // Bad input returns before conversionLock is taken, so this path never
                        // touches the shared static maps.
                        plmSessionManager.popM1Context(iRepMap);
                        errOut = new String[1];
                        errOut[0] = "E_FAIL|LibraryCentralProcAttach Error Input";
                        results[0] = errOut;
                        return results;
                }
                // Taken only after the input checks, so the early returns above never hold it. The
                // finally block releases it on every path that enters the try.
                conversionLock.lock();
                try {
                        // The whole conversion runs with the context application set to "VPLM".
                        localCtx.setApplication("VPLM");

                        ClgUseGlobalAttrGroup = "ClgUseGlobalAttrGroup";
                        VPLMCatalogTraceUtil.trace("ClgUseGlobalAttrGroup =" + ClgUseGlobalAttrGroup + ";");

                        // Only a String[] second input is handled. Anything else, or an empty
                        // array, skips both operations, and the request returns with results[0]
                        // left null.
                        if (iInputValues[1] instanceof String[]) {
                                if (((String[]) iInputValues[1]).length >= 1) {
                                        String UserLibClass = null;
                                        // Recreated for every request, so pairs from an earlier
                                        // ProcessOnlyFeatures request are dropped.
                                        lconnFeatM1Id = new StringList();
                                        llibPortM1Id = new StringList();

                                        // [0] names the operation. Only "NewLibraryFromCatalog"
                                        // and "ProcessOnlyFeatures" are handled; any other name
                                        // gives an "Unknown Operation" E_FAIL response.
                                        String lStrmethod = ((String[]) iInputValues[1])[0];
                                        VPLMCatalogTraceUtil.trace("lStrmethod =" + lStrmethod + ";");

                                        // Stays empty in create mode. In connect mode the library
                                        // id taken from the input ids is passed instead.
                                        String selLibId = "";

                                        // Classification usage
                                        if (((String[]) iInputValues[1]).length > 4) {
                                                if (!"".equals(((String[]) iInputValues[1])[4])) {
                                                        classificationUsage = ((String[]) iInputValues[1])[4];
                                                }
                                        }
                                        // Create mode. The options are [2] the skip keyword or the
                                        // keyword mapping XML, [3] the feature mapping XML, and
                                        // [4] the classification usage. Each input id is converted
                                        // as a separate root catalog.
                                        if (lStrmethod.equals("NewLibraryFromCatalog")) {
                                                int fSize = ((String[]) iInputValues[1]).length;
                                                mFeatureMap.clear();
                                                // feature mapping
                                                if (fSize > 3) {
                                                        // Option [3] is parsed only when it is present and
                                                        // non-empty; otherwise mFeatureMap stays empty after
                                                        // the clear above.
                                                        if (!"".equals(((String[]) iInputValues[1])[3])) {
                                                                mFeatureMapping = ((String[]) iInputValues[1])[3];
                                                                try {
                                                                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                                                                        // the mapping comes from the client, external entities are not resolved
                                                                        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                                                        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                                                        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                                                                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                                                                        // Only IOException is caught here. A parse error or
                                                                        // a parser configuration error ends the request in
                                                                        // the outer catch with an "E_FAIL| Exception"
                                                                        // response.
                                                                        Document doc = dBuilder.parse(new InputSource(new StringReader(mFeatureMapping)));
                                                                        doc.getDocumentElement().normalize();
                                                                        // Reads every element named FeatObjectId, at any
                                                                        // depth in the document.
                                                                        NodeList featObjectList = doc.getElementsByTagName("FeatObjectId");
                                                                        for (int temp = 0; temp < featObjectList.getLength(); temp++) {
                                                                                Node featObject = featObjectList.item(temp);
                                                                                if (featObject.getNodeType() == Node.ELEMENT_NODE) {
                                                                                        Element eElement = (Element) featObject;
                                                                                        String temp_FeatC[] = eElement.getAttribute("id").split(",");
                                                                                        // Each "FeatObjectId" id is "feature,mapped" and
                                                                                        // becomes mFeatureMap[feature] = mapped. Entries
                                                                                        // without a second part, or with an empty or "N/A"
                                                                                        // second part, are ignored. mFeatureMap is static
                                                                                        // and emptied for each NewLibraryFromCatalog request.
                                                                                        if (temp_FeatC.length > 1 && !temp_FeatC[1].equalsIgnoreCase("") && !temp_FeatC[1].equalsIgnoreCase("N/A")) {
                                                                                                mFeatureMap.put(temp_FeatC[0], temp_FeatC[1]);
                                                                                        }
                                                                                }
                                                                        }

                                                                }
                                                                catch (IOException e1) {
                                                                        e1.printStackTrace();
                                                                }
                                                        }
                                                }
                                                // get skip attribute option
                                                if (fSize > 2) {
                                                        // Without [2], ClgSkipAttributes keeps this
                                                        // instance's earlier value ("true", "false" or
                                                        // empty). That value never equals the skip keyword
                                                        // tested below, so skipping ends up off.
                                                        ClgSkipAttributes = ((String[]) iInputValues[1])[2];
                                                }

                                                // kwCAMap is emptied for every create request, even
                                                // when skipping, so no mapping from an earlier
                                                // request survives.
                                                kwCAMap.clear();
                                                // Only the exact value "CLG_SKIP_ATTRIBUTES" turns
                                                // skipping on. Any other value in [2] is parsed as
                                                // the keyword mapping XML. SkipAttrIndicator is
                                                // static and is set back to 0 without the skip
                                                // option and in the ProcessOnlyFeatures branch of
                                                // initializeConnections.
                                                if (ClgSkipAttributes.equals("CLG_SKIP_ATTRIBUTES")) {
                                                        ClgSkipAttributes = "true";
                                                        SkipAttrIndicator = 1;
                                                }
                                                else {
                                                        ClgSkipAttributes = "false";
                                                        SkipAttrIndicator = 0;
                                                        if (fSize > 2) {
                                                        // Any value of [2] other than the skip keyword is
                                                        // parsed as XML, plain text included. Text that is
                                                        // not XML throws from parse and ends the request in
                                                        // the outer catch.
                                                        KwCAMappingfromfile = ((String[]) iInputValues[1])[2];
                                                        try {
                                                                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                                                                // the mapping comes from the client, external entities are not resolved
                                                                dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                                                dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                                                                dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                                                                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                                                                Document doc = dBuilder.parse(new InputSource(new StringReader(KwCAMappingfromfile)));
                                                                doc.getDocumentElement().normalize();
                                                                // Each ObjectId element has an id
                                                                // "path\KwName,KwType,attribute". Entries with fewer
                                                                // than three parts, or with an empty or "N/A"
                                                                // attribute, are skipped.
                                                                NodeList rootList = doc.getElementsByTagName("ObjectId");
                                                                for (int temp = 0; temp < rootList.getLength(); temp++) {
                                                                        Node rootListId = rootList.item(temp);
                                                                        if (rootListId.getNodeType() == Node.ELEMENT_NODE) {
                                                                                Element eElement = (Element) rootListId;
                                                                                String temp_Kw[] = eElement.getAttribute("id").split(",");
                                                                                if (temp_Kw.length > 2 && !temp_Kw[2].equalsIgnoreCase("") && !temp_Kw[2].equalsIgnoreCase("N/A")) {
                                                                                        /*
                                                                                         * kwCAMap with Key ="LibraryPath:KwName:KwType" and Value ="attribute name"
                                                                                         */
                                                                                        String temp_Key = temp_Kw[0].substring(0, temp_Kw[0].lastIndexOf("\\")) + ":" + temp_Kw[0].substring(temp_Kw[0].lastIndexOf("\\") + 1) + ":" + temp_Kw[1];
                                                                                        // Example: id "Lib\A\Width,LENGTH,myAttr" gives the
                                                                                        // key "Lib\A:Width:LENGTH" and the value "myAttr". A
                                                                                        // first part without a backslash makes substring
                                                                                        // throw, which ends the request in the outer catch.
                                                                                        kwCAMap.put(temp_Key, temp_Kw[2]);

                                                                                }
                                                                        }
                                                                }

                                                        }
                                                        catch (IOException e1) {
                                                                e1.printStackTrace();
                                                        }
                                                        }
                                                }

                                                // Clearing the mode flag puts every method called
                                                // below in create mode.
                                                ProcessOnlyFeatures = "";

                                                StringBuffer versionSB = new StringBuffer();

                                                int inputSize = 0;

                                                // Each input id becomes its own root library. The
                                                // per-catalog error markers and path maps are reset
                                                // at the top of each pass, while kwCAMap and
                                                // mFeatureMap are shared by all passes of the
                                                // request.
                                                for (inputSize = 0; inputSize < lCatalogsM1Id.length; inputSize++) {
                                                        intermediateError = "";
                                                        gloalKwError = "";
                                                        pathClassIDMap.clear();
                                                        classIDPathMap.clear();
                                                        String ref[] = new String[0];
                                                        String reportMsg = VPLMxCatalogPublicUtilities.getMessage(localCtx, "emxCatalogSynchro.Report.Note", ref, localCtx.getLocale(), bundleName);
                                                        VPLMCatalogTraceUtil.traceReport(reportMsg);

                                                        reportMsg = "******** " + VPLMxCatalogPublicUtilities.getMessage(localCtx, "emxCatalogSynchro.Report.START", ref, localCtx.getLocale(), bundleName) + " ******** ";
                                                        VPLMCatalogTraceUtil.traceReport(reportMsg);

                                                        StringBuilder Libsb = new StringBuilder();
                                                        // UserLibClass is null, which NewLibraryFromCatalog
                                                        // and createMatrixObjectFromVPLM treat as the root
                                                        // of a new library.
                                                        results = NewLibraryFromCatalog(localCtx, lCatalogsM1Id[inputSize], UserLibClass, modelerSession, selLibId, kwCAMap, Libsb);

                                                        reportMsg = "******** " + VPLMxCatalogPublicUtilities.getMessage(localCtx, "emxCatalogSynchro.Report.STOP", ref, localCtx.getLocale(), bundleName) + " ********";
                                                        VPLMCatalogTraceUtil.traceReport(reportMsg);

                                                        // Each catalog's report is saved as a document
                                                        // before the next catalog starts.
                                                        VPLMCatalogTraceUtil.SaveReportAsDocument(localCtx);

                                                        // The responses of several catalogs are joined with
                                                        // "|" into one string.
                                                        if (versionSB.length() > 0) {
                                                                versionSB.append("|");
                                                        }

                                                        // NewLibraryFromCatalog always returns {String[]}.
                                                        // Element [0][0] is the root's "S_OK|name|PLM id",
                                                        // or its initial value when the root failed before
                                                        // that was set.
                                                        String tempo = ((String[]) results[0])[0];
                                                        VPLMCatalogTraceUtil.trace("libName =" + tempo + " ,intermediateError =" + intermediateError);
                                                        // Example: with intermediateError "E_FAIL",
                                                        // "S_OK|Lib|x" becomes "E_FAIL|Lib|x"; the name and
                                                        // the id are kept.
                                                        if (!intermediateError.equals("")) {
                                                                tempo = tempo.replace("S_OK", intermediateError);
                                                        }
                                                        versionSB.append(tempo);

                                                        // featurePLMIDs is reset only at request start. With
                                                        // several catalogs, each catalog's entry is followed
                                                        // by every unmapped feature found so far in the
                                                        // request.
                                                        if (featurePLMIDs.length() > 0) {
                                                                versionSB.append(featurePLMIDs);
                                                        }
                                                        VPLMCatalogTraceUtil.trace("sb =" + versionSB.toString() + ";");
                                                }
                                                // The response is a single String[] element holding
                                                // the joined string.
                                                errOut = new String[1];
                                                errOut[0] = versionSB.toString();
                                                results[0] = errOut;
                                        }

                                        else if (lStrmethod.equals("ProcessOnlyFeatures")) {
                                                // Connect mode. The two input ids are a catalog and
                                                // an existing library, in either order. From [2] on
                                                // come pairs of feature connection and library port
                                                // physical ids. [1] is not read, and [4], when
                                                // present, has already been taken as
                                                // classificationUsage above.
                                                ProcessOnlyFeatures = "ProcessOnlyFeatures";
                                                selLibId = "";

                                                // Fewer than two ids cannot name both a catalog and
                                                // a library. This return goes through the finally
                                                // block.
                                                if (lCatalogsM1Id.length < 2) {
                                                        errOut = new String[1];
                                                        errOut[0] = "E_FAIL|inconsistent client request 1";
                                                        results[0] = errOut;
                                                        VPLMCatalogTraceUtil.traceOut("<<LibraryCentralProcAttach.doInvoke 1");
                                                        return results;
                                                }

                                                int iCatalogIndexm1Ids = 0;
                                                int iLibraryIndexm1id = 1;
                                                // When the first id has type ENOCLG_LibraryReference
                                                // it is used as the catalog and the second as the
                                                // library; for any other type the roles swap.
                                                BusinessObject boFirstId = new BusinessObject(lCatalogsM1Id[0]);
                                                String ctgLibTypeName = boFirstId.getTypeName(localCtx);
                                                if (!"ENOCLG_LibraryReference".equals(ctgLibTypeName)) {
                                                        iCatalogIndexm1Ids = 1;
                                                        iLibraryIndexm1id = 0;
                                                }

                                                /*
                                                 * from the third value on, iInputValues[1] holds pairs of
                                                 * feature connection and library port physical ids
                                                 */
                                                if (((String[]) iInputValues[1]).length % 2 > 0) {
                                                        // An odd length leaves half a pair. This return also
                                                        // goes through the finally block.
                                                        errOut = new String[1];
                                                        errOut[0] = "E_FAIL|inconsistent client request 2";
                                                        results[0] = errOut;
                                                        VPLMCatalogTraceUtil.traceOut("<<LibraryCentralProcAttach.doInvoke 2");
                                                        return results;
                                                }
                                                else {
                                                        // [0], [1] and whole pairs give an even length.
                                                        // Example: length 6 holds the pairs [2]/[3] and
                                                        // [4]/[5].
                                                        for (i = 2; i < ((String[]) iInputValues[1]).length; i = i + 2) {
                                                                MQLCommand mqlcmd = new MQLCommand();
                                                                String ctgConnFeaPhysId = ((String[]) iInputValues[1])[i];
                                                                VPLMCatalogTraceUtil.trace("ctgConnFeaPhysId =" + ctgConnFeaPhysId + ";");
                                                                String mqlcmdStr = "print businessobject $1 select $2 dump";
                                                                // Each physical id is resolved to its object id. A
                                                                // failed lookup adds an empty entry, so the two
                                                                // lists stay aligned by index.
                                                                if (mqlcmd.executeCommand(localCtx, mqlcmdStr, new String[] {
                                                                                                ctgConnFeaPhysId,
                                                                                                "id"
                                                                })) {
                                                                        String ConnFeatM1Id = mqlcmd.getResult().trim();
                                                                        lconnFeatM1Id.addElement(ConnFeatM1Id);
                                                                        BusinessObject LibConnBO = new BusinessObject(ConnFeatM1Id);
                                                                        LibConnBO.getName();
                                                                }
                                                                else {
                                                                        lconnFeatM1Id.addElement("");
                                                                }

                                                                String libPortPhysId = ((String[]) iInputValues[1])[i + 1];
                                                                VPLMCatalogTraceUtil.trace("libPortPhysId =" + libPortPhysId + ";");
                                                                if (mqlcmd.executeCommand(localCtx, mqlcmdStr, new String[] {
                                                                                                libPortPhysId,
                                                                                                "id"
                                                                })) {
                                                                        String libPortM1Id = mqlcmd.getResult().trim();
                                                                        llibPortM1Id.addElement(libPortM1Id);
                                                                        BusinessObject libPort = new BusinessObject(libPortM1Id);
                                                                        libPort.getName();
                                                                }
                                                                else {
                                                                        llibPortM1Id.addElement("");
                                                                }
                                                        }
                                                }

                                                String ref[] = new String[0];
                                                VPLMxCatalogPublicUtilities.getMessage(localCtx, "emxCatalogSynchro.Report.START", ref, localCtx.getLocale(), bundleName);

                                                StringBuilder libSb = new StringBuilder();
                                                // The library id is passed as selLibId, which
                                                // createMatrixObjectFromVPLM uses as the root in
                                                // connect mode. The root's response array is
                                                // returned as is, without featurePLMIDs.
                                                results = NewLibraryFromCatalog(localCtx, lCatalogsM1Id[iCatalogIndexm1Ids], UserLibClass, modelerSession, lCatalogsM1Id[iLibraryIndexm1id], kwCAMap, libSb);

                                                VPLMxCatalogPublicUtilities.getMessage(localCtx, "emxCatalogSynchro.Report.STOP", ref, localCtx.getLocale(), bundleName);
                                        }
                                        else {
                                                errOut = new String[1];
                                                errOut[0] = "E_FAIL|LibraryCentralProcAttach Unknown Operation " + lStrmethod;
                                                results[0] = errOut;
                                        }
                                }
                        }
                }
                catch (MatrixException iExp) {
                        iExp.printStackTrace();
                        // A MatrixException from any step ends here, and results[0] becomes a
                        // plain String with a fixed note appended.
                        String errMssg = iExp.toString();
                        System.out.println("Matrix Exception LibraryCentralProcAttach " + errMssg);
                        results[0] = errMssg + " Global attribute does not exists for all keywords";
                }
                catch (Exception iExp) {
                        iExp.printStackTrace();
                        // Any other exception gives "E_FAIL| Exception" plus its localized
                        // message, as a plain String in results[0].
                        String errMssg = "E_FAIL| Exception " + iExp.getLocalizedMessage();
                        System.out.println("Exception LibraryCentralProcAttach " + errMssg);
                        results[0] = errMssg;

                }
                finally {
                        // This runs for every path that entered the try, including the early
                        // returns of ProcessOnlyFeatures. It lets the next conversion start, closes
                        // the modeler session, shuts the context down and pops it.
                        conversionLock.unlock();
                        modelerSession.closeSession(true);
                        localCtx.shutdown();
                        plmSessionManager.popM1Context(iRepMap);
                }

                VPLMCatalogTraceUtil.traceOut("<<LibraryCentralProcAttach.doInvoke");
                return results;
        }

        /**
         * Converts one catalog or chapter and then, recursively, its child chapters, depth first
         * and in tree order. A null fatherId marks the root library; each child receives the id of
         * the class made for its parent. Libsb holds the path of the current chapter while it is
         * processed and is trimmed back afterwards. Each chapter ends with its own commit. A
         * failure is caught here, reported and flagged in intermediateError, and does not stop the
         * caller's loop over siblings.
         */
        private Object[] NewLibraryFromCatalog(Context context, String CtgOrChpM1Id, String fatherId, PLMCoreModelerSession modelerSession, String selLibId, Map<String, String> kwCAMap2, StringBuilder Libsb) throws MatrixException
        {

                VPLMCatalogTraceUtil.traceIn(">>LibraryCentralProcAttach.NewLibraryFromCatalog ,CtgOrChpM1Id =" + CtgOrChpM1Id);
                String results[] = new String[1];
                results[0] = "S_OK! +CtgOrChpM1Id";
                // Length at entry. The catch restores it, so a failing chapter leaves its parent's
                // path in Libsb.
                int libsbLength = Libsb.length();
                String matrixID;
                try {
                        StringBuilder matrixIDsb = new StringBuilder();
                        // Creates or finds the library or class. In create mode it also writes the
                        // object id into matrixIDsb. The returned vector holds the id and the
                        // name.
                        Vector GrpList = createMatrixObjectFromVPLM(context, CtgOrChpM1Id, fatherId, modelerSession, selLibId, kwCAMap2, matrixIDsb, Libsb);

                        matrixID = matrixIDsb.toString();

                        String curId = (String) GrpList.get(0);

                        PLMxCatalog cat = ((PLMxCatalog) modelerSession.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog"));

                        StringList catalogList = new StringList();
                        catalogList.addElement(CtgOrChpM1Id);
                        cat.M1IDtoPLMID(catalogList);

                        if (fatherId == null) { // only the root library returns its PLM id
                                StringList libList = new StringList();
                                libList.addElement(curId);
                                String plmLibid[] = cat.M1IDtoPLMID(libList);
                                // Example: "S_OK|<name>|<PLM id>", built from GrpList's name and
                                // the root object id converted back to a PLM id. Child calls keep
                                // their initial value, which nothing reads because the recursion
                                // ignores return values.
                                results[0] = "S_OK|" + (String) GrpList.get(1) + "|" + plmLibid[0];
                        }

                        StringBuffer selectables = new StringBuffer();
                        selectables.append("attribute[");
                        selectables.append(VPLMJCatalogConstants.ATTRIBUTE_ISVPLMCONTROLLED);
                        selectables.append("]");

                        StringBuffer order = new StringBuffer();
                        order.append("attribute[");
                        order.append("V_TreeOrder");
                        order.append("]");

                        String sChapterTypeList = VPLMJCatalogConstants.TYPE_PLMCOREREFERENCE;

                        // Reads the direct children of the chapter through ENOCLG_ClassInstance,
                        // limited to type PLMCoreReference. Each output line is
                        // "level|relationship|direction|child id|controlled flag|relationship
                        // id|tree order".
                        String sChapterAndRelList = getFirstLevelChildAndRelIds(context, CtgOrChpM1Id, "ENOCLG_ClassInstance", "from", selectables.toString(), order.toString(), "PLMCoreReference");

                        StringTokenizer stChapterAndRel = new StringTokenizer(sChapterAndRelList, "\n");

                        StringList childChapterIdsList = new StringList();
                        StringList treeOrderList = new StringList();
                        while (stChapterAndRel.hasMoreTokens()) {
                                String sChapterAndRel = stChapterAndRel.nextToken();
                                // StringTokenizer skips empty fields, so each line must carry
                                // seven non-empty ones. A missing field shifts the rest, and the
                                // last nextToken throws into this method's catch.
                                StringTokenizer stTemp = new StringTokenizer(sChapterAndRel, "|");
                                String sTemp = ""; // level
                                sTemp = stTemp.nextToken();
                                VPLMCatalogTraceUtil.trace("level =" + sTemp);

                                sTemp = stTemp.nextToken(); // rel name
                                String relName = sTemp;
                                VPLMCatalogTraceUtil.trace("relName =" + relName + ";");

                                sTemp = stTemp.nextToken(); // direction
                                VPLMCatalogTraceUtil.trace("direction =" + sTemp);

                                String curChapterId = "";
                                sTemp = stTemp.nextToken();

                                String chapterM1Id = sTemp;
                                VPLMCatalogTraceUtil.trace("chapterM1Id =" + chapterM1Id + ";");
                                curChapterId = chapterM1Id;

                                sTemp = stTemp.nextToken();
                                VPLMCatalogTraceUtil.trace("isControlled =" + sTemp);

                                sTemp = stTemp.nextToken();
                                VPLMCatalogTraceUtil.trace("relationshipId =" + sTemp);

                                String treeOrder = stTemp.nextToken();
                                VPLMCatalogTraceUtil.trace("treeOrder =" + treeOrder);

                                // keep only the children linked by a relationship derived from ENOCLG_ClassInstance
                                if (new IPLMDictionaryPublicFactory().getDictionary().getRelationClass(context, relName).isKindOf(context, "ENOCLG_ClassInstance")) {
                                        childChapterIdsList.add(curChapterId);
                                        treeOrderList.add(treeOrder);
                                }
                        }

                        /*
                         * promote the created library or class to the active state
                         */
                        if (UIUtil.isNotNullAndNotEmpty(matrixID)) {
                                // matrixID is filled only in create mode, so connect mode changes
                                // no state here. Only objects whose type matches the library or
                                // class type constant are promoted, with the state change forced.
                                DomainObject rootLibDO = new DomainObject(matrixID);
                                String type = rootLibDO.getTypeName(context);
                                if (type.equalsIgnoreCase(VPLMJCatalogConstants.TYPE_GENERAL_LIBRARY) || type.equalsIgnoreCase(VPLMJCatalogConstants.TYPE_GENERAL_CLASS)) {
                                        rootLibDO.setState(context, VPLMJCatalogConstants.STATE_LIBRARIES_ACTIVE, true);
                                }

                        }

                        // sort the treeOrderList
                        int[] indMemberTreeOrder = new int[childChapterIdsList.size()];
                        // childChapterIdsList and treeOrderList are parallel. sortMap fills
                        // indMemberTreeOrder with positions in the order it gives treeOrderList,
                        // and the loop rebuilds the ids in that order.
                        treeOrderList.sortMap(indMemberTreeOrder);
                        StringList childChapterSroteIdsList = new StringList(indMemberTreeOrder.length);
                        for (int i = 0; i < indMemberTreeOrder.length; i++) {
                                childChapterSroteIdsList.addElement((String) childChapterIdsList.get(indMemberTreeOrder[i]));
                        }

                        // loop the child chapter ids list to create them
                        Iterator childChapID = childChapterSroteIdsList.iterator();
                        // Each child chapter, with its whole subtree, is converted and committed
                        // before the next sibling starts. Return values are ignored, so a child
                        // failure shows only through intermediateError and the report.
                        while (childChapID.hasNext()) {
                                NewLibraryFromCatalog(context, (String) childChapID.next(), curId, modelerSession, selLibId, kwCAMap2, Libsb);
                        }

                        // Drops the last "\segment" once the subtree is done. Example: "Lib\A\B"
                        // becomes "Lib\A". The root "Lib" has no backslash and stays as is, and in
                        // connect mode Libsb stays empty.
                        if (Libsb.indexOf("\\") != -1) {
                                String delimiter = Libsb.toString();
                                String subLibName = delimiter.substring(0, Libsb.lastIndexOf("\\"));
                                Libsb.setLength(0);
                                Libsb.append(subLibName);
                        }

                        // Members are classified after all child chapters, using this chapter's
                        // own id and name from GrpList.
                        classifyBelowClass(context, CtgOrChpM1Id, modelerSession, GrpList, cat, kwCAMap2, matrixID);

                        // One commit per chapter, so classes already committed stay in place even
                        // if a later chapter fails.
                        context.commit();
                        VPLMCatalogTraceUtil.trace("after commit Transaction");
                        context.start(true);
                }
                catch (Exception e) {
                        // Any failure of this chapter ends here, including an exception thrown out
                        // of classifyBelowClass. In that case the commit above is skipped, the
                        // error is reported and flagged, and the method still returns its result.
                        System.out.println("LibraryCentralProcAttach.catch 4.1 :" + e.getMessage() + " ." + buildTimestamp);

                        String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.Commit", new String[] {e.getLocalizedMessage()}, context.getLocale(), bundleName);
                        VPLMCatalogTraceUtil.traceReport(reportMsg);
                        intermediateError = "E_FAIL";
                        Libsb.setLength(libsbLength);

                        MatrixException mx = new MatrixException(e.getMessage() + ".");

                }
                VPLMCatalogTraceUtil.traceOut("<<LibraryCentralProcAttach.NewLibraryFromCatalog");
                return new Object[] {
                                results
                };
        }// NewLibraryFromCatalog

        /*
         * create mode (ProcessOnlyFeatures empty):
         * creates the main library (no father) or a subordinate class linked below its father.
         *
         * connect mode :
         * nothing is created, the library or class already existing below the father is used.
         *
         * returns a vector: 1st object == id of the library or class, 2nd object == its name
         */
        public Vector createMatrixObjectFromVPLM(Context context, String CatalogOrChapterM1Id, String fatherId, PLMCoreModelerSession modelerSession, String selLibId, Map<String, String> kwCAMap2, StringBuilder matrixID, StringBuilder Libsb) throws MatrixException
        {
                // The mode comes from ProcessOnlyFeatures and the level from fatherId. Together
                // they choose the type, the name used in reports, and whether curId is created or
                // looked up.
                VPLMCatalogTraceUtil.traceIn("createMatrixObjectFromVPLM");
                Object library = null;

                Object classification = null;

                String ctgOrChpName = "";
                String libname = "";
                String curId = "";
                String temp;
                MQLCommand mql = new MQLCommand();

                // get the name of first object
                temp = "print bus $1 select $2 dump";
                // ctgOrChpName is the chapter's PLM_ExternalID. It becomes the title and the Libsb
                // segment in create mode, and the Title searched below the father in connect mode.
                // It stays empty if the MQL call fails.
                if (mql.executeCommand(context, temp, new String[] {
                                CatalogOrChapterM1Id,
                                "attribute[PLM_ExternalID]"
                })) {
                        ctgOrChpName = mql.getResult().trim();
                }
                VPLMCatalogTraceUtil.trace("ctgOrChpName =" + ctgOrChpName + ";");

                /*
                 * - NewTypeCreated : "General Library" without father
                 * - NewTypeCreated : "General Class" with father
                 */
                String newTypeCreated;
                String info;
                if (ProcessOnlyFeatures.equals("")) {
                        if (fatherId == null) {
                                newTypeCreated = "General Library";
                                info = "Libraries";
                                libname = ctgOrChpName;

                                Libsb.append(ctgOrChpName); // get the main library name
                                catalogName = ctgOrChpName;
                        }
                        else {
                                newTypeCreated = "General Class";
                                info = "Classification";
                                libname = ctgOrChpName;
                                // Libsb gets "name" at the root and "\name" for each class, so it
                                // reads like "Lib\A\B" while the chapter is processed.
                                Libsb.append("\\" + ctgOrChpName);
                        }
                }
                else { // in connect mode ,ctgOrChpName is ignored
                        if (fatherId == null) {
                                // In connect mode libname is only a report name: the selected
                                // library's name at the root, the father's name for a class.
                                newTypeCreated = "General Library";
                                // get the name of the selected library
                                temp = "print bus $1 select $2 dump";
                                if (mql.executeCommand(context, temp, new String[] {
                                                                selLibId,
                                                                "name"
                                })) {
                                        libname = mql.getResult().trim();
                                }
                        }
                        else {
                                newTypeCreated = "General Class";
                                // get the name of the father
                                if (mql.executeCommand(context, "print bus $1 select $2 dump", new String[] {
                                                                fatherId,
                                                                "name"
                                })) {
                                        libname = mql.getResult().trim();
                                }
                        }
                }
                VPLMCatalogTraceUtil.trace("libOrClsName =" + libname + ";");

                String result = null;
                DomainObject DOobject = new DomainObject();

                // Policy and revision are the defaults for the type, and the vault is the
                // context's. The title is the external id; the object name is generated and read
                // back after creation.
                String policyName = DOobject.getDefaultPolicy(context, newTypeCreated);
                String revision = DOobject.getDefaultRevision(context, policyName);
                String vault = context.getVault().getName();

                // pass attribute map and specification map for the object
                Map objectMap = new HashMap();
                objectMap.put("Type", newTypeCreated);
                objectMap.put("Title", libname);
                objectMap.put("Revision", revision);
                objectMap.put("Policy", policyName);
                objectMap.put("Vault", vault);
                objectMap.put("classificationUsage", classificationUsage);
                Map attrMap = new HashMap();
                Map specMap = new HashMap();
                objectMap.put("AttributeMap", attrMap);
                objectMap.put("SpecificationMap", specMap);

                try {
                        if (ProcessOnlyFeatures.equals("")) {
                                // createObject returns the new object id. On failure the catch
                                // below reports the error and curId stays empty.
                                result = (String) JPO.invoke(context, "emxLibraryCentralCommonBase", null, "createObject", JPO.packArgs(objectMap), String.class);
                                curId = result;

                                MQLCommand mql1 = new MQLCommand();
                                // get the name of the created object
                                if (mql1.executeCommand(context, "print bus $1 select $2 dump", new String[] {
                                                                result,
                                                                "name"
                                })) {
                                        libname = mql1.getResult().trim();
                                }

                                // for map creation of paths and library IDs
                                matrixID.append(result);
                                // The path key is Libsb as it stands now, which already includes
                                // this class's segment.
                                pathClassIDMap.put(Libsb.toString(), curId);
                                classIDPathMap.put(curId, Libsb.toString());// for getLibPath use

                                // mapping entries whose path is now known are keyed by the created object id
                                Map tempMap = new HashMap();
                                // Mapping entries still keyed by a created path are rekeyed with
                                // curId. Earlier calls have already rekeyed their own paths, so
                                // the path matched here is the one just added. Example:
                                // "Lib\A:Width:LENGTH" -> "myAttr", with class 202 created at
                                // "Lib\A", becomes "202:Width:LENGTH" -> "myAttr".
                                Iterator<Map.Entry<String, String>> kwIter = kwCAMap.entrySet().iterator();
                                while (kwIter.hasNext()) {
                                        Map.Entry<String, String> entry = kwIter.next();
                                        String mapKey = entry.getKey();
                                        String[] splitKey = mapKey.split(":");
                                        String classID = splitKey[0];
                                        if (pathClassIDMap.containsKey(classID)) {
                                                String mapValue = entry.getValue();
                                                kwIter.remove();
                                                tempMap.put(curId + ":" + splitKey[1] + ":" + splitKey[2], mapValue);
                                        }
                                }
                                // The remove goes through the iterator, and putAll runs only after
                                // the iteration, so kwCAMap is never changed under its own
                                // iterator.
                                kwCAMap.putAll(tempMap);
                        }
                        else {
                                if (fatherId == null) {
                                        curId = selLibId;
                                }
                                else { // in connect mode ,get the existing subclass of the father with the same title
                                        // Connect mode finds an existing Subclass child of the
                                        // father whose Title equals the chapter's external id. The
                                        // text after the first "id = " in the output becomes
                                        // curId.
                                        String mqlCommand = "expand businessobject " + "$1";
                                        mqlCommand = mqlCommand + " from relationship $2 select bus $3 where $4";
                                        String whereExpr = "attribute[Title]=='" + ctgOrChpName + "'";
                                        if (mql.executeCommand(context, mqlCommand, new String[] {
                                                                        fatherId,
                                                                        "Subclass",
                                                                        "id",
                                                                        whereExpr
                                        })) {
                                                result = mql.getResult().trim();
                                                result = result.substring(result.indexOf("id = ") + 5);
                                                curId = result;
                                        }
                                }
                        }
                }
                catch (Exception e) {
                        // A creation or lookup failure is reported with the type and name and does
                        // not stop the method; the steps below run with whatever curId holds.
                        String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.Type", new String[] {
                                        newTypeCreated,
                                        libname
                        }, context.getLocale(), bundleName);
                        VPLMCatalogTraceUtil.traceReport(reportMsg);
                        intermediateError = "E_FAIL";
                }
                // Only the root commits here, so the library is stored before any class is linked
                // below it. saveLibraryID records it with a " (1" suffix in create mode and " (2"
                // in connect mode.
                if (fatherId == null) {

                        context.commit();
                        VPLMCatalogTraceUtil.trace("after commit Library");
                        context.start(true);

                        if (ProcessOnlyFeatures.equals("")) {
                                VPLMCatalogTraceUtil.saveLibraryID(curId, libname + " (1", ctgOrChpName);
                        }
                        else {
                                VPLMCatalogTraceUtil.saveLibraryID(curId, libname + " (2", ctgOrChpName);
                        }
                }

                if (ProcessOnlyFeatures.equals("")) {
                        String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Success.Type", new String[] {
                                        newTypeCreated,
                                        libname
                        }, context.getLocale(), bundleName);
                        VPLMCatalogTraceUtil.traceReport(reportMsg);
                }

                // In create mode a class is linked to its father through Subclass with
                // addChildren, and the link is committed. In connect mode only the father's name
                // is read, since the class was found through that link.
                if (fatherId != null) {

                        MQLCommand mql1 = new MQLCommand();
                        String fatherName = "";
                        if (mql1.executeCommand(context, "print bus $1 select $2 dump", new String[] {
                                                        fatherId,
                                                        "name"
                        })) {
                                fatherName = mql1.getResult().trim();
                        }
                        VPLMCatalogTraceUtil.trace("fatherName =" + fatherName + ";");

                        // create a map to link the created type to the classification
                        String[] objectIds = new String[1];
                        objectIds[0] = curId;
                        Map objectMap1 = new HashMap();
                        objectMap1.put("childIds", objectIds);
                        objectMap1.put("relationship", "Subclass");
                        objectMap1.put("objectId", fatherId);
                        try {
                                if (ProcessOnlyFeatures.equals("")) {
                                        JPO.invoke(context, "emxLibraryCentralCommonBase", null, "addChildren", JPO.packArgs(objectMap1), void.class); // there is no return value

                                        context.commit();
                                        VPLMCatalogTraceUtil.trace("after commit linked Class");
                                        context.start(true);

                                        String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Success.Link", new String[] {
                                                                        libname,
                                                                        fatherName
                                        }, context.getLocale(), bundleName);
                                        VPLMCatalogTraceUtil.traceReport(reportMsg);
                                }
                        }
                        catch (Exception e) {
                                System.out.println("LibraryCentralProcAttach.catch 41 :" + e.getMessage() + " ,ERROR :could not link object named >" + libname + "< below " + fatherName + " ." + buildTimestamp);
                                String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.addChildren", new String[] {
                                                                libname,
                                                                fatherName
                                }, context.getLocale(), bundleName);
                                VPLMCatalogTraceUtil.traceReport(reportMsg);
                                intermediateError = "E_FAIL";
                                MatrixException mx = new MatrixException(reportMsg + ".");
                        }

                }

                // The Classification wrapper is built by reflection from the class name. If
                // construction fails, classification stays null, and that null is what keyword
                // copying below receives.
                try {
                        Class cls = Class.forName("com.matrixone.apps.classification.Classification");
                        Class[] params = new Class[] {
                                        BusinessObject.class
                        };
                        Constructor ctr = cls.getConstructor(params);
                        BusinessObject businessObject = new BusinessObject(curId);
                        classification = ctr.newInstance(new Object[] {
                                        businessObject
                        });
                }
                catch (Exception e) {
                        System.out.println("LibraryCentralProcAttach.catch 1 :" + e.getMessage() + " ,ERROR: Failed to create Classification Object named " + libname + " ." + buildTimestamp);
                        String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.CreateObjectClassification", new String[] {
                                        libname
                        }, context.getLocale(), bundleName);
                        VPLMCatalogTraceUtil.traceReport(reportMsg);
                        intermediateError = "E_FAIL";
                        MatrixException mx = new MatrixException("ERROR: Failed to create Classification Object named " + libname + ".");
                }

                // Reads the chapter's attributes. When the entity holds none, V_Id is fetched
                // through getProperties. copyKeywordsOnClassWhenExport reads V_AuthoringProfile
                // and PLM_ExternalID from this table.
                PLMxReferenceEntity RefEntity = VPMUtil.loadVPLMReference(context, modelerSession, new BusinessObject(CatalogOrChapterM1Id));
                Vector requestedFields = new Vector();
                requestedFields.add("V_Id");
                Hashtable attributesHashtable = null;

                try {

                        PLMxCatalog cat1 = (PLMxCatalog) modelerSession.getModeler("com.lanvebex.vplm.modeler.catalog.implementation.PLMxCatalog");
                        attributesHashtable = RefEntity.getAttributes();
                        if (attributesHashtable.isEmpty()) {
                                Hashtable props = new Hashtable();
                                props.put(RefEntity, RefEntity);
                                attributesHashtable = (Hashtable) cat1.getProperties(props, requestedFields).get(RefEntity);
                        }

                        // Keywords are copied only for classes, never for the root library, and
                        // only when neither skip flag is set. Any exception is reduced to a trace
                        // line, so the method still returns its vector.
                        if (!ClgSkipAttributes.equalsIgnoreCase("true")) {
                                if (SkipAttrIndicator == 0) {
                                        if (fatherId != null) {
                                                copyKeywordsOnClassWhenExport(context, classification, curId, RefEntity, attributesHashtable, cat1, kwCAMap2);
                                        }
                                        VPLMCatalogTraceUtil.trace("after copyKeywordsOnClassWhenExport");
                                }
                        }
                }
                catch (Exception e) {
                        VPLMCatalogTraceUtil.trace("LibraryCentralProcAttach.catch 2 :" + e.getMessage() + " ,INFO :Failed to copy Keywords on Library /Class " + libname + " .");

                }

                // [0] is the object id, empty if creation or lookup failed. [1] is the created
                // object's name in create mode, or in connect mode the name of the selected
                // library or of the father.
                Vector retVal = new Vector();
                retVal.addElement(curId); // curId
                retVal.addElement(libname); // library name

                VPLMCatalogTraceUtil.traceOut("createMatrixObjectFromVPLM");
                return retVal;
        }

        /**
         * Classifies the objects connected to the catalog chapter below the created Library Class,
         * then calls synchronizeKeywords and updateKeywordValues.
         *
         * @exception MatrixException
         *                if the classification object cannot be built
         */
        public void classifyBelowClass(Context context, String CatalogOrChapterM1Id, PLMCoreModelerSession modelerSession, Vector ClassNameId, PLMxCatalog cat, Map<String, String> kwCAMap2, String connectId) throws MatrixException
        {

                VPLMCatalogTraceUtil.traceIn("classifyBelowClass");
                // curId, libname

                String newObjId = (String) ClassNameId.get(0);
                // ClassNameId is the vector from createMatrixObjectFromVPLM: [0] the object id,
                // [1] its name.
                String objName = (String) ClassNameId.get(1);

                Object library = null;

                Object classification = null;
                try {
                        // Unlike in createMatrixObjectFromVPLM, the object is opened first and a
                        // failure is rethrown, so NewLibraryFromCatalog's catch skips this
                        // chapter's classification and commit.
                        Class cls = Class.forName("com.matrixone.apps.classification.Classification");
                        Class[] params = new Class[] {
                                        BusinessObject.class
                        };
                        Constructor ctr = cls.getConstructor(params);
                        BusinessObject businessObject = new BusinessObject(newObjId);
                        businessObject.open(context);
                        classification = ctr.newInstance(new Object[] {
                                        businessObject
                        });
                }
                catch (Exception e) {
                        System.out.println("LibraryCentralProcAttach.catch 11 :" + e.getMessage() + " ,ERROR: Failed to get Classification Object named " + objName + " ." + buildTimestamp);
                        String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.GetObjectClassification", new String[] {
                                        objName
                        }, context.getLocale(), bundleName);
                        VPLMCatalogTraceUtil.traceReport(reportMsg);
                        intermediateError = "E_FAIL";
                        MatrixException mx = new MatrixException("ERROR: Failed to get Classification Object named " + objName + ".");
                        throw mx;
                }

                /*
                 * load the reference of the chapter
                 */

                PLMxReferenceEntity RefEntity = VPMUtil.loadVPLMReference(context, modelerSession, new BusinessObject(CatalogOrChapterM1Id));
                // The chapter attributes are read with the same V_Id fallback as in
                // createMatrixObjectFromVPLM. A failure here only traces.
                Vector requestedFields1 = new Vector();
                requestedFields1.add("V_Id");
                Hashtable attributesHashtable = null;

                try {
                        attributesHashtable = RefEntity.getAttributes();
                        if (attributesHashtable.isEmpty()) {
                                Hashtable props = new Hashtable();
                                props.put(RefEntity, RefEntity);
                                attributesHashtable = (Hashtable) cat.getProperties(props, requestedFields1).get(RefEntity);
                        }

                }
                catch (Exception e) {
                        VPLMCatalogTraceUtil.trace("LibraryCentralProcAttach.catch 2 :" + e.getMessage() + " ,WARNING: Failed to copy Keywords on Library /Class " + objName + " .");
                }

                Hashtable returnEntityHash = null; // entities which have been classified ,needed in updateKeywordValues

                // Filled by initializeConnections. AttrmapDecl maps attribute name to declaration;
                // AttrmapValue maps connection PLM identifier to its vector of values.
                Hashtable AttrmapDecl = new Hashtable();
                Hashtable AttrmapValue = new Hashtable();

                PLMxConnectionEntity[] entitys = null;
                Hashtable targetEntityAndTreeOrder = new Hashtable();
                VPLMCatalogTraceUtil.trace("PLMxCatalog.getClassifiedEntities >");
                try {
                        // Asks the catalog for the chapter's ENOCLG_CLASS entity, whose
                        // connections are the members to classify. A null entity throws at
                        // getConnections and lands in the catch that closes this block.
                        PLMxReferenceEntity entity = cat.getConnection(RefEntity, new String[] {
                                        "ENOCLG_CLASS"
                        });
                        if (entity == null)
                                VPLMCatalogTraceUtil.trace("entity ==null");
                        else
                                VPLMCatalogTraceUtil.trace("entity !=null");

                        PLMxConnectionEntity[] connections = entity.getConnections();
                        if (connections == null)
                                VPLMCatalogTraceUtil.trace("connections_1 ==null");
                        else
                                VPLMCatalogTraceUtil.trace("connections_1.length =" + connections.length);

                        StringList targetTreeOrderList = new StringList();

                        /* Assign the Class in proper order based on treeOrder ,starts */
                        if (connections != null) {
                                // Reads each connection's V_CnxTreeOrder. A failed MQL call adds
                                // null, and an exception adds nothing for that connection.
                                for (int i = 0; i < connections.length; i++) {
                                        String temp = connections[i].getPLMIdentifier();
                                        Vector id = new Vector();
                                        id.addElement(temp);
                                        try {
                                                temp = PLMIDService.convertToPLMID(temp).getPid();
                                                String treeOrder = null;
                                                MQLCommand mqlcmd = new MQLCommand();
                                                String mqlcmdStr = "print bus $1 select $2 dump";
                                                if (mqlcmd.executeCommand(context, mqlcmdStr, new String[] {
                                                                                temp,
                                                                                "attribute[V_CnxTreeOrder]"
                                                })) {
                                                        treeOrder = mqlcmd.getResult().trim();
                                                }
                                                VPLMCatalogTraceUtil.trace("treeOrder =" + treeOrder + ";");
                                                targetTreeOrderList.add(treeOrder);
                                        }
                                        catch (Exception ex) {
                                                VPLMCatalogTraceUtil.trace("LibraryCentralProcAttach.classifyReference<< catch 20 :" + ex.getMessage());
                                        }
                                }

                                // Same reordering as for chapters: entitys becomes the connections
                                // sorted through sortMap on their tree orders.
                                int[] indMemberTreeOrder = new int[connections.length];
                                targetTreeOrderList.sortMap(indMemberTreeOrder);
                                entitys = new PLMxConnectionEntity[connections.length];
                                for (int i = 0; i < connections.length; i++) {
                                        entitys[i] = connections[indMemberTreeOrder[i]];
                                }
                                /* Assign the Class in proper order based on treeOrder ,ends */

                                /* Get all the connected objects ,and their paths ,starts */
                                for (int i = 0; i < entitys.length; i++) {
                                        // For each connection, the target of each relation with a
                                        // non-empty path is recorded. A later relation overwrites
                                        // an earlier one, so the last such target is kept.
                                        PLMxSemanticRelation[] lastLinks = entitys[i].getRelations();
                                        for (int j = 0; j < lastLinks.length; j++) {

                                                PLMxEntityPath path = lastLinks[j].getEntityPath();

                                                if (path.length() > 0) {

                                                        String targetPLMID = path.getTarget();
                                                        targetEntityAndTreeOrder.put(entitys[i], targetPLMID);
                                                }
                                        }
                                }
                        }
                        /* Get all the connected objects ,and their paths ,ends */

                }
                catch (Exception e) {
                        // If anything above throws, entitys may stay null and
                        // targetEntityAndTreeOrder only partly filled. initializeConnections then
                        // returns after building the declarations, and updateKeywordValues does
                        // nothing.
                        VPLMCatalogTraceUtil.trace("WARNING :EXCEPTION CAUGHT LOADING CONNECTIONS.");
                }
                VPLMCatalogTraceUtil.trace("PLMxCatalog.getClassifiedEntities <");

                // Links each entity to the object actually classified. initializeConnections fills
                // it, and updateKeywordValues reads it back with the same keys.
                Hashtable tempClassifiedEntityHash = new Hashtable();
                Vector retEntity = new Vector();
                try {
                        // Classifies the members, fills both tables, and returns the entities it
                        // classified. On an exception retEntity stays the empty vector, and
                        // keyword synchronization runs on no entity.
                        retEntity = initializeConnections(context, classification, newObjId, AttrmapDecl, AttrmapValue, targetEntityAndTreeOrder, tempClassifiedEntityHash, cat, entitys, objName, kwCAMap2);
                }
                catch (Exception e) {
                        System.out.println("LibraryCentralProcAttach.catch 21 :" + e.getMessage() + " ,ERROR: Failed to initialize Connections below Class " + objName + " ." + buildTimestamp);
                        String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.InitializeConnections", new String[] {
                                        objName
                        }, context.getLocale(), bundleName);
                        VPLMCatalogTraceUtil.traceReport(reportMsg);
                        intermediateError = "E_FAIL";
                        MatrixException mx = new MatrixException("ERROR: Failed to initialize Connections below Class " + objName + ".");
                }
                VPLMCatalogTraceUtil.trace("after initializeConnections");
                // This call has no catch of its own: a MatrixException leaves this method and is
                // handled by NewLibraryFromCatalog. CntxtDynAttrEntityValues is passed as an empty
                // table.
                returnEntityHash = synchronizeKeywords(context, RefEntity, AttrmapDecl, retEntity, AttrmapValue, new Hashtable(), cat, kwCAMap2, newObjId);
                VPLMCatalogTraceUtil.trace("after synchronizeKeywords");
                try {
                        // Runs on entitys rather than retEntity, so the entries that
                        // initializeConnections set to null are skipped there.
                        updateKeywordValues(context, targetEntityAndTreeOrder, returnEntityHash, tempClassifiedEntityHash, entitys, kwCAMap2, newObjId);
                }
                catch (Exception e) {
                        System.out.println("LibraryCentralProcAttach.catch 22 :" + e.getMessage() + " ,ERROR: Failed to update Keyword Values below Class " + objName + " ." + buildTimestamp);
                        String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.KeywordsValueUpdate", new String[] {
                                        objName
                        }, context.getLocale(), bundleName);
                        VPLMCatalogTraceUtil.traceReport(reportMsg);
                        intermediateError = "E_FAIL";
                        MatrixException mx = new MatrixException("ERROR: Failed to update Keyword Values below Class " + objName + ".");
                }
                VPLMCatalogTraceUtil.trace("after updateKeywordValues");

                VPLMCatalogTraceUtil.traceOut("classifyBelowClass");
        }

        /**
         * Expands the object one level through the given relationship and returns
         * the dumped children with their selected attributes and relationship ids.
         */
        public String getFirstLevelChildAndRelIds(Context context, String matrixID, String relName, String direction, String attrsOfChildObj, String attrsOfRel, String typepattern) throws MatrixException
        {
                VPLMCatalogTraceUtil.traceIn("getFirstLevelChildAndRelIds");
                String tempR = "";
                String mqlCommand;
                // A null id throws. An empty or null relName returns "" without running any MQL.
                if (matrixID == null) {
                        VPLMCatalogTraceUtil.trace("throw :matrixID == null");
                        throw (new MatrixException("ERROR :getFirstLevelChildAndRelIds :input matrixID is null!"));
                }

                if (relName != null && relName.length() > 0 && matrixID != null) {
                        mqlCommand = new String();
                        // For the call in NewLibraryFromCatalog the command becomes "expand bus $1
                        // relationship $2 $3 terse type $4 select bus $5 select relationship $6 $7
                        // dump $8". The parameters are the object id, ENOCLG_ClassInstance, from,
                        // PLMCoreReference, the controlled-flag selectable, id,
                        // attribute[V_TreeOrder] and "|".
                        mqlCommand = "expand bus $1 relationship $2 $3 terse";

                        Vector reqStrs = new Vector();
                        reqStrs.add(matrixID);
                        reqStrs.add(relName);
                        reqStrs.add(direction);
                        VPLMCatalogTraceUtil.trace("$1(matrixID) =" + matrixID + " ,$2(relName) =" + relName + " ,$3(direction) =" + direction);
                        // Next free parameter number; $1 to $3 are taken by the id, the
                        // relationship and the direction.
                        int sizeOfParam = 4;
                        // add type pattern
                        if (typepattern != null && typepattern.length() > 0) {
                                mqlCommand = mqlCommand + " type ";
                                // StringTokenizer treats each '&' as a delimiter, so "a&&b" and
                                // "a&b" both give "a" and "b". Each token becomes its own $n
                                // parameter, trimmed.
                                StringTokenizer st = new StringTokenizer(typepattern, "&&");
                                while (st.hasMoreElements()) {
                                        mqlCommand = mqlCommand + " $" + new Integer(sizeOfParam).toString();
                                        sizeOfParam = sizeOfParam + 1;
                                        reqStrs.add(st.nextToken().trim());
                                        VPLMCatalogTraceUtil.trace("$4(typeFilter) =" + (String) reqStrs.elementAt(reqStrs.size() - 1));
                                }
                        }

                        if (attrsOfChildObj != null && attrsOfChildObj.length() > 0) {
                                mqlCommand = mqlCommand + " select bus ";
                                StringTokenizer st = new StringTokenizer(attrsOfChildObj, "&&");
                                while (st.hasMoreElements()) {
                                        mqlCommand = mqlCommand + " $" + new Integer(sizeOfParam).toString();
                                        sizeOfParam = sizeOfParam + 1;
                                        reqStrs.add(st.nextToken().trim());
                                        VPLMCatalogTraceUtil.trace("$5(busAttrs) =" + (String) reqStrs.elementAt(reqStrs.size() - 1));
                                }
                        }

                        /*
                         * select the relationship id for each object
                         */
                        mqlCommand = mqlCommand + " select relationship $" + new Integer(sizeOfParam).toString();
                        // The relationship id is always the first relationship field, so on each
                        // output line it comes before any attrsOfRel values.
                        sizeOfParam = sizeOfParam + 1;
                        reqStrs.add("id");

                        String[] requestParameters = null;

                        VPLMCatalogTraceUtil.trace("$6() =id");

                        if (attrsOfRel != null && attrsOfRel.length() > 0) {

                                StringTokenizer st = new StringTokenizer(attrsOfRel, "&&");

                                while (st.hasMoreElements()) {
                                        mqlCommand = mqlCommand + " $" + new Integer(sizeOfParam).toString();
                                        sizeOfParam = sizeOfParam + 1;
                                        reqStrs.add(st.nextToken().trim());
                                        VPLMCatalogTraceUtil.trace("$7(relAttrs) =" + (String) reqStrs.elementAt(reqStrs.size() - 1));
                                }
                        }
                        // dump with "|" separates the fields of a line with "|", and the result
                        // holds one line per child.
                        mqlCommand = mqlCommand + " dump $" + new Integer(sizeOfParam).toString();
                        sizeOfParam = sizeOfParam + 1;
                        reqStrs.add("|");
                        VPLMCatalogTraceUtil.trace("$8(dump) =|");

                        requestParameters = new String[reqStrs.size()];
                        if (reqStrs.size() > 0) {
                                reqStrs.copyInto(requestParameters);
                        }

                        VPLMCatalogTraceUtil.trace("[MQL]:" + mqlCommand);
                        MQLCommand mqlCmd = new MQLCommand();
                        // A failed command returns "" instead of throwing.
                        if (mqlCmd.executeCommand(context, mqlCommand, requestParameters)) {
                                tempR = mqlCmd.getResult();
                        }
                        mqlCmd = null;
                        VPLMCatalogTraceUtil.trace("[RESULT]:" + tempR);
                }
                VPLMCatalogTraceUtil.traceOut("getFirstLevelChildAndRelIds");
                return tempR;
        }

        /**
         * Adds the chapter's keywords to class libId as one new global attribute group, but only
         * when the catalog's V_AuthoringProfile is "0". Each keyword needs a kwCAMap entry under
         * libId, which it may inherit from an ancestor class; it is then added as the mapped
         * attribute. A keyword whose attribute cannot be opened makes the method throw after the
         * loop, before the group is created. The group is created and attached only in create
         * mode.
         */
        public void copyKeywordsOnClassWhenExport(Context context, Object classification, String libId, PLMxReferenceEntity catalogRef, Hashtable catalogAttr, PLMxCatalog cat, Map<String, String> kwCAMap2) throws Exception
        {
                VPLMCatalogTraceUtil.traceIn("LibraryCentralProcAttach.copyKeywordsOnClassWhenExport");

                // catalogAttr is the table built in createMatrixObjectFromVPLM and must hold both
                // keys.
                String autoringprofile = (String) catalogAttr.get("V_AuthoringProfile"), VPlMPPRTypeName = (String) catalogAttr.get("PLM_ExternalID");

                Map<String, String> kwCAMapPathID = new HashMap<>();

                // For any other V_AuthoringProfile value the method only traces.
                if (autoringprofile.equals("0")) {

                        /*
                         * the keywords of the catalog are declared as attributes,
                         * put into a single global Attribute Group attached to the class
                         */
                        StringList instAttrList = new StringList();
                        StringList importedAttrList = new StringList();

                        Class cls = Class.forName("com.matrixone.apps.classification.Classification");
                        Method[] methods = cls.getMethods();

                        StringList localAttrList = new StringList();

                        Method meth;
                        StringList sl = new StringList();
                        // Picks the first public getClassificationAttributes that takes three
                        // parameters; Class.getMethods returns methods in no fixed order. The
                        // methods array is kept for the addAttributeGroup call at the end.
                        for (int j = 0; j < methods.length; j++) {
                                meth = methods[j];

                                if ("getClassificationAttributes".equals(meth.getName()) && meth.getParameterTypes().length == 3) {
                                        // getLocalAttributes= false
                                        // getWithContext= true
                                        sl = (StringList) meth.invoke(classification, context, false, true);
                                        break;
                                }
                        }
                        // get all attributes of this class and its subclasses

                        Map map = new HashMap();
                        map.put("objectId", libId);

                        // The procedure returns one map per attribute group, each with a "name"
                        // and an "attributes" list whose maps hold "name" and "qualifiedName".
                        MapList attrGrpVector = (MapList) JPO.invoke(context, "emxLibraryCentralClassificationAttributes", null, "getClassificationAttributes", JPO.packArgs(map), MapList.class);

                        for (int j = 0; j < attrGrpVector.size(); j++) {
                                HashMap attrGrpMap = (HashMap) attrGrpVector.get(j);
                                String attrGrpName = (String) attrGrpMap.get("name");

                                MapList avVector = (MapList) attrGrpMap.get("attributes");

                                for (int k = 0; k < avVector.size(); k++) {
                                        HashMap avMap = (HashMap) avVector.get(k);
                                        String attrName = (String) avMap.get("name");
                                        String attrQualifiedName = (String) avMap.get("qualifiedName");

                                        // instAttrList holds the qualified names whose plain name
                                        // is in sl; importedAttrList holds every qualified name.
                                        if (sl.contains(attrName)) {
                                                instAttrList.addElement(attrQualifiedName);
                                        }
                                        importedAttrList.addElement(attrQualifiedName);
                                        localAttrList.addElement(attrName);
                                }
                        }

                        Hashtable AttrmapDecl = new Hashtable();
                        // AttrmapDecl gets one declaration per attribute already on the class,
                        // keyed by attribute type name. The local flag is set when that name is in
                        // instAttrList.
                        for (Iterator iter = importedAttrList.iterator(); iter.hasNext();) {
                                String element = (String) iter.next();
                                AttributeType AttrType = new AttributeType(element);
                                AttrType.open(context);

                                String hashmapkey = AttrType.getName();
                                boolean isLocal = false;

                                if (instAttrList.contains(hashmapkey)) {
                                        isLocal = true;
                                }

                                PLMxCatalogAttribute catalogAttribute1 = new PLMxCatalogAttribute(hashmapkey, AttrType.getDataType(), isLocal);

                                // mapping entries of the parent classes using this attribute are copied to this class
                                Iterator kwColl = kwCAMap.entrySet().iterator();
                                // Mapping entries are inherited downward. An entry whose class
                                // path is a strict prefix of this class's path, and whose
                                // attribute equals hashmapkey, is copied under libId. Example:
                                // "101:Width:LENGTH" -> "myAttr" with 101 at "Lib\A", and libId
                                // 202 at "Lib\A\B", adds "202:Width:LENGTH" -> "myAttr". The test
                                // is a path prefix followed by "\", so "Lib\A2" does not count as
                                // below "Lib\A".
                                String lPathOfClass = classIDPathMap.get(libId);
                                String classId, lPath;

                                Map.Entry<String, String> mapEntry;
                                while (kwColl.hasNext()) {
                                        mapEntry = (Map.Entry<String, String>) kwColl.next();
                                        String mapValue = mapEntry.getValue();
                                        if (mapValue.equalsIgnoreCase(hashmapkey)) {
                                                String[] mapKey = mapEntry.getKey().split(":");
                                                classId = mapKey[0];
                                                if (classIDPathMap.containsKey(classId)) {
                                                        lPath = classIDPathMap.get(classId);
                                                        if (lPathOfClass.startsWith(lPath + "\\")) {
                                                                if (!lPathOfClass.equalsIgnoreCase(lPath)) {
                                                                        kwCAMapPathID.put(libId + ":" + mapKey[1] + ":" + mapKey[2], mapValue);
                                                                }
                                                        }
                                                }
                                        }
                                }

                                // putAll runs after kwColl is done, so kwCAMap is not changed
                                // while it is iterated. kwCAMapPathID grows across attributes, so
                                // its earlier entries are put again, with the same values.
                                kwCAMap.putAll(kwCAMapPathID);
                                AttrmapDecl.put(hashmapkey, catalogAttribute1);
                                AttrType.close(context);
                        }

                        PLMxCatalogHandler kwd = new PLMxCatalogHandler(0);
                        // Gives the chapter's keyword declarations, their values by PLM id, and
                        // the values set on the chapter itself.
                        kwd = cat.getKeywordsFromCatalogBO(context, catalogRef);

                        Hashtable copyAttrMap = new Hashtable();
                        Hashtable innerHashTab = new Hashtable();

                        copyAttrMap.put("Attribute_values", kwd.getAttributeValuesOfDescriptionsWithPLMId());
                        copyAttrMap.put("Attribute_Declaration", kwd.getAttributes());

                        Hashtable chapterAttrsColl = kwd.getAttributeValuesOfChapter();

                        Vector uniqueAttDeclCollection = (Vector) copyAttrMap.get("Attribute_Declaration");

                        StringList inStringList = new StringList();
                        // Set to 1 by the catch below; the check after the loop then throws the
                        // collected errors.
                        int resKeywordDef = 0; // set to 1 when an attribute could not be added
                        String errorMsg = "";
                        int sizeVplmKeywords = uniqueAttDeclCollection.size();
                        VPLMCatalogTraceUtil.trace("sizeVplmKeywords =" + sizeVplmKeywords);

                        MapList attributeList = new MapList();

                        // The start time goes into the group name, formatted "yy/MM/dd hh:mm:ss"
                        // in the US locale; hh is the 12-hour clock.
                        long LgBeginTime = System.currentTimeMillis();
                        Date result_BeginDate = new Date(LgBeginTime);
                        Locale BeginLoc = Locale.US;
                        SimpleDateFormat dateformatJava_begin = new SimpleDateFormat("yy/MM/dd hh:mm:ss", BeginLoc);
                        String Date_Begin = dateformatJava_begin.format(result_BeginDate);

                        // Example: '*' is not in ValidCharactersForName, so "Bolt*M8" becomes
                        // "Bolt?M8". String.replace changes every copy of that character at once
                        // and keeps the length, so the index loop stays valid.
                        if ((ClgUseGlobalAttrGroup.equals("")))
                        {
                                int m = 0;
                                for (m = 0; m < VPlMPPRTypeName.length(); m++) {
                                        int indxVal1 = ValidCharactersForName.indexOf(VPlMPPRTypeName.charAt(m));
                                        if (indxVal1 < 0) {
                                                char char1 = VPlMPPRTypeName.charAt(m);
                                                char char2 = '?';
                                                VPlMPPRTypeName = VPlMPPRTypeName.replace(char1, char2);
                                        }
                                }
                        }
                        // Example: external id "Bolts" gives "AtGr_Bolts_" followed by the
                        // formatted start time.
                        String AttributeGroupName = "AtGr_" + VPlMPPRTypeName + "_" + Date_Begin;

                        StringBuffer atrGrp = new StringBuffer();

                        /*
                         * get all the names of attributes
                         */
                        String nameAttr = "";
                        String KeywordType;
                        for (int i = 0; i < sizeVplmKeywords; i++) {
                                Map attMap = new HashMap();

                                PLMxCatalogAttribute catalogAttribute = (PLMxCatalogAttribute) uniqueAttDeclCollection.elementAt(i);

                                String keywordID = catalogAttribute.getVPLMNameId();
                                // Lookup key "libId:keywordId:type", for example
                                // "202:Width:LENGTH" -> "myAttr". A keyword without an entry keeps
                                // an empty kwValue and is skipped below.
                                String kwColl = libId + ":" + keywordID + ":" + catalogAttribute.getVPLMType();

                                String kwValue = "";
                                if (kwCAMap.get(kwColl) != null) {
                                        kwValue = kwCAMap.get(kwColl);
                                }

                                /*
                                 * the keyword is taken into account when the class has no attribute yet,
                                 * or when its mapped attribute is not yet on the class
                                 */
                                if (AttrmapDecl.isEmpty() || ((ClgUseGlobalAttrGroup.equals("ClgUseGlobalAttrGroup")) && (AttrmapDecl.get(kwValue) == null))) {

                                        // The test above takes a keyword when the class had no
                                        // attribute at all or, with ClgUseGlobalAttrGroup set,
                                        // when its mapped attribute is not yet among the class's
                                        // attributes. A keyword whose attribute is already there
                                        // is left out.
                                        try {
                                                // ignore the keywords without mapped attribute
                                                if (kwValue.equals("")) {

                                                        VPLMCatalogTraceUtil.trace("Keyword to be ignored  = " + keywordID);
                                                }
                                                else {

                                                        PLMxCatalogAttributeValue chapterAttrVal = null;
                                                        if (chapterAttrsColl != null) {
                                                                chapterAttrVal = (PLMxCatalogAttributeValue) chapterAttrsColl.get(keywordID);
                                                        }

                                                        // Opening the attribute type throws when the mapped
                                                        // attribute is not defined. The catch below then
                                                        // records the keyword, and the method fails after
                                                        // the loop.
                                                        AttributeType AttrType1 = new AttributeType(kwValue);
                                                        AttrType1.open(context);
                                                        // The attribute is built only to read its name,
                                                        // which goes into the group member list.
                                                        Attribute newAttribute = new Attribute(AttrType1, "");
                                                        nameAttr = newAttribute.getName();
                                                        // atrGrp is the comma-separated list of names
                                                        // appended to the report after the group is created.
                                                        if (atrGrp.length() > 0) {
                                                                atrGrp.append(", ");
                                                        }
                                                        atrGrp.append(nameAttr);

                                                        inStringList.add(newAttribute.getName());

                                                        attMap.put("name", nameAttr);

                                                        KeywordType = catalogAttribute.getVPLMType();
                                                        // Real, Boolean, Integer and String, in any case,
                                                        // keep their type. Any other keyword type becomes
                                                        // real with dimension "DSDim_" plus the type; for
                                                        // example "LENGTH" gives real with "DSDim_LENGTH".
                                                        if ((KeywordType.compareToIgnoreCase("Real")) == 0 || (KeywordType.compareToIgnoreCase("Boolean")) == 0 || (KeywordType.compareToIgnoreCase("Integer")) == 0 || (KeywordType.compareToIgnoreCase("String")) == 0) {
                                                                attMap.put("type", KeywordType);
                                                        }
                                                        else {
                                                                attMap.put("type", "real");
                                                                String dimension = "DSDim_" + KeywordType;
                                                                attMap.put("dimension", dimension);
                                                        }
                                                        /*
                                                         * Add attribute value
                                                         */

                                                        if (chapterAttrVal != null) {
                                                                String keywordValue = chapterAttrVal.getValue();
                                                                String keywordValueIn = keywordValue;
                                                                if (!((KeywordType.compareToIgnoreCase("Real")) == 0 || (KeywordType.compareToIgnoreCase("Boolean")) == 0 || (KeywordType.compareToIgnoreCase("Integer")) == 0 || (KeywordType.compareToIgnoreCase("String")) == 0)) {
                                                                        /*
                                                                         * a dimensioned value is made of a number followed by a unit label,
                                                                         * the number is converted with the multiplier of the unit
                                                                         */
                                                                        int lg = keywordValue.length();
                                                                        // Splits at the first character that is not a digit,
                                                                        // '.', ',', '+' or '-'. Example: "12.5mm" gives
                                                                        // "12.5" and "mm". If a unit of the dimension has
                                                                        // label "mm" with multiplier 2.0, the default
                                                                        // becomes "25.0"; with no such label the multiplier
                                                                        // stays 1.0, giving "12.5". A value made only of
                                                                        // number characters is kept as given.
                                                                        for (int re = 0; re <= lg - 1; re++) {
                                                                                if (!((keywordValue.charAt(re) >= '0' && keywordValue.charAt(re) <= '9') || (keywordValue.charAt(re) == '.') || (keywordValue.charAt(re) == ',') || (keywordValue.charAt(re) == '+') || (keywordValue.charAt(re) == '-'))) {
                                                                                        String WrkStr1 = keywordValue.substring(0, re);
                                                                                        String WrkStr2 = keywordValue.substring(re);
                                                                                        double lgMltTmp = 1.0;

                                                                                        String dimension = "DSDim_" + KeywordType;

                                                                                        IPLMDictionaryPublicDimensionItf dim = new IPLMDictionaryPublicFactory().getDictionary().getDimension(context, dimension);
                                                                                        if (dim != null) {
                                                                                                for (Iterator it = dim.getUnits(context).iterator(); it.hasNext();) {
                                                                                                        IPLMDictionaryPublicUnitItf lUnit = (IPLMDictionaryPublicUnitItf) it.next();
                                                                                                        lUnit.getName(context);
                                                                                                        if (lUnit.getLabel(context).equals(WrkStr2)) {
                                                                                                                lgMltTmp = lUnit.getMutliplier(context);
                                                                                                                break;
                                                                                                        }
                                                                                                }
                                                                                        }

                                                                                        // A value without a leading number gives an empty
                                                                                        // WrkStr1, and a comma in the number is rejected by
                                                                                        // parseDouble. Both throw into the catch below,
                                                                                        // which marks the keyword as failed.
                                                                                        double lgCTGValue = Double.parseDouble(WrkStr1) * lgMltTmp;
                                                                                        keywordValueIn = Double.toString(lgCTGValue);
                                                                                        break;
                                                                                }
                                                                        }
                                                                }
                                                                if (keywordValueIn != null) {
                                                                        attMap.put("default", keywordValueIn);
                                                                }
                                                        }
                                                        attributeList.add(attMap);
                                                }
                                        }

                                        /*
                                         * catch Exception if attribute does not exists
                                         */
                                        catch (Exception e) {
                                                System.out.println("LibraryCentralProcAttach.catch 23 :" + "ERROR :attribute " + catalogAttribute.getVPLMNameId() + " of type " + catalogAttribute.getVPLMType() + " has NOT been added to the Class ." + buildTimestamp);

                                                String ref[] = new String[2];
                                                ref[0] = catalogAttribute.getVPLMNameId();
                                                ref[1] = catalogAttribute.getVPLMType();

                                                // The error text accumulates over keywords, and
                                                // resKeywordDef makes the method throw it once the
                                                // loop ends.
                                                errorMsg = errorMsg + VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.AttributeNotExist", ref, context.getLocale(), bundleName);
                                                resKeywordDef = 1;

                                                VPLMCatalogTraceUtil.traceReport(errorMsg);

                                                String KeywordType1 = catalogAttribute.getVPLMType();
                                                // traceMql receives the add attribute command for
                                                // the missing attribute, as real with a DSDim_
                                                // dimension when the type is not one of the four
                                                // base types.
                                                if ((KeywordType1.compareToIgnoreCase("Real")) == 0 || (KeywordType1.compareToIgnoreCase("Boolean")) == 0 || (KeywordType1.compareToIgnoreCase("Integer")) == 0 || (KeywordType1.compareToIgnoreCase("String")) == 0) {
                                                        VPLMCatalogTraceUtil.traceMql(gloalKwError, "add attribute " + catalogAttribute.getVPLMNameId() + " type " + KeywordType1 + " ;");
                                                }
                                                else {
                                                        String dimension1 = "DSDim_" + KeywordType1;
                                                        VPLMCatalogTraceUtil.traceMql(gloalKwError, "add attribute " + catalogAttribute.getVPLMNameId() + " type real dimension " + dimension1 + " ;");
                                                }
                                                gloalKwError = "E_FAIL";

                                                intermediateError = "E_FAIL";
                                        }
                                }
                        }

                        // One failed keyword throws here, so this class gets no attribute group.
                        // createMatrixObjectFromVPLM reduces the exception to a trace line.
                        if (resKeywordDef == 1) {
                                VPLMCatalogTraceUtil.trace("throw :attributeError == 1");
                                throw new MatrixException(errorMsg);
                        }

                        // With no keyword kept, no group is created and nothing is attached.
                        if (inStringList.size() > 0) {

                                String attrGroupDescription = "conversion of " + VPlMPPRTypeName;

                                // The group is built by reflection from its name, a description
                                // and the collected attribute names.
                                Class cls1 = Class.forName("com.matrixone.apps.classification.AttributeGroup");
                                Object AttributeGrp = cls1.getConstructor(new Class[] {
                                                                String.class,
                                                                String.class,
                                                                StringList.class
                                }).newInstance(new Object[] {
                                                                AttributeGroupName,
                                                                attrGroupDescription,
                                                                inStringList
                                });
                                Method[] methods1 = cls1.getMethods();
                                Method meth1;

                                // Calls the first public create that takes one parameter, in
                                // create mode only. A failure is reported and flagged, but the
                                // name lookup and the attachment below still run.
                                for (int n = 0; n < methods1.length; n++) {
                                        meth1 = methods1[n];

                                        if ("create".equals(meth1.getName())) {
                                                Class[] paramClass1 = meth1.getParameterTypes();
                                                if (paramClass1.length == 1) {
                                                        try {
                                                                if (ProcessOnlyFeatures.equals("")) {
                                                                        meth1.invoke(AttributeGrp, new Object[] {
                                                                                                        context
                                                                        });

                                                                        String temp = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Success.CreateGlobalAttributeGroup", new String[] {
                                                                                                        AttributeGroupName
                                                                        }, context.getLocale(), bundleName);
                                                                        VPLMCatalogTraceUtil.traceReport(temp + atrGrp + " }.");
                                                                }
                                                        }
                                                        catch (Exception e) {
                                                                System.out.println("LibraryCentralProcAttach.catch 34 :" + e.getMessage() + " ,ERROR :could not create Global Atttribute Group named " + AttributeGroupName + " ." + buildTimestamp);

                                                                String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.CreateGlobalAttributeGroup", new String[] {
                                                                                        AttributeGroupName
                                                                }, context.getLocale(), bundleName);

                                                                VPLMCatalogTraceUtil.traceReport(reportMsg + atrGrp + " }.");
                                                                intermediateError = "E_FAIL";
                                                        }
                                                        break;
                                                }
                                        }
                                }

                                String Atrgrp_name = "";
                                // getName gives the name used for the attachment; if it throws,
                                // Atrgrp_name stays empty.
                                for (int n = 0; n < methods1.length; n++) {
                                        meth1 = methods1[n];

                                        if ("getName".equals(meth1.getName())) {
                                                Class[] paramClass1 = meth1.getParameterTypes();
                                                if (paramClass1.length == 0) {
                                                        try {

                                                                Atrgrp_name = (String) meth1.invoke(AttributeGrp, new Object[] {

                                                                });
                                                        }
                                                        catch (Exception e) {
                                                                System.out.println("LibraryCentralProcAttach.catch 31 :" + e.getMessage() + " ,ERROR :could not get Atttribute Group named " + AttributeGroupName + " ." + buildTimestamp);

                                                                String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.GetAttributeGroup", new String[] {
                                                                                                AttributeGroupName
                                                                }, context.getLocale(), bundleName);

                                                                VPLMCatalogTraceUtil.traceReport(reportMsg);
                                                                intermediateError = "E_FAIL";
                                                        }
                                                        break;
                                                }
                                        }
                                }

                                // Reuses the Classification methods read at the start.
                                // addAttributeGroup(context, name) attaches the group to the class
                                // in create mode only.
                                for (int n = 0; n < methods.length; n++) {
                                        meth = methods[n];

                                        if ("addAttributeGroup".equals(meth.getName())) {
                                                Class[] paramClass = meth.getParameterTypes();
                                                if (paramClass.length == 2) {
                                                        try {
                                                                if (ProcessOnlyFeatures.equals("")) {
                                                                        meth.invoke(classification, new Object[] {
                                                                                                        context,
                                                                                                        Atrgrp_name
                                                                        });
                                                                }
                                                        }
                                                        catch (Exception e) {
                                                                System.out.println("LibraryCentralProcAttach.catch 32 :" + e.getMessage() + " ,ERROR :could not add Atttribute Group on Class named " + VPlMPPRTypeName + " ." + buildTimestamp);

                                                                String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.AddAttributeGroup", new String[] {
                                                                                                VPlMPPRTypeName
                                                                }, context.getLocale(), bundleName);

                                                                VPLMCatalogTraceUtil.traceReport(reportMsg);
                                                                intermediateError = "E_FAIL";
                                                        }
                                                        break;
                                                }
                                        }
                                }
                        }
                }
                VPLMCatalogTraceUtil.traceOut("LibraryCentralProcAttach.copyKeywordsOnClassWhenExport");
        }

        /*
         * This method classifies the connected objects below the class, and initializes the corresponding
         * attribute definition map.
         * the attribute values are put in a vector per entity, stored in valuesByEntity,
         * these values will be used in updateKeywordValues
         */
        public Vector initializeConnections(Context context, Object classification, String classId, Hashtable attrMapDecl, Hashtable valuesByEntity, Hashtable targetEntityAndTreeOrder, Hashtable tempClassifiedEntityHash, PLMxCatalog cat, PLMxConnectionEntity[] entitys, String className, Map<String, String> kwCAMap2) throws Exception
        {

                VPLMCatalogTraceUtil.traceIn("initializeConnections");
                StringList classFullAttrList = new StringList();
                StringList l_1 = new StringList();
                Class cls = Class.forName("com.matrixone.apps.classification.Classification");
                Method[] methods = cls.getMethods();

                Method meth;
                StringList l = new StringList();
                // Same lookup as in copyKeywordsOnClassWhenExport: classFullAttrList gets the
                // qualified names whose plain name is in l, l_1 gets every qualified name, and
                // both feed initializeAttributDefinition.
                for (int i = 0; i < methods.length; i++) {
                        meth = methods[i];

                        if ("getClassificationAttributes".equals(meth.getName())) {
                                Class[] paramClass = meth.getParameterTypes();
                                if (paramClass.length == 3) {
                                        // getLocalAttributes= false
                                        // getinherited= true
                                        l = (StringList) meth.invoke(classification, context, false, true);
                                        break;
                                }
                        }
                }

                // get all attributes of this class and its subclasses

                Map map = new HashMap();
                map.put("objectId", classId);

                MapList attrGrpVector = (MapList) JPO.invoke(context, "emxLibraryCentralClassificationAttributes", null, "getClassificationAttributes", JPO.packArgs(map), MapList.class);
                for (int j = 0; j < attrGrpVector.size(); j++) {
                        HashMap attrGrpMap = (HashMap) attrGrpVector.get(j);
                        MapList avVector = (MapList) attrGrpMap.get("attributes");

                        for (int k = 0; k < avVector.size(); k++) {
                                HashMap avMap = (HashMap) avVector.get(k);
                                String attrName = (String) avMap.get("name");
                                String attrQualifiedName = (String) avMap.get("qualifiedName");

                                if (l.contains(attrName)) {
                                        classFullAttrList.addElement(attrQualifiedName);
                                }
                                l_1.addElement(attrQualifiedName);
                        }
                }

                // attrMapDecl is filled before any member is handled, so synchronizeKeywords gets
                // the class's declarations even when nothing is classified.
                initializeAttributDefinition(context, classFullAttrList, l_1, attrMapDecl);
                Vector retVec = new Vector();

                Vector requestedFields = new Vector();
                requestedFields.add("V_ComponentType");
                requestedFields.add("PLM_ExternalID");

                if (entitys == null) {
                        VPLMCatalogTraceUtil.traceOut("initializeConnections ,classifiedEntityHash.isEmpty :return");
                        return retVec;
                }

                // Each pass handles one connection. A failure inside a pass is caught at the
                // bottom of the loop and does not stop the next connection.
                for (int i = 0; i < entitys.length; i++) {

                        Vector vectorVal = new Vector();

                        PLMxConnectionEntity conn = entitys[i];
                        // lCurEntityPLMID is the target recorded by classifyBelowClass. temp is
                        // the connection's physical id, and temp1 the target's, which is the
                        // object classified in create mode.
                        String lCurEntityPLMID = (String) targetEntityAndTreeOrder.get(conn);
                        VPLMCatalogTraceUtil.trace("lCurEntityPLMID =" + lCurEntityPLMID);

                        String temp = PLMIDService.convertToPLMID(entitys[i].getPLMIdentifier()).getPid();
                        String temp1 = PLMIDService.convertToPLMID(lCurEntityPLMID).getPid();
                        VPLMCatalogTraceUtil.trace("m1IdToClassify =" + temp1);

                        String strName = "";
                        String componentType = "";
                        try {
                                BusinessObject boObject = new BusinessObject(temp1);

                                MQLCommand mqlCommand = new MQLCommand();
                                // The component type and external id are read from the connection,
                                // not from the target. A failed read leaves them empty.
                                if (mqlCommand.executeCommand(context, "print bus $1 select $2 dump", new String[] {
                                                                temp,
                                                                "attribute[ENOCLG_Item.V_ComponentType]"
                                })) {
                                        componentType = mqlCommand.getResult().trim();
                                }
                                if (mqlCommand.executeCommand(context, "print bus $1 select $2 dump", new String[] {
                                                                temp,
                                                                "attribute[PLMEntity.PLM_ExternalID]"
                                })) {
                                        strName = mqlCommand.getResult().trim();
                                }

                                // The cases are: a type other than "3" in create mode is
                                // classified directly, except "10", which is skipped and nulled.
                                // "3" goes to the feature branches below, the second phase in
                                // connect mode and the first phase in create mode. Any type other
                                // than "3" in connect mode is left untouched.
                                if (!componentType.equals("3") && ProcessOnlyFeatures.equals("")) {
                                        if (componentType.equals("10")) {
                                                VPLMCatalogTraceUtil.trace("*** PersistentQuery cannot be classified in LC ***");
                                                // A null entry makes updateKeywordValues skip this
                                                // connection.
                                                entitys[i] = null;

                                                boObject.open(context);

                                                String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Warning.PersistentQuery", new String[] {boObject.getName()}, context.getLocale(), bundleName);

                                                VPLMCatalogTraceUtil.traceReport(reportMsg);
                                        }
                                        else {
                                                // Added to retVec before classifyM1Object, which
                                                // reports its own failures, so the entity reaches
                                                // synchronizeKeywords either way.
                                                retVec.addElement(conn);

                                                VPLMCatalogTraceUtil.trace("before classifiedBO.open");
                                                boObject.open(context);
                                                VPLMCatalogTraceUtil.trace("after classifiedBO.open");

                                                // Keyed by target PLM id, which is how
                                                // updateKeywordValues finds the object in create
                                                // mode.
                                                tempClassifiedEntityHash.put(lCurEntityPLMID, temp1);

                                                classifyM1Object(context, classification, temp1, className);

                                                // The values of all class attributes (l_1) are read
                                                // from the target object. Each value is paired with
                                                // its declaration from attrMapDecl, which is null
                                                // for a name not declared there.
                                                for (Iterator attrItor = boObject.getAttributeValues(context, l_1).iterator(); attrItor.hasNext();) {
                                                        Attribute attrObj = (Attribute) attrItor.next();
                                                        VPLMCatalogTraceUtil.trace("attr.getName =" + attrObj.getName() + " attr.getValue =" + attrObj.getValue());
                                                        PLMxCatalogAttribute _attr2 = (PLMxCatalogAttribute) attrMapDecl.get(attrObj.getName());
                                                        vectorVal.addElement(new PLMxCatalogAttributeValue(attrObj.getValue(), _attr2));
                                                }

                                                // Stored under the connection PLM identifier, the
                                                // key used by synchronizeKeywords and
                                                // updateKeywordValues.
                                                valuesByEntity.put(conn.getPLMIdentifier(), vectorVal);

                                                boObject.close(context);
                                        }
                                }
                                else if (componentType.equals("3")) {

                                        if (!ProcessOnlyFeatures.equals("")) {
                                                // second phase: the feature is classified with the library port given by the client
                                                SkipAttrIndicator = 0;
                                                VPLMCatalogTraceUtil.trace("*** Feature will be classified in LC during second phase *** lconnFeatM1Id .size ()=" + lconnFeatM1Id.size());

                                                // The connection's physical id is resolved to its
                                                // object id, which is then matched against the ids
                                                // the client sent.
                                                String strFeatureID1 = PLMIDService.convertToPLMID(conn.getPLMIdentifier()).getPid();

                                                String tempID = null;
                                                MQLCommand mqlcmd2 = new MQLCommand();
                                                if (mqlcmd2.executeCommand(context, "print businessobject $1 select $2 dump", new String[] {
                                                                                strFeatureID1,
                                                                                "id"
                                                })) {
                                                        tempID = mqlcmd2.getResult().trim();
                                                        BusinessObject ItemName = new BusinessObject(tempID);
                                                        String FeaName = ItemName.getName();
                                                        System.out.println("featName =" + FeaName);
                                                }

                                                int IsAvailable = 0;
                                                // lconnFeatM1Id and llibPortM1Id are paired by
                                                // index, as filled from the client's pairs in
                                                // doInvoke. An id whose MQL lookup failed is kept
                                                // as an empty entry, so the pairing of later
                                                // entries holds. Only the first matching
                                                // connection id is used, because of the break.
                                                for (int lc = 0; lc < lconnFeatM1Id.size(); ++lc) {
                                                        if (tempID.equals(lconnFeatM1Id.get(lc))) {
                                                                IsAvailable = IsAvailable + 1;
                                                                retVec.addElement(conn);

                                                                boObject.open(context);

                                                                // Keyed by the connection entity itself, which is
                                                                // how updateKeywordValues looks it up in connect
                                                                // mode. The library port is the object classified;
                                                                // the values are still read from the target object.
                                                                tempClassifiedEntityHash.put(conn, llibPortM1Id.get(lc));
                                                                classifyM1Object(context, classification, (String) llibPortM1Id.get(lc), className);

                                                                for (Iterator attrItor = boObject.getAttributeValues(context, l_1).iterator(); attrItor.hasNext();) {
                                                                        Attribute attrObj = (Attribute) attrItor.next();
                                                                        VPLMCatalogTraceUtil.trace("attr.getName =" + attrObj.getName() + " attr.getValue =" + attrObj.getValue());
                                                                        PLMxCatalogAttribute _attr = (PLMxCatalogAttribute) attrMapDecl.get(attrObj.getName());
                                                                        vectorVal.addElement(new PLMxCatalogAttributeValue(attrObj.getValue(), _attr));
                                                                }

                                                                valuesByEntity.put(conn.getPLMIdentifier(), vectorVal);

                                                                boObject.close(context);
                                                                break;
                                                        }
                                                }

                                                // No pair matched. The error is reported and an
                                                // empty value vector is stored, but the entity is
                                                // not added to retVec.
                                                if (IsAvailable <= 0) {
                                                        System.out.println("LibraryCentralProcAttach.catch 66 :" + "ERROR :Classification of M1 Object named " + strName + " failed {" + "*** connection not found ***"
                                                                        + " }" + buildTimestamp);

                                                        String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.ClassifyConnection", new String[] {strName}, context.getLocale(), bundleName);

                                                        VPLMCatalogTraceUtil.traceReport(reportMsg);
                                                        intermediateError = "E_FAIL";

                                                        valuesByEntity.put(conn.getPLMIdentifier(), vectorVal);
                                                }
                                                // Skips the first-phase code below for this
                                                // connection.
                                                continue;
                                        }

                                        // first phase: a feature is classified only if mFeatureMap contains its id
                                        VPLMCatalogTraceUtil.trace("*** Feature cannot be classified in LC during first phase ***");

                                        String strFeatureID = conn.getPLMIdentifier();
                                        String[] ref = {
                                                        strName
                                        };
                                        boObject.getBusinessType(context).toString();
                                        boolean IsAvailable = false;
                                        // Splits on runs of '(', ' ', ',' and ')'. Example:
                                        // "(x,y)" gives "", "x" and "y", so index 1 is the first
                                        // field. An identifier with fewer than two parts throws
                                        // here and ends in the catch below as a warning.
                                        String strTemp[] = strFeatureID.split("[( , )]+");
                                        if (mFeatureMap.containsKey(strTemp[1])) {
                                                IsAvailable = true;
                                        }

                                        // An unmapped feature is nulled, so updateKeywordValues
                                        // skips it, and its identifier goes back to the client
                                        // through featurePLMIDs, for example "|(x,y)".
                                        if (IsAvailable == false) {
                                                entitys[i] = null;
                                                featurePLMIDs.append("|" + strFeatureID);
                                        }

                                        if (IsAvailable) {
                                                String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Warning.NOTClassifyFeature", ref, context.getLocale(), bundleName);
                                                VPLMCatalogTraceUtil.traceReport(reportMsg);

                                                retVec.addElement(conn);
                                                boObject.open(context);

                                                // classify the feature with its mapped object
                                                String selectables = "id";

                                                String cmd = "print bus  $1 select $2 dump";

                                                MQLCommand mqlcmd = new MQLCommand();

                                                String strTemp1[] = strFeatureID.split("[( , )]+");

                                                // Needs at least three parts. With fewer, the
                                                // feature is already in retVec but is neither
                                                // classified nor given values.
                                                if (strTemp1.length > 2 && mFeatureMap.containsKey(strTemp1[1])) {
                                                        String KeyValue = mFeatureMap.get(strTemp1[1]);
                                                        try {
                                                                // The mapped value is resolved to an object id,
                                                                // which is classified and stored under the target
                                                                // PLM id. updateKeywordValues later writes to the
                                                                // raw mapped value from mFeatureMap for this
                                                                // feature.
                                                                if (mqlcmd.executeCommand(context, cmd, new String[] {
                                                                                                KeyValue,
                                                                                                selectables
                                                                })) {
                                                                        String libId = mqlcmd.getResult().trim();
                                                                        tempClassifiedEntityHash.put(lCurEntityPLMID, libId);

                                                                        classifyM1Object(context, classification, libId, className);

                                                                        for (Iterator attrItor = boObject.getAttributeValues(context, l_1).iterator(); attrItor.hasNext();) {
                                                                                Attribute attrObj = (Attribute) attrItor.next();
                                                                                VPLMCatalogTraceUtil.trace("attr.getName =" + attrObj.getName() + " attr.getValue =" + attrObj.getValue());
                                                                                PLMxCatalogAttribute _attr = (PLMxCatalogAttribute) attrMapDecl.get(attrObj.getName());
                                                                                vectorVal.addElement(new PLMxCatalogAttributeValue(attrObj.getValue(), _attr));
                                                                        }

                                                                        valuesByEntity.put(conn.getPLMIdentifier(), vectorVal);

                                                                        boObject.close(context);

                                                                }

                                                        }
                                                        catch (Exception e) {
                                                                // A failure with a mapped feature flags the error
                                                                // and stores the values collected so far.
                                                                System.out.println("Exception   " + e.getLocalizedMessage());
                                                                intermediateError = "E_FAIL";
                                                                valuesByEntity.put(conn.getPLMIdentifier(), vectorVal);
                                                        }
                                                }
                                        }
                                        else {
                                                String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Warning.ClassifyFeature", ref, context.getLocale(), bundleName);
                                                VPLMCatalogTraceUtil.traceReport(reportMsg);
                                        }
                                }
                        }

                        catch (Exception e) {
                                // Any other failure for a member is reported as a warning and its
                                // partial values are stored, so the loop goes on.
                                VPLMCatalogTraceUtil.trace("LibraryCentralProcAttach.catch 6 :" + "WARNING :Classification of M1 Object named " + strName + " partialy failed {" + e.getLocalizedMessage() + " }");

                                String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Warning.ClassifyObject", new String[] {strName}, context.getLocale(), bundleName);

                                VPLMCatalogTraceUtil.traceReport(reportMsg);

                                valuesByEntity.put(conn.getPLMIdentifier(), vectorVal);
                        }
                } // END OF FOR
                VPLMCatalogTraceUtil.traceOut("initializeConnections");
                return retVec;
        }

        /*
         * The keywords of the classified entities are synchronized by the PLM Catalog.
         *
         * parameters :
         * - RefEntity : the reference of the catalog chapter
         * - attrMapDecl : the attribute declarations of the class, initialized by initializeConnections
         * - entityList : the classified entities
         * - entityValues : the attribute values per entity
         * - cat : the PLM Catalog
         * returns the keyword values per entity
         */
        public Hashtable synchronizeKeywords(Context context, PLMxReferenceEntity RefEntity, Hashtable attrMapDecl, Vector entityList, Hashtable entityValues, Hashtable CntxtDynAttrEntityValues, PLMxCatalog cat, Map<String, String> kwCAMap2, String classId) throws MatrixException
        {
                VPLMCatalogTraceUtil.traceIn("LibraryCentralProcAttach.synchronizeKeywords");
                // Hashtable.elements gives the declarations in no fixed order. The catalog
                // receives them as a vector, together with the entities in retVec order.
                Vector attrDeclVector = new Vector();
                Enumeration en = attrMapDecl.elements();
                while (en.hasMoreElements()) {
                        attrDeclVector.add(en.nextElement());
                }

                PLMxConnectionEntity[] entityArray = new PLMxConnectionEntity[entityList.size()];

                entityList.copyInto(entityArray);

                // updateKeywordValues looks the returned values up by connection PLM identifier,
                // so the returned table must use that key.
                Hashtable entityKeywordValues = cat.synchronizeKeywords(context, RefEntity, entityArray, attrDeclVector, entityValues, CntxtDynAttrEntityValues, classId, kwCAMap2);
                VPLMCatalogTraceUtil.traceOut("LibraryCentralProcAttach.synchronizeKeywords");
                return entityKeywordValues;

        }

        /*
         * sets the keyword values on the classified objects, through the attributes mapped in kwCAMap2
         *
         * parameters :
         * - targetEntityAndTreeOrder : the target PLM id of each connection
         * - returnCATIAEntityHash : the keyword values per entity, returned by synchronizeKeywords
         * - tempClassifiedEntityHash : the classified object of each entity
         * - kwCAMap2 : maps "classId:keyword:type" to the attribute name
         */
        public void updateKeywordValues(Context context, Hashtable targetEntityAndTreeOrder, Hashtable returnCATIAEntityHash, Hashtable tempClassifiedEntityHash, PLMxConnectionEntity[] entityArray, Map<String, String> kwCAMap2, String classId) throws Exception
        {
                VPLMCatalogTraceUtil.traceIn("LibraryCentralProcAttach.updateKeywordValues");
                Hashtable attrValues = null;

                // A null array, left when loading the connections failed, means there is nothing
                // to write.
                if (entityArray == null)
                        return;
                for (int i = 0; i < entityArray.length; i++) {

                        // Fresh for each entity; maps attribute name to the value to write.
                        attrValues = new Hashtable();

                        PLMxConnectionEntity catIAEntity = entityArray[i];
                        if (null != catIAEntity) {
                                String targetcxn = (String) targetEntityAndTreeOrder.get(catIAEntity);
                                Vector obValues = null;
                                obValues = (Vector) returnCATIAEntityHash.get(catIAEntity.getPLMIdentifier());

                                if (obValues != null) {
                                        String objectid;
                                        String strTemp[] = catIAEntity.getPLMIdentifier().split("[( , )]+");

                                        // The object is chosen by the first rule that matches. An
                                        // entity whose second identifier part is a key of
                                        // mFeatureMap uses the raw mapped value, even in connect
                                        // mode. Otherwise connect mode uses the entity key and
                                        // create mode the target PLM id key, the same keys
                                        // initializeConnections stored.
                                        if (strTemp.length >= 2 && mFeatureMap.containsKey(strTemp[1])) {
                                                objectid = mFeatureMap.get(strTemp[1]);
                                        }
                                        else if (ProcessOnlyFeatures.equalsIgnoreCase("ProcessOnlyFeatures")) {
                                                objectid = (String) tempClassifiedEntityHash.get(catIAEntity);
                                        }
                                        else { // first phase of import
                                                objectid = (String) tempClassifiedEntityHash.get(targetcxn);
                                        }

                                        // With no classified object found, nothing is written for
                                        // this entity.
                                        if (objectid != null && objectid.length() > 0) {

                                                BusinessObject boObject = new BusinessObject(objectid);
                                                boObject.open(context, true);

                                                for (PLMxCatalogAttributeValue obj : (Vector<PLMxCatalogAttributeValue>) obValues) {
                                                        if (obj != null) {
                                                                String CATIAValue = obj.getValue();
                                                                String CATIAType = obj.getAttributeDescription().getVPLMType();

                                                                if (!((CATIAType.compareToIgnoreCase("Real")) == 0 || (CATIAType.compareToIgnoreCase("Boolean")) == 0 || (CATIAType.compareToIgnoreCase("Integer")) == 0 || (CATIAType.compareToIgnoreCase("String")) == 0)) {
                                                                        // the unit label following the number is replaced by the unit name
                                                                        int lg1 = CATIAValue.length();
                                                                        // Example: "2.5mm" splits into "2.5" and "mm". If a
                                                                        // unit of the DSDim_ dimension has label "mm", the
                                                                        // value becomes "2.5 " plus that unit's name,
                                                                        // otherwise "2.5 MM". The number is not converted,
                                                                        // and 'e' counts as part of it, so "1e3mm" keeps
                                                                        // "1e3".
                                                                        for (int re1 = 0; re1 <= lg1 - 1; re1++) {
                                                                                if (!((CATIAValue.charAt(re1) >= '0' && CATIAValue.charAt(re1) <= '9') || (CATIAValue.charAt(re1) == '.') || (CATIAValue.charAt(re1) == ',') || (CATIAValue.charAt(re1) == '+') || (CATIAValue.charAt(re1) == '-') || (CATIAValue.charAt(re1) == 'e'))) {
                                                                                        String CATIAValue1 = CATIAValue.substring(0, re1);
                                                                                        String WrkStr2 = CATIAValue.substring(re1);
                                                                                        String unitName = WrkStr2.toUpperCase();
                                                                                        String dimension = "DSDim_" + CATIAType;
                                                                                        IPLMDictionaryPublicDimensionItf dim = new IPLMDictionaryPublicFactory().getDictionary().getDimension(context, dimension);
                                                                                        if (dim != null) {
                                                                                                for (Iterator it = dim.getUnits(context).iterator(); it.hasNext();) {
                                                                                                        IPLMDictionaryPublicUnitItf lUnit = (IPLMDictionaryPublicUnitItf) it.next();
                                                                                                        String lUnitName = lUnit.getName(context);
                                                                                                        if (lUnit.getLabel(context).equals(WrkStr2)) {
                                                                                                                unitName = lUnitName;
                                                                                                                break;
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                        CATIAValue = CATIAValue1 + " " + unitName;
                                                                                        break;
                                                                                }
                                                                        }

                                                                }

                                                                String CATIAName = obj.getAttributeDescription().getVPLMName();
                                                                String CATIAType1 = obj.getAttributeDescription().getVPLMType();
                                                                System.out.println(targetcxn);
                                                                // The key "classId:name:type" is built with
                                                                // getVPLMName, for example "202:Width:LENGTH". Only
                                                                // mapped keywords are written, and when two keywords
                                                                // map to one attribute, the later one in obValues
                                                                // wins.
                                                                String kwColl = classId + ":" + CATIAName + ":" + CATIAType1;

                                                                // keywords not in the input map are ignored
                                                                if (kwCAMap2.get(kwColl) != null) {
                                                                        attrValues.put(kwCAMap2.get(kwColl), CATIAValue);
                                                                }
                                                        }
                                                }

                                                if (attrValues.size() > 0) {
                                                        StringList strFilter = new StringList();
                                                        strFilter.addAll(attrValues.keySet());

                                                        // Only attributes the object actually has come back,
                                                        // so a mapped attribute that is missing on the
                                                        // object is not written.
                                                        AttributeList attributeKeyFilter = boObject.getAttributeValues(context, strFilter);
                                                        for (Iterator attrItor = attributeKeyFilter.iterator(); attrItor.hasNext();) {
                                                                Attribute attribute = (Attribute) attrItor.next();
                                                                attribute.setValue((String) attrValues.get(attribute.getName()));
                                                        }

                                                        /*
                                                         * with the "Standard" classification usage the values are set on the
                                                         * classified item relationship, otherwise on the object
                                                         */
                                                        if (classificationUsage.equals("Standard")) {
                                                                // With usage "Standard" the values go on the first
                                                                // Standard Classified Item relationship that comes
                                                                // from this class, matched by physical id. The
                                                                // object itself is not updated.
                                                                BusinessObject classbob = new BusinessObject(classId);
                                                                Iterator itr = boObject.getAllRelationship(context).iterator();
                                                                while (itr.hasNext()) {
                                                                        Relationship rel = (Relationship) itr.next();
                                                                        if (rel.getTypeName().equals("Standard Classified Item") && rel.getFrom().getPhysicalId(context).equals(classbob.getPhysicalId(context))) {
                                                                                boolean contextPushed = false;
                                                                                try {
                                                                                        // pushContext wraps only the relationship update.
                                                                                        // The flag makes the finally block pop only after a
                                                                                        // successful push.
                                                                                        ContextUtil.pushContext(context);
                                                                                        contextPushed = true;
                                                                                        rel.setAttributeValues(context, attributeKeyFilter);
                                                                                        rel.update(context);
                                                                                        rel.close(context);
                                                                                }
                                                                                finally {
                                                                                        if (contextPushed) {
                                                                                                ContextUtil.popContext(context);
                                                                                        }
                                                                                }
                                                                                break;
                                                                        }
                                                                }
                                                        }
                                                        else {
                                                                // For any other usage the values are written to the
                                                                // object and stored with update.
                                                                boObject.setAttributeValues(context, attributeKeyFilter);

                                                                boObject.update(context);
                                                        }
                                                }

                                                boObject.close(context);
                                        }
                                }
                        }
                }
                VPLMCatalogTraceUtil.traceOut("LibraryCentralProcAttach.updateKeywordValues");
        }

        /**
         * Fills attrMapDecl with the declaration of each attribute of AttrLocal,
         * flagged when the attribute is also in AttrgrTree.
         */
        public static void initializeAttributDefinition(Context context, StringList AttrgrTree, StringList AttrLocal, Hashtable attrMapDecl) throws Exception
        {
                // AttrLocal gives every attribute to declare, while AttrgrTree only sets the local
                // flag. Keys are attribute type names, so a repeated name overwrites the earlier
                // declaration.
                Iterator itr = AttrLocal.iterator();

                while (itr.hasNext()) {
                        String element = (String) itr.next();
                        AttributeType AttrType = new AttributeType(element);
                        // Each type is opened only to read its name and data type, then closed.
                        AttrType.open(context);

                        String hashmapkey = AttrType.getName();
                        boolean isLocal = false;
                        if (AttrgrTree.contains(hashmapkey)) {
                                isLocal = true;
                        }
                        PLMxCatalogAttribute catalogAttribute1 = new PLMxCatalogAttribute(AttrType.getName(), AttrType.getDataType(), isLocal);
                        attrMapDecl.put(AttrType.getName(), catalogAttribute1);
                        AttrType.close(context);
                }
        }

        /*
         * adds the object to the classification
         */
        public void classifyM1Object(Context context, Object classification, String m1IdToClassify, String classId) throws Exception
        {
                VPLMCatalogTraceUtil.traceIn("classifyM1Object ,m1IdToClassify =" + m1IdToClassify);
                // The object is opened only to read its name for the report.
                BusinessObject obj = new BusinessObject(m1IdToClassify);
                obj.open(context);

                // classId receives the class name from initializeConnections and only feeds the
                // report message.
                String strNewClass = classId;

                String strObjName = obj.getName();
                Object tempValue[] = null;

                String refer[] = new String[2];
                refer[0] = strObjName;
                refer[1] = strNewClass;

                String NetId[] = new String[1];
                NetId[0] = m1IdToClassify;

                Class cls = Class.forName("com.matrixone.apps.classification.Classification");
                Method[] methods = cls.getMethods();
                Method meth;
                // Calls the first public addClassifiedItems that takes three parameters, with the
                // context, a one-element id array and classificationUsage. A failure is reported
                // and flagged, not thrown.
                for (int i = 0; i < methods.length; i++) {
                        meth = methods[i];

                        if ("addClassifiedItems".equals(meth.getName())) {
                                Class[] paramClass = meth.getParameterTypes();
                                if (paramClass.length == 3) {
                                        try {

                                                tempValue = new Object[] {
                                                                context,
                                                                NetId,
                                                                classificationUsage
                                                };

                                                meth.invoke(classification, tempValue);

                                                String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Success.ClassifyObject", refer, context.getLocale(), bundleName);

                                                VPLMCatalogTraceUtil.traceReport(reportMsg);
                                        }
                                        catch (Exception e2) {
                                                System.out.println("LibraryCentralProcAttach.catch 33 :" + e2.getMessage() + " ,ERROR :could not add Classified Items ." + buildTimestamp);

                                                String reportMsg = VPLMxCatalogPublicUtilities.getMessage(context, "emxCatalogSynchro.Report.Error.ClassifyObject", refer, context.getLocale(), bundleName);

                                                VPLMCatalogTraceUtil.traceReport(reportMsg);
                                                intermediateError = "E_FAIL";
                                        }
                                        break;
                                }
                        }
                }
                VPLMCatalogTraceUtil.traceOut("classifyM1Object");
        }
}
