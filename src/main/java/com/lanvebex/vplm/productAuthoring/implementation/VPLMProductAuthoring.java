package com.lanvebex.vplm.productAuthoring.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.ootbConfiguration.deployment.impl.ObjectAutonamingFormat;
import com.lanvebex.platform.business_logic.BLDefinitions;
import com.lanvebex.platform.business_logic.BLIdentificationInitializationServices;
import com.lanvebex.platform.business_logic.BLParameters;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.vplm.STCusto.ENOSTUniqueId;
import com.lanvebex.vplm.business_logic.VPLMBLWebCoreServices;
import com.lanvebex.vplm.commit.CommitReport;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IFilterableAuthoringModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IFilterableNavModeler;
import com.lanvebex.vplm.data.IPLMxDBEntity;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.interfaces.IPLMStreamDataEx;
import com.lanvebex.vplm.data.interfaces.IPLMSynchroVersioning;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.lifecycle.ILifeCycleOperations;
import com.lanvebex.vplm.modeler.PLMxMxIntIPProtection;
import com.lanvebex.vplm.modeler.PLMxProductSecurityToken;
import com.lanvebex.vplm.modeler.PLMxRefInstanceTemplate;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.PLMxRepInstanceTemplate;
import com.lanvebex.vplm.modeler.PLMxRepresentationTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMRepresentationTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.modelerBaseAuthoring.implementation.VPLMModelerBaseTemplateFactory;
import com.lanvebex.vplm.modelerBaseAuthoring.services.VPLMModelerBaseAuthoringServices;
import com.lanvebex.vplm.operation.PLMxOperationAutoName;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductAuthoring;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMSlaveProductAuthoring;
import com.lanvebex.vplm.productAuthoring.math.VPLMProductMathTransformation;
import com.lanvebex.vplm.productAuthoring.math.VPLMProductMathVector;
import com.lanvebex.vplm.productAuthoring.services.VPLMProductAttributesServices;
import com.lanvebex.vplm.productAuthoring.services.VPLMProductInstanceAutoNamingServices;
import com.lanvebex.vplm.productNav.implementation.VPLMProductNav;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;
import matrix.util.UUID;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * VPLMProductAuthoring class implements methods for Product modules creation and modification
 * Inherits from VPLMProductNav
 *
 */

