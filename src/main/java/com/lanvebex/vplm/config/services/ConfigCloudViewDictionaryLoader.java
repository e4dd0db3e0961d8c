/*
 * Builds one XML dictionary per model from a single view expand of that model. For each model ID,
 * computeXML asks getJsonForExpandMainPS for a request, runs it through ConfigCloudViewServices,
 * and hands the JSON reply to convertJsonToXML. The parser fills the inherited currentModel with
 * product states, configuration features and options, then asks it for its XML. currentModel and
 * mainProductStatePID are shared instance state that is reset before each model, so one loader
 * must not run two computeXML calls at once.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.stream.JsonParser;

import matrix.db.Context;

/**
 * 
 * Loads the Product States with all associated Configuration Features & Options
 * through a partial Dictionary file
 * Does not contain data for view expression
 *
 */
public class ConfigCloudViewDictionaryLoader extends ConfigPartialDictionaryLoader
{
    /**
     * Physical ID of the last product state that addProductState accepted for the model being
     * converted.
     */
    private String mainProductStatePID = null ;
    
    /**
     * The flag is passed to the superclass; the parser reads it as the inherited withDescription.
     */
    public ConfigCloudViewDictionaryLoader ( boolean inDescription )
    {
        super(inDescription) ;
        ConfigTrace.TraceIn("ConfigDictionaryServices","ConfigCloudViewDictionaryLoader") ;
        ConfigTrace.TraceOut("ConfigDictionaryServices") ;
    }

    /**
     * Returns a map from each model ID to its XML, or to null when the expand output held no
     * object of type Model. A failing expand stops the loop and propagates its exception, so no
     * partial map is returned.
     */
    public Map<String,String> computeXML ( Context ctx, List<String> modelsPIDList ) throws Exception
    {
        ConfigTrace.TraceIn("ConfigDictionaryServices","computeXML") ;
        ConfigCloudViewServices cvServices = new ConfigCloudViewServices() ;
        // Keyed by model ID, so a repeated ID in the input is expanded again and its later result
        // replaces the earlier one.
        Map<String,String> xmlList = new HashMap<String,String>(modelsPIDList.size()) ;
        for ( String modelPID : modelsPIDList )
        {
            ConfigTrace.Trace("ConfigDictionaryServices", "modelPID : " + modelPID) ;
            // Reset before each model so that a reply with no Model object yields null instead of
            // the previous model's XML.
            mainProductStatePID = null ;
            currentModel = null ;
            String jsonForExpandMainPS = getJsonForExpandMainPS(modelPID) ;
            String jsonMainProductStateExpandedOutput = cvServices.executeCloudViewExpand(ctx, jsonForExpandMainPS) ;
            String xmlForModel = convertJsonToXML(jsonMainProductStateExpandedOutput) ;
            xmlList.put(modelPID,xmlForModel) ;
        }
        ConfigTrace.TraceOut("ConfigDictionaryServices") ;
        return xmlList ;
    }
    
    private String getBaseJson ( String modelPID )
    {
        // The expand starts from the model's physical ID; the selectable lists that follow name
        // exactly the keys the parser maps into fields.
        String json = "{\"root_physicalid\":\"" + modelPID + "\",\"expand_iter\":\"-1\"," ;
        json += "\"select_rel\": [\"type\", \"physicalid\", \"logicalid\", \"name\", \"from.physicalid\", \"to.physicalid\", \"config.SequenceOrder\", \"config.DefaultSelection\", \"config.ConfigurationSelectionCriteria\"], " ;
        json += "\"select_bo\": [\"type\", \"name\", \"LABEL\", \"description\", \"revision\", \"logicalid\", \"physicalid\", \"current\", \"ConfigurationSelectionType\"], ";
        // The object is left open so each caller can append its own members and then the closing
        // brace.
        json += "\"label\":\"ConfigCloudViewDictionaryLoader\"";
        return json ;
    }
    
