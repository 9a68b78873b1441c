package com.zaltelio.tms.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON helpers for maps.
 */
public class JsonUtil {

	/**
	 * Shared, since a configured ObjectMapper may be used by many threads; the inclusion rule
	 * affects writing only.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.setSerializationInclusion(JsonInclude.Include.NON_NULL);

	private static final ObjectMapper MAPPER_WITH_NULL = new ObjectMapper();

	/**
	 * JSON of the map; null values are left out
	 */
	public static String convertMapToJsonString(Map<String, Object> map) throws Exception {
		return MAPPER.writeValueAsString(map);
	}

	/**
	 * JSON of the map with its null values
	 */
	public static String convertMapToJsonStringAddNull(Map<String, Object> map) throws Exception {
		return MAPPER_WITH_NULL.writeValueAsString(map);
	}

	/**
	 * JSON of the map, with its null values when addNull
	 */
	public static String convertStringMapToJsonString(Map<String, String> map, boolean addNull) throws Exception {
		return (addNull ? MAPPER_WITH_NULL : MAPPER).writeValueAsString(map);
	}

	/**
	 * the members of a JSON object as texts (empty for null or empty text)
	 */
	public static Map<String, String> getMapFromJson(String json) {
		Map<String, String> result = new HashMap<String, String>();
		if (json == null || json.trim().isEmpty()) {
			return result;
		}
		try {
			Map<String, Object> map = MAPPER.readValue(json, new TypeReference<Map<String, Object>>() {
			});
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				Object value = entry.getValue();
				// Values that are not text become their JSON text, e.g. {"a":1,"b":{"c":2}} gives
				// a = 1 and b = {"c":2}; a JSON null stays null.
				result.put(entry.getKey(), value == null ? null
						: (value instanceof String ? (String) value : MAPPER_WITH_NULL.writeValueAsString(value)));
			}
			return result;
		} catch (Exception e) {
			// Both invalid JSON and JSON that is not an object end here.
			throw new IllegalArgumentException("not a json object: " + json, e);
		}
	}

	/**
	 * replaces null members (also in nested objects) by ""; a null object is left as it is
	 */
	public static void overWriteNullToEmpty(JSONObject object) {
		if (object == null) {
			return;
		}
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.get(key);
			// JSON null is held as JSONObject.NULL, not as Java null. Arrays are not walked, so
			// nulls inside them stay.
			if (value == null || JSONObject.NULL.equals(value)) {
				// Replacing the value of an existing key does not change the key set, so the
				// running iteration goes on.
				object.put(key, "");
			} else if (value instanceof JSONObject) {
				overWriteNullToEmpty((JSONObject) value);
			}
		}
	}
}