@Deprecated
public class VPLMProductAuthoring extends  VPLMProductNav
implements IVPLMProductAuthoring,	IVPLMSlaveProductAuthoring
{
	private static final String NO_MULTI_GET_PROP = System.getenv("NO_MULTI_GET_PROP");
	private static final boolean _NO_MULTI_GET_PROP = (NO_MULTI_GET_PROP != null && NO_MULTI_GET_PROP.equals("1"));

	/**
	 * Environment flags are read once at class load. Each is on only when its variable is exactly
	 * "1". EBOM_NoBLInit skips initialization BLs, and EBOM_NoBLAgg skips the aggregation check.
	 */
	private static final String _strEBOM_NoBLInit= System.getenv("EBOM_NoBLInit");
	private static final boolean _isEBOM_NoBLInit= (null!=_strEBOM_NoBLInit && _strEBOM_NoBLInit.equals("1"));
	
	private static final String _strEBOM_NoBLAgg= System.getenv("EBOM_NoBLAgg");
	private static final boolean _isEBOM_NoBLAgg= (null!=_strEBOM_NoBLAgg && _strEBOM_NoBLAgg.equals("1"));
	
	/**
	 * PRD_ForcePLMQLAutoname=1 makes generateAutoID use PLMQL autonaming instead of ENOSTUniqueId.
	 */
	private static final String _strPRD_ForcePLMQLAutoname= System.getenv("PRD_ForcePLMQLAutoname");
	private static final boolean _isPRD_ForcePLMQLAutoname= (null!=_strPRD_ForcePLMQLAutoname && _strPRD_ForcePLMQLAutoname.equals("1"));
	
	
	private static final XLogger _logger = XLoggerFactory.getXLogger(VPLMProductAuthoring.class);
	
	private static final String _sPLMExternalIDAttr = "PLM_ExternalID";
	private static final String _sDisciplineAttr = "V_discipline";
	private static final String _sUsageAttr="V_usage";
    private static final String _sNatureAttr="V_nature";
	
	private static final String _sTreeOrderAttr = "V_TreeOrder";
	
	private static final String _sProductRefType = "VPMReference";
	private static final String _sProductRepType = "VPMRepReference";
	private static final String _sDecRefType = "VPMDECReference";
	private static final String _sDecRepType = "???";
	private static final String _sDecHybridInstType = "DEC_VPMHybridInstance";
	private static final String MATRIX_ID = "id";
	private static final String MATRIX_PID = "physicalid";
	private static final String PRIVATEREP_DISC_ATTR= "V_discipline";
	private static final String UNICITY_ATTRIBUTE_PMRVALUE= "V_hasInstanciationValue";
	private static final String UNICITY_ATTRIBUTE_PGP= "V_hasPGPRep";
	private static final String DISCIPLINE_PMRVALUE= "InstanciationValue";
	private static final String DISCIPLINE_PGP= "PGPRep";
	private static final String PATH_ROLE_ATTR= "Role";
	private static final String ROLE_ENUM_PMRToScopingObject= "210";
	private static final String PATH_TYPE_SR="SemanticRelation";
	private static final String PATH_TYPE_PMRToScopingOject="PMRToScopingObjectReference2";
	private static final String PATH_TO_OWNER="owner";
	/**
	 * The "owner." selectables read values from the path's owner. Each PathWithSelect is read back
	 * under the same strings.
	 */
	private static final String PATH_ROLE_ATTR_SEL="attribute["+PATH_ROLE_ATTR+"]";
	private static final String PATH_OWNER_ID_SEL=PATH_TO_OWNER+".id";
	private static final String PATH_OWNER_PID_SEL=PATH_TO_OWNER+".physicalid";
	private static final String PATH_OWNER_MID_SEL=PATH_TO_OWNER+".majorid";
	private static final String PATH_OWNER_LID_SEL=PATH_TO_OWNER+".logicalid";
	private static final String PATH_OWNER_TYPE_SEL=PATH_TO_OWNER+".type";
	private static final String PATH_OWNER_DISCIPLINE_SEL=PATH_TO_OWNER+".attribute["+PRIVATEREP_DISC_ATTR+"]";

	/**
	 * When on, each created instance is flushed and reopened with modeler attributes.
	 * ACTIVATE_FLUSH_REFS does the same for references and representations.
	 */
	private static final String ACTIVATE_FLUSH_INSTANCES= System.getenv("ACTIVATE_FLUSH_INSTANCES");
	protected static final boolean _ACTIVATE_FLUSH_INSTANCES= ((ACTIVATE_FLUSH_INSTANCES!=null) && (ACTIVATE_FLUSH_INSTANCES.equals("1")));

  private static final String ACTIVATE_FLUSH_REFS= System.getenv("ACTIVATE_FLUSH_REFS");
  protected static final boolean _ACTIVATE_FLUSH_REFS= ((ACTIVATE_FLUSH_REFS!=null) && (ACTIVATE_FLUSH_REFS.equals("1")));

	/**
	 * Test if NewTyping is activated
	 * 
	 */
	private boolean checkNewTypingIsActivated() 
			throws PLMxModelerException
	{


		IPLMDictionaryPublicFactory DictionaryPublicfactory = new IPLMDictionaryPublicFactory();
		IPLMDictionaryPublicItf dico = DictionaryPublicfactory.getDictionary();

		Context ctx = getContext();
		if (ctx==null)
		{
			throw new PLMxModelerException("ProductAuthoring", "Context null");
		}	

		boolean bActivateNewTyping = false;
		try
		{
			// A MatrixException leaves the flag false and is reported as "NewTyping not
			// activated". Whenever this method returns, the value is true.
			bActivateNewTyping = dico.isNewTypingActivated(ctx);
		} catch (MatrixException e) {
			e.printStackTrace();
		}
		if (!bActivateNewTyping)
		{
			throw new PLMxModelerException("ProductAuthoring", "NewTyping creation methods require NewTyping activation");
		}
		return bActivateNewTyping;
	}

	/**
	 * Get the security token used for authoring operations
	 * 
	 * @return The product security token
	 */
	protected IPLMSecurityToken getSecurityToken()
	{
		return PLMxProductSecurityToken.token; 
	}
	
	
	/**
	 * Generating the string retrieved from the emxTeamSite
	 * for the external ID
	 * 
	 * @return String retrieved from the emxTeamSite
	 */
	private String emxTeamSiteGenerator()
	{
		try
		{
			final String strClass = "com.matrixone.vplm.siteaffix.impl.TeamEngineeringParameter_SiteAffix";
			// The class is loaded by reflection, so it is only needed at run time. Any failure
			// (class absent, method missing, invocation error) returns an empty affix.
			Class myclass=Class.forName(strClass);
			Object o=myclass.newInstance();
			Method m1 = myclass.getMethod("GetValue",new Class[]{Context.class});
			Object[] arguments = new Object[1];
			arguments[0] = Context.getExistingContext();
			String sSiteAffix = "";
			sSiteAffix = (String) m1.invoke(o, arguments);
			// Both null and "TBD" become an empty affix.
			if ((sSiteAffix == null) || (sSiteAffix.compareTo("TBD")==0))
			{

				System.out.println("$$$ TeamEngineeringParameter_SiteAffix="+sSiteAffix+" - changed to empty string");

				sSiteAffix = "";
			}
			return sSiteAffix;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return "";
		}
	}


	/**
         * Generating an ID for the PLM_ExternalID
         * 
         * @param iContext The Matrix context
         * @param VPLMType The attribute type
         * @param sDiscipline The discipline to use
         * 
         * @return The generated auto ID. Can be null.
         */
        private String generateAutoID(Context iContext, String VPLMType, String sDiscipline)
        {
                _logger.trace("generateAutoID - Generating id for VPLMType[{}] Discipline[{}]",
                		VPLMType, sDiscipline);

                String sAutoID=null;
                if (null==VPLMType)
                    return null;
                // The default path takes a numeric id from ENOSTUniqueId. PRD_ForcePLMQLAutoname=1
                // switches to a PLMQL naming request committed in its own short transaction.
                if (!_isPRD_ForcePLMQLAutoname)
                {
                        // VPLMType must be "package/type". Without a slash, substring(0, -1)
                        // throws StringIndexOutOfBoundsException, which this path does not catch.
                        int intIndex = VPLMType.indexOf("/");
                        String sPackage = VPLMType.substring(0, intIndex);
                        String sType = VPLMType.substring(intIndex+1);
                        
                    	_logger.trace("generateAutoID - Using ENOSTUniqueId service with package[{}] type[{}]",
                    			sPackage, sType);
                        sAutoID = Integer.toString(ENOSTUniqueId.generateAutoID(iContext, sPackage, sType));
                }
                else
                {
                        int nNamingRequests=1;

                        try 
                        {
                                String sDisciplineToUse = sDiscipline;
                                if (sDisciplineToUse==null) 
                                {
                                        sDisciplineToUse = "";
                                }

                                _logger.trace("generateAutoID - Generating PLMQL Autoname request with sVPLMType[{}] sDiscipline[{}]",
                                		VPLMType, sDisciplineToUse);
                                
                                PLMxOperationAutoName op = new PLMxOperationAutoName();

                                op.addNamingRequest(VPLMType, sDisciplineToUse, "", "", nNamingRequests);
                                CommitReport report = commitShortTrans(op);
                                // A commit that did not succeed, or a missing naming result, ends
                                // in the catch, which returns null.
                                if (!CommitReport.SUCCEEDED.equals(report.getGlobalStatus()))
                                {
                                        throw(new Exception("Error 001"));
                                }
                                List naming = report.getNamingResults();
                                CommitReport.NamingResult result = null;
                                for (int i=0; i<nNamingRequests; i++)
                                {
                                        result = (CommitReport.NamingResult)naming.get(i);
                                }
                                sAutoID = result.getValue();
                                
                        }
                        catch(Exception e)
                        {
                                e.printStackTrace();
                                return null;
                        }
                }

                _logger.trace("generateAutoID - Generated ID[{}]",
                		sAutoID);
                
                return sAutoID;
        } 
	
        
	/**
	 * Generating the external ID from the autonaming parameters of the type
	 * 
	 * @param VPLMType The type of the created entity
	 * @param sDiscipline The context discipline
	 * @param sUsage The context usage
	 * 
	 * @return The generated string
	 */
	private String OCDXPLMExternalIDGenerator(Context iContext, String VPLMType, String sDiscipline, String sUsage){

		_logger.trace("OCDXPLMExternalIDGenerator - Generating name for Type[{}] Discipline[{}] Usage[{}]",
				VPLMType, sDiscipline, sUsage);

                ObjectAutonamingFormat objAutoNaming = new ObjectAutonamingFormat();
                // properties is read by index: 0 is the leading part, 1 the middle part, 2 the
                // trailing part, 3 the delimiter, and 4 the type used for the auto id.
                String[] properties = objAutoNaming.RetrieveNamingParameters(iContext, VPLMType);

                String sVPLMModelType = properties[4];  
                
        	String sAutoID = generateAutoID(iContext,sVPLMModelType, sDiscipline);

		String sDelimiter = properties[3];

                String sResult = properties[0];
				
                if (properties[1].length()!=0)
                        sResult = sResult + sDelimiter + properties[1];

		// Example: properties {"A", "", "Z", "-", ...} with auto id "42" gives "A-00000042-Z". An
		// empty part 1 or 2 adds no delimiter. parseInt needs a numeric id, otherwise it throws
		// NumberFormatException.
		if (sAutoID.length()>0)
		{
			// Formating with leading 0 to obtain 8 characters string
			String sFormatAutoID = String.format("%08d", Integer.parseInt(sAutoID));
			sResult = sResult + sDelimiter + sFormatAutoID;
		}

                if (properties[2].length()!=0)
                        sResult = sResult + sDelimiter + properties[2];

		_logger.debug("OCDXPLMExternalIDGenerator - Generated PLM_ExternalID [{}]",
				sResult);
		
                return sResult;
	}


	/**
	 * Generating the external ID from a format where "$emxTeamSite()" and "$AutoNumber()"
	 * are replaced by their values
	 * 
	 * @param sFormat The external ID format
	 * @param VPLMType The type of the created entity
	 * @param sDiscipline The context discipline
	 * @param sUsage The context usage
	 * 
	 * @return The generated string
	 */
	private String SMBPLMExternalIDGenerator(Context iContext, String sFormat, String VPLMType, String sDiscipline, String sUsage)
	{
		// A null or empty format yields null, which the caller returns as "no id".
		if ((sFormat != null) && !((sFormat.length()==0)))
		{
			StringBuffer sResult = new StringBuffer();
			int start = 0;
			// The loop scans "$name()" tokens. Text before each "$" is copied, and the token up to
			// the next ")" is replaced. For example, "X$AutoNumber()Y" gives "X", then the auto
			// id, then "Y". Tokens other than $emxTeamSite() and $AutoNumber() are copied
			// unchanged.
			int end = sFormat.indexOf("$", start);
			// If a "$" has no ")" after it, end2 is -1 and substring throws
			// StringIndexOutOfBoundsException. getOrGeneratePLMExternalID then falls back to the
			// default generator.
			int end2 = sFormat.indexOf(")", end);
			while (end != -1)
			{
				sResult.append(sFormat.substring(start, end));
				String sVar = sFormat.substring(end, end2+1 );

				if (sVar.equals("$emxTeamSite()"))
				{
					sVar = emxTeamSiteGenerator();
				}
				else
				{
	                                if (sVar.equals("$AutoNumber()"))
	                                {
	                                        sVar = generateAutoID(iContext, VPLMType, sDiscipline);
	                                }
				}
				sResult.append(sVar);
				start = end2+1;
				end = sFormat.indexOf("$", start);
				end2 = sFormat.indexOf(")", end);
			}
			sResult.append(sFormat.substring(start));
			_logger.debug("SMBPLMExternalIDGenerator - generated ID [{}]",
					sResult.toString());
			
			return sResult.toString();
		}
		else
		{
			_logger.debug("SMBPLMExternalIDGenerator returnd null");
			
			return null;
		}
	}



	/**
	 * Generating the default string for the external ID
	 * 
	 * @param kind 1 for a reference, otherwise a representation
	 * @param VPLMType The type of the created entity
	 * @param sDiscipline The context discipline
	 * @param sUsage The context usage
	 * 
	 * @return The generated string
	 */
	private String  DEFAULTPLMExternalIDGenerator(Context iContext, int kind, String VPLMType, String sDiscipline, String sUsage)
	{
		StringBuffer sResult = new StringBuffer();

		if (kind == 1)
		{
			sResult.append("Product");
		}
		else
		{
			sResult.append("Representation");
		}
		sResult.append(generateAutoID(iContext, VPLMType, sDiscipline));

		_logger.debug("DEFAULTPLMExternalIDGenerator - generated ID [{}]",
				sResult.toString());
		
		return sResult.toString();
	}
	

	
	
	/**
	 * CheckOrSetProductPolicy
	 * 
	 * 
         * @param iType The type of the created entity
         * @param blParameters The blParameters associated with the creation
         * 
         * @return The policy already set on blParameters, or the computed one
	 * @throws PLMxModelerException The raised exception
	 */

	private String CheckOrSetProductPolicy(IPLMDictionaryPublicClassItf iType, IPLMTemplateContext blParameters) 
			throws PLMxModelerException
			{
		IPLMDictionaryPublicFactory DictionaryPublicfactory = new IPLMDictionaryPublicFactory();
		IPLMDictionaryPublicItf dico = DictionaryPublicfactory.getDictionary();

		// A null BRContext is rejected here. The internalCreate*Template methods tolerate null
		// only while logging, so they fail at this call.
		if (blParameters==null)
		{
			throw new PLMxModelerException("ProductAuthoring", "Input BRContext null");
		}

		Context ctx = (Context) blParameters.getExecuteRuleCtx();
		if (ctx==null)
		{
			throw new PLMxModelerException("ProductAuthoring", "Context null");
		}

		try 
		{
			String sPolicyToUse = "";
			String sPolicy = blParameters.getPolicy();
			
			// A non-empty policy already on the context wins and is not recomputed.
			if (sPolicy!=null && sPolicy.length()!=0)
			{
				_logger.debug("CheckOrSetProductPolicy - Policy already set on template context [{}]",
						sPolicy);
			
				return sPolicy;
			}

			ArrayList iAttributes = new ArrayList();
			iType.getName();
			
			// The policy is computed with an empty attribute list and stored on blParameters. The
			// caller's context keeps it for the template creation that follows.
			sPolicyToUse = dico.computeNewPolicyToUse2(ctx, iType, iAttributes);
			blParameters.setPolicy(sPolicyToUse);
			
			_logger.debug("CheckOrSetProductPolicy - Policy set on template context [{}]",
					sPolicyToUse);
			
			return sPolicyToUse;
		}
		catch (MatrixException e)
		{
			e.printStackTrace();
			throw new PLMxModelerException("ProductAuthoring", "dictionary failed");	
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PLMxModelerException("ProductAuthoring", "CheckOrSetProductPolicy failed");		
		}

			}
	
	
	/**
	 * Dedicated creation of Product Reference
	 * 
	 * @param iType The type of the created product reference
	 * @param BRContext The {@link IPLMTemplateContext} used for the creation
	 * @param iAttributes The attributes of the created product reference
	 * @return The created product reference
	 * @throws PLMxModelerException The raised exception
	 * @see IVPLMProductAuthoring#createVPLMProductReferenceFromType
	 */
	public PLMxReferenceEntity createVPLMProductReferenceFromType(IPLMDictionaryPublicClassItf iType,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes)
			throws PLMxModelerException {
		
		PLMxReferenceEntity product = createPLMProductReferenceEntity(createVPLMProductReferenceTemplate(iType, BRContext, iAttributes));
		
		return product;
	}
	
	
	
	/**
	 * Dedicated creation of Slave VPLM Product reference
	 * 
	 * @param iType The type of the created product reference
	 * @param BRContext The {@link IPLMTemplateContext} associated with the creation
	 * @param iAttributes The attributes of the created product reference
	 * @return The created product reference
	 * @throws PLMxModelerException The raised exception
	 * @see IVPLMSlaveProductAuthoring#createSlaveProductReferenceFromType
	 */
	@Override
	public PLMxReferenceEntity createSlaveProductReferenceFromType(IPLMDictionaryPublicClassItf iType,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes)
			throws PLMxModelerException {

		PLMxReferenceEntity product = createPLMProductReferenceEntity(internalCreateProductReferenceTemplate(iType, BRContext, iAttributes, false)); // createVPLMControlled=false for slave reference
		
		return product;
	}
	
	/**
	 * Dedicated creation of a VPLM controlled Product reference template
	 *
	 * @param iType The type of the created product reference.
	 * @param BRContext The {@link IPLMTemplateContext} associated with the creation
	 * @param iAttributes The attributes of the new Vplm Controlled product reference
	 * @return The created product reference template
	 * @throws PLMxModelerException The raised exception
	 */
	public IPLMReferenceTemplate createVPLMProductReferenceTemplate(IPLMDictionaryPublicClassItf iType,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes)
			throws PLMxModelerException
	{
		return internalCreateProductReferenceTemplate(iType, BRContext, iAttributes, true); // createVPLMControlled=true VPLM Controlled reference creation

	}
	
	/**
	 * Creating a Reference template
	 * 
	 * @param iType The {@link IPLMDictionaryPublicClassItf} interface of the Product Entity type.
	 * @param BRContext The {@link IPLMTemplateContext} associated with the creation
	 * @param iAttributes The attributes of the new Product reference
	 * @param createVPLMControlled true if created as VPLM controlled
	 * @return The {@link IPLMReferenceTemplate} of the new reference
	 * @throws PLMxModelerException The raised exception
	 */

	protected IPLMReferenceTemplate internalCreateProductReferenceTemplate(IPLMDictionaryPublicClassItf iType,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes,
			boolean createVPLMControlled)
					throws PLMxModelerException
					{
		_logger.entry("internalCreateProductReferenceTemplate");
		
		PLMxReferenceTemplate creationTemplate = null;
		
		try
		{
			checkNewTypingIsActivated();
			
			Context iContext = getContext();
			if (iContext==null)
			{
				throw new PLMxModelerException("ProductAuthoring", "Context null");
			}		
			if (iType==null)
			{
				throw new PLMxModelerException("ProductAuthoring", "Type null");
			}
			
			String sVPLMType = iType.getName();
			// Only kinds of VPMReference are accepted. A MatrixException from isKindOf is wrapped
			// by the outer catch.
			if (!iType.isKindOf(iContext, _sProductRefType))
			{
				throw new PLMxModelerException("ProductAuthoring", "Invalid type [" + sVPLMType + "] : not a Product type");
			}
			String sBRContextArgForLog = "null";

			if (BRContext!=null)
			{
				sBRContextArgForLog = Boolean.toString(BRContext.appliesRules());
			}
				
			_logger.debug("Creating Product Reference template - iType[{}] iBRContext[{}] iAttributes[{}]",
					sVPLMType, sBRContextArgForLog, iAttributes);

			// This runs before createTemplate so that the BRContext handed to it already carries a
			// policy.
			CheckOrSetProductPolicy(iType, BRContext);

			creationTemplate = (PLMxReferenceTemplate) PLMxTemplateFactory.createTemplate(iContext, iType, BRContext);
			if (null == creationTemplate)
				throw new PLMxModelerException("ProductAuthoring", "createTemplate failed");
			
			_logger.trace("Product Reference template created with type [{}]",
						sVPLMType);

			// The attributes are copied so that removals and the generated id below never touch
			// the caller's Hashtable.
			Hashtable attr = new Hashtable();
			if (iAttributes != null)
				attr.putAll(iAttributes);

			boolean bGeneratePLMExternalID = false;
			// PLM_ExternalID is looked up in order: the input attributes, then the value on the
			// newly created template, then generation.
			String sExternalID = (String)attr.get(_sPLMExternalIDAttr);
			
			String sUsage="";
			
			if (sExternalID!=null && !sExternalID.isEmpty())
			{
				_logger.trace("PLM_ExternalID [{}] found in input",
							sExternalID);
			}
			else
			{
				sExternalID = (String)creationTemplate.getAttributes().get(_sPLMExternalIDAttr);
				if (sExternalID!=null && !sExternalID.isEmpty())
				{
						_logger.trace("PLM_ExternalID [{}] available on template",
									sExternalID);
				}
				else
				{
					// No PLM_External ID => generate it
					bGeneratePLMExternalID=true;
					sExternalID="<not provided/not initialized>";
					
					_logger.trace("PLM_ExternalID not available on template. Will have to be generated.");
				}
			}
			

			// V_usage is read only when the map has entries. It is applied through setUsage and
			// removed so it is not set again as a public attribute. An empty usage is ignored; an
			// invalid one is rejected.
			if (0 < attr.size())
			{
				// Set mandatory usage attribute
				sUsage = (String)attr.get(_sUsageAttr);
				if (sUsage!=null)
				{
					attr.remove(_sUsageAttr);
					if (sUsage.length()!= 0 && !creationTemplate.setUsage(sUsage))
						throw new PLMxModelerException(sExternalID, "Invalid usage value:" + sUsage);
				}
				else
				{
					sUsage="";
				}
			}
			
			creationTemplate.setVPLMControl(createVPLMControlled);
			
			creationTemplate.setAttribute("C_updatestamp", new String("-1"));
			if (bGeneratePLMExternalID)
			{
				// The id is generated with an empty discipline. It is added to attr and applied
				// together with the other public attributes.
				String generatedValue = OCDXPLMExternalIDGenerator(iContext, sVPLMType, "", sUsage);
				attr.put(_sPLMExternalIDAttr, generatedValue);
				_logger.trace("PLM_ExternalID [{}] generated and added to public attributes",
							generatedValue);
			}
			
			_logger.trace("Setting public attributes on template [{}]",
					attr.toString());
			
			IPLMReferenceTemplate refTemplate = (PLMxReferenceTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(attr, creationTemplate);

			String sNewExternalID = (String)refTemplate.getAttributes().get(_sPLMExternalIDAttr);
			
			_logger.debug("Product Reference template successfully created - type[{}] PLM_ExternalID[{}]",
					sVPLMType, sNewExternalID);
			
			return refTemplate;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Every failure, including a PLMxModelerException raised above, is rewrapped with the
			// original as its cause.
			throw new PLMxModelerException(e, "ProductAuthoring", "Reference Template creation failed");
		}
	}


	/** 
	 * Create a Product reference entity from a ProductReference template
	 * 
	 * @param iTemplate The Product Reference template
	 * @return The Product reference {@link PLMxReferenceEntity}. Can be null.
	 * @throws PLMxModelerException The raised exceptions
	 * @see IVPLMProductAuthoring#createPLMProductReferenceEntity
	 */
	public PLMxReferenceEntity createPLMProductReferenceEntity(IPLMReferenceTemplate iTemplate) 
			throws PLMxModelerException
			{
		PLMxReferenceEntity entity=null;
		
		try 
		{
			entity = createPLMReferenceEntity((PLMxReferenceTemplate) iTemplate);
		} 
		catch (PLMxModelerException e)
		{
			e.printStackTrace();
			throw e;
		}
		// When on, the session is flushed and the entity is reopened with modeler attributes. The
		// caller receives the reloaded object, not the one just created.
		if (_ACTIVATE_FLUSH_REFS)
		{
			flushSession();

			String[] ids = new String[1];
			ids[0] = entity.getPLMIdentifier();
			
		    List loadedPRC = openProductEntitiesWithModelerAttributes(ids, null);
		    entity = (PLMxReferenceEntity) loadedPRC.get(0);
		}

		return entity;
			}



	/**
	 * For Create Product Reference Entity
	 * 
	 * @param iType The {@link IPLMDictionaryPublicClassItf}
	 * @param iSecondaryType The {@link IPLMDictionaryPublicInterfaceItf}
	 * @param iExtensions The extensions' name
	 * @param iAttributes The list of the Product reference's attributes
	 * @param iBLParameters The {@link IPLMTemplateContext}
	 * @return The Created {@link PLMxReferenceEntity}
	 * @throws PLMxModelerException The raised Exception 
	 */
	public PLMxReferenceEntity createProductReferenceEntityFromType(IPLMDictionaryPublicClassItf iType,
			IPLMDictionaryPublicInterfaceItf iSecondaryType,
			Set<String> iExtensions,
			Map<String,String> iAttributes,
			IPLMTemplateContext iBLParameters
			) 
					throws PLMxModelerException 

					{
		_logger.entry("createProductReferenceEntityFromType");
		_logger.debug("createProductReferenceEntityFromType - iPrimaryType[{}] iSecondaryType[{}] iExtensions[{}] iAttributes[{}] iBLParameters[{}]",
					iType, iSecondaryType, iExtensions, iAttributes, iBLParameters);
		Context iContext = getContext();

		
		String sType = null;
		// A null type defaults to VPMReference. An explicit type must be a kind of VPMReference.
		if (iType == null)
		{
			sType = _sProductRefType;
		}
		else
		{
			sType = iType.getName();
			try 
			{
				if (!iType.isKindOf(iContext, _sProductRefType))
				{
					_logger.error("createProductReferenceEntityFromType - Invalid input type[{}]",
							iType);
					throw new PLMxModelerException("Product Modeler", "Trying to create a Product Reference with an invalid type [" + iType.getName() + "] !");
				}
			}
			catch (MatrixException e) 
			{
				_logger.error("createProductReferenceEntityFromType - isKindOf failed");
				throw new PLMxModelerException(e,"Product Modeler", "Input type[" + iType + "] inheritance could not be determined." );
			}
		}
		String sSecondaryType = null;
		if (iSecondaryType!=null)
		{
			sSecondaryType=iSecondaryType.getName();
		}

		Map<String,String> controlledAttr = new HashMap<String,String>(); // list of attributes that must be valuated as "controlled" attributes
		Map<String,String> publicAttr = new HashMap<String,String>(); // list of attributes that must be valuated as "public" attributes
		
		// Controlled attribute names for VPMReference are split from the rest. Extensions are
		// derived from the public names plus iExtensions.
		VPLMProductAttributesServices.splitPublicAndControlledAttributes(iAttributes, VPLMProductAttributesServices.CONTROLLED_ATTR_NAMES_FOR_VPMREFERENCE, publicAttr , controlledAttr);
	
		
		PLMxReferenceTemplate entityTemplate = VPLMModelerBaseTemplateFactory.createAndInitializeReferenceTemplate(iContext, sType, sSecondaryType,
				VPLMModelerBaseAuthoringServices.ComputeExtensionsFromAttributeNamesAndExtensions(publicAttr.keySet(), iExtensions) // public extensions computed from public attribute names set plus extensions
				,iBLParameters);

		VPLMProductAttributesServices.valuatePublicAttributesOnTemplate(entityTemplate, publicAttr);
		VPLMProductAttributesServices.valuateControlledAttributesOnTemplate(entityTemplate, controlledAttr); // controlled attributes valuated at last
		
		// The check runs after both valuation steps, so a PLM_ExternalID supplied as either a
		// public or a controlled attribute is seen.
		VPLMProductAttributesServices.checkPLMExternalIDValueOnEntityTemplate(entityTemplate);
		
		PLMxReferenceEntity entity = createPLMReferenceEntity(entityTemplate);

		if( _ACTIVATE_FLUSH_REFS ) {

			flushSession();
			
			String[] ids = new String[1];
			ids[0] = entity.getPLMIdentifier();
			
		    List loadedPRC = openProductEntitiesWithModelerAttributes(ids, null);
		    entity = (PLMxReferenceEntity) loadedPRC.get(0);
		    
		}
		
		return entity;
	
					}
					
					
	/**
	 * Dedicated creation of Slave Product representation
	 * 
	 * @param iType The type of the created product representation
	 * @param BRContext The {@link IPLMTemplateContext} associated with the creation
	 * @param iAttributes The attributes of the created product representation
	 * @param iDataStreams The attached streams of the created product representation. Can be null.
	 * @return The created {@link PLMxRepresentationEntity}. Can be null.
	 * @throws PLMxModelerException The raised exception
	 * @see IVPLMSlaveProductAuthoring#createSlaveProductRepresentationFromType
	 */
	@Override
	public PLMxRepresentationEntity createSlaveProductRepresentationFromType(IPLMDictionaryPublicClassItf iType,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes,
			List iDataStreams)
			throws PLMxModelerException

			{

			// Create the product representation template
			IPLMRepresentationTemplate template = internalCreateProductRepresentationTemplate(iType, BRContext, iAttributes, iDataStreams, false);

			return createPLMProductRepresentationEntity(template);
			}


	/** 
	 * Create a Product representation entity from a ProductRepresentation template
	 * 
	 * @param iTemplate The Product Representation template
	 * @return The Product representation {@link PLMxRepresentationEntity}. Can be null.
	 * @throws PLMxModelerException The raised exceptions
	 * @see IVPLMProductAuthoring#createPLMProductRepresentationEntity
	 */
	public PLMxRepresentationEntity createPLMProductRepresentationEntity(IPLMRepresentationTemplate iTemplate) 
			throws PLMxModelerException
			{
		PLMxRepresentationEntity entity=null;
		
		try 
		{
			entity = createPLMRepresentationEntity((PLMxRepresentationTemplate) (Object) iTemplate);
		} 
		catch (PLMxModelerException e)
		{
			e.printStackTrace();
			throw e;
		}

		if( _ACTIVATE_FLUSH_REFS ) {
			flushSession();
			
			String[] ids = new String[1];
			ids[0] = entity.getPLMIdentifier();
			
		    List loadedPRC = openProductEntitiesWithModelerAttributes(ids, null);
		    entity = (PLMxRepresentationEntity) loadedPRC.get(0);
		}

		return entity;
			}



	/**
	 * Dedicated creation template of Product representation
	 * 
	 * @param iType The type of the created product representation
	 * @param BRContext The {@link IPLMTemplateContext} associated with the creation
	 * @param iAttributes The attributes of the created product representation
	 * @param iDataStreams The attached streams of the created product representation. Can be null.
	 * @param createVPLMControlled true if created as VPLM controlled
	 * @return The created {@link IPLMRepresentationTemplate}
	 * @throws PLMxModelerException The raised exception
	 */

	protected IPLMRepresentationTemplate internalCreateProductRepresentationTemplate(IPLMDictionaryPublicClassItf iType,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes,
			List iDataStreams,
			boolean createVPLMControlled)
					throws PLMxModelerException
					{
		PLMxRepresentationTemplate creationTemplate = null;
		
		try
		{
			checkNewTypingIsActivated();
			Context iContext = getContext();
			if (iContext==null)
			{
				throw new PLMxModelerException("ProductAuthoring", "Context null");
			}		
			if (iType==null)
			{
				throw new PLMxModelerException("ProductAuthoring", "Input type null");
			}
			String sVPLMType = iType.getName();
			if (!iType.isKindOf(iContext, _sProductRepType))
			{
				throw new PLMxModelerException("ProductAuthoring", "Invalid type [" + sVPLMType + "]");
			}

			CheckOrSetProductPolicy(iType, BRContext);

			creationTemplate = (PLMxRepresentationTemplate) PLMxTemplateFactory.createTemplate(iContext, iType, BRContext); 
			if(null == creationTemplate)
				throw new PLMxModelerException("ProductAuthoring", "Template creation failed");
			
			_logger.trace("Product RepReference template created with type [{}]",
						sVPLMType);

			// The attributes are copied so that removing V_usage, V_nature and adding the
			// generated id leave the caller's map intact.
			Hashtable attr = new Hashtable();
			if (iAttributes != null)
				attr.putAll(iAttributes);

			boolean bGeneratePLMExternalID = false;
			String sExternalID = (String)attr.get(_sPLMExternalIDAttr);
			String sUsage="";
			
			if (sExternalID!=null && !sExternalID.isEmpty())
			{
				_logger.trace("Provided PLM_ExternalID [" + sExternalID + "]");
			}
			else
			{
				sExternalID = (String)creationTemplate.getAttributes().get(_sPLMExternalIDAttr);
				if (sExternalID!=null && !sExternalID.isEmpty())
				{
					_logger.trace("PLM_ExternalID [{}] available on template",
								sExternalID);
				}
				else
				{
					// No PLM_External ID => generate it
					bGeneratePLMExternalID=true;
					sExternalID="<not provided/not initialized>";
					_logger.trace("PLM_ExternalID not available on template");
				}
			}

			if (0 < attr.size())
			{
				// Set mandatory usage attribute
				sUsage = (String)attr.get(_sUsageAttr);
				if (sUsage!=null)
				{
					attr.remove(_sUsageAttr);
					if (sUsage.length()!= 0 && !creationTemplate.setUsage(sUsage))
						throw new PLMxModelerException("ProductAuthoring", "Id [" + sExternalID + "] : Invalid V_usage value [" + sUsage + "]");
				}
				else
				{
					sUsage="";
				}
	
				// Set mandatory nature attribute
				String sNature = (String)attr.get(_sNatureAttr);
				// V_nature is applied through setNature and removed from the map. An empty value
				// is ignored.
				if (sNature!=null)
				{
					attr.remove(_sNatureAttr);
					if (sNature.length()!= 0 && !creationTemplate.setNature(sNature))
						throw new PLMxModelerException(sExternalID, "Invalid Nature value:"+sNature);
				}
			}
			creationTemplate.setVPLMControl(createVPLMControlled);
			
			creationTemplate.setAttribute("C_updatestamp", new String("-1"));

			if (bGeneratePLMExternalID)
			{
				String generatedValue = OCDXPLMExternalIDGenerator(iContext, sVPLMType, "", sUsage);
				attr.put(_sPLMExternalIDAttr, generatedValue);
				_logger.trace("PLM_ExternalID [{}] generated and added to public attributes",
							generatedValue);
			}
			
			// Set attributes
			_logger.debug("Setting public attributes on template [{}]",
					attr.toString());
			PLMxRepresentationTemplate RepTemplate = (PLMxRepresentationTemplate) VPLMModelerBaseAuthoringServices .SetPublicAttrAndAddExtOnTemplate(attr, creationTemplate); // In create operation, valuate attributes at once

			// Set data streams
			if (iDataStreams != null)
			{
				// IPLMStreamData is tested first, so an object implementing both interfaces goes
				// through addDataStream. Items of neither type are skipped without error; a null
				// list adds no stream.
				Object o;
				for (Iterator iterator = iDataStreams.iterator(); iterator.hasNext();) 
				{
					o = iterator.next();
					if (o instanceof IPLMStreamData)
						RepTemplate.addDataStream((IPLMStreamData) o);
					else if (o instanceof IPLMStreamDataEx)
						RepTemplate.addDataStreamEx((IPLMStreamDataEx)o);
				}
			}
			
			return (IPLMRepresentationTemplate) (Object) RepTemplate;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PLMxModelerException(e, "ProductAuthoring", "Representation Template creation failed");
		}
	}


	/**
	 * Dedicated instantiation of VPLM Product Instance
	 * 
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iReferenceToInstantiate The {@link PLMxReferenceEntity} to instantiate
	 * @param BRContext The {@link IPLMTemplateContext} associated with the creation
	 * @param iAttributes The attributes of the created instance
	 * @return The created instance {@link PLMxRefInstanceEntity}
	 * @throws PLMxModelerException from createPLMReferenceInstanceEntity method
	 * @see IVPLMProductAuthoring#createVPLMProductInstance
	 */
	public PLMxRefInstanceEntity createVPLMProductInstance(PLMxReferenceEntity iFatherReference,
			PLMxReferenceEntity iReferenceToInstantiate,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes)
			throws PLMxModelerException
	{
		return internalCreateProductInstance(iFatherReference, iReferenceToInstantiate, BRContext, iAttributes, true); // ibCreateVPLMControlledInstance=true VPLM Controlled instance
	}

	/** Dedicated instantiation of a VPLM controlled Product Representation Instance */
	public PLMxRepInstanceEntity createVPLMProductRepInstance(PLMxReferenceEntity iFatherReference,
			PLMxRepresentationEntity iRepToInstantiate,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes)
			throws PLMxModelerException
	{
		return internalCreateProductRepInstance(iFatherReference, iRepToInstantiate, BRContext, iAttributes, true);
	}

	/**
	 * Moves the last instance of iInstances under the target ending iTargetPath (a reference, or the reference of an instance):
	 * a new instance of the same reference is created there, and the moved one is deleted unless iKeepPrevious.
	 * @see IVPLMProductAuthoring#moveProductInstance
	 */
	public PLMxRefInstanceEntity moveProductInstance(List<PLMxRefInstanceEntity> iInstances, List<PLMxEntityDef> iTargetPath, boolean iKeepPrevious)
			throws PLMxModelerException
	{
		PLMxRefInstanceEntity instance = iInstances.get(iInstances.size() - 1);
		PLMxEntityDef target = iTargetPath.get(iTargetPath.size() - 1);
		PLMxReferenceEntity parent = target instanceof PLMxRefInstanceEntity ? ((PLMxRefInstanceEntity) target).getReference() : (PLMxReferenceEntity) target;
		PLMxReferenceEntity reference = instance.getReference() instanceof IPLMxDBEntity ? (PLMxReferenceEntity) openProductEntityWithModelerAttributes(instance.getRefPLMIdentifier()) : instance.getReference();
		PLMxRefInstanceEntity moved = createVPLMProductInstance(parent, reference, PLMxTemplateFactory.newContext(this), new Hashtable());
		if (!iKeepPrevious)
			deletePartInstance(instance);
		return moved;
	}


	/**
	 * Dedicated instantiation of Slave Product Instance
	 * 
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iReferenceToInstantiate The {@link PLMxReferenceEntity} to instantiate
	 * @param BRContext The {@link IPLMTemplateContext} associated with the instance creation
	 * @param iAttributes The attributes of the created instance
	 * @return The created instance {@link PLMxRefInstanceEntity}
	 * @throws PLMxModelerException from createPLMReferenceInstanceEntity method
	 * @see IVPLMSlaveProductAuthoring#createSlaveProductInstance
	 */
	@Override
	public PLMxRefInstanceEntity createSlaveProductInstance(PLMxReferenceEntity iFatherReference,
			PLMxReferenceEntity iReferenceToInstantiate,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes)
			throws PLMxModelerException
	{
		return internalCreateProductInstance(iFatherReference, iReferenceToInstantiate, BRContext, iAttributes, false); // ibCreateVPLMControlledInstance=false slave instance creation
	}

	/**
	 * Dedicated instantiation of Product Instance
	 * 
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iReferenceToInstantiate The {@link PLMxReferenceEntity} to instantiate
	 * @param BRContext The {@link IPLMTemplateContext} associated with the aggregation operation
	 * @param iAttributes The attributes of the created instance
	 * @param ibCreateVPLMControlledInstance true if new instance is VPLM controlled
	 * @return The created instance {@link PLMxRefInstanceEntity}
	 * @throws PLMxModelerException from createPLMReferenceInstanceEntity method
	 */
	private PLMxRefInstanceEntity internalCreateProductInstance(PLMxReferenceEntity iFatherReference,
			PLMxReferenceEntity iReferenceToInstantiate,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes,
			boolean ibCreateVPLMControlledInstance)
					throws PLMxModelerException
					{
		_logger.entry("internalCreateProductInstance");
		
		try
		{
			checkNewTypingIsActivated();
			Context iContext = getContext();
			if (iContext==null)
			{
				throw new PLMxModelerException("ProductAuthoring", "Context null");
			}		

			// Both references are dereferenced here, so a null input ends in the outer catch as
			// "Instance creation failed".
			_logger.debug("Create instance - iFatherReference[{}] iReferenceToInstantiate[{}] iBRContext [{}] iAttributes[{}]",
					iFatherReference.getPLMIdentifier(),
					iReferenceToInstantiate.getPLMIdentifier(),
					BRContext,
					iAttributes);

			IPLMDictionaryPublicFactory DictionaryPublicfactory = new IPLMDictionaryPublicFactory();
			IPLMDictionaryPublicItf dico = DictionaryPublicfactory.getDictionary();

			PLMxRefInstanceTemplate template = null;
			try
			{
				IPLMDictionaryPublicClassItf refTypeItf = retrieveDicClassFromEntity(iContext, iReferenceToInstantiate);
				
				_logger.trace("Ref RefType["+refTypeItf.getName()+"]");
				
				IPLMDictionaryPublicRelationClassItf myreltype = null;
				if (refTypeItf.isKindOf(iContext, _sDecRefType))
				{
					// For native DMU Reference an instance, we must use a dedicated relation type.
					myreltype = dico.getRelationClass(iContext, _sDecHybridInstType);
				}
				else
				{
					myreltype = dico.createInstanceFromType(iContext, refTypeItf.getName(), null);
				}

				template = (PLMxRefInstanceTemplate) PLMxTemplateFactory.createInstanceTemplate(iContext, myreltype, iReferenceToInstantiate, iFatherReference, BRContext);
			}		
			catch (MatrixException e)
			{
				e.printStackTrace();
				throw new PLMxModelerException("ProductAuthoring", "dico failed");
			}

	    	// Identity placement as 12 values: a 3x3 unit block followed by a zero translation.
	    	PLMxRelativeMatrix matrix = new PLMxRelativeMatrix(1,0,0,
	    			0,1,0,
	    			0,0,1,
	    			0,0,0);
	    	template.setAttribute("V_matrix",matrix);
			template.setAttribute("C_updatestamp", new String("-1"));

			Hashtable attr = new Hashtable();
			if (iAttributes != null)
				attr.putAll(iAttributes);

			// A default name built from the father and the instantiated reference is set only when
			// neither the input map nor the template carries PLM_ExternalID.
			if (!attr.containsKey(_sPLMExternalIDAttr) && !template.getAttributes().containsKey(_sPLMExternalIDAttr))
			{
				template.setAttribute(_sPLMExternalIDAttr, VPLMProductInstanceAutoNamingServices.createDefaultInstanceName(iFatherReference, iReferenceToInstantiate));
			}
			
			
			template.setVPLMControl(ibCreateVPLMControlledInstance);
			
			// Double.MIN_VALUE is the smallest positive double (4.9E-324), not a negative number.
			// It marks "no tree order given", so an input of exactly that value is treated as
			// absent. A non-numeric V_TreeOrder throws NumberFormatException, which the outer
			// catch wraps.
			double treeOrder=Double.MIN_VALUE;
			if (attr.containsKey(_sTreeOrderAttr))
			{
				treeOrder = java.lang.Double.parseDouble(attr.get(_sTreeOrderAttr).toString());
				// The tree order is removed from the map so it goes only to the creation call
				// below and is not also set as a public attribute.
				attr.remove(_sTreeOrderAttr);
			}
			
			template = (PLMxRefInstanceTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(attr, template);
			PLMxRefInstanceEntity instance=null;
			if (treeOrder==Double.MIN_VALUE)
			{
				instance = createPLMReferenceInstanceEntity(template, iFatherReference, iReferenceToInstantiate);
			}
			else
			{
				instance = createPLMReferenceInstanceEntity(template ,iFatherReference, iReferenceToInstantiate,treeOrder);
			}

			return instance;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PLMxModelerException(e,"ProductAuthoring", "Instance creation failed");
		}
					}
	
	
	/**
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iReferenceToInstantiate The {@link PLMxReferenceEntity} to instantiate
	 * @param iExtensions The extensions' name
	 * @param iAttributes The list of the Product instance's attributes
	 * @param initBlParams The {@link IPLMTemplateContext} to apply the Initialisation BL
	 * @param aggBlParams The {@link IPLMTemplateContext} to apply the Aggregation BL
	 * @return The Created {@link PLMxRefInstanceEntity} to represent the instance of
	 * 					the Product Reference. Can not be null.
	 * @throws PLMxModelerException The raised Exception
	 */
	public PLMxRefInstanceEntity createProductInstanceEntity(PLMxReferenceEntity iFatherReference,
			PLMxReferenceEntity iReferenceToInstantiate,
			Set<String> iExtensions,
			Map<String, String> iAttributes,
			IPLMTemplateContext initBlParams,
			IPLMTemplateContext aggBlParams)
					throws PLMxModelerException
					{
		_logger.entry("createProductInstanceEntity");

		// Null inputs raise IllegalArgumentException rather than PLMxModelerException.
		if (iFatherReference == null) 
		{
			_logger.error("createProductInstanceEntity - iParentReference is null");
			
			throw new IllegalArgumentException(
					"Product Instance creation failed - Parent reference canoot be null");
		}

		if (iReferenceToInstantiate == null) 
		{
			_logger.error("createProductInstanceEntity - iReferenceToInstantiate is null");
			
			throw new IllegalArgumentException(
					"Product Instance creation failed - Reference to instantiate canoot be null");
		}

		_logger.debug("Create createProductInstanceEntity - iParentReference[{}] iReferenceToInstantiate[{}] iExtensions[{}] iAttributes[{}] iBLParametersInitialization[{}] iBLParametersAggregation[{}]",
				iFatherReference.getPLMIdentifier(),
				iReferenceToInstantiate.getPLMIdentifier(),
				iExtensions,
				iAttributes,
				initBlParams,
				aggBlParams);
		Context iContext = getContext();

		Map<String,String> controlledAttr = new HashMap<String,String>(); // list of attributes that must be valuated as "controlled" attributes
		Map<String,String> publicAttr = new HashMap<String,String>(); // list of attributes that must be valuated as "public" attributes

		VPLMProductAttributesServices.splitPublicAndControlledAttributes(iAttributes, VPLMProductAttributesServices.CONTROLLED_ATTR_NAMES_FOR_VPMINSTANCE, publicAttr, controlledAttr);
	
		// Provided v_treeOrder attribute is used at instance creation
		String treeOrder = controlledAttr.remove(_sTreeOrderAttr);
		
		// the instance type of the reference, resolved as internalCreateProductInstance resolves it
		String instanceType;
		try
		{
			IPLMDictionaryPublicClassItf refTypeItf = retrieveDicClassFromEntity(iContext, iReferenceToInstantiate);
			instanceType = refTypeItf.isKindOf(iContext, _sDecRefType) ? _sDecHybridInstType
					: new IPLMDictionaryPublicFactory().getDictionary().createInstanceFromType(iContext, refTypeItf.getName(), null).getName();
		}
		catch (MatrixException e)
		{
			throw new PLMxModelerException(e, "ProductAuthoring", "dico failed");
		}
		PLMxRefInstanceTemplate entityTemplate = VPLMModelerBaseTemplateFactory.createAndInitializeInstanceTemplate(iContext, instanceType, null,
				iFatherReference,
				iReferenceToInstantiate,
				VPLMModelerBaseAuthoringServices.ComputeExtensionsFromAttributeNamesAndExtensions(publicAttr.keySet(), iExtensions), // public extensions computed from public attribute names set plus extensions
				initBlParams,
				aggBlParams);

		VPLMProductAttributesServices.valuatePublicAttributesOnTemplate(entityTemplate, publicAttr);
		VPLMProductAttributesServices.valuateControlledAttributesOnTemplate(entityTemplate, controlledAttr); // controlled attributes valuated at last
		
    	PLMxRelativeMatrix matrix = new PLMxRelativeMatrix(1,0,0,
    			0,1,0,
    			0,0,1,
    			0,0,0);
    	// This is set after attribute valuation, so any V_matrix value set by the valuation steps
    	// above is overwritten with the identity.
    	entityTemplate.setAttribute("V_matrix",matrix);

		VPLMProductAttributesServices.checkAndUpdatePLMExternalIDValueOnRelationshipTemplate(entityTemplate, iFatherReference, iReferenceToInstantiate); // after attribute setting to be sure that V_discipline and V_usage are available for computing PLM_ExternalID
		
		PLMxRefInstanceEntity entity=null;
		if (treeOrder==null)
		{
			entity = createPLMReferenceInstanceEntity(entityTemplate, iFatherReference, iReferenceToInstantiate);
		}
		else
		{
			// treeOrder must parse as a double. A NumberFormatException is not wrapped here.
			entity = createPLMReferenceInstanceEntity(entityTemplate, iFatherReference, iReferenceToInstantiate, Double.parseDouble(treeOrder));
		}

		if( _ACTIVATE_FLUSH_INSTANCES ) {

			flushSession();
			
			String[] ids = new String[1];
			ids[0] = entity.getPLMIdentifier();
			
		    List loadedPRC = openProductEntitiesWithModelerAttributes(ids, null);
		    entity = (PLMxRefInstanceEntity) loadedPRC.get(0);
		}

		return entity;
					}
	
	
	/**
	 * Dedicated Representation instantiation
	 * 
	 * This is the implementation of the Slave Representation Instantiation.
	 *
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iRepToInstantiate The {@link PLMxRepresentationEntity} to instantiate
	 * @param BRContext The {@link IPLMTemplateContext} associated with the aggregation operation
	 * @param iAttributes The attributes of the new instance
	 * @return The created {@link PLMxRepInstanceEntity}. Can be null.
	 * @throws PLMxModelerException The raised exception
	 * @see IVPLMSlaveProductAuthoring#createSlaveProductRepInstance
	 */
	 @Override
	 public PLMxRepInstanceEntity createSlaveProductRepInstance(PLMxReferenceEntity iFatherReference,
			PLMxRepresentationEntity iRepToInstantiate,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes)
			throws PLMxModelerException 
			{
		return internalCreateProductRepInstance(iFatherReference, iRepToInstantiate, BRContext, iAttributes, false); // ibCreateVPLMControlledInstance=false slave representation instance creation

			}
	
	
	/**
	 * Implementation to create a Product Representation Instance
	 * 
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iRepToInstantiate The {@link PLMxRepresentationEntity} to instantiate
	 * @param BRContext The {@link IPLMTemplateContext} associated with the aggregation operation
	 * @param iAttributes The attributes of the new instance
	 * @param ibCreateVPLMControlledInstance true if new instance is VPLM controlled
	 * @return The created Product Representation Instance
	 * @throws PLMxModelerException The raised Exception from
	 * 					<ul>
	 * 						<li>Attribute transformations</li>
	 * 						<li>createPLMRepresentationInstanceEntity</li>
	 * 					</ul>
	 */
	private PLMxRepInstanceEntity internalCreateProductRepInstance(PLMxReferenceEntity iFatherReference,
			PLMxRepresentationEntity iRepToInstantiate,
			IPLMTemplateContext BRContext,
			Hashtable iAttributes,
			boolean ibCreateVPLMControlledInstance)
					throws PLMxModelerException {

		_logger.entry("internalCreateProductRepInstance");
		
		try
		{
			checkNewTypingIsActivated();
			
			Context iContext = getContext();
			if (iContext==null)
			{
				throw new PLMxModelerException("ProductAuthoring", "Context null");
			}		
			_logger.debug("Create RepInstance - iFatherReference[{}] iRepresentation[{}] BRContext[{}] iAttributes[{}]",
					iFatherReference.getPLMIdentifier(),
					iRepToInstantiate.getPLMIdentifier(),
					BRContext,
					iAttributes);
			
			// getPLMType must be "package/type". The dictionary class is looked up by the part
			// after the slash.
			String sPLMType = iRepToInstantiate.getPLMType();
			int intIndex = sPLMType.indexOf("/");
			String sPackage = sPLMType.substring(0, intIndex);
			String sType = sPLMType.substring(intIndex+1);
	    
			IPLMDictionaryPublicFactory DictionaryPublicfactory = new IPLMDictionaryPublicFactory();
			IPLMDictionaryPublicItf dico = DictionaryPublicfactory.getDictionary();

			PLMxRepInstanceTemplate template = null;
			try
			{
				IPLMDictionaryPublicClassItf repType = dico.getClass(iContext, sType);
				if (repType==null)
				{
					throw new PLMxModelerException("ProductAuthoring", "dico.getClass failed");
				}

				
				IPLMDictionaryPublicRelationClassItf myreltype = null;
		
				if (repType.isKindOf(iContext, _sDecRepType))
				{
					// For native DMU representation reference an instance, we must use a dedicated relation type.
					myreltype = dico.getRelationClass(iContext, _sDecHybridInstType);
				}
				else
				{
					myreltype = dico.createInstanceFromType(iContext, repType.getName(), null);
				}
							
				// With EBOM_NoBLInit=1, the rules flag is switched off on the caller's BRContext
				// itself and is not restored. A null BRContext fails here and is wrapped by the
				// outer catch.
				if (BRContext.appliesRules())
				{
					// Deactivate BL for EBOM
					if (_isEBOM_NoBLInit)
					{
						_logger.debug("Deactivating Bl for RepInstance creation (export EBOM_NoBLInit=1)");
						BRContext.setAppliesRules(false);
					}
				}
				
				template = (PLMxRepInstanceTemplate) PLMxTemplateFactory.createInstanceTemplate(iContext, myreltype, iRepToInstantiate, iFatherReference, BRContext);
			}		
			catch (MatrixException e)
			{
				e.printStackTrace();
				throw new PLMxModelerException("ProductAuthoring", "dico failed");
			}
			
			Hashtable attr = new Hashtable();
			if (iAttributes != null)
				attr.putAll(iAttributes);

			// Only the input map is consulted here. The default name is set even if the template
			// already carries a PLM_ExternalID.
			if (!attr.containsKey(_sPLMExternalIDAttr))
			{
				template.setAttribute(_sPLMExternalIDAttr, VPLMProductInstanceAutoNamingServices.createDefaultInstanceName(iFatherReference, iRepToInstantiate));
			}
			
			
			template.setVPLMControl(ibCreateVPLMControlledInstance);
			
			double treeOrder=Double.MIN_VALUE;
			if (attr.containsKey(_sTreeOrderAttr))
			{
				treeOrder = java.lang.Double.parseDouble(attr.get(_sTreeOrderAttr).toString());
				attr.remove(_sTreeOrderAttr);
			}
			
			template = (PLMxRepInstanceTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(attr, template);
			PLMxRepInstanceEntity RepInstance = null;
			if (treeOrder==Double.MIN_VALUE)
			{
				RepInstance = createPLMRepresentationInstanceEntity(template, iFatherReference, iRepToInstantiate);
			}
			else
			{
				RepInstance = createPLMRepresentationInstanceEntity(template, iFatherReference, iRepToInstantiate, treeOrder);
			}

			if( _ACTIVATE_FLUSH_INSTANCES ) {

				flushSession();
				
				String[] ids = new String[1];
				ids[0] = RepInstance.getPLMIdentifier();
				
			    List loadedPRC = openProductEntitiesWithModelerAttributes(ids, null);
			    RepInstance = (PLMxRepInstanceEntity) loadedPRC.get(0);
			}

			return RepInstance;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new PLMxModelerException(e, "ProductAuthoring", "Instance creation failed");
		}
	}

	
	
	/**
	 * Returns the provided PLM_ExternalID or generates one
	 * 
	 * @param sVPLMType The "package/type" name. Can be null.
	 * @param sPackage The package name. Can be null.
	 * @param kind 1 for a reference, 3 for a representation
	 * @param iAttributes The attribute map that may contain the external id. Updated with the generated one.
	 * @param ibForceGeneration true to generate even if an external id is provided
	 * @param sDiscipline The discipline
	 * @param sUsage The usage
	 * @return PLM_ExternalID The external ID. Can be null.
	 *  
	 * @throws PLMxModelerException The raised Exception
	 */

	protected String getOrGeneratePLMExternalID(String sVPLMType, String sPackage, int kind, Map<String,String> iAttributes, boolean ibForceGeneration, String sDiscipline, String sUsage)
			throws PLMxModelerException
	{
		_logger.entry("getOrGeneratePLMExternalID");
		
		String sPLMExternalID = null;

		// Retrieve sID attribute from map if attribute PLM_ExternalID is provided
		if (iAttributes!=null)
		{
			Object o_id = iAttributes.get(_sPLMExternalIDAttr);
			if (o_id!=null)
			{
				sPLMExternalID = (String)o_id;
			}
		}

		// Provided PLM_ExternalID is kept unless generation is forced
		if (!ibForceGeneration && sPLMExternalID != null)
		{
			return sPLMExternalID;
		}
		
		// Generation only applies without package or for the Product Structure data service
		if (sPackage!=null && !sPackage.equals("ENOSTProductDS"))
		{
			return sPLMExternalID;
		}
		
		String sTypeName = null;
		if (sVPLMType!=null && sVPLMType.length()!=0)
		{
			// For "P/T" the type name is "T". A value with no slash is kept whole, because indexOf
			// returns -1 and substring then starts at 0.
			sTypeName = sVPLMType.substring(sVPLMType.indexOf("/")+1);
		}
		else
		{
			if (sPackage==null || sPackage.length()==0)
			{
				return sPLMExternalID;
			}
			// Without a type, it is derived from the package and kind (1 for a reference, 3 for a
			// representation), and sVPLMType is rebuilt as "package/type".
			sTypeName = PLMDictionaryServices.getPLMType(sPackage, kind);        
			sVPLMType = sPackage + "/" + sTypeName;
		}
	
		if (sTypeName==null)
		{
			return null;
		}
		
		String sExternalID =null;
	
		// Try SMB or OCDX generator then Default generator
		try {
			if (sPackage!=null)
			{
                        // Select the string format for the external ID
                        String sBundleName = "emxENOSTProductDS";
                        // getBundle and getString throw MissingResourceException when the bundle
                        // or the "<type>.Identifier" key is missing. Like any other exception in
                        // this block, that switches to the default generator.
                        String sKey = sTypeName.concat(".Identifier");

                        ResourceBundle resources = PropertyResourceBundle.getBundle(sBundleName);
                        if (resources==null)
                        {
                                throw(new Exception("Error retrieving emxENOSTProductDS bundle"));
                        }
                        String sFormat = resources.getString(sKey);
                        if (sFormat==null)
                                throw(new Exception("Error retrieving emxENOSTProductDS.Identifier key"));

                        sExternalID = SMBPLMExternalIDGenerator(getContext(), sFormat, sVPLMType, sDiscipline, sUsage);
			}
			else
			{
				// Without a package, OCDX naming receives only the type name, not "package/type".
				sExternalID = OCDXPLMExternalIDGenerator(getContext(), sTypeName, sDiscipline, sUsage);
			}
		} catch(Exception e) {
			// case where generation must occur because of Exception. 
			_logger.info("Exception catched - using Default PLM_ExternalID generator");
			
			// The default form is "Product" or "Representation" followed by the auto id; kind 1
			// gives "Product".
			sExternalID = DEFAULTPLMExternalIDGenerator( getContext(), kind, sVPLMType, sDiscipline, sUsage);
		}
		
		// Update iAttributes map with the PLM_ExternalID attribute
		if (sExternalID!=null)
		{
			// An empty generated id is returned as null and the map is left unchanged. Only a
			// non-empty id is written into iAttributes, which is the caller's map.
			if (sExternalID.length()!=0)
			{
				if (iAttributes!=null)
				{
					iAttributes.put(_sPLMExternalIDAttr, sExternalID);
				}
			}
			else
			{
				sExternalID=null;
			}
		}
		
		return sExternalID;
	
	}

	/**
	 * Create a part along with its attributes
	 * 
	 * @param type The package of the created part
	 * @param attrs The list of the part's attributes
	 * @param controlledAttrs The list of the part's controlled attributes
	 * @return the Created {@link PLMxReferenceEntity}. Can be null.
	 * @throws PLMxModelerException The raised Exception
	 */
	private PLMxReferenceEntity createPart(String type,
			Hashtable attrs,
			Hashtable controlledAttrs,
			boolean createVPLMControled)
			throws PLMxModelerException
	{		

		_logger.entry("createPart");

		try
		{
			Context iContext = getContext();
			if (iContext==null)
			{
				throw new PLMxModelerException("ProductAuthoring", "Context null");
			}		

			String usage = null;
			String discipline = null;
			if (controlledAttrs!=null)
			{
				discipline = (String)controlledAttrs.get(_sDisciplineAttr);
				usage = (String)controlledAttrs.get(_sUsageAttr);
			}
			
			
			// Generating a guessed string for the external ID
			int kind = 1;
			// kind 1 means a reference. attrs is the caller's Hashtable and receives the generated
			// PLM_ExternalID. A null id throws, but every PLMxModelerException in this method ends
			// in the catch below as a null return.
			String id = getOrGeneratePLMExternalID(null, type, kind, attrs, false, discipline, usage);
			if (id==null)
				throw new PLMxModelerException("Product Operations : createPart", "PLM_ExternalID not generated");
			
			PLMxReferenceTemplate tpl = (PLMxReferenceTemplate) PLMxTemplateFactory.newTemplate(iContext, type, PLMDictionaryServices.getPLMType(iContext, type, kind));

			if (usage!=null && usage.length()!=0 && !tpl.setUsage(usage))
			{
				throw new PLMxModelerException(id , "Invalid usage value:"+usage);
			}
			
			if (discipline!=null && discipline.length()!=0 && !tpl.setDiscipline(discipline))
			{
				throw new PLMxModelerException((String)attrs.get(_sPLMExternalIDAttr), "Invalid Discipline value:"+discipline);
			}
			tpl.setVPLMControl(createVPLMControled);
			tpl = (PLMxReferenceTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(attrs, tpl);
			
			return createPLMReferenceEntity(tpl);

		} catch (PLMxModelerException e)
		{
			// Failures are printed and returned as null, so callers must test the result.
			e.printStackTrace();
			return null;
		}
	}

	
	/**
	 * Aggregates on the father reference an instance of the reference to instantiate.
	 * 
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iReferenceToInstantiate The {@link PLMxReferenceEntity} to instantiate
	 * 
	 * @param attrs The list of the part's attributes
	 * @param controlledAttrs The list of the part's controlled attributes, must be empty
	 * 
	 * @return the Created {@link PLMxRefInstanceEntity}. Can be null.
	 * @throws PLMxModelerException The raised Exception
	 */
	private PLMxRefInstanceEntity createPartInstance(PLMxReferenceEntity iFatherReference,
			PLMxReferenceEntity iReferenceToInstantiate,
			Hashtable attrs,
			Hashtable controlledAttrs,
			boolean createVPLMControlled)
					throws PLMxModelerException
					{		

		_logger.entry("createPartInstance");
		_logger.debug("Create Part Instance - Ref[{}] Father[{}]",
				iReferenceToInstantiate.getPLMIdentifier(),
				iFatherReference.getPLMIdentifier());

		// This check sits outside the try. A non-empty controlled list throws instead of returning
		// null, and a null list throws NullPointerException.
		if (!controlledAttrs.isEmpty())
		{		
			throw new PLMxModelerException("ProductAuthoring", "Create instance : controlled list should be empty");
		}	

		try
		{
			Context iContext = getContext();
			if (iContext==null)
			{
				throw new PLMxModelerException("ProductAuthoring", "Context null");
			}		

			PLMxRefInstanceTemplate tpl;
			
			// if REf to instantiate is a DEC_VPMReference, then we must generate the relationship type
			if (PLMDictionaryServices.inheritFromType(iContext, iReferenceToInstantiate.getPLMType(), "VPMDEC/VPMDECReference"))
			{
				// The instance template is built from the father's package and typed through the
				// DEC_VPMHybridInstance discipline.
				String sPackage = iFatherReference.getPLMType();
				int intIndex = sPackage.indexOf("/");
				sPackage = sPackage.substring(0,intIndex);
				tpl = (PLMxRefInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(sPackage, iReferenceToInstantiate, iFatherReference, null); 
				String discipline="DEC_VPMHybridInstance";
				if (!tpl.setDiscipline(discipline))
				{
					throw new PLMxModelerException((String)attrs.get(_sPLMExternalIDAttr), "Invalid Discipline value:"+discipline);
				}
			}
			else
			{
				tpl = (PLMxRefInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(iContext, iReferenceToInstantiate.getPLMIdentifier());
			}
	    	PLMxRelativeMatrix matrix = new PLMxRelativeMatrix(1,0,0,
	    			0,1,0,
	    			0,0,1,
	    			0,0,0);
	    	tpl.setAttribute("V_matrix",matrix);

			tpl.setVPLMControl(createVPLMControlled);
			
			double treeOrder=Double.MIN_VALUE;
			if (attrs.containsKey(_sTreeOrderAttr))
			{
				treeOrder = java.lang.Double.parseDouble(attrs.get(_sTreeOrderAttr).toString());
				// attrs is the caller's Hashtable, so V_TreeOrder is removed from the caller's map
				// as well.
				attrs.remove(_sTreeOrderAttr);
			}
			
			tpl = (PLMxRefInstanceTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(attrs, tpl);
			
			
			PLMxRefInstanceEntity instance=null;
			if (treeOrder==Double.MIN_VALUE)
			{
				instance = createPLMReferenceInstanceEntity(tpl, iFatherReference, iReferenceToInstantiate);
			}
			else
			{
				instance = createPLMReferenceInstanceEntity(tpl ,iFatherReference, iReferenceToInstantiate,treeOrder);
			}
			return instance;

		} catch (PLMxModelerException e)
		{
			e.printStackTrace();
			return null;
		}
					}

	/**
	 * Create a representation along with its attributes
	 * 
	 * @param type The package of the created representation
	 * @param attrs The list of the representation's attributes
	 * @param controlledAttrs The list of the representation's controlled attributes
	 * @param streams The list of the representation's file
	 * @return Created {@link PLMxRepresentationEntity} the representation. Can be null.
	 * @throws PLMxModelerException The raised Exception
	 */
	private PLMxRepresentationEntity createRepresentation(String type,
			Hashtable attrs,
			Hashtable controlledAttrs,
			List streams,
			boolean createVPLMControl)
					throws PLMxModelerException
					{		

		try
		{
			Context iContext = getContext();
			if (iContext==null)
			{
				throw new PLMxModelerException("ProductAuthoring", "Context null");
			}		

			String usage = null;
			String nature = null;
			String discipline = null;
			if (controlledAttrs!=null)
			{
				usage = (String)controlledAttrs.get(_sUsageAttr);
				nature = (String)controlledAttrs.get(_sNatureAttr);
				discipline = (String)controlledAttrs.get(_sDisciplineAttr);
			}
				
			// Generating a guessed string for the external ID
			int kind = 3;
			// kind 3 means a representation. Unlike createPart, a null id is not rejected here.
			// attrs receives any generated id.
			String id = getOrGeneratePLMExternalID(null, type, kind, attrs, false, discipline, usage);

			PLMxRepresentationTemplate tpl = (PLMxRepresentationTemplate) PLMxTemplateFactory.newTemplate(type, PLMDictionaryServices.getPLMType(iContext,type,kind));

			
			// streams must not be null, and every item must be an IPLMStreamData. Otherwise a
			// ClassCastException escapes, because only PLMxModelerException is caught below.
			for (Iterator iterator = streams.iterator(); iterator.hasNext();) {
				tpl.addDataStream((IPLMStreamData) iterator.next());
			}

			if (usage!=null && usage.length()!=0 && !tpl.setUsage(usage))
			{
				throw new PLMxModelerException(id , "Invalid Usage value:"+usage);
			}
			
			if (nature!=null && nature.length()!=0 && !tpl.setNature(nature))
			{
				throw new PLMxModelerException(id, "Invalid Nature value:"+nature);
			}

			if (discipline!=null && discipline.length()!=0 && !tpl.setDiscipline(discipline))
			{
				throw new PLMxModelerException(id, "Invalid Discipline value:"+discipline);
			}

			tpl.setVPLMControl(createVPLMControl);
			tpl = (PLMxRepresentationTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(attrs, tpl);
			
			PLMxRepresentationEntity repEntity = createPLMRepresentationEntity(tpl);

			if( _ACTIVATE_FLUSH_REFS ) {
				flushSession();
				
				String[] ids = new String[1];
				ids[0] = repEntity.getPLMIdentifier();
				
			    List loadedPRC = openProductEntitiesWithModelerAttributes(ids, null);
			    repEntity = (PLMxRepresentationEntity) loadedPRC.get(0);
			}
			
			return repEntity;

		} catch (PLMxModelerException e)
		{
			e.printStackTrace();
			return null;
		}

					}

	/**
	 * Aggregates on the father reference an instance of the representation.
	 * 
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iRepresentation The {@link PLMxRepresentationEntity} to instantiate
	 * 
	 * @param attrs The list of the instance's attributes
	 * @param controlledAttrs The list of the controlled attributes, must be empty
	 * 
	 * @return the Created {@link PLMxRepInstanceEntity}. Can be null.
	 * @throws PLMxModelerException The raised Exception
	 */
	private PLMxRepInstanceEntity createRepInstance(PLMxReferenceEntity iFatherReference,
			PLMxRepresentationEntity iRepresentation,
			Hashtable attrs,
			Hashtable controlledAttrs,
			boolean createVPLMControlled)
					throws PLMxModelerException
					{		

		// A non-empty controlled list returns null without an exception, unlike
		// createPartInstance. A null list throws NullPointerException.
		if (!controlledAttrs.isEmpty())
			return null;
		try
		{
			Context iContext = getContext();
			if (iContext==null)
			{
				throw new PLMxModelerException("ProductAuthoring", "Context null");
			}		

			PLMxRepInstanceTemplate tpl = (PLMxRepInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(iContext, iRepresentation.getPLMIdentifier());

			tpl.setVPLMControl(createVPLMControlled);
			
			tpl = (PLMxRepInstanceTemplate) VPLMModelerBaseAuthoringServices.SetPublicAttrAndAddExtOnTemplate(attrs, tpl);
			PLMxRepInstanceEntity instanceEntity = createPLMRepresentationInstanceEntity(tpl, iFatherReference, iRepresentation);

			if( _ACTIVATE_FLUSH_INSTANCES ) {
				flushSession();
				
				String[] ids = new String[1];
				ids[0] = instanceEntity.getPLMIdentifier();
				
			    List loadedPRC = openProductEntitiesWithModelerAttributes(ids, null);
			    instanceEntity = (PLMxRepInstanceEntity) loadedPRC.get(0);
			}

			return instanceEntity;

		} catch (PLMxModelerException e)
		{
			e.printStackTrace();
			return null;
		}

					}
	/**
	 * Create a part along with its attributes
	 * This part version will be VPLMControled
	 * 
	 * @param type The package of the created part
	 * @param attrs The list of the part's attributes
	 * @param controlledAttrs The list of the part's controlled attributes
	 * @return the Created {@link PLMxReferenceEntity}. Can be null.
	 * @throws PLMxModelerException The raised Exception
	 */
	public PLMxReferenceEntity createPart(String type,
			Hashtable attrs,
			Hashtable controlledAttrs)

					throws PLMxModelerException
					{
		return createPart(type, attrs, controlledAttrs, true);

					}
	/**
	 * Aggregates on the father reference an instance of the reference to instantiate.
	 * This instance will be VPLM controlled.
	 *     
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iReferenceToInstantiate The {@link PLMxReferenceEntity} to instantiate
	 * 
	 * @param attrs The list of the part's attributes
	 * @param controlledAttrs The list of the part's controlled attributes
	 * 
	 * @return the Created {@link PLMxRefInstanceEntity}. Can be null.
	 * @throws PLMxModelerException The raised Exception
	 */
	public PLMxRefInstanceEntity createPartInstance(PLMxReferenceEntity iFatherReference,
			PLMxReferenceEntity iReferenceToInstantiate,
			Hashtable attrs,
			Hashtable controlledAttrs)

					throws PLMxModelerException
					{
		return createPartInstance(iFatherReference, iReferenceToInstantiate, attrs, controlledAttrs, true);
					}

	/**
	 * Aggregates on the father reference a representation instance.
	 * This representation instance will be VPLM controlled.
	 *     
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iRepresentation The {@link PLMxRepresentationEntity} to instantiate
	 * 
	 * @param attrs The list of the representation's attributes
	 * @param controlledAttrs The list of the representation's controlled attributes
	 * 
	 * @return the Created {@link PLMxRepInstanceEntity}. Can be null.
	 * @throws PLMxModelerException The raised Exception
	 */
	public PLMxRepInstanceEntity createRepInstance(PLMxReferenceEntity iFatherReference,
			PLMxRepresentationEntity iRepresentation,
			Hashtable attrs,
			Hashtable controlledAttrs)

					throws PLMxModelerException
					{
		return createRepInstance(iFatherReference, iRepresentation, attrs, controlledAttrs, true);
					}

	/**
	 * Create a representation along with its attributes
	 * 
	 * This representation will be VPLMControled
	 * 
	 * @param type The package of the created representation
	 * @param attrs The list of the representation's attributes
	 * @param controlledAttrs The list of the representation's controlled attributes
	 * @param streams The list of the representation's file
	 * @return Created {@link PLMxRepresentationEntity} the representation. Can be null.
	 * @throws PLMxModelerException The raised Exception
	 */
	public PLMxRepresentationEntity createRepresentation(String type,
			Hashtable attrs,
			Hashtable controlledAttrs,
			List streams)

					throws PLMxModelerException
					{
		return createRepresentation(type, attrs, controlledAttrs, streams, true);
					}

	/**
	 * Create a part along with its attributes
	 * 
	 * This part version will NOT be VPLMControled
	 * 
	 * @param type The package of the created part
	 * @param attrs The list of the part's attributes
	 * @param controlledAttrs The list of the part's controlled attributes
	 * 
	 * @return the Created {@link PLMxReferenceEntity}. Can be null.
	 * @throws PLMxModelerException The raised Exception
	 */
	@Override
	public PLMxReferenceEntity createSlavePart(String type,
			Hashtable attrs,
			Hashtable controlledAttrs)
			throws PLMxModelerException
	{
		return createPart(type, attrs, controlledAttrs, false);
	}
	/**
	 * Aggregates on the father reference an instance of the reference to instantiate.
	 * 
	 * This instance will NOT be VPLMControled
	 *     
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iReferenceToInstantiate The {@link PLMxReferenceEntity} to instantiate
	 * 
	 * @param attrs The list of the part's attributes
	 * @param controlledAttrs The list of the part's controlled attributes
	 * 
	 * @return the Created {@link PLMxRefInstanceEntity}. Can be null.
	 * @throws PLMxModelerException The raised Exception from
	 * 				<ul>
	 * 					<li>createPartInstance</li>
	 * 				</ul>
	 */
	@Override
	public PLMxRefInstanceEntity createSlavePartInstance(PLMxReferenceEntity iFatherReference,
			PLMxReferenceEntity iReferenceToInstantiate,
			Hashtable attrs,
			Hashtable controlledAttrs)
			throws PLMxModelerException
	{
		return createPartInstance(iFatherReference, iReferenceToInstantiate, attrs, controlledAttrs, false);
	}

	/**
	 * Aggregates on the father reference a representation instance.
	 * 
	 * This representation instance will NOT be VPLMControled
	 * 
	 * @param iFatherReference The Parent {@link PLMxReferenceEntity}
	 * @param iRepresentation The {@link PLMxRepresentationEntity} to instantiate
	 * 
	 * @param attrs The list of the representation's attributes
	 * @param controlledAttrs The list of the representation's controlled attributes
	 * 
	 * @return the Created {@link PLMxRepInstanceEntity}. Can be null.
	 * 
	 * @throws PLMxModelerException The raised Exception from
	 * 				<ul>
	 * 					<li>createRepInstance</li>
	 * 				</ul>
	 */
	@Override
	public PLMxRepInstanceEntity createSlaveRepInstance(PLMxReferenceEntity iFatherReference,
			PLMxRepresentationEntity iRepresentation,
			Hashtable attrs,
			Hashtable controlledAttrs)
			throws PLMxModelerException
	{
		return createRepInstance(iFatherReference, iRepresentation, attrs, controlledAttrs, false);
	}

	/**
	 * 	Create a representation along with its attributes
	 * 
	 * 	This representation will NOT be VPLMControled
	 * 
	 * @param type The package of the created representation
	 * @param attrs The list of the representation's attributes
	 * @param controlledAttrs The list of the representation's controlled attributes
	 * @param streams The list of the representation's file
	 * 
	 * @return Created {@link PLMxRepresentationEntity} the representation. Can be null.
	 * 
	 * @throws PLMxModelerException The raised Exception from
	 * 				<ul>
	 * 					<li>createRepresentation</li>
	 * 				</ul>
	 */
	@Override
	public PLMxRepresentationEntity createSlaveRepresentation(String type,
			Hashtable attrs,
			Hashtable controlledAttrs,
			List streams)
			throws PLMxModelerException
	{
		return createRepresentation(type, attrs, controlledAttrs, streams, false);
	}
	/**
	 * Update the saved modified attributes of PLMxEntity   
	 *
	 * @param iEntity The Entity to update information
	 * @return The updated entity, or null if no attribute was modified
	 * @throws PLMxModelerException The raising exception
	 * @see IVPLMProductAuthoring#updatePublicAttributes
	 */
	public PLMxEntityDef updatePublicAttributes(PLMxEntityDef iEntity)
			throws PLMxModelerException 
			{
		if (iEntity == null) 
		{
			throw new PLMxModelerException("updatePublicAttributes",
			"Entity to update is null");
		}

		// With no modified attribute, null is returned and the life-cycle modeler is not called.
		// clonePartReference relies on this to skip its flush.
		Map udateInfo = iEntity.getModifiedAttributes();
		// Check if modified attributes exists
		if ((udateInfo == null) || (udateInfo.isEmpty())) 
		{
			return null;
		}
		ILifeCycleOperations dp = (ILifeCycleOperations) getModeler("com.lanvebex.vplm.modeler.implementation.PLMxLifeCycleOperations");

		return dp.updatePublicAttributes(iEntity);
			}
	
	
	/**
	 * Update ONLY In memory the stream of a Representation Entity
	 * This update will be reaplied to the DB only after the flush session 
	 * @param input The Representation Entity to update
	 * @param streams The list of streams to add or update
	 * @throws PLMxModelerException The raising exception
	 */
	public void addOrUpdateStreams(PLMxRepresentationEntity input, List streams)
	    throws PLMxModelerException {
	    this.addOrOverwriteStreams(input, streams);
	}

	/**
	 * Update the Children order of an entity list
	 * 
	 * @param olis The input PLMxEntityItf list whose children are reordered
	 * @param nlis The list of children in their new order
	 * @return The Input list with its children reordered
	 * @throws PLMxModelerException The Raised Exception 
	 * @see IVPLMProductAuthoring#persistChildrenOrder
	 */
	public List<PLMxEntityDef> persistChildrenOrder(List<PLMxEntityDef> olis,
			List<PLMxEntityDef> nlis)
	throws PLMxModelerException
	{
    	return persistPLMChildrenOrder( olis, nlis);
	}

	
	/**
	 * Set the position matrix of an instance. The translation is scaled by 0.001 and
	 * the matrix must be (or be made) an isometry.
	 * 
	 * @param iRef The instance to position
	 * @param iNewTransfo The new position matrix
	 * @throws PLMxModelerException if an input is null or the matrix is not isometric
	 */
	public void setInstancePositionMatrix(PLMxRefInstanceEntity iRef, PLMxRelativeMatrix iNewTransfo) 
		throws PLMxModelerException
	{
		_logger.entry("setInstancePosition");
		
		if(iNewTransfo == null){
			throw(new PLMxModelerException("setInstancePosition", "iNewTransfo is null "));
		}	
	
		if(iRef == null){
			throw(new PLMxModelerException("setInstancePosition", "Instance is null "));
		}
		
		VPLMProductMathTransformation matrixTransfo = computeMathTransfo(iNewTransfo);
	    VPLMProductMathVector p = matrixTransfo.getVector();
	    // Only the translation is scaled; the 3x3 block is left alone. For example, a translation
	    // of (1500, 0, -250) becomes (1.5, 0, -0.25) before the isometry test.
	    p.scalar(0.001);
	    matrixTransfo.setVector(p);
	    boolean isometricTransfo = matrixTransfo.isIsometry();
	    
	    if(!isometricTransfo){
	    	_logger.info("Matrix is not an isometry ... Try the make isometry service");
	    	// makeIsometry runs on a copy, so a failed correction leaves matrixTransfo untouched.
	    	// Only a return value of 1 replaces the transformation, and the replacement is then
	    	// tested again.
	    	VPLMProductMathTransformation copy = new VPLMProductMathTransformation(matrixTransfo);
	    	if(copy.makeIsometry() == 1){
	    		matrixTransfo = copy;
	    		isometricTransfo = matrixTransfo.isIsometry();
	    	}
	    }
	    
	    if(isometricTransfo){
	    	// The stored matrix comes from the transformed coefficients. It therefore carries the
	    	// scaled translation and the 3x3 block in the order produced by computeMathTransfo,
	    	// not the values passed in.
	    	iRef.updateAttribute("V_matrix", new PLMxRelativeMatrix(matrixTransfo.getCoeffs()));
	    	// A fresh UUID in updatestamp marks the instance as changed. putModificationsInLog is
	    	// then given a filter that holds only updatestamp.
	    	iRef.updateAttribute("updatestamp", UUID.getNewUUIDHEXString());

			HashSet<IPLMAttribute> filter= new HashSet<IPLMAttribute>();
			filter.add(PLMxMxIntIPProtection.updatestamp);
			putModificationsInLog(iRef, filter);
	    	
	        _logger.exit("setInstancePosition");
	    }
	    else
	    {
	    	throw(new PLMxModelerException("setInstancePosition", "The following matrix is not isometric : "+iNewTransfo));
	    }
		
	}

	// Builds the math transformation with the 3x3 part of the matrix transposed
	private VPLMProductMathTransformation computeMathTransfo( PLMxRelativeMatrix matrix)
	{
		// The 3x3 block of V_matrix is read transposed. If M[0..8] is a b c / d e f / g h i, then
		// coef[0..8] becomes a d g / b e h / c f i. M[9..11] is copied unchanged as the
		// translation, so the input must hold at least 12 values.
		double[] M = matrix.getValues();
		double[] coef = new double[12];
		coef[0] = M[0];
		coef[1] = M[3];
		coef[2] = M[6];	
		coef[3] = M[1];
		coef[4] = M[4];
		coef[5] = M[7];		
		coef[6] = M[2];
		coef[7] = M[5];
		coef[8] = M[8];		
		coef[9] = M[9];
		coef[10] = M[10];
		coef[11] = M[11];	
		
		VPLMProductMathTransformation result = new VPLMProductMathTransformation(coef);		
		return result;
	}

	
	/**
	 * Replaces the reference of an instance: the instance is duplicated on the new reference,
	 * its effectivity is rerouted and the original instance is deleted
	 * 
	 * @param iInstanceToDuplicate The RefInstance to replace
	 * @param iRefToInstantiate The new reference to instantiate
	 * 
	 * @return The new created RefInstance 
	 * 
	 * @throws PLMxModelerException
	 */
	public PLMxRefInstanceEntity replaceReference(PLMxRefInstanceEntity iInstanceToDuplicate,
			PLMxReferenceEntity iRefToInstantiate)
	throws PLMxModelerException
	{
		_logger.entry("replaceReference");
		_logger.debug("Replacing Reference - InstanceToDuplicate[{}] RefToInstanciate[{}]",
				iInstanceToDuplicate.getPLMIdentifier(), iRefToInstantiate.getPLMIdentifier());
		PLMxRefInstanceEntity newInstance=null;
		boolean bCloneEff=false;
		boolean bRerouteEff=true;
		Context ctx = getContext();

		try 
		{
			// The aggregation BL runs with operation id "ReplaceReference". The init BL runs as
			// "Cloning" with detail "ReplaceReference".
			BLParameters prodnavBLParams = new BLParameters(ctx, "ReplaceReference", null);
			BLParameters prodcmdBLParams = new BLParameters(ctx, "Cloning", "ReplaceReference");

			// Effectivity is rerouted rather than copied, and V_hasPGPRep is kept, because the
			// original instance is deleted right after.
			newInstance = internalDuplicatePartInstance(iInstanceToDuplicate, iRefToInstantiate, bCloneEff, bRerouteEff, false, prodnavBLParams, prodcmdBLParams);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new PLMxModelerException(e,"ProductOperations : replaceReference", "Instance duplication failed");
		}
		
		// This runs only after duplication succeeded. With ibRemovePGP=false, the original's PGP
		// private rep is kept, but its InstanciationValue private rep is still removed.
		internalDeletePartInstance(iInstanceToDuplicate, false);
		
		return newInstance;
	}
	
	
	/**
	 * Clones a reference
	 * 
	 * @param iReferenceToClone The reference to clone
	 * @param iAttributes The attributes, may contain the PLM_ExternalID of the clone
	 * @param ibAutoname true to autoname the clone
	 * @param iPLMSynchroVersioning The synchro versioning context
	 * @param ibKeepVersionFamily true to add the clone to the version family of the original reference
	 * 
	 * @return The cloned reference
	 * 
	 * @throws PLMxModelerException
	 */
	public PLMxReferenceEntity clonePartReference(PLMxReferenceEntity iReferenceToClone,
		Map iAttributes, boolean ibAutoname, IPLMSynchroVersioning iPLMSynchroVersioning, boolean ibKeepVersionFamily)
	throws PLMxModelerException
	{
		_logger.entry("clonePartReference");
		_logger.debug("Cloning Reference - iReferenceToClone[{}] autoname[{}] keepFamily[{}]",
				iReferenceToClone.getPLMIdentifier(),
				ibAutoname, ibKeepVersionFamily);
		
		String[] arrSclonedRef = null; 
		
		String sPLMID=iReferenceToClone.getPLMIdentifier();
		String sExtIDForClone=null;
		String sUserProvidedExtID = null;
		
		// With autonaming, the clone first gets a random UUID as its PLM_ExternalID and is renamed
		// after the init BL. The same path is taken when autoname is off but no non-empty
		// PLM_ExternalID is provided.
		boolean bCloneWithTempID = ibAutoname; // When autoname required, use temporary ID and autoname thereafter

		// If ibAutoname is set to false, check if user provided an external ID for the
		// clone
		if(!bCloneWithTempID){
		  if(iAttributes != null)
		  {
		    Object attrExtId = iAttributes.get(_sPLMExternalIDAttr);
		    if(attrExtId != null)
		      sUserProvidedExtID = (String)attrExtId;
		  }

		  if((sUserProvidedExtID != null) && !sUserProvidedExtID.isEmpty()){
		    sExtIDForClone=sUserProvidedExtID;

		    _logger.debug("Using provided PLM_ExternalID [{}]",
		    		sExtIDForClone);
		  }
		  else{
		     bCloneWithTempID=true; // No PLM_ExternalID provided => use autoname
		     _logger.debug("No PLM_ExternalID provided, forcing autoname");
		  }
		  
		}

	    if(bCloneWithTempID){
	      // use a random UUID as temporary PLM_ExternalID
          sExtIDForClone = java.util.UUID.randomUUID().toString();
          
          _logger.debug("Temporary reference PLM_ExternalID[{}]",
        		  sExtIDForClone);
		}
              		
		PLMxReferenceEntity oClonedReference = null;

		try
		{
	    	PLMxEntityDef[] arrReferenceToClone = new PLMxEntityDef[1];
	    	arrReferenceToClone[0] = iReferenceToClone;
	    	String[] arrSIDForClone = new String[1];
	    	arrSIDForClone[0] = sExtIDForClone;
	    	
			_logger.debug("Start cloning - sExtIDForClone [{}]",
					sExtIDForClone);

			// cloneVersion works on arrays. Exactly one clone id is expected back; any other
			// length fails at the check below.
			arrSclonedRef = cloneVersion(iPLMSynchroVersioning, arrReferenceToClone, arrSIDForClone, ibKeepVersionFamily, false, false);
			
			_logger.trace("...cloned.");
		}
		catch( Exception e)
		{
			e.printStackTrace();
			throw new PLMxModelerException(e,"ProductOperations : clonePartReference", "Unable to clone the input reference");
		}

		if (arrSclonedRef==null || arrSclonedRef.length != 1)
		{
			throw new PLMxModelerException("ProductOperations : clonePartReference", "Unable to clone the input reference");
		}

		try
		{
			_logger.debug("Loading the clone reference...");

			oClonedReference = (PLMxReferenceEntity) openProductEntityWithPublicAttributes(arrSclonedRef[0]);
			
			_logger.trace("... loaded");
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new PLMxModelerException(e,"ProductOperations : clonePartReference", "Unable to load the clone reference");
		}			
		
		if (oClonedReference==null)
		{
			throw new PLMxModelerException("ProductOperations : clonePartReference", "Unable to load the clone reference");
		}


		{
			Object oExtID=null;
			String sExtID= "";
			oExtID = oClonedReference.getAttributes().get(_sPLMExternalIDAttr);
			if (null!=oExtID)
			{
				// A PLMQLNULL value is treated as an empty id, here and in the checks below.
				sExtID=(oExtID instanceof PLMQLNULL)?"":oExtID.toString();
			}
			_logger.debug("Reference loaded - plmid[{}] PLM_ExternalID[{}] (may be temporary)",
					oClonedReference.getPLMIdentifier(), sExtID);
		}

		// -2 stands for "BL not run", so the autoname test below also covers EBOM_NoBLInit=1.
		int intRC = -2; // BL not executed

		if (!_isEBOM_NoBLInit)
		{
			_logger.debug("Init BL activated for clonePartReference (default - can be disabled with export EBOM_NoBLInit=1)");
			{	PLMxReferenceEntity oReferenceToClone=null;
			try
			{
				_logger.debug("Loading the reference to clone for Instance initialization BL...");	
	
				// The source is reopened by its PLMID with public attributes so the BL receives
				// both the clone and its source.
				oReferenceToClone = (PLMxReferenceEntity) openProductEntityWithPublicAttributes(sPLMID);
			
				_logger.trace("... loaded.");
			}
			catch(PLMxModelerException e)
			{
				throw new PLMxModelerException(e,"ProductOperations : clonePartReference","Unable to load the reference to clone");
			}			
			
			try
			{
	
				_logger.debug("Running Initialization BL...");
				
				intRC= VPLMBLWebCoreServices.RunInitializationOnReferenceOrRepReference(
						new BLParameters(getContext(),
								BLIdentificationInitializationServices.IdInit_OperationId.Cloning.toString(),
								BLIdentificationInitializationServices.IdInit_OperationDetail.None.toString()),
								oClonedReference, oReferenceToClone);
				
				_logger.trace("Initialization BL returned [{}]",
						BLDefinitions.getStringForBLRC(intRC));
			}
			catch(Exception e)
			{
				throw new PLMxModelerException(e,"ProductOperations : clonePartReference", "Unable to run the init BL");
			}			
			}
		}
		else
		{
			_logger.info("Init BL not activated for clonePartReference (EBOM_NoBLInit=1)");
		}
				
		{
		Object o_id=null;
		String sNewID= "";
		
		o_id = oClonedReference.getAttributes().get(_sPLMExternalIDAttr);
		if (null!=o_id)
		{
			sNewID=(o_id instanceof PLMQLNULL)?"":o_id.toString();
		}
		// A provided PLM_ExternalID always wins. If the init BL emptied or changed it, the
		// provided value is written back.
		if (!bCloneWithTempID)
		  {
		    //If an ID is Provided ...
		    if (sNewID.isEmpty() || !sNewID.equals(sUserProvidedExtID))
		      {
			_logger.debug("Provided PLM_ExternalID [{}] has been modified by BL execution [{}] . Reapplied...",
					sUserProvidedExtID, sNewID);

			// ... it must be kept
			oClonedReference.updateAttribute(_sPLMExternalIDAttr, sUserProvidedExtID);
		      }
		  }
		else
		{
		    //If ID is auto name ... 
				if (intRC==2 || intRC==-2)
				{
					// Force the autoname when BL did not name the clone
					
					_logger.debug("Autoname required with former services - (BL returned [{}] or not executed because of EBOM variable)",
							BLDefinitions.getStringForBLRC(intRC));
		
					// This branch is reached when the BL returned 2 or did not run, so the clone
					// still carries its temporary UUID. A name is generated from the source type
					// and the clone's discipline. A missing discipline attribute fails; a
					// PLMQLNULL discipline becomes empty.
					o_id = oClonedReference.getAttributes().get(_sDisciplineAttr);
					if (null==o_id)
					{
						throw new PLMxModelerException("ProductOperations : clonePartReference", "Discipline could not be retrieved on cloned Reference [" + sExtIDForClone + "]");
					}
					
					String sDiscipline = (o_id instanceof PLMQLNULL)?"":((String)o_id);

					// Generation is forced, with no package and no attribute map.
					// getOrGeneratePLMExternalID then takes the OCDX path with the type name, and
					// falls back to the default generator on any exception.
					sNewID = getOrGeneratePLMExternalID(PLMIDAnalyser.getTypeName(sPLMID), null, 1, null, true, sDiscipline, "");
					if (sNewID==null)
					{
						throw new PLMxModelerException("ProductOperations : clonePartReference", "PLM_ExternalID not provided and autonaming failed for Refrence [" + sExtIDForClone + "]");
					}
					oClonedReference.updateAttribute(_sPLMExternalIDAttr, sNewID);
				}
				else
				{				
					// For any other BL return code, the BL was expected to name the clone, so an
					// empty id fails here.
					if (sNewID.isEmpty())
					{
						throw new PLMxModelerException("ProductOperations : clonePartReference", "Could not retrieve PLM_ExternalID set by BL for Reference [" + oClonedReference.getPLMIdentifier() + "]");
					}
				}
			
			}
		}
		
		
		{
			Object o_id=null;
			String sNewID= "";
			
			o_id = oClonedReference.getAttributes().get(_sPLMExternalIDAttr);
			if (null!=o_id)
			{
				sNewID=(o_id instanceof PLMQLNULL)?"":o_id.toString();
			}
			// This is the final guard over every branch above: the clone must leave with a
			// non-empty PLM_ExternalID.
			if (sNewID.isEmpty())
			{
				throw new PLMxModelerException("ProductOperations : clonePartReference", "Could not retrieve PLM_ExternalID for Clone Reference [" + oClonedReference.getPLMIdentifier() + "]");
			}

			_logger.info("Clone Reference successfully created - plmid[{}] PLM_ExternalID[{}]",
					oClonedReference.getPLMIdentifier(), sNewID);
		}
		
		_logger.debug("Updating public attributes of clone reference");
		
		// updatePublicAttributes returns null when nothing was modified. The flush therefore runs
		// only when some attribute changed, such as the id rewrite above.
		if (updatePublicAttributes(oClonedReference)!=null)
		{
			_logger.debug("flush required before exiting clonePartReference");
			flushSession();
		}
		else
		{
			_logger.debug("No attribute to update, flush not required");
		}
		return oClonedReference;
	}		

	/**
	 * Clones an instance on its own reference, without BL parameters
	 * 
	 * @param iInstanceToDuplicate The instance to clone
	 * @param ibCloneEffectivity true to copy the effectivity
	 * @return The cloned instance
	 * @throws PLMxModelerException
	 */
	public PLMxRefInstanceEntity clonePartInstance(PLMxRefInstanceEntity iInstanceToDuplicate, boolean ibCloneEffectivity)
		throws PLMxModelerException
	{
		_logger.entry("clonePartInstance (no bl param)");
		
		return clonePartInstance(iInstanceToDuplicate, ibCloneEffectivity, null);
	}

	/**
	 * Clones an instance on its own reference
	 * 
	 * @param iInstanceToDuplicate The instance to clone
	 * @param ibCloneEffectivity true to copy the effectivity
	 * @param iBLParams The BL parameters used for the initialization BL
	 * @return The cloned instance
	 * @throws PLMxModelerException
	 */
	public PLMxRefInstanceEntity clonePartInstance(PLMxRefInstanceEntity iInstanceToDuplicate, boolean ibCloneEffectivity, IPLMTemplateContext iBLParams)
		throws PLMxModelerException
	{
		_logger.entry("clonePartInstance");
		
		// iBLParams must be a BLParameters or null; any other IPLMTemplateContext fails the cast.
		// The aggregation parameters are created inside internalClonePartInstance.
		return internalClonePartInstance(iInstanceToDuplicate, ibCloneEffectivity, null, (BLParameters) iBLParams);
	}

	/**
	 * Clones an instance on its own reference. The operation ids of the BL parameters
	 * are forced to 'InstanceAggregation' and 'Cloning'.
	 * 
	 * @param iInstanceToDuplicate The instance to clone
	 * @param ibCloneEffectivity true to copy the effectivity
	 * @param iBLParamsAggreg The BL parameters for the aggregation BL. Can be null.
	 * @param iBLParamsInit The BL parameters for the initialization BL. Can be null.
	 * @return The cloned instance
	 * @throws PLMxModelerException
	 */
	protected PLMxRefInstanceEntity internalClonePartInstance(PLMxRefInstanceEntity iInstanceToDuplicate, boolean ibCloneEffectivity,
			BLParameters iBLParamsAggreg, BLParameters iBLParamsInit)
		throws PLMxModelerException
	{
		_logger.entry("internalClonePartInstance");
		_logger.debug("Cloning Instance - iInstanceToDuplicate[{}] ibCloneEffectivity[{}] iBLParamsAggreg[{}] iBLParamsInit[{}]",
				iInstanceToDuplicate, ibCloneEffectivity, iBLParamsAggreg, iBLParamsInit);
		
		Context ctx = getContext();
		
		try
		{
			BLParameters aggregBLParams = iBLParamsAggreg;
			if (aggregBLParams==null)
			{
				_logger.trace("No BLParam provided for aggregation check.");
				aggregBLParams = new BLParameters(ctx, "InstanceAggregation", null);
			}
			_logger.debug("Forcing OperationID='InstanceAggregation' for Aggregation BL");
			// The operation ids are forced on caller-supplied objects too, overriding whatever was
			// set on them.
			aggregBLParams.setOperationId("InstanceAggregation");
			
			BLParameters initBLParams = iBLParamsInit;
			if (initBLParams==null)
			{
				_logger.trace("No BLParam for provided init.");
				initBLParams = new BLParameters(ctx);
			}
			_logger.debug("Forcing OperationID='Cloning' for Init BL");
			initBLParams.setOperationId("Cloning");
			
			// The clone is made on the same reference (null), effectivity is not rerouted, and the
			// PGP flag is reset.
			return internalDuplicatePartInstance(iInstanceToDuplicate, null, ibCloneEffectivity, false, true, aggregBLParams, initBLParams);
		}
		catch(Exception e)
		{
			throw new PLMxModelerException(e,"ProductOperations : clonePartInstance", "Instance duplication failed");
		}
	}

	/**
	 * Duplicates an instance under the same father reference, runs the aggregation and
	 * initialization BL, and copies or reroutes the effectivity
	 * 
	 * @param iInstanceToDuplicate The instance to duplicate
	 * @param iRefToInstantiate The reference to instantiate. If null, the reference of the instance is used.
	 * @param ibCloneEffectivity true to copy the effectivity
	 * @param ibRerouteEffectivity true to reroute the effectivity on the new instance
	 * @param ibResetPGP true to reset V_hasPGPRep on the new instance
	 * @param iBLParamsAggreg The BL parameters for the aggregation BL
	 * @param iBLParamsInit The BL parameters for the initialization BL
	 * @return The new instance
	 * @throws PLMxModelerException
	 */
	private PLMxRefInstanceEntity internalDuplicatePartInstance(PLMxRefInstanceEntity iInstanceToDuplicate,
			PLMxReferenceEntity iRefToInstantiate,
			boolean ibCloneEffectivity,
			boolean ibRerouteEffectivity,
			boolean ibResetPGP,
			BLParameters iBLParamsAggreg,
			BLParameters iBLParamsInit)
	throws PLMxModelerException
	{
		_logger.entry("internalDuplicatePartInstance");
		
		if (iInstanceToDuplicate==null)
		{
			_logger.error("Instance to duplicate is null");
			throw new PLMxModelerException("ProductOperations", "Instance to duplicate is null");
		}
		// Effectivity is either copied or rerouted, never both. When both flags are false,
		// configuration handling is skipped entirely.
		if (ibCloneEffectivity && ibRerouteEffectivity)
		{
			_logger.error("Effectivity cannot be duplicated AND rerouted");
			throw new PLMxModelerException("ProductOperations", "Effectivity cannot be duplicated AND rerouted");
		}
		
		PLMxReferenceEntity refToInstantiate = iRefToInstantiate;
		if (refToInstantiate==null)
		{
			// With an active init BL, the reference is reopened with the
			// XCADAssembly/XCADExtension attributes, and this reopened entity is what
			// RunInitializationOnInstance receives below. Otherwise the instance's in-memory
			// reference is used.
			if (iBLParamsInit!=null && iBLParamsInit.isBLActivated())
			{
				_logger.debug("iRefToInstantiate is null --> use already instantiated reference and load it");
				refToInstantiate = (PLMxReferenceEntity) openProductEntityWithModelerAttributes(iInstanceToDuplicate.getReference().getPLMIdentifier(), "XCADAssembly/XCADExtension", false);
			}
			else
			{
				_logger.debug("iRefToInstantiate is null and No init BL --> use already instantiated reference");
				refToInstantiate = iInstanceToDuplicate.getReference();
			}
			if (refToInstantiate==null)
			{
				_logger.error("Reference of iInstanceToDuplicate is null !!");
			}
		}
		
		Context ctx = getContext();
		String sRefPLMID = refToInstantiate.getPLMIdentifier();
		
		_logger.debug("internalDuplicatePartInstance - InstToDuplicate[{}] RefToInstanciate[{}]",
				iInstanceToDuplicate.getPLMIdentifier(), sRefPLMID);
		
		PLMxReferenceEntity fatherReference;
		if (!_NO_MULTI_GET_PROP)
		{
			fatherReference = (PLMxReferenceEntity) openProductEntityWithModelerAttributes(iInstanceToDuplicate.getOwnerPLMIdentifier(), "XCADAssembly/XCADExtension", false);
		}
		else
		{
			fatherReference = (PLMxReferenceEntity) openProductEntityWithModelerAttributes(iInstanceToDuplicate.getOwnerPLMIdentifier());
		}
		
		if (_isEBOM_NoBLAgg)
		{
			_logger.debug("Aggregation BL deactivated (EBOM_NoBLAgg=1)");
		}
		else
		{
			_logger.debug("Running AggregationCheck...");
			// The aggregation check's return code is only logged. Duplication continues whatever
			// value it returns.
			int intRC = VPLMBLWebCoreServices.RunAggregationCheckBL(iBLParamsAggreg, fatherReference, refToInstantiate, iInstanceToDuplicate);
			_logger.debug("AggregationCheck returned [{}]",
					BLDefinitions.getStringForBLRC(intRC));
		}
		
		Hashtable attr = new Hashtable();
		// V_hasInstanciationValue is forced to false on the copy. deleteAssociatedPrivateReps only
		// searches InstanciationValue private reps for instances where this flag is true.
		// V_hasPGPRep is reset only when ibResetPGP is set, which clonePartInstance does and
		// replaceReference does not.
		attr.put(UNICITY_ATTRIBUTE_PMRVALUE, "false");
		if (ibResetPGP)
		{
			attr.put(UNICITY_ATTRIBUTE_PGP, "false");
		}
		
		_logger.trace("Calling duplicateInstance...");
		PLMxRefInstanceEntity newInstance = duplicateInstanceWithAllAttributes(iInstanceToDuplicate, refToInstantiate, attr, false);
		String sNewInstancePLMID = newInstance.getPLMIdentifier();
		_logger.debug("Instance duplicated - New instance [{}]", sNewInstancePLMID);
		
		if (ibCloneEffectivity || ibRerouteEffectivity)
		{
			boolean instHasEffectivity = iInstanceToDuplicate.hasConfigEffectivity();
			boolean instHasStaticMapping = iInstanceToDuplicate.hasConfigStaticMapping();
			if (instHasEffectivity || instHasStaticMapping)
			{
				String sInstancePLMID = iInstanceToDuplicate.getPLMIdentifier();
				try
				{
					IFilterableNavModeler navModeler = (IFilterableNavModeler) getModeler("com.lanvebex.vplm.config.nav.implementation.modeler.FilterableNavModeler");
					IFilterableAuthoringModeler authoringModeler = (IFilterableAuthoringModeler) getModeler("com.lanvebex.vplm.config.authoring.implementation.modeler.FilterableAuthoringModeler");
					if (navModeler==null)
					{
						_logger.error("IFilterableNavModeler not found");
						throw new PLMxModelerException("ProductOperations", "IFilterableNavModeler not found");
					}
					if (authoringModeler==null)
					{
						_logger.error("IFilterableAuthoringModeler not found");
						throw new PLMxModelerException("ProductOperations", "IFilterableAuthoringModeler not found");
					}
					if (ibCloneEffectivity)
					{
						_logger.trace("Copying effectivity");
						authoringModeler.setEffectivityExpression(ctx, sNewInstancePLMID, navModeler.getEffectivityExpression(ctx, sInstancePLMID));
						_logger.debug("Effectivity copied");
					}
					else
					{
						_logger.trace("Rerouting effectivity");
						authoringModeler.rerouteEffectivity(ctx, iInstanceToDuplicate, newInstance);
						_logger.debug("Effectivity rerouted");
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new PLMxModelerException(e,"ProductOperations : replaceReference", "Unable to clone configuration");
				}
			}
			else
			{
				_logger.trace("No effectivity to copy");
			}
		}
		
		try
		{
			if (_isEBOM_NoBLInit)
			{
				_logger.debug("Init BL deactivated (EBOM_NoBLInit=1')");
			}
			else
			{
				_logger.debug("Running InstanceInitialization...");
				int intRC = VPLMBLWebCoreServices.RunInitializationOnInstance(iBLParamsInit, newInstance, fatherReference, refToInstantiate, iInstanceToDuplicate);
				_logger.debug("InstanceInitialization returned [{}]",
						BLDefinitions.getStringForBLRC(intRC));
			}
			return newInstance;
		}
		catch(PLMxModelerException e)
		{
			_logger.error("Initialization BL failed on cloned instance [{}]. Instance will be deleted !",
					sNewInstancePLMID);
			// The copy is deleted so that a failed init BL does not leave it behind; deletion also
			// removes its effectivity and private reps. The original exception is then rethrown.
			// Only a PLMxModelerException triggers this cleanup.
			deletePartInstance(newInstance);
			throw e;
		}
	}

	/**
	 * Deletes a reference or a representation if it is not instantiated
	 * 
	 * @param iEntity The reference or representation to delete
	 * @return true if the entity was deleted
	 * @throws PLMxModelerException
	 */
	public boolean deletePart(PLMxEntityDef iEntity)
		throws PLMxModelerException
	{
		if (iEntity==null)
		{
			throw new PLMxModelerException("ProductOperations : DeletePart", "Input null");
		}
		if (!(iEntity instanceof PLMxReferenceEntity) && !(iEntity instanceof PLMxRepresentationEntity))
		{
			throw new PLMxModelerException("ProductOperations : DeletePart", "Input entity must be a Reference or a Representation");
		}
		// An entity for which existInLog is true is deleted without the reverse-expand check.
		if (existInLog(iEntity.getPLMIdentifier()))
		{
			delete(iEntity);
			return true;
		}
		
		// Only delete when no instance refers to the entity
		PLMxJExpandSet expandSet = reverseExpand(iEntity.getPLMIdentifier(), 1);
		if (expandSet==null)
		{
			throw new PLMxModelerException("ProductOperations : DeletePart", "Enable to check deletion rules");
		}
		IPLMxExpandNode root = (IPLMxExpandNode) expandSet.getRoot();
		// Deletion requires a root with no children at depth 1. A null root returns false without
		// deleting.
		if (root!=null)
		{
			Enumeration children = root.getChildren();
			if (children==null || !children.hasMoreElements())
			{
				delete(iEntity);
				return true;
			}
		}
		return false;
	}

	/**
	 * Remove [0,1] occurrence of an instance. 
	 * 
	 *  Removes the effectivity or static mapping if effectivity or static mapping are set on the instance 
	 *  Removes associated PrivateRep with ScopingObject
	 *  
	 * @param instance The Branch Instance that have to be removed.
	 * 
	 * @throws PLMxModelerException
	 * 
	 * @see internalDeletePartInstance method
	 */
	public void deletePartInstance(PLMxEntityDef instance)
		throws PLMxModelerException
	{
		_logger.entry("deletePartInstance");
		
		internalDeletePartInstance(instance, true);
	}
	
    /**
     * Delete a Part instance
     * 
     * Delete a [0,1] part of an assembly
     *   
     *   - Checks if effectivity or static mapping lines exist to delete them
     *   - Delete the PrivateRep if they exist
     *   - Refuses to delete the instance of a mandatory representation
     *   
     * @param instance  The Instance to delete
     * @param ibRemovePGP remove PGP rep or not
     * 
     * @throws PLMxModelerException Exception from
     * 					<ul>
     * 						<li>getProperties</li>
     * 						<li>getAttributesFromBusinessObject</li>
     * 						<li>The constructor of Exception</li>
     * 					</ul> 
     */
	private void internalDeletePartInstance(PLMxEntityDef instance, boolean ibRemovePGP)
			throws PLMxModelerException
	{
		_logger.entry("internalDeletePartInstance");
		
		Context _iCtx = getContext();
		
		if (instance ==null)
		{
			throw new PLMxModelerException("ProductOperations : DeletePartInstance", "Input null");
		}
		
		boolean isInstance = instance instanceof PLMxRefInstanceEntity;
		boolean isRepInstance = (Object) instance instanceof PLMxRepInstanceEntity;
		
		if (!(isInstance||isRepInstance))
		{
			throw new PLMxModelerException("ProductOperations : DeletePartInstance", "Input entity must be a RefInstance or a RepInstance");
		}
		
		String plmid = instance.getPLMIdentifier();
	
		_logger.info("Deleting instance [{}] ibRemovePGP={}",
				instance.getPLMIdentifier(), String.valueOf(ibRemovePGP));
		
		// Retrieve the effectivity and/or static maping 
 		boolean instHasEffectivity = false;
 		boolean instHasStaticMapping = false;
		
 		if(isInstance)
 		{
			_logger.trace("Input is an Instance");
 			PLMxRefInstanceEntity entInstance = (PLMxRefInstanceEntity)instance;
 			instHasEffectivity = entInstance.hasConfigEffectivity();
 			instHasStaticMapping = entInstance.hasConfigStaticMapping();
 		}
 		else
 		{
			_logger.trace("Input is a RepInstance");
			PLMxRepInstanceEntity entRepInstance = (PLMxRepInstanceEntity) (Object) instance;
 			instHasEffectivity = entRepInstance.hasConfigEffectivity();
 			instHasStaticMapping = entRepInstance.hasConfigStaticMapping();
 		}
		
		// Configured RepInstances are refused. For RefInstances, unsetEffectivityExpression runs
		// when either effectivity or static mapping is present.
		if (instHasEffectivity || instHasStaticMapping)
		{
			// Trying to delete configuration
			if(!isInstance)
			{
				throw new PLMxModelerException("ProductOperations : DeletePartInstance", "Delete of configured RepInstance is not supported");
			}
			else
			{
				_logger.debug("Removing instance effectivity");

				try 
				{	
			    	IFilterableAuthoringModeler modeler = (IFilterableAuthoringModeler) getModeler("com.lanvebex.vplm.config.authoring.implementation.modeler.FilterableAuthoringModeler");
			    	if (modeler==null)
			    	{
			    		throw new PLMxModelerException("ProductOperations", "IFilterableAuthoringModeler not found");
			    	}
			    	_logger.trace("Removing instance effectivity");
			    	
					modeler.unsetEffectivityExpression(_iCtx, plmid);

					_logger.trace("Effectivity removed");
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new PLMxModelerException(e,"ProductOperations : DeletePartInstance","Unable to delete configuration");
				}
			}
		}
		else
		{
			_logger.trace("No effectivity or static mapping to remove");
		}
		
 		// Private reps are searched only for RefInstances whose PLMID is not in the log.
 		// InstanciationValue reps are always considered; PGP reps only when ibRemovePGP is set.
 		if ( isInstance && !existInLog(plmid)) 
		{
			deleteAssociatedPrivateReps((PLMxRefInstanceEntity)instance, ibRemovePGP, true);
 		}
 		else
 		{
			_logger.trace("Operation already logged or not a RefInst -> No PrivateRep to manage");
 		}

 		if (isRepInstance)
 		{
 			String repPLMID = ((PLMxRepInstanceEntity) (Object) instance).getRepPLMIdentifier();
 		
 			String repPID = PLMIDService.convertToPLMID(repPLMID).getPid();
 			
 			try 
 			{
				// A RepInstance of a mandatory representation is never deleted, and an unreadable
				// V_isMandatory also blocks deletion. new Boolean(String) is true only for "true",
				// ignoring case.
				Map attr = NavigationTemplates.getAttributesFromBusinessObject(getContext(), repPID, Arrays.asList("LPAbstractRepReference.V_isMandatory"));
				if ((attr!=null) && (attr.containsKey("LPAbstractRepReference.V_isMandatory")))
				{
					boolean mandatory = new  Boolean((String)attr.get("LPAbstractRepReference.V_isMandatory"));
					if (mandatory)
					{
						throw new PLMxModelerException("ProductOperations : DeletePartInstance", "The Rep Instance : "+plmid+" cannot be deleted because the Representation is Mandatory. The Representation Instance of a 3DPart pattern cannot be deleted");
					}
				}
				else
				{
					throw new PLMxModelerException("ProductOperations : DeletePartInstance", "Internal Common Web Exception error : V_IsMandatory can't be retrieved on the representation ");
				}
			} catch (MatrixException | CommonWebException e) {
				throw new PLMxModelerException("ProductOperations : DeletePartInstance", "Internal Matrix Error : "+e.getMessage());
			}
 		}

 		// This is reached only after effectivity and private reps were handled and the mandatory
 		// check passed.
 		delete(instance);
	}

	
	/** Returns the list of parameters to select when using pathquery in order
	 *  to find the PrivateRep of an instance.
	 *  
	 * @param iSkipRoleAtt true if the role attribute must not be selected
	 * 
	 * @return The list of parameter to select
	 * 
	 * @see <ul>
	 * 			<li>MATRIX_ID</li>
	 * 			<li>PATH_OWNER_ID_SEL</li>
	 * 			<li>PATH_OWNER_TYPE_SEL</li>
	 * 			<li>PATH_OWNER_PID_SEL</li>
	 * 			<li>PATH_OWNER_MID_SEL</li>
	 * 			<li>PATH_OWNER_LID_SEL</li>
	 * 			<li>PATH_OWNER_DISCIPLINE_SEL</li>
	 * 			<li>PATH_ROLE_ATTR_SEL</li>
	 * 		</ul>
	 */
	private StringList getPathQuerySelectListForPrivateRep(Boolean iSkipRoleAtt)
	{
		StringList sl = new StringList();
		sl.add(MATRIX_ID);
		sl.add(PATH_OWNER_ID_SEL); // Select is done on owner. behind the keyword "owner." to select attributes on the path's descriptor (line in table)
		sl.add(PATH_OWNER_TYPE_SEL); // Select is done on owner. behind the keyword "owner." to select attributes on the path's descriptor (line in table)
		sl.add(PATH_OWNER_PID_SEL); // Select is done on owner. behind the keyword "owner." to select attributes on the path's descriptor (line in table)
		sl.add(PATH_OWNER_MID_SEL); // Select is done on owner. behind the keyword "owner." to select attributes on the path's descriptor (line in table)
		sl.add(PATH_OWNER_LID_SEL); // Select is done on owner. behind the keyword "owner." to select attributes on the path's descriptor (line in table)
		sl.add(PATH_OWNER_DISCIPLINE_SEL); // Select is done on owner. behind the keyword "owner." to select attributes on the path's descriptor (line in table)

		// Role is selected only without path types, matching the filter in
		// deleteAssociatedPrivateReps. A null argument throws on unboxing.
		if (!iSkipRoleAtt)
		{
			sl.add(PATH_ROLE_ATTR_SEL); // Select the role attribute of the path
		}
		
		return sl;
	}
	
	
	/**
	 * Build the PLMID string from a V_type (vplmType), PhysicalID, LogicalID and MajorID
	 * To use PLMIDService API, we need PLMID type to be a "package/type", not the V_type.
	 * 
	 * @param ctx
	 * @param vplmType The V_type of the PLM object
	 * @param physicalId The PhyID of the PLM Object
	 * @param logicalId The LogId of the PLM Object
	 * @param majorId The MajorId of the PLM Object
	 * 
	 * @return A string representing the PLMID
	 */
	public String buildPLMID(Context ctx, String vplmType, String physicalId, String logicalId, String majorId) 
	{
		// The V_type is mapped to "package/type" first. The result is null when the PLMID cannot
		// be built.
		String plmType=PLMDictionaryServices.getPLMTypeFromM1Type(ctx, vplmType);
  		PLMIDInterface plmid = PLMIDService.convertToPLMID(plmType, physicalId, logicalId, majorId);
		String ret = null;
		if (plmid!=null)
		{
			ret=plmid.toPLMQLFormat();
		}
		return ret;
	}
	
	/**
	 * Return the attribute value as a String
	 * If value is null or if the attribute doesn't exist in the map, then return nul
	 * 
	 * @param properties The list of the attributes
	 * @param attribute_name The name of the wanted attribute
	 * 
	 * @return attribute value as a String
	 */
	private String getAttributeAsString(Map properties, String attribute_name ){
	  	
	  	if ((null==properties) || (null==attribute_name) )
	  		return null;
	  	
		String v_result = null;
	  	Object o = properties.get(attribute_name);
   		if (null!=o)
   		{
   			v_result = o.toString();
   			// A PLMQLNULL value counts as no value.
   			if (o instanceof PLMQLNULL){
   				v_result=null;
   			}
   		}
   		return v_result;
	}
	
	/**
	 * Delete the PrivateRep associated to the instance
	 * 
	 * @param instance The {@link PLMxRefInstanceEntity}
	 * @param removePGP boolean to remove PGP
	 * @param removePMR boolean to remove PMR
	 * 
	 * @throws PLMxModelerException The raised Exception from
	 *  				<ul>
	 * 						<li>getProperties</li>
	 * 						<li>PathQuery</li>
	 * 						<li>delete</li>
	 * 						<li>The constructor of Exception</li>
	 * 					</ul> 
	 */
	private void deleteAssociatedPrivateReps(PLMxRefInstanceEntity instance, boolean removePGP, boolean removePMR)
			throws PLMxModelerException
	{
		_logger.entry("deleteAssociatedPrivateReps");
		
		if (null==instance)
			return;

		
		String plmid = instance.getPLMIdentifier();
		
		if (!removePGP && !removePMR )
		{
			return;
		}
		
		// Get the needed info on the instance
		
		String v_hasPGPRep = getAttributeAsString(instance.getAttributes(), UNICITY_ATTRIBUTE_PGP);
		String v_haspmr = getAttributeAsString(instance.getAttributes(), UNICITY_ATTRIBUTE_PMRVALUE);
		
		if (null==v_hasPGPRep ||  null==v_haspmr ){
			
			// the attribute values are most of the time there but if not, then, we need to do a get
	
			PLMxJResultSet result;
			try 
			{
				String[] instanceId = new String[1];
				instanceId[0]= plmid;
				
				result = getProperties(instanceId, null);
				if(result.next())
				{
					String attributePgp = result.getTableName()+"."+UNICITY_ATTRIBUTE_PGP;
					v_hasPGPRep = (String)result.getRowValue(attributePgp);
					String attributePmr = result.getTableName()+"."+UNICITY_ATTRIBUTE_PMRVALUE;
					v_haspmr = (String)result.getRowValue(attributePmr);
				}			
				// Both flags are required. A missing one aborts the whole deletion, before any
				// private rep is touched.
				if (null==v_hasPGPRep || null==v_haspmr)
					throw new Exception("Some attribute values are missing.");						
			}
			catch (Exception e) {
				throw new PLMxModelerException(e,"ProductOperations : DeletePartInstance", "Unable to get needed information from Instance");			
			}
		}
		
		_logger.debug("v_hasPGPRep[{}] ibRemovePGP[{}] v_hasPMRRep[{}] ibRemovePMR[{}]",
				v_hasPGPRep, String.valueOf(removePGP), v_haspmr, String.valueOf(removePMR));

		// Do we have to remove one of both possible PrivateRep?
		boolean v_PGPPathToBeAnalysed = removePGP && "true".equalsIgnoreCase(v_hasPGPRep);
		// Each kind is searched only when requested and when its instance flag is "true" (any
		// case). When neither applies, nothing is queried.
		boolean v_PMRPathToBeAnalysed = removePMR && "true".equalsIgnoreCase(v_haspmr);
		
		if (!v_PGPPathToBeAnalysed && !v_PMRPathToBeAnalysed )
		{
			// We do not want to remove any PrivateRep
			_logger.trace("No PrivateRep to remove.");

			return;
		}
		
		// We have to remove at least one PrivateRep (list) -> list the PrivateRep to remove
		Set<String> privateRep_PGP_plmids = new HashSet<String>();
		Set<String> privateRep_PMR_plmids = new HashSet<String>();

		Context iContext = getContext();
		
		IPLMDictionaryPublicFactory DictionaryPublicfactory = new IPLMDictionaryPublicFactory();
		IPLMDictionaryPublicItf dico = DictionaryPublicfactory.getDictionary();						
		try
		{
			// With path types, the PMRToScopingObjectReference2 type selects the paths and Role is
			// not selected. Without them, SemanticRelation paths are filtered on Role below.
			Boolean pathTypesActive = dico.isPathTypesActivated(iContext);
			// build Path query on Target with pattern "*" on "Vault pattern"
			PathQuery psq = new PathQuery();
			psq.setVaultPattern("*");
			
			if (pathTypesActive)
			{
				psq.setPathType(PATH_TYPE_PMRToScopingOject);
			}
			else
			{
				psq.setPathType(PATH_TYPE_SR);
			}


			// paths ending with the instance
			List<String> declaration = new ArrayList<String>();
			declaration.add(PLMIDAnalyser.getPhysicalID(plmid));
			// Only paths whose last element is the instance's physical id are kept.
			psq.setCriterion(PathQuery.ENDS_WITH, declaration);
			
			StringList resultList = getPathQuerySelectListForPrivateRep(pathTypesActive);
			
			// compute query
			short iterationMode = (short) 60;
			PathQueryIterator iter = psq.getIterator(iContext, resultList, iterationMode, null, false);
			try
			{
			while (iter.hasNext())
			{
				PathWithSelect tmpPath = (PathWithSelect) iter.next();

				// Without path types, only paths with the PMRToScopingObject role are kept
				if (pathTypesActive || ROLE_ENUM_PMRToScopingObject.equals(tmpPath.getSelectData(PATH_ROLE_ATTR_SEL)))
				{
					String tmpPathId = tmpPath.getSelectData("id");
					
					String ownerType = tmpPath.getSelectData(PATH_OWNER_TYPE_SEL);
					String ownerpid=tmpPath.getSelectData(PATH_OWNER_PID_SEL);
					String ownerlid=tmpPath.getSelectData(PATH_OWNER_LID_SEL);
					String ownermid=tmpPath.getSelectData(PATH_OWNER_MID_SEL);
					String ownerDiscipline = tmpPath.getSelectData(PATH_OWNER_DISCIPLINE_SEL);

					_logger.trace("PrivateRep found - pid[{}] lid[{}] mid[{}] Discipline[{}] type[{}] pathId[{}]",
							ownerpid,ownerlid,ownermid,ownerDiscipline, ownerType, tmpPathId);
					
					// The owner PLMID is rebuilt from type and ids so deletePrivateRepsList can
					// fetch the rep through getProperties.
					String ownerPLMID = buildPLMID(iContext, ownerType, ownerpid, ownerlid, ownermid);

					// PGP and InstanciationValue disciplines fill separate sets. Using sets drops
					// an owner reached through several paths.
					if( ownerDiscipline.equals(DISCIPLINE_PGP) && v_PGPPathToBeAnalysed){

						privateRep_PGP_plmids.add(ownerPLMID); 

						_logger.trace("PrivateRep to remove - plmid[{}] Discipline[{}]",
								ownerPLMID, ownerDiscipline);
					}
					else if( ownerDiscipline.equals(DISCIPLINE_PMRVALUE) && v_PMRPathToBeAnalysed){

						privateRep_PMR_plmids.add(ownerPLMID); 
						
						_logger.trace("PrivateRep to remove - RepRef["+ ownerPLMID+"] Discipline[" +ownerDiscipline+ "]");
					}	
					else
					{ 
						_logger.trace("PrivateRep NOT TO remove - RepRef["+ ownerPLMID+"] Discipline[" +ownerDiscipline+ "]");
					}
				}
			}
			}
			finally
			{
				iter.close();
			}
		}
		catch (MatrixException e)
		{
			e.printStackTrace();
			throw new PLMxModelerException("ProductAuthoring", "Matrix exception.");
		}
		
		try {
			// Finally delete the PMR & PGP...
			if (privateRep_PGP_plmids.size() > 0)	{
				deletePrivateRepsList(privateRep_PGP_plmids);
			}
			else if (v_PGPPathToBeAnalysed)
			{
				// When an expected kind has no path, this only logs a warning; the other kind is
				// still processed.
				_logger.warn("The list of PGP to remove should not be empty...");
			}
			
			if (privateRep_PMR_plmids.size() > 0){
				deletePrivateRepsList(privateRep_PMR_plmids);
			}
			else if(v_PMRPathToBeAnalysed)
			{
				_logger.warn("The list of PMR to remove should not be empty...");
			}
			
		} catch (Exception e) {
			throw new PLMxModelerException(e,"ProductOperations : DeletePartInstance", "Error while deleting Private Representations");
		}
	}

	/**
	 * Delete a list of PrivateRep
	 * 
	 * @param setOfPLMID The list of plmid of the private Rep to delete
	 * 
	 * @throws Exception if the PrivateRep cannot be retrieved or deleted
	 */
	private void deletePrivateRepsList(Set<String> setOfPLMID) throws Exception
	{
		String[] instanceIds = new String[setOfPLMID.size()];
		int count = 0;
		for (Iterator iterator = setOfPLMID.iterator(); iterator.hasNext();) {
			instanceIds[count] = (String) iterator.next();
			count++;
		}
		
		_logger.trace("["+instanceIds.length+"] PrivateRep to remove");
		
		PLMxJResultSet result = getProperties(instanceIds, null);
		if (result!=null)
		{
			// The row count must equal the number of ids before any delete is logged. A mismatch
			// throws without deleting anything.
			if (result!=null && result.getTotalRows()==instanceIds.length)
			{
				while(result.next())
				{
					_logger.debug("Log delete of PrivateRep["+result.getRowID()+"]");
					
					// log the delete of rep
					delete(result.extractEntityFromRow());
				}
			}
			else
			{
				throw(new Exception("Invalid number of results (" + result.getTotalRows() + ")"));					
			}
		}
		else
		{
			throw(new Exception("getProperties failed"));	
		}
	}
	
	
	/**
	 * Mark an entity as VPLM controlled or not
	 *     
	 * @param entity The {@link PLMxEntityDef} to update
	 * @param iIsVPLMControlled true if VPLM controlled
	 * @throws PLMxModelerException The raised Exception
	 * 
	 */
    public void updateIsVPLMControlled(PLMxEntityDef entity, boolean iIsVPLMControlled)
    throws PLMxModelerException
    {
    	// update the attribute
    	entity.updateAttribute("V_isVPLMControlled", iIsVPLMControlled?"TRUE":"FALSE");
    	
     	// log the handling
    	HashSet<IPLMAttribute> forajoutdanslog=new HashSet<IPLMAttribute>();
    	// The value is written as upper-case "TRUE" or "FALSE", and the log filter holds only
    	// V_isVPLMControlled.
    	forajoutdanslog.add(PLMxMxIntIPProtection.V_isVPLMControlled);
    	
    	putModificationsInLog(entity,forajoutdanslog);
    }

    /**
     * Apply the "newVersion" Sync Operation on the input entity
     * 
     * @param entity The entity to version
     * @return The identifiers of the new versions
     */
    public String[] newVersion(PLMxEntityDef entity)
    		throws PLMxModelerException
    {
    	PLMxEntityDef defs[] = new PLMxEntityDef[1];
    	defs[0]=entity;
    	// A single entity is wrapped in a one-element array. Both overloads use
    	// OP_SynchroVersioning with false as the last argument.
    	return newVersion(PLMxMxIntIPProtection.OP_SynchroVersioning, defs, false);
    }

    /**
     * Apply the "newVersion" Sync Operation on the input entities
     * 
     * @param entity The entities to version
     * @return The identifiers of the new versions
     */
    public String[] newVersion(PLMxEntityDef[] entity)
    		throws PLMxModelerException
    {
    	return newVersion(PLMxMxIntIPProtection.OP_SynchroVersioning, entity, false);
    }


}
