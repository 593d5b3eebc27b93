package com.meldatra.api.entity;

/**
 * One class that JS calls, as the annotation processor lists it from a class marked with
 * {@link com.meldatra.annotations.NoteJsClass}.
 */
public class NoteJsCallAndroidEntity {
    public String className;
    public String jsObjectName;
}
