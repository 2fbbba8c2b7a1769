package com.daltedex.android;

import android.os.Looper;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's side of the bridge, played by the tests. */
final class Page {

    static void call(MainActivity activity, String handler, String data) {
        bridge(activity).send(handler, data, "cb_1");
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answer(MainActivity activity, String callbackId, String data) {
        bridge(activity).answer(callbackId, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the app last ran on the page. */
    static String lastScript(MainActivity activity) {
        return shadowOf(activity.webView).getLastEvaluatedJavascript();
    }

    static String lastUrl(MainActivity activity) {
        return shadowOf(activity.webView).getLastLoadedUrl();
    }

    static void waitForMainThread() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until what the workers sent it makes the condition true. */
    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static BridgeWebView.PageInterface bridge(MainActivity activity) {
        return (BridgeWebView.PageInterface) shadowOf(activity.webView).getJavascriptInterface(BridgeWebView.JS_INTERFACE);
    }
}
