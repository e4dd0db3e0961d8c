// Stand-in for the host platform's InternalBusinessObjectAuthoringServicesAdapter: base of the object creation services.
package com.lanvebex.platform.model.implement;

import com.lanvebex.platform.model.itf.nav.IInternalBusinessObjectAuthoringServices;

public abstract class InternalBusinessObjectAuthoringServicesAdapter implements IInternalBusinessObjectAuthoringServices {
}
