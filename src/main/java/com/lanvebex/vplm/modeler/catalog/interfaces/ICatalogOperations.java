/*
 * Declares the catalog operations offered on reference entities. These cover creating references
 * and instances, in plain and "NewTyping" forms that take a dictionary class or template context,
 * and classifying references or documents against entity descriptions. They also cover reading
 * back classified entries, and publishing or synchronizing keyword vectors against connections
 * with ranges and default packages. Further declarations read keywords and chapter default values,
 * resolve properties, expand from a root id and delete instances. Only signatures are declared
 * here, so call order and results depend on the implementing class.
 */
package com.lanvebex.vplm.modeler.catalog.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

public interface ICatalogOperations {

	PLMxReferenceEntity createReference(String catalogName, Hashtable attributes);
	PLMxReferenceEntity createReferenceNewTyping(IPLMDictionaryPublicClassItf typePLMClas, IPLMTemplateContext templateContext, Hashtable attributes);
	
	PLMxRefInstanceEntity createInstance(PLMxReferenceEntity newReference,PLMxReferenceEntity reference,Hashtable attributeValues);
	PLMxRefInstanceEntity createInstanceNewTyping(PLMxReferenceEntity newReference,PLMxReferenceEntity reference,Hashtable attributeValues,IPLMTemplateContext templateContext);
	PLMxConnectionEntity classifyReference(Context context, PLMxReferenceEntity reference, PLMxEntityDef entityDescription);
	
        void unclassifyReference(PLMxReferenceEntity reference, PLMxEntityDef entityDescription) ;

	Hashtable getClassifiedReferences(PLMxReferenceEntity reference);
	Hashtable getClassifiedEntities(PLMxReferenceEntity reference);
	
    Hashtable publishKeywords(PLMxReferenceEntity reference, PLMxConnectionEntity[]
                              connections, Vector keywords, Hashtable descriptionRange, Hashtable
                              defaultPackage) ;

	Hashtable synchronizeKeywords(PLMxReferenceEntity reference, PLMxConnectionEntity[]
                              connections, Vector keywords, Hashtable descriptionRange, Hashtable
                              defaultPackage) ;
	         
	/**
	 * Same as the previous overload plus a catalog name and a string-to-string map of equivalent
	 * attributes.
	 */
	Hashtable synchronizeKeywords(PLMxReferenceEntity reference, PLMxConnectionEntity[]
                                  connections, Vector keywords, Hashtable descriptionRange, Hashtable
                                  defaultPackage, String catalogName, Map<String,String> equivAttributes) ;
	         
	/**
	 * Declared to throw any Exception, so callers must handle failures of the expansion.
	 */
	PLMxJExpandSet expand(String rootObjectId, int mode) throws Exception;

	// Getter methods for cahptere/componants/attribute keywords/values 
	/** 
	 * Target of keywordGetter Methods is to return keywords and values
	 *   - for a given Catalog (Chapter or class info)
	 *   - for each Catalog component reference: PLMxReferenceEntity[]
	 *     and  eventually on evaluated property: see PLMxEntityDef
	 * Assumption: for each keyword instance defined we evaluate
	 *        - Name !
	 *        - Name !! ReferenceName
	 *        - Name !! ReferenceName !! PropertyName
	 *          It means we can meet max. 3 times a keyword in Hashtable
	 */
	Hashtable getKeywordsFromCatalog(PLMxReferenceEntity reference);
	Hashtable getDefaultValuesOfChapter(PLMxReferenceEntity reference);
	
	/**
	 * Takes an entity description and a list of values and returns an entity description; declared
	 * to throw Exception.
	 */
	PLMxEntityDef getProperties(PLMxEntityDef entityDescription, List values) throws Exception;
	
	/**
	 * Declared to throw Exception, so deletion failures reach the caller.
	 */
	void deleteRefInstance(PLMxRefInstanceEntity refInstance) throws Exception ;

        /**
         * Unlike classifyReference, the entity description is passed as a String.
         */
        PLMxConnectionEntity classifyDocument(Context context, PLMxReferenceEntity reference, String entityDescription) ;

}
