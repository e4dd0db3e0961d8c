/*
 * Holds an ordered path of PLM identifiers, each wrapped in a PathElement with its update stamp,
 * sync status and relevancy flag. The constructors build the list from entities or raw IDs; a null
 * argument leaves the list null, and every accessor then falls back to 0, null, "0" or false,
 * while add creates it on demand. getFullPath turns the IDs back into entity objects by looking up
 * each type's core kind in the dictionary, and equals and hashCode compare only the identifiers,
 * in order.
 */
package com.lanvebex.vplm.modeler.entity;

import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

public class PLMxEntityPath
{
	public static class PathElement
	{
		protected String _plmid; // PlmId
		protected String _updateStamps; // update stamp	
		protected boolean _relevancy; // Boolean to control the relevancy of the path
		protected String _syncStatus; // sync staus of plmid
		public static final int UNDEFINED=-1;
		public static final int NO_SYNCHRONIZED=0;
		public static final int SYNCHRONIZED=1;

		public PathElement(String id, String ustamps, String status, boolean rel)
		{
			_plmid = id;
			_updateStamps = ustamps;
			_syncStatus = status;
			_relevancy = rel;
		}

		public String getTarget()
		{
			return _plmid;
		}

		public void setUpdateStamp(String ustamps)
		{
			 _updateStamps = ustamps;
		}

		public String getUpdateStamp()
		{
			return _updateStamps;
		}

		public boolean getRel()
		{
			return _relevancy;
		}

		public void setRel(boolean b)
		{
			_relevancy=b;
		}

		public void setSynchroStatus(String status)
		{
			_syncStatus = status;
		}
		
		/**
		 * Maps the status text to a constant: null gives -1, "synch" in any case gives 1, and
		 * anything else gives 0, including the "NotValuated" set by every path constructor.
		 */
		public int isSynchronized()
		{
			if (_syncStatus==null)
				return UNDEFINED;
			else if (_syncStatus.equalsIgnoreCase("synch"))
				return SYNCHRONIZED;
			else
				return NO_SYNCHRONIZED;
		}
	}
	
	private List<PathElement> _pathElements;

	public PLMxEntityPath()
	{
		_pathElements=new ArrayList<PathElement>();
	}

	/**
	 * Each entity must be non-null with attributes set, since getUpdatestamp reads them; an entity
	 * with no identifier yet is given a generated one here as a side effect.
	 */
	public PLMxEntityPath(PLMxEntityDef[] entities)
	{
		if (entities!=null)
		{
			_pathElements=new ArrayList<PathElement>(entities.length);
			for (int i=0; i<entities.length; i++)
			{
				PLMxEntityDef entity = entities[i];
				PathElement	elem = new PathElement(entity.getPLMIdentifier(), entity.getUpdatestamp(), "NotValuated", false);
				_pathElements.add(elem);
			}
		}
	}

	public PLMxEntityPath(String[] ids)
	{
		if (ids!=null)
		{
			_pathElements=new ArrayList<PathElement>(ids.length);
			for (int i=0; i<ids.length; i++)
			{
				// Raw IDs carry no stamp, so "0" is stored, matching the default of
				// getUpdatestamp.
				PathElement	elem = new PathElement(ids[i], "0", "NotValuated", false);
				_pathElements.add(elem);
			}
		}
	}

	public PLMxEntityPath(PLMxEntityDef s)
	{
		if (s!=null)
		{
			_pathElements=new ArrayList<PathElement>(1);
			_pathElements.add(new PathElement(s.getPLMIdentifier(), s.getUpdatestamp(), "NotValuated", false));
		}
	}

	public PLMxEntityPath(String ids)
	{
		if (ids!=null)
		{
			_pathElements=new ArrayList<PathElement>(1);
			_pathElements.add(new PathElement(ids, "0", "NotValuated", false));
		}
	}
	
	public int length()
	{
		if (_pathElements!=null)
			return _pathElements.size();
		else
			return 0;
	}

	/**
	 * The index is not checked; out-of-range values make the list throw IndexOutOfBoundsException.
	 */
	public String get(int index)
	{
		if(_pathElements!=null){
			PathElement elem = _pathElements.get(index);
			return elem.getTarget();
		}
		return null;
	}


	public String getUpdateStamp(int index)
	{
		if(_pathElements!=null){
			PathElement elem = _pathElements.get(index);
			return elem.getUpdateStamp();
		}
		return "0";
	}
	

