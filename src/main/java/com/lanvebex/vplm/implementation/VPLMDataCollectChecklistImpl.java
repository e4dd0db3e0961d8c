/*
 * Checklist variant of the data collect plan row service: each operation method logs its arguments
 * on entry, then hands the call to the inherited VPLMDataCollectPlanAdapter method of the same
 * name, so the shared behaviour and state live in the adapter. Only three methods do more than
 * forward their arguments: row creation fixes the data type of every new row to Boolean, row
 * retrieval passes a fixed true flag, and the move call swaps two arguments. The constructor calls
 * the adapter's init before any of these methods can run.
 */
package com.lanvebex.vplm.implementation;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.DataCollectMode;
import com.lanvebex.vplm.ProcessManagementItf.interfaces.IVPLMDataCollectChecklist;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

//Class VPLMDataCollectChecklist, handling the creation and 
//access of elements of type Data Collect Plan Row, created with Boolean data types.
public class VPLMDataCollectChecklistImpl extends VPLMDataCollectPlanAdapter implements
 IVPLMDataCollectChecklist {

	private final XLogger _log = XLoggerFactory.getXLogger(getClass());

	public VPLMDataCollectChecklistImpl() {

		// Init required services.
		super.init();
	}

	/**
	 * Builds a type list parallel to ln, one "Boolean" per element, so an ln of three entries
	 * sends ["Boolean", "Boolean", "Boolean"] to the adapter with ln and attrs; an empty ln sends
	 * an empty type list, and a null ln throws NullPointerException at size().
	 */
	public List<INavBusObject> createDataCollectPlanRows (Context ctx, INavBusObject inav, List<List<String>> ln, List<Hashtable<IPLMDictionaryPublicAttributeItf, Object>> attrs) throws Exception {

		_log.entry(inav, ln, attrs);

		List<String> dataTypes = new ArrayList<String>();
		
		final int count = ln.size();

		for (int i = 0; i < count ; i++) {
			dataTypes.add("Boolean");
		}

		List<INavBusObject> results = super.createDataCollectPlanRows(ctx, inav, ln, attrs, dataTypes);

		return results;
	}


	public void deleteDataCollectPlanRow (Context ctx, INavBusObject inav) throws Exception {

		_log.entry(inav);
		
		super.deleteDataCollectPlanRow(ctx, inav);

	}


	public List<INavBusObject> getDataCollectPlanRows (Context ctx, INavBusObject inav) throws Exception {

		_log.entry(inav);

		// The true flag is fixed for checklists; what it selects is decided by the adapter.
		List<INavBusObject>  rows = super.getDataCollectPlanRows( ctx, inav, true);

		return  rows;
	}

	public void moveDataCollectPlanRowAt( Context ctx , INavBusObject dcRow , INavBusObject plannable, int position) throws Exception{			

		_log.entry(plannable , dcRow, position);

		// The adapter takes the plannable before the row, the reverse of this method's own
		// parameters, so callers pass the row first while the adapter receives the plannable
		// first.
		super.moveDataCollectPlanRowAt(ctx, plannable, dcRow, position);

	} 


	/**
	 * The mode and text getters and setters pass their lists through unchanged; this class checks
	 * neither for null nor for matching lengths between rows and values.
	 */
	public List<DataCollectMode> getDCPlanRowMode(Context ctx, List<INavBusObject> lInavBusObject) throws Exception{

		_log.entry(lInavBusObject);

		List <DataCollectMode> modes = null;

		modes = super.getDCPlanRowMode( ctx, lInavBusObject);

		return modes;

	}


	public void setDCPlanRowMode(Context ctx, List<INavBusObject> lInavBusObject, List<DataCollectMode> lMode) throws Exception {

		_log.entry(lInavBusObject, lMode);

		super.setDCPlanRowMode(ctx, lInavBusObject, lMode);

	}


	public List<String> getDCPlanRowText(Context ctx, List<INavBusObject> lInavBusObject) throws Exception {

		_log.entry(lInavBusObject);

		List<String> txts = null;

    	txts = super.getDCPlanRowText(ctx, lInavBusObject);
		
		return txts;
	}


	public void setDCPlanRowText(Context ctx, List<INavBusObject> lInavBusObject, List<String> texts) throws Exception {

		_log.entry(lInavBusObject, texts);

		super.setDCPlanRowText(ctx, lInavBusObject, texts);		

	}


	/**
	 * Link, unlink and resource assignment calls likewise forward both lists as given, leaving any
	 * pairing of rows with requirements or resources to the adapter.
	 */
	public void linkDCPlanRowToRequirement(Context ctx, List<INavBusObject> lInavBusObject, List<INavBusObject> ln) throws Exception {

		_log.entry(lInavBusObject, ln);

		super.linkDCPlanRowToRequirement(ctx, lInavBusObject, ln);

	}


	public void removeLinkBetweenDCPlanRowAndRequirement(Context ctx, List<INavBusObject> lInavBusObject) throws Exception{

		_log.entry(lInavBusObject);

		super.removeLinkBetweenDCPlanRowAndRequirement(ctx, lInavBusObject);

	}


	public List<INavBusObject> getLinkedRequirements(Context ctx, List<INavBusObject> lInavBusObject) throws Exception{

		_log.entry(lInavBusObject, lInavBusObject);

		List<INavBusObject> lr = null;

		lr = super.getLinkedRequirements(ctx, lInavBusObject);
		
		return lr; 
	}


	public void assignDCPlanRowToResource(Context ctx, List<INavBusObject> lInavBusObject, List<INavBusObject> ln) throws Exception{

		_log.entry(lInavBusObject, ln);

		super.assignDCPlanRowToResource(ctx, lInavBusObject, ln);
	}


	public void removeLinkBetweenDCPlanRowAndResource(Context ctx, List<INavBusObject> lInavBusObject) throws Exception{

		_log.entry(lInavBusObject);

		super.removeLinkBetweenDCPlanRowAndResource(ctx, lInavBusObject);
	}


	public List<INavBusObject> getAssignedResources(Context ctx, List<INavBusObject> lInavBusObject) throws Exception{

		_log.entry(lInavBusObject);

		List<INavBusObject> gla = null;

		gla = super.getAssignedResources(ctx, lInavBusObject);
		
		return gla;
		
	}
}
