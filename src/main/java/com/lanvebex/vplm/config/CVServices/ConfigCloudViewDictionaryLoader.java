/*
 * Builds a partial dictionary from CloudView for each requested model. For every model PID it
 * builds an expand request, sends it through ConfigCloudViewServices.executeCloudViewExpand, and
 * streams the JSON answer with a pull parser. The parser rebuilds the model, its product states,
 * its configuration features and their options into the inherited currentItems, then asks the
 * model for its XML definition. The map it returns is keyed by model PID. currentItems and
 * mainProductStatePID are instance state reset at the start of each model, so the models are
 * processed one after another.
 */
package com.lanvebex.vplm.config.CVServices;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.services.ConfigPartialDictionaryLoader;
import com.lanvebex.vplm.config.services.modelData;
import com.lanvebex.vplm.config.services.modelItemData;

import jakarta.json.Json;
import jakarta.json.stream.JsonParser;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * 
 * Class to create partial dictionary based on CloudView services
 *
 */
public class ConfigCloudViewDictionaryLoader extends ConfigPartialDictionaryLoader {
    /**
     * Set to the PID of the last Hardware Product row that addProductState accepted; cleared
     * before each model.
     */
    private String mainProductStatePID = null; // PID of the main PS of the model

    /**
     * Constructor
     *
     * @param withDescriptionFromPLM : if true, retrieve description from DB
     */
    public ConfigCloudViewDictionaryLoader(boolean withDescriptionFromPLM) {
        super(withDescriptionFromPLM);
        ConfigTrace.TraceIn("ConfigDictionaryServices", "ConfigCloudViewDictionaryLoader");
        // nothing to do here
        ConfigTrace.TraceOut("ConfigDictionaryServices");
    }

    /**
     * Computes the ODT of each model based on CloudView services
     *
     * @param context : context for the request
     * @return : MAP <model PID,ODT >
     */
    public Map<String, String> computeXML(Context context, List<String> listOfModelPID) throws Exception {
        ConfigTrace.TraceIn("ConfigDictionaryServices", "computeXML");
        ConfigCloudViewServices cloudViewServices = new ConfigCloudViewServices();
        // Sized from the input list; a PID listed twice is expanded twice and its second result
        // replaces the first.
        Map<String, String> dictionaryList = new HashMap<String, String>(listOfModelPID.size());
        for (String modelPID : listOfModelPID) {
            ConfigTrace.Trace("ConfigDictionaryServices", "modelPID : " + modelPID);
            // Clearing these first matters because rows only attach to a non-null currentModel:
            // without the reset, an answer with no Model row would add its items to the previous
            // model.
            mainProductStatePID = null;
            currentItems.currentModel = null;
            currentItems.currentFeature = null;

            String jsonForExpand = getJsonForExpandMainPS(modelPID); // get json to expand cloudview root =model to
                                                                     // obtain main PS
            String expandResultAsJson = cloudViewServices.executeCloudViewExpand(context, jsonForExpand);
            // The stored value is null when the answer had no Model row, since convertJsonToXML
            // then returns null.
            String jsonResultParsed = convertJsonToXML(context, expandResultAsJson);
            dictionaryList.put(modelPID, jsonResultParsed);

        } // end for list of model
        ConfigTrace.TraceOut("ConfigDictionaryServices");
        return dictionaryList;
    }

    /**
     * Returns an unclosed JSON object, so each caller must append the closing brace. For modelPID
     * "ABC" it starts {"root_physicalid":"ABC","expand_iter":"-1", then the select_rel and
     * select_bo lists, and ends with the label and no brace.
     */
    private String getBaseJson(String modelPID) {

        // Root
        String json = "{\"root_physicalid\":\"" + modelPID + "\",\"expand_iter\":\"-1\",";
        // rel attribute
        json += "\"select_rel\": [\"type\", \"physicalid\", \"logicalid\", \"name\", \"from.physicalid\", \"to.physicalid\", \"config.SequenceOrder\", \"config.DefaultSelection\", \"config.ConfigurationSelectionCriteria\"], ";
        // bo attribute
        json += "\"select_bo\": [\"type\", \"name\", \"LABEL\", \"description\", \"revision\", \"logicalid\", \"physicalid\", \"current\", \"ConfigurationSelectionType\"], ";

        // Label for debug
        json += "\"label\":\"ConfigCloudViewDictionaryLoader\"";
        return json;

    }

