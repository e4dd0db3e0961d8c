/*
 * Turns a product-structure occurrence tree into nested JSON for a web tree view, either downward
 * (getChildren) or upward where-used (getParents). Each request runs init, which opens a session
 * and resolves the root occurrence from a ';'-separated path of PLM ids or from a single id. The
 * root is then expanded through the subclass-supplied entity, the first-level expand nodes are
 * hung under it, and visitors decorate the tree with picture URLs, implement links and
 * connections. getMapFromOccurrence converts the result recursively. The access, session and root
 * fields are overwritten by every request, and complete closes the session at the end whether or
 * not init succeeded.
 */
package com.lanvebex.vplm.FLNavUI;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.vplm.FLNav.implementation.SAEOccurrence;
import com.lanvebex.vplm.FLNav.interfaces.ISAENavAccess;
import com.lanvebex.vplm.FLNav.interfaces.ISAENavEntity;
import com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence;
import com.lanvebex.vplm.FLNav.interfaces.ISAESession;
import com.lanvebex.vplm.FLNav.services.SAEDictionaryServices;
import com.lanvebex.vplm.FLNav.services.SAEOccurrenceServices;
import com.lanvebex.vplm.FLNav.services.SAEProvider;
import com.lanvebex.vplm.FLNav.services.SAETypeDefinition;
import com.lanvebex.vplm.FLNav.services.SAETypeServices;
import com.lanvebex.vplm.FLNav.utils.EnumerationIterator;
import com.lanvebex.vplm.FLNavUtils.FLDisplayNameFactory;
import com.lanvebex.vplm.FLNavUtils.FLPreferenceUtils;
import com.lanvebex.vplm.FLNavUtils.FLUIServices;
import com.lanvebex.vplm.FLNavUtils.FLUtils;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMxExpandNode;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.framework.ui.UINavigatorUtil;
import com.matrixone.apps.framework.ui.UIUtil;
import com.matrixone.json.JSONArray;
import com.matrixone.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Environment;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Base class of the web tree services building JSON structures from occurrences.
 */
public abstract class SAEWebTreeServiceBase
{

    /**
     * Key shared by occurrence user data and the JSON output; a node carrying it is never marked
     * as a leaf.
     */
    protected static final String   ImplementLinkKey  = "relation";
    
    /**
     * Direction of implement links to fetch; the lowercased constant name becomes the value stored
     * under ImplementLinkKey, e.g. "implementing".
     */
    protected static enum ImplementLinkType {IMPLEMENTING, IMPLEMENTED };
    
    /**
     * Set by init on every request and read by the visitors and the JSON conversion.
     */
    private ISAENavAccess          _access        = null;
    /**
     * Opened in init and closed in complete; the picture visitor takes its context to call
     * getImage.
     */
    private ISAESession            _session       = null;
    /**
     * Root occurrence of the current request; getOccurrenceTree attaches expanded children
     * directly to it.
     */
    private ISAEOccurrence         _root          = null;
    /**
     * Created lazily for the first converted node and then reused for the lifetime of this
     * instance.
     */
    private FLDisplayNameFactory   _nameFactory   = null;
    
    
    /**
     * Get the instance of {@link ISAENavEntity} to be used in operations 
     * involving the entity access.
     * @param session (type {@link ISAESession}) the ongoing session.
     * @return (type {@link ISAENavEntity}) the proper entity interface.
     */
    protected abstract ISAENavEntity getEntity(ISAESession session);
    
    /**
     * Gives the visitors the access set by the last init, so they can map PLM ids to object ids.
     */
    public ISAENavAccess getAccess()
    {
    	return _access; 
    }
    
    public ISAESession getSession()
    {
    	return _session;
    }
    
