/*
 * Describes a connection point viewed both as a PLMxEntityPath and as an entity array, resolvable
 * to its functional reference.
 */
package com.lanvebex.vplm.functionalNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

public interface IFunctionalConnectionPoint {
	/**
	 * Overloads rather than overrides Object.equals, so it runs only when the argument's static
	 * type is IFunctionalConnectionPoint.
	 */
	public boolean equals(IFunctionalConnectionPoint connectionPoint);

	public PLMxEntityPath getPath();

	public PLMxEntityDef[] getPathOfEntities();

	public PLMxReferenceEntity getFunctionalReference() throws PLMxModelerException;

}
