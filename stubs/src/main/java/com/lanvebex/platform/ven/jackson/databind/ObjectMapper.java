// Stand-in for the host platform's vendored JSON mapper: reads a JSON tree, handed on to jakarta.json.
package com.lanvebex.platform.ven.jackson.databind;

import jakarta.json.Json;
import jakarta.json.JsonReader;

import java.io.IOException;
import java.io.StringReader;

public class ObjectMapper {
    public JsonNode readTree(String content) throws IOException {
        try (JsonReader reader = Json.createReader(new StringReader(content))) {
            return new JsonNode(reader.readValue());
        } catch (jakarta.json.JsonException e) {
            throw new IOException(e);
        }
    }
}