    /**
     * Get the children of the selected node.
     * @param context (type {@link Context})
     * @param args (type Array of {@link String})
     * @return A JSONObject corresponding to children. 
     */
    public JSONObject getChildren(Context context, String[] args)
    {
        // Returned as null when init fails, no entity is available, expansion throws, or
        // getMapFromOccurrence filters out the root itself.
        JSONObject root = null;
        
        Map<String, ?> argv = FLUtils.unpackArgs(args);
        // A missing or non-numeric depth falls back to 1; depth 0 returns the root alone without
        // expanding.
        int depth = parseInt(FLUtils.toString(argv.get("depth")), 1 /* default */);
        List<String> options = null;

        // Options arrive as a comma-separated list such as "rep,connections"; when present they
        // fully replace the user preferences below, so an option left out is off even if its
        // preference is on.
        if (argv.containsKey("options")) {
            options = Arrays.asList(FLUtils.toString(argv.get("options")).split(","));
        }
        
        if(init(context, argv) == true)
        {
            ISAEOccurrence crt = null;
            
            // The PLM identifier of the root's reference is what expand takes.
            String id = _root.getReference().getPLMIdentifier();
            ISAENavEntity entity = getEntity(_session);
            if(entity != null)
            {
                PLMxJExpandSet eset = null;
                // Collects expansion flags; it also decides later whether picture URLs are looked
                // up.
                EnumSet<ISAENavEntity.ExpandOptions> repOptions = EnumSet.noneOf(ISAENavEntity.ExpandOptions.class);
                try
                {
                    // Depth 0 rebuilds the occurrence from the PLM id instead of reusing _root, so
                    // no children are attached and repOptions stays empty.
                    if(depth == 0)
                    {
                        crt = SAEOccurrenceServices.getOccurrenceFromPLMID(_access, id);
                    }
                    else
                    {
                        if((options != null && options.contains("flowtype")) ||
                           (options == null && FLPreferenceUtils.getPreferenceAsBoolean(context, "StructureViewWithFlowType")))
                        {
                            repOptions.add(ISAENavEntity.ExpandOptions.FlowAndSystemType);
                        }
                        if((options != null && options.contains("rep")) ||
                                (options == null && FLPreferenceUtils.getPreferenceAsBoolean(context, "StructureViewWithRep")))
                        {
                            repOptions.add(ISAENavEntity.ExpandOptions.Representation);
                        }
                        
                        // getOccurrenceTree attaches the direct children of the expand set root
                        // under _root and returns _root, or null if building a child fails.
                        eset = entity.expand(id, depth, repOptions);
                        crt = getOccurrenceTree(eset, _root);
                    }
                }
                catch(PLMxModelerException ex)
                {
                    // The exception is only printed; crt stays null and the method returns null
                    // after closing the session.
                    ex.printStackTrace();
                }
                if(crt != null)
                {
                    // Picture URLs are looked up only when representations were included in the
                    // expansion.
                    if (repOptions.contains(ISAENavEntity.ExpandOptions.Representation))
                    {
                        crt.accept(new SAEPictureVisitor(this));
                    }
                    
                    // Implement Links
                	if ((options != null && options.contains("implementlinks")) ||
                        (options == null && FLPreferenceUtils.getPreferenceAsBoolean(context, "StructureGraphWithImplementLinks"))) {
                        // Implement links are expanded down to the same depth as the structure;
                        // with depth 0 the visitor's counter becomes 1 at the root, which exceeds
                        // 0, so it returns false at once.
                        crt.accept(new SAEExpandImplementVisitor(_access, depth, ImplementLinkType.IMPLEMENTING));
                    }
                    
                    if (options != null && options.contains("connections")) {
                        // connections are only added when explicitly requested in the options
                        String[] types = { "RFLPLMFunctional/RFLPLMFunctionalConnection", 
                                           "RFLVPMLogical/RFLVPMLogicalConnection" };
                        // Only functional and logical connection types are kept; the visitor drops
                        // any other connection type of a reference.
                        crt.accept(new SAEConnectionVisitor(_access, Arrays.asList(types)));
                    } 
                    
                    // Conversion starts at the request depth and lowers it by one per level, which
                    // drives the leaf flag.
                    root = getMapFromOccurrence(context, crt, depth);
                }
            }
        }

        
        // Runs on every path, including a failed init, so an opened session is closed before
        // returning.
        complete();
        return root;
    }
    
