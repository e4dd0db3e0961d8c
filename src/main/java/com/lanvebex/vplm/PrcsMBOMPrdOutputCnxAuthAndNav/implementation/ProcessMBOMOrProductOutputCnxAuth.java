/*
 * Creates and deletes output connections that tie a production system's output port, or an
 * operation, to either an MBOM function reference or a product reference, and creates and deletes
 * the output ports themselves. Each create method checks its inputs and classifies the source
 * through the dictionary. For a port it confirms the port belongs to the source through the
 * navigation interface, then checks the target's kind and skips creation when a connection to the
 * same target physical id already exists. An optional establishment business-logic (BL) check runs
 * next, and the connection is then created through the connection services. Each remove method
 * checks the connection type, finds the owner, optionally runs a deletion-check BL, logs a delete
 * event and then removes the business object. The four BL switches are read from environment
 * variables once, when the class is initialized, and each one is on only when its value is exactly
 * "1".
 */
package com.lanvebex.vplm.PrcsMBOMPrdOutputCnxAuthAndNav.implementation;

import com.lanvebex.i3dx.lwc.LWCTemplate;
import com.lanvebex.i3dx.lwc.LWCTemplateFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.IPLMKweFactoryWithBLs;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdConvertServicesProvider;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.MdExpandBaseServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces.IProcessMBOMOrProductOutputCnxAuthItf;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.interfaces.IProcessMBOMOrProductOutputCnxNavItf;
import com.lanvebex.vplm.IProcessMBOMOrProductOutputCnxMngtItf.services.ProcessMBOMOrProductProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class ProcessMBOMOrProductOutputCnxAuth implements IProcessMBOMOrProductOutputCnxAuthItf {

	/**
	 * Traces entry and exit of every public method and logs each CommonWebException before it is
	 * rethrown.
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	/**
	 * Static, so all instances share it; used to resolve a type name to a class and ask isKindOf
	 * questions about source, port and connection types.
	 */
	private static final IPLMDictionaryPublicItf _dico = (new IPLMDictionaryPublicFactory())
			.getDictionary();

	/**
	 * Answers isKindOf by type name; used for the target and port checks that decide whether a
	 * connection may be created.
	 */
	private final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();
	IKweDictionary kweDico = KweInterfacesServices.getKweDictionary();

	/**
	 * Read once at class initialization, so a change to the environment takes effect only in a new
	 * JVM; null or any value other than "1" leaves the matching BL check off.
	 */
	private static final String isOutputCnxToMBOMCreationBLActivated = System.getenv("OutputCnxToMBOMCreationBL");
	private static final String isOutputCnxToProductCreationBLActivated = System.getenv("OutputCnxToProductCreationBL");
	private static final String isOutputCnxToProductDeletionBLActivated = System.getenv("OutputCnxToProductDeletionBL");
	private static final String isOutputCnxToMBOMDeletionBLActivated = System.getenv("OutputCnxToMBOMDeletionBL");
	
	public static final String attr_physicalID = "physicalid";
	public static final String attr_type = "type";
	public static final String attr_kind = "kind";
	
	/**
	 * Semantic pair for the two connection ends; the target reuses the source's value, so both
	 * ends carry "Reference".
	 */
	private static final String _semanticSource = "Reference";
	private static final String _semanticTarget = _semanticSource;
	/**
	 * Role of the source end; it is paired with the MBOM or the product target role depending on
	 * which create method builds the role table.
	 */
	private static final String _roleSource = "DEL_LinkToSystemIOPort";
	private static final String _roleTargetMBOM = "DEL_LinkToMBOM";
	private static final String _roleTargetProduct= "DEL_LinkToProduct";

	/**
	 * Connection class names, used to resolve the link class at creation and as the isKindOf test
	 * that a remove method requires before it deletes anything.
	 */
	private static final String _typeOutputCnxToMBOM = "DELLmiProductionSystemOutputCnxToMBOM";
	private static final String _typeOutputCnxToProduct= "DELLmiProductionSystemOutputCnxToProduct";

	/**
	 * Description written to the event log before a connection is removed.
	 */
	private static final String EVENT_DELETE_DESC = "A  Delete operation has been performed.";
	
    /**
     * Relation names passed to both the establishment and the deletion-check BL, so one relation
     * name serves both checks for a given target kind.
     */
    private static final String _relationNameBLForProduct = "DELLinkToProduct";

    private static final String _relationNameBLForMBOM = "DELLinkToMBOM";
	
	/**
	 * Returns invalidArg for a bad source/port/target combination, ILAlreadyExistingSolved when a
	 * connection to the same target already exists, failedInBL or notAuthorizedByBL when the BL
	 * refuses, and succeeded or failed after the creation call; null ctx, source, target or
	 * attributes throw a CommonWebException instead.
	 */
	@Override
	public LinkOutputAndErrorInfo createOutputCnxToMBOM(Context ctx, INavBusObject source, INavBusObject target,
			INavBusObject outputPort, Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributeToSet)
					throws CommonWebException, Exception
	{
		_log.entry(ctx, source, target, outputPort);
		LinkOutputAndErrorInfo res = null;
		try
		{
					// outputPort is deliberately left out of this check: it is required for
					// production system sources and forbidden for operation sources, which is
					// enforced below.
					if (null == ctx|| null == source || null == target || null == attributeToSet) {
						throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IProcessMBOMOrProductOutputCnxAuthItf.createOutputCnxToMBOM null or empty or mismatched input arguments");
					}

					// Checker and initialization variables
					String sourceType = this.getType(source);
					String portType = null;
					boolean isSourcePort = false;
					boolean isCorrectPort = false;
			
					// Supplies the source's output port list and the existing connections looked
					// up for the duplicate check.
					IProcessMBOMOrProductOutputCnxNavItf proccessOutputCnxNav = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxNavItf();
					
					IPLMDictionaryPublicClassItf ctsReftyp = _dico.getClass(ctx, sourceType);
					
					// ***** Source *****

					List<INavBusObject> cnxTargets =  new ArrayList<>();
					cnxTargets.add(target);
					List<INavBusObject> cnxSources = new ArrayList<>();

					// check port ownership
					if (ctsReftyp.isKindOf(ctx, "DELLmiProductionSystemReference")) {
						isSourcePort = true;
						// Added before the early return so that an invalidArg result still reports
						// the port that was passed.
						cnxSources.add(outputPort);
						// Quality control process references pass the production system kind test,
						// so they are rejected here explicitly, as is a missing port.
						if (outputPort == null || ctsReftyp.isKindOf(ctx, "DELLmiQtyControlProcessReference")) {
							return new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.invalidArg);
						}

						// portType drives the target check below; here it is the port's own type.
						portType = ((IOxIdentifiable)outputPort).getOxid().getType();
						List<INavBusObject> portList = proccessOutputCnxNav.getOutputPortList(ctx,source);

						// Linear scan comparing physical ids that stops at the first match; if the
						// port is not in the source's list, isCorrectPort stays false and the
						// target check yields invalidArg.
						for (int cpt = 0; cpt<portList.size() && !isCorrectPort;cpt++)
						{
							if(getPID(portList.get(cpt)).equals(getPID(outputPort)))
							{
								isCorrectPort = true;
							}
						}
					}
					else if (ctsReftyp.isKindOf(ctx, "DELLmiOperationReference")) {
						cnxSources.add(source);
						if(outputPort != null)
						{
							return new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.invalidArg);
						}
						
						// portType is the operation's own type, so the target check accepts it
						// through its operation branch without any ownership test.
						portType = ((IOxIdentifiable)source).getOxid().getType();
						
					}
					// **** Construction of connection information ****
					IPLMDictionaryPublicClassItf linkType = _dico.getClass(ctx, _typeOutputCnxToMBOM);
					
					if(isSourcePort)
					{
						cnxSources.add(outputPort);
					}
					else
					{
						cnxSources.add(source);
					}
					// Passed as null to the creation call, so no extension interface is applied to
					// the new connection.
					IPLMDictionaryPublicInterfaceItf linkInterface = null;
					IBLParameters adapterInput =  null;
					// ***** Target  *****
					String targetType = ((IOxIdentifiable)target).getOxid().getType();
					
					// Creation needs a function reference target plus either an operation source
					// or an IO port owned by the source; for example, a valid port type with
					// isCorrectPort false falls to invalidArg.
					if(_dicoServices.isKindOf(ctx, targetType, "DELFmiFunctionReference") && (_dicoServices.isKindOf(ctx, portType, "DELLmiOperationReference") || (_dicoServices.isKindOf(ctx, portType, "DELLmiProdSystemIOPort") && isCorrectPort)))
					{
						boolean alreadyExisting = false;
						
						List<List<Object>> existingList = new ArrayList<List<Object>>();
						
						List<INavBusObject> sources = new ArrayList<>();
						List<List<INavBusObject>> linkList = null;
						// Existing connections are searched from the same end that will become the
						// new connection's start, so a port and its owning system are checked
						// separately.
						if(isSourcePort)
						{
							sources.add(outputPort);
							linkList = proccessOutputCnxNav.getOutputCnxToMBOMFromSourcePort(ctx, sources);
							
						}
						else
						{	
							sources.add(source);
							linkList = proccessOutputCnxNav.getOutputCnxToMBOMFromSourceOperation( ctx, sources);
						}
						
						// A single source was queried, so only the first list of results is read;
						// a null or empty list means nothing to compare.
						List<INavBusObject> linkCnx = linkList.get(0);
						if(null != linkCnx && ! linkCnx.isEmpty())
						{
							Oxid targetOXID = getOxid(target);
							
							List<LinkRelationInformation> listTarget = proccessOutputCnxNav.getTargetRefListFromOutputCnxToMBOM(ctx, linkCnx, new boolean[] {false,false});
							
							// A link counts as a duplicate only when it points at exactly one list
							// holding exactly one object whose physical id equals the target's;
							// the loop stops at the first duplicate.
							for(int i=0;i<listTarget.size() && ! alreadyExisting;i++)
							{		
								LinkRelationInformation link = listTarget.get(i);
								if(link != null)
								{
									List<List<INavBusObject>> elt = link.getPointedObjects();
									if(elt.size() == 1)
									{
										if(elt.get(0).size() == 1)
										{
											INavBusObject NavBusTarget = elt.get(0).get(0);
											if (null != NavBusTarget)
											{
												if(getOxid(NavBusTarget).getPhysicalid().equals(targetOXID.getPhysicalid()))
												{
													alreadyExisting = true;
												}
											}
										}
									}
								}
							}
						}
						
						if(! alreadyExisting)
						{
							// *** Creation check BL ***
							boolean cnxCreation = true;
		            
							// The establishment BL runs only when its environment switch is "1";
							// otherwise cnxCreation stays true and creation proceeds directly.
							if( isOutputCnxToMBOMCreationBLActivated != null && isOutputCnxToMBOMCreationBLActivated.equals("1")) {
	 
								List<INavBusObject> BLsource= new ArrayList<>();
								List<INavBusObject> BLtarget = null;
								if(isSourcePort)
								{
									BLsource.add(outputPort);
								}
								else
								{
									BLsource.add(source);
								}
					            List<INavBusObject> BLtargets = new ArrayList<>();
					            BLtargets.add(target);
					            
					            // The source reference is passed as the context object even when
					            // the BL source list holds the port.
					            MdAuthoringBaseServices.BLoutput BLres = MdAuthoringBaseServices.runEstablishmentBL(ctx, _relationNameBLForMBOM, source, BLsource, BLtargets);
					            // A negative code gives failedInBL and code 2 gives
					            // notAuthorizedByBL, both carrying the BL message and NLS info;
					            // any other code, including 0, leaves cnxCreation true, so rc 1
					            // creates the connection.
					            int Code = BLres.getRc();
					            String BLMessage = BLres.getMessage();
					            String NlsKey = BLres.getNlsMessageInfos();
					            // BL Error
					            if (Code < 0) {
					                // 	technical error
					            	cnxCreation = false;
					            	res= new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.failedInBL,BLMessage,Code,NlsKey);
					            } else if (Code == 2) {
					            	// functional error
					            	cnxCreation = false;
					            	res= new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.notAuthorizedByBL,BLMessage,Code,NlsKey);
					            } else if (Code > 0) {
					            	// no error
					            	cnxCreation = true;
					            }
							}
							if(cnxCreation)
							{
								// ** Construction of Table Node Semantic **
								List<String> tempList = new ArrayList<>(2);
								tempList.add(_semanticSource);
								tempList.add(_semanticTarget);
								List<List<String>> semantiqueEntry = new ArrayList<List<String>>(); 
								semantiqueEntry.add(tempList);
								
								// ** Construction of Table Node roles **
								List<String> tempList2 = new ArrayList<>(2);
								tempList2.add(_roleSource);
								tempList2.add(_roleTargetMBOM);
								List<List<String>> rolesEntry = new ArrayList<List<String>>(1); 
								rolesEntry.add(tempList2);		
								
								// The sixth argument of the creation call holds the owning source
								// reference and the ninth holds one [start, target] pair; the
								// returned list replaces targets2 and its first element is taken
								// as the new connection.
								List<List<INavBusObject>> sources2 = new ArrayList<>(1);
								List<INavBusObject> targets2 = new ArrayList<>(1);
								
								targets2.add(source);
								
								List<INavBusObject> tempList3 = new ArrayList<>(2);
								if(isSourcePort)
								{
									tempList3.add(outputPort);
								}
								else
								{
									tempList3.add(source);
								}
								tempList3.add(target);
					            sources2.add(tempList3);
					            
								List<INavBusObject> outputConnections = new ArrayList<>();
					            
					            IBLParameters init = null;
					            List<IPLMDictionaryPublicInterfaceItf> links_dico_interface = new ArrayList<IPLMDictionaryPublicInterfaceItf>();
					           
					            // attributeToSet is the only row of the attribute table, so it
					            // applies to the single connection being created.
					            List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> linkAttributeTable = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
					            linkAttributeTable.add(attributeToSet);
					            

								targets2 = MdBOWithNODelegationServices.createPLMConnectionsBetweenReferences(ctx, init, linkType, linkInterface, outputConnections, targets2, linkAttributeTable, null, sources2, semantiqueEntry, rolesEntry);	
								
								INavBusObject outputCnx = targets2.get(0);
								// A null first element means the creation call produced no
								// connection, reported as failed rather than thrown.
								if(null != outputCnx)
								{
									res = new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.succeeded,outputCnx);
								}
								else
								{
									res = new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.failed);
								}
							}
						}
						else
						{
							// already existing
							res = new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved);
						}

					}
					else
					{
						// Reached when the target is not a function reference or the port check
						// failed.
						res = new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.invalidArg);
					}
		}
		catch(CommonWebException e)
		{
			_log.catching(e);
			throw e;
		}
		_log.exit(res);
		return res; 
	}

	/**
	 * Same flow as the MBOM creation, but the target must be a product (VPMReference) and the
	 * product lookups, role, connection class, BL relation and BL switch are used; returns the
	 * same set of statuses and throws on null ctx, source, target or attributes.
	 */
	@Override
	public LinkOutputAndErrorInfo createOutputCnxToProduct(Context ctx, INavBusObject source, INavBusObject target,
			INavBusObject outputPort, Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributeToSet)
					throws CommonWebException, Exception
	{
		_log.entry(ctx, source, target, outputPort);
		LinkOutputAndErrorInfo res = null;
		try
		{
			if (null == ctx|| null == source || null == target || null == attributeToSet) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IProcessMBOMOrProductOutputCnxAuthItf.createOutputCnxToProduct null or empty or mismatched input arguments");
			}

			// Checker and initialization variables
			String sourceType = this.getType(source);
			String portType = null;
			boolean isSourcePort = false;
			boolean isCorrectPort = false;
			
			IProcessMBOMOrProductOutputCnxNavItf proccessOutputCnxNav = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxNavItf();
			
			IPLMDictionaryPublicClassItf ctsReftyp = _dico.getClass(ctx, sourceType);
			
			// *************************
			// ** SOURCE DECLARATION ***
			// *************************
			List<INavBusObject> cnxTargets =  new ArrayList<>();
			cnxTargets.add(target);
			List<INavBusObject> cnxSources = new ArrayList<>();
			// check port ownership
			if (ctsReftyp.isKindOf(ctx, "DELLmiProductionSystemReference")) {
				isSourcePort = true;
				cnxSources.add(outputPort);
				if (outputPort == null || ctsReftyp.isKindOf(ctx, "DELLmiQtyControlProcessReference")) {
					return new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.invalidArg);
				}

				portType = ((IOxIdentifiable)outputPort).getOxid().getType();
				List<INavBusObject> portList = proccessOutputCnxNav.getOutputPortList(ctx,source);

				// Stops at the first port whose physical id equals the given port's; no match
				// leaves isCorrectPort false.
				for (int cpt = 0; cpt<portList.size() && !isCorrectPort;cpt++)
				{
					if(getPID(portList.get(cpt)).equals(getPID(outputPort)))
					{
						isCorrectPort = true;
					}
				}
			}
			else if (ctsReftyp.isKindOf(ctx, "DELLmiOperationReference")) {
				cnxSources.add(source);
				if(outputPort != null)
				{
					return new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.invalidArg);
				}
				portType = ((IOxIdentifiable)source).getOxid().getType();
			}
			
			
            IPLMDictionaryPublicClassItf linkType = _dico.getClass(ctx, _typeOutputCnxToProduct);
		
            if(isSourcePort)
            {
            	cnxSources.add(outputPort);
            }
            else
            {
            	cnxSources.add(source);
            }
			IPLMDictionaryPublicInterfaceItf linkInterface = null;
			IBLParameters adapterInput =  null;
			// ***** Target  *****
			String targetType = ((IOxIdentifiable)target).getOxid().getType();
			// Accepts a product target with either an operation source or an IO port owned by the
			// source; anything else falls to invalidArg.
			if(_dicoServices.isKindOf(ctx, targetType, "VPMReference") && (_dicoServices.isKindOf(ctx, portType, "DELLmiOperationReference") || (_dicoServices.isKindOf(ctx, portType, "DELLmiProdSystemIOPort") && isCorrectPort)))
			{
				boolean alreadyExisting = false;
					
				List<List<Object>> existingList = new ArrayList<List<Object>>();
				
				List<INavBusObject> sources = new ArrayList<>();
				List<List<INavBusObject>> linkList = null;
				if(isSourcePort)
				{
					sources.add(outputPort);
					// Existing product connections are looked up from the same end that will start
					// the new connection.
					linkList = proccessOutputCnxNav.getOutputCnxToProductfromSourcePort(ctx, sources);
					
				}
				else
				{	
					sources.add(source);
					linkList = proccessOutputCnxNav.getOutputCnxToProductfromSourceOperation( ctx, sources);
				}
				
				// One source was queried, so only the first result list is examined.
				List<INavBusObject> linkCnx = linkList.get(0);
				if(null != linkCnx && ! linkCnx.isEmpty())
				{
					Oxid targetOXID = getOxid(target);
					
					List<LinkRelationInformation> listTarget = proccessOutputCnxNav.getTargetRefListFromOutputCnxToProduct(ctx, linkCnx, new boolean[] {false,false});
					
					// Duplicate only when a link points at one list with one object whose physical
					// id matches the target's; the scan stops at the first match.
					for(int i=0;i<listTarget.size() && ! alreadyExisting;i++)
					{		
						LinkRelationInformation link = listTarget.get(i);
						if(link != null)
						{
							List<List<INavBusObject>> elt = link.getPointedObjects();
							if(elt.size() == 1)
							{
								if(elt.get(0).size() == 1)
								{
									INavBusObject NavBusTarget = elt.get(0).get(0);
									if (null != NavBusTarget)
									{
										if(getOxid(NavBusTarget).getPhysicalid().equals(targetOXID.getPhysicalid()))
										{
											alreadyExisting = true;
										}
									}
								}
							}
						}
					}
				}
					if(! alreadyExisting)
					{
						// *** Creation check BL ***
						boolean cnxCreation = true;
							
						// Product establishment BL is consulted only when its environment switch
						// is exactly "1".
						if( isOutputCnxToProductCreationBLActivated != null && isOutputCnxToProductCreationBLActivated.equals("1")) {
	
							List<INavBusObject> BLsource= new ArrayList<>();
							List<INavBusObject> BLtarget = null;
							if(isSourcePort)
							{
								BLsource.add(outputPort);
							}
							else
							{
								BLsource.add(source);
							}
					         List<INavBusObject> BLtargets = new ArrayList<>();
					          BLtargets.add(target);
					         
					         MdAuthoringBaseServices.BLoutput BLres = MdAuthoringBaseServices.runEstablishmentBL(ctx, _relationNameBLForProduct, source, BLsource, BLtargets);
					         // Negative code means failedInBL, code 2 means notAuthorizedByBL;
					         // every other code lets creation go on.
					         int Code = BLres.getRc();
					         String BLMessage = BLres.getMessage();
					         String NlsKey = BLres.getNlsMessageInfos();
					         // BL Error
					         if (Code < 0) {
					         	// 	technical error
					         	cnxCreation = false;
					         	res= new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.failedInBL,BLMessage,Code,NlsKey);
					         } else if (Code == 2) {
					         	// functional error
					         	cnxCreation = false;
					         	res= new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.notAuthorizedByBL,BLMessage,Code,NlsKey);
					         } else if (Code > 0) {
					         	// no error
					         	cnxCreation = true;
					         }
						}
						if(cnxCreation)
						{
							// ** Construction of Table Node Semantic **
							List<String> tempList = new ArrayList<>(2);
							tempList.add(_semanticSource);
							tempList.add(_semanticTarget);
							List<List<String>> semantiqueEntry = new ArrayList<List<String>>(1); 
							semantiqueEntry.add(tempList);
							
							// ** Construction of Table Node roles **
							List<String> tempList2 = new ArrayList<>(2);
							tempList2.add(_roleSource);
							tempList2.add(_roleTargetProduct);
							List<List<String>> rolesEntry = new ArrayList<List<String>>(1); 
							rolesEntry.add(tempList2);		
							
							// Here sources2 holds the owning source and targets2 the [start,
							// target] pair; they occupy the same argument positions as in the MBOM
							// creation, and the returned list replaces sources2.
							List<INavBusObject> sources2 = new ArrayList<>(1);
							List<List<INavBusObject>> targets2 = new ArrayList<>(1);
							
							sources2.add(source);
							
							List<INavBusObject> tempList3 = new ArrayList<>(2);
							
							if(isSourcePort)
							{
								tempList3.add(outputPort);
							}
							else
							{
								tempList3.add(source);
							}
							tempList3.add(target);
				            targets2.add(tempList3);
				            
							List<INavBusObject> outputConnections = new ArrayList<>();
				            
				            IBLParameters init = null;
				            List<IPLMDictionaryPublicInterfaceItf> links_dico_interface = new ArrayList<IPLMDictionaryPublicInterfaceItf>();
				           
				            List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> linkAttributeTable = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf, Object>>();
				            linkAttributeTable.add(attributeToSet);
				            
						   

							sources2 = MdBOWithNODelegationServices.createPLMConnectionsBetweenReferences(ctx, init, linkType, linkInterface, outputConnections, sources2, linkAttributeTable, null, targets2, semantiqueEntry, rolesEntry);	
							
							// The first returned element is the created connection; null gives
							// failed status.
							INavBusObject outputCnx = sources2.get(0);
							if(null != outputCnx)
							{
								res = new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.succeeded,outputCnx);
							}
							else
							{
								res = new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.failed);
							}
						}
					}
					else
					{
						// already existing
						res = new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.ILAlreadyExistingSolved);
					}

				}
				else
				{
					// Reached when the target is not a product reference or the port does not
					// belong to the source.
					res = new LinkOutputAndErrorInfo(cnxSources, cnxTargets, LinkOutputAndErrorInfo.status.invalidArg);
				}
			}
			catch(CommonWebException e)
			{
				_log.catching(e);
				throw e;
			}
			_log.exit(res);
			return res;
	}

	/**
	 * Creates one IO port under a production system reference through the knowledge factory and
	 * returns it as a navigation object; quality control processes and any other source kind throw
	 * badInput, and a null template from the factory makes the method return null.
	 */
	@Override
	public INavBusObject createOutputPort(Context ctx, INavBusObject source) throws CommonWebException, Exception
	{
		_log.entry(ctx, source);
		INavBusObject res = null;
		try
		{
			if (null == ctx|| null == source) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IProcessMBOMOrProductOutputCnxAuthItf.createOutputPort null or empty or mismatched input arguments");
            }
			
			String sourceType = this.getType(source); 
			
			IPLMDictionaryPublicClassItf temp = _dico.getClass(ctx, sourceType);
			
			// Quality control process references are excluded even though they pass the production
			// system kind test.
			if ( temp.isKindOf(ctx, "DELLmiProductionSystemReference") && ! temp.isKindOf(ctx, "DELLmiQtyControlProcessReference")) {
						
				// Initialization informations
				List<INavBusObject> sources = null;
				LWCTemplateFactory policyHandler = new LWCTemplateFactory();
	
				Map context_info = null;
				IPLMKweFactoryWithBLs portfactory = KweInterfacesServices.getPLMKweFactoryWithBLs();
	                        
				String type_parent = "DELLmiProdSystemIOPort";
				
	         	// *************************************************
		     	// Creation context
				// *************************************************
				String Reference_OperationID = "New";
				String Reference_OperationDetail = "Create";
				context_info = new HashMap<>();
				IKweValueFactory _dfactoryElem = KweInterfacesServices.getKweValueFactory();
			
			
				context_info.put("OperationId", _dfactoryElem.createString(ctx,Reference_OperationID));
				context_info.put("OperationDetail", _dfactoryElem.createString(ctx,Reference_OperationDetail));
	                           
				    
	    	     // Defining source object
				sources = new ArrayList<>();
				sources.add(source);
				// The factory takes kernel wrappers, so the source is converted first and the
				// first converted element becomes the port's owner.
				List<?> sourcesListe = MdConvertServicesProvider.getConvertServices().convertINavBusObjectsInLWCKweKernelObjectWrappers(ctx, sources);
				// Creating the port
				IKweInstance res2 = portfactory.createPort(ctx, policyHandler, context_info, type_parent, null , null, null, (IKweInstance) sourcesListe.get(0));
				
				if( null != res2 )
				{
	
					// init atribute value
					LWCTemplate currenttemp = (LWCTemplate) res2;
		    		// The attribute name is qualified by the port type, giving
		    		// DELLmiProdSystemIOPort.V_PathDirection, and it is set on the template before
		    		// doCreate runs.
		    		currenttemp.setAttributeValue(ctx,type_parent +".V_PathDirection","2");
		    		
		    		IKweInstance createName = null; 
	    		    if (null == createName) {
	    				// doCreate returns the new object's id; a null or empty id throws
	    				// creationFailed instead of returning.
	    				String portID = currenttemp.doCreate();
			    	     if (null != portID && !portID.isEmpty()) {
			    	         IKweType cptType =   currenttemp.getType();
			    	         INavBusProvider navbusprovider = NavigationServicesProvider.getNavBusProvider();
			    	         try
			    	         {
			    	        	 // The Oxid is built from the returned id, the template type's
			    	        	 // string form and the business-object kind, then wrapped as a
			    	        	 // navigation object.
			    	        	 Oxid oxidCurrentPort = new Oxid(portID, cptType.toString(), BaseKind.businessobject);

			    	        	 INavBusObject cpt = navbusprovider.createNavBusObject(ctx, oxidCurrentPort);

		    	                 res = cpt;
			    	         }
			    	         catch(CommonWebException e)
			    	         {
			    	        	 // An Oxid or wrapping failure is rethrown with its cause kept
			    	        	 // under a new message.
			    	        	 throw new CommonWebException("Oxid creation fails", e);	
			    	         }		    
			    	     } 
			    	     else if (null == createName)
	    	             {
	    	    	        throw new CommonWebException(CommonWebException.creationtFailed_ErrorCode,"Error : We didn't succeed to create Output port");
	    	             }
	    		 				    	 
	    		 	}
	    	     }
				
				}
				else
				{
	                // Raised for sources that are not a production system reference or are quality
	                // control processes.
	                throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IProcessMBOMOrProductOutputCnxAuthItf.createOutputPort Invalid input arguments");
				}
		}
		catch(CommonWebException e)
		{
			_log.catching(e);
			throw e;
		}
		_log.exit(res);
		return res; 
	}

	/**
	 * Removes a port by physical id directly through the matrix API; only IO port types are
	 * accepted, and no BL check or event log is involved.
	 */
	@Override
	public void deleteOutputPort(Context ctx, INavBusObject source) throws CommonWebException, Exception
	{
		_log.entry(ctx, source);
		try
		{
			if (null == ctx|| null == source) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IProcessMBOMOrProductOutputCnxAuthItf.deleteOutputPort null or empty or mismatched input arguments");
            }
			
			String sourceType = this.getType(source); 
	
			// PORT TYPE CHECKING
	        IPLMDictionaryPublicClassItf temp = _dico.getClass(ctx, sourceType);
			
	        // Anything that is not an IO port kind is refused before removal is attempted.
	        if ( ! temp.isKindOf(ctx, "DELLmiProdSystemIOPort")) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IProcessMBOMOrProductOutputCnxAuthItf.deleteOutputPort input arguments of Wrong Type");
            }				
			
			// Removal runs on the port's physical id; a MatrixException from remove propagates
			// without the catching log, since only CommonWebException is caught.
			new matrix.db.BusinessObject(getPID(source)).remove(ctx);
			
		}
		catch(CommonWebException e)
		{
			_log.catching(e);
			throw e;
		}
		
		return; 
	}

	/**
	 * Deletes a product output connection after an optional deletion-check BL; if the object is
	 * not that connection kind, nothing happens and null is returned.
	 */
	@Override
	public LinkOutputAndErrorInfo removeOutputCnxToProduct(Context ctx, INavBusObject outputCnx)
			throws CommonWebException, Exception
	{
		_log.entry(ctx, outputCnx);
		LinkOutputAndErrorInfo res = null;

		try
		{
			if (null == ctx|| null == outputCnx) {
                throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IProcessMBOMOrProductOutputCnxAuthItf.removeOutputCnxToProduct null or empty or mismatched input arguments");
            }
			
			 List<INavBusObject> outputSources = new ArrayList<>(1);
			 List<INavBusObject> outputTargets = new ArrayList<>();
			
			 boolean cnxDeletion = true;
			 int BLCode = 0;
			 String BLMessage = null;
			 String	NlsKey= null;
			 
			 
			 String cnxType = this.getType(outputCnx);
			 
			 IPLMDictionaryPublicClassItf temp = _dico.getClass(ctx, cnxType);
			 
			 if(temp.isKindOf(ctx, _typeOutputCnxToProduct))
			 {
				 List<INavBusObject> tempList = new ArrayList<>(1);
				 tempList.add(outputCnx);
				 // The owner is needed both as the BL source and as the owner recorded with the
				 // delete event.
				 List<INavBusObject> ownerFromPLMConnectionList = MdExpandBaseServicesProvider.getMdExpandBaseServices().getOwnerFromPLMConnectionList(ctx, tempList);
				 
				// *** Deletion check BL ***
				if( isOutputCnxToProductDeletionBLActivated != null && isOutputCnxToProductDeletionBLActivated.equals("1")) {
						
					IProcessMBOMOrProductOutputCnxNavItf proccessOutputCnxNav = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxNavItf();
						
					// Targets are read from the connection itself so the BL sees what the
					// connection points at.
					List<LinkRelationInformation> listTarget = proccessOutputCnxNav.getTargetRefListFromOutputCnxToProduct(ctx, tempList, new boolean[] {false,false});
				           
				    for(int i=0;i<listTarget.size();i++)
				    {		
				    	LinkRelationInformation link = listTarget.get(i);
				    	if(link != null)
			            {
				    		List<List<INavBusObject>> elt = link.getPointedObjects();
				    		// Each pass replaces outputTargets, so it ends up holding the last
				    		// pointed list of the last non-null link.
				    		for(int j = 0; j<elt.size();j++)
				    		{
				    			outputTargets = elt.get(j);
				    		}
			            }
			        }
				               
				    outputSources.add(ownerFromPLMConnectionList.get(0));
				            
					MdAuthoringBaseServices.BLoutput BLres = MdAuthoringBaseServices.runDeletionCheckBL(ctx, _relationNameBLForProduct, outputCnx, outputSources, outputTargets);
					BLCode = BLres.getRc();
					BLMessage = BLres.getMessage();
					NlsKey = BLres.getNlsMessageInfos();
						// BL Error
						if (BLCode < 0) {
					    	// 	technical error
							cnxDeletion = false;
					    	res= new LinkOutputAndErrorInfo(outputSources, outputTargets, LinkOutputAndErrorInfo.status.failedInBL,BLMessage,BLCode,NlsKey);
					    } else if (BLCode == 2) {
					    	// functional error
					    	cnxDeletion = false;
					    	res= new LinkOutputAndErrorInfo(outputSources, outputTargets, LinkOutputAndErrorInfo.status.notAuthorizedByBL,BLMessage,BLCode,NlsKey);
					    } else if (BLCode > 0) {
					    	// no error
					    	cnxDeletion = true;
					    }
						
					}
					
					// The event is logged first; if logging throws, the remove call is never
					// reached.
					if(cnxDeletion)
					{
						try 
						{
							// Deletion Event Log 
							Hashtable<IPLMDictionaryPublicAttributeItf, Object> attrToSet = new Hashtable<IPLMDictionaryPublicAttributeItf, Object>();
							MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(ctx,
							EVENT_DELETE_DESC, outputCnx, ownerFromPLMConnectionList.get(0), null, false,attrToSet); 
							new matrix.db.BusinessObject(getPID(outputCnx)).remove(ctx);
						}
							catch(CommonWebException e)
						{
								throw e;	
						}
						catch(MatrixException e)
						{
							// A MatrixException is wrapped in a plain Exception, so it escapes the
							// CommonWebException catch and its catching log.
							throw new Exception(e);
						}					
				
						// With the BL on, the success result also carries the BL message, code and
						// NLS info; with it off, sources and targets stay empty and only the
						// status is set.
						LinkOutputAndErrorInfo.status satus = LinkOutputAndErrorInfo.status.succeeded;
						if( isOutputCnxToProductDeletionBLActivated != null && isOutputCnxToProductDeletionBLActivated.equals("1")) {
							res = new LinkOutputAndErrorInfo(outputSources, outputTargets, satus, BLMessage, BLCode, NlsKey);
						}
						else
						{
							res = new LinkOutputAndErrorInfo(outputSources, outputTargets, satus);
						}
					}
				}
			}
		catch(CommonWebException e)
		{
			_log.catching(e);
			throw e;
		}
		_log.exit(res);
		return res;
	}

	/**
	 * Same flow as the product removal but for MBOM connections, using the MBOM lookups, BL
	 * relation and BL switch; another connection kind leaves everything untouched and returns
	 * null.
	 */
	@Override
	public LinkOutputAndErrorInfo removeOutputCnxToMBOM(Context ctx, INavBusObject outputCnx)
			throws CommonWebException, Exception
	{
		_log.entry(ctx, outputCnx);
		LinkOutputAndErrorInfo res = null;
		try
		{
			if (null == ctx || null == outputCnx) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IProcessMBOMOrProductOutputCnxAuthItf.removeOutputCnxToMBOM null or empty or mismatched input arguments");
			}
			List<INavBusObject> outputSources = new ArrayList<>(1);
			List<INavBusObject> outputTargets = new ArrayList<>();

			boolean cnxDeletion = true;
			int BLCode = 0;
			String BLMessage = null;
			String NlsKey = null;

			String cnxType = this.getType(outputCnx);

			IPLMDictionaryPublicClassItf temp = _dico.getClass(ctx, cnxType);

			if(temp.isKindOf(ctx, _typeOutputCnxToMBOM))
			{
				List<INavBusObject> tempList = new ArrayList<>(1);
				tempList.add(outputCnx);
				List<INavBusObject> ownerFromPLMConnectionList = MdExpandBaseServicesProvider.getMdExpandBaseServices().getOwnerFromPLMConnectionList(ctx, tempList);

				// *** Deletion check BL ***
				if( isOutputCnxToMBOMDeletionBLActivated != null && isOutputCnxToMBOMDeletionBLActivated.equals("1")) {

					IProcessMBOMOrProductOutputCnxNavItf proccessOutputCnxNav = ProcessMBOMOrProductProvider.getProcessMBOMOrProductOutputCnxNavItf();

					// The connection itself is the query input, so the BL is given the objects it
					// points at.
					List<INavBusObject> inputConnections = new ArrayList<>();
					inputConnections.add(outputCnx);

					List<LinkRelationInformation> listTarget = proccessOutputCnxNav.getTargetRefListFromOutputCnxToMBOM(ctx, inputConnections, new boolean[] {false,false});

					for(int i=0;i<listTarget.size();i++)
					{			
						LinkRelationInformation link = listTarget.get(i);
						if(link != null)
						{
							List<List<INavBusObject>> elt = link.getPointedObjects();
							// outputTargets keeps only the last pointed list seen across all
							// non-null links.
							for(int j = 0; j<elt.size();j++)
							{
								outputTargets = elt.get(j);
							}
						}
					}

					outputSources.add(ownerFromPLMConnectionList.get(0));

					MdAuthoringBaseServices.BLoutput BLres = MdAuthoringBaseServices.runDeletionCheckBL(ctx, _relationNameBLForMBOM, outputCnx, outputSources, outputTargets);
					BLCode = BLres.getRc();
					BLMessage = BLres.getMessage();
					NlsKey = BLres.getNlsMessageInfos();
					// BL Error
					if (BLCode < 0) {
						// 	technical error
						cnxDeletion = false;
						res= new LinkOutputAndErrorInfo(outputSources, outputTargets, LinkOutputAndErrorInfo.status.failedInBL,BLMessage,BLCode,NlsKey);
					} else if (BLCode == 2) {
						// functional error
						cnxDeletion = false;
						res= new LinkOutputAndErrorInfo(outputSources, outputTargets, LinkOutputAndErrorInfo.status.notAuthorizedByBL,BLMessage,BLCode,NlsKey);
					} else if (BLCode > 0) {
						// no error
						cnxDeletion = true;
					}

				}

				// The delete event is written before removal, so a logging failure leaves the
				// connection in place.
				if(cnxDeletion)
				{
					try 
					{
						// Deletion Event Log 
						Hashtable<IPLMDictionaryPublicAttributeItf, Object> attrToSet = new Hashtable<IPLMDictionaryPublicAttributeItf, Object>();
						MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(ctx,
								EVENT_DELETE_DESC, outputCnx, ownerFromPLMConnectionList.get(0), null, false,attrToSet); 
						new matrix.db.BusinessObject(getPID(outputCnx)).remove(ctx);
					}
					catch(CommonWebException e)
					{
						throw e;	
					}
					catch(MatrixException e)
					{
						// The MatrixException is wrapped in a plain Exception and therefore
						// bypasses the catching log.
						throw new Exception(e);
					}				    

					LinkOutputAndErrorInfo.status satus = LinkOutputAndErrorInfo.status.succeeded;
					// When the BL ran, its message, code and NLS info are kept in the success
					// result.
					if( isOutputCnxToMBOMDeletionBLActivated != null && isOutputCnxToMBOMDeletionBLActivated.equals("1")) {
						res = new LinkOutputAndErrorInfo(outputSources, outputTargets, satus, BLMessage, BLCode, NlsKey);
					}
					else
					{
						res = new LinkOutputAndErrorInfo(outputSources, outputTargets, satus);
					}
				}
			}
		}
		catch (CommonWebException e) 
		{
			_log.catching(e);
			throw e;
		}
		_log.exit(res);
		return res;
	}
	
	/**
	 * Physical id used to compare ports and targets and to build the matrix object to remove.
	 */
	private String getPID(INavBus nb) throws CommonWebException {
		return getOxid(nb).getPhysicalid();
	}

	/**
	 * Type name used for dictionary lookups on sources and connections.
	 */
	private String getType(INavBus nb) throws CommonWebException {
		return getOxid(nb).getType();
	}

	/**
	 * Throws when the object is null, lacks an Oxid or returns a null Oxid, so its callers never
	 * see a null Oxid.
	 */
	private Oxid getOxid(INavBus nb) throws CommonWebException {
		Oxid oxid = null;
		if (null != nb && nb instanceof IOxIdentifiable) {
			oxid = ((IOxIdentifiable)nb).getOxid();
		}
		if (null == oxid) {
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return oxid;
	}

}
