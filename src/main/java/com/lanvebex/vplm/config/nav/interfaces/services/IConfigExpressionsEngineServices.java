package com.lanvebex.vplm.config.nav.interfaces.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;
import com.lanvebex.vplm.config.nav.effectivity.EffectivityPathInformation;
import com.lanvebex.vplm.config.nav.exceptions.ConfigException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import matrix.db.Context;

/**
 * This Interface declares the Operation that can be used on configuration Expressions in relation to
 * effectivities binary or expression for models.
 * It contains the Data structure used in relationship with this services, like results and trace.
 */
public interface IConfigExpressionsEngineServices {
    
    /** Enumerable CfgOptionsOperators (to be use where type is not needed) 
     */
    public enum cfgOptionsOperator {
    	AND,
    	OR,
    }
    
    static class classification {
    	public static enum code {
    		LEGACY_EFF,
    		EVOL_ONLY,
    		MODEL_NOMATCH,
    		NO_EFF,
    		ERROR,
    	}
    	public code _code;
    	public String _message;
    	public classification( code code, String msg) {
    		_code = code; 
    		_message = msg;
    	}
    }
    
/**
 * A class use to reflect pair of Option selected number and the direction of their usage  
 */
    static class optionsSelected {
    	public String _optionPID;
    	public boolean _isNot;
    	public optionsSelected( String optionPID, boolean isNot ) {
    		_optionPID = optionPID;
    		_isNot = isNot;
    	}
    	public optionsSelected( String optionPID ) {
    		_optionPID = optionPID;
    		_isNot = false;
    	}
    	/**
    	 * A PID p with _isNot true prints "OptionSelected[!p]", otherwise "OptionSelected[p]".
    	 */
    	@Override public String toString() { return new String("OptionSelected[" +(_isNot?"!"+_optionPID+"]" : _optionPID+"]")); }
    }
    
    /**
     * A class use to reflect feature , whether exclusive or not
     */
    static class featureUsed {
    	public String _featurePID;
    	public boolean _isExclusive;
    	public featureUsed( String featurePID, boolean isExclusive ) {
    		_featurePID = featurePID;
    		_isExclusive = isExclusive;
    	}
    	@Override
    	public String toString() { return (_isExclusive ? new String("Exclusive Feature (" + _featurePID + ")") : (new String("Non-exclusive Feature (" + _featurePID + ")"))); }

        /**
         * Equality looks only at the feature PID, so an exclusive and a non-exclusive feature with
         * the same PID compare equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
				return true;
			}
            if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
            featureUsed other = (featureUsed) obj;
            return this._featurePID.equals(other._featurePID) ;
        }

        @Override
        public int hashCode() {
            return _featurePID.hashCode();
        }

    }
    
    /**
     * Composite Class for Where-Used Option and its associated Parameters.
     * Holds the instance PIDs (with or without their compiled binaries), the operator on Options and the relevant options.
     *
     */
    static class CfgWhereUsedOptionData {
    	public CfgWhereUsedOptionData () {
    		// Every constructor defaults to OR; only the two-argument form lets the caller pick
    		// the operator.
    		_operator = com.lanvebex.vplm.config.nav.interfaces.services.IConfigExpressionsEngineServices.cfgOptionsOperator.OR;
    		_knownCB = false;
    		_instPidCBinaries = new HashMap<String,String>();
    		_optionSelectionList = new ArrayList<CfgOptionSelection>();
    	}
    	public CfgWhereUsedOptionData(boolean knownCB ) {
    		this._knownCB = knownCB;
    		this._operator = com.lanvebex.vplm.config.nav.interfaces.services.IConfigExpressionsEngineServices.cfgOptionsOperator.OR;
    		_instPidCBinaries = new HashMap<String,String>();
    		_optionSelectionList = new ArrayList<CfgOptionSelection>();
    	}
    	public CfgWhereUsedOptionData( boolean knownCB, cfgOptionsOperator operator ) {
    		this._operator = operator;
    		_knownCB = knownCB;
    		_instPidCBinaries = new HashMap<String,String>(); 
    		_optionSelectionList = new ArrayList<CfgOptionSelection>();
    	}
    	/**
    	 * Shares the underlying lists and maps with the source.
    	 * @param source
    	 */
    	public CfgWhereUsedOptionData( CfgWhereUsedOptionData source ){
    		// The list and map are the same instances as the source's, so options or instances
    		// added through either object appear in both.
    		_knownCB = source._knownCB;
    		_operator = source._operator;
    		_optionSelectionList = source._optionSelectionList;
    		_instPidCBinaries = source._instPidCBinaries;
    	}
    	
