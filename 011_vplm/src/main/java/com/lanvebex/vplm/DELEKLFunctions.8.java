package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
import com.lanvebex.EKLEngine.services.lib.IPMLOpeningFunction;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.IKweValueFactory;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.mbom.itf.IMBOMAlternateRelAuthNavItf;
import com.lanvebex.platform.model.mbom.services.MBOMAlternateRelProvider;
import com.lanvebex.platform.model.resource.itf.IVPLMRscImplLinkNav;
import com.lanvebex.platform.model.resource.services.IVPLMRscImplLinkProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;

import java.util.ArrayList;
import java.util.List;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Class used to include other functions for PMLQL queries
 * 
 */
public class DELEKLFunctions 
{
	private static final XLogger _logger = XLoggerFactory.getXLogger(DELEKLFunctions.class);
	/**
	 * One value factory is shared by all methods here. It wraps each pair and list entry back into
	 * a value.
	 */
	private static IKweValueFactory _valFact = KweInterfacesServices.getKweValueFactory();
	/**
	 * Read once when the class loads. When the variable is set to any value, the outputs are
	 * always built through the LWC conversion, even for PLMEnt inputs. When it is unset it is null
	 * and the input's real type decides.
	 */
	private static String _NewLWCWrapperManagement =	System.getenv("NewLWCWrapperManagement_forODT");
	
	/**
	 * The query file name and the return-all flag are passed to the parent when an instance is
	 * built. Changing these public static fields afterwards only affects instances built later.
	 * The other opening-function classes below follow the same pattern.
	 */
	public static class DELEKLFunctions_GetLinkedRequirements extends IPMLOpeningFunction 
	{
		public static String _fileName = "GetLinkedRequirements.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetLinkedRequirements()
		{
			super(_fileName, _returnAll);
		}
	}
	
	public static class DELEKLFunctions_GetLinkedRequirementsCnxs extends IPMLOpeningFunction 
	{
		public static String _fileName = "GetLinkedRequirementsCnxs.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetLinkedRequirementsCnxs()
		{
			super(_fileName, _returnAll);
		}
	}
	
	public static class DELEKLFunctions_GetLinkedPPREntitiesCnxsFromReq extends IPMLOpeningFunction 
	{
		public static String _fileName = "GetLinkedPPREntitiesCnxsFromReq.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetLinkedPPREntitiesCnxsFromReq()
		{
			super(_fileName, _returnAll);
		}
	}
	
	public static class DELEKLFunctions_GetLinkedPPREntitiesFromReq extends IPMLOpeningFunction 
	{
		public static String _fileName = "GetLinkedPPREntitiesFromReq.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetLinkedPPREntitiesFromReq()
		{
			super(_fileName, _returnAll);
		}
	}

	public static class DELEKLFunctions_GetGlobalLinkedRequirements extends IPMLOpeningFunction 
	{
		public static String _fileName = "GetGlobalLinkedRequirements.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetGlobalLinkedRequirements()
		{
			super(_fileName, _returnAll);
		}
	}
	
	public static class DELEKLFunctions_GetGlobalLinkedRequirementsCnxs extends IPMLOpeningFunction 
	{
		public static String _fileName = "GetGlobalLinkedRequirementsCnxs.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetGlobalLinkedRequirementsCnxs()
		{
			super(_fileName, _returnAll);
		}
	}
	
	
	public static class DELEKLFunctions_GetGlobalLinkedPPREntitiesFromReq extends IPMLOpeningFunction 
	{
		public static String _fileName = "GetGlobalLinkedPPREntitiesFromReq.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetGlobalLinkedPPREntitiesFromReq()
		{
			super(_fileName, _returnAll);
		}
	}
	
	public static class DELEKLFunctions_GetGlobalLinkedPPREntitiesCnxsFromReq extends IPMLOpeningFunction
	{
		public static String _fileName = "GetGlobalLinkedPPREntitiesCnxsFromReq.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetGlobalLinkedPPREntitiesCnxsFromReq()
		{
			super(_fileName, _returnAll);
		}
	}
	

	
	
