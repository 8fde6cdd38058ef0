/*
 * Static logging helpers that forward to android.util.Log, either under the fixed tag superFileLog
 * or a given tag, and drop the call when DEBUG is off or the tag or message is empty. The static
 * block sets DEBUG once at class load, and the private constructor keeps the class from being
 * instantiated.
 */
package com.nortalix.alldocument.opener.WordView;

import android.text.TextUtils;
import android.util.Log;

public final class Lal_TLog {
    private static final String LOG_TAG = "superFileLog";
    private static boolean DEBUG;

    static {
        //是否打开测试看到的log
        DEBUG = true;
    }

    private Lal_TLog(){

    }

    public static void e(String s) {
        if(DEBUG && ! TextUtils.isEmpty(s)) {
            Log.e(LOG_TAG, s + "");
        }
    }

    public static void i(String s) {
        if(DEBUG && ! TextUtils.isEmpty(s)) {
            Log.i(LOG_TAG, s);
        }
    }

    public static void i(String tag, String s) {
        // An empty tag logs nothing rather than falling back to superFileLog.
        if(DEBUG && ! TextUtils.isEmpty(tag) && ! TextUtils.isEmpty(s)) {
            Log.i(tag, s);
        }
    }

    public static void d(String tag, String s) {
        if(DEBUG && ! TextUtils.isEmpty(tag) && ! TextUtils.isEmpty(s)) {
            Log.d(tag, s);
        }
    }

    public static void d(String s) {
        if(DEBUG && ! TextUtils.isEmpty(s)) {
            Log.d(LOG_TAG, s);
        }
    }

    public static void e(String tag, String s) {
        if(DEBUG && ! TextUtils.isEmpty(tag) && ! TextUtils.isEmpty(s)) {
            Log.e(tag, s);
        }
    }

}
