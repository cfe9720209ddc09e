package comm.cchong.G7Annotation.Network.Http.HttpRequest;

import comm.cchong.G7Annotation.Network.Http.G7HttpMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Charset and method of a request; inherited, so a request without its own reads its parent's.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ReqAttr {
	String charset() default "utf-8";

	G7HttpMethod method() default G7HttpMethod.GET;
}
