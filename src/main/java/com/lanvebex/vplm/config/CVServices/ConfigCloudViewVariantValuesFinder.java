package com.lanvebex.vplm.config.CVServices;

import com.lanvebex.cv.query.expandV2.CVExpandV2;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionAnalysisServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;

import jakarta.json.Json;
import jakarta.json.stream.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

/**
 * Finds the variant values available to a set of model versions. The first model version that has
 * a filter compiled form is expanded through CloudView, and each later one only narrows that
 * result.
 */
public class ConfigCloudViewVariantValuesFinder
{
  public ConfigCloudViewVariantValuesFinder()
  {
    ConfigTrace.TraceIn("ConfigExpressionModeler","ConfigCloudViewVariantValuesFinder");
    ConfigTrace.TraceOut("ConfigExpressionModeler");
  }
  
  /**
   * This class has no equals or hashCode, so the HashSets here hold triplets by identity, and two
   * triplets with the same PIDs are both kept.
   */
  private class variantValueTriplet
  {
    public String VariantPID = null;
    /**
     * PID of the relationship linking the variant (from) to the value (to). Compiled forms are
     * read and keyed on this PID.
     */
    public String VariantValuesPID = null;
    public String VariantValuePID = null;
  }
  
  private class indexedObject
  {
    public String did = null;
    public String physicalid = null;
    public String type = null;
  }
  
  /**
   * Gets the filter compiled form of each model version passed in, if there is one.
   * 
   * @param context
   * @param SetOfModelVersions the set of model versions for which we bring back the variant values
   * @param mapToModelVersionFilterCf an initialized map. On return, if a compiled form could be extracted
   * it will be stored in the map using the model version as key.
   * @throws Exception
   */
  public void getFilterCompiledFormsOfModelVersions(Context context, Set<String> SetOfModelVersions, Map<String, String> mapToModelVersionFilterCf) throws Exception
  {
    ConfigTrace.TraceIn("ConfigExpressionModeler","getFilterCompiledFormsOfModelVersions");
    
    final String STR_SELECT_attrFilterCf;
    final String STR_SELECT_ajState;
    final String STR_SELECT_phid;
    StringList slReleasedStates;
    Class tmpClass;
    StringList slModelVersions;
    Iterator itModelVersions;
    StringList slSelectables;
    BusinessObjectWithSelectList boList;
    BusinessObjectWithSelect boObject;
    int i;
    
    STR_SELECT_attrFilterCf = "attribute[Filter Compiled Form]";
    STR_SELECT_ajState = "current";
    STR_SELECT_phid = "physicalid";
    
    // BrowseServiceCommon 
    // public static StringList getPolicyStates(matrix.db.Context context,String policyprop ,String prefix,boolean subtype)
    tmpClass = Class.forName( "com.lanvebex.enovia.cfggovbrowseservice.BrowseServiceCommon" );
    // The class is loaded by name at runtime, so this throws if it is absent from the classpath.
    // The four parameter types must match exactly.
    Method declaredMethod = tmpClass.getMethod( "getPolicyStates",
    new Class[]{ Context.class, String.class, String.class, boolean.class } );
    // The method is static, hence the null target. Only model versions whose current state appears
    // in the returned list get a filter stored.
    slReleasedStates = (StringList) declaredMethod.invoke( null, new Object[]{ context, "policy_Product", "state_Review", Boolean.TRUE } );   
    
    slModelVersions = new StringList(); // contains the physical ids of the model versions for which we need a filter compiled form
    itModelVersions = SetOfModelVersions.iterator();
    while (itModelVersions.hasNext())
    {
      String modelVersion = (String) itModelVersions.next();
      // public String get(Object key)
      // Returns the value to which this map maps the specified key.
      String filterCompiledForm = mapToModelVersionFilterCf.get(modelVersion);
      // A model version already present in the map, even with an empty string, is not queried
      // again. A caller can pre-fill the map to skip the database.
      if (filterCompiledForm == null)
      {
        slModelVersions.add(modelVersion);
      }
    }
    
    if (slModelVersions.size() > 0)
    {
      slSelectables = new StringList();
      slSelectables.add(STR_SELECT_phid);
      slSelectables.add(STR_SELECT_ajState);
      slSelectables.add(STR_SELECT_attrFilterCf);
      
      // One query covers all missing model versions. Entries are stored under the physicalid read
      // back, which matches the caller's key only if physical ids were passed in.
      boList = BusinessObject.getSelectBusinessObjectData(context, slModelVersions, slSelectables, false);
      for (i=0; i<boList.size(); i++)
      {
        boObject = (BusinessObjectWithSelect) boList.getElement(i);
        
        String modelVersionPhid = boObject.getSelectData(STR_SELECT_phid);
        String modelVersionAjState = boObject.getSelectData(STR_SELECT_ajState);
        String modelVersionFilterCf = boObject.getSelectData(STR_SELECT_attrFilterCf);
        // Model versions in any other state are traced as frozen and get no entry, so
        // getVariantValues skips them. The same happens when the compiled form is empty.
        if (slReleasedStates.contains(modelVersionAjState))
        {
          if ((modelVersionPhid != null) && (!modelVersionPhid.isEmpty()) && (modelVersionFilterCf != null) && (!modelVersionFilterCf.isEmpty()))
          {
            // public String put(Object key, Object  value)
            // Associates the specified value with the specified key in this map. 
            // If the map previously contained a mapping for this key, the old value is replaced.
            ConfigTrace.Trace("ConfigExpressionModeler", "Model Version PID : " + modelVersionPhid + "  Filter Compiled Form : " + modelVersionFilterCf);
            mapToModelVersionFilterCf.put(modelVersionPhid, modelVersionFilterCf);
          }
          else
          {
            ConfigTrace.Trace("ConfigExpressionModeler", "the Model Version PID " + modelVersionPhid + " does not have a Filter Compiled Form");
          }
        } 
        else
        {
          ConfigTrace.Trace("ConfigExpressionModeler", "the Model Version PID " + modelVersionPhid + " is frozen");
        } 
      }
    } 
    else
    {
      ConfigTrace.Trace("ConfigExpressionModeler", "all the information is already there");
    } 
    
    ConfigTrace.TraceOut("ConfigExpressionModeler");
    return;
  } 
  
