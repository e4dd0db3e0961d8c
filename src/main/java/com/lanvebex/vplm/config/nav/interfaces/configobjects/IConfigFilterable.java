package com.lanvebex.vplm.config.nav.interfaces.configobjects;

import com.lanvebex.vplm.config.nav.exceptions.ConfigException;

import java.util.ArrayList;
import java.util.List;

/**
 * this interface lists the properties and services of a filterable object (e.g., an instance).
 */
public interface IConfigFilterable extends IConfigWithExpression {
	/**
	 * @return the owner of the required instance (product physical id, in practice)
	 * @throws ConfigException 
	 */
	public IConfigEntity getOwner() throws ConfigException;
	
	/**
	 * Get the ECAs or Features in a stack impacting the IConfigFilterable
	 * @return Get a list of ConfigChangeObjectWithOperation.
	 * Each item in the list gives the ECA or Feature and an operation (cut or constrain).
	 * @throws ObjectIsNotConfiguredException If the object is not configured (expression not set)
	 * @throws ConfigException If an error occurred on the model side
	 */
	public List<ConfigChangeObjectWithOperation> getStackOfChanges() throws ConfigException;
	
	/**
	 * Get the ECAs or Features in a stack impacting the IConfigFilterable using a specific expression
	 * @param overridingExpression The expression to get the stack on.
	 * You could, for example, get the stack with or minus the expression of the selected criteria
	 * @return Get a list of ConfigChangeObjectWithOperation.
	 * Each item in the list gives the ECA or Feature and an operation (cut or constrain).
	 * @throws ObjectIsNotConfiguredException If the object is not configured (expression not set)
	 * @throws ConfigException If an error occurred on the model side
	 */
	public List<ConfigChangeObjectWithOperation> getStackOfChangesWithExpression(String overridingExpression) throws ConfigException;
	
	/**
	 * Get the ECAs impacting the IConfigFilterable
	 * This method makes no difference between cuts and constrains (they are both returned)
	 * @return Get a list of ECAs.
	 * @throws ObjectIsNotConfiguredException If the object is not configured (expression not set)
	 * @throws ConfigException If an error occurred on the model side
	 */
	public ArrayList<IConfigChangeObject> getImpactedEcas() throws ConfigException;
	
	
}
