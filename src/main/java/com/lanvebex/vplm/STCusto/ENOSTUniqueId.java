package com.lanvebex.vplm.STCusto;

import com.lanvebex.i3dx.lwc.util.AutoNamingServices;
import com.lanvebex.i3dx.mql.MQLResult;
import com.lanvebex.i3dx.mql.MQLServices;
import com.lanvebex.i3dx.mql.ProcId;
import com.lanvebex.i3dx.mql.ProcedureResult;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.matrixone.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;
import jakarta.json.JsonStructure;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * This class is using VPLM/PLM Autonaming capabilities to generate unique identifiers.
 */
public class ENOSTUniqueId
{
    static private final XLogger _log = XLoggerFactory.getXLogger("ENOSTUniqueId");
	
	/**
	 * This index is used to keep track of identifiers which are reserved during a transaction.
	 * The structure is a Map <Key, Id set> where
	 * o Key = <Stamp>%<Tenant>%<type of object>; Id set.
	 */
	private static HashMap<String,LinkedHashSet<Integer>> _mapReservedIds           = null;
	
	/**
	 * This index is used to keep track of current transactions and avoid declaring more than once the existence of a listener on current transactions.
	 * The structure is a Map <Key, String> where
	 * o Key = <Stamp>%<Tenant>%; String.
	 */
	private static HashMap<String,String>           _mapCurrentTransactions         = null;
    /**
     * Separator inside reserved-Id keys. String.split treats it as a regular expression, and "%"
     * has no special meaning there, so it splits on the literal character.
     */
    private static final String                     _percent                        = "%";
    
    /**
     * This index is used to keep track of object types and their associated package in order to prevent
     * from repeated lookups.
     * The structure is a Map <Key, String> where
     * o Key = <Type of object>; String = <Package>.
     */
    private static HashMap<String,String>           _mapTypePackage                 = null;

    // Fallback counter used when no Id could be obtained from autonaming
    public int static_counter = 0;

    public static final String strPLMEntity = "PLMEntity";
    public static final String strClass = "Class";
	
    /**
     * Holder class: the singleton is created when getInstance first touches it, and JVM class
     * initialization makes that creation happen once.
     */
    private static class ENOSTUniqueIdInit
    {
        public static final ENOSTUniqueId instance = new ENOSTUniqueId();
    }

    /**
     * Gives the instance of this class
     * 
     * @return the unique instance of this class
     */
    public static ENOSTUniqueId getInstance()
    {
        return ENOSTUniqueIdInit.instance;
    }
	
