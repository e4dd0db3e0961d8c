/*
 * Declares, without implementing, operations on PLMxReferenceEntity and PLMxRefInstanceEntity
 * objects. These are two creation methods that take attribute tables, a replacement that returns
 * an instance, a reroute driven by a mode enum, and creation and deletion of a Relationship
 * between two references. Every method may throw PLMxModelerException.
 */
package com.lanvebex.vplm.fctProcessAuthoring.interfaces;

import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.Hashtable;

import matrix.db.Relationship;

public interface IVPLMFctProcessAuthoring {
	public PLMxReferenceEntity createVPLMfctProcessReference(String parentRTN, Hashtable parentAttr,Hashtable paramHashtable) throws PLMxModelerException;
	public PLMxRefInstanceEntity createVPLMFctProcessInstance(PLMxReferenceEntity parentRef, PLMxReferenceEntity childRef, Hashtable parentAttr, Hashtable relAttributes) throws PLMxModelerException;
	
	public PLMxRefInstanceEntity replaceReference(PLMxRefInstanceEntity toReplace, PLMxReferenceEntity with) throws PLMxModelerException;
	
	/**
	 * Selects the scope passed to rerouteImplementLink; callers have exactly two constants to
	 * choose from, leaf or all.
	 */
	public enum fctProcessRerouteMode{
		leaf,
		all
	}
	public void rerouteImplementLink(PLMxReferenceEntity ref, PLMxRefInstanceEntity oldChild, PLMxRefInstanceEntity newChild, fctProcessRerouteMode mode) throws PLMxModelerException;
	public Relationship createMfgProcessAlternate(PLMxReferenceEntity reference,PLMxReferenceEntity relReference)throws PLMxModelerException;

	public void deleteMfgProcessAlternate(PLMxReferenceEntity reference, PLMxReferenceEntity alternate)throws PLMxModelerException;
}
