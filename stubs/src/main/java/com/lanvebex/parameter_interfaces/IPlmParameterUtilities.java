// Stand-in for the host platform's IPlmParameterUtilities: connects objects to the PLM parameters they use.
package com.lanvebex.parameter_interfaces;

import matrix.db.Context;

public interface IPlmParameterUtilities {
    void connectParameters(Context context, String pointingObjectId, IPlmParameter[] parameters) throws Exception;
}
