package com.lanvebex.vplm.operation;

import com.lanvebex.PLMJCoreData.data.error.PLMCoreOperationError;
import com.lanvebex.vplm.data.interfaces.IPLMStreamData;
import com.lanvebex.vplm.data.interfaces.IPLMStreamDataEx;
import com.lanvebex.vplm.data.stream.PLMxByteData;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxRepresentationEntity;
import com.lanvebex.vplm.modeler.entity.PLMxSemanticRelation;
import com.lanvebex.vplm.provider.exception.PLMxException;
import com.matrixone.jsystem.util.UUID;
import com.matrixone.plmql.cmd.unicorn.dictionary.IPLMDictionaryExtensionAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Operation to create a Representation. This operation is composed of at least an
 * <tt>Hashtable</tt> containing all the SMB attributes of this Representation.
 * 
 */
public class PLMxOperationCreateRep extends PLMxOperation implements IPLMxCreateOp
{
	/**
	 * The logger
	 */
	private final XLogger _log = XLoggerFactory.getXLogger(this.getClass());

	/**
	 * The list of attributes for this representation
	 */
	private Hashtable _attributes;

	/**
	 * The list of extension interfaces specialized on this operation.
	 */
	private List<IPLMDictionaryExtensionAdapter>	_listInterfaces	= null;

	/**
	 * The PLM identifier of the representation
	 */
	private String _plmxid = null;

	/**
	 * The SMB type of the representation
	 */
	private String _type;

	/**
	 * The list of data streams to attach to this representation
	 */
	private List _streamList;

	/**
	 * The SMB waterMask (For Raw Data Stream)
	 */
	private String _watermask;
	
	/**
	 * The List of PLMxSemanticRelation to attach to this representation
	 */
	PLMxSemanticRelation[] _relations;

	/**
	 * UpdateStamp
	 */
	private String					_updatestamp	= null;

	/**
	 * a composer container
	 */
	private String					_composerPID = null;

	/**
	 * true when the entity requests the POV to be initialized from self.
	 */
	private boolean _initPOVFromComposer = false;

	/**
	 * The list of DataStreamEx to attach to this representation
	 */
	private List _streamExList;

	/**
	 * PLMx Constuctor.<br>
	 * <u>WARNING</u>: Only one CGR stream can be present in the list of data streams.
	 * Adding two CGR streams here will lead to an Exception (PLMCoreOperationError).
	 * @param rep the representation to create
	 * @exception PLMCoreOperationError in case of duplicated CGR streams.
	 */
	public PLMxOperationCreateRep(
			final PLMxRepresentationEntity rep) throws Exception
	{
		this(
			null,
			rep);
	}

