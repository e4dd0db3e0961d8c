/*
 * Defines the EKL type DesignQualityResult, whose instances wrap a JSON result string for one PLM
 * entity. The full constructor resolves the type, building it in the dictionary if needed. It then
 * parses the JSON: entries matching the entity are selected, the Weight values of their nested
 * features are summed into the score, and TS becomes the timestamp. The nested adapter classes
 * expose the score, timestamp and compute mode as EKL methods by casting their first parameter
 * back to this class.
 */
package com.lanvebex.vplm;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweSignatureMethod;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweEvaluationException;
import com.lanvebex.knowledge_itfs.KweInstanceAdapter;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.knowledge_itfs.KweSignatureMethodAdapter;
import com.matrixone.json.JSONObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QRCDesignQualityResultEKLDeclaration {

	private static final Logger LOGGER = LoggerFactory.getLogger(QRCDesignQualityResultEKLDeclaration.class);
	
	public static class DesignQualityResult extends KweInstanceAdapter implements IKweInstance
	{
		/**
		 * Raw JSON text; _score and _timestamp are derived from it once, in ParseContent.
		 */
		public String        _content             = "";
		public Integer       _score               = 0;
		public String        _plmEntityPhysicalId = "";
		public LocalDateTime _timestamp           = null;
		/**
		 * 24-hour pattern, unlike the AM/PM format used for modified dates elsewhere.
		 */
		private final DateTimeFormatter DATA_TIME_FORMATTER = DateTimeFormatter.ofPattern("M/d/yyyy HH:mm:ss");
		private IKweType _type;
		/**
		 * Null when built by the one-argument constructor, which does not parse.
		 */
		private Boolean _isRef;
		public String _weightcomputemode = "";
		
		public static final String EKL_TYPENAME        = "DesignQualityResult"; 
		public static final String EKL_FATHER_TYPENAME = "Feature";
		
		/**
		 * Only resolves the type; content, score and timestamp keep their defaults.
		 */
		public DesignQualityResult(Object context) {
			super(context);

			this._type = KweInterfacesServices.getKweDictionary().findType(context, EKL_TYPENAME);

		}
		
		public DesignQualityResult(Object context, String physicalid, String jsonContent) throws KweEvaluationException {

			// Passing false lets ParseContent also match keys that contain the id.
			this(context, physicalid, jsonContent, false);	
		}
		
		public DesignQualityResult(Object context, String physicalid, String jsonContent, Boolean refOrSub) throws KweEvaluationException {
			super(context);
			
			_isRef = refOrSub;
			_plmEntityPhysicalId = physicalid;
			_content = jsonContent;
			_type = KweInterfacesServices.getKweDictionary().findType(context, EKL_TYPENAME);
			_weightcomputemode = "";
			// When the type is not yet known, builds it from this class and looks it up again.
			if(this._type == null){
				KweInterfacesServices.getKweDictionary().addTypesToBuild(context,
						new Class[] { DesignQualityResult.class });
				_type = KweInterfacesServices.getKweDictionary().findType(context, EKL_TYPENAME);
			}

			ParseContent();
		}

		private void ParseContent() throws KweEvaluationException {
			
			try 
			{
				// Expects a root object whose values are entry objects holding physicalid, an
				// optional TS, metadata keys, and other keys that map to objects of feature
				// objects.
				JSONObject root = new JSONObject(_content);
				Set<JSONObject> matches = new HashSet<JSONObject>();
				
				int runninWeight = 0 ;

				
				Iterator<String> it = root.keys();
				while(it.hasNext())
				{
					String key = it.next();
					JSONObject value = root.getJSONObject(key);

					// Entries without a physicalid value are skipped.
					if(value.isNull("physicalid"))
						continue;
					
					// Matches on an equal physicalid, or, when not a reference, on a key
					// containing the id: id AB12 matches key AB12_3.
					if( _plmEntityPhysicalId.equals(value.getString("physicalid")) || (!_isRef && key.contains(_plmEntityPhysicalId) ) )
					{
						matches.add(value);

						// A reference stops at the first match.
						if(_isRef) break;//reference name is unique
					}
					
				}
				
				// This exception leaves the constructor, so no instance is created.
				if(matches.isEmpty()){
					
					throw new KweEvaluationException("No result on element");
				}
								
				for (JSONObject ele : matches) 
				{
					// Each matched entry with TS overwrites _timestamp; a HashSet gives no
					// iteration order, so with several matches the winner is not fixed.
					if(!ele.isNull("TS"))
						_timestamp = LocalDateTime.parse(ele.getString("TS"), DATA_TIME_FORMATTER);
			
					Iterator<String> it2 = ele.keys();
					
					while(it2.hasNext())
					{
						
						String key2 = it2.next();
						
						// Metadata keys carry no features.
						if("TS".equals(key2)  ||
								"physicalid".equals(key2) ||
								"label".equals(key2) ||
								"fn".equals(key2) ||
								"#ele".equals(key2))
						{
							continue;
						}
						
						
						JSONObject vicinityfeatureObj = ele.getJSONObject(key2);
						
					Iterator<String> it3 = vicinityfeatureObj.keys();
					while(it3.hasNext())
					{
						JSONObject feature = vicinityfeatureObj.getJSONObject(it3.next());
						// Weight is stored as text; features weighing "3" and "5" add up to 8, and
						// non-numeric text throws NumberFormatException.
						if(!feature.isNull("Weight"))
							runninWeight += Integer.parseInt(feature.getString("Weight"));
						
					}

					
				}
					
				}	
				
				_score = runninWeight;
			} catch (MatrixException e) {
				LOGGER.error(e.getMessage());
				throw new KweEvaluationException(e.getMessage());
			}
		
		}
		
		/**
		 * Each row gives the adapter class, the EKL method name, an empty parameter table and the
		 * return type.
		 */
		public static final Object[][] EKL_METHODS = {
				
				{DesignQualityResult_GetQualityScore.class.getName() , "GetQualityWeight" ,
					new Object[][] {
				}
				, "Integer"}
				,
				
			 {DesignQualityResult_GetTimeStamp.class.getName() , "GetSolveTimeStamp" ,
					new Object[][] {
				}
				,"Date" }
			 ,
			 
			 {DesignQualityResult_GetQualityWeightComputeMode.class.getName(), "GetQualityWeightComputeMode",
					 new Object[][] {
				}
				, "String"
			 }

			 
			};
		
		
		public static class DesignQualityResult_GetQualityWeightComputeMode  extends KweSignatureMethodAdapter implements IKweSignatureMethod {
			protected IKweValue executeInternal(Object context, IKweValue[] iParams) throws KweEvaluationException {
				// The first parameter is the instance the method is called on.
				DesignQualityResult impl = (DesignQualityResult) iParams[0].instanceValue();
				IKweValue res = KweInterfacesServices.getKweValueFactory().createString(context, impl.GetQualityWeightComputeMode());
				return res;
			}
		}

		
		public static class DesignQualityResult_GetQualityScore  extends KweSignatureMethodAdapter implements IKweSignatureMethod {
			protected IKweValue executeInternal(Object context, IKweValue[] iParams) throws KweEvaluationException {
				// The first parameter is the instance the method is called on.
				DesignQualityResult impl = (DesignQualityResult) iParams[0].instanceValue();
				IKweValue res = KweInterfacesServices.getKweValueFactory().createInteger(context, impl.computeQualityScore());
				return res;
			}
		}
		
		public static class DesignQualityResult_GetTimeStamp  extends KweSignatureMethodAdapter implements IKweSignatureMethod {
			protected IKweValue executeInternal(Object context, IKweValue[] iParams) throws KweEvaluationException {
				// The first parameter is the instance the method is called on.
				DesignQualityResult impl = (DesignQualityResult) iParams[0].instanceValue();
				IKweValue res = KweInterfacesServices.getKweValueFactory().createDate(context, impl.computeTimeStamp());
				return res;
			}
		}
		
		
		protected IKweType getTypeInternal() {
			return _type;
		}

		protected IKweType[] listSupportedTypesInternal() {
			return new IKweType[]{getTypeInternal()};
		}

		private int computeQualityScore(){
			
			return _score;	
			
		}
		
		/**
		 * Converts using the system default zone; returns null when no entry had a TS.
		 */
		public Date computeTimeStamp(){
			
			if(_timestamp != null){
				return Date.from(_timestamp.atZone(ZoneId.systemDefault()).toInstant());
			}
			else
				return null;
		}
		
		
		/**
		 * Stays empty unless setWeightMode is called.
		 */
		private String GetQualityWeightComputeMode() {
			return _weightcomputemode;
		}
		
		@Override
		protected IKweValue getValueInternal(Object context, String valueName) {
			return super.getValueInternal(context, valueName);
		}
		
		/**
		 * Values cannot be set on this instance; the given value is ignored.
		 */
		@Override
		protected int setValueInternal(Object context, String valueName, IKweValue value){
			return 1;
		}
		
		public void setWeightMode(String s)
		{
			_weightcomputemode = s;
		}
		

	}
	
	/**
	 * EKL functions declaration
	 *
	 */
	public static Object EKL_FUNCTIONS[][] = {
		{QRCDesignQualityResultEKLImplementation.GetDesignQualityResultsImpl.class.getName(), "GetDesignQualityResult" ,
			new Object[][] {
				{"iObject", "In", "PLMEntity"}, {"iProfileId", "In", "String"}
			}
			, "DesignQualityResult"}

		};
	
}
