package com.daltedex.android;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android would (MainApplication, then MainActivity) and prints the page that the WebView opened. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws InterruptedException {
        ShadowWebView webView = shadowOf(Robolectric.setupActivity(MainActivity.class).webView);
        // the bundled game with USE_UPDATE "1" opens only when the server has answered
        for (int i = 0; i < 100 && webView.getLastLoadedUrl() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(webView.getLastLoadedUrl());
    }
}