    /**
     * Get the parents where used of the selected node.
     * @param context (type {@link Context})
     * @param args (type Array of {@link String})
     * @return A JSONObject corresponding to parents. 
     */
    public JSONObject getParents(Context context, String[] args)
    {
        JSONObject root = null;
        
        Map<String, ?> argv = FLUtils.unpackArgs(args);
        // Unlike getChildren, depth has no default here, so callers must pass a numeric depth.
        int depth = Integer.parseInt(FLUtils.toString(argv.get("depth")));
        
        if(init(context, argv) == true)
        {
            ISAEOccurrence crt = null;
            
                String id = _root.getReference().getPLMIdentifier();
                ISAENavEntity entity = getEntity(_session);
                if(entity != null) {
                    PLMxJExpandSet eset = null;
                try {
                        if(depth == 0) {
                            crt = SAEOccurrenceServices.getOccurrenceFromPLMID(_access, id);
                        } else {
                            // whereUsed walks toward parents, yet the nodes are attached under
                            // _root just as in getChildren, so the JSON shows parents as children
                            // of the selected node.
                            eset = entity.whereUsed(id, depth);
                            crt = getOccurrenceTree(eset, _root);
                        }
                    } catch(PLMxModelerException ex) {
                        ex.printStackTrace();
                    }
                    if(crt != null) {
                        // Pictures depend only on the preference here, since parents take no
                        // options argument.
                        if (FLPreferenceUtils.getPreferenceAsBoolean(context, "StructureViewWithRep")) {
                            crt.accept(new SAEPictureVisitor(this));
                        }
                        root = getMapFromOccurrence(context, crt, depth);
                    }
                }
        }

        complete();
        return root;
    }
    
    /**
     * Looks up a picture URL for one object whose object id is passed under "id", returning
     * {"image": url} or null; SAEPictureVisitor also calls it for every visited occurrence.
     */
    public JSONObject getImage(Context context, String[] args)
    {
        String id = null;
        JSONObject result = null;

        Map<String, ?> argv = FLUtils.unpackArgs(args);
        // An empty or missing id returns null without touching the database.
        if ((id = FLUtils.toString(argv.get("id"))) != null && !id.isEmpty()) {
	        DomainObject obj = null;
	        try {
	        	obj = new DomainObject(id);
	            // The type is converted to its PLM type so it can be classified as functional or
	            // logical; any other type leaves both patterns null and yields no image.
	            String type = SAETypeServices.convertToPLMType(obj.getType(context));
	            String relationship = null, picture = null;
	            StringList selects = new StringList();
	            selects.add("to.id");
	
	            if (SAETypeServices.isFunctionalType(type)) {
	                relationship = SAETypeDefinition.FunctionalRepPicture.ReferenceDataType();
	                picture = SAETypeDefinition.FunctionalRep.InstanceDataType();
	            } else if (SAETypeServices.isLogicalType(type)) {
	                relationship = SAETypeDefinition.LogicalRepPicture.ReferenceDataType();
	                picture = SAETypeDefinition.LogicalRep.InstanceDataType();
	            }
	            if (relationship != null && picture != null) {
	
	                // Follows one level from this object with a limit of one result, selecting
	                // "to.id"; the first row's to.id is taken as the picture object id.
	                MapList pictures = obj.getRelatedObjects(context, picture,
	                        relationship, selects, selects, false, true, (short) 1, "", "", 1);
	                if ((pictures != null) && !pictures.isEmpty()) {
	                    Map p = (Map) pictures.get(0);
	                    String pid = (String) p.get("to.id");
	                    if (pid != null) {
	                        result = new JSONObject();
	                        // Relative URL, e.g. "../sae/emxSAEImageView.jsp?objectId=" followed
	                        // by the picture id.
	                        result.put("image", "../sae/emxSAEImageView.jsp?objectId=" + pid);
	                    }
	                }
	            }
	        } catch(Exception ex) {
	        	// Any failure is printed and null is returned, so the caller simply gets no image.
	        	ex.printStackTrace();
	        }
        }

        return result;
    }

    //
    // Private helper methods
    //
    
