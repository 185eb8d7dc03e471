/*
 * Counts how long the app, and a logged-in role, stay in the foreground, and reports both totals
 * as an onlineTime user event. A worker thread started by the constructor adds two units per
 * two-second sleep while resumed. onResume and onPause toggle that counting. A report goes out on
 * pause or when role time reaches the heartbeat threshold, after which both counters restart from
 * zero.
 */
package com.q1.sdk.manager.impl;

import com.q1.sdk.core.Q1Sdk;
import com.q1.sdk.entity.EventParams;
import com.q1.sdk.manager.OnlineTimeManager;
import com.q1.sdk.report.Reporter;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ReportSpUtils;

public class OnlineTimeManagerImpl implements OnlineTimeManager, Runnable {
    public static final String TAG = "OnlineTimeManager";

    private volatile long mRoleOnlineTime = 0;
    private volatile long mAppOnlineTime = 0;

    /**
     * Threshold in the counters' units; at 2 per tick it is reached after 150 ticks, about five
     * minutes of role time.
     */
    private final long mHeartbeatTime = 300;

    private volatile boolean mResume;

    public OnlineTimeManagerImpl() {
        mResume = false;

        try {
            new Thread(this).start();
        } catch (Exception e) {
            Q1LogUtils.e(TAG + " " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        mResume = true;
    }

    @Override
    public void onPause() {
        mResume = false;
        reportOnlineTimeInternal();
    }

    @Override
    public void run() {

        while (true) {
            boolean roleLogin = Q1Sdk.sharedInstance().isRoleLogin();
            try {
                // While paused nothing is counted and the loop polls every second.
                if (!mResume) {
                    Thread.sleep(1000);
                    continue;
                }

                // Shares the object lock with reportOnlineTimeInternal, so a report cannot reset
                // the counters between these two increments.
                synchronized (this) {
                    mAppOnlineTime += 2;
                    if (roleLogin) {
                        mRoleOnlineTime += 2;
                    }
                }

                if (mRoleOnlineTime >= mHeartbeatTime) {
                    reportOnlineTimeInternal();
                }
                Thread.sleep(2000);
            } catch (Exception e) {

            }
        }
    }

    private synchronized void reportOnlineTimeInternal() {
        EventParams params = new EventParams.Builder()
                .userId(Q1Utils.getUserId())
                .roleId(ReportSpUtils.id())
                .roleName(ReportSpUtils.name())
                .action("onlineTime")
                .extra("AppOnline=" + mAppOnlineTime + ";GameOnline=" + mRoleOnlineTime)
                .build();
        Reporter.getInstance().trackUserEvent(params);

        Q1LogUtils.d("AppOnline:" + mAppOnlineTime);
        Q1LogUtils.d("GameOnline:" + mRoleOnlineTime);
        mRoleOnlineTime = 0;
        mAppOnlineTime = 0;
    }

}
