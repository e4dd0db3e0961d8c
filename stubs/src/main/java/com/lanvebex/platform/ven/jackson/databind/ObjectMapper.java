// Stand-in for the host platform's vendored JSON mapper: reads a JSON tree, handed on to Jackson's ObjectMapper.
package com.lanvebex.platform.ven.jackson.databind;

import java.io.IOException;

public class ObjectMapper {
    private final com.fasterxml.jackson.databind.ObjectMapper mapper = new com.fasterxml.jackson.databind.ObjectMapper();

    public JsonNode readTree(String content) throws IOException {
        return new JsonNode(mapper.readTree(content));
    }
}
