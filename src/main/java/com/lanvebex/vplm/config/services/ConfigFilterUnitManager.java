package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigDecouplingActivation;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionOperationServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigFilteringServices;
import com.matrixone.jdom.Attribute;
import com.matrixone.jdom.Document;
import com.matrixone.jdom.Element;
import com.matrixone.jdom.Namespace;
import com.matrixone.jdom.input.SAXBuilder;
import com.matrixone.jdom.output.XMLOutputter;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

/**
 * Class used by applications to manage the computation of the compiled filter binary from the
 * input filter XML containing explicit allocations to Builds.
 * 
 * The class first expands all ranges of Builds found in the input filter XML, then retrieves
 * the corresponding Units in the Model and checks whether they are allocated to products :
 * 
 *  - if none of the Units are allocated, the full input filter XML is computed directly
 *    to return the filter binary using ConfigFilterBinaryServices
 *    
 *  - if some Units are allocated, the [Filter Compiled Form] of each Unit is used as a predefined
 *    filter binary that is concatenated into the global filter binary. Allocated Units combined
 *    with other evolution data (Date, Milestone, TreeSeries) are not supported.
 */
public class ConfigFilterUnitManager {

  private Context     context                 = null;
  private String      filterXML               = null;
  private String      modelPID                = null;
  private String      maxBuildNumber          = null;
  private String      filterView              = null;
  private String      CPID                    = null;
  private HashSet<String>  allocatedUnits     = null;
  private HashMap<String,String> unitToPC     = null;
  private boolean inputXMLVariant = false;
  private boolean inputXMLEvolution = false;
  private String strippedFilterXML = null;


  /**
   * Creates a ConfigFilterUnitManager.
   * 
   * @param iContext
   *        The current context.
   * @param iFilterXML
   *        The input filter XML containing ranges to Builds.
   * @param iModelPID
   *        PID of the Model concerned by the filter XML.
   */
  public ConfigFilterUnitManager(Context iContext, String iFilterXML, String iModelPID) {
    ConfigTrace.TraceIn(cClassName, "ConfigFilterUnitManager");
    context   = iContext;
    filterXML = iFilterXML;
    modelPID  = iModelPID;
    allocatedUnits = new HashSet<String>();
    unitToPC  = new HashMap<String,String>();
    ConfigTrace.TraceOut(cClassName);
  }


  /**
   * This method returns the global filter binary computed according to explicit allocations to Builds.
   * 
   * @return The global filter binary.
   * @throws Exception
   *         When error occurs.
   */
  public String getGlobalCompiledFilterBinary() throws Exception {
    ConfigTrace.TraceIn(cClassName, "getGlobalCompiledFilterBinary");

    ConfigTrace.Trace(cClassName, "filterXML : " + filterXML);
    ConfigTrace.Trace(cClassName, "modelPID  : " + modelPID);

    String res = null;

    try {
      ArrayList<buildInformation> builds = new ArrayList<buildInformation>();
      strippedFilterXML = parseXML(builds);
      
      res = checkAllocationsAndComputeBinary(builds);

      res = updateViewOnBinary(res);
      
    }
    catch (Exception e) {
      ConfigTrace.TraceOut(cClassName);
      throw e;
    }

    ConfigTrace.Trace(cClassName, "result : " + res);

    ConfigTrace.TraceOut(cClassName);

    return res;
  }


