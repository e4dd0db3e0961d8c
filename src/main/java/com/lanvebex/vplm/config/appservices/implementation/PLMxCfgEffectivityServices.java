/*
 * Connects the configuration engine's effectivity operations to the static methods of
 * PLMCfgEngineEffectivityServicesJNI, which take positional Object arrays instead of Java maps.
 * Each working method follows the same path. It checks its inputs where it does so, turns each
 * instance's EffectivityCfgData (plus any XMLs, domains or change operand) into arrays through
 * PLMCfgJNIUtils, and calls one JNI method with the XSD path kept by the constructor. It then
 * checks that the returned array has one entry per input instance and rebuilds a map keyed by
 * instance id. The only instance state is m_XSDPath, which every JNI call receives first.
 * ConfigTrace.TraceIn and TraceOut open and close trace scopes around each method and each JNI
 * call, and failure paths log and rethrow.
 */
package com.lanvebex.vplm.config.appservices.implementation;

import com.lanvebex.vplm.config.appservices.interfaces.CfgEngineException;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.EnumCfgEngineException;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigEngineEffectivityServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Besides the constant logger name, the only field is m_XSDPath. It is assigned once in the
 * constructor and never reassigned in this class, so repeated calls on one instance all reach the
 * engine with the same schema path.
 */
public class PLMxCfgEffectivityServices implements IConfigEngineEffectivityServices{
  
    /**
     * Channel name passed as the first argument of every ConfigTrace call in this class, so all
     * trace output from these services lands under one logger.
     */
    private static final String LOGGER="ConfigurationModeler";
    
    /**
     * Forwarded unchanged as the first argument of every JNI call below. Nothing here checks it,
     * so a null or wrong path only shows up when the JNI side uses it.
     */
    private String m_XSDPath;
    
    /**
     * Only stores the path, with no check on null or on whether it exists. The TraceIn/TraceOut
     * pair just brackets construction in the trace.
     */
    public PLMxCfgEffectivityServices( String XSDPath) {
        ConfigTrace.TraceIn(LOGGER,"PLMxCfgExpressionServices");
        
        m_XSDPath = XSDPath;
        
        ConfigTrace.TraceOut(LOGGER);
    }
    
    @Override
    public Map<String, EffectivityCfgData> setEffectivitiesOnModel(IConfigExpressionServices.ExpressionContext cfgContext,
                                                                   Set<String> coupleNumDecomposition,
                                                                   Map<String, Map<String, String>> modelToCoupleToExpression,
                                                                   Map<String, EffectivityCfgData> effectivityToSet) throws Exception {
        throw new Exception( "setEffectivitiesOnModel is not implemented yet");
    }

    @Override
    public Map<String, EffectivityCfgData> removeModelsFromEffectivities(Set<String> coupleNumToRemove, Map<String, EffectivityCfgData> effectivityByInstance) throws Exception {
        throw new Exception( "removeModelsFromEffectivities is not implemented yet");
    }

