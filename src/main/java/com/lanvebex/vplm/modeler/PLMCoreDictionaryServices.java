package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryAttribute;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryDefinedRelation;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryExtensionType;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryIdentifierSet;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

// =============================================================================================================
/**
 *  Class obtain attributes type and values
 */
public class PLMCoreDictionaryServices
{

  /**
   * Visibility levels: 1 keeps attributes whose visibility is "User", and 2 keeps "User" or
   * "Modeler". In getAttributesWithTypes, any other value, including 3, adds no dictionary
   * attributes.
   */
  public static final int PUBLIC_ATTRIBUTES     = 1;
  public static final int PROTECTED_ATTRIBUTES  = 2;
  static final int PRIVATE_ATTRIBUTES    = 3;
 
  /**
   * Core type indices are 1-based positions in this array, so 1 is "PLMCoreReference" and 8 is
   * "CBPRelationClass". getModelerType subtracts one and getCoreTypeIndex adds one, so the order
   * must stay fixed.
   */
  static final String[] coreType = { "PLMCoreReference","PLMCoreInstance","PLMCoreRepReference","PLMCoreRepInstance",
                                     "PLMConnection","PLMPort","CBPClass","CBPRelationClass"}; 

  private static final XLogger _log = XLoggerFactory.getXLogger(PLMCoreDictionaryServices.class);
    
  /**
   * Returns the keys of the attribute map in hash order, copied into a new list. It returns null
   * when no map is built.
   */
  public static synchronized List getAttributes(Context iContext, String iState, int iMask, int iVisibility)
  {
    List attrinternal = null;
      
   // obtain all attributes type with specific visibility (User, Modeler, Administrator)
   Map attr = getAttributesWithTypes(iContext,iState, iMask, iVisibility);
   if ( attr != null)
      attrinternal = new ArrayList(attr.keySet());
    
   return attrinternal;
  }

  public static synchronized List getAttributes(Context iContext, String iModelerName, String iTypeName, int iVisibility)
  {
    List attrinternal = null;
    // obtain all attributes type with specific visibility (User, Modeler, Administrator)
   Map attr = getAttributesWithTypes(iContext,iModelerName, iTypeName, iVisibility);
   if ( attr != null) 
      attrinternal = new ArrayList(attr.keySet());
    
   return attrinternal;
  }

// ------------------------------------------------------------
// =============================================================================================================
/**
 *  Class obtain attributes type and values
 * return an hashMap with string type instead of internal type
 * even for enum
 */
  static synchronized Map getAttributesWithTypesStr(Context iContext, String iState, int iMask, int iVisibility) 
  /* ------------------------------------------------------------ */ 
  {
    // Values become type names: the enum name for enum attributes, the attribute type for other
    // attributes, and the target type name for relations. Any value that is not an attribute is
    // cast as a defined relation.
    Map attr = getAttributesWithTypes(iContext, iState, iMask, iVisibility); 
    if (attr == null)
      return null;
   
    Map attrinternal = new HashMap(attr.size());

    Iterator iter = attr.values().iterator();
    while ( iter.hasNext()) 
    {
	   Object obj = iter.next();
     if ( obj instanceof IVPLMCoreDictionaryAttribute ) // get the attributes
     {
       IVPLMCoreDictionaryAttribute attributes = (IVPLMCoreDictionaryAttribute)obj;
       String name = attributes.getName(iContext);
       if (attributes.isEnumType(iContext)) {
         attrinternal.put(name, (attributes.getEnum(iContext)).getName(iContext));
       }
       else {
         attrinternal.put(name, attributes.getAttributeType(iContext));
       }
     }
     else // get the end types
     {
       IVPLMCoreDictionaryDefinedRelation relation = (IVPLMCoreDictionaryDefinedRelation)obj;
       String name = relation.getName(iContext);            
       attrinternal.put(name, (relation.getTargetType(iContext).getName(iContext)));
    }
	}
  return attrinternal;
}

// ------------------------------------------------------------
// =============================================================================================================
/**
 *  Class obtain attributes type and values
 * return an hashMap with DictionaryAttribut object
 * even for enum
 */
  static synchronized Map getAttributesWithTypes(Context iContext, String iState, 
                                                 int iMask, int iVisibility) 
// ------------------------------------------------------------
  {
    

    // state can be "plm/." or "plmdrafting/.PLMDocDraft." or ...

    // get the type 
    String realType = PLMDictionaryServices.getPLMType( iContext, iState, iMask);
    // The business type is the text after the first "/", so "Mod/TypeA" gives "TypeA". With no
    // slash, indexOf gives -1 and the whole string is kept. A null type gives a null result.
    if ( realType != null) {
      // get the business type, placed after the modeler name
      String busType     = realType.substring(realType.indexOf("/")+1);

      // get all attributes, visibility is not a filter,
      // it's only a parameter to filter the modeler or user attributes
      // user is reserved only for Application Raw / Manufacturer Raw attributes
      // If we want user attributes, we have URI AttRef from instance
      // identifier only returns the internal name of attributes stored in dic
      return getAttributesWithTypes(iContext, iState, busType, iVisibility);
    }
    
    return null;
  }

