/*
 * Contract for change-action (ECA) operations: creating actions, linking them to parts, products,
 * documents and peers through connections, checking their kind, converting identifiers between
 * PLMID and M1ID forms, and editing an action's applicability expression. The constants name the
 * implementing class and the base and customization types the operations work with. Every method
 * except createAction declares a checked Exception.
 */
package com.lanvebex.vplm.modeler.chg.interfaces;

import com.lanvebex.vplm.data.connections.Filter;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.Hashtable;
import java.util.List;

public interface IChgOperations {

	// Implementation class name
	public static final String modelerPackage = "com.lanvebex.vplm.modeler.chg.implementation.PLMxChgAction";

	// Base type
	public static final String ChangeBaseType = "PLMChgBase";
	public static final String ECABaseType = "PLMActionBase";
	/**
	 * Each customization type is written as a package and a type joined by a slash, one for each
	 * action domain.
	 */
	public static final String DesignECACustoType = "DesignActionDS/PLMDesignActionCusto";
	public static final String ManufECACustoType = "ManufacturingActionDS/PLMMfgActionCusto";
	public static final String DocECACustoType = "DocumentationActionDS/PLMDocActionCusto";
	public static final String SignoffECACustoType = "SignoffActionDS/PLMSignoffActionCusto";
	public static final String MaintenanceECACustoType = "MaintenanceActionDS/PLMMaintActionCusto";
	
	/**
	 * The task types keep package and type as separate constants, unlike the combined action
	 * customization strings above.
	 */
	public static final String TaskBaseType = "PLMTaskAction";
	public static final String TaskBaseTypeDS = "TaskActionDS";
	public static final String TaskCustoType = "PLMTaskActionCusto";

	/**
	 * The only method without a throws clause, so a failure must show up in the return value or as
	 * an unchecked exception.
	 */
	PLMxReferenceEntity createAction(String entityName, Hashtable attr);
	
	boolean addReportedAgainst(PLMxReferenceEntity action, PLMxReferenceEntity part) throws Exception;
	
	boolean addProductInput(PLMxReferenceEntity action, PLMxReferenceEntity product) throws Exception;

	boolean addAttachment(PLMxReferenceEntity from, PLMxReferenceEntity to) throws Exception;

	boolean addInput(PLMxReferenceEntity action, PLMxReferenceEntity document) throws Exception;

	boolean addOutput(PLMxReferenceEntity action, PLMxReferenceEntity document) throws Exception;

	/**
	 * Two addMAO overloads: this one links an action to an MAO entity and returns a boolean, while
	 * the next takes the MAO and its origin as strings plus a session and returns nothing.
	 */
	boolean addMAO(PLMxReferenceEntity action, PLMxReferenceEntity mao) throws Exception;
	
	public void addMAO(String mao, String origin, PLMCoreModelerSession context) throws Exception;

	boolean addPeer(PLMxReferenceEntity action, PLMxReferenceEntity peer) throws Exception;
	
	/**
	 * addMono and addMulti take the connection name as a string, so the caller chooses the
	 * relation rather than the method fixing it.
	 */
	boolean addMono(PLMxReferenceEntity action, PLMxReferenceEntity target, String connenctionName) throws Exception;
	
	boolean addMulti(PLMxReferenceEntity action, PLMxReferenceEntity target, String connenctionName) throws Exception;

	PLMxReferenceEntity chgGetPLMxReferenceEntityFromName(String entityName, String tnr, PLMCoreModelerSession context) throws Exception;
	
	PLMxReferenceEntity chgGetECAReferenceEntityFromId(String eca_id) throws Exception;

	PLMxConnectionEntity[] getActionConnections(PLMxReferenceEntity action, String[] roles) throws Exception;

	void removeActionConnection(String plmid, String to, String name, Filter fil, PLMCoreModelerSession context) throws Exception;

	boolean isActionOrTask(PLMxReferenceEntity action) throws Exception;

	boolean isAction(PLMxReferenceEntity action) throws Exception;
	
	boolean isTask(PLMxReferenceEntity action) throws Exception;
	
	/**
	 * Each ID conversion has a single-value form and a form taking a raw List and returning an
	 * array.
	 */
	public String chgPLMID2M1ID(String plmid) throws Exception;
	
	public String[] chgPLMID2M1ID(List plmidlist) throws Exception;
	
	public String chgM1ID2PLMID(String m1id)  throws Exception;
	
	public String[] chgM1ID2PLMID(List plmidlist)  throws Exception;
	
	/**
	 * Applicability is addressed by an ECA id string and a database context, not by a
	 * PLMxReferenceEntity.
	 */
	public boolean updateApplicability(matrix.db.Context context, String eca_id, String app_expression) throws Exception;

	public boolean resetApplicability(matrix.db.Context context, String eca_id) throws Exception;
	

}
