/*
 * Turns a JSON text into a new instance of the given class through Gson, whose default mapping
 * matches JSON keys to field names.
 */
package net.nornenex.app.core.utils;

import com.google.gson.Gson;

/**
 * JSON to object mapping for the Weibo answers: keys map verbatim to field names.
 */
public class JsonUtils {

	/**
	 * Parses the JSON text into a new object of cls. Throws on text that is not JSON of that
	 * shape.
	 */
	public static Object parseJson2Obj(String json, Class<?> cls) {
		return new Gson().fromJson(json, cls);
	}
}
