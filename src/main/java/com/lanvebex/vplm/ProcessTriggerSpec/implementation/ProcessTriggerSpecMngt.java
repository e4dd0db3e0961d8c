/*
 * Creates, deletes and navigates trigger specification connections that hang under quantity
 * control process references, and adds, detects or removes a sample frequency extension on those
 * connections. Each public method first rejects null inputs, then checks the input's Oxid type
 * against one of the two type constants with a dictionary kind test. Navigation expands one level
 * over a single relation type and turns the resulting user facts into nav objects.
 * removeTriggerSpecCnx calls getOwnersFromTriggerSpecCnxs to find the parent before deleting. The
 * add and remove extension methods both call retrieveDELExtSampleFrequency first to decide whether
 * they may go ahead.
 */
package com.lanvebex.vplm.ProcessTriggerSpec.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.services.MdBOWithNODelegationServices;
import com.lanvebex.platform.model.services.MdDictionaryServices;
import com.lanvebex.platform.model.services.MdEventLogServicesWithUserFactManagement;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;
import com.lanvebex.ppr.model.services.i3DxPPRBaseNavigationSevices;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IQtyControlTriggerSpecAuthAndNav;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Stateless apart from the logger and the static dictionary handles, so every method call stands
 * on its own arguments.
 */
public class ProcessTriggerSpecMngt implements IQtyControlTriggerSpecAuthAndNav{
	
	
	/**
	 * Created per instance from the runtime class, so log output carries the concrete class name.
	 */
	private final XLogger _log = org.slf4j.ext.XLoggerFactory.getXLogger(this.getClass());
	
	//type of the bus which cnx is aggregated to : 
	private static final String _typeProcess = "DELLmiQtyControlProcessReference"; 
	/**
	 * Used three ways: as the class of each new connection, as the kind every connection input
	 * must have, and as the relation filter when expanding outward from a process.
	 */
	private static final String _typeTriggerSpec = "DELTriggerSpecification";
	
	/**
	 * Description recorded in the delete event logged by removeTriggerSpecCnx.
	 */
	private static final String EVENT_DELETE_DESC  = "A  Delete operation has been performed.";
	
	/**
	 * Static and shared by all instances; resolves class kinds from Oxid type names in every input
	 * check.
	 */
	private static final IPLMDictionaryPublicItf _dico = new IPLMDictionaryPublicFactory().getDictionary();
	/**
	 * Used only by retrieveDELExtSampleFrequency to test interface names against extension names.
	 */
	private static final MdDictionaryServices _dicoServices = MdDictionaryServices.getDictionaryServices();

	/**
	 * Attributes requested for each user fact in both navigation methods; Arrays.asList makes this
	 * list fixed-size.
	 */
	private static final List<String> _busAttributesNames = Arrays.asList(
			"physicalid",
			"kind",
			"type",
			"name"
	);

