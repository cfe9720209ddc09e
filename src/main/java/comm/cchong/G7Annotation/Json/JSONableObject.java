/*
 * Reading walks every annotated instance field, own and inherited, takes the first of its keys
 * that the JSON holds, turns the JSON value into the field's type in convert and sets it; fields
 * with no matching key keep their values. Nested objects and list elements go back through
 * convert, and newInstance builds each nested object. Writing walks the same fields, turns each
 * value with toJSONValue and puts it under the field's first key, so a round trip keeps only the
 * first key of each field.
 */
package comm.cchong.G7Annotation.Json;

import comm.cchong.G7Annotation.Annotation.JSONDict;
import comm.cchong.G7Annotation.Utils.ReflectUtils;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object read from and written to JSON through its @JSONDict fields: String, the primitive
 * types, nested JSONableObjects and lists of them or of boxed values.
 */
public class JSONableObject implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Fills the fields from a JSON object string; null when the text is missing or not a JSON
	 * object.
	 */
	public JSONableObject fromJSONString(String json) {
		// Both a null text and unparsable or non-object text give null instead of this object, so
		// callers must check the result.
		if (json == null) {
			return null;
		}
		try {
			return fromJSONObject(new JSONObject(json));
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONableObject fromJSONObject(JSONObject json) {
		// A null object leaves every field unchanged and still returns this.
		if (json == null) {
			return this;
		}
		for (Field field : ReflectUtils.getFields(getClass(), false)) {
			JSONDict dict = field.getAnnotation(JSONDict.class);
			if (dict == null || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			for (String key : dict.key()) {
				// A key holding JSON null counts as absent, so the next key is tried.
				if (!json.has(key) || json.isNull(key)) {
					continue;
				}
				try {
					Object value = convert(json.get(key), field.getType(), field.getGenericType());
					// When convert gives null, for an unsupported field type, the field keeps its
					// value.
					if (value != null) {
						field.setAccessible(true);
						field.set(this, value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The loop stops at the first present key even when its conversion threw, so later
				// keys are not tried after a bad value.
				break;
			}
		}
		return this;
	}

	private Object convert(Object value, Class<?> type, Type genericType) throws Exception {
		String text = String.valueOf(value);
		if (type == String.class) {
			return text;
		} else if (type == int.class || type == Integer.class) {
			// Numbers given as text are parsed as a double and truncated, so "12.7" fills an int
			// field with 12.
			return value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(text.trim());
		} else if (type == long.class || type == Long.class) {
			return value instanceof Number ? ((Number) value).longValue() : (long) Double.parseDouble(text.trim());
		} else if (type == double.class || type == Double.class) {
			return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text.trim());
		} else if (type == float.class || type == Float.class) {
			return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(text.trim());
		} else if (type == boolean.class || type == Boolean.class) {
			if (value instanceof Boolean) {
				return value;
			}
			// Text other than "true" (any case) or "1" reads as false, so "yes" gives false.
			return "true".equalsIgnoreCase(text) || "1".equals(text);
		} else if (JSONableObject.class.isAssignableFrom(type)) {
			JSONObject obj = value instanceof JSONObject ? (JSONObject) value : new JSONObject(text);
			return newInstance(type).fromJSONObject(obj);
		} else if (List.class.isAssignableFrom(type)) {
			JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray(text);
			Class<?> elementType = Object.class;
			// The element type is read from List<X>; a raw list, or a nested type such as
			// List<List<X>>, keeps the raw JSON items.
			if (genericType instanceof ParameterizedType) {
				Type arg = ((ParameterizedType) genericType).getActualTypeArguments()[0];
				if (arg instanceof Class) {
					elementType = (Class<?>) arg;
				}
			}
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				Object item = array.get(i);
				list.add(elementType == Object.class ? item : convert(item, elementType, elementType));
			}
			return list;
		} else if (type == JSONObject.class || type == JSONArray.class || type == Object.class) {
			return value;
		}
		// Unsupported field types give null, which fromJSONObject treats as "leave the field
		// alone".
		return null;
	}

	/**
	 * A new element object; a non-static inner class is created inside this object when it can be.
	 */
	private JSONableObject newInstance(Class<?> type) throws Exception {
		Class<?> outer = type.getEnclosingClass();
		// A non-static inner class's constructor takes the enclosing instance as its first
		// parameter; this object is passed when it is of the enclosing type, otherwise null.
		if (outer != null && !Modifier.isStatic(type.getModifiers())) {
			Constructor<?> c = type.getDeclaredConstructor(outer);
			c.setAccessible(true);
			Object enclosing = outer.isInstance(this) ? this : null;
			return (JSONableObject) c.newInstance(enclosing);
		}
		Constructor<?> c = type.getDeclaredConstructor();
		c.setAccessible(true);
		return (JSONableObject) c.newInstance();
	}

	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		for (Field field : ReflectUtils.getFields(getClass(), false)) {
			JSONDict dict = field.getAnnotation(JSONDict.class);
			// Fields with an empty key list are skipped, since there is no first key to write
			// under.
			if (dict == null || dict.key().length == 0 || Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			try {
				field.setAccessible(true);
				Object value = toJSONValue(field.get(this));
				// Null field values are left out, so the key is missing from the output instead of
				// holding JSON null.
				if (value != null) {
					json.put(dict.key()[0], value);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	private static Object toJSONValue(Object value) {
		if (value instanceof JSONableObject) {
			return ((JSONableObject) value).toJSONObject();
		} else if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value) {
				array.put(toJSONValue(item));
			}
			return array;
		}
		// Strings and boxed primitives from field.get go into the JSON as they are; list items are
		// turned one by one, recursing into nested objects and lists.
		return value;
	}

	@Override
	public String toString() {
		return toJSONObject().toString();
	}
}
