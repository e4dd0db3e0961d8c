/*
 * Decides whether the configured-reference capability applies by combining two feature flags, read
 * through ConfigCommonServicesFactory.getConfigFlagManager, with a fixed set of root types and
 * dictionary kind-of checks. isConfiguredReferenceActivatedForType first requires either flag to
 * be on, then matches the type against getListOfActivatedTypes(context), either exactly or as a
 * subtype through ConfigInfraDicoAccess.isKindOfType, whose answers are cached in the context
 * custom data. A failure to read a flag counts as the flag being off. isCfgRefInterfaceDeclared is
 * a separate MQL check that the interface itself exists.
 */
package com.lanvebex.vplm.config.appservices.interfaces;

import com.lanvebex.vplm.config.factory.ConfigCommonServicesFactory;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.HashSet;
import java.util.Iterator;

import matrix.db.Context;

/**
 * This class wraps the access to the configured reference capability toggle states
 * 
 */
public class ConfiguredReferenceServices {
	public static final String attrEffKind = "ConfiguredReference.V_RefEffectivityKind";
	/**
	 * This is the interface name that isCfgRefInterfaceDeclared passes to the MQL list command.
	 */
	public static final String itfConfiguredReference = "ConfiguredReference";
	public static final String cfgRefPathType = "Configuration Context";

	public static boolean isCfgRefInterfaceDeclared(Context context) throws Exception {
		ConfigTrace.TraceIn("ConfigurationParameter","isCfgRefInterfaceDeclared");
		String resultMqlCmd;
		boolean bResult=false;
		// The name is bound as parameter $1. Any non-empty output means the interface is declared,
		// and null or empty output gives false. Exceptions from the MQL call reach the caller.
		resultMqlCmd=MqlUtil.mqlCommand(context,"list interface $1", new String[]{itfConfiguredReference});
		if (resultMqlCmd!=null && ! resultMqlCmd.isEmpty()){
			ConfigTrace.Trace("ConfigurationParameter","existence check : " + resultMqlCmd );
			bResult=true;
			ConfigTrace.Trace("ConfigurationParameter", itfConfiguredReference+" interface exists in database");
		} else {
			ConfigTrace.Trace("ConfigurationParameter", itfConfiguredReference+" interface does not exist in database");
		}	
		ConfigTrace.TraceOut("ConfigurationParameter");
		return bResult;
	}
	
	
	
	/**
	 * Checks if one of the configured reference capabilities is activated
	 * @return true if the configured reference capability is activated
	 */
	public static boolean isGenericConfiguredReferenceActivated(Context context) {
		ConfigTrace.TraceIn("ConfigurationParameter","isGenericConfiguredReferenceActivated");
		// The || short-circuits, so the product flag is read only when the general flag is off.
		boolean flagValue =  ConfiguredReferenceServices.isGeneralConfiguredReferenceActivated(context) || ConfiguredReferenceServices.isConfiguredReferenceProductActivated(context);
		ConfigTrace.Trace("ConfigurationParameter", "isGenericConfiguredReferenceActivated : "+ flagValue);
		ConfigTrace.TraceOut("ConfigurationParameter");
		return flagValue;
	}

