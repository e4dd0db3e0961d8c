/*
 * Creates and deletes configuration categories, their usages in a variability space, and the
 * options under a category. Categories are reference entities and options are port entities, each
 * given a freshly generated V_CfgKey written into the caller's attribute table; a category usage
 * is a reference instance linking the environment's variability space to a category. Each create
 * wraps the new entity, records the matching create operation with addInLog, and returns null
 * instead of the object if logging fails. Deletes ignore null input and print any exception from
 * delete instead of passing it on.
 */
package com.lanvebex.vplm.config.modelers;

import com.lanvebex.vplm.config.entities.PLMxCfgCategoryEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgCategoryUsageEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.entities.PLMxCfgOptionEntity;
import com.lanvebex.vplm.config.utilities.PLMxCfgUUID;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationCreatePort;
import com.lanvebex.vplm.operation.PLMxOperationCreateRef;
import com.lanvebex.vplm.operation.PLMxOperationCreateRefInst;

import java.util.Hashtable;

//--------------------------------------------------------------------------------------------
public class PLMxCfgOptionModeler extends PLMCoreAbstractModeler
{
    //----------------------------------------------------------------------------------------
    public             PLMxCfgOptionModeler()
    {
        //
        // NOP
        //
    }


    //----------------------------------------------------------------------------------------
    public String getModelerPackageName()
    {
        // Also used as the entity type name for both categories and options in the create methods
        // below.
        return "PLMConfigOption";
    }


    //----------------------------------------------------------------------------------------
    public String getModelerName()
    {
        return "PLMConfigOption Modeler";
    }


    //----------------------------------------------------------------------------------------
    public PLMxJExpandSet expand(String whatID, int direction, int levels)
    {
        return null;
    }


    //----------------------------------------------------------------------------------------
    protected IPLMSecurityToken getSecurityToken()
    {
        return PLMxRootSecurityToken.token;
    }


    //----------------------------------------------------------------------------------------
    public PLMxCfgCategoryEntity createCategory(Hashtable creationAttributes)
    {
        // The caller's table is changed in place: any existing V_CfgKey is overwritten, and the
        // table keeps the new key after the call.
        creationAttributes.put("V_CfgKey", PLMxCfgUUID.getUUID());
        PLMxReferenceEntity col_csys = createPLMReferenceEntity("PLMConfigOption", creationAttributes, false);
        PLMxCfgCategoryEntity catobj = new PLMxCfgCategoryEntity(col_csys);
        if (false == addInLog(new PLMxOperationCreateRef(catobj.getEntity()))) return null;
        return catobj;
    }


    //----------------------------------------------------------------------------------------
    public PLMxCfgCategoryUsageEntity createCategoryUsage(PLMxCfgEnvironment env, PLMxCfgCategoryEntity entity, Hashtable attrs)
    {
        // The environment's variability space is the parent and the category reference is what
        // gets instantiated; attrs are passed through as given.
        PLMxRefInstanceEntity rie = createPLMReferenceInstanceEntity(env.getVS().getEntity(), entity.getEntity(), attrs, false);
        PLMxCfgCategoryUsageEntity objrie = new PLMxCfgCategoryUsageEntity(rie);
        // When logging fails the instance has still been created, but the caller receives null.
        if (false == addInLog(new PLMxOperationCreateRefInst(objrie.getEntity()))) return null;
        return objrie;
    }


    //----------------------------------------------------------------------------------------
    public PLMxCfgOptionEntity createOption(PLMxCfgCategoryEntity category, Hashtable creationAttributes)
    {
        creationAttributes.put("V_CfgKey", PLMxCfgUUID.getUUID());
        // Options share the category type name but are created as ports rather than references.
        PLMxPortEntity plmopt = createPLMPortEntity("PLMConfigOption", creationAttributes, false);
        PLMxCfgOptionEntity optobj = new PLMxCfgOptionEntity(plmopt);
        // The owner is set before logging so the logged port already points to its category.
        optobj.setOwner(PLMIDService.convertToPLMID(category.getPLMIdentifier()));
        if (false == addInLog(new PLMxOperationCreatePort(optobj.getEntity()))) return null;
        return optobj;
    }


    //----------------------------------------------------------------------------------------
    public void deleteCategory(PLMxCfgCategoryEntity categotobj)
    {
        // A null category is a no-op.
        if (null == categotobj) return;
        try {
            delete(categotobj.getEntity());
        }
        catch (Exception e) {
            // Exceptions from delete end here: the stack trace is printed and the method returns
            // normally.
            e.printStackTrace();
        }
    }


    //----------------------------------------------------------------------------------------
    public void deleteOption(PLMxCfgOptionEntity optionobj)
    {
        // A null option is a no-op, as in deleteCategory.
        if (null == optionobj) return;
        try {
            delete(optionobj.getEntity());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
//--------------------------------------------------------------------------------------------