    /*
     * Json to expand mainPS
     */
    private String getJsonForExpandMainPS(String modelPID) {
        // Adds only the closing brace to the base request.
        ConfigTrace.TraceIn("ConfigDictionaryServices", "getJsonForExpandMainPS");

        String json = getBaseJson(modelPID);

        // End
        json += " }";

        ConfigTrace.TraceOut("ConfigDictionaryServices");

        return json;

    }

    /*
     * Json to expand other PS of model mainly for CF CO
     */
    private String getJsonForExpandOtherPSCFCO(String modelPID) {
        // Builds exactly the same text as getJsonForExpandMainPS.
        ConfigTrace.TraceIn("ConfigDictionaryServices", "getJsonForExpandOtherPSCFCO");

        String json = getBaseJson(modelPID);

        // End
        json += " }";

        ConfigTrace.TraceOut("ConfigDictionaryServices");

        return json;

    }

    /*
     * Parsing of the json result of CloudView Expand to convert this result in XML
     * ODT
     */
    private String convertJsonToXML(Context context, String jsonResultParsed) throws Exception {
        // Reads the answer as arrays of name/value pairs, one array per object. A "name" key
        // records the attribute name in prefKey. A "value" key records the value and sets
        // catchValue. Each string is then routed by prefKey into one of the obj fields. At
        // END_ARRAY, if a value was seen, the gathered fields become one item according to
        // objRealType. The obj fields are not cleared between objects, so an object without, say,
        // a description keeps the previous object's value.
        ConfigTrace.TraceIn("ConfigDictionaryServices", "convertJsonToXML");
        int countFeatures = 0;
        int countOptions = 0;
        int countProductState = 0;
        String result = null;
        String key = null;
        String prefKey = null;
        String value = null;

        int catchValue = 0;

        String objName = null;
        String objPDD = null;
        String objRevision = null;
        String objCurrent = null;
        String objDescription = null;
        String objRealType = null;
        String objSelectionType = null;

        JsonParser parser = Json.createParser(new StringReader(jsonResultParsed));
        while (parser.hasNext()) {
            JsonParser.Event e = parser.next();
            switch (e) {
                case START_ARRAY:
                    ConfigTrace.Trace("ConfigDictionaryServices", "START_ARRAY");
                    break;
                case KEY_NAME:
                    String auxKey = parser.getString();
                    key = auxKey;
                    break;
                case VALUE_STRING:
                case VALUE_NUMBER:
                    String result2 = parser.getString();
                    // When the key is "name", the string is an attribute name, not data, so it is
                    // only recorded and routing waits for the matching "value".
                    if ("name".equals(key)) {
                        // for the case with are in expanding a node with children and the start_array
                        // go directly to the key, we need to get the key to be able to process it at
                        // this place (to not have the "key : null   value : null" in the traces before)
                        prefKey = result2;
                        break;
                    }
                    // For keys other than name and value, value keeps its last content and the
                    // routing below writes the same value again.
                    if ("value".equals(key)) {
                        value = result2;
                        catchValue = 1;
                    }

                    // For example, {"name":"type","value":"Model"} leaves prefKey "type" and value
                    // "Model", so objRealType becomes "Model".
                    ConfigTrace.Trace("ConfigDictionaryServices", "key : " + prefKey + "   value : " + value);
                    if ("type".equals(prefKey)) {
                        objRealType = value;
                    } else if ("name".equals(prefKey)) {
                        objName = value;
                    } else if ("physicalid".equals(prefKey)) {
                        objPDD = value;
                    } else if ("revision".equals(prefKey)) {
                        objRevision = value;
                    } else if ("description".equals(prefKey)) {
                        objDescription = value;
                    } else if ("current".equals(prefKey)) {
                        objCurrent = value;
                    } else if ("ConfigurationSelectionType".equals(prefKey)) {
                        objSelectionType = value;
                    }
                    break;
                case END_ARRAY:
                    ConfigTrace.Trace("ConfigDictionaryServices", "END_ARRAY");
                    // Arrays that closed without any "value" key, such as the outer list, are
                    // skipped here.
                    if (catchValue != 0) { // the name element appear twice, so we have to wait for name+value
                        ConfigTrace.Trace("ConfigDictionaryServices", "objRealType : " + objRealType);

                        // Each Model row starts a fresh modelData that replaces any earlier one in
                        // the same answer; rows before the first Model row are dropped because
                        // currentModel is still null.
                        if (objRealType != null && objRealType.equals("Model")) {
                            currentItems.currentModel = new modelData();
                            currentItems.currentModel.modelName = objName;
                            currentItems.currentModel.modelPID = objPDD;
                            currentItems.currentModel.modelType = "Model";
                            currentItems.currentModel.modelRealType = objRealType;
                        } else if (objRealType != null && currentItems.currentModel != null
                                && objRealType.equals("Hardware Product")) {
                            // Counts every Hardware Product row, including ones that
                            // addProductState rejects.
                            countProductState++;
                            modelItemData psData = new modelItemData();
                            psData.itemName = objName;
                            psData.itemType = "ProductState";
                            psData.itemRevision = objRevision;
                            if (currentItems.currentModel.addProductState(psData)) {
                                psData.itemRealType = objRealType;
                                psData.itemDescription = objDescription;
                                // objRevision must be a decimal integer; a null or non-numeric
                                // revision throws and aborts the whole conversion. For revision
                                // "3" the index is "3-1999999997".
                                int iRev = new Integer(objRevision).intValue();
                                String TreeValIndex = iRev + "-" + (2000000000 - iRev);
                                psData.itemTreeValIndex = new String(TreeValIndex);
                                psData.itemPID = objPDD;
                                mainProductStatePID = objPDD;
                            }
                        } else if (objRealType != null && currentItems.currentModel != null
                                    && objRealType.equals("Configuration Feature")) {
                            countFeatures++;
                            modelItemData cfData = new modelItemData();
                            cfData.itemName = objName;
                            cfData.itemType = "Configuration Feature";
                            // Later option rows are attached to the feature returned here, so
                            // options must come after their feature in the answer.
                            currentItems.currentFeature = currentItems.currentModel.addConfigFeature(cfData);
                            cfData.itemRealType = objRealType;
                            cfData.itemDescription = objDescription;
                            cfData.itemPID = objPDD;
                            cfData.itemSelectionType = objSelectionType;
                            if (withDescription) {
                            }
                            // itemLogicalID takes the physicalid value; the parser has no branch
                            // for a logicalid attribute.
                            cfData.itemLogicalID = objPDD;
                        } else if (objRealType != null && currentItems.currentModel != null
                                    && objRealType.equals("Configuration Option")) {
                            // An option that arrives before any feature is added with a null
                            // currentFeature.
                            countOptions++;
                            modelItemData cocData = new modelItemData();
                            cocData.itemName = objName;
                            cocData.itemType = "Configuration Option";
                            currentItems.currentModel.addConfigOption(cocData, currentItems.currentFeature);
                            cocData.itemRealType = objRealType;
                            cocData.itemDescription = objDescription;
                            cocData.itemPID = objPDD;
                            cocData.itemSelectionType = objSelectionType;
                            if (withDescription) {
                            }
                        }

                    }
                    // Reset at every END_ARRAY, so the next object must bring its own "value"
                    // before it is turned into an item.
                    catchValue = 0;
                    break;
                default:
                    break;
            }

        }
        // Only the last Model row of the answer is turned into XML; with no Model row the method
        // returns null.
        if (currentItems.currentModel != null) {
            // The hidden data value is read from the context for each model and passed to the XML
            // generation together with the inherited overwritePAndOIssues and withDescription
            // settings.
            String ConfigHiddenDataKey = ConfigServicesToolbox.getConfigHiddenDataItf()
                    .getConfigHiddenDataValue(context);
            String modelContent = currentItems.currentModel.display();
            ConfigTrace.Trace("ConfigDictionaryServices", "modelContent : " + modelContent);
            result = currentItems.currentModel.getXMLDefinition(context, 2, overwritePAndOIssues, withDescription,
                    ConfigHiddenDataKey, false);
            ConfigTrace.Trace("ConfigDictionaryServices", "result       : " + result);
        }
        // These totals count rows seen in the answer, not items the model kept.
        ConfigTrace.Trace("CONFIG_ODT", "Number of Product States         : " + countProductState);
        ConfigTrace.Trace("CONFIG_ODT", "Number of Configuration Features : " + countFeatures);
        ConfigTrace.Trace("CONFIG_ODT", "Number of Configuration Options  : " + countOptions);
        ConfigTrace.TraceOut("ConfigDictionaryServices");
        return result;

    }
}