	/**
	 * Checks if the general configured reference capability (requirement types) is activated
	 * @return true if the configured reference capability is activated
	 */
	private static boolean isGeneralConfiguredReferenceActivated(Context context) {
		ConfigTrace.TraceIn("ConfigurationParameter","isGeneralConfiguredReferenceActivated");
		
		boolean flagValue = false;
		// Any exception, whether from the reflective factory or from reading the flag, is
		// swallowed and leaves flagValue false.
		try {
			flagValue = ConfigCommonServicesFactory.getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_ATTACH_MODEL_PATH).isParameterEnabled(context);
		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationParameter", "exception getting the flag, topic is not activated");
		}
		ConfigTrace.Trace("ConfigurationParameter", "isGeneralConfiguredReferenceActivated : "+ flagValue);
		ConfigTrace.TraceOut("ConfigurationParameter");
		return flagValue;
	}	
	
	/**
	 * Checks if the configured reference capability is activated for Products
	 * @return true if the configured reference capability is activated
	 */
	private static boolean isConfiguredReferenceProductActivated(Context context) {
		ConfigTrace.TraceIn("ConfigurationParameter","isConfiguredReferenceProductActivated");
		
		boolean flagValue = false;
		try {
			flagValue = ConfigCommonServicesFactory.getConfigFlagManager(IConfigFlagManager.ConfigFlagEnum.CFG_ATTACH_MODEL_PRODUCT_PATH).isParameterEnabled(context);
		} catch (Exception e) {
			ConfigTrace.Trace("ConfigurationParameter", "exception getting the flag, topic is not activated for Product");
		}
		ConfigTrace.Trace("ConfigurationParameter", "isConfiguredReferenceProductActivated : "+ flagValue);
		ConfigTrace.TraceOut("ConfigurationParameter");
		return flagValue;
	}
	

	/**
	 * Checks if the configured reference capability is activated for the given type
	 * 
	 * @param context context to get the flag status
	 * @param type the type to check
	 * @return true if activated for given type, false otherwise
	 */
	public static boolean isConfiguredReferenceActivatedForType(Context context, String type) {
		ConfigTrace.TraceIn("ConfigurationParameter","isConfiguredReferenceActivatedForType");
		ConfigTrace.Trace("ConfigurationParameter","Type to check : "+type );
		// A null type returns false before any flag is read.
		if (type == null) {
			ConfigTrace.Trace("ConfigurationParameter", "Input type is null, returning false");
			ConfigTrace.TraceOut("ConfigurationParameter");
			return false;
		}
		boolean flagsOpen = ConfiguredReferenceServices.isGenericConfiguredReferenceActivated( context);
		if (flagsOpen) {
			// Only the presence of the two environment variables is tested, not their values. When
			// both are set, the type filtering is skipped and any non-null type gets true once a
			// flag is on.
			if (System.getenv("ADL_ODT_IN") != null && System.getenv("CFG_ACTIVATE_ALL_MODEL_PATH") != null ) {
				ConfigTrace.Trace("ConfigurationParameter", "ODT context and flag to activate for all types on");
			} else {
				// The result is reset here so that it becomes true only on an exact match or a
				// subtype match.
				flagsOpen = false;
				// Both flags are read again here, so the set holds only the types of the
				// capabilities that are on.
				HashSet<String> listOfActivatedTypes = ConfiguredReferenceServices.getListOfActivatedTypes(context);
				if ( listOfActivatedTypes.contains(type)) {
					ConfigTrace.Trace("ConfigurationParameter", "the feature is activated for the type "+type);
					flagsOpen = true;
				} else {
					Iterator<String> typeIter = listOfActivatedTypes.iterator();
					// The loop stops at the first root type the input is a kind of. HashSet order
					// is unspecified, but that does not change the true/false result.
					while (typeIter.hasNext() && flagsOpen == false) {
						String elem = typeIter.next();
						try {
							if (ConfigInfraDicoAccess.isKindOfType(context, type,elem)) {
								ConfigTrace.Trace("ConfigurationParameter","the feature is activated for the sub-type "+type);
								flagsOpen = true;
							}
						} catch (Exception e) {
							ConfigTrace.Trace("ConfigurationParameter", "exception : "+ e);
						}
					}
					if (flagsOpen == false) {
						ConfigTrace.Trace("ConfigurationParameter", "the feature is not activated for the type "+type);
					}
				}
			}
		}
		ConfigTrace.Trace("ConfigurationParameter", "isConfiguredReferenceActivatedForType : "+ flagsOpen);
		ConfigTrace.TraceOut("ConfigurationParameter");
		return flagsOpen;
	}


	/**
	 * @return the requirement types handled by the general capability
	 */
	public static HashSet<String> getListOfActivatedTypes() {
		// This overload ignores the flags and always returns the four requirement types.
		String[] sActiveTypes ={"Requirement","Requirement Group","Requirement Specification","Chapter"};
		HashSet<String> hashSet = new HashSet<String>();
		for (int i = 0; i < sActiveTypes.length; i++) {
			hashSet.add(sActiveTypes[i]);
		}
		return hashSet;
	}
	
	/**
	 * @return the types for which the currently activated capabilities apply
	 */
	public static HashSet<String> getListOfActivatedTypes(Context context) {
		// The result is a union: the four requirement types when the general flag is on, plus
		// VPMReference when the product flag is on. It is empty when neither flag is on.
		HashSet<String> hashSet = new HashSet<String>();
		if (isGeneralConfiguredReferenceActivated(context)) {
			String[] sActiveTypes ={"Requirement","Requirement Group","Requirement Specification","Chapter"};
			for (int i = 0; i < sActiveTypes.length; i++) {
				hashSet.add(sActiveTypes[i]);
			}
		}
		if(isConfiguredReferenceProductActivated(context)) {
			String sType = "VPMReference";
			hashSet.add(sType);
		}
		return hashSet;
	}

}
