/*
 * Configures the layout of an MCES record: the block types of its header and body in order, each
 * block's size, the object properties to fetch, and which modification types are authorized. The
 * constructor builds the defaults, then applies a level layout. Callers read sequences and sizes
 * through the getters and turn a block into text through dispatchEvaluators, which routes to the
 * evaluator for that type.
 */
package com.lanvebex.vplm.productAuthoring.xCAD.MCES;

import com.lanvebex.vplm.data.service.PLMIDAnalyser;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

@SuppressWarnings("serial")
// Simple class to parametrize MCES construction method.
// For now no maintained in a configuration file.
public class MCESProperties {
	/**
	 * Size of the LEVEL block, the first header block.
	 */
	public static final int SIZEOF_LEVELBLOCK = 4;
	public static final String CES_ATTR = "cestamp";

	public static enum MCES_DATA_TYPES { 
		LEVEL, CADORIGIN, REPREFCES, PID, CES, LABEL };

		/**
		 * Holds the constructor level raised to 0 when negative; the layout switch uses the
		 * unclamped value.
		 */
		protected int _currentLevel;
		protected List<String>  _objectsPropertiesToRetrieve;

		protected List<MCES_DATA_TYPES> _headerSequence;
		protected List<MCES_DATA_TYPES> _bodySequence;

		protected Map<MCES_DATA_TYPES, Integer> _sizeMap;
		protected Map<MCES_DATA_TYPES, String>  _attrMap;
		/**
		 * Every modification type starts unauthorized; only MCESv2 sets ADD to true.
		 */
		protected Map<MCESPOD.MOD_TYPES,Boolean> _mapOfBlockingObjectsAuthorization;

		/* initial level set up */
		public MCESProperties(int level) {
			_currentLevel = level < 0 ? 0:level;
			_headerSequence = new ArrayList<MCES_DATA_TYPES>();
			_bodySequence = new ArrayList<MCES_DATA_TYPES>();

			_sizeMap = new HashMap<MCES_DATA_TYPES, Integer>();
			_attrMap = new HashMap<MCES_DATA_TYPES, String>();
			_mapOfBlockingObjectsAuthorization = new HashMap<MCESPOD.MOD_TYPES, Boolean>();
			_objectsPropertiesToRetrieve = new ArrayList<String>();

			_objectsPropertiesToRetrieve.add("XCADRepExtension.V_CADFileOrigin");
			_objectsPropertiesToRetrieve.add("PLM_ExternalID");
			_objectsPropertiesToRetrieve.add(CES_ATTR);

			_sizeMap.put(MCES_DATA_TYPES.LEVEL, SIZEOF_LEVELBLOCK);
			_headerSequence.add(MCES_DATA_TYPES.LEVEL);

			_bodySequence.add(MCES_DATA_TYPES.PID);
			_bodySequence.add(MCES_DATA_TYPES.CES);
			_sizeMap.put(MCES_DATA_TYPES.PID, 32);
			_sizeMap.put(MCES_DATA_TYPES.CES, 32);

			//default block authorization
			for(MCESPOD.MOD_TYPES type:MCESPOD.MOD_TYPES.values()) { 
				_mapOfBlockingObjectsAuthorization.put(type, false);
			}


			// Levels 1, 2 and any other value all end in MCESv1, giving a header of LEVEL 4,
			// CADORIGIN 16 and REPREFCES 32, 52 in all, and a body of PID 32 and CES 32, 64 in
			// all.
			switch(level) {
			case 1:
				MCESv1(); break;
			case 2:
				MCESv1(); break;
			default:
				defaultMCES();
			}
		}
		
		private void defaultMCES() { MCESv1(); }
		
