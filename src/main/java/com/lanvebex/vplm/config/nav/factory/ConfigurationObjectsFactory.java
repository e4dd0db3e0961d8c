package com.lanvebex.vplm.config.nav.factory;

import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigChangeObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigEntity;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigFilterable;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

import matrix.db.Context;

/**
 * Reaches the implementation classes only by their names at runtime, so this package does not need
 * them at compile time. Every failure is printed and swallowed: lookups return null and the load
 * methods return as if nothing happened.
 */
public class ConfigurationObjectsFactory {

	/**
	 * Must be the exact fully qualified class name. A rename or move is not caught at compile time
	 * and makes every retrieve method return null.
	 */
	static private final String implFactory = "com.lanvebex.vplm.config.authoring.implementation.configobjects.ConfigurationObjectsFactory"; //$NON-NLS-1$

	static private final String implSession = "com.lanvebex.vplm.config.nav.implementation.services.ConfigObjectSessionImpl"; //$NON-NLS-1$

	/**
	 * Creates a session through the implementation class loaded by reflection.
	 *
	 * @param context IEF Context
	 * @return the session, or null if it could not be created
	 */
	static public final IConfigObjectSession createSession(Context context) {

		IConfigObjectSession result = null;
		try {
			Class<?> cl = Class.forName(implSession);
			// The constructor must take exactly one Context parameter; any other signature throws
			// NoSuchMethodException and the session stays null.
			Constructor<?> getConstructor = cl.getDeclaredConstructor(Context.class);

			// An exception thrown inside the constructor arrives wrapped in
			// InvocationTargetException and is caught below.
			result = (IConfigObjectSession) getConstructor.newInstance(new Object[]{context});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Load IConfigChangeObject object using its persitent object Id (M1)
	 *
	 * @param m1Id Persistent object Id of the IConfigChangeObject to load
	 * @return IConfigChangeObject instance
	 */
	static public final IConfigChangeObject retrieveECA(IConfigObjectSession session, String m1Id) {

		Object result = null;
		try {
			Class<?> cl = Class.forName(implFactory);
			Method method = cl.getDeclaredMethod("retrieveECA", IConfigObjectSession.class, String.class);
			// The receiver argument is ignored only when the target method is static. If it is not
			// static, the call fails and null is returned.
			result = method.invoke(cl, session, m1Id);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A null result casts without error. A result of another type throws ClassCastException
		// here, outside the try.
		return (IConfigChangeObject) result;
	}

	/**
	 * Load IConfigChangeObject from a given applicability id
	 *
	 * @param applicabilityPlmId for which the IConfigChangeObject must be found
	 * @return IConfigChangeObject instance
	 */
	static public final IConfigChangeObject retrieveECAfromApplicability(IConfigObjectSession session, String applicabilityPlmId) {

		// The target method takes a set of ids, so the single id is wrapped in a one-element set.
		HashSet<String> applicabilityIds = new HashSet<>();
		applicabilityIds.add(applicabilityPlmId);

		Object result = null;
		try {
			Class<?> cl = Class.forName(implFactory);
			Method method = cl.getDeclaredMethod("retrieveListOfConfigECAFromApplicabilityId", IConfigObjectSession.class, HashSet.class);
			List<?> ecaList = (List<?>) method.invoke(cl, session, applicabilityIds);

			// Only the first match is kept and any others are dropped. An empty list or a null
			// list throws, is caught, and null is returned.
			result = ((List<?>) ecaList).get(0);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (IConfigChangeObject) result;
	}

	/**
	 * Load IConfigEntity object using its persitent object Id (M1)
	 *
	 * @param m1Id Persistent object Id of the IConfigEntity to load
	 * @return IConfigEntity instance
	 */
	static public final IConfigEntity retrieveEntity(IConfigObjectSession session, String m1Id) {

		Object result = null;
		try {
			Class<?> cl = Class.forName(implFactory);
			Method method = cl.getDeclaredMethod("retrieveEntity", IConfigObjectSession.class, String.class);
			result = method.invoke(cl, session, m1Id);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (IConfigEntity) result;
	}

	/**
	 * Load IConfigFilterable object using its persitent object Id (M1)
	 *
	 * @param m1Id Persistent object Id of the IConfigFilterable to load
	 * @return IConfigFilterable instance
	 */
	static public final IConfigFilterable retrieveFilterable(IConfigObjectSession session, String m1Id) {

		Object result = null;
		try {
			Class<?> cl = Class.forName(implFactory);
			Method method = cl.getDeclaredMethod("retrieveFilterable", IConfigObjectSession.class, String.class);
			result = method.invoke(cl, session, m1Id);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (IConfigFilterable) result;
	}

	/**
	 * All three load methods call the same enrichConfigObjects through the raw HashSet type, so
	 * the element type is never checked. infoMask is passed through unchanged. Failures are
	 * swallowed, so the caller cannot tell whether the objects were enriched.
	 */
	static public final void loadDataOnMultipleFilterableObjects(IConfigObjectSession session, HashSet<IConfigFilterable> objects,
			int infoMask) {

		// implementation.configobjects.ConfigObjectLoadingFactory.java

		try {
			Class<?> cl = Class.forName("com.lanvebex.vplm.config.authoring.implementation.configobjects.ConfigObjectLoadingFactory");
			// int.class matches only a primitive int parameter. A target declared with Integer
			// would not be found.
			Method method = cl.getDeclaredMethod("enrichConfigObjects", IConfigObjectSession.class, HashSet.class, int.class);

			method.invoke(cl, session, objects, infoMask);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static public final void loadDataOnMultipleEntitiesObjects(IConfigObjectSession session, HashSet<IConfigEntity> objects,
			int infoMask) {
			// implementation.configobjects.ConfigObjectLoadingFactory.java
			try {
				Class<?> cl = Class.forName("com.lanvebex.vplm.config.authoring.implementation.configobjects.ConfigObjectLoadingFactory");
				Method method = cl.getDeclaredMethod("enrichConfigObjects", IConfigObjectSession.class, HashSet.class, int.class);

				method.invoke(cl, session, objects, infoMask);

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	static public final void loadDataOnMultipleChangeObjects(IConfigObjectSession session, HashSet<IConfigChangeObject> objects,
			int infoMask) {
		// implementation.configobjects.ConfigObjectLoadingFactory.java
		try {
			Class<?> cl = Class.forName("com.lanvebex.vplm.config.authoring.implementation.configobjects.ConfigObjectLoadingFactory");
			Method method = cl.getDeclaredMethod("enrichConfigObjects", IConfigObjectSession.class, HashSet.class, int.class);

			method.invoke(cl, session, objects, infoMask);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
