package com.lanvebex.vplm.config.modelers;

import com.lanvebex.vplm.config.entities.PLMxCfgDateEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgDateUsageEntity;
import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.interfaces.IConfigOperations;
import com.lanvebex.vplm.config.utilities.PLMxCfgUUID;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.operation.PLMxOperationCreateRef;
import com.lanvebex.vplm.operation.PLMxOperationCreateRefInst;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

/**
 *         The modeler of CfgDate is used to create the objects that
 *         correspond to configuration dates
 *         (CfgEnvironment/AbsDate-> CfgDate/CfgDateUsage)
 * 
 *         We can create such a date by giving two dates. Here we can create
 *         limits at infinity or restrict them to a day.
 */
public class PLMxCfgDateModeler extends PLMCoreAbstractModeler {

	@Override
	public String getModelerPackageName() {
		return "PLMConfigDate";
	}

	@Override
	public String getModelerName() {
		return "PLMConfigDate Modeler";
	}

	@Override
	public PLMxJExpandSet expand(String arg0, int arg1, int arg2) {
		return null;
	}

	@Override
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxRootSecurityToken.token;
	}

	/**
	 * Creates a CfgDate object in the model.
	 * 
	 * @param session
	 *            the modeler session
	 * @param beginDate
	 *            the beginning date
	 * @param endDate
	 *            the ending date
	 * @param attributes
	 *            the attributes the CfgDate will have
	 * @return the created date, or null if the dates are out of bounds, in the
	 *         wrong order or the creation could not be logged
	 */
	public PLMxCfgDateEntity createDate(PLMCoreModelerSession session, 
			IConfigOperations.CfgDateValue beginDate, IConfigOperations.CfgDateValue endDate, Hashtable attributes) {
		
		byte uuid[] = PLMxCfgUUID.getUUID();
		// The copy leaves the caller's table unchanged. V_DomainA, V_DomainB and V_CfgKey set
		// below replace any entries of the same name.
		Hashtable attributesWithDates = new Hashtable(attributes);
		
		// Infinite bounds map to -693961 and 6611286, outside the finite range of 0 (1 Jan 1900)
		// to 2958463 (31 Dec 9999). The order check below therefore accepts -inf as a beginning
		// and +inf as an end with any finite date, and rejects +inf as a beginning or -inf as an
		// end.
		int begDateInt = 0;
		int endDateInt = 0;
		
		// Months are 0-based in GregorianCalendar, so these are midnight on 1 Jan 1900 and 31 Dec
		// 9999 in the default time zone. A finite value later than midnight on 31 Dec 9999 is
		// after upperDate and is rejected.
		Date lowerDate = new GregorianCalendar(1900, 0, 1).getTime();
		Date upperDate = new GregorianCalendar(9999, 11, 31).getTime();
		
		// Converting begDate into its functional equivalent (number of days since 01/01/1900)
		if(beginDate.IsNegInf())
			begDateInt = -693961;
		else if(beginDate.IsPosInf())
			begDateInt = 6611286;
		else {
			// The bounds must be between 1900 01/01/00:00:00 and 9999 12/31
			if(beginDate.getValue().before(lowerDate) || beginDate.getValue().after(upperDate))
				return null;			
			// Only the calendar day counts; the time of day is dropped.
			begDateInt = ConvertDateToNbOfDays(beginDate.getValue());
		}
		
		// Converting endDate into its functional equivalent (number of days since 01/01/1900)
		if(endDate.IsNegInf())
			endDateInt = -693961;
		else if(endDate.IsPosInf())
			endDateInt = 6611286;
		else {
			// The bounds must be between 1900 01/01/00:00:00 and 9999 12/31
			if(endDate.getValue().before(lowerDate) || endDate.getValue().after(upperDate))
				return null;
			endDateInt = ConvertDateToNbOfDays(endDate.getValue());
		}
		
		// endDateInt cannot be less than begDateInt
		if(begDateInt > endDateInt)
			return null;
		
		// Stored as decimal strings; for example, 1 Jan 2000 gives "36524".
		attributesWithDates.put("V_DomainA", String.valueOf(begDateInt));
		attributesWithDates.put("V_DomainB", String.valueOf(endDateInt));
		
		// Set a unique key to differentiate this date from another one
		attributesWithDates.put("V_CfgKey", uuid);

		PLMxReferenceEntity absDateReference = createPLMReferenceEntity("PLMConfigDate", attributesWithDates, false);
		PLMxCfgDateEntity res = new PLMxCfgDateEntity(absDateReference);
		if(addInLog(new PLMxOperationCreateRef(res.getEntity())))
			return res;
		else
			return null;
	}

	/**
	 * Creates a CfgDateUsage between the given Config Environment and the given
	 * Cfg temporal object.
	 * 
	 * @param componentEnv
	 *            the environment
	 * @param theCfgDate
	 *            the corresponding temporal object
	 * @param attributes
	 *            the attributes the CfgDateUsage will have
	 * @return the created date usage, or null if the creation could not be logged
	 */
	public PLMxCfgDateUsageEntity createDateUsage(PLMxCfgEnvironment componentEnv, PLMxCfgDateEntity theCfgDate, Hashtable attributes) {
		PLMxRefInstanceEntity rie = createPLMReferenceInstanceEntity(componentEnv.getVS().getEntity(), theCfgDate.getEntity(), attributes, false);
		PLMxCfgDateUsageEntity res = new PLMxCfgDateUsageEntity(rie);
		if(addInLog(new PLMxOperationCreateRefInst(res.getEntity())))
			return res;
		else
			return null;
	}

	/**
	 * Function that converts a date into the number of days since 1900 01/01 00:00:00
	 * @param date the given date
	 * @return the number of days
	 */
	private int ConvertDateToNbOfDays(Date date) {
		// Fields are read in the default time zone, the same one used to build the bounds in
		// createDate.
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		// Split the elapsed years into 400-year, 100-year and 4-year cycles
		int previousYear = year - 1;
		int remainder400 = previousYear % 400;
		int remainder100 = remainder400 % 100;
		// For 1900, previousYear 1899 gives 4*146097 + 2*36524 + 24*1461 + 3*365 = 693595 days, so
		// the start of 1900 comes out as -1 before the day of month is added.
		int remainder4 = remainder100 % 4;
		
		// Days elapsed before 01/01 of the given year, shifted so that 01/01/1900 gives 0
		int daysSince1900 = previousYear / 400 * 146097 + remainder400 / 100 * 36524
				+ remainder100 / 4 * 1461 + remainder4 * 365 - 693595 - 1;
		
		// Adding the days that have elapsed since the beginning of the year. This one is always exact.
		int tabMonth[] = new int[]{ 31, 0, 31,
				30, 31, 30, 
				31, 31, 30, 
				31, 30, 31 };

		// This is the Gregorian leap rule: 1900 is not a leap year, but 2000 is.
		if((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
			tabMonth[1] = 29;
		else
			tabMonth[1] = 28;
		
		for(int i=0; i < month-1; i++) {
			int diff = tabMonth[i];
			daysSince1900 += diff;
		}
		// Adding the day of month cancels the -1 above, so 1 Jan 1900 gives 0 and 1 Mar 1900 gives
		// 59.
		daysSince1900 += day;

		return daysSince1900;
	}

}
