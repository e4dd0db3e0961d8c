package com.lanvebex.vplm.dictionary;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreClassItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreFactory;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionary;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryAttribute;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryEnumerator;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryExtensionType;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryModeler;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;
import com.lanvebex.vplmcoredictionaryinterfaces.VPLMCoreDictionaryFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Utility services to access to the Dictionary.
 * 
 */
public class PLMDictionaryServices {
	
	/** VPLMCore Reference	 */
	public static final int REFERENCE = 1;
	
	/** VPLMCore ReferenceInstance	 */
	public static final int REFINSTANCE = 2;
	
	/** VPLMCore RepresentationReference	 */
	public static final int REPRESENTATION = 3;
	
	/** VPLMCore RepInstance	 */
	public static final int REPINSTANCE = 4;
	
	/** VPLMCore TypedRelation	 */
	public static final int CONNECTION = 5;
	
	/** VPLMCore Port	 */
	public static final int PORT = 6;
	
	/** Logical Class */
	public static final int CLASS = 7;
	
	/** Logical RelationClass */
	public static final int RELATIONCLASS = 8;
	
	/** Types unicity */
	public static final String coreType[] = {
			"PLMCoreReference",
			"PLMCoreInstance",
			"PLMCoreRepReference",
			"PLMCoreRepInstance",
			"PLMConnection",
			"PLMPort",
			"CBPClass",
			"CBPRelationClass"};

    /** Prefix for type name for Class 
	 * when returning PLM Type related to a class the PREFIX_CLASS must be added at the beginning
	 * */
	private static final String PREFIX_CLASS = "Class/";
	
	/** Prefix for type name for Class 
	 * when returning PLM Type related to a class in spec we can resuse a String composed by PREFIX_CLASS_WITH_QUOTE + modeler_name + type_name + "\""
	 * if there is no modeler name , PREFIX_CLASS_WITH_QUOTE + type_name + "\"" 
	 * */
	private static final String PREFIX_CLASS_WITH_QUOTE = "\"Class/";
    
	/** Prefix for type name for Relation Class 
	 * when returning PLM Type related to a RelationClass the PREFIX_RELATIONCLASS must be added at the beginning
	 * */
	private static final String PREFIX_RELATIONCLASS = "RelationClass/";
	
	/** Prefix for type name for Relation Class 
	 * when returning PLM Type related to a RelationClass in spec we can resuse a String composed by PREFIX_RELATIONCLASS_WITH_QUOTE + modeler_name + type_name + "\""
	 * if there is no modeler name , PREFIX_RELATIONCLASS_WITH_QUOTE + type_name + "\"" 
	 * */
	private static final String PREFIX_RELATIONCLASS_WITH_QUOTE = "\"RelationClass/";
	
	
	/** Logger */
    static private final XLogger _log = XLoggerFactory.getXLogger(PLMDictionaryServices.class);
    
    /** Internal ATtributes */
    static private Set _coreAttributes = null;
    
    /** Dictronary */
    static private IVPLMCoreDictionary _dico = VPLMCoreDictionaryFactory.createInstance().getDictionary();
	
    
    /**
     * Return the PLM type that is derivated with the specified custo from the specified fundamental type. 
     * Ex : getPLMType("PTC", REFERENCE) -> Product
     * 
     * @param iCusto
     * 			Custo name
     * @param iType
     * 			Value must be one of the CoreTypes.
     * @return null if type not found or custo not handled
     */
	static public synchronized String getPLMType(String iCusto, int iType){
		// Passes a null Context to the full form; the synchronized static methods share the class
		// lock, and nested calls reenter it.
		return getPLMType(null, iCusto, iType);
	}
	

