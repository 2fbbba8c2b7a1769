/*
 * Stand-in for the TalkingData analytics SDK, a service that is not rebuilt and that no registry serves:
 * it keeps what the app gives it and logs the start when LOG_ON is set. Nothing is reported anywhere.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static boolean LOG_ON = true;
    public static String appId;
    public static String channelId;
    public static boolean reportUncaughtExceptions = true;

    public static void init(Context context, String appId, String channelId) {
        TCAgent.appId = appId;
        TCAgent.channelId = channelId;
        if (LOG_ON) {
            Log.i("TCAgent", "analytics started: app " + appId + ", channel " + channelId);
        }
    }

    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }
}
