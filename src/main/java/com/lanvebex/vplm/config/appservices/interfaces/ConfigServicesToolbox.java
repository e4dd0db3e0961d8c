package com.lanvebex.vplm.config.appservices.interfaces;

import java.util.ArrayList;

import matrix.db.Context;

/**
 * Static factory for the configuration services. Each getter loads its implementation class by
 * name and calls a constructor chosen by exact parameter types, so this package needs no
 * compile-time link to the implementation package. A renamed class or a changed constructor
 * signature still compiles. It only fails at run time, as ClassNotFoundException or
 * NoSuchMethodException thrown through the declared Exception. Every call builds a new instance;
 * nothing is cached.
 */
public class ConfigServicesToolbox {

  /***************************************************************************
   *
   *  METHODS giving access to the Configuration services
   *
   ***************************************************************************/

  // Get access to a particular version of the ConfigExpressionServices layer
  public static IConfigExpressionServices
  getExpressionServices(Context iCtx, 
                        String  iXSDPath, 
                        boolean iProcessThroughMQL) throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgExpressionServices");

    Object[] constructorParams = new Object[] {iCtx, iXSDPath, iProcessThroughMQL};
    // Boolean.class, not boolean.class: getDeclaredConstructor matches parameter types exactly, so
    // the implementation must declare a constructor taking the boxed Boolean. The autoboxed flag
    // in the array fits it.
    return (IConfigExpressionServices)classKind.getDeclaredConstructor(Context.class, String.class, Boolean.class).newInstance(constructorParams);
  }
  
  // Get access to a particular version of the ConfigExpressionServices layer
  @Deprecated
  public static IConfigExpressionServices
  getExpressionServices(Context iCtx, 
                        String  iXSDPath) throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgExpressionServices");

    Object[] constructorParams = new Object[] {iCtx, iXSDPath};
    return (IConfigExpressionServices)classKind.getDeclaredConstructor(Context.class, String.class).newInstance(constructorParams);
  }
  
  // Get access to a particular version of the ConfigExpressionServices layer
  @Deprecated
  public static IConfigExpressionServices
  getExpressionServices(String  iXSDPath) throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgExpressionServices");

    Object[] constructorParams = new Object[] {iXSDPath};
    return (IConfigExpressionServices)classKind.getDeclaredConstructor(String.class).newInstance(constructorParams);
  }
  
  // Get access to a particular version of the ConfigExpressionOperationServices layer
  public static IConfigExpressionOperationServices
  getExpressionOperationServices(Context iCtx, 
                                 String  iXSDPath, 
                                 boolean iProcessThroughMQL) throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgExpressionOperationServices");

    Object[] constructorParams = new Object[] {iCtx, iXSDPath, iProcessThroughMQL};
    return (IConfigExpressionOperationServices)classKind.getDeclaredConstructor(Context.class, String.class, Boolean.class).newInstance(constructorParams);
  }
  
  // Get access to a particular version of the ConfigExpressionOperationServices layer
  @Deprecated
  public static IConfigExpressionOperationServices
  getExpressionOperationServices(Context iCtx, 
                                 String  iXSDPath) throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgExpressionOperationServices");

    Object[] constructorParams = new Object[] {iCtx, iXSDPath};
    return (IConfigExpressionOperationServices)classKind.getDeclaredConstructor(Context.class, String.class).newInstance(constructorParams);
  }
  
  // Get access to a particular version of the ConfigExpressionOperationServices layer
  @Deprecated
  public static IConfigExpressionOperationServices
  getExpressionOperationServices(String  iXSDPath) throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgExpressionOperationServices");

    Object[] constructorParams = new Object[] {iXSDPath};
    return (IConfigExpressionOperationServices)classKind.getDeclaredConstructor(String.class).newInstance(constructorParams);
  }
  
  // Get access to a particular version of the ConfigExpressionAnalysisServices layer
  public static IConfigExpressionAnalysisServices
  getExpressionAnalysisServices(String iXSDPath) throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgExpressionAnalysisServices");

    Object[] constructorParams = new Object[] {iXSDPath};
    return (IConfigExpressionAnalysisServices)classKind.getDeclaredConstructor(String.class).newInstance(constructorParams);   
  }
  
  // Get access to a particular version of the ConfigExpressionAnalysisServices layer (context and mode are ignored)
  @Deprecated
  public static IConfigExpressionAnalysisServices
  getExpressionAnalysisServices(Context iCtx, 
                                String  iXSDPath, 
                                boolean iProcessThroughMQL) throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgExpressionAnalysisServices");

    // Only the path reaches the constructor; iCtx and iProcessThroughMQL are dropped.
    Object[] constructorParams = new Object[] {iXSDPath};
    return (IConfigExpressionAnalysisServices)classKind.getDeclaredConstructor(String.class).newInstance(constructorParams);	  
  }
  
  // Access to the ConfigDataMigrationServices
  public static IConfigDataMigrationServices
  getDataMigrationServices(    String iXSDPath) throws Exception { 
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgDataMigrationServices");
    return (IConfigDataMigrationServices)classKind.getDeclaredConstructor(String.class).newInstance(iXSDPath);
  }
  
  // Access to the ConfigHistorizationServices
  public static IConfigHistorizationServices
  getConfigHistorizationServices() throws Exception {      
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgHistorizationServices");
    return (IConfigHistorizationServices)classKind.getDeclaredConstructor().newInstance();
  }  
  
  // Access to the ConfigFilteringServices without modeler access
  public static IConfigFilteringServices    
  getFilteringServices() throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgFilteringServices");
    // The null must be wrapped in an array. newInstance(null) would pass no arguments and fail on
    // the one-parameter constructor, while new Object[]{null} passes a single null modeler access.
    return (IConfigFilteringServices)classKind.getDeclaredConstructor(IConfigPrivateModelerAccess.class).newInstance(new Object[]{null});
  }
  
  // Access to the ConfigFilteringServices with the given modeler access
  public static IConfigFilteringServices    
  getFilteringServices(IConfigPrivateModelerAccess iProcessMode) throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgFilteringServices");
    // iProcessMode is not an Object[], so varargs wraps it into a one-element array even when it
    // is null.
    return (IConfigFilteringServices)classKind.getDeclaredConstructor(IConfigPrivateModelerAccess.class).newInstance(iProcessMode);
  }
  
  // Access to the ConfigEffectivityServices       
  public static IConfigEngineEffectivityServices  
  getEffectivityServices(String iXSDPath) throws Exception {        
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgEffectivityServices");
    return (IConfigEngineEffectivityServices) classKind.getDeclaredConstructor(String.class).newInstance(iXSDPath);
  }
  
  // Access to the ConfigTreeSeriesServices  
  public static IConfigTreeSeriesServices 
  getTreeSeriesServices(String iXSDPath) throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgTreeSeriesServices");
    
    Object[] constructorParams = new Object[] {iXSDPath, true};
    // This constructor takes a primitive boolean, so boolean.class is required, and newInstance
    // unboxes the Boolean from the array. true marks the string as an XSD path.
    return (IConfigTreeSeriesServices) classKind.getDeclaredConstructor(String.class, boolean.class).newInstance(constructorParams);
  }
  
  // Access to the ConfigTreeSeriesServices  from the TreeSeries XML content itself
  public static IConfigTreeSeriesServices  
  getTreeSeriesServicesFromXMLContent(String iXMLContent) throws Exception {        
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgTreeSeriesServices");

    // false tells the same constructor that the string is the tree-series XML itself rather than a
    // path.
    Object[] constructorParams = new Object[] {iXMLContent, false};
    return (IConfigTreeSeriesServices) classKind.getDeclaredConstructor(String.class, boolean.class).newInstance(constructorParams);
  }
  
  /**
   * Builds tree-series services from a computation rule together with an XSD path, through a
   * two-String constructor.
   */
  public static IConfigTreeSeriesServices 
  getTreeSeriesServicesFromComputationPolicy(String iComputationRule, String iXSDPath) throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgTreeSeriesServices");
    
    Object[] constructorParams = new Object[] {iComputationRule, iXSDPath};
    // Both parameters are Strings, so only position tells them apart: rule first, XSD path second.
    // Swapping them would still compile and find the constructor.
    return (IConfigTreeSeriesServices) classKind.getDeclaredConstructor(String.class, String.class).newInstance(constructorParams);
  }
  
  // Access to the ConfigMilestoneServices  
  public static IConfigMilestonesServices
  getMilestonesServices() throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PLMxCfgMilestonesServices");
    return (IConfigMilestonesServices)classKind.getDeclaredConstructor().newInstance();
  }
  
  ///////////////////////////////////////////////////////////////////////////////
  // Rendering administration
  
  // access to decoupling rendering administration
  public static IConfigDecouplingActivation getDecouplingParam()  throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.DecouplingActivationServices");
    return (IConfigDecouplingActivation)classKind.getDeclaredConstructor().newInstance();
  }
  
  // access to milestone rendering administration
  public static IConfigMilestoneActivation getMilestoneParam()  throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.MilestoneActivationService");
    return (IConfigMilestoneActivation)classKind.getDeclaredConstructor().newInstance();
  }
  
  // access to ExpandERWithMatrix rendering administration
  public static IConfigExpandERWithMatrixActivation getExpandERWithMatrixParam()  throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.ExpandERWithMatrixActivationService");
    return (IConfigExpandERWithMatrixActivation)classKind.getDeclaredConstructor().newInstance();
  }
  
  // access to Static Mapping administration
  public static IConfigStaticMappingActivation  getStaticMappingActivationParam()  throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.StaticMappingActivationService");
    return (IConfigStaticMappingActivation)classKind.getDeclaredConstructor().newInstance();
  }
  
  // access to CompositionMatrix administration
  public static IConfigCompositionMatrixActivation  getCompositionMatrixActivationParam()  throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.CompositionMatrixActivationService");
    return (IConfigCompositionMatrixActivation)classKind.getDeclaredConstructor().newInstance();
  }
  
  // access to Unit filtering administration
  public static IConfigUnitFilteringActivation  getUnitFilteringActivationParam()  throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.UnitFilteringActivationService");
    return (IConfigUnitFilteringActivation)classKind.getDeclaredConstructor().newInstance();
  }
  
  // access to Change multi-model control administration
  public static IConfigChangeMultiModelControlActivation  getChangeMultiModelControlActivationParam()  throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.ChangeMultiModelControlActivation");
    return (IConfigChangeMultiModelControlActivation)classKind.getDeclaredConstructor().newInstance();
  }
  
  // access to PnO administration
  public static IConfigPnOActivation getPnOParam()  throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.PnOActivationServices");
    return (IConfigPnOActivation)classKind.getDeclaredConstructor().newInstance();
  }
  
  // accesss to Instance Cutoff get expression
  public static IConfigInstanceCutOffGetExpression getInstanceCutOffGetExpressionParam() throws Exception {
	    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.InstanceCutOffGetExpression");
	    return (IConfigInstanceCutOffGetExpression)classKind.getDeclaredConstructor().newInstance();
  }

  // accesss to Instance Cutoff set expression
  public static IConfigInstanceCutOffSetExpression getInstanceCutOffSetExpressionParam() throws Exception {
  	  Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.InstanceCutOffSetExpression");
  	  return (IConfigInstanceCutOffSetExpression)classKind.getDeclaredConstructor().newInstance();
  }

  // access to Unit single instantiation administration
  public static IConfigUnitActivation  getUnitParam()  throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.UnitActivationServices");
    return (IConfigUnitActivation)classKind.getDeclaredConstructor().newInstance();
  }
  
  // access to contextual date administration
  public static IConfigContextualDateActivation getContextualDateParam()  throws Exception {
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.ContextualDateActivationServices");
    return (IConfigContextualDateActivation)classKind.getDeclaredConstructor().newInstance();
  }   

  // Access to ConfigNewAttachModelActivation  
  public static IConfigNewAttachModelActivation 
  getNewAttachModelParam() throws Exception {      
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.ConfigNewAttachModelActivation");
    return (IConfigNewAttachModelActivation)classKind.getDeclaredConstructor().newInstance();
  }

  ///////////////////////////////////////////////////////////////////////////////
  // Hidden service: get access to hidden data value
  public static IConfigHiddenDataValue
  getConfigHiddenDataItf() throws Exception {      
    Class<?> classKind = Class.forName("com.lanvebex.vplm.config.appservices.implementation.ConfigHiddenDataValue");
    return (IConfigHiddenDataValue)classKind.getDeclaredConstructor().newInstance();
  }
  
  ///////////////////////////////////////////////////////////////////////////
  // Generation of the XML Extracts used to compute the filter binaries
  ///////////////////////////////////////////////////////////////////////////
  
  // in : the Dictionary Name & Uuid, the Unit Number, MV Uuid, Name & Revision, MP Uuid, Name & Revision, full XML Dico extract if any
  public static String generateXMLDico(String iUnitDicoName, 
                                       String iUnitDicoUuid, 
                                       String iUnitNumber, 
                                       String iMVUuid,
                                       String iMVName,
                                       String iMVRevision,
                                       String iMVDescription,
                                       String iMVTreeEvalIndex,
                                       String iMPPUuid,
                                       String iMPPName,
                                       String iMPPRevision, 
                                       String iMPPDescription,
                                       String iMPPTreeEvalIndex,
                                       String iFullXmlDicoContent) throws Exception {
    // Builds a complete dictionary document: the root tag with the dictionary identity, then
    // optional Unit, ProductState and ManufPlan series, then iFullXmlDicoContent copied verbatim.
    // Values are concatenated as-is, so callers must escape them (see addEscapeSequence). A null
    // value that gets concatenated appears as the text null. iFullXmlDicoContent must be a
    // fragment of child elements, with no XML declaration or root of its own.
    ConfigTrace.TraceIn("ConfigDictionaryServices", "generateXMLDico");

    String modelAsXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                        + "<CfgDictionary xmlns=\"urn:com:lanvebex:config:dictionary\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema-instance\" ";

    // definition of the name, physical id of the dictionary
    modelAsXML += "Uuid=\"x'" + iUnitDicoUuid + "'\" Name=\"" + iUnitDicoName + "\" ";

    // close of the first tag
    modelAsXML += "xs:schemaLocation=\"urn:com:lanvebex:config:dictionary CfgDictionaryDefinitionV3.xsd\">";

    // additional elements if needed : build Unit ... the input XML could already contain the Unit series, in which case no need to add it
    // find easily "<Series Type="Unit"" in the input XML
    if (iUnitNumber!=null) {
      // The Unit series carries the dictionary Uuid and Name, not the unit number; iUnitNumber
      // only decides whether it is emitted. If the extract already contains a Unit series tag,
      // this method adds no second one.
      boolean addBuildUnit= true;
      if (iFullXmlDicoContent!=null && iFullXmlDicoContent.contains("<Series Type=\"Unit\""))
        addBuildUnit=false;
        
      if (addBuildUnit)
        modelAsXML += "<Series Type=\"Unit\" Uuid=\"x'" + iUnitDicoUuid + "'\" Name=\"" + iUnitDicoName + "\" />";
      else
        ConfigTrace.Trace("ConfigDictionaryServices", "The input XML Dico extract already contains a Build");
    }

    if (iMVUuid != null) {
      boolean addMv = true;
      // The duplicate test is a plain substring search. The Uuid appearing anywhere in the
      // extract, in any element or attribute, skips the ProductState series.
      if (iFullXmlDicoContent!=null && iFullXmlDicoContent.contains(iMVUuid))
        addMv=false;
        
      if (addMv) {
        // Example: Uuid A1 is written as Uuid="x'A1'". The TreeSeries takes the dictionary Uuid
        // and Name; only the inner element carries the model version's own values.
        modelAsXML += "<TreeSeries Type=\"ProductState\" Uuid=\"x'" + iUnitDicoUuid + "'\" Name=\"" +  iUnitDicoName + "\" >"
                      + "<TreeSeriesElement Name=\"" + iMVName + "\" Uuid=\"x'" + iMVUuid + "'\" TreeEvalIndex=\"" + iMVTreeEvalIndex + "\" Description=\"" + iMVDescription + "\" Revision=\"" + iMVRevision + "\" />"
                      + "</TreeSeries>";
      } else
        ConfigTrace.Trace("ConfigDictionaryServices", "The input XML Dico extract already contains this Model Version");
    }
    if (iMPPUuid != null) {
      boolean addMP= true;
      // Same substring rule as for the model version, keyed on the manufacturing plan Uuid.
      if (iFullXmlDicoContent!=null && iFullXmlDicoContent.contains(iMPPUuid))
        addMP=false;

      if (addMP) {
        modelAsXML += "<TreeSeries Type=\"ManufPlan\" Uuid=\"x'" + iUnitDicoUuid + "'\" Name=\"" +  iUnitDicoName + "\" >"
                      + "<TreeSeriesElement Name=\"" + iMPPName + "\" Uuid=\"x'" + iMPPUuid + "'\" TreeEvalIndex=\"" + iMPPTreeEvalIndex + "\" Description=\"" + iMPPDescription + "\" Revision=\"" + iMPPRevision + "\" />"
                      + "</TreeSeries>";
      } else
        ConfigTrace.Trace("ConfigDictionaryServices", "The input XML Dico extract already contains this Manufacturing Plan");
    }
    
    // Appended after the generated series and still inside the root element, which is closed just
    // below.
    if (iFullXmlDicoContent!=null) {
      modelAsXML += iFullXmlDicoContent;
    }
    
    // end of document
    modelAsXML += "</CfgDictionary>"; 
    ConfigTrace.Trace("ConfigDictionaryServices", "modelAsXML : " + modelAsXML);

    // return the model
    ConfigTrace.TraceOut("ConfigDictionaryServices");
    return modelAsXML;
  }

  // XML Filter generation - return the input filter / context
  public static String generateXMLFilter( 
                                          String  iDicoAlias,
                                          String  iMVName,
                                          String  iMVRevision,
                                          String  iMPPName,
                                          String  iMPPRevision,
                                          String  iUnitNumber,
                                          String  iFullXMLFilterExtract,
                                          boolean isStrictMode) throws Exception {
    // Builds a filter document. If iFullXMLFilterExtract contains "</Context>", it is split into
    // its opening tag and its body, so the generated series land inside that Context. Element
    // order is: Context start, ProductState, ManufPlan, extract body, Unit series, Context end.
    // Values are concatenated unescaped.
    ConfigTrace.TraceIn("ConfigDictionaryServices", "generateXMLFilter");

    String usecaseContext=null;
    int indexEnd = -1;
    if (iFullXMLFilterExtract!=null) {
      // Extract first begin node "<Context>"
      indexEnd = iFullXMLFilterExtract.indexOf("</Context>");
      // The text up to the first '>' is taken as the Context opening tag. Example: "<Context
      // A='1'><X/></Context>" gives "<Context A='1'>" and the body "<X/>". Anything after
      // "</Context>" is dropped. The first '>' must come before "</Context>", otherwise substring
      // throws. Without "</Context>", the extract is appended whole and no Context wrapper is
      // written.
      int indexFirstNodeEnd = iFullXMLFilterExtract.indexOf(">");
      ConfigTrace.Trace("ConfigDictionaryServices", "indexEnd          : "+indexEnd);
      ConfigTrace.Trace("ConfigDictionaryServices", "indexFirstNodeEnd : "+indexFirstNodeEnd);
      if (indexEnd!= -1) {
        usecaseContext = iFullXMLFilterExtract.substring(0, indexFirstNodeEnd+1).trim();
        iFullXMLFilterExtract = iFullXMLFilterExtract.substring(indexFirstNodeEnd+1, indexEnd).trim();
        ConfigTrace.Trace("ConfigDictionaryServices", "ContextNodeStart : "+usecaseContext);
        ConfigTrace.Trace("ConfigDictionaryServices", "XMLFilterExtract : "+iFullXMLFilterExtract);
      }
    }
    
    // definition of the XML header, and definition of the Filter Selection Mode
    String filterAsXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                         + "<CfgFilterExpression xmlns:xs='http://www.w3.org/2001/XMLSchema-instance' xmlns='urn:com:lanvebex:config' xs:schemaLocation='urn:com:lanvebex:config CfgFilterExpression.xsd'>";
    // isStrictMode only picks the SelectionMode attribute; the rest of the document is the same.
    if (isStrictMode)
      filterAsXML += "<FilterSelection SelectionMode='Strict'>";
    else
      filterAsXML += "<FilterSelection SelectionMode='150%'>";

    // add the Context start node
    if (indexEnd!=-1)
      filterAsXML += usecaseContext;
    
    // if the MP or MV is selected
    if (iMVRevision != null && iMVName!=null) {
      // A tree series is written only when both name and revision are given; a name without a
      // revision emits nothing.
      filterAsXML += "<TreeSeries Type=\"ProductState\" Name=\"" + iDicoAlias + "\">";
      filterAsXML += "<Single Name=\"" + iMVName + "\" Revision=\"" + iMVRevision + "\"/>";
      filterAsXML += "</TreeSeries>";
    }
    if (iMPPRevision != null && iMPPName!=null) {
      filterAsXML += "<TreeSeries Type=\"ManufPlan\" Name=\"" + iDicoAlias + "\">";
      filterAsXML += "<Single Name=\"" + iMPPName + "\" Revision=\"" + iMPPRevision + "\"/>";
      filterAsXML += "</TreeSeries>";      
    }

    // add the all the elements passed in iFullXMLFilterExtract context structure
    if (iFullXMLFilterExtract!=null)
      filterAsXML += iFullXMLFilterExtract;

    // add an XMLUnit element if the number is not null
    if (iUnitNumber != null) {
      // The Unit series goes after the extract body but still inside the Context, as a single
      // value.
      filterAsXML += "<Series Type=\"Unit\" Name=\"" + iDicoAlias + "\"><SingleValue Value=\"" + iUnitNumber + "\"/></Series>";
    }

    // end of document
    if (indexEnd!= -1)
      filterAsXML += "</Context>";
    filterAsXML += "</FilterSelection></CfgFilterExpression>";
    ConfigTrace.Trace("ConfigDictionaryServices", "filterXML  : " + filterAsXML);

    ConfigTrace.TraceOut("ConfigDictionaryServices");
    return filterAsXML;
  }  

  // The filter & dictionary extracts are already generated : generate the right filter binaries
  public static String callGenerateFilterExpressionData(Context iCtx, String iFilterAsXML, String iDicoAsXML) throws Exception {
    // Compiles a filter against a one-entry dictionary list and returns the compiled form of the
    // single result. Throws when generation yields no result, or more than one.
    ConfigTrace.TraceIn("ConfigDictionaryServices", "callGenerateFilterExpressionData");
    
    // Invocation of the method to generate the filter cfg data
    IConfigExpressionServices.FilterXMLData cfgInputExpr             = new IConfigExpressionServices.FilterXMLData();
    cfgInputExpr.xmlFilterExpression = iFilterAsXML;
    IConfigExpressionServices.CfgExpressionView   cfgViewMode        = IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT;
    IConfigExpressionServices.ExpressionContext   cfgContext         = new IConfigExpressionServices.ExpressionContext();

    // create a list encapsulating the XML Dico extract - put it in the cfgContext
    ArrayList<String> dicoList = new ArrayList<String>();
    dicoList.add(iDicoAsXML);      
    cfgContext.listDictionaries = dicoList;
    
    // get the XSD path, or a fake value if the XML services are not reachable
    String XSDPath=null;
     
    try {
      @SuppressWarnings("rawtypes")
	  Class cls = Class.forName("com.lanvebex.vplm.config.services.ConfigExpressionXMLServices");
      Class<?>[] formalParameters = new Class<?>[] {Context.class};
      @SuppressWarnings("unchecked")
      java.lang.reflect.Method meth = cls.getMethod("getXSDPath", formalParameters);
      Object[] actualParameters = new Object[] {iCtx};
      XSDPath = (String)meth.invoke(null, actualParameters);  
    } catch (Exception exc) {
      ConfigTrace.Trace("ConfigDictionaryServices", "cannot access ConfigExpressionXMLServices, setting a fake value for XSDPath");
      XSDPath="FakeXSDPathValue";
    }

    ConfigTrace.Trace("ConfigDictionaryServices", "XSDPath : " + XSDPath);
    // Uses the two-argument form, so no MQL processing flag is passed.
    IConfigExpressionServices cfgExpressionSvc = ConfigServicesToolbox.getExpressionServices(iCtx, XSDPath);
    
    // generate the compiled binary
    IConfigExpressionServices.ExpressionCfgData[] listOutputData = null; 
    try {
      // One input expression and one view, so exactly one result is expected. An exception here
      // leaves listOutputData null, which surfaces as the invalid-filter error below.
      listOutputData = cfgExpressionSvc.generateFilterExpressionData(cfgContext, new IConfigExpressionServices.FilterXMLData[] {cfgInputExpr}, new IConfigExpressionServices.CfgExpressionView[] {cfgViewMode});
    } catch (Exception exc) {
      // filter not correct
    } 

    // if no data, then the filter is wrong
    if (listOutputData==null || listOutputData.length==0) {
      // TraceOut before each throw keeps trace entries and exits paired.
      ConfigTrace.TraceOut("ConfigDictionaryServices");
      throw new Exception("Error in the method \"getCompiledFilterBinary\" of the class \"ConfigFilterBinaryServices\" - The input XML of the filter is not correctly defined, please check it");
    } else if (listOutputData.length!=1) {
      ConfigTrace.TraceOut("ConfigDictionaryServices");
      throw new Exception("Error in the method \"getCompiledFilterBinary\" of the class \"ConfigFilterBinaryServices\" - the filter expression is not correct");
    }

    // get the compiled binary
    String compiledBinary = listOutputData[0].exprCompiledForm;
    ConfigTrace.Trace("ConfigDictionaryServices", "compiledBinary : " + compiledBinary);
    
    // return the compiled binary
    ConfigTrace.TraceOut("ConfigDictionaryServices");
    return compiledBinary;
  }
  
  // Generate the dictionary & filter extracts of a unit, then generate the filter binaries
  public static String getUnitFilterBinaries(Context iCtx, String iModelName, String iModelPhysicalID, String iUnitNumber, boolean isStrict) throws Exception {
    // The model name serves both as the dictionary name and as the filter alias, so the filter's
    // Unit series names the dictionary this extract defines. With no product state, manufacturing
    // plan or extract, both documents hold only the Unit series, and only when iUnitNumber is not
    // null.
    ConfigTrace.TraceIn("ConfigDictionaryServices", "getUnitFilterBinaries");
    ConfigTrace.Trace("ConfigDictionaryServices", "modelName       : " + iModelName);
    ConfigTrace.Trace("ConfigDictionaryServices", "modelPhysicalID : " + iModelPhysicalID);
    ConfigTrace.Trace("ConfigDictionaryServices", "unitNumber      : " + iUnitNumber);
    ConfigTrace.Trace("ConfigDictionaryServices", "isStrict        : " + isStrict);
    
    // no product state, no manuf plan
    String dicoAsXML = generateXMLDico(addEscapeSequence(iModelName), iModelPhysicalID, addEscapeSequence(iUnitNumber), null, null, null, null, null, null, null, null, null, null, null);

    // generate the filter
    String filterAsXML = generateXMLFilter(addEscapeSequence(iModelName), null, null, null, null, addEscapeSequence(iUnitNumber), null, isStrict);

    // generate the filter expression binaries
    String filterData = callGenerateFilterExpressionData(iCtx, filterAsXML, dicoAsXML);

    ConfigTrace.TraceOut("ConfigDictionaryServices");
    return filterData;
  }

  
  // Add escape sequence to the XML String passed as input
  public static String addEscapeSequence(String input) throws Exception {
	  // Replaces the five XML special characters with entities. Null and empty strings are
	  // returned unchanged.
	  ConfigTrace.TraceIn("ConfigDictionaryServices", "addEscapeSequence");

	  // return if input is null or empty
	  if (input==null || input.isEmpty()) {
	    ConfigTrace.TraceOut("ConfigDictionaryServices");
		return input;
	  }

	  // & must be replaced first, otherwise the & of entities added below would be escaped again.
	  // Example: a"b gives a&quot;b, but with & handled last it would become a&amp;quot;b.
	  // replaceAll takes regular expressions, yet none of these five characters is special there,
	  // and & has no meaning in a replacement string.
	  if (input.contains("&"))
		  input = input.replaceAll("&", "&amp;");

	  if (input.contains("\""))
		  input= input.replaceAll("\"", "&quot;");

	  if (input.contains("'"))
		  input= input.replaceAll("'", "&apos;");

	  if (input.contains("<"))
		  input= input.replaceAll("<", "&lt;");

	  if (input.contains(">"))
		  input= input.replaceAll(">", "&gt;");

	  ConfigTrace.TraceOut("ConfigDictionaryServices");
	  return input;
  }
  
}
