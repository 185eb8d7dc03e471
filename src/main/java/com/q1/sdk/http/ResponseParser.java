package com.q1.sdk.http;

import com.google.gson.Gson;
import com.q1.sdk.callback.InnerCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Turns the "result" of a response, as Gson read it into {@code Response<Object>} (maps, doubles,
 * strings, booleans or null), into the type the callback declares as its {@link InnerCallback}
 * type argument.
 */
public class ResponseParser {

    /**
     * One Gson for all calls; Gson instances can be shared across threads.
     */
    private Gson mGson = new Gson();

    private ResponseParser() {
    }

    public static ResponseParser getInstance() {
        return Instance.sParser;
    }

    /**
     * callbackClass is the callback's own class; the type is read from it, not from the value.
     */
    public Object parse(Object result, Class callbackClass) {
        Type type = getResultType(callbackClass);
        // A type that cannot be read from the class (or no result at all) leaves the value as it is.
        if (result == null || type == null) {
            return result;
        }
        if (type == String.class) {
            // A string is taken as it is; any other value as its JSON text.
            return result instanceof String ? result : mGson.toJson(result);
        }
        // Going through a JsonTree converts the maps and doubles to the target type, e.g. 1.0
        // becomes 1 in an int field.
        return mGson.fromJson(mGson.toJsonTree(result), type);
    }

    /**
     * The type argument of InnerCallback on the class or on the nearest super class that
     * implements it, e.g. LoginEntity for DefaultLoginCallback and for anonymous subclasses of it.
     */
    private Type getResultType(Class callbackClass) {
        Class clazz = callbackClass;
        // Walks superclasses only; InnerCallback is found where a class names it directly.
        while (clazz != null && clazz != Object.class) {
            for (Type genericInterface : clazz.getGenericInterfaces()) {
                if (genericInterface instanceof ParameterizedType
                        && ((ParameterizedType) genericInterface).getRawType() == InnerCallback.class) {
                    Type type = ((ParameterizedType) genericInterface).getActualTypeArguments()[0];
                    // A type variable (a generic callback class) says nothing about the result.
                    if (type instanceof Class || type instanceof ParameterizedType) {
                        return type;
                    }
                    // Stops at the first InnerCallback found, without looking further up.
                    return null;
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    /**
     * Holder class: the JVM makes the instance once, on the first getInstance.
     */
    private static class Instance {
        private static final ResponseParser sParser = new ResponseParser();
    }
}