  /**
   * Parses the input filter XML to find and create the Builds found inside, the
   * returned string is the input filter XML stripped of all Builds.
   * 
   * @param iBuilds
   *        An empty array, to be filled with all the Builds found in the input filter XML.
   * @return The stripped input filter XML, or null if none found.
   * @throws Exception
   *         When error occurs.
   */
  private String parseXML(ArrayList<buildInformation> iBuilds) throws Exception {
    ConfigTrace.TraceIn(cClassName, "parseXML");

    SAXBuilder sxb = new SAXBuilder();
    sxb.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    sxb.setFeature("http://xml.org/sax/features/external-general-entities", false);
    sxb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    Document document = sxb.build(new StringReader(filterXML));
    
    Element root = document.getRootElement();

    Document fullStrippedDocument = new Document();
    Element  firstStrippedElement = (Element) root.clone();
    firstStrippedElement.removeContent();
    fullStrippedDocument.setRootElement(firstStrippedElement);
    
    ArrayList<String> strippedElements = new ArrayList<String>();
    
    List<Element> children = root.getChildren();
    for (Element element : children) {
      boolean copy = true;
      exploreElement(element, firstStrippedElement, copy, iBuilds, strippedElements);
    }
    
    if (iBuilds.size() > 0) {
      ConfigTrace.Trace(cClassName, "Builds found in the input filter XML");
      
      for (int i=0; i<iBuilds.size(); i++) {
        buildInformation build = iBuilds.get(i);
        build.display();
      }
    }
    
    String res = null;

    if (strippedElements.size() > 0) {
      XMLOutputter XMLOut = new XMLOutputter();
      res = XMLOut.outputString(fullStrippedDocument);

      ConfigTrace.Trace(cClassName, "In the input filter XML");
      ConfigTrace.Trace(cClassName, "filterXML : " + filterXML);
      ConfigTrace.Trace(cClassName, "are the following elements");

      for (int i=0; i<strippedElements.size(); i++) {
        ConfigTrace.Trace(cClassName, strippedElements.get(i));
      }

      ConfigTrace.Trace(cClassName, "The filter XML stripped of all Builds is");
      ConfigTrace.Trace(cClassName, "strippedFilterXML : " + res);
    }

    ConfigTrace.TraceOut(cClassName);
    
    return res;
  }

  
  /**
   * Parses the input filter XML to find and create the Builds found inside.
   * 
   * @param iCurrentInputElement
   *        An input XML element used to be explored. This method is recursively used from the
   *        top element of the input filter XML to the bottom ones.
   * @param ioPreviousStrippedElement
   *        The corresponding stripped XML element.
   * @param iCopy
   *        Whether the explored element is copied into the stripped XML.
   * @param iBuilds
   *        An empty array, to be filled with all the Builds found in the input filter XML.
   * @param ioStrippedElements
   *        Filled with the kinds of elements found in the input filter XML.
   * @throws Exception
   *         When error occurs.
   */
  private void exploreElement(Element iCurrentInputElement, final Element ioPreviousStrippedElement,
                              boolean iCopy, ArrayList<buildInformation> iBuilds, ArrayList<String> ioStrippedElements)
      throws Exception {
    ConfigTrace.TraceIn(cClassName, "exploreElement");

    boolean copy = iCopy;
    
    String elementName = iCurrentInputElement.getName();
    ConfigTrace.Trace(cClassName, "Element name       : " + elementName);

    Namespace namespace = ioPreviousStrippedElement.getNamespace();
    Element newStrippedElement = new Element(elementName, namespace);

    List<Attribute> attrs = iCurrentInputElement.getAttributes();
    int nbAttr = attrs.size();
    for (int i=0; i<nbAttr; i++) {
      Attribute modAttr = attrs.get(i);

      String attrName = modAttr.getName();
      String attrValue = modAttr.getValue();
      ConfigTrace.Trace(cClassName, "   attribute [" + i + "] name : " + attrName + "  value : " + attrValue);

      newStrippedElement.setAttribute(attrName, attrValue);
      
      if ((attrName != null) && (attrName.equals("SelectionView"))) {
        filterView = attrValue;
      }
      else {
          if ((elementName != null) && (elementName.equals("ConfigurationRevision"))) {
              CPID = attrValue;
          }   
      }
    }
 

    // check if it is a "Series" containing Builds.

    // if yes then explore the sub-nodes to
    // find and create individual Builds or
    // Intervals of Builds

    // if not then explore the sub-nodes
    // and copy the node as is in the
    // new input filter XML

    if (elementName.equals("Series")) {
      ConfigTrace.Trace(cClassName, "This node contains Builds");
      exploreBuilds(iCurrentInputElement, iBuilds);
      copy = false;
    }
    else {
      if (elementName.equals("TreeSeries")) {
        ioStrippedElements.add("ModelVersion or ManufacturingPlan");
        inputXMLEvolution = true;
      }
      else {
          if (elementName.equals("Feature")) {
            ioStrippedElements.add("Variant");
            inputXMLVariant = true;
        }
        else {
          if (elementName.equals("MilestonesTrack")) {
            ioStrippedElements.add("Milestone");
            inputXMLEvolution = true;
          }
          else {
            if (elementName.equals("Date")) {
              ioStrippedElements.add("Date");
              inputXMLEvolution = true;
            }
            else {
              if (elementName.equals("ConfigurationRevision")) {
                ioStrippedElements.add("ConfigurationRevision");
              }
              else {
                if (elementName.equals("OperationHandler")) {
                  ioStrippedElements.add("Change Action");
                }
              }
            }
          }
        }
      }

      if (copy) {
        ioPreviousStrippedElement.addContent(newStrippedElement);
      }
    }
    
    List<Element> children = iCurrentInputElement.getChildren();
    int nbChildren = children.size();
    ConfigTrace.Trace(cClassName, "Number of children : " + nbChildren);

    for (int i=0; i<nbChildren; i++) {
      Element currentChild = children.get(i);
      exploreElement(currentChild, newStrippedElement, copy, iBuilds, ioStrippedElements);
    }

    ConfigTrace.TraceOut(cClassName);
  }


