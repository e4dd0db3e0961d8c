package com.lanvebex.vplm.xcad.authoring.interfaces;

import com.lanvebex.vplm.xcad.nav.utility.VPLMXCADModelerException;

import java.util.Map;

import matrix.db.Context;
import matrix.db.Relationship;

/**
 * Interface for XCAD dependency link creation/deletion.
 */
public interface IVPLMXCADDependencyLinkAuthoring {
    /**
     * Two overloads exist. The one that also takes a direction limits which of the object's
     * dependency links are deleted.
     */
    public void deleteAllDependencyLink(Context ctx, String sBusObjectId) throws VPLMXCADModelerException;
    public void deleteDependencyLinks(Context ctx, String fromBusObjectId, String toBusObjectId, String xcadDependencyType) throws VPLMXCADModelerException;
    public void deleteDependencyLink(Context ctx, Relationship linkRelationship) throws VPLMXCADModelerException;
    public void deleteDependencyLink(Context ctx, String linkRelationshipId) throws VPLMXCADModelerException;
    /**
     * Each end is identified by name, type and revision in that order, not by object id. Callers
     * must keep this order, which is not the usual type-name-revision order.
     */
    public Relationship createDependencyLink(Context ctx, String startBusName, String startBusType, String startBusRev, String endBusName, String endBusType, String endBusRev, String relName, Map<String, String> linkAttributes) throws VPLMXCADModelerException;
    public void deleteAllDependencyLink(Context ctx, String sBusObjectId, String direction) throws VPLMXCADModelerException;
}
