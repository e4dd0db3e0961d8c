package com.lanvebex.vplm.config.nav.implementation.entity;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.interfaces.entity.IConfigurationObject;
import com.lanvebex.vplm.config.services.ConfigConfigurationsServices;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;

import java.util.Hashtable;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Class ConfigurationObject for ConfigurationServices
 * Proxy for business object corresponding to a configuration
 */
public class ConfigurationObject implements IConfigurationObject, IPLMExpandFilter{

    // Attribute names
    private static String NAME = "Marketing Name";
    /**
     * The single-attribute getters below request exactly one of these names and read element 0 of
     * the result.
     */
    private static String COMPILED_FORM = "Filter Compiled Form";
    private static String BINARY_EXPRESSION = "Filter Expression Binary";

    // Business object
    private BusinessObject m_productConf;

    // CTX
    private Context m_context;

    // Inner Service (Services)
    private ConfigConfigurationsServices m_configServices;

    /**
     * Constructor from a business object
     */
    public ConfigurationObject(Context ctx, matrix.db.BusinessObject obj){
	super();
	ConfigTrace.TraceIn("ConfigurationModeler", "ConfigurationObject");

	m_context = ctx;
	m_productConf=obj;
	m_configServices = new ConfigConfigurationsServices();

	ConfigTrace.TraceOut("ConfigurationModeler");
    }

    /**
     * Shares the business object held by iObj rather than copying it; iObj must not be null. Only
     * the context is taken from ctx.
     */
    public ConfigurationObject(Context ctx, IConfigurationObject iObj){
	super();
	ConfigTrace.TraceIn("ConfigurationModeler", "ConfigurationObject");

	m_context = ctx;
	m_productConf=iObj.getObject();
	m_configServices = new ConfigConfigurationsServices();

	ConfigTrace.TraceOut("ConfigurationModeler");
    }

    /**
     * Configuration accessor : return attributes of the configuration
     * @return Hashtable Hash table of attribute names and values, or null if the attributes cannot be read
     */
    public Hashtable<String, String>  getAttributes(){
	// Every exit path, including the catch, calls TraceOut so trace entries stay paired.
	ConfigTrace.TraceIn("ConfigurationModeler", "getAttributes");

	try{

	    Hashtable<String, String> map = new Hashtable<String, String>();
	    AttributeList attributes =  m_productConf.getAttributes(m_context).getAttributes();

	    for (int i =0; i < attributes.size(); i++){
		// A name repeated in the list keeps its last value. Hashtable rejects null names and
		// values, so such an entry throws NullPointerException, which the catch below does not
		// handle.
		map.put(((Attribute)attributes.get(i)).getName(),((Attribute)attributes.get(i)).getValue());
	    }

	    ConfigTrace.TraceOut("ConfigurationModeler");
	    return map;
	}
	catch(MatrixException mxe){
	    mxe.printStackTrace();
	    ConfigTrace.TraceOut("ConfigurationModeler");
	    return null;
	}
    }

    /**
     * returns identifier of the Model linked to the current product configuration object
     * @return String identifier of the Model linked to the current product configuration object
     * @throws Exception if method fails
     */
    public String getModelCriteria() throws Exception{
	ConfigTrace.TraceIn("ConfigurationModeler", "getModelCriteria");
	// The identifier is null when it cannot be read, and that null is passed on as is.
	String result= m_configServices.getModelIdFromProductConfId(m_context, getObjectIdentifier());
	ConfigTrace.TraceOut("ConfigurationModeler");
	return result;
    }

    /**
     * Configuration accessor : return name of configuration
     * @return String Name of product configuration
     * @throws Exception if method fails
     */
    public String getName() throws Exception{
	ConfigTrace.TraceIn("ConfigurationModeler", "getName");
	AttributeList attributes =  m_productConf.getAttributes(m_context, new StringList(NAME));
	ConfigTrace.TraceOut("ConfigurationModeler");
	// There is no check that the requested attribute came back, so index 0 is assumed to exist.
	// TraceOut has already run if this read fails.
	return((Attribute)attributes.get(0)).getValue();
    }

    /**
     * Configuration accessor : return Compiled Form of configuration
     * @return String Compiled Form of configuration
     * @throws Exception if method fails
     */
    public String getCompiledForm() throws Exception{
	ConfigTrace.TraceIn("ConfigurationModeler", "getCompiledForm");
	AttributeList attributes =  m_productConf.getAttributes(m_context, new StringList(COMPILED_FORM));
	ConfigTrace.TraceOut("ConfigurationModeler");
	return((Attribute)attributes.get(0)).getValue();
    }

