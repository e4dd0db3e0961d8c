/*
 * Exposes the attributes that one dictionary extension interface adds to a wrapped entity as
 * knowledge-engine values. Each instance pairs a PLMxEntityDef with the extension's dictionary
 * interface and the database Context used for dictionary lookups. Reads and writes go through the
 * entity's attribute map under keys of the form Ext(<extension name>).<attribute>. They convert
 * between stored objects and IKweValue using the attribute's dictionary definition, which decides
 * single- or multi-valued handling. The supported type list and the name comparison both rest on
 * the name of the extension interface.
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
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class PLMxKEntityWrapperExtension extends KweInstanceExtensionAdapter implements IKweInstanceExtension {
    private static final XLogger _logger = XLoggerFactory.getXLogger(PLMxKEntityTemplateExtension.class.getName());
   
    /**
     * Entity whose attribute map holds the extension values; getValueInternal reads it and
     * setValueInternal updates it in place.
     */
    private PLMxEntityDef _entityWrapper;
    
 
    /**
     * Dictionary interface of the extension. Its name builds every attribute key and the supported
     * type, so it must be set before any accessor is called.
     */
    protected IPLMDictionaryCoreInterfaceItf _extension;
    private Context _context; 
    
  
    
     /**
      * Resolves the dictionary interface through a new core dictionary factory, using the
      * adapter's name, so later calls work on the core interface rather than the adapter. A
      * MatrixException from the lookup is logged and rethrown unchecked, and in that case the
      * context is never stored.
      */
     public PLMxKEntityWrapperExtension(IPLMDictionaryExtensionAdapter extension,PLMxEntityDef entityWrapper, Context ctx) throws PLMxModelerException {
    	
    	  _logger.entry(new Object[]{"PLMxKEntityTemplate constructor"});
    	  _entityWrapper = entityWrapper;
    	  
    	  try
	        {
	        	String name = extension.getName(ctx);
	    		IPLMDictionaryCoreFactory factory = new IPLMDictionaryCoreFactory();
	    		_extension = factory.getDictionary().getInterface(ctx,name);     		

	        } 
	        catch (MatrixException e) 
	        {
	        	_logger.catching(e);
	            throw new RuntimeException("PLMxKEntityWrapperExtension:constructor() fails", e);
	      }

		_context = ctx;
        
      } 
    
    /**
     * Uses the given dictionary interface as is, with no lookup. A null interface makes later
     * accessors fail when they ask for its name.
     */
    public PLMxKEntityWrapperExtension(IPLMDictionaryCoreInterfaceItf extension,PLMxEntityDef entityWrapper, Context ctx) throws PLMxModelerException {
    	
    	  _logger.entry(new Object[]{"PLMxKEntityTemplate constructor"});
    	  _entityWrapper = entityWrapper;
    	  _extension = extension ;
	      _context = ctx;
    	  
  
        
      } 
    
	/**
	 * This method is called to read the value of an attribute
	 * 
	 * @param attributeName is the name of the attribute
	 * @return the value of the attribute or null if the attribute is not set or if it is not supported
	 */
	public IKweValue getValueInternal(String attributeName) {
		_logger.trace("getValueInternal({})",attributeName );
		if (attributeName == null) {
	       return null;
      } 
         
         IKweValue result = null;
    	 // For extension MyExt and attribute Weight the key is Ext(MyExt).Weight; setValueInternal
    	 // writes under the same form.
    	 String symbExtAtt = "Ext(" + _extension.getName() + ")." + attributeName;
         Object value =  _entityWrapper.getAttributes().get(symbExtAtt);
        
         // An absent key yields null without consulting the dictionary.
         if( value !=  null)
         {
		        try
		        {		        	
		           
		        	IPLMDictionaryCoreAttributeItf attrDefInitial = _extension.getAttribute(_context,attributeName);
		        	  // An attribute that the extension interface does not know also yields null
		        	  // rather than an error.
		        	  if (attrDefInitial!= null) 
		        	  	{
		        		  if (attrDefInitial.isMultiValuated(_context)) 
		        		  {
		        			  
		        		  	
		        		  	// Multi-valued attributes are stored as an Object array. Any other
		        		  	// stored form fails the cast, and the catch below turns that into a
		        		  	// RuntimeException.
		        		  	Object[] values = (Object[]) value;
		        		  	result  = ConvertServices.convertListValueToIKweValue(_context,values,attrDefInitial,true);
		        		  }
		        		  else 
		        		  {
		
		        		  	result = ConvertServices.convertAttrValueToIKweValue(_context,value,attrDefInitial,true);
		        		  }
		        	 }
		         } 
		         catch (Exception ex) 
		         {
	        	 
		           // Every failure, including conversion errors, is logged and surfaces as an
		           // unchecked exception naming the attribute, never as a null result.
		           _logger.catching(ex);	
		           
		            throw new RuntimeException(" PLMxKEntityWrapperExtension:getValueInternal : " + attributeName + " failed",ex);
		          }
         
         }
         return result;

	}
	

	 /**
	 * This method is called to update the value of an attribute
	 * 
	 * @param attributeName is the name of the attribute
	 * @param newValue is the new value of the attribute
	 * @return 0 if the attribute was updated, 1 otherwise
	 */
	public int setValueInternal(String attributeName, IKweValue newValue) {
		_logger.trace("setValueInternal({},{})", attributeName, newValue);
	
		
		// Stays 1 unless an update actually happens. Null inputs, an attribute not in the
		// interface, or a single value that converts to null all report 1 without touching the
		// entity.
		int returnCode = 1;
		
        if ((attributeName == null) || (newValue == null)) {
           return returnCode;
        }
        
        String symbExtAtt = "Ext(" + _extension.getName() + ")." + attributeName;
               
        try {
 
      	
      	final IPLMDictionaryCoreAttributeItf attr = _extension.getAttribute(_context,attributeName);
	      	if (null != attr) 
	      	{
	            // Basic attributes are refused. The exception thrown here is caught below and
	            // rewrapped, so callers see the generic setValueInternal failure with this one as
	            // its cause.
	            if (attr.isBasicAttribute()) 
	            {
	               throw new RuntimeException("SetAttributeFailed  '" + attributeName + "' value with '" + newValue.asString()  + "' : Cannot set basic attribute" );
	            }
	         
	            if (attr.isMultiValuated(_context)) 
	            {
	                 Object[] values = ConvertServices.convertListKweValueToM1ObjectValue(_context,attr,newValue);
	                 // The whole converted array replaces the stored value under the extension
	                 // key.
	                 _entityWrapper.updateAttribute(symbExtAtt,values);
	                 returnCode = 0;
	            }
	     
	            else
	            {
	            	Object value =  ConvertServices.convertKweValueToM1ObjectValue(_context,attr,newValue);
	            	if( value != null) 
	            	{
	            		_entityWrapper.updateAttribute(symbExtAtt,value);
	            		returnCode = 0;
	            	}
	            
	            	
		        }
	      	}
	
	        } catch (Exception e) {
	        _logger.catching(e);
	        returnCode = 1;
	
	        throw new RuntimeException(" PLMxKEntityWrapperExtension:setValueInternal : " + attributeName + " failed",e);
	      }
	    return returnCode;
	}
	
	 /**
	 * This method is called to list the non-basic supported types for the extension.
	 * 
	 * @return the table of supported interfaces; empty table means all types.
	 */
	protected IKweType[] listSupportedTypesInternal() {
		// Stays null, not an empty array, when there is no extension interface or the knowledge
		// dictionary has no type of that name.
		IKweType[] typeList = null;
		try
		{
		
			String typeName = null;
	
			if (_extension != null )
			{
				typeName = _extension.getName();
				// The knowledge type is looked up by the extension's own name, so the result has
				// at most one entry.
				IKweType kweType = KweInterfacesServices.getKweDictionary().findType(_context, typeName);
				
				if( kweType != null)
				{
					typeList = new IKweType[] { kweType };
					_logger.debug("listSupportedTypesInternal : adding {}" , typeName);
				}
				else
				{
					_logger.debug("listSupportedTypesInternal : not adding {}" , typeName);
				}
			}
	
		
			return typeList;
		}
		catch (final Exception ex) {
			_logger.catching(ex);
			throw new RuntimeException("retrieve extension  '" + _extension.getName(), ex);
		}
	}
	/**
	 * Check if two PLMxKEntityWrapper extensions comes from the same m1 subtype
	 * 
	 * @param pKEntityExt2
	 * @return true if both extension names are non-empty and equal
	 */
	public boolean isSameExtensionName(PLMxKEntityWrapperExtension pKEntityExt2) {
		
		boolean isExtensionIdentical = false;
		
		// A null argument, or a null name on either side, throws NullPointerException here.
		String idExt2 = pKEntityExt2._extension.getName();
		String idExt1 = _extension.getName();
		// An empty name on either side gives false, even when both names are empty; otherwise the
		// comparison is case-sensitive.
		if( (!idExt2.equalsIgnoreCase("")) && (!idExt1.equalsIgnoreCase(""))) {
		
			 isExtensionIdentical = idExt1.equals(idExt2) ;
		}
		
		return isExtensionIdentical;
	}
   
}
