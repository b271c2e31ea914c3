package com.alnerel.textswag.stylishtext.photomaker.textonphoto.json;

import com.alnerel.textswag.stylishtext.photomaker.textonphoto.cp.c;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

/**
 * Maps JSON to the models; a field's key is the one its @c annotation names.
 */
public class JsonMapper {

    private final Gson gson = new GsonBuilder()
            .setFieldNamingStrategy(field -> {
                c key = field.getAnnotation(c.class);
                return key != null ? key.a() : field.getName();
            })
            .create();

    public <T> T fromJson(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return gson.fromJson(json, typeOfT);
    }
}
