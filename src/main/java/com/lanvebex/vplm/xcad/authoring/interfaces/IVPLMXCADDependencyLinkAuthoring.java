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
     * Two overloads exist. The one that also takes a provider id deletes only the object's
     * dependency links to that provider.
     */
    public void deleteAllDependencyLink(Context ctx, String sBusObjectId) throws VPLMXCADModelerException;
    public void deleteDependencyLinks(Context ctx, String fromBusObjectId, String toBusObjectId, String dependencyLinkType) throws VPLMXCADModelerException;
    public void deleteDependencyLink(Context ctx, Relationship linkRelationship) throws VPLMXCADModelerException;
    public void deleteDependencyLink(Context ctx, String linkRelationshipId) throws VPLMXCADModelerException;
    /**
     * Links the dependant object to the provider object (both by id) with a relationship of the
     * XCAD dependency type (null: XCADBaseDependency), CAD link type and origin, and an optional
     * CAD mapping of the document id and CAD uuid.
     */
    public Relationship createDependencyLink(Context ctx, String dependantBusObjectId, String providerBusObjectId, String xcadDependencyType, String dependencyLinkType, String dependencyLinkOrigin, String docId, String cadUuid, Map<String, String> linkAttributes) throws VPLMXCADModelerException;
    public void deleteAllDependencyLink(Context ctx, String sBusObjectId, String providerBusObjectId) throws VPLMXCADModelerException;
}
