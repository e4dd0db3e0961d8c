/*
 * Routes integration calls for creating, cloning, replacing, deleting and navigating product
 * parts, instances and representations to the authoring and navigation modelers that a
 * PLMCoreModelerSession returns by class name. The create methods open a business-rule template
 * context, switch rules on or off from environment flags, ask the dictionary whether new typing is
 * active, then pick a typed creation that takes the context or an untyped one with split-out
 * typing attributes; the context is closed in a finally block before any untyped creation runs.
 * Environment flags are read once at class load. Errors are printed and rethrown, and most methods
 * return null, false or nothing for a null session.
 */
package com.lanvebex.vplm.productAuthoring.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.platform.business_logic.BLParameters;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMSynchroVersioning;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMxOP_SynchroVersioning;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMSlaveProductAuthoring;
import com.lanvebex.vplm.productNav.implementation.VPLMProductNav;
import com.matrixone.vplmintegrationitf.impl.VPLMIntegAbstractModelerAdapter;
import com.matrixone.vplmintegrationitf.itf.IVPLMModelerAbstraction;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Implementation of the Abstract methods defined in
 * com.matrixone.vplmintegrationitf.impl.VPLMIntegAbstractModelerAdapter
 */
public class VPLMProductIntegration extends VPLMIntegAbstractModelerAdapter implements IVPLMModelerAbstraction {

	
	/**
	 * Created per object and named after the runtime class, so a subclass logs under its own name.
	 */
	private final XLogger _logger = XLoggerFactory.getXLogger(getClass().getName());
	
	/**
	 * Get Services for IPLMSynchroVersioning [PART SPECIFIC]
	 */
	private static final IPLMSynchroVersioning _OP_SynchroVersioning = new PLMxOP_SynchroVersioning();
	
	
	/**
	 * Takes the database Context out of a newly built template context; any failure is logged and
	 * rethrown unchanged.
	 */
	private Context getContext(PLMCoreAbstractModeler modeler) throws Exception {
		Context ctx = null;
		try {
			IPLMTemplateContext brctx = PLMxTemplateFactory.newContext(modeler);
			ctx = (Context) brctx.getExecuteRuleCtx();
		} catch (Exception e) {
			_logger.error("Context could not be retrieved !");
			throw e;
		}
		return ctx;
	}
		
	
	/**
	 * Builds the template context each create method hands to the modeler and later closes. Rules
	 * are on unless EBOM_NoBLInit is exactly "1", so a value such as "true" or "0" leaves them on;
	 * the context's own default is only logged at trace level and then overridden.
	 */
	private IPLMTemplateContext initializeBRContext(IVPLMSlaveProductAuthoring modeler) throws Exception{
		IPLMTemplateContext brctx;
		brctx = PLMxTemplateFactory.newContext((PLMCoreAbstractModeler) modeler);
	
		_logger.trace("BOM Synchro - default value for BL execution [{}]", Boolean.toString(brctx.appliesRules()));
		
	
		if(!_isEBOM_NoBLInit) {
			_logger.debug("BOM Synchro - activating Init and Aggregation BL (default - can be disabled with export EBOM_NoBLInit=1)");
			brctx.setAppliesRules(true);
		}
		else {
			_logger.debug("BOM Synchro - deactivating Init and Aggregation BL (EBOM_NoBLInit=1)");
			brctx.setAppliesRules(false);
		}
		
		return brctx;
	}
	
	
	/**
	 * Each "No" flag is true only when its variable equals "1"; being read at class load, later
	 * changes to the environment have no effect in a running JVM.
	 */
	private static final String _strEBOM_NoBLAgg = System.getenv("EBOM_NoBLAgg");
	private static final boolean _isEBOM_NoBLAgg = null != _strEBOM_NoBLAgg && _strEBOM_NoBLAgg.equals("1");

	
	private static final String _strEBOM_NoBLInit = System.getenv("EBOM_NoBLInit");
	private static final boolean _isEBOM_NoBLInit = null != _strEBOM_NoBLInit && _strEBOM_NoBLInit.equals("1");
	
