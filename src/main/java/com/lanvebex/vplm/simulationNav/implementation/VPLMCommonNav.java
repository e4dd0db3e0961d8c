/*
 * Loads stored product entities and lists their children, converting between PLM ids and database
 * object ids. Ids may arrive in either form, and getPlmId normalises them before getEntity reads
 * the entity's properties. expandEntity either hands off to the modeler named by the
 * "VPLM.modeler" property or calls expandEntityInternal. expandEntityInternal gathers reference
 * instances, then representation instances, then connection targets into one list of
 * VPLMCommonNavChild. getObjectId, the plmid2oid variants and doesObjectExists convert in the
 * other direction.
 */
package com.lanvebex.vplm.simulationNav.implementation;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxSimulationSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.simulationNav.interfaces.IVPLMCommonNav;
import com.lanvebex.vplm.simulationNav.interfaces.VPLMCommonNavChild;
import com.lanvebex.vplm.simulationNav.service.VPLMCommonNavUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class VPLMCommonNav extends PLMCoreAbstractModeler implements IVPLMCommonNav {
    /**
     * Used as both the package name and the modeler name, and expandEntity compares against it to
     * decide whether to delegate.
     */
    private static final String COMMON_NAV = "CommonNav"; //$NON-NLS-1$

    public VPLMCommonNav() {
    }

    @Override
    public String getModelerPackageName() {
        return COMMON_NAV;
    }
    @Override
    public String getModelerName() {
        return COMMON_NAV;
    }
    @Override
    protected IPLMSecurityToken getSecurityToken() {
        return PLMxSimulationSecurityToken.token;
    }

    /**
     * Accepts a PLM id or an object id. The properties query gets a one-element id array and only
     * the first result row is read, so the result is null when the query returns nothing.
     */
    public PLMxEntityDef getEntity(String _plmid) throws Exception {
        _plmid = getPlmId( _plmid );
        PLMxEntityDef aEntity = null;
        PLMxJResultSet results = super.getProperties(new String[] {_plmid}, null);
        if (results != null && results.next()) {
            aEntity = results.extractEntityFromRow();
        }
        return aEntity;
    }

	/**
	 * Returns null when the id does not convert. Delegation happens only while getModelerName() is
	 * "CommonNav", so a subclass that reports another name expands itself. With no "VPLM.modeler"
	 * property, the local expansion is used.
	 */
	public List expandEntity(Context ctx, String _plmid) throws Exception {
		_plmid = getPlmId( _plmid );
		if (_plmid == null) {
			return null;
		}
		if( COMMON_NAV.equals(getModelerName())) {
			String type = VPLMCommonNavUtil.getTypeProperty( ctx, _plmid, "VPLM.modeler");
			if( type != null ) {
				IVPLMCommonNav modeler = (IVPLMCommonNav)super.getModeler( type );
				return modeler.expandEntity(ctx, _plmid);
			}
		}
		return expandEntityInternal( _plmid );
	}

    /**
     * Returns null unless the id loads as a PLMxReferenceEntity. Each getInstances or
     * getConnections call is given the entity returned by the previous call, so references, then
     * representations, then connections are gathered in that order. Children whose id no longer
     * loads are dropped.
     */
    protected List expandEntityInternal(String _plmid) throws Exception {
        PLMxEntityDef aEntity = getEntity(getPlmId(_plmid));

        if (!(aEntity instanceof PLMxReferenceEntity)) {
            return null;
        }
        List resultList = new ArrayList();

        PLMxReferenceEntity aRefEntity = (PLMxReferenceEntity)aEntity;

        PLMxReferenceEntity refReference = super.getInstances(aRefEntity, false);

        PLMxRefInstanceEntity[] aRefInst = refReference.getRefInstances();

        if (aRefInst != null) {
            for (int i = 0; i < aRefInst.length; i++) {
                PLMxRefInstanceEntity aEntry = aRefInst[i];
                PLMxEntityDef aRefEntityChild = getEntity(aEntry.getRefPLMIdentifier());
                if (aRefEntityChild != null) {
                    // 0: reference child
                    resultList.add(new VPLMCommonNavChild(0, aEntry, aRefEntityChild));
                }
            }
        }

        PLMxReferenceEntity aRepReference = super.getInstances(refReference, true);

        PLMxRepInstanceEntity[] aRepInst = aRepReference.getRepInstances();
        if (aRepInst != null) {
            for (int i = 0; i < aRepInst.length; i++) {
                PLMxRepInstanceEntity aEntry = aRepInst[i];
                PLMxEntityDef aRepEntityChild = getEntity(aEntry.getRepPLMIdentifier());
                if (aRepEntityChild != null) {
                    // Representations whose discipline is "dsc_Simulation_Document" are left out,
                    // but a representation with no attribute map at all is still listed.
                    if (aRepEntityChild.getAttributes() == null || !"dsc_Simulation_Document".equals(aRepEntityChild.getAttributes().get("V_discipline"))) {
                        // 1: representation child
                        resultList.add(new VPLMCommonNavChild(1, aEntry, aRepEntityChild));
                    }
                }
            }
        }
// Children reached through the connections
        PLMxReferenceEntity entity = (PLMxReferenceEntity) super.getConnections(aRepReference);
        PLMxConnectionEntity[] connections = entity.getConnections();

        if (connections != null) {
            for (int j = 0; j < connections.length; j++) {
                PLMxConnectionEntity aEntry = connections[j];
                PLMxSemanticRelation[] aSemRelation = aEntry.getRelations();
                if (aSemRelation.length > 0) {
                    for (int i = 0; i < aSemRelation.length; i++) {
                        PLMxSemanticRelation semantic = aSemRelation[i];
// Relations with semantic Reference5 are not listed
                        if( "Reference5".equals( semantic.getSemantic() ) ) {
                            continue;
                        }
                        // The child is the last entity on the relation's path. It is reloaded by
                        // id so the list holds its full properties, and it is tagged 1 like a
                        // representation child.
                        PLMxEntityDef[] path = semantic.getPath();
                        PLMxEntityDef aEntityChild = getEntity( path[path.length-1].getPLMIdentifier() );
                        if (aEntityChild != null) {
                            resultList.add(new VPLMCommonNavChild(1, aEntry, aEntityChild));
                        }
                    }
                }
            }
        }
        return resultList;

    }

    /**
     * A string starting with "PLM" is taken as a PLM id and returned unchanged. Anything else is
     * converted as an object id, giving null when no PLM id comes back. The argument must not be
     * null, since startsWith runs first.
     */
    public String getPlmId(String _plmidormapi) throws Exception {
        if (_plmidormapi.startsWith("PLM")) {
            return _plmidormapi;
        }
        String[] plmids = super.M1ID2PLMID(new StringList(_plmidormapi));

        if (plmids != null && plmids.length > 0) {
            return plmids[0];
        }

        return null;
    }

    /**
     * Does the inverse of getPlmId for one entity: it wraps the entity's PLM id in a one-element
     * list, converts it, and returns the first object id, or null if there is none.
     */
    public String getObjectId(PLMxEntityDef _plmxentityDef) throws Exception {
        String plmid = _plmxentityDef.getPLMIdentifier();
        List idlist = new ArrayList(1);
        idlist.add(plmid);
        String[] m1ids = super.PLMID2M1ID(idlist);
        if (m1ids!= null && m1ids.length > 0) {
            return m1ids[0];
        }
        return null;
    }

    /**
     * Returns null for null input and rethrows any checked failure as a RuntimeException, so
     * callers need no throws clause. The array is returned exactly as the conversion produced it.
     */
    public String[] plmid2oid(final String[] _plmids) {
        if (_plmids == null)
            return null;
        String[] oIds = null;
        try {
            oIds = super.PLMID2M1ID(Arrays.asList(_plmids));
        } catch (final Exception e) {
            throw new RuntimeException("Failed to convert plmids to m1 object ids.", e);
        }
        return oIds;
    }

    /**
     * Handles nulls and wraps exceptions the same way as the array form, but yields null when the
     * conversion gives no id.
     */
    public String plmid2oid(final String _plmid) {
        if (_plmid == null)
            return null;
        String[] oIds = null;
        try {
            oIds = super.PLMID2M1ID(Arrays.asList(_plmid));
        } catch (final Exception e) {
            throw new RuntimeException("Failed to convert plmids to m1 object ids.", e);
        }
        if (oIds == null || oIds.length == 0) {
            return null;
        }
        return oIds[0];
    }

    /**
     * True when the entity still stands in the database as an object; false for anything else,
     * and when its id no longer converts to an object id.
     */
    public boolean doesObjectExists(final Context context, final Object dsoperation_result) throws Exception {
        if (!(dsoperation_result instanceof PLMxEntityDef))
            return false;
        String oid;
        try {
            oid = getObjectId((PLMxEntityDef) dsoperation_result);
        } catch (final Exception e) {
            return false;
        }
        return oid != null && new BusinessObject(oid).exists(context);
    }
 }
