/*
 * Converts typed configuration expression data into nested Object arrays for native engine calls
 * on PLMCfgEngineServicesJNI, and converts the arrays those calls return back into ExpressionData.
 * Each public conversion method flattens an ExpressionContext and an array of expression inputs
 * through the private generateJNI* builders. It passes them to one native conversion together with
 * the XSD path held since construction, then rebuilds the result through generateOutput. The
 * builders and the rebuild code both reject bad input by throwing Exception. Each public method
 * traces its inputs and the exception before rethrowing it unchanged.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigDataMigrationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Apart from the constructor's path, instances keep no state between calls, so each call builds
 * its own arrays from scratch.
 */
public class PLMxCfgDataMigrationServices implements IConfigDataMigrationServices {

    /**
     * Passed unchanged as the first argument of every native conversion call; DeleteEngineCache
     * does not use it.
     */
    private String m_XSDPath;

    public PLMxCfgDataMigrationServices(String XSDPath) {
        m_XSDPath = XSDPath;
    }    
    
    /**
     * Builds a 4-slot array: criteria, criteria names, impacting criteria, then the binary string.
     * Every check runs before any slot is filled, so a bad input never yields a partial array.
     */
    private Object[] generateJNIExprDataToMigrate(ExpressionDataToMigrate i) throws Exception {
        Object[] ret = new Object[4];
        
        if (null == i)
            throw new Exception("ERROR: Null input ExpressionDataToMigrate.");
        if (null == i.expressionCriteria)
            throw new Exception("ERROR: Null expressionCriteria into ExpressionDataToMigrate.");
        if (null == i.expressionCriteriaNames)
            throw new Exception("ERROR: Null expressionCriteriaNames into ExpressionDataToMigrate.");
        // Criteria and names are paired by index, so both lists must be the same length: criteria
        // ["A","B"] with names ["x"] throws here.
        if(i.expressionCriteriaNames.size() != i.expressionCriteria.size())
        	throw new Exception("ERROR: Lists expressionCriteria and expressionCriteriaNames must have the same size.");
        if (null == i.expressionImpactingCriteria)
            throw new Exception("ERROR: Null expressionImpactingCriteria into ExpressionDataToMigrate.");
        if ((null == i.IoExprBinary) || (true == i.IoExprBinary.isEmpty()))
            throw new Exception("ERROR: Null or empty IoExprBinary into ExpressionDataToMigrate.");
        
        ret[0] = generateObjectArray(i.expressionCriteria,false);
        // Only the names list is built with acceptEmpty true, so criteria ["A","B"] with names
        // ["","x"] is accepted while an empty criterion would throw.
        ret[1] = generateObjectArray(i.expressionCriteriaNames,true);
        ret[2] = generateObjectArray(i.expressionImpactingCriteria,false);
        ret[3] = i.IoExprBinary;
        
        return ret;
    }
    
    /**
     * Builds the 8-slot array the native side reads for one expression, in this order: binary,
     * compiled binary, then five string lists, then the optional owner dictionaries.
     */
    private Object[] generateJNIExprData(ExpressionData i) throws Exception {
        Object[] ret = new Object[8];
        
        if (null == i)
            throw new Exception("ERROR: Null input ExpressionData.");
        if ((null == i.BinaryExpression) || (true == i.BinaryExpression.isEmpty()))
            throw new Exception("ERROR: Null or empty BinaryExpression into input ExpressionData.");
        // Unlike BinaryExpression, CompiledBinaryExpression is only checked for null here, so an
        // empty compiled string is passed through as is.
        if (null == i.CompiledBinaryExpression)
            throw new Exception("ERROR: Null CompiledBinaryExpression into input ExpressionData.");
        if (null == i.ExpressionCriteria)
            throw new Exception("ERROR: Null ExpressionCriteria into input ExpressionData.");
        if (null == i.ExpressionCriteriaDictionaries)
            throw new Exception("ERROR: Null ExpressionCriteriaDictionaries into input ExpressionData.");
        if (null == i.ExpressionImpactingCriteria)
            throw new Exception("ERROR: Null ExpressionImpactingCriteria into input ExpressionData.");
        if (null == i.InheritedEffectivities)
            throw new Exception("ERROR: Null InheritedEffectivities into input ExpressionData.");
        if (null == i.InheritedEffectivitiesDictionaries)
            throw new Exception("ERROR: Null InheritedEffectivitiesDictionaries into input ExpressionData.");
        
        // The two strings go in as they are; only the list slots are copied into fresh Object
        // arrays.
        ret[0] = i.BinaryExpression;
        ret[1] = i.CompiledBinaryExpression;
        ret[2] = generateObjectArray(i.ExpressionCriteria,false);
        ret[3] = generateObjectArray(i.ExpressionCriteriaDictionaries,false);
        ret[4] = generateObjectArray(i.ExpressionImpactingCriteria,false);
        ret[5] = generateObjectArray(i.InheritedEffectivities,false);
        ret[6] = generateObjectArray(i.InheritedEffectivitiesDictionaries,false);
        // This field is optional: when it is null, slot 7 is null and no exception is raised. When
        // present, it is first copied into an ArrayList because generateObjectArray takes a List,
        // and element order follows the source collection's iteration order.
        if (null != i.ConfiguredOwnerAttachedDictionaries) {
        	ret[7] = generateObjectArray(new ArrayList<String>(i.ConfiguredOwnerAttachedDictionaries),false);
        } else {
        	ret[7] = null;
        }
        
        return ret;
    }

