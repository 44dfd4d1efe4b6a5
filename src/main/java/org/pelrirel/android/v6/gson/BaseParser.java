package org.pelrirel.android.v6.gson;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Null-safe readers for JSON objects. An absent or null member reads as null, 0 or false, and so
 * does any member of a null object.
 */
public class BaseParser {

	/**
	 * Parses one element of a JSON array. The type argument of the implementing class gives the
	 * component type of the array that parseArray returns.
	 */
	public interface NodeParser<T> {

		NodeParser<Integer> INT_NODE_PARSER = new NodeParser<Integer>() {
			@Override
			public Integer parseNode(JsonElement element) {
				return element.getAsInt();
			}
		};

		T parseNode(JsonElement element);
	}

	protected JsonElement getElement(JsonObject obj, String key) {
		JsonElement element = null;
		if (obj != null && obj.has(key) && !obj.get(key).isJsonNull()) {
			element = obj.get(key);
		}
		return element;
	}

	protected JsonObject getJsonObject(JsonObject obj, String key) {
		JsonElement element = getElement(obj, key);
		return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
	}

	protected String parseString(JsonObject obj, String key) {
		JsonElement element = getElement(obj, key);
		return element != null ? element.getAsString() : null;
	}

	protected int parseInt(JsonObject obj, String key) {
		JsonElement element = getElement(obj, key);
		return element != null ? element.getAsInt() : 0;
	}

	protected long parseLong(JsonObject obj, String key) {
		JsonElement element = getElement(obj, key);
		return element != null ? element.getAsLong() : 0;
	}

	protected double parseDouble(JsonObject obj, String key) {
		JsonElement element = getElement(obj, key);
		return element != null ? element.getAsDouble() : 0;
	}

	protected boolean parseBoolean(JsonObject obj, String key) {
		JsonElement element = getElement(obj, key);
		return element != null && element.getAsBoolean();
	}

	/**
	 * Null when the member is absent or is no array. Each element goes through the node parser.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T[] parseArray(JsonObject obj, String key, NodeParser<T> parser) {
		JsonElement element = getElement(obj, key);
		if (element == null || !element.isJsonArray()) {
			return null;
		}
		JsonArray array = element.getAsJsonArray();
		T[] result = (T[]) Array.newInstance(getNodeType(parser), array.size());
		for (int i = 0; i < array.size(); i++) {
			result[i] = parser.parseNode(array.get(i));
		}
		return result;
	}

	private static Class<?> getNodeType(NodeParser<?> parser) {
		for (Type type : parser.getClass().getGenericInterfaces()) {
			if (type instanceof ParameterizedType
					&& ((ParameterizedType) type).getRawType() == NodeParser.class) {
				return getRawType(((ParameterizedType) type).getActualTypeArguments()[0]);
			}
		}
		return Object.class;
	}

	private static Class<?> getRawType(Type type) {
		if (type instanceof Class) {
			return (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			return getRawType(((ParameterizedType) type).getRawType());
		} else if (type instanceof GenericArrayType) {
			Class<?> component = getRawType(((GenericArrayType) type).getGenericComponentType());
			return Array.newInstance(component, 0).getClass();
		}
		return Object.class;
	}
}
