/*
 * Adapts a PLM entity definition to the knowledge-engine instance interface, so rules can read and
 * write its attributes and list its extensions. Initialisation resolves the entity's dictionary
 * entity from its PLM type once. Each attribute access then asks that dictionary entity for the
 * attribute to choose between single- and multi-valued conversion. The instance's type is found by
 * its PLM type name without the modeler part. getExtensionsInternal collects extensions from the
 * interfaces of the business object whose physical id comes from the entity identifier; when no
 * such object exists, it reads the interface select of a relationship with that id. Each
 * IKweValue-style method overridden here throws UnsupportedOperationException.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.i3dx.kwe.util.ConvertServices;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreEntityItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreFactory;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreInterfaceItf;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInstanceAdapter;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDicoServices;

import java.util.ArrayList;
import java.util.List;

import matrix.db.BusinessInterface;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * The context, entity and dictionary entity are assigned only in init and are not reassigned
 * afterwards.
 */
public class PLMxKEntityWrapper extends KweInstanceAdapter implements IKweInstance {

  private Context _ctx;
  private PLMxEntityDef _entity;
  private static final XLogger _log = XLoggerFactory.getXLogger(PLMxKEntityWrapper.class);
  /**
   * Dictionary description of the entity's PLM type; it is the source of attribute descriptors for
   * both value accessors.
   */
  private IPLMDictionaryCoreEntityItf _dicoEntity;

  /**
   * Create a new wrapper instance for a {@link PLMxEntityDef}.
   *
   * @param ctx input context from KW
   */
  public PLMxKEntityWrapper(IPLMTemplateContext ctx, PLMxEntityDef entity) throws PLMxModelerException {
    // Checked here because the rule execution context is read from ctx before init can validate
    // anything.
    if (ctx == null) {
      throw new PLMxModelerException("PLMxKEntityWrapper : ctr", "Invalid Template Context");
    }
    // the rule execution context of the template is a matrix context
    Context ctxToConvert = (Context) ctx.getExecuteRuleCtx();
    // init then checks the extracted context and the entity for null.
    init(ctxToConvert, entity);
  }

  /**
   * Create a new wrapper instance for a {@link PLMxEntityDef}.
   *
   * @param ctx input context from KW
   */
  public PLMxKEntityWrapper(Context ctx, PLMxEntityDef entity) throws PLMxModelerException {

    init(ctx, entity);
  }

  /**
   * Shared by both constructors. The entity is checked before the context, so a call with both
   * null reports the entity. A dictionary lookup failure is turned into a PLMxModelerException.
   */
  private void init(Context ctx, PLMxEntityDef entity) throws PLMxModelerException {

    if (entity == null) {
      throw new PLMxModelerException("PLMxKEntityWrapper : ctr", "Entity input null");
    }

    _log.debug("init wrapper for entity [{}]", entity.getPLMIdentifier());

    this._entity = entity;

    if (ctx == null) {
      throw new PLMxModelerException("PLMxKEntityWrapper : ctr", "Context input null");
    }

    this._ctx = ctx;

    try {
      // Resolved once here; later attribute calls reuse it instead of querying the dictionary each
      // time.
      this._dicoEntity = IPLMDicoServices.retrieveDicoEntityFromType(_ctx, _entity.getPLMType());
    } catch (MatrixException me) {
      _log.catching(me);
      throw new PLMxModelerException(me, "PLMxKEntityWrapper : ctr",
          "Cannot retrieve IPLMDictionaryEntityAdapter from PLMxKEntityWrapper");
    }
  }

