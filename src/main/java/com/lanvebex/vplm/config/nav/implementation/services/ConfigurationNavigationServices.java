/*
 * Resolves the model and xRevision graph references named in configuration XML into access-status
 * lists, and checks whether instances tied to a product configuration carry frozen effectivity
 * criteria. Each lookup first runs as the current user and, if nothing is found, retries under a
 * pushed agent context. This lets a result tell readable ("ReadSuccess"), existing but unreadable
 * ("PAndOHidden") and missing ("DoesNotExist") objects apart. The XML entry points parse the
 * string, pick Context or XGraph elements through ConfigurationXMLServices, and hand each holder
 * to the private status helpers. getModelContextIdsFromXML can also reuse two caller-owned caches
 * across calls, and the working methods bracket their bodies with ConfigTrace.TraceIn/TraceOut on
 * one trace channel.
 */
package com.lanvebex.vplm.config.nav.implementation.services;

import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.ContextUtil;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.factory.ConfigFilterablesFactory;
import com.matrixone.jdom.Element;
import com.matrixone.jdom.input.SAXBuilder;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Path;
import matrix.db.PathQuery;
import matrix.db.PathQueryIterator;
import matrix.db.PathWithSelect;
import matrix.db.PathWithSelectList;
import matrix.util.StringList;

/**
 * Holds static helpers plus isAnyInstanceImpactedByProductConfigurationFrozen, which is an
 * instance method, so callers need an instance for that one check.
 */
public class ConfigurationNavigationServices {

	// Parseur XML sans résolution des entités externes
	private static SAXBuilder createSAXBuilder() {
		// A fresh builder is returned on each call, and each parse site calls this, so no parser
		// state is carried from one parse to the next.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// Besides dropping general and parameter entities, this keeps a DOCTYPE that names an
		// external DTD from making the parser load it.
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}
	
	/**
	 * The shorter overloads pass null for each trailing argument, which turns off the caches, the
	 * graph path shortcut and the reference map in the full version.
	 */
	public static Map<String,StringList> getModelContextIdsFromXML(Context context, String strXml, boolean returnPid) throws Exception {
		return getModelContextIdsFromXML(context, strXml, returnPid, null);
	}
	
	public static Map<String,StringList> getModelContextIdsFromXML(Context context, String strXml, boolean returnPid, Map<String,StringList> existenceCache) throws Exception {
		return getModelContextIdsFromXML(context, strXml, returnPid, existenceCache, null);
	}
	
	public static Map<String,StringList> getModelContextIdsFromXML(Context context, String strXml, boolean returnPid, Map<String,StringList> existenceCache, Map<String,StringList> strXmlCache) throws Exception {
		return getModelContextIdsFromXML(context, strXml, returnPid, existenceCache, strXmlCache, null);
	}
	
	public static Map<String,StringList> getModelContextIdsFromXML(Context context, String strXml, boolean returnPid, Map<String,StringList> existenceCache, Map<String,StringList> strXmlCache, String path) throws Exception {
		return getModelContextIdsFromXML(context, strXml, returnPid, existenceCache, strXmlCache, path, null);
	}
	
	/**
	 * Returns a map from holder name or graph PID to a three-item list [status, id, kind], where
	 * kind is isModel or isxRevision. existenceCache maps a holder name or graph PID to that list,
	 * and strXmlCache maps an XML string to the keys it produced last time; both are caller-owned
	 * and updated in place. refToLocalRefMap, when given, receives "type name revision" to graph
	 * PID for each resolved XGraph.
	 */
	public static Map<String,StringList> getModelContextIdsFromXML(Context context, String strXml, boolean returnPid, Map<String,StringList> existenceCache, Map<String,StringList> strXmlCache, String path, Map<String, String> refToLocalRefMap) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getModelContextIdsFromXML");
		
