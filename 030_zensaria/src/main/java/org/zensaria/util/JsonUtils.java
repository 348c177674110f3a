package org.zensaria.util;

import java.util.Map;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

/**
 * JSON reading helpers.
 */
public class JsonUtils {

	/**
	 * Parses a JSON object into maps, lists, strings, booleans and numbers; whole numbers come back
	 * as Long, others as Double.
	 */
	public static Map<String, Object> parseJson(String json) {
		return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
				.fromJson(json, new TypeToken<Map<String, Object>>() {
				}.getType());
	}

	/**
	 * @return the member as text, or null when it is missing or JSON null
	 */
	public static String getStringFromJson(JsonObject json, String name) {
		JsonElement element = json != null ? json.get(name) : null;
		if (element == null || element.isJsonNull()) {
			return null;
		}
		return element.isJsonPrimitive() ? element.getAsString() : element.toString();
	}

	/**
	 * @return the member as a number, or null when it is missing, JSON null or not a number
	 */
	public static Integer getIntegerFromJson(JsonObject json, String name) {
		String value = getStringFromJson(json, name);
		if (value == null) {
			return null;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
