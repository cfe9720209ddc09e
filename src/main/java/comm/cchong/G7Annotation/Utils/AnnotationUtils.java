/*
 * For each inherited or own field with @IntentArgs whose key is in the bundle, the stored value is
 * adapted to the field type and set; a failing field is logged and the rest continue.
 */
package comm.cchong.G7Annotation.Utils;

import android.os.Bundle;

import comm.cchong.G7Annotation.Annotation.IntentArgs;

import java.lang.reflect.Field;

/**
 * Fills the @IntentArgs fields of a target from a bundle of extras or arguments.
 */
public class AnnotationUtils {
	public static void fillIntentArgs(Object target, Bundle extras) {
		if (extras == null) {
			return;
		}
		for (Field field : ReflectUtils.getFields(target.getClass(), false)) {
			IntentArgs args = field.getAnnotation(IntentArgs.class);
			// Fields whose key is missing keep their values, so defaults survive.
			if (args == null || !extras.containsKey(args.key())) {
				continue;
			}
			Object value = extras.get(args.key());
			Class<?> type = field.getType();
			try {
				// Numbers are converted only for primitive fields, so a Long 5 fills an int field
				// with 5 and a Double 2.9 fills it with 2; short, byte, char and boolean fields
				// get no conversion.
				if (value instanceof Number && type.isPrimitive()) {
					Number n = (Number) value;
					if (type == int.class) {
						value = n.intValue();
					} else if (type == long.class) {
						value = n.longValue();
					} else if (type == float.class) {
						value = n.floatValue();
					} else if (type == double.class) {
						value = n.doubleValue();
					}
				} else if (type == String.class && value != null && !(value instanceof String)) {
					value = String.valueOf(value);
				}
				// A null value would throw on a primitive field, so the field keeps its value.
				if (value == null && type.isPrimitive()) {
					continue;
				}
				field.setAccessible(true);
				field.set(target, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