    /**
     * Converts per-instance lists of x-revision and model XMLs into effectivity data by way of
     * JNIsetXRevisionEffectivities. Unlike the other methods, the JNI result here carries no
     * instance ids. Results are matched back purely by position, using instanceOrder, which
     * records which map key was written to which slot. Example: if iteration gives keys "I1" then
     * "I2", slot 0 holds I1's arrays, and result element 1 is stored under "I2". currEffectivity
     * may be null, in which case no current effectivities are sent.
     */
    @Override
    public Map<String, EffectivityCfgData> setEffectivitiesFromXMLs(IConfigExpressionServices.ExpressionContext cfgContext, Map<String, List<EffectivityXMLs>> xmlsPerInstance, Map<String, EffectivityCfgData> currEffectivity) throws Exception {
        
        ConfigTrace.TraceIn( LOGGER, "setEffectivitiesFromXMLs");
        
        // Presized to the instance count, since exactly one entry per instance is put after a
        // successful call.
        Map<String, EffectivityCfgData> output = new HashMap<String, IConfigEngineEffectivityServices.EffectivityCfgData>( xmlsPerInstance.size());
        
        try {
            Object[] jniInstanceToXRevevisionXMLs = new Object[xmlsPerInstance.size()];
            Object[] jniInstanceToModelToModelvariant = new Object[xmlsPerInstance.size()];
            Object[] jniInstanceToCouples = new Object[xmlsPerInstance.size()];
            // A null currEffectivity passes a null array to JNI rather than an array of nulls.
            // When the map is given, a slot is null only for an instance that has no entry in it.
            Object[] jniInstanceToEffectivity = ( currEffectivity == null ? null : new Object[xmlsPerInstance.size()]);
            String[] instanceOrder = new String[xmlsPerInstance.size()];

            int i=0;
            // instanceOrder[i] is filled in the same pass as the other three arrays, so all four
            // share index i for the same instance. The result loop depends on this alignment.
            for ( String current : xmlsPerInstance.keySet() ) {
                instanceOrder[i] = current;
                
                if ( jniInstanceToEffectivity != null) jniInstanceToEffectivity[i] = ( currEffectivity.get(current)== null ? null :PLMCfgJNIUtils.generateJNIEffectivityCfgData(currEffectivity.get(current)));
                // Each key is expected to map to a non-null list. A null list throws
                // NullPointerException at size() below, which the outer catch logs and rethrows.
                final List<EffectivityXMLs> perInstanceXMLs = xmlsPerInstance.get(current);
                
                // Three arrays, parallel by x-revision index j: the x-revision XML pair, the
                // per-model XMLs, and the couple string.
                Object[] jniXrevXMLs = new Object[perInstanceXMLs.size()];
                Object[] jniXrevModels = new Object[perInstanceXMLs.size()];
                String[] jniXrevCouple = new String[perInstanceXMLs.size()];
                
                for (int j=0; j<perInstanceXMLs.size(); j++) {
                    final EffectivityXMLs currXrevision = perInstanceXMLs.get(j);
                    
                    // coupleSt must be non-null, because toString() is called on it directly.
                    jniXrevCouple[j] = currXrevision.coupleSt.toString();
                    
                    // The two conditions below are complementary. A null or empty xRevisionXML
                    // leaves slot j null; otherwise slot j holds the pair {xRevisionXML,
                    // xRevisionFamilyPID}, and the family PID is passed even if it is null.
                    if (null == currXrevision.xRevisionXML || currXrevision.xRevisionXML.equals("") )
                        jniXrevXMLs[j] = null;
                    if (null != currXrevision.xRevisionXML && ( ! currXrevision.xRevisionXML.isEmpty()) ) 
                        jniXrevXMLs[j] = new String[] {currXrevision.xRevisionXML, currXrevision.xRevisionFamilyPID};
                    // Null or empty xmlsOfModels leaves the model slot null (see the else below).
                    // A list of exactly one entry becomes a one-element array holding a triple. A
                    // list with more entries aborts the whole call with an exception, before any
                    // JNI call is made.
                    if (null != currXrevision.xmlsOfModels && currXrevision.xmlsOfModels.size() != 0) {
                        if ( currXrevision.xmlsOfModels.size() != 1) throw new Exception( "Multi-model is not supported yet");
                        else {
                            Object[] jniXmlsOfModel = new Object[1];
                            
                            // Runs exactly once because the size was checked to be 1. Each element
                            // is the triple {modelPID, xmlVariant, xmlEvolution}, in the order the
                            // JNI side reads it.
                            for ( int cp=0; cp< currXrevision.xmlsOfModels.size(); cp++) {
                                jniXmlsOfModel[cp] = new Object[] {currXrevision.xmlsOfModels.get(cp).modelPID, currXrevision.xmlsOfModels.get(cp).xmlVariant, currXrevision.xmlsOfModels.get(cp).xmlEvolution};
                            }
                            jniXrevModels[j]= jniXmlsOfModel;
                        }
                    }
                    else jniXrevModels[j]= null;
                }
                // Stores the per-instance arrays at the same index i as instanceOrder[i], so the
                // JNI side receives four arrays aligned by instance.
                jniInstanceToXRevevisionXMLs[i] = jniXrevXMLs;
                jniInstanceToModelToModelvariant[i] = jniXrevModels;
                jniInstanceToCouples[i] = jniXrevCouple;
            // Advanced once per key after all slots for that key are written. This keeps i equal
            // to the number of instances already packed.
            i++;
            }

            // Built only after all XML arrays are packed, so an input error in the loop above
            // fails before the context is converted.
            final Object[] jniContext = PLMCfgJNIUtils.generateJNICfgContext(cfgContext);
            Object[] jniEffectivities = null;
            // The inner catch closes the JNI trace scope opened at its TraceIn and rethrows. The
            // outer catch then logs again and closes the method's scope, so both scopes are closed
            // on failure.
            try {
                ConfigTrace.TraceIn(LOGGER, "JNIsetXRevisionEffectivities");
                jniEffectivities = PLMCfgEngineEffectivityServicesJNI.JNIsetXRevisionEffectivities( m_XSDPath, jniContext, jniInstanceToXRevevisionXMLs, jniInstanceToModelToModelvariant, jniInstanceToCouples, jniInstanceToEffectivity);
                ConfigTrace.TraceOut(LOGGER);
            } catch (Exception e) {
                ConfigTrace.Trace(LOGGER, "JNIsetXVersionEffectivities failed with message :"+e.getMessage());
                ConfigTrace.Trace(LOGGER, e);
                ConfigTrace.TraceOut(LOGGER);
                throw e;
            }
            // Positional matching requires exactly one result per instance. A null result, or a
            // length different from instanceOrder, is rejected here rather than producing a
            // partial or misaligned map.
            if ( null == jniEffectivities || jniEffectivities.length != instanceOrder.length ) {
                ConfigTrace.Trace(LOGGER, "JNI CALL failed");
                throw new Exception( "JNI result is odd.");
            }
            final Object[] jniEffectivityArray = jniEffectivities;
            ConfigTrace.Trace(LOGGER, "JNI CALLED successfully");
            // Element j is converted with buildEffectivityCfgData and keyed by instanceOrder[j],
            // the instance that occupied slot j in the input arrays.
            for (int j=0; j<jniEffectivityArray.length;j++) {
                ConfigTrace.Trace(LOGGER, "Process the effectivity of instance"+instanceOrder[j]);
                EffectivityCfgData currEffEData = PLMCfgJNIUtils.buildEffectivityCfgData( (Object[]) jniEffectivityArray[j]);
                output.put(instanceOrder[j], currEffEData);
            }
            // The trace dumps both the output and the input maps through their toString, so a
            // wrong mapping can be checked against its input in one log entry.
            ConfigTrace.Trace(LOGGER, "setEffectivitiesFromXMLs gives as output:\n"+output.toString()+"\nfor input:\n"+xmlsPerInstance.toString());
        } catch ( Exception e) {
            ConfigTrace.Trace(LOGGER, "setEffectivitiesFromXMLs failed");
            ConfigTrace.Trace(LOGGER, e);
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }
        ConfigTrace.TraceOut(LOGGER);
        return output;
    }

