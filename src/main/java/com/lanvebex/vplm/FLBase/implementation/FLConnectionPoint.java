package com.lanvebex.vplm.FLBase.implementation;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modelerBaseNav.services.VPLMModelerBaseNavServices;

/**
 * Abstract FL Connection Point.
 */
public abstract class FLConnectionPoint {

    private PLMxEntityPath LPathOfElements;

    private PLMxEntityDef[] LPathOfEntityDef;

    private IPLMxCoreAccess CoreAccess;

    /**
     * Constructor
     * 
     * @param iPathOfElements
     *            the path of elements
     * @param iAccessor
     *            the core accessor
     */
    protected FLConnectionPoint(PLMxEntityPath iPathOfElements, IPLMxCoreAccess iAccessor) {
        LPathOfElements = iPathOfElements;
        CoreAccess = iAccessor;
    }

    /**
     * Constructor
     * 
     * @param iPathOfEntities
     *            the path of entities
     * @param iAccessor
     *            the core accessor
     */
    protected FLConnectionPoint(PLMxEntityDef[] iPathOfEntities, IPLMxCoreAccess iAccessor) {
        // Copies the caller's array so later changes to it don't affect this point. It also marks
        // the entities as already opened.
        LPathOfEntityDef = new PLMxEntityDef[iPathOfEntities.length];
        System.arraycopy(iPathOfEntities, 0, LPathOfEntityDef, 0, iPathOfEntities.length);
        LPathOfElements = new PLMxEntityPath(LPathOfEntityDef);
        CoreAccess = iAccessor;
    }

    /**
     * Returns the object responsible for this connection point. This could be the
     * parentId of an instance for instance support or the instance responsible for
     * the port for the port support.
     * 
     * @return PLMxReferenceEntity class reference
     * @exception PLMxModelerException
     *                if the path of entities cannot be opened
     */
    public PLMxReferenceEntity getOwner() throws PLMxModelerException {
        PLMxReferenceEntity oResult = null;

        // An empty path has no owner and yields null.
        if (0 < LPathOfElements.length()) {
            PLMxEntityDef tElement = null;

            // Uses the opened entities when available. For a one-element path, opening the whole
            // path costs no more than opening its root. Otherwise only the root instance is
            // opened, by its first ID, so the rest of the path stays unopened.
            if (areEntityOpened() || 1 == LPathOfElements.length()) {
                PLMxEntityDef[] tEntities = getPathOfEntities();
                if (null == tEntities) {
                    tEntities = VPLMModelerBaseNavServices.openEntities(CoreAccess, LPathOfElements.getFullPathIDs());
                }
                tElement = (null == tEntities) ? null : tEntities[0];
            }
            else {
                // Open the Root Instance
                String[] tPLMID = LPathOfElements.getFullPathIDs();
                if ((null != tPLMID) && (0 != tPLMID.length)) {
                    tElement = VPLMModelerBaseNavServices.openEntity(CoreAccess, tPLMID[0]);
                }
            }
            if (null == tElement) {
                return null;
            }
            // Get the ID of the parent
            String tParentIdentifier = null;

            // Only ports and instances carry an owner identifier. Any other core type leaves it
            // null, so the method returns null.
            int tCoreType = PLMDictionaryServices.getCoreType(tElement.getPLMType());
            switch (tCoreType) {
            case 6: // port
                PLMxPortEntity tPort = (PLMxPortEntity)tElement;
                if (null != tPort) {
                    tParentIdentifier = tPort.getOwner();
                }
                break;
            case 2: // instance
                PLMxRefInstanceEntity tInstance = (PLMxRefInstanceEntity)tElement;
                if (null != tInstance) {
                    tParentIdentifier = tInstance.getOwnerPLMIdentifier();
                }
                break;
            default:
                break;
            }

            if (null != tParentIdentifier) {

                // Open the parent
                oResult = (PLMxReferenceEntity) (tParentIdentifier != null ? VPLMModelerBaseNavServices.openEntity(CoreAccess, tParentIdentifier) : null);
            }
        }

        return oResult;
    }

    /**
     * Check whether two atomic connection point refer to the same physical atomic
     * connection point.
     * 
     * @param iConnectionPointToCompare
     *            the connection point to compare
     * @return true if the specified connection point is representing the same point
     */
    public boolean equals(FLConnectionPoint iConnectionPointToCompare) {

        boolean oResult = false;

        // Points are equal when their entity paths are equal. A null argument throws
        // NullPointerException. This overloads, not overrides, Object.equals.
        PLMxEntityPath pathEntities = iConnectionPointToCompare.getPath();
        if (null != pathEntities) {
            oResult = LPathOfElements.equals(pathEntities);
        }
        return oResult;
    }

    /**
     * Returns the path of element.
     * 
     * @return PLMxEntityPath refernce
     */
    protected PLMxEntityPath getPath() {
        return LPathOfElements;
    }

    /**
     * Returns the path of opened entities.
     * 
     * @return PLMxEntityDef array reference
     */
    protected PLMxEntityDef[] getPathOfEntities() {

        // Entities are opened once and cached. On failure null is returned and nothing is cached,
        // so the next call tries again.
        if (null == LPathOfEntityDef) {
            String[] tPLMID = LPathOfElements.getFullPathIDs();

            try {
                LPathOfEntityDef = VPLMModelerBaseNavServices.openEntities(CoreAccess, tPLMID);
            } catch (PLMxModelerException e) {
                e.printStackTrace();
                return null;
            }
            if (null == LPathOfEntityDef) {
                return null;
            }
        }
        // Make a copy of the array
        PLMxEntityDef[] oResult = new PLMxEntityDef[LPathOfEntityDef.length];
        // Returns a copy so callers cannot alter the cached array.
        System.arraycopy(LPathOfEntityDef, 0, oResult, 0, LPathOfEntityDef.length);

        return oResult;
    }

    /**
     * Check if entities then are opened.
     * 
     * @return true if the path of entities is opened
     */
    protected boolean areEntityOpened() {
        // True after the array constructor or after a successful getPathOfEntities.
        return (null != LPathOfEntityDef);
    }
}
