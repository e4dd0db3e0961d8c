/*
 * Builds a template for creating one PLM entity: it loads the type's attribute definitions from a
 * dictionary, records which attributes are public, mandatory or identifying, and collects the
 * values callers set before creation. The constructors pick one of three init paths: the core
 * dictionary, reached by entity type and core type code, or the public dictionary, reached by an
 * entity object with the Context given directly or taken from a template context. Those paths fill
 * _attrDefs, _pubAttrs, _mandAttrs, _identifierSet, _vplmType and a freshly generated _plmid. The
 * addExtension methods then append extension attributes to the same tables under an
 * "Ext(package/name)." prefix. The setters check names against _attrDefs and store values in
 * _attributes, the type-listing methods read _attrDefs to report type names, and isConsistent
 * compares the stored names with the mandatory list.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreFactory;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicPackageItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicUniqueKeyItf;
import com.lanvebex.iPLMDictionaryUnification.IPLMDictionaryAccessUtil.IPLMDictionaryProtection;
import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxEntityID;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMEntityTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryAttribute;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryDefinedRelation;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryExtensionType;
import com.lanvebex.vplmcoredictionaryinterfaces.IVPLMCoreDictionaryType;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDicoServices;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Holds the dictionary-derived definitions and the caller-set values for one entity to be created;
 * every public method reads state filled by one of the init methods, so an instance is only usable
 * once its constructor has returned.
 */
public class PLMxEntityTemplate implements IPLMEntityTemplate {


	/**
	 * Has the form PLMIDv2(uuid,uuid,uuid,type,PLM1); equals and hashCode use only this string, so
	 * changing it through setUUID while the template sits in a hash-based collection leaves it
	 * under its old hash.
	 */
	protected	String			_plmid;                 // PLM Identifier
	/**
	 * A two-part "modeler/type" name built by init; addExtension(String) splits it at the first
	 * slash and throws P001 when there is none.
	 */
	protected	String			_vplmType;              // PLM Type
	/**
	 * Values set by callers, keyed by attribute name, with extension attributes under their
	 * prefixed name; getAttributes hands out this map itself, not a copy.
	 */
	protected	Map				_attributes;            // not typed
        /**
         * Names that must have a value in _attributes before isConsistent returns true.
         */
        protected	List			_mandAttrs;             // mandatory (only name)
        /**
         * Names reported by the getPublicAttributesAndTypes methods; a name here with no entry in
         * _attrDefs is reported with a null type. In the public-dictionary path it stays null when
         * no attribute is USER or FREE.
         */
        protected	List			_pubAttrs;              // Pub (only name)
        /**
         * Unique key item names; setAttribute and setExternalID refuse an over-long value for
         * these names instead of cutting it short.
         */
        protected	List			_identifierSet;         // only name
        /**
         * Maps attribute name to its dictionary definition; the runtime class of the definition
         * decides how a type name or a maximum length is read from it.
         */
        protected	Map			_attrDefs;              // attr or relation
        protected	String 			_policy;                // policy
    
        /**
         * Passed to every dictionary call; each init sets it before its first lookup.
         */
        protected                       Context                 _context;               // context

        private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
        
        /**
         * Extension adapters registered by the addExtension methods, in the order they were added.
         */
        protected List<IPLMDictionaryExtensionAdapter> _listOfExtensions = new ArrayList<IPLMDictionaryExtensionAdapter>();

	//******************************************************
	//	Constructors
	//******************************************************
	/**
	 *	This constructor is used to create a Template has for the creation of PLMx Entity
     * @param context
     * @param entityType
     * @param coreType
     * @throws com.lanvebex.vplm.modeler.exception.PLMxModelerException
	 */
	PLMxEntityTemplate(Context context, String entityType, int coreType) throws PLMxModelerException
	{
		// A null type is refused before any dictionary lookup is made.
		if (entityType == null)
			throw new PLMxModelerException(
					"PLMxEntityTemplate : Ctr001",
					"Invalid inputs");
		// coreType is passed through unchanged to the core-dictionary init.
		init(context, entityType,coreType);
	}

	/**
	 * The Context is not an argument here; the init called below takes it from the template
	 * context.
	 */
	PLMxEntityTemplate(IPLMDictionaryPublicEntityItf entity, int discipline, IPLMTemplateContext iTemplateCtx) throws PLMxModelerException
	{
		if (entity == null)
			throw new PLMxModelerException(
					"PLMxEntityTemplate : Ctr001",
					"Invalid inputs");

                // Delegates to the overload that casts the template context's rule context to a
                // Context and then runs the public-dictionary init.
                init(entity, iTemplateCtx);

	}

        ////////Constructor to be used with the public dictionary approach
	PLMxEntityTemplate(Context context, IPLMDictionaryPublicEntityItf entity, int discipline) throws PLMxModelerException
	{
		// Same null check and error code as the other constructors, so callers cannot tell them
		// apart by the code.
		if (entity == null)
			throw new PLMxModelerException(
					"PLMxEntityTemplate : Ctr001",
					"Invalid inputs");

                // Builds everything from the public dictionary entity, using the Context given
                // here.
                init(context, entity);

	}

