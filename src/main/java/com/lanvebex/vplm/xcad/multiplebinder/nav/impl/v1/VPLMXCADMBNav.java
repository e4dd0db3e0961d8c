/*
 * Fetches selected data from the database in batched calls and turns the rows into maps keyed by
 * id. One lookup maps each binder's physical id to the ids of its SemanticRelation paths. Another
 * maps each owner's physical id to the physical ids reached through its V_Owner PLMConnection
 * relationships. A third maps each path id to the ordered physical ids of its elements, so the
 * path ids from the first lookup are the kind of input it takes. Each call builds its own map, and
 * no state is shared between calls.
 */
package com.lanvebex.vplm.xcad.multiplebinder.nav.impl.v1;

import com.lanvebex.vplm.xcad.multiplebinder.nav.interfaces.IVPLMXCADMBNav;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.util.StringList;

public class VPLMXCADMBNav implements IVPLMXCADMBNav
{      
	  
	  public static final String PHYSICAL_ID ="physicalid";
	  public static final String ID ="id";
	  public static final String SR_PATH_TYPE ="SemanticRelation";
	  public static final String SR_IDREL_ATTR ="IDRel";
   
	  /**
	   * Selectables are built from the constants so the relation type and attribute names live in
	   * one place.
	   */
	  protected static final String _SEL_SR_IDREL_ATTR = "attribute["+SR_IDREL_ATTR+"]";
	  protected static final String _SEL_PATHS = "paths["+SR_PATH_TYPE+"]";
	  protected static final String _SEL_PATHS_PATH_ID = "paths["+SR_PATH_TYPE+"].path.id";
	  protected static final String _SEL_PATHS_PATH_ATTRIBUTE_IDREL = "paths["+SR_PATH_TYPE+"].path."+_SEL_SR_IDREL_ATTR;
	  
	  protected static final String _SEL_PATH_ELEMENT_PHYSICAL_ID = "element."+PHYSICAL_ID;
	  /**
	   * Follows V_Owner PLMConnection relationships on the from side and returns the physicalid of
	   * each object at their to end.
	   */
	  protected static final String _SEL_PLMCONNECTION_FROM_OWNER = "from[VPLMrel/PLMConnection/V_Owner].to.physicalid";
	
	
	@SuppressWarnings("nls")
	public Map<String, Set<String>> getSemanticPathIdsPerMB(Context ctxProxy, Set<String> setMBPhId) throws Exception
	{
		// Keys are the physicalid selected from each row, not the input strings, so a row is found
		// by what the database returns.
		Map<String,Set<String>> mapMB_setPathId = new HashMap<String,Set<String>>();
		StringList slSelecteables=new StringList(2);
		slSelecteables.add(PHYSICAL_ID);
		slSelecteables.add(_SEL_PATHS_PATH_ID);			
		BusinessObjectWithSelectList bowslMBs;
			// All ids go in one request, so a set of n binders costs one round trip.
			bowslMBs = BusinessObject.getSelectBusinessObjectData(ctxProxy, setMBPhId.toArray(new String[setMBPhId.size()]), slSelecteables);
			if(bowslMBs!=null && bowslMBs.size()>0)
			{
				for(int i=0; i<bowslMBs.size();++i)
				{
					BusinessObjectWithSelect bows=(BusinessObjectWithSelect)bowslMBs.getElement(i);
					String pId = bows.getSelectData(PHYSICAL_ID);
					StringList slPathIds = bows.getSelectDataList(_SEL_PATHS_PATH_ID);					
					// A binder with no paths still gets an entry, an empty set, so callers can
					// test the size without a null check.
					Set<String> setPathIds = new HashSet<String>();
					if(slPathIds!=null)
					{
						int size = slPathIds.size();
						for(int ii = 0; ii<size; ++ii)
						{
							setPathIds.add((String)slPathIds.elementAt(ii));
						}
						
					}			
					// Rows that return the same physicalid overwrite one another, and the last row
					// wins.
					mapMB_setPathId.put(pId, setPathIds);
				}
			}
		
		return mapMB_setPathId;		
	}

	public Map<String, Set<String>> getMultipleBindersIdsPerOwner(Context ctxProxy, Set<String> setOwnerPhIds) throws Exception
	{
		Map<String,Set<String>> mapOswner_setBinderId = new HashMap<String,Set<String>>();
		StringList slSelecteables=new StringList(2);
		slSelecteables.add(PHYSICAL_ID);
		slSelecteables.add(_SEL_PLMCONNECTION_FROM_OWNER);			
		BusinessObjectWithSelectList bowslOwners;
			bowslOwners = BusinessObject.getSelectBusinessObjectData(ctxProxy, setOwnerPhIds.toArray(new String[setOwnerPhIds.size()]), slSelecteables);
			if(bowslOwners!=null && bowslOwners.size()>0)
			{
				for(int i=0; i<bowslOwners.size();++i)
				{
					BusinessObjectWithSelect bows=(BusinessObjectWithSelect)bowslOwners.getElement(i);
					String pId = bows.getSelectData(PHYSICAL_ID);
					StringList slPathIds = bows.getSelectDataList(_SEL_PLMCONNECTION_FROM_OWNER);					
					
					if(slPathIds!=null)
					{
						int size = slPathIds.size();	
						// Unlike the path lookup, owners with no connections get no entry, so a
						// get on such an owner returns null.
						if(size>0)
						{
							Set<String> setMBId = new HashSet<String>();
							for(int ii = 0; ii<size; ++ii)
							{


								String sPhysicalId = (String)slPathIds.elementAt(ii);
								setMBId.add(sPhysicalId);
							}
							// The set removes repeated physical ids, for example when two
							// connections reach the same binder.
							mapOswner_setBinderId.put(pId, setMBId);
						}
						
					}			
					
				}
			}
		
		return mapOswner_setBinderId;
	}
	public Map<String, List<String>> getSemanticPathValuesPerId(Context ctxProxy, Set<String> setPathIds) throws Exception
	{
		Map<String,List<String>> mapPath_lNodeTopochainPhId = new HashMap<String,List<String>>();
		// A null or empty input returns an empty map without querying.
		if(setPathIds !=null && !setPathIds.isEmpty())
		{
			StringList slSelecteables=new StringList();
			slSelecteables.add(ID);
			slSelecteables.add(_SEL_PATH_ELEMENT_PHYSICAL_ID);
			PathWithSelectList plItOnPath = Path.getSelectPathData(ctxProxy, setPathIds.toArray(new String[]{}), slSelecteables);
			if(plItOnPath!=null)
			{
				for (Iterator iterator = plItOnPath.iterator(); iterator.hasNext();)
				{
					PathWithSelect pathWithSelect = (PathWithSelect) iterator.next();
					String id=pathWithSelect.getSelectData(ID);
					Vector<?> vSelect = pathWithSelect.getSelectKeys();
					Vector<?> vSelectData = pathWithSelect.getSelectValues();
					if(vSelect!=null)
					{
						int nSize = vSelect.size();
						// The values line up with the keys, and the id comes first. For keys [id,
						// element.physicalid, element.physicalid] the size is 3, and the two
						// element ids are kept in order. A path whose only value is its id gets no
						// entry.
						if(nSize>1)
						{
							List<String> listItOnPath= new ArrayList<String>();
							// index 0 holds the path id; the rest are the element physical ids
							for(int i= 1; i<nSize; ++i)
							{
								listItOnPath.add((String) vSelectData.get(i));
							}
							mapPath_lNodeTopochainPhId.put(id, listItOnPath);
						}
					}
				}
			}
		}
		return mapPath_lNodeTopochainPhId;
	}
}