    	/**
    	 * Method to QUERY  -- 
    	 * @param instancePID  
    	 * @return true if the instance PID is highlighted or not 
    	 */
    	public boolean highlightInstance( String instancePID ) {
    		// Returns false when no global result map is set.
    		return ((_GlobalResultByInst!=null) ? Boolean.TRUE.equals(_GlobalResultByInst.get(instancePID)) : false);
    	}
    	
    	public Map<String, Boolean> get_GlobalResultByInst() {
			return _GlobalResultByInst;
		}

		/**
    	 * Method to QUERY the option used In given instancePID
    	 * @param instancePID
    	 * @return	the option selection list found in the instance effectivity that is part of the operation 
    	 */
    	public List<CfgOptionSelection> getUsedOptionInInstanceEffectivity( String instancePID ){
    		return _DetailedResultByInst.get(instancePID);
    	}
    	
    	public Map<String, List<CfgOptionSelection>> get_DetailedResultByInst() {
			return _DetailedResultByInst;
		}

		public List<CfgOptionSelection> getOptionList (){
    		return _optionSelectionList;
    	}
    	
    	public Map<String,String>getInstancesEffectivities(){
    		return _instPidCBinaries;
    	}
    	
    	/** Function do add a single option selection to the option selection list in optionData.
    	 * 
    	 * @param opSelection
    	 * @return true if ok, false if not
    	 */
    	public boolean addOptionSelection ( CfgOptionSelection opSelection ) { return ( (_optionSelectionList!=null)?_optionSelectionList.add(opSelection) : false); }
    	/**
    	 * Adds every element, duplicates included. Returns false and adds nothing when no list is
    	 * held.
    	 */
    	public boolean addOptionSelectionList ( List<CfgOptionSelection> opSelection ) { return ( (_optionSelectionList!=null)?_optionSelectionList.addAll(opSelection) : false); }
    	/**
    	 * PIDs without binaries are accepted only when _knownCB is false, each stored with an
    	 * empty string in place of a binary. When refused, nothing is stored and false is
    	 * returned. A PID already present is overwritten with the empty string.
    	 */
    	public boolean addInstancePID( String instPIDs ) { Boolean rc = ((!_knownCB)&&(_instPidCBinaries!=null)); if (rc) _instPidCBinaries.put(instPIDs, ""); return rc; }
    	public boolean addInstancePIDList ( List<String> instPIDs ) { Boolean rc = ((!_knownCB)&&(_instPidCBinaries!=null)); if (rc) { for ( String pid : instPIDs ) _instPidCBinaries.put(pid,""); } return rc; }
    	/**
    	 * Pairs with a binary are accepted only when _knownCB is true, so for a given object
    	 * either these methods or the addInstancePID ones store data, never both.
    	 */
    	public boolean addInstancePIDCB( String instPID, String CB ) { Boolean rc = ((_knownCB)&&(_instPidCBinaries!=null)); if (rc) _instPidCBinaries.put(instPID, CB);  return rc; }
    	public boolean addInstancePIDCBs( Map<String,String> ofRefs ) { Boolean rc = ((_knownCB)&&(_instPidCBinaries!=null)); if (rc) _instPidCBinaries.putAll(ofRefs) ; return rc; }

    	protected List<CfgOptionSelection> _optionSelectionList = null;
    	protected Map<String,String> _instPidCBinaries = null;
    	protected Map<String,Boolean> _GlobalResultByInst = null;
    	protected Map<String,List<CfgOptionSelection>> _DetailedResultByInst = null;
		/**
		 * Public and mutable. The add methods read _knownCB at each call, so changing it switches
		 * which of them accept input.
		 */
		public cfgOptionsOperator _operator = com.lanvebex.vplm.config.nav.interfaces.services.IConfigExpressionsEngineServices.cfgOptionsOperator.OR;
    	public boolean _knownCB = false;
    }
    