	/**
	 * Generates a unique Id based on the type of the object. 
	 * The unique ID will be prefixed with the ODT UUID of the current running MCS, if available.
	 * 
	 * @param contextObject : context as Object
	 * @param sTypeName: type of the object for which a unique Id is required
	 * @param iUIDdigitsNumber: number of digits in the unique ID
	 * @return sRes, a String array [ 0 ] =  Unique Id  and [ 1 ] = Raw Unique Id without the ODT UUID
	 */
	public static String[] BuildUniqueIdentifier( Object contextObject, String sTypeName, int iUIDdigitsNumber)
	{
		String sRes[]=new String[2];
		int iResult = 0;
		// Callers get "InvalidId" in both slots when the type is null or empty, or when the digit
		// count is zero or negative.
		sRes[0]="InvalidId";
        sRes[1]="InvalidId";

        //If the inputs are not valid,
		// Log an error message and
		 // return the value of the sRes array
        //
		if( ( null == sTypeName ) || sTypeName.isEmpty() || ( iUIDdigitsNumber <= 0 ) )
		{
		    _log.debug("BuildUniqueIdentifier - Error: invalid inputs");
			return sRes;
		}

        _log.debug("BuildUniqueIdentifier - Starting... _mapReservedIds = {}", _mapReservedIds);

		// Get the context from the transmited parameter.
		//
		Context context = (Context)contextObject;
        String sUUID    = "";
	
		// Use the ODT UUID of the application if available.
		// If several MCSs are running, the ODT UUID should be different for each MCS
		//
        sUUID = System.getenv("ADL_ODT_UUID");
        _log.debug("BuildUniqueIdentifier - ADL_ODT_UUID = {}",sUUID);
        String xmqlUUID = System.getenv("XMQL_UUID");
        _log.debug("BuildUniqueIdentifier - XMQL_UUID = {}",xmqlUUID);

        _log.debug("BuildUniqueIdentifier - static_counter = {}",getInstance().static_counter);
        // SESSION_OBJECT_NAMING seeds the counter only while static_counter is 0, under the same
        // lock as the increment below. UUID_OBJECT_NAMING overrides ADL_ODT_UUID on every call.
        synchronized (getInstance()) {
            if(getInstance().static_counter == 0){
                String sSessionNaming = System.getenv("SESSION_OBJECT_NAMING");
                _log.debug("BuildUniqueIdentifier - SESSION_OBJECT_NAMING = {}", sSessionNaming);
                if(sSessionNaming != null && !sSessionNaming.isEmpty()) {
                    _log.debug("BuildUniqueIdentifier - Using SESSION_OBJECT_NAMING = {}",sSessionNaming);
                    // Assign SESSION_OBJECT_NAMING value to static_counter.
                    getInstance().static_counter = Integer.parseInt(sSessionNaming);
                }
            }
        }
        String sUUIDNaming = System.getenv("UUID_OBJECT_NAMING");
        _log.debug("BuildUniqueIdentifier - UUID_OBJECT_NAMING = {}",sUUIDNaming);
        if(sUUIDNaming != null && !sUUIDNaming.isEmpty())
        {
            _log.debug("BuildUniqueIdentifier - Using UID_OBJECT_NAMING = {}", sUUIDNaming);
            // The value "none" removes the prefix entirely, so the Id becomes just the padded
            // number.
            if(sUUIDNaming.equals("none")) {
                _log.debug("BuildUniqueIdentifier - ODTUUID inhibited");
                sUUID = "";
            } else {
                sUUID = sUUIDNaming;
            }
        }

          String sNativeOsPackage = ENOSTUniqueId.getNativeOsPackage(context, sTypeName);

          // When a UUID prefix exists, no autonaming call is made. iResult stays 0 and the number
          // comes from static_counter below, so the prefix is what keeps Ids apart across MCSs.
          if(sUUID!=null && !sUUID.isEmpty()){
              _log.debug("BuildUniqueIdentifier - ODTUUID = {}",sUUID);
          } else {
              _log.debug("BuildUniqueIdentifier - ODTUUID null or empty");
              if(xmqlUUID != null && !xmqlUUID.isEmpty()) {
                  _log.debug("BuildUniqueIdentifier - XMQLUUID = {}",xmqlUUID);
                  // generateAutoID returns 0 on any failure, which falls through to the counter
                  // below.
                  iResult = ENOSTUniqueId.generateAutoID(contextObject, sNativeOsPackage, sTypeName);
                  _log.debug("BuildUniqueIdentifier - number from generateAutoID = {}", iResult);
              } else {
                  _log.debug("BuildUniqueIdentifier - XMQLUUID null or empty");
                  _log.debug("BuildUniqueIdentifier - AutoNaming Services");
                  // Use first an Id reserved during the current transaction, if any
                  //
                  try {
                      if(context.isTransactionActive()){
                          String sTenantName = context.getTenant().trim();
                          // This key must be built exactly like the one in reserveIds
                          // (<Stamp>%<Tenant>%<Type>), otherwise reserved Ids are never found.
                          iResult = getsetIds(context, context.getCEStamp().trim()+_percent+sTenantName+_percent+sTypeName, "Get", null);
                          _log.debug("BuildUniqueIdentifier - number from Set = {}", iResult);
                      }
                  } catch (Exception e) {
                      _log.debug("BuildUniqueIdentifier - Failing to get Id from Set");
                      iResult = 0;
                  }
                  // 0 here means no active transaction, no reserved Id left, or a lookup failure.
                  if(iResult == 0) {
                      iResult = ENOSTUniqueId.generateLWCAutoID(contextObject, sNativeOsPackage, sTypeName);
                      _log.debug("BuildUniqueIdentifier - number from generateLWCAutoID = {}", iResult);
                  }
              }
          }

          _log.debug("BuildUniqueIdentifier - Resulting number = {}", iResult);
          
          // Check the result of the autonaming process. If error, use static counting.
          //
          if( iResult <= 0 )
          {
              // Per-process counter, shared by all types and starting from SESSION_OBJECT_NAMING
              // when that was set. The lock keeps two threads from taking the same number.
              synchronized (getInstance()) {
                  getInstance().static_counter++;
                  iResult = getInstance().static_counter;
              }
          }

          // Upper bound for zero padding, only computed for 1 to 16 digits
          //
          int maxpow = 0;
          // For 10 to 16 digits, 10^n exceeds int, and the narrowing cast clamps it to
          // Integer.MAX_VALUE. Above 16 digits maxpow stays 0 and no padding is applied.
          if (iUIDdigitsNumber > 0 && iUIDdigitsNumber < 17) maxpow = (int) Math.pow(10, iUIDdigitsNumber);
          
          _log.debug("BuildUniqueIdentifier - maxpow = {}", maxpow);
          _log.debug("BuildUniqueIdentifier - number = {}", iResult);
  
          // Formatting the number with the number of digits required for the unique ID
          //
          String sFormat = "";
          // Example: 5 digits and 42 give "%05d", which yields "00042". A value of 123456 is not
          // below 100000, so it is printed unpadded as "123456".
          if(iResult<maxpow) {
              sFormat = "%0"  + (String.format("%d", iUIDdigitsNumber)) + "d";
          } else {
              //When this point is reached, there is a risk of redundancy of unique ID's
              sFormat = "%d";
              }      
          
              _log.debug("BuildUniqueIdentifier - Format for number = {}", sFormat);
  
          // Format the number in order to get an insensitive identifier
          //
          String sResult = "";
          sResult = String.format(sFormat, iResult);
              _log.debug("BuildUniqueIdentifier - Formatted number = {}", sResult);
              
              //Add the UUID value to the result if needed
              //
              sRes[1]=sResult;
              if(sUUID!=null && !sUUID.isEmpty()){
                    // Example: prefix "U" and "00042" give "U_00042", while sRes[1] keeps "00042".
                    sRes[0] = sUUID + "_" + sResult;
                  }
              else {
                    sRes[0] = sResult;
                  }
	  return sRes;
	}

