/*
 * Reads a statistics XML file with a SAX parser and records five counts per tenant, each taken
 * from an attribute of its own element. The constructor stores the file path and creates empty
 * maps. parseXML streams the file, and its handler remembers the latest tenant name so that each
 * later count element is filed under that name. The getters then expose the filled maps, so
 * parseXML must run first or every map is empty.
 */
package com.lanvebex.vplm.monitoring;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProductStatisticsResultsParser {

	// Xml parsing constants (element) 
	private final static String XML_ELT_TENANT = "tenant";
	/**
	 * Element names are compared to qName case-insensitively, so an element written as
	 * vpmreferencesroots also matches.
	 */
	private final static String XML_ELT_VPMREFERENCE_ROOTS = "VPMReferencesRoots";
	private final static String XML_ELT_VPMREFERENCE_LEAVES = "VPMReferencesLeaves";
	private final static String XML_ELT_VPMREFERENCE_INTERMEDIATES = "VPMReferencesIntermediates";
	private final static String XML_ELT_VPMINSTANCE = "VPMInstances";
	private final static String XML_ELT_VPMREPREFERENCE_3DSHAPE = "VPMRepReferences3DShapes";
	
	// Xml parsing constants (attributes) 
	private final static String XML_ATT_TENANT_NAME = "name";
	private final static String XML_ATT_TOTAL_ROOTS = "numberofroots";
	private final static String XML_ATT_TOTAL_LEAVES = "numberofleaves";
	private final static String XML_ATT_TOTAL_INTERMEDIATES = "numberofintermediates";
	private final static String XML_ATT_TOTAL_INSTANCES = "numberofinstances";
	private final static String XML_ATT_TOTAL_3DSHAPES = "numberof3DShapes";
	
	/**
	 * Shared between handler callbacks: set by each tenant element and read by every later count
	 * element. Nothing clears it when an element ends, so a count element before any tenant
	 * element is stored under a null key.
	 */
	private String tenantName;
	/**
	 * Each map is keyed by tenant name, with values kept as raw attribute strings. A repeated
	 * tenant or count element overwrites the earlier entry; for example, roots of 3 and then 5
	 * under tenant A leave A mapped to 5.
	 */
	private Map<String, String> tenantTotalRootsMap;
	private Map<String, String> tenantTotalLeavesMap;
	private Map<String, String> tenantTotalIntermediatesMap;
	private Map<String, String> tenantTotalInstancesMap;
	private Map<String, String> tenantTotalRep3DShapesMap;
	
	/**
	 * Handed unchanged to SAXParser.parse, which takes it as a URI string.
	 */
	private String _fileToTreat; 
	
	
	/* 
		ProductStatisticsResultsParser constructor
	 */
	public ProductStatisticsResultsParser(final String fileName) {
		this._fileToTreat = fileName;
		// The maps are created only here, so calling parseXML twice on one instance adds to or
		// overwrites the first results instead of starting empty.
		this.tenantTotalRootsMap = new HashMap<String, String>();
		this.tenantTotalLeavesMap = new HashMap<String, String>();
		this.tenantTotalIntermediatesMap = new HashMap<String, String>();
		this.tenantTotalInstancesMap = new HashMap<String, String>();
		this.tenantTotalRep3DShapesMap = new HashMap<String, String>();
	}
	
	
	/*
		Statistics results XML parser.
		Store each tenant's counts into the corresponding map of roots, leaves, intermediates, instances, 3D shapes
	 */
	public void parseXML() {
		try {
			//get a new instance of parser, without external entities
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Turning these features off stops the parser from resolving external entity
			// references. A factory that does not support a feature throws, and the catch below
			// rethrows that failure.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = factory.newSAXParser();

			//handler for the parse call backs
			DefaultHandler handler = new DefaultHandler() {
				
				public void startElement(String uri, String localName,	String qName,	Attributes attributes) throws SAXException{


					// These are separate if checks rather than else-if, but the element names all
					// differ, so at most one branch runs for a given element.
					if (qName.equalsIgnoreCase(XML_ELT_TENANT)) {
						// getValue returns null when the attribute is absent, so the tenant name
						// that later counts are stored under becomes null.
						tenantName = attributes.getValue(XML_ATT_TENANT_NAME);
					}
					
					/*
					 * Store all the roots
					 */
					if (qName.equalsIgnoreCase(XML_ELT_VPMREFERENCE_ROOTS)) {
						// An absent count attribute is stored as a null value, not skipped.
						String numberofroots = attributes.getValue(XML_ATT_TOTAL_ROOTS);
						ProductStatistics.logger.debug("Adding tenant[" + tenantName + "] with a number of roots [" + numberofroots + "]");
						tenantTotalRootsMap.put(tenantName,numberofroots) ;
					}
					
					/*
					 * Store all the leaves
					 */
					if (qName.equalsIgnoreCase(XML_ELT_VPMREFERENCE_LEAVES)) {
						String numberofleaves = attributes.getValue(XML_ATT_TOTAL_LEAVES);
						ProductStatistics.logger.debug("Adding tenant[" + tenantName + "] with a number of leaves [" + numberofleaves + "]");
						tenantTotalLeavesMap.put(tenantName,numberofleaves) ;
					}
					
					/*
					 * Store all the intermediate references
					 */
					if (qName.equalsIgnoreCase(XML_ELT_VPMREFERENCE_INTERMEDIATES)) {
						String numberofintermediates = attributes.getValue(XML_ATT_TOTAL_INTERMEDIATES);
						ProductStatistics.logger.debug("Adding tenant[" + tenantName + "] with a number of intermediate references [" + numberofintermediates + "]");
						tenantTotalIntermediatesMap.put(tenantName,numberofintermediates) ;
					}
					
					/*
					 * Store all the instances
					 */
					if (qName.equalsIgnoreCase(XML_ELT_VPMINSTANCE)) {
						String numberofinstances = attributes.getValue(XML_ATT_TOTAL_INSTANCES);
						ProductStatistics.logger.debug("Adding tenant[" + tenantName + "] with a number of instances [" + numberofinstances + "]");
						tenantTotalInstancesMap.put(tenantName,numberofinstances) ;
					}
					
					/*
					 * Store all the 3D shapes
					 */
					if (qName.equalsIgnoreCase(XML_ELT_VPMREPREFERENCE_3DSHAPE)) {
						String numberofreps = attributes.getValue(XML_ATT_TOTAL_3DSHAPES);
						ProductStatistics.logger.debug("Adding tenant[" + tenantName + "] with a number of 3DShapes [" + numberofreps + "]");
						tenantTotalRep3DShapesMap.put(tenantName,numberofreps) ;
					}
											
				}

				// All data comes from start-tag attributes, so end tags and text content are
				// deliberately ignored.
				public void endElement(String uri,String localName, String qName) throws SAXException{	

				}

				public void characters(char[] ch, int start, int length) throws SAXException{	    	
				}
			};

			// Runs synchronously, calling startElement for each opening tag in document order
			// before it returns.
			sp.parse(this._fileToTreat, handler);	    	

		}catch(Exception e){
			// Any parse or setup failure is passed on to the caller, so counts stored before the
			// failure are not taken as the file's results.
			throw new RuntimeException(e);
		}
	}	
	

	/**
	 * @return the tenantTotalRootsMap
	 */
	public Map<String, String> getTenantTotalRootsMap() {
		// Returns the internal map itself, so changes made by a caller also alter this parser's
		// results; the other getters work the same way.
		return tenantTotalRootsMap;
	}


	/**
	 * @return the tenantTotalLeavesMap
	 */
	public Map<String, String> getTenantTotalLeavesMap() {
		return tenantTotalLeavesMap;
	}


	/**
	 * @return the tenantTotalIntermediatesMap
	 */
	public Map<String, String> getTenantTotalIntermediatesMap() {
		return tenantTotalIntermediatesMap;
	}


	/**
	 * @return the tenantTotalInstancesMap
	 */
	public Map<String, String> getTenantTotalInstancesMap() {
		return tenantTotalInstancesMap;
	}


	/**
	 * @return the tenantTotalRep3DShapesMap
	 */
	public Map<String, String> getTenantTotalRep3DShapesMap() {
		return tenantTotalRep3DShapesMap;
	}
		
}
