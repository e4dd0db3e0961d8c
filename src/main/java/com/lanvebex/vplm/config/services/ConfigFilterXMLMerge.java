package com.lanvebex.vplm.config.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigServicesToolbox;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.matrixone.jdom.Attribute;
import com.matrixone.jdom.Content;
import com.matrixone.jdom.Document;
import com.matrixone.jdom.Element;
import com.matrixone.jdom.Namespace;
import com.matrixone.jdom.input.SAXBuilder;
import com.matrixone.jdom.output.XMLOutputter;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Builds a CfgFilterExpression document around one model Context. Build, ProductState and
 * ManufacturingPlan entries come from the explicit inputs when given, otherwise from the existing
 * filter. Feature, Date and MilestonesTrack entries always come from the existing filter.
 */
public class ConfigFilterXMLMerge {

	public ConfigFilterXMLMerge() {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "ConfigFilterXMLMerge");
		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Generating the XML filter to be used inside the XML PC and also to take as a
	 * base XML the original filter if any. The input parameters here are the
	 * optional filters if the user provided values for the inputs
	 */

	public String generateXMLFilter(String I_ModelName, String I_PSName, String I_PSRevision, String I_MPName,
			String I_MPRevision, String I_BuildNumber, String I_XMLFilter, boolean I_isStrict) throws Exception {

		ConfigTrace.TraceIn("ConfigDictionaryServices", "generateXMLFilter");

		ConfigTrace.Trace("ConfigDictionaryServices", "modelName        : " + I_ModelName);
		ConfigTrace.Trace("ConfigDictionaryServices", "PSName           : " + I_PSName);
		ConfigTrace.Trace("ConfigDictionaryServices", "PSRevision       : " + I_PSRevision);
		ConfigTrace.Trace("ConfigDictionaryServices", "MPName           : " + I_MPName);
		ConfigTrace.Trace("ConfigDictionaryServices", "MPRevision       : " + I_MPRevision);
		ConfigTrace.Trace("ConfigDictionaryServices", "unitNumber       : " + I_BuildNumber);
		ConfigTrace.Trace("ConfigDictionaryServices", "XMLFilterExtract : " + I_XMLFilter);
		ConfigTrace.Trace("ConfigDictionaryServices", "isStrict         : " + I_isStrict);

		String RET_XML_Filter = "";

		// Keys are Build, ProductState, ManufacturingPlan, ConfigurationFeature, Date and
		// Milestone. When I_XMLFilter is null the map stays empty, so only the explicit inputs
		// reach the result.
		HashMap<String, ArrayList<Element>> parsedFilterExtract = new HashMap();

		if (I_XMLFilter != null) {
			// here after we parse the XML filter extract if it exist and extract key
			// elements that are of interest for us
			parseXML(I_XMLFilter, parsedFilterExtract);
		}

		// here we start building the new XML filter
		// we start from a blank one
		String tmpStr;

		// xml header
		tmpStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<CfgFilterExpression xmlns=\"urn:com:lanvebex:config\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xsi:schemaLocation=\"urn:com:lanvebex:config CfgFilterExpression.xsd\">";

		// selection mode is Strict if requested, 150% otherwise
		if (I_isStrict)
			tmpStr += "<FilterSelection SelectionMode=\"Strict\">";
		else
			tmpStr += "<FilterSelection SelectionMode=\"150%\">";

		// first different node is the root context/model info.
		tmpStr += "<Context HolderName=\"" + ConfigServicesToolbox.addEscapeSequence(I_ModelName)
				+ "\" HolderType=\"Model\">";

		// The closing tags are appended at once so the string parses as a whole document.
		// Everything else is added through JDOM, so only the model name, written into the raw
		// string, needs manual escaping.
		tmpStr += "</Context></FilterSelection></CfgFilterExpression>";

		ConfigTrace.Trace("ConfigDictionaryServices", "constructionXML step 1 : " + tmpStr);

		SAXBuilder xmlInputProcessor = new SAXBuilder();
		// A DOCTYPE declaration makes build() throw, and external entities are not resolved.
		// parseXML uses the same settings for the incoming filter.
		xmlInputProcessor.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		xmlInputProcessor.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlInputProcessor.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Reader tmpReader = new StringReader(tmpStr);
		Document tmpDoc = xmlInputProcessor.build(tmpReader);

		// The root holds a single FilterSelection whose single child is Context, so the Context
		// block below runs once.
		List first_level_children = tmpDoc.getRootElement().getChildren();
		for (Iterator iterator = first_level_children.iterator(); iterator.hasNext();) {
			Element first_level_element = (Element) iterator.next();
			ConfigTrace.Trace("ConfigDictionaryServices", "First level Element name : " + first_level_element.getName());
			List second_level_children = first_level_element.getChildren();
			for (Iterator iterator2 = second_level_children.iterator(); iterator2.hasNext();) {
				Element second_level_element = (Element) iterator2.next();
				String elementName = second_level_element.getName();
				ConfigTrace.Trace("ConfigDictionaryServices", "Second level Element name : " + elementName);
				if (elementName.equals("Context")) {
					ConfigTrace.Trace("ConfigDictionaryServices", "we have the Context node");
					// New elements take the Context namespace. Without it they would serialize
					// outside the config namespace with xmlns="".
					Namespace current_namespace = second_level_element.getNamespace();
					// here now we have to put the filter on the build if any in input
					if (I_BuildNumber != null) {
						ConfigTrace.Trace("ConfigDictionaryServices",
								"There is a Build in input, that is what we take for the filter XML now over what is in the PC XML if any");
						Element eltNew1 = new Element("Series", current_namespace);
						eltNew1.setAttribute("Type", "Unit");
						// The Series is named after the model, not after any input value.
						eltNew1.setAttribute("Name", I_ModelName);
						Element eltNew2 = new Element("SingleValue", current_namespace);
						eltNew2.setAttribute("Value", I_BuildNumber);
						eltNew1.addContent(eltNew2);
						second_level_element.addContent(eltNew1);
					} else {
						// As we have no direct input in the CLI for the Build we take what is in the
						// Filter original XML
						ArrayList<Element> tmpList = parsedFilterExtract.get("Build");
						if (tmpList != null && tmpList.size() > 0) {
							for (int i = 0; i < tmpList.size(); i++) {
								// These elements were detached in exploreElement by removeContent
								// on their FilterSelection or Context parent. JDOM refuses to add
								// an element that still has a parent, so keyed elements placed
								// directly under the old root would make this throw.
								second_level_element.addContent((Content) tmpList.get(i));
							}
						}
					}

					// Here now we put the same logic we did just upper on the ProductState, as it
					// can be an input or not
					if (I_PSName != null && I_PSRevision != null) {
						ConfigTrace.Trace("ConfigDictionaryServices",
								"There is a ProductState in input, that is what we take for the filter XML now over what is in the PC XML if any");
						Element eltNew1 = new Element("TreeSeries", current_namespace);
						eltNew1.setAttribute("Type", "ProductState");
						eltNew1.setAttribute("Name", I_ModelName);
						Element eltNew2 = new Element("Single", current_namespace);
						eltNew2.setAttribute("Name", I_PSName);
						eltNew2.setAttribute("Revision", I_PSRevision);
						eltNew1.addContent(eltNew2);
						second_level_element.addContent(eltNew1);
					} else {
						// As we have no direct input in the CLI for the ProductState we take what is in
						// the
						// Filter original XML
						ArrayList<Element> tmpList = parsedFilterExtract.get("ProductState");
						if (tmpList != null && tmpList.size() > 0) {
							for (int i = 0; i < tmpList.size(); i++) {
								second_level_element.addContent((Content) tmpList.get(i));
							}
						}
					}

					// Here now we put the same logic we did just upper on the manufacturing plan,
					// as it can be an input or not
					if (I_MPName != null && I_MPRevision != null) {
						ConfigTrace.Trace("ConfigDictionaryServices",
								"There is a ManufacturingPlan in input, that is what we take for the filter XML now over what is in the PC XML if any");
						Element eltNew1 = new Element("TreeSeries", current_namespace);
						eltNew1.setAttribute("Type", "ManufPlan");
						eltNew1.setAttribute("Name", I_ModelName);
						Element eltNew2 = new Element("Single", current_namespace);
						eltNew2.setAttribute("Name", I_MPName);
						eltNew2.setAttribute("Revision", I_MPRevision);
						eltNew1.addContent(eltNew2);
						second_level_element.addContent(eltNew1);
					} else {
						// As we have no direct input in the CLI for the ManufacturingPlan we take what
						// is in the
						// Filter original XML
						ArrayList<Element> tmpList = parsedFilterExtract.get("ManufacturingPlan");
						if (tmpList != null && tmpList.size() > 0) {
							for (int i = 0; i < tmpList.size(); i++) {
								second_level_element.addContent((Content) tmpList.get(i));
							}
						}
					}

					// Adding the other elements that have not been provided through input values,
					// Configuration Filter
					ArrayList<Element> tmpList2 = parsedFilterExtract.get("ConfigurationFeature");
					if (tmpList2 != null && tmpList2.size() > 0) {
						for (int i = 0; i < tmpList2.size(); i++) {
							second_level_element.addContent((Content) tmpList2.get(i));
						}
					}

					// Date
					tmpList2 = parsedFilterExtract.get("Date");
					if (tmpList2 != null && tmpList2.size() > 0) {
						for (int i = 0; i < tmpList2.size(); i++) {
							second_level_element.addContent((Content) tmpList2.get(i));
						}
					}

					// Milestones Track
					tmpList2 = parsedFilterExtract.get("Milestone");
					if (tmpList2 != null && tmpList2.size() > 0) {
						for (int i = 0; i < tmpList2.size(); i++) {
							second_level_element.addContent((Content) tmpList2.get(i));
						}
					}
				}
			}

		}

		// The serialized string includes the XML declaration and the SelectionMode chosen above.
		XMLOutputter txtOutput = new XMLOutputter();
		RET_XML_Filter = txtOutput.outputString(tmpDoc);
		ConfigTrace.Trace("ConfigDictionaryServices", "result XML : " + RET_XML_Filter);

		ConfigTrace.TraceOut("ConfigDictionaryServices");

		return RET_XML_Filter;
	}

