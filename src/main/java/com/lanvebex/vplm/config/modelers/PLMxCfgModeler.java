/*
 * Routes configuration requests on product data to specialised modelers and to the inherited
 * navigation services. Most create, update, delete and loading calls resolve a modeler from the
 * caller's session by its fully qualified class name and forward their arguments to it. A missing
 * modeler or any exception becomes null, or a silent return for void methods. The retrieve methods
 * run a navigation through the inherited navigate from a PLMID, load each reached child through
 * getProperties and wrap connection rows in configuration entity types. The enable and clone
 * methods change attributes on references and instances, then pass the modified attribute names
 * that PLMxConfigIPProtection recognises to putModificationsInLog; cloning also queues a new
 * effectivity connection with addInLog. The eleven modeler fields act as a per-object cache that
 * each call overwrites with the modeler it resolved.
 */
package com.lanvebex.vplm.config.modelers;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.vplm.config.entities.PLMxCfgCategoryEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgCategoryUsageEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgContextEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgDateEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgDateUsageEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgEffectivityEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.entities.PLMxCfgInclusionRuleEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgNamedEffectivityEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgOptionEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgQueryEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSerialEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSerialUsageEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSpecificationEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSpecificationUsageEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgSpecificationValueEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgStaticMappingEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgVariabilitySpaceEntity;
import com.lanvebex.vplm.config.interfaces.ICfgQueryEntity;
import com.lanvebex.vplm.config.interfaces.IConfigLoadingServices;
import com.lanvebex.vplm.config.interfaces.IConfigOperations;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMxConfigIPProtection;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implements both configuration interfaces on top of PLMCoreAbstractModeler. The inherited
 * navigate, getProperties, getModeler, delete, addInLog, createPLMConnectionEntity and
 * putModificationsInLog supply the data access used below.
 */
public class PLMxCfgModeler extends PLMCoreAbstractModeler implements IConfigOperations, IConfigLoadingServices {
    /**
     * The string returned here is passed as the package argument of every PLMQuerySelect built in
     * the retrieve methods below.
     */
    public String getModelerPackageName(){
        return "NOTIMPLEMENTED";
    }

    public String getModelerName(){
        return  "NOTIMPLEMENTED";
    }

    public PLMxJExpandSet expand(String plmid, int expansionType, int DEC) {
        return null;
    }
    
    /**
     * Returns the same static root token from PLMxRootSecurityToken on each call, whatever the
     * session or caller.
     */
    protected IPLMSecurityToken getSecurityToken(){
        return PLMxRootSecurityToken.token;
    }

    /**
     * Each of these fields is assigned by the method that needs it, from the session's getModeler
     * or, in the static-mapping and delete-configuration paths, from the inherited getModeler.
     * Each is read only within that same call, and a later call simply replaces the value; none is
     * reset afterwards.
     */
    PLMxCfgVariabilitySpaceModeler _vsModeler = null;
    PLMxCfgSpecificationModeler    _specModeler = null;
    PLMxCfgQueryModeler _queryModeler = null;
    PLMxCfgOptionModeler _optionModeler = null;
    PLMxCfgEffectivityModeler _effModeler = null;
    PLMxCfgContextModeler _contextModeler = null;
    PLMxCfgNamedEffectivityModeler _namedEffectivityModeler = null;
    PLMxCfgSerialModeler _serialModeler = null;
    PLMxCfgDateModeler _dateModeler = null;
    PLMxCfgStaticMappingModeler _staticMappingModeler = null;
    PLMxCfgInclusionRuleModeler _inclusionRuleModeler = null;

