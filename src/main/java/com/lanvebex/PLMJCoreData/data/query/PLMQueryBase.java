package com.lanvebex.PLMJCoreData.data.query;

/***
 * This class define the basic construct of a Query in PLM containing custo, modeler and core
 * This base is only created from inside the package (modeler provider,... )
 */
public class PLMQueryBase
{  
  String _custo;
  String _modeler;
  String _core;

  /**
   * Protected, so only classes in this package or subclasses can build a query base.
   */
  protected PLMQueryBase( String custo, String modeler, String core )
  {
   // Values are stored as given, including null, and no setters exist, so they stay fixed outside
   // package code.
   _custo   = custo;
   _modeler = modeler;
   _core    = core;
  }

  /***************************************************************
   * gets the current custo for this query.
   ***************************************************************/
  public String getCusto()
  {
    return _custo;
  }

  /***************************************************************
   * gets the current modeler for this query.
   ***************************************************************/
  public String getModeler()
  {
    return _modeler;
  }

  /***************************************************************
   * gets the current core for this query.
   ***************************************************************/
  public String getCore()
  {
    return _core;
  }
}