  /**
   * Creates the Builds or Interval of Builds found in the input filter XML.
   * 
   * @param iCurrentInputElement
   *        An input XML element used to be explored. This method is called for "Series" nodes.
   *        If a sub-node is a "SingleValue" element, then a buildInformation object is
   *        created and added to the array of Builds. In the case of an "Interval" node, again
   *        a buildInformation object is created but this time to define a range of Builds.
   * @param iBuilds
   *        An array containing all the Builds found in the input filter XML.
   * @throws Exception
   *         When error occurs.
   */
  private void exploreBuilds(Element iCurrentInputElement, ArrayList<buildInformation> iBuilds) throws Exception {
    ConfigTrace.TraceIn(cClassName, "exploreBuilds");

    List<Element> children = iCurrentInputElement.getChildren();
    int nbChildren = children.size();
    for (int i=0; i<nbChildren; i++) {
      Element currentChild = children.get(i);
      String childElementName = currentChild.getName();
      
      ConfigTrace.Trace(cClassName, "Child element name : " + childElementName);
     
      if (childElementName.equals("Interval")) {
        String unitNumberFrom = null;
        String unitNumberTo   = null;

        List<Element> grandChildren = currentChild.getChildren();
        int nbGrandChildren = grandChildren.size();
        for (int j=0; j<nbGrandChildren; j++) {
          Element currentGrandChild = grandChildren.get(j);
          String grandChildElementName = currentGrandChild.getName();
          
          ConfigTrace.Trace(cClassName, "Grand child element name : " + grandChildElementName);

          List<Attribute> attrs = currentGrandChild.getAttributes();
          int nbAttr = attrs.size();
          for (int k=0; k<nbAttr; k++) {
            Attribute modAttr = attrs.get(k);

            String attrName = modAttr.getName();
            String attrValue = modAttr.getValue();
            ConfigTrace.Trace(cClassName, "   attribute [" + k + "] name : " + attrName + "  value : " + attrValue);

            if ((grandChildElementName.equals("From")) && (attrName.equals("Value"))) {
              unitNumberFrom = attrValue;
            }
            else {
              if (grandChildElementName.equals("To")) {
                if (attrName.equals("Value")) {
                  unitNumberTo = attrValue;
                }
              }
            }
          }
        }

        buildInformation build = this.new buildInformation();
        build.isSingle = false;
        build.unitNumberFrom = unitNumberFrom;
        build.unitNumberTo   = unitNumberTo;

        iBuilds.add(build);
      }
      else {
        if (childElementName.equals("SingleValue")) {
          String unitNumber = null;

          List<Attribute> attrs = currentChild.getAttributes();
          int nbAttr = attrs.size();
          for (int j=0; j<nbAttr; j++) {
            Attribute modAttr = attrs.get(j);

            String attrName = modAttr.getName();
            String attrValue = modAttr.getValue();
            ConfigTrace.Trace(cClassName, "   attribute [" + j + "] name : " + attrName + "  value : " + attrValue);

            if (attrName.equals("Value")) {
              unitNumber = attrValue;
            }
          }

          buildInformation build = this.new buildInformation();
          build.unitNumberFrom = unitNumber;
          // build.unitNumberTo will be null

          iBuilds.add(build);
        }
      }
    }

    ConfigTrace.TraceOut(cClassName);
  }


