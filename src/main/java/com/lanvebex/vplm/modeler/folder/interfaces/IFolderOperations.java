/*
 * Declares the folder modeler contract that PLMxFolder implements: two context names, three
 * queries that each return a PLMxJExpandSet for a PLMID, and tools that create references,
 * instances and item connections, with getItems reading those connections back.
 */
package com.lanvebex.vplm.modeler.folder.interfaces;

import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.Hashtable;

public interface IFolderOperations {

    // ========================================================================================================
    //  CONTEXT
    // ========================================================================================================

    public String getModelerPackageName();
    public String getModelerName();

    // ========================================================================================================
    //  QUERIES
    // ========================================================================================================

    public PLMxJExpandSet expandFolderStructure(String plmid, int depth, int options)throws Exception;
    public PLMxJExpandSet reverseFolderExpand(String plmid, int depth)throws Exception;
    /**
     * In PLMxFolder this walks from the item to folder connections and on to their owning folder
     * references, always at depth 1.
     */
    public PLMxJExpandSet getWhereUsedInFolders(String plmID)throws Exception;

    // ========================================================================================================
    //  TOOLS
    // ========================================================================================================

    public PLMxReferenceEntity createFolderRootReference(String type, java.util.Hashtable attributes);
    public PLMxReferenceEntity createFolderReference(String type, java.util.Hashtable attributes);
    public PLMxRefInstanceEntity createFolderInstance(PLMxReferenceEntity orig, PLMxReferenceEntity dest, Hashtable attributes);

    /**
     * PLMxFolder uses the first argument as the connection type and stores the item as the path of
     * an ENOFLD_Folder relation, which getItems later collects.
     */
    public PLMxConnectionEntity attachItem(String pPlmid, PLMxReferenceEntity nref, PLMxEntityDef pItem, Hashtable attributes);
    /**
     * Returns null in PLMxFolder when the PLMID's modeler type is not a specialization of
     * ENOFLD_ABSTRACT_REF.
     */
    public PLMxEntityDef[] getItems(String plmID)throws Exception;

}
