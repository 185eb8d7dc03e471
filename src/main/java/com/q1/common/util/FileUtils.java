/*
 * Makes sure a file exists on disk, creating its parent directories first when needed.
 */
package com.q1.common.util;

import java.io.File;
import java.io.IOException;

public class FileUtils {

    public static File createFileIfNotExists(String path) {
        return createFileIfNotExists(new File(path));
    }

    /**
     * Creates the missing parent directories and the file. Returns null when they cannot be
     * created.
     */
    public static File createFileIfNotExists(File file) {
        if (file.exists()) {
            return file;
        }
        File parent = file.getParentFile();
        // A null parent means a bare file name resolved against the working directory, so there
        // are no directories to create.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return null;
        }
        try {
            // createNewFile returns false if the file appeared in the meantime, so exists()
            // accepts that case too.
            if (file.createNewFile() || file.exists()) {
                return file;
            }
        } catch (IOException e) {
            CommLogUtils.d("createFileIfNotExists failed: " + e.getMessage());
        }
        return null;
    }
}