  /**
   * Internal class used to describe a Build or an Interval of Builds.
   */
  private class buildInformation {

    public boolean isSingle = true;    // by default it is a single value
    public String  unitNumberFrom = null;
    public String  unitNumberTo   = null;

    /**
     * The method is used to display all the Builds found in the input filter XML.
     * Only for trace purpose.
     */
    public void display() {
      if (isSingle) {
        ConfigTrace.Trace(cClassName, "Single Build with unit number : " + unitNumberFrom);
      }
      else {
        ConfigTrace.Trace(cClassName, "Range of Builds from unit number : " + unitNumberFrom + "  to unit number : " + unitNumberTo);
      }
    }
  }


  /**
   * This method returns the binary of a filter XML without explicit allocations to Builds.
   * The method directly calls ConfigFilterBinaryServices, no attempt is made to allocate
   * real unit numbers.
   * 
   * @param iFilterXML
   *        The input filter XML with ranges to Builds.
   * @return The filter binary.
   * @throws Exception
   *         When error occurs.
   */
  public String getBinaryForStrippedXML(String iFilterXML) throws Exception {
    ConfigTrace.TraceIn(cClassName, "getBinaryForStrippedXML");

    String res = null;

    if (iFilterXML == null) {
      ConfigTrace.Trace(cClassName, "The stripped XML is null, no output binary");
    }
    else {
      ConfigFilterBinaryServices bServ = new ConfigFilterBinaryServices();
      res = bServ.getBasicCompiledFilterBinary(context, iFilterXML, modelPID);
    }
    
    ConfigTrace.TraceOut(cClassName);

    return res;
  }