    /**
     * Return the PLM type that is derivated with the specified custo from the specified fundamental type. 
     * Ex : getPLMType("PTC", REFERENCE) -> Product
     *
     * @param iCusto
     *          Custo name
     * @param iType
     *          Value must be one of the CoreTypes.
     * @return null if type not found or custo not handled
     */
    static public synchronized String getPLMType(Context iCtx, String iCusto, int iType) {
            if (iCusto == null) {
                    return null;
            }
            String candidate = null;
            String nativeCusto = iCusto;
            // A custo such as "Custo.Ext(X)" is looked up by the part before ".Ext(", here
            // "Custo".
            int i = iCusto.indexOf(".Ext(");
            if (i != -1) {
                    nativeCusto = iCusto.substring(0, i);
            }
            IVPLMCoreDictionaryModeler modeler = _dico.getModeler(iCtx, nativeCusto);
            try {
	            if (modeler != null) {
	                    List types = modeler.getTypes(iCtx);
	                    Iterator itt = types.iterator();
	                    // The scan stops at the first type with the wanted core type; later
	                    // matches are ignored, unlike getAllPLMTypeFromCustoAndCoreType.
	                    IVPLMCoreDictionaryType uniqueType = null;
	                    //corresponding type unicity
	                    while (itt.hasNext() && uniqueType == null) {
	                            IVPLMCoreDictionaryType other = (IVPLMCoreDictionaryType)itt.next();
	                            // iType is 1-based: REFERENCE 1 reads coreType[0]. Values outside
	                            // 1 to 8 throw ArrayIndexOutOfBoundsException, which the
	                            // NullPointerException handler does not catch.
	                            if (other.getCoreType(iCtx).equals(coreType[(iType-1)])) {
	                                    uniqueType = other;
	                            }
	                    }
	                    if (uniqueType != null) {
	                            candidate = uniqueType.getName(iCtx);
	                    }
	            }
            }
            catch (NullPointerException e){//if not found modeler throw NPE but we must take the core type
            	// The result is still null when this handler runs; only the PLMCORE custo turns
            	// the failure into the core type name itself.
            	if("PLMCORE".equals(nativeCusto)){
            		return coreType[(iType-1)];
            	}
            }
            // null when the modeler is unknown or has no type of that core type.
            return candidate;
    }


	// Returns all the PLM Types that derive from the same Type and the specified custo.
	static public synchronized List<String> getAllPLMTypeFromCustoAndCoreType(Context iCtx, String iCusto, int iType){
		// Only a null custo yields null; otherwise the list is returned, empty when nothing
		// matches.
		if(iCusto==null) return null;
		
		//List containing the possible PLMTypes
		ArrayList<String> result = new ArrayList<String>();

		String nativeCusto = iCusto;
		
		//For ext case
		int i = iCusto.indexOf(".Ext(");
		if(i!=-1){nativeCusto = iCusto.substring(0, i);}
		
		//Get the modeler
		IVPLMCoreDictionaryModeler modeler = _dico.getModeler(iCtx, nativeCusto);
		try {
			if(modeler!=null){
				List types = modeler.getTypes(iCtx);

				IVPLMCoreDictionaryType uniqueType = null;
				

				//Types belonging to the specified Modeler and having given core type
				for (IVPLMCoreDictionaryType other : (List<IVPLMCoreDictionaryType>) types) {
					// Every matching type is collected, in the order the modeler returns them.
					if(other.getCoreType(iCtx).equals(coreType[(iType-1)])){
						result.add(other.getName(iCtx));
					}
				}
			}
		}
		catch (NullPointerException e){//if not found modeler throw NPE but we must take the core type
			// Names added before the exception stay in the list; PLMCORE then also gets the core
			// type name.
			if("PLMCORE".equals(nativeCusto)) result.add(coreType[(iType-1)]);
		}
		
		//Return result, possibly empty
		return result; 
	}


    /**
     * @return the 1-based index in the CoreTypes list.
     * Returns -1 if the type does not derive from one of the 6 core types.
     */
    static public synchronized int getCoreType(String iPlmType) {
          return getCoreType(null, iPlmType);
    }


