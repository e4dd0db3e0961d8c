package com.lanvebex.vplm.WebTree;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.matrixone.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;

/**
 * 
 * Utility class to render the WebTree content
 */
public final class VPLMWebTreeService {

	  /** The MQL context. */
	  private Context                  _context;

	   /** The session to access VPLM services. */
	  private IPLMxCoreAccess          _access;
	  
	  /** Maps a type name to the JPO class that serves it ("" when none does). */
	  private Map<String, String>      _cache;

   /**
    * Constructor
    * @param   context The MQL context.
    * @param   cache The cache data if any.
    * @throws MatrixException if service can not be initialized
    */
	public VPLMWebTreeService(Context context, Object cache) throws MatrixException {
	   _context  = context;
	   try {
         // A caller-supplied map is used as is, so lookups persist across instances that share it
         // through getCache.
         if (cache instanceof Map<?, ?>)
            _cache = (Map<String, String>) cache;
         
		   else
		      _cache = new HashMap<String, String>();
        if (_context.getApplication()==null || !_context.getApplication().contains("VPLM")) {
           _context.setApplication("VPLM");
        }
         final PLMCoreModelerSession session = PLMCoreModelerSession.getPLMCoreModelerSessionFromContext(_context);
        session.openSession();
        _access    = session.getVPLMAccess(); 
        // Only the access handle is kept; getPLMID uses it later.
        session.closeSession(true);
	   }
	   catch (Exception e) {
	      // Any failure is wrapped so callers deal with a single exception type.
	      throw new MatrixException(e);
	   }
	}

	/**
	 * Gets the children of an object.
	 * @param id	The PLM id of the parent object.
	 * @param params	Optional parameters.
	 * @return JSONObject
	 */
	public JSONObject getChildren(String id, Map<String,String[]> params) {
		return invoke(id, params, "getChildren");
	}

	/**
     * Gets the parents of an object.
     * @param id    The PLM id of the child object.
     * @param params    Optional parameters.
     * @return JSONObject
     */
	public JSONObject getParents(String id, Map<String,String[]> params) {
		return invoke(id, params, "getParents");
	}

	/**
     * Gets the image of an object.
     * @param id    The PLM id of the object.
     * @param params    Optional parameters.
     * @return JSONObject
     */
	public JSONObject getImage(String id, Map<String,String[]> params) {
		return invoke(id, params, "getImage");
	}

	/**
	 * Gets the image of multiple objects.
	 * @param ids	An array of the PLM ids of the objects.
	 * @param params	Optional parameters.
	 * @return JSONObject
	 */
	public JSONObject getImages(String[] ids, Map<String,String[]> params) {
		JSONObject result = null;
		// Null ids yield a null result, and duplicate ids keep only the last image.
		if (ids != null) {
			result = new JSONObject();
			for (String id : ids) {
				try {
	  	        	result.put(id, getImage(id, params));
	  	    	} 
				catch (MatrixException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
     * Gets the contextual menu of an object.
     * @param id    The PLM id of the object.
     * @param params    Optional parameters.
     * @return JSONObject
     */
	public JSONObject getContextMenu(String id, Map<String,String[]> params) {
		return invoke(id, params, "getContextMenu");
	}
	
	public Object getCache()
	{
	   return _cache;
	}

   /**
    * Call JPO method
    * 
    * @param id
    * @param params
    * @param methodName
    * @return the JPO result, or null
    */
	private JSONObject invoke(String id, Map<String,String[]> params, String methodName) {
		
		IPLMDictionaryPublicEntityItf type = getType(getPLMID(id));
		if (type == null)
			return null;
		// Spaces become underscores so the type name can form part of a JPO class name.
		String plmType                     = type.getName().replace(' ','_');
		
		JSONObject jso      = null;
		
		// The parameters are copied so that adding "id" leaves the caller's map unchanged.
		Map<String, String[]> paramMap = (params == null) ? new HashMap<String, String[]>() : new HashMap<String, String[]>(params);
		
		paramMap.put("id", new String[] { id });
		
		String[] args;
		try {
	         args       = JPO.packArgs(paramMap);
		}
		catch (Exception e) {
         // If packing fails, args stays null and the JPO is still called with null arguments.
         args = null;
  	}
				      
		String JPOCallName;
		
		// A null cache entry means this type has not been looked up yet. An empty entry means no
		// JPO serves it, and anything else is the JPO class to call.
		if ( (JPOCallName = getCachedClass(plmType)) == null )
		{
         // walk up the type hierarchy until a JPO answers
         while (type != null) {
            // The JPO name joins this class's simple name with the type name, so type "VPM
            // Reference" gives "emxVPLMWebTreeService_VPM_Reference".
            JPOCallName = "emx" + getClass().getSimpleName() + '_' + plmType;
            try {
               // The packed arguments serve both for constructing the JPO and for the method call.
               jso   = (JSONObject)JPO.invoke(_context, JPOCallName, args, methodName, args, JSONObject.class);
            }
            catch (MatrixException e) {
               jso   = null;
            }
            
            // A null result and a failed call are treated alike, and the lookup moves on to the
            // parent type.
            if (jso == null) {
               try {
                  type = type.getParent(_context);
                  if (type != null)
                  {
                     plmType = type.getName().replace(' ','_');
                  }
               }
               catch(MatrixException e)
               {
                  type = null;
               }
               continue;
            }
            setCachedClass(plmType, JPOCallName);
            break;
         }
         
         // No ancestor answered, so an empty entry is stored under the last type name tried. Later
         // calls for that name then skip the JPO attempts.
         if (type == null)
            setCachedClass(plmType, "");
         return jso;
		}
	   else if (!JPOCallName.isEmpty()) {
         try {
            jso   = (JSONObject)JPO.invoke(_context, JPOCallName, args, methodName, args, JSONObject.class);
         }
         catch (MatrixException e) {
            jso   = null;
         }
	   }
		return jso;
	}

	/**
	 * Converts object references to PLM ids.
	 * @param id	A reference to an object.
	 * @return	String
	 */
	private String getPLMID(String id) {
		String plmID = id;
		// Ids without "PLMID" are converted as M1 ids. An empty conversion result keeps the id as
		// given, and a conversion failure returns null.
		if (!plmID.contains("PLMID")) { // M1ID
			try {
				String[] m1IDs = {id};
				String[] PLMIDs = _access.convertM1IDinPLMID(m1IDs);
				if (PLMIDs.length>0) {
					plmID = PLMIDs[0];
				}
			} 
			catch (PLMxModelerException e) {
				e.printStackTrace();
				return null;
			}
		}
		return plmID;
	}

	/**
	 * Gets the object type from the PLM id.
	 * @param id	The PLM id of the object.
	 * @return	An object containing the public type definition.
	 */
	private IPLMDictionaryPublicEntityItf getType(String id) {
		
		String type = PLMIDAnalyser.getTypeName(id);
		
		if (type != null) {
			// strip the prefix up to the first '/'
			int index = type.indexOf('/');
			if (index != -1) {
				index++;
				// A '/' in the last position leaves the name unchanged, while "x/Part" becomes
				// "Part".
				if (index < type.length()) {
					type = type.substring(index);
				}
			}
				
			try {
				IPLMDictionaryPublicFactory factory  = new IPLMDictionaryPublicFactory();
				return factory.getDictionary().getClass(_context, type);
			} 
			catch (MatrixException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}
	
	private String getCachedClass(String type)
	{
	   return _cache.get(type);
	}
	
	private void setCachedClass(String type, String className)
	{
	   _cache.put(type, className);
	}
	
}
