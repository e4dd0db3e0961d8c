// Stand-in for the host platform's vendored JSON tree node: handed on to Jackson's JsonNode.
package com.lanvebex.platform.ven.jackson.databind;

public class JsonNode {
    private final com.fasterxml.jackson.databind.JsonNode node;

    JsonNode(com.fasterxml.jackson.databind.JsonNode node) {
        this.node = node;
    }

    /** The member of an object, or null. */
    public JsonNode get(String name) {
        com.fasterxml.jackson.databind.JsonNode member = node.get(name);
        return member == null ? null : new JsonNode(member);
    }

    /** The element of an array, or null. */
    public JsonNode get(int index) {
        com.fasterxml.jackson.databind.JsonNode element = node.get(index);
        return element == null ? null : new JsonNode(element);
    }

    public int size() {
        return node.size();
    }

    /** The text of a string node, else null. */
    public String textValue() {
        return node.textValue();
    }

    @Override
    public String toString() {
        return node.toString();
    }
}
