/*
 * Exposes the extension attributes of a PLM entity template to the knowledge layer by mapping
 * attribute names onto keys of the template's attribute map. Both value accessors build a key of
 * the form Ext(extension).attr, or Ext(modeler/extension).attr when a modeler name is known, and
 * look its data type up in the template's attributes-and-types map. If that lookup misses, they
 * retry with the PLM type resolved through the dictionary services. Reads convert the stored raw
 * value into a knowledge value through the dictionary attribute. Writes convert the other way and
 * put the result directly into the template's _attributes map.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.i3dx.kwe.util.ConvertServices;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreAttributeItf;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreFactory;
import com.lanvebex.iPLMDictionaryCoreItf.IPLMDictionaryCoreInterfaceItf;
import com.lanvebex.knowledge_itfs.IKweInstanceExtension;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInstanceExtensionAdapter;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDicoServices;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Knowledge instance extension linking a PLM entity template to one of its PLM
 * extensions, giving read and write access to the extension attributes.
 */
public class PLMxKEntityTemplateExtension extends KweInstanceExtensionAdapter implements IKweInstanceExtension {

  /**
   * Dictionary interface describing the extension; its name forms the key prefix and it supplies
   * the attribute descriptors used for every conversion.
   */
  protected IPLMDictionaryCoreInterfaceItf _extension;
  /**
   * Set only by the constructor taking a dictionary extension adapter; while null, the key prefix
   * holds the extension name alone.
   */
  private String _modelerName = null;
  /**
   * Template whose context and attribute maps every accessor reads and writes.
   */
  private PLMxEntityTemplate _entityTemplate;

  private static final XLogger _logger = XLoggerFactory.getXLogger(PLMxKEntityTemplateExtension.class.getName());

  /**
   *  Constructor
   */
  public PLMxKEntityTemplateExtension(IPLMDictionaryExtensionAdapter currentPLMExtension,
      PLMxEntityTemplate entityTemplate) {
    _logger.entry(new Object[] { "PLMxKEntityTemplateExtension constructor" });

    try {
      // The name and the PLM type are both resolved against the template's context, so
      // entityTemplate must be non-null and carry a context.
      final String extensionName = currentPLMExtension.getName(entityTemplate._context);

      _extension = new IPLMDictionaryCoreFactory().getDictionary().getInterface(entityTemplate._context, extensionName);
      _modelerName = currentPLMExtension.getPLMType(entityTemplate._context);

    } catch (MatrixException me) {
      _logger.catching(me);
      // A dictionary failure is rethrown unchecked, so construction either finishes or fails with
      // the MatrixException as cause.
      throw new RuntimeException("PLMxKEntityTemplateExtension:constructor() fails", me);
    }

    // The template is stored only after both dictionary lookups have succeeded.
    _entityTemplate =entityTemplate;

  }

