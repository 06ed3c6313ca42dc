/*
 * Marks a field with the JSON key that fills it; runtime retention lets reflection read key().
 */
package com.quavafen.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标明字段对应的JSON键
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JSONInject {
    String key();
}
