/*
 * Runs the stream-descriptor integrity check on XCAD representation objects. initXCADRules names
 * the error and registers ten stream rules, unless the environment variable below is set.
 * getIterator supplies the query over representation nodes that have an XCAD mapping table.
 * queryAttributes fetches four attributes for every navigation object in the scope in one batched
 * call. It then copies the returned values onto the matching DCXCADRepRef objects.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.streams;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.vplm.data_cleaning_rules.DCDataScope;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.DCRuleXCAD;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.DCXCADQueries;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream.DCXCADRuleStreamsSDConsistancyError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream.DCXCADRuleStreamsSDIncompatibleRoleError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream.DCXCADRuleStreamsSDMultiSAError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream.DCXCADRuleStreamsSDMultiVAError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream.DCXCADRuleStreamsSDNullError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream.DCXCADRuleStreamsSDPNameWarning;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream.DCXCADRuleStreamsSDUDL;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream.DCXCADRuleStreamsSDXCAD3DPartError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream.DCXCADRuleStreamsSDXCADNodeError;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream.DCXCADRuleStreamsSDXCADRepError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;

public class DCXCADStreams extends DCRuleXCAD
{
    // When this environment variable is set, no stream rules are registered
    public final static boolean XCAD_DATACHECKER_WARNING_FOR_SD_NULL = System.getenv("XCAD_DATACHECKER_WARNING_FOR_SD_NULL") != null;

    @Override
    public void initXCADRules()
    {
        // The error name is set on every call, even when the variable below leaves the rule list
        // empty.
        this.errorname = "ERR_STREAMS_INTEGRITY";
        _xlog.debug("Creating rules for Streams");
        // A fresh list replaces any earlier one, so calling init again does not register the rules
        // twice. When the variable is set, the list is empty rather than null.
        rules = new ArrayList<>();
        if(!XCAD_DATACHECKER_WARNING_FOR_SD_NULL) {
	        _xlog.debug("Creating rules for Streams");
	        rules.add(new DCXCADRuleStreamsSDNullError());
	        rules.add(new DCXCADRuleStreamsSDConsistancyError());
	        rules.add(new DCXCADRuleStreamsSDMultiSAError());
	        rules.add(new DCXCADRuleStreamsSDMultiVAError());
	        rules.add(new DCXCADRuleStreamsSDXCAD3DPartError());
	        rules.add(new DCXCADRuleStreamsSDXCADNodeError());
	        rules.add(new DCXCADRuleStreamsSDXCADRepError());
	        rules.add(new DCXCADRuleStreamsSDIncompatibleRoleError());
	        rules.add(new DCXCADRuleStreamsSDPNameWarning());
	        rules.add(new DCXCADRuleStreamsSDUDL());
	        _xlog.debug("Rules created");
        }
    }

    @Override
    public QueryIterator getIterator(Context ctx, String sType, String sName)
    {
        try
        {
            // sType and sName are not used; the query runs on the _sListRefMID and _sNameFilter
            // fields. A MatrixException is passed on to check(), which sets the return code.
            return DCXCADQueries.queryRepNodeWithXCADMappingTable(ctx, _sListRefMID, _sNameFilter);
        }
        catch (MatrixException e)
        {
            // The method signature declares no checked exception, so the MatrixException is
            // wrapped in an unchecked one. The original is kept as the cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public void queryAttributes(Context context, DCDataScope<DCXCADObject> dataScope) throws CommonWebException, MatrixException
    {
        // Maps each navigation object back to its scope object so the batched result can be
        // matched by key. Hashtable rejects null keys, so an object whose getNavBus returns null
        // throws NullPointerException here. If two objects share a bus, the later one wins.
        Map<INavBus, DCXCADObject> mObjects = new Hashtable<INavBus, DCXCADObject>();
        for (DCXCADObject obj : dataScope.getAllObjects())
        {
            mObjects.put(obj.getNavBus(), obj);
        }
        // The result map uses these exact strings as keys, so the lookups below must match them
        // character for character.
        List<String> lstAttr = new ArrayList<String>();
        lstAttr.add("StreamDescriptors");
        lstAttr.add("type");
        lstAttr.add("PLMEntity.V_usage");
        lstAttr.add("logicalid");

        // A single call covers the whole scope instead of one query per object.
        final Map<INavBus, Map<String, String>> infoSD = MdNavigationBaseServices.getNavBusModelerAttributes(context, dataScope.getAllNavBus(), lstAttr);
        for (Map.Entry<INavBus, Map<String, String>> entry : infoSD.entrySet())
        {
            DCXCADObject obj = mObjects.get(entry.getKey());
            // instanceof is false for null, so result entries with no matching scope object are
            // skipped. Objects of other subclasses are skipped too.
            if (obj instanceof DCXCADRepRef)
            {
                // The containsKey guards leave an earlier value in place when an attribute is
                // absent. A key that is present with a null value still overwrites it.
                if (entry.getValue().containsKey("StreamDescriptors"))
                {
                    ((DCXCADRepRef) obj).setStreamDescriptors(entry.getValue().get("StreamDescriptors"));
                }
                if (entry.getValue().containsKey("type"))
                {
                    ((DCXCADRepRef) obj).setType(entry.getValue().get("type"));
                }
                if (entry.getValue().containsKey("PLMEntity.V_usage"))
                {
                    ((DCXCADRepRef) obj).setUsage(entry.getValue().get("PLMEntity.V_usage"));
                }
				if (entry.getValue().containsKey("logicalid"))
                {
                    ((DCXCADRepRef) obj).setLID(entry.getValue().get("logicalid"));
                }

                // Logs the stored descriptor, which may be a value set earlier if this result had
                // no StreamDescriptors key.
                _xlog.debug("SD = " + ((DCXCADRepRef) obj).getStreamDescriptors());
            }
        }

    }
}
