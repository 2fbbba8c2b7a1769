/*
 * Starts the TCAgent analytics library when the process starts, using the TD_APP_ID value from the
 * manifest meta-data. Its logging and reporting of uncaught exceptions are turned off.
 */
package com.daltedex.android;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.tendcloud.tenddata.TCAgent;

public class MainApplication extends Application
{
    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the package lookup throws, appInfo stays null and analytics is never initialised.
        if (appInfo != null) {
            String td_app_id = appInfo.metaData.getString("TD_APP_ID");
            DebugLog.log("td_app_id = " + td_app_id);
            Context context = getApplicationContext();
            TCAgent.LOG_ON = false;
            TCAgent.init(context, td_app_id, "Default");
            TCAgent.setReportUncaughtExceptions(false);
        }
    }
}