  /**
   * Puts the list of physical ids of the variant values that are part of the model version herein
   * into the set of variant values.
   * 
   * @param setToVariantValues The set of physical ids corresponding to the all the variant values that are in the input model version
   * @return the triplets of the variant values found in the model version
   * @throws Exception
   */
  private HashSet<variantValueTriplet> expandModelVersionInCloudView(Context context, String ModelVersionPID, String ModelVersionFilterCF, HashSet<String> setToVariantValues) throws Exception
  {
    ConfigTrace.TraceIn("ConfigExpressionModeler", "expandModelVersionInCloudView");
    
    HashSet<variantValueTriplet> oVariantValueTriplets = null;
    
    CVExpandV2 expandClient = null;
    StringBuilder inputString = null;
    String selectObjectString = null;
    String selectRelationString = null;
    String inputJSONString = null;
    String jsonOutput = null;
    
    ConfigTrace.Trace("ConfigExpressionModeler", "expand V2 in CloudView");
    expandClient = new CVExpandV2(context);
    inputString = new StringBuilder(150);
    selectObjectString = "\"select_object\":[\"physicalid\",\"type\"]";
    selectRelationString = "\"select_relation\":[\"physicalid\",\"type\"]";
    // One expand rooted at the model version and constrained by its filter compiled form. It
    // descends only through available items, and only through objects and relations whose
    // taxonomies are listed in the UQL conditions.
    inputString.append("{");
    inputString.append("\"batch\":{\"expands\":[");
    inputString.append("{");
    inputString.append("\"label\":\"getDicoFromCV\",");
    inputString.append("\"root\":{\"physical_id\":\"");
    inputString.append(ModelVersionPID);
    inputString.append("\"},");
    inputString.append("\"filter\":{\"config_filter\":\"");
    inputString.append(ModelVersionFilterCF);
    inputString.append("\"},");
    inputString.append("\"graph\":{\"descending_condition\":{\"uql\":\"availability:1\"},");
    inputString.append("\"descending_condition_object\":{\"uql\":\"(flattenedtaxonomies:\\\"types/Products\\\")OR(flattenedtaxonomies:\\\"types/Configuration Feature\\\")OR(flattenedtaxonomies:\\\"types/Configuration Option\\\")\"},");
    inputString.append("\"descending_condition_relation\":{\"uql\":\"(flattenedtaxonomies:\\\"reltypes/Products\\\")OR(flattenedtaxonomies:\\\"reltypes/CONFIGURATION STRUCTURES\\\")\"}");
    inputString.append("}");
    inputString.append("}");
    inputString.append("]");
    inputString.append("},");
    inputString.append("\"outputs\":{\"format\":\"entity_relation_occurrence\",");
    // Only physicalid and type are returned for each object and relation.
    inputString.append(selectObjectString);
    inputString.append(",");
    inputString.append(selectRelationString);
    inputString.append("}");
    inputString.append("}");
    inputJSONString = inputString.toString();    
    ConfigTrace.Trace("ConfigExpressionModeler", "expand V2 in CloudView - inputJson  : " + inputJSONString);
    
    // The request is sent as UTF-8 bytes. The whole response comes back as one JSON string.
    jsonOutput = expandClient.runString(new ByteArrayInputStream(inputJSONString.getBytes(StandardCharsets.UTF_8)));
    ConfigTrace.Trace("ConfigExpressionModeler", "expand V2 in CloudView - jsonOutput : " + jsonOutput);
    
    // As a side effect, setToVariantValues receives the relationship PIDs of the couples found.
    oVariantValueTriplets = extractVariantValueTriplets(context, jsonOutput, setToVariantValues);
    
    ConfigTrace.TraceOut("ConfigExpressionModeler");
    return oVariantValueTriplets;
  }
  
