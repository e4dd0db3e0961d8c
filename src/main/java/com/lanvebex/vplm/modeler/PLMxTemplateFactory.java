package com.lanvebex.vplm.modeler;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.provider.PLMxContextServices;
import com.lanvebex.vplm.provider.PLMxWContext;
import com.lanvebex.vplm.provider.exception.PLMxException;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Static factory for template generation<br>
 *
 * @see IPLMTemplateContext
 * @see PLMxEntityTemplate
 * @see PLMxTemplateStructure
 */
public class PLMxTemplateFactory {
  private static final XLogger _logger = XLoggerFactory.getXLogger(PLMxTemplateFactory.class.getName());
  /**
   * The environment is read a single time in the static initializer, so the flag is fixed for the
   * life of the JVM.
   */
  private static final String _strForceAggregationBL = System.getenv("ForceAggregationBL");
  /**
   * Only the exact value "1" turns this on. "true", " 1" or an unset variable all leave it false.
   * The value is read once when the class loads and is consulted only by createInstanceTemplate.
   */
  private static final boolean _isForceAggregationBL = (null != _strForceAggregationBL && _strForceAggregationBL.equals("1"));

  /**
   * Templates creation method
   *
   * @param vault
   *          the vault storage where data are stored and managed
   * @param name
   *          the type name used to create the PLMxEntityTemplate
   * @return the template for the given vault and name params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newTemplate(String vault, String name) throws PLMxModelerException {
    return newTemplate(null, vault, name);
  }

  /**
   * Templates creation method
   *
   * @param context
   *          The user context
   * @param vault
   *          the vault storage where data are stored and managed
   * @param name
   *          the type name used to create the PLMxEntityTemplate
   * @return the template for the given vault and name params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newTemplate(matrix.db.Context context, String vault, String name) throws PLMxModelerException {
    return newTemplate(context, vault, name, (IPLMTemplateContext) null);
  }

  /**
   * Templates creation method
   *
   * @param vault
   *          the vault storage where data are stored and managed
   * @param name
   *          the type name used to create the PLMxEntityTemplate
   * @param templateContext
   *          structure of the original document
   * @return the template for the given vault, name and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newTemplate(String vault, String name, IPLMTemplateContext templateContext) throws PLMxModelerException {
    return newTemplate((matrix.db.Context) null, vault, name, templateContext);
  }

  /**
   * Templates creation method
   *
   * @param context
   *          the user's context
   * @param vault
   *          the vault storage where data are stored and managed
   * @param name
   *          the type name used to create the PLMxEntityTemplate
   * @param templateContext
   *          structure of the original document
   * @return the template for the given vault, name, context and userProfile params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newTemplate(matrix.db.Context context, String vault, String name, IPLMTemplateContext templateContext) throws PLMxModelerException {
    // Neither aggregating argument is set, so with a non-null template context this path rejects
    // Connection and Port types.
    return (newTemplate(context, vault, name, templateContext, null, null));
  }

  /**
   * Templates creation method
   *
   * @param vault
   *          the vault storage where data are stored and managed
   * @param name
   *          the type name used to create the PLMxEntityTemplate
   * @param referenceTemplate
   *          aggregating PLMxEntityTemplate of the created PLMxEntityTemplate
   * @param templateContext
   *          structure of the original document
   * @return the template for the given vault, name, context and userProfile params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newPortOrConnectionTemplate(String vault, String name, PLMxReferenceTemplate referenceTemplate, IPLMTemplateContext templateContext)
      throws PLMxModelerException {
    return (newPortOrConnectionTemplate((matrix.db.Context) null, vault, name, referenceTemplate, templateContext));
  }

  /**
   * Templates creation method
   *
   * @param context
   *          the user's context
   * @param vault
   *          the vault storage where data are stored and managed
   * @param name
   *          the type name used to create the PLMxEntityTemplate
   * @param referenceTemplate
   *          aggregating PLMxEntityTemplate of the created PLMxEntityTemplate
   * @param templateContext
   *          structure of the original document
   * @return the template for the given vault, name, context and userProfile params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newPortOrConnectionTemplate(matrix.db.Context context, String vault, String name, PLMxReferenceTemplate referenceTemplate,
      IPLMTemplateContext templateContext) throws PLMxModelerException {
    // Only the reference template is passed; the entity slot stays null.
    return (newTemplate(context, vault, name, templateContext, referenceTemplate, null));
  }

  /**
   * Templates creation method
   *
   * @param vault
   *          the vault storage where data are stored and managed
   * @param name
   *          the type name used to create the PLMxEntityTemplate
   * @param referenceEntity
   *          aggregating PLMxEntityTemplate of the created PLMxEntityTemplate
   * @param templateContext
   *          structure of the original document
   * @return the template for the given vault, name, context and userProfile params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newPortOrConnectionTemplate(String vault, String name, PLMxReferenceEntity referenceEntity, IPLMTemplateContext templateContext)
      throws PLMxModelerException {
    return (newPortOrConnectionTemplate((matrix.db.Context) null, vault, name, referenceEntity, templateContext));
  }

  /**
   * Templates creation method
   *
   * @param context
   *          the user's context
   * @param vault
   *          the vault storage where data are stored and managed
   * @param name
   *          the type name used to create the PLMxEntityTemplate
   * @param referenceEntity
   *          aggregating PLMxEntityTemplate of the created PLMxEntityTemplate
   * @param templateContext
   *          structure of the original document
   * @return the template for the given vault, name, context and userProfile params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newPortOrConnectionTemplate(matrix.db.Context context, String vault, String name, PLMxReferenceEntity referenceEntity,
      IPLMTemplateContext templateContext) throws PLMxModelerException {
    // Only the reference entity is passed; the template slot stays null.
    return (newTemplate(context, vault, name, templateContext, null, referenceEntity));
  }

  /**
   * private generic Templates creation method
   *
   * @param context
   *          the user's context
   * @param vault
   *          the vault storage where data are stored and managed
   * @param name
   *          the type name used to create the PLMxEntityTemplate
   * @param templateContext
   *          structure of the original document
   * @param referenceEntity
   *          aggregating PLMxEntityTemplate of the created PLMxEntityTemplate
   * @return the template for the given vault, name, context and userProfile params
   * @throws PLMxModelerException
   */
  private static PLMxEntityTemplate newTemplate(matrix.db.Context context, String vault, String name, IPLMTemplateContext templateContext,
      PLMxReferenceTemplate referenceTemplate, PLMxReferenceEntity referenceEntity) throws PLMxModelerException {
    if (vault == null || name == null) {
      throw new PLMxModelerException("PLMxTemplateFactory : newTemplate", "Input null");
    }
    PLMxEntityTemplate result = null;
    // Analysis of the type (Reference, RepresentationINstance, RepInstance, Connection, Port)
    int coretype = PLMDictionaryServices.getCoreType(context, vault + "/" + name);
    // -1 means the dictionary does not know the combined name. Vault "VaultA" and name "PartRef"
    // are looked up as "VaultA/PartRef".
    if (coretype == -1) {
      throw new PLMxModelerException("PLMxTemplateFactory : newTemplate", "Invalid inputs");
    }
    if (coretype == PLMDictionaryServices.REFINSTANCE || coretype == PLMDictionaryServices.REPINSTANCE) {
      // Instances are created through newInstanceTemplate
      throw new PLMxModelerException("PLMxTemplateFactory : newTemplate", "Use newInstanceTemplate");
    }
    // Instantiation of the right kind of knowledge template according to the KType
    if (null != templateContext) {
      // This mutates the caller's context. After this call, the same IPLMTemplateContext reports
      // appliesRules() true for every later use.
      if (!templateContext.appliesRules()) {
        _logger.warn("newTemplate called with inactive IPLMTemplateContext. Forcing rules application !");
        templateContext.setAppliesRules(true);
      }
      try {
        // Knowledge template classes are loaded by name. A missing class, a missing constructor or
        // a failed cast all end in the generic catch below with the same message.
        switch (coretype) {
          case PLMDictionaryServices.REFERENCE: // Reference
            Class<?> klassRef = Class.forName("com.lanvebex.vplm.modeler.PLMxKReferenceTemplate");
            result = (PLMxReferenceTemplate) klassRef.getDeclaredConstructor(new Class[] { String.class, IPLMTemplateContext.class }) //
                .newInstance(new Object[] { vault, templateContext });
            break;

          case PLMDictionaryServices.REPRESENTATION: // Representation
            Class<?> klassRep = Class.forName("com.lanvebex.vplm.modeler.PLMxKRepresentationTemplate");
            result = (PLMxRepresentationTemplate) klassRep.getDeclaredConstructor(new Class[] { String.class, IPLMTemplateContext.class }) //
                .newInstance(new Object[] { vault, templateContext });
            break;

          case PLMDictionaryServices.CONNECTION: // Connection

            // Connection and Port must know their aggregating reference. This exception is thrown
            // inside the try, so callers see it as a PLMxModelerException whose cause carries this
            // message.
            if (referenceEntity == null && referenceTemplate == null) {
              throw (new Exception("Aggregating entity parameter is null"));
            }
            Class<?> klassConn = Class.forName("com.lanvebex.vplm.modeler.PLMxKConnectionTemplate");
            Class[] typesConn = null;
            Object[] argsConn = null;
            // When both a reference template and a reference entity are supplied, the template is
            // used and the entity is ignored.
            if (referenceTemplate != null) {
              // use Template pattern ctor
              typesConn = new Class[] { String.class, IPLMTemplateContext.class, PLMxReferenceTemplate.class };
              argsConn = new Object[] { vault, templateContext, referenceTemplate };
            } else {
              // use Entity pattern ctor
              typesConn = new Class[] { String.class, IPLMTemplateContext.class, PLMxReferenceEntity.class };
              argsConn = new Object[] { vault, templateContext, referenceEntity };
            }
            result = (PLMxConnectionTemplate) klassConn.getDeclaredConstructor(typesConn).newInstance(argsConn);
            break;

          case PLMDictionaryServices.PORT: // Port
            if (referenceEntity == null && referenceTemplate == null) {
              throw (new Exception("Aggregating entity parameter is null"));
            }
            Class<?> klassPort = Class.forName("com.lanvebex.vplm.modeler.PLMxKPortTemplate");
            Class[] typesPort = null;
            Object[] argsPort = null;
            if (referenceTemplate != null) {
              // use Template pattern ctor
              typesPort = new Class[] { String.class, IPLMTemplateContext.class, PLMxReferenceTemplate.class };
              argsPort = new Object[] { vault, templateContext, referenceTemplate };
            } else {
              // use Entity pattern ctor
              typesPort = new Class[] { String.class, IPLMTemplateContext.class, PLMxReferenceEntity.class };
              argsPort = new Object[] { vault, templateContext, referenceEntity };
            }
            result = (PLMxPortTemplate) klassPort.getDeclaredConstructor(typesPort).newInstance(argsPort);
            break;

        }
      } catch (InvocationTargetException ite) {
        ite.getTargetException().printStackTrace();
        throw new PLMxModelerException(ite.getTargetException(), "PLMxTemplateFactory : createTemplate", "Initialization of Knowledge components failed");
      } catch (Exception e) {
        e.printStackTrace();
        throw new PLMxModelerException(e, "PLMxTemplateFactory : createTemplate", "Initialization of Knowledge components failed");
      }
    } else {
      // Without a template context, Connection and Port templates are built without any
      // aggregating reference, so referenceTemplate and referenceEntity are ignored.
      switch (coretype) {
        case PLMDictionaryServices.REFERENCE:
          result = new PLMxReferenceTemplate(context, vault);
          break;
        case PLMDictionaryServices.REPRESENTATION:
          result = new PLMxRepresentationTemplate(context, vault);
          break;
        case PLMDictionaryServices.CONNECTION:
          result = new PLMxConnectionTemplate(context, vault);
          break;
        case PLMDictionaryServices.PORT:
          result = new PLMxPortTemplate(context, vault);
          break;
        default:
          break;
      }
    }
    // Null for any core type other than 1, 3, 5 or 6 that passes the checks above, on both paths.
    return result;
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param physicalId
   *          the PLM identifier of the instantiated entity
   * @return the template for the given identifier
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(String physicalId) throws PLMxModelerException {
    return newInstanceTemplate((matrix.db.Context) null, physicalId);
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param context
   *          the user's context
   * @param physicalId
   *          the PLM identifier of the instantiated entity
   * @return the template for the given identifier
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(matrix.db.Context context, String physicalId) throws PLMxModelerException {
    // Without a template context this takes the plain path, where a physical identifier alone is
    // enough.
    return (newInstanceTemplate(context, physicalId, null, (PLMxEntityDef) null, null, null, null));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param template
   *          Aggregated representation
   * @return the instance representation for the given vault and name params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(PLMxEntityTemplate template) throws PLMxModelerException {
    return newInstanceTemplate((matrix.db.Context) null, template);
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param context
   *          the user's context
   * @param template
   *          Aggregated representation
   * @return the instance representation for the given vault and name params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(matrix.db.Context context, PLMxEntityTemplate template) throws PLMxModelerException {
    // The physical identifier is null, so the PLM type comes from the given template.
    return (newInstanceTemplate(context, null, template, (PLMxEntityDef) null, null, null, null));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param template
   *          the representation aggregated template
   * @param referenceTemplate
   *          template of the PLM reference where should be attached the representation
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given template and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(PLMxEntityTemplate template, PLMxReferenceTemplate referenceTemplate, IPLMTemplateContext templateContext)
      throws PLMxModelerException {
    return (newInstanceTemplate((matrix.db.Context) null, template, referenceTemplate, templateContext));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param context
   *          the user's context
   * @param template
   *          the representation aggregated template
   * @param referenceTemplate
   *          template of the PLM reference where should be attached the representation
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given template, userProfile and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(matrix.db.Context context, PLMxEntityTemplate template, PLMxReferenceTemplate referenceTemplate,
      IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (newInstanceTemplate(context, null, template, (PLMxEntityDef) null, referenceTemplate, null, templateContext));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param type
   *          PLMxEntityDef containing type information on the RepresentationINstance to be created
   * @param referenceEntity
   *          PLMxEntityDef of the aggregating Reference
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(PLMxEntityDef type, PLMxReferenceEntity referenceEntity, IPLMTemplateContext templateContext)
      throws PLMxModelerException {
    return (newInstanceTemplate((matrix.db.Context) null, type, referenceEntity, templateContext));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param context
   *          the user's context
   * @param type
   *          PLMxEntityDef containing type information on the RepresentationINstance to be created
   * @param referenceEntity
   *          PLMxEntityDef of the aggregating Reference
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(matrix.db.Context context, PLMxEntityDef type, PLMxReferenceEntity referenceEntity, IPLMTemplateContext templateContext)
      throws PLMxModelerException {
    return (newInstanceTemplate(context, null, (PLMxEntityTemplate) null, type, (PLMxReferenceTemplate) null, referenceEntity, templateContext));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param vault
   *          the vault storage where data are stored and managed
   * @param type
   *          PLMxEntityDef containing type information on the PLMxEntityTemplate to be created
   * @param referenceEntity
   *          PLMxEntityDef of the aggregating Reference
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(String vault, PLMxEntityDef type, PLMxReferenceEntity referenceEntity, IPLMTemplateContext templateContext)
      throws PLMxModelerException {
    return (newInstanceTemplate((matrix.db.Context) null, vault, type, referenceEntity, templateContext));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param context
   *          the user's context
   * @param vault
   *          the vault storage where data are stored and managed
   * @param type
   *          PLMxEntityDef containing type information on the PLMxEntityTemplate to be created
   * @param referenceEntity
   *          PLMxEntityDef of the aggregating Reference
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(matrix.db.Context context, String vault, PLMxEntityDef type, PLMxReferenceEntity referenceEntity,
      IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (newInstanceTemplate(context, vault, null, (PLMxEntityTemplate) null, type, (PLMxReferenceTemplate) null, referenceEntity, templateContext));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param aggregatedTemplate
   *          the representation template
   * @param referenceEntity
   *          PLMxEntityDef of the aggregating Reference
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(PLMxEntityTemplate aggregatedTemplate, PLMxReferenceEntity referenceEntity, IPLMTemplateContext templateContext)
      throws PLMxModelerException {
    return (newInstanceTemplate((matrix.db.Context) null, aggregatedTemplate, referenceEntity, templateContext));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param context
   *          the user's context
   * @param aggregatedTemplate
   *          the representation template
   * @param referenceEntity
   *          PLMxEntityDef of the aggregating Reference
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(matrix.db.Context context, PLMxEntityTemplate aggregatedTemplate, PLMxReferenceEntity referenceEntity,
      IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (newInstanceTemplate(context, null, aggregatedTemplate, (PLMxEntityDef) null, null, referenceEntity, templateContext));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param vault
   *          the vault storage where data are stored and managed
   * @param representation
   *          the representation in instance qualification
   * @param referenceEntity
   *          PLMxEntityDef of the aggregating Reference
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(String vault, PLMxEntityTemplate representation, PLMxReferenceEntity referenceEntity,
      IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (newInstanceTemplate((matrix.db.Context) null, vault, representation, referenceEntity, templateContext));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param context
   *          the user's context
   * @param vault
   *          the vault storage where data are stored and managed
   * @param representation
   *          the representation in instance qualification
   * @param referenceEntity
   *          PLMxEntityDef of the aggregating Reference
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(matrix.db.Context context, String vault, PLMxEntityTemplate representation, PLMxReferenceEntity referenceEntity,
      IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (newInstanceTemplate(context, vault, null, representation, (PLMxEntityDef) null, (PLMxReferenceTemplate) null, referenceEntity, templateContext));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param type
   *          PLMxEntityDef containing type information on the RepresentationInstance to be created
   * @param referenceTemplate
   *          PLMxEntityTemplate of the aggregating Reference
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(PLMxEntityDef type, PLMxReferenceTemplate referenceTemplate, IPLMTemplateContext templateContext)
      throws PLMxModelerException {
    return (newInstanceTemplate((matrix.db.Context) null, type, referenceTemplate, templateContext));
  }

  /**
   * ReferenceInstance or RepresentationInstance templates creation
   *
   * @param context
   *          the user's context
   * @param type
   *          PLMxEntityDef containing type information on the PLMxEntityTemplate to be created
   * @param referenceTemplate
   *          PLMxReferenceTemplate of the aggregating Reference
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate newInstanceTemplate(matrix.db.Context context, PLMxEntityDef type, PLMxReferenceTemplate referenceTemplate,
      IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (newInstanceTemplate(context, null, (PLMxEntityTemplate) null, type, referenceTemplate, null, templateContext));
  }

  /**
   * private generic ReferenceInstance or RepresentationInstance templates creation
   *
   * @param physicalId
   *          the PLM identifier of the instantiated entity
   * @param representation
   *          the representation in instance qualification
   * @param type
   *          PLMxEntityDef aggregated representation
   * @param referenceTemplate
   *          template of the PLM reference where should be attached the representation
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  private static PLMxEntityTemplate newInstanceTemplate(String physicalId, PLMxEntityTemplate representation, PLMxEntityDef type, PLMxReferenceTemplate referenceTemplate,
      PLMxReferenceEntity referenceEntity, IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (newInstanceTemplate((matrix.db.Context) null, physicalId, representation, type, referenceTemplate, referenceEntity, templateContext));
  }

  /**
   * private generic ReferenceInstance or RepresentationInstance templates creation
   *
   * @param context
   *          the user's context
   * @param physicalId
   *          the PLM identifier of the instantiated entity
   * @param representation
   *          the representation in instance qualification
   * @param type
   *          PLMxEntityDef aggregated representation
   * @param referenceTemplate
   *          template of the PLM reference where should be attached the representation
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  private static PLMxEntityTemplate newInstanceTemplate(matrix.db.Context context, String physicalId, PLMxEntityTemplate representation, PLMxEntityDef type,
      PLMxReferenceTemplate referenceTemplate, PLMxReferenceEntity referenceEntity, IPLMTemplateContext templateContext) throws PLMxModelerException {
    // A null vault makes the callee derive the vault from the type name.
    return (newInstanceTemplate(context, null, physicalId, representation, type, referenceTemplate, referenceEntity, templateContext));
  }

  /**
   * private generic ReferenceInstance or RepresentationInstance templates creation
   *
   * @param vault
   *          the vault storage where data are stored and managed
   * @param physicalId
   *          the physicial ID of the original representation in instance qualification
   * @param representation
   *          the representation aggregated template (if specialized)
   * @param type
   *          PLMxEntityDef aggregated representation (if specialized)
   * @param referenceTemplate
   *          template of the PLM reference where should be attached the representation
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  private static PLMxEntityTemplate newInstanceTemplate(String vault, String physicalId, PLMxEntityTemplate representation, PLMxEntityDef type,
      PLMxReferenceTemplate referenceTemplate, PLMxReferenceEntity referenceEntity, IPLMTemplateContext templateContext) throws PLMxModelerException {
    // The context is null here, so the dictionary lookup uses no user context.
    return (newInstanceTemplate(null, vault, physicalId, representation, type, referenceTemplate, referenceEntity, templateContext));
  }

  /**
   * private generic ReferenceInstance or RepresentationInstance templates creation
   *
   * @param context
   *          the user's context
   * @param vault
   *          the vault storage where data are stored and managed
   * @param physicalId
   *          the physicial ID of the original representation in instance qualification
   * @param representation
   *          the representation aggregated template (if specialized)
   * @param type
   *          PLMxEntityDef aggregated representation (if specialized)
   * @param referenceTemplate
   *          template of the PLM reference where should be attached the representation
   * @param templateContext
   *          context of the template (hierarchical extensions)
   * @return the instance representation for the given definition params
   * @throws PLMxModelerException
   */
  private static PLMxEntityTemplate newInstanceTemplate(matrix.db.Context context, String vault, String physicalId, PLMxEntityTemplate representation,
      PLMxEntityDef type, PLMxReferenceTemplate referenceTemplate, PLMxReferenceEntity referenceEntity, IPLMTemplateContext templateContext) throws PLMxModelerException {
    PLMxEntityTemplate result = null;
    if (physicalId == null && representation == null && type == null) {
      throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Input null");
    }
    String physicalType = null;
    // The PLM type is read from the first of representation, type, physicalId that is non-null.
    // Later arguments are then only used as constructor inputs.
    if (representation != null) {
      physicalType = representation.getPLMType();
    } else if (type != null) {
      physicalType = type.getPLMType();
    } else {
      physicalType = PLMIDAnalyser.getTypeName(physicalId);
    }
    if (physicalType == null) {
      throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Invalid input");
    }
    String className = physicalType;
    int coretype = PLMDictionaryServices.getCoreType(context, className);
    if (coretype == -1) {
      throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Undefined type");
    }
    // Only an aggregated Reference (1) or Representation (3) can be instantiated. The core type
    // tested here is that of the aggregated entity, not of the instance being built.
    if (coretype != PLMDictionaryServices.REFERENCE && coretype != PLMDictionaryServices.REPRESENTATION) {
      throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Invalid Reference or Representation identifier");
    }
    String vaultName = null;
    if (vault != null) {
      vaultName = vault;
    } else {
      // When no vault is given, it is taken from the type name up to the first '/':
      // "VaultA/PartRef" gives "VaultA". The resolved type name must therefore contain a '/'.
      vaultName = className.substring(0, className.indexOf("/"));
    }
    if (templateContext != null) {
      // This is the same side effect as in newTemplate: the caller's context object is switched to
      // apply rules and stays that way.
      if (!templateContext.appliesRules()) {
        _logger.warn("newTemplate called with inactive IPLMTemplateContext. Forcing rules application !");
        templateContext.setAppliesRules(true);
      }
      // The knowledge path needs an aggregating entity and an aggregated template or definition. A
      // physicalId alone is accepted only when templateContext is null.
      if (referenceTemplate == null && referenceEntity == null) {
        throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Aggregating entity parameter is null");
      }
      if (representation == null && type == null) {
        throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Instantiated entity parameter is null");
      }
      try {
        Class[] types = null;
        Object[] args = null;
        switch (coretype) {
          case PLMDictionaryServices.REFERENCE: // Reference
            Class klass = Class.forName("com.lanvebex.vplm.modeler.PLMxKRefInstanceTemplate");
            // Constructor slots are vault, template context, aggregating entity, aggregated
            // entity. getDeclaredConstructor matches declared parameter types exactly, so each
            // slot must name the declared class, not the runtime class of the argument.
            types = new Class[4];
            types[0] = String.class;
            types[1] = IPLMTemplateContext.class;
            args = new Object[4];
            args[0] = vaultName;
            args[1] = templateContext;

            if (referenceTemplate != null) {
              types[2] = PLMxReferenceTemplate.class;
              args[2] = referenceTemplate;
            } else {
              types[2] = PLMxReferenceEntity.class;
              args[2] = referenceEntity;
            }
            // A representation template wins over a type definition. It is cast to
            // PLMxReferenceTemplate, so a template of another kind fails here with
            // ClassCastException, wrapped below.
            if (null != representation) {
              types[3] = PLMxReferenceTemplate.class;
              args[3] = (PLMxReferenceTemplate) representation;
            } else {
              types[3] = PLMxReferenceEntity.class;
              // The cast through Object lets the cast compile whatever the static relation between
              // PLMxEntityDef and PLMxReferenceEntity is. A type that is not a PLMxReferenceEntity
              // at run time throws ClassCastException, wrapped below.
              args[3] = (PLMxReferenceEntity) (Object) type;
            }
            result = (PLMxRefInstanceTemplate) klass.getDeclaredConstructor(types).newInstance(args);
            break;

          case PLMDictionaryServices.REPRESENTATION: // RepresentationInstance
            klass = Class.forName("com.lanvebex.vplm.modeler.PLMxKRepInstanceTemplate");
            types = new Class[4];
            types[0] = String.class;
            types[1] = IPLMTemplateContext.class;
            args = new Object[4];
            args[0] = vaultName;
            args[1] = templateContext;
            if (referenceTemplate != null) {
              types[2] = PLMxReferenceTemplate.class;
              args[2] = referenceTemplate;
            } else {
              types[2] = PLMxReferenceEntity.class;
              args[2] = referenceEntity;
            }
            if (null != representation) {
              types[3] = PLMxRepresentationTemplate.class;
              args[3] = (PLMxRepresentationTemplate) representation;
            } else {
              types[3] = PLMxRepresentationEntity.class;
              args[3] = (PLMxRepresentationEntity) type;
            }
            result = (PLMxRepInstanceTemplate) klass.getDeclaredConstructor(types).newInstance(args);
            break;

        }
      } catch (InvocationTargetException ite) {
        ite.getTargetException().printStackTrace();
        throw new PLMxModelerException(ite.getTargetException(), "PLMxTemplateFactory : newInstanceTemplate", "Initialization of the Knowledge components failed");
      } catch (Exception e) {
        throw new PLMxModelerException(e, "PLMxTemplateFactory : newInstanceTemplate", "Initialization of the Knowledge components failed");
      }
    } else {
      // Without a template context, the aggregating template or entity is not used at all. The
      // aggregated entity is taken from representation, then type's PLM identifier, then
      // physicalId.
      switch (coretype) {
        case PLMDictionaryServices.REFERENCE: // Reference
          if (null != representation) {
            // This cast is outside any try, so a representation that is not a
            // PLMxReferenceTemplate escapes as a raw ClassCastException rather than a
            // PLMxModelerException.
            result = new PLMxRefInstanceTemplate(context, vaultName, (PLMxReferenceTemplate) representation);
          } else if (null != type) {
            result = new PLMxRefInstanceTemplate(context, vaultName, type.getPLMIdentifier());
          } else {
            result = new PLMxRefInstanceTemplate(context, vaultName, physicalId);
          }
          break;
        case PLMDictionaryServices.REPRESENTATION: // RepresentationInstance
          if (null != representation) {
            result = new PLMxRepInstanceTemplate(context, vaultName, (PLMxRepresentationTemplate) representation);
          } else if (null != type) {
            result = new PLMxRepInstanceTemplate(context, vaultName, type.getPLMIdentifier());
          } else {
            result = new PLMxRepInstanceTemplate(context, vaultName, physicalId);
          }
          break;
      }
    }
    // Core type is 1 or 3 here and both branches build a template for each, so the result is never
    // null on return.
    return result;
  }

  /**
   * Static initializer for user use
   *
   * @return an instance of a PLMxTemplateStructure
   */
  public static PLMxTemplateStructure newStructure() {
    return newStructure(null);
  }

  /**
   * Static initializer for user use
   *
   * @param context
   *          the user's context
   *
   * @return an instance of a PLMxTemplateStructure
   */
  public static PLMxTemplateStructure newStructure(matrix.db.Context context) {
    // The context is passed as given, null included.
    return new PLMxTemplateStructure(context);
  }

  /**
   * IPLMTemplateContext creation method
   *
   * @param modeler
   *          the modeler whose key gives access to the user context
   *
   * @return the root context object generated from user context
   * @throws PLMxModelerException
   */
  public static IPLMTemplateContext newContext(PLMCoreAbstractModeler modeler) throws PLMxModelerException {
    if (modeler == null) {
      throw new PLMxModelerException("PLMxTemplateFactory : newContext", "Input null");
    }
    PLMxWContext wctx = null;
    matrix.db.Context context = null;
    try {
      // The user context is resolved from the modeler's key. Only a PLMxException from this lookup
      // is mapped to "Context error".
      wctx = PLMxContextServices.getContextFromPLMKey(modeler._modelerKeyAccess);
      wctx.getContext().getUser();
      wctx.getContext().getRole();
      context = wctx.getContext();
      wctx.isManaged();
    } catch (PLMxException e) {
      e.printStackTrace();
      throw new PLMxModelerException(e, "PLMxTemplateFactory : newContext", "Context error");
    }
    try {
      // PLMxKTemplateContext is loaded by name and must declare a constructor taking exactly
      // Object; the matrix context is passed as that Object.
      Class<?> klass = Class.forName("com.lanvebex.vplm.modeler.PLMxKTemplateContext");
      IPLMTemplateContext ctx = (IPLMTemplateContext) klass.getDeclaredConstructor(new Class[] { Object.class }) //
          .newInstance(new Object[] { context });
      return ctx;
    } catch (Exception e) {
      e.printStackTrace();
      throw new PLMxModelerException(e, "PLMxTemplateFactory : newContext", "Dynamic instantiation error");
    }
  }

  /**
   * Template creation method
   *
   * @param itf
   *          an IPLMDictionaryPublicClassItf interface (with defined supertype)
   * @param templateContext
   *          structure of the original document
   * @return the Physical interface for the given interface and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createTemplate(IPLMDictionaryPublicClassItf itf, IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (createTemplate(null, itf, templateContext));
  }

  /**
   * Template creation method
   *
   * @param context
   *          the user's context
   * @param itf
   *          an IPLMDictionaryPublicClassItf interface (with defined supertype)
   * @param templateContext
   *          structure of the original document
   * @return the Physical interface for the given interface and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createTemplate(matrix.db.Context context, IPLMDictionaryPublicClassItf itf, IPLMTemplateContext templateContext)
      throws PLMxModelerException {
    return (createTemplate(context, itf, templateContext, null, null));
  }

  /**
   * Port or Connection creation method
   *
   * @param itf
   *          the IPLMDictionaryPublicClassItf interface for the Port or Connection class
   * @param referenceTemplate
   *          the aggregating PLMxReferenceTemplate
   * @param templateContext
   *          structure of the original document
   * @return the Physical interface for the given interface and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createPortOrConnectionTemplate(IPLMDictionaryPublicClassItf itf, PLMxReferenceTemplate referenceTemplate,
      IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (createPortOrConnectionTemplate((matrix.db.Context) null, itf, referenceTemplate, templateContext));
  }

  /**
   * Port or Connection creation method
   *
   * @param context
   *          the user's context
   * @param itf
   *          the IPLMDictionaryPublicClassItf interface for the Port or Connection class
   * @param referenceTemplate
   *          the aggregating PLMxReferenceTemplate
   * @param templateContext
   *          structure of the original document
   * @return the Physical interface for the given interface and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createPortOrConnectionTemplate(matrix.db.Context context, IPLMDictionaryPublicClassItf itf, PLMxReferenceTemplate referenceTemplate,
      IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (createTemplate(context, itf, templateContext, referenceTemplate, null));
  }

  /**
   * Port or Connection creation method
   *
   * @param itf
   *          the IPLMDictionaryPublicClassItf interface for the Port or Connection class
   * @param referenceEntity
   *          the aggregating PLMxReferenceEntity
   * @param templateContext
   *          structure of the original document
   * @return the Physical interface for the given interface and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createPortOrConnectionTemplate(IPLMDictionaryPublicClassItf itf, PLMxReferenceEntity referenceEntity, IPLMTemplateContext templateContext)
      throws PLMxModelerException {
    return (createPortOrConnectionTemplate((matrix.db.Context) null, itf, referenceEntity, templateContext));
  }

  /**
   * Port or Connection creation method
   *
   * @param context
   *          the user's context
   * @param itf
   *          the IPLMDictionaryPublicClassItf interface for the Port or Connection class
   * @param referenceEntity
   *          the aggregating PLMxReferenceEntity
   * @param templateContext
   *          structure of the original document
   * @return the Physical interface for the given interface and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createPortOrConnectionTemplate(matrix.db.Context context, IPLMDictionaryPublicClassItf itf, PLMxReferenceEntity referenceEntity,
      IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (createTemplate(context, itf, templateContext, null, referenceEntity));
  }

  /**
   * Reference or Representation Instance creation method
   *
   * @param itf
   *          the IPLMDictionaryPublicRelationClassItf interface for the instance class
   * @param aggregatedDefinition
   *          the aggregated Reference or Representation PLMxEntityDef
   * @param aggregatingReference
   *          the aggregating PLMxReferenceEntity
   * @param templateContext
   *          structure of the original document
   * @return the PLMxEntityTemplate for the given interface and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createInstanceTemplate(IPLMDictionaryPublicRelationClassItf itf, PLMxEntityDef aggregatedDefinition,
      PLMxReferenceEntity aggregatingReference, IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (createInstanceTemplate((matrix.db.Context) null, itf, aggregatedDefinition, aggregatingReference, templateContext));
  }

  /**
   * Reference or Representation Instance creation method
   *
   * @param context
   *          the user's context
   * @param itf
   *          the IPLMDictionaryPublicRelationClassItf interface for the instance class
   * @param aggregatedDefinition
   *          the aggregated Reference or Representation PLMxEntityDef
   * @param aggregatingReference
   *          the aggregating PLMxReferenceEntity
   * @param templateContext
   *          structure of the original document
   * @return the PLMxEntityTemplate for the given interface and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createInstanceTemplate(matrix.db.Context context, IPLMDictionaryPublicRelationClassItf itf, PLMxEntityDef aggregatedDefinition,
      PLMxReferenceEntity aggregatingReference, IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (createInstanceTemplate(context, itf, null, aggregatedDefinition, aggregatingReference, templateContext));
  }

  /**
   * Reference or Representation Instance creation method
   *
   * @param itf
   *          the IPLMDictionaryPublicRelationClassItf interface for the instance class
   * @param aggregatedTemplate
   *          the aggregated Reference or Representation PLMxEntityTemplate
   * @param aggregatingReference
   *          the aggregating PLMxReferenceEntity
   * @param templateContext
   *          structure of the original document
   * @return the PLMxEntityTemplate for the given interface and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createInstanceTemplate(IPLMDictionaryPublicRelationClassItf itf, PLMxEntityTemplate aggregatedTemplate,
      PLMxReferenceEntity aggregatingReference, IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (createInstanceTemplate((matrix.db.Context) null, itf, aggregatedTemplate, aggregatingReference, templateContext));
  }

  /**
   * Reference or Representation Instance creation method
   *
   * @param context
   *          the user's context
   * @param itf
   *          the IPLMDictionaryPublicRelationClassItf interface for the instance class
   * @param aggregatedTemplate
   *          the aggregated Reference or Representation PLMxEntityTemplate
   * @param aggregatingReference
   *          the aggregating PLMxReferenceEntity
   * @param templateContext
   *          structure of the original document
   * @return the PLMxEntityTemplate for the given interface and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createInstanceTemplate(matrix.db.Context context, IPLMDictionaryPublicRelationClassItf itf, PLMxEntityTemplate aggregatedTemplate,
      PLMxReferenceEntity aggregatingReference, IPLMTemplateContext templateContext) throws PLMxModelerException {
    return (createInstanceTemplate(context, itf, aggregatedTemplate, null, aggregatingReference, templateContext));
  }

  /**
   * Reference or Representation Instance creation method
   *
   * @param itf
   *          the IPLMDictionaryPublicRelationClassItf interface for the instance class
   * @param aggregatedTemplate
   *          the aggregated Reference or Representation PLMxEntityTemplate
   * @param aggregatedDefinition
   *          the aggregated Reference or Representation PLMxEntityDef
   * @param aggregatingReference
   *          the aggregating PLMxReferenceEntity
   * @param templateContext
   *          structure of the original document
   * @return the PLMxEntityTemplate for the given interface and context params
   * @throws PLMxModelerException
   */
  private static PLMxEntityTemplate createInstanceTemplate(IPLMDictionaryPublicRelationClassItf itf, PLMxEntityTemplate aggregatedTemplate,
      PLMxEntityDef aggregatedDefinition, PLMxReferenceEntity aggregatingReference, IPLMTemplateContext templateContext) throws PLMxModelerException {
    // The context is null; the relation lookup still uses the template context's rule context.
    return (createInstanceTemplate(null, itf, aggregatedTemplate, aggregatedDefinition, aggregatingReference, templateContext));
  }

  /**
   * Reference or Representation Instance creation method
   *
   * @param itf
   *          the IPLMDictionaryPublicRelationClassItf interface for the instance class
   * @param aggregatedTemplate
   *          the aggregated Reference or Representation PLMxEntityTemplate
   * @param aggregatedDefinition
   *          the aggregated Reference or Representation PLMxEntityDef
   * @param aggregatingReference
   *          the aggregating PLMxReferenceEntity
   * @param templateContext
   *          structure of the original document
   * @return the PLMxEntityTemplate for the given interface and context params
   * @throws PLMxModelerException
   */
  private static PLMxEntityTemplate createInstanceTemplate(Context context, IPLMDictionaryPublicRelationClassItf itf, PLMxEntityTemplate aggregatedTemplate,
      PLMxEntityDef aggregatedDefinition, PLMxReferenceEntity aggregatingReference, IPLMTemplateContext templateContext) throws PLMxModelerException {
    // A template context is mandatory here, since its rule context drives both the relation lookup
    // and the deployment extensions.
    if (templateContext == null) {
      throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Input null");
    }
    // At least one aggregated input is required. If both are given, the template is used for the
    // type and the constructor arguments.
    if (aggregatedTemplate == null && aggregatedDefinition == null) {
      throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Input null");
    }
    if (aggregatingReference == null) {
      throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Aggregating entity parameter is null");
    }
    PLMxEntityTemplate result = null;

    String inputType = null;
    if (aggregatedTemplate != null) {
      inputType = aggregatedTemplate.getPLMType();
    } else {
      inputType = aggregatedDefinition.getPLMType();
    }
    if (inputType == null) {
      throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Invalid input");
    }
    // Analysis of the type (Reference, Representation)
    int coretype = PLMDictionaryServices.getCoreType(context, inputType);
    if (coretype == -1) {
      throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Undefined type");
    }
    if (coretype != PLMDictionaryServices.REFERENCE && coretype != PLMDictionaryServices.REPRESENTATION) {
      throw new PLMxModelerException("PLMxTemplateFactory : newInstanceTemplate", "Invalid Reference or Representation identifier");
    }
    try {
      // This strips the vault prefix to get the bare type name: "VaultA/PartRef" gives "PartRef".
      // If there is no '/', indexOf returns -1, so the offset is 0 and the whole string is kept.
      String devToolsName = inputType.substring(inputType.indexOf("/") + 1, inputType.length());
      if (null != itf) {
        itf.getName();
      }

      IPLMDictionaryPublicFactory dicoFactory = new IPLMDictionaryPublicFactory();
      IPLMDictionaryPublicItf dico = dicoFactory.getDictionary();
      // The allowed relations are looked up with the template context's rule context, cast to
      // matrix.db.Context, not with the context parameter. A rule context of another class throws
      // here and is swallowed below.
      List<IPLMDictionaryPublicRelationClassItf> availableRelations = (List) dico.retrieveTypeInstances((matrix.db.Context) templateContext.getExecuteRuleCtx(),
          devToolsName);
      boolean found = false;
      for (int i = 0; i < availableRelations.size(); i++) {
        IPLMDictionaryPublicRelationClassItf rel = availableRelations.get(i);
        if (null != rel) {
          // Relation names are compared without their vault prefix, e.g. "VaultA/RelX" is tested
          // as "RelX".
          String relName = rel.getName().substring(rel.getName().indexOf("/") + 1);
          if (null != itf && itf.isKindOf(context, relName)) {
            found = true;
            break;
          }
        }
      }
      // When the caller's relation class is not a kind of any relation allowed for the aggregated
      // type, the first allowed relation replaces it. An empty list leaves itf exactly as passed,
      // which may still be null.
      if (!found && availableRelations.size() > 0) {
        // getting default Mapping instance
        itf = availableRelations.get(0);
      }
    } catch (Exception e1) {
      e1.printStackTrace();
    }
    // Instantiation of the right kind of knowledge template according to the type
    if (templateContext.appliesRules() || _isForceAggregationBL) {
      try {
        switch (coretype) {
          case PLMDictionaryServices.REFERENCE: // Reference
            Class klassRef = Class.forName("com.lanvebex.vplm.modeler.PLMxKRefInstanceTemplate");
            Class[] typesRefConn = new Class[4];
            typesRefConn[0] = IPLMDictionaryPublicRelationClassItf.class;
            typesRefConn[1] = IPLMTemplateContext.class;
            Object[] argsRefConn = new Object[4];
            argsRefConn[0] = itf;
            argsRefConn[1] = templateContext;
            // Slot 2 is always a PLMxReferenceEntity, because this method only accepts an
            // aggregating entity, never a reference template.
            typesRefConn[2] = PLMxReferenceEntity.class;
            argsRefConn[2] = aggregatingReference;

            // An aggregated template wins over an aggregated definition when both are given.
            if (null != aggregatedTemplate) {
              typesRefConn[3] = PLMxReferenceTemplate.class;
              argsRefConn[3] = (PLMxReferenceTemplate) aggregatedTemplate;
            } else {
              typesRefConn[3] = PLMxReferenceEntity.class;
              // The cast goes through Object for the same reason as in newInstanceTemplate. A
              // definition of another runtime type throws ClassCastException, wrapped below.
              argsRefConn[3] = (PLMxReferenceEntity) (Object) aggregatedDefinition;
            }
            result = (PLMxRefInstanceTemplate) klassRef.getDeclaredConstructor(typesRefConn).newInstance(argsRefConn);
            break;

          case PLMDictionaryServices.REPRESENTATION: // RepresentationInstance
            Class klassRepConn = Class.forName("com.lanvebex.vplm.modeler.PLMxKRepInstanceTemplate");

            Class[] typesRepConn = new Class[4];
            typesRepConn[0] = IPLMDictionaryPublicRelationClassItf.class;
            typesRepConn[1] = IPLMTemplateContext.class;
            Object[] argsRepConn = new Object[4];
            argsRepConn[0] = itf;
            argsRepConn[1] = templateContext;
            typesRepConn[2] = PLMxReferenceEntity.class;
            argsRepConn[2] = aggregatingReference;
            if (null != aggregatedTemplate) {
              typesRepConn[3] = PLMxRepresentationTemplate.class;
              argsRepConn[3] = (PLMxRepresentationTemplate) aggregatedTemplate;
            } else {
              typesRepConn[3] = PLMxRepresentationEntity.class;
              argsRepConn[3] = (PLMxRepresentationEntity) aggregatedDefinition;
            }
            result = (PLMxRepInstanceTemplate) klassRepConn.getDeclaredConstructor(typesRepConn).newInstance(argsRepConn);
            break;

        }
      } catch (InvocationTargetException ite) {
        ite.getTargetException().printStackTrace();
        throw new PLMxModelerException(ite.getTargetException(), "PLMxTemplateFactory : createInstanceTemplate", "Initialization of the Knowledge components failed");
      } catch (Exception e) {
        throw new PLMxModelerException(e, "PLMxTemplateFactory : createInstanceTemplate", "Initialization of the Knowledge components failed");
      }

    } else {
      switch (coretype) {
        case PLMDictionaryServices.REFERENCE: // Reference
          if (aggregatedTemplate != null) {
            // The plain constructors take the resolved itf and the template context; the
            // aggregating reference is not passed to them.
            result = new PLMxRefInstanceTemplate(itf, (PLMxReferenceTemplate) aggregatedTemplate, templateContext);
          } else {
            result = new PLMxRefInstanceTemplate(itf, aggregatedDefinition.getPLMIdentifier(), templateContext);
          }
          break;
        case PLMDictionaryServices.REPRESENTATION: // Representation
          if (aggregatedTemplate != null) {
            result = new PLMxRepInstanceTemplate(itf, (PLMxRepresentationTemplate) aggregatedTemplate, templateContext);
          } else {
            result = new PLMxRepInstanceTemplate(itf, aggregatedDefinition.getPLMIdentifier(), templateContext);
          }
          break;

        default:
      }
    }

    // Deployment extensions are added on both the knowledge and the plain path, after
    // construction. A failure there discards the built template and throws.
    addDeploymentExtension(itf, templateContext, result);

    return result;
  }

  /**
   * Template creation method
   *
   * @param itf
   *          an IPLMDictionaryPublicClassItf interface (with defined supertype)
   * @param templateContext
   *          structure of the original document
   * @param referenceTemplate
   *          the aggregating PLMxReferenceTemplate
   * @param referenceEntity
   *          the aggregating PLMxReferenceEntity (optional)
   * @return the Physical interface for the given interface, reference and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createTemplate(IPLMDictionaryPublicClassItf itf, IPLMTemplateContext templateContext, PLMxReferenceTemplate referenceTemplate,
      PLMxReferenceEntity referenceEntity) throws PLMxModelerException {
    return (createTemplate(null, itf, templateContext, referenceTemplate, referenceEntity));
  }

  /**
   * Template creation method
   *
   * @param context
   *          the user's context
   * @param itf
   *          an IPLMDictionaryPublicClassItf interface (with defined supertype)
   * @param templateContext
   *          structure of the original document
   * @param referenceTemplate
   *          the aggregating PLMxReferenceTemplate
   * @param referenceEntity
   *          the aggregating PLMxReferenceEntity (optional)
   * @return the Physical interface for the given interface, reference and context params
   * @throws PLMxModelerException
   */
  public static PLMxEntityTemplate createTemplate(matrix.db.Context context, IPLMDictionaryPublicClassItf itf, IPLMTemplateContext templateContext,
      PLMxReferenceTemplate referenceTemplate, PLMxReferenceEntity referenceEntity) throws PLMxModelerException {
    if (itf == null) {
      throw new PLMxModelerException("PLMxTemplateFactory : newTemplate", "Input null");
    }
    if (templateContext == null) {
      throw new PLMxModelerException("PLMxTemplateFactory : newTemplate", "Invalid inputs");
    }
    // Relation classes describe instances and are rejected; they go through createInstanceTemplate
    // instead.
    if (itf.isIPLMDictionaryRelationClass()) {
      throw new PLMxModelerException("PLMxTemplateFactory : newTemplate", "Use newInstanceTemplate");
    }
    PLMxEntityTemplate result = null;
    // Instantiation of the right kind of knowledge template according to the KType
    try {
      // A null class type makes the equalsIgnoreCase calls throw. That exception is wrapped by the
      // catch below like every other failure in this block.
      String classType = itf.getCoreType(context);
      // An inactive template context is not switched on here; it selects the plain template
      // classes. newTemplate behaves differently: it forces rules on.
      if (templateContext.appliesRules()) {
        // Indices 0, 2, 4 and 5 select the same template classes that newTemplate builds for the
        // numeric core types 1, 3, 5 and 6, i.e. index = numeric core type - 1. The match ignores
        // case. Any other class type leaves result null, so the setDiscipline call below fails
        // inside its try and surfaces as a PLMxModelerException.
        if (classType.equalsIgnoreCase(PLMDictionaryServices.coreType[0])) {
          Class<?> klass = Class.forName("com.lanvebex.vplm.modeler.PLMxKReferenceTemplate");
          result = (PLMxReferenceTemplate) klass.getDeclaredConstructor(new Class[] { IPLMDictionaryPublicClassItf.class, IPLMTemplateContext.class }) //
              .newInstance(new Object[] { itf, templateContext });
        } else if (classType.equalsIgnoreCase(PLMDictionaryServices.coreType[2])) {
          Class<?> klass = Class.forName("com.lanvebex.vplm.modeler.PLMxKRepresentationTemplate");
          result = (PLMxRepresentationTemplate) klass.getDeclaredConstructor(new Class[] { IPLMDictionaryPublicClassItf.class, IPLMTemplateContext.class }) //
              .newInstance(new Object[] { itf, templateContext });
        } else if (classType.equalsIgnoreCase(PLMDictionaryServices.coreType[4])) {
          // Connection and Port need an aggregating reference. This exception is wrapped by the
          // catch below.
          if (referenceEntity == null && referenceTemplate == null) {
            throw (new Exception("Aggregating entity parameter is null"));
          }
          Class<?> klass = Class.forName("com.lanvebex.vplm.modeler.PLMxKConnectionTemplate");
          Class[] types = null;
          Object[] args = null;
          // A reference template wins over a reference entity when both are supplied.
          if (referenceTemplate != null) {
            // use Template pattern ctor
            types = new Class[] { IPLMDictionaryPublicClassItf.class, IPLMTemplateContext.class, PLMxReferenceTemplate.class };
            args = new Object[] { itf, templateContext, referenceTemplate };
          } else {
            // use Entity pattern ctor
            types = new Class[] { IPLMDictionaryPublicClassItf.class, IPLMTemplateContext.class, PLMxReferenceEntity.class };
            args = new Object[] { itf, templateContext, referenceEntity };
          }
          result = (PLMxConnectionTemplate) klass.getDeclaredConstructor(types).newInstance(args);
        } else if (classType.equalsIgnoreCase(PLMDictionaryServices.coreType[5])) {
          if (referenceEntity == null && referenceTemplate == null) {
            throw (new Exception("Aggregating entity parameter is null"));
          }
          Class<?> klass = Class.forName("com.lanvebex.vplm.modeler.PLMxKPortTemplate");
          Class[] typesPort = null;
          Object[] argsPort = null;
          if (referenceTemplate != null) {
            // use Template pattern ctor
            typesPort = new Class[] { IPLMDictionaryPublicClassItf.class, IPLMTemplateContext.class, PLMxReferenceTemplate.class };
            argsPort = new Object[] { itf, templateContext, referenceTemplate };
          } else {
            // use Entity pattern ctor
            typesPort = new Class[] { IPLMDictionaryPublicClassItf.class, IPLMTemplateContext.class, PLMxReferenceEntity.class };
            argsPort = new Object[] { itf, templateContext, referenceEntity };
          }
          result = (PLMxPortTemplate) klass.getDeclaredConstructor(typesPort).newInstance(argsPort);
        }
      } else {
        // The plain Connection and Port templates are built without the aggregating reference.
        if (classType.equalsIgnoreCase(PLMDictionaryServices.coreType[0])) {
          result = new PLMxReferenceTemplate(itf, templateContext);
        } else if (classType.equalsIgnoreCase(PLMDictionaryServices.coreType[2])) {
          result = new PLMxRepresentationTemplate(itf, templateContext);
        } else if (classType.equalsIgnoreCase(PLMDictionaryServices.coreType[4])) {
          result = new PLMxConnectionTemplate(itf, templateContext);
        } else if (classType.equalsIgnoreCase(PLMDictionaryServices.coreType[5])) {
          result = new PLMxPortTemplate(itf, templateContext);
        }
      }
    } catch (InvocationTargetException ite) {
      ite.getTargetException().printStackTrace();
      throw new PLMxModelerException(ite.getTargetException(), "PLMxTemplateFactory : createTemplate", "Initialization of Knowledge components failed");
    } catch (Exception e) {
      e.printStackTrace();
      throw new PLMxModelerException(e, "PLMxTemplateFactory : createTemplate", "Initialization of Knowledge components failed");
    }
    try {
      IPLMDictionaryPublicFactory dicoFactory = new IPLMDictionaryPublicFactory();
      IPLMDictionaryPublicItf dico = dicoFactory.getDictionary();
      if (dico != null) {
        // A false return is only logged at debug level, and the template is still returned without
        // a discipline. No discipline is set when the dictionary is null.
        if (!result.setDiscipline(dico.getDisciplineNameAttribute(context, itf))) {
          _logger.debug("setDiscipline returns false");
        }
      }
    } catch (Exception ex) {
      // Only the message is kept, so the original exception and its stack trace are lost.
      throw new PLMxModelerException("PLMxTemplateFactory : newTemplate", ex.getMessage());
    }
    addDeploymentExtension(itf, templateContext, result);

    return result;
  }

  /**
   * Adds the deployment extensions the dictionary computes for the context's role, project,
   * organization and policy. The template context's rule context must be a matrix.db.Context; any
   * failure becomes a PLMxModelerException carrying only the message.
   */
  private static void addDeploymentExtension(IPLMDictionaryPublicEntityItf itf, IPLMTemplateContext context, PLMxEntityTemplate result) throws PLMxModelerException {
    _logger.debug("... adding deploiement extension on {}", itf.getName());
    try {
      // Assume the "context" is called with a matrix.db.Context
      Context ctx = (Context) (context.getExecuteRuleCtx());
      ctx.getUser();
      String role = context.getRole();
      String organization = context.getOrganization();
      String project = context.getProject();
      String policy = context.getPolicy();
      IPLMDictionaryPublicFactory dicoFactory = new IPLMDictionaryPublicFactory();
      IPLMDictionaryPublicItf dico = dicoFactory.getDictionary();
      // An empty policy is not stored on the template but is still passed to the extension
      // computation. A null policy is not equal to "", so setPolicy(null) is called.
      if (!"".equals(policy))
        result.setPolicy(policy);
      List<IPLMDictionaryPublicInterfaceItf> possibleExtensions = (List) dico.computeExtensionsToApply((Context) context.getExecuteRuleCtx(), role, project, organization, policy, itf);
      // Extensions are added in the order the dictionary returns them, each with the template
      // context.
      for (IPLMDictionaryPublicInterfaceItf ext : possibleExtensions) {
        _logger.debug("computeExtensionsToApply : {}", ext.getName());
        result.addExtension(context, ext);
      }
    } catch (Exception ex) {
      throw new PLMxModelerException("PLMxTemplateFactory::addDeploymentExtension()", ex.getMessage());
    }
  }
}
