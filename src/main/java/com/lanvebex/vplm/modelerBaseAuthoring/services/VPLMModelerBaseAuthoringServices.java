package com.lanvebex.vplm.modelerBaseAuthoring.services;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicItf;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.platform.business_logic.WebCoreBLParameters;
import com.lanvebex.vplm.modeler.PLMxEntityTemplate;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.lanvebex.vplm.modeler.template.IPLMTemplateContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

public class VPLMModelerBaseAuthoringServices {

	private static final XLogger _logger = XLoggerFactory.getXLogger(VPLMModelerBaseAuthoringServices.class);

	/**
	 * Add extension list on template then set public attributes
	 */
	public static PLMxEntityTemplate SetPublicAttrAndAddExtOnTemplate(final Hashtable iAttributes,
			final PLMxEntityTemplate ioEntity) throws PLMxModelerException {

		final String exceptionMessage = "";
		try {
			final List<String> oExtensionNames = VPLMModelerBaseAuthoringServices
					.ExtractExtensionsFromAttributesList(iAttributes, false);
			// Extensions keep their package prefix (false above) and are all added before any
			// attribute is set.
			for (final String currentExtension : oExtensionNames) {
				// add extensions on current entity
				_logger.trace("SetPublicAttrAndAddExtOnTemplate - Adding extension[{}] on template", currentExtension);
				ioEntity.addExtension(currentExtension);
			}

			// A false return is turned into an exception keyed by the PLM_ExternalID attribute,
			// which may be null.
			if (!ioEntity.setAttributes(iAttributes)) {
				throw new PLMxModelerException((String) iAttributes.get("PLM_ExternalID"), "Invalid Attributes value");
			}
		} catch (final PLMxModelerException e) {
			// This also catches the exception thrown just above, so callers always receive the
			// wrapped one.
			throw new PLMxModelerException(e, "Error during extension creation with attribute ", exceptionMessage);

		}
		return ioEntity;

	}

	/**
	 * @param type
	 *          type to compute the policy for
	 * @param context
	 *          template context holding the policy, if already set
	 * @return Computed policy string
	 * @throws PLMxModelerException
	 */
	public static String CheckOrSetModelerPolicy(final IPLMDictionaryPublicEntityItf type,
			final IPLMTemplateContext context) throws PLMxModelerException {

		String oPolicy;

		// Ensure input template context is not null
		if (null == context) {
			// The context is checked before the type, so when both are null this message is the
			// one raised.
			throw new IllegalArgumentException("CheckOrSetModelerPolicy: input TemplateContext is null");
		}

		// Input type not null
		if (null == type) {
			throw new IllegalArgumentException("CheckOrSetModelerPolicy: input type is null");
		}

		VPLMModelerBaseAuthoringServices._logger.debug("CheckOrSetModelerPolicy - Computing policy for type [{}]",
				type.getName());
		oPolicy = context.getPolicy();
		// An empty policy counts as unset and triggers computation, like null.
		if (oPolicy == null || oPolicy.length() == 0) {

			// The matrix context is only needed, and only checked, when the policy must be
			// computed.
			final Context matrixCtx = (Context) context.getExecuteRuleCtx();

			if (null == matrixCtx) {
				throw new IllegalArgumentException("CheckOrSetModelerPolicy: matrix context is null");
			}

			final IPLMDictionaryPublicItf iPLMDictionaryPublicItf = new IPLMDictionaryPublicFactory().getDictionary();
			try {
				// An empty list is passed as the third argument.
				oPolicy = iPLMDictionaryPublicItf.computeNewPolicyToUse2(matrixCtx, type, new ArrayList<>());
				// Set policy on context so that later calls reuse it
				context.setPolicy(oPolicy);
				VPLMModelerBaseAuthoringServices._logger
						.debug("CheckOrSetModelerPolicy - Policy computed and set on template context [{}]", oPolicy);

			} catch (final MatrixException e) {
				e.printStackTrace();
				throw new PLMxModelerException(e, "CheckOrSetModelerPolicy", "Computing the policy failed");
			}

		} else {
			VPLMModelerBaseAuthoringServices._logger.debug(
					"CheckOrSetModelerPolicy - Policy already set on template context [{}]", oPolicy);
		}

		return oPolicy;
	}

	/**
	 * Extract Business Logic context content from iBRContext object, only available when it is a
	 * WebCoreBLParameters
	 *
	 * @param iBRContext
	 * @return Extracted map with business Logic data belonging to context
	 */
	public static Map<String, IKweValue> ExtractBLContextParameters(final IPLMTemplateContext iBRContext) {

		VPLMModelerBaseAuthoringServices._logger.debug("ExtractBLContextParameters - iBRContext[{}]", iBRContext);
		Map<String, IKweValue> oContextParameters = null;

		// A null template context yields an empty map; any other type than WebCoreBLParameters is
		// rejected.
		if (null != iBRContext) {
			if (iBRContext instanceof WebCoreBLParameters) {
				oContextParameters = ((WebCoreBLParameters) iBRContext).getContextParameters();
				VPLMModelerBaseAuthoringServices._logger
						.debug("ExtractBLContextParameters - Output map content [{}]", oContextParameters);

			} else {
				throw new IllegalArgumentException(
						"ExtractTemplateContextParameters: input TemplateContext must be a WebCoreBLParameters");
			}
		} else {
			oContextParameters = new HashMap<>();
		}

		return oContextParameters;

	}