	@Override
	public LinkOutputAndErrorInfo createTriggerSpecificationCnx(Context context,
			INavBusObject iQtyControlProcessRef,
			Hashtable<IPLMDictionaryPublicAttributeItf, Object> extensionAttributes,
			List<IPLMDictionaryPublicInterfaceItf> extensions) throws CommonWebException, MatrixException {
		
		// extensions is not checked and goes unchanged to the connection service.
		if((null == context) || (null== iQtyControlProcessRef) || (null == extensionAttributes)) {
			CommonWebException exception = new CommonWebException(CommonWebException.badInput_ErrorCode,"IQtyControlTriggerSpecAuthAndNav.createTriggerSpecificationCnx null input arguments");
				_log.throwing(exception);
			throw exception;
		}
		
		Oxid oxid = null;
		// An input that does not implement IOxIdentifiable leaves oxid null and ends in the
		// exception below.
		if (iQtyControlProcessRef instanceof IOxIdentifiable) {
			oxid = ((IOxIdentifiable) iQtyControlProcessRef).getOxid();
		}
		if(null==oxid) {
			// Unlike the other checks, this one builds the exception with no error code and does
			// not pass it to _log.throwing.
			CommonWebException exception = new CommonWebException(
					 "IQtyControlTriggerSpecAuthAndNav.createTriggerSpecificationCnx - Unable to get the Oxid of input iQtyControlProcessRef");
			throw exception;			
		}
		
		// Check that Input type is Qty control process reference
		String inputType = oxid.getType();
		// isKindOf also accepts subtypes, so a type derived from DELLmiQtyControlProcessReference
		// passes the check.
		if (!_dico.getClass(context, inputType).isKindOf(context, _typeProcess)) {
			CommonWebException e = new CommonWebException(CommonWebException.badInput_ErrorCode,
					"IProcessResponsibilityAuthAndNavItf.createTriggerSpecificationCnx only Qty Control Process reference as input argument is allowed");
			_log.throwing(e);
			throw e;
		}
		
		BusinessObject businessObject = null;
		
		// One owner and one attribute table are passed, so only the first returned connection is
		// used below.
		List<INavBusObject> owners = new ArrayList<INavBusObject>(1);
		owners.add(iQtyControlProcessRef);
		

		List<INavBusObject> work = new ArrayList<INavBusObject>();


		List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> connectionAttributes = new ArrayList<Hashtable<IPLMDictionaryPublicAttributeItf,Object>>();
		connectionAttributes.add(extensionAttributes);

		// The connection class comes from _typeTriggerSpec, and the caller's extensions are
		// applied to it.
		List<INavBusObject> connections = MdBOWithNODelegationServices.createPLMConnectionsWithoutSRs(
				context, 
				null, 
				_dico.getClass(context, _typeTriggerSpec), 
				null,
				extensions,
				owners, 
				connectionAttributes, 
				null);

		// An empty result becomes a failed status with no connection instead of an exception.
		if(connections.isEmpty()) {
			LinkOutputAndErrorInfo emptyConnection = new LinkOutputAndErrorInfo(
					Collections.emptyList(),
					Collections.emptyList(),
					LinkOutputAndErrorInfo.status.failed);
			_log.debug("IQtyControlTriggerSpecAuthAndNav.createTriggerSpecificationCnx : createPLMConnectionsWithoutSRs returned an empty list");
			return emptyConnection;
		}
		INavBusObject connection = connections.get(0);
		
		LinkOutputAndErrorInfo linkOutputAndErrorInfo = null;
		// Only a non-null connection produces succeeded with the connection attached; a null first
		// element gives failed.
		if(connection != null) {
			
			linkOutputAndErrorInfo = new LinkOutputAndErrorInfo(
					Collections.emptyList(),
					Collections.emptyList(),
					LinkOutputAndErrorInfo.status.succeeded,
					connection);
		}else {
			linkOutputAndErrorInfo = new LinkOutputAndErrorInfo(
					Collections.emptyList(),
					Collections.emptyList(),
					LinkOutputAndErrorInfo.status.failed);
			_log.debug("IQtyControlTriggerSpecAuthAndNav.createTriggerSpecificationCnx : trigger spec onnection is null");
		}
		return linkOutputAndErrorInfo;
	}

