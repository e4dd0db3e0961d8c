package com.lanvebex.vplm.functionalNav.implementation;

import com.lanvebex.vplm.FLBase.implementation.VPLMFLBaseAdapter;
import com.lanvebex.vplm.FLBase.services.VPLMFLDictionaryServices;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMExpandFilter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.query.PLMxQuerySelect;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.functionalNav.interfaces.IFunctionalConnectionPoint;
import com.lanvebex.vplm.functionalNav.interfaces.IVPLMFunctionalNav;
import com.lanvebex.vplm.functionalNav.interfaces.functionalCategory;
import com.lanvebex.vplm.functionalNav.interfaces.functionalCommunicationType;
import com.lanvebex.vplm.functionalNav.interfaces.functionalConnectionComponents;
import com.lanvebex.vplm.functionalNav.interfaces.functionalDirection;
import com.lanvebex.vplm.functionalNav.services.VPLMFctModelerDeclarations;
import com.lanvebex.vplm.modeler.PLMxFunctionalSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.interfaces.IPLMCoreExpand;
import com.lanvebex.vplm.modelerBaseNav.services.VPLMModelerBaseNavServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Services that could be used on the Functional Nav data 
 */
public class VPLMFunctionalNav extends VPLMFLBaseAdapter implements IVPLMFunctionalNav, IPLMCoreExpand {

	public VPLMFunctionalNav() {
		super();
	}

