package com.meldatra.api.entity;

/**
 * One request parameter entered in the debug tools.
 */
public class Parameter {
    public String key;
    public String value;
}