    /**
     * @return the 1-based index in the CoreTypes list.
     * Returns -1 if the type does not derive from one of the 6 core types.
     */
    static public synchronized int getCoreType(Context iCtx, String iPlmType) {

            String modeler_name = null;
            String type_name = null;
            int index = -1;
            // Class and RelationClass names are recognized by prefix alone, with or without a
            // leading quote, before any dictionary lookup. iPlmType must not be null.
            int result = -1;

            //If type name starts with "Class/" or "\"Class/" it's a CBPClass
            if (iPlmType.startsWith(PREFIX_CLASS)||iPlmType.startsWith(PREFIX_CLASS_WITH_QUOTE)) {
                    return CLASS;
            }
            //If type name starts with "RelationClass/" or "\"RelationClass/" it's a CBPRelationClass
            else if (iPlmType.startsWith(PREFIX_RELATIONCLASS)||iPlmType.startsWith(PREFIX_RELATIONCLASS_WITH_QUOTE)) {
                    return RELATIONCLASS;
            }

            // Split at the first "/": "Mod/Sub/T" gives modeler "Mod" and type "Sub/T". A name
            // without "/" returns -1.
            index = iPlmType.indexOf("/");
            if (index != -1) {
                    modeler_name = iPlmType.substring(0, index);
                    type_name = iPlmType.substring(index + 1);
                    IVPLMCoreDictionaryModeler modeler = _dico.getModeler(iCtx, modeler_name);
                    IVPLMCoreDictionaryType type = modeler == null ? null : modeler.getType(iCtx,type_name);

                    if (type!= null) {
                            // This local shadows the static array, hence the qualified
                            // PLMDictionaryServices.coreType below.
                            String coreType = type.getCoreType(iCtx);
                                    // Only the first six entries are compared, so a dictionary
                                    // type can map to REFERENCE through PORT but never to CLASS or
                                    // RELATIONCLASS.
                                    for (int i = 0; i < 6 && result == -1; i++) {
                                            if (coreType.equals(PLMDictionaryServices.coreType[i])) {
                                                    result = i +1;
                                            }
                                    }
                    }
            }
            return result;
    }

	/**
	 * Maps the core type of a class of the IPLMDictionaryCoreFactory dictionary to the 1-based index in the CoreTypes list.
	 * @return the 1-based index, or -1 if not found
	 */
    static public synchronized int getUnicornCoreType(Context iCtx, String iPlmType){
		int result = -1;
		if (iPlmType != null) {
			try{
			// Stays -1 when neither lookup finds the name, which the switch leaves as result -1.
			int coreTypeInt = -1;
			// The class lookup comes first; the relation class lookup runs only when no class of
			// that name exists.
			IPLMDictionaryCoreClassItf classUPS = new IPLMDictionaryCoreFactory().getDictionary().getClass(iCtx, iPlmType);
			if (classUPS != null ) {
				coreTypeInt = classUPS.getCoreType(iCtx);
			}else if (new IPLMDictionaryCoreFactory().getDictionary().getRelationClass(iCtx, iPlmType) != null) {
				return 8;// 8 for Logical RelationClass type
			}
			//from unicorn type to the CoreTypes index
			switch (coreTypeInt) {
			// Translates that dictionary's numbering to this class's constants: 1 CONNECTION, 2
			// PORT, 3 REFERENCE, 4 REPRESENTATION, 5 REFINSTANCE, 6 REPINSTANCE, 7 CLASS. Any
			// other value stays -1.
			case 1:
				result = 5;
				break;
			case 2:
				result = 6;
				break;
			case 3:
				result = 1;
				break;
			case 4:
				result = 3;
				break;
			case 5:
				result = 2;
				break;
			case 6:
				result = 4;
				break;
			case 7:
				result = 7; //CBPClass
				break;
			default:
				break;
			}
			}catch(Exception ex){
				// Any dictionary failure is logged and reported as -1, the same as an unknown
				// name.
				_log.catching(ex);
			}
		}

		return result;
	}

