/*
 * Lazily creates one object per tag string and caches it in a static map that every factory
 * instance shares, so later calls with the same tag return that same object. getObject checks the
 * map first and only on a miss calls generateObjectByTag, which maps a fixed set of tag strings to
 * implementation classes. An unknown tag throws IllegalStateException before anything is stored.
 */
package com.q1.sdk.factory;

import com.q1.sdk.manager.impl.DeviceManagerImpl;
import com.q1.sdk.manager.impl.OnlineTimeManagerImpl;
import com.q1.sdk.manager.impl.PermissionManagerImpl;
import com.q1.sdk.manager.impl.UserManagerImpl;
import com.q1.sdk.manager.impl.ViewManagerImpl;
import com.q1.sdk.service.impl.AccountServiceImpl;
import com.q1.sdk.service.impl.ChannelServiceImpl;
import com.q1.sdk.service.impl.ConfigServiceImpl;
import com.q1.sdk.service.impl.DeviceServiceImpl;
import com.q1.sdk.service.impl.PropertiesServiceImpl;
import com.q1.sdk.service.impl.UserServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class SingletonObjectFactory {


    /**
     * Static, so the cache is shared by all SingletonObjectFactory instances; keys are the tag
     * strings accepted by generateObjectByTag.
     */
    private static volatile Map<String, Object> sObjectPool = new HashMap<>();

    public Object getObject(String tag) {
        Object result = null;
        // Cached values are never null, because generateObjectByTag either returns a new object or
        // throws.
        if (sObjectPool.containsKey(tag)) {
            return sObjectPool.get(tag);
        } else {
            // If this throws for an unknown tag, the put below is skipped and nothing is cached
            // for that tag.
            result = generateObjectByTag(tag);
            sObjectPool.put(tag, result);
        }

        return result;
    }

    private Object generateObjectByTag(String tag) {
        Object result;
        // A null tag misses the cache and then throws NullPointerException here, since a Java
        // string switch cannot take null.
        switch (tag) {
            // This tag keeps the Impl suffix while the others do not, so callers must pass exactly
            // "UserServiceImpl".
            case "UserServiceImpl":
                result=new UserServiceImpl();
                break;
            case "ChannelService":
                result = new ChannelServiceImpl();
                break;
            case "UserManager":
                result = new UserManagerImpl();
                break;
            case "ViewManager":
                result = new ViewManagerImpl();
                break;
            case "DeviceManager":
                result = new DeviceManagerImpl();
                break;
            case "DeviceService":
                result = new DeviceServiceImpl();
                break;
            case "OnlineTimeManager":
                result = new OnlineTimeManagerImpl();
                break;
            case "PermissionManager":
                result = new PermissionManagerImpl();
                break;
            case "ConfigService":
                result = new ConfigServiceImpl();
                break;
            case "AccountService":
                result=new AccountServiceImpl();
                break;
            case "PropertiesService":
                result=new PropertiesServiceImpl();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + tag);
        }
        return result;
    }
}
