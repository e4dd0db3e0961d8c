/*
 * Specialises the common navigator for simulation objects: expansion reuses the inherited
 * expandEntityInternal and, for one simulation type, sorts the children by category. getModel
 * finds the product an object simulates by following a chain of lookups. The chain goes from the
 * object to its model category child through getCategory, then to that category's first
 * connection, then to the relation whose role and semantic mark a simulated product. A failure
 * anywhere in that chain yields null rather than an exception.
 */
package com.lanvebex.vplm.simulationNav.implementation;

import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMxSimulationSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.simulationNav.interfaces.CategoryType;
import com.lanvebex.vplm.simulationNav.interfaces.IVPLMSimulationNav;
import com.lanvebex.vplm.simulationNav.interfaces.VPLMCommonNavChild;
import com.lanvebex.vplm.simulationNav.service.VPLMCommonNavUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import matrix.db.Context;

/**
 * Simulation navigation modeler: its expandEntity(Context, String) expands directly, and is the one
 * VPLMCommonNav delegates to for types whose "VPLM.modeler" property names this modeler.
 */
public class VPLMSimulationNav extends VPLMCommonNav implements IVPLMSimulationNav {
    private static final String SIMULATION_NAV = "SimulationNav"; //$NON-NLS-1$

    public VPLMSimulationNav() {
    }

    @Override
    public String getModelerPackageName() {
        return SIMULATION_NAV;
    }

    @Override
    public String getModelerName() {
        return SIMULATION_NAV;
    }

    @Override
    protected IPLMSecurityToken getSecurityToken() {
        return PLMxSimulationSecurityToken.token;
    }

    /**
     * Calls expandEntityInternal directly instead of the inherited expandEntity, so no
     * "VPLM.modeler" lookup happens here. Only objects of type "SIMObjSimulationObjectGenericDS"
     * are sorted. Collections.sort is stable, so children with equal categories keep their
     * expansion order.
     */
    @SuppressWarnings({"unchecked"})
    public List expandEntity(Context ctx, String _plmid) throws Exception {
        _plmid = getPlmId( _plmid );
        if (_plmid == null) {
            return null;
        }
        String type = VPLMCommonNavUtil.getPlmType( _plmid );
        List list = super.expandEntityInternal( _plmid );
        if( "SIMObjSimulationObjectGenericDS".equals( type )) {
            Collections.sort( list, new CatalogComparator() );
        }
        return list;
    }

    /**
     * Orders children by plain string comparison of their "V_SimObj_CategoryType" attribute. A
     * missing value counts as "", so those children come first; for example "" sorts before
     * "Model", which sorts before "Result".
     */
    private static class CatalogComparator implements Comparator<VPLMCommonNavChild> {
        public int compare( VPLMCommonNavChild object1, VPLMCommonNavChild object2 ) {
            String pro1 = (String)object1.getReference().getAttributes().get("V_SimObj_CategoryType");
            if( pro1 == null ) {
                pro1 = "";
            }
            String pro2 = (String)object2.getReference().getAttributes().get("V_SimObj_CategoryType");
            if( pro2 == null ) {
                pro2 = "";
            }
            return pro1.compareTo( pro2 );
        }
    }

    /**
     * Returns null when the input is null or when the model category, its connection or a matching
     * relation is absent. It also returns null when any step throws, after printing the stack
     * trace. Only the first connection of the category is examined.
     */
    public PLMxEntityDef getModel( PLMxReferenceEntity refEnt ) { // Get Model if exists
        try {
          if (refEnt == null) return null;

          PLMxReferenceEntity aRefEntity = refEnt;

          PLMxReferenceEntity aModelCategory = getCategory(aRefEntity,CategoryType.MODEL);

          if (aModelCategory == null) return null;
          // Get connection to Category
          PLMxReferenceEntity refReferenceToCategory = (PLMxReferenceEntity) super.getConnections(aModelCategory );

          if (refReferenceToCategory == null) return null;
          // Get connection between Category and Model
          PLMxConnectionEntity[] aConnection = refReferenceToCategory.getConnections();

          if (aConnection == null || aConnection.length == 0) return null;

          PLMxSemanticRelation [] relations = aConnection[0].getRelations();

          if (relations == null || relations.length == 0) return null;

          // A relation qualifies only if its role is "SIM_SimulatedProduct" and its semantic is
          // "Reference3". The first such relation decides the result by returning the first entity
          // on its path. An empty path ends the search with null instead of trying later
          // relations.
          for (int i=0; i<relations.length; i++) {
              PLMxSemanticRelation aSemantic = relations[i];
              if (aSemantic == null) continue;
              if (!"SIM_SimulatedProduct".equals(aSemantic.getRole()))  continue;
              if (!"Reference3".equals(aSemantic.getSemantic())) continue;
              PLMxEntityDef[] path = aSemantic.getPath();
              if (path == null || path.length == 0) return null;
              PLMxEntityDef aEntityChild = path[0];
              return aEntityChild;
          }
          return null;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Scans the reference instances of refEnt in order and returns the first child whose
     * "V_discipline" matches catType: "dsc_Model_Category_Ref" for MODEL,
     * "dsc_Scenario_Category_Ref" for SCENARIO, and "dsc_Result_Category_Ref" for RESULT. Children
     * that fail to load or have no attributes are skipped. Returns null when nothing matches or
     * when the instance lookup throws PLMxModelerException.
     */
    protected PLMxReferenceEntity getCategory(PLMxReferenceEntity refEnt ,CategoryType catType ) {
        PLMxReferenceEntity rEnt = null;
        if (refEnt == null) return null;
        try {
            PLMxReferenceEntity refReference = super.getInstances(refEnt, false);
            if (refReference == null ) return null;
            PLMxRefInstanceEntity[] refReferenceInstanceEntity = refReference.getRefInstances();
            if (refReferenceInstanceEntity == null  ) return null;
            PLMxReferenceEntity aEntityChild = null;
            for (int i = 0; i < refReferenceInstanceEntity.length; i++) {
                PLMxRefInstanceEntity aEntry = refReferenceInstanceEntity[i];
                // A failed load of one child is absorbed here so the scan moves on to the next
                // instance.
                try {
                    aEntityChild = (PLMxReferenceEntity) getEntity(aEntry.getRefPLMIdentifier());
                } catch (Exception ex) {
                    aEntityChild = null;
                }
                if (aEntityChild == null ) continue;
                if (aEntityChild.getAttributes() == null) continue;
                String dis = (String) aEntityChild.getAttributes().get("V_discipline");

                if (catType == CategoryType.MODEL && "dsc_Model_Category_Ref".equals(dis)) {
                    return aEntityChild;
                } else
                if (catType == CategoryType.SCENARIO && "dsc_Scenario_Category_Ref".equals(dis)) {
                    return aEntityChild;
                } else
                if (catType == CategoryType.RESULT && "dsc_Result_Category_Ref".equals(dis)) {
                    return aEntityChild;
                }
            }
        } catch (PLMxModelerException ex) {
            rEnt = null;
        }

        return rEnt;
    }
}