	/**
	 * Return the CBPPrexix for the given type
	 * @param iCtx
	 * @param iType
	 * @return String
	 */
	static public String getUnicornPrefixForType (Context iCtx, String iType)
	{
		//Default value
		String result = null;
		//From the dictionary, we get the type of object
		int index = getUnicornCoreType(iCtx, iType);

		//In case it's a Class we return Class/
		if (index == CLASS){
			result = PREFIX_CLASS;
		}
		//In case it's a RelationClass we return RelationClass/
		else if (index == RELATIONCLASS) 
		{
			result = PREFIX_RELATIONCLASS;
		}

		// null for every type that is not a Class or RelationClass, including unknown and null
		// names.
		return result;
	}

    /**
     * @return true if type1 and type2 are in the same modeler hierarchy.
     *
     */
    static public synchronized boolean isSpecializationOf(String iPlmType1, String iPlmType2) {
    	return isSpecializationOf(null, iPlmType1, iPlmType2);
    }
    
    /**
     * @return true if type1 and type2 are in the same modeler hierarchy.
     * 
     */
    static public synchronized boolean isSpecializationOf(Context iCtx, String iPlmType1, String iPlmType2) {
            
            if (iPlmType1 == null || iPlmType2 == null) return false;
            // Equal names match without touching the dictionary, even when neither exists.
            if (iPlmType1.equals(iPlmType2)) return true;
            
            boolean same = false;
            String custo1 = iPlmType1;
            String custo2 = iPlmType2;
            int i = iPlmType1.indexOf(".Ext(");
            if (i != -1) { 
                    custo1 = iPlmType1.substring(0,i);
            }
            i = iPlmType2.indexOf(".Ext(");
            if (i != -1) { 
                    custo2 = iPlmType2.substring(0,i);
            }

            try {
	            // Both names are looked up as modelers; an unknown one fails below and is logged,
	            // leaving false.
	            IVPLMCoreDictionaryModeler modeler2 = _dico.getModeler(iCtx, custo2);
	            IVPLMCoreDictionaryModeler modeler1 = _dico.getModeler(iCtx, custo1);
	            
	            String type2 = null;
	            String type1 = null;
	            // Each pass overwrites both names, so the loop stops at the first core type index,
	            // 1 to 8, for which both modelers define a type; only those two types are then
	            // compared.
	            for (int j = 1 ; (type2 == null || type1 == null) 
	                                && j <= coreType.length ; j++) {
	                    type2 = getPLMType(iCtx, modeler2.getName(iCtx), j);
	                    type1 = getPLMType(iCtx, modeler1.getName(iCtx), j);
	            }
	            if (type2 != null && type1 != null) {
	                    IVPLMCoreDictionaryType pType1 = modeler1.getType(iCtx, type1);
	                    // Direction matters: true when the first modeler's type is a kind of the
	                    // second's, not the reverse.
	                    same = pType1.isKindOf(iCtx, type2);
	            }
            }
            catch (Exception e) { _log.catching(e); }
            
            return same; 
            
    }
    
    /**
     * 
     * @param piPLMEntityType	PLM Type
     * @param isPLMType			Custo
     * @return true if ikPLMEntityType and isPLMType are in the same modeler hierarchy.
     */
    static public synchronized boolean isSpecializationOf(PLMxEntityDef piPLMEntityType, String isPLMType){
    	return isSpecializationOf(null, piPLMEntityType, isPLMType);
    }
    
    /**
     * 
     * @param piCtx
     * @param piPLMEntityType	PLM Type
     * @param isPLMType			Custo
     * @return true if ikPLMEntityType and isPLMType are in the same modeler hierarchy.
     */
    static public synchronized boolean isSpecializationOf(Context piCtx, PLMxEntityDef piPLMEntityType, String isPLMType){
    	String str		= piPLMEntityType.getPLMType();
		// The part before the first "/" of the entity's PLM type is passed as the modeler name;
		// the PLM type must contain "/" or substring throws.
		String idx		= str.substring(0, str.indexOf("/"));
		return isSpecializationOf(piCtx,idx, isPLMType);
        
    }


