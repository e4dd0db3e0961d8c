package com.lanvebex.vplm.data_cleaning_rules.pgp;

import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.implement.nav.NavBusProvider;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.INavBusPath;
import com.lanvebex.platform.model.itf.nav.INavBusProvider;
import com.lanvebex.platform.model.services.MdNavigationBaseServices;
import com.lanvebex.platform.model.services.NavigationServicesProvider;
import com.lanvebex.vplm.data_cleaning_rules.DCDataScope;
import com.lanvebex.vplm.data_cleaning_rules.DCErrorReport;
import com.lanvebex.vplm.data_cleaning_rules.DCGlobalServices;
import com.lanvebex.vplm.data_cleaning_rules.DCRuleHTMLGenerator;
import com.lanvebex.vplm.data_cleaning_rules.pgp.rules.IPGPInternalRules;
import com.matrixone.vplm.dataChecker.DCError;
import com.matrixone.vplm.dataChecker.DCRule;
import com.matrixone.vplm.dataChecker.IDCRule2;
import com.matrixone.vplm.dataChecker.IDCWriter;
import com.matrixone.vplm.dataChecker.VPMDataChecker;
import com.matrixone.vplm.dataChecker.VPMDataCheckerException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DCPGPChecker extends DCRule implements IDCRule2 {

    private String _sListMID = null;
    private String _sNameFilter = null;
	private INavBusProvider navBusProvider;
	private List<IPGPInternalRules> rules;
	private DCErrorReport<DCPGPObject,IPGPInternalRules> errors;
	private int nbNA=0;
	private int checked = 0;
	private int obj=0;
	private int refs=0;
	private int srs=0;
	private int insts=0;
	private int nbpage=1;
	private String type ="ERR_PGP_INTEGRITY";
	
	protected String _sOutPut=null;

    public static final  XLogger _xlog = XLoggerFactory.getXLogger(DCPGPChecker.class);

    @Override
    public void init(String sErrorName, String sTypeName, Hashtable<String, String> hashTable_custom_param)
                    throws VPMDataCheckerException {
        super.init();
        this.setErrorName(sErrorName);
        this.setTypeName(sTypeName);
        this.setHashRuleValues(hashTable_custom_param);

        _xlog.debug("*** DCPGPChecker initialization ***",1,true);
		try {
			navBusProvider = (NavigationServicesProvider.getNavBusProvider());
		} catch (CommonWebException e1) {
			throw new VPMDataCheckerException("Error in provider service initialisation", e1);
		}
        
        _xlog.debug("Parameters / Rule values:",1);

        
		_sNameFilter = DCGlobalServices.readStringParameter("NameFilter"); //$NON-NLS-1$
		_sListMID =  DCGlobalServices.readStringParameter("ListRefMID"); //$NON-NLS-1$
		String genericPageSize = DCGlobalServices.readStringParameter("PageSize"); //$NON-NLS-1$
		_sOutPut= DCGlobalServices.readStringParameter("outputfile");//$NON-NLS-1$
		
	    if (null != genericPageSize) {
	        int value = Integer.parseInt(genericPageSize);
	        if (value > 0 && value <= DCDataScope.getNbElements()) {
	            DCDataScope.setNbElements(value);
	            _xlog.debug("Page size set to max value [" + DCDataScope.getNbElements() + "]",1);
	        }
	    }
    
	    _xlog.debug("Parameter [NameFilter][" + _sNameFilter + "]",1);
	    _xlog.debug("Parameter [ListRefMID][" + _sListMID + "]",1);
	    _xlog.debug("Parameter [PageSize][" + genericPageSize + "]",1);
	    
	    rules = DCPGPRules.initRules();
		
		errors = new DCErrorReport<DCPGPObject,IPGPInternalRules>();
		
		_xlog.debug("*** INIT FINISHED ***",1,true);

    }

    @Override
    public void check(Context ctx, IDCWriter errOutput_p) throws VPMDataCheckerException {

        _xlog.debug("*** DCPGP CHEKING STARTS ***",1,true);

        QueryIterator refQueryIt = null;
        PathQueryIterator SRQueryIt = null;
        try{
            this.startReadTransaction(ctx);
            DCDataScope<DCPGPObject> pgpObjectsScope = new DCDataScope<>();
             
            _xlog.debug("*** Page number" + Integer.toString(nbpage) + " ***",1);

			refQueryIt = getIterator(ctx, _sListMID, _sNameFilter);

	        this.treatSpecificPGP(ctx, refQueryIt,(context,matrixObject)-> this.getRefPGP(context, matrixObject),pgpObjectsScope);

	        refs = obj;
	        
			
	        this.treatSpecificPGP(ctx, DCPGPQueries.queryPGPInstance(ctx, _sListMID, _sNameFilter), (context,matrixObject)-> this.getInstPGP(context, matrixObject), pgpObjectsScope);
			
			
	        insts = obj-refs;
			SRQueryIt  = getPathIterator(ctx,_sListMID,_sNameFilter);

	        this.treatSpecificPGP(ctx, SRQueryIt, (context,pathObject)-> this.getSRPGP(context, pathObject), pgpObjectsScope);

	        srs = obj-insts-refs;
	        printErrors(errOutput_p);
        }
        catch (Exception e) {
            if (VPMDataChecker.getGlobalRc() == 0) {
                VPMDataChecker.setGlobalRc(26);
            }
            throw new VPMDataCheckerException(e.getMessage(), e);
        } finally {
            if (refQueryIt!= null) {
            	refQueryIt.close();
            }
			if (null != SRQueryIt) {
				SRQueryIt.close();
				SRQueryIt = null;
			}
            try {
                ctx.commit();
            } catch (MatrixException e) {
                throw new VPMDataCheckerException(e.getMessage(), e);
            }
        }

    }

	public <E> void treatSpecificPGP(Context ctx, Iterable<E> elements, 
			BiFunction<Context, E, Optional<DCPGPObject>> getPgp, DCDataScope<DCPGPObject> scope)
					throws CommonWebException, MatrixException {

		for (Iterator<E> iterator = elements.iterator(); iterator.hasNext();) {
			if (scope.isFull()) {
				DCPGPRules.queryAttributes(ctx, scope);
		        checkScope(ctx,scope);
		        scope.cleanScope();
				_xlog.debug("*** Page number" + Integer.toString(nbpage) + " ***",1);
			}

			_xlog.debug("*** Getting Object number " + Integer.toString(obj) + " ***",1);
			E selectable = iterator.next();
			Optional<DCPGPObject> pgpObject = getPgp.apply(ctx, selectable);

	        if(pgpObject.isPresent()) {
	            scope.addObject(pgpObject.get());
				obj++;
	        }
		}
        
		scope.addAttributes(MdNavigationBaseServices.getAssociatedStringInterfaces(ctx, scope.getAllNavBus()));
		// Treat the last objects in the scope
        checkScope(ctx, scope);
        scope.cleanScope();

	}
	 public Optional<DCPGPObject> getRefPGP(Context ctx, BusinessObjectWithSelect refPGP) {
		 DCPGPObject returnValue;
		 INavBusObject pgpNavObj;
		 try {
	            Oxid oxid = new Oxid(refPGP.getSelectData("physicalid"),
	            		refPGP.getSelectData("type"), BaseKind.businessobject);
	            pgpNavObj = navBusProvider.createNavBusObject(ctx, oxid);
	            returnValue = new DCPGPObject(pgpNavObj, refPGP.getSelectData("physicalid"),refPGP.getSelectData("type"));
	            returnValue.setRecog(refPGP.getSelectData("attribute[PLMEntity.PLM_ExternalID]"));
	            if(refPGP.getSelectData("attribute[PGPInheritanceExtension.V_PGP_Inheritance]") != null) {
	            	try {
	            		returnValue.setInheritance(Integer.valueOf(refPGP.getSelectData("attribute[PGPInheritanceExtension.V_PGP_Inheritance]")));
	            	} catch (Exception e) {
	            		returnValue.setInheritance(0);
	            	}
	            }
	            if(refPGP.getSelectData("attribute[PGPColorExtension.V_PGP_ColorRGB]") != null) {
	            	returnValue.setColor(refPGP.getSelectData("attribute[PGPColorExtension.V_PGP_ColorRGB]"));
	            }
	            if(refPGP.getSelectData("attribute[PGPOpacityExtension.V_PGP_Opacity]")!= null) {
	            	returnValue.setOpacity(refPGP.getSelectData("attribute[PGPOpacityExtension.V_PGP_Opacity]"));
	            }
	            return Optional.of(returnValue);

	        } catch (Exception e) {
	        	_xlog.error("getRefPGP Failed", e);
	            return Optional.empty();
	        }

	}
	 public Optional<DCPGPObject> getInstPGP(Context ctx, Map<String, Object> instPGP) {
		 DCPGPObject returnValue;
		 INavBusConnection pgpNavObj;
		 try {
	            Oxid oxid = new Oxid((String) instPGP.get("physicalid"),(String) instPGP.get("type"), BaseKind.connection);
	            NavBusProvider instProvider = (NavBusProvider) NavigationServicesProvider.getNavBusProvider();
	            pgpNavObj = instProvider.createNavBusConnection(ctx, oxid);
	            returnValue = new DCPGPObject(pgpNavObj, (String) instPGP.get("physicalid"),(String) instPGP.get("type"));
	            returnValue.setRecog((String) instPGP.get("PLMInstance.PLM_ExternalID"));
	            if(instPGP.get("PGPInheritanceExtension.V_PGP_Inheritance")!= null) {
	            	try {
	            		returnValue.setInheritance(Integer.valueOf((String) instPGP.get("PGPInheritanceExtension.V_PGP_Inheritance")));
	            	} catch (Exception e) {
	            		returnValue.setInheritance(0);
	            	}
	            }
	            if(instPGP.get("PGPColorExtension.V_PGP_ColorRGB")!= null) {
	            	returnValue.setColor((String) instPGP.get("PGPColorExtension.V_PGP_ColorRGB"));
	            }
	            if(instPGP.get("PGPOpacityExtension.V_PGP_Opacity")!= null) {
	            	returnValue.setOpacity((String) instPGP.get("PGPOpacityExtension.V_PGP_Opacity"));
	            }


	            return Optional.of(returnValue);

	        }  catch (Exception e) {
	        	_xlog.error("getInstPGP Failed", e);
	            return Optional.empty();
	        }
	 }
	 
	 public Optional<DCPGPObject> getSRPGP(Context ctx, PathWithSelect srPGP) {
		 DCPGPObject returnValue;
		 INavBusPath pgpNavObj;
		 try {

	            Oxid oxid = new Oxid(srPGP.getSelectData("id") ,"SemanticRelation", BaseKind.path);
	            NavBusProvider pathProvider = (NavBusProvider) NavigationServicesProvider.getNavBusProvider();
	            pgpNavObj = pathProvider.createNavBusPath(ctx, oxid);
	            returnValue = new DCPGPObject(pgpNavObj,srPGP.getSelectData("id"),srPGP.getSelectData("owner.physicalid"),srPGP.getSelectData("element.physicalid"),srPGP.getSelectData("attribute[Role]"),srPGP.getSelectData("owner.type"),srPGP.getSelectData("attribute[IDRel]"));
	            returnValue.setRecog(srPGP.getSelectData("owner.attribute[PLMInstance.PLM_ExternalID]"));
	            if(srPGP.getSelectData("attribute[PGPInheritanceExtension.V_PGP_Inheritance]")!= null) {
	            	try {
	            		returnValue.setInheritance(Integer.valueOf(srPGP.getSelectData("attribute[PGPInheritanceExtension.V_PGP_Inheritance]")));
	            	} catch (Exception e) {
	            		returnValue.setInheritance(0);
	            	}
	            }
	            if(srPGP.getSelectData("attribute[PGPColorExtension.V_PGP_ColorRGB]")!= null) {
	            	returnValue.setColor(srPGP.getSelectData("attribute[PGPColorExtension.V_PGP_ColorRGB]"));
	            }
	            if(srPGP.getSelectData("attribute[PGPOpacityExtension.V_PGP_Opacity]")!= null) {
	            	returnValue.setOpacity(srPGP.getSelectData("attribute[PGPOpacityExtension.V_PGP_Opacity]"));
	            }
	            _xlog.info("OWNER ID :" + srPGP.getSelectData("owner.physicalid"));
	            _xlog.info("IDREL :" + srPGP.getSelectData("attribute[IDRel]"));

	            return Optional.of(returnValue);

	        } catch (Exception e) {
	            _xlog.error("getSRPGP Failed", e);
	            return Optional.empty();
	        }
	 }
	 
	 public void checkScope(Context ctx,DCDataScope<DCPGPObject> pgpObjectsScope) {
		_xlog.debug("*** CHECKING Page number" + Integer.toString(nbpage) + " ***",1);
		for(IPGPInternalRules rule : rules ) {
			_xlog.debug("*** CHECKING RULE " + rule.getErrorCode()  + " ***",1);
			for(DCPGPObject pgpObject : pgpObjectsScope.getAllObjects()) {
				if(!errors.hasError(pgpObject) || (
					errors.hasError(pgpObject) && 
					errors.getErrors().get(pgpObject).getSeverity().equals(IPGPInternalRules.Severity.Warning))) {
						IPGPInternalRules.ReturnCode result = rule.check(ctx, pgpObject);
						if (result == IPGPInternalRules.ReturnCode.KO) {
							_xlog.info(rule.getSeverity().toString() + " detected {} "  + rule.getErrorCode() + " " + 
							rule.getErrorMessage() + " ",pgpObject.getNavBus());
							errors.addError(pgpObject, rule);
						} else if (result == IPGPInternalRules.ReturnCode.NA){
							nbNA++;
						}
						checked++;
				}
			}
		}
		nbpage++;
	 }
	 
	 public void printErrors(IDCWriter errOutput_p) {
		for (Map.Entry<DCPGPObject, IPGPInternalRules> currentError : errors.getErrors().entrySet()) {
			DCPGPObject objectPgpObject = currentError.getKey();
			IPGPInternalRules objectRule = currentError.getValue();
			
			if (errOutput_p != null && currentError.getValue().getSeverity().equals(IPGPInternalRules.Severity.Error) ) {

				Map<String, String> customValues = getCustomValuesForObject(objectPgpObject, objectRule);

				errors.writeError(currentError, customValues, errOutput_p);
			}
			_xlog.info(currentError.getValue().getSeverity().toString() + " on Object {} " + objectRule.getErrorCode(),objectPgpObject.getNavBus());

		}
		
		_xlog.info("*** Report ***",1,true);
		_xlog.info("Nb Checks done [" + Integer.toString(checked) + "]",1);
		_xlog.info("Nb Objects checked [" + Integer.toString(obj) + "]",1);
		_xlog.info("Nb References checked [" + Integer.toString(refs) + "]",1);
		_xlog.info("Nb Instances checked [" + Integer.toString(insts) + "]",1);
		_xlog.info("Nb SRs checked [" + Integer.toString(srs) + "]",1);

		_xlog.info("Nb Errors [" + Integer.toString(errors.getNbErrors()) + "]",1);
		_xlog.info("Nb NAs [" + Integer.toString(nbNA) + "]",1);
		if (_sOutPut != null) {
			DCRuleHTMLGenerator.createHTML(_sOutPut);
		}	

	 }
	 @Override
	 public void fix(Context ctx, DCError err_p) throws VPMDataCheckerException {
		 _xlog.debug("*** Fix ***",1,true);

			_xlog.debug("Nb errors to fix [" + Integer.toString(errors.getNbErrors()) + "]",1);

			Map.Entry<DCPGPObject, IPGPInternalRules> tempEntry = errors.getEntryById(err_p.objectId);
			DCPGPObject objectPgpObject = tempEntry.getKey();
			IPGPInternalRules objectRule = tempEntry.getValue();

		        startWriteTransaction(ctx);
		        _xlog.debug("FIX " + objectRule.getErrorCode(),1);

		        IPGPInternalRules.ReturnCode fixResult = objectRule.fix(ctx,objectPgpObject);
		        if(fixResult == IPGPInternalRules.ReturnCode.OK) {
		        	_xlog.debug("FIXING OK",1);
		            errors.removeError(objectPgpObject);
		        } else if(fixResult == IPGPInternalRules.ReturnCode.KO) {
		        	_xlog.debug("FIXING FAILED",1);
		        }


		        try {
		            ctx.commitWithCheck();
		        } catch (MatrixException e) {
		            if(fixResult == IPGPInternalRules.ReturnCode.OK) {
		            	errors.addError(objectPgpObject, objectRule);
		            }
		            throw new VPMDataCheckerException(e.getMessage(), e);
		        }
		        

		        _xlog.info(tempEntry.getValue().getSeverity().toString() + " on Object {} " + objectRule.getErrorCode(),objectPgpObject.getNavBus());


	 }
	 private Map<String, String> getCustomValuesForObject(DCPGPObject objectPgpObject, IPGPInternalRules objectRule) {
		 
		 Map<String, String> customValues = new HashMap<>();
		 customValues.clear();
		 customValues.put("ErrorTag", objectRule.getErrorCode());
		 if(!objectPgpObject.isSR()) {
		 customValues.put("physicalid", objectPgpObject.getPID());
		 customValues.put("type",objectPgpObject.getType());
		 } else {
			 String select = objectPgpObject.getPath().replaceAll("\u0007", " ");
			_xlog.info(select);
		 	customValues.put("id",objectPgpObject.getPID());
		 	customValues.put("owner.physicalid",objectPgpObject.getOwner());
		 	customValues.put("element.physicalid", objectPgpObject.getPath().replaceAll("\u0007", " "));
		 	customValues.put("Role",objectPgpObject.getType());
		 	customValues.put("owner.type",objectPgpObject.getOwnerType());
		 	customValues.put("attribute[IDRel]",objectPgpObject.getIdRel());
		 }
		 customValues.put("PLM_ExternalID", objectPgpObject.getRecogAttr());
		 customValues.put("Interfaces", objectPgpObject.getInterface().toString());
		 if(Optional.of(objectPgpObject.getInheritance()).isPresent()) {
			 customValues.put("PGPInheritanceExtension.V_PGP_Inheritance", Integer.toString(objectPgpObject.getInheritance()));
		 }
		 customValues.put("PGPColorExtension.V_PGP_ColorRGB", objectPgpObject.getColor().replaceAll("\u0007", " "));
		 customValues.put("PGPOpacityExtension.V_PGP_Opacity", objectPgpObject.getOpacity());

		 return customValues;
	 }
    
    public QueryIterator getIterator(Context context,String _sListMID2,String _sNameFilter2) {
    	 try {
			return DCPGPQueries.queryPGPData(context, _sListMID, _sNameFilter);
		} catch (MatrixException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
    }
    
    public PathQueryIterator getPathIterator(Context context,String _sListMID2,String _sNameFilter2) {
   	 try {
			return DCPGPQueries.getSRPGP(context, _sListMID, _sNameFilter);
		} catch (MatrixException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
   }
    


}
