/*
 * Checks QQ sign-in: the page's qqlogin call starts QQ's app for a result, and the result handed
 * back decides whether the page hears qqLoginSuccess. Each test gets a new activity and sign-in
 * request from startSignIn, then plays QQ's answers with qqAnswers.
 */
package com.daltedex.android;

import android.app.Activity;
import android.content.Intent;

import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {

    private MainActivity activity;
    private Intent signIn;

    @Before
    public void startSignIn() {
        activity = Robolectric.setupActivity(MainActivity.class);
        Page.call(activity, "qqlogin", "{}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.REQUEST_LOGIN, started.requestCode);
        assertEquals("com.tencent.mobileqq", started.intent.getPackage());
        signIn = started.intent;
    }

    private void qqAnswers(int resultCode, String response) {
        // A null response stands for an answer that carries no data Intent.
        Intent data = response == null ? null : new Intent().putExtra(Tencent.KEY_RESPONSE, response);
        // The result is delivered to the activity as the answer to the sign-in request; the main
        // looper is then idled to run what it posts.
        shadowOf(activity).receiveResult(signIn, resultCode, data);
        Page.waitForMainThread();
    }

    @Test
    public void signInReachesThePage() {
        qqAnswers(Activity.RESULT_OK, "{\"openid\":\"o1\",\"access_token\":\"t1\"}");
        // The page gets openid, access_token and bearqqandroid joined with no separator: o1 + t1 +
        // bearqqandroid.
        assertEquals("WebViewJavascriptBridge._handle(\"qqLoginSuccess\",\"o1t1bearqqandroid\",\"java_cb_1\")",
                Page.lastScript(activity));
    }

    @Test
    public void emptyCancelOrErrorSendsNothing() {
        // Empty JSON, a cancel, an error code and text that is not JSON each leave the page
        // untouched, so no script has run at all.
        qqAnswers(Activity.RESULT_OK, "{}");
        qqAnswers(Activity.RESULT_CANCELED, null);
        qqAnswers(Activity.RESULT_FIRST_USER, null);
        qqAnswers(Activity.RESULT_OK, "not json");
        assertNull(Page.lastScript(activity));
    }
}
