package com.lanvebex.vplm.modeler.folder.implementation;

import com.lanvebex.PLMJCoreData.data.query.PLMQuerySelect;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxNavigateRelation;
import com.lanvebex.vplm.data.connections.FilterCriterion;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxFolderSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.folder.interfaces.IFolderOperations;
import com.lanvebex.vplm.modeler.folder.services.VPLMJFolderServices;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;
import com.lanvebex.vplm.operation.PLMxOperationCreateRef;
import com.lanvebex.vplm.operation.PLMxOperationCreateRefInst;

import java.util.Hashtable;
import java.util.Vector;

/**
 *
 *
 * This class sets Folder
 * Queries and Navigations.
 *
 *
 **/

public class PLMxFolder extends PLMCoreAbstractModeler implements IFolderOperations  {

        public PLMxFolder(){};

	/**
         * Query :expandFolderStructure
         * Expands all folder references beneath a folder
         * @return PLMxJExpandSet.
         * @param   plmId  The folder program id.
         * @param   depth  Naviagtion depth.
         * @param   option Not used.
         **/

        public PLMxJExpandSet expandFolderStructure(String plmId, int depth, int option)throws Exception
       {
		    // The option argument is ignored. The fixed list of five folder modeler types decides
		    // which references the expansion follows. Depth is passed through unchanged.
		    return internalExpand(plmId, new String[]{"ENOFLD_CORE", "ENOFLD_ABSTRACT_REF", "ENOFLD_ABSTRACT_ROOT", "ENOFLD_FOLDER_REF", "ENOFLD_FOLDER_ROOT"}, depth, 1);
       }

	/**
         * Query : reverseFolderExpand
         * Find objects being folder instance ...
         * @return PLMxJExpandSet.
         * @param   plmId  The folder program id.
         * @param   depth  Naviagtion depth.
         **/

        public PLMxJExpandSet reverseFolderExpand(String plmId, int depth)throws Exception
        {
                    PLMQuerySelect rtQSelect = null;
                    PLMQuerySelect ifQSelect = null;
                    PLMQuerySelect erQSelect = null;

                    // The type name is expected as "Modeler/Type", and the part before the first
                    // '/' is the modeler type. If there is no '/', indexOf returns -1 and
                    // substring throws StringIndexOutOfBoundsException.
                    String plmType = PLMIDAnalyser.getTypeName(plmId);
                    int whereIndex = plmType.indexOf("/");
                    String generalType = plmType.substring(0,whereIndex);

                    // Only objects whose modeler type specializes ENOFLD_CORE can be
                    // reverse-expanded. Any other type raises a modeler exception with code "001"
                    // before any query is built.
                    if(!(PLMDictionaryServices.isSpecializationOf(generalType, "ENOFLD_CORE")))
                    {
                           throw new PLMxModelerException("PLMxFolder : reverseExpand", "001");
                    }

                    PLMxNavigateRelation ref2fld = null;
                    PLMxNavigateRelation inst2ref = null;
                    PLMxNavigateRelation ref2inst = null;
                    PLMxNavigateRelation fld2ref = null;

                    rtQSelect = new PLMQuerySelect("ENOFLD_CORE",getModelerPackageName(),"PLMCoreReference");
                    rtQSelect.setVPMType("ENOFLD_CoreReference");
                    rtQSelect.addAttribute("PLMID");
                    rtQSelect.addAttribute("PLM_ExternalID");

                    ifQSelect = new PLMQuerySelect("ENOFLD_ABSTRACT_REF",getModelerPackageName(),"PLMCoreReference");
                    ifQSelect.setVPMType("ENOFLD_AbstractReference");
                    ifQSelect.addAttribute("PLMID");
                    ifQSelect.addAttribute("PLM_ExternalID");

                    erQSelect = new PLMQuerySelect("ENOFLD_ABSTRACT_REF",getModelerPackageName(),"PLMCoreInstance");
                    erQSelect.setVPMType("ENOFLD_AbstractInstance");
                    erQSelect.addAttribute("PLMID");
                    erQSelect.addAttribute("V_Owner");
                    erQSelect.addAttribute("V_InstanceOf");
                    erQSelect.addAttribute("PLM_ExternalID");

                    // Navigate applies the relations in array order. First it goes from the given
                    // object's complete type to folder abstract instances, then follows
                    // IsInstanceOf. Next it goes from those instances to core references, then
                    // follows ISOWNEDBY.
                    inst2ref  = new PLMxNavigateRelation(0, generalType + "/" + PLMDictionaryServices.getPLMType(generalType, 1),"ENOFLD_ABSTRACT_REF/ENOFLD_AbstractInstance",10);
                    ref2inst  = new PLMxNavigateRelation(20, "IsInstanceOf", null);
                    ref2fld   = new PLMxNavigateRelation(1,"ENOFLD_ABSTRACT_REF/ENOFLD_AbstractInstance","ENOFLD_CORE/ENOFLD_CoreReference", 11);
                    fld2ref   = new PLMxNavigateRelation(20, "ISOWNEDBY", null);

                    // Results carry only the attributes selected on rtQSelect and erQSelect. The
                    // caller's depth is passed through unchanged.
                    return navigate(plmId, new PLMQuerySelect[]{rtQSelect, erQSelect}, new PLMxNavigateRelation[]{inst2ref, ref2inst, ref2fld, fld2ref}, depth);

        }

