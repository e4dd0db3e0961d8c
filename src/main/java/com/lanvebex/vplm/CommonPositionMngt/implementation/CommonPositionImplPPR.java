package com.lanvebex.vplm.CommonPositionMngt.implementation;

import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.platform.model.BaseKind;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.Oxid;
import com.lanvebex.platform.model.itf.CommonPositionMatrix;
import com.lanvebex.platform.model.itf.nav.INavBus;
import com.lanvebex.platform.model.itf.nav.IOxIdentifiable;
import com.lanvebex.platform.model.math.Math3x3Matrix;
import com.lanvebex.platform.model.math.MathTransformation;
import com.lanvebex.platform.model.math.MathVector;
import com.lanvebex.platform.model.services.MdAuthoringBaseServices;
import com.lanvebex.platform.model.templates.services.NavigationTemplates;

import jakarta.json.Json;
import jakarta.json.JsonBuilderFactory;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Common position implementation that uses Json in an PPR attribute to store position.
 */
public class CommonPositionImplPPR
{

	/**   
	 * logger
	 */
	private final XLogger _log = XLoggerFactory.getXLogger (this.getClass());
	
	/**   
	 * Kwe dictionary
	 */
	IKweDictionary kweDico = KweInterfacesServices.getKweDictionary();
	
	/**
	 * Default constructor
	 */
	public CommonPositionImplPPR() {
	}
	
	/**
	 * Set the common position matrix on the object.
	 * 
	 * @param iContext the user context.
	 * @param iEntity the object on which the position has to be set.
	 * @param iCommonPosMatrix the position matrix represented by a rotation matrix
	 *                          (unitary vector are in column) and a translation 
	 *                          vector.
	 * @param iJsonKey the key of the json element to manipulate.
	 * @param iAttr the attribute where the mapping is stored.
	 * @param iRulPositionInterface the interface to add on the object if it is not already there.
	 * @throws Exception a generic exception
	 * @exception CommonWebException with the error code notIsometricPositionMatrix_ErrorCode
	 *                when the provided positionMatrix is not an isometry and
	 *                cannot be fixed automatically
	 */
	public void setPositionWithJson(Context iContext, INavBus iEntity, CommonPositionMatrix iCommonPosMatrix,
			String iJsonKey, String iAttr,
			String iRulPositionInterface) throws CommonWebException, Exception
	{
		_log.entry(new Object[] { iContext, iEntity, iCommonPosMatrix });

		try {
			// convert matrix to 4x4 matrix
			MathTransformation localPositionMatrix = computeMathTransformation(iCommonPosMatrix);
			
			if (localPositionMatrix == null) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"CommonPositionImplPPR.setPositionWithJson null or empty or mismatched input arguments");
			}
			
