package com.lanvebex.vplm.modeler.template;

import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.List;
import java.util.Map;

public interface IPLMEntityTemplate
{
	boolean setAttributes(Map attrs);
	boolean setAttribute(String attrName, Object value);
	Map getAttributes();

	boolean setDiscipline(String discName);
	boolean setNature(String natName);

	/**
	 * Unlike the boolean setters, addExtension reports failure by throwing PLMxModelerException.
	 */
	public void addExtension(String extName) throws PLMxModelerException;

	public String getPLMIdentifier();

	public void setVPLMControl(boolean isControlled);

	public void clearAttributeValues();

	List getMandatoryAttributes();

	boolean setUsage(String usage);

	/*
	 * Will return a Map containing:
	 * key -> attribute name
	 * value -> attribute's value. It will contain:
	 * - a String, if it is one single value
	 * - an array of String, if attribute value is multi-valuated
	 */
	Map getPublicAttributesAndTypes(IPLMTemplateContext ctx);

	/**
	 * This overload takes no template context, so no user, role or project is available to it.
	 */
	Map getPublicAttributesAndTypes();

	public boolean setExternalID(String externalID);

	public void setPolicy(String string);
}