    /**
     * Builds a 3-slot context: an array of 4-slot change arrays, the dictionary strings, and an
     * array of 4-slot inherited-effectivity arrays. Inherited effectivities carry their own
     * ExpressionContext, which is built again through generateJNIInheritedEffData, so recursion
     * depth follows how deeply the inputs are nested.
     */
    private Object[] generateJNIExprContext(ExpressionContext i) throws Exception {
        Object[] ret = new Object[3];
        
        if (null == i)
            throw new Exception("ERROR: Null input ExpressionContext.");
        if (null == i.Changes)
            throw new Exception("ERROR: Null Changes into ExpressionContext.");
        if (null == i.Dictionaries)
            throw new Exception("ERROR: Null Dictionaries into ExpressionContext.");
        if (null == i.InheritedEffectivities)
            throw new Exception("ERROR: Null InheritedEffectivities into ExpressionContext.");
        
        // The array is sized from the list before filling, and any element that fails conversion
        // aborts the whole context.
        Object[] tmp = new Object[i.Changes.size()];
        int idx = 0;
        for (ChangeRefData e : i.Changes) {
            tmp[idx++] = generateJNIChgRefData(e);
        }
        ret[0] = tmp;
        ret[1] = generateObjectArray(i.Dictionaries,false);
        
        // The temporary array is reused for the second list; the first one is already stored in
        // slot 0, so that slot is unaffected.
        tmp = new Object[i.InheritedEffectivities.size()];
        idx = 0;
        for(InheritedEffectivityData e: i.InheritedEffectivities) {
            tmp[idx++] = generateJNIInheritedEffData(e);
        }
        ret[2] = tmp;
        
        return ret;
    }

    /**
     * Builds [context array, expression array, name, UUID] for one inherited effectivity. The name
     * must be non-empty, and the UUID length must be either 32 or 35 characters; any other length
     * throws.
     */
    private Object[] generateJNIInheritedEffData(InheritedEffectivityData i) throws Exception {
        Object[] ret = new Object[4];
        
        if (null == i)
            throw new Exception("ERROR: Null input InheritedEffectivityData.");
        if (null == i.ExpressionContext)
            throw new Exception("ERROR: Null ExpressionContext into InheritedEffectivityData.");
        if (null == i.ExpressionData)
            throw new Exception("ERROR: Null ExpressionData into InheritedEffectivityData.");
        if ((null == i.Name) || (true == i.Name.isEmpty()))
            throw new Exception("ERROR: Null or empty Name into InheritedEffectivityData.");
        if (null == i.UUID)
            throw new Exception("ERROR: Null UUID into InheritedEffectivityData.");
        if ((32 != i.UUID.length()) && (35 != i.UUID.length()))
            throw new Exception("ERROR: UUID into InheritedEffectivityData doesn't containt 32 characters.");
        
        // The nested context is converted before ExpressionData is examined, so a fault deep
        // inside the context is reported first.
        ret[0] = generateJNIExprContext(i.ExpressionContext);
        // ExpressionData is dispatched on its runtime type: ExpressionData gives the 8-slot layout
        // and ExpressionDataToMigrate gives the 4-slot layout. Any other type, including an object
        // that is neither of these, throws.
        if (i.ExpressionData instanceof ExpressionData)
            ret[1] = generateJNIExprData((ExpressionData)i.ExpressionData);
        else if (i.ExpressionData instanceof ExpressionDataToMigrate)
            ret[1] = generateJNIExprDataToMigrate((ExpressionDataToMigrate)i.ExpressionData);
        else
            throw new Exception("ERROR: InheritedEffectivityData.ExpressionData has an unsupported object type.");
        ret[2] = i.Name;
        ret[3] = i.UUID;
        
        return ret;
    }

