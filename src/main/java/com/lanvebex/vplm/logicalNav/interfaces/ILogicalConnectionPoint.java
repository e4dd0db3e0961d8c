package com.lanvebex.vplm.logicalNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

/**
 * Defines the interface of a logical connection point object used in the logical navigation provider.
*/
public interface ILogicalConnectionPoint
{
 /**
  * Get the reference entity that owned the connection point
  * @return the reference
  * @throws PLMxModelerException Might be thrown if no reference is found in the path.
  */
 public PLMxReferenceEntity getLogicalReference() throws PLMxModelerException;

 /**
  * Returns the object path of the ILogicalConnectionPoint wrapped in a {@link PLMxEntityPath}
  * @return The path of the connection point.
  * @see #getPathOfEntities()
  */
 public PLMxEntityPath getPath();

 /**
  * Returns the set of {@link PLMxEntityDef} objects making up the path of the connection point.
  * @return The path of the connection point.
  * @see #getPath()
  */
 public PLMxEntityDef[] getPathOfEntities();

 /**
  * This method is used for the testing of equality of 2 connection points.
  * @param targetToCompareWith the connection point in which we compare with this connection point
  * @return true if the two points are equal , false otherwise
  */
 public boolean equals(ILogicalConnectionPoint targetToCompareWith);
}
