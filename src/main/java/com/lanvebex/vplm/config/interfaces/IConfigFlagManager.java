/*
 * Lists the known configuration flags, each with an activation string, a deactivation string and a
 * marker for which of the two serves as its default. Alongside, it declares per-context operations
 * to read a flag's value, test whether it is enabled, name the current flag and clear cached flag
 * data.
 */
package com.lanvebex.vplm.config.interfaces;

import matrix.db.Context;

public interface IConfigFlagManager
{
	
	/**
	* Enum corresponding to all the flags hosted by ConfigFlagManager.
	* <b>Default</b> value will be the one used when nothing is set on the environment.
	* <b>valueForActivation</b> is the value to set when activating.
	* <b>valueForDeactivation</b> is the value to set when deactivating.
	* @param valueTakenByDefault
	* @param valueForActivation
	* @param valueForDeactivation
	*/
	public static enum ConfigFlagEnum
	{
		/**
		 * Both strings are empty, so this flag's default, activated and deactivated values are all
		 * "" and cannot be told apart by value.
		 */
		CFG_DisableEditVariantInWebApp(DefaultValue.DEACTIVATION_VALUE, "", ""),
		
		CFG_ImmutabilityDisabled(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),
		CFG_ImmutabilityDisabledForAdmin(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),
		CFG_ConfiguredEntityImmutabilityChecks(DefaultValue.ACTIVATION_VALUE, "1", "FALSE"),
		
		CFG_ProdConfImpactOnImmutableInstancesChecks(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),
		
		/**
		 * These descriptive tokens replace the "1"/"FALSE" pair used by most flags, so comparing
		 * this flag's value against "1" never matches.
		 */
		CFG_AttachContextOnRevisionActivation(DefaultValue.DEACTIVATION_VALUE, "AttachContextOnRevisionActivated", "AttachContextOnRevisionDisabled"),
		
		CFG_ATTACH_MODEL_PATH(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),
		CFG_ATTACH_MODEL_PRODUCT_PATH(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),
		
		CFG_STATIC_MAPPING_PATH(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),
		
		CFG_ConfigurationFilterNoPCS(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),
		
		CFG_AUTOCOMPOSITION_CTXTDATE(DefaultValue.ACTIVATION_VALUE, "1", "FALSE"),
		
		CFG_BSF_FILTER(DefaultValue.ACTIVATION_VALUE, "1", "FALSE"),
		
		/**
		 * Uses lowercase "true"/"false" rather than "1"/"FALSE".
		 */
		ChangeMultiModelStructureControl(DefaultValue.DEACTIVATION_VALUE, "true", "false"),
		CFG_X_REVISION(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),
		CFG_X_REVISION_FD1(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),
		
		CFG_EFF_XML_ACCESSIBILITY(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),
		
		CFG_DISABLE_PNO_EFF_PROTECTION(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),
		
		CFG_ENABLE_IMMUTABILITY_CHECKS_CATIA(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE"),

		CFG_XPDM_CONFIGASVARIANT_PORSCHE(DefaultValue.DEACTIVATION_VALUE, "1", "FALSE");

		/**
		 * Only selects which of the two strings getDefaultValue returns; it is private, so callers
		 * see strings only.
		 */
		private enum DefaultValue { ACTIVATION_VALUE, DEACTIVATION_VALUE }

		private final DefaultValue valueTakenByDefault;
		private final String valueForActivation;
		private final String valueForDeactivation;

		ConfigFlagEnum(DefaultValue valueTakenByDefault, String valueForActivation, String valueForDeactivation)
		{
			this.valueTakenByDefault = valueTakenByDefault;
			this.valueForActivation = valueForActivation;
			this.valueForDeactivation = valueForDeactivation;
		}

		/**
		 * For example, CFG_AUTOCOMPOSITION_CTXTDATE is marked ACTIVATION_VALUE and returns "1",
		 * while CFG_X_REVISION is marked DEACTIVATION_VALUE and returns "FALSE".
		 */
		public String getDefaultValue()
		{
			return this.valueTakenByDefault == DefaultValue.ACTIVATION_VALUE ? this.getActivatedValue()
					: this.getDeactivatedValue();
		}

		public String getActivatedValue()
		{
			return this.valueForActivation;
		}

		public String getDeactivatedValue()
		{
			return this.valueForDeactivation;
		}

	}
	
	public String getFlagValue(Context ctx) throws Exception;

	/**
	 * Declares no checked exception, unlike getFlagValue, so implementations cannot let checked
	 * lookup failures escape and must handle them inside.
	 */
	public boolean isParameterEnabled(Context ctx);
	
	public String getCurrentFlagName();
	
	public void clearFlagDataFromCache(Context context);
	

}