    /**
     * Builds [expression array or null, status string, name, UUID] for one change. The name may be
     * empty here, unlike in inherited effectivities; the UUID rules match that case.
     */
    private Object[] generateJNIChgRefData(ChangeRefData i) throws Exception {
        Object[] ret = new Object[4];
        
        if (null == i)
            throw new Exception("ERROR: Null input ChangeRefData.");
        if (null == i.Name)
            throw new Exception("ERROR: Null Name into ChangeRefData.");
        if (null == i.UUID)
            throw new Exception("ERROR: Null UUID into ChangeRefData.");
        if ((32 != i.UUID.length()) && (35 != i.UUID.length()))
            throw new Exception("ERROR: UUID into ChangeRefData doesn't containt 32 characters.");
        
        // Missing expression data is tolerated only for a change that is not published:
        // IsPublished must be false and the status must not be OFFICIALIZED. In that case slot 0
        // is null.
        if (null == i.ExpressionData) {
            if ((true == i.IsPublished) || (IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED == i.publicationStatus))
                throw new Exception("ERROR: ChangeRefData published whereas ExpressionData is Null.");
            ret[0] = null;
        } else if (i.ExpressionData instanceof ExpressionData) {
            // An ExpressionData whose BinaryExpression is null or empty counts as missing data. It
            // follows the same publication rule instead of reaching generateJNIExprData, which
            // would reject it.
            if ((null == ((ExpressionData)i.ExpressionData).BinaryExpression) || (true == ((ExpressionData)i.ExpressionData).BinaryExpression.isEmpty())) {
                if ((true == i.IsPublished) || (IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED == i.publicationStatus))
                    throw new Exception("ERROR: ChangeRefData published whereas ExpressionData is Null.");
                ret[0] = null;
            } else {
                ret[0] = generateJNIExprData((ExpressionData)i.ExpressionData);
            }
        } else if (i.ExpressionData instanceof ExpressionDataToMigrate) {
            // For the migration type, a null or empty IoExprBinary plays the same role. This check
            // runs before generateJNIExprDataToMigrate's own validation.
            if ((null == ((ExpressionDataToMigrate)i.ExpressionData).IoExprBinary) || (true == ((ExpressionDataToMigrate)i.ExpressionData).IoExprBinary.isEmpty())) {
                if ((true == i.IsPublished) || (IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED == i.publicationStatus))
                    throw new Exception("ERROR: ChangeRefData published whereas ExpressionData is Null.");
                ret[0] = null;
            } else {
                ret[0] = generateJNIExprDataToMigrate((ExpressionDataToMigrate)i.ExpressionData);
            }
        } else {
            throw new Exception("ERROR: ChangeRefData.ExpressionData has an unsupported object type.");
        }
        
        // The status string starts as UNPUBLISHED and the later checks can overwrite it. Example:
        // IsPublished true with status UNPUBLISHED gives OFFICIALIZED, and IsPublished true with
        // status REJECTED gives REJECTED. IsPublished false with status UNPUBLISHED stays
        // UNPUBLISHED.
        String tmpPublihedStatus = "UNPUBLISHED";
        if ((true == i.IsPublished) && (IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED == i.publicationStatus))
            tmpPublihedStatus = "OFFICIALIZED";
        // These two checks run after the IsPublished rule, so an explicit OFFICIALIZED or REJECTED
        // status wins over the flag.
        if (IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED == i.publicationStatus)
            tmpPublihedStatus = "OFFICIALIZED";
        if (IConfigExpressionServices.CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED == i.publicationStatus)
            tmpPublihedStatus = "REJECTED";
        
        ret[1] = tmpPublihedStatus;
        ret[2] = i.Name;
        ret[3] = i.UUID;
        
        return ret;
    }