  /**
   * Streaming parse of the expand output. Each object nested in exactly one array is read as a
   * relation with resourceid, type, from and to.
   */
  private HashSet<variantValueTriplet> extractVariantValueTriplets(Context context, String jInput, HashSet<String> setToVariantValues) throws Exception
  {
    ConfigTrace.TraceIn("ConfigExpressionModeler", "extractVariantValueTriplets");
    
    HashSet<variantValueTriplet> oVariantValueTriplets = new HashSet<variantValueTriplet>();
    
    // Counts the arrays currently open. Fields are collected only at depth 1, so values inside
    // deeper arrays are ignored.
    int expandsCurrentLevel = 0;    
    String jsonName = null;
    boolean isCoupleRelationship = false;
    // fields currently collected:
    // . we need the physical id of the relationship
    // . the type of the relationship between variants and values
    // . the physical id of the variant
    // . the physical id of the variant value
    String rPhysicalID = null;
    String rType = null;
    String rFrom = null;
    String rTo = null;
    
    JsonParser parser = Json.createParser(new StringReader(jInput));
    
    /*
     * Extracts from the JSON the variant values associated to the model version herein.
     */
    while ( parser.hasNext() ) 
    {
      JsonParser.Event event = parser.next();

      switch(event) 
      {
        case START_ARRAY:
        {
          expandsCurrentLevel++;
          break;
        }
        case END_OBJECT:
        { 
          // An object counts only when all four fields were seen. The fields are cleared only
          // after such a complete set, so values from an object lacking one of them remain for the
          // next object.
          if ((expandsCurrentLevel == 1) && (rPhysicalID != null) && (rType != null) && (rFrom != null) && (rTo != null))          
          {
            // Only relations of kind "Configuration Options" become triplets. The fields are
            // cleared either way.
            isCoupleRelationship = ConfigInfraDicoAccess.isKindOfRelationClass(context, rType,"Configuration Options");
            if (isCoupleRelationship)
            {
              variantValueTriplet oVariantValueTriplet = new variantValueTriplet();
              oVariantValueTriplet.VariantPID = rFrom;
              oVariantValueTriplet.VariantValuesPID = rPhysicalID;
              oVariantValueTriplet.VariantValuePID = rTo;
              
              // The set gets the relationship PID, not the value PID, because compiled forms are
              // later read from these relationships.
              setToVariantValues.add(rPhysicalID);
              oVariantValueTriplets.add(oVariantValueTriplet);
            }
            
            rPhysicalID = null;
            rType = null;
            rFrom = null;
            rTo = null;
          } 
          else
          {
            // do nothing
          } 
          break;
        }
        case KEY_NAME:
        {
          jsonName = parser.getString();
          break;
        } 
        case VALUE_STRING:
        case VALUE_NUMBER:
        {
          // Numbers are kept in their text form through getString.
          final String jsonValue = parser.getString();
          if (expandsCurrentLevel == 1)
          {
            // At depth 1, resourceid carries the relation's physical id. Keys other than these
            // four are ignored.
            if (jsonName.equals("resourceid"))
            {
              rPhysicalID = jsonValue;
            }
            else
            {
              if (jsonName.equals("type"))
              {
                rType = jsonValue;
              }
              else
              {
                if (jsonName.equals("from"))
                {
                  rFrom = jsonValue;
                }
                else
                {
                  if (jsonName.equals("to"))
                  {
                    rTo = jsonValue;
                  }
                  else
                  {
                    // do nothing
                  }
                }
              }
            } 
          } 
          else
          {
            // do nothing
          }
          
          break;
        } 
        case END_ARRAY:
        { 
          expandsCurrentLevel--;
          break;
        }
        default:
        { 
          break;
        }
      }
    }
    
    Iterator itVariantValueTriplets = oVariantValueTriplets.iterator();
    while (itVariantValueTriplets.hasNext())
    {
      variantValueTriplet localTriplet = (variantValueTriplet) itVariantValueTriplets.next();
      ConfigTrace.Trace("ConfigExpressionModeler", "localTriplet Variant PID : " + localTriplet.VariantPID + "   Variant Values PID : " + localTriplet.VariantValuesPID + "   Variant Value PID : " + localTriplet.VariantValuePID);
    }
    
    ConfigTrace.TraceOut("ConfigExpressionModeler");
    return oVariantValueTriplets;
  }  
  
