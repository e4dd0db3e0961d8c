/*
 * Authors the applicability of a change object (the ECA), stored as a VPMCfgApplicability
 * connection that carries an expression, its compiled form, a publication status and semantic
 * relations to the criteria and models it uses. setApplicabilityExpression finds or creates that
 * connection, has the expression services compute the expression data, then writes the attributes
 * and adds the relations; unsetApplicabilityExpression clears them again, but only while the
 * status is unpublished. updatePublicationStatus moves the stored status to officialized or
 * rejected under fixed transition rules. synchronize logs a userfact on the connection, reconciles
 * it and reads the XML report, resetting the status to unpublished when the report shows a
 * failure. Its own exception message gives the required order: update the status without flush,
 * flush the session, then call synchronize.
 */
package com.lanvebex.vplm.config.authoring.implementation.modeler;

import com.lanvebex.i3dx.PLM_ID;
import com.lanvebex.i3dx.changelog.ChangeLogService;
import com.lanvebex.i3dx.changelog.Scope;
import com.lanvebex.i3dx.changelog.Userfact;
import com.lanvebex.i3dx.changelog.Userfact.UserFactType;
import com.lanvebex.i3dx.changelog.event.UpdateEvent;
import com.lanvebex.i3dx.reconciliation.ReconciliationServices;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionCfgData;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.ExpressionContext;
import com.lanvebex.vplm.config.authoring.interfaces.IPrivateChangeApplicabilityAuthoringModeler;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.CfgChangeApplicabilitySynchronizationException;
import com.lanvebex.vplm.config.authoring.interfaces.modeler.IChangeApplicabilityAuthoringModeler;
import com.lanvebex.vplm.config.nav.implementation.modeler.ChangeApplicabilityNavModeler;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IChangeApplicabilityNavModeler.CfgChangeRefPublicationStatus;
import com.lanvebex.vplm.config.services.ConfigDictionaryServices;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMxConfigIPProtection;
import com.lanvebex.vplm.modeler.PLMxConfigSecurityToken;
import com.lanvebex.vplm.modeler.PLMxConnectionTemplate;
import com.lanvebex.vplm.modeler.PLMxEntityTemplate;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.template.IPLMEntityTemplate;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Change Validation Applicability Modeler class.
 */
public class ChangeApplicabilityAuthoringModeler extends ChangeApplicabilityNavModeler implements IChangeApplicabilityAuthoringModeler, IPrivateChangeApplicabilityAuthoringModeler {

    /**
     * Fixed identifier of this modeler; getModelerPackageName below returns the matching display
     * label.
     */
    public String getModelerName() {
        return "ChangeApplicabilityAuthoring";
    }

    public String getModelerPackageName() {
        return "ChangeApplicabilityAuthoring Modeler";
    }
    
    /**
	 * Return PXLMSecurity token associated with Config filtering policy
	 */
    @Override
	protected IPLMSecurityToken getSecurityToken() {
		// Returns the static token held by PLMxConfigSecurityToken, so every instance of this
		// modeler reports the same token.
		return PLMxConfigSecurityToken.token;
	}

