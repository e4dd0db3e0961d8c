package com.lanvebex.vplm.config.nav.interfaces;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;
import com.lanvebex.vplm.config.nav.interfaces.modeler.IChangeApplicabilityNavModeler;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

import matrix.db.Context;

/**
 * Service to manage technical attributes of PLMxConnectionEntity modeling Applicability links between ChangeTasks and NXP Entities to officialize
 */
public interface IPrivateChangeApplicabilityNavModeler extends IChangeApplicabilityNavModeler
{
    /**
     * Returns the Applicability expression for the NXP Entity in parameter
     * @param context the context
     * @param nxpEntity the NXP entity
     * @returns all data relative to the Applicability expression for the NXP Entity (expression part, disciplines and models)
     */
    public IConfigExpressionServices.ExpressionCfgData getApplicabilityExpressionData(Context context,PLMxEntityDef nxpEntity) throws Exception;

    /**
     * Returns the publication status of the ChangeTask applicability
     * @param applicabilityConnection the connection object modeling ChangeTask to NXP Entities Applicability
     * @returns the publication status of the ChangeTask Applicability
     */
    public CfgChangeRefPublicationStatus getPublicationStatus(PLMxConnectionEntity applicabilityConnection) throws Exception;

    /**
     * Get the applicability connection matching the connection physical id in parameter
     * @param context E6WBE context
     * @param strPbbPid the applicability connection physical id
     * @return the appplicability connection matching requested physical id
     * @throws Exception
     */
    public PLMxConnectionEntity getApplicabilityConnection(Context context, String strPbbPid) throws Exception;

}