  /**
   * Gets the compiled form of each variant value passed in, if there is one.
   * 
   * @param context
   * @param setVariantValues the set of variant values
   * @param compiledForms an initialized map. On return, if a compiled form could be extracted
   * it will be stored in the map using the variant value as key.
   * @throws Exception
   */
  private void getCompiledFormsOfVariantValues(Context context, HashSet<String> setVariantValues, Map<String, String> compiledForms) throws Exception
  {
    ConfigTrace.TraceIn("ConfigExpressionModeler", "getCompiledFormsOfVariantValues");
    
    final String STR_SELECT_attrEffCF = "attribute[Effectivity Compiled Form]";
    final String STR_SELECT_asPhysicalId = "physicalid";
    
    String [] arrayOfVariantValues;
    Iterator itVariantValues;
    int i;
    int j;
    StringList slSelectables;
    RelationshipWithSelectList relList;
    RelationshipWithSelect SRWSobj;
    String sTmpPhid;
    String sEffCompiledForm;
    
    i = setVariantValues.size();
    // The array is sized from the set and filled in iteration order. An empty set gives an empty
    // query.
    arrayOfVariantValues = new String [i];
    
    j = 0;
    itVariantValues = setVariantValues.iterator();
    while (itVariantValues.hasNext())
    {
      arrayOfVariantValues[j] = (String) itVariantValues.next();
      j++;
    }
    
    slSelectables = new StringList();
    slSelectables.add(STR_SELECT_asPhysicalId);
    slSelectables.add(STR_SELECT_attrEffCF);
    
    // public static RelationshipWithSelectList getSelectRelationshipData (Context context, final String [] relationshipIds, StringList selectList)
    // Gets selected Relationship data for the objects with the given id.
    relList = Relationship.getSelectRelationshipData(context, arrayOfVariantValues, slSelectables);
    for (i=0; i<relList.size(); i++)
    {
      SRWSobj = (RelationshipWithSelect) relList.getElement(i);
      
      sTmpPhid = SRWSobj.getSelectData(STR_SELECT_asPhysicalId);
      sEffCompiledForm = SRWSobj.getSelectData(STR_SELECT_attrEffCF);
      
      // A relationship without a compiled form gets no entry in the map.
      if ((sTmpPhid != null) && (!sTmpPhid.isEmpty()) && (sEffCompiledForm != null) && (!sEffCompiledForm.isEmpty()))
      {
        // public String put(Object key, Object  value)
        // Associates the specified value with the specified key in this map. 
        // If the map previously contained a mapping for this key, the old value is replaced. 
        ConfigTrace.Trace("ConfigExpressionModeler", "Variant Values PID : " + sTmpPhid + "   Compiled Form : " + sEffCompiledForm);
        compiledForms.put(sTmpPhid, sEffCompiledForm);
      }
    }
    
    ConfigTrace.TraceOut("ConfigExpressionModeler");
    return;
  }