    /**
     * @return true if type1 and type2 are in the same modeler hierarchy.
     */
    static public synchronized boolean inheritFromType(String iPlmType1, String iPlmType2) {
    	return inheritFromType(null, iPlmType1, iPlmType2);
    }

    /**
     * @return true if type1 and type2 are in the same modeler hierarchy.
     */
    static public synchronized boolean inheritFromType(Context iCtx, String iPlmType1, String iPlmType2) {

            if (iPlmType1 == null || iPlmType2== null) return false;
            if (iPlmType1.equals(iPlmType2)) return true;

            boolean same = false;
            String custo1 = iPlmType1;
            String custo2 = iPlmType2;
            int i = iPlmType1.indexOf(".Ext(");
            if (i != -1) {
                    custo1 = iPlmType1.substring(0,i);
            }
            i = iPlmType2.indexOf(".Ext(");
            if (i != -1) {
                    custo2 = iPlmType2.substring(0,i);
            }

            // Both names must read modeler/type; with no "/" the cut below calls substring(0, -1),
            // which throws outside the try. Example: "M/T.Ext(E)" gives modeler "M", type "T".
            int position= custo1.indexOf('/');
            String type1 = custo1.substring(position+1);
            custo1 = custo1.substring(0,position);
            
            position= custo2.indexOf('/');
            String type2 = custo2.substring(position+1);
            custo2 = custo2.substring(0,position);

            try{
	            IVPLMCoreDictionaryModeler modeler1 = _dico.getModeler(iCtx, custo1);
	            IVPLMCoreDictionaryType pType = modeler1.getType(iCtx, type1);
	            
	            IVPLMCoreDictionaryModeler modeler2 = _dico.getModeler(iCtx, custo2);
	            IVPLMCoreDictionaryType pType2 = modeler2.getType(iCtx, type2);
	            
	            // True when the first type is a kind of the second; an unknown modeler or type
	            // ends in a logged exception and false.
	            same = pType.isKindOf(iCtx, pType2);
            
            } catch (Exception e) { _log.catching(e); }

            return same;
    }
    
    /**
     * @return true if the attribute is an internal, internalRO or private attribute of a core type.
     */
    public static synchronized boolean  isInternalCoreAttribute(Context iCtx, String iAttributeName){                           
            // The set is built once, with the first caller's context, and reused for every later
            // context.
            if (_coreAttributes == null) {
                    Set attrs = new HashSet();
                    IVPLMCoreDictionaryModeler modeler = _dico.getModeler(iCtx,"PLMCORE");

                    // Get all protected/private attributes of each core type.         
                    for (int i = 0; i < 6 ; i++) {
                            // Only the first six coreType entries, the PLMCORE types, are read;
                            // CBPClass and CBPRelationClass attributes are not included.
                            IVPLMCoreDictionaryType type = modeler.getType(iCtx, coreType[i]);
                            List attributes = type.getAttributes(iCtx, true);
                            for (IVPLMCoreDictionaryAttribute pAtt : (List<IVPLMCoreDictionaryAttribute>) attributes) {
                                    if ("internal".equalsIgnoreCase(pAtt.getProtection(iCtx))
                                                    || "internalRO".equalsIgnoreCase(pAtt.getProtection(iCtx))
                                                    || "private".equalsIgnoreCase(pAtt.getProtection(iCtx))) {
                                            attrs.add(pAtt.getName(iCtx));
                                    }
                            }
                    }
                // These two names are always reported as not internal, even if a core type marks
                // them so.
                attrs.remove("V_isOnceInstantiable");
                attrs.remove("V_TreeOrder");    
                _coreAttributes = attrs;
            }
            return _coreAttributes.contains(iAttributeName);
    }

