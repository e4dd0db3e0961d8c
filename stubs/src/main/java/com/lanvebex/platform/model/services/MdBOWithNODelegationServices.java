// Stand-in for the host platform's MdBOWithNODelegationServices: creates links (objects of a link type owned by a reference) and their semantic relations in the stand-in database.
package com.lanvebex.platform.model.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.implement.nav.StandInNav;
import com.lanvebex.platform.model.itf.kwe.IBLParameters;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.itf.nav.IRemoteOxIdentifiable;
import com.lanvebex.platform.model.itf.nav.IUniversalNavBus;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.StandInDatabase;
import matrix.util.MatrixException;

public final class MdBOWithNODelegationServices {
    /** The relationship from a reference to the links it owns. */
    public static final String OWNER_REL = "VPLMrel/PLMConnection/V_Owner";

    private MdBOWithNODelegationServices() {
    }

    /** For each source, a link of the class owned by it, with one semantic relation to each of its targets. */
    public static List<INavBusObject> createPLMConnectionsBetweenReferences(Context context, IBLParameters bl,
            IPLMDictionaryPublicClassItf linkClass, IPLMDictionaryPublicInterfaceItf linkInterface,
            List<?> interfaces, List<INavBusObject> sources,
            List<? extends Hashtable> attributes, Object unused,
            List<? extends List<? extends IUniversalNavBus>> targets, List<List<String>> semantics, List<List<String>> roles)
            throws CommonWebException {
        List<INavBusObject> out = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            INavBusObject link = createLinkObject(linkClass, linkInterface, interfaces, sources.get(i),
                    attributes == null ? null : attributes.get(i));
            List<? extends IUniversalNavBus> t = targets.get(i);
            for (int j = 0; j < t.size(); j++)
                createSR(link, roles.get(i).get(j), semantics.get(i).get(j), t.get(j));
            out.add(link);
        }
        return out;
    }

    /** As createPLMConnectionsBetweenReferences; a target held by another service is pointed at by its physical id. */
    public static List<INavBusObject> createPLMConnectionsBetweenReferencesWithCrossServiceSRSupport(Context context, IBLParameters bl,
            IPLMDictionaryPublicClassItf linkClass, IPLMDictionaryPublicInterfaceItf linkInterface,
            List<IPLMDictionaryPublicInterfaceItf> interfaces, List<INavBusObject> sources,
            List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attributes, Object unused,
            List<? extends List<? extends IUniversalNavBus>> targets, List<List<String>> semantics, List<List<String>> roles)
            throws CommonWebException {
        return createPLMConnectionsBetweenReferences(context, bl, linkClass, linkInterface, interfaces, sources, attributes, unused,
                targets, semantics, roles);
    }

    /** A link of the class owned by the source, with one semantic relation through each path of instances. */
    public static INavBusObject createPLMConnectionBetweenPathsOfInstances(Context context, IBLParameters bl,
            IPLMDictionaryPublicClassItf linkClass, IPLMDictionaryPublicInterfaceItf linkInterface,
            List<IPLMDictionaryPublicInterfaceItf> interfaces, INavBusObject source,
            Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, Object unused,
            List<? extends List<? extends INavBusConnection>> paths, List<String> semantics, List<String> roles)
            throws CommonWebException {
        INavBusObject link = createLinkObject(linkClass, linkInterface, interfaces, source, attributes);
        for (int i = 0; i < paths.size(); i++)
            StandInNav.createSR(StandInNav.pid(link), roles.get(i), semantics.get(i), paths.get(i));
        return link;
    }

    /** A link of the class owned by the source, with one semantic relation through each path (of instances or references). */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static INavBusObject createPLMConnectionBetweenPaths(Context context, IBLParameters bl,
            IPLMDictionaryPublicClassItf linkClass, IPLMDictionaryPublicInterfaceItf linkInterface,
            List<IPLMDictionaryPublicInterfaceItf> interfaces, INavBusObject source,
            Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, Object unused,
            List<? extends List<? extends INavBus>> paths, List<String> semantics, List<String> roles) throws CommonWebException {
        return createPLMConnectionBetweenPathsOfInstances(context, bl, linkClass, linkInterface, interfaces, source, attributes, unused,
                (List) paths, semantics, roles);
    }

    /** A link of the class owned by the source, with one semantic relation through each path; an element held by another service is kept by its physical id. */
    public static INavBusObject createPLMConnectionBetweenPathsWithCrossServiceSRSupport(Context context, IBLParameters bl,
            IPLMDictionaryPublicClassItf linkClass, IPLMDictionaryPublicInterfaceItf linkInterface, List<?> interfaces, INavBusObject source,
            Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes, Object unused, List<? extends List<? extends IUniversalNavBus>> paths,
            List<String> semantics, List<String> roles) throws CommonWebException {
        INavBusObject link = createLinkObject(linkClass, linkInterface, interfaces, source, attributes);
        MdAuthoringBaseServices.CreateSRsWithPaths(context, link, paths, semantics, roles);
        return link;
    }

    /** For each owner, a link of the class without semantic relations. */
    public static List<INavBusObject> createPLMConnectionsWithoutSRs(Context context, IBLParameters bl,
            IPLMDictionaryPublicClassItf linkClass, IPLMDictionaryPublicInterfaceItf linkInterface,
            List<IPLMDictionaryPublicInterfaceItf> interfaces, List<INavBusObject> owners,
            List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attributes, Object unused) throws CommonWebException {
        return createBOsWithNODelegationFromType(context, bl, linkClass, linkInterface, interfaces, owners, attributes, unused);
    }

    /** For each owner, a link of the class without semantic relations. */
    public static List<INavBusObject> createBOsWithNODelegationFromType(Context context, IBLParameters bl,
            IPLMDictionaryPublicClassItf linkClass, IPLMDictionaryPublicInterfaceItf linkInterface,
            List<?> interfaces, List<INavBusObject> owners,
            List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attributes, Object unused) throws CommonWebException {
        List<INavBusObject> out = new ArrayList<>();
        for (int i = 0; i < owners.size(); i++)
            out.add(createLinkObject(linkClass, linkInterface, interfaces, owners.get(i), attributes == null ? null : attributes.get(i)));
        return out;
    }

    private static INavBusObject createLinkObject(IPLMDictionaryPublicClassItf linkClass, IPLMDictionaryPublicInterfaceItf linkInterface,
            List<?> interfaces, INavBusObject owner,
            Hashtable<IPLMDictionaryPublicAttributeItf, Object> attributes) throws CommonWebException {
        if (linkClass == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No link class");
        StandInDatabase.Obj link = createLink(linkClass.getName(), owner);
        if (linkInterface != null)
            link.interfaces.add(linkInterface.getName());
        if (interfaces != null)
            for (Object itf : interfaces) // interfaces or their names
                if (itf != null)
                    link.interfaces.add(itf instanceof IPLMDictionaryPublicInterfaceItf ? ((IPLMDictionaryPublicInterfaceItf) itf).getName() : String.valueOf(itf));
        if (attributes != null)
            for (Map.Entry<IPLMDictionaryPublicAttributeItf, Object> e : attributes.entrySet())
                link.attributes.put(e.getKey().getName(), String.valueOf(e.getValue()));
        return (INavBusObject) StandInNav.bus(link.id);
    }

    /** A new link object of this type, owned by the owner through the owner relationship. */
    static StandInDatabase.Obj createLink(String type, INavBus owner) throws CommonWebException {
        String ownerId = StandInNav.pid(owner);
        StandInDatabase.Obj ownerObj = StandInNav.db().find(ownerId);
        if (ownerObj == null)
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "No owner '" + ownerId + "'");
        StandInDatabase.Obj link = StandInNav.db().createObject(type, StandInDatabase.newId(), "", ownerObj.vault, "");
        try {
            StandInNav.db().connect(OWNER_REL, ownerObj.id, link.id);
        } catch (MatrixException e) {
            throw new CommonWebException(e);
        }
        return link;
    }

    private static void createSR(INavBusObject link, String role, String semantics, IUniversalNavBus target) throws CommonWebException {
        if (target instanceof INavBus)
            StandInNav.createSR(StandInNav.pid(link), role, semantics, java.util.Collections.singletonList((INavBus) target));
        else if (target instanceof IRemoteOxIdentifiable) {
            StandInDatabase.PathRec p = StandInNav.db().createPath(StandInNav.SR, StandInNav.pid(link),
                    java.util.Collections.singletonList(((IRemoteOxIdentifiable) target).getRemoteOxid().getPhysicalid()));
            p.attributes.put("role", role);
            p.attributes.put("semantics", semantics);
        } else
            throw new CommonWebException(CommonWebException.badInput_ErrorCode, "Target is no handle");
    }
}
