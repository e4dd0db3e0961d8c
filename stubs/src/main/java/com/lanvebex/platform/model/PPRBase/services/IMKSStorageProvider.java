// Stand-in for the host platform's IMKSStorageProvider: hands out the service keeping, per parameter value kind, whether a value is stored in MKS.
package com.lanvebex.platform.model.PPRBase.services;

import com.lanvebex.platform.model.PPRBase.itf.IParameterMKSStorageFlagMngt;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.ppr.model.services.i3DxJsonMngtServices;

import java.util.HashSet;
import java.util.Set;

public final class IMKSStorageProvider {
    private IMKSStorageProvider() {
    }

    public static IParameterMKSStorageFlagMngt getIParameterMKSStorageFlagMngt() {
        return new IParameterMKSStorageFlagMngt() {
            private Set<String> flags() {
                return StandInNav.db().state("mks.storage.flags", HashSet::new);
            }

            public void SetMKSStorageFlag(matrix.db.Context context, com.lanvebex.platform.model.itf.nav.INavBusObject parameter,
                    PrmValueKind kind) throws Exception {
                flags().add(StandInNav.pid(parameter) + "|" + kind);
            }

            public boolean GetMKSStorageFlag(matrix.db.Context context, com.lanvebex.platform.model.itf.nav.INavBusObject parameter,
                    PrmValueKind kind) throws Exception {
                return flags().contains(StandInNav.pid(parameter) + "|" + kind);
            }

            /** The stack ("WEB", "WIN") recorded in the value's edition info of the target values, "" when none. */
            public String GetStackFlag(matrix.db.Context context, com.lanvebex.platform.model.itf.nav.INavBusObject parameter,
                    PrmValueKind kind) throws Exception {
                String key = kind == PrmValueKind.Value ? "Value" : kind == PrmValueKind.Min ? "MinValue" : kind == PrmValueKind.Max ? "MaxValue" : null;
                Object stack = key == null ? null : i3DxJsonMngtServices.GetValueFromJsonObject(context, parameter,
                        "DELExtTargetValuesWithRangeAbstract", "V_TargetValuesMngt", key + "EditionInfo.Stack");
                return stack == null ? "" : stack.toString();
            }
        };
    }
}
