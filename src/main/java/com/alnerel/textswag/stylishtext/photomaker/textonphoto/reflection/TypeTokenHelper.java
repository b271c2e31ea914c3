/*
 * Captures a full generic type at run time so that it can be passed to JsonMapper's Type overload.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.reflection;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Subclass it anonymously to capture a generic type: new TypeTokenHelper&lt;List&lt;X&gt;&gt;() {}.getType().
 */
public abstract class TypeTokenHelper<T> {

    public Type getType() {
        // Reads the type argument from the anonymous subclass's generic superclass. A raw subclass
        // has no ParameterizedType there, so the cast throws.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
