package com.lanvebex.vplm.productAuthoring.xCAD.MCES;

import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.product.navigation.implementation.PrdXCADNavigationServices;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.service.PLMIDService;
import com.lanvebex.vplm.modelerBaseAuthoring.interfaces.VPLMGetOxidFromPLMxEntityDef;
import com.lanvebex.vplm.productAuthoring.xCAD.mapping.VPLMxCADMappingModeler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class  VPLMMacroCEStamp
{
	private static final boolean	STOP_ON_ERROR						= true;
	private static XLogger _xLog = XLoggerFactory.getXLogger(VPLMMacroCEStamp.class.getName());
	
	/**
	 * Method to compute the MacroCEStamp for a reference.
	 * The first block of the mcestamp is the level of the reference, it give the properties and therefore the sizes of the blocks.
	 * The header blocks (level, cadOrigin, RepRef cestamp) have a single value, then the body holds one tuple of blocks per child instance.
	 * @param context
	 * 		The VPLM context loggued
	 * @param entity
	 * 		The root reference to compute the mcestamp from.  	
	 *  @param level
	 * 		The level of the reference stamped.	
	 *  @param cadOrigin
	 *  	The cadOrigin of the structure to stamp.
	 * @return
	 * 		The macrocestamp as a string of padded blocks
	 */
	public static String compute(
		final Context context,
		final PLMxReferenceEntity entity,
		final int level,
		final String cadOrigin) throws PLMxModelerException
	{
		_xLog.entry();
		_xLog.debug(">>>> COMPUTE MACROCESTAMP <<<<");

		if(entity == null )throw new PLMxModelerException( "computeMCES", "Wrong input : Root Reference is null." );

		StringBuilder macroCEStamp = new StringBuilder();
		// The level selects the block sizes and the header and body sequences, so compute and
		// compare must use the same level to produce readable stamps.
		final MCESProperties properties = new MCESProperties(level);
		//
		// LEVEL
		//
		final String levelBlock = constructBlock(properties.getSizeOfBlock(MCESProperties.MCES_DATA_TYPES.LEVEL), Integer.toString(level));
		if(levelBlock.isEmpty() || levelBlock.equals("OVERFLOW")) throw new PLMxModelerException( "computeMCES", "Level block is not valid." );
		macroCEStamp.append( levelBlock );

		//
		// CADORIGIN
		//
		final String cadOriginBlock = constructBlock(properties.getSizeOfBlock(MCESProperties.MCES_DATA_TYPES.CADORIGIN), cadOrigin);
		if(cadOriginBlock.isEmpty() || cadOriginBlock.equals("OVERFLOW")) throw new PLMxModelerException( "computeMCES", "CADOrigin block is not valid." );
		macroCEStamp.append(cadOriginBlock);

		VPLMxCADMappingModeler rm = new VPLMxCADMappingModeler();
		if(rm == null)throw new PLMxModelerException( "ComputeMCES", "Unable to instantiate the Mapping Modeler." );
		//
		// REPREF CESTAMP
		//
		final List<String> dynamicProperties = properties.getObjectsPropertiesToRetrieve();
		//Retrieve the cestmap from the VPLMRepRef
		List<String> objectPids = new ArrayList<String>();
		final String rootPID = PLMIDService.convertToPLMID(entity.getPLMIdentifier()).getPid();
		objectPids.add(rootPID);//get the root attribute
		Oxid rootOxid = null, rootRepRefOxid = null;
		Map<Oxid, Map<String, String>> attValues = null;
		try
		{
			List<Oxid> objectsOxids = new ArrayList<Oxid>();
			rootOxid = VPLMGetOxidFromPLMxEntityDef.getOxidUtility().GetOxidFromPLMxEntityDef(entity);
			objectsOxids.add(rootOxid);
			attValues = PrdXCADNavigationServices.getDirectXCADRepAttributes(context,objectsOxids,cadOrigin,dynamicProperties);
		}
		catch (MatrixException e)
		{
			e.printStackTrace();
			_xLog.error("MatrixException in getDirectXCADRepAttributes.");
			throw new PLMxModelerException("computeMCES","MatrixException in getDirectXCADRepAttributes");
		}
		catch (CommonWebException e)
		{
			e.printStackTrace();
			_xLog.error("CommonWebException in getDirectXCADRepAttributes.");
			throw new PLMxModelerException("computeMCES","CommonWebException in getDirectXCADRepAttributes");
		}

		//Get the map attribute values
		if(attValues.size() != 1)//we should have only 1 iterator reference
		{
			_xLog.error("Failed to retrieved the RepRefAttributes");
			throw new PLMxModelerException( "computeMCES", "Failed to retrieved the RepRefAttributes");
		}
		String repRefCesValue = attValues.get(rootOxid).get("cestamp");		
		if(repRefCesValue.isEmpty())
		{
			_xLog.error("No CEStamp found for the RepRef.");
			throw new PLMxModelerException( "computeMCES", "No CEStamp found for the RepRef.");
		}
		else
		{
			final String repRefCesBlock = constructBlock(properties.getSizeOfBlock(MCESProperties.MCES_DATA_TYPES.REPREFCES), repRefCesValue);
			if(repRefCesBlock.isEmpty() || repRefCesBlock.equals("OVERFLOW"))
			{
				_xLog.error("repRefCESBlock block is not valid.");
				throw new PLMxModelerException( "computeMCES", "repRefCESBlock block is not valid.");
			}
			macroCEStamp.append(repRefCesBlock);
		}
			
		//
		// BODY
		//
		PLMxRefInstanceEntity[] children = entity.getRefInstances();
		PLMxRefInstanceEntity currentChild = null;
		String propertyValue = "", evaluatedPropertyBlock = "";
		List<MCESProperties.MCES_DATA_TYPES> propertiesSequence = properties.getBodySequence();
		// Children are stamped in the order returned by getRefInstances. That order is what
		// compare later checks for ORDER changes.
		if(children != null)
		{
			_xLog.debug(" Number of children : " + children.length);
			for(int i = 0; i < children.length; ++i)
			{
				currentChild = children[i];
				// A null child writes no tuple, so the tuple count equals the number of non-null
				// children.
				if(currentChild != null)
				{
					_xLog.debug("**********************************************");
					for(MCESProperties.MCES_DATA_TYPES prop : propertiesSequence)
					{
						// The body sequence fixes the order of blocks inside each tuple. readTuple
						// depends on that same order.
						propertyValue = properties.dispatchEvaluators(currentChild, prop);
						evaluatedPropertyBlock = constructBlock(properties.getSizeOfBlock(prop), propertyValue);
						_xLog.debug("constructed " + prop.toString() + " block : " + evaluatedPropertyBlock);
						if(evaluatedPropertyBlock.equals("OVERFLOW"))
						{
							_xLog.error("One of the block of the MCES body overflowed during its creation."); 
							throw new PLMxModelerException(
								"computeMCES", "One of the block of the MCES body overflowed during its creation.");
						}
						macroCEStamp.append(evaluatedPropertyBlock);
					}
					_xLog.debug("**********************************************");
				}
			}
		}
			
		_xLog.debug("> MCES :  " + macroCEStamp.toString());
		_xLog.debug("<<<< COMPUTE MACROCESTAMP >>>>");
		_xLog.exit();

		// The result is the header blocks in sequence, followed by one fixed-width tuple per
		// child, with no separators.
		return macroCEStamp.toString();
	}
		
	/**
	 * Method to compare a stored macrocestamp with the one computed from the reference. We list the differences between them.
	 * Modifications are reported as add, sub, alt and order.
	 * @param context
	 * 		The VPLM context loggued
	 * @param reference
	 * 		The root reference to compute the 3D macrocestamp from.
	 * @param cadOrigin
	 * 		The cadOrigin of the structure.
	 * @param storedMacroCEStamp
	 * 		XCADStored macroCEStamp.
	 * @param strictMode
	 * 		If set, the comparison stops and fails at the first difference.
	 * @param outputModifications
	 * 		Filled with the unmatched objects for each difference between the two stamps.
	 * @return
	 * 		true if the save is authorized, false otherwise
	 */
	public static boolean compare(
		final Context context,
		final PLMxReferenceEntity reference,
		final String cadOrigin,
		final String storedMacroCEStamp,
		final boolean strictMode,
		final List<MCESPOD> outputModifications) throws PLMxModelerException
	{
		//init	
		_xLog.entry();
		_xLog.debug(">>>> COMPARE MACROCESTAMP <<<<");

		boolean isOk = false, authorized = true;
		
		List<MCESPOD> unmatchedElements = null;
		int i = 0, startBlock = 0;
		// The level is read from the first four characters of the stored stamp, with padding
		// removed. This assumes the LEVEL block is four characters wide, since the block sizes are
		// only known once the level is.
		final int level = Integer.valueOf(readBlock(storedMacroCEStamp,startBlock,4));
		MCESProperties properties = new MCESProperties(level);
		String computedMacroCEStamp="";
		// The 3D stamp is computed with the stored level so both stamps share the same block sizes
		// and sequences, which lets them be read at the same offsets.
		try { computedMacroCEStamp = compute(context,reference, level, cadOrigin); }
		catch (PLMxModelerException e) { e.printStackTrace(); throw e;}
		
		if(unmatchedElements == null) unmatchedElements = new ArrayList<MCESPOD>();
		else unmatchedElements.clear();

		//Check headers
		ListIterator<MCESProperties.MCES_DATA_TYPES> l = properties.getHeaderSequence().listIterator();
		String s="", s1="";
		int a=0, b=0;
		while(l.hasNext())
		{
			MCESProperties.MCES_DATA_TYPES d = l.next();
			int sizeBlock = properties.getSizeOfBlock(d);

			// Header blocks sit at the same offsets in both stamps. After this loop, a is the
			// offset of the first body tuple.
			s 	= readBlock(computedMacroCEStamp, a, a+sizeBlock);
			s1 	= readBlock(storedMacroCEStamp,   a, a+sizeBlock);
			a 	= a+sizeBlock;
			
			// Only a RepRef CEStamp difference counts in the header. Level and CADOrigin
			// differences are ignored.
			if( (!(s1.equals(s))) && d == MCESProperties.MCES_DATA_TYPES.REPREFCES )
			{
				_xLog.debug("RepRefs do have different CEStamps. Saving is forbidden by default. ");
				// Strict mode returns at once and leaves outputModifications untouched. Otherwise
				// the body is still compared so every difference gets listed.
				if (strictMode) {
					return false ;
				}else  authorized=false;
			}
		}

		traceExpectedResult(storedMacroCEStamp,computedMacroCEStamp);

		//we prepare the reference arrays of table of blocks (aka property)
		final List<MCESProperties.MCES_DATA_TYPES> propertiesSequence = properties.getBodySequence();
		final ListIterator<MCESProperties.MCES_DATA_TYPES> propertiesIterator = propertiesSequence.listIterator();
		int[] propertiesSize = new int[propertiesSequence.size()];
		int size = 0, column = 0, tupleSize = 0;
		List<List<String>> xMacroCEStampTuples = new ArrayList<List<String>>();
		List<List<String>> macroCEStamp3DTuples = new ArrayList<List<String>>();

		//comparison
		for(i = 0; i < propertiesSequence.size(); ++i)
		{
			column = properties.getSizeOfBlock(propertiesSequence.get(i));
			tupleSize += column;
			propertiesSize[i] = column;
		}
		i =  a;

		//iterate on ref data  begin after headers ....
		while(i < computedMacroCEStamp.length() || i < storedMacroCEStamp.length() )
		{
			if(i < storedMacroCEStamp.length() )xMacroCEStampTuples.add(readTuple(storedMacroCEStamp, i, propertiesSize));
			if(i < computedMacroCEStamp.length() )macroCEStamp3DTuples.add(readTuple(computedMacroCEStamp, i, propertiesSize));
			i += tupleSize;
		}		
		traceMCESTuples(xMacroCEStampTuples, macroCEStamp3DTuples);		
		// A RepRef CEStamp difference forbids the save even when every body difference is
		// authorized.
		isOk = compareTuples(xMacroCEStampTuples, macroCEStamp3DTuples, properties, unmatchedElements,strictMode) && authorized;

		// The caller's list is replaced by the unmatched elements left after filtering, not added
		// to.
		if(outputModifications != null)
		{
			outputModifications.clear();
			outputModifications.addAll(unmatchedElements);
		}

		_xLog.info(" >>>>  IS SAVE AUTHORIZED ? " + isOk);
		/*TRACE*/_xLog.debug(dumpUnmatchedObjects(unmatchedElements));//trace all unmatched objects in the list
		/*TRACE*/_xLog.debug("<<<< COMPARE MACROCESTAMP >>>>");
		_xLog.exit();
		return isOk;
	}
	
	/**
	 * Method to construct a Block of the XMCES. If the instance Data is shorter than the block Size, the block is filed with '-'.
	 * The padding is put before the data, so the stored data is right side aligned in the block. 
	 * @param blockSize
	 * 		The size of the block
	 * @param instanceToStore
	 * 		The data you want to store
	 * @return
	 * 		A String containing the block and padding, or "OVERFLOW" if the data is longer than the block
	 */
	private static String constructBlock(
		final int blockSize,
		final String instanceToStore)
	{
		// Example: blockSize 4 and "12" give "--12". An empty value gives "----", and a value
		// longer than the block gives "OVERFLOW".
		String result = "OVERFLOW";
		int k  =  blockSize - instanceToStore.length();
		if(k<0) return result;
	
		StringBuilder mcesInstanceValueBuilder = new StringBuilder(blockSize);
		for(int i = 0; i<k; i++)mcesInstanceValueBuilder.append("-");
		mcesInstanceValueBuilder.append(instanceToStore);
		result = mcesInstanceValueBuilder.toString();
		return result;
	}
	
	/**
	 * Method to read a block of a macrocestamp without its padding.
	 * @param macroCESTamp
	 * 		The MCES containing the block you want to read
	 * @param start
	 * 		The start position in the MacroCESTamp where the block begin
	 * @param end
	 * 		The end position of the block 
	 * @return
	 * 		The string readed from begin to end -  the '-' 
	 * @throws PLMxModelerException
	 */
	private static String readBlock(
		final String macroCESTamp,
		final int start,
		final int end) throws PLMxModelerException
	{
		// Throws for an empty stamp or a range whose end comes before its start. A range past the
		// end of the stamp is turned into a PLMxModelerException.
		if((end - start) < 0 || macroCESTamp.isEmpty())throw new PLMxModelerException("VPLMMacroCEstamp", "Wrong inputs for readBlock");
		StringBuilder result = new StringBuilder();
		char c;
		int i =start;
		try
		{
			for(; i < end; ++i)
			{
				c = macroCESTamp.charAt(i);
				// Every '-' in the range is dropped, not only the leading padding, so a value
				// containing '-' reads back without it.
				if(c != '-')result.append(c);
			}
		}
		catch (IndexOutOfBoundsException e){e.printStackTrace(); throw new PLMxModelerException("VPLMMacroCEStamp", "readBlock is out of Bound.");}
		return result.toString();
	}
	
	/**
	 * Method to read a tuple in a macroCEStamp
	 * @param macroCEStamp
	 * 		The 3D macrocestamp
	 * @param tupleStart
	 * 		The star of the tuple to read
	 * @param sizesArray
	 * 		The size array which give the number of data / tuple, the size of each data and therefore the tupleSize
	 * @return
	 * 		A list of string containing the tuple data
	 * @throws PLMxModelerException 
	 */
	private static ArrayList<String> readTuple( 
		final String macroCEStamp,
		final int tupleStart,
		final int[] sizesArray) throws PLMxModelerException
	{	
		ArrayList<String> result = new ArrayList<String>();
		String block = "";
		int i = tupleStart;
		// Blocks are read one after another in body sequence order, each starting where the
		// previous one ended.
		for(int j = 0; j < sizesArray.length; ++j)
		{
			try{
				block = readBlock(macroCEStamp, i, i+sizesArray[j]);
				_xLog.info("READ TUPLE ::   BLOCK = " + block);
				i += sizesArray[j];
				result.add(block);	
			}catch(PLMxModelerException e){e.printStackTrace(); throw e;}
		}
		return result;
	}

	/**
	 * 
	 * @param xMacroCEStampTuples
	 * 		List of string arrays which contain the xMacroCEStamp tuples
	 * @param macroCEStamp3DTuples
	 * 		List of string arrays which contain the 3Dx MacroCEStamp tuples
	 * @param properties
	 * 		the MCESProperties object which contain the properties of the XMCES
	 * @param unmatchedElements
	 * 		The List of unmatched objects
	 * @param strictMode
	 * 		If set, the comparison fails at the first difference
	 * @return
	 * 		true if there is no difference left once the authorized modifications are filtered out.
	 * @throws PLMxModelerException 
	 */
	private static boolean compareTuples(
			final List<List<String>> xMacroCEStampTuples,
			final List<List<String>> macroCEStamp3DTuples,
			final MCESProperties properties,
			final List<MCESPOD> unmatchedElements,
			final boolean strictMode ) throws PLMxModelerException
	{
		boolean	nativeIDFound = false, result = true, dataMismatch = false;
		int numberOfUnmatchedObjects = 0;
		MCESPOD.MOD_TYPES modType = MCESPOD.MOD_TYPES.UNDEFINED;
		final int identityDataLocation = 0, nativeIDLocation = 1;	
		
		int propertiesSeqLength = properties._bodySequence.size();
			
		//dynamic data
		int originalArraySize = macroCEStamp3DTuples.size(), newArraySize  = -1; //newArraySize has to be initialized to another value
		List<String> originalTuple = new ArrayList<String>();
		List<String> compareTuple = new ArrayList<String>();
		
		newArraySize = xMacroCEStampTuples.size();
		compareTuple = new ArrayList<String>();

		//begin algo
		try 
		{
			for(int i = 0; i < originalArraySize; ++i) // ! main big for : we look every originalTuple i
			{
				originalTuple = macroCEStamp3DTuples.get(i);
				for(int j = 0; j < newArraySize; ++j)    // ! second big for  we look every tuple for a potential matching
				{
					compareTuple = xMacroCEStampTuples.get(j);
					// Tuples are paired by their identity block (index 0) alone. With duplicate
					// identities, the first remaining stored tuple with that identity is taken, so
					// duplicates pair up in list order.
					if(originalTuple.get(identityDataLocation).equals(compareTuple.get(identityDataLocation)))
					{
						nativeIDFound = true;
						modType = MCESPOD.MOD_TYPES.ALT;
						dataMismatch = false;
						// Block 0 is the identity already compared, so only the blocks from index
						// 1 up to the body sequence length are checked.
						for(int k = nativeIDLocation; k < propertiesSeqLength; ++k)// ! third big for : we look the data
						{
							String originalData = originalTuple.get(k);
							String compareData = compareTuple.get(k);
							if(originalData == null || compareData == null)
							{
								_xLog.error("Null Block(s) in the compareTuples method.");
								throw new PLMxModelerException("compareTuples", "Null blocks.");
							}
							if(!(originalData.equals(compareData)))
							{
								if (strictMode)
								{
									return false;
								}
								else
								{
									result = false;
									dataMismatch=true;
									// The modification record is built from the 3D tuple, not from
									// the stored one.
									MCESPOD modifiedObject = new MCESPOD(originalTuple, properties);
									modifiedObject.modificationType.add(modType);
									if(numberOfUnmatchedObjects != 0) modifiedObject.modificationType.add(MCESPOD.MOD_TYPES.ORDER);
									unmatchedElements.add(modifiedObject);
									
									//we remove the tuples from the arrays of objects to compare
									xMacroCEStampTuples.remove(compareTuple);
									newArraySize = xMacroCEStampTuples.size();
									macroCEStamp3DTuples.remove(originalTuple);
									originalArraySize = macroCEStamp3DTuples.size();
									i--;
									break;
								}
							}	
						}
						if(dataMismatch) break;
						//IDENTITY
						if  (dataMismatch==false)
						{
							// Same data met after skipped stored tuples: the child has moved.
							if(numberOfUnmatchedObjects != 0)
							{
								MCESPOD movedObject = new MCESPOD(originalTuple, properties);
								movedObject.modificationType.add(MCESPOD.MOD_TYPES.ORDER);
								unmatchedElements.add(movedObject);
							}
							xMacroCEStampTuples.remove(compareTuple);
							newArraySize = xMacroCEStampTuples.size();
							macroCEStamp3DTuples.remove(originalTuple);
							originalArraySize = macroCEStamp3DTuples.size();
							i--;
							break;
						}
					}
					else //different indexes ?
					{
						// In strict mode any stored tuple met before the match fails the
						// comparison. So the remaining stored tuples must come in the same order
						// as the 3D ones, not just hold the same identities.
						if(strictMode) 
						{
							return false;
						}
						else numberOfUnmatchedObjects++;
					}
				}
				// No stored tuple carries this identity, so the 3D child is new and is reported as
				// ADD.
				if(!nativeIDFound)//we have found Nothing == Tuple has be added 
				{ 
					result = false;
					modType = MCESPOD.MOD_TYPES.ADD; 
					MCESPOD addObject = new MCESPOD(originalTuple, properties);
					addObject.modificationType.add(modType);
					unmatchedElements.add(addObject);
					macroCEStamp3DTuples.remove(originalTuple); 
					i--;
					originalArraySize = macroCEStamp3DTuples.size();
				} 
				 // Both flags are per 3D tuple and must be reset before the next one is matched.
				 numberOfUnmatchedObjects = 0;
				 nativeIDFound = false;
			}
		}
		catch(PLMxModelerException e){e.printStackTrace();_xLog.error("Error in the CompareTuple method.");throw e;}
		
		//the remaining stored tuples have no counterpart in the 3D stamp: they have been deleted
		modType = MCESPOD.MOD_TYPES.SUB; 
		for(int i = 0; i < xMacroCEStampTuples.size(); ++i)
		{
			List<String> remainingTuple = xMacroCEStampTuples.get(i);
			MCESPOD subObject = new MCESPOD(remainingTuple, properties);
			subObject.modificationType.add(modType);
			xMacroCEStampTuples.remove(remainingTuple);
			i--;
			unmatchedElements.add(subObject);
		}

		//the remaining 3D tuples have been added
		modType = MCESPOD.MOD_TYPES.ADD; 
		for(int i = 0; i < macroCEStamp3DTuples.size(); ++i)
		{
			List<String> remainingTuple = macroCEStamp3DTuples.get(i);
			MCESPOD addObject = new MCESPOD(remainingTuple, properties);
			addObject.modificationType.add(modType);
		}

		// The flag set during matching is overwritten here. The outcome depends only on whether
		// any unmatched element is left, then on the authorization filter.
		result =  unmatchedElements.isEmpty();

		//advanced check on the unmatchedElements list.
		if(!result) result = filterByAuthorization(properties, unmatchedElements);
		return result;
	}
	
	private static Boolean filterByAuthorization( MCESProperties properties, List<MCESPOD>unmatchedElements )
	{
		MCESPOD.MOD_TYPES modType =  MCESPOD.MOD_TYPES.UNDEFINED;
		List<MCESPOD.MOD_TYPES> remainingMods = new ArrayList<MCESPOD.MOD_TYPES>();
		Iterator<MCESPOD> mcesIt = unmatchedElements.iterator();
		MCESPOD currentMCESPOD = null;
		while(mcesIt.hasNext()){
			currentMCESPOD = mcesIt.next();
			Iterator<MCESPOD.MOD_TYPES> modIt = currentMCESPOD.modificationType.iterator();
			remainingMods = currentMCESPOD.modificationType;
			while(modIt.hasNext()){
				modType = modIt.next();
				// Authorized modification types are removed from the element. An element is
				// dropped from the list once none of its types remain, so only elements with at
				// least one forbidden type survive.
				if(properties.isModificationAuthorized(modType)){
					modIt.remove();
				}	
				if(remainingMods.isEmpty()) {
					mcesIt.remove();
					break;
				}		
			}
		}
		return unmatchedElements.isEmpty();
	}

	private static String dumpUnmatchedObjects(List<MCESPOD> modifiedElements)
	{
		String rep = "";
		rep += System.lineSeparator();
		rep += "================================"+System.lineSeparator();
		rep += " We have "+modifiedElements.size()+" unmatched elements."+System.lineSeparator();
		for(int i = 0; i < modifiedElements.size(); i++)
		{
			if(modifiedElements.get(i)==null){rep += " >> NULL ELEMENT !!!"+System.lineSeparator();}
			else
			{
				rep += " > Element "+i+System.lineSeparator();
				rep += "    > PID\t: "+modifiedElements.get(i).PID+System.lineSeparator();
				rep += "    > MOD\t: "+modifiedElements.get(i).modificationType+System.lineSeparator();
				rep += "    > LAB\t: "+modifiedElements.get(i).label+System.lineSeparator();
				rep += System.lineSeparator();
			}
		}
		rep += System.lineSeparator();
		rep += "================================"+System.lineSeparator();
		return rep;
	}
	
	/**
	 * Traces the blocks of every stored and 3D tuple.
	 * @param xMacroCEStampTuples
	 * @param macroCEStamp3DTuples
	 */
	private static void traceMCESTuples(
		List<List<String>>xMacroCEStampTuples,
		List<List<String>>macroCEStamp3DTuples)
	{
		int i =0, j=0;
		//trace
		_xLog.debug("\n**** DUMP XMCES TUPLES ****");
		List<String> t = new ArrayList<String>();
		for(i = 0; i < xMacroCEStampTuples.size(); ++i)
		{
			t = xMacroCEStampTuples.get(i);
			_xLog.debug(" * NEW TUPLE");
			for(j = 0; j <  t.size(); ++j)
			{
				_xLog.debug(" * * " + t.get(j).toString());
			}
		}

		//traceMCESTuples
		_xLog.debug("\n**** DUMP 3D TUPLES ****");
		for(i = 0; i < macroCEStamp3DTuples.size(); ++i)
		{
			t = macroCEStamp3DTuples.get(i);
			_xLog.debug(" * NEW TUPLE");
			for(j = 0; j <  t.size(); ++j)
			{
				_xLog.debug(" * * " + t.get(j).toString());
			}
		}
	}

	private static void traceExpectedResult(
			final String msg1,
			final String msg2)
	{
		_xLog.debug("\n **********************");
		_xLog.debug("- XMCES  " + "\n" +msg1);
		_xLog.debug("- 3DMCES " + "\n" +msg2);
		_xLog.debug("- Equals? " + msg1.equals(msg2));
	}
}
