/*
 * Wraps the WeChat SDK for login, payment and timeline sharing, and forwards results to the web
 * page. init must run before anything else, since it builds both the message handler and the
 * IWXAPI that every other method uses. login and process send SendAuth and PayReq requests;
 * results arrive as messages on handler, where code 200 carries the login result string and 400 or
 * 500 trigger paySuccess with "1" or "2" on the page.
 */
package com.daltedex.android.c;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.daltedex.android.DebugLog;
import com.daltedex.android.MainActivity;
import com.daltedex.android.R;
import com.daltedex.android.d.BitmapUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WeChatHelper extends SdkBase {

    private IWXAPI api;

    /**
     * Sent as the state field of the auth request, so setState must be called before login to take
     * effect.
     */
    private String loginState = "";

    public WeChatHelper(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Created here rather than in the constructor, so messages are handled on the thread that
        // calls init.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 400:
                        onPaySuccess();
                        break;
                    case 500:
                        onPayFailure();
                        break;
                    case 200:
                        showLoginResult(msg);
                        break;
                    default:
                        break;
                }
            }
        };

        api = WXAPIFactory.createWXAPI(context, "", true);
        api.registerApp("");
    }

    @Override
    public void process(String orderMessage) {
        sendOrder(orderMessage);
    }

    @Override
    public void login() {
        DebugLog.log("WeiXin.java.login()");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = loginState;
        api.sendReq(req);
    }

    public void setState(String state) {
        loginState = state;
    }

    public void shareWebpage() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://share.example/";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "星星乐园，一个超赞的H5游戏平台。";
        msg.description = "星星乐园集合了当前众多各种火爆的H5游戏，期待你来玩！";
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
        // Passing true lets BitmapUtil recycle the decoded bitmap once it has been turned into PNG
        // bytes.
        msg.thumbData = BitmapUtil.toPngBytes(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type followed by the current time in milliseconds, so repeated
        // shares get distinct ids.
        req.transaction = buildTransaction("share");
        req.message = msg;
        // Targets the timeline rather than a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        boolean sendReqResult = api.sendReq(req);
        DebugLog.log("weixin share state = " + sendReqResult);
    }

    public boolean isWeChatReady() {
        boolean weChatReady = false;
        // Both checks must pass; otherwise a toast asks the user to confirm that the WeChat client
        // is installed, and false is returned.
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            weChatReady = true;
        }
        if (!weChatReady) {
            DebugLog.log("");
            Toast.makeText(context, "请确认是否已安装微信客户端", Toast.LENGTH_SHORT).show();
        }
        return weChatReady;
    }

    private void showLoginResult(Message msg) {
        // msg.obj must be a String, supplied by whoever posts code 200.
        String result = (String) msg.obj;
        ((MainActivity) context).webView.callHandler("loginSuccess", result, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                DebugLog.log(data);
            }
        });
    }


    private void sendOrder(String payToken) {
        DebugLog.log("order info:" + payToken);
        try {
            // The order must be a JSON object with prepayid, package, noncestr, timestamp and
            // sign; a missing key throws JSONException, which is only printed, so no payment
            // request is sent.
            JSONObject json = (JSONObject) new JSONTokener(payToken).nextValue();
            String prepayid = json.getString("prepayid");
            String packageValue = json.getString("package");
            String noncestr = json.getString("noncestr");
            String timestamp = json.getString("timestamp");
            String sign = json.getString("sign");

            PayReq req = new PayReq();
            req.appId = "";
            req.partnerId = "";
            req.prepayId = prepayid;
            req.packageValue = packageValue;
            req.nonceStr = noncestr;
            req.timeStamp = timestamp;
            req.sign = sign;

            api.sendReq(req);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private String buildTransaction(final String type) {
        // A null type yields just the millisecond clock value; otherwise the type prefixes it.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void onPaySuccess() {
        ((MainActivity) context).webView.callHandler("paySuccess", "1", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                DebugLog.log(data);
            }
        });
    }

    private void onPayFailure() {
        ((MainActivity) context).webView.callHandler("paySuccess", "2", new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                DebugLog.log(data);
            }

        });
    }

}
