/*
 * Carries three boolean options, all false at construction, which callers read and set through
 * matching getter and setter pairs.
 */
package com.lanvebex.vplm.ProcessManagementItf.services;

public class TimeConstraintObjectInfo
{
	/**
	 * These fields have package access, so code in this package can read or change them directly
	 * without going through the setters.
	 */
	boolean _CheckExistingTimeConstraint       =false;
	boolean _CheckAndReplaceInverseTimeConstraint =false;
	boolean _CheckIfFromAndToSameObject        =false;
	
    public TimeConstraintObjectInfo()
    { 
    	// This repeats the field initializers, so every new object starts with all three options
    	// false.
    	_CheckExistingTimeConstraint       =false;
        _CheckAndReplaceInverseTimeConstraint =false;
        _CheckIfFromAndToSameObject        =false;       
    }
    
    public boolean CheckExistingTimeConstraint() 
    { 
        return _CheckExistingTimeConstraint; 
    }
    
    public boolean CheckAndReplaceInverseTimeConstraint() 
    { 
        return _CheckAndReplaceInverseTimeConstraint; 
    }
    
    public boolean  CheckIfFromAndToSameObject() 
    { 
        return _CheckIfFromAndToSameObject; 
    }
    
    public void  SetCheckExistingTimeConstraint(boolean value) 
    { 
        _CheckExistingTimeConstraint=value; 
    }
    
    public void SetCheckAndReplaceInverseTimeConstraint(boolean value) 
    { 
        _CheckAndReplaceInverseTimeConstraint=value; 
    }
    
    public void  SetCheckIfFromAndToSameObject(boolean value) 
    { 
        _CheckIfFromAndToSameObject=value; 
    }
}
