/*
 * Holds the settings for a process expansion, which the inherited expand-profile code reads back
 * through its getters. Type and relationship names arrive as lists and are comma-joined into
 * single pattern strings. An empty list leaves the built-in default pattern in place. The where
 * clauses, depth and optional filter expression are stored as given and are not changed after
 * construction.
 */
package com.lanvebex.vplm.ProcessAndWorkOrderNav.implementation;

import com.lanvebex.platform.model.implement.ExpandProfileAdapter;
import com.lanvebex.platform.model.services.MdDictionaryServices;

import java.util.List;
import java.util.StringJoiner;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ProcessExpandProfile extends ExpandProfileAdapter {
    /**
     * Both default patterns are comma-separated strings, and each one stays in force unless the
     * constructor receives a non-empty list for it.
     */
    private String _TypeOfReferences= "DELLmiAbstractProductionEntity";
    private String _TypeOfInstances = new StringJoiner(",").
            add("DELLmiProductionSystemInstance").
            add("DELLmiOperationInstance").toString();
    private short _depth=0;
    private String _boWhereClause = null;
    private String _relWhereClause =null;
    private String _compiledForm=null;

    public ProcessExpandProfile(Context context, short depth, List<String> types, List<String> relations, String boWhereClause, String relWhereClause )
            throws MatrixException {

        MdDictionaryServices.getDictionaryServices();

        StringJoiner typesStringJoiner = new StringJoiner(",");
        StringJoiner relsStringJoiner = new StringJoiner(",");

        // Both lists must be non-null, because the enhanced for loop throws NullPointerException
        // on a null list.
        for(String type : types){
            typesStringJoiner.add(type);
        }
        for(String rel: relations){
            relsStringJoiner.add(rel);
        }

        // An empty list joins to "", so the default is kept, while types [A, B] give the pattern
        // "A,B".
        if(!(typesStringJoiner.toString().isEmpty())) {
            _TypeOfReferences = typesStringJoiner.toString();
        }
        if(!(relsStringJoiner.toString().isEmpty())) {
            _TypeOfInstances = relsStringJoiner.toString();
        }
        _boWhereClause= boWhereClause;
        _relWhereClause= relWhereClause;
        _depth = depth;
    }

    /**
     * Same as the six-argument form but also stores a filter expression, which the other
     * constructor leaves null.
     */
    public ProcessExpandProfile(Context context, short depth, List<String> types, List<String> relations, String boWhereClause, String relWhereClause, String compiledForm )
            throws MatrixException {
        this(context,depth, types, relations, boWhereClause, relWhereClause);
        _compiledForm = compiledForm;
    }

    public String getProfileName() {
        return "ProcessExpand";
    }

    @Override
    public String getBusinessTypesPattern() {
        return _TypeOfReferences;
    }

    public String getRelationshipsPattern() {
        return _TypeOfInstances;
    }

    public short getDepthLevel() {
        return _depth;
    }

    /**
     * Each where clause is returned exactly as it was passed, null included.
     */
    public String getRelationshipsWhereClause() {
        return _relWhereClause;
    }

    public String getBusinessObjectsWhereClause() {
        return _boWhereClause;
    }

    /**
     * Returns null unless the profile was built with the seven-argument constructor.
     */
    public String getFilterExpression( )
    {
        return _compiledForm;
    }

}