    /**
     * Copies the list into an Object array in iteration order. A null list or a null element
     * always throws; empty strings are rejected unless acceptEmpty is true. Example: ["a",""] with
     * acceptEmpty false throws at the second element.
     */
    private Object[] generateObjectArray(List<String> i, boolean acceptEmpty) throws Exception {
        Object[] ret = null;
        
        if (null == i)
            throw new Exception("ERROR: Null input parameter.");
        
        // An empty list yields a zero-length array rather than null, so the native side always
        // receives an array in these slots.
        if (true == i.isEmpty()) {
            ret = new Object[0];
        } else {
            ret = new Object[i.size()];
            int idx = 0;
            for(String e: i) {
                if (null == e)
                    throw new Exception("ERROR: Null value into string list.");
                if ((false == acceptEmpty) && (true == e.isEmpty()))
                    throw new Exception("ERROR: Empty value into string list.");
                ret[idx++] = e;
            }
        }

        return ret;
    }
    
    /**
     * Rebuilds ExpressionData from the native result. Each element must be an Object array with at
     * least 7 slots in the same order generateJNIExprData writes slots 0 to 6; extra slots are
     * ignored.
     */
    private ExpressionData[] generateOutput(Object[] i) throws Exception {
        ExpressionData[] ret = null;
        Object[] tmp = null;

        // An empty result throws even when the caller passed zero inputs, so a call that converts
        // nothing fails here.
        if ((null == i) || (0 >= i.length)) {
            throw new Exception("ERROR: Null or empty Object[].");
        } else {
            ret = new ExpressionData[i.length];
            for(int idx=0; idx<i.length; idx++) {
                if (null == i[idx])
                    throw new Exception("ERROR: Null Object[].");
                // An element that is not an Object array raises ClassCastException. The public
                // callers catch it as an Exception, so it is traced like the explicit errors.
                tmp = (Object[])i[idx];
                if (7 > tmp.length)
                    throw new Exception("ERROR: Unexpected array length.");
                ret[idx] = new ExpressionData();
                // BinaryExpression is not checked and may come back null or empty; only the
                // compiled form must be non-empty.
                ret[idx].BinaryExpression = (String)tmp[0];
                ret[idx].CompiledBinaryExpression = (String)tmp[1];
                if ((null == ret[idx].CompiledBinaryExpression) || (true == ret[idx].CompiledBinaryExpression.isEmpty()))
                    throw new Exception("ERROR: Null or empty CompiledBinaryExpression.");
                if (null == tmp[2])
                    throw new Exception("ERROR: Null ExpressionCriterias.");
                ret[idx].ExpressionCriteria = generateStringList((Object[])tmp[2]);
                if (null == tmp[3])
                    throw new Exception("ERROR: Null ExpressionCriteriaDictionaries.");
                ret[idx].ExpressionCriteriaDictionaries = generateStringList((Object[])tmp[3]);
                if (null == tmp[4])
                    throw new Exception("ERROR: Null ExpressionImpactingCriteria.");
                ret[idx].ExpressionImpactingCriteria = generateStringList((Object[])tmp[4]);
                if (null == tmp[5])
                    throw new Exception("ERROR: Null InheritedEffectivities.");
                ret[idx].InheritedEffectivities = generateStringList((Object[])tmp[5]);
                if (null == tmp[6])
                    throw new Exception("ERROR: Null InheritedEffectivitiesDictionaries.");
                ret[idx].InheritedEffectivitiesDictionaries = generateStringList((Object[])tmp[6]);
                // Slot 7 is never read back; every returned expression gets a new empty set for
                // its owner dictionaries.
                ret[idx].ConfiguredOwnerAttachedDictionaries = new HashSet<String>();

            }            
        }

        return ret;
    }
    
    /**
     * Stricter than generateObjectArray: each element must be a non-null, non-empty object of
     * class String. An empty input array gives an empty list.
     */
    private List<String> generateStringList(Object[] i) throws Exception {
        List<String> ret = null;
        
        if (null == i)
            throw new Exception("ERROR: Null Object[].");
        ret = new ArrayList<String>();
        for(int idx=0; idx<i.length; idx++) {
            if (null == i[idx])
                throw new Exception("ERROR: Null array element.");
            // Comparing classes exactly rejects any element that is not a String, so a bad native
            // result fails here rather than at a later cast.
            if (String.class != i[idx].getClass())
                throw new Exception("ERROR: Array element isn't a String object.");
            if (true == ((String)i[idx]).isEmpty())
                throw new Exception("ERROR: Empty String into array.");
            ret.add((String)i[idx]);
        }
        
        return ret;
    }
       