			// get isometric matrix
			MathTransformation isometricPositionMatrix = getIsometricPositionMatrixToStore(localPositionMatrix);
			if (isometricPositionMatrix == null) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"CommonPositionImplPPR.setPositionWithJson null or empty input arguments");
			}
			
			// invalid input arguments
			if (iContext == null || iEntity == null || iCommonPosMatrix ==null || iJsonKey ==null || iAttr == null) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"CommonPositionImplPPR.setPositionWithJson null or empty input arguments");
			}
			
			// connect Business Interface if not already connected
			if (iRulPositionInterface != null) {
				BusinessInterfaceList lInterfaceList = null ;
				// Whether the entity is read as a business object or a relationship depends on the
				// kind of its Oxid.
				String lPhysicalId = getOxid(iEntity).getPhysicalid();
				BaseKind lTypeBObject = getOxid(iEntity).getKind();
				if (lTypeBObject.equals(BaseKind.businessobject)) {
					BusinessObject lBo = new BusinessObject(lPhysicalId);
					lInterfaceList = lBo.getBusinessInterfaces(iContext);
				}
				else if (lTypeBObject.equals(BaseKind.connection)) {
					Relationship lRule = new Relationship(lPhysicalId);
					lInterfaceList = lRule.getBusinessInterfaces(iContext);
				}
				boolean lFlag = false;
				// Every interface is checked. One whose type is a kind of iRulPositionInterface,
				// including a derived one, counts as present, so the interface is only added when
				// none matches.
				for (int k = 0; k < lInterfaceList.size(); k++) {
					 String lInterfaceName = ((BusinessInterface) lInterfaceList.get(k)).getName();
						if (kweDico.findType(iContext, lInterfaceName).isaKindOf (iRulPositionInterface)) {
							lFlag = true;
						}
				} 
				if (!lFlag) {
					MdAuthoringBaseServices.addInterfaceOnNavBus(iContext, iRulPositionInterface, iEntity);
				}
			}
			
			// add the Json				
			// create a hash map to store the position attribute value to set
			double[] lCoeffs = isometricPositionMatrix.getCoeffsByCollumn();
			double[] lRotationMatrix = new double[] { lCoeffs[0], lCoeffs[3], lCoeffs[6], lCoeffs[1], lCoeffs[4], lCoeffs[7], lCoeffs[2], lCoeffs[5], lCoeffs[8] };
			double[] lTranslationVector = new double[] { lCoeffs[9], lCoeffs[10], lCoeffs[11] };
			// Any sizes other than exactly 9 and 3 end the call without writing anything and
			// without raising an error.
			int lRotationMatrixSize = lRotationMatrix.length;
			int lTranslationVectorSize = lTranslationVector.length;
			
			// check vectors are not null and have a valid size
			if (lRotationMatrix != null && lTranslationVector != null && lRotationMatrixSize == 9 && lTranslationVectorSize==3 ) {
		
				// create a JsonBuilder object and build it (json form in line)
				JsonBuilderFactory factory = Json.createBuilderFactory(null);
			    // The attribute value is replaced by a document holding only iJsonKey, for example
			    // {"key":{"Transfo_a":1.0,...,"Transfo_z":0.0}}, so any other keys stored in the
			    // same attribute are not kept. Keys a to i are the rotation read by line, and x, y
			    // and z are the translation.
			    String setAttr = (factory.createObjectBuilder().add(iJsonKey, 		
						factory.createObjectBuilder()
						.add("Transfo_a", lRotationMatrix[0])
						.add("Transfo_b", lRotationMatrix[1])
						.add("Transfo_c", lRotationMatrix[2])
						.add("Transfo_d", lRotationMatrix[3])
						.add("Transfo_e", lRotationMatrix[4])
						.add("Transfo_f", lRotationMatrix[5])
						.add("Transfo_g", lRotationMatrix[6])
						.add("Transfo_h", lRotationMatrix[7])
						.add("Transfo_i", lRotationMatrix[8])
						.add("Transfo_x", lTranslationVector[0])
						.add("Transfo_y", lTranslationVector[1])
						.add("Transfo_z", lTranslationVector[2])))
						.build().toString();
		
						// add the position attribute to the attribute map
						Map<String, Object> lAttributesToSet = new HashMap<String, Object>();
						// The stored value is the serialized JSON text, not a structured value.
						lAttributesToSet.put(iAttr, setAttr);

						// set the attribute value
						MdAuthoringBaseServices.setNavBusModelerAttributes(iContext, iEntity, lAttributesToSet);
			}
		} catch (CommonWebException e) {
			// Only CommonWebException is logged before being rethrown; other exceptions leave the
			// method without a catching entry.
			_log.catching(e);
			throw e;
		}
	}

	/**
	 * Get the common position matrix from the object.
	 * The identity matrix is returned when the json element is empty.
	 * 
	 * @param iContext the user context.
	 * @param iEntity the object on which the position has to be returned.
	 * @param iJsonKey the key of the json element to manipulate.
	 * @param iAttr the attribute where the mapping is stored.
	 * @return the common position matrix located by a rotation matrix
	 *                          (unitary vector are in column) and a translation 
	 *                          vector.
	 * @throws Exception a generic exception
	 */
	public CommonPositionMatrix getPositionWithJson(Context iContext, INavBus iEntity, String iJsonKey, String iAttr) throws CommonWebException, Exception
	{
		_log.entry(new Object[] { iContext, iEntity });

		// Identity matrix as default matrix
		CommonPositionMatrix lPositionMatrixToReturn = new CommonPositionMatrix(
				new double[] { 1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0 },
				new double[] { 0.0, 0.0, 0.0 });
		try {
			if (iContext == null || iEntity == null || iJsonKey ==null || iAttr == null) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"CommonPositionImplPPR.getPositionWithJson null or empty or mismatched input arguments");
			}
			
			// The physical id of this Oxid is what the attribute lookups below use.
			Oxid lObjectOxid = getOxid(iEntity);
			BaseKind lTypeBObject = getOxid(iEntity).getKind();

			// set the attribute to get
			List<String> lAttrToGet = new ArrayList<String>(1);
			lAttrToGet.add(iAttr );
			
			// get attributes from the business objet or relationship 
			Map<String, Object> lAttrValues = new HashMap<String, Object>();
			if (lTypeBObject.equals(BaseKind.businessobject)) {
				// Business objects and relationships are read through different services, but both
				// return a map keyed by attribute name.
				lAttrValues = NavigationTemplates.getAttributesFromBusinessObject(iContext, lObjectOxid.getPhysicalid(), lAttrToGet);
			}
			else if (lTypeBObject.equals(BaseKind.connection)) {
				lAttrValues = NavigationTemplates.getAttributesFromRelationship(iContext, lObjectOxid.getPhysicalid(), lAttrToGet);
			}

			// get the attribute values
			//==========================
			JsonReader jsonReader = Json.createReader(new StringReader((String) lAttrValues.get (iAttr)));
        	JsonObject jsonObjectInit = jsonReader.readObject();
        
           // if the object exists
            if( null == jsonObjectInit ) {
                throw new Exception("CommonPositionImplPPR.getPositionWithJson - cannot retrieve the json object corresponding to the attribute \"\" + _attrType + \"\"");
            }
            
            // check the jsonkey value
            JsonObject jsonObject =  jsonObjectInit.getJsonObject(iJsonKey);
            // A document without iJsonKey is an error, not the identity. Only an empty object
            // under the key gives the default.
            if( null == jsonObject) {
                throw new Exception("CommonPositionImplPPR.getPositionWithJson - the json is invalid");
            }
            
			// An empty object under the key, as written by removePositionWithJson, skips parsing
			// and returns the identity default.
			if(!jsonObject.isEmpty()) {
			
            // All twelve keys must be present and numeric. With jakarta.json, a missing key gives
            // null here and a non-numeric value gives a ClassCastException, so a partial object
            // fails instead of falling back to identity.
            String jsonObject_a =  jsonObject.getJsonNumber("Transfo_a").toString();		
            String jsonObject_b =  jsonObject.getJsonNumber("Transfo_b").toString();		
            String jsonObject_c =  jsonObject.getJsonNumber("Transfo_c").toString();	
            String jsonObject_d =  jsonObject.getJsonNumber("Transfo_d").toString();		
            String jsonObject_e =  jsonObject.getJsonNumber("Transfo_e").toString();	
            String jsonObject_f =  jsonObject.getJsonNumber("Transfo_f").toString();
            String jsonObject_g =  jsonObject.getJsonNumber("Transfo_g").toString();		
            String jsonObject_h =  jsonObject.getJsonNumber("Transfo_h").toString();		
            String jsonObject_i =  jsonObject.getJsonNumber("Transfo_i").toString();		
            String jsonObject_x =  jsonObject.getJsonNumber("Transfo_x").toString();	
            String jsonObject_y =  jsonObject.getJsonNumber("Transfo_y").toString();	
            String jsonObject_z=  jsonObject.getJsonNumber("Transfo_z").toString();

    		// The order is the same as setPositionWithJson writes it: nine rotation values by
    		// line, then x, y and z at indexes 9 to 11.
    		double [] lRotationMatrix =new double [12];
    		lRotationMatrix[0]= Double.parseDouble (jsonObject_a);
    		lRotationMatrix[1]= Double.parseDouble (jsonObject_b);
    		lRotationMatrix[2]= Double.parseDouble (jsonObject_c);
    		lRotationMatrix[3]= Double.parseDouble (jsonObject_d);
    		lRotationMatrix[4]= Double.parseDouble (jsonObject_e);
    		lRotationMatrix[5]= Double.parseDouble (jsonObject_f);
    		lRotationMatrix[6]= Double.parseDouble (jsonObject_g);
    		lRotationMatrix[7]= Double.parseDouble (jsonObject_h);
    		lRotationMatrix[8]= Double.parseDouble (jsonObject_i);
    		lRotationMatrix[9]= Double.parseDouble (jsonObject_x);
    		lRotationMatrix[10]= Double.parseDouble (jsonObject_y);
    		lRotationMatrix[11]= Double.parseDouble (jsonObject_z);
    		
    		lPositionMatrixToReturn =  buildPositionMatrixToReturn (lRotationMatrix);
			}
		
		
	} catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}
		return lPositionMatrixToReturn;
	}
	
	/**
	 * Remove the common position matrix on the object by storing an empty
	 * json element under the given key.
	 * 
	 * @param iContext the user context.
	 * @param iEntity the object on which the position is located.
	 * @param iJsonKey the key of the json element to manipulate.
	 * @param iAttr the attribute where the mapping is stored.
	 * @throws Exception a generic exception
	 */
	public void removePositionWithJson(Context iContext, INavBus iEntity, String iJsonKey, String iAttr) throws CommonWebException, Exception
	{
		_log.entry(new Object[] { iContext, iEntity });

		try {
			
			if (iContext == null || iEntity == null || iJsonKey ==null || iAttr == null) {
				throw new CommonWebException(CommonWebException.badInput_ErrorCode,
						"CommonPositionImplPPR.removePositionWithJson null or empty or mismatched input arguments");
			}
			
				// empty Json element
				JsonBuilderFactory builderFactory = Json.createBuilderFactory(null);
		        // This writes {iJsonKey:{}}, which getPositionWithJson reads back as the identity.
		        // Like the setter, it replaces the whole attribute value, so other keys are
		        // dropped.
		        String setAttr = builderFactory.createObjectBuilder()
		        		.add(iJsonKey,builderFactory.createObjectBuilder())
		        		.build().toString();
				
				// add the position attribute to the attribute map
				Map<String, Object> lAttributesToSet = new HashMap<String, Object>();
				lAttributesToSet.put(iAttr, setAttr);

				// set the attribute value
				MdAuthoringBaseServices.setNavBusModelerAttributes(iContext, iEntity, lAttributesToSet);
		} catch (CommonWebException e) {
			_log.catching(e);
			throw e;
		}
	}

