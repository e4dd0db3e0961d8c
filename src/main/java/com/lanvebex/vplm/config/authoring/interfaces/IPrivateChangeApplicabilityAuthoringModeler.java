package com.lanvebex.vplm.config.authoring.interfaces;

import com.lanvebex.vplm.config.authoring.interfaces.modeler.IChangeApplicabilityAuthoringModeler;

/**
 * Change applicability authoring modeler as given to V6 internal use by the private factory.
 */
public interface IPrivateChangeApplicabilityAuthoringModeler extends IChangeApplicabilityAuthoringModeler {
}