    /**
     * Asks the engine to clear one domain from every given effectivity. Inputs are validated
     * first: a non-null context, a non-empty map, and a domain that is either
     * CONFIG_CHANGE_EVOLUTION or CONFIG_CHANGE_VARIANT. The call is sent as {instance, data}
     * pairs, and each result pair carries its own instance id, so the order of the output does not
     * matter. An instance whose returned data is null is kept in the result with a null value, not
     * left out.
     */
    @Override
    public Map<String, EffectivityCfgData> unsetEffectivityOnDomain(IConfigExpressionServices.ExpressionContext cfgContext, Map<String, EffectivityCfgData> allEffectivityData, IConfigExpressionServices.CfgDomain domainToUnset)
            throws Exception {
        ConfigTrace.TraceIn(LOGGER, "unsetEffectivityOnDomain");
        Object[] jniOutput;
        Map<String, EffectivityCfgData> result;
        try {
            if ( cfgContext == null) throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR: engine context is null");
            if ( allEffectivityData == null || allEffectivityData.size() == 0) throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR: effectivities map to unset is null or empty");
            // A null domain fails this check too, since it equals neither of the two accepted
            // values. Any other domain is rejected with CfgErrorInput before any conversion is
            // done.
            if (! ( domainToUnset == IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_EVOLUTION || domainToUnset == IConfigExpressionServices.CfgDomain.CFG_DOMAIN_CONFIG_CHANGE_VARIANT)) throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR: Domain is not correct: support only Evolution or Variant.");

            Object[] jniConfigContext = PLMCfgJNIUtils.generateJNICfgContext( cfgContext);
            Object[] jniEffectivites = new Object[ allEffectivityData.size()];
            int i=0;
            for ( String instance : allEffectivityData.keySet() ) {
                // Each element is a two-slot pair {instance, converted data}, so the JNI side can
                // return results that identify their instance without relying on position.
                jniEffectivites[i] = new Object[] { instance, PLMCfgJNIUtils.generateJNIEffectivityCfgData( allEffectivityData.get( instance))};
                i++;
            }
            // Opened before the try. The inner catch closes it, and the outer catch closes the
            // method scope from the top, so a failure leaves no open scope.
            ConfigTrace.TraceIn(LOGGER, "JNIunsetEffectivitiesOnDomain");
            try {
                jniOutput = PLMCfgEngineEffectivityServicesJNI.JNIunsetEffectivitiesOnDomain( m_XSDPath,  jniConfigContext, jniEffectivites, PLMCfgJNIUtils.generateJNICfgDomain(domainToUnset));
                // The length check sits inside the try so that an odd result is traced through the
                // same inner catch as a JNI exception.
                if ( jniOutput == null || jniOutput.length != allEffectivityData.size() ) {
                    throw new CfgEngineException( EnumCfgEngineException.CfgUnknownError, "JNIunsetEffectivitiesOnDomain has odd result.");
                }
            } catch ( Exception e) {
                ConfigTrace.Trace(LOGGER, "JNIunsetEffectivitiesOnDomain failed with message "+e.getMessage());
                ConfigTrace.TraceOut(LOGGER);
                throw e;
            }
            ConfigTrace.TraceOut(LOGGER);
            result = new HashMap<String, IConfigEngineEffectivityServices.EffectivityCfgData>( allEffectivityData.size()) ;
            // Each output entry must be a two-element array {instance, data or null}. Anything
            // else aborts with CfgUnknownError. HashMap accepts the null value stored in the else
            // branch.
            for (int j=0 ; j< jniOutput.length; j++) { 
                final Object[] currOutput = ((Object[])(jniOutput[j]));
                if ( currOutput == null || currOutput.length != 2) throw new CfgEngineException( EnumCfgEngineException.CfgUnknownError, "JNIunsetEffectivitiesOnDomain has odd result.");
                String instance = (String) currOutput[0];
                if (currOutput[1] != null) result.put(instance, PLMCfgJNIUtils.buildEffectivityCfgData( (Object[])currOutput[1]));
                else result.put(instance, null);
            }
        
        }catch(Exception e) {
            ConfigTrace.Trace(LOGGER, "unsetEffectivityOnDomain failed");
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }
        ConfigTrace.Trace(LOGGER, "unsetEffectivityOnDomain succeded with output: "+result.toString());
        ConfigTrace.TraceOut(LOGGER);
       return result;
    }

