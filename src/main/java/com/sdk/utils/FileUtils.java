/*
 * Loads a text file from the app's assets, line by line, and parses the collected text with
 * fastjson.
 */
package com.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * Reads a file of the assets folder as a JSON object (null when it cannot be read).
     */
    public static JSONObject getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // The charset is given explicitly, so the result does not depend on the device's
            // default charset.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so a newline is appended after each line.
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            // After a read failure, whatever text was read so far is still passed to the parser
            // below.
            MyLogUtils.e(TAG, "getJson " + fileName + ":" + Log.getStackTraceString(e));
        } finally {
            if (reader != null) {
                try {
                    // The reader is closed in finally, on success and on failure alike.
                    reader.close();
                } catch (IOException e) {
                    //ignore
                }
            }
        }
        return JSONObject.parseObject(builder.toString());
    }
}
