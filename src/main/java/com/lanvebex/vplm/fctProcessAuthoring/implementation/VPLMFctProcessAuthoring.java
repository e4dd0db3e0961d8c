/*
 * Creates functional process references and their instances, swaps the reference behind an
 * instance, reroutes the source end of implement links from one process instance to another, and
 * creates or deletes the alternate relationship between two process references. Reference creation
 * runs in two steps: a private helper builds and fills a reference template, and a private
 * overload turns it into an entity through the inherited createPLMReferenceEntity. Most public
 * entry points catch failures, print them and return null, so callers must test the result. The
 * alternate-relationship methods check business rules first, then make sure a transaction of type
 * 2 is open on the context before they connect or disconnect the business objects.
 */
package com.lanvebex.vplm.fctProcessAuthoring.implementation;

import com.lanvebex.PLMJCoreData.data.interfaces.PLMJExpandNodeIF;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.data.interfaces.PLMIDInterface;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.fctProcessAuthoring.interfaces.IVPLMFctProcessAuthoring;
import com.lanvebex.vplm.fctProcessNav.implementation.VPLMFctProcessNav;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modeler.template.IPLMReferenceTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;
import com.lanvebex.vplm.operation.PLMxOperationCreateRefInst;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;

public class VPLMFctProcessAuthoring extends VPLMFctProcessNav implements IVPLMFctProcessAuthoring {

    public VPLMFctProcessAuthoring() {
        super();
    }    
    
    /**
     * The package name returned here is also the package argument of the connection query built in
     * rerouteImplementLink.
     */
    public String getModelerPackageName() {
        return "VPLMFctProcessAuthoring";
    }
    
    public String getModelerName() {
        return "VPLMFctProcessAuthoring";
    }
    
    /**
     * A null template and any exception from either step, including the PLMxModelerException
     * thrown just below, are caught, printed and turned into a null result, so this method gives
     * failure back as null rather than by throwing.
     */
    public PLMxReferenceEntity createVPLMfctProcessReference(String iPLMType, Hashtable iRequiredAttrs, Hashtable iAdditionalInfos) throws PLMxModelerException {
        PLMxReferenceEntity refEntity = null;
        try {
            IPLMReferenceTemplate temp = createVPLMfctProcessReferenceTemplate(iPLMType,null,iRequiredAttrs,iAdditionalInfos);
            if (null == temp) {
                throw new PLMxModelerException("ProcessAuthoring_createVPLMfctProcessReference","CreateReferenceTemplate_Error");
            }
            refEntity = createVPLMfctProcessReference(temp);                        
        } catch (Exception e) {
            e.printStackTrace();
                return null;
        }
        return refEntity;        
    }
    
    private IPLMReferenceTemplate createVPLMfctProcessReferenceTemplate(String iPLMType, IPLMTemplateContext iContext,Hashtable iRequiredAttrs,Hashtable iAdditionalInfos) throws PLMxModelerException {
        // iAdditionalInfos must not be null, and it may hold zero or one entry; a table with two
        // entries makes the helper return null.
        int additionalInfosSize = iAdditionalInfos.size();
        if (additionalInfosSize>1) {
            return null; // described infos are not known => error
        }
        PLMxReferenceTemplate refTemplate = null;
        String logicalType = null;
        // The dictionary service maps the given PLM type to its logical type, and the template
        // factory gets both types plus the optional edit context.
        logicalType = PLMDictionaryServices.getPLMType(getContext(), iPLMType, 1);
        refTemplate = (PLMxReferenceTemplate)PLMxTemplateFactory.newTemplate(getContext(),iPLMType,logicalType,iContext);
        if (null == refTemplate) {
            throw new PLMxModelerException("ProcessAuthoring_ReferenceTemplateCreation","CreateReferenceTemplate_Error");
        }
        // An empty attribute table skips setAttributes entirely; a null table would throw here.
        if (0<iRequiredAttrs.size()) {
            if (false == refTemplate.setAttributes(iRequiredAttrs)) {
                throw new PLMxModelerException("ProcessAuthoring_ReferenceTemplateCreation","SetPublicAttributes_Error");
            }
        }
        // The single entry is read under the key "V_discipline"; a one-entry table under any other
        // key yields null, so length() throws, which the public caller turns into a null result.
        if (1 == additionalInfosSize) { // 1 element => discipline.
            String discipline =  (String) iAdditionalInfos.get("V_discipline");
            // An empty discipline string makes the helper return null rather than throw.
            if (discipline.length() < 1) {
                return null;
            }
            if (false == refTemplate.setDiscipline(discipline)) {
                throw new PLMxModelerException("ProcessAuthoring_ReferenceTemplateCreation","SetDiscipline_Error");
            }
        }
        return refTemplate;
    }
    