    /**
     * String representation of an Option selection. a couple Option String, Model String. The String of the Model can be empty
     */
    static class CfgOptionSelection {
    	public CfgOptionSelection( String OptPID ){
    		// A PID that is not exactly 32 characters is dropped silently and the option stays
    		// null. A null PID throws NullPointerException.
    		if ( OptPID.length() == 32 ) _Option = new String ( OptPID );
    	}
    	public CfgOptionSelection( String ModelPID, String OptPID ){
    		// Model and option are checked independently, so a short model PID leaves only the
    		// model null while a valid option is kept.
    		if ( ModelPID.length() == 32 ) _Model = new String ( ModelPID ) ;
    		if ( OptPID.length() == 32 ) _Option = new String ( OptPID ); 
    	}
    	
    	protected String _Option = null;
    	protected String _Model = null;
    	public String getOption() { return _Option; }
    	public String getModel() { return _Model; }
    	@Override public String toString() { 
    		// The model part is printed only for a 32-character model; an option that was not
    		// accepted prints as null.
    		String x = new String("[ model(");
    		if ( _Model != null && _Model.length() ==32 ) x += _Model;
    		x += "), option(" + _Option + ") ]";
    		return x;
    	}
    }
    
    /**
     * Query and result data for retrieving criteria and expression information from instances.
     */
    static class CfgGetCriteriasFromInstancesData {
    	public String _modelID;
    	public Map<String, String> _instancesPID;
    	public boolean _areBinariesKnown;
    	
    	public CfgGetCriteriasFromInstancesData( String modelID, List<String> instancePIDs ) {
    		_modelID = modelID;
    		// A PID listed twice collapses to one entry. Every PID starts with an empty binary,
    		// and binaries are marked unknown.
    		_instancesPID = new HashMap<String, String>(instancePIDs.size());
    		for( String instancePID:instancePIDs ) {
    			_instancesPID.put(instancePID, "");
    		}
    		_areBinariesKnown = false;
    	}
    	
    	public CfgGetCriteriasFromInstancesData( String modelID, Map<String, String> instancesPID ) {
    		_modelID = modelID ;
    		// Copies the given map, so later changes to the caller's map do not reach this object.
    		// Binaries are treated as known.
    		_instancesPID = new HashMap<String,String>(instancesPID );
    		_areBinariesKnown = true;
    	}
    	
    	/**
    	 * Empty model id and no instances; binaries are marked unknown.
    	 */
    	public CfgGetCriteriasFromInstancesData( ) { _modelID = ""; _areBinariesKnown = false; _instancesPID= new HashMap<String, String>();  }
    	
    	public Map<featureUsed, String[]> getUsedCriterias() { return _usedCriterias; }
    	public Map<String, classification> getClassifcationforNonDisplayedInstances() { return _classifcationforNonDisplayedInstances; }
    	public Map<String, optionsSelected[][]> getExpressionsForModel() { return _expressionsForModel; }
    	public Map<String, String> getXmlExpressions() { return _xmlExpressions; }
    	
    	
    	/**
    	 * These result maps stay null until filled, and the getters return them as they are, null
    	 * included.
    	 */
    	protected Map<featureUsed, String[]> _usedCriterias = null;
    	protected Map<String, classification> _classifcationforNonDisplayedInstances = null;
    	protected Map<String, optionsSelected[][]> _expressionsForModel = null;
    	protected Map<String, String> _xmlExpressions = null;
    }
    

    /**
     * Enumerable describing expression status
     */
   public enum CfgExpressionStatus {
    	/** Expression is false i.e. it cant be retro-engineered to configuration settings i.e. options. */
    	FALSE_EXPRESSION,
    	/** Expression is True i.e. it can be retro-engineered to configuration settings i.e. options. */
    	VALID_EXPRESSION,
    	/** Expression is Partially False i.e. it cannot be retro-engineered because cf. inner Models ...or products .. privileges. */
    	PARTIALLY_FALSE_EXPRESSION,
    	/** Legacy expression is partially false i.e. it cannot be retro-engineered i.e. serial number values for which
    	 *  intervals have not been defined */
    	PARTIALLY_FALSE_LegacyEff,
    	/** Legacy expression is valid. */
    	VALID_LegacyEff,
    	/** Expressions are not present. It is returned when no expression in that domain (evol or variant) for that model */
    	NO_Expression,
    	/** Expressions are not available. Applicable to intersection of effectivities when expression is not available .*/
    	NO_Eff,
    	/** Not considered: this result is typically used when Variant is not applicable (or relevant) results are returned typically for TNDIVs*/
    	NotRelevant,
    }
   