  /**
   * Returns the wrapped {@link PLMxEntityDef}.
   *
   * @return the wrapped {@linkplain PLMxEntityDef}
   */
  public PLMxEntityDef getWrappedEntity() throws PLMxModelerException {
    return this._entity;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanvebex.knowledge_itfs.KweInstanceAdapter#getValueInternal(
   * java.lang.Object, java.lang.String)
   */
  @Override
  public IKweValue getValueInternal(Object iObject, String attrName) {
    _log.entry(new Object[] { "getValueInternal", attrName });
    if (attrName == null) {
      return null;
    }

    IKweValue result = null;

    // Entity attributes are keyed by the plain attribute name, unlike the Ext(...) keys used for
    // template extensions. A missing or null value returns null without consulting the dictionary.
    Object objectValue = _entity.getAttributes().get(attrName);
    if (objectValue != null) {

      try {

        // An attribute that the dictionary entity does not describe also yields null.
        IPLMDictionaryCoreAttributeItf dicoAttr = this._dicoEntity.getAttribute(this._ctx, attrName);
        if (null != dicoAttr) {


          if (dicoAttr.isMultiValuated(this._ctx)) {
            // Multi-valued attributes must be stored as Object[]; any other shape makes the cast
            // fail, and that surfaces as the RuntimeException below.
            Object[] objectValueArray = (Object[]) objectValue;
            result = ConvertServices.convertListValueToIKweValue(this._ctx, objectValueArray, dicoAttr, true);
          } else {
            result = ConvertServices.convertAttrValueToIKweValue(this._ctx, objectValue, dicoAttr, true);
          }
        }

      } catch (Exception e) {
        _log.catching(e);
        throw new RuntimeException(" PLMxKEntityWrapper:getValueInternal : " + attrName + " failed", e);
      }
    }

    _log.debug("getValueInternal - entity[{}] attrName[{}] attrType[{}] ==> result[{}]", _entity.getPLMIdentifier(),
        attrName, result);

    return result;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanvebex.knowledge_itfs.KweInstanceAdapter#setValueInternal(
   * java.lang.Object, java.lang.String,
   * com.lanvebex.knowledge_itfs.IKweValue)
   */
  @Override
  public int setValueInternal(Object iObject, String attrName, IKweValue value) {
    _log.entry(new Object[] { "setValueInternal", attrName, value });

    // 1 means failure, 0 means the value was stored
    int kresult = 1;

    // A null name or a null value skips everything and returns 1.
    if (attrName != null && value != null) {

      _log.debug("setValueInternal - entity[{}] attrName[{}] attrType[{}] iObject[{}]", _entity.getPLMIdentifier(),
          attrName, value);
      try {
        IPLMDictionaryCoreAttributeItf dicoAttr = this._dicoEntity.getAttribute(this._ctx, attrName);

        if (null != dicoAttr) {
          // Basic attributes cannot be written; the thrown exception is caught below and rethrown
          // with the setValueInternal message.
          if (dicoAttr.isBasicAttribute()) {

            throw new RuntimeException("SetAttributeFailed  '" + attrName + "' value with '" + value.asString()
                + "' : Cannot set basic attribute");

          } else if (dicoAttr.isMultiValuated(this._ctx)) {

            Object[] valList = ConvertServices.convertListKweValueToM1ObjectValue(this._ctx, dicoAttr, value);

            // The value is stored through the entity's updateAttribute rather than by a direct map
            // put.
            this._entity.updateAttribute(attrName, valList);
            kresult = 0;

          } else {

            Object importing = ConvertServices.convertKweValueToM1ObjectValue(this._ctx, dicoAttr, value);
            // A null conversion stores nothing and keeps the failure code 1.
            if (null != importing) {
              this._entity.updateAttribute(attrName, importing);
              kresult = 0;
            }
          }

        }

      } catch (Exception e) {
        _log.catching(e);
        throw new RuntimeException(" PLMxKEntityWrapper:setValueInternal : " + attrName + " failed", e);
      }
    }
    return kresult;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweInstance#isSupportingTypeInternal(
   * com.lanvebex.knowledge_itfs.IKweType)
   */
  @Override
  public boolean isSupportingTypeInternal(IKweType iType) {
    _log.entry(new Object[] { "isSupportingTypeInternal", iType });

    // A null type is never supported.
    if (null == iType) {
      return false;
    }
    IKweType[] myTypes = listSupportedTypes();

    IKweType currentType = null;
    int nbTypes = (null != myTypes) ? myTypes.length : 0;
    // Each listed type is tested with isaKindOf against iType; a null array or null entries are
    // skipped, and the first match returns true.
    for (int i = 0; i < nbTypes; i++) {
      currentType = myTypes[i];
      if (null != currentType) {
        if (currentType.isaKindOf(iType)) {
          return true;
        }
      }
    }
    return false;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanvebex.knowledge_itfs.IKweInstance#
   * listSupportedTypesInternal()
   */
  @Override
  public IKweType[] listSupportedTypesInternal() {

    _log.entry(new Object[] { "listSupportedTypesInternal()" });

    // The single entry may be null when getTypeInternal finds no type.
    return new IKweType[] { this.getTypeInternal() };
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanvebex.knowledge_itfs.IKweInstance#
   * getTypeInternal()
   */
  @Override
  public IKweType getTypeInternal() {

    // look up the type by its name without the modeler prefix
    String fqn = this._entity.getPLMType();
    // Example: PLM type M/Part gives index 1 and name Part. With no slash, index is -1 and the
    // whole name is used.
    int index = fqn.indexOf('/');
    String typeName = fqn.substring(index + 1);
    IKweType kweType = KweInterfacesServices.getKweDictionary().findType(_ctx, typeName);

    _log.entry(new Object[] { kweType });
    return kweType;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanvebex.knowledge_itfs.IKweInstance#
   * getImplementationObject()
   */
  @Override
  public Object getImplementationObject() {

    // The wrapper itself serves as the implementation object.
    return this;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweInstance#getExtensionsInternal()
   */
  @Override
  protected List getExtensionsInternal() {

    _log.trace("getExtensionsInternal()");

    List result = new ArrayList();
    final String kwePLMId = this._entity.getPLMIdentifier();
    // An empty list, never null, is returned when there is no identifier, no physical id, or
    // nothing is found.
    if (kwePLMId == null || kwePLMId.equalsIgnoreCase("")) {
      // No PLM Identifier ==> no extension
      return result;
    }
    // Here we have a PLM Identifier !
    PLMxKEntityWrapperExtension candidateExtension = null;
    // The entity identifier is converted to a PLM id, and only its physical id part is used to
    // locate the stored data.
    final String theTargetPLMId = PLMIDService.convertToPLMID(kwePLMId).getPid();
    // container with a 'physicalid' ?
    if (theTargetPLMId == null || theTargetPLMId.equalsIgnoreCase("")) {
      // No PLM ID ==> no extension
      return result;
    }
    // Here we have a container with a 'physicalid' attribute
    BusinessObject bo = null;
    try {
      // The existence of a business object with this physical id decides which of the two lookup
      // paths below is taken.
      bo = new BusinessObject(theTargetPLMId);

      if (bo != null && bo.exists(this._ctx)) {
        // Each business interface name, possibly qualified as modeler/name, is cut to the part
        // after the first slash before the dictionary lookup.
        for (BusinessInterface busInterface : (List<BusinessInterface>) (List) bo.getBusinessInterfaces(this._ctx)
            .getTypedList()) {
          final String extensionName = busInterface.getName();
          // Empty interface names are skipped.
          if (extensionName.equalsIgnoreCase("")) {
            continue;
          }
          try {
            String shortExtensionName = extensionName;
            int fqnSeparator = extensionName.indexOf('/');
            if (-1 != fqnSeparator) {
              // Get the short name w/o Modeler
              shortExtensionName = shortExtensionName.substring(fqnSeparator + 1);
            }
            IPLMDictionaryCoreInterfaceItf dicoExtension = new IPLMDictionaryCoreFactory().getDictionary()
                .getInterface(this._ctx, shortExtensionName);
            // Names the dictionary does not know are logged and skipped; they do not cause a
            // failure.
            if (dicoExtension != null) {
              candidateExtension = new PLMxKEntityWrapperExtension(dicoExtension, this._entity, this._ctx);
              // Check uniqueness
              final int resultSize = result.size();
              if (resultSize == 0) {
                result.add(candidateExtension);
              } else {
                boolean addExtension = true;
                for (int i = 0; i < resultSize && addExtension; i++) {
                  PLMxKEntityWrapperExtension nthExtension = (PLMxKEntityWrapperExtension) result.get(i);
                  if (candidateExtension.isSameExtensionName(nthExtension)) {
                    addExtension = false;
                  }
                }
                if (addExtension) {
                  result.add(candidateExtension);
                }
              }
            } else {
              _log.debug("Extension not found in dictionary : " + extensionName);
            }
          } catch (MatrixException me) {
            // A failure on any single interface aborts the whole listing instead of skipping that
            // interface.
            _log.catching(me);
        	throw new RuntimeException(" PLMxKEntityWrapperExtension:getExtensionsInternal : failed", me);
          } catch (PLMxModelerException me) {
            _log.catching(me);
        	throw new RuntimeException(" PLMxKEntityWrapperExtension:getExtensionsInternal : failed", me);
          }
        }
      } else {

        // When no business object exists for the id, the id is looked up as a relationship
        // instead.
        RelationshipWithSelect currentRelWithSelect = null;


        // A cheap existence query runs first; only when it finds a match is the second query,
        // which also selects interfaces, issued.
        if (isExistingRelationship(theTargetPLMId, this._ctx)) {
          RelationshipQuery relationshipQuery = new RelationshipQuery();
          relationshipQuery.setRelationshipType("*");
          relationshipQuery.setVaultPattern("*");
          // Searches every relationship type and vault for an exact physical id match; only the
          // first result is read.
          relationshipQuery.setWhereExpression("physicalid == " + theTargetPLMId);

          StringList slDisplaySelectibles = new StringList();
          slDisplaySelectibles.addElement("physicalid");
          slDisplaySelectibles.addElement("interface");

          RelationshipQueryIterator queryIterator = null;
          try {

            // The finally block closes the iterator even when next() throws.
            queryIterator = relationshipQuery.getIterator(this._ctx, slDisplaySelectibles, (short) 20);

            if (null != queryIterator) {
              currentRelWithSelect = (RelationshipWithSelect) queryIterator.next();
            }

          } catch (MatrixException me) {
            _log.catching(me);
            throw new RuntimeException(" PLMxKEntityWrapperExtension:getExtensionsInternal : failed", me);
          } finally {
            if (null != queryIterator) {
              queryIterator.close();
            }
          }


          if (currentRelWithSelect != null) {
            // The interface select may list several names; each goes through the same short-name,
            // dictionary and uniqueness steps as the business interfaces above.
            final StringList interfaceList = currentRelWithSelect.getSelectDataList("interface");
            if (interfaceList != null && !interfaceList.isEmpty()) {
              for (int i = 0; i < interfaceList.size(); i++) {
                String extensionName = (String) interfaceList.get(i);
                if (extensionName != null && !extensionName.equalsIgnoreCase("")) {
                  try {
                    String shortExtensionName = extensionName;
                    int index = extensionName.indexOf('/');
                    if (-1 != index) {
                      // Get the short name w/o Modeler
                      shortExtensionName = shortExtensionName.substring(index + 1);
                    }
                    IPLMDictionaryCoreInterfaceItf dicoExtension = new IPLMDictionaryCoreFactory().getDictionary()
                        .getInterface(this._ctx, shortExtensionName);
                    if (dicoExtension != null) {
                      candidateExtension = new PLMxKEntityWrapperExtension(dicoExtension, this._entity, this._ctx);
                      // Check uniqueness
                      final int resultSize = result.size();
                      if (resultSize == 0) {
                        result.add(candidateExtension);
                      } else {
                        boolean addExtension = true;
                        for (int j = 0; j < resultSize && addExtension; j++) {
                          PLMxKEntityWrapperExtension nthExtension = (PLMxKEntityWrapperExtension) result.get(j);
                          if (candidateExtension.isSameExtensionName(nthExtension)) {
                            addExtension = false;
                          }
                        }
                        if (addExtension) {
                          result.add(candidateExtension);
                        }
                      }

                    } else {
                      _log.debug("Extension not found in dictionary : " + extensionName);
                    }
                  } catch (MatrixException me) {
                    _log.catching(me);
                    throw new RuntimeException(" PLMxKEntityWrapperExtension:getExtensionsInternal : failed", me);
                  } catch (PLMxModelerException me) {
                    _log.catching(me);
                    throw new RuntimeException(" PLMxKEntityWrapperExtension:getExtensionsInternal : failed", me);
                  }
                }

              }
            }
          }

        }
      }
    } catch (MatrixException me) {
      // Errors from the existence check or from fetching business interfaces end up here.
      _log.catching(me);
      throw new RuntimeException(" PLMxKEntityWrapperExtension:getExtensionsInternal : failed", me);
    }

    return result;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#asString()
   */
  @Override
  public String asString() {
    // This wrapper does not support IKweValue operations; this override and each one below throws
    // UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#booleanValue()
   */
  @Override
  public boolean booleanValue() throws Exception {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#compare(
   * com.lanvebex.knowledge_itfs.IKweValue)
   */
  @Override
  public boolean compare(IKweValue aAnotherKwExpValue) {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#intValue()
   */
  @Override
  public int intValue() throws Exception {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#invokeMethod(java.lang.String,
   * com.lanvebex.knowledge_itfs.IKweValue[])
   */
  @Override
  public IKweValue invokeMethod(String aMethodName, IKweValue[] aValueArray) throws Exception {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#isNull()
   */
  @Override
  public boolean isNull() {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#realValue()
   */
  @Override
  public double realValue() throws Exception {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#sortCompare(
   * com.lanvebex.knowledge_itfs.IKweValue)
   */
  @Override
  public int sortCompare(IKweValue sortCompare) {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#stringValue()
   */
  @Override
  public String stringValue() throws Exception {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#valuate(
   * com.lanvebex.knowledge_itfs.IKweValue)
   */
  @Override
  public boolean valuate(IKweValue aValueNotUsedYet) {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#setBooleanValue(boolean)
   */
  @Override
  public boolean setBooleanValue(boolean aBoolValue) {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#setIntValue(int)
   */
  @Override
  public boolean setIntValue(int aIntValue) {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#setRealValue(double)
   */
  @Override
  public boolean setRealValue(double aRealValue) {
    throw new UnsupportedOperationException();
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.IKweValue#setStringValue(java.lang.String)
   */
  @Override
  public boolean setStringValue(String aStrValue) {
    throw new UnsupportedOperationException();
  }

  /**
   * Query to check if the input physical Id in input have an existing relationship.
   *
   * @param thePId : PhysicalId of business object we are searching relationship.
   * @param theContext : Matrix Context
   * @return true if a relationship with this physical id was found
   */
  protected static boolean isExistingRelationship(String thePId, Context theContext) {

    // Becomes true as soon as the query yields one relationship; the loop stops after the first
    // element.
    boolean result = false;

    RelationshipQuery relationshipQuery = new RelationshipQuery();
    relationshipQuery.setRelationshipType("*");
    relationshipQuery.setVaultPattern("*");
    // Unlike the equality test in getExtensionsInternal, this query uses a matchlist expression
    // with a comma separator.
    relationshipQuery.setWhereExpression("physicalid matchlist '" + thePId + "' ','");

    StringList slDisplaySelectibles = new StringList();
    slDisplaySelectibles.addElement("physicalid");

    RelationshipQueryIterator queryIterator = null;
    try {

      queryIterator = relationshipQuery.getIterator(theContext, slDisplaySelectibles, (short) 20);
      if (null != queryIterator) {

        boolean hasNext = queryIterator.hasNext();
        RelationshipWithSelect currentRelWithSelect = null;

        while (hasNext && !result) {

          currentRelWithSelect = (RelationshipWithSelect) queryIterator.next();

          result = true;

          hasNext = queryIterator.hasNext();
        }
      }


    } catch (Exception all) {
      // Any query failure is logged and treated as no relationship, so the method returns false.
      _log.catching(all);
    }

    if (null != queryIterator) {
      // The iterator is closed after the try rather than in a finally block; the catch above
      // swallows every exception, so this line is still reached.
      queryIterator.close();
    }

    return result;


  }
}
