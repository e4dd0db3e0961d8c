// Stand-in for the host platform's IOxidService: the identification service handed out by IdentificationServicesProvider.
package com.lanvebex.platform.model.itf;

public interface IOxidService {
}
