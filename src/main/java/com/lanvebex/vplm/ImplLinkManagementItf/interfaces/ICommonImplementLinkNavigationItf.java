/*
 * Declares read-only queries that, given a Context and references, instances, paths or existing
 * link objects, return link objects or LinkRelationInformation records. Every method declares
 * CommonWebException and Exception. Single-argument forms return one list and list-argument forms
 * return a list of lists, adding one level of nesting. Paths are lists of INavBusConnection or, in
 * the PortsCnxs variants, lists of INavBus. The interface keeps no state and fixes no call order.
 */
package com.lanvebex.vplm.ImplLinkManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkRelationInformation;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * Interfaces are implicitly abstract and their methods implicitly public abstract; the modifiers
 * here are redundant.
 */
public abstract interface ICommonImplementLinkNavigationItf {
  /**
   * The single-reference and list overloads share the same first two parameter types, so a literal
   * null as the third argument is ambiguous and will not compile without a cast.
   */
  public abstract List<INavBusObject> getImplLinksFromImplementingReference(Context context, IPLMDictionaryPublicClassItf dictionaryClass, INavBusObject reference)
    throws CommonWebException, Exception;

  public abstract List<List<INavBusObject>> getImplLinksFromImplementingReference(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<INavBusObject> references)
    throws CommonWebException, Exception;

  /**
   * The same null-ambiguity rule applies to this pair of overloads.
   */
  public abstract List<INavBusObject> getImplLinksFromImplementedReference(Context context, IPLMDictionaryPublicClassItf dictionaryClass, INavBusObject reference)
    throws CommonWebException, Exception;

  public abstract List<List<INavBusObject>> getImplLinksFromImplementedReference(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<INavBusObject> references)
    throws CommonWebException, Exception;

  /**
   * Takes references and instances as two separate lists and returns nested lists of link objects.
   */
  public abstract List<List<INavBusObject>> getImplLinksFromImplementedReferenceAndInstance(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<INavBusObject> references, List<INavBusConnection> instances)
    throws CommonWebException, Exception;

  /**
   * Returns a list of maps, each keyed by link object with a LinkRelationInformation.TypeOfScope
   * value; no dictionary class is passed.
   */
  public abstract List<Map<INavBusObject, LinkRelationInformation.TypeOfScope>> getImplLinksOrPartialScopesFromImplemented(Context context, List<INavBusObject> references, List<INavBusConnection> instances)
    throws CommonWebException, Exception;

  /**
   * Singular form takes one path and returns a flat list; the two plural forms below take a list
   * of paths and return a list of lists.
   */
  public abstract List<INavBusObject> getImplLinksFromPathOfInstancesImplemented(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<INavBusConnection> path)
    throws CommonWebException, Exception;

  public abstract List<List<INavBusObject>> getImplLinksFromPathsOfInstancesImplemented(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<List<INavBusConnection>> paths)
    throws CommonWebException, Exception;

  /**
   * Paths hold INavBus elements here rather than INavBusConnection.
   */
  public abstract List<List<INavBusObject>> getImplLinksFromPathsOfInstancesAndPortsCnxsImplemented(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<List<INavBus>> paths)
    throws CommonWebException, Exception;

  /**
   * Mirrors the implemented-side trio above with the same argument and return shapes.
   */
  public abstract List<INavBusObject> getImplLinksFromPathOfInstancesImplementing(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<INavBusConnection> path)
    throws CommonWebException, Exception;

  public abstract List<List<INavBusObject>> getImplLinksFromPathsOfInstancesImplementing(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<List<INavBusConnection>> paths)
    throws CommonWebException, Exception;

  public abstract List<List<INavBusObject>> getImplLinksFromPathsOfInstancesAndPortsCnxsImplementing(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<List<INavBus>> paths)
    throws CommonWebException, Exception;

  /**
   * Takes a boolean array whose length and meaning the interface does not fix; the implementation
   * decides how it is read.
   */
  public abstract List<LinkRelationInformation> getImplementedFromListOfLinks(Context context, List<INavBusObject> links, boolean[] flags)
    throws CommonWebException, Exception;

  public abstract List<LinkRelationInformation> getImplementingFromListOfLinks(Context context, List<INavBusObject> links, boolean[] flags)
    throws CommonWebException, Exception;

  /**
   * Argument order differs from most methods here: references come before the dictionary class.
   */
  public abstract List<List<INavBusObject>> getAllAggregatedImplLinkConnections(Context context, List<INavBusObject> references, IPLMDictionaryPublicClassItf dictionaryClass)
    throws CommonWebException, Exception;

  public abstract List<INavBusObject> getImplLinksIncludingInstanceAsImplementing(Context context, IPLMDictionaryPublicClassItf dictionaryClass, INavBusConnection instance)
    throws CommonWebException, Exception;

  /**
   * Uses the same boolean array parameter as the two link-list queries above and returns
   * LinkRelationInformation records.
   */
  public abstract List<LinkRelationInformation> getPartialScopedFromListOfReferences(Context context, List<INavBusObject> references, boolean[] flags)
    throws CommonWebException, Exception;

  /**
   * Returns three levels of nesting, with INavBus elements innermost; references again precede the
   * dictionary class.
   */
  public abstract List<List<List<INavBus>>> getImplLinksOrPartialScopedFromImplementingReference(Context context, List<INavBusObject> references, IPLMDictionaryPublicClassItf dictionaryClass)
    throws CommonWebException, Exception;

  /**
   * Takes a list of header operations and returns nested lists of link objects.
   */
  public abstract List<List<INavBusObject>> getImplLinksFromHeaderOperationsImplementing(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<INavBusObject> headerOperations)
    throws CommonWebException, Exception;
}