  /**
   * Method that computes a global binary by merging successive compiled filters
   * corresponding to each Build information stored inside an array.
   * The input binary is the binary for the original input XML stripped of all Builds,
   * it can be null if there is no content outside Builds information.
   * 
   * @param iBinaryFromStrippedXML
   *        The input binary coming from the input filter XML stripped of all Builds.
   * @param iBuilds
   *        Array containing all the Builds found in the original input filter XML.
   * @return The resulting binary.
   * @throws Exception
   *         When error occurs.
   */
  private String computeBinary(String iBinaryFromStrippedXML, ArrayList<buildInformation> iBuilds) throws Exception {
    ConfigTrace.TraceIn(cClassName, "computeBinary");

    String res = null;

    if (iBuilds.size() > 0) {
      HashSet<String> units = new HashSet<String>();

      for (int i=0; i<iBuilds.size(); i++) {
        buildInformation build = iBuilds.get(i);
        if (build.isSingle) {
          String unitNumber = build.unitNumberFrom;
          units.add(unitNumber);
        }
        else {
          String unitNumberFrom = build.unitNumberFrom;
          String unitNumberTo = build.unitNumberTo;
          if (unitNumberTo == null) {
            unitNumberTo = getMaxBuildNumber();

            if (unitNumberTo == null) {
              ConfigTrace.Trace(cClassName, "Error, not possible to retrieve the Builds inside the Model");
              ConfigTrace.TraceOut(cClassName);
              throw new Exception("Error, not possible to retrieve the Builds inside the Model");
            }
          }

          int numberFrom = (new Integer(unitNumberFrom)).intValue();
          int numberTo = (new Integer(unitNumberTo)).intValue();

          for (int j=numberFrom; j<=numberTo; j++) {
            String newUnitNumber = (new Integer(j)).toString();
            units.add(newUnitNumber);
          }
        }
      }

      HashMap<String,String> allFilters = retrieveFilterBinariesOnUnits(units);

      // each Unit filter is merged with the binary of the stripped XML
      // when there is one, then all Unit filters are concatenated

      IConfigFilteringServices fServ = ConfigServicesToolbox.getFilteringServices();
      Iterator<String> it = units.iterator();
      while (it.hasNext()) {
        String currentUnitNumber = it.next();
        
        ConfigTrace.Trace(cClassName, "current Build : " + currentUnitNumber);

        String currentFilter = allFilters.get(currentUnitNumber);

        if (currentFilter == null) {
          // no compiled filter on this Unit, use the
          // ConfigFilterBinaryServices service to
          // compute it the previous way
          ConfigTrace.Trace(cClassName, "no compiled filter binary on this Unit, compute it the previous way");
          ConfigFilterBinaryServices fb = new ConfigFilterBinaryServices();
          String modelName = "modelName";
          currentFilter = fb.getUnitFilterBinaries(context, modelName, modelPID, currentUnitNumber, true);
        }

        if (iBinaryFromStrippedXML != null) {
          ConfigTrace.Trace(cClassName, "calling mergeFiltersIntoOne");
          currentFilter = fServ.mergeFiltersIntoOne(iBinaryFromStrippedXML, currentFilter);
        }

        if (res == null) {
          res = currentFilter;
        }
        else {
          ConfigTrace.Trace(cClassName, "calling concatenateUnitFilteringBinaries");
          String[] filters = new String[2];
          filters[0] = res;
          filters[1] = currentFilter;
          res = fServ.concatenateUnitFilteringBinaries(filters);
        }
      }
    }
    else {
      ConfigTrace.Trace(cClassName, "no Build found in the input XML");
      res = iBinaryFromStrippedXML;
    }

    ConfigTrace.TraceOut(cClassName);

    return res;
  }

  
  /**
   * Computes the filter binary, either from the input filter XML as is when no Unit is
   * allocated, or by concatenating the predefined filters of the Units.
   * 
   * @param iBuilds
   *        Array containing all the Builds found in the input filter XML.
   * @return The filter binary.
   * @throws Exception
   *         When error occurs.
   */
  private String checkAllocationsAndComputeBinary(ArrayList<buildInformation> iBuilds) throws Exception {
    ConfigTrace.TraceIn(cClassName, "checkAllocationsAndComputeBinary");

    String totalFilter = null;

    int nbBuilds = iBuilds.size();
  
    if (nbBuilds > 0) {
      ConfigTrace.Trace(cClassName, "there are " + nbBuilds + " Builds found in the input XML");
      
      HashSet<String> tmpBuilds = new HashSet<String>();
      for (int i=0; i<iBuilds.size(); i++) {
        buildInformation build = iBuilds.get(i);
        if (build.isSingle) {
          String unitNumber = build.unitNumberFrom;
          tmpBuilds.add(unitNumber);
        }
        else {
          String unitNumberFrom = build.unitNumberFrom;
          String unitNumberTo = build.unitNumberTo;
          if (unitNumberTo == null) {
            unitNumberTo = getMaxBuildNumber();

            if (unitNumberTo == null) {
              ConfigTrace.Trace(cClassName, "Error, not possible to retrieve the Builds inside the Model");
              ConfigTrace.TraceOut(cClassName);
              throw new Exception("Error, not possible to retrieve the Builds inside the Model");
            }
          }

          int numberFrom = (new Integer(unitNumberFrom)).intValue();
          int numberTo = (new Integer(unitNumberTo)).intValue();

          for (int j=numberFrom; j<=numberTo; j++) {
            String newUnitNumber = (new Integer(j)).toString();
            tmpBuilds.add(newUnitNumber);
          }
        }
      }
      
      HashMap<String,String> allFilters = retrieveFilterBinariesOnUnits(tmpBuilds);
      
      nbBuilds = tmpBuilds.size();
      ConfigTrace.Trace(cClassName, "there are a total of " + nbBuilds + " individual Builds found in the input XML, including the ones hidden in ranges");

      int nbAllocatedUnits = allocatedUnits.size();

      if (nbAllocatedUnits == 0) {
        ConfigTrace.Trace(cClassName, "none of the Units are allocated, use the input XML as is to compute the filter binary");
        totalFilter = getBinaryForStrippedXML(filterXML);
      }
      else {
        if ((nbAllocatedUnits >= 1) && (inputXMLEvolution)) {
          ConfigTrace.Trace(cClassName, "the input XML contains " + nbAllocatedUnits + " allocated Units and other evolution data, this case is not supported yet");
          ConfigTrace.TraceOut(cClassName);
          throw new Exception("the input XML contains " + nbAllocatedUnits + " allocated Units and other evolution data, this case is not supported yet");
        }
        else {
          ConfigTrace.Trace(cClassName, "the input XML contains a total of " + nbBuilds + " Units, of which " + nbAllocatedUnits + " are allocated, use their predefined filters");

          IConfigFilteringServices fServ = ConfigServicesToolbox.getFilteringServices();

          String currentFilter = null;

          String strippedBinary = null;
          if (inputXMLVariant) {
            strippedBinary = getBinaryForStrippedXML(strippedFilterXML);
          }

          Iterator<String> it = tmpBuilds.iterator();
          while (it.hasNext()) {
            String currentUnitNumber = it.next();
            currentFilter = allFilters.get(currentUnitNumber);
            if ((currentFilter != null) && (strippedBinary != null)) {
              currentFilter = fServ.mergeFiltersIntoOne(strippedBinary, currentFilter);
            }
              
            if (currentFilter != null) {
                ConfigTrace.Trace(cClassName, "current Unit number : " + currentUnitNumber + "  with predefined filter : " + currentFilter);
            }
            else {
              ConfigTrace.Trace(cClassName, "current Unit number : " + currentUnitNumber + "  with null predefined filter");
            }

            if (totalFilter == null) {
              totalFilter = currentFilter;
            }
            else {
              if (currentFilter != null) {
                ConfigTrace.Trace(cClassName, "calling concatenateUnitFilteringBinaries");
                String[] filters = new String[2];
                filters[0] = totalFilter;
                filters[1] = currentFilter;
                totalFilter = fServ.concatenateUnitFilteringBinaries(filters);
              }
            }
          }

          if ((totalFilter != null) && (CPID != null) && (!CPID.isEmpty())) {
              ConfigTrace.Trace(cClassName, "include the CPID " + CPID + " that was in the input XML");
              totalFilter = fServ.mergeConfigurationRevisionInfoToFilter(CPID, totalFilter);
          }
        }
      }
    }
    else {
      ConfigTrace.Trace(cClassName, "no Build found in the input XML, use this input XML as is to compute the filter binary");
      totalFilter = getBinaryForStrippedXML(filterXML);
    }
    
    ConfigTrace.TraceOut(cClassName);
    
    return totalFilter;
  }


