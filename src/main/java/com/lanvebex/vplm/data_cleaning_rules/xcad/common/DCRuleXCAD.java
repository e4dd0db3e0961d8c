/*
 * Runs a paged data check over XCAD references and representation references, reports the rule
 * failures, and repairs them on request. init reads each parameter from the command-line table
 * first and then from the rule values, gets the identification and navigation services, lets the
 * subclass fill the rule list through initXCADRules, and creates an empty error report. check
 * relies on those fields: it walks the subclass query, wraps each result as a DCXCADRef or
 * DCXCADRepRef, and fills fixed-size pages. Each page gets its attributes from queryAttributes
 * before checkScope runs every rule on it, and printErrors reports at the end. fix repairs one
 * reported entry inside a write transaction and commits.
 */
package com.lanvebex.vplm.data_cleaning_rules.xcad.common;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.IOxidService;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.vplm.data_cleaning_rules.DCDataScope;
import com.lanvebex.vplm.data_cleaning_rules.DCErrorReport;
import com.lanvebex.vplm.data_cleaning_rules.DCRuleHTMLGenerator;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObject;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADObjectKinds;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.common.data.DCXCADRepRef;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules.ReturnCode;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.IDCXCADInternalRules.Severity;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.mapping.DCXCADRuleMapping;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.metadata.DCXCADRuleMetadata;
import com.lanvebex.vplm.data_cleaning_rules.xcad.rules.stream.DCXCADRuleStreams;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRule;
import com.matrixone.vplm.dataChecker.IDCRule2;
import com.matrixone.vplm.dataChecker.IDCWriter;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Abstract Rule on XCAD: provides basic Rule Parameters and Environment Variable
 *  
 */
public abstract class DCRuleXCAD extends DCRule implements IDCRule2 {
	
	/**
	 * init sets both flags back to true when both are false, then narrows them to the kinds whose
	 * MID list is given.
	 */
	private boolean _bCheckRefs = true;
	private boolean _bCheckReps = true;
	
	/**
	 * Read from the ListRefMID parameter and passed to getIterator as the list argument.
	 */
	protected String _sListRefMID = null;
	protected String _sListShapeMID = null;
	protected String _sOutPut = null;
	/**
	 * init always overwrites this with the mode parameter, or with CheckAndRepair when mode is
	 * unset.
	 */
	protected String _sOption = "Check";
	/**
	 * Static, so every instance shares it: each init overwrites it, and printErrors prints the
	 * last value set.
	 */
	public static String errorname;	

    /**
     * The name filter
     */
    protected String _sNameFilter = null;   
  
	/**
	 * Both services are obtained in init and must be set before check builds navigation objects.
	 */
	protected IOxidService oxidService;
	protected INavBusProvider navBusProvider;
	
	/**
	 * The object to store the errorlines
	*/
	protected IDCWriter iWrite = null;
	
	/**
	 * Filled by the subclass in initXCADRules; checkScope applies the rules in list order.
	 */
	public ArrayList<IDCXCADInternalRules> rules;

	/**
	 * Report on Errors map [Object, Rule]
	 */
	protected DCErrorReport<DCXCADObject, IDCXCADInternalRules> errors;
	
	// stat of total numbers of errors and datas checked	
	private int nbNA = 0; //Number of N/A found
	/**
	 * Counts each rule run on an object, whatever its result, including OK and NA.
	 */
	private int checked = 0; //Number of checks
	/**
	 * Starts at 1 and is raised by each checkScope call, so it numbers pages in the logs.
	 */
	private int nbpage = 1;
	/**
	 * Counts every query result, including results that are neither kind and so never enter a
	 * page.
	 */
	private int objects = 0;
	
	public static final XLogger _xlog = XLoggerFactory.getXLogger(DCRuleXCAD.class);

	/**
	 * Display a message
	 */
	protected static void checkerMessage(String sMsg, int iDebugLevel) {
		_xlog.debug(sMsg,iDebugLevel,false);
	}
	
