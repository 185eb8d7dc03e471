/*
 * Static lookup point that maps each service and manager interface to its implementation class and
 * gets the instance from ObjectPool.autoCreateIfNotExist. Q1Sdk uses these getters instead of
 * constructing implementations, so the choice of class behind each interface is made only here.
 */
package com.q1.sdk.controller;

import com.q1.sdk.manager.DeviceManager;
import com.q1.sdk.manager.OnlineTimeManager;
import com.q1.sdk.manager.PermissionManager;
import com.q1.sdk.manager.UserManager;
import com.q1.sdk.manager.ViewManager;
import com.q1.sdk.manager.impl.DeviceManagerImpl;
import com.q1.sdk.manager.impl.OnlineTimeManagerImpl;
import com.q1.sdk.manager.impl.PermissionManagerImpl;
import com.q1.sdk.manager.impl.UserManagerImpl;
import com.q1.sdk.manager.impl.ViewManagerImpl;
import com.q1.sdk.service.AccountService;
import com.q1.sdk.service.ChannelService;
import com.q1.sdk.service.ConfigService;
import com.q1.sdk.service.DeviceService;
import com.q1.sdk.service.PropertiesService;
import com.q1.sdk.service.UserService;
import com.q1.sdk.service.impl.AccountServiceImpl;
import com.q1.sdk.service.impl.ChannelServiceImpl;
import com.q1.sdk.service.impl.ConfigServiceImpl;
import com.q1.sdk.service.impl.DeviceServiceImpl;
import com.q1.sdk.service.impl.PropertiesServiceImpl;
import com.q1.sdk.service.impl.UserServiceImpl;

public class ObjectPoolController {

    /**
     * Each getter passes the concrete class literal, for example UserServiceImpl, and returns the
     * result typed as the interface. Swapping an implementation means changing only that literal.
     */
    public static UserService getUserService() {
        // Q1Sdk.pay calls this on every payment to check visitor status rather than keeping a
        // reference.
        return ObjectPool.autoCreateIfNotExist(UserServiceImpl.class);
    }

    public static ChannelService getChannelService() {
        return ObjectPool.autoCreateIfNotExist(ChannelServiceImpl.class);
    }

    public static UserManager getUserManager() {
        return ObjectPool.autoCreateIfNotExist(UserManagerImpl.class);
    }

    /**
     * Called both from Q1Sdk.initManager and from showChannelPrivacyPolicy on the UI thread, so
     * both paths go through ObjectPool for ViewManagerImpl.
     */
    public static ViewManager getViewManager() {
        return ObjectPool.autoCreateIfNotExist(ViewManagerImpl.class);
    }

    public static DeviceManager getDeviceManager() {
        return ObjectPool.autoCreateIfNotExist(DeviceManagerImpl.class);
    }

    public static DeviceService getDeviceService() {
        return ObjectPool.autoCreateIfNotExist(DeviceServiceImpl.class);
    }

    public static PermissionManager getPermissionManager() {
        return ObjectPool.autoCreateIfNotExist(PermissionManagerImpl.class);
    }

    /**
     * Q1Sdk calls this twice: in initManager to start getConfigAsync, and again later to read the
     * privacy agreement URL.
     */
    public static ConfigService getConfigService() {
        return ObjectPool.autoCreateIfNotExist(ConfigServiceImpl.class);
    }

    public static AccountService getAccountService() {
        return ObjectPool.autoCreateIfNotExist(AccountServiceImpl.class);
    }

    public static PropertiesService getPropertiesService() {
        return ObjectPool.autoCreateIfNotExist(PropertiesServiceImpl.class);
    }

    /**
     * Q1Sdk requests this last in initManager and uses it only once mInit is true.
     */
    public static OnlineTimeManager getOnlineTimeManager(){
        return ObjectPool.autoCreateIfNotExist(OnlineTimeManagerImpl.class);
    }
}