    private String getJsonForExpandMainPS ( String modelPID )
    {
        ConfigTrace.TraceIn("ConfigDictionaryServices","getJsonForExpandMainPS") ;
        
        // Nothing is added before the closing brace, so every relation type is expanded.
        String json = getBaseJson(modelPID) ;
        
        // to get all kind of relations
        json += " }" ;

        ConfigTrace.TraceOut("ConfigDictionaryServices") ;
        return json ;        
    }
    
    private String getJsonForExpandOtherPSCFCO ( String modelPID )
    {
        ConfigTrace.TraceIn("ConfigDictionaryServices","getJsonForExpandOtherPSCFCO") ;
        
        String json = getBaseJson(modelPID) ;
        
        // to get all kind of relations
        json += " }" ;

        ConfigTrace.TraceOut("ConfigDictionaryServices") ;
        return json ;        
    }
    
    /**
     * Streams the JSON with one scalar variable per field. Each name/value pair sets a field. The
     * next array end after a value commits the fields gathered so far as one object, classified by
     * its type. A Model object must come first: the branches for other types require a non-null
     * currentModel. The fields are not cleared between objects, so a selectable absent from one
     * object keeps the previous object's value.
     */
    private String convertJsonToXML ( String jsonContent )
    {
        ConfigTrace.TraceIn("ConfigDictionaryServices","convertJsonToXML") ;

        // specific to this method (to parse json)
        int numberOfProductStates     = 0 ;
        int numberOfConfigFeatures    = 0 ;
        int numberOfConfigOptions     = 0 ;
        String key                    = null ;
        String xmlResult              = null ;
        String jsonCurrentKey         = null ;
        String jsonCurrentValue       = null ;
        int    readyToConvert         = 0 ;
        String objName                = null ;
        String objPID                 = null ;
        String objRev                 = null ;
        String objDescription         = null ;
        String objCurrent             = null ;
        String objRealType            = null ;
        String objSelectionType       = null ;

        JsonParser parser = Json.createParser(new StringReader(jsonContent));

        while ( parser.hasNext() )
        {
          JsonParser.Event event = parser.next();
          switch ( event )
          {
            case START_ARRAY :
                ConfigTrace.Trace("ConfigDictionaryServices","START_ARRAY") ;
              break;
            case END_ARRAY :
                ConfigTrace.Trace("ConfigDictionaryServices","END_ARRAY") ;
            
                // Only an array end that follows at least one value commits an object; other array
                // ends, such as the select lists, are ignored.
                if (readyToConvert == 1)
                {   
                    ConfigTrace.Trace("ConfigDictionaryServices", "objRealType : " + objRealType) ;
                    // add data to list
                    if ( objRealType != null && objRealType.equals("Model") )
                    {
                        // A later Model object in the same reply replaces currentModel, which
                        // drops the items gathered before it.
                        currentModel = new modelData() ;
                        currentModel.modelName = objName ;
                        currentModel.modelPID  = objPID ;
                        currentModel.modelType = "Model" ;
                        currentModel.modelRealType  = objRealType ;
                    }
                    else if ( (objRealType != null) && (currentModel != null) && (objRealType.equals("Hardware Product")) )
                    {
                        // Counted before addProductState decides, so the traced total also
                        // includes states that were not accepted.
                        numberOfProductStates++ ;
                        modelItemData ps = new modelItemData() ;
                        ps.itemName = objName ;
                        ps.itemType = "ProductState" ;
                        ps.itemRevision = objRev ;
                        // The remaining fields and mainProductStatePID are set only when
                        // addProductState returns true; a refused state keeps only its name, type
                        // and revision.
                        if ( true == currentModel.addProductState(ps) )
                        {
                            ps.itemRealType     = objRealType ;
                            ps.itemDescription  = objDescription ;
                            // Throws NumberFormatException if the revision is null or not an
                            // integer, which aborts the whole conversion.
                            int rev = new Integer(objRev) ;
                            // The index pairs the revision with its complement so ordering can
                            // work either way; revision 3 gives "3-1999999997".
                            String revInt = "" + rev + "-" + (2000000000-rev) ;
                            ps.itemTreeValIndex = new String(revInt) ;
                            ps.itemPID          = objPID ;
                            mainProductStatePID = objPID ;
                        }
                    }
                    else if ( (objRealType != null) && (currentModel != null) && (objRealType.equals("Configuration Feature")) )
                    {
                        numberOfConfigFeatures++ ;
                        modelItemData cf = new modelItemData() ;
                        cf.itemName = objName ;
                        cf.itemType = "Configuration Feature" ;
                        currentModel.addConfigFeature(cf) ;
                        cf.itemRealType     = objRealType ;
                        cf.itemDescription  = objDescription ;
                        cf.itemPID          = objPID ;
                        cf.itemSelectionType = objSelectionType ;
                        if (withDescription) 
                        {
                        }
                        // Filled from the physical ID, because the logicalid selectable is never
                        // copied into a field.
                        cf.itemLogicalID       = objPID ;
                    }
                    else if ( (objRealType != null) && (currentModel != null) && (objRealType.equals("Configuration Option")) )
                    {
                        numberOfConfigOptions++ ;
                        modelItemData co = new modelItemData() ;
                        co.itemName = objName ;
                        co.itemType = "Configuration Option" ;
                        currentModel.addConfigOption(co) ;
                        co.itemRealType    = objRealType ;
                        co.itemDescription = objDescription ;
                        co.itemPID         = objPID ;
                        co.itemSelectionType = objSelectionType ;
                        if (withDescription)
                        {
                        }
                    }
                    // at the end of the set
                    readyToConvert = 0 ;
                }
              break;
            case KEY_NAME :          
                // Remembered until the next scalar arrives, which is then read as the value of
                // this key.
                jsonCurrentKey = parser.getString(); 
              break; 
            case VALUE_STRING:
            case VALUE_NUMBER:       
                // Numbers are read through getString, so every field holds text, including the
                // revision that is later parsed.
                String jsonCurrentString = parser.getString();
                if ("name".equals(jsonCurrentKey))
                {
                    // name of the selectable whose value follows
                    key = jsonCurrentString ;
                    // Leaves the switch so a selectable name is never stored as a field value.
                    break;
                }
                if ( "value".equals(jsonCurrentKey) )
                {
                    jsonCurrentValue = jsonCurrentString ;
                    // Arms the commit for the next array end.
                    readyToConvert = 1 ;
                }
                // For a key other than name or value, the last value is applied again to the last
                // selectable, which rewrites a field with the same text.
                ConfigTrace.Trace("ConfigDictionaryServices", "key : " + key + "   value : " + jsonCurrentValue) ;
                // set data 
                if ( "type".equals(key) ) { objRealType = jsonCurrentValue ; }
                else if ( "name".equals(key) ) { objName = jsonCurrentValue ; }
                else if ( "physicalid".equals(key) ) { objPID = jsonCurrentValue ; }
                else if ( "revision".equals(key) ) { objRev = jsonCurrentValue ; }
                else if ( "description".equals(key) ) { objDescription = jsonCurrentValue ; }
                else if ( "current".equals(key) ) { objCurrent = jsonCurrentValue ; }
                else if ( "ConfigurationSelectionType".equals(key) ) { objSelectionType = jsonCurrentValue ; }
              break;
            default:
              break;
          }
        }
        
        // Without a Model object the result stays null and the items that were read are discarded.
        if ( currentModel != null )
        {
            String modelDescription = currentModel.display() ;
            ConfigTrace.Trace("ConfigDictionaryServices", "modelContent : " + modelDescription) ;
            // The current model's XML is the only output of this method; the counts below go to
            // the trace alone.
            xmlResult = currentModel.getXMLDefinition(2) ;
            ConfigTrace.Trace("ConfigDictionaryServices", "result       : " + xmlResult) ;
        }
        
        ConfigTrace.Trace("CONFIG_ODT", "Number of Product States         : " + numberOfProductStates) ;
        ConfigTrace.Trace("CONFIG_ODT", "Number of Configuration Features : " + numberOfConfigFeatures) ;
        ConfigTrace.Trace("CONFIG_ODT", "Number of Configuration Options  : " + numberOfConfigOptions) ;
        ConfigTrace.TraceOut("ConfigDictionaryServices") ;
        return xmlResult ;
    }
}