	/**
	 * parsing the filter extract to parse all element in the arraylist for the map
	 * to be used afterwards. Two criteria, the name of the element and its type
	 * are used to classify the entries.
	 */
	private void parseXML(String IO_xml, HashMap<String, ArrayList<Element>> IO_map) throws Exception {
		// Only top-level children of the root are explored; exploreElement descends further only
		// through FilterSelection and Context.
		ConfigTrace.TraceIn("ConfigDictionaryServices", "parseXML");

		SAXBuilder xmlProcessor = new SAXBuilder();
		xmlProcessor.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		xmlProcessor.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlProcessor.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Reader xmlReader = new StringReader(IO_xml);
		Document doc = xmlProcessor.build(xmlReader);

		// first level parsing
		List first_level_children = doc.getRootElement().getChildren();
		for (Iterator iterator = first_level_children.iterator(); iterator.hasNext();) {
			Element first_level_element = (Element) iterator.next();
			exploreElement(first_level_element, IO_map);
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}

	/**
	 * Files one element under a key of IO_map and recurses through FilterSelection and Context.
	 * Names are compared by local name only, so the namespace is ignored.
	 */
	private void exploreElement(Element I_elt, HashMap<String, ArrayList<Element>> IO_map) throws Exception {
		ConfigTrace.TraceIn("ConfigDictionaryServices", "exploreElement");

		String elementName = I_elt.getName();
		ConfigTrace.Trace("ConfigDictionaryServices", "Element name       : " + elementName);
		String elementTypeStr = null;

		// looping over the attributes to get the type of the element if any.
		List liste_attributs_first_level = I_elt.getAttributes();
		for (int i = 0; i < liste_attributs_first_level.size(); i++) {
			Attribute attributeActual = (Attribute) liste_attributs_first_level.get(i);
			String nomAttribut_Actual = attributeActual.getName();
			String valeurAttribut_Actual = attributeActual.getValue();
			ConfigTrace.Trace("ConfigDictionaryServices",
					"   attribute [" + i + "] name : " + nomAttribut_Actual + "  value : " + valeurAttribut_Actual);
			// elementTypeStr stays null when the element has no Type attribute.
			if (nomAttribut_Actual.equals("Type")) {
				elementTypeStr = valeurAttribut_Actual;
			}
		}

		String keyElt = null;
		// Any Series, whatever its Type, is filed as Build.
		if (elementName.equals("Series"))
			keyElt = "Build";
		else if (elementName.equals("TreeSeries")) {
			// looking for the type, to get either the key is the product state or the
			// manufacturing plan
			if (elementTypeStr.equals("ProductState"))
				keyElt = "ProductState";
			else
				keyElt = "ManufacturingPlan";
		} else if (elementName.equals("Feature")) {
			keyElt = "ConfigurationFeature";
		} else if (elementName.equals("MilestonesTrack")) {
			keyElt = "Milestone";
		} else if (elementName.equals("Date")) {
			keyElt = "Date";
		}

		if (keyElt != null) {
			ArrayList<Element> tmpArrayList = IO_map.get(keyElt);
			if (tmpArrayList == null) {
				tmpArrayList = new ArrayList();
				IO_map.put(keyElt, tmpArrayList);
			}
			ConfigTrace.Trace("ConfigDictionaryServices", "adding an element of type " + keyElt);
			tmpArrayList.add(I_elt);
		}
		// Keyed elements are not descended into, so their children travel with them. Recursion
		// must come before removeContent, because getChildren is a live list that removeContent
		// would empty.
		if (elementName.equals("FilterSelection") || elementName.equals("Context")) {
			List children = I_elt.getChildren();
			ConfigTrace.Trace("ConfigDictionaryServices", "Number of children : " + children.size());
			for (int i = 0; i < children.size(); i++) {
				exploreElement((Element) children.get(i), IO_map);
			}

			// here we remove the content as we do not need it for the next step
			I_elt.removeContent();
		}

		ConfigTrace.TraceOut("ConfigDictionaryServices");
	}
}