	/**
	 * Use the unique ID generator of PLM
	 *
	 * @param contextObject - the context to connect 3DSpace
	 * @param sNativeOsPackage - package of the object in the PLM Data dictionary
	 * @param sPLMType - type of the object
	 * @return suffix number corresponding to the unique ID
	 */
	public static int generateAutoID(Object contextObject, final String sNativeOsPackage, final String sPLMType){
		int iResu               = 0;
		String sDiscipline      = "" ;      // discipline to be used
		String sUsage           = "";       // usage to be used
		String sQuantity        = "1";      // Quantity of IDs to generate
		Context context         = (Context)contextObject;
		
        try {
            _log.debug("generateAutoID - sNativeOsPackage = {}", sNativeOsPackage);
            _log.debug("generateAutoID - sVPLMType        = {}", sPLMType);

            MQLServices oMQLServices = new MQLServices(context);
            Map<String, Object> mapMQLData = new HashMap<String, Object>();

            if(!(sNativeOsPackage == null || "".equals(sNativeOsPackage)))
				mapMQLData.put("package", sNativeOsPackage);

            mapMQLData.put("type",       sPLMType);                       // Can be empty
            mapMQLData.put("discipline", sDiscipline);
            mapMQLData.put("usage",      sUsage);
            mapMQLData.put("quantity",   sQuantity);
            
            ProcId generateAutoID_MQL = new ProcId("autoname", "1.0.0");
            ProcedureResult generateAutoID_Result = oMQLServices.execute(generateAutoID_MQL, mapMQLData, (short) 2);

            int number=0;
            MQLResult mqlResultGet = generateAutoID_Result.get(0);
            String sMQLResult = mqlResultGet.getResult();  
            
            // When the first result has no text, only the last entry is read, which assumes a
            // single Id was requested.
            if(sMQLResult == null && !generateAutoID_Result.isEmpty()) {
                // Tempo Patch: it is supposed that we have asked for 1 ID
                // get the last generated Id
                //
                int indexResult = generateAutoID_Result.size()-1;
                mqlResultGet = generateAutoID_Result.get(indexResult);
                sMQLResult = mqlResultGet.getResult(); 
                }
            else {
                  _log.debug("generateAutoID - Tempo Patch on MQLResult to Remove");
            }
                    
            _log.debug("generateAutoID - MQLResult = {}", sMQLResult);
          String errorSrv = null;
          String errorRes = null;
          	// Expected shape: {"suffix":[17]}, from which 17 is taken.
          	if(sMQLResult != null){
          	    // Autonaming returned correct results.
          	    // The result is a json string containing the generated suffix
				JsonReader jsonReader = Json.createReader(new StringReader(sMQLResult));
				JsonStructure jsonstatus = jsonReader.read();
				switch (jsonstatus.getValueType()) {
					case OBJECT:
						JsonObject jsonobj = (JsonObject)jsonstatus;
						JsonArray arr = jsonobj.getJsonArray("suffix");
						if(arr!=null){
							// Only the first suffix is used, matching the quantity of "1"
							// requested above.
							number = arr.getJsonNumber(0).intValue();
	                        _log.debug("generateAutoID - Get direct suffix Number = {}", number);
						    }
						else {
								  _log.debug("generateAutoID - Error returned in autoname response for type {}",sPLMType);
						    }
						break;
			      default:
						  _log.debug("generateAutoID - Error: expected JSON Object in autoname response");
						  break;
                    }
                }          
            else {
				  // Autonaming did not return correct results.
				  // Get back the error returned by Autonaming:
				  //    1. The Service error
				  //    2. The result error
				  //
			      errorSrv = generateAutoID_Result.getGlobalError();
			      errorRes = mqlResultGet.getError();			  
				  _log.debug("generateAutoID - Error:  errorSrv    = {}",errorSrv);
				  _log.debug("generateAutoID - Error:  errorResult = {}",errorRes);
                }
        
            // number is still 0 after an error response or an unexpected JSON shape.
            iResu = number; 

            } 
        catch (Exception e) {
			// Any failure, including JSON parsing, leaves iResu at 0, and the caller treats 0 as
			// "no Id".
			e.printStackTrace();
			}
		_log.debug("generateAutoID - iResu = {}", iResu);
			
		return(iResu);
		} 
	