	/**
         * Query : getWhereUsedInFolders
         * Finds the folder references whose connections point to the given object.
         * @return PLMxJExpandSet.
         * @param   plmId  The item program id.
         **/

	public PLMxJExpandSet getWhereUsedInFolders(String plmId)throws Exception
        {
                    PLMQuerySelect mQs = null;
                    PLMQuerySelect pQs = null;
                    PLMQuerySelect rQs = null;

                    PLMxNavigateRelation n1 = null;
                    PLMxNavigateRelation n2 = null;
                    PLMxNavigateRelation n3 = null;
		    /*------------------------------------------------------
		     *-- 0 - given plmid object type
		     *------------------------------------------------------*/
                    String plmType = VPLMJFolderServices.getObjectTypefromPLMID(plmId);
                    // These are three views of one type name. For a type name "A/B", plmType is
                    // "B", plmGType is "A" and plmCType is "A/B". Each throws when the name has no
                    // '/'.
                    String plmGType = VPLMJFolderServices.getModelerTypefromPLMID(plmId);
                    String plmCType = VPLMJFolderServices.getCompleteTypefromPLMID(plmId);

		    /* ------------------------------------------------------
		     *-- 1 - Modeler definition
		     *------------------------------------------------------*/

                    mQs = new PLMQuerySelect("ENOFLD_ABSTRACT_REF",getModelerPackageName(),"PLMCoreReference");
                    mQs.setVPMType("ENOFLD_AbstractReference");
                    mQs.addAttribute("PLMID");
                    mQs.addAttribute("PLM_ExternalID");

                    pQs = null;

                    // When the dictionary reports core type 3, the item is selected as a
                    // PLMCoreRepReference under PLMCORE. Otherwise it is selected under its own
                    // modeler and object type.
                    if (PLMDictionaryServices.getCoreType(plmCType) == 3)
                    {
			    pQs = new PLMQuerySelect("PLMCORE",getModelerPackageName(),"PLMCoreRepReference");
			    pQs.setVPMType("PLMCoreRepReference");
			    pQs.addAttribute("PLMID");
			    pQs.addAttribute("PLM_ExternalID");
                    }else{
			    pQs = new PLMQuerySelect(plmGType,getModelerPackageName(),"PLMCoreReference");
			    pQs.setVPMType(plmType);
			    pQs.addAttribute("PLMID");
			    pQs.addAttribute("PLM_ExternalID");
                    }


		    rQs = new PLMQuerySelect("ENOFLD_ABSTRACT_REF",getModelerPackageName(),"PLMConnection");
		    rQs.setVPMType("ENOFLD_AbstractConnection");
		    rQs.addAttribute("PLMID");
                    rQs.addAttribute("PLM_ExternalID");
                    rQs.addAttribute("V_Owner");
                    rQs.addAttribute("V_SRs");

		    // Navigate to folder connections
		    n1 = new PLMxNavigateRelation(0, plmCType,"ENOFLD_ABSTRACT_REF/ENOFLD_AbstractConnection",10);

		    // Navigate to owning folder reference
                    n2 = new PLMxNavigateRelation(1, "ENOFLD_ABSTRACT_REF/ENOFLD_AbstractConnection","ENOFLD_ABSTRACT_REF/ENOFLD_AbstractReference",11);
		    n3 = new PLMxNavigateRelation(20, "ISOWNEDBY", null);

		    // Depth is fixed at 1, unlike the expand queries, which take depth from the caller.
		    return navigate(plmId, new PLMQuerySelect[]{mQs, rQs, pQs}, new PLMxNavigateRelation[]{n1, n2, n3}, 1);
        }

        /**
         * Query : getItems
         * Get a default folder items list
         * @return PLMxEntityDef[].
         * @param   plmId  The folder program id.
         **/