	/**
	 *	This constructor is used to create a Template has for the creation of PLMx Entity 
     * @param context
     * @param fullType- i.e. PLMModelerName/PLMSUITPlersonnalType
     * @throws com.lanvebex.vplm.modeler.exception.PLMxModelerException
	 */
	PLMxEntityTemplate(Context context, String fullType) throws PLMxModelerException
	{
		// A null input is refused with Ctr002 before any dictionary call is made.
		if (fullType == null)
			throw new PLMxModelerException(
					"PLMxEntityTemplate : Ctr002",
					"Input is null");

		// The position of the first slash separates the modeler name from the type name.
		int id = fullType.indexOf("/");
		// The dictionary is queried with the full string even when it has no slash; either failure
		// then gives the same Ctr002 error.
		int coreType = PLMDictionaryServices.getCoreType(context,fullType);

 		// Worked case: "ModA/TypeB" gives id 3, so entityType below is "ModA", provided the
 		// dictionary returns a core type other than -1.
 		if (id == -1 || coreType == -1)
			throw new PLMxModelerException(
					"PLMxEntityTemplate : Ctr002",
					"Invalid input");

		// Only the part before the first slash is kept; init derives the type name again from the
		// dictionary.
		String entityType = fullType.substring(0,id);
		init(context, entityType,coreType);
	}


	//******************************************************
	//	public methods of the interface
	//******************************************************

	//set an UUID from a PLMxID.
	/**
     * @param uuid
     */
	public void setUUID(String uuid) {
		// Puts the same uuid in all three slots together with the current _vplmType; the
		// template's identity for equals and hashCode changes with it.
		_plmid = "PLMIDv2(" +
        		uuid + "," +
        		uuid + "," +
        		uuid + "," +
        		_vplmType + ",PLM1)";
	}

    /**
     * Returns name of attribute without TYPE PREFIX
     *
     * @param pAttrName the name of the attribute
     * @return attribute without its prefix
     */
    public String getKweAttributeName(String pAttrName) {
        // lastIndexOf returns -1 when there is no slash, so the start becomes 0 and the whole name
        // comes back; "Pkg/Sub/V_name" gives "V_name", and a null name throws
        // NullPointerException.
        return pAttrName.substring(pAttrName.lastIndexOf("/") + 1,
                pAttrName.length());
    }
	//******************************************************
	//	private methods
	//******************************************************
	private void init(Context context, IPLMDictionaryPublicEntityItf entity) throws PLMxModelerException
	{
            
        //get the string type
        String vplmType;
        // Set first, because every dictionary call below reads _context.
        _context = context;

        // A MatrixException from any lookup below ends as a PLMxModelerException carrying the same
        // message.
        try {

            //getAttributes 
            List attributes = entity.getAttributes(_context, true);
            // The core dictionary provides the protection level of each attribute; the public
            // dictionary provides packages and unique keys.
            IPLMDictionaryCoreFactory iF = new IPLMDictionaryCoreFactory();
            IPLMDictionaryCoreItf core = iF.getDictionary();

            IPLMDictionaryPublicFactory pF = new IPLMDictionaryPublicFactory();
            IPLMDictionaryPublicItf pub = pF.getDictionary();

            //identifier set: unique key items of the first unique key defined for this entity
            String strPckName = entity.getPackageName(context);

            // With no package name the unique-key search is skipped and _identifierSet keeps its
            // earlier value, which is null for a new template.
            if (strPckName != null && strPckName.isEmpty() == false){

                IPLMDictionaryPublicPackageItf pubPck = pub.getPackage(_context, strPckName);

                if (pubPck != null){

                    String cName = entity.getName();

                    // Unique keys are defined per package, so each one must be matched back to
                    // this entity by name.
                    List keyList = pubPck.getUniqueKeys(context);

                    Iterator it = keyList.iterator();

                    while(it.hasNext()){
                        IPLMDictionaryPublicUniqueKeyItf keySet = (IPLMDictionaryPublicUniqueKeyItf) it.next();

                        // A key belongs either to a class or to a relationship type; the
                        // relationship type is tried only when there is no class.
                        IPLMDictionaryPublicEntityItf classe = keySet.getClasse(_context);

                        if (classe == null)
                            classe = keySet.getRelationshipType(_context);

                        if (classe != null){

                            String realClassName = classe.getName();

                            // The first key whose owner has this entity's exact name wins, and
                            // break stops the search, so any later keys for the same entity are
                            // ignored.
                            if (realClassName.equals(cName)){
                                _identifierSet = keySet.getUniqueKeyItems(_context);
                                break;
                            }
                        }
                    }

                }
            }

            //getCoreAttributes 
            List coreAttributes;
            
            // Relation classes and plain classes sit in different tables of the core dictionary,
            // so the lookup method has to match the entity's kind.
            if (null != entity && true == entity.isIPLMDictionaryRelationClass())
            {
                coreAttributes = core.getRelationClass(_context, entity.getName()).getAttributes(_context, true);
            }
            else
                coreAttributes = core.getClass(_context, entity.getName()).getAttributes(_context, true);
            
            for (IPLMDictionaryCoreAttributeItf attrCoreItf : (List<IPLMDictionaryCoreAttributeItf>)coreAttributes)
            {
                // The protection code sorts each attribute: USER and FREE attributes become
                // public, and every attribute that is not PRIVATE gets a definition.
                int protection = attrCoreItf.getProtection(_context);
                // public = USER + FREE
                if (IPLMDictionaryProtection.USER.toInt() == protection
                    || IPLMDictionaryProtection.FREE.toInt() == protection)
                {
                    // Created only on the first public attribute, so the list stays null when no
                    // attribute is USER or FREE.
                    if (_pubAttrs == null)
                    {
                        _pubAttrs = new ArrayList();
                    }
                    // Names are stored without their type prefix, which is the same form that
                    // callers pass to setAttribute.
                    String attrName = getKweAttributeName(attrCoreItf.getName());
                    _pubAttrs.add(attrName);
                }

                //private attributes are not added to the table of definitions
                if (IPLMDictionaryProtection.PRIVATE.toInt() != protection)
                {
                    // The map is sized from the public entity's attribute count; this only sets
                    // capacity, since it grows to hold any number of core attributes.
                    if (_attrDefs == null)
                    {
                        int attrs = attributes.size();
                        _attrDefs = new HashMap(attrs);
                    }
                    String attrName = getKweAttributeName(attrCoreItf.getName());
                    _attrDefs.put(attrName, attrCoreItf);
                }
            }
            
            // Nothing is marked mandatory in this path, so isConsistent holds until
            // addExtension(String) adds mandatory names.
            _mandAttrs = new ArrayList();

            //getAttributes
            _attributes = new HashMap();
        
            //PLMID
            String uuid = ((PLMxEntityID) new PLMxEntityTemplateID()).toUUIDFormat().toUpperCase();

            //vplmType
            String modelerName = entity.getPackageName(_context);
            // Keeps what follows the first slash: package "Root/ModA" gives "ModA", and without a
            // slash the whole name is kept.
            modelerName = modelerName.substring(modelerName.indexOf("/") + 1, modelerName.length());

            String name = entity.getName();
            // Entity name "Pkg/TypeB" gives "TypeB", so this example yields _vplmType
            // "ModA/TypeB".
            String publicType = name.substring(name.indexOf("/") + 1, name.length());
            vplmType = modelerName + "/" + publicType;

            _vplmType = vplmType;
            // Built in the same form that setUUID produces.
            _plmid = "PLMIDv2(" +
                    uuid + "," +
                    uuid + "," +
                    uuid + "," +
                    vplmType + ",PLM1)";
        }
        catch (MatrixException e){
            throw new PLMxModelerException( "PLMxEntityTemplate:init", e.getMessage());
        }
	}

