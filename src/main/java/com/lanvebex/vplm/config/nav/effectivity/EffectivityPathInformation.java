package com.lanvebex.vplm.config.nav.effectivity;

import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices;

import java.util.List;
import java.util.Map;

/**
 * This class has only public fields and no constructor, so every field starts null. For example,
 * returnCode is null, not NotComputed, until a caller assigns it.
 */
public class EffectivityPathInformation{
	  /**
	 * 
	 * define the effectivity path validity values
	 *
	 */
	public enum CfgEffectivityValidity{
		/**
		 * there is no difference between two paths, because they are both empty
		 */
		Empty,
		/**
		 * there is difference between two paths, them not valid
		 */
		Unvalid,
		/**
		 * materials from two effectivity paths are, one by one, in different models
		 */
		UnvalidMultiModel,
		/**
		 * at least one of the instances has unvalid composition matrices 
		 */
		UnvalidCompositionMatrices,
		/**
		 * the two effectivity paths are valid and have no difference
		 */
		Valid
	}
	
	/**
	 * define returned status for effectivity intersection calculus
	 *
	 */
	public enum CfgEffectivityIntersectionCalculusResult{
		/**
		 * NotComputed must be assigned explicitly. It is not the value of an unset returnCode.
		 */
		NotComputed,
		Succeeded,
		/**
		 * Unreachable instances do not stop the intersection calculation. Test for the whole
		 * Succeeded family rather than only for equality with Succeeded.
		 */
		SucceededWithUnreachableInstances,
		SucceededMultiModel,
		/**
		 * Three values report failure, and only FailedToAccessModel relates to model access rather
		 * than to instances.
		 */
		Failed,
		FailedUnreachableInstances,
		FailedToAccessModel;
	}
	
	// Attributes (result of calculation of effectivity intersections)
	//***************************************************************
	/**
	 * indicates the path validity
	 */
	public CfgEffectivityValidity pathEffectivityValidity;
	
	/**
	 * result code, some components of the path may be unreachable but this does not stop the calculation of intersections
	 */
	public CfgEffectivityIntersectionCalculusResult		returnCode;
	
	/**
	 * aggregates of Point-to objects PIDs
	 */
	public List<String>	pointedObjectPIDs;

	/**
	 * effectivity expression, identical to XML effectivity expression except that instance id may
	 * be different (case in which we could not access effectivity data of an instance: we use
	 * instance id of the instance that precedes it because all instances having effectivity property
	 * are instances of physical product)
	 */
	@Deprecated
	public String  EffectivityXMLExpression;

	/**
	 * effectivity expressions, per domain.
	 * This replaces EffectivityXMLExpression
	 */
	@SuppressWarnings("deprecation")
	public Map<IConfigExpressionServices.CfgDomain, String> EffectivityXMLExpressionsDomains;
	
	/**
	 *  {@link EffectivityPathInformation#EffectivityXMLExpression} projected onto the PPR scope, all parents will be found associated at config context Date.
	 *  The effectivity property is the logical AND of the effectivity property of every instance of the PPR path.
	 *  
	 */
	public String EffectivityXMLProjectedExpression;

	/**
	 * checksum (sum of checksums of individual effectivity data)
	 */
	public String effectivitiesChecksum;
	
}