    // **************************************************************************************************
    //
    //
    // S E T A P P L I C A B I L I T Y E X P R E S S I O N
    //
    //
    // **************************************************************************************************/
    /**
    * Define Applicability expression on the ECA
    * 
    * @param context          Authenticated Context
    * @param changeId         PLMEntity PLMID of the change
    * @param xmlApplicability XML applicability expression according to
    *                         integrationSystemCheckOutputConfigSvc.xsd schema 
    *                         Example :
    *                           <?xml version="1.0" encoding="utf-8"?>
    *                           <expr >
    *                              <set>
    *                                 <disj>
    *                                    <or>
    *                                    <cfg_option>p_20230404101729623</cfg_option>
    *                                    <cfg_option>p_20230404101625830</cfg_option>
    *                                    </or>
    *                                 </disj>
    *                                 <disj>
    *                                    <or>
    *                                    <cfg_option>p_20230404101448093</cfg_option>
    *                                    <cfg_option>p_20230313104804880</cfg_option>
    *                                    </or>
    *                                 </disj>
    *                              </set>
    *                           </expr>
    * @throws Exception
    */
    @Override
    public void setApplicabilityExpression(Context context, String changeId, String xmlApplicability) throws Exception {
        // Each explicit throw in this method is preceded by TraceOut so the trace scope opened
        // here is closed on those paths.
        ConfigTrace.TraceIn("ChangeModeler", "setApplicabilityExpression");
        ConfigTrace.Trace("ChangeModeler", "changeId : " + changeId);
        ConfigTrace.Trace("ChangeModeler", "xmlApplicability : " + xmlApplicability);

        //
        // Check input values
        //
        if ((null == xmlApplicability) || xmlApplicability.isEmpty()) {
            ConfigTrace.TraceOut("ChangeModeler");
            throw new Exception("Input applicability expression isn't defined");
        }

        //
        // We retrieve the ECA that will be used for creating applicability
        //
        PLMxEntityDef anECA = getEntity(context, changeId);
        if (null == anECA) {
            ConfigTrace.TraceOut("ChangeModeler");
            throw new Exception("Unable to retrieve entity with id " + changeId);
        }

        //
        // We check if there's an existing applicability connection
        //
        PLMxConnectionEntity applicabilityConnection = getApplicabilityConnection(context, anECA);

        //
        // when one finds an existing applicability on the ECA, we have to unset.
        //
        if (null != applicabilityConnection) {
            //
            // Unsets applicability expression based on connection
            //
            unsetApplicabilityExpression(context,anECA);
        }
        // We don't find it, we create it
        else {
            //
            // Creates the connection template used to create the applicability
            //
            IPLMTemplateContext newContext = PLMxTemplateFactory.newContext(this);
            PLMxConnectionTemplate connectionTemplate = null;
            // isNewTypingActive yields false when the dictionary call throws a MatrixException, so
            // such a failure falls back to the legacy template factory.
            if (isNewTypingActive(newContext)) {
                connectionTemplate = (PLMxConnectionTemplate) createTemplateStructure(newContext,
                        "VPMCfgApplicability");
            } else {
            connectionTemplate =
                (PLMxConnectionTemplate) PLMxTemplateFactory.newTemplate(context, "VPMCfgApplicability",
                                                                             "VPMCfgApplicability");
            }
            if (null == connectionTemplate) {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new Exception("Unable to create a connection template of applicability");
            }

            //
            // Sets a generic discipline on the template
            //
            if (!connectionTemplate.setDiscipline("CfgApplicability_ChangeWithConfig")) {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new Exception("Unable to set discipline on a connection template of applicability");
            }

            //
            // Creates applicability as a connection
            //
            applicabilityConnection = createPLMConnectionEntity(connectionTemplate, anECA.getPLMIdentifier());
            if (null == applicabilityConnection) {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new Exception("Unable to create applicability connection");
            }
        }

        //
        // Computes applicability expression within the context of the models
        // referenced by the XML expression
        //
        List<String> listOfMRM = getModelContextIdsFromXML(context, xmlApplicability);
        ExpressionContext expressionContext = 
            (new ConfigDictionaryServices()).generateExpressionContextFromModels(context, listOfMRM);

        // The expression services are obtained with the XSD path of the XML schema that the input
        // expression must follow.
        IConfigExpressionServices serviceProviderExpression = ConfigServicesToolbox.getExpressionServices(context, ConfigExpressionXMLServices.getXSDPath(context));
        ExpressionCfgData[] outputs = null;
        ExpressionCfgData output = null;
        try {
            outputs = serviceProviderExpression.generateChangeExpressionData(expressionContext,
                new String[] { xmlApplicability });
            // Exactly one expression string is passed in, so exactly one result must come back; a
            // null array or any other length fails.
            if (null == outputs || 1 != outputs.length) {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new Exception("Unexpected size for generateChangeExpressionData output");
            }
            output = outputs[0];
            if (null == output) {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new Exception("Null output returned by generateChangeExpressionData");
            }
        } catch (Exception e) {
            ConfigTrace.Trace("ChangeModeler", "DEBUG : Context : " + expressionContext);
            ConfigTrace.Trace("ChangeModeler", "DEBUG : Applicability expression : " + xmlApplicability);
            ConfigTrace.TraceOut("ChangeModeler");
            throw e;
        }

        //
        // Updates the connection with computed applicability expression
        //
        applicabilityConnection.updateAttribute("V_isVPLMControlled", "false");
        applicabilityConnection.updateAttribute("V_Expression", output.exprDefinition);
        applicabilityConnection.updateAttribute("V_CompiledExpression", output.exprCompiledForm);

        // Names of attributes changed on the connection are mapped through
        // PLMxConfigIPProtection.getAttrByName into a set that scopes the change-log entry.
        Iterator<String> it = applicabilityConnection.getModifiedAttributes().keySet().iterator();
        Set modified = new HashSet<>();
        while (it.hasNext()) {
        	modified.add(PLMxConfigIPProtection.getAttrByName(it.next()));
        }
        putModificationsInLog(applicabilityConnection, modified);
        
        //
        // Updates SR on connection
        //
        List<PLMxSemanticRelation> newSRs = 
            new ArrayList<PLMxSemanticRelation >(output.listOfOrderedCriteriaUUID.size()+output.listOfOrderedCriteriaDictionaries.size());
        // Each criterion UUID becomes a CFG_ExpressionCriteria relation; one criterion without a
        // path aborts the call before any relation is added.
        for (String aCriteriaId : (List<String>) (List) output.listOfOrderedCriteriaUUID) {
            PLMxEntityPath path = generateSRPath(context, aCriteriaId);
            if (null != path) {
                PLMxSemanticRelation sr =
                    new PLMxSemanticRelation(context, "CFG_ExpressionCriteria", "Reference");
                sr.setPath(path);
                newSRs.add(sr);
            } else {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new Exception("Unable generate SR path for criteria " + aCriteriaId);
            }
        }

        // Each model id is turned into a path via getPLMID and added as a CFG_CriteriaModel
        // relation, after all criteria relations.
        for(String aMRMId:(List<String>) (List) output.listOfOrderedCriteriaDictionaries){
            com.lanvebex.vplm.modeler.entity.PLMxEntityPath path =
                new com.lanvebex.vplm.modeler.entity.PLMxEntityPath(getPLMID(context, aMRMId));

            PLMxSemanticRelation sr = new PLMxSemanticRelation(context, "CFG_CriteriaModel", "Reference");
            sr.setPath(path);
            newSRs.add(sr);
        }

        // All relations go to the connection in one call, and the call is skipped when the output
        // names no criteria and no models.
        if (!newSRs.isEmpty()) {
            addRelationsOnExistingConnection(applicabilityConnection.getPLMIdentifier(), newSRs.toArray(new PLMxSemanticRelation[newSRs.size()]));
        }

        ConfigTrace.TraceOut("ChangeModeler");
    }
    
