package com.lanvebex.vplm.modelerBaseAuthoring.interfaces;

/**
 * Provides a way to access to the VPLMTemplateFactory
 * 
 */
public final class VPLMTemplateFactoryProvider
{

	public static IVPLMModelerBaseTemplateFactory getTemplateFactory()
	{	
		IVPLMModelerBaseTemplateFactory tempFactory = null ;
		String factory_implementation = "com.lanvebex.vplm.modelerBaseAuthoring.implementation.VPLMModelerBaseTemplateFactory";
		try
		{
			// create the object of the Factory
			 Class objectTemplate = Class.forName( factory_implementation );
			 // Loaded by name, with a new instance on every call. Any failure, including a wrong
			 // type, returns null, so callers must check for null.
			 tempFactory = (IVPLMModelerBaseTemplateFactory)objectTemplate.newInstance();
		}
		catch( Exception except )
		{
			except.printStackTrace();
		}
		return tempFactory;
	}
	
	private VPLMTemplateFactoryProvider() {}
	
}