   /**
    * Detailed Status for an associated filter to reveal Expression false and types 
    */
   public static class CfgPartiallyFalseDetailedStatus {
		/** Status of expression from the domain CFG_EXT_EVOLUTION.*/
		public CfgExpressionStatus m_evolutionStatus = CfgExpressionStatus.NO_Expression;
		/** Status of expression from the domain CFG_EXT_VARIANT.*/
		public CfgExpressionStatus m_variantStatus = CfgExpressionStatus.NO_Expression;
		/** Status of the legacy effectivity.*/
		public CfgExpressionStatus m_LegacyEffStatus = CfgExpressionStatus.NO_Expression;
		/** Models with false expressions in the Variant domain.*/
		public String[] m_FalseModelsForVariant = null;
		
		public CfgExpressionStatus m_ProjectedViewStatus= CfgExpressionStatus.NO_Expression;
		public CfgExpressionStatus m_CurrentViewStatus = CfgExpressionStatus.NO_Expression;
		
		public String[] m_FalseModelsForCurrentView = null;
		public String[] m_FalseModelsForProjectedView = null;
	}
   
   /**
    * Return structure for the list of Effectivities including their detailed status by domain
    */
    public static class CfgEffectivitiesFalseStatus
    {
    	/** Global status for a given effectivity */
    	public Map<String, CfgExpressionStatus> m_globalStatus = null;
    	/** detailed status results if the global is partially false */
    	public Map<String, CfgPartiallyFalseDetailedStatus> m_detailedStatus = null;
    }
    
    /**
     * Query structure for the list of effectivities to retrieve their false status
     */
    public static class effectivitiesToGetFalseStatusFor
    {
    	public effectivitiesToGetFalseStatusFor( boolean areBinKnown ) { m_areBinKnown = areBinKnown; m_IdToBinaryEffectivitiesMap = new HashMap<String,String>(); }
    	public void addEffectivitiesIDs( String[] pidList ) throws Exception { for ( String pid : pidList ) {
    		// Throws on the first PID that is not 32 characters. PIDs earlier in the array have
    		// already been added and stay. A repeated PID resets its binary to the empty string.
    		if ( pid.length() == 32 ) { m_IdToBinaryEffectivitiesMap.put(pid,""); } else { throw new Exception ("ERROR: Unexpected PID for the effectivity.");} }  }
    	/**
    	 * Unlike addEffectivitiesIDs, this checks neither the PID length nor m_areBinKnown.
    	 */
    	public void addEffectivityBinary( String pid, String binary ) { m_IdToBinaryEffectivitiesMap.put(pid,binary); }
 
    	public boolean m_areBinKnown = false;
    	public Map<String,String>get_IdToBinaryEffectivitiesMap(){ return m_IdToBinaryEffectivitiesMap; } 
    	
    	protected Map<String,String> m_IdToBinaryEffectivitiesMap = null;
    }
    
    /**
     * Domains enum to be computed: evolution, variant, or both
     */
    public enum CfgDomainsToCompute 
    {		
    	CfgEvolution,
    	CfgVariant,
    	CfgEvolutionAndVariant ;
    }
    
    public enum CfgOccurencesGlobalResult
    {
    	Succeeded,
    	Failed,
    	PartiallyFailed
    }

    /**
     * Report of occurrence effectivities translated to units, per occurrence and per unit.
     */
    public static class CfgOccurrencesTranslatedUnitsReport {
    	private String _modelTarget;
    	public CfgOccurencesGlobalResult _globalStatus;
    	private CfgOccTranslatedUnitsIndividualReport[] _occReportList;

    	public Map<String,String> unitsRetrieved; //IdToName