	/***
	 * Get value attached to the parameter
	 * @param parameterName
	 * @return the value
	 */
	public String getOptionValue(String parameterName) {	
		// The command-line entry is keyed with a leading dash and wins over the rule value; for
		// PageSize, "-PageSize" is looked up first, then "PageSize" in the rule table.
		String optionKey = "-"+parameterName;				
		String paramValue = (String) (VPMDataChecker.getHashtabParameters().get(optionKey));				
		if(paramValue==null)
			paramValue = (String) (getHashRuleValues().get(parameterName));				
		return paramValue;
	}
 
	/**
     * Looks for a string parameter value (checks also the hash of rule values). If not set, return <code>null</code>.
     * 
     * @param parameterName 
     * 				The name of the parameter
     * @return The value of the parameter, or <code>null</code> if not set
     */
    public String readStringParameter(String parameterName) {
        String value = getOptionValue(parameterName);
        _xlog.debug("Parameter [" + parameterName + "][" + value + "]", 1);   // MISC_INSTRUMENTATION
        return value;
    }
	
	/**
	 * Initialization of the rule
	 * @param errorname
	 * @param typeName
	 * @param hashtable
	 * Initialization of global and final variables
	 */
	@Override
	public void init(String errorname, String typeName, Hashtable<String, String> hashtable) throws VPMDataCheckerException {
		
		// The base state is reset before the name, type and rule values are stored on it.
		super.init();
		setErrorName(errorname);
		setTypeName(typeName);	
		setHashRuleValues(hashtable);
		
		DCRuleXCAD.errorname = errorname;

	   	_xlog.debug("*** DCRuleXCAD initialization ***",1,true);   // MISC_INSTRUMENTATION
	   	
		try {
			oxidService = IdentificationServicesProvider.getOxidService();
			navBusProvider = NavigationServicesProvider.getNavBusProvider();
		} catch (CommonWebException e) {
			// A provider failure stops init, so no rule can run without both services.
			throw new VPMDataCheckerException("Error in provider service initialisation", e);
		}	
		
		_xlog.debug("Parameters / Rule values:",1);   // MISC_INSTRUMENTATION
        //processing of parameters and rule values
        _sNameFilter = readStringParameter("NameFilter");
        _sListRefMID = readStringParameter("ListRefMID");            
        _sListShapeMID = readStringParameter("ListShapeMID");       
        _sOutPut = readStringParameter("outputfile");
        _sOption = Optional.ofNullable(readStringParameter("mode"))
        		   .orElse("CheckAndRepair");
        
        String size = readStringParameter("PageSize");
        if(size!=null) {
        	// A non-numeric PageSize throws NumberFormatException out of init.
        	int scopeSize = Integer.parseInt(size);
        	// The size can only shrink the page: if the current maximum is 500, PageSize 200 sets
        	// pages of 200, while 0 or 900 leaves 500.
        	if((scopeSize>0) && (scopeSize<=DCDataScope.getNbElements())) {
        		DCDataScope.setNbElements(scopeSize);
        		_xlog.debug("Page size set to max value ["+ DCDataScope.getNbElements() +"]",1);   // MISC_INSTRUMENTATION
        	}
        }
        
        if (!_bCheckRefs && !_bCheckReps) {
            _bCheckRefs = true;
            _bCheckReps = true;
        }

        // Only the kinds given by -ListRefMID / -ListShapeMID are checked when one of them is set
        if ((_sListRefMID != null && !_sListRefMID.isEmpty()) || (_sListShapeMID != null && !_sListShapeMID.isEmpty())) {
            // For example, with only ListShapeMID set, references are switched off and
            // representation references stay on.
            _bCheckRefs = false;
            _bCheckReps = false;
            if (_sListRefMID != null && !_sListRefMID.isEmpty()) {
                _bCheckRefs = true;
            }
            if (_sListShapeMID != null && !_sListShapeMID.isEmpty()) {
                _bCheckReps = true;
            }
        }
		
		// Called after the parameters are read, so the subclass can use them when it picks its
		// rules.
		initXCADRules();
		
		// A new report each init, so errors from an earlier run are not carried over.
		errors = new DCErrorReport<DCXCADObject, IDCXCADInternalRules>();
	   	_xlog.debug("*** INIT FINISHED ***",1,true);   // MISC_INSTRUMENTATION
	   	
	}
	
