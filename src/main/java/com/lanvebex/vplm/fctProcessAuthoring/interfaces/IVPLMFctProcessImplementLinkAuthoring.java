/*
 * Declares operations on implement links and scope links. A single implement link is created or
 * deleted from either a pair of PLMxEntityPath values or a PLMxEntityDef. The bulk methods take
 * lists of string identifiers and return a list of MBOMILOutputAndErrorInfo. Scope link creation,
 * deletion and reconnection each return an MBOMSLOutputInfo. All six scope and bulk methods take a
 * fastMode flag, and four of them also take keepDeprecatedOp.
 */
package com.lanvebex.vplm.fctProcessAuthoring.interfaces;

import com.lanvebex.vplm.fctProcessNav.utility.MBOMILOutputAndErrorInfo;
import com.lanvebex.vplm.fctProcessNav.utility.MBOMSLOutputInfo;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxEntityPath;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.List;

public interface IVPLMFctProcessImplementLinkAuthoring {

	public String createImplementLink(PLMxEntityPath prod, PLMxEntityPath proc) throws PLMxModelerException;
	
	/**
	 * The two createImplementLink overloads differ in result: the path-pair form returns a String,
	 * while this definition form returns a boolean.
	 */
	public boolean createImplementLink( PLMxEntityDef def,PLMxEntityPath prod) throws PLMxModelerException;
	
	public void deleteImplementLink( PLMxEntityPath prod, PLMxEntityPath proc) throws PLMxModelerException;
	
	public void deleteImplementLink(PLMxEntityDef def) throws PLMxModelerException;
	
	public MBOMSLOutputInfo createScopeLink(String physRef,String scopeRef,boolean keepDeprecatedOp, boolean fastMode) throws PLMxModelerException;
	
	public List<MBOMILOutputAndErrorInfo> createImplementLinks(List<String> phrefs,List<PLMxEntityPath> phInstanceId,boolean keepDeprecatedOp, boolean fastMode) throws PLMxModelerException;
	
	public List<MBOMILOutputAndErrorInfo> synchroniseImplementLinks(List<String> phrefs,boolean keepDeprecatedOp, boolean fastMode) throws PLMxModelerException;
	
	
	public MBOMSLOutputInfo deleteScopeLink(String scopenoId, boolean fastMode) throws PLMxModelerException;
	
	public List<MBOMILOutputAndErrorInfo> deleteImplementLinks(List<String> listOfImplementLinks, boolean fastMode) throws PLMxModelerException;
	
	public MBOMSLOutputInfo reconnectScopeLink(String scopeRelReference, String scopeRef, boolean keepDeprecatedOp, boolean fastMode) throws PLMxModelerException;

}