    	public CfgOccurrencesTranslatedUnitsReport( String modelTarget,List<List<IConfigEffectivitiesIntersectionsServices.CfgPathElement>> pathElementsLists, List<String> unitIds, List<String> unitNames) {
			ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "CfgOccurrencesTranslatedUnitsReport");
    		_modelTarget= modelTarget;
    		// One individual report per path, in the same order, so index i here matches status i
    		// passed later to addUnitReport. The constructor leaves _globalStatus null, and this
    		// class itself only ever assigns PartiallyFailed.
    		_occReportList = new CfgOccTranslatedUnitsIndividualReport[pathElementsLists.size()];
    		int i=0;
    		//Instanciate unitsReport + aggregates instances pid from given pathexplored
    		for ( List<IConfigEffectivitiesIntersectionsServices.CfgPathElement> pathElements : pathElementsLists ) {
    			_occReportList[i] = new CfgOccTranslatedUnitsIndividualReport();
    			// Instance PIDs are kept in the order of the path elements.
    			_occReportList[i].instances = pathElements.stream().map (x->x.getInstcancePID()).collect(Collectors.toList());
    			i++;
    		}
    		// Pairs unitIds.get(i) with unitNames.get(i). For example, ids [u1, u2] and names [A,
    		// B] give {u1=A, u2=B}. Collectors.toMap throws IllegalStateException on a repeated
    		// unit id and NullPointerException on a null name. unitNames must hold at least as
    		// many entries as unitIds.
    		unitsRetrieved = IntStream.range(0,unitIds.size()).boxed().collect(Collectors.toMap(unitIds::get,unitNames::get));
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
    	} 

    	public class CfgOccTranslatedUnitsIndividualReport {
    		/**
    		 * TreeMaps keep unit ids sorted, so the valid-unit lists and toString output come out
    		 * in unit-id order whatever the insertion order.
    		 */
    		public Map<String,EffectivityPathInformation.CfgEffectivityValidity> unitsStatutsViewCurrent =  new TreeMap<String,EffectivityPathInformation.CfgEffectivityValidity>(); 
    		public Map<String,EffectivityPathInformation.CfgEffectivityValidity> unitsStatutsViewProjected = new TreeMap<String,EffectivityPathInformation.CfgEffectivityValidity>();
    		private Map<String,EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult> statusByUnitCurrent = new TreeMap<String,EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult>();
    		private Map<String,EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult> statusByUnitProjected= new TreeMap<String,EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult>();
    		public String effInUnitsXMLCurrentView = "";
    		public String effInUnitsXMLProjectedView = "";
    		public List<String> instances = new ArrayList<String>();

    		public String getEffInUnitsXMLCurrentView() { return effInUnitsXMLCurrentView; }
    		public String getEffInUnitsXMLProjectedView() { return effInUnitsXMLProjectedView;}

    		public CfgOccurencesGlobalResult getTndivStatusForAllUnits() { 
    			// Any unit whose calculation result is not Succeeded, in either view, yields
    			// PartiallyFailed. With no units recorded the result is Succeeded. Failed is never
    			// returned here.
    			for ( String unitId : statusByUnitCurrent.keySet() ) { if ( statusByUnitCurrent.get(unitId) != EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult.Succeeded  ) return CfgOccurencesGlobalResult.PartiallyFailed;}
    			for ( String unitId : statusByUnitProjected.keySet() ) { if ( statusByUnitProjected.get(unitId) != EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult.Succeeded  ) return CfgOccurencesGlobalResult.PartiallyFailed;}
    			return CfgOccurencesGlobalResult.Succeeded; 
    		}

    		/**
    		 * Keeps only units whose status is Valid in this view. Units recorded only through
    		 * addErrorReport never appear.
    		 */
    		public List<String> getValidUnitsCurrentView(){ return unitsStatutsViewCurrent.entrySet().stream().filter(entry -> entry.getValue().equals(EffectivityPathInformation.CfgEffectivityValidity.Valid)).map(entry->entry.getKey()).collect(Collectors.toList()); } 
    		public List<String> getValidUnitsProjectedView(){ return unitsStatutsViewProjected.entrySet().stream().filter(entry -> entry.getValue().equals(EffectivityPathInformation.CfgEffectivityValidity.Valid)).map(entry->entry.getKey()).collect(Collectors.toList()); } 
    		@Override
    		public String toString() { 
    			StringBuffer buffer = new StringBuffer();
    			buffer.append("\n Units (current): " + unitsStatutsViewCurrent.toString());
    			buffer.append(",  Units (projected): " + unitsStatutsViewProjected.toString());
    			buffer.append("\n  Units (valid current): " + getValidUnitsCurrentView().toString());
    			buffer.append("\n Status by unit cur: " + statusByUnitCurrent.toString());
    			buffer.append("\n Status by unit proj: " + statusByUnitProjected.toString());
    			buffer.append("\n Status: "+ getTndivStatusForAllUnits());
    			buffer.append("\n XML curr: "+ getEffInUnitsXMLCurrentView());
    			buffer.append("\n Instances: "+ instances.toString());
    			return buffer.toString() ;

    		}
    	}

