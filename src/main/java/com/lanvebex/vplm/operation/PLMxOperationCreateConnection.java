package com.lanvebex.vplm.operation;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.provider.exception.PLMxException;
import com.matrixone.jsystem.util.UUID;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Defines a not yet applied Creation operation that consists in creating a connection.
 * Once the operation has been created, it is put in a list that is then treated by the Data Target Server.
 * 
 */
public class PLMxOperationCreateConnection extends PLMxOperation implements IPLMxCreateOp {
	
  private static final  XLogger  _logger = XLoggerFactory.getXLogger(PLMxOperationCreateConnection.class); 
	private Hashtable                             _attributes;
  private List<IPLMDictionaryExtensionAdapter> _listInterfaces = null;
	private String _plmxid;
	private String _type;
	private String _ownerID;
	private String _updatestamp = null;
	
	PLMxSemanticRelation[] _relations;
	
	private String _connectionType = null;
	
	public PLMxOperationCreateConnection(
      PLMxConnectionEntity entity)
  {
    // A null context is passed on to the dictionary lookups.
    this(null, entity);
  }

  /**
   * Constructor.
   * 
   * @param context
   * @param feat
   */
	public PLMxOperationCreateConnection(
      Context context,
      PLMxConnectionEntity feat)
	{
      // intern() lets equal type names share one instance. A null type throws here.
      _type = feat.getPLMType().intern();
    // Type PLMModeler de la connexion
    _connectionType = feat.getConnectionModeler();

		// Copied, so removing core attributes below leaves the entity's own map untouched.
		_attributes = new Hashtable(feat.getRestrictionToPLMAttributes());
		
		// Manage Core attributes
    List coreAtts =
        PLMCoreDictionaryServices.getCoreAttributes(context, PLMDictionaryServices.getCoreType(
            context, _type));

    // removeAll returns true only if some core attribute was present. coreAtts is then narrowed in
    // place to those names for the message.
    if ( _attributes.keySet().removeAll(coreAtts) )
    {
      coreAtts.retainAll(feat.getRestrictionToPLMAttributes().keySet());
      StringBuffer buffer =
          new StringBuffer("# WARNING: Some Core attributes have been reset during creation [");
      for ( String att : (List<String>) coreAtts )
      {
        buffer.append(att).append(", ");
      }
      // Removes the last comma and keeps the space before "]". Example: "[a, b, " becomes "[a, b
      // ]".
      buffer.delete(buffer.length() - 2, buffer.length() - 1).append("]");
      _logger.info("##########################################################################");
      _logger.info(buffer.toString());
      _logger.info("##########################################################################");
    }

		// Put after the core filter, so this flag is present even if it was among the removed
		// attributes.
		_attributes.put("V_isVPLMControlled", ""+feat.isVPLMControlled());
		
		_plmxid = feat.getPLMIdentifier();
		// The owner stays null when the entity has none.
		if(feat.getOwner() != null) _ownerID = feat.getOwner();
		_relations = feat.getRelations();
		
		// Ajout de l'updatestamp. Sert à identifier de façon unique les objets.
		// Mise à jour de feat aussi, pour pouvoir le retrouver au retour de la phase d'import
		 _updatestamp = UUID.getNewUUIDHEXString();
		 // Each construction makes a fresh stamp. Two operations built from one entity leave the
		 // entity holding the last one.
		 feat.setUpdatestamp(_updatestamp);
	}
  
  public PLMxOperationCreateConnection(
      Context context,
      PLMxConnectionEntity feat,
      List<IPLMDictionaryExtensionAdapter> listInterfaces)
  {
    this(context,feat);
    _listInterfaces = listInterfaces;
  }

	public void changeAttributes(Map atts)
	{
		// Entries in atts overwrite same-named attributes, including core ones removed at
		// construction. Null atts throws.
		if(_attributes == null) _attributes = new Hashtable(atts.size());
		_attributes.putAll(atts);
	}
	
	// Type PLMModeler de la connexion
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
	
    public PLMxSemanticRelation[] getRelations(){
    	return _relations;
    }
   
    /**
     * This method returns the ID of this operation.
     * 
     * @return the ID of this operation
     */
    public int getOperationType()
    {
      return CREATE_CONNECTION;
    }
        
    public String getPLMType() {
   	  return _type;
    }
    
    public String getDefinition() {
    	return null;
    }
    
	public void addRelations(PLMxSemanticRelation[] relations) {
			PLMxSemanticRelation[] all = null;
			int iLength = 0;
			if (_relations != null)
			{
				iLength = _relations.length;
			}
			
			// Existing relations keep their order and the new ones follow. A null argument throws
			// NullPointerException.
			all = new PLMxSemanticRelation[iLength+relations.length] ;
			if (_relations != null)
			{
				System.arraycopy( _relations, 0, all, 0, iLength);
			}
			System.arraycopy( relations, 0, all, iLength, relations.length);
			_relations = all;
		}
	
	/**
	 * Permet d'effacer des relations de la liste.
	 * @param relationsToDelete
	 * @throws PLMxException
	 */
	public void deleteRelations(PLMxSemanticRelation[] relationsToDelete) throws PLMxException  {
		// Error 001 is thrown when either array is null.
		if ((_relations == null) || (relationsToDelete==null))
		{
			throw new PLMxException("PLMxOperationCreateConnection : deleteRelations","001"); 
		}
		
		// Sized to hold every relation. It is trimmed to the kept relations at the end.
		PLMxSemanticRelation[] all = new PLMxSemanticRelation[_relations.length];
		int i=0;
		try {

		// Kept relations are packed at the start of the array. An index overflow becomes error 002.
		for (int j=0;j<_relations.length;j++) {
		  PLMxSemanticRelation candidate = _relations[j];
		  boolean toKeep=true;
		  for (int k=0;k<relationsToDelete.length;k++) {
	        // Every relation equal to any entry is dropped, duplicates included.
	        if (candidate.equals(relationsToDelete[k]))
				{
		        	toKeep=false;	
				}
	      }
		  if (toKeep==true) {
		        	all[i]=candidate;
		        	i++; 
		  }
		} 
		}catch (ArrayIndexOutOfBoundsException e) {
			throw new PLMxException("PLMxOperationCreateConnection : deleteRelations","002"); 
		}
		// relations à retourner
		 _relations = Arrays.copyOf(all, i);
	}
	
    public String getUpdatestamp() {
		return _updatestamp;
	}
    
    public List<IPLMDictionaryExtensionAdapter> getExtensions()
    {
      return _listInterfaces;
    }
	
}
