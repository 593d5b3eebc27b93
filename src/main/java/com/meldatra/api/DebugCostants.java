/*
 * Fully qualified names of generated classes and a method name, built as plain strings so the
 * package can change in one place.
 */
package com.meldatra.api;

public class DebugCostants {

    public static final String GENERATED_PACKAGE_NAME = "com.meldatra.processor";
    /**
     * Resolves to com.meldatra.processor.NoteJsCallAndroid_Generated; renaming the package changes
     * both generated names.
     */
    public static final String GENERATED_NOTEJS_CLASS_NAME = GENERATED_PACKAGE_NAME + ".NoteJsCallAndroid_Generated";
    public static final String GENERATED_NOTEURL_CLASS_NAME = GENERATED_PACKAGE_NAME + ".NoteUrl_Generated";

    /**
     * Only a name string; nothing here looks the method up or calls it.
     */
    public static final String GENERATED_MOTHOD_NAME = "getString";

}
