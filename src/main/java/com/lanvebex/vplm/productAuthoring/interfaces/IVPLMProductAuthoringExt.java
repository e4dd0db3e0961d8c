package com.lanvebex.vplm.productAuthoring.interfaces;

import com.lanvebex.vplm.data.PLMxRelativeMatrix;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.List;
import java.util.Map;

/**
 * Extensions to productAuthoring APIs
 */
public interface IVPLMProductAuthoringExt {

    /**
     * get the instance position matrix with the 16 members of the relative transformation
     * @param refInstanceEntity
     * @return
     *  the transformation
     * @throws PLMxModelerException
     */
    public PLMxRelativeMatrix getInstancePositionMatrix(PLMxRefInstanceEntity refInstanceEntity) throws PLMxModelerException ;

    /**
     * set the instance position matrix with the 16 members of the relative transformation
     * @param refInstanceEntity
     * @param matrix
     *   the relative transformation  
     * @throws PLMxModelerException
     */
    public void setInstancePositionMatrix(PLMxRefInstanceEntity refInstanceEntity, PLMxRelativeMatrix matrix) throws PLMxModelerException ;
    
    /**
     * Retrieves Attribute values of instances
     * @param instanceIds
     * @param attrNames
     * @return
     * case of not found instanceIds in input will have no values returned
     * case of not found attrNames in instance, no value returned
     * Example returned:
     * <pre>
     * {@code
     *  <instanceId,
     *  <AttributeName,
     *  <value, "totot">>>
     *  
     *  
     * }
     */
    public Map<String, Map<String, Object>> getAttributes(List<String> instanceIds, List<String> attrNames) throws Exception;
}
