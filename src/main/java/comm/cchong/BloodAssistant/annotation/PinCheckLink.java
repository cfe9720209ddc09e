/*
 * Runtime-visible type annotation that carries a PIN-check link and falls back to a default link
 * when pinUrl is not given.
 */
package comm.cchong.BloodAssistant.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class annotater : PIN验证链接
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PinCheckLink {
	String pinUrl() default "cchong://account/checkpin/";
}
