package com.calrorix.android.utility;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Null-safe readers for Jackson trees. A missing or JSON null node reads as null (strings and
 * nodes) or as 0 / false (numbers and flags). Key paths are dot separated ("a.b.c"); a numeric
 * step picks an array element, and step "0" on a non-array node stands for that node itself (feeds
 * turned from XML give a single object where several would give an array).
 */
public final class NodeUtils {

    private NodeUtils() {
    }

    public static JsonNode nodeForKeyPath(JsonNode node, String keyPath) {
        if (node == null || keyPath == null) {
            return null;
        }
        JsonNode current = node;
        for (String key : keyPath.split("\\.")) {
            if (current == null || current.isNull() || current.isMissingNode()) {
                return null;
            }
            if (current.isArray() && isIndex(key)) {
                current = current.get(Integer.parseInt(key));
            } else if (current.has(key)) {
                current = current.get(key);
            } else if (!current.isArray() && "0".equals(key)) {
                // a single element where a list was expected
            } else {
                return null;
            }
        }
        return isAbsent(current) ? null : current;
    }

    public static String nodeToString(JsonNode node) {
        if (isAbsent(node)) {
            return null;
        }
        return node.isValueNode() ? node.asText() : node.toString();
    }

    public static String nodeToString(JsonNode node, String keyPath) {
        return nodeToString(nodeForKeyPath(node, keyPath));
    }

    public static long nodeToLong(JsonNode node) {
        return isAbsent(node) ? 0L : node.asLong();
    }

    public static int nodeToInt(JsonNode node) {
        return isAbsent(node) ? 0 : node.asInt();
    }

    public static float nodeToFloat(JsonNode node) {
        return isAbsent(node) ? 0f : (float) node.asDouble();
    }

    /** true for JSON true, for a non-zero number and for the text "true" or "1". */
    public static boolean nodeToBoolean(JsonNode node) {
        if (isAbsent(node)) {
            return false;
        }
        if (node.isTextual()) {
            String text = node.asText().trim();
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        return node.asBoolean();
    }

    /** The elements of an array node, a single node as a one-element list, nothing as an empty list. */
    public static List<JsonNode> nodeToList(JsonNode node) {
        if (isAbsent(node)) {
            return Collections.emptyList();
        }
        List<JsonNode> list = new ArrayList<>();
        if (node.isArray()) {
            for (JsonNode item : node) {
                list.add(item);
            }
        } else {
            list.add(node);
        }
        return list;
    }

    private static boolean isAbsent(JsonNode node) {
        return node == null || node.isNull() || node.isMissingNode();
    }

    private static boolean isIndex(String key) {
        if (key.isEmpty()) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
