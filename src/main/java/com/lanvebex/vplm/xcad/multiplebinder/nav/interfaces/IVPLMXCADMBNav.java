package com.lanvebex.vplm.xcad.multiplebinder.nav.interfaces;

import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;

/**
 * Set of APIs to allow/facilitate that any navigation to/in the multiple binder section datas
 */
public interface IVPLMXCADMBNav
{

    /**
     * To retrieve for each multiple binder id the semantic path guid - multiple binder section in the Tree Multiple Binder View
     * @param ctx: The user context
     * @param pPhysicalIds: The physical id list of multiple binders
     * @return a Map linking for each MultipleBinder physical id the list of SemanticPath physical id - MultipleBinder Section 
     * @throws Exception: exception could be raised if anything goes wrong during the treatment 
     */
    public Map<String, Set<String>> getSemanticPathIdsPerMB(Context ctx, Set<String> pPhysicalIds) throws Exception;

    /**
     * To retrieve for each multiple binder id the owner physical id
     * @param ctx: The user context
     * @param pPhysicalIds: The physical id list of multiple binders
     * @return a Map linking for each MultipleBinder physical id the list of owner MultipleBinder physical id
     * @throws Exception: exception could be raised if anything goes wrong during the treatment 
     */
    public Map<String, Set<String>> getMultipleBindersIdsPerOwner(Context ctx, Set<String> pPhysicalIds) throws Exception;


    /**
     * To retrieve the Tree path structure in a dedicated ordered list.<br><br>
     * <p> 
     * For example, considering a section located at the following path: "EXTERNAL FILES" / "SUPPLIER" / "STL" 
     * In this case, the list will contain 3 elements:<br>
     * list[0] = "EXTERNAL FILES"<br>
     * list[1] = "SUPPLIER"<br>
     * list[2] = "STL"<br>
     * </p>
     * 
     * The different path's element will be returned using their translated values
     * 
     * @param ctx: The user context
     * @param pPhysicalIds: The physical id list of multiple binders
     * @return a Map linking for each MultipleBinder physical id the multiple binder section path
     * @throws Exception: exception could be raised if anything goes wrong during the treatment 
     */
    public Map<String, List<String>> getSemanticPathValuesPerId(Context ctx, Set<String> pPhysicalIds) throws Exception;

}