	public boolean getRelevancy(int index)
	{
		if(_pathElements!=null){
			PathElement elem = _pathElements.get(index);
			return elem.getRel();
		}
		return false;
	}

	public void setRelevancy(int index, boolean rel)
	{
		if(_pathElements!=null){
			PathElement elem = _pathElements.get(index);
			elem.setRel(rel);
		}
	}

	/**
	 * Returns the last element's identifier, e.g. "C" for the path A, B, C; null when the path is
	 * empty or unset.
	 */
	public String getTarget()
	{
		if (_pathElements!=null && _pathElements.size()>0){
			PathElement elem = _pathElements.get(_pathElements.size()-1);
			return elem.getTarget();
		}
		return null;
	}

	public String[] getFullPathIDs()
	{
		if (_pathElements!=null) 
		{
			int i=0,n=_pathElements.size();
			String[] ids = new String[n];
			for (; i<n; i++)
			{
				PathElement elem = _pathElements.get(i);
				ids[i]=elem.getTarget();
			}
			return ids;
		}
		return null;
	}
	
	public PLMxEntityDef[] getFullPath() 
	{
		return getFullPath(null);
	}
	
	public PLMxEntityDef[] getFullPath(Context ctx) 
	{
		if (_pathElements!=null)
		{
			PLMxEntityDef[] result = new PLMxEntityDef[_pathElements.size()];
			for(int i=0; i<result.length;i++)
			{
				String plmid = _pathElements.get(i).getTarget();
				// The type name must contain a "/", since every entity constructor below splits it
				// there.
				String plmxtype= PLMIDAnalyser.getTypeName(plmid);
				
				PLMxEntityDef e=null;
				// core type: 1 reference, 2 instance, 3 representation, 4 rep instance, 5 connection, 6 port
				switch(PLMDictionaryServices.getCoreType(ctx,plmxtype))
				{
					case 1:
						e = new PLMxReferenceEntity(ctx,plmxtype);
						break;
					case 2:
						// Instance kinds need an owner and a target, so placeholders with empty
						// identifiers are built; the new instance registers itself as a child of
						// the placeholder owner.
						PLMxReferenceEntity rr1 = new PLMxReferenceEntity(ctx,plmxtype);
						rr1.setPLMIdentifier("");
						PLMxReferenceEntity rr2 = new PLMxReferenceEntity(ctx,plmxtype);
						rr2.setPLMIdentifier("");
						e = new PLMxRefInstanceEntity(rr1,rr2,plmxtype);
						break;
					case 3:
						e = new PLMxRepresentationEntity(ctx,plmxtype);
						break;
					case 4:
						PLMxReferenceEntity rrep = new PLMxReferenceEntity(ctx,plmxtype);
						rrep.setPLMIdentifier("");
						PLMxRepresentationEntity repir = new PLMxRepresentationEntity(ctx,plmxtype);
						repir.setPLMIdentifier("");
						e = new PLMxRepInstanceEntity(rrep,repir,plmxtype);
						break;
					case 5:
						e = new PLMxConnectionEntity(ctx,plmxtype);
						break;
					case 6:
						e = new PLMxPortEntity(ctx,plmxtype);
						break;
				}
				
				if(null!=e)
				{
					e.setPLMIdentifier(plmid);
					// An empty attribute table lets getUpdatestamp return "0" and starts an empty
					// modified set.
					e.setAttributes(new Hashtable(0));
				}
				else
				{
					// A single core type outside 1 to 6 discards the whole result.
					return null;
				}
				
				result[i]=e;
			}
			return result;
		}
		return null;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if ((o != null) && (o instanceof PLMxEntityPath))
		{
			PLMxEntityPath s = (PLMxEntityPath)o;

			// Paths match only when they have the same length and case-sensitively equal
			// identifiers at every index; stamps, status and relevancy are ignored.
			if (s.length()==this.length()){
				boolean eq = true;
				for(int i=0; i<length(); i++){
					if (!s.get(i).equals(this.get(i)))
						eq=false;
				}
				return eq;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Built from the identifiers in order, consistent with equals.
		int h = 1;
		// For the single ID "a" the result is 31 * 1 + 97 = 128.
		for(int i=0; i<length(); i++){
			String id = get(i);
			h = 31*h + (id==null ? 0 : id.hashCode());
		}
		return h;
	}
	
	public void add(PathElement pe){
		if (_pathElements==null){
			_pathElements = new ArrayList<PathElement>(1);
		}
		_pathElements.add(pe);
	}
}
