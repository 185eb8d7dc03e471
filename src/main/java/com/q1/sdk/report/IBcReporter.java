package com.q1.sdk.report;

import com.q1.sdk.entity.EventParams;

/**
 * Sends start and user events to the app-log service.
 */
public interface IBcReporter {

    /**
     * In BcReporter, an onCreate action also advances the stored start count.
     */
    void trackStartEvent(EventParams params);

    void trackUserEvent(EventParams params);
}