    /**
     * Builds a connection template from the dictionary class of the given type: looks up the
     * class, makes sure the template context has a policy, creates the template and sets it
     * VPLM-controlled. A null class or template, or a MatrixException during lookup, is turned
     * into a plain Exception.
     */
    private IPLMEntityTemplate createTemplateStructure(IPLMTemplateContext brcontext, String type)
            throws Exception {

        // get dico
        Context context = (Context) brcontext.getExecuteRuleCtx();
        if (context == null)
            throw new Exception("ChangeApplicabilityAuthoringModeler : Context null");
        IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();
        IPLMDictionaryPublicClassItf dicoclass = null;
        // get class
        try {
            dicoclass = dico.getClass(context, type);
            if (dicoclass == null)
                throw new Exception("ChangeApplicabilityAuthoringModeler : dico.getClass failed");
        } catch (MatrixException excep) {
            excep.printStackTrace();
            throw new Exception("ChangeApplicabilityAuthoringModeler : dico failed");
        }

        // check or set policy
        CheckOrSetProductPolicy(dicoclass, brcontext);
        // The policy set by CheckOrSetProductPolicy on the template context is in place before the
        // template is created.
        PLMxEntityTemplate oTemplate = PLMxTemplateFactory.createTemplate(context, dicoclass, brcontext);
        if (oTemplate == null)
            throw new Exception("ChangeApplicabilityAuthoringModeler  : createTemplate failed");

        ((IPLMEntityTemplate) oTemplate).setVPLMControl(true);

        return (IPLMEntityTemplate) oTemplate;
    }

