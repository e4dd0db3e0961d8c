/*
 * Resolves platform identifiers for objects and connections. It turns an object id into its
 * physical id through a select query, and maps physical ids to types through navigation-bus
 * objects or oxids. It also expands a list of instance physical ids into a full path that
 * alternates reference and instance ids. Each method is static and keeps no state, and every
 * lookup goes through the web-service context passed in.
 */
package com.lanvebex.vplm;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.IdentificationServicesProvider;
import com.lanvebex.pprRestServices.utils.NavBusUtil;
import com.lanvebex.pprRestServices.utils.WebServiceContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class DELJAdvancedNavUtil {
    /**
     * Selects only the physicalid of the single given id. The loop keeps the value from the last
     * returned row, so the result is null when the query returns no rows.
     */
    public static String getPhysicalIdFromObjectId(WebServiceContext apiContext, String objectId)
            throws Exception {
        final String PHYSICAL_ID_ATTR = "physicalid";
        String phyId = null;

        BusinessObjectWithSelectList bowsl = BusinessObject.getSelectBusinessObjectData(apiContext.getContext(),
                new String[] { objectId }, new StringList(PHYSICAL_ID_ATTR));
        for (final BusinessObjectWithSelect bws : (List<BusinessObjectWithSelect>) (List) bowsl.getTypedList()) {
            phyId = bws.getSelectData(PHYSICAL_ID_ATTR);
        }

        return phyId;
    }

    /**
     * Looks up each physical id one at a time through its navigation-bus object and maps the id to
     * that object's type. A null or empty list yields an empty map, and a repeated id overwrites
     * its earlier entry with the same lookup result.
     */
    public static Map<String, Object> getTypesByPID_bulk(WebServiceContext apiContext, List<String> listOfPIDs)
            throws Exception {

        Map<String, Object> typesOfPid = new HashMap<String, Object>();

        if (listOfPIDs != null) {
            if (listOfPIDs.size() > 0) {
                for (int index = 0; index < listOfPIDs.size(); index++) {

                    String pid = listOfPIDs.get(index);
                    INavBusObject navBusObj = NavBusUtil.getNavBusObjectFromPID(apiContext, pid);

                    typesOfPid.put(pid, NavBusUtil.getTypeFromNavBus(navBusObj));
                }
            }
        }

        return typesOfPid;
    }

	/**
	 * Resolves the pid to an oxid through getOxidFromPID and returns the type of that oxid, which
	 * is dereferenced directly.
	 */
	public static String getTypeByPID(WebServiceContext apiContext, String pid) throws Exception {
		String type = null;
		Oxid theOxid = getOxidFromPID(apiContext, pid);
		type = theOxid.getType();

		return type;
	}

    public static Oxid getOxidFromPID(WebServiceContext context, String pid)
            throws CommonWebException, MatrixException {
        // input : physicalid
        // return : the oxid corresponding to this pid
        Oxid newOxid = IdentificationServicesProvider.getOxidService().getOxidFromPid(context.getContext(), pid);

        return newOxid;
    }

    /**
     * Builds an array of 2n+1 physical ids for n instance connections. Slot 0 holds the from-side
     * of the first connection, then each connection adds its own id at an odd slot and its to-side
     * at the next even slot. For instances I1 and I2 the result is [from(I1), I1, to(I1), I2,
     * to(I2)]. The from-sides of later connections are not read, and an empty input array gives an
     * array with one null slot.
     */
    public static String[] getCompletePathFromInstancePath(WebServiceContext apiContext, String[] instancesList)
            throws Exception {
        int vplmrepiCounters = instancesList.length;

        int cursorInVPLMRepInst = 0;
        String[] completePath = new String[(vplmrepiCounters * 2) + 1];
        for (int cursorInList = 0; cursorInList < instancesList.length; cursorInList++) {
            String vplmrepTestedPid = instancesList[cursorInList]; // VPLMRepInst
            INavBusConnection vplmRepIstSideFromVPLMRepInstPidINavBusConnObj;
            vplmRepIstSideFromVPLMRepInstPidINavBusConnObj = NavBusUtil.getNavBusConnectionFromPID(apiContext,
                    vplmrepTestedPid);

            INavBusObject vplmRepIstSideFromVPLMRepInstPidFromINavBusObj;
            INavBusObject vplmRepIstSideFromVPLMRepInstPidToINavBusObj;
            String vplmRepIstSideFromVPLMRepInstPidFrom;
            String vplmRepIstSideFromVPLMRepInstPidTo;
            String vplmRepInstPid;

            // part from/to
            if (cursorInList == 0) {
                vplmRepIstSideFromVPLMRepInstPidFromINavBusObj = vplmRepIstSideFromVPLMRepInstPidINavBusConnObj
                        .getFrom();

                vplmRepIstSideFromVPLMRepInstPidFrom = NavBusUtil.getPIDFromNavBus(
                        vplmRepIstSideFromVPLMRepInstPidFromINavBusObj);

                completePath[cursorInVPLMRepInst] = vplmRepIstSideFromVPLMRepInstPidFrom;
            }

            vplmRepInstPid = NavBusUtil.getPIDFromNavBus(vplmRepIstSideFromVPLMRepInstPidINavBusConnObj);

            // The cursor advances before each write, so instance ids land on odd indices and
            // to-side ids on even ones. generateOccurrencePath and getPathInstPID read back this
            // same layout.
            cursorInVPLMRepInst = cursorInVPLMRepInst + 1;

            completePath[cursorInVPLMRepInst] = vplmRepInstPid;

            vplmRepIstSideFromVPLMRepInstPidToINavBusObj = vplmRepIstSideFromVPLMRepInstPidINavBusConnObj.getTo();

            vplmRepIstSideFromVPLMRepInstPidTo = NavBusUtil.getPIDFromNavBus(
                    vplmRepIstSideFromVPLMRepInstPidToINavBusObj);

            cursorInVPLMRepInst = cursorInVPLMRepInst + 1;

            completePath[cursorInVPLMRepInst] = vplmRepIstSideFromVPLMRepInstPidTo;

        } // End Loop
        return completePath;
    }

}
