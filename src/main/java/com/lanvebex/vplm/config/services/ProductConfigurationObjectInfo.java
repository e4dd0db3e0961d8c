/*
 * Collects the physical ids of the objects and connections around a product configuration's
 * selected options, using MQL print queries. From the given object it follows each outgoing
 * "Selected Options" connection to what that connection points at, then each incoming "Product
 * Configuration" connection back to its source object. Ids are gathered in a set, so one reached
 * by several paths appears once, and they come back as a list in no fixed order. Any failure is
 * handed to trace.throwException; if that call returns, the ids gathered so far are returned.
 */
package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.lanvebex.vplm.config.interfaces.IProductConfigurationObjectInfo;
import com.lanvebex.vplm.config.util.ConfigUtil;
import com.lanvebex.vplm.config.util.mql.ConfigMQL;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import matrix.db.Context;

public class ProductConfigurationObjectInfo implements IProductConfigurationObjectInfo {

	@Override
	public List<String> getPhysicalIdsArroundSelectedOptions(Context context, String objectPid) throws Exception {
		try (ConfigTrace trace = ConfigTrace.getInstance("ProdConfInfoConfigWS")){
			Set<String> toReturn = new HashSet<>();
			try {
				ConfigMQL mql = ConfigMQL.getMQL(context);
				String busSO = "from[Selected Options].physicalid";
				String busPC = "to[Product Configuration].physicalid";
				String relToPC = "from.physicalid";
				String relToSO = "from.physicalid";
				for (String PC : mql.printBus(objectPid).select(busSO).dumpPipe().execList()) {
					trace.trace(busSO+": "+PC);
					toReturn.add(PC);
					// Relationship this connection points to, if any
					String soPid = mql.printConnection(PC).select("torel.physicalid").dump().exec();
					// A non-empty result means the selected-option connection points at another
					// connection, whose own id and both end ids are added; otherwise only the
					// connection's target object id is added.
					if(!ConfigUtil.isNullOrEmpty(soPid)) {
						trace.trace("torel.physicalid: "+soPid);
						toReturn.add(soPid);
						for (String VC : mql.printConnection(soPid).select(relToSO, "to.physicalid").dumpPipe().execList()) {
							trace.trace("from/to.physicalid: "+VC);
							toReturn.add(VC);
						}
					} else {
						String VC = mql.printConnection(PC).select("to.physicalid").dump().exec();
						trace.trace("to.physicalid");
						toReturn.add(VC);
					}
				}
				for (String PC : mql.printBus(objectPid).select(busPC).dumpPipe().execList()) {
					trace.trace(busPC+": "+PC);
					toReturn.add(PC);
					// Adds the source object of each Product Configuration connection.
					toReturn.add(mql.printConnection(PC).select(relToPC).dump().exec());
				}
			} catch (Exception e) {
				trace.throwException(e);
			}
			List<String> list = new ArrayList<>();
			list.addAll(toReturn);
			return list;
		}		
	}

}