        public PLMxEntityDef[] getItems(String plmId)throws Exception
	{
                    String plmType = PLMIDAnalyser.getTypeName(plmId);
		    int whereIndx = plmType.indexOf("/");
		    String gType = plmType.substring(0,whereIndx);

                    // Types that do not specialize ENOFLD_ABSTRACT_REF return null, not an empty
                    // array, so callers must check for null.
                    if(!(PLMDictionaryServices.isSpecializationOf(gType, "ENOFLD_ABSTRACT_REF")))
		    {
			    return null;
		    }

                    Vector itemVector = new Vector();
                    PLMxEntityDef[] entityDefs = null;
		    PLMxConnectionEntity[] eLinks = searchConnections(plmId, new FilterCriterion(30, "ENOFLD_Folder"));
		    PLMxSemanticRelation rels[] = null;
		    PLMxSemanticRelation rel = null;
		    PLMxEntityDef[] path = null;

		    for(int p=0; p< eLinks.length; p++)
		    {
			  rels = eLinks[p].getRelations();
			  for(int l=0; l< rels.length; l++)
			  {
				rel=rels[l];
				// Only relations with role ENOFLD_Folder contribute. Every entity on their path is
				// added in path order, and an item reached through several connections appears
				// once per connection.
				if(rel.getRole().equals("ENOFLD_Folder"))
				{
					path = rel.getPath();

					entityDefs = new PLMxEntityDef[path.length];
					for(int k=0; k<path.length; k++)
					{
					    itemVector.add(path[k]);
					}
				}
			  }
		    }

		    // The vector is copied into the array in insertion order. If no connection matches,
		    // the result is an empty array.
		    PLMxEntityDef[] toReturn = new PLMxEntityDef[itemVector.size()];
		    for(int l=0; l<itemVector.size(); l++)
		    {
			PLMxEntityDef item = (PLMxEntityDef) itemVector.get(l);
			toReturn[l] = item;
		    }

		    return toReturn;
        }

	/*--------------------------------------------------------------------------------------------------
         * CONTEXT
	 *-------------------------------------------------------------------------------------------------*/

	/**
         * returns the modeler package name
         * @return String.
         **/

	public String getModelerPackageName()
	{
		return "What should I put here for a modeler package name?";
	}

	/**
         * returns the modeler name
         * @return String.
         **/

	public String getModelerName()
	{
		return "Folder Modeler";
	}

	/**
         * returns the modeler security token
         * @return IPLMSecurityToken.
         * <b>protected</b>
         **/

	protected IPLMSecurityToken getSecurityToken()
	{
		return PLMxFolderSecurityToken.token;
	}

	/**
         * Creates folder root reference
         * @return Enity.
         * @param   plmtype The conexion type ( string ).
         * @param   attributes  The conexion attributes ( Hashtable ).
         **/

	public PLMxReferenceEntity createFolderRootReference(String plmtype, java.util.Hashtable attributes)
	{
		 // The entity is created before logging but returned only when addInLog accepts the create
		 // operation; otherwise the caller gets null.
		 PLMxReferenceEntity nref = createPLMReferenceEntity(plmtype, attributes, true);
                 if (addInLog(new PLMxOperationCreateRef(nref)))
                 {
                         return nref;
                 }else{
                         return null;
                 }
	}

	/**
         * Creates folder reference
         * @return Enity.
         * @param   plmtype The conexion type ( string ).
         * @param   attributes  The conexion attributes ( Hashtable ).
         **/

	public PLMxReferenceEntity createFolderReference(String plmtype, java.util.Hashtable attributes)
	{
		 // This follows the same rule as the root reference: null is returned when the log rejects
		 // the create operation.
		 PLMxReferenceEntity nref = createPLMReferenceEntity(plmtype, attributes, true);

                 if (addInLog(new PLMxOperationCreateRef(nref)))
                 {
                         return nref;
                 }else{
                         return null;
                 }
	}

	/**
         * Creates folder instance entity between two folder references
         * @return Enity, or null when attributes is null or the log rejects it.
         * @param   orig        Origin reference
         * @param   dest        Destination reference
         * @param   attributes  The conexion attributes ( Hashtable ).
         **/

	public PLMxRefInstanceEntity createFolderInstance(PLMxReferenceEntity orig, PLMxReferenceEntity dest, Hashtable attributes)
	{
		 // With null attributes nothing is created and null is returned.
		 if (attributes != null)
                 {
                         // This writes into the caller's Hashtable, replacing any V_TreeOrder
                         // already there with 1.
                         attributes.put("V_TreeOrder", new Integer(1));

                         PLMxRefInstanceEntity nref = createPLMReferenceInstanceEntity(orig, dest, attributes, true);
                         if (addInLog(new PLMxOperationCreateRefInst(nref)))
                         {
                                 return nref;
                         }
                 }
                 return null;
	}

	/**
         * Creates a connection owned by a folder reference
         * @return Connection entity.
         * @param   type        Connection type
         * @param   orig        Owning folder reference
         * @param   owned       Linked item
         * @param   attributes  The conexion attributes ( Hashtable ).
         **/
	public PLMxConnectionEntity attachItem(String type, PLMxReferenceEntity orig, PLMxEntityDef owned, Hashtable attributes)
	{
		 PLMxConnectionEntity nref = createPLMConnectionEntity(type, attributes, true);
                 // The owner and the relation to the item are set only when creation returned an entity.
                 if (nref != null)
                 {
                         nref.setOwner(orig);
                         // the relation getItems reads: its path ends at the item
                         PLMxSemanticRelation relation = new PLMxSemanticRelation("ENOFLD_Folder", "Reference2");
                         relation.setPath(owned);
                         nref.addRelation(relation);
                 }

                 // Null is returned when the log rejects the create operation.
                 if (addInLog(new PLMxOperationCreateConnection(nref)))
                 {
                         return nref;
                 }else{
                         return null;
                 }
	}
}
