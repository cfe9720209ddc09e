package comm.cchong.G7Annotation.Annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view (or fragment) with the given id; click and longClick name handler
 * methods taking one View.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewBinding {
	int id() default 0;

	String idStr() default "";

	String click() default "";

	String longClick() default "";
}