	@Override
	public LinkOutputAndErrorInfo removeTriggerSpecCnx(Context context, INavBusObject iTriggerSpecCnx)
			throws CommonWebException, MatrixException {
		// Null inputs fail before any lookup or deletion takes place.
		if((null == context) ||(null==iTriggerSpecCnx)) {
			CommonWebException exception = new CommonWebException(CommonWebException.badInput_ErrorCode,"IQtyControlTriggerSpecAuthAndNav.removeTriggerSpecCnx null input arguments");
			_log.throwing(exception);
			throw exception;
		}
		
		Oxid oxid = null;
		if (iTriggerSpecCnx instanceof IOxIdentifiable) {
			oxid = ((IOxIdentifiable) iTriggerSpecCnx).getOxid();
		}
		
		if(null==oxid) {
			CommonWebException exception = new CommonWebException(
					 "IQtyControlTriggerSpecAuthAndNav.removeTriggerSpecCnx - Unable to get the Oxid of input iQtyControlProcessRef");
			_log.throwing(exception);
			throw exception;			
		}
		
		// Check that Input type is TriggerSpecCnx 
		String inputType = oxid.getType();
		// Rejects anything that is not a trigger specification kind, so a process reference cannot
		// be deleted through this method.
		if (!_dico.getClass(context, inputType).isKindOf(context, _typeTriggerSpec)) {
			CommonWebException e = new CommonWebException(CommonWebException.badInput_ErrorCode,
					"IProcessResponsibilityAuthAndNavItf.removeTriggerSpecCnx only Trigger Spec connection as input argument is allowed");
			_log.throwing(e);
			throw e;
		}
		
		// The owner is looked up while the connection still exists, because the navigation starts
		// from the connection's own id.
		List<INavBusObject> inputs = new ArrayList<>();
		inputs.add(iTriggerSpecCnx);
		List<INavBusObject> owningSupport = getOwnersFromTriggerSpecCnxs(context, inputs);
		
		// getOwnersFromTriggerSpecCnxs adds exactly one entry per input or throws, so with one
		// input this is its owner.
		INavBusObject parentSupport = owningSupport.get(0);
		
		// The delete event is logged with both the connection and its parent before the object is
		// removed.
		MdEventLogServicesWithUserFactManagement.logDeleteEventWithUserFactManagement(context,
				EVENT_DELETE_DESC, 
				iTriggerSpecCnx, 
				parentSupport, 
				null,
				false,
				null);
		
		// The object is opened by physical id; once remove returns without an exception, succeeded
		// is returned.
		BusinessObject businessObject = new BusinessObject(oxid.getPhysicalid());
		businessObject.remove(context);
		return new LinkOutputAndErrorInfo(
				Collections.emptyList(),
				Collections.emptyList(),
				LinkOutputAndErrorInfo.status.succeeded);

		
	}

	
	@Override
	public List<List<INavBusObject>> getTriggerSpecCnxsFromOwners(Context context, List<INavBusObject> iQtyControlProcessRef)
			throws CommonWebException, MatrixException {
		// Holds one inner list per input owner, in input order; an empty input list returns an
		// empty result.
		List<List<INavBusObject>> results = new ArrayList<>();
		if((context == null) || (iQtyControlProcessRef == null)) {
			_log.debug("ERROR: IQtyControlTriggerSpecMngt.getTriggerSpecCnxsFromOwners: input is null");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IQtyControlTriggerSpecAuthAndNav.getTriggerSpecCnxsFromOwners null input arguments");
		}
		
		for(INavBusObject obj : iQtyControlProcessRef) {
			Oxid itemOxid = null;
			if (obj instanceof IOxIdentifiable) {
				itemOxid = ((IOxIdentifiable) obj).getOxid();
			}
			
			if(null==itemOxid) {
				_log.debug("ERROR: IQtyControlTriggerSpecMngt.getTriggerSpecCnxsFromOwners: oxid of iQtyControlProcessRef is null");
				throw new CommonWebException( "IQtyControlTriggerSpecAuthAndNav.getTriggerSpecCnxsFromOwners - Unable to get the Oxid of input iQtyControlProcessRef");		
			}
			
			// Check that Input type is iQtyControlProcessRef 
			String inputType = itemOxid.getType();
			if (!_dico.getClass(context, inputType).isKindOf(context, _typeProcess)) {
				_log.debug("ERROR: IQtyControlTriggerSpecMngt.getTriggerSpecCnxsFromOwners: iQtyControlProcessRef is not of type DELLmiQtyControlProcessReference.");
				throw new CommonWebException( CommonWebException.badInput_ErrorCode,
						"IQtyControlTriggerSpecAuthAndNav.getTriggerSpecCnxsFromOwners only Qty Control Process reference as input argument is allowed");
			}
			
			// Expands outward one level from the process id, following only _typeTriggerSpec
			// relations. Each fact carries the attributes in _busAttributesNames.
			List userFacts = NavigationTemplates.expand( 
					context, 
					itemOxid.getId(), 
					true,		// output 
					false,			// input
					(short) 1,		// nbLevels
					Arrays.asList(_typeTriggerSpec),		// supportedRelations
					null,		// supportedNavigatedPoints
					_busAttributesNames, // userFactAttributes
					Collections.emptyList()// explicitPathExpands
					);
			i3DxPPRBaseNavigationSevices service = new i3DxPPRBaseNavigationSevices();
			// Any failure while building nav objects is rethrown as internalDefault_ErrorCode, and
			// the original exception is not attached.
			try {
				results.add(service.createNavBusObjects(context, userFacts));
			} catch (Exception e) {
				_log.debug("ERROR: IQtyControlTriggerSpecMngt.getTriggerSpecCnxsFromOwners: createNavBusObjects failed");
				throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,"IQtyControlTriggerSpecAuthAndNav.getTriggerSpecCnxsFromOwners unable to create navbusobject");
				
			}
		}
				
