package com.lanvebex.vplm.data.service;

import java.util.ArrayList;
import java.util.List;

public class SplitStringService
{
    /**
     * Split String into tokens. Delimiter is specified and limit of the number of tokens is of the argument. Trim each
     * tokens
     * 
     * @param strIn
     * @param sep
     * @param limit
     * @return String[]
     */
    public static final String[] split(String strIn, String sep, int limit)
    {
        int index = 0;
        int index2 = 0;
        int intToken = 0;

        int lson = sep.length();
        String[] aTStrings = null;

        // limit must be at least 1; unfilled slots stay null, e.g. split("a,b", ",", 5) gives a,
        // b, null, null, null.
        aTStrings = new String[limit];
        index = strIn.indexOf(sep);

        // the last slot keeps the remainder of the string
        while ((index >= 0) && (intToken < limit - 1)) {
            aTStrings[intToken++] = strIn.substring(index2, index).trim();
            index2 = index + lson;
            index = strIn.indexOf(sep, index2);
        }
        aTStrings[intToken] = strIn.substring(index2).trim();

        return aTStrings;
    }

    /**
     * Split String into tokens. Delimiter is specified. No limit on number of tokens. Trim each tokens
     * 
     * @param strIn
     * @param sep
     * @return List
     */
    public static final List split(String strIn, String sep)
    {
        int index = 0;
        int index2 = 0;

        int lson = sep.length();

        List vResult = new ArrayList();
        index = strIn.indexOf(sep);

        // Always returns at least one element; adjacent separators produce empty tokens.
        while (index >= 0) {
            vResult.add(strIn.substring(index2, index).trim());
            index2 = index + lson;
            index = strIn.indexOf(sep, index2);
        }

        vResult.add(strIn.substring(index2).trim());

        return vResult;
    }
}