    /**
     * Does the reverse of setEffectivitiesFromXMLs: it asks the engine to render each instance's
     * effectivity as a list of EffectivityXMLs in the requested view and domain. It requires a
     * non-empty effectivities map, a non-null context, and a domains map of exactly the same size,
     * checked in that order. The optional extension map supplies extra strings per instance. Each
     * result entry must carry at least one XML tuple for its instance.
     */
    @Override
    public Map<String, List<EffectivityXMLs>> getEffectivitiesXMLs(IConfigExpressionServices.ExpressionContext cfgContext, Map<String, EffectivityCfgData> effectivities, IConfigExpressionServices.CfgExpressionView cfgView,
                                                                   Map<String, IConfigExpressionServices.CfgDomain> domains, Map<String, String[]> extension) throws Exception {
        ConfigTrace.TraceIn(LOGGER, "getEffectivitiesXMLs");
        Object[] jniEffectivities, jniContext;
        if ( effectivities == null || effectivities.size()<1) {
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR with null or empty effectivity data list");
        }
        if ( cfgContext == null ) {
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR with null expression context.");
        }
        // Only the sizes of the two maps are compared here; each domain is then fetched with the
        // instance key of the effectivities map.
        if ( domains == null || domains.size() != effectivities.size() ) {
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR with null or unexpected list of domains.");
        }
        jniEffectivities = new Object[effectivities.size()];
        int i=0;
        for ( String instance : effectivities.keySet()) {
            // Four slots per instance, in the order JNI reads them: {instance, converted data,
            // converted domain, extension strings or null}.
            Object[] jniEffectivityIn = new Object[4];
            jniEffectivityIn[0]= instance;
            jniEffectivityIn[1]= PLMCfgJNIUtils.generateJNIEffectivityCfgData( effectivities.get( instance));
            jniEffectivityIn[2]= PLMCfgJNIUtils.generateJNICfgDomain( domains.get( instance));
            // When an extension map is given, every instance must have an entry, because
            // allExtensions.length is read without a null check. Its strings are copied one by one
            // into an Object[] for the JNI side.
            if ( extension != null) {
                String[] allExtensions = extension.get( instance);
                Object[] jniExtension = new Object[ allExtensions.length ];
                for ( int j=0; j<allExtensions.length; j++) jniExtension[j] = allExtensions[j];
                jniEffectivityIn[3]= jniExtension;
            } else jniEffectivityIn[3]= null;
            jniEffectivities[i] = jniEffectivityIn;
            i++;
        }
        jniContext = PLMCfgJNIUtils.generateJNICfgContext( cfgContext);
        Object[] jniEffectivitiesXMLs = null;
        try {
            ConfigTrace.TraceIn(LOGGER, "JNIgetEffectivitiesXMLs");
            // The view is converted here with its own helper, separately from the domains, which
            // were converted per instance above.
            jniEffectivitiesXMLs = PLMCfgEngineEffectivityServicesJNI.JNIgetEffectivitiesXMLs( m_XSDPath,  jniContext, jniEffectivities, PLMCfgJNIUtils.generateJNICfgExpressionView(cfgView));
            // Requires one result per instance. A mismatch is thrown inside the try, so it is
            // traced like a JNI exception before the outer method returns.
            if (jniEffectivitiesXMLs == null || jniEffectivitiesXMLs.length != effectivities.size()) throw new CfgEngineException( EnumCfgEngineException.CfgUnknownError, "JNIgetEffectivitiesXMLs has odd result.");
            ConfigTrace.TraceOut(LOGGER);
        } catch ( Exception e ) {
            ConfigTrace.Trace(LOGGER, "JNIgetEffectivitiesXMLs failed with message: "+e.getMessage());
            ConfigTrace.TraceOut(LOGGER);
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }
        
        // Each result entry is {instance, Object[] of tuples}. Each tuple is {couple id as
        // Integer, x-revision XML, family PID, per-model triples or null}. Tuples are rebuilt into
        // EffectivityXMLs in the order they arrive.
        final Map<String, List<EffectivityXMLs>> result = new HashMap<String, List<EffectivityXMLs>>( jniEffectivitiesXMLs.length);
        for ( int j=0; j< jniEffectivitiesXMLs.length; j++) {
            final Object[] currEffectivityXMLs = (Object[]) jniEffectivitiesXMLs[j];
            if ( currEffectivityXMLs == null || currEffectivityXMLs.length != 2) throw new CfgEngineException( EnumCfgEngineException.CfgUnknownError, "JNIgetEffectivitiesXMLs has odd result.");
            final String instance = (String) currEffectivityXMLs[0];
            final Object[] allXMLs = (Object[]) currEffectivityXMLs[1];
            if ( allXMLs == null || allXMLs.length <1) throw new CfgEngineException( EnumCfgEngineException.CfgUnknownError, "JNIgetEffectivitiesXMLs has odd result.");
            
            final List<EffectivityXMLs> perContextPerInstanceXMLs = new ArrayList<PLMxCfgEffectivityServices.EffectivityXMLs>(allXMLs.length);
            for ( int k=0; k< allXMLs.length; k++) {
                final EffectivityXMLs currXMLsToStore = new EffectivityXMLs();
                
                final Object[] currXMLs = (Object[]) allXMLs[k];
                if (currXMLs == null || currXMLs.length != 4) throw new CfgEngineException( EnumCfgEngineException.CfgUnknownError, "JNIgetEffectivitiesXMLs has odd result.");
                // The couple id comes back as an Integer and is stored as its decimal string. For
                // example, 7 becomes "7". A null id stays null.
                currXMLsToStore.coupleID = null == currXMLs[0] ? null : Integer.toString((Integer) currXMLs[0]);
                currXMLsToStore.xRevisionXML = null == currXMLs[1] ? null : (String) currXMLs[1];
                currXMLsToStore.xRevisionFamilyPID = null == currXMLs[2] ? null : (String) currXMLs[2];
                
                // A null per-model array leaves xmlsOfModels null rather than an empty list.
                // setEffectivitiesFromXMLs treats null and empty the same way, so this list can be
                // fed back to it.
                final Object[] xmlsPerModel = null == currXMLs[3] ? null : ( (Object[]) currXMLs[3]);
                final List<EffectivityXMLs.XMLsPerModel> perModelXMLsList = null == xmlsPerModel ? null : new ArrayList<PLMxCfgEffectivityServices.EffectivityXMLs.XMLsPerModel>(xmlsPerModel.length);
                
                if ( null != xmlsPerModel) {
                    for ( Object currPerModelOfJNI : xmlsPerModel) {
                        final Object[] currPerModel= (Object[]) currPerModelOfJNI;
                        if ( currPerModel == null || currPerModel.length != 3) throw new CfgEngineException( EnumCfgEngineException.CfgUnknownError, "JNIgetEffectivitiesXMLs has odd result.");
                        EffectivityXMLs.XMLsPerModel currXMLPerModel = new EffectivityXMLs.XMLsPerModel();
                        // Null model fields are replaced by empty strings, so callers get non-null
                        // strings for each returned model triple.
                        currXMLPerModel.modelPID = currPerModel[0] != null ? (String) currPerModel[0] : "";
                        currXMLPerModel.xmlVariant = currPerModel[1] != null ? (String) currPerModel[1] : "";
                        currXMLPerModel.xmlEvolution = currPerModel[2] != null ? (String) currPerModel[2] : "";
                        perModelXMLsList.add(currXMLPerModel);
                    }
                }
                currXMLsToStore.xmlsOfModels = perModelXMLsList;
                perContextPerInstanceXMLs.add(currXMLsToStore);
            }
            // If two result entries name the same instance, HashMap.put keeps only the later list.
            result.put( instance, perContextPerInstanceXMLs);
        }
        ConfigTrace.TraceOut(LOGGER);
        return result;
    }

