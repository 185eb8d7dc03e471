package com.q1.sdk.report;

/**
 * What an IReporter needs to start: its app id and the server it reports to.
 */
public class InitConfig {
    public String appId;
    /**
     * SensorsReporter passes this to the Sensors SDK config.
     */
    public String serverUrl;
}
