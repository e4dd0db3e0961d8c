// Stand-in for the host platform's IParamAccessor: an admin parameter the host reads by calling getValue with the parameter's name.
package com.lanvebex.plmparam.itf;

import matrix.db.Context;

public interface IParamAccessor {
    String getValue(Context context, String paramValue);
}