		try {
			// Model lookups select this attribute, so with returnPid false the second item of a
			// model's list is the object id and otherwise its physical id; graph entries always
			// carry physical ids.
			String selectAttr = "id";
			if(returnPid) {
				selectAttr = "physicalid";
			}
			
			Map<String,StringList> result = new HashMap<String,StringList>();
			
			// A null or empty XML returns an empty map even when path is set, because the graph
			// shortcut below is only reached inside this check.
			if(strXml != null && !strXml.isEmpty()) {
				boolean noCacheHit = false;
				// The cache shortcut needs both caches; with only existenceCache supplied, the XML
				// is still parsed each time but per-holder lookups are reused.
				if(strXmlCache == null || existenceCache == null) {
					noCacheHit = true;
				} else {
					StringList contextIDs = strXmlCache.get(strXml);
					if(contextIDs != null) {
						// Example: strXmlCache maps this XML to [A, B] and existenceCache holds A
						// but not B. A is copied into result, B sets noCacheHit, and the full pass
						// below runs, taking A from the cache again and querying only B.
						for(int i = 0; i < contextIDs.size(); i++) {
							String inID = (String) contextIDs.get(i);
							StringList outPair = existenceCache.get(inID);
							if(outPair != null) {
								result.put(inID, outPair);
							} else {
								noCacheHit = true; //si un miss est detecte, on passe en noCacheHit et on refait tout pour le strXml donne
							}
						}
					} else {
						noCacheHit = true;
					}
				}
				
				// Entered when a cache is absent, the XML was never recorded, or any recorded key
				// lost its existence entry.
				if(noCacheHit) {
					StringList newContextIDs = new StringList();
					boolean hasXGraph = false;
					// A non-empty path is taken as the PID of an xRevision graph and replaces
					// parsing, so the XML content is not read at all on this branch.
					if(path != null && !path.isEmpty()) { 
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Input with an xRevision graph");
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "graph PID : " + path);
						
						newContextIDs.add(path);
						if(existenceCache == null) {
							StringList pAndOStatus = getPAndOStatusOfxVersionGraph(context, path, selectAttr);
							result.put(path, pAndOStatus);
						} else {
							// With existenceCache given, a cached graph status is reused and a
							// fresh lookup is stored, so a graph PID is queried once for as long
							// as the caller keeps that cache.
							StringList outPair = existenceCache.get(path);
							if(outPair != null) {
								result.put(path, outPair);
							} else {
								StringList pAndOStatus = getPAndOStatusOfxVersionGraph(context, path, selectAttr);
								result.put(path, pAndOStatus);
								existenceCache.put(path, pAndOStatus);
							}
						}
					} else {
						// Only reached without a path; a parse failure goes to the catch below and
						// on to the caller.
						Element root_element = createSAXBuilder().build(new StringReader(strXml)).getRootElement();
						if(root_element != null ) {
							ConfigurationXMLServices cxs = new ConfigurationXMLServices();
							root_element.getNamespace();
							// Each Context element with non-empty HolderType and HolderName
							// becomes one model lookup keyed by HolderName. Elements missing
							// either attribute are skipped silently, and duplicate names overwrite
							// the same key.
							List list = cxs.getElementByName(context, root_element,"Context");
							if(list != null && !list.isEmpty()) {
								for(Iterator iterator = list.iterator(); iterator.hasNext();) {
									Element model_context_tag = (Element) iterator.next();
									if(model_context_tag != null) {
										String holderType = model_context_tag.getAttributeValue("HolderType");
										String holderName = model_context_tag.getAttributeValue("HolderName");
										if((holderType != null && !holderType.isEmpty()) && (holderName != null && !holderName.isEmpty())) {
											ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "holderType : " + holderType);
											ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "holderName : " + holderName);
											
											// Added before the lookup, so the key list later
											// stored in strXmlCache follows document order and
											// keeps duplicate names.
											newContextIDs.add(holderName);
											if(existenceCache == null) {
												StringList pAndOStatus = getPAndOStatusOfModel(context, holderName, holderType, selectAttr);
												result.put(holderName, pAndOStatus);
											} else {
												StringList outPair = existenceCache.get(holderName);
												if(outPair != null) {
													result.put(holderName, outPair);
												} else {
													StringList pAndOStatus = getPAndOStatusOfModel(context, holderName, holderType, selectAttr);
													result.put(holderName, pAndOStatus);
													existenceCache.put(holderName, pAndOStatus);
												}
											}
										}
									}
								}
							}
							
							// XGraph elements need type, name and revision. Each one is resolved
							// to the physical id of that exact object, and a missing object aborts
							// the whole call with an exception.
							list = cxs.getElementByName(context, root_element,"XGraph");
							Map<String, String> pidToLocalRefMap = new HashMap<String, String>();
							if(list != null && !list.isEmpty()) {
								Set<String> localRefPIDSet = new HashSet<String>();
								for(Iterator iterator = list.iterator(); iterator.hasNext();) {
									Element xgraph_context_tag = (Element) iterator.next();
									if(xgraph_context_tag != null) {
										String holderType = xgraph_context_tag.getAttributeValue("HolderType");
										String holderName = xgraph_context_tag.getAttributeValue("HolderName");
										String holderRevision = xgraph_context_tag.getAttributeValue("HolderRevision");
										if((holderType != null && !holderType.isEmpty()) &&
												(holderName != null && !holderName.isEmpty()) &&
												(holderRevision != null && !holderRevision.isEmpty())) {
											
											ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "holderType     : " + holderType);
											ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "holderName     : " + holderName);
											ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "holderRevision : " + holderRevision);
											
											// The $1..$4 values are passed as separate arguments
											// rather than joined into the command text, and the
											// query selects the physical id of the object matching
											// type, name and revision.
											String query = "temp query bus $1 $2 $3 select $4";
											query = MqlUtil.mqlCommand(context, query, true, new String[] {holderType, holderName, holderRevision, "physicalid"});
											
											// The selected value appears after '=' in the command
											// output, so an output with no '=' is treated as no
											// matching object.
											if(query.indexOf("=") < 0) {
												String errMsg = "The reference " + holderType + " " + holderName + " " + holderRevision + " does not exist";
												ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", errMsg);
												ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
												throw new Exception(errMsg);
											}
											
											// Skips the '=' and the one character after it; for an
											// output ending in "physicalid = P1" this yields "P1".
											String localRefPID = query.substring(query.indexOf("=") + 2);
											ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "localRefPID    : " + localRefPID);
											
											localRefPIDSet.add(localRefPID);
											// Keeps the "type name revision" text for each PID, so
											// navigateToxRevisionGraphs can report the graph PID
											// against the reference as written in the XML.
											pidToLocalRefMap.put(localRefPID, "" + holderType + " " + holderName + " " + holderRevision);
										}
									}
								}
								
								// Set only when at least one XGraph element yielded a PID, so an
								// XML whose XGraph elements all lack an attribute is still handled
								// as Context-only.
								hasXGraph = !localRefPIDSet.isEmpty();
								//Navigation vers les xgraphs
								navigateToxRevisionGraphs(context, localRefPIDSet, result, pidToLocalRefMap, refToLocalRefMap);
							}
						}
					}
					
					// Only the path or the Context holder names are recorded, never XGraph
					// results, so an XML with XGraph entries is not stored and is resolved on
					// every call.
					if(strXmlCache != null && newContextIDs.size() > 0 && !hasXGraph) {
						strXmlCache.put(strXml, newContextIDs);
					}
				}
			}
			
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return result;
		}
		catch(Exception ex) {
			// Closes the trace level before rethrowing, passing the same exception on to the
			// caller.
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw ex;
		}
	}
	
	/**
	 * Maps each local reference PID to the graph reached through its xRevisionContext relationship
	 * and adds [status, graphPID, "isxRevision"] to result under the graph PID. localRefPIDSet is
	 * consumed: found PIDs are removed, and anything left after the agent pass triggers an
	 * exception listing those PIDs.
	 */
	private static void navigateToxRevisionGraphs(Context context, Set<String> localRefPIDSet, Map<String,StringList> result, Map<String, String> pidToLocalRefMap, Map<String, String> refToLocalRefMap) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "navigateToxRevisionGraphs");
		
		if(localRefPIDSet.size() > 0) {
			StringList listPID = StringList.create(localRefPIDSet);
			StringList selectStrList = new StringList();
			selectStrList.add("physicalid");
			// Follows the outgoing xRevisionContext relationship; an entry counts as found only if
			// the reference PID, graph PID and graph type are all non-empty.
			selectStrList.add("from[xRevisionContext].to.physicalid");
			selectStrList.add("from[xRevisionContext].to.type");
			
			// Essayer d'abord avec le contexte du user
			BusinessObjectWithSelectList busObjList = BusinessObject.getSelectBusinessObjectData(context, listPID, selectStrList, false);
			// Found PIDs are removed from the set while the loop runs over the returned list, not
			// the set, so the set ends up holding only the references the user could not resolve.
			for(int i = 0, size = busObjList.size(); i < size; i++) {
				BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) busObjList.getElement(i);
				String localRefPID = busObj.getSelectData("physicalid");
				String graphPID = busObj.getSelectData("from[xRevisionContext].to.physicalid");
				String type = busObj.getSelectData("from[xRevisionContext].to.type");
				if(localRefPID != null && !localRefPID.isEmpty() && graphPID != null && !graphPID.isEmpty() && type != null && !type.isEmpty()) {
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "xRevision graph PID " + graphPID + " found in the database for the current user");
					
					StringList graphAccessStatus = new StringList();
					graphAccessStatus.add("ReadSuccess");
					graphAccessStatus.add(graphPID);
					graphAccessStatus.add("isxRevision");
					result.put(graphPID, graphAccessStatus);
					
					localRefPIDSet.remove(localRefPID);
					
					if(refToLocalRefMap != null) {
						String ref = pidToLocalRefMap.get(localRefPID);
						if(ref != null && !ref.isEmpty()) {
							// Several references can lead to the same graph; result then holds one
							// entry for that graph, while refToLocalRefMap keeps one entry per
							// reference.
							refToLocalRefMap.put(ref, graphPID);
						}
					}
				}
			}
			
			// Only references the user could not resolve are retried; if all resolved, the agent
			// context is never pushed.
			if(localRefPIDSet.size() > 0) {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", localRefPIDSet.size() + " xRevision graphs were not found by the current user");
				
				// Essayer ensuite avec le contexte de l'agent
				try {
					// Switches to the agent context, and the popContext in the finally block
					// restores the caller's user for later queries. Graphs found here are marked
					// PAndOHidden because they exist but the user cannot read them.
					ContextUtil.pushContext(context, null, null, null);
					
					String[] arrayPID = new String[localRefPIDSet.size()];
					int j = 0;
					for(String localRefPID : localRefPIDSet) {
						arrayPID[j] = localRefPID;
						j++;
					}
					
					selectStrList = new StringList();
					selectStrList.add("physicalid");
					selectStrList.add("from[xRevisionContext].to.physicalid");
					selectStrList.add("from[xRevisionContext].to.type");
					
					busObjList = BusinessObject.getSelectBusinessObjectData(context, arrayPID, selectStrList, false);
					for(int i = 0, size = busObjList.size(); i < size; i++) {
						BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) busObjList.getElement(i);
						String localRefPID = busObj.getSelectData("physicalid");
						String graphPID = busObj.getSelectData("from[xRevisionContext].to.physicalid");
						String type = busObj.getSelectData("from[xRevisionContext].to.type");
						if(localRefPID != null && !localRefPID.isEmpty() && graphPID != null && !graphPID.isEmpty() && type != null && !type.isEmpty()) {
							ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "xRevision graph PID " + graphPID + " found in the database for user agent");
							
							StringList graphAccessStatus = new StringList();
							graphAccessStatus.add("PAndOHidden");
							graphAccessStatus.add(graphPID);
							graphAccessStatus.add("isxRevision");
							result.put(graphPID, graphAccessStatus);
							
							localRefPIDSet.remove(localRefPID);
							
							if(refToLocalRefMap != null) {
								String ref = pidToLocalRefMap.get(localRefPID);
								if(ref != null && !ref.isEmpty()) {
									refToLocalRefMap.put(ref, graphPID);
								}
							}
						}
					}
				} catch(Exception e) {
					// echec sous l'agent ignore, les references restantes sont traitees ci-dessous
				} finally {
					ContextUtil.popContext(context);
				}
				
				// References still in the set were found by neither pass, which includes the case
				// where the agent pass failed. The method then throws, and result keeps the graph
				// entries added before the throw.
				if(localRefPIDSet.size() > 0) {
					String errMsg = "The next references do not have xRevision graphs : " + localRefPIDSet;
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", errMsg);
					ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
					throw new Exception(errMsg);
				}
			}
		}
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
	}
	
	/**
	 * Same Context parsing as getModelContextIdsFromXML without caches, path or XGraph handling,
	 * so every call queries each Context holder afresh.
	 */
	public static Map<String,StringList> getModelContextIdsAndNamesFromXML(Context context, String strXml, boolean returnPid) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getModelContextIdsAndNamesFromXML");
		
		try {
			String selectAttr = "id";
			if(returnPid) {
				selectAttr = "physicalid";
			}
			
			Map<String,StringList> result = new HashMap<String,StringList>();
			
			if(strXml != null && !strXml.isEmpty()) {
				Element root_element = createSAXBuilder().build(new StringReader(strXml)).getRootElement();
				if(root_element != null ) {
					ConfigurationXMLServices cxs = new ConfigurationXMLServices();
					root_element.getNamespace();
					List list = cxs.getElementByName(context, root_element,"Context");
					if(list != null && !list.isEmpty()) {
						for(Iterator iterator = list.iterator(); iterator.hasNext();) {
							Element model_context_tag = (Element) iterator.next();
							if(model_context_tag != null) {
								String holderType = model_context_tag.getAttributeValue("HolderType");
								String holderName = model_context_tag.getAttributeValue("HolderName");
								if((holderType != null && !holderType.isEmpty()) && (holderName != null && !holderName.isEmpty())) {
									StringList pAndOStatus = getPAndOStatusOfModel(context, holderName, holderType, selectAttr);
									result.put(holderName, pAndOStatus);
								}
							}
						}
					}
				}
			}
			
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return result;
		}
		catch(Exception ex) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw ex;
		}
	}
	
	public static HashMap<String,String> getModelNamesFromXML(Context context, String strXml) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getModelNamesFromXML");
		
		try {
			HashMap<String,String> result = new HashMap<String,String>();
			
			if(strXml != null && !strXml.isEmpty()) {
				Element root_element = createSAXBuilder().build(new StringReader(strXml)).getRootElement();
				if(root_element != null ) {
					ConfigurationXMLServices cxs = new ConfigurationXMLServices();
					root_element.getNamespace();
					List list = cxs.getElementByName(context, root_element,"Context");
					if(list != null && !list.isEmpty()) {
						for(Iterator iterator = list.iterator(); iterator.hasNext();) {
							Element model_context_tag = (Element) iterator.next();
							if(model_context_tag != null) {
								String holderType = model_context_tag.getAttributeValue("HolderType");
								String holderName = model_context_tag.getAttributeValue("HolderName");
								// Deduplicates by name: the first Context element with a given
								// HolderName triggers the lookup and later ones are skipped.
								// Unlike the other readers, HolderType is not checked here.
								if((holderName != null && !holderName.isEmpty()) && (result.get(holderName) == null)) {
									ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "    not in the return list yet, adding name : " + holderName);
									// Element 0 of the status list is the access status, so each
									// name maps to the string ReadSuccess, PAndOHidden or
									// DoesNotExist.
									String holderPID = (String) getPAndOStatusOfModel(context, holderName, holderType, "physicalid").get(0);
									result.put(holderName, holderPID);
								}
							}
						}
					}
				}
			}
			
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return result;
		}
		catch(Exception ex) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw ex;
		}
	}
	
	/**
	 * Checks existence by delegating with checkExists true; the trace opens two levels because the
	 * delegate opens its own.
	 */
	public static HashMap<String,String> getModelNameFromDicoXML(Context context, String strXml) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getModelNameFromDicoXML");
		
		HashMap<String,String> result = getModelNameFromDicoXML(context, strXml, true);
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return result;
	}
	
	/**
	 * Reads only the root element's Name attribute and looks it up with the fixed type Model, so
	 * the map has at most one entry.
	 */
	public static HashMap<String,String> getModelNameFromDicoXML(Context context, String strXml, boolean checkExists) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getModelNameFromDicoXML");
		
		try {
			HashMap<String,String> result = new HashMap<String,String>();
			
			if(strXml != null && !strXml.isEmpty()) {
				Element dictionary_tag = createSAXBuilder().build(new StringReader(strXml)).getRootElement();
				if(dictionary_tag != null) {
					String name = dictionary_tag.getAttributeValue("Name");
					if(name != null && !name.isEmpty()) {
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "found dictionary name : " + name);
						if(checkExists) {
							// As in getModelNamesFromXML, element 0 is the status string, so the
							// name maps to ReadSuccess, PAndOHidden or DoesNotExist.
							String pid = (String) getPAndOStatusOfModel(context, name, "Model", "physicalid").get(0);
							result.put(name, pid);
						} else {
							// With checkExists false, no database call is made and the name maps
							// to the marker "NoCheck".
							result.put(name, "NoCheck");
						}
					}
				}
			}
			
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return result;
		}
		catch(Exception ex) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw ex;
		}
	}
	
	/**
	 * Returns [status, id, "isModel"], where id is the selectAttr value of the match. Objects are
	 * searched by the given type and name; the first pass runs as the current user, and only a
	 * DoesNotExist outcome leads to the agent pass.
	 */
	private static StringList getPAndOStatusOfModel(Context context, String modelName, String type, String selectAttr) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getPAndOStatusOfModel");
		
		String pAndOStatus = "DoesNotExist";
		String pidOrId = "";
		
		//Verifier l'existence du modele pour l'utilisateur courant
		MapList modelList = DomainObject.findObjects(context, type, modelName, "", "*", "*", null, true, new StringList(selectAttr));
		// When several objects match, each one overwrites pidOrId, so the value from the last map
		// in the list is returned.
		if(modelList != null && !modelList.isEmpty()) {
			for(Iterator iterator = modelList.iterator(); iterator.hasNext();) {
				Map model = (Map) iterator.next();
				if(model != null && !model.isEmpty()) {
					pidOrId = (String) model.get(selectAttr);
					if(pidOrId != null && !pidOrId.isEmpty()) {
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Model named " + modelName + " found in the database for the current user");
						pAndOStatus = "ReadSuccess";
					}
				}
			}
		}
		
		if(pAndOStatus.equals("DoesNotExist")) {
			//Verifier l'existence du modele pour Super Agent en cas d'echec
			try {
				// Pushes the agent context, and the finally block pops it so the caller's user is
				// restored even if the search fails. A hit here means the model exists but is
				// hidden from the current user.
				ContextUtil.pushContext(context, null, null, null);
				modelList = DomainObject.findObjects(context, type, modelName, "", "*", "*", null, true, new StringList(selectAttr));
				if(modelList != null && !modelList.isEmpty()) {
					for(Iterator iterator = modelList.iterator(); iterator.hasNext();) {
						Map model = (Map) iterator.next();
						if(model != null && !model.isEmpty()) {
							pidOrId = (String) model.get(selectAttr);
							if(pidOrId != null && !pidOrId.isEmpty()) {
								ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Model named " + modelName + " found in the database for Super Agent, this Model is not accessible for the current user");
								pAndOStatus = "PAndOHidden";
							}
						}
					}
				}
			}
			catch(Exception ex) {
				// echec sous Super Agent ignore, le statut reste inchange
			}
			finally {
				ContextUtil.popContext(context);
			}
		}
		
		if(pAndOStatus.equals("DoesNotExist")) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Model named " + modelName + " does not exist");
		}
		
		// With no matches in either pass, callers get ["DoesNotExist", "", "isModel"].
		StringList result = new StringList();
		result.add(pAndOStatus);
		result.add(pidOrId);
		result.add("isModel");
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return result;
	}
	
	/**
	 * Checks whether the object with this physical id can be read, first as the current user and
	 * then under the agent context. Returns [status, graphPID, "isxRevision"], where the second
	 * item is the PID passed in.
	 */
	private static StringList getPAndOStatusOfxVersionGraph(Context context, String graphPID, String selectAttr) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "getPAndOStatusOfxVersionGraph");
		
		String pAndOStatus = "DoesNotExist";
		String pidOrId = "";
		
		//Verification de l'existence du graphe pour l'utilisateur courant
		String[] graphPIDArray = new String[] {graphPID};
		StringList selectStrList = new StringList();
		selectStrList.add("physicalid");
		selectStrList.add("type");
		// An entry counts as found only when both physicalid and type come back non-empty.
		BusinessObjectWithSelectList busObjList = BusinessObject.getSelectBusinessObjectData(context, graphPIDArray, selectStrList, false);
		for(int i = 0, size = busObjList.size(); i < size; i++) {
			BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) busObjList.getElement(i);
			String pid = busObj.getSelectData("physicalid");
			String type = busObj.getSelectData("type");
			if(pid != null && !pid.isEmpty() && type != null && !type.isEmpty()) {
				ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "xRevision graph PID " + graphPID + " found in the database for the current user");
				pAndOStatus = "ReadSuccess";
			}
		}
		
		if(pAndOStatus.equals("DoesNotExist")) {
			//Verification de l'existence du graphe pour Super Agent en cas d'echec
			try {
				// Same push/pop pairing as in getPAndOStatusOfModel; a failure here is swallowed
				// and the status stays DoesNotExist.
				ContextUtil.pushContext(context, null, null, null);
				busObjList = BusinessObject.getSelectBusinessObjectData(context, graphPIDArray, selectStrList, false);
				for(int i = 0, size = busObjList.size(); i < size; i++) {
					BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) busObjList.getElement(i);
					String pid = busObj.getSelectData("physicalid");
					String type = busObj.getSelectData("type");
					if(pid != null && !pid.isEmpty() && type != null && !type.isEmpty()) {
						ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "xRevision graph PID " + graphPID + " found in the database for Super Agent, this xRevision graph is not accessible for the current user");
						pAndOStatus = "PAndOHidden";
					}
				}
			}
			catch(Exception ex) {
				// echec sous Super Agent ignore, le statut reste inchange
			}
			finally {
				ContextUtil.popContext(context);
			}
		}
		
		if(pAndOStatus.equals("DoesNotExist")) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "xRevision graph PID " + graphPID + " does not exist");
		}
		
		StringList result = new StringList();
		result.add(pAndOStatus);
		result.add(graphPID);
		result.add("isxRevision");
		
		ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
		return result;
	}
	
	/**
	 * Answers whether any instance linked to the given product configuration PID has frozen
	 * criteria in its effectivities. It runs in two stages: a path query finds the owners of Role
	 * 335 paths ending at the configuration, then those owners' paths with Role 336 give the
	 * instance PIDs.
	 */
	public boolean isAnyInstanceImpactedByProductConfigurationFrozen(Context context, String productConfigurationPid) throws Exception {
		ConfigTrace.TraceIn("CFG_NAVSERVICES_TRACES", "isAnyInstanceImpactedByProductConfigurationFrozen");
		ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Querying");
		// A null PID throws NullPointerException here, after TraceIn but before any query is
		// built.
		Objects.requireNonNull(productConfigurationPid);

		PathQuery query = new PathQuery();
		query.setVaultPattern("*");
		query.setPathType("SemanticRelation");
		query.setWhereExpression("attribute[Role]==335");
		// Restricts the query to paths ending with any of the listed PIDs, here only the product
		// configuration PID.
		query.setCriterion(PathQuery.QueryKind.ENDS_WITH_ANY, Arrays.asList(new String[] {productConfigurationPid}));

		// For each matching path, this select reads the ids of the SemanticRelation paths held by
		// that path's owner, which feed the second stage.
		StringList selects = new StringList("owner.paths[SemanticRelation].path.id");
		PathQueryIterator it = null;

		List<String> instancesPID = new ArrayList<>();
		List<String> allPath = new ArrayList<>();

		try {
			// Each returned path adds one owner-path id; duplicates are kept, so the same path id
			// can be requested more than once below.
			it = query.getIterator(context, selects, (short)60, null, false);
			while(it.hasNext()) {
				PathWithSelect p = (PathWithSelect) it.next();
				String id = p.getSelectData("owner.paths[SemanticRelation].path.id");
				allPath.add(id);
			}
		} catch (Exception e) {
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			throw e;
		} finally {
			// The iterator and the query are closed on both normal and failing exits.
			if(null != it)
				it.close();
			query.close(context);
		}

		// With no owner paths there is nothing to inspect, so the method returns false without
		// calling the filterables factory.
		if(allPath.isEmpty()) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "No path found");
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return false;
		}

		StringList stringListSel= new StringList();
		stringListSel.add("attribute[Role]");
		stringListSel.add("element[0].physicalid");
		// Reads Role and the physical id of element 0 for all collected paths in one call.
		PathWithSelectList pwsl = Path.getSelectPathData(context, allPath.toArray(new String[allPath.size()]), stringListSel, false);

		for(Object p : pwsl) {
			PathWithSelect pws = (PathWithSelect)p;
			StringList role = pws.getSelectDataList("attribute[Role]");
			StringList ids = pws.getSelectDataList("element[0].physicalid");
			// Role and ids are read as parallel lists. For each index whose Role is 336, the
			// element-0 id at the same index is taken as an instance PID; on a numeric string the
			// case-insensitive comparison acts as plain equality.
			for(int i = 0; i < role.size(); i++) {
				if("336".equalsIgnoreCase((String)role.get(i))) {
					String id =  (String)ids.get(i);
					ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Instance found PID: " + id);
					instancesPID.add(id);
				}
			}
		}

		if(instancesPID.isEmpty()) {
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "No impacted instances found");
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return false;
		}
		else {
			// Builds one filterables list from all instance PIDs and returns true if any of them
			// has frozen criteria present in its effectivities.
			boolean isAnyFrozen = ConfigFilterablesFactory.getConfigFilterablesFactory(context).createListOfFilterablesFromPIDs(context, instancesPID).hasAnyFrozenCriteriaPresenceInEffectivities(context);
			ConfigTrace.Trace("CFG_NAVSERVICES_TRACES", "Any instance frozen? " + isAnyFrozen);
			ConfigTrace.TraceOut("CFG_NAVSERVICES_TRACES");
			return isAnyFrozen;
		}
	}
}
