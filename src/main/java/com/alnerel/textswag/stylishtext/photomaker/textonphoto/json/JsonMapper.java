/*
 * Wraps one Gson instance for parsing JSON text into model objects, either by class or by a full
 * Type.
 */
package com.alnerel.textswag.stylishtext.photomaker.textonphoto.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Maps JSON to the models; a field's key is the one its @SerializedName annotation names.
 */
public class JsonMapper {

    private final Gson gson = new Gson();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    /**
     * The Type overload serves generic targets such as lists, with the Type taken from a
     * TypeTokenHelper subclass.
     */
    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