    // **************************************************************************************************
    //
    //
    // U N S E T A P P L I C A B I L I T Y E X P R E S S I O N
    //
    //
    // **************************************************************************************************/
    /**
     * Unset an existing applicability based on the ECA PLMID.
     *
     * @param context  Authenticated Context
     * @param changeId ECA PLMID from which we want to delete the Applicability
     *                 expression
     * @throws Exception
     */
    public void unsetApplicabilityExpression(Context context, String changeId) throws Exception {
        // Resolves the ECA from its PLMID and delegates to the entity overload; an unknown id
        // throws, while an ECA without applicability returns quietly.
        ConfigTrace.TraceIn("ChangeModeler", "unsetApplicabilityExpression");
        ConfigTrace.Trace("ChangeModeler", "changeId : " + changeId);

        //
        // We retrieve the ECA
        //
        PLMxEntityDef anECA = getEntity(context, changeId);
        if (null == anECA) {
            ConfigTrace.TraceOut("ChangeModeler");
            throw new Exception("Unable to retrieve entity with id " + changeId);
        }

        //
        // Unsets Applicability on the ECA
        //
        unsetApplicabilityExpression(context, anECA);

        ConfigTrace.TraceOut("ChangeModeler");
    }

    /**
     * Unset an existing applicability on an ECA object.
     *
     * @param context Authenticated Context
     * @param anECA   PLMxEntityDef object representing the ECA
     * @throws Exception
     */
    protected void unsetApplicabilityExpression(Context context, PLMxEntityDef anECA) throws Exception {
        // Only an unpublished applicability can be cleared; the connection itself is kept, only
        // its expression values and criteria and model relations are removed.
        ConfigTrace.TraceIn("ChangeModeler", "unsetApplicabilityExpression");

        //
        // We retrieve the ECA's applicability connection
        //
        PLMxConnectionEntity anApplicabilityConnection = getApplicabilityConnection(context, anECA);
        // Nothing to unset: returns normally, so calling this on a change without applicability
        // has no effect.
        if (null == anApplicabilityConnection) {
            ConfigTrace.TraceOut("ChangeModeler");
            return;
        }

        //
        // check if we can remove the connection
        //
        anApplicabilityConnection.getAttributes();
        // A null status would make the switch throw a NullPointerException, as switching on a null
        // enum does in Java.
        CfgChangeRefPublicationStatus pubStatus = getPublicationStatus(anApplicabilityConnection);
        switch (pubStatus) {
            case CFG_PUBSTATUS_UNPUBLISHED: {
                //
                // Clears the applicability expression but keeps the connection
                //
                anApplicabilityConnection.updateAttribute("V_isVPLMControlled", "true"); 
                // Empty strings replace both the readable and compiled expressions, and the
                // VPLM-controlled flag goes back to true.
                anApplicabilityConnection.updateAttribute("V_Expression", "");
                anApplicabilityConnection.updateAttribute("V_CompiledExpression", "");
                // Same change-log step as in setApplicabilityExpression: modified attribute names
                // are mapped and logged with the connection.
                Iterator<String> it = anApplicabilityConnection.getModifiedAttributes().keySet().iterator();
                Set modified = new HashSet<>();
                while (it.hasNext()) {
                	modified.add(PLMxConfigIPProtection.getAttrByName(it.next()));
                }
                putModificationsInLog(anApplicabilityConnection, modified);

                //
                // Deletes SR on connection
                //
                List<PLMxSemanticRelation> srs =
                    getSemanticRelations(context, anApplicabilityConnection, "CFG_CriteriaModel", false);
                srs.addAll(getSemanticRelations(context, anApplicabilityConnection, "CFG_ExpressionCriteria", false));
                deleteRelationsOnExistingConnection(anApplicabilityConnection.getPLMIdentifier(),
                                                    srs.toArray(new PLMxSemanticRelation[srs.size()]));
            }
            break;
            // Officialized and rejected share one branch: both refuse the unset and report the
            // current status in the message.
            case CFG_PUBSTATUS_OFFICIALIZED:
            case CFG_PUBSTATUS_REJECTED: {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new Exception("Unable to unset applicability expression from ECA with publication status "
                                    + pubStatus);
            }
            // Any other status value is reported as unexpected rather than ignored.
            default: {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new Exception("Unexpected publication status value " + pubStatus);
            }
        }

        ConfigTrace.TraceOut("ChangeModeler");
    }

