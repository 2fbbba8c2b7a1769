/*
 * Checks both directions of the page bridge with the test's Page helper, and checks that showAd
 * reaches the ad module only under the configs of some resource qualifiers.
 */
package com.daltedex.android;

import com.daltedex.android.ad.BaseModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void pageAndAppCallEachOther() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        Page.call(activity, "login", "{}");
        // Page.call always sends callback id cb_1, so each answer in this test goes to cb_1.
        assertEquals("WebViewJavascriptBridge._answer(\"cb_1\",\"login exe, response data from Java\")",
                Page.lastScript(activity));

        // A name with no registered handler goes to the view's default handler.
        Page.call(activity, "noSuchHandler", "{}");
        assertEquals("WebViewJavascriptBridge._answer(\"cb_1\",\"no handler for this call\")", Page.lastScript(activity));

        final String[] answer = new String[1];
        activity.webView.callHandler("fromApp", "app data", data -> answer[0] = data);
        // The first callHandler of a new view gets id java_cb_1.
        assertEquals("WebViewJavascriptBridge._handle(\"fromApp\",\"app data\",\"java_cb_1\")", Page.lastScript(activity));
        // The page's answer with that id runs the app's callback on the main thread, which fills
        // the array.
        Page.answer(activity, "java_cb_1", "page data");
        assertEquals("page data", answer[0]);
    }

    @Test
    public void showAdCallsTheAdModuleOnlyWhenAdModeIsOne() throws Exception {
        assertEquals(1, showAdCalls("mcc999"));
        assertEquals(1, showAdCalls("mcc999-mnc2"));
        assertEquals(0, showAdCalls("mcc999-mnc5"));
        assertEquals(0, showAdCalls("mcc999-mnc6"));
    }

    /** Starts the app with the config of these qualifiers and lets the page call showAd. */
    private int showAdCalls(String qualifiers) throws Exception {
        // The qualifiers pick config values from the matching mcc999 folders of the test
        // resources.
        RuntimeEnvironment.setQualifiers(qualifiers);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final int[] calls = {0};
        Field adManager = MainActivity.class.getDeclaredField("adManager");
        adManager.setAccessible(true);
        // With no ad manager there is nothing to swap, and 0 calls are expected. Otherwise the
        // private field is replaced by reflection with a module that counts show calls.
        if (adManager.get(activity) != null) {
            adManager.set(activity, new BaseModule(activity) {
                @Override
                public void show() {
                    calls[0]++;
                }
            });
        }
        Page.call(activity, "showAd", "{}");
        return calls[0];
    }
}