  /**
   *  Constructor
   */
  public PLMxKEntityTemplateExtension(IPLMDictionaryCoreInterfaceItf interfaceItf,
      PLMxEntityTemplate entityTemplate) {
    _logger.entry(new Object[] { "PLMxKEntityTemplateExtension constructor" });
    // No dictionary lookup happens here, so _modelerName stays null and keys use the extension
    // name only.
    _extension = interfaceItf;
    _entityTemplate = entityTemplate;
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.lanvebex.knowledge_itfs.KweInstanceExtensionAdapter#getValueInternal
   * (java.lang.String)
   */
  @Override
  public IKweValue getValueInternal(String attrName) {
    _logger.trace("getValueInternal({})", attrName);

    // A null name yields null rather than an exception.
    if (attrName == null) {
      return null;
    }

    IKweValue result = null;
    Context ctx = _entityTemplate._context;

    // Example: extension XExt and attribute W give key Ext(XExt).W; with modeler name M the key
    // becomes Ext(M/XExt).W.
    String prefix = "Ext(" + _extension.getName() + ").";
    String key = prefix + attrName;
    if (_modelerName != null) {

      prefix = "Ext(" + _modelerName + "/" + _extension.getName() + ").";
      key = prefix + attrName;
    }

    // Retrieve type in the old way for mapping
    String dataType = (String) _entityTemplate.getAttributesAndTypes(null).get(key);

    try {

      // Fallback: the extension name is mapped to its dictionary extension type, and that type's
      // PLM type P becomes the prefix, giving Ext(P).W. The key keeps this prefix even if the
      // second lookup also misses.
      if (null == dataType) {
        prefix = "Ext(" + IPLMDicoServices.PLMType2DicoExtensionType(ctx, _extension.getName()).getPLMType(ctx)
            + ").";
        key = prefix + attrName;
        dataType = (String) _entityTemplate.getAttributesAndTypes(null).get(key);

      }

    } catch (MatrixException e) {
      _logger.catching(e);
      throw new RuntimeException(
          " PLMxKEntityTemplateExtension:getValueInternal : " + attrName + " failed, trying to get oldDico", e);
    }

    // A value is returned only when the key is present in the attribute map and had a declared
    // type. Result stays null for a null stored value or an attribute the extension does not
    // describe.
    if (_entityTemplate.getAttributes().containsKey(key) && null != dataType) {

      Object objectValue = _entityTemplate.getAttributes().get(key);
      if (null != objectValue) {

        try {
          IPLMDictionaryCoreAttributeItf attributeAdapter = this._extension.getAttribute(ctx, attrName);

          if (null != attributeAdapter) {

            // Multi-valued values are cast to Object[], so they must have been stored in that
            // shape, as setValueInternal does.
            if (attributeAdapter.isMultiValuated(ctx)) {
              result = ConvertServices.convertListValueToIKweValue(ctx, (Object[]) objectValue, attributeAdapter, true);
            } else {
              result = ConvertServices.convertAttrValueToIKweValue(ctx, objectValue, attributeAdapter, true);
            }
          }

        } catch (Exception e) {
          _logger.catching(e);
          throw new RuntimeException(" PLMxKEntityTemplateExtension:getValueInternal : " + attrName + " failed", e);
        }

      }


    }
    return result;
  }

  /*
   * (non-Javadoc)
   *
   * @see com.lanvebex.knowledge_itfs.KweInstanceExtensionAdapter#
   * setValueInternal(java.lang.String,
   * com.lanvebex.knowledge_itfs.IKweValue)
   */
  @Override
  public int setValueInternal(String attrName, IKweValue value) {

	  _logger.trace("setValueInternal({},{})", attrName, value);


    // 1 means failure, 0 means the value was stored
    int kresult = 1;
    try {

      Context ctx = _entityTemplate._context;

      // Key building and type fallback mirror getValueInternal, so a value written here lands
      // under the same key that getValueInternal reads.
      String prefix = "Ext(" + _extension.getName() + ").";
      String key = prefix + attrName;
      if (_modelerName != null) {

        prefix = "Ext(" + _modelerName + "/" + _extension.getName() + ").";
        key = prefix + attrName;
      }

      // Retrieve type in the old way for mapping
      String dataType = (String) _entityTemplate.getAttributesAndTypes(null).get(key);

      try {

        if (null == dataType) {

          String hierarchyName = IPLMDicoServices
              .PLMType2DicoExtensionType(ctx, this._extension.getName()).getPLMType(ctx);

          prefix = "Ext(" + hierarchyName + ").";
          key = prefix + attrName;
          dataType = (String) _entityTemplate.getAttributesAndTypes(null).get(key);
        }

      } catch (MatrixException e) {
        _logger.catching(e);
        throw new RuntimeException(
            " PLMxKEntityTemplateExtension:setValueInternal : " + attrName + " failed, trying to get oldDico", e);
      }

      // Without a data type for the key nothing is stored and 1 is returned.
      if (dataType != null) {
        IPLMDictionaryCoreAttributeItf attributeAdapter = this._extension.getAttribute(ctx, attrName);

        if (null != attributeAdapter) {
          // Basic attributes are refused by throwing. The outer catch wraps this exception again,
          // so callers see the setValueInternal message with this one as cause.
          if (attributeAdapter.isBasicAttribute()) {

            throw new RuntimeException(
                "SetAttributeFailed  '" + attrName + "' value with '" + value.asString() + "' : Cannot set basic attribute");

          } else if (attributeAdapter.isMultiValuated(ctx)) {

            Object[] valList = ConvertServices.convertListKweValueToM1ObjectValue(ctx, attributeAdapter, value);

            // The converted array replaces any previous value under the key directly in the
            // template's map.
            _entityTemplate._attributes.put(key, valList);
            kresult = 0;
          } else {

            Object importing = ConvertServices.convertKweValueToM1ObjectValue(ctx, attributeAdapter, value);
            // A null conversion leaves the map untouched and keeps the failure code 1.
            if (null != importing) {
              _entityTemplate._attributes.put(key, importing);
              kresult = 0;
            }
          }


        }

      }
    } catch (Exception e) {
      _logger.catching(e);
      // Any exception from the body ends here, including the basic-attribute refusal and the
      // wrapped fallback failure.
      throw new RuntimeException(" PLMxKEntityTemplateExtension:setValueInternal : " + attrName + " failed", e);

    }
    return kresult;
  }

  /**
   * Returns a one-element array with the knowledge type named after the extension's core type
   * name. It returns null when there is no extension or the dictionary has no such type.
   */
  @Override
  protected IKweType[] listSupportedTypesInternal() {

    IKweType[] result = null;

    Context ctx = _entityTemplate._context;

    try {
      IKweType type = null;

      if (null != _extension) {
        String typeName = IPLMDicoServices.extractPLMCoreTypeName(_extension.getName());
        type = KweInterfacesServices.getKweDictionary().findType(ctx, typeName);
        if (null != type) {
          result = new IKweType[] { type };
          _logger.debug("listSupportedTypesInternal : adding {}", typeName);
        } else {
          _logger.debug("listSupportedTypesInternal : not adding {}", typeName);
        }
      }


    } catch (Exception e) {
      _logger.catching(e);
  	throw new RuntimeException("retrieve extension  '" + _extension.getName() , e);
    }
    return result;
  }

  /**
   * Check if this extension and passed in parameter have the same extension name.
   *
   * @param extension : this extension is compared to this extension
   * @return True : if the both extension have the same extension name.
   */
    public boolean isSameExtensionName(PLMxKEntityTemplateExtension extension) {
	    // Two extensions match only when both names are non-empty and equal. The emptiness test
	    // ignores case, but the equality test is case-sensitive.
	    boolean result = false;
	    String nameThis = this._extension.getName();
	    String nameAlt = extension._extension.getName();
	    if(!nameThis.equalsIgnoreCase("") &&
	       !nameAlt.equalsIgnoreCase("") && nameThis.equals(nameAlt)) {
	        result = true;
	      }
	    return result;
 }
}
