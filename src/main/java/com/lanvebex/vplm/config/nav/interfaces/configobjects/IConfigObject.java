package com.lanvebex.vplm.config.nav.interfaces.configobjects;

import java.util.List;

/**
 * This interface lists the properties and services of an tagged object.
 * A tagged object is oftently attached with a configuration context and/or an ECN/ECA.
 */
public interface IConfigObject {
	/**
	 * @return if this object is equal to another IConfigObject according to the BO Id
	 */
	public boolean equals(IConfigObject object);
	
	/**
	 * Get the BO Id corresponding to this object.
	 * @return the Id of the object
	 */
	public String getId();
	
	/**
	 * Get the required prereqs to perform specific operation on this tagged object.
	 * It tells which loading level must be used for getting the object from the model
	 * @parameter function id asking prereqs
	 * @return the prereqs
	 */
	List<Integer> getRequiredPrereqs(int functionId);
}
