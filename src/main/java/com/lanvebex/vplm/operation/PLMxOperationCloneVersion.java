/*
 * Describes a pending clone, new version or copy of one or more PLM entities as parallel lists:
 * identifiers, CE stamps and, optionally, new external IDs and new policies, where entry i of each
 * list belongs to identifier i. Constructors taking lists throw PLMCoreOperationError on a null
 * list or mismatched sizes, while the single-entity constructors wrap their arguments unchecked.
 * getOperationType chooses the kind from whether external IDs were given and from the copy flag,
 * and getNewPolicies fills in a null-padded list on first use.
 */
package com.lanvebex.vplm.operation;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a not yet applied operation that consists in cloning and new versionning
 * the set of PLM entities identified with the given PLMIDs.
 * 
 */
public class PLMxOperationCloneVersion extends PLMxOperation implements IPLMxShortTransactionOp
{
	protected List _plmids;
	protected List _CESs;
	/**
	 * Null means no renaming was requested, and getOperationType then reports NEW_VERSION.
	 */
	protected List _newExtIDs = null;
	protected List _newPolicies = null;
	protected boolean _keepFamily = false;
	protected boolean _plmCopy = false;
	
	public PLMxOperationCloneVersion(String plmid, String ces)
	{
		_plmids = new ArrayList(1);
		_plmids.add(plmid);
		_CESs = new ArrayList(1);
		_CESs.add(ces);
	}
	
	/**
	 * The lists are stored by reference, not copied, so later changes by the caller alter this
	 * operation.
	 */
	public PLMxOperationCloneVersion(List plmids, List ces) 
	    throws PLMCoreOperationError
	{
		if (plmids==null) throw new PLMCoreOperationError("Input null","PLMxOperationCloneVersion",2);
		if (ces==null) throw new PLMCoreOperationError("Input null","PLMxOperationCloneVersion",2);
		// Equal sizes keep the lists aligned by index; two PLMIDs with one CE stamp, for example,
		// are rejected.
		if (plmids.size()!=ces.size()) throw new PLMCoreOperationError("Invalid inputs","PLMxOperationCloneVersion",2);
		_plmids = plmids;
		_CESs = ces;
	
	}
	
	/**
	 * Create a cloning operation with a renaming rule.
	 * @param plmids
	 * @param ces
	 * @param newExtIDs
	 * @throws PLMCoreOperationError
	 */
	public PLMxOperationCloneVersion(List plmids, List ces, List newExtIDs) 
			throws PLMCoreOperationError
		{
			if (plmids==null) throw new PLMCoreOperationError("Input null","PLMxOperationCloneVersion",2);
			if (ces==null) throw new PLMCoreOperationError("Input null","PLMxOperationCloneVersion",2);
			if (newExtIDs==null) throw new PLMCoreOperationError("Input null","PLMxOperationCloneVersion",2);
			if (plmids.size()!=ces.size()) throw new PLMCoreOperationError("Invalid inputs","PLMxOperationCloneVersion",2);
			if (plmids.size()!=newExtIDs.size()) throw new PLMCoreOperationError("Invalid inputs","PLMxOperationCloneVersion",2);
			_plmids = plmids;
			_CESs = ces;
			_newExtIDs = newExtIDs;
		}

	public PLMxOperationCloneVersion(List plmids, List ces, List newExtIDs, List newPolicies)
	throws PLMCoreOperationError
{
	if (plmids==null) throw new PLMCoreOperationError("Input null","PLMxOperationCloneVersion",2);
	if (ces==null) throw new PLMCoreOperationError("Input null","PLMxOperationCloneVersion",2);
	if (newExtIDs==null) throw new PLMCoreOperationError("Input null","PLMxOperationCloneVersion",2);
	if (newPolicies==null) throw new PLMCoreOperationError("Input null","PLMxOperationCloneVersion",2);
	
	if (plmids.size()!=ces.size()) throw new PLMCoreOperationError("Invalid inputs","PLMxOperationCloneVersion",2);
	if (plmids.size()!=newExtIDs.size()) throw new PLMCoreOperationError("Invalid inputs","PLMxOperationCloneVersion",2);
	if (plmids.size()!=newPolicies.size()) throw new PLMCoreOperationError("Invalid inputs","PLMxOperationCloneVersion",2);

	_plmids = plmids;
	_CESs = ces;
	_newExtIDs = newExtIDs;
	_newPolicies = newPolicies;
}
	
	//Pour le Short Transaction
	public String getPLMObjectIdentifier()
	{
		// An empty list yields null instead of letting get(0) throw.
		if (_plmids.size()>0)
		{
			return (String) _plmids.get(0);
		}
		
		return null;
	}
	
	public List getPLMObjectIdentifiers()
	{
		return _plmids;
	}
	
	public List getCEStamps()
	{
		return _CESs;
	}
	
	public List getNewExternalIDs()
	{
		return _newExtIDs;
	}
	
    public List getNewPolicies()
    {
        if (_newPolicies!=null) return _newPolicies ;
        // With three PLMIDs and no policies, for example, this builds [null, null, null] and
        // stores it, so later calls return the same list.
        _newPolicies = new ArrayList(_plmids.size()) ;
        for (int i=0;i<_plmids.size();++i) _newPolicies.add(null) ;
        return _newPolicies ;
    }
	
	/**
	 * Supplying an external ID, even a null one, makes _newExtIDs non-null, so this operation
	 * reports CLONE rather than NEW_VERSION.
	 */
	public PLMxOperationCloneVersion (String plmid, String ces, String newExtID)
	{
		_plmids = new ArrayList(1) ;
		_plmids.add(plmid) ;
		_CESs = new ArrayList(1) ;
	    _CESs.add(ces);
        // Ajout de l'external ID 
        _newExtIDs = new ArrayList(1);
	    _newExtIDs.add(newExtID);
	}
	
	//Redefinition de l'interface.
	public int getOperationType()
	{
		// differencier cloning et NV
		
		if (_newExtIDs==null ) return NEW_VERSION ;
		// Reached only when new external IDs exist, so COPY requires them; without them
		// NEW_VERSION is returned even if _plmCopy is set.
		if (_plmCopy) return COPY ;
		return CLONE ;
	}
	
	public boolean mustKeepFamily()
	{
		return _keepFamily;
	}
	
	public boolean mustPLMCopy()
	{
		return _plmCopy;
	}
	
}