    /**
     * Applies an operation to every given effectivity with an evolution-expression operand taken
     * from an EffectivityXMLs. Only the operand's x-revision XML and family PID are sent, and both
     * must be non-empty, as must the effectivities map. Results are keyed by the instance id
     * returned with each entry, not by position.
     */
    @Override
    public Map<String, EffectivityCfgData> performOperation(IConfigExpressionServices.ExpressionContext context,
                                                            Map<String, EffectivityCfgData> allEffectivities,
                                                            EffectivityXMLs change,
                                                            IConfigExpressionOperationServices.CfgOperationType operation) throws Exception {
        ConfigTrace.TraceIn(LOGGER, "performOperation");
        Object[] jniContext, jniEffectivities, jniChange, jniOutput;
        Map<String, EffectivityCfgData> result;   
        if ( allEffectivities == null || allEffectivities.size() < 1) {
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR: performOperation is called with null or empty list for effectivites to apply operation on.");
        }
        if ( change == null || change.isEmpty() || change.xRevisionXML.isEmpty() || change.xRevisionFamilyPID.isEmpty() ) {
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR: performOperation is called with null or empty operand for the effectivity of evolution expression.");
        }
        // operation.name() is evaluated here, so a null operation throws NullPointerException at
        // this line, before any conversion or JNI call.
        ConfigTrace.Trace(LOGGER, "PerformOperation with Authoring Context is called with inputs:"+
                "\nOperation: "+operation.name()+
                "\nOperand: "+operation.toString()+
                "\nInstances: "+allEffectivities.toString() );
        result = new HashMap<String, EffectivityCfgData>( allEffectivities.size());

        jniContext = PLMCfgJNIUtils.generateJNICfgContext( context);
        jniEffectivities= new Object[ allEffectivities.size()];
        int i=0;
        for ( String effectivity : allEffectivities.keySet() ) {
            final Object[] currEffectivity = new Object[2];
            currEffectivity[0] = effectivity;
            currEffectivity[1] = PLMCfgJNIUtils.generateJNIEffectivityCfgData( allEffectivities.get(effectivity));
            jniEffectivities[i] = currEffectivity;
            i++;
        }
        // The operand is passed as the pair {xRevisionXML, xRevisionFamilyPID}. The argument after
        // it is passed as null.
        jniChange = new Object[] {change.xRevisionXML, change.xRevisionFamilyPID};
        // The Java operation enum is turned into the integer code that the JNI method takes.
        int operationtype = PLMCfgJNIUtils.operationTypeToJni( operation);
        ConfigTrace.TraceIn(LOGGER, "JNIperformOperationWithEvolutionExpression");
        // There is no outer try in this method, so the catch issues two TraceOuts: one for the JNI
        // scope opened just above and one for the method scope opened at its start.
        try {
            jniOutput = PLMCfgEngineEffectivityServicesJNI.JNIperformOperationWithEvolutionExpression( m_XSDPath, jniContext, jniEffectivities, jniChange, null, operationtype);
        } catch ( Exception e) {
            ConfigTrace.Trace(LOGGER, "JNIperformOperationWithEvolutionExpression failed with message "+e.getMessage());
            ConfigTrace.TraceOut(LOGGER);
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }
        // One result per input instance is required. A null or shorter result aborts the operation
        // instead of returning a map with missing instances.
        if ( jniOutput == null || jniOutput.length != allEffectivities.size()) {
            ConfigTrace.Trace(LOGGER, "JNIperfromOperationWithEvolutionExpression FAILED because of odd result");
            ConfigTrace.TraceOut(LOGGER);
            throw new Exception("ERROR: JNIperfromOperationWithEvolutionExpression has an unexpected result.");
        }
        ConfigTrace.TraceOut(LOGGER);
        // Each element must be a two-element array {instance, data}. The map is keyed by element
        // 0, so the order of the result array does not matter.
        for ( Object currentEltOfJni : jniOutput) {
            Object[] currElt = (Object[]) currentEltOfJni;
            if ( currElt.length != 2) throw new Exception("ERROR: JNIperfromOperationWithEvolutionExpression has an odd output");
            String instance = (String) currElt[0];
            result.put( instance, PLMCfgJNIUtils.buildEffectivityCfgData( (Object[])currElt[1]));
        }
        ConfigTrace.Trace(LOGGER, "perfromOperation gives as result:\n"+result.toString());
        ConfigTrace.TraceOut(LOGGER);
        return result;
    }

    /**
     * Same flow as the other overload, but the operand is a ChangeRefData with a non-null UUID,
     * plus an x-revision string that is forwarded to JNIperformOperationWithChange. The entry
     * trace below calls toString on operation, context, change and xRevision. If any of them is
     * null, NullPointerException is thrown there before conversion.
     */
    @Override
    public Map<String, EffectivityCfgData> performOperation(IConfigExpressionServices.ExpressionContext context,
                                                            Map<String, EffectivityCfgData> allEffectivities,
                                                            IConfigExpressionServices.ChangeRefData change,
                                                            IConfigExpressionOperationServices.CfgOperationType operation,
                                                            String xRevision) throws Exception {
        ConfigTrace.TraceIn(LOGGER, "performOperation");
        Object[] jniContext, jniEffectivities, jniChange, jniOutput;
        Map<String, EffectivityCfgData> result;
        if ( allEffectivities == null || allEffectivities.size() < 1) {
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR: performOperation is called with null or empty list for effectivites to apply operation on.");
        }
        // Only the UUID is checked. Other ChangeRefData fields go through generateJNIChangeRefData
        // as they are.
        if ( change == null || change.UUID == null ) {
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR: performOperation is called with null or empty operand for the effectivity of evolution expression.");
        }
        ConfigTrace.Trace(LOGGER, "PerformOperation with Authoring Context is called with inputs:" + 
                "\nOperation          : "    + operation.name() +
                "\nOperand            : "    + operation.toString() + 
                "\nInstances          : "    + allEffectivities.toString()+ 
                "\nExpression context : "    + context.toString()+ 
                "\nOperand            : "    + change.toString() +
                "\nxRev PID           : "     + xRevision.toString());
        result = new HashMap<String, EffectivityCfgData>( allEffectivities.size());

        jniContext = PLMCfgJNIUtils.generateJNICfgContext(context);
        jniEffectivities= new Object[ allEffectivities.size()];
        int i=0;
        for (String effectivity : allEffectivities.keySet() ) {
            final Object[] currEffectivity = new Object[2];
            currEffectivity[0] = effectivity;
            currEffectivity[1] = PLMCfgJNIUtils.generateJNIEffectivityCfgData( allEffectivities.get(effectivity));
            jniEffectivities[i] = currEffectivity;
            i++;
        }
        // The change is converted by its own helper rather than packed as a pair. xRevision is
        // passed unchanged as the last JNI argument.
        jniChange = PLMCfgJNIUtils.generateJNIChangeRefData(change);
        int operationtype = PLMCfgJNIUtils.operationTypeToJni(operation);
        ConfigTrace.TraceIn(LOGGER, "JNIperformOperationWithEvolutionExpression");
        try {
            jniOutput = PLMCfgEngineEffectivityServicesJNI.JNIperformOperationWithChange( m_XSDPath, jniContext, jniEffectivities, jniChange, null, operationtype, xRevision);
        } catch ( Exception e) {
            ConfigTrace.Trace(LOGGER, "JNIperformOperationWithChange failed with message "+e.getMessage());
            ConfigTrace.TraceOut(LOGGER);
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }
        if ( jniOutput == null || jniOutput.length != allEffectivities.size()) {
            ConfigTrace.Trace(LOGGER, "JNIperformOperationWithEvolutionExpression FAILED because of odd result");
            ConfigTrace.TraceOut(LOGGER);
            throw new Exception("ERROR: JNIperformOperationWithEvolutionExpression has an unexpected result.");
        }
        ConfigTrace.TraceOut(LOGGER);
        // Each element must be {instance, data}. Results are matched by the returned instance id,
        // so the output order may differ from the input.
        for ( Object currentEltOfJni : jniOutput) {
            Object[] currElt = (Object[]) currentEltOfJni;
            if ( currElt.length != 2) throw new Exception("ERROR: JNIperformOperationWithEvolutionExpression has an odd output");
            String instance = (String) currElt[0];
            result.put( instance, PLMCfgJNIUtils.buildEffectivityCfgData( (Object[])currElt[1]));
        }
        ConfigTrace.Trace(LOGGER, "performOperation gives as result:\n"+result.toString());
        ConfigTrace.TraceOut(LOGGER);
        return result;
    }

