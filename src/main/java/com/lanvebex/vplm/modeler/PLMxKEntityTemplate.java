/*
 * Exposes a PLMxEntityTemplate as a knowledge instance. Attribute reads and writes go to the
 * template's attribute values, converted to and from knowledge values through the dictionary
 * attribute definitions. The instance type is derived from the template's type name, and its
 * extensions from the template's extension list. The full constructor loads the dictionary entity
 * and requires a WebCoreBLParameters context. When business logic is activated, it records the
 * aggregating and representative references, copies the policy onto the template, and runs
 * identification-initialization on this object, failing unless the code is 0 or -2. The
 * value-style IKweValue members all throw UnsupportedOperationException.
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
import com.lanvebex.platform.business_logic.WebCoreBLDefinitions;
import com.lanvebex.platform.business_logic.WebCoreBLIdentificationInitializationServices;
import com.lanvebex.platform.business_logic.WebCoreBLParameters;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDicoServices;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMxKEntityTemplate extends KweInstanceAdapter implements IKweInstance
{
	private static final XLogger _logger = XLoggerFactory.getXLogger(PLMxKEntityTemplate.class.getName());

	/**
	 * Assigned only by the full constructor; stays null when the one-argument constructor is used.
	 */
	private WebCoreBLParameters 	   _blParams;
    private PLMxEntityTemplate 		   _tp;
    private IPLMDictionaryCoreEntityItf _dicoEntity;

    /**
     * Delegates with a null aggregating instance and a null representative.
     */
    PLMxKEntityTemplate(PLMxEntityTemplate tp, IPLMTemplateContext ctx) throws PLMxModelerException
    { this(tp, ctx,null,null); }

    PLMxKEntityTemplate(PLMxEntityTemplate tp, IPLMTemplateContext ctx, IKweInstance aggregatingInstance) throws PLMxModelerException
    {
    	this(tp, ctx, aggregatingInstance,null);
    }

    PLMxKEntityTemplate(PLMxEntityTemplate tp, IPLMTemplateContext ctx, IKweInstance aggregatingInstance, IKweInstance instRepresentativeClass) throws PLMxModelerException
    {
    	_logger.entry("PLMxKEntityTemplate constructor");

	    // Store Template and retrieve dictionary object
	    _tp = tp;
	    try
	    {
		    // A failed dictionary lookup surfaces as a PLMxModelerException; the object is then
		    // never built.
		    _dicoEntity = IPLMDicoServices.retrieveDicoEntityFromType(_tp._context, _tp.getPLMType());
	    }
	    catch (MatrixException e)
	    {
	      _logger.catching(e);
	      throw new PLMxModelerException(e, "PLMxKEntityTemplate : ctr", "Cannot retrieve IPLMDictionaryEntityAdapter from PLMxEntityTemplate");
	    }

	    // Init parameters
	    if (!(ctx instanceof WebCoreBLParameters))
          throw new PLMxModelerException("PLMxKEntityTemplate : ctr", "Invalid Template Context");
        _blParams = (PLMxKTemplateContext) ctx;

        // Without activated business logic, the constructor stops after storing the parameters: no
        // context parameters, no policy copy and no initialization run.
        if (_blParams.isBLActivated())  // No specific processing if no BL to run
        {
            Context m1ctx = _blParams.getContext();

            _blParams.setOperationId("New", false);
            _blParams.setOperationDetail("", false);

            // Aggregating reference
            _blParams.addContextParameterFromInstance("AggregatingReference", aggregatingInstance, true);

            // Reference (or ReferenceRep)
            _blParams.addContextParameterFromInstance("Reference", instRepresentativeClass, true);

            // The policy goes through setValueInternal, which accepts "policy" even though it is a
            // basic attribute. A missing policy only logs a warning.
            if (_blParams.getPolicy() != null)
            {
              IKweValue vptpValue = KweInterfacesServices.getKweValueFactory().createString(m1ctx, _blParams.getPolicy());
              setValueInternal(m1ctx, "policy", vptpValue);
              _logger.debug("policy set on template [{}]", getValueInternal(m1ctx, "policy"));
            }
            else
              _logger.warn("policy not available in BLParam !");

            // Run WebSE Init
            int iExecRC = -1;
    	    try
    	    {
    	      // This object is passed as the instance to initialize, so the logic works on this
    	      // knowledge view of the template.
    	      iExecRC = WebCoreBLIdentificationInitializationServices.RunInitialization(this,_blParams);
        	}
        	catch (Exception blComputeExcp)
    	    {
    	      _logger.catching(blComputeExcp);
    	      throw new PLMxModelerException(blComputeExcp, "PLMxKEntityTemplate : ctr", "Unexpected Exception caught while running Init BL");
    	    }
            _logger.debug("PLMIdentificationInitialization RC={}", WebCoreBLDefinitions.getStringForBLRC(iExecRC));

            // Only 0 and -2 are accepted here, a narrower set than the aggregation check in
            // VPLMBLWebCoreServices. For example, code 1 passes that check but throws here.
            if (    (iExecRC != 0)
                 && (iExecRC != -2))
              throw new PLMxModelerException("PLMxKEntityTemplate : ctr", "Error while initializing Template ["+ iExecRC +"]");
        }		
	}

    /**
     * Builds the view without a parameter set or any business logic; used for templates that need
     * attribute access only.
     */
    PLMxKEntityTemplate(PLMxEntityTemplate tp) throws PLMxModelerException
    {
      _logger.entry("PLMxKEntityTemplate constructor");

      // Store Template and retrieve dictionary object
      _tp = tp;
      try
      { _dicoEntity = IPLMDicoServices.retrieveDicoEntityFromType(_tp._context, _tp.getPLMType()); }
      catch (MatrixException e)
      {
        _logger.catching(e);
        throw new PLMxModelerException(e, "PLMxKEntityTemplate : ctr", "Cannot retrieve IPLMDictionaryEntityAdapter from PLMxEntityTemplate");
      }
    }

    // Methods from KweInstanceAdapter
	@Override
	public IKweValue getValueInternal(Object ctx, String memberName) {

	   	_logger.trace("getValueInternal({})",memberName);

	    IKweValue iDestValue = null;

	    if (memberName == null)
	        return null;

	    // Find required attribute
	    String metamodelType = (String) _tp.getAttributesAndTypes(null).get(memberName);

	    // A value is converted only when the member has a metamodel type, is present in the
	    // attribute map and holds a non-null value. In every other case, the method returns null.
	    if (_tp.getAttributes().containsKey(memberName))
	    {
	      Object oAttrValue = _tp.getAttributes().get(memberName);

	      if ((metamodelType != null) && (oAttrValue != null))
	      {
	        // Find corresponding dictionary entity part
	        Context m1ctx = _tp._context;

	        try
	        {
	          // An attribute unknown to the dictionary entity also yields null.
	          IPLMDictionaryCoreAttributeItf iAttr = this._dicoEntity.getAttribute(m1ctx, memberName);
	          if (iAttr != null)
	          {
	            boolean bAttrMulti = iAttr.isMultiValuated(m1ctx);
	            // Multi-valued attributes are expected as Object arrays, the same form
	            // setValueInternal stores. A value of another type fails the cast, which the catch
	            // below rethrows.
	            if (bAttrMulti)
	              iDestValue = ConvertServices.convertListValueToIKweValue(m1ctx, (Object []) oAttrValue, iAttr, true);
	            else
	              iDestValue = ConvertServices.convertAttrValueToIKweValue(m1ctx, oAttrValue, iAttr, true);
	          }
      	    }
	        catch (Exception e)
	        {
          	_logger.catching(e);
	        // The overridden signature declares no checked exceptions, so failures are rethrown
	        // unchecked with the member name.
	        throw new RuntimeException(" PLMxKEntityTemplate:getValueInternal : "+memberName+" failed", e);
          }

        }
      }
      return iDestValue;
	   }

	   @Override
	   public int setValueInternal(Object ctx, String memberName, IKweValue iSrcValue) {
	   	_logger.trace("setValueInternal({},{})",memberName, iSrcValue);

	    // Status 1 means not set and 0 means set. The method returns 1 for a null name or value, a
	    // member without a metamodel type, an attribute missing from the dictionary, or a single
	    // value that converts to null.
	    int iStatus = 1;
	    if ((memberName == null) || (iSrcValue == null))
	        return iStatus;

	    // Find required attribute
	    String metamodelType = (String) _tp.getAttributesAndTypes(null).get(memberName);
	    if (metamodelType == null)
	        return iStatus;

	    // Find corresponding dictionary entity part
	    try
	    {
	      Context m1ctx = _tp._context;
	      IPLMDictionaryCoreAttributeItf iAttr = this._dicoEntity.getAttribute(m1ctx, memberName);

	      if (null != iAttr)
	      {
	    	// Force modification on m1 basic attribute "policy"

	    	if(!iAttr.isBasicAttribute() || iAttr.getName().equals("policy")) {
	    		boolean bAttrMulti = iAttr.isMultiValuated(m1ctx);
	    		if (bAttrMulti)
	    		{
	    			Object [] oList = ConvertServices.convertListKweValueToM1ObjectValue(m1ctx, iAttr, iSrcValue);
	    			// Values are written directly into the template's attribute map, replacing any
	    			// earlier value for that member.
	    			_tp._attributes.put(memberName,oList);
	    			iStatus = 0;
	    		}
	    		else
	    		{
	    			Object oAttrValue = ConvertServices.convertKweValueToM1ObjectValue(m1ctx, iAttr, iSrcValue);
	    			if (oAttrValue != null)
	    			{
	    				_tp._attributes.put(memberName,oAttrValue);
	    				iStatus = 0;
	    			}
	    		}
	    	}else {
				throw new RuntimeException("SetAttributeFailed  '" + memberName + "' value with '" 
		    			+  iSrcValue.asString() + "' : Cannot set basic attribute");
			}
	      }
	    }
	    catch (Exception e)
	    {
	      _logger.catching(e);
	      throw new RuntimeException(" PLMxKEntityTemplate:setValueInternal : "+memberName+" failed", e);
	    }

	    return iStatus;
	  }

	  /**
	   * Check whether inherited type is supported by current type
	   * @param inheritedType
	   * @return True if type is supported by current type
	   */
	  @Override
	  public boolean isSupportingTypeInternal(IKweType inheritedType) {
		    // A null type is never supported.
		    if (inheritedType == null)
	        return false;

	    	_logger.trace("isSupportingTypeInternal({})",inheritedType.getName());

	    	//get own supported type
	        IKweType[] supportedTypes = listSupportedTypes();
	        // A null array of supported types is treated as empty, giving false.
	        int len = supportedTypes != null ? supportedTypes.length : 0;
	        for (int i = 0; i < len; ++i)
	        {
	          IKweType mySupportedType = supportedTypes[i];
	          if (mySupportedType != null)
	          {
	            // A match means one of this instance's types is a kind of the requested type, so a
	            // request for a parent type also succeeds.
	            if (mySupportedType.isaKindOf(inheritedType))
	            {
	              return true;
	            }
	          }
	        }
	      return false;
	  }

	  /**
	   * List all types supported by me
	   * @return List of supported types.
	   */
	  @Override
	  public IKweType[] listSupportedTypesInternal() {
	    	// Only the instance's own type is reported, with no extension types.
	    	_logger.trace("listSupportedTypesInternal()");

	    	//current type is the only type supported
	    	return new IKweType[]{getTypeInternal()};
	  }

	  /**
	   * @return the type of this instance
	   */
	  @Override
	  public IKweType getTypeInternal() {
		    // Everything after the first slash is kept: "A/B" gives "B" and "A/B/C" gives "B/C".
		    // With no slash, indexOf returns -1 and substring(0) keeps the whole name.
		    int iSlashIndex = _tp._vplmType.indexOf('/');
		    String baseType = _tp._vplmType.substring(iSlashIndex+1);

		    Context m1ctx = _tp._context;
		    IKweType iRes = KweInterfacesServices.getKweDictionary().findType(m1ctx, baseType);
		    _logger.trace("getTypeInternal(){}",iRes.getName());

		    return iRes;
	  }

	  /**
	   * Get the implementation object
	   * @return a java Object
	   */
	  @Override
	  public Object getImplementationObject() {
		    // The template view itself serves as the implementation object.
		    return this;
	  }

	  /**
	   * Builds one extension wrapper per extension of the template
	   */
	  @Override
	  protected List getExtensionsInternal()
	  {
		    _logger.trace("getExtensionsInternal()");

		    // One wrapper is built per entry of the template's extension list, in list order; an
		    // empty list gives an empty result.
		    List iKexts = new ArrayList<>();

		    try
		    {
		      int iNbExts = _tp._listOfExtensions.size();

		      for (int j = 0; j < iNbExts; j++)
		      {
		        String sExtName = _tp._listOfExtensions.get(j).getName(_tp._context);

	            // Get Dictionary interface using dictionary factory
	            IPLMDictionaryCoreInterfaceItf iInterface = (new IPLMDictionaryCoreFactory()).getDictionary().getInterface(_tp._context, sExtName);
	            // Each wrapper is built from the dictionary interface named by the extension and
	            // the underlying template.
	            PLMxKEntityTemplateExtension eExt = new PLMxKEntityTemplateExtension(iInterface, _tp);

	            iKexts.add(eExt);
		      }
		    }
		    catch (MatrixException e)
		    {
		    	_logger.catching(e);

		      // A dictionary failure on any extension discards the whole list and is rethrown
		      // unchecked.
		      throw new RuntimeException("PLMxKEntityTemplate:getExtensionsInternal() fails", e);
		    }
		    return iKexts;
	  }

	@Override
	public String asString() {
		// Only the instance-style members above are supported; this and every value accessor and
		// setter below throw UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean booleanValue() throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean compare(IKweValue iValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int intValue() throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public IKweValue invokeMethod(String methodName, IKweValue[] args) throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isNull() {
		throw new UnsupportedOperationException();
	}

	@Override
	public double realValue() throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public int sortCompare(IKweValue iValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String stringValue() throws Exception {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean valuate(IKweValue iValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean setBooleanValue(boolean bValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean setIntValue(int iValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean setRealValue(double dValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean setStringValue(String sValue) {
		throw new UnsupportedOperationException();
	}

}
