package com.lanvebex.vplm.config.CVServices;

/**
 * 
 * IConfigCloudViewConnection
 * 
 * interface that holds basic functions to be used by cloud view
 * 
 */
public interface IConfigCloudViewConnection
{
  /**
   * Adds aSemanticRelation object to the list of the relations
   * 
   * @param aSemanticRelation
   */
  public void addSemanticRelation(ConfigCloudViewSemanticRelation aSemanticRelation);
}