    /**
     * Lets template-context callers reach the public-dictionary path without passing a Context
     * directly.
     */
    private void init(IPLMDictionaryPublicEntityItf entity, IPLMTemplateContext iTemplateCtx) throws PLMxModelerException
    {
        // The rule context must be a Context at runtime, or the cast throws ClassCastException.
        _context = (Context) iTemplateCtx.getExecuteRuleCtx();
        init(_context, entity);
    }

	/**
	 *	Initializes the template from the core dictionary definition of the given entity type.
	 */
	private void init(Context context, String entityType,int coreType) throws PLMxModelerException
	{
		//get the string type 
                _context = context;
		// Resolves the full "modeler/type" string for the given entity and core type.
		String totalType = PLMDictionaryServices.getPLMType(_context,entityType,coreType);

		//extracts vplmtype
		int id = totalType.indexOf("/");
		// "ModA/TypeB" gives "TypeB"; a string with no slash is kept whole.
		String vplmType = totalType;
		if (id != -1) vplmType = totalType.substring(id + 1);

		//getAttributes 
		Map attributes = PLMCoreDictionaryServices.getAttributesWithTypes(_context, entityType, vplmType,
		2);

		//getCoreAttributes 
		List coreAttributes = PLMCoreDictionaryServices.getCoreAttributes(_context,coreType);

		//getReadWriteAttributes
		List mandatoryAttributes = PLMCoreDictionaryServices.getReadWriteAttributes(_context, entityType, vplmType);

		//getIdentifierSet
		_identifierSet = PLMCoreDictionaryServices.getIdentifierSet(_context, entityType, vplmType);

		//
		if (attributes == null
		|| coreAttributes == null
		|| mandatoryAttributes == null)
			throw new PLMxModelerException(
					"PLMxEntityTemplate : Ctr003",
					"Attributes not found");


                // Reached only when all three lookups returned non-null, since otherwise Ctr003
                // has been thrown.
                _attrDefs = new HashMap(attributes.size());
                _mandAttrs = new ArrayList();

		// Each value is either a core-dictionary attribute or a defined relation; any value that
		// is not an attribute goes down the relation branch.
		Iterator attIter = attributes.values().iterator();

		//process list
		while (attIter.hasNext()) {
			Object obj = attIter.next();
			if (obj instanceof IVPLMCoreDictionaryAttribute) {
				IVPLMCoreDictionaryAttribute att = (IVPLMCoreDictionaryAttribute) obj;
				String attName = att.getName(context);
				
				//param is possibly a system or automatically managed
				if (coreAttributes.contains(attName) == false){

					// Names in the core attribute list get no definition, so setAttribute rejects
					// them and the type-listing methods leave them out.
					_attrDefs.put(attName, att);

					// Mandatory status is recorded only for definitions actually kept, so core
					// attributes never show up among the required names.
					if (att.isMandatory(context)) {// attribute is mandatory
						_mandAttrs.add(attName);
					}
				}
			}else { // Relation defined
		        // A defined relation is handled like an attribute: it is stored under its name and
		        // may be mandatory.
		        IVPLMCoreDictionaryDefinedRelation att = (IVPLMCoreDictionaryDefinedRelation) obj;
                String attName = att.getName(context);

                //param is possibly a system or automatic attribute
                if (coreAttributes.contains(attName) == false){

					// An attribute and a relation with the same name share one key; whichever the
					// map iteration yields last stays.
					_attrDefs.put(attName, att);

					// The mandatory list can hold the same name twice if an attribute and a
					// relation share it.
					if (att.isMandatory(context)) {// attribute is mandatory
						_mandAttrs.add(attName);
					}
                }
			}
		}

		//public List 
		_pubAttrs = mandatoryAttributes;

		//attributes 
		_attributes = new HashMap();

		//PLMID
		String uuid = ((PLMxEntityID) new PLMxEntityTemplateID()).toUUIDFormat().toUpperCase();

		//vplmType
		vplmType = entityType + "/" + vplmType;

		// entityType "ModA" and vplmType "TypeB" give "ModA/TypeB". Just above, _pubAttrs was
		// given the list returned by getReadWriteAttributes as it is, not a copy, so addExtension
		// appends to that same list. Just below, V_Owner is taken out of the mandatory names, so
		// isConsistent never asks for it.
		_vplmType = vplmType;
		//V_Owner is not kept as a mandatory attribute
		_mandAttrs.remove("V_Owner");
		// The template identifier combines the new uuid and the two-part type.
		_plmid = "PLMIDv2(" +
		uuid + "," +
		uuid + "," +
		uuid + "," +
		vplmType + ",PLM1)";
	}

