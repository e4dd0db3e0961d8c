package com.lanvebex.vplm.ProcessManagementItf.interfaces;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicAttributeItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicInterfaceItf;
import com.lanvebex.platform.model.CommonWebException;
import com.lanvebex.platform.model.itf.nav.INavBusObject;
import com.lanvebex.platform.model.services.links.LinkOutputAndErrorInfo;

import java.util.Hashtable;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Authoring and navigation of trigger specification connections between owners and their
 * specifications, plus the sample frequency extension on an object. The list lookups return one
 * entry per supplied owner or connection. That entry may hold null when nothing is attached, so
 * callers must null-check each entry rather than rely on the list size alone.
 */
public interface IQtyControlTriggerSpecAuthAndNav {

	/**
	 * this method will create a trigger specification Relation between and owner and the trigger specification BO.
	 *
	 * @param context the current business context .
	 * @param pOwner  The BO of the entity that will be the owner of the trigger specification.
	 * @param pAttMap The attribute map to set on the new trigger specification
	 * @param pItfs   A list of dictionary interfaces used to identify the trigger specification that should be created.
	 * @return a structure containing the new trigger specification BO and the operation status and any generated errors.
	 */
	LinkOutputAndErrorInfo createTriggerSpecificationCnx(Context context, INavBusObject pOwner, Hashtable<IPLMDictionaryPublicAttributeItf, Object> pAttMap,
			List<IPLMDictionaryPublicInterfaceItf> pItfs) throws CommonWebException, MatrixException;

	/**
	 * Deletes the trigger specification relation.
	 *
	 * @param context the current business context.
	 * @param pCnx    the trigger specification connection to delete.
	 * @return a structure containing the operation status and any generated errors.
	 */
	LinkOutputAndErrorInfo removeTriggerSpecCnx(Context context, INavBusObject pCnx) throws CommonWebException, MatrixException;

	/**
	 * retrieves all the connections between the given owners and their trigger specifications.
	 *
	 * @param context the current business context.
	 * @param pOwner  the owners
	 * @return a list per owner containing the links. If no links are attached the list can hold null
	 */
	List<List<INavBusObject>> getTriggerSpecCnxsFromOwners(Context context, List<INavBusObject> pOwner) throws CommonWebException, MatrixException;

	/**
	 * Retrieves the owner of the trigger specification.
	 *
	 * @param context              the current business context
	 * @param pTriggerSpecifOppnts list of trigger specification oppants to get from.
	 * @return a List containing the owners. If no owner are attached the list hold a null object
	 * @throws CommonWebException
	 * @throws MatrixException
	 */
	List<INavBusObject> getOwnersFromTriggerSpecCnxs(Context context, List<INavBusObject> pTriggerSpecifOppnts) throws CommonWebException, MatrixException;

	/**
	 * Add SampleFrequency custom attribute plus its associated unit information to the supplied object.
	 *
	 * @param context           the current business context
	 * @param pObj              the supplied object
	 * @param pFrequencyMagType the Sample Frequency magnitude type
	 * @throws CommonWebException
	 * @throws MatrixException
	 */
	void addDELExtSampleFrequency(Context context, INavBusObject pObj, SampleFrequencyMagnitudeType pFrequencyMagType) throws CommonWebException, MatrixException;

	/**
	 * Retrieves the sample frequency magnitude type of the supplied object.
	 *
	 * @param context the current business context
	 * @param pObj    the supplied object
	 * @return the sample frequency magnitude type of the supplied object.
	 * @throws CommonWebException
	 * @throws MatrixException
	 */
	SampleFrequencyMagnitudeType retrieveDELExtSampleFrequency(Context context, INavBusObject pObj) throws CommonWebException, MatrixException;

	/**
	 * Remove DELExtSampleFrequencyInteger, DELExtSampleFrequencyTime, DELExtSampleFrequencyEvent, DELExtSampleFrequencyArea, DELExtSampleFrequencyLength,
	 * DELExtSampleFrequencyMass, DELExtSampleFrequencyVolume from supplied object.
	 *
	 * @param context       the current bsuiness context
	 * @param pObj          the supplied object
	 * @throws CommonWebException
	 * @throws MatrixException
	 */
	void removeDELExtSampleFrequency(Context context, INavBusObject pObj) throws CommonWebException, MatrixException;

	/**
	 * Enumerates possible SampleFrequencyMagnitude type for add, retrieve and remove service
	 */
	public enum SampleFrequencyMagnitudeType {
		/**
		 * Each constant ties one magnitude to the name of the extension it adds. These seven names
		 * are the ones removeDELExtSampleFrequency documents as removed. A constant added here
		 * would not be covered by that documented list.
		 */
		INTEGER("DELExtSampleFrequencyInteger"),
		TIME("DELExtSampleFrequencyTime"),
		EVENT("DELExtSampleFrequencyEvent"),
		AREA("DELExtSampleFrequencyArea"),
		LENGTH("DELExtSampleFrequencyLength"),
		MASS("DELExtSampleFrequencyMass"),
		VOLUME("DELExtSampleFrequencyVolume");

		/**
		 * Set only by the constructor; no member of this enum changes it afterwards.
		 */
		private String extensionName;

		private SampleFrequencyMagnitudeType(String extName) {
			this.extensionName = extName;
		}

		/**
		 * Returns the extension name given to the constant, for example DELExtSampleFrequencyMass
		 * for MASS.
		 */
		public String getExtensionName() {
			return this.extensionName;
		}
	}
}
