/*
 * Declares one shared string constant; interface fields are implicitly static final.
 */
package com.quavafen.json;

public interface JsonInjectConstants {
    public final static String JSON_INJECT_NULL_VALUE = "jsoninject_null_value";
}
