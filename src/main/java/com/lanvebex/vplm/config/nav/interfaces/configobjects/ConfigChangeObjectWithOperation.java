package com.lanvebex.vplm.config.nav.interfaces.configobjects;

import com.lanvebex.vplm.config.nav.constants.ConfigurationConstants;

/**
 * An operation paired with the change object it applies to. Both fields are set only in the
 * constructor and neither is checked, so either getter can return null.
 */
public class ConfigChangeObjectWithOperation {
		/**
		 * store information for an IConfigChangeObject and an operation.
		 */
		public ConfigChangeObjectWithOperation(IConfigChangeObject iECA, ConfigurationConstants.CfgOperationType opOnECA){
			_operation = opOnECA;
			_changeObject = iECA;
		}
		
		/**
		 * @return the operation (constrain or cut) performed by this change object
		 */
		public ConfigurationConstants.CfgOperationType getOperation(){
			return _operation;
		}
		/**
		 * @return get IConfigChangeObject
		 */
		public IConfigChangeObject getChangeObject(){
			return _changeObject;
		}

		private IConfigChangeObject _changeObject;
		private ConfigurationConstants.CfgOperationType _operation;
	}