	/**
	 * PLMx Constuctor.<br>
	 * <u>WARNING</u>: Only one CGR stream can be present in the list of data streams.
	 * Adding two CGR streams here will lead to an Exception (PLMCoreOperationError).
	 * @param rep the representation to create
	 * @exception PLMCoreOperationError in case of duplicated CGR streams.
	 */
	public PLMxOperationCreateRep(
			final Context mqlCtx,
			final PLMxRepresentationEntity rep) throws Exception
	{
		_type = rep.getPLMType().intern();

		// Values are typed as Object here, so non-String values from the entity's map are
		// accepted.
		_attributes = new Hashtable<String, Object>(rep.getRestrictionToPLMAttributes());

		//
		// Removing the core attributes
		//
		@SuppressWarnings("unchecked")
		final List<String> coreAttr = PLMCoreDictionaryServices
				.getCoreAttributes(mqlCtx, PLMDictionaryServices
						.getCoreType(mqlCtx, _type));

		// This is true only if the caller supplied core attributes. Their values are dropped
		// before creation.
		if (_attributes.keySet().removeAll(coreAttr))
		{
			// This keeps just the removed core names for the warning. The list cannot be empty at
			// this point.
			coreAttr.retainAll(rep.getRestrictionToPLMAttributes().keySet());

			// Building WARN buffer
			final StringBuffer sb = new StringBuffer("# WARNING: Some Core attributes have been reset during creation [");
			for (final String pa : coreAttr)
			{
				sb.append(pa);
				sb.append(", ");
			}
			// This deletes only the last comma, leaving its space. For names a and b the message
			// ends "[a, b ]".
			sb.delete(
				sb.length() - 2,
				sb.length() - 1);
			sb.append("]");

			_log.warn("##########################################################################\n{}\n##########################################################################",sb.toString());
		}

		// Add the VPLMControlled attribute
		_attributes.put(
			"V_isVPLMControlled",
			"" + rep.isVPLMControlled());

		_attributes.put(
			"V_hasConfigContext",
			"" +rep.hasConfigContext());

		// Get PLM Identifier
		_plmxid = rep.getPLMIdentifier();

		_updatestamp = UUID.getNewUUIDHEXString();
		rep.setUpdatestamp(_updatestamp);

		//
		// Setting data streams to the creation operation.
		//

		// Copy streams list not to impact the source
		final List list = new ArrayList(rep.getDataStreamList());
		// This holds the single CGR stream found, and stays null if there is none.
		IPLMStreamData svgOpt = null;
		// This stays true only while every stream that is not CGR is a thumbnail.
		boolean cgrRef = true;

		for (final Iterator iterator = list.iterator(); iterator.hasNext();)
		{
			final IPLMStreamData plmSd = (IPLMStreamData) iterator.next();
			// A stream counts as CGR when its format is "cgr" or "2", compared case-insensitively.
			if ("cgr".equalsIgnoreCase(plmSd.getStreamFormat())
					|| "2".equalsIgnoreCase(plmSd.getStreamFormat()))
			{
				// A second CGR stream throws before any stream data has been read.
				if (svgOpt != null)
				{
					throw new PLMCoreOperationError(
							"Cannot add two CGR streams on the same Representation",
							"PLMxOperationCreateRep",
							2);
				}
				svgOpt = plmSd;
			}
			else 
				if (!"JpegThumbnail".equalsIgnoreCase(plmSd.getStreamFormat())
						&& !"6".equalsIgnoreCase(plmSd.getStreamFormat()))
				{
				// any stream other than a thumbnail prevents the conversion
				cgrRef = false;
			}
		} // eof for all streams

		// A CGR stream accompanied only by thumbnails is added again as a byte stream of format "10"
		if ((svgOpt != null) && cgrRef)
		{
			// The whole CGR stream is read into memory, with the array length taken from
			// available().
			byte[] data = null;
			try
			{
				data = new byte[svgOpt.available()];
				svgOpt.read(data, 0, svgOpt.available());
			}
			catch (final IOException ioe)
			{
				_log.catching(ioe);
				throw new PLMCoreOperationError(
						ioe,
						"Unable to read stream",
						"PLMxOperationCreateRep",
						2);
			}
			// This stream is added after the loop, so it is never checked against the single-CGR
			// rule. The CGR stream itself also stays in the list.
			list.add(new PLMxByteData(
				"10",
				data));

			// V_usage is set only when the extra stream is added.
			_attributes.put(
				"V_usage",
				"3DShape");
		}
		_streamList = list;

		// copy streamEx
		_streamExList = new ArrayList(rep.getDataStreamExList());

		// This is the creation time in milliseconds as a decimal string. Two operations created in
		// the same millisecond get the same value.
		_watermask = Long.toString(System.currentTimeMillis());

		PLMxSemanticRelation[] relations = rep.getRelations();
		// addRelations rejects a null array with a NullPointerException, hence this check.
		if (relations != null) {
			addRelations(relations);
		}

		// A null composer leaves _composerPID null, which getComposer reports as no container.
		String cPID = rep.getComposer();
		if (cPID != null) {
			_composerPID = cPID;
		}

		// The flag can only be turned on, never reset by the constructor.
		if (rep.isInitPOVFromSelf())
		{
			_initPOVFromComposer = true;
		}
	}

	/**
	 * PLMx Constuctor.
	 * <br/>
	 * <u>WARNING</u>: Only one CGR stream can be present in the list of data streams.
	 * Adding two CGR streams here will lead to an Exception (PLMCoreOperationError).
	 * @param rep the representation to create
	 * @param listInterfaces
	 * 		List that contains the set of extension interfaces, specialized on
	 * 		this operation. Can be <tt>null</tt>.
	 * @exception PLMCoreOperationError in case of duplicated CGR streams.
	 */
	public PLMxOperationCreateRep(
			final Context context,
			final PLMxRepresentationEntity rep,
			final List<IPLMDictionaryExtensionAdapter> listInterfaces) throws Exception
	{
		this(context, rep);
		_listInterfaces = listInterfaces;
	}

	/** {@inheritDoc} */
	@Override
	public void changeAttributes(
			final Map newAttributes)
	{
		if (_attributes == null)
		{
			_attributes = new Hashtable<String, String>(newAttributes.size());
		}

		_attributes.putAll(newAttributes);
	}


	/**
	 * This always sets "true". No method here turns the flag back off.
	 */
	public void setConfigContext()
	{
		if (_attributes == null)
			_attributes = new Hashtable<String, String>(1);

		_attributes.put(
			"V_hasConfigContext",
			"true");

	}

	/**
	 * @return the plmx identifier of the representation to create.
	 */
	@Override
	public String getPLMObjectIdentifier()
	{
		return _plmxid;
	}

	/**
	 * @return the list of data streams of the representation to create as a
	 * 		<tt>List</tt>.
	 */
	public List getStreamList()
	{
		return _streamList;
	}

	public List getStreamExList(){
		return _streamExList;
	}

