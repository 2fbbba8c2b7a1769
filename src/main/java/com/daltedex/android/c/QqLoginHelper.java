/*
 * Logs in through the QQ SDK and passes the returned openid and access token to the web page. init
 * creates the shared Tencent instance and stores loginListener on MainActivity so that activity
 * can route SDK results to it. login then starts the SDK flow with the same listener, so init must
 * run first. QqLoginListener drops null or empty responses before calling onLogin, which builds
 * the result string and calls the page's qqLoginSuccess handler.
 */
package com.daltedex.android.c;

import android.content.Context;
import android.util.Log;

import com.daltedex.android.DebugLog;
import com.daltedex.android.MainActivity;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLoginHelper extends SdkBase {

    /**
     * Static, so every instance shares it and each call to init replaces it.
     */
    public static Tencent tencentApi;

    IUiListener loginListener = new QqLoginListener() {
        @Override
        protected void onLogin(JSONObject data) {
            Log.i("demoapp", "doComplete: QQ Login. data = " + data.toString());
            String result = "";
            try {
                String openId = data.getString("openid");
                String accessToken = data.getString("access_token");
                // If either key is missing, the exception is only printed and the page still
                // receives the result built so far, which is then empty.
                result = openId + "" + accessToken + "bearqqandroid";
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DebugLog.log("qq login result:" + result);

            ((MainActivity) context).webView.callHandler("qqLoginSuccess", result, new CallBackFunction() {

                @Override
                public void onCallBack(String data) {
                    DebugLog.log(data);
                }
            });

        }

    };

    public QqLoginHelper(Context context) {
        super(context);
    }

    @Override
    public void init() {
        tencentApi = Tencent.createInstance("", context);
        ((MainActivity) context).tencentAuth = loginListener;
    }

    @Override
    public void login() {
        tencentApi.login((MainActivity) context, "", loginListener);
    }

    /**
     * Subclasses override onLogin only; cancel and error are just logged, and onComplete decides
     * whether onLogin runs.
     */
    class QqLoginListener implements IUiListener {

        protected void onLogin(JSONObject data) {

        }

        @Override
        public void onCancel() {
            Log.i("demoapp", "onCancel: QQ Login.");
        }

        @Override
        public void onError(UiError uiError) {
            Log.i("demoapp", "onError: QQ Login - " + uiError.errorDetail);
        }

        @Override
        public void onComplete(Object jsonObject) {
            if (jsonObject == null) {
                Log.i("demoapp", "onComplete: QQ Login 返回为空, 登录失败");
                return;
            }
            JSONObject loginDataJsonObject = (JSONObject) jsonObject;
            if (null != loginDataJsonObject && loginDataJsonObject.length() == 0) {
                Log.i("demoapp", "onComplete: QQ Login 返回为空, 登录失败");
                return;
            }
            Log.i("demoapp", "onComplete: QQ Login 登录成功");
            onLogin(loginDataJsonObject);
        }

    }

}