  // attributes are provided ( override attribute number )
  // ------------------------------------------------------------
  static synchronized Map getAttributesWithTypes(Context iContext, String iState, String iBusType, int iVisibility) 
  // ------------------------------------------------------------
  {
    if (iState == null)
      return null;
    
    Map attrinternal = null;
    String busType    = iBusType;
    String modelerName = null;

    // Case of Ext type NLS handler
    String typeNLSName = null;
    // getattributesWithTypes(iState must be modelerName.Ext(modelerNameExt/busTypeExt)
    {
      // "Mod.Ext(ExtMod/ExtType)" gives modeler "Mod" and extension "ExtMod/ExtType". The +5 skips
      // ".Ext(", and the last character, assumed to be ")", is dropped.
      int indiceExt = iState.indexOf(".Ext(");
      if (indiceExt != -1)
      {
        modelerName = iState.substring(0,indiceExt);
      
        typeNLSName = iState.substring(indiceExt+5,iState.length()-1);
        // extract the modeler name and busType ( that is after the .Ext( )
      }
      else
      {
        // in the case where state is equal to a business type
        // invoke is done only with string, must provide state type 
        modelerName = iState;
      }
    }
    
    // get the type for this state
    IVPLMCoreDictionaryType type = getModelerType(iContext, modelerName,busType);
  
    if (type != null) {

      // get all attributes, visibility is not a filter,
      // it's only a parameter to filter the modeler or user attributes
      // user is reserved only for Application Raw / Manufacturer Raw attributes
      // If we want user attributes, we have URI AttRef from instance
      // identifier only returns the internal name of attributes stored in dic
      
      List dicattributes = type.getAttributes(iContext,true);  
      
      // Keys are plain attribute names, relation names, and extension attributes prefixed
      // "Ext(modeler/name).". A later put with an equal key replaces the earlier value.
      attrinternal = new HashMap(8);
      Iterator i = dicattributes.iterator();
      while ( i.hasNext() )
      {
        IVPLMCoreDictionaryAttribute attributes = (IVPLMCoreDictionaryAttribute)i.next();
        if (iVisibility == PUBLIC_ATTRIBUTES)
        {
          // Nested attributes are kept only if their visibility is non-null and set to "User"
          if (attributes.getPLMVisibility(iContext) != null && attributes.getPLMVisibility(iContext).equals("User")) {
            attrinternal.put(attributes.getName(iContext), attributes);
          }
        }
        else if (iVisibility == PROTECTED_ATTRIBUTES)  // modeler
        {
          // Nested attributes are kept only if their visibility is non-null and set to "User" or "Modeler"
          if (attributes.getPLMVisibility(iContext) != null && (attributes.getPLMVisibility(iContext).equals("User") ||
                                       attributes.getPLMVisibility(iContext).equals("Modeler"))) {
            attrinternal.put(attributes.getName(iContext), attributes);
          }
        }
        // no filtering for the vkitadmapp == private attributes
      }
   
     // -----------------------------------------------------------------------------------
     // Get defined relationships type from modeler
     // mandatory defined relationship should be included in inner types read
     // -----------------------------------------------------------------------------------
      List definedRelations = type.getDefinedRelations(iContext,true); // get parents and children
      Iterator itEndedTypes = definedRelations.iterator();
      while ( itEndedTypes.hasNext() ) 
      {
        IVPLMCoreDictionaryDefinedRelation relation = (IVPLMCoreDictionaryDefinedRelation) itEndedTypes.next();
        // Mandatory relations are added whatever the visibility; optional ones never are.
        if (relation.isMandatory() == true) {
          // inner types are optional,  only include them if they are mandatory
          attrinternal.put(relation.getName(iContext), relation );
        }
      }
      
      // -----------------------------------------------------------------------------------
      // Case of Ext type NLS handler
      // getattributesWithTypes(iState must be modelerNameExt/busTypeExt.Ext(modelerName/busType)
      // -----------------------------------------------------------------------------------
      //
      if (typeNLSName != null) 
      {

        IVPLMCoreDictionaryExtensionType typeNLS = getExtensionType(iContext,type,typeNLSName);
        
        if (typeNLS != null) {

          String prefix = "Ext("+typeNLS.getModeler(iContext).getName(iContext)+"/"+typeNLS.getName(iContext)+").";
          List extattributes = typeNLS.getAttributes(iContext,true);
          i = extattributes.iterator();
          while ( i.hasNext() ) {
            IVPLMCoreDictionaryAttribute attributes = (IVPLMCoreDictionaryAttribute)i.next();
            if (iVisibility == PUBLIC_ATTRIBUTES)
            {
              // Nested attributes are kept only if their visibility is non-null and set to "User"
              if (attributes.getPLMVisibility(iContext) != null && attributes.getPLMVisibility(iContext).equals("User")) {
                attrinternal.put(prefix + attributes.getName(iContext), attributes);
              }
            }
            else if (iVisibility == PROTECTED_ATTRIBUTES)  // modeler
            {
              // Nested attributes are kept only if their visibility is non-null and set to "User" or "Modeler"
              if (attributes.getPLMVisibility(iContext) != null && (attributes.getPLMVisibility(iContext).equals("User") ||
                                           attributes.getPLMVisibility(iContext).equals("Modeler"))) {
                  attrinternal.put(prefix + attributes.getName(iContext), attributes);
              }
            }
          } 
        }
      }
    }
    // remove internal attributes from the list
    //
    int index = PLMDictionaryServices.getCoreType(iContext, modelerName + "/" + busType);
    List attributes = getInternalCoreAttributes(iContext,index);
    if (attrinternal != null && attributes != null) {
      attrinternal.keySet().removeAll(attributes);
    }
    
    return attrinternal;
  }