	/**
	 * Use the unique ID generator of LWC relying on Autonaming as core generator
	 *
	 * @param contextObject - the context to connect 3DSpace
	 * @param sNativeOsPackage - package of the object in the PLM Data dictionary
	 * @param sPLMType - type of the object
	 * @return suffix number corresponding to the unique ID
	 */
	public static int generateLWCAutoID(Object contextObject, final String sNativeOsPackage, final String sPLMType){
      int iResu               = 0;
      String sDiscipline      = "" ;      // discipline to be used
      String sUsage           = "";       // usage to be used
      int    iQuantity        = 1;        // Quantity of IDs to generate
      Context context         = (Context)contextObject;
      
        try {
            _log.debug("generateLWCAutoID - sNativeOsPackage = {}", sNativeOsPackage);
            _log.debug("generateLWCAutoID - sVPLMType        = {}", sPLMType);
            
            // Call the static method of the LWC Auto naming service:
            
            // Signature:
            //
            // public static final int[] getIds(final Context context,
            //                                  final String type,
            //                                  final String nativeNameSpace,
            //                                  final String discipline,
            //                                  final String usage,
            //                                  final int ids)
            //
            // Returns an array of int corresponding to the sequence last number
            // N+1 or if quantity Q requested, it will return an array ranging
            // from N+1 ... N+Q
            //
            int[] iRanks = AutoNamingServices.getIds(context, sPLMType, sNativeOsPackage, sDiscipline, sUsage, iQuantity);
            
            // Quantity 1 means only the first rank N+1 is needed. A failure here is caught and
            // returns 0.
            iResu    = iRanks[0];
        } 
        catch (Exception e) {
            e.printStackTrace(System.out);
        }
        _log.debug("generateLWCAutoID - iResu            = {}", iResu);
          
        return(iResu);
    } 
    
    
	 /**
	   * Reserves iQty Unique Ids by calling the autonaming api.
     * They are stored into an internal map which is used by getsetIds to avoid any Id conflict during current transactions
     * which use reserved Ids.
	   * 
	   * @param context context
	   * @param sTypeName Type of the object for which Ids are reserved
	   * @param iQty number of Ids to reserve
	   * @return 0 if no error, 1 in case of error
	   */
	  public static int reserveIds(Context context, String sTypeName, int iQty)
      {
	    int iErrResult = 0;
	    int[] iNamingIds = null;
	    String sNativeOsPackage = null;


        try {
            // Invalid inputs and the missing-transaction case both end as return value 1, not as a
            // thrown exception.
            if(null == sTypeName || sTypeName.isEmpty() || iQty<=0 ) 
            {
                throw new Exception("Error: invalid inputs");
            }
            // Reserved Ids are only dropped by the transaction listener on commit or abort, so
            // reserving outside a transaction would leave nothing to clear them.
            if(!context.isTransactionActive()) {
                throw new Exception("Error: transaction not active");
                }
        
		    sNativeOsPackage = ENOSTUniqueId.getNativeOsPackage(context,sTypeName);
		    //Building unique ID using VPLM Autonaming API
		    //**********************************************
		    String sDiscipline = "";
		    String sUsage      = "";
		    
		    _log.debug("reserveIds - sTypeName        = {}",sTypeName);
		    _log.debug("reserveIds - iQty             = {}",iQty);
		    _log.debug("reserveIds - sNativeOsPackage = {}",sNativeOsPackage);
		    
		    // Returns ranks N+1 to N+iQty from the autonaming sequence of this type.
		    iNamingIds = AutoNamingServices.getIds(context, sTypeName, sNativeOsPackage, sDiscipline, sUsage, iQty);
		      
		    _log.debug("reserveIds - iResult          = {}", Arrays.toString(iNamingIds));
            if(null == iNamingIds) 
            {
                throw new Exception("Error: no reservation of ids possible");
            }
            
            String mapEntry = null;
          String sTenantName = context.getTenant().trim();
          mapEntry = context.getCEStamp().trim()+'%'+sTenantName+'%'+sTypeName;
          _log.debug("reserveIds - mapEntry         = {}", mapEntry);
            // Same key format as the "Get" lookup in BuildUniqueIdentifier.
            getsetIds(context, mapEntry, "Set", iNamingIds);
          } 
        catch (Exception e) {
            e.printStackTrace(System.out);
            iErrResult = 1;
        }
        return iErrResult;
        }
	  
	  
	 /**
	   * Manages the internal map of reserved Ids.
	   * 
	   * "Set" stores the given Ids under mapEntry and registers a transaction listener,
	   * "Get" takes the first reserved Id under mapEntry,
	   * "Reset" removes all entries whose key contains mapEntry.
	   * 
	   * @param context context
	   * @param mapEntry key in the internal map
	   * @param sOper operation: "Set", "Get" or "Reset"
	   * @param iNamingIds Ids to store for "Set"
	   * @return the Id found for "Get", 0 otherwise
	   */
    private static synchronized int getsetIds(Context context, String mapEntry, String sOper, int[] iNamingIds )
        {
        // The method is synchronized on the class, so changes to the reserved-Id and transaction
        // maps made here never interleave between threads.
        int iResult = 0;
        
        _log.debug("getsetIds - mapEntry = {}", mapEntry);
        _log.debug("getsetIds - Oper     = {}", sOper);
        if( null == iNamingIds) {
            _log.debug("getsetIds - iResult is null");
            }
        else {
            _log.debug("getsetIds - iResult  = {}", Arrays.toString(iNamingIds));
            }
         
        if("Set".equals(sOper)) {
            if(null == _mapReservedIds) {
                _log.debug("getsetIds - _mapReservedIds is null");
                _mapReservedIds = new HashMap<String,LinkedHashSet<Integer>>();
                }
            // LinkedHashSet keeps Ids in the order getIds returned them, and a duplicate Id is
            // stored only once.
            LinkedHashSet<Integer> Ids = _mapReservedIds.get(mapEntry);
            if(null == Ids) {
                _log.debug("getsetIds - Set Ids is null for mapEntry {}", mapEntry);
                Ids = new LinkedHashSet<Integer>();
                _mapReservedIds.put(mapEntry,Ids);
                }
            
            for(int id : iNamingIds)
                Ids.add(id);
                
            _log.debug("getsetIds - Set content: {}", Ids.toString());
          
              _log.debug("getsetIds - Checking Transaction Listener for {}", mapEntry);
         // If the transaction listener has not already been created, create one.
         // No more than one listener is needed for each application context supported by current running MCS
         // Index the key used to monitor the transaction:
         //   Key = <Stamp>%<TenantName>%
         //
         if(null == _mapCurrentTransactions) {
            _mapCurrentTransactions = new HashMap<String,String>();
          }
        // Example: "S%T%Part" gives tab[0]="S" and tab[1]="T", so mapEntry2 is "S%T%". A "%"
        // inside the stamp or tenant would shift these parts.
        String[] tab = mapEntry.split(_percent);
        String mapEntry2 = tab[0]+_percent+tab[1]+_percent;
        // One listener per stamp and tenant pair, no matter how many types reserve Ids.
        if(null == _mapCurrentTransactions.get(mapEntry2)) {
            _log.debug("getsetIds - Setting up Transaction Listener for {}", mapEntry2);
           ENOSTUniqueIdServices TransactionHandler = new ENOSTUniqueIdServices();
          try {
            context.registerTransactionListener(TransactionHandler);
          }
          catch(MatrixException e) {
            _log.debug("getsetIds - Error: setting Transaction Listener failed {}", e.getMessage());
          }
            // The key is recorded even when registration threw, so no second registration is
            // attempted for this pair until a reset.
            _mapCurrentTransactions.put(mapEntry2,"OnGoing");
            }
        else {
          _log.debug("getsetIds - Transaction Listener already set up for {}", mapEntry2);
        }
         
          }
        else if("Get".equals(sOper)) {
            _log.debug("getsetIds - _mapReservedIds = {}", _mapReservedIds);
            if (null == _mapReservedIds) {
              _log.debug("getsetIds - _mapReservedIds is null. Returning 0");
              return iResult;
              }
            LinkedHashSet<Integer> Ids = _mapReservedIds.get(mapEntry);
            _log.debug("getsetIds - Ids = {}", Ids);
            if (null == Ids || Ids.isEmpty()) {
                _log.debug("getsetIds - Ids is null or empty. Returning 0");
                return iResult;
                }
            
            // The oldest reserved Id is taken first. The set is known to be non-empty here, so
            // get() cannot fail.
            iResult = Ids.stream().findFirst().get();
            // Removing the Id ensures each reserved Id is handed out once only.
            Ids.remove(iResult);
            _log.debug("getsetIds - Found     Id  = {}", iResult);
            _log.debug("getsetIds - Remaining Ids = {}", Ids.toString());
        
        }
        else if("Reset".equals(sOper)) {
            _log.debug("getsetIds - _mapReservedIds (before reset) = {}", _mapReservedIds);
            if(null != _mapReservedIds && !_mapReservedIds.isEmpty()) {
                Iterator<Map.Entry<String, LinkedHashSet<Integer>>> iter = _mapReservedIds.entrySet().iterator();
                    while (iter.hasNext()) {
                        String key = iter.next().getKey();
                        // Substring match: a "Stamp%Tenant%" prefix removes the entries of every
                        // type for that stamp and tenant.
                        if(key.indexOf(mapEntry) != -1) {
                          iter.remove();
                          }
                        }
                _log.debug("getsetIds - _mapReservedIds (after reset) = {}", _mapReservedIds);
                _log.debug("getsetIds - _mapCurrentTransactions (before reset) = {}", _mapCurrentTransactions);
                if(null != _mapCurrentTransactions && !_mapCurrentTransactions.isEmpty()) {
                    Iterator<Map.Entry<String, String>> iter2 = _mapCurrentTransactions.entrySet().iterator();
                    while (iter2.hasNext()) {
                        String key = iter2.next().getKey();
                        // Removing the transaction key lets the next "Set" register a fresh
                        // listener.
                        if(key.indexOf(mapEntry) != -1) {
                          iter2.remove();
                          }
                        }
                      _log.debug("getsetIds - _mapCurrentTransactions (after reset) = {}", _mapCurrentTransactions);
                    }
              else {
                _log.debug("getsetIds - _mapCurrentTransactions is null or empty. No reset needed.");
                }
            }
        else {
            _log.debug("getsetIds - _mapReservedIds is null or empty. No reset needed.");
            }
        }  //Endif

        return iResult;
        }
	 /**
	   * Reset some entries in the internal map of currently used Ids.
	   * 
	   * Reset list of Ids reserved for a context by clearing the right entries in the internal map.
	   * 
	   * 
	   * @param context
	   * @see ENOSTUniqueIdServices
	   */
	   public static void resetIds(Context context){
	     try {
	         String sTenantName = context.getTenant().trim();
	       // The trailing "%" keeps, for example, stamp "S" and tenant "T" from also matching a
	       // key for tenant "T2".
	       String mapEntry = context.getCEStamp().trim()+'%'+sTenantName+'%';
	
	       getsetIds(context, mapEntry, "Reset", null);
	      } 
	     catch (Exception e) {
	         e.printStackTrace();
	       }
	   }
	   