  /**
   * Returns the set of triplets of the variant values that are available for the filter compiled form passed in.
   * 
   * @param context
   * @param setVariantValueTriplets the set of variant value triplets to filter out
   * @param modelVersionFilterCF the filter compiled form to apply to the set of variant values
   * @param compiledForms a map containing the compiled forms of the variant values
   * @return the triplets whose variant values are included in the filter
   * @throws Exception
   */
  private HashSet<variantValueTriplet> filterVariantValues(Context context, HashSet<variantValueTriplet> setVariantValueTriplets, String modelVersionFilterCF, Map<String, String> compiledForms) throws Exception
  {
    ConfigTrace.TraceIn("ConfigExpressionModeler", "filterVariantValues");
    
    HashSet<variantValueTriplet> set = new HashSet<variantValueTriplet>();

    IConfigExpressionAnalysisServices analysisService = null;
    Map<String, IConfigExpressionAnalysisServices.CfgInclusion>  mapVvpidToInclusionResult = null;
    IConfigExpressionAnalysisServices.CfgInclusionResult inclusionResult = null;
    
    analysisService = ConfigServicesToolbox.getExpressionAnalysisServices( ConfigExpressionXMLServices.getXSDPath(context) );
    mapVvpidToInclusionResult = new HashMap<String, IConfigExpressionAnalysisServices.CfgInclusion>();

    // public synchronized CfgInclusionResult isFilterIncludedIn( String dominating, Map<String,String> dominatedPairs, Map<String,CfgInclusion> dominatedPairsIsIncluded)
    inclusionResult = analysisService.isFilterIncludedIn(modelVersionFilterCF, compiledForms, mapVvpidToInclusionResult);
    
    // If the check fails as a whole, the returned set is empty, so every variant value is dropped.
    if (IConfigExpressionAnalysisServices.CfgInclusionResult.CfgInclusion_Success == inclusionResult)
    {
      Iterator<variantValueTriplet> iteratorVariantValueTriplets = setVariantValueTriplets.iterator();
      while (iteratorVariantValueTriplets.hasNext())
      {
        // get the inclusion result of the variant values relationship of the triplet
        variantValueTriplet oVariantValueTriplet = iteratorVariantValueTriplets.next();
        IConfigExpressionAnalysisServices.CfgInclusion inclusionResultForThisVariantValue = mapVvpidToInclusionResult.get(oVariantValueTriplet.VariantValuesPID);
        // A triplet is kept only when its relation is reported Cfg_Included. A missing result
        // drops it, and so does a relation absent from compiledForms.
        if ((inclusionResultForThisVariantValue != null) && (IConfigExpressionAnalysisServices.CfgInclusion.Cfg_Included == inclusionResultForThisVariantValue))
        {
          set.add(oVariantValueTriplet);             
        }
      }
    }
    else
    {
      ConfigTrace.Trace("ConfigExpressionModeler", "isFilterIncludedIn did not work correctly");
    }
    
    ConfigTrace.TraceOut("ConfigExpressionModeler");
    return set;
  }
  