	public static class DELEKLFunctions_GetSpecifiedObjectFromHowToCnx extends IPMLOpeningFunction 
	{
		public static String _fileName = "GetSpecifiedObjectFromHowToCnx.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetSpecifiedObjectFromHowToCnx()
		{
			super(_fileName, _returnAll);
		}
	}
	
	
	public static class DELEKLFunctions_GetSpecifingReqFromHowToCnx extends IPMLOpeningFunction 
	{
		public static String _fileName = "GetSpecifingReqFromHowToCnx.plmql";
		public static boolean _returnAll = false;
		
		public DELEKLFunctions_GetSpecifingReqFromHowToCnx()
		{
			super(_fileName, _returnAll);
		}
	}
	
	
	public static class DELEKLFunctions_GetSystemScopesFromRsc extends KweSignatureMethodAdapter implements IKweSignatureMethod {

		/**
		 * Expects the Reference as the first argument. Returns a List value that is never null: it
		 * is empty when the object has no scope, and otherwise holds each distinct scope once.
		 */
		@Override
		public IKweValue executeInternal(Object executionContext, IKweValue[] methodArguments) throws KweEvaluationException {
			
			// The argument array is not length-checked. A call with no argument fails before any
			// try block, so that failure is not wrapped in a KweEvaluationException.
			_logger.entry(new Object[] { executionContext, methodArguments });
			
			//. Get context
			Context context = (Context) executionContext;
			
			//. Get current object
			IKweInstance ki = methodArguments[0].instanceValue(); // input = Reference
			String uniqueId = ki.getId();
			Object eklObject = ki.getRealObject();

			// Initialization of returned object 
			IKweValue value = null;
			IKweType kweType = null;
			
			// INavBusObject definition
			INavBusObject navBusObjectInput = null;
			
			// The empty List is created before navigation, so every early exit below returns an
			// empty list rather than null.
			kweType = KweInterfacesServices.getKweDictionary().findType(context,"List");
			value = kweType.createNonNullValue(context, null);
			
			// Get oxid from objectId, create the INavBusObject into the context
			try
			{
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				String oxId = oxidService.getOxidFromId(context, uniqueId);

				// Any failure to resolve the id or to build the navigation object becomes a
				// KweEvaluationException. The method never continues with a missing input.
				navBusObjectInput = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, oxId); 
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
				_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}
		
			// Get Scope: try to get the associated 'Scope' from the Rsc
			try
			{
				if (null!=navBusObjectInput)
				{
					IVPLMRscImplLinkNav vplmRscExtendLink = IVPLMRscImplLinkProvider.getRscImplLinkNavItf();
				
					List<INavBusObject> rscs = new ArrayList<INavBusObject>();
					rscs.add(navBusObjectInput);
					
					//. 'scopes' is here a list of lists
					_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: get targets ");
					// Navigation takes a list of inputs and returns one inner list per input. With
					// the single input here, at most one inner list is expected, but every inner
					// list is still walked.
					List<List<INavBusObject>> scopes = vplmRscExtendLink.getScopeFromImplementingRscReference(context,rscs);
					
					if (null!=scopes && !scopes.isEmpty())
					{
						// we make the uniq list from the list of lists
						List scopesFlat = new ArrayList<INavBusObject>();
						
						for (List<INavBusObject> currentList : scopes)
						{
							if(null!=currentList && !currentList.isEmpty())
							{
								for (INavBusObject inB : currentList)
								{
									// Null entries are skipped. Entries for which contains reports
									// a match are skipped too, so a scope reached through several
									// inner lists is added once, in first-seen order.
									if (null!=inB && !contains(scopesFlat, inB))
									{
										scopesFlat.add(inB);
									}
								}
							}
						}
						
						_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: we get some process scopes");
						
						if (null!=scopesFlat && !scopesFlat.isEmpty())
						{
							//. how to construct output list
							if (eklObject instanceof PLMEnt && null==_NewLWCWrapperManagement)
							{
								_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: we are in case of PLMEnt in input ");
								value = getIKweValueTypePLMEntFromINavBus(context,value,scopesFlat);
							}
							else
							{
								_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
								value = getIKweValueTypeLWCFromINavBus(context,value,scopesFlat);
							}
						}
					}
				}
			}
			