	/**
     * @param extensionName
     * @throws com.lanvebex.vplm.modeler.exception.PLMxModelerException
	 */
	public void addExtension(String extensionName) throws PLMxModelerException{

		//Validity checks
		if (extensionName != null){

			// Becomes true only when at least one attribute of the extension is matched; the
			// adapter is registered only in that case.
			boolean isExtensionTypeNameFound = false;
			int id = _vplmType.indexOf("/");

			// A _vplmType without a slash cannot be split into modeler and type, so the method
			// stops here.
			if (id == -1)
				throw new PLMxModelerException("PLMx_ERROR_P001","Error during addExtension operation");

			// "ModA/TypeB" gives head "ModA" and tail "TypeB".
			String vplmHead = _vplmType.substring(0, id);
			String vplmTail = _vplmType.substring(id+1);

            // Attributes are read for the extended type name, for example "ModA.Ext(MyExt)" with
            // tail "TypeB".
            Map MapAttributes = PLMCoreDictionaryServices.getAttributesWithTypes(_context, vplmHead + ".Ext(" + extensionName + ")", vplmTail,2);
            
            IVPLMCoreDictionaryType modelerType = PLMCoreDictionaryServices.getModelerType(_context, vplmHead, vplmTail);
            // The extension is resolved on the modeler type; an unknown name gives null and the
            // Invalid Extension error below.
            IVPLMCoreDictionaryExtensionType extensionType = PLMCoreDictionaryServices.getExtensionType(_context, modelerType, extensionName);

			// Thrown only after the attribute lookup above has already run.
			if (extensionType == null)
			{
				throw new PLMxModelerException(
						"PLMxEntityTemplate : addExtension",
						"Invalid Extension");				
			}

			// For extension MyExt in modeler ExtMod the prefix is "Ext(ExtMod/MyExt).".
			String extPrefixName = "Ext(" + extensionType.getModeler(_context).getName(_context) + "/" + extensionType.getName(_context) + ").";


            // Only plain attributes are considered here; relation entries in the map are passed
            // over.
            Iterator attIter = MapAttributes.values().iterator();
            
            //process list
            while (attIter.hasNext())
            {
            	Object obj = attIter.next();
				if (obj instanceof IVPLMCoreDictionaryAttribute)
				{
	                IVPLMCoreDictionaryAttribute attr = (IVPLMCoreDictionaryAttribute) obj;
				
	                //check if current attribute is in the extension
	                Object extensionAttribute = extensionType.getAttribute(_context, attr.getName(_context));
	                // The map can hold attributes that the extension type itself does not declare;
	                // only attributes that it declares are taken.
	                if (extensionAttribute != null)
	                {
	                    isExtensionTypeNameFound = true;
	                    // V_color becomes "Ext(ExtMod/MyExt).V_color", and callers must use this
	                    // full name with setAttribute.
	                    String attrName = extPrefixName + attr.getName(_context);
	                    _attrDefs.put(attrName, attr);
	                    // Every matched extension attribute is made public, whatever its
	                    // protection, so _pubAttrs must already hold a list.
	                    _pubAttrs.add(attrName);
	
	                    if (attr.isMandatory(_context))
	                    { // attribute is mandatory
	                        // A mandatory extension attribute makes isConsistent false until a
	                        // value is set under the prefixed name.
	                        _mandAttrs.add(attrName);
	                    }
	                }
				}
            }
            
			//add extension to internal list
            if (null != extensionType && true == isExtensionTypeNameFound)
            {
                // When no adapter exists for the extension type, only a debug line is written; the
                // attributes added above stay in place.
                IPLMDictionaryExtensionAdapter iPLMExtensionAdapter = IPLMDicoServices.getExtensionAdapter(extensionType);
            	if (null != iPLMExtensionAdapter)
                {
	                // Adding the same extension twice registers its adapter twice.
	                _listOfExtensions.add(iPLMExtensionAdapter);
                }
            	else
            		_log.debug("Extension not found in dictionary : " + extensionName);
            }            
		}     
	}    
	
	
        
