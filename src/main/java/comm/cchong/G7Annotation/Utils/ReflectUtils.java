/*
 * Reflection helpers that walk a class and its superclasses: getFields and getMethods collect
 * declared members, getMethod and getField find one by name with the nearest class first, and
 * setFieldValue and invokeMethod act on a target through them. JSONableObject and AnnotationUtils
 * use getFields to find their annotated fields.
 */
package comm.cchong.G7Annotation.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReflectUtils {
	/**
	 * Maps each wrapper class to its primitive; only these eight wrappers are mapped.
	 */
	private static final Map<Class<?>, Class<?>> PRIMITIVES = new HashMap<Class<?>, Class<?>>();
	static {
		PRIMITIVES.put(Integer.class, int.class);
		PRIMITIVES.put(Long.class, long.class);
		PRIMITIVES.put(Short.class, short.class);
		PRIMITIVES.put(Byte.class, byte.class);
		PRIMITIVES.put(Character.class, char.class);
		PRIMITIVES.put(Boolean.class, boolean.class);
		PRIMITIVES.put(Float.class, float.class);
		PRIMITIVES.put(Double.class, double.class);
	}

	/**
	 * Fields of the class and of its superclasses up to the framework's own classes; with
	 * publicOnly only the public ones.
	 */
	public static List<Field> getFields(Class<?> clazz, boolean publicOnly) {
		List<Field> fields = new ArrayList<Field>();
		// The walk stops before Object and includes static, private and synthetic fields of every
		// class, subclass fields first.
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!publicOnly || java.lang.reflect.Modifier.isPublic(f.getModifiers())) {
					fields.add(f);
				}
			}
		}
		return fields;
	}

	/**
	 * Declared methods of the class and of its superclasses, private ones included.
	 */
	public static List<Method> getMethods(Class<?> clazz) {
		List<Method> methods = new ArrayList<Method>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			// An overriding method and the one it overrides both appear, the subclass's first.
			for (Method m : c.getDeclaredMethods()) {
				methods.add(m);
			}
		}
		return methods;
	}

	public static Method getMethod(Class<?> clazz, String name, Class<?>[] parameterTypes) throws NoSuchMethodException {
		// The parameter types must match exactly, and the search runs up through Object; the
		// nearest declaring class wins.
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, parameterTypes);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new NoSuchMethodException(name);
	}

	private static Field getField(Class<?> clazz, String name) throws NoSuchFieldException {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				// The field is returned without making it accessible; setFieldValue does that
				// before writing.
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	public static void setFieldValue(Object target, String name, Object value)
			throws NoSuchFieldException, IllegalAccessException, IllegalArgumentException {
		Field field = getField(target.getClass(), name);
		field.setAccessible(true);
		field.set(target, value);
	}

	public static Object invokeMethod(Object target, String name, Class<?>[] parameterTypes, Object[] args)
			throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		return getMethod(target.getClass(), name, parameterTypes).invoke(target, args);
	}

	/**
	 * Integer to int and the like; other classes come back unchanged.
	 */
	public static Class<?> mappingBackToPrimaryClass(Class<?> clazz) {
		Class<?> primitive = PRIMITIVES.get(clazz);
		// Classes not in the map, String for example, come back unchanged.
		return primitive == null ? clazz : primitive;
	}
}
