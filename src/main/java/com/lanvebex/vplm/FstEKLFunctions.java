/*
 * Declares one EKL function, GetPartsAndFst, as a table row that names its implementing class, and
 * that class, which passes a query file name and a return-all flag to IPMLOpeningFunction.
 */
package com.lanvebex.vplm;

import com.lanvebex.EKLEngine.services.lib.IPMLOpeningFunction;

public class FstEKLFunctions {
    // Each entry: implementing class, EKL function name, arguments (name, direction, type), return type
    public static Object[][] EKL_FUNCTIONS = {{
        FstEKLFunctions_GetPartsAndFst.class.getName(), "GetPartsAndFst", new Object[][]{
            new Object[] {"MCX Connection", "In", "CATMCXMechanicalConnection",},}, "List"
    },
};
    public static class FstEKLFunctions_GetPartsAndFst extends IPMLOpeningFunction
    {
        public static String _fileName = "FstFunctionMCX_GetPartsAndFst.plmql";
        public static boolean _returnAll = false;

        public FstEKLFunctions_GetPartsAndFst()
        {
            // The static fields are read on each construction, so changes to them affect later
            // instances.
            super(_fileName, _returnAll);
        }
    }

}