    /**
     * Has the engine recompute only the compiled form of each effectivity. keepActiveChange is
     * forwarded as-is. The JNI result gives {instance, compiled string} per instance. Each new
     * EffectivityCfgData takes its other two fields from the input entry of that instance. Every
     * instance id returned must therefore be a key of allEffectivities; otherwise get() returns
     * null and the field access throws.
     */
    @Override
    public Map<String, EffectivityCfgData> updateBinaries(IConfigExpressionServices.ExpressionContext context, Map<String, EffectivityCfgData> allEffectivities, boolean keepActiveChange) throws Exception {
        Object[] jniContext, jniEffectivities, jniResult;
        Map<String, EffectivityCfgData> result = null;   
        ConfigTrace.TraceIn(LOGGER, "updateBinaries");

        // The context is checked before the map. Both are rejected with CfgErrorInput before
        // anything is traced or converted.
        if ( context == null) {
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR: updateBinaries is called with null expression Context.");
        }
        if ( allEffectivities == null || allEffectivities.size() < 1) {
            ConfigTrace.TraceOut(LOGGER);
            throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "ERROR: updateBinaries is called with null or empty list for effectivites to apply operation on.");
        }
        ConfigTrace.Trace(LOGGER,
                          "updateBinaries with inputs:\n"+
                          "Expression Context:\n"+context.toString()+
                          "\nEffectivities:\n"+allEffectivities.toString());
        jniContext = PLMCfgJNIUtils.generateJNICfgContext( context);
        
