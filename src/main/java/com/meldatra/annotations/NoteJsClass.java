package com.meldatra.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 用于注释所有供Js调用的类，加在类上
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface NoteJsClass {
    /**
     * 对应jsObject对象名称
     */
    String jsObjectName() default "";
}
