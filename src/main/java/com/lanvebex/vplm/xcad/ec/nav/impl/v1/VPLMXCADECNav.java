/*
 * Answers questions about embedded components through database selects of one selectable on a list
 * of ids. isEC reads the embedded flag, and isECorVP sorts flagged ids into virtual parts and
 * components by whether any object linked to them by XCADComposition is itself flagged. The
 * product queries follow XCADComposition forward: product to components, then component to the
 * virtual parts it completes. GetProductsFromECs follows it backward, recursing through flagged
 * composers until it reaches unflagged objects, which it takes as products. Every result map is a
 * LinkedHashMap, so keys keep the order of the given ids.
 */
package com.lanvebex.vplm.xcad.ec.nav.impl.v1;

import com.lanvebex.vplm.xcad.ec.nav.interfaces.IVPLMXCADECNav;
import com.lanvebex.vplm.xcad.ec.nav.utility.VPLMXCADECException;
import com.lanvebex.vplm.xcad.ec.nav.utility.VPLMXCADECException.ExceptionType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Navigation of the embedded components. An embedded component, and a virtual part completed with
 * components, carries XCADEmbeddedCmp.V_IsEmbeddedComponent = true. XCADComposition links go from
 * the product holding the CAD file to its components, and from the components to the virtual part
 * they complete.
 */
public class VPLMXCADECNav implements IVPLMXCADECNav {

    private static final String SEL_IS_EC = "attribute[XCADEmbeddedCmp.V_IsEmbeddedComponent]";
    private static final String SEL_COMPOSED = "from[XCADComposition].to.physicalid";
    private static final String SEL_COMPOSERS = "to[XCADComposition].from.physicalid";

    /** The values of one selectable on each of the objects, keyed by the ids as provided. */
    private Map<String, List<String>> select(Context context, List<String> oids, String selectable) throws VPLMXCADECException {
        // A null list is refused before any database call; an empty list still goes to the select
        // and yields an empty map.
        if (oids == null) {
            throw new VPLMXCADECException("No ids given", ExceptionType.INVALID_PARAMETER);
        }
        Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
        try {
            String[] ids = oids.toArray(new String[oids.size()]);
            // All ids go in one query, and the loop pairs the i-th answer with ids[i]. A repeated
            // id gives a single key holding the later answer.
            BusinessObjectWithSelectList list = BusinessObject.getSelectBusinessObjectData(context, ids, new StringList(selectable));
            for (int i = 0; i < ids.length; i++) {
                values.put(ids[i], list.getElement(i).getSelectDataList(selectable));
            }
        } catch (MatrixException e) {
            // Database failures are reported as INVALID_PARAMETER.
            throw new VPLMXCADECException(e.getMessage(), ExceptionType.INVALID_PARAMETER);
        }
        return values;
    }

    public Map<String, Boolean> isEC(Context context, List<String> oids) throws VPLMXCADECException {
        Map<String, Boolean> result = new LinkedHashMap<String, Boolean>();
        for (Map.Entry<String, List<String>> entry : select(context, oids, SEL_IS_EC).entrySet()) {
            // The flag can come back with several values or none; any value equal to "true"
            // ignoring case, such as "TRUE", makes it true, and an empty list gives false.
            result.put(entry.getKey(), entry.getValue().stream().anyMatch(v -> "true".equalsIgnoreCase(v)));
        }
        return result;
    }

    /** Ids that are no embedded component are left out. */
    public Map<String, String> isECorVP(Context context, List<String> oids) throws VPLMXCADECException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        Map<String, Boolean> ecs = isEC(context, oids);
        Map<String, List<String>> composers = select(context, oids, SEL_COMPOSERS);
        for (String oid : oids) {
            if (ecs.get(oid)) {
                // a virtual part is completed by components linked to it
                boolean vp = isEC(context, composers.get(oid)).containsValue(Boolean.TRUE);
                result.put(oid, vp ? sVirtualPartType : sEmbeddedComponentType);
            }
        }
        return result;
    }

    public Map<String, List<String>> GetECsFromProducts(Context context, List<String> oids) throws VPLMXCADECException {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, Map<String, List<String>>> entry : GetECsAndVPsFromProducts(context, oids).entrySet()) {
            // Keeps only the component list of each product and drops its virtual parts.
            result.put(entry.getKey(), entry.getValue().get(sECMap));
        }
        return result;
    }

    public Map<String, Map<String, List<String>>> GetECsAndVPsFromProducts(Context context, List<String> oids) throws VPLMXCADECException {
        Map<String, Map<String, List<String>>> result = new LinkedHashMap<String, Map<String, List<String>>>();
        for (Map.Entry<String, List<String>> product : select(context, oids, SEL_COMPOSED).entrySet()) {
            List<String> ecList = new ArrayList<String>();
            List<String> vpList = new ArrayList<String>();
            for (Map.Entry<String, String> ec : isECorVP(context, product.getValue()).entrySet()) {
                // Only the product's components are examined: a virtual part linked directly to
                // the product is not listed. The contains check keeps each component once and
                // skips a repeated virtual-part lookup.
                if (sEmbeddedComponentType.equals(ec.getValue()) && !ecList.contains(ec.getKey())) {
                    ecList.add(ec.getKey());
                    // the virtual parts this component completes
                    List<String> composed = select(context, List.of(ec.getKey()), SEL_COMPOSED).get(ec.getKey());
                    // Virtual parts are gathered across all components of the product, each kept
                    // once in the order first found.
                    for (Map.Entry<String, String> vp : isECorVP(context, composed).entrySet()) {
                        if (sVirtualPartType.equals(vp.getValue()) && !vpList.contains(vp.getKey())) {
                            vpList.add(vp.getKey());
                        }
                    }
                }
            }
            // Each product maps to two lists, keyed sECMap and sVPMap; both are empty when the
            // product has no components.
            Map<String, List<String>> lists = new HashMap<String, List<String>>();
            lists.put(sECMap, ecList);
            lists.put(sVPMap, vpList);
            result.put(product.getKey(), lists);
        }
        return result;
    }

    /** The first product of each component, an empty string when it has none. */
    public Map<String, String> GetProductFromECs(Context context, List<String> oids) throws VPLMXCADECException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        for (Map.Entry<String, List<String>> entry : GetProductsFromECs(context, oids).entrySet()) {
            // The first product follows the order of the composer list that GetProductsFromECs
            // builds.
            result.put(entry.getKey(), entry.getValue().isEmpty() ? "" : entry.getValue().get(0));
        }
        return result;
    }

    /** The products linked to each component; those of a virtual part are the products of its components. */
    public Map<String, List<String>> GetProductsFromECs(Context context, List<String> oids) throws VPLMXCADECException {
        Map<String, List<String>> result = new LinkedHashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> entry : select(context, oids, SEL_COMPOSERS).entrySet()) {
            List<String> products = new ArrayList<String>();
            Map<String, Boolean> composerIsEC = isEC(context, entry.getValue());
            for (String composer : entry.getValue()) {
                // A flagged composer is followed recursively; an unflagged one is taken as a
                // product. Example: V composed from C, C composed from P: V's composer C is
                // flagged, so the recursion on C answers [P].
                List<String> found = composerIsEC.get(composer) ? GetProductsFromECs(context, List.of(composer)).get(composer) : List.of(composer);
                for (String product : found) {
                    // The same product reached through several composers is listed once, in
                    // first-found order.
                    if (!products.contains(product)) {
                        products.add(product);
                    }
                }
            }
            result.put(entry.getKey(), products);
        }
        return result;
    }
}