  // Cette methode retrouve un nodeType de nom name au sein de la liste des extensions du contexte
  // donne
  static synchronized IVPLMCoreDictionaryExtensionType getExtensionType(Context iContext, IVPLMCoreDictionaryType iType ,String iName)
  {
    //
    if (iType == null) {
      return null;
    }
    IVPLMCoreDictionaryExtensionType result = null;
    IVPLMCoreDictionaryExtensionType current = null;
    String modelerName = null;
    String extName = null;
    
    // "ExtMod" matches the first extension of that modeler. "ExtMod/ExtType" also requires the
    // extension name. List order decides which match wins.
    int indiceSlash = iName.indexOf("/");
    if (indiceSlash < 0) {
      modelerName = iName;
    } else {
      modelerName = iName.substring(0, indiceSlash);
      extName = iName.substring(indiceSlash + 1);
    }

    // get extension types
    List types = iType.getExtensionTypes(iContext,true);
    //
    Iterator i = types.iterator();
  
    while (i.hasNext() && ( result == null) )
    {
      current = (IVPLMCoreDictionaryExtensionType) i.next();
      
      if ( (current.getModeler(iContext).getName(iContext)).equals(modelerName))
          if ( (extName == null) || (current.getName(iContext).equals(extName)))
            result = current;
    }
  
    return result;
  }