	/**
	 * Filling the List of needed rules and of checked Parameters
	 */
	public abstract void initXCADRules();
	
	
	/**
	 * main method
	 */
	@Override
	public void check(Context context, IDCWriter writer) throws VPMDataCheckerException {
		iWrite = writer;
		try {
			// A failure here is only printed; the read transaction is checked again in
			// startROTransaction.
			context.start(false);
		} catch (MatrixException e1) {
			e1.printStackTrace();
		}
		_xlog.debug("*** DCRuleXCAD CHEKING STARTS ***",1,true);   // MISC_INSTRUMENTATION
		QueryIterator qI = null;
		BusinessObjectWithSelect obs = null;
				
		_xlog.debug("*** DCRuleXCAD CHEKING STARTS ***",1,true);   // MISC_INSTRUMENTATION
		try {				
			startROTransaction(context);
			
			// The subclass query gets the reference MID list and the name filter read in init.
			qI = getIterator(context,_sListRefMID,_sNameFilter);
			

			_xlog.debug("*** ITERATOR FOUND ***",1,true);   // MISC_INSTRUMENTATION
			
			// With no results nothing is checked and printErrors is not called.
			if (!qI.hasNext()) 
				_xlog.debug("No Data found in the database",1);   // MISC_INSTRUMENTATION
			else {			
				DCDataScope<DCXCADObject> page = new DCDataScope<DCXCADObject>();
				_xlog.debug("*** Start iterating through references...",2,true);   // MISC_INSTRUMENTATION
				
				int count = 0;
				 
					 _xlog.debug("*** Page number" + Integer.toString(nbpage) + " ***",1);   // MISC_INSTRUMENTATION
					 while (qI.hasNext()) {
						 // A full page is processed before the next object is added: with pages of
						 // 3 and 7 results, pages of 3, 3 and 1 are checked.
						 if( page.isFull() ) {
							 queryAttributes(context,page);						 
							 checkScope(context, page);						 
							 page.cleanScope();
							 _xlog.debug("*** Page number" + Integer.toString(nbpage) + " ***",1);   // MISC_INSTRUMENTATION
						 }								
							_xlog.debug("*** Getting Object number " + Integer.toString(count) + " ***",1);   // // MISC_INSTRUMENTATION
							count++;
							obs = (BusinessObjectWithSelect)qI.next();
							// The navigation object is built from the physicalid and type selected
							// by the subclass query.
							Oxid oxid = new Oxid((String) obs.getSelectData("physicalid"), (String) obs.getSelectData("type"), BaseKind.businessobject);
							_xlog.debug("Current Object is : " + oxid,1);   // MISC_INSTRUMENTATION
							INavBusObject nbo = navBusProvider.createNavBusObject(context, oxid);						
							// The type decides the wrapper; a result of neither kind is dropped
							// but still counted in objects.
							if( DCXCADObjectKinds.isVPMReference(obs.getSelectData("type"), context) ) {
								DCXCADRef ref = null;
								ref = new DCXCADRef(context, nbo, (String) obs.getSelectData("physicalid"), (String) obs.getSelectData("type")); 
								page.addObject(ref);							
							} else if( DCXCADObjectKinds.isPLMCoreRepReference(obs.getSelectData("type"), context) ) {
								DCXCADRepRef reprefs = null;
								reprefs = new DCXCADRepRef(context, nbo, (String) obs.getSelectData("physicalid"), (String) obs.getSelectData("type"));
								page.addObject(reprefs);
							}
							objects ++;								
											
						}						 
					 // Handles the last page, which holds whatever remains after the last full
					 // page.
					 queryAttributes(context,page);					 
					 checkScope(context,page);
					 if (null != qI) 
						 qI.close();
					 qI = null;
					 // Reports once after all pages, so the report covers every page of this run.
					 printErrors(this.iWrite);
												
			} 
			
		} catch (Exception e) {			
			// Code 26 is set only when no earlier code exists, so a 22 from startROTransaction is
			// kept.
			if (0 == VPMDataChecker.getGlobalRc()) {
				VPMDataChecker.setGlobalRc (26);
			}
			throw new VPMDataCheckerException(e.getMessage(),e);
		} finally {
			// After a normal run qI is already null, so the iterator is closed at most once.
			if (qI != null) 
				qI.close();
			qI=null;
			obs=null;
		}
	}
	
