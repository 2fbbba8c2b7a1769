/*
 * Writes a message to the Android log under the tag AppPortal when mode is 0, or shows it as a
 * long toast for any other mode. The toast path needs MainActivity.appContext to be set first.
 */
package com.daltedex.android;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class DebugLog {
    public static void log(String msg)
    {
        logOrToast(msg, 0);
    }

    public static void logOrToast(String msg, int mode)
    {
        if (mode == 0) {
            Log.i("AppPortal", msg);
        } else {
            Context context = MainActivity.appContext.getApplicationContext();
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
