/*
 * Declares source-only metadata for fields that describe an H5-facing API endpoint: pages, HTTP
 * method, login need, parameters, headers and whether it opens a webview.
 */
package com.meldatra.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 用于注释所有供H5请求的API, H5接口的请求项，加在成员变量上
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface NoteUrl {
    /**
     * 当前接口所有H5页面地址，注意完整性
     */
    String[] pages() default {};
    /**
     * The only element without a default, so every use must give a method.
     */
    String method();
    /**
     * Endpoints are treated as needing login unless set to false.
     */
    boolean needLogin() default true;
    String[] parameters() default {};
    String response () default "";
    String description() default "";
    String[] requestHeaders() default {};
    String[] responseHeaders() default {};
    /**
     * 当前接口是否为webview入口，注意是否添加必要参数
     */
     boolean webView() default false;
}
