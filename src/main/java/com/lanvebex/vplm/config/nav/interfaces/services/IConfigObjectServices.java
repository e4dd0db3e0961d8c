/*
 * Declares an abstract service that checks a session's configuration changes before officializing
 * them, reporting which entities fail on models or criteria, and loads its implementation by
 * reflection from a fixed class name.
 */
package com.lanvebex.vplm.config.nav.interfaces.services;

import com.lanvebex.vplm.config.nav.exceptions.ConfigException;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigChangeObject;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigEntity;
import com.lanvebex.vplm.config.nav.interfaces.configobjects.IConfigObjectSession;

import java.lang.reflect.Constructor;
import java.util.HashSet;

public abstract class IConfigObjectServices {

  public static final String implClassName = "com.lanvebex.vplm.config.nav.implementation.services.ConfigObjectServicesImpl";

  public static final class CheckOfficializeReport {
    public boolean ok = false;
    public HashSet<IConfigEntity> modelsNotOkEntities = new HashSet<IConfigEntity>();
    public HashSet<IConfigEntity> criteriasNotOkEntities = new HashSet<IConfigEntity>();

    public CheckOfficializeReport() {
        super();
    }
  }

  public static IConfigObjectServices instantiate() throws Exception {
      IConfigObjectServices cos = null;
      // Throws ClassNotFoundException if the named implementation is not on the classpath.
      Class<?> clazz = Class.forName(implClassName);
      Constructor<?>[] constructors = clazz.getDeclaredConstructors();
      // With zero or several declared constructors nothing is created and null is returned; the
      // single constructor is called with no arguments, so it must take none.
      if (constructors.length == 1) {
          cos = (IConfigObjectServices) constructors[0].newInstance();
      }
      return cos;
  }

  public abstract CheckOfficializeReport checkModelsAndCriteriasForOfficialize(IConfigObjectSession sessionToCheck, HashSet<IConfigChangeObject> objectsToOfficialize) throws ConfigException;
}
