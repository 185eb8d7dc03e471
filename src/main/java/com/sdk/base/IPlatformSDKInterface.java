/*
 * Contract between the host activity and a platform SDK adapter. It covers the Android lifecycle
 * and permission callbacks, back-press handling, the entry point for H5 messages, the route back
 * to JS, game config storage and the activity class used for video.
 */
package com.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.sdk.base.models.H5ConfigResponseObject;

public interface IPlatformSDKInterface {
    void onAppCreate(Application application);

    void onCreate(Activity mainActivity);

    void onResume();

    void onRestart();

    void onStart();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();

    boolean hasExitHandle();

    void CallBackToJS(JSONObject data);


    void setGameConfig(H5ConfigResponseObject h5ConfigResponseObject);

    H5ConfigResponseObject getGameConfig();

    void onVideoClose(String name);

    /**
     * Receives the raw JSON string from the page; BaseSdkInterface parses it and routes it by its
     * "tag" value.
     */
    void handleMessage(String string);

    Class<? extends Activity> getVideoActivityClass();
}