	@Override
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxFunctionalSecurityToken.token;
	}

	@Override
	public String getModelerPackageName() {
		return "RFLPLMFunctional";
	}

	@Override
	public String getModelerName() {
		return "Functional Modeler";
	}
	
	@Override
	public PLMxPortEntity[] getFunctionalPorts(PLMxReferenceEntity _reference) throws PLMxModelerException {
		String[] m_listOfExtensionOfEntityThatCanBeConnected = new String[]{ 
			"RFLPLMFunctional" 
		};
		try {
			return getPorts(m_listOfExtensionOfEntityThatCanBeConnected, _reference);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public PLMxEntityDef[][] getConnectedObjects(PLMxRefInstanceEntity _fctInstance, PLMxPortEntity _port) throws PLMxModelerException {
		List<String> sPhysicalTypes = getFctInstanceTypesAsConnectable();
		String sConnectedRoleAndSemantic = "RFLPLM_FunctionalCnx_ExtReference4";
		try {
			return getConnectedObjects( _fctInstance, _port, "RFLPLMFunctional/RFLPLMFunctionalConnection", sConnectedRoleAndSemantic, sPhysicalTypes);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException( e , "FLModeler::getConnectedObjects", "Get Connected Objects failed" );
		}
	}

	@Override
	public PLMxEntityDef[][] getExposedPorts(PLMxPortEntity _aFunctionalPort) throws PLMxModelerException {
		List<String> sPhysicalTypes = getFctInstanceTypesAsConnectable();
		String sConnectedRoleAndSemantic = "RFLPLM_FunctionalCnx_ExtReference4";
		try {
			return getExposedPorts( _aFunctionalPort, "RFLPLMFunctional/RFLPLMFunctionalConnection", sConnectedRoleAndSemantic, sPhysicalTypes);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException( e , "FLModeler::getExposedPorts", "Get Exposed Ports failed" );
		}
	}

	@Override
	public PLMxEntityDef[][] getExposingPorts(PLMxRefInstanceEntity _aFunctionalRefInst, PLMxPortEntity _aLogicalPort) throws PLMxModelerException {
		List<String> sPhysicalTypes = getFctInstanceTypesAsConnectable();
		String sConnectedRoleAndSemantic = "RFLPLM_FunctionalCnx_ExtReference4";
		try {
			return getExposingPorts( _aFunctionalRefInst, _aLogicalPort, "RFLPLMFunctional/RFLPLMFunctionalConnection", sConnectedRoleAndSemantic, sPhysicalTypes);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new PLMxModelerException( e , "FLModeler::getExposingPorts", "Get Exposing Ports failed" );
		}
	}

	@Override
	public PLMxRefInstanceEntity[] getPortFlow(PLMxPortEntity _aFunctionalPort) throws PLMxModelerException {
		return getPortType(_aFunctionalPort);
	}

	@Override
	protected String getPortPathRoleAndSemantic() {
		return "PublishReference3";
	}

	@Override
	protected String getConnectionPathRoleAndSemantic() {
		return "RFLPLM_FunctionalCnx_ExtReference4";
	}
	
	/**
	 * Reads the stored direction value of the port and maps it to a direction.
	 */
	public functionalDirection getAPortDirection(PLMxPortEntity _port) throws PLMxModelerException {
		functionalDirection result = null;
		int funcDir = getPortDir( _port );
		result = functionalDirection.getFunctionalDirectionFromAssociatedValue(funcDir);
		return result;
	}
	
	public functionalCommunicationType getCommunicationType(PLMxReferenceEntity _functionalCommEntity) throws PLMxModelerException {
		functionalCommunicationType result = null;
		
		// Utilisation de l'API qui encapsule le getAttribute
		int fctCommType = getCommType(_functionalCommEntity);
		// Only values 1 and 2 map to a type. Any other value returns null.
		switch (fctCommType) {
			case 1:
				result = functionalCommunicationType.Multiplexer;
				break;
			case 2:
				result = functionalCommunicationType.Demultiplexer;
				break;		
		}
		
		return result;
	}
	
	public functionalCategory getCategory(PLMxReferenceEntity _functionalConnectionEntity) throws PLMxModelerException {
		functionalCategory category = null;	
		String stringAttribValue 		= null;
		int  	fctCategory 	  	= -1;
		// A missing V_Category makes parseInt throw. The catch below then leaves the category
		// null.
		stringAttribValue = (String)_functionalConnectionEntity.getAttributes().get("V_Category");
		try
		{ 
			fctCategory = Integer.parseInt(stringAttribValue);
			m_logger.info("=== Category = " +fctCategory);
			// Values other than 1 and 2 leave the category null.
			switch	(fctCategory) {
			case 1:
				m_logger.info("=== Category = Data");
				category = functionalCategory.Data;
				break;
			case 2:
				m_logger.info("=== Category = Control");
				category = functionalCategory.Control;
				break;
			}
						 
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return category;
	}
	
	public IFunctionalConnectionPoint[] getConnectionPoints(PLMxEntityDef _functionalInSimulationModel) throws PLMxModelerException {
		IFunctionalConnectionPoint[] result = null;
		
		// Si l'instance n est pas null.
		if (null != _functionalInSimulationModel) {
			// Avant de pouvoir calculer les ports, il faut récuperer la reférence Fonctionnelle
			PLMxReferenceEntity functionalRefence = null;

			// Il se peut que l'objet qui nous ai fourni en entrée ne soit pas un fonctionnal item
			// mais un objet custo du fonctionnal item.
			String sTypeOfSystemObjectExposed = _functionalInSimulationModel.getPLMType();
			
			// A functional reference is used as it is. A functional or communication instance is
			// resolved by opening its reference. Any other type leaves the reference null, and the
			// method returns null.
			if (PLMDictionaryServices.inheritFromType(getContext(), sTypeOfSystemObjectExposed, "RFLPLMFunctional/RFLPLMFunctionalReference") == true) {
				functionalRefence = (PLMxReferenceEntity) _functionalInSimulationModel;
			}
			else
				if ( ( PLMDictionaryServices.inheritFromType(getContext(), sTypeOfSystemObjectExposed, "RFLPLMFunctional/RFLPLMFunctionalInstance") == true )
						|| ( PLMDictionaryServices.inheritFromType(getContext(), sTypeOfSystemObjectExposed, "RFLPLMFunctionalCommunication/RFLPLMFunctionalCommunicationInstance") == true ) ){
					// here we have a ref instance (used in the sim), we have to get the corresponding reference
					PLMxRefInstanceEntity simInstance = (PLMxRefInstanceEntity) _functionalInSimulationModel;
					
					if (null != simInstance) {
						functionalRefence = (PLMxReferenceEntity) VPLMModelerBaseNavServices.openEntity(getCoreAccess(), simInstance.getRefPLMIdentifier());		
					}
				}
		
			// Si une reference a été trouvé
			if (null != functionalRefence) {
				// I/ On commence par recupérer les ports connectable de la ref fonctionelle
				ArrayList<IFunctionalConnectionPoint> functionalResultArray = new ArrayList<IFunctionalConnectionPoint>();
				
				// A/ On ajoute dans le resultat les ports fonctionnels.
				PLMxPortEntity[] ports = getFunctionalPorts(functionalRefence);
				
				// getFunctionalPorts returns null when it fails, so that case adds no ports.
				if (null != ports) {
					int size = ports.length;
					// One single-element array is refilled for each port before the point is
					// created.
					PLMxEntityDef[] entityDefs = new PLMxEntityDef[1];
					
					for ( int i = 0; i < size; ++i) {
						entityDefs[0] = ports[i];
						IFunctionalConnectionPoint connectionPoint = FunctionalConnectionPoint.CreateFunctionalConnectionPoint(getContext(), entityDefs, getCoreAccess());
						
						if (null != connectionPoint) {
							functionalResultArray.add( connectionPoint );
						}
					}			
				}
				
				// II/ On recupere les flux exposés ( si on en trouve pas on n'a rien à chercher encore une fois )
				// 		Mais si on en trouve il faut continuer par expander la décomposition des flux connectés auquel la fonction
				//		appartient.
				String[] types = new String[] { "RFLPLMFlowExposition", "RFLPLMFlow"};
				PLMxJExpandSet expandResult = null;
		
				try {
					// An expand failure is rethrown as PLMxModelerException. The port lookup above
					// prints its failure and returns null instead.
					expandResult = expand( functionalRefence.getPLMIdentifier(), types, null, -1, 1);
				}			
				catch (Exception e) {
					e.printStackTrace();
					throw new PLMxModelerException( e , "IFunctionalConnectionPoint", "Get Connection Point failed during the expand of the Fct Interfaces" );			
				}
								
				if (null != expandResult) {
					
					// On vient récuperer la racine, si on est encore dans ce chemin il faut expander chaque 
					// élément en parcourant les fils
					IPLMxExpandNode root = (IPLMxExpandNode) expandResult.getRoot();
					
					if ( null != root) {
						
						IPLMxExpandNode aChild = null;
						
						// Le premier enfant de la liste
						Enumeration children = root.getChildren();
						
						// Tant qu'il y a des elements.
						while ((null != children) && (children.hasMoreElements())) {
							
							// Recuperation de l'element
							aChild = (IPLMxExpandNode) children.nextElement();
							
							String sChildVPLMType = aChild.getInstVPLMType();
							
							// At the top level only flow exposition instances start a path. Other
							// children, and their subtrees, are skipped.
							if (true == PLMDictionaryServices.inheritFromType(getContext(), sChildVPLMType, "RFLPLMFlowExposition/RFLPLMFlowExpositionInstance")) {
								// Construction d'un Path type.
								String[] aPath = new String[1];
								aPath[0] = aChild.getInstPLMID();
								
								// Construction
								IFunctionalConnectionPoint connectionPoint = FunctionalConnectionPoint.CreateFunctionalConnectionPoint(new PLMxEntityPath(aPath), getCoreAccess());
								
								// Ajout
								if (null != connectionPoint) {
									functionalResultArray.add( connectionPoint );
								}
								
								// Ensuite on recupere les fils de l'élément
								getChildren( aChild, aPath, functionalResultArray );
							}					
						}
					
					}
				}
				
				// Construction du tableau
				result = new IFunctionalConnectionPoint[functionalResultArray.size()];
				// The presized array is filled in place and returned.
				result = functionalResultArray.toArray(result);
			}			
		}
		
		return result;
	}
	
	private void getChildren(IPLMxExpandNode _parent, String[] _inputPath, List<IFunctionalConnectionPoint> _output) throws PLMxModelerException {
		// Controle préliminaires
		if (( null == _parent ) || ( 0 == _inputPath.length ) || (null == _output)) {
			return;
		}			
		
		IPLMxExpandNode aChild = null;
		
		// Le premier enfant de la liste
		Enumeration children = _parent.getChildren();
		
		// Tant qu'il y a des elements.
		while ((null != children) && (children.hasMoreElements())) {
			
			// Recuperation de l'element
			aChild = (IPLMxExpandNode) children.nextElement();
			
			String sChildVPLMType = aChild.getInstVPLMType();
			
			// Below an exposition, only flow instances are followed, and descent stops at any
			// other type. Each level adds one id to the path: [exposition] gives [exposition,
			// flow], then [exposition, flow, flow].
			if (true == PLMDictionaryServices.inheritFromType(getContext(), sChildVPLMType, "RFLPLMFlow/RFLPLMFlowInstance")) {
				// Construction d'un Path type.
				String[] aPath = new String[_inputPath.length + 1];
				
				// Copie des eléments deja vus.
				for ( int i = 0; i < _inputPath.length; ++i ) {
					aPath[i] = _inputPath[i];
				}
				
				// Ajout à la fin de cet element.
				aPath[_inputPath.length] = aChild.getInstPLMID();
				
				// Construction
				IFunctionalConnectionPoint connectionPoint = FunctionalConnectionPoint.CreateFunctionalConnectionPoint(new PLMxEntityPath(aPath), getCoreAccess() );
				
				// Ajout
				if (null != connectionPoint) {
					_output.add( connectionPoint );
				}
				
				// Ensuite on recupere les fils de l'élément
				getChildren( aChild, aPath, _output );
			}			
		}
	}
	
	public functionalConnectionComponents[] getConnectedElements(PLMxReferenceEntity _functionalRef, IFunctionalConnectionPoint _connectionPoint) throws PLMxModelerException {
		functionalConnectionComponents[] result = null;
		if ((null != _connectionPoint) && (null != _functionalRef)) {
			// Controle construit avant la creation du point
			PLMxReferenceEntity refOwner = _connectionPoint.getFunctionalReference();
				
			// Si les identifiants matchent
			if ((null != refOwner) && (true == refOwner.getPLMIdentifier().equals(_functionalRef.getPLMIdentifier()))) {
				List<String> pathIds = Arrays.asList(_connectionPoint.getPath().getFullPathIDs());
				result = internalGetConnectedElements(_functionalRef, pathIds);
			}
			else {
				// Erreur
				throw new PLMxModelerException( "FLModeler::getConnectedElements", "The Reference owner of the connection Point and the given reference doesn't match" );
			}
		}
		else {
			// Erreur
			throw new PLMxModelerException( "FLModeler::getConnectedElements", "Wrong given arguments" );
		}
		return result;
	}
	
	public functionalConnectionComponents[] getConnectedElements(PLMxRefInstanceEntity _functionalFctInstance,	IFunctionalConnectionPoint _connectionPoint) throws PLMxModelerException {
		functionalConnectionComponents[] result = null;
		
		// Si l'instance et le point de connexion sont valides
		if ((null != _connectionPoint) && (null != _functionalFctInstance)) {
			// Controle construit avant la creation du point
			PLMxReferenceEntity refOwner = _connectionPoint.getFunctionalReference();
			
			// Si le reference de l'instance et le reférence porteuse du point de connexion sont identique
			if ((null != refOwner) && (true == refOwner.getPLMIdentifier().equals(_functionalFctInstance.getRefPLMIdentifier()))) {
				
				PLMxReferenceEntity functionalRef = (PLMxReferenceEntity) VPLMModelerBaseNavServices.openEntity(getCoreAccess(), _functionalFctInstance.getOwnerPLMIdentifier());
				List<String> pathIds = new ArrayList<String>();
				pathIds.add(_functionalFctInstance.getPLMIdentifier());
				pathIds.addAll( Arrays.asList(_connectionPoint.getPath().getFullPathIDs()));
				
				result = internalGetConnectedElements(functionalRef, pathIds);
			}
			else {
				// Erreur
				throw new PLMxModelerException( "FLModeler::getConnectedElements", "The Reference owner of the connection Point and the reference of the given instance doesn't match" );
			}
		}
		else {
			// Erreur
			throw new PLMxModelerException( "FLModeler::getConnectedElements", "Wrong given arguments" );
		}
		
		return result;
	}
	
	/**
	 *  A partir d'une reference fonctionnelle appliquer fonctionnalité de lien d'un des items définis par le chemin de connexion vers
	 * d'autres éléments qui supportent la connection perpendiculairement à la ref
	 */
	protected functionalConnectionComponents[] internalGetConnectedElements(PLMxReferenceEntity functionalReference, List<String> connectionPointPathIds) throws PLMxModelerException{
		functionalConnectionComponents[] result = null;
		
		List<functionalConnectionComponents> elements = new ArrayList<functionalConnectionComponents>();
		
		// Each map carries the keys "connectable", "connection" and "connectionPointPath", which
		// are read below.
		List<Map<String, ?>> connectedElements = super.getConnectedElementsLinkedToAGivenPath(functionalReference, "RFLPLMFunctional/RFLPLMFunctionalConnection", connectionPointPathIds, "RFLPLM_FunctionalCnx_ExtReference4", getFctInstanceTypesAsConnectable());
		
		for (Map<String, ?> element:connectedElements) {
			PLMxEntityDef connectableEntity = (PLMxEntityDef)element.get("connectable");
			PLMxConnectionEntity connection = (PLMxConnectionEntity)element.get("connection");
			PLMxEntityPath connectedPath = (PLMxEntityPath)element.get("connectionPointPath");
			
			IFunctionalConnectionPoint connectedObjectCP = FunctionalConnectionPoint.CreateFunctionalConnectionPoint(connectedPath, getCoreAccess());
			
			functionalConnectionComponents component = new functionalConnectionComponents(connectableEntity, connectedObjectCP, connection);
			if (null != component) {
				elements.add(component);
			}
		}

		
		// Construction du tableau
		result = new functionalConnectionComponents[elements.size()];
		// The presized array is filled in place, so an empty list gives an empty array, not null.
		result = elements.toArray(result);

		return result;
	}
	
	/**
	 * Functional and mux/demux instances are the entity types that count as connectable ends. A
	 * new fixed-size list is built on each call.
	 */
	private List<String> getFctInstanceTypesAsConnectable() {
		return Arrays.asList(new String[] {
			VPLMFctModelerDeclarations.FunctionalInstance_sType,
			VPLMFctModelerDeclarations.FunctionalMuxDemuxInstance_sType
		});
	}
	
	public PLMxConnectionEntity[] getFunctionalConnections(PLMxReferenceEntity _functionalRef)  throws PLMxModelerException {
		// Collects the connections of the RFLPLMFunctional/RFLPLMFunctionalConnection type held by
		// the reference.
		return super.getConnections(_functionalRef, "RFLPLMFunctional/RFLPLMFunctionalConnection");
	}
	
	@Override
	public functionalDirection getFlowExpositionDirection(PLMxRefInstanceEntity _functionalInstance) throws PLMxModelerException {
		functionalDirection result = null;
		int flowExpositionDir = getFlowTypeExpositionInstanceDir( _functionalInstance);
		result = functionalDirection.getFunctionalDirectionFromAssociatedValue(flowExpositionDir);
		return result;
	}
	
	public String getFlowExpositionIdentifier(PLMxRefInstanceEntity _functionalInstance) throws PLMxModelerException {
		String result = null;
		PLMxJResultSet fluxResulSet = getCoreAccess().getProperties( _functionalInstance.getPLMIdentifier() );
		
		Vector attributesNames =  fluxResulSet.getSelectClauseAttributes();
		int totalResVal = fluxResulSet.getTotalRows();
		
		// A flow identifier is read only when exactly one row comes back. Zero or several rows
		// give null.
		if (totalResVal == 1) {
			int nbrAtt = attributesNames.size();
			String flowID = null;
			
			// La derniere colonne qui correspond est retenue
			int identificatorPosition = -1;
			// The loop doesn't stop at the first match, so the last column whose name contains
			// V_Identifier is kept. A column whose name only contains that text also matches.
			for (int i = 0; i < nbrAtt; ++i) {
				Object names = attributesNames.get(i);
				if (null != names) {
					String attribName = names.toString();
					if (true == attribName.contains("V_Identifier")) {
						identificatorPosition = i; 
					}
				}
			}
			
			// Si on l'a pas trouvé, alors ca craint
			if (-1 != identificatorPosition) {
				// Moves the cursor onto the single row before reading its value.
				fluxResulSet.next();
				
				// Recuperation de la valeur
                Object lObject = fluxResulSet.getRowValue(identificatorPosition);
                flowID = (null != lObject )?lObject.toString():null;
			}
			else {
				flowID = null;
			}
			
			return flowID;
		}
		
		return result;
	}
	
	/**
	 * Builds the query selects on PLM_ExternalID for the functional, flow and flow exposition types,
	 * plus the representation reference and instance selects when the core type of the identifier is 3.
	 */
	@Override
	protected PLMxQuerySelect[] buildQuerySelect(String id) throws PLMxModelerException {
		PLMxQuerySelect[] selects = null;
		
		String typeName = PLMIDAnalyser.getTypeName(id);
		String  custoType = VPLMFLDictionaryServices.getCustoType(typeName);
		
		String type = null;

		String simulationID = null;
		
		// Attribut lu pour chaque type
		simulationID = "PLM_ExternalID";
		
		PLMxQuerySelect physicalSelect = null;
		// Build the queryselect for the functional reference section
		type = PLMDictionaryServices.getPLMType( getContext(), "RFLPLMFunctional", 1);
		
		if (null != type) {
			physicalSelect = new PLMxQuerySelect("RFLPLMFunctional", "RFLPLMFunctional", "PLMCoreReference");
			physicalSelect.setVPMType(type);
			physicalSelect.addAttribute(simulationID);
		}	
		
		PLMxQuerySelect simulationSelect = null;
		type = PLMDictionaryServices.getPLMType( getContext(), "RFLPLMFunctional", 2);
		if (null != type) {
			simulationSelect = new PLMxQuerySelect("RFLPLMFunctional", "RFLPLMFunctional", "PLMCoreInstance");
			simulationSelect.setVPMType(type);
			simulationSelect.addAttribute(simulationID);
		}	
		
		PLMxQuerySelect fluxRefSelect = null;
		type = PLMDictionaryServices.getPLMType( getContext(), "RFLPLMFlow", 1);
		
		if (null != type) {
			fluxRefSelect = new PLMxQuerySelect( "RFLPLMFlow", "RFLPLMFlow", "PLMCoreReference");
			fluxRefSelect.setVPMType(type);
			fluxRefSelect.addAttribute( simulationID );
		}	
		
		PLMxQuerySelect fluxInstanceSelect = null;
		type = PLMDictionaryServices.getPLMType( getContext(), "RFLPLMFlow", 2);
		
		if (null != type) {
			fluxInstanceSelect = new PLMxQuerySelect( "RFLPLMFlow", "RFLPLMFlow", "PLMCoreInstance");
			fluxInstanceSelect.setVPMType(type);
			fluxInstanceSelect.addAttribute( simulationID );
		}	
		
		PLMxQuerySelect flowExposition = null;
		type = PLMDictionaryServices.getPLMType( getContext(), "RFLPLMFlowExposition", 2);
		if (null != type) {
			flowExposition = new PLMxQuerySelect( "RFLPLMFlowExposition", "RFLPLMFlowExposition", "PLMCoreInstance");
			flowExposition.setVPMType( type );
			flowExposition.addAttribute( simulationID );
		}
		
		// Verification du type.
		int coreType = PLMDictionaryServices.getCoreType(getContext(), typeName);
		PLMxQuerySelect physicalRepSelect = null;
		PLMxQuerySelect simulationRepSelect = null;
		// Representation selects are built only for core type 3. They use the custo type of the
		// identifier instead of the base package.
		if (coreType == 3) {
			// Build the queryselect for the representation section
			type = PLMDictionaryServices.getPLMType( getContext(), custoType, 3);
			if (null != type) {
				physicalRepSelect = new PLMxQuerySelect( custoType, "RFLPLMFunctional", "PLMCoreRepReference");
				physicalRepSelect.setVPMType(type);
				physicalRepSelect.addAttribute( simulationID );
			}	
			
			type = PLMDictionaryServices.getPLMType( getContext(), custoType, 4);
			if (null != type) {
				simulationRepSelect = new PLMxQuerySelect( custoType, "RFLPLMFunctional", "PLMCoreRepInstance");
				simulationRepSelect.setVPMType(type);
				simulationRepSelect.addAttribute( simulationID );
			}	
		}
		
		// The two representation selects are added only when the representation reference select
		// exists. Any entry may still be null when its type lookup returned null.
		if (physicalRepSelect == null)
			selects = new PLMxQuerySelect[] { simulationSelect, physicalSelect, fluxRefSelect, fluxInstanceSelect, flowExposition };
		else
			selects = new PLMxQuerySelect[] { simulationSelect, physicalSelect, fluxRefSelect, fluxInstanceSelect, flowExposition, simulationRepSelect, physicalRepSelect };
		return selects;
	}

	/**
	 * Builds the navigation relations between functional references and instances, plus the flow
	 * and flow exposition relations for flow types, or the representation relations when the core
	 * type of the identifier is 3.
	 */
	@Override
	protected PLMxNavigateRelation[] buildQueryRelation(String id) throws PLMxModelerException {
		PLMxNavigateRelation[] relations = null;
		
		String typeName = PLMIDAnalyser.getTypeName(id);
		int coreType = PLMDictionaryServices.getCoreType(getContext(), typeName);
		boolean hasRep = (coreType == 3);
		
		String  custoType = VPLMFLDictionaryServices.getCustoType(typeName);
		boolean hasFlux = PLMDictionaryServices.isSpecializationOf(getContext(), custoType, "RFLPLMFlow");
		
		PLMxNavigateRelation navigateRelation  = null;
		PLMxNavigateRelation functionalRefToInstance = null;
		
		int idxRel = 0;
		
		if (true == hasRep) { 
			// Each size matches the entries written below. The four common entries come first.
			// Flow types add ten more, for 14 in all. Core type 3 adds four representation
			// entries, for 8 in all.
			relations = new PLMxNavigateRelation[8]; 
		} 
		else if (true == hasFlux) { 
			relations = new PLMxNavigateRelation[14];
		} 
		else {
			relations = new PLMxNavigateRelation[4];
		}   
		
		// Build the navigate relation -Reference to instance
		functionalRefToInstance = new PLMxNavigateRelation(0, "RFLPLMFunctional/RFLPLMFunctionalReference", "RFLPLMFunctional/RFLPLMFunctionalInstance", 10);		
		// Entries are written in pairs: a relation between two types, then a code-20 entry naming
		// the link it follows. Keep each pair together and in this order.
		relations[idxRel++] = functionalRefToInstance;
		// Lien entre la reference (en parent) et l'instance qui le reférence
		navigateRelation =  new PLMxNavigateRelation(20,"IsInstanceOf", null);
		relations[idxRel++] = (navigateRelation);
		
		// Build the navigate relation - Reference Instance to reference
		navigateRelation = new PLMxNavigateRelation(1, "RFLPLMFunctional/RFLPLMFunctionalInstance", "RFLPLMFunctional/RFLPLMFunctionalReference", 11);
		relations[idxRel++] = (navigateRelation);
		// Le lien entre l'instance et référence dont elle dérive
		navigateRelation =  new PLMxNavigateRelation(20,"ISOWNEDBY", null);
		relations[idxRel++] = (navigateRelation);
		
		//Add flux info
		//-------------
		if (true == hasFlux) { 
			// Add Flow reference
			navigateRelation = new PLMxNavigateRelation(2, "RFLPLMFlow/RFLPLMFlowReference", "RFLPLMFlow/RFLPLMFlowInstance", 10);
			relations[idxRel++] = navigateRelation;
			// Lien entre la reference (en parent) et l'instance qui le reférence
			navigateRelation =  new PLMxNavigateRelation(20,"IsInstanceOf", null);
			relations[idxRel++] = navigateRelation;
			// et un autre 
			navigateRelation = new PLMxNavigateRelation(1, "RFLPLMFlow/RFLPLMFlowInstance", "RFLPLMFlow/RFLPLMFlowReference", 11);
			relations[idxRel++] = navigateRelation;
			
			//Liens entre les instances et les references 
			navigateRelation =  new PLMxNavigateRelation(20,"ISOWNEDBY", null);
			relations[idxRel++] = navigateRelation;
			
			// Lien permettant la navigation de l'instance flux à une instance dérivée du réf fonctionnel
			navigateRelation = new PLMxNavigateRelation(1, "RFLPLMFlow/RFLPLMFlowInstance", "RFLPLMFunctional/RFLPLMFunctionalReference", 11);
			relations[idxRel++] = navigateRelation;
			
			//Liens entre les instances et les references 
			navigateRelation =  new PLMxNavigateRelation(20,"ISOWNEDBY", null);
			relations[idxRel++] = navigateRelation;
			
			// Add link to get the flux exposition instances
			navigateRelation = new PLMxNavigateRelation(2, "RFLPLMFlow/RFLPLMFlowReference", "RFLPLMFlowExposition/RFLPLMFlowExpositionInstance", 10);
			relations[idxRel++] = navigateRelation;
			// Lien entre la reference (en parent) et l'instance qui le reférence
			navigateRelation =  new PLMxNavigateRelation(20,"IsInstanceOf", null);
			relations[idxRel++] = navigateRelation;
			// et un autre 
			navigateRelation = new PLMxNavigateRelation(1, "RFLPLMFlowExposition/RFLPLMFlowExpositionInstance","RFLPLMFunctional/RFLPLMFunctionalReference", 11);
			relations[idxRel++] = navigateRelation;
			//Liens entre les instances et les references 
			navigateRelation =  new PLMxNavigateRelation(20,"ISOWNEDBY", null);
			relations[idxRel++] = navigateRelation;
		}
		
		if (true == hasRep)
		{
			// Add representation reference
			navigateRelation = new PLMxNavigateRelation(2, "RFLPLMFunctional/RFLPLMFunctionalRepReference", "RFLPLMFunctional/RFLPLMFunctionalRepInstance", 10);
			relations[idxRel++] = navigateRelation;
			// Lien entre la reference (en parent) et l'instance qui le reférence
			navigateRelation =  new PLMxNavigateRelation(20,"IsInstanceOf", null);
			relations[idxRel++] = navigateRelation;
			// et un autre 
			navigateRelation = new PLMxNavigateRelation(1, "RFLPLMFunctional/RFLPLMFunctionalRepInstance", "RFLPLMFunctional/RFLPLMFunctionalReference", 11);
			relations[idxRel++] = navigateRelation;
			//Liens entre les instances et les references 
			navigateRelation =  new PLMxNavigateRelation(20,"ISOWNEDBY", null);
			relations[idxRel++] = navigateRelation;
		}
				
		return relations;
	}
	
    @Override
    public PLMxJExpandSet expand(String sPLMidentifier, IPLMExpandFilter[] aListOfFilters, int iExpandLevel, int iReturnMask) {
        PLMxJExpandSet result = null;
        try {
            // Delegates with no type list. Exceptions are printed and null is returned.
            result = expand(sPLMidentifier, null, aListOfFilters, iExpandLevel, iReturnMask);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
	
	@Override
	public PLMxJExpandSet expand(String sPLMIdentifier, String[] sListOfTypeToExpand, IPLMExpandFilter[] filters, int expandDepth, int returnMask) {
		PLMxJExpandSet result = null;
		
			// Only identifiers of the authorized expandable types are expanded. Any other type
			// returns null.
			if ( true == VPLMFLDictionaryServices.isASortOf(getContextWithoutException(), sPLMIdentifier, m_ListOfAuthorizedExpandableTypes ))
		{
			result = internalExpand(sPLMIdentifier, sListOfTypeToExpand, filters, expandDepth, returnMask);
		}		
		return result;
	}
	
	public PLMxJExpandSet expand(String sPLMIdentifier, int expandDepth, int returnMask){
		PLMxJExpandSet result = null;
		
			if ( true == VPLMFLDictionaryServices.isASortOf(getContextWithoutException(), sPLMIdentifier, m_ListOfAuthorizedExpandableTypes ))
			{
			result = internalExpand(sPLMIdentifier, expandDepth, returnMask);
		}		
		return result;
	}
	
	/**
	 * Types accepted by both expand overloads as roots.
	 */
	private static final String[] m_ListOfAuthorizedExpandableTypes =
		new String[] {	"RFLPLMFunctional/RFLPLMFunctionalReference",
						"RFLPLMFlow/RFLPLMFlowReference",
						"RFLPLMFunctionalCommunication/RFLPLMFunctionalCommunicationReference",
		} ;
}
