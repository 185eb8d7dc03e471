/*
 * Provides one shared Advertiser, created lazily by getInstance under a class lock; its purchase,
 * account, lifecycle, permission and privacy methods take their arguments and return without
 * acting on them in this class.
 */
package com.q1.sdk;

import android.app.Application;

import com.q1.sdk.entity.AdParams;

public class Advertiser {
    private static Advertiser sInstance;

    private Advertiser() {

    }

    public void purchase(double totalPrice) {
    }

    public void purchase(AdParams adParams) {
    }

    public void init(Application app) {
    }

    public void login(AdParams adParams) {
    }

    public void register(AdParams adParams) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public static Advertiser getInstance() {
        if (sInstance == null) {
            synchronized (Advertiser.class) {
                // The second null check, made while holding the lock, keeps two threads that both
                // saw null outside it from each building an instance.
                if (sInstance == null) {
                    sInstance = new Advertiser();
                }
            }
        }
        return sInstance;
    }

    public void setPrivacyStatus(int status
    ) {
    }

    public void setUserUniqueId(String userId) {
    }
}