  /**
   * The method returns the number of the Build with the highest number found in the model.
   * It is used when there is no number defined in the upper bound of the range.
   * The maxBuildNumber variable is cached so that the Model is queried only once.
   * 
   * @return max Build number.
   * @throws Exception
   *         When error occurs.
   */
  private String getMaxBuildNumber() throws Exception {
    ConfigTrace.TraceIn(cClassName, "getMaxBuildNumber");

    if (maxBuildNumber == null) {
      String[] modelPids = new String[1];
      modelPids[0] = modelPID;
      StringList busSelectables = new StringList();
      String buNRelative = "from[Model Build].to.attribute[Build Unit Number]";
      busSelectables.add(buNRelative);
      BusinessObjectWithSelectList modelRes = BusinessObject.getSelectBusinessObjectData(context, modelPids, busSelectables, false);
      
      for (int i=0; i<modelRes.size(); i++) {
        BusinessObjectWithSelect busModel = (BusinessObjectWithSelect) modelRes.getElement(i);
        StringList buNumbers = busModel.getSelectDataList(buNRelative);
        
        if (buNumbers.size() > 0) {
          int maxBuNumber = 0;
          for (int j=0; j<buNumbers.size(); j++) {
            String buNumberStr = (String) buNumbers.get(j);
            int buNumber = (new Integer(buNumberStr)).intValue();
            if (buNumber > maxBuNumber) {
              maxBuNumber = buNumber;
            }
          }
          maxBuildNumber = (new Integer(maxBuNumber)).toString();
        }
      }
    }

    ConfigTrace.Trace(cClassName, "maxBuildNumber : " + maxBuildNumber);

    ConfigTrace.TraceOut(cClassName);

    return maxBuildNumber;
  }