    // **************************************************************************************************
    //
    //
    // U P D A T E P U B L I C A T I O N S T A T U S
    //
    //
    // **************************************************************************************************/
    /**
     * Updates change applicability Publication Status
     * @param context  Authenticated Context
     * @param changeId ECA PLMID from which we want to Update its Applicability
     *                 Publication Status
     * @param value    New publication Status
     * @throws Exception
     */
    public void updatePublicationStatus(Context context, boolean flush, String changeId, CfgChangeRefPublicationStatus value) throws CfgChangeApplicabilitySynchronizationException, Exception {
        // Sets the stored publication status of the ECA's applicability. Transitions by target:
        // rejected fails when the current status is officialized (CHG_E_ECAOFFICIALIZED) or
        // already rejected (CHG_S_ECAREJECTED); any other target fails when the current status is
        // rejected (CHG_E_ECAREJECTED) or officialized (CHG_S_ECAOFFICIALIZED). Example: current
        // unpublished, target officialized passes every check and is written.
        ConfigTrace.TraceIn("ChangeModeler", "updatePublicationStatus");
        ConfigTrace.Trace("ChangeModeler", "changeId : " + changeId);

        // Unpublished can never be a target here; that status is set back only by the failure path
        // of synchronize.
        if (CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED == value) {
            ConfigTrace.TraceOut("ChangeModeler");
            throw new Exception("Updating Applicability Status with an Unpublished value is forbiden. Please use synchronize instead");
        }

        //
        // We retrieve the ECA's applicability connection
        //
        PLMxConnectionEntity anApplicabilityConnection = this.getApplicabilityConnection(context, changeId);
        if (null == anApplicabilityConnection) {
            ConfigTrace.TraceOut("ChangeModeler");
            throw new CfgChangeApplicabilitySynchronizationException(CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType.CHG_E_NOCHGVALIDATIONACTIVE,  "ECA has no Applicability");
        }

        //
        // Status change allowed on that ECA ?
        //
        CfgChangeRefPublicationStatus pubStatus = this.getPublicationStatus(anApplicabilityConnection);
        if (CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED == value) {
            if (CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED == pubStatus) {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new CfgChangeApplicabilitySynchronizationException(CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType.CHG_E_ECAOFFICIALIZED,  "ECA Already officialized");
            } else if (CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED == pubStatus) {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new CfgChangeApplicabilitySynchronizationException(CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType.CHG_S_ECAREJECTED,  "ECA Already rejected");
            }
        } else {
            if (CfgChangeRefPublicationStatus.CFG_PUBSTATUS_REJECTED == pubStatus) {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new CfgChangeApplicabilitySynchronizationException(CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType.CHG_E_ECAREJECTED,  "ECA Already rejected");
            } else if (CfgChangeRefPublicationStatus.CFG_PUBSTATUS_OFFICIALIZED == pubStatus) {
                ConfigTrace.TraceOut("ChangeModeler");
                throw new CfgChangeApplicabilitySynchronizationException(CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType.CHG_S_ECAOFFICIALIZED,  "ECA Already officialized");
            }

        }

        //
        // Status change is allowed, updates it
        //
        anApplicabilityConnection.updateAttribute("V_PublicationStatus", value.getInteger());
        this.putModificationsInLog(anApplicabilityConnection);

        // With flush true the new status has already been written and logged before this exception
        // is thrown.
        if (flush) {
            ConfigTrace.TraceOut("ChangeModeler");
            throw new Exception("Not allowed yet, you have to call this API, then flush the session and finally call synchronize by yourself !");
        }

        ConfigTrace.TraceOut("ChangeModeler");
    }

