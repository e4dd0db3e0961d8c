package com.lanvebex.vplm.implementation;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.IKweMagnitude;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweUnit;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.services.ProcessPIDServices;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class DataCollectServices {

  private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());
  
  /**
   * The dictionary is static, so all instances share it.
   */
  private final static IKweDictionary _kweDico = KweInterfacesServices.getKweDictionary();

  private ProcessPIDServices _pidServices = null ;

  /** The kinds of PPR connections: a Data Collect Plan Row, or any other. */
  public enum PPRCnxType { DCPR, Other }

  /** The type of the Data Collect Plan Rows. */
  private final static String _typeDCPR = "PLMSpecifyHowToCollectDataCnx";
  
  public DataCollectServices() {
    try {
		// If this construction fails, the error is only printed. _pidServices then stays null, and
		// the PID conversion in the public methods uses it.
		_pidServices = new ProcessPIDServices() ;
	} catch (Exception e) {
		e.printStackTrace();
	} 
  }
  
  /** Checks for existence of an extension by its root name
   * @param context : the session context
   * @param elements : the list of elements to check
   * @param extensionName : the root extension name
   * @return an array list of boolean
   * @throws Exception : on invalid arguments or lookup failure
   */
  public List<Boolean> hasExtension(Context context, List<INavBusObject> elements, String extensionName) throws Exception {
    _log.entry(elements, extensionName);
    List<Boolean> result = new ArrayList<>() ;
    if ((null == elements) || (0 == elements.size())) {
    	throw new Exception("DataCollectServices.hasExtension: invalid arguments - null INavBusObject or null root extension name") ;
    }
    if ((null == extensionName) || extensionName.isEmpty()) {
    	throw new Exception("DataCollectServices.hasExtension: invalid arguments - null INavBusObject or null root extension name") ;
    }
    for (INavBusObject bo: elements) {
    	String pid = _pidServices.getPID(context, bo) ; // convert PLM Id to PID
        BusinessObject xbo = new BusinessObject(pid) ;
        xbo.open(context); 
    	BusinessInterface bi = null ;
    	try {
    		bi = _getExtension(context, xbo, extensionName) ;
    	} catch (Exception e) {
    	} finally {
    		xbo.close(context) ;
    	}
    	// The result has one entry per element, in the same order as the input list.
    	result.add((null != bi)) ;
    }
    return (result) ;
  }

  /** Remove an interface for an extension by its root name
   * @param context : the session context
   * @param element : the element from which the extension is removed
   * @param extensionName : the root extension name
   * @throws Exception : on invalid arguments or when no matching interface is found
   */
  public void removeExtension(Context context, INavBusObject element, String extensionName) throws Exception {
    _log.entry(element, extensionName);
    if ((null == element) || (null == extensionName) || extensionName.isEmpty()) {
    	throw new Exception("DataCollectServices.removeExtension: invalid arguments - null INavBusObject or null root extension name") ;
    }

    String pid = _pidServices.getPID(context, element) ; // convert PLM Id to PID
    BusinessObject xbo = new BusinessObject(pid) ;
    xbo.open(context); 
    try {
    BusinessInterface bi = _getExtension(context, xbo, extensionName) ;
    if (null == bi) {
       	throw new Exception("DataCollectServices.removeExtension: not any interface found on this BO") ;
    }
    // Only the first interface matching the root name is removed.
    xbo.removeBusinessInterface(context, bi);
    } finally {
      xbo.close(context) ;
    }
  }

  /** Return the extension for an BO and its root name
   * @param context : the session context
   * @param bo : the BusinessObject to process
   * @param extensionName : the root extension name
   * @return the wanted interface, or null if none matches
   * @throws Exception : on null BO or when the BO has no interface list
   */
  private BusinessInterface _getExtension(Context context, BusinessObject bo, String extensionName) throws Exception {
	_log.entry(bo, extensionName);
	BusinessInterface result = null ;
	if (null == bo) {
      	throw new Exception("DataCollectServices._getExtension: invalid arguments - null BusinessObject") ;
	}
	BusinessInterfaceList bil = bo.getBusinessInterfaces(context) ;
	// A null list is an error, but an empty list simply returns null.
	if (null == bil) {
       	throw new Exception("DataCollectServices._getExtension: not any interface found on this BO") ;
	}
	int end = bil.size() ;
	boolean toFind = true ; 
	for (int i = 0 ; (i < end) && toFind ; i++) {
		BusinessInterface bi = (BusinessInterface) bil.get(i) ;
		if (null != bi) {
			String name = bi.getName() ;
			if ((null != name) && !name.isEmpty()) {
				IKweType kweType = _kweDico.findType(context, name);
				// Kind-of matching also accepts interfaces derived from the root extension. The
				// first match in list order wins and ends the loop.
				if ((null != kweType) && kweType.isaKindOf(extensionName)) {
					toFind = false ;
					result = bi ;
				}
			}
		}
	}
	return(result);
  }
    
  /** Utility method used to convert a value in the right unit
   * @param kweUnit : the IKweUnit to use
   * @param value : the value in standard international unit (as string)
   * @return the converted value followed by the unit symbol
   * @throws Exception 
   */
  public String convertToUnit(IKweUnit kweUnit, String value) throws Exception{
	if (null == kweUnit) {
      	throw new Exception("DataCollectServices.convertToUnit: IKweUnit is null") ;
	}
    double unitValue = kweUnit.value(Double.parseDouble(value));
    // The output is the number, one space, then the unit symbol, with the same 9-decimal half-up
    // rounding as convertToMKS.
    return String.valueOf(BigDecimal.valueOf(unitValue).setScale(9,BigDecimal.ROUND_HALF_UP).doubleValue()).concat(" ").concat(kweUnit.getSymbol());	
	
  }
  
  /** Utility method used to convert "bad" units to MKS, value arrives as a number followed by a unit symbol, e.g. "200cm" 
   * @param value : the value to treat
   * @param magnitudeSearch : the magnitude the supposed magnitude tobe converted to MKS
   * @return the value converted to MKS (as string)
   * @throws Exception 
   */
  public String convertToMKS(Context context, String value, String magnitudeSearch) throws Exception{
	if ((null == value)||(null == magnitudeSearch)||value.isEmpty()||magnitudeSearch.isEmpty()) {
       	throw new Exception("DataCollectServices.convertToMKS - invlaud inputs: objects are null") ;
	}
	boolean notStdUnit = true ;
	String result = "";
	IKweMagnitude kweMagnitude = _kweDico.findMagnitude(context, magnitudeSearch) ;
	if (null != kweMagnitude) {
		IKweUnit[] units = kweMagnitude.getUnits();
		if (null != units) {
			int end = units.length ;
			// Init the working list
			List<IKweUnit> unitsList = new ArrayList<>();
			for (int i = 0 ; i < end ; i++) {
				unitsList.add(units[i]);
			}
			// Sort the list from longer symbol to shorter for string sub match reasons
			// So the list is sorted by symbol length
			unitsList.sort(new Comparator<IKweUnit>() {
			    @Override
			    public int compare(IKweUnit u1, IKweUnit u2) {
			    	if ((null == u1) || (null == u2)) {
			    		return(0) ;
			    	}
			    	else {
			    		String s1 = u1.getSymbol() ;
			    		String s2 = u2.getSymbol() ;
			    		int s1len = (null != s1) ? s1.length(): 0 ;
			    		int s2len = (null != s2) ? s2.length(): 0 ;
			    		// This orders by descending symbol length. Equal lengths are ordered by
			    		// reverse string order, so the order does not depend on the magnitude's
			    		// unit order.
			    		if (s2len > s1len)
			    			return 1;
			    		if (s2len < s1len)
			    			return -1;
			    		return s2.compareTo(s1);
			    	}
			    }
			  });
			// Then for each found unit, try to convert the value passed by the unit's symbol
			for (int i = 0 ; (i < end) && notStdUnit ; i++) {
				IKweUnit ku = unitsList.get(i) ;
				if (null != ku) {
					String symbol = ku.getSymbol();
					// The longest symbols come first, so "200mm" matches "mm" before the shorter
					// "m" can take it and read "200" as metres.
					if (value.endsWith(symbol)){
						int index = value.indexOf(symbol) ;
						// This needs at least one character before the symbol, so a bare symbol
						// with no number is skipped.
						if (index > 0){
							notStdUnit = false ;
							String tmp = value.substring(0, index);
							double unitValue = ku.convert(Double.parseDouble(tmp));
							// The result is rounded half-up to 9 decimals and then printed as a
							// double, so 0.1234567895 becomes "0.12345679", and values below 0.001
							// print in exponent form, such as "1.0E-4".
							result = String.valueOf(BigDecimal.valueOf(unitValue).setScale(9,BigDecimal.ROUND_HALF_UP).doubleValue());
						}
					}
				}
			}
		}
	} 
	// This throws when the magnitude is unknown, it has no units, or no unit symbol ends the
	// value.
	if (notStdUnit) {
		throw new Exception("DataCollectServices.convertToMKS - invalid input value: a double with or without a unit is expected") ;
	}
	return(result);
  }

  /** Tells if the value (a number followed by a unit symbol, e.g. "200mm") is given in the unit (name or symbol) of the magnitude
   * @param context : the session context
   * @param value : the value to check
   * @param magnitude : the magnitude of the value
   * @param unit : the expected unit, by name or symbol
   * @return true when the value ends with the symbol of that unit of the magnitude, after a number
   */
  public boolean isRightUnit(Context context, String value, String magnitude, String unit) {
	IKweMagnitude kweMagnitude = _kweDico.findMagnitude(context, magnitude) ;
	if ((null == kweMagnitude) || (null == kweMagnitude.getUnits()) || (null == value) || (null == unit)) {
		return(false);
	}
	String val = value.trim();
	for (IKweUnit ku : kweMagnitude.getUnits()) {
		if ((null != ku) && (unit.equals(ku.getName()) || unit.equals(ku.getSymbol())) && val.endsWith(ku.getSymbol())) {
			try {
				Double.parseDouble(val.substring(0, val.length() - ku.getSymbol().length()).trim());
				return(true);
			} catch (NumberFormatException e) {
				return(false);
			}
		}
	}
	return(false);
  }

  /** The kind of a PPR connection, from its type
   * @param cnx : the connection
   * @return DCPR for a Data Collect Plan Row, else Other
   */
  public PPRCnxType GetTypeOfCnx(INavBusObject cnx) {
	String type = (null == cnx || null == cnx.getOxid()) ? null : cnx.getOxid().getType();
	IKweType kweType = (null == type) ? null : _kweDico.findType(null, type);
	return ((null != kweType) && kweType.isaKindOf(_typeDCPR)) ? PPRCnxType.DCPR : PPRCnxType.Other;
  }

}