	   /**
	    * Retrieve package of a type for unique ID purposes
		* 
		* For PLM entities, this method executes MQL 'print type $sTypeName select package dump'
		* 
	   * @param context
	   * @param sTypeName
	   * @return the package of the type, "Class" if the type is not a PLM entity
	   */
	  public static String getNativeOsPackage(Context context, String sTypeName)
	    {
	      _log.debug("getNativeOsPackage - sTypeName        = {}", sTypeName);
	    String sNativeOsPackage = null;
	    // Defaults to true, so when the dictionary or the type cannot be found, the type is still
	    // looked up through MQL.
	    boolean isPLMEntity = true;
	    String sPackageInfo = null;

	      // Get the package information of the PLM entity from the PLM Data Dictionary
	      //
	      //Check if a map exist
	      //
        if(null == _mapTypePackage) {
          _mapTypePackage = new HashMap<String,String>();
          }
        //If there is an entry in the map, use it
        //
	      sNativeOsPackage = _mapTypePackage.get(sTypeName);
	      // Entry not found. 
	      if(null == sNativeOsPackage) {
	        // Check if the type of the object is a sub-type of PLMEntity
	        //
	        IKweDictionary moDico = KweInterfacesServices.getKweDictionary();
	        if (moDico!=null){
	          IKweType odtType = moDico.findType(context, sTypeName);
	          if (odtType != null){
	              isPLMEntity = odtType.isaKindOf("PLMEntity");
	              }
	          }
	        _log.debug("getNativeOsPackage - isPLMEntity      = {}", isPLMEntity);
	        if(isPLMEntity) {
	            try
	              {
	                String sParam[] = {sTypeName, "package", "dump"};
	                // Parameters are bound as $1 to $3 rather than concatenated into the command.
	                sPackageInfo = MqlUtil.mqlCommand(context, "print type $1 select $2 $3;", sParam);
	              }
	              catch (Exception exc)
	              {
	                // A failed lookup yields null, and generateAutoID then sends no "package"
	                // entry.
	                sPackageInfo = null;
	              }
	          }
          else 
            {
              // Types that are not PLM entities always use the package name "Class".
              sPackageInfo = "Class";
            }
	        // A null package is stored, but get() still returns null for it, so a failed lookup is
	        // retried on the next call.
	        sNativeOsPackage = sPackageInfo;       
        
        // Keep the value of the package which has been identified ...
        // 
          _mapTypePackage.put(sTypeName,sNativeOsPackage);
	      // Endif entry not found
	        }      

	      _log.debug("getNativeOsPackage - sNativeOsPackage = {}", sNativeOsPackage);
      return sNativeOsPackage;
      }
	   
      }
