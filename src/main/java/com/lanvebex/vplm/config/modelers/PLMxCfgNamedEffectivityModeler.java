/*
 * Creates and updates named-effectivity connection objects whose configuration expression is
 * compiled against a variability space. Both paths turn a non-empty expression into stored bytes
 * (V_IoExpr, V_Dnf) through a model context built by PLMxCfgCoreModelContextGenerator and
 * ComputeForFilterable, and store empty byte arrays when the expression is empty. Each object
 * carries one semantic relation to its variability space plus one expression-definition relation
 * per dependency path returned by the compute step. Changes are recorded through addInLog, and a
 * failure in context creation, expression parsing or logging raises an exception.
 */
package com.lanvebex.vplm.config.modelers;

import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.entities.PLMxCfgNamedEffectivityEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgVariabilitySpaceEntity;
import com.lanvebex.vplm.config.interfaces.IConfigOperations;
import com.lanvebex.vplm.config.utilities.PLMxCfgComputeExpressionPersistenceData;
import com.lanvebex.vplm.config.utilities.PLMxCfgCoreModelContextGenerator;
import com.lanvebex.vplm.config.utilities.PLMxCfgUUID;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMxConfigIPProtection;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;
import com.lanvebex.vplm.operation.PLMxOperationUpdateAttributes;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

//--------------------------------------------------------------------------------------------
public class PLMxCfgNamedEffectivityModeler extends PLMCoreAbstractModeler
{
    //----------------------------------------------------------------------------------------
    public  PLMxCfgNamedEffectivityModeler()
    {

    }

    //----------------------------------------------------------------------------------------
    public String getModelerPackageName()
    {
        // The same name is passed as the entity type to createPLMConnectionEntity in
        // createNamedEffectivity.
        return "PLMConfigNamedEffectivity";
    }


    //----------------------------------------------------------------------------------------
    public String getModelerName()
    {
        return "PLMConfigNamedEffectivity Modeler";
    }


    //----------------------------------------------------------------------------------------
    public PLMxJExpandSet expand(String whatID, int direction, int levels)
    {
        return null;  //stub
    }


    //----------------------------------------------------------------------------------------
    @Override
    protected IPLMSecurityToken getSecurityToken() {
        return PLMxRootSecurityToken.token;
    }


