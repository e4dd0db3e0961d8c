package com.lanvebex.PLMJCoreData.data.query;

/***
 * This class define the list of Attributes which will be added into a filter
 * for relations and is used in the Expand Service
 */
public class PLMQueryRelation extends PLMQueryBase
{
  /**
   * Protected, unlike PLMQuerySelect, so only package code or subclasses create relation queries.
   */
  protected PLMQueryRelation( String custo, String modeler, String core )
  {
    super( custo, modeler, core);
  }
}