    // **************************************************************************************************
    //
    //
    // S Y N C H R O N I Z E A P P L I C A B I L I T Y
    //
    //
    // **************************************************************************************************/
    /**
    * Synchronizes ECA applicability to impacted objects
    * 
    * @param context  Authenticated Context
    * @param changeId ECA PLM ID from which we want to synchronize its
    *                 Applicability expression
    * @throws Exception
    */
    public void synchronize(Context context, String changeId) throws Exception {
        // Propagates the ECA's applicability by logging and reconciling a userfact, then checks
        // the XML report it returns. A change without applicability returns without doing
        // anything.
        ConfigTrace.TraceIn("ChangeModeler", "synchronize");
        ConfigTrace.Trace("ChangeModeler", "changeId : " + changeId);

        //
        // Retrieves ECA object
        //
        PLMxEntityDef anECA = getEntity(context, changeId);
        if (null == anECA) {
            ConfigTrace.TraceOut("ChangeModeler");
            throw new Exception("Unable to retrieve entity with id " + changeId);
        }

        //
        // We retrieve the ECA's applicability connection
        //
        PLMxConnectionEntity anApplicabilityConnection = getApplicabilityConnection(context, anECA);
        if (null == anApplicabilityConnection) {
            ConfigTrace.TraceOut("ChangeModeler");
            return;
        }

        //
        // We propagate applicability (aka synchronize)
        //
        OutputStream propagateResults = registerAndProcessUserFactOnApplicability(context, anApplicabilityConnection);

        if(propagateResults instanceof ByteArrayOutputStream){
            ByteArrayOutputStream anArrayOS = (ByteArrayOutputStream) propagateResults;
            String anArrayOSResult = null;

            // The report bytes are decoded as UTF-8 once, and the text is kept for the error
            // message thrown if a report failed.
            anArrayOSResult = new String(anArrayOS.toByteArray(), "UTF-8");
            ByteArrayInputStream bais = new ByteArrayInputStream(anArrayOSResult.getBytes("UTF-8"));
            // External general and parameter entities are turned off and entity references are not
            // expanded, so parsing the report reads no outside resources.
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities from the report
            dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            Document doc = dBuilder.parse(bais);

            boolean bSuccess = false;

            // Get Status
            NodeList globalReportList = doc.getElementsByTagName("GLOBALREPORT");
            // The report must contain exactly one GLOBALREPORT; zero or several are treated as a
            // broken report.
            if(globalReportList.getLength() != 1){
                ConfigTrace.TraceOut("ChangeModeler");
                throw new Exception("Issue in save report");
            }

            Node node = globalReportList.item(0);
            // A GLOBALREPORT that is not an element, or whose STATUS is not SUCCEEDED in any
            // letter case, counts as a failure.
            if(node.getNodeType() == Node.ELEMENT_NODE){
                Element globalReport = (Element) node;
                if("SUCCEEDED".equalsIgnoreCase(globalReport.getAttribute("STATUS"))){
                    bSuccess = true;
                }
            }

            // On failure the status is reset to unpublished and logged before any exception, so
            // the ECA can be authored again.
            if(!bSuccess){

                anApplicabilityConnection.updateAttribute("V_PublicationStatus", CfgChangeRefPublicationStatus.CFG_PUBSTATUS_UNPUBLISHED.getInteger());
                this.putModificationsInLog(anApplicabilityConnection);

                // Default error type, kept when the report's ERRORCODE matches none of the names
                // checked below.
                CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType errorCode = CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType.CFG_E_SYNCHRONIZE_OBJ_FAILED;

                // Exactly one REPORT is required, because only one propagated object is handled
                // per call.
                NodeList nList = doc.getElementsByTagName("REPORT");
                if(nList.getLength() != 1){
                    ConfigTrace.TraceOut("ChangeModeler");
                    throw new Exception("More than one object has been propagated, exiting (Multi Save is not supported as of today)");
                }
                Node report = nList.item(0);
                if (report.getNodeType() == Node.ELEMENT_NODE) {
                    Element reportElement = (Element) report;
                    // ERRORCODE is compared without regard to case; for example "cfg_e_eca_access"
                    // selects CFG_E_ECA_ACCESS, and an unlisted code keeps the default.
                    if(!"SUCCEEDED".equalsIgnoreCase(reportElement.getAttribute("STATUS"))){
                        String returnCode = reportElement.getAttribute("ERRORCODE");

                        if(returnCode.equalsIgnoreCase("CFG_E_UNSET_APPLICABILITY_EXPRESSION")){
                            errorCode = CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType.CFG_E_UNSET_APPLICABILITY_EXPRESSION;
                        }
                        else if(returnCode.equalsIgnoreCase("CFG_E_GET_IMPACTED_OBJ_FAILED")){
                            errorCode = CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType.CFG_E_GET_IMPACTED_OBJ_FAILED;
                        }
                        else if(returnCode.equalsIgnoreCase("CFG_E_ECA_ACCESS")){
                        	errorCode = CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType.CFG_E_ECA_ACCESS;
                        }
                        else if(returnCode.equalsIgnoreCase("CFG_E_SYNCHRONIZE_OBJ_FAILED")){
                            errorCode = CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType.CFG_E_SYNCHRONIZE_OBJ_FAILED;
                        }
                        else if(returnCode.equalsIgnoreCase("CFG_E_APPLICABILITY_UPDATE_MSGISSUE")){
                        	errorCode = CfgChangeApplicabilitySynchronizationException.CfgChgExceptionType.CFG_E_APPLICABILITY_UPDATE_MSGISSUE;
                        }

                        ConfigTrace.TraceOut("ChangeModeler");
                        // The full decoded report is appended to the message so the caller sees
                        // every detail the reconciliation returned.
                        throw new CfgChangeApplicabilitySynchronizationException(errorCode, "Error occured while processing ECA : \n" + anArrayOSResult);
                    }
                    else{
                        ConfigTrace.TraceOut("ChangeModeler");
                        throw new Exception("Change Modeler does not expect a success within a Failed GLOBALREPORT");
                    }
                }
                else{
                    ConfigTrace.TraceOut("ChangeModeler");
                    throw new Exception("Error occurred (unable to get precise cause of this issue though)");
                }
            }
        }
        else{
            ConfigTrace.TraceOut("ChangeModeler");
            throw new Exception("Internal Issue : is NOT instance of bytearray");
        }
    }

