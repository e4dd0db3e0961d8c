package com.lanvebex.vplm.modelerBaseAuthoring.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.template.IPLMConnectionTemplate;
import com.lanvebex.vplm.modeler.template.IPLMPortTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRefInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepInstanceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.Hashtable;

/**
 * Interface to the VPLM template creation mechanism 
 */
public interface IVPLMModelerBaseTemplateFactory
{ 

/**
 * Get a new template context created by the modeler
 * @param modeler
 * @return context
 * @exception PLMxModelerException if any error happens
 */
	public IPLMTemplateContext getTemplateContext(IPLMCoreAbstractModeler modeler ) throws PLMxModelerException;


/**
 * Creates an IPLMReferenceTemplate from the PLMxEntitType
 * @param classItf The type of the given class 
 * @param context The context given by the user
 * @param attributeList The attributes linked to this class
 * @return IPLMReferenceTemplate The template of the object 
 * @exception PLMxModelerException 
 */
public IPLMReferenceTemplate createVPLMReferenceTemplateFromType( IPLMDictionaryPublicClassItf classItf, IPLMTemplateContext context, Hashtable attributeList) throws PLMxModelerException ;

/**
 * Creates an IPLMRefInstanceTemplate from the PLMxEntitType
 * @param relationClassItf The type of the given class 
 * @param from The source entity of the instance
 * @param to The target entity of the instance
 * @param context The context given by the user
 * @param attributeList The attributes linked to this class
 * @return IPLMRefInstanceTemplate The template of the instance 
 * @exception PLMxModelerException 
 */
public  IPLMRefInstanceTemplate createVPLMRefInstanceTemplateFromType( IPLMDictionaryPublicRelationClassItf relationClassItf,PLMxReferenceEntity from,PLMxReferenceEntity to, IPLMTemplateContext context, Hashtable attributeList) throws PLMxModelerException ;

/**
 * Creates an IPLMPortTemplate from the PLMxEntitType
 * @param classItf The type of the given class 
 * @param owner The reference owning the port
 * @param context The context given by the user
 * @param attributeList The attributes linked to this class
 * @return IPLMPortTemplate The template of the object 
 * @exception PLMxModelerException 
 */
public IPLMPortTemplate createVPLMPortTemplateFromType( IPLMDictionaryPublicClassItf classItf, PLMxReferenceEntity owner, IPLMTemplateContext context, Hashtable attributeList) throws PLMxModelerException ;

/**
 * Creates an IPLMConnectionTemplate from the PLMxEntitType
 * @param classItf The type of the given class 
 * @param owner The reference owning the connection
 * @param context The context given by the user
 * @param attributeList The attributes linked to this class
 * @return IPLMConnectionTemplate The template of the object 
 * @exception PLMxModelerException 
 */
public IPLMConnectionTemplate createVPLMConnectionTemplateFromType( IPLMDictionaryPublicClassItf classItf, PLMxReferenceEntity owner, IPLMTemplateContext context, Hashtable attributeList) throws PLMxModelerException ;

/**
 * Creates an IPLMRepInstanceTemplate from the PLMxEntitType
 * @param relationClassItf The type of the given class 
 * @param from The source entity of the instance
 * @param to The target entity of the instance
 * @param context The context given by the user
 * @param attributeList The attributes linked to this class
 * @return IPLMRepInstanceTemplate The template of the instance 
 * @exception PLMxModelerException 
 */
public  IPLMRepInstanceTemplate createVPLMRepInstanceTemplateFromType( IPLMDictionaryPublicRelationClassItf relationClassItf,PLMxReferenceEntity from,PLMxRepresentationEntity to, IPLMTemplateContext context, Hashtable attributeList) throws PLMxModelerException ;


/**
 * Creates an IPLMRepresentationTemplate from the PLMxEntitType
 * @param classItf The type of the given class 
 * @param context The context given by the user
 * @param attributeList The attributes list given by the user
 * @param streamData the given stream data for Representation
 * @return IPLMRepresentationTemplate The template of the object 
 * @exception PLMxModelerException 
 */
public IPLMRepresentationTemplate createVPLMRepresentationTemplateFromType( IPLMDictionaryPublicClassItf classItf, IPLMTemplateContext context, Hashtable attributeList, IPLMStreamData streamData) throws PLMxModelerException ;


}