  /**
   * A new factory instance is created on every call.
   */
  private static IVPLMCoreDictionaryModeler retrieveModelerFromCustoType(Context iContext, String iModelerName ) {

    // Retrieve modeler  for the type

    VPLMCoreDictionaryFactory factoryCliRun = VPLMCoreDictionaryFactory.createInstance();

    IVPLMCoreDictionaryModeler modeler = factoryCliRun.getDictionary().getModeler(iContext, iModelerName);
   
    return modeler;

  }

  
  // ------------------------------------------------------------
  //
  // get the PLMCoreModeler for a predefined type
  // PLMCoreReference, PLMCoreInstance, ...
  static synchronized IVPLMCoreDictionaryType getModelerType(Context iContext, String iModelerName,int iIndexBusType )
  // ------------------------------------------------------------
  {
    // iIndexBusType is a 1-based position in coreType, so valid values run from 1 to
    // coreType.length. Returns the modeler's first type with that core type, or null.
    if (iIndexBusType < 0)
        return null;

    IVPLMCoreDictionaryType result = null;
    IVPLMCoreDictionaryType current = null;

    //Retrieve modeler  for the type
    IVPLMCoreDictionaryModeler  modeler = retrieveModelerFromCustoType(iContext, iModelerName);
    if (modeler == null)
        return null;
    
    List types = modeler.getTypes(iContext);
 
    java.util.Iterator i = types.iterator();
    
    while (i.hasNext() && ( result == null) ) {
      current = (IVPLMCoreDictionaryType) i.next();
      if ( coreType[iIndexBusType-1].equals(current.getCoreType(iContext)) )
          result = current;
    }
    

    return result;
  }
  
  // ------------------------------------------------------------
  //
  // get the IVPLMCoreModelerType for a predefined type
  // PLMCoreReference, PLMCoreInstance, ...
  //
  // ------------------------------------------------------------
  public static synchronized IVPLMCoreDictionaryType getModelerType(Context iContext, String iModelerName, String iTypeName)
  // ------------------------------------------------------------
  {
    // Type names are matched exactly and case-sensitively; the first match wins. Returns null when
    // the modeler or the type is not found.
    IVPLMCoreDictionaryType result = null;
    IVPLMCoreDictionaryType current = null;
    
    //Retrieve modeler  for the type
    IVPLMCoreDictionaryModeler  modeler = retrieveModelerFromCustoType(iContext, iModelerName);
    if (modeler == null)
        return null;
    
    List types = modeler.getTypes(iContext);
 
    java.util.Iterator i = types.iterator();
    
    while (i.hasNext() && ( result == null) ) {
      current = (IVPLMCoreDictionaryType) i.next();
      if (current.getName(iContext).equals(iTypeName))
          result = current;     
    }
    
    return result;
  }
  
  // =============================================================================================================
  /**
   *  Class obtain attributes type and values
   */
  // ------------------------------------------------------------

  public static synchronized List getReadAttributes(String iState, String iTraf)
  {
    // The null context is passed straight on to the dictionary calls.
    return getReadAttributes(null, iState,iTraf);
  }
  
  public static synchronized List getReadAttributes(Context iContext, String iState, String iTraf)
  /* ------------------------------------------------------------ */ 
  {
    // Passing true here makes ExternalIN, externalRO and external attributes count as readable.
    // The read-write list omits them.
    List attrinternal = getPublicAttributes(iContext, iState,iTraf,
                      /* ignoreExternalAtt*/ true);
      return attrinternal;
  }

  // ------------------------------------------------------------
  public static synchronized List getReadWriteAttributes(String iState, String iTraf)
  {
    return getReadWriteAttributes(null, iState,iTraf);
  }
  
  public static synchronized List getReadWriteAttributes(Context iContext, 
							 String iState, 
							 String iTraf)
  /* ------------------------------------------------------------ */ 
  {
    // With false, only the "free" and "user" protections qualify.
    List attrinternal = getPublicAttributes(iContext, iState,iTraf,
                      /* ignoreExternalAtt*/ false);
    return attrinternal;
  }

