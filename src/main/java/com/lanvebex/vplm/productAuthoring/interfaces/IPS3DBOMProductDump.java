package com.lanvebex.vplm.productAuthoring.interfaces;

import com.lanvebex.platform.model.Oxid;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.List;

/**
 * Declares the same DumpRoot contract as IVPLMProductDump, but the two interfaces are unrelated
 * types. An implementation of one cannot be passed where the other is expected unless it
 * implements both, so keep the two signatures in step when changing either.
 */
public interface IPS3DBOMProductDump {

    /**
     * Dump the product and its sub-tree with the persistent data.
     * 
     * @param referenceEntity,
     *            pass a non-null value in order not to search the product by its name, or <code>null</code> to search the
     *            product by the given name
     * @param rootName,
     *            the name of the root product
     * @param dumpType
     *            , pass 'in Memory' or 'In file', depend on : the user needs to store the product in a file, or simply return the result
     * @param outputDir
     *            , the output directory in case of file dump
     * @param instOxids
     *            , List<Oxid> of model entity object Oxid, the list of instance Oxid of the dumped product, 
     * @param refOxids
     *            , List<Oxid> of model entity object Oxid, the list of references Oxid of the dumped product,
     *            to use <code>null</code>if you need the whole tree 
     * @param attributes
     *            , the list of persistence attributes of the dumped product,
     *            to dump all non null persitent attributes, attributes should be an empty <code>List<String></code> or <code>null</code>        
     * @throws PLMxModelerException
     */
    public void DumpRoot(PLMxReferenceEntity referenceEntity, String rootName, String dumpType, String outputDir, List<Oxid> instOxids,
            List<Oxid> refOxids, List<String> attributes)
            throws PLMxModelerException;

}
