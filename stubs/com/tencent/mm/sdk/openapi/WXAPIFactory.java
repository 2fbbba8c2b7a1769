/*
 * Stand-in for the WeChat SDK, a sign-in and billing service that is not rebuilt and that no registry serves.
 * Requests go to WeChat's app (package com.tencent.mm) as Intents, when the package manager has it. As a billing
 * stand-in it answers every pay request unpaid (ERR_USER_CANCEL) through the app's wxapi.WXPayEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Wraps each request's bundle in an Intent for WeChat's app, adding the registered app id.
 */
public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_REQUEST = "com.tencent.mm.sdk.REQUEST";

    /**
     * checkSignature is ignored in this stub, unlike the real SDK, which can verify WeChat's app
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WeChatApi(context, appId);
    }

    private static class WeChatApi implements IWXAPI {
        private final Context context;
        private String appId;

        WeChatApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean isWXAppSupportAPI() {
            // This stub only checks that WeChat is installed, unlike the real SDK, which also
            // checks that its version supports the API.
            return isWXAppInstalled();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled()) {
                return false;
            }
            Bundle extras = new Bundle();
            req.toBundle(extras);
            extras.putString("wx_registeredAppId", appId);
            start(new Intent(ACTION_REQUEST).setPackage(WECHAT_PACKAGE).putExtras(extras));
            if (req instanceof PayReq) {
                Intent unpaid = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .putExtra(BaseReq.KEY_TYPE, PayReq.TYPE)
                        .putExtra(BaseReq.KEY_TRANSACTION, req.transaction)
                        .putExtra(BaseResp.KEY_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
                start(unpaid);
            }
            return true;
        }

        private void start(Intent intent) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent.getExtras();
            if (extras == null || !extras.containsKey(BaseResp.KEY_ERR_CODE)) {
                return false;
            }
            BaseResp resp = extras.getInt(BaseReq.KEY_TYPE) == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