	//Applies each rule to the objects of the page
	public void checkScope(Context context, DCDataScope<DCXCADObject> page) throws VPMDataCheckerException {
		_xlog.debug("*** CHECKING Page number" + Integer.toString(nbpage) + " ***",1);   // MISC_INSTRUMENTATION
		// Rules form the outer loop, so one rule runs on all objects of the page before the next
		// rule starts.
		for(IDCXCADInternalRules rule : rules) {
			_xlog.debug("*** CHECKING RULE " + rule.getErrorCode() + " ***",1);   // MISC_INSTRUMENTATION
			for(DCXCADObject object : page.getAllObjects()) {
				// An object is skipped once its recorded rule has severity Error; an entry with
				// severity Warning leaves it open to later rules.
				if((!errors.hasError(object)) || ((errors.hasError(object)) && (errors.getErrors().get(object).getSeverity().equals(Severity.Warning)))) {								
					ReturnCode result = rule.check(context, object);				
					if(result == ReturnCode.KO) {	
						_xlog.info(rule.getSeverity().toString() + " detected {} " + rule.getErrorCode() + " " + rule.getErrorMessage() + " ", object.getNavBus());   // MISC_INSTRUMENTATION
						// The report maps each object to a rule, and fix later repairs the rule
						// stored for that object.
						errors.addError(object, rule);					
					} else if(result == ReturnCode.NA){
						this.nbNA ++;
					}
					checked++;
				}
			}
		}
		nbpage++;			
	}

	//print the errors 
	public void printErrors(IDCWriter writer) throws VPMDataCheckerException {
		_xlog.debug("*** Report ***",1,true);   // MISC_INSTRUMENTATION
		
		_xlog.debug("Nb checks done [" + Integer.toString(checked) + "]",1);   // MISC_INSTRUMENTATION
		_xlog.debug("Nb errors on XCAD Ref/RepRefs [" + Integer.toString(errors.getNbErrors()) + "]",1);   // MISC_INSTRUMENTATION
		
		 for (Entry<DCXCADObject, IDCXCADInternalRules> error : errors.getErrors().entrySet()) {
			 DCXCADObject object = error.getKey();
			 IDCXCADInternalRules rule = error.getValue();
			 // Only entries with severity Error go to the writer; warnings are logged only.
			 if (writer != null && error.getValue().getSeverity().equals(Severity.Error)) {
				 errors.writeError(error, getCustomValuesForObject(object, rule), writer);
			 }
			 
			 _xlog.info(error.getValue().getSeverity().toString() + " on Object {} " + rule.getErrorCode(), object.getNavBus());   // MISC_INSTRUMENTATION
			 if (_sOutPut != null) {
				 // Runs once for each reported entry whenever an output file is set.
				 DCRuleHTMLGenerator.createHTML(_sOutPut);				
			 }		
		 }
		 _xlog.info("*** Report ***",1,true);   // MISC_INSTRUMENTATION
		 _xlog.info("*** " + errorname +" ***",1);   // MISC_INSTRUMENTATION
		 _xlog.info("Nb objects found ["+ Integer.toString(objects) + "]",1);   // MISC_INSTRUMENTATION
		 _xlog.info("Nb checks done ["+ Integer.toString(checked) + "]",1);   // MISC_INSTRUMENTATION
		 _xlog.info("Nb errors on XCAD RepRefs ["+ Integer.toString(errors.getNbErrors()) + "]",1);   // MISC_INSTRUMENTATION
		 _xlog.info("Nb NA on XCAD Ref/RepRefs ["+ Integer.toString(nbNA) + "]",1);   // MISC_INSTRUMENTATION
		
	}