    //----------------------------------------------------------------------------------------
    public PLMxCfgNamedEffectivityEntity createNamedEffectivity(PLMCoreModelerSession session,
                                               PLMxReferenceEntity 	isOwnedBy,
                                               PLMxCfgEnvironment environment,
                                               Hashtable    		creationAttributes,
                                               String               configExpression,
                                               boolean              vplmcontrolled) throws Exception
    {
        PLMxConnectionEntity conn = null;
        PLMxCfgComputeExpressionPersistenceData.CfgExpressionDBData data = null;
        // A fresh key is generated for each new named effectivity and stored as its V_CfgKey in
        // both branches below; it is distinct from the variability space's key read next.
        byte[]                           cfgkey  = PLMxCfgUUID.getUUID();
        // Copies the caller's table, so the V_ attributes added below do not change
        // creationAttributes.
        Hashtable attrs = new Hashtable(creationAttributes);

        // The variability space's own key, passed to the expression compiler rather than stored on
        // the new object.
        byte[] V_CfgKey = (byte[]) environment.getVS().getEntity().getAttributes().get("V_CfgKey");

        // An empty string skips compilation entirely; configExpression must be non-null.
        if (configExpression.length() > 0) {

            // The model context holds the variability-space content needed to resolve the
            // expression; a null result aborts before any entity is built.
            Map CM = PLMxCfgCoreModelContextGenerator.Create(session, environment.getVS());
            if (CM == null)
                throw new Exception("PLMxCfgCoreModelContextGenerator.Create() FAILED.");

            // Returns the compiled forms plus the list of entities the expression depends on; a
            // null result means the expression could not be parsed and is reported as
            // CfgExpressionException.
            data = PLMxCfgComputeExpressionPersistenceData.ComputeForFilterable(CM,
                                                                                configExpression,
                                                                                V_CfgKey,
                                                                                true);
            if (null == data)
                throw new IConfigOperations.CfgExpressionException("INTERNAL ERROR: error while parsing config expression.");

            attrs.put("V_IoExpr", data.m_ioexpr);
            attrs.put("V_Dnf", data.m_dnf);
            attrs.put("V_CfgKey", cfgkey);
        }
        else {
            // Empty arrays rather than absent keys, so both expression attributes are present on
            // the created connection either way.
            byte[] empty = new byte[0];
            attrs.put("V_IoExpr", empty);
            attrs.put("V_Dnf", empty);
            attrs.put("V_CfgKey", cfgkey);
        }

        // The wrapper created next shares this connection, so the owner and relations set
        // afterwards are visible through neobj.
        conn = createPLMConnectionEntity("PLMConfigNamedEffectivity", attrs, vplmcontrolled);

        PLMxCfgNamedEffectivityEntity neobj = new PLMxCfgNamedEffectivityEntity(conn);

        // The owner is the reference passed as isOwnedBy, converted to a PLMID.
        conn.setOwner(PLMIDService.convertToPLMID(isOwnedBy.getPLMIdentifier()));
        // The variability-space relation is added first and always; updateNamedEffectivity later
        // finds the space by this role name.
        PLMxSemanticRelation sr = new PLMxSemanticRelation("PLMCfgVariabilitySpace", "Reference");
        PLMxEntityDef path[] = new PLMxEntityDef[1];
        path[0] = environment.getVS().getEntity();
        sr.setPath(path);
        conn.addRelation(sr);

        // data stays null for an empty expression, so in that case only the variability-space
        // relation is attached.
        if (null != data) {
            for (PLMxCfgComputeExpressionPersistenceData.CfgSRDependency dep : (List<PLMxCfgComputeExpressionPersistenceData.CfgSRDependency>) data.m_listofPaths)
            {
                sr = new PLMxSemanticRelation("PLMCfgExpressionDefinition", "Reference");
                // A dependency with a path element is reached through it, giving a two-step path
                // [pathElement, target]; otherwise the path is the target alone.
                if (dep.m_pathElement != null)
                {
                    path = new PLMxEntityDef[2];
                    path[0] = dep.m_pathElement;
                    path[1] = dep.m_target;
                    sr.setPath(path);
                }
                else
                {
                    path = new PLMxEntityDef[1];
                    path[0] = dep.m_target;
                    sr.setPath(path);
                }
                conn.addRelation(sr);
            } /* enfor */
        }

        // Logging comes after all relations are attached, so the logged create operation holds the
        // complete connection.
        if (false == addInLog(new PLMxOperationCreateConnection(conn)))
            throw new Exception("INTERNAL ERROR: add created object to log -> FAILED.");

        return neobj;
    }