  /**
   * This method returns the filter binaries for each Build with number included
   * in the array and connected to the current Model. It also records the Units
   * allocated to a ModelVersion, a ManufacturingPlan or a ProductConfiguration.
   * 
   * @param iBuilds
   *        Array containing all the Builds found in the input XML.
   * @return The filter binaries in a hash map.
   * @throws Exception
   *         When error occurs.
   */
  private HashMap<String,String> retrieveFilterBinariesOnUnits(HashSet<String> iBuilds) throws Exception {
    ConfigTrace.TraceIn(cClassName, "retrieveFilterBinariesOnUnits");

    HashMap<String,String> res = new HashMap<String,String>();
    
    String unitsQueryType = new String("Builds") ;
    ConfigTrace.Trace(cClassName, "query type changed to " + unitsQueryType);

    StringList requiredSelects = new StringList() ;
    requiredSelects.add("physicalid") ;
    requiredSelects.add("type") ;
    requiredSelects.add("attribute[Build Unit Number]") ;
    requiredSelects.add("attribute[Filter Compiled Form]") ;
    String allocToMV = "to[Product Build]";
    requiredSelects.add(allocToMV);
    String allocToMP = "to[Planned Builds]";
    requiredSelects.add(allocToMP);
    String allocToPC = "to[Product Configuration Build].from.physicalid";
    requiredSelects.add(allocToPC);

    Query query = new Query ("Builds for ConfigFilterUnitManager Query");     
    query.setBusinessObjectType(unitsQueryType);

    String whereClause = null;

    Iterator<String> it = iBuilds.iterator();
    while (it.hasNext()) {
      String currentUnitNumber = it.next();

      if ((currentUnitNumber != null) && (!isUnitNumber(currentUnitNumber))) {
        ConfigTrace.Trace(cClassName, "Error, invalid Build unit number : " + currentUnitNumber);
        ConfigTrace.TraceOut(cClassName);
        throw new Exception("Error, invalid Build unit number : " + currentUnitNumber);
      }

      String buildNumberClause = "attribute[Build Unit Number]==const'" + currentUnitNumber + "'";

      String modelPIDClause = "to[Model Build].from.physicalid==const'" + this.modelPID + "'";
      
      String currentWhereClause = buildNumberClause + " AND " + modelPIDClause;

      if (it.hasNext()) {
        currentWhereClause = "(" + currentWhereClause + ")";
      }
      
      if (whereClause == null) {
        whereClause = currentWhereClause;
      }
      else {
        whereClause += " OR " + currentWhereClause;
      }
    }

    ConfigTrace.Trace(cClassName, "whereClause : " + whereClause);
    query.setWhereExpression(whereClause);
    QueryIterator itBuilds = query.getIterator(context, requiredSelects, (short) 1024);
    try {
      while (itBuilds.hasNext()) {
        BusinessObjectWithSelect objectWS;
        objectWS = (BusinessObjectWithSelect) itBuilds.next();
        String pidBuild = objectWS.getSelectData("physicalid");
        String typeBuild = objectWS.getSelectData("type");
        String unitNumberBuild = objectWS.getSelectData("attribute[Build Unit Number]");
        String compiledFormBuild = objectWS.getSelectData("attribute[Filter Compiled Form]");
        String allocToModelVersion = objectWS.getSelectData(allocToMV);
        String allocToManufPlan = objectWS.getSelectData(allocToMP);
        String allocToProdConf = objectWS.getSelectData(allocToPC);

        ConfigTrace.Trace(cClassName, "Unit PID : " + pidBuild + "  Type : " + typeBuild + "  Number : " + unitNumberBuild + "  Filter Compiled Form : " + compiledFormBuild);
        ConfigTrace.Trace(cClassName, "     allocated to a MV : " + allocToModelVersion + "  to a MP : " + allocToManufPlan + "  to a PC : " + allocToProdConf);

        if ((compiledFormBuild != null) && (!compiledFormBuild.isEmpty())) {
          res.put(unitNumberBuild, compiledFormBuild);
        }

        if ((allocToModelVersion != null) && (!allocToModelVersion.isEmpty()) && (allocToModelVersion.equals("TRUE"))) {
            ConfigTrace.Trace(cClassName, "the Unit PID : " + pidBuild + "  Number : " + unitNumberBuild + "  is allocated to a ModelVersion, add it to the hashset");
            allocatedUnits.add(unitNumberBuild);
        }

        if ((allocToManufPlan != null) && (!allocToManufPlan.isEmpty()) && (allocToManufPlan.equals("TRUE"))) {
            ConfigTrace.Trace(cClassName, "the Unit PID : " + pidBuild + "  Number : " + unitNumberBuild + "  is allocated to a ManufacturingPlan, add it to the hashset");
            allocatedUnits.add(unitNumberBuild);
        }

        if ((allocToProdConf != null) && (!allocToProdConf.isEmpty())) {
            ConfigTrace.Trace(cClassName, "the Unit PID : " + pidBuild + "  Number : " + unitNumberBuild + "  is allocated to a ProductConfiguration, add it to the hashset");
            allocatedUnits.add(unitNumberBuild);
            unitToPC.put(unitNumberBuild, allocToProdConf);
        }
      }
    }
    finally {
      itBuilds.close();
      query.close(context);
    }

    ConfigTrace.TraceOut(cClassName);
    
    return res;
  }


