package com.lanvebex.vplm.config.appservices.interfaces;

/**
 * Factory for creating solver instances 
 */
public class ConfigSolverFactory {
	/**
	 * Helper method for creating a new instance of a IConfigSolver implementation
	 * 
	 * @return an instance of a IConfigSolver implementation
	 * @throws Exception
	 */
	public static IConfigSolver createSolver() throws Exception {
		// The class is looked up by name at run time, so this package needs no compile-time
		// dependency on the implementation package. If the class is absent, ClassNotFoundException
		// is thrown to the caller.
		Class<?> cSolverClass = Class.forName( "com.lanvebex.vplm.config.appservices.implementation.PLMCfgSolver" );		
		// This requires a no-argument constructor. An exception thrown inside that constructor
		// arrives wrapped in InvocationTargetException.
		return (IConfigSolver)cSolverClass.getDeclaredConstructor().newInstance();		
	}

	/**
	 * Method for creating a new instance of a IConfigFTRRuleBuilder implementation
	 *
	 * @param i_solver The current solver
	 * @return an instance of a IConfigFTRRuleBuilder implementation
	 * @throws Exception
	 */
	public static IConfigFTRRuleBuilder createFTRRuleBuilder(IConfigSolver i_solver ) throws Exception {
		 
		// The builder class is also loaded by name, for the same reason as the solver.
		Class<?> cFTRRuleBuilderClass = Class.forName( "com.lanvebex.vplm.config.appservices.implementation.PLMCfgFTRRuleBuilder" );
		// The constructor's parameter type must be exactly IConfigSolver, or NoSuchMethodException
		// is thrown.
		java.lang.reflect.Constructor<?> cons = cFTRRuleBuilderClass.getDeclaredConstructor(IConfigSolver.class);
		// The i_solver argument is handed to the constructor unchanged, including when it is null.
		return (IConfigFTRRuleBuilder)cons.newInstance(i_solver);
	}
	
}
