package com.q1.sdk.controller;

import com.q1.sdk.factory.SingletonObjectFactory;

/**
 * One shared instance per class, kept by SingletonObjectFactory under the class's tag.
 */
public class ObjectPool {

    private static final SingletonObjectFactory sFactory = new SingletonObjectFactory();

    @SuppressWarnings("unchecked")
    public static <T> T autoCreateIfNotExist(Class<T> clazz) {
        // Unchecked cast: the factory's object for the tag has to be a T.
        return (T) sFactory.getObject(getTag(clazz));
    }

    /**
     * The factory's tag: the class name without "Impl", except UserServiceImpl, which keeps it.
     */
    private static String getTag(Class<?> clazz) {
        String name = clazz.getSimpleName();
        if ("UserServiceImpl".equals(name) || !name.endsWith("Impl")) {
            return name;
        }
        // "ConfigManagerImpl" has 17 chars, and dropping the last 4 gives "ConfigManager".
        return name.substring(0, name.length() - "Impl".length());
    }
}
