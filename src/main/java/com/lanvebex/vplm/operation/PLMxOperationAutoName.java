/*
 * Collects naming requests as five parallel lists with one entry per request in each, so index i
 * of every getter's array describes request i. addNamingRequest validates and then appends, and
 * each getter returns a new array built from its list. getOperationType returns -1, which lies
 * outside the predefined operation codes.
 */
package com.lanvebex.vplm.operation;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;

import java.util.ArrayList;
import java.util.List;

public class PLMxOperationAutoName extends PLMxOperation implements IPLMxShortTransactionOp
{
  List _types = new ArrayList();
  List _disciplines = new ArrayList();
  List _usages = new ArrayList();
  List _radicals = new ArrayList();
  List _quantities = new ArrayList();
 
  /*
   * Exception si arguments null
   */

  public void addNamingRequest(String type,
		  						String discipline,
								String usage,
								String radical,
								int quantity) throws PLMCoreOperationError {
	  // Quantity is a primitive and cannot be null, so only the four strings are checked;
	  // rejecting before any add keeps all five lists the same length.
	  if (   (type==null)
	      || (discipline==null) 
	      || (usage==null) 
	      || (radical==null) 
	     ) {
		  throw new PLMCoreOperationError("Input null","PLMxOperationAutoName",2);
	  }
	  
	  _types.add(type);
      _disciplines.add(discipline);
      _usages.add(usage);
      _radicals.add(radical);
      _quantities.add(new Integer(quantity));
  }

  public String[] getTypes() {
	    return (String[])_types.toArray(new String[_types.size()]);
  }
  
  public String[] getDisciplines() {
	    return (String[])_disciplines.toArray(new String[_types.size()]);
  }
  
  public String[] getUsages() {
	    return (String[])_usages.toArray(new String[_usages.size()]);
  }
  
  public String[] getRadicals() {
	    return (String[])_radicals.toArray(new String[_radicals.size()]);
  }
  
  public Integer[] getQuantities() {
	    return (Integer[])_quantities.toArray(new Integer[_quantities.size()]);
  }
 
  /*
   * Short transaction
   */
  
  public int getOperationType() {
	    return -1;
	  }
  
}