    private static int parseInt(String value, int defaultValue) {
        // Used for the optional depth; a null or non-numeric value such as "abc" yields
        // defaultValue.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * Joins the PLM ids of a path with ';', e.g. ids A, B, C give "A;B;C"; a null path gives ""
     * rather than null, so getMapFromOccurrence always writes a path.
     */
    private static String pathToString(PLMxEntityDef[] path) {
        StringBuffer buffer = new StringBuffer();

        if (path != null) {
            for (PLMxEntityDef item : path) {
                if (buffer.length() > 0 ) {
                    buffer.append(';');
                }
                buffer.append(item.getPLMIdentifier());
            }
        }

        return buffer.toString();
    }

    /**
     * Inverse of pathToString: resolves each ';'-separated id through access; if any id fails, the
     * whole path is rejected with null rather than shortened.
     */
    private static PLMxEntityDef[] stringToPath(ISAENavAccess access, String path) 
    {
        PLMxEntityDef[] result = null;
        
        String[] plmids = path.split(";");
        List<PLMxEntityDef> list = new ArrayList<PLMxEntityDef>();
        for(String id : plmids) {
            try {
                list.add(access.getEntity(id));
            } catch (PLMxModelerException ex) {
                return null;
            }
        }
        result = list.toArray(new PLMxEntityDef[list.size()]);
        
        return result;
    }

    /**
     * Appends the display string of one named attribute when the type's public attribute
     * definitions include that name and the entity has a value; empty strings are skipped, and the
     * returned flag tells whether anything was appended.
     */
    private static boolean appendAttribute(Context context, JSONArray list, String name,
            List<IPLMDictionaryPublicAttributeItf> itfs, Map<String, Object> attrs)
    {
        boolean result = false;
        IPLMDictionaryPublicAttributeItf attrItf = null;
        Object value = attrs.get(name);
        
        // Linear search by exact name; the first matching definition wins.
        for(IPLMDictionaryPublicAttributeItf itf : itfs) {
            if(name.equals(itf.getName())) {
                attrItf = itf;
                break;
            }
        }
        if(attrItf != null && value != null) {
            String s = FLUIServices.getAttributeValueAsString(context, attrItf, value);
            if(!s.isEmpty()) {
                list.put(s);
                result = true;
            }
        }
        
        return result;
    }
    
    /**
     * Returns true only when access, session and root were all obtained; a modeler exception is
     * printed and reported as false.
     */
    private boolean init(Context context, Map<String, ?> argv)
    {
        boolean res = false;

        try {
            this._access = SAEProvider.getAccess(context);
            this._session = _access.getSession();
            // The session opened here must be closed through complete by the caller.
            _session.open(false);

            // The incoming id is mapped to a PLM id, which is used only when no path is given.
            String id = _access.getPLMID(FLUtils.toString(argv.get("id")));
            String path = FLUtils.toString(argv.get("path"));
            // A path argument takes precedence over the id; the literal text "null", in any letter
            // case, counts as no path.
            if (path != null && !path.isEmpty() && !"null".equalsIgnoreCase(path)) {
                PLMxEntityDef[] defs = stringToPath(_access, path);   

                if (defs != null && defs.length > 0) {
                    // The resolved entities are turned into the occurrence found along that path.
                    _root = SAEOccurrenceServices.getOccurrenceFromPath(_access, defs);
                }
            } else {
                _root = SAEOccurrenceServices.getOccurrenceFromPLMID(_access, id);
            }
        } catch(PLMxModelerException mex) {
            mex.printStackTrace();
            return false;
        }

        res = (_access != null && _session != null && _root != null);
        
        return res;
    }
    
    /**
     * Checks for null and for an open session, so it can run after a failed init as well.
     */
    private void complete()
    {
        if(_session != null && _session.isOpened()) {
            _session.close();
        }
    }
    
    /**
     * Builds one level: each direct child of the expand set root becomes an occurrence created
     * with parent as its parent and is added to _root, which both callers pass as parent. A null
     * set or null root returns parent unchanged; a modeler exception returns null while children
     * already added stay attached.
     */
    private ISAEOccurrence getOccurrenceTree(PLMxJExpandSet set, 
            ISAEOccurrence parent)
    {
        if (set != null) {
            IPLMxExpandNode node = (IPLMxExpandNode) set.getRoot();
            if (node != null) {
                // Children are ordered by the V_TreeOrder attribute of their relationship; when
                // sorting yields null, the unsorted children enumeration is used instead.
                Iterator<?> children = node.getChildrenSorted("V_TreeOrder", IPLMxExpandNode.SortOn.RELATIONSHIP);
                if (children == null) {
                    children = EnumerationIterator.getIterator(node.getChildren());
                }
                
                if (children != null) {
                    SAEOccurrence tmp = (SAEOccurrence) _root;

                    try {
                        while(children.hasNext()) {
                            ISAEOccurrence o = SAEOccurrenceServices
                                    .getOccurrenceFromExpandNode(_access, (IPLMxExpandNode) children.next(), parent);
                            tmp.addChild(o);
                        }
                    } catch (PLMxModelerException ex) {
                        ex.printStackTrace();
                        parent = null;
                    }
                }
            }
        }

        return parent;
    }

    /**
     * Recursively turns an occurrence and its children into JSON, lowering depth by one per level.
     * It returns null for a null node, for a representation that is a main view or a picture, and
     * on a MatrixException; the parent then skips that child.
     */
    private JSONObject getMapFromOccurrence(Context context, ISAEOccurrence node, int depth)
    {
        JSONObject root = null;
        
        if (node != null) {
            JSONObject jchild = null;
            
            PLMxEntityDef entity = node.getReference();
            // Non-representation references always pass; representations pass only if they are
            // neither main view nor picture.
            if (entity != null && 
                    (!(entity instanceof PLMxRepresentationEntity) ||
                            (!SAETypeServices.isMainView(_session, (PLMxRepresentationEntity) entity) && 
                            !SAETypeServices.isPicture(_session, (PLMxRepresentationEntity) entity)))) {
                
                if (_nameFactory == null) {
                    _nameFactory = new FLDisplayNameFactory(context);
                }
                
                PLMxEntityDef instance = node.getInstance();
                SAETypeDefinition definition = SAETypeServices
                        .getTypeDefinitionFromPLMID(entity.getPLMIdentifier());
                JSONArray jchildren = null;
                JSONArray jattrList = null;
                
                String path_ = pathToString(node.getPath());
                String relationship = (String) node.getUserData(ImplementLinkKey);
                // The JSON id is the object id of the reference, while relId is the PLM id of the
                // instance, or "" for a node without an instance.
                String id_ = _access.getM1ID(entity.getPLMIdentifier());
                String image = (String) node.getUserData("image");
                String icon = null;
                String className = "";
                
                try {
                    root = new JSONObject();
                    root.put("id", id_);
                    root.put("name", _nameFactory.getDisplayName(node));
                    root.put("relId", (instance != null ? instance.getPLMIdentifier() : ""));
                    if (path_ != null) {
                        root.put("path", path_);
                    }
                    if (relationship != null) {
                        root.put(ImplementLinkKey,  relationship);
                    }
                    if (image != null) {
                        root.put("image",  image);
                    }
                    // className starts as the modeler name of the type; e.g. a modeler "M" on a
                    // representation node gives "M representation", and without a definition it is
                    // "" or " representation".
                    if (definition != null) {
                        className = definition.Modeler();
                        // The context menu is offered only when the environment value
                        // SAEStructureGraphAuthoring is set and the reference type is functional
                        // or logical; the function name is "get" plus the reference name plus
                        // "Menu", repeated after '#'.
                        if (UIUtil.isNotNullAndNotEmpty(Environment.getValue(context, "SAEStructureGraphAuthoring"))) {
                            if ((SAETypeServices.isFunctionalType(definition.ReferencePLMType()) || 
                                 SAETypeServices.isLogicalType(definition.ReferencePLMType()))) {
                                String functionName = "get" + definition.Reference() + "Menu";
                                root.put("contextMenu", "emxSAEContextMenu.jsp?menu=" + definition.ReferenceSymbolicType() + "RMB" + "&function="
                                        + functionName + "#" + functionName);
                            }
                        }
                    }

                    if (node.isRepresentation()) {
                        className = className + " representation";
                    }
                    
                    root.put("className", className);

                    // icon management
                    try {
                        // Icon lookup failures are ignored; an icon is written only for a
                        // non-empty file name, prefixed with "../common/images/".
                        icon = UINavigatorUtil.getTypeIconProperty(context, SAETypeServices.convertToM1Type(entity.getPLMType()));	
                    } catch (Exception e) {
                        icon = null;
                    }

                    if (icon != null && !icon.isEmpty()) {
                        root.put("icon", "../common/images/" + icon); 
                    }
                    
                    List<IPLMDictionaryPublicAttributeItf> itfs = null;
                    Hashtable<String, Object> attrs = null;
                    
                    // V_Name and V_description of the reference come first, then V_Direction of
                    // the instance, each only if defined for that type and not empty; the array is
                    // written only when non-empty.
                    jattrList = new JSONArray();
                    itfs = SAEDictionaryServices.getPublicAttributes(context, entity.getPLMType());
                    attrs = entity.getAttributes();
                    if(itfs != null && attrs != null) {
                         appendAttribute(context, jattrList, "V_Name", itfs, attrs);
                         appendAttribute(context, jattrList, "V_description", itfs, attrs);
                         
                         // Instance attributes are read only when the reference attributes were
                         // available, because this block sits inside the first check.
                         if (instance != null) {
                             itfs = SAEDictionaryServices.getPublicAttributes(context, instance.getPLMType());
                             attrs = instance.getAttributes();
                             if (itfs != null && attrs != null) {
                                 appendAttribute(context, jattrList, "V_Direction", itfs, attrs);
                             }
                         }
                    }

                    if(jattrList.length() > 0) {
                        root.put("attributes", jattrList);
                    }
                    
                    // Put the connections if any...
                    PLMxConnectionEntity[] cons = node.getConnections();
                    // Each connection becomes an object with "id" and, when it has semantic
                    // relations, "relations" listing the ';'-joined path of each relation.
                    if (cons != null && cons.length > 0) {
                        JSONObject jconnection = null;
                        PLMxSemanticRelation[] rels = null;
                        JSONArray relslist = null;
                        JSONArray conslist = new JSONArray();
                        for (PLMxConnectionEntity crtCon : cons) {
                            jconnection = new JSONObject();
                            jconnection.put("id", crtCon.getPLMIdentifier());
                            if ((rels = crtCon.getRelations()) != null && rels.length > 0) {
                                relslist = new JSONArray();
                                for (PLMxSemanticRelation rel : rels) {
                                    relslist.put(pathToString(rel.getPath()));
                                }
                                jconnection.put("relations", relslist);
                            }
                            conslist.put(jconnection);
                        }
                        root.put("connections", conslist);
                    }
                    
                    
                    // Each child is converted at depth-1 and filtered or failed children are
                    // skipped, but "children" is still written even if it ends up empty.
                    ISAEOccurrence[] children = node.getChildren();
                    if(children != null && children.length>0) {
                        jchildren = new JSONArray();
                        for (ISAEOccurrence crtChild : children) {
                            if ((jchild = getMapFromOccurrence(context, crtChild, depth-1)) != null) {
                                jchildren.put(jchild);
                            }
                        }
                        root.put("children", jchildren);
                    }
                    
                    // Determine if the node is a leaf or not...
                    if((jchildren == null || jchildren.length() == 0) &&
                        (relationship == null && 
                         (depth <= -1 || depth > 0 ))
                      )
                    {
                        // leaf is set when no child JSON was produced, the node carries no
                        // implement-link tag, and depth is not 0. With getChildren depth 1 the
                        // root gets depth 1 and its children depth 0, so a childless root is a
                        // leaf while childless children stay open for later expansion; with a
                        // negative depth every childless node is a leaf.
                        root.put("leaf", true);
                    }
                } catch (MatrixException e) {
                    // A MatrixException drops the whole node, including children already
                    // converted.
                    root = null;
                }
            }
        }
        
        return root;
    }
    
    /**
     * Stores a picture URL as user data "image" on each visited occurrence by calling getImage on
     * the owning service with that occurrence's object id; getMapFromOccurrence later copies it
     * into the JSON.
     */
    private static class SAEPictureVisitor extends ISAEOccurrence.ISAEOccurrenceVisitor
    {
        private SAEWebTreeServiceBase _service;
        
        public SAEPictureVisitor(SAEWebTreeServiceBase service)
        {
            this._service = service;    
        }

        /* (non-Javadoc)
         * @see com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence.ISAEOccurrenceVisitor#visit(com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence)
         */
        public boolean visit(ISAEOccurrence crt) 
        {
            if (crt != null && crt.getReference() != null) {
                // Feed the occurrence with its picture, if any
                String id_ = _service.getAccess().getM1ID(crt.getReference().getPLMIdentifier());
                String[] args = null;
                Map<String, String> argv = new HashMap<String, String>();
                JSONObject data = null;
                
                argv.put("id", id_);
                argv.put("action", "image");
                
                try {
                    // Arguments are packed in the same form a remote caller sends, so getImage is
                    // reused unchanged.
                    args = JPO.packArgs(argv);
                } catch (Exception ex) {
                    args = null;
                }
                
                // The context comes from the session opened by init, so this visitor must run
                // before complete.
                if ((data = _service.getImage(_service.getSession().getContext(), args)) != null) {
                    if (data.contains("image")) {
                        try {
                            String s = (String)data.get("image");	
                            if (s != null && !s.isEmpty()) {
                                    crt.setUserData("image", s);
                            }
                        } catch (Exception e) {
                            // We don't worry about the exception here...
                        }
                    }
                }
            }

            // Always continues the traversal, whether or not an image was found.
            return true;
        }
    }
    
    /**
     * Adds the implementing or implemented occurrences of each visited occurrence as extra
     * children tagged under ImplementLinkKey, within a depth limit.
     */
    private static class SAEExpandImplementVisitor extends ISAEOccurrence.ISAEOccurrenceVisitor
    {
        private ISAENavAccess _access;
        private int _maxDepth;
        /**
         * Current nesting level, raised in visit and lowered in leave.
         */
        private int _currentDepth = 0;
        private ImplementLinkType _type;

        public SAEExpandImplementVisitor(ISAENavAccess access, int maxDepth, ImplementLinkType linkType)
        {
            this._access = access;
            this._maxDepth = maxDepth;
            this._type = linkType;
        }
        
        /* (non-Javadoc)
         * @see com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence.ISAEOccurrenceVisitor#visit(com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence)
         */
        public boolean visit(ISAEOccurrence crt) 
        {
            // A negative maxDepth means no limit; otherwise, e.g. with maxDepth 2, the root (level
            // 1) and its children (level 2) are processed and grandchildren at level 3 get false.
            if (++this._currentDepth > this._maxDepth && this._maxDepth >= 0 ) {
                return false;
            }
            // Only occurrences with both a path and an instance are queried.
            if (crt != null && crt.getPath() != null && crt.getInstance() != null) {
                try {
                	List<ISAEOccurrence> occs = null;
                    switch(_type) {
                        case IMPLEMENTING:
                            occs = _access.getImplementingObjects(crt);
                            break;
                        case IMPLEMENTED:
                            occs = _access.getImplementedObjects(crt);
                            break;
                        default:
                            break;
                    }
                    if (occs != null) {
                        for (ISAEOccurrence occ : occs) {
                                // The tag is "implementing" or "implemented"; it keeps these nodes
                                // from being marked as leaves and becomes the "relation" value in
                                // the JSON.
                                occ.setUserData(ImplementLinkKey, _type.name().toLowerCase());
                            	((SAEOccurrence)crt).addChild(occ);
                        }
                    }
                } catch (PLMxModelerException ex) {
                	// A modeler exception stops descent below this occurrence.
                	return false;
                }
            }

            return true;
        }
        
        public void leave(ISAEOccurrence crt)
        {
            // Undoes the increment from visit when the traversal leaves an occurrence.
            --this._currentDepth;
        }
    }
    
    /**
     * Attaches to each non-representation occurrence the connections of its reference whose PLM
     * type is in the given list.
     */
    private static class SAEConnectionVisitor extends ISAEOccurrence.ISAEOccurrenceVisitor
    {
        private ISAENavAccess _access;
        private List<String> _types;
        
        public SAEConnectionVisitor(ISAENavAccess access, List<String> types)
        {
            this._access = access;
            this._types = types;
        }

        /* (non-Javadoc)
         * @see com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence.ISAEOccurrenceVisitor#visit(com.lanvebex.vplm.FLNav.interfaces.ISAEOccurrence)
         */
        public boolean visit(ISAEOccurrence crt)
        {
                if (crt != null && crt.getReference() != null) {
                    if (!crt.isRepresentation()) {
                        PLMxConnectionEntity[] cons = null;
                        try {
                            cons = _access.getConnections((PLMxReferenceEntity) crt.getReference());
                        } catch (PLMxModelerException e) {
                            cons = null;
                        }
                        if (cons != null) {
                            List<PLMxConnectionEntity> finalList = null;
                            // A null type list keeps every connection; otherwise matching is by
                            // exact PLM type string.
                            if (this._types == null) {
                                finalList = Arrays.asList(cons);
                            } else {
                                finalList = new ArrayList<PLMxConnectionEntity>();
                                PLMxConnectionEntity tmpCon = null;
                                for (PLMxConnectionEntity con : cons) {
                                    tmpCon = con;
                                    if (this._types.contains(tmpCon.getPLMType())) {
                                        finalList.add(con);
                                    }
                                }
                            }
                            
                            // Connections are set only when at least one remains; otherwise the
                            // occurrence is left untouched.
                            if (finalList != null && !finalList.isEmpty()) {
                                ((SAEOccurrence) crt).setConnections(
                                        finalList.toArray(new PLMxConnectionEntity[finalList.size()]));
                            }
                        }
                    }
                }
            // Always continues the traversal, even when fetching connections fails.
            return true;
        }
    }
	
}