    /**
     * 
     * @param iCtx
     * @param iType1
     * @param iType2
     * @return true if both types belong to the same modeler hierarchy
     */
    static public synchronized boolean sameModeler(Context iCtx, String iType1, String iType2) {
    	
    	if (iType1 == null || iType2 == null) return false;
    	//Als we hetzelfde zijn
    	if (iType1.equals(iType2) || isSpecializationOf(iCtx,iType1,iType2) || isSpecializationOf(iCtx,iType2,iType1)) return true;
    	//Anders: bezoek de modeler
    	boolean same = false;;
    	String  custo1		= iType1, 
    			custo2		= iType2;
    	
    	int i = iType1.indexOf(".Ext(");	if (i != -1) { 	custo1 = iType1.substring(0,i);	}
    	i = iType2.indexOf(".Ext(");		if (i != -1) { 	custo2 = iType2.substring(0,i);	}

    	try {
    		IVPLMCoreDictionaryModeler modeler_1 = _dico.getModeler(iCtx, custo1),
    								   modeler_2 = _dico.getModeler(iCtx, custo2);

    		// Two modelers match only when the first has a super modeler and both name the same
    		// one; two modelers with null super names do not match.
    		if(modeler_1.getSuperModelerName(iCtx) != null && modeler_1.getSuperModelerName(iCtx).equals(modeler_2.getSuperModelerName(iCtx))){
    			same = true;  
    		} 
    	} catch (Exception e) { _log.catching(e); }

    	return  same;
    }


    /**
     * Checks whether the discipline is authorized on the first non-discipline type
     * in the hierarchy of the given class.
     */
    static public boolean isAuthorizedDiscipline(Context iCtx, String iDisc, String iClass) {

            boolean isAuthorized = false;

            int index = -1;
            if (iDisc == null || iClass == null || iClass == null) return false;
            index = iClass.indexOf("/");
            
            if(index != -1) {
                            String modeler_name = iClass.substring(0, index);
                            String type_name = iClass.substring(index + 1);

                            IVPLMCoreDictionaryModeler modeler = _dico.getModeler(iCtx, modeler_name);
                            if (modeler != null) {
                                    IVPLMCoreDictionaryType type = modeler.getType(iCtx,type_name);

                                                    if (type != null && type.isDiscipline(iCtx)) {
                                                            // Climbs past discipline types to the first
                                                            // non-discipline ancestor; if every ancestor is a
                                                            // discipline, type ends null and the answer is
                                                            // false.
                                                            while (type != null && type.isDiscipline(iCtx)) {
                                                                    type = type.getSuperType(iCtx);
                                                            }
                                                    }
                                                    if (type != null) {
                                                            // The check is made on that ancestor, not on the
                                                            // class itself, when the class is a discipline.
                                                            isAuthorized = type.isDisciplineAuthorized(iCtx, iDisc, true);
                                                    }

                            }
            }

            return isAuthorized;
    }

    /**
     * Return the enum value of an attributes.
     * 
     * @param iClass
     *            type name
     * @param iAttribute
     *            attribute name
     * @param iValue
     *            enum name
     * @return -1 if invalid name
     */
    static public int getEnumValue(String iClass, String iAttribute, String iValue) {
    	return getEnumValue(null, iClass, iAttribute, iValue);
    }

