package com.q1.sdk.manager;

/**
 * Device identifiers and the emulator check.
 */
public interface DeviceManager {

    /**
     * Reports whether the device looks like an emulator.
     */
    boolean isSimulator();

    String getOaidSync();

    String getUuid();

    String getImei();

    void exit();
}