    public void addExtension(IPLMTemplateContext iPLMTemplateContext, IPLMDictionaryPublicInterfaceItf extensionType) throws PLMxModelerException{

        // A null extension is ignored without an error.
        if (extensionType != null)
        {
            try{
                // The true argument passed here matches the flag used when reading entity
                // attributes in init.
                List attributes = extensionType.getAttributes(_context, true);
                Iterator attIter = attributes.iterator();
                // Definitions and the public list both use the "Ext(package/name)." prefix.
                String extensionTypeFullName = "Ext(" + extensionType.getPackageName(_context) + "/" + extensionType.getName() + ").";

                while (attIter.hasNext())
                {
                    IPLMDictionaryPublicAttributeItf iAtr = (IPLMDictionaryPublicAttributeItf) attIter.next();
                    // The protection is read per extension type, because the same attribute can
                    // carry a different protection on each interface.
                    if (IPLMDictionaryProtection.USER.toInt() == iAtr.getProtection2(_context, extensionType)
                        || IPLMDictionaryProtection.FREE.toInt() == iAtr.getProtection2(_context, extensionType))
                    {
                        // Created lazily here, because the public-dictionary init leaves _pubAttrs
                        // null when it found no public attribute.
                        if (_pubAttrs == null){
                            _pubAttrs = new ArrayList();
                        }
                        String attrName = extensionTypeFullName + iAtr.getName();
                        _pubAttrs.add(attrName);
                    }

                    //internal and private attributes are not added to the table of definitions
                    if (IPLMDictionaryProtection.INTERNALRO.toInt() != iAtr.getProtection2(_context, extensionType)
                        && IPLMDictionaryProtection.INTERNAL.toInt() != iAtr.getProtection2(_context, extensionType)
                        && IPLMDictionaryProtection.PRIVATE.toInt() != iAtr.getProtection2(_context, extensionType))
                    {

                        if (_attrDefs == null){
                            int attrs = attributes.size();
                            _attrDefs = new HashMap(attrs);
                        }


                        // The definition is a public-dictionary attribute, so only the
                        // template-context overloads of the type-listing methods report its type.
                        _attrDefs.put(extensionTypeFullName + iAtr.getName(), iAtr);
                    }
                }
                // The adapter is looked up by interface name and registered even when no attribute
                // was added, unlike in the String variant.
                IPLMDictionaryExtensionAdapter iPLMExtensionAdapter = IPLMDicoServices.PLMType2DicoExtensionType(_context, extensionType.getName());
                if (null != iPLMExtensionAdapter)
                {
                    _listOfExtensions.add(iPLMExtensionAdapter);
                }
                else
                    _log.debug("Extension not found in dictionary : " + extensionType.getName());

            }
            catch (MatrixException e){
                // The exception is logged before being wrapped; the error code is the same one
                // init uses.
                _log.catching(e);
                throw new PLMxModelerException( "PLMxEntityTemplate:init", e.getMessage());
            }
        }
    }
	/**
	 * Clear all public attributes values.
	 * Removes every value set on the template.
	 */
	public void clearAttributeValues()
	{
		// Definitions, public and mandatory names, and registered extensions are kept, so the
		// template can be filled again.
		_attributes.clear();
    }

	/**
	 * Reports a type name for each public name; it needs _pubAttrs and _attrDefs to be
	 * initialized.
	 */
	public Map getPublicAttributesAndTypes() {
        Map miniType = new HashMap();
        String covertType;

        for (String key : (List<String>)_pubAttrs) {

            covertType = null;
            Object obj = _attrDefs.get(key);

            // Core-dictionary attributes report the enum name when they are enumerated and the
            // attribute type otherwise.
            if (obj instanceof IVPLMCoreDictionaryAttribute){

                IVPLMCoreDictionaryAttribute att = (IVPLMCoreDictionaryAttribute) obj;

                if (att.isEnumType(_context)){
                    covertType = att.getEnum(_context).getName(_context);
                }
                else {
                    covertType = att.getAttributeType(_context);
                }

            } else  if (obj instanceof IVPLMCoreDictionaryDefinedRelation){

                IVPLMCoreDictionaryDefinedRelation att = (IVPLMCoreDictionaryDefinedRelation) obj;

                covertType = att.getTargetType(_context).getName(_context);
            }

            // Definitions from the public dictionary match neither branch, so their names are
            // reported with a null type.
            miniType.put(key, covertType);
        }

        return miniType;
    }

