package com.lanvebex.vplm.FLAuth.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicRelationClassItf;
import com.lanvebex.vplm.FLNav.interfaces.ISAENavAccess;
import com.lanvebex.vplm.FLNav.services.SAETypeDefinition;
import com.lanvebex.vplm.FLNav.services.SAETypeServices;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Services specific to the authoring
 */
public class SAEAuthoringServices {
	
	/**
	 * Compute the instance name for a function/flow/csi/etc ...
	 * We use the title in new Rules and the external ID in old rules.
	 * 
	 * @param access : the navigation access
	 * @param logicalToInstantiate : the target logical object to instantiate
	 * @param attrs : the attributes map to fill with the computed name
	 * 
	 * @return name computed
	 */
	public static String computeInstanceName(ISAENavAccess access, PLMxReferenceEntity logicalToInstantiate, Map<String, Object> attrs) throws PLMxModelerException {
		String result = "";
		
		Map<String, String> originalAttrs = null;
		
		// A null entity or map returns "" and leaves the map untouched. The access is only used
		// past this check.
		if(null != logicalToInstantiate && null != attrs) {
			originalAttrs = logicalToInstantiate.getAttributes();
			if(null != originalAttrs) {
				
				// The same key is used to read the source name and to write the result. The title
				// is used with new typing, the external ID otherwise.
				boolean newWay = access.getSession().isNewTyping();
				String attrKey = newWay ? _titleAttribute : _nameAttribute;
			
				StringBuffer tmp = new StringBuffer(null != originalAttrs.get(attrKey) ? originalAttrs.get(attrKey) : "");
				// An empty source name computes nothing: the map is not filled and "" is returned.
				if(tmp.length() > 0) {
					List<?> inst = access.getInstances(logicalToInstantiate);
					// The suffix is one more than the current instance count. With "Pump" and 2
					// instances the name is "Pump.3". A null list counts as zero, giving "Pump.1".
					int nextindex = 1;
					if(null != inst) nextindex += inst.size();
				
					tmp.append('.').append(nextindex);
					result = tmp.toString();
					attrs.put(attrKey, result);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Retrieve the rel type to instantiate between two object.
	 * Without an exposition base type, the first instance type of the child is returned.
	 * Otherwise the instance type inheriting from the exposition base type is returned,
	 * or the base type itself if none matches.
	 * Returns null when the child type has no instance type.
	 */
	public static IPLMDictionaryPublicRelationClassItf retrieveTypeToInstantiate(Context ctx, String childPlmType, String targetPlmType) throws MatrixException {
		IPLMDictionaryPublicItf dico = new IPLMDictionaryPublicFactory().getDictionary();
		
		// name of the exposition parent link to use. (couple with exposure target) 
		// Use "Flow" or "SystemType" base type by default (depending on the child object type to instantiate)  
		String cplmtype = null;
		// Child types that are neither flows nor system types leave cplmtype null, so the first
		// instance type is used.
		if(SAETypeServices.isFlow(childPlmType)) {
			if(SAETypeServices.isFunction(targetPlmType)) {
				cplmtype = SAETypeDefinition.FlowExposition.InstancePLMType();
			} else {
				cplmtype = SAETypeDefinition.Flow.InstancePLMType();
			}
		} else if(SAETypeServices.isSystemType(childPlmType)) {
			if(SAETypeServices.isLogicalComponent(targetPlmType)) {
				cplmtype = SAETypeDefinition.SystemTypeExposition.InstancePLMType();
			} else {
				cplmtype = SAETypeDefinition.SystemType.InstancePLMType();
			}
		}
		
		List<IPLMDictionaryPublicRelationClassItf> result = null;
		try {
			// Any failure from the dictionary is rethrown as a MatrixException that keeps only the
			// message.
			result = dico.retrieveTypeInstances(ctx, SAETypeServices.getSimpleType(childPlmType));
		} catch(Exception e) {
			throw new MatrixException(e.getMessage());
		}
		
		IPLMDictionaryPublicRelationClassItf mResult = null;
		
		// A null list and an empty list are treated the same.
		if(null == result || result.isEmpty()) {
			// nothing to instantiate
			mResult = null;
		} else { 
			if(null == cplmtype) {
				// basic (only one possible type : we must have one)
				mResult = result.get(0);
			} else {
				// find out the exposition type inside the result list if present 
				for(IPLMDictionaryPublicRelationClassItf r : result) {
					// Candidates are matched by their "package/name" key. The first match in list
					// order wins.
					if(SAETypeServices.inheritFromType(cplmtype, r.getPackageName(ctx) + '/' + r.getName())) {
						mResult = r;
						break;
					}
				}
				
				if(null == mResult) {
					// Nothing inside the result : just retrieve the basic one.
					mResult = dico.getRelationClass(ctx, cplmtype);
				}
			}
		}
		return mResult;
	}
	
	
	private final static String _nameAttribute = "PLM_ExternalID";
	private final static String _titleAttribute = "V_Name";
}
