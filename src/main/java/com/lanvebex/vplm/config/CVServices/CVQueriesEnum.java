/*
 * Holds the JSON request bodies for CloudView as fixed text, one per enum constant. Each body
 * keeps bare angle-bracket placeholders such as <PIDs>, <REL_TYPES>, <ATTRIBUTES> or
 * <ObjectPhysicalid>, which a caller must replace before the text is valid JSON. The first five
 * constants share one shape: input_physical_ids, a primitives list whose navigation steps carry
 * ids, an attributes list, an IMPLEMENT_LINK pattern naming those step ids in order, the
 * returnMatches flag, version 3.0 and a label. The last two are an expand batch wrapper and a
 * single expand entry.
 */
package com.lanvebex.vplm.config.CVServices;

/**
 * 
 * Enumerator containing CloudView query for Search
 *
 */
 public enum CVQueriesEnum {

	
	/*
	 * Query to navigate in referenced element query definition
	 */
	NAV_MODEL_TO_REFS_TO_INSTANCES_ER("   {\n"
			
			+ "      \"input_physical_ids\":[ <PIDs> ],\n"
			
			+ "      \"primitives\":[\n"
			
			+ "      {\n"
			
			+ "         \"navigate_from_rel\": {\n"
			
			+ "            \"id\":1,\n"
			
			+ "            \"filter\": {\n"
			
			+ "            \"rel_type\": \"Configuration Context\"\n"
			
			+ "            }\n"
			
			+ "         },\n"
			
			+ "         \"navigate_to_rel\": {\n"
			
			+ "            \"id\":2,\n"
			
			+ "            \"mode\": \"stop_at_rel\",\n"
			
			+ "            \"filter\": {\n"
			
			+ "               \"rel_type\": [ <REL_TYPES> ]\n"
			
			+ "            }\n"
			
			+ "         }\n"
			
			+ "      }\n"
			
			+ "      ],\n"
			
			+ "      \"attributes\":[ <ATTRIBUTES> ],\n"
			
			+ "      \"patterns\":{\n"
			
			+ "         \"IMPLEMENT_LINK\":[\n"
			
			+ "            { \"id\": 1 },\n"
			
			+ "            { \"id\": 2 }\n"
			
			+ "         ]\n"
			
			+ "      },\n"
			
			+ "      \"flags\":[\"returnMatches\"],\n"
			
			+ "      \"version\":3.0,\n"
			
			+ "      \"label\":\"ConfigCloudViewServicesNavigate\"\n"
			
			+ "   }\n"),
	
	
	/**
	 * Chains three steps: from semantic relations with role "333" in "ends" mode, then from the
	 * relation, then to relations of the given types, stopping at the relation; the pattern lists
	 * ids 1, 2 and 3 so all three steps must match in sequence.
	 */
	NAV_MODEL_TO_REFS_TO_INSTANCES_IRPC("{\n"
			
			+ "   \"input_physical_ids\":[ <PIDs> ],\n"
			
			+ "   \"primitives\":[\n"
			
			+ "      {\n"
			
			+ "         \"navigate_from_sr\":{\n"
			
			+ "            \"id\":1,\n"
			
			+ "            \"mode\": \"ends\",\n"
			
			+ "            \"filter\":{\n"
			
			+ "            \"role\": [\"333\"]\n"
			
			+ "            }\n"
			
			+ "         },\n"
			
			+ "         \"navigate_from_rel\":{\n"
			
			+ "            \"id\":2\n"
			
			+ "         },\n"
			
			+ "         \"navigate_to_rel\":{\n"
			
			+ "            \"id\":3,\n"
			
			+ "            \"mode\": \"stop_at_rel\",\n"
			
			+ "            \"filter\": {\n"
			
			+ "               \"rel_type\": [ <REL_TYPES> ]\n"
			
			+ "            }\n"
			
			+ "         }\n"
			
			+ "      }\n"
			
			+ "   ],\n"
			
			+ "   \"attributes\":[ <ATTRIBUTES> ],\n"
			
			+ "   \"patterns\":{\n"
			
			+ "     \"IMPLEMENT_LINK\":[\n"
			
			+ "         { \"id\": 1  },\n"
			
			+ "         { \"id\": 2  },\n"
			
			+ "         { \"id\": 3  }\n"
			
			+ "     ]\n"
			
			+ "   },\n"
			
			+ "   \"flags\":[\"returnMatches\"],\n"
			
			+ "   \"version\":3.0,\n"
			
			+ "   \"label\":\"ConfigCloudViewServicesNavigate\"\n"
			
			+ "}\n"),
	
	
	/**
	 * Runs only the role "333" step, and its attributes are fixed to type and physicalid, so
	 * <PIDs> is the only placeholder to fill.
	 */
	NAV_MODEL_TO_CONFIG_CONTEXT_IRPC("{\n"
			
			+ " \"input_physical_ids\":[<PIDs>],\n"
			
			+ " \"primitives\":[\n"
			
			+ "    {\n"
			
			+ "       \"navigate_from_sr\":{\n"
			
			+ "       \"id\":1,\n"
			
			+ "       \"mode\": \"ends\",\n"
			
			+ "       \"filter\":\n"
			
			+ "          {\n"
			
			+ "             \"role\": [\"333\"]\n"
			
			+ "          }\n"
			
			+ "        }\n"
			
			+ "     }\n"
			
			+ " ],\n"
			
			+ " \"attributes\":[\"type\", \"physicalid\"],\n"
			
			+ " \"patterns\":{\n"
			
			+ " \"IMPLEMENT_LINK\":[\n"
			
			+ "        { \"id\": 1  }\n"
			
			+ "     ]\n"
			
			+ " },\n"
			
			+ " \"flags\":[\"returnMatches\"],\n"
			
			+ " \"version\":3.0,\n"
			
			+ " \"label\":\"ConfigCloudViewServicesNavigate\"\n"
			
			+ "   }\n"),
	
	
	/**
	 * Navigates from relations of type VPLMrel/PLMConnection/V_Owner; the tab characters inside
	 * the text are JSON whitespace and do not change the request; only <PIDs> needs replacing.
	 */
	NAV_CONFIG_CONTEXT_TO_REFERENCE_IRPC("{\n"
			
			+ "     \"input_physical_ids\":[<PIDs>],\n"
			
			+ "     \"primitives\":[\n"
			
			+ "        {\n"
			
			+ "            \"navigate_from_rel\":{\n"
			
			+ "\t  \"id\":1,\n"
			
			+ "\t  \"filter\":{\n"
			
			+ "\t  \"rel_type\": [\n"
			
			+ "                    \"VPLMrel/PLMConnection/V_Owner\"\n"
			
			+ "                  ]\n"
			
			+ "                }\n"
			
			+ "          }\n"
			
			+ "     }\n"
			
			+ "  ],\n"
			
			+ "  \"attributes\":[\"type\",\"physicalid\"],\n"
			
			+ "  \"patterns\":{\n"
			
			+ "  \"IMPLEMENT_LINK\":[\n"
			
			+ "     { \"id\": 1  }\n"
			
			+ "     ]\n"
			
			+ "     },\n"
			
			+ "     \"flags\":[\"returnMatches\"],\n"
			
			+ "     \"version\":3.0,\n"
			
			+ "     \"label\":\"ConfigCloudViewServicesNavigate\"\n"
			
			+ "}\n"),
	
	
	/**
	 * Single step from "Configuration Context" relations with fixed attributes; here rel_type is
	 * an array, whereas the first constant gives the same type as a plain string.
	 */
	NAV_MODEL_TO_PARTS_ER("{\n"
			
			+ " \"input_physical_ids\":[<PIDs>],\n"
			
			+ " \"primitives\":[\n"
			
			+ "     {\n"
			
			+ "          \"navigate_from_rel\":{\n"
			
			+ "          \"id\":1,\n"
			
			+ "          \"filter\":{\n"
			
			+ "              \"rel_type\": [\"Configuration Context\"]\n"
			
			+ "              }\n"
			
			+ "          }\n"
			
			+ "     }\n"
			
			+ " ],\n"
			
			+ " \"attributes\":[\"type\",\"physicalid\"],\n"
			
			+ " \"patterns\":{\n"
			
			+ "     \"IMPLEMENT_LINK\":[\n"
			
			+ "           { \"id\": 1  }\n"
			
			+ "      ]\n"
			
			+ " },\n"
			
			+ " \"flags\":[\"returnMatches\"],\n"
			
			+ " \"version\":3.0,\n"
			
			+ " \"label\":\"ConfigCloudViewServicesNavigate\"\n"
			
			+ "}\n"),
	
	
	/**
	 * Placeholders are not wrapped in quotes, so the text put in <RootObjectsToExpand> and
	 * <Attributes> must already be valid JSON list content, for example quoted names separated by
	 * commas.
	 */
	EXPAND_QUERY("{\n"
			
			+ " \"batch\": {\n"
			
			+ "        \"expands\": [<RootObjectsToExpand>]\n"
			
			+ "    },\n" + "    \"outputs\": {\n"
			
			+ "        \"select_relation\": [<Attributes>]\n"
			
			+ "    }\n" + "}\n"),
	
	
	/**
	 * <ObjectPhysicalid> appears twice, as the root and as the only element of the prefix path, so
	 * both must be replaced with the same quoted id; <ExpandLabel> and <RelationshipTypes> must
	 * also carry their own quotes.
	 */
	EXPAND_QUERY_OBJECT_JSON("{\n" + " \"label\": <ExpandLabel>,\n"
			
			+ "       \"root\": { \"physical_id\": <ObjectPhysicalid>},\n" + "       \"graph\": {\n"
			
			+ "           \"descending_condition_relation\": {\n"
			
			+ "               \"uql\": <RelationshipTypes>\n" + "           }\n" + "       },\n"
			
			+ "       \"filter\": {\n" + "           \"all\": 1\n" + "       },\n"
			
			+ "       \"aggregation_processors\": [\n" + "           {\n"
			
			+ "               \"truncate\": {\n" + "                   \"max_distance_from_prefix\": 1,\n"
			
			+ "                   \"prefix_filter\": {\n" + "                       \"prefix_path\": [\n"
			
			+ "                           {\n"
			
			+ "                               \"physical_id_path\": [<ObjectPhysicalid>]\n"
			
			+ "                           }\n" + "                       ]\n" + "                   }\n"
			
			+ "               }\n" + "           }\n" + "       ]\n" + "}\n");
	
	/**
	 * Stores the template text unchanged; no placeholder is checked or filled here.
	 */
	CVQueriesEnum(String query) { this.query = query; }

	/**
	 * Read directly by callers as the template string; it is final, so a caller must copy it
	 * before substituting.
	 */
	public final String query;

}