			catch (Exception localException)
			{		
				// Any exception from this block is wrapped again, including a
				// KweEvaluationException already thrown inside it.
				_logger.catching(localException); 
				_logger.trace("[DELEKLFunctions_GetSystemScopesFromRsc]: DELEKLFunctions_GetListOfNewReferencesFrom has failed: ");
				_logger.exit();
				throw new KweEvaluationException("DELEKLFunctions_GetSystemScopesFromRsc has failed", localException);
			}
				
			//. Exit
			_logger.exit(value);
			return value;
		}
	}
	
	
	/**
	 * Returns, for the Mfg process in input, a list of pairs (alternate relationship, alternate process)
	 *
	 */
	
	public static class DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations extends KweSignatureMethodAdapter implements IKweSignatureMethod 
	{
		/**
		 * Returns a List of two-element Lists: item 1 is the alternate connection and item 2 is
		 * the object at its "to" end. For example, two alternates give [[cnx1, proc1], [cnx2,
		 * proc2]]. With no alternate, the result is an empty List, never null.
		 */
		@Override
		public IKweValue executeInternal(Object executionContext, IKweValue[] methodArguments) throws KweEvaluationException 
		{
			
			_logger.entry(new Object[] { executionContext, methodArguments });

			//. Get context
			Context context = (Context) executionContext;
			
			//. Get current object
			IKweInstance ki = methodArguments[0].instanceValue(); // Mfg process in argument
			String uniqueId = ki.getId();
			
			Object eklObject = ki.getRealObject();

			// Initialization of returned object 
			IKweValue value = null;
			IKweType kweType = KweInterfacesServices.getKweDictionary().findType(context,"List");
			value = kweType.createNonNullValue(context, null); 
			
			// INavBusObject definition
			INavBusObject navBusObjectInput = null;
			
			// Get oxid from objectId, create the INavBusObject into the context
			try{
				
				IOxidService oxidService = IdentificationServicesProvider.getOxidService();
				String oxId = oxidService.getOxidFromId(context, uniqueId);

				navBusObjectInput = NavigationServicesProvider.getNavBusProvider().createNavBusObject(context, oxId); 
				
			}catch(Exception e){

				e.printStackTrace();
				_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: INavBus creation has failed, perhaps it doesn't exist ");
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);			
			}

			try 
			{
				if (null!=navBusObjectInput)
				{
					//. From navBusObjectInput create the List<INavBusObject> required by the alternate navigation
					// Support provider fo alternate
					IMBOMAlternateRelAuthNavItf vplmMfgAlternate = MBOMAlternateRelProvider.getAlternateRelAuthNavItf();
					
					List<INavBusObject> listNavBusObj = new ArrayList<INavBusObject>();
					listNavBusObj.add(navBusObjectInput);
					
					// The navigation output
					List<List<INavBusConnection>> resultNavOutput;
					
					// Navigation options to filter the connections result
					boolean [] flagOptions = new boolean[3]; //defaults sont à false
					flagOptions[0] = false;
					flagOptions[1] = false;
					flagOptions[2] = false;
				
					_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: get Alternate relationships");
					
					resultNavOutput = vplmMfgAlternate.getMfgProcessAlternateRelFromSource(context, listNavBusObj);
					
					if (null!=resultNavOutput && !resultNavOutput.isEmpty())
					{
						// Only one process was passed in, so only the first inner list belongs to
						// it.
						List<INavBusConnection>alternateList = resultNavOutput.get(0);
					
						if (null!=alternateList && !alternateList.isEmpty())
						{
							_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: get sources from Alternate relationships ");
							List cnxList = new ArrayList<INavBusConnection>();
							List sources = new ArrayList<INavBusObject>();
							
							_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: we get some target");
							for (INavBusConnection inC : alternateList)
							{
								if (null!=inC)
								{
									// A connection with a null "to" end is dropped together with
									// its connection. This keeps both lists in step, so entry n of
									// each belongs to the same alternate.
									INavBusObject source = inC.getTo();
									if (null!=source)
									{
										sources.add(source);
										cnxList.add(inC);
									}
								}
							}
							
							if (cnxList.size()!=sources.size())
							{
								throw new KweEvaluationException("DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations has failed, due to incoherence between alternate list size and alternate relships list size");
							}
							
							if (null!=sources && !sources.isEmpty())
							{
								//. we convert the lists of INavBus into KweValue lists of KweInstance objects
								
								IKweValue wrapperSources = kweType.createNonNullValue(context, null);
								IKweValue wrapperCnxs = kweType.createNonNullValue(context, null);
								
								// The same rule as for scopes applies: PLMEnt conversion runs only
								// for a PLMEnt input with the environment variable unset.
								if (eklObject instanceof PLMEnt && null==_NewLWCWrapperManagement)
								{
									_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: we are in case of PLMEnt in input ");
									// Sources and connections must go through the same conversion
									// so that they stay comparable by index.
									wrapperSources = getIKweValueTypePLMEntFromINavBus(context,wrapperSources,sources);
									wrapperCnxs = getIKweValueTypePLMEntFromINavBus(context,wrapperCnxs,cnxList);
								}
								else
								{
									_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
									wrapperSources = getIKweValueTypeLWCFromINavBus(context,wrapperSources,sources);
									wrapperCnxs = getIKweValueTypeLWCFromINavBus(context,wrapperCnxs,cnxList);
								}
						
								IKweList lstObjs = (IKweList) wrapperSources.instanceValue();
								IKweList lstCnxs = (IKweList) wrapperCnxs.instanceValue();
								
								if (null!=lstObjs && null!=lstCnxs)
								{
									
									int sizeCnxs = lstCnxs.GetSize();
									int sizeObjs = lstObjs.GetSize();
									
									// The pairing below matches entries by position. If a
									// conversion returned lists of different lengths, connections
									// would be paired with the wrong process, so the call fails
									// instead.
									if (sizeCnxs!=sizeObjs)
									{
										throw new KweEvaluationException("DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations has failed, due to incoherence between sources wrapper list size and historization connections wrapper list size");
									}
										
									IKweList outputList = (IKweList) value.instanceValue();
									// Kwe lists are 1-based, so the loop runs from 1 to the size
									// inclusive. Positions 1 and 2 of each pair are fixed, and
									// callers read them by that order.
									for ( int i =1 ; i<=sizeObjs; i++)
									{
										// Each pair is a fresh List value. Reusing one value would
										// make every output entry refer to the same pair.
										IKweValue return_value = (IKweValue)kweType.createNonNullValue(context, null);
										
										IKweValue currentCnxWrapper = (IKweValue)lstCnxs.GetItem(i);
										IKweValue currentObjWrapper = (IKweValue)lstObjs.GetItem(i);
										
										IKweInstance cnxInstance = currentCnxWrapper.instanceValue();
										IKweInstance objInstance = currentObjWrapper.instanceValue();
										
										//. creation of output item
										IKweList returnItem = (IKweList) return_value.instanceValue();
										returnItem.InsertItem(1,_valFact.createValueFromInstance(context, cnxInstance));
										returnItem.InsertItem(2,_valFact.createValueFromInstance(context, objInstance));
										
										//. add the result into the global output list
										IKweInstance instance = return_value.instanceValue();
										// Appending at index i keeps the output in the same order
										// as the alternates returned by navigation.
										outputList.InsertItem(i,_valFact.createValueFromInstance(context, instance));
									}
								
								}
							}
						}
					}
				}
			}
			catch (Exception localException)
			{		
				_logger.catching(localException);
				_logger.trace("[DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations]: DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations has failed: ");
				_logger.exit();
				throw new KweEvaluationException("DELEKLFunctions_GetListOfMfgAlternateProcessAndRelations has failed", localException);
		     } 
			
			//. Exit
			_logger.exit(value);
			return value;
		}
	}

}
