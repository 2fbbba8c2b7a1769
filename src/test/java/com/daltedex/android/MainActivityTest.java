/*
 * Checks what MainActivity does at start under different test configs: a full-screen window, no
 * action bar, the WebView as first child of the content view, its user agent and the first URL
 * loaded. Also checks the back key and DebugLog.logOrToast.
 */
package com.daltedex.android;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tendcloud.tenddata.TCAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsThePortalFullScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // Once the activity starts, the analytics agent is expected to carry the placeholder app
        // id.
        assertEquals("TD_APP_ID_PLACEHOLDER", TCAgent.appId);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertSame(activity.webView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertTrue(activity.webView.getSettings().getUserAgentString().endsWith("; portaland"));
        // With no qualifiers the portal is opened with referer android.
        assertEquals("http://app.portal.example/enter-208?referer=android", Page.lastUrl(activity));
    }

    @Test
    @Config(qualifiers = "mcc999-mnc1")
    public void webGameOpensThePortalWithItsReferer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The mnc1 config gives the same portal with referer taptap.
        assertEquals("http://app.portal.example/enter-208?referer=taptap", Page.lastUrl(activity));
    }

    @Test
    @Config(qualifiers = "mcc999-mnc4")
    public void debugModeOpensTheServersPortal() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The mnc4 config loads the portal from the local address that GameTest's server uses; no
        // server runs here, and only the URL is checked.
        assertEquals("http://127.0.0.1:38207/portal/index.html", Page.lastUrl(activity));
    }

    @Test
    public void backKeyGoesBackOrFinishes() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // The back key is consumed in both cases. With history it calls goBack once and keeps the
        // activity; without history it finishes the activity.
        shadowOf(activity.webView).setCanGoBack(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadowOf(activity.webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(activity.webView).setCanGoBack(false);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logOrToastLogsInModeZeroElseToasts() {
        Robolectric.setupActivity(MainActivity.class);

        DebugLog.logOrToast("to the log", 0);
        // Mode 0 writes under the log tag AppPortal and shows no toast; mode 1 shows the text as a
        // toast.
        assertTrue(ShadowLog.getLogsForTag("AppPortal").stream().anyMatch(l -> l.msg.equals("to the log")));
        assertEquals(0, ShadowToast.shownToastCount());

        DebugLog.logOrToast("to the screen", 1);
        assertEquals("to the screen", ShadowToast.getTextOfLatestToast());
    }
}