		return results;
	}

	@Override
	public List<INavBusObject> getOwnersFromTriggerSpecCnxs(Context context, List<INavBusObject> iTriggerSpecCnx)
			throws CommonWebException, MatrixException {
		// One owner per input connection, in input order.
		List<INavBusObject> results = new ArrayList<>();
		if((context == null) || (iTriggerSpecCnx == null)) {
			_log.debug("ERROR: IQtyControlTriggerSpecMngt.getOwnersFromTriggerSpecCnxs: input is null");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode,"IQtyControlTriggerSpecAuthAndNav.getOwnersFromTriggerSpecCnxs null input arguments");
		}
		
		for(INavBusObject obj : iTriggerSpecCnx) {
			Oxid itemOxid = null;
			if (obj instanceof IOxIdentifiable) {
				itemOxid = ((IOxIdentifiable) obj).getOxid();
			}
			
			if(null==itemOxid) {
				_log.debug("ERROR: IQtyControlTriggerSpecMngt.getOwnersFromTriggerSpecCnxs: oxid of iQtyControlProcessRef is null");
				throw new CommonWebException( "IQtyControlTriggerSpecAuthAndNav.getOwnersFromTriggerSpecCnxs - Unable to get the Oxid of input iTriggerSpecCnx");		
			}
			
			// Check that Input type is TriggerSpec 
			String inputType = itemOxid.getType();
			if (!_dico.getClass(context, inputType).isKindOf(context, _typeTriggerSpec)) {
				_log.debug("ERROR: IQtyControlTriggerSpecMngt.getOwnersFromTriggerSpecCnxs: iTriggerSpecCnx is not of type DELTriggerSpecification.");
				throw new CommonWebException( CommonWebException.badInput_ErrorCode,
						"IQtyControlTriggerSpecAuthAndNav.getOwnersFromTriggerSpecCnxs only Qty Control Process reference as input argument is allowed");
				
			}
			
			// Expands inward one level from the connection id, following only _typeProcess
			// relations, to reach the owning process.
			List userFacts = NavigationTemplates.expand( 
					context, 
					itemOxid.getId(), 
					false,		// output 
					true,		// input
					(short) 1,		// nbLevels
					Arrays.asList(_typeProcess),		// supportedRelations
					null,		// supportedNavigatedPoints
					_busAttributesNames, // userFactAttributes
					Collections.emptyList());

			i3DxPPRBaseNavigationSevices service = new i3DxPPRBaseNavigationSevices();
			try {
				// Only the first nav object is kept. If the expansion finds nothing, get(0)
				// throws, and the catch below reports it as a createNavBusObjects failure.
				results.add((INavBusObject) service.createNavBusObjects(context, userFacts).get(0));
			} catch (Exception e) {
				_log.debug("ERROR: IQtyControlTriggerSpecMngt.getOwnersFromTriggerSpecCnxs: createNavBusObjects failed");
				throw new CommonWebException(CommonWebException.internalDefault_ErrorCode,"IQtyControlTriggerSpecAuthAndNav.getOwnersFromTriggerSpecCnxs createNavBusObjects failed");
				
				
			}	
		}
				
		return results;

	}

	@Override
	public void addDELExtSampleFrequency(Context context, INavBusObject iTriggerSpecCnx, SampleFrequencyMagnitudeType sampleFrequencyMagnitude) throws CommonWebException, MatrixException {
		// sampleFrequencyMagnitude is the enum constant whose extension name becomes the added
		// interface.
		if((context ==null) || (iTriggerSpecCnx == null)||(sampleFrequencyMagnitude == null)) {
			_log.debug("ERROR: IQtyControlTriggerSpecMngt.addDELExtSampleFrequency: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "One of the inputs is null");
		}

		BusinessObject bus = null;
		SampleFrequencyMagnitudeType sampleFrequencyMagnitudeExisting = null;

		// Check if the iTriggerSpecCnx does not have already the interface linked 
		sampleFrequencyMagnitudeExisting = retrieveDELExtSampleFrequency(context, iTriggerSpecCnx);


		// Any sample frequency constant already present blocks the add, including the same one, so
		// a connection has at most one. Non-trigger-spec inputs have already thrown inside
		// retrieveDELExtSampleFrequency.
		if (sampleFrequencyMagnitudeExisting != null) {
			_log.debug("ERROR: IQtyControlTriggerSpecMngt.addDELExtSampleFrequency: extension already exists ");
			throw new CommonWebException(CommonWebException.ExtensionNotUnique_ErrorCode, "Extension already exists");
		}

		// Attaches the interface named by the chosen constant's extension name.
		MdAuthoringBaseServices.addInterfaceOnNavBus(context, sampleFrequencyMagnitude.getExtensionName(), iTriggerSpecCnx);

	}


	@Override
	public SampleFrequencyMagnitudeType retrieveDELExtSampleFrequency(Context context, INavBusObject iTriggerSpecCnx)
			throws CommonWebException, MatrixException {
		if((context ==null) || (iTriggerSpecCnx == null)) {
			_log.debug("ERROR: IQtyControlTriggerSpecMngt.retrieveDELExtSampleFrequency: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "One of the inputs is null");
		}
		SampleFrequencyMagnitudeType sampleFrequencyMagnitude = null;
		// The input is cast without an instanceof check, so an object that is not IOxIdentifiable
		// raises ClassCastException rather than CommonWebException.
		Oxid oxid = ((IOxIdentifiable) iTriggerSpecCnx).getOxid();

		String type = oxid.getType();
		// Check that Input type is iTriggerSpecCnx 
		if (!_dico.getClass(context, type).isKindOf(context, _typeTriggerSpec)) {
			_log.debug("ERROR: IQtyControlTriggerSpecMngt.retrieveDELExtSampleFrequency: iQtyControlProcessRef is not of type DELLmiQtyControlProcessReference.");
			// The offending type name goes both in the parameter array and in the message.
			throw new CommonWebException( CommonWebException.unsupportedType_ErrorCode, new String[] {type}, "type " + type + " is not supported");
		}
		String id = oxid.getId();
		// The object is opened by id here, whereas removeTriggerSpecCnx uses the physical id.
		BusinessObject bus = new BusinessObject(id);
		BusinessInterfaceList busInterfaces = bus.getBusinessInterfaces(context);
		if (null != busInterfaces) {
			// The outer loop stops once a match is set, and the inner break leaves the enum loop.
			// So the first matching interface in list order wins, checked against constants in
			// declaration order. Example: interfaces [A, B], where only B is a kind of the second
			// constant, returns that second constant.
			for (int i = 0; i < busInterfaces.size() && sampleFrequencyMagnitude== null; i++) {
				BusinessInterface businessInterface = (BusinessInterface) busInterfaces.get(i);
				String busInterfaceName = businessInterface.getName();
				for (SampleFrequencyMagnitudeType sampleFreqMag: SampleFrequencyMagnitudeType.values() ) {

					// A kind test, so an interface derived from an extension also counts as that
					// extension.
					if (_dicoServices.isKindOf(context, busInterfaceName, sampleFreqMag.getExtensionName())) {

						sampleFrequencyMagnitude = sampleFreqMag;
						break;
					}
				}
			}
		}
		// Null when the object has no interface list or no interface matches any constant.
		return sampleFrequencyMagnitude;
	}

	@Override
	public void removeDELExtSampleFrequency(Context context, INavBusObject iTriggerSpecCnx) throws CommonWebException, MatrixException {
		if((context ==null) || (iTriggerSpecCnx == null)) {
			_log.debug("ERROR: IQtyControlTriggerSpecMngt.removeDELExtSampleFrequency: input is null ");
			throw new CommonWebException(CommonWebException.badInput_ErrorCode, "One of the inputs is null");
		}
		BusinessObject bus = null;
		SampleFrequencyMagnitudeType sampleFrequencyMagnitude = null;
		// Check if the interface is linked 
		sampleFrequencyMagnitude = retrieveDELExtSampleFrequency(context, iTriggerSpecCnx);


		// A missing extension is reported with internalDefault_ErrorCode, not badInput_ErrorCode.
		if (sampleFrequencyMagnitude == null) {
			_log.debug("ERROR: IQtyControlTriggerSpecMngt.removeDELExtSampleFrequency: extension doesn't exist");
			throw new CommonWebException(CommonWebException.internalDefault_ErrorCode, "Extension doesn't exist");
		}

		// Removes the extension name of the matched constant, which can differ from the interface
		// name actually found when the match came through a derived interface.
		MdAuthoringBaseServices.removeInterfaceOnNavBus(context, sampleFrequencyMagnitude.getExtensionName(), iTriggerSpecCnx);

	}


}