    	/**
    	 * The index must be below the number of paths given to the constructor, or
    	 * ArrayIndexOutOfBoundsException is thrown.
    	 */
    	public CfgOccTranslatedUnitsIndividualReport getIndivReportIndx( int i ) { return _occReportList[i]; }
    	public CfgOccTranslatedUnitsIndividualReport[] getAllIndivReport() { return _occReportList; }
    	public CfgOccurencesGlobalResult getGlobalStatuts() { return _globalStatus; }
    	
    	@Override 
    	public String toString() { 
    		StringBuffer buffer = new StringBuffer();
    		buffer.append("CfgOccurrencesTranslatedUnitsReport content :");
    		                            
    		buffer.append("\n Model Target (for units retrieval): " + _modelTarget);
    		buffer.append("\n Global status: " + _globalStatus);
    		buffer.append("\n Units (ids, name) : "  + unitsRetrieved);
    		buffer.append("\n Report by occurence (list): " + Arrays.toString(_occReportList) + "\n" );
    		return buffer.toString(); 
    	}
    	
    	public void addErrorReport(String unitId) throws Exception
    	{
    		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "addErrorReport");
    		// Marks the unit Failed in both views for every occurrence but leaves the validity
    		// maps alone. getTndivStatusForAllUnits then reports the failure, while the unit never
    		// appears in the valid-unit lists. The global status is not changed.
    		for ( int i = 0; i < _occReportList.length; i++ ) {
    			CfgOccTranslatedUnitsIndividualReport tr = _occReportList[i];
    			tr.statusByUnitCurrent.put(unitId, EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult.Failed);
    			tr.statusByUnitProjected.put(unitId, EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult.Failed);
    		}		
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
    	}


    	public void addUnitReport(String unitId, IConfigEffectivitiesIntersectionsServices.CfgOccurenceAndFilterIntersectionReport report, IConfigExpressionServices.CfgExpressionView view ) throws Exception {
			ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "addUnitReport");
    		List<EffectivityPathInformation.CfgEffectivityValidity> statusList = report.get_statusForOccurenceList();
    		int size = statusList.size();
    		// Status i belongs to occurrence i, so the report must carry exactly one status per
    		// path given to the constructor. The check runs before any write, so a mismatch leaves
    		// every individual report untouched.
    		if ( size != this._occReportList.length ) throw new Exception("size mismatch from units intersection" );

    		// Any of these four results downgrades the global status to PartiallyFailed. Nothing
    		// in this class raises it back, so one failing unit marks the whole report.
    		if ( report.get_CalculsResult() == EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult.NotComputed 
    				|| report.get_CalculsResult() == EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult.Failed 
    				|| report.get_CalculsResult() == EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult.FailedToAccessModel
    				|| report.get_CalculsResult() == EffectivityPathInformation.CfgEffectivityIntersectionCalculusResult.FailedUnreachableInstances) 
    			_globalStatus = CfgOccurencesGlobalResult.PartiallyFailed;

