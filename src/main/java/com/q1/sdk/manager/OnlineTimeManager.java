package com.q1.sdk.manager;

/**
 * Counts online time while the game is in the foreground.
 */
public interface OnlineTimeManager {

    /**
     * Online time is counted between this call and the next onPause.
     */
    void onResume();

    void onPause();
}
