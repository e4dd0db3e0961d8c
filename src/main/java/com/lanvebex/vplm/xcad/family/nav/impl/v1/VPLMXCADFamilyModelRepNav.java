/*
 * Reads family model reps and their items through XCADItem relationships. select fetches one
 * selectable per object, and itemLinks turns a model's relationship ids into rows carrying the
 * item id and the active flag. Most public methods reshape that row list; getFamilyModel and
 * isFamilyItem instead go from an item to its model through to[XCADItem]. areItemsIdStable
 * compares physical ids of objects instead of following links. Results keep link order or the
 * order of the given ids.
 */
package com.lanvebex.vplm.xcad.family.nav.impl.v1;

import com.lanvebex.vplm.xcad.family.nav.interfaces.IVPLMXCADFamilyModelRepNav;
import com.lanvebex.vplm.xcad.family.nav.utility.VPLMXCADFamilyModelerException;
import com.lanvebex.vplm.xcad.family.nav.utility.VPLMXCADFamilyModelerException.ExceptionType;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Navigation of the family model representations. The model rep is linked to each of its items by
 * an XCADItem relationship, whose attribute XCADItem.Is_ActiveItem ("true" or "TRUE") marks the
 * active item.
 */
public class VPLMXCADFamilyModelRepNav implements IVPLMXCADFamilyModelRepNav {

    protected static final String SEL_ITEM_LINKS = "from[XCADItem].id";
    protected static final String SEL_FAMILY_MODELS = "to[XCADItem].from.physicalid";
    /**
     * These two selectables are read on the relationship rows returned by itemLinks, not on
     * business objects.
     */
    protected static final String SEL_ITEM = "to.physicalid";
    protected static final String SEL_IS_ACTIVE = "attribute[XCADItem.Is_ActiveItem]";

    /** The values of one selectable on each object. */
    private Map<String, StringList> select(Context context, List<String> oids, String selectable) throws VPLMXCADFamilyModelerException {
        Map<String, StringList> values = new LinkedHashMap<String, StringList>();
        try {
            // Makes one database call per id; a repeated id keeps its later answer.
            for (int i = 0; i < oids.size(); i++) {
                values.put(oids.get(i), BusinessObject.getSelectBusinessObjectData(context, new String[] { oids.get(i) },
                        new StringList(selectable)).getElement(0).getSelectDataList(selectable));
            }
        } catch (MatrixException e) {
            // A failure on any id aborts the whole map and is reported as INVALID_PARAMETER.
            throw new VPLMXCADFamilyModelerException(e.getMessage(), ExceptionType.INVALID_PARAMETER);
        }
        return values;
    }

    /** The XCADItem links of the family model, with their item and active flag. */
    private RelationshipWithSelectList itemLinks(Context context, String idFamilyModel) throws VPLMXCADFamilyModelerException {
        if (idFamilyModel == null) {
            throw new VPLMXCADFamilyModelerException("No family model given", ExceptionType.INVALID_PARAMETER);
        }
        // A null id is refused just above before any query; here the model's relationship ids are
        // read, then their rows fetched in one call.
        StringList relIds = select(context, List.of(idFamilyModel), SEL_ITEM_LINKS).get(idFamilyModel);
        StringList selects = new StringList(new String[] { SEL_ITEM, SEL_IS_ACTIVE });
        try {
            return matrix.db.Relationship.getSelectRelationshipData(context, relIds.toArray(new String[relIds.size()]), selects);
        } catch (MatrixException e) {
            // Failures reading the relationships are reported as INVALID_DATA, unlike the select
            // failures above.
            throw new VPLMXCADFamilyModelerException(e.getMessage(), ExceptionType.INVALID_DATA);
        }
    }

    public Set<String> getItems(Context context, String idFamilyModel) throws VPLMXCADFamilyModelerException {
        // Items linked more than once are merged, keeping first-link order.
        return new LinkedHashSet<String>(getItemsWithRel(context, idFamilyModel).values());
    }

    /** An empty string when no item is active. */
    public String getActiveItem(Context context, String idFamilyModel) throws VPLMXCADFamilyModelerException {
        for (RelationshipWithSelect link : itemLinks(context, idFamilyModel)) {
            // The first link whose flag equals "true" ignoring case wins, and any later active
            // link is ignored.
            if ("true".equalsIgnoreCase(link.getSelectData(SEL_IS_ACTIVE))) {
                return link.getSelectData(SEL_ITEM);
            }
        }
        return "";
    }

    public String getFamilyModel(Context context, String oid) throws VPLMXCADFamilyModelerException {
        StringList models = select(context, List.of(oid), SEL_FAMILY_MODELS).get(oid);
        // An item linked to several models answers the first; an unlinked one answers an empty
        // string.
        return models.isEmpty() ? "" : models.get(0);
    }

    /** Keyed by the XCADItem relationship id, the item id as value (as setActiveFamilyItem reads it). */
    public Map<String, String> getItemsWithRel(Context context, String oid) throws VPLMXCADFamilyModelerException {
        Map<String, String> items = new LinkedHashMap<String, String>();
        for (RelationshipWithSelect link : itemLinks(context, oid)) {
            // Keys come from link.getName(); two links with the same key keep the later item.
            items.put(link.getName(), link.getSelectData(SEL_ITEM));
        }
        return items;
    }

    /** For each item: the id of its XCADItem relationship and its active flag. */
    public Map<String, Map<String, String>> getItemsWithInfos(Context context, String idFamilyModel) throws VPLMXCADFamilyModelerException {
        Map<String, Map<String, String>> items = new LinkedHashMap<String, Map<String, String>>();
        for (RelationshipWithSelect link : itemLinks(context, idFamilyModel)) {
            Map<String, String> infos = new HashMap<String, String>();
            // Rows are keyed by item id, so an item linked twice keeps the details of its later
            // link.
            infos.put("id[connection]", link.getName());
            infos.put(SEL_IS_ACTIVE, link.getSelectData(SEL_IS_ACTIVE));
            items.put(link.getSelectData(SEL_ITEM), infos);
        }
        return items;
    }

    public Map<String, Boolean> isFamilyItem(Context context, List<String> ids) throws VPLMXCADFamilyModelerException {
        Map<String, Boolean> result = new LinkedHashMap<String, Boolean>();
        for (Map.Entry<String, StringList> entry : select(context, ids, SEL_FAMILY_MODELS).entrySet()) {
            // True when at least one model is linked to the object through XCADItem.
            result.put(entry.getKey(), !entry.getValue().isEmpty());
        }
        return result;
    }

    /** Keyed by the object id: stable when the historical id still names that same object. */
    public Map<String, Boolean> areItemsIdStable(Context context, Map<String, String> kvIds) throws VPLMXCADFamilyModelerException {
        Map<String, Boolean> result = new LinkedHashMap<String, Boolean>();
        try {
            for (Map.Entry<String, String> entry : kvIds.entrySet()) {
                BusinessObject historical = new BusinessObject(entry.getKey());
                // Each key is the historical id and its value the current id; the result is keyed
                // by the current id. When the historical object does not exist, the physical ids
                // are never read and the answer is false. Two entries sharing a current id keep
                // the later answer.
                result.put(entry.getValue(), historical.exists(context)
                        && historical.getPhysicalId(context).equals(new BusinessObject(entry.getValue()).getPhysicalId(context)));
            }
        } catch (MatrixException e) {
            throw new VPLMXCADFamilyModelerException(e.getMessage(), ExceptionType.INVALID_PARAMETER);
        }
        return result;
    }
}
