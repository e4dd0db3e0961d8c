package com.lanvebex.vplm.Implementation;

import com.lanvebex.platform.model.Itf.IVPLMLanguageMngt;
import com.lanvebex.platform.model.services.IVPLMTranslationProvider;
import com.lanvebex.vplm.InternalServices.TCLParser;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;

/*
 * Use this class to implement IVPLMLanguageMngt interface
 */
public final class VPLMLanguageMngt implements IVPLMLanguageMngt{
	
	private final String _Prefix_interface = "Language_";
	/**
	 * Cache keyed by LanguageCode1, filled once per instance and never refreshed; it stays null
	 * until one row is stored.
	 */
	private Map<Integer /*LanguageCode1*/, Map<String/*Terms like LanguageCodeX,LocalCode and ReferencialCode*/,Object /*Data*/>>_LanguagesWithPropreties = null;
	
	@Override
	public Map<Integer /*LanguageCode1*/, Map<String,Object>> getAllLanguagesWithPropreties(Context context)throws Exception{
		// When no row was stored, the cache is still null, so the query runs again on every call
		// and an empty map is returned.
		if(_LanguagesWithPropreties!=null) {
			return _LanguagesWithPropreties;
		}
		
		TCLParser parser = new TCLParser();
		// The select order fixes child indexes 0 to 3 of each parsed row: LanguageCode1,
		// LanguageCode2, LocalCode, ReferencialCode.
		BufferedReader br = new BufferedReader (MQLCommand.runCommandStream(context, "list interface  where derived==PLMTranslationLanguageAbstract select property[LanguageCode1].value property[LanguageCode2].value property[LocalCode].value property[ReferencialCode].value dump tcl"));
		String s = null;
		
		//LanguageCode1 - > LanguageCode2-----LocalCode----ReferencialCode
		
		try {
		while (((s = br.readLine()) != null)) {
			// Any failure on a line, such as a non-numeric LanguageCode1 or a missing child, drops
			// the rest of that line, while entries already stored from it stay.
			try {
				TCLParser.Node root = parser.parse(s);
				
				for (int i = 0; i < root.getNumChildren(); i++) {
					// The map is created only when a parsed line has at least one child.
					if(_LanguagesWithPropreties == null) {
						_LanguagesWithPropreties = new HashMap<Integer, Map<String,Object>>();
					}
					
					//Propreties to take
					int LanguageCode1 = Integer.parseInt(root.getChild(i).getChild(0).getChild(0).getValue());
					String LanguageCode2 = root.getChild(i).getChild(1).getChild(0).getValue();
					String LocalCode = root.getChild(i).getChild(2).getChild(0).getValue();
					String ReferencialCode = root.getChild(i).getChild(3).getChild(0).getValue();

					//Test Propreties
					if(LanguageCode2 == null || LocalCode == null || ReferencialCode == null) {
						// Rows missing any of the three text properties are skipped, so every
						// stored entry has all four keys.
						continue;
					}
					
					//Store
					Map<String,Object> DataStore = new HashMap<String,Object>();
					// A duplicate LanguageCode1 replaces the earlier entry, since the outer map
					// uses the same code as key.
					DataStore.put("LanguageCode1", LanguageCode1);
					DataStore.put("LanguageCode2", LanguageCode2);
					DataStore.put("LocalCode", LocalCode);
					DataStore.put("ReferencialCode", ReferencialCode);
					
					//Put
					_LanguagesWithPropreties.put(LanguageCode1, DataStore);
				}
			} catch (Exception e) {
				//Lines that cannot be parsed are skipped
			}
		}
		} finally {
			br.close();
		}
			
		if(_LanguagesWithPropreties == null) {
			return new HashMap<Integer, Map<String,Object>>();
		}
		return _LanguagesWithPropreties;
	}
	
	/*
	 *  Retrieve Language Interface from ID
	 *  @param context : The context.
	 *  @param languageCode : The integer language code.
	 *  @return : Language interface related to languageCode.
	 */
	@Override
	public String getLanguageInterfaceFromLanguageID(Context context,int languageCode) throws Exception{

		Map<String,Object> _Data;
		Map<Integer /*LanguageCode1*/, Map<String,Object>> AllPro = getAllLanguagesWithPropreties(context);
		for(Map.Entry<Integer, Map<String,Object>> entry : AllPro.entrySet()) {
			_Data = entry.getValue();
			if(_Data != null) {
				if((int)_Data.get("LanguageCode1") == languageCode) {
					// The interface name is the prefix plus ReferencialCode, e.g. "fr" gives
					// "Language_fr".
					return _Prefix_interface + (String)_Data.get("ReferencialCode");
				}
			}
		}
		return null;
	}
	
	/*
	 *  Retrieve Language Interface from ReferentialLanguageCode
	 *  context : The context.
	 *  referencialLanguageCode : Language referential code.
	 *  return : Language interface related to referencialLanguageCode.
	 */
	public String getLanguageInterfaceFromReferentialCode(Context context,String referencialLanguageCode) throws Exception{

		Map<String,Object> _Data;
		Map<Integer /*LanguageCode1*/, Map<String,Object>> AllPro = getAllLanguagesWithPropreties(context);
		for(Map.Entry<Integer, Map<String,Object>> entry : AllPro.entrySet()) {
			_Data = entry.getValue();
			if(_Data != null) {
				// Any matching entry gives the same result, because only ReferencialCode goes into
				// the returned name.
				if(((String)_Data.get("ReferencialCode")).equals(referencialLanguageCode)) {
					return _Prefix_interface + (String)_Data.get("ReferencialCode");
				}
			}
		}
		return null;
	}
	
