/*
 * Parses a PLMQL SELECT, EXPAND or NAVIGATE statement into one select clause per table of its FROM
 * list, giving each selected column to the table whose alias prefixes it.
 */
package com.lanvebex.vplm.data.service;

import java.util.List;

public class PLMQLAnalyser
{
  /**
   *
   *Decode a string to extract selected columns from a a search request.
   *@param str PLMQL statement to be evaluated
   *@return PLMLSelectClause[]
   *@throws Exception
   **/
  public static PLMQLSelectClause[] extractSelectClauseFromSearch(String str)
                                                throws Exception
  {
    if (str == null)
      return null;

    PLMQLSelectClause[] result = null;

    int index1 = -1;
    // Keywords are tried in this order and the first one found wins, leaving i at its index; a
    // statement with none of them returns null.
    String[] searchTPL = { "SELECT", "EXPAND", "NAVIGATE" };
    int i;
    for (i = 0; i < searchTPL.length; i++) {
      if ((index1 = str.indexOf(searchTPL[i])) != -1)
      {
        break;
      }
    }
    int index2;
    if (index1 != -1) {
      index2 = str.indexOf(" FROM ");

      int index3 = 0;
      // SELECT ends its table list at " WHERE ", the other two at " FROM_ROOTS "; without that
      // marker the list runs to the end.
      if (i == 0) {
        index3 = str.indexOf(" WHERE ");
      }
      else {
        index3 = str.indexOf(" FROM_ROOTS ");
      }

      String fieldSection = str.substring(index1 + searchTPL[i].length(), 
                                            index2);

      String classSection = null;

      // index2 + 5 skips " FROM" and keeps a trailing space, which the split's trim removes.
      if (index3 == -1)
        classSection = str.substring(index2 + 5);
      else
        classSection = str.substring(index2 + 5, index3);

      List allFields = SplitStringService.split( fieldSection, ",");
      List allClasses = SplitStringService.split(classSection, ",");

      if ((allClasses == null) || (allFields == null)) {
        throw new Exception("Table[" + allClasses + "] or Columns[" + allFields + "] not found");
      }
      int nbClass = allClasses.size();
      result = new PLMQLSelectClause[nbClass];
      for (int j = 0; j < nbClass; j++) {
        String strClass = (String)allClasses.get(j);
        int index4 = strClass.indexOf(" ");
        if (index4 == -1) {
          throw new Exception("FROM clause not valid [" + strClass + "]");
        }

        String plmType = strClass.substring(0, index4);
        // Each FROM entry is "type alias" and the column prefix is the alias plus a dot, so with
        // "PLMCore/Ref r" the field "r.V_Name" becomes column "V_Name" of the PLMCore/Ref clause.
        String scope = strClass.substring(index4 + 1).trim() + ".";
        int scopeLength = scope.length();
        if (strClass.indexOf("/") == -1) {
          throw new Exception("PLM Table name not valid [" + strClass + "]");
        }

        int k = 0;
        result[j] = new PLMQLSelectClause(plmType);
        // Matched fields are removed from the shared list without advancing k, so later tables
        // only see the fields left over.
        while (k < allFields.size()) {
          String strField = (String)allFields.get(k);

          if (strField.startsWith(scope))
          {
            allFields.remove(k);
            result[j].addColumn(strField.substring(scopeLength));
            continue;
          }

          
          // COUNT is taken only when it is the last remaining field, by the first table that
          // reaches it.
          if ((++k >= allFields.size()) && 
            (strField.equalsIgnoreCase("COUNT")))
          {
            allFields.remove(k - 1);
            result[j].addColumn(strField);
          }
        }

      }

    }

    return result;
  }

  public static PLMQLSelectClause[] extractSelectClauseFromExpand(String str)
                                                throws Exception
  {
    // Expand statements use the same parsing, which detects the keyword itself.
    return extractSelectClauseFromSearch(str);
  }
}