	/**
	 * Unlike the variant without a context, this one also turns public-dictionary and
	 * core-attribute definitions into type names.
	 */
	public Map getPublicAttributesAndTypes(IPLMTemplateContext iPLMTemplateContext) {
        Map miniType = new HashMap();
        String covertType;

        for (String key : (List<String>)_pubAttrs) {

            covertType = null;
            Object obj = _attrDefs.get(key);

            if (obj instanceof IVPLMCoreDictionaryAttribute){

                IVPLMCoreDictionaryAttribute att = (IVPLMCoreDictionaryAttribute) obj;

                if (att.isEnumType(_context)){
                    covertType = att.getEnum(_context).getName(_context);
                }
                else {
                    covertType = att.getAttributeType(_context);
                }
            } else if (obj instanceof IVPLMCoreDictionaryDefinedRelation){

                IVPLMCoreDictionaryDefinedRelation att = (IVPLMCoreDictionaryDefinedRelation) obj;

                covertType = att.getTargetType(_context).getName(_context);
            }
            else if (obj instanceof IPLMDictionaryPublicAttributeItf)
            {
                IPLMDictionaryPublicAttributeItf att = (IPLMDictionaryPublicAttributeItf) obj;
                try {
                    // A failing primitive lookup is logged and leaves that name's type null, while
                    // the remaining names are still processed.
                    covertType = att.getPrimitive(_context);
                } catch (MatrixException ex) {
                    _log.catching(ex);
                    _log.debug("IPLMDictionaryPublicAttributeItf.getPrimitive() fail");
                }
            }
            else if (obj instanceof IPLMDictionaryCoreAttributeItf)
            {
                // Core attributes give a numeric type code, which the helper turns into a name.
                covertType = getCoreAttributeTypeName((IPLMDictionaryCoreAttributeItf) obj);
            }

            miniType.put(key, covertType);
        }

        return miniType;
    }
	/**
     * @return
	 */
	public List getMandatoryAttributes() 
	{
		// Returns a copy, so callers cannot change the template's mandatory names through it.
		if (_mandAttrs == null) return null;
		return new ArrayList(_mandAttrs);
	}

	/**
     * Return the EntityTemplate PLMIdentifier
     *
     * @return the PLMIdentifier
	 */
	public String getPLMIdentifier() {return _plmid;}

	/**
     * Return the EntityTemplate PLMType
     *
     * @return the PLMType
	 */
	public String getPLMType() {return _vplmType;}

	/**
     * Add a public attributes to the PLMxEntityTemplate structure
     * @param attributeName
	 * @param attributeValue
     * @return
	 */
	public boolean setAttribute(String attributeName, Object attributeValue) {
		// Logs the value as given, before any truncation.
		_log.debug("set attribute {} {}", attributeName, attributeValue);
		boolean value = false;
		// HashMap returns null for a null key, so a null name falls through to the rejection
		// branch.
		Object att = _attrDefs.get(attributeName);
		// Names without a definition are rejected, so only dictionary-known names ever reach
		// _attributes.
		if (attributeName != null
		&& attributeValue != null
		&& att != null) {

			Object out = attributeValue;
			// Only core-dictionary attributes carry a length limit here; any other definition
			// stores the value as given.
			if (att instanceof IVPLMCoreDictionaryAttribute) {
				IVPLMCoreDictionaryAttribute dicoAtt = (IVPLMCoreDictionaryAttribute)att;

				try {
					// An empty or missing maxLength means no limit.
					String maxLength = dicoAtt.getMaxLength(_context);
					if (maxLength != null && maxLength.length() > 0) {
						int length = Integer.parseInt(maxLength);
						// Only String and Clob values are checked; with maxLength "5", "abcdefg"
						// becomes "abcde", unless the name is an identifier.
						if (("String".equals(dicoAtt.getAttributeType(_context))
						|| "Clob".equals(dicoAtt.getAttributeType(_context)))
						&& out instanceof String
						&& length > 0 && ((String)out).length() > length) {

							// identifier values cannot be truncated
							if (_identifierSet != null
							&& _identifierSet.contains(attributeName)) {
								// Cutting short an identifier value could make it collide with
								// another key, so the value is refused and nothing is stored.
								_log.warn("# WARNING in PLMxEntityTemplate: attribute rejected during creation [{}]", attributeName);
								return false;
							} else if (length > 0) {
								out = ((String) out).substring(0, length);
							}
						}
					}
				} catch (NumberFormatException ex) {
					// A maxLength that is not a number rejects the value instead of storing it
					// without a limit.
					_log.catching(ex);
					_log.debug("# WARNING in PLMxEntityTemplate: attribute rejected during creation [{}]", attributeName);
					return false;
				}
			}
			// Replaces any earlier value under the same name.
			_attributes.put(attributeName, out);
			value = true;
		} else {
			_log.debug("# WARNING in PLMxEntityTemplate: attribute rejected during creation [{}]", attributeName);
		}
		return value;
	}