    /**
     * Both the variability-space modeler and the context modeler must resolve; a null from either
     * stops the call with null before anything is created. The context modeler is then handed to
     * the variability-space modeler as an argument.
     */
    @Override
    public PLMxCfgEnvironment createVariabilitySpace(PLMCoreModelerSession session,
            PLMxReferenceEntity lastRelease, Hashtable proprieties){
        PLMxCfgEnvironment env = null;
        try {
            // The lookup key is the full class name; the cast throws ClassCastException if the
            // session maps that key to another type, and the catch turns that into a null result
            // like any other failure.
            _vsModeler = (PLMxCfgVariabilitySpaceModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgVariabilitySpaceModeler"));
            if(_vsModeler == null)
                return null;
            _contextModeler = (PLMxCfgContextModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgContextModeler"));
            if(_contextModeler == null)
                return null;
            env = _vsModeler.createVariabilitySpace(lastRelease, _contextModeler, proprieties);
        } catch (Exception e) {
            // Callers receive null both for a failed lookup and for a failed creation, so they
            // cannot tell the two apart.
            env = null;
        }

        return env;
    }

    /**
     * Category creation goes through the option modeler, which also handles options, category
     * usages and deletion of both, so the same session key is resolved in each of those methods.
     */
    @Override
    public PLMxCfgCategoryEntity createCategory(PLMCoreModelerSession session, Hashtable proprieties) {
        PLMxCfgCategoryEntity category = null;
        try {
            _optionModeler = (PLMxCfgOptionModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgOptionModeler"));
            if(_optionModeler == null)
                return null;
            category = _optionModeler.createCategory(proprieties);
        }catch (Exception e) {
            category=null;
        }
        return category;
    }

    /**
     * The category is forwarded without a check here; whether null is accepted is up to the option
     * modeler, and any exception it throws becomes a null return.
     */
    @Override
    public PLMxCfgOptionEntity createOption(PLMCoreModelerSession session, PLMxCfgCategoryEntity category, Hashtable proprieties) {
        PLMxCfgOptionEntity option = null;
        try{
            _optionModeler = (PLMxCfgOptionModeler)(session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgOptionModeler"));
            if(_optionModeler == null)
                return null;
            option = _optionModeler.createOption(category,proprieties);
        }catch(Exception e){
            option=null;
        }
        return option;
    }

    /**
     * Resolve by class name, return null if absent, forward the property table, and map any
     * exception to null; the remaining create methods repeat this shape with other modelers.
     */
    @Override
    public PLMxCfgSpecificationEntity createSpecification(PLMCoreModelerSession session, Hashtable proprieties){
        PLMxCfgSpecificationEntity specification = null;
        try{
            _specModeler = (PLMxCfgSpecificationModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgSpecificationModeler"));
            if(_specModeler == null)
                return null;
            specification = _specModeler.createSpecification(proprieties);
        }catch(Exception e){
            specification=null;
        }
        return specification;
    }

    /**
     * The specification entity is forwarded unchanged to the specification modeler together with
     * the properties of the new value.
     */
    @Override
    public PLMxCfgSpecificationValueEntity createSpecificationValue(PLMCoreModelerSession session, PLMxCfgSpecificationEntity specification, Hashtable proprieties){
        PLMxCfgSpecificationValueEntity specValue = null;
        try{
            _specModeler = (PLMxCfgSpecificationModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgSpecificationModeler"));
            if(_specModeler == null)
                return null;
            specValue = _specModeler.createSpecificationValue(specification, proprieties);
        }catch(Exception e){
            specValue=null;
        }
        return specValue;
    }

    /**
     * Unlike most delegating methods, the session itself is forwarded to the serial modeler along
     * with the two serial values and the properties.
     */
    @Override
    public PLMxCfgSerialEntity createSerial(PLMCoreModelerSession session, IConfigOperations.CfgSerialValue firstValue, IConfigOperations.CfgSerialValue secondValue, Hashtable proprieties) {
        PLMxCfgSerialEntity serial = null;
        try {
            _serialModeler =  (PLMxCfgSerialModeler)(session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgSerialModeler"));
            if(_serialModeler == null)
                return null;
            serial = _serialModeler.createSerial(session, firstValue, secondValue, proprieties);
        }catch(Exception e){
            serial = null;
        }
        return serial;
    }

    /**
     * Mirrors createSerial: the session, both date values and the properties go to the date
     * modeler, and a failure yields null.
     */
    @Override
    public PLMxCfgDateEntity createDate(PLMCoreModelerSession session, IConfigOperations.CfgDateValue firstValue, IConfigOperations.CfgDateValue secondValue, Hashtable proprieties) {
        PLMxCfgDateEntity date = null;
        try {
            _dateModeler = (PLMxCfgDateModeler)(session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgDateModeler"));
            if(_dateModeler == null)
                return null;
            date = _dateModeler.createDate(session, firstValue, secondValue, proprieties);
        }catch(Exception e){
            date = null;
        }
        return date;
    }

    /**
     * Both the effectivity and the context modeler must resolve, though only the effectivity
     * modeler is called; a missing context modeler returns null before any effectivity is created.
     * This is the only create method that prints the stack trace of a caught exception.
     */
    @Override
	public PLMxCfgEffectivityEntity createEffectivity(PLMCoreModelerSession session, PLMxRefInstanceEntity instance, PLMxReferenceEntity reference, PLMxCfgEnvironment environment, Hashtable proprieties, Map parameters, String cfgexpr) {
		PLMxCfgEffectivityEntity effectivity = null;
		try{
			_effModeler = (PLMxCfgEffectivityModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgEffectivityModeler"));
			if(_effModeler == null)
				return null;
			_contextModeler = (PLMxCfgContextModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgContextModeler"));
			if(_contextModeler == null)
				return null;
			effectivity = _effModeler.createEffectivity(instance, reference, environment, proprieties, parameters, cfgexpr);
			// Runs only after createEffectivity returned without throwing and sets bit 0 of the
			// reference's V_EffectivityKind. If this step throws, the effectivity modeler has
			// already run but the caller still receives null.
			enableVariantOnReference(reference);
		} catch(Exception e) {
            e.printStackTrace();
			effectivity = null;
		}
		return effectivity;
	}

    /**
     * backValue and bomClone are passed through untouched; this method reads neither value.
     */
    @Override
    public PLMxCfgQueryEntity createQuery(PLMCoreModelerSession session, PLMxCfgEnvironment environment, Hashtable proprieties, Map parameters, String cfgexpr, int backValue, int bomClone) {
        PLMxCfgQueryEntity query = null;
        try{
            _queryModeler = (PLMxCfgQueryModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgQueryModeler"));
            if(_queryModeler == null)
                return null;
            query = _queryModeler.createQuery(environment, proprieties, parameters, cfgexpr, backValue, bomClone);
        } catch(Exception e) {
            query = null;
        }
        return query;
    }

    /**
     * The session, the last release, the result environment, the condition text and the mode flag
     * are all forwarded; the flag is not inspected here.
     */
    @Override
    public PLMxCfgNamedEffectivityEntity createNamedEffectivity(PLMCoreModelerSession session, PLMxReferenceEntity lastRelease, PLMxCfgEnvironment resultEnv, Hashtable proprieties, String condition, boolean nedcEffectivityMode) {
        PLMxCfgNamedEffectivityEntity namedEffectivity = null;
        try{
            _namedEffectivityModeler = (PLMxCfgNamedEffectivityModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgNamedEffectivityModeler"));
            if(_namedEffectivityModeler == null)
                return null;
            namedEffectivity = _namedEffectivityModeler.createNamedEffectivity(session, lastRelease, resultEnv, proprieties, condition, nedcEffectivityMode);
        }catch(Exception e){
            namedEffectivity = null;
        }
        return namedEffectivity;
    }

    /**
     * Creates the context through the context modeler from the reference, the variability-space
     * entity and the properties, with the usual null on lookup failure or exception.
     */
    @Override
    public PLMxCfgContextEntity createContext(PLMCoreModelerSession session, PLMxReferenceEntity reference, PLMxCfgVariabilitySpaceEntity vsEntity, Hashtable proprieties) {
        PLMxCfgContextEntity context = null;
        try {
            _contextModeler = (PLMxCfgContextModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgContextModeler"));
            if(_contextModeler == null)
                return null;
            context = _contextModeler.createContext(reference, vsEntity, proprieties);
        }catch(Exception e){
            context = null;
        }
        return context;
    }

    /**
     * Name and description are forwarded as separate strings after the parameter map.
     */
    @Override
    public PLMxCfgInclusionRuleEntity createInclusionRule(PLMCoreModelerSession session, PLMxCfgEnvironment environment, Hashtable proprieties, Map parameters, String name, String description) {
        PLMxCfgInclusionRuleEntity inclusionRule = null;
        try {
            _inclusionRuleModeler = (PLMxCfgInclusionRuleModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgInclusionRuleModeler"));
            if(_inclusionRuleModeler == null)
                return null;
            inclusionRule = _inclusionRuleModeler.createInclusionRule(environment, proprieties, parameters, name, description);
        }catch(Exception e){
            inclusionRule = null;
        }
        return inclusionRule;
    }

    /**
     * Forwards the environment and the category to the option modeler's createCategoryUsage.
     */
    @Override
    public PLMxCfgCategoryUsageEntity createCategoryUsage(PLMCoreModelerSession session, PLMxCfgEnvironment environment, PLMxCfgCategoryEntity category, Hashtable proprieties){
        PLMxCfgCategoryUsageEntity categoryUsage = null;
        try {
            _optionModeler = (PLMxCfgOptionModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgOptionModeler"));
            if(_optionModeler == null)
                return null;
            categoryUsage = _optionModeler.createCategoryUsage(environment, category, proprieties);
        }catch(Exception e){
            categoryUsage = null;
        }
        return categoryUsage;
    }

    /**
     * Forwards the environment and the specification to the specification modeler; the returned
     * usage entity, or null, is passed straight back.
     */
    @Override
    public PLMxCfgSpecificationUsageEntity createSpecificationUsage(PLMCoreModelerSession session, PLMxCfgEnvironment environment, PLMxCfgSpecificationEntity specification, Hashtable proprieties){
        PLMxCfgSpecificationUsageEntity specUsage = null;
        try {
            _specModeler = (PLMxCfgSpecificationModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgSpecificationModeler"));
            if(_specModeler == null)
                return null;
            specUsage = _specModeler.createSpecificationUsage(environment, specification, proprieties);
        }catch(Exception e){
            specUsage = null;
        }
        return specUsage;
    }

    /**
     * Forwards the environment and the serial entity to the serial modeler; unlike createSerial,
     * the session is not passed on here.
     */
    @Override
    public PLMxCfgSerialUsageEntity createSerialUsage(PLMCoreModelerSession session, PLMxCfgEnvironment environment, PLMxCfgSerialEntity serial, Hashtable proprieties) {
        PLMxCfgSerialUsageEntity serialUsage = null;
        try{
            _serialModeler = (PLMxCfgSerialModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgSerialModeler"));
            if(_serialModeler == null)
                return null;
            serialUsage = _serialModeler.createSerialUsage(environment, serial, proprieties);
        }catch(Exception e){
            serialUsage = null;
        }
        return serialUsage;
    }

    /**
     * Same as createSerialUsage but for dates: only the environment, the date entity and the
     * properties reach the date modeler.
     */
    @Override
    public PLMxCfgDateUsageEntity createDateUsage(PLMCoreModelerSession session, PLMxCfgEnvironment environment, PLMxCfgDateEntity date, Hashtable proprieties){
        PLMxCfgDateUsageEntity dateUsage = null;
        try{
            _dateModeler = (PLMxCfgDateModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgDateModeler"));
            if(_dateModeler == null)
                return null;
            dateUsage = _dateModeler.createDateUsage(environment, date, proprieties);
        }catch(Exception e){
            dateUsage = null;
        }
        return dateUsage;
    }

    /**
     * The query passed as queryToRemove goes to the query modeler with the new expression,
     * parameters and flags. What the caller gets back is the modeler's return value, not the old
     * query, or null on any failure.
     */
    @Override
    public PLMxCfgQueryEntity updateQuery(PLMCoreModelerSession session, PLMxCfgQueryEntity queryToRemove, PLMxCfgEnvironment env, Hashtable proprieties, Map parameters, String cfgexpr, int backValue, int bomClone) {
        PLMxCfgQueryEntity query = null;
        try{
            _queryModeler = (PLMxCfgQueryModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgQueryModeler"));
            if(_queryModeler == null)
                return null;
            query = _queryModeler.updateQuery(queryToRemove, env, proprieties, parameters, cfgexpr, backValue, bomClone);
        }catch(Exception e){
            query = null;
        }
        return query;
    }

	/**
	 * Unlike createEffectivity, this path neither requires the context modeler nor changes
	 * V_EffectivityKind on any reference.
	 */
	@Override
	public PLMxCfgEffectivityEntity updateEffectivity(PLMCoreModelerSession session, PLMxCfgEffectivityEntity originalEffectivity, PLMxRefInstanceEntity instance, PLMxCfgEnvironment environment, Hashtable proprieties, Map parameters, String expression) {
        PLMxCfgEffectivityEntity effectivity = null;
        try{
            _effModeler = (PLMxCfgEffectivityModeler)(session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgEffectivityModeler"));
            if(_effModeler == null)
                return null;
            effectivity = _effModeler.updateEffectivity(originalEffectivity, instance, environment, proprieties, parameters, expression);
        }catch(Exception e){
            effectivity = null;
        }
        return effectivity;
	}

    /**
     * The only update method without a try block: exceptions from the lookup or from the
     * named-effectivity modeler reach the caller through the declared throws clause instead of
     * becoming a null result.
     */
    @Override
    public void updateNamedEffectivity(PLMCoreModelerSession session, PLMxCfgNamedEffectivityEntity namedEffectivity, String defaultAttributeValue, int kind) throws Exception {
        _namedEffectivityModeler = (PLMxCfgNamedEffectivityModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgNamedEffectivityModeler"));
        _namedEffectivityModeler.updateNamedEffectivity(session, namedEffectivity, defaultAttributeValue, kind);
    }

    /**
     * The rule being replaced is forwarded together with the new expression and description; any
     * exception gives null.
     */
    @Override
    public PLMxCfgInclusionRuleEntity updateInclusionRule(PLMCoreModelerSession session, PLMxCfgInclusionRuleEntity rule, PLMxCfgEnvironment environment, Hashtable proprieties, Map parameters, String expression, String description) {
        PLMxCfgInclusionRuleEntity inclusionRule = null;
        try {
            _inclusionRuleModeler = (PLMxCfgInclusionRuleModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgInclusionRuleModeler"));
            if(_inclusionRuleModeler == null)
                return null;
            inclusionRule = _inclusionRuleModeler.updateInclusionRule(rule, environment, proprieties, parameters, expression, description);
        }catch(Exception e){
            inclusionRule = null;
        }
        return inclusionRule;
    }

    /**
     * Met les nouveaux attributs modifiés dans le log
     */
	@Override
	public PLMxEntityDef updateAttributesOnPartInstance(PLMxRefInstanceEntity instance) throws Exception {
		// Only modified attribute names that PLMxConfigIPProtection maps to a descriptor are kept;
		// names it returns null for are not logged. The HashSet drops duplicate descriptors.
		Set protectedAttributes = new HashSet();
		// The raw key set is cast to allow a typed for-each. A non-String key would throw
		// ClassCastException during the loop.
		for(String name : (Set<String>) instance.getModifiedAttributes().keySet()){
            IPLMAttribute attr = PLMxConfigIPProtection.getAttrByName(name);
            if(attr != null) 
                protectedAttributes.add(attr);
        }
		// The caller receives whatever putModificationsInLog returns for the instance.
		return putModificationsInLog(instance,protectedAttributes);
	}

    /**
     * Rend la référence variabilisée
     * Prend l'attribut V_EffectivityKind (s'il existe) sinon le passe à 0 
     * passe le bit 0 à 1 
     * écrit l'attribut V_EffectivityKind (avec la modif) 
     * puis met les attributs protégés modifiés dans le log
     */
    @Override
    public PLMxEntityDef enableVariantOnReference(PLMxReferenceEntity reference) throws Exception {
        int evolutionKind;
        Hashtable attributes =  reference.getAttributes();
        // Starts from 0 when V_EffectivityKind is absent. Otherwise the stored value is parsed
        // from its string form, so a non-numeric value throws NumberFormatException out of this
        // method.
        Integer kind = new Integer(0);
        if(attributes.containsKey("V_EffectivityKind"))
            kind = new Integer(attributes.get("V_EffectivityKind").toString());

        evolutionKind = kind.intValue();
        // OR with 1 sets bit 0 and keeps the other bits. For example, an absent value gives 1 and
        // a stored 2 gives 3, while a stored 1 or 3 is unchanged.
        evolutionKind = (evolutionKind | 1);
        reference.updateAttribute("V_EffectivityKind", new Integer(evolutionKind)); 
        
        
        // Scans every modified attribute of the reference, not only V_EffectivityKind, and keeps
        // those that PLMxConfigIPProtection recognises.
        Iterator iterator = reference.getModifiedAttributes().keySet().iterator();
        Set set = new HashSet();
        while(iterator.hasNext()){
            IPLMAttribute attrib = PLMxConfigIPProtection.getAttrByName((String)iterator.next());
            if(attrib!=null)
                set.add(attrib);
        }
        // The return value of putModificationsInLog is not used; the reference itself is returned.
        putModificationsInLog(reference, set);

        return reference;
    }

    /**
     * Rend le composant évolutionable par lastRelease
     * Prend l'attribut V_EffectivityKind (s'il existe) sinon le passe à 0 
     * passe le bit 1 à 1 
     * écrit l'attribut V_EffectivityKind (avec la modif) 
     * puis met les attributs protégés modifiés dans le log
     */
    @Override
    public PLMxEntityDef enableEvolutionOnReference(PLMxReferenceEntity reference) throws Exception {
        // Sets bit 1 of V_EffectivityKind. With the attribute absent the result is 2. A stored 1
        // becomes 3, and a stored 2 or 3 is unchanged. The stored value is read through toString,
        // so both a String and the Integer written by enableVariantOnReference parse.
        int evolutionKind;
        Hashtable attributes =  reference.getAttributes();
        Integer kind = new Integer(0);
        if(attributes.containsKey("V_EffectivityKind")){
            String s = attributes.get("V_EffectivityKind").toString();
            kind = new Integer(s);
        }

        evolutionKind = kind.intValue();
        evolutionKind = (evolutionKind | 2);
        reference.updateAttribute("V_EffectivityKind", new Integer(evolutionKind)); 
        
        // The log step mirrors enableVariantOnReference: the whole modified-attribute set is
        // scanned and only recognised descriptors are passed on.
        Iterator iterator = reference.getModifiedAttributes().keySet().iterator();
        Set set = new HashSet();
        while(iterator.hasNext()){
            IPLMAttribute attrib = PLMxConfigIPProtection.getAttrByName((String)iterator.next());
            if(attrib!=null)
                set.add(attrib);
        }
        putModificationsInLog(reference, set);

        // Returns the same reference object that was passed in, now carrying the updated
        // V_EffectivityKind.
        return reference;
    }

    /**
     * Recupere l'environnement de configuration de la lastRelease
     * 
     * @param lastRelease
     **/
    @Override
    public PLMxCfgEnvironment getConfigEnvironment(PLMxReferenceEntity lastRelease, PLMCoreModelerSession session) {
        // Loading calls take the session as the last argument, but the lookup and the
        // null-on-failure pattern are the same as for creation.
        PLMxCfgEnvironment env = null;
        try {
            _vsModeler = (PLMxCfgVariabilitySpaceModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgVariabilitySpaceModeler"));
            if(_vsModeler == null)
                return null;

            env = _vsModeler.getConfigEnvironment(lastRelease);
        } catch (Exception e) {
            env = null;
        }
        return env;
    }

    /**
     * @param config
     * Recupere les objets option usage de l'environnement
     * 
     * @param session
     **/
    @Override
    public PLMxRefInstanceEntity[] getOptionUsages(PLMxCfgEnvironment config, PLMCoreModelerSession session) {
        // Returns the variability-space modeler's array as is. Null here covers a missing modeler,
        // an exception, or a null returned by that modeler.
        PLMxRefInstanceEntity[] result = null;
        try {
            _vsModeler = (PLMxCfgVariabilitySpaceModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgVariabilitySpaceModeler"));
            if(_vsModeler == null)
                return null;
            result = _vsModeler.getOptionUsages(config);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Recupere les objets spécification usage de l'environnement
     * 
     * @param config
     **/

    @Override
    public PLMxRefInstanceEntity[] getSpecificationUsages(PLMxCfgEnvironment config, PLMCoreModelerSession session) {
        // Same pattern as getOptionUsages, asking the variability-space modeler for specification
        // usages of the environment.
        PLMxRefInstanceEntity[] result = null;
        try {
            _vsModeler = (PLMxCfgVariabilitySpaceModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgVariabilitySpaceModeler"));
            if(_vsModeler == null)
                return null;
            result = _vsModeler.getSpecificationUsages(config);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Recupere les objets serial usage de l'environnement
     * 
     * @param config
     **/
    @Override
    public PLMxRefInstanceEntity[] getSerialUsages(PLMxCfgEnvironment config, PLMCoreModelerSession session) {
        // Same pattern as getOptionUsages, asking the variability-space modeler for serial usages
        // of the environment.
        PLMxRefInstanceEntity[] result = null;
        try {
            _vsModeler = (PLMxCfgVariabilitySpaceModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgVariabilitySpaceModeler"));
            if(_vsModeler == null)
                return null;
            result = _vsModeler.getSerialUsages(config);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Recupere les ports présents sur la lastRelease
     * 
     * @param lastRelease
     **/
    @Override
    public PLMxReferenceEntity getPortsOnConfigRef(PLMxReferenceEntity lastRelease, PLMCoreModelerSession session) {
        // The reference returned comes from the variability-space modeler, not from the
        // lastRelease argument; null means the lookup or the call failed.
        PLMxReferenceEntity entity = null;
        try {
            _vsModeler = (PLMxCfgVariabilitySpaceModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgVariabilitySpaceModeler"));
            if(_vsModeler == null)
                return null;
            entity = _vsModeler.getPortsOnConfigRef(lastRelease);
        } catch (Exception e) {
            entity = null;
        }
        return entity;
    }


    /**
     * Recharge la référence de lastRelease avec les attributs protégés
     * 
     * @param plmid
     **/
    @Override
    public PLMxReferenceEntity loadConfigRefWithProtectedAttributes(String plmid, PLMCoreModelerSession session) {
        // Only the PLMID is forwarded; loading the reference with its protected attributes is done
        // by the variability-space modeler.
        PLMxReferenceEntity entity = null;
        try {
            _vsModeler = (PLMxCfgVariabilitySpaceModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgVariabilitySpaceModeler"));
            if(_vsModeler == null)
                return null;
            entity = _vsModeler.loadConfigRefWithProtectedAttributes(plmid);
        } catch (Exception e) {
            entity = null;
        }
        return entity;
    }


    /**
     * Loads a query by PLMID through the query modeler; any failure gives null.
     */
    @Override
    public PLMxCfgQueryEntity getConfigQuery(String plmid, PLMCoreModelerSession session) {
        PLMxCfgQueryEntity query = null;
        try {
            _queryModeler = (PLMxCfgQueryModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgQueryModeler"));
            if(_queryModeler == null)
                return null;
            query = _queryModeler.getConfigQuery(plmid);
        } catch (Exception e) {
            query = null;
        }
        return query;
    }

    /**
     * Navigates from the effectivity at plmid to the PRODUCTCFG instance connected to it and loads
     * only the first child found. Returns null when navigation gives no set, no root, no children
     * or no property row; an exception while loading prints its trace and also gives null.
     */
    @Override
    public PLMxRefInstanceEntity retrieveInstanceFromEffectivity(String plmid) {
		PLMxRefInstanceEntity instance = null;
		String root = "PLMConfigEffectivity/PLMCfgEffectivity";
        // rootName is the text before the slash: for this fixed path it is PLMConfigEffectivity.
        String rootName = root.substring(0, root.indexOf("/"));
		// The dictionary maps the full path to a core type id, which is turned back into a PLM
		// type name for the relation's source below.
		int rootID = PLMDictionaryServices.getCoreType(root);
        String replyEnv = PLMDictionaryServices.getPLMType("PRODUCTCFG", 2);
        // The reply type name comes from the dictionary rather than a literal, and is prefixed
        // with PRODUCTCFG/ to form the relation's target.
        String replyName = "PRODUCTCFG/"+replyEnv;
        PLMQuerySelect select = null;
        // Requests only PLM_ExternalID, PLMID and V_Owner for the VPMInstance rows reached; the
        // full entity is fetched afterwards through getProperties.
        select = new PLMQuerySelect("PRODUCTCFG", getModelerPackageName(), "PLMCoreInstance");
        select.setVPMType("VPMInstance");
        select.addAttribute("PLM_ExternalID");
        select.addAttribute("PLMID");
        select.addAttribute("V_Owner");
        // The last argument here is 11, while the lookups below that start from an instance use 10
        // with the configuration type as the target.
        PLMxNavigateRelation relation = new PLMxNavigateRelation(0, rootName+"/"+PLMDictionaryServices.getPLMType(rootName, rootID), replyName, 11);
        PLMxJExpandSet set = super.navigate(plmid, new PLMQuerySelect[]{select}, new PLMxNavigateRelation[]{relation}, 1);

        // No expansion set means nothing to load, so the method stops before the try block.
        if(set == null)
            return null;
        try{
            PLMxJResultSet resultSet;
            PLMJExpandNodeIF root2 = set.getRoot();
            if(root2 == null)
                return null;
            Enumeration children = root2.getChildren();
            if(children == null || !(children.hasMoreElements()) )
                return null;
            
            // Only the first child is used even if several were returned. Its instance PLMID, not
            // its PLMID, is the key passed to getProperties.
            IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
            resultSet = super.getProperties(new String[]{child.getInstPLMID()}, null);
            if(!resultSet.next()) 
                return null;
            // The row is cast to PLMxRefInstanceEntity; a row of another type throws
            // ClassCastException, which the catch turns into null.
            instance = (PLMxRefInstanceEntity)resultSet.extractEntityFromRow();
        }catch(Exception e){
            e.printStackTrace();
            instance = null;
        }
        return instance;
    }

    /**
     * récupère l'instance sur laquelle pointe le static mapping
     * via un expand; seul le premier résultat est pris en compte
     */
    @Override
    public PLMxRefInstanceEntity retrieveInstanceFromStaticMapping(String plmid) {
		PLMxRefInstanceEntity instance = null;
		// Apart from this starting path, the navigation, the select and the first-child loading
		// are identical to retrieveInstanceFromEffectivity.
		String root = "PLMBRIDGE_CfgStaticMapping/PLMCfgStaticMapping";
        String rootName = root.substring(0, root.indexOf("/"));
		int rootID = PLMDictionaryServices.getCoreType(root);
        String replyEnv = PLMDictionaryServices.getPLMType("PRODUCTCFG", 2);
        String replyName = "PRODUCTCFG/"+replyEnv;
        PLMQuerySelect select = null;
        select = new PLMQuerySelect("PRODUCTCFG", getModelerPackageName(), "PLMCoreInstance");
        select.setVPMType("VPMInstance");
        select.addAttribute("PLM_ExternalID");
        select.addAttribute("PLMID");
        select.addAttribute("V_Owner");
        PLMxNavigateRelation relation = new PLMxNavigateRelation(0, rootName+"/"+PLMDictionaryServices.getPLMType(rootName, rootID), replyName, 11);
        PLMxJExpandSet set = super.navigate(plmid, new PLMQuerySelect[]{select}, new PLMxNavigateRelation[]{relation}, 1);

        if(set == null)
            return null;
        try{
            PLMxJResultSet resultSet;
            PLMJExpandNodeIF root2 = set.getRoot();
            if(root2 == null)
                return null;
            Enumeration children = root2.getChildren();
            if(children == null || !(children.hasMoreElements()) )
                return null;
            
            IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
            resultSet = super.getProperties(new String[]{child.getInstPLMID()}, null);
            if(!resultSet.next()) 
                return null;
            instance = (PLMxRefInstanceEntity)resultSet.extractEntityFromRow();
        }catch(Exception e){
            e.printStackTrace();
            instance = null;
        }
        return instance;
    }

    /**
     * récupère l'effectivity connectée à l'instance
     * via un expand; seul le premier résultat est pris en compte
     */
    @Override
    public PLMxCfgEffectivityEntity retrieveEffectivityFromInstance(String plmid) {
        PLMxCfgEffectivityEntity effectivity = null;
        // The source type is read from the PLMID itself. A type name without a slash makes
        // substring(0, -1) throw StringIndexOutOfBoundsException here, before the try block, so
        // the exception reaches the caller.
        String type = PLMIDAnalyser.getTypeName(plmid);
		String root = type;
        // For a type such as PRODUCTCFG/VPMReference the root name becomes PRODUCTCFG.
        String rootName = root.substring(0, root.indexOf("/"));
		int rootID = PLMDictionaryServices.getCoreType(root);
        String reply = "PLMConfigEffectivity/PLMCfgEffectivity";
        PLMQuerySelect select = null;
        select = new PLMQuerySelect("PLMConfigEffectivity", getModelerPackageName(), "PLMCfgEffectivity");
        select.setVPMType("PLMCfgEffectivity");
        select.addAttribute("PLM_ExternalID");
        select.addAttribute("PLMID");
        select.addAttribute("V_Owner");
        // The last argument is 10 here, with the effectivity path as the target, the reverse of
        // the 11 used when starting from an effectivity.
        PLMxNavigateRelation relation = new PLMxNavigateRelation(0, rootName+"/"+PLMDictionaryServices.getPLMType(rootName, rootID), reply, 10);
        PLMxJExpandSet set = super.navigate(plmid, new PLMQuerySelect[]{select}, new PLMxNavigateRelation[]{relation}, 1);

        if(set == null)
            return null;
        try{
            PLMxJResultSet resultSet;
            PLMJExpandNodeIF root2 = set.getRoot();
            if(root2 == null)
                return null;
            Enumeration children = root2.getChildren();
            if(children == null || !(children.hasMoreElements()) )
                return null;
            
            IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
            resultSet = super.getProperties(new String[]{child.getInstPLMID()}, null);
            if(!resultSet.next()) 
                return null;
            // The loaded row must be a connection; it is wrapped in PLMxCfgEffectivityEntity
            // rather than returned raw, and a different row type ends in the catch and a null
            // result.
            PLMxConnectionEntity cnx = (PLMxConnectionEntity)resultSet.extractEntityFromRow();
            effectivity = new PLMxCfgEffectivityEntity(cnx);
        }catch(Exception e){
            e.printStackTrace();
            effectivity = null;
        }
        return effectivity;
    }

    /**
     * @param plmid l'entity sur laquelle le static mapping pointe
     * @return le static mapping correspondant
     */
    @Override
    public PLMxCfgStaticMappingEntity retrieveStaticMappingFromInstance(String plmid) {
        PLMxCfgStaticMappingEntity effectivity = null;
        // Same navigation shape as retrieveEffectivityFromInstance but aimed at the
        // PLMBRIDGE_CfgStaticMapping path, and the row is wrapped as a static mapping.
        String type = PLMIDAnalyser.getTypeName(plmid);
		String root = type;
        String rootName = root.substring(0, root.indexOf("/"));
		int rootID = PLMDictionaryServices.getCoreType(root);
        String reply = "PLMBRIDGE_CfgStaticMapping/PLMCfgStaticMapping";
        PLMQuerySelect select = null;
        select = new PLMQuerySelect("PLMBRIDGE_CfgStaticMapping", getModelerPackageName(), "PLMCfgStaticMapping");
        select.setVPMType("PLMCfgStaticMapping");
        select.addAttribute("PLM_ExternalID");
        select.addAttribute("PLMID");
        select.addAttribute("V_Owner");
        PLMxNavigateRelation relation = new PLMxNavigateRelation(0, rootName+"/"+PLMDictionaryServices.getPLMType(rootName, rootID), reply, 10);
        PLMxJExpandSet set = super.navigate(plmid, new PLMQuerySelect[]{select}, new PLMxNavigateRelation[]{relation}, 1);

        if(set == null)
            return null;
        try{
            PLMxJResultSet resultSet;
            PLMJExpandNodeIF root2 = set.getRoot();
            if(root2 == null)
                return null;
            Enumeration children = root2.getChildren();
            if(children == null || !(children.hasMoreElements()) )
                return null;
            
            IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
            resultSet = super.getProperties(new String[]{child.getInstPLMID()}, null);
            if(!resultSet.next()) 
                return null;
            PLMxConnectionEntity cnx = (PLMxConnectionEntity)resultSet.extractEntityFromRow();
            effectivity = new PLMxCfgStaticMappingEntity(cnx);
        }catch(Exception e){
            e.printStackTrace();
            effectivity = null;
        }
        return effectivity;
    }

    /**
     * @param plmid l'entity sur laquelle la query pointe
     * @return les PLMID des owners trouvés
     */
    @Override
    public ArrayList retrieveVsOwnersPLMID(String plmid) {
        // Builds two selects and a chain of three relations, from the starting type to
        // PLMCfgContext, from PLMCfgContext to PRODUCTCFG/VPMReference, and an ISOWNEDBY relation,
        // and passes them to navigate together.
        ArrayList ownersID = new ArrayList();
        String type = PLMIDAnalyser.getTypeName(plmid);
		String root = type;
        String rootName = root.substring(0, root.indexOf("/"));
		int rootID = PLMDictionaryServices.getCoreType(root);
        String reply = "PLMBRIDGE_CfgContext/PLMCfgContext";
        // The context path is split like the source: replyName becomes PLMBRIDGE_CfgContext, and
        // the dictionary supplies the type name paired with it for the second relation.
        String replyName = reply.substring(0, reply.indexOf("/"));
        int replyID = PLMDictionaryServices.getCoreType(reply);
        PLMQuerySelect select1 = null, select2 = null;
        select1 = new PLMQuerySelect("PLMBRIDGE_CfgContext", getModelerPackageName(), "PLMCfgContext");
        select1.setVPMType("PLMCfgContext");
        select1.addAttribute("PLM_ExternalID");
        select1.addAttribute("PLMID");
        select1.addAttribute("V_Owner");
        select2 = new PLMQuerySelect("PRODUCTCFG", getModelerPackageName(), "PLMCoreReference");
        select2.setVPMType("VPMReference");
        select2.addAttribute("PLM_ExternalID");
        select2.addAttribute("PLMID");
        PLMxNavigateRelation relation1 = new PLMxNavigateRelation(0, rootName+"/"+PLMDictionaryServices.getPLMType(rootName, rootID), reply, 10);
        PLMxNavigateRelation relation2 = new PLMxNavigateRelation(1, replyName+"/"+PLMDictionaryServices.getPLMType(replyName, replyID), "PRODUCTCFG/VPMReference", 11);
        // This relation is built with the three-argument constructor and a null third value,
        // unlike the four-argument path relations.
        PLMxNavigateRelation relation3 = new PLMxNavigateRelation(20, "ISOWNEDBY", null);
        PLMxJExpandSet set = super.navigate(plmid, new PLMQuerySelect[]{select1,select2}, new PLMxNavigateRelation[]{relation1, relation2, relation3}, 1);

        if(set == null)
            return null;
        try{
            PLMJExpandNodeIF root2 = set.getRoot();
            if(root2 == null)
                return null;
            Enumeration children = root2.getChildren();
            // An empty navigation returns null rather than an empty list; only a navigation with
            // at least one child yields a list.
            if(children == null || !(children.hasMoreElements()) )
                return null;
            // Collects getPLMID of every direct child of the root without a getProperties call, so
            // the list holds identifiers only, and duplicates are kept.
            while(children.hasMoreElements()){
                IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
                ownersID.add(child.getPLMID());
            }
        }catch(Exception e){
            e.printStackTrace();
            // A failure while walking the children discards the partial list and returns null.
            ownersID = null;
        }
        return ownersID;
    }

    /**
     * @param plmid l'entity sur laquelle la query pointe
     * @return les queries correspondantes
     */
    @Override
    public PLMxCfgQueryEntity[] retrieveQueriesPointingOnCfgVariable(String plmid) {
        // Loads every child of the navigation root as a query connection. If any child yields no
        // property row, the whole call returns null and the queries gathered so far are dropped.
        ArrayList queries = new ArrayList();
        String type = PLMIDAnalyser.getTypeName(plmid);
		String root = type;
        String rootName = root.substring(0, root.indexOf("/"));
		int rootID = PLMDictionaryServices.getCoreType(root);
        String reply = "PLMConfigQuery/PLMCfgQuery";
        PLMQuerySelect select = null;
        select = new PLMQuerySelect("PLMConfigQuery", getModelerPackageName(), "PLMCfgQuery");
        select.setVPMType("PLMCfgQuery");
        select.addAttribute("PLM_ExternalID");
        select.addAttribute("PLMID");
        select.addAttribute("V_Owner");
        PLMxNavigateRelation relation = new PLMxNavigateRelation(0, rootName+"/"+PLMDictionaryServices.getPLMType(rootName, rootID), reply, 10);
        PLMxJExpandSet set = super.navigate(plmid, new PLMQuerySelect[]{select}, new PLMxNavigateRelation[]{relation}, 1);

        if(set == null)
            return null;
        try{
            PLMxJResultSet resultSet;
            PLMJExpandNodeIF root2 = set.getRoot();
            if(root2 == null)
                return null;
            Enumeration children = root2.getChildren();
            if(children == null || !(children.hasMoreElements()) )
                return null;
            
            while(children.hasMoreElements()){
                IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
                resultSet = super.getProperties(new String[]{child.getInstPLMID()}, null);
                if(!resultSet.next()) 
                    return null;
                PLMxConnectionEntity cnx = (PLMxConnectionEntity)resultSet.extractEntityFromRow();
                queries.add(new PLMxCfgQueryEntity(cnx));
            }
            
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
		// Copies the raw list into a typed array. Because an empty navigation returns null
		// earlier, a returned array has at least one element.
		PLMxCfgQueryEntity[] custs = new PLMxCfgQueryEntity[queries.size()];
		for(int i=0; i<queries.size(); i++) {
			custs[i] = (PLMxCfgQueryEntity) queries.get(i);
		}

        return custs;
    }

    /**
     * Unlike the other retrieve methods, the full type name from the PLMID is used as the relation
     * source without the dictionary round trip, and only PLMID is selected.
     */
    @Override
	public ICfgQueryEntity[] retrieveQueriesFromReference(String plmid) {
        String type = PLMIDAnalyser.getTypeName(plmid);
		String root = type;
        String reply = "PLMBRIDGE_CfgContext/PLMCfgContext";
        PLMQuerySelect select = null;
        select = new PLMQuerySelect("PLMConfigQuery", getModelerPackageName(), "PLMCfgQuery");
        select.setVPMType("PLMCfgQuery");
        select.addAttribute("PLMID");
        // The three relations run in this order: from the reference type to PLMCfgContext, an
        // ISOWNEDBY relation, then from the context to PLMConfigQuery/PLMCfgQuery.
        PLMxNavigateRelation relation1 = new PLMxNavigateRelation(0, root, reply, 10);
        PLMxNavigateRelation relation2 = new PLMxNavigateRelation(20, "ISOWNEDBY", null);
        PLMxNavigateRelation relation3 = new PLMxNavigateRelation(1, reply, "PLMConfigQuery/PLMCfgQuery", 11);
        PLMxJExpandSet set = super.navigate(plmid, new PLMQuerySelect[]{select}, new PLMxNavigateRelation[]{relation1, relation2, relation3}, 1);

        if(set == null)
            return null;
        else{
            ArrayList queries = new ArrayList();
            try{
                PLMxJResultSet resultSet;
                PLMJExpandNodeIF root2 = set.getRoot();
                if(root2 == null)
                    return null;
                Enumeration children = root2.getChildren();
                if(children == null || !(children.hasMoreElements()) )
                    return null;

                while(children.hasMoreElements()){
                    IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
                    // Each child is loaded by getPLMID here, whereas the other retrieve methods
                    // use getInstPLMID.
                    resultSet = super.getProperties(new String[]{child.getPLMID()}, null);
                    if(!resultSet.next()) 
                        return null;
                    PLMxConnectionEntity cnx = (PLMxConnectionEntity)resultSet.extractEntityFromRow();
                    queries.add(new PLMxCfgQueryEntity(cnx));
                }
            }catch(Exception e){
                e.printStackTrace();
                return null;
            }

            // The result is typed by the ICfgQueryEntity interface, though each element is a
            // PLMxCfgQueryEntity built from a connection row.
            ICfgQueryEntity [] custs = new ICfgQueryEntity[queries.size()];
            for(int i=0; i<queries.size(); i++) {
                custs[i] = (ICfgQueryEntity) queries.get(i);
            }

            return custs;
        }
    }

    /**
     * @param plmid l'entity sur laquelle l'effectivité pointe
     * @return les effectivités correspondantes
     */
    @Override
    public PLMxCfgEffectivityEntity[] retrieveEffectivitiesPointingOnCfgVariable(String plmid) {
        // Same all-or-null collection as retrieveQueriesPointingOnCfgVariable, targeting
        // PLMConfigEffectivity/PLMCfgEffectivity and wrapping each row as an effectivity.
        ArrayList effectivities = new ArrayList();
        String type = PLMIDAnalyser.getTypeName(plmid);
		String root = type;
        String rootName = root.substring(0, root.indexOf("/"));
		int rootID = PLMDictionaryServices.getCoreType(root);
        String reply = "PLMConfigEffectivity/PLMCfgEffectivity";
        PLMQuerySelect select = null;
        select = new PLMQuerySelect("PLMConfigEffectivity", getModelerPackageName(), "PLMCfgEffectivity");
        select.setVPMType("PLMCfgEffectivity");
        select.addAttribute("PLM_ExternalID");
        select.addAttribute("PLMID");
        select.addAttribute("V_Owner");
        PLMxNavigateRelation relation = new PLMxNavigateRelation(0, rootName+"/"+PLMDictionaryServices.getPLMType(rootName, rootID), reply, 10);
        PLMxJExpandSet set = super.navigate(plmid, new PLMQuerySelect[]{select}, new PLMxNavigateRelation[]{relation}, 1);

        if(set == null)
            return null;
        try{
            PLMxJResultSet resultSet;
            PLMJExpandNodeIF root2 = set.getRoot();
            if(root2 == null)
                return null;
            Enumeration children = root2.getChildren();
            if(children == null || !(children.hasMoreElements()) )
                return null;
            
            while(children.hasMoreElements()){
                IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
                resultSet = super.getProperties(new String[]{child.getInstPLMID()}, null);
                if(!resultSet.next()) 
                    return null;
                PLMxConnectionEntity cnx = (PLMxConnectionEntity)resultSet.extractEntityFromRow();
                effectivities.add(new PLMxCfgEffectivityEntity(cnx));
            }
            
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
		PLMxCfgEffectivityEntity[] custs = new PLMxCfgEffectivityEntity[effectivities.size()];
		for(int i=0; i<effectivities.size(); i++) {
			custs[i] = (PLMxCfgEffectivityEntity) effectivities.get(i);
		}

        return custs;
    }

    @Override
    public PLMxCfgInclusionRuleEntity[] retrieveRulesPointingOnCfgVariable(String plmid) {
        // Same all-or-null collection as the query variant, targeting
        // PLMConfigInclusionRule/PLMCfgInclusionRule and wrapping each row as an inclusion rule.
        ArrayList rules = new ArrayList();
        String type = PLMIDAnalyser.getTypeName(plmid);
		String root = type;
        String rootName = root.substring(0, root.indexOf("/"));
		int rootID = PLMDictionaryServices.getCoreType(root);
        String reply = "PLMConfigInclusionRule/PLMCfgInclusionRule";
        PLMQuerySelect select = null;
        select = new PLMQuerySelect("PLMConfigInclusionRule", getModelerPackageName(), "PLMCfgInclusionRule");
        select.setVPMType("PLMCfgInclusionRule");
        select.addAttribute("PLM_ExternalID");
        select.addAttribute("PLMID");
        select.addAttribute("V_Owner");
        PLMxNavigateRelation relation = new PLMxNavigateRelation(0, rootName+"/"+PLMDictionaryServices.getPLMType(rootName, rootID), reply, 10);
        PLMxJExpandSet set = super.navigate(plmid, new PLMQuerySelect[]{select}, new PLMxNavigateRelation[]{relation}, 1);

        if(set == null)
            return null;
        try{
            PLMxJResultSet resultSet;
            PLMJExpandNodeIF root2 = set.getRoot();
            if(root2 == null)
                return null;
            Enumeration children = root2.getChildren();
            if(children == null || !(children.hasMoreElements()) )
                return null;
            
            while(children.hasMoreElements()){
                IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
                resultSet = super.getProperties(new String[]{child.getInstPLMID()}, null);
                if(!resultSet.next()) 
                    return null;
                PLMxConnectionEntity cnx = (PLMxConnectionEntity)resultSet.extractEntityFromRow();
                rules.add(new PLMxCfgInclusionRuleEntity(cnx));
            }
            
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
		PLMxCfgInclusionRuleEntity[] custs = new PLMxCfgInclusionRuleEntity[rules.size()];
		for(int i=0; i<rules.size(); i++) {
			custs[i] = (PLMxCfgInclusionRuleEntity) rules.get(i);
		}

        return custs;
    }

    /**
     * @param plmid la query
     * @return les connections pointant sur la query
     */
	@Override
	public PLMxConnectionEntity[] retrieveConnectionsPointingOnQuery(String plmid) {
        // Navigates from the query to PLMCORE/PLMConnection and returns the connection entities
        // themselves, without wrapping them in a configuration type.
        ArrayList connections = new ArrayList();
        String type = PLMIDAnalyser.getTypeName(plmid);
		String root = type;
        String rootName = root.substring(0, root.indexOf("/"));
		int rootID = PLMDictionaryServices.getCoreType(root);
        String reply = "PLMCORE/PLMConnection";
        PLMQuerySelect select = null;
        select = new PLMQuerySelect("PLMCORE", getModelerPackageName(), "PLMConnection");
        select.setVPMType("PLMConnection");
        select.addAttribute("PLM_ExternalID");
        select.addAttribute("PLMID");
        select.addAttribute("V_Owner");
        PLMxNavigateRelation relation = new PLMxNavigateRelation(0, rootName+"/"+PLMDictionaryServices.getPLMType(rootName, rootID), reply, 10);
        PLMxJExpandSet set = super.navigate(plmid, new PLMQuerySelect[]{select}, new PLMxNavigateRelation[]{relation}, 1);

        if(set == null)
            return null;
        try{
            PLMxJResultSet resultSet;
            PLMJExpandNodeIF root2 = set.getRoot();
            if(root2 == null)
                return null;
            Enumeration children = root2.getChildren();
            if(children == null || !(children.hasMoreElements()) )
                return null;
            
            while(children.hasMoreElements()){
                IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
                resultSet = super.getProperties(new String[]{child.getInstPLMID()}, null);
                // A missing row for any child returns null, so a caller cannot get a partial list
                // of connections.
                if(!resultSet.next()) 
                    return null;
                connections.add((PLMxConnectionEntity)resultSet.extractEntityFromRow());
            }
            
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
        PLMxConnectionEntity[] cnx = new PLMxConnectionEntity[connections.size()];
		for(int i=0; i<connections.size(); i++) {
			cnx[i] = (PLMxConnectionEntity) connections.get(i);
		}

        return cnx;
    }

    public PLMxCfgInclusionRuleEntity getInclusionRule(String plmid, PLMCoreModelerSession session) {
        PLMxCfgInclusionRuleEntity rule = null;
        try {
            _inclusionRuleModeler = (PLMxCfgInclusionRuleModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgInclusionRuleModeler"));
            if(_inclusionRuleModeler == null)
                return null;
            rule = _inclusionRuleModeler.getInclusionRule(plmid);
        } catch (Exception e) {
            rule = null;
        }
        return rule;
    }

    /**
     * @param plmid l'entity sur laquelle le named effectivity pointe
     * @return les named effectivities correspondants
     */
	@Override
	public PLMxCfgNamedEffectivityEntity[] retrieveNamedEffectivitiesPointingOnCfgVariable(String plmid) {
        // Same all-or-null collection as the other retrieve methods, targeting
        // PLMConfigNamedEffectivity/PLMCfgNamedEffectivity and wrapping each row as a named
        // effectivity.
        ArrayList namedEffectivities = new ArrayList();
        String type = PLMIDAnalyser.getTypeName(plmid);
		String root = type;
        String rootName = root.substring(0, root.indexOf("/"));
		int rootID = PLMDictionaryServices.getCoreType(root);
        String reply = "PLMConfigNamedEffectivity/PLMCfgNamedEffectivity";
        PLMQuerySelect select = null;
        select = new PLMQuerySelect("PLMConfigNamedEffectivity", getModelerPackageName(), "PLMCfgNamedEffectivity");
        select.setVPMType("PLMCfgNamedEffectivity");
        select.addAttribute("PLM_ExternalID");
        select.addAttribute("PLMID");
        select.addAttribute("V_Owner");
        PLMxNavigateRelation relation = new PLMxNavigateRelation(0, rootName+"/"+PLMDictionaryServices.getPLMType(rootName, rootID), reply, 10);
        PLMxJExpandSet set = super.navigate(plmid, new PLMQuerySelect[]{select}, new PLMxNavigateRelation[]{relation}, 1);

        if(set == null)
            return null;
        try{
            PLMxJResultSet resultSet;
            PLMJExpandNodeIF root2 = set.getRoot();
            if(root2 == null)
                return null;
            Enumeration children = root2.getChildren();
            if(children == null || !(children.hasMoreElements()))
                return null;
            
            while(children.hasMoreElements()){
                IPLMxExpandNode child = (IPLMxExpandNode)children.nextElement();
                resultSet = super.getProperties(new String[]{child.getInstPLMID()}, null);
                if(!resultSet.next()) 
                    return null;
                PLMxConnectionEntity cnx = (PLMxConnectionEntity)resultSet.extractEntityFromRow();
                namedEffectivities.add(new PLMxCfgNamedEffectivityEntity(cnx));
            }
            
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }
		// At least one element is present whenever an array is returned, since no children returns
		// null before this point.
		PLMxCfgNamedEffectivityEntity[] custs = new PLMxCfgNamedEffectivityEntity[namedEffectivities.size()];
		for(int i=0; i<namedEffectivities.size(); i++) {
			custs[i] = (PLMxCfgNamedEffectivityEntity) namedEffectivities.get(i);
		}

        return custs;
    }

    /**
     * The delete methods return nothing and swallow every exception. A missing modeler, a failed
     * cast and a failing delete all look like success to the caller.
     */
    @Override
    public void deleteQuery(PLMCoreModelerSession session, PLMxCfgQueryEntity query, PLMxCfgEnvironment environment) {
        try{
            _queryModeler = (PLMxCfgQueryModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgQueryModeler"));
            if(_queryModeler == null)
                return;
            _queryModeler.deleteQuery(query, environment);
        }catch(Exception e){
            ;
        }
    }

    /**
     * Both the effectivity and the instance go to the effectivity modeler; this method itself does
     * not change any attribute of the instance.
     */
    @Override
    public void deleteEffectivity(PLMCoreModelerSession session, PLMxCfgEffectivityEntity effectivity, PLMxRefInstanceEntity instance) {
        try{
            _effModeler = (PLMxCfgEffectivityModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgEffectivityModeler"));
            if(_effModeler == null)
                return;
            _effModeler.deleteEffectivity(effectivity, instance);
        }catch(Exception e){
            ;
        }
    }

    /**
     * Delegates to the inclusion-rule modeler; as with the other delete methods, any failure is
     * silent.
     */
    @Override
    public void deleteInclusionRule(PLMCoreModelerSession session, PLMxCfgInclusionRuleEntity inclusionRule){
        try{
            _inclusionRuleModeler = (PLMxCfgInclusionRuleModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgInclusionRuleModeler"));
            if(_inclusionRuleModeler == null)
                return;
            _inclusionRuleModeler.deleteInclusionRule(inclusionRule);
        }catch(Exception e){
            ;
        }
    }

    /**
     * Both the context and the reference go to the context modeler; any failure is silent.
     */
    @Override
    public void deleteContext(PLMCoreModelerSession session, PLMxCfgContextEntity context, PLMxReferenceEntity reference) {
        try{
            _contextModeler = (PLMxCfgContextModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgContextModeler"));
            if(_contextModeler == null)
                return;
            _contextModeler.deleteContext(context, reference);
        }catch(Exception e){
            ;
        }
    }

    /**
     * Deletes the specification through the specification modeler, which also handles
     * specification values below.
     */
    @Override
    public void deleteSpecification(PLMCoreModelerSession session, PLMxCfgSpecificationEntity specification) {
        try{
            _specModeler = (PLMxCfgSpecificationModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgSpecificationModeler"));
            if(_specModeler == null)
                return;
            _specModeler.deleteSpecification(specification);
        }catch(Exception e){
            ;
        }
    }

    @Override
    public void deleteSpecificationValue(PLMCoreModelerSession session, PLMxCfgSpecificationValueEntity specificationValue) {
        try{
            _specModeler = (PLMxCfgSpecificationModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgSpecificationModeler"));
            if(_specModeler == null)
                return;
            _specModeler.deleteSpecificationValue(specificationValue);
        }catch(Exception e){
            ;
        }
    }

    /**
     * Categories and options are both removed through the option modeler, resolved afresh for each
     * call.
     */
    @Override
    public void deleteCategory(PLMCoreModelerSession session, PLMxCfgCategoryEntity category) {
        try{
            _optionModeler = (PLMxCfgOptionModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgOptionModeler"));
            if(_optionModeler == null)
                return;
            _optionModeler.deleteCategory(category);
        }catch(Exception e){
            ;
        }
    }

    @Override
    public void deleteOption(PLMCoreModelerSession session, PLMxCfgOptionEntity option) {
        try{
            _optionModeler = (PLMxCfgOptionModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgOptionModeler"));
            if(_optionModeler == null)
                return;
            _optionModeler.deleteOption(option);
        }catch(Exception e){
            ;
        }
    }

    @Override
    public void deleteSerial(PLMCoreModelerSession session, PLMxCfgSerialEntity serial) {
        try{
            _serialModeler = (PLMxCfgSerialModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgSerialModeler"));
            if(_serialModeler == null)
                return;
            _serialModeler.deleteSerial(serial);
        }catch(Exception e){
            ;
        }
    }

    /**
     * Removes the variability space through the variability-space modeler; failures are swallowed
     * like the other deletes.
     */
    @Override
    public void deleteVariabilitySpace(PLMCoreModelerSession session, PLMxCfgVariabilitySpaceEntity vsToRemove) {
        try{
            _vsModeler = (PLMxCfgVariabilitySpaceModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgVariabilitySpaceModeler"));
            if(_vsModeler == null)
                return;
            _vsModeler.deleteVariabilitySpace(vsToRemove);
        }catch(Exception e){
            ;
        }
    }

	/**
	 * Calls the inherited delete directly instead of a session modeler. Null input is ignored, and
	 * exceptions are printed and then swallowed.
	 */
	@Override
	public void deleteProduct(PLMxReferenceEntity product) {
        if(product == null)
            return;
        try {
            delete(product);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Same as deleteProduct for an instance: the inherited delete is called, and null is ignored.
	 */
	@Override
	public void deleteProductInstance(PLMxRefInstanceEntity instance) {
        if(instance == null)
            return;
        try {
            delete(instance);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public PLMxCfgStaticMappingEntity setStaticMappingQueryOnInstance(PLMCoreModelerSession session, PLMxRefInstanceEntity instance, PLMxCfgQueryEntity query) {
        PLMxCfgStaticMappingEntity staticMapping = null;
		// Creates a static mapping only when V_hasConfigStaticMapping reads FALSE in any letter
		// case; any other value returns null without calling a modeler. A missing attribute makes
		// equalsIgnoreCase throw NullPointerException outside the try.
		if(((String) instance.getAttributes().get("V_hasConfigStaticMapping")).equalsIgnoreCase("FALSE")){
            try {
                // The modeler comes from this object's inherited getModeler, not from the session,
                // while the session is still forwarded to the static-mapping modeler. A null
                // modeler ends in the catch and gives null.
                _staticMappingModeler = (PLMxCfgStaticMappingModeler) (getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgStaticMappingModeler"));
                staticMapping = _staticMappingModeler.setStaticMappingQueryOnInstance(session, instance, query);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return staticMapping;
    }

    @Override
    public boolean deleteConfigurationOnInstance(PLMxRefInstanceEntity instance) {
        // Removes the effectivity first and then the static mapping, each only when its flag reads
        // TRUE in any case. If neither flag is TRUE nothing is done and the result is true; both
        // attributes must be present for the string comparisons.
        if(((String) instance.getAttributes().get("V_hasConfigEffectivity")).equalsIgnoreCase("TRUE")){
            PLMxCfgEffectivityEntity eff = retrieveEffectivityFromInstance(instance.getPLMIdentifier());
            // A failed lookup returns false before any deletion for this step.
            if(eff == null)
                return false;
		    try {
                _effModeler = (PLMxCfgEffectivityModeler) (getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgEffectivityModeler"));
            } catch (Exception e) {
                return false;
            }
            if(_effModeler == null)
                return false;
            // Called outside a try, so a runtime exception from the effectivity modeler reaches
            // the caller instead of giving false.
            _effModeler.deleteEffectivity(eff, instance);
        }
        if(((String) instance.getAttributes().get("V_hasConfigStaticMapping")).equalsIgnoreCase("TRUE")){
            PLMxCfgStaticMappingEntity statMap = retrieveStaticMappingFromInstance(instance.getPLMIdentifier());
            // This false can come after the effectivity above has already been deleted; nothing is
            // restored.
            if(statMap == null)
                return false;
		    try {
                _staticMappingModeler = (PLMxCfgStaticMappingModeler) (getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgStaticMappingModeler"));
            } catch (Exception e) {
                return false;
            }
            if(_staticMappingModeler == null)
                return false;
            _staticMappingModeler.deleteStaticMapping(statMap, instance);
        }
        return true;
    }

    @Override
    public boolean cloneConfigurationOnInstance(PLMxRefInstanceEntity originalInstance, PLMxRefInstanceEntity clonedInstance) {
        // Copies the original's effectivity onto clonedInstance in three logged steps: the clone's
        // compiled form and flag, a new effectivity connection built from the original's
        // attributes, then the connection's discipline and controlled flag. Returns true when the
        // original's flag is not TRUE. Returns false when any step fails, and steps already logged
        // are not undone.
        if(((String) originalInstance.getAttributes().get("V_hasConfigEffectivity")).equalsIgnoreCase("TRUE")){
            try{
                PLMxCfgEffectivityEntity defaultEffectivity = retrieveEffectivityFromInstance(originalInstance.getPLMIdentifier());
                if(defaultEffectivity == null)
                    return false;
                // att is the original effectivity's attribute table and is passed to
                // createPLMConnectionEntity below, so the new connection starts from the same
                // attribute values.
                Hashtable att = defaultEffectivity.getEntity().getAttributes();
                // V_Dnf is cast to byte[] and written as the clone's V_EffectivityCompiledForm; a
                // value of another type throws ClassCastException, which the outer catch turns
                // into false.
                byte[] Dnf = (byte[]) att.get("V_Dnf");
                boolean controlled = defaultEffectivity.getEntity().isVPLMControlled();
                // The boolean is turned into text here because it is written later as the
                // connection's V_isVPLMControlled string.
                String controlledString = "false";
                if(controlled)
                    controlledString = "true";

                try{
                    clonedInstance.updateAttribute("V_EffectivityCompiledForm", Dnf);
                    // Writes lowercase true; the flag checks in this class use equalsIgnoreCase,
                    // so it matches TRUE there.
                    clonedInstance.updateAttribute("V_hasConfigEffectivity", "true");
                    Iterator iterator = clonedInstance.getModifiedAttributes().keySet().iterator();
                    Set set = new HashSet();
                    while(iterator.hasNext()){
                        String name = (String)iterator.next();
                        IPLMAttribute attrib = PLMxConfigIPProtection.getAttrByName(name);
                        if(attrib!=null)
                            set.add(attrib);
                    }
                    putModificationsInLog(clonedInstance, set);
                }catch(Exception e){
                    e.printStackTrace();
                    return false;
                }

                PLMxConnectionEntity cnx = createPLMConnectionEntity("PLMConfigEffectivity", att, false);
                // This wrapper is used only to set the owner from the clone's owner identifier;
                // cnx itself receives the relations and is logged.
                PLMxCfgEffectivityEntity newEffectivity = new PLMxCfgEffectivityEntity(cnx);
                newEffectivity.setOwner(PLMIDService.convertToPLMID(clonedInstance.getOwnerPLMIdentifier()));
                // Every relation of the original except its PLMCfgFilterableObject one is attached
                // to the new connection unchanged; that role is replaced by the relation built
                // below.
                PLMxSemanticRelation[] relations = defaultEffectivity.getEntity().getRelations();
                for(int i=0;i<relations.length;i++){
                    if(!relations[i].getRole().equals("PLMCfgFilterableObject"))
                        cnx.addRelation(relations[i]);
                }
                PLMxSemanticRelation clonedUsageRel = new PLMxSemanticRelation("PLMCfgFilterableObject", "Reference7");
                PLMxEntityDef[] clonedUsagePath = {clonedInstance};
                // The new relation's path holds just the cloned instance.
                clonedUsageRel.setPath(clonedUsagePath);
                cnx.addRelation(clonedUsageRel);
                // The creation is queued before the connection's own attribute updates are logged.
                // If addInLog reports failure the method returns false, with the clone's
                // attributes already logged.
                boolean sucess = addInLog(new PLMxOperationCreateConnection(cnx));
                if(!sucess)
                    return false;

                try{
                    // Both attributes are set only after the connection is in the log. Only those
                    // of its modified attributes that PLMxConfigIPProtection recognises are then
                    // logged.
                    cnx.updateAttribute("V_discipline", "CfgEffectivityDiscipline");
                    cnx.updateAttribute("V_isVPLMControlled", controlledString);
                    Iterator iterator = cnx.getModifiedAttributes().keySet().iterator();
                    Set set = new HashSet();
                    while(iterator.hasNext()){
                        IPLMAttribute a = PLMxConfigIPProtection.getAttrByName((String)iterator.next());
                        if(a!=null)
                            set.add(a);
                    }
                    putModificationsInLog(cnx, set);
                }catch(Exception e){
                    e.printStackTrace();
                    return false;
                }
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean cloneConfigurationOnInstance(PLMxRefInstanceEntity originalInstance, PLMxRefInstanceEntity usageVersion, PLMxCfgEffectivityEntity effectivity) {
        // This is the same sequence as the two-argument overload, with usageVersion as the
        // instance that receives the compiled form, the owner and the PLMCfgFilterableObject
        // relation, and the given effectivity, when there is one, cloned in place of the original's.
        if(((String) originalInstance.getAttributes().get("V_hasConfigEffectivity")).equalsIgnoreCase("TRUE")){
            try{
                // With a non-null effectivity argument no navigation is run at all, so the
                // original instance is then used only for its V_hasConfigEffectivity flag.
                PLMxCfgEffectivityEntity defaultEffectivity = effectivity != null ? effectivity : retrieveEffectivityFromInstance(originalInstance.getPLMIdentifier());
                if(defaultEffectivity == null)
                    return false;
                Hashtable att = defaultEffectivity.getEntity().getAttributes();
                byte[] Dnf = (byte[]) att.get("V_Dnf");
                boolean controlled = defaultEffectivity.getEntity().isVPLMControlled();
                String controlledString = "false";
                if(controlled)
                    controlledString = "true";

                try{
                    // usageVersion is changed and logged before the connection exists, so a later
                    // failure leaves its new attributes in place while the method returns false.
                    usageVersion.updateAttribute("V_EffectivityCompiledForm", Dnf);
                    usageVersion.updateAttribute("V_hasConfigEffectivity", "true");
                    Iterator iterator = usageVersion.getModifiedAttributes().keySet().iterator();
                    Set set = new HashSet();
                    while(iterator.hasNext()){
                        String name = (String)iterator.next();
                        IPLMAttribute attrib = PLMxConfigIPProtection.getAttrByName(name);
                        if(attrib!=null)
                            set.add(attrib);
                    }
                    putModificationsInLog(usageVersion, set);
                }catch(Exception e){
                    e.printStackTrace();
                    return false;
                }

                PLMxConnectionEntity cnx = createPLMConnectionEntity("PLMConfigEffectivity", att, false);
                PLMxCfgEffectivityEntity newEffectivity = new PLMxCfgEffectivityEntity(cnx);
                newEffectivity.setOwner(PLMIDService.convertToPLMID(usageVersion.getOwnerPLMIdentifier()));
                PLMxSemanticRelation[] relations = defaultEffectivity.getEntity().getRelations();
                for(int i=0;i<relations.length;i++){
                    if(!relations[i].getRole().equals("PLMCfgFilterableObject"))
                        cnx.addRelation(relations[i]);
                }
                PLMxSemanticRelation clonedUsageRel = new PLMxSemanticRelation("PLMCfgFilterableObject", "Reference7");
                PLMxEntityDef[] clonedUsagePath = {usageVersion};
                clonedUsageRel.setPath(clonedUsagePath);
                cnx.addRelation(clonedUsageRel);
                // As in the two-argument form, a false from addInLog stops the method before the
                // connection's discipline and controlled flag are set.
                boolean sucess = addInLog(new PLMxOperationCreateConnection(cnx));
                if(!sucess)
                    return false;

                try{
                    cnx.updateAttribute("V_discipline", "CfgEffectivityDiscipline");
                    cnx.updateAttribute("V_isVPLMControlled", controlledString);
                    Iterator iterator = cnx.getModifiedAttributes().keySet().iterator();
                    Set set = new HashSet();
                    while(iterator.hasNext()){
                        IPLMAttribute a = PLMxConfigIPProtection.getAttrByName((String)iterator.next());
                        if(a!=null)
                            set.add(a);
                    }
                    putModificationsInLog(cnx, set);
                }catch(Exception e){
                    e.printStackTrace();
                    return false;
                }
            }catch(Exception e){
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Same sequence as createEffectivity without the context-modeler check, the parameter map or
     * an expression. The effectivity modeler builds the effectivity, then the reference gets bit 0
     * of V_EffectivityKind; any exception, including one from that step, gives null without a
     * printed trace.
     */
    @Override
    public PLMxCfgEffectivityEntity createEffectivityForPreciseBOM(PLMCoreModelerSession session, PLMxRefInstanceEntity instance, PLMxReferenceEntity reference, PLMxCfgEnvironment environment, Hashtable proprieties){
        PLMxCfgEffectivityEntity effectivity = null;
        try{
            _effModeler = (PLMxCfgEffectivityModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgEffectivityModeler"));
            if(_effModeler == null)
                return null;
            effectivity = _effModeler.createEffectivityForPreciseBOM(instance, reference, environment, proprieties);
            enableVariantOnReference(reference);
        } catch(Exception e) {
            effectivity = null;
        }
        return effectivity;
    }

    /**
     * The instance array is forwarded as is; null and empty arrays are not checked here.
     */
    @Override
    public PLMxCfgQueryEntity createQueryForPreciseBOM(PLMCoreModelerSession session, PLMxRefInstanceEntity[] uniqueInstances, PLMxCfgEnvironment environment, Hashtable proprieties){
        PLMxCfgQueryEntity query = null;
        try{
            _queryModeler = (PLMxCfgQueryModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgQueryModeler"));
            if(_queryModeler == null)
                return null;
            query = _queryModeler.createQueryForPreciseBOM(uniqueInstances, environment, proprieties);
        } catch(Exception e) {
            query = null;
        }
        return query;
    }

    /**
     * Unlike updateQuery, no environment is taken: the query modeler receives only the old query,
     * the instances and the properties.
     */
    @Override
    public PLMxCfgQueryEntity updateQueryForPreciseBOM(PLMCoreModelerSession session, PLMxCfgQueryEntity queryToRemove, PLMxRefInstanceEntity[] uniqueInstances, Hashtable proprieties){
        PLMxCfgQueryEntity query = null;
        try{
            _queryModeler = (PLMxCfgQueryModeler) (session.getModeler("com.lanvebex.vplm.config.modelers.PLMxCfgQueryModeler"));
            if(_queryModeler == null)
                return null;
            query = _queryModeler.updateQueryForPreciseBOM(queryToRemove, uniqueInstances, proprieties);
        } catch(Exception e) {
            query = null;
        }
        return query;
    }
}
