package com.q1.common.util;

import java.io.Closeable;
import java.io.IOException;

public class ObjectUtils {

    /**
     * Closes the stream if there is one, ignoring any error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Only an IOException from close is swallowed; runtime exceptions still propagate.
        try {
            closeable.close();
        } catch (IOException e) {

        }
    }
}