    /**
     * The interface template is cast to PLMxReferenceTemplate for the inherited creation call; any
     * exception is printed and mapped to null.
     */
    private PLMxReferenceEntity createVPLMfctProcessReference(IPLMReferenceTemplate iTemplate) throws PLMxModelerException {
        PLMxReferenceEntity refEntity = null;
        try {
            refEntity = createPLMReferenceEntity((PLMxReferenceTemplate) iTemplate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return refEntity;
    }
    
    /**
     * Unlike reference creation, no additional infos are accepted here: even one entry makes the
     * method return null. Exceptions from the instance creation are not caught, so the log step
     * below runs only after a successful creation.
     */
    public PLMxRefInstanceEntity createVPLMFctProcessInstance(PLMxReferenceEntity iFatherEntity, PLMxReferenceEntity iRefEntity, Hashtable iRequiredAttrs, Hashtable iAdditionalInfos)
        throws PLMxModelerException {
        int additionalInfosSize = iAdditionalInfos.size();
        if (additionalInfosSize>0) {
            return null; // described infos are not known => error
        }
        PLMxRefInstanceEntity refInstanceEntity = null;
        refInstanceEntity = createPLMReferenceInstanceEntity(iFatherEntity,iRefEntity,iRequiredAttrs,true);
        // The creation is recorded as a PLMxOperationCreateRefInst operation in the modeler log
        // through addInLog.
        PLMxOperationCreateRefInst logEtape = new PLMxOperationCreateRefInst(getContext(), refInstanceEntity);
        addInLog(logEtape);
        return refInstanceEntity;    
    }

    /**
     * The inherited duplicateInstance is called with a null value map and the duplicate flag set
     * to true, and the copy it returns is the result; any exception is printed and gives null.
     */
    public PLMxRefInstanceEntity replaceReference(PLMxRefInstanceEntity iRefInstanceEntity, PLMxReferenceEntity iRefEntity) throws PLMxModelerException{
            PLMxRefInstanceEntity trucCpy = null;
        try {
                Map mapValeur = null;
                boolean isToDuplicate = true;
                trucCpy = duplicateInstance(iRefInstanceEntity, iRefEntity, mapValeur,isToDuplicate);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
            }
        return trucCpy;
    }
    
    
    /**
     * Reroutes the 'PLM_ImplementLink_Source' relations of the implement connections found from
     * iOldProcessInstance so that they point to iNewProcessInstance.
     * 
     * @param iReference
     *      a reference entity
     * @param iOldProcessInstance
     * @param iNewProcessInstance
     * @param iRerouteMode
     *      the 'all' mode is not supported
     * @throws PLMxModelerException
     */
    public void rerouteImplementLink(PLMxReferenceEntity iReference, PLMxRefInstanceEntity iOldProcessInstance, 
                                     PLMxRefInstanceEntity iNewProcessInstance, fctProcessRerouteMode iRerouteMode) throws PLMxModelerException{
        // The unsupported 'all' mode is rejected before the null checks or any navigation.
        if (iRerouteMode == IVPLMFctProcessAuthoring.fctProcessRerouteMode.all){
            throw new PLMxModelerException("VPLMFctProcessAuthoring::rerouteImplementLink", "fctProcessRerouteMode is not yet supported");            
        }
        
        if (null == iOldProcessInstance){
        	throw new PLMxModelerException("VPLMFctProcessAuthoring::rerouteImplementLink", "iOldProcessInstance cannot be null");
        }
        if (null == iNewProcessInstance){
        	throw new PLMxModelerException("VPLMFctProcessAuthoring::rerouteImplementLink", "iNewProcessInstance cannot be null");
        }
        
        // The query selects implement connections of VPM type DELFmiProcessImplementCnx and asks
        // for their external ID and PLMID.
        PLMQuerySelect q1 = new PLMQuerySelect("DELFmiFunctionalModelImplementCnx", getModelerPackageName(), "PLMConnection");
        q1.setVPMType("DELFmiProcessImplementCnx");
        q1.addAttribute("PLM_ExternalID");
        q1.addAttribute("PLMID");
        PLMxJExpandSet sel = null;
        PLMQuerySelect[] tabQuery = {q1};

        PLMxNavigateRelation nav1 = new PLMxNavigateRelation(0,"DELFmiFunctionalModel/DELFmiFunctionInstance","DELFmiFunctionalModelImplementCnx/DELFmiProcessImplementCnx",10);
        PLMxNavigateRelation[] tabNavigRel = {nav1};
        // Navigation starts from the old instance's identifier and uses only this one query and
        // one relation description.
        sel = super.navigate(iOldProcessInstance.getPLMIdentifier(), tabQuery, tabNavigRel, 1);            

        // A missing expand set, root or child list ends the method quietly with a console message;
        // nothing is thrown and nothing is changed.
        if (sel == null) {
            System.out.println("[VPLMFctProcessAuthoring::rerouteImplementLink] --> expandset is null");
            return;
        }
        PLMJExpandNodeIF racine = sel.getRoot();
        if (racine == null) {
            System.out.println("[VPLMFctProcessAuthoring::rerouteImplementLink] --> rootnode is null");
            return;
        }
        Enumeration childs = racine.getChildren();
        if (childs == null || !childs.hasMoreElements()){
            System.out.println("[VPLMFctProcessAuthoring::rerouteImplementLink] --> children is null");
            return;
        }

        int j=0;

        // Each child node is one implement connection; its instance PLMID is used both to read its
        // semantic relations and to write the rerouted one back.
        while(childs.hasMoreElements()){
            IPLMxExpandNode enfant = (IPLMxExpandNode)childs.nextElement();
            if (null != enfant){
                String instanceID = enfant.getInstPLMID();
                j++;
                PLMxSemanticRelation[] relsFromInstance = getSRsFromEntity(instanceID);
                for (int i=0; i< relsFromInstance.length; i++) {
                    PLMxSemanticRelation rel = (relsFromInstance[i]); 
                    // Only relations in the 'PLM_ImplementLink_Source' role are considered; others
                    // on the same connection are left alone.
                    if (rel.getRole().equals("PLM_ImplementLink_Source")){
                        PLMxEntityDef[] chemin = rel.getPath();
                        if (null != chemin) System.out.println("[VPLMFctProcessAuthoring::rerouteImplementLink] --> Length of path "+chemin.length);
                        if (null != chemin && chemin.length >0) {
                            PLMxEntityDef imp = null;
                            imp = chemin[chemin.length-1];
                            // A relation is rerouted only when the last element of its path is the
                            // old instance, compared by PLM identifier.
                            if (chemin[chemin.length-1].getPLMIdentifier().equals(iOldProcessInstance.getPLMIdentifier())){
                                PLMxSemanticRelation[] possibleRels = {rel};
                                // The old relation is deleted before the new one is added on the
                                // same connection, so the connection does not keep both the old
                                // and the new source.
                                deleteRelationsOnExistingConnection(instanceID, possibleRels);
                                // The new path has the same length; every element but the last is
                                // copied, and the last becomes the new instance. For example, a
                                // path [A, B, Old] becomes [A, B, New].
                                PLMxEntityDef[] newChemin = new PLMxEntityDef[chemin.length];
                                for (int pathCpt=0; pathCpt < chemin.length - 1; pathCpt++) {
                                    newChemin[pathCpt] = chemin[pathCpt];
                                }
                                newChemin[chemin.length-1] = iNewProcessInstance;
                                // A fresh relation is built with the same role and the
                                // 'Reference5' type instead of changing the one just deleted.
                                PLMxSemanticRelation newRel = new PLMxSemanticRelation(getContext(), "PLM_ImplementLink_Source", "Reference5");
                                newRel.setPath(newChemin);

                                PLMxSemanticRelation[] newPossibleRels = {newRel};
                                addRelationsOnExistingConnection(instanceID, newPossibleRels);
                            }
                        }
                    }
                }
            }            
        }            
    }
    
    /* Those methods create or delete a '_MfgProcessAlternate' relationship between two process references
     */
    
    @Deprecated
    public Relationship createMfgProcessAlternate(PLMxReferenceEntity iMfgProcessRefFrom, PLMxReferenceEntity iMfgProcessRefTo) throws PLMxModelerException {
        Relationship aOutputRelship = null;
        
        if(null == iMfgProcessRefFrom || null == iMfgProcessRefTo) {
            throw new PLMxModelerException("[VPLMFctProcessAuthoring::createMfgProcessAlternate]","null input(s)");
        }
        // Identical identifiers are refused, so a reference cannot be its own alternate.
        if(iMfgProcessRefFrom.getPLMIdentifier().equals(iMfgProcessRefTo.getPLMIdentifier())){
            throw new PLMxModelerException("[VPLMFctProcessAuthoring::createMfgProcessAlternate]","same reference 'iMfgProcessRefFrom' and 'iMfgProcessRefTo'");
        }
        // Check that an alternate relationship doesn't already exist
        PLMxReferenceEntity[] linkedAlt = getAlternatesOfProcess(iMfgProcessRefFrom);
        // The inherited getAlternatesOfProcess lists the current alternates of the source; finding
        // the target among them stops creation before any database work.
        if (null != linkedAlt && linkedAlt.length > 0) {
            for (PLMxReferenceEntity alternate : linkedAlt) {
                if (alternate.getPLMIdentifier().equals(iMfgProcessRefTo.getPLMIdentifier())) {
                    throw new PLMxModelerException("[VPLMFctProcessAuthoring::createMfgProcessAlternate]","An alternate relationship already exists between the 2 references");                    
                }
            }
        }
        try{
            BusinessObject aFatherBus = null;
            BusinessObject aChildBus = null;
            RelationshipType aRelToCreate = null;
            
            // The PLM identifiers are converted to PLMID form so their physical ids can open the
            // business objects that will be connected.
            PLMIDInterface aFatherIdentifierInterface = PLMIDService.convertToPLMID(iMfgProcessRefFrom.getPLMIdentifier());
            aFatherBus = new BusinessObject(aFatherIdentifierInterface.getPid());
            
            PLMIDInterface aChildIdentifierInterface = PLMIDService.convertToPLMID(iMfgProcessRefTo.getPLMIdentifier());
            aChildBus = new BusinessObject(aChildIdentifierInterface.getPid());
            
            Context aCtx = getContext();
            
            // Phase de controle des droits
            IPLMTemplateContext aEditSession = PLMxTemplateFactory.newContext(this);
            aEditSession.close();
            
            // The rule check takes the parents and children as arrays, here one element each.
            PLMxEntityDef[] aFatherBusArray = new PLMxEntityDef[1];
            aFatherBusArray[0] = iMfgProcessRefFrom;
            PLMxEntityDef[] aChildBusArray = new PLMxEntityDef[1];
            aChildBusArray[0] = iMfgProcessRefTo;
            // A refusal surfaces as a PLMxModelerException, which the first catch below prints and
            // rethrows with the same component and message id.
            super.checkRelationEstablishmentBusinessRules(aEditSession, "MfgProcessAlternate", iMfgProcessRefFrom, aFatherBusArray, aChildBusArray);
            
            // Phase de creation
            aRelToCreate = new RelationshipType(_MfgProcessAlternateType);            
            
            // With no active transaction one is started with argument true; an active transaction
            // of type 2 is reused as it is, while any other type is aborted, discarding its
            // pending work, and restarted.
            if (!aCtx.isTransactionActive()) {
                System.out.println("[VPLMFctProcessAuthoring::createMfgProcessAlternate] --> Context not active. Starting it.");
                aCtx.start(true);
            } else {
                System.out.println("[VPLMFctProcessAuthoring::createMfgProcessAlternate] --> Context already active : " + aCtx.getTransactionType());
                if(aCtx.getTransactionType() != 2) {
                    aCtx.abort();
                    aCtx.start(true);
                }
            }
            // The alternate relationship runs from the first reference to the second; no commit is
            // issued, so the open transaction is left to the caller.
            aOutputRelship = aFatherBus.connect(aCtx, aRelToCreate, true, aChildBus);
            if(aOutputRelship != null) {
                System.out.println("[VPLMFctProcessAuthoring::createMfgProcessAlternate] --> Succeeded. Type of Relship : " + aOutputRelship.getTypeName());
            }
        } catch (PLMxModelerException lExcept) {
            lExcept.printStackTrace();
            throw new PLMxModelerException(lExcept, lExcept.getComponent(), lExcept.getMsgId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new PLMxModelerException(e, "[VPLMFctProcessAuthoring::deleteMfgProcessAlternate]","unexpected error");
        }
        return aOutputRelship;
    }
    
    @Deprecated
    public void deleteMfgProcessAlternate(PLMxReferenceEntity iMfgProcessRefFrom, PLMxReferenceEntity iMfgProcessRefTo) throws PLMxModelerException {
        // Unlike creation, there is no check for identical references or for an existing alternate
        // before disconnecting.
        if(null == iMfgProcessRefFrom || null == iMfgProcessRefTo) {
            throw new PLMxModelerException("[VPLMFctProcessAuthoring::deleteMfgProcessAlternate]","null input(s)");
        }
        try{
            BusinessObject aFatherBus = null;
            BusinessObject aChildBus = null;
            RelationshipType aRelToCreate = null;

            PLMIDInterface aFatherIdentifierInterface = PLMIDService.convertToPLMID(iMfgProcessRefFrom.getPLMIdentifier());
            aFatherBus = new BusinessObject(aFatherIdentifierInterface.getPid());
            
            PLMIDInterface aChildIdentifierInterface = PLMIDService.convertToPLMID(iMfgProcessRefTo.getPLMIdentifier());
            aChildBus = new BusinessObject(aChildIdentifierInterface.getPid());
            
            Context aCtx = getContext();
            
            // This relationship type object is the one passed to disconnect below.
            aRelToCreate = new RelationshipType(_MfgProcessAlternateType);
            
            // Phase de controle des droits
            IPLMTemplateContext aEditSession = PLMxTemplateFactory.newContext(this);
            aEditSession.close();
            
            PLMxEntityDef[] aFatherBusArray = new PLMxEntityDef[1];
            aFatherBusArray[0] = iMfgProcessRefFrom;
            PLMxEntityDef[] aChildBusArray = new PLMxEntityDef[1];
            aChildBusArray[0] = iMfgProcessRefTo;
            // As in createMfgProcessAlternate, the rules are checked before the transaction is
            // touched, so a refusal leaves the caller's transaction as it was.
            super.checkRelationSuppressionBusinessRules(aEditSession, "MfgProcessAlternate", iMfgProcessRefFrom, aFatherBusArray, aChildBusArray);
            
            // The same transaction handling as creation: start if none is active, otherwise abort
            // and restart unless the type is 2.
            if (!aCtx.isTransactionActive()) {
                System.out.println("[VPLMFctProcessAuthoring::deleteMfgProcessAlternate] --> Context not active. Starting it.");
                aCtx.start(true);
            } else {
                System.out.println("[VPLMFctProcessAuthoring::deleteMfgProcessAlternate] --> Context already active : " + aCtx.getTransactionType());
                if(aCtx.getTransactionType() != 2) {
                    aCtx.abort();
                    aCtx.start(true);
                }
            }
            
            // No commit follows the disconnect; the transaction remains open for the caller.
            aFatherBus.disconnect(aCtx, aRelToCreate, true, aChildBus);
            System.out.println("[VPLMFctProcessAuthoring::deleteMfgProcessAlternate] --> Succeeded");
        } catch (PLMxModelerException lExcept) {
            lExcept.printStackTrace();
            throw new PLMxModelerException(lExcept, lExcept.getComponent(), lExcept.getMsgId());
        } catch (Exception e) {
            e.printStackTrace();
            throw new PLMxModelerException(e, "[VPLMFctProcessAuthoring::deleteMfgProcessAlternate]","unexpected error");
        }
    }
    
    /**
     * The edit session caches the policy: a non-empty stored policy is returned as is, otherwise
     * one is computed from the dictionary and stored so later calls reuse it. A MatrixException
     * becomes a PLMxModelerException, while any other exception gives null.
     */
    protected String CheckOrSetPolicy(IPLMDictionaryPublicClassItf iPLMDictionaryPublicClassIF, IPLMTemplateContext iEditSession) throws PLMxModelerException {        
        IPLMDictionaryPublicItf aIPLMDictionaryPublicItf = new IPLMDictionaryPublicFactory().getDictionary();        
        if (iEditSession == null) {
                throw new PLMxModelerException("BRContext","null");
        }
        
        // The rule-execution context of the session is cast to a database Context and must not be
        // null.
        Context aCtx = (Context) iEditSession.getExecuteRuleCtx();
        if (aCtx == null) {
                throw new PLMxModelerException("Context","null");
        }        
        try {
            
            String _policy = "";
            String policy = iEditSession.getPolicy();
            if (policy == null || policy.length() == 0) {
                String phase = "";
                ArrayList listOfPolicies = new ArrayList();
                // Policy discovery
                String name = iPLMDictionaryPublicClassIF.getName();
                // The dictionary computes the policy for the class from the context and an empty
                // list of policies.
                _policy = aIPLMDictionaryPublicItf.computeNewPolicyToUse2(aCtx, iPLMDictionaryPublicClassIF, listOfPolicies);          
                iEditSession.setPolicy(_policy);
            } else {
                _policy = policy;
            }             
            return _policy;
        } catch (MatrixException lExcept) {
            lExcept.printStackTrace();
            throw new PLMxModelerException("[VPLMFctProcessAuthoring::CheckOrSetPolicy]","failed");
        } catch (Exception lExcept) {
            lExcept.printStackTrace();
            return null;
        }
    }
    
}
