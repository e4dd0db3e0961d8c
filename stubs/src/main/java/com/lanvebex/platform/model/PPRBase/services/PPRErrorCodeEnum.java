// Stand-in for the host platform's PPRErrorCodeEnum: the error codes of PPR services, given to CommonWebException by name.
package com.lanvebex.platform.model.PPRBase.services;

public enum PPRErrorCodeEnum {
    EmptyOrNullInputArg, OccurrencesNotLinkedByCnx, UnsupportedType
}