   /* ------------------------------------------------------------ */ 
  private static synchronized List getPublicAttributes(Context iContext, 
						       String iState, 
						       String iTraf,
						       boolean ignoreExternalAtt)
  /* ------------------------------------------------------------ */ 
  {
    // Builds a list, not a map, so names may repeat. Returns null when the state is null or the
    // type is not found.
    if (iState == null)
      return null;

    List attrinternal = null;
    String busType = iTraf;
    String modelerName = null;

    // Case of Ext type NLS handler
    String typeNLSName = null ;
    
    // provide states as described to allow extension access
    // getattributesWithTypes(iState must be modelerName.Ext(modelerNameExt/busTypeExt)
    {
      // in the case where state is equal to a business type
      // extract the modeler name and busType ( that is after the .Ext( )

      int indiceExt = iState.indexOf(".Ext(");
      if (indiceExt != -1) {
        modelerName = iState.substring(0,indiceExt);

       typeNLSName = iState.substring(indiceExt+5,iState.length() -1); 
      }
      else /* can be a iState Name, when attrStates were provided, with old API 
	      in this the iState is extracted from the iTraf */
      {
        modelerName = iState;
      }
    }

    // get the type for this state

    IVPLMCoreDictionaryType type = getModelerType(iContext, modelerName,busType);
    if (type != null) {
      // no filtering for the vkitadmapp == private attributes

      List dicattributes = type.getAttributes(iContext,true);  
      
      // test on plmpublic, else all attributes are returned for kernelpublic ...
      attrinternal = new ArrayList(8);
      Iterator i = dicattributes.iterator();
      while ( i.hasNext() ) 
      {
        IVPLMCoreDictionaryAttribute attributes = (IVPLMCoreDictionaryAttribute)i.next();
        
        // Protections are compared ignoring case; a null protection never qualifies.
        if ( attributes.getProtection(iContext) != null &&
	        				( attributes.getProtection(iContext).equalsIgnoreCase("free") ||
	         					attributes.getProtection(iContext).equalsIgnoreCase("user") || 
	         					(ignoreExternalAtt && attributes.getProtection(iContext).equalsIgnoreCase("ExternalIN")) || 
	         					(ignoreExternalAtt && attributes.getProtection(iContext).equalsIgnoreCase("externalRO")) || 
	         					(ignoreExternalAtt && attributes.getProtection(iContext).equalsIgnoreCase("external")) 
	           				) 
        ) {
          attrinternal.add(attributes.getName(iContext));
        }
      }
      
     // -----------------------------------------------------------------------------------
     // Get defined relationships type from modeler
     // -----------------------------------------------------------------------------------
      List definedRelation = type.getDefinedRelations(iContext,true); // get parents and children
      Iterator itEndedTypes = definedRelation.iterator();
      while ( itEndedTypes.hasNext() ) 
      {
      	IVPLMCoreDictionaryDefinedRelation relation = (IVPLMCoreDictionaryDefinedRelation) itEndedTypes.next();
				// Every defined relation is added, mandatory or not, unlike the map version.
				attrinternal.add(relation.getName(iContext));
			}

      // -----------------------------------------------------------------------------------
      // Case of Ext type NLS handler
      // getattributesWithTypes(iState must be modelerNameExt/busTypeExt.Ext(modelerName/busType)
      // -----------------------------------------------------------------------------------
      //
      if (typeNLSName != null)
      {
         // get the plmextensionType

         IVPLMCoreDictionaryExtensionType typeNLS = getExtensionType(iContext,type,typeNLSName);
        
        if (typeNLS != null) {

          String prefix = "Ext("+typeNLS.getModeler(iContext).getName(iContext)+"/"+typeNLS.getName(iContext)+").";
	         List extattributes = typeNLS.getAttributes(iContext,true);
	         i = extattributes.iterator();
	         while ( i.hasNext() ) 
	         {
	            IVPLMCoreDictionaryAttribute attributes = (IVPLMCoreDictionaryAttribute)i.next();
              if ( (attributes.getProtection(iContext) != null) &&
	              (    attributes.getProtection(iContext).equalsIgnoreCase("free") ||
	                   attributes.getProtection(iContext).equalsIgnoreCase("user") || 
                 (ignoreExternalAtt && attributes.getProtection(iContext).equalsIgnoreCase("ExternalIN")) || 
	               (ignoreExternalAtt && attributes.getProtection(iContext).equalsIgnoreCase("externalRO")) || 
		       (ignoreExternalAtt && attributes.getProtection(iContext).equalsIgnoreCase("external")) 
		      ) ) {
                attrinternal.add(prefix+attributes.getName(iContext));
              }
			     } 
        }
      }

      // remove internal attributes from the list
      // 
      int index = getCoreTypeIndex(type.getCoreType(iContext));
      List attributes = getInternalCoreAttributes(iContext, index);
      if (attrinternal != null && attributes != null) {
        attrinternal.removeAll(attributes);
      }
    }
    
    return attrinternal;
  }

  
  // ------------------------------------------------------------

