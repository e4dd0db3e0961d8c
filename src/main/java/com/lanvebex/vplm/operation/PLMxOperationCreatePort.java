package com.lanvebex.vplm.operation;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxPortEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.matrixone.jsystem.util.UUID;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Defines a not yet applied Creation operation that consists in creating a port.
 * Once the operation has been created, it is put in a list that is then treated by the Data Target Server.
 * 
 */
public class PLMxOperationCreatePort extends PLMxOperation implements IPLMxCreateOp {

  private final XLogger _log = XLoggerFactory.getXLogger(getClass()) ;
  private Hashtable                            _attributes;
  private List<IPLMDictionaryExtensionAdapter> _listInterfaces = null;
  private String                               _plmxid;
  private String                               _type;
  private String                               _ownerID;
  /**
   * A port holds one relation, not an array as a connection does.
   */
  PLMxSemanticRelation                         _relations;
  private String                               _updatestamp = null;
	
	private String _connectionType = null;
	
	public PLMxOperationCreatePort(
      PLMxPortEntity feat)
  {
    this(null, feat);
  }
	
  /**
   * Constructor.
   * 
   * @param context
   * @param feat
   */
	public PLMxOperationCreatePort(
      Context context,
      PLMxPortEntity feat)
	{

		// intern() lets equal type names share one instance. A null type throws here.
		_type = feat.getPLMType().intern();
		
	    // Type PLMModeler du port
		_connectionType = feat.getPortModeler();

		// Copied, so the core filter below does not alter the entity's map.
		_attributes = new Hashtable(feat.getRestrictionToPLMAttributes());

    // Manage Core attributes
    List coreAtts =
        PLMCoreDictionaryServices.getCoreAttributes(context, PLMDictionaryServices.getCoreType(
            context, _type));

    // True only if some core attribute was present. coreAtts is then narrowed in place to those
    // names.
    if ( _attributes.keySet().removeAll(coreAtts) )
    {
      coreAtts.retainAll(feat.getRestrictionToPLMAttributes().keySet());
      // The message is built only when warn is enabled. The attributes are filtered either way.
      if ( _log.isWarnEnabled() )
      {
        StringBuffer buffer =
            new StringBuffer(
                "# WARNING: Some Core attributes have been reset during creation [");
        for ( String att : (List<String>) coreAtts )
        {
          buffer.append(att).append(", ");
        }
        // Removes the final comma and keeps the space: "[a, " becomes "[a ]".
        buffer.delete(buffer.length() - 2, buffer.length() - 1).append("]");
        _log.warn("##########################################################################");
        _log.warn(buffer.toString());
        _log.warn("##########################################################################");
      }
    }

		// Set after filtering, so the flag is present even if it was a removed core attribute.
		_attributes.put("V_isVPLMControlled", ""+feat.isVPLMControlled());
		
		_plmxid = feat.getPLMIdentifier();
		if(feat.getOwner() != null) _ownerID = feat.getOwner();
		_relations = feat.getRelations();
		
		// Ajout de l'updatestamp. Sert à identifier de façon unique les objets.
		// Mise à jour de feature aussi, pour pouvoir le retrouver au retour de la phase d'import
		 _updatestamp = UUID.getNewUUIDHEXString();
		 // Each construction makes a fresh stamp. The entity keeps the last one assigned.
		 feat.setUpdatestamp(_updatestamp);
	}

  public PLMxOperationCreatePort(
      Context context,
      PLMxPortEntity feature,
      List<IPLMDictionaryExtensionAdapter> listInterfaces)
  {
    this(context, feature);
    _listInterfaces = listInterfaces;
  }

	/**
	 * Entries in atts overwrite existing ones, core attributes included. Null atts throws.
	 */
	public void changeAttributes(Map atts)
	{
		if(_attributes == null) _attributes = new Hashtable(atts.size());
		_attributes.putAll(atts);
	}
	
	// Type PLMModeler du port
	public String getConnectionType()
	{
		return _connectionType;
	}
	
	
	public String getOwnerID()
	{
		return _ownerID;
	}
  
  /**
   * This method returns the ID of the object on which this operation applies.
   * 
   * @return the ID of the object on which this operation applies.
   */
  public String getPLMObjectIdentifier()
  {
    return _plmxid;
  }
  
	public Hashtable getAttributes() {
		return _attributes;
	}
	
    public PLMxSemanticRelation getRelations(){
    	return _relations;
    }
    
    public int getOperationType()
    {
      return CREATE_PORT;
    }
        
    public String getPLMType() {
   	  return _type;
    }
    
    public String getDefinition() {
    	return null;
    }
	
	public String getUpdatestamp() {
		return _updatestamp;
	}
   
    public List<IPLMDictionaryExtensionAdapter> getExtensions()
    {
      return this._listInterfaces;
    }
}
