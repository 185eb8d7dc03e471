package com.smarx.notchlib;

import android.graphics.Rect;

import java.util.List;

/**
 * Replacement for the notch library's (com.smarx.notchlib, not served) callback and result types;
 * NotchScreenManager fills them from the window's display cutout.
 */
public interface INotchScreen {

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo info);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }
}
