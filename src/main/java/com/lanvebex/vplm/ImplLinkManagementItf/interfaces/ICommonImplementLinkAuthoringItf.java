/*
 * Declares the authoring operations for scope links and implement links over navigation bus
 * objects, connections and paths of connections. Every method takes a matrix.db Context first and
 * declares CommonWebException and Exception, so callers must handle the broader Exception. Results
 * come back as ScopeLinkOutputInfo for scope-link operations and LinkOutputAndErrorInfo for
 * implement-link operations. The interface holds no state and fixes no call order; those are left
 * to the implementing class.
 */
package com.lanvebex.vplm.ImplLinkManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;
import com.lanvebex.platform.model.services.links.ScopeLinkOutputInfo;

import java.util.List;

import matrix.db.Context;

/**
 * Interface types are implicitly abstract and their methods implicitly public abstract, so these
 * modifiers add nothing; a concrete implementation must supply every method declared here.
 */
public abstract interface ICommonImplementLinkAuthoringItf {
  /**
   * Takes two separate object lists and returns a list of results rather than a single
   * ScopeLinkOutputInfo.
   */
  public abstract List<ScopeLinkOutputInfo> createScopeLinksOnReferenceWithoutChild(
    Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<INavBusObject> firstObjects, List<INavBusObject> secondObjects)
    throws CommonWebException, Exception;

  /**
   * The next overload adds only an INavBusConnection argument; otherwise the parameter lists
   * match.
   */
  public abstract ScopeLinkOutputInfo createScopeLink(Context context, IPLMDictionaryPublicClassItf dictionaryClass, INavBusObject firstObject, INavBusObject secondObject, boolean option)
    throws CommonWebException, Exception;

  public abstract ScopeLinkOutputInfo createScopeLink(Context context, IPLMDictionaryPublicClassItf dictionaryClass, INavBusObject firstObject, INavBusObject secondObject, INavBusConnection connection, boolean option)
    throws CommonWebException, Exception;

  /**
   * The three createScopeLinks overloads differ by arity: six parameters with connections, five
   * without, and seven with connections plus a second boolean, so a call with null for connections
   * still resolves to exactly one overload.
   */
  public abstract List<ScopeLinkOutputInfo> createScopeLinks(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<INavBusObject> firstObjects, List<INavBusObject> secondObjects, List<INavBusConnection> connections, boolean option)
    throws CommonWebException, Exception;

  public abstract List<ScopeLinkOutputInfo> createScopeLinks(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<INavBusObject> firstObjects, List<INavBusObject> secondObjects, boolean option)
    throws CommonWebException, Exception;

  public abstract List<ScopeLinkOutputInfo> createScopeLinks(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<INavBusObject> firstObjects, List<INavBusObject> secondObjects, List<INavBusConnection> connections, boolean firstOption, boolean secondOption)
    throws CommonWebException, Exception;

  /**
   * Unlike most creation methods, this one takes no IPLMDictionaryPublicClassItf, so
   * implementations get no dictionary class from the caller.
   */
  public abstract List<ScopeLinkOutputInfo> createPartialScopeLinks(Context context, List<INavBusObject> firstObjects, List<INavBusObject> secondObjects, List<INavBusConnection> connections, boolean option)
    throws CommonWebException, Exception;

  /**
   * Each path argument is a list of paths, and each inner list holds the INavBusConnection
   * elements of one path.
   */
  public abstract List<LinkOutputAndErrorInfo> createImplementLinks(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<List<INavBusConnection>> firstPaths, List<List<INavBusConnection>> secondPaths)
    throws CommonWebException, Exception;

  /**
   * Same shape as createImplementLinks, plus a separate list of INavBusObject entries passed as
   * cloneObjects.
   */
  public abstract List<LinkOutputAndErrorInfo> createImplementLinksWithClone(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<List<INavBusConnection>> firstPaths, List<List<INavBusConnection>> secondPaths, List<INavBusObject> cloneObjects)
    throws CommonWebException, Exception;

  /**
   * Paths here hold INavBus elements instead of INavBusConnection, so they are typed more broadly
   * than in the two methods above.
   */
  public abstract List<LinkOutputAndErrorInfo> createImplementLinksWithPortsAndCnxs(Context context, IPLMDictionaryPublicClassItf dictionaryClass, List<List<INavBus>> firstPaths, List<List<INavBus>> secondPaths)
    throws CommonWebException, Exception;

  /**
   * The single-object form returns one LinkOutputAndErrorInfo; the list form below returns a list.
   */
  public abstract LinkOutputAndErrorInfo deleteImplementConnection(Context context, INavBusObject implementConnection)
    throws CommonWebException, Exception;

  public abstract List<LinkOutputAndErrorInfo> deleteImplementConnections(Context context, List<INavBusObject> implementConnections)
    throws CommonWebException, Exception;

  /**
   * Returns a list of paths, each inner list holding the INavBusConnection elements of one path,
   * the same shape the creation methods accept.
   */
  public abstract List<List<INavBusConnection>> getAllChildrenUntilLeafOrScope(Context context, INavBusObject reference, IPLMDictionaryPublicClassItf dictionaryClass)
    throws CommonWebException, Exception;

  public abstract List<LinkOutputAndErrorInfo> reconnectImplementLinkTargets(Context context, List<INavBusObject> links, List<List<INavBus>> targetPaths)
    throws CommonWebException, Exception;

  /**
   * Adds a nested list of strings that the implement-link reconnect method above does not take.
   */
  public abstract List<ScopeLinkOutputInfo> reconnectPartialScopeTargets(Context context, List<INavBusObject> links, List<List<String>> stringValues, List<List<INavBus>> targetPaths)
    throws CommonWebException, Exception;

  /**
   * Takes no dictionary class; the headerOperations list and the list of connection paths are
   * separate arguments.
   */
  public abstract List<LinkOutputAndErrorInfo> createImplementLinksOnHeaderOperations(Context context, List<INavBusObject> headerOperations, List<List<INavBusConnection>> paths)
    throws CommonWebException, Exception;

  public abstract List<LinkOutputAndErrorInfo> createImplementLinksOnHeaderOperationsWithClone(Context context, List<INavBusObject> headerOperations, List<List<INavBusConnection>> paths, List<INavBusObject> cloneObjects)
    throws CommonWebException, Exception;
}