    		for ( int i = 0; i < size; i++ )
    		{
    			CfgOccTranslatedUnitsIndividualReport com = _occReportList[i];
    			if ( view == IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_CURRENT ){
	    			com.statusByUnitCurrent.put(unitId, report.get_CalculsResult());
	    			com.unitsStatutsViewCurrent.put(unitId, statusList.get(i));
				}
				else if (view  == IConfigExpressionServices.CfgExpressionView.CFG_EXPRVIEW_PROJECTED) {
	    			com.statusByUnitProjected.put(unitId, report.get_CalculsResult());
	    			com.unitsStatutsViewProjected.put(unitId, statusList.get(i));
				} else {
					// An unexpected view throws on the first occurrence, after the global status
					// may already have been downgraded. With zero occurrences the loop never runs
					// and no exception is raised.
					throw new Exception("Unexpected view from intersection computation");
				}
    		}
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
    	}

    }
    
    public static class ResultComputeOccsXMLs  {
    	public String _modelTarget;
    	/**
    	 * Starts as Succeeded, whereas the global status of CfgOccurrencesTranslatedUnitsReport
    	 * starts null.
    	 */
    	public CfgOccurencesGlobalResult _globalStatus = CfgOccurencesGlobalResult.Succeeded;
    	public class ResultOccXML {
    		public String occID;
    		List<String> instancesCPBin;
    		public CfgOccurencesGlobalResult _status = CfgOccurencesGlobalResult.Succeeded;
    		public ResultOccXML( String occID, List<String> instancesCPBin ){ this.occID = occID; this.instancesCPBin = instancesCPBin;	 _status = CfgOccurencesGlobalResult.Succeeded;	}
    		public String compiled_binary_evolution_occ="";
    		public String XML_evol_current ="";
    		public String XML_evol_projected="";
    		public String TXT_evol_current ="";
    		public String TXT_evol_projected="";
    		
    		@Override 
    		public String toString() {
    			StringBuffer buffer = new StringBuffer();
    			// Prints "null" when no binary list was given.
    			buffer.append("ResultOccXML content for binaries :" + ((instancesCPBin!=null)?(String.join(", ", instancesCPBin)):"null"));
    			buffer.append("\n Compiled Binary of evolution: " + compiled_binary_evolution_occ).append("\n Status: " + _status);
    			buffer.append("\n XML view current: " + XML_evol_current).append("\n XML projected: " + XML_evol_projected + "\n");
    			buffer.append("\n TXT view current: " + TXT_evol_current).append("\n TXT projected: " + TXT_evol_projected + "\n");
    			return buffer.toString(); 
    		}
    		
    		
    	}
    	public List<ResultOccXML> resultsXMLs = new ArrayList<ResultComputeOccsXMLs.ResultOccXML>();
    	@Override 
    	public String toString() { 
    		StringBuffer buffer = new StringBuffer();
    		buffer.append("ResultOccXML content :");
    		                            
    		buffer.append("\n Model Target (for units retrieval): " + _modelTarget);
    		buffer.append("\n Global status: " + _globalStatus);
    		buffer.append("\n Report by occurence (list): " + Arrays.toString(resultsXMLs.toArray()) + "\n" );
    		return buffer.toString(); 
    	}
    }
    
    
        
	/**
	 * Computes the where-used result of the given options on the given instances.
	 * @param context
	 * @param whereUsedData : options and instances to process
	 * @param expressionView
	 * @return the where-used data filled with the results.
	 */
	public CfgWhereUsedOptionData computeWhereUsedCfgOptionResult ( Context context, CfgWhereUsedOptionData whereUsedData, ConfigurationConstants.ExpressionView expressionView ) throws ConfigException, Exception ;
	
	/**
	 * interface function to return (out of expression and effectivity of product instance) data about 
	 * the criteria used to build the compiled expressions.
	 * @param context
	 * @param areBinaryInfoKnown 
	 * @param getCFGCriteriasFromInstancesparam
	 * @return 
	 * @throws Exception
	 */
	public CfgGetCriteriasFromInstancesData getCriteriasAndExpressionInfoFromInstances( Context context, boolean areBinaryInfoKnown, CfgGetCriteriasFromInstancesData getCFGCriteriasFromInstancesparam ) throws Exception ;
	/**
	 * 
	 * @param context
	 * @param effToGetFalseStatus
	 * @param domains
	 * @param views
	 * @param computeDetailedStatus
	 * @return 
	 * @throws Exception
	 */
	public CfgEffectivitiesFalseStatus getEffectivityFalseStatus ( Context context, effectivitiesToGetFalseStatusFor effToGetFalseStatus, CfgDomainsToCompute domains , IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute views, Boolean computeDetailedStatus ) throws Exception;
	
	/**
	 * Method that computes the common criteria from compile expressions of effectivities.
	 * @param context
	 * @param modelPIDqueryEffectivityMap
	 * @return
	 * @throws Exception
	 */
	public Map<String,List<ConfigurationConstants.Criteria>> getEnabledCriteriaFromCompiledForm( Context context, Map<String, String> modelPIDqueryEffectivityMap ) throws Exception;

	/**
	 * Computes effectivity on unit and converts them to XML for easy reporting and parsing
	 * @param context
	 * @param filterIntersectionReport
	 * @param modelPID
	 * @param evolutionOnlyFabView
	 * @param throwIfPOReffMetnot whether it is acceptable to throw execption
	 * @param view
	 * @return
	 * @throws Exception
	 */
	public CfgOccurrencesTranslatedUnitsReport translateEffectivityToUnits(Context context,
			IConfigEffectivitiesIntersectionsServices.CfgOccurenceAndFilterIntersectionReport filterIntersectionReport,  String modelPID,
			boolean evolutionOnlyFabView,
			boolean throwIfPOReffMetnot 
			 ,IConfigEffectivitiesIntersectionsServices.CfgViewsToCompute view
			) throws Exception ;
	
	/**
	 * Method taking a compiled form and checking the inclusions of the current or projected expression and returning True if the compiled form is 
	 * true for the effectivity that would match the expression.
	 * @param MarkedupCF
	 * @param modelPID
	 * @param modelPIDqueryEffectivityMap	Map of Effectivities to be used for inclusions testing
	 * @param instancePIDs
	 * @param view							whether current or projected expression should be used;
	 * @return								Results that gather the inclusion or not inclusion
	 * @throws	ConfigException				if error occurred during inclusions computations
	 */
	public ResultComputeEffsInclusions computeEffsInclusions ( String MarkedupCF
			,String modelPID, Map<String, String> modelPIDqueryEffectivityMap
			, String instancePIDs, final IConfigExpressionServices.CfgExpressionView view ) throws ConfigException;
	
	/**
	 * Method taking a compiled form and checking the inclusions of the current or projected expression and returning True if the compiled form is 
	 * true for the effectivity that would match the expression.
	 * @param context 
	 * @param CFmodelPID
	 * @param view							whether current or projected expression should be used;
	 * @param evolutionOnly					whether only evolution expression should be considered
	 * @param instancePIDs					instances annotation for logging purpose only
	 * @param compiledForm
	 * @param modelPIDqueryEffectivityMap	Map of Effectivities to be used for inclusions testing
	 * @return								Results that gather the inclusion or not inclusion
	 * @throws	Exception					if error occurred during inclusions computations
	 */
	public ResultComputeEffsInclusions computeEffsInclusions ( Context context, String CFmodelPID
			,final IConfigExpressionServices.CfgExpressionView view, boolean evolutionOnly, final String instancePIDs
			,final String compiledForm
			,Map<String, String> modelPIDqueryEffectivityMap ) throws Exception;

	
	/**
	 * Result of an inclusion computation: the request identifier and whether it is covered
	 */
	public static class ResultComputeEffsInclusions {
		public final Boolean isCovered;
		public final String requestId;
		public ResultComputeEffsInclusions(final String requestId, final Boolean isCovered  ){
			this.requestId = requestId;
			this.isCovered = isCovered;
		}
	}
	
	public boolean isEvolSingleCriterion ( final String compiledForm ) throws Exception ;
	
	/**
	 * Generates xml for the requested views
	 *
	 * @param context
	 * @param expressionContext
	 * @param modelPID
	 * @param viewList
	 * @param instancesByOcc Map of occ ids keyed list of instances used for logs only 
	 * @param result
	 * @return
	 * @throws Exception
	 */
	public ResultComputeOccsXMLs computeOccsXMLs( Context context, IConfigExpressionServices.ExpressionContext expressionContext,  String modelPID, List<IConfigExpressionServices.CfgExpressionView> viewList, Map<String,List<String>> instancesByOcc, ResultComputeOccsXMLs result) throws Exception;
	
	/**
	 * Generates xml for evolution expressions
	 *
	 * @param context
	 * @param modelPID
	 * @param isCurrantview
	 * @param viewList
	 * @param instancesByOcc Map keyed by occurence compiled binaries of list of instances used for logs only 
	 * @return
	 * @throws Exception
	 */
	public ResultComputeOccsXMLs computeOccsEvolXMLs( Context context,  String modelPID, boolean isCurrantview, List<IConfigExpressionServices.CfgExpressionView> viewList, Map<String,List<String>> instancesByOcc) throws Exception;


}