    /**
     * Builds a MODIFYAPPLICABILITY userfact with one update event on the connection, its owner set
     * from the connection's owner, logs it to the change log to get a scope, and reconciles that
     * scope. The returned stream holds the XML report that synchronize parses.
     */
    private OutputStream registerAndProcessUserFactOnApplicability(Context context, PLMxConnectionEntity anApplicabilityConnection)
    		throws Exception {

    	Userfact userfact = new Userfact(UserFactType.MODIFYAPPLICABILITY);

    	// 
    	// The applicability needs to be modified and propagated through ChangeLog/Reconciliation
    	// But nothing has to be done to the GBOM. The simplest way to do so is to mimic an event on an application attribute in order to trigger
    	// it's update in its owner. So we target the application as it is on which copies resides
        //
    	UpdateEvent updateEvent = new UpdateEvent(new PLM_ID(anApplicabilityConnection.getPLMIdentifier()));
    	// Setting the owner lets the update reach the owner's copies, as the comment above
    	// describes.
    	updateEvent.setOwnerPLMID(new PLM_ID(anApplicabilityConnection.getOwner()));
    	userfact.addEvent(updateEvent);

    	// Log the userfact
    	ChangeLogService changelogService = new ChangeLogService();
    	// The scope returned by logging is the only input reconciliation needs, so logging must
    	// come first.
    	Scope scope = changelogService.logUserfacts(context, Arrays.asList(userfact));

    	// Fact is logged, Reconcile the userfact
    	ReconciliationServices reconcileService = new ReconciliationServices();
    	return reconcileService.reconcile(context, scope);
    }