	/**
	 * Unlike the "No" flags, these are true whenever the variable exists, whatever its value, even
	 * an empty string.
	 */
	private static final String _strEBOM_ForceBLInit = System.getenv("EBOM_ForceBLInit");
	private static final boolean _isEBOM_ForceBLInit = null != _strEBOM_ForceBLInit;
	
	private static final String _strEBOM_ForceBLAgg = System.getenv("EBOM_ForceBLAgg");
	private static final boolean _isEBOM_ForceBLAgg = null != _strEBOM_ForceBLAgg;


	/**
	 * Returns null without touching the modeler when session or type is null. Otherwise a
	 * dictionary class named by type gives a typed reference built with the context; a name that
	 * is only a known package, or inactive new typing, leads to createSlavePart; a name that is
	 * neither throws.
	 */
	@Override
	public PLMxReferenceEntity createReference(PLMCoreModelerSession session, String type, Hashtable attr) throws Exception  {
		_logger.entry("createReference");
		   
		PLMxReferenceEntity ref = null;
		if (session != null && type != null) {
			try {
				// The modeler is cast to the slave authoring interface; a modeler of another kind
				// throws ClassCastException, printed and rethrown below.
				IVPLMSlaveProductAuthoring modeler = (IVPLMSlaveProductAuthoring) session.getModeler(VPLMProductAuthoring.class.getName());
				IPLMTemplateContext brctx = initializeBRContext(modeler);
				boolean createTypedPart = false;
				// The inner try makes sure the template context is closed even when the dictionary
				// lookup throws; createSlavePart runs after closing and does not take the context.
				try {
				if (isNewTypingIsActivated(brctx)) {
					Context brxt = (Context) brctx.getExecuteRuleCtx();
					if (brxt == null)
						throw (new Exception("VPLMProductIntegration - Context null"));
					// Only the text after the first slash is kept: "Pkg/MyType" becomes "MyType",
					// "a/b/c" becomes "b/c", and a type with no slash is used whole.
					int i = type.indexOf("/");
					String realTypeName = "";
			    	if ( i > -1){ realTypeName = type.substring(i + 1); } // keep only the name
			    	else {realTypeName = type;}
			    	IPLMDictionaryPublicFactory fac = new IPLMDictionaryPublicFactory();
			    	IPLMDictionaryPublicItf dictionaryServices = fac.getDictionary();
			    	IPLMDictionaryPublicClassItf cle = dictionaryServices.getClass(brxt, realTypeName);
			    	if(cle != null) {
						ref = modeler.createSlaveProductReferenceFromType(cle,brctx,attr);
		    		}
		    		else{  
		    			// not a class: accept a known package and fall back to untyped creation
			    		if(dictionaryServices.getPackage(brxt, realTypeName) == null){
							throw (new Exception("VPLMProductIntegration - Dictionary class/Package not found [" + type + "]"));
			    		}		    		
			    		else {
			    			createTypedPart = true;
			    		}
					}
				}
				else{ createTypedPart = true; }
				
				} finally {
				brctx.close();
				}
				
				// attr2 is a copy, so the caller's table is left unchanged; a null attr makes
				// putAll throw.
				if(createTypedPart){
					Hashtable attr2 = new Hashtable();
					Hashtable typingAttrs = new Hashtable();
					attr2.putAll(attr);
					// V_discipline and V_usage move into typingAttrs only when non-empty; an empty
					// string stays in attr2. Values are cast to String, so a non-string value
					// throws.
					String value =(String) attr2.get("V_discipline");
			    	if(value != null && value.length() != 0 ){ typingAttrs.put("V_discipline", value); attr2.remove("V_discipline");}
			    	value =(String) attr2.get("V_usage");
			    	if(value != null && value.length() != 0 ){ typingAttrs.put("V_usage", value); attr2.remove("V_usage");}
			    	
			    	ref = modeler.createSlavePart(type, attr2, typingAttrs);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				throw (e);
			}

		}
		return ref;
	}


	/**
	 * Typed creation with the template context when new typing is active, otherwise untyped
	 * creation with an empty typing table. The session is not checked here, so a null session
	 * surfaces as an exception rather than a null result.
	 */
	@Override
	public PLMxRefInstanceEntity createRefInstance(PLMCoreModelerSession session, PLMxReferenceEntity parent, PLMxReferenceEntity child, Hashtable attr) throws Exception {
		_logger.entry("createRefInstance");
		PLMxRefInstanceEntity rep = null;
		
		try {
			IVPLMSlaveProductAuthoring modeler = (IVPLMSlaveProductAuthoring)session.getModeler(VPLMProductAuthoring.class.getName());
			
			IPLMTemplateContext brctx = initializeBRContext(modeler);
			try {
			if(isNewTypingIsActivated(brctx)){
				rep = modeler.createSlaveProductInstance(parent, child,brctx, attr);
			}
			else {
				rep = modeler.createSlavePartInstance(parent, child,attr, new Hashtable());
			}
			} finally {
			brctx.close();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			throw (e);
		}
		return rep;
	}
	
	
	
	/**
	 * Same decision as createReference, applied to representations: a dictionary class gives typed
	 * creation, a package name or inactive typing leads to createSlaveRepresentation, the only
	 * path that receives streams, and an unknown name throws.
	 */
	@Override
	public PLMxRepresentationEntity createRepReference(PLMCoreModelerSession session, List streams, String type, Hashtable attr) throws Exception {
		_logger.entry("createRepReference");
		   
		PLMxRepresentationEntity rep = null;
		if (session != null && type != null) {
			try {
				IVPLMSlaveProductAuthoring modeler = (IVPLMSlaveProductAuthoring) session.getModeler(VPLMProductAuthoring.class.getName());
				IPLMTemplateContext brctx = initializeBRContext(modeler);
				boolean createTypedRep = false;
				try {
				if (isNewTypingIsActivated(brctx)) {
					Context brxt = (Context) brctx.getExecuteRuleCtx();
					if (brxt == null)
						throw (new Exception("VPLMProductIntegration - Context null"));
					int i = type.indexOf("/");
					String realTypeName = "";
			    	if ( i > -1){ realTypeName = type.substring(i + 1); } // keep only the name
			    	else {realTypeName = type;}
			    	IPLMDictionaryPublicFactory fac = new IPLMDictionaryPublicFactory();
			    	IPLMDictionaryPublicItf dictionaryServices = fac.getDictionary();
			    	IPLMDictionaryPublicClassItf cle = dictionaryServices.getClass(brxt, realTypeName);
			    	if(cle != null) {
			    		rep = modeler.createSlaveProductRepresentationFromType(cle,brctx,attr,null);
			    	}	    	
			    	else{  
			    		// not a class: accept a known package and fall back to untyped creation
				    	if(dictionaryServices.getPackage(brxt, realTypeName) == null){
				    		throw (new Exception("VPLMProductIntegration - Dictionary class/Package not found [" + type + "]"));
				    	}		    		
			    		else {
			    			createTypedRep = true;
			    		}
					}
				}
				else{ createTypedRep = true; }
				} finally {
				brctx.close();
				}
				
				if(createTypedRep){
					Hashtable attr2 = new Hashtable();
					Hashtable typingAttrs = new Hashtable();
					attr2.putAll(attr);
					// Beyond the reference case, V_nature is moved too, so up to three typing
					// attributes are split out.
					String value =(String) attr2.get("V_discipline");
			    	if(value != null && value.length() != 0 ){ typingAttrs.put("V_discipline", value); attr2.remove("V_discipline");}
			    	value =(String) attr2.get("V_nature");
			    	if(value != null && value.length() != 0 ){ typingAttrs.put("V_nature", value); attr2.remove("V_nature");}
			    	value =(String) attr2.get("V_usage");
			    	if(value != null && value.length() != 0 ){ typingAttrs.put("V_usage", value); attr2.remove("V_usage");}
			    	
			    	rep = modeler.createSlaveRepresentation(type, attr2, typingAttrs, streams);
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				throw (e);
			}

		}
		return rep;
	}
		
	/**
	 * Does nothing for a null session; otherwise casts to the concrete VPLMProductAuthoring class,
	 * so a modeler of another class throws ClassCastException.
	 */
	public void updateRepStreams(PLMCoreModelerSession session,
			PLMxRepresentationEntity rep, List streams) throws Exception {
	
		if (session != null)
			try {
				VPLMProductAuthoring pa = (VPLMProductAuthoring) session
						.getModeler(VPLMProductAuthoring.class.getName());
				pa.addOrUpdateStreams(rep, streams);
			} catch (Exception e) {
				e.printStackTrace();
				throw (e);
			}
	}

	/**
	 * Follows createRefInstance for a representation under a reference, but returns null without
	 * touching the modeler when the session is null.
	 */
	@Override
	public PLMxRepInstanceEntity createRepInstance(PLMCoreModelerSession session, PLMxReferenceEntity ref, PLMxRepresentationEntity rep, Hashtable attr) throws Exception {
		_logger.entry("createRepInstance");
		PLMxRepInstanceEntity inst = null;
		
		if (session != null)
			try {
				IVPLMSlaveProductAuthoring modeler = (IVPLMSlaveProductAuthoring) session.getModeler(VPLMProductAuthoring.class.getName());
				IPLMTemplateContext brctx = initializeBRContext(modeler);
				try {
				if(isNewTypingIsActivated(brctx)){
					inst = modeler.createSlaveProductRepInstance(ref, rep,brctx, attr);
				}
				else {
					inst = modeler.createSlaveRepInstance(ref, rep,attr, new Hashtable());
				}
				} finally {
				brctx.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw (e);
			}
	
		return inst;
	}
	
	/**
	 * Uses the navigation modeler instead of the authoring one and returns its expand set for id,
	 * or null for a null session.
	 */
	public PLMxJExpandSet whereUsed(PLMCoreModelerSession session, String id)
			throws Exception {
		PLMxJExpandSet result = null;
		
		if (session != null)
			try {
				VPLMProductNav pn = (VPLMProductNav) session
						.getModeler(VPLMProductNav.class.getName());
				result = pn.whereUsed(id);
			} catch (Exception e) {
				e.printStackTrace();
				throw (e);
			}
		return result;
	}

	/**
	 * Returns false for a null session; otherwise whatever deletePart reports.
	 */
	public boolean deleteReference(PLMCoreModelerSession session,
			PLMxReferenceEntity ref) throws Exception {
		_logger.entry("deleteReference");
		boolean res = false;
		if (session != null)
			try {
				VPLMProductAuthoring pa = (VPLMProductAuthoring) session
						.getModeler(VPLMProductAuthoring.class.getName());
				res = pa.deletePart(ref);
			} catch (Exception e) {
				e.printStackTrace();
				throw (e);
			}
		return res;
	}

	/**
	 * A null session makes this a silent no-op.
	 */
	public void deleteRefInstance(PLMCoreModelerSession session, PLMxRefInstanceEntity inst) throws Exception {
		_logger.entry("deleteRefInstance");
		if (session != null)
			try {
				VPLMProductAuthoring pa = (VPLMProductAuthoring) session.getModeler(VPLMProductAuthoring.class.getName());
				pa.deletePartInstance(inst);
			} catch (Exception e) {
				e.printStackTrace();
				throw (e);
			}
	}
	
	/**
	 * Decides the path every create method takes. A null template context or null execution
	 * Context throws before the dictionary is asked; a MatrixException from the dictionary is
	 * rethrown as is.
	 */
	private boolean isNewTypingIsActivated(IPLMTemplateContext brctx) throws Exception{
		IPLMDictionaryPublicFactory fac = new IPLMDictionaryPublicFactory();
		IPLMDictionaryPublicItf dictionaryServices = fac.getDictionary();
		
		if (brctx == null){
			throw (new Exception("ProductAuthoring - Input BRContext null"));	
		}
		Context brxt = (Context) brctx.getExecuteRuleCtx();
		if (brxt == null){
			throw (new Exception("VPLMProductIntegration - Context null"));
		}
		
		try{
			return dictionaryServices.isNewTypingActivated(brxt);
		}catch (MatrixException e)  {
			throw e;
		}
	}

	/**
	 * Returns the modeler's replacement instance, or null for a null session.
	 */
	@Override
	public PLMxRefInstanceEntity replaceReference(PLMCoreModelerSession session,
			PLMxRefInstanceEntity inst, PLMxReferenceEntity ref)
			throws Exception {
		_logger.entry("replaceReference");
		PLMxRefInstanceEntity result = null;
	
		if (session != null)
			try {
				VPLMProductAuthoring pa = (VPLMProductAuthoring) session
						.getModeler(VPLMProductAuthoring.class.getName());
				result = pa.replaceReference(inst, ref);
			} catch (Exception e) {
				e.printStackTrace();
				throw (e);
			}
		return result;
	}

	/**
	 * Builds two rule-parameter sets on the same Context: aggregation rules follow EBOM_NoBLAgg
	 * and init rules follow EBOM_NoBLInit, each on unless its variable is exactly "1". With
	 * EBOM_NoBLAgg=1 and EBOM_NoBLInit unset, only init rules run during the clone.
	 */
	@Override
	public PLMxRefInstanceEntity cloneRefInstance(PLMCoreModelerSession session,
			PLMxRefInstanceEntity source) throws Exception {
		_logger.entry("cloneRefInstance");
		PLMxRefInstanceEntity result = null;
		
		if (session != null)
			try {
				VPLMProductAuthoring pa = (VPLMProductAuthoring) session
						.getModeler(VPLMProductAuthoring.class.getName());
				
				Context ctx = getContext(pa);
				BLParameters blagg = new BLParameters(ctx);
				
				if(!_isEBOM_NoBLAgg){
					_logger.info("BOM Synchro - activating Aggregation check BL for Clone Instance (default - can be disabled with export EBOM_NoBLAgg==1)");
					blagg.setBLActivation(true);
				}
				else {
					_logger.info("BOM Synchro - deactivating Aggregation check BL for Clone Instance (EBOM_noBLAgg=1')");
					blagg.setBLActivation(false);
				}
				
				
				BLParameters blinit = new BLParameters(ctx);
				
				if (!_isEBOM_NoBLInit){ 
					_logger.info("BOM Synchro - activating Init BL for Clone Instance (default - can be disabled with exportEBOM_NoBLInit=1");
					blinit.setBLActivation(true); 
				}
				else {
					_logger.info("BOM Synchro - deactivating Init BL for Clone Instance (EBOM_NoBLInit=1')");
					blinit.setBLActivation(false); 
				}
				
				
				result = pa.internalClonePartInstance(source, false, blagg, blinit);
			} catch (Exception e) {
				e.printStackTrace();
				throw (e);
			}
		return result;
	}


	/**
	 * Delegates with associate set to false.
	 */
	@Override
	public PLMxReferenceEntity cloneReference(PLMCoreModelerSession session, PLMxReferenceEntity source, Map<String, String> attr, boolean linkinstances) throws Exception {
		_logger.entry("cloneReference");
		return cloneReference(session,source,attr,linkinstances,false);	
	}
	
	/**
	 * Passes the single synchronization-versioning service shared by all objects of this class;
	 * returns null for a null session.
	 */
	public PLMxReferenceEntity cloneReference(PLMCoreModelerSession session, PLMxReferenceEntity source, Map<String, String> attr, boolean linkinstances, boolean associate) throws Exception {
		_logger.entry("cloneReference");
		PLMxReferenceEntity result = null;
		
		if (session != null)
			try {
				VPLMProductAuthoring pa = (VPLMProductAuthoring) session.getModeler(VPLMProductAuthoring.class.getName());
				result = pa.clonePartReference(source, attr, linkinstances, _OP_SynchroVersioning,associate);
			} catch (Exception e) {
				e.printStackTrace();
				throw (e);
			}
		return result;
	}
		
}
