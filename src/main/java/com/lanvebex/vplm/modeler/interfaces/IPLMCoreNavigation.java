package com.lanvebex.vplm.modeler.interfaces;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreProviderError;
import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;

/**
 * Unlike IPLMCoreExpand, which takes a depth and filters, navigation is driven by relation
 * definitions per level. Failures are reported as PLMCoreProviderError, not as a plain Exception.
 * Both interfaces return a PLMxJExpandSet. With navLevel 0 only the starting node is present, and
 * with -1 traversal continues until no new connection remains.
 */
public interface IPLMCoreNavigation {

    /*
     * <p>
     * Traverses the connected graph starting from the specified strating object and analyzes the selected attributes
     * (aSelElementList) and returns a virtual table
     * <p>
     * The connections to traverse are specified using navLevelList. A connection can be traversed in OUT or IN direction.
     * <p>
     * The traversed items can be controlled by specifying for each level of traversal (navLevelList) a set of
     * multi-directional connection navigation definitions (navLevelList[i])
     * <p>
     * The starting node is at level 0 and is implicitly traversed.
     * <p>
     * The levels of traversal is specified by navLevel. A level of 0 means nothing traversed, wheras a value of -1 means
     * no limit.
     * <p>
     * each connection is traversed only once. Connections incoming into the starting node are ignored
     * <p>
     * 
     * @param startid :
     * 
     *            id of the starting entity
     * @param aSelElementList :
     * 
     *            array of PLM Query Select defining the selected attributes
     * @param navLevelList :
     * 
     *            array of PLM Navigate Relation defining the connections to traverse
     * @param navLevel :
     * 
     *            the navigation level to traverse (-1 for unlimited, 0 for no level)
     */
    PLMxJExpandSet
            navigate(String startid, PLMQuerySelect[] aSelElementList, PLMxNavigateRelation[] navLevelList, int navLevel)
                    throws PLMCoreProviderError;
}