  /**
   * Returns variant values of the model version(s) passed in.
   * 
   * @param context provided by the program or the sub program that invokes this sub program
   * @param SetOfModelVersions the set of model versions for which we bring back the variant values
   * @param mapToModelVersionFilterCf a map containing the (possibly empty) compiled form of the filter
   * of each of the model versions. The map is indexed by the model versions PIDs. On return, if a compiled form could be 
   * extracted if was empty it will be stored in the map using the model version as key.
   * @param mapToVariantValueCf a map containing the (possibly empty) compiled form of the each of the variant values of the model being visited
   * @param mapOflocalViewedVariantValuesToLocalViewedVariant if not null, on return it maps each available variant value PID
   * to the PID of the relationship linking it to its variant
   * @return a map that maps the variant values that belong to the model version onced filtered by the 
   * model version's filter, with their corresponding variant
   * @throws Exception
   */
  public Map<String, String> getVariantValues(Context context, Set<String> SetOfModelVersions, Map<String, String> mapToModelVersionFilterCf, Map<String, String> mapToVariantValueCf, 
      Map<String, String> mapOflocalViewedVariantValuesToLocalViewedVariant) throws Exception
  {
    ConfigTrace.TraceIn("ConfigExpressionModeler", "getVariantValues");
    
    Map<String, String> mapVariantValueToVariant;
    Iterator itModelVersions;
    String modelVersionPid;
    String modelVersionFilterCf;
    boolean bFirst;
    HashSet<variantValueTriplet> vVariantValues;
    HashSet<String> uniqueVariantValuePids;
    Iterator itTripletList;
    variantValueTriplet oVariantValueTriplet;
    
    mapVariantValueToVariant = new HashMap<String, String>();
    // Null or empty input returns an empty map, never null.
    if ((SetOfModelVersions == null) || (SetOfModelVersions.size() == 0))
    {
      ConfigTrace.Trace("ConfigExpressionModeler", "No Model Version in input, the output is therefore empty");
    }
    else
    {
      // A null map is replaced by a local one, so the caller gets nothing back through it.
      if (mapToModelVersionFilterCf == null)
      {
        mapToModelVersionFilterCf = new HashMap<String, String>();
      }
      else
      {
        // initialization not necessary
      }
      // we gather the compiled forms of the filters of the model versions
      getFilterCompiledFormsOfModelVersions(context, SetOfModelVersions, mapToModelVersionFilterCf);
      
      vVariantValues = null;
      uniqueVariantValuePids = new HashSet<String>();
      // As above, a null map is local only. A non-empty map passed in is used as given for the
      // filtering.
      if (mapToVariantValueCf == null)
      {
        mapToVariantValueCf = new HashMap<String, String>();
      }
      else
      {
        // initialization not necessary
      }
      // Only the first model version with a filter compiled form is expanded, and which one that
      // is depends on the set's iteration order. Example: if the first expand yields 10 couples
      // and the second model version's filter includes 7 of them, only those 7 reach the result.
      bFirst = true;
      
      // we walk the model versions
      itModelVersions = SetOfModelVersions.iterator();
      while (itModelVersions.hasNext())
      {
        modelVersionPid = (String) itModelVersions.next();
        modelVersionFilterCf = mapToModelVersionFilterCf.get(modelVersionPid);
        ConfigTrace.Trace("ConfigExpressionModeler", "Model Version " + modelVersionPid + "  filter compiled form " + modelVersionFilterCf);
        if ((modelVersionFilterCf != null) && (!modelVersionFilterCf.isEmpty()))
        {
          if (bFirst)
          {
            // we expand the first model version and build the list of triplets of the variant values of the model version
            vVariantValues = expandModelVersionInCloudView(context, modelVersionPid, modelVersionFilterCf, uniqueVariantValuePids);
            
            if ((vVariantValues != null) && (vVariantValues.size() > 0))
            {
              // we get the compiled forms of the variant values found, unless they were passed in
              if ((uniqueVariantValuePids.size() > 0) && (mapToVariantValueCf.size() == 0))
              {
                getCompiledFormsOfVariantValues(context, uniqueVariantValuePids, mapToVariantValueCf);
              } 
              else
              {
                // compiled forms already known or no variant values to look up
              }
            }
            else
            {
              // the first model version has no variant values
            }
            // This is cleared even when the expand found nothing, so later model versions are
            // never expanded and the result stays empty.
            bFirst = false;
          }
          else
          {
            // uniqueVariantValuePids still holds every relation from the first expand. Only
            // vVariantValues shrinks.
            if ((vVariantValues != null) && (vVariantValues.size() > 0) && (uniqueVariantValuePids.size() > 0))
            {
              // each of the model versions (except the 1st one) is applied to all the variant values that have been gathered until there
              vVariantValues = filterVariantValues(context, vVariantValues, modelVersionFilterCf, mapToVariantValueCf);            
            }
            else
            {
              // no variant values left to filter
            }
          }   
        }
        else
        {
          // model versions without a filter compiled form are skipped
        }
      }
      
      if ((vVariantValues != null) && (vVariantValues.size() > 0))
      {
        itTripletList = vVariantValues.iterator();
        while (itTripletList.hasNext())
        {
          // If one variant value is reached through several triplets, the last one iterated wins,
          // and HashSet order is not defined.
          oVariantValueTriplet = (variantValueTriplet) itTripletList.next();
          // public String put(Object key, Object  value)
          // Associates the specified value with the specified key in this map. If the map previously contained a mapping for this key, the old value is replaced.
          mapVariantValueToVariant.put(oVariantValueTriplet.VariantValuePID, oVariantValueTriplet.VariantPID);
          ConfigTrace.Trace("ConfigExpressionModeler", "Available Variant Value " + oVariantValueTriplet.VariantValuePID + " for Variant " + oVariantValueTriplet.VariantPID);

          if (mapOflocalViewedVariantValuesToLocalViewedVariant != null)
          {
            mapOflocalViewedVariantValuesToLocalViewedVariant.put(oVariantValueTriplet.VariantValuePID, oVariantValueTriplet.VariantValuesPID);
          }
          else
          {
            // nothing to do
          }
        }
      }
      else
      {
        // no variant value is available
      }
    }
    
    ConfigTrace.TraceOut("ConfigExpressionModeler");
    return mapVariantValueToVariant;
  }
}