	/*
	 *  Retrieve Language Interfaces from ReferentialCountryCode
	 *  context : The context.
	 *  ReferentialCountryCode : Country referential code.
	 *  return : Language interfaces related to ReferentialCountryCode.
	 */
	public List<String> getAllLanguageInterfaceRelatedToCountryCode(Context context,String ReferentialCountryCode) throws Exception{
		Map<String,Object> _Data;
		Map<Integer /*LanguageCode1*/, Map<String,Object>> AllPro = getAllLanguagesWithPropreties(context);
		// Empty, not null, when no entry has this LocalCode.
		List<String> _List = new ArrayList<String>();
		for(Map.Entry<Integer, Map<String,Object>> entry : AllPro.entrySet()) {
			_Data = entry.getValue();
			if(_Data != null) {
				if(((String)_Data.get("LocalCode")).equals(ReferentialCountryCode)) {
					_List.add(_Prefix_interface + (String)_Data.get("ReferencialCode"));
				}
			}
		}
		
		return _List;
	}
	
	/*
	 *  Retrieve Language Interfaces from LanguageCode2
	 *  context : The context.
	 *  ReferentialLangCode : Language code (LanguageCode2).
	 *  return : Language interfaces related to ReferentialLangCode.
	 */
	public List<String> getAllLanguageInterfaceRelatedToLanguageCode(Context context,String ReferentialLangCode) throws Exception{
		Map<String,Object> _Data;
		Map<Integer /*LanguageCode1*/, Map<String,Object>> AllPro = getAllLanguagesWithPropreties(context);
		// Empty, not null, when no entry has this LanguageCode2.
		List<String> _List = new ArrayList<String>();
		for(Map.Entry<Integer, Map<String,Object>> entry : AllPro.entrySet()) {
			_Data = entry.getValue();
			if(_Data != null) {
				if(((String)_Data.get("LanguageCode2")).equals(ReferentialLangCode)) {
					_List.add(_Prefix_interface + (String)_Data.get("ReferencialCode"));
				}
			}
		}
		return _List;
	}
	
	/*
	 *  Retrieve all known information related to a language interface.
	 *  context : The context.
	 *  languageInterface : Language interface.
	 *  return : [propName,propValue] related to languageInterface.
	 */
	public Map<String,Object> getAllInformationRelatedToInterface(Context context,String languageInterface)throws Exception{
		
		Map<String,Object> _Data;
		Map<Integer /*LanguageCode1*/, Map<String,Object>> AllPro = getAllLanguagesWithPropreties(context);
		for(Map.Entry<Integer, Map<String,Object>> entry : AllPro.entrySet()) {
			_Data = entry.getValue();
			if(_Data != null) {
				// If several entries share a ReferencialCode, which one is returned follows
				// HashMap order. The cached map itself is returned, so changes to it alter later
				// lookups.
				if((_Prefix_interface + (String)_Data.get("ReferencialCode")).equals(languageInterface)) {
					return _Data;
				}
			}
		}
		return null;
	}
	
	/*
	 *  Retrieve Language ID from Language Interface
	 *  context : The context.
	 *  languageInterface : The language interface.
	 *  return : Language Code related to input languageInterface.
	 */
	@Override
	public Integer getLanguageIDFromLanguageInterface(Context context, String languageInterface) throws Exception {

		Map<String,Object> _Data;
		Map<Integer /*LanguageCode1*/, Map<String,Object>> AllPro = getAllLanguagesWithPropreties(context);
		for(Map.Entry<Integer, Map<String,Object>> entry : AllPro.entrySet()) {
			_Data = entry.getValue();
			if(_Data != null) {
				if((_Prefix_interface + (String)_Data.get("ReferencialCode")).equals(languageInterface)) {
					// As above, duplicate ReferencialCodes make the chosen code depend on HashMap
					// order.
					return (int)_Data.get("LanguageCode1");
				}
			}
		}
		return null;
	}

	/*
	 *  Retrieve Language ID from given object PID.
	 *  context : The context.
	 *  objectPID : The Object PID.
	 *  return : Language ID or NULL if none is found
	 */
	@Override
	public Integer getLanguageCodeFromPID(Context context, String objectPID) throws Exception{
		Integer LanguageID = null;
		
		// Null or empty input is rejected before any database access.
		if(objectPID == null || objectPID.isEmpty() || context == null) {
			throw new Exception("[VPLMTranslationMngt::getLanguageCode] input parameter is not correct");
		}
		
		//Retrieve Object
		BusinessObject BO = new BusinessObject(objectPID);
		if(BO != null) {
			
			//Retrieve interfaces
			BusinessInterfaceList BIL = BO.getBusinessInterfaces(context);
			if(BIL != null) {
				
				//Iterate
				for(Iterator<BusinessInterface> biIt = BIL.iterator() ; biIt.hasNext() ;) {
					
					BusinessInterface BI = biIt.next();
					if(BI != null) {
						
						//Retrieve Interface name
						String InterfaceName = BI.getName();
						
						//Look up the language ID of the interface
						LanguageID = IVPLMTranslationProvider.getLanguageMngtItf().getLanguageIDFromLanguageInterface(context, InterfaceName);
						// The first interface of the object that maps to a language wins, in the
						// interface list order.
						if(LanguageID != null) {
							return LanguageID;
						}
					}
				}
			}
		}
		// Null when none of the object's interfaces is a known language interface.
		return LanguageID; 
	}

}