    /**
     * Asks the dictionary whether new typing is on for the context inside the template context; a
     * null template context or context throws, but a MatrixException only prints its trace and
     * yields false.
     */
    private boolean isNewTypingActive(IPLMTemplateContext brcontext) throws Exception {
        IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();
        if (brcontext == null)
            throw new Exception("DesignAction : Input BRContext null");
        Context context = (Context) brcontext.getExecuteRuleCtx();
        if (context == null)
            throw new Exception("DesignAction : Context null");

        boolean bNewTypingActive = false;
        try {
            bNewTypingActive = dico.isNewTypingActivated(context);
        } catch (MatrixException excep) {
            excep.printStackTrace();
        }
        return bNewTypingActive;
    }
    
    /**
     * Set if needed and return the policy used for type
     */
    private String CheckOrSetProductPolicy(IPLMDictionaryPublicClassItf dicoclass, IPLMTemplateContext brcontext)
        throws Exception {

        // get dico
        IPLMDictionaryPublicItf dico = (new IPLMDictionaryPublicFactory()).getDictionary();
        // Keeps a policy already named on the template context; otherwise the dictionary computes
        // one for the class, with an empty list of specific products, and it is stored on the
        // context so template creation uses it. A MatrixException becomes a plain Exception, other
        // exceptions are printed and rethrown unchanged.
        if (brcontext == null)
            throw new Exception("ChangeApplicabilityAuthoringModeler : Input BRContext null");
        Context context = (Context) brcontext.getExecuteRuleCtx();
        if (context == null)
            throw new Exception("ChangeApplicabilityAuthoringModeler : Context null");

        try {
            String datagroupName = "";
            // A null or empty policy counts as unset; any other value is returned unchanged and
            // the dictionary is not consulted.
            String policy = brcontext.getPolicy();
            // if policy has a name don't change it
            if ((policy != null) && (policy.length() != 0))
                return policy;

            String strAbstractType = "";
            List<String> listSpecificProducts = new ArrayList<String>();
            dicoclass.getName();
            // The computed policy is written back to the template context before it is returned,
            // so later steps read it from the context.
            datagroupName = dico.computeNewPolicyToUse2(context, dicoclass, listSpecificProducts);
            brcontext.setPolicy(datagroupName);

            return datagroupName;
        } catch (MatrixException excep) {
            excep.printStackTrace();
            throw new Exception("ChangeApplicabilityAuthoringModeler : dictionary failed");
        } catch (Exception excep) {
            excep.printStackTrace();
            throw excep;
        }
    }

}