        jniEffectivities= new Object[ allEffectivities.size()];
        int i=0;
        for (String effectivity: allEffectivities.keySet() ) {
            final Object[] currEffectivity = new Object[2];
            currEffectivity[0] = effectivity;
            currEffectivity[1] = PLMCfgJNIUtils.generateJNIEffectivityCfgData( allEffectivities.get(effectivity));
            jniEffectivities[i] = currEffectivity;
            i++;
        }
        ConfigTrace.TraceIn(LOGGER, "call JNIupdateBinaries");
        // The size check is inside the try, so a short or null result goes through the same catch
        // and double TraceOut as a JNI exception.
        try {
            jniResult = PLMCfgEngineEffectivityServicesJNI.JNIupdateBinaries( m_XSDPath, jniContext, jniEffectivities, keepActiveChange);
            if ( jniResult == null || jniResult.length != allEffectivities.size()) {
                ConfigTrace.Trace(LOGGER, "JNIperfromOperationWithEvolutionExpression FAILED because of odd result");
                throw new Exception("ERROR: JNIperfromOperationWithEvolutionExpression has an unexpected result.");
            }   
        } catch( Exception e) {
            ConfigTrace.Trace(LOGGER, "JNIupdateBinaries fails with message "+e.getMessage());
            ConfigTrace.TraceOut(LOGGER);
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }
        ConfigTrace.TraceOut(LOGGER);
        // Sized from the JNI result, which by this point has the same length as the input map.
        result = new HashMap<String, EffectivityCfgData>((jniResult.length));
        for ( Object currentEltOfJni : jniResult) {
            Object[] currElt = (Object[]) currentEltOfJni;
            if ( currElt.length != 2) throw new Exception("ERROR: JNIupdateBinaries has an odd output");
            String instance = (String) currElt[0];
            // Only exprCompiledForm comes from the engine. The other two fields carry over from
            // the input entry, so an instance's compiled form changes while its couple-to-model
            // data and ordered criteria stay those of its input entry.
            EffectivityCfgData newEffectivity = new EffectivityCfgData();
            newEffectivity.coupleToModelToExpressionData = allEffectivities.get(instance).coupleToModelToExpressionData;
            newEffectivity.listOfOrderedImpactingCriteria = allEffectivities.get(instance).listOfOrderedImpactingCriteria;
            // Slot 1 of each element must be a String holding the new compiled form. Any other
            // type throws ClassCastException.
            newEffectivity.exprCompiledForm = (String) currElt[1];
            result.put( instance, newEffectivity);
        }
        ConfigTrace.Trace(LOGGER, "Output of updateBinaries is:\n"+result.toString());
        ConfigTrace.TraceOut(LOGGER);
        return result;
    }

    /**
     * Asks the engine to reject the change action identified by CAPID on every given effectivity,
     * and returns the resulting data per instance. Nothing is validated up front. allEffectivities
     * must be non-null, since its size is read before the try, so a null map escapes without the
     * failure trace. A failure inside the try logs the message together with a full dump of the
     * inputs.
     */
    @Override
    public Map<String, EffectivityCfgData> rejectCAForGivenInstances(IConfigExpressionServices.ExpressionContext context,
                                                                     String CAPID,
                                                                     Map<String, EffectivityCfgData> allEffectivities) throws Exception {
        ConfigTrace.TraceIn(LOGGER,"rejectCAForGivenInstances");
        Map<String, EffectivityCfgData> output = new HashMap<String, IConfigEngineEffectivityServices.EffectivityCfgData>( allEffectivities.size());
        try {
            Object[] jniEffectivities = new Object[allEffectivities.size()];
            int i=0;
            for ( String current : allEffectivities.keySet()) {
                Object[] currEff = new Object[2];
                currEff[0]= current;
                currEff[1]=PLMCfgJNIUtils.generateJNIEffectivityCfgData(allEffectivities.get(current));
                jniEffectivities[i] = currEff;
                i++;
            }
            final Object[] jniContext = PLMCfgJNIUtils.generateJNICfgContext(context);
            Object[] jniOutput;
            ConfigTrace.Trace(LOGGER,"Calling JNIRejectCAForGivenInstances...");
            // CAPID is forwarded unchanged; a null or unknown id is left to the JNI side.
            jniOutput = PLMCfgEngineEffectivityServicesJNI.JNIRejectCAForGivenEffectivities( m_XSDPath, jniContext, jniEffectivities, CAPID );
            ConfigTrace.Trace(LOGGER,"JNIRejectCAForGivenInstances finished");
            // One output per input pair is required; otherwise the call fails with a generic
            // internal error.
            if ( jniOutput == null || jniOutput.length != jniEffectivities.length) throw new Exception ("UNEXPECTED ERROR: config code internal error.");
            for ( int j=0; j< jniOutput.length; j++) {
                final Object[] currOut = (Object[]) jniOutput[j];
                // Each output must be a two-element array {instance id, data}. The id, not the
                // position, selects the map key.
                if (currOut.length != 2) throw new Exception ("UNEXPECTED ERROR: config code internal error.");
                String instanceId = (String) currOut[0];
                EffectivityCfgData currEffectivityData = PLMCfgJNIUtils.buildEffectivityCfgData((Object[]) currOut[1]);
                output.put( instanceId, currEffectivityData);
                ConfigTrace.Trace(LOGGER,"The effectivity of instance "+instanceId+" is : "+currEffectivityData.toString());
            }
        } catch ( Exception e) {
            // The dump lists the context (or "null"), the CA PID and every input entry.
            // allEffectivities can be iterated here without a check because it was already
            // dereferenced before the try.
            String inputDump = "";
            inputDump += "\nExpression Context : "+(null==context ? "null" : context.toString());
            inputDump += "\nChange Action PID : "+CAPID;
            inputDump += "\nEffectivities :";
            for ( String current: allEffectivities.keySet() ) {
                inputDump+= "\n\tInstance "+current+" with effectivity : "+allEffectivities.get(current);
            }
            ConfigTrace.Trace(LOGGER, "rejectCAForGivenInstances fails with error: "+e.getMessage()+"\nrejectCAForGivenInstances inputs are:"+inputDump);
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }
        ConfigTrace.TraceOut(LOGGER);
        return output;
    }

    /**
     * Returns, for each instance, the ordered list of change-operation stacks the engine derives
     * from its effectivity in the CURRENT or SOURCE view. A null view is traced and replaced by
     * CURRENT; any other view is rejected. An instance whose returned stack array is null or empty
     * maps to an empty list, never to null.
     */
    @Override
    public Map<String, List<IConfigExpressionOperationServices.ChangeOperationStack>> getOrderedStackOfChanges2D(IConfigExpressionServices.ExpressionContext context,
                                                                               Map<String, EffectivityCfgData> allEffectivities,
                                                                               IConfigExpressionServices.CfgExpressionView cfgView) throws Exception {
        ConfigTrace.TraceIn(LOGGER,"getOrderedStackOfChanges2D");
        Map<String, List<IConfigExpressionOperationServices.ChangeOperationStack>> perInstanceMapOfStacks;
        try {
            if ( null == context) throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "getOrderedStackOfChanges2D is unsupported without a valid Expression Context for Engine.");
            if ( null == allEffectivities || allEffectivities.size() ==0) throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "getOrderedStackOfChanges2D is unsupported without non empty effectivity Data input.");
            // The parameter is reassigned, so the view converted below is CURRENT when none was
            // given.
            if ( null == cfgView ) {
                ConfigTrace.Trace(LOGGER, "getOrderedStackOfChanges2D is called with null expression View arg and thus default value is Current View.");
                cfgView = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
            } else if ( cfgView != IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT && cfgView != IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE ) {
                throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "Supported views for getOrderedStackOfChanges2D are only CURRENT and SOURCE");
            }
            
            Object[] jniEffectivityData = new Object[allEffectivities.size()];
            int i=0;
            for ( String current : allEffectivities.keySet() ) {
                jniEffectivityData[i]= new Object[]{ current, PLMCfgJNIUtils.generateJNIEffectivityCfgData(allEffectivities.get(current))};
                i++;
            }
            Object[] jniContext = PLMCfgJNIUtils.generateJNICfgContext(context);
            int jniView = PLMCfgJNIUtils.generateJNICfgExpressionView(cfgView);
            Object[] jniOutput;
            ConfigTrace.TraceIn(LOGGER, "JNIGetOrderedStackOfChanges2D");
            try {
                jniOutput = PLMCfgEngineEffectivityServicesJNI.JNIGetOrderedStackOfChanges2D(m_XSDPath, jniContext, jniEffectivityData, jniView);
                // Checked inside the inner try so an odd size is traced with the JNI failure
                // message before the outer catch dumps the inputs.
                if ( null == jniOutput || jniOutput.length != allEffectivities.size()) throw new Exception("ERROR in JNIGetOrderedStackOfChanges2D with odd output of JNI (null or with wrong size)");
            } catch (Exception e) {
                ConfigTrace.Trace(LOGGER, "JNIGetOrderedStackOfChanges2D Failed with message: "+e.getMessage());
                // Closes the JNI scope only. The outer catch closes the method scope after dumping
                // the inputs.
                ConfigTrace.TraceOut(LOGGER);
                throw e;
            }
            ConfigTrace.TraceOut(LOGGER);
            perInstanceMapOfStacks = new HashMap<String, List<IConfigExpressionOperationServices.ChangeOperationStack>>(jniOutput.length);
            for ( int j=0; j< jniOutput.length; j++) {
                final Object[] currOut = (Object[]) jniOutput[j];
                if ( null == currOut || currOut.length != 2) throw new Exception("ERROR: odd output from JNI at index"+j);
                String currentInstance = (String) currOut[0];
                final Object[] currStacks = (Object[]) currOut[1];
                // Capacity 0 for a null stack array. The loop below is skipped for null or empty
                // arrays, so the list stays empty.
                final List<IConfigExpressionOperationServices.ChangeOperationStack> currResult = new ArrayList<IConfigExpressionOperationServices.ChangeOperationStack>( null==currStacks ? 0 : currStacks.length);
                if (currStacks != null && currStacks.length>0) {
                    for (int k=0; k<currStacks.length; k++) {
                      // Each stack element is itself an Object[] that is converted to a
                      // ChangeOperationStack, and the list keeps the order given by JNI.
                      currResult.add(PLMCfgJNIUtils.buildOperationStackFromJNIFormat((Object[]) currStacks[k]) );
                    }
                }
                ConfigTrace.Trace(LOGGER, "Adding for instance "+ currentInstance+" the stack list:\n"+currResult.toString());
                perInstanceMapOfStacks.put(currentInstance, currResult);
            }
        } catch ( Exception e ) {
            // allEffectivities may be the null that failed validation, hence the guard. The
            // context is printed as "null" in the same case.
            String inputDump = "";
            inputDump += "\nExpression Context : "+(null==context ? "null" : context.toString());
            inputDump += "\nEffectivities : {";
            if ( allEffectivities != null) 
                for ( String current : allEffectivities.keySet() ) {
                    inputDump += "\n\tInstance "+current+" with effectivity : "+allEffectivities.get(current);
                }
            inputDump += " }";
            ConfigTrace.Trace(LOGGER, "getOrderedStackOfChanges2D fails with error: "+e.getMessage()+"\ngetOrderedStackOfChanges2D inputs are:"+inputDump);
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }
        ConfigTrace.TraceOut(LOGGER);
        return perInstanceMapOfStacks;
    }

    /**
     * Asks the engine whether each effectivity is false for the given change action. It maps the
     * status string returned per instance to a FalseStatus. The map must be non-empty, and both
     * the context and changeActionNumber must be non-null; an empty change action string is
     * accepted. Results are keyed by the instance id returned in each pair.
     */
    @Override
    public Map<String, IConfigExpressionOperationServices.FalseStatus> isEffectivityFalseForCA(IConfigExpressionServices.ExpressionContext context, Map<String, EffectivityCfgData> allEffectivityData, String changeActionNumber) throws Exception {
        ConfigTrace.TraceIn(LOGGER,"isEffectivityFalseForCA");
        Map<String, IConfigExpressionOperationServices.FalseStatus> result;
        try {
            if ( allEffectivityData==null || allEffectivityData.size()==0) throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "Input ERROR: Null or Empty map for Effectivities DATA.");
            if ( context == null) throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "Input ERROR: Null or Empty Expression Context.");
            if ( changeActionNumber==null) throw new CfgEngineException( EnumCfgEngineException.CfgErrorInput, "Input ERROR: Null or Empty Expression Context.");
            Object[] allJniEffData;
            Object[] jniEffData;
            Object[] falseAllPairs;
            Object[] jniContext = PLMCfgJNIUtils.generateJNICfgContext(context);
            allJniEffData=new Object[allEffectivityData.size()];
            int i=0;
            for ( String current : allEffectivityData.keySet() ) {
                jniEffData=new Object[]{current, PLMCfgJNIUtils.generateJNIEffectivityCfgData( allEffectivityData.get( current))};
                allJniEffData[i]=jniEffData;
                i++;
            }
            
            ConfigTrace.TraceIn(LOGGER,"JNIComputePartialEffectivitiesFromCAList");
            
            try {
                falseAllPairs =  PLMCfgEngineEffectivityServicesJNI.JNIisEffectivityFalseForCA( m_XSDPath, jniContext, allJniEffData, changeActionNumber);
                if ( falseAllPairs == null || falseAllPairs.length != allEffectivityData.size()) throw new Exception("ERROR: JNI out result is unexpected.");
            } catch ( Exception e) {
                ConfigTrace.TraceOut(LOGGER);
                throw e;
            }
            
            ConfigTrace.TraceOut(LOGGER);
            result = new HashMap<String, IConfigExpressionOperationServices.FalseStatus>( allEffectivityData.size());
            // Each pair must be {instance, status string}. A null status string throws
            // NullPointerException at equals below, which the outer catch logs and rethrows.
            for ( int j=0; j<falseAllPairs.length; j++) {
                final Object[] currPair = (Object[]) falseAllPairs[j];
                if ( currPair == null || currPair.length != 2) throw new Exception("ERROR: JNI out result is unexpected.");
                
                final String currFalseInfo = (String) currPair[1] ;
                // The default covers every string other than the two exact, case-sensitive matches
                // below. For example, "VALID" gives Expression_Valid, "FALSE" gives
                // Expression_False, and "valid" or any other text gives
                // Expression_partiallyFalse_MultiModel.
                IConfigExpressionOperationServices.FalseStatus currFalse = IConfigExpressionOperationServices.FalseStatus.Expression_partiallyFalse_MultiModel;
                if ( currFalseInfo.equals("VALID")) currFalse = IConfigExpressionOperationServices.FalseStatus.Expression_Valid;
                if (currFalseInfo.equals( "FALSE")) currFalse = IConfigExpressionOperationServices.FalseStatus.Expression_False;
                
                // Keyed by the instance id in the pair. If an id repeats, the later status
                // overwrites the earlier one.
                result.put((String) currPair[0], currFalse);
            }
        }catch (Exception e) {
            ConfigTrace.Trace(LOGGER, "isEffectivityFalseForCA Failed with error : "+e.getMessage());
            ConfigTrace.TraceOut(LOGGER);
            throw e;
        }
        ConfigTrace.TraceOut(LOGGER);
        return result;
    }
    
    
}
