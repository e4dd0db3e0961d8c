/*
 * Holds one effectivity read from a cloud view: its type, physical id, expression binary and the
 * semantic relations given to it through addSemanticRelation. Callers fill it first. They then ask
 * for the single instance PID it points to, taken from relations with role "334", and for three
 * ordered id lists drawn from relations with roles "337", "338" and "339". Each list comes from
 * sortListOfSRs, which orders the relations of one role by app index and refuses two that share an
 * index, then flattens their pointed objects in that order.
 */
package com.lanvebex.vplm.config.CVServices;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigInfraDicoAccess;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.TreeMap;

import matrix.db.Context;

public class ConfigCloudViewEffectivity implements IConfigCloudViewConnection
{
  // Class variables
  private String                                  type                    = null;
  private String                                  physicalid              = null;
  private String                                  expressionBinary        = null;

  // Technical variables
  private ArrayList<ConfigCloudViewSemanticRelation>  listOfSemanticRelations = null;

  /**
   * The relation list starts empty, so before any relation is added getPointedInstancePID returns
   * null and the list getters return empty lists.
   */
  public ConfigCloudViewEffectivity (String Type, String PID, String ExprBinary)
  {
    listOfSemanticRelations = new ArrayList<ConfigCloudViewSemanticRelation>();
    
    type          = Type;
    physicalid    = PID;    
    expressionBinary = ExprBinary;
  }
  
  public String getPID()
  { return physicalid; }
  
///////////////////////////////////////////////////////////////////////////////////
// Methods to add elements
///////////////////////////////////////////////////////////////////////////////////
  public void addSemanticRelation(ConfigCloudViewSemanticRelation SR)
  {
    // No duplicate check here: the same relation added twice is counted twice by
    // getPointedInstancePID and makes sortListOfSRs throw for its role.
    listOfSemanticRelations.add(SR);
  }

///////////////////////////////////////////////////////////////////////////////////
// Methods to retrieve key elements
///////////////////////////////////////////////////////////////////////////////////
  public String getPointedInstancePID() throws Exception
  {
    // Scans every role "334" relation, so two pointed objects spread over two relations count the
    // same as two in one relation.
    String  resultInstance = null;
    int     instanceCount = 0;
    
    int nbSR = listOfSemanticRelations.size();
    for (int i=0; i < nbSR; i++)
    {
      ConfigCloudViewSemanticRelation sr = listOfSemanticRelations.get(i);
      if ((sr != null) && (sr.getRole().equals("334")))
      {
        ArrayList<ConfigCloudViewPointedObject> listOfPointedInstance = sr.getPointedObjectsList();
        int nbInstances = listOfPointedInstance.size();
        for (int j=0; j<nbInstances; j++)
        {
          ConfigCloudViewPointedObject inst = listOfPointedInstance.get(j);
          if (inst != null)
          {
            // Keeps the last PID seen; the count below decides whether it is returned.
            resultInstance = inst.PID;
            instanceCount++;
          }
        }
      }
    }
    
    // Example: one relation pointing to A and B gives instanceCount 2, so the call throws instead
    // of returning B; with no pointed object the result stays null.
    if (instanceCount > 1)
    {
      ConfigTrace.Trace("ConfigExpressionModeler", "Corruption error, the effectivity "+ physicalid + " points to multiple ("+instanceCount+") instances");
      throw new Exception("the effectivity "+ physicalid + " points to multiple ("+instanceCount+") instances");
    }
    
    return resultInstance;
  }
  
  public String getExpressionBinary()
  { return expressionBinary; }
  
  /**
   * Criterion ids come out in ascending app index order, then in pointed order within a relation;
   * ctxt serves only the type checks below.
   */
  public LinkedList<String> getListOfOrderedCriteria(Context ctxt) throws Exception
  {
    LinkedList<String> listOfOrderedCriteria = new LinkedList<String>();
    
    ArrayList<ConfigCloudViewSemanticRelation> sortedListOfSRs = sortListOfSRs("337");
    
    int nbSR = sortedListOfSRs.size();
    for (int i=0; i < nbSR; i++)
    {
      ConfigCloudViewSemanticRelation sr = sortedListOfSRs.get(i);
      if (sr != null)
      {
        ArrayList<ConfigCloudViewPointedObject> listOfPointedCriteria = sr.getPointedObjectsList();
        int nbCriteria = listOfPointedCriteria.size();
        for (int j=0; j<nbCriteria; j++)
        {
          ConfigCloudViewPointedObject crite = listOfPointedCriteria.get(j);
          if (crite != null)
          {
            // A kind of "Configuration Feature" contributes its LID, a kind of relation class
            // "Configuration Options" is left out, and any other type contributes its PID.
            if (ConfigInfraDicoAccess.isKindOfType(ctxt, crite.Type, "Configuration Feature"))
            {
              listOfOrderedCriteria.add(crite.LID);
            }
            else if (!ConfigInfraDicoAccess.isKindOfRelationClass(ctxt, crite.Type, "Configuration Options"))
            {
              listOfOrderedCriteria.add(crite.PID);
            }
          }
        }
      }
    }
    
    return listOfOrderedCriteria;
  }
  
