/*
 * Declares a node in a tree of occurrences that pairs a reference with an instance and exposes its
 * parent, children, path and connections, a visitor walk and a string-keyed user data store.
 */
package com.lanvebex.vplm.FLNav.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;

public interface ISAEOccurrence
{
	/**
	 * Base visitor: visit returns false and leave does nothing until a subclass overrides them.
	 */
	public static class ISAEOccurrenceVisitor
	{
		public boolean visit(ISAEOccurrence occ)
		{
			return false;
		}

		public void leave(ISAEOccurrence occ)
		{

		}
	}

	PLMxEntityDef getReference();

	PLMxEntityDef getInstance();

	PLMxConnectionEntity[] getConnections();

	PLMxEntityDef[] getPath();

	ISAEOccurrence getParent();

	ISAEOccurrence[] getChildren();
	
	boolean isRepresentation();

	void accept(ISAEOccurrenceVisitor visitor);

	Object getUserData(String name);

	void setUserData(String key, Object userObject);
}