  private static boolean isUnitNumber(String iUnitNumber) {
    return iUnitNumber.matches("-?[0-9]+");
  }


  private String updateViewOnBinary(String iFilterBinary) throws Exception {
    ConfigTrace.TraceIn(cClassName, "updateViewOnBinary");

    IConfigDecouplingActivation cDecoupl = null;
    cDecoupl = ConfigServicesToolbox.getDecouplingParam();
    IConfigExpressionOperationServices cEOS = 
        ConfigServicesToolbox.getExpressionOperationServices(context,ConfigExpressionXMLServices.getXSDPath(context), cDecoupl.isDecouplingActivated(context));

    String res = null;
    IConfigExpressionServices.CfgExpressionView view;
    
    String[] bins = new String[1];
    bins[0] = iFilterBinary;
    String[] arrFilters = null;

    if (filterView == null) {
        ConfigTrace.Trace(cClassName, "the input filter XML does not contain a view, the default taken is the Current view");
        view = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
    }
    else {
        if (filterView.equalsIgnoreCase(CURRENTVIEW)) {
                ConfigTrace.Trace(cClassName, "the input filter XML asks for the Current view");
                view = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
        }
        else {
            if (filterView.equalsIgnoreCase(PROJECTEDVIEW)) {
                ConfigTrace.Trace(cClassName, "the input filter XML asks for the Projected view");
                view = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED;
            }
            else {
                if (filterView.equalsIgnoreCase(SOURCEVIEW)) {
                    ConfigTrace.Trace(cClassName, "the input filter XML asks for the Source view");
                    view = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_SOURCE;
                }
                else {
                    ConfigTrace.Trace(cClassName, "other input in the filter XML, the default taken is the Current view");
                    view = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
                }
            }
        }
    }
    try {
        arrFilters = cEOS.setViewOnFilters(bins, view);
        res = arrFilters[0];

        ConfigTrace.Trace(cClassName, "final filter binary : " + res);
    } catch ( Exception e)  {
        ConfigTrace.Trace(cClassName, "error during the call to setViewOnFilters : " + e);
        ConfigTrace.TraceOut(cClassName);
        throw e;
    }
    ConfigTrace.TraceOut(cClassName);

    return res;
}


  private static final String cClassName  = "ConfigDictionaryServices";
  private static final String CURRENTVIEW = "Current";
  private static final String PROJECTEDVIEW = "Projected";
  private static final String SOURCEVIEW = "Source";

}
