/*
 * Static factory for config services. Composition-matrix and private-modeler services are created
 * directly. Dictionary-check services and flag managers are created reflectively by class name, so
 * their implementing classes are resolved at run time. Each call returns a new instance.
 */
package com.lanvebex.vplm.config.factory;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigPrivateModelerAccess;
import com.lanvebex.vplm.config.interfaces.IConfigCompositionMatrixServices;
import com.lanvebex.vplm.config.interfaces.IConfigDictionaryCheckServices;
import com.lanvebex.vplm.config.interfaces.IConfigFlagManager;
import com.lanvebex.vplm.config.services.ConfigCompositionMatrixServices;
import com.lanvebex.vplm.config.services.ConfigPrivateModelerAccessMQLImpl;
import com.matrixone.apps.domain.util.FrameworkUtil;

import matrix.db.Context;

public final class ConfigCommonServicesFactory {
	
	public static IConfigCompositionMatrixServices getConfigCompositionMatrixServices() throws Exception
	{
		return new ConfigCompositionMatrixServices();
	}

	public static IConfigDictionaryCheckServices getConfigDictionaryCheckServices(Context context) throws Exception
	{
		// Try-with-resources closes the trace instance on every exit, including the return of
		// null.
		try(ConfigTrace trc =  ConfigTrace.getInstance()) {
			IConfigDictionaryCheckServices ser = null;
			String strVendorSuiteName = "appVersionENOVIA VPM Multi-discipline Collaboration Platform";
			// When the suite is not registered, ser stays null and is returned as is, so callers
			// must handle null.
			if (FrameworkUtil.isSuiteRegistered(context, strVendorSuiteName, false, null, null))
			{
				try
				{
					Class<?> clazz = Class.forName("com.lanvebex.vplm.config.nav.implementation.services.ConfigDictionaryCheckServices");
					ser = (IConfigDictionaryCheckServices) clazz.getDeclaredConstructor().newInstance();
				}catch(Exception e) {
					// Reflection failures, such as a missing class or constructor, are handed to
					// the trace's throwException with this message prefix.
					trc.throwException("ConfigDictionaryCheckServices.getConfigDictionaryCheckServices  Exception:  ",e );
				}
			}
			return ser;
		}
	}
	

	public static IConfigPrivateModelerAccess getPrivateModelerAccess(Context context) throws Exception
	{
		return new ConfigPrivateModelerAccessMQLImpl(context);
	}
	
	
	/**
	 * The implementation is looked up by name and built through its constructor that takes the
	 * flag enum. Reflection errors propagate to the caller, and ConfiguredReferenceServices treats
	 * them as the flag being off.
	 */
	public static IConfigFlagManager getConfigFlagManager( IConfigFlagManager.ConfigFlagEnum captype)  throws Exception
	{
		Class<?> clazz = Class.forName("com.lanvebex.vplm.config.util.ConfigFlagManager");
		IConfigFlagManager ser = (IConfigFlagManager) clazz.getDeclaredConstructor(IConfigFlagManager.ConfigFlagEnum.class).newInstance( captype);
		return ser;
	}

}