  public static List getCoreAttributes(Context iContext, int iBusType)
  {
    return getCoreAttributes(iContext,iBusType, /*ignoreExternalAtt */ true);
  }

  public static List getInternalCoreAttributes(Context iContext, int iBusType)
  {
   return getCoreAttributes(iContext,iBusType,/*ignoreExternalAtt */ false);
  }
  
  // ------------------------------------------------------------
  //
  // -- check attributes provided by coreTypes
  //
  // ------------------------------------------------------------
  private static synchronized List getCoreAttributes(Context iContext, int iBusType,boolean ignoreExternalAtt)
  // ------------------------------------------------------------
  {
    // With ignoreExternalAtt true, external and externalRO attributes are also listed.
    // "x".equalsIgnoreCase(null) is false, so a null protection never matches.
    List coreAttributes = new ArrayList(15);

    String coreModelerName = "PLMCORE";

    // get the type 
    IVPLMCoreDictionaryType type = getModelerType(iContext, coreModelerName,iBusType);
    if (type == null)
      return coreAttributes;
    // get all attributes
    List dicCoreAttributes = type.getAttributes(iContext, true);
  
    Iterator i = dicCoreAttributes.iterator();
    while ( i.hasNext() )
    {
      IVPLMCoreDictionaryAttribute attributes = (IVPLMCoreDictionaryAttribute)i.next();
      // add list of attributes
      if ("internal".equalsIgnoreCase(attributes.getProtection(iContext)) ||
          "internalRO".equalsIgnoreCase(attributes.getProtection(iContext)) ||
          "private".equalsIgnoreCase(attributes.getProtection(iContext)) ||
          (ignoreExternalAtt && ("external".equalsIgnoreCase(attributes.getProtection(iContext)) ||
                                 "externalRO".equalsIgnoreCase(attributes.getProtection(iContext)))))
        coreAttributes.add(attributes.getName(iContext));
    }  
    return coreAttributes;
  }
  
  /**
   * The match ignores case and the result is 1-based, so "plmcoreinstance" gives 2. Null or
   * unknown names give -1.
   */
  static synchronized int getCoreTypeIndex(String iCoreType) {

    int result = -1;
    if ( iCoreType != null) {
      for (int i = 0; i < coreType.length && result == -1; i++)
        if ( coreType[i].equalsIgnoreCase(iCoreType))
          result = i+1;
    }
    
    return result;
  }
  
  
  public synchronized static List getIdentifierSet(String iState, String iTraf) {
    return getIdentifierSet(null, iState, iTraf);
  }
  
  /**
   * iState is used directly as the modeler name, with no ".Ext(" parsing. The result is never
   * null: it is empty when the type or its master identifier set is missing.
   */
  public synchronized static List getIdentifierSet(Context iContext, String iState, String iTraf) {
    List identifierAtt=null;
    
    IVPLMCoreDictionaryType type = getModelerType(iContext, iState,iTraf);
    if (type != null) {
       IVPLMCoreDictionaryIdentifierSet iddic = type.getIdentifierSet(iContext,true); // get the master one
       if (iddic != null) {
         identifierAtt = iddic.getAttributesNames(iContext);
       }
    }
    
    if (identifierAtt == null) {
      identifierAtt = new ArrayList();
    }
    return identifierAtt;
  }
  
}