	//method to fix the error
	public void fix(Context context, DCError error) throws VPMDataCheckerException {
		_xlog.debug("*** Fix ***",1,true);   // MISC_INSTRUMENTATION
		_xlog.debug("Nb errors to fix [" + Integer.toString(errors.getNbErrors()) + "]",1);   // MISC_INSTRUMENTATION
		// The DCError's objectId selects the object and the rule that failed on it.
		Entry<DCXCADObject, IDCXCADInternalRules> e = errors.getEntryById(error.objectId);		
		DCXCADObject object = e.getKey();
		IDCXCADInternalRules rule = e.getValue();
		// The write transaction is opened before rule.fix, so the repair and the commit share it.
		startWriteTransaction(context);					
		_xlog.debug("FIX " + rule.getErrorCode(),1);   // MISC_INSTRUMENTATION
		ReturnCode result = rule.fix(context,object);
		// Only OK removes the entry; KO or NA keeps it in the report.
		if(result == ReturnCode.OK) {
			_xlog.debug("FIXING OK",1);   // MISC_INSTRUMENTATION
			errors.removeError(object);
		} else if(result == ReturnCode.KO) {
			_xlog.debug("FIXING FAILED",1);   // MISC_INSTRUMENTATION
		}
		try {
			// On a commit failure a removed entry is put back and the failure is rethrown.
			context.commitWithCheck();
		} catch (MatrixException e1) {
			e1.printStackTrace();
			// Only an entry removed by a successful fix is put back, so the report again lists the
			// object.
			if(result == ReturnCode.OK) {
				errors.addError(object, rule);
			}
			throw new VPMDataCheckerException(e1.getMessage(), e1);
		}
		_xlog.info(e.getValue().getSeverity().toString() + " on Object {} " + rule.getErrorCode(), object.getNavBus());   // MISC_INSTRUMENTATION
	}

	public abstract QueryIterator getIterator(Context context, String listRefMid, String nameFilter);
	
	public abstract void queryAttributes(Context context, DCDataScope<DCXCADObject> page) throws CommonWebException, MatrixException;