	/**
     * Add a public attribute map to the PLMxEntityTemplate structure
     * @param attributes
     * @return
	 */
	public boolean setAttributes(Map attributes) {
		// A null map returns false, while an empty map returns true.
		if (attributes == null) return false;
		boolean toReturn = true;

		// Once one attribute fails, this stays false, and the remaining attributes are still
		// tried.
		boolean localtoReturn = true;



		//Iterator on the set of keys
		Set set = attributes.keySet();
		Iterator myIt = set.iterator();


		while (myIt.hasNext()) {
			String name = (String) myIt.next();//name of attribute
			_log.debug("set attribute {}", name);
			if(	setAttribute(name, attributes.get(name)) == false){
				localtoReturn = false;
			}
			// For {a: valid, b: unknown, c: valid}, a and c are stored and the method returns
			// false.
			toReturn = toReturn && localtoReturn;
		}

        return toReturn;
    }

	/**
     * set the discipline attribute of the entity
     * @param discipline
     * @return
	 */
	public boolean setDiscipline(String discipline) {
		boolean value = false ;
		if (discipline != null) {
			// The discipline is checked against this template's type by the dictionary, not
			// against _attrDefs.
			boolean isAuthorized = PLMDictionaryServices.isAuthorizedDiscipline(_context,discipline,_vplmType);
			if (isAuthorized){
				_attributes.put("V_discipline", discipline);
				value=true;
			}
		}
		return value;
	}

	/**
     * set the nature attribute of the entity
     * @param nature
     * @return
	 */
	public boolean setNature(String nature) 
	{
		boolean value = false ;
		// The nature name is turned into its enum integer; -1 means it is not a value of V_nature
		// for this type, and nothing is stored.
		int natureValue = PLMDictionaryServices.getEnumValue(_context,getPLMType(),"V_nature",nature);
		if( natureValue != -1 ){
						    // Stored as an Integer code, not as the name passed in.
						    _attributes.put("V_nature",new Integer(natureValue));
				value = true ;
		}
		return value;
	}

	/**
     * set the usage attribute of the entity
     * @param usage
     * @return
	 */
	public boolean setUsage(String usage) {
		boolean value = false ;
		if (usage != null) {
			// Stored without any dictionary check, and unlike setAttribute it may use a name that
			// has no definition.
			_attributes.put("V_usage", usage);
			value=true;
		}
		return value;
	}

	/**
     * set the VPLM attribute of the entity
     * @param isVPLMControlled
	 */
	public void setVPLMControl(boolean isVPLMControlled) 
	{
		// Autoboxed to Boolean and stored without any check.
		_attributes.put("V_isVPLMControlled", isVPLMControlled);
	}

	/**
     * set the external ID attribute of the entity
     * @param externalID
     * @return
	 */
	public boolean setExternalID(String externalID) 
	{
		// A length of 0 means no limit; a null externalID stores nothing and still returns true.
		int length = 0;
		boolean value = true ;
		if (externalID != null) {
			Object att = _attrDefs.get("PLM_ExternalID");
	        if (att instanceof IVPLMCoreDictionaryAttribute) {
			IVPLMCoreDictionaryAttribute dicoAtt =
	    	  (IVPLMCoreDictionaryAttribute)att;
	            // A maxLength that is not a number is logged and leaves no limit, so the ID is
	            // stored whole, unlike in setAttribute.
	            try {
	   	    	  	String maxLength = dicoAtt.getMaxLength(_context);
	   	    	  	if (maxLength != null && maxLength.length() > 0)
	   	    	  		length = Integer.parseInt(maxLength);
				} catch (NumberFormatException ex) {
					_log.catching(ex);
				}
			} else if (att instanceof IPLMDictionaryPublicAttributeItf) {
				// A public-dictionary definition gets a limit one above the ID's own length, so
				// the ID is never cut short.
				length = externalID.length() + 1;
			}
			// With maxLength 10 and a 15-character ID, the first 10 characters are stored unless
			// PLM_ExternalID is an identifier, in which case nothing is stored and false is
			// returned.
			if (length != 0 && externalID.length() > length ){
				// test wether attribute is component of 'identifierSet'
				if (this._identifierSet.contains("PLM_ExternalID") == false) {
					_attributes.put("PLM_ExternalID", externalID.substring(0, length));
				} else {
					value = false ;
				}
			} else {
				_attributes.put("PLM_ExternalID", externalID);
			}
		}
		return value;
	}




	public Map getAttributesAndTypes()
	{
        // Covers every definition, including the non-public ones that the public-only variant
        // leaves out.
        Map miniType = new HashMap();
        String covertType;
        for (String key : (Set<String>)_attrDefs.keySet()) {
            covertType = null;
            Object obj = _attrDefs.get(key);

            // Same type rules as getPublicAttributesAndTypes; public-dictionary definitions map to
            // null here.
            if (obj instanceof IVPLMCoreDictionaryAttribute){
                IVPLMCoreDictionaryAttribute att = (IVPLMCoreDictionaryAttribute) obj;

                if (att.isEnumType(_context)){
                    covertType = att.getEnum(_context).getName(_context);
                }
                else {
                    covertType = att.getAttributeType(_context);
                }

            } else if (obj instanceof IVPLMCoreDictionaryDefinedRelation){
                IVPLMCoreDictionaryDefinedRelation att = (IVPLMCoreDictionaryDefinedRelation) obj;

                covertType = att.getTargetType(_context).getName(_context);
            }

            miniType.put(key, covertType);
        }

        return miniType;
    }