    //----------------------------------------------------------------------------------------
    public void updateNamedEffectivity(PLMCoreModelerSession session,
                                       PLMxCfgNamedEffectivityEntity ne,
                                       String config_expression,
                                       int VPLM_CONTROLLED_status) throws Exception
    {
        // The current relations are read before any change because they are the only way to find
        // the variability space, and they are deleted further down.
        PLMxSemanticRelation srs[] = ne.getEntity().getRelations();
        if (srs.length <= 0) throw new Exception("UNEXPECTED ERROR: no SRs found on the NamedEffectivity object.");

        // Get VS for this NE
        PLMxCfgVariabilitySpaceEntity vs = null;
        int i=0;
        // Only the first relation with the variability-space role is used; element 0 of its path
        // identifies the space.
        for (; i < srs.length; i++) {
            PLMxSemanticRelation _sr = srs[i];
            if (_sr.getRole().equals("PLMCfgVariabilitySpace") == true) {
                String[] req_vs = new String[1];
                req_vs[0] = _sr.getPath()[0].getPLMIdentifier();

                // Loads the space by identifier and takes the first row as the variability-space
                // reference.
                PLMxJResultSet vs_res = session.getVPLMAccess().getProperties(req_vs);
                vs_res.next();

                PLMxReferenceEntity refvs = (PLMxReferenceEntity) vs_res.extractEntityFromRow();
                vs = new PLMxCfgVariabilitySpaceEntity(refvs);

                break;
            }
        }

        if (null == vs) throw new Exception("UNEXPECTED ERROR: VaribilitySpace is not found on the NamedEffectivity SRs.");

        // All existing relations are removed here and rebuilt below from the new expression, so
        // expression-definition relations from the old expression do not remain.
        deleteRelationsOnExistingConnection(ne.getEntity().getPLMIdentifier(), srs);

        Hashtable <String, Object> attrs = new Hashtable<String, Object>();
        // Starts from an empty data object so the relation array below can be sized even when no
        // expression is compiled.
        PLMxCfgComputeExpressionPersistenceData.CfgExpressionDBData data = new PLMxCfgComputeExpressionPersistenceData.CfgExpressionDBData();

        if (0 != config_expression.compareTo("")){

            Map CM = PLMxCfgCoreModelContextGenerator.Create(session, vs);
            if (CM == null)
                throw new Exception("PLMxCfgCoreModelContextGenerator.Create() FAILED.");

            // Only the space's key is read for compilation; the named effectivity's own V_CfgKey
            // is left unchanged on update.
            byte[] V_CfgKey = (byte[]) vs.getEntity().getAttributes().get("V_CfgKey");

            data = PLMxCfgComputeExpressionPersistenceData.ComputeForFilterable(CM,
                                                                                config_expression,
                                                                                V_CfgKey,
                                                                                true);
            if (null == data)
                throw new IConfigOperations.CfgExpressionException("INTERNAL ERROR: error while parsing config expression.");

            attrs.put("V_IoExpr", data.m_ioexpr);
            attrs.put("V_Dnf", data.m_dnf);
        }
        else {
            // Clear expression data for this Named Effectivity
            byte[] empty = new byte[0];
            attrs.put("V_IoExpr", empty);
            attrs.put("V_Dnf", empty);
        }

        // One slot for the variability-space relation plus one per dependency; for example three
        // dependencies give four entries, index 0 for the space and 1 to 3 for expression
        // definitions.
        srs = new PLMxSemanticRelation[data.m_listofPaths.size() + 1];
        int j = 0;
        // The variability-space relation is rebuilt first from the entity found above, mirroring
        // the order used at creation.
        PLMxSemanticRelation sr = new PLMxSemanticRelation("PLMCfgVariabilitySpace", "Reference");
        PLMxEntityDef path[] = new PLMxEntityDef[1];
        path[0] = vs.getEntity();
        sr.setPath(path);
        srs[j++] = sr;

        if (0 != config_expression.compareTo("")){

            for (PLMxCfgComputeExpressionPersistenceData.CfgSRDependency dep : (List<PLMxCfgComputeExpressionPersistenceData.CfgSRDependency>) data.m_listofPaths)
            {
                sr = new PLMxSemanticRelation("PLMCfgExpressionDefinition", "Reference");
                if (dep.m_pathElement != null)
                {
                    path = new PLMxEntityDef[2];
                    path[0] = dep.m_pathElement;
                    path[1] = dep.m_target;
                    sr.setPath(path);
                }
                else
                {
                    path = new PLMxEntityDef[1];
                    path[0] = dep.m_target;
                    sr.setPath(path);
                }
                srs[j++] = sr;
            } /* enfor */
        }

        // Attaches the rebuilt set in one call, replacing the relations deleted earlier.
        addRelationsOnExistingConnection(ne.getPLMIdentifier(), srs);

        // Writes V_IoExpr and V_Dnf onto the entity, then the attribute update is logged as one
        // operation.
        for (Map.Entry<String, Object> entry : attrs.entrySet())
            ne.getEntity().updateAttribute(entry.getKey(), entry.getValue());

        if (!addInLog(new PLMxOperationUpdateAttributes(ne.getEntity())))
            throw new Exception("addInLog() FAILED.");

        // The sign of the status chooses the flag: negative sets V_isVPLMControlled to false,
        // positive sets it to true, zero leaves it untouched.
        if (0 > VPLM_CONTROLLED_status)
            ne.getEntity().updateAttribute("V_isVPLMControlled", Boolean.FALSE);
        else if (0 < VPLM_CONTROLLED_status)
            ne.getEntity().updateAttribute("V_isVPLMControlled", Boolean.TRUE);

        // Only when the flag was touched, the entity's modified attribute names are mapped to
        // attribute descriptors; names with no descriptor are dropped and the rest are logged as
        // modifications.
        if (0 != VPLM_CONTROLLED_status){

            Iterator iterator2 = ne.getEntity().getModifiedAttributes().keySet().iterator();
            Set<IPLMAttribute> attrs2 = new HashSet<IPLMAttribute>();
            while (iterator2.hasNext()) {
                String name = (String) iterator2.next();
                IPLMAttribute attr = PLMxConfigIPProtection.getAttrByName(name);
                if (null != attr)
                    attrs2.add(attr);
            }
            putModificationsInLog(ne.getEntity(), attrs2);
        }
    }

}
//--------------------------------------------------------------------------------------------
