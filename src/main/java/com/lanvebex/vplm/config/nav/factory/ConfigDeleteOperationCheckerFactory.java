/*
 * Builds a delete-operation checker by loading a fixed implementation class by name and calling
 * its no-argument constructor through reflection, so nothing here refers to that class at compile
 * time. Every call returns a new instance; nothing is cached.
 */
package com.lanvebex.vplm.config.nav.factory;

import com.lanvebex.vplm.config.nav.interfaces.modeler.IConfigDeleteOperationChecker;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * A factory to create an IConfigDeleteOperationChecker
 */
public class ConfigDeleteOperationCheckerFactory {
	/**
	 * @return a IConfigDeleteOperationChecker
	 * @throws ClassNotFoundException
	 * @throws NoSuchMethodException
	 * @throws SecurityException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws IllegalArgumentException
	 * @throws InvocationTargetException
	 */
	public static IConfigDeleteOperationChecker getConfigDeleteOperationCheckerFactory() throws ClassNotFoundException, NoSuchMethodException, SecurityException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		String configDeleteOperationCheckerImplName = "com.lanvebex.vplm.config.nav.implementation.modeler.deletechecks.ConfigDeleteOperationCheckerImpl";
		IConfigDeleteOperationChecker IConfigDeleteOperationChecker;

		// ClassNotFoundException comes from a missing implementation class and
		// NoSuchMethodException from a missing no-argument constructor; an exception thrown by the
		// constructor itself arrives wrapped in InvocationTargetException.
		Class IConfigDeleteOperationChecker_class = Class.forName(configDeleteOperationCheckerImplName);
		Constructor IConfigDeleteOperationChecker_ctor = IConfigDeleteOperationChecker_class.getDeclaredConstructor();
		// A loaded class that does not implement IConfigDeleteOperationChecker fails here with an
		// unchecked ClassCastException.
		IConfigDeleteOperationChecker = (IConfigDeleteOperationChecker) IConfigDeleteOperationChecker_ctor.newInstance();

		return IConfigDeleteOperationChecker;
	}
}