  /**
   * Same walk as getListOfOrderedCriteria, over role "338" and with no type filter: each non-null
   * pointed object adds its PID, and ctxt is unused.
   */
  public LinkedList<String> getListOfOrderedImpactingCriteria(Context ctxt) throws Exception
  {
    LinkedList<String> listOfOrderedImpactingCriteria = new LinkedList<String>();
    
    ArrayList<ConfigCloudViewSemanticRelation> sortedListOfSRs = sortListOfSRs("338");
    
    int nbSR = sortedListOfSRs.size();
    for (int i=0; i < nbSR; i++)
    {
      ConfigCloudViewSemanticRelation sr = sortedListOfSRs.get(i);
      if (sr != null)
      {
        ArrayList<ConfigCloudViewPointedObject> listOfPointedCriteria = sr.getPointedObjectsList();
        int nbCriteria = listOfPointedCriteria.size();
        for (int j=0; j<nbCriteria; j++)
        {
          ConfigCloudViewPointedObject crite = listOfPointedCriteria.get(j);
          if (crite != null)
          { listOfOrderedImpactingCriteria.add(crite.PID); }
        }
      }
    }
    
    return listOfOrderedImpactingCriteria;
  }

  /**
   * Same as getListOfOrderedImpactingCriteria, over role "339".
   */
  public LinkedList<String> getListOfOrderedDictionaries(Context ctxt) throws Exception
  {
    LinkedList<String> listOfOrderedDictionaries = new LinkedList<String>();
    
    ArrayList<ConfigCloudViewSemanticRelation> sortedListOfSRs = sortListOfSRs("339");
    
    int nbSR = sortedListOfSRs.size();
    for (int i=0; i < nbSR; i++)
    {
      ConfigCloudViewSemanticRelation sr = sortedListOfSRs.get(i);
      if (sr != null)
      {
        ArrayList<ConfigCloudViewPointedObject> listOfPointedCriteria = sr.getPointedObjectsList();
        int nbCriteria = listOfPointedCriteria.size();
        for (int j=0; j<nbCriteria; j++)
        {
          ConfigCloudViewPointedObject crite = listOfPointedCriteria.get(j);
          if (crite != null)
          { listOfOrderedDictionaries.add(crite.PID); }
        }
      }
    }
    
    return listOfOrderedDictionaries;
  }

	/**
	 * Returns the non-null relations of role SRrole sorted by ascending app index; for example,
	 * indexes 2, 0, 1 come back as 0, 1, 2.
	 */
	private ArrayList<ConfigCloudViewSemanticRelation> sortListOfSRs(String SRrole) throws Exception
  {
    TreeMap<Integer, ConfigCloudViewSemanticRelation> mapOfSR = new TreeMap<Integer, ConfigCloudViewSemanticRelation>();
    
    int nbSR = listOfSemanticRelations.size();
    for (int i=0; i < nbSR; i++)
    {
      ConfigCloudViewSemanticRelation sr = listOfSemanticRelations.get(i);
      if ((sr != null) && (sr.getRole().equals(SRrole)))
      {
      	// put returns the relation already stored under that index, so a non-null result means two
      	// relations of this role share an app index and the whole call fails.
      	if (null != mapOfSR.put(sr.getAppIndex(), sr))
      	{
      		throw new Exception("More than one path with role " + SRrole + " and AppIndex " + sr.getAppIndex() + " on effectivity "+ physicalid);
      	}
      }
    }
    
    ArrayList<ConfigCloudViewSemanticRelation> result = new ArrayList<ConfigCloudViewSemanticRelation>();
    result.addAll(mapOfSR.values());
    
    return result;
  }
///////////////////////////////////////////////////////////////////////////////////
// Debug methods
///////////////////////////////////////////////////////////////////////////////////
  public String display()
  { 
    // Debug text: one header, then each non-null relation after a carriage return.
    String tmpString = "Effectivity " + type + " PID : " + physicalid + "  Expression binary : " + expressionBinary;
    
    int nbSR = listOfSemanticRelations.size();
    if (nbSR > 0)
    {
      for (int i=0; i < nbSR; i++)
      {
        ConfigCloudViewSemanticRelation sr = listOfSemanticRelations.get(i);
        if (sr != null)
        { tmpString += "\r      "+sr.display(); }
      }
    }

    return tmpString;
  }
}
