/*
 * Finds a product reference's representation by its V_discipline attribute, then reads or writes
 * that representation's streams. Both public methods use the same private lookup. The lookup walks
 * the reference's rep instances and queries each one's properties. Reading then hands the found
 * representation to the core access modeler, and writing passes it to the inherited
 * addOrOverwriteStreams.
 */
package com.lanvebex.vplm.productAuthoring.implementation;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.data.stream.PLMxStreamStorage;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMxProductSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.productAuthoring.interfaces.IVPLMProductRepsAuthoring;
import com.lanvebex.vplm.productNav.implementation.VPLMProductNav;

import java.util.List;

public class VPLMProductRepsAuthoring extends VPLMProductNav implements
		IVPLMProductRepsAuthoring 
{
	//-------------------------------------------------------------------------------------
	// Protected method
	//-------------------------------------------------------------------------------------	
	protected IPLMSecurityToken getSecurityToken()
	{
		// Every instance returns the same shared product token, so inherited operations that ask
		// for a token run under the product security context.
		return PLMxProductSecurityToken.token;
	}
	//-------------------------------------------------------------------------------------
	// Private method
	//-------------------------------------------------------------------------------------	
	private PLMxRepresentationEntity retrieveRepEntityFromDisicipline(PLMxReferenceEntity referenceEntity, String discipline) throws PLMxModelerException 
	{
		String currentDiscipline ="";
		// A null rep instance array fails with an exception here, whereas an empty array leaves
		// the loop unrun and the method returns null.
		PLMxRepInstanceEntity[] repInstances = getInstances(referenceEntity, true) .getRepInstances();
		if (null == repInstances) 
		{
			throw new PLMxModelerException("ProductRepsOperations : retrieveRepReferenceFromDisicipline","No Rep Instances found");
		}
		PLMxRepresentationEntity repEntity = null;
		PLMxRepresentationEntity result = null;
		for (PLMxRepInstanceEntity repInstance : repInstances) 
		{
			String repPLMIdentifier = repInstance.getRepPLMIdentifier();
			// getProperties takes an array of identifiers, so each lookup is one query wrapping a
			// single identifier.
			String[] identifiers = {repPLMIdentifier };
			try 
			{			        
				PLMxJResultSet properties = getProperties(identifiers,null);
				// Only the first row of the result is used.
				if (properties.next()) 
				{
					repEntity = (PLMxRepresentationEntity) properties.extractEntityFromRow();
					currentDiscipline = (String) repEntity.getAttributes().get("V_discipline");
				}
			} 
			catch (Exception e)
			{
				// Any failure in the query or in the cast to PLMxRepresentationEntity is rethrown
				// as a PLMxModelerException that keeps the original as cause.
				throw new PLMxModelerException(e,"ProductRepsOperations : retrieveRepReferenceFromDisicipline","Unable to get needed information from RepReference");
			}
			// The match is exact and case-sensitive, and the first matching instance in array
			// order wins, so later representations with the same discipline are never returned.
			if (currentDiscipline != null && currentDiscipline.equals(discipline))
			{
				result = repEntity;
				break;	
			}
		}
		return result;	
	}

	// useful to check input value of getStreamFromDiscipline method
	private  boolean isStreamFormatValueAuthorized(String format)
	{
	
		// Only "xml" passes, and the comparison is case-sensitive, so "XML" is refused.
		String[] authorizedFormats = { "xml" };
		boolean result = false;
		for (int i =0;i< authorizedFormats.length;i++)
		{
			if (format.equals(authorizedFormats[i]))
			{
				result= true;
				break;
			}
		}	
		return result;
	}
	
	//------------------------------------------------------------------------------------
	//  Public Methods
	//------------------------------------------------------------------------------------
	public PLMxStreamStorage getStreamFromDiscipline(
			PLMxReferenceEntity referenceEntity, String discipline,
			String format) throws PLMxModelerException 
	{
		// The format is checked before any lookup, so an unsupported format returns null without
		// querying the reference.
		if (!isStreamFormatValueAuthorized(format))
		{
			// format not allowed 
			return null;	
		}	
		PLMxRepresentationEntity repEntity=retrieveRepEntityFromDisicipline(referenceEntity, discipline);
		if (repEntity==null)
		{
			// Unable to retrieve Representation 
			return null;
		}	
		// Each failed step (format, representation or modeler) yields the same null, so a caller
		// cannot tell which one failed.
		IPLMxCoreAccess modeler = (IPLMxCoreAccess) getModeler("com.lanvebex.vplm.modeler.PLMCoreAccess");
		if (modeler==null)
		{
			// Unable to retrieve coreAccess modeler 
			return null;
		}
		return modeler.getAssociatedStream(repEntity.getPLMIdentifier(), format);
	}
	
	
	public void addOrUpdateStreamsFromDiscipline(PLMxReferenceEntity referenceEntity, String discipline,
			List streams) throws PLMxModelerException 
    {
	   PLMxRepresentationEntity repEntity=retrieveRepEntityFromDisicipline(referenceEntity, discipline);
	   if (repEntity==null)
	   {
		   // Unlike the read path, a missing representation is an error here rather than a null
		   // result.
		   throw new PLMxModelerException("addOrUpdateStreamsFromDiscipline:" ,"Not possible to retrieve RepReference");
	   }
	   addOrOverwriteStreams(repEntity,streams);
	}
  	  
}