//********************************************************************************	
//***** PRIVATE
//********************************************************************************
	
	/**
	 * convert a 3x3 Matrix + translation vector into a 4x4 Matrix
	 * @param iPositionMatrix
	 * @return the 4x4 MathTransformation
	 */
	private MathTransformation computeMathTransformation(CommonPositionMatrix iPositionMatrix) {
		// get the translation vector and rotation matrix
		double[] lRotationMatrix = iPositionMatrix.getRotationMatrixByLine();
		// The rotation array must hold at least nine values in line order, because indexes 0 to 8
		// are read without a length check.
		double[] lTranslationVector = iPositionMatrix.getTranslationVector();

		// create a 3x3 matrix from the rotation matrix		
		Math3x3Matrix lMatrix3x3 = new Math3x3Matrix (
				lRotationMatrix[0], lRotationMatrix[1], lRotationMatrix[2],
				lRotationMatrix[3], lRotationMatrix[4], lRotationMatrix[5],
				lRotationMatrix[6], lRotationMatrix[7], lRotationMatrix[8] );

		MathVector lTransVector = new MathVector (lTranslationVector);
		
		// create the 4x4 transformation
		return new MathTransformation (lMatrix3x3, lTransVector);
	}
	
	/**
	 * get matrix with isometric property  which is able to store on specific position object
	 * @param iPositionMatrix
	 * @return a 4x4 matrix which is isometric
	 * @throws CommonWebException
	 */
	private MathTransformation getIsometricPositionMatrixToStore(MathTransformation iPositionMatrix) throws CommonWebException {
		// A matrix that is already an isometry is returned as given.
		MathTransformation lPositionMatrixToReturn = iPositionMatrix;
		
		// check isometry of the provided matrix
		boolean _isIsometry = iPositionMatrix.isIsometry();
		if (!_isIsometry) {
			// try to correct the Matrix to get an isometry
			_log.info ("Matrix is not an isometry ... Try the make isometry service");
			MathTransformation lIsometricTransformation = new MathTransformation(iPositionMatrix);
			// Only a result of 1 adopts the corrected copy, and the check is then run again on it.
			// Any other result keeps the original, which then fails the check below.
			if (lIsometricTransformation.makeIsometry()==1) {
				lPositionMatrixToReturn = lIsometricTransformation;
				_isIsometry = lPositionMatrixToReturn.isIsometry();
			}
		}
		
		// if the matrix do not represent an isometry, raise a technical error
		if (!_isIsometry)
			throw new CommonWebException(CommonWebException.notIsometricPositionMatrix_ErrorCode, 
					"Provided PositionMatrix is not isometric");

		return lPositionMatrixToReturn;
	}

	/**
	 * return position matrix from Math transformation
	 * @param iCoords
	 * @return
	 */
	private CommonPositionMatrix buildPositionMatrixToReturn(double[] iCoords) {
		// Create a mathTransformation with the provided coordinates and get coeff
		double[] lCoeffsByCollumn = new MathTransformation(iCoords).getCoeffsByCollumn();
		// build the position matrix to return with the good definitions
		double[] lFirstUnitaryVector = new double[]{lCoeffsByCollumn[0], lCoeffsByCollumn[3], lCoeffsByCollumn[6]};
		double[] lSecondUnitaryVector = new double[]{lCoeffsByCollumn[1], lCoeffsByCollumn[4], lCoeffsByCollumn[7]}; 
		double[] lThirdUnitaryVector = new double[]{lCoeffsByCollumn[2], lCoeffsByCollumn[5], lCoeffsByCollumn[8]};
		double[] lOrigin = new double[]{lCoeffsByCollumn[9], lCoeffsByCollumn[10], lCoeffsByCollumn[11]};
		
		return new CommonPositionMatrix(lFirstUnitaryVector, lSecondUnitaryVector, lThirdUnitaryVector, lOrigin);
	}
	
	/**
	 * return the Oxid from the iEntity
	 * @param iEntity
	 * @return
	 * @throws CommonWebException
	 */
	private Oxid getOxid(INavBus iEntity) throws CommonWebException {
		Oxid lObjectOxid = null;
		// A null entity, or one that is not IOxIdentifiable, ends in a CommonWebException, so
		// every caller needs an entity that carries an Oxid.
		if(null!=iEntity) {
			if(iEntity instanceof IOxIdentifiable)
				lObjectOxid = ((IOxIdentifiable)iEntity).getOxid();
		}
		if(null == lObjectOxid) {
			throw new CommonWebException("Unable to get the Oxid of input object");
		}
		return lObjectOxid;
	}
	
}