		private void MCESv1 ( ) {
			// The constructor has already put both keys, so replace resets them to 32.
			_sizeMap.replace(MCES_DATA_TYPES.PID, 32);
			_sizeMap.replace(MCES_DATA_TYPES.CES, 32);

			_sizeMap.put(MCES_DATA_TYPES.REPREFCES, 32); 
			_sizeMap.put(MCES_DATA_TYPES.CADORIGIN, 16); // TODO : what if we have "SWC" size is > 3!? not possible?

			_headerSequence.add(MCES_DATA_TYPES.CADORIGIN);
			_headerSequence.add(MCES_DATA_TYPES.REPREFCES);
		}
		
		private void MCESv2 ( ) {
			// Builds on the v1 layout and adds a LABEL block of size 256 to the body, its property
			// to retrieve, and permission for ADD.
			MCESv1();
			_objectsPropertiesToRetrieve.add("LABEL");
			_sizeMap.put(MCES_DATA_TYPES.LABEL, 256);
			_bodySequence.add(MCES_DATA_TYPES.LABEL);
			_mapOfBlockingObjectsAuthorization.replace(MCESPOD.MOD_TYPES.ADD, true);			
		}

		/**
		 * Unboxes the stored size, so a type without an entry, such as LABEL under MCESv1, throws
		 * NullPointerException.
		 */
		public int getSizeOfBlock(MCES_DATA_TYPES block) { return(_sizeMap.get(block)); }
		public List<String> getObjectsPropertiesToRetrieve(){ return _objectsPropertiesToRetrieve; }
		public List<MCES_DATA_TYPES> getHeaderSequence() { return _headerSequence; }
		public List<MCES_DATA_TYPES> getBodySequence()   { return _bodySequence;   }		
		public Boolean isModificationAuthorized(MCESPOD.MOD_TYPES s) { return _mapOfBlockingObjectsAuthorization.get(s);}
				
		// MCES EVALUATOR FUNCTIONS
				
		public String dispatchEvaluators(PLMxRefInstanceEntity instance ,MCESProperties.MCES_DATA_TYPES key) throws PLMxModelerException
		{
			String ret = "";
			// Only CES, PID and LABEL have evaluators; the header types LEVEL, CADORIGIN and
			// REPREFCES throw.
			switch(key)
			{
			case CES :   ret = evaluateCES  (instance); break;
			case PID :   ret = evaluatePID  (instance); break;
			case LABEL:  ret = evaluateLABEL(instance); break;
			default:
				throw new PLMxModelerException("MCESProperties.dispatchEvaluators", "No evaluators assigned to the input MCES_DATA_TYPES. ");			
			}
			return(ret);
		}

		public String evaluateCES(PLMxRefInstanceEntity instance) throws PLMxModelerException 
		{
			String decodedCE = "";

			String cestamp = instance.getCEStamp();
			if ((cestamp == null) || (cestamp.isEmpty())) 
				throw new PLMxModelerException("evaluateCES","Missing CEStamp in MCES body construction. Is the ProductStructure up to date/opened ?");

			// Splits the stamp on single quotes; a stamp made only of quotes has no tokens and
			// yields an empty string.
			StringTokenizer st = new StringTokenizer(cestamp, "\'");

			// keeps the first 32-character token, or the last token if none has that length
			String buff = "";
			while( st.hasMoreTokens()  )
			{
				buff=st.nextToken();
				if (buff.length()==32) {
					break;
				}
			}
			decodedCE = buff;
			return(decodedCE);
		}

		public String evaluatePID (PLMxRefInstanceEntity instance) throws PLMxModelerException
		{
			String ret="";
			String name = instance.getPLMIdentifier();
			if ((name == null) || (name.isEmpty()))
			{
				String logString = "Missing PhysicalID in MCES body construction. Is the ProductStructure up to date/opened ?";
				throw new PLMxModelerException("evaluatePID",logString);
			}
			// The identifier is passed to PLMIDAnalyser.getPhysicalID, whose result is returned as
			// is.
			ret =  PLMIDAnalyser.getPhysicalID(name);
			return(ret);
		}
		
		public String evaluateLABEL (PLMxRefInstanceEntity instance) throws PLMxModelerException
		{
			// Returns the fixed text "label" whatever the instance.
			String ret="label";
			return(ret);
		}
}
