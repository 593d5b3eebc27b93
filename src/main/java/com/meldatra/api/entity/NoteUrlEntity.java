package com.meldatra.api.entity;

/**
 * One API the H5 pages request, as the annotation processor lists it from a field marked with
 * {@link com.meldatra.annotations.NoteUrl}: the field's value (url) and the annotation's values.
 */
public class NoteUrlEntity {
    public String url;
    public String[] pages;
    public String method;
    public boolean needLogin = true;
    public String[] parameters;
    public String response;
    public String description;
    public String[] requestHeaders;
    public String[] responseHeaders;
    public boolean webView;
}
