/*
 * Holds a table name and an ordered column list, which PLMQLAnalyser fills through the
 * package-private constructor and addColumn, read back as an enumeration.
 */
package com.lanvebex.vplm.data.service;

import java.util.Enumeration;
import java.util.Vector;

public class PLMQLSelectClause
{
  private String _tablename;
  private Vector _attributes = null;

  public PLMQLSelectClause(String type, Vector att)
  {
    this._tablename = type;
    // Copies the given vector, so later changes to it do not reach this clause.
    this._attributes = new Vector(att);
  }

  PLMQLSelectClause(String type) {
    this._tablename = type;
  }

  void addColumn(String attributeName) {
    if (this._attributes == null) {
      this._attributes = new Vector();
    }
    this._attributes.add(attributeName);
  }

  public String getPLMType()
  {
    return null;
  }

  public String getPLMCusto()
  {
    return null;
  }

  public Enumeration getColumns() {
    // The list stays null until a column is added, so callers must handle a null enumeration.
    if (this._attributes == null)
      return null;
    return this._attributes.elements();
  }

  public String getTableName() {
    return this._tablename;
  }
}
