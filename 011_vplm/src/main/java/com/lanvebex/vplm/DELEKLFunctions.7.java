package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.openings.lib.PLMEnt;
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
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;

import java.util.ArrayList;
import java.util.List;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Holds four KWE signature methods that return (system, port) pairs. The two Children methods
 * start from an object and the two Parent methods start from a connection. Each returns a KWE List
 * whose items are two-item Lists [system, port].
 */
public class DELEKLFunctions {


	/**
	 * Argument 0 is the start object, and argument 1 is an instance to exclude or an empty value.
	 */
	public static class DELEKLFunctions_GetProductFlowPreviousChildren extends KweSignatureMethodAdapter implements
	IKweSignatureMethod {

		/**
		 * Any failure surfaces as a KweEvaluationException.
		 */
		public IKweValue executeInternal(Object contextObj, IKweValue[] aArgValues) throws KweEvaluationException {
			// The first argument must hold an instance, because its id is read before any error
			// handling.
			Context context = (Context) contextObj;
			IKweInstance xSystem = aArgValues[0].instanceValue();
			String systemId = xSystem.getId();
			IKweInstance xExcludedObject = aArgValues[1].instanceValue();
			INavBusObject boExcludedObject = null;
			IKweType xListType = KweInterfacesServices.getKweDictionary().findType(context, "List");
			// The result is created before any lookup. Every path that does not throw returns a
			// List, and it is empty when nothing is found.
			IKweValue resultKwe = xListType.createNonNullValue(context,null);
			INavBusObject boElement;
			// Only id resolution and bus creation are caught here, so a lookup failure gets its
			// own message instead of the generic one below.
			try {
				IOxidService oxid = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				boElement = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, systemId));
				// With no second instance, the exclusion stays null and is handed to the helper as
				// null.
				if (xExcludedObject!=null) {
					boExcludedObject = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, xExcludedObject.getId()));
				}
			} catch (Exception e) {
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}
			try{
				// This uses the same helper as NextChildren with the arguments "2", "2", false.
				// Only these arguments tell the four functions apart, so change them per class,
				// never in a shared way.
				List<INavBus> listElmtAndPortSystem = getProductFlowConnectedElementsAndPorts(context, boElement, boExcludedObject, "2", "2", false);
				List<INavBus> listSystem = new ArrayList<INavBus>();
				List<INavBus> listPort = new ArrayList<INavBus>();
				// decoupling the System List and the Port List
				// list in input has System in odd position, and Port in even position
				// here we extract System form position 1,3,5,... and the Port in position 2,4,6...
				if (listElmtAndPortSystem!=null&&listElmtAndPortSystem.size()!=0) {
					// The loop steps by 2 over a 0-based list, so the input needs an even length.
					// For example, [S1,P1,S2,P2,S3,P3] gives systems [S1,S2,S3] and ports
					// [P1,P2,P3].
					for (int i=0 ; i<listElmtAndPortSystem.size(); i+=2) {
						listSystem.add(listElmtAndPortSystem.get(i));
						listPort.add(listElmtAndPortSystem.get(i+1));
					}
				}
				// we check if Systems and Ports lists have the same math size
				if (listSystem.size()!=listPort.size()) {
					throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousChildren has failed, due to incoherence between System list size and Port list size");
				}
				// we won't build the list that links Systems and Ports until we make sure that the list of Systems AND the list of Ports are not empty
				if (!listSystem.isEmpty()) {
					// the result is a list of pairs (System, Port)
					IKweValue xListSystemWrapper = xListType.createNonNullValue(context,null);
					IKweValue xListPortWrapper = xListType.createNonNullValue(context,null);
					// if the input is a PLMEnt and the new LWC Wrapper management is not enabled, PLMEnt values are built
					// otherwise LWC wrappers are built and returned to the model
					if (xSystem instanceof PLMEnt && _NewLWCWrapperManagement == null) {
						_logger.trace("[DELEKLFunctions_GetProductFlowPreviousChildren]: we are in case of PLMEnt in input ");
						// The helper takes the freshly created empty list and returns the value to
						// keep. The returned value replaces the variable, so the pre-created list
						// may not be the one used.
						xListSystemWrapper = getIKweValueTypePLMEntFromINavBus(context, xListSystemWrapper, listSystem);
						xListPortWrapper = getIKweValueTypePLMEntFromINavBus(context, xListPortWrapper, listPort);
					}
					else {

						_logger.trace("[DELEKLFunctions_GetProductFlowPreviousChildren]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
						xListSystemWrapper = getIKweValueTypeLWCFromINavBus(context, xListSystemWrapper, listSystem);
						xListPortWrapper = getIKweValueTypeLWCFromINavBus(context, xListPortWrapper, listPort);
					}
					// we make sure that the lists of systems wrappers and ports wrappers are not null
					IKweList wrapperListSystem = (IKweList) xListSystemWrapper.instanceValue();
					IKweList wrapperListPort = (IKweList) xListPortWrapper.instanceValue();
					// If either wrapper list is null, no pairs are added and the empty result is
					// returned without error.
					if (null != wrapperListSystem && null != wrapperListPort) {
						int wrapperlistPortSize = wrapperListPort.GetSize();
						int wrapperListSystemSize = wrapperListSystem.GetSize();
						// we check if wrapper lists have the same size
						if (wrapperListSystemSize != wrapperlistPortSize) {
							throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousChildren has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
						}
						// we create a list of list (in Java it s a list of pair) to get a list of Pair<PLMEnt System, PLMEnt Port>
						IKweList resultListParentPort = (IKweList) resultKwe.instanceValue();
						// KWE lists are 1-based here. j runs from 1 to size inclusive, and
						// GetItem(j) on both wrapper lists pairs the j-th system with the j-th
						// port.
						for (int j = 1; j <= wrapperListSystemSize; j ++) {
							IKweValue currentListWrapperParentPort = xListType.createNonNullValue(context,null);
							IKweValue currentWrapperXPort = wrapperListPort.GetItem(j);
							IKweInstance currentWrapperXInstanceSystem = wrapperListSystem.GetItem(j).instanceValue();
							IKweInstance currentWrapperXInstancePort = currentWrapperXPort.instanceValue();
							// list having Parent and Port for each position
							// each item of the list becomes an association of System - Port
							IKweList currentListWrapperParentPortList = (IKweList) currentListWrapperParentPort.instanceValue();
							// Each instance is wrapped in a new value through the shared factory
							// before insertion, instead of reusing the values read from the
							// wrapper lists.
							IKweValue currentWrapperXValueSystem = _valFact.createValueFromInstance(context, currentWrapperXInstanceSystem);
							IKweValue currentWrapperXValuePort = _valFact.createValueFromInstance(context, currentWrapperXInstancePort);
							// we put parent as first item of the current list
							currentListWrapperParentPortList.InsertItem(1, currentWrapperXValueSystem);
							// we put port as second item of the current list
							currentListWrapperParentPortList.InsertItem(2, currentWrapperXValuePort);
							IKweInstance currentListWrapperParentPortInstance = currentListWrapperParentPort.instanceValue();
							// Inserting at j, which equals the current size plus one, appends. The
							// result therefore keeps the helper's order.
							resultListParentPort.InsertItem(j, _valFact.createValueFromInstance(context, currentListWrapperParentPortInstance));
						}
					}
				}
			}  catch (Exception e) {
				// This also catches the KweEvaluationException thrown earlier in this block. A
				// size mismatch therefore reaches the caller as the cause of this generic message.
				throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousChildren has failed", e);
			}
			return resultKwe;
		}
	}

	/**
	 * This has the same arguments and result shape as PreviousChildren and differs only in the
	 * helper arguments.
	 */
	public static class DELEKLFunctions_GetProductFlowNextChildren extends KweSignatureMethodAdapter implements
	IKweSignatureMethod {

		/**
		 * The body mirrors PreviousChildren step for step, so keep both in sync when changing
		 * either.
		 */
		public IKweValue executeInternal(Object contextObj, IKweValue[] aArgValues) throws KweEvaluationException {
			Context context = (Context) contextObj;
			IKweInstance xSystem = aArgValues[0].instanceValue();
			String systemId = xSystem.getId();
			IKweInstance xExcludedObject = aArgValues[1].instanceValue();
			INavBusObject boExcludedObject = null;
			IKweType xListType = KweInterfacesServices.getKweDictionary().findType(context, "List");
			IKweValue resultKwe = xListType.createNonNullValue(context,null);
			INavBusObject boElement;
			try {
				IOxidService oxid = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				boElement = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, systemId));
				if (xExcludedObject!=null) {
					boExcludedObject = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, xExcludedObject.getId()));
				}
			} catch (Exception e) {
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}
			try{
				// The arguments are "1", "1", true, which differ from PreviousChildren only in
				// what is passed here.
				List<INavBus> listElmtAndPortSystem = getProductFlowConnectedElementsAndPorts(context, boElement, boExcludedObject, "1", "1", true);
				List<INavBus> listSystem = new ArrayList<INavBus>();
				List<INavBus> listPort = new ArrayList<INavBus>();
				// decoupling the System List and the Port List
				// list in input has System in odd position, and Port in even position
				// here we extract System form position 1,3,5,... and the Port in position 2,4,6...
				if (listElmtAndPortSystem!=null&&listElmtAndPortSystem.size()!=0) {
					for (int i=0 ; i<listElmtAndPortSystem.size(); i+=2) {
						listSystem.add(listElmtAndPortSystem.get(i));
						listPort.add(listElmtAndPortSystem.get(i+1));
					}
				}
				// we check if Systems and Ports lists have the same math size
				if (listSystem.size()!=listPort.size()) {
					throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextChildren has failed, due to incoherence between System list size and Port list size");
				}
				// we won't build the list that links Systems and Ports until we make sure that the list of Systems AND the list of Ports are not empty
				if (!listSystem.isEmpty()) {
					// the result is a list of pairs (System, Port)
					IKweValue xListSystemWrapper = xListType.createNonNullValue(context,null);
					IKweValue xListPortWrapper = xListType.createNonNullValue(context,null);
					// if the input is a PLMEnt and the new LWC Wrapper management is not enabled, PLMEnt values are built
					// otherwise LWC wrappers are built and returned to the model
					if (xSystem instanceof PLMEnt && _NewLWCWrapperManagement == null) {
						// The PLMEnt branch is taken only when the input is a PLMEnt and the
						// environment value is unset.
						_logger.trace("[DELEKLFunctions_GetProductFlowNextChildren]: we are in case of PLMEnt in input ");
						xListSystemWrapper = getIKweValueTypePLMEntFromINavBus(context, xListSystemWrapper, listSystem);
						xListPortWrapper = getIKweValueTypePLMEntFromINavBus(context, xListPortWrapper, listPort);
					}
					else {

						_logger.trace("[DELEKLFunctions_GetProductFlowNextChildren]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
						xListSystemWrapper = getIKweValueTypeLWCFromINavBus(context, xListSystemWrapper, listSystem);
						xListPortWrapper = getIKweValueTypeLWCFromINavBus(context, xListPortWrapper, listPort);
					}
					// we make sure that the lists of systems wrappers and ports wrappers are not null
					IKweList wrapperListSystem = (IKweList) xListSystemWrapper.instanceValue();
					IKweList wrapperListPort = (IKweList) xListPortWrapper.instanceValue();
					if (null != wrapperListSystem && null != wrapperListPort) {
						int wrapperlistPortSize = wrapperListPort.GetSize();
						int wrapperListSystemSize = wrapperListSystem.GetSize();
						// we check if wrapper lists have the same size
						if (wrapperListSystemSize != wrapperlistPortSize) {
							throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextChildren has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
						}
						// we create a list of list (in Java it s a list of pair) to get a list of Pair<PLMEnt System, PLMEnt Port>
						IKweList resultListParentPort = (IKweList) resultKwe.instanceValue();
						for (int j = 1; j <= wrapperListSystemSize; j ++) {
							IKweValue currentListWrapperParentPort = xListType.createNonNullValue(context,null);
							IKweValue currentWrapperXPort = wrapperListPort.GetItem(j);
							IKweInstance currentWrapperXInstanceSystem = wrapperListSystem.GetItem(j).instanceValue();
							IKweInstance currentWrapperXInstancePort = currentWrapperXPort.instanceValue();
							// list having Parent and Port for each position
							// each item of the list becomes an association of System - Port
							IKweList currentListWrapperParentPortList = (IKweList) currentListWrapperParentPort.instanceValue();
							IKweValue currentWrapperXValueSystem = _valFact.createValueFromInstance(context, currentWrapperXInstanceSystem);
							IKweValue currentWrapperXValuePort = _valFact.createValueFromInstance(context, currentWrapperXInstancePort);
							// we put parent as first item of the current list
							currentListWrapperParentPortList.InsertItem(1, currentWrapperXValueSystem);
							// we put port as second item of the current list
							currentListWrapperParentPortList.InsertItem(2, currentWrapperXValuePort);
							IKweInstance currentListWrapperParentPortInstance = currentListWrapperParentPort.instanceValue();
							resultListParentPort.InsertItem(j, _valFact.createValueFromInstance(context, currentListWrapperParentPortInstance));
						}
					}
				}
			}  catch (Exception e) {
				throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextChildren has failed", e);
			}
			return resultKwe;
		}
	}

	/**
	 * Argument 0 must be a connection, and argument 1 is an optional instance to exclude. The
	 * result is a List of [system, port] Lists.
	 */
	public static class DELEKLFunctions_GetProductFlowPreviousParent extends KweSignatureMethodAdapter implements
	IKweSignatureMethod {

		/**
		 * The body mirrors the Children variants except that the start is opened as a connection.
		 */
		public IKweValue executeInternal(Object contextObj, IKweValue[] aArgValues) throws KweEvaluationException {
			Context context = (Context) contextObj;
			IKweInstance xSystem = aArgValues[0].instanceValue();
			String systemId = xSystem.getId();
			IKweInstance xExcludedObject = aArgValues[1].instanceValue();
			INavBusObject boExcludedObject = null;
			IKweType xListType = KweInterfacesServices.getKweDictionary().findType(context, "List");
			IKweValue resultKwe = xListType.createNonNullValue(context,null);
			INavBusConnection boConnection ;
			try {
				IOxidService oxid = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				// The first argument's id is opened with createNavBusConnection, so it must
				// designate a connection and not an object.
				boConnection = navBusProvider.createNavBusConnection(context, oxid.getOxidFromId(context, systemId));
				if (xExcludedObject!=null) {
					boExcludedObject = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, xExcludedObject.getId()));
				}
			} catch (Exception e) {
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}
			try{
				// The Parent variants pass a connection to the helper instead of an object. The
				// arguments "1", "1", false match NextChildren except for the last flag.
				List<INavBus> listParentAndPortSystem = getProductFlowConnectedElementsAndPorts(context,boConnection,boExcludedObject, "1", "1", false);
				List<INavBus> listParentSystem = new ArrayList<INavBus>();
				List<INavBus> listParentPort = new ArrayList<INavBus>();
				// decoupling the System List and the Port List
				// list in input has System in odd position, and Port in even position
				// here we extract System form position 1,3,5,... and the Port in position 2,4,6...
				if (listParentAndPortSystem!=null&&listParentAndPortSystem.size()!=0) {
					for (int i=0 ; i<listParentAndPortSystem.size(); i+=2) {
						listParentSystem.add(listParentAndPortSystem.get(i));
						listParentPort.add(listParentAndPortSystem.get(i+1));
					}
				}
				// we check if Systems and Ports lists have the same math size
				if (listParentSystem.size()!=listParentPort.size()) {
					throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousParent has failed, due to incoherence between System list size and Port list size");
				}
				// we won't build the list that links Systems and Ports until we make sure that the list of Systems AND the list of Ports are not empty
				if (!listParentSystem.isEmpty()) {
					// the result is a list of pairs (System, Port)
					IKweValue xListSystemWrapper = xListType.createNonNullValue(context,null);
					IKweValue xListPortWrapper = xListType.createNonNullValue(context,null);
					// if the input is a PLMEnt and the new LWC Wrapper management is not enabled, PLMEnt values are built
					// otherwise LWC wrappers are built and returned to the model
					
					if (xSystem instanceof PLMEnt && _NewLWCWrapperManagement == null) {
						// The same branch rule applies as in the Children variants.
						_logger.trace("[DELEKLFunctions_GetProductFlowPreviousParent]: we are in case of PLMEnt in input ");
						xListSystemWrapper = getIKweValueTypePLMEntFromINavBus(context, xListSystemWrapper, listParentSystem);
						xListPortWrapper = getIKweValueTypePLMEntFromINavBus(context, xListPortWrapper, listParentPort);
					}
					else {

						_logger.trace("[DELEKLFunctions_GetProductFlowPreviousParent]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
						xListSystemWrapper = getIKweValueTypeLWCFromINavBus(context, xListSystemWrapper, listParentSystem);
						xListPortWrapper = getIKweValueTypeLWCFromINavBus(context, xListPortWrapper, listParentPort);
					}
					// we make sure that the lists of systems wrappers and ports wrappers are not null
					IKweList wrapperListSystem = (IKweList) xListSystemWrapper.instanceValue();
					IKweList wrapperListPort = (IKweList) xListPortWrapper.instanceValue();
					if (null != wrapperListSystem && null != wrapperListPort) {
						int wrapperlistPortSize = wrapperListPort.GetSize();
						int wrapperListSystemSize = wrapperListSystem.GetSize();
						// we check if wrapper lists have the same size
						if (wrapperListSystemSize != wrapperlistPortSize) {
							throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousParent has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
						}
						// we create a list of list (in Java it s a list of pair) to get a list of Pair<PLMEnt System, PLMEnt Port>
						IKweList resultListParentPort = (IKweList) resultKwe.instanceValue();
						for (int j = 1; j <= wrapperListSystemSize; j ++) {
							IKweValue currentListWrapperParentPort = xListType.createNonNullValue(context,null);
							IKweValue currentWrapperXPort = wrapperListPort.GetItem(j);
							IKweInstance currentWrapperXInstanceSystem = wrapperListSystem.GetItem(j).instanceValue();
							IKweInstance currentWrapperXInstancePort = currentWrapperXPort.instanceValue();
							// list having Parent and Port for each position
							// each item of the list becomes an association of System - Port
							IKweList currentListWrapperParentPortList = (IKweList) currentListWrapperParentPort.instanceValue();
							IKweValue currentWrapperXValueSystem = _valFact.createValueFromInstance(context, currentWrapperXInstanceSystem);
							IKweValue currentWrapperXValuePort = _valFact.createValueFromInstance(context, currentWrapperXInstancePort);
							// we put parent as first item of the current list
							currentListWrapperParentPortList.InsertItem(1, currentWrapperXValueSystem);
							// we put port as second item of the current list
							currentListWrapperParentPortList.InsertItem(2, currentWrapperXValuePort);
							IKweInstance currentListWrapperParentPortInstance = currentListWrapperParentPort.instanceValue();
							resultListParentPort.InsertItem(j, _valFact.createValueFromInstance(context, currentListWrapperParentPortInstance));
						}
					}
				}
			}  catch (Exception e) {
				throw new KweEvaluationException("DELEKLFunctions_GetProductFlowPreviousParent has failed", e);
			}
			return resultKwe;
		}
	}

	/**
	 * This has the same contract as PreviousParent and differs only in the helper arguments.
	 */
	public static class DELEKLFunctions_GetProductFlowNextParent extends KweSignatureMethodAdapter implements
	IKweSignatureMethod {

		/**
		 * Keep this body in sync with PreviousParent.
		 */
		public IKweValue executeInternal(Object contextObj, IKweValue[] aArgValues) throws KweEvaluationException {
			Context context = (Context) contextObj;
			IKweInstance xSystem = aArgValues[0].instanceValue();
			String systemId = xSystem.getId();
			IKweInstance xExcludedObject = aArgValues[1].instanceValue();
			INavBusObject boExcludedObject = null;
			IKweType xListType = KweInterfacesServices.getKweDictionary().findType(context, "List");
			IKweValue resultKwe = xListType.createNonNullValue(context,null);
			INavBusConnection boConnection ;

			try {
				IOxidService oxid = IdentificationServicesProvider.getOxidService();
				INavBusProvider navBusProvider = NavigationServicesProvider.getNavBusProvider();
				// As in PreviousParent, the first argument's id is opened as a connection.
				boConnection = navBusProvider.createNavBusConnection(context, oxid.getOxidFromId(context, systemId));
				if (xExcludedObject!=null) {
					boExcludedObject = navBusProvider.createNavBusObject(context, oxid.getOxidFromId(context, xExcludedObject.getId()));
				}
			} catch (Exception e) {
				throw new KweEvaluationException("INavBus creation has failed, perhaps it doesn't exist", e);
			}
			try{
				// The arguments are "2", "2", true; PreviousParent uses "1", "1", false.
				List<INavBus> listParentAndPortSystem = getProductFlowConnectedElementsAndPorts(context,boConnection,boExcludedObject, "2", "2", true);
				List<INavBus> listParentSystem = new ArrayList<INavBus>();
				List<INavBus> listParentPort = new ArrayList<INavBus>();
				// decoupling the System List and the Port List
				// list in input has System in odd position, and Port in even position
				// here we extract System form position 1,3,5,... and the Port in position 2,4,6...
				if (listParentAndPortSystem!=null&&listParentAndPortSystem.size()!=0) {
					for (int i=0 ; i<listParentAndPortSystem.size(); i+=2) {
						listParentSystem.add(listParentAndPortSystem.get(i));
						listParentPort.add(listParentAndPortSystem.get(i+1));
					}
				}
				// we check if Systems and Ports lists have the same math size
				if (listParentSystem.size()!=listParentPort.size()) {
					throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextParent has failed, due to incoherence between System list size and Port list size");
				}
				// we won't build the list that links Systems and Ports until we make sure that the list of Systems AND the list of Ports are not empty
				if (!listParentSystem.isEmpty()) {
					// the result is a list of pairs (System, Port)
					IKweValue xListSystemWrapper = xListType.createNonNullValue(context,null);
					IKweValue xListPortWrapper = xListType.createNonNullValue(context,null);
					// if the input is a PLMEnt and the new LWC Wrapper management is not enabled, PLMEnt values are built
					// otherwise LWC wrappers are built and returned to the model
					if (xSystem instanceof PLMEnt && _NewLWCWrapperManagement == null) {
						_logger.trace("[DELEKLFunctions_GetProductFlowNextParent]: we are in case of PLMEnt in input ");
						xListSystemWrapper = getIKweValueTypePLMEntFromINavBus(context, xListSystemWrapper, listParentSystem);
						xListPortWrapper = getIKweValueTypePLMEntFromINavBus(context, xListPortWrapper, listParentPort);
					}
					else {

						_logger.trace("[DELEKLFunctions_GetProductFlowNextParent]: we are not in case of PLMEnt in input, it should be a LWCKweKernelObjectWrapper or a ERKweInstanceImpl");
						xListSystemWrapper = getIKweValueTypeLWCFromINavBus(context, xListSystemWrapper, listParentSystem);
						xListPortWrapper = getIKweValueTypeLWCFromINavBus(context, xListPortWrapper, listParentPort);
					}
					// we make sure that the lists of systems wrappers and ports wrappers are not null
					IKweList wrapperListSystem = (IKweList) xListSystemWrapper.instanceValue();
					IKweList wrapperListPort = (IKweList) xListPortWrapper.instanceValue();
					if (null != wrapperListSystem && null != wrapperListPort) {
						int wrapperlistPortSize = wrapperListPort.GetSize();
						int wrapperListSystemSize = wrapperListSystem.GetSize();
						// we check if wrapper lists have the same size
						if (wrapperListSystemSize != wrapperlistPortSize) {
							throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextParent has failed, due to incoherence between Systems wrapper list size and Port wrapper list size");
						}
						// we create a list of list (in Java it s a list of pair) to get a list of Pair<PLMEnt System, PLMEnt Port>
						IKweList resultListParentPort = (IKweList) resultKwe.instanceValue();
						for (int j = 1; j <= wrapperListSystemSize; j ++) {
							IKweValue currentListWrapperParentPort = xListType.createNonNullValue(context,null);
							IKweValue currentWrapperXPort = wrapperListPort.GetItem(j);
							IKweInstance currentWrapperXInstanceSystem = wrapperListSystem.GetItem(j).instanceValue();
							IKweInstance currentWrapperXInstancePort = currentWrapperXPort.instanceValue();
							// list having Parent and Port for each position
							// each item of the list becomes an association of System - Port
							IKweList currentListWrapperParentPortList = (IKweList) currentListWrapperParentPort.instanceValue();
							IKweValue currentWrapperXValueSystem = _valFact.createValueFromInstance(context, currentWrapperXInstanceSystem);
							IKweValue currentWrapperXValuePort = _valFact.createValueFromInstance(context, currentWrapperXInstancePort);
							// we put parent as first item of the current list
							currentListWrapperParentPortList.InsertItem(1, currentWrapperXValueSystem);
							// we put port as second item of the current list
							currentListWrapperParentPortList.InsertItem(2, currentWrapperXValuePort);
							IKweInstance currentListWrapperParentPortInstance = currentListWrapperParentPort.instanceValue();
							resultListParentPort.InsertItem(j, _valFact.createValueFromInstance(context, currentListWrapperParentPortInstance));
						}
					}
				}
			}  catch (Exception e) {
				throw new KweEvaluationException("DELEKLFunctions_GetProductFlowNextParent has failed", e);
			}
			return resultKwe;
		}
	}

	/**
	 * The logger is used only at trace level, to report which wrapper branch was taken.
	 */
	private static final XLogger _logger = XLoggerFactory.getXLogger(DELEKLFunctions.class);
	/**
	 * This single value factory is shared by all four functions and every call.
	 */
	private static IKweValueFactory _valFact = KweInterfacesServices.getKweValueFactory();
	/**
	 * The value is read once per JVM during class initialisation, so a change takes effect only
	 * after a restart. Only null versus non-null is tested, never the content.
	 */
	private static String _NewLWCWrapperManagement = System.getenv("NewLWCWrapperManagement_forODT");

}