    /**
     * Migration path for change expressions: builds the context and one 4-slot array per input,
     * then calls JNIConvertChangeData. A null chgData raises NullPointerException at .length,
     * which is traced and rethrown like any other failure.
     */
    public ExpressionData[] ConvertChangeData(ExpressionContext i, ExpressionDataToMigrate[] chgData) throws Exception {
        Object[] tmpJNIContext = null;
        Object[] tmpJNIChgData = null;
        Object[] tmpJNIRet = null;
        ExpressionData[] ret = null;
        
        try {
            tmpJNIContext = generateJNIExprContext(i);
            tmpJNIChgData = new Object[chgData.length];
            for(int idx=0; idx<tmpJNIChgData.length; idx++) {
                tmpJNIChgData[idx] = generateJNIExprDataToMigrate(chgData[idx]);
            }
            // The native call receives the path, the 3-slot context and the array of per-input
            // arrays; its result must satisfy generateOutput's layout.
            tmpJNIRet = PLMCfgEngineServicesJNI.JNIConvertChangeData(m_XSDPath, tmpJNIContext, tmpJNIChgData);
            ret = generateOutput(tmpJNIRet);
        }
        catch (Exception e) {
            // String.valueOf and Arrays.toString print "null" for null inputs, so the dump itself
            // cannot fail on them. What it shows depends on the inputs' toString.
            ConfigTrace.Trace("CONFIG_TRACES","# INPUT DUMP #");
            ConfigTrace.Trace("CONFIG_TRACES","Input Context: " + String.valueOf(i));
            ConfigTrace.Trace("CONFIG_TRACES","Input Changes: " + Arrays.toString(chgData));
            ConfigTrace.Trace("CONFIG_TRACES", e);
            // Rethrows the original exception object, so callers see the same type and message
            // that was traced.
            throw e;
        }
        
        return ret;
    }

    /**
     * Same flow as the migration ConvertChangeData, but the arrays go to
     * JNIConvertEffectivityData.
     */
    public ExpressionData[] ConvertEffectivityData(ExpressionContext i, ExpressionDataToMigrate[] effData) throws Exception {
        Object[] tmpJNIContext = null;
        Object[] tmpJNIEffData = null;
        Object[] tmpJNIRet = null;
        ExpressionData[] ret = null;
        
        try {
            tmpJNIContext = generateJNIExprContext(i);
            tmpJNIEffData = new Object[effData.length];
            for(int idx=0; idx<tmpJNIEffData.length; idx++) {
                tmpJNIEffData[idx] = generateJNIExprDataToMigrate(effData[idx]);
            }
            // Arrays are passed positionally, so the order of effData is the order the native side
            // receives.
            tmpJNIRet = PLMCfgEngineServicesJNI.JNIConvertEffectivityData(m_XSDPath, tmpJNIContext, tmpJNIEffData);
            ret = generateOutput(tmpJNIRet);
        }
        catch (Exception e) {
            ConfigTrace.Trace("CONFIG_TRACES","# INPUT DUMP #");
            ConfigTrace.Trace("CONFIG_TRACES","Input Context: " + String.valueOf(i));
            ConfigTrace.Trace("CONFIG_TRACES","Input Effectivities: " + Arrays.toString(effData));
            ConfigTrace.Trace("CONFIG_TRACES", e);
            throw e;
        }
        
        return ret;
    }    
    