	public Map getAttributesAndTypes(IPLMTemplateContext iPLMTemplateContext)
	{
        // Covers every definition and, like the public variant that takes a context, also reads
        // public and core-dictionary definitions.
        Map miniType = new HashMap();
        String covertType;
        for (String key : (Set<String>)_attrDefs.keySet()) {
            covertType = null;
            Object obj = _attrDefs.get(key);

            if (obj instanceof IVPLMCoreDictionaryAttribute){
                IVPLMCoreDictionaryAttribute att = (IVPLMCoreDictionaryAttribute) obj;

                if (att.isEnumType(_context)){
                    covertType = att.getEnum(_context).getName(_context);
                }
                else {
                    covertType = att.getAttributeType(_context);
                }

            } else if (obj instanceof IVPLMCoreDictionaryDefinedRelation) {
                IVPLMCoreDictionaryDefinedRelation att = (IVPLMCoreDictionaryDefinedRelation) obj;
                covertType = att.getTargetType(_context).getName(_context);
            } else if (obj instanceof IPLMDictionaryPublicAttributeItf)
            {
                IPLMDictionaryPublicAttributeItf att = (IPLMDictionaryPublicAttributeItf) obj;
                try {
                    // A failure is logged and that name's type is left null.
                    covertType = att.getPrimitive(_context);
                } catch (MatrixException ex) {
                    _log.catching(ex);
                    _log.debug("IPLMDictionaryPublicAttributeItf.getPrimitive() fail");
                }
            } else if (obj instanceof IPLMDictionaryCoreAttributeItf)
            {
                // Shares the code mapping with getPublicAttributesAndTypes.
                covertType = getCoreAttributeTypeName((IPLMDictionaryCoreAttributeItf) obj);
            }
            miniType.put(key, covertType);
        }

        return miniType;
    }


    /**
     * Type name of a core dictionary attribute from its type code. Codes not listed here,
     * including 6 and 7, map to "Undefined". If the type cannot be read, the name is null.
     */
    private String getCoreAttributeTypeName(IPLMDictionaryCoreAttributeItf att) {
        String covertType = null;
        try {
            int iType = att.getType(_context);
            // For example, code 4 gives "String", and code 6 falls to the default.
            switch (iType)
            {
                case 1: covertType = "Boolean"; break;
                case 2: covertType = "Integer"; break;
                case 3: covertType = "Double"; break;
                case 4: covertType = "String"; break;
                case 5: covertType = "Binary"; break;
                case 8: covertType = "Enumeration"; break;
                case 9: covertType = "Date"; break;
                case 10: covertType = "Clob"; break;
                default: covertType = "Undefined"; break;
            }
        } catch (MatrixException ex) {
            _log.catching(ex);
            _log.debug("IPLMDictionaryCoreAttributeItf.getType() failed");
        }
        return covertType;
    }

    	public void setCoreAttribute(IPLMAttribute attributeName, Object attributeValue) 
	{
		// Only PLMxAttribute names are accepted; other IPLMAttribute implementations, and null
		// values, are ignored without an error.
		if (attributeName != null && attributeValue != null 
			&& (Object) attributeName instanceof PLMxAttribute && attributeValue instanceof Object)
		{
			PLMxAttribute at = (PLMxAttribute) (Object) attributeName;
		// Unlike setAttribute, there is no check against _attrDefs and no length check here.
		_attributes.put(at.getName(), attributeValue);
		}
	}



	/**
     * Test if all mandatory attributes are set
     * @return
	 */
	public boolean isConsistent() {
		// With mandatory names [V_name, V_id] and only V_name set, the result is false.
		if (_mandAttrs == null || _attributes.keySet() == null) 
		return true;
		return (_attributes.keySet().containsAll(_mandAttrs));
	}

	@Override
	public boolean equals(Object obj) {
		// Two templates are equal only when their identifiers match, which after construction
		// needs setUUID with the same uuid on both with the same type.
		if (obj instanceof PLMxEntityTemplate) 
		return (_plmid.equals((((PLMxEntityTemplate)obj).getPLMIdentifier())));
		return false ;
	}

    @Override
	public int hashCode() {
		// Derived from the same identifier as equals, so equal templates hash alike.
		return _plmid.hashCode();
	}


	//******************************************************
	//	private subtypes
	//******************************************************
	private class PLMxEntityTemplateID extends PLMxEntityID {
	}
        
        //******************************************************
	//	accessors
	//******************************************************
	
        /**
	 * Return an Attribute Map (name/value) that contains all attributes
	 * 
	 * @return attributes
	 */
	public Map getAttributes()
	{
		// Changes to the returned map change the template's values directly.
		return _attributes;
	}
        
        public void setPolicy(String policy)
	{
		// The policy is stored as given; nothing else in this class reads it.
		_policy = policy;
	}
        
        public String getPolicy()
	{
		return _policy;
	}
        
}