	/**
	 * Extract the list of extension to add on the object to create Based on extension attribute
	 * 
	 * @param iAttributes
	 *          attribute Map to consider
	 * @param ibExcludePackage
	 *          true to remove package name from extension
	 * @return extension names list
	 */
	public static List<String> ExtractExtensionsFromAttributesList(final Map iAttributes,
			final boolean ibExcludePackage) {

		VPLMModelerBaseAuthoringServices._logger.debug(
				"ExtractExtensionsFromAttributesList - iAttributes[{}] ibExcludePackage[{}]",
				iAttributes, ibExcludePackage);

		final List<String> oExtensions = new ArrayList<>();

		// Check null value
		if (null == iAttributes) {
			// A null map yields an empty, modifiable list rather than null.
			return oExtensions;
		}

		// Raw map: every key must be a String, or iterating the key set throws ClassCastException.
		final Set<String> oSetExtensions = VPLMModelerBaseAuthoringServices
				.ExtractExtensionsFromAttributeNames(iAttributes.keySet(), ibExcludePackage);

		oExtensions.addAll(oSetExtensions);

		VPLMModelerBaseAuthoringServices._logger.debug(
				"ExtractExtensionsFromAttributesList - oExtensions[{}]", oExtensions);

		return oExtensions;
	}

	/**
	 * Extract extension names from attribute names
	 * 
	 * @param iAttributesNames
	 *          input attributes set
	 * @param ibExcludePackage
	 *          true if need to exclude package in the extension
	 * @return Extension names set
	 */
	public static Set<String> ExtractExtensionsFromAttributeNames(final Set<String> iAttributesNames,
			final boolean ibExcludePackage) {
		VPLMModelerBaseAuthoringServices._logger.debug(
				"ExtractExtensionsFromAttributeNames - iAttributesNames[{}]", iAttributesNames);

		// Names starting with "Ext" must contain "(" before ")", or substring throws; only the
		// text between the first "(" and first ")" is kept, e.g. "Ext(A/B).x" gives "A/B". The set
		// collapses duplicates, so several attributes of one extension yield one name. A null
		// input set throws on iteration.
		final Set<String> oSetExtensions = new HashSet<>();

		// Loop on input attribute set
		for (final String currentAttributeName : iAttributesNames) {
			// Extract extension name from attributes
			if (currentAttributeName.startsWith("Ext")) {
				// Extension found in attributes
				// Extract name between ( and )
				String extensionName = currentAttributeName.substring(
						currentAttributeName.indexOf("(") + 1,
						currentAttributeName.indexOf(")"));

				// Exclude package name from extension if necessary
				if (ibExcludePackage) {
					// Only the part before the first "/" is dropped, e.g. "A/B/C" becomes "B/C"; a
					// name without "/" is kept as is.
					final int packageIndex = extensionName.indexOf("/");
					if (packageIndex >= 0) {
						extensionName = extensionName.substring(packageIndex + 1);
					}
				}
				VPLMModelerBaseAuthoringServices._logger.trace(
						"ExtractExtensionsFromAttributeNames - Found extension[{}] from attribute",
						extensionName, currentAttributeName);

				// Add extension to set
				oSetExtensions.add(extensionName);

			}
		}
		VPLMModelerBaseAuthoringServices._logger.debug(
				"ExtractExtensionsFromAttributeNames - returns oSetExtensions[{}]", oSetExtensions);

		return oSetExtensions;
	}

	/**
	 * Compute complete set of extensions to be added on object to create based on the attributes and optional extension
	 * list
	 * 
	 * @param iAttributesNames
	 *          attribute names
	 * @param iSetExtensions
	 *          extensions (already extracted)
	 * @return extension names list
	 */
	public static Set<String> ComputeExtensionsFromAttributeNamesAndExtensions(
			final Set<String> iAttributesNames, final Set<String> iSetExtensions) {

		// Extract extension from attributes
		final Set<String> oSetExtensions = VPLMModelerBaseAuthoringServices
				.ExtractExtensionsFromAttributeNames(iAttributesNames, true);

		// Add if necessary input list of extension
		if (iSetExtensions != null) {
			// Given extensions are added unchanged, so a package prefix they carry is not
			// stripped, unlike the extracted names.
			oSetExtensions.addAll(iSetExtensions);
		}

		return oSetExtensions;
	}
}