    /**
     * Migration path for filters. It also turns the selection mode and view enums into their
     * constant names as strings, because the native call takes those strings rather than enum
     * values.
     */
    public ExpressionData[] ConvertFilterData(ExpressionContext i, ExpressionDataToMigrate[] filtData, FilterSelectionMode selMode, IConfigExpressionServices.CfgExpressionView applyingView) throws Exception {
        Object[] tmpJNIContext = null;
        Object[] tmpJNIFiltData = null;
        Object[] tmpJNIRet = null;
        ExpressionData[] ret = null;
        
        try {
            tmpJNIContext = generateJNIExprContext(i);
            // Filter data is converted before the mode and view are checked, so invalid filter
            // input is reported ahead of an unsupported mode.
            tmpJNIFiltData = new Object[filtData.length];
            for(int idx=0; idx<tmpJNIFiltData.length; idx++) {
                tmpJNIFiltData[idx] = generateJNIExprDataToMigrate(filtData[idx]);
            }
            // Only the two listed modes are accepted; a null or any other value throws.
            String tmpSelMode = null;
            if (FilterSelectionMode.CFG_SELECTIONMODE_150 == selMode)
                tmpSelMode = "CFG_SELECTIONMODE_150";
            else if (FilterSelectionMode.CFG_SELECTIONMODE_STRICT == selMode)
                tmpSelMode = "CFG_SELECTIONMODE_STRICT";
            else
                throw new Exception("ERROR: Value of FilterSelectionMode not implemented.");
            // Only CURRENT, PROJECTED and SOURCE are mapped; a null or any other view throws.
            String tmpAppliView = null;
            if (IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT == applyingView)
                tmpAppliView = "CFG_EXPRVIEW_CURRENT";
            else if (IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED == applyingView)
                tmpAppliView = "CFG_EXPRVIEW_PROJECTED";
            else if (IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE == applyingView)
                tmpAppliView = "CFG_EXPRVIEW_SOURCE";
            else
                throw new Exception("ERROR: Value of FilterSelectionMode not implemented.");
            tmpJNIRet = PLMCfgEngineServicesJNI.JNIConvertFilterData(m_XSDPath, tmpJNIContext, tmpJNIFiltData, tmpSelMode, tmpAppliView);
            ret = generateOutput(tmpJNIRet);
        }
        catch (Exception e) {
            ConfigTrace.Trace("CONFIG_TRACES","# INPUT DUMP #");
            ConfigTrace.Trace("CONFIG_TRACES","Input Context: " + String.valueOf(i));
            ConfigTrace.Trace("CONFIG_TRACES","Input Filters: " + Arrays.toString(filtData));
            ConfigTrace.Trace("CONFIG_TRACES","Input SelectionMode: " + String.valueOf(selMode));
            ConfigTrace.Trace("CONFIG_TRACES","Input ApplyingView: " + String.valueOf(applyingView));
            ConfigTrace.Trace("CONFIG_TRACES", e);
            throw e;
        }
        
        return ret;
    }
    
    /**
     * Overload for already-converted ExpressionData inputs. Each input is built with the 8-slot
     * layout, so each needs a non-empty BinaryExpression, and the arrays go to
     * JNIConvertChangeDataToBranching.
     */
    public ExpressionData[] ConvertChangeData(ExpressionContext i, ExpressionData[] chgData) throws Exception {
        Object[] tmpJNIContext = null;
        Object[] tmpJNIChgData = null;
        Object[] tmpJNIRet = null;
        ExpressionData[] ret = null;
        
        try {
            tmpJNIContext = generateJNIExprContext(i);
            tmpJNIChgData = new Object[chgData.length];
            for(int idx=0; idx<tmpJNIChgData.length; idx++) {
                tmpJNIChgData[idx] = generateJNIExprData(chgData[idx]);
            }
            // The result goes through the same generateOutput checks as the migration path.
            tmpJNIRet = PLMCfgEngineServicesJNI.JNIConvertChangeDataToBranching(m_XSDPath, tmpJNIContext, tmpJNIChgData);
            ret = generateOutput(tmpJNIRet);
        }
        catch (Exception e) {
            ConfigTrace.Trace("CONFIG_TRACES","# INPUT DUMP #");
            ConfigTrace.Trace("CONFIG_TRACES","Input Context: " + String.valueOf(i));
            ConfigTrace.Trace("CONFIG_TRACES","Input Changes: " + Arrays.toString(chgData));
            ConfigTrace.Trace("CONFIG_TRACES", e);
            throw e;
        }
        
        return ret;
    }
    
