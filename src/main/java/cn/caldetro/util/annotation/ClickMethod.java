/*
 * Marks a method with an int array, empty by default, kept at runtime so reflection can read it.
 */
package cn.caldetro.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ClickMethod {

	int[] value() default {};

}