    /**
     * Configuration accessor : return Binary Expression of configuration
     * @return String Binary Expression of configuration
     * @throws Exception if method fails
     */
    public String getBinaryExpression() throws Exception{
	ConfigTrace.TraceIn("ConfigurationModeler", "getBinaryExpression");
	AttributeList attributes =	m_productConf.getAttributes(m_context, new StringList(BINARY_EXPRESSION));
	ConfigTrace.TraceOut("ConfigurationModeler");
	return((Attribute)attributes.get(0)).getValue();
    }

    /**
     * id accessor: return entity object identifier
     * @return The object identifier, or null if it cannot be read
     */
    private String getObjectIdentifier(){
	ConfigTrace.TraceIn("ConfigurationModeler", "getObjectIdentifier");

	try{
	    String id = m_productConf.getObjectId(m_context);
	    ConfigTrace.TraceOut("ConfigurationModeler");
	    return id;
	}
	catch(Exception bse){
	    ConfigTrace.TraceOut("ConfigurationModeler");
	    return null;
	}
    }
    /**
     * Configuration accessor : return Applying View of configuration
     * @return ExpressionView Applying View of configuration
     * @throws Exception if method fails
     */
    public ConfigurationConstants.ExpressionView getApplyingView() throws Exception
    {
	ConfigTrace.TraceIn("ConfigurationModeler", "getApplyingView");
	ConfigTrace.TraceOut("ConfigurationModeler");
	// The result never depends on the object; it is always the current view.
	return ConfigurationConstants.ExpressionView.CFG_EXPRVIEW_CURRENT;
    }
    /** Map Entity to business object.
     * 
     * @return matrix.db.BusinessObject
     */
    @Override
    public matrix.db.BusinessObject getObject() {
	ConfigTrace.TraceIn("ConfigurationModeler", "getObject");
	ConfigTrace.TraceOut("ConfigurationModeler");
	return m_productConf;
    }

    /**
     * Return the PhysicalIdentifier of the Configuration object
     * @throws Exception 
     */
    public String getPhysicalIdentifier() throws Exception
    {
	ConfigTrace.TraceIn("ConfigurationModeler", "getPhysicalIdentifier");
	StringList slSelect = new StringList(1);
	String physicalIdProduct = "physicalid";
	slSelect.add(physicalIdProduct);

	// Call to getSelect
	BusinessObjectWithSelectList objWithSelect = matrix.db.BusinessObject.getSelectBusinessObjectData(m_context, new String[]{m_productConf.getObjectId(m_context)}, slSelect);
	BusinessObjectWithSelect busSelectItem =  (BusinessObjectWithSelect) objWithSelect.firstElement();
	ConfigTrace.TraceOut("ConfigurationModeler");
	return busSelectItem.getSelectData(physicalIdProduct);
    }

    /**
     * Return empty string as this method must not be used on this object type.
     */
    public String getPLMIdentifier()
    {
	ConfigTrace.TraceIn("ConfigurationModeler", "getPLMIdentifier");
	// Always empty, so toPLMQLFormat places nothing between CONFIG_FILTER and COMPILED_FORM.
	String ret = "";
	ConfigTrace.TraceOut("ConfigurationModeler");
	return ret;
    }

    /**
     * convert to PLMQL format
     * @param options
     *            parameterized formatting keys
     * @return a String corresponding to PLMQL format for the current configuration object
     *         : "CONFIG_FILTER <plm_identifier> COMPILED_FORM(x'<compiled_form>')", or an empty string
     *         if there is no compiled form
     */
    public String toPLMQLFormat(Map options){
	ConfigTrace.TraceIn("ConfigurationModeler", "toPLMQLFormat");

	// Init.
	String ret = "";
	// A failure to read the compiled form is thrown, so no expand runs without this filter.
	try{
	    // Get PLM identifier
	    String physicId = getPLMIdentifier();

	    // Get Compiled Form
	    String compiledForm = getCompiledForm();

	    // Compute result
	    if (compiledForm != null && compiledForm.length() > 0){

		// Example: compiled form "0A1B" gives " CONFIG_FILTER  COMPILED_FORM(x'0A1B')". The result
		// has a leading space, and two spaces because the identifier is empty.
		StringBuffer buff = new StringBuffer(" CONFIG_FILTER ");
		buff.append(physicId);
		buff.append(" COMPILED_FORM(x'");
		buff.append(compiledForm);
		buff.append("')");
		ret = buff.toString();
	    }
	}
	catch(Exception e){
	    ConfigTrace.TraceOut("ConfigurationModeler");
	    throw new RuntimeException("The compiled form of the configuration cannot be read", e);
	}

	// Return result
	ConfigTrace.TraceOut("ConfigurationModeler");
	return ret;
    }


}