    /**
     * Same mapping of mode and view as the migration filter overload, but with 8-slot
     * ExpressionData inputs and JNIConvertFilterDataToBranching as the target.
     */
    public ExpressionData[] ConvertFilterData(ExpressionContext i, ExpressionData[] filtData, FilterSelectionMode selMode, IConfigExpressionServices.CfgExpressionView applyingView) throws Exception {
        Object[] tmpJNIContext = null;
        Object[] tmpJNIFiltData = null;
        Object[] tmpJNIRet = null;
        ExpressionData[] ret = null;
        
        try {
            tmpJNIContext = generateJNIExprContext(i);
            tmpJNIFiltData = new Object[filtData.length];
            for(int idx=0; idx<tmpJNIFiltData.length; idx++) {
                tmpJNIFiltData[idx] = generateJNIExprData(filtData[idx]);
            }
            String tmpSelMode = null;
            if (FilterSelectionMode.CFG_SELECTIONMODE_150 == selMode)
                tmpSelMode = "CFG_SELECTIONMODE_150";
            else if (FilterSelectionMode.CFG_SELECTIONMODE_STRICT == selMode)
                tmpSelMode = "CFG_SELECTIONMODE_STRICT";
            else
                throw new Exception("ERROR: Value of FilterSelectionMode not implemented.");
            String tmpAppliView = null;
            if (IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT == applyingView)
                tmpAppliView = "CFG_EXPRVIEW_CURRENT";
            else if (IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED == applyingView)
                tmpAppliView = "CFG_EXPRVIEW_PROJECTED";
            else if (IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE == applyingView)
                tmpAppliView = "CFG_EXPRVIEW_SOURCE";
            else
                throw new Exception("ERROR: Value of FilterSelectionMode not implemented.");
            // The string arguments follow the data arrays in the same order as in the migration
            // filter call.
            tmpJNIRet = PLMCfgEngineServicesJNI.JNIConvertFilterDataToBranching(m_XSDPath, tmpJNIContext, tmpJNIFiltData, tmpSelMode, tmpAppliView);
            ret = generateOutput(tmpJNIRet);
        }
        catch (Exception e) {
            ConfigTrace.Trace("CONFIG_TRACES","# INPUT DUMP #");
            ConfigTrace.Trace("CONFIG_TRACES","Input Context: " + String.valueOf(i));
            ConfigTrace.Trace("CONFIG_TRACES","Input Filters: " + Arrays.toString(filtData));
            ConfigTrace.Trace("CONFIG_TRACES","Input SelectionMode: " + String.valueOf(selMode));
            ConfigTrace.Trace("CONFIG_TRACES","Input ApplyingView: " + String.valueOf(applyingView));
            ConfigTrace.Trace("CONFIG_TRACES", e);
            throw e;
        }
        
        return ret;
    }

    /**
     * Effectivity counterpart of the ExpressionData overloads, sending 8-slot arrays to
     * JNIConvertEffectivityDataToBranching.
     */
    public ExpressionData[] ConvertEffectivityData(ExpressionContext i, ExpressionData[] effData) throws Exception {
        Object[] tmpJNIContext = null;
        Object[] tmpJNIChgData = null;
        Object[] tmpJNIRet = null;
        ExpressionData[] ret = null;
        
        try {
            tmpJNIContext = generateJNIExprContext(i);
            tmpJNIChgData = new Object[effData.length];
            for(int idx=0; idx<tmpJNIChgData.length; idx++) {
                tmpJNIChgData[idx] = generateJNIExprData(effData[idx]);
            }
            tmpJNIRet = PLMCfgEngineServicesJNI.JNIConvertEffectivityDataToBranching(m_XSDPath, tmpJNIContext, tmpJNIChgData);
            ret = generateOutput(tmpJNIRet);
        }
        catch (Exception e) {
            ConfigTrace.Trace("CONFIG_TRACES","# INPUT DUMP #");
            ConfigTrace.Trace("CONFIG_TRACES","Input Context: " + String.valueOf(i));
            ConfigTrace.Trace("CONFIG_TRACES","Input Effectivities: " + Arrays.toString(effData));
            ConfigTrace.Trace("CONFIG_TRACES", e);
            throw e;
        }
        
        return ret;
    }    
    
    /**
     * Clears the native expression cache. It takes no input and does not use the XSD path, so only
     * the exception is traced before it is rethrown.
     */
    public void DeleteEngineCache() throws Exception {
        try {
            PLMCfgEngineServicesJNI.JNIDeleteExpressionCache();
        }
        catch (Exception e) {
            ConfigTrace.Trace("CONFIG_TRACES", e);
            throw e;
        }
    }
    
}