	 private Map<String, String> getCustomValuesForObject(DCXCADObject object, IDCXCADInternalRules rule) {
			// Collects the tag and value pairs that writeError writes next to each error.
			Map<String, String> customValue = new HashMap<String,String>();
			customValue.clear();
			
			customValue.put("ErrorTag", rule.getErrorCode());
			customValue.put("physicalid", object.getPID());
			customValue.put("logicalid", object.getLID());
			customValue.put("type", object.getType());
			customValue.put("PLMEntity.V_usage", object.getUsage());
			
			// The casts here need the object to be a DCXCADRepRef whenever a mapping rule failed
			// on it.
			if(rule instanceof DCXCADRuleMapping) {
				// Turns each &quot; entity in the mapping table back into a double quote before
				// writing.
				customValue.put("XCADRepExtension.V_PSMappingTable", ((DCXCADRepRef) object).getV_PStringMT().replaceAll("&quot;", "\""));
				customValue.put("XCADRepExtension.V_CADFileOrigin", ((DCXCADRepRef) object).getV_CADFileOrigin());
			}			 
			
			if(rule instanceof DCXCADRuleStreams) {
				customValue.put("StreamDescriptors", ((DCXCADRepRef) object).getStreamDescriptors());
			}
			
			// For a failing metadata rule on a reference, each child representation is written as
			// one line of its keys.
			if(rule instanceof DCXCADRuleMetadata && (object instanceof DCXCADRef)) {
				customValue.put("XCADExtension.V_CADOrigin", ((DCXCADRef) object).getCADOrigin());
				customValue.put("interface", ((DCXCADRef) object).getInterface());
				List<DCXCADRepRef> children = ((DCXCADRef) object).getChildren();
				List<String> trackingChildren = new ArrayList<String>();
				for(DCXCADRepRef child : children) {
					String message = "physicalid = "+ child.getPID() + ", ";				
					message += "type = "+ child.getType() + ", ";
					message += "XCADRepExtension.V_CADFileOrigin = "+ child.getV_CADFileOrigin() + ", ";
					message += "PLMCoreRepReference.V_isOnceInstantiable = "+ child.getIOI().toString() + ", ";
					message += "interface = "+ child.getInterface();
					trackingChildren.add(message);
					// The key joins the list index and "1": the first child gives "Child 01" and
					// the second "Child 11"; a line equal to an earlier one gets the earlier index
					// and the same key.
					customValue.put("Child "+ trackingChildren.indexOf(message) +	"1", message);
				}
			}
			
			// For a failing metadata rule on a representation reference, its parent references are
			// listed instead.
			if(rule instanceof DCXCADRuleMetadata && (object instanceof DCXCADRepRef)) {
				customValue.put("XCADRepExtension.V_CADFileOrigin", ((DCXCADRepRef) object).getV_CADFileOrigin());
				customValue.put("interface", ((DCXCADRepRef) object).getInterface());
				List<DCXCADRef> fathers = ((DCXCADRepRef) object).getFathers();
				List<String> trackingFathers = new ArrayList<String>();
				for(DCXCADRef father : fathers) {
					String message = "physicalid = "+ father.getPID() + ", ";
					message += "type = "+ father.getType() + ", ";
					message += "XCADExtension.V_CADOrigin = "+ father.getCADOrigin() + ", ";
					message += "interface = "+ father.getInterface();
					trackingFathers.add(message);
					// Keys follow the same form, so the first parent is "References 01".
					customValue.put("References "+ trackingFathers.indexOf(message) +	"1", message);
				}
			}									
			
		 return customValue;
	}
	 
	 /**
	  * Starts the read transaction and retries once if it is not active. If it is still not
	  * active, a connected context is shut down, return code 22 is set unless one already exists, and a
	  * MatrixException is thrown. Setting context to null only affects the local parameter.
	  */
	 private void startROTransaction(Context context) throws VPMDataCheckerException, MatrixException{
		 startReadTransaction(context);
		 if (false == context.isTransactionActive())
			 {
			 // The retry starts the transaction once more, the same way check does.
			 context.start(false);
			 if (false == context.isTransactionActive())
			 {
				 if ((null != context) && (true == context.isConnected())){
					 context.shutdown();
				 }
				 context = null;
				 if (0 == VPMDataChecker.getGlobalRc()) {
					 VPMDataChecker.setGlobalRc (22);
				 }
				 // The messages travel inside the exception; check wraps it and keeps code 22
				 // because that code is already set.
				 MatrixException ex1 = new MatrixException();
				 ex1.addMessage("**************************************************************************\n");
				 ex1.addMessage("****** WARNING: Application server resources may be too low!!       ******\n");
				 ex1.addMessage("****** WARNING: It is impossible to start a new transaction.        ******\n");
				 ex1.addMessage("****** WARNING: Try to increase application server init parameters. ******\n");
				 ex1.addMessage("**************************************************************************\n");
				 throw ex1;
			 }
		 }
	 }
}