    /**
     * Return the enum value of an attributes.
     * 
     * @param iClass
     * 			type name
     * @param iAttribute
     * 			attribute name
     * @param iValue
     * 			enum name
     * @return -1 if invalid name
     */
    static public int getEnumValue(Context iCtx, String iClass, String iAttribute, String iValue) {
            
            int iValueInt = -1;
            // -1 is also returned for a name without "/", an unknown modeler, type or attribute,
            // or an attribute that is not an enum.
            if (iClass == null || iAttribute == null || iValue == null ) return iValueInt;
            int index = iClass.indexOf("/");
            
            if(index != -1) {
                    String modeler_name = iClass.substring(0, index);
                    String type_name = iClass.substring(index + 1);
                    IVPLMCoreDictionaryModeler modeler = _dico.getModeler(iCtx, modeler_name);

                    if (modeler != null) {
                            IVPLMCoreDictionaryType type = modeler.getType(iCtx, type_name);

                            if (type != null) {
                                    IVPLMCoreDictionaryAttribute attribute = type.getAttribute(iCtx, iAttribute);
                                    if (attribute != null) {
                                            if (attribute.isEnumType(iCtx)) {
                                                    List values = attribute.getEnum(iCtx).getEnumerators();
                                                    if (values != null) {
                                                            for (int i = 0; i < values.size(); i++) {
                                                                    IVPLMCoreDictionaryEnumerator enumValue = (IVPLMCoreDictionaryEnumerator)values.get(i);
                                                                    if (iValue.equals(enumValue.getName(iCtx))) {
                                                                            // Enumerator values must hold decimal integers;
                                                                            // other text throws NumberFormatException to the
                                                                            // caller. The first name match wins.
                                                                            iValueInt = Integer.parseInt(enumValue.getValue());
                                                                            break;
                                                                    }
                                                            }
                                                    }
                                            }
                                    }
                            }
                    }
            }
            return iValueInt;
    }

    /**
     * Return the name of the enum value of an attributes.
     * 
     * @param iClass
     *            type name
     * @param iAttribute
     *            attribute name
     * @param iValue
     *            enum value
     * @return null if invalid value
     */
    static public String getEnumValue(String iClass, String iAttribute, int iValue) {
    	return getEnumValue(null, iClass, iAttribute, iValue);
    }

    /**
     * Return the name of the enum value of an attributes.
     * 
     * @param iClass
     * 			type name
     * @param iAttribute
     * 			attribute name
     * @param iValue
     * 			enum value
     * @return null if invalid value
     */
    static public String getEnumValue(Context iCtx, String iClass, String iAttribute, int iValue) {
            
            String name = null;
            if (iClass == null || iAttribute == null) return name;
            int index = iClass.indexOf("/");
            if (index != -1) {
                    String modeler_name = iClass.substring(0, index);
                    String type_name = iClass.substring(index + 1);
                    IVPLMCoreDictionaryModeler modeler = _dico.getModeler(iCtx, modeler_name);
                    if (modeler != null) {
                            IVPLMCoreDictionaryType type = modeler.getType(iCtx, type_name);
                            if (type != null) {
                                    IVPLMCoreDictionaryAttribute attribute = type.getAttribute(iCtx, iAttribute);
                                    if (attribute != null && attribute.isEnumType(iCtx)) {
                                            List values = attribute.getEnum(iCtx).getEnumerators();
                                            if (values != null) {
                                                    for (int i = 0; i < values.size(); i++) {
                                                            IVPLMCoreDictionaryEnumerator enumValue = (IVPLMCoreDictionaryEnumerator)values.get(i);
                                                            // Every value before the match is parsed too, so a
                                                            // non-numeric enumerator ahead of it throws
                                                            // NumberFormatException. The first equal value wins.
                                                            if (Integer.parseInt(enumValue.getValue()) == iValue) {
                                                                    name = enumValue.getName(iCtx);
                                                                    break;
                                                            }
                                                    }
                                            }
                                    }
                            }
                    }
            }
            return name;
    }


