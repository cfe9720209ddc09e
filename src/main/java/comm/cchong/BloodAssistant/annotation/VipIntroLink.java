/*
 * Runtime-visible type annotation carrying a VIP intro link and a class; with @Inherited,
 * subclasses of an annotated class report the same values.
 */
package comm.cchong.BloodAssistant.annotation;

import comm.cchong.G7Annotation.Annotation.NullEntry;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class annotater : VIP信息介绍链接
 * 
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface VipIntroLink {
	String url() default "cchong://mediacenter/vip_intro/";
	/**
	 * Annotation members cannot default to null, so NullEntry.class stands for no class.
	 */
	Class<?> clz() default NullEntry.class;
}
