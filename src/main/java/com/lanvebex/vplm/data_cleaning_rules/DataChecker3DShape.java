package com.lanvebex.vplm.data_cleaning_rules;

import matrix.db.BusinessObjectWithSelect;

/**
 * This class is a DataChecker for 3DShape 
 */
public class DataChecker3DShape 
{
	/**
	 * This is a 3DShape checker record. Only the constructor's PID check and the null guards below
	 * validate anything; every other field is stored as given.
	 */
	BusinessObjectWithSelect _bows = null;
		
	/* structure */
	private String		_pid 				= null;
	private String		_mid 				= null;
	private String		_sType  			= null;
	private String		_sName				= null;
	private String		_sRevision			= null;
	private String		_sMinorOrder		= null;
	private String 		_sDiscipline		= null;
	private boolean		_isMandatory		= false;
	private boolean		_isOnceInstantiable	= false;
	private String		_sUsage				= null;
	private String		_sNature 		 	= null;
	private String		_sTitle		 		= null;
	/**
	 * No initializer, so getErrorTag returns null until setErrorTag is called. Likewise _nbParents
	 * reads 0 until setParentNb.
	 */
	private String      _errTag ;
	private int 		_nbParents          = 0;
	
	/**
	 * constructor
	 * @param pid
	 * @param mid
	 * @param type
	 * @param name
	 * @param revision
	 * @param minorOrder
	 * @param title
	 * @param discipline
	 * @param isMandatory
	 * @param isOnceInstantiable
	 * @param usage
	 * @param nature
	 */
	DataChecker3DShape(String pid, String mid, String type, String name, String revision, String minorOrder, String title, String discipline,
						String isMandatory, String isOnceInstantiable, String usage, String nature)
	{
		// PID is the only argument rejected when null. Other strings may be null, except
		// isMandatory and isOnceInstantiable (below).
		if (pid == null) {
			throw new IllegalArgumentException("DataChecker3DShape: PID cannot be null");
		}
		_pid 					= pid;
		_mid 					= mid;
		_sType 					= type;
		_sName 					= name;
		_sRevision 				= revision;
		_sMinorOrder 			= minorOrder;
		_sTitle 				= title;
		_sDiscipline 			= discipline;
		// The match is case-insensitive, so "TRUE", "true" and "True" give true and any other text
		// gives false. A null argument throws NullPointerException here.
		_isMandatory 			= isMandatory.equalsIgnoreCase("TRUE")?true:false;
		_isOnceInstantiable 	= isOnceInstantiable.equalsIgnoreCase("TRUE")?true:false;
		_sUsage 				= usage;
		_sNature  				= nature;
	}
	
	
	@Override
	public String toString() {
		// Type, name and revision are printed space-separated inside TNR[...]. Null fields print
		// as "null".
		return "PID[" + getPID() + "] TNR[" + getType() + " " + getName() +" " + getRevision() + "]";
	}
	
	public String getErrorTag() {
		return _errTag;
	}

	public void setErrorTag(String errorTag) {
		_errTag = errorTag;
	}

	public int getNbParents() {
		return _nbParents;
	}

	
	public void setParentNb(int nbParents) {
		_nbParents = nbParents;
	}

	
	/** @return the physical id of the ShapeRepresentation */
	public String getPID() {
		return _pid;
	}
	
	/** @return the major id of the ShapeRepresentation */
	public String getMID() {
		return _mid;
	}
	
	/** @return the type of the ShapeRepresentation */
	public String getType() {
		return _sType;
	}
	
	/** @return the name of the ShapeRepresentation */
	public String getName() {
		return _sName;
	}
	
	/** @return the revision of the ShapeRepresentation */
	public String getRevision() {
		return _sRevision;
	}

	/** @return the minor order of the ShapeRepresentation */
	public String getMinorOrder() {
		return _sMinorOrder;
	}

	/** @return the title of the ShapeRepresentation */
	public String getTitle() {
		return _sTitle;
	}

	/** @return the Discipline of the ShapeRepresentation */
	public String getDiscipline() {
		return _sDiscipline;
	}


	/** @return true if mandatory link */
	public boolean isMandatory() {
		return _isMandatory;
	}

	/** @return true if once instantiable link */
	public boolean isOnceInstantiable() {
		return _isOnceInstantiable;
	}

	/** @return the usage of the ShapeRepresentation */
	public String getUsage() {
		return _sUsage;
	}

	/** @return the nature of the ShapeRepresentation */
	public String getNature() {
		return _sNature;
	}
	
	/** @return true if usage is 3DPart, false else */
	public boolean isUsage3DPart() {
		// A null usage counts as not 3DPart. isUsage3DShape has the same null guard.
		if ((_sUsage != null) && (_sUsage.equals(VPLMPrdDCConstants.USAGE_3DPART))) {
			return true;
		}
		return false;
	}
	
	/** @return true if usage is 3DShape, false else */
	public boolean isUsage3DShape() {
		if ((_sUsage != null) && (_sUsage.equals(VPLMPrdDCConstants.USAGE_3DSHAPE))) {
			return true;
		}
		return false;
	}
	
	/** @return true if it based on discipline or type */
	public boolean isAShapeByDisciplineOrType() {
		// True when discipline is Design or type is 3DShape. There are no null guards: a null
		// discipline throws NullPointerException, and so does a null type when the discipline is
		// not Design.
		if ((_sDiscipline.equals(VPLMPrdDCConstants.DISCIPLINE_DESIGN) == false)
				&& (_sType.equals(VPLMPrdDCConstants.TYPE_3DSHAPE)) == false) {
			return false;
		}
		return true;
	}
	
	/** @return true if the link is mandatory or the usage is 3DPart */
	public boolean isPotential3DPartShape() {
		// True when either condition holds. For example, a mandatory link with usage 3DShape still
		// qualifies.
		if ((isMandatory() == false)
				&& (isUsage3DPart() == false)) {
			return false;
		}
		return true;
	}
}
