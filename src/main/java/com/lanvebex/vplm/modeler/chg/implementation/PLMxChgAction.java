/*
 * Implements IChgOperations on top of PLMCoreAbstractModeler for the modeler package
 * "DesignAction", giving the base class its names and a shared static security token. Among the
 * action operations, only the List-based ID translations do any work, by delegating to PLMID2M1ID
 * and M1ID2PLMID inherited from the base class. createAction prints a message and yields null, and
 * the String-based addMAO returns with no effect. Every other operation throws a checked
 * Exception.
 */
package com.lanvebex.vplm.modeler.chg.implementation;

import com.lanvebex.vplm.data.connections.Filter;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.PLMxChgActionSecurityToken;
import com.lanvebex.vplm.modeler.chg.interfaces.IChgOperations;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.Hashtable;
import java.util.List;

public class PLMxChgAction extends PLMCoreAbstractModeler implements IChgOperations {

	public String getModelerPackageName() {
		return "DesignAction";
	}

	public String getModelerName() {
		return "Design Action Modeler";
	}

	/**
	 * Returns one shared static token rather than one per instance, so every instance presents the
	 * same security identity.
	 */
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxChgActionSecurityToken.token;
	}
	
	/**
	 * Public entry point of the interface contract; it always takes the protected-mode path by
	 * passing true. The result is null, because the private overload only prints a message to
	 * standard output and returns null.
	 */
	public PLMxReferenceEntity createAction(String entityName, Hashtable attr) 
	{
		return createAction(entityName, attr, true);
	}
	
	private PLMxReferenceEntity createAction(String entityName, Hashtable attr, boolean callDatabaseInProtectedMode) 
	{
		System.out.println("VPLMgetApplicabityFromChangeTask.createAction 23x Beta01 - doesnt work anymore - move to official Config interfaces");
		return null;
	}
	
	/**
	 * Throws on every call, so the boolean is never returned; callers must catch the checked
	 * Exception, and the method name appears only in the message text.
	 */
	public boolean addReportedAgainst(PLMxReferenceEntity action, PLMxReferenceEntity part) throws Exception 
	{
		throw new Exception("PLMxChgAction.addReportedAgainst 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}


	public boolean addProductInput(PLMxReferenceEntity action, PLMxReferenceEntity product) throws Exception {
		
		throw new Exception("PLMxChgAction.addProductInput 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
	public boolean addAttachment(PLMxReferenceEntity from, PLMxReferenceEntity to) throws Exception {

		throw new Exception("PLMxChgAction.addAttachment 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
	public boolean addInput(PLMxReferenceEntity action, PLMxReferenceEntity document) throws Exception 
	{
		throw new Exception("PLMxChgAction.addInput 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}

	public boolean addOutput(PLMxReferenceEntity action, PLMxReferenceEntity document) throws Exception 
	{
		throw new Exception("PLMxChgAction.addOutput 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
	/**
	 * @deprecated - Use addOutput instead only for MCB
	 */
	@Deprecated
	public boolean addMAO(PLMxReferenceEntity action, PLMxReferenceEntity mao) throws Exception 
	{
		throw new Exception("PLMxChgAction.addMAO 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
	// Does nothing.
	public void addMAO(String mao, String origin, PLMCoreModelerSession context) throws Exception 
	{
		
	}
	
	/**
	 * Like the other link operations here, this throws no matter what entities are passed.
	 */
	public boolean addPeer(PLMxReferenceEntity action, PLMxReferenceEntity successor) throws Exception
	{
		throw new Exception("PLMxChgAction.addPeer 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
	public boolean addMono(PLMxReferenceEntity action, PLMxReferenceEntity target, String relationName) throws Exception {
		throw new Exception("PLMxChgAction.addMono 23x Beta01 - doesnt work anymore - move to official Config interfaces");

	}

	public boolean addMulti(PLMxReferenceEntity action, PLMxReferenceEntity target, String relationName) throws Exception {
		throw new Exception("PLMxChgAction.addMulti 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
	public PLMxReferenceEntity chgGetPLMxReferenceEntityFromName(String name, String type, PLMCoreModelerSession context) throws Exception {

		throw new Exception("PLMxChgAction.chgGetPLMxReferenceEntityFromName 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}

	public PLMxReferenceEntity chgGetECAReferenceEntityFromId(String eca) throws Exception {

		throw new Exception("PLMxChgAction.chgGetECAReferenceEntityFromId 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
	public PLMxConnectionEntity[] getActionConnections(PLMxReferenceEntity plmxAction, String[] names) throws Exception {

		throw new Exception("PLMxChgAction.getActionConnections 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
	/**
	 * Throws no matter what the arguments are; unlike the other messages, this one does not name
	 * the method.
	 */
	public void removeActionConnection(String plmidFrom, String plmidTo, String name, Filter fil, PLMCoreModelerSession context) throws Exception {
		throw new Exception("Not implemented");
	}
	
	public boolean isActionOrTask(PLMxReferenceEntity plmxAction) throws Exception {

		throw new Exception("PLMxChgAction.isActionOrTask 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	public boolean isAction(PLMxReferenceEntity plmxAction) throws Exception {
		throw new Exception("PLMxChgAction.isAction 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	public boolean isTask(PLMxReferenceEntity plmxAction) throws Exception {
		throw new Exception("PLMxChgAction.isTask 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
	/**
	 * A single String argument selects this overload, which throws; pass a List to reach the
	 * translation below.
	 */
	public String chgPLMID2M1ID(String plmid) throws Exception {
		throw new Exception("PLMxChgAction.chgPLMID2M1ID 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
	/**
	 * Translate a list of PLMIDs into M1IDs
	 * @param plmidlist the PLMID List
	 * @return The corresponding M1IDs
	 */
	public String[] chgPLMID2M1ID(List plmidlist) throws Exception {

	    // Hands the raw List as given to the base modeler's PLMID2M1ID and returns that array
	    // unchanged.
	    return PLMID2M1ID(plmidlist);
	}
	
	/**
	 * Like the single PLMID overload, this one throws; only the List overload below translates.
	 */
	public String chgM1ID2PLMID(String m1id)  throws Exception  {

		throw new Exception("PLMxChgAction.chgM1ID2PLMID 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
	/**
	 * Translate a list of M1IDs into PLMIDs
	 * @param plmidlist the M1ID List
	 * @return The corresponding PLMIDs
	 */
	public String[] chgM1ID2PLMID(List plmidlist) throws Exception {
		
	    // Hands the raw List to the inherited M1ID2PLMID and returns its array unchanged.
	    return M1ID2PLMID(plmidlist);
	}
	
	/**
	 * Takes a matrix.db.Context rather than a PLMCoreModelerSession, unlike the other operations;
	 * it throws on every call.
	 */
	public boolean updateApplicability(matrix.db.Context context, String eca_id, String app_expression) throws Exception {
		throw new Exception("PLMxChgAction.updateApplicability 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}

	public boolean resetApplicability(matrix.db.Context context, String eca_id) throws Exception {
		throw new Exception("PLMxChgAction.resetApplicability 23x Beta01 - doesnt work anymore - move to official Config interfaces");
	}
	
}