    /**
     * Returns the attribute type name for a modeler/type name, or null when the name has no "/" or
     * any lookup finds nothing.
     */
    static public String getAttributeType(Context iCtx, String iType, String iAttRef) {
            String value = null;
            if (iType == null || iAttRef == null) return value;
            int index = iType.indexOf("/");
            if(index!=-1) {
                    String modeler_name = iType.substring(0, index);
                    String type_name = iType.substring(index + 1);
                    IVPLMCoreDictionaryModeler modeler = _dico.getModeler(iCtx, modeler_name);
                    if (modeler != null) {
                            IVPLMCoreDictionaryType type = modeler.getType(iCtx, type_name);
                            IVPLMCoreDictionaryAttribute att = null;
                            if (type != null) {
                                    att = type.getAttribute(iCtx, iAttRef);
                                    if (att != null) {
                                            value = att.getAttributeType(iCtx);
                                    }
                            }
                    }
            }
            return value;
    }


    /**
     * false when the name has no "/" or the modeler, type or attribute is not found.
     */
    static public boolean isAttributeMultivaluated(Context iCtx, String iType, String iAttRef) {
            boolean is = false;
            if (iType == null || iAttRef == null) return is;
            int index = iType.indexOf("/");
            if (index!=-1) {
                    String modeler_name = iType.substring(0, index);
                    String type_name = iType.substring(index + 1);
                    IVPLMCoreDictionaryModeler modeler = _dico.getModeler(iCtx, modeler_name);
                    if (modeler != null) {
                            IVPLMCoreDictionaryType type = modeler.getType(iCtx, type_name);
                            if (type != null) {
                                    IVPLMCoreDictionaryAttribute att = type.getAttribute(iCtx, iAttRef);
                                    if (att != null) {
                                            is = att.isMultiValuated(iCtx);
                                    }
                            }
                    }
            }
            return is;
    }


    static public String getCustoFromType(String iPlmType) {
    	return getCustoFromType(null, iPlmType);
    }

    static public String getCustoFromType(Context iCtx, String iPlmType) {
            if (iPlmType == null) return null;

            String modeler = null;

            // The name is tried as a regular type first and as an extension type only when that
            // fails; null if it is neither.
            IVPLMCoreDictionaryType type = _dico.getType(iCtx, iPlmType);    
            if (type == null) {
                    IVPLMCoreDictionaryExtensionType exttype = _dico.getExtensionType(iCtx, iPlmType);
                    if (exttype != null) {
                            modeler = exttype.getModeler(iCtx).getName(iCtx);
                    }
            } else {
                    modeler = type.getModeler(iCtx).getName(iCtx);
            }
    
            return modeler;
    }
    //Returns true igf the type is a CBPType
    public static boolean isCBPType(String iPlmType){
		if(iPlmType==null) return false;
    	// Same four prefixes as getCoreType, so a true result here means getCoreType returns CLASS
    	// or RELATIONCLASS.
    	return iPlmType.startsWith(PREFIX_CLASS)||iPlmType.startsWith(PREFIX_CLASS_WITH_QUOTE)||iPlmType.startsWith(PREFIX_RELATIONCLASS)||iPlmType.startsWith(PREFIX_RELATIONCLASS_WITH_QUOTE);
    }
    
    /**
     * Retrieves a PLMType (modeler_name/type_name) from a generic M1Type (V_isnotinheritable = 0)
     * @param iCtx
     * @param m1Type
     * @return null or PLMType
     */
    public static String getPLMTypeFromM1Type(Context iCtx, String m1Type){
    	
    	// Result is modelerName/m1Type, e.g. "M" and "T" give "M/T"; null when the dictionary has
    	// no such type.
    	String PLMType = null;
    	
    	//Get the PLMCoreType from the m1Type
    	IVPLMCoreDictionaryType M1CoreType = _dico.getType(iCtx, m1Type);
    	
    	//If the M1Type exists within the dico
    	if(M1CoreType!=null){
    		
    		//Retrieve the corresponding modeler + add it at the beginning of the type name
    		PLMType = M1CoreType.getModeler(iCtx).getName(iCtx)+"/"+m1Type;
    	}
    	
    	//Returns the PLMType
		return PLMType;
	}
} // End Class PLMDictionaryServices.
