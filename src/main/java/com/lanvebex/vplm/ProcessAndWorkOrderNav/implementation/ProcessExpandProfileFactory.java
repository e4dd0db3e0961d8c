/*
 * Builds a ProcessExpandProfile from dictionary class and relation objects by reducing each one to
 * its name. Both overloads walk the two lists the same way and skip null entries. They differ only
 * in whether a filter expression is passed on to the profile. Where clauses and depth are
 * forwarded unchanged.
 */
package com.lanvebex.vplm.ProcessAndWorkOrderNav.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicClassItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.IExpandProfile;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IProcessExpandProfileFactory;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

public class ProcessExpandProfileFactory implements IProcessExpandProfileFactory {

    public IExpandProfile getExpandProfile(Context context, List<IPLMDictionaryPublicClassItf> classList, List<IPLMDictionaryPublicRelationClassItf> relationList, String boWhereClause, String relWhereClause, short depth) throws CommonWebException, MatrixException {

        List<String> relations =  new ArrayList<>();
        List<String> types = new ArrayList<>();

        // Null entries are dropped, but a null list itself throws NullPointerException; for
        // example, classList [X, null] yields types holding only the name of X.
        for (IPLMDictionaryPublicClassItf plmDicClass : classList){
            if(plmDicClass!=null) {
                types.add(plmDicClass.getName());
            }
        }

        for (IPLMDictionaryPublicRelationClassItf relationClassItf : relationList){
            if(relationClassItf!=null) {
                relations.add(relationClassItf.getName());
            }
        }

        // If a list was empty or held only nulls, its names list stays empty, and the profile
        // keeps its default pattern for that list.
        return new ProcessExpandProfile(context, depth, types, relations, boWhereClause, relWhereClause);
    }

    /**
     * Identical to the overload above except that filterExpression becomes the profile's filter
     * expression, which its getFilterExpression returns.
     */
    public IExpandProfile getExpandProfile(Context context, List<IPLMDictionaryPublicClassItf> classList, List<IPLMDictionaryPublicRelationClassItf> relationList, String boWhereClause, String relWhereClause, short depth, String filterExpression) throws CommonWebException, MatrixException {

        List<String> relations =  new ArrayList<>();
        List<String> types = new ArrayList<>();

        for (IPLMDictionaryPublicClassItf plmDicClass : classList){
            if(plmDicClass!=null) {
                types.add(plmDicClass.getName());
            }
        }

        for (IPLMDictionaryPublicRelationClassItf relationClassItf : relationList){
            if(relationClassItf!=null) {
                relations.add(relationClassItf.getName());
            }
        }

        return new ProcessExpandProfile(context, depth, types, relations, boWhereClause, relWhereClause, filterExpression);
    }
}
