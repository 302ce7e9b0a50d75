/*
 * Logs a JSON string at debug level. It is pretty-printed with four-space indentation when it
 * parses as an object or array, and split into chunks of at most 3000 characters.
 */
package com.hx.socialapp.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志: 把json格式化后输出
 */
public class Logger {

    // 单条日志的最大长度
    private static final int MAX_LENGTH = 3000;

    public static void json(String tag, String json) {
        if (json == null) {
            Log.d(tag, "null");
            return;
        }
        String message;
        try {
            String text = json.trim();
            if (text.startsWith("{")) {
                message = new JSONObject(text).toString(4);
            } else if (text.startsWith("[")) {
                message = new JSONArray(text).toString(4);
            } else {
                message = text;
            }
        } catch (JSONException e) {
            // Text that does not parse is logged as given, without trimming.
            message = json;
        }
        // 太长的分段输出
        for (int i = 0; i < message.length(); i += MAX_LENGTH) {
            // Example: 7000 characters are logged as 0-3000, 3000-6000 and 6000-7000. An empty
            // string logs nothing.
            Log.d(tag, message.substring(i, Math.min(message.length(), i + MAX_LENGTH)));
        }
    }
}