	/**
	 * @return the list of attributes of the representation to create as a
	 * 		<tt>Hashtable</tt>.
	 */
	public Hashtable getAttributes()
	{
		return _attributes;
	}

	/**
	 * @return the type of the representation to create.
	 */
	public String getPLMType()
	{
		return _type;
	}

	/**
	 * @return <tt>null</tt> since no smb definition is required. Multiple
	 * 		definitions should never be used for a call to the provider server.
	 */
	@Override
	public String getDefinition()
	{
		return null;
	}

	/**
	 * @return the watermask to use to optimise the raw data stream creation.
	 */
	public String getWaterMask()
	{
		return _watermask;
	}

	/** {@inheritDoc} */
	@Override
	public int getOperationType()
	{
		return 3;
	}

	/**
	 * <p>
	 * Returns the relations associated to this operation.
	 * </p>
	 * 
	 * @return
	 * 		The relations associated to this operation if any,
	 * 		<tt>null</tt> otherwise
	 */
	public PLMxSemanticRelation[] getRelations()
	{
		return _relations;
	}


	/**
	 * <p>
	 * Add the relations to this operation.
	 * </p>
	 * 
	 * @param p_Relation
	 * 		The potential relations to add into this operation.
	 */
	public void addRelations(
			PLMxSemanticRelation[] p_Relation)
	{
		// This appends to the existing relations, for example 2 existing and 3 new give an array
		// of 5 with the new ones at indices 2 to 4. A null argument throws a NullPointerException.
		int nSize = 0;

		if (_relations != null)
		{
			nSize = _relations.length;
		}
		PLMxSemanticRelation[] relations = new PLMxSemanticRelation[nSize + p_Relation.length];

		if (_relations != null)
		{
			System.arraycopy(
				_relations,
				0,
				relations,
				0,
				nSize);
		}
		System.arraycopy(
			p_Relation,
			0,
			relations,
			nSize,
			p_Relation.length);

		_relations = relations;
	}


	/**
	 * <p>
	 * Remove a set specific set of relations from this operation.
	 * </p>
	 * 
	 * @param p_Relation
	 *            The set of specific relations to remove from this operation.
	 * @exception PLMxException
	 *                The parameter is <tt>null</tt> or points to an invalid set
	 *                of relations.
	 */
	public void deleteRelations(
			PLMxSemanticRelation[] p_Relation) throws PLMxException
	{
		// Both arrays must be non-null, otherwise the else branch throws code "001".
		if ((_relations != null) && (p_Relation != null))
		{
			// Sized to hold every relation. It is trimmed to the kept relations at the end.
			PLMxSemanticRelation[] relations = new PLMxSemanticRelation[_relations.length];

			int i = 0;
			try
			{
				for (int cpt = 0; cpt < _relations.length; cpt++)
				{
					boolean keep = true;
					PLMxSemanticRelation currentRel3DEX = _relations[cpt];
					for (int pos = 0; pos < p_Relation.length; pos++)
					{
						// Every stored relation equal to any requested one is removed, so
						// duplicates all go.
						if (currentRel3DEX.equals(p_Relation[pos]) == true)
						{
							keep = false;
						}
					}

					if (keep == true)
					{
						relations[i] = currentRel3DEX;
						i++;
					}
				}
			}
			catch (ArrayIndexOutOfBoundsException e)
			{
				// This is reached when more relations are kept than the result array can hold.
				throw new PLMxException(
						"PLMxOperationCreateConnection : deleteRelations",
						"002");
			}
			if (i < relations.length)
			{
				relations = Arrays.copyOf(relations, i);
			}
			_relations = relations;
		}
		else
		{
			throw new PLMxException(
					"PLMxOperationCreateConnection : deleteRelations",
					"001");
		}
	}

	/******** Capability to add a new DataStream ********/
	/**
	 * Add the dataStream to the list of dataStream.
	 * 
	 * @param stream
	 *            The dataStream.
	 */
	public void addDataStream(final IPLMStreamData stream)
	{
		// The constructor always sets _streamList, so this never meets a null list.
		_streamList.add(stream);
	}

	/**
	 * Add the dataStreamEx to the list of dataStreamEx.
	 * 
	 * @param streamEx
	 *            The dataStreamEx.
	 */
	public void addDataSreamEx(final IPLMStreamDataEx streamEx)
	{
		_streamExList.add(streamEx);
	}

	public String getUpdatestamp()
	{
		return _updatestamp;
	}

	/**
	 * @return the list of extension interfaces specialized on this operation
	 */
	public List<IPLMDictionaryExtensionAdapter> getExtensions()
	{
		return _listInterfaces;
	}

	/**
	 * <p>Get the PID of the container of the resp</p>
	 * @return null if no container.
	 */
	public String getComposer() {
		return _composerPID;
	}


	public boolean isInitPovFromSelf()
	{
		// This is true only when the entity asked for the POV to be initialized from self.
		return _initPOVFromComposer;
	}

}
