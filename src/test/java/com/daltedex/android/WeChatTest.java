/*
 * Checks WeChat sign-in, pay and share. Page calls become Intents started toward WeChat's package.
 * WeChat's replies are played by starting WXEntryActivity or WXPayEntryActivity with the extras
 * the SDK reads. Replies reach the page through the WeChat helper's handler, so the tests idle the
 * main looper before reading the last script.
 */
package com.daltedex.android;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.daltedex.android.wxapi.WXEntryActivity;
import com.daltedex.android.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    private MainActivity activity;

    @Before
    public void start() {
        // Each test gets a fresh activity. The entry activities reach its WeChat helper through
        // MainActivity.appContext, cast to MainActivity.
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    private void installWeChat() {
        // Registering com.tencent.mm with the shadow package manager makes WeChat count as
        // installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    /** The latest started activity first. */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent reply(int type, int errCode) {
        // Only the message type and the error code are set, and the entry activities read them
        // from the Intent they start with.
        return new Intent().putExtra(BaseReq.KEY_TYPE, type).putExtra(BaseResp.KEY_ERR_CODE, errCode);
    }

    @Test
    public void loginSendsASignInRequest() {
        installWeChat();
        Page.call(activity, "login", "{\"state\":\"s1\"}");

        Intent request = nextStarted();
        assertEquals("com.tencent.mm", request.getPackage());
        // The scope is fixed, and the state comes from the page's data.
        assertEquals("snsapi_userinfo", request.getStringExtra(SendAuth.KEY_SCOPE));
        assertEquals("s1", request.getStringExtra(SendAuth.KEY_STATE));
    }

    @Test
    public void loginSendsNothingWithoutWeChatOrState() {
        Page.call(activity, "login", "{\"state\":\"s1\"}");
        // Without WeChat the not-installed toast is shown and nothing starts. With WeChat but no
        // state, nothing starts either.
        assertEquals("请确认是否已安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        installWeChat();
        Page.call(activity, "login", "{}");
        assertNull(nextStarted());
    }

    @Test
    public void onlyAGrantedSignInReachesThePage() {
        // A reply of the share type and a sign-in reply with a non-zero code, here -4, are both
        // dropped, so the page sees nothing.
        Robolectric.buildActivity(WXEntryActivity.class, reply(SendMessageToWX.TYPE, 0)).create();
        Robolectric.buildActivity(WXEntryActivity.class, reply(SendAuth.TYPE, -4).putExtra(SendAuth.KEY_CODE, "c0")).create();
        Page.waitForMainThread();
        assertNull(Page.lastScript(activity));

        Robolectric.buildActivity(WXEntryActivity.class, reply(SendAuth.TYPE, 0).putExtra(SendAuth.KEY_CODE, "c1")).create();
        Page.waitForMainThread();
        // A granted sign-in's code, c1, goes to the page as loginSuccess.
        assertEquals("WebViewJavascriptBridge._handle(\"loginSuccess\",\"c1\",\"java_cb_1\")", Page.lastScript(activity));
    }

    @Test
    public void payIsAnsweredUnpaidUnlessATestPays() {
        installWeChat();
        Page.call(activity, "pay", "{\"prepayid\":\"p1\",\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\","
                + "\"timestamp\":\"1700000000\",\"sign\":\"s1\"}");

        // The pay call starts two activities: the request to WeChat and then the
        // WXPayEntryActivity answer. nextStarted gives the later one first.
        Intent answer = nextStarted();
        Intent request = nextStarted();
        assertEquals("com.tencent.mm", request.getPackage());
        // Each field of the page's order JSON lands in a wx_ extra of the request.
        assertEquals("p1", request.getStringExtra("wx_prepayId"));
        assertEquals("Sign=WXPay", request.getStringExtra("wx_packageValue"));
        assertEquals("n1", request.getStringExtra("wx_nonceStr"));
        assertEquals("1700000000", request.getStringExtra("wx_timeStamp"));
        assertEquals("s1", request.getStringExtra("wx_sign"));

        assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        Page.waitForMainThread();
        // That answer counts as unpaid, and the page is told "2" through paySuccess.
        assertEquals("WebViewJavascriptBridge._handle(\"paySuccess\",\"2\",\"java_cb_1\")", Page.lastScript(activity));

        // A reply with errCode 0 counts as paid and gives "1". It is the view's second
        // callHandler, hence java_cb_2.
        Robolectric.buildActivity(WXPayEntryActivity.class, reply(PayReq.TYPE, 0)).create();
        Page.waitForMainThread();
        assertEquals("WebViewJavascriptBridge._handle(\"paySuccess\",\"1\",\"java_cb_2\")", Page.lastScript(activity));
    }

    @Test
    public void badOrderSendsNothing() {
        installWeChat();
        // An order with only prepayid starts nothing.
        Page.call(activity, "pay", "{\"prepayid\":\"p1\"}");
        assertNull(nextStarted());
    }

    @Test
    public void shareSendsThePortalToTheTimeline() throws Exception {
        installWeChat();
        Page.call(activity, "wxshare", "");

        Intent request = nextStarted();
        // Share goes to the timeline with a fixed link, title and description. The thumbnail extra
        // must decode to an image 64 pixels wide.
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, request.getIntExtra("wx_scene", -1));
        assertEquals("http://share.example/", request.getStringExtra("wx_webpageUrl"));
        assertEquals("星星乐园，一个超赞的H5游戏平台。", request.getStringExtra("wx_title"));
        assertEquals("星星乐园集合了当前众多各种火爆的H5游戏，期待你来玩！", request.getStringExtra("wx_description"));
        BufferedImage icon = ImageIO.read(new ByteArrayInputStream(request.getByteArrayExtra("wx_thumbData")));
        assertEquals(64, icon.getWidth());
    }
}
