// Stand-in for the host platform's MQLServices: runs server procedures; "autoname" answers {"suffix":[...]} from the auto-naming counters, others are kept and refused.
package com.lanvebex.i3dx.mql;

import com.lanvebex.i3dx.lwc.util.AutoNamingServices;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import matrix.db.Context;
import matrix.db.StandInDatabase;

public class MQLServices {
    private final Context context;

    public MQLServices(Context context) {
        this.context = context;
    }

    public ProcedureResult execute(ProcId proc, Map<String, Object> data, short mode) {
        StandInDatabase.get().keepCommand("procedure " + proc.name + " " + proc.version + " " + data);
        if (!"autoname".equals(proc.name)) {
            ProcedureResult refused = new ProcedureResult("Unknown procedure " + proc.name);
            refused.add(new MQLResult(null, refused.getGlobalError()));
            return refused;
        }
        int[] ids = AutoNamingServices.getIds(context, (String) data.get("type"), (String) data.get("package"),
                (String) data.get("discipline"), (String) data.get("usage"), Integer.parseInt((String) data.get("quantity")));
        ProcedureResult result = new ProcedureResult(null);
        result.add(new MQLResult("{\"suffix\":[" + Arrays.stream(ids).mapToObj(String::valueOf).collect(Collectors.joining(",")) + "]}", null));
        return result;
    }
}
