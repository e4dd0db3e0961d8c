package com.lanvebex.vplm.config.modelers;

import com.lanvebex.vplm.config.entities.PLMxCfgEnvironment;
import com.lanvebex.vplm.config.entities.PLMxCfgQueryEntity;
import com.lanvebex.vplm.config.utilities.PLMxCfgComputeExpressionPersistenceData;
import com.lanvebex.vplm.data.PLMxJExpandSet;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxRootSecurityToken;
import com.lanvebex.vplm.modeler.entity.PLMxConnectionEntity;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.operation.PLMxOperationCreateConnection;
import com.lanvebex.vplm.operation.PLMxOperationUpdateAttributes;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class PLMxCfgQueryModeler extends PLMCoreAbstractModeler
{

	@Override
	public  String getModelerPackageName()
	{
		return "PLMConfigQuery";
	}
	@Override
	public  String getModelerName()
	{
		return "PLMConfigQuery Modeler";
	}
	@Override
	public PLMxJExpandSet expand(String relationTypeRegExp, int depth, int limit)
	{
		return null;
	}
	@Override
	protected IPLMSecurityToken getSecurityToken()
	{
		return PLMxRootSecurityToken.token;
	}
	
	/***
	 * Create a new CfgQuery by computing IoExpr and Dnf
	 * @param p_TargetContext - The context the query applies to
	 * @param p_AttributesAndVP - additional attributes
	 * @param p_ListOfElements - elements used by the filter
	 * @param p_QueryFilter - the filter expression
	 * @param p_InputQueryType - the query type
	 * @param p_ApplyingView - the applying view
	 * @return The created query
	 */
	public PLMxCfgQueryEntity createQuery (PLMxCfgEnvironment p_TargetContext, 
			                               Hashtable p_AttributesAndVP, 
			                               Map p_ListOfElements, 
			                               String p_QueryFilter,
			                               int p_InputQueryType,
			                               int p_ApplyingView)
	{
		PLMxConnectionEntity   l_PLMQuery  = null;
		PLMxCfgQueryEntity     l_NewQuery  = null;
		
		// Any exception below, including a V_CfgKey that is not a byte array or a null IoExpr or
		// Dnf that Hashtable refuses to store, is printed and the method returns null.
		try
		{
			/* Compute expression DNF and IOExpr for recorded filter */
			PLMxCfgComputeExpressionPersistenceData.CfgExpressionDBData l_ExpressionData = PLMxCfgComputeExpressionPersistenceData.ComputeForFilter (p_ListOfElements, p_QueryFilter, (byte [])p_TargetContext.getVS().getEntity().getAttributes().get("V_CfgKey"), p_InputQueryType);
			/* Compute specific query creation attributes */
			Hashtable l_CreationAttributes = new Hashtable(p_AttributesAndVP);
			
			// The caller's table was copied first and is left unchanged. These four puts replace
			// any keys of the same name the caller passed.
			l_CreationAttributes.put("V_IoExpr"        , l_ExpressionData.m_ioexpr);
			l_CreationAttributes.put("V_Dnf"           , l_ExpressionData.m_dnf);
			l_CreationAttributes.put("V_QueryType"     , String.valueOf(p_InputQueryType));
			l_CreationAttributes.put("V_ApplyingView"  , String.valueOf(p_ApplyingView));
			
			l_PLMQuery = createPLMConnectionEntity("PLMConfigQuery", l_CreationAttributes, false);
			l_NewQuery = new PLMxCfgQueryEntity(l_PLMQuery);

			l_NewQuery.setOwner(PLMIDService.convertToPLMID(p_TargetContext.getVS().getEntity().getPLMIdentifier()));
						
			/* Now generate relation to query type */
			/* For each dependency, Create a relation to every used type */
			for (PLMxCfgComputeExpressionPersistenceData.CfgSRDependency l_CurrentDependency :  (List<PLMxCfgComputeExpressionPersistenceData.CfgSRDependency>)l_ExpressionData.m_listofPaths)
			{
				// One relation is made per dependency, so an empty m_listofPaths leaves the query
				// with no expression relations.
				PLMxSemanticRelation l_QueryTypeRelation = new PLMxSemanticRelation("PLMCfgExpressionDefinition", "Reference");

				// The path is [pathElement, target] when a path element exists, and [target] alone
				// otherwise.
				if (l_CurrentDependency.m_pathElement != null)
				{
					PLMxEntityDef[] l_path = new PLMxEntityDef[2];

					l_path[0] = l_CurrentDependency.m_pathElement;
					l_path[1] = l_CurrentDependency.m_target;

					l_QueryTypeRelation.setPath( l_path );
				}
				else
				{
					PLMxEntityDef[] l_path = new PLMxEntityDef[1];

					l_path[0] = l_CurrentDependency.m_target;

					l_QueryTypeRelation.setPath( l_path );					
				}
				l_PLMQuery.addRelation( l_QueryTypeRelation );									
			}
			
			PLMxSemanticRelation l_QueryContextRelation = new PLMxSemanticRelation("PLMCfgQueries", "Reference");
			
			l_QueryContextRelation.setPath( new PLMxEntityDef[] {l_NewQuery.getEntity()} );  
			// The context relation is added to the in-memory context and also saved on the stored
			// context connection.
			p_TargetContext.getContext().addRelation( l_QueryContextRelation );
			
			this.addRelationsOnExistingConnection(p_TargetContext.getContext().getPLMIdentifier(), new PLMxSemanticRelation[] {l_QueryContextRelation});			
			
			// If the log refuses the operation, null is returned even though the relations above
			// were already added.
			if (addInLog(new PLMxOperationCreateConnection(l_PLMQuery)))
				return l_NewQuery;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		
		return null;
	}
	
	/***
	 * Update a CfgQuery by re-computing IoExpr and Dnf and update relations
	 * @param p_QueryModelerObject - The query to update
	 * @param p_TargetEnvironment - The context the query applies to
	 * @param p_AttributesAndVP - additional attributes
	 * @param p_ListOfElements - elements used by the filter
	 * @param p_QueryFilter - the filter expression
	 * @param p_InputQueryType - the query type
	 * @param p_ApplyingView - the applying view
	 * @return The updated query
	 */
	public PLMxCfgQueryEntity updateQuery (PLMxCfgQueryEntity p_QueryModelerObject, 
			                               PLMxCfgEnvironment p_TargetEnvironment, 
			                               Hashtable p_AttributesAndVP, 
			                               Map p_ListOfElements, 
			                               String p_QueryFilter,
			                               int p_InputQueryType,
			                               int p_ApplyingView)
	{		
		/* Compute expression DNF and IOExpr for recorded filter */
		PLMxCfgComputeExpressionPersistenceData.CfgExpressionDBData l_ExpressionData = PLMxCfgComputeExpressionPersistenceData.ComputeForFilter (p_ListOfElements, p_QueryFilter, (byte [])p_TargetEnvironment.getVS().getEntity().getAttributes().get("V_CfgKey"), p_InputQueryType);
		/* Compute specific query creation attributes */
		Hashtable l_CreationAttributes = new Hashtable(p_AttributesAndVP);
		
		// These puts and ComputeForFilter are not inside a try, so their exceptions reach the
		// caller, unlike in createQuery.
		l_CreationAttributes.put("V_IoExpr"        , l_ExpressionData.m_ioexpr);
		l_CreationAttributes.put("V_Dnf"           , l_ExpressionData.m_dnf);
		l_CreationAttributes.put("V_QueryType"     , String.valueOf(p_InputQueryType));
		l_CreationAttributes.put("V_ApplyingView"  , String.valueOf(p_ApplyingView));

		PLMxConnectionEntity   l_PLMQuery = p_QueryModelerObject.getEntity();

		/* Delete previous dependency */
		PLMxSemanticRelation l_ConnectionSR[] = l_PLMQuery.getRelations();
		
		// Each old expression relation is deleted in its own call. The first failure returns null
		// before any new relation is added.
		for (int i = 0; i < l_ConnectionSR.length; i++)
		{
			PLMxSemanticRelation l_CurrentSR = l_ConnectionSR[i];
			
			
			if (l_CurrentSR.getRole().equals("PLMCfgExpressionDefinition"))
			{
				PLMxSemanticRelation l_ListOfSRToDelete[] = new PLMxSemanticRelation[1];
				
				l_ListOfSRToDelete[0] = l_CurrentSR;
				try
				{
					this.deleteRelationsOnExistingConnection(p_QueryModelerObject.getPLMIdentifier(), l_ListOfSRToDelete);					
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return null;
				}
			}
		}

		/* Now reestablish new ones */
		/* For each dependency, Create a relation to every used type */
		for (PLMxCfgComputeExpressionPersistenceData.CfgSRDependency l_CurrentDependency :  (List<PLMxCfgComputeExpressionPersistenceData.CfgSRDependency>)l_ExpressionData.m_listofPaths)
		{
			PLMxSemanticRelation l_QueryTypeRelation = new PLMxSemanticRelation("PLMCfgExpressionDefinition", "Reference");

			if (l_CurrentDependency.m_pathElement != null)
			{
				PLMxEntityDef[] l_path = new PLMxEntityDef[2];

				l_path[0] = l_CurrentDependency.m_pathElement;
				l_path[1] = l_CurrentDependency.m_target;

				l_QueryTypeRelation.setPath(l_path);
			}
			else
			{
				PLMxEntityDef[] l_path = new PLMxEntityDef[1];

				l_path[0] = l_CurrentDependency.m_target;

				l_QueryTypeRelation.setPath( l_path );					
			}
			
			// Like the deletions, each new relation goes to the entity in memory and to the stored
			// connection, one call per relation.
			p_QueryModelerObject.addRelation(l_QueryTypeRelation);

			PLMxSemanticRelation l_ListOfSRToAdd[] = new PLMxSemanticRelation[1];
			
			l_ListOfSRToAdd[0] = l_QueryTypeRelation;
			
			try
			{
				this.addRelationsOnExistingConnection(p_QueryModelerObject.getPLMIdentifier(), l_ListOfSRToAdd);				
			} 
			catch(Exception e) 
			{
				e.printStackTrace();
				return null;
			}									
		}
		 
		// The caller's attributes are written too, one per call. In the copy, the computed values
		// already replaced caller keys of the same name.
		for (Map.Entry ue : (Set<Map.Entry>) l_CreationAttributes.entrySet())
		{
			try
			{
				p_QueryModelerObject.updateAttribute((String)ue.getKey(), ue.getValue());
			}
			catch (Exception e)
			{
				e.printStackTrace();						
				return null;
			}
		}		
		 
		try 
		{
			if (addInLog(new PLMxOperationUpdateAttributes(p_QueryModelerObject.getEntity())))
				return p_QueryModelerObject;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
	/**
	 * Only the first row is used. With no row, null is returned. A failed lookup
	 * returns null without printing anything.
	 */
	public PLMxCfgQueryEntity getConfigQuery(String p_QueryPLMID)
	{
		PLMxConnectionEntity   l_PLMQuery = null;
		
		String l_QueryIDs[] =  {p_QueryPLMID};
		
		try
		{
			PLMxJResultSet l_JRS = getProperties(l_QueryIDs, null);
			
			while (l_JRS.next() == true)
			{
				PLMxConnectionEntity l_CurrKey = (PLMxConnectionEntity)l_JRS.extractEntityFromRow();
				
				l_PLMQuery = l_CurrKey;
				break;
			}
		}
		catch (Exception e)
		{
			return null;
		}
		
		if (l_PLMQuery == null)
			return null;
		
		return new PLMxCfgQueryEntity(l_PLMQuery);
	}

	/**
	 * A null p_Query is ignored. p_ContainerContext is used without a null check.
	 */
	public void deleteQuery(PLMxCfgQueryEntity p_Query, PLMxCfgEnvironment p_ContainerContext)
	{
		if (p_Query == null) 
			return;
		
		/* delete composite relations from the environment */
		PLMxConnectionEntity l_Context = p_ContainerContext.getContext().getEntity();

		PLMxSemanticRelation[] l_SRS =  l_Context.getRelations();
		
		/*  Remove every instance relation between context connection and this connection */
		for (int i = 0; i < l_SRS.length; i++)
		{
			PLMxSemanticRelation currentSR = l_SRS[i];  

			PLMxEntityDef[] l_path = currentSR.getPath();
			boolean lFound = false;

			// A relation matches if the query id appears at any position in its path. Each match
			// is deleted in a separate call.
			for (int j = 0; j < l_path.length; j++)
			{
				if (l_path[j].getPLMIdentifier().equals(p_Query.getPLMIdentifier() ) == true)
				{
					lFound = true;
					break;
				}
			}

			if (lFound == true)
			{
				PLMxSemanticRelation l_ListOfSRToDelete[] = new PLMxSemanticRelation[1];
				
				l_ListOfSRToDelete[0] = currentSR;
				try
				{
					this.deleteRelationsOnExistingConnection(l_Context.getPLMIdentifier(), l_ListOfSRToDelete);					
				} 
				catch(Exception e)
				{
					e.printStackTrace();
					return;
				}
			}
		}		
		
		// This is reached only when every matching relation was removed. A failure there returns
		// before the query entity is deleted.
		try 
		{
			delete(p_Query.getEntity());
			return;
		} 
		catch(Exception e) 
		{
			e.printStackTrace();
			return;
		}
	}
	

	/**
	 * Unlike createQuery, this writes into the caller's p_AttributesAndVP. Only saving the context
	 * relation is guarded. Failures in id parsing or entity creation throw to the caller.
	 */
	public PLMxCfgQueryEntity createQueryForPreciseBOM (PLMxRefInstanceEntity[] p_RefInst, 
		        PLMxCfgEnvironment p_TargetViewContext, 
		        Hashtable p_AttributesAndVP
		       )
	{
		PLMxConnectionEntity   l_PLMQuery  = null;

		// Extract the instance ids of the given reference instances
		String[] l_PLMids = new String[p_RefInst.length];
		// Each identifier needs 32 hex digits after its first comma. An empty p_RefInst gives an
		// 86-byte DNF with no line entries.
		for (int i = 0; i < p_RefInst.length; ++i)
			l_PLMids[i] = getInstanceIdentifier(p_RefInst[i]);
		// Build the binary DNF from the instance ids
		byte[] l_dnfBinary = computeQueryDNF(l_PLMids);
		// Add all the remaining attributes
		p_AttributesAndVP.put("C_updatestamp", new Integer(2050));
		p_AttributesAndVP.put("V_Dnf", l_dnfBinary);
		p_AttributesAndVP.put("V_QueryType", "2");
		p_AttributesAndVP.put("V_ApplyingView", "3");
		
		l_PLMQuery = createPLMConnectionEntity("PLMConfigQuery", p_AttributesAndVP, false);
		PLMxCfgQueryEntity l_NewQuery = new PLMxCfgQueryEntity(l_PLMQuery);
		
		// The query belongs to the configuration
		l_NewQuery.setOwner(PLMIDService.convertToPLMID(p_TargetViewContext.getVS().getPLMIdentifier()));
		
		PLMxSemanticRelation l_QueryTypeRelation = new PLMxSemanticRelation("PLMCfgQueries", "Reference");
		
		l_QueryTypeRelation.setPath( new PLMxEntityDef[] {l_NewQuery.getEntity()} );

		// Store the query into the viewcontext
		p_TargetViewContext.getContext().addRelation( l_QueryTypeRelation );
		
		try
		{
			this.addRelationsOnExistingConnection(p_TargetViewContext.getContext().getPLMIdentifier(), new PLMxSemanticRelation[] {l_QueryTypeRelation});			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}

		if (addInLog(new PLMxOperationCreateConnection(l_NewQuery.getEntity())))
			return l_NewQuery;
		
		return null;
	}

	public PLMxCfgQueryEntity updateQueryForPreciseBOM (PLMxCfgQueryEntity p_QueryModelerObject,
			PLMxRefInstanceEntity[] p_RefInst, 
			Hashtable p_AttributesAndVP)
	{
		// Extract the instance ids of the given reference instances
		String[] l_PLMids = new String[p_RefInst.length];
		for (int i = 0; i < p_RefInst.length; ++i)
			l_PLMids[i] = getInstanceIdentifier(p_RefInst[i]);
		// Build the binary DNF from the instance ids
		byte[] l_dnfBinary = computeQueryDNF(l_PLMids);		
		
		try
		{
			// V_Dnf is written before the caller's attributes, so a V_Dnf key in p_AttributesAndVP
			// overwrites the computed one. Relations are not touched.
			p_QueryModelerObject.updateAttribute("V_Dnf", l_dnfBinary);
		} 
		catch (Exception e)
		{
			e.printStackTrace();						
			return null;
		}
		for (Map.Entry ue : (Set<Map.Entry>) p_AttributesAndVP.entrySet())
		{
			try
			{
				p_QueryModelerObject.updateAttribute((String)ue.getKey(), ue.getValue());
			}
			catch (Exception e)
			{
				e.printStackTrace();						
				return null;
			}
		}		
		try 
		{
			if (addInLog(new PLMxOperationUpdateAttributes(p_QueryModelerObject.getEntity())))
				return p_QueryModelerObject;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
	/**
	 * Returns the second comma-separated token, e.g. "a,b,c" gives "b". StringTokenizer skips
	 * empty tokens, so "a,,b" also gives "b". Fewer than two tokens throws NoSuchElementException.
	 */
	private String getInstanceIdentifier(PLMxRefInstanceEntity ref)
	{
		String loId = ref.getPLMIdentifier();
		StringTokenizer st = new StringTokenizer(loId, ",");
		st.nextElement(); // skip the first token
		return (String) st.nextElement();		
	}
	
    // These writeXXX methods write multi-byte scalars in big-endian byte order
    private void write16(byte[] buf, int i, int n)
    {
    	// Only the low 16 bits of n are kept, e.g. 0x12345 is written as 0x23 0x45.
    	buf[i+0] = (byte)((n>>8)&0xff);
    	buf[i+1] = (byte)((n>>0)&0xff);
    }
    private void write32(byte[] buf, int i, int n)
    {
    	buf[i+0] = (byte)((n>>24)&0xff);
    	buf[i+1] = (byte)((n>>16)&0xff);
    	buf[i+2] = (byte)((n>>8)&0xff);
    	buf[i+3] = (byte)((n>>0)&0xff);
    }
    /**
     * Reads the first 32 characters as 16 hex pairs, e.g. "ff" becomes (byte)0xff, which is -1.
     * Characters past 32 are ignored. A shorter string or a non-hex pair throws.
     */
    private byte[] stringToGuid(String str)
    {
    	byte[] ans = new byte[16];
    	for (int i = 0; i < 16; ++i)
    		ans[i] = (byte)Integer.parseInt(str.substring(i*2, (i+1)*2), 16);
    	return ans;    	
    }
    /**
     * Copies exactly 16 bytes starting at buf[i]. id must hold at least 16 bytes.
     */
    private void writeUuid(byte[] buf, int i, byte[] id)
    {
    	for (int j = 0; j < 16; ++j)
    		buf[i+j] = id[j];
    }
	
    /* The DNF is built step by step as a binary container with a "dnf" chunk,
     * which in turn has a list of variables (this is where the uuids go), and a list of beans.
     */
    private byte[] computeQueryDNF(String[] uuids)
    {
    	// fixed part plus 21 bytes per uuid
    	byte[] buf = new byte[86 + 21*uuids.length];
    	// Fixed sizes: 21 for the header and dnf tag, 7 for the variable list head, 17 for the
    	// first variable, 13 for line pins, 4 for the line head, 12 for three empty chunks, 8 for
    	// the bean chunk and 4 for the trailer, totalling 86. Each uuid adds a 17-byte variable
    	// and a 4-byte index, so one uuid fills exactly 107 bytes.
    	int i = 0, llen = 0, dlen = 0, riffsublen = 0, rifflen = 0, varcnt = 0, beancnt = 0, wordcnt = 0;
    	
    	/* 0 : container header */
    	buf[i] = 'F';       i += 1;  // tag
    	buf[i] = 'L';       i += 1;
    	buf[i] = 'T';       i += 1;
    	buf[i] = 1;         i += 1;  // version
    	buf[i] = (byte)0;   i += 1;  // byte order
    	write32(buf, i, 1); i += 4;  // domainid
    	// The container length sits at offset 9 and counts the bytes from offset 13 to the end.
    	int rplen = i;               i += 4;  // chunk length to be backpatched
    	int rpstart = i;
    	/* 1 : the dnf itself, nested in the container */
    	buf[i] = 'd';	    i += 1; // tag
    	buf[i] = 'n';       i += 1;
    	buf[i] = 'f';       i += 1;
    	buf[i] = 1;         i += 1;  // version
    	llen = i;           i += 4;  // list length to be backpatched
    	int lstart = i;
    	/* 2 : the variable(s) */
    	buf[i] = (byte)0;   i += 1;  // flags
    	buf[i] = 4;         i += 1;  // var arity
    	buf[i] = 4;         i += 1;  // var precision
    	// The count includes the first variable, so n uuids give n+1.
    	write32(buf, i, uuids.length+1);  i += 4;  // varcnt
    	/* First variable */
    	buf[i] = 5;         i += 1;  // variable datatype
    	write32(buf, i, 0); i += 4;  // index (or literal value)
    	write32(buf, i, 0); i += 4;  // pin datatype
    	write32(buf, i, 0); i += 4;  // line
    	write32(buf, i, 1); i += 4;  // pin arity
    	/* One variable per uuid */
    	for (int j = 0; j < uuids.length; ++j)
    	{
  	  	  buf[i] = 6;         i += 1;  // variable datatype
  	  	  writeUuid(buf, i, stringToGuid(uuids[j])); i += 16;  // id
    	}
    	
    	/* 3 : line pins */
    	write32(buf, i, 1); i += 4;  // domainid
    	write32(buf, i, 6); i += 4;  // lineid
    	buf[i] = 3;         i += 1;  // type
    	write32(buf, i, 0); i += 4;  // index
    	
    	/* 4 : DNF line */
    	buf[i] = (byte)0;   i += 1;  // flags
    	buf[i] = (byte)0;   i += 1;  // arity
    	// This is only 16 bits wide, unlike the 32-bit count in the variable chunk.
    	write16(buf,  i, uuids.length);   i += 2;  // varcnt
    	// content: variable indices, in the order of the variable chunk, counting from 1
    	for (int j = 1; j <= uuids.length; ++j)
    	{
      	  	  write32(buf, i, j);  i += 4;  // var id
    	}
    	
    	/* 5 : predecessor chunk, empty */
    	buf[i] = 6;         i += 1;  // tag
    	buf[i] = (byte)0;   i += 1;  // content len msb
    	write16(buf,  i, 0); i += 2;  // content len lsb
    	
    	/* 6 : successor chunk, empty */
    	buf[i] = 7;         i += 1;  // tag
    	buf[i] = (byte)0;   i += 1;  // content len msb
    	write16(buf,  i, 0); i += 2;  // content len lsb
    	
    	/* 7 : description chunk, empty */
    	buf[i] = 11;        i += 1;  // tag
    	buf[i] = (byte)0;   i += 1;  // content len msb
    	write16(buf,  i, 0); i += 2;  // content len lsb	
    	
    	/* 8 : bean chunk */
    	buf[i] = 8;         i += 1;  // tag
    	buf[i] = (byte)0;   i += 1;  // content len msb
    	write16(buf,  i, 1); i += 2;  // content len lsb
    		write32(buf, i, 0);  i += 4;
    	
    	/* 9 : trailer */
    	buf[i] = 10;        i += 1;  // tag
    	buf[i] = (byte)0;   i += 1;  // content len msb
    	write16(buf,  i, 0); i += 2;  // content len lsb
    	int end = i;
    	
    	dlen = end; // end of data
    	// Both lengths run to the end of the buffer, trailer included. With one uuid they are
    	// 107-13=94 and 107-21=86.
    	write32(buf, rplen, dlen - rpstart);
    	write32(buf, llen, dlen - lstart);
    	
    	return buf;
    }
}
